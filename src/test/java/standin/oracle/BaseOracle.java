// Utilidades de las pruebas del sustituto de Oracle (standin.oracle.Driver): conexión como la cuenta de
// la aplicación y tablas mínimas por si db/schema.sql aún no las crea.
package standin.oracle;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.sydaza.red.infra.Conexion;

public abstract class BaseOracle {

	static final String URL = "jdbc:standin:oracle:red";
	static final String USUARIO = "REDAPP";
	static final String CLAVE = "redapp";

	static Connection conecta() throws Exception {
		Class.forName("standin.oracle.Driver");
		return DriverManager.getConnection(URL, USUARIO, CLAVE);
	}

	static Conexion conexion() throws Exception {
		Class.forName("standin.oracle.Driver");
		return new Conexion(USUARIO, CLAVE, URL);
	}

	/** Ejecuta sentencias DDL de preparación (CREATE TABLE IF NOT EXISTS ...). */
	static void ddl(String... sentencias) throws Exception {
		Connection c = conecta();
		try {
			Statement st = c.createStatement();
			for (String s : sentencias) {
				st.execute(s);
			}
			st.close();
		} finally {
			c.close();
		}
	}

	static void cierra(Connection c) {
		try {
			if (c != null) {
				c.rollback();
				c.close();
			}
		} catch (SQLException e) {
			// nada
		}
	}
}
