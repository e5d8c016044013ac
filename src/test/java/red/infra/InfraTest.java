/*
 * Walks the first visit, login, menu navigation and logout as a browser would, through the Web
 * helper's GET and POST calls. Each test logs in on its own through Web.login and passes the
 * returned session value as the sv parameter of every later request. Expected texts come from the
 * Literales bundle so that the assertions follow its wording. One test holds a row lock from a
 * second JDBC connection to force a failure inside the servlet.
 */
package red.infra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.ResourceBundle;

import org.junit.Test;

import red.Web;

/** Arranque, identificación, navegación y salida, por HTTP como un navegador. */
public class InfraTest {

	/**
	 * Loaded once for the class; its keys supply the menu and error texts the pages must show.
	 */
	private static final ResourceBundle LIT = ResourceBundle.getBundle("Literales");

	@Test
	public void arranqueMuestraMarcosYIdentificacion() throws Exception {
		// The root page is the frameset whose frame names are checked.
		String inicio = Web.get("/red/").text();
		assertTrue(inicio.contains("cabecera") && inicio.contains("menu") && inicio.contains("contenido"));
		// Without sv the menu can only offer the login page.
		String menu = Web.get("/red/infra/MenuServlet?sist=red").text();
		assertTrue(menu, menu.contains("login.jsp?sist=red"));
		String login = Web.get("/red/infra/login.jsp?sist=red").text();
		assertTrue(login.contains("usuario") && login.contains("pwd") && login.contains("LoginServlet"));
	}

	@Test
	public void identificacionDaMenuYCabeceraDelGrupo() throws Exception {
		String sv = Web.login();
		assertNotNull(sv);
		String menu = Web.get("/red/infra/MenuServlet?sv=" + sv + "&sist=red").text();
		// The menu must show the option text of key "01", and its links must carry the same sv.
		assertTrue(menu, menu.contains(LIT.getString("01")) && menu.contains("CargadorServlet?sv=" + sv));
		String cab = Web.get("/red/infra/CabeceraServlet?sv=" + sv + "&sist=red").text();
		// Either letter case is accepted for the group name in the header.
		assertTrue(cab, cab.contains("GESTOR") || cab.contains("Gestor"));
	}

	@Test
	public void contrasenaErroneaMuestraM000031() throws Exception {
		// A wrong password must show message m000031 and open no session.
		Web.Resp r = Web.post("/red/infra/LoginServlet", "usuario", "GESTOR", "pwd", "mala", "sist", "red");
		assertTrue(r.text(), r.text().contains(LIT.getString("m000031")));
		assertNull(Web.sv(r.text()));
	}

	@Test
	public void navegaOpcionYFuncionEnMarcosMain() throws Exception {
		String sv = Web.login();
		// Choosing option 01 must come first: it makes the menu frame reload, and only then does
		// the menu list function 0101.
		String opc = Web.get("/red/infra/CargadorServlet?sv=" + sv + "&opcion=01").text();
		assertTrue(opc, opc.contains("frames['menu'].location.reload()"));
		String menu = Web.get("/red/infra/MenuServlet?sv=" + sv + "&sist=red").text();
		assertTrue(menu, menu.contains("funci=0101"));
		// Choosing the function answers with the frames page for that function and its maintenance
		// page.
		String fun = Web.get("/red/infra/CargadorServlet?sv=" + sv + "&funci=0101&mante=abreviatura_Sfl.jsp").text();
		assertTrue(fun, fun.contains("marcosMain.jsp?funcion=0101") && fun.contains("abreviatura_Sfl.jsp"));
		// paginaTop is URL-encoded because it holds its own ? and = characters.
		String marcos = Web.get("/red/infra/marcosMain.jsp?funcion=0101&titulo=X&paginaTop="
				+ java.net.URLEncoder.encode("/red/mantenimiento/abreviatura_Sfl.jsp?sv=" + sv, "UTF-8")).text();
		assertTrue(marcos, marcos.contains("abreviatura_Sfl.jsp"));
	}

	@Test
	public void funcionConLaFilaDelGrupoBloqueadaDaElErrorDelBloqueo() throws Exception {
		String sv = Web.login();
		// A second connection with autocommit off keeps the FOR UPDATE lock on GESTOR's group row
		// until the rollback.
		Connection otra = Web.bd();
		try {
			otra.setAutoCommit(false);
			otra.createStatement().executeQuery("SELECT '' FROM redusgru WHERE ugusua = 'GESTOR' FOR UPDATE");
			// While the lock is held, the servlet cannot store the chosen function on that row.
			Web.Resp r = Web.get("/red/infra/CargadorServlet?sv=" + sv + "&funci=0101&mante=abreviatura_Sfl.jsp");
			// La elección de función no puede guardarse: falla con el error del bloqueo, no con un NullPointerException
			assertEquals(500, r.code);
			assertTrue(r.text(), r.text().contains("MensajeException: ER_AV") && !r.text().contains("NullPointerException"));
		} finally {
			// Rolling back in finally releases the lock, so later tests are not blocked by it.
			otra.rollback();
			otra.close();
		}
	}

	@Test
	public void salidaCierraLaSesion() throws Exception {
		String sv = Web.login();
		// Option S is logout.
		Web.Resp r = Web.get("/red/infra/CargadorServlet?sv=" + sv + "&opcion=S");
		assertEquals(200, r.code);
		// The same sv is used after logout; the menu falling back to the login link shows the
		// session has ended.
		String menu = Web.get("/red/infra/MenuServlet?sv=" + sv + "&sist=red").text();
		assertTrue("tras salir vuelve la identificación", menu.contains("login.jsp"));
	}
}
