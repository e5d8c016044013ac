/*
 * Drives a remesa listing request in two passes. While wConta is empty, it checks relibr and
 * regrus with Listado.validaRemesa. If errors appear, or a warning count differs from the one the
 * form sent, it redisplays registroRemesa_Lan.jsp with the problems. Otherwise it redisplays the
 * same page with the count from Registro.leeContaRemesa placed in wConta. Once wConta is filled,
 * the request goes with tipo "remesa" to RegistroLisRupturaServlet under the configured listing
 * path. A missing session goes to the configured error page, and any Conexion that was made is
 * rolled back and closed in the finally block.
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

public class RegistroRemesaLANServlet extends HttpServlet {
	private static final long serialVersionUID = -8361835358376797223L;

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
		String nombrePagina = "registroRemesa_Lan.jsp";
		String nombreServlet = "RegistroLisRupturaServlet";
		Listado tabla = null;
		ResourceBundle literales;
		ResourceBundle rutas;
		String tipo = "remesa";
		String rutaAplicacion = "";
		String paginaError = "";
		rutas = null;
		literales = null;
		RedEntorno miEntorno = null;

		// These reads sit outside any try, so a missing bundle or key ends the request with
		// MissingResourceException before the session is looked up.
		rutas = ResourceBundle.getBundle("redProp");
        literales = ResourceBundle.getBundle("Literales");
        rutaAplicacion = rutas.getString("cRutaListaRD");
        paginaError = rutas.getString("cPaginaError");

		try {

			// If there is no session, the catch below forwards to paginaError and returns before a
			// Conexion exists, so the later finally is never reached.
			sesion = SesionVirtual.getSesion(request);
			if (sesion == null)
				throw new MensajeException(literales.getString("m000000"));
			conexion = new Conexion(sesion);
			miEntorno = (RedEntorno) sesion.getAttribute("Entorno");
		} catch (MensajeException ex) {
			request.setAttribute("mensaje", MensajeException.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");
			RequestDispatcher dispatcherError = getServletContext()
					.getRequestDispatcher(paginaError);
			dispatcherError.forward(request, response);
			return;
		} // catch
		
		
		ErrorAviso errAviso = new ErrorAviso();
		
		String relibr = request.getParameter("wRelibr");
		String regrus = request.getParameter("wRegrus"); 
		String retire = request.getParameter("wRetire");
		if(retire==null) retire="";
		String resure = request.getParameter("wResure");
		if(resure==null)resure="";
		String represD = request.getParameter("wRepresD");
		String represH = request.getParameter("wRepresH");
		String conta = request.getParameter("wConta");
		
		String textoAvisosAnt = request.getParameter("nAvisos");

		try {
			// A missing or non-numeric nAvisos throws NumberFormatException, which is not caught
			// here. The finally block still rolls back and closes the connection.
			int avisosAnt = Integer.parseInt(textoAvisosAnt);
			// A null wConta is not equal to "", so a request without that parameter skips
			// validation and goes straight to the listing.
			if ("".equals(conta)) {
					tabla = new Listado(retire,resure,represD,represH,miEntorno.getLocale());
					tabla.validaRemesa(relibr, regrus, miEntorno, conexion, errAviso);
					if (!errAviso.getError().isEmpty()) {
						throw new MensajeException("ER_AV");
					}
					int numAvisos = errAviso.getAviso().size();
					// New warnings block the count only when their number differs from nAvisos.
					// For example, 3 warnings with nAvisos 0 redisplay the form, while 3 with
					// nAvisos 3 continue.
					if( numAvisos!=0 && avisosAnt!=numAvisos ) {
						throw new MensajeException("ER_AV");
					}
				conta = Registro.leeContaRemesa(miEntorno,relibr,regrus,retire,resure,represD,represH,conexion);
				// Throwing with an empty message reuses the catch path to redisplay the form
				// carrying the computed count.
				throw new MensajeException("");
			} else {
                  request.setAttribute("tipo", tipo );
                  RequestDispatcher pagina = getServletContext()
						 .getRequestDispatcher(rutaAplicacion+nombreServlet);
				  // Unlike the other listing servlets shown, this one forwards to
				  // RegistroLisRupturaServlet. The request parameters travel with it unchanged.
				  pagina.forward(request, response);
				}
			return;
		} catch (MensajeException e) {
			// Si ha habido error
			if(!"ER_AV".equals(MensajeException.getMensaje()) ) { 
				// ER_AV marks that errAviso already holds the errors or warnings. Other messages,
				// including the empty one, are handed to setError.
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
			// The nested finally makes cerrarConexion run even when hacerRollback throws. Failures
			// from either are swallowed once the response has been forwarded.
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
		return "red.listados.RegistroRemesaLANServlet Information";
	}

}
