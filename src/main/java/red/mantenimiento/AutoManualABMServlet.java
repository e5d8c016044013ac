/*
 * Creates, modifies or deletes an AutoManual record from its maintenance form inside one
 * connection. service reads paths and messages from bundles, obtains the session and its
 * RedEntorno, builds the record from three request parameters and runs the operation chosen by
 * wAccion. Errors collected in an ErrorAviso always block the commit. New warnings also block it
 * until the same action is resubmitted with their count. Success writes a page that reloads the
 * insert form or closes the window, failure forwards back to the form, and the connection is
 * rolled back and closed at the end.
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

import org.sydaza.red.AutoManual;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

public class AutoManualABMServlet extends HttpServlet {
	private static final long serialVersionUID = 8470851882393693483L;

	/* (non-Java-doc)
	 * @see javax.servlet.http.HttpServlet#HttpServlet()
	 */
	public AutoManualABMServlet() {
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
		
		String cPagina= "autoManual_Abm.jsp";	
		AutoManual oTabla = null;
	    
		String cRutaApli = "";
		String cRutaApliRD = "";
		String cPaginaError = ""; 
		ResourceBundle rutas = null;
		ResourceBundle literales = null;
		
		RedEntorno miEntorno = null;
		
		// Any failure here keeps the remaining paths empty, since the keys are read in order and
		// the first exception ends the block.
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
			// A missing session is raised as MensajeException, which the catch below turns into a
			// forward to the configured error page.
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
			return;
		}		
		ErrorAviso oEr_Av =  new ErrorAviso();		
		String amgrus =request.getParameter("wAmgrus");
		String ammanu =request.getParameter("wAmmanu");
		// Unlike the other keys, an absent wAmorda is passed on as null.
		String amorda=request.getParameter("wAmorda");
		
		String cAccion =request.getParameter("wAccion");
		String cNumAvisosAnt = request.getParameter("nAvisos");
		String cAccionAnt = request.getParameter("wAccionAnt");
		
		try{			
			// The client sends back the number of warnings it has already seen. Combined with
			// wAccionAnt, this lets a repeated submit accept those warnings.
			int nAvisosAnt = Integer.parseInt(cNumAvisosAnt); 
		
			// When the action changes, previously seen warnings no longer count, so confirmation
			// starts again from zero.
			if(!cAccionAnt.equals(cAccion) )
				nAvisosAnt = 0;
			oTabla = new AutoManual(amgrus, ammanu, amorda, miEntorno.getLocale());
			
			if("A".equals(cAccion)) {
				// Here insertarClase receives no RedEntorno, only the connection and the
				// collector.
				oTabla.insertarClase(oCnx, oEr_Av);
			}			
			if("M".equals(cAccion)) {
				oTabla.modificarClase(oCnx, oEr_Av);
			}
			if("B".equals(cAccion)) {
				oTabla.borrarClase(oCnx, oEr_Av);
			}
			if(!oEr_Av.getError().isEmpty()) {
				throw new MensajeException("ER_AV");
			} 
			int nAvisos = oEr_Av.getAviso().size();
			// For example, if 3 warnings are produced and nAvisos is 0, the form is shown again.
			// Resubmitting the same action with nAvisos=3 reaches the commit.
			if(nAvisos != 0 && nAvisosAnt != nAvisos){
				throw new MensajeException("ER_AV");
			}
			
			try{			
				oCnx.hacerCommit();
			}catch(SQLException e){
				// The bundle is reloaded with the session locale so the message matches the user's
				// language.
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
				// The group key is escaped for backslash, single quote and < so that it cannot end
				// the script string or the script block. Backslash is escaped first.
				oPW.println("location.href='" + SesionVirtual.encodeURL(request,response,cRutaApli + cPagina)+"&accion=A&amgrus="+ String.valueOf(amgrus).replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3C") + "&modo='");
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
			// Echoing the action lets the resubmitted form prove it is confirming the same
			// operation.
			request.setAttribute("wAccionAnt", cAccion);
			request.setAttribute("accion", cAccion);
			request.setAttribute("modo", "");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD + cPagina);
			paginaError.forward(request,response);
		} finally{
			try{
				// On every path this undoes uncommitted work and then closes the connection,
				// ignoring failures in both steps.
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
	 
	public String getServletInfo() {
		return "red.mantenimiento.AutoManualABMServlet Information";	//$NON-NLS-1$
	}	
}
