/*
 * Handles one submission that builds a Tercero from wTocoto2 and the session locale, then calls
 * its borrarClaseUnir with wTocoto on the session's connection. Results collect in an ErrorAviso.
 * Any error, or a warning count that differs from the nAvisos the request sent back, skips the
 * commit and forwards to tercero_Uni.jsp with the errors, warnings and action. Only when that
 * check passes is the connection committed and a page written that closes the top window. The
 * finally block always rolls back and then closes the connection.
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

import org.sydaza.red.RedEntorno;
import org.sydaza.red.Tercero;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

public class TerceroUniServlet extends HttpServlet {

	private static final long serialVersionUID = -3746408168238212774L;
		
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
//----------------------------------------------------------------------------------------------------------------------------------------
     	
		SesionVirtual oSesion = null;
		Conexion oCnx = null;

		String cPagina = "tercero_Uni.jsp";
		Tercero oTabla = null;
		String cRutaApliRD = "";
		String cPaginaError = "";
		
		ResourceBundle rutas = null;
		ResourceBundle literales = null;
		
		RedEntorno miEntorno = null;
		
    	//------------------------------------------
		try {
    		// Loaded first so the forward targets and the no-session message exist before the
    		// session check.
    		rutas = ResourceBundle.getBundle("redProp");
			literales = ResourceBundle.getBundle("Literales");
			
			cRutaApliRD = rutas.getString("cRutaManteRD");
		    cPaginaError = rutas.getString("cPaginaError"); 
   	    }
		catch (Exception e) 
		{}
    	//------------------------------------------
		// Si no encuentra la sesión lanza un mensaje y le envía a cerrar la página
		//------------------------------------------
		try {
			// Without a session the request is forwarded to the error page with cerrar set to C,
			// and the method returns at once.
			oSesion = SesionVirtual.getSesion(request);
			if ( oSesion == null )
				throw new MensajeException(literales.getString("m000000")); 
			oCnx = new Conexion(oSesion);
			miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");
			
		} catch( MensajeException oEx )
		{
			request.setAttribute("mensaje",MensajeException.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");  
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);				    				 				 
			paginaError.forward(request,response);				
			return;  
		 }//catch MensajeException
    	//------------------------------------------
		ErrorAviso oEr_Av = new ErrorAviso();

		//******************************************
		// Recogemos los elementos	
    	//******************************************

		String tocoto = request.getParameter("wTocoto");
		String tocoto2 = request.getParameter("wTocoto2");

    	String cAccion = request.getParameter("wAccion");
		String cNumAvisosAnt = request.getParameter("nAvisos");
		String cAccionAnt = request.getParameter("wAccionAnt");

		//----------------------------------------------------------
		// Recuperamos el número de avisos y se compara con el anterior.
		// Si la acción ha cambiado se reinicia el número de avisos anteriores.
		//----------------------------------------------------------

		try {
		// Warning handshake: nAvisos is the warning count the client already saw for wAccionAnt,
		// and a changed action resets it to 0 so warnings must be shown again. For example, a
		// first run sends 0 and the operation yields 2 warnings; since 2 != 0 it forwards back. A
		// resubmission with nAvisos=2 and the same action passes, since 2 == 2.
		int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);

		if(!cAccionAnt.equals(cAccion)) 
			nAvisosAnt = 0;

		//******************************************
		// Tratamos la información
		//******************************************

			oTabla = new Tercero (tocoto2, miEntorno.getLocale());			
			
			oTabla.borrarClaseUnir(miEntorno, tocoto, oCnx, oEr_Av);
			
			// Any error stops the work here before the commit. ER_AV is only a marker: the catch
			// does not add it as an error, it forwards the lists already held in oEr_Av.
			if(!oEr_Av.getError().isEmpty())
				throw new MensajeException( "ER_AV" );	
            		
			//-----------------------
    		// Hay avisos y su número es distinto del anterior.
    		int nAvisos = oEr_Av.getAviso().size();
    		if(nAvisos != 0 && nAvisosAnt != nAvisos)
            {
				throw new MensajeException( "ER_AV" );	
    		}
			
			//------------------------				
			try {
				// A commit failure becomes a localized MensajeException, so it reaches the same
				// forward as validation errors while the finally rollback still runs.
				oCnx.hacerCommit();
			} catch (SQLException sqlex) {
				literales = ResourceBundle.getBundle("Literales",miEntorno.getLocale());
				throw new MensajeException(literales.getString("m000060")); 
				
			}
			//*********************************************
			// Cierre Pantalla
			//*********************************************
			UtilJava.setResponseHTML(miEntorno, response);
			PrintWriter oPW;
			//*********************************************
			//*********************************************
			oPW = new PrintWriter(response.getOutputStream());			
			// Success response only: a minimal page whose script closes the top window, with
			// nothing forwarded.
			oPW.println("<html>");
			oPW.println("<body>");
			oPW.println("<script> top.close();</script>");
			oPW.println("</body>");
			oPW.println("</html>");
			oPW.close();
			//*********************************************
			//*********************************************			
			}
		 catch (MensajeException oEx )
		 {
			 if (!"ER_AV".equals(MensajeException.getMensaje())) // Lanzo un mensaje sin más (en el caso de ER_AV no lanzo nada. se lanzará desde el jsp)
	             oEr_Av.setError(MensajeException.getMensaje());		
			 
			 // The page receives both lists and the current action as wAccionAnt and accion, so
			 // its next submission can echo this action back for the comparison above.
			 request.setAttribute("error", oEr_Av.getError());	
 		     request.setAttribute("aviso", oEr_Av.getAviso());
 		    request.setAttribute("wAccionAnt", cAccion); 
  	        request.setAttribute("accion", cAccion);  
  	        
  	      request.setAttribute("modo", "");  
  		//------------------------------------------------------------
  	      RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD + cPagina) ;  	      
    		   paginaError.forward(request, response);
		 }
    	//------------------------------------------
		finally
		{
			try {
				try {
					// Rollback runs on every path, including after a successful commit, when
					// nothing is left to undo. The inner finally closes the connection even if the
					// rollback throws, and exceptions from either are ignored.
					oCnx.hacerRollback(); // por si hay error y no se ha hecho commit //
				} finally {
					oCnx.cerrarConexion();
				}
			} catch (SQLException|MensajeException e) 
			{}
		}
	 } //service

	public String getServletInfo() {
		return "red.mantenimiento.TerceroUniServlet Information";
	}

}
