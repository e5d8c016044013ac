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

public class RegistroLibroLANServlet extends HttpServlet {
	private static final long serialVersionUID = 1827110891845082086L;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		SesionVirtual oSesion = null;
		Conexion oCnx = null;

		String cPagina = "registroLibro_Lan.jsp";
		String cServletImp = "RegistroLisServlet";
		Listado oTabla = null;
		String cTipo = "libro";
		String cRutaApliRD = "";
		String cPaginaError = "";

		ResourceBundle rutas = null;
		ResourceBundle literales= null;
		RedEntorno miEntorno = null;

		// Obtenemos la ruta a la carpeta de la aplicación RegDocLAN de la propiedades
		rutas = ResourceBundle.getBundle("redProp");
		// Recogemos literales de interfaz en el fichero de idioma correspondiente
		literales=ResourceBundle.getBundle("Literales");

		// Carpeta de las páginas de RegDocLAN
		cRutaApliRD = rutas.getString("cRutaListaRD");
		// Página de error
		cPaginaError=rutas.getString("cPaginaError");

		try {
			// Obtiene los datos de sesión y conexión
			oSesion = SesionVirtual.getSesion(request);
			if (oSesion == null) {
				throw new MensajeException(literales.getString("m000000"));
			}
			oCnx = new Conexion(oSesion);
			miEntorno = (RedEntorno) oSesion.getAttribute("Entorno");

		} catch (MensajeException oEx) {
			// Sesión no establecida o error al recuperar la sesión. 
			// Pagina de error y salimos
			request.setAttribute("mensaje", MensajeException.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
			return;
		}

		// Leemos parámetros de búsqueda
		ErrorAviso oEr_Av = new ErrorAviso();
		String relibr = request.getParameter("wRelibr");
		String retire = request.getParameter("wRetire");
		// Absent filters become empty strings; wRelibr, wRepresD and wRepresH may stay null.
		if (retire == null)
			retire = "";
		String resure = request.getParameter("wResure");
		if (resure == null)
			resure = "";
		String represD = request.getParameter("wRepresD");
		String represH = request.getParameter("wRepresH");

		// Comprobamos si es la primera vez o se ha corregido algún valor.
		String cConta = request.getParameter("wConta");
		String cNumAvisosAnt = request.getParameter("nAvisos");

		try {
			// nAvisos must be present and numeric, or parseInt throws NumberFormatException.
			int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
			// Only an empty wConta validates and counts; an absent wConta skips straight to the
			// listing.
			if ("".equals(cConta)) {
				
				oTabla = new Listado(retire, resure, represD, represH,miEntorno.getLocale());
				
				// Valida búsqueda del libro
				oTabla.validaLibro(relibr, miEntorno, oCnx, oEr_Av);
				
				// Hay errores que no son avisos --> volvemos a la página
				if (!oEr_Av.getError().isEmpty()) {
					// ER_AV marks messages already held in oEr_Av, so the catch leaves the error
					// list as it is.
					throw new MensajeException("ER_AV");
				} else { 
					// Errores tipo aviso => comprobar si el usuario ha corregido o no se ha suprimido ninguno
					int nAvisos = oEr_Av.getAviso().size();
					// Warnings stop the request only when their count differs from the nAvisos the
					// page sent back; the same count means the user resubmitted without changing
					// them.
					if (nAvisos != 0 && nAvisosAnt != nAvisos) {
						throw new MensajeException("ER_AV");
					}
				}
				cConta=Registro.leeContaLibro(miEntorno, relibr, retire, resure, represD, represH, oCnx);
				
				// An empty message is thrown on success too, so the page is shown again carrying
				// the count in wConta; the listing runs only on a later request where wConta is
				// non-empty.
				throw new MensajeException("");
			}

			// Parametros del servlet que realiza el listado
			request.setAttribute("tipo", cTipo);
			RequestDispatcher pagina = getServletContext().getRequestDispatcher(cRutaApliRD + cServletImp);
			pagina.forward(request, response);

		} catch (MensajeException e) {
			// Error (no aviso) --> mostramos válido tanto si salimos por error
			// o por excepción vacia tras encontrar todo bien y
			// cerramos conexion y salimos
			if (!"ER_AV".equals(MensajeException.getMensaje())) {
				oEr_Av.setError(MensajeException.getMensaje());
			}
			request.setAttribute("error", oEr_Av.getError());
			request.setAttribute("aviso", oEr_Av.getAviso());
			request.setAttribute("modo", "");
			request.setAttribute("wConta", cConta);
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD + cPagina);
			paginaError.forward(request, response);
		} finally {
			// Runs after either forward returns; the connection is always rolled back before
			// closing, and failures here are ignored.
			try {
				try {
					oCnx.hacerRollback();
				} finally {
					oCnx.cerrarConexion();
				}
			} catch (SQLException | MensajeException oE2) {
				;
			}
		}
	}

	public String getServletInfo() {
		return "red.listados.RegistroLibroLANServlet Information";
	}
}
