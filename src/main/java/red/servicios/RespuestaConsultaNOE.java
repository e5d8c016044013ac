/*
 * Result of querying one notification: identifying data for the recipient and the procedure, its
 * status codes, and two optional attached documents (an acknowledgement and a certificate), each
 * described by an id, a cvd string and raw bytes. Every field starts null and its getter returns
 * it unchanged, so callers must handle null for anything the producer did not set. The static code
 * constants give the values expected in tipo, ambito and estado.
 */
package red.servicios;

public class RespuestaConsultaNOE extends Respuesta {
 // vbles -----------------------------------------------------------------------------------------
	private static final long serialVersionUID = 1879783579360092399L;
	
	/**
	 * Codes for tipo: "N" for notification, "C" for communication.
	 */
	public static String tipo_NOTIFICACION = "N";
	public static String tipo_COMUNICACION = "C";
	
	/**
	 * Codes for ambito: "E" for electronic, "P" for postal. The letters "E" and "P" appear again
	 * with other meanings among the estado codes below, so a value must be read against the field
	 * it came from.
	 */
	public static String ambito_ELECTRONICA = "E";
	public static String ambito_POSTAL = "P";
	
	/**
	 * Codes for estado: pending "P", accepted "A", rejected "R", expired "C", grace period "G",
	 * waiting "E", cancelled "X". Compare values with equals against these constants; note that
	 * "C" means expired here but communication in tipo.
	 */
	public static String notificacion_PENDIENTE = "P";
	public static String notificacion_ACEPTADA = "A";
	public static String notificacion_RECHAZADA = "R";
	public static String notificacion_CADUCADA = "C";
	public static String notificacion_PERIODO_GRACIA = "G";
	public static String notificacion_ESPERA = "E";
	public static String notificacion_ANULADA = "X";

	private String id = null;
	private String nif = null;
	private String nombre = null;
	private String codigoSistema = null;
	private String codigoProcedimiento = null;
	private String nombreProcedimiento = null;
	private String tipoProcedimiento = null;
	private String nombreTipoProcedimiento = null;
	private String expediente = null;
	private String signatura = null;
	private String remesa = null;
	private String asunto = null;
	private String titulo = null;
	/**
	 * Dates are kept as plain strings; nothing here parses them or checks their format.
	 */
	private String fechaNotificacion = null;
	private String estado = null;
	private String tipo = null;
	private String ambito = null;
	
	/**
	 * Acknowledgement document: its identifier, its cvd and the document bytes. The three are set
	 * independently, so one may be present without the others.
	 */
	private String idRDFAcuse = null;
	private String cvdAcuse = null;
	private byte[] docAcuse = null;
	
	/**
	 * Certificate document, laid out the same way as the acknowledgement fields above.
	 */
	private String idRDFCertificado = null;
	private String cvdCertificado = null;
	private byte[] docCertificado = null;
	
	/**
	 * Also a plain string, null until setFechaFinalizacion is called.
	 */
	private String fechaFinalizacion = null;
	
	
 // constructor -----------------------------------------------------------------------------------------
	public RespuestaConsultaNOE() {
		super();
	}
	
	
 // getter/setter -----------------------------------------------------------------------------------------
	public String getId() {
		return id;
	}
	public String getNif() {
		return nif;
	}
	public String getNombre() {
		return nombre;
	}
	public String getCodigoSistema() {
		return codigoSistema;
	}
	public String getCodigoProcedimiento() {
		return codigoProcedimiento;
	}
	public String getNombreProcedimiento() {
		return nombreProcedimiento;
	}
	public String getTipoProcedimiento() {
		return tipoProcedimiento;
	}
	public String getNombreTipoProcedimiento() {
		return nombreTipoProcedimiento;
	}
	public String getExpediente() {
		return expediente;
	}
	public String getSignatura() {
		return signatura;
	}
	public String getRemesa() {
		return remesa;
	}
	public String getAsunto() {
		return asunto;
	}
	public String getTitulo() {
		return titulo;
	}
	public String getFechaNotificacion() {
		return fechaNotificacion;
	}
	public String getEstado() {
		return estado;
	}
	public String getTipo() {
		return tipo;
	}
	public String getAmbito() {
		return ambito;
	}
	public String getIdRDFAcuse() {
		return idRDFAcuse;
	}
	public String getCvdAcuse() {
		return cvdAcuse;
	}
	/**
	 * Returns the stored array itself, so any change the caller makes to its contents is seen by
	 * this object.
	 */
	public byte[] getDocAcuse() {
		return docAcuse;
	}
	public String getIdRDFCertificado() {
		return idRDFCertificado;
	}
	public String getCvdCertificado() {
		return cvdCertificado;
	}
	public byte[] getDocCertificado() {
		return docCertificado;
	}
	public String getFechaFinalizacion() {
		return fechaFinalizacion;
	}
	
	/**
	 * Setters store their argument as is, including null; nothing checks it against the code
	 * constants above.
	 */
	public void setId(String _id) {
		id = _id;
	}
	public void setNif(String _nif) {
		nif = _nif;
	}
	public void setNombre(String _nombre) {
		nombre = _nombre;
	}
	public void setCodigoSistema(String _codigoSistema) {
		codigoSistema = _codigoSistema;
	}
	public void setCodigoProcedimiento(String _codigoProcedimiento) {
		codigoProcedimiento = _codigoProcedimiento;
	}
	public void setNombreProcedimiento(String _nombreProcedimiento) {
		nombreProcedimiento = _nombreProcedimiento;
	}
	public void setTipoProcedimiento(String _tipoProcedimiento) {
		tipoProcedimiento = _tipoProcedimiento;
	}
	public void setNombreTipoProcedimiento(String _nombreTipoProcedimiento) {
		nombreTipoProcedimiento = _nombreTipoProcedimiento;
	}
	public void setExpediente(String _expediente) {
		expediente = _expediente;
	}
	public void setSignatura(String _signatura) {
		signatura = _signatura;
	}
	public void setRemesa(String _remesa) {
		remesa = _remesa;
	}
	public void setAsunto(String _asunto) {
		asunto = _asunto;
	}
	public void setTitulo(String _titulo) {
		titulo = _titulo;
	}
	public void setFechaNotificacion(String _fechaNotificacion) {
		fechaNotificacion = _fechaNotificacion;
	}
	public void setEstado(String _estado) {
		estado = _estado;
	}
	public void setTipo(String _tipo) {
		tipo = _tipo;
	}
	public void setAmbito(String _ambito) {
		ambito = _ambito;
	}
	public void setIdRDFAcuse(String _idRDFAcuse) {
		idRDFAcuse = _idRDFAcuse;
	}
	public void setCvdAcuse(String _cvdAcuse) {
		cvdAcuse = _cvdAcuse;
	}
	public void setDocAcuse(byte[] _docAcuse) {
		docAcuse = _docAcuse;
	}
	public void setIdRDFCertificado(String _idRDFCertificado) {
		idRDFCertificado = _idRDFCertificado;
	}
	public void setCvdCertificado(String _cvdCertificado) {
		cvdCertificado = _cvdCertificado;
	}
	public void setDocCertificado(byte[] _docCertificado) {
		docCertificado = _docCertificado;
	}
	public void setFechaFinalizacion(String _fechaFinalizacion) {
		fechaFinalizacion = _fechaFinalizacion;
	}
	
}
