/*
 * Drives the register's alternative ways in, and its calls out to other systems, over HTTP through
 * the shared Web helper, as a browser or an outside caller would. Signed-text, CAS and inbox
 * logins are each checked by reading the session value from the returned page and opening the menu
 * with it. A local HttpServer receives the state-change callback, and a directory link feeds the
 * window-size tool. The tests share only the database and the working directory, and each one
 * cleans up in a finally block what it creates there.
 */
package red.infra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static red.Web.ejecuta;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ResourceBundle;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import red.Web;
import standin.servidores.FirmaTexto;

/** Entradas con firma, CAS y bandeja; aviso de cambio de estado de NOE; tamaño de ventanas. */
public class InfraExternaTest {

	/**
	 * Signs the UTF-8 bytes of "login " followed by the NIF for that NIF and holder name; the
	 * result goes in the firma field while usuario and pwd stay empty.
	 */
	private static String firma(String nif, String nombre) throws Exception {
		return FirmaTexto.firmar(("login " + nif).getBytes(StandardCharsets.UTF_8), nif, nombre);
	}

	@Test
	public void entradaConFirmaDelCertificado() throws Exception {
		// User and password are empty, so only the signature can identify the caller.
		String html = Web.post("/red/infra/LoginServlet", "usuario", "", "pwd", "", "sist", "red", "firma",
				firma("011111111H", "GESTOR DEL REGISTRO")).text();
		// Web.sv reads the session value out of the page; it is null when no session was opened.
		String sv = Web.sv(html);
		assertNotNull(html, sv);
		// The holder name in the menu shows the session belongs to the signed identity.
		assertTrue(Web.get("/red/infra/MenuServlet?sv=" + sv + "&sist=red").text().contains("GESTOR DEL REGISTRO"));
		// Firma alterada: rechazada, sin sesión.
		String mala = Web.post("/red/infra/LoginServlet", "usuario", "", "pwd", "", "sist", "red", "firma",
				firma("011111111H", "X") + "A").text();
		// A character appended to a valid signature is enough to make it fail verification.
		assertNull(Web.sv(mala));
		assertTrue(mala.contains("FirmadorFactory"));
		// Certificado caducado: rechazado con su mensaje.
		String caducada = Web.post("/red/infra/LoginServlet", "usuario", "", "pwd", "", "sist", "red", "firma",
				FirmaTexto.firmar("login 011111111H".getBytes(StandardCharsets.UTF_8), "011111111H", "GESTOR DEL REGISTRO", "20200101")).text();
		assertNull(Web.sv(caducada));
		// The expected message comes from the Literales bundle, so the check follows the bundle
		// text instead of a copy of it.
		assertTrue(caducada, caducada.contains(ResourceBundle.getBundle("Literales").getString("m000255")));
	}

	@Test
	public void entradaCasYBandeja() throws Exception {
		// CAS hands over identity as query parameters; the page carries the new session value.
		String cas = Web.get("/red/infra/LoginServletCAS?sist=red&casNif=011111111H&casNombre=GESTOR").text();
		String sv = Web.sv(cas);
		assertTrue(cas, cas.contains("indexCAS.jsp"));
		// Only "GESTOR" was sent as the name, so the full name in the menu must come from the
		// stored user matched by the NIF.
		assertTrue(Web.get("/red/infra/MenuServlet?sv=" + sv + "&sist=red").text().contains("GESTOR DEL REGISTRO"));
		// Salida de una sesión CAS: la página de logout de CAS.
		assertTrue(Web.get("/red/infra/CargadorServlet?sv=" + sv + "&opcion=S").text().contains("logoutCAS.jsp"));

		String bandeja = Web.post("/red/infra/LoginBandejaServlet", "sist", "red", "usuario", "", "pwd", "",
				"firma", firma("12345678Z", "GARCIA PEREZ, JUAN")).text();
		// A valid inbox login answers with the inbox list page, carrying the session in its URL.
		assertTrue(bandeja, bandeja.contains("registroBandejaExt_Sfl.jsp?sv="));
		// Here the inbox servlet gets a user and a wrong password and no signature: no session may
		// come back.
		String mala = Web.post("/red/infra/LoginBandejaServlet", "sist", "red", "usuario", "GESTOR", "pwd", "mala").text();
		assertNull(Web.sv(mala));
	}

	@Test
	public void cambioDeEstadoNoeSeComunicaALaUrlDeRespuesta() throws Exception {
		// Capacity one, because a single callback is expected; offer does not block if a second
		// one arrives.
		final BlockingQueue<String> recibidas = new ArrayBlockingQueue<String>(1);
		// Port 0 lets the system choose a free port, which is read back through getAddress when
		// the callback URL is built.
		HttpServer srv = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// The handler answers 200 with no body (length -1) and closes before it queues the query,
		// so the servlet's request finishes normally.
		srv.createContext("/respuesta", ex -> {
			String q = ex.getRequestURI().getQuery();
			ex.sendResponseHeaders(200, -1);
			ex.close();
			recibidas.offer(q);
		});
		srv.start();
		try {
			// The notification row's response URL points at the local server, so the servlet's
			// call comes back to this test.
			ejecuta("INSERT INTO rednotie (nonoti, noapua, noresp) VALUES (?, ?, ?)", "A7NOTI", "20260000777",
					"http://localhost:" + srv.getAddress().getPort() + "/respuesta");
			Web.get("/red/infra/ComunicarCambioEstadoNOEServlet?sist=red&id=A7NOTI&estado=L&fechaFin=01/02/2026");
			// poll waits up to ten seconds and returns null on timeout, which fails the
			// comparison; the expected query pairs the row's anotación number with the estado and
			// fechaFin sent to the servlet.
			assertEquals("idAnotacion=20260000777&estado=L&fechaFin=01/02/2026", recibidas.poll(10, TimeUnit.SECONDS));
		} finally {
			// Stopping in finally frees the port even when the assertion fails.
			srv.stop(0);
		}
	}

	@Test
	public void tamanoVentanasSeEscribeDesdeLosJsp() throws Exception {
		// La herramienta lee y escribe en sus carpetas fijas; en esta máquina son nombres del directorio actual.
		File web = new File("D:\\Java\\fuentes\\red\\Web Content");
		File salida = new File("D:\\Java\\fuentes\\red\\Java Source\\tamanoVentanas.properties");
		// createSymbolicLink fails if a file already exists at that path, so an earlier run must
		// have removed its link.
		Files.createSymbolicLink(web.toPath(), Paths.get("src/main/webapp").toAbsolutePath());
		try {
			// The GET runs the tool, which scans the JSPs through the link and writes the
			// properties file.
			assertEquals(200, Web.get("/red/tamanoVentana").code);
			// ISO-8859-1 is the encoding java.util.Properties uses for its files.
			String props = new String(Files.readAllBytes(salida.toPath()), StandardCharsets.ISO_8859_1);
			assertTrue(props, props.contains("/mantenimiento/soporte_Sfl.jsp=") && props.contains("nAnchoVen:800"));
			assertTrue(props.contains("/infra/login.jsp="));
		} finally {
			// Deleting the link removes only the link, not src/main/webapp.
			web.delete();
			salida.delete();
		}
	}
}
