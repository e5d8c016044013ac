/*
 * Exercises maintenance screens end to end: pagina fetches a list or form page, envia posts what
 * the form would send, ok and error read the servlet's answer, and uno and cuenta check the stored
 * rows over JDBC. Keys and texts use per-test prefixes (B1 to B10), or a System.nanoTime marker,
 * so tests do not collide with each other or with seed data. Closing the year and the global
 * configuration change rows every other test relies on, so those two tests snapshot them first
 * with fila and filas and write them back in finally. Group-permission tests start from a fresh
 * group inserted by grupo.
 */
package red.mantenimiento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static red.Web.bd;
import static red.Web.cuenta;
import static red.Web.ejecuta;
import static red.Web.uno;
import static red.mantenimiento.Mant.LIT;
import static red.mantenimiento.Mant.concat;
import static red.mantenimiento.Mant.envia;
import static red.mantenimiento.Mant.frag;
import static red.mantenimiento.Mant.ok;
import static red.mantenimiento.Mant.pagina;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

import red.Web;

/**
 * Mantenimientos desde su página de lista (la del menú) hasta su servlet, con los parámetros que
 * envían sus formularios; se comprueban la respuesta y las filas. Cada prueba usa claves propias.
 */
public class MantenimientoAbreviaturasPermisosYConfiguracionTest {

	// ---------------------------------------------------------------- ayudas

	/** Un grupo propio de la prueba, sin usuarios ni funciones. */
	static void grupo(String gugrus) throws Exception {
		// The group is inserted directly, with no users or functions, so each permission test
		// starts from empty assignments.
		ejecuta("INSERT INTO redgruus (gugrus, gunogu) VALUES (?, ?)", gugrus, "GRUPO DE PRUEBA " + gugrus);
	}

	// ---------------------------------------------------------------- pruebas

	@Test
	public void abreviaturas() throws Exception {
		String sv = Web.login();
		String s = "AbreviaturaABMServlet";
		// The list page links to the create form with accion=A; the ampersand appears HTML-escaped
		// as &amp; in the page.
		assertTrue(pagina(sv, "abreviatura_Sfl.jsp").contains("abreviatura_Abm.jsp?sv=" + sv + "&amp;accion=A"));
		ok(envia(sv, s, "wAccion", "A", "wAbtermAnt", "", "wAbterm", "B1 SOCIEDAD COOPERATIVA", "wAbabre", "S.COOP.", "wAbtipo2", "1"));
		ok(envia(sv, s, "wAccion", "A", "wAbtermAnt", "", "wAbterm", "B1 AYUNTAMIENTO DE PRUEBA", "wAbabre", "P0000000J", "wAbtipo2", "2"));
		// Creating the same term again must be rejected with m000040; frag keeps only the fixed
		// text of the message, because the literal has placeholders.
		String rep = envia(sv, s, "wAccion", "A", "wAbtermAnt", "", "wAbterm", "B1 SOCIEDAD COOPERATIVA", "wAbabre", "X", "wAbtipo2", "1");
		assertTrue(rep, rep.contains(frag("m000040")));
		// The edit form must show the stored abbreviation as a field value.
		String mod = pagina(sv, "abreviatura_Abm.jsp?accion=M&modo=&abterm=B1+SOCIEDAD+COOPERATIVA");
		assertTrue(mod, mod.contains("value=\"S.COOP.\""));
		// With wAbtermAnt as the old key and wAbterm as the new one, M renames the term.
		ok(envia(sv, s, "wAccion", "M", "wAbtermAnt", "B1 SOCIEDAD COOPERATIVA", "wAbterm", "B1 SOCIEDAD COOPERATIVA LTDA",
				"wAbabre", "S.COOP.", "wAbtipo2", "1"));
		// Deletion finds the row by wAbtermAnt.
		ok(envia(sv, s, "wAccion", "B", "wAbtermAnt", "B1 AYUNTAMIENTO DE PRUEBA", "wAbterm", "B1 AYUNTAMIENTO DE PRUEBA",
				"wAbabre", "P0000000J", "wAbtipo2", "2"));
		assertEquals("S.COOP.", uno("SELECT ababre FROM redabrev WHERE abterm = ?", "B1 SOCIEDAD COOPERATIVA LTDA"));
		assertEquals(0, cuenta("SELECT count(*) FROM redabrev WHERE abterm IN (?, ?)", "B1 SOCIEDAD COOPERATIVA",
				"B1 AYUNTAMIENTO DE PRUEBA"));
		// Deleting a term that does not exist must answer with m000055.
		String bor = envia(sv, s, "wAccion", "B", "wAbtermAnt", "B1 NO EXISTE", "wAbterm", "B1 NO EXISTE", "wAbabre", "", "wAbtipo2", "1");
		assertTrue(bor, bor.contains(frag("m000055")));
		// The filter parameter "B1 " narrows the list to this test's terms.
		assertTrue(pagina(sv, "abreviatura_Sfl.jsp?filtro=B1+").contains("B1 SOCIEDAD COOPERATIVA LTDA"));
		// la abreviatura tambien se modifica
		ok(envia(sv, s, "wAccion", "M", "wAbtermAnt", "B1 SOCIEDAD COOPERATIVA LTDA", "wAbterm", "B1 SOCIEDAD COOPERATIVA LTDA",
				"wAbabre", "S.COOP.L.", "wAbtipo2", "1"));
		// Same key in wAbtermAnt and wAbterm: only the abbreviation changes.
		assertEquals("S.COOP.L.", uno("SELECT ababre FROM redabrev WHERE abterm = ?", "B1 SOCIEDAD COOPERATIVA LTDA"));
	}

	@Test
	public void asuntosYCopiaAOtroUsuario() throws Exception {
		String sv = Web.login();
		String s = "AsuntoABMServlet";
		// The nanoTime suffix makes the topic texts unique across runs, since rows from earlier
		// runs are not removed.
		String marca = "B2 " + System.nanoTime();
		String alta = pagina(sv, "asunto_Abm.jsp?accion=A&modo=");
		// Reads the next order number the create form proposes; if the field is missing,
		// replaceAll returns the whole page and parseInt throws.
		int orda = Integer.parseInt(alta.replaceAll("(?s).*name=\"wTeorda\" value=\"(\\d+)\".*", "$1"));
		ok(envia(sv, s, "wAccion", "A", "wTeusua", "GESTOR", "wTeorda", "" + orda, "wTeasun", marca + " UNO", "wBuscarDen", "", "wPermiteAlta", ""));
		// orda + 10 gives the second topic a distinct key.
		ok(envia(sv, s, "wAccion", "A", "wTeusua", "GESTOR", "wTeorda", "" + (orda + 10), "wTeasun", marca + " DOS", "wBuscarDen", "", "wPermiteAlta", ""));
		// Reusing orda for the same user repeats the key, so m000040 is expected.
		String rep = envia(sv, s, "wAccion", "A", "wTeusua", "GESTOR", "wTeorda", "" + orda, "wTeasun", "X", "wBuscarDen", "", "wPermiteAlta", "");
		assertTrue(rep, rep.contains(frag("m000040")));
		ok(envia(sv, s, "wAccion", "M", "wTeusua", "GESTOR", "wTeorda", "" + orda, "wTeasun", marca + " UNO CAMBIADO", "wBuscarDen", "", "wPermiteAlta", ""));
		ok(envia(sv, s, "wAccion", "B", "wTeusua", "GESTOR", "wTeorda", "" + (orda + 10), "wTeasun", "", "wBuscarDen", "", "wPermiteAlta", ""));
		assertEquals(marca + " UNO CAMBIADO", uno("SELECT teasun FROM redtemas WHERE teusua = 'GESTOR' AND teorda = ?", orda));
		assertNull(uno("SELECT teasun FROM redtemas WHERE teasun = ?", marca + " DOS"));
		assertTrue(pagina(sv, "asunto_Sfl.jsp").contains(marca + " UNO CAMBIADO"));
		// Copia de los asuntos de GESTOR a CONSULTA (asunto_Opc.jsp).
		assertTrue(pagina(sv, "asunto_Opc.jsp?teusua=GESTOR").contains("AsuntoOPCServlet"));
		// Option C copies GESTOR's topics to CONSULTA.
		ok(envia(sv, "AsuntoOPCServlet", "wAccion", "C", "wTeusua", "GESTOR", "wReusua", "CONSULTA"));
		// Exactly one copy is expected for the changed topic.
		assertEquals(1, cuenta("SELECT count(*) FROM redtemas WHERE teusua = 'CONSULTA' AND teasun = ?", marca + " UNO CAMBIADO"));
		String mal = envia(sv, "AsuntoOPCServlet", "wAccion", "C", "wTeusua", "GESTOR", "wReusua", "B2NADIE");
		// An unknown target user is named in front of the m000065 text.
		assertTrue(mal, mal.contains("B2NADIE" + frag("m000065")));
	}

	@Test
	public void notasYCopiaAOtroUsuario() throws Exception {
		String sv = Web.login();
		String s = "NotaABMServlet";
		String marca = "B3 " + System.nanoTime();
		String alta = pagina(sv, "nota_Abm.jsp?accion=A&modo=");
		// Same flow as for topics: the order number proposed by the form becomes the key of the
		// first note.
		int orda = Integer.parseInt(alta.replaceAll("(?s).*name=\"wNoorda\" value=\"(\\d+)\".*", "$1"));
		ok(envia(sv, s, "wAccion", "A", "wNousua", "GESTOR", "wNoorda", "" + orda, "wNonota", marca + " UNO", "wBuscarDen", "", "wPermiteAlta", ""));
		ok(envia(sv, s, "wAccion", "A", "wNousua", "GESTOR", "wNoorda", "" + (orda + 10), "wNonota", marca + " DOS", "wBuscarDen", "", "wPermiteAlta", ""));
		ok(envia(sv, s, "wAccion", "M", "wNousua", "GESTOR", "wNoorda", "" + orda, "wNonota", marca + " UNO CAMBIADA", "wBuscarDen", "", "wPermiteAlta", ""));
		ok(envia(sv, s, "wAccion", "B", "wNousua", "GESTOR", "wNoorda", "" + (orda + 10), "wNonota", "", "wBuscarDen", "", "wPermiteAlta", ""));
		assertEquals(marca + " UNO CAMBIADA", uno("SELECT nonota FROM rednotas WHERE nousua = 'GESTOR' AND noorda = ?", orda));
		assertNull(uno("SELECT nonota FROM rednotas WHERE nonota = ?", marca + " DOS"));
		assertTrue(pagina(sv, "nota_Sfl.jsp").contains(marca + " UNO CAMBIADA"));
		// Copying the notes to CONSULTA must produce exactly one row with the changed text.
		ok(envia(sv, "NotaOPCServlet", "wAccion", "C", "wNousua", "GESTOR", "wReusua", "CONSULTA"));
		assertEquals(1, cuenta("SELECT count(*) FROM rednotas WHERE nousua = 'CONSULTA' AND nonota = ?", marca + " UNO CAMBIADA"));
		String mal = envia(sv, "NotaOPCServlet", "wAccion", "C", "wNousua", "GESTOR", "wReusua", "B3NADIE");
		assertTrue(mal, mal.contains("B3NADIE" + frag("m000065")));
	}

	@Test
	public void derechosDeConsultaDeUnGrupo() throws Exception {
		String sv = Web.login();
		String s = "AutoInformacionABMServlet";
		grupo("B4G");
		// 01 sin dependientes no incluye a 0102: se puede conceder 0102 con las suyas.
		ok(envia(sv, s, "wAccion", "A", "wAigrus", "B4G", "wAiuorg", "01"));
		// wAijera X grants the unit together with its dependants.
		ok(envia(sv, s, "wAccion", "A", "wAigrus", "B4G", "wAiuorg", "0102", "wAijera", "X"));
		ok(envia(sv, s, "wAccion", "A", "wAigrus", "B4G", "wAiuorg", "02"));
		// M switches unit 02 to include its dependants.
		ok(envia(sv, s, "wAccion", "M", "wAigrus", "B4G", "wAiuorg", "02", "wAijera", "X"));
		ok(envia(sv, s, "wAccion", "B", "wAigrus", "B4G", "wAiuorg", "0102"));
		assertEquals("X", uno("SELECT aijera FROM redautig WHERE aigrus = 'B4G' AND aiuorg = '02'"));
		// After deleting 0102, only 01 and 02 remain for the group.
		assertEquals(2, cuenta("SELECT count(*) FROM redautig WHERE aigrus = 'B4G'"));
		String mal = envia(sv, s, "wAccion", "A", "wAigrus", "B4G", "wAiuorg", "B4NOHAY");
		assertTrue(mal, mal.contains("B4NOHAY" + frag("m000065")));
		// Con 01 y sus dependientes concedida, 0103 con dependientes ya está incluida.
		ok(envia(sv, s, "wAccion", "M", "wAigrus", "B4G", "wAiuorg", "01", "wAijera", "X"));
		// Once 01 includes its dependants, granting 0103 with dependants is refused with m000240.
		String inc = envia(sv, s, "wAccion", "A", "wAigrus", "B4G", "wAiuorg", "0103", "wAijera", "X");
		assertTrue(inc, inc.contains(LIT.getString("m000240")));
		String lista = pagina(sv, "autoInformacion_Sfl.jsp?aigrus=B4G");
		// The deleted 0102 (URBANISMO) must no longer appear in the group's list.
		assertTrue(lista, lista.contains("ORGANISMO AUTONOMO DE EJEMPLO") && !lista.contains("URBANISMO"));
	}

	@Test
	public void manualesDeUnGrupo() throws Exception {
		String sv = Web.login();
		String s = "AutoManualABMServlet";
		grupo("B5G");
		// Manual rows are inserted directly; the test covers only assigning them to a group.
		ejecuta("INSERT INTO redmanua (macodi, madeno, maarch, matema) VALUES ('B5M1', 'MANUAL B5 UNO', 'b5m1.pdf', 'B5')");
		ejecuta("INSERT INTO redmanua (macodi, madeno, maarch, matema) VALUES ('B5M2', 'MANUAL B5 DOS', 'b5m2.pdf', 'B5')");
		ok(envia(sv, s, "wAccion", "A", "wAmgrus", "B5G", "wAmmanu", "B5M1", "wAmorda", "10"));
		ok(envia(sv, s, "wAccion", "A", "wAmgrus", "B5G", "wAmmanu", "B5M2", "wAmorda", "20"));
		ok(envia(sv, s, "wAccion", "M", "wAmgrus", "B5G", "wAmmanu", "B5M1", "wAmorda", "30"));
		ok(envia(sv, s, "wAccion", "B", "wAmgrus", "B5G", "wAmmanu", "B5M2", "wAmorda", "20"));
		// uno returns the value as text, hence "30".
		assertEquals("30", uno("SELECT amorda FROM redautma WHERE amgrus = 'B5G' AND ammanu = 'B5M1'"));
		assertEquals(1, cuenta("SELECT count(*) FROM redautma WHERE amgrus = 'B5G'"));
		String mal = envia(sv, s, "wAccion", "A", "wAmgrus", "B5G", "wAmmanu", "B5NOHAY", "wAmorda", "40");
		// An unknown manual code is named in front of the m000065 text.
		assertTrue(mal, mal.contains("B5NOHAY" + frag("m000065")));
		assertTrue(pagina(sv, "autoManual_Sfl.jsp?amgrus=B5G").contains("MANUAL B5 UNO"));
	}

	@Test
	public void procedimientosDeUnGrupo() throws Exception {
		String sv = Web.login();
		String s = "AutoProcedimientoABMServlet";
		grupo("B6G");
		ok(envia(sv, s, "wAccion", "A", "wApgrus", "B6G", "wApproc", "P001"));
		ok(envia(sv, s, "wAccion", "A", "wApgrus", "B6G", "wApproc", "P002"));
		ok(envia(sv, s, "wAccion", "B", "wApgrus", "B6G", "wApproc", "P001"));
		// After P001 is deleted, P002 is the group's only procedure.
		assertEquals("P002", uno("SELECT approc FROM redautpr WHERE apgrus = 'B6G'"));
		assertEquals(1, cuenta("SELECT count(*) FROM redautpr WHERE apgrus = 'B6G'"));
		String mal = envia(sv, s, "wAccion", "A", "wApgrus", "B6G", "wApproc", "B6NOHAY");
		assertTrue(mal, mal.contains("B6NOHAY" + frag("m000065")));
		String lista = pagina(sv, "autoProcedimiento_Sfl.jsp?apgrus=B6G");
		// The list must show the remaining procedure's name and not the deleted P001's.
		assertTrue(lista, lista.contains("RECLAMACION DE TRIBUTOS") && !lista.contains("LICENCIA DE OBRAS"));
	}

	@Test
	public void cargos() throws Exception {
		String sv = Web.login();
		String s = "CargoABMServlet";
		ok(envia(sv, s, "wAccion", "A", "wCacarg", "B7A", "wCanoca", "B7 JEFE DE NEGOCIADO", "wCaorda", "70"));
		ok(envia(sv, s, "wAccion", "A", "wCacarg", "B7B", "wCanoca", "B7 AUXILIAR", "wCaorda", "80"));
		ok(envia(sv, s, "wAccion", "M", "wCacarg", "B7A", "wCanoca", "B7 JEFA DE NEGOCIADO", "wCaorda", "75"));
		// Deletion needs only the key; the other fields go empty.
		ok(envia(sv, s, "wAccion", "B", "wCacarg", "B7B", "wCanoca", "", "wCaorda", ""));
		assertEquals("B7 JEFA DE NEGOCIADO", uno("SELECT canoca FROM redcargo WHERE cacarg = 'B7A'"));
		assertNull(uno("SELECT canoca FROM redcargo WHERE cacarg = 'B7B'"));
		assertTrue(pagina(sv, "cargo_Sfl.jsp").contains("B7 JEFA DE NEGOCIADO"));
		// El cargo 01 de la semilla lo tiene un contacto de unidad: no se borra.
		String mal = envia(sv, s, "wAccion", "B", "wCacarg", "01", "wCanoca", "", "wCaorda", "");
		// The seed cargo 01 is in use, so deleting it must give m000080 and leave the row.
		assertTrue(mal, mal.contains(frag("m000080")));
		assertEquals(1, cuenta("SELECT count(*) FROM redcargo WHERE cacarg = '01'"));
	}

	@Test
	public void carpetasDeUnProcedimiento() throws Exception {
		String sv = Web.login();
		String s = "CarpetaABMServlet";
		// Fields every form post carries; concat appends the ones for each action.
		String[] f = {"wBuscarCod", "", "wBuscarDen", "", "wPermiteAlta", "", "wPcproc", "P001", "wPcfdesH", "", "wPcfhasH", ""};
		// On creation wPccarpE holds the folder code and wPccarp is empty; on M and B wPccarp
		// holds the existing key.
		ok(envia(sv, s, concat(f, "wAccion", "A", "wPccarpE", "B81", "wPccarp", "", "wPcdeco", "B8 OBRAS DE REFORMA",
				"wPcfdesD", "01/01/2026", "wPcfhasD", "31/12/2030")));
		ok(envia(sv, s, concat(f, "wAccion", "A", "wPccarpE", "B82", "wPccarp", "", "wPcdeco", "B8 DERRIBOS",
				"wPcfdesD", "01/01/2026", "wPcfhasD", "")));
		ok(envia(sv, s, concat(f, "wAccion", "M", "wPccarpE", "B81", "wPccarp", "B81", "wPcdeco", "B8 OBRAS DE REFORMA MENOR",
				"wPcfdesD", "02/01/2026", "wPcfhasD", "")));
		ok(envia(sv, s, concat(f, "wAccion", "B", "wPccarpE", "B82", "wPccarp", "B82", "wPcdeco", "", "wPcfdesD", "", "wPcfhasD", "")));
		// An empty hasta date is stored as null, and concatenating a null adds nothing, so the
		// expected text holds only the desde date: description, one space, 02/01/2026.
		assertEquals("B8 OBRAS DE REFORMA MENOR 02/01/2026", uno("SELECT pcdeco || ' ' || to_char(pcfdes, 'DD/MM/YYYY')"
				+ " || to_char(pcfhas, 'DD/MM/YYYY') FROM redproca WHERE pcproc = 'P001' AND pccarp = 'B81'"));
		assertNull(uno("SELECT pcdeco FROM redproca WHERE pcproc = 'P001' AND pccarp = 'B82'"));
		assertTrue(pagina(sv, "carpeta_Sfl.jsp?pcproc=P001").contains("B8 OBRAS DE REFORMA MENOR"));
		// A desde date after the hasta date must give m000090 and create no row.
		String mal = envia(sv, s, concat(f, "wAccion", "A", "wPccarpE", "B83", "wPccarp", "", "wPcdeco", "B8 MAL",
				"wPcfdesD", "01/01/2027", "wPcfhasD", "01/01/2026"));
		assertTrue(mal, mal.contains(frag("m000090")));
		assertNull(uno("SELECT pcdeco FROM redproca WHERE pccarp = 'B83'"));
	}

	/**
	 * El cierre cambia la configuración (ejercicio, numeración) y los contadores de los libros, de los que
	 * dependen otras pruebas: se guardan antes y se reponen con JDBC al final, pase lo que pase.
	 */
	@Test
	public void cierreDelEjercicio() throws Exception {
		// Snapshots of configuration and book counters, taken before any change, so finally can
		// restore them.
		String[] conf = fila("SELECT cgejer, cgnuac, cgnunu, cgesta FROM redconfi");
		java.util.List<String[]> libros = filas("SELECT lilibr, licgen, licgsa, licene, licsae, liceni, licsai,"
				+ " lingen, lingsa, linene, linsae, lineni, linsai FROM redlibro");
		try {
			String sv = Web.login();
			// The page shows the current year in bold.
			assertTrue(pagina(sv, "cierre_Abm.jsp").contains("<b>" + conf[0] + "</b>"));
			String r = envia(sv, "CierreABMServlet", "wAccion", "M");
			assertTrue(r, r.contains("paginaBlanco.jsp?sv=" + sv));
			String[] nueva = fila("SELECT cgejer, cgnuac, cgnunu, nvl(cgesta, '-') FROM redconfi");
			// Closing the year adds one to cgejer, moves cgnunu into cgnuac, resets cgnunu to 0
			// and clears cgesta, which nvl turns into "-".
			assertEquals(String.valueOf(Integer.parseInt(conf[0]) + 1), nueva[0]);
			assertEquals(Integer.parseInt(conf[2]), Integer.parseInt(nueva[1]));
			assertEquals(0, Integer.parseInt(nueva[2]));
			assertEquals("-", nueva[3]);
			// For each book the general counters go to 0 and their old values move to lingen and
			// lingsa; for example, licgen 42 becomes 0 and lingen becomes 42.
			for (String[] l : libros) {
				String[] n = fila("SELECT licgen, licgsa, lingen, lingsa FROM redlibro WHERE lilibr = '" + l[0] + "'");
				assertEquals(0, Integer.parseInt(n[0]));
				assertEquals(0, Integer.parseInt(n[1]));
				assertEquals(Integer.parseInt(l[1]), Integer.parseInt(n[2]));
				assertEquals(Integer.parseInt(l[2]), Integer.parseInt(n[3]));
			}
			assertTrue(pagina(sv, "cierre_Abm.jsp").contains("<b>" + nueva[0] + "</b>"));
		} finally {
			// The (Object[]) cast passes conf as the varargs array itself, one value per
			// placeholder, instead of as a single argument.
			ejecuta("UPDATE redconfi SET cgejer = ?, cgnuac = ?, cgnunu = ?, cgesta = ?", (Object[]) conf);
			for (String[] l : libros) {
				// All twelve counters of each book are written back, not only the four checked
				// above.
				ejecuta("UPDATE redlibro SET licgen = ?, licgsa = ?, licene = ?, licsae = ?, liceni = ?, licsai = ?,"
						+ " lingen = ?, lingsa = ?, linene = ?, linsae = ?, lineni = ?, linsai = ? WHERE lilibr = ?",
						l[1], l[2], l[3], l[4], l[5], l[6], l[7], l[8], l[9], l[10], l[11], l[12], l[0]);
			}
		}
	}

	/** La configuración es de todos: se cambia un dato y se repone con JDBC al final. */
	@Test
	public void configuracionGlobal() throws Exception {
		// The columns are in the same order as the field names in config, which reads them by
		// position.
		String[] c = fila("SELECT cgejer, cgvers, cgesnu, cgraiz, cgraid, cgfmtf, cgfmte, cgfnol, cgndni, cgsept, cgfpro,"
				+ " cgatan, cglian FROM redconfi");
		try {
			String sv = Web.login();
			String pag = pagina(sv, "configuracion_Abm.jsp");
			assertTrue(pag, pag.contains("name=\"wCgfmtf\" value=\"" + c[5] + "\""));
			// Only cgsept and cglian change; config sends every other field with its stored value.
			String r = envia(sv, "ConfiguracionABMServlet", config(c, "wCgsept", " e ", "wCglian", "B10"));
			assertTrue(r, r.contains("paginaBlanco.jsp?sv=" + sv));
			assertEquals(" e |B10|" + c[5], uno("SELECT cgsept || '|' || cglian || '|' || cgfmtf FROM redconfi"));
			// An invalid date format must be refused with m000215 after the value, and the stored
			// format must stay as it was.
			String mal = envia(sv, "ConfiguracionABMServlet", config(c, "wCgfmtf", "B10/QQ"));
			assertTrue(mal, mal.contains("B10/QQ" + frag("m000215")));
			assertEquals(c[5], uno("SELECT cgfmtf FROM redconfi"));
			// Con anotaciones en el ejercicio (semilla) no se cambia el tipo de numeración.
			String num = envia(sv, "ConfiguracionABMServlet", config(c, "wCgesnu2", "1".equals(c[2]) ? "2" : "1"));
			assertTrue(num, num.contains(frag("m000235")));
			assertEquals(c[2], uno("SELECT cgesnu FROM redconfi"));
		} finally {
			// Only the three columns this test can have changed are restored.
			ejecuta("UPDATE redconfi SET cgsept = ?, cglian = ?, cgfmtf = ?", c[9], c[12], c[5]);
		}
	}

	/** Campos del formulario de configuración con los valores guardados, cambiando los pares dados. */
	static String[] config(String[] c, String... cambios) {
		// Field names in the same order as the SELECT in configuracionGlobal, because c[i] is
		// matched to n[i].
		String[] n = {"wCgejer", "wCgvers", "wCgesnu2", "wCgraiz", "wCgraid", "wCgfmtf", "wCgfmte", "wCgfnol", "wCgndni",
				"wCgsept", "wCgfpro", "wCgatan", "wCglian"};
		// Thirteen name-value pairs plus the wAccion pair: 28 entries.
		String[] p = new String[n.length * 2 + 2];
		for (int i = 0; i < n.length; i++) {
			p[2 * i] = n[i];
			// A null column is sent as an empty field.
			p[2 * i + 1] = c[i] == null ? "" : c[i];
			// A pair in cambios overrides the stored value for the field with that name; a name
			// not in the list is ignored. For example, "wCglian" is n[12], so its value goes to
			// p[25].
			for (int j = 0; j < cambios.length; j += 2) {
				if (cambios[j].equals(n[i])) {
					p[2 * i + 1] = cambios[j + 1];
				}
			}
		}
		// The last pair always asks for modification.
		p[p.length - 2] = "wAccion";
		p[p.length - 1] = "M";
		return p;
	}

	static String[] fila(String sql) throws Exception {
		java.util.List<String[]> l = filas(sql);
		// Returns the first row, or null when the query returns no rows.
		return l.isEmpty() ? null : l.get(0);
	}

	static java.util.List<String[]> filas(String sql) throws Exception {
		java.util.List<String[]> l = new java.util.ArrayList<String[]>();
		// Each call opens its own connection and closes it in finally, after every row has been
		// read.
		Connection c = bd();
		try {
			ResultSet rs = c.createStatement().executeQuery(sql);
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				String[] f = new String[n];
				for (int i = 0; i < n; i++) {
					// Every column is read with getString, so numbers come back as text and SQL
					// nulls as null.
					f[i] = rs.getString(i + 1);
				}
				l.add(f);
			}
		} finally {
			c.close();
		}
		return l;
	}
}
