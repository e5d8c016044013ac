/*
 * Runs a two-pass search for user records. A request with an empty wConta validates the user
 * filter, counts the matches and shows the form again with that count. A request with any other
 * wConta forwards to the shared listing servlet with tipo set to usuario. The session provides the
 * connection and RedEntorno, and the connection is rolled back and closed after either pass.
 */
package red.listados;

import Telneno.Infra.SesionVirtual;

import java.io.IOException;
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
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

import red.Listado;

public class RegistroUsuarioLANServlet extends HttpServlet {

	private static final long serialVersionUID = 2789682257542708905L;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	@Override
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		SesionVirtual oSesion = null;
		Conexion oCnx = null;

		// Form page and listing servlet are both resolved under cRutaListaRD; cTipo reaches the
		// listing servlet as the tipo attribute.
		String cPagina = "registroUsuario_Lan.jsp";
		String cServletImp = "RegistroLisServlet";
		String cRutaApliRD = "";
		String cPaginaError = "";
		String cTipo = "usuario";

		ResourceBundle rutas = null;
		ResourceBundle literales = null;
		RedEntorno miEntorno = null;

		Listado oTabla = null;

		rutas = java.util.ResourceBundle.getBundle("redProp");
		literales = java.util.ResourceBundle.getBundle("Literales");

		cRutaApliRD = rutas.getString("cRutaListaRD");
		cPaginaError = rutas.getString("cPaginaError");

		try {
			oSesion = Telneno.Infra.SesionVirtual.getSesion(request);
			if (oSesion == null) {
				throw new MensajeException(literales.getString("m000000"));
			}
			oCnx = new Conexion(oSesion);
			miEntorno = (RedEntorno) oSesion.getAttribute("Entorno");
		} catch (MensajeException oEx) {
			request.setAttribute("mensaje", MensajeException.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
			return;
		}
		ErrorAviso oEr_Av = new ErrorAviso();

		// reusua is the only user-specific filter and stays null when the parameter is absent.
		String reusua = request.getParameter("wReusua");

		String retire = request.getParameter("wRetire");
		if (retire == null)
			retire = "";
		String resure = request.getParameter("wResure");
		if (resure == null)
			resure = "";

		String represD = request.getParameter("wRepresD");
		String represH = request.getParameter("wRepresH");

		String cConta = request.getParameter("wConta");
		String cNumAvisosAnt = request.getParameter("nAvisos");

		try {
			// nAvisos must be integer text, or parseInt throws.
			int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
			// Without a count yet, validate and count, then return to the form; otherwise go to the listing
			if ("".equals(cConta)) {
				// Listado carries only retire, resure and the represD/represH range; the user
				// filter goes separately to validaUsuario.
				oTabla = new Listado(retire, resure, represD, represH, miEntorno.getLocale());
				oTabla.validaUsuario(reusua, miEntorno, oCnx, oEr_Av);
				if (!oEr_Av.getError().isEmpty()) {
					throw new MensajeException("ER_AV");
				}
				int nAvisos = oEr_Av.getAviso().size();
				// The form returns once with fresh warnings. For example, one warning with
				// nAvisos=0 sends the form back, while a request sending nAvisos=1 continues to
				// leeContaUsuario.
				if (nAvisos != 0 && nAvisosAnt != nAvisos) {
					throw new MensajeException("ER_AV");
				}
				cConta = Registro.leeContaUsuario(miEntorno, reusua, retire, resure, represD,
						represH, oCnx);
				// The empty message is the success path: the catch block shows the form again with
				// cConta set.
				throw new MensajeException("");
			} else {
				// Taken for any non-empty wConta, and also when wConta is absent, since
				// "".equals(null) is false.
				request.setAttribute("tipo", cTipo);
				RequestDispatcher pagina = getServletContext()
						.getRequestDispatcher(cRutaApliRD + cServletImp);
				pagina.forward(request, response);
			}
		} catch (MensajeException e) {
			// Only the ER_AV marker skips setError; every other message, the empty one included,
			// is passed to it.
			if (!("ER_AV".toString().equals(MensajeException.getMensaje()))) {
				oEr_Av.setError(MensajeException.getMensaje());
			}
			request.setAttribute("error", oEr_Av.getError());
			request.setAttribute("aviso", oEr_Av.getAviso());
			request.setAttribute("modo", "");
			request.setAttribute("wConta", cConta);
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD + cPagina);
			paginaError.forward(request, response);
		} finally {
			// Rollback then close, with close guaranteed by the inner finally. Both failures are
			// swallowed so an earlier exception is not replaced.
			try {
				try {
					oCnx.hacerRollback();
				} finally {
					oCnx.cerrarConexion();
				}
			} catch (SQLException | MensajeException e1) {
			}
		}
	}

	@Override
	public String getServletInfo() {
		return "red.listados.RegistroUsuarioLANServlet Information";
	}
}
