/*
 * Handles a procedimiento listing request in two passes over one form. While wConta is empty, it
 * checks the filter fields with Listado.validaProcedimiento. It then either redisplays
 * registroProcedimiento_Lan.jsp with the errors and warnings, or with the count from
 * Registro.leeContaProcedimiento placed in wConta. Once wConta holds a value, the request is
 * forwarded with tipo "procedimiento" to RegistroLisServlet under the configured listing path. A
 * missing session goes to the configured error page before any Conexion is made. After that point,
 * the finally block rolls the Conexion back and closes it on every exit.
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

public class RegistroProcedimientoLANServlet extends HttpServlet {
	private static final long serialVersionUID = -5426252781827135878L;

	/**
	 * Initializes the servlet.
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/**
	 * Processes requests for all HTTP methods.
	 *
	 * @param request  servlet request
	 * @param response servlet response
	 */
	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		SesionVirtual sesion = null;
		Conexion conexion = null;
		String nombrePagina = "registroProcedimiento_Lan.jsp";
		String nombreServlet = "RegistroLisServlet";
		Listado tabla = null;
		ResourceBundle literales;
		ResourceBundle rutas;
		String tipo = "procedimiento";
		String rutaAplicacion = "";
		String paginaError = "";
		rutas = null;
		literales = null;
		RedEntorno miEntorno = null;
		try {
			 // The bundles and path keys are read inside a catch-all. If any of them is missing,
			 // the exception is dropped and rutaAplicacion and paginaError keep their empty
			 // defaults.
			 rutas = ResourceBundle.getBundle("redProp");
			 literales = ResourceBundle.getBundle("Literales");
			rutaAplicacion = rutas.getString("cRutaListaRD");
			 paginaError = rutas.getString("cPaginaError");
		} catch (Exception e) {
		}

		try {

			sesion = SesionVirtual.getSesion(request);
			if (sesion == null)
				throw new MensajeException(literales.getString("m000000"));
			conexion = new Conexion(sesion);
			miEntorno = (RedEntorno) sesion.getAttribute("Entorno");
		} catch (MensajeException ex) {
			// The message comes from the static MensajeException.getMensaje, not from ex. The
			// error page also receives an empty entidad and cerrar "C".
			request.setAttribute("mensaje", MensajeException.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");
			RequestDispatcher dispatcherError = getServletContext()
					.getRequestDispatcher(paginaError);
			dispatcherError.forward(request, response);
			return;
		} // catch
		
		ErrorAviso errAviso = new ErrorAviso();
		
		String reipro = request.getParameter("wReipro");
		String retire = request.getParameter("wRetire");
		if(retire==null) retire="";
		String resure = request.getParameter("wResure");
		if(resure==null)resure="";
		String represD = request.getParameter("wRepresD");
		String represH = request.getParameter("wRepresH");
		String conta = request.getParameter("wConta");

		String textoAvisosAnt = request.getParameter("nAvisos");
				
		try {
			// nAvisos is the warning count the form last showed. A missing or non-numeric value
			// throws NumberFormatException, which is not caught here, but the finally block still
			// releases the connection.
			int avisosAnt = Integer.parseInt(textoAvisosAnt);
			// Only an empty wConta runs validation and counting. Any other value, including a
			// missing parameter (null), forwards to the listing.
			if ("".equals(conta)) {
				tabla = new Listado(retire,resure,represD,represH,miEntorno.getLocale());
				tabla.validaProcedimiento(reipro, miEntorno, conexion, errAviso);
				if (!errAviso.getError().isEmpty()) {
					throw new MensajeException("ER_AV");
				}
				int numAvisos = errAviso.getAviso().size();
				// Warnings stop the request unless their number matches nAvisos. With 2 warnings,
				// nAvisos 0 redisplays the page, while nAvisos 2 goes on to the count.
				if( numAvisos!=0 && avisosAnt!=numAvisos ) {
					throw new MensajeException("ER_AV");
				}
				conta = Registro.leeContaProcedimiento(miEntorno,reipro,retire,resure,represD,represH,conexion);
				// The empty message routes through the catch block so the form is shown again with
				// the new count in wConta.
				throw new MensajeException("");
			} else {
				request.setAttribute("tipo", tipo);
				RequestDispatcher pagina = getServletContext()
						.getRequestDispatcher(
								rutaAplicacion + nombreServlet);
				pagina.forward(request, response);
			}
			return;
		} catch (MensajeException e) {
			// Si ha habido error
			if(!"ER_AV".equals(MensajeException.getMensaje()) ) { 
				// ER_AV means errAviso already holds what to show. Any other message, including
				// the empty one from the count path, is passed to setError.
				errAviso.setError(MensajeException.getMensaje());
			}
			request.setAttribute("error", errAviso.getError() );
			request.setAttribute("aviso", errAviso.getAviso() );
			request.setAttribute("modo","");
			request.setAttribute("wConta", conta );
				
			RequestDispatcher dispatcherError = getServletContext()
	                 .getRequestDispatcher(rutaAplicacion+nombrePagina);
				 dispatcherError.forward(request, response);
						
	 		return;
	 	}finally { 
			// Rollback runs first, and the inner finally closes even if rollback fails.
			// SQLException and MensajeException from either call are swallowed after the page has
			// been forwarded.
			try {
				try {
					conexion.hacerRollback();
				} finally {
					conexion.cerrarConexion();
				}
			} catch(SQLException | MensajeException e){}
		} 
	} // service

	/**
	 * Returns a short description of the servlet.
	 *
	 * @return String information about this servlet
	 */
	public String getServletInfo() {
		return "red.listados.RegistroProcedimientoLANServlet Information";
	}

}
