/*
 * Exports the audit records of one user, chosen by wUausua within the wUafeyhD to wUafeyhH range,
 * as tab-separated text offered under a file name made of RED, a date string and .xls. The service
 * method checks the session, fetches pipe-separated rows through UsuarioAuditoria.leeImpriUsuario,
 * and passes them with the response writer to exportar. exportar writes one header line and then
 * one line per record. A MensajeException during the export forwards to the audit user page under
 * cRutaAnotaRD, with error and aviso attributes, instead of sending the file.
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

public class AuditUsuariosExpServlet
  extends HttpServlet
{
  private static final long serialVersionUID = 6148267491522549686L;


  String uausua = "";
  String uafeyhD = "";
  String uafeyhH = "";


  /**
   * Init.
   * @param  config config
   * @throws ServletException ServletException
   */
  public void init(ServletConfig config)
    throws ServletException
  {
    super.init(config);
  }

  /**
   * Service.
   * @param  request request
   * @param  response response
   * @throws ServletException ServletException
   * @throws IOException IOException
   */
  public void service(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
  {
    SesionVirtual oSesion = null;
    Conexion oCnx = null;
    String cPagina = "auditUsuarios_Lan.jsp";
    Vector<String> vPan = new Vector<String>();
    String cFecha = "";
    String cRutaApliRD = "";
    String cPaginaError = "";
    ResourceBundle rutas = null;
    ResourceBundle literales = null;
    RedEntorno miEntorno = null;


    rutas = ResourceBundle.getBundle("redProp");
    // Default locale first so the no-session message m000000 can be built; it is reloaded with the
    // session locale once the session exists.
    literales = ResourceBundle.getBundle("Literales");

    cRutaApliRD = rutas.getString("cRutaAnotaRD");
    cPaginaError = rutas.getString("cPaginaError");

    try {
      oSesion = SesionVirtual.getSesion(request);
      if (oSesion == null) {
        throw new MensajeException(literales.getString("m000000"));
      }
      oCnx = new Conexion(oSesion);
      miEntorno = (RedEntorno) oSesion.getAttribute("Entorno");
      literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());
    }
    catch(MensajeException oEx) {
      request.setAttribute("mensaje",MensajeException.getMensaje());
      request.setAttribute("entidad", "");
      request.setAttribute("cerrar", "C");
      RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
      paginaError.forward(request, response);
      return;
    }
    // Holds the message shown on the audit page if the export fails.
    ErrorAviso oEr_Av = new ErrorAviso();
    String cAccion = request.getParameter("wAccion");
    String uausua = request.getParameter("wUausua");
    String uafeyhD = request.getParameter("wUafeyhD");
    String uafeyhH = request.getParameter("wUafeyhH");
    try
    {
        vPan = UsuarioAuditoria.leeImpriUsuario(miEntorno, uausua, uafeyhD, uafeyhH, oCnx);
        // Today's date in dd_mm_yyyy form, obtained through the connection, becomes part of the
        // download file name.
        cFecha = UtilJava.hoy("dd_mm_yyyy", oCnx);
        // Headers are set before the writer is obtained and anything is written, since they cannot
        // change once output has started.
        response.setContentType("txt/plain");
        response.setHeader("Content-Disposition", "filename=RED" + cFecha + ".xls");
        PrintWriter writer = response.getWriter();
        this.exportar(miEntorno, vPan, writer, oCnx);
      } catch (MensajeException e)  {
        // A message equal to ER_AV leaves oEr_Av as created, and any other message becomes its
        // error. Only MensajeException is caught here, so other exceptions propagate after the
        // connection is closed.
        if(!"ER_AV".equals(MensajeException.getMensaje())) {
          oEr_Av.setError(MensajeException.getMensaje());
        }
        request.setAttribute("error",oEr_Av.getError());
        request.setAttribute("aviso",oEr_Av.getAviso());
        request.setAttribute("wAccionAnt",cAccion);
        request.setAttribute("accion",cAccion);
        request.setAttribute("modo","");
        RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD+cPagina);
        paginaError.forward(request, response);
      } finally  {
          // Close failures of any kind are ignored.
          try{ oCnx.cerrarConexion();}catch(Exception e){}
      }
  }

  /**
   * Get Servlet info
   *
   * @return String
   */
  public String getServletInfo()
  {
    return "red.anotacion.UsuarioAuditoriaExpServlet Information";
  }

  /**
   * Loads literals in the session locale from its own argument, so it depends on no servlet state.
   * Each output line ends with a tab after its last field.
   */
  public void exportar(RedEntorno entorno, Vector<String> vPan,
                     PrintWriter writer, Conexion oCnx)
  {
        ResourceBundle literales = ResourceBundle.getBundle("Literales", entorno.getLocale());
        String l000880 = literales.getString("l000880");
        String l000881 = literales.getString("l000881");

        StringBuffer cCadena = null;
        // With an empty quote string, fields are written as they are, separated only by tabs.
        String cComilla = "";
        String cComa = "\t";


        //*********************
        //**** CABECERA
        cCadena = new StringBuffer("");
        // Eight headings for the eight fields per data line, with the l000370 heading following
        // each code as its description column.
        cCadena.append(cComilla).append(literales.getString("e0104")).append(cComilla);
        cCadena.append(cComa);
        cCadena.append(cComilla).append(literales.getString("l000370")).append(cComilla);
        cCadena.append(cComa);
        cCadena.append(cComilla).append(literales.getString("l000620")).append(cComilla);
        cCadena.append(cComa);
        cCadena.append(cComilla).append(literales.getString("e0103")).append(cComilla);
        cCadena.append(cComa);
        cCadena.append(cComilla).append(literales.getString("l000370")).append(cComilla);
        cCadena.append(cComa);
        cCadena.append(cComilla).append(literales.getString("l000070")).append(cComilla);
        cCadena.append(cComa);
        cCadena.append(cComilla).append(literales.getString("l000895")).append(cComilla);
        cCadena.append(cComa);
        cCadena.append(cComilla).append(literales.getString("l000370")).append(cComilla);
        cCadena.append(cComa);

        writer.println(cCadena.toString());


        int j = 0;
        StringTokenizer cStr = null;
        String cCodigo = "";
        String cUsua = "";
        String cUsuaD = "";
        String cTipo = "";
        String cTipoD = "";
        String cGrus = "";
        String cGrusD = "";
        String cUsum = "";
        String cUsumD = "";
        String cFeyh = "";

        // Fields are read in the order user, type, group, second user, cFeyh. The holders outlive
        // each iteration, so a row lacking later fields keeps the previous row's values, and
        // StringTokenizer skips empty fields.
        for(j=0;j<vPan.size();j++) {
          cCodigo = vPan.elementAt(j);
          cStr = new StringTokenizer(cCodigo, "|");
          if(cStr.hasMoreTokens()) {
            cUsua = cStr.nextToken();
          }
          cUsuaD = Usuario.getUsnous(cUsua, oCnx);
          if(cStr.hasMoreTokens()) {
            cTipo = cStr.nextToken();
          }

          // Type A shows l000880; any other value shows l000881.
          if ( "A".equals(cTipo) ) {
            cTipoD = l000880;
          }
          else {
            cTipoD = l000881;
          }

          if(cStr.hasMoreTokens()) {
            cGrus = cStr.nextToken();
          }

          cGrusD = Grupo.getGunogu(cGrus, literales, oCnx);

          if(cStr.hasMoreTokens()) {
            cUsum = cStr.nextToken();
          }
          cUsumD = Usuario.getUsnous(cUsum, oCnx);
          if(cStr.hasMoreTokens()) {
            cFeyh = cStr.nextToken();
          }



          //*********************
          //**** CONTENIDO
          cCadena = new StringBuffer("");
          // The written order differs from the parsed order: user code and name, cFeyh, group code
          // and description, type text, then second user code and name. For example,
          // "U1|A|G1|U2|X" gives U1, its name, X, G1, its description, the l000880 text, U2 and
          // its name, tab-separated.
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

          // Each record is written as its own line through println.
          writer.println(cCadena.toString());
        }
  }
}
