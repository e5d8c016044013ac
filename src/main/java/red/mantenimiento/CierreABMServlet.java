/*
 * Handles the closing form. It reads paths and literals, opens a Conexion from the user's session
 * and loads the configuration into a RedConfiguracion, then runs its cerrar operation for action
 * M. The object is stored in the session's RedEntorno. Errors or unconfirmed warnings then send
 * the request back to cierre_Abm.jsp; otherwise the change is committed and a script either closes
 * the window or blanks the content frame. Once processing starts, the finally block rolls back and
 * closes the connection.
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

import org.sydaza.red.RedConfiguracion;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

public class CierreABMServlet extends HttpServlet {


  private static final long serialVersionUID = -4256040546233773080L;

  @Override
    public void init(ServletConfig config) throws ServletException
  {
    super.init(config);
  }
//-----------------
  public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    SesionVirtual     oSesion     = null;         // Sesion de usuario
    Conexion          oCnx        = null;         // Conexion abierta al servidor
    String            cPagina     = "cierre_Abm.jsp";
    RedConfiguracion  oTabla      = null;
    String            cRutaInfra  = "";           // Ruta de la infraestructura
    String            cRutaApliRD = "";           // Ruta de la aplicacion (REQUESTDISPATCHER)
    String            cPaginaError= "";           // Pagina de error
    ResourceBundle    rutas       = null;
    ResourceBundle    literales   = null;
    RedEntorno        miEntorno   = null;

    // lectura de ficheros de constantes
    try {
      rutas       = ResourceBundle.getBundle("redProp");
      literales   = ResourceBundle.getBundle("Literales");
      // cRutaInfra locates paginaBlanco.jsp, used on success, while cRutaManteRD prefixes
      // cierre_Abm.jsp for the redisplay.
      cRutaInfra  = rutas.getString("cRutaInfra");
      cRutaApliRD = rutas.getString("cRutaManteRD");
      cPaginaError= rutas.getString("cPaginaError");
    }
    catch(Exception e) {};

    try {
      oSesion= SesionVirtual.getSesion(request);
      // The m000000 literal comes from the default-locale bundle, because the user's locale is
      // only known from the session's environment.
      if (oSesion==null)                           throw new MensajeException(literales.getString("m000000"));
      oCnx = new Conexion(oSesion);
      miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");
      }
    catch (MensajeException oEx) {
      request.setAttribute("mensaje", MensajeException.getMensaje());
      request.setAttribute("entidad", "");
      request.setAttribute("cerrar",  "C");
      // Returning here skips the later finally block, since that block belongs to the next try.
      RequestDispatcher paginaError= getServletContext().getRequestDispatcher(cPaginaError);
      paginaError.forward(request, response);
      return;
    }
    ErrorAviso  oEr_Av  = new ErrorAviso();
    // Se recoge la informacion del formulario
    String cAccion  = request.getParameter("wAccion");      // Accion a ejecutar M=modificacion
    // Se recupera los avisos confirmados por el usuario
    String cNumAvisosAnt    = request.getParameter("nAvisos");
    // These parameters carry the number of warnings already accepted and the action they were
    // accepted for.
    String cAccionAnt       = request.getParameter("wAccionAnt");

    try {
      int nAvisosAnt          = Integer.parseInt(cNumAvisosAnt);
      // A change of action resets the accepted count to zero, so warnings are shown again.
      if(!cAccionAnt.equals(cAccion)) nAvisosAnt=0;
      // Se crea y rellena el objeto
      oTabla = new RedConfiguracion(miEntorno.getLocale());
      // The configuration is read before the action, so cerrar works on current data. For any
      // action other than M it is only read and stored.
      oTabla.leeDatos(oCnx);

      // Llamada a la operacion de modificacion
      if("M".equals(cAccion))  oTabla.cerrar(oCnx, oEr_Av);

      // This runs before the error and warning checks, so the environment holds this object even
      // when the request is redisplayed and the database work is rolled back.
      miEntorno.setConfiguracion(oTabla); // Se almacenan como datos del entorno

      // Error
      if (!oEr_Av.getError().isEmpty()) throw new MensajeException("ER_AV");

      // Aviso
      int nAvisos = oEr_Av.getAviso().size();
      // For example, nAvisos=0 with 1 warning reported redisplays the form. A resubmit with
      // nAvisos=1 and the same action commits. Zero warnings never block.
      if(nAvisos!=0 && nAvisosAnt!=nAvisos )throw new MensajeException("ER_AV");

      // Se realiza el commit de la información a insertar
      try { oCnx.hacerCommit();} catch (SQLException e) { literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());
                                                                 // A failed commit is reported with literal m000060
                                                                 // in the user's locale through the same redisplay
                                                                 // path.
                                                                 throw new MensajeException(literales.getString("m000060"));}

      UtilJava.setResponseHTML(miEntorno, response);

      // El formulario no tiene mantenimiento, se crea aqui el codigo html
      PrintWriter oPW = new PrintWriter(response.getOutputStream());
      oPW.println("<html>");
      oPW.println("<body>");
      oPW.println("<script>");
      // When getApeven returns E the window is closed. Otherwise the frame named contenido under
      // the top window's parent loads paginaBlanco.jsp.
      if (miEntorno.getApeven().equals("E"))  oPW.println("top.close();");
      else                                    oPW.println("top.parent.frames['contenido'].location.href='" + SesionVirtual.encodeURL(request, response,cRutaInfra + "paginaBlanco.jsp")+"'");
      oPW.println("</script>");
      oPW.println("</body>");
      oPW.println("</html>");
      oPW.close();
    }
    catch (MensajeException oEx) {
      // ER_AV means the messages are already in oEr_Av; any other message is added as an error
      // first.
      if(!"ER_AV".equals(MensajeException.getMensaje())) oEr_Av.setError(MensajeException.getMensaje());
      request.setAttribute("error", oEr_Av.getError());
      request.setAttribute("aviso", oEr_Av.getAviso());
      request.setAttribute("wAccionAnt", cAccion);
      request.setAttribute("accion",  cAccion);
      request.setAttribute("modo",    "");
      // Sends errors, warnings and the action back to cierre_Abm.jsp so the user can correct the
      // data or confirm the warnings.
      RequestDispatcher paginaError= getServletContext().getRequestDispatcher(cRutaApliRD+cPagina);
      paginaError.forward(request, response);
      return;
    }
    finally {
      // Runs after either the page output or the forward, discarding uncommitted changes before
      // the connection is closed. Exceptions from either call are ignored.
      try { oCnx.hacerRollback(); }
        catch (SQLException e) { }
      try { oCnx.cerrarConexion(); }
        catch (MensajeException e) { }
    }

  }
//---------------------
  public String getServletInfo()
  {
    return "red.mantenimiento.CierreABMServlet Information";
  }

}
