// Stand-in for the Oracle JDBC driver (part of standin.oracle.Driver): the CallableStatement that
// prepareCall returns for a PL/SQL anonymous block (H2 has no PL/SQL). It keeps the parameter values
// in a map, runs the block once on execute and keeps the OUT values for getString/getInt.
// Routines without OUT parameters run in H2 through their CREATE ALIAS (CALL / SELECT ... FROM DUAL);
// routines with OUT or IN OUT parameters run in Java (Rutinas.conSalida) on the same connection.
package standin.oracle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Bloque implements InvocationHandler {

	private static final String NOMBRE = "([A-Za-z_][\\w$#]*(?:\\.[A-Za-z_][\\w$#]*)?)";
	/** BEGIN P(...); END; */
	private static final Pattern PROC = Pattern.compile("(?is)^BEGIN " + NOMBRE + "\\s*(\\((.*)\\))?\\s*; END;$");
	/** BEGIN ? := expresión; END; */
	private static final Pattern FUNC = Pattern.compile("(?is)^BEGIN \\? ?:= ?(.*?)\\s*; END;$");
	/** DECLARE sw tipo; BEGIN IF F(...) THEN sw := 'T'; ELSE sw := 'F'; END IF; ? := sw; END; */
	private static final Pattern SI = Pattern.compile("(?is)^DECLARE (\\w+) [\\w()]+; BEGIN IF " + NOMBRE
			+ "\\s*\\((.*)\\) THEN \\1 ?:= ?'T'; ELSE \\1 ?:= ?'F'; END IF; \\? ?:= ?\\1; END;$");
	/** DECLARE sw tipo; BEGIN sw := F(...); END; */
	private static final Pattern ASIGNA = Pattern.compile("(?is)^DECLARE (\\w+) [\\w()]+; BEGIN \\1 ?:= ?" + NOMBRE
			+ "\\s*\\((.*)\\)\\s*; END;$");
	/** DECLARE v tipo := 'literal'; BEGIN SELECT expresión INTO ? FROM DUAL; END; */
	private static final Pattern SELECT_INTO = Pattern.compile("(?is)^DECLARE (\\w+) [\\w()]+ := ('(?:[^']|'')*'); BEGIN SELECT (.*) INTO \\? FROM DUAL; END;$");
	private static final Pattern LLAMADA = Pattern.compile("(?is)^" + NOMBRE + "\\s*\\((.*)\\)$");

	private final Connection cnx;
	private final String sql;
	private final Map<Integer, Object> valores = new HashMap<Integer, Object>();
	private boolean nulo;
	private boolean cerrada;

	Bloque(Connection cnx, String sql) {
		this.cnx = cnx;
		this.sql = sql;
	}

	/** ¿Es un bloque anónimo de PL/SQL? */
	static boolean esBloque(String sql) {
		String t = sql.trim().toUpperCase();
		return t.startsWith("BEGIN") || t.startsWith("DECLARE");
	}

	private static String normaliza(String sql) {
		StringBuilder sb = new StringBuilder();
		boolean lit = false, blanco = false;
		String s = sql.trim();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'') {
				lit = !lit;
			}
			if (!lit && Character.isWhitespace(c)) {
				blanco = true;
				continue;
			}
			if (blanco && sb.length() > 0) {
				sb.append(' ');
			}
			blanco = false;
			sb.append(c);
			if (!lit && c == ';') {
				// Los trozos de Cadenas.concatenar llegan sin separador: ";BEGIN" vale como "; BEGIN".
				blanco = true;
			}
		}
		return sb.toString();
	}

	/** Ejecuta el bloque una sola vez y deja los valores de salida en 'valores'. */
	private void ejecuta() throws SQLException {
		String b = normaliza(sql);
		Matcher m;
		if ((m = PROC.matcher(b)).matches()) {
			String args = m.group(3) == null ? "" : m.group(3);
			if (Rutinas.conSalida(m.group(1))) {
				llamaJava(m.group(1), args, 1);
			} else {
				consulta("CALL " + m.group(1) + "(" + args + ")", 1, 0);
			}
		} else if ((m = FUNC.matcher(b)).matches()) {
			String expr = m.group(1);
			if (expr.matches("[A-Za-z_][\\w$#.]*")) {
				// Función sin argumentos: en Oracle sin paréntesis, en H2 con ellos.
				expr = expr + "()";
			}
			Matcher ll = LLAMADA.matcher(expr);
			if (ll.matches() && Rutinas.conSalida(ll.group(1))) {
				valores.put(1, llamaJava(ll.group(1), ll.group(2), 2));
			} else {
				valores.put(1, consulta("SELECT " + expr + " FROM DUAL", 2, 1));
			}
		} else if ((m = SI.matcher(b)).matches()) {
			int ultimo = cuentaParametros(b);
			Object r;
			if (Rutinas.conSalida(m.group(2))) {
				r = llamaJava(m.group(2), m.group(3), 1);
			} else {
				r = consulta("SELECT " + m.group(2) + "(" + m.group(3) + ") FROM DUAL", 1, 0);
			}
			valores.put(ultimo, Boolean.TRUE.equals(r) || "TRUE".equalsIgnoreCase(String.valueOf(r)) ? "T" : "F");
		} else if ((m = ASIGNA.matcher(b)).matches()) {
			if (Rutinas.conSalida(m.group(2))) {
				llamaJava(m.group(2), m.group(3), 1);
			} else {
				consulta("SELECT " + m.group(2) + "(" + m.group(3) + ") FROM DUAL", 1, 0);
			}
		} else if ((m = SELECT_INTO.matcher(b)).matches()) {
			// La variable declarada se sustituye por su valor; el '?' de INTO recibe el resultado.
			String expr = m.group(3).replaceAll("(?i)(?<![\\w'])" + m.group(1) + "(?![\\w'])",
					Matcher.quoteReplacement(m.group(2)));
			int n = cuentaParametros(expr);
			valores.put(n + 1, consulta("SELECT " + expr + " FROM DUAL", 1, 0));
		} else {
			throw new SQLException("Bloque PL/SQL no soportado por el sustituto de Oracle: " + sql);
		}
	}

	/**
	 * Ejecuta una consulta en H2 (tras reescribirla) enlazando sus '?' con los parámetros del bloque a partir de
	 * 'primero'; devuelve la primera columna de la primera fila (o null).
	 */
	private Object consulta(String texto, int primero, int desplaza) throws SQLException {
		PreparedStatement ps = cnx.prepareStatement(Reescritura.reescribe(texto));
		try {
			int n = cuentaParametros(texto);
			for (int i = 0; i < n; i++) {
				Object v = valores.get(primero + i);
				if (v == null) {
					ps.setNull(i + 1, Types.VARCHAR);
				} else {
					ps.setObject(i + 1, v);
				}
			}
			if (!ps.execute()) {
				return null;
			}
			ResultSet rs = ps.getResultSet();
			try {
				return rs.next() ? rs.getObject(1) : null;
			} finally {
				rs.close();
			}
		} finally {
			ps.close();
		}
	}

	/**
	 * Llama a la rutina en Java. Cada argumento es '?' (parámetro del bloque, numerado desde 'primero') o un
	 * literal; los '?' reciben después el valor que la rutina deja en su posición (OUT / IN OUT).
	 */
	private Object llamaJava(String nombre, String args, int primero) throws SQLException {
		List<String> lista = args.trim().length() == 0 ? new ArrayList<String>() : Reescritura.partir(args, ',');
		String[] p = new String[lista.size()];
		int[] pos = new int[lista.size()];
		int k = primero;
		for (int i = 0; i < p.length; i++) {
			String a = lista.get(i).trim();
			if ("?".equals(a)) {
				pos[i] = k++;
				Object v = valores.get(pos[i]);
				p[i] = v == null || "".equals(v) ? null : v.toString();
			} else if (a.startsWith("'") && a.endsWith("'") && a.length() >= 2) {
				String t = a.substring(1, a.length() - 1).replace("''", "'");
				p[i] = t.length() == 0 ? null : t;
			} else {
				throw new SQLException("Argumento no soportado en " + nombre + ": " + a);
			}
		}
		Object r = Rutinas.ejecutaConSalida(cnx, nombre, p);
		for (int i = 0; i < p.length; i++) {
			if (pos[i] > 0) {
				valores.put(pos[i], p[i]);
			}
		}
		return r;
	}

	/** Número de '?' fuera de literales. */
	static int cuentaParametros(String s) {
		int n = 0;
		boolean lit = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'') {
				lit = !lit;
			} else if (c == '?' && !lit) {
				n++;
			}
		}
		return n;
	}

	private Object valor(Object[] args) {
		Object v = valores.get((Integer) args[0]);
		nulo = v == null;
		return v;
	}

	public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
		String n = m.getName();
		if (n.startsWith("set") && args != null && args.length >= 2 && args[0] instanceof Integer) {
			if ("setNull".equals(n)) {
				valores.put((Integer) args[0], null);
			} else {
				Object v = args[1];
				valores.put((Integer) args[0], "".equals(v) ? null : v);
			}
			return null;
		}
		if ("registerOutParameter".equals(n)) {
			return null;
		}
		if ("execute".equals(n) && args == null) {
			ejecuta();
			return Boolean.FALSE;
		}
		if ("executeUpdate".equals(n) && args == null) {
			ejecuta();
			return Integer.valueOf(0);
		}
		if (args != null && args.length == 1 && args[0] instanceof Integer) {
			if ("getString".equals(n)) {
				Object v = valor(args);
				return v == null ? null : v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
			}
			if ("getInt".equals(n) || "getLong".equals(n) || "getBigDecimal".equals(n)) {
				Object v = valor(args);
				BigDecimal d = v == null ? BigDecimal.ZERO : new BigDecimal(v.toString().trim());
				return "getInt".equals(n) ? (Object) d.intValue() : "getLong".equals(n) ? (Object) d.longValue() : d;
			}
			if ("getObject".equals(n)) {
				return valor(args);
			}
		}
		if ("wasNull".equals(n)) {
			return nulo;
		}
		if ("clearParameters".equals(n)) {
			valores.clear();
			return null;
		}
		if ("close".equals(n)) {
			cerrada = true;
			return null;
		}
		if ("isClosed".equals(n)) {
			return cerrada;
		}
		if ("getConnection".equals(n)) {
			return cnx;
		}
		if ("getUpdateCount".equals(n)) {
			return Integer.valueOf(-1);
		}
		if ("getMoreResults".equals(n)) {
			return Boolean.FALSE;
		}
		if ("getResultSet".equals(n) || "getWarnings".equals(n)) {
			return null;
		}
		if ("clearWarnings".equals(n) || "setQueryTimeout".equals(n) || "setEscapeProcessing".equals(n)) {
			return null;
		}
		if ("toString".equals(n)) {
			return "Bloque[" + sql + "]";
		}
		if ("hashCode".equals(n)) {
			return System.identityHashCode(proxy);
		}
		if ("equals".equals(n)) {
			return proxy == args[0];
		}
		throw new SQLFeatureNotSupportedException("No soportado por el sustituto de Oracle: CallableStatement." + n);
	}
}
