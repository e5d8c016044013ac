/*
 * Creates, modifies or deletes an AutoInformacion record from a maintenance form, and commits only
 * when no errors and no unconfirmed warnings remain. service loads paths and messages from the
 * redProp and Literales bundles and gets the session and its RedEntorno. It then builds the record
 * from request parameters and runs the operation named by wAccion, gathering problems in an
 * ErrorAviso. On success it writes a page that reloads the entry form after an insert or closes
 * the window otherwise. On failure it forwards back to the form, and every path past the session
 * check ends with a rollback and close.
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

import org.sydaza.red.AutoInformacion;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

public class AutoInformacionABMServlet extends HttpServlet {
	private static final long serialVersionUID = -1114422063480983113L;

	/* (non-Java-doc)
	 * @see javax.servlet.http.HttpServlet#HttpServlet()
	 */
	public AutoInformacionABMServlet() {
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
		
		String cPagina= "autoInformacion_Abm.jsp";	
		AutoInformacion oTabla = null;
	    
		String cRutaApli = "";
		String cRutaApliRD = "";
		String cPaginaError = ""; 
		ResourceBundle rutas = null;
		ResourceBundle literales = null;
		
		RedEntorno miEntorno = null;
		// Reading stops at the first missing bundle or key, so that path and any read after it
		// stay as empty strings.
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
			// A missing session is raised as MensajeException so that one catch block builds the
			// error page.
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
			// Returning here leaves no connection open, because oCnx is only created once a
			// session exists.
			return;
		}
		ErrorAviso oEr_Av =  new ErrorAviso();		
		String aigrus =request.getParameter("wAigrus");
		String aiuorg =request.getParameter("wAiuorg");
		String aijera=request.getParameter("wAijera");
		// Only aijera is normalised from absent to empty; the other keys pass on exactly as
		// received, null included.
		if (aijera == null)
			aijera = "";
		String cAccion =request.getParameter("wAccion");
		String cNumAvisosAnt = request.getParameter("nAvisos");
		String cAccionAnt = request.getParameter("wAccionAnt");
					
		try{			
			// nAvisos is the number of warnings already shown to the user, and together with
			// wAccionAnt it forms the confirmation step.
			int nAvisosAnt = Integer.parseInt(cNumAvisosAnt); 
		
			if(!cAccionAnt.equals(cAccion) )
				nAvisosAnt = 0;
			oTabla = new AutoInformacion(aigrus, aiuorg, aijera, miEntorno.getLocale());
			
			// A code other than A, M or B runs no operation and goes straight to the commit.
			if("A".equals(cAccion)) {
				oTabla.insertarClase(miEntorno, oCnx, oEr_Av);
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
			// For example, a first M submit with nAvisos=0 that yields 2 warnings fails as 2≠0 and
			// shows them. Resubmitting M with nAvisos=2 then passes, since 2=2.
			int nAvisos = oEr_Av.getAviso().size();
			if(nAvisos != 0 && nAvisosAnt != nAvisos){
				throw new MensajeException("ER_AV");
			}
			
			try{			
				oCnx.hacerCommit();
			}catch(SQLException e){
				// The bundle is reloaded in the session locale so the commit-failure text is
				// localised.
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
				// Backslashes are escaped first so the escapes added for quotes are not doubled.
				// For example, a'b becomes a\'b inside the single-quoted script string. A null
				// group is written as the text null.
				oPW.println("location.href='" + SesionVirtual.encodeURL(request,response,cRutaApli + cPagina)+"&accion=A&aigrus="+ String.valueOf(aigrus).replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3C") + "&modo='");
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
			// The current action is returned as wAccionAnt so that the next submit can be compared
			// against it.
			request.setAttribute("wAccionAnt", cAccion);
			request.setAttribute("accion", cAccion);
			request.setAttribute("modo", "");
			// The form is re-entered through cRutaApliRD by forwarding, whereas success reloads it
			// through cRutaApli in the browser.
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD + cPagina);
			paginaError.forward(request,response);
		} finally{
			try{
				// This runs on every path after the session check, so uncommitted work is undone.
				// Failures here and in the close are ignored.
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
		return "red.mantenimiento.AutoInformacionABMServlet Information";	//$NON-NLS-1$
	}	
}
