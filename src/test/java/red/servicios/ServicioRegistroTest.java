/*
 * Exercises each operation of the ServicioRegistro SOAP endpoint from end to end. Hand-built
 * rpc/encoded envelopes are posted over HTTP, and each reply is checked both in its text and by
 * querying the database directly through Web.uno. The helpers build the XML: sobre wraps the
 * parameters, s and b write typed leaves, and documentos, tercero and identificacion build the
 * nested structures. The calls go out through llama or llamaConAdjuntos to envia, which fails the
 * test on any SOAP fault. Tests that need an existing anotación first register one and reuse the
 * reapua, reejer, renuen or renusa it returns.
 */
package red.servicios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static red.Web.ejecuta;
import static red.Web.hoy;
import static red.Web.uno;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import red.Web;

/**
 * El servicio SOAP red.servicios.ServicioRegistro, llamado por HTTP con sobres SOAP escritos a
 * mano (rpc/encoded, espacio de nombres urn:ServicioRegistro), contra la base de datos sustituta y los
 * sustitutos de NOE y GENES.
 */
public class ServicioRegistroTest {

	/**
	 * Namespace declarations shared by every envelope; ns1 binds the urn:ServicioRegistro prefix
	 * that sobre puts on the operation element and that every xsi:type such as ns1:Anotacion
	 * refers to.
	 */
	private static final String NS = "xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
			+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
			+ " xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:ns1=\"urn:ServicioRegistro\"";

	/** NIF nuevos de estas pruebas (50.100.000 en adelante), con su letra. */
	private static final AtomicInteger NIF = new AtomicInteger((int) (50100000 + System.currentTimeMillis() % 100000 * 10));

	// ------------------------------------------------------------------ ayudas

	/** Respuesta del servicio: tipo de contenido y cuerpo (el sobre, o todo el multipart). */
	static final class Soap {
		/**
		 * Raw Content-Type header of the reply; tests check it to tell a plain text/xml envelope
		 * from a multipart/related reply that carries attachments.
		 */
		String tipo;
		/**
		 * Whole decoded body; for multipart replies this includes the boundaries and the
		 * attachment bytes, which is why tests can search it for attachment text.
		 */
		String texto;

		/** Texto del primer elemento con ese nombre ("" si está vacío, null si no está). */
		String v(String elemento) {
			// The name must be followed by a space, "/>" or ">", so asking for "error" never
			// matches "<errores". A match such as <error xsi:type="xsd:boolean">false</error>
			// captures "false", while a self-closing tag leaves group 1 null.
			Matcher m = Pattern.compile("<" + elemento + "(?: [^>]*)?(?:/>|>([^<]*)</" + elemento + ">)").matcher(texto);
			// An element with child elements fails the [^<]* text part, so the search moves on to
			// the next occurrence; v therefore returns the first leaf with that name.
			return m.find() ? (m.group(1) == null ? "" : m.group(1)) : null;
		}

		/** Los mensajes de error (excepciones) del bean de respuesta. */
		List<String> errores() {
			List<String> l = new ArrayList<String>();
			// The [^<]+ group skips empty excepciones elements, so only messages with text are
			// collected, in document order.
			Matcher m = Pattern.compile("<excepciones[^>]*>([^<]+)</excepciones>").matcher(texto);
			while (m.find()) {
				l.add(m.group(1).replace("&#xF3;", "\u00f3").replace("&#xED;", "\u00ed").replace("&#xFA;", "\u00fa")
						.replace("&#xE9;", "\u00e9").replace("&#xE1;", "\u00e1"));
			}
			return l;
		}
	}

	/** Sobre SOAP de la operación con sus parámetros ya escritos. */
	static String sobre(String operacion, String parametros) {
		// Builds a complete rpc/encoded request. The operation element carries the encodingStyle
		// attribute, and the already-serialized parameters go inside it in the order given.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope " + NS + "><soapenv:Body><ns1:" + operacion
				+ " soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" + parametros + "</ns1:" + operacion
				+ "></soapenv:Body></soapenv:Envelope>";
	}

	/** Elemento de texto (xsd:string). */
	static String s(String nombre, String valor) {
		return "<" + nombre + " xsi:type=\"xsd:string\">" + valor + "</" + nombre + ">";
	}

	/**
	 * Writes an xsd:boolean leaf; the text comes from String concatenation of the boolean, so it
	 * is always "true" or "false".
	 */
	static String b(String nombre, boolean valor) {
		return "<" + nombre + " xsi:type=\"xsd:boolean\">" + valor + "</" + nombre + ">";
	}

	/**
	 * Wraps the anotación fields in the oAnota parameter typed ns1:Anotacion; callers pass the
	 * children already built with s.
	 */
	static String anotacion(String hijos) {
		return "<oAnota xsi:type=\"ns1:Anotacion\">" + hijos + "</oAnota>";
	}

	/** Array SOAP de DocumentacionAdj, un documento por terna tipo, título, archivo. */
	static String documentos(String... ternas) {
		// Two parallel arrays are built, one with just the file names and one with the full
		// DocumentacionAdj items. Both declare the same size n, and their items follow the order
		// of the triples.
		StringBuilder nom = new StringBuilder(), doc = new StringBuilder();
		// The argument count must be a multiple of three; with a leftover of one or two, ternas[i
		// + 2] goes past the end and throws ArrayIndexOutOfBoundsException.
		int n = ternas.length / 3;
		for (int i = 0; i < ternas.length; i += 3) {
			nom.append("<item>").append(ternas[i + 2]).append("</item>");
			doc.append("<item xsi:type=\"ns1:DocumentacionAdj\">").append(s("adtido", ternas[i])).append(s("adtitu", ternas[i + 1]))
					.append(s("adarch", ternas[i + 2])).append("</item>");
		}
		// Example: documentos("0101", "Informe", "informe.txt") gives n = 1, a nomFic array
		// holding informe.txt, and a docAdj array with one item whose adtido is 0101, adtitu is
		// Informe and adarch is informe.txt.
		return "<nomFic xsi:type=\"soapenc:Array\" soapenc:arrayType=\"xsd:string[" + n + "]\">" + nom + "</nomFic>"
				+ "<docAdj xsi:type=\"soapenc:Array\" soapenc:arrayType=\"ns1:DocumentacionAdj[" + n + "]\">" + doc + "</docAdj>";
	}

	/**
	 * Identificacion block under the given element name, with the role fixed to ADM; only the user
	 * varies, and one test passes an unknown user to get a rejection.
	 */
	static String identificacion(String nombre, String usuario) {
		return "<" + nombre + " xsi:type=\"ns1:Identificacion\">" + s("usuario", usuario) + s("rol", "ADM") + "</" + nombre + ">";
	}

	/** Envía el sobre (text/xml) y devuelve la respuesta. */
	static Soap llama(String sobre) throws Exception {
		// The body is encoded as UTF-8 to match the charset declared in the Content-Type and in
		// the XML declaration.
		return envia("text/xml; charset=UTF-8", sobre.getBytes("UTF-8"));
	}

	/** Envía el sobre como primera parte de un multipart/related y detrás un fichero por texto dado. */
	static Soap llamaConAdjuntos(String sobre, String... ficheros) throws Exception {
		// The boundary includes System.nanoTime() so it differs between calls and does not appear
		// in the envelope or in the attachment texts.
		String lim = "frontera" + System.nanoTime();
		// The envelope goes first, with Content-Id <raiz>, which the start parameter of the
		// Content-Type names as the root part.
		StringBuilder sb = new StringBuilder("--" + lim + "\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-Id: <raiz>\r\n\r\n")
				.append(sobre).append("\r\n");
		for (int i = 0; i < ficheros.length; i++) {
			// Attachments get Content-Id <f0>, <f1> and so on, in argument order. The tests expect
			// the server to pair them with docAdj items in that same order, so the first text ends
			// up in 1.<extension of the first adarch>.
			sb.append("--" + lim + "\r\nContent-Type: application/octet-stream\r\nContent-Id: <f" + i + ">\r\n\r\n")
					.append(ficheros[i]).append("\r\n");
		}
		// The closing delimiter needs the trailing "--"; without it the multipart body has no end
		// marker.
		sb.append("--" + lim + "--\r\n");
		// The start parameter must repeat the root Content-Id exactly, angle brackets included.
		return envia("multipart/related; type=\"text/xml\"; start=\"<raiz>\"; boundary=" + lim, sb.toString().getBytes("UTF-8"));
	}

	private static Soap envia(String tipo, byte[] cuerpo) throws Exception {
		// Each call opens its own connection to the server root given by Web.base(); the service
		// path is fixed.
		HttpURLConnection c = (HttpURLConnection) new URL(Web.base() + "/red/services/ServicioRegistro").openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", tipo);
		// SOAPAction is sent as an empty quoted string; the service tells operations apart by the
		// body element, not by this header.
		c.setRequestProperty("SOAPAction", "\"\"");
		OutputStream os = c.getOutputStream();
		os.write(cuerpo);
		os.close();
		// When the status is 400 or higher, HttpURLConnection throws from getInputStream. Reading
		// the error stream instead lets a SOAP fault, usually sent with HTTP 500, reach the fault
		// check below along with its text.
		InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// read returns -1 at end of stream, which ends the loop.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		Soap r = new Soap();
		r.tipo = c.getContentType();
		r.texto = new String(out.toByteArray(), "UTF-8");
		// Any fault fails the calling test right away, with the whole reply in the message. Tests
		// that expect a rejection therefore rely on the service reporting it through the error
		// flag and excepciones of the response bean, not as a fault.
		assertFalse("Fallo SOAP: " + r.texto, r.texto.contains("<soapenv:Fault>"));
		return r;
	}

	/** Un NIF nuevo y correcto (8 cifras y su letra). */
	static String nifNuevo() {
		// incrementAndGet happens before the first use, so the seed value itself is never
		// returned.
		int n = NIF.incrementAndGet();
		// The check letter is the character at n % 23 of the fixed table. Example: 50223451 % 23 =
		// 7, which picks 'F' and gives "50223451F".
		return n + String.valueOf("TRWAGMYFPDXBNJZSQVHLCKE".charAt(n % 23));
	}

	/** Registra una anotación de entrada interna (EI) sin tercero; devuelve la respuesta. */
	static Soap registraInterna(String asunto) throws Exception {
		// Entry (retire E) of internal type (resure I) from unit 0102 to unit 0101, without any
		// tercero fields; used wherever a test just needs an existing reapua.
		return llama(sobre("registrar", s("cSist", "RED") + anotacion(s("reusua", "GESTOR") + s("retire", "E") + s("resure", "I")
				+ s("reouor", "0102") + s("reduor", "0101") + s("reasun", asunto))));
	}

	/** Salida a un tercero (SE) con notificación electrónica y un documento que ya está en el repositorio. */
	static String salidaNotificada(String nif, String asunto) {
		// Returns the envelope text without sending it, so callers can edit it first. It has
		// exactly one </cuentas> and one CuentaCorreo[1], so the string replacements in
		// consultarNotificacion hit only the accounts array. The document names an entry already
		// in the repository (adloti and adlova), so no attachment parts are needed.
		return sobre("registrar", s("cSist", "RED") + anotacion(s("reusua", "GESTOR") + s("retire", "S") + s("resure", "E")
				+ s("reouor", "0102") + s("reddni", nif) + s("reasun", asunto) + s("procedimiento", "P001")
				+ s("notificacionElectronica", "S")
				+ "<docAdj xsi:type=\"soapenc:Array\" soapenc:arrayType=\"ns1:DocumentacionAdj[1]\"><item xsi:type=\"ns1:DocumentacionAdj\">"
				+ s("adtido", "0101") + s("adtitu", "Resolucion") + s("adarch", "resolucion.pdf") + s("adloti", "1")
				+ s("adlova", "RDF-F10") + s("sistemaRDF", "RED") + "</item></docAdj>"
				+ "<datosNotificacion xsi:type=\"ns1:DatosNotificacion\">" + s("tipo", "A") + s("ambito", "E") + s("titulo", asunto)
				+ s("codigoSistema", "RED") + "<diasParaCaducidad xsi:type=\"xsd:int\">10</diasParaCaducidad>"
				+ "<cuentas xsi:type=\"soapenc:Array\" soapenc:arrayType=\"ns1:CuentaCorreo[1]\"><item xsi:type=\"ns1:CuentaCorreo\">"
				+ s("cuenta", "lucia.martin@localhost") + s("tipo", "C") + "</item></cuentas></datosNotificacion>"));
	}

	// ------------------------------------------------------------------ una prueba por operación

	@Test
	public void testDevuelveLaHora() throws Exception {
		// The clock is read before sending, and the server time must fall between that and the
		// moment the reply is read. This holds only when client and server share a clock.
		long antes = System.currentTimeMillis();
		Soap r = llama(new String(Files.readAllBytes(new File("examples/soap-test.xml").toPath()), "UTF-8"));
		long t = Long.parseLong(r.v("testReturn"));
		assertTrue(t >= antes && t <= System.currentTimeMillis());
	}

	/**
	 * Sends the example envelope from examples/soap-registrar.xml, which the test expects to
	 * register entry EI from unit 0102 to the URBANISMO unit, and checks the stored row.
	 */
	@Test
	public void registrarSinAdjuntos() throws Exception {
		Soap r = llama(new String(Files.readAllBytes(new File("examples/soap-registrar.xml").toPath()), "UTF-8"));
		assertEquals("false", r.v("error"));
		String reapua = r.v("reapua");
		assertEquals("URBANISMO", r.v("eonoeoo"));
		// Sin fecha de presentación se toma la actual (la del sello de tiempo, dd-MM-yyyy).
		assertTrue(r.v("repres"), r.v("repres").replace('-', '/').startsWith(hoy() + " "));
		// reapua from the reply is the key of the new redregis row.
		assertEquals("Solicitud de informe de urbanismo", uno("SELECT reasun FROM redregis WHERE reapua = ?", reapua));
		// Type, subtype and origin unit are concatenated to check all three at once: E + I + 0102
		// gives "EI0102".
		assertEquals("EI0102", uno("SELECT retire || resure || reouor FROM redregis WHERE reapua = ?", reapua));
	}

	/**
	 * Registers an external entry with two documents and two multipart attachments. It then checks
	 * that a tercero was created for the fresh NIF, that both document rows exist, and that the
	 * files were stored on disk.
	 */
	@Test
	public void registrarConAdjuntos() throws Exception {
		String nif = nifNuevo();
		Soap r = llamaConAdjuntos(sobre("registrar", s("cSist", "RED") + anotacion(s("reusua", "GESTOR") + s("retire", "E")
				+ s("resure", "E") + s("reodni", nif) + s("renoto", "LOPEZ GIL, ANA") + s("redire", "CALLE MAYOR 2")
				+ s("repobl", "MADRID") + s("repais", "ESPANA") + s("reduor", "0102") + s("reasun", "Licencia de obra menor")
				+ documentos("0101", "Solicitud firmada", "solicitud.txt", "0102", "Plano de la obra", "plano.pdf"))),
				"Solicito licencia de obra menor.", "%PDF-1.4 plano");
		assertEquals(r.texto, "false", r.v("error"));
		String reapua = r.v("reapua");
		assertEquals("LOPEZ GIL, ANA", uno("SELECT tonoto FROM redterce WHERE tondni = ?", nif));
		assertEquals("2", uno("SELECT count(*) FROM reddocua WHERE adapua = ?", reapua));
		// adorda is the position in docAdj, so order 2 is the second triple passed to documentos.
		assertEquals("Plano de la obra", uno("SELECT adtitu FROM reddocua WHERE adapua = ? AND adorda = 2", reapua));
		// Files are stored under target/red/subida/<reapua>/ and named by their position plus the
		// extension of the declared adarch: solicitud.txt becomes 1.txt and plano.pdf becomes
		// 2.pdf.
		File carpeta = new File("target/red/subida", reapua);
		assertEquals("Solicito licencia de obra menor.", new String(Files.readAllBytes(new File(carpeta, "1.txt").toPath()), "UTF-8"));
		assertEquals("%PDF-1.4 plano", new String(Files.readAllBytes(new File(carpeta, "2.pdf").toPath()), "UTF-8"));
	}

	@Test
	public void existeDNI() throws Exception {
		// The seeded NIF is sent with a lowercase letter and must still be found. A fresh NIF must
		// not be, since no tercero can exist for it yet.
		assertEquals("true", llama(sobre("existeDNI", s("cSist", "RED") + s("cDni", "12345678z"))).v("existeDNIReturn"));
		assertEquals("false", llama(sobre("existeDNI", s("cSist", "RED") + s("cDni", nifNuevo()))).v("existeDNIReturn"));
	}

	/**
	 * Registers an entry with one attachment and reads it back with devolverAdjuntos set. With
	 * that flag the reply must be multipart/related and must carry the attachment bytes as well as
	 * the envelope.
	 */
	@Test
	public void consultarRegistroConAdjuntos() throws Exception {
		Soap alta = llamaConAdjuntos(sobre("registrar", s("cSist", "RED") + anotacion(s("reusua", "GESTOR") + s("retire", "E")
				+ s("resure", "I") + s("reouor", "0103") + s("reduor", "0101") + s("reasun", "Remision de expediente F4")
				+ documentos("0101", "Informe", "informe.txt"))), "Contenido del informe F4");
		String reapua = alta.v("reapua");
		Soap r = llama(sobre("consultarRegistro", s("cSist", "RED") + anotacion(s("reusua", "GESTOR") + s("reapua", reapua))
				+ b("devolverAdjuntos", true) + b("dime", false)));
		// The Content-Type is used as the message so that a failure shows which type came back.
		assertTrue(r.tipo, r.tipo.startsWith("multipart/related"));
		assertEquals("false", r.v("error"));
		assertEquals("Remision de expediente F4", r.v("reasun"));
		assertEquals("HACIENDA", r.v("eonoeoo"));
		assertEquals("Informe", r.v("adtitu"));
		// Works because Soap.texto holds the whole multipart body, attachment parts included.
		assertTrue(r.texto.contains("Contenido del informe F4"));
	}

	@Test
	public void dameEO() throws Exception {
		// Requests the organizational units; per the assertions below, cOrden N returns them
		// sorted by name.
		Soap r = llama(sobre("dameEO", s("cSist", "RED") + s("cVersion", "A") + s("cVigencia", "V") + s("cOrden", "N")));
		assertEquals("false", r.v("error"));
		// Ordenadas por nombre: AYUNTAMIENTO ..., HACIENDA, ORGANISMO ..., REGISTRO GENERAL, URBANISMO.
		int ayto = r.texto.indexOf("AYUNTAMIENTO DE EJEMPLO"), hac = r.texto.indexOf(">HACIENDA<"), urb = r.texto.indexOf(">URBANISMO<");
		// ayto > 0 rather than >= 0, because the reply always begins with other text. If either of
		// the later names is missing, indexOf gives -1 and breaks the chain, so all three names
		// must appear in order.
		assertTrue(ayto > 0 && ayto < hac && hac < urb);
		assertTrue(r.texto.contains(">0103</eouorg>"));
	}

	@Test
	public void validaAnotacion() throws Exception {
		String antes = uno("SELECT count(*) FROM redregis");
		Soap r = llama(sobre("validaAnotacion", s("cSist", "RED") + anotacion(s("reusua", "GESTOR") + s("retire", "S")
				+ s("resure", "E") + s("reouor", "0102") + s("reddni", "12345678Z") + s("reasun", "Respuesta F6"))));
		assertEquals("false", r.v("error"));
		assertEquals("GARCIA PEREZ, JUAN", r.v("renoto"));
		assertEquals("1", r.v("recoto"));
		assertEquals(antes, uno("SELECT count(*) FROM redregis"));
	}

	@Test
	public void anularRegistro() throws Exception {
		// Creates an entry with one document so the cancellation can be checked against an entry
		// that has both a subject and attachments.
		Soap alta = llamaConAdjuntos(sobre("registrar", s("cSist", "RED") + anotacion(s("reusua", "GESTOR") + s("retire", "E")
				+ s("resure", "I") + s("reouor", "0102") + s("reduor", "0101") + s("reasun", "Anotacion F7 a anular")
				+ documentos("0101", "Escrito", "escrito.txt"))), "Escrito F7");
		String reapua = alta.v("reapua");
		Soap r = llama(sobre("anularRegistro", s("cSist", "RED") + anotacion(s("reusua", "GESTOR") + s("reapua", reapua))));
		assertEquals(r.texto, "false", r.v("error"));
		// El asunto lleva delante la leyenda de anulación (redconfi.cglian) y un salto de línea.
		String cglian = uno("SELECT nvl(cglian, '') FROM redconfi");
		assertEquals((cglian == null ? "" : cglian) + "\nAnotacion F7 a anular", uno("SELECT reasun FROM redregis WHERE reapua = ?", reapua));
		// Cancelling keeps the attached document.
		assertEquals("Escrito", uno("SELECT adtitu FROM reddocua WHERE adapua = ?", reapua));
		// Needs at least two redactua rows for the entry; the assertion sets no upper bound.
		assertTrue(Integer.parseInt(uno("SELECT count(*) FROM redactua WHERE acapua = ?", reapua)) >= 2);
	}

	/**
	 * Adds documentation to an existing entry that is found by book, year, type and entry number
	 * instead of by reapua. The assertions require the new pair of documents to replace the
	 * original one: still two rows, with 1.txt now holding the new text.
	 */
	@Test
	public void incluirDocumentacion() throws Exception {
		Soap alta = llamaConAdjuntos(sobre("registrar", s("cSist", "RED") + anotacion(s("reusua", "GESTOR") + s("retire", "E")
				+ s("resure", "I") + s("reouor", "0102") + s("reduor", "0101") + s("reasun", "Anotacion F8")
				+ documentos("0101", "Primer escrito", "primero.txt"))), "Primero F8");
		String reapua = alta.v("reapua");
		// reejer and renuen are copied from the registrar reply, so this call depends on that
		// reply returning both.
		Soap r = llamaConAdjuntos(sobre("incluirDocumentacion", s("cSist", "RED") + anotacion(s("reusua", "GESTOR")
				+ s("relibr", "GEN") + s("reejer", alta.v("reejer")) + s("retire", "E") + s("renuen", alta.v("renuen"))
				+ documentos("0101", "Subsanacion", "subsanacion.txt", "0102", "Copia del DNI", "dni.pdf"))),
				"Subsanacion F8", "%PDF-1.4 dni");
		assertEquals(r.texto, "false", r.v("error"));
		assertEquals("2", uno("SELECT count(*) FROM reddocua WHERE adapua = ?", reapua));
		assertEquals("Subsanacion", uno("SELECT adtitu FROM reddocua WHERE adapua = ? AND adorda = 1", reapua));
		assertEquals("Subsanacion F8", new String(Files.readAllBytes(new File("target/red/subida/" + reapua + "/1.txt").toPath()), "UTF-8"));
		assertTrue(new File("target/red/subida/" + reapua + "/2.pdf").isFile());
	}

	@Test
	public void damePersona() throws Exception {
		// Looks up the seeded person by NIF and checks the name, the locality and the e-mail
		// address returned.
		Soap r = llama(sobre("damePersona", s("cSist", "RED") + s("cDni", "87654321X")));
		assertEquals("MARTIN RUIZ, LUCIA", r.v("ntnoto"));
		assertEquals("MOSTOLES", r.v("pdpobl"));
		assertEquals("lucia.martin@localhost", r.v("tocoel"));
	}

	@Test
	public void consultarNotificacion() throws Exception {
		// Turns the helper's one-account array into two: the size becomes CuentaCorreo[2], and an
		// SMS account (tipo S) is added before the closing tag. Without the size change, the
		// declared array type would not match the number of items.
		Soap alta = llama(salidaNotificada("87654321X", "Resolucion F10").replace("CuentaCorreo[1]", "CuentaCorreo[2]")
				.replace("</cuentas>", "<item xsi:type=\"ns1:CuentaCorreo\">" + s("cuenta", "600000009") + s("tipo", "S") + "</item></cuentas>"));
		assertEquals(alta.texto, "false", alta.v("error"));
		assertEquals("S", alta.v("estadoNOE"));
		String reapua = alta.v("reapua");
		// One rednotic row per account, numbered 1 and 2; LISTAGG joins them in order into a
		// single string.
		assertEquals("1,2", uno("SELECT LISTAGG(noorde, ',') WITHIN GROUP (ORDER BY noorde) FROM rednotic WHERE noapua = ?", reapua));
		// The notification id returned to the caller must be the one stored in rednotie for the
		// entry.
		assertEquals(alta.v("idNotificacion"), uno("SELECT nonoti FROM rednotie WHERE noapua = ?", reapua));
		// User and role are sent in lowercase here and must still be accepted; the expected state
		// P differs from the S state returned when the entry was registered.
		Soap r = llama(sobre("consultarNotificacion", s("cSist", "RED")
				+ "<oDatos xsi:type=\"ns1:DatosConsultaNOE\">" + s("idAnotacion", reapua) + s("usuario", "gestor") + s("rol", "adm")
				+ "</oDatos>" + b("lDevolverAcuse", true) + b("lDevolverCertificado", false)));
		assertEquals("false", r.v("error"));
		assertEquals("P", r.v("estado"));
		assertEquals("87654321X", r.v("nif"));
		assertEquals("Resolucion F10", r.v("asunto"));
	}

	@Test
	public void consultarRegistroNumero() throws Exception {
		// Registers an outgoing entry (retire S) to the seeded person, then finds it again by
		// book, year, type S and outgoing number renusa. The lookup must resolve to the same
		// reapua.
		Soap alta = llama(sobre("registrar", s("cSist", "RED") + anotacion(s("reusua", "GESTOR") + s("retire", "S")
				+ s("resure", "E") + s("reouor", "0103") + s("reddni", "87654321X") + s("reasun", "Requerimiento F11"))));
		Soap r = llama(sobre("consultarRegistroNumero", s("cSist", "RED") + anotacion(s("reusua", "GESTOR") + s("relibr", "GEN")
				+ s("reejer", alta.v("reejer")) + s("retire", "S") + s("renusa", alta.v("renusa")))
				+ b("devolverAdjuntos", false) + b("dime", false)));
		assertEquals("false", r.v("error"));
		assertEquals(alta.v("reapua"), r.v("reapua"));
		assertEquals("Requerimiento F11", r.v("reasun"));
		assertEquals("MARTIN RUIZ, LUCIA", r.v("renoto"));
	}

	@Test
	public void generarAcuse() throws Exception {
		Soap alta = registraInterna("Acuse F12");
		// lEscribirRDF false asks for the receipt without writing it to the repository.
		Soap r = llama(sobre("generarAcuse", s("cSist", "RED") + anotacion(s("reusua", "GESTOR") + s("reapua", alta.v("reapua")))
				+ b("lEscribirRDF", false)));
		assertEquals("false", r.v("error"));
		// The MIME decoder accepts the line breaks that base64 text may contain in the XML.
		PdfReader pdf = new PdfReader(Base64.getMimeDecoder().decode(r.v("acuse")));
		String texto = new PdfTextExtractor(pdf).getTextFromPage(1);
		assertTrue(texto, texto.contains("Acuse F12"));
		assertTrue(texto, texto.contains(alta.v("renuen")));
		// The receipt text must contain the literal with key l000935 from the Literales resource
		// bundle on the classpath.
		assertTrue(texto, texto.contains(ResourceBundle.getBundle("Literales").getString("l000935")));
	}

	@Test
	public void registrarMultiple() throws Exception {
		String nif = nifNuevo();
		// Las unidades se dan por su identificador en el directorio (GENES), enlazado en redeorge.
		String genes0102 = uno("SELECT egidge FROM redeorge WHERE egvers = '1' AND eguorg = '0102'");
		String genes0103 = uno("SELECT egidge FROM redeorge WHERE egvers = '1' AND eguorg = '0103'");
		// Three elements: two external outputs to terceros (one seeded, one with a fresh NIF) and
		// one internal output to the unit given by its GENES id. Each element produces its own
		// anotación.
		Soap r = llama(sobre("registrarMultiple", s("_sist", "RED")
				+ "<_multiple xsi:type=\"ns1:AnotacionMultiple\">" + s("asunto", "Convocatoria F13") + s("idGenesOrigen", genes0102)
				+ identificacion("identificacion", "GESTOR") + "<expediente xsi:type=\"ns1:Expediente\">" + s("titulo", "Ayudas")
				+ "</expediente><elementos xsi:type=\"soapenc:Array\" soapenc:arrayType=\"ns1:Elemento[3]\">"
				+ "<item xsi:type=\"ns1:Elemento\">" + s("libro", "GEN") + s("tipoSalida", "E") + "<tercero xsi:type=\"ns1:Tercero\">"
				+ s("nif", "12345678Z") + s("nombre", "GARCIA PEREZ, JUAN") + "</tercero></item>"
				+ "<item xsi:type=\"ns1:Elemento\">" + s("libro", "GEN") + s("tipoSalida", "E") + "<tercero xsi:type=\"ns1:Tercero\">"
				+ s("nif", nif) + s("nombre", "ROJO DIAZ, MARTA") + "</tercero></item>"
				+ "<item xsi:type=\"ns1:Elemento\">" + s("libro", "GEN") + s("tipoSalida", "I") + s("idGenes", genes0103) + "</item>"
				+ "</elementos></_multiple>"));
		assertEquals(r.texto, "false", r.v("error"));
		// The idAnotacion values come back in element order, so index 0, 1 and 2 match the three
		// items.
		Matcher m = Pattern.compile("<idAnotacion[^>]*>(\\d+)</idAnotacion>").matcher(r.texto);
		List<String> ids = new ArrayList<String>();
		while (m.find()) {
			ids.add(m.group(1));
		}
		assertEquals(3, ids.size());
		assertEquals("Convocatoria F13", uno("SELECT reasun FROM redregis WHERE reapua = ?", ids.get(0)));
		// The origin comes from idGenesOrigen, mapped through redeorge to unit 0102: S + E + 0102.
		assertEquals("SE0102", uno("SELECT retire || resure || reouor FROM redregis WHERE reapua = ?", ids.get(1)));
		assertEquals("ROJO DIAZ, MARTA", uno("SELECT tonoto FROM redterce WHERE tondni = ?", nif));
		// The internal element checks the destination column reduor, which must resolve from
		// genes0103 to 0103.
		assertEquals("SI0103", uno("SELECT retire || resure || reduor FROM redregis WHERE reapua = ?", ids.get(2)));
	}

	/** Un tercero nuevo con dos cuentas (correo y SMS) para NOE. */
	static String tercero(String nif, String nombre, String direccion) {
		// Builds a full Tercero with contact data and two accounts, one with tipo C and one with
		// tipo S. consultarSuscripcion later checks for the CuentaCorreo[2] array type and the
		// f@localhost address.
		return "<tercero xsi:type=\"ns1:Tercero\">" + s("nif", nif) + s("nombre", nombre) + s("direccion", direccion)
				+ s("poblacion", "MOSTOLES") + s("pais", "ESPANA") + s("codigoPostal", "28931") + s("telefono", "600000009")
				+ s("tipoRegistroDEH", "S") + "<cuentas xsi:type=\"soapenc:Array\" soapenc:arrayType=\"ns1:CuentaCorreo[2]\">"
				+ "<item xsi:type=\"ns1:CuentaCorreo\">" + s("cuenta", "f@localhost") + s("tipo", "C") + "</item>"
				+ "<item xsi:type=\"ns1:CuentaCorreo\">" + s("cuenta", "600000009") + s("tipo", "S") + "</item></cuentas></tercero>";
	}

	static String suscripcion(String nif, String nombre) {
		// Builds, but does not send, an actualizarSuscripcion envelope for procedure P001, with a
		// tercero at CALLE LUNA 7.
		return sobre("actualizarSuscripcion", s("cSist", "RED") + "<_env xsi:type=\"ns1:EnvioSuscripcion\">"
				+ identificacion("identificacion", "GESTOR") + "<procedencia xsi:type=\"ns1:Procedencia\">" + s("sistema", "RED")
				+ s("procedimiento", "P001") + "</procedencia>" + tercero(nif, nombre, "CALLE LUNA 7") + "</_env>");
	}

	@Test
	public void consultarSuscripcion() throws Exception {
		String nif = nifNuevo();
		// The subscription is created first; the consult that follows must return the same name,
		// address and both accounts.
		assertEquals("false", llama(suscripcion(nif, "SANZ MORA, PEDRO")).v("error"));
		Soap r = llama(sobre("consultarSuscripcion", s("cSist", "RED") + s("_nif", nif) + identificacion("_iden", "GESTOR")));
		assertEquals("false", r.v("error"));
		assertEquals("SANZ MORA, PEDRO", r.v("nombre"));
		assertEquals("CALLE LUNA 7", r.v("direccion"));
		assertTrue(r.texto.contains("CuentaCorreo[2]"));
		assertTrue(r.texto.contains(">f@localhost<"));
	}

	@Test
	public void actualizarSuscripcion() throws Exception {
		String nif = nifNuevo();
		Soap r = llama(suscripcion(nif, "SANZ MORA, LUIS"));
		assertEquals(r.texto, "false", r.v("error"));
		// Subscribing a new NIF must also create its tercero in redterce, with the e-mail account
		// stored in tocoel.
		assertEquals("SANZ MORA, LUIS", uno("SELECT tonoto FROM redterce WHERE tondni = ?", nif));
		assertEquals("f@localhost", uno("SELECT tocoel FROM redterce WHERE tondni = ?", nif));
	}

	@Test
	public void actualizarTercero() throws Exception {
		String nif = nifNuevo();
		// The same envelope is sent twice. The first call creates the tercero, and the second,
		// with only the address changed, must update it in place.
		String alta = sobre("actualizarTercero", s("cSist", "RED") + "<_env xsi:type=\"ns1:EnvioTercero\">"
				+ identificacion("identificacion", "GESTOR") + tercero(nif, "ROJO DIAZ, MARTA", "CALLE LUNA 7") + "</_env>");
		assertEquals("false", llama(alta).v("error"));
		String tocoto = uno("SELECT tocoto FROM redterce WHERE tondni = ?", nif);
		assertNotNull(tocoto);
		assertEquals("false", llama(alta.replace("CALLE LUNA 7", "CALLE SOL 9")).v("error"));
		// Both calls must give the same tercero code, so the second call updates the row instead
		// of inserting another.
		assertEquals(tocoto, uno("SELECT tocoto FROM redterce WHERE tondni = ?", nif));
		// The address lives in redlispd, reached through the tercero's toidpd.
		assertEquals("CALLE SOL 9", uno("SELECT pddire FROM redlispd WHERE pdidpd = (SELECT toidpd FROM redterce WHERE tondni = ?)", nif));
	}

	@Test
	public void consultaPersona() throws Exception {
		// Reads the seeded person through the newer operation, whose parameters are _nif and
		// _iden, and checks the name and street address.
		Soap r = llama(sobre("consultaPersona", s("cSist", "RED") + s("_nif", "12345678Z") + identificacion("_iden", "GESTOR")));
		assertEquals("false", r.v("error"));
		assertEquals("GARCIA PEREZ, JUAN", r.v("ntnoto"));
		assertEquals("CALLE ALCALA 45", r.v("pddire"));
	}

	// ------------------------------------------------------------------ reglas y errores

	@Test
	public void sistemaDesconocidoEnElBeanDeRespuesta() throws Exception {
		// An unknown system code makes the service try to load a properties file named after the
		// code in lowercase. The message is the same for every operation tried below, and it
		// arrives in the response bean rather than as a fault.
		String msg = "Problemas al leer el fichero noexiste.properties.";
		Soap r = llama(sobre("registrar", s("cSist", "NOEXISTE") + anotacion(s("reusua", "GESTOR"))));
		assertEquals("true", r.v("error"));
		assertEquals(msg, r.errores().get(0));
		r = llama(sobre("validaAnotacion", s("cSist", "NOEXISTE") + anotacion(s("reusua", "GESTOR"))));
		assertEquals(msg, r.errores().get(0));
		r = llama(sobre("dameEO", s("cSist", "NOEXISTE") + s("cVersion", "A") + s("cVigencia", "V") + s("cOrden", "C")));
		assertEquals(msg, r.errores().get(0));
		// An empty system code is rejected with a different message.
		r = llama(sobre("consultaPersona", s("cSist", "") + s("_nif", "12345678Z") + identificacion("_iden", "GESTOR")));
		assertEquals("true", r.v("error"));
		assertEquals("Sistema es obligatorio.", r.errores().get(0));
	}

	@Test
	public void registrarRechazaDatosErroneosSinGrabar() throws Exception {
		String antes = uno("SELECT count(*) FROM redregis");
		// retire X is neither E nor S, so validation must reject it before anything is saved.
		Soap r = llama(sobre("registrar", s("cSist", "RED") + anotacion(s("reusua", "GESTOR") + s("retire", "X") + s("resure", "I")
				+ s("reouor", "0102") + s("reduor", "0101"))));
		assertEquals("true", r.v("error"));
		assertEquals("El tipo de anotaci\u00f3n debe ser E o S.", r.errores().get(0));
		String nif = nifNuevo();
		// Keeps the eight digits and swaps the letter for T, or for R when it already is T, so the
		// letter is always wrong. Example: 50223451F becomes 50223451T.
		String malo = nif.substring(0, 8) + (nif.charAt(8) == 'T' ? "R" : "T");
		r = llama(sobre("registrar", s("cSist", "RED") + anotacion(s("reusua", "GESTOR") + s("retire", "E") + s("resure", "E")
				+ s("reodni", malo) + s("renoto", "NIF MALO") + s("reduor", "0102"))));
		// Uses the first error only; other errors may follow it in the list.
		assertEquals("El NIF de origen no es correcto.", r.errores().get(0));
		// El tercero 3 tiene otro NIF
		r = llama(sobre("registrar", s("cSist", "RED") + anotacion(s("reusua", "GESTOR") + s("retire", "E") + s("resure", "E")
				+ s("reodni", "12345678Z") + s("recoto", "3") + s("reduor", "0102"))));
		// Tercero code 3 exists but belongs to another NIF, so the NIF and code pair does not
		// match any tercero.
		assertEquals("El tercero no existe.", r.errores().get(0));
		r = llama(sobre("validaAnotacion", s("cSist", "RED") + anotacion(s("reusua", "GESTOR") + s("retire", "S")
				+ s("resure", "E") + s("reouor", "0102"))));
		assertEquals("Falta el interesado de destino.", r.errores().get(0));
		// An unknown user in the identification is rejected; the error flag is checked but not the
		// message.
		r = llama(sobre("consultaPersona", s("cSist", "RED") + s("_nif", "12345678Z") + identificacion("_iden", "NADIE")));
		assertEquals("true", r.v("error"));
		// None of the rejected calls may have inserted an entry.
		assertEquals(antes, uno("SELECT count(*) FROM redregis"));
	}

	@Test
	public void registrarConGenesRechazaUnaUnidadQueNoEstaEnElDirectorio() throws Exception {
		// Numérico pero ni enlazado en redeorge ni colgado en el directorio de una unidad enlazada.
		String alta = new String(Files.readAllBytes(new File("examples/soap-registrar.xml").toPath()), "UTF-8")
				.replace("<reouor xsi:type=\"xsd:string\">0102</reouor>", s("idGenesOrigen", "99999999"));
		// The replacement needs the exact reouor element text from the example file. If it were
		// absent, replace would leave the envelope unchanged and the original 0102 entry would be
		// sent.
		Soap r = llama(alta);
		assertEquals("true", r.v("error"));
		assertEquals("No hay unidad de registro para el c\u00f3digo del directorio.", r.errores().get(0));
	}

	@Test
	public void registrarMultipleInformaDelElementoErroneoYGrabaLosDemas() throws Exception {
		// The first element names a book that does not exist and the second is valid. The call
		// must report only the first element's failure and still save the second.
		Soap r = llama(sobre("registrarMultiple", s("_sist", "RED") + "<_multiple xsi:type=\"ns1:AnotacionMultiple\">"
				+ s("asunto", "Multiple con un libro erroneo") + identificacion("identificacion", "GESTOR")
				+ "<expediente xsi:type=\"ns1:Expediente\">" + s("titulo", "Ayudas") + "</expediente>"
				+ "<elementos xsi:type=\"soapenc:Array\" soapenc:arrayType=\"ns1:Elemento[2]\">"
				+ "<item xsi:type=\"ns1:Elemento\">" + s("libro", "XXX") + s("tipoSalida", "I") + "</item>"
				+ "<item xsi:type=\"ns1:Elemento\">" + s("libro", "GEN") + s("tipoSalida", "E") + "<tercero xsi:type=\"ns1:Tercero\">"
				+ s("nif", "87654321X") + s("nombre", "MARTIN RUIZ, LUCIA") + "</tercero></item></elementos></_multiple>"));
		List<String> errores = r.errores();
		// Exactly one message: the valid element adds none.
		assertEquals(1, errores.size());
		assertEquals("Libro XXX no existe.", errores.get(0));
		Matcher m = Pattern.compile("<idAnotacion[^>]*>(\\d+)</idAnotacion>").matcher(r.texto);
		// The failing element gets no id, so the first id found belongs to the saved element and
		// carries the shared subject.
		assertTrue(m.find());
		assertEquals("Multiple con un libro erroneo", uno("SELECT reasun FROM redregis WHERE reapua = ?", m.group(1)));
	}

	@Test
	public void registrarMultipleNoPasaElAvisoPorCorreoDeUnElementoAlSiguiente() throws Exception {
		// La unidad 0101 recibe aviso por correo (eoreco); el interesado externo que va detras, no
		String genes0101 = uno("SELECT egidge FROM redeorge WHERE egvers = '1' AND eguorg = '0101'");
		// Internal element to unit 0101 first, then an external one. The reavur check below
		// requires the mail notice to be set only on the first, so it must not carry over to the
		// next element.
		Soap r = llama(sobre("registrarMultiple", s("_sist", "RED") + "<_multiple xsi:type=\"ns1:AnotacionMultiple\">"
				+ s("asunto", "Multiple con aviso") + identificacion("identificacion", "GESTOR")
				+ "<expediente xsi:type=\"ns1:Expediente\">" + s("titulo", "Ayudas") + "</expediente>"
				+ "<elementos xsi:type=\"soapenc:Array\" soapenc:arrayType=\"ns1:Elemento[2]\">"
				+ "<item xsi:type=\"ns1:Elemento\">" + s("libro", "GEN") + s("tipoSalida", "I") + s("idGenes", genes0101) + "</item>"
				+ "<item xsi:type=\"ns1:Elemento\">" + s("libro", "GEN") + s("tipoSalida", "E") + "<tercero xsi:type=\"ns1:Tercero\">"
				+ s("nif", "87654321X") + s("nombre", "MARTIN RUIZ, LUCIA") + "</tercero></item></elementos></_multiple>"));
		assertEquals(r.texto, "false", r.v("error"));
		Matcher m = Pattern.compile("<idAnotacion[^>]*>(\\d+)</idAnotacion>").matcher(r.texto);
		assertTrue(m.find());
		// Ids are read in element order: the first is the internal entry to 0101, the second the
		// external one.
		assertNotNull(uno("SELECT reavur FROM redregis WHERE reapua = ?", m.group(1)));
		assertTrue(m.find());
		assertEquals(null, uno("SELECT reavur FROM redregis WHERE reapua = ?", m.group(1)));
	}

	@Test
	public void anularRegistroDevuelveElErrorDeLaModificacionYNoCambiaNada() throws Exception {
		// A reapua that does not exist is rejected with the not-found message.
		Soap r = llama(sobre("anularRegistro", s("cSist", "RED") + anotacion(s("reusua", "GESTOR") + s("reapua", "19990000001"))));
		assertEquals("La anotaci\u00f3n no existe.", r.errores().get(0));
		// Una anotación cuya unidad de origen ya no existe no se puede modificar: el error llega al llamante.
		String reapua = registraInterna("Anotacion con unidad borrada").v("reapua");
		// Points the entry at a unit code that does not exist, so the update behind the
		// cancellation fails.
		ejecuta("UPDATE redregis SET reouor = '9999' WHERE reapua = ?", reapua);
		r = llama(sobre("anularRegistro", s("cSist", "RED") + anotacion(s("reusua", "GESTOR") + s("reapua", reapua))));
		assertEquals(r.texto, "true", r.v("error"));
		// The subject must keep its value, without the legend prefix, so the failed cancellation
		// changed nothing.
		assertEquals("Anotacion con unidad borrada", uno("SELECT reasun FROM redregis WHERE reapua = ?", reapua));
	}

	@Test
	public void adjuntosQueNoCuadranDeshacenElAlta() throws Exception {
		// Declares two documents but sends one attachment part. The mismatch must make the service
		// undo the registration it began.
		Soap r = llamaConAdjuntos(sobre("registrar", s("cSist", "RED") + anotacion(s("reusua", "GESTOR") + s("retire", "E")
				+ s("resure", "I") + s("reouor", "0102") + s("reduor", "0101") + s("reasun", "Faltan adjuntos")
				+ documentos("0101", "Uno", "uno.txt", "0101", "Dos", "dos.txt"))), "solo uno");
		assertEquals("true", r.v("error"));
		assertEquals("El n\u00famero de adjuntos no coincide con el de documentos declarados.", r.errores().get(0));
		// Whatever reapua the reply carries, neither the entry nor any document row may remain for
		// it.
		assertEquals(null, uno("SELECT reapua FROM redregis WHERE reapua = ?", r.v("reapua")));
		assertEquals("0", uno("SELECT count(*) FROM reddocua WHERE adapua = ?", r.v("reapua")));
	}

	@Test
	public void erroresDeLasOperacionesDeNotificacionYTerceros() throws Exception {
		// Una anotación sin notificación.
		Soap r = llama(sobre("consultarNotificacion", s("cSist", "RED")
				+ "<oDatos xsi:type=\"ns1:DatosConsultaNOE\">" + s("idAnotacion", registraInterna("Sin notificar").v("reapua"))
				+ s("usuario", "GESTOR") + s("rol", "ADM") + "</oDatos>" + b("lDevolverAcuse", false) + b("lDevolverCertificado", false)));
		assertEquals("true", r.v("error"));
		assertEquals("La notificaci\u00f3n no existe.", r.errores().get(0));
		// Un tercero con la letra del NIF equivocada no se graba.
		String nif = nifNuevo();
		// Same letter swap as in registrarRechazaDatosErroneosSinGrabar; the rejection message
		// repeats the bad NIF.
		String malo = nif.substring(0, 8) + (nif.charAt(8) == 'T' ? "R" : "T");
		r = llama(sobre("actualizarTercero", s("cSist", "RED") + "<_env xsi:type=\"ns1:EnvioTercero\">"
				+ identificacion("identificacion", "GESTOR") + tercero(malo, "MAL NIF, ANA", "CALLE 1") + "</_env>"));
		assertEquals("true", r.v("error"));
		assertEquals("NIF " + malo + " no es correcto.", r.errores().get(0));
		// Ni se suscribe: no hay suscripción que consultar.
		r = llama(suscripcion(malo, "MAL NIF, ANA"));
		assertEquals("true", r.v("error"));
		assertEquals("NIF " + malo + " no es correcto.", r.errores().get(0));
		assertEquals(null, uno("SELECT tocoto FROM redterce WHERE tondni = ?", malo));
		// With nothing saved, the subscription consult must fail too.
		r = llama(sobre("consultarSuscripcion", s("cSist", "RED") + s("_nif", malo) + identificacion("_iden", "GESTOR")));
		assertEquals("true", r.v("error"));
	}

	@Test
	public void acuseDeUnaAnotacionQueNoExisteDaError() throws Exception {
		// The receipt is refused for a reapua that does not exist, with the same not-found message
		// as anularRegistro.
		Soap r = llama(sobre("generarAcuse", s("cSist", "RED") + anotacion(s("reusua", "GESTOR") + s("reapua", "19990000001"))
				+ b("lEscribirRDF", false)));
		assertEquals("true", r.v("error"));
		assertEquals("La anotaci\u00f3n no existe.", r.errores().get(0));
	}
}
