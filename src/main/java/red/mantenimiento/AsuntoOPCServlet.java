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

import org.sydaza.red.Asunto;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

/**
 * Clase AsuntoOPCServlet
 */
public class AsuntoOPCServlet extends HttpServlet {
  private static final long serialVersionUID = 946260157236671199L;


  /**
   * Método de inicialización del servlet
   *
   * @param config
   *          ServletConfig
   * @exception ServletException
   */
  @Override
  public void init(final ServletConfig config) throws ServletException {
    super.init(config);
  }


  /**
   * Método de servicio
   *
   * @param request
   *          HttpServletRequest
   * @param response
   *          HttpServletResponse
   * @exception ServletException
   * @exception IOException
   */
  @Override
  public void service(final HttpServletRequest request,
      final HttpServletResponse response)
      throws ServletException, IOException {

    SesionVirtual oSesion = null; // Sesión
    Conexion oCnx = null; // Controlador de conexiones JDBC
    String cPagina = "asunto_Opc.jsp"; // Página JSP de mantenimiento
    Asunto oTabla = null; // Clase de gestión

    String cRutaApliRD = ""; // Ruta de servlet redireccion para devolucion avisos
    String cPaginaError = ""; // Página de acceso erróneo
    ResourceBundle rutas = null; // Fichero de rutas a paginas
    ResourceBundle literales = null; // Fichero de literales
    RedEntorno miEntorno = null;

    try {
      rutas = ResourceBundle.getBundle("redProp");
      literales = ResourceBundle.getBundle("Literales");

      cRutaApliRD = rutas.getString("cRutaManteRD");
      cPaginaError = rutas.getString("cPaginaError");
    }
  catch (Exception oError) {
  } // fin de catch

      // Obtener el entorno y comprobar que hay sesión y conexión
      try {
        oSesion = SesionVirtual.getSesion(request);

        if (oSesion == null) {
          throw (new MensajeException(literales.getString("m000000")));
        }
        oCnx = new Conexion(oSesion);
        miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");
      }
      catch (MensajeException oEx) {
        request.setAttribute("mensaje", MensajeException.getMensaje());
        request.setAttribute("entidad", "");
        request.setAttribute("cerrar", "C");
        RequestDispatcher paginaError = getServletContext().getRequestDispatcher
            (cPaginaError);
        paginaError.forward(request, response);
        return;
      }
      ErrorAviso oEr_Av = new ErrorAviso();

      String teusua = request.getParameter("wTeusua");
      String reusua = request.getParameter("wReusua");

      String cAccion = request.getParameter("wAccion");
      String cNumAvisosAnt = request.getParameter("nAvisos");
      String cAccionAnt = request.getParameter("wAccionAnt");

      try {
        int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);

        if (!cAccionAnt.equals(cAccion)) {
          nAvisosAnt = 0;
        }
        // duplicar los asuntos del usuario
        oTabla = new Asunto(teusua, miEntorno.getLocale());
        oTabla.duplicarClase(reusua, oCnx, oEr_Av);

        // Si la clase devuelve esta anotado el error
        if (!oEr_Av.getError().isEmpty()) {
          throw (new MensajeException("ER_AV"));
        }

        // si hay avisos se vuelve una vez para que pueden leerse
        int nAvisos = oEr_Av.getAviso().size();
        if (!(nAvisos == 0) && !(nAvisosAnt == nAvisos)) {
          throw (new MensajeException("ER_AV"));
        }

        // hacer el commit
        try {
          oCnx.hacerCommit();
        }
        catch (SQLException oError) {
          literales = ResourceBundle.getBundle("Literales",
                                               miEntorno.getLocale());
          throw (new MensajeException(literales.getString("m000060")));
        }

        UtilJava.setResponseHTML(miEntorno, response);

        PrintWriter oPW = new PrintWriter(response.getOutputStream());
        oPW.println("<html>");
        oPW.println("<body>");
        oPW.println("<script> top.close();</script>");
        oPW.println("</body>");
        oPW.println("</html>");
        oPW.close();

      }
      catch (MensajeException oErr) {

        // capturar los errores modales con cancel
        if (!"ER_AV".equals(MensajeException.getMensaje())) {
          oEr_Av.setError(MensajeException.getMensaje());
        }

        request.setAttribute("error", oEr_Av.getError());
        request.setAttribute("aviso", oEr_Av.getAviso());

        request.setAttribute("wAccionAnt", cAccion);
        request.setAttribute("accion", cAccion);
        request.setAttribute("modo", "");

        RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD +
            cPagina);
        paginaError.forward(request, response);
      }
      finally {
        try {
          try {
            oCnx.hacerRollback();
          }
          finally {
            oCnx.cerrarConexion();
          }
        }
        catch (SQLException | MensajeException ex) {
        }
      } // Fin de TRY CATCH

    }

    // fin service

    /**
     * Sirve al servidor para saber que clase es el servlet
     *
     * @return String
     */
    @Override
    public String getServletInfo() {
      return "red.mantenimiento.AsuntoOPCServlet Information";
    }
  }
