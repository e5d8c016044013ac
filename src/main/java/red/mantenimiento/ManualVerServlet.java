package red.mantenimiento;

import Telneno.Infra.SesionVirtual;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.Manual;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.infra.MensajeException;

public class ManualVerServlet extends HttpServlet {

	private static final long serialVersionUID = -1334625675836356319L;

/**
 * Processes requests for both HTTP <code>GET</code> and <code>POST</code> methods.
 * @param request servlet request
 * @param response servlet response
 */
	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		    	  
		/*declaracion de propiedades del servlet */
		String cPaginaError = "";
		ResourceBundle rutas    = null;
		ResourceBundle literales = null;
  
		/*carga de propiedades del servlet */
	    try {
	    	rutas    = ResourceBundle.getBundle("redProp");
	    	literales = ResourceBundle.getBundle("Literales") ;
		    cPaginaError = rutas.getString("cPaginaError");
		}
		/*captura de excepcion */
		catch(Exception e) {        
		}
		
		/* declaracion de variables comunes a los procesos del servlet*/
		SesionVirtual oSesion  = null;
		RedEntorno  miEntorno = null;
        
		/*obtencion de sesión usuario ya autenticado*/
		try {        	
		     oSesion = SesionVirtual.getSesion(request); 
		     /*si la sesion dio timeout*/ 	
		     if(oSesion==null) throw new MensajeException(literales.getString("m000000"));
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
		
		try {
			String macodi = request.getParameter("macodi");
			String maarch = request.getParameter("maarch");
			/* PREPARAR RESPUESTA con stream a folder de bajadas */
			response.setContentType("application/octet-stream");
			response.setHeader("Content-Disposition","filename="+maarch);
			String exten = maarch.substring(maarch.lastIndexOf("."));
			if (!esNombreSimple(macodi) || !esNombreSimple(exten))
				throw new IllegalArgumentException("Nombre de archivo no valido");
			String archivo = miEntorno.getPathBajada()+Manual.barraFTP+macodi+exten;
			/* VISUALIZAR */
		    OutputStream out = response.getOutputStream();
		    copia(miEntorno,archivo , out);			
		    out.close();			
		} catch(Throwable e) {
			response.setContentType("text/html");
			response.setHeader("Content-Disposition","inline");
			/*pasar atributo requeridos para mensaje*/
			request.setAttribute("mensaje", e.toString());
            request.setAttribute("entidad","");
            request.setAttribute("cerrar", "C");
			/*invoca pagina jsp de mensaje de errores*/
		    RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
		}
	}// end service
//--------------------------------------------------------------------------------------
	public void copia (RedEntorno miEntorno, String filename, OutputStream out) 
	  throws FileNotFoundException, IOException
	{
		InputStream fis = null;
		HttpURLConnection oURL = null;
		try {
			// Open the file on FTP Folder
			if (miEntorno.seAutentificaWeb()) {
				oURL = Manual.login(filename, miEntorno.getWebUsu(), miEntorno.getWebPwd());
				oURL.setUseCaches(false);
				oURL.connect();
				fis = oURL.getInputStream();
			} else {
				fis = new URL(filename).openStream();
			}
			
			byte[] buf = new byte[4096];
			int bytesRead;
			while ((bytesRead = fis.read(buf)) != -1) {
				out.write(buf, 0, bytesRead);
			}
		} finally {
			if (fis != null) fis.close();
			if (oURL != null) oURL.disconnect();
		}
	}//end copia
/**
 * Indica si el texto es un unico nombre dentro de la carpeta de bajadas.
 */
	private static boolean esNombreSimple(String nombre) {
		return nombre != null && nombre.indexOf('/') < 0 && nombre.indexOf('\\') < 0
				&& !nombre.contains("..") && nombre.indexOf('%') < 0
				&& nombre.indexOf('?') < 0 && nombre.indexOf('#') < 0;
	}
/**
 * Returns a short description of the servlet.
 */
	public String getServletInfo() {
		return "red.mantenimiento.ManualVerServlet Information";
	}
    //--------------------------------------------------------------------------------------------
}//end class
