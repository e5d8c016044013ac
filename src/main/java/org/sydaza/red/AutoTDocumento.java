/*
 * Reads and maintains rows of REDAUTDO, each identified by adgrus, addocu and adtipo and carrying
 * an adjera value. An instance holds one row's key fields and a locale; its methods page through
 * the REDAUTDO_V1 view for a screen list, insert a row after validation, delete a row after
 * locking it, and load adjera. The static methods check whether rows exist, test a value against
 * stored addocu/adjera patterns, and copy every row of one adgrus to another. Validation and SQL
 * failures are recorded in the ErrorAviso passed in and surfaced as MensajeException("ER_AV"),
 * while the existence checks return false on an SQLException.
 */
package org.sydaza.red;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.sydaza.red.infra.BaseDatos;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.DatosPan;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;
import org.sydaza.red.infra.Oracle;

public class AutoTDocumento implements Serializable {

	private static final long serialVersionUID = -7904889642239860187L;
	/**
	 * Used as the key into the "Literales" bundle whose text names the entity in the error
	 * messages built by borrarClase, bloqueo, insertarClase and duplicarGrupo.
	 */
	public static final String cEntidad = "e010304";
	public static final String cEntidadP = "f010304";

	// ****************************************
	//             VARIABLES MIEMBRO
	// ****************************************
	private String adgrus;
	private String addocu;
	private String adtipo;
	private String adjera; 

	/**
	 * Locale for the "Literales" bundle and for the messages set on ErrorAviso; the static
	 * duplicarGrupo takes its own locale because it has no instance.
	 */
	private Locale miLocale;

	// ****************************************
	//                 METODOS
	// ****************************************

	// CONSTRUCTOR - METODOS ACCESO A LOS DATOS
	public AutoTDocumento(String _adgrus, Locale _miLocale) {
		// Leaves addocu, adtipo and adjera null, which is enough for leePantalla because it binds
		// only adgrus among the fields; getAdjera returns "" until leeDatos fills adjera.
		adgrus = _adgrus;
		miLocale = _miLocale;
	}
	public AutoTDocumento(String _adgrus, String _addocu, String _adtipo, String _adjera, Locale _miLocale)
	{
		adgrus = _adgrus;
		addocu = _addocu;
		adtipo = _adtipo;
		adjera = _adjera; 

		miLocale = _miLocale;
	} 

	// ****************************************
	//             LEE PANTALLA
	// ****************************************
	public DatosPan leePantalla(Vector<String[]> vPan, int nRegsPan, int nPantalla, String cOrden, String cSituar, String cFiltro, Conexion oCnx) throws MensajeException {

		// ---------------------------------
		//     DECLARACIONES
		// ---------------------------------

		PreparedStatement oPstm = null;
		String cSql = "";
		// The filter clause is appended to both orderings, and its placeholder is bound last at
		// the end of the binding steps below.
		String cSqlFiltro = Oracle.filtro("tdnotd");	// Filtro Lupa Navegar.
		String cSqlDesde = "";

		String cDatoCod = "";
		String cDatoNom = "";
		String cDatoTip = "";
		DatosPan oDatosPan;

		// ---------------------------------
		try {
			// Preparamos Select para Cargar Panel
			if (nPantalla < 1) nPantalla = 1;
			// An empty filter drops the clause here, and the final bind is skipped for the same
			// test, so the placeholder count and the bound values stay in step.
			if ("".equals(cFiltro)) cSqlFiltro = "";

			cSql = "SELECT addocu, tdnotd, adtipo, adjera FROM REDAUTDO_V1 WHERE 1=1";

			// ---- ORDEN = CODIGO ----
			if ("1".equals(cOrden)) {
				if (nPantalla > 1) {
					// Keyset paging: for page n above 1 the entry at index n-2 of vPan supplies
					// the anchor values, so page 2 reads element 0 and page 3 reads element 1;
					// positions 0 and 2 are used as the addocu and adtipo anchors.
					String[] aRegistro = vPan.elementAt(nPantalla - 2);
					cDatoCod = aRegistro[0];
					cDatoTip = aRegistro[2];

					// Selects rows that come after the anchor in (addocu, adtipo) order within the
					// group, matching the ORDER BY below; nvl(?, chr(0)) turns a null anchor into
					// the lowest character so the comparison still returns rows.
					cSqlDesde = " and (   (adgrus = ? and addocu > nvl(?, chr(0)) )" + 
					"       or (adgrus = ? and addocu = nvl(?, chr(0)) and adtipo > nvl(?, chr(0)) ) ) ";
				}
				// The positioning condition starts the list at addocu >= cSituar and is ANDed with
				// the paging condition, so a page starts after the anchor and never before the
				// requested position.
				cSql = cSql + cSqlDesde + 
				" AND  (   (adgrus = ? and addocu >= nvl(?, chr(0)) ) )" + 
				cSqlFiltro;
				cSql = cSql + " ORDER BY addocu, adtipo";
			}

			// ---- ORDEN = DESCRIPCION ----
			if ("2".equals(cOrden)) {
				if (nPantalla > 1) {
					String[] aRegistro = vPan.elementAt(nPantalla - 2);
					cDatoCod = aRegistro[0];
					cDatoNom = aRegistro[1];
					cDatoTip = aRegistro[2];

					// Three-level keyset on (tdnotd, addocu, adtipo): greater name, or the same
					// name with a greater addocu, or the same name and addocu with a greater
					// adtipo; judging by the bindings below, each paginarOracle fragment adds one
					// placeholder.
					cSqlDesde = " and (   (adgrus = ? and " + UtilJava.paginarOracle("tdnotd", ">") + ") " + 
					" or (adgrus = ? and " + UtilJava.paginarOracle("tdnotd", "=") + " and addocu > nvl(?, chr(0)) ) " + 
					" or (adgrus = ? and " + UtilJava.paginarOracle("tdnotd", "=") + 
					" and addocu = nvl(?, chr(0)) and adtipo > nvl(?, chr(0)) ) ) ";
				}
				cSql = cSql + cSqlDesde + 
				" AND  (adgrus = ? and " + UtilJava.situarOracle("tdnotd", ">=") + ") " + 
				cSqlFiltro; 
				// The sort keys tdnotd, addocu, adtipo are the sequence the paging conditions
				// above step through.
				cSql = cSql + " ORDER BY " + Oracle.nls("tdnotd") + ", addocu, adtipo";
			}

			oPstm = oCnx.prepareStatement(cSql);

			// Values must be bound in the order their placeholders appear in the text: order "1"
			// binds 7 on later pages and 2 on page 1, order "2" binds 11 or 2, and a non-empty
			// filter adds one more.
			int nPos = 1;

			if ("1".equals(cOrden)) {
				// **** PAGINADO POR ****
				if (nPantalla > 1){
					oPstm.setString(nPos++, adgrus);
					oPstm.setString(nPos++, cDatoCod);
					// ***********************
					oPstm.setString(nPos++, adgrus);			
					oPstm.setString(nPos++, cDatoCod);
					oPstm.setString(nPos++, cDatoTip); 
				}	

				// **** SITUAR EN ****
				oPstm.setString(nPos++, adgrus);		
				oPstm.setString(nPos++, cSituar);	
			}

			if ("2".equals(cOrden)) {
				// **** PAGINADO POR ****
				if (nPantalla > 1){
					oPstm.setString(nPos++, adgrus);
					oPstm.setString(nPos++, cDatoNom);
					// ******************
					oPstm.setString(nPos++, adgrus);
					oPstm.setString(nPos++, cDatoNom);
					oPstm.setString(nPos++, cDatoCod);
					// ***********************
					oPstm.setString(nPos++, adgrus);
					oPstm.setString(nPos++, cDatoNom);
					oPstm.setString(nPos++, cDatoCod);
					oPstm.setString(nPos++, cDatoTip);
				}

				// **** SITUAR EN ****
				oPstm.setString(nPos++, adgrus);
				oPstm.setString(nPos++, cSituar);
			}	  

			// The filter text is wrapped in percent signs on both sides, so "AB" becomes "%AB%".
			if (!"".equals(cFiltro)) oPstm.setString(nPos++, "%" + cFiltro + "%");
			// ---------------------------------
			//  CARGA DATOS PANTALLA
			// ---------------------------------
			oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);

		} catch (SQLException oSqlE) {
			// Appends the SQL text to the driver message so the exception shows which statement
			// failed.
			cSql = oSqlE.getMessage() + " - " + cSql;
			throw new MensajeException(cSql);
		} finally {
			try {
				if (oPstm != null) oPstm.close();
			} catch (SQLException oE){ /* Nothing */ }
		}
		return oDatosPan;

	} 


	// ****************************************
	//             BORRAR CLASE
	// ****************************************
	public void borrarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		// ---------------------------------
		//     DECLARACIONES
		// ---------------------------------

		PreparedStatement oPstm = null;
		String cSql = "";

		// ---------------------------------
		try {
			// Stops before any delete when ErrorAviso already holds errors.
			validaDependencias(oCnx, oEr_Av);

			// Prepara Delete
			cSql = "DELETE REDAUTDO WHERE adgrus = ? " + " AND   addocu = ? " + " AND   adtipo = ? ";

			oPstm = oCnx.prepareStatement(cSql);

			oPstm.setString(1, adgrus);
			oPstm.setString(2, addocu);
			oPstm.setString(3, adtipo);

			// BLOQUEO
			bloqueo(oCnx, oEr_Av);

			// Ejecuta Delete
			oPstm.executeUpdate();

		} catch (SQLException oEx) {
			// An SQLException from preparing or running the delete becomes error m000050 with the
			// entity text and addocu; the caller sees only "ER_AV".
			final ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			final String[] args = { literales.getString(cEntidad), addocu};
			oEr_Av.setError("m000050", args, miLocale); 
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oPstm != null) oPstm.close();
			} catch (SQLException e) { /* Nothing */ }
		}
	}

	// ****************************************
	//         VALIDAR EXISTENCIA POR ADGRUS
	// ****************************************
	public static boolean validaExistenciaAdgrus(String _adgrus, Conexion oCnx) {

		// ---------------------------------
		//     DECLARACIONES
		// ---------------------------------
		String cSql = ""; 
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		// ---------------------------------
		try {
			// ROWNUM = 1 stops at the first match, so the result is true when the group has any
			// row; an SQL error also gives false, the same as no row.
			cSql = "SELECT ''  FROM REDAUTDO WHERE adgrus = ? AND ROWNUM = 1";
			oPstm = oCnx.prepareStatement(cSql);

			oPstm.setString(1, _adgrus);

			oRset = oPstm.executeQuery();
			lResul = oRset.next();

		} catch (SQLException oEx) {
			lResul = false;
		} finally {
			try {
				if (oRset != null) oRset.close();
				if (oPstm != null) oPstm.close();
			} catch (SQLException oE){}
		}
		return lResul;

	} 

	// ****************************************
	//         VALIDAR EXISTENCIA POR ADDOCU 
	// ****************************************
	public static boolean validaExistenciaAddocu(String _addocu, Conexion oCnx) {

		// ---------------------------------
		//     DECLARACIONES
		// ---------------------------------
		String cSql = ""; 
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		// ---------------------------------
		try {
			cSql = "SELECT ''  FROM REDAUTDO WHERE addocu like ? AND   ROWNUM = 1";
			oPstm = oCnx.prepareStatement(cSql);

			// Prefix match: "AB" finds rows with addocu "AB" or "ABC"; any LIKE wildcard inside
			// the argument also acts as a wildcard.
			oPstm.setString(1, _addocu+"%");

			oRset = oPstm.executeQuery();
			lResul = oRset.next();

		} catch (SQLException oEx) {
			lResul = false;
		} finally {
			try {
				if (oRset != null) oRset.close();
				if (oPstm != null) oPstm.close();
			} catch (SQLException oE){}
		}
		return lResul;

	} 



	private void validaAlta(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		// ---------------------------------
		//     DECLARACIONES
		// ---------------------------------

		final ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);

		// Both existence errors are recorded before anything is thrown, so a single call can
		// report both.
		if (!Grupo.validaExistencia(adgrus, oCnx)) {
			final String[] args = {literales.getString("e0103"), adgrus};
			oEr_Av.setError("m000056", args, miLocale);
		}


		// An addocu of "*" skips the document check; TDocumentoAutorizado treats "*" in addocu as
		// a wildcard.
		if (!addocu.equals("*")) {
			if (!TDocumento.validaExistencia(addocu, oCnx)) {
				final String[] args = {literales.getString("e010106"), addocu};
				oEr_Av.setError("m000065", args, miLocale);
			}
		}
		// Throws if any error is present, including errors recorded before validaAlta was called.
		validaModifica(oCnx, oEr_Av);

	}
	
	/**
	 * Checks only the ErrorAviso error list.
	 */
	private void validaModifica(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		// . . . . . . .Errores
		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
	}

	//     VALIDAR TABLAS HIJAS DEPENDIENTES
	// ****************************************
	private void validaDependencias(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		// . . . . . . .Errores
		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
	}

	// ****************************************
	//     INIBE TABLA PARA OTROS ACCESOS
	// ****************************************
	private void bloqueo(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		// ---------------------------------
		//     DECLARACIONES
		String cSql = "";
		PreparedStatement oPstm = null;

		ResultSet oRset = null;

		// ---------------------------------
		//      BLOQUEO
		// ---------------------------------
		try {

			// FOR UPDATE NOWAIT makes Oracle raise an error at once if another session holds the
			// row lock instead of waiting; the lock taken here lasts until the transaction ends.
			cSql = "SELECT ''" + " FROM REDAUTDO" + " WHERE adgrus = ? " + " AND   addocu = ? " + " AND   adtipo = ? "
			+ " FOR UPDATE NOWAIT";

			oPstm = oCnx.prepareStatement(cSql);

			oPstm.setString(1, adgrus);
			oPstm.setString(2, addocu);
			oPstm.setString(3, adtipo);

			oRset = oPstm.executeQuery();

			// A missing row is turned into an SQLException so it takes the same m000055 path as a
			// lock failure.
			if (!oRset.next()) throw new SQLException();

		} catch (SQLException oExe) {
			final ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			final String[] args = {literales.getString(cEntidad), addocu };
			oEr_Av.setError("m000055", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oRset != null) oRset.close();
				if (oPstm != null) oPstm.close();
			} catch (SQLException oE) { /* Nothing */
			}
		}
	}

	// ****************************************
	//             INSERTAR CLASE
	// ****************************************
	public void insertarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		// ---------------------------------
		//     DECLARACIONES
		// ---------------------------------
		PreparedStatement oPstm = null;
		String cSql = "";

		// ---------------------------------
		try {

			// validaAlta throws before any SQL when the group or document checks fail.
			validaAlta(oCnx, oEr_Av);

			cSql = "INSERT INTO REDAUTDO" + " (" + " adgrus" + ", addocu" + ", adtipo" + ", adjera" + ") " + " VALUES" +
			" (" + "?, ?, ?, ?" + ")";

			oPstm = oCnx.prepareStatement(cSql);

			oPstm.setString(1, adgrus);
			oPstm.setString(2, addocu);
			oPstm.setString(3, adtipo);
			oPstm.setString(4, adjera);

			oPstm.executeUpdate();

		} catch (SQLException oEx) {
			// Any SQLException on insert, such as a constraint violation, becomes error m000040
			// with the entity text and addocu.
			final ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			final String[] args = {literales.getString(cEntidad), addocu};
			oEr_Av.setError("m000040", args, miLocale);
			throw new MensajeException("ER_AV");

		} finally {
			try {
				if (oPstm != null) oPstm.close();
			} catch (SQLException e) { /* Nothing */
			}
		}

	}

	// ****************************************
	//     VALIDAR EXISTENCIA POR CAMPO PK
	// ****************************************
	public static boolean validaExistencia(String _adgrus, String _addocu, String _adtipo, Conexion oCnx) {

		// ---------------------------------
		//     DECLARACIONES
		// ---------------------------------
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		boolean lResul = false;

		// ---------------------------------

		try {

			// All three key fields must match exactly; next() is true as soon as one row exists.
			cSql = "SELECT '' " + " FROM REDAUTDO" + " WHERE adgrus = ?" + " AND   addocu = ?" + " AND   adtipo = ?";

			oPstm = oCnx.prepareStatement(cSql);

			oPstm.setString(1, _adgrus);
			oPstm.setString(2, _addocu);
			oPstm.setString(3, _adtipo);

			oRset = oPstm.executeQuery();
			lResul = (oRset.next());

		} catch (SQLException oEx) {
			lResul = false;
		} finally {
			try {
				if (oRset != null) oRset.close();
				if (oPstm != null) oPstm.close();
			} catch (SQLException oE) { /* Nothing */
			}
		}

		return lResul;

	}


	// ****************************************
	//             LEE DATOS
	// ****************************************
	public boolean leeDatos(String _adgrus, String _addocu, String _adtipo, Conexion oCnx) {

		// ---------------------------------
		//     DECLARACIONES
		// ---------------------------------
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		// ---------------------------------

		try {
			// Only the instance field adjera is filled; the instance's own adgrus, addocu and
			// adtipo stay as they were, since the key comes from the arguments.
			cSql = "SELECT adjera FROM REDAUTDO WHERE adgrus = ? "
			+ " AND   addocu = ? "
			+ " AND   adtipo = ? ";

			oPstm = oCnx.prepareStatement(cSql);

			oPstm.setString(1, _adgrus);
			oPstm.setString(2, _addocu);
			oPstm.setString(3, _adtipo);
			

			oRset = oPstm.executeQuery();
			lResul = oRset.next();
			if (lResul) {
				adjera = oRset.getString(1);
			} else {
				final ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
				// No matching row: adjera gets the localized text for l900070 and the method
				// returns false.
				adjera = literales.getString("l900070");
			}

		} catch (SQLException oEx) {
			// On an SQL error adjera holds the SQL text, and false is returned.
			adjera = cSql;
			lResul = false;
		} finally {
			try {
				if (oRset != null) oRset.close();
				if (oPstm != null) oPstm.close();
			} catch (SQLException oE) { /* Nothing */
			}
		}

		return lResul;

	}


	public String getAdjera() {
		// A null adjera is replaced by "" and stored, so later calls also see "".
		if (adjera == null) adjera = "";
		return adjera;
	}
 


	// ****************************************
	//   TIPO DE DOCUMENTO AUTORIZADO AL GRUPO
	// ****************************************
	public static boolean TDocumentoAutorizado(String _adgrus, String _addocu, Conexion oCnx) {

		// ---------------------------------
		//     DECLARACIONES
		// ---------------------------------
		String cSql = ""; 
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		// ---------------------------------
		try {
			// Each adtipo '1' row of the group forms a LIKE pattern: addocu with '*' turned into
			// '%', followed by adjera with 'X' turned into '%'; addocu "AB" with adjera "1X" gives
			// "AB1%", which matches "AB12"; in Oracle a null adjera leaves only the addocu part.
			cSql = "SELECT '' " + 
			" FROM REDAUTDO" + 
			" WHERE adgrus = ?" + 
			" AND   ? LIKE REPLACE(addocu, '*', '%') ||" +
			"               REPLACE(adjera, 'X', '%')    " +
			" AND   adtipo = '1'" +
			" AND   ROWNUM = 1";

			oPstm = oCnx.prepareStatement(cSql);

			oPstm.setString(1, _adgrus);
			oPstm.setString(2, _addocu);

			oRset = oPstm.executeQuery();
			lResul = (oRset.next());

		} catch (SQLException oEx) {
			lResul = false;
		} finally {
			try {
				if (oRset != null) oRset.close();
				if (oPstm != null) oPstm.close();
			} catch (SQLException oE){}
		}
		return lResul;

	} 
	
	
	// ****************************************
	//             DUPLICAR GRUPO
	// ****************************************
	public static void duplicarGrupo(String cAdgrusV, String cAdgrusN, Locale miLocale, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		// ---------------------------------
		//     DECLARACIONES
		// ---------------------------------
		PreparedStatement oPstm = null;
		String cSql = "";

		// ---------------------------------
		try {

			// Stops before copying when ErrorAviso already holds errors.
			validaDupliGrupo(oCnx, oEr_Av);

			// Copies every row of group cAdgrusV into cAdgrusN in one statement, keeping addocu,
			// adtipo and adjera; a source group with no rows inserts nothing and raises no error.
			cSql = "INSERT INTO REDAUTDO" + " ( adgrus, addocu, adtipo, adjera) " +
			" SELECT ?, addocu, adtipo, adjera" + 
			"   FROM REDAUTDO " +
			" WHERE ADGRUS = ?";

			oPstm = oCnx.prepareStatement(cSql);

			oPstm.setString(1, cAdgrusN);
			oPstm.setString(2, cAdgrusV);

			oPstm.executeUpdate();

		} catch (SQLException oEx) {
			// Uses the locale parameter because this method is static; the message argument is the
			// new group cAdgrusN.
			final ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			final String[] args = {literales.getString(cEntidad), cAdgrusN};
			oEr_Av.setError("m000040", args, miLocale);
			throw new MensajeException("ER_AV");

		} finally {
			try {
				if (oPstm != null) oPstm.close();
			} catch (SQLException e) { /* Nothing */
			}
		}

	}
	
	private static void validaDupliGrupo(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		// . . . . . . .Errores
		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
	}

}
