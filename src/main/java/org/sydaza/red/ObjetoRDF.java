/*
 * Wraps one document in a repository object, has a remote signing service sign it, and stores,
 * reads, checks or deletes it through a remote repository client. A constructor builds the
 * content, the document and the repository object held in oObjRep. The instance methods then work
 * on that object: firmarEnServidor returns a signature for setFirma, ponerCVD sets a code from
 * generaCodigoVerificacionRDF, and grabar inserts or modifies it. Stored objects are addressed by
 * the identifier followed by a three-character sequence, which leerArchivo and esVisualizable
 * split back apart. Failures are mostly recorded in an ErrorAviso and signalled as
 * MensajeException("ER_AV").
 */
package org.sydaza.red;

import es.telneno.firma.GeneradorDatosAFirmar;
import es.telneno.repositorio.bean.Contenido;
import es.telneno.repositorio.bean.DatosSeguridad;
import es.telneno.repositorio.bean.Documento;
import es.telneno.repositorio.bean.FirmaTelneno;
import es.telneno.repositorio.bean.ObjetoRepositable;
import es.telneno.repositorio.bean.exceptions.DocumentoNoValidoException;
import es.telneno.repositorio.bean.exceptions.FirmaNoValidaException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Locale;

import javax.xml.rpc.ServiceException;

import org.sydaza.agencia.repositorio.bean.servicioWeb.ResultadoCopiaVerificable;
import org.sydaza.agencia.repositorio.bean.servicioWeb.ResultadoObjetoRepositable;
import org.sydaza.agencia.repositorio.servicios.ClienteServicioRepositorio;
import org.sydaza.agencia.tipos.Fecha;
import org.sydaza.agencia.tipos.FechaFactoria;
import org.sydaza.firma.servicios.ClienteServicioFirma;
import org.sydaza.firma.servicios.RespuestaFirma;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.LibGen;
import org.sydaza.red.infra.MensajeException;

public class ObjetoRDF implements Serializable{
	private static final long serialVersionUID = -3467164854026342952L;
	/**
	 * Set by either constructor and replaced by the object the service returns in grabar; every
	 * instance method reads or changes it, so it must not be null when they run.
	 */
	private ObjetoRepositable oObjRep		= null;
	/**
	 * Type, subtype, name and extension used only by the byte-array constructor, which ignores any
	 * caller-supplied name or extension.
	 */
	private static String tipoDocumento_Acuse			= "TD09";
	private static String subtipoDocumento_Acuse		= "023";
	private static String nombreDocumento_Acuse		  = "Acuse de recibo";
	private static String extensionDocumento_Acuse	  = ".pdf";
	

	/**
	 * Builds a document from a stream, with the MIME type chosen from cExten. Failures while
	 * adding the content or attaching the document are rethrown as IOException carrying only the
	 * cause's toString text.
	 */
	public ObjetoRDF(String _sisRDF, String cAsunto, String cNombre, String cExten, InputStream fis, String cTitNif, String cTitNom, String cUsuNif, String cUsuNom) throws IOException{
		Contenido oContenido = new Contenido();
		oContenido.setNombre(cNombre);
		oContenido.setMimeType(UtilJava.dameMime(cExten));
		oContenido.setBytes(fis);
		
		Documento oDocRDF = new Documento();
		oDocRDF.setCodigoAplicacion(_sisRDF.toUpperCase());
		ponTipo_SubTipo_Nivel_Fecha(oDocRDF);
		oDocRDF.setAsunto(cAsunto);
		try {
			oDocRDF.anadirContenido(oContenido);
		} catch (Exception e) {
			throw new IOException(e.toString());
		}
		// Exactly one leading zero is removed, so "012345678Z" becomes "12345678Z" while
		// "0012345678" keeps one zero. A null NIF throws NullPointerException here.
		cTitNif = cTitNif.startsWith("0")? cTitNif.substring(1) : cTitNif;
		oDocRDF.setNifTitular(cTitNif);
		oDocRDF.setNombreTitular(cTitNom);
		
		oObjRep = new ObjetoRepositable();
		// Same single-zero rule as for the holder's NIF, applied to the depositor's NIF.
		cUsuNif = cUsuNif.startsWith("0")? cUsuNif.substring(1) : cUsuNif;
		oObjRep.setNifDepositario(cUsuNif);
		oObjRep.setNombreDepositario(cUsuNom);
		try {
			oObjRep.setDocumento(oDocRDF );
		} catch (DocumentoNoValidoException e) {
			throw new IOException(e.toString());
		}
	}

	/**
	 * Sets the fixed type "VARIOS" and subtype "01". The creation date comes from the factory's
	 * Fecha after setValue, with milliseconds set to 0.
	 */
	private void ponTipo_SubTipo_Nivel_Fecha(Documento oDocRDF){
		oDocRDF.setTipoDocumento("VARIOS");
		oDocRDF.setSubtipoDocumento("01" );
		
		Fecha hoy = FechaFactoria.getInstance();
		hoy.setValue();
		hoy.setMilisegundo(0);
		oDocRDF.setFechaCreacion(hoy );
		
	}



	/**
	 * Builds a receipt document from a byte array, with the same steps and NIF handling as the
	 * stream constructor. The content name and MIME type come from the receipt fields rather than
	 * from parameters.
	 */
	public ObjetoRDF(String _sisRDF, String cAsunto, byte[] _buffer, String cTitNif, String cTitNom, String cUsuNif, String cUsuNom) throws IOException{
		Contenido oContenido = new Contenido();
		oContenido.setNombre(nombreDocumento_Acuse);
		oContenido.setMimeType(UtilJava.dameMime(extensionDocumento_Acuse));
		oContenido.setBytes(_buffer);
		
		Documento oDocRDF = new Documento();
		oDocRDF.setCodigoAplicacion(_sisRDF.toUpperCase());
		ponTipo_SubTipo_Acuse_Nivel_Fecha(oDocRDF);
		oDocRDF.setAsunto(cAsunto);
		try {
			oDocRDF.anadirContenido(oContenido);
		} catch (Exception e) {
			throw new IOException(e.toString());
		}
		cTitNif = cTitNif.startsWith("0")? cTitNif.substring(1) : cTitNif;
		oDocRDF.setNifTitular(cTitNif);
		oDocRDF.setNombreTitular(cTitNom);
		
		oObjRep = new ObjetoRepositable();
		cUsuNif = cUsuNif.startsWith("0")? cUsuNif.substring(1) : cUsuNif;
		oObjRep.setNifDepositario(cUsuNif);
		oObjRep.setNombreDepositario(cUsuNom);
		try {
			oObjRep.setDocumento(oDocRDF );
		} catch (DocumentoNoValidoException e) {
			throw new IOException(e.toString());
		}
	}

	/**
	 * Same as the generic variant but with the receipt type and subtype; the date is set the same
	 * way.
	 */
	private void ponTipo_SubTipo_Acuse_Nivel_Fecha(Documento oDocRDF){
		oDocRDF.setTipoDocumento(tipoDocumento_Acuse );
		oDocRDF.setSubtipoDocumento(subtipoDocumento_Acuse );
		
		Fecha hoy = FechaFactoria.getInstance();
		hoy.setValue();
		hoy.setMilisegundo(0);
		oDocRDF.setFechaCreacion(hoy );
		
	}
	
	/**
	 * Fills a GeneradorDatosAFirmar from oObjRep, sends the resulting string to the signing
	 * service under the configured alias and password, and returns the signed data. The string is
	 * taken from oObjRep as it is at the time of the call. Missing properties fall back to empty
	 * strings and are passed on as they are.
	 */
	public String firmarEnServidor(String _sisRED) throws ServiceException, IOException, MensajeException{
		ClienteServicioFirma oClienteServicioFirma= null;
        RespuestaFirma oRespuestaFirma = null;
        String cFirma = "";

    	String cUrlServicioFirma 	= UtilJava.damePropiedad(_sisRED, "FIRMA.url", "");
    	String cAliasCert 			= UtilJava.damePropiedad(_sisRED, "FIRMA.aliasCertificado", "");
    	String cPwdAliasCert 		= UtilJava.damePropiedad(_sisRED, "FIRMA.pwdAliasCertificado", "");
   	
        GeneradorDatosAFirmar gdf = new GeneradorDatosAFirmar();
		try {
			// The repository library's own MensajeException is converted to this package's
			// MensajeException, keeping only its message.
			oObjRep.anadirAfirma(gdf);
		} catch (es.telneno.repositorio.Modelos.MensajeException e) {
			throw new MensajeException(e.getMensaje());
		}

		String cCadAFirmar = gdf.getElementoFirmable().getDatosAFirmar();
		
		try {
			oClienteServicioFirma = new ClienteServicioFirma(cUrlServicioFirma);
			oRespuestaFirma = oClienteServicioFirma.firmarCadena(cAliasCert, cPwdAliasCert, cCadAFirmar, 2);
		} catch (Throwable e) {
			throw new MensajeException(e.toString());
		}		

		if(!oRespuestaFirma.isError()){
			cFirma = oRespuestaFirma.getDatosFirmados();
		}
		else{
			throw new MensajeException(oRespuestaFirma.getExcepcion());
		}
		return cFirma;
	}

	/**
	 * Wraps the string returned by firmarEnServidor; if FirmaTelneno rejects it,
	 * FirmaNoValidaException propagates to the caller.
	 */
	public void setFirma(String cFirma) throws FirmaNoValidaException{
		oObjRep.setFirma(new FirmaTelneno(cFirma));
	}
	
	/**
	 * Inserts the object when it has no identifier; otherwise it modifies it, sending security
	 * data that names _sisRDF. Returns the identifier followed by the sequence as padded by
	 * LibGen.rellenaIzq to 3 with "0", which is the form that leerArchivo and esVisualizable
	 * split.
	 */
	public String grabar(String _sisRED, String _sisRDF, ErrorAviso er_av) throws IOException, MensajeException{
		String cUrlServicioRDF 		= UtilJava.damePropiedad(_sisRED, "RDF.url", "");
		ClienteServicioRepositorio oCliRep = null;
		String cValor = "";
		try{
			oCliRep = new ClienteServicioRepositorio(cUrlServicioRDF);
		}
		catch(ServiceException e){
			// Uses the exception's message, or its toString when the message is null, so that
			// er_av always receives some text.
			er_av.setError((e.getMessage()==null)?e.toString():e.getMessage());
			throw new MensajeException("ER_AV");
		}
		try {
			String[] excepciones;
			ResultadoObjetoRepositable eor=null;
			if (oObjRep.getIden()==null) {
				//es nuevo
				eor=oCliRep.insertar("ticket", oObjRep);
			}
			else {
				//es modificación
				DatosSeguridad ds=new DatosSeguridad();
				ds.setAplicacion(_sisRDF);
				eor=oCliRep.modificar("ticket", oObjRep, ds );
			}
			// Each exception reported by the service is added to er_av before ER_AV is thrown.
			// That throw is caught by the catch block below.
			excepciones=eor.getExcepciones();
			if(excepciones != null){
				for(int i=0; i<excepciones.length; i++){
					er_av.setError(excepciones[i]);
				}
				throw new MensajeException("ER_AV");
			}
			String cIden = "";
			String cSecu = "";
			// Keeps the object returned by the service, so a later grabar on this instance takes
			// the modification branch when the returned identifier is non-null.
			oObjRep=eor.getObjetoRepositable();
			cIden =oObjRep.getIden();
			cSecu =oObjRep.getSecu();
			cValor = LibGen.rellenaIzq(cSecu, 3, "0");
			cValor = cIden + cValor;

			return cValor;
		} 
		catch (Exception e) {
			// This catch also receives the ER_AV exception thrown above. An extra error is
			// recorded only when MensajeException.getMensaje() is not "ER_AV", and the method
			// always ends with MensajeException("ER_AV").
			if (!"ER_AV".equals(MensajeException.getMensaje())){
				er_av.setError((e.getMessage()==null)?e.toString():e.getMessage());
			}
			throw new MensajeException("ER_AV");
		}
	}

	/**
	 * Fetches a stored object by its combined identifier and returns the bytes of the document's
	 * last content as an in-memory stream. Reported exceptions are joined and thrown as a plain
	 * Exception, and any client failure propagates unchanged.
	 */
	public static InputStream leerArchivo(String _sisRED, String _sisRDF, String _adlova ) throws Exception{
		String cUrlServicioRDF 		= UtilJava.damePropiedad(_sisRED, "RDF.url", "");
		ClienteServicioRepositorio oCliRep = null;
		Contenido oContenido = null;
		InputStream fis		= null;
		oCliRep = new ClienteServicioRepositorio(cUrlServicioRDF);

		DatosSeguridad ds=new DatosSeguridad();
		ds.setAplicacion(_sisRDF);
		// The last three characters are the sequence, so "ABC123007" gives cIden "ABC123" and
		// cSecu "007". A value shorter than three characters throws
		// StringIndexOutOfBoundsException.
		String cIden = _adlova.substring(0, _adlova.length() - 3);
		String cSecu = _adlova.substring(_adlova.length() - 3);
		ResultadoObjetoRepositable ror = oCliRep.dameObjeto("ticket", cIden, cSecu, ds);
		String[] excepciones = ror.getExcepciones();
		String cErr = "";
		if(excepciones != null){
			for(int i=0; i<excepciones.length; i++){
				// Each message is prefixed with ". ", and substring(2) drops the first prefix:
				// ["a","b"] becomes ". a. b" and then "a. b".
				cErr = cErr + ". " + excepciones[i];
			}
			throw new Exception(cErr.substring(2));
		}
		
		// If the document has no contents, indexing length-1 gives -1 and throws
		// ArrayIndexOutOfBoundsException.
		ObjetoRepositable oObj = ror.getObjetoRepositable();
		// Se coge el último contenido del documento
		oContenido = oObj.getDocumento().getContenidosArray()[oObj.getDocumento().getContenidosArray().length-1];

		fis = new ByteArrayInputStream(oContenido.getBytes());
		return fis;
	}

	/**
	 * Uses the same lookup and the same error joining as leerArchivo, but inspects only the flag
	 * on the last content.
	 */
	public static boolean esVisualizable(String _sisRED, String _sisRDF, String _adlova ) throws Exception{
		String cUrlServicioRDF 		= UtilJava.damePropiedad(_sisRED, "RDF.url", "");
		ClienteServicioRepositorio oCliRep = null;
		Contenido oContenido = null;
		boolean esVisualizable=false;
		oCliRep = new ClienteServicioRepositorio(cUrlServicioRDF);

		DatosSeguridad ds=new DatosSeguridad();
		ds.setAplicacion(_sisRDF);
		String cIden = _adlova.substring(0, _adlova.length() - 3);
		String cSecu = _adlova.substring(_adlova.length() - 3);
		ResultadoObjetoRepositable ror = oCliRep.dameObjeto("ticket", cIden, cSecu, ds);
		String[] excepciones = ror.getExcepciones();
		String cErr = "";
		if(excepciones != null){
			for(int i=0; i<excepciones.length; i++){
				cErr = cErr + ". " + excepciones[i];
			}
			throw new Exception(cErr.substring(2));
		}
		
		ObjetoRepositable oObj = ror.getObjetoRepositable();
		// Se coge el último contenido del documento
		oContenido = oObj.getDocumento().getContenidosArray()[oObj.getDocumento().getContenidosArray().length-1];
		// Only the exact value "N" makes the content not viewable; null or any other value counts
		// as viewable.
		esVisualizable = !"N".equals(oContenido.getVisualizable());
		return esVisualizable;
	}
	
	/**
	 * Deletes by separate identifier and sequence, with the same client-creation handling, error
	 * recording and ER_AV catch logic as grabar.
	 */
	public static void borrarPatronLoc(String _sisRED, String _sisRDF, String _iden, String _secu, Locale miLocale, ErrorAviso oEr_Av) throws MensajeException {
		String cUrlServicioRDF 		= UtilJava.damePropiedad(_sisRED, "RDF.url", "");
		ClienteServicioRepositorio oCliRep = null;
		try{
			oCliRep = new ClienteServicioRepositorio(cUrlServicioRDF);
		}
		catch(ServiceException e){
			oEr_Av.setError((e.getMessage()==null)?e.toString():e.getMessage());
			throw new MensajeException("ER_AV");
		}
		DatosSeguridad ds=new DatosSeguridad();
		ds.setAplicacion(_sisRDF);
		try {
			String[] excepciones;
			ResultadoObjetoRepositable eor=null;
			eor=oCliRep.borrar("ticket", _iden, _secu, ds );
			excepciones=eor.getExcepciones();
			if(excepciones != null){
				for(int i=0; i<excepciones.length; i++){
					oEr_Av.setError(excepciones[i]);
				}
				throw new MensajeException("ER_AV");
			}
			return;
		} 
		catch (Exception e) {
			if (!"ER_AV".equals(MensajeException.getMensaje())){
				oEr_Av.setError((e.getMessage()==null)?e.toString():e.getMessage());
			}
			throw new MensajeException("ER_AV");
		}
	}

	/**
	 * Asks the repository service for a verifiable copy code for the upper-cased system name.
	 * Reported exceptions are joined as in leerArchivo and written to er_av as one message before
	 * ER_AV is thrown.
	 */
	public static String generaCodigoVerificacionRDF(String _sisRED, ErrorAviso er_av) throws MensajeException, IOException {
		String cUrlServicioRDF 		= UtilJava.damePropiedad(_sisRED, "RDF.url", "");
		ClienteServicioRepositorio oCliRep = null;
		String cCVD = "";
		try{
			oCliRep = new ClienteServicioRepositorio(cUrlServicioRDF);
		}
		catch(ServiceException e){
			er_av.setError((e.getMessage()==null)?e.toString():e.getMessage());
			throw new MensajeException("ER_AV");
		}
		
		ResultadoCopiaVerificable rcv = oCliRep.generarCodigoCopiaVerificable("ticket", _sisRED.toUpperCase());
		String[] excepciones = rcv.getExcepciones();
		String cErr = "";
		if(excepciones != null){
			for(int i=0; i<excepciones.length; i++){
				// ". ".concat(x) yields the same text as ". " + x, so the leading separator is
				// again removed by substring(2).
				cErr = cErr + ". ".concat(excepciones[i]);
			}
			er_av.setError(cErr.substring(2));
			throw new MensajeException("ER_AV");
		} 
		cCVD = rcv.getCodigoCopiaVerificable();
		return cCVD;
	}

	/**
	 * Sets the code on the document held in oObjRep, so it must be called before grabar for the
	 * code to be sent with the object. If the document rejects the code, the message goes to er_av
	 * and ER_AV is thrown.
	 */
	public void ponerCVD(String _cvd, ErrorAviso er_av) throws MensajeException {
		try {
			oObjRep.getDocumento().setCodigoCopiaVerificable(_cvd );
		} catch (DocumentoNoValidoException e) {
			er_av.setError((e.getMessage()==null)?e.toString():e.getMessage());
			throw new MensajeException("ER_AV");
		}
		
	}
}
