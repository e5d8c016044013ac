/*
 * End-to-end tests that drive the maintenance and information servlets and pages over HTTP and
 * then check the outcome in the database, in PDF reports or in the returned HTML. Each test first
 * gets a session value with Web.login() and appends it as sv to every request. Requests go out as
 * flat name/value arrays, built by the helpers tercero, unidad, usuario and miembro or read back
 * from a page with campos and pares. Expected messages are rebuilt from the Literales bundle
 * through lit, so assertions follow the wording of the bundle rather than fixed text.
 */
package red.mantenimiento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static red.Web.ejecuta;
import static red.Web.uno;

import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import red.Web;

/**
 * Terceros (alta, union, duplicados, verificacion de identidad), unidades organicas (filtro, PDF,
 * codigo del directorio), usuarios y sus PDF, pertenencia a grupos y su auditoria, contactos y datos de
 * contacto de las unidades, y los buscadores de provincia, municipio y codigo postal con el enlace al mapa.
 * Claves propias: NIF 13572468F, 97531864L, 24681357B, 86420975Q, 11223344B; unidades 0181-0184; usuarios U26*, U27*.
 */
public class MantenimientoTercerosUnidadesYUsuariosTest {

	/**
	 * Message bundle used by lit and by the error-message assertions; each lookup throws if a key
	 * is missing, so a renamed key fails the test at once.
	 */
	private static final ResourceBundle LIT = ResourceBundle.getBundle("Literales");
	/**
	 * Path prefixes for the maintenance and information areas; every request path is built by
	 * appending a page or servlet name to one of them.
	 */
	private static final String M = "/red/mantenimiento/";
	private static final String I = "/red/informacion/";
	/** Lo que escriben los servlets al terminar bien una modificacion o baja (cierra la ventana). */
	private static final String CIERRA = "<script> top.close();</script>";

	// ------------------------------------------------------------------ ayudas

	private static String lit(String clave, Object... args) {
		// MessageFormat fills {0}, {1}… in the bundle text, so lit("m000065", x, "09") reproduces
		// the servlet's message exactly when the servlet formats the same key with the same
		// arguments.
		return MessageFormat.format(LIT.getString(clave), args);
	}

	/** POST al servlet con la sesion y las acciones de control de las fichas (wAccionAnt vacio, nAvisos 0). */
	private static String abm(String ruta, String sv, String accion, String... pares) throws Exception {
		// Six leading slots hold the three fixed control pairs, and the caller's pairs follow;
		// with tercero's 34 entries the array holds 40.
		String[] todo = new String[pares.length + 6];
		todo[0] = "wAccion";
		todo[1] = accion;
		todo[2] = "wAccionAnt";
		todo[3] = "";
		todo[4] = "nAvisos";
		todo[5] = "0";
		// The caller's pairs come after the control fields, so a caller that also sends wAccion
		// adds a second value instead of replacing the first.
		System.arraycopy(pares, 0, todo, 6, pares.length);
		// Only the response text is returned; callers check it for a redirect fragment such as
		// accion=A, for CIERRA, or for an error message.
		return Web.post(ruta + "?sv=" + sv, todo).text();
	}

	private static String pdf(String ruta) throws Exception {
		// Fails early with the content type and body in the message when the servlet answers with
		// an HTML error instead of a PDF.
		Web.Resp r = Web.get(ruta);
		assertTrue(r.type + " " + r.text(), r.type != null && r.type.startsWith("application/pdf"));
		PdfReader lector = new PdfReader(r.bytes);
		StringBuilder sb = new StringBuilder();
		PdfTextExtractor ext = new PdfTextExtractor(lector);
		// PdfReader numbers pages from 1, so the loop runs 1..getNumberOfPages() inclusive; each
		// page's text ends with a newline.
		for (int i = 1; i <= lector.getNumberOfPages(); i++) {
			sb.append(ext.getTextFromPage(i)).append('\n');
		}
		return sb.toString();
	}

	/** Campos del primer formulario de una pagina, como los enviaria el navegador. */
	private static Map<String, String> campos(String html) {
		// LinkedHashMap keeps the order of the page, so pares sends the fields back in the same
		// order the browser would.
		Map<String, String> m = new LinkedHashMap<String, String>();
		// Scans every <input> in the whole HTML; if two inputs share a name, the later one
		// overwrites the earlier.
		Matcher in = Pattern.compile("<input([^>]*)>").matcher(html);
		while (in.find()) {
			String a = in.group(1);
			String n = atributo(a, "name");
			String t = atributo(a, "type");
			// Skips nameless inputs, buttons and submits, and checkboxes without "checked", which
			// a browser would not send either; a missing type counts as a plain field.
			if (n == null || "button".equals(t) || "submit".equals(t) || ("checkbox".equals(t) && !a.contains("checked"))) {
				continue;
			}
			// An input with no value attribute is stored as "" through desHtml.
			m.put(n, desHtml(atributo(a, "value")));
		}
		// (?s) lets .*? span lines, so a multi-line textarea body is captured up to the first
		// closing tag.
		Matcher ta = Pattern.compile("(?s)<textarea[^>]*name=\"([^\"]*)\"[^>]*>(.*?)</textarea>").matcher(html);
		while (ta.find()) {
			m.put(ta.group(1), desHtml(ta.group(2)));
		}
		return m;
	}

	private static String atributo(String etiqueta, String nombre) {
		// The \b keeps "name" from matching inside a longer attribute name that ends in "name";
		// only double-quoted values are recognised, and null is returned when there is none.
		Matcher m = Pattern.compile("\\b" + nombre + "=\"([^\"]*)\"").matcher(etiqueta);
		return m.find() ? m.group(1) : null;
	}

	private static String desHtml(String s) {
		// &amp; is replaced last, so "&amp;lt;" becomes "&lt;" rather than "<".
		return s == null ? "" : s.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}

	private static String[] pares(Map<String, String> m) {
		// Flattens the map to name, value, name, value…, the layout Web.post receives everywhere
		// else in these tests.
		List<String> l = new ArrayList<String>();
		for (Map.Entry<String, String> e : m.entrySet()) {
			l.add(e.getKey());
			l.add(e.getValue());
		}
		return l.toArray(new String[l.size()]);
	}

	private static String[] tercero(String nombre, String nif, String dire) {
		// Empty wTocoto and wToidpd make the request an insert keyed only by the NIF; the wBuscar*
		// fields are sent empty.
		return new String[] {"wTocoto", "", "wToidpd", "", "wNtnoto", nombre, "wTondni", nif, "wPdpais", "ESPAÑA",
				"wPdpobl", "MADRID", "wPddire", dire, "wTocodp", "28001", "wBuscarCod", "", "wBuscarDen", "",
				"wBuscarDni", "", "wBuscarPai", "", "wBuscarPob", "", "wBuscarDir", "", "wBuscarCop", "",
				"wBuscarTve", "", "wPermiteAlta", ""};
	}

	private static String[] unidad(String cod, String nombre, String desde, String hasta) {
		// Index 21 holds the address value after "wPddire"; tests overwrite it to change the
		// address.
		return new String[] {"wEoidpd", "", "wEovers", "1", "wEouorg", cod, "wEonoeo", nombre, "wEonoea", "",
				"wEouord", "01", "wEoobde", desde, "wEoobso", hasta, "wPdpais", "ESPAÑA", "wPdpobl", "MADRID",
				"wPddire", "PLAZA MAYOR 1", "wEocodp", "28012", "wEotele", "", "wEonfax", "", "wEocoin", "",
				"wEocoex", "", "wEohora", "", "wEoobse", "", "wEoreco", ""};
	}

	private static String[] usuario(String usu, String nombre, String uorg, String opc) {
		// Index 3 is the password and index 15 the wUssupr value; tests change these two slots for
		// password changes and deletions.
		return new String[] {"wUsusua", usu, "wUscont", "Clave123", "wUscontIni", "", "wUsnous", nombre, "wUsmail",
				"", "wUsuorg", uorg, "opc", opc, "wUssupr", ""};
	}

	private static String[] miembro(String usu, String grupo, String libro) {
		// "clave" G and the fixed unit codes 0101/0102 are the same for every membership; only
		// user, group and wUglibd vary.
		return new String[] {"clave", "G", "wUgusua", usu, "wUggrus", grupo, "wUgtire", "E", "wUgsure", "E",
				"wUglibd", libro, "wUgouod", "0101", "wUgduod", "0102", "wUgdocd", "0101", "wUgfodd", "", "wUgtrad",
				"1", "wUgprod", "", "wUgpaid", "", "wUgpobd", "", "wUgfise", "", "wUgnise", "", "wUgfale", "",
				"wUgfilt", "", "wUgmdua", "", "wUgmnot", "", "wUgmasu", ""};
	}

	// ------------------------------------------------------------------ terceros

	@Test
	public void tercerosAltaModificacionDuplicadosEnPdfYUnion() throws Exception {
		// Session value that every request in the test carries as sv.
		String sv = Web.login();
		String lista = Web.get(M + "tercero_Sfl.jsp?sv=" + sv).text();
		// The list page must link to both the duplicates report and the union page.
		assertTrue(lista, lista.contains("TerceroDepuLisServlet") && lista.contains("tercero_Uni.jsp"));
		// Dos terceros con nombres que se escriben casi igual: candidatos a union
		assertTrue(abm(M + "TerceroABMServlet", sv, "A", tercero("LOPEZ SANZ, PEDRO B24", "13572468F", "CALLE MAYOR 1")).contains("accion=A"));
		assertTrue(abm(M + "TerceroABMServlet", sv, "A", tercero("LOPES SANS, PEDRO B24", "97531864L", "CALLE MAYOR 1")).contains("accion=A"));
		// queda is the record kept by the union and sobra the one merged into it.
		String queda = uno("SELECT tocoto FROM redterce WHERE tondni = '13572468F'");
		String sobra = uno("SELECT tocoto FROM redterce WHERE tondni = '97531864L'");
		assertNotNull(queda);
		assertNotNull(sobra);
		// Un NIF repetido se rechaza
		String rep = abm(M + "TerceroABMServlet", sv, "A", tercero("OTRO B24", "13572468F", "CALLE MAYOR 2"));
		// The rejection must name the repeated NIF and carry the error class.
		assertTrue(rep, rep.contains("13572468F") && rep.contains("class=\"error\""));
		// Modificacion: la ficha leida y enviada con otro telefono
		Map<String, String> f = campos(Web.get(M + "tercero_Abm.jsp?sv=" + sv + "&accion=M&tocoto=" + queda).text());
		assertEquals("LOPEZ SANZ, PEDRO B24", f.get("wNtnoto"));
		f.put("wTotele", "915551234");
		f.put("wAccion", "M");
		assertTrue(Web.post(M + "TerceroABMServlet?sv=" + sv, pares(f)).text().contains("top.close();"));
		assertEquals("915551234", uno("SELECT totele FROM redterce WHERE tocoto = ?", queda));
		// Informe de posibles duplicados
		String txt = pdf(M + "TerceroDepuLisServlet?sv=" + sv + "&formato=V");
		assertTrue(txt, txt.contains("LOPEZ SANZ, PEDRO B24") && txt.contains("LOPES SANS, PEDRO B24"));
		// El segundo es miembro de la lista publica 10
		String e = "ListaDistribucionElementoABMServlet";
		Mant.ok(Mant.envia(sv, e, "wAccion", "A", "wLenume", "10", "wLeorda", "924", "wLetipo", "T", "wLeiden", "",
				"wTondni", "97531864L", "wNtnoto", "LOPES SANS, PEDRO B24", "wLeacti", ""));
		// Union: se borra el segundo, y todo lo que le nombraba pasa al primero
		String uni = abm(M + "TerceroUniServlet", sv, "U", "wTocoto", queda, "wTocoto2", sobra);
		assertTrue(uni, uni.contains(CIERRA));
		assertEquals(null, uno("SELECT tocoto FROM redterce WHERE tocoto = ?", sobra));
		assertEquals(queda, uno("SELECT tocoto FROM redterce WHERE tocoto = ?", queda));
		// After the union, list 10 entry 924, which was added for the second person, points to the
		// kept code.
		assertEquals(queda, uno("SELECT leiden FROM redlidie WHERE lenume = 10 AND leorda = 924"));
		// No rows of redterac remain under the removed code.
		assertEquals("0", uno("SELECT count(*) FROM redterac WHERE tccoto = ?", sobra));
		// Un tercero dado de baja (su fecha de baja ya paso) no se acepta como miembro de una lista
		String alta = abm(M + "TerceroABMServlet", sv, "A", tercero("PEREZ BAJA, ANA B24", "11223344B", "CALLE MAYOR 3"));
		assertTrue(alta, alta.contains("accion=A"));
		Map<String, String> b = campos(Web.get(M + "tercero_Abm.jsp?sv=" + sv + "&accion=M&tocoto="
				+ uno("SELECT tocoto FROM redterce WHERE tondni = '11223344B'")).text());
		// Yesterday's date is taken from the database clock, so the end date is already past
		// whatever the client clock says.
		b.put("wToobso", uno("SELECT to_char(SYSDATE - 1, 'DD/MM/YYYY') FROM dual"));
		b.put("wAccion", "M");
		String baja = Web.post(M + "TerceroABMServlet?sv=" + sv, pares(b)).text();
		assertTrue(baja, baja.contains("top.close();"));
		// Adding this person to list 10 as entry 925 is expected to fail with m000170.
		Mant.error(Mant.envia(sv, e, "wAccion", "A", "wLenume", "10", "wLeorda", "925", "wLetipo", "T", "wLeiden", "",
				"wTondni", "11223344B", "wNtnoto", "PEREZ BAJA, ANA B24", "wLeacti", ""), "m000170");
	}

	@Test
	public void verificacionDeIdentidadSvdiYTerceroVerificadoNoSeUne() throws Exception {
		String sv = Web.login();
		assertTrue(abm(M + "TerceroABMServlet", sv, "A", tercero("SANCHEZ MORA, E", "24681357B", "CALLE REAL 7")).contains("accion=A"));
		String cod = uno("SELECT tocoto FROM redterce WHERE tondni = '24681357B'");
		String url = M + "tercero_Abm.jsp?sv=" + sv + "&accion=M&tocoto=" + cod;
		Map<String, String> f = campos(Web.get(url).text());
		// The edit form must offer the verificar field before it can be set to S.
		assertTrue(f.containsKey("verificar"));
		f.put("verificar", "S");
		f.put("wAccion", "M");
		// Un documento que el servicio no conoce: m000415 con la causa
		Map<String, String> mal = new LinkedHashMap<String, String>(f);
		mal.put("wTondni", "86420975Q");
		String err = Web.post(M + "tercero_Abm.jsp?sv=" + sv, pares(mal)).text();
		// The page escapes the apostrophe in the message as &#39;, so the expected text is escaped
		// the same way.
		assertTrue(err, err.contains(lit("m000415", "No constan datos del documento 86420975Q").replace("'", "&#39;")));
		// El servicio confirma la identidad: nombre y datos verificados en la ficha
		String ok = Web.post(M + "tercero_Abm.jsp?sv=" + sv, pares(f)).text();
		// The fields re-read from the answer must hold the name, flag, birth date and user that
		// the verification returned.
		Map<String, String> v = campos(ok);
		assertEquals(ok, "SÁNCHEZ MORA, ELENA", v.get("wNtnoto"));
		assertEquals("Y", v.get("wToftve"));
		assertEquals("04/07/1985", v.get("wTofnac"));
		assertEquals("GESTOR", v.get("wTousuv"));
		// Se guarda con Modificar
		v.remove("verificar");
		assertTrue(Web.post(M + "TerceroABMServlet?sv=" + sv, pares(v)).text().contains("top.close();"));
		assertEquals("SÁNCHEZ MORA, ELENA", uno("SELECT tonoto FROM redterce WHERE tocoto = ?", cod));
		assertEquals("Y", uno("SELECT toftve FROM redterce WHERE tocoto = ?", cod));
		assertEquals("TOLEDO", uno("SELECT tonpai FROM redterce WHERE tocoto = ?", cod));
		// Un tercero verificado no puede ser el que se borra al unir
		String uni = abm(M + "TerceroUniServlet", sv, "U", "wTocoto", "1", "wTocoto2", cod);
		assertTrue(uni, uni.contains("SÁNCHEZ MORA, ELENA") && uni.contains("class=\"error\""));
		assertEquals(cod, uno("SELECT tocoto FROM redterce WHERE tocoto = ?", cod));
	}

	// ------------------------------------------------------------------ unidades organicas

	@Test
	public void unidadesAltaModificacionBajaFiltroYPdf() throws Exception {
		String sv = Web.login();
		// The redirect after insert carries the version, eovers=1.
		assertTrue(abm(M + "UOrganicaABMServlet", sv, "A", unidad("0181", "PERSONAL B25", "01/01/2020", "")).contains("accion=A&eovers=1"));
		assertTrue(abm(M + "UOrganicaABMServlet", sv, "A", unidad("0182", "ARCHIVO B25", "01/01/2020", "")).contains("accion=A"));
		String[] mod = unidad("0181", "PERSONAL Y RRHH B25", "01/01/2020", "");
		// Slot 21 is the address value, so the modification changes the name and the address
		// together.
		mod[21] = "CALLE NUEVA 5";
		assertTrue(abm(M + "UOrganicaABMServlet", sv, "M", mod).contains(CIERRA));
		assertEquals("PERSONAL Y RRHH B25", uno("SELECT eonoeo FROM redeorga WHERE eovers = '1' AND eouorg = '0181'"));
		// The address is checked through redlispd_v2, not redeorga.
		assertEquals("CALLE NUEVA 5", uno("SELECT pddire FROM redlispd_v2 WHERE eovers = '1' AND eouorg = '0181'"));
		assertTrue(abm(M + "UOrganicaABMServlet", sv, "B", unidad("0182", "ARCHIVO B25", "01/01/2020", "")).contains(CIERRA));
		assertEquals(null, uno("SELECT eouorg FROM redeorga WHERE eovers = '1' AND eouorg = '0182'"));
		// La unidad de nivel superior (los dos primeros caracteres) debe existir
		String err = abm(M + "UOrganicaABMServlet", sv, "A", unidad("0981", "SIN PADRE", "01/01/2020", ""));
		// Code 0981 has the prefix 09, and the message must name it as the missing unit.
		assertTrue(err, err.contains(lit("m000065", LIT.getString("e010104"), "09")));
		// Filtro: recarga la lista del marco frameCuerpo con el filtro; una version inexistente se rechaza
		String[] fil = {"wPaginaAnt", M + "uOrganica_Sfl.jsp", "wPaginaRD", "/mantenimiento/uOrganica_Fil.jsp", "modo", "",
				"altoMarcoSfl", "", "nAvisos", "0", "wEouorg", "", "wEonoeo", "B25", "wPddire", "", "wPdpais", "", "wPdpobl", "",
				"wSituar", "", "wOrdena", "1", "wCrite", "1", "wSoloCabe", "", "wSoloActi", "S", "wSoloNoGENES", "",
				"wSelec1", "", "wSelec2", "", "wSelec3", "", "wEovers", "1"};
		String js = Web.post(M + "UOrganicaFilServlet?sv=" + sv, fil).text();
		// Web.sesiones() must be back to 0 once the filter has answered.
		assertEquals("el filtro cierra su conexion", 0, Web.sesiones());
		assertTrue(js, js.contains("frames['frameCuerpo'].location.href") && js.contains("filtroN=B25"));
		// The last slot is the wEovers value; version 7 must be refused with m000065 naming it.
		fil[fil.length - 1] = "7";
		assertTrue(Web.post(M + "UOrganicaFilServlet?sv=" + sv, fil).text().contains(lit("m000065", LIT.getString("l000200"), "7")));
		String filtrada = Web.get(M + "uOrganica_Sfl.jsp?sv=" + sv + "&eovers=1&filtroN=B25&soloActi=S").text();
		// With filtroN=B25 only units whose name matches appear, so HACIENDA is absent.
		assertTrue(filtrada, filtrada.contains("PERSONAL Y RRHH B25") && !filtrada.contains("HACIENDA"));
		// PDF de las unidades vigentes hoy
		String txt = pdf(M + "UOrganicaLisServlet?sv=" + sv + "&ordena=1&crite=1&situar=&filtroN=&filtroD=&filtroC=&eovers=1"
				+ "&soloCabe=&soloActi=S&selec1=&selec2=&selec3=&pdpais=&pdpobl=&formato=V");
		// Empty name filters list every current unit, so both the new unit and HACIENDA appear.
		assertTrue(txt, txt.contains("PERSONAL Y RRHH B25") && txt.contains("HACIENDA"));
	}

	@Test
	public void codigoDelDirectorioGenes() throws Exception {
		String sv = Web.login();
		assertTrue(abm(M + "UOrganicaABMServlet", sv, "A", unidad("0183", "GENES B25", "01/01/2020", "")).contains("accion=A"));
		// La ficha ofrece las unidades del directorio; la de la semilla ya enlazada sale elegida
		String pag = Web.get(M + "uOrganicaGenes_Abm.jsp?sv=" + sv + "&eovers=1&eouorg=0101&modo=").text();
		// Unit 0101 is already linked to directory entry 1000003, so that option is marked
		// selected.
		assertTrue(pag, pag.contains("<option value=\"1000003\" selected>") && pag.contains("Negociado de Recaudaci"));
		String[] g = {"wEovers", "1", "wEouorg", "0183", "wEgidge", "1000008"};
		assertTrue(abm(M + "UOrganicaGenesABMServlet", sv, "A", g).contains(CIERRA));
		assertEquals("1000008", uno("SELECT egidge FROM redeorge WHERE egvers = '1' AND eguorg = '0183'"));
		// Un codigo ya enlazado a otra unidad se rechaza
		g[5] = "1000003";
		String err = abm(M + "UOrganicaGenesABMServlet", sv, "M", g);
		assertTrue(err, err.contains("class=\"error\"") && err.contains("GENES"));
		// Back to the stored code so the delete matches the saved link.
		g[5] = "1000008";
		assertTrue(abm(M + "UOrganicaGenesABMServlet", sv, "B", g).contains(CIERRA));
		assertEquals(null, uno("SELECT egidge FROM redeorge WHERE egvers = '1' AND eguorg = '0183'"));
	}

	// ------------------------------------------------------------------ usuarios

	@Test
	public void usuarioConCuentaDeBaseDeDatosYClave() throws Exception {
		String sv = Web.login();
		// With empty opc the insert is refused with m000065 naming the user.
		String sinPersona = abm(M + "UsuarioABMServlet", sv, "A", usuario("U26SINP", "SIN PERSONA", "0101", ""));
		assertTrue(sinPersona, sinPersona.contains(lit("m000065", LIT.getString("e0108"), "U26SINP")));
		assertTrue(abm(M + "UsuarioABMServlet", sv, "A", usuario("U26A", "USUARIO B26", "0101", "X")).contains("accion=A&opc=X"));
		assertEquals("USUARIO B26", uno("SELECT usnous FROM redusuar WHERE ususua = 'U26A'"));
		// Con un grupo, entra con su clave; cambiada la clave, con la nueva
		assertTrue(abm(M + "UsuarioGrupoABMServlet", sv, "A", miembro("U26A", "ADM", "GEN")).contains("accion=A"));
		// Web.login with the new user and password must succeed once the user belongs to a group.
		assertNotNull(Web.login("U26A", "Clave123"));
		String[] mod = usuario("U26A", "USUARIO B26 MOD", "0102", "");
		// Slot 3 is the password field.
		mod[3] = "Nueva456";
		assertTrue(abm(M + "UsuarioABMServlet", sv, "M", mod).contains(CIERRA));
		assertEquals("0102", uno("SELECT usuorg FROM redusuar WHERE ususua = 'U26A'"));
		assertNotNull(Web.login("U26A", "Nueva456"));
		// The old password must no longer log in.
		assertEquals(null, Web.login("U26A", "Clave123"));
		// Baja del usuario y de su cuenta: no mientras pertenezca a un grupo
		String[] baja = usuario("U26A", "USUARIO B26 MOD", "0102", "");
		// Slot 15 is wUssupr, set to X for the deletion.
		baja[15] = "X";
		String b = abm(M + "UsuarioABMServlet", sv, "B", baja);
		// Deletion is refused with m000080 while the user still belongs to a group.
		assertTrue(b, b.contains(lit("m000080", LIT.getString("e0104"), "U26A", LIT.getString("f0103"))));
		assertTrue(abm(M + "UsuarioGrupoABMServlet", sv, "B", miembro("U26A", "ADM", "GEN")).contains(CIERRA));
		b = abm(M + "UsuarioABMServlet", sv, "B", baja);
		assertTrue(b, b.contains(CIERRA));
		assertEquals(null, uno("SELECT ususua FROM redusuar WHERE ususua = 'U26A'"));
		// The database account must be gone too, not only the redusuar row.
		assertEquals(null, uno("SELECT user_name FROM information_schema.users WHERE user_name = 'U26A'"));
	}

	@Test
	public void pdfUsuariosConUnidadObsoletaEInexistente() throws Exception {
		String sv = Web.login();
		// Unidad vigente solo en 2019-2020 y un usuario en ella
		assertTrue(abm(M + "UOrganicaABMServlet", sv, "A", unidad("0184", "OFICINA ANTIGUA B26", "01/01/2019", "31/12/2020")).contains("accion=A"));
		assertTrue(abm(M + "UsuarioABMServlet", sv, "A", usuario("U26OBS", "USUARIO OBSOLETO B26", "0184", "X")).contains("accion=A"));
		String txt = pdf(M + "UsuUnidadesObsoletasLisServlet?sv=" + sv + "&formato=V");
		// The extracted text splits each date across two lines, so the assertion looks for the
		// year after a newline.
		assertTrue(txt, txt.contains("U26OBS") && txt.contains("OFICINA ANTIGUA B26") && txt.contains("01/01/20\n19")
				&& txt.contains("31/12/20\n20"));
		// El programa no deja dejar a un usuario sin unidad: ni el alta ni la baja de la unidad
		String alta = abm(M + "UsuarioABMServlet", sv, "A", usuario("U26INE", "USUARIO B26", "0999", "X"));
		// Inserting a user in unit 0999, which does not exist, is refused with m000065.
		assertTrue(alta, alta.contains(lit("m000065", LIT.getString("l000050"), "0999")));
		String bajaUnidad = abm(M + "UOrganicaABMServlet", sv, "B", unidad("0184", "OFICINA ANTIGUA B26", "01/01/2019", "31/12/2020"));
		// Deleting unit 0184 is refused with m000080 while U26OBS belongs to it.
		assertTrue(bajaUnidad, bajaUnidad.contains(lit("m000080", LIT.getString("e010104"), "0184", LIT.getString("f0104"))));
		// Un usuario que quedo en una unidad que ya no existe (p. ej. de una version anterior del arbol)
		ejecuta("INSERT INTO redusuar (ususua, usuorg, usnous, usmail) VALUES ('U26INE', '0999', 'USUARIO SIN UNIDAD B26', NULL)");
		txt = pdf(M + "UsuUnidadesInexistentesLisServlet?sv=" + sv + "&formato=V");
		// U26OBS is absent because its unit 0184 still exists, even though it is no longer
		// current.
		assertTrue(txt, txt.contains("U26INE") && txt.contains("USUARIO SIN UNIDAD B26") && !txt.contains("U26OBS"));
	}

	// ------------------------------------------------------------------ grupos y auditoria

	@Test
	public void pertenenciaAGruposYSuAuditoria() throws Exception {
		String sv = Web.login();
		assertTrue(abm(M + "UsuarioABMServlet", sv, "A", usuario("U27A", "USUARIO B27", "0101", "X")).contains("accion=A"));
		// The redirect after insert carries the user code.
		assertTrue(abm(M + "UsuarioGrupoABMServlet", sv, "A", miembro("U27A", "ADM", "GEN")).contains("ugusua=U27A"));
		String err = abm(M + "UsuarioGrupoABMServlet", sv, "A", miembro("U27A", "NOEXISTE", "GEN"));
		// Joining a group that does not exist is refused with m000065 naming it.
		assertTrue(err, err.contains(lit("m000065", LIT.getString("e0103"), "NOEXISTE")));
		assertTrue(abm(M + "UsuarioGrupoABMServlet", sv, "M", miembro("U27A", "ADM", "AUX")).contains(CIERRA));
		// The modification changes only wUglibd for the ADM membership, from GEN to AUX.
		assertEquals("AUX", uno("SELECT uglibd FROM redusgru WHERE ugusua = 'U27A' AND uggrus = 'ADM'"));
		String lista = Web.get(M + "usuarioGrupo_Sfl.jsp?sv=" + sv + "&ugusua=U27A").text();
		assertTrue(lista, lista.contains("ADM"));
		assertTrue(abm(M + "UsuarioGrupoABMServlet", sv, "B", miembro("U27A", "ADM", "AUX")).contains(CIERRA));
		assertEquals(null, uno("SELECT ugusua FROM redusgru WHERE ugusua = 'U27A'"));
		// La auditoria guarda el alta y la baja; se exporta como texto tabulado y se imprime
		String exp = Web.post(M + "UsuarioAuditoriaExpServlet?sv=" + sv, "wUausua", "U27A", "wAccion", "E").text();
		// trim drops the final newline before splitting; three lines are expected, with the first
		// data row at index 1.
		String[] filas = exp.trim().split("\n");
		assertEquals(exp, 3, filas.length);
		// The row is tab-separated: user code and name first, then the group and the acting user.
		assertTrue(exp, filas[1].startsWith("U27A\tUSUARIO B27\t") && filas[1].contains("\tADM\t") && filas[1].contains("\tGESTOR\t"));
		String txt = pdf(M + "UsuarioAuditoriaImpServlet?sv=" + sv + "&wUausua=U27A&formato=V");
		assertTrue(txt, txt.contains("U27A") && txt.contains("USUARIO B27") && txt.contains("ADMINISTRACION DEL REGISTRO"));
	}

	// ------------------------------------------------------------------ informacion de las unidades

	@Test
	public void contactosDeUnaUnidad() throws Exception {
		String sv = Web.login();
		String[] c = {"wCeuorg", "0103", "wCenoco", "ANA B29", "wCenocoAnt", "", "wCecarg", "01", "wCetele", "910",
				"wCenfax", "", "wCecoin", "ana@localhost", "wCecoex", "", "wCeobse", ""};
		// After insert the servlet answers with the form for the same unit in accion=A mode.
		assertTrue(abm(I + "ContactoABMServlet", sv, "A", c).contains("contacto_Abm.jsp?sv=" + sv + "&accion=A&ceuorg=0103"));
		c[3] = "ANA GIL B29";
		// Slot 5 is the previous name (wCenocoAnt) that identifies the record being changed, and
		// slot 3 the new name.
		c[5] = "ANA B29";
		assertTrue(abm(I + "ContactoABMServlet", sv, "M", c).contains(CIERRA));
		String lista = Web.get(I + "contacto_Sfl.jsp?sv=" + sv + "&ceuorg=0103").text();
		assertTrue(lista, lista.contains("ANA GIL B29") && lista.contains("JEFE DE SERVICIO"));
		// Slot 7 is the position code; ZZ must be refused with m000065.
		c[7] = "ZZ";
		String err = abm(I + "ContactoABMServlet", sv, "M", c);
		assertTrue(err, err.contains(lit("m000065", LIT.getString("e010105"), "ZZ")));
		// The previous name now holds the stored name so the deletion finds the record.
		c[5] = "ANA GIL B29";
		assertTrue(abm(I + "ContactoABMServlet", sv, "B", c).contains(CIERRA));
		// LIKE 'ANA%B29' covers both names the contact has had.
		assertEquals(null, uno("SELECT cenoco FROM redconeo WHERE ceuorg = '0103' AND cenoco LIKE 'ANA%B29'"));
	}

	@Test
	public void datosDeContactoDeUnaUnidad() throws Exception {
		String sv = Web.login();
		assertTrue(abm(M + "UOrganicaABMServlet", sv, "A", unidad("0185", "ATENCION B30", "01/01/2020", "")).contains("accion=A"));
		// Reads the information edit form, so the post sends every stored field and changes only
		// address, phone and hours.
		Map<String, String> f = campos(Web.get(I + "organizacion_Abm.jsp?sv=" + sv + "&accion=M&eovers=1&eouorg=0185&modo=").text());
		assertEquals("ATENCION B30", f.get("wEonoeo"));
		f.put("wPddire", "CALLE DEL SOL 3 B30");
		f.put("wEotele", "910000030");
		f.put("wEohora", "08:00-15:00");
		assertTrue(Web.post(I + "OrganizacionABMServlet?sv=" + sv, pares(f)).text().contains(CIERRA));
		assertEquals("910000030", uno("SELECT eotele FROM redeorga WHERE eovers = '1' AND eouorg = '0185'"));
		assertEquals("CALLE DEL SOL 3 B30", uno("SELECT pddire FROM redlispd_v2 WHERE eovers = '1' AND eouorg = '0185'"));
		String lista = Web.get(I + "organizacion_Sfl.jsp?sv=" + sv + "&filtro=ATENCION").text();
		assertTrue(lista, lista.contains("ATENCION B30"));
		// Una unidad que no existe no se puede bloquear: m000055
		f.put("wEouorg", "0999");
		String err = Web.post(I + "OrganizacionABMServlet?sv=" + sv, pares(f)).text();
		assertTrue(err, err.contains(lit("m000055", LIT.getString("e010104"), "0999")));
	}

	// ------------------------------------------------------------------ buscadores y mapa

	@Test
	public void buscadoresDeProvinciaMunicipioCodigoPostalYMapa() throws Exception {
		String sv = Web.login();
		String prov = Web.get(M + "provincia_Sfl.jsp?sv=" + sv + "&campo=wPdpais&filtro=SEV").text();
		// The filter SEV lists SEVILLA but not MADRID.
		assertTrue(prov, prov.contains("elegir('SEVILLA')") && !prov.contains("MADRID"));
		// Desde una ficha llegan la provincia y la poblacion escritas
		String mun = Web.get(M + "municipio_Sfl.jsp?sv=" + sv + "&campo=wPdpobl&prov=MADRID&pobl=").text();
		assertTrue(mun, mun.contains("elegir('MOSTOLES')") && !mun.contains("elegir('SEVILLA')"));
		// URLEncoder turns ESPAÑA into ESPA%C3%91A for the query string.
		String cp = Web.get(M + "codigoPostal_Sfl.jsp?sv=" + sv + "&campo=wTocodp&prov=" + URLEncoder.encode("ESPAÑA", "UTF-8") + "&pobl=MOSTOLES").text();
		assertTrue(cp, cp.contains("elegir('28931')") && !cp.contains("elegir('41004')"));
		// Enlace al mapa en la ficha de un tercero
		String ficha = Web.get(M + "tercero_Abm.jsp?sv=" + sv + "&accion=M&tocoto=4").text();
		// In the page's HTML the map link has &amp; between parameters, and the address is joined
		// with commas, with + for spaces.
		assertTrue(ficha, ficha.contains("https://maps.google.es/maps?f=q&amp;hl=es&amp;q=PLAZA+MAYOR+1,+28012,+MADRID,+ESPA%C3%91A&amp;"));
	}
}
