/*
 * Processes a submitted maintenance form for a TDocumento record. After resolving the session and
 * opening a Conexion, it reads eleven fields, with absent optional ones defaulted, and builds a
 * TDocumento with the environment's locale. It then inserts, modifies or deletes the record
 * according to wAccion. A modify also receives the previous value of the tdfdap field. Errors, or
 * warnings whose count differs from the one the user last saw for the same action, send the
 * request back to tDocumento_Abm.jsp uncommitted. Otherwise it commits and writes a script page,
 * then rolls back and closes the connection in every case.
 */
package red.mantenimiento;

import Telneno.Infra.SesionVirtual;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;

import org.sydaza.red.RedEntorno;
import org.sydaza.red.TDocumento;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

//
// #cnx -> Conexion base datos
//
public class TDocumentoABMServlet extends javax.servlet.http.HttpServlet {


	private static final long serialVersionUID = -4708413468547994288L;
	/**
	 * procedimiento de inicialización del servlet.
	 *
	 * <br>
	 */
	public void init(javax.servlet.ServletConfig config) throws javax.servlet.ServletException {
		super.init(config);
	}

	/**
	 * Punta de entrada del servlet.
	 * procedimiento de entrada para el servlet.
	 *
	 * <br>
	 */
	public void service(javax.servlet.http.HttpServletRequest request,
			javax.servlet.http.HttpServletResponse response)
			throws javax.servlet.ServletException, java.io.IOException {

		// Inicilización de variables
		SesionVirtual oSesion = null;
		Conexion oCnx = null; 		// #cnx

		String cPagina = "tDocumento_Abm.jsp";
		TDocumento oTabla = null;
		String cRutaApli = "";
		String cRutaApliRD = "";
		String cPaginaError = "";
		ResourceBundle rutas = null;
		ResourceBundle literales = null;
		RedEntorno miEntorno = null;
		
		// A failure loading properties or literals is ignored; the paths stay empty and the
		// bundles may remain null.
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
			// Without a session the request goes to the error page with literal m000000 and cerrar
			// C, before any connection exists.
			if (oSesion==null){
				throw new MensajeException(literales.getString("m000000"));
			}
			oCnx = new Conexion(oSesion);   // #cnx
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
		String tddocu = request.getParameter("wTddocu");
		String tdnotd = request.getParameter("wTdnotd");
		String tdambi = request.getParameter("wTdambi");
		String tdorda = request.getParameter("wTdorda");

		// tdfdap and its previous value default to "0" when absent, while the other optional
		// fields default to an empty string; tddocu, tdnotd, tdambi and tdorda are passed as
		// received, possibly null.
		String tdfdap = request.getParameter("wTdfdap");
		if (tdfdap == null)
			tdfdap = "0";

		String tdfdapAnt = request.getParameter("wTdfdapAnt");
		if (tdfdapAnt == null)
			tdfdapAnt = "0";

		String tdtvig = request.getParameter("wTdtvig");
		if (tdtvig == null)
			tdtvig = "";
	    
		String tddiru = request.getParameter("wTddiru");
		if (tddiru == null)
			tddiru = "";

		String tddexe = request.getParameter("wTddexe");
		if (tddexe == null)
			tddexe = "";
		
		String tdpexe = request.getParameter("wTdpexe");
		if (tdpexe == null)
			tdpexe = "";

		String tdfdes = request.getParameter("wTdfdes");
		if (tdfdes == null)
			tdfdes = "";

		String tdfhas = request.getParameter("wTdfhas");
		if (tdfhas == null)
			tdfhas = "";

		String cAccion = request.getParameter("wAccion");

		String cNumAvisosAnt = request.getParameter("nAvisos");

		String cAccionAnt = request.getParameter("wAccionAnt");

		// *** Comienzo el tratamiento *** //
		try {
			// The warning count from the previous round applies only if the action is repeated;
			// otherwise it is reset to 0.
			int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
			if (!cAccionAnt.equals(cAccion))
				nAvisosAnt = 0;
			oTabla = new TDocumento(tddocu, tdnotd, tdambi, tdorda, tdfdap, tdtvig
					,tddiru, tddexe, tdpexe, tdfdes, tdfhas, miEntorno.getLocale());

			if ("A".equals(cAccion))
				oTabla.insertarClase(miEntorno, oCnx, oEr_Av);  // #cnx					

			// Only the modify call receives tdfdapAnt, the value the form had before editing;
			// insert gets the environment, delete only the connection.
			if ("M".equals(cAccion))
				oTabla.modificarClase(tdfdapAnt, miEntorno, oCnx, oEr_Av);  // #cnx					

			if ("B".equals(cAccion))
				oTabla.borrarClase(oCnx, oEr_Av);  // #cnx

			if (!oEr_Av.getError().isEmpty()) {
				throw new MensajeException("ER_AV");
			}

			// Example: 1 warning against nAvisosAnt 0 is sent back; resubmitting the same action
			// with nAvisos=1 passes and commits. With no warnings this check never blocks.
			int nAvisos = oEr_Av.getAviso().size();
			if (nAvisos != 0 && nAvisosAnt != nAvisos) {
				throw new MensajeException("ER_AV");
			}

			try {		
				oCnx.hacerCommit();  // #cnx 
			} catch (SQLException Ex){
				// The commit-failure literal m000060 is taken from the environment's locale and
				// shown through the error path below.
				literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());						
				throw new MensajeException(literales.getString("m000060"));								
			}
			
			UtilJava.setResponseHTML(miEntorno, response);
			// Insert reopens the encoded form URL with accion=A and an empty modo for another
			// entry; any other action closes the top window.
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

			// ER_AV means the messages are already in oEr_Av; any other message is added as an
			// error. The action is returned as wAccionAnt so a repeated submit keeps its warning
			// count.
			if (!"ER_AV".equals(MensajeException.getMensaje()))
				oEr_Av.setError(MensajeException.getMensaje());

			request.setAttribute("error", oEr_Av.getError());
			request.setAttribute("aviso", oEr_Av.getAviso());
			request.setAttribute("wAccionAnt", cAccion);
			request.setAttribute("accion", cAccion);
			request.setAttribute("modo", "");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD + cPagina);
			paginaError.forward(request, response);

		} finally {
			// Rollback and close run after a commit as well as after the forward, and their
			// failures are ignored.
			try {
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
		return "red.mantenimiento.TDocumentoABMServlet Information";
	}
}
