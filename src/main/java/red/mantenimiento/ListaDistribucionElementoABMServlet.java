package red.mantenimiento;

import Telneno.Infra.SesionVirtual;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.ListaDistribucionElemento;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

public class ListaDistribucionElementoABMServlet extends HttpServlet {

	private static final long serialVersionUID = -5991503130162798917L;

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
		String cPagina = "listaDistribucionElemento_Abm.jsp";
		ListaDistribucionElemento oTabla = null;
		String cRutaApli = "", cRutaApliRD = "", cPaginaError = "";
		ResourceBundle rutas = null, literales = null;
		RedEntorno miEntorno = null;
		// Obtiene las rutas del archivo de properties
		try {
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
		// The group comes from the session environment, not the request.
		String legrus = miEntorno.getUggrus();// parametro entorno
		String lenume = request.getParameter("wLenume");
		String leorda = request.getParameter("wLeorda");
		String letipo = request.getParameter("wLetipo");
		String leiden = request.getParameter("wLeiden");
		String tondni = request.getParameter("wTondni");
		// Optional fields arrive as empty strings instead of null, so the element class always
		// gets a value.
		if (tondni == null)
			tondni = "";
		String ntnoto = request.getParameter("wNtnoto");
		if (ntnoto == null)
			ntnoto = "";
		String leacti = request.getParameter("wLeacti");
		if (leacti == null)
			leacti = "";
		// administracion
		String cAccion = request.getParameter("wAccion");
		// avisos
		String cNumAvisosAnt = request.getParameter("nAvisos");
		String cAccionAnt = request.getParameter("wAccionAnt");
		// Warning confirmation: nAvisos is the number of warnings the form last showed. If the
		// action changed, it is reset to 0, so the new warnings must be confirmed again.

		// se invoca la clase
		try {
			int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
			if (!(cAccionAnt.equals(cAccion)))
				nAvisosAnt = 0;

			oTabla = new ListaDistribucionElemento(legrus, lenume, leorda, letipo, leiden, tondni, ntnoto, leacti, miEntorno.getLocale());

			if ("A".equals(cAccion))
				oTabla.insertarClase(miEntorno, oCnx, oEr_Av);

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
				// Warnings block the commit until the same action is resubmitted with the same
				// count. For example, 3 warnings against a prior count of 0 show the form again. A
				// resubmit with nAvisos=3 commits.
				if (nAvisosAnt != nAvisos)
					throw new MensajeException("ER_AV"); // avisos aun no confirmados
			}
			try {
				oCnx.hacerCommit();
			} catch (SQLException oEx) {
				// The literals are reloaded with the user's locale for the commit failure message.
				literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());
				throw new MensajeException(literales.getString("m000060"));
			}
			// Se borra la cache por si el explorador tiene el bflow desactivado
			UtilJava.setResponseHTML(miEntorno, response);
			// el jsp se refresca solo cuando estamos dando el alta pasando los argumentos necesarios para rellenar
			// los campos no modificables
			if ("A".equals(cAccion)) {
				// los parametros se codifican para que no rompan la URL ni el script
				String legrusUrl = legrus == null ? null : URLEncoder.encode(legrus, "UTF-8");
				// A null parameter stays null here, and the concatenation below writes it as the
				// text null.
				String lenumeUrl = lenume == null ? null : URLEncoder.encode(lenume, "UTF-8");
				PrintWriter oPW = new PrintWriter(response.getOutputStream());
				oPW.println("<html>");
				oPW.println("<body>");
				oPW.println("<script>");
				// The group and list number are passed so the reloaded insert form keeps the same
				// list in its fixed fields.
				oPW.println("location.href='" + SesionVirtual.encodeURL(request, response, cRutaApli + cPagina) + "&accion=A&legrus=" + legrusUrl + "&lenume=" + lenumeUrl + "&modo='");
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
			// it discards partial changes. Failures are ignored so they do not replace the
			// response already sent.
			try {
				oCnx.hacerRollback();
			} catch (SQLException oError) {
			}
			try {
				oCnx.cerrarConexion();
			} catch (MensajeException oError) {
			}
		}
	}

	/** Returns a short description of the servlet. */
	public String getServletInfo() {
		return "red.mantenimiento.ListaDistribucionELementoABMServlet Information";
	}
}
