/*
 * Saves the preferences of the session's own user and user group. It reads the RedEntorno from the
 * session and builds a UsuarioGrupo from group preference parameters and a Usuario from three user
 * fields, both keyed by the session's user. When wAccion is M, both are modified on one connection
 * with one shared ErrorAviso, under the same error and warning-count rule before a single commit.
 * After a successful commit the environment is updated with the new objects, and the page either
 * closes or blanks the content frame. Failures forward back to preferencia_Abm.jsp, and the
 * connection is rolled back and closed on every path after the session step.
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
import org.sydaza.red.Usuario;
import org.sydaza.red.UsuarioGrupo;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

public class PreferenciaABMServlet extends HttpServlet {
  private static final long serialVersionUID = 1209342922901283072L;

  public void init(ServletConfig config) throws ServletException {
    super.init(config);
  }

  public void service(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {

    // Comunicaciones
    SesionVirtual   oSesion        = null;
    Conexion        oCnx           = null;
    String          cPagina        = "preferencia_Abm.jsp";
    UsuarioGrupo    oTabla         = null;
    Usuario         oTablaU        = null;
    //Variables
    String          cRutaInfra     = "";
    String          cRutaApliRD    = "";
    String          cPaginaError   = "";
    ResourceBundle  rutas          = null;
    ResourceBundle  literales      = null;
    RedEntorno      miEntorno      = null;

    // Lectura de las rutas y literales necesarias de un bundle
    try {
      rutas        = ResourceBundle.getBundle("redProp");
      literales    = ResourceBundle.getBundle("Literales");
      cRutaInfra   = rutas.getString("cRutaInfra");
      cRutaApliRD  = rutas.getString("cRutaManteRD");
      cPaginaError = rutas.getString("cPaginaError");
    } catch(Exception e) {
    }

    // Coger los datos de sesión
    try {
      oSesion        = SesionVirtual.getSesion(request);
      if (oSesion==null)
        throw new MensajeException(literales.getString("m000000"));
      oCnx           = new Conexion(oSesion);
      // Unlike the environment, literales stays in the default locale here and is only reloaded in
      // the user's locale on a commit failure.
      miEntorno      = (RedEntorno) oSesion.getAttribute("Entorno");
    }
    catch (MensajeException oEx) {
      request.setAttribute("mensaje", MensajeException.getMensaje());
      request.setAttribute("entidad", "");
      request.setAttribute("cerrar", "C");

      RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
      paginaError.forward( request, response );
      return;
    }

    // Cogemos los parámetros que se han pasado en la petición
    ErrorAviso oEr_Av        = new ErrorAviso();
    // Las preferencias son siempre las del usuario y grupo de la sesion, no los que lleve el formulario
    String ugusua      = miEntorno.getUsusua();
    String usnous      = request.getParameter("wUsnous");
    String usmail      = request.getParameter("wUsmail");
    String usuorg      = request.getParameter("wUsuorg");
    String uggrus      = miEntorno.getUggrus();
    // Some options are defaulted to "" when absent. uglibd, ugouod, ugduod, ugpaid, ugpobd, ugnise
    // and the three user fields are passed on as null if not sent.
    String ugtire      = request.getParameter("wUgtire");
    if(ugtire==null) ugtire = "";
    String ugsure      = request.getParameter("wUgsure");
    if(ugsure==null) ugsure = "";
    String uglibd      = request.getParameter("wUglibd");
    String ugouod      = request.getParameter("wUgouod");
    String ugduod      = request.getParameter("wUgduod");
    String ugdocd      = request.getParameter("wUgdocd");
    if(ugdocd==null) ugdocd = "";
    String ugfodd      = request.getParameter("wUgfodd");
    if(ugfodd==null) ugfodd = "";
    String ugtrad      = request.getParameter("wUgtrad");
    if(ugtrad==null) ugtrad = "";
    String ugprod      = request.getParameter("wUgprod");
    if(ugprod==null) ugprod = "";
    String ugpaid      = request.getParameter("wUgpaid");
    String ugpobd      = request.getParameter("wUgpobd");
    String ugfise      = request.getParameter("wUgfise");
    if(ugfise==null) ugfise = "";
    String ugnise      = request.getParameter("wUgnise");
    String ugfale      = request.getParameter("wUgfale");
    if(ugfale==null) ugfale = "";
    String ugfilt      = request.getParameter("wUgfilt");
    if(ugfilt==null) ugfilt = "";
    String ugmdua      = request.getParameter("wUgmdua");
    if(ugmdua==null) ugmdua = "";
    String ugmnot      = request.getParameter("wUgmnot");
    if(ugmnot==null) ugmnot = "";
    String ugmasu      = request.getParameter("wUgmasu");
    if(ugmasu==null) ugmasu = "";

    // Lectura de las acciones
    String cAccion     = request.getParameter("wAccion");
    String cNumAvisosAnt = request.getParameter("nAvisos");
    String cAccionAnt  = request.getParameter("wAccionAnt");

    try {
      int nAvisosAnt   = Integer.parseInt(cNumAvisosAnt);
      // As in the person form, a warning count sent with a different previous action is reset, so
      // those warnings count as not yet acknowledged.
      if(!cAccionAnt.equals(cAccion))
        nAvisosAnt     = 0;
      // Ejecutar la acción
      oTabla = new UsuarioGrupo(ugusua,uggrus,ugtire,ugsure,uglibd,ugouod,ugduod,
                                ugdocd,ugfodd,ugtrad,ugprod,ugpaid,ugpobd,ugfise,
                                ugnise,ugfale,ugfilt,ugmdua,ugmnot,ugmasu,
                                miEntorno.getLocale());

      // The Usuario shares the session user key with the group record, so both updates target the
      // same user.
      oTablaU = new Usuario(ugusua,usnous,usmail,usuorg,
                            miEntorno.getLocale());

      // Only M saves anything. Any other action skips both updates yet still commits and refreshes
      // the environment only for M.
      if("M".equals(cAccion)){
        oTabla.modificarClase(miEntorno,oCnx,oEr_Av);
        // Both updates report into the same oEr_Av, so an error from either one blocks the single
        // commit.
        oTablaU.modificarClase("","",miEntorno,oCnx,oEr_Av);
     }

      // Comprobar los avisos y errores
      if(!oEr_Av.getError().isEmpty())
        throw new MensajeException("ER_AV");

      int nAvisos = oEr_Av.getAviso().size();
      if ((nAvisos!=0) && nAvisosAnt!=nAvisos)
        throw new MensajeException("ER_AV");

      // Confirmar la transacción en la base de datos
      try {
        oCnx.hacerCommit();
      } catch (SQLException e) {
        // The locale-specific bundle is loaded only here, so the commit-failure message is in the
        // user's language.
        literales   = ResourceBundle.getBundle("Literales",miEntorno.getLocale());
        throw new MensajeException(literales.getString("m000060"));
      }

      // The environment is replaced only after the commit succeeds, so a failed save leaves the
      // session's user and group objects unchanged.
      if("M".equals(cAccion)){
        miEntorno.setUsuarioG(oTabla);
        miEntorno.setUsuario(oTablaU);
      }

      // Preparar la respuesta
      UtilJava.setResponseHTML(miEntorno,response);
      // Cerrar la ventana
      PrintWriter oPW = new PrintWriter(response.getOutputStream());
      oPW.println("<html>");
      oPW.println("<body>");
      oPW.println("<script>");
      // When getApeven is "E", the preferences window closes. For any other value,
      // paginaBlanco.jsp is loaded into the parent's contenido frame.
      if(miEntorno.getApeven().equals("E"))
        oPW.println("top.close();");
      else
        oPW.println("top.parent.frames['contenido'].location.href='" +
          SesionVirtual.encodeURL(request,response,cRutaInfra + "paginaBlanco.jsp") +
          "'");
      oPW.println("</script>");
      oPW.println("</body>");
      oPW.println("</html>");
      // Closing the non-autoflush PrintWriter sends the buffered page.
      oPW.close();


    } catch (MensajeException e) {
      // Escribe en enlace de generales
      if (!"ER_AV".equals(MensajeException.getMensaje()))
          oEr_Av.setError( MensajeException.getMensaje() );

      // Lleva parámetros al jsp de error
      request.setAttribute("error", oEr_Av.getError());
      // The warning list and the action go back so the resubmitted form can report the
      // acknowledged count.
      request.setAttribute("aviso", oEr_Av.getAviso());
      request.setAttribute("wAccionAnt",cAccion);
      request.setAttribute("accion",cAccion);
      request.setAttribute("modo","");

      // Errors return to the preferences form under cRutaApliRD rather than the generic error
      // page.
      RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD + cPagina);
      paginaError.forward( request, response );
    } finally {
      try {
        // Rollback and close run on every outcome of the main block, even after a commit, and
        // their failures are ignored.
        oCnx.hacerRollback();
      } catch (SQLException e) {
      }
      try {
        oCnx.cerrarConexion();
      } catch (MensajeException e1) {}      
    }
  }

  public String getServletInfo() {
    return "red.mantenimiento.PreferenciaABMServlet Information";
  }
}
