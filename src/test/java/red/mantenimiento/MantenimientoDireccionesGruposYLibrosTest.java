/*
 * Drives the maintenance pages and servlets end to end for five areas: addresses (including
 * merging a duplicate), the functions granted to a group, copying an organisation-chart version,
 * groups (including duplication), and registry books. Each test calls Web.login to get a session
 * value sv, which every page request and servlet post then carries. It posts the same fields the
 * forms send and checks the outcome by querying the database with uno and cuenta. Rows that a test
 * writes directly with ejecuta are removed in a finally block where shown, and per-test prefixes
 * such as B11 to B15 keep each test's data apart. The static campos helper extracts the blank
 * group-form fields that gruposYDuplicado reuses in every post.
 */
package red.mantenimiento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static red.Web.cuenta;
import static red.Web.ejecuta;
import static red.Web.uno;
import static red.mantenimiento.Mant.concat;
import static red.mantenimiento.Mant.envia;
import static red.mantenimiento.Mant.frag;
import static red.mantenimiento.Mant.ok;
import static red.mantenimiento.Mant.pagina;
import static red.mantenimiento.MantenimientoAbreviaturasPermisosYConfiguracionTest.grupo;

import org.junit.Test;

import red.Web;

/** Direcciones y su unión, funciones de un grupo, nueva versión del organigrama, grupos, libros. */
public class MantenimientoDireccionesGruposYLibrosTest {

	/**
	 * Three addresses are added in one town, then one is listed, modified and deleted; an insert
	 * without a town is rejected, seed address 1 refuses deletion, and duplicate id3 is merged
	 * into id2.
	 */
	@Test
	public void direccionesYUnion() throws Exception {
		String sv = Web.login();
		String s = "DireccionABMServlet";
		// The nanoTime suffix makes the town unique per run, so the lookups by town and street
		// below can only match rows this run created.
		String pobl = "B11 " + System.nanoTime();
		// These are the previous-value fields and the id that an add form posts blank; concat
		// joins them to each add request.
		String[] ant = {"wPdpaisAnt", "", "wPdpoblAnt", "", "wPddireAnt", "", "wPdidpd", ""};
		ok(envia(sv, s, concat(ant, "wAccion", "A", "wPdpais", "ESPANA", "wPdpobl", pobl, "wPddire", "CALLE UNO 1")));
		ok(envia(sv, s, concat(ant, "wAccion", "A", "wPdpais", "ESPANA", "wPdpobl", pobl, "wPddire", "CALLE DOS 2")));
		// This is a second spelling of the same street as "CALLE DOS 2"; the two rows are merged
		// at the end of the test.
		ok(envia(sv, s, concat(ant, "wAccion", "A", "wPdpais", "ESPANA", "wPdpobl", pobl, "wPddire", "C/ DOS, 2")));
		String id1 = uno("SELECT pdidpd FROM redlispd WHERE pdpobl = ? AND pddire = 'CALLE UNO 1'", pobl);
		String id2 = uno("SELECT pdidpd FROM redlispd WHERE pdpobl = ? AND pddire = 'CALLE DOS 2'", pobl);
		String id3 = uno("SELECT pdidpd FROM redlispd WHERE pdpobl = ? AND pddire = 'C/ DOS, 2'", pobl);
		// Spaces in the town become '+' for the query string; for example, "B11 123" is sent as
		// "B11+123".
		assertTrue(pagina(sv, "direccion_Sfl.jsp?pdpais=ESPANA&pdpobl=" + pobl.replace(' ', '+')).contains("C/ DOS, 2"));
		// A modification is keyed by the id read back from the table and sends both the previous
		// values (the Ant fields) and the new ones.
		ok(envia(sv, s, "wAccion", "M", "wPdidpd", id1, "wPdpaisAnt", "ESPANA", "wPdpoblAnt", pobl, "wPddireAnt", "CALLE UNO 1",
				"wPdpais", "ESPANA", "wPdpobl", pobl, "wPddire", "CALLE UNO 1 BIS"));
		assertEquals("CALLE UNO 1 BIS", uno("SELECT pddire FROM redlispd WHERE pdidpd = ?", id1));
		// A deletion only needs wPdidpd, but the other form fields are still posted, empty.
		ok(envia(sv, s, "wAccion", "B", "wPdidpd", id1, "wPdpaisAnt", "", "wPdpoblAnt", "", "wPddireAnt", "",
				"wPdpais", "", "wPdpobl", "", "wPddire", ""));
		assertNull(uno("SELECT pddire FROM redlispd WHERE pdidpd = ?", id1));
		// The town is left blank on purpose; the answer must contain the m000450 message fragment.
		String mal = envia(sv, s, concat(ant, "wAccion", "A", "wPdpais", "ESPANA", "wPdpobl", "", "wPddire", "CALLE TRES 3"));
		assertTrue(mal, mal.contains(frag("m000450")));
		// La dirección 1 de la semilla la usan terceros y unidades: no se borra.
		String dep = envia(sv, s, "wAccion", "B", "wPdidpd", "1", "wPdpaisAnt", "", "wPdpoblAnt", "", "wPddireAnt", "",
				"wPdpais", "", "wPdpobl", "", "wPddire", "");
		assertTrue(dep, dep.contains(frag("m000080")));
		// Unión: el tercero de la dirección duplicada (id3) pasa a la que se conserva (id2) y id3 desaparece.
		ejecuta("INSERT INTO redterce (tocoto, tonoto, toidpd) VALUES (911011, 'B11 TERCERO DE PRUEBA', ?)", id3);
		try {
			assertTrue(pagina(sv, "direccion_Uni.jsp?pdidpd2=" + id3).contains("DireccionUniServlet"));
			// wPdidpd2 is the address that disappears and wPdidpd is the address that is kept; the
			// asserts below check both sides.
			ok(envia(sv, "DireccionUniServlet", "wAccion", "U", "wPdidpd2", id3, "wPdidpd", id2, "wPdpais", "ESPANA",
					"wPdpobl", pobl, "wPddire", "C/ DOS, 2"));
			assertEquals(id2, uno("SELECT toidpd FROM redterce WHERE tocoto = 911011"));
			assertNull(uno("SELECT pddire FROM redlispd WHERE pdidpd = ?", id3));
		} finally {
			ejecuta("DELETE FROM redterce WHERE tocoto = 911011");
		}
	}

	/**
	 * Folder 01 is granted to a group as a whole and leaf 0101 is revoked; removing the folder
	 * then needs a warning post followed by a confirming post.
	 */
	@Test
	public void funcionesDeUnGrupoYArbol() throws Exception {
		String sv = Web.login();
		String s = "FuncionGrupoABMServlet";
		// Group B12G is created through the helper shared with
		// MantenimientoAbreviaturasPermisosYConfiguracionTest.
		grupo("B12G");
		String arbol = pagina(sv, "funcionGrupo_Sfl.jsp?fggrus=B12G");
		// Árbol del menú (CONNECT BY): la carpeta 01 y después sus hojas, todas por conceder.
		assertTrue(arbol, arbol.indexOf("<td>01</td>") < arbol.indexOf("<td>0101</td>") && arbol.indexOf("<td>0101</td>") > 0);
		// The absence of any "accion=B" revoke link shows the group has no grants yet.
		assertTrue(arbol, arbol.contains("fgfunc=0101") && !arbol.contains("accion=B"));
		// Granting a single leaf of an ungranted folder must answer with m000290 and change
		// nothing.
		String mal = envia(sv, s, "wAccion", "A", "wFggrus", "B12G", "wFgfunc", "0101");
		assertTrue(mal, mal.contains(frag("m000290")));
		// Granting folder 01 grants every function whose code starts with 01, the folder included;
		// the next assert compares the group's rows with that count.
		ok(envia(sv, s, "wAccion", "A", "wFggrus", "B12G", "wFgfunc", "01"));
		int n01 = cuenta("SELECT count(*) FROM redfunci WHERE fufunc LIKE '01%'");
		assertEquals(n01, cuenta("SELECT count(*) FROM redgrufu WHERE fggrus = 'B12G'"));
		// Folder 05 is also granted, so that grants outside 01 can be shown to survive the folder
		// deletion at the end.
		ok(envia(sv, s, "wAccion", "A", "wFggrus", "B12G", "wFgfunc", "05"));
		ok(envia(sv, s, "wAccion", "B", "wFggrus", "B12G", "wFgfunc", "0101"));
		assertEquals(0, cuenta("SELECT count(*) FROM redgrufu WHERE fggrus = 'B12G' AND fgfunc = '0101'"));
		// After 0101 is revoked, its sibling 0102 still shows a revoke link; "&amp;" is the
		// HTML-escaped ampersand in the page source.
		assertTrue(pagina(sv, "funcionGrupo_Sfl.jsp?fggrus=B12G").contains("accion=B&amp;modo=&amp;fgfunc=0102"));
		// Quitar una carpeta con funciones: primero el aviso; al repetir la acción se confirma.
		String aviso = Web.post(Mant.M + s + "?sv=" + sv, "nAvisos", "0", "wAccionAnt", "",
				"wAccion", "B", "wFggrus", "B12G", "wFgfunc", "01").text();
		assertTrue(aviso, aviso.contains(frag("m000285")) && aviso.contains("name=\"nAvisos\" value=\"1\""));
		// The warning deleted nothing: n01 - 1 rows remain because 0101 was revoked earlier (for
		// example, 5 functions under 01 leave 4).
		assertEquals(n01 - 1, cuenta("SELECT count(*) FROM redgrufu WHERE fggrus = 'B12G' AND fgfunc LIKE '01%'"));
		// Repeating the action with nAvisos 1 and wAccionAnt B confirms the deletion.
		ok(Web.post(Mant.M + s + "?sv=" + sv, "nAvisos", "1", "wAccionAnt", "B",
				"wAccion", "B", "wFggrus", "B12G", "wFgfunc", "01").text());
		assertEquals(0, cuenta("SELECT count(*) FROM redgrufu WHERE fggrus = 'B12G' AND fgfunc LIKE '01%'"));
		assertTrue(cuenta("SELECT count(*) FROM redgrufu WHERE fggrus = 'B12G' AND fgfunc LIKE '05%'") > 0);
	}

	/** Copia la versión 1 del organigrama a la 2; al final se quita la versión 2 con JDBC para dejar la base como estaba. */
	@Test
	public void nuevaVersionDelOrganigrama() throws Exception {
		String sv = Web.login();
		// Sets a validity date on unit 0103 of version 1 so the copy can be checked for dates; the
		// finally block sets it back to NULL.
		ejecuta("UPDATE redeorga SET eoobde = DATE '2020-01-01' WHERE eovers = '1' AND eouorg = '0103'");
		try {
			assertTrue(pagina(sv, "genVersion_Abm.jsp").contains("name=\"wCgvers\" value=\"1\""));
			// wDupli "X" asks for the copy from version 1; a successful answer points the browser
			// at paginaBlanco.jsp.
			String r = envia(sv, "GenVersionABMServlet", "wAccion", "M", "wCgvers", "1", "wDupli", "X");
			assertTrue(r, r.contains("paginaBlanco.jsp?sv=" + sv));
			int unidades = cuenta("SELECT count(*) FROM redeorga WHERE eovers = 1");
			assertTrue(unidades > 0);
			// Every unit of version 1 must reappear in version 2; the unit name of 0101 and the
			// date of 0103 are spot-checked.
			assertEquals(unidades, cuenta("SELECT count(*) FROM redeorga WHERE eovers = 2"));
			assertEquals(uno("SELECT eonoeo FROM redeorga WHERE eovers = 1 AND eouorg = '0101'"),
					uno("SELECT eonoeo FROM redeorga WHERE eovers = 2 AND eouorg = '0101'"));
			// Las fechas de vigencia pasan a la version nueva
			assertEquals("01/01/2020", uno("SELECT to_char(eoobde, 'DD/MM/YYYY') FROM redeorga WHERE eovers = 2 AND eouorg = '0103'"));
			// The redautge rows of version 1 are copied too, so the counts for the two versions
			// match.
			assertEquals(cuenta("SELECT count(*) FROM redautge WHERE auvers = 1"), cuenta("SELECT count(*) FROM redautge WHERE auvers = 2"));
			// Without "X" in wDupli the answer must show the text of literal l001190 from
			// Mant.LIT.
			String mal = envia(sv, "GenVersionABMServlet", "wAccion", "M", "wCgvers", "1", "wDupli", "");
			assertTrue(mal, mal.contains(Mant.LIT.getString("l001190")));
		} finally {
			// The version 2 rows are removed from both tables and the 0103 date is cleared, even
			// if an assert failed.
			ejecuta("DELETE FROM redautge WHERE auvers = 2");
			ejecuta("DELETE FROM redeorga WHERE eovers = 2");
			ejecuta("UPDATE redeorga SET eoobde = NULL WHERE eovers = '1' AND eouorg = '0103'");
		}
	}

	/**
	 * Groups are added, modified and duplicated along with their functions and view rights; then
	 * one is deleted, a deletion is refused because of dependents, and reversed dates are
	 * rejected.
	 */
	@Test
	public void gruposYDuplicado() throws Exception {
		String sv = Web.login();
		String s = "GrupoABMServlet";
		// The blank field list is taken from the rendered add form, so each post carries every
		// wGu* field the page renders.
		String[] campos = campos(pagina(sv, "grupo_Abm.jsp?accion=A&modo="));
		ok(envia(sv, s, concat(campos, "wAccion", "A", "wGugrusAnt", "", "wGugrus", "B14A", "wGunogu", "B14 GRUPO A",
				"wGufdes", "01/01/2026", "wGufhas", "")));
		ok(envia(sv, s, concat(campos, "wAccion", "A", "wGugrusAnt", "", "wGugrus", "B14B", "wGunogu", "B14 GRUPO B",
				"wGufdes", "", "wGufhas", "")));
		// wGugrusAnt names the row to change and wGugrus carries the key to store; here both are
		// B14A.
		ok(envia(sv, s, concat(campos, "wAccion", "M", "wGugrusAnt", "B14A", "wGugrus", "B14A", "wGunogu", "B14 GRUPO A CAMBIADO",
				"wGufdes", "01/01/2026", "wGufhas", "31/12/2030")));
		// Joining the name and the formatted end date with || lets one query check both values.
		assertEquals("B14 GRUPO A CAMBIADO 31/12/2030", uno("SELECT gunogu || ' ' || to_char(gufhas, 'DD/MM/YYYY') FROM redgruus WHERE gugrus = 'B14A'"));
		// Duplicado: el grupo nuevo lleva las funciones y los derechos de consulta del de origen.
		ejecuta("INSERT INTO redgrufu (fggrus, fgfunc) SELECT 'B14A', fufunc FROM redfunci WHERE fufunc LIKE '03%'");
		ejecuta("INSERT INTO redautig (aigrus, aiuorg, aijera) VALUES ('B14A', '01', 'X')");
		assertTrue(pagina(sv, "grupo_Abm.jsp?accion=D&modo=&gugrus=B14A").contains("B14 GRUPO A CAMBIADO"));
		// Action D creates B14C from the group named in wGugrusAnt (B14A), with the new key and
		// name from wGugrus and wGunogu.
		ok(envia(sv, s, concat(campos, "wAccion", "D", "wGugrusAnt", "B14A", "wGugrus", "B14C", "wGunogu", "B14 GRUPO C",
				"wGufdes", "", "wGufhas", "")));
		assertEquals(cuenta("SELECT count(*) FROM redgrufu WHERE fggrus = 'B14A'"), cuenta("SELECT count(*) FROM redgrufu WHERE fggrus = 'B14C'"));
		assertEquals("X", uno("SELECT aijera FROM redautig WHERE aigrus = 'B14C' AND aiuorg = '01'"));
		// B14B has no functions, so its deletion succeeds.
		ok(envia(sv, s, concat(campos, "wAccion", "B", "wGugrusAnt", "B14B", "wGugrus", "B14B", "wGunogu", "", "wGufdes", "", "wGufhas", "")));
		assertNull(uno("SELECT gunogu FROM redgruus WHERE gugrus = 'B14B'"));
		String lista = pagina(sv, "grupo_Sfl.jsp");
		assertTrue(lista, lista.contains("B14 GRUPO A CAMBIADO") && lista.contains("B14 GRUPO C") && !lista.contains("B14 GRUPO B"));
		// Un grupo con funciones no se borra; las fechas al revés no se admiten.
		String dep = envia(sv, s, concat(campos, "wAccion", "B", "wGugrusAnt", "B14C", "wGugrus", "B14C", "wGunogu", "", "wGufdes", "", "wGufhas", ""));
		assertTrue(dep, dep.contains(frag("m000075")));
		// A start date after the end date must answer with m000090, and the next assert shows no
		// row was written.
		String fechas = envia(sv, s, concat(campos, "wAccion", "A", "wGugrusAnt", "", "wGugrus", "B14D", "wGunogu", "B14 GRUPO D",
				"wGufdes", "01/01/2027", "wGufhas", "01/01/2026"));
		assertTrue(fechas, fechas.contains(frag("m000090")));
		assertNull(uno("SELECT gunogu FROM redgruus WHERE gugrus = 'B14D'"));
	}

	/** Los campos wGu* del formulario (salvo los que da la prueba), vacíos como los envía la página de alta. */
	static String[] campos(String html) {
		java.util.List<String> l = new java.util.ArrayList<String>();
		// Captures each name attribute that starts with wGu followed by lowercase letters or
		// digits.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"(wGu[a-z0-9]+)\"").matcher(html);
		while (m.find()) {
			String n = m.group(1);
			// The five fields each post sets itself are left out, so that concat does not send
			// them twice.
			if (!n.equals("wGugrus") && !n.equals("wGugrusAnt") && !n.equals("wGunogu") && !n.equals("wGufdes") && !n.equals("wGufhas")) {
				// Each name is followed by an empty value, giving the name/value pairs that envia
				// takes.
				l.add(n);
				l.add("");
			}
		}
		// More than 80 entries (that is, over 40 fields) shows the page really is the full form;
		// otherwise the test fails with the HTML as its message.
		assertTrue(html, l.size() > 80);
		return l.toArray(new String[0]);
	}

	/**
	 * Two books are added, one is modified with its counters left untouched, and the other is
	 * deleted; reversed dates are rejected and seed book GEN refuses deletion.
	 */
	@Test
	public void librosDeRegistro() throws Exception {
		String sv = Web.login();
		String s = "LibroABMServlet";
		// The counters are posted with each add and delete; B15A stores 5 and 6 here.
		String[] cont = {"wLicgen", "5", "wLicgsa", "6", "wLicene", "0", "wLicsae", "0", "wLiceni", "0", "wLicsai", "0"};
		ok(envia(sv, s, concat(cont, "wAccion", "A", "wLilibr", "B15A", "wLinoli", "B15 LIBRO A", "wLitire2", "E", "wLisure2", "",
				"wLiobde", "01/01/2026", "wLiobso", "")));
		ok(envia(sv, s, concat(cont, "wAccion", "A", "wLilibr", "B15B", "wLinoli", "B15 LIBRO B", "wLitire2", "", "wLisure2", "",
				"wLiobde", "", "wLiobso", "")));
		// Con contadores ya puestos, la modificación cambia los datos pero no los contadores.
		ok(envia(sv, s, "wAccion", "M", "wLilibr", "B15A", "wLinoli", "B15 LIBRO A CAMBIADO", "wLitire2", "S", "wLisure2", "I",
				"wLiobde", "01/01/2026", "wLiobso", "31/12/2030", "wLicgen", "9", "wLicgsa", "9", "wLicene", "0", "wLicsae", "0",
				"wLiceni", "0", "wLicsai", "0"));
		// The expected value traces the fields in query order: name, type S, subtype I, end date,
		// then counters 5 and 6.
		assertEquals("B15 LIBRO A CAMBIADO S I 31/12/2030 5 6", uno("SELECT linoli || ' ' || litire || ' ' || lisure || ' '"
				+ " || to_char(liobso, 'DD/MM/YYYY') || ' ' || licgen || ' ' || licgsa FROM redlibro WHERE lilibr = 'B15A'"));
		ok(envia(sv, s, concat(cont, "wAccion", "B", "wLilibr", "B15B", "wLinoli", "", "wLitire2", "", "wLisure2", "",
				"wLiobde", "", "wLiobso", "")));
		assertNull(uno("SELECT linoli FROM redlibro WHERE lilibr = 'B15B'"));
		assertTrue(pagina(sv, "libro_Sfl.jsp").contains("B15 LIBRO A CAMBIADO"));
		// A start date after the end date must answer with m000090.
		String fechas = envia(sv, s, concat(cont, "wAccion", "A", "wLilibr", "B15C", "wLinoli", "B15 LIBRO C", "wLitire2", "",
				"wLisure2", "", "wLiobde", "01/01/2027", "wLiobso", "01/01/2026"));
		assertTrue(fechas, fechas.contains(frag("m000090")));
		// El libro GEN de la semilla tiene usuarios y anotaciones: no se borra.
		String dep = envia(sv, s, concat(cont, "wAccion", "B", "wLilibr", "GEN", "wLinoli", "", "wLitire2", "", "wLisure2", "",
				"wLiobde", "", "wLiobso", ""));
		assertTrue(dep, dep.contains(frag("m000080")));
		// The refused deletion must leave exactly one GEN row.
		assertEquals(1, cuenta("SELECT count(*) FROM redlibro WHERE lilibr = 'GEN'"));
	}
}
