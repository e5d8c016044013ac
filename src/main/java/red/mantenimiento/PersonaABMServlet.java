/*
 * Creates, modifies or deletes a person record submitted from a form, selected by wAccion values
 * A, M and B. A session-bound Conexion and a Persona built from the request parameters drive the
 * operation, and errors and warnings collect in a shared ErrorAviso. The work is committed only
 * when there are no errors and any warnings have already been acknowledged. On success it writes a
 * small HTML page whose script copies values back into the opener's opener form, may open a
 * password window, then closes or reloads. Otherwise it forwards back to persona_Abm.jsp with the
 * lists, and the connection is rolled back and closed in every case after the session step.
 */
package red.mantenimiento;

import Telneno.Infra.SesionVirtual;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.Persona;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.LibGen;
import org.sydaza.red.infra.MensajeException;

public class PersonaABMServlet extends HttpServlet {
  private static final long serialVersionUID = 3631192883593242995L;

  public void init(ServletConfig config) throws ServletException {
    super.init(config);
  }

  public void service(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {

    // Comunicaciones
    SesionVirtual   oSesion        = null;
    Conexion        oCnx           = null;
    // cPaginaContra is used for the password window's size lookup on create and for its URL on
    // modify.
    String          cPagina        = "persona_Abm.jsp";
    String          cPaginaContra  = "personaContra_Abm.jsp";
    String          cVentanaContra = "RED_PERSONACONTRA_ABM";
    Persona         oTabla         = null;
    //Variables
    String          cSesionId      = "";
    String          cRutaApli      = "";
    String          cRutaInfra     = "";
    String          cRutaApliRD    = "";
    String          cPaginaError   = "";
    ResourceBundle  rutas          = null;
    ResourceBundle  literales      = null;
    RedEntorno      miEntorno      = null;

    // Lectura de las rutas y literales necesarias de un bundle
    try {
      // This first literales bundle uses the default locale, so the message for a missing session
      // can still be read before the user's environment is known.
      rutas        = ResourceBundle.getBundle("redProp");
      literales    = ResourceBundle.getBundle("Literales");
      cRutaApli    = rutas.getString("cRutaMante");
      cRutaInfra   = rutas.getString("cRutaInfra");
      cRutaApliRD  = rutas.getString("cRutaManteRD");
      cPaginaError = rutas.getString("cPaginaError");
    } catch(Exception e) {
    }

    // Coger los datos de sesión
    try {
      // Every later step depends on this session, its connection and its RedEntorno, so a failure
      // here forwards to the generic error page and returns before the transactional block.
      oSesion       = SesionVirtual.getSesion(request);
      if (oSesion==null)
        throw new MensajeException(literales.getString("m000000"));
      oCnx          = new Conexion(oSesion);
      cSesionId     = oSesion.getId();
      // Prefixing the session id gives the password window a name unique to this session, and
      // window.open with the same name reuses that window.
      cVentanaContra= cSesionId + cVentanaContra;
      miEntorno     = (RedEntorno) oSesion.getAttribute("Entorno");
      // From here on, literals come in the user's locale, including e0108 for the window title and
      // m000060 for a failed commit.
      literales     = ResourceBundle.getBundle("Literales",miEntorno.getLocale());
    } catch (MensajeException oEx) {
      // The message is read from MensajeException's static getMensaje(), not from oEx, and entidad
      // is blank.
      request.setAttribute("mensaje", MensajeException.getMensaje());
      request.setAttribute("entidad", "");
      request.setAttribute("cerrar", "C");

      RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
      paginaError.forward( request, response );
      return;
    }

    // Cogemos los parámetros que se han pasado en la petición
    ErrorAviso oEr_Av        = new ErrorAviso();
    String peiden            = request.getParameter("wPeiden");
    String pecnif            = request.getParameter("wPecnif");
    String penomb            = request.getParameter("wPenomb");
    String peusua            = request.getParameter("wPeusua");
    String peprov            = request.getParameter("wPeprov");
    String pepobl            = request.getParameter("wPepobl");
    String pedire            = request.getParameter("wPedire");
    String pecodp            = request.getParameter("wPecodp");
    String petele            = request.getParameter("wPetele");
    String petsms            = request.getParameter("wPetsms");
    String petfax            = request.getParameter("wPetfax");
    String pecoel            = request.getParameter("wPecoel");
    String peddeu            = request.getParameter("wPeddeu");
    String pefavi            = request.getParameter("wPefavi");
    // Only favi is defaulted to empty. The other text fields stay null when absent.
    if (pefavi ==null)    pefavi = "";
    // Flags are normalised by presence: any value, even empty, becomes "X", and an absent
    // parameter becomes "". The later checks on pefcon rely on this.
    String pefnts            = request.getParameter("wPefnts");
    if (pefnts ==null)
      pefnts = "";
    else
      pefnts = "X";
    String peobse            = request.getParameter("wPeobse");
    String pefdes            = request.getParameter("wPefdes");
    String pefhas            = request.getParameter("wPefhas");
    String pevers            = request.getParameter("wPevers");
    String peuorg            = request.getParameter("wPeuorg");
    String pefcon            = request.getParameter("wPefcon");
	if (pefcon ==null)
      pefcon = "";
    else
      pefcon = "X";

    // Concatenating with "" turns an absent parameter into "null", so a missing buscar gives false
    // rather than an exception.
    boolean lBuscar =  "true".equals( "" + request.getParameter("buscar") );
    String  cBuscarCod = request.getParameter("wBuscarCod");
    String  cBuscarDen = request.getParameter("wBuscarDen");
    String  cBuscarUor = request.getParameter("wBuscarUor");
    String  cBuscarCoe = request.getParameter("wBuscarCoe");
    String  cPermiteAlta = request.getParameter("wPermiteAlta");

    // Lectura de las acciones
    String cAccion     = request.getParameter("wAccion");
    String cNumAvisosAnt = request.getParameter("nAvisos");
    String cAccionAnt  = request.getParameter("wAccionAnt");

    try {
      int nAvisosAnt   = Integer.parseInt(cNumAvisosAnt);
      // A warning count sent with a different previous action does not count as acknowledged.
      if(!cAccionAnt.equals(cAccion))
        nAvisosAnt     = 0;
      // Ejecutar la acción
      oTabla = new Persona(peiden,pecnif,peusua,penomb,peprov,pepobl,pedire,
                           pecodp,petele,petsms,petfax,pecoel,peddeu,peobse,
                           pefdes,pefhas,pevers,peuorg,pefcon,pefavi,pefnts,
                           miEntorno.getLocale());
      // PersonaAnt is filled from the database only for M. It is read both by modificarClase and
      // by the password-window test below.
      Persona PersonaAnt = new Persona(miEntorno.getLocale());

      // The actions are exclusive string matches. Any other wAccion runs no operation but still
      // reaches the commit and the success page.
      if("A".equals(cAccion)){
        oTabla.insertarClase(miEntorno,oCnx,oEr_Av);
      }
      if("M".equals(cAccion)){
        PersonaAnt.leeDatos(miEntorno,peiden,oCnx);
        oTabla.modificarClase(PersonaAnt,miEntorno,oCnx,oEr_Av);
      }
      if("B".equals(cAccion)){
        oTabla.borrarClase(oCnx,oEr_Av);
      }

      // Comprobar los avisos y errores
      if(!oEr_Av.getError().isEmpty())
        throw new MensajeException("ER_AV");

      // Warnings block the commit until the request reports the same count. For example, the first
      // M submit sends nAvisos=0 and produces 2 warnings, so 2!=0 and the form is shown again.
      // Resubmitting M with nAvisos=2 and wAccionAnt=M gives 2==2, and the commit goes ahead.
      int nAvisos = oEr_Av.getAviso().size();
      if ((nAvisos!=0) && nAvisosAnt!=nAvisos)
        throw new MensajeException("ER_AV");

      // Confirmar la transacción en la base de datos
      try {
        oCnx.hacerCommit();
      } catch (SQLException e) {
        // A commit failure is turned into a MensajeException so that it follows the same
        // forward-back path as validation errors.
        throw new MensajeException(literales.getString("m000060"));
      }

      // Preparar la respuesta
      UtilJava.setResponseHTML(miEntorno,response);
      // On create, the new record's values are pushed into fields of the form two windows up. The
      // field names come from the wBuscar* parameters.
      if("A".equals(cAccion)){
        PrintWriter oPW = new PrintWriter(response.getOutputStream());
        oPW.println("<html>");
        oPW.println("<body>");
        oPW.println("<script>");

        if(!"".equals(cBuscarCod))
          oPW.println("top.opener.top.opener.document.forms[0].elements['" + escaparJS(cBuscarCod) + "'].value='" + escaparJS(oTabla.getPeusua()) + "'");
        if(!"".equals(cBuscarDen))
          oPW.println("top.opener.top.opener.document.forms[0].elements['" + escaparJS(cBuscarDen) + "'].value='" + escaparJS(oTabla.getPenomb()) + "'");
        if(!"".equals(cBuscarUor)){
          oPW.println("top.opener.top.opener.document.forms[0].elements['" + escaparJS(cBuscarUor) + "'].value='" + escaparJS(oTabla.getPeuorg()) + "'");
          // An organisational unit of ten zeros is written and then immediately overwritten with
          // an empty value, so the opener's field ends up blank.
          if ("0000000000".equals(oTabla.getPeuorg()))
            oPW.println("top.opener.top.opener.document.forms[0].elements['" + escaparJS(cBuscarUor) + "'].value=''");
        }
        if(!"".equals(cBuscarCoe))
          oPW.println("top.opener.top.opener.document.forms[0].elements['" + escaparJS(cBuscarCoe) + "'].value='" + escaparJS(oTabla.getPecoel()) + "'");
        // Si se ha indicado contraseña, abrir la ventana de contraseña
        if(!"".equals(pefcon)){
          oPW.println("top.frames.frameOculto.document.writeln('<script>');");
          oPW.println("top.frames.frameOculto.document.writeln('oVentanaContra=null;');");
          // The backslash in <\/script> keeps the outer HTML parser from ending the enclosing
          // script block at that point.
          oPW.println("top.frames.frameOculto.document.writeln('</\\script>');");

          // Window width and height are looked up by page path and parsed as integers, so both
          // nAnchoVen and nAltoVen entries must be numeric.
          Hashtable<String, String> oHT  = LibGen.dameDatosVentana(getServletContext(),cRutaApli + cPaginaContra);
          int                 nAnchoABM  = Integer.parseInt(oHT.get("nAnchoVen"));
          int                 nAltoABM   = Integer.parseInt(oHT.get("nAltoVen"));
          // The string ends as a JavaScript expression that appends the browser-side posY and
          // posX. For example, a width of 600 on a 1280-pixel screen gives posX=340.
          String              cPropVen   = "'toolbar=no,directories=no,menubar=no,status=no,scrollbars=auto,resizable=no,width=" + nAnchoABM +
                                           ",height=" + nAltoABM +
                                           ",top='+posY+',left='+posX";
          oPW.println("posX=(screen.width - " + nAnchoABM + ") / 2;");
          oPW.println("posY=(screen.height - " + nAltoABM + ") / 2;");
          // The title is escaped in the browser with escape(). paginaTop is session-encoded, and
          // the window opens under the session-specific name.
          oPW.println("top.frames.frameOculto.oVentanaContra=window.open('" +
                      cRutaInfra + "marcosMain.jsp?titulo='+ escape('" + literales.getString("e0108") + "')+'" +
                      "&paginaTop=" + SesionVirtual.encodeURL(request,response,cRutaApli + "personaContra_Abm.jsp") +
                      "&peusua=" + escaparJS(peusua) +
                      "&contra=" + oTabla.getContra() + "&modo=', '" +
                      cVentanaContra + "', " + cPropVen + ")");
          oPW.println("top.frames.frameOculto.oVentanaContra.focus()");
        }
        // With no wPermiteAlta, the same ABM page reloads in create mode for another entry.
        // Otherwise this window and the opener's top window are both closed.
        if("".equals(cPermiteAlta))
          oPW.println("location.href='" +
                      SesionVirtual.encodeURL(request,response,cRutaApli + cPagina) +
                      "&accion=A&modo='");
        else {
          oPW.println("top.close();");
          oPW.println("top.opener.top.close();");
        }

        oPW.println("</script>");
        oPW.println("</body>");
        oPW.println("</html>");
        // The PrintWriter has no autoflush, so closing it is what flushes the generated page to
        // the response.
        oPW.close();
      
      } else {
        PrintWriter oPW = new PrintWriter(response.getOutputStream());
        oPW.println("<html>");
        oPW.println("<body>");
        oPW.println("<script>");
        // For modify and delete, values are copied back only in search mode, and the opener's top
        // window is also closed.
        if(lBuscar) {
          if(!"".equals(cBuscarCod))
            oPW.println("top.opener.top.opener.document.forms[0].elements['" + escaparJS(cBuscarCod) + "'].value='" + escaparJS(oTabla.getPeusua()) + "'");
          if(!"".equals(cBuscarDen))
            oPW.println("top.opener.top.opener.document.forms[0].elements['" + escaparJS(cBuscarDen) + "'].value='" + escaparJS(oTabla.getPenomb()) + "'");
          if(!"".equals(cBuscarUor)){
            oPW.println("top.opener.top.opener.document.forms[0].elements['" + escaparJS(cBuscarUor) + "'].value='" + escaparJS(oTabla.getPeuorg()) + "'");
            if ("0000000000".equals(oTabla.getPeuorg()))
              oPW.println("top.opener.top.opener.document.forms[0].elements['" + escaparJS(cBuscarUor) + "'].value=''");
          }  
          if(!"".equals(cBuscarCoe))
            oPW.println("top.opener.top.opener.document.forms[0].elements['" + escaparJS(cBuscarCoe) + "'].value='" + escaparJS(oTabla.getPecoel()) + "'");
          oPW.println("top.opener.top.close();");
        }
        // The password window opens on modify when the flag is now set and either the stored
        // record lacked it or the user changed. For example, old flag "" and new "X" opens it. Old
        // "X" and new "X" with user ana changed to bea opens it. Old "X" and new "X" with the same
        // user does not.
        if("M".equals(cAccion) && (("".equals(PersonaAnt.getPefcon()) && !"".equals(pefcon)) || (!"".equals(pefcon) && !PersonaAnt.getPeusua().equals(peusua)))) {
          oPW.println("top.frames.frameOculto.document.writeln('<script>');");
          oPW.println("top.frames.frameOculto.document.writeln('oVentanaContra=null;');");
          oPW.println("top.frames.frameOculto.document.writeln('</\\script>');");
  
          Hashtable<String, String> oHT  = LibGen.dameDatosVentana(getServletContext(),cRutaApli + "personaContra_Abm.jsp");
          int                 nAnchoABM  = Integer.parseInt(oHT.get("nAnchoVen"));
          int                 nAltoABM   = Integer.parseInt(oHT.get("nAltoVen"));
          String              cPropVen   = "'toolbar=no,directories=no,menubar=no,status=no,scrollbars=auto,resizable=no,width=" + nAnchoABM +
                                           ",height=" + nAltoABM +
                                           ",top='+posY+',left='+posX";
          oPW.println("posX=(screen.width - " + nAnchoABM + ") / 2;");
          oPW.println("posY=(screen.height - " + nAltoABM + ") / 2;");
          oPW.println("top.frames.frameOculto.oVentanaContra=window.open('" +
                      cRutaInfra + "marcosMain.jsp?titulo='+ escape('" + literales.getString("e0108") + "')+'" +
                      "&paginaTop=" + SesionVirtual.encodeURL(request,response,cRutaApli + cPaginaContra) +
                      "&peusua=" + escaparJS(peusua) +
                      "&contra=" + oTabla.getContra() + "&modo=', '" +
                      cVentanaContra + "', " + cPropVen + ")");
          oPW.println("top.frames.frameOculto.oVentanaContra.focus()");
        }
        // In this branch the current window is always closed after any copy-back or password
        // window.
        oPW.println("top.close();");
        oPW.println("</script>");
        oPW.println("</body>");
        oPW.println("</html>");
        oPW.close();

      }
    } catch (MensajeException e) {
      // Escribe en enlace de generales
      if (!"ER_AV".equals(MensajeException.getMensaje()))
          oEr_Av.setError( MensajeException.getMensaje() );

      // Lleva parámetros al jsp de error
      request.setAttribute("error", oEr_Av.getError());
      // The ER_AV sentinel means oEr_Av already holds the errors or warnings, so only other
      // messages are added as an error above. Both lists go back with the action as wAccionAnt so
      // the next submit can match warning counts.
      request.setAttribute("aviso", oEr_Av.getAviso());
      request.setAttribute("wAccionAnt",cAccion);
      request.setAttribute("accion",cAccion);
      request.setAttribute("modo","");
      request.setAttribute("wPenomb", oTabla.getPenomb());

      // Operation failures return to the edit page under cRutaApliRD, unlike session failures,
      // which use cPaginaError.
      RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD + cPagina);
      paginaError.forward( request, response );
    } finally {
      try {
        // Rollback runs on every outcome of the main block, including after a successful commit.
        // Failures of the rollback or the close are ignored.
        oCnx.hacerRollback();
      } catch (SQLException e) {
      }
      try {
        oCnx.cerrarConexion();
      } catch (MensajeException e1) {}	
    }
  }

  private static String escaparJS(String cTexto) {
    if (cTexto == null)
      return null;
    StringBuilder sb = new StringBuilder(cTexto.length());
    for (int i = 0; i < cTexto.length(); i++) {
      char c = cTexto.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '\'': sb.append("\\'"); break;
        case '"':  sb.append("\\\""); break;
        case '<':  sb.append("\\x3c"); break;
        case '>':  sb.append("\\x3e"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        default:
          if (c < 0x20 || (int) c == 0x2028 || (int) c == 0x2029)
            sb.append(String.format("\\u%04x", (int) c));
          else
            sb.append(c);
      }
    }
    return sb.toString();
  }

  public String getServletInfo() {
    return "red.mantenimiento.PersonaABMServlet Information";
  }
}
