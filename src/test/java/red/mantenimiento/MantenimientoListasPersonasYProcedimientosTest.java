/*
 * Drives more maintenance servlets end to end: distribution lists and their members, the PDF
 * labels built from them, uploaded manuals, people with a database login, a user's own
 * preferences, procedures and their tasks, transport types and a tree of document types. Each test
 * logs in for a session value sv, renders a listing or form page to check the links and fields it
 * offers, and posts the same parameters those forms send. It then reads the tables back through
 * uno and cuenta or, for PDFs and downloads, inspects the raw response bytes. Refusals are checked
 * by passing the expected message key to error, and successes go through ok. The static builders
 * persona, preferencias and tipo return the full name/value arrays a servlet expects, so a test
 * varies only the fields under test.
 */
package red.mantenimiento;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static red.Web.bd;
import static red.Web.cuenta;
import static red.Web.uno;
import static red.mantenimiento.Mant.M;
import static red.mantenimiento.Mant.concat;
import static red.mantenimiento.Mant.envia;
import static red.mantenimiento.Mant.error;
import static red.mantenimiento.Mant.ok;
import static red.mantenimiento.Mant.pagina;

import java.io.File;

import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import red.Web;

/**
 * Listas de distribución (y sus etiquetas), manuales, personas, preferencias, procedimientos,
 * tipos de transporte, tipos de documento y tareas, desde su página hasta su servlet con los parámetros
 * que envían sus formularios. Claves propias: listas 160-169, MB17, NIF/usuario B18, P20/P23, S21, 22.
 */
public class MantenimientoListasPersonasYProcedimientosTest {

	// ---------------------------------------------------------------- ayudas

	static String texto(byte[] pdf) throws Exception {
		// PdfReader numbers pages from 1, hence the loop bounds; a newline goes after each page so
		// that text from adjacent pages does not run together.
		PdfReader rd = new PdfReader(pdf);
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= rd.getNumberOfPages(); i++) {
			sb.append(new PdfTextExtractor(rd).getTextFromPage(i)).append('\n');
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- pruebas

	@Test
	public void listasYSusElementos() throws Exception {
		// Two lists are created and one renamed; then members are added, updated and listed, and
		// the list can only be deleted after its members are removed.
		String sv = Web.login();
		String s = "ListaDistribucionABMServlet", e = "ListaDistribucionElementoABMServlet";
		assertTrue(pagina(sv, "listaDistribucion_Sfl.jsp").contains("listaDistribucion_Abm.jsp?sv=" + sv + "&amp;accion=A"));
		// The list lands under group ADM, as the query below shows.
		ok(envia(sv, s, "wAccion", "A", "wLdnume", "160", "wLdnold", "B16 VECINOS", "wLdtipo", "G"));
		ok(envia(sv, s, "wAccion", "A", "wLdnume", "161", "wLdnold", "B16 PROVEEDORES", "wLdtipo", "P"));
		// Repeating list number 160 must answer with m000040.
		error(envia(sv, s, "wAccion", "A", "wLdnume", "160", "wLdnold", "OTRA", "wLdtipo", "P"), "m000040");
		ok(envia(sv, s, "wAccion", "M", "wLdnume", "161", "wLdnold", "B16 PROVEEDORES 2", "wLdtipo", "P"));
		assertEquals("B16 PROVEEDORES 2", uno("SELECT ldnold FROM redlidis WHERE ldgrus = 'ADM' AND ldnume = 161"));
		// miembros: un tercero por su nombre y una unidad; una unidad que no existe se rechaza
		String alta = pagina(sv, "listaDistribucionElemento_Abm.jsp?accion=A&legrus=ADM&lenume=160&modo=");
		// The add form proposes order 10 for the first member and offers type U.
		assertTrue(alta, alta.contains("name=\"wLeorda\" value=\"10\"") && alta.contains("<option value=\"U\""));
		// A type T member is named only through wNtnoto; the assert further down finds its
		// identifier stored as 2.
		String[] t = { "wAccion", "A", "wLenume", "160", "wLetipo", "T", "wLeiden", "", "wTondni", "", "wLeacti", "" };
		ok(envia(sv, e, concat(t, "wLeorda", "10", "wNtnoto", "MARTIN RUIZ, LUCIA")));
		ok(envia(sv, e, "wAccion", "A", "wLenume", "160", "wLeorda", "20", "wLetipo", "U", "wLeiden", "0103", "wLeacti", ""));
		// B16X is not an existing unit, so the post must answer with m000065.
		error(envia(sv, e, "wAccion", "A", "wLenume", "160", "wLeorda", "30", "wLetipo", "U", "wLeiden", "B16X", "wLeacti", ""), "m000065");
		assertEquals("2", uno("SELECT leiden FROM redlidie WHERE legrus = 'ADM' AND lenume = 160 AND leorda = 10"));
		ok(envia(sv, e, "wAccion", "M", "wLenume", "160", "wLeorda", "20", "wLetipo", "U", "wLeiden", "0103", "wLeacti", "X"));
		assertEquals("X", uno("SELECT leacti FROM redlidie WHERE legrus = 'ADM' AND lenume = 160 AND leorda = 20"));
		String lis = pagina(sv, "listaDistribucionElemento_Sfl.jsp?legrus=ADM&lenume=160");
		// The member listing shows the third party's name and HACIENDA for member unit 0103.
		assertTrue(lis, lis.contains("MARTIN RUIZ, LUCIA") && lis.contains("HACIENDA"));
		// una lista con miembros no se borra; sin ellos sí
		error(envia(sv, s, "wAccion", "B", "wLdnume", "160", "wLdnold", "", "wLdtipo", "G"), "m000075");
		ok(envia(sv, e, "wAccion", "B", "wLenume", "160", "wLeorda", "10", "wLetipo", "T", "wLeiden", "2", "wLeacti", ""));
		ok(envia(sv, e, "wAccion", "B", "wLenume", "160", "wLeorda", "20", "wLetipo", "U", "wLeiden", "0103", "wLeacti", ""));
		ok(envia(sv, s, "wAccion", "B", "wLdnume", "160", "wLdnold", "", "wLdtipo", "G"));
		assertEquals(0, cuenta("SELECT COUNT(*) FROM redlidis WHERE ldgrus = 'ADM' AND ldnume = 160"));
	}

	@Test
	public void etiquetasDeLosMiembrosActivos() throws Exception {
		// Builds list 165 with four named members and one unit, marks one member with X, and
		// checks the PDF labels for content, exclusion and order.
		String sv = Web.login();
		ok(envia(sv, "ListaDistribucionABMServlet", "wAccion", "A", "wLdnume", "165", "wLdnold", "B16 ETIQUETAS", "wLdtipo", "G"));
		String e = "ListaDistribucionElementoABMServlet";
		String[] nombres = { "GARCIA PEREZ, JUAN", "MARTIN RUIZ, LUCIA", "CONSTRUCCIONES EJEMPLO S.L.", "AYUNTAMIENTO DE MADRID" };
		// Named members get orders 10, 20, 30 and 40 from 10 * (i + 1); the unit member then takes
		// 50.
		for (int i = 0; i < nombres.length; i++) {
			ok(envia(sv, e, "wAccion", "A", "wLenume", "165", "wLeorda", String.valueOf(10 * (i + 1)), "wLetipo", "T",
					"wLeiden", "", "wTondni", "", "wNtnoto", nombres[i], "wLeacti", ""));
		}
		ok(envia(sv, e, "wAccion", "A", "wLenume", "165", "wLeorda", "50", "wLetipo", "U", "wLeiden", "0101", "wLeacti", ""));
		// Order 30 is the third name, CONSTRUCCIONES, stored with identifier 3; the X in wLeacti
		// is what keeps it off the labels below.
		ok(envia(sv, e, "wAccion", "M", "wLenume", "165", "wLeorda", "30", "wLetipo", "T", "wLeiden", "3", "wLeacti", "X"));
		// el formulario de etiquetas de la lista de miembros
		String lis = pagina(sv, "listaDistribucionElemento_Sfl.jsp?legrus=ADM&lenume=165");
		assertTrue(lis, lis.contains("ListaDistribucionEtiServlet?sv=" + sv) && lis.contains("name=\"tamano\""));
		// Posts the fields the labels form sends: ordena 2 sorts by name, as the last assert
		// checks.
		Web.Resp r = Web.post(M + "ListaDistribucionEtiServlet?sv=" + sv, "legrus", "ADM", "lenume", "165", "tamano", "1",
				"ordena", "2", "formato", "V", "situar", "", "filtro", "");
		// The answer must be a PDF; texto then turns its bytes into searchable text.
		assertEquals("application/pdf", r.type);
		String txt = texto(r.bytes);
		// Both the third party's address and that of unit 0101 (REGISTRO GENERAL) must appear on
		// the labels.
		assertTrue(txt, txt.contains("GARCIA PEREZ, JUAN") && txt.contains("CALLE ALCALA 45") && txt.contains("28014 MADRID"));
		assertTrue(txt, txt.contains("REGISTRO GENERAL") && txt.contains("AVENIDA DE PORTUGAL 10"));
		assertFalse("un miembro inactivo no lleva etiqueta", txt.contains("CONSTRUCCIONES"));
		// ordena=2: por nombre
		assertTrue(txt, txt.indexOf("AYUNTAMIENTO DE MADRID") < txt.indexOf("GARCIA PEREZ") && txt.indexOf("GARCIA PEREZ") < txt.indexOf("MARTIN RUIZ"));
	}

	@Test
	public void manualSeSubeYSeDescarga() throws Exception {
		// A manual is uploaded, downloaded and listed; an add without a file is refused, then the
		// manual's theme is changed and the manual is deleted along with its stored file.
		String sv = Web.login();
		// The full servlet URL is built here because these posts go through Web.multipart rather
		// than envia.
		String s = M + "ManualABMServlet?sv=" + sv;
		String alta = pagina(sv, "manual_Abm.jsp?accion=A&modo=");
		assertTrue(alta, alta.contains("multipart/form-data") && alta.contains("type=\"file\" name=\"wMaarch\""));
		// The asserts below show the file name guia.v1.txt stored in maarch and the text "Manual
		// de prueba B17" returned by the download.
		ok(Web.multipart(s, "wAccion", "A", "wAccionAnt", "", "nAvisos", "0", "wMacodi", "MB17", "wMadeno", "B17 GUIA",
				"wMatema", "GENERAL", "wMaarch", "@guia.v1.txt:Manual de prueba B17").text());
		assertEquals("guia.v1.txt", uno("SELECT maarch FROM redmanua WHERE macodi = 'MB17'"));
		// The upload is stored under target/red/subida, named by the manual code plus the upload's
		// extension: MB17 and .txt.
		assertTrue(new File("target/red/subida/MB17.txt").isFile());
		// la descarga lee el fichero subido (pathBajada es la URL de la carpeta de subida)
		Web.Resp d = Web.get(M + "ManualVerServlet?sv=" + sv + "&macodi=MB17&maarch=guia.v1.txt");
		assertEquals("application/octet-stream", d.type);
		// The downloaded bytes must equal the uploaded text encoded as UTF-8.
		assertArrayEquals("Manual de prueba B17".getBytes("UTF-8"), d.bytes);
		String lis = pagina(sv, "manual_Sfl.jsp");
		assertTrue(lis, lis.contains("ManualVerServlet?sv=" + sv + "&amp;macodi=MB17"));
		// sin fichero: m000311; cambio del tema; baja con su fichero
		String sin = Web.multipart(s, "wAccion", "A", "wAccionAnt", "", "nAvisos", "0", "wMacodi", "MB17B", "wMadeno", "X",
				"wMatema", "X", "wMaarch", "@:").text();
		error(sin, "m000311");
		assertTrue(sin, sin.contains("value=\"MB17B\""));
		// The modification sends only the stored file name as a plain value, with no upload; of
		// the data, only the theme changes.
		ok(Web.multipart(s, "wAccion", "M", "wAccionAnt", "", "nAvisos", "0", "wMacodi", "MB17", "wMadeno", "B17 GUIA",
				"wMatema", "CONSULTAS", "wMaarch", "guia.v1.txt").text());
		assertEquals("CONSULTAS", uno("SELECT matema FROM redmanua WHERE macodi = 'MB17'"));
		ok(Web.multipart(s, "wAccion", "B", "wAccionAnt", "", "nAvisos", "0", "wMacodi", "MB17", "wMadeno", "B17 GUIA",
				"wMatema", "CONSULTAS", "wMaarch", "guia.v1.txt").text());
		assertNull(uno("SELECT macodi FROM redmanua WHERE macodi = 'MB17'"));
		// Deleting the manual also removes its stored file.
		assertFalse(new File("target/red/subida/MB17.txt").exists());
	}

	/**
	 * The NIF, user B18USU, address and contact data are fixed; wPefcon is sent as X, which the
	 * test then finds stored.
	 */
	static String[] persona(String accion, String peiden, String nombre, String desde, String hasta, String uorg) {
		return new String[] { "wAccion", accion, "buscar", "", "wBuscarCod", "", "wBuscarDen", "", "wBuscarUor", "",
				"wBuscarCoe", "", "wPermiteAlta", "", "wPeiden", peiden, "wPecnif", "18181818Q", "wPenomb", nombre,
				"wPeusua", "B18USU", "wPefcon", "X", "wPeprov", "MADRID", "wPepobl", "MADRID", "wPedire", "CALLE MAYOR 2",
				"wPecodp", "28013", "wPetele", "911111111", "wPetsms", "", "wPetfax", "", "wPecoel", "b18@localhost",
				"wPeddeu", "", "wPefavi", "", "wPeobse", "", "wPefdes", desde, "wPefhas", hasta, "wPevers", "1", "wPeuorg", uorg };
	}

	/**
	 * A person with a connection account is added, refused on repeated or invalid data, modified,
	 * then deleted along with its rednpeac row.
	 */
	@Test
	public void personaConCuentaDeConexion() throws Exception {
		String sv = Web.login();
		String s = "PersonaABMServlet";
		assertTrue(pagina(sv, "persona_Sfl.jsp").contains("persona_Abm.jsp?sv=" + sv + "&amp;accion=A"));
		String alta = envia(sv, s, persona("A", "", "B18 LOPEZ SANZ, ANA", "01/01/2020", "", "0101"));
		ok(alta);
		// la ventana de la contraseña se abre por el marco oculto, con marcosMain y personaContra_Abm.jsp
		assertTrue(alta, alta.contains("top.frames.frameOculto.oVentanaContra=window.open('/red/infra/marcosMain.jsp")
				&& alta.contains("personaContra_Abm.jsp?sv=" + sv + "&peusua=B18USU&contra=B18USU"));
		// The new person's id is found through the fixed user name, since the add left wPeiden
		// empty.
		String peiden = uno("SELECT peiden FROM rednpers WHERE peusua = 'B18USU'");
		assertEquals("X", uno("SELECT pefcon FROM rednpers WHERE peiden = ?", peiden));
		// The add must create exactly one rednpeac row for the person.
		assertEquals(1, cuenta("SELECT COUNT(*) FROM rednpeac WHERE paiden = ?", peiden));
		bd("B18USU", "B18USU").close(); // la cuenta de la base de datos existe
		String contra = pagina(sv, "personaContra_Abm.jsp?peusua=B18USU&contra=B18USU&modo=");
		assertTrue(contra, contra.contains("<b>B18USU</b>"));
		// NIF y usuario repetidos, unidad inexistente y fechas al revés
		String rep = envia(sv, s, persona("A", "", "OTRA", "01/01/2020", "01/01/2019", "B18X"));
		error(rep, "m000040");
		error(rep, "m000065");
		error(rep, "m000090");
		String mod = pagina(sv, "persona_Abm.jsp?accion=M&peiden=" + peiden + "&modo=");
		assertTrue(mod, mod.contains("value=\"B18 LOPEZ SANZ, ANA\""));
		ok(envia(sv, s, persona("M", peiden, "B18 LOPEZ SANZ, ANA MARIA", "01/01/2020", "", "0102")));
		assertEquals("0102", uno("SELECT peuorg FROM rednpers WHERE peiden = ?", peiden));
		// The deletion must remove both the person row and its rednpeac row.
		ok(envia(sv, s, persona("B", peiden, "B18 LOPEZ SANZ, ANA MARIA", "01/01/2020", "", "0102")));
		assertEquals(0, cuenta("SELECT COUNT(*) FROM rednpers WHERE peiden = ?", peiden));
		assertEquals(0, cuenta("SELECT COUNT(*) FROM rednpeac WHERE paiden = ?", peiden));
	}

	/**
	 * Callers overwrite entries by index (3 is the wUgusua value, 11 the wUsuorg value), so the
	 * order of entries must stay as it is.
	 */
	static String[] preferencias(String libro, String usmail, String duod) {
		return new String[] { "wAccion", "M", "wUgusua", "CONSULTA", "wUggrus", "ADM", "wUsnous", "CONSULTA DEL REGISTRO",
				"wUsmail", usmail, "wUsuorg", "0101", "wUgtire", "E", "wUgsure", "E", "wUglibd", libro, "wUgouod", "0101",
				"wUgduod", duod, "wUgdocd", "0101", "wUgfodd", "", "wUgtrad", "1", "wUgprod", "", "wUgpaid", "", "wUgpobd", "",
				"wUgfise", "", "wUgnise", "", "wUgfale", "", "wUgfilt", "", "wUgmdua", "", "wUgmnot", "", "wUgmasu", "" };
	}

	@Test
	public void preferenciasPropias() throws Exception {
		// Logs in as user CONSULTA, whose own preferences are changed and then restored.
		String sv = Web.login("CONSULTA", "Consulta1");
		String s = "PreferenciaABMServlet";
		String pag = pagina(sv, "preferencia_Abm.jsp");
		assertTrue(pag, pag.contains("name=\"wUgusua\" value=\"CONSULTA\"") && pag.contains("name=\"wUglibd\" value=\"GEN\""));
		// The current mail and default unit are saved so the last post can put them back.
		String mail = uno("SELECT usmail FROM redusuar WHERE ususua = 'CONSULTA'");
		String duod = uno("SELECT ugduod FROM redusgru WHERE ugusua = 'CONSULTA' AND uggrus = 'ADM'");
		// B19X is not an existing book, so the post must answer with m000065.
		error(envia(sv, s, preferencias("B19X", "b19@localhost", "0103")), "m000065");
		String r = envia(sv, s, preferencias("GEN", "b19@localhost", "0103"));
		ok(r);
		assertEquals("b19@localhost", uno("SELECT usmail FROM redusuar WHERE ususua = 'CONSULTA'"));
		assertEquals("0103", uno("SELECT ugduod FROM redusgru WHERE ugusua = 'CONSULTA' AND uggrus = 'ADM'"));
		assertTrue(pagina(sv, "preferencia_Abm.jsp").contains("name=\"wUgduod\" value=\"0103\""));
		// son las del usuario de la sesion aunque el formulario, de solo lectura, lleve otro
		String gestor = uno("SELECT usnous || usmail FROM redusuar WHERE ususua = 'GESTOR'");
		String[] otro = preferencias("GEN", "b19b@localhost", "0103");
		// Even with wUgusua set to GESTOR, the asserts below show GESTOR's row unchanged and the
		// new mail stored for CONSULTA.
		otro[3] = "GESTOR"; // wUgusua
		ok(envia(sv, s, otro));
		assertEquals(gestor, uno("SELECT usnous || usmail FROM redusuar WHERE ususua = 'GESTOR'"));
		assertEquals("b19b@localhost", uno("SELECT usmail FROM redusuar WHERE ususua = 'CONSULTA'"));
		// This post puts back the mail and unit read at the start.
		ok(envia(sv, s, preferencias("GEN", mail, duod))); // se dejan como estaban
	}

	@Test
	public void preferenciasRechazadasNoQuedanEnLaSesion() throws Exception {
		// After a rejected preference change, the default book seen by the listings must still be
		// the stored one.
		String sv = Web.login("CONSULTA", "Consulta1");
		String libro = uno("SELECT uglibd FROM redusgru WHERE ugusua = 'CONSULTA' AND uggrus = 'ADM'");
		String mail = uno("SELECT usmail FROM redusuar WHERE ususua = 'CONSULTA'");
		String duod = uno("SELECT ugduod FROM redusgru WHERE ugusua = 'CONSULTA' AND uggrus = 'ADM'");
		// Book AUX is requested so that a wrongly kept value would differ from the stored book.
		String[] p = preferencias("AUX", mail, duod);
		p[11] = "B19X"; // wUsuorg: el libro vale, la unidad del usuario no
		error(envia(sv, "PreferenciaABMServlet", p), "m000065");
		// el libro por defecto de los listados sigue siendo el guardado
		String lan = Web.get("/red/listados/registroLibro_Lan.jsp?sv=" + sv).text();
		assertTrue(lan, lan.contains("name=\"wRelibr\" id=\"wRelibr\" size=\"6\" value=\"" + libro + "\""));
	}

	@Test
	public void procedimientos() throws Exception {
		String sv = Web.login();
		String s = "ProcedimientoABMServlet";
		assertTrue(pagina(sv, "procedimiento_Sfl.jsp").contains("procedimiento_Abm.jsp?sv=" + sv + "&amp;accion=A"));
		ok(envia(sv, s, "wAccion", "A", "wPsproc", "P20A", "wPsnops", "B20 LICENCIA DE ACTIVIDAD", "wPsorda", "200", "wPsuorg", "0102", "wPsmeto", ""));
		ok(envia(sv, s, "wAccion", "A", "wPsproc", "P20B", "wPsnops", "B20 SUBVENCIONES", "wPsorda", "210", "wPsuorg", "0103", "wPsmeto", ""));
		error(envia(sv, s, "wAccion", "A", "wPsproc", "P20C", "wPsnops", "X", "wPsorda", "220", "wPsuorg", "B20X", "wPsmeto", ""), "m000065");
		ok(envia(sv, s, "wAccion", "M", "wPsproc", "P20A", "wPsnops", "B20 LICENCIA DE APERTURA", "wPsorda", "205", "wPsuorg", "0101", "wPsmeto", ""));
		assertEquals("B20 LICENCIA DE APERTURA", uno("SELECT psnops FROM redproce WHERE psproc = 'P20A'"));
		ok(envia(sv, s, "wAccion", "B", "wPsproc", "P20B", "wPsnops", "", "wPsorda", "", "wPsuorg", "", "wPsmeto", ""));
		assertEquals(0, cuenta("SELECT COUNT(*) FROM redproce WHERE psproc = 'P20B'"));
		// un procedimiento con tareas no se borra
		ok(envia(sv, "TareaABMServlet", "wAccion", "A", "wPtproc", "P20A", "wPttare", "T1", "wPtnops", "B20", "wPtorda", "10", "wPtuorg", "", "wPtdesc", ""));
		error(envia(sv, s, "wAccion", "B", "wPsproc", "P20A", "wPsnops", "", "wPsorda", "", "wPsuorg", "", "wPsmeto", ""), "m000075");
	}

	@Test
	public void tiposDeTransporte() throws Exception {
		String sv = Web.login();
		String s = "SoporteABMServlet";
		assertTrue(pagina(sv, "soporte_Sfl.jsp").contains("soporte_Abm.jsp?sv=" + sv + "&amp;accion=A"));
		ok(envia(sv, s, "wAccion", "A", "wTrtran", "S21A", "wTrnotr", "B21 MENSAJERIA", "wTrorda", "210"));
		ok(envia(sv, s, "wAccion", "A", "wTrtran", "S21B", "wTrnotr", "B21 BUROFAX", "wTrorda", "220"));
		// Repeating code S21A must answer with m000041.
		error(envia(sv, s, "wAccion", "A", "wTrtran", "S21A", "wTrnotr", "OTRO", "wTrorda", "230"), "m000041");
		ok(envia(sv, s, "wAccion", "M", "wTrtran", "S21A", "wTrnotr", "B21 MENSAJERIA URGENTE", "wTrorda", "215"));
		assertEquals("B21 MENSAJERIA URGENTE", uno("SELECT trnotr FROM redtitra WHERE trtran = 'S21A'"));
		ok(envia(sv, s, "wAccion", "B", "wTrtran", "S21B", "wTrnotr", "", "wTrorda", ""));
		assertEquals(0, cuenta("SELECT COUNT(*) FROM redtitra WHERE trtran = 'S21B'"));
		// el tipo de transporte de un usuario y de anotaciones no se borra
		error(envia(sv, s, "wAccion", "B", "wTrtran", "1", "wTrnotr", "", "wTrorda", ""), "m000080");
	}

	/**
	 * wTdfdapAnt carries the previous DAP value beside the new one in wTdfdap; the order field is
	 * fixed at 220.
	 */
	static String[] tipo(String accion, String tddocu, String nombre, String dap, String dapAnt, String desde, String hasta) {
		return new String[] { "wAccion", accion, "wTddocu", tddocu, "wTdnotd", nombre, "wTdambi", "", "wTdorda", "220",
				"wTdfdap", dap, "wTdfdapAnt", dapAnt, "wTdtvig", "", "wTddiru", "", "wTddexe", "", "wTdpexe", "",
				"wTdfdes", desde, "wTdfhas", hasta };
	}

	@Test
	public void tiposDeDocumentoEnArbol() throws Exception {
		String sv = Web.login();
		String s = "TDocumentoABMServlet";
		assertTrue(pagina(sv, "tDocumento_Sfl.jsp").contains("tDocumento_Abm.jsp?sv=" + sv + "&amp;accion=A"));
		ok(envia(sv, s, tipo("A", "22", "B22 CERTIFICADOS", "1", "0", "01/01/2020", "")));
		ok(envia(sv, s, tipo("A", "2201", "B22 EMPADRONAMIENTO", "1", "0", "01/01/2020", "")));
		// bajo una raíz DAP el hijo ha de ser DAP; sin raíz no hay hijo; fechas al revés
		error(envia(sv, s, tipo("A", "2202", "X", "0", "0", "01/01/2020", "")), "m000095");
		// No root 29 exists, so child 2901 must answer with m000065.
		error(envia(sv, s, tipo("A", "2901", "X", "0", "0", "01/01/2020", "")), "m000065");
		error(envia(sv, s, tipo("A", "2203", "X", "1", "0", "01/01/2020", "01/01/2019")), "m000090");
		// la raíz deja de ser DAP y con ella sus hijos
		String mod = pagina(sv, "tDocumento_Abm.jsp?accion=M&tddocu=22&modo=");
		assertTrue(mod, mod.contains("name=\"wTdfdapAnt\" value=\"1\""));
		// Root 22 goes from DAP 1 (wTdfdapAnt) to 0, and the assert shows child 2201 following it
		// to 0.
		ok(envia(sv, s, tipo("M", "22", "B22 CERTIFICADOS Y VOLANTES", "0", "1", "01/01/2020", "")));
		assertEquals("0", uno("SELECT tdfdap FROM redtidoc WHERE tddocu = '2201'"));
		// la baja de la raíz se lleva el subárbol
		ok(envia(sv, s, tipo("B", "22", "", "0", "0", "", "")));
		assertEquals(0, cuenta("SELECT COUNT(*) FROM redtidoc WHERE tddocu LIKE '22%'"));
	}

	@Test
	public void tareasDelProcedimiento() throws Exception {
		// Tasks of procedure P23 are added, refused for an unknown procedure or unit, modified and
		// deleted, and the task listing is checked.
		String sv = Web.login();
		String s = "TareaABMServlet";
		ok(envia(sv, "ProcedimientoABMServlet", "wAccion", "A", "wPsproc", "P23", "wPsnops", "B23 PROCEDIMIENTO", "wPsorda", "230", "wPsuorg", "0101", "wPsmeto", ""));
		assertTrue(pagina(sv, "procedimiento_Sfl.jsp").contains("tarea_Sfl.jsp?sv=" + sv + "&amp;ptproc=P23"));
		String alta = pagina(sv, "tarea_Abm.jsp?accion=A&ptproc=P23&modo=");
		// The add form comes pre-filled with the procedure code and order 10.
		assertTrue(alta, alta.contains("name=\"wPtproc\" value=\"P23\"") && alta.contains("name=\"wPtorda\" value=\"10\""));
		String r = envia(sv, s, "wAccion", "A", "wPtproc", "P23", "wPttare", "T1", "wPtnops", "B23 SOLICITUD", "wPtorda", "10", "wPtuorg", "0102", "wPtdesc", "Entrada");
		// After an add, the answer leads back to a fresh add form for the same procedure.
		assertTrue(r, r.contains("tarea_Abm.jsp?sv=" + sv + "&accion=A&ptproc=P23&modo="));
		ok(envia(sv, s, "wAccion", "A", "wPtproc", "P23", "wPttare", "T2", "wPtnops", "B23 INSPECCION", "wPtorda", "20", "wPtuorg", "", "wPtdesc", ""));
		// B23X is not an existing procedure, so the post must answer with m000056.
		error(envia(sv, s, "wAccion", "A", "wPtproc", "B23X", "wPttare", "T1", "wPtnops", "X", "wPtorda", "10", "wPtuorg", "", "wPtdesc", ""), "m000056");
		error(envia(sv, s, "wAccion", "A", "wPtproc", "P23", "wPttare", "T3", "wPtnops", "X", "wPtorda", "30", "wPtuorg", "B23X", "wPtdesc", ""), "m000065");
		ok(envia(sv, s, "wAccion", "M", "wPtproc", "P23", "wPttare", "T2", "wPtnops", "B23 INSPECCION OCULAR", "wPtorda", "20", "wPtuorg", "0103", "wPtdesc", ""));
		assertEquals("0103", uno("SELECT ptuorg FROM redprota WHERE ptproc = 'P23' AND pttare = 'T2'"));
		// After T1 is deleted, the listing must show only the modified T2.
		ok(envia(sv, s, "wAccion", "B", "wPtproc", "P23", "wPttare", "T1", "wPtnops", "", "wPtorda", "", "wPtuorg", "", "wPtdesc", ""));
		String lis = pagina(sv, "tarea_Sfl.jsp?ptproc=P23");
		assertTrue(lis, lis.contains("B23 INSPECCION OCULAR") && !lis.contains("B23 SOLICITUD"));
	}
}
