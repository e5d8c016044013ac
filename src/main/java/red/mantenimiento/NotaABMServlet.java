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
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

import red.Nota;

public class NotaABMServlet extends HttpServlet {

	private static final long serialVersionUID = 5279683839528709026L;

/**
 * Initializes the servlet.
 */
	public void init(ServletConfig config)	throws ServletException {
        super.init(config);
 	}
/**
 * Processes requests for both HTTP <code>GET</code> and <code>POST</code> methods.
 * @param request servlet request
 * @param response servlet response
 */
	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
/*declaracion de propiedades del servlet */
		SesionVirtual oSesion  = null;
		Conexion oCnx  = null;
        String cPagina = "nota_Abm.jsp";
        Nota oTabla = null;
        String cRutaApli = "";
        String cRutaApliRD = "";
        String cPaginaError = "";
        ResourceBundle rutas    = null;
        ResourceBundle literales = null;
        RedEntorno  miEntorno = null;
/*carga de propiedades del servlet */	        
        try {
        	rutas    = ResourceBundle.getBundle("redProp");
        	literales = ResourceBundle.getBundle("Literales") ;
            cRutaApli = rutas.getString("cRutaMante");	        
            cRutaApliRD = rutas.getString("cRutaManteRD");
		    cPaginaError = rutas.getString("cPaginaError");
        }catch(Exception e) {	        
       } 
/*obtencion de sesión usuario ya autenticado y objeto de conexion*/
		try {        	
		     oSesion = SesionVirtual.getSesion(request); 	
		     /*si la sesion dio timeout*/ 	
		     if(oSesion==null) throw new MensajeException(literales.getString("m000000"));
		     /*crear conexion*/
		     oCnx = new Conexion(oSesion);	 
		     miEntorno = (RedEntorno) oSesion.getAttribute("Entorno");
		}
/*dio timeout session*/ 	
		catch(MensajeException oEx){
			/*pasar atributo requeridos para mensaje*/
			request.setAttribute("mensaje", MensajeException.getMensaje());
            request.setAttribute("entidad","");
            request.setAttribute("cerrar", "C");
			/*invoca pagina jsp de mensaje de errores*/
		    RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
		    paginaError.forward(request, response);
			return;
		}// end bloque mje
//=====================================================================
//=====================================================================
		String cBuscarDen;
		String cAccion ;
		String cAccionAnt;
		String cNumAvisosAnt;
		int nAvisosAnt;
		ErrorAviso oEr_Av;

		String nousua      = request.getParameter("wNousua");
		String noorda      = request.getParameter("wNoorda");
		String nonota      = request.getParameter("wNonota");
		cBuscarDen = 	request.getParameter("wBuscarDen");
		String cPermiteAlta  = request.getParameter("wPermiteAlta");         
		cAccion = 	request.getParameter("wAccion");
		cNumAvisosAnt = request.getParameter("nAvisos");
		cAccionAnt = 	request.getParameter("wAccionAnt");

		oEr_Av = new ErrorAviso();

		try {
			nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
			if(!cAccionAnt.equals(cAccion)) nAvisosAnt = 0;

			oTabla = new Nota(nousua,noorda,nonota,miEntorno.getLocale());
			
 			if ("A".equals(cAccion)) 		
 				oTabla.insertarClase(oCnx,oEr_Av);
    	    if ("M".equals(cAccion)) 
    			oTabla.modificarClase(oCnx,oEr_Av);
    	    if ("B".equals(cAccion)) 
    			oTabla.borrarClase(oCnx,oEr_Av);

    		if (!oEr_Av.getError().isEmpty()) throw new MensajeException("ER_AV");
			/* se sigue si no hubo errores o (hay avisos y ya hubo un proceso previo y se informaron todos los avisos anteriormente 
			   (si la accion es distinta a la anterior, no considerar los avisos previos)*/
    		int nAvisos = oEr_Av.getAviso().size();              			
   	        if (nAvisos != 0 && nAvisosAnt != nAvisos) 
   	            throw new MensajeException("ER_AV");

		 	/*EFECTUAR COMMIT*/
	    	try {
		 		oCnx.hacerCommit();	    		
	    	}
	    	catch(SQLException e) { 
	    		literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());			 	        	
	    		throw new MensajeException(literales.getString("m000060"));
	    	}
			
			UtilJava.setResponseHTML(miEntorno,response);
			
		    if ("A".equals(cAccion)) { 
	    	    /* ALTA */
		    	/*generar salida*/
		    	PrintWriter oPW = new PrintWriter(response.getOutputStream());
		    	oPW.println("<html>");
		    	oPW.println("<body>");
		    	oPW.println("<script>");

	    		String cTexto = UtilJava.sustiIntro(oTabla.getNonota());

        		if (!"".equals(cBuscarDen)) {
        			oPW.println("top.opener.top.opener.document.forms[0].elements['"+escaparJs(cBuscarDen)+"'].value='"+escaparJs(cTexto)+"'");
        		    oPW.println("top.opener.top.opener.recuIntroAsunto('"+escaparJs(cBuscarDen)+"')");
        		}
        		
        		// si permitealta no fue indicado, continuar con la siguiente alta 
        		if ("".equals(cPermiteAlta)) 
        			oPW.println("location.href='"+SesionVirtual.encodeURL(request,response,cRutaApli+cPagina)+"&accion=A&nousua="+escaparJs(nousua)+"&modo='");
        		else {
	    			oPW.println("top.close();");
        			oPW.println("top.opener.top.close();");				
    			}
		    	oPW.println("</script>");
		    	oPW.println("</body>");
		    	oPW.println("</html>");
		    	oPW.close();
		    } else {
	    	    /* MODIFICACION / BAJA */
        		/*generar salida*/
		    	PrintWriter oPW = new PrintWriter(response.getOutputStream());
		    	oPW.println("<html>");
		    	oPW.println("<body>");
		    	oPW.println("<script> top.close();</script>");
		    	oPW.println("</body>");
		    	oPW.println("</html>");
		    	oPW.close();
		    }    		
		} // end try

		catch(MensajeException e) {
    		if (!"ER_AV".equals(MensajeException.getMensaje())) oEr_Av.setError(MensajeException.getMensaje());
    	    /*pasar atributos requeridos para mensajes*/
		    request.setAttribute("error",   oEr_Av.getError());
		    request.setAttribute("aviso",   oEr_Av.getAviso());
		    request.setAttribute("wAccionAnt",   cAccion);
		    request.setAttribute("accion",   cAccion);
		    request.setAttribute("modo",   "");

			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD+cPagina);
		    paginaError.forward(request, response);
			return;
		} // end try
		finally	{
	            try {
					oCnx.hacerRollback();
				} catch (SQLException e) {
				}
				try {
					oCnx.cerrarConexion();
				} catch (MensajeException e) {
				}
		} // end finally
	}// end service
/**
 * Escapa un texto para incluirlo dentro de un literal JavaScript entre comillas simples.
 */
	private static String escaparJs(String texto) {
		if (texto == null) return null;
		return texto.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3C")
				.replace("\r", "\\r").replace("\n", "\\n");
	}
/**
 * Returns a short description of the servlet.
 */
	public String getServletInfo() {
		return "red.mantenimiento.NotaABMServlet Information";
	}
}//end class
