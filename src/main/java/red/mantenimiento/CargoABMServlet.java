/*
 * Handles a submitted form for one Cargo record. It reads path settings and literals from resource
 * bundles, gets the user's session and a Conexion, and builds a Cargo from the request parameters.
 * It then runs insert, modify or delete according to wAccion. Errors, or warnings not yet
 * confirmed, collected in an ErrorAviso send the request back to cargo_Abm.jsp. Otherwise the work
 * is committed and a small script page is written, and the finally block then rolls back and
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

import org.sydaza.red.Cargo;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

//----------------------------------------------------------------------------------
/**
 *
 * <p> Servlet que implementa la l&oacute;gica de modificaci&oacute;n de la tabla de
 * Cargos seg&uacute;n la acci&oacute;n recibida.  Redirige la respuesta a la p&aacute;gina 'cargo_Abm.jsp' .</p>
 * @see Cargo
 */

public class CargoABMServlet extends HttpServlet {

  private static final long serialVersionUID = -7081147050004704619L;

  @Override
    public void init(ServletConfig config) throws ServletException
  {
    super.init(config);
  }
//-----------------
  public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {

    SesionVirtual     oSesion     = null;     // Sesion de usuario
    Conexion          oCnx        = null;     // Conexion abierta al servidor
    String            cPagina     = "cargo_Abm.jsp";
    Cargo             oTabla      = null;
    String            cRutaApli   = "";       // Ruta de la aplicacion (SERVLET)
    String            cRutaApliRD = "";       // Ruta de la aplicacion (REQUESTDISPATCHER)
    String            cPaginaError= "";
    ResourceBundle    rutas       = null;
    ResourceBundle    literales   = null;
    RedEntorno        miEntorno   = null;

    // lectura de ficheros de constantes
    try {
      // Any failure reading these bundles is caught and ignored, which leaves the paths as empty
      // strings and literales as null for the rest of the request.
      rutas       = ResourceBundle.getBundle("redProp");
      literales   = ResourceBundle.getBundle("Literales");
      cRutaApli   = rutas.getString("cRutaMante");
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
      // Forwards to the general error page with cerrar=C. Returning here skips the later finally
      // block, since it belongs to the next try.
      request.setAttribute("mensaje", MensajeException.getMensaje());
      request.setAttribute("entidad", "");
      request.setAttribute("cerrar",  "C");
      RequestDispatcher paginaError=  getServletContext().getRequestDispatcher(cPaginaError);
      paginaError.forward(request, response);
      return;
    }
    ErrorAviso  oEr_Av  = new ErrorAviso();
    // Se recoge la informacion del formulario
    String cacarg   = request.getParameter("wCacarg");
    String canoca   = request.getParameter("wCanoca");
    String caorda   = request.getParameter("wCaorda");
    String cAccion  = request.getParameter("wAccion");      // Accion a ejecutar A=altas  M=modificacion  B=baja

    // Se recupera los avisos confirmados por el usuario
    String cNumAvisosAnt    = request.getParameter("nAvisos");
    // nAvisos and wAccionAnt echo back how many warnings the user already accepted, and for which
    // action. The failure path below stores cAccion as wAccionAnt for the next round.
    String cAccionAnt       = request.getParameter("wAccionAnt");

    try {
       int nAvisosAnt          = Integer.parseInt(cNumAvisosAnt);
       // Confirmations only count for the same action, so switching from M to B resets the
       // accepted count to zero.
       if(!cAccionAnt.equals(cAccion)) nAvisosAnt=0;
       // Se crea y rellena el objeto
       oTabla = new Cargo(cacarg, canoca, caorda, miEntorno.getLocale());

       // Llamada a la operacion de modificacion
       if("A".equals(cAccion))  oTabla.insertarClase(oCnx, oEr_Av);
       // Any other action value, including null, runs no operation, but the code still commits and
       // answers with the closing page.
       if("M".equals(cAccion))  oTabla.modificarClase(oCnx, oEr_Av);
       if("B".equals(cAccion))  oTabla.borrarClase(oCnx, oEr_Av);

       // Error
       if (!oEr_Av.getError().isEmpty()) throw new MensajeException("ER_AV");

       // Aviso
       int nAvisos = oEr_Av.getAviso().size();
       // Warnings block the commit until the resubmitted count matches. For example, a first
       // submit sends nAvisos=0 and the operation reports 2 warnings; 0 differs from 2, so the
       // form is shown again. A resubmit with nAvisos=2 and the same action passes. Zero warnings
       // never block.
       if(nAvisos!=0 && nAvisosAnt!=nAvisos ) throw new MensajeException("ER_AV");

       // Se realiza el commit de la información a insertar
       try { oCnx.hacerCommit();} catch (SQLException e) { literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());
                                                                   // A failed commit is reported with literal m000060
                                                                   // in the user's locale and takes the same redisplay
                                                                   // path as validation errors.
                                                                   throw new MensajeException(literales.getString("m000060"));}

      UtilJava.setResponseHTML(miEntorno, response);

       // El formulario no tiene mantenimiento, se crea aqui el codigo html
       if("A".equals(cAccion)) {
           PrintWriter oPW = new PrintWriter(response.getOutputStream());
           oPW.println("<html>");
           oPW.println("<body>");
           oPW.println("<script>");
           // After an insert the browser reloads cargo_Abm.jsp with accion=A, so another record
           // can be entered.
           oPW.println("location.href='" + SesionVirtual.encodeURL(request, response, cRutaApli + cPagina)+ "&accion=A&modo='");
           oPW.println("</script>");
           oPW.println("</body>");
           oPW.println("</html>");
           oPW.close();
      }
       else {
           PrintWriter oPW = new PrintWriter(response.getOutputStream());
           oPW.println("<html>");
           oPW.println("<body>");
           // Modify and delete close the top-level window instead of reloading.
           oPW.println("<script> top.close();</script>");
           oPW.println("</body>");
           oPW.println("</html>");
           oPW.close();
      }
    }
    catch (MensajeException oEx) {
        // ER_AV marks that the messages are already in oEr_Av. Any other message, such as the
        // commit failure, is added as an error first.
        if(!"ER_AV".equals(MensajeException.getMensaje())) oEr_Av.setError(MensajeException.getMensaje());
        request.setAttribute("error", oEr_Av.getError());
        request.setAttribute("aviso", oEr_Av.getAviso());
        request.setAttribute("wAccionAnt", cAccion);
        request.setAttribute("accion",  cAccion);
        request.setAttribute("modo",    "");
        // Carries errors, warnings and the action back to the page, so the user can correct the
        // data or confirm the warnings and resubmit.
        RequestDispatcher paginaError= getServletContext().getRequestDispatcher(cRutaApliRD+cPagina);
        paginaError.forward(request, response);
        return;
    }
    finally {
        // Runs on both outcomes, after the forward above has completed. On the failure path it
        // discards the operation's changes before the connection is closed. Exceptions from either
        // call are ignored.
        try { oCnx.hacerRollback(); }
        catch (SQLException e) { }
        try { oCnx.cerrarConexion(); }
        catch (MensajeException e) { }
    }

  }
  //---------------------
  public String getServletInfo()
  {
    return "red.mantenimiento.CargoABMServlet Information";
  }

}
