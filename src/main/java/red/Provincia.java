package red;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.BaseDatos;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.DatosPan;
import org.sydaza.red.infra.MensajeException;
import org.sydaza.red.infra.Oracle;

/*
 * Tabla : REDPROVI
  */

public class Provincia implements Serializable {
	private static final long serialVersionUID = 7043820467658985949L;

	private String prdeno;
	
	private Locale miLocale;

	
	public static final String cEntidad = "e030502";
	public static final String cEntidadP = "f030502";
	/**
	 * Constructor con el idioma de los literales
	 * @param miLocale
	 */
	public Provincia (Locale miLocale) {
		super();
		this.miLocale = miLocale;
	}
	
	/**
	 * Devuelve los datos de una pantalla
	 * 
	 * @param oCnx
	 * @see org.sydaza.red.infra.Oracle#filtro
	 */

	public DatosPan leePantalla(
		Vector<String[]> vPan,
		int nRegsPan,
		int nPantalla,
		String cOrden,  // 1 = orden por código, 2 = orden por denominacion
		String cPosic, // Primera posición, si quisieramos movernos hasta la posicion "A" el usuario solo teclearia A
		String cFiltro, // Filtro a aplicar
		String cUltimo,
		Conexion oCnx) throws MensajeException {

		PreparedStatement oPstm = null;
		String cSql = "";
		String cCondi = "";
		String cSqlFiltro = Oracle.filtro("prdeno");
		String cSqlDesde = "";
		String cDatoCod = "";
		String cDatoDen = "";

		try{

			// Screens are numbered from 1; lower values are treated as the first screen.
			if (nPantalla < 1) { // Proteccion cutre.
				nPantalla = 1;
			}
			if ("".equals(cFiltro)) {
				cSqlFiltro = "";
			}

			cSql = "SELECT prprov, prdeno FROM REDPROVI";

			if("1".equals(cOrden)) {
				if (nPantalla > 1) {
					// The entry at nPantalla - 2 gives the start key for this screen; screen 2
					// reads entry 0. Screen 1 has no previous key, so the nvl bounds apply.
					String aRegistro[] = vPan.elementAt(nPantalla - 2);
					cDatoCod = aRegistro[0];
				}
				cSqlDesde  = "prprov > nvl(?, 0)";
				cCondi = " WHERE " + cSqlDesde + " AND (prprov >= nvl(?, 0)" + cSqlFiltro + ")";
				cSql += cCondi;

				if (!cUltimo.equals("")) {
					// Keeps only rows whose code is at or above the highest matching code, giving
					// the last part of the list.
					cSql += " AND (prprov >= (select max(prprov) from REDPROVI" + cCondi + "))";
				}
				// The order must match the key in cSqlDesde (code) or paging by key would skip or repeat rows.
				cSql += " ORDER BY prprov";
			}

			if("2".equals(cOrden)) {
				if (nPantalla > 1) {
					String aRegistro[] = vPan.elementAt(nPantalla - 2);
					cDatoCod = aRegistro[0];
					cDatoDen = aRegistro[1];
				}
				cSqlDesde  = "(" + UtilJava.paginarOracle("prdeno", " > ") + " OR ";
				cSqlDesde += "(" + UtilJava.paginarOracle("prdeno", " = ") + " AND prprov > nvl(?, chr(0)) ))"; // Desempate por código con igual denominación

				cCondi = " WHERE " + cSqlDesde + " AND (" + UtilJava.situarOracle("prdeno", " >= ") + cSqlFiltro + ")";
				cSql += cCondi;
				if (!cUltimo.equals("")) {
					cSql += " AND (" + Oracle.nls("prdeno") + " >= (select max(" + Oracle.nls("prdeno") + ") from REDPROVI" + cCondi + "))";
				}
				// The order must match the keys in cSqlDesde (name, then code) or paging by key
				// would skip or repeat rows.
				cSql += " ORDER BY " + Oracle.nls("prdeno") + ", prprov";
			}

			oPstm = oCnx.prepareStatement(cSql);

			int nPos = 1;
			int nVeces = 1;
			if (!cUltimo.equals("")) {
				nVeces = 2;
			}
			// When cUltimo is set, the condition in cCondi appears twice (main WHERE and
			// subquery), so the same values are bound twice, in the same order as the placeholders
			// in cCondi.
			for(int j = 0; j < nVeces; j++) {

				if ("1".equals(cOrden)) {
					oPstm.setString(nPos++, cDatoCod);
				}
				if ("2".equals(cOrden)) {
					oPstm.setString(nPos++, cDatoDen);
					oPstm.setString(nPos++, cDatoDen);
					oPstm.setString(nPos++, cDatoCod);
				}
				oPstm.setString(nPos++, cPosic);

				// This binding must stay in step with line 72: the filter placeholder exists only
				// when cFiltro is not empty.
				if (!"".equals(cFiltro)) {
					oPstm.setString(nPos++, "%" + cFiltro + "%");
				}
			}

			return BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);

		} catch (SQLException oSqlE) {
			// The SQL text is added to the message so the failing statement can be seen.
			cSql = oSqlE.getMessage()  + " - " + cSql;
			throw new MensajeException(cSql);
		} finally {
			try {
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException sqlE) {
				;
			}
		}
	} // fin de leePantalla

	/**
	 * leeDatos
	 * 
	 * @param cCodigo como pk de la tabla REDPROVI
	 * @param oCnx
	 */
	public boolean leeDatos(String cCodigo,  Conexion oCnx) {

		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		

		try {
			cSql = "SELECT prdeno FROM REDPROVI WHERE prprov = ?";

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, cCodigo);

			oRset = oPstm.executeQuery();

			// Returns false when the code does not exist; prdeno then holds the literal l900070,
			// and after an SQL error it holds the SQL text.
			if (lResul = oRset.next()) {

				prdeno = oRset.getString(1);

			} else {
				ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
				prdeno = literales.getString("l900070");
			}

		} catch (SQLException sqlE) {
			prdeno = cSql;
			lResul = false;
		} finally {
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException sqlE) {}
		}
		return lResul;
	}	// Fin de leeDatos
	public String getPrdeno() {
		return prdeno;
	}
	
	/**
	 * getPrprov
	 * 
	 * @param prdeno Denominacion de la provincia en la tabla REDPROVI
	 * @param oCnx
	 * @return Código de la provincia cuya denominación es prdeno... o "0"
	 */
	public static String getPrprov(String prdeno, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		String prprov = "";

		try {
			cSql = "SELECT prprov FROM REDPROVI WHERE prdeno = ?";
			oPstm = oCnx.prepareStatement( cSql );
			oPstm.setString(1, prdeno);
			oRset = oPstm.executeQuery( );

			// "0" is returned both when the name is not found and on SQL error, so callers cannot
			// tell these apart.
			if (lResul = oRset.next() ) {
				prprov = oRset.getString(1);
			} else {
				prprov = "0";
			}
		} catch( SQLException sqlE ) {
			prprov = "0";
		} finally {
			try {
				if (oRset != null) {
					oRset.close();
				}
				if (oPstm != null) {
					oPstm.close();
				}
			} catch( SQLException sqlE) {
			}
		}
		return prprov;
	}

	/**
	 * getPrdeno
	 * 
	 * @param cCodigo prprov como pk de la tabla REDPROVI
	 * @param literales
	 * @param oCnx
	 * @return Denominacion de provincia cuya clave es cCodigo... o el literal l900070 si no existe
	 */
	public static String getPrdeno( String cCodigo,
									ResourceBundle literales,
									Conexion oCnx ) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		String prdeno = "";

		try {
			cSql = "SELECT prdeno FROM REDPROVI WHERE prprov = ?";
			oPstm = oCnx.prepareStatement( cSql );
			oPstm.setString(1, cCodigo);
			oRset = oPstm.executeQuery( );

			if (lResul = oRset.next() ) {
				prdeno = oRset.getString(1);
			} else {
				prdeno = literales.getString("l900070");
			}
		} catch( SQLException sqlE ) {
			// After an SQL error the SQL text is returned instead of a name.
			prdeno = cSql;
		} finally {
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
			} catch( SQLException sqlE) {
				;
			}
		}
		return prdeno;
	}

}
