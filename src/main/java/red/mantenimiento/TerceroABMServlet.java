/*
 * Handles add, modify and delete requests for a Tercero record posted from tercero_Abm.jsp. It
 * reads the session and connection, builds a Tercero from the form fields and runs insertarClase,
 * modificarClase or borrarClase, collecting problems in an ErrorAviso. It commits only when there
 * are no errors and the warning count matches what the form last reported; otherwise it forwards
 * back to the form with the errors and warnings. After a commit it writes an HTML page whose
 * script copies the saved values into fields of the opening windows, named by the wBuscar
 * parameters, and then closes windows. escaparJS encodes values placed inside those script
 * strings, and the finally block always rolls back and closes the connection.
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
import org.sydaza.red.Tercero;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

/**
* Servlet para el manteniemento de la clase Tercero de RED
*/
public class TerceroABMServlet extends HttpServlet {

  private static final long serialVersionUID = 6086807544732724345L;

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
    String cPagina = "tercero_Abm.jsp";
    Tercero oTabla = null;
    String cRutaApli = "";
    String cRutaApliRD = "";
    String cPaginaError = "";
    ResourceBundle rutas = null;
    ResourceBundle literales = null;
    RedEntorno miEntorno = null;
    
    // Obtenemos ruta principal de la aplicacion
    try {
    	// If a bundle or key is missing, the exception is ignored, and any path not yet read stays
    	// an empty string.
    	rutas = ResourceBundle.getBundle("redProp");
    	literales = ResourceBundle.getBundle("Literales");
    	
        cRutaApli = rutas.getString("cRutaMante");
        cRutaApliRD = rutas.getString("cRutaManteRD");
        cPaginaError = rutas.getString("cPaginaError"); 
    } catch (Exception ignore) { }
    
    // Recuperamos la sesion de Telneno
 	try {
 		// A missing session raises a MensajeException, which forwards to the error page and
 		// returns before the form is read.
 		oSesion = SesionVirtual.getSesion(request);
     	if (oSesion == null) {
     		throw new MensajeException(literales.getString("m000000"));
     	}
     	// Inicializamos clases per Telneno
     	oCnx = new Conexion(oSesion);
     	miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");
     } catch (MensajeException oEx) {
    	// The message comes from the static MensajeException.getMensaje, not from oEx.
    	request.setAttribute("mensaje", MensajeException.getMensaje());
    	request.setAttribute("entidad", "");
    	request.setAttribute("cerrar", "C");
      
    	RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
    	paginaError.forward(request,response);
    	return;
     }
    
    ErrorAviso oEr_Av = new ErrorAviso();
    String tocoto = request.getParameter("wTocoto");
    String toidpd = request.getParameter("wToidpd");
    String ntnoto = request.getParameter("wNtnoto");
    String tondni = request.getParameter("wTondni");
    String pdpais = request.getParameter("wPdpais");
    String pdpobl = request.getParameter("wPdpobl");
    String pddire = request.getParameter("wPddire");
    String tocodp = request.getParameter("wTocodp");
    String totele = request.getParameter("wTotele");
    String tonfax = request.getParameter("wTonfax");
    String tocoel = request.getParameter("wTocoel");
    String toobse = request.getParameter("wToobse");
    String toobso = request.getParameter("wToobso");
    String totsms = request.getParameter("wTotsms");
    String toddeu = request.getParameter("wToddeu");
    String tofavi = request.getParameter("wTofavi");
    // Absent date and flag fields default to an empty string. The remaining fields are passed
    // through as received, possibly null.
    if (tofavi==null) 
    	tofavi ="";
    String tofnts = request.getParameter("wTofnts");
    // For tofnts only presence matters: any value, even an empty one, becomes X, and absence
    // becomes an empty string.
    if (tofnts==null) 
    	tofnts ="";
    else
    	tofnts = "X";
    String tobloq = request.getParameter("wTobloq");
    if (tobloq==null) 
    	tobloq ="";
    String tofnac = request.getParameter("wTofnac");
    if (tofnac==null) 
    	tofnac ="";
    String toftve = request.getParameter("wToftve");
    if (toftve==null) 
    	toftve ="";
    String tofcad = request.getParameter("wTofcad");
    String tousuv = request.getParameter("wTousuv");
    String tofecv = request.getParameter("wTofecv");
    String tonpob = request.getParameter("wTonpob");
    String tonpai = request.getParameter("wTonpai");
    // Concatenating with "" turns a missing parameter into the text null, so an absent buscar
    // yields false without a null check. The same applies to tab below.
    boolean lBuscar = "true".equals(""+request.getParameter("buscar"));
    String cBuscarCod = request.getParameter("wBuscarCod");
    String cBuscarDen = request.getParameter("wBuscarDen");
    String cBuscarDni = request.getParameter("wBuscarDni");
    String cBuscarPai = request.getParameter("wBuscarPai");
    String cBuscarPob = request.getParameter("wBuscarPob");
    String cBuscarDir = request.getParameter("wBuscarDir");
    String cBuscarCop = request.getParameter("wBuscarCop");
    String cBuscarTve = request.getParameter("wBuscarTve");
    String cPermiteAlta = request.getParameter("wPermiteAlta");
    boolean lTab = "true".equals(""+request.getParameter("tab"));
    
    String cAccion = request.getParameter("wAccion");
    String cNumAvisosAnt = request.getParameter("nAvisos");
    String cAccionAnt = request.getParameter("wAccionAnt");
    try{
      // The warning count is confirmed by resubmitting. For example, nAvisos=0 followed by 3 new
      // warnings forwards back to the form, and a later submit with nAvisos=3 and the same
      // wAccionAnt commits.
      int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
      if (!cAccionAnt.equals(cAccion)) nAvisosAnt = 0;
      oTabla = new Tercero(tocoto,ntnoto,tondni,toidpd,pdpais,
                           pdpobl,pddire,tocodp,totele,tonfax,
                           tocoel,toobse,toobso,totsms,toddeu,
                           tofavi,tofnts,tobloq,tofnac,toftve,
                           tofcad,tousuv,tofecv,tonpob,tonpai,miEntorno.getLocale() );
      if ("A".equals(cAccion)) oTabla.insertarClase(miEntorno,oCnx,oEr_Av);
      if ("M".equals(cAccion)) oTabla.modificarClase(miEntorno,oCnx,oEr_Av);
      // Unlike add and modify, delete is called without the environment.
      if ("B".equals(cAccion)) oTabla.borrarClase(oCnx,oEr_Av);
      if (!oEr_Av.getError().isEmpty()) {
    	  // ER_AV tells the catch to keep the collected errors as they are rather than add the
    	  // exception text.
    	  throw new MensajeException("ER_AV");
      }
      int nAvisos = oEr_Av.getAviso().size();
      if (nAvisos != 0 && nAvisosAnt != nAvisos) {
    	  throw new MensajeException("ER_AV");
      }
      try{
    	oCnx.hacerCommit();
    	}catch(SQLException ex){
        // On a failed commit the m000060 text is looked up in the Literales bundle for the session
        // locale.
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
        // Each wBuscar parameter names a field in the first form of the window two openers up. A
        // non-empty name gets the saved value, and an empty name skips that field.
        if (!"".equals(cBuscarCod)) {
          oPW.println("top.opener.top.opener.document.forms[0].elements['"+escaparJS(cBuscarCod)+
                      "'].value='"+escaparJS(oTabla.getTocoto())+"'");
        }
        if (!"".equals(cBuscarDen)) {
          // The name and DNI values go through UtilJava.cambiaValorJS, while the other values go
          // through escaparJS.
          oPW.println("top.opener.top.opener.document.forms[0].elements['"+escaparJS(cBuscarDen)+
                      "'].value='"+UtilJava.cambiaValorJS(oTabla.getNtnoto())+"'");
        }
        if (!"".equals(cBuscarDni)) {
          oPW.println("top.opener.top.opener.document.forms[0].elements['"+escaparJS(cBuscarDni)+
                      "'].value='"+UtilJava.cambiaValorJS(oTabla.getTondni())+"'");
        }
        if (!"".equals(cBuscarPai)) {
            oPW.println("top.opener.top.opener.document.forms[0].elements['"+escaparJS(cBuscarPai)+
                        "'].value='"+escaparJS(oTabla.getPdpais())+"'");
        }
        if (!"".equals(cBuscarPob)) {
            oPW.println("top.opener.top.opener.document.forms[0].elements['"+escaparJS(cBuscarPob)+
                        "'].value='"+escaparJS(oTabla.getPdpobl())+"'");
        }
        if (!"".equals(cBuscarDir)) {
            oPW.println("top.opener.top.opener.document.forms[0].elements['"+escaparJS(cBuscarDir)+
                        "'].value='"+escaparJS(oTabla.getPddire())+"'");
        }
        if (!"".equals(cBuscarCop)) {
            oPW.println("top.opener.top.opener.document.forms[0].elements['"+escaparJS(cBuscarCop)+
                        "'].value='"+escaparJS(oTabla.getTocodp())+"'");
        }
        if (!"".equals(cBuscarTve)) {
          // When UtilJava.comparaFechas, comparing today's date with tofcad in the session date
          // format, returns 1, toftve is set to C before it is copied. This adjustment happens
          // only on the add path.
          if ("1".equals(UtilJava.comparaFechas(UtilJava.hoy(miEntorno.getCgfmtf(),oCnx), tofcad,miEntorno.getCgfmtf(),oCnx))) oTabla.setToftve("C");
          oPW.println("top.opener.top.opener.document.forms[0].elements['"+escaparJS(cBuscarTve)+
                      "'].value='"+escaparJS(oTabla.getToftve())+"'");
        }
        // An empty wPermiteAlta reloads tercero_Abm.jsp in add mode for another entry. Any other
        // value, including an absent parameter, closes this window and the one that opened it,
        // after calling despuesTer in the window two openers up.
        if ("".equals(cPermiteAlta)) {
          oPW.println("location.href='"+SesionVirtual.encodeURL(request, response, cRutaApli+cPagina) +
                      "&accion=A&modo='");
        } else {
          oPW.println("top.close();");
          oPW.println("top.opener.top.opener.despuesTer('"+escaparJS(cBuscarDni)+"','"+escaparJS(cBuscarDen)+"');");
          oPW.println("top.opener.top.close();");
        }
        oPW.println("</script>");
        oPW.println("</body>");
        oPW.println("</html>");
        oPW.close();
      } else {
        PrintWriter oPW = new PrintWriter(response.getOutputStream());
        oPW.println("<html>");
        oPW.println("<body>");
        oPW.println("<script>");
        // Modify and delete copy the values back only when buscar is true. In that case the same
        // fields are filled, apart from the toftve date adjustment, and then despuesTer is called
        // and the opener is closed.
        if (lBuscar) {
          if (!"".equals(cBuscarCod)) {
            oPW.println("top.opener.top.opener.document.forms[0].elements['"+escaparJS(cBuscarCod)+
                        "'].value='"+escaparJS(oTabla.getTocoto())+"'");
          }
          if (!"".equals(cBuscarDen)) {
            oPW.println("top.opener.top.opener.document.forms[0].elements['"+escaparJS(cBuscarDen)+
                        "'].value='"+UtilJava.cambiaValorJS(oTabla.getNtnoto())+"'");
          }
          if (!"".equals(cBuscarDni)) {
            oPW.println("top.opener.top.opener.document.forms[0].elements['"+escaparJS(cBuscarDni)+
                        "'].value='"+UtilJava.cambiaValorJS(oTabla.getTondni())+"'");
          }
          if (!"".equals(cBuscarPai)) {
              oPW.println("top.opener.top.opener.document.forms[0].elements['"+escaparJS(cBuscarPai)+
                          "'].value='"+escaparJS(oTabla.getPdpais())+"'");
          }
          if (!"".equals(cBuscarPob)) {
              oPW.println("top.opener.top.opener.document.forms[0].elements['"+escaparJS(cBuscarPob)+
                          "'].value='"+escaparJS(oTabla.getPdpobl())+"'");
          }
          if (!"".equals(cBuscarDir)) {
              oPW.println("top.opener.top.opener.document.forms[0].elements['"+escaparJS(cBuscarDir)+
                          "'].value='"+escaparJS(oTabla.getPddire())+"'");
          }
          if (!"".equals(cBuscarCop)) {
              oPW.println("top.opener.top.opener.document.forms[0].elements['"+escaparJS(cBuscarCop)+
                          "'].value='"+escaparJS(oTabla.getTocodp())+"'");
          }
          if (!"".equals(cBuscarTve)) {
            oPW.println("top.opener.top.opener.document.forms[0].elements['"+escaparJS(cBuscarTve)+
                        "'].value='"+escaparJS(oTabla.getToftve())+"'");
          }
          oPW.println("top.opener.top.opener.despuesTer('"+escaparJS(cBuscarDni)+"','"+escaparJS(cBuscarDen)+"');");
          oPW.println("top.opener.top.close();");
        }
        // When tab is true, the values go to the frameCuerpo frame of the opener's parent window
        // instead, with a smaller set of fields. This block can run together with the buscar
        // block.
        if (lTab) {
            if (!"".equals(cBuscarCod)) {
              oPW.println("top.opener.window.parent.frames['frameCuerpo'].document.forms[0].elements['"+
                            escaparJS(cBuscarCod)+"'].value='"+escaparJS(oTabla.getTocoto())+"'");
            }
            if (!"".equals(cBuscarDen)) {
              oPW.println("top.opener.window.parent.frames['frameCuerpo'].document.forms[0].elements['"+
                          escaparJS(cBuscarDen)+"'].value='"+UtilJava.cambiaValorJS(oTabla.getNtnoto())+"'");
            }
            if (!"".equals(cBuscarDni)) {
              oPW.println("top.opener.window.parent.frames['frameCuerpo'].document.forms[0].elements['"+
                          escaparJS(cBuscarDni)+"'].value='"+UtilJava.cambiaValorJS(oTabla.getTondni())+"'");
            }
            if (!"".equals(cBuscarTve)) {
              oPW.println("top.opener.window.parent.frames['frameCuerpo'].document.forms[0].elements['"+
            		  escaparJS(cBuscarTve)+"'].value='"+escaparJS(oTabla.getToftve())+"'");
            }
            oPW.println("top.opener.window.parent.frames['frameCuerpo'].despuesTer('"+escaparJS(cBuscarDni)+"','"+escaparJS(cBuscarDen)+"');");
          }
          // Whichever blocks ran, the modify and delete page ends by closing its own window.
          oPW.println("top.close();");
        oPW.println("</script>");
        oPW.println("</body>");
        oPW.println("</html>");
        oPW.close();
      }
    } catch(MensajeException e) {
      // Any exception message other than the ER_AV marker is added to the errors before the form
      // is shown again.
      if (!"ER_AV".equals(MensajeException.getMensaje()))
        oEr_Av.setError(MensajeException.getMensaje());
      request.setAttribute("error", oEr_Av.getError());
      request.setAttribute("aviso", oEr_Av.getAviso());
      // Storing the current action as wAccionAnt lets the next submit keep its warning count
      // instead of resetting it to zero.
      request.setAttribute("wAccionAnt", cAccion);
      request.setAttribute("accion", cAccion);
      request.setAttribute("modo", "");
      // The name is passed back separately so the form can show it again.
      request.setAttribute("wNtnoto", oTabla.getNtnoto());
      RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD+cPagina);
      paginaError.forward(request,response);
    } finally {
    	try {
    		// Rollback runs on every path, after a successful commit as well. Then the connection
    		// is closed, and failures in either step are ignored.
    		oCnx.hacerRollback();
    	} catch (SQLException e) { }
    	try {
            oCnx.cerrarConexion();
    	} catch (MensajeException e) { }
    }
  }

  /**
   * Codifica un valor para incluirlo dentro de una cadena JavaScript
   *
   * @param cValor Valor a codificar
   * @return Valor codificado
   */
  private static String escaparJS(String cValor) {
    // A null value is returned as the four characters null, which appear as that text inside the
    // quoted script string.
    if (cValor == null) return "null";
    StringBuilder sb = new StringBuilder(cValor.length());
    for (int i = 0; i < cValor.length(); i++) {
      char c = cValor.charAt(i);
      if (Character.isLetterOrDigit(c) || c == ' ' || c == '_' || c == '-' || c == '.' || c == ',') {
        sb.append(c);
      } else {
        // Each UTF-16 char is escaped on its own, so a character outside the BMP becomes two
        // escapes, one per surrogate, which JavaScript reads back as the same character.
        sb.append(String.format("\\u%04x", (int) c));
      }
    }
    return sb.toString();
  }

  /**
 * @return String information about this servlet
 */
  public String getServletInfo() {
    return "red.mantenimiento.TerceroABMServlet Information";
  }
}
