/*
 * Handles the save of a work element's distribution-list entry submitted from a popup form. After
 * resolving the session, connection and locale, it builds a ListaDistribucionElementoTrabajo from
 * the request, applies the change only for action "M", and uses the same error and warning
 * handshake as the other forms. Errors, or warnings not yet acknowledged, forward back to the
 * form; otherwise it commits and closes the window. The connection is rolled back and closed
 * whenever processing gets past session setup.
 */
package red.anotacion;

import Telneno.Infra.SesionVirtual;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.ListaDistribucionElementoTrabajo;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

public class ListaDistribucionElementoTrabajoABMServlet extends HttpServlet {

	private static final long serialVersionUID = -1049347411346259347L;

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		SesionVirtual oSesion = null;
		Conexion oCnx = null;
		String cPagina = "listaDistribucionElementoTrabajo_Abm.jsp";
		ListaDistribucionElementoTrabajo oTabla = null;
		String cRutaApliRD = "";
		String cPaginaError ="";
		ResourceBundle rutas = null;
		ResourceBundle literales = null;
		RedEntorno miEntorno = null;
		// Default-locale bundles are needed before the session exists; on failure the paths stay
		// empty.
		try {
			rutas = ResourceBundle.getBundle("redProp");
			literales = ResourceBundle.getBundle("Literales");
			cRutaApliRD = rutas.getString("cRutaAnotaRD");
			cPaginaError = rutas.getString("cPaginaError");
		} catch (Exception e) {
		}
		try {
			oSesion = SesionVirtual.getSesion(request);
			// Without a session, control goes to the generic error page and the method returns
			// before any connection is opened.
			if (oSesion == null) {
				throw new MensajeException(literales.getString("m000000"));
			}
			oCnx = new Conexion(oSesion);
			miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");
			// Later messages use the user's locale taken from the session environment.
			literales = ResourceBundle.getBundle("Literales",miEntorno.getLocale());
		}
		catch(MensajeException oEx) {
			request.setAttribute("mensaje", MensajeException.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar","C");
	        RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
	        paginaError.forward(request,response);
	        return;
		}

		ErrorAviso oEr_Av = new ErrorAviso();
		String lesora = request.getParameter("wLesora");
		String legrus = request.getParameter("wLegrus");
		String lenume = request.getParameter("wLenume");
		String leorda = request.getParameter("wLeorda");
		String letipo = request.getParameter("wLetipo");
		String leiden = request.getParameter("wLeiden");
		String leacti = request.getParameter("wLeacti");
		// An absent wLeacti is passed to the constructor as an empty string.
		if (leacti == null) {
			leacti = "";
		}
		String cAccion = request.getParameter("wAccion");
		String cNumAvisosAnt = request.getParameter("nAvisos");
		String cAccionAnt = request.getParameter("wAccionAnt");
		try {
		int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
		// Warnings shown earlier count as acknowledged only when the repeated action matches the
		// previous one.
		if (cAccionAnt == null || !cAccionAnt.equals(cAccion)) {
			nAvisosAnt = 0;
		}
			oTabla = new ListaDistribucionElementoTrabajo(lesora,legrus,lenume,leorda,letipo,leiden,leacti,miEntorno.getLocale());
			// Only action "M" changes data; any other action skips the update but still commits
			// and closes the window.
			if ("M".equals(cAccion)) {
				oTabla.modificarClase(oCnx, oEr_Av);
			}
			if (!oEr_Av.getError().isEmpty()) {
				throw new MensajeException("ER_AV");	
			}
			int nAvisos = oEr_Av.getAviso().size();
			if (nAvisos != 0) {
				// The form is redisplayed until the warning count sent back equals the current
				// one, for example 1 then 1.
				if (nAvisosAnt != nAvisos) {
					throw new MensajeException("ER_AV");	
				}	
			}
			try {
				oCnx.hacerCommit();
			}
			catch(SQLException e) {
				// A commit failure is turned into a localized error and sent back to the form.
				throw new MensajeException(literales.getString("m000060"));
			}
			UtilJava.setResponseHTML(miEntorno, response);
			PrintWriter oPW = new PrintWriter(response.getOutputStream());
			oPW.println("<html>");
			oPW.println("<body>");
			oPW.println("<SCRIPT> top.close();</SCRIPT>");
			oPW.println("</body>");
			oPW.println("</html>");
			oPW.close();
		}
		catch(MensajeException oEx) {
			// The "ER_AV" marker means the messages are already collected; any other message
			// becomes an error.
			if (!"ER_AV".equals(MensajeException.getMensaje())) {
				oEr_Av.setError(MensajeException.getMensaje());
			}
			request.setAttribute("error",oEr_Av.getError());
			request.setAttribute("aviso",oEr_Av.getAviso());
			// The current action is returned as wAccionAnt for the next warning check.
			request.setAttribute("wAccionAnt",cAccion);
			request.setAttribute("accion",cAccion);
			request.setAttribute("modo","");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD+cPagina);
			paginaError.forward(request,response);
		}
		finally {
			try {
				// Rollback and close run on every path after setup, and their exceptions are
				// ignored.
				oCnx.hacerRollback();
			}
			catch(Exception e) {
			}
			try {
				oCnx.cerrarConexion();
			}
			catch(Exception e) {
			}
		}
	}

	public String getServletInfo() {
		return "red.anotacion.ListaDistribucionElementoTrabajoABMServlet Information";
	}
}
