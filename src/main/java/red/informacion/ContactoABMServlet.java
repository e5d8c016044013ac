/*
 * Applies one insert, update or delete of a contact, chosen by wAccion (A, M or B), on the
 * request's own connection. It commits only when no errors and no unacknowledged warnings result.
 * The Contacto built from the form performs the action and records problems in a shared
 * ErrorAviso, and any problem forwards back to the contact form with the error and warning lists.
 * After a commit, an insert reloads the form for another entry with the same ceuorg, while the
 * other actions close the window. Every path past the session check ends with a rollback and the
 * connection being closed.
 */
package red.informacion;

import Telneno.Infra.SesionVirtual;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.Contacto;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

/** Servlet ContactoABMServlet */
public class ContactoABMServlet extends HttpServlet
{
    
	private static final long serialVersionUID = 2340550089427661482L;

	/** Creates a new instance of ContactoABMServlet */
    public ContactoABMServlet() {
    }
    
    /** Implementa la inicializacion del servlet
     * @param config
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }
    
    /** Devuelve la informacion acerca del servlet
     * @return String
     */
	public String getServletInfo() {
        return "red.informacion.ContactoABMServlet Information";
    }

    private static String codificaParametro(String valor, String cCharset) throws UnsupportedEncodingException {
        // A null value becomes the text null through String.valueOf before it is URL-encoded with
        // the response charset.
        return URLEncoder.encode(String.valueOf(valor), cCharset);
    }
    
    /** Atrapa la llamada via HTTP
     * @param request
     * @param response
     */
    @SuppressWarnings("deprecation")
	public void service(HttpServletRequest request,
                        HttpServletResponse response)
    throws ServletException, IOException {

        SesionVirtual oSesion = null;
        Conexion oCnx = null;
        // The same form page serves the redisplay forward (through cRutaApliRD) and the browser
        // reload after an insert (through cRutaApli).
        String cPagina = "contacto_Abm.jsp";
        Contacto oTabla = null;
        String cRutaApli = "";
        String cRutaApliRD = "";
        String cPaginaError = "";
        ResourceBundle rutas = null;
        ResourceBundle literales = null;
        RedEntorno miEntorno = null;
        
        // Cargamos las propiedades del servidor
        rutas = ResourceBundle.getBundle("redProp");
        // Default-locale literals let the no-session message be read; they are reloaded with the
        // session locale once the environment is found.
        literales = ResourceBundle.getBundle("Literales");
        cRutaApli = rutas.getString("cRutaInfor");
        cRutaApliRD = rutas.getString("cRutaInforRD");
        cPaginaError = rutas.getString("cPaginaError");

        try {	
            // Validamos la sesion y la conexion
        	oSesion = SesionVirtual.getSesion(request);
			// Without a session, the catch forwards to the generic error page with cerrar C and
			// returns, so the processing below always has oCnx and miEntorno set.
			if ( oSesion == null ) throw new MensajeException(literales.getString("m000000"));
			oCnx = new Conexion(oSesion);
			miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");
			literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());
        }
        catch (MensajeException oEx) {
            request.setAttribute("mensaje", MensajeException.getMensaje());
            request.setAttribute("entidad", "");
            request.setAttribute("cerrar", "C");
            RequestDispatcher paginaError =
                getServletContext().getRequestDispatcher(cPaginaError);
            paginaError.forward(request,response);
            return;
        }
            
        ErrorAviso oEr_Av = new ErrorAviso();

        // Datos del formulario
        String ceuorg = request.getParameter("wCeuorg");
        String cenoco = request.getParameter("wCenoco");
        // Update and delete receive cenocoAnt as their key, while the new cenoco goes into the
        // object.
        String cenocoAnt = request.getParameter("wCenocoAnt");
        String cecarg = request.getParameter("wCecarg");
        // Optional fields default to empty; ceuorg, cenoco and cenocoAnt are passed on as
        // received.
        if ( cecarg==null ) cecarg = "";
        String cetele = request.getParameter("wCetele");
        if ( cetele==null ) cetele = "";
        String cenfax = request.getParameter("wCenfax");
        if ( cenfax==null ) cenfax = "";
        String cecoin = request.getParameter("wCecoin");
        if ( cecoin==null ) cecoin = "";
        String cecoex = request.getParameter("wCecoex");
        if ( cecoex==null ) cecoex = "";
        String ceobse = request.getParameter("wCeobse");
        if ( ceobse==null ) ceobse = "";
        
        // Indicador de accion a realizar
		String cAccion = request.getParameter("wAccion");

        // Control de Avisos previos
        String cNumAvisosAnt = request.getParameter("nAvisos");
        String cAccionAnt = request.getParameter("wAccionAnt");
        
        try {
			int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
			// A change of action since the last display resets the reported count to 0. Example:
			// the previous action was M with 1 warning and now it is B with 1 warning; 1!=0, so
			// the warning is shown again before B can proceed.
			if ( !cAccionAnt.equals(cAccion) ) nAvisosAnt = 0;
			// Creamos el objeto
			oTabla = new Contacto(ceuorg, cenoco, cecarg, cetele, cenfax,
							      cecoin, cecoex, ceobse, miEntorno.getLocale());
			
			// Procesamos la accion
			if ( "A".equals(cAccion) )
				oTabla.insertarClase(miEntorno, oCnx, oEr_Av);
			// These are independent checks. Any other wAccion runs no action, adds no messages,
			// reaches the commit and closes the window.
			if ( "M".equals(cAccion) )
				oTabla.modificarClase(cenocoAnt, oCnx, oEr_Av);
			if ( "B".equals(cAccion) )
				oTabla.borrarClase(cenocoAnt, oCnx, oEr_Av);

    		// Si se han producido errores los mostramos
    		if ( !oEr_Av.getError().isEmpty() ) {
   				// ER_AV marks that the messages are already in oEr_Av, so the catch does not add
   				// it as an error.
   				throw new MensajeException("ER_AV");
   			}

    		// Si se han producido Avisos los mostramos
    		int nAvisos = oEr_Av.getAviso().size();
    		if ( nAvisos!=0 && nAvisosAnt!=nAvisos ) {
    			// Si se han producido Avisos los mostramos
    			throw new MensajeException("ER_AV");
    		}
    		
    		// Procesamos efectivamente las acciones
    		try {
    			// The commit happens only after both checks pass, so a rejected action is left for
    			// the rollback in finally. A commit failure becomes message m000060 and takes the
    			// same redisplay path.
    			oCnx.hacerCommit();
    		}
    		catch (java.sql.SQLException e) {
    			throw new MensajeException(literales.getString("m000060"));
    		}
    		
            //
    		// PROCESO LA MODALIDAD
            //

    		// Especificamos el tipode contenido del response
            UtilJava.setResponseHTML(miEntorno, response);
    		            
            // En caso de altas dejamos la ventana abierta
            if ( "A".equals(cAccion) ) {
                // Obtenemos acceso al Stream de salida
                PrintWriter oPW = new PrintWriter(response.getOutputStream());
                oPW.println("<html>");
    			oPW.println("<body>");
    			oPW.println("<script>");
    			
    			// Reloads the form in insert mode, carrying over only ceuorg and an empty modo.
    			oPW.println("location.href = '" + SesionVirtual.encodeURL(request, response,(cRutaApli+cPagina)) 
    			      				   + "&accion=A&ceuorg=" + codificaParametro(ceuorg, response.getCharacterEncoding()) 
    			                   	   + "&modo="            + "'");
                oPW.println("</script>");
                oPW.println("</body>");
                oPW.println("</html>");
                oPW.close();
            }
            else {
            	// Cerramos la ventana
                PrintWriter oPW = new PrintWriter(response.getOutputStream());
                oPW.println("<html>");
    			oPW.println("<body>");
    			// Update and delete end by closing the window.
    			oPW.println("<script> top.close();</script>");
                oPW.println("</body>");
                oPW.println("</html>");
                oPW.close();
            }
    		
    	}
    	catch (MensajeException e) {
    		// Control del mensaje de error
            if ( !"ER_AV".equals(MensajeException.getMensaje()) ) {
            	oEr_Av.setError(MensajeException.getMensaje());
            }
            request.setAttribute("error", oEr_Av.getError());
        	request.setAttribute("aviso", oEr_Av.getAviso());
            // The current action is exposed as wAccionAnt so the next submission's previous action
            // can be compared for the reset above.
            request.setAttribute("wAccionAnt", cAccion);
            request.setAttribute("accion", cAccion);
            request.setAttribute("modo", "");
            RequestDispatcher paginaError = getServletContext().getRequestDispatcher( cRutaApliRD + cPagina );
            paginaError.forward(request,response);
    	}
    	finally {
            // Deshacemos lo pendiente y cerramos la conexion
            try {
            	// After a commit nothing is left to undo; on the error paths this discards
            	// whatever the action did before it was rejected.
            	oCnx.hacerRollback();
            }
            catch (SQLException e) {
            }
            try {
            	oCnx.cerrarConexion();
            }
            catch (MensajeException e) {
            }            
        }
    }
    
}
