package red;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Ayuda de las pruebas: la aplicación web servida por un Jetty embebido (una vez por ejecución), y
 * peticiones HTTP como las de un navegador: GET, POST de formulario y multipart, con la sesión virtual
 * ("sv") que la aplicación lleva en las URL.
 */
public final class Web {

	private static String base;

	private Web() {
	}

	/** Arranca la aplicación en /red si aún no lo está; devuelve http://localhost:puerto */
	public static synchronized String base() throws Exception {
		if (base == null) {
			Server server = new Server(0);
			WebAppContext ctx = new WebAppContext("src/main/webapp", "/red");
			ctx.setParentLoaderPriority(true);
			ctx.setAttribute("org.eclipse.jetty.containerInitializers",
					Arrays.asList(new ContainerInitializer(new JettyJasperInitializer(), null)));
			ctx.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
			ctx.addBean(new ServletContainerInitializersStarter(ctx), true);
			server.setHandler(ctx);
			server.start();
			base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		}
		return base;
	}

	/** Respuesta de una petición: código, tipo, cuerpo en bytes y en texto. */
	public static final class Resp {
		public int code;
		public String type;
		public byte[] bytes;

		public String text() {
			String cs = "ISO-8859-1";
			if (type != null && type.toLowerCase().contains("charset=")) {
				cs = type.substring(type.toLowerCase().indexOf("charset=") + 8).trim();
			}
			return new String(bytes, Charset.forName(cs));
		}
	}

	public static Resp get(String path) throws Exception {
		return send(path, null, null);
	}

	/** POST de formulario: pares nombre, valor. */
	public static Resp post(String path, String... pares) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pares.length; i += 2) {
			sb.append(i == 0 ? "" : "&").append(URLEncoder.encode(pares[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(pares[i + 1], "UTF-8"));
		}
		return send(path, "application/x-www-form-urlencoded", sb.toString().getBytes("UTF-8"));
	}

	/** POST multipart: pares nombre, valor; un valor "@nombre.txt:contenido" es un fichero. */
	public static Resp multipart(String path, String... pares) throws Exception {
		String lim = "----prueba" + System.nanoTime();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < pares.length; i += 2) {
			String v = pares[i + 1];
			out.write(("--" + lim + "\r\nContent-Disposition: form-data; name=\"" + pares[i] + "\"").getBytes("UTF-8"));
			if (v.startsWith("@")) {
				int dp = v.indexOf(':');
				out.write(("; filename=\"" + v.substring(1, dp) + "\"\r\nContent-Type: application/octet-stream").getBytes("UTF-8"));
				v = v.substring(dp + 1);
			}
			out.write(("\r\n\r\n" + v + "\r\n").getBytes("UTF-8"));
		}
		out.write(("--" + lim + "--\r\n").getBytes("UTF-8"));
		return send(path, "multipart/form-data; boundary=" + lim, out.toByteArray());
	}

	private static Resp send(String path, String tipo, byte[] cuerpo) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : base() + path).openConnection();
		c.setInstanceFollowRedirects(true);
		if (cuerpo != null) {
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", tipo);
			OutputStream os = c.getOutputStream();
			os.write(cuerpo);
			os.close();
		}
		Resp r = new Resp();
		r.code = c.getResponseCode();
		r.type = c.getContentType();
		InputStream in = r.code >= 400 ? c.getErrorStream() : c.getInputStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				b.write(buf, 0, n);
			}
			in.close();
		}
		r.bytes = b.toByteArray();
		return r;
	}

	/** El identificador de la sesión virtual que lleva una página en sus URL. */
	public static String sv(String html) {
		Matcher m = Pattern.compile("[?&]sv=([^&'\"\\s]+)").matcher(html);
		return m.find() ? m.group(1) : null;
	}

	/** Entra como el usuario de la semilla; devuelve la sesión virtual. */
	public static String login() throws Exception {
		return login("GESTOR", "Registro1");
	}

	public static String login(String usuario, String pwd) throws Exception {
		Resp r = post("/red/infra/LoginServlet", "usuario", usuario, "pwd", pwd, "sist", "red");
		return sv(r.text());
	}

	/** Conexión a la base de datos de la aplicación (el sustituto de Oracle) con la cuenta dada. */
	public static Connection bd(String usuario, String clave) throws Exception {
		Class.forName("standin.oracle.Driver");
		return DriverManager.getConnection("jdbc:standin:oracle:red", usuario, clave);
	}

	/** Conexión con la cuenta de la aplicación (REDAPP). */
	public static Connection bd() throws Exception {
		return bd("REDAPP", "redapp");
	}

	private static PreparedStatement prepara(Connection c, String sql, Object... p) throws Exception {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < p.length; i++) {
			ps.setObject(i + 1, p[i]);
		}
		return ps;
	}

	/** Primera columna de la primera fila (null si no hay filas). */
	public static String uno(String sql, Object... p) throws Exception {
		Connection c = bd();
		try {
			ResultSet rs = prepara(c, sql, p).executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} finally {
			c.close();
		}
	}

	public static int cuenta(String sql, Object... p) throws Exception {
		return Integer.parseInt(uno(sql, p));
	}

	/**
	 * Sesiones abiertas en la base de datos por la cuenta de la aplicacion (cada conexion de un servlet
	 * o una pagina es una), sin la de esta consulta, tras dar hasta 2 s a las peticiones ya respondidas
	 * para cerrar la suya.
	 */
	public static int sesiones() throws Exception {
		int n = 0;
		for (int i = 0; i < 20; i++) {
			n = cuenta("SELECT count(*) FROM INFORMATION_SCHEMA.SESSIONS WHERE USER_NAME = 'REDAPP' AND SESSION_ID <> SESSION_ID()");
			if (n == 0) {
				break;
			}
			Thread.sleep(100);
		}
		return n;
	}

	/** Ejecuta una sentencia de cambio y la confirma. */
	public static void ejecuta(String sql, Object... p) throws Exception {
		Connection c = bd();
		try {
			prepara(c, sql, p).executeUpdate();
			if (!c.getAutoCommit()) {
				c.commit();
			}
		} finally {
			c.close();
		}
	}

	/** La fecha de hoy (dd/MM/yyyy). */
	public static String hoy() {
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
	}
}
