/*
 * Tests the annotation search and the printouts and exports built from its results, calling the
 * running application over HTTP through the Web helper. A one-time setup logs in and creates three
 * annotations whose subjects all carry a random mark: an entry, an exit and an internal entry.
 * Tests filter on that mark so other data in the registry is ignored. Most tests post a search
 * filter with filtra and fetch the page it reloads with recarga. The print and export servlets
 * then name that filter through nombreFiltro, so each of those tests posts the filter first. The
 * acuse and stamp servlets take the annotation directly by codigo.
 */
package red.anotacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import red.Web;

/**
 * Busqueda de anotaciones (RegistroFilServlet y las listas), y lo que se imprime o exporta
 * de ellas: lista PDF, etiquetas, exportacion, acuses, sello y etiquetas de sello. Las anotaciones
 * se dan de alta con RegistroABMServlet como lo hace registro_Abm.jsp, con un asunto propio.
 */
public class AnotacionBusquedaTest {

	/**
	 * Message texts from the Literales bundle, so expected errors are built from the bundle's
	 * wording rather than fixed text.
	 */
	private static final ResourceBundle LIT = ResourceBundle.getBundle("Literales");

	/**
	 * Value returned by Web.login and appended as sv to every request.
	 */
	private static String sv;
	/**
	 * Random mark put in every subject of this run, so a filter on wReasun matches only the
	 * annotations made here.
	 */
	private static String marca;
	/**
	 * Reapua codes of the entry, exit and internal annotations created in altas, shared by all
	 * tests.
	 */
	private static String ee, se, ei;

	@BeforeClass
	public static void altas() throws Exception {
		sv = Web.login();
		// 60466176 is 36 to the fifth, so the remainder needs at most five base-36 digits.
		marca = "PRUEBA C" + Long.toString(System.nanoTime() % 60466176L, 36).toUpperCase();
		// Arguments are retire, resure, the ouor and duor unit codes, coto, DNI, name and subject;
		// the internal one is sent with no third party.
		ee = alta("E", "E", "", "0102", "1", "12345678Z", "GARCIA PEREZ, JUAN", marca + " ENTRADA");
		se = alta("S", "E", "0103", "", "2", "87654321X", "MARTIN RUIZ, LUCIA", marca + " SALIDA");
		ei = alta("E", "I", "0103", "0102", "", "", "", marca + " INTERNA");
	}

	/** Alta de una anotacion de hoy a las 00:00:00; devuelve su apunte (reapua). */
	private static String alta(String retire, String resure, String ouor, String duor, String coto, String dni,
			String nombre, String asunto) throws Exception {
		// rr suffixes the per-kind field names, so an external entry fills wReasunEE and an exit
		// fills wReasunSE.
		String rr = retire + resure;
		// Entries send the third party in the O fields and exits in the D fields, so an exit's
		// name goes in wNtnotoDSE.
		String od = "E".equals(retire) ? "O" : "D";
		// dd/MM/yyyy, so substring(6) below is the four-digit year used for wReejer.
		String hoy = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		// Posts every field the ABM form sends, most of them empty, with wAccion A and a
		// presentation time of 00:00:00 that the stamp test later looks for.
		String r = Web.multipart("/red/anotacion/RegistroABMServlet?sv=" + sv, "nAvisos", "0", "wAccion", "A",
				"wAccionAnt", "A", "aAdjBor", "", "primera", "", "wReapua", "", "wRegrus", "ADM", "wRerece", "",
				"wRenuen", "", "wRenusa", "", "wRehsti", "", "wRekrdc", "", "wRetire", retire, "wResure", resure,
				"wRelibr", "GEN", "wReejer", hoy.substring(6), "wRevers", "1", "wRepresD", hoy, "wRepresH", "00:00:00",
				"wRendocA", "", "wRendocN", "", "wReouor" + rr, ouor, "wReduor" + rr, duor, "wRecoto", coto,
				"wTondni" + od + rr, dni, "wNtnoto" + od + rr, nombre, "wRercot", "", "wReasun" + rr, asunto,
				"wReobse" + rr, "OBSERVACION " + asunto, "wRetran", "1", "wRefrec", "", "wRefeco", "", "wReipro", "",
				"wReicar", "", "wRexpro", "", "wRexsig", "", "wReprex", "", "wRetdex", "", "wRenoti", "",
				"wReadmi", "").text();
		// A successful alta answers with a link to registroNumero_Abm.jsp; the digits after
		// reapua= are the new code returned.
		Matcher m = Pattern.compile("registroNumero_Abm\\.jsp\\?sv=[^&]+&reapua=(\\d+)").matcher(r);
		// Fails with the whole response as the message when the alta was rejected.
		assertTrue(r, m.find());
		return m.group(1);
	}

	/** Envia el filtro como filtro.jspf: todos sus campos, vacios salvo los pares dados. */
	private static String filtra(String origen, String nombreFiltro, String paginaAnt, String... pares) throws Exception {
		// Fixed header fields; wOrigen picks the list the answer reloads (1 the annotation list, 7
		// the consulta list, 10 the number list in these tests).
		List<String> p = new ArrayList<String>(Arrays.asList("nAvisos", "0", "wOrigen", origen, "wPaginaAnt", paginaAnt,
				"nombreFiltro", nombreFiltro, "altoMarcoSfl", "", "modo", "", "priva", ""));
		// Each entry is a field name with an optional =default: wReadmi=T defaults to T, while
		// wReejer defaults to empty.
		for (String c : new String[] {"wReatra=0", "wReadmi=T", "wOrden=1", "wReejer", "wRelibr", "wRenues", "wRetire", "wResure", "wRepresDD", "wRepresDH",
				"wRereceDD", "wRereceDH", "wAcuse", "wContes", "wRendocA", "wRendocN", "wRexcot", "wSelectT", "wNtnoto",
				"wReversO", "wSelectUO", "wReouor", "wReversD", "wSelectUD", "wReduor", "wReauor", "wReasun", "wRetran",
				"wReipro", "wReicar", "wRegrus", "wReusua", "wEstado", "wRefecoD", "wRefecoH", "wReavurD", "wReavurH",
				"wSelectD", "wAdtido", "wAdtitu", "wAdfedoD", "wAdfedoH", "wReejerN"}) {
			String v = c.contains("=") ? c.substring(c.indexOf('=') + 1) : "";
			c = c.contains("=") ? c.substring(0, c.indexOf('=')) : c;
			// Pairs override defaults, and since the loop does not stop at the first match, the
			// last pair for a name wins. Names missing from the list above are never sent.
			for (int i = 0; i < pares.length; i += 2) {
				if (pares[i].equals(c)) {
					v = pares[i + 1];
				}
			}
			p.add(c);
			p.add(v);
		}
		// The answer is a script that either reloads frameCuerpo or redisplays the filter with an
		// error.
		String r = Web.post("/red/anotacion/RegistroFilServlet?sv=" + sv, p.toArray(new String[0])).text();
		// Web.sesiones must be back to 0 after the filter, the check that the servlet closed its
		// connection.
		assertEquals("el filtro cierra su conexion", 0, Web.sesiones());
		return r;
	}

	/** La pagina que el servlet del filtro manda recargar en frameCuerpo. */
	private static String recarga(String script) throws Exception {
		// Extracts the URL the script assigns to frameCuerpo and fetches it the way the browser
		// would.
		Matcher m = Pattern.compile("frames\\['frameCuerpo'\\]\\.location\\.href = '([^']+)'").matcher(script);
		assertTrue(script, m.find());
		return Web.get(m.group(1)).text();
	}

	/**
	 * Returns the extracted text of every page, each followed by a newline; resto carries the rest
	 * of the query after sv.
	 */
	private static String pdf(String servlet, String resto) throws Exception {
		Web.Resp r = Web.get("/red/anotacion/" + servlet + "?sv=" + sv + resto);
		assertEquals(200, r.code);
		// The content type is checked before parsing, so an HTML error page fails with its own
		// text rather than a PdfReader exception.
		assertTrue(r.type + " " + r.text(), r.type.startsWith("application/pdf"));
		PdfReader pr = new PdfReader(r.bytes);
		StringBuilder sb = new StringBuilder();
		// PdfReader numbers pages from 1, so the loop runs up to and including getNumberOfPages.
		for (int i = 1; i <= pr.getNumberOfPages(); i++) {
			sb.append(new PdfTextExtractor(pr).getTextFromPage(i)).append('\n');
		}
		return sb.toString();
	}

	/**
	 * Reads the size of the first page only.
	 */
	private static Rectangle tamano(String servlet, String resto) throws Exception {
		return new PdfReader(Web.get("/red/anotacion/" + servlet + "?sv=" + sv + resto).bytes).getPageSize(1);
	}

	@Test
	public void filtroGuardadoYListaDeAnotaciones() throws Exception {
		String r = filtra("1", "RegistroFiltro", "registro_Sfl.jsp", "wReasun", marca);
		// The answer must reload registro_Sfl.jsp with empty reejer and primera=N, then close the
		// filter window.
		assertTrue(r, r.contains("/red/anotacion/registro_Sfl.jsp?sv=" + sv + "&reejer=&primera=N") && r.contains("top.close()"));
		String lista = recarga(r);
		for (String a : new String[] {ee, se, ei}) {
			assertTrue(lista, lista.contains("abm('M', '" + a + "')"));
		}
		// Subject present in the existing data; its absence shows the list holds only what the
		// filter matched.
		assertFalse("solo las del filtro", lista.contains("SOLICITUD DE LICENCIA DE OBRAS"));
		assertTrue(lista, lista.contains("GARCIA PEREZ, JUAN") && lista.contains("RegistroImpServlet"));
		// Cambio del filtro: solo salidas.
		String salidas = recarga(filtra("1", "RegistroFiltro", "registro_Sfl.jsp", "wReasun", marca, "wRetire", "S"));
		// Adding wRetire S keeps the exit and drops the entry.
		assertTrue(salidas.contains("abm('M', '" + se + "')") && !salidas.contains("abm('M', '" + ee + "')"));
		// La anotacion se abre desde la lista en registro_Abm.jsp.
		String abm = Web.get("/red/anotacion/registro_Abm.jsp?sv=" + sv + "&accion=M&reapua=" + ee + "&modo=").text();
		assertTrue(abm, abm.contains(marca + " ENTRADA") && abm.contains("value=\"" + ee + "\""));
	}

	@Test
	public void listaPaginaEnOrdenDePresentacion() throws Exception {
		recarga(filtra("1", "RegistroFiltro", "registro_Sfl.jsp", "wReasun", marca));
		// regspan=2 shows two rows per screen and pantalla=2 asks for the second one, so the three
		// annotations split into 2 and 1.
		String p1 = Web.get("/red/anotacion/registro_Sfl.jsp?sv=" + sv + "&primera=N&regspan=2").text();
		String p2 = Web.get("/red/anotacion/registro_Sfl.jsp?sv=" + sv + "&pantalla=2&regspan=2").text();
		// Expects the entry before the exit on the first screen, and the internal annotation only
		// on the second.
		assertTrue(p1, p1.indexOf("abm('M', '" + ee + "')") >= 0 && p1.indexOf("abm('M', '" + ee + "')") < p1.indexOf("abm('M', '" + se + "')"));
		assertTrue(p1, p1.contains("pantalla=2&regspan=2") && !p1.contains(ei));
		assertTrue(p2, p2.contains("abm('M', '" + ei + "')") && !p2.contains("abm('M', '" + ee + "')"));
	}

	@Test
	public void otrasListasConsultaYNumero() throws Exception {
		String r = filtra("7", "RegistroFiltro7", "registro_Sfl.jsp", "wReasun", marca);
		assertTrue(r, r.contains("/red/consulta/registro_Sfl.jsp?sv="));
		assertTrue(recarga(r).contains("abm('M', '" + se + "')"));
		// The (?s) regex replaces the whole page with the captured wRenuen number; if the field is
		// missing, the page text is left unchanged.
		String renuen = Web.get("/red/anotacion/registro_Abm.jsp?sv=" + sv + "&accion=M&reapua=" + ee + "&modo=").text()
				.replaceAll("(?s).*name=\"wRenuen\" value=\"(\\d+)\".*", "$1");
		// Origin 10 searches by entry number within book GEN; wRetire E excludes the exit even
		// though it shares the subject.
		String num = recarga(filtra("10", "RegistroFiltro10", "registroNumero_Sfl.jsp", "wRetire", "E", "wRelibr", "GEN",
				"wRenues", renuen, "wReasun", marca));
		assertTrue(num, num.contains("abm('M', '" + ee + "')") && !num.contains("abm('M', '" + se + "')"));
	}

	@Test
	public void filtroRechazaLibroUnidadYFechasIncorrectos() throws Exception {
		// Unknown book ZZZ should yield message m000065 filled with literal e010103 and the
		// rejected value.
		String r = filtra("1", "RegistroFiltro", "registro_Sfl.jsp", "wRelibr", "ZZZ");
		assertTrue(r, r.contains(MessageFormat.format(LIT.getString("m000065"), LIT.getString("e010103"), "ZZZ")));
		// The filter is redisplayed, posting back to RegistroFilServlet and keeping ZZZ in its
		// field.
		assertTrue("vuelve al filtro", r.contains("RegistroFilServlet?sv=" + sv) && r.contains("value=\"ZZZ\""));
		// Unknown destination unit 9999 under origin 8; the redisplayed filter keeps wOrigen 8.
		String u = filtra("8", "RegistroFiltro8", "registroUOrganizativa_Sfl.jsp", "wReversD", "1", "wSelectUD", "1", "wReduor", "9999");
		assertTrue(u, u.contains("9999") && u.contains("<div class=\"error\">") && u.contains("name=\"wOrigen\" value=\"8\""));
		// The from date is later than the to date, so message m000090 names both labels, each
		// built from l000620 plus a suffix literal.
		String f = filtra("5", "RegistroFiltro5", "registroSinPatron_Sfl.jsp", "wRepresDD", "10/12/2025", "wRepresDH", "01/12/2025");
		String desde = LIT.getString("l000620") + " " + LIT.getString("l000125");
		String hasta = LIT.getString("l000620") + " " + LIT.getString("l000120");
		assertTrue(f, f.contains(MessageFormat.format(LIT.getString("m000090"), desde, hasta)) && f.contains("name=\"wOrigen\" value=\"5\""));
	}

	@Test
	public void porParteDelNombreDelTercero() throws Exception {
		String fil = Web.get("/red/anotacion/registro_Fil.jsp?sv=" + sv + "&origen=1").text();
		// Sends back whichever wSelectT option registro_Fil.jsp preselects, together with the
		// partial name.
		Matcher m = Pattern.compile("<select name=\"wSelectT\"[^>]*><option value=\"([^\"]*)\" selected>").matcher(fil);
		assertTrue(fil, m.find());
		String lista = recarga(filtra("1", "RegistroFiltro", "registro_Sfl.jsp", "wReasun", marca, "wSelectT", m.group(1),
				"wNtnoto", "PEREZ, JU"));
		// PEREZ, JU is part of GARCIA PEREZ, JUAN only, so the exit's third party is left out.
		assertTrue(lista, lista.contains("abm('M', '" + ee + "')") && !lista.contains("abm('M', '" + se + "')"));
	}

	@Test
	public void atrasadasConDiasMinimosYOrdenSinAdministracion() throws Exception {
		// Dos anotaciones propias, de hoy y de hace 3 dias.
		String asunto = marca.replace("PRUEBA", "RETRASO");
		String hoy = alta("E", "E", "", "0103", "1", "12345678Z", "GARCIA PEREZ, JUAN", asunto + " DE HOY");
		String vieja = alta("E", "E", "", "0103", "1", "12345678Z", "GARCIA PEREZ, JUAN", asunto + " ATRASADA");
		// Moves repres three days back directly in redregis, because alta always dates annotations
		// today.
		Web.ejecuta("UPDATE redregis SET repres = repres - 3 WHERE reapua = ?", vieja);
		// wReatra 2 is the minimum number of days, so the three-day-old annotation passes and
		// today's does not, under both orders 2 and 3.
		for (String orden : new String[] {"2", "3"}) {
			String lista = recarga(filtra("6", "RegistroFiltro6", "registroAtrasadas_Sfl.jsp", "wReasun", asunto, "wReatra", "2",
					"wReadmi", "", "wOrden", orden));
			assertTrue(lista, lista.contains("abm('M', '" + vieja + "')") && !lista.contains("abm('M', '" + hoy + "')"));
		}
		// The print uses RegistroFiltro6, last posted by the loop above.
		String t = pdf("RegistroImpServlet", "&nombreFiltro=RegistroFiltro6&formato=H&autor=&bandeja=");
		assertTrue(t, t.contains(asunto + " ATRASADA") && !t.contains(asunto + " DE HOY"));
	}

	@Test
	public void listaEnPdf() throws Exception {
		recarga(filtra("1", "RegistroFiltro", "registro_Sfl.jsp", "wReasun", marca));
		String t = pdf("RegistroImpServlet", "&nombreFiltro=RegistroFiltro&formato=H&autor=&bandeja=");
		assertTrue(t, t.contains(marca + " ENTRADA") && t.contains(marca + " SALIDA") && t.contains(marca + " INTERNA"));
		assertTrue(t, t.contains("GARCIA PEREZ, JUAN") && !t.contains("SOLICITUD DE LICENCIA DE OBRAS"));
	}

	@Test
	public void etiquetasDeDireccionEnPdf() throws Exception {
		// Restricts the filter to resure E before printing the labels.
		recarga(filtra("1", "RegistroFiltro", "registro_Sfl.jsp", "wReasun", marca, "wResure", "E"));
		String t = pdf("RegistroEtiServlet", "&nombreFiltro=RegistroFiltro&tamano=1&etiqueta=&formato=V");
		// The labels carry stored addresses of both third parties, which alta never sends.
		assertTrue(t, t.contains("GARCIA PEREZ, JUAN") && t.contains("CALLE ALCALA 45") && t.contains("MARTIN RUIZ, LUCIA"));
		assertTrue(t, t.contains("AVENIDA DE PORTUGAL 10") && t.contains("URBANISMO"));
	}

	@Test
	public void exportaLasColumnasElegidas() throws Exception {
		recarga(filtra("1", "RegistroFiltro", "registro_Sfl.jsp", "wReasun", marca));
		// Each S flag selects one column; rows come back tab-separated as book, kind, dedest and
		// subject.
		Web.Resp r = Web.post("/red/anotacion/RegistroExpServlet?sv=" + sv, "wRelibr", "S", "wRetire", "S", "wReasun", "S",
				"wDedest", "S", "nombreFiltro", "RegistroFiltro", "nAvisos", "0", "wAccion", "E", "wAccionAnt", "E");
		String t = r.text();
		assertTrue(t, t.contains("GEN\tEE\tURBANISMO\t" + marca + " ENTRADA"));
		assertTrue(t, t.contains("GEN\tSE\tMARTIN RUIZ, LUCIA\t" + marca + " SALIDA") && t.contains("GEN\tEI\tURBANISMO\t" + marca + " INTERNA"));
		// One line per annotation of the filter, three here; trim drops the trailing newline
		// before the split.
		assertEquals(3, t.trim().split("\n").length);
		// A filter name never posted gives the error page, with a form back to RegistroExpServlet.
		Web.Resp mal = Web.post("/red/anotacion/RegistroExpServlet?sv=" + sv, "wRelibr", "S", "nombreFiltro", "NoGuardado",
				"nAvisos", "0", "wAccion", "E", "wAccionAnt", "E");
		assertTrue(mal.text(), mal.text().contains("<div class=\"error\">") && mal.text().contains("RegistroExpServlet?sv="));
	}

	@Test
	public void acuseDeRecibo() throws Exception {
		// Acuses read the annotation from codigo and need no prior filter.
		String t = pdf("RegistroAcuseServlet", "&codigo=" + ee + "&wLibro=GEN&formato=V");
		assertTrue(t, t.contains(marca + " ENTRADA") && t.contains("GARCIA PEREZ, JUAN") && t.contains("URBANISMO"));
		assertTrue(t, t.contains("OBSERVACION " + marca) && t.contains("ADMINISTRACION DEL REGISTRO"));
		assertTrue(t, t.contains(LIT.getString("l000935")));
	}

	@Test
	public void acuseAlternativo() throws Exception {
		String t = pdf("RegistroAcuseIcexServlet", "&codigo=" + se + "&formato=V");
		assertTrue(t, t.contains(marca + " SALIDA") && t.contains("MARTIN RUIZ, LUCIA") && t.contains("HACIENDA"));
		assertTrue(t, t.contains("GESTOR") && t.contains("Agencia Modelo"));
	}

	@Test
	public void selloEnA4ConHelvetica() throws Exception {
		String t = pdf("RegistroSelloServlet", "&codigo=" + ee + "&formato=V");
		assertTrue(t, t.contains("Entrada") && t.contains("AYTO. DE EJEMPLO"));
		assertTrue(t, t.contains(new SimpleDateFormat("dd/MM/yyyy").format(new Date())) && t.contains("00:00:00"));
		Rectangle a4 = tamano("RegistroSelloServlet", "&codigo=" + ee + "&formato=V");
		// PdfReader reports sizes in points, and 595 by 842 points is A4.
		assertEquals(595, (int) a4.getWidth());
		assertEquals(842, (int) a4.getHeight());
	}

	@Test
	public void etiquetasDeSello() throws Exception {
		Web.Resp r = Web.get("/red/anotacion/RegistroSelloEtiServlet?sv=" + sv + "&codigo=" + ee);
		// The raw bytes are read as ISO-8859-1 to find the print script embedded in the PDF.
		assertTrue(new String(r.bytes, "ISO-8859-1").contains("this.print"));
		assertEquals(350, (int) new PdfReader(r.bytes).getPageSize(1).getWidth());
		String t = pdf("RegistroSelloEtiMostolesServlet", "&codigo=" + se);
		assertTrue(t, t.contains("Salida") && t.contains("HACIENDA") && t.contains("00:00:00"));
		assertEquals(65, (int) tamano("RegistroSelloEtiMostolesServlet", "&codigo=" + se).getHeight());
	}

	@Test
	public void pdfSinSesionVaALaPaginaDeError() throws Exception {
		// Without sv, the servlet answers with the error page holding message m000000.
		Web.Resp r = Web.get("/red/anotacion/RegistroAcuseServlet?codigo=" + ee + "&formato=V");
		assertTrue(r.text(), r.text().contains(LIT.getString("m000000")));
	}
}
