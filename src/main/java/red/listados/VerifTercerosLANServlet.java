/*
 * Validates the parameters of the third-party verification listing and either counts its records
 * or hands the request on to the print servlet, depending on wConta. With wConta empty, it
 * validates through Listado, counts records through Registro and always returns to the form page
 * with errors, warnings and the count. With wConta set, it forwards to VerifTercerosLisServlet.
 * Both paths share one Conexion, which is rolled back and closed at the end.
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

/**
 *
 * Servlet que valida los datos del listado de verificacion de terceros y lo envia a impresion
 */
public class VerifTercerosLANServlet extends HttpServlet {

	private static final long serialVersionUID = 8479107500552138599L;

	/**
	 * Init
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/**
	 * Valida los parametros del listado y obtiene el numero de registros o redirige a la impresion
	 */
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		SesionVirtual oSesion = null;
		Conexion oCnx = null;
		String cPagina = "verifTerceros_Lan.jsp";
		String cServletImp = "VerifTercerosLisServlet";
		Listado oTabla = null;
		String cRutaApliRD = "";
		String cPaginaError = "";

		ResourceBundle rutas = null;
		ResourceBundle literales = null;
		RedEntorno miEntorno = null;

		rutas = ResourceBundle.getBundle("redProp");
		literales = ResourceBundle.getBundle("Literales");

		cRutaApliRD = rutas.getString("cRutaListaRD");
		cPaginaError = rutas.getString("cPaginaError");

		try {
			oSesion = SesionVirtual.getSesion(request);
			// With no session, the error page is shown with cerrar set to C, before any connection
			// is opened.
			if (oSesion == null) 
				throw new MensajeException (literales.getString("m000000"));
			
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
		// Parametros del listado
		String revers    = request.getParameter("wRevers");
		String select    = request.getParameter("wSelect");
		String reuorg    = request.getParameter("wReuorg");
		String reipro    = request.getParameter("wReipro");  if (reipro == null) reipro="";
		String reicar    = request.getParameter("wReicar");  if (reicar == null) reicar="";
		String represD   = request.getParameter("wRepresD");
		String represH   = request.getParameter("wRepresH");

		String cConta     = request.getParameter("wConta");
		String cNumAvisosAnt = request.getParameter("nAvisos");	                    // Numero de avisos
		int nAvisosAnt;

		try {
			// nAvisos must hold an integer. Otherwise NumberFormatException escapes the
			// MensajeException handler, though the connection is still closed.
			nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
			// Only an empty wConta starts the count phase. A null or filled value falls through to
			// the print forward.
			if ("".equals (cConta) ) {
				oTabla = new Listado("E","E",represD,represH,miEntorno.getLocale());                                // Tipo de vista...
				oTabla.validaVerifTerceros(revers,reuorg,reipro,reicar,miEntorno,oCnx,oEr_Av) ;  // Validaciones

				//Hay error...
				if (!oEr_Av.getError().isEmpty()) throw new MensajeException("ER_AV");

				//Hay avisos, pero no coinciden...
				int nAvisos = oEr_Av.getAviso().size();
				// Warnings block the request only when their count differs from the count the page
				// already showed. For example, if the page sent 2 and validation finds 2, the
				// request goes on; if it finds 3, the form returns. Zero warnings always pass.
				if (nAvisos != 0 && nAvisosAnt != nAvisos ) 
					throw new MensajeException("ER_AV");
				
				cConta    = Registro.leeContaVerifTerceros(miEntorno,revers,select,reuorg,reipro,reicar,represD,represH,oCnx);
			
				// The empty message reuses the catch path, so the form comes back with the new
				// count in wConta.
				throw new MensajeException("");
			}

			// The same request, with its parameters, reaches the print servlet.
			RequestDispatcher pagina = getServletContext().getRequestDispatcher(cRutaApliRD+cServletImp);
			pagina.forward(request, response);
		} catch (MensajeException e) {
			// The message is read through the static getMensaje. ER_AV means the errors and
			// warnings are already in oEr_Av.
			if (!"ER_AV".equals(MensajeException.getMensaje()))  // Es un error sin avisos...
				oEr_Av.setError(MensajeException.getMensaje());

			request.setAttribute("error",oEr_Av.getError());
			request.setAttribute("aviso",oEr_Av.getAviso());
			request.setAttribute("modo","");
			request.setAttribute("wConta",cConta);			
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD+cPagina);
			paginaError.forward(request, response);

		} finally {
			// Rollback runs before close, and the nested finally still closes the connection if
			// rollback fails. Failures of either are ignored.
			try {
				try {
					oCnx.hacerRollback();
				} finally {
					oCnx.cerrarConexion();
				}
			} catch (SQLException e) {}
			  catch (MensajeException e) {}
		}
	}

	public String getServletInfo() {
		return "red.listados.VerifTercerosLANServlet Information";
	}
}
