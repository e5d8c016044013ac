/*
 * Inserts or deletes an AutoProcedimiento record, keyed by two request parameters, from its
 * maintenance form. service loads paths and messages from bundles, takes the RedEntorno from the
 * session and opens a Conexion. It runs the operation chosen by wAccion and collects results in an
 * ErrorAviso. The commit happens only when there are no errors and no warnings the user has not
 * yet seen. The reply either reloads the insert form, closes the window or forwards back to the
 * form with messages. The connection is always rolled back and closed afterwards.
 */
package red.mantenimiento;

import Telneno.Infra.SesionVirtual;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.AutoProcedimiento;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

public class AutoProcedimientoABMServlet extends HttpServlet {
	private static final long serialVersionUID = -2364468524867642874L;

	/* (non-Java-doc)
	 * @see javax.servlet.http.HttpServlet#HttpServlet()
	 */
	public AutoProcedimientoABMServlet() {
		super();
	}   	

	/* (non-Java-doc)
	 * @see javax.servlet.GenericServlet#init(ServletConfig config)
	 */
	@Override
	public void init( ServletConfig config ) throws ServletException {
		super.init( config );
	}  	

	/* (non-Java-doc)
	 * @see javax.servlet.http.HttpServlet#service(HttpServletRequest request, HttpServletResponse response)
	 */
	public void service(HttpServletRequest request, HttpServletResponse response) 
		throws ServletException, IOException {
	
		SesionVirtual oSesion = null;
		Conexion oCnx = null;
		
		String cPagina= "autoProcedimiento_Abm.jsp";	
		AutoProcedimiento oTabla = null;
	    
		String cRutaApli = "";
		String cRutaApliRD = "";
		String cPaginaError = ""; 
		ResourceBundle rutas = null;
		ResourceBundle literales = null;
		
		RedEntorno miEntorno = null;
		// If the bundle or a key is missing, reading stops there and the later paths remain empty
		// strings.
		try{
			//Cargamos el fichero de configuración. 
			rutas = ResourceBundle.getBundle("redProp");				
			literales = ResourceBundle.getBundle("Literales");
			cRutaApli = rutas.getString("cRutaMante");
			cRutaApliRD = rutas.getString("cRutaManteRD");			
			cPaginaError = rutas.getString("cPaginaError");
		}catch(Exception e){
			//Si hay algún error se mantienen los valores iniciales
		}
	    		
		// Obtenemos sesión
		try{
			// A null session raises MensajeException so that the error page is reached through the
			// catch below.
			oSesion = SesionVirtual.getSesion(request);
			if(oSesion == null){
				throw new MensajeException(literales.getString("m000000")); //NO HAY SESION
			}
			else{
				oCnx = new Conexion(oSesion);
				miEntorno = (RedEntorno) oSesion.getAttribute("Entorno");
			}
		} catch (MensajeException oEx) { 		
			//si estas cerrando la ventana debes informar de "entidad","mensaje" y "cerrar"
			request.setAttribute("mensaje", MensajeException.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request,response);
			// The return prevents any record processing when there is no session.
			return;
		}
		ErrorAviso oEr_Av =  new ErrorAviso();		
		String apgrus =request.getParameter("wApgrus");
		String approc =request.getParameter("wApproc");
		String cAccion =request.getParameter("wAccion");
		String cNumAvisosAnt = request.getParameter("nAvisos");
		String cAccionAnt = request.getParameter("wAccionAnt");
		
		try{			
			// nAvisos counts warnings already shown. It only applies when wAccionAnt equals the
			// current action.
			int nAvisosAnt = Integer.parseInt(cNumAvisosAnt); 
		
			if(!cAccionAnt.equals(cAccion) )
				nAvisosAnt = 0;
			oTabla = new AutoProcedimiento(apgrus, approc, miEntorno.getLocale());

			// Only A and B are handled; any other code, including M, runs nothing and proceeds to
			// the commit.
			if("A".equals(cAccion)) {
				oTabla.insertarClase(oCnx, oEr_Av);
			}		
			if("B".equals(cAccion)) {
				oTabla.borrarClase(oCnx, oEr_Av);
			}
			// Any error prevents the commit, whatever the warning count.
			if(!oEr_Av.getError().isEmpty()) {
				throw new MensajeException("ER_AV");
			} 
			int nAvisos = oEr_Av.getAviso().size();
			// For example, 1 new warning with nAvisos=0 returns to the form. The same action
			// resubmitted with nAvisos=1 then commits.
			if(nAvisos != 0 && nAvisosAnt != nAvisos){
				throw new MensajeException("ER_AV");
			}
			
			try{			
				oCnx.hacerCommit();
			}catch(SQLException e){
				// This reloads the messages in the session locale before raising the commit
				// failure.
				literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());				
				throw new MensajeException(literales.getString("m000060"));
			}
			//Tras un alta se vuelve a cargar el formulario de alta;
			//en otro caso se cierra la ventana.
			UtilJava.setResponseHTML(miEntorno, response);
			if("A".equals(cAccion)) {
				PrintWriter oPW =  new PrintWriter (response.getOutputStream());
				oPW.println("<html>");
				oPW.println("<body>");
				oPW.println("<script>");
				// The escaping of backslash, quote and < keeps the key inside the single-quoted
				// script string. Backslash goes first so the added escapes stay single.
				oPW.println("location.href='" + SesionVirtual.encodeURL(request,response,cRutaApli + cPagina)+"&accion=A&apgrus="+ String.valueOf(apgrus).replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3C") + "&modo='");
				oPW.println("</script>");
				oPW.println("</body>");
				oPW.println("</html>");
				oPW.close();
			}
			else{
				PrintWriter oPW =  new PrintWriter (response.getOutputStream());
				oPW.println("<html>");
				oPW.println("<body>");
				oPW.println("<script> top.close();</script>");
				oPW.println("</body>");
				oPW.println("</html>");
				oPW.close();
			}
		} catch (MensajeException oEx) {
			//Con "ER_AV" los errores y avisos ya están en oEr_Av; en otro caso se añade el mensaje.
			if(!"ER_AV".equals(MensajeException.getMensaje()) ) {
				oEr_Av.setError(MensajeException.getMensaje());
			}
			request.setAttribute("error", oEr_Av.getError());
			request.setAttribute("aviso", oEr_Av.getAviso());
			request.setAttribute("wAccionAnt", cAccion);
			request.setAttribute("accion", cAccion);
			request.setAttribute("modo", "");
			// The form is forwarded through cRutaApliRD with the errors, warnings and the current
			// action as wAccionAnt.
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD + cPagina);
			paginaError.forward(request,response);
		} finally{
			try{
				// This runs after every outcome so nothing uncommitted is kept. Rollback and close
				// failures are ignored.
				oCnx.hacerRollback();
			}catch(SQLException sQL){
			     	
			}
			try{
				oCnx.cerrarConexion();
			}catch(MensajeException mE){
					
			}
		}		
	}   	  	    
	
	/**
	 * Returns information about this servlet.
	 * 
	 * @return A String containing servlet information.
	 */
	 
	public String getServletInfo()
	{
		return "red.mantenimiento.AutoProcedimientoABMServlet Information";	//$NON-NLS-1$
	}	
}
