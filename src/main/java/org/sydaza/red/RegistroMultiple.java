/*
 * Turns a multi-element registration request from the web-service types into header fields plus an
 * array of RegistroMultipleElemento, then checks it and builds the reply. The public load copies
 * the AnotacionMultiple, then runs defecto to fill gaps from the RedEntorno and validaTamano to
 * trim, upper-case and cut values to fixed lengths. validaMultiple checks the header once and
 * validaElemento checks one element, both reading the header fields that defecto set, so they
 * belong after load. gestionarTerceros inserts or updates the third party of each element whose
 * resure is "E", and loadRespuesta builds the per-element answer from each element's own
 * ErrorAviso. Every failure is written into the ErrorAviso passed in and signalled by throwing
 * MensajeException("ER_AV").
 */
package org.sydaza.red;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import org.sydaza.agencia.tipos.Numero;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

import red.servicios.AnotacionMultiple;
import red.servicios.CuentaCorreo;
import red.servicios.Elemento;
import red.servicios.Respuesta;
import red.servicios.RespuestaAnotacionMultiple;
import red.servicios.RespuestaElemento;

public class RegistroMultiple  implements Serializable {
	private static final long serialVersionUID = -2762526850014430243L;
	
	/**
	 * All String fields start as "" so the "".equals tests used throughout work before anything is
	 * set; the first seven getters also turn a null passed to their setter back into "".
	 */
	private String repres = "";
	private String reasun = "";
	private String reobse = "";
	private String reipro = "";
	private String reicar = "";
	private String rexpro = "";
	private String rexsig = "";
	/**
	 * Stays null until load or setElem; validaMultiple rejects a null or empty array, while
	 * gestionarTerceros and loadRespuesta read its length directly and so need it set.
	 */
	private RegistroMultipleElemento aElem[] = null;
	/**
	 * Created in the constructor so that load can copy the request's remesa type and identifier
	 * into it without a null check; loadRespuesta reads its noreme for the reply.
	 */
	private NotificacionRemesaPostal oRemesaPostal;
	/**
	 * These fields have no setter (besides retdex and rendoc) and are written by defecto from the
	 * RedEntorno; reouor can instead come from load through the Genes mapping.
	 */
	private String revers = "";
	private String reouor = "";
	private String retire = "";
	private String reejer = "";
	private String retran = "";
	private String rehpot = "";
	private String reprex = "";
	private String retdex = "";
	private String rendoc = "";
	
	
	public RegistroMultiple() {
		oRemesaPostal = new NotificacionRemesaPostal();
	}

	public void setRepres(String _repres) { repres = _repres; }
	public void setReasun(String _reasun) { reasun = _reasun; }
	public void setReobse(String _reobse) { reobse = _reobse; }
	public void setReipro(String _reipro) { reipro = _reipro; }
	public void setReicar(String _reicar) { reicar = _reicar; }
	public void setRexpro(String _rexpro) { rexpro = _rexpro; }
	public void setRexsig(String _rexsig) { rexsig = _rexsig; }
	public void setElem(RegistroMultipleElemento[] _aElem) { aElem = _aElem; }
	public void setRemesaPostal(NotificacionRemesaPostal _oRemesaPostal) { oRemesaPostal = _oRemesaPostal; }
	
	/**
	 * Each getter writes "" back into the field when it finds null, so after one call the field
	 * itself is safe for direct use, as the later code does with rexsig and reasun.
	 */
	public String getRepres() { if (repres==null) repres = ""; return repres; }
	public String getReasun() { if (reasun==null) reasun = ""; return reasun; }
	public String getReobse() { if (reobse==null) reobse = ""; return reobse; }
	public String getReipro() { if (reipro==null) reipro = ""; return reipro; }
	public String getReicar() { if (reicar==null) reicar = ""; return reicar; }
	public String getRexpro() { if (rexpro==null) rexpro = ""; return rexpro; }
	public String getRexsig() { if (rexsig==null) rexsig = ""; return rexsig; }
	/**
	 * Returns the field itself, so changes made through the returned array, as defecto and
	 * validaTamano do, act on this record's elements.
	 */
	public RegistroMultipleElemento[] getElem() { return aElem; }
	public NotificacionRemesaPostal getRemesaPostal() { return oRemesaPostal; }
	
	// Campos por defecto.
	//
	public String getRevers() { return revers; }
	public String getRetire() { return retire; }
	public String getReejer() { return reejer; }
	public String getReouor() { return reouor; }
	public String getRetran() { return retran; }
	public String getRehpot() { return rehpot; }
	public String getReprex() { return reprex; }
	public String getRetdex() { return retdex; }
	public void setRetdex(String _retdex) { retdex=_retdex; }
	public String getRendoc() { return rendoc; }
	public void setRendoc(String _rendoc) { rendoc=_rendoc; }
	
	/**
	 * Checks the header in a fixed order and stops at the first failure by setting the message in
	 * oEr_Av and throwing; the final isEmpty check also turns any message left in oEr_Av by a
	 * called helper into the same exception.
	 */
	public void validaMultiple(RedEntorno miEntorno,Conexion _cnx,ErrorAviso oEr_Av)
		throws MensajeException
	{
		// Message texts and argument labels are read from the "Literales" bundle in the
		// environment's locale; the keys passed to setError with args are resolved there too.
		ResourceBundle literales = ResourceBundle.getBundle("Literales",miEntorno.getLocale());
		String cFechaAnota,cFechaRef,cComparaFechas,cDiasRetraso;

		if (!"".equals(getRepres()))
		{
			// The value is converted from the combined "date time" pattern into that same pattern;
			// an empty result is taken as text that does not fit the pattern.
			if ("".equals(UtilJava.convierteFecha(getRepres(),miEntorno.getCgfmtf().concat(" ").concat(miEntorno.getCgfmth()),miEntorno.getCgfmtf().concat(" ").concat(miEntorno.getCgfmth()),_cnx)))
			{ 
				// The message is the literal texts followed by the expected pattern in quotes, so
				// the user sees the exact cgfmtf and cgfmth formats.
				oEr_Av.setError(new StringBuilder().append(literales.getString("l000620")).append(" ").append(literales.getString("j000010")).append(" '").append(miEntorno.getCgfmtf()).append(" ").append(miEntorno.getCgfmth()).append("'.").toString()); 
				throw new MensajeException("ER_AV");
			}
		}
		
		// Calcula la fecha de referencia.
		//
		cFechaRef = UtilJava.hoy(new StringBuilder().append(miEntorno.getCgfmtf()).append(" ").append(miEntorno.getCgfmth()).toString(),_cnx);
		
		// Fecha de la anotación: la de presentación o, si no existe, una fecha mínima.
		//
		cFechaAnota = "";
		
		// Compara la fecha de presentación con la fecha actual.
		//
		if(!"".equals(getRepres()))
			cFechaAnota = getRepres();
		else
			cFechaAnota = UtilJava.convierteFecha("01010001 000000","DDMMYYYY HH24MISS",new StringBuilder().append(miEntorno.getCgfmtf()).append(" ").append(miEntorno.getCgfmth()).toString(),_cnx);
		// comparaFechas gets the annotation date and today's reference date in the combined
		// pattern; a result of "1" or "-1" stops with m000180, any other result lets validation go
		// on.
		cComparaFechas = UtilJava.comparaFechas(cFechaAnota,cFechaRef,new StringBuilder().append(miEntorno.getCgfmtf()).append(" ").append(miEntorno.getCgfmth()).toString(),_cnx);
		if ("1".equals(cComparaFechas) || "-1".equals(cComparaFechas)) 
		{
			String[] args = new String[1]; 
	    	args[0] = literales.getString("l000620"); 
			oEr_Av.setError("m000180",args,miEntorno.getLocale());
			throw new MensajeException("ER_AV");
		}
		
		// Anotación presentada en la aplicación.
		//
		// Calcula la fecha y hora de la anotación.
		if(!"".equals(getRepres()))
			cFechaAnota = getRepres();
		else
		{
			// With no repres the annotation time becomes today's date in cgfmtf, a space, and
			// "000000" read as HH24MISS shown in cgfmth, that is today at 00:00:00.
			cFechaAnota = UtilJava.hoy(miEntorno.getCgfmtf(),_cnx);
			cFechaAnota = new StringBuilder().append(cFechaAnota).append(" ").toString();
			cFechaAnota = new StringBuilder().append(cFechaAnota).append(UtilJava.convierteFecha("000000","HH24MISS",miEntorno.getCgfmth(),_cnx)).toString();
		}
		
		// Calcula los días de retraso.
		cDiasRetraso = UtilJava.diasEntreFechas(cFechaRef,cFechaAnota,new StringBuilder().append(miEntorno.getCgfmtf()).append(" ").append(miEntorno.getCgfmth()).toString(),_cnx);

			// Comprueba si tiene que exigirse observación.
			//
			if(Integer.parseInt(cDiasRetraso) > 0)
			{
				// Reached only when diasEntreFechas gave a positive count; Integer.parseInt throws
				// NumberFormatException if that result is not a whole number. A non-empty gunoob
				// makes reobse compulsory for late entries.
				if(!"".equals(miEntorno.getGunoob()) && "".equals(getReobse()))
				{
					String[] args = new String[1]; 
			    	args[0] = literales.getString("l000675");
					oEr_Av.setError("m000195",args,miEntorno.getLocale());
					throw new MensajeException("ER_AV");
				}
				
				// gudire is compared as a whole number of days: with gudire "5", a delay of 5
				// passes and a delay of 6 stops with m000190, which shows the limit.
				if(!"".equals(miEntorno.getGudire()) && Integer.parseInt(cDiasRetraso) > Integer.parseInt(miEntorno.getGudire()))
				{
					String[] args = new String[2]; 
			    	args[0] = literales.getString("l000620");
			    	args[1] = miEntorno.getGudire();
					oEr_Av.setError("m000190",args,miEntorno.getLocale());
					throw new MensajeException("ER_AV");
				}
			}
			
		// Calcula la fecha de entrada del documento.
		//
		String cFechaEntre = UtilJava.convierteFecha(getRepres(),miEntorno.getCgfmtf().concat(" ").concat(miEntorno.getCgfmth()),miEntorno.getCgfmtf(),_cnx);
		if(cFechaEntre==null || "".equals(cFechaEntre))
			cFechaEntre = UtilJava.hoy(miEntorno.getCgfmtf(),_cnx);
		
		// Compruebo el tratamiento.
		if(!"".equals(retran))
		{
			// retran is only checked when non-empty; defecto always copies it from the
			// environment, so it is set for records that came through load.
			if(!Soporte.validaExistencia(retran,_cnx))
			{
				String[] args = new String[2]; 
		    	args[0] = literales.getString("e010109");
		    	args[1] = retran;
				oEr_Av.setError("m000065",args,miEntorno.getLocale());
				throw new MensajeException("ER_AV");
			}
		}

		// Dependiendo si está configurado como no obligatorio se verifica si es erroneo.
		setReasun(getReasun().trim());
		// Cut to 2000 characters, the same limit validaTamano applies, so both paths leave the
		// same value.
		if (getReasun().length() > 2000) setReasun(getReasun().substring(0,2000));
		// Asunto.validaAsunto runs only for a non-empty reasun and when cgfnol is "A" or "X", or
		// cgfnol is empty and gufnol is "A" or "X"; messages it leaves in oEr_Av are raised by the
		// final isEmpty check.
		if("".equals(getReasun())||miEntorno.getCgfnol().equals("A")||miEntorno.getCgfnol().equals("X")||(miEntorno.getCgfnol().equals("")&&(miEntorno.getGufnol().equals("A")||miEntorno.getGufnol().equals("X"))))
		{
			if(!"".equals(getReasun()))
				Asunto.validaAsunto(reasun,_cnx,oEr_Av);
		}
			
		// Dependiendo si está configurado como no obligatorio se verifica si es erroneo.
		setReobse(getReobse().trim());
		// reobse is cut to 500 characters and goes through the same cgfnol/gufnol condition and
		// the same Asunto.validaAsunto call as reasun.
		if (getReobse().length() > 500) setReobse(getReobse().substring(0,500));
		if("".equals(getReobse())||miEntorno.getCgfnol().equals("A")||miEntorno.getCgfnol().equals("X")||(miEntorno.getCgfnol().equals("")&&(miEntorno.getGufnol().equals("A")||miEntorno.getGufnol().equals("X"))))
		{
			if(!"".equals(getReobse()))
				Asunto.validaAsunto(reobse,_cnx,oEr_Av);
		}
		
		// Comprobación del proceso externo.
    	if(!"".equals(getRexpro()))//si se ha informado
    	{
			// A non-empty rexpro must exist according to ProcesoExt.validaExistencia, otherwise
			// m000065 names the label and the code.
			if(!ProcesoExt.validaExistencia(rexpro,_cnx))//y no existe
			{
				String[] args = new String[2]; 
		    	args[0] = literales.getString("e010113");
		    	args[1] = rexpro;
				oEr_Av.setError("m000065",args,miEntorno.getLocale());
				throw new MensajeException("ER_AV");
			}
			// A signature given with a process must begin with the process code: rexpro "AB"
			// accepts rexsig "AB123" and rejects "XY1".
			if (!"".equals(getRexsig()) && !rexsig.startsWith(rexpro)) {
				String[] args = new String[3]; 
				args[0] = literales.getString("l001750");
		    	args[1] = literales.getString("e010113");
		    	args[2] = rexpro;
				oEr_Av.setError("m000375",args,miEntorno.getLocale());
				throw new MensajeException("ER_AV");
			}
    	}
		
		// Comprobación del procedimiento.
    	if(!"".equals(getReipro()))//si se ha informado
    	{
			// A non-empty reipro must exist; when the environment's cgfpro is non-empty it must
			// also be registered for the user group from getUggrus, otherwise m000116.
			if(!Procedimiento.validaExistencia(reipro,_cnx))//y no existe
			{
				String[] args = new String[2]; 
		    	args[0] = literales.getString("e010108");
		    	args[1] = reipro;
				oEr_Av.setError("m000065",args,miEntorno.getLocale());
				throw new MensajeException("ER_AV");
			}
			
			// Comprueba si hay que chequear el alta del procedimiento.
			if(!"".equals(miEntorno.getCgfpro()))
			{
				// Si el procedimiento no esta dado de alta en la unidad organica.
				if(!AutoProcedimiento.validaExistencia(miEntorno.getUggrus(),reipro,_cnx))
				{
					String[] args = new String[3]; 
			    	args[0] = literales.getString("e0104");
			    	args[1] = literales.getString("e010108");
			    	args[2] = reipro;
					oEr_Av.setError("m000116",args,miEntorno.getLocale());
					throw new MensajeException("ER_AV");
				}
			}
			
			// Comprobación de la carpeta.
	    	if(!"".equals(getReicar()) && !"S".equals(reprex))
	    	{
				// The folder is looked up under the procedure only when reprex is not "S"; with
				// reprex "S" the folder is tied to the external process instead, checked below.
				if(!Carpeta.validaExistencia(miEntorno,reipro,reicar,_cnx))//y no existe
				{
					String[] args = new String[2]; 
			    	args[0] = literales.getString("l000730");
			    	args[1] = reicar;
					oEr_Av.setError("m000065",args,miEntorno.getLocale());
					throw new MensajeException("ER_AV");
				}
	    	}
    	}
		
		// reprex comes from defecto (getProExt). With "S" a folder needs rexpro, otherwise it
		// needs reipro; m000155 gets the required item's label first and the dependent item's
		// label second.
		if("S".equals(reprex))
		{
			// Comprobación de la carpeta.
	    	if(!"".equals(getReicar()) && "".equals(getRexpro()))
	    	{
	    		String[] args = new String[2]; 
		    	args[0] = literales.getString("e010113");
		    	args[1] = literales.getString("l000730");
	    		oEr_Av.setError("m000155",args,miEntorno.getLocale());
				throw new MensajeException("ER_AV");
	    	}
		}
    	else
    	{
    		// Una carpeta siempre va asociada a un procedimiento.
	    	if(!"".equals(getReicar()) && "".equals(getReipro()))
	    	{
	    		String[] args = new String[2]; 
		    	args[0] = literales.getString("e010108");
		    	args[1] = literales.getString("l000730");
	    		oEr_Av.setError("m000155",args,miEntorno.getLocale());
				throw new MensajeException("ER_AV");
	    	}
    	}
    	
		// Un código de signatura siempre va asociada a un proceso externo.
    	if(!"".equals(getRexsig()) && "".equals(getRexpro()))
    	{
    		// Covers a signature without any process, which the startsWith check above never sees
    		// because it only runs when rexpro is present.
    		String[] args = new String[2]; 
	    	args[0] = literales.getString("e010113");
	    	args[1] = literales.getString("l001750");
    		oEr_Av.setError("m000155",args,miEntorno.getLocale());
			throw new MensajeException("ER_AV");
    	}
   	
		// A record with no elements is rejected with w000220 before the document number is
		// checked.
		if(aElem==null || aElem.length==0)
		{ 
			oEr_Av.setError(literales.getString("w000220")); 
			throw new MensajeException("ER_AV");
		}
		
		// Comprobamos la repetibilidad del número de documento.
		if (rendoc!= null && !"".equals(rendoc))
			if(!Registro.validaExistenciaRendoc(rendoc,_cnx))
			{
				// rendoc is only checked when non-empty; a false from
				// Registro.validaExistenciaRendoc stops with w000225.
				oEr_Av.setError(literales.getString("w000225")); 
				throw new MensajeException("ER_AV");
			}       
		
		// Raises messages that Asunto.validaAsunto or other helpers added to oEr_Av without
		// throwing.
		if(!oEr_Av.getError().isEmpty())
			throw new MensajeException("ER_AV");
	}
	
	/**
	 * Checks one element against the header fields retire, reouor, revers and repres, which
	 * defecto fills, and may change the element: an "I" element loses its tercero and an "E"
	 * element's NIF may get its letter added.
	 */
	public void validaElemento(RedEntorno miEntorno,RegistroMultipleElemento oElem,Conexion _cnx,ErrorAviso oEr_Av) 
		throws MensajeException
	{
		ResourceBundle literales = ResourceBundle.getBundle("Literales",miEntorno.getLocale());
		
		// Calcula la fecha y hora de la anotación.
		String cFechaEntre = UtilJava.convierteFecha(getRepres(),miEntorno.getCgfmtf().concat(" ").concat(miEntorno.getCgfmth()),miEntorno.getCgfmtf(),_cnx);
		// Date-only entry date taken from repres, or today when repres is empty or unreadable; it
		// is the date tested against the libro's and the units' liobde/liobso and eoobde/eoobso
		// windows.
		if(cFechaEntre==null || "".equals(cFechaEntre))
			cFechaEntre = UtilJava.hoy(miEntorno.getCgfmtf(),_cnx);
		
		// resure must be exactly "E" or "I"; validaTamano has already upper-cased and cut it to
		// one character, so "e " from the request arrives here as "E".
		if("".equals(oElem.getResure()))
		{ 
			oEr_Av.setError(literales.getString("w000025")); 
			throw new MensajeException("ER_AV");
		}
		else if (!oElem.getResure().equals("E") && !oElem.getResure().equals("I"))
		{ 
			oEr_Av.setError(literales.getString("w000030")); 
			throw new MensajeException("ER_AV");
		}
		if("".equals(oElem.getRelibr()))
		{ 
			oEr_Av.setError(literales.getString("w000000")); 
			throw new MensajeException("ER_AV");
		}
		
		// Comprobamos el libro.
		Libro miLibro = new Libro(miEntorno.getLocale());
		// leeDatos fills miLibro; false means the book code was not found and m000065 shows it.
		if(!miLibro.leeDatos(miEntorno,oElem.getRelibr(),_cnx))
		{
			String[] args = new String[2]; 
	    	args[0] = literales.getString("e010103");
	    	args[1] = oElem.getRelibr();
	    	
			oEr_Av.setError("m000065",args,miEntorno.getLocale());
			throw new MensajeException("ER_AV");
		}
		
		// Comprobamos el libro.
		if(("".equals(miLibro.getLitire()) || miLibro.getLitire().equals(retire)) && ("".equals(miLibro.getLisure()) || miLibro.getLisure().equals(oElem.getResure())))
		{//Comprueba integridad
			// Reached when the libro's litire is empty or equals retire and its lisure is empty or
			// equals the element's resure, so an empty value on the libro matches any; e.g. litire
			// "S" with retire "S" and lisure "" accepts both "E" and "I".
			if(!UtilJava.fechaEntreDosFechas(miLibro.getLiobde(),miLibro.getLiobso(),cFechaEntre,miEntorno.getCgfmtf(),_cnx))
			{
				String[] args = new String[3]; 
		    	args[0] = literales.getString("l000620");
		    	args[1] = literales.getString("e010103");
		    	args[2] = oElem.getRelibr();
		    	
				oEr_Av.setError("m000105",args,miEntorno.getLocale());
				throw new MensajeException("ER_AV");
			}
				
			// Verificamos que el usuario esta autorizado en el libro.
			if(!AutoRegistro.LibroAutorizado(miEntorno.getUggrus(),revers,oElem.getRelibr(),_cnx))
			{
				// The book must also be authorised for the user group and revers, otherwise
				// m000116.
				String[] args = new String[3]; 
		    	args[0] = literales.getString("e0104");
		    	args[1] = literales.getString("e010103");
		    	args[2] = oElem.getRelibr();
		    	
				oEr_Av.setError("m000116",args,miEntorno.getLocale());
				throw new MensajeException("ER_AV");
			}
		}
		else
		{
			// The mismatch message names the type from retire ("E" picks l000415, anything else
			// l000420) and the subtype from resure ("E" picks l000425, otherwise l000430).
			String cTipo = "";
			if(retire.equals("E"))
				cTipo = literales.getString("l000415");
			else
				cTipo = literales.getString("l000420");
		
			String cSubtipo = "";
			if(oElem.getResure().equals("E"))
				cSubtipo = literales.getString("l000425");
			else
				cSubtipo = literales.getString("l000430");
			
			String[] args = new String[4]; 
	    	args[0] = cTipo;
	    	args[1] = cSubtipo;
	    	args[2] = literales.getString("e010103");
	    	args[3] = oElem.getRelibr();
			oEr_Av.setError("m000160",args,miEntorno.getLocale());
			throw new MensajeException("ER_AV");
		}
		
		// Comprobamos la unidad organica de salida.
		if("".equals(reouor))
		{ 
			// reouor is normally filled by defecto from getUgouod when empty, so this only fires
			// when the environment also has none.
			oEr_Av.setError(literales.getString("w000050")); 
			throw new MensajeException("ER_AV");
		}
		
		// The unit is read for the version in revers; a failed read or an entry date outside
		// eoobde/eoobso stops validation.
		UOrganica miUOrganica = new UOrganica(revers,miEntorno.getLocale());
		if(!miUOrganica.leeDatos(reouor,miEntorno,_cnx))
		{
			String[] args = new String[2]; 
	    	args[0] = literales.getString("e010104");
	    	args[1] = reouor;
	    	
			oEr_Av.setError("m000065",args,miEntorno.getLocale());
			throw new MensajeException("ER_AV");
		}
					
		if(!UtilJava.fechaEntreDosFechas(miUOrganica.getEoobde(),miUOrganica.getEoobso(),cFechaEntre,miEntorno.getCgfmtf(),_cnx))
		{
			String[] args = new String[3]; 
			args[0] = literales.getString("l000620");
			args[1] = literales.getString("e010104");
			args[2] = reouor;
			oEr_Av.setError("m000105",args,miEntorno.getLocale());
			throw new MensajeException("ER_AV");
		}
		
		// Verificamos que el usuario esta dado de alta en la unidad organica.
		if(retire.equals("S"))
		{
			// retire is always "S" after defecto, so this block runs for records built by load.
			// "I" elements always need the book authorised for reouor; "E" elements only when the
			// environment's guaeex is non-empty.
			if(oElem.getResure().equals("I") || (oElem.getResure().equals("E") && !"".equals(miEntorno.getGuaeex())))
			{
				if(!AutoRegistro.LibroUOAutorizada(miEntorno.getUggrus(),oElem.getRelibr(),revers,reouor,_cnx))
				{
					String[] args = new String[3]; 
			    	args[0] = literales.getString("e0104");
			    	args[1] = literales.getString("e010104");
			    	args[2] = reouor;
			    	
					oEr_Av.setError("m000116",args,miEntorno.getLocale());
					throw new MensajeException("ER_AV");
				}
			}
			
			// Verificamos si se autoriza la anotación en este libro.
			if(!AutoRegistro.AnotaciónAutorizada(miEntorno.getUggrus(),oElem.getRelibr(),revers,reouor,retire,oElem.getResure(),_cnx))
			{
				// Salvo en salidas externas sin restricción, la falta de autorización es un error.
				if (!oElem.getResure().equals("E") || !"".equals(miEntorno.getGuaeex()))
				{
					// When AnotaciónAutorizada is false: for "I", or for "E" with non-empty
					// guaeex, this is m000165. Because retire is "S" inside this block, cTipo
					// always takes l000420 here.
					String cTipo = "";
					if(retire.equals("E"))
						cTipo = literales.getString("l000415");
					else
						cTipo = literales.getString("l000420");
				
					String cSubtipo = "";
					if(oElem.getResure().equals("E"))
						cSubtipo = literales.getString("l000425");
					else
						cSubtipo = literales.getString("l000430");
					
					String[] args = new String[6]; 
					args[0] = cTipo;
					args[1] = cSubtipo;
					args[2] = literales.getString("e010104");
					args[3] = reouor;
					args[4] = literales.getString("e010103");
					args[5] = oElem.getRelibr();
					oEr_Av.setError("m000165",args,miEntorno.getLocale());
					throw new MensajeException("ER_AV");
				}
				else // Sino se tiene en cuenta si existe en bbdd.
				{
					// Si existe la autorización del libro en la unidad, es un error.
					if (AutoRegistro.LibroUOAutorizada(miEntorno.getUggrus(),oElem.getRelibr(),revers,reouor,_cnx))
					{
						// For an "E" element with empty guaeex the missing annotation
						// authorisation is only an error when LibroUOAutorizada reports the book
						// as authorised for the unit.
						String cTipo = "";
						if(retire.equals("E"))
							cTipo = literales.getString("l000415");
						else
							cTipo = literales.getString("l000420");
					
						String cSubtipo = "";
						if(oElem.getResure().equals("E"))
							cSubtipo = literales.getString("l000425");
						else
							cSubtipo = literales.getString("l000430");
						
						String[] args = new String[6]; 
						args[0] = cTipo;
						args[1] = cSubtipo;
						args[2] = literales.getString("e010104");
						args[3] = reouor;
						args[4] = literales.getString("e010103");
						args[5] = oElem.getRelibr();
						oEr_Av.setError("m000165",args,miEntorno.getLocale());
						throw new MensajeException("ER_AV");
					}
				}
			}
		}
		
		// Internal elements need a destination unit reduor, valid on the entry date.
		if(oElem.getResure().equals("I"))
		{
			// Comprobamos la unidad organica destino.
			if("".equals(oElem.getReduor()))
			{ 
				oEr_Av.setError(literales.getString("w000045")); 
				throw new MensajeException("ER_AV");
			}
			
			// Se resetea el tercero.
			oElem.setTer(new Tercero());
			
			// The element's tercero was replaced with a new empty Tercero just above, so an "I"
			// element never keeps the third party copied by load; the same UOrganica variable is
			// then reused for reduor.
			miUOrganica = new UOrganica(revers,miEntorno.getLocale());
			if(!miUOrganica.leeDatos(oElem.getReduor(),miEntorno,_cnx))
			{
				String[] args = new String[2]; 
		    	args[0] = literales.getString("e010104");
		    	args[1] = oElem.getReduor();
		    	
				oEr_Av.setError("m000065",args,miEntorno.getLocale());
				throw new MensajeException("ER_AV");
			}
			
			if(!UtilJava.fechaEntreDosFechas(miUOrganica.getEoobde(),miUOrganica.getEoobso(),cFechaEntre,miEntorno.getCgfmtf(),_cnx))
			{
				String[] args = new String[3]; 
		    	args[0] = literales.getString("l000620");
		    	args[1] = literales.getString("e010104");
		    	args[2] = oElem.getReduor();
		    	
				oEr_Av.setError("m000105",args,miEntorno.getLocale());
				throw new MensajeException("ER_AV");
			}
		}
		
		// External elements need a tercero with a non-empty tondni; both missing cases give
		// w000055.
		if(oElem.getResure().equals("E"))
		{
			if(oElem.getTer()==null)
			{ 
				oEr_Av.setError(literales.getString("w000055")); 
				throw new MensajeException("ER_AV");
			}
			if("".equals(oElem.getTer().getTondni()))
			{ 
				oEr_Av.setError(literales.getString("w000055")); 
				throw new MensajeException("ER_AV");
			}
			
			// Si es casi numérico se valida como DNI y se le añade la letra.
			if(UtilJava.quitaNumeros(oElem.getTer().getTondni()).length()<3)
			{
				// When UtilJava.quitaNumeros leaves fewer than three characters, the value must
				// pass Tercero.dniCorrecto and is then replaced by Tercero.dniConLetra, so the
				// stored tercero changes here.
				if(!Tercero.dniCorrecto(oElem.getTer().getTondni(),_cnx))
				{
					oEr_Av.setError(literales.getString("w000060")); 
					throw new MensajeException("ER_AV");
				}
				oElem.getTer().setTondni(Tercero.dniConLetra(oElem.getTer().getTondni(),_cnx));
			}
		}
		
		// Si requiere notificación electrónica para esta anotación.
    	// comprueba si es un organismo que posea notificación electrónica.
    	if(miEntorno.getConNOE().equals("S"))
    	{
    		// With conNOE "S" and renoti "S" or "I", the environment must carry both uscnif and
    		// uscnom, which validaTamano has already cut to 10 and 150 characters.
    		if(oElem.getRenoti().equals("S") || oElem.getRenoti().equals("I"))
    		{
    			if("".equals(miEntorno.getUscnif()) || "".equals(miEntorno.getUscnom()))
    			{ 
					oEr_Av.setError(literales.getString("w000230"));
					throw new MensajeException("ER_AV");
    			}
    		}
    	}
		
		// Turns messages left in oEr_Av without an exception into the usual failure.
		if(!oEr_Av.getError().isEmpty())
			throw new MensajeException("ER_AV");
	}
	
	/**
	 * Copies the header, then the elements, then runs defecto and validaTamano, so defaults are
	 * also trimmed and cut; validaTamano can throw. _multiple.getExpediente() must not be null,
	 * while procedencia and remesa postal are optional.
	 */
	public void load(RedEntorno miEntorno,AnotacionMultiple _multiple,Conexion _cnx,ErrorAviso oEr_Av) throws MensajeException
	{
		setRepres(_multiple.getFechaPresentacion());
		setReasun(_multiple.getAsunto());
		// With conGENES "S" and a Genes origin id, reouor is mapped through UOrganica2Genes; an
		// empty result stops with w000200. This bundle is read without a locale, so it uses the
		// default locale, not miEntorno's.
		if("S".equals(miEntorno.getConGENES()) && !"".equals(_multiple.getIdGenesOrigen()))
		{
			reouor=UOrganica2Genes.dameUnidad(miEntorno, _multiple.getIdGenesOrigen(), _cnx);
			if ("".equals(getReouor()))
			{
				ResourceBundle literales = ResourceBundle.getBundle("Literales");
				oEr_Av.setError(literales.getString("w000200"));
				throw new MensajeException("ER_AV");
			}
		}
		setReobse(_multiple.getObservaciones());
		setReicar(_multiple.getExpediente().getIdentificador());
		if (_multiple.getProcedencia()!=null) setRexpro(_multiple.getProcedencia().getProcedimiento());
		setRexsig(_multiple.getExpediente().getSignatura());
		setRendoc(_multiple.getNumeroDocumento());
		// Only type and identifier are copied, into the header remesa object made by the
		// constructor.
		if (_multiple.getRemesaPostal()!=null)
		{
			oRemesaPostal.setNotipo(_multiple.getRemesaPostal().getTipo());
			oRemesaPostal.setNoreme(_multiple.getRemesaPostal().getIdentificador());
		}
		// Runs after setRepres because each element copies the header's repres, and before
		// defecto, which fills empty relibr, resure and document fields on the elements built
		// here.
		load(miEntorno,_multiple,_multiple.getElementos(),_cnx);
		defecto(miEntorno,_cnx);
		validaTamano(miEntorno,_cnx,oEr_Av);
	}
	
	/**
	 * Replaces aElem with a new array of the same length as _aElem; a null _aElem leaves aElem as
	 * it was, so validaMultiple later reports the missing elements.
	 */
	private void load(RedEntorno miEntorno,AnotacionMultiple _multiple,Elemento[] _aElem,Conexion _cnx)
	{
		RegistroMultipleElemento oElem=null;
		Tercero oTer=null;
		DocumentacionAdj aDocAdj[];
		Notificacion oNoti=null;
		NotificacionRemesaPostal oReme=null;
		if (_aElem!=null)
		{
			int nLineas = _aElem.length;
			aElem = new RegistroMultipleElemento[nLineas]; // Crea array de elementos.
			for(int nI=0;nI<nLineas;nI++)
			{
				oElem = new RegistroMultipleElemento();
				oElem.setRelibr(_aElem[nI].getLibro());
				oElem.setResure(_aElem[nI].getTipoSalida());
				oElem.setRenoti(_aElem[nI].getEnviarNotificacion());
				//Configuración de la notificación por elemento.
				oNoti = new Notificacion();
				oNoti.setNotipo(_aElem[nI].getTipoNotificacion());
				oNoti.setNoambi(_aElem[nI].getAmbitoNotificacion());
				oNoti.setNodica(_aElem[nI].getDiasParaCaducidad());
				oNoti.setNoenvi(_aElem[nI].getEnviarNotificacion());
				// Each element gets its own Notificacion; the expediente's remesa, title and two
				// URLs, and the procedencia's system and type when present, are repeated into
				// every element's notification.
				oNoti.setNoreme(_multiple.getExpediente().getRemesa());
				oNoti.setNotitu(_multiple.getExpediente().getTitulo());
				oNoti.setNourlc(_multiple.getExpediente().getURLConsulta());
				oNoti.setNourlp(_multiple.getExpediente().getURLProseguir());
				if (_multiple.getProcedencia()!=null)
				{
					oNoti.setNocsis(_multiple.getProcedencia().getSistema());
					oNoti.setNoctip(_multiple.getProcedencia().getTProcedimiento());
				}
				oNoti.setNoresp(_aElem[nI].getProcesoRespuesta());
				oNoti.setNocoel(_aElem[nI].getCorreoRespuesta());
				if (_multiple.getRemesaPostal()!=null)
				{
					// Each notification gets its own NotificacionRemesaPostal instance, not the
					// header's oRemesaPostal.
					oReme = new NotificacionRemesaPostal();
					oReme.setNotipo(_multiple.getRemesaPostal().getTipo());
					oReme.setNoreme(_multiple.getRemesaPostal().getIdentificador());
					oNoti.setRemesaPostal(oReme);
				}
				oElem.setNoti(oNoti);
				oElem.setRepres(getRepres());
				// reduor is only set from a non-empty Genes id; otherwise it keeps the element's
				// own initial value.
				if(_aElem[nI].getIdGenes()!=null && !"".equals(_aElem[nI].getIdGenes()))
					oElem.setReduor(UOrganica2Genes.dameUnidad(miEntorno,_aElem[nI].getIdGenes(),_cnx));
				if(_aElem[nI].getTercero()!=null)
				{
					// Name, NIF, country, town, address, postcode, phone, fax and email are placed
					// by position, with "" in the other slots; compruebaTamano runs on the new
					// object before it is stored.
					oTer = new Tercero("",_aElem[nI].getTercero().getNombre(),_aElem[nI].getTercero().getNif(),"",_aElem[nI].getTercero().getPais(),_aElem[nI].getTercero().getPoblacion(),_aElem[nI].getTercero().getDireccion(),_aElem[nI].getTercero().getCodigoPostal(),_aElem[nI].getTercero().getTelefono(),_aElem[nI].getTercero().getFax(),_aElem[nI].getTercero().getCorreoElectronico(),"","","","","","","","","","","","","","",miEntorno.getLocale());
					oTer.compruebaTamano();
					oElem.setTer(oTer);
					// The tercero's DEH type and email accounts go to the notification, not to the
					// Tercero.
					oNoti.setNontis(_aElem[nI].getTercero().getTipoRegistroDEH());
					load(oNoti,_aElem[nI].getTercero());
				}
				// May be null when the request has no attached documents; defecto and validaTamano
				// test for that.
				aDocAdj = load(miEntorno,_aElem[nI].getDocAdj());
				oElem.setDocAdj(aDocAdj);
				aElem[nI]=oElem;
			}
		}
	}
	
	/**
	 * Accounts with an empty address are skipped; when getCuentas is null the notification still
	 * receives an empty array.
	 */
	private void load(Notificacion oNoti,red.servicios.Tercero _ter)
	{
		ArrayList<NotificacionCuenta> oTemp = new ArrayList<NotificacionCuenta>();
		NotificacionCuenta oCuentaRED = new NotificacionCuenta();
		if (_ter.getCuentas()!=null)
		{
			for(CuentaCorreo oCuenta: _ter.getCuentas())
				if (!"".equals(oCuenta.getCuenta()))
				{
					oCuentaRED = new NotificacionCuenta();
					oCuentaRED.setNocoel(oCuenta.getCuenta());
					oCuentaRED.setNotipo(oCuenta.getTipo());
					oTemp.add(oCuentaRED);
				}
		}
		// Passing a zero-length array lets toArray allocate one of exactly oTemp's size.
		oNoti.setCuentas(oTemp.toArray(new NotificacionCuenta[0]));
	}
	
	/**
	 * Returns null for a null input, otherwise an array of the same length with one new
	 * DocumentacionAdj per source item and its naturaleza set.
	 */
	private DocumentacionAdj[] load(RedEntorno miEntorno,red.servicios.DocumentacionAdj[] _aDocAdj)
	{
		DocumentacionAdj aDocAdj[] = null;
		DocumentacionAdj oDocAdj = null;
		if (_aDocAdj!=null)
		{
			int nLineas = _aDocAdj.length;
			aDocAdj = new DocumentacionAdj[nLineas]; // Crea array de elementos.
			for(int nI=0;nI<nLineas;nI++)
			{
				oDocAdj = new DocumentacionAdj("",_aDocAdj[nI].getAdtdex(),_aDocAdj[nI].getAdtido(),_aDocAdj[nI].getAdtitu(),_aDocAdj[nI].getAdloti(),_aDocAdj[nI].getAdlova(),_aDocAdj[nI].getAdarch(),_aDocAdj[nI].getAdfedo(),_aDocAdj[nI].getAdtiva(),_aDocAdj[nI].getAdimpo(),_aDocAdj[nI].getSistemaRDF(),"",miEntorno.getLocale());
				oDocAdj.setAdnatu(_aDocAdj[nI].getNaturaleza());
				aDocAdj[nI]=oDocAdj;
			}
			return aDocAdj;
		}
		return aDocAdj;
	}
	
	/**
	 * Fills header and element defaults from the environment. revers, retire, retran, rehpot,
	 * reprex, retdex and each document's adtdex are always overwritten, while reouor, reipro,
	 * relibr, resure and adloti are only filled when empty.
	 */
	private void defecto(RedEntorno miEntorno,Conexion _cnx)
	{
		// Must run before validaElemento, which reads revers and reouor for the book and unit
		// lookups.
		this.revers = miEntorno.getCgvers();
		
		if(!"".equals(getRepres()))
			reejer = UtilJava.getAno(getRepres(),miEntorno.getCgfmtf().concat(" ").concat(miEntorno.getCgfmth()),_cnx);
		else
			reejer = UtilJava.hoy("YYYY",_cnx);
		retire = "S";
		if("".equals(getReouor()))
			reouor = miEntorno.getUgouod();//default
		retran = miEntorno.getUgtrad();//default
		if("".equals(getReipro()))
			this.setReipro(miEntorno.getUgprod());
		
		rehpot = "TA";
		
		reprex = miEntorno.getProExt();
		
		retdex = miEntorno.getTdoExt();
		
		if(this.getElem()!=null)
		{
			int nLineas = this.getElem().length;
			for(int nI=0;nI<nLineas;nI++)
			{
				if("".equals(this.getElem()[nI].getRelibr()))
					getElem()[nI].setRelibr(miEntorno.getUglibd());
				if("".equals(this.getElem()[nI].getResure()))
					getElem()[nI].setResure(miEntorno.getUgsure());
				DocumentacionAdj aDocAdj[] = this.getElem()[nI].getDocAdj();
				if(aDocAdj!=null)
				{
					int nLineasDoc = aDocAdj.length;
					for(int i=0;i<nLineasDoc;i++)
					{
						// Every document's adtdex is set to getTdoExt regardless of what the
						// request sent.
						aDocAdj[i].setAdtdex(miEntorno.getTdoExt());//default
						if("".equals(aDocAdj[i].getAdloti()))
							aDocAdj[i].setAdloti(miEntorno.getLocArc());//default
					}
				}
			}
		}
	}
	
	/**
	 * Trims values, upper-cases codes and cuts them to fixed lengths, rewrites dates in the
	 * environment formats and rejects an unreadable repres or adfedo, a non-numeric rendoc or an
	 * adimpo that Numero rejects.
	 */
	public void validaTamano(RedEntorno miEntorno,Conexion _cnx,ErrorAviso oEr_Av) 
		throws MensajeException
	{	
		// Comprobamos los tamaños.
		
		if(miEntorno.getUscnif().length()>10)
			miEntorno.setUscnif(miEntorno.getUscnif().substring(0,10));
		// Together with uscnif just above, the cut is applied to the shared RedEntorno object, so
		// later readers of the environment see the shortened values.
		if(miEntorno.getUscnom().length()>150)
			miEntorno.setUscnom(miEntorno.getUscnom().substring(0,150));
		
		// Fecha presentación.
		if(!"".equals(getRepres()))
		{
			// repres is rewritten through the same combined pattern on both sides; an empty result
			// means the text did not fit it.
			setRepres(UtilJava.convierteFecha(getRepres(),new StringBuilder().append(miEntorno.getCgfmtf()).append(" ").append(miEntorno.getCgfmth()).toString(),new StringBuilder().append(miEntorno.getCgfmtf()).append(" ").append(miEntorno.getCgfmth()).toString(),_cnx));
			
			if("".equals(getRepres()))
			{ 
				ResourceBundle literales = ResourceBundle.getBundle("Literales");
				oEr_Av.setError(new StringBuilder().append(literales.getString("l000620")).append(" ").append(literales.getString("j000010")).append(" '").append(miEntorno.getCgfmtf()).append(" ").append(miEntorno.getCgfmth()).append("'.").toString()); 
				throw new MensajeException("ER_AV");
			}
		}
		
		//rendoc.
		setRendoc(getRendoc().trim());
		// Cut happens before the numeric test: "123456789012" becomes "12345678901". The value
		// stays a String; Double.parseDouble only decides whether it is accepted, so text such as
		// "1.5" also passes.
		if(getRendoc().length()>11) 
			setRendoc(getRendoc().substring(0,11));// Número de documento.
		
		if(!"".equals(getRendoc()))
		{
			try 
			{
				Double.parseDouble(getRendoc());
			} 
			catch (NumberFormatException e) 
	    	{
				ResourceBundle literales = ResourceBundle.getBundle("Literales");
				oEr_Av.setError(new StringBuilder().append(literales.getString("l000650")).append(" ").append(literales.getString("j000015")).toString()); 
				throw new MensajeException("ER_AV");
	    	}
		}
		
		//reasun.
		setReasun(getReasun().trim());
		// Same 2000 and 500 limits as validaMultiple, so running both leaves the same text.
		if(getReasun().length()>2000)
			setReasun(getReasun().substring(0,2000)); // Asunto.
		
		//reobse.
		setReobse(getReobse().trim());
		if(getReobse().length()>500)
			setReobse(getReobse().substring(0,500)); // Observaciones.
		
		this.setReipro(getReipro().trim());
		if(getReipro().length()>10) 
			setReipro(getReipro().substring(0,10));// Procedimiento.
		
		this.setReicar(getReicar().trim());
		if(getReicar().length()>30) 
			setReicar(getReicar().substring(0,30));// Carpeta.
		
		this.setRexpro(getRexpro().trim());
		if(getRexpro().length()>5) 
			this.setRexpro(getRexpro().substring(0,5));// Proceso externo.
		
		this.setRexsig(getRexsig().trim());
		if(getRexsig().length()>30) 
			this.setRexsig(getRexsig().substring(0,30));// Signatura.
		
		if(this.getElem()!=null)
		{
			int nLineas = this.getElem().length;
			for(int nI=0;nI<nLineas;nI++)
			{
				// Tamaños.
				getElem()[nI].setRelibr(getElem()[nI].getRelibr().toUpperCase().trim());
				if(getElem()[nI].getRelibr().length()>10) 
					getElem()[nI].setRelibr(getElem()[nI].getRelibr().substring(0,10));// Libro.
					
				getElem()[nI].setResure(getElem()[nI].getResure().toUpperCase().trim());
				// Only the first character is kept, so "es" becomes "E" and validaElemento then
				// accepts it.
				if(getElem()[nI].getResure().length()>1) 
					getElem()[nI].setResure(getElem()[nI].getResure().substring(0,1));// Subtipo registro.
				
				getElem()[nI].setReduor(getElem()[nI].getReduor().toUpperCase().trim());
				if(getElem()[nI].getReduor().length()>10) 
					getElem()[nI].setReduor(getElem()[nI].getReduor().substring(0,10));// U.Orgánica destino.
						
				// Only ntnoto is null-checked; the other tercero getters used below must return
				// non-null values.
				if(getElem()[nI].getTer()!=null)
				{
					getElem()[nI].getTer().setTondni(getElem()[nI].getTer().getTondni().toUpperCase().trim());
					if(getElem()[nI].getTer().getTondni().length()>15) 
						getElem()[nI].getTer().setTondni(getElem()[nI].getTer().getTondni().substring(0,15));// NIF.
					
					if(getElem()[nI].getTer().getNtnoto()!=null)
					{
						getElem()[nI].getTer().setNtnoto(getElem()[nI].getTer().getNtnoto().toUpperCase().trim());
						if(getElem()[nI].getTer().getNtnoto().length()>150) 
							getElem()[nI].getTer().setNtnoto(getElem()[nI].getTer().getNtnoto().substring(0,150));// Nombre.
					}
					
					getElem()[nI].getTer().setPdpais(getElem()[nI].getTer().getPdpais().toUpperCase().trim());
					if(getElem()[nI].getTer().getPdpais().length()>25) 
						getElem()[nI].getTer().setPdpais(getElem()[nI].getTer().getPdpais().substring(0,25));// País.
					
					getElem()[nI].getTer().setPdpobl(getElem()[nI].getTer().getPdpobl().toUpperCase().trim());
					if(getElem()[nI].getTer().getPdpobl().length()>50) 
						getElem()[nI].getTer().setPdpobl(getElem()[nI].getTer().getPdpobl().substring(0,50));// Población.
					
					// Postcode, phone, fax and email are trimmed and cut but keep their case,
					// unlike NIF, name, country and town.
					getElem()[nI].getTer().setTocodp(getElem()[nI].getTer().getTocodp().trim());
					if(getElem()[nI].getTer().getTocodp().length()>15) 
						getElem()[nI].getTer().setTocodp(getElem()[nI].getTer().getTocodp().substring(0,15));// Cod.postal.	
					
					getElem()[nI].getTer().setTotele(getElem()[nI].getTer().getTotele().trim());
					if(getElem()[nI].getTer().getTotele().length()>15) 
						getElem()[nI].getTer().setTotele(getElem()[nI].getTer().getTotele().substring(0,15));// Teléfono.	
					
					getElem()[nI].getTer().setTonfax(getElem()[nI].getTer().getTonfax().trim());
					if(getElem()[nI].getTer().getTonfax().length()>15) 
						getElem()[nI].getTer().setTonfax(getElem()[nI].getTer().getTonfax().substring(0,15));// Fax.
					
					getElem()[nI].getTer().setTocoel(getElem()[nI].getTer().getTocoel().trim());
					if(getElem()[nI].getTer().getTocoel().length()>75) 
						getElem()[nI].getTer().setTocoel(getElem()[nI].getTer().getTocoel().substring(0,75));// Correo.
				}
				
				DocumentacionAdj aDocAdj[] = getElem()[nI].getDocAdj();
				if(aDocAdj!=null)
				{
					int nLineasDoc = aDocAdj.length;
					for(int i=0;i<nLineasDoc;i++)
					{
						aDocAdj[i].setAdtido(aDocAdj[i].getAdtido().trim());
						if(aDocAdj[i].getAdtido().length()>10) 
							aDocAdj[i].setAdtido(aDocAdj[i].getAdtido().substring(0,10));// Identificador.
						
						aDocAdj[i].setAdloti(aDocAdj[i].getAdloti().trim());
						// adloti keeps a single character after trimming.
						if(aDocAdj[i].getAdloti().length()>1) 
							aDocAdj[i].setAdloti(aDocAdj[i].getAdloti().substring(0,1));// identificador.
						
						aDocAdj[i].setAdtitu(aDocAdj[i].getAdtitu().trim());
						if(aDocAdj[i].getAdtitu().length()>2000) 
							aDocAdj[i].setAdtitu(aDocAdj[i].getAdtitu().substring(0,2000));// Título.
						
						aDocAdj[i].setAdlova(aDocAdj[i].getAdlova().trim());
						if(aDocAdj[i].getAdlova().length()>2000) 
							aDocAdj[i].setAdlova(aDocAdj[i].getAdlova().substring(0,2000));// Localizar.
						
						aDocAdj[i].setAdarch(aDocAdj[i].getAdarch().trim());
						if(aDocAdj[i].getAdarch().length()>2000) 
							aDocAdj[i].setAdarch(aDocAdj[i].getAdarch().substring(0,2000));// Archivarse.
						
						// Fecha documento.
						if(!"".equals(aDocAdj[i].getAdfedo()))
						{
							// adfedo is rewritten in the date-only cgfmtf pattern; an empty result
							// stops with l000190 and the expected pattern.
							aDocAdj[i].setAdfedo(UtilJava.convierteFecha(aDocAdj[i].getAdfedo(),miEntorno.getCgfmtf(),miEntorno.getCgfmtf(),_cnx));
							
							if("".equals(aDocAdj[i].getAdfedo()))
							{ 
								ResourceBundle literales = ResourceBundle.getBundle("Literales");
								oEr_Av.setError(literales.getString("l000190").concat(" ").concat(literales.getString("j000010")).concat(" '").concat(miEntorno.getCgfmtf()).concat("'.")); 
								throw new MensajeException("ER_AV");
							}
						}
						
						// Importe.
						if(!"".equals(aDocAdj[i].getAdimpo()))
						{
							Numero nAdimpo;
							try 
							{
								// Numero construction and verificayTransforma either pass or throw
								// NumberFormatException, which becomes the l000696 message.
								nAdimpo = new Numero(aDocAdj[i].getAdimpo());
								nAdimpo.verificayTransforma(2,11,2,0);
							} 
							catch (NumberFormatException e) 
					    	{
								ResourceBundle literales = ResourceBundle.getBundle("Literales");
								oEr_Av.setError(literales.getString("l000696").concat(" ").concat(literales.getString("j000012"))); 
								throw new MensajeException("ER_AV");
					    	}
						}
					}
				}
			}
		}
	}
	
	/**
	 * For each "E" element, looks up the tercero by NIF and inserts it when absent, skips it when
	 * blocked and guadte is empty, or rewrites it when new data is present. Expects validated
	 * elements, since it reads getElem() and each external element's tercero without null checks.
	 */
	public void gestionarTerceros(RedEntorno miEntorno,Conexion _cnx,ErrorAviso oEr_Av) throws MensajeException
	{
		Tercero oTer=null;
		int nLineas=0;
		String cTocoto = "";
		String cTofnac = "";
		String cToftve = "";
		String cTofcad = "";
		String cTousuv = "";
		String cTofecv = "";
		String cTonpob = "";
		String cTonpai = "";
		String cNtnoto="";
		Vector v=null;
		
		nLineas = this.getElem().length;
		for(int nI=0;nI<nLineas;nI++)
		{
			if(this.getElem()[nI].getResure().equals("E"))//Solo si es externa.
			{
				//Obtenemos el tercero.
				oTer = this.getElem()[nI].getTer();
									
				// getTocoto returns a Vector whose first entry is the stored code; "" means no
				// tercero has that NIF yet.
				v = Tercero.getTocoto(oTer.getTondni(),_cnx);
				cTocoto=(String)v.elementAt(0);
				//Si no existe se crea.
				if("".equals(cTocoto))
				{
					// The new tercero gets toftve "W" when UtilJava.dimeNCE gives "N" for its NIF
					// and the environment's vteTEL is "S", otherwise "".
					if("N".equals(UtilJava.dimeNCE(oTer.getTondni()))
					&& miEntorno.getVteTEL().equals("S"))
						cToftve = "W";
					else
						cToftve = "";
					oTer.setToftve(cToftve);
					oTer.setNtnoto(Tercero.tranformarNombre(oTer.getNtnoto(),miEntorno));// Consistencia.
					// insertarClase reports through oEr_Av, so the loop stops at the first element
					// whose insert recorded an error.
					oTer.insertarClase(miEntorno,_cnx,oEr_Av);
					
					if(!oEr_Av.getError().isEmpty())
						throw new MensajeException("ER_AV");
				}
				else
				{
					// Cleared for each existing tercero so values read for an earlier element are
					// not carried into this one.
					cTofnac = "";
					cToftve = "";
					cTofcad = "";
					cTousuv = "";
					cTofecv = "";
					cTonpob = "";
					cTonpai = "";
					cNtnoto = "";
				
					//Se omite el tercero bloqueado salvo que el entorno lo permita.
					if(Tercero.bloqueado(cTocoto,_cnx) && "".equals(miEntorno.getGuadte()))
							continue;
					
					// Si tiene versión se leen todos sus datos.
					cToftve = Tercero.getToftve(cTocoto,_cnx);
					// With an empty stored toftve only the stored name is read and used when the
					// request gave none; with a non-empty toftve the full record is read and its
					// name and seven version fields replace the request's.
					if(cToftve.equals(""))
					{
						cNtnoto = Tercero.getTonoto(cTocoto,_cnx);	//Busco su nombre.
						if("".equals(oTer.getNtnoto()))
							oTer.setNtnoto(cNtnoto);
						else
							if(miEntorno.getVteTEL().equals("S") && "N".equals(UtilJava.dimeNCE(oTer.getTondni()))){
								cToftve = "W";
							}
					}
					else
					{
						Tercero miTer = new Tercero(miEntorno.getLocale());
						miTer.leeDatos(miEntorno,cTocoto,_cnx);
						cNtnoto = miTer.getNtnoto();
						oTer.setNtnoto(cNtnoto);
						
						cTofnac = miTer.getTofnac();
						cToftve = miTer.getToftve();
						cTofcad = miTer.getTofcad();
						cTousuv = miTer.getTousuv();
						cTofecv = miTer.getTofecv();
						cTonpob = miTer.getTonpob();
						cTonpai = miTer.getTonpai();
					}
					
					// Si ha cambiado algún dato se actualiza.
					if(!"".equals(oTer.getTocodp())
					|| !"".equals(oTer.getTotele())
					|| !"".equals(oTer.getTonfax())
					|| !"".equals(oTer.getTocoel())
					|| !"".equals(oTer.getPdpais())
					|| !"".equals(oTer.getPdpobl())
					|| !"".equals(oTer.getPddire())
					|| !cNtnoto.equals(oTer.getNtnoto())
					|| !"".equals(cToftve))
					{
						// Se desactiva el anterior.
						oTer.actualizarTercero(miEntorno,cTocoto,_cnx);
												
						// Se asignan los nuevos valores.
						oTer = new Tercero(cTocoto,oTer.getNtnoto(),oTer.getTondni(),"",oTer.getPdpais(),oTer.getPdpobl(),oTer.getPddire(),oTer.getTocodp(),oTer.getTotele(),oTer.getTonfax(),oTer.getTocoel(),"","",oTer.getTotsms(),oTer.getToddeu(),oTer.getTofavi(),oTer.getTofnts(),"",cTofnac,cToftve,cTofcad,cTousuv,cTofecv,cTonpob,cTonpai,miEntorno.getLocale());
						// Reached when any contact field is non-empty, the name differs from the
						// stored one or cToftve is non-empty. The old tercero is deactivated, then
						// a new Tercero with the same code is saved; only the local oTer is
						// replaced, the element keeps its original object.
						oTer.modificarClase(miEntorno,_cnx,oEr_Av);
					}
				}
			}
		}
	}
	
	/**
	 * Builds one RespuestaElemento per element in array order; an element with no messages in its
	 * own ErrorAviso reports its registration data, otherwise only its errors.
	 */
	public RespuestaAnotacionMultiple loadRespuesta()
	{
		RespuestaAnotacionMultiple oRes = new RespuestaAnotacionMultiple();
		RespuestaElemento oResEle = null;
		// Sized to the element count and filled by nElem in the loop order, so index n answers
		// element n.
		RespuestaElemento aResEle[] = new RespuestaElemento[getElem().length];
		int nElem=0;
		for(RegistroMultipleElemento oElem : getElem())
		{
			oResEle = new RespuestaElemento();
			if (oElem.getEr_Av().getError().isEmpty())
			{
				//Rellenamos con datos del elemento del objeto Registro actualizados.
				oResEle.setFechaAnotacion(oElem.getRepres());
				oResEle.setIdAnotacion(oElem.getReapua());
				oResEle.setNumeroSalida(oElem.getRenusa());
				oResEle.setTipoSalida(oElem.getResure());
				oResEle.setLibro(oElem.getRelibr());
				//Envio.
				if ("".equals(oElem.getNoti().getNonoti()))
					oResEle.setNotificacionRealizada(RespuestaElemento.notificacionRealizada_NO);
				else
				{
					// A non-empty nonoti marks the notification as made and adds its id, state and
					// date; an empty one reports notificacionRealizada_NO.
					oResEle.setNotificacionRealizada(RespuestaElemento.notificacionRealizada_SI);
					oResEle.setIdNotificacion(oElem.getNoti().getNonoti());
					oResEle.setEstadoNotificacion(oElem.getNoti().getNoesta());
					oResEle.setFechaNotificacion(oElem.getNoti().getNofech());
				}
			}else{
				ponErrores(oElem,oResEle);
			}
			aResEle[nElem++]=oResEle;
		}
		oRes.setResElem(aResEle);
		oRes.setNumeroDocumento(getRendoc());
		// getRemesaPostal() is the constructor's object unless replaced, so the reply carries ""
		// when no remesa was loaded.
		oRes.setNumeroRemesa(getRemesaPostal().getNoreme());
		return oRes;
	}
	
	/**
	 * Sets the error flag and copies the messages into a String array in the order they were
	 * recorded; with no messages the reply is left unchanged.
	 */
	private void ponErrores(RegistroMultipleElemento oElem,Respuesta oRes)
	{
		String[] excepciones;
		if (oElem.getEr_Av().getError().size()!=0)
		{
			oRes.setError(true);
			excepciones = new String[oElem.getEr_Av().getError().size()];
			for (int x = 0; x<oElem.getEr_Av().getError().size(); x++)
				excepciones[x] = oElem.getEr_Av().getError().elementAt(x);
			oRes.setExcepciones(excepciones);
		}
	}
}
