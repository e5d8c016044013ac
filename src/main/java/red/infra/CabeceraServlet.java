/*
 * Builds the header frame's option list and forwards to cabecera.jsp, passing sist along. With a
 * session, it fetches the child functions of "*" for the Entorno's group through a connection it
 * closes itself, and makes each one a label plus a CargadorServlet link. It ends the list with an
 * exit option and hands the rows to the JSP as the request attribute opciones.
 */
package red.infra;

import Telneno.Infra.SesionVirtual;

import java.io.IOException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.GrupoFuncion;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.infra.Conexion;

/**
 * Pinta el marco cabecera.
 */
public class CabeceraServlet extends HttpServlet {

	private static final long serialVersionUID = -4363195797673873835L;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	} // Del init

	@Override
	public void service(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		String[][] opciones = null;
		String cPagina = "";
		String cSist = "";
		ResourceBundle rutas = null;
		ResourceBundle literales = null;
		RedEntorno miEntorno = null;
		String cRutaInfra = "";
		Conexion oCnx = null;
		GrupoFuncion miGrupoFuncion = null;
		Vector<String> vFunci = new Vector<String>();
		String aux = "";
		StringTokenizer tokenizer = null;
		String fufunc = "";

		try {
			cSist = request.getParameter("sist");
			rutas = ResourceBundle.getBundle("redProp");
			cPagina = rutas.getString("cRutaInfraRD") + "cabecera.jsp?sist="
					+ cSist;

			SesionVirtual oSesion = SesionVirtual.getSesion(request);

			if (oSesion != null) {
				cRutaInfra = rutas.getString("cRutaInfra");
				// One row is enough when the user has no group, because it holds only the exit
				// option.
				opciones = new String[1][2];
				miEntorno = (RedEntorno) oSesion.getAttribute("Entorno");

				literales = ResourceBundle.getBundle("Literales", miEntorno
						.getLocale());
				int j = 0;
				if (! "".equals(miEntorno.getUggrus())) {
					try {
						oCnx = new Conexion(oSesion);
						miGrupoFuncion = new GrupoFuncion(miEntorno.getUggrus(),
								miEntorno.getLocale());
						vFunci = miGrupoFuncion.dameFuncionesHijas("*", oCnx);
						// The extra row is kept for the exit option written after the loop.
						opciones = new String[vFunci.size() + 1][2];
						for (j = 0; j < vFunci.size(); j++) {
							aux = vFunci.elementAt(j);
							tokenizer = new StringTokenizer(aux, "|");
							// The first |-separated token is the function code, used both as the
							// label key in Literales and as the opcion value.
							fufunc = tokenizer.nextToken("|");
							opciones[j][0] = literales.getString(fufunc);
							opciones[j][1] = SesionVirtual.encodeURL(request,
									response, cRutaInfra + "CargadorServlet")
									+ "&opcion=" + fufunc;
						}
					} catch (Exception excc) {
					} finally {
						try {
							oCnx.cerrarConexion();
						} catch (Exception ign) {
						}
					}

				}
				// Última opción: salir
				opciones[j][0] = literales.getString("f09");
				// Here j is the row after the functions. With 3 functions, rows 0 to 2 hold them
				// and row 3 gets opcion=S, which CargadorServlet handles as the exit. With no
				// group, j is still 0.
				opciones[j][1] = SesionVirtual.encodeURL(request, response,
						cRutaInfra + "CargadorServlet")
						+ "&opcion=S";
				request.setAttribute("opciones", opciones);

			} // Del if, si hay sesion

			RequestDispatcher pagina = getServletContext()
					.getRequestDispatcher(cPagina);
			pagina.forward(request, response);
		} catch (Exception e) {
			throw new ServletException(e);
		}

	}

}
