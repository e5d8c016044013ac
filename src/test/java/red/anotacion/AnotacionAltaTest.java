/*
 * Drives the annotation pages and servlets over HTTP through red.Web's embedded Jetty. Each test
 * logs in for a virtual session, posts the same fields the JSP forms would send, and checks both
 * the returned HTML and the rows read back with Web.uno. The helpers at the end build those field
 * lists. registro builds the main form, with fields suffixed by record type. campos copies a
 * page's last form. reapua pulls the saved record key out of the success script, cierra recognises
 * the window-closing reply, and correos reads the stored mails. The tests share one database and
 * the target/red folders and never reset them, so they rely on unique subjects or per-session
 * keys. The one configuration change is undone in a finally block.
 */
package red.anotacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static red.Web.hoy;
import static red.Web.uno;

import java.io.File;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import red.Web;

/**
 * Altas, duplicados, modificaciones, acuses, contestaciones, interesados, listas de
 * distribucion, correo y notas de las anotaciones, por HTTP como las paginas de anotacion/ los envian.
 */
public class AnotacionAltaTest {

	/**
	 * Message texts are looked up by key, so assertions match whatever wording the application
	 * shows for codes such as m000345.
	 */
	private static final ResourceBundle LIT = ResourceBundle.getBundle("Literales");
	private static final String A = "/red/anotacion/";

	// ---------------------------------------------------------------- altas

	@Test
	public void altaDuplicadoYModificacionConAdjuntos() throws Exception {
		// The virtual session id scraped from the login reply; every later URL and some form
		// fields must carry it.
		String sv = Web.login();
		String pag = Web.get(A + "registro_Abm.jsp?sv=" + sv + "&accion=A&modo=").text();
		// The add form must post multipart to RegistroABMServlet under the same session, or the
		// uploads below would not reach it.
		assertTrue(pag, pag.contains("enctype=\"multipart/form-data\" action=\"" + A + "RegistroABMServlet?sv=" + sv + "\""));

		// A value such as "@sol.txt:hola" makes Web.multipart send a file part named sol.txt whose
		// content is hola. Here two attachment lines are filled, numbered 1 and 2.
		String alta = Web.multipart(A + "RegistroABMServlet?sv=" + sv, registro("A", "", "C1 ALTA", "wAdtido1", "0101",
				"wAdtitu1", "Solicitud", "wAdlova1", "sol.txt", "wFichero1", "@sol.txt:hola", "wAdtido2", "0102",
				"wAdtitu2", "Recurso", "wAdlova2", "rec.pdf", "wFichero2", "@rec.pdf:recurso")).text();
		// Null here means the servlet answered without the success script, i.e. nothing was saved.
		String reapua = reapua(alta);
		assertTrue(alta, alta.contains("registroNumero_Abm.jsp?sv=" + sv + "&reapua=" + reapua) && alta.contains("accion=A"));
		// The type pair and subject are concatenated: "E" + "E" + "C1 ALTA" gives "EEC1 ALTA". The
		// renuen filter proves an entry number was assigned.
		assertEquals("EEC1 ALTA", uno("SELECT retire || resure || reasun FROM redregis WHERE reapua = ? AND renuen IS NOT NULL", reapua));
		assertEquals("2", uno("SELECT count(*) FROM reddocua WHERE adapua = ?", reapua));
		// Uploads are stored as target/red/subida/<reapua>/<order>.<extension>, so attachment 1
		// with sol.txt becomes 1.txt.
		assertEquals("hola", new String(Files.readAllBytes(new File("target/red/subida/" + reapua + "/1.txt").toPath()), "UTF-8"));
		assertTrue(Web.get(A + "registroNumero_Abm.jsp?sv=" + sv + "&reapua=" + reapua + "&modo=").text().contains(reapua));

		// Action D saves a copy of the record; only the subject is checked to carry over, under a
		// new key.
		String dup = Web.multipart(A + "RegistroABMServlet?sv=" + sv, registro("D", "", "C1 ALTA")).text();
		String copia = reapua(dup);
		assertFalse(reapua.equals(copia));
		assertTrue(dup, cierra(dup));
		assertEquals("C1 ALTA", uno("SELECT reasun FROM redregis WHERE reapua = ?", copia));

		// Modificacion: se borra el adjunto 1, se conserva el 2 y se anade otro.
		String mod = Web.get(A + "registro_Abm.jsp?sv=" + sv + "&accion=M&reapua=" + reapua + "&modo=").text();
		// The edit page must list attachment 2 with order 2 and show the time stamp label followed
		// by today's date.
		assertTrue(mod, mod.contains("name=\"wAdorda2\" value=\"2\"") && mod.contains(LIT.getString("va.selloTiempo") + ": " + hoy()));
		// The document number comes back as 11 zero-padded digits: "00120000345" splits into year
		// part "0012" and number "0000345". The same split is resent so the number is left
		// unchanged.
		String doc = uno("SELECT ltrim(to_char(rendoc, '00000000000')) FROM redregis WHERE reapua = ?", reapua);
		String r = Web.multipart(A + "RegistroABMServlet?sv=" + sv, registro("M", reapua, "C1 CAMBIADO", "aAdjBor", "1",
				"wRendocA", doc.substring(0, 4), "wRendocN", doc.substring(4),
				"wAdorda1", "1", "wAdarch1", "sol.txt", "wAdtido1", "", "wAdorda2", "2", "wAdarch2", "rec.pdf",
				"wAdtido2", "0102", "wAdtitu2", "Recurso", "wAdlova2", "rec.pdf", "wAdtido3", "0201", "wAdtitu3", "Factura",
				"wAdlova3", "f.txt", "wFichero3", "@f.txt:factura")).text();
		assertTrue(r, cierra(r));
		assertEquals("C1 CAMBIADO", uno("SELECT reasun FROM redregis WHERE reapua = ?", reapua));
		assertEquals("2,3", uno("SELECT LISTAGG(adorda, ',') WITHIN GROUP (ORDER BY adorda) FROM reddocua WHERE adapua = ?", reapua));
	}

	@Test
	public void unidadDesconocidaEsErrorYElAvisoSeConfirmaReenviando() throws Exception {
		String sv = Web.login();
		// Unit 9999 does not exist: the reply is an error page naming it, with no success script.
		String r = Web.multipart(A + "RegistroABMServlet?sv=" + sv, registro("A", "", "C1 ERROR", "wReduorEE", "9999")).text();
		assertTrue(r, r.contains("class=\"error\"") && r.contains("9999") && reapua(r) == null);

		// Numero de documento repetido: aviso m000205; reenviar con nAvisos=1 lo confirma.
		String primera = reapua(Web.multipart(A + "RegistroABMServlet?sv=" + sv, registro("A", "", "C1 DOC")).text());
		// The document number of the first record is reused below to trigger the repeated-number
		// warning.
		String doc = uno("SELECT ltrim(to_char(rendoc, '00000000000')) FROM redregis WHERE reapua = ?", primera);
		String[] conDoc = registro("A", "", "C1 DOC 2", "wRendocA", doc.substring(0, 4), "wRendocN", doc.substring(4));
		r = Web.multipart(A + "RegistroABMServlet?sv=" + sv, conDoc).text();
		// A warning page reports how many warnings were shown in nAvisos; resending with that
		// count accepted is how the user confirms.
		assertTrue(r, r.contains("class=\"aviso\"") && r.contains("name=\"nAvisos\" value=\"1\"") && reapua(r) == null);
		// registro puts nAvisos first, so index 1 holds its value; setting it to "1" confirms the
		// single warning.
		conDoc[1] = "1";
		assertNotNull(reapua(Web.multipart(A + "RegistroABMServlet?sv=" + sv, conDoc).text()));
	}

	@Test
	public void numerosConsecutivosDelLibroYSalidasAparte() throws Exception {
		String sv = Web.login();
		String e1 = reapua(Web.multipart(A + "RegistroABMServlet?sv=" + sv, registro("A", "", "C1 NUMERO 1")).text());
		String e2 = reapua(Web.multipart(A + "RegistroABMServlet?sv=" + sv, registro("A", "", "C1 NUMERO 2")).text());
		// The highest outgoing number so far in book GEN for this year. substring(6) keeps the
		// four-digit year after "dd/MM/".
		String salidas = uno("SELECT nvl(max(renusa), 0) FROM redregis WHERE relibr = 'GEN' AND reejer = ?", hoy().substring(6));
		// With wRetire S and wResure I, registro suffixes the origin, destination and subject
		// fields with "SI", which is why they are named wReouorSI and wReduorSI.
		String s1 = reapua(Web.multipart(A + "RegistroABMServlet?sv=" + sv, registro("A", "", "C1 NUMERO 3", "wRetire", "S",
				"wResure", "I", "wReouorSI", "0101", "wReduorSI", "0102")).text());
		// Null entry or outgoing numbers are shown as 0, so each result splits into three numeric
		// parts.
		String n = "SELECT renuge || '/' || nvl(renuen, 0) || '/' || nvl(renusa, 0) FROM redregis WHERE reapua = ?";
		String[] a = uno(n, e1).split("/"), b = uno(n, e2).split("/"), c = uno(n, s1).split("/");
		// The general number runs across entries and outgoings alike, the entry number only across
		// entries. The outgoing gets no entry number and the next outgoing number. This assumes
		// nothing else saves records meanwhile.
		assertEquals(Long.parseLong(a[0]) + 1, Long.parseLong(b[0]));
		assertEquals(Long.parseLong(b[0]) + 1, Long.parseLong(c[0]));
		assertEquals(Long.parseLong(a[1]) + 1, Long.parseLong(b[1]));
		assertEquals("0/" + (Long.parseLong(salidas) + 1), c[1] + "/" + c[2]);
	}

	@Test
	public void avisosDelAsuntoCuandoLaConfiguracionLosPide() throws Exception {
		// cgfnol 'A' turns on the subject checks. The finally block clears it again, since the
		// table is shared with the other tests.
		Web.ejecuta("UPDATE redconfi SET cgfnol = 'A'");
		try {
			String sv = Web.login();
			// The double space in the subject is one of the two warnings the reply must count.
			String[] f = registro("A", "", "SOLICITUD  DE LICENCIA");
			String r = Web.multipart(A + "RegistroABMServlet?sv=" + sv, f).text();
			assertTrue(r, r.contains("class=\"aviso\"") && r.contains("El asunto contiene espacios en blanco sobrantes")
					&& r.contains("name=\"nAvisos\" value=\"2\"") && reapua(r) == null);
			// Index 1 is the nAvisos value; "2" confirms both warnings.
			f[1] = "2";
			assertNotNull(reapua(Web.multipart(A + "RegistroABMServlet?sv=" + sv, f).text()));
		} finally {
			Web.ejecuta("UPDATE redconfi SET cgfnol = NULL");
		}
	}

	@Test
	public void salidaNotificadaConDocumentoDelRepositorio() throws Exception {
		String sv = Web.login();
		// A notified outgoing to a person (recoto 2, wRenoti S) with a repository attachment
		// (wAdloti1 = 1).
		String r = Web.multipart(A + "RegistroABMServlet?sv=" + sv, registro("A", "", "C1 NOTIFICADA", "wRetire", "S",
				"wReouorSE", "0102", "wReduorSE", "", "wRecoto", "2", "wTondniDSE", "87654321X", "wNtnotoDSE", "MARTIN RUIZ, LUCIA",
				"wRexpro", "P001", "wRenoti", "S", "wAdtido1", "0101", "wAdtitu1", "Resolucion", "wAdloti1", "1",
				"wAdlova1", "res.pdf", "wFichero1", "@res.pdf:resolucion")).text();
		String ap = reapua(r);
		assertNotNull(r, ap);
		// A notification row must exist for the record.
		assertNotNull(uno("SELECT nonoti FROM rednotie WHERE noapua = ?", ap));
		// The stored location of the repository attachment must differ from the uploaded file
		// name.
		assertFalse("res.pdf".equals(uno("SELECT adlova FROM reddocua WHERE adapua = ? AND adloti = '1'", ap)));
	}

	// ---------------------------------------------------------------- acuses

	@Test
	public void acuseCreaLaEntradaYMarcaLaOriginal() throws Exception {
		String sv = Web.login();
		// The original is an internal outgoing from unit 0101 to 0102; the acknowledgement must
		// create the matching internal entry.
		String ori = reapua(Web.multipart(A + "RegistroABMServlet?sv=" + sv, registro("A", "", "C2 OFICIO", "wRetire", "S",
				"wResure", "I", "wReouorSI", "0101", "wReduorSI", "0102")).text());
		String pag = Web.get(A + "acuse_Abm.jsp?sv=" + sv + "&reapua=" + ori).text();
		// The acknowledgement form proposes the original's time, read here to check the page and
		// to resend it.
		String hora = uno("SELECT to_char(repres, 'HH24:MI:SS') FROM redregis WHERE reapua = ?", ori);
		assertTrue(pag, pag.contains("AcuseABMServlet?sv=" + sv) && pag.contains("value=\"" + hora + "\""));
		String[] acuse = {"nAvisos", "0", "wAccion", "A", "wAccionAnt", "A", "wReapua", ori, "wRegrus", "ADM", "wRetire", "E",
				"wResure", "I", "wRelibr", "GEN", "wReejer", uno("SELECT reejer FROM redregis WHERE reapua = ?", ori), "wRevers", "1",
				"wRepresD", hoy(), "wRepresH", hora, "wRendocA", "", "wRendocN", "", "wReouorEI", "0101", "wReduorEI", "0102",
				"wReasunEI", "C2 OFICIO", "wReobseEI", "", "wRetran", "", "wRefrec", "", "wRefeco", "", "wReipro", "", "wReicar", "",
				"wRexpro", "P001", "wRexsig", "P001-2", "wReprex", "", "wRetdex", ""};
		String r = Web.post(A + "AcuseABMServlet?sv=" + sv, acuse).text();
		String nueva = reapua(r);
		assertNotNull(r, nueva);
		// "EI" + "0102" + "P001" + "P001-2": the new record is an internal entry addressed to 0102
		// with the given file references.
		assertEquals("EI0102P001P001-2", uno("SELECT retire || resure || reduor || rexpro || rexsig FROM redregis WHERE reapua = ?", nueva));
		// The original is marked with a reception value.
		assertNotNull(uno("SELECT rerece FROM redregis WHERE reapua = ?", ori));
		// A second acknowledgement of the same original is refused with message m000345.
		r = Web.post(A + "AcuseABMServlet?sv=" + sv, acuse).text();
		assertTrue(r, r.contains(LIT.getString("m000345")));
	}

	@Test
	public void acuseDeReciboAnotaLaRecepcion() throws Exception {
		String sv = Web.login();
		String ap = reapua(Web.multipart(A + "RegistroABMServlet?sv=" + sv, registro("A", "", "C3 ENTRADA")).text());
		assertTrue(Web.get(A + "acuseR_Abm.jsp?sv=" + sv + "&reapua=" + ap).text().contains("AcuseRABMServlet?sv=" + sv));
		// Recording receipt of an external entry: the destination changes to 0103 and an
		// observation is added.
		String[] recibo = {"nAvisos", "0", "wAccion", "M", "wAccionAnt", "M", "wReapua", ap, "wRetire", "E", "wResure", "E",
				"wReduorEE", "0103", "wReasunEE", "C3 ENTRADA", "wReobseEE", "RECIBIDO EN MANO"};
		String r = Web.post(A + "AcuseRABMServlet?sv=" + sv, recibo).text();
		assertTrue(r, r.contains("registroAcuse_Abm.jsp?sv=" + sv + "&reapua=" + ap));
		// Only a record that now has a reception value matches, so the query also proves the
		// marking.
		assertEquals("0103RECIBIDO EN MANO", uno("SELECT reduor || reobse FROM redregis WHERE reapua = ? AND rerece IS NOT NULL", ap));
		String acuse = Web.get(A + "registroAcuse_Abm.jsp?sv=" + sv + "&reapua=" + ap).text();
		assertTrue(acuse, acuse.contains("RegistroAcuseServlet?sv=" + sv) && acuse.contains(hoy()));
		// Recording receipt twice is refused with message m000346.
		r = Web.post(A + "AcuseRABMServlet?sv=" + sv, recibo).text();
		assertTrue(r, r.contains(LIT.getString("m000346")));
	}

	// ---------------------------------------------------------------- contestaciones y datos de contacto

	@Test
	public void contestacionConAdjunto() throws Exception {
		String sv = Web.login();
		String ori = reapua(Web.multipart(A + "RegistroABMServlet?sv=" + sv, registro("A", "", "C4 SOLICITUD")).text());
		String pag = Web.get(A + "contestacion_Abm.jsp?sv=" + sv + "&reapua=" + ori + "&modo=").text();
		// The reply form opens with outgoing preselected as its type.
		assertTrue(pag, pag.contains("action=\"" + A + "ContestacionABMServlet?sv=" + sv + "\"") && pag.contains("<option value=\"S\" selected>"));
		// The type pair is "SE", so registro sets wRecoto to "1". The destination is a person
		// given by ID, so the unit field is left empty.
		String[] f = registro("A", "", "C4 RESPUESTA", "wRetire", "S", "wReouorSE", "0102", "wReduorSE", "",
				"wTondniDSE", "12345678Z", "wNtnotoDSE", "GARCIA PEREZ, JUAN", "wAdtido1", "0101", "wAdtitu1", "Respuesta",
				"wAdlova1", "resp.txt", "wFichero1", "@resp.txt:respuesta");
		String r = Web.multipart(A + "ContestacionABMServlet?sv=" + sv, f).text();
		String nueva = reapua(r);
		assertNotNull(r, nueva);
		// "S" + "E" + "1" + "C4 RESPUESTA": an external outgoing with contact type 1 and the typed
		// subject.
		assertEquals("SE1C4 RESPUESTA", uno("SELECT retire || resure || recoto || reasun FROM redregis WHERE reapua = ?", nueva));
		assertEquals("Respuesta", uno("SELECT adtitu FROM reddocua WHERE adapua = ?", nueva));
	}

	@Test
	public void datosDeContactoDeLaUnidadYUnidadSinAutorizacion() throws Exception {
		String sv = Web.login();
		// Contact data page for unit 0103 of version 1; its form fields are copied below.
		String pag = Web.get(A + "interesadoEO_Abm.jsp?sv=" + sv + "&eovers=1&eouorg=0103").text();
		assertTrue(pag, pag.contains("InteresadoEOABMServlet?sv=" + sv) && pag.contains("HACIENDA"));
		// A phone number that changes with each run, so the stored value cannot be a leftover from
		// an earlier run.
		String tel = String.valueOf(900000000L + System.nanoTime() % 100000000L);
		String r = Web.post(A + "InteresadoEOABMServlet?sv=" + sv, campos(pag, "wEotele", tel)).text();
		assertTrue(r, cierra(r));
		// The new phone number followed by the unit's unchanged e-mail address.
		assertEquals(tel + "hacienda@localhost", uno("SELECT eotele || eocoin FROM redeorga WHERE eovers = '1' AND eouorg = '0103'"));
		// La unidad 02 no cuelga de la 01, la unica autorizada al grupo ADM (REDAUTIG).
		pag = Web.get(A + "interesadoEO_Abm.jsp?sv=" + sv + "&eovers=1&eouorg=02").text();
		r = Web.post(A + "InteresadoEOABMServlet?sv=" + sv, campos(pag, "wEotele", tel)).text();
		// Unit 02 is outside the group's authorisation: an error naming " 02" is shown.
		assertTrue(r, r.contains("class=\"error\"") && r.contains(" 02"));
		// The seeded phone number of unit 02 must be unchanged.
		assertEquals("910000010", uno("SELECT eotele FROM redeorga WHERE eovers = '1' AND eouorg = '02'"));
	}

	// ---------------------------------------------------------------- listas de distribucion

	@Test
	public void elementoDesactivadoNoRecibeAnotacion() throws Exception {
		String sv = Web.login();
		// Loading list ADM/10 with cargar=S copies its elements into a work table keyed by this
		// session id (lesora).
		String lista = Web.get(A + "registroLDistribucion_Abm.jsp?sv=" + sv + "&cargar=S&accion=A&ldgrus=ADM&ldnume=10").text();
		assertTrue(lista, lista.contains("listaDistribucionElementoTrabajo_Abm.jsp?sv=" + sv));
		// Element 20 is switched off with leacti N.
		String r = Web.post(A + "ListaDistribucionElementoTrabajoABMServlet?sv=" + sv, elemento(sv, "N")).text();
		assertTrue(r, cierra(r));
		assertEquals("N", uno("SELECT leacti FROM redlidiw WHERE lesora = ? AND leorda = 20", sv));
		// An empty value switches it back on, stored as null.
		Web.post(A + "ListaDistribucionElementoTrabajoABMServlet?sv=" + sv, elemento(sv, ""));
		assertNull(uno("SELECT leacti FROM redlidiw WHERE lesora = ? AND leorda = 20", sv));
		// Switched off again, so that the list send below skips element 20.
		Web.post(A + "ListaDistribucionElementoTrabajoABMServlet?sv=" + sv, elemento(sv, "N"));
		String asunto = "C6 " + System.nanoTime();
		assertNotNull(reapua(Web.multipart(A + "RegistroLDistribucionABMServlet?sv=" + sv, listaDistribucion(sv, asunto)).text()));
		// Only the element addressed to unit 0102 produced a record; the one for third party 1
		// (element 20) was left out.
		assertEquals("SI0102", uno("SELECT LISTAGG(retire || resure || reduor, ',') WITHIN GROUP (ORDER BY reapua) FROM redregis WHERE reasun = ?", asunto));
	}

	@Test
	public void unaSalidaPorElementoDeLaLista() throws Exception {
		String sv = Web.login();
		String sin = Web.multipart(A + "RegistroLDistribucionABMServlet?sv=" + sv, listaDistribucion(sv, "C7 SIN LISTA")).text();
		// Sending before any list is loaded yields message m000195, filled in with the label
		// f030401.
		assertTrue(sin, sin.contains(MessageFormat.format(LIT.getString("m000195"), LIT.getString("f030401"))));

		// Loads the list into this session's work table; the page itself is not checked.
		Web.get(A + "registroLDistribucion_Abm.jsp?sv=" + sv + "&cargar=S&accion=A&ldgrus=ADM&ldnume=10");
		String asunto = "C7 " + System.nanoTime();
		String[] f = listaDistribucion(sv, asunto);
		String[] conAdjunto = new String[f.length + 22];
		System.arraycopy(f, 0, conAdjunto, 0, f.length);
		System.arraycopy(new String[] {"wAdorda1", "", "wAdtdex1", "", "wAdsrdf1", "", "wAdtido1", "0101", "wAdtitu1", "Circular",
				"wAdloti1", "3", "wAdlova1", "circ.txt", "wFichero1", "@circ.txt:circular", "wAdfedo1", "", "wAdtiva1", "",
				"wAdimpo1", ""}, 0, conAdjunto, f.length, 22);
		String r = Web.multipart(A + "RegistroLDistribucionABMServlet?sv=" + sv, conAdjunto).text();
		// The list servlet's success URL carries renusaPri before reapua; the reapua pattern
		// allows for it.
		assertTrue(r, r.contains("registroNumero_Abm.jsp?sv=" + sv + "&renusaPri="));
		// One outgoing per element, ordered by key: internal to 0102, then external to third party
		// 1 (shown as "T" plus recoto because it has no unit).
		assertEquals("SI0102,SET1", uno("SELECT LISTAGG(retire || resure || nvl(reduor, 'T' || recoto), ',') WITHIN GROUP (ORDER BY reapua) FROM redregis WHERE reasun = ?", asunto));
		// The single upload is stored once per record created, two in all, each with the same
		// content.
		assertEquals("2", uno("SELECT count(*) FROM reddocua d JOIN redregis r ON r.reapua = d.adapua WHERE r.reasun = ?", asunto));
		for (String ap : uno("SELECT LISTAGG(reapua, ',') FROM redregis WHERE reasun = ?", asunto).split(",")) {
			assertEquals("circular", new String(Files.readAllBytes(new File("target/red/subida/" + ap + "/1.txt").toPath()), "UTF-8"));
		}
		// The session's work table is emptied once the send succeeds.
		assertEquals("0", uno("SELECT count(*) FROM redlidiw WHERE lesora = ?", sv));
	}

	// ---------------------------------------------------------------- correo, notas e interesados

	@Test
	public void correoDelAvisoAlServidorSmtp() throws Exception {
		String sv = Web.login();
		String asunto = "C8 AVISO " + System.nanoTime();
		// Unit 0103 is the destination whose contact address is hacienda@localhost.
		String ap = reapua(Web.multipart(A + "RegistroABMServlet?sv=" + sv, registro("A", "", asunto, "wReduorEE", "0103")).text());
		assertTrue(Web.get(A + "registroCorreo_Abm.jsp?sv=" + sv + "&reapua=" + ap).text().contains("RegistroCorreoServlet?sv=" + sv));
		String[] correo = {"nAvisos", "0", "wAccion", "M", "wAccionAnt", "M", "wReapua", ap, "wPagina", "registroCorreo_Abm.jsp"};
		// Mails are counted before and after, since the mail folder is never emptied.
		int antes = correos(asunto).size();
		String r = Web.post(A + "RegistroCorreoServlet?sv=" + sv, correo).text();
		assertTrue(r, cierra(r));
		// The record gets a notice value once the mail is sent.
		assertNotNull(uno("SELECT reavur FROM redregis WHERE reapua = ?", ap));
		List<String> recibidos = correos(asunto);
		assertEquals(antes + 1, recibidos.size());
		// The subject carries nanoTime, so normally this is the only matching mail; its envelope
		// must name the unit's address.
		assertTrue(recibidos.toString(), recibidos.get(0).contains("RCPT TO:<hacienda@localhost>"));
		r = Web.post(A + "RegistroCorreoServlet?sv=" + sv, correo).text();
		// A second notice for the same record is refused with message m000340.
		assertTrue(r, r.contains(LIT.getString("m000340")));
	}

	@Test
	public void cambioDeNotas() throws Exception {
		String sv = Web.login();
		String ap = reapua(Web.multipart(A + "RegistroABMServlet?sv=" + sv, registro("A", "", "C9 NOTAS")).text());
		assertTrue(Web.get(A + "registroNotas_Abm.jsp?sv=" + sv + "&reapua=" + ap).text().contains("name=\"wReobseEE\""));
		String r = Web.post(A + "RegistroNotasABMServlet?sv=" + sv, "nAvisos", "0", "wAccion", "M", "wAccionAnt", "M",
				"wReapua", ap, "wRetire", "E", "wResure", "E", "wReobseEE", "PENDIENTE DE SUBSANAR").text();
		assertTrue(r, cierra(r));
		assertEquals("PENDIENTE DE SUBSANAR", uno("SELECT reobse FROM redregis WHERE reapua = ?", ap));
		// The note change also leaves exactly one history row with the new text.
		assertEquals("1", uno("SELECT count(*) FROM redactua WHERE acapua = ? AND acobse = 'PENDIENTE DE SUBSANAR'", ap));
	}

	@Test
	public void interesadoAdicionalAltaModificacionYRepetido() throws Exception {
		String sv = Web.login();
		// The parent record has an attachment, which the last block needs for the audit check.
		String padre = reapua(Web.multipart(A + "RegistroABMServlet?sv=" + sv, registro("A", "", "C10 VARIOS", "wAdtido1", "0101",
				"wAdtitu1", "Solicitud C10", "wAdlova1", "sol.txt", "wFichero1", "@sol.txt:hola")).text());
		assertTrue(Web.get(A + "registroInteresado_Abm.jsp?sv=" + sv + "&accion=A&rmapup=" + padre).text()
				.contains("RegistroInteresadoABMServlet?sv=" + sv));
		// Adds an additional interested party with contact type 2; the reply reopens the add page
		// for the same parent.
		String r = Web.post(A + "RegistroInteresadoABMServlet?sv=" + sv, interesado(padre, "A", "", "2", "87654321X", "MARTIN RUIZ, LUCIA")).text();
		String hijo = reapua(r);
		assertTrue(r, hijo != null && r.contains("registroInteresado_Abm.jsp?sv=" + sv + "&accion=A&rmapup=" + padre));
		assertEquals("2C10 VARIOS", uno("SELECT recoto || reasun FROM redregis WHERE reapua = ?", hijo));
		// Two linking rows for the parent are expected after the first addition.
		assertEquals("2", uno("SELECT count(*) FROM redminte WHERE rmapup = ?", padre));
		// The parent is flagged X once it has additional interested parties.
		assertEquals("X", uno("SELECT refmui FROM redregis WHERE reapua = ?", padre));

		r = Web.post(A + "RegistroInteresadoABMServlet?sv=" + sv, interesado(padre, "M", hijo, "3", "B12345674", "CONSTRUCCIONES EJEMPLO S.L.")).text();
		assertTrue(r, cierra(r));
		assertEquals("3", uno("SELECT recoto FROM redregis WHERE reapua = ?", hijo));

		// Third party 1 is already the parent's origin, so adding it again is rejected.
		r = Web.post(A + "RegistroInteresadoABMServlet?sv=" + sv, interesado(padre, "A", "", "1", "12345678Z", "GARCIA PEREZ, JUAN")).text();
		assertTrue(r, r.contains("class=\"error\"") && reapua(r) == null);

		// el cambio de interesado de la anotacion con adjunto guarda su adjunto en la auditoria
		int auditados = Web.cuenta("SELECT count(*) FROM reddocad WHERE aaapua = ?", padre);
		// Modifying the parent itself in place copies its attachment into the audit table.
		r = Web.post(A + "RegistroInteresadoABMServlet?sv=" + sv, interesado(padre, "M", padre, "2", "87654321X", "MARTIN RUIZ, LUCIA")).text();
		assertTrue(r, cierra(r));
		// Exactly one new audit row carrying the attachment's title is expected.
		assertEquals(auditados + 1, Web.cuenta("SELECT count(*) FROM reddocad WHERE aaapua = ? AND aatitu = 'Solicitud C10'", padre));
	}

	// ---------------------------------------------------------------- ayudas

	/**
	 * Campos que registro_Abm.jsp envia (anotacion de entrada externa del tercero 1 a la unidad
	 * 0102, sin adjuntos), con los cambios dados por pares; los campos con sufijo van con el del
	 * tipo (wRetire + wResure).
	 */
	private static String[] registro(String accion, String reapua, String asunto, String... cambios) throws Exception {
		// Insertion order is kept, because callers index into the result (f[1] is nAvisos). A
		// later put on an existing key replaces the value in place.
		Map<String, String> m = new LinkedHashMap<String, String>();
		String[] base = {"nAvisos", "0", "wAccion", accion, "wAccionAnt", accion, "aAdjBor", "", "primera", "", "wReapua", reapua,
				"wRegrus", "ADM", "wRerece", "", "wRenuen", "", "wRenusa", "", "wRehsti", "", "wRekrdc", "", "wRetire", "E",
				"wResure", "E", "wRelibr", "GEN", "wReejer", new SimpleDateFormat("yyyy").format(new Date()), "wRevers", "1",
				"wRepresD", hoy(), "wRepresH", "", "wRendocA", "", "wRendocN", "", "wRecoto", "1", "wRercot", "", "wRetran", "1",
				"wRefrec", "", "wRefeco", "", "wReipro", "", "wReicar", "", "wRexpro", "", "wRexsig", "", "wReprex", "",
				"wRetdex", "", "wRenoti", "", "wReadmi", ""};
		for (int i = 0; i < base.length; i += 2) {
			m.put(base[i], base[i + 1]);
		}
		Map<String, String> c = new LinkedHashMap<String, String>();
		for (int i = 0; i < cambios.length; i += 2) {
			c.put(cambios[i], cambios[i + 1]);
		}
		String rr = (c.containsKey("wRetire") ? c.get("wRetire") : "E") + (c.containsKey("wResure") ? c.get("wResure") : "E");
		// Each name gets the pair appended, e.g. wReasun + "SE" becomes wReasunSE. This is how the
		// form names its per-type fields.
		String[] sufijo = {"wReouor", "0101", "wReduor", "0102", "wTondniO", "12345678Z", "wNtnotoO", "GARCIA PEREZ, JUAN",
				"wTondniD", "", "wNtnotoD", "", "wTondniR", "", "wNtnotoR", "", "wReasun", asunto, "wReobse", ""};
		for (int i = 0; i < sufijo.length; i += 2) {
			m.put(sufijo[i] + rr, sufijo[i + 1]);
		}
		// For any pair other than "EE" the origin person is cleared, and the contact type stays
		// "1" only for "SE".
		if (!"EE".equals(rr)) {
			m.put("wTondniO" + rr, "");
			m.put("wNtnotoO" + rr, "");
			m.put("wRecoto", "SE".equals(rr) ? "1" : "");
		}
		// Explicit changes win; keys not present before are appended at the end.
		m.putAll(c);
		// The three attachment lines are filled with defaults (wAdloti "3") only where no change
		// set them, so given values are kept.
		for (int n = 1; n <= 3; n++) {
			String[] linea = {"wAdorda", "", "wAdtdex", "", "wAdsrdf", "", "wAdtido", "", "wAdtitu", "", "wAdloti", "3",
					"wAdlova", "", "wAdfedo", "", "wAdtiva", "", "wAdimpo", ""};
			for (int i = 0; i < linea.length; i += 2) {
				if (!m.containsKey(linea[i] + n)) {
					m.put(linea[i] + n, linea[i + 1]);
				}
			}
		}
		List<String> l = new ArrayList<String>();
		for (Map.Entry<String, String> e : m.entrySet()) {
			l.add(e.getKey());
			l.add(e.getValue());
		}
		// Flattened back to name, value pairs, the form Web.post and Web.multipart expect.
		return l.toArray(new String[l.size()]);
	}

	/** Campos de registroLDistribucion_Abm.jsp: salida por la lista ADM/10 desde la unidad 0101. */
	private static String[] listaDistribucion(String sv, String asunto) {
		return new String[] {"nAvisos", "0", "wAccion", "A", "wAccionAnt", "A", "primera", "", "wLesora", sv, "wLdgrus", "ADM",
				"wLdnume", "10", "wRetire", "S", "wResure", "E", "wRegrus", "ADM", "wRelibr", "GEN",
				"wReejer", new SimpleDateFormat("yyyy").format(new Date()), "wRevers", "1", "wRepresD", hoy(), "wRepresH", "",
				"wRendocA", "", "wRendocN", "", "wReouor", "0101", "wReasun", asunto, "wReobse", "", "wRetran", "", "wRefrec", "",
				"wRefeco", "", "wReipro", "", "wReicar", "", "wRexpro", "", "wRexsig", "", "wReprex", "", "wRetdex", "", "wRenoti", ""};
	}

	/** Campos de listaDistribucionElementoTrabajo_Abm.jsp del elemento 20 (tercero 1) de la lista ADM/10. */
	private static String[] elemento(String sv, String leacti) {
		return new String[] {"nAvisos", "0", "wAccion", "M", "wAccionAnt", "M", "wLesora", sv, "wLegrus", "ADM", "wLenume", "10",
				"wLeorda", "20", "wLetipo", "T", "wLeiden", "1", "wLeacti", leacti};
	}

	/** Campos (input) del ultimo formulario de la pagina, con los cambios dados por pares. */
	private static String[] campos(String html, String... cambios) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		// Only hidden and text inputs with name before value are taken, and only from the last
		// form. A page with no "<form" makes substring(-1) throw.
		Matcher f = Pattern.compile("<input type=\"(?:hidden|text)\" name=\"([^\"]+)\"[^>]*? value=\"([^\"]*)\"")
				.matcher(html.substring(html.lastIndexOf("<form")));
		while (f.find()) {
			// "&amp;" is undone last, so "&amp;lt;" becomes "&lt;" and not "<".
			m.put(f.group(1), f.group(2).replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">")
					.replace("&amp;", "&"));
		}
		for (int i = 0; i < cambios.length; i += 2) {
			m.put(cambios[i], cambios[i + 1]);
		}
		List<String> l = new ArrayList<String>();
		for (Map.Entry<String, String> e : m.entrySet()) {
			l.add(e.getKey());
			l.add(e.getValue());
		}
		return l.toArray(new String[l.size()]);
	}

	/** Campos de registroInteresado_Abm.jsp para una anotacion de entrada externa. */
	private static String[] interesado(String padre, String accion, String hijo, String recoto, String dni, String nombre) {
		return new String[] {"nAvisos", "0", "wAccion", accion, "wAccionAnt", accion, "rmapup", padre, "wReapua", hijo,
				"wRetire", "E", "wResure", "E", "wRecoto", recoto, "wTondniOEE", dni, "wNtnotoOEE", nombre};
	}

	/** Apunte de la anotacion grabada que el script de exito abre en registroNumero_Abm.jsp. */
	private static String reapua(String html) {
		// Takes the first match only; null means no success script. The optional renusaPri part
		// covers the list servlet's reply.
		Matcher m = Pattern.compile("registroNumero_Abm\\.jsp\\?sv=[^&]+(?:&renusaPri=\\d+)?&reapua=(\\d+)").matcher(html);
		return m.find() ? m.group(1) : null;
	}

	/** Respuesta de exito que cierra la ventana (no la pagina de vuelta con errores, que tiene un boton Cerrar). */
	private static boolean cierra(String html) {
		// Both conditions are needed: an error page also mentions closing the window, but it still
		// contains a form.
		return !html.contains("<form") && html.toLowerCase().contains("top.close()");
	}

	/** Los correos que guardo el servidor de correo (CORREO.carpeta de red.properties) con el texto. */
	private static List<String> correos(String texto) throws Exception {
		List<String> l = new ArrayList<String>();
		// listFiles gives null when the folder does not exist yet; the loop then returns an empty
		// list.
		File[] f = new File("target/red/correo").listFiles();
		for (int i = 0; f != null && i < f.length; i++) {
			// ISO-8859-1 maps every byte to a character, so any mail file can be read without
			// decoding errors.
			String t = new String(Files.readAllBytes(f[i].toPath()), "ISO-8859-1");
			if (t.contains(texto)) {
				l.add(t);
			}
		}
		return l;
	}
}
