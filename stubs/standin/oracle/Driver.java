// Stand-in for the Oracle JDBC driver: the application's database (an Oracle server) is replaced by an
// in-memory H2 database in Oracle mode. URL jdbc:standin:oracle:<nombre> -> H2 jdbc:h2:mem:<nombre>.
// On the first connection the database is created from the classpath scripts db/routines.sql,
// db/schema.sql, db/seed.sql and db/menu.sql. Every connection is returned wrapped (ConexionOracle),
// which rewrites the Oracle-only forms the application's SQL uses.
package standin.oracle;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Logger;

public class Driver implements java.sql.Driver {

	/** Prefijo de las URL que acepta el driver. */
	public static final String PREFIJO = "jdbc:standin:oracle:";

	/** Scripts que crean la base de datos, en este orden. */
	static final String[] SCRIPTS = { "db/routines.sql", "db/schema.sql", "db/seed.sql", "db/menu.sql" };

	/** Cuenta de la aplicación (ADMIN de H2, dueña de las tablas). */
	static final String USUARIO_APP = "REDAPP";
	static final String CLAVE_APP = "redapp";

	private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(Driver.class);

	/** Conexión de administración interna, abierta durante toda la vida de la JVM, por base de datos. */
	private static final java.util.Map<String, Connection> ADMIN = new java.util.HashMap<String, Connection>();

	static {
		try {
			DriverManager.registerDriver(new Driver());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIJO);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String nombre = url.substring(PREFIJO.length());
		if (nombre.length() == 0 || !nombre.matches("[A-Za-z0-9_]+")) {
			throw new SQLException("URL no valida: " + url);
		}
		crearBaseDatos(nombre);
		String usuario = info == null ? null : info.getProperty("user");
		String clave = info == null ? null : info.getProperty("password");
		// La URL no lleva opciones de administrador: sirve también a usuarios que no lo son.
		// El modo Oracle lo ha fijado la conexión de administración para toda la base de datos.
		return envolver(abreH2("jdbc:h2:mem:" + nombre, usuario, clave));
	}

	/**
	 * Abre la conexión con el driver de H2 directamente (no por DriverManager, que en una aplicación web puede no
	 * ver el driver de H2 del WEB-INF/lib). Usuario o contraseña erróneos: SQLException.
	 */
	private static Connection abreH2(String url, String usuario, String clave) throws SQLException {
		Properties p = new Properties();
		p.setProperty("user", usuario == null ? "" : usuario);
		p.setProperty("password", clave == null ? "" : clave);
		return H2.connect(url, p);
	}

	private static final java.sql.Driver H2 = new org.h2.Driver();

	/** Envuelve una conexión H2 con la que reescribe las formas propias de Oracle. */
	public static Connection envolver(Connection real) {
		return (Connection) Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class<?>[] { Connection.class },
				new ConexionOracle(real));
	}

	/** La primera vez crea la base de datos en memoria, la cuenta de la aplicación y ejecuta los scripts. */
	private static synchronized void crearBaseDatos(String nombre) throws SQLException {
		if (ADMIN.containsKey(nombre)) {
			return;
		}
		String clave = UUID.randomUUID().toString();
		Connection admin = abreH2("jdbc:h2:mem:" + nombre + ";MODE=Oracle;DB_CLOSE_DELAY=-1", "STANDIN_ADMIN", clave);
		ADMIN.put(nombre, admin);
		Statement st = admin.createStatement();
		try {
			st.execute("CREATE USER IF NOT EXISTS " + USUARIO_APP + " PASSWORD '" + CLAVE_APP + "' ADMIN");
		} finally {
			st.close();
		}
		for (String script : SCRIPTS) {
			ejecutarScript(admin, script);
		}
	}

	/** Ejecuta un script del classpath: sentencias terminadas en ';' al final de una línea. */
	static void ejecutarScript(Connection cnx, String recurso) throws SQLException {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		InputStream in = cl == null ? null : cl.getResourceAsStream(recurso);
		if (in == null) {
			in = Driver.class.getClassLoader().getResourceAsStream(recurso);
		}
		if (in == null) {
			LOG.warn("Script " + recurso + " no encontrado en el classpath: se omite");
			return;
		}
		int n = 0;
		Statement st = cnx.createStatement();
		try {
			BufferedReader rd = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String linea;
			while ((linea = rd.readLine()) != null) {
				String t = linea.trim();
				if (sb.length() == 0 && (t.length() == 0 || t.startsWith("--"))) {
					continue;
				}
				sb.append(linea).append('\n');
				if (t.endsWith(";")) {
					String sql = sb.toString().trim();
					sql = sql.substring(0, sql.length() - 1);
					sb.setLength(0);
					try {
						st.execute(sql);
						n++;
					} catch (SQLException e) {
						// Se registra y se sigue con la sentencia siguiente.
						LOG.error("Error en " + recurso + ": " + e.getMessage() + " - " + sql);
					}
				}
			}
			rd.close();
		} catch (java.io.IOException e) {
			throw new SQLException("No se puede leer " + recurso, e);
		} finally {
			st.close();
		}
		LOG.info("Script " + recurso + ": " + n + " sentencias");
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
