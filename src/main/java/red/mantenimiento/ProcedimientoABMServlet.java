/*
 * Processes a submitted maintenance form for a Procedimiento record. It takes the session and its
 * "Entorno" environment, opens a Conexion from that session, and builds a Procedimiento from five
 * request parameters and the environment's locale. It then inserts, modifies or deletes the record
 * according to wAccion. Errors, and warnings not yet acknowledged, are collected in one ErrorAviso
 * and send the request back to procedimiento_Abm.jsp without a commit. On success it commits and
 * writes a small HTML page whose script either reopens the form or closes the window.
 */
package red.mantenimiento;

import Telneno.Infra.SesionVirtual;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;

import org.sydaza.red.Procedimiento;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

//
// Referencias para documentar el programa:
//  #cnx -> Conexion base datos
//

public class ProcedimientoABMServlet extends javax.servlet.http.HttpServlet {

	private static final long serialVersionUID = -8416819879607174639L;
	/**
	 * procedimiento de inicialización del servlet.
	 *
	 * <br>
	 */
	public void init(javax.servlet.ServletConfig config) throws javax.servlet.ServletException{
		super.init(config);
	}

	/**
	 * Beerrera de entrada al servlet.
	 * procedimiento de entrada para el servlet.
	 *
	 * <br>
	 */
	public void service(javax.servlet.http.HttpServletRequest request,
			javax.servlet.http.HttpServletResponse response)
			throws javax.servlet.ServletException, java.io.IOException {
		
		// Inicilización de variables
		SesionVirtual oSesion = null;
		Conexion oCnx = null; // #cnx

		String cPagina = "procedimiento_Abm.jsp";
		Procedimiento oTabla = null;
		String cRutaApli = "";
		String cRutaApliRD = "";
		String cPaginaError = "";
		ResourceBundle rutas = null;
		ResourceBundle literales = null;				
		RedEntorno miEntorno = null;

		// Any failure here is swallowed, leaving the paths empty and possibly the bundles null;
		// processing carries on regardless.
		try {
			rutas = ResourceBundle.getBundle("redProp");
			literales = ResourceBundle.getBundle("Literales");
			cRutaApli  = rutas.getString("cRutaMante");
			cRutaApliRD  = rutas.getString("cRutaManteRD");
			cPaginaError = rutas.getString("cPaginaError");
		} catch (Exception e) {

		}
		
		try {
			oSesion = SesionVirtual.getSesion(request);
			// Without a session no Conexion can be built, so the user is forwarded to the
			// configured error page with literal m000000 and cerrar set to C.
			if (oSesion==null){
				throw new MensajeException(literales.getString("m000000"));
			}
			oCnx = new Conexion(oSesion);  // #cnx
			miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");			
			
		} catch (MensajeException oEx) {
			request.setAttribute("mensaje", MensajeException.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request,response);
			return;
		}

		ErrorAviso oEr_Av = new ErrorAviso();
		
		// pillar todos los parámetros del formulario
		String psproc = request.getParameter("wPsproc");
		String psnops = request.getParameter("wPsnops");
		String psorda = request.getParameter("wPsorda");
		
		String psuorg = request.getParameter("wPsuorg");
		String psmeto = request.getParameter("wPsmeto");

		String cAccion = request.getParameter("wAccion");

		String cNumAvisosAnt = request.getParameter("nAvisos");
		
		String cAccionAnt = request.getParameter("wAccionAnt");
			
		// *** Comienzo el tratamiento *** //
		try {
			// nAvisos is the warning count shown on the previous round; it only counts when the
			// same action is resubmitted, otherwise it is treated as 0. nAvisos must parse as an
			// int and wAccionAnt must be present.
			int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
			if(!cAccionAnt.equals(cAccion))
				nAvisosAnt = 0;
			oTabla = new Procedimiento(psproc
						, psnops
						, psorda
						, psuorg
						, psmeto
						, miEntorno.getLocale());

			if ("A".equals(cAccion))
				oTabla.insertarClase(miEntorno, oCnx, oEr_Av);  // #cnx					

			if ("M".equals(cAccion))
				oTabla.modificarClase(miEntorno, oCnx, oEr_Av);  // #cnx					

			if ("B".equals(cAccion))
				oTabla.borrarClase(miEntorno,oCnx, oEr_Av);  // #cnx

			if (!oEr_Av.getError().isEmpty()) {
				throw new MensajeException("ER_AV");
			}
			
			
			// For example, a first submit with nAvisos=0 that yields 2 warnings is sent back (2 !=
			// 0); a resubmit of the same action with nAvisos=2 passes (2 == 2) and commits. Zero
			// warnings never blocks.
			int nAvisos = oEr_Av.getAviso().size();
			if(nAvisos != 0 && nAvisosAnt != nAvisos) {
				throw new MensajeException("ER_AV");
			}

			try {		
				oCnx.hacerCommit();  // #cnx 
			} catch (SQLException Ex){
				literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());						
				throw new MensajeException(literales.getString("m000060"));								
			}
			UtilJava.setResponseHTML(miEntorno, response);
			if ("A".equals(cAccion)){
				PrintWriter oPW = new PrintWriter(response.getOutputStream());
				oPW.println("<html>");
				oPW.println("<body>");
				oPW.println("<script>");
				oPW.println("location.href='" + SesionVirtual.encodeURL(request, response,cRutaApli + cPagina) + "&accion=A&modo='");
				oPW.println("</script>");
				oPW.println("</body>");
				oPW.println("</html>");
				oPW.close();										    									
			}
			else{
				PrintWriter oPW = new PrintWriter(response.getOutputStream());
				oPW.println("<html>");
				oPW.println("<body>");
				oPW.println("<script> top.close();</script>");
				oPW.println("</body>");
				oPW.println("</html>");
				oPW.close();										    									
			}

		} catch (MensajeException oEx) {

			// ER_AV marks that the messages already sit in oEr_Av; any other message, such as the
			// commit-failure literal, is added as an error before the form is redisplayed.
			if (!"ER_AV".equals(MensajeException.getMensaje()))
				oEr_Av.setError(MensajeException.getMensaje());
			
			request.setAttribute("error",oEr_Av.getError());
			request.setAttribute("aviso",oEr_Av.getAviso());
			request.setAttribute("wAccionAnt",cAccion);
			request.setAttribute("accion",cAccion);
			request.setAttribute("modo","");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD + cPagina);
			paginaError.forward(request,response);
				
		} finally {
			try {
				// Runs on every exit from the processing block, including after a commit and after
				// the forward; failures in rollback or close are ignored.
				oCnx.hacerRollback();  // #cnx
			} catch (SQLException Ex){
			
			}
			try {
				oCnx.cerrarConexion();  // #cnx				
			} catch (MensajeException Em){
				
			}	
		}
			return;
	}

	public String getServletInfo() {
		return "red.mantenimiento.ProcedimientoABMServlet Information";
	}
}
