/*
 * Does its work at init: it configures logging from log4j.properties through this class's loader,
 * then loads the tamanoVentanas bundle and publishes it as a servlet-context attribute of the same
 * name.
 */
package red.infra;

import java.util.ResourceBundle;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.sydaza.agencia.recursos.logging.LoggerFactory;

/**
 * Inicializa los parametros ResourceBundle de infraestructura.
 *
 */

public class InitServlet extends HttpServlet {

	private static final long serialVersionUID = -805476473825232371L;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);

		try {
			LoggerFactory.configura("log4j.properties", getClass().getClassLoader());
		} catch (Throwable t) {
			t.printStackTrace();
		}

		// Se tiene almacenar las propiedades como atributo global.
		ResourceBundle tamanoVentanas;
		// If the bundle is missing, the attribute is simply left unset and init still succeeds.
		try {
			tamanoVentanas = ResourceBundle.getBundle("tamanoVentanas");
			getServletContext().setAttribute("tamanoVentanas", tamanoVentanas);
		} catch (Exception e) {
		}
	}

	@Override
	public String getServletInfo() {
		return "red.infra.InitServlet Information";
	}
}
