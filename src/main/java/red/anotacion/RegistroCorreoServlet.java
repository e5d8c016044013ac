/*
 * Applies a mail-class change to one register entry inside a database transaction, then either
 * closes the browser window or returns the user to a form that lists errors and warnings. service
 * resolves the session, connection and environment, and loads the entry named by wReapua through a
 * chain of Registro reads. It then calls modificarClaseCorreo, which fills an ErrorAviso. Errors
 * always send the user back to the form, and so do warnings, until the client resubmits the same
 * action with the same warning count. Once the parameters are read, the connection is rolled back
 * and closed on every exit.
 */
package red.anotacion;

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
import org.sydaza.red.Registro;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

public class RegistroCorreoServlet extends HttpServlet 
{
  private static final long        serialVersionUID = -6755272861756719446L;

  public void init(ServletConfig config) throws ServletException 
  {
	  super.init(config);
	 
  }

  public void service (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    SesionVirtual         oSesion    = null;
    Conexion              oCnx       = null;
    Registro              oTabla     = null;
    String                cRutaApliRD   = "";
    String                cPaginaError   = "";
    ResourceBundle        rutas      = null;
    ResourceBundle        literales  = null;
	RedEntorno          miEntorno  = null;
	
    // Failed bundle lookups are ignored, so cRutaApliRD and cPaginaError stay empty strings and
    // later forwards use those empty paths.
    try {
        rutas = ResourceBundle.getBundle("redProp");
		literales  = ResourceBundle.getBundle("Literales");
		cRutaApliRD    = rutas.getString("cRutaAnotaRD");
		cPaginaError    = rutas.getString("cPaginaError");
            
    } catch (Exception e) {}
	try 
	{
		oSesion = SesionVirtual.getSesion (request);
		if (oSesion==null) throw new MensajeException (literales.getString("m000000"));
		oCnx = new Conexion (oSesion);
		miEntorno = (RedEntorno)oSesion.getAttribute ("Entorno");
		// The messages are reloaded in the session's locale; the default-locale bundle above only
		// supplies the missing-session message.
		literales  = ResourceBundle.getBundle("Literales",miEntorno.getLocale());
	} 
	catch (MensajeException oEx) 
	{
		// The message is read through the static getMensaje. This path returns before the
		// connection's try/finally is entered, so nothing is rolled back here.
		request.setAttribute ("mensaje", MensajeException.getMensaje());
		request.setAttribute ("entidad", "");
		request.setAttribute ("cerrar",  "C");
		RequestDispatcher paginaError = getServletContext ().getRequestDispatcher (cPaginaError);
		paginaError.forward (request, response);
		return;
	}
	
   	ErrorAviso oEr_Av = new ErrorAviso();
   
   	String reapua = request.getParameter("wReapua"); 
   	String cPagina = request.getParameter("wPagina"); 
    String cAccion = request.getParameter("wAccion");
    String cNumAvisosAnt   = request.getParameter("nAvisos");
    String cAccionAnt   = request.getParameter("wAccionAnt");
	try {
   	// nAvisos must parse as an integer; a NumberFormatException is not caught here, so only the
   	// finally block runs on the way out.
   	int nAvisosAnt = Integer.parseInt (cNumAvisosAnt);
   	// The count of warnings already shown counts only when the client repeats the action that
   	// produced them; a changed or missing wAccionAnt resets it to 0.
   	if (cAccionAnt == null || ! cAccionAnt.equals(cAccion))
		 	nAvisosAnt = 0;
	
		try {
	  	  oTabla = new Registro(miEntorno.getLocale());
	  	  oTabla.leeDatos(miEntorno,reapua,oCnx);
	  	  oTabla.leeDatosTercero(miEntorno,reapua,oCnx);
	  	  oTabla.leeDatosTerceroActual(miEntorno,oCnx);
	  	  // The reads above run first. modificarClaseCorreo receives oEr_Av, which carries its
	  	  // errors and warnings back here.
	  	  oTabla.modificarClaseCorreo(miEntorno,oCnx,oEr_Av);
		  if (!oEr_Av.getError().isEmpty())
		  	  throw new MensajeException("ER_AV");
		  
		  // Warnings block the commit unless they are the ones already confirmed. Example: the
		  // first submit sends nAvisos=0 and 2 warnings arise; 2 is not 0, so the form comes back
		  // with wAccionAnt set. Resubmitting with nAvisos=2 and the same wAccion gives 2 == 2,
		  // and the change is committed.
		  int nAvisos = oEr_Av.getAviso().size();
		  if (nAvisos == 0 || nAvisosAnt == nAvisos) {}
		  else
		  	  throw new MensajeException("ER_AV");

		  try {
			  oCnx.hacerCommit();
		  } catch (SQLException e) {
			  throw new MensajeException(literales.getString("m000060"));
		  }
		  UtilJava.setResponseHTML (miEntorno, response);
		  // On success the response is a small page whose script closes the top window.
		  PrintWriter oPW = new PrintWriter (response.getOutputStream());
		  oPW.println ("<html>");
		  oPW.println ("<body>");
		  oPW.println ("<script> top.close();</script>");
		  oPW.println ("</body>");
		  oPW.println ("</html>");
		  oPW.close();
		} catch (MensajeException e) {
		  // ER_AV means the messages are already in oEr_Av; any other text is added as a new
		  // error.
		  if (! "ER_AV".equals(MensajeException.getMensaje()) )
			  	oEr_Av.setError(MensajeException.getMensaje()); 
		  request.setAttribute ("error", oEr_Av.getError());
          request.setAttribute ("aviso", oEr_Av.getAviso());
          // wAccionAnt is echoed back so the form can return it together with nAvisos on the next
          // submit.
          request.setAttribute ("wAccionAnt", cAccion);
		  request.setAttribute ("accion",cAccion );
		  request.setAttribute ("modo", "");
		  // cPagina comes from the client and is appended to cRutaApliRD, so a path that could
		  // leave that folder gets a 400 instead of a forward.
		  if (!paginaDentroDeRuta(cPagina)) {
			  response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			  return;
		  }
		  RequestDispatcher paginaError = getServletContext ().getRequestDispatcher (cRutaApliRD + cPagina);
		  paginaError.forward (request, response);
		}
  }
  finally {
  		try {
  			// The rollback also runs after a commit. Failures in the rollback and the close are
  			// ignored, so neither replaces the response already produced.
  			oCnx.hacerRollback();
  		} catch(Exception e){}
  		try {
  			oCnx.cerrarConexion();
  		} catch(Exception e){}
  }
  }

  /**
   * Checks that a page path cannot climb out of the base folder. The query is cut off first, so
   * "x.jsp?a=../b" passes. "a/../b.jsp", "..;/b.jsp", any backslash and any percent sign are
   * refused, and null is accepted.
   */
  private static boolean paginaDentroDeRuta(String cPagina)
  {
    if (cPagina == null) return true;
    int nFin = cPagina.indexOf('?');
    String cRuta = (nFin >= 0) ? cPagina.substring(0, nFin) : cPagina;
    if (cRuta.indexOf('\\') >= 0 || cRuta.indexOf('%') >= 0) return false;
    for (String cTramo : cRuta.split("/")) {
      if ("..".equals(cTramo) || cTramo.startsWith("..;")) return false;
    }
    return true;
  }

  public String getServletInfo() 
  {
    return "red.anotacion.RegistroCorreoServlet Information";
  }
}
