// Stand-in for the Oracle JDBC driver (part of standin.oracle.Driver): rewrites, rule by rule, the
// Oracle-only forms of the application's SQL into what H2 (MODE=Oracle) runs with the same meaning.
// Each rule touches only its own form; any other text goes to H2 unchanged.
package standin.oracle;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Reescritura {

	private Reescritura() {
	}

	/** Sentencia que no hace nada (ALTER SESSION). */
	static final String NADA = "SET @ALTER_SESSION = 0";

	private static final Pattern ALTER_SESSION = Pattern.compile("(?is)^\\s*ALTER\\s+SESSION\\b.*");
	private static final Pattern CREATE_USER = Pattern.compile(
			"(?is)^\\s*CREATE\\s+USER\\s+(\\S+)\\s+IDENTIFIED\\s+BY\\s+(\"[^\"]*\"|\\S+)"
					+ "(\\s+DEFAULT\\s+TABLESPACE\\s+\\S+)?(\\s+TEMPORARY\\s+TABLESPACE\\s+\\S+)?\\s*$");
	private static final Pattern ALTER_USER = Pattern.compile(
			"(?is)^\\s*ALTER\\s+USER\\s+(\\S+)\\s+IDENTIFIED\\s+BY\\s+(\"[^\"]*\"|\\S+)\\s*$");
	private static final Pattern GRANT_SESION = Pattern.compile(
			"(?is)^\\s*GRANT\\s+(CREATE\\s+SESSION|CONNECT)\\s+TO\\s+(\\S+)\\s*$");
	private static final Pattern CONNECT_BY = Pattern.compile(
			"(?is)^\\s*SELECT\\s+(.*?)\\s+FROM\\s+(\\w+)\\s+WHERE\\s+(.*?)\\s+CONNECT\\s+BY\\s+PRIOR\\s+(\\w+)\\s*=\\s*(\\w+)"
					+ "\\s+START\\s+WITH\\s+(\\w+)\\s*=\\s*('[^']*')\\s*$");
	private static final Pattern FROM_DOS = Pattern.compile("(?is)\\bFROM\\s+(\\w+)\\s*,\\s*(\\w+)\\s+WHERE\\s+");
	private static final Pattern COND_MAS = Pattern.compile("(?is)(\\s+AND\\s+)?\\b(\\w+)\\(\\+\\)\\s*=\\s*([\\w?]+)");
	private static final Pattern NVL_0 = Pattern.compile("(?i)\\bnvl\\(\\s*\\?\\s*,\\s*0\\s*\\)");
	private static final Pattern TRANSLATE = Pattern.compile("(?i)(?<![\\w.])TRANSLATE\\s*\\(");
	private static final Pattern TO_DATE = Pattern.compile("(?i)(?<![\\w.])TO_DATE\\s*\\(");
	private static final Pattern ENTRE_NVL_TEXTO = Pattern.compile(
			"(?i)\\bbetween\\s+nvl\\((\\w+),\\s*\\?\\)\\s+and\\s+nvl\\((\\w+),\\s*\\?\\)");
	private static final Pattern MENOS_PARAMETRO = Pattern.compile("([<>=]\\s*)-\\?");
	private static final Pattern SELECT_DUAL = Pattern.compile("(?is)^\\s*SELECT\\s+(.*?)\\s+FROM\\s+DUAL\\s*$");
	private static final Pattern TERMINO_FECHA = Pattern.compile("(?is)^(TRUNC\\s*\\(|ORA_TO_DATE\\s*\\(|SYSDATE\\b).*");

	/** Aplica las reglas al texto de una sentencia. */
	public static String reescribe(String sql) {
		if (sql == null) {
			return null;
		}
		if (ALTER_SESSION.matcher(sql).matches()) {
			return NADA;
		}
		Matcher m = CREATE_USER.matcher(sql);
		if (m.matches()) {
			return "CREATE USER " + m.group(1) + " PASSWORD " + literal(clave(m.group(2)));
		}
		m = ALTER_USER.matcher(sql);
		if (m.matches()) {
			return "ALTER USER " + m.group(1) + " SET PASSWORD " + literal(clave(m.group(2)));
		}
		m = GRANT_SESION.matcher(sql);
		if (m.matches()) {
			// En H2 un usuario nuevo no puede leer las tablas: se le dan los derechos sobre el esquema.
			return "GRANT SELECT, INSERT, UPDATE, DELETE ON SCHEMA PUBLIC TO " + m.group(2);
		}
		String s = sql;
		s = connectBy(s);
		s = outerJoin(s);
		s = truncDia(s);
		s = NVL_0.matcher(s).replaceAll("nvl(?, '0')");
		s = TRANSLATE.matcher(s).replaceAll("ORA_TRANSLATE(");
		s = TO_DATE.matcher(s).replaceAll("ORA_TO_DATE(");
		// fecha BETWEEN nvl(col_fecha, ?) AND nvl(col_fecha, ?) con texto: Oracle convierte el texto a fecha con
		// el NLS_DATE_FORMAT de la sesión (DD/MM/YYYY en la instalación española); H2 solo con el formato ISO.
		s = ENTRE_NVL_TEXTO.matcher(s).replaceAll("between nvl($1, ORA_TO_DATE(?, 'DD/MM/YYYY')) and nvl($2, ORA_TO_DATE(?, 'DD/MM/YYYY'))");
		// -? con texto: Oracle convierte el texto a número antes de cambiarle el signo; H2 no.
		s = MENOS_PARAMETRO.matcher(s).replaceAll("$1-CAST(? AS NUMBER)");
		s = mascaraToChar(s);
		s = restaFechas(s);
		return s;
	}

	private static String clave(String c) {
		if (c.startsWith("\"") && c.endsWith("\"") && c.length() >= 2) {
			return c.substring(1, c.length() - 1);
		}
		return c;
	}

	private static String literal(String c) {
		return "'" + c.replace("'", "''") + "'";
	}

	/**
	 * CONNECT BY PRIOR hijo = padre START WITH padre = 'x' -> consulta recursiva. Recorrido en profundidad,
	 * hermanos por su clave; las condiciones del WHERE se aplican después, como en Oracle.
	 */
	static String connectBy(String sql) {
		Matcher m = CONNECT_BY.matcher(sql);
		if (!m.matches()) {
			return sql;
		}
		String cols = m.group(1), tabla = m.group(2), donde = m.group(3), hijo = m.group(4), padre = m.group(5);
		String inicio = m.group(6), valor = m.group(7);
		return "WITH RECURSIVE ARBOL_CB(K_CB, P_CB) AS (SELECT " + hijo + ", CAST(" + hijo + " AS VARCHAR(4000)) FROM "
				+ tabla + " WHERE " + inicio + " = " + valor + " UNION ALL SELECT H_CB." + hijo + ", ARBOL_CB.P_CB || '/' || H_CB."
				+ hijo + " FROM " + tabla + " H_CB JOIN ARBOL_CB ON H_CB." + padre + " = ARBOL_CB.K_CB)" + " SELECT " + cols
				+ " FROM " + tabla + " JOIN ARBOL_CB ON " + tabla + "." + hijo + " = ARBOL_CB.K_CB WHERE " + donde
				+ " ORDER BY ARBOL_CB.P_CB";
	}

	/**
	 * FROM a, b WHERE a_col(+) = x AND ... -> FROM b LEFT JOIN a ON a_col = x AND ... WHERE ... En las sentencias
	 * del código la tabla opcional es la primera del FROM y las condiciones (+) van delante de cualquier otro '?',
	 * así que el orden de los parámetros no cambia.
	 */
	static String outerJoin(String sql) {
		if (sql.indexOf("(+)") < 0) {
			return sql;
		}
		Matcher f = FROM_DOS.matcher(sql);
		if (!f.find()) {
			return sql;
		}
		String resto = sql.substring(f.end());
		StringBuilder on = new StringBuilder();
		StringBuffer sb = new StringBuffer();
		Matcher c = COND_MAS.matcher(resto);
		while (c.find()) {
			on.append(on.length() == 0 ? "" : " AND ").append(c.group(2)).append(" = ").append(c.group(3));
			c.appendReplacement(sb, "");
		}
		c.appendTail(sb);
		String where = sb.toString().trim();
		if (where.length() == 0) {
			where = "1=1";
		} else if (where.regionMatches(true, 0, "AND", 0, 3)) {
			where = "1=1 " + where;
		}
		return sql.substring(0, f.start()) + "FROM " + f.group(2) + " LEFT JOIN " + f.group(1) + " ON " + on + " WHERE "
				+ where;
	}

	/** TRUNC(x, 'dd') -> TRUNC(x): el TRUNC de H2 con un argumento lleva la fecha al día. */
	static String truncDia(String sql) {
		return funcion(sql, "TRUNC", new Cambio() {
			public String cambia(List<String> args) {
				if (args.size() == 2 && args.get(1).trim().equalsIgnoreCase("'dd'")) {
					return "TRUNC(" + args.get(0) + ")";
				}
				return null;
			}
		});
	}

	/**
	 * TO_CHAR(x, 'dd_mm_yyyy'): H2 rechaza '_' en la máscara; como texto entre comillas dobles sí vale.
	 * TO_CHAR(x, '... month ...'): el nombre del mes en español (NLS_DATE_LANGUAGE de la instalación),
	 * relleno a 10 como hace Oracle; H2 lo da en el idioma de la JVM.
	 */
	static String mascaraToChar(String sql) {
		return funcion(sql, "TO_CHAR", new Cambio() {
			public String cambia(List<String> args) {
				if (args.size() == 2) {
					String masc = args.get(1).trim();
					String mes = masc.startsWith("'") && masc.endsWith("'") && masc.length() >= 2
							? conMes(args.get(0).trim(), masc.substring(1, masc.length() - 1)) : null;
					if (mes != null) {
						return mes;
					}
					if (masc.startsWith("'") && masc.endsWith("'") && masc.indexOf('_') >= 0 && masc.indexOf('"') < 0) {
						return "TO_CHAR(" + args.get(0) + ", " + masc.replace("_", "\"_\"") + ")";
					}
				}
				return null;
			}
		});
	}

	private static final String[] MESES = {"enero", "febrero", "marzo", "abril", "mayo", "junio", "julio", "agosto",
			"septiembre", "octubre", "noviembre", "diciembre"};

	/** La máscara partida por cada MONTH fuera de comillas: TO_CHAR de cada trozo || CASE del mes; null si no hay. */
	static String conMes(String x, String m) {
		StringBuilder sb = new StringBuilder();
		boolean comillas = false;
		int ini = 0;
		for (int i = 0; i < m.length(); i++) {
			if (m.charAt(i) == '"') {
				comillas = !comillas;
			} else if (!comillas && m.regionMatches(true, i, "MONTH", 0, 5)) {
				if (i > ini) {
					sb.append("TO_CHAR(").append(x).append(", '").append(m, ini, i).append("') || ");
				}
				String e = m.substring(i, i + 5);
				sb.append("CASE EXTRACT(MONTH FROM ").append(x).append(")");
				for (int k = 0; k < 12; k++) {
					String n = String.format("%-10s", MESES[k]);
					n = e.equals("MONTH") ? n.toUpperCase() : Character.isUpperCase(e.charAt(0))
							? Character.toUpperCase(n.charAt(0)) + n.substring(1) : n;
					sb.append(" WHEN ").append(k + 1).append(" THEN '").append(n).append("'");
				}
				sb.append(" END || ");
				i += 4;
				ini = i + 1;
			}
		}
		if (sb.length() == 0) {
			return null;
		}
		if (ini < m.length()) {
			sb.append("TO_CHAR(").append(x).append(", '").append(m.substring(ini)).append("') || ");
		}
		return "(" + sb.substring(0, sb.length() - 4) + ")";
	}

	/**
	 * SELECT fecha - fecha FROM DUAL: en Oracle es un número de días, en H2 un INTERVAL; se convierte a número.
	 * Cubre "A - B" y "-(A - B)" con A y B TRUNC(...), TO_DATE(...) o SYSDATE.
	 */
	static String restaFechas(String sql) {
		Matcher m = SELECT_DUAL.matcher(sql);
		if (!m.matches()) {
			return sql;
		}
		String expr = m.group(1).trim();
		String interior = expr;
		if (interior.startsWith("-(") && interior.endsWith(")") && cierre(interior, 1) == interior.length() - 1) {
			interior = interior.substring(2, interior.length() - 1).trim();
		}
		List<String> partes = partir(interior, '-');
		if (partes.size() != 2 || !TERMINO_FECHA.matcher(partes.get(0).trim()).matches()
				|| !TERMINO_FECHA.matcher(partes.get(1).trim()).matches()) {
			return sql;
		}
		return sql.substring(0, m.start(1)) + "CAST(" + expr + " AS NUMERIC(20,6))" + sql.substring(m.end(1));
	}

	interface Cambio {
		/** Texto nuevo de la llamada, o null para dejarla como está. */
		String cambia(List<String> args);
	}

	/** Aplica un cambio a cada llamada nombre(...) del texto (fuera de literales). */
	static String funcion(String sql, String nombre, Cambio cambio) {
		Pattern p = Pattern.compile("(?i)(?<![\\w.])" + nombre + "\\s*\\(");
		StringBuilder sb = new StringBuilder();
		int desde = 0;
		Matcher m = p.matcher(sql);
		while (m.find(desde)) {
			if (enLiteral(sql, m.start())) {
				sb.append(sql, desde, m.end());
				desde = m.end();
				continue;
			}
			int abre = m.end() - 1;
			int cierra = cierre(sql, abre);
			if (cierra < 0) {
				break;
			}
			String dentro = funcion(sql.substring(abre + 1, cierra), nombre, cambio);
			List<String> args = partir(dentro, ',');
			String nuevo = cambio.cambia(args);
			sb.append(sql, desde, m.start());
			sb.append(nuevo != null ? nuevo : sql.substring(m.start(), abre + 1) + dentro + ")");
			desde = cierra + 1;
		}
		sb.append(sql.substring(desde));
		return sb.toString();
	}

	private static boolean enLiteral(String s, int pos) {
		boolean dentro = false;
		for (int i = 0; i < pos; i++) {
			if (s.charAt(i) == '\'') {
				dentro = !dentro;
			}
		}
		return dentro;
	}

	/** Posición del paréntesis que cierra el de 'abre', o -1. */
	static int cierre(String s, int abre) {
		int nivel = 0;
		boolean lit = false;
		for (int i = abre; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'') {
				lit = !lit;
			} else if (!lit && c == '(') {
				nivel++;
			} else if (!lit && c == ')') {
				nivel--;
				if (nivel == 0) {
					return i;
				}
			}
		}
		return -1;
	}

	/** Parte el texto por el separador al nivel superior (fuera de paréntesis y literales). */
	static List<String> partir(String s, char sep) {
		List<String> r = new ArrayList<String>();
		int nivel = 0, ini = 0;
		boolean lit = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'') {
				lit = !lit;
			} else if (!lit && c == '(') {
				nivel++;
			} else if (!lit && c == ')') {
				nivel--;
			} else if (!lit && nivel == 0 && c == sep) {
				r.add(s.substring(ini, i));
				ini = i + 1;
			}
		}
		r.add(s.substring(ini));
		return r;
	}
}
