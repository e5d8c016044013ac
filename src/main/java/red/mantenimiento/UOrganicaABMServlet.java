/*
 * Inserts, updates or deletes a UOrganica built from the w-prefixed request parameters, chosen by
 * wAccion being A, M or B, on one connection taken from the session. An error, or a warning count
 * that differs from the nAvisos echoed back by the client, skips the commit and forwards to
 * uOrganica_Abm.jsp under cRutaManteRD with the lists and the action. After a successful commit,
 * an insert sends the browser to the same page under cRutaMante with accion=A and the eovers
 * value. Update, delete and any other action close the top window instead. The connection is
 * rolled back and closed in every case.
 */
package red.mantenimiento;

import Telneno.Infra.SesionVirtual;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.RedEntorno;
import org.sydaza.red.UOrganica;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

public class UOrganicaABMServlet extends HttpServlet {

	private static final long serialVersionUID = 1600297164071157212L;
    
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
//----------------------------------------------------------------------------------------------------------------------------------------
     	
		SesionVirtual oSesion = null;
		Conexion oCnx = null;


		String cPagina = "uOrganica_Abm.jsp";
		UOrganica oTabla = null;
		String cRutaApli = "";
		String cRutaApliRD = "";
		String cPaginaError = "";
		
		ResourceBundle rutas = null;
		ResourceBundle literales = null;
        
		RedEntorno miEntorno = null;
       	
    	//------------------------------------------
		try {
    		// cRutaMante is used for the page reached after a successful insert, and cRutaManteRD
    		// for the forward that shows errors or warnings.
    		rutas = ResourceBundle.getBundle("redProp");
			literales = ResourceBundle.getBundle("Literales");
			cRutaApli = rutas.getString("cRutaMante");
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
			// and the method returns before any parameter is read.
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

		String eovers = request.getParameter("wEovers");
		String eouorg = request.getParameter("wEouorg");
		String eonoeo = request.getParameter("wEonoeo");
		String eonoea = request.getParameter("wEonoea");
		String eouord = request.getParameter("wEouord");
		String eoobde = request.getParameter("wEoobde");
		String eoobso = request.getParameter("wEoobso");

		String eocodp = request.getParameter("wEocodp");		
		String eoidpd = request.getParameter("wEoidpd");
		String pdpais = request.getParameter("wPdpais");
		String pdpobl = request.getParameter("wPdpobl");
		String pddire = request.getParameter("wPddire"); 

		
		String eotele = request.getParameter("wEotele");
		String eonfax = request.getParameter("wEonfax");
		String eocoin = request.getParameter("wEocoin");
		String eocoex = request.getParameter("wEocoex");
		String eohora = request.getParameter("wEohora");
		String eoobse = request.getParameter("wEoobse");
		String eoreco = request.getParameter("wEoreco");
		// Only eoreco is defaulted here; every other parameter reaches UOrganica exactly as
		// received.
		if ( eoreco == null ) eoreco = "";

		
    	String cAccion = request.getParameter("wAccion");
		String cNumAvisosAnt = request.getParameter("nAvisos");
		String cAccionAnt = request.getParameter("wAccionAnt");

		//----------------------------------------------------------
		// Recuperamos el número de avisos y se compara con el anterior.
		// Si la acción ha cambiado se reinicia el número de avisos anteriores.
		//----------------------------------------------------------
		
		//******************************************
		// Tratamos la información
		//******************************************
		try {
			// A changed action resets the previous warning count to 0. For example, an update
			// raising 1 warning is sent back when nAvisos is 0, and is committed when the client
			// resubmits with nAvisos=1 and wAccionAnt=M.
			int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);

			if(!cAccionAnt.equals(cAccion)) 
				nAvisosAnt = 0;

			// The object is built the same way for all three actions; the action only selects
			// which method runs on it.
			oTabla = new UOrganica (eovers, eouorg,
					eonoeo, eonoea, eouord, eoobde,
					eoobso, eoidpd,
					pdpais, pdpobl, pddire, eocodp,
					eotele, eonfax,
					eocoin, eocoex, eohora, eoobse,
					eoreco, miEntorno.getLocale());
			
			// At most one of these three runs. With any other wAccion none runs, no errors are
			// recorded, and the flow goes on to commit and close the window.
			if("A".equals(cAccion)) // Altas
				oTabla.insertarClase(miEntorno, oCnx, oEr_Av);
			
			if("M".equals(cAccion)) // Modificación
				oTabla.modificarClase(miEntorno, oCnx, oEr_Av);
			
			if("B".equals(cAccion)) // Baja
				oTabla.borrarClase(miEntorno, oCnx, oEr_Av);
				
			// Errors block the commit whatever the warning count; the ER_AV marker itself is not
			// added as an error by the catch.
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
				// A commit failure becomes a localized MensajeException, so it is shown through
				// the same forward as validation errors.
				oCnx.hacerCommit();
			} catch (SQLException sqlex) {
				literales = ResourceBundle.getBundle("Literales",miEntorno.getLocale());
				throw new MensajeException(literales.getString("m000060")); 				
			}
			//*********************************************
			// Cierre Pantalla
			//*********************************************
			UtilJava.setResponseHTML(miEntorno, response);
			//*********************************************
			//*********************************************
			if("A".equals(cAccion))
			{
				
				// After an insert, the script reloads the page from the URL returned by
				// SesionVirtual.encodeURL, followed by accion=A, eovers URL-encoded as UTF-8 so
				// characters such as & or spaces keep the query intact, and an empty modo.
				PrintWriter oPW = new PrintWriter(response.getOutputStream());			
				oPW.println("<html>");
				oPW.println("<body>");
				oPW.println("<script>");
				oPW.println("location.href='" + SesionVirtual.encodeURL(request, response, cRutaApli + cPagina)  +  
						"&accion=A&eovers=" + URLEncoder.encode(String.valueOf(eovers), "UTF-8") +  "&modo='");
		  		oPW.println("</script>");
		  		oPW.println("</body>");
		  		oPW.println("</html>");
		  		oPW.close();
			}	  		
			else 
			{
				// Update, delete and any unrecognised action end by closing the top window.
				PrintWriter oPW = new PrintWriter(response.getOutputStream());			
				oPW.println("<html>");
				oPW.println("<body>");
				oPW.println("<script> top.close();</script>");
				oPW.println("</body>");
				oPW.println("</html>");
				oPW.close();
			}
			//*********************************************
			//*********************************************			
			}
		 catch (MensajeException oEx )
		 {
			 if (!"ER_AV".equals(MensajeException.getMensaje()))// Lanzo un mensaje sin más (en el caso de ER_AV no lanzo nada. se lanzará desde el jsp)
	             oEr_Av.setError(MensajeException.getMensaje());		
			 
			 // Forwards the error and warning lists and echoes the action as wAccionAnt, so the
			 // next submission can be compared against it.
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
					// Rollback runs on every path, even after a successful commit. The inner
					// finally still closes the connection if the rollback throws, and exceptions
					// from either are ignored.
					oCnx.hacerRollback(); // por si hay error y no se ha hecho commit //
				} finally {
					oCnx.cerrarConexion();
				}
			} catch (SQLException|MensajeException e) 
			{}
		}
	 } //service

	public String getServletInfo() {
		return "red.mantenimiento.UOrganicaABMServlet Information";
	}

}
