// Pruebas del driver sustituto de Oracle: conexión, contraseña errónea y las sentencias DDL de usuarios
// que lanza la aplicación (Usuario.java / Persona.java).
package standin.oracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Test;

public class DriverTest extends BaseOracle {

	@Test
	public void claveErroneaDaSQLException() throws Exception {
		conecta().close();
		try {
			DriverManager.getConnection(URL, USUARIO, "mala");
			fail("una contraseña errónea debe fallar");
		} catch (SQLException e) {
			// lo esperado
		}
	}

	@Test
	public void alterSessionNoHaceNada() throws Exception {
		Connection c = conecta();
		try {
			CallableStatement cs = c.prepareCall("ALTER SESSION SET OPTIMIZER_MODE = RULE");
			cs.execute();
			cs.close();
			cs = c.prepareCall("ALTER SESSION SET \"_OLD_CONNECT_BY_ENABLED\"=TRUE");
			cs.execute();
			cs.close();
		} finally {
			cierra(c);
		}
	}

	@Test
	public void usuariosCreadosConLasSentenciasDeOracle() throws Exception {
		ddl("CREATE TABLE IF NOT EXISTS redprovi (prprov VARCHAR2(2), prdeno VARCHAR2(60))");
		Connection c = conecta();
		try {
			Statement st = c.createStatement();
			st.execute("CREATE USER ZZPRUEBA IDENTIFIED BY \"Clave1\"");
			st.execute("GRANT CREATE SESSION TO ZZPRUEBA");
			Connection u = DriverManager.getConnection(URL, "zzprueba", "Clave1");
			ResultSet rs = u.createStatement().executeQuery("SELECT count(*) FROM redprovi");
			rs.next();
			u.close();
			st.execute("ALTER USER ZZPRUEBA IDENTIFIED BY \"Clave2\"");
			try {
				DriverManager.getConnection(URL, "ZZPRUEBA", "Clave1");
				fail("la clave anterior ya no vale");
			} catch (SQLException e) {
				// lo esperado
			}
			DriverManager.getConnection(URL, "ZZPRUEBA", "Clave2").close();
			st.execute("DROP USER ZZPRUEBA CASCADE");
			try {
				DriverManager.getConnection(URL, "ZZPRUEBA", "Clave2");
				fail("el usuario ya no existe");
			} catch (SQLException e) {
				assertFalse(e.getMessage().isEmpty());
			}
			st.close();
		} finally {
			cierra(c);
		}
	}

	@Test
	public void tablespacesSeIgnoran() throws Exception {
		assertEquals("CREATE USER PEPE PASSWORD 'PEPE'",
				Reescritura.reescribe("CREATE USER PEPE IDENTIFIED BY PEPE default tablespace USERS temporary tablespace TEMP"));
	}
}
