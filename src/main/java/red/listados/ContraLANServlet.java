/*
 * Handles a two-step request for counter-order listings. When wConta is empty, it validates the
 * selection; once no new warnings appear, it counts the records for the chosen wTipo and returns
 * to the calling page with that count. When wConta is filled, it forwards to the listing servlet.
 * Every return to the calling page goes through a thrown MensajeException, which the catch turns
 * into error, aviso and wConta request attributes. After the request is handled, the connection
 * opened from the session is rolled back and closed.
 */
package red.listados;

import Telneno.Infra.SesionVirtual;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.RedEntorno;
import org.sydaza.red.Registro;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

import red.Listado;

/**
 * <p>ContraLANServlet.java</p>
 * <p><b>Tipo</b></p>
 * <p>Servlet de validacion y recuento de los listados de contraorden.</p>
 */
public class ContraLANServlet extends HttpServlet {

  private static final long serialVersionUID = 7771351894783695405L;
  
  /** Tipos de contraorden. */
  private static String tipo_GENERAL = "general";
  /**
   * These wTipo values each select one Registro count method; a value that matches none of them
   * leaves the count empty.
   */
  private static String tipo_PLAZO = "plazo";
  private static String tipo_FPLAZO = "fplazo";
  private static String tipo_FPLAZOCORREO = "fplazocorreo";
  private static String tipo_CERT = "cert";

  /**
   * init.
   * @param config la config.
   * @exception ServletException do
   */
  public void init(ServletConfig config) throws ServletException {
    super.init(config);
  }

  /**
   * service.
   * @param request .
   * @param response .
   * @exception ServletException .
   * @exception IOException .
   */
  public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

    // Autentificacion del usuario.
    SesionVirtual oSesion = null;
    Conexion oCnx = null;

    // Variables.
    String cPagina = "";
    String cServletImp = "ContraLisServlet";
    Listado oTabla = null;
    String cRutaApliRD = "";
    String cPaginaError = "";
    ResourceBundle rutas = null;
    ResourceBundle literales = null;
    RedEntorno miEntorno = null;

    // Captura las RUTA del fichero de propiedades de la parte RED.
    rutas = ResourceBundle.getBundle("redProp");
    // Both bundles use the default locale, because the user's locale is only known from the
    // session read below.
    literales = ResourceBundle.getBundle("Literales");
    cRutaApliRD = rutas.getString("cRutaListaRD");
    cPaginaError = rutas.getString("cPaginaError");

    // Abre la sesion.
    try {
      oSesion = SesionVirtual.getSesion(request);
      // A missing session becomes a MensajeException, so the catch forwards to cPaginaError with
      // the message and the "C" close flag, and the request ends there.
      if (oSesion == null) {
        throw new MensajeException(literales.getString("m000000"));
      } else {
        oCnx = new Conexion(oSesion);
        miEntorno = (RedEntorno) oSesion.getAttribute("Entorno");
      }
    } catch (MensajeException oEx) {
      request.setAttribute("mensaje", MensajeException.getMensaje());
      request.setAttribute("entidad", "");
      request.setAttribute("cerrar", "C");
      RequestDispatcher paginaError = 
          getServletContext().getRequestDispatcher(cPaginaError);
      paginaError.forward(request, response);
      return;
    }

    // Control de errores (no indispensables).
    ErrorAviso oEr_Av = new ErrorAviso();

    // Parametros comunes.
    String reipro = request.getParameter("wReipro");
    String reicar = request.getParameter("wReicar");
    // Optional filters default to "", so Listado and the Registro counts receive empty strings
    // instead of null.
    if (reicar == null) {
      reicar = "";
    }
    String retire = request.getParameter("wRetire");
    if (retire == null) {
      retire = "";
    }
    String resure = request.getParameter("wResure");
    if (resure == null) {
      resure = "";
    }
    String represD = request.getParameter("wRepresD");
    String represH = request.getParameter("wRepresH");
    String cConta = request.getParameter("wConta");
    String cTipo = request.getParameter("wTipo");
    cPagina = request.getParameter("wPagina");
    // Number of warnings that the page showed after the previous validation round; it is compared
    // below with the new count.
    String cNumAvisosAnt = request.getParameter("nAvisos");

    try {
      int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
      
      // Ronda validaciones y genera listado.
      if ("".equals(cConta)) {

        // Ronda validaciones.
        oTabla = new Listado(retire, resure, represD, represH, miEntorno.getLocale());
        oTabla.validaContra(reipro, reicar, miEntorno, oCnx, oEr_Av);
        // Any validation error stops processing here. "ER_AV" marks that oEr_Av already holds the
        // messages, so the catch adds no further error.
        if (!oEr_Av.getError().isEmpty()) {
          throw new MensajeException("ER_AV");
        }

        // Si no hay nuevos avisos (respecto a al anterior ronda de validacion) -> lanza listado.
        int nAvisos = oEr_Av.getAviso().size();
        // The count runs when validation gives no warnings or the same number as the last round.
        // For example, 2 shown and 2 again goes ahead, while 2 shown and 3 now sends the page back
        // with the warnings.
        if (nAvisos == 0 || nAvisosAnt == nAvisos) {

          // Genera listado.
          if (cTipo.equals(tipo_GENERAL)) {
            cConta = Registro.leeContaContraGeneral(miEntorno, reipro, reicar, retire, 
                resure, represD, represH, oCnx);
          } else if (cTipo.equals(tipo_PLAZO)) {
            cConta = Registro.leeContaContraPlazo(miEntorno, reipro, reicar, retire, 
                resure, represD, represH, oCnx);
          } else if (cTipo.equals(tipo_FPLAZO)) {
            cConta = Registro.leeContaContraFPlazo(miEntorno, reipro, reicar, retire, 
                resure, represD, represH, oCnx);
          } else if (cTipo.equals(tipo_FPLAZOCORREO)) {
            cConta = Registro.leeContaContraFPlazoCorreo(miEntorno, reipro, reicar, retire, 
                resure, represD, represH, oCnx);
          } else if (cTipo.equals(tipo_CERT)) {
            // The cert count takes neither the folder nor the retire/resure filters.
            cConta = Registro.leeContaCertContra(miEntorno, reipro, represD, represH, oCnx);
          }
        
          // An empty message is the normal exit: the catch puts the count just read into wConta.
          // If wTipo matched no type, cConta stays "".
          throw new MensajeException("");
        } else {
          throw new MensajeException("ER_AV");
        }

      } else {
        // With a count already present, ContraLisServlet under cRutaApliRD produces the listing
        // and receives wTipo as the "tipo" attribute.
        request.setAttribute("tipo", cTipo);
        RequestDispatcher pagina = 
            getServletContext().getRequestDispatcher(cRutaApliRD + cServletImp);
        pagina.forward(request, response);
      }
    } catch (MensajeException e) {

      // Every message other than "ER_AV", including the empty one after a count, is passed to
      // oEr_Av.setError.
      if (!"ER_AV".equals(MensajeException.getMensaje())) {
        oEr_Av.setError(MensajeException.getMensaje());
      }
      // Llama al mismo JSP.

      request.setAttribute("error", oEr_Av.getError());
      request.setAttribute("aviso", oEr_Av.getAviso());
      // Datos para estado.
      request.setAttribute("modo", "");
      request.setAttribute("wConta", cConta);
      // cPagina comes from the request, so it is checked before being appended to cRutaApliRD; a
      // rejected path gets HTTP 400 instead of a forward.
      if (!esRutaInterna(cPagina)) {
        response.sendError(HttpServletResponse.SC_BAD_REQUEST);
        return;
      }
      RequestDispatcher paginaError = 
          getServletContext().getRequestDispatcher(cRutaApliRD + cPagina);
      paginaError.forward(request, response);
    } finally {

      // Deshace y cierra la conexion.
      try {
        // The nested finally makes cerrarConexion run even if the rollback throws. Nothing in this
        // servlet commits, so the rollback discards any uncommitted work, and exceptions from
        // either call are swallowed rather than thrown from service.
        try {
          oCnx.hacerRollback();
        } finally {
          oCnx.cerrarConexion();
        }
      } catch (SQLException oEx) {
        ;
      } catch (MensajeException oEx) {
        ;
      }
    }

  }

  /**
   * esRutaInterna <p>Comprueba que la pagina no sale de la ruta de la aplicacion</p> .
   * @param pagina la pagina relativa a la ruta de la aplicacion.
   * @return boolean
   */
  private static boolean esRutaInterna(String pagina) {
    // A null page passes; only explicit path segments are rejected.
    if (pagina == null) {
      return true;
    }
    // The query string is removed first, so "lista.jsp?x=../a" is checked as "lista.jsp" and
    // passes.
    int nQuery = pagina.indexOf('?');
    String cRuta = (nQuery >= 0 ? pagina.substring(0, nQuery) : pagina);
    // Splitting on both '/' and '\' catches ".." in either form: "a/../b.jsp" and "a\..\b.jsp"
    // both return false. So does any segment containing an encoded dot such as "%2E%2E", which is
    // matched without regard to case.
    String[] aSegmentos = cRuta.split("[/\\\\]");
    for (int i = 0; i < aSegmentos.length; i++) {
      if ("..".equals(aSegmentos[i]) || aSegmentos[i].toLowerCase().contains("%2e")) {
        return false;
      }
    }
    return true;
  }

  /**
   * getServletInfo.
   * @see javax.servlet.Servlet#getServletInfo()
   * @return String
   */
  public String getServletInfo() {
    return "red.listados.ContraGeneralLANServlet Information";
  }

}
