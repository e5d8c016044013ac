// Pruebas de las reglas de reescritura del sustituto de Oracle, con sentencias del propio código
// (a través de sus métodos cuando se puede).
package standin.oracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.junit.Test;
import org.sydaza.red.AutoRegistro;
import org.sydaza.red.Funcion;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.DatosPan;

public class ReescrituraTest extends BaseOracle {

	private static String uno(Connection c, String sql, String... p) throws SQLException {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < p.length; i++) {
			ps.setString(i + 1, p[i]);
		}
		ResultSet rs = ps.executeQuery();
		String r = rs.next() ? rs.getString(1) : null;
		ps.close();
		return r;
	}

	@Test
	public void truncConDia() throws Exception {
		Connection c = conecta();
		try {
			assertEquals("05/03/2024 00:00:00", uno(c, "SELECT to_char(trunc(to_date(?, 'DD/MM/YYYY HH24:MI:SS'), 'dd'),"
					+ " 'DD/MM/YYYY HH24:MI:SS') FROM DUAL", "05/03/2024 10:11:12"));
		} finally {
			cierra(c);
		}
	}

	@Test
	public void nvlCeroContraTexto() throws Exception {
		ddl("CREATE TABLE IF NOT EXISTS zzprueba_nombres (nombre VARCHAR2(40))");
		Connection c = conecta();
		try {
			c.setAutoCommit(false);
			c.createStatement().execute("INSERT INTO zzprueba_nombres VALUES ('ACME SA'), ('BETA SL'), ('ZETA')");
			// Paginación como Registro: página 1 con "" (NULL), después desde el último nombre.
			assertEquals("3", uno(c, "SELECT count(*) FROM zzprueba_nombres WHERE nombre > nvl(?, 0)", ""));
			assertEquals("ZETA", uno(c, "SELECT min(nombre) FROM zzprueba_nombres WHERE nombre > nvl(?, 0)", "BETA SL"));
		} finally {
			cierra(c);
		}
	}

	@Test
	public void translateBorraLosQueNoTienenPareja() throws Exception {
		Connection c = conecta();
		try {
			// Clasificación de documentos de Tercero: número de caracteres que no son cifras.
			assertEquals("1", uno(c, "SELECT length(translate(?,'A1234567890','A')) FROM DUAL", "12345678Z"));
			// El bloque de Tercero.java (SELECT ... INTO): caracteres fuera de A-Z, Ñ, cifras y punto.
			String bloque = "DECLARE   ALFAN   VARCHAR(60) := 'ABCDEFGHIJKLMNÑOPQRSTUVWXYZ1234567890.';BEGIN"
					+ "   SELECT LENGTH(TRANSLATE(RTRIM(?), '*'|| ALFAN, '*')) INTO ? FROM DUAL;END;";
			CallableStatement cs = c.prepareCall(bloque);
			cs.setString(1, "12345678-Z");
			cs.registerOutParameter(2, Types.INTEGER);
			cs.execute();
			assertEquals(1, cs.getInt(2));
			cs.setString(1, "12345678Z");
			cs.execute();
			assertEquals(0, cs.getInt(2));
			cs.close();
		} finally {
			cierra(c);
		}
	}

	@Test
	public void restaDeFechasEsUnNumeroDeDias() throws Exception {
		Conexion oCnx = conexion();
		try {
			assertEquals("4", UtilJava.diasEntreFechas("05/03/2024", "01/03/2024", "DD/MM/YYYY", oCnx));
			assertEquals("1", UtilJava.comparaFechas("05/03/2024", "01/03/2024", "DD/MM/YYYY", oCnx));
			assertEquals("0", UtilJava.comparaFechas("05/03/2024", "05/03/2024", "DD/MM/YYYY", oCnx));
			// Registro.java: días desde la presentación (acdire); hoy da "0".
			String hoy = UtilJava.hoy("DD/MM/YYYY HH24:MI:SS", oCnx);
			PreparedStatement ps = oCnx.prepareStatement("SELECT -(TRUNC(SYSDATE, 'DD') - TRUNC(to_date(?, 'DD/MM/YYYY"
					+ " HH24:MI:SS'), 'DD')) FROM DUAL");
			ps.setString(1, hoy);
			ResultSet rs = ps.executeQuery();
			rs.next();
			assertEquals("0", rs.getString(1));
			ps.close();
		} finally {
			oCnx.cerrarConexion();
		}
	}

	@Test
	public void fechaImposibleDaError() throws Exception {
		Conexion oCnx = conexion();
		try {
			assertTrue(UtilJava.validaFecha("28/02/2024", "01/03/2024", "DD/MM/YYYY", oCnx));
			assertFalse(UtilJava.validaFecha("31/02/2024", "01/03/2024", "DD/MM/YYYY", oCnx));
			PreparedStatement ps = oCnx.prepareStatement("SELECT to_date(?, 'DD/MM/YYYY') FROM DUAL");
			for (String mala : new String[] { "31/02/2024", "01/13/2024", "32/01/2024", "05/03/2024 10:00:00" }) {
				ps.setString(1, mala);
				try {
					ps.executeQuery();
					fail("fecha imposible aceptada: " + mala);
				} catch (SQLException e) {
					// lo esperado
				}
			}
			ps.close();
			assertEquals("01/01/0001 00:00:00", UtilJava.convierteFecha("01010001000000", "ddmmyyyyhh24miss",
					"DD/MM/YYYY HH24:MI:SS", oCnx));
		} finally {
			oCnx.cerrarConexion();
		}
	}

	@Test
	public void mascaraConGuionBajo() throws Exception {
		Conexion oCnx = conexion();
		try {
			assertTrue(UtilJava.hoy("dd_mm_yyyy", oCnx).matches("\\d\\d_\\d\\d_\\d{4}"));
		} finally {
			oCnx.cerrarConexion();
		}
	}

	@Test
	public void outerJoinConservaLasFilasSinPareja() throws Exception {
		ddl("CREATE TABLE IF NOT EXISTS redautge (augrus VARCHAR2(20), auvers VARCHAR2(10), aulibr VARCHAR2(10),"
				+ " auuorg VARCHAR2(30), aujera VARCHAR2(30), autipo VARCHAR2(1), autire VARCHAR2(1), ausure VARCHAR2(1))",
				"CREATE TABLE IF NOT EXISTS redeorga (eovers VARCHAR2(10), eouorg VARCHAR2(30), eonoeo VARCHAR2(200),"
						+ " eoidpd VARCHAR2(20))");
		Conexion oCnx = conexion();
		try {
			oCnx.prepareStatement("INSERT INTO redautge (augrus, auvers, aulibr, auuorg, autipo) VALUES"
					+ " ('ZZG', '1', 'L1', 'ZZU1', '1'), ('ZZG', '1', 'L1', 'ZZU2', '1')").executeUpdate();
			oCnx.prepareStatement("INSERT INTO redeorga (eovers, eouorg, eonoeo) VALUES ('1', 'ZZU1', 'Unidad uno')")
					.executeUpdate();
			DatosPan d = new AutoRegistro("ZZG", new Locale("es", "ES")).leePantalla(new Vector<String[]>(), 10, 1, "1",
					"", "1", oCnx);
			String[][] filas = d.getADatos();
			assertEquals(2, filas.length);
			assertEquals("ZZU1", filas[0][1]);
			assertEquals("Unidad uno", filas[0][2]);
			assertEquals("ZZU2", filas[1][1]);
			// BaseDatos.cargaPantallaDatos da "" por NULL.
			assertTrue(filas[1][2] == null || "".equals(filas[1][2]));
		} finally {
			oCnx.hacerRollback();
			oCnx.cerrarConexion();
		}
	}

	@Test
	public void arbolDeFuncionesEnProfundidad() throws Exception {
		ddl("CREATE TABLE IF NOT EXISTS redfunci (fufunc VARCHAR2(20), fupadr VARCHAR2(20), fuorde NUMBER,"
				+ " fuurl VARCHAR2(200), fuopci VARCHAR2(10))");
		Conexion oCnx = conexion();
		try {
			oCnx.prepareStatement("INSERT INTO redfunci (fufunc, fupadr, fuorde) VALUES ('ZZ02', 'ZZ', 2),"
					+ " ('ZZ0101', 'ZZ01', 1), ('ZZ', '*', 99), ('ZZ01', 'ZZ', 1)").executeUpdate();
			DatosPan d = new Funcion(new Locale("es", "ES")).leePantalla(new Vector<String[]>(), 1000, 1, "1", "", "",
					oCnx);
			List<String> orden = new ArrayList<String>();
			for (String[] f : d.getADatos()) {
				if (f[1].startsWith("ZZ")) {
					orden.add(f[1]);
				}
			}
			assertEquals("[ZZ, ZZ01, ZZ0101, ZZ02]", orden.toString());
		} finally {
			oCnx.hacerRollback();
			oCnx.cerrarConexion();
		}
	}

	@Test
	public void divisionNoEntera() throws Exception {
		ddl("CREATE TABLE IF NOT EXISTS redterac (tccoto NUMBER, tctipo VARCHAR2(1), tcusua VARCHAR2(30), tcfeyh DATE)");
		Connection c = conecta();
		try {
			c.setAutoCommit(false);
			PreparedStatement ps = c.prepareStatement("INSERT INTO redterac (tccoto, tctipo, tcusua, tcfeyh)"
					+ " VALUES (?, ?, 'ZZUSU', to_date('05/03/2024', 'DD/MM/YYYY'))");
			for (int i = 1; i <= 8; i++) {
				ps.setInt(1, -i);
				ps.setString(2, i <= 3 ? "A" : "M");
				ps.executeUpdate();
			}
			// La forma de Registro.java (leePantallaAltasSinPatron): 3 altas de 8 filas = 37.5 %.
			assertEquals("37.5", new java.math.BigDecimal(uno(c, "SELECT round(nvl(select_redterac2(tcusua, "
					+ "to_date(?, 'DD/MM/YYYYhh24miss'), to_date(?, 'DD/MM/YYYYhh24miss')), 0)/nvl(count(*), 0)*100, 2)"
					+ " FROM redterac WHERE tcusua = 'ZZUSU' GROUP BY tcusua", "01/03/2024000000", "31/03/2024235959"))
					.stripTrailingZeros().toPlainString());
		} finally {
			cierra(c);
		}
	}
}
