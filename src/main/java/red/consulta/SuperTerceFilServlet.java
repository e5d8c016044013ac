/*
 * Validates the filter values a popup submits (a from/to date pair, a user and a group). When they
 * pass, it writes a small HTML page whose script points the opener's body frame at the list page,
 * with those filters in its query string, and then closes the popup. Without a session the request
 * goes to the shared error page and nothing else runs. Validation problems gather in one
 * ErrorAviso and are shown by forwarding back to the filter page. Once the session is found, the
 * per-request connection is rolled back and closed on every exit, and nothing is ever committed.
 */
package red.consulta;

import Telneno.Infra.SesionVirtual;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.Grupo;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.Usuario;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

/** Servlet SuperTerceFilServlet */
public class SuperTerceFilServlet extends HttpServlet
{
	private static final long serialVersionUID = -6662395788554304965L;

	/** Creates a new instance of SuperTerceFilServlet */
    public SuperTerceFilServlet() {
    }
    
    
    /** Implementa la inicializacion del servlet
     * @param config
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }
    
    /** Implementa el servicio del servlet
     * @param request
     * @param response
     */
    @SuppressWarnings("deprecation")
	public void service(HttpServletRequest request,
                        HttpServletResponse response)
    throws ServletException, IOException {

        SesionVirtual oSesion = null;
        Conexion oCnx = null;
        // cPagina is the filter page redisplayed on failure, and cPaginaAnt is the list page the
        // opener's frame is sent to on success.
        String cPagina = "superTerce_Fil.jsp";
        String cPaginaAnt = "superTerce_Sfl.jsp";
        String cRutaApli = "";
        String cRutaApliRD = "";
        String cPaginaError = "";
        ResourceBundle rutas = null;
        ResourceBundle literales = null;
        RedEntorno miEntorno = null;
        
        // Cargamos las propiedades del servidor
        rutas = ResourceBundle.getBundle("redProp");
        // Loaded first with the default locale so the no-session message can be read before the
        // user's locale is known; it is loaded again with the session locale once the environment
        // is found.
        literales = ResourceBundle.getBundle("Literales");
        // cRutaConsu prefixes the URL written into the browser script, while cRutaConsuRD prefixes
        // the path given to the request dispatcher for the in-server forward.
        cRutaApli = rutas.getString("cRutaConsu");
        cRutaApliRD = rutas.getString("cRutaConsuRD");
        cPaginaError = rutas.getString("cPaginaError");

        try {	
            // Validamos la sesion y la conexion
        	oSesion = SesionVirtual.getSesion(request);
            // A missing session ends the request: the catch forwards to the generic error page
            // with cerrar set to C and returns, so the code after it runs only with oCnx and
            // miEntorno already set.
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
        
        // Recuperamos los parametros comunes
        String tcfeyhD = request.getParameter("wTcfeyhD");
        String tcfeyhH = request.getParameter("wTcfeyhH");
        String tcusua = request.getParameter("wTcusua"); 
        String tcgrus = request.getParameter("wTcgrus");
        String tctipo = request.getParameter("wTctipo");
        String swinco = request.getParameter("wSwinco");
        // Defaulting to empty sends swinco back as an empty value instead of the text null.
        if ( swinco==null ) swinco = "";
        // Only the exact value true counts. It appends the bare flag &priva= with no value to the
        // list URL; otherwise nothing is added.
        boolean lPriva = "true".equals(request.getParameter("priva"));
        String cPriva = "";
		if ( lPriva )
        	cPriva = "&priva=";

		// Modo modal o MDI
        String cModo = request.getParameter("modo");
        if ( cModo==null ) cModo = "";
        
        String altoMarcoSfl = request.getParameter("altoMarcoSfl");
        if ( altoMarcoSfl==null ) altoMarcoSfl = "";

        
        // Control de Avisos previos
        String cNumAvisosAnt = request.getParameter("nAvisos");
        
        try {
        	int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
        	// Validamos fecha de variacion DESDE
        	if ( !"".equals(tcfeyhD) ) {
        		// The value is passed through convierteFecha with cgfmtf as both formats, and the
        		// result replaces the raw input, so the converted text is what goes into the URL.
        		tcfeyhD = UtilJava.convierteFecha(tcfeyhD, miEntorno.getCgfmtf(), miEntorno.getCgfmtf(), oCnx);
        	}

        	// Validamos fecha de variacion HASTA
        	if ( !"".equals(tcfeyhH) ) {
        		tcfeyhH = UtilJava.convierteFecha(tcfeyhH, miEntorno.getCgfmtf(), miEntorno.getCgfmtf(), oCnx);
        	}

        	// Validamos queFECHA DESDE <= FECHA HASTA
        	if ( !"".equals(tcfeyhD) && !"".equals(tcfeyhH) ) {
        		// Checked only when both dates are present. A rejected pair records error m000090
        		// with two labels built from literal keys, and validation continues so all
        		// problems are reported together.
        		if ( ! UtilJava.validaFecha(tcfeyhD, tcfeyhH, miEntorno.getCgfmtf(), oCnx) ) {
        			String[] args = {literales.getString("l000620")+" "+literales.getString("l000125"), literales.getString("l000620")+" "+literales.getString("l000120")};
        			oEr_Av.setError("m000090", args, miEntorno.getLocale());
        		}
        	}

        	// Validamos queel usuario existe en la tabla de Usuarios
    		if ( !"".equals(tcusua) ) {
    			// An unknown user records m000065 with label e0104 and the typed value, and the
    			// group check does the same with e0103, so both can appear in one response.
    			if ( !Usuario.validaExistencia(tcusua, oCnx) ) {
    				String[] args = {literales.getString("e0104"),tcusua};
   					oEr_Av.setError("m000065", args, miEntorno.getLocale());
    			}
    		}

    		// Valida el grupo
    		if ( !"".equals(tcgrus) ) {
    			if ( !Grupo.validaExistencia(tcgrus, oCnx) ) {
    				String[] args = {literales.getString("e0103"),tcgrus};
   					oEr_Av.setError("m000065", args, miEntorno.getLocale());
    			}
    		}

    		// Si se han producido errores los mostramos
    		if ( !oEr_Av.getError().isEmpty() ) {
   				// ER_AV marks that the messages are already in oEr_Av, so the catch adds nothing
   				// more.
   				throw new MensajeException("ER_AV");
   			}
        		
    		// Si se han producido Avisos los mostramos
    		int nAvisos = oEr_Av.getAviso().size();
    		// Warnings block only when their count differs from the count the request reports.
    		// Example: a submit with nAvisos=0 that yields 2 warnings fails 2!=0 and redisplays
    		// them, while a submit reporting 2 with the same 2 warnings goes on.
    		if ( nAvisos!=0 && nAvisosAnt!=nAvisos ) {
    			// Si se han producido Avisos los mostramos
    			throw new MensajeException("ER_AV");
    		}
    		
            //
    		// PROCESO LA MODALIDAD
            //

        	// A) Cierra la ventana y actualiza el marco activo
			// Especificamos el tipode contenido del response
            UtilJava.setResponseHTML(miEntorno, response);
            
            // Obtenemos acceso al Stream de salida
            PrintWriter oPW = new PrintWriter(response.getOutputStream());
            // The script sets the opener's body frame to the list URL and then closes this window.
            oPW.println("<html>");
			oPW.println("<body>");
			oPW.println("<script>");
			
			// Asociamos el href del marco segun dicho marco
			String cLoc = "";
			// With apeven E, frameCuerpo is a direct frame of the opener's parent; otherwise it is
			// reached through the top window's contenido frame.
			if ( miEntorno.getApeven().equals("E") )
				cLoc = "top.opener.parent.frames['frameCuerpo'].location.href = '";
			else
				cLoc = "top.opener.top.frames['contenido'].frames['frameCuerpo'].location.href = '";

			// This is read after setResponseHTML, so any encoding that call sets is the one used
			// to URL-encode the parameters.
			String cCharset = response.getCharacterEncoding();
			// primera is always N, and altoMarcoSfl is sent back under the name altoMarco.
			oPW.println(cLoc + SesionVirtual.encodeURL(request, response,(cRutaApli+cPaginaAnt)) 
			      				   + "&tcfeyhD="      + codificaParametro(tcfeyhD, cCharset) 
			      				   + "&tcfeyhH="      + codificaParametro(tcfeyhH, cCharset)
			      				   + "&tcusua="       + codificaParametro(tcusua, cCharset) 
			                   	   + "&tcgrus="       + codificaParametro(tcgrus, cCharset)
			                   	   + "&tctipo="       + codificaParametro(tctipo, cCharset) 
			                   	   + "&swinco="       + codificaParametro(swinco, cCharset) 
			                   	   + cPriva
			      				   + "&primera="      + "N"
				                   + "&altoMarco="    + codificaParametro(altoMarcoSfl, cCharset) 
			                   	   + "&modo="         + codificaParametro(cModo, cCharset) + "';"); 

            oPW.println("top.close();");
            oPW.println("</script>");
            oPW.println("</body>");
            oPW.println("</html>");
            oPW.close();
        }
        catch (MensajeException e) {
        	// Control del mensaje de error
            if ( !"ER_AV".equals(MensajeException.getMensaje()) ) {
            	oEr_Av.setError(MensajeException.getMensaje());
            }
            request.setAttribute("error", oEr_Av.getError());
        	request.setAttribute("aviso", oEr_Av.getAviso());
            request.setAttribute("modo", "");
            RequestDispatcher paginaError = getServletContext().getRequestDispatcher( cRutaApliRD + cPagina );
            paginaError.forward(request,response);
        } finally {
        	// This runs after success, after the forward and on exceptions. Since nothing is
        	// committed, all pending work is discarded, and failures here are swallowed.
        	try { oCnx.hacerRollback(); } catch (Exception e) {}
        	try { oCnx.cerrarConexion(); } catch (Exception e) {}
        }

    }

    /** Devuelve la informacion acerca del servlet
     * @return String
     */
    public String getServletInfo() {
        return "red.consulta.SuperTerceFilServlet Information";
    }

    private static String codificaParametro(String valor, String cCharset) throws UnsupportedEncodingException {
        // String.valueOf turns null into the text null. URLEncoder turns spaces into plus signs
        // and throws UnsupportedEncodingException for an unknown charset name.
        return URLEncoder.encode(String.valueOf(valor), cCharset);
    }
    
}
