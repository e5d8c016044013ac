package red.mantenimiento;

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

import org.sydaza.red.ListaDistribucion;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

public class ListaDistribucionABMServlet extends HttpServlet {

	private static final long serialVersionUID = 8541099539502631161L;

	/**
	 * Initializes the servlet.
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/**
	 * Processes requests for both HTTP <code>GET</code> and <code>POST</code> methods.
	 *
	 * @param request
	 * @param response
	 *
	 * @throws ServletException
	 * @throws IOException
	 */
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// SE DECLARAN VARIABLES DE CLASES
		SesionVirtual oSesion = null;
		Conexion oCnx = null;
		String cPagina = "listaDistribucion_Abm.jsp";
		ListaDistribucion oTabla = null;
		String cRutaApli = "", cRutaApliRD = "", cPaginaError = "";
		ResourceBundle rutas = null, literales = null;
		RedEntorno miEntorno = null;
		// Obtiene las rutas del archivo de properties
		try {
			// The bundles use the default locale, and any failure is swallowed, leaving the routes
			// as empty strings.
			rutas = ResourceBundle.getBundle("redProp");
			literales = ResourceBundle.getBundle("Literales");
			cRutaApli = rutas.getString("cRutaMante");
			cRutaApliRD = rutas.getString("cRutaManteRD");
			cPaginaError = rutas.getString("cPaginaError");
		} catch (Exception oError) {
		}

		// A missing session, or a failure opening the connection, forwards to the general error
		// page and returns before the try/finally, so that path never reaches the rollback and
		// close below.
		try {
			oSesion = SesionVirtual.getSesion(request);
			if (oSesion == null)
				throw new MensajeException(literales.getString("m000000"));

			oCnx = new Conexion(oSesion);
			miEntorno = (org.sydaza.red.RedEntorno) oSesion.getAttribute("Entorno");
		} catch (MensajeException oEx) {
			request.setAttribute("mensaje", MensajeException.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
			return;
		}
		// SE DECLARAN VARIABLES DE LA PETICION DEL JSP
		ErrorAviso oEr_Av = new ErrorAviso();
		// The group comes from the session environment, not the request, so it is the user's own
		// group.
		String ldgrus = miEntorno.getUggrus();// parametro entorno
		String ldnume = request.getParameter("wLdnume");
		String ldnold = request.getParameter("wLdnold");
		String ldtipo = request.getParameter("wLdtipo");
		// administracion
		String cAccion = request.getParameter("wAccion");
		// avisos
		String cNumAvisosAnt = request.getParameter("nAvisos");
		String cAccionAnt = request.getParameter("wAccionAnt");

		// se invoca la clase
		try {
			// Warning confirmation: nAvisos is the number of warnings the form last showed. If the
			// action changed since then, that count no longer applies and is reset to 0.
			int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
			if (!(cAccionAnt.equals(cAccion)))
				nAvisosAnt = 0;

			// Only A, M and B run an operation. Any other action reaches the commit with nothing
			// done and closes the window.
			oTabla = new ListaDistribucion(ldgrus, ldnume, ldnold, ldtipo, miEntorno.getLocale());

			if ("A".equals(cAccion))
				oTabla.insertarClase(oCnx, oEr_Av);

			if ("M".equals(cAccion))
				oTabla.modificarClase(oCnx, oEr_Av);

			if ("B".equals(cAccion))
				oTabla.borrarClase(oCnx, oEr_Av);
			// Any error aborts before the commit, and the finally block discards the work.
			if (!oEr_Av.getError().isEmpty())
				throw new MensajeException("ER_AV");// hay errores
			int nAvisos = oEr_Av.getAviso().size();
			// si hay avisos
			if (nAvisos != 0) {
				// Warnings block the commit until the user resubmits the same action with the same
				// count. For example, the first submit gives 2 warnings against a prior count of
				// 0, so the form is shown again. The resubmit carries nAvisos=2, so it commits.
				if (nAvisosAnt != nAvisos)
					throw new MensajeException("ER_AV"); // avisos aun no confirmados
			}
			try {
				oCnx.hacerCommit();
			} catch (SQLException oEx) {
				// The literals are reloaded with the user's locale, so the commit failure is
				// reported in the user's language.
				literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());
				throw new MensajeException(literales.getString("m000060"));
			}
			// Se borra la cache por si el explorador tiene el bflow desactivado
			UtilJava.setResponseHTML(miEntorno, response);
			// el jsp se refresca solo cuando estamos dando el alta pasando los argumentos necesarios para rellenar
			// los campos no modificables
			if ("A".equals(cAccion)) {
				// After an insert, the form is reloaded empty so another entry can be added. After
				// M or B the window is closed.
				PrintWriter oPW = new PrintWriter(response.getOutputStream());
				oPW.println("<html>");
				oPW.println("<body>");
				oPW.println("<script>");
				oPW.println("location.href='" + SesionVirtual.encodeURL(request, response, cRutaApli + cPagina) + "&accion=A&modo='");
				oPW.println("</script>");
				oPW.println("</body>");
				oPW.println("</html>");
				oPW.close();
			} // la pagina se cierra con baja o modificacion ya que no dejan nada que modificar
			else {
				PrintWriter oPW = new PrintWriter(response.getOutputStream());
				oPW.println("<html>");
				oPW.println("<body>");
				oPW.println("<script> top.close();</script>");
				oPW.println("</body>");
				oPW.println("</html>");
				oPW.close();
			}

		} catch (MensajeException oEx) {
			// ER_AV marks that the errors or warnings are already in oEr_Av. Any other message is
			// a new error text.
			if (!("ER_AV".equals(MensajeException.getMensaje()))) // si es un error
				oEr_Av.setError(MensajeException.getMensaje());

			request.setAttribute("error", oEr_Av.getError());// se pasan los errores/avisos al jsp
			request.setAttribute("aviso", oEr_Av.getAviso());

			// This goes back as wAccionAnt so the next submit can tell whether the action changed.
			request.setAttribute("wAccionAnt", cAccion);
			request.setAttribute("accion", cAccion);// se pasa la accion
			request.setAttribute("modo", "");

			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD + cPagina);
			paginaError.forward(request, response);

		} finally {
			// This always runs. After a commit the rollback has nothing to undo. On the error path
			// it discards partial changes. Failures here are ignored so they do not replace the
			// response already sent.
			try {
				try {
					oCnx.hacerRollback();
				} finally {
					oCnx.cerrarConexion();
				}
			} catch (SQLException | MensajeException oError) {
			}
		}
	}

	/** Returns a short description of the servlet. */
	public String getServletInfo() {
		return "red.mantenimiento.ListaDistribucionABMServlet Information";
	}
}
