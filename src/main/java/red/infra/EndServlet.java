/*
 * Ends the user's session and forwards to paginaBlanco.jsp under the cRutaInfraRD path.
 * CargadorServlet dispatches here when the exit option S is chosen without CAS.
 */
package red.infra;

import Telneno.Infra.SesionVirtual;

import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Se responsabiliza de destruir la sesión y redirigir a una página blanca.
 */

public class EndServlet extends HttpServlet {

	private static final long serialVersionUID = 1486125034020068472L;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	} // De init

	@SuppressWarnings("deprecation")
	@Override
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		try {
			// The session is invalidated before the forward, so the blank page is served with no
			// session left.
			SesionVirtual.invalidate(request);
			ResourceBundle rutas = ResourceBundle.getBundle("redProp");
			String cPaginaRD = rutas.getString("cRutaInfraRD") + "paginaBlanco.jsp";
			request.setAttribute("cerrar", "C");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaRD);
			paginaError.forward(request, response);
		} catch (Exception e) {
			// Any failure, including a missing redProp bundle or key, reaches the container as a
			// ServletException.
			throw new ServletException(e);
		}
	}

	@Override
	public String getServletInfo() {
		return "red.infra.EndServlet Information";
	}

}
