package red.listados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static red.Web.hoy;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import red.Web;

/**
 * Listados desde su página de lanzamiento (*_Lan.jsp): el primer envío (wConta vacío) valida el
 * filtro y cuenta; el segundo (wConta con la cuenta) lleva al servlet Lis (PDF) o Exp (texto). Las
 * anotaciones se dan de alta por RegistroABMServlet en días propios (D0..D4, lejos de hoy, que es la fecha
 * de la semilla y de las demás pruebas); el periodo D0-1..D2 deja fuera la de D4.
 */
public class ListadosTest {

	static final String L = "/red/listados/";
	static String sv, d0, d1, d2, d4, dA, dZ;

	/** Fecha de hoy + n días (dd/MM/yyyy). */
	static String dia(Calendar base, int n) {
		Calendar c = (Calendar) base.clone();
		c.add(Calendar.DAY_OF_MONTH, n);
		return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
	}

	/**
	 * Alta de una anotación como la envía registro_Abm.jsp (multipart), con un documento adjunto del tipo
	 * dado; si vuelve con avisos (fecha distinta de hoy) se confirma como lo haría el usuario.
	 */
	static void registra(String tire, String sure, String fecha, String hora, String uorO, String uorD, String coto,
			String dni, String nombre, String tran, String proc, String carp, String tido, String asunto, String admi)
			throws Exception {
		String rr = tire + sure;
		boolean ext = "E".equals(sure);
		String[] p = {"wAccionAnt", "A", "wAccion", "A", "aAdjBor", "", "wReapua", "", "wRegrus", "ADM", "wRerece", "",
				"wRenuen", "", "wRenusa", "", "wRehsti", "", "wRekrdc", "", "wRelibr", "GEN", "wReejer",
				fecha.substring(6), "wRevers", "1", "wRetire", tire, "wResure", sure, "wRepresD", fecha, "wRepresH", hora,
				"wRendocA", "", "wRendocN", "", "wReouor" + rr, uorO, "wReduor" + rr, uorD, "wRecoto", coto,
				"wTondniO" + rr, ext && "E".equals(tire) ? dni : "", "wNtnotoO" + rr, ext && "E".equals(tire) ? nombre : "",
				"wTondniD" + rr, ext && "S".equals(tire) ? dni : "", "wNtnotoD" + rr, ext && "S".equals(tire) ? nombre : "",
				"wReasun" + rr, asunto, "wReobse" + rr, "", "wRetran", tran, "wRefrec", "", "wRefeco", "", "wReipro", proc,
				"wReicar", carp, "wRexpro", "", "wRexsig", "", "wReprex", "", "wRetdex", "", "wReadmi", admi, "wAdorda1",
				"", "wAdtdex1", "", "wAdtido1", tido, "wAdtitu1", "DOCUMENTO " + asunto, "wAdloti1", "", "wAdlova1", "",
				"wAdfedo1", "", "wAdtiva1", "", "wAdimpo1", "", "wAdsrdf1", ""};
		String r = Web.multipart("/red/anotacion/RegistroABMServlet?sv=" + sv, mas(p, "nAvisos", "0", "primera", "")).text();
		Matcher m = Pattern.compile("name=\"nAvisos\" value=\"(\\d+)\"").matcher(r);
		if (!r.contains("reapuaAnt=") && m.find()) {
			r = Web.multipart("/red/anotacion/RegistroABMServlet?sv=" + sv, mas(p, "nAvisos", m.group(1), "primera", "X")).text();
		}
		assertTrue(r, r.contains("reapuaAnt="));
	}

	static String[] mas(String[] a, String... b) {
		String[] r = new String[a.length + b.length];
		System.arraycopy(b, 0, r, 0, b.length);
		System.arraycopy(a, 0, r, b.length, a.length);
		return r;
	}

	@BeforeClass
	public static void datos() throws Exception {
		sv = Web.login();
		// Días propios, pasados y del ejercicio: desde 6 días antes de hoy (o desde el 1 de enero, en los primeros
		// días del año). Del 1 al 4 de enero no caben cinco días pasados del ejercicio: la prueba no se ejecuta.
		Calendar hoy = Calendar.getInstance();
		org.junit.Assume.assumeTrue(hoy.get(Calendar.DAY_OF_YEAR) >= 5);
		Calendar b = (Calendar) hoy.clone();
		b.add(Calendar.DAY_OF_MONTH, hoy.get(Calendar.DAY_OF_YEAR) > 6 ? -6 : 1 - hoy.get(Calendar.DAY_OF_YEAR));
		d0 = dia(b, 0);
		d1 = dia(b, 1);
		d2 = dia(b, 2);
		d4 = dia(b, 4);
		dA = dia(b, -1);
		dZ = d2;
		// Tipo de transporte 30 (correo, el que piden las proposiciones fuera de plazo por correo) y una carpeta
		// del procedimiento P001 abierta solo el día D0, por sus mantenimientos.
		Web.post("/red/mantenimiento/SoporteABMServlet?sv=" + sv, "nAvisos", "0", "wAccion", "A", "wAccionAnt", "A",
				"wTrtran", "30", "wTrnotr", "CORREO CERTIFICADO", "wTrorda", "50");
		String c = Web.post("/red/mantenimiento/CarpetaABMServlet?sv=" + sv, "nAvisos", "0", "wAccion", "A", "wAccionAnt",
				"A", "wPcproc", "P001", "wPccarp", "", "wPccarpE", "E13", "wPcdeco", "E13 CONCURSO DE PRUEBA", "wPcfdesD", d0,
				"wPcfdesH", "00:00:00", "wPcfhasD", d0, "wPcfhasH", "23:59:59", "wPermiteAlta", "", "wBuscarCod", "",
				"wBuscarDen", "").text();
		assertTrue(c, c.contains("location.href="));
		registra("E", "E", d0, "10:00:00", "", "0102", "1", "12345678Z", "GARCIA PEREZ, JUAN", "1", "P001", "001", "0101",
				"E1 ENTRADA EXTERNA", "");
		registra("E", "I", d1, "11:00:00", "0103", "0102", "", "", "", "2", "P001", "002", "0201", "E1 ENTRADA INTERNA", "1");
		registra("S", "E", d0, "12:00:00", "0102", "", "2", "87654321X", "MARTIN RUIZ, LUCIA", "2", "P001", "001", "0102",
				"E1 SALIDA EXTERNA", "");
		registra("E", "E", d4, "09:00:00", "", "0102", "3", "B12345674", "CONSTRUCCIONES EJEMPLO S.L.", "1", "P001", "001",
				"0101", "E1 FUERA DE PERIODO", "");
		registra("E", "E", d0, "09:30:00", "", "0102", "1", "12345678Z", "GARCIA PEREZ, JUAN", "1", "P001", "E13", "0101",
				"E13 EN PLAZO", "");
		registra("E", "E", d1, "09:30:00", "", "0103", "3", "B12345674", "CONSTRUCCIONES EJEMPLO S.L.", "30", "P001", "E13",
				"0101", "E13 POR CORREO", "");
		registra("E", "E", d2, "09:30:00", "", "0102", "2", "87654321X", "MARTIN RUIZ, LUCIA", "2", "P001", "E13", "0101",
				"E13 TARDIA", "");
	}

	/** Primer envío (wConta vacío): la página de lanzamiento con la cuenta o los errores. */
	static String cuenta(String servlet, String... pares) throws Exception {
		Web.Resp r = Web.post(L + servlet + "?sv=" + sv, mas(pares, "nAvisos", "0", "wConta", ""));
		assertEquals(r.text(), 200, r.code);
		return r.text();
	}

	static int conta(String html) {
		Matcher m = Pattern.compile("<b id=\"wConta\">(\\d+)</b>").matcher(html);
		assertTrue(html, m.find());
		return Integer.parseInt(m.group(1));
	}

	/** Segundo envío (wConta con la cuenta): la respuesta del servlet Lis o Exp. */
	static Web.Resp lista(String servlet, int n, String... pares) throws Exception {
		return Web.post(L + servlet + "?sv=" + sv, mas(pares, "nAvisos", "0", "wConta", String.valueOf(n)));
	}

	/** Cuenta, comprueba que es la esperada y devuelve el texto del PDF. */
	static String pdf(int esperada, String servlet, String... pares) throws Exception {
		int n = conta(cuenta(servlet, pares));
		assertEquals(esperada, n);
		Web.Resp r = lista(servlet, n, pares);
		assertTrue(r.text(), r.type.startsWith("application/pdf"));
		return texto(r.bytes);
	}

	static String texto(byte[] pdf) throws Exception {
		PdfReader rd = new PdfReader(pdf);
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= rd.getNumberOfPages(); i++) {
			sb.append(new PdfTextExtractor(rd).getTextFromPage(i)).append('\n');
		}
		return sb.toString().replaceAll(" +", " ");
	}

	static String[] reg(String tire, String sure, String... pares) {
		return mas(pares, "wRetire", tire, "wResure", sure, "wRepresD", dA, "wRepresH", dZ, "formato", "H");
	}

	/** Las anotaciones del texto, y nunca la que queda fuera del periodo. */
	static void tiene(String t, String... asuntos) {
		for (String a : asuntos) {
			assertTrue(t, t.contains(a));
		}
		assertFalse(t, t.contains("FUERA DE PERIODO"));
	}

	// ---------------------------------------------------------------- listados de anotaciones

	@Test
	public void porLibro() throws Exception {
		String t = pdf(5, "RegistroLibroLANServlet", reg("E", "T", "wRelibr", "GEN"));
		tiene(t, "GEN REGISTRO GENERAL", "Periodo: " + dA + " / " + dZ, "E1 ENTRADA EXTERNA", "E1 ENTRADA INTERNA", "E13 TARDIA");
		assertFalse(t, t.contains("E1 SALIDA EXTERNA"));
		tiene(pdf(1, "RegistroLibroLANServlet", reg("S", "T", "wRelibr", "GEN")), "E1 SALIDA EXTERNA", "MARTIN RUIZ, LUCIA");
	}

	@Test
	public void porUnidadConDependientes() throws Exception {
		String t = pdf(1, "RegistroUOrganicaLANServlet", reg("E", "I", "wRevers", "1", "wSelect", "2", "wReuorg", "01"));
		tiene(t, "01 AYUNTAMIENTO DE EJEMPLO", "E1 ENTRADA INTERNA", "HACIENDA", "URBANISMO");
	}

	@Test
	public void porUnidadYDocumento() throws Exception {
		String t = pdf(4, "RegistroUOrganicaDocuLANServlet", reg("E", "T", "wRevers", "1", "wSelect", "1", "wReuorg", "0102"));
		tiene(t, "0102 URBANISMO", "E1 ENTRADA EXTERNA", "E1 ENTRADA INTERNA", "E13 EN PLAZO", "E13 TARDIA");
		assertFalse(t, t.contains("E13 POR CORREO"));
	}

	@Test
	public void porTerceroBuscadoPorNombre() throws Exception {
		String[] p = reg("E", "T", "wNtnoto", "GARCIA PEREZ, JUAN", "wTondni", "");
		String html = cuenta("RegistroTerceroLANServlet", mas(p, "wRecoto", ""));
		assertEquals(2, conta(html));
		// La página lleva en un campo oculto el código de tercero que encontró el servlet.
		assertTrue(html, html.contains("name=\"wRecoto\" value=\"1\""));
		Web.Resp r = lista("RegistroTerceroLANServlet", 2, mas(p, "wRecoto", "1"));
		tiene(texto(r.bytes), "Tercero: GARCIA PEREZ, JUAN", "E1 ENTRADA EXTERNA", "E13 EN PLAZO");
	}

	@Test
	public void porProcedimiento() throws Exception {
		tiene(pdf(1, "RegistroProcedimientoLANServlet", reg("S", "T", "wReipro", "P001")), "P001 LICENCIA DE OBRAS",
				"E1 SALIDA EXTERNA");
	}

	@Test
	public void porTipoDeDocumento() throws Exception {
		tiene(pdf(1, "RegistroTDocumentoLANServlet", reg("E", "T", "wSelect", "2", "wAdtido", "02")), "02 FACTURAS",
				"E1 ENTRADA INTERNA");
		tiene(pdf(1, "RegistroTDocumentoLANServlet", reg("S", "T", "wSelect", "1", "wAdtido", "0102")), "0102 RECURSO",
				"E1 SALIDA EXTERNA");
	}

	@Test
	public void porTransporte() throws Exception {
		tiene(pdf(2, "RegistroSoporteLANServlet", reg("E", "T", "wRetran", "2")), "2 EN MANO", "E1 ENTRADA INTERNA",
				"E13 TARDIA");
	}

	@Test
	public void porUsuario() throws Exception {
		tiene(pdf(1, "RegistroUsuarioLANServlet", reg("S", "T", "wReusua", "GESTOR")), "GESTOR DEL REGISTRO",
				"E1 SALIDA EXTERNA");
	}

	@Test
	public void porGrupo() throws Exception {
		String t = pdf(4, "RegistroGrupoLANServlet", reg("E", "E", "wRegrus", "ADM"));
		tiene(t, "ADM ADMINISTRACION DEL REGISTRO", "E1 ENTRADA EXTERNA", "E13 POR CORREO");
		assertFalse(t, t.contains("E1 ENTRADA INTERNA"));
	}

	@Test
	public void cuadernoDeRemesaConSaltoPorUnidad() throws Exception {
		String[] p = reg("E", "T", "wRelibr", "GEN", "wRegrus", "ADM");
		int n = conta(cuenta("RegistroRemesaLANServlet", p));
		assertEquals(5, n);
		Web.Resp r = lista("RegistroRemesaLANServlet", n, p);
		PdfReader rd = new PdfReader(r.bytes);
		// Una página por unidad de destino (URBANISMO y HACIENDA), cada una con su "Recibido por".
		assertEquals(2, rd.getNumberOfPages());
		String t = texto(r.bytes);
		tiene(t, "E1 ENTRADA EXTERNA", "E13 POR CORREO");
		assertEquals(2, t.split("Recibido por").length - 1);
	}

	@Test
	public void porAdministracion() throws Exception {
		String t = pdf(1, "RegistroAdministracionLANServlet", "wRepresD", dA, "wRepresH", dZ, "formato", "H");
		// 6 anotaciones del periodo: 5 sin administración (propia) y 1 del Estado (readmi 1).
		assertTrue(t, t.replaceAll("\\s+", " ").contains("ADM ADMINISTRACION DEL REGISTRO 5 1 0 0 0 6"));
	}

	// ---------------------------------------------------------------- terceros, proposiciones y auditorias

	@Test
	public void verificacionDeTerceros() throws Exception {
		String t = pdf(3, "VerifTercerosLANServlet", "wRevers", "1", "wSelect", "1", "wReuorg", "", "wReipro", "",
				"wReicar", "", "wRepresD", dA, "wRepresH", dZ, "formato", "H");
		assertTrue(t, t.contains("GARCIA PEREZ, JUAN") && t.contains("B12345674") && t.contains("MARTIN RUIZ, LUCIA"));
	}

	@Test
	public void proposiciones() throws Exception {
		String[] tipos = {"general", "plazo", "fplazo", "fplazocorreo", "cert"};
		String[] paginas = {"contraGeneral", "contraPlazo", "contraFPlazo", "contraFPlazoCorreo", "contraCert"};
		int[] cuentas = {3, 1, 2, 1, 4};
		String mes = new SimpleDateFormat("MMMM", new java.util.Locale("es", "ES")).format(new Date()).toLowerCase();
		for (int i = 0; i < tipos.length; i++) {
			String t = pdf(cuentas[i], "ContraLANServlet", reg("E", "E", "wReipro", "P001", "wReicar", "E13", "wTipo",
					tipos[i], "wPagina", paginas[i] + "_Lan.jsp"));
			assertTrue(t, t.contains("LICENCIA DE OBRAS") && t.contains(" de " + mes + " "));
			assertEquals(t, i != 1 && i != 3, t.contains("E13 TARDIA"));
			assertEquals(t, i != 1, t.contains("E13 POR CORREO"));
			assertEquals(t, i == 0 || i == 1 || i == 4, t.contains("E13 EN PLAZO"));
		}
	}

	/** Baja y alta de CONSULTA en ADM por el mantenimiento de pertenencias: dos filas de auditoría de hoy. */
	static void cambiaPertenencia() throws Exception {
		String[] p = {"nAvisos", "0", "wUgusua", "CONSULTA", "wUggrus", "ADM", "wUgtire", "E", "wUgsure", "E", "wUglibd",
				"GEN", "wUgouod", "0101", "wUgduod", "0102", "wUgdocd", "0101", "wUgtrad", "1", "clave", "U"};
		assertTrue(Web.post("/red/mantenimiento/UsuarioGrupoABMServlet?sv=" + sv, mas(p, "wAccion", "B", "wAccionAnt", "B"))
				.text().contains("top.close()"));
		assertTrue(Web.post("/red/mantenimiento/UsuarioGrupoABMServlet?sv=" + sv, mas(p, "wAccion", "A", "wAccionAnt", "A"))
				.text().contains("location.href="));
	}

	@Test
	public void auditoriaDeGrupoPdfYTexto() throws Exception {
		cambiaPertenencia();
		String[] p = {"wUagrus", "ADM", "wUafeyhD", hoy(), "wUafeyhH", hoy(), "wAccion", "listar", "formato", "H"};
		int n = conta(cuenta("AuditGruposLANServlet", mas(p, "wSalida", "1")));
		assertTrue(n >= 2);
		String t = texto(lista("AuditGruposLANServlet", n, mas(p, "wSalida", "1")).bytes);
		assertTrue(t, t.contains("ADM ADMINISTRACION DEL REGISTRO") && t.contains("CONSULTA DEL REGISTRO")
				&& t.contains("Desasociado"));
		Web.Resp r = lista("AuditGruposLANServlet", n, mas(p, "wSalida", "2"));
		String x = r.text();
		assertEquals(x, n + 1, x.split("\n").length);
		assertTrue(x, x.contains("CONSULTA\tCONSULTA DEL REGISTRO\t" + hoy()));
	}

	@Test
	public void auditoriaDeUsuarioPdfYTexto() throws Exception {
		cambiaPertenencia();
		String[] p = {"wUausua", "CONSULTA", "wUafeyhD", hoy(), "wUafeyhH", hoy(), "wAccion", "listar", "formato", "H"};
		int n = conta(cuenta("AuditUsuariosLANServlet", mas(p, "wSalida", "1")));
		assertTrue(n >= 2);
		String t = texto(lista("AuditUsuariosLANServlet", n, mas(p, "wSalida", "1")).bytes);
		assertTrue(t, t.contains("Usuario: CONSULTA DEL REGISTRO") && t.contains("Asociado") && t.contains("Desasociado"));
		// El texto tabulado se descarga con la fecha de hoy en el nombre del fichero (TO_CHAR 'dd_mm_yyyy').
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(Web.base() + L
				+ "AuditUsuariosLANServlet?sv=" + sv + "&nAvisos=0&wConta=" + n + "&wSalida=2&wUausua=CONSULTA&wUafeyhD="
				+ hoy() + "&wUafeyhH=" + hoy() + "&wAccion=listar").openConnection();
		assertEquals("filename=RED" + hoy().replace('/', '_') + ".xls", c.getHeaderField("Content-Disposition"));
		c.disconnect();
	}

	// ---------------------------------------------------------------- reglas de validación del filtro

	@Test
	public void filtroErroneoVuelveALaPaginaConSusMensajes() throws Exception {
		// Código inexistente y periodo al revés: los dos errores, sin cuenta y sin botón de listar.
		String h = cuenta("RegistroLibroLANServlet", "wRelibr", "E1X", "wRetire", "E", "wResure", "T", "wRepresD", dZ,
				"wRepresH", dA, "formato", "H");
		assertTrue(h, h.contains("Libro E1X no existe") && h.contains("no puede ser posterior"));
		assertFalse(h, h.contains("id=\"wConta\""));
		// Periodo vacío: cuenta 0 y no se ofrece el listado.
		h = cuenta("RegistroGrupoLANServlet", "wRegrus", "ADM", "wRetire", "E", "wResure", "T", "wRepresD", "", "wRepresH",
				"", "formato", "H");
		assertEquals(0, conta(h));
		assertFalse(h, h.contains("name=\"wConta\" value=\"0\""));
		// Sin indicador de DNI (redconfi.cgndni y redgruus.gundni vacíos) el tercero se busca por su nombre:
		// con solo el NIF no se encuentra.
		h = cuenta("RegistroTerceroLANServlet", reg("E", "T", "wNtnoto", "", "wTondni", "12345678Z", "wRecoto", ""));
		assertTrue(h, h.contains("Tercero  no existe"));
		// Proposiciones de una carpeta que no existe en el procedimiento.
		h = cuenta("ContraLANServlet", reg("E", "E", "wReipro", "P001", "wReicar", "E1Z", "wTipo", "general", "wPagina",
				"contraGeneral_Lan.jsp"));
		assertTrue(h, h.contains("E1Z no existe"));
	}
}
