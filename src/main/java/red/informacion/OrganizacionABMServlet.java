/*
 * Saves an organisational unit's edited data. The fifteen form fields build a UOrganica whose
 * modificarClaseOrganizacion runs whatever wAccion holds, reporting problems into a shared
 * ErrorAviso. Errors, or warnings whose count differs from the one the request reports, forward
 * back to the organisation form with both lists. Otherwise the connection is committed; wAccion A
 * then reloads the form for the same eovers, and any other value closes the window. Past the
 * session check, each path ends with a rollback and the connection being closed.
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

import org.sydaza.red.RedEntorno;
import org.sydaza.red.UOrganica;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

/** Servlet OrganizacionABMServlet */
public class OrganizacionABMServlet extends HttpServlet
{
    
	private static final long serialVersionUID = 4372382981761035619L;

	/** Creates a new instance of OrganizacionABMServlet */
    public OrganizacionABMServlet() {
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
        return "red.informacion.OrganizacionABMServlet Information";
    }

    private static String codificaParametro(String valor, String cCharset) throws UnsupportedEncodingException {
        // A null value becomes the text null through String.valueOf before it is URL-encoded.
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
        // The same form page serves both the redisplay forward and the reload written into the
        // script.
        String cPagina = "organizacion_Abm.jsp";
        UOrganica oTabla = null;
        String cRutaApli = "";
        String cRutaApliRD = "";
        String cPaginaError = "";
        ResourceBundle rutas = null;
        ResourceBundle literales = null;
        RedEntorno miEntorno = null;
        
        // Cargamos las propiedades del servidor
        rutas = ResourceBundle.getBundle("redProp");
        // Default-locale literals let the no-session message be read before the session locale is
        // known.
        literales = ResourceBundle.getBundle("Literales");
        cRutaApli = rutas.getString("cRutaInfor");
        cRutaApliRD = rutas.getString("cRutaInforRD");
        cPaginaError = rutas.getString("cPaginaError");

        try {	
            // Validamos la sesion y la conexion
        	oSesion = SesionVirtual.getSesion(request);
			// Without a session, the catch forwards to the generic error page with cerrar C and
			// returns, so the processing below has oCnx and miEntorno set.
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
        String eoidpd = request.getParameter("wEoidpd");
        String pdpais = request.getParameter("wPdpais");
        String pdpobl = request.getParameter("wPdpobl");
        String pddire = request.getParameter("wPddire");
        String eovers = request.getParameter("wEovers");
        String eouorg = request.getParameter("wEouorg");
        String eonoeo = request.getParameter("wEonoeo");
        String eocodp = request.getParameter("wEocodp");
        String eotele = request.getParameter("wEotele");
        String eonfax = request.getParameter("wEonfax");
        String eocoin = request.getParameter("wEocoin");
        String eocoex = request.getParameter("wEocoex");
        String eohora = request.getParameter("wEohora");
        String eoobse = request.getParameter("wEoobse");
        String eoreco = request.getParameter("wEoreco");
        
        // Indicador de accion a realizar
		String cAccion = request.getParameter("wAccion");

        // Control de Avisos previos
        String cNumAvisosAnt = request.getParameter("nAvisos");
        String cAccionAnt = request.getParameter("wAccionAnt");
        
        try {
			int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
			// A different action than last time resets the reported count to 0, so any warning is
			// shown again before saving.
			if ( !cAccionAnt.equals(cAccion) ) nAvisosAnt = 0;
			// Creamos el objeto
			oTabla = new UOrganica(eovers, eouorg, eonoeo, eoidpd, pdpais, 
								   pdpobl, pddire, eocodp, eotele, eonfax, 
								   eocoin, eocoex, eohora, eoobse, eoreco, 
								   miEntorno.getLocale());
			
			// Procesamos la accion
			oTabla.modificarClaseOrganizacion(miEntorno, oCnx, oEr_Av);

    		// Si se han producido errores los mostramos
    		if ( !oEr_Av.getError().isEmpty() ) {
   				// ER_AV marks that the messages are already in oEr_Av, so the catch adds no
   				// further error.
   				throw new MensajeException("ER_AV");
   			}

    		// Si se han producido Avisos los mostramos
    		int nAvisos = oEr_Av.getAviso().size();
    		// Example: the request reports 1 and the save yields 1 warning, so processing
    		// continues; if it yields 2, then 2!=1 and both are redisplayed.
    		if ( nAvisos!=0 && nAvisosAnt!=nAvisos ) {
    			// Si se han producido Avisos los mostramos
    			throw new MensajeException("ER_AV");
    		}
    		
    		// Procesamos efectivamente las acciones
    		try {
    			// Only this commit makes the update permanent. On failure it is turned into
    			// message m000060 and redisplayed like any other error.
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
    			
    			// Reloads the form in insert mode with eovers carried over and an empty modo.
    			oPW.println("location.href = '" + SesionVirtual.encodeURL(request, response,(cRutaApli+cPagina)) 
    			      				   + "&accion=A&eovers=" + codificaParametro(eovers, response.getCharacterEncoding()) 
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
    			// Any action other than A closes the window once the data is committed.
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
            // wAccionAnt carries the current action so the next submission can detect an action
            // change.
            request.setAttribute("wAccionAnt", cAccion);
            request.setAttribute("accion", cAccion);
            request.setAttribute("modo", "");
            RequestDispatcher paginaError = getServletContext().getRequestDispatcher( cRutaApliRD + cPagina );
            paginaError.forward(request,response);
    	}
    	finally {
            // Deshacemos lo pendiente y cerramos la conexion
            try {
            	// After a commit nothing remains to undo; on error paths this discards the pending
            	// update.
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
