package org.sydaza.red;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.genes.servicios.datos.Unidad;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

/** Información del registro para su uso en la Red */
public class Notificacion implements Serializable{
	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = -7809958375868556157L;

	private String			noapua						="";	//Código de Anotación
	private String			notipo						="";	//Tipo de notificación		(NCS DEHU)
	private String			noambi						="";	//Ámbito de notificación	(NCS DEHU)
	
	private int				nodica						=0;		//	Días naturales de plazo para aceptar	Numérico(3)
	
	private String			noenvi						="";	//Indica si se debe o no realizar el envío 
	
	private String			nornif						="";	//Documento del remitente 	
	private String			nornom						="";	//	Nombre del Remitente
	private String			noisig						="";	// entidad aplicación
	private String			noiorc						="";	// órgano remitente
	private String			noiorg						="";	// unidad remitente
	
	private String			nonnif						="";	//	Documento Identificativo Destinatario
	private String			nonnom						="";	//	Nombre de Destinatario
	private NotificacionCuenta[]	aCuentas			= {};

	private String			nontel						="";	//	Teléfono
	private String			nondir						="";	//	Dirección Completa
	private String			nonpob						="";	//	Población
	private String			nonpai						="";	//	País
	private String			noncop						="";	// código postal
			
	private String 			nontis						="";	// tipo de domicilio
	private String 			nonisi						="";	// entidad aplicación
	private String 			nonioc						="";	// órgano destinatario
	private String 			noniog						="";	// unidad destinatario
	
    private String 			nocsis	   					="";	//Codigo delsistema de origen
    private String 			nocpro       				="";	//Código de procedimiento del DEHU
    private String 			noctip						="";	//Código del tipo de procedimiento DEHU
    private String 			noexpe       				="";	//Número de expediente valido en el DEHU
    private String			nosign						="";	//SIGN
    private String			noreme						="";	//referencia remesa 
    private String			noasun						="";	//Asunto
	private String			notitu						="";	//Título notificación 
	private String 			nourlc	   					="";	//URL del sistema de origen
    private String 			nourlp						="";	//URL del sistema de origen
	
	/**
	 * Neither this object nor aCuentas is written by the INSERT or filled by leeDatos and
	 * leeDatosNoti. The accounts are inserted through NotificacionCuenta.insertarClase, which
	 * receives the registro rather than this array.
	 */
	private NotificacionRemesaPostal oRemesaPostal		= new NotificacionRemesaPostal();
	private String			noresp						="";	//Respuesta de la petición
	private String			nocoel						="";	//Código electrónico de notificación devuelto por el sistema
	private String 			nonoti						="";	//Código del Sistema de Administración Electrónica
	private String				nomens						="";	//Mensajes de error devueltos por el sistema
	private String			nofech						="";	//Fecha de registro. Sólo para reintentos
	private String			noesta						="";	//Estado. Sólo para reintentos
	
	
	// Definición de constantes
	public static String	tipo_NOTIFICACION		= "N";
	public static String	tipo_COMUNICACION		= "C";	
	
	public static String	ambito_ELECTRONICA		= "E";	
	public static String	ambito_POSTAL			= "P";	
	
	public static String	enviarNotificacion_SI				= "S";
	public static String	enviarNotificacion_INDETERMINADO	= "I";
	
	public static String	notificacion_PENDIENTE		= "P";		
	public static String	notificacion_ACEPTADA		= "A";		
	public static String	notificacion_RECHAZADA		= "R";		
	public static String	notificacion_CADUCADA		= "C";		
	public static String	notificacion_PERIODO_GRACIA	= "G";		
	public static String	notificacion_ESPERA			= "E";
	
	public static String	tipoRegistroDEH_OFICIO_ADMON		= "1";	//Oficio emitido por la AAPP
	public static String	tipoRegistroDEH_OFICIO_INTERESADO	= "2";	//Oficio emitido por el interesado
	
	public static String 	sistemaCAS_RED   			= "RED";
	
	/**
	 * This key is looked up in the Literales bundle to name the entity in the insertarClase error
	 * message.
	 */
	public static final String cEntidad="e030113"; //Notificación
	
	
	
	/** Obtiene el valor de noapua: Código de Anotación
		@return El valor de noapua.
	*/
	public String getNoapua(){
		return noapua;
	}
	
	/** Establece el valor de noapua.
		@param _noapua Código de Anotación
	*/
	void setNoapua(String _noapua){
		noapua=_noapua;
	}
	
	/** Obtiene el valor de notipo: Tipo de Notificación
		@return El valor de notipo.
	*/
	public String getNotipo(){
		return notipo;
	}
	
	/** Establece el valor de notipo.
		@param _notipo Tipo de Notificación
	*/
	public void setNotipo(String _notipo){
		notipo=_notipo;
	}
	
	/** Obtiene el valor de noambi: Ámbito de notificación
		@return El valor de noambi.
	*/
	public String getNoambi(){
		if (noambi==null) { noambi="";}
		// The default is written back into the field, so the first read of a null or empty ámbito
		// turns it into ambito_ELECTRONICA for good. insertarClase binds the field directly rather
		// than through this getter, so an ámbito never read here is stored as it stands.
		if ("".equals(noambi)) { noambi = ambito_ELECTRONICA;}
		return noambi;
	}
	
	/** Establece el valor de noambi.
		@param _noambi Ámbito de notificación
	*/
	public void setNoambi(String _noambi){
		noambi=_noambi;
	}	
	
	/** Obtiene el valor de nodica: Días naturales de plazo para aceptar
		@return El valor de nodica.
	*/
	public int getNodica(){
		return nodica;
	}
	
	/** Establece el valor de nodica.
		@param _nodica Días naturales de plazo
	*/
	public void setNodica(int _nodica){
		nodica=_nodica;
	}	
	
	/** Obtiene el valor de noenvi: Si se debe enviar o no
		@return El valor de noenvi.
	*/
	public String getNoenvi(){
		return noenvi;
	}
	
	/** Establece el valor de noenvi.
		@param _noenvi Si se debe enviar o no
	*/
	void setNoenvi(String _noenvi){
		noenvi=_noenvi;
	}	

	/** Obtiene el valor de nornif: Documento del remitente
		@return El valor de nornif.
	*/
	public String getNornif(){
		return nornif;
	}
	
	/** Establece el valor de nornif.
		@param _nornif Documento del remitente
	*/
	public void setNornif(String _nornif){
		nornif=_nornif;
	}	
	
	/** Obtiene el valor de nornom: Nombre del Remitente
		@return El valor de nornom.
	*/
	public String getNornom(){
		return nornom;
	}
	
	/** Establece el valor de nornom.
		@param _nornom Nombre del Remitente
	*/
	public void setNornom(String _nornom){
		nornom=_nornom;
	}	
	
	/** Obtiene el valor de noisig: entidad aplicación
		@return El valor de noisig.
	*/
	public String getNoisig(){
		return noisig;
	}
	
	/** Establece el valor de noisig.
		@param _noisig entidad aplicación
	*/
	void setNoisig(String _noisig){
		noisig=_noisig;
	}	
	
	/** Obtiene el valor de noiorc: Organo remitente
		@return El valor de noiorc.
	*/
	public String getNoiorc(){
		return noiorc;
	}
	
	/** Establece el valor de noiorc.
		@param _noiorc Organo remitente
	*/
	void setNoiorc(String _noiorc){
		noiorc=_noiorc;
	}	
	
	/** Obtiene el valor de noiorg: Unidad remitente
		@return El valor de noiorg.
	*/
	public String getNoiorg(){
		return noiorg;
	}
	
	/** Establece el valor de noiorg.
		@param _noiorg Unidad remitente
	*/
	void setNoiorg(String _noiorg){
		noiorg=_noiorg;
	}	
	
	/** Obtiene el valor de nonnif: Documento Destinatario
		@return El valor de nonnif.
	*/
	public String getNonnif(){
		return nonnif;
	}
	
	/** Establece el valor de nonnif.
		@param _nonnif Documento Identificativo Destinatario
	*/
	void setNonnif(String _nonnif){
		nonnif=_nonnif;
	}	
	
	/** Obtiene el valor de nonnom: Nombre Destinatario
		@return El valor de nonnom.
	*/
	public String getNonnom(){
		return nonnom;
	}
	
	/** Establece el valor de nonnom.
		@param _nonnom Nombre de Destinatario
	*/
	void setNonnom(String _nonnom){
		nonnom=_nonnom;
	}	
	
	
	/** Obtiene las cuentas de la notificación
	 * 	@return	La referencia a las cuentas
	 */
	public NotificacionCuenta[] getCuentas(){
		return aCuentas;
	}
	
	/** Establece las cuentas de la notificación
	 * 	@param _aCuentas	La referencia a las cuentas
	 */
	public void setCuentas(NotificacionCuenta[] _aCuentas){
		// The array is stored by reference, so later changes the caller makes to its slots show
		// through getCuentas.
		aCuentas = _aCuentas;
	}
	
	/** Obtiene el valor de nontel: Teléfono
		@return El valor de nontel.
	*/
	public String getNontel(){
		return nontel;
	}
	
	/** Establece el valor de nontel.
		@param _nontel Teléfono
	*/
	public void setNontel(String _nontel){
		nontel=_nontel;
	}	
	
	/** Obtiene el valor de nondir: Dirección Completa
		@return El valor de nondir.
	*/
	public String getNondir(){
		return nondir;
	}
	
	/** Establece el valor de nondir.
		@param _nondir Dirección Completa
	*/
	public void setNondir(String _nondir){
		nondir=_nondir;
	}	
	
	/** Obtiene el valor de nonpob: Población
		@return El valor de nonpob.
	*/
	public String getNonpob(){
		return nonpob;
	}
	
	/** Establece el valor de nonpob.
		@param _nonpob Poblacion
	*/
	public void setNonpob(String _nonpob){
		nonpob=_nonpob;
	}	
	
	/** Obtiene el valor de nonpai: Pais
		@return El valor de nonpai.
	*/
	public String getNonpai(){
		return nonpai;
	}
	
	/** Establece el valor de nonpai.
		@param _nonpai País
	*/
	public void setNonpai(String _nonpai){
		nonpai=_nonpai;
	}	
	
	/** Obtiene el valor de noncop: Código postal
		@return El valor de noncop.
	*/
	public String getNoncop(){
		return noncop;
	}
	
	/** Establece el valor de noncop.
		@param _noncop Código postal
	*/
	public void setNoncop(String _noncop){
		noncop=_noncop;
	}	
	
	/** Obtiene el valor de nontis: Tipo domicilio
		@return El valor de nontis.
	*/
	public String getNontis(){
		return nontis;
	}
	
	/** Establece el valor de nontis.
		@param _nontis Tipo domicilio
	*/
	public void setNontis(String _nontis){
		nontis=_nontis;
	}	
	
	/** Obtiene el valor de nonisi: entidad aplicación
		@return El valor de nonisi.
	*/
	public String getNonisi(){
		return nonisi;
	}
	
	/** Establece el valor de nonisi.
		@param _nonisi entidad aplicación
	*/
	void setNonisi(String _nonisi){
		nonisi=_nonisi;
	}	
	
	/** Obtiene el valor de nonioc: Organo destinatario
		@return El valor de nonioc.
	*/
	public String getNonioc(){
		return nonioc;
	}
	
	/** Establece el valor de nonioc.
		@param _nonioc Organo destinatario
	*/
	void setNonioc(String _nonioc){
		nonioc=_nonioc;
	}	
	
	/** Obtiene el valor de noniog: Unidad destinatario
		@return El valor de noniog.
	*/
	public String getNoniog(){
		return noniog;
	}
	
	/** Establece el valor de noniog.
		@param _noniog Unidad destinatario
	*/
	void setNoniog(String _noniog){
		noniog=_noniog;
	}	
	
	/** Obtiene el valor de nocsis: Sistema de origen
		@return El valor de nocsis.
	*/
	public String getNocsis(){
		return nocsis;
	}
	
	/** Establece el valor de nocsis.
		@param _nocsis Sistema de origen
	*/
	public void setNocsis(String _nocsis){
		nocsis=_nocsis;
	}	
	
	/** Obtiene el valor de nocpro: Código de procedimiento del DEHU
		@return El valor de nocpro.
	*/
	public String getNocpro(){
		return nocpro;
	}
	
	/** Establece el valor de nocpro.
		@param _nocpro Código de procedimiento del DEHU
	*/
	public void setNocpro(String _nocpro){
		nocpro=_nocpro;
	}	
	
	/** Obtiene el valor de noctip: Código tipo de procedimiento DEHU
		@return El valor de noctip.
	*/
	public String getNoctip(){
		return noctip;
	}
	
	/** Establece el valor de noctip.
		@param _noctip Código tipo de procedimiento DEHU
	*/
	public void setNoctip(String _noctip){
		noctip=_noctip;
	}
	
	/** Obtiene el valor de noexpe: Nº de expediente válido en el DEHU
		@return El valor de noexpe.
	*/
	public String getNoexpe(){
		return noexpe;
	}
	
	/** Establece el valor de noexpe.
		@param _noexpe Nº de expediente válido en el DEHU
	*/
	public void setNoexpe(String _noexpe){
		noexpe=_noexpe;
	}
	
	/** Obtiene el valor de nosign: SIGN
		@return El valor de nosign.
	*/
	public String getNosign(){
		return nosign;
	}
	
	/** Establece el valor de nosign.
		@param _nosign SIGN
	*/
	public void setNosign(String _nosign){
		nosign=_nosign;
	}

	
	/** Obtiene el valor de noreme: Identificador de la remesa
		@return El valor de noreme.
	*/
	public String getNoreme(){
		return noreme;
	}
	
	/** Establece el valor de noreme.
		@param _noreme Identificador de la remesa
	*/
	public void setNoreme(String _noreme){
		noreme=_noreme;
	}
	
	/** Obtiene el valor de noasun: Asunto
		@return El valor de noasun.
	*/
	public String getNoasun(){
		return noasun;
	}
	
	/** Establece el valor de noasun.
		@param _noasun Asunto
	*/
	void setNoasun(String _noasun){
		noasun=_noasun;
	}
	
	/** Obtiene el valor de notitu: Título de la notificación
		@return El valor de notitu.
	*/
	public String getNotitu(){
		return notitu;
	}
	
	/** Establece el valor de notitu.
		@param _notitu Título de la notificación
	*/
	public void setNotitu(String _notitu){
		notitu=_notitu;
	}

	/** Obtiene el valor de nourlc: URL del sistema de origen
		@return El valor de nourlc.
	*/
	public String getNourlc(){
		return nourlc;
	}
	
	/** Establece el valor de nourlc.
		@param _nourlc URL del sistema de origen
	*/
	public void setNourlc(String _nourlc){
		nourlc=_nourlc;
	}
	
	
	/** Obtiene el valor de nourlp: URL de la página de notificación de Portafirmas
		@return El valor de nourlp.
	*/
	public String getNourlp(){
		return nourlp;
	}
	
	/** Establece el valor de nourlp.
		@param _nourlp URL de la página de notificación de Portafirmas
	*/
	public void setNourlp(String _nourlp){
		nourlp=_nourlp;
	}	
	
	/** Obtiene el obejto de remesa postal
		@return El obejto de remesa postal
	*/
	public NotificacionRemesaPostal getRemesaPostal(){
		return oRemesaPostal;
	}
	
	/** Establece el valor del objeto de remesa postal
		@param _oRemesaPostal El objeto con la información de la remesa postal
	*/
	public void setRemesaPostal(NotificacionRemesaPostal _oRemesaPostal){
		oRemesaPostal = _oRemesaPostal;
	}
	
	/** Obtiene el valor de noresp: Respuesta de la llamada
		@return El valor de noresp.
	*/
	public String getNoresp(){
		if (noresp==null){ noresp="";}
		return noresp;
	}
	
	/** Establece el valor de noresp.
		@param _noresp Respuesta de la llamada
	*/
	public void setNoresp(String _noresp){
		noresp=_noresp;
	}
	
	/** Obtiene el valor de nocoel: Código de la notificación en la plataforma de la Administración Electrónica Corporativa
		@return El valor de nocoel.
	*/
	public String getNocoel(){
		if (nocoel==null){ nocoel="";}
		return nocoel;
	}
	
	/** Establece el valor de nocoel.
		@param _nocoel Código de la notificación en la plataforma de la Administración Electrónica Corporativa
	*/
	public void setNocoel(String _nocoel){
		nocoel=_nocoel;
	}
	
	/** Obtiene el valor de nonoti: Código del Sistema de Administración Electrónica
		@return El valor de nonoti.
	*/
	public String getNonoti(){
		if(nonoti==null){nonoti="";}
		return nonoti;
	}
	
	/** Establece el valor de nonoti.
		@param _nonoti Código del Sistema de Administración Electrónica
	*/
	protected void setNonoti(String _nonoti){
		nonoti=_nonoti;
	}		
	
	/** Obtiene el valor de nomens: Mensaje de respuesta de la llamada*/
	public String getNomens(){
		if(nomens==null){nomens="";}
		return nomens;
	}

	/** Establece el valor de nomens.
		@param _nomens Mensaje de la respuesta
	*/
	protected void setNomens(String _nomens){
		nomens=_nomens;
	}
	
	/** Obtiene el valor de nofech: Fecha de registro del sistema remitente
		@return El valor de nofech.
	*/
	public String getNofech(){
		if(nofech==null){nofech="";}
		return nofech;
	}
	
	/** Establece el valor de nofech.
		@param _nofech Fecha de registro del sistema remitente
	*/
	protected void setNofech(String _nofech){
		nofech=_nofech;
	}
	
	
	/** Obtiene el valor de noesta: Estado de la notificación
		@return El valor de noesta.
	*/
	public String getNoesta(){
		if(noesta==null){noesta="";}
		return noesta;
	}
	
	/** Establece el valor de noesta.
		@param _noesta Estado de la notificación
	*/
	protected void setNoesta(String _noesta){
		noesta=_noesta;
	}
	
	
	
	
	/** Añade el objeto asociado a la BBDD.
	 * 	@param oReg Datos para acceso a la aplicación genérica.
	 * @param miEntorno		Datos entorno de usuario.
	 * @param _cnx            Conexión con la base de datos.
	 * @param oEr_Av		 Clase con los mensajes de error de salida
	 * @throws MensajeException Cuando se produce un error y ya se ha puesto el mensaje
	 */
	public void insertarClase(Registro oReg, RedEntorno miEntorno, Conexion _cnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm=null;
		
		// Order matters here. The fields are first filled from the registro, then oEr_Av is
		// checked, and escribeNOE and the INSERT run only if that check passes. Any error already
		// held in oEr_Av, even one set by the caller, stops the method with ER_AV before anything
		// is written.
		try {
			//Desde el registro completamos el objeto
			datosAnotacion(oReg, miEntorno, _cnx);

			//Validaciones que requieren conexión
			validaAlta(miEntorno, _cnx, oEr_Av);
			
			//Escribe NOE en el registro de la Red
			NotificacionNOE.escribeNOE(oReg, _cnx, miEntorno, oEr_Av);
			
			// The column list names 37 columns and VALUES holds 37 placeholders. The setString
			// calls below must follow this exact order, so a new column needs its placeholder and
			// its setter at the same position. nofech is the 36th value and goes through to_date,
			// so it must be text in the pattern given: two-digit day, month, four-digit year, then
			// 24-hour time with seconds.
			cSql = Cadenas.concatenar (new String[] {
					"INSERT INTO REDNOTIE ",
					"(noapua, notipo, noambi, nodica, noenvi, ",
					" nornif, nornom, noisig, noiorc, noiorg, ",
					" noasun, nocsis, nocpro, noctip,",
					" noexpe, nosign, noreme, ",
					" notitu, nourlc, nourlp, ",
					" nonnif, nonnom, nontel, nondir, nonpob, nonpai, noncop, nontis, ",
					" nonisi, nonioc, noniog, ",
					" noresp, nocoel, ",
					" nonoti, nomens, nofech, noesta) ",
					" VALUES ",
					"(     ?,      ?,      ?,      ?,      ?, ",
					"      ?,      ?,      ?,      ?,      ?, ",
					"      ?,      ?,      ?,      ?,", 
					"      ?,      ?,      ?, ",
					"      ?,      ?,      ?, ",
					"      ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?, ",
					"      ?,      ?,      ?, ",
					"      ?,      ?, ",
					"      ?,      ?, to_date(?, 'DD-MM-YYYY HH24:MI:SS'), ?)"
			});

			oPstm = _cnx.prepareStatement(cSql);

			int nContador=1;

			oPstm.setString (nContador++, noapua);
			oPstm.setString (nContador++, notipo);
			oPstm.setString (nContador++, noambi);
			oPstm.setInt (nContador++, nodica);
			oPstm.setString (nContador++, noenvi);
			oPstm.setString (nContador++, nornif);
			oPstm.setString (nContador++, nornom);
			oPstm.setString (nContador++, noisig);
			oPstm.setString (nContador++, noiorc);
			oPstm.setString (nContador++, noiorg);
			oPstm.setString (nContador++, noasun);
			oPstm.setString (nContador++, nocsis);
			oPstm.setString (nContador++, nocpro);
			oPstm.setString (nContador++, noctip);
			oPstm.setString (nContador++, noexpe);
			oPstm.setString (nContador++, nosign);
			oPstm.setString (nContador++, noreme);
			oPstm.setString (nContador++, notitu);
			oPstm.setString (nContador++, nourlc);
			oPstm.setString (nContador++, nourlp);
			oPstm.setString (nContador++, nonnif);
			oPstm.setString (nContador++, nonnom);
			oPstm.setString (nContador++, nontel);
			oPstm.setString (nContador++, nondir);
			oPstm.setString (nContador++, nonpob);
			oPstm.setString (nContador++, nonpai);
			oPstm.setString (nContador++, noncop);
			oPstm.setString (nContador++, nontis);
			oPstm.setString (nContador++, nonisi);
			oPstm.setString (nContador++, nonioc);
			oPstm.setString (nContador++, noniog);
			oPstm.setString (nContador++, noresp);
			oPstm.setString (nContador++, nocoel);
			oPstm.setString (nContador++, nonoti);
			oPstm.setString (nContador++, nomens);
			oPstm.setString (nContador++, nofech);
			oPstm.setString (nContador++, noesta);
			
			// No commit or rollback is done here. The notification row and the accounts are both
			// written on the connection passed in.
			oPstm.executeUpdate();
			
			//Insertamos las cuentas de la notificación
			NotificacionCuenta.insertarClase(oReg, miEntorno, _cnx, oEr_Av);
			
		} catch (SQLException oEx){
			// Only SQLException becomes message m000040, with the entity literal under cEntidad
			// and the noapua as arguments. The SQL detail is dropped and the caller sees only
			// ER_AV. A MensajeException raised by the validation or by escribeNOE passes through
			// unchanged.
			ResourceBundle literales;
			literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());
			String[] args = {literales.getString(cEntidad), noapua};
			oEr_Av.setError ("m000040", args, miEntorno.getLocale());
			throw new MensajeException("ER_AV");
		
		} finally {
			// A failure while closing is swallowed so it cannot replace a MensajeException already
			// being thrown.
			try {
				if (oPstm!=null) oPstm.close ();
			} catch (SQLException ignored){
				//Excepcion ignorable
			}
		}
	}		

	
	/** Rellena los valores de la notificación desde el registro
	 * @param _oReg Datos para acceso a la aplicación genérica.
	 * @param miEntorno		Datos entorno de usuario.
	 * @param _cnx            Conexión con la base de datos.
	 */
	private void datosAnotacion(Registro _oReg, RedEntorno miEntorno, Conexion _cnx) {
	
		noapua = _oReg.getReapua();
		noenvi = _oReg.getRenoti();
		
		//Limpiamos los datos de destinatario
		nonnif="";
		nonnom="";
		
		// The recipient identity and unit fields are cleared so a reused instance does not carry
		// them over. Phone, address, town, country and postcode are only overwritten when
		// getResure is "E"; otherwise they keep whatever they held. In the "E" branch only one
		// leading zero is removed from the document, so "00123" becomes "0123".
		nonisi="";
		nonioc="";
		noniog="";
				
		//El destinatario es un ciudadano
		if (_oReg.getResure().equals("E")){
			//Se quita el 0 inicial del documento
			nonnif = _oReg.getRendni().startsWith("0") ? _oReg.getRendni().substring(1) : _oReg.getRendni();
			nonnom = _oReg.getRenoto();
			nontel = _oReg.getRetele();
			nondir = _oReg.getRedire();
			nonpob = _oReg.getRepobl();
			nonpai = _oReg.getRepais();
			noncop = _oReg.getRecodp();

			// A single citizen account built from getRecoel is added only when no accounts were
			// set beforehand. Accounts given through setCuentas are kept as they are, and a null
			// array is treated like an empty one.
			if (aCuentas==null || aCuentas.length==0){
				NotificacionCuenta[] cuentas = new NotificacionCuenta[1];
				cuentas[0] = new NotificacionCuenta();
				cuentas[0].setNocoel(_oReg.getRecoel());
				cuentas[0].setNotipo(NotificacionCuenta.tipo_CIUDADANO);
				aCuentas = cuentas;
			}
		
		}else{
			// For any getResure other than "E", the recipient units come from getReduor. If that
			// lookup finds nothing, nonisi, nonioc and noniog stay empty from the clearing above.
			buscaUnidadesGenesDestino(_oReg.getRevers(), _oReg.getReduor(), miEntorno, _cnx);
		}
		
		
		nocpro = _oReg.getRexpro();
		nosign = _oReg.getRexsig();
		noexpe = _oReg.getReicar();
		
		// A null getUscnif also takes the else branch, because equals is called on the literal. On
		// the lookup path substring(1) drops the first character whatever it is. The recipient
		// path, by contrast, drops it only when it is "0".
		if ("".equals(miEntorno.getUscnif())) {
			//Realizamos la búsqueda en base al usuario
			setNornif(Persona.getPecnifUsu(miEntorno.getUsusua(), _cnx).substring(1));
			setNornom(Persona.getPenombU(miEntorno.getUsusua(), _cnx));
		}else{
			//Tomamos los datos del entorno
			setNornif(miEntorno.getUscnif());
			setNornom(miEntorno.getUscnom());
		}
		
		noasun = _oReg.getReasun();
		
		// The sender unit fields are never cleared beforehand. On a reused instance, any of
		// noisig, noiorc or noiorg whose attribute is absent from the parents keeps its previous
		// value.
		buscaUnidadesGenes(_oReg.getRevers(), _oReg.getReouor(), miEntorno, _cnx);
		
		
	}


	/** Buscamos en Genes las unidades correspondientes (para el origen).
	 * @param _revers
	 * @param _reouor
	 * @param miEntorno
	 * @param _cnx
	 */
	private void buscaUnidadesGenes(String _revers, String _reouor, RedEntorno miEntorno, Conexion _cnx) {
		// The lookup takes two steps: UOrganica2Genes maps the version and unit code to getEgidge,
		// and UOrganicaGenes then reads that unit. Only the first returned unit is examined.
		UOrganica2Genes oUO2Genes = new UOrganica2Genes(miEntorno.getLocale());
		
		oUO2Genes.leeDatos(_revers, _reouor, _cnx);
		
		UOrganicaGenes oUOGenes = new UOrganicaGenes();
		if (oUOGenes.leeDatos(oUO2Genes.getEgidge(), miEntorno, true, true, true)) {
			Unidad[] misUnidades = oUOGenes.getUnidades();
			Unidad oUni = misUnidades[0];
			
			//Buscamos los padres (SIGN, ORGC, ORGG) --> parentals
			if (oUni.getPadresConAtributos().length>0) {
				// Each parent is tested against all three attributes, so when two parents carry
				// the same attribute the later one wins.
				for (int i=0; i<oUni.getPadresConAtributos().length; i++) {
					if (oUni.getPadresConAtributos()[i].getAtributo().equals("SIGN")) { setNoisig(oUni.getPadresConAtributos()[i].getIdunidad()); }
					if (oUni.getPadresConAtributos()[i].getAtributo().equals("ORGC")) { setNoiorc(oUni.getPadresConAtributos()[i].getIdunidad()); }
					if (oUni.getPadresConAtributos()[i].getAtributo().equals("ORGG"))	{ setNoiorg(oUni.getPadresConAtributos()[i].getIdunidad()); }
				}
			}
		}
	}
	
	/** Buscamos en Genes las unidades correspondientes (para el destino).
	 * @param _revers
	 * @param _reduor
	 * @param miEntorno
	 * @param _cnx
	 */
	private void buscaUnidadesGenesDestino(String _revers, String _reduor, RedEntorno miEntorno, Conexion _cnx) {
		// This mirrors buscaUnidadesGenes but writes the recipient fields. Any change to the
		// attribute names or to the lookup must be made in both methods.
		UOrganica2Genes oUO2Genes = new UOrganica2Genes(miEntorno.getLocale());
		
		oUO2Genes.leeDatos(_revers, _reduor, _cnx);
		
		UOrganicaGenes oUOGenes = new UOrganicaGenes();
		if (oUOGenes.leeDatos(oUO2Genes.getEgidge(), miEntorno, true, true, true)) {
			Unidad[] misUnidades = oUOGenes.getUnidades();
			Unidad oUni = misUnidades[0];
			
			//Buscamos los padres (SIGN, ORGC, ORGG) --> parentals
			if (oUni.getPadresConAtributos().length>0) {
				for (int i=0; i<oUni.getPadresConAtributos().length; i++) {
					if (oUni.getPadresConAtributos()[i].getAtributo().equals("SIGN")) { setNonisi(oUni.getPadresConAtributos()[i].getIdunidad()); }
					if (oUni.getPadresConAtributos()[i].getAtributo().equals("ORGC")) { setNonioc(oUni.getPadresConAtributos()[i].getIdunidad()); }
					if (oUni.getPadresConAtributos()[i].getAtributo().equals("ORGG"))	{ setNoniog(oUni.getPadresConAtributos()[i].getIdunidad()); }
				}
			}
		}
	}


	/** Valida los datos a insertar
	 * @param miEntorno		Datos entorno de usuario.
	 * @param oEr_Av		 Clase con los mensajes de error de salida
	 * @throws MensajeException Cuando se produce un error y ya se ha puesto el mensajea 
	 */
	private void validaAlta(RedEntorno miEntorno, Conexion _cnx, ErrorAviso oEr_Av) throws MensajeException {
		validaModifica(miEntorno, _cnx, oEr_Av);
	}
	
	
	/** Valida los valores a modificar
	 * @param miEntorno		Datos entorno de usuario.
	 * @param oEr_Av		 Clase con los mensajes de error de salida
	 * @throws MensajeException Cuando se produce un error y ya se ha puesto el mensajea 
	 */
	private void validaModifica(RedEntorno miEntorno, Conexion _cnx, ErrorAviso oEr_Av) throws MensajeException {
		
		// The only check is that oEr_Av holds no errors; the notification's own fields are not
		// examined.
		if (!oEr_Av.getError().isEmpty()){
			throw new MensajeException("ER_AV");
		}		
	}
	
	/** Lee la información de la notificación en la Base de Datos. El identificador es el NOAPUA
	 * @param _noapua
	 * @param oCnx
	 * @return <i>true</i> si existe, <i>false</i> en otro caso
	 */
	public boolean leeDatos(String _noapua, Conexion oCnx){
		
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		
		try {
			// The key column is not selected and is taken from the argument instead. Here nonoti
			// sits at index 1, while leeDatosNoti puts noapua there. The two mappings differ only
			// at that first position, and indexes 2 to 36 must stay aligned with the column order.
			// to_char uses the same pattern as the to_date in insertarClase, so nofech reads back
			// in the form it is written.
			cSql = Cadenas.concatenar(new String[]{
					"SELECT nonoti, notipo, noambi, nodica, noenvi, ",
					" nornif, nornom, noisig, noiorc, noiorg, ",
					" noasun, nocsis, nocpro, noctip, ",
					" noexpe, nosign, noreme, ",
					" notitu, nourlc, nourlp, ",
					" nonnif, nonnom, nontel, nondir, nonpob, nonpai, noncop, nontis, ",
					" nonisi, nonioc, noniog, ",
					" noresp, nocoel, ",
					" nomens, ",
					" to_char(nofech, 'DD-MM-YYYY HH24:MI:SS'), ",
					" noesta ",
					" FROM rednotie WHERE noapua = ?"
			});
			
			oPstm =oCnx.prepareStatement(cSql);
			oPstm.setString(1, _noapua);
			oRset=oPstm.executeQuery();
			
			lResul=oRset.next();
			
			// getString returns null for SQL NULL, so after a read any field may hold null. Only
			// the getters of noambi, noresp, nocoel, nonoti, nomens, nofech and noesta replace
			// null with a value; the others hand the null on.
			if (lResul){
				noapua=_noapua;
				nonoti = oRset.getString(1);
				notipo  = oRset.getString(2);
				noambi = oRset.getString(3);
				nodica = oRset.getInt(4);
				noenvi = oRset.getString(5);
				
				nornif = oRset.getString(6);
				nornom = oRset.getString(7);
				noisig = oRset.getString(8);
				noiorc = oRset.getString(9);
				noiorg = oRset.getString(10);
				noasun = oRset.getString(11);
				nocsis = oRset.getString(12);
				nocpro = oRset.getString(13);
				noctip = oRset.getString(14);
				noexpe = oRset.getString(15);
				nosign = oRset.getString(16);
				noreme = oRset.getString(17);
				notitu = oRset.getString(18);
				nourlc = oRset.getString(19);
				nourlp = oRset.getString(20);
				
				nonnif = oRset.getString(21);
				nonnom = oRset.getString(22);
				nontel = oRset.getString(23);
				nondir = oRset.getString(24);
				nonpob = oRset.getString(25);
				nonpai = oRset.getString(26);
				
				noncop = oRset.getString(27);
				nontis = oRset.getString(28);
				nonisi = oRset.getString(29);
				nonioc = oRset.getString(30);
				noniog = oRset.getString(31);
				
				noresp = oRset.getString(32);
				nocoel = oRset.getString(33);
				nomens = oRset.getString(34);
				nofech = oRset.getString(35);
				noesta = oRset.getString(36);
			}

		} catch (SQLException ex){
			
			// A database failure returns false just like a missing row, and no message is
			// recorded. If the failure happens while the columns are being copied, the fields read
			// so far already hold the new row's values.
			lResul = false;

        } finally {
        	try {
        		if (oRset !=null) oRset.close ();
        		if (oPstm !=null) oPstm.close ();
        	} catch (SQLException ignored){
        		//Excepcion ignorable
        	}
        }
		
		
		return lResul;
		
	}
	
	
	/** Lee la información de la notificación en la Base de Datos. El identificador es el NONOTI
	 * @param _nonoti
	 * @param oCnx
	 * @return <i>true</i> si existe, <i>false</i> en otro caso
	 */
	public boolean leeDatosNoti(String _nonoti, Conexion oCnx){
		
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		
		try {
			cSql = Cadenas.concatenar(new String[]{
					"SELECT noapua, notipo, noambi, nodica, noenvi, ",
					" nornif, nornom, noisig, noiorc, noiorg, ",
					" noasun, nocsis, nocpro, noctip, ",
					" noexpe, nosign, noreme, ",
					" notitu, nourlc, nourlp, ",
					" nonnif, nonnom, nontel, nondir, nonpob, nonpai, noncop, nontis, ",
					" nonisi, nonioc, noniog, ",
					" noresp, nocoel, ",
					" nomens, ",
					" to_char(nofech, 'DD-MM-YYYY HH24:MI:SS'), ",
					" noesta ",
					" FROM rednotie WHERE nonoti = ?"
			});
			
			oPstm =oCnx.prepareStatement(cSql);
			oPstm.setString(1, _nonoti);
			oRset=oPstm.executeQuery();
			
			lResul=oRset.next();
			
			if (lResul){
				// When no row matches, nothing is assigned and the instance keeps the values it
				// held before the call.
				nonoti=_nonoti;
				noapua = oRset.getString(1);
				notipo  = oRset.getString(2);
				noambi = oRset.getString(3);
				nodica = oRset.getInt(4);
				noenvi = oRset.getString(5);
				
				nornif = oRset.getString(6);
				nornom = oRset.getString(7);
				noisig = oRset.getString(8);
				noiorc = oRset.getString(9);
				noiorg = oRset.getString(10);
				noasun = oRset.getString(11);
				nocsis = oRset.getString(12);
				nocpro = oRset.getString(13);
				noctip = oRset.getString(14);
				noexpe = oRset.getString(15);
				nosign = oRset.getString(16);
				noreme = oRset.getString(17);
				notitu = oRset.getString(18);
				nourlc = oRset.getString(19);
				nourlp = oRset.getString(20);
				
				nonnif = oRset.getString(21);
				nonnom = oRset.getString(22);
				nontel = oRset.getString(23);
				nondir = oRset.getString(24);
				nonpob = oRset.getString(25);
				nonpai = oRset.getString(26);
				
				noncop = oRset.getString(27);
				nontis = oRset.getString(28);
				nonisi = oRset.getString(29);
				nonioc = oRset.getString(30);
				noniog = oRset.getString(31);
				
				noresp = oRset.getString(32);
				nocoel = oRset.getString(33);
				nomens = oRset.getString(34);
				nofech = oRset.getString(35);
				noesta = oRset.getString(36);
			}

		} catch (SQLException ex){
			
			lResul = false;

        } finally {
        	try {
        		if (oRset !=null) oRset.close ();
        		if (oPstm !=null) oPstm.close ();
        	} catch (SQLException ignored){
        		//Excepcion ignorable
        	}
        }
		
		
		return lResul;
		
	}

}
