/*
 * Static helpers for an Oracle-backed web application: date checks and conversions run as one-row
 * queries against dual, string escaping for HTML, JavaScript and URLs, digital-signature
 * certificate checks, configuration lookups, MIME mapping, servlet response headers and fixed HTML
 * fragments. Each date helper prepares its SQL on the caller's Conexion, binds the date strings,
 * reads the first column of the first row, and closes the result set and statement in a finally
 * block. On an SQL error, these helpers return a sentinel value instead of throwing. validaFirma,
 * creaConexion and damePropiedad all load "<system in lower case>.properties" through
 * GestorConfiguraciones with this class's loader. The class keeps no state between calls.
 */
package org.sydaza.red;

import es.telneno.certificados.DatosUsuario;
import es.telneno.firma.ExcepcionCriptografica;
import es.telneno.firma.Firmador;
import es.telneno.firma.FirmadorFactory;

import java.io.Serializable;
import java.net.URLEncoder;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.sydaza.agencia.recursos.configuraciones.Configuracion;
import org.sydaza.agencia.recursos.configuraciones.GestorConfiguraciones;
import org.sydaza.agencia.recursos.logging.LoggerFactory;
import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.LibGen;
import org.sydaza.red.infra.MensajeException;
import org.sydaza.red.infra.Oracle;

/**
 * Holds no instance fields; every member is static, so nothing is serialized beyond the class
 * identity.
 */
public class UtilJava implements Serializable
{
    private static final long serialVersionUID = 8484990404939907706L;

    public static String situarOracle(final String cCampo, final String cCondicion)
	{
		// nvl(?, chr(0)) makes a null bound value compare as chr(0). This differs from
		// paginarOracle in passing the column and the bound expression through Oracle.translate.
		return Oracle.nls(Oracle.translate(cCampo)) + cCondicion + Oracle.nls(Oracle.translate("nvl(?, chr(0))"));
	}
	
	/**
	 * Builds the same comparison fragment as situarOracle but without translation; for example,
	 * cCampo "NOMBRE" with cCondicion " > " gives nls(NOMBRE) > nls(nvl(?, chr(0))), which leaves
	 * one bind placeholder for the caller to set.
	 */
	public static String paginarOracle(final String cCampo, final String cCondicion)
	{
		return Oracle.nls(cCampo) + cCondicion + Oracle.nls("nvl(?, chr(0))");
	}
	
	public static boolean validaFecha(final String cFechaDesde, final String cFechaHasta, final String cFormato, final Conexion oCnx)
	{
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		
		try
		{
			// A row comes back only when the first date is on or before the second. A null date
			// makes the comparison unknown, so no row is returned and the result is false. A
			// string the format cannot parse raises SQLException, which also yields false.
			cSql = "SELECT '' "
					   + "from dual "
					   + "WHERE to_date(?, '"+cFormato+"') <= to_date(?, '"+cFormato+"')";
	
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, cFechaDesde);
			oPstm.setString(2, cFechaHasta);
	
			oRset = oPstm.executeQuery();
	
			lResul = oRset.next();
		}
		catch(SQLException e)
		{
			lResul = false;
		}   
		finally
		{
			try { if(oRset != null) oRset.close(); if(oPstm != null) oPstm.close();} catch(Exception e) {};
		}
	   
		return (lResul);
	}
	
	public static boolean fechaEntreDosFechas(final String cFechaDesde, final String cFechaHasta, 
			final String cFechaEntre, final String cFormato, final Conexion oCnx)
	{
	    String cSql = "";
	    PreparedStatement oPstm = null;
	    ResultSet oRset = null;
	    boolean lResul = false;
	   
	    try
	    {
	        // A null lower or upper bound is replaced by a far-past or far-future date, which
	        // leaves that side of the range open. With desde null, hasta "31122020" and entre
	        // "15062020" in format ddmmyyyy, the row is returned and the result is true.
	        cSql = "SELECT '' "
	               + "from dual "
	               + "WHERE to_date(?, '"+cFormato+"')"
	               + " BETWEEN nvl(to_date(?,'"+cFormato+"'), to_date('01010001', 'ddmmyyyy'))"
	               + " AND     nvl(to_date(?,'"+cFormato+"'), to_date('31124000', 'ddmmyyyy'))";

	        oPstm = oCnx.prepareStatement(cSql);
	        // The bind order follows the SQL text: the tested date comes first, then the lower
	        // bound and then the upper bound, so the order differs from the parameter list.
	        oPstm.setString(1, cFechaEntre);
	        oPstm.setString(2, cFechaDesde);
	        oPstm.setString(3, cFechaHasta);
	  
	        oRset = oPstm.executeQuery();
		
	        lResul = oRset.next();
	    }
		catch(SQLException e)
		{
		    lResul = false;
		}   
	   finally
	   {
		  try { if(oRset != null)oRset.close(); if(oPstm != null)oPstm.close();} catch(Exception e) {};
	   }
	
	   return lResul;
	}
	
	public static String hoy(final String cFormato, final Conexion oCnx)
	{
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		// This is the fallback text returned when the query fails or returns no row; the failure
		// is only logged.
		String cResul = "01-01-0001";
		
		try
		{
			cSql = "SELECT TO_CHAR(SYSDATE, '" + cFormato + "') from dual";
			oPstm = oCnx.prepareStatement(cSql);
			oRset = oPstm.executeQuery();
	
			lResul = oRset.next();
			if(lResul) cResul = oRset.getString(1);
		}
	    catch(SQLException e)
	    {
	        getLog().error("Error al ejecutar la sentencia SQL.", e);
	    }   
	    finally
	    {
	    	try { if(oRset != null) oRset.close(); if(oPstm != null) oPstm.close();} catch(Exception e) {};
	    }
		  
	    return (cResul);		
	}
	
	public static String menosUnMes(final String cFormato, final Conexion oCnx)
	{
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		String cResul = "01-01-0001";
		
		try
		{
			// ADD_MONTHS moves back one calendar month and clamps the day to the end of a shorter
			// month, so 31 March becomes the last day of February.
			cSql = "SELECT TO_CHAR(ADD_MONTHS(SYSDATE, -1), '"+cFormato+"') from dual";
			oPstm = oCnx.prepareStatement(cSql);
			oRset = oPstm.executeQuery();
	
			lResul = oRset.next();
			if(lResul) cResul = oRset.getString(1);
		}
	    catch(SQLException e)
	    {
	        getLog().error("Error al ejecutar la sentencia SQL.", e);
	    }   
	    finally
	    {
	    	try { if(oRset != null) oRset.close(); if(oPstm != null) oPstm.close();} catch(Exception e) {};
	    }
		  
	    return (cResul);		
	}
	
	public static String getAno(final String cFecha, final String cFormato, final Conexion oCnx)
	{
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		String cResul = "";
		
		try
		{
			// Returns the four-digit year of the parsed date, or "" on an SQL error. A null date
			// yields null from getString.
			cSql = "SELECT TO_CHAR(to_date(?, '"+cFormato+"'), 'YYYY') from dual";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, cFecha);
			oRset = oPstm.executeQuery();
	
			lResul = oRset.next();
			if(lResul) cResul = oRset.getString(1);
		}
	    catch(SQLException e)
	    {
	        getLog().error("Error al ejecutar la sentencia SQL.", e);
	    }   
	    finally
	    {
	    	try { if(oRset != null) oRset.close(); if(oPstm != null) oPstm.close();} catch(Exception e) {};
	    }
		
	    return (cResul);		
	}
	
	public static String comparaFechas(final String cFecha1, final String cFecha2, final String cFormato, final Conexion oCnx)
	{
	   String cSql = "";
	   PreparedStatement oPstm = null;
	   ResultSet oRset = null;
	   boolean lResul = false;
	   String nResul = "0";
	   String cResul = "";
	  
	   try
	   {
	      // The difference of two Oracle dates is a number of days, read here as text.
	      cSql = "SELECT to_date(?, '"+cFormato+"')-to_date(?, '"+cFormato+"') from dual";
	      oPstm = oCnx.prepareStatement(cSql);
	      oPstm.setString(1, cFecha1);
	      oPstm.setString(2, cFecha2);
	      oRset = oPstm.executeQuery();
	
	      lResul = oRset.next();
	      if(lResul)
	      {
	         nResul = oRset.getString(1);
	
	         // Negative differences start with '-', which sorts below '0', so they give "2";
	         // positive ones start with a digit above '0' and give "1". For example, 10 minus 12
	         // is "-2", which gives "2". A null date makes the difference null, which gives "-1";
	         // with no row the result stays "".
	         if(nResul == null) cResul = "-1";
	         else if(nResul.compareTo("0") == 0) cResul = "0";
	         else if(nResul.compareTo("0") < 0) cResul = "2"; //cFecha1 < cFecha2
	         else if(nResul.compareTo("0") > 0) cResul = "1"; //cFecha1 > cFecha2
	    }	      	      
	   }
	   catch(SQLException e)
	   {
	       cResul = "-1";
	   }   
	   finally
	   {
	      try { if(oRset != null) oRset.close(); if(oPstm != null) oPstm.close();} catch(Exception e) {};
	   }
	
	   return (cResul);
	}
	
	public static String diasEntreFechas(final String cFecha1, final String cFecha2, final String cFormato, final Conexion oCnx)
	{
	   String cSql = "";
	   PreparedStatement oPstm = null;
	   ResultSet oRset = null;
	   boolean lResul = false;
	   String cResul = "0";
	   
	   try
	   {
		  // Truncating both dates to the day drops the time part, so only calendar days count. For
		  // example, the 15th at 23:00 minus the 12th at 08:00 gives "3". A null date gives "-1",
		  // while an SQL error gives "0".
		  cSql = "SELECT trunc(to_date(?, '" + cFormato + "'), 'dd') - trunc(to_date(?, '" + cFormato + "'), 'dd') from dual";
	      oPstm = oCnx.prepareStatement(cSql);
	      oPstm.setString(1, cFecha1);
	      oPstm.setString(2, cFecha2);
	   
	      oRset = oPstm.executeQuery();
	      lResul = oRset.next();
	      
	      if(lResul) cResul = oRset.getString(1);
	      
	      if(cResul == null) cResul = "-1";
	   }
	   catch(SQLException e)
	   {
	      cResul = "0";
	   }   
	   finally
	   {
	      try { if(oRset != null) oRset.close(); if(oPstm != null) oPstm.close();} catch(Exception e) {};
	   }
	   
	   return (cResul);
	}
	
	public static String convierteFecha(final String cFecha, final String cFormato1, final String cFormato2, final Conexion oCnx)
	{
	    String cSql = "";
	    PreparedStatement oPstm = null;
	    ResultSet oRset = null;
	    boolean lResul = false;
	    String cResul = "";

	    try
	    {
	        // Parses with the first format and prints with the second; for example, "31122020"
	        // from ddmmyyyy to dd/mm/yyyy gives "31/12/2020". Errors give "", and a null date
	        // gives null.
	        cSql = "SELECT to_char(to_date(?, '"+cFormato1+"'), '"+cFormato2+"') from dual";
	        oPstm = oCnx.prepareStatement(cSql);
	        oPstm.setString(1, cFecha);
	        oRset = oPstm.executeQuery();

	        lResul = oRset.next();
	        if(lResul) cResul = oRset.getString(1);
	    }
	    catch(SQLException e)
	    {
	        cResul = "";
	    }   
	    finally
	    {
	        try { if(oRset != null) oRset.close(); if(oPstm != null) oPstm.close();} catch(Exception e) {};
	    }

	    return (cResul);
	   }
	
	//Para cambiar las comillas que no deberían aparecer dentro del valor de campos de entrada.
	public static String cambiaValue(String cValor)
	{
		String cValorAux = cValor;
		// Single and double quotes become numeric character references, so the value can sit
		// inside a quoted HTML attribute.
		cValorAux = LibGen.sustiTexto(cValorAux,"'","&#39");
		cValorAux = LibGen.sustiTexto(cValorAux,"\"","&#34");	
		return cValorAux;
	}
	
	public static String cambiaValorEnFuncion(String cValor)
	{
	    String cValorAux = cValor;
	    // Single quotes are backslash-escaped for a JavaScript string literal, and double quotes
	    // become &quot; so the call can sit inside a double-quoted HTML attribute.
	    cValorAux = LibGen.sustiTexto(cValorAux,"'","\\'");
	    cValorAux = LibGen.sustiTexto(cValorAux,"\"","&quot;");
	                   
	    return cValorAux;
	}

	public static String cambiaValorJS(String cValor)
	{
		String cValorAux = cValor;
		// Backslashes must be doubled before the quotes are escaped; in the other order, the
		// backslash added before each quote would be doubled too. For example, a\b'c becomes
		// a\\b\'c.
		cValorAux = LibGen.sustiTexto(cValorAux,"\\","\\\\"); //Se añade el escapado de la \
        cValorAux = LibGen.sustiTexto(cValorAux,"'","\\'");
		 
	    return cValorAux;
	}

	public static String cambiaComillaDoble(String cValor)
	{
	    String cValorAux = cValor;
		cValorAux = LibGen.sustiTexto(cValorAux,"\"","&quot;");
		     
	    return cValorAux;
	}
	
	public static String cambiaValorEnURL(String cValor)
	{
	    String cValorAux = cValor;
	    // The one-argument encode uses the platform default encoding and turns spaces into '+'. A
	    // literal '+' in the input has already become %2B, so the replacement below only touches
	    // encoded spaces; for example, "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc".
	    cValorAux = URLEncoder.encode(cValorAux);
        cValorAux = LibGen.sustiTexto(cValorAux,"+","%20");
                    
	    return cValorAux;
	}

	public static String quitaNumeros(String cCadena)
	{
		String cCadena1 = cCadena;
		// Each digit is removed in turn, and the result is trimmed afterwards. For example, "
		// 12ab3 " gives "ab".
		cCadena1 = LibGen.sustiTexto(cCadena1,"0","");
		cCadena1 = LibGen.sustiTexto(cCadena1,"1","");
		cCadena1 = LibGen.sustiTexto(cCadena1,"2","");
		cCadena1 = LibGen.sustiTexto(cCadena1,"3","");
		cCadena1 = LibGen.sustiTexto(cCadena1,"4","");
		cCadena1 = LibGen.sustiTexto(cCadena1,"5","");
		cCadena1 = LibGen.sustiTexto(cCadena1,"6","");
		cCadena1 = LibGen.sustiTexto(cCadena1,"7","");
		cCadena1 = LibGen.sustiTexto(cCadena1,"8","");
		cCadena1 = LibGen.sustiTexto(cCadena1,"9","");
		     
	    return cCadena1.trim();
	}
	
	//Devuelve un path con la barra en un url incluida con una barra al final si no la tiene y usando '/' como separador de directorios
	public static String damePathBarra(final String cPath)
	{
		String cPathNuevo = "";
		// Backslash separators become slashes before the trailing check; for example, "C:\dir"
		// becomes "C:/dir/". The path must not be empty, because substring(length-1) needs at
		// least one character.
		cPathNuevo = LibGen.sustiTexto(cPath, "\\", "/");
		if (!"/".equals(cPathNuevo.substring(cPathNuevo.length()-1)))
		{
			cPathNuevo = cPathNuevo + "/";
		}

		return cPathNuevo;
	}

	public static String recuURL(String cCadena)
	{
		String cCadena2 = cCadena;
		// Reverses sustiMas and also turns the ".EUR." marker into the euro sign.
		cCadena2 = LibGen.sustiTexto(cCadena2,".MAS.","+");
		cCadena2 = LibGen.sustiTexto(cCadena2,".EUR.","\u20ac");
		     
	    return cCadena2;
	}

	public static String sustiMas(String cCadena)
	{
		String cCadena2 = cCadena;
	    // Its inverse is recuMas, or recuURL, which reverses it as well.
	    cCadena2 = LibGen.sustiTexto(cCadena2,"+",".MAS.");
		     
	    return cCadena2;
	}

	public static String recuMas(String cCadena)
	{
		String cCadena2 = cCadena;
	    cCadena2 = LibGen.sustiTexto(cCadena2,".MAS.","+");
		     
	    return cCadena2;
	}

	public static String sustiIntro(String cCadena)
	{
		String cCadena2 = cCadena;
	    // Only CRLF pairs are replaced; a lone "\n" or "\r" is left as it is.
	    cCadena2 = LibGen.sustiTexto(cCadena2,"\r\n",".INTRO.");
	    
	    return cCadena2;
	}

	public static String dameClase(final String cClase)
	{
	   String cResul = "";
	   
	   // An empty class gives only the hover handlers with last argument 0. Otherwise, the given
	   // text is prefixed and the handlers get 1 as their last argument.
	   if("".equals(cClase))
	   {
		   cResul = " onMouseOver='cambiarFondo(this, 1, 0)' onMouseOut='cambiarFondo(this, 0, 0)'";
	   }
	   else
	   {
	       cResul = cClase + " onMouseOver='cambiarFondo(this, 1, 1)' onMouseOut='cambiarFondo(this, 0, 1)'";
	   }
	   
	   return (cResul);
	}
	
	public static String ponAtajoEtiqueta(final String cEtiqueta, final String cAtajo)
	{
	    String respuesta = cEtiqueta;
	    int posicion = 0;
	    String enBotonAbreExiste      = "<u>";
	    String enBotonAbreNoExiste    = " [";
	    String enBotonCierraExiste    = "</u>";
	    String enBotonCierraNoExiste   = "]";
	    
	    // A blank shortcut returns the label unchanged.
	    if(cAtajo.trim().length() > 0)
	    {
	        // The position is searched in the translated label, first as written and then in its
	        // upper-case form. The upper-case search can only match when the shortcut itself is
	        // upper case, because cAtajo is not converted.
	        posicion = Oracle.traduce(cEtiqueta).indexOf(cAtajo);
	
	        if(posicion == -1) posicion = Oracle.traduce(cEtiqueta).toUpperCase().indexOf(cAtajo);
	
	        if(posicion > -1)
	        {
	        	// Only the single character at the match is underlined. When the translated text
	        	// matches at index 0, label "Guardar" with shortcut "G" gives "<u>G</u>uardar".
	        	respuesta = cEtiqueta.substring(0,posicion) + enBotonAbreExiste + cEtiqueta.substring(posicion, posicion+1) + enBotonCierraExiste + cEtiqueta.substring(posicion + 1);
	        }
	        else
	        {
	        	// When no match is found, the shortcut is appended in brackets, as in "Guardar
	        	// [X]".
	        	respuesta = cEtiqueta + enBotonAbreNoExiste + cAtajo + enBotonCierraNoExiste;
	        }
	    }
	   
	    return respuesta;
	}

	public static DatosUsuario[] validaFirma(final String cSist, final String firma) throws MensajeException
	{
	   Firmador oCert = null;
	   DatosUsuario[] oDatosFirma = null;

	   Configuracion oConfig = null;
	   String cVers = "";
	   
	   // Loading the bundle comes first, so a missing "Literales" bundle fails before the
	   // signature is read.
	   ResourceBundle literales = ResourceBundle.getBundle("Literales");

	   try
	   {
	      // Any failure to parse the signature or read its signers is rewrapped as
	      // MensajeException with the original message after a line break.
	      oCert = FirmadorFactory.getInstance(firma, 0);
	      oDatosFirma = oCert.getDatosFirmantes();
	   }
	   catch (Exception e)
	   {
	      throw new MensajeException("FirmadorFactory.getInstance\n" + e.getMessage());
	   }

	   try
	   {
	      oConfig = GestorConfiguraciones.getConfiguracion(cSist.toLowerCase() +  ".properties", UtilJava.class.getClassLoader());
	   }
	   catch (Exception e)
	   {
	      throw new MensajeException("GestorConfiguraciones.getConfiguracion\n" + e.getMessage());
	   }

	   // The version defaults to "1" when the property is absent. Any other value selects the
	   // single overall validity check in the else branch.
	   cVers = oConfig.getProperty("CertDigital.version", "1");
	  
	   if("1".equals(cVers)) //Se exige certificado FNMT y se comprueban caducidad y revocación según la configuración
	   {
	      try
	      {
	         if(!oCert.esCertificadoFNMT()) throw new MensajeException(literales.getString("m000265"));

	         // Expiry and revocation are checked only when their properties are exactly "S"; both
	         // default to "N".
	         String cCompCaducidad = oConfig.getProperty("CertDigital.caducidad", "N");           
	         if("S".equals(cCompCaducidad) && oCert.esCertificadoCaducado()) throw new MensajeException(literales.getString("m000255"));
	      
	         String cCompRevocacion = oConfig.getProperty("CertDigital.revocacion", "N");
	         // The revocation message uses the reason and date at index 0, with the date formatted
	         // by the default DateFormat.
	         if("S".equals(cCompRevocacion) && oCert.esCertificadoRevocado()) throw new MensajeException(literales.getString("m000260") + " " + oCert.getMotivoRevocacion(0) + "<br>" + literales.getString("m000261") + " " + DateFormat.getInstance().format(oCert.getFechaRevocacion(0)));
	      }
	      catch (ExcepcionCriptografica e)
	      {
	    	  throw new MensajeException(literales.getString("m000270"));
	      }
	   }
	   else //Se comprueba la validez completa del certificado.
	   {
	      try
	      {
	         // When the certificate is not valid, the message is chosen in order: expired, then
	         // revoked, then the generic key.
	         if(!oCert.esCertificadoValido())
	         {
	            if(oCert.esCertificadoCaducado()) throw new MensajeException(literales.getString("m000255"));
	            else if(oCert.esCertificadoRevocado()) throw new MensajeException(literales.getString("m000260") + " " + oCert.getMotivoRevocacion(0) + "<br>" + literales.getString("m000261") + " " + DateFormat.getInstance().format(oCert.getFechaRevocacion(0)));
	            else throw new MensajeException(literales.getString("m000265"));
	         }
	      }
	      catch (ExcepcionCriptografica e)
	      {
              // The cryptographic error text is appended after a "<br>" only when it is non-empty.
              String mens = e.getMessage();
              if(mens == null) mens = "";
              if(!"".equals(mens)) mens = "<br>" + mens;
              throw new MensajeException(literales.getString("m000270") + mens);
	      }
	   }

	   return oDatosFirma;
	}

	public static String quitarParURL(final String cURL, final String cNomPar)
	{
	    String cLocation1 = "";
	    String cLocation2 = "";
	
	    int nPos = 0;
	
	    cLocation1 = cURL;
	
	    // Only a parameter preceded by '&' is found, so one directly after '?' is left in place.
	    nPos = cLocation1.indexOf("&" + cNomPar + "=");
	    if(nPos != -1)
	    {
	        cLocation2 = cLocation1.substring(nPos);
	        cLocation1 = cLocation1.substring(0, nPos);
	
	        // The search starts after the leading '&', so it finds the separator of the next
	        // parameter. For "a?x=1&p=2&y=3" with "p", cLocation2 is "&p=2&y=3", the next '&' is
	        // at offset 3 of "p=2&y=3", and the result is "a?x=1&y=3". With no following
	        // parameter, everything from the match onward is dropped.
	        nPos = cLocation2.substring(1).indexOf("&");
	        if(nPos != -1)
	        {
	        	cLocation1 = cLocation1 + cLocation2.substring(nPos + 1);
	        }
	    }
	
	    return (cLocation1);
	}

	public static String ponEstilosIE(final RedEntorno miEntorno, final String cEstilosIE)
	{
	    String cResul = "";
	
	    // The stylesheet link is emitted only when the browser code is "E"; otherwise the result
	    // is "".
	    if (miEntorno.getNavegador().equals("E"))
	    {
			cResul =	"<link rel=\"stylesheet\" href=\"" + cEstilosIE + "\" type=\"text/css\">";
		}
	
	    return (cResul);
	}

	public static Conexion creaConexion(final String cSistema)
	{
	    Configuracion oConfig = null;
	    String urlbasedatos = "";
	    String usrbasedatos = "";
	    String pwdbasedatos = "";

	    Conexion oCnx = null;
	    
	    try
	    {
	        // Any exception while reading the configuration or opening the connection is discarded
	        // and null is returned, so callers must test for null.
	        oConfig = GestorConfiguraciones.getConfiguracion(cSistema.toLowerCase() + ".properties", UtilJava.class.getClassLoader());
	        urlbasedatos = oConfig.getProperty("url.jdbc");
	        usrbasedatos = oConfig.getProperty("usr.jdbc");
	        pwdbasedatos = oConfig.getProperty("pwd.jdbc");

	        oCnx = new Conexion(usrbasedatos, pwdbasedatos, urlbasedatos);
	    }
	    catch(Exception e)
	    {
	    }

	    return oCnx;
	}

	public static String damePropiedad(final String cSist, final String cNombre, final String defecto)
	{
		String cVal = "";
		Configuracion oConfig = null;

		try
		{
		    oConfig = GestorConfiguraciones.getConfiguracion(cSist.toLowerCase() + ".properties", UtilJava.class.getClassLoader());
		    // A missing key or any Throwable, including a missing file, falls back to the given
		    // default.
		    cVal = oConfig.getProperty(cNombre);
		    if(cVal == null) cVal = defecto;
		}  
		catch (Throwable e)
		{
			cVal = defecto;
		}

		return cVal;
	}

    public static String dameMime(String exten)
    {
        // Lower-casing and dropping one leading dot let ".PDF" and "pdf" both map to
        // "application/pdf". Any extension not in the list maps to "application/octet-stream".
        exten = exten.toLowerCase();
        if (exten.startsWith(".")) exten = exten.substring(1);

        if ("asf".equals(exten)) return "video/x-ms-asf";
        if ("avi".equals(exten)) return "video/x-msvideo";
        if ("bin".equals(exten)) return "application/octet-stream";
        if ("bmp".equals(exten)) return "image/bmp";
        if ("body".equals(exten)) return "text/html";
        if ("cer".equals(exten)) return "application/x-x509-ca-cert";
        if ("css".equals(exten)) return "text/css";
        if ("dib".equals(exten)) return "image/bmp";
        if ("doc".equals(exten)) return "application/msword";
        if ("xls".equals(exten)) return "application/excel";
        if ("dtd".equals(exten)) return "text/plain";
        if ("exe".equals(exten)) return "application/octet-stream";
        if ("gif".equals(exten)) return "image/gif";
        if ("htm".equals(exten)) return "text/html";
        if ("html".equals(exten)) return "text/html";
        if ("jar".equals(exten)) return "application/java-archive";
        if ("java".equals(exten)) return "text/plain";
        if ("jnlp".equals(exten)) return "application/x-java-jnlp-file";
        if ("jpe".equals(exten)) return "image/jpeg";
        if ("jpeg".equals(exten)) return "image/jpeg";
        if ("jpg".equals(exten)) return "image/jpeg";
        if ("js".equals(exten)) return "text/javascript";
        if ("m3u".equals(exten)) return "audio/x-mpegurl";
        if ("mid".equals(exten)) return "audio/x-midi";
        if ("midi".equals(exten)) return "audio/x-midi";
        if ("mov".equals(exten)) return "video/quicktime";
        if ("movie".equals(exten)) return "video/x-sgi-movie";
        if ("mp1".equals(exten)) return "audio/x-mpeg";
        if ("mp2".equals(exten)) return "audio/x-mpeg";
        if ("mp3".equals(exten)) return "audio/x-mpeg";
        if ("mpa".equals(exten)) return "audio/x-mpeg";
        if ("mpe".equals(exten)) return "video/mpeg";
        if ("mpeg".equals(exten)) return "video/mpeg";
        if ("mpg".equals(exten)) return "video/mpeg";
        if ("mpg".equals(exten)) return "video/mpeg";
        if ("mpv2".equals(exten)) return "video/mpeg2";
        if ("pbm".equals(exten)) return "image/x-portable-bitmap";
        if ("pct".equals(exten)) return "image/pict";
        if ("pdf".equals(exten)) return "application/pdf";
        if ("pgm".equals(exten)) return "image/x-portable-graymap";
        if ("pic".equals(exten)) return "image/pict";
        if ("pict".equals(exten)) return "image/pict";
        if ("png".equals(exten)) return "image/png";
        if ("pnt".equals(exten)) return "image/x-macpaint";
        if ("ppm".equals(exten)) return "image/x-portable-pixmap";
        if ("ps".equals(exten)) return "application/postscript";
        if ("psd".equals(exten)) return "image/x-photoshop";
        if ("qt".equals(exten)) return "video/quicktime";
        if ("qti".equals(exten)) return "image/x-quicktime";
        if ("qtif".equals(exten)) return "image/x-quicktime";
        if ("rgb".equals(exten)) return "image/x-rgb";
        if ("rm".equals(exten)) return "application/vnd.rn-realmedia";
        if ("rtf".equals(exten)) return "application/rtf";
        if ("smf".equals(exten)) return "audio/x-midi";
        if ("snd".equals(exten)) return "audio/basic";
        if ("sql".equals(exten)) return "text/plain";
        if ("src".equals(exten)) return "application/x-wais-source";
        if ("swf".equals(exten)) return "application/x-shockwave-flash";
        if ("tif".equals(exten)) return "image/tiff";
        if ("tiff".equals(exten)) return "image/tiff";
        if ("txt".equals(exten)) return "text/plain";
        if ("ulw".equals(exten)) return "audio/basic";
        if ("xbm".equals(exten)) return "image/x-xbitmap";
        if ("wav".equals(exten)) return "audio/x-wav";
        if ("wbmp".equals(exten)) return "image/vnd.wap.wbmp";
        if ("wrl".equals(exten)) return "x-world/x-vrml";
        if ("z".equals(exten)) return "application/x-compress";
        if ("zip".equals(exten)) return "application/zip";
        if ("xml".equals(exten)) return "text/xml";

        return "application/octet-stream";
    }
    
    public static String dameExtension(final String cArchivo)
    {
        String cExt = "";
        // The extension is taken after the last dot, so "a.tar.gz" gives "gz"; a name without a
        // dot gives "".
        int pos = cArchivo.lastIndexOf(".");
        
        if(pos != -1)
        {
            cExt = cArchivo.substring(pos+1);
        }
        
        return cExt;
    }

	public static String dameNombreSinExtension(final String cArchivo)
	{
		String cNombre = "";
		// The name is cut at the last dot, so "a.tar.gz" gives "a.tar". A name without a dot gives
		// "", not the name itself.
		int pos = cArchivo.lastIndexOf(".");

		if(pos != -1)
		{
			cNombre = cArchivo.substring(0, pos);
		}

		return cNombre;
	}

   public static void setResponseHTML(final RedEntorno miEntorno, final HttpServletResponse response)
   {
	   response.setHeader("Pragma", "No-cache");
	   response.setDateHeader("Expires", 0);
	   response.setHeader("Cache-Control", "no-cache");
	   response.setContentType("text/html");
	   // The charset is set after the content type, so the response ends up with both.
	   setResponseCharSet(miEntorno, response);
   }
   
   static void setResponseCharSet(final RedEntorno miEntorno, final HttpServletResponse response)
   {
	   String charset = miEntorno.getCharset();
	       
	   // An empty charset leaves the container's default encoding in place.
	   if (!"".equals(charset))
       {
           response.setCharacterEncoding(charset);
       }
   }

    public static String dimeNCE(String cDocumento)
    {
        String cNCE = "";

        String cCar1 = "";

        // A document of length 0 or 1 leaves cCar1 empty, which matches no branch and gives "".
        if(cDocumento.length() > 1)
        {
            cCar1 = cDocumento.substring(0, 1).toUpperCase();
        }

        // The category comes from the first character alone: digits and K, L or M give "N", the
        // listed letters give "C", and X, Y or Z give "E". For example, "X1234567L" gives "E". Any
        // other first character gives "".
        if("0".equals(cCar1) || "1".equals(cCar1) || "2".equals(cCar1) || "3".equals(cCar1) || "4".equals(cCar1) || "5".equals(cCar1) || "6".equals(cCar1) || "7".equals(cCar1) || "8".equals(cCar1) || "9".equals(cCar1) || "K".equals(cCar1) || "L".equals(cCar1) || "M".equals(cCar1))
        {
            cNCE = "N";
        }
        else if("A".equals(cCar1) || "B".equals(cCar1) || "C".equals(cCar1) || "D".equals(cCar1) || "E".equals(cCar1) || "F".equals(cCar1) || "G".equals(cCar1) || "H".equals(cCar1) || "J".equals(cCar1) || "N".equals(cCar1) || "P".equals(cCar1) || "Q".equals(cCar1) || "R".equals(cCar1) || "S".equals(cCar1) || "U".equals(cCar1) || "V".equals(cCar1) || "W".equals(cCar1))
        {
            cNCE = "C";
        }
        else if("X".equals(cCar1) || "Y".equals(cCar1) || "Z".equals(cCar1))
        {
            cNCE = "E";
        }

        return cNCE;
    }
    
    public static Logger getLog()
    {
        // Each call asks the factory for the logger named "RED"; no reference is cached here.
        return LoggerFactory.getLogger("RED");
    }
    
    public static String ponerCapaBloqueo(final RedEntorno miEntorno)
    {
    	String cTexto = "";
    	
    	// Joins the fragments with the platform line separator. The image path is the
    	// environment's image folder followed by cargando2.gif, and the span with id
    	// textoProcesando is emitted empty.
    	cTexto = Cadenas.concatenar(new String[] { 
    			"<div id='div_transparente' style='display:none'></div>"
    		 ,  System.getProperty("line.separator")
	         ,  "<div id='capaProcesando' style='visibility:hidden'>"
	         ,  System.getProperty("line.separator")
			 ,  "<table width='100%' height='100%' border='0' align='center' cellpadding='2' cellspacing='0'>"
			 ,  System.getProperty("line.separator")
			 ,  "<tr>"
			 ,  System.getProperty("line.separator")
			 ,  "<td>"
			 ,  System.getProperty("line.separator")
			 , "<table width='100%' border='0' align='center' cellpadding='2' cellspacing='0'>"
			 ,  System.getProperty("line.separator")
			 , "<tr>"
			 ,  System.getProperty("line.separator")
			 , "<td align='center' valign='middle'>"
		     , System.getProperty("line.separator")
		     , "<img src='" + miEntorno.getRutaImg() + "cargando2.gif' />"
			 ,  System.getProperty("line.separator")
			 , "</td>"
			 ,  System.getProperty("line.separator")
			 , "</tr>"
			 ,  System.getProperty("line.separator")
			 , "<tr>"
			 ,  System.getProperty("line.separator")
			 , "<td align='center'>"
			 ,  System.getProperty("line.separator")
			 , "<span id='textoProcesando'></span>"
			 ,  System.getProperty("line.separator")
			 , "</td>"
			 ,  System.getProperty("line.separator")
			 , "</tr>"
			 ,  System.getProperty("line.separator")
			 , "</table>"
			 ,  System.getProperty("line.separator")
			 , "</td>"
			 ,  System.getProperty("line.separator")
			 , "</tr>"
			 ,  System.getProperty("line.separator")
			 , "</table>"
	         ,  System.getProperty("line.separator")
	         , "</div>"
	         } );
    	
    	return cTexto;
    }
    
    public static String ponerCapaBloqueoBotonera()
    {
    	String cTexto = "";
    	
    	// Emits only the transparent div, with the same id that ponerCapaBloqueo uses.
    	cTexto = "<div id='div_transparente' style='display:none;'></div>";

    	return cTexto;
    }

    public static boolean vigente(final Conexion _cnx)
 	{
 		// The current date as YYYYMM is compared as an integer with a fixed threshold; at or above
 		// it, the method returns false. If the query fails, hoy returns its dotted default text,
 		// which parseInt rejects with NumberFormatException.
 		String cHoy = hoy("YYYYMM", _cnx);
 		if (Integer.parseInt(cHoy) >= 201210) return false;
 		return true;
 	}

    //Cojo el string html e intento quitar todas las etiquetas html
	//Si están delimitadas entre <> o entre <style> o <STYLE>
	public static String quitarHTML(String html)
	{
		if (html == null) return "";

		String cTagI = "<style>";
		String cTagF = "</style>";
		
		// Only a bare "<style>" tag without attributes matches, in any case; each pass drops the
		// first opening tag through the next closing tag after it.
		int posI = html.toUpperCase().indexOf(cTagI.toUpperCase());
		// When no opening tag is found, posI is -1, and indexOf treats a negative start as 0.
		int posF = html.toUpperCase().indexOf(cTagF.toUpperCase(), posI);

		while (posI != -1 && posF != -1)
		{
			html = html.substring(0, posI) + html.substring(posF+cTagF.length());
			posI = html.toUpperCase().indexOf(cTagI.toUpperCase());
			posF = html.toUpperCase().indexOf(cTagF.toUpperCase(), posI);
		}
		
		// The second pass copies the text between tags. For "a<b>c", "a" is appended, the tag is
		// skipped, the loop ends with no further '<', and "c" is appended after the loop, giving
		// "ac".
		StringBuffer ret = new StringBuffer(html.length());
		int start = 0;
		int beginTag = html.indexOf("<");
        int endTag = 0;
        // Text with no '<' is returned untrimmed, unlike every other path.
        if (beginTag == -1) return html;
        
        while (beginTag >= start)
        {
        	if (beginTag > 0)
        	{
        		ret.append(html.substring(start, beginTag));
        	}

        	endTag = html.indexOf(">", beginTag);
        	if (endTag > -1)
        	{
	            start = endTag + 1;
	            beginTag = html.indexOf("<", start);
        	}
        	else
        	{
	            // An unclosed '<' stops the scan, and the rest of the text, including that '<', is
	            // kept as it is.
	            ret.append(html.substring(beginTag));
	            break;
        	}
        }
        
        // Appends any text after the last closing '>'; endTag is -1 only when the unclosed case
        // has already appended the remainder.
        if (endTag > -1 && endTag+1 < html.length())
        {
            ret.append(html.substring(endTag + 1));
        }
        
        return ret.toString().trim();
	}

}
