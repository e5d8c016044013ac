/*
 * Streams group-membership audit rows as a tab-separated text download whose file name ends in
 * ".xls". service resolves the session, database connection and environment, then reads the group
 * code and date range from the request. It loads the rows through UsuarioAuditoria.leeImpriGrupos
 * and passes them to exportar, which writes a header line and then one line per row, adding user
 * and group names looked up through the same connection. Any failure after setup forwards to the
 * audit-groups JSP with error and aviso attributes, and the connection is closed once the export
 * attempt ends.
 */
package red.listados;

import Telneno.Infra.SesionVirtual;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.Grupo;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.Usuario;
import org.sydaza.red.UsuarioAuditoria;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

/**
 * Servlet de exportación de la auditoría de grupos
 */
public class AuditGruposExpServlet extends HttpServlet {
	private static final long serialVersionUID = 5094009858707774641L;
	/**
	 * service declares locals with these same names, so these fields keep their empty initial
	 * values.
	 */
	String uagrus="", uafeyhD="", uafeyhH="";

	/**
	 * Initialize global variables
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}
	
	/**
	 * Process the HTTP request
	 */
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		SesionVirtual	oSesion 	= null;
		Conexion		oCnx 		= null;
		String			cPagina 	= "auditGrupos_Lan.jsp";	// Página a donde volver en caso de error

		Vector<String>		vPan		= new Vector<String>();
		String			cFecha = "";
		String 			cRutaApliRD = "", cPaginaError = "";


		ResourceBundle 	rutas	 	= null;
		ResourceBundle 	literales 	= null;	

		RedEntorno miEntorno = null;
		
		// The default-locale Literales serves only the missing-session message; once the
		// environment is known it is fetched again in that environment's locale.
		rutas = ResourceBundle.getBundle("redProp");
		literales = ResourceBundle.getBundle("Literales");	

	
		// Obtengo la ruta para la página JSP de la Aplicación RD
		cRutaApliRD = rutas.getString("cRutaAnotaRD");
		cPaginaError = rutas.getString("cPaginaError");
		try
		{
			oSesion			= SesionVirtual.getSesion(request);		
			// Without a session there is no connection or environment, so the request goes to the
			// generic error page with cerrar "C" and returns before the finally below. The message
			// comes from the static MensajeException.getMensaje(), not from oEx.
			if (oSesion==null)
				throw new MensajeException(literales.getString("m000000"));
			oCnx     	 	= new Conexion(oSesion);
			miEntorno = (RedEntorno) oSesion.getAttribute("Entorno");
			literales = ResourceBundle.getBundle("Literales",miEntorno.getLocale());	
		}
		catch(MensajeException oEx)
		{
			request.setAttribute("mensaje",MensajeException.getMensaje());
			request.setAttribute("entidad","");
			request.setAttribute("cerrar","C");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request,response);
			return;
		}
		ErrorAviso oEr_Av = new ErrorAviso();
	
		String cAccion 	= request.getParameter("wAccion");
		// These request parameters are passed on unchanged and may be null if the form omits them.
		String uagrus = request.getParameter("wUagrus");
		String uafeyhD = request.getParameter("wUafeyhD");
		String uafeyhH = request.getParameter("wUafeyhH");

		try {
	   		vPan     	 	= UsuarioAuditoria.leeImpriGrupos(miEntorno,uagrus,uafeyhD,uafeyhH,oCnx);
			
			cFecha = UtilJava.hoy("dd_mm_yyyy",oCnx);
			
			// The file name joins "RED", the dd_mm_yyyy string from the connection and ".xls",
			// while the body is tab-separated text.
			response.setContentType("txt/plain");
			response.setHeader("Content-Disposition","filename=RED"+cFecha+".xls");
			PrintWriter writer = response.getWriter();

			
			exportar(miEntorno,vPan,writer,oCnx);
			
		} catch (MensajeException e) {
			// "ER_AV" means the messages are already held in oEr_Av; any other message text
			// becomes the error shown on the JSP.
			if (!"ER_AV".equals(MensajeException.getMensaje())) {
				oEr_Av.setError(MensajeException.getMensaje());
			}

			request.setAttribute("error", oEr_Av.getError());
			request.setAttribute("aviso", oEr_Av.getAviso());
			request.setAttribute("wAccionAnt", cAccion);
			request.setAttribute("accion", cAccion);
			request.setAttribute("modo", "");

			RequestDispatcher paginaError = getServletContext()
					.getRequestDispatcher(cRutaApliRD + cPagina);
			paginaError.forward(request, response);
		} catch (Exception eError) {
			oEr_Av.setError(eError.getMessage());

			request.setAttribute("error", oEr_Av.getError());
			request.setAttribute("aviso", oEr_Av.getAviso());
			request.setAttribute("wAccionAnt", cAccion);
			request.setAttribute("accion", cAccion);
			request.setAttribute("modo", "");

			RequestDispatcher paginaError = getServletContext()
					.getRequestDispatcher(cRutaApliRD + cPagina);
			paginaError.forward(request, response);
		} finally {
			// Errors from closing the connection are discarded so they cannot replace the response
			// already written or forwarded.
			try {
				oCnx.cerrarConexion();
			} catch (MensajeException e) {
				;
			}
		}

	}

	/**
	 * Servlet information
	 */
	public String getServletInfo() {
		return "red.anotacion.UsuarioGruposExpServlet Information";
	}

	/**
	 * Writes to the response writer that the caller obtained. Each row costs two user-name lookups
	 * and one group-name lookup through oCnx.
	 */
	public void exportar(RedEntorno entorno,Vector<String> vPan, PrintWriter writer,Conexion oCnx) {
		
	    ResourceBundle literales = ResourceBundle.getBundle("Literales",entorno.getLocale()); 
	    
		 String l000880 = literales.getString("l000880"); // Asociado
		 String l000881 = literales.getString("l000881"); // Desasociado

		StringBuffer cCadena 	= null;
		// The empty cComilla leaves fields unquoted, and cComa holds a tab, so every line, the
		// header included, ends with a trailing tab.
		String 		 cComilla 	= "";
		String 		 cComa 		= "\t";

		cCadena 	= new StringBuffer("");
		// The header order (login, name, date, group, group name, type, modifying user, name)
		// matches the order in which each data line is appended below, not the token order of the
		// source rows.
		cCadena.append(cComilla).append(literales.getString("e0104"))
		/*USULOG*/.append(cComilla); 
		cCadena.append(cComa);
		cCadena.append(cComilla).append(literales.getString("l000370"))
		/*USUNOM*/.append(cComilla); 
		cCadena.append(cComa);
		cCadena.append(cComilla).append(literales.getString("l000620"))
		/*UAFEYH*/.append(cComilla); 
		cCadena.append(cComa);
		cCadena.append(cComilla).append(literales.getString("e0103"))
		/*USUAGU*/.append(cComilla); 
		cCadena.append(cComa);
		cCadena.append(cComilla).append(literales.getString("l000370"))
		/*GUNOGU*/.append(cComilla); 
		cCadena.append(cComa);
		cCadena.append(cComilla).append(literales.getString("l000070"))
		/*UATIPO*/.append(cComilla); 
		cCadena.append(cComa);
		cCadena.append(cComilla).append(literales.getString("l000895"))
		/*UAUSUM*/.append(cComilla);  
		cCadena.append(cComa);
		cCadena.append(cComilla).append(literales.getString("l000370"))
		/*USUNOM*/.append(cComilla);  
		cCadena.append(cComa);
		writer.println(cCadena.toString());

		int j = 0;
		StringTokenizer cStr = null;
		
		// These are declared outside the loop, so a row with fewer tokens keeps the previous row's
		// values for the missing fields. For example, a row "U1|A" repeats the previous group,
		// modifying user and date, and on the first row those fields are empty strings.
		String cCodigo = "" ;
		String cUsua = "" ;
		String cUsuaD = "" ;
		String cTipo = "" ;
		String cTipoD = "" ;
		String cGrus = "" ;
		String cGrusD = "" ;
		String cUsum = "" ;
		String cUsumD = "" ;
		String cFeyh = "" ;

		for (j = 0; j < vPan.size(); j++) {
			/*USULOG|UATIPO|USUAGU|UAUSUM|UAFEYH*/
			cCodigo 	= vPan.elementAt(j);

			cStr 	= new StringTokenizer(cCodigo, "|");			
			
			if(cStr.hasMoreTokens())
				cUsua = cStr.nextToken(); 			
			// The lookup runs even when no token was read, using whatever cUsua currently holds.
			cUsuaD =  Usuario.getUsnous(cUsua,oCnx);

			if(cStr.hasMoreTokens())
				cTipo = cStr.nextToken(); 			
			// Any type other than "A", including a missing one, is shown with the l000881 label.
			if ("A".equals(cTipo)) 
				cTipoD =  l000880;
			else
				cTipoD =  l000881;
			
			if(cStr.hasMoreTokens())
				cGrus = cStr.nextToken(); 			
			cGrusD =   Grupo.getGunogu(cGrus, literales, oCnx);

			if(cStr.hasMoreTokens())
				cUsum = cStr.nextToken(); 			
			cUsumD =  Usuario.getUsnous(cUsum,oCnx);

			if(cStr.hasMoreTokens())
				cFeyh = cStr.nextToken(); 			

			cCadena = new StringBuffer("");
			cCadena.append(cComilla).append(cUsua).append(cComilla);
			cCadena.append(cComa);
			cCadena.append(cComilla).append(cUsuaD).append(cComilla);
			cCadena.append(cComa);
			cCadena.append(cComilla).append(cFeyh).append(cComilla);
			cCadena.append(cComa);
			cCadena.append(cComilla).append(cGrus).append(cComilla);
			cCadena.append(cComa);
			cCadena.append(cComilla).append(cGrusD).append(cComilla);
			cCadena.append(cComa);
			cCadena.append(cComilla).append(cTipoD).append(cComilla);
			cCadena.append(cComa);
			cCadena.append(cComilla).append(cUsum).append(cComilla);
			cCadena.append(cComa);
			cCadena.append(cComilla).append(cUsumD).append(cComilla);
			cCadena.append(cComa);
			writer.println(cCadena.toString());
		}

	}
}
