// Stand-in for Oracle built-in and stored functions used inside the application's SQL text, registered
// in H2 by CREATE ALIAS in db/routines.sql: NLSSORT (Spanish sort key), ORA_TRANSLATE (Oracle's TRANSLATE,
// which deletes characters without a counterpart), ORA_TO_DATE (strict TO_DATE: an impossible date is an
// error, as in Oracle), CAR_NUM, RED_CONVERTIR.CON_FORMATO / SIN_FORMATO, NORMALIZAR.ASUNTO and
// RED_VALID.CIFNIF (validation of a Spanish NIF / NIE / CIF).
package standin.oracle;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.Collator;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Funciones {

	private Funciones() {
	}

	private static final Collator ESPANOL = Collator.getInstance(new Locale("es", "ES"));

	/** NLSSORT(x, 'NLS_SORT=SPANISH'): clave de ordenación española (Ñ tras N). */
	public static byte[] nlssort(String s) {
		if (s == null) {
			return null;
		}
		Collator c = (Collator) ESPANOL.clone();
		return c.getCollationKey(s).toByteArray();
	}

	public static byte[] nlssort(String s, String parametros) {
		return nlssort(s);
	}

	/** TRANSLATE de Oracle: el carácter de 'de' sin pareja en 'a' se borra; '' es NULL. */
	public static String oraTranslate(String s, String de, String a) {
		if (s == null || de == null || a == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int k = de.indexOf(c);
			if (k < 0) {
				sb.append(c);
			} else if (k < a.length()) {
				sb.append(a.charAt(k));
			}
		}
		return sb.length() == 0 ? null : sb.toString();
	}

	private static final String[][] MESES = {
			{ "JAN", "ENE" }, { "FEB" }, { "MAR" }, { "APR", "ABR" }, { "MAY" }, { "JUN" }, { "JUL" },
			{ "AUG", "AGO" }, { "SEP", "SET" }, { "OCT" }, { "NOV" }, { "DEC", "DIC" } };

	/**
	 * TO_DATE estricto con la máscara de Oracle (DD, MM, MON, YYYY, YY, HH24, HH, MI, SS y separadores). Como
	 * Oracle: los separadores pueden faltar, la hora que falta es 00:00:00, sobra texto = error, y una fecha
	 * imposible (31/02, mes 13) es un error.
	 */
	public static LocalDateTime oraToDate(String s, String mascara) throws SQLException {
		if (s == null) {
			return null;
		}
		if (s.length() > 0 && s.trim().length() == 0) {
			// Solo blancos (p. ej. fecha y hora vacías unidas por un espacio): ningún dato que convertir.
			throw new SQLException("ORA-01840: valor de entrada insuficiente para el formato de fecha: '" + s + "'");
		}
		if (mascara == null) {
			throw new SQLException("ORA-01821: formato de fecha no reconocido");
		}
		LocalDate hoy = LocalDate.now();
		int anio = hoy.getYear(), mes = hoy.getMonthValue(), dia = 1, hora = 0, min = 0, seg = 0;
		String m = mascara.toUpperCase();
		int i = 0, j = 0;
		while (j < m.length()) {
			String tok = token(m, j);
			if (tok == null) {
				char mc = m.charAt(j++);
				if (Character.isLetterOrDigit(mc)) {
					throw new SQLException("ORA-01821: formato de fecha no reconocido: " + mascara);
				}
				if (i < s.length() && !Character.isLetterOrDigit(s.charAt(i))) {
					i++;
				}
				continue;
			}
			j += tok.length();
			while (i < s.length() && s.charAt(i) == ' ' && !"MON".equals(tok)) {
				i++;
			}
			if (i >= s.length()) {
				continue;
			}
			if ("MON".equals(tok) || "MONTH".equals(tok)) {
				int f = i;
				while (f < s.length() && Character.isLetter(s.charAt(f))) {
					f++;
				}
				String nom = s.substring(i, f).toUpperCase();
				mes = -1;
				for (int k = 0; k < MESES.length && nom.length() >= 3; k++) {
					for (String n : MESES[k]) {
						if (nom.startsWith(n)) {
							mes = k + 1;
						}
					}
				}
				if (mes < 0) {
					throw new SQLException("ORA-01843: mes no válido: " + s);
				}
				i = f;
				continue;
			}
			int ancho = tok.startsWith("YYYY") ? 4 : 2;
			int f = i;
			while (f < s.length() && f - i < ancho && Character.isDigit(s.charAt(f))) {
				f++;
			}
			if (f == i) {
				throw new SQLException("ORA-01858: se esperaba un número: " + s);
			}
			int v = Integer.parseInt(s.substring(i, f));
			i = f;
			if ("YYYY".equals(tok)) {
				anio = v;
			} else if ("YY".equals(tok)) {
				anio = hoy.getYear() / 100 * 100 + v;
			} else if ("MM".equals(tok)) {
				mes = v;
			} else if ("DD".equals(tok)) {
				dia = v;
			} else if ("HH24".equals(tok) || "HH".equals(tok)) {
				hora = v;
			} else if ("MI".equals(tok)) {
				min = v;
			} else if ("SS".equals(tok)) {
				seg = v;
			}
		}
		if (s.substring(i).trim().length() > 0) {
			throw new SQLException("ORA-01830: la máscara de fecha termina antes de convertir toda la cadena: " + s);
		}
		if (anio < 1 || anio > 9999) {
			throw new SQLException("ORA-01841: año no válido: " + s);
		}
		try {
			return LocalDateTime.of(anio, mes, dia, hora, min, seg);
		} catch (DateTimeException e) {
			throw new SQLException("ORA-01839: fecha no válida: " + s);
		}
	}

	private static final String[] TOKENS = { "HH24", "YYYY", "MONTH", "MON", "HH", "MI", "MM", "DD", "SS", "YY" };

	private static String token(String m, int j) {
		for (String t : TOKENS) {
			if (m.startsWith(t, j)) {
				return t;
			}
		}
		return null;
	}

	/** CAR_NUM: importe escrito como texto ('1.234,56' o '1234.56') a número. */
	public static BigDecimal carNum(String s) throws SQLException {
		if (s == null || s.trim().length() == 0) {
			return null;
		}
		String t = s.trim().replace(" ", "");
		if (t.indexOf(',') >= 0) {
			t = t.replace(".", "").replace(',', '.');
		}
		try {
			return new BigDecimal(t);
		} catch (NumberFormatException e) {
			throw new SQLException("ORA-01722: número no válido: " + s);
		}
	}

	private static boolean esPosicion(char c) {
		return Character.isLetterOrDigit(c);
	}

	/** RED_CONVERTIR.SIN_FORMATO: quita del código los separadores de la máscara de entidad. */
	public static String sinFormato(String valor, String mascara) {
		if (valor == null || mascara == null) {
			return valor;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < valor.length(); i++) {
			char c = valor.charAt(i);
			if (esPosicion(c) || mascara.indexOf(c) < 0) {
				sb.append(c);
			}
		}
		return sb.length() == 0 ? null : sb.toString();
	}

	/**
	 * RED_CONVERTIR.CON_FORMATO: pone el código en la máscara de entidad (cada letra o cifra de la máscara es
	 * una posición; lo demás, separadores). Un código corto se rellena con ceros por la izquierda; uno que no
	 * cabe se devuelve sin formato.
	 */
	public static String conFormato(String valor, String mascara) {
		String v = sinFormato(valor, mascara);
		if (v == null || mascara == null) {
			return v;
		}
		int pos = 0;
		for (int i = 0; i < mascara.length(); i++) {
			if (esPosicion(mascara.charAt(i))) {
				pos++;
			}
		}
		if (v.length() > pos) {
			return v;
		}
		StringBuilder relleno = new StringBuilder();
		for (int i = v.length(); i < pos; i++) {
			relleno.append('0');
		}
		v = relleno + v;
		StringBuilder sb = new StringBuilder();
		int k = 0;
		for (int i = 0; i < mascara.length(); i++) {
			char c = mascara.charAt(i);
			sb.append(esPosicion(c) ? v.charAt(k++) : c);
		}
		return sb.toString();
	}

	/**
	 * NORMALIZAR.ASUNTO: avisos sobre el texto de un asunto, separados por '|' (Asunto.validaAsunto muestra
	 * cada uno); NULL si no hay ninguno.
	 */
	public static String asunto(String texto) {
		if (texto == null) {
			return null;
		}
		List<String> avisos = new ArrayList<String>();
		int letras = 0, mayus = 0;
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
			if (Character.isLetter(c)) {
				letras++;
				if (Character.isUpperCase(c)) {
					mayus++;
				}
			}
		}
		if (letras == 0) {
			avisos.add("El asunto no contiene ninguna palabra");
		} else if (letras >= 10 && mayus == letras) {
			avisos.add("El asunto está escrito todo en mayúsculas");
		}
		if (!texto.equals(texto.trim()) || texto.indexOf("  ") >= 0) {
			avisos.add("El asunto contiene espacios en blanco sobrantes");
		}
		if (texto.matches("(?s).*([!?¡¿,;:])\\1.*") || texto.indexOf("....") >= 0) {
			avisos.add("El asunto contiene signos de puntuación repetidos");
		}
		StringBuilder raros = new StringBuilder();
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
			if ((Character.isISOControl(c) || "<>{}|\\^~".indexOf(c) >= 0) && raros.indexOf(String.valueOf(c)) < 0) {
				raros.append(Character.isISOControl(c) ? ' ' : c);
			}
		}
		if (raros.length() > 0) {
			avisos.add("El asunto contiene caracteres no permitidos: " + raros.toString().trim());
		}
		if (avisos.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String a : avisos) {
			sb.append(sb.length() == 0 ? "" : "|").append(a);
		}
		return sb.toString();
	}

	private static final String LETRAS_NIF = "TRWAGMYFPDXBNJZSQVHLCKE";

	/**
	 * RED_VALID.CIFNIF: el documento normalizado (mayúsculas, sin blancos ni separadores, cifras completadas con
	 * ceros) si es un NIF, NIE o CIF español con su letra o dígito de control correcto; null si no lo es.
	 */
	public static String cifnifNormalizado(String doc) {
		if (doc == null) {
			return null;
		}
		String d = doc.toUpperCase().replaceAll("[\\s.\\-/]", "");
		if (d.matches("\\d{1,8}[A-Z]")) {
			String num = ceros(d.substring(0, d.length() - 1), 8);
			return LETRAS_NIF.charAt(Integer.parseInt(num) % 23) == d.charAt(d.length() - 1) ? num + d.charAt(d.length() - 1) : null;
		}
		if (d.matches("[XYZKLM]\\d{1,7}[A-Z]")) {
			char ini = d.charAt(0);
			String num = ceros(d.substring(1, d.length() - 1), 7);
			String pre = ini == 'Y' ? "1" : ini == 'Z' ? "2" : "0";
			char letra = LETRAS_NIF.charAt(Integer.parseInt(pre + num) % 23);
			return letra == d.charAt(d.length() - 1) ? ini + num + letra : null;
		}
		if (d.matches("[ABCDEFGHJNPQRSUVW]\\d{7}[0-9A-J]")) {
			int suma = 0;
			for (int i = 1; i <= 7; i++) {
				int n = d.charAt(i) - '0';
				if (i % 2 == 1) {
					n = n * 2;
					n = n / 10 + n % 10;
				}
				suma += n;
			}
			int control = (10 - suma % 10) % 10;
			char c = d.charAt(8);
			char tipo = d.charAt(0);
			boolean cifra = c == (char) ('0' + control);
			boolean letra = c == "JABCDEFGHI".charAt(control);
			boolean ok = "ABEH".indexOf(tipo) >= 0 ? cifra : "NPQRSW".indexOf(tipo) >= 0 ? letra : cifra || letra;
			return ok ? d : null;
		}
		return null;
	}

	private static String ceros(String s, int n) {
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < n) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	/** RED_VALID.CIFNIF usada dentro de SQL: sólo la validación. */
	public static Boolean cifnif(String doc, String formato) {
		return doc == null ? null : Boolean.valueOf(cifnifNormalizado(doc) != null);
	}
}
