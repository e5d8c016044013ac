/*
 * Runs a create, modify or delete request for a user-group record from a maintenance form. It gets
 * the virtual session, a connection bound to it and the environment stored in it, then builds a
 * UsuarioGrupo from the form fields and runs the operation that wAccion names. The change is
 * committed only when it raised no errors and no warnings the user has not yet seen. On success it
 * writes a small script page; on failure it forwards back to the form with the error and warning
 * lists.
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
import org.sydaza.red.UsuarioGrupo;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

public class UsuarioGrupoABMServlet extends HttpServlet {

	private static final long serialVersionUID = -2466056456560523422L;

	@Override
  public void init(ServletConfig config) throws ServletException {
    super.init(config);
  }

	@Override
  public void service( HttpServletRequest request, HttpServletResponse response )
    throws ServletException, java.io.IOException {

    SesionVirtual oSesion = null;
    Conexion oCnx = null;
    // The same JSP is the redirect target after an insert and the forward target when errors or
    // warnings must be shown.
    String cPagina = "usuarioGrupo_Abm.jsp";
    UsuarioGrupo oTabla = null;
    String cRutaApli = "";
    String cRutaApliRD = "";
    String cPaginaError = "";
    ResourceBundle rutas = null;
    ResourceBundle literales = null;
    RedEntorno miEntorno = null;

    //Acceso a la ruta
    try{
      // Any failure here is swallowed, which leaves the paths empty and the literals null.
      rutas = ResourceBundle.getBundle("redProp");
      literales = ResourceBundle.getBundle("Literales");
      cRutaApli = rutas.getString("cRutaMante");
      cRutaApliRD = rutas.getString("cRutaManteRD");
      cPaginaError = rutas.getString("cPaginaError");
    }catch(Exception e){}

    //Obtencion de la sesion y conexion
    try {
      oSesion = SesionVirtual.getSesion(request);
      // A missing session becomes a MensajeException so that it takes the error-page branch below.
      if (oSesion == null) throw new MensajeException(literales.getString("m000000"));
      oCnx = new Conexion(oSesion);
      // The environment supplies the locale and the current user and group that later steps
      // compare against.
      miEntorno = (RedEntorno) oSesion.getAttribute("Entorno");
    }
    catch(MensajeException oEx){
      // The text comes from the static getMensaje, not from the caught instance.
      request.setAttribute("mensaje", MensajeException.getMensaje());
      request.setAttribute("entidad","");
      request.setAttribute("cerrar", "C");
      RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
      paginaError.forward(request, response);
      return;
    }

    ErrorAviso oEr_Av = new ErrorAviso();

    String ugusua = request.getParameter("wUgusua");
    String uggrus = request.getParameter("wUggrus");
    String ugtire = request.getParameter("wUgtire");
    // Optional fields default to an empty string; the fields without this check stay null when
    // absent.
    if(ugtire == null) ugtire = "";
    String ugsure = request.getParameter("wUgsure");
    if(ugsure == null) ugsure = "";
    String uglibd = request.getParameter("wUglibd");
    String ugouod = request.getParameter("wUgouod");
    String ugduod = request.getParameter("wUgduod");
    String ugdocd = request.getParameter("wUgdocd");
    if(ugdocd == null) ugdocd = "";
    String ugfodd = request.getParameter("wUgfodd");
    if(ugfodd == null) ugfodd = "";
    String ugtrad = request.getParameter("wUgtrad");
    if(ugtrad == null) ugtrad = "";
    String ugprod = request.getParameter("wUgprod");
    if(ugprod == null) ugprod = "";
    String ugpaid = request.getParameter("wUgpaid");
    String ugpobd = request.getParameter("wUgpobd");
    String ugfise = request.getParameter("wUgfise");
    if(ugfise == null) ugfise = "";
    String ugnise = request.getParameter("wUgnise");
    String ugfale = request.getParameter("wUgfale");
    if(ugfale == null) ugfale = "";
    String ugfilt = request.getParameter("wUgfilt");
    if(ugfilt == null) ugfilt = "";
    String ugmdua = request.getParameter("wUgmdua");
    if(ugmdua == null) ugmdua = "";
    String ugmnot = request.getParameter("wUgmnot");
    if(ugmnot == null) ugmnot = "";
    String ugmasu = request.getParameter("wUgmasu");
    if(ugmasu == null) ugmasu = "";

    //Recogida de la clave
    String clave = request.getParameter("clave");

    //Recogida de variables del control de la operacion
    String cAccion = request.getParameter("wAccion");
    String cNumAvisosAnt = request.getParameter("nAvisos");
    String cAccionAnt = request.getParameter("wAccionAnt");

    try {
      // nAvisos is the warning count the user already saw on the previous submission of the form.
      int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
      // A changed action resets the count, so warnings seen for another action never count as
      // accepted.
      if (!cAccionAnt.equals(cAccion)) nAvisosAnt=0;
      try {
        oTabla = new UsuarioGrupo(ugusua, uggrus, ugtire, ugsure, uglibd, ugouod, ugduod, ugdocd, ugfodd, ugtrad, ugprod, ugpaid, ugpobd, ugfise, ugnise, ugfale, ugfilt, ugmdua, ugmnot, ugmasu, miEntorno.getLocale());
        // Exactly one of these three calls runs for A, M or B; any other value runs none and goes
        // on to commit.
        if ("A".equals(cAccion)) oTabla.insertarClase(miEntorno, oCnx, oEr_Av);
        if ("M".equals(cAccion)) {
        	oTabla.modificarClase(miEntorno, oCnx, oEr_Av);
        }
        if ("B".equals(cAccion)) oTabla.borrarClase(miEntorno, oCnx, oEr_Av);

        // "ER_AV" marks that the messages to show are already in oEr_Av, so the catch adds nothing
        // to the list.
        if (!oEr_Av.getError().isEmpty())throw new MensajeException("ER_AV");
        int nAvisos = oEr_Av.getAviso().size();
        // Warnings block only when their count differs from what was seen. For example, with 2
        // warnings shown under M, resubmitting M with nAvisos=2 passes, while 3 warnings would
        // stop the commit again.
        if ((nAvisos != 0) && (nAvisosAnt != nAvisos)) throw new MensajeException("ER_AV");

        try{ oCnx.hacerCommit(); } catch (SQLException e){
          // The literals are reloaded for the user's locale so that the commit failure message is
          // localized.
          literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());
          throw new MensajeException(literales.getString("m000060"));
        }

        // Si es el usuario y grupo de la sesion, actualizamos el entorno
        if ("M".equals(cAccion) && ugusua.equals(miEntorno.getUsusua()) && uggrus.equals(miEntorno.getUggrus()))
        	miEntorno.setUsuarioG(oTabla);

        //Generacion del entorno para el responseHTML
        UtilJava.setResponseHTML(miEntorno, response);

        // After an insert, the form is reopened in insert mode so that another record can be
        // added.
        if ("A".equals(cAccion)){
        	PrintWriter oPW = new PrintWriter(response.getOutputStream());
        	String cPar= "&clave="+clave;
        	// Only when clave is "G" does the user id go in the URL; any other value sends the
        	// group id.
        	if ("G".equals(clave)) cPar+= "&ugusua="+ugusua; else cPar+= "&uggrus="+uggrus;
        	oPW.println("<html>");
        	oPW.println("<body>");
        	oPW.println("<script>");
        	// The whole URL is escaped because it is placed inside a single-quoted JavaScript
        	// string.
        	oPW.println("location.href='"+escaparJs(SesionVirtual.encodeURL(request, response, cRutaApli+cPagina)+"&accion=A"+cPar+"&modo=")+"'");
        	oPW.println("</script>");
        	oPW.println("</body>");
        	oPW.println("</html>");
        	oPW.close();
        }
        else {
	        // Modify and delete end by closing the window that holds the form.
	        PrintWriter oPW = new PrintWriter( response.getOutputStream() );
	        // Hacemos un cierre de la ventana
	        oPW.println("<html>");
	        oPW.println("<body>");
	        oPW.println("<script> top.close();</script>");
	        oPW.println("</body>");
	        oPW.println("</html>");
	        oPW.close();
        }
      }
      catch (MensajeException e){
        // Recuperamos el listado de errores y avisos en el objeto de error avisos
        if (!"ER_AV".equals(MensajeException.getMensaje())) oEr_Av.setError(MensajeException.getMensaje());
        // Salvamos los errores y avisos en el request
        request.setAttribute("error", oEr_Av.getError());
        request.setAttribute("aviso", oEr_Av.getAviso());
        // Guardamos los datos en el request para redibujar la pantalla.
        request.setAttribute("wAccionAnt", cAccion);
        // accion and wAccionAnt both carry the current action, so the next submission can tell
        // whether it changed.
        request.setAttribute("accion", cAccion);
        request.setAttribute("modo", "");
        // The forward uses the RD path, unlike the redirect after an insert, which uses cRutaApli.
        RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD + cPagina);
        paginaError.forward(request, response);
      }
    }
    finally {
      try{
        // Rollback runs on every exit from this try, even after a commit; its exception is ignored
        // so that closing still happens.
        oCnx.hacerRollback();
      } catch(SQLException e){ }
      try{
        oCnx.cerrarConexion();
      } catch(MensajeException oEx){ }
    }

  }

  // Escapa el texto para usarlo dentro de una cadena JavaScript entre comillas simples
  private static String escaparJs(String texto) {
    // Each character that could end the string or the script block is replaced, so "a'b<c" becomes
    // a\'b\x3cc.
    StringBuilder sb = new StringBuilder(texto.length());
    for (char c : texto.toCharArray()) {
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '\'': sb.append("\\'"); break;
        case '"': sb.append("\\\""); break;
        case '<': sb.append("\\x3c"); break;
        case '>': sb.append("\\x3e"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        // U+2028 and U+2029 act as line terminators in older JavaScript string literals, so they
        // are escaped like \n.
        case '\u2028': sb.append("\\u2028"); break;
        case '\u2029': sb.append("\\u2029"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

	@Override
  public String getServletInfo(){
    // This is the fixed description the servlet container gets for this servlet.
    return "red.mantenimiento.UsuarioGrupoABMServlet Information";
  }

}
