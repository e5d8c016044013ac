/*
 * Handles add, modify and delete requests for a Tarea record posted from tarea_Abm.jsp. Paths come
 * from the redProp bundle, the session from SesionVirtual and the connection from Conexion, and
 * the form fields build a Tarea whose insertarClase, modificarClase or borrarClase records
 * problems in an ErrorAviso. The change is committed only when there are no errors and any
 * warnings have already been shown once; otherwise the request is forwarded back to the form. Once
 * processing starts, the finally block rolls back and closes the connection on every path.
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
import org.sydaza.red.Tarea;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

/**
* Servlet para el manteniemento de la clase Tarea de RED
*/
public class TareaABMServlet extends HttpServlet {

  private static final long serialVersionUID = 3794792068469118126L;

  /**
 * @param config Objeto que contendra todos los parametros de configuracion.
 * @throws ServletException En caso de errores del servlet.
 */
  public void init(ServletConfig config) throws ServletException {
       super.init(config);
  }

  /**
   * Procesa las peticiones tanto de tipo get como post
   *
   * @param request Objeto que recibe la peticion de servicio
   * @param response Objeto resultado de la operacion
   * @throws ServletException En caso de error del servlet
   * @throws IOException En caso de error de entrada/salida
   */
  public void service(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {
    // Variables de TELNENO
    SesionVirtual oSesion = null;
    Conexion oCnx = null;
    // Variables de RED
    String cPagina = "tarea_Abm.jsp";
    Tarea oTabla = null;
    String cRutaApli = "";
    String cRutaApliRD = "";
    String cPaginaError = "";
    ResourceBundle rutas = null;
    ResourceBundle literales = null;
    RedEntorno miEntorno = null;
    
    // Obtenemos ruta principal de la aplicacion
    try {
    	// Any failure while loading the bundles is ignored, so a path not yet read stays an empty
    	// string.
    	rutas = ResourceBundle.getBundle("redProp");
    	literales = ResourceBundle.getBundle("Literales");
    	
        cRutaApli = rutas.getString("cRutaMante");
        cRutaApliRD = rutas.getString("cRutaManteRD");
        cPaginaError = rutas.getString("cPaginaError");
    } catch (Exception ignore) { }
    
    // Recuperamos la sesion de Telneno
 	try {
 		// A missing session becomes a MensajeException, so the catch below forwards to the error
 		// page and returns before any parameter is read or the connection is used.
 		oSesion = SesionVirtual.getSesion(request);
     	if (oSesion == null) {
     		throw new MensajeException(literales.getString("m000000"));
     	}
     	// Inicializamos clases per Telneno
     	oCnx = new Conexion(oSesion);
     	miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");
     } catch (MensajeException oEx) {
    	// The text is read through the static MensajeException.getMensaje, not from the caught
    	// instance oEx.
    	request.setAttribute("mensaje", MensajeException.getMensaje());
    	request.setAttribute("entidad", "");
    	request.setAttribute("cerrar", "C");
      
    	RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
    	paginaError.forward(request,response);
    	return;
     }
    
    ErrorAviso oEr_Av = new ErrorAviso();
    String ptproc = request.getParameter("wPtproc");
    String pttare = request.getParameter("wPttare");
    String ptnops = request.getParameter("wPtnops");
    String ptorda = request.getParameter("wPtorda");
    String ptuorg = request.getParameter("wPtuorg");
    String ptdesc = request.getParameter("wPtdesc");
    // Only ptuorg gets an empty-string default when absent; the other fields reach Tarea as they
    // arrive, possibly null.
    if (ptuorg==null) 
    	ptuorg ="";
    
    String cAccion = request.getParameter("wAccion");
    String cNumAvisosAnt = request.getParameter("nAvisos");
    String cAccionAnt = request.getParameter("wAccionAnt");
    try{
      // nAvisos is the warning count the form reports from its last submit. With nAvisos=0, an
      // operation that yields 2 warnings gives 2 != 0, so the user is sent back to see them. A
      // resubmit with nAvisos=2 and the same action gives 2 == 2, and the change is committed.
      int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
      // A change of action restarts the count, so warnings accepted for one action are not taken
      // as accepted for another.
      if (!cAccionAnt.equals(cAccion)) nAvisosAnt = 0;
      oTabla = new Tarea(ptproc,pttare,ptnops,ptorda,
                         ptuorg,ptdesc,miEntorno.getLocale() );
      // An action code other than A, M or B runs no operation, so with no errors or warnings the
      // request goes straight to commit and the closing page.
      if ("A".equals(cAccion)) oTabla.insertarClase(miEntorno,oCnx,oEr_Av);
      if ("M".equals(cAccion)) oTabla.modificarClase(miEntorno,oCnx,oEr_Av);
      if ("B".equals(cAccion)) oTabla.borrarClase(miEntorno,oCnx,oEr_Av);
      if (!oEr_Av.getError().isEmpty()) {
        // ER_AV is a marker: the catch sees it and keeps the errors already collected instead of
        // adding a new message.
        throw new MensajeException("ER_AV");
      }
      int nAvisos = oEr_Av.getAviso().size();
      if (nAvisos != 0 && nAvisosAnt != nAvisos) {
          throw new MensajeException("ER_AV");
      }
      try{
    	oCnx.hacerCommit();
    	}catch(SQLException ex){
        // A commit failure is reported with the m000060 text from the Literales bundle for the
        // session locale.
        literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());
    	throw new MensajeException(literales.getString("m000060"));
    	}
      UtilJava.setResponseHTML(miEntorno, response);
      // Contestamos con el resultado
      if ("A".equals(cAccion)) {
        PrintWriter oPW = new PrintWriter(response.getOutputStream());
        oPW.println("<html>");
        oPW.println("<body>");
        oPW.println("<script>");
        // After an add, the page reloads tarea_Abm.jsp in add mode with the same process code.
        // String.valueOf turns a null ptproc into the text null before it is URL-encoded.
        oPW.println("location.href='"+SesionVirtual.encodeURL(request, response, cRutaApli+cPagina) +
                    "&accion=A&ptproc="+URLEncoder.encode(String.valueOf(ptproc), "UTF-8")+"&modo='");
        oPW.println("</script>");
        oPW.println("</body>");
        oPW.println("</html>");
        oPW.close();
      } else {
        PrintWriter oPW = new PrintWriter(response.getOutputStream());
        oPW.println("<html>");
        oPW.println("<body>");
        // Modify and delete close the browser window instead.
        oPW.println("<script> top.close();</script>");
        oPW.println("</body>");
        oPW.println("</html>");
        oPW.close();
      }
    } catch(MensajeException e) {
      if (!"ER_AV".equals(MensajeException.getMensaje()))
        oEr_Av.setError(MensajeException.getMensaje());
      request.setAttribute("error", oEr_Av.getError());
      request.setAttribute("aviso", oEr_Av.getAviso());
      // wAccionAnt is set to this action, so on resubmit the warning count is compared against the
      // same action.
      request.setAttribute("wAccionAnt", cAccion);
      request.setAttribute("accion", cAccion);
      request.setAttribute("modo", "");

      RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD+cPagina);
      paginaError.forward(request,response);
    } finally {
    	try {
    		// This rollback runs after a commit as well as after any failure, so nothing left
    		// pending before a commit survives the request.
    		oCnx.hacerRollback();
    	} catch (SQLException e) { }
    	try {
            oCnx.cerrarConexion();
    	} catch (MensajeException e) { }
    }
  }

  /**
 * @return String information about this servlet
 */
  public String getServletInfo() {
    return "red.mantenimiento.TareaABMServlet Information";
  }
}
