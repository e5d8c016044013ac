/*
 * Handles the submission of an organisational-unit filter popup. It opens the session and
 * connection, then has UOrganica validate the filter. If there are no errors, and any warnings
 * were already shown, it writes a small page whose script sends a frame of the opener window to
 * the previous page with every filter value in the query string, then closes the popup. Otherwise
 * it forwards back to the requesting page or to the error page. The connection is rolled back and
 * closed in finally.
 */
package red.mantenimiento;

import Telneno.Infra.SesionVirtual;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.RedEntorno;
import org.sydaza.red.UOrganica;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;




public class UOrganicaFilServlet extends HttpServlet {
	private static final long serialVersionUID = -8353850231331605846L;



	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}


	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		SesionVirtual oSesion = null;
		Conexion oCnx = null;
		UOrganica oTabla = null;
		String cPaginaError = "";
		ResourceBundle rutas = null;
		ResourceBundle literales = null;
		RedEntorno miEntorno = null;
		
		
		// Any missing bundle or key is swallowed, which leaves cPaginaError empty and possibly
		// literales null.
		try {
			rutas = ResourceBundle.getBundle("redProp");
			literales = ResourceBundle.getBundle("Literales");
			cPaginaError = rutas.getString("cPaginaError");
			
		} catch (Exception e) {
		}
		
		
		// With no session, literal m000000 goes to the error page with cerrar "C". The method then
		// returns before the main try, so its finally is not reached.
		try {
			oSesion = SesionVirtual.getSesion(request);
			if (oSesion == null ) {
					throw new MensajeException(literales.getString("m000000"));
			}
			oCnx = new Conexion(oSesion);
			
			miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");

		} catch(MensajeException oEx) {
			request.setAttribute("mensaje", MensajeException.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
			return;
		}
		
		
		
		
		ErrorAviso oEr_Av = new ErrorAviso();
		
		// wPaginaAnt is where the opener frame is sent on success; wPaginaRD is where the form
		// returns to on errors or new warnings.
		String cPaginaAnt = request.getParameter("wPaginaAnt");
		String cPagina = request.getParameter("wPaginaRD");
		String ordena  = request.getParameter("wOrdena");
		String crite = request.getParameter("wCrite");
			if (crite == null) crite = "";
		String situar = request.getParameter("wSituar");
			if (situar == null) situar = "";
		String pdpais = request.getParameter("wPdpais");
			if (pdpais == null) pdpais = "";
		String pdpobl = request.getParameter("wPdpobl");
			if (pdpobl == null) pdpobl = "";
		String eonoeo = request.getParameter("wEonoeo");
			if (eonoeo == null) eonoeo = "";
		String pddire = request.getParameter("wPddire");
			if (pddire == null) pddire = "";
		String eouorg = request.getParameter("wEouorg");
			if (eouorg == null) eouorg = "";
		String eovers = request.getParameter("wEovers");
		
		String soloCabe = request.getParameter("wSoloCabe");
			if (soloCabe == null) soloCabe = "";
		String soloActi = request.getParameter("wSoloActi");
			if (soloActi == null) soloActi = "";
		String soloNoGENES = request.getParameter("wSoloNoGENES");
			if (soloNoGENES == null) soloNoGENES = "";
	
		String cSelec1 = request.getParameter("wSelec1");
		String cSelec2 = request.getParameter("wSelec2");
		String cSelec3 = request.getParameter("wSelec3");
		
		String cModo  = request.getParameter("modo");
			if (cModo == null) cModo = "";
		
		String altoMarcoSfl = request.getParameter("altoMarcoSfl");
			if (altoMarcoSfl == null) altoMarcoSfl = "";
		
	    String cNumAvisosAnt	= request.getParameter("nAvisos");  
		

		// nAvisos is how many warnings the user already saw for this filter.
		try {
			int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
			oTabla = new UOrganica(eovers, miEntorno.getLocale());
		
			oTabla.validaFiltro (miEntorno, oCnx, oEr_Av);
		
		
			// Any error blocks the redirect. Warnings block it only when their count differs from
			// what was shown before: 2 shown and 2 now lets it continue, while 2 shown and 3 now
			// sends the form back.
			if (!oEr_Av.getError().isEmpty()) {
					throw new MensajeException("ER_AV");
			}
			
		    int nAvisos = oEr_Av.getAviso().size();
		    if (nAvisos != 0) {
		    	if (nAvisosAnt != nAvisos) {
					throw new MensajeException("ER_AV");
		    	}
		    }
			
			
		  
		    // Absolute and protocol-relative targets are refused with 400 before they can be
		    // written into the script.
		    if (!esRutaLocal(cPaginaAnt)) {
		    	response.sendError(HttpServletResponse.SC_BAD_REQUEST);
		    	return;
		    }
		    UtilJava.setResponseHTML(miEntorno, response);
			PrintWriter oPW = new PrintWriter (response.getOutputStream());
		    
		   
		    oPW.println("<html>");
		    oPW.println("<body>");
		    oPW.println("<script>");
		    String cLoc = "" ;
		    // Apeven "E" reaches frameCuerpo through the opener's parent; any other value reaches
		    // it through the contenido frame of the opener's top window.
		    if (miEntorno.getApeven().equals("E")) {
		    		cLoc = "top.opener.parent.frames['frameCuerpo'].location.href='";
		    } else {
		    	  cLoc = "top.opener.top.frames['contenido'].frames['frameCuerpo'].location.href = '";
		    }
		    
		    
		    
		    // encodeURL adds the session to the path, and the free-text filters go through
		    // cambiaValorEnURL. The whole URL is then passed through escaparJs so it fits inside
		    // the single-quoted script string.
		    oPW.println(cLoc + escaparJs(
		    		SesionVirtual.encodeURL(request, response, cPaginaAnt) + 
		    		"&ordena="+ordena+"&crite="+crite+
		    		"&situar="+ UtilJava.cambiaValorEnURL(situar)+
		    		"&pdpais="+ UtilJava.cambiaValorEnURL(pdpais)+
		    		"&pdpobl="+ UtilJava.cambiaValorEnURL(pdpobl)+
		    		"&filtroN="+ UtilJava.cambiaValorEnURL(eonoeo)+
		    		"&filtroD="+ UtilJava.cambiaValorEnURL(pddire)+
		    		"&filtroC="+ UtilJava.cambiaValorEnURL(eouorg)+
		    		"&selec1=" + cSelec1 +
		    		"&selec2=" + cSelec2 +
		    		"&selec3=" + cSelec3 +
		    		"&eovers="+eovers+ "&soloCabe=" + soloCabe + "&soloActi=" + soloActi + "&soloNoGENES=" + soloNoGENES +
		    		"&primera=X" + "&altoMarco=" + altoMarcoSfl + "&modo=" + cModo) + "';");
		    		
		   oPW.println("top.close();");
		   oPW.println("</script>");
		   oPW.println("</body>");
		   oPW.println("</html>");
		   oPW.close();
	
	  
	} catch(MensajeException e) {
		// "ER_AV" marks that the errors are already in oEr_Av; any other message is added to them
		// as a new error.
		if (!"ER_AV".equals(MensajeException.getMensaje())) {
			oEr_Av.setError(MensajeException.getMensaje());
		}
		
		request.setAttribute("error", oEr_Av.getError());
		request.setAttribute("aviso",oEr_Av.getAviso());
		
		request.setAttribute("modo", "");
		
		// The requested page is used only if esPaginaInterna accepts it; otherwise the configured
		// error page is used.
		RequestDispatcher paginaError = getServletContext().getRequestDispatcher(
				esPaginaInterna(cPagina) ? cPagina : cPaginaError);
		paginaError.forward(request, response);
		
		return;

	} finally {
		// Each step swallows its own failure, including the case where oCnx is null.
		try { oCnx.hacerRollback(); } catch (Exception e) {}
		try { oCnx.cerrarConexion(); } catch (Exception e) {}
	} 

}

	public String getServletInfo() {
		return "red.mantenimiento.UOrganicaFilServlet Information";
	}

	/**
	 * Strips control characters and spaces and turns backslashes into slashes before testing. The
	 * path must not start with "//" or a scheme: " java\tscript:x" becomes "javascript:x" and is
	 * refused, while "/red/lista.jsp?a=1" is accepted.
	 */
	private static boolean esRutaLocal(String s) {
		if (s == null) return false;
		String t = s.replaceAll("[\\x00-\\x20]", "").replace('\\', '/');
		return !t.startsWith("//") && !t.matches("^[A-Za-z][A-Za-z0-9+.\\-]*:.*");
	}

	/**
	 * The check is case-insensitive: "/web-inf/a.jsp" is uppercased, contains WEB-INF, and is
	 * refused. The path must also start with "/" and contain no ".." or backslash.
	 */
	private static boolean esPaginaInterna(String p) {
		if (p == null || !p.startsWith("/")) return false;
		String t = p.toUpperCase(Locale.ROOT);
		return !t.contains("..") && !t.contains("\\") && !t.contains("WEB-INF") && !t.contains("META-INF");
	}

	private static String escaparJs(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&'
					|| c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}


}
