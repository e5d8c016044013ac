/*
 * Reads and writes rows of the redprota table through JDBC prepared statements on a Conexion, each
 * row identified by the pair of columns ptproc and pttare. An instance holds one row's column
 * values plus a Locale that selects the Literales bundle for messages. Insert, update and delete
 * first run validation methods that record messages in an ErrorAviso and throw
 * MensajeException("ER_AV") when any were recorded. Update and delete also lock the row with
 * bloqueo before they execute. leePantalla builds paged queries in three orderings and binds
 * parameters in the same order the SQL text was assembled, while static helpers answer existence
 * and lookup questions without an instance.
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

public class Tarea implements Serializable {

	// UID generado.
	private static final long serialVersionUID = 1448388683502127545L;

	/**
	 * Column values of one redprota row; ptproc and pttare together form the key used in the WHERE
	 * clause of update, delete, lock and single-row lookups.
	 */
	private String ptproc;
	private String pttare;
	private String ptnops;
	private String ptorda;
	private String ptuorg;
	private String ptdesc;

	private Locale miLocale;

	/**
	 * Column names concatenated into the SQL strings built below; ptuorg and ptdesc are written
	 * literally in those strings instead.
	 */
	public static final String cCampoCoP = "ptproc";
	public static final String cCampoCod = "pttare";
	public static final String cCampoDen = "ptnops";
	public static final String cCampoOrd = "ptorda";

	/**
	 * Bundle key whose text names the entity in the error messages built below.
	 */
	public static final String cEntidad = "e01010801";
	public static final String cEntidadP = "f01010801";

	// Constructor de la clase
	public Tarea(String ptproc, Locale lgloca) {
		// Leaves the other columns null, which is enough for leePantalla, leeDatos and getPtorda,
		// since they only read ptproc from the instance.
		this.ptproc = ptproc;
		this.miLocale = lgloca;
	}

	public Tarea(String ptproc, String pttare, String ptnops, String ptorda, String ptuorg, String ptdesc, Locale lgloca) {
		// Sets every column, as insertarClase and modificarClase write all of them from these
		// fields.
		this.ptproc = ptproc;
		this.pttare = pttare;
		this.ptnops = ptnops;
		this.ptorda = ptorda;
		this.ptuorg = ptuorg;
		this.ptdesc = ptdesc;
		this.miLocale = lgloca;
	}

	public void insertarClase(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		// Runs validaAlta before the INSERT, so an invalid row throws MensajeException without
		// touching the table; a SQLException from the INSERT becomes message m000041 with the
		// entity literal, pttare, literal l000130 and ptorda as inserts.
		String cSql = "";
		PreparedStatement oPstm = null;

		try {
			validaAlta(miEntorno, oCnx, oEr_Av);

			cSql = "INSERT INTO redprota (" + cCampoCoP + ", " + cCampoCod + ", " + cCampoDen + ", " + cCampoOrd + ", ptuorg, ptdesc)  VALUES (?, ?, ?, ?, ?, ?)";
			oPstm = oCnx.prepareStatement(cSql);

			oPstm.setString(1, ptproc);
			oPstm.setString(2, pttare);
			oPstm.setString(3, ptnops);
			oPstm.setString(4, ptorda);
			oPstm.setString(5, ptuorg);
			oPstm.setString(6, ptdesc);

			oPstm.executeUpdate();

		} catch (SQLException oEx) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] inserts = { literales.getString(cEntidad), pttare, literales.getString("l000130"), ptorda };
			oEr_Av.setError("m000041", inserts, miLocale);
			throw new MensajeException("ER_AV");

		} finally {
			// Closing in finally releases the statement on success and on error, and a failed
			// close is swallowed so it cannot replace the exception already being thrown.
			try {
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException ignored) {
			}
		}
	}

	/**
	 * Returns one page of rows for ptproc, continuing after the entry stored for the previous
	 * page, and passes the prepared statement to BaseDatos.cargaPantallaDatos, which builds the
	 * DatosPan. cOrden selects the ordering: 1 by pttare, 2 by ptnops then pttare, 3 by ptorda.
	 * cPosic is the lower bound the user positioned to, cFiltro is an optional filter on ptnops,
	 * and a non-empty cUltimo limits rows to those at or beyond the greatest key the base
	 * conditions match.
	 */
	public DatosPan leePantalla(Vector<String[]> vPan, int nRegsPan, int nPantalla, String cOrden, String cPosic, String cFiltro, String cUltimo, Conexion oCnx)
			throws MensajeException {

		// Las condiciones añadidas complican la consulta, que sería más limpia con rownum,
		// pero no se puede porque no se puede ordenar el rownum.

		PreparedStatement oPstm = null;
		String cSql = "";
		String cCondi = "";
		String cSqlFiltro = Oracle.filtro(cCampoDen);
		String cSqlDesde = "";
		String cDatoCod = "";
		String cDatoDen = "";
		String cDatoOrd = "";

		try {
			// Page numbers below 1 are treated as the first page, so no previous-page entry is
			// read.
			if (nPantalla < 1)
				nPantalla = 1;

			// Without a filter the fragment is dropped, and the binding loop also skips its value,
			// which keeps placeholders and values aligned.
			if ("".equals(cFiltro))
				cSqlFiltro = "";

			cSql = "SELECT " + cCampoCod + ", " + cCampoDen + "," + cCampoOrd + " FROM redprota";

			if ("1".equals(cOrden)) { // Pantallas por Código

				if (nPantalla > 1) { // No es la primera página
					// Page n resumes after the entry at index n - 2 of vPan, for example index 1
					// for page 3; column 0 of that entry supplies the pttare to continue after.
					String[] aRegistro = vPan.elementAt(nPantalla - 2); // Leemos la anterior pantalla
					cDatoCod = aRegistro[0];
				}

				// Oracle treats the empty cDatoCod of the first page as NULL, so nvl(?, 0) gives 0
				// as the lower bound there.
				cSqlDesde = "(" + cCampoCoP + "= ? AND " + cCampoCod + " > nvl(?, 0) )";
				cCondi = " WHERE " + cSqlDesde + " AND (" + cCampoCoP + " = ? AND " + cCampoCod + " >= nvl(?, 0)" + cSqlFiltro + ")";
				cSql += cCondi;

				// The subquery reuses cCondi, so its placeholders appear a second time; this is
				// why the binding loop below makes two passes when cUltimo is set.
				if (!cUltimo.equals(""))
					cSql += " AND (" + cCampoCoP + "= ? AND " + cCampoCod + " >= (select max(" + cCampoCod + ") from redprota" + cCondi + "))";

				cSql += " ORDER BY " + cCampoCod;

			}

			if ("2".equals(cOrden)) { // Pantallas por Descripcion
				if (nPantalla > 1) { // No es la primera página
					String[] aRegistro = vPan.elementAt(nPantalla - 2); // Leemos la anterior pantalla
					cDatoCod = aRegistro[0];
					cDatoDen = aRegistro[1];
				}

				// A row follows the previous page either by a greater ptnops, or by an equal
				// ptnops and a greater pttare, which keeps paging stable when several rows share a
				// ptnops; nvl(?, chr(0)) replaces an empty code with the lowest character.
				cSqlDesde = "( (" + cCampoCoP + "=? AND " + UtilJava.paginarOracle(cCampoDen, " > ") + ") OR ";
				cSqlDesde += "( (" + cCampoCoP + "=? AND " + UtilJava.paginarOracle(cCampoDen, " = ") + " AND " + cCampoCod + " > nvl(?, chr(0)) ) ))";
				cCondi = " WHERE " + cSqlDesde + " AND (" + cCampoCoP + "= ? AND " + UtilJava.situarOracle(cCampoDen, " >= ") + cSqlFiltro + ")";
				cSql += cCondi;

				if (!cUltimo.equals(""))
					cSql += " AND (" + cCampoCoP + "= ? AND " + Oracle.nls(cCampoDen) + " >= (select max(" + Oracle.nls(cCampoDen) + ") from redprota" + cCondi + "))";

				// Ordering by ptnops and then pttare gives the same tie-break as the two-part
				// comparison in cSqlDesde.
				cSql += " ORDER BY " + Oracle.nls(cCampoDen) + ", " + cCampoCod;
			}

			if ("3".equals(cOrden)) { // Pantallas por Orden

				if (nPantalla > 1) { // No es la primera página
					String[] aRegistro = vPan.elementAt(nPantalla - 2); // Leemos la anterior pantalla
					// Only column 3 of the stored entry is read here, the ptorda value to continue
					// after.
					cDatoOrd = aRegistro[3];
				}

				cSqlDesde = "(" + cCampoCoP + "= ? AND " + cCampoOrd + " > nvl(?, 0) )";
				cCondi = " WHERE " + cSqlDesde + " AND (" + cCampoCoP + " = ? AND " + cCampoOrd + " >= nvl(?, 0)" + cSqlFiltro + ")";
				cSql += cCondi;

				if (!cUltimo.equals(""))
					cSql += " AND (" + cCampoCoP + "= ? AND " + cCampoOrd + " >= (select max(" + cCampoOrd + ") from redprota" + cCondi + "))";

				cSql += " ORDER BY " + cCampoOrd;

			}

			// Values are bound in the order the fragments were appended: on each pass the
			// cSqlDesde values, then ptproc and cPosic, then the filter. When cUltimo is set, the
			// second pass first binds the ptproc of the outer clause that wraps the subquery. For
			// cOrden 1 with a filter and cUltimo the sequence is ptproc, cDatoCod, ptproc, cPosic,
			// filter, then ptproc, ptproc, cDatoCod, ptproc, cPosic, filter, eleven values in all.
			oPstm = oCnx.prepareStatement(cSql);
			int nPos = 1;
			int nVeces = 1;

			if (!cUltimo.equals("")) {
				nVeces = 2;
			}

			for (int j = 0; j < nVeces; j++) {
				if (j > 0) {
					oPstm.setString(nPos++, ptproc);
				}
				if ("1".equals(cOrden)) {
					oPstm.setString(nPos++, ptproc);
					oPstm.setString(nPos++, cDatoCod);

				}

				if ("2".equals(cOrden)) {
					oPstm.setString(nPos++, ptproc);
					oPstm.setString(nPos++, cDatoDen);
					oPstm.setString(nPos++, ptproc);
					oPstm.setString(nPos++, cDatoDen);
					oPstm.setString(nPos++, cDatoCod);
				}

				if ("3".equals(cOrden)) {
					oPstm.setString(nPos++, ptproc);
					oPstm.setString(nPos++, cDatoOrd);

				}

				oPstm.setString(nPos++, ptproc);
				oPstm.setString(nPos++, cPosic);
				if (!"".equals(cFiltro)) {
					oPstm.setString(nPos++, "%" + cFiltro + "%");
				}
			}
			return BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);

		} catch (SQLException oSqlE) {
			// The generated SQL is appended to the driver message, so the MensajeException shows
			// which statement failed.
			cSql = oSqlE.getMessage() + " - " + cSql;
			throw (new MensajeException(cSql));

		} finally {
			try {
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException ignored) {
			}
		}

	} // --- Fin método leePantalla.

	/**
	 * Loads ptnops, ptorda, ptuorg and ptdesc for the row with this instance's ptproc and the
	 * given cCodigo, and returns whether that row was found. When no row matches, ptnops receives
	 * the l900070 literal; on SQLException it receives the SQL text and the result is false. Only
	 * the return value, not ptnops, tells whether a row was loaded.
	 */
	public boolean leeDatos(String cCodigo, RedEntorno miEntorno, Conexion oCnx) {

		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		try {

			cSql = "SELECT " + cCampoDen + ", " + cCampoOrd + ", ptuorg, ptdesc" + " FROM redprota WHERE " + cCampoCoP + " = ? AND " + cCampoCod + " = ?";

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, ptproc);
			oPstm.setString(2, cCodigo);

			oRset = oPstm.executeQuery();
			lResul = oRset.next();

			if (lResul) {
				this.ptnops = oRset.getString(1);
				this.ptorda = oRset.getString(2);
				this.ptuorg = oRset.getString(3);
				this.ptdesc = oRset.getString(4);
			} else {
				ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
				this.ptnops = literales.getString("l900070");
			}
		} catch (SQLException ignored) {
			this.ptnops = cSql;
			lResul = false;
		} finally {
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException ignored) {
			}
		}
		return lResul;
	}

	public String getPtnops() {
		return ptnops;
	}

	public String getPtorda() {
		return ptorda;
	}

	public String getPtuorg() {
		// Stores the empty string in place of null, so the field itself is non-null after the
		// first call.
		if (ptuorg == null)
			ptuorg = "";
		return ptuorg;
	}

	public String getPtdesc() {
		if (ptdesc == null)
			ptdesc = "";
		return ptdesc;
	}

	// Modificamos los datos de la tarea
	public void modificarClase(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		// Validates and prepares the UPDATE, then calls bloqueo to lock the row with FOR UPDATE
		// NOWAIT; if the row is missing or held by another session, bloqueo records m000055 and
		// throws, so executeUpdate does not run. The lock lasts until the connection's transaction
		// ends.
		String cSql = "";
		PreparedStatement oPstm = null;

		try {
			// Antes de modificar se validan datos y tablas relacionadas
			validaModifica(miEntorno, oCnx, oEr_Av);

			// ptproc and pttare appear only in the WHERE clause, so the key of an existing row
			// cannot be changed here.
			cSql = "UPDATE redprota SET " + cCampoDen + " = ?," + cCampoOrd + " = ?, ptuorg = ?, ptdesc = ? WHERE " + cCampoCoP + " = ? AND " + cCampoCod + " = ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, ptnops);
			oPstm.setString(2, ptorda);
			oPstm.setString(3, ptuorg);
			oPstm.setString(4, ptdesc);
			oPstm.setString(5, ptproc);
			oPstm.setString(6, pttare);

			bloqueo(ptproc, pttare, oCnx, oEr_Av);
			oPstm.executeUpdate();
		} catch (SQLException oEx) {
			// A SQLException from the UPDATE is reported as m000040, with literal l000130 and
			// ptorda as inserts.
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] inserts = { literales.getString("l000130"), ptorda };
			oEr_Av.setError("m000040", inserts, miLocale);
			throw new MensajeException("ER_AV");

		} finally {
			try {
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException ignored) {
			}
		}

	} // --------------- Fin del método modificarClase

	public void borrarClase(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		// Deletes the row keyed by ptproc and pttare after validaDependencias, with the same
		// bloqueo step as modificarClase before the statement runs; a SQLException from the DELETE
		// becomes m000050.
		PreparedStatement oPstm = null;

		String cSql = "";

		try {
			// Antes se valida la existencia de datos relacionados
			validaDependencias(miEntorno, oCnx, oEr_Av);

			cSql = "DELETE redprota WHERE " + cCampoCoP + " = ? AND " + cCampoCod + " = ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, ptproc);
			oPstm.setString(2, pttare);

			bloqueo(ptproc, pttare, oCnx, oEr_Av);

			oPstm.executeUpdate();

		} catch (SQLException oEx) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] inserts = { literales.getString(cEntidad), pttare };
			oEr_Av.setError("m000050", inserts, miLocale);
			throw new MensajeException("ER_AV");
		}

		finally {
			try {
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException ignored) {
			}
		}

	} // -- Fin del método borrarClase

	private void validaAlta(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		// Records m000056 when Procedimiento.validaExistencia rejects ptproc, without throwing
		// here; validaModifica then throws if oEr_Av.getError() is not empty, which includes this
		// message.
		if (!Procedimiento.validaExistencia(ptproc, oCnx)) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] inserts = { literales.getString("e010108"), ptproc };
			oEr_Av.setError("m000056", inserts, miLocale);
		}

		validaModifica(miEntorno, oCnx, oEr_Av);
	}

	private void validaModifica(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
		// A non-empty getCgfpro() turns on the check that AutoProcedimiento.validaExistencia
		// accepts getUggrus() and ptproc; when it is empty the check is skipped.
		if (!miEntorno.getCgfpro().equals("")) { // Cuando estemos en modo gestión de procedimientos
			// tenemos que comprobar que el procedimiento al que
			// añadimos la tarea es gestionado.
			if (!AutoProcedimiento.validaExistencia(miEntorno.getUggrus(), ptproc, oCnx)) {
				String[] inserts = { literales.getString("e0104"), literales.getString("e010108"), ptproc };
				oEr_Av.setError("m000116", inserts, miLocale);
			}
		}
		// Validamos la unidad orgánica si se indica
		if (!ptuorg.equals("") && !UOrganica.validaExistencia(miEntorno.getCgvers(), ptuorg, oCnx)) {
			String[] inserts = { literales.getString("l000050"), ptuorg };
			oEr_Av.setError("m000065", inserts, miLocale);
		}
		// Throwing only after every check lets each failed check record its message first.
		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
	}

	private void validaDependencias(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
		// Only the AutoProcedimiento check applies before a delete; the ptuorg check of
		// validaModifica is not repeated.
		if (!miEntorno.getCgfpro().equals("")) { // Cuando estemos en modo gestión de procedimientos tenemos que comprobar
													// que el procedimiento de la tarea es gestionado.
			if (!AutoProcedimiento.validaExistencia(miEntorno.getUggrus(), ptproc, oCnx)) {
				String[] inserts = { literales.getString("e0104"), literales.getString("e010108"), ptproc };
				oEr_Av.setError("m000116", inserts, miLocale);
			}
		}

		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
	}

	public void bloqueo(String cCodigoP, String cCodigo, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;

		try {

			// With FOR UPDATE NOWAIT, Oracle fails at once instead of waiting when another session
			// holds the row lock. A missing row is turned into a SQLException by the empty next(),
			// so both cases end in m000055 with cCodigo as insert.
			cSql = "SELECT '' FROM redprota WHERE " + cCampoCoP + " = ? AND " + cCampoCod + " = ? FOR UPDATE NOWAIT";

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, cCodigoP);
			oPstm.setString(2, cCodigo);
			
			oRset = oPstm.executeQuery();
			if (!oRset.next())
				throw new SQLException();

		} catch (SQLException oExe) { // Si no existe o está bloqueado se avisa al usuario
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] inserts = { literales.getString(cEntidad), cCodigo };
			oEr_Av.setError("m000055", inserts, miLocale);
			throw (new MensajeException("ER_AV"));
		}

		finally {
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException ignored) {
			}
		}
	}

	public static boolean validaExistencia(String cCodigoP, String cCodigo, Conexion oCnx) {
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		boolean lRegistro;

		try {

			// Returns true when a row with this key exists; any SQLException gives false, the same
			// as a missing row.
			cSql = "SELECT '' " + " FROM redprota WHERE " + cCampoCoP + " = ? AND " + cCampoCod + "=  ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, cCodigoP);
			oPstm.setString(2, cCodigo);

			oRset = oPstm.executeQuery();
			lRegistro = oRset.next();
		} catch (SQLException oEx) {
			lRegistro = false;
		} finally {
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException ignored) {
			}
		}
		return lRegistro;
	}

	public static String getPtnops(String cCodigoP, String cCodigo, ResourceBundle literales, Conexion oCnx) {

		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		String cPtnops = "";
		try {

			// Static lookup of ptnops by key using the caller's bundle; it returns the l900070
			// literal when no row matches and the SQL text on SQLException.
			cSql = "SELECT " + cCampoDen + " FROM redprota WHERE " + cCampoCoP + " = ? AND " + cCampoCod + " = ?";

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, cCodigoP);
			oPstm.setString(2, cCodigo);

			oRset = oPstm.executeQuery();
			lResul = oRset.next();

			if (lResul) {
				cPtnops = oRset.getString(1);
			} else {
				cPtnops = literales.getString("l900070");
			}
		} catch (SQLException ignored) {
			cPtnops = cSql;
		} finally {
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException ignored) {
			}
		}
		return cPtnops;
	}

	public String getPtorda(Conexion oCnx) {

		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		String cPtorda = "";
		try {

			// Proposes the next ptorda for ptproc: the greatest ptorda rounded to the nearest ten,
			// plus ten. A maximum of 23 rounds to 20 and gives 30, a maximum of 25 rounds to 30
			// and gives 40, and with no rows nvl supplies 0, which gives 10. The value is read
			// back as a string.
			cSql = "SELECT round(nvl(max(" + cCampoOrd + "), 0), -1) +10 FROM redprota WHERE " + cCampoCoP + " = ?";

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, ptproc);

			oRset = oPstm.executeQuery();
			lResul = oRset.next();

			if (lResul) {
				cPtorda = oRset.getString(1);
			} else {
				cPtorda = "10";
			}
		} catch (SQLException ignored) {
			cPtorda = cSql;
		} finally {
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException ignored) {
			}
		}
		return cPtorda;
	}

	public static boolean validaExistenciaPtproc(String cValor, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		try {

			// ROWNUM = 1 stops at the first match, since the result only tells whether some row
			// has this ptproc.
			cSql = "SELECT ''  FROM redprota WHERE " + cCampoCoP + " = ? AND   ROWNUM = 1";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, cValor);

			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		} catch (SQLException oEx) {
			lResul = false;
		} finally {
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException ignored) {
			}
		}
		return (lResul);
	}

	public static boolean validaExistenciaPtuorg(String cValor, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		try {

			// Matches ptuorg values that begin with cValor; for cValor A1 the pattern is A1%,
			// which also finds A10 and A1B.
			cSql = "SELECT ''  FROM redprota WHERE ptuorg like ? AND   ROWNUM = 1";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, cValor + "%");

			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		} catch (SQLException oEx) {
			lResul = false;
		} finally {
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException ignored) {
			}
		}
		return (lResul);
	}

} // --------------------------- Fin de la clase
