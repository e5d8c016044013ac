// Stand-in for the stored procedures and functions (PL/SQL) of the application's Oracle database,
// written in Java from what their callers expect. Routines without OUT parameters are
// registered in H2 by CREATE ALIAS (db/routines.sql) and called through it; routines with OUT or IN OUT
// parameters are called by the PL/SQL block stand-in (Bloque) through ejecutaConSalida, once per call.
// Tables and columns are those of db/schema.sql.
package standin.oracle;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class Rutinas {

	private Rutinas() {
	}

	/** Rutinas con parámetros OUT o IN OUT: las ejecuta ejecutaConSalida. */
	private static final Set<String> CON_SALIDA = new HashSet<String>(Arrays.asList("LOCK_REDCONFI_RE",
			"LOCK_REDLIBRO_RE", "SELECT_REDLISPD2", "SELECT_REDREGIS7", "SELECT_REDREGIS10", "SELECT_REDLISPD_VT",
			"SELECT_REDTERCE5", "SELECT_REDTERCE6", "SELECT_REDTERCE7", "SELECT_REDTERCE_S1", "RED_VALID.CIFNIF",
			"SELECT_REDABREV4", "SELECT_REDUSORA_V1"));

	static boolean conSalida(String nombre) {
		return CON_SALIDA.contains(nombre.toUpperCase());
	}

	// ------------------------------------------------------------------ utilidades

	private static PreparedStatement prepara(Connection c, String sql, Object... p) throws SQLException {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < p.length; i++) {
			if (p[i] == null) {
				ps.setNull(i + 1, Types.VARCHAR);
			} else {
				ps.setObject(i + 1, p[i]);
			}
		}
		return ps;
	}

	private static int actualiza(Connection c, String sql, Object... p) throws SQLException {
		PreparedStatement ps = prepara(c, sql, p);
		try {
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/** Primera fila de la consulta (cada columna como texto), o null si no hay filas. */
	private static String[] fila(Connection c, String sql, Object... p) throws SQLException {
		PreparedStatement ps = prepara(c, sql, p);
		try {
			ResultSet rs = ps.executeQuery();
			if (!rs.next()) {
				return null;
			}
			String[] r = new String[rs.getMetaData().getColumnCount()];
			for (int i = 0; i < r.length; i++) {
				r[i] = rs.getString(i + 1);
			}
			return r;
		} finally {
			ps.close();
		}
	}

	private static boolean existe(Connection c, String sql, Object... p) throws SQLException {
		return fila(c, sql, p) != null;
	}

	/** Bloquea con NOWAIT: false si otra sesión tiene las filas. */
	private static boolean bloquea(Connection c, String sql, Object... p) throws SQLException {
		try {
			fila(c, sql, p);
			return true;
		} catch (SQLException e) {
			if (e.getErrorCode() == 50200 || "HYT00".equals(e.getSQLState())) {
				return false;
			}
			throw e;
		}
	}

	private static long numero(String s) {
		return s == null || s.trim().length() == 0 ? 0 : new BigDecimal(s.trim()).longValue();
	}

	// ------------------------------------------------------------------ numeración

	/** Columna de REDCONFI con el contador general del ejercicio: cgnunu el actual, cgnuac el anterior. */
	private static String columnaConfi(String reejer, String cgejer) {
		return reejer != null && reejer.equals(cgejer) ? "cgnunu" : "cgnuac";
	}

	/**
	 * Columna de REDLIBRO con el contador: lic* los del ejercicio actual, lin* los del anterior; numeración general
	 * (cgesnu '1') gen / gsa, por ámbito (cgesnu '2') ene / sae para terceros (resure 'E'), eni / sai para
	 * unidades (resure 'I'); entrada (retire 'E') o salida.
	 */
	static String columnaLibro(String reejer, String cgejer, String cgesnu, String retire, String resure) {
		String anio = reejer != null && reejer.equals(cgejer) ? "lic" : "lin";
		boolean entrada = "E".equals(retire);
		String tipo;
		if (!"2".equals(cgesnu)) {
			tipo = entrada ? "gen" : "gsa";
		} else if ("I".equals(resure)) {
			tipo = entrada ? "eni" : "sai";
		} else {
			tipo = entrada ? "ene" : "sae";
		}
		return anio + tipo;
	}

	/** LOCK_REDCONFI_RE(reejer, cgejer, renuge IN OUT): bloquea REDCONFI y da el número general siguiente. */
	static boolean lockRedconfiRe(Connection c, String[] p) throws SQLException {
		String col = columnaConfi(p[0], p[1]);
		try {
			String[] f = fila(c, "SELECT nvl(" + col + ", 0) FROM redconfi FOR UPDATE NOWAIT");
			p[2] = f == null ? null : String.valueOf(numero(f[0]) + 1);
			return f != null;
		} catch (SQLException e) {
			if (e.getErrorCode() == 50200 || "HYT00".equals(e.getSQLState())) {
				return false;
			}
			throw e;
		}
	}

	/** UPDATE_REDCONFI_RE(reejer, cgejer): suma uno al contador general tras grabar el asiento. */
	public static void updateRedconfiRe(Connection c, String reejer, String cgejer) throws SQLException {
		String col = columnaConfi(reejer, cgejer);
		actualiza(c, "UPDATE redconfi SET " + col + " = nvl(" + col + ", 0) + 1");
	}

	/**
	 * LOCK_REDLIBRO_RE(relibr, reejer, cgejer, cgesnu, retire, resure, renues IN OUT): bloquea el libro y da el
	 * número de entrada o salida siguiente; sin libro, renues queda vacío.
	 */
	static boolean lockRedlibroRe(Connection c, String[] p) throws SQLException {
		String col = columnaLibro(p[1], p[2], p[3], p[4], p[5]);
		try {
			String[] f = fila(c, "SELECT nvl(" + col + ", 0) FROM redlibro WHERE lilibr = ? FOR UPDATE NOWAIT", p[0]);
			p[6] = f == null ? null : String.valueOf(numero(f[0]) + 1);
			return true;
		} catch (SQLException e) {
			if (e.getErrorCode() == 50200 || "HYT00".equals(e.getSQLState())) {
				return false;
			}
			throw e;
		}
	}

	/** UPDATE_REDLIBRO_RE(relibr, reejer, cgejer, cgesnu, retire, resure): suma uno al contador del libro. */
	public static void updateRedlibroRe(Connection c, String relibr, String reejer, String cgejer, String cgesnu,
			String retire, String resure) throws SQLException {
		String col = columnaLibro(reejer, cgejer, cgesnu, retire, resure);
		actualiza(c, "UPDATE redlibro SET " + col + " = nvl(" + col + ", 0) + 1 WHERE lilibr = ?", relibr);
	}

	/** UPDATE_REDLIBRO: cierre del ejercicio; los contadores actuales pasan a ser los del anterior. */
	public static void updateRedlibro(Connection c) throws SQLException {
		actualiza(c, "UPDATE redlibro SET lingen = nvl(licgen, 0), lingsa = nvl(licgsa, 0), linene = nvl(licene, 0),"
				+ " linsae = nvl(licsae, 0), lineni = nvl(liceni, 0), linsai = nvl(licsai, 0),"
				+ " licgen = 0, licgsa = 0, licene = 0, licsae = 0, liceni = 0, licsai = 0");
	}

	/** MAX_REDLISPD: identificador de dirección nuevo (el mayor más uno). */
	public static String maxRedlispd(Connection c) throws SQLException {
		String[] f = fila(c, "SELECT nvl(max(CAST(pdidpd AS DECIMAL(30))), 0) + 1 FROM redlispd"
				+ " WHERE REGEXP_LIKE(pdidpd, '^[0-9]+$')");
		return f == null ? "1" : f[0];
	}

	/** MAX_REDLIDIS(ldgrus): número de lista mayor del grupo (NULL sin listas). */
	public static BigDecimal maxRedlidis(Connection c, String ldgrus) throws SQLException {
		String[] f = fila(c, "SELECT max(CAST(ldnume AS DECIMAL(30))) FROM redlidis WHERE ldgrus = ?"
				+ " AND REGEXP_LIKE(ldnume, '^[0-9]+$')", ldgrus);
		return f == null || f[0] == null ? null : new BigDecimal(f[0]);
	}

	/** MAX_REDLIDIE(legrus, lenume): orden de elemento mayor de la lista (NULL sin elementos). */
	public static BigDecimal maxRedlidie(Connection c, String legrus, String lenume) throws SQLException {
		String[] f = fila(c, "SELECT max(CAST(leorda AS DECIMAL(30))) FROM redlidie WHERE legrus = ? AND lenume = ?"
				+ " AND REGEXP_LIKE(leorda, '^[0-9]+$')", legrus, lenume);
		return f == null || f[0] == null ? null : new BigDecimal(f[0]);
	}

	/** SELECT_REDTERCE_S1(código OUT): código nuevo de tercero (el mayor en valor absoluto más uno). */
	static boolean selectRedterceS1(Connection c, String[] p) throws SQLException {
		String[] f = fila(c, "SELECT nvl(max(abs(tocoto)), 0) FROM redterce");
		String[] g = fila(c, "SELECT nvl(max(abs(tccoto)), 0) FROM redterac");
		p[0] = String.valueOf(Math.max(numero(f[0]), numero(g[0])) + 1);
		return true;
	}

	// ------------------------------------------------------------------ copias y borrados

	/** INSERT_REDNOTAS(origen, destino): copia las notas de un usuario a otro, detrás de las que ya tenga. */
	public static void insertRednotas(Connection c, String origen, String destino) throws SQLException {
		actualiza(c, "INSERT INTO rednotas (nousua, noorda, nonota) SELECT ?, noorda + (SELECT nvl(max(noorda), 0)"
				+ " FROM rednotas WHERE nousua = ?), nonota FROM rednotas WHERE nousua = ?", destino, destino, origen);
	}

	/** INSERT_REDTEMAS(origen, destino): copia los asuntos predefinidos de un usuario a otro. */
	public static void insertRedtemas(Connection c, String origen, String destino) throws SQLException {
		actualiza(c, "INSERT INTO redtemas (teusua, teorda, teasun) SELECT ?, teorda + (SELECT nvl(max(teorda), 0)"
				+ " FROM redtemas WHERE teusua = ?), teasun FROM redtemas WHERE teusua = ?", destino, destino, origen);
	}

	/** UPDATE_REDTERCE_PD(queda, quita): los terceros con la dirección quitada pasan a la que queda. */
	public static void updateRedtercePd(Connection c, String queda, String quita) throws SQLException {
		actualiza(c, "UPDATE redterce SET toidpd = ? WHERE toidpd = ?", queda, quita);
	}

	/** UPDATE_REDEORGA_PD(queda, quita): igual para las unidades orgánicas. */
	public static void updateRedeorgaPd(Connection c, String queda, String quita) throws SQLException {
		actualiza(c, "UPDATE redeorga SET eoidpd = ? WHERE eoidpd = ?", queda, quita);
	}

	/** LOCK_REDTERCE_PD(pdidpd): bloquea los terceros con esa dirección; 'B' si otra sesión los tiene. */
	public static String lockRedtercePd(Connection c, String pdidpd) throws SQLException {
		return bloquea(c, "SELECT '' FROM redterce WHERE toidpd = ? FOR UPDATE NOWAIT", pdidpd) ? "N" : "B";
	}

	/** LOCK_REDEORGA_PD(pdidpd): igual para las unidades orgánicas. */
	public static String lockRedeorgaPd(Connection c, String pdidpd) throws SQLException {
		return bloquea(c, "SELECT '' FROM redeorga WHERE eoidpd = ? FOR UPDATE NOWAIT", pdidpd) ? "N" : "B";
	}

	/** UPDATE_REDACTUA(acapua, fecha): la fecha de presentación nueva en la auditoría del asiento. */
	public static void updateRedactua(Connection c, String acapua, Timestamp fecha) throws SQLException {
		actualiza(c, "UPDATE redactua SET acpres = ? WHERE acapua = ?", fecha, acapua);
	}

	/** UPDATE_REDTIDOC(tddocu, tdfdap): tdfdap a toda la rama (los tipos cuyo código empieza por tddocu). */
	public static void updateRedtidoc(Connection c, String tddocu, String tdfdap) throws SQLException {
		actualiza(c, "UPDATE redtidoc SET tdfdap = ? WHERE tddocu LIKE ? || '%' AND tddocu <> ?", tdfdap, tddocu, tddocu);
	}

	/** LOCK_UNIR_TERCEROS(tocoto): bloquea el tercero y sus asientos; 'B' si otra sesión los tiene. */
	public static String lockUnirTerceros(Connection c, String tocoto) throws SQLException {
		boolean ok = bloquea(c, "SELECT '' FROM redterce WHERE tocoto = ? FOR UPDATE NOWAIT", tocoto)
				&& bloquea(c, "SELECT '' FROM redregis WHERE recoto = ? FOR UPDATE NOWAIT", tocoto);
		return ok ? "N" : "B";
	}

	/**
	 * UNIR_TERCEROS(queda, quita, uggrus, ususua, cgvers, usuorg, acfeyh, acdire, uscnif, uscnom): los asientos
	 * del tercero quitado pasan al que queda, con una fila de auditoría (REDACTUA) por asiento cambiado; toda otra
	 * referencia al quitado (representante, miembro de lista, auditorías) pasa también al que queda, y el
	 * tercero quitado se borra.
	 */
	public static void unirTerceros(Connection c, String queda, String quita, String uggrus, String ususua,
			String cgvers, String usuorg, Timestamp acfeyh, String acdire, String uscnif, String uscnom)
			throws SQLException {
		actualiza(c, "INSERT INTO redactua (acapua, acfeyh, acdire, accnif, accnom, acusua, acgrus, acvers, acuorg,"
				+ " acnoto) SELECT reapua, ?, ?, ?, ?, ?, ?, ?, ?, (SELECT tonoto FROM redterce WHERE tocoto = ?)"
				+ " FROM redregis WHERE recoto = ?", acfeyh, acdire, uscnif, uscnom, ususua, uggrus, cgvers, usuorg,
				queda, quita);
		actualiza(c, "UPDATE redregis SET recoto = ? WHERE recoto = ?", queda, quita);
		actualiza(c, "UPDATE redregis SET rercot = ? WHERE rercot = ?", queda, quita);
		actualiza(c, "UPDATE redlidie SET leiden = ? WHERE letipo = 'T' AND leiden = ?", queda, quita);
		actualiza(c, "UPDATE redlidiw SET leiden = ? WHERE letipo = 'T' AND leiden = ?", queda, quita);
		actualiza(c, "UPDATE redactua SET accoto = ? WHERE accoto = ?", queda, quita);
		actualiza(c, "UPDATE redterac SET tccoto = ? WHERE tccoto = ?", queda, quita);
		actualiza(c, "DELETE FROM redterce WHERE tocoto = ?", quita);
	}

	/** DELETE_REDEORGA(eovers, eouorg): borra lo que cuelga de la unidad (código externo, contactos). */
	public static void deleteRedeorga(Connection c, String eovers, String eouorg) throws SQLException {
		actualiza(c, "DELETE FROM redeorge WHERE egvers = ? AND eguorg = ?", eovers, eouorg);
		actualiza(c, "DELETE FROM redconeo WHERE ceuorg = ?", eouorg);
	}

	/** LOCK_REDEORGA3(eovers, eouorg): bloquea lo que cuelga de la unidad; 'B' si otra sesión lo tiene. */
	public static String lockRedeorga3(Connection c, String eovers, String eouorg) throws SQLException {
		boolean ok = bloquea(c, "SELECT '' FROM redeorge WHERE egvers = ? AND eguorg = ? FOR UPDATE NOWAIT", eovers, eouorg)
				&& bloquea(c, "SELECT '' FROM redconeo WHERE ceuorg = ? FOR UPDATE NOWAIT", eouorg);
		return ok ? "N" : "B";
	}

	/** DELETE_REDUSUAR(ususua): borra lo que cuelga del usuario (grupos, notas, asuntos). */
	public static void deleteRedusuar(Connection c, String ususua) throws SQLException {
		actualiza(c, "DELETE FROM redusgru WHERE ugusua = ?", ususua);
		actualiza(c, "DELETE FROM rednotas WHERE nousua = ?", ususua);
		actualiza(c, "DELETE FROM redtemas WHERE teusua = ?", ususua);
	}

	// ------------------------------------------------------------------ consultas

	/** SELECT_REDTERAC2(usuario, desde, hasta): altas de terceros (REDTERAC, tctipo 'A') del usuario en el rango. */
	public static BigDecimal selectRedterac2(Connection c, String usuario, Timestamp desde, Timestamp hasta)
			throws SQLException {
		String[] f = fila(c, "SELECT count(*) FROM redterac WHERE tcusua = ? AND tctipo = 'A' AND tcfeyh >= ?"
				+ " AND tcfeyh <= ?", usuario, desde, hasta);
		// NUMBER como en Oracle: la división del que llama no debe ser entera.
		return new BigDecimal(f[0]);
	}

	/** SELECT_REDAUTIG3(aigrus, aiuorg): ¿alguna autorización del grupo incluye ya esta unidad (la contiene)?
	 *  Como AutoInformacion.validaExistencia: una unidad sin jerarquía (aijera nula) solo se incluye a sí misma. */
	public static Boolean selectRedautig3(Connection c, String aigrus, String aiuorg) throws SQLException {
		return existe(c, "SELECT '' FROM redautig WHERE aigrus = ? AND aiuorg <> ? AND ? LIKE replace(aiuorg, '*', '%')"
				+ " || CASE WHEN aijera IS NULL THEN '' ELSE '%' END", aigrus, aiuorg, aiuorg);
	}

	/** SELECT_REDAUTIG2(aigrus, aiuorg): ¿alguna autorización del grupo queda incluida en esta unidad? */
	public static Boolean selectRedautig2(Connection c, String aigrus, String aiuorg) throws SQLException {
		return existe(c, "SELECT '' FROM redautig WHERE aigrus = ? AND aiuorg <> ? AND aiuorg LIKE ? || '%'", aigrus,
				aiuorg, aiuorg);
	}

	private static final String UNIDAD = " AND ? LIKE replace(auuorg, '*', '%') || replace(aujera, 'X', '%')";

	/** SELECT_REDAUTGE2_G(augrus, auvers, aulibr): ¿el grupo tiene autorizado el libro? */
	public static Boolean selectRedautge2G(Connection c, String augrus, String auvers, String aulibr)
			throws SQLException {
		return existe(c, "SELECT '' FROM redautge WHERE augrus = ? AND auvers = ? AND aulibr = ?", augrus, auvers, aulibr);
	}

	/** SELECT_REDAUTGE3_G(augrus, aulibr, auvers, unidad): ¿el grupo tiene autorizados el libro y la unidad? */
	public static Boolean selectRedautge3G(Connection c, String augrus, String aulibr, String auvers, String uorg)
			throws SQLException {
		return existe(c, "SELECT '' FROM redautge WHERE augrus = ? AND aulibr = ? AND auvers = ?" + UNIDAD, augrus,
				aulibr, auvers, uorg);
	}

	/** SELECT_REDAUTGE3_G2(augrus, aulibr, auvers, unidad, autire, ausure): lo mismo para un tipo y subtipo. */
	public static Boolean selectRedautge3G2(Connection c, String augrus, String aulibr, String auvers, String uorg,
			String autire, String ausure) throws SQLException {
		return existe(c, "SELECT '' FROM redautge WHERE augrus = ? AND aulibr = ? AND auvers = ?" + UNIDAD
				+ " AND nvl(autire, ?) = ? AND nvl(ausure, ?) = ?", augrus, aulibr, auvers, uorg, autire, autire, ausure,
				ausure);
	}

	/** SELECT_REDAUTGE5_G(augrus, auvers, unidad): ¿el grupo tiene autorizada la unidad en algún libro? */
	public static Boolean selectRedautge5G(Connection c, String augrus, String auvers, String uorg)
			throws SQLException {
		return existe(c, "SELECT '' FROM redautge WHERE augrus = ? AND auvers = ?" + UNIDAD, augrus, auvers, uorg);
	}

	/** SELECT_REDTERCE4(tondni, tocoto): ¿el documento lo tiene ya otro tercero? */
	public static Boolean selectRedterce4(Connection c, String tondni, String tocoto) throws SQLException {
		return existe(c, "SELECT '' FROM redterce WHERE tondni = ? AND (? IS NULL OR tocoto <> ?)", tondni, tocoto,
				tocoto);
	}

	// ------------------------------------------------------------------ rutinas con parámetros OUT

	/**
	 * Ejecuta una rutina con parámetros OUT / IN OUT. p lleva los argumentos en su orden; la rutina deja en p los
	 * valores de salida. Devuelve el resultado de la función (Boolean o texto).
	 */
	static Object ejecutaConSalida(Connection c, String nombre, String[] p) throws SQLException {
		String n = nombre.toUpperCase();
		if ("LOCK_REDCONFI_RE".equals(n)) {
			return lockRedconfiRe(c, p);
		}
		if ("LOCK_REDLIBRO_RE".equals(n)) {
			return lockRedlibroRe(c, p);
		}
		if ("SELECT_REDTERCE_S1".equals(n)) {
			return selectRedterceS1(c, p);
		}
		if ("RED_VALID.CIFNIF".equals(n)) {
			String norm = Funciones.cifnifNormalizado(p[0]);
			if (norm != null && "X".equals(p[1])) {
				p[0] = norm;
			}
			return norm != null;
		}
		if ("SELECT_REDLISPD2".equals(n)) {
			String[] f = fila(c, "SELECT pdidpd FROM redlispd WHERE nvl(pdpais, ' ') = nvl(?, ' ')"
					+ " AND nvl(pdpobl, ' ') = nvl(?, ' ') AND nvl(pddire, ' ') = nvl(?, ' ') ORDER BY pdidpd", p[0], p[1], p[2]);
			p[3] = f == null ? null : f[0];
			return f != null;
		}
		if ("SELECT_REDREGIS7".equals(n) || "SELECT_REDREGIS10".equals(n)) {
			String[] f = fila(c, "SELECT recoto, revers, reouor, nvl(tonoto, renoto), reapua FROM redregis"
					+ " LEFT JOIN redterce ON tocoto = recoto WHERE rendoc = ? ORDER BY repres, reapua", p[0]);
			for (int i = 1; i < p.length; i++) {
				p[i] = f == null ? null : f[i - 1];
			}
			return f != null;
		}
		if ("SELECT_REDLISPD_VT".equals(n)) {
			String[] f = fila(c, "SELECT pdpais, pdpobl, pddire FROM redlispd WHERE pdidpd = ?", p[1]);
			String[] t = fila(c, "SELECT tocodp FROM redterce WHERE tocoto = ?", p[0]);
			if (f != null) {
				p[2] = f[0];
				p[3] = f[1];
				p[4] = f[2];
			}
			if (t != null) {
				p[5] = t[0];
			}
			return f != null;
		}
		if ("SELECT_REDTERCE5".equals(n)) {
			String[] f = fila(c, "SELECT tondni FROM redterce WHERE tocoto = ?", p[0]);
			p[1] = f == null ? null : f[0];
			return f != null;
		}
		if ("SELECT_REDTERCE6".equals(n) || "SELECT_REDTERCE7".equals(n)) {
			// (documento o nombre, tocoto IN OUT): 'N' si ningún tercero lo tiene (o no el tercero dado), 'I' si
			// lo tiene uno que ya no está en vigor (toobso pasada), 'S' si lo tiene uno en vigor; deja su código.
			String col = "SELECT_REDTERCE6".equals(n) ? "tondni" : "tonoto";
			String sql = "SELECT tocoto, CASE WHEN toobso < TRUNC(SYSDATE) THEN 'I' ELSE 'S' END FROM redterce WHERE "
					+ col + " = ?";
			String[] f = p[1] == null || p[1].trim().isEmpty() ? fila(c, sql + " ORDER BY abs(tocoto)", p[0])
					: fila(c, sql + " AND tocoto = ?", p[0], p[1].trim());
			if (f == null) {
				return "N";
			}
			p[1] = f[0];
			return f[1];
		}
		if ("SELECT_REDABREV4".equals(n)) {
			String[] f = fila(c, "SELECT ababre FROM redabrev WHERE abtipo = ? AND abterm = ?", p[0], p[1]);
			p[2] = f == null ? null : f[0];
			return f != null;
		}
		if ("SELECT_REDUSORA_V1".equals(n)) {
			String[] f = fila(c, "SELECT USER_NAME, CASE WHEN IS_ADMIN THEN 'ADMIN' ELSE 'OPEN' END"
					+ " FROM INFORMATION_SCHEMA.USERS WHERE USER_NAME = UPPER(?)", p[0]);
			p[1] = f == null ? null : f[0];
			p[2] = f == null ? null : f[1];
			return f != null;
		}
		throw new SQLException("Rutina desconocida en el sustituto de Oracle: " + nombre);
	}
}
