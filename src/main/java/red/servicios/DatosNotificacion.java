/*
 * Holds the input and the outcome of one notification as a serializable bean. The caller sets the
 * kind, scope, e-mail accounts, phone, registration type, texts, URLs, expiry days and reply
 * settings. The fields under the output banner (id, state, dates, receipt and certificate
 * references) use the same plain setters, and nothing in the class enforces an order between them.
 * Every String field starts as "" rather than null, but every setter accepts null, and only
 * getAmbito and getTipoRegistroDEH turn a stored null back into a value.
 */
package red.servicios;

import java.io.Serializable;

/** Datos de la notificacion
 */
public class DatosNotificacion implements Serializable {

	private static final long serialVersionUID = 813622769040292337L;


	private String tipo = "";

	private String ambito = "";
	
	
	// correo electronico
	private CuentaCorreo[] cuentas = null;
	
			
	// telefono movil
	private String telefono = "";
	
	private String tipoRegistroDEH = "";  // 1: oficio de la administracion, 2: oficio del interesado
	/**
	 * Like every String field in this class, it starts as "", so a new instance reads as empty
	 * strings until a setter stores null, after which this getter returns null.
	 */
	private String codigoSistema = "";
	private String remesa = "";
	private String titulo = "";
	private String urlConsulta = "";
	private String urlProseguir = "";
	
	
	// dias para la caducidad
	private int diasParaCaducidad = 0;
	
	
	// respuesta
	private String procesoRespuesta = "";
	private String correoRespuesta  = "";


	
	// --------------
	// salida de la notificacion
	// --------------
	private String idNotificacion       = "";
	/**
	 * The notificacion_ constants give the one-letter state codes, but setEstado stores any string
	 * without checking it against them.
	 */
	private String estado       = "";
	private String fechaNotificacion    = "";
	private String idRDFAcuse       = "";
	private String cvdAcuse    = "";
	private String idRDFCertificado       = "";
	private String cvdCertificado    = "";
	private String fechaFinalizacion = "";
	

	
	
	/**
	 * These are plain public static fields. getAmbito reads ambito_ELECTRONICA at call time, so
	 * its current value is what an empty scope becomes.
	 */
	public static String tipo_NOTIFICACION  = "N";
	public static String tipo_COMUNICACION  = "C";

	
	public static String ambito_ELECTRONICA = "E";
	public static String ambito_POSTAL      = "P";

	
	/**
	 * There are seven state codes for estado. "P" and "C" also appear among the kind and scope
	 * codes, so a letter only has meaning together with the field it is stored in.
	 */
	public static String notificacion_PENDIENTE      = "P";
	public static String notificacion_ACEPTADA       = "A";
	public static String notificacion_RECHAZADA      = "R";
	public static String notificacion_CADUCADA       = "C";
	public static String notificacion_PERIODO_GRACIA = "G";
	public static String notificacion_ESPERA         = "E";
	public static String notificacion_ANULADA        = "X";

	/**
	 * setTipoRegistroDEH does not check its argument against these two codes.
	 */
	public static String tipoRegistroDEH_OFICIO_ADMON       = "1";
	public static String tipoRegistroDEH_OFICIO_INTERESADO  = "2";

	
	
	/** Tipo
	 */
	public String getTipo(){
		return this.tipo;
	}
	public void setTipo(String _tipo){
		this.tipo = _tipo;
	}

	
	
	
	/** Ambito:
	 *    E : Electronica (por defecto)
	 *    P: Postal
	 */
	public String getAmbito(){
		// Normalises the field in place: a null becomes "", then "" becomes ambito_ELECTRONICA, so
		// after the first call the field itself holds the default. For example, after
		// setAmbito(null), getAmbito() returns "E" and the field stays "E". Any other value, such
		// as "P" or an unknown code, is returned as it is.
		if(this.ambito==null) this.ambito = "";
		if("".equals(this.ambito)) this.ambito = ambito_ELECTRONICA;
		return this.ambito;
	}
	public void setAmbito(String _ambito){
		this.ambito = _ambito;
	}


	
	
	/**	Lista de correos electronicos
	 */
	public CuentaCorreo[] getCuentas(){
		return this.cuentas;
	}
	public void setCuentas(CuentaCorreo[] _cuentas){
		this.cuentas = _cuentas;
	}
	
	
	
	
	

	/** Telefono
	 */
	public String getTelefono(){
		return this.telefono;
	}
	public void setTelefono(String _telefono){
		this.telefono = _telefono;
	}


	

	
	/** Tipo de registro DEH
	 */
	public String getTipoRegistroDEH(){
		// Writes "" into the field when it is null, so this getter never returns null. Unlike
		// getAmbito, it supplies no default code.
		if(this.tipoRegistroDEH==null) this.tipoRegistroDEH = "";
		return this.tipoRegistroDEH;
	}
	public void setTipoRegistroDEH(String _tipoRegistroDEH){
		this.tipoRegistroDEH = _tipoRegistroDEH;
	}
	
	
	
	
	/** Codigo del sistema
	 */
	public String getCodigoSistema(){
		return this.codigoSistema;
	}
	public void setCodigoSistema(String _codigoSistema){
		this.codigoSistema = _codigoSistema;
	}
	
	
	

	/**	Remesa
	 */
	public String getRemesa(){
		return this.remesa;
	}
	public void setRemesa(String _remesa){
		this.remesa = _remesa;
	}



	
	/**	Titulo
	 */
	public String getTitulo(){
		return this.titulo;
	}
	public void setTitulo(String _titulo){
		this.titulo = _titulo;
	}
	

	

	/**	URL de consulta
	 */
	public String getURLConsulta(){
		return this.urlConsulta;
	}
	public void setURLConsulta(String _urlConsulta){
		this.urlConsulta = _urlConsulta;
	}
	

	
	
	/**	URL de prosecucion
	 */
	public String getURLProseguir(){
		return this.urlProseguir;
	}
	public void setURLProseguir(String _urlProseguir){
		this.urlProseguir = _urlProseguir;
	}
	
	
	
	
	
	
	
	/**	Dias para que caduque la notificacion
	 */
	public int getDiasParaCaducidad(){
		return this.diasParaCaducidad;
	}
	public void setDiasParaCaducidad(int _diasParaCaducidad){
		this.diasParaCaducidad = _diasParaCaducidad;
	}
	
	
	
	
	
	/**	Proceso de respuesta a la notificacion
	 */
	public String getProcesoRespuesta(){
		return this.procesoRespuesta;
	}
	public void setProcesoRespuesta(String _procesoRespuesta){
		this.procesoRespuesta = _procesoRespuesta;
	}
	
	
	
	
	/**	Correo de respuesta a la notificacion
	 */
	public String getCorreoRespuesta(){
		return this.correoRespuesta;
	}
	public void setCorreoRespuesta(String _correoRespuesta){
		this.correoRespuesta = _correoRespuesta;
	}
	
	
	
	
	
	
	/**	identificador de la notificacion
	 */
	public String getIdNotificacion(){
		return this.idNotificacion;
	}
	public void setIdNotificacion(String _idNotificacion){
		this.idNotificacion = _idNotificacion;
	}
	
	
	
	
	/**	Estado de la notificacion
	 */
	public String getEstado(){
		return this.estado;
	}
	public void setEstado(String _estado){
		this.estado = _estado;
	}
	
	
	
	
	


	/**	Fecha de notificacion
	 */
	public String getFechaNotificacion(){
		return this.fechaNotificacion;
	}
	public void setFechaNotificacion(String _fechaNotificacion){
		this.fechaNotificacion = _fechaNotificacion;
	}
	
	
	
	
	/**	Id del acuse en RDF
	 */
	public String getIdRDFAcuse(){
		return this.idRDFAcuse;
	}
	public void setIdRDFAcuse(String _idRDFAcuse){
		this.idRDFAcuse = _idRDFAcuse;
	}
	
	
	
	
	
	/**	CVD del acuse
	 */
	public String getCvdAcuse(){
		return this.cvdAcuse;
	}
	public void setCvdAcuse(String _cvdAcuse){
		this.cvdAcuse = _cvdAcuse;
	}
	
	
	
	

	/**	Id del certificado en RDF
	 */
	public String getIdRDFCertificado(){
		return this.idRDFCertificado;
	}
	public void setIdRDFCertificado(String _idRDFCertificado){
		this.idRDFCertificado = _idRDFCertificado;
	}

	
	
	
	
	/**	CVD del certificado
	 */
	public String getCvdCertificado(){
		return this.cvdCertificado;
	}
	public void setCvdCertificado(String _cvdCertificado){
		this.cvdCertificado = _cvdCertificado;
	}
	

	
	
	
	
	/**	Fecha de finalizacion de la notificacion
	 */
	public String getFechaFinalizacion(){
		return this.fechaFinalizacion;
	}
	public void setFechaFinalizacion(String _fechaFinalizacion){
		this.fechaFinalizacion = _fechaFinalizacion;
	}
	
	
	
	
}
