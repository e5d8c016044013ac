/*
 * Applies an add ("A"), modify ("M") or delete ("B") action to a Usuario built from request
 * parameters. Errors and warnings are collected in an ErrorAviso. Warnings act as a confirmation
 * step: when they appear and their count differs from the "nAvisos" sent for the same action,
 * usuario_Abm.jsp is shown again with the errors, warnings and action instead of committing. When
 * nothing blocks, the work is committed. After an add the browser is sent by script to a new add
 * form, and after any other action the window is closed. The finally block rolls back uncommitted
 * work and closes the connection on every path.
 */
package red.mantenimiento;

import Telneno.Infra.SesionVirtual;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.RedEntorno;
import org.sydaza.red.Usuario;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

public class UsuarioABMServlet extends HttpServlet
{


	private static final long serialVersionUID = -4509054200099422882L;
	   /**
	   *
	   * servlet Usuario: servlet de MANTENIMIENTO
	   *
	   */

	  public void init (ServletConfig config) throws ServletException
	  {
	    super.init (config);
	  }

	  public void service (HttpServletRequest request, HttpServletResponse response)
	  throws ServletException, IOException
	  {
		  	SesionVirtual oSesion = null;
		  	Conexion oCnx = null;
	      	// Used both for the script redirect under cRutaApli and for the forward under
	      	// cRutaApliRD.
	      	String cPagina = "usuario_Abm.jsp";
	      	Usuario oTabla = null;
	      	String cRutaApli = "";
	      	String cRutaApliRD ="";
	      	String cPaginaError = "";
	      	ResourceBundle rutas = null;
	      	ResourceBundle literales = null;
	      	RedEntorno miEntorno = null;

	      try {
	      	rutas = ResourceBundle.getBundle ("redProp");
	      	literales = ResourceBundle.getBundle ("Literales");
	      	cRutaApli = rutas.getString ("cRutaMante");
	      	cRutaApliRD = rutas.getString ("cRutaManteRD");
	      	cPaginaError = rutas.getString ("cPaginaError");
	      }catch (Exception e){
	      }


	      try {
	          oSesion = SesionVirtual.getSesion (request);
	          if (oSesion == null){throw new MensajeException (literales.getString ("m000000"));}
	          oCnx = new Conexion (oSesion);
	          miEntorno = (RedEntorno) oSesion.getAttribute ("Entorno");

	      } catch (MensajeException oEx) {
	        request.setAttribute ("mensaje", MensajeException.getMensaje());
	        request.setAttribute ("entidad","");
	        request.setAttribute ("cerrar","C");
	        RequestDispatcher paginaError = getServletContext().getRequestDispatcher (cPaginaError);
	        paginaError.forward (request,response);
	        return;
	      }

	      // Filled by the insertar, modificar and borrar calls, then checked after them.
	      ErrorAviso oEr_Av = new ErrorAviso();

		  String ususua = request.getParameter ("wUsusua");
		  String uscont = request.getParameter ("wUscont");
		  String uscontIni = request.getParameter ("wUscontIni");

		  String usnous = request.getParameter ("wUsnous");
		  // Only the name, mail and ussupr fields default to "". The other parameters are passed
		  // on as received and may be null.
		  if (usnous == null)usnous ="";
		  String usmail = request.getParameter ("wUsmail");
		  if (usmail == null)usmail ="";

		  String usuorg = request.getParameter ("wUsuorg");

		String ussupr = request.getParameter ("wUssupr");
		if (ussupr == null)ussupr ="";


		String cAccion = request.getParameter ("wAccion");

		String cOpc = request.getParameter ("opc");

		String cNumAvisosAnt = request.getParameter ("nAvisos");

		String cAccionAnt = request.getParameter ("wAccionAnt");
		// "nAvisos" and "wAccionAnt" must be present. A missing or non-numeric count throws below.

		     	try
				{
	        		// A NumberFormatException is not a MensajeException, so it leaves service
	        		// through the finally block alone.
	        		int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);

	        		// Changing the action resets the previous count to 0. For example, 2 warnings
	        		// from "M" followed by "B" with 2 warnings gives 0 ≠ 2, and the form is shown
	        		// again.
	        		if (!cAccionAnt.equals(cAccion))nAvisosAnt = 0;
	        		oTabla = new Usuario(ususua, usnous, usmail, usuorg, miEntorno.getLocale());

		            // These are independent checks. Any other action value runs none of them but
		            // still reaches the commit.
		            if ("A".equals(cAccion))
					{
						oTabla.insertarClase(cOpc, uscont, miEntorno, oCnx, oEr_Av);
					}
		            if ("M".equals(cAccion))
					{
						oTabla.modificarClase(uscont, uscontIni, miEntorno, oCnx, oEr_Av);

						//Si el usuario de la clase es igual al usuario de la sesión
						//este se ha de actualizar también
						if (ususua.equals(miEntorno.getUsusua()))miEntorno.setUsuario(oTabla);
					}
		            if ("B".equals(cAccion))
					{
						oTabla.borrarClase (miEntorno, ussupr, oCnx, oEr_Av);
					}

					// "ER_AV" marks that the messages are already in oEr_Av, so the catch block
					// does not add it as an error.
					if (!oEr_Av.getError().isEmpty())throw new MensajeException ("ER_AV");
					int nAvisos = oEr_Av.getAviso().size();

					// For example, a first submit with nAvisos 0 that raises 1 warning goes back
					// to the form. Resubmitting with nAvisos 1 and the same action passes if there
					// is still 1 warning.
					if ( (nAvisos != 0) && (nAvisosAnt != nAvisos))
					{
						throw new MensajeException("ER_AV");
					}

									try {
				    		            oCnx.hacerCommit ();
									}catch (SQLException e) {
										literales = ResourceBundle.getBundle ("Literales", miEntorno.getLocale());
										// A commit failure becomes message m000060 in the
										// session's locale and is shown on the form like any other
										// error.
										throw new MensajeException (literales.getString("m000060"));
									}

									UtilJava.setResponseHTML (miEntorno, response);

									if ("A".equals(cAccion))
									{
										PrintWriter oPW = new PrintWriter(response.getOutputStream());
										oPW.println("<html>");
										oPW.println("<body>");
										oPW.println("<script>");
											oPW.println("location.href='" +
										SesionVirtual.encodeURL (request, response, cRutaApli + cPagina) +"&accion=A&opc=" + (cOpc == null ? null : URLEncoder.encode(cOpc, "UTF-8")) + "&modo='" );
										oPW.println("</script>");
										oPW.println("</body>");
										oPW.println("</html>");
										oPW.close();
									}else{
										PrintWriter oPW = new PrintWriter(response.getOutputStream());
										oPW.println("<html>");
										oPW.println("<body>");
										oPW.println("<script> top.close();</script>");
										oPW.println("</body>");
										oPW.println("</html>");
										oPW.close();
									}
								} catch (MensajeException oEx) {
									// Any other message is added to the errors before the form is
									// shown again.
									if (!"ER_AV".equals(MensajeException.getMensaje())) oEr_Av.setError (MensajeException.getMensaje());

									request.setAttribute ("error", oEr_Av.getError());
									request.setAttribute ("aviso", oEr_Av.getAviso());
									// The current action is returned so the next submit can
									// compare it against wAccion.
									request.setAttribute ("wAccionAnt", cAccion);

									request.setAttribute ("accion", cAccion);
									request.setAttribute ("modo", "");

									RequestDispatcher paginaError = getServletContext().getRequestDispatcher (cRutaApliRD + cPagina);
									paginaError.forward (request,response);
									return;

				      } finally {
				          try {
				          	// Runs on every path, so work not committed above (hacerCommit) is rolled back
				          	// before the connection is closed.
				          	oCnx.hacerRollback ();
				          } catch (SQLException ex) {}
				          try {
				            // Errors on close are ignored.
				            oCnx.cerrarConexion();
				          }
				          catch (MensajeException ex) {}
				      }




	} // Service

	   public String getServletInfo() {
	    return "red.mantenimiento.UsuarioABMServlet Information";
	  } // getServletInfo

	} // Class
