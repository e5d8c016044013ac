package red.consulta;

import Telneno.Infra.SesionVirtual;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.RedEntorno;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

/**
 * <p>Título: RegistroAltasSinPatronFilServlet</p>
 * <p>Descripción: Servlet que valida el filtro de fechas del registro de
 * altas sin patrón y recarga el listado en la ventana principal.
 * 
 */
public class RegistroAltasSinPatronFilServlet extends HttpServlet {

  private static final long serialVersionUID = -7872949012969249498L;

  public RegistroAltasSinPatronFilServlet() {}

  /* (non-Javadoc)
   * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
   */
  @Override
  public void init(ServletConfig config) throws ServletException {
    super.init(config);
  }

  /*
   * (non-Java-doc)
   * 
   * @see javax.servlet.http.HttpServlet#service(HttpServletRequest request,
   * HttpServletResponse response)
   */
  public void service(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    
    SesionVirtual oSesion = null;
    Conexion oCnx = null;
    
    String cPagina = "registroAltasSinPatron_Fil.jsp";
    String cPaginaAnt = "registroAltasSinPatron_Sfl.jsp";
    String cRutaApli = "";
    String cRutaApliRD = "";
    String cPaginaError = "";

    // --- Elementos de comunicación con el cliente ---//
    ResourceBundle rutas = null;
    ResourceBundle literales = null;

    RedEntorno miEntorno = null;

    // --- Carga la ruta de la aplicación y la ruta de la pagina
    // de Error ---//
    rutas = ResourceBundle.getBundle("redProp");
    // Bundles are loaded before the session check so the error page and the no-session message
    // work without a session, in the default locale.
    literales = ResourceBundle.getBundle("Literales");
    cRutaApli = rutas.getString("cRutaConsu");
    cRutaApliRD = rutas.getString("cRutaConsuRD");
    cPaginaError = rutas.getString("cPaginaError");

    // --- Comprueba la Sesion de Usuario: y carga el entorno ---//
    try {
      //--- Comprueba que existe sesion de usuario ---//
      oSesion = SesionVirtual.getSesion(request);
      if (oSesion == null) {
        throw new MensajeException(literales.getString("m000000"));
      }
      
      //--- Crea el objeto Conexion ---//
      oCnx = new Conexion(oSesion);

      //--- Carga el entorno ---//
      miEntorno = (RedEntorno) oSesion.getAttribute("Entorno");
      literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());

    } catch (MensajeException oEx) {
      request.setAttribute("mensaje", MensajeException.getMensaje());
      request.setAttribute("entidad", "");
      request.setAttribute("cerrar", "C");

      // --- Redirige el flujo ---//
      RequestDispatcher paginaError = getServletContext()
          .getRequestDispatcher(cPaginaError);
      paginaError.forward(request, response);
      return;
    }

    // --- Recoge los parametros ---//
    ErrorAviso oEr_Av = new ErrorAviso();
    String represD = request.getParameter("wRepresD");
    String represH = request.getParameter("wRepresH");
    String cOrdena = request.getParameter("wOrdena");
    String cModo = request.getParameter("wModo");
    if (cModo == null) {cModo = "";}
    String cNumAvisosAnt = request.getParameter("nAvisos");
    // nAvisos must arrive as an integer. parseInt throws NumberFormatException otherwise, and only
    // MensajeException is caught below.
    
    try {  
      int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
      if (!"".equals(represD)) {
        // --- Convierte la fecha al formato del entorno ---//
        represD = UtilJava.convierteFecha(represD, miEntorno.getCgfmtf(), miEntorno.getCgfmtf(), oCnx);
      }
      if (!"".equals(represH)) {
        // --- Convierte la fecha al formato del entorno ---//
        represH = UtilJava.convierteFecha(represH, miEntorno.getCgfmtf(), miEntorno.getCgfmtf(), oCnx);
      }
      
      // The range is checked only when both ends are given, so a filter with one date or none
      // passes.
      if ( !"".equals(represD) && !"".equals(represH) ) {
        if (!UtilJava.validaFecha(represD, represH, miEntorno.getCgfmtf(), oCnx) ) {
          // --- Rango de fechas no válido ---//
          String[] args = new String[] {literales.getString("l000620") + " " + literales.getString("l000125"), 
                                        literales.getString("l000620") + " " + literales.getString("l000120")}; 
          // m000090 gets two arguments, one per end of the range. Each is l000620 followed by
          // another literal.
          oEr_Av.setError("m000090", args, miEntorno.getLocale());
        }
      }
      
      // --- Revisa si se produjeron Errores y/o Avisos ---//
      if (!oEr_Av.getError().isEmpty()) {throw new MensajeException("ER_AV"); }
 
      // ER_AV means the texts are already in oEr_Av, so the catch adds nothing. Past this point
      // only warnings can stop the reload.
      int nAvisos = oEr_Av.getAviso().size();
      
      // Warnings stop the reload only when their count differs from the one the form showed.
      // Example: nAvisos=0 and one warning found shows the form again; sent back with nAvisos=1,
      // the listing reloads.
      if (nAvisos != 0 && nAvisosAnt != nAvisos) {throw new MensajeException("ER_AV");}

      // --- Activa oResp con soporte de HTML ---//
      UtilJava.setResponseHTML(miEntorno, response);
      // The response is set up as HTML before the stream is opened, since headers cannot change
      // once output starts.
      PrintWriter oPW = new PrintWriter(response.getOutputStream());
      oPW.println("<html>");
      oPW.println("<body>");
      oPW.println("<script>");
      
      String cLoc = "";
      // With getApeven "E" the listing frame is reached through the opener's parent, otherwise
      // through the contenido frame of the opener's top window.
      if (miEntorno.getApeven().equals("E")) {
        cLoc = "top.opener.parent.frames['frameCuerpo'].location.href = '";
      } else {
        cLoc = "top.opener.top.frames['contenido'].frames['frameCuerpo'].location.href = '";
      }
      oPW.println(cLoc + SesionVirtual.encodeURL(request, response, cRutaApli + cPaginaAnt) +
                              "&represD=" + codificaParametro(represD) + "&represH=" + codificaParametro(represH) + 
                              "&ordena=" + codificaParametro(cOrdena) + "&primera=N" + 
                              "&modo=" + codificaParametro(cModo) + "';");

      oPW.println("top.close();");
      oPW.println("</script>");
      oPW.println("</body>");
      oPW.println("</html>");
      oPW.close();
      
    }
    // --- Muestra la anomalía del evento ---//
    catch (MensajeException e) {
      //--- Indica si es un error o aviso del programa ---//
      if (!"ER_AV".equals(MensajeException.getMensaje())) {
        // Any other message is new text and is added as an error before the form is shown again.
        oEr_Av.setError(MensajeException.getMensaje());
      }

      // --- Redirige al JSP correspondiente mostrando indicaciones ---//
      request.setAttribute("error", oEr_Av.getError());
      request.setAttribute("aviso", oEr_Av.getAviso());
      request.setAttribute("modo", "");

      // --- Redirige el flujo ---//
      RequestDispatcher paginaError = getServletContext()
          .getRequestDispatcher(cRutaApliRD + cPagina);
      paginaError.forward(request, response);

    } finally {
      try { oCnx.hacerRollback(); } catch (Exception e) {}
      try { oCnx.cerrarConexion(); } catch (Exception e) {}
    }
  }

  // --- Codifica el valor para incluirlo en la URL escrita dentro del script ---//
  private static String codificaParametro(String valor) throws IOException {
    // String.valueOf sends a null as the text "null", which is why wModo defaults to "" above. The
    // encoding also keeps values inside the quoted script string: "x y'" becomes "x+y%27".
    return URLEncoder.encode(String.valueOf(valor), "UTF-8");
  }

  /*
   * (non-Java-doc)
   * 
   * @see javax.servlet.Servlet#getServletInfo()
   */
  public String getServletInfo() {
    return "red.consulta.RegistroAltasSinPatronFilServlet Information";
  }
}
