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

import org.sydaza.red.Carpeta;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

//---------------------------------------------------------------------------------------
/**
 *
 * <p> Servlet que implementa la l&oacute;gica de modificaci&oacute;n de la tabla de
 * Carpetas seg&uacute;n la acci&oacute;n recibida.  Redirige la respuesta a la p&aacute;gina 'carpeta_Abm.jsp' .</p>
 * @see Carpeta
 */

public class CarpetaABMServlet extends HttpServlet {

  private static final long serialVersionUID = 285086028228475625L;

  @Override
    public void init(ServletConfig config) throws ServletException
  {
    super.init(config);
  }
//-----------------
  public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {

   // Runs one add (A), modify (M) or delete (B) of a Carpeta in a single transaction. It commits
   // only when there are no errors and any warnings have been confirmed. Otherwise it forwards
   // back to carpeta_Abm.jsp with the errors and warnings.
   SesionVirtual     oSesion     = null;     // Sesion de usuario
   Conexion          oCnx        = null;     // Conexion abierta al servidor
   String            cPagina     = "carpeta_Abm.jsp";
   Carpeta           oTabla      = null;
   String            cRutaApli   = "";       // Ruta de la aplicacion (SERVLET)
   String            cRutaApliRD = "";       // Ruta de la aplicacion (REQUESTDISPATCHER)
   String            cPaginaError = "";
   ResourceBundle    rutas       = null;
   ResourceBundle    literales   = null;
   RedEntorno        miEntorno   = null;

   // lectura de ficheros de constantes
   try
    {
    // These bundles use the default locale, because the user's locale is only known once the
    // session is read.
    rutas = ResourceBundle.getBundle("redProp");
    literales   = ResourceBundle.getBundle("Literales");
    cRutaApli      = rutas.getString("cRutaMante");
    cRutaApliRD = rutas.getString("cRutaManteRD");
    cPaginaError= rutas.getString("cPaginaError");
    }
   catch(Exception e) { };

   try
    {
    // If there is no session or the connection cannot be opened, the request ends on the generic
    // error page before any form field is read.
    oSesion= SesionVirtual.getSesion(request);
    if (oSesion==null)                           throw new MensajeException(literales.getString("m000000"));
    oCnx= new Conexion(oSesion);
    miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");
    }
   catch (MensajeException oEx)
    {
    request.setAttribute("mensaje", MensajeException.getMensaje());
    request.setAttribute("entidad", "");
    request.setAttribute("cerrar",  "C");
    RequestDispatcher paginaError= getServletContext().getRequestDispatcher(cPaginaError);
    paginaError.forward(request, response);
    return;
    }
   ErrorAviso  oEr_Av  = new ErrorAviso();

   // Se recoge la informacion del formulario
   String pcproc   = request.getParameter("wPcproc");
   String pccarp   = request.getParameter("wPccarp");
   String pccarpE  = request.getParameter("wPccarpE");
   String pcdeco   = request.getParameter("wPcdeco");
   String pcfdesD  = request.getParameter("wPcfdesD");
   String pcfdesH  = request.getParameter("wPcfdesH");
   // The date and hour parts are joined with a space. The trim below removes that space when the
   // hour is empty, so "D" plus an empty hour gives "D", and two empty parts give "".
   String pcfdes   = pcfdesD+" "+pcfdesH;
   String pcfhasD  = request.getParameter("wPcfhasD");
   String pcfhasH  = request.getParameter("wPcfhasH");
   String pcfhas   = pcfhasD+" "+pcfhasH;
   pcfdes  = pcfdes.trim();
   pcfhas  = pcfhas.trim();
   String cBuscarCod    = request.getParameter("wBuscarCod");     // Campo del formulario llamante para rellenar el codigo
   String cBuscarDen    = request.getParameter("wBuscarDen");     // Campo del formulario llamante para rellenar la denominacion
   String cPermiteAlta  = request.getParameter("wPermiteAlta");   // Indica si el formulario que ejecuta el ABM permite dar altas
   String cAccion    = request.getParameter("wAccion");        // Accion a ejecutar A=altas  M=modificacion  B=baja
   // An add takes its code from wPccarpE rather than wPccarp. The same value is later copied to
   // the calling form.
   if("A".equals(cAccion)) pccarp = pccarpE; // Para un alta se le envia el codigo en el campo especial
   // Se recupera los avisos confirmados por el usuario
   String cNumAvisosAnt    = request.getParameter("nAvisos");
   String cAccionAnt       = request.getParameter("wAccionAnt");
   // The form must send nAvisos as an integer and wAccionAnt on every post. parseInt throws if
   // nAvisos is missing or not a number.
   int nAvisosAnt          = 0;

   // If wAccion is anything other than A, M or B, no operation runs, but the request still reaches
   // the commit and the closing page.
   try
    {
    nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
    // Warnings confirmed for a different action do not count, so changing the action makes them
    // appear again.
    if(!cAccionAnt.equals(cAccion)) nAvisosAnt=0;

    // Se crea y rellena el objeto
    oTabla = new Carpeta(pcproc, pccarp, pcdeco, pcfdes, pcfhas, miEntorno.getLocale());

    // Llamada a la operacion de modificacion
    if("A".equals(cAccion))  oTabla.insertarClase(miEntorno, oCnx, oEr_Av);
    if("M".equals(cAccion))  oTabla.modificarClase(miEntorno, oCnx, oEr_Av);
    if("B".equals(cAccion))  oTabla.borrarClase(miEntorno, oCnx, oEr_Av);

    // Error
    if (!oEr_Av.getError().isEmpty()) throw new MensajeException("ER_AV");

    // Aviso
    int nAvisos = oEr_Av.getAviso().size();
    // A warning blocks the commit until the same number comes back as confirmed. For example, 3
    // warnings against nAvisosAnt 0 forward the page again; a repost with nAvisos=3 and the same
    // action then commits.
    if(nAvisos!=0 && nAvisosAnt!=nAvisos ) throw new MensajeException("ER_AV");

    // Se realiza el commit de la información a insertar
    try { oCnx.hacerCommit();} catch (SQLException e) { literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());
                                                                  // The bundle is reloaded with the user's locale so
                                                                  // that message m000060 appears in the user's
                                                                  // language.
                                                                  throw new MensajeException(literales.getString("m000060"));}

   UtilJava.setResponseHTML(miEntorno, response);

    // El formulario no tiene mantenimiento, se crea aqui el codigo html
    if("A".equals(cAccion)) {
        PrintWriter oPW = new PrintWriter(response.getOutputStream());
        oPW.println("<html>");
        oPW.println("<body>");
        oPW.println("<script>");
        // Each field is filled only when its name was sent non-empty. The form that gets filled is
        // the one in the opener of this window's opener, two windows up.
        if(!"".equals(cBuscarCod)) oPW.println("top.opener.top.opener.document.forms[0].elements['"+escapeJs(cBuscarCod)+"'].value='"+escapeJs(pccarpE)+"'");
        if(!"".equals(cBuscarDen)) oPW.println("top.opener.top.opener.document.forms[0].elements['"+escapeJs(cBuscarDen)+"'].value='"+escapeJs(oTabla.getPcdeco())+"'");
        // An empty wPermiteAlta reloads the page in add mode with the same pcproc, ready for
        // another add. Any other value closes this window and its opener.
        if("".equals(cPermiteAlta))  // Se vuelve a cargar la pagina para otra alta
        oPW.println("location.href='" + SesionVirtual.encodeURL(request, response, cRutaApli + cPagina)+ "&accion=A&pcproc="+escapeJs(pcproc)+"&modo='");
        else {
          oPW.println("top.close();");
          oPW.println("top.opener.top.close();");
        }

        oPW.println("</script>");
        oPW.println("</body>");
        oPW.println("</html>");
        oPW.close();
    }
    else {
        PrintWriter oPW = new PrintWriter(response.getOutputStream());
        oPW.println("<html>");
        oPW.println("<body>");
        oPW.println("<script> top.close();</script>");
        oPW.println("</body>");
        oPW.println("</html>");
        oPW.close();
    }
    }
   catch (MensajeException oEx)
     {
     // ER_AV only signals that the errors or warnings are already in oEr_Av. Any other message is
     // a real error text and is added to them.
     if(!"ER_AV".equals(MensajeException.getMensaje())) oEr_Av.setError(MensajeException.getMensaje());
     request.setAttribute("error", oEr_Av.getError());
     request.setAttribute("aviso", oEr_Av.getAviso());
     request.setAttribute("wAccionAnt", cAccion);
     request.setAttribute("accion",  cAccion);
     request.setAttribute("modo",    "");
     RequestDispatcher paginaError= getServletContext().getRequestDispatcher(cRutaApliRD+cPagina);
     paginaError.forward(request, response);
     return;
     }
   finally
    {
    // This runs on every exit, including the returns above. After a successful commit the rollback
    // has nothing left to undo; on the error paths it discards the changes. Failures are ignored.
    try { oCnx.hacerRollback(); }
      catch (SQLException e) { }
    try { oCnx.cerrarConexion(); }
      catch (MensajeException e) { }
    }
  }
//---------------------
  // Escapa un valor para incluirlo dentro de un literal de cadena JavaScript
  private static String escapeJs(String cValor)
  {
    // A null value becomes the text "null".
    if (cValor == null) return String.valueOf(cValor);
    StringBuilder sb = new StringBuilder(cValor.length());
    for (int i = 0; i < cValor.length(); i++) {
      char c = cValor.charAt(i);
      // Quotes and backslashes are escaped so the value stays inside a single-quoted JavaScript
      // literal, so a'b becomes a\'b. The < and > characters become \x3c and \x3e so a value
      // containing </script> cannot end the script block.
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '\'': sb.append("\\'");  break;
        case '"':  sb.append("\\\""); break;
        case '<':  sb.append("\\x3c"); break;
        case '>':  sb.append("\\x3e"); break;
        case '\n': sb.append("\\n");  break;
        case '\r': sb.append("\\r");  break;
        default:   sb.append(c);
      }
    }
    return sb.toString();
  }
//---------------------
  public String getServletInfo()
  {
    return "red.mantenimiento.CarpetaABMServlet Information";
  }

}
