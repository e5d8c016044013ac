// Pruebas de las rutinas almacenadas del sustituto de Oracle (standin.oracle.Rutinas / Funciones),
// llamadas con los mismos bloques PL/SQL y métodos que usa la aplicación.
package standin.oracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.sydaza.red.Asunto;
import org.sydaza.red.Tercero;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;

public class RutinasTest extends BaseOracle {

	/** Texto de Registro.java (getRenuge). */
	private static final String LOCK_CONFI = "DECLARE   sw varchar2(1);BEGIN   if LOCK_REDCONFI_RE(?, ?, ?) then"
			+ " sw := 'T'; else sw := 'F'; end if; ?:=sw;END;";
	/** Texto de Registro.java (getRenues). */
	private static final String LOCK_LIBRO = "DECLARE   sw varchar2(1);BEGIN   if LOCK_REDLIBRO_RE(?, ?, ?, ?, ?, ?, ?)"
			+ " then sw := 'T'; else sw := 'F'; end if; ?:=sw;END;";

	private static void tablasNumeracion() throws Exception {
		ddl("CREATE TABLE IF NOT EXISTS redconfi (cgejer VARCHAR2(4), cgnunu NUMBER, cgnuac NUMBER)",
				"CREATE TABLE IF NOT EXISTS redlibro (lilibr VARCHAR2(10), licgen NUMBER, licgsa NUMBER, licene NUMBER,"
						+ " licsae NUMBER, liceni NUMBER, licsai NUMBER, lingen NUMBER, lingsa NUMBER, linene NUMBER,"
						+ " linsae NUMBER, lineni NUMBER, linsai NUMBER)");
	}

	private static String[] llama(Connection c, String bloque, String... entrada) throws Exception {
		CallableStatement cs = c.prepareCall(bloque);
		int n = entrada.length + 2;
		for (int i = 0; i < entrada.length; i++) {
			cs.setString(i + 1, entrada[i]);
		}
		cs.setString(n - 1, "");
		cs.registerOutParameter(n - 1, Types.VARCHAR);
		cs.registerOutParameter(n, Types.VARCHAR);
		cs.execute();
		String[] r = { cs.getString(n - 1), cs.getString(n) };
		cs.close();
		return r;
	}

	@Test
	public void numeracionConsecutiva() throws Exception {
		tablasNumeracion();
		Connection c = conecta();
		try {
			c.setAutoCommit(false);
			ResultSet rs = c.createStatement().executeQuery("SELECT count(*) FROM redconfi");
			rs.next();
			if (rs.getInt(1) == 0) {
				c.createStatement().execute("INSERT INTO redconfi (cgejer, cgnunu, cgnuac) VALUES ('2026', 0, 0)");
			}
			rs = c.createStatement().executeQuery("SELECT cgejer FROM redconfi");
			rs.next();
			String ejer = rs.getString(1);
			String[] r1 = llama(c, LOCK_CONFI, ejer, ejer);
			assertEquals("T", r1[1]);
			CallableStatement up = c.prepareCall("BEGIN UPDATE_REDCONFI_RE(?, ?); END;");
			up.setString(1, ejer);
			up.setString(2, ejer);
			up.execute();
			String[] r2 = llama(c, LOCK_CONFI, ejer, ejer);
			assertEquals(Long.parseLong(r1[0]) + 1, Long.parseLong(r2[0]));
			// El libro: dos entradas seguidas con numeración general.
			c.createStatement().execute("INSERT INTO redlibro (lilibr, licgen, licgsa, licene, licsae, liceni, licsai,"
					+ " lingen, lingsa, linene, linsae, lineni, linsai) VALUES ('ZZLIB1', 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)");
			String[] e1 = llama(c, LOCK_LIBRO, "ZZLIB1", ejer, ejer, "1", "E", "E");
			assertEquals("8", e1[0]);
			CallableStatement ul = c.prepareCall("BEGIN UPDATE_REDLIBRO_RE(?, ?, ?, ?, ?, ?); END;");
			String[] args = { "ZZLIB1", ejer, ejer, "1", "E", "E" };
			for (int i = 0; i < args.length; i++) {
				ul.setString(i + 1, args[i]);
			}
			ul.execute();
			assertEquals("9", llama(c, LOCK_LIBRO, "ZZLIB1", ejer, ejer, "1", "E", "E")[0]);
			// Una salida lleva su propio contador.
			assertEquals("1", llama(c, LOCK_LIBRO, "ZZLIB1", ejer, ejer, "1", "S", "E")[0]);
		} finally {
			cierra(c);
		}
	}

	@Test
	public void bloqueoRetenidoSeRechazaSinEsperar() throws Exception {
		tablasNumeracion();
		Connection a = conecta();
		Connection b = conecta();
		try {
			a.createStatement().execute("INSERT INTO redlibro (lilibr, licgen, licgsa, licene, licsae, liceni, licsai,"
					+ " lingen, lingsa, linene, linsae, lineni, linsai) VALUES ('ZZLIB2', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)");
			a.setAutoCommit(false);
			b.setAutoCommit(false);
			assertEquals("T", llama(a, LOCK_LIBRO, "ZZLIB2", "2026", "2026", "1", "E", "E")[1]);
			long t0 = System.currentTimeMillis();
			assertEquals("F", llama(b, LOCK_LIBRO, "ZZLIB2", "2026", "2026", "1", "E", "E")[1]);
			assertTrue("NOWAIT no espera", System.currentTimeMillis() - t0 < 1000);
			a.rollback();
			assertEquals("T", llama(b, LOCK_LIBRO, "ZZLIB2", "2026", "2026", "1", "E", "E")[1]);
		} finally {
			cierra(b);
			a.setAutoCommit(true);
			a.createStatement().execute("DELETE FROM redlibro WHERE lilibr = 'ZZLIB2'");
			cierra(a);
		}
	}

	@Test
	public void normalizarAsunto() throws Exception {
		Conexion oCnx = conexion();
		try {
			ErrorAviso oEr = new ErrorAviso();
			Asunto.validaAsunto("SOLICITUD  DE LICENCIA DE OBRAS", oCnx, oEr);
			assertEquals(2, oEr.vAviso.size());
			oEr = new ErrorAviso();
			Asunto.validaAsunto("Solicitud de licencia de obras", oCnx, oEr);
			assertEquals(0, oEr.vAviso.size());
		} finally {
			oCnx.cerrarConexion();
		}
	}

	@Test
	public void cifnifValidaYNormaliza() throws Exception {
		Conexion oCnx = conexion();
		try {
			assertTrue(Tercero.dniCorrecto("12345678Z", oCnx));
			assertFalse(Tercero.dniCorrecto("12345678A", oCnx));
			assertEquals("X1234567L", Tercero.dniConLetra("x-1234567-l", oCnx));
			assertEquals("00012345V", Tercero.dniConLetra("12345 v", oCnx));
			assertTrue(Tercero.dniCorrecto("B12345674", oCnx));
			assertFalse(Tercero.dniCorrecto("B12345675", oCnx));
		} finally {
			oCnx.cerrarConexion();
		}
	}

	@Test
	public void maximoRedondeadoEnUnBloque() throws Exception {
		ddl("CREATE TABLE IF NOT EXISTS redlidis (ldgrus VARCHAR2(20), ldnume VARCHAR2(10), ldnold VARCHAR2(100),"
				+ " ldtipo VARCHAR2(1))");
		Connection c = conecta();
		try {
			c.setAutoCommit(false);
			c.createStatement().execute("INSERT INTO redlidis (ldgrus, ldnume) VALUES ('ZZG', '23'), ('ZZG', '7')");
			// Texto de ListaDistribucion.java.
			CallableStatement cs = c.prepareCall("BEGIN ? := ROUND(NVL(MAX_REDLIDIS(?), 0), -1) + 10; END;");
			cs.registerOutParameter(1, Types.VARCHAR);
			cs.setString(2, "ZZG");
			cs.execute();
			assertEquals("30", cs.getString(1));
			cs.setString(2, "ZZNINGUNO");
			cs.execute();
			assertEquals("10", cs.getString(1));
			cs.close();
		} finally {
			cierra(c);
		}
	}

	@Test
	public void ordenEspanol() throws Exception {
		Connection c = conecta();
		try {
			ResultSet rs = c.createStatement().executeQuery("SELECT x FROM (SELECT 'Oso' x FROM DUAL UNION ALL"
					+ " SELECT 'Ñu' FROM DUAL UNION ALL SELECT 'Nube' FROM DUAL UNION ALL SELECT 'árbol' FROM DUAL)"
					+ " ORDER BY NLSSORT(x, 'NLS_SORT=SPANISH')");
			List<String> l = new ArrayList<String>();
			while (rs.next()) {
				l.add(rs.getString(1));
			}
			assertEquals("[árbol, Nube, Ñu, Oso]", l.toString());
		} finally {
			cierra(c);
		}
	}
}
