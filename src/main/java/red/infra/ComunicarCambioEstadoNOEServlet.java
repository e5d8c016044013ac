/*
 * Takes a notification's state change from the request parameters and reads the notification
 * identified by id over a connection for the system sist. It hands the notification's response URL
 * and a built query string to a ComunicarCambioEstadoNOE task run through ProgramadorTareas.
 * Nothing is scheduled when the response URL is empty, and nothing is written to the response.
 */
package red.infra;

import es.telneno.tareas.ProgramadorTareas;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.Notificacion;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;

/**
 * Recibe los parametros del cambio de estado de una notificación y programa
 * una tarea que los reenvia a la URL de respuesta de la notificación.
 */
public class ComunicarCambioEstadoNOEServlet extends HttpServlet {

	private static final long serialVersionUID = 3070418967881865692L;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	} // Del init

	@Override
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		String cSist = request.getParameter("sist");
		String cId = request.getParameter("id");
		String cEsta = request.getParameter("estado");
		String cFechaFin = request.getParameter("fechaFin");
		String cParam = "";

		Conexion oCnx = UtilJava.creaConexion(cSist);
		Notificacion oNoti = new Notificacion();
		oNoti.leeDatosNoti(cId, oCnx);

		String cRes = oNoti.getNoresp();
		if (! "".equals(cRes)) {
			// A response URL that already has a query gets the parameters after "&", otherwise
			// after "?".
			if (cRes.indexOf("?") != -1) {
				cParam = "&";
			} else {
				cParam = "?";
			}
			cParam = cParam.concat("idAnotacion=").concat(oNoti.getNoapua()).concat("&estado=").concat(URLEncoder.encode(cEsta, "UTF-8")).concat("&fechaFin=").concat(URLEncoder.encode(cFechaFin, "UTF-8"));
			try {
				ComunicarCambioEstadoNOE oTarea = new ComunicarCambioEstadoNOE(cRes, cParam);
				new ProgramadorTareas(oTarea);
			} catch (Exception e) {
				// Scheduling failures are only logged, using the exception text when there is no
				// message.
				UtilJava.getLog().error(e.getMessage() == null ? e.toString() : e.getMessage(), e);
			}
		}
	} // Del service
} // De la clase del Servlet
