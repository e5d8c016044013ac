/*
 * Saves new notes for one register entry, commits them, and answers with a page that closes the
 * browser window. The session and connection are set up first, and if that fails the request goes
 * to the general error page. Errors collected by `Registro.modificarClaseNotas` in an `ErrorAviso`
 * stop the save. Warnings stop it only until the user sends the same action again, having already
 * seen the same number of warnings. Any `MensajeException` sends the user back to the edit JSP
 * with the errors and warnings, and the `finally` block always rolls back and then closes the
 * connection.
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
import org.sydaza.red.Registro;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

/**
 * Servlet encargado realizar la modificacion de la Clase y Notas de un
 * registro.
 */
public class RegistroNotasABMServlet extends HttpServlet {

	private static final long serialVersionUID = -3054553282312998283L;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/**
	 * Overrides `service`, so every HTTP method (GET, POST and the rest) takes this same path.
	 */
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		SesionVirtual oSesion = null;
		Conexion oCnx = null;
		String cPagina = "registroNotas_Abm.jsp";
		Registro oTabla = null;
		String cRutaApliRD = "";
		String cPaginaError = "";
		ResourceBundle rutas = null;
		ResourceBundle literales = null;
		RedEntorno miEntorno = null;

		try {
			// Failures while loading the bundles are swallowed, so a missing key leaves
			// `cRutaAnotaRD` or `cPaginaError` as an empty path.
			rutas = ResourceBundle.getBundle("redProp");
			literales = ResourceBundle.getBundle("Literales");
			cRutaApliRD = rutas.getString("cRutaAnotaRD");
			cPaginaError = rutas.getString("cPaginaError");
		} catch (Exception oAny) {
		}
		try {
			oSesion = SesionVirtual.getSesion(request);
			if (oSesion == null)
				throw new MensajeException(literales.getString("m000000"));
			oCnx = new Conexion(oSesion);
			miEntorno = (RedEntorno) oSesion.getAttribute("Entorno");
			// Reloads the literals in the user's locale, so later messages such as the commit
			// failure text come in the session language.
			literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());
		} catch (MensajeException oEx) {
			request.setAttribute("mensaje", oEx.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
			return;
		}

		// Iniciar variables
		ErrorAviso oEr_Av = new ErrorAviso();
		String retire = request.getParameter("wRetire");
		String resure = request.getParameter("wResure");
		// The observations field is named per entry: `wRetire` "E" with `wResure` "12" makes the
		// code read the parameter `wReobse` + "E12".
		String anota = retire + resure;
		String reapua = request.getParameter("wReapua");
		if (reapua == null)
			reapua = "";
		String reobse = request.getParameter("wReobse" + anota);
		String cAccion = request.getParameter("wAccion");
		String cNumAvisosAnt = request.getParameter("nAvisos");
		String cAccionAnt = request.getParameter("wAccionAnt");
		try {
		// `nAvisos` must be a whole number, because a `NumberFormatException` is not caught by the
		// `MensajeException` handler below.
		int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
		// A warning count from an earlier submit only counts when that submit used the same
		// action; otherwise it is reset to 0, so the warnings are shown again.
		if (cAccionAnt == null || cAccionAnt.equals(cAccion) == false) {
			nAvisosAnt = 0;
		}
			oTabla = new Registro(miEntorno.getLocale());
			oTabla.setReapua(reapua);
			oTabla.setReobse(reobse);

			// Only action "M" changes data; any other action goes straight on to commit and close
			// the window.
			if ("M".equals(cAccion)) {
				oTabla.modificarClaseNotas(miEntorno, oCnx, oEr_Av);
			}

			if (oEr_Av.getError().isEmpty() == false) {
				// "ER_AV" is a marker meaning the messages are already held in `oEr_Av`, so it
				// must not be added as error text itself.
				throw new MensajeException("ER_AV");
			}

			int nAvisos = oEr_Av.getAviso().size();
			// Example: the first submit raises 2 warnings against `nAvisosAnt` 0 and the form is
			// shown again. The form then sends back `nAvisos` 2 and `wAccionAnt` "M", so an
			// identical second submit with 2 warnings goes on to commit. A different warning count
			// shows the form again.
			if (nAvisos != 0) {
				if (nAvisosAnt != nAvisos)
					throw new MensajeException("ER_AV");
			}

			// Grabar los cambios
			try {
				// The commit happens before any output, so a failed commit can still forward to
				// the edit page with a message.
				oCnx.hacerCommit();
			} catch (SQLException ceSQL) {
				throw new MensajeException(literales.getString("m000060"));
			}

			// Cerrar ventana
			UtilJava.setResponseHTML(miEntorno, response);
			// The response is a minimal HTML page whose script closes the top window.
			PrintWriter oPW = new PrintWriter(response.getOutputStream());
			oPW.println("<html>");
			oPW.println("<body>");
			oPW.println("<script> top.close();</script>");
			oPW.println("</body>");
			oPW.println("</html>");
			oPW.close();

		} catch (MensajeException oEx) {
			if ("ER_AV".equals(oEx.getMensaje()) == false)
				oEr_Av.setError(oEx.getMensaje());
			request.setAttribute("error", oEr_Av.getError());
			request.setAttribute("aviso", oEr_Av.getAviso());
			// Echoing the action as `wAccionAnt` lets the next submit be matched against this one
			// in the warning check.
			request.setAttribute("wAccionAnt", cAccion);
			request.setAttribute("accion", cAccion);
			request.setAttribute("modo", "");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD + cPagina);
			paginaError.forward(request, response);
		} finally {
			try {
				// This rollback runs on every path: after a successful commit nothing is pending,
				// and on an error it discards what `modificarClaseNotas` changed.
				oCnx.hacerRollback();
			} catch (Exception oAny) {
			}
			try {
				oCnx.cerrarConexion();
			} catch (Exception oAny) {
			}
		}

	}

	/**
	 * Returns a short description of the servlet.
	 */
	public String getServletInfo() {
		return "red.anotacion.RegistroNotasABMServlet Information";
	}
}
