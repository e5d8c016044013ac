/*
 * Tests the statistics filters and lists, the per-group export and the supervision of third-party
 * changes by posting to the servlets through the Web helper. The one-time setup logs in, takes
 * today's date, creates a third party through the tercero_Abm.jsp form and then changes its
 * address, so supervision has one alta and one change to find. Each statistics test posts a filter
 * for today with estadistica, follows the frameCuerpo reload and checks the chart applets with
 * applets. It then compares the figures in the HTML with counts run on redregis by cuenta.
 * Expected numbers therefore depend on every annotation of today, including ones other tests
 * create.
 */
package red.consulta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static red.Web.uno;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import red.Web;

/**
 * Estadisticas de anotaciones (los cinco *FilServlet con sus _Fil.jsp y _Sfl.jsp y los applets
 * de graficos), exportacion por grupos y supervision de cambios de terceros. Los datos de la
 * supervision se hacen dando de alta y modificando un tercero con TerceroABMServlet.
 */
public class ConsultaTest {

	private static final ResourceBundle LIT = ResourceBundle.getBundle("Literales");

	private static String sv;
	/**
	 * Today as dd/MM/yyyy, used as both ends of every date range.
	 */
	private static String hoy;
	/**
	 * Random third-party name, so the supervision rows from this run can be told apart.
	 */
	private static String nombre;

	@BeforeClass
	public static void tercero() throws Exception {
		sv = Web.login();
		hoy = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		// 60466176 is 36 to the fifth, so the remainder needs at most five base-36 digits.
		String m = Long.toString(System.nanoTime() % 60466176L, 36).toUpperCase();
		nombre = "TERCERO D7 " + m;
		// Alta de un tercero con un documento fuera de patron y despues un cambio de su direccion.
		String r = envia("/red/mantenimiento/tercero_Abm.jsp?sv=" + sv + "&accion=A", "wAccion", "A", "wAccionAnt", "A",
				"wNtnoto", nombre, "wTondni", "PAS" + m, "wPdpais", "FRANCIA", "wPdpobl", "PARIS", "wPddire", "RUE DE RIVOLI 1");
		// The alta counts as accepted when the answer contains a location.href redirect.
		assertTrue(r, r.contains("location.href"));
		// The new code is read back by name, which the random mark makes distinct.
		String cod = valor("SELECT tocoto FROM redterce WHERE tonoto = ?", nombre);
		r = envia("/red/mantenimiento/tercero_Abm.jsp?sv=" + sv + "&accion=M&tocoto=" + cod, "wAccion", "M", "wAccionAnt", "M",
				"wPddire", "RUE DE RIVOLI 9");
		assertTrue(r, r.contains("top.close()"));
	}

	/** Lee el formulario de una pagina y lo envia con los cambios dados, como el navegador. */
	private static String envia(String pagina, String... cambios) throws Exception {
		// Rebuilds the page's form: its action URL, every named input except buttons and unchecked
		// checkboxes, and the selected option of each select.
		String html = Web.get(pagina).text();
		Matcher ma = Pattern.compile("<form[^>]*action=\"([^\"]+)\"").matcher(html);
		assertTrue(html, ma.find());
		List<String> p = new ArrayList<String>();
		Matcher mi = Pattern.compile("<input[^>]*>").matcher(html);
		while (mi.find()) {
			String t = mi.group();
			String n = atributo(t, "name"), ty = atributo(t, "type");
			if (n == null || "submit".equals(ty) || "button".equals(ty) || ("checkbox".equals(ty) && !t.contains("checked"))) {
				continue;
			}
			p.add(n);
			// Only &amp; and &quot; are unescaped in values; other entities stay as written.
			p.add(atributo(t, "value") == null ? "" : atributo(t, "value").replace("&amp;", "&").replace("&quot;", "\""));
		}
		Matcher ms = Pattern.compile("(?s)<select[^>]*name=\"([^\"]+)\"[^>]*>(.*?)</select>").matcher(html);
		while (ms.find()) {
			// A select with no option marked selected is sent empty.
			Matcher o = Pattern.compile("<option value=\"([^\"]*)\" selected").matcher(ms.group(2));
			p.add(ms.group(1));
			p.add(o.find() ? o.group(1) : "");
		}
		for (int i = 0; i < cambios.length; i += 2) {
			// p alternates name and value, so a match at an even index is a name and k + 1 is its
			// value. An odd index means a value equal to the name, so the pair is appended
			// instead. Only the first occurrence is replaced.
			int k = p.indexOf(cambios[i]);
			if (k >= 0 && k % 2 == 0) {
				p.set(k + 1, cambios[i + 1]);
			} else {
				p.add(cambios[i]);
				p.add(cambios[i + 1]);
			}
		}
		// The action URL may hold &amp;-escaped query text.
		return Web.post(ma.group(1).replace("&amp;", "&"), p.toArray(new String[0])).text();
	}

	private static String atributo(String etiqueta, String nombre) {
		// Needs whitespace before the attribute and double quotes around its value; other forms
		// give null.
		Matcher m = Pattern.compile("\\s" + nombre + "=\"([^\"]*)\"").matcher(etiqueta);
		return m.find() ? m.group(1) : null;
	}

	/** Como Web.uno, pero la consulta debe dar un valor. */
	private static String valor(String sql, String... par) throws Exception {
		// The cast passes par as the varargs array itself rather than as one element.
		String v = uno(sql, (Object[]) par);
		assertNotNull(sql, v);
		return v;
	}

	/** Anotaciones de hoy que cumplen la condicion dada. */
	private static String cuenta(String condicion) throws Exception {
		// Today runs from midnight inclusive to the next midnight exclusive; condicion is spliced
		// into the SQL as text.
		return valor("SELECT count(*) FROM redregis WHERE repres >= TRUNC(SYSDATE) AND repres < TRUNC(SYSDATE) + 1 AND " + condicion);
	}

	/** Filtro de una estadistica (fechas de hoy), y la lista *_Sfl.jsp que recarga. */
	private static String estadistica(String servlet, String pagina) throws Exception {
		String r = Web.post("/red/consulta/" + servlet + "?sv=" + sv, "nAvisos", "0", "wModo", "", "wRepresD", hoy,
				"wRepresH", hoy, "wOrdena", "2", "wSoloTelematicas", "").text();
		assertEquals("el filtro cierra su conexion", 0, Web.sesiones());
		Matcher m = Pattern.compile("frames\\['frameCuerpo'\\]\\.location\\.href = '([^']+)'").matcher(r);
		// The reload must go to the given list page for this session, with primera=N.
		assertTrue(r, m.find() && m.group(1).startsWith("/red/consulta/" + pagina + "?sv=" + sv) && r.contains("primera=N"));
		String html = Web.get(m.group(1)).text();
		applets(html);
		return html;
	}

	/** Los parametros de los applets son los que leen Barras.init() y Lineas.init(). */
	private static void applets(String html) {
		// Matches each Barras or Lineas applet from graficos.jar and collects its param name/value
		// pairs.
		Matcher ma = Pattern.compile("(?s)<applet code=\"Telneno\\.Recursos\\.Graficos\\.(Barras|Lineas)\" codebase=\"/red/applets/\" archive=\"graficos\\.jar\"[^>]*>(.*?)</applet>").matcher(html);
		int n = 0;
		while (ma.find()) {
			n++;
			Map<String, String> p = new HashMap<String, String>();
			Matcher mp = Pattern.compile("<param name=\"([^\"]+)\" value=\"([^\"]*)\">").matcher(ma.group(2));
			while (mp.find()) {
				p.put(mp.group(1), mp.group(2));
			}
			// numgraf is the number of series: series 1 reads values and leyenda, series n above 1
			// reads values n and leyenda n, so numgraf 2 reads values and values2.
			int graf = Short.parseShort(p.get("numgraf"));
			// Number of comma-separated X labels, which every values series must match.
			int x = new StringTokenizer(p.get("leyendX"), ",").countTokens();
			assertTrue(html, x > 0 && Double.parseDouble(p.get("incremento")) > 0
					&& Double.parseDouble(p.get("maximo")) >= Double.parseDouble(p.get("minimo")));
			// Only parsed; a width that is not an integer fails with NumberFormatException.
			Integer.parseInt(p.get("width"));
			for (int i = 0; i < graf; i++) {
				String suf = i == 0 ? "" : String.valueOf(i + 1);
				StringTokenizer v = new StringTokenizer(p.get("values" + suf), ",");
				assertEquals(ma.group(2), x, v.countTokens());
				while (v.hasMoreTokens()) {
					Double.parseDouble(v.nextToken().trim());
				}
				// Legends are required only when there is more than one series.
				assertTrue(ma.group(2), graf == 1 || p.containsKey("leyenda" + suf));
			}
		}
		assertTrue(html, n >= 1);
	}

	@Test
	public void altasDeTercerosSinPatron() throws Exception {
		String h = estadistica("RegistroAltasSinPatronFilServlet", "registroAltasSinPatron_Sfl.jsp");
		// Today's third-party altas by GESTOR in redterac; the test requires a nonzero count.
		String sinPatron = valor("SELECT count(*) FROM redterac WHERE tcusua = 'GESTOR' AND tctipo = 'A' AND tcfeyh >= TRUNC(SYSDATE)");
		assertTrue(!"0".equals(sinPatron));
		// Row order: user, group, count of altas without pattern, count of today's annotations by
		// that user with resure E.
		assertTrue(h, h.contains("<tr><td>GESTOR</td><td>ADM</td><td>" + sinPatron + "</td><td>"
				+ cuenta("reusua = 'GESTOR' AND resure = 'E'") + "</td>"));
	}

	@Test
	public void anotacionesPorUnidad() throws Exception {
		String h = estadistica("RegistroAnotacionesEOrganizativaFilServlet", "registroAnotacionesEOrganizativa_Sfl.jsp");
		assertTrue(h, h.contains("<tr><td>1</td><td>0101</td><td>"));
		// The bold cells are totals: today's EE annotations and all of today's annotations.
		assertTrue(h, h.contains("<td><b>" + cuenta("retire || resure = 'EE'") + "</b></td>") && h.contains("<td><b>" + cuenta("1 = 1") + "</b></td></tr>"));
	}

	@Test
	public void anotacionesPorGrupo() throws Exception {
		String h = estadistica("RegistroAnotacionesGruposFilServlet", "registroAnotacionesGrupos_Sfl.jsp");
		assertTrue(h, h.contains("<tr><td>ADM</td><td>" + cuenta("regrus = 'ADM' AND retire || resure = 'EE'") + "</td>"));
		assertTrue(h, h.contains("<td>" + cuenta("regrus = 'ADM'") + "</td></tr>") && h.contains("registroAnotacionesGrupos_Imp.jsp"));
	}

	@Test
	public void anotacionesPorUsuario() throws Exception {
		String h = estadistica("RegistroAnotacionesUsuariosFilServlet", "registroAnotacionesUsuarios_Sfl.jsp");
		assertTrue(h, h.contains("<tr><td>GESTOR</td><td>ADM</td><td>" + cuenta("reusua = 'GESTOR' AND regrus = 'ADM' AND retire || resure = 'EE'") + "</td>"));
	}

	@Test
	public void asuntosPorUsuario() throws Exception {
		String h = estadistica("RegistroAsuntoFilServlet", "registroAsunto_Sfl.jsp");
		assertTrue(h, h.contains("<tr><td>GESTOR</td><td>ADM</td><td>" + cuenta("reusua = 'GESTOR' AND regrus = 'ADM'") + "</td>"));
	}

	@Test
	public void estadisticaRechazaFechasCruzadas() throws Exception {
		String r = Web.post("/red/consulta/RegistroAnotacionesUsuariosFilServlet?sv=" + sv, "nAvisos", "0", "wModo", "",
				"wRepresD", "10/12/2025", "wRepresH", "01/12/2025", "wOrdena", "1").text();
		String desde = LIT.getString("l000620") + " " + LIT.getString("l000125");
		String hasta = LIT.getString("l000620") + " " + LIT.getString("l000120");
		assertTrue(r, r.contains(MessageFormat.format(LIT.getString("m000090"), desde, hasta)));
		assertTrue(r, r.contains("RegistroAnotacionesUsuariosFilServlet?sv=" + sv) && r.contains("value=\"10/12/2025\""));
	}

	@Test
	public void exportaCuentasPorGrupo() throws Exception {
		assertTrue(Web.get("/red/anotacion/registroAnotacionesGrupos_Imp.jsp?sv=" + sv).text().contains("RegistroAnotacionesGruposImpServlet"));
		Web.Resp r = Web.post("/red/consulta/RegistroAnotacionesGruposImpServlet?sv=" + sv, "wAccion", "I", "wRepresD", hoy,
				"wRepresH", hoy, "wOrdena", "2", "wSoloTelematicas", "");
		String t = r.text();
		String total = cuenta("1 = 1");
		// Tab-separated text whose header starts with Grupo; the totals line holds the overall
		// count followed by tab, space and tab.
		assertTrue(t, t.startsWith("Grupo\t"));
		assertTrue(t, t.contains("\nADM\tADMINISTRACION DEL REGISTRO\t" + cuenta("regrus = 'ADM' AND retire || resure = 'EE'") + "\t"));
		assertTrue(t, t.contains("\t" + total + "\t \t"));
		// An unparsable from date gives the error page, posting back to the export servlet.
		Web.Resp mal = Web.post("/red/consulta/RegistroAnotacionesGruposImpServlet?sv=" + sv, "wAccion", "I", "wRepresD", "xx",
				"wRepresH", hoy, "wOrdena", "2", "wSoloTelematicas", "");
		assertTrue(mal.text(), mal.text().contains("<div class=\"error\">") && mal.text().contains("RegistroAnotacionesGruposImpServlet?sv="));
	}

	/**
	 * Fixed fields with today's dates, overridden by the given pairs (last one wins); names
	 * missing from base are dropped.
	 */
	private static String supervision(String... pares) throws Exception {
		List<String> p = new ArrayList<String>();
		String[] base = {"nAvisos", "0", "modo", "", "priva", "", "altoMarcoSfl", "", "wTcfeyhD", hoy, "wTcfeyhH", hoy,
				"wTcusua", "", "wTcgrus", "", "wTctipo", "", "wSwinco", ""};
		for (int i = 0; i < base.length; i += 2) {
			String v = base[i + 1];
			for (int j = 0; j < pares.length; j += 2) {
				if (pares[j].equals(base[i])) {
					v = pares[j + 1];
				}
			}
			p.add(base[i]);
			p.add(v);
		}
		String r = Web.post("/red/consulta/SuperTerceFilServlet?sv=" + sv, p.toArray(new String[0])).text();
		assertEquals("el filtro cierra su conexion", 0, Web.sesiones());
		return r;
	}

	@Test
	public void supervisionDeCambiosDeTerceros() throws Exception {
		String r = supervision("wTctipo", "A", "wSwinco", "S");
		Matcher m = Pattern.compile("frames\\['frameCuerpo'\\]\\.location\\.href = '([^']+)'").matcher(r);
		// The reload URL carries the filter on to the list as tctipo and swinco.
		assertTrue(r, m.find() && m.group(1).contains("superTerce_Sfl.jsp?sv=" + sv) && m.group(1).contains("&tctipo=A&swinco=S"));
		String altas = Web.get(m.group(1)).text();
		// The alta row shows the first address, not the changed one.
		assertTrue(altas, altas.contains(nombre + "</td>") && altas.contains("RUE DE RIVOLI 1") && !altas.contains("RIVOLI 9"));
		// This regex matches any location.href, not only the frameCuerpo one.
		m = Pattern.compile("location\\.href = '([^']+)'").matcher(supervision("wTctipo", "M", "wTcusua", "GESTOR", "wTcgrus", "ADM"));
		assertTrue(m.find());
		String cambios = Web.get(m.group(1)).text();
		assertTrue(cambios, cambios.contains(nombre + "</td>") && cambios.contains("RUE DE RIVOLI 9"));
		// The trailing < matches only a cell that ends with the old address.
		assertFalse(cambios, cambios.contains("RUE DE RIVOLI 1<"));
	}

	@Test
	public void filtroRechazaUsuarioYGrupoDesconocidos() throws Exception {
		String u = supervision("wTcusua", "NOEXISTE");
		assertTrue(u, u.contains("NOEXISTE") && u.contains("<div class=\"error\">") && u.contains("SuperTerceFilServlet?sv="));
		String g = supervision("wTcgrus", "ZZ");
		// Unknown group should yield message m000065 filled with literal e0103 and the rejected
		// value.
		assertTrue(g, g.contains(MessageFormat.format(LIT.getString("m000065"), LIT.getString("e0103"), "ZZ")));
	}
}
