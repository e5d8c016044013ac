/*
 * Handles the save of an interested party's organisational-unit record submitted from a popup
 * form. It opens a database connection for the user's session, builds a UOrganica from the request
 * parameters and asks it to apply the change, collecting errors and warnings in an ErrorAviso.
 * Errors always send the form back. Warnings send it back until the user resubmits the same action
 * having seen the same number of them. On success it commits and returns a page that closes the
 * window; the connection is rolled back and closed on every path past session setup.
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

import org.sydaza.red.RedEntorno;
import org.sydaza.red.UOrganica;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

public class InteresadoEOABMServlet extends HttpServlet {

	private static final long serialVersionUID = -4528429950296933862L;

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		SesionVirtual oSesion = null;
		Conexion oCnx = null;
		String cPagina ="interesadoEO_Abm.jsp";
		UOrganica oTabla = null;
		String cRutaApliRD = "";
		String cPaginaError ="";
		ResourceBundle rutas = null;
		ResourceBundle literales = null;
		RedEntorno miEntorno = null;
		// Bundles are loaded in the default locale first so the missing-session message can be
		// read before the user's locale is known; if loading fails, the paths stay empty strings.
		try {
			rutas = ResourceBundle.getBundle("redProp");
			literales = ResourceBundle.getBundle("Literales");
			cRutaApliRD = rutas.getString("cRutaAnotaRD");
			cPaginaError = rutas.getString("cPaginaError");
		} catch (Exception e) {
		}
		try {
			oSesion = SesionVirtual.getSesion(request);
			if (oSesion == null) {
				throw new MensajeException(literales.getString("m000000"));
			}
			oCnx = new Conexion(oSesion);
			miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");
			// Once the session's environment is known, the literals are reloaded in the user's
			// locale for later messages.
			literales = ResourceBundle.getBundle("Literales",miEntorno.getLocale());
		}
		catch(MensajeException oEx) {
			// The generic error page receives the message, an empty entity and the close flag "C".
			request.setAttribute("mensaje", MensajeException.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar","C");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
	        paginaError.forward(request,response);
	        return;
		}

		ErrorAviso oEr_Av = new ErrorAviso();
		String eovers = request.getParameter("wEovers");
		String eouorg = request.getParameter("wEouorg");
		String eonoeo = request.getParameter("wEonoeo");
		String eonoea = request.getParameter("wEonoea");
		String eouord = request.getParameter("wEouord");
		String eoobde = request.getParameter("wEoobde");
		String eoobso = request.getParameter("wEoobso");
		String eocodp = request.getParameter("wEocodp");
		String eoidpd = request.getParameter("wEoidpd");
		String pdpais = request.getParameter("wPdpais");
		String pdpobl = request.getParameter("wPdpobl");
		String pddire = request.getParameter("wPddire");
		String eotele = request.getParameter("wEotele");
		String eonfax = request.getParameter("wEonfax");
		String eocoin = request.getParameter("wEocoin");
		String eocoex = request.getParameter("wEocoex");
		String eohora = request.getParameter("wEohora");
		String eoobse = request.getParameter("wEoobse");
		String eoreco = request.getParameter("wEoreco");
		String cAccion = request.getParameter("wAccion");
		String cNumAvisosAnt = request.getParameter("nAvisos");
		String cAccionAnt = request.getParameter("wAccionAnt");
		try {
		int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
		// A warning count from the previous round only counts as acknowledged when the same action
		// is being repeated.
		if (cAccionAnt == null || !cAccionAnt.equals(cAccion)) {
			nAvisosAnt = 0;
		}
			oTabla = new UOrganica(eovers,eouorg,eonoeo,eonoea,eouord,eoobde,eoobso,eoidpd
					,pdpais,pdpobl,pddire,eocodp,eotele,eonfax,eocoin,eocoex,eohora,eoobse,eoreco
					,miEntorno.getLocale());
			// Problems are recorded in oEr_Av rather than thrown, so they are checked right after
			// the call.
			oTabla.modificarClaseInteresado(miEntorno, oCnx, oEr_Av);
			if (!oEr_Av.getError().isEmpty()) {
				// "ER_AV" marks that the messages are already in oEr_Av, so the handler adds
				// nothing.
				throw new MensajeException("ER_AV");
			}
			int nAvisos = oEr_Av.getAviso().size();
			// For example, with 2 warnings on a first submit (nAvisos 0), the form is redisplayed;
			// resubmitting the same action with nAvisos 2 matches, and the change is committed.
			if (nAvisos != 0) {
				if (nAvisosAnt != nAvisos) {
					throw new MensajeException("ER_AV");
				}
			}
			try {
				oCnx.hacerCommit();
			}
			catch(SQLException e) {
				// A failed commit becomes a localized user message and is handled like any other
				// error.
				throw new MensajeException(literales.getString("m000060"));
			}
			UtilJava.setResponseHTML(miEntorno, response);
			PrintWriter oPW = new PrintWriter(response.getOutputStream());
			oPW.println("<html>");
			oPW.println("<body>");
			// The successful response is only a script that closes the top-level window.
			oPW.println("<script> top.close();</script>");
			oPW.println("</body>");
			oPW.println("</html>");
			oPW.close();
		}
		catch(MensajeException oEx) {
			// Only a real message is added as an error; the marker itself is not shown.
			if (!"ER_AV".equals(MensajeException.getMensaje())) {
				oEr_Av.setError(MensajeException.getMensaje());
			}

			request.setAttribute("error",oEr_Av.getError());
			request.setAttribute("aviso",oEr_Av.getAviso());
			// Echoing the action back as wAccionAnt lets the next submission prove it is repeating
			// the same action.
			request.setAttribute("wAccionAnt",cAccion);
			request.setAttribute("accion",cAccion);
			request.setAttribute("modo","");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD+cPagina);
			paginaError.forward(request,response);
		}
		finally {
			try {
				// Rollback runs even after a successful commit, and failures of rollback or close
				// are ignored so they cannot replace the response already sent.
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
		return "red.anotacion.InteresadoEOABMServlet Information";
	}
}
