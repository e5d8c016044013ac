/*
 * Serves a soporte listing request in two passes. While wConta is empty, it checks retran and the
 * filters with Listado.validaSoporte. It then redisplays registroSoporte_Lan.jsp either with
 * errors and warnings, or with the Registro.leeContaSoporte count placed in wConta. When wConta
 * already has a value, it forwards with tipo "soporte" to RegistroLisServlet under the configured
 * listing path. A missing session goes to the configured error page, and from the second try on,
 * the finally block rolls back and closes the Conexion.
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

public class RegistroSoporteLANServlet extends HttpServlet {
	private static final long serialVersionUID = -862744569849635057L;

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
		String nombrePagina = "registroSoporte_Lan.jsp";
		String nombreServlet = "RegistroLisServlet";
		Listado tabla = null;
		ResourceBundle literales;
		ResourceBundle rutas;
		String tipo = "soporte";
		String rutaAplicacion = "";
		String paginaError = "";
		rutas = null;
		literales = null;
		RedEntorno miEntorno = null;

		// These reads have no catch around them, so a missing bundle or key ends the request
		// before the session check.
		rutas = ResourceBundle.getBundle("redProp");
        literales = ResourceBundle.getBundle("Literales");
        rutaAplicacion = rutas.getString("cRutaListaRD");
        paginaError = rutas.getString("cPaginaError");

		try {

			// If there is no session, the catch forwards to paginaError and returns before any
			// Conexion is opened.
			sesion = SesionVirtual.getSesion(request);
			if (sesion == null)
				throw new MensajeException(literales.getString("m000000"));
			conexion = new Conexion(sesion);
			miEntorno = (RedEntorno) sesion.getAttribute("Entorno");
			literales = ResourceBundle.getBundle("Literales",miEntorno.getLocale() );
		} catch (MensajeException ex) {
			// The text comes from the static MensajeException.getMensaje. The error page also
			// receives an empty entidad and cerrar "C".
			request.setAttribute("mensaje", MensajeException.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");
			RequestDispatcher dispatcherError = getServletContext().getRequestDispatcher(paginaError);
			dispatcherError.forward(request, response);
			return;
		} // catch
		
		ErrorAviso errAviso = new ErrorAviso();
		
		String retran = request.getParameter("wRetran");
		String retire = request.getParameter("wRetire");
		if(retire==null) retire="";
		String resure = request.getParameter("wResure");
		if(resure==null)resure="";
		String represD = request.getParameter("wRepresD");
		String represH = request.getParameter("wRepresH");
		String conta = request.getParameter("wConta");

		String textoAvisosAnt = request.getParameter("nAvisos");
				
		try {
			// A missing or non-numeric nAvisos throws NumberFormatException, which is left
			// uncaught. The finally block still releases the connection.
			int avisosAnt = Integer.parseInt(textoAvisosAnt);
			// Only an empty wConta triggers validation and counting. A filled or absent wConta
			// forwards to the listing.
			if ("".equals(conta)) {
				tabla = new Listado(retire,resure,represD,represH,miEntorno.getLocale());
				tabla.validaSoporte(retran, miEntorno, conexion, errAviso);
				if (!errAviso.getError().isEmpty()) {
					throw new MensajeException("ER_AV");
				}
				int numAvisos = errAviso.getAviso().size();
				// A changed number of warnings stops the request. For example, 1 warning with
				// nAvisos 0 redisplays the page, while 1 warning with nAvisos 1 is counted.
				if( numAvisos!=0 && avisosAnt!=numAvisos )
					throw new MensajeException("ER_AV");
				conta = Registro.leeContaSoporte(miEntorno,retran,retire,resure,represD,represH,conexion);
				// The empty message sends control to the catch block, which shows the form again
				// with the count in wConta.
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
				// With ER_AV, errAviso already holds what to display. Any other message, even the
				// empty one, goes to setError.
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
			// The inner finally closes the connection after the rollback even if the rollback
			// throws. SQLException and MensajeException from either are discarded.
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
		return "red.listados.RegistroSoporteLANServlet Information";
	}

}
