package red.mantenimiento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ResourceBundle;

import red.Web;

/** Ayudas de las pruebas de mantenimientos: páginas y envíos de sus formularios, y lo que responden. */
final class Mant {

	static final ResourceBundle LIT = ResourceBundle.getBundle("Literales");
	static final String M = "/red/mantenimiento/";

	private Mant() {
	}

	/** Texto fijo más largo de un literal con argumentos {n}: lo que la página debe mostrar sea cual sea el argumento. */
	static String frag(String clave) {
		String mejor = "";
		for (String t : LIT.getString(clave).split("\\{\\d\\}")) {
			if (t.length() > mejor.length()) {
				mejor = t;
			}
		}
		return mejor;
	}

	/** POST al servlet del mantenimiento con los controles de P (nAvisos=0, wAccionAnt vacío) y los pares dados. */
	static String envia(String sv, String servlet, String... pares) throws Exception {
		String[] todo = new String[pares.length + 4];
		todo[0] = "nAvisos";
		todo[1] = "0";
		todo[2] = "wAccionAnt";
		todo[3] = "";
		System.arraycopy(pares, 0, todo, 4, pares.length);
		Web.Resp r = Web.post(M + servlet + "?sv=" + sv, todo);
		assertEquals(r.text(), 200, r.code);
		return r.text();
	}

	static String pagina(String sv, String pagina) throws Exception {
		Web.Resp r = Web.get(M + pagina + (pagina.contains("?") ? "&" : "?") + "sv=" + sv);
		assertEquals(r.text(), 200, r.code);
		return r.text();
	}

	static void ok(String html) {
		assertTrue(html, html.contains("top.close()") || html.contains("location.href="));
		assertFalse(html, html.contains("class=\"error\""));
	}

	static void error(String html, String clave) {
		assertTrue(html, html.contains("class=\"error\"") && html.contains(frag(clave)));
	}

	static String[] concat(String[] a, String... b) {
		String[] r = new String[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
