package red.servicios;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable value object for one registry annotation. Every String getter except getEstadoNOE
 * swaps a null field for "" and keeps it. Reading a field therefore changes its stored value from
 * null to "". Arrays, oNoti and estadoNOE come back as stored and can be null.
 */
public class Anotacion implements Serializable {
	
	/**
	 * Fixed serial version. Changing it makes instances serialized with the current value fail to
	 * deserialize, so change it only when the serialized form is meant to become incompatible.
	 */
	private static final long serialVersionUID = 3370813763609611780L;
	
	/**
	 * All fields start null; no constructor or initializer sets them.
	 */
	private String relibr,retire,resure,repres,represD,represH,rendoc,reasun,regrus;
	private String reusua,reouor,reduor,reodni,reddni,recoto,renoto,repais,repobl,redire;
	private String recodp,retele,renfax,recoel,retsms,reddeu,refavi,refnts,rerdni,rercot;
	private String rernom,rerpai,rerpob,rerdir,rercod,rertel,rernfa,rercoe,rertsm,rerdde;
	private String rerfav,rerfnt,retran,reobse,reipro;
	private String expediente,procedimiento,signatura,refrec,refeco,uscnif,uscnom,uskcau;
	private String uskaut,rehpot,reprex,retdex,rekrdc,linoli,eonoeoo,eonoeod,rehsti;
	/**
	 * These coded fields are separate from reouor, reduor, eonoeoo and eonoeod. Each Consejería
	 * getter below reads only its own field.
	 */
	private String reouorC,eonoeooC,  // Consejería de Origen (Código y Descripción)
	reduorC,eonoeodC,  // Consejería de Destino (Código y Descripción)
	revers;           // Versión de la anotación
	private String reejer, //Identificador del ejercicio.
	renuge,  //Numero de Gestion en FIDIRVA (NGE).
	reuoru,  //Codigo de la Unidad del Usuario que realiza la anotacion.
	reapua,
	renuen, //Numero de Entrada / Registro de salida
	renusa, //Numero de salida
	rerece;  //Recepcion Interna
	/**
	 * nomFic, docAdj and excepciones are held by reference. Setters store the caller's array and
	 * getters return that same array, so edits on either side show in this object.
	 */
	private String[] nomFic;
	/**
	 * 	Lista de documentos adjuntos.
	 */
	private DocumentacionAdj[] docAdj;
	/**
	 * 	Para indicar que ha habido algún error.
	 */
	private boolean error=false;
	/**
	 * 	Lista de excepciones ocurridas.
	 */
	private String[] excepciones;
	/**
	 *  Identificador de la Carpeta Padre en el Sistema Genesis de la aplicación origen
	 *   
	 **/
	private String idGenesOrigen;
	/**
	 *  Identificador de la Carpeta Padre en el Sistema Genesis de la aplicación destino  
	 **/
	private String idGenesDestino;

	/**
	 *  Indica si se debe notificar la anotación electrónicamente
	 **/
	private String renoti;
	/**
	 * 	Datos de notificación electrónica.
	 */
	private DatosNotificacion oNoti;
	
	/*
	 * Estado de la NOE: estadoNOE_SI (solicitada) / estadoNOE_NO
	 */
	private String estadoNOE;
	/**
	 * Values meant for setEstadoNOE. Being static, they are not part of the serialized state of an
	 * instance.
	 */
	public static String estadoNOE_SI = "S";
	public static String estadoNOE_NO = "N";
	
	/**
	 * Null-to-empty pattern shared by the String getters. The first read of a null field stores
	 * "", so a later serialization carries "" instead of null.
	 */
	public String getEonoeoo(){
		if (eonoeoo==null)
			eonoeoo = "";
		return eonoeoo;
	}
	public String getEonoeod(){
		if (eonoeod==null)
			eonoeod = "";
		return eonoeod;
	}
	
	public String getLinoli(){
		if (linoli==null)
			linoli = "";
		return linoli;
	}
	
	/**
	 * Reads reouorC, not reouor; getReouor returns the other field.
	 */
	public String getCodigoConsejeriaOrigen() {
		if (reouorC==null)
			reouorC = "";
		return reouorC;
	}
	
	public String getNombreConsejeriaOrigen() {
		if (eonoeooC==null)
			eonoeooC = "";
		return eonoeooC;
	}
	
	public String getCodigoConsejeriaDestino() {
		if (reduorC==null)
			reduorC = "";
		return reduorC;
	}
	
	public String getNombreConsejeriaDestino() {
		if (eonoeodC==null)
			eonoeodC = "";
		return eonoeodC;
	}

	/**
	 * Leaves every field null; the String getters supply "" on demand.
	 */
	public Anotacion() {
		
	}

	public String getReasun() {
		if (reasun==null)
			reasun = "";
		return reasun;
	}

	public String getRecodp() {
		if (recodp==null)
			recodp = "";
		return recodp;
	}

	public String getRecoel() {
		if (recoel==null)
			recoel = "";
		return recoel;
	}

	public String getRecoto() {
		if (recoto==null)
			recoto = "";
		return recoto;
	}

	public String getReddeu() {
		if (reddeu==null)
			reddeu = "";
		return reddeu;
	}

	public String getReddni() {
		if (reddni==null)
			reddni = "";
		return reddni;
	}

	public String getRedire() {
		if (redire==null)
			redire = "";
		return redire;
	}

	public String getReduor() {
		if (reduor==null)
			reduor = "";
		return reduor;
	}

	public String getReejer() {
		if (reejer==null)
			reejer = "";
		return reejer;
	}

	public String getRefavi() {
		if (refavi==null)
			refavi = "";
		return refavi;
	}

	public String getRefeco() {
		if (refeco==null)
			refeco = "";
		return refeco;
	}

	public String getRefnts() {
		if (refnts==null)
			refnts = "";
		return refnts;
	}

	public String getRefrec() {
		if (refrec==null)
			refrec = "";
		return refrec;
	}

	public String getRegrus() {
		if (regrus==null)
			regrus = "";
		return regrus;
	}

	public String getReipro() {
		if (reipro==null)
			reipro = "";
		return reipro;
	}

	public String getExpediente() {
		if (expediente==null)
			expediente = "";
		return expediente;
	}

	public String getProcedimiento() {
		if (procedimiento==null)
			procedimiento = "";
		return procedimiento;
	}

	public String getSignatura() {
		if (signatura==null)
			signatura = "";
		return signatura;
	}

	public String getRelibr() {
		if (relibr==null)
			relibr = "";
		return relibr;
	}

	public String getRendoc() {
		if (rendoc==null)
			rendoc = "";
		return rendoc;
	}

	public String getRenfax() {
		if (renfax==null)
			renfax = "";
		return renfax;
	}

	public String getRenoto() {
		if (renoto==null)
			renoto = "";
		return renoto;
	}

	public String getRenuen() {
		if (renuen==null)
			renuen = "";
		return renuen;
	}

	public String getRenuge() {
		if (renuge==null)
			renuge = "";
		return renuge;
	}

	public String getRenusa() {
		if (renusa==null)
			renusa = "";
		return renusa;
	}

	public String getReobse() {
		if (reobse==null)
			reobse = "";
		return reobse;
	}

	public String getReodni() {
		if (reodni==null)
			reodni = "";
		return reodni;
	}

	public String getReouor() {
		if (reouor==null)
			reouor = "";
		return reouor;
	}

	public String getRepais() {
		if (repais==null)
			repais = "";
		return repais;
	}

	public String getRepobl() {
		if (repobl==null)
			repobl = "";
		return repobl;
	}

	public String getRepres() {
		if (repres==null)
			repres = "";
		return repres;
	}

	public String getRercod() {
		if (rercod==null)
			rercod = "";
		return rercod;
	}

	public String getRercoe() {
		if (rercoe==null)
			rercoe = "";
		return rercoe;
	}

	public String getRercot() {
		if (rercot==null)
			rercot = "";
		return rercot;
	}

	public String getRerdde() {
		if (rerdde==null)
			rerdde = "";
		return rerdde;
	}

	public String getRerdir() {
		if (rerdir==null)
			rerdir = "";
		return rerdir;
	}

	public String getRerdni() {
		if (rerdni==null)
			rerdni = "";
		return rerdni;
	}

	public String getRerece() {
		if (rerece==null)
			rerece = "";
		return rerece;
	}

	public String getRerfav() {
		if (rerfav==null)
			rerfav = "";
		return rerfav;
	}

	public String getRerfnt() {
		if (rerfnt==null)
			rerfnt = "";
		return rerfnt;
	}

	public String getRernfa() {
		if (rernfa==null)
			rernfa = "";
		return rernfa;
	}

	public String getRernom() {
		if (rernom==null)
			rernom = "";
		return rernom;
	}

	public String getRerpai() {
		if (rerpai==null)
			rerpai = "";
		return rerpai;
	}

	public String getRerpob() {
		if (rerpob==null)
			rerpob = "";
		return rerpob;
	}

	public String getRertel() {
		if (rertel==null)
			rertel = "";
		return rertel;
	}

	public String getRertsm() {
		if (rertsm==null)
			rertsm = "";
		return rertsm;
	}

	public String getResure() {
		if (resure==null)
			resure = "";
		return resure;
	}

	public String getRetele() {
		if (retele==null)
			retele = "";
		return retele;
	}

	public String getRetire() {
		if (retire==null)
			retire = "";
		return retire;
	}

	public String getRetran() {
		if (retran==null)
			retran = "";
		return retran;
	}

	public String getRetsms() {
		if (retsms==null)
			retsms = "";
		return retsms;
	}

	public String getReuoru() {
		if (reuoru==null)
			reuoru = "";
		return reuoru;
	}

	public String getReusua() {
		if (reusua==null)
			reusua = "";
		return reusua;
	}

	/**
	 * revers can only be filled from this package, since setRevers is package-private.
	 */
	public String getRevers(){
		if(revers == null)
			revers = "";
		return revers;
	}
	
	public String getUscnif() {
		if(uscnif == null)
			uscnif = "";
		return uscnif;
	}
	public String getUscnom() {
		if(uscnom == null)
			uscnom = "";
		return uscnom;
	}
	public String getUskcau() {
		if(uskcau == null)
			uskcau = "";
		return uskcau;
	}
	public String getUskaut() {
		if(uskaut == null)
			uskaut = "";
		return uskaut;
	}
	public String getRehpot() {
		if(rehpot == null)
			rehpot = "";
		return rehpot;
	}
	/**
	 * 	Valor de REPREX.
	 * @return Devuelve un String.
	 */	
	public String getReprex() {
		if (reprex==null)
			reprex = "";
		return reprex;
	}
	/**
	 * 	Valor de RETDEX.
	 * @return Devuelve un String.
	 */	
	public String getRetdex() {
		if (retdex==null)
			retdex = "";
		return retdex;
	}
	/**
	 * 	Valor de REKRDC.
	 * @return Devuelve un String.
	 */	
	public String getRekrdc() {
		if (rekrdc==null)
			rekrdc = "";
		return rekrdc;
	}
	public String getRehsti() {
		if (rehsti == null)
			rehsti = "";
		return rehsti;
	}
	/**
	 * 	Identificador de la carpeta padre en Genesis / FIDIRVA (Origen)
	 * @return Identificador
	 */
	public String getIdGenesOrigen() {
		if (idGenesOrigen==null)
			idGenesOrigen = "";
		return idGenesOrigen;
	}
	
	/**
	 * 	Identificador de la carpeta padre en Genesis / FIDIRVA (Destino)
	 * @return Identificador
	 */
	public String getIdGenesDestino() {
		if (idGenesDestino==null)
			idGenesDestino = "";
		return idGenesDestino;
	}

	/**
	 * 	Indica si se notifica la anotación electrónicamente
	 * @return Identificador
	 */
	public String getNotificacionElectronica() {
		if (renoti==null)
			renoti = "";
		return renoti;
	}
	
	/**
	 * 	Datos de notificación electrónica.
	 * @return Datos
	 */
	public DatosNotificacion getDatosNotificacion() {
		// May return null, because oNoti gets no default.
		return oNoti;
	}

	/**
	 * 	
	 * @return El estadoNOE
	 */
	public String getEstadoNOE() {
		// Unlike the other String getters, this returns null when setEstadoNOE was never called.
		return this.estadoNOE;
	}
	
	/**
	 * 	Consejería de origen.
	 * @param valor Código de la consejería.
	 */
	void setEonoeoo(String valor) {
		// Package-private, like every setter here without the public modifier. The Consejería
		// fields, renuge, rercot, rerece, reuoru, revers, rehpot, reprex, retdex, rehsti, error
		// and excepciones can only be filled by classes in red.servicios; outside callers can only
		// read them.
		this.eonoeoo = valor;
	}
	

	
	/**
	 * 	Consejería de destino.
	 * @param valor Código de la consejería.
	 */
	void setEonoeod(String valor) {
		this.eonoeod = valor;
	}
	
	/**
	 * 	Libro de Origen en que está registrada la anotación
	 * @param valor Libro de Origen de la Anotación
	 */
	void setLinoli(String valor) {
		this.linoli = valor;
	}

	
	
	/**
	 * 	Establece el código de la Consejería de Origen.
	 * @param valor Codigo de la Consejeria
	 */
	void setCodigoConsejeriaOrigen(String valor) {
		this.reouorC = valor;
	}
	
	/**
	 * 	Establece el nombre de la Consejería de Origen.
	 * @param valor Nombre de la Consejeria
	 */
	void setNombreConsejeriaOrigen(String valor) {
		this.eonoeooC = valor;
	}


	/**
	 * 	Establece el código de la Consejería de Destino.
	 * @param valor Código de la Consejería de Destino.
	 */
	void setCodigoConsejeriaDestino(String valor) {
		this.reduorC = valor;
	}
	
	/**
	 * 	Establece el nombre de la Consejería de Destino.
	 * @param valor Nombre de la Consejería de Destino.
	 */
	void setNombreConsejeriaDestino(String valor) {
		this.eonoeodC = valor;
	}

	
	/**
	 * 	Asunto de la anotación.
	 * @param valor Asunto.
	 */
	public void setReasun(String valor) {
		this.reasun = valor;
	}
	/**
	 * 	Código postal.
	 * @param valor Código postal.
	 */
	public void setRecodp(String valor) {
		this.recodp = valor;
	}
	/**
	 * 	Correo electrónico.
	 * @param valor Correo electrónico.
	 */
	public void setRecoel(String valor) {
		this.recoel = valor;
	}
	/**
	 * 	Código de tipo de anotación.
	 * @param valor Código de tipo de anotación.
	 */
	public void setRecoto(String valor) {
		this.recoto = valor;
	}
	/**
	 * 	Domicilio / entidad destino.
	 * @param valor Domicilio / entidad destino.
	 */
	public void setReddeu(String valor) {
		this.reddeu = valor;
	}
	/**
	 * 	DNI / código de la entidad destino.
	 * @param valor DNI / código de la entidad destino.
	 */
	public void setReddni(String valor) {
		this.reddni = valor;
	}
	public void setRedire(String valor) {
		this.redire = valor;
	}
	/**
	 * 	Próxima UAR.
	 * @param valor Próxima UAR.
	 */
	public void setReduor(String valor) {
		this.reduor = valor;
	}
	/**
	 * 	Ejercicio.
	 * @param valor Ejercicio.
	 */
	public void setReejer(String valor) {
		this.reejer = valor;
	}
	public void setRefavi(String valor) {
		this.refavi = valor;
	}
	public void setRefeco(String valor) {
		this.refeco = valor;
	}
	public void setRefnts(String valor) {
		this.refnts = valor;
	}
	public void setRefrec(String valor) {
		this.refrec = valor;
	}
	/**
	 * 	Forma de registro.
	 * @param valor Forma de registro.
	 */
	public void setRegrus(String valor) {
		this.regrus = valor;
	}
	/**
	 * 	Oficina de registro.
	 * @param valor Oficina de registro.
	 */
	public void setReipro(String valor) {
		this.reipro = valor;
	}
	/**
	 * 	Expediente.
	 * @param _expediente Expediente.
	 */
	public void setExpediente(String _expediente) {
		expediente = _expediente;
	}
	/**
	 * 	Procedimiento.
	 * @param _procedimiento Procedimiento.
	 */
	public void setProcedimiento(String _procedimiento) {
		procedimiento = _procedimiento;
	}
	/**
	 * 	Signatura.
	 * @param _signatura Signatura.
	 */
	public void setSignatura(String _signatura) {
		signatura = _signatura;
	}
	/**
	 * 	Descripción del libro de registro.
	 * @param valor Descricpción del libro de registro.
	 */
	public void setRelibr(String valor) {
		this.relibr = valor;
	}
	/**
	 * 	Requiere acuse de recibo.
	 * @param valor Si o no.
	 */
	public void setRendoc(String valor) {
		this.rendoc = valor;
	}
	/**
	 * 	Fax origen.
	 * @param valor Fax origen.
	 */
	public void setRenfax(String valor) {
		this.renfax = valor;
	}
	/**
	 * 	Tipo del tipo de anotación.
	 * @param valor Tipo del tipo de anotación.
	 */
	public void setRenoto(String valor) {
		this.renoto = valor;
	}
	/**
	 * 	Número de entrada.
	 * @param valor Número de entrada.
	 */
	public void setRenuen(String valor) {
		this.renuen = valor;
	}
	/**
	 * 	Número de gestión.
	 * @param valor Número de gestión.
	 */
	void setRenuge(String valor) {
		this.renuge = valor;
	}
	/**
	 * 	Número de salida.
	 * @param valor Número de salida.
	 */
	public void setRenusa(String valor) {
		this.renusa = valor;
	}
	/**
	 * 	Observaciones.
	 * @param valor Observaciones.
	 */
	public void setReobse(String valor) {
		this.reobse = valor;
	}
	/**
	 * 	DNI.
	 * @param valor DNI.
	 */
	public void setReodni(String valor) {
		this.reodni = valor;
	}
	/**
	 * 	Código de UAR origen.
	 * @param valor Código de UAR origen.
	 */
	public void setReouor(String valor) {
		this.reouor = valor;
	}
	/**
	 * 	País origen.
	 * @param valor País origen.
	 */
	public void setRepais(String valor) {
		this.repais = valor;
	}
	/**
	 * 	Población de origen.
	 * @param valor Población de origen.
	 */
	public void setRepobl(String valor) {
		this.repobl = valor;
	}
	/**
	 * 	Entidad origen.
	 * @param valor Entidad origen.
	 */
	public void setRepres(String valor) {
		this.repres = valor;
	}
	/**
	 * 	Código del remitente.
	 * @param valor Código del remitente.
	 */
	public void setRercod(String valor) {
		this.rercod = valor;
	}
	/**
	 * 	Remitente: código de la entidad.
	 * @param valor  Remitente: código de la entidad.
	 */
	public void setRercoe(String valor) {
		this.rercoe = valor;
	}
	/**
	 * 	Remitente: tipo de remitente.
	 * @param valor Remitente: tipo de remitente.
	 */
	void setRercot(String valor) {
		this.rercot = valor;
	}
	/**
	 * 	Remitente: domicilio.
	 * @param valor Remitente: domicilio.
	 */
	public void setRerdde(String valor) {
		this.rerdde = valor;
	}
	/**
	 * 	Remitente: dirección.
	 * @param valor Remitente: dirección.
	 */
	public void setRerdir(String valor) {
		this.rerdir = valor;
	}
	/**
	 * 	Remitente: DNI.
	 * @param valor Remitente: DNI.
	 */
	public void setRerdni(String valor) {
		this.rerdni = valor;
	}
	/**
	 * 	Recepción interna.
	 * @param valor Recepción interna.
	 */
	void setRerece(String valor) {
		this.rerece = valor;
	}
	public void setRerfav(String valor) {
		this.rerfav = valor;
	}
	public void setRerfnt(String valor) {
		this.rerfnt = valor;
	}
	/**
	 * 	Remitente: fax.
	 * @param valor Remitente: fax.
	 */
	public void setRernfa(String valor) {
		this.rernfa = valor;
	}
	/**
	 * 	Nombre del remitente.
	 * @param valor Nombre del remitente.
	 */
	public void setRernom(String valor) {
		this.rernom = valor;
	}
	/**
	 * 	Remitente: país.
	 * @param valor Remitente: país.
	 */
	public void setRerpai(String valor) {
		this.rerpai = valor;
	}
	/**
	 * 	Remitente: población.
	 * @param valor Remitente: población.
	 */
	public void setRerpob(String valor) {
		this.rerpob = valor;
	}
	/**
	 * 	Remitente: teléfono.
	 * @param valor Remitente: teléfono.
	 */
	public void setRertel(String valor) {
		this.rertel = valor;
	}
	public void setRertsm(String valor) {
		this.rertsm = valor;
	}
	/**
	 * 	Descripción del remitente.
	 * @param valor Descripción del remitente.
	 */
	public void setResure(String valor) {
		this.resure = valor;
	}
	/**
	 * 	Teléfono destino.
	 * @param valor Teléfono destino.
	 */
	public void setRetele(String valor) {
		this.retele = valor;
	}
	/**
	 * 	Código de tipo de documento.
	 * @param valor Código de tipo de documento.
	 */
	public void setRetire(String valor) {
		this.retire = valor;
	}
	/**
	 * 	Tipo de transporte.
	 * @param valor Tipo de transporte.
	 */
	public void setRetran(String valor) {
		this.retran = valor;
	}
	/**
	 * 	Teléfono móvil destino.
	 * @param valor Teléfono móvil destino.
	 */
	public void setRetsms(String valor) {
		this.retsms = valor;
	}
	/**
	 * 	UAR que emite la anotación.
	 * @param valor UAR que emite la anotación.
	 */
	void setReuoru(String valor) {
		this.reuoru = valor;
	}
	/**
	 * 	Usuario que emite la anotación.
	 * @param valor Usuario que emite la anotación.
	 */
	public void setReusua(String valor) {
		this.reusua = valor;
	}
	/**
	 * 	Versión de la anotación.
	 * @param valor Versión de la anotación.
	 */
	void setRevers(String valor) {
		this.revers = valor;
	}
	
	public void setUscnif(String valor) {
		this.uscnif = valor;
	}
	
	public void setUscnom(String valor) {
		this.uscnom = valor;
	}

	public void setUskcau(String valor) {
		this.uskcau = valor;
	}
	
	public void setUskaut(String valor) {
		this.uskaut = valor;
	}
	
	/**
	 * The no-argument overload always stores the fixed code "TA". The String overload below stores
	 * any value, including null, which getRehpot then returns as "".
	 */
	void setRehpot() {
		this.rehpot = "TA";
	}
	
	void setRehpot(String valor) {
		this.rehpot = valor;
	}
	/**
	 * 	Prioridad de la anotación según enumerado de la aplicación.
	 * @param valor Prioridad.
	 */
	void setReprex(String valor) {
		this.reprex = valor;
	}
	/**
	 * 	Remitente tipo documento externo.
	 * @param valor Remitente tipo documento externo.
	 */
	void setRetdex(String valor) {
		this.retdex = valor;
	}
	public void setRekrdc(String valor) {
		this.rekrdc = valor;
	}
	
	/**
	 * 	Valor de REAPUA.
	 * @return Devuelve un String.
	 */
	public String getReapua() {
		if (reapua == null)
			reapua = "";
		return reapua;
	}
	/**
	 * 	Valor de REAPUA.
	 * @param valor String.
	 */	
	public void setReapua(String valor) {
		this.reapua = valor;
	}
	
	void setRehsti(String valor) {
		this.rehsti = valor;
	}

	/**
	 * 	Identifica la carpeta padre en Genesis / FIDIRVA (Origen)
	 * @param valor Identificador
	 */
	public void setIdGenesOrigen(String valor) {
		this.idGenesOrigen = valor;
	}
	
	/**
	 * 	Identifica la carpeta padre en Genesis / FIDIRVA (Destino)
	 * @param valor Identificador
	 */
	public void setIdGenesDestino(String valor) {
		this.idGenesDestino = valor;
	}
	
	/**
	 * 	Identifica si se notifica la anotación electrónicamente
	 * @param valor Identificador
	 */
	public void setNotificacionElectronica(String valor) {
		this.renoti= valor;
	}
	
	/**
	 * 	Datos de notificación electrónica.
	 * @param _noti Datos
	 */
	public void setDatosNotificacion(DatosNotificacion _noti) {
		// Stores the given reference; null is accepted and getDatosNotificacion then returns null.
		oNoti = _noti;
	}
	
	/**
	 * 	Estado de la Notificación Electrónica.
	 * 	Indicar uno de los valores de los campos estáticos de esta clase.
	 * @param _estadoNOE
	 */
	public void setEstadoNOE(String _estadoNOE) {
		// Any string is stored, null included. Nothing checks it against estadoNOE_SI or
		// estadoNOE_NO.
		this.estadoNOE = _estadoNOE;
	}
	
	/**
	 * 	Indica si ha habido algún error
	 * @return
	 */
	public boolean isError() {
		// false until setError(true) is called from this package.
		return error;
	}
	
	/**
	 * 	Devuelve las excepciones ocurridas, o null.
	 * @return
	 */
	public String[] getExcepciones() {
		// null unless setExcepciones was called; there is no empty-array default.
		return excepciones;
	}
	
	/**
	 * 	Identifica o no a un error.
	 * @param valor
	 */
	void setError(boolean valor) {
		error = valor;
	}
	
	/**
	 * 	Identifica, si ha habido errores, las incidencias.
	 * @param valores
	 */
	void setExcepciones(String[] valores) {
		excepciones = valores;
	}
	
	/**
	 * 	Datos del representante.
	 * @return Devuelve un String.
	 */
	public String getRepresD(){
		if(represD == null)
			represD = "";
		return represD;
	}

	/**
	 * 	Datos del representante.
	 * @return Devuelve un String.
	 */
	public String getRepresH(){
		if(represH == null)
			represH = "";
		return represH;
	}
	
	/**
	 * 	Establece los datos del representante.
	 * @param valor
	 */
	public void setRepresD(String valor){
		represD = valor;
	}	

	/**
	 * 	Establece los datos del representante.
	 * @param valor
	 */
	public void setRepresH(String valor){
		represH = valor;
	}	

	/**
	 * 	Devuelve los nombre de los ficheros directos.
	 * @return
	 */
	public String[] getNomFic() {
		// null until setNomFic is called.
		return nomFic;
	}
	
	/**
	 * 	Establece los nombres de los ficheros directos.
	 * @param valores
	 */
	public void setNomFic(String[] valores) {
		nomFic = valores;
	}

	/**
	 * 	Establece los datos de documentación adjunta.
	 * @param _docAdj
	 */
	public void setDocAdj(DocumentacionAdj[] _docAdj) {
		docAdj = _docAdj;		
	}
	
	/**
	 * 	Devuelve la documentación adjunta.
	 * @return
	 */
	public DocumentacionAdj[] getDocAdj() {
		return docAdj;
	}

	/**
	 * 	Convierte y establece la documentación adjunta.
	 * @param aDocAdj
	 */
	void ponDocAdj(org.sydaza.red.DocumentacionAdj [] aDocAdj) {
		// Builds this package's DocumentacionAdj from org.sydaza.red.DocumentacionAdj, one new
		// object per input element in the same order, then replaces docAdj. A null array or null
		// element throws NullPointerException before docAdj changes. An empty array leaves docAdj
		// as an empty array, not null. Example: three input elements give a three-element docAdj
		// whose index 1 is built from input index 1.
		DocumentacionAdj oDocAdj = null;
		ArrayList<DocumentacionAdj> oTemp = new ArrayList<DocumentacionAdj>();
		// The length is read once, so aDocAdj must be non-null on entry.
		final int nLon = aDocAdj.length;
		for (int nI=0;nI<nLon;nI++) {
			oDocAdj = new DocumentacionAdj();
			oDocAdj.setAdtdex(aDocAdj[nI].getAdtdex());
			oDocAdj.setAdtido(aDocAdj[nI].getAdtido());
			oDocAdj.setAdtitu(aDocAdj[nI].getAdtitu());
			oDocAdj.setAdloti(aDocAdj[nI].getAdloti());
			oDocAdj.setAdlova(aDocAdj[nI].getAdlova());
			oDocAdj.setAdarch(aDocAdj[nI].getAdarch());
			oDocAdj.setAdfedo(aDocAdj[nI].getAdfedo());
			oDocAdj.setAdtiva(aDocAdj[nI].getAdtiva());
			oDocAdj.setAdimpo(aDocAdj[nI].getAdimpo());
			// The source getter is getAdsrdf while the target setter is setSistemaRDF; the names
			// differ but the value passes straight through.
			oDocAdj.setSistemaRDF(aDocAdj[nI].getAdsrdf());
			oTemp.add(oDocAdj);
		}
		// Passing a zero-length array lets toArray allocate one of the list's size with the
		// DocumentacionAdj component type.
		docAdj =  oTemp.toArray(new DocumentacionAdj[0]);
	}
	
}
