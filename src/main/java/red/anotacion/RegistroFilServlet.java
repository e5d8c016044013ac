/*
 * Handles submission of a record filter form. It checks the virtual session, builds a
 * RegistroFiltro from the request parameters and validates it against a connection opened for that
 * session. On success it stores the filter in the session under the name the request gives and
 * returns a small HTML page whose script points the opener's body frame at the previous page and
 * closes the popup window. On errors, or on warnings the user has not yet seen, it forwards back
 * to the filter JSP with the error and warning lists. The connection is always rolled back and
 * closed at the end.
 */
package red.anotacion;

import Telneno.Infra.SesionVirtual;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.RedEntorno;
import org.sydaza.red.RegistroFiltro;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.LibGen;
import org.sydaza.red.infra.MensajeException;

/**
 * Control de registro de filtro
 */       
public class RegistroFilServlet extends HttpServlet {
	private static final long	serialVersionUID	= -2846740793244189382L;
	
	/**
	 * Only delegates to the superclass, so the config stays available to getServletContext.
	 */
	@Override	/* Inicializaciones generales (ServletConfig) */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/* Entrada al aplicativo */
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		SesionVirtual				oSesion;
        Conexion      				oCnx		= null;
		String                 		cPagina		= "registro_Fil.jsp";
		RegistroFiltro				oTabla		= null;
		String 						cRutaApli	= "";
		String 						cRutaApliRD	= "";
		String 						cPaginaError= "";
		ResourceBundle 				rutas  		= null;
		ResourceBundle 				literales	= null;
		RedEntorno		 			miEntorno	= null;
		
		try {
			// A failure while loading the bundles or keys is ignored, so the paths keep their
			// empty defaults.
			rutas 		= ResourceBundle.getBundle("redProp");
			literales	= ResourceBundle.getBundle("Literales");
			cRutaApli 	= rutas.getString("cRutaAnota");
			cRutaApliRD = rutas.getString("cRutaAnotaRD");
			cPaginaError= rutas.getString("cPaginaError");
		} catch (Exception ex) {}

		try {
			// With no virtual session, the m000000 literal becomes the message and the request
			// goes to the error page, with cerrar set to "C".
			oSesion = SesionVirtual.getSesion(request);
			if (oSesion==null) throw new MensajeException(literales.getString("m000000"));

		        oCnx = new Conexion(oSesion);
				miEntorno=(RedEntorno) oSesion.getAttribute("Entorno");
				// The literals are reloaded in the locale of the RedEntorno stored in the session
				// under "Entorno"; the same locale is later passed to the filter.
				literales = ResourceBundle.getBundle("Literales",miEntorno.getLocale());
			
		} catch (MensajeException oEx) {
			// The static message of MensajeException carries the text raised above.
			request.setAttribute("mensaje", MensajeException.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");		
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
			return;
		}

		// REQUEST

		ErrorAviso		oEr_Av = new ErrorAviso();
		String			cPaginaAnt 	= request.getParameter("wPaginaAnt");
		
		String			reejer		= request.getParameter("wReejer");
		String          origen 		= request.getParameter("wOrigen");
		// wOrigen picks the JSP that errors return to. For example, "8" selects
		// registroUOrganizativa_Fil.jsp and switches both paths to the consultation keys. "7"
		// keeps registro_Fil.jsp and the annotation error path, but sends the success redirect
		// under cRutaConsu. Any other value, or none, keeps registro_Fil.jsp and the annotation
		// paths.
		if ("5".equals(origen))	cPagina = "registroSinPatron_Fil.jsp";
		if ("6".equals(origen))	cPagina = "registroAtrasadas_Fil.jsp";
		if ("8".equals(origen))	cPagina = "registroUOrganizativa_Fil.jsp";
		if ("9".equals(origen))	cPagina = "registroUOrganizativa_Fil.jsp";
		if ("10".equals(origen))cPagina = "registroNumero_Fil.jsp";
		if ("7".equals(origen))	cRutaApli = rutas.getString("cRutaConsu");
		if ("8".equals(origen) || "9".equals(origen) || "10".equals(origen)) {
			cRutaApli = rutas.getString("cRutaConsu");
			cRutaApliRD = rutas.getString("cRutaConsuRD");
		}
		String          orden 		= request.getParameter("wOrden");
		String          estado 		= request.getParameter("wEstado");
       		// Every missing optional parameter becomes an empty string, so the filter never
       		// receives null for these fields.
       		if (estado==null) estado = "";
		String          relibr 		= request.getParameter("wRelibr");
       		if (relibr==null) relibr = "";
		String          renues 		= request.getParameter("wRenues");
       		if (renues==null) renues = "";
		String          represDD	= request.getParameter("wRepresDD");
       		if (represDD==null) represDD = "";
		String          represDH 	= request.getParameter("wRepresDH");
       		if (represDH==null) represDH = "";
		String          rereceDD 	= request.getParameter("wRereceDD");
       		if (rereceDD==null) rereceDD = "";
		String          rereceDH 	= request.getParameter("wRereceDH");
       		if (rereceDH==null) rereceDH = "";
		String          rendocA 	= request.getParameter("wRendocA");
       		if (rendocA==null) rendocA = "";
		String          rendocN 	= request.getParameter("wRendocN");
       		if (rendocN==null) rendocN = "";
		String			rendoc		= "";
		// The document number is built only when rendocA is non-empty. rendocA is sized to 4 and
		// rendocN to 7 with LibGen.rellenaIzq and "0", then the two are joined. If rendocA is
		// empty, rendocN is dropped even when it is given.
		if (!"".equals(rendocA)) rendoc = LibGen.rellenaIzq(rendocA,4,"0") + LibGen.rellenaIzq(rendocN,7,"0");
		
		String          retran 		= request.getParameter("wRetran");
       		if (retran==null) retran = "";
		String          retire 		= request.getParameter("wRetire");
       		if (retire==null) retire = "";
		String          resure 		= request.getParameter("wResure");
       		if (resure==null) resure = "";
		String          selectT 	= request.getParameter("wSelectT");
       		if (selectT==null) selectT = "";
		String          rexcot 		= request.getParameter("wRexcot");
       		if (rexcot==null) rexcot = "";
		String          ntnoto 		= request.getParameter("wNtnoto");
       		if (ntnoto==null) ntnoto = "";
		String          selectUO 	= request.getParameter("wSelectUO");
       		if (selectUO==null) selectUO = "";
		String          reversO 	= request.getParameter("wReversO");
       		if (reversO==null) reversO = "";
		String          reouor 		= request.getParameter("wReouor");
       		if (reouor==null) reouor = "";
		String          selectUD 	= request.getParameter("wSelectUD");
       		if (selectUD==null) selectUD = "";
		String          reversD 	= request.getParameter("wReversD");
       		if (reversD==null) reversD = "";
		String          reduor 		= request.getParameter("wReduor");
       		if (reduor==null) reduor = "";
		String          reasun 		= request.getParameter("wReasun");
       		if (reasun==null) reasun = "";
		String          reipro 		= request.getParameter("wReipro");
       		if (reipro==null) reipro = "";
		String          reicar 		= request.getParameter("wReicar");
       		if (reicar==null) reicar = "";
		String          regrus 		= request.getParameter("wRegrus");
       		if (regrus==null) regrus = "";
		String          reusua 		= request.getParameter("wReusua");
       		if (reusua==null) reusua = "";
		String          refecoD 	= request.getParameter("wRefecoD");
       		if (refecoD==null) refecoD = "";
		String          refecoH 	= request.getParameter("wRefecoH");
       		if (refecoH==null) refecoH = "";
		String			reavurD		= request.getParameter("wReavurD");
       		if (reavurD==null) reavurD = "";
		String			reavurH		= request.getParameter("wReavurH");
       		if (reavurH==null) reavurH = "";
		String          selectD 	= request.getParameter("wSelectD");
       		if (selectD==null) selectD = "";
		String          adtido 		= request.getParameter("wAdtido");
       		if (adtido==null) adtido = "";
		String          adfedoD 	= request.getParameter("wAdfedoD");
       		if (adfedoD==null) adfedoD = "";
		String          adfedoH 	= request.getParameter("wAdfedoH");
       		if (adfedoH==null) adfedoH = "";
		String          adtitu 		= request.getParameter("wAdtitu");
       		if (adtitu==null) adtitu = "";
		String          acuse 		= request.getParameter("wAcuse");
       		if (acuse==null) acuse = "";
		String          reauor 		= request.getParameter("wReauor");
       		if (reauor==null) reauor = "";
		String          contes 		= request.getParameter("wContes");
       		if (contes==null) contes = "";
		String          reatra 		= request.getParameter("wReatra");
       		if (reatra==null) reatra = "";
		// True only for the exact text "true"; any other value or absence gives false.
		boolean			lPriva		= "true".equals(request.getParameter("priva"))?true:false;
		String          reejerN 	= request.getParameter("wReejerN");
       		if (reejerN==null) reejerN = "";
		
		String			cModo		= request.getParameter("modo");
       		if (cModo==null) cModo = "";
		
		String          readmi = request.getParameter("wReadmi");
       		// Unlike the other fields, a missing wReadmi defaults to "T" rather than an empty
       		// string.
       		if (readmi==null) readmi = "T";
		String			nombreFiltro = request.getParameter("nombreFiltro");
		String			altoMarcoSfl = request.getParameter("altoMarcoSfl");
			if (altoMarcoSfl == null) altoMarcoSfl = "";
		
		// This is the warning count the caller has already shown. It must parse as an int;
		// otherwise NumberFormatException leaves the method, and only the finally block runs.
		String			cNumAvisosAnt = request.getParameter("nAvisos");

		try {
			int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);

			oTabla = new RegistroFiltro(origen, orden, estado, relibr, renues, represDD, represDH, rereceDD, rereceDH, rendoc, retran, retire, resure, 
					selectT, rexcot, ntnoto, selectUO, reversO, reouor, selectUD, reversD, reduor, reasun, 
					reipro, reicar, regrus, reusua, refecoD, refecoH, selectD, adtido, adfedoD, adfedoH, 
					adtitu, acuse, reauor, contes, reatra, lPriva, reejerN, reavurD, reavurH, miEntorno.getLocale());
			oTabla.setReadmi(readmi);
			// Validation fills oEr_Av. Any error throws the "ER_AV" sentinel, so the lists already
			// collected are what get shown.
			oTabla.validaFiltro(miEntorno, oCnx, oEr_Av);			
			if (!oEr_Av.getError().isEmpty()) throw new MensajeException("ER_AV");
			int nAvisos = oEr_Av.getAviso().size();
			// Warnings block the submit only when their count differs from the one sent back. For
			// example, a first submit with nAvisos=0 that yields 2 warnings is returned for
			// display, while a resubmit sending nAvisos=2 that again yields 2 warnings is
			// accepted.
			if (nAvisos != 0 ) {
			    if (nAvisosAnt != nAvisos) throw new MensajeException("ER_AV");
			}
			
			// Response headers are set before the body is written.
			UtilJava.setResponseHTML(miEntorno,response);
			// cachea la instancia de la clase en el objeto sesion con un nombre especial
			oSesion.setAttribute(nombreFiltro,oTabla);

			PrintWriter oPW = new PrintWriter(response.getOutputStream());
			oPW.println ("<html>");
			oPW.println ("<body>");
			oPW.println ("<script>");
			String cLoc = "";
			// The target frame depends on getApeven: "E" reaches frameCuerpo through the opener's
			// parent, and anything else reaches it through the opener's top "contenido" frame.
			if (miEntorno.getApeven().equals("E")) {
				cLoc = "top.opener.parent.frames['frameCuerpo'].location.href = '";
			} else {
				cLoc = "top.opener.top.frames['contenido'].frames['frameCuerpo'].location.href = '";				
			}
			// Every value is placed inside a single-quoted JavaScript string, so each one goes
			// through escapaJs. For example, reejer "a'b" is written as a\'b. The query parameters
			// are appended with "&" to the encoded URL.
			oPW.println (cLoc + escapaJs(SesionVirtual.encodeURL(request, response, cRutaApli + cPaginaAnt)) + "&reejer=" + escapaJs(reejer) + "&primera=N&altoMarco=" + escapaJs(altoMarcoSfl) + "&modo=" + escapaJs(cModo) + "';");				
			// The popup closes only after the opener's frame has been told to navigate.
			oPW.println ("top.close();");
			oPW.println ("</script>");
			oPW.println ("</body>");
			oPW.println ("</html>");
			oPW.close();	
			
			}
			catch (MensajeException e) {
				// "ER_AV" means the messages are already in oEr_Av. Any other message is added as
				// a new error.
				if (!"ER_AV".equals(MensajeException.getMensaje()))	oEr_Av.setError(MensajeException.getMensaje());
				request.setAttribute("error",oEr_Av.getError());
				request.setAttribute("aviso",oEr_Av.getAviso());
				request.setAttribute("wNtnoto",oTabla.getNtnoto());
				request.setAttribute("modo","");


		        // Forwards back to the filter JSP chosen by wOrigen under the RD path, with modo
		        // cleared.
		        RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD + cPagina);
		        paginaError.forward(request, response);
			} finally {
				// Nothing in this method commits, so a rollback runs before the close. Failures in
				// either step are ignored, so the close is still attempted after a failed
				// rollback.
				try { oCnx.hacerRollback(); } catch (Exception e) {}
				try { oCnx.cerrarConexion(); } catch (Exception e) {}
			}
		
	}

	/* Escapa un texto para incluirlo dentro de una cadena JavaScript entre comillas simples */
	private static String escapaJs(String texto) {
		// A null value becomes the bare text null inside the quoted string.
		if (texto == null) return "null";
		StringBuilder sb = new StringBuilder(texto.length());
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"':  sb.append("\\\""); break;
				// Angle brackets become hex escapes, so a value containing "</script>" cannot end
				// the script block early.
				case '<':  sb.append("\\x3c"); break;
				case '>':  sb.append("\\x3e"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				default:   sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns a fixed descriptive string for the container.
	 */
	public String getServletInfo() {
		return "red.anotacion.RegistroFilServlet Information";
	}
}
