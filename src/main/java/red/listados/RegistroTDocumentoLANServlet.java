/*
 * Processes a tdocumento listing request in two passes. While wConta is empty, it validates adtido
 * and the filter fields with Listado.validaTDocumento. It then redisplays
 * registroTDocumento_Lan.jsp either with errors and warnings, or with the count from
 * Registro.leeContaTDocumento placed in wConta. Once wConta holds a value, the request is
 * forwarded with tipo "tdocumento" to RegistroLisServlet under the configured listing path. A
 * missing session goes to the configured error page before a Conexion is made. After that, the
 * finally block rolls back and closes the Conexion.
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

public class RegistroTDocumentoLANServlet extends HttpServlet {
	private static final long serialVersionUID = 1261363381689357357L;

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
		String nombrePagina = "registroTDocumento_Lan.jsp";
		String nombreServlet = "RegistroLisServlet";
		Listado tabla = null;
		ResourceBundle literales;
		ResourceBundle rutas;
		String tipo = "tdocumento";
		String rutaAplicacion = "";
		String paginaError = "";
		rutas = null;
		literales = null;
		RedEntorno miEntorno = null;

		// A missing bundle or key throws here uncaught, before the session is even looked up.
		rutas = ResourceBundle.getBundle("redProp");
        literales = ResourceBundle.getBundle("Literales");
        rutaAplicacion = rutas.getString("cRutaListaRD");
        paginaError = rutas.getString("cPaginaError");

		try {

			// If there is no session, the catch below forwards to paginaError and returns, so the
			// finally block that closes the Conexion is not reached.
			sesion = SesionVirtual.getSesion(request);
			if (sesion == null)
				throw new MensajeException(literales.getString("m000000"));
			conexion = new Conexion(sesion);
			miEntorno = (RedEntorno) sesion.getAttribute("Entorno");
		} catch (MensajeException ex) {
			request.setAttribute("mensaje", MensajeException.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");
			RequestDispatcher dispatcherError = getServletContext().getRequestDispatcher(paginaError);
			dispatcherError.forward(request, response);
			return;
		} // catch
		
		ErrorAviso errAviso = new ErrorAviso();
		
		// wSelect is not validated. It is only passed to the count query along with adtido and the
		// filters.
		String select = request.getParameter("wSelect");
		String adtido = request.getParameter("wAdtido");
		String retire = request.getParameter("wRetire");
		if(retire==null) retire="";
		String resure = request.getParameter("wResure");
		if(resure==null)resure="";
		String represD = request.getParameter("wRepresD");
		String represH = request.getParameter("wRepresH");
		String conta = request.getParameter("wConta");

		String textoAvisosAnt = request.getParameter("nAvisos");
				
		try {
			// A missing or non-numeric nAvisos throws NumberFormatException, which is not caught.
			// The finally block still releases the connection.
			int avisosAnt = Integer.parseInt(textoAvisosAnt);
			// An empty wConta means validate and count. A filled or missing wConta forwards to the
			// listing instead.
			if ("".equals(conta)) {
				tabla = new Listado(retire,resure,represD,represH,miEntorno.getLocale());
				tabla.validaTDocumento(adtido, miEntorno, conexion, errAviso);
				if (!errAviso.getError().isEmpty()) {
					throw new MensajeException("ER_AV");
				}
				int numAvisos = errAviso.getAviso().size();
				// Warnings stop the count only when their number differs from nAvisos. For
				// example, 2 warnings with nAvisos 0 stop, while 2 warnings with nAvisos 2
				// proceed.
				if( numAvisos!=0 && avisosAnt!=numAvisos ) { 
					throw new MensajeException("ER_AV");
				}
				conta = Registro.leeContaTDocumento(miEntorno,select,adtido,retire,resure,represD,represH,conexion);
				// The empty-message exception redisplays the form through the catch block, with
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
				// ER_AV leaves errAviso as validation filled it. Any other message, including the
				// empty one from the count path, is set as the error.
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
			// The close runs even if the rollback throws. Exceptions from either call are
			// swallowed, so they do not propagate after the forward.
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
		return "red.listados.RegistroTDocumentoLANServlet Information";
	}

}
