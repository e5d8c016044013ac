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

/**
 * La clase Procedimiento actúa como modelo de datos del catálogo de
 * procedimientos (tabla redproce).
 */
public class Procedimiento implements Serializable {
	private static final long serialVersionUID = 8483715084546197149L;

	private String psproc;
	private String psnops;
	private String psorda;
	private String psuorg;
	private String psmeto;
	private Locale miLocale;

	public static final String cCampoCod = "psproc";
	public static final String cCampoDen = "psnops";
	public static final String cCampoOrd = "psorda";

	public static final String cEntidad = "e010108";
	public static final String cEntidadP = "f010108";

	// CONSTRUCTORES

	/**
	 * Crea un objeto de tipo procedimiento con valores iniciales por defecto y le
	 * asocia unas determinadas caracterisitas regionales.
	 * 
	 * @param miLocale Característica regional que va a actuar como idioma para
	 *                 recuperar literales y mensajes dependientes del mismo.
	 */
	public Procedimiento(Locale miLocale) {
		this.miLocale = miLocale;
	}

	/**
	 * Crea un objeto de tipo procedimiento y lo inicializa de acuerdo a unos
	 * determinados valores, asociado al mismo unas características regionales.
	 * 
	 * @param psproc Código identificativo del procedimiento.
	 * @param psnops Denominación del procedimiento.
	 * @param psorda Código utilizado para determinar el orden de presentación.
	 * @param psuorg Código de la unidad orgánica responsable del procedimiento.
	 * @param psmeto Código sistema externo asociado al acceso al procedimiento
	 * @param miLocale Característica regional que va a actuar como idioma para
	 *                 recuperar literales y mensajes dependientes del mismo.
	 */
	public Procedimiento(String psproc, String psnops, String psorda, String psuorg, String psmeto, Locale miLocale) {
		this.psproc = psproc;
		this.psnops = psnops;
		this.psorda = psorda;
		this.psuorg = psuorg;
		this.psmeto = psmeto;
		this.miLocale = miLocale;
	}

	// MANTENIMIENTO

	/**
	 * Lee los registros que se muestran en la pantalla de mantenimiento de
	 * procedimientos de acuerdo a los parámetros indicados.
	 * 
	 * @param vPan       Vector en el que se almacena los registros que se muestras
	 *                   en pantalla.
	 * @param nRegsPan   Número de registros a buscar y recuperar.
	 * @param nPantalla  Pantalla cuyos registros se van a recuperar.
	 * @param cOrden     Criterio de ordenación
	 * @param cPosic     Criterio de posicionamiento.
	 * @param cFiltro    Criterio de filtrado.
	 * @param cUltimo    Indica si se la búsqueda se realiza en la última página.
	 * @param oCnx       Conexión a base de datos.
	 * @return DatosPan  Estructura o vector de los datos recuperados.
	 * @throws MensajeException Excepción con mensajes de aviso o error.
	 */
	public DatosPan leePantalla(Vector<String[]> vPan, int nRegsPan, int nPantalla, String cOrden, String cPosic,
			String cFiltro, String cUltimo, Conexion oCnx) throws MensajeException {

		PreparedStatement oPstm = null;
		String cSql = "";
		String cCondi = "";
		String cSqlFiltro = Oracle.filtro(cCampoDen);
		String cSqlDesde = "";
		String cDatoCod = "";
		String cDatoDen = "";
		String cDatoOrd = "";

		try {
			// A page below 1 is treated as the first page.
			if (nPantalla < 1) {
				nPantalla = 1;
			}
			// With an empty filter the filter fragment is dropped, so no filter placeholder exists
			// and none is bound below. Keeping the fragment would leave a '?' unbound.
			if ("".equals(cFiltro)) {
				cSqlFiltro = "";
			}

			// Each ordering fills cCondi with the page-start and position tests, in the same
			// placeholder order that the binding loop below uses. The loop must change whenever a
			// '?' is added, removed or moved here.
			cSql = "SELECT " + cCampoCod + ", " + cCampoDen + ", " + cCampoOrd + " FROM redproce";
			if ("1".equals(cOrden)) {
				if (nPantalla > 1) {
					// On page n the start key is the last row of page n-1, stored at index n-2.
					// For example, page 3 reads vPan element 1, so vPan must already hold at least
					// nPantalla-1 rows.
					String[] aRegistro = vPan.elementAt(nPantalla - 2);
					cDatoCod = aRegistro[0];
				}
				// On the first page the bound code is "", which Oracle reads as NULL. nvl turns it
				// into chr(0), so every non-null code passes the test.
				cSqlDesde = "" + cCampoCod + " > nvl(?, chr(0))";
				cCondi = " WHERE " + cSqlDesde + " AND (" + cCampoCod + " >= nvl(?, chr(0))" + cSqlFiltro + ")";
				cSql += cCondi;
				if (!cUltimo.equals("")) {
					// Keeps only rows whose code is not below the largest code that matches the
					// same conditions. This is how the last page is reached.
					cSql += " AND (" + cCampoCod + " >= (select max(" + cCampoCod + ") from redproce" + cCondi + "))";
				}
				cSql += " ORDER BY " + cCampoCod;
			}
			if ("2".equals(cOrden)) {
				if (nPantalla > 1) {
					String[] aRegistro = vPan.elementAt(nPantalla - 2);
					cDatoCod = aRegistro[0];
					cDatoDen = aRegistro[1];
				}
				// Rows come after the previous page's last row by denomination, with the code
				// breaking ties. This keeps rows that share a denomination from being skipped or
				// repeated across pages.
				cSqlDesde = "(" + UtilJava.paginarOracle(cCampoDen, " > ") + " OR ";
				cSqlDesde += "(" + UtilJava.paginarOracle(cCampoDen, " = ") + " AND " + cCampoCod
						+ " > nvl(?, chr(0)) ))";
				cCondi = " WHERE " + cSqlDesde + " AND (" + UtilJava.situarOracle(cCampoDen, " >= ") + cSqlFiltro + ")";
				cSql += cCondi;
				if (!cUltimo.equals("")) {
					cSql += " AND (" + Oracle.nls(cCampoDen) + " >= (select max(" + Oracle.nls(cCampoDen)
							+ ") from redproce" + cCondi + "))";
				}
				cSql += " ORDER BY " + Oracle.nls(cCampoDen) + " , " + cCampoCod;
			}
			if ("3".equals(cOrden)) {
				if (nPantalla > 1) {
					String[] aRegistro = vPan.elementAt(nPantalla - 2);
					cDatoOrd = aRegistro[2];
				}
				// On the first page nvl gives 0, so rows whose psorda is 0, negative or null never
				// show in this ordering.
				cSqlDesde = cCampoOrd + " > nvl(?, 0)";
				cCondi = " WHERE " + cSqlDesde + " AND (" + cCampoOrd + " >= nvl(?, 0)" + cSqlFiltro + ")";
				cSql += cCondi;
				if (!cUltimo.equals("")) {
					cSql += " AND (" + cCampoOrd + " >= (select max(" + cCampoOrd + ") from redproce" + cCondi + "))";
				}
				cSql += " ORDER BY " + cCampoOrd;
			}

			oPstm = oCnx.prepareStatement(cSql);
			int nPos = 1;
			int nVeces = 1;
			if (!cUltimo.equals("")) {
				nVeces = 2;
			}
			// When cUltimo is set, cCondi appears twice, once in the outer WHERE and once inside
			// the max() subquery. The same set of values is therefore bound twice, in the same
			// order.
			for (int j = 0; j < nVeces; j++) {
				if ("1".equals(cOrden)) {
					oPstm.setString(nPos++, cDatoCod);
				}
				if ("2".equals(cOrden)) {
					oPstm.setString(nPos++, cDatoDen);
					oPstm.setString(nPos++, cDatoDen);
					oPstm.setString(nPos++, cDatoCod);
				}
				if ("3".equals(cOrden)) {
					oPstm.setString(nPos++, cDatoOrd);
				}
				// cPosic always fills the position test of cCondi, right after the page-start
				// values.
				oPstm.setString(nPos++, cPosic);
				if (!"".equals(cFiltro)) {
					oPstm.setString(nPos++, "%" + cFiltro + "%");
				}
			}

			DatosPan oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);

			return oDatosPan;
		} catch (SQLException oSqlE) {
			// The driver message is put before the SQL text so the failing statement shows up in
			// the raised message.
			cSql = oSqlE.getMessage() + " - " + cSql;
			throw new MensajeException(cSql);
		} finally {
			// Close errors are ignored so they cannot hide the result or the exception already
			// raised.
			try {
				if (oPstm != null) {
					oPstm.close();
				}
			} catch (SQLException e) {
			}
		}

	}

	// DATOS

	/**
	 * Lee los datos del procedimiento para un codigo dado.
	 * 
	 * @param cCodigo Codigo o clave primaria del procedimiento.
	 * @param oCnx    Conexión a base de datos.
	 * @return true si se lee de forma correcta el registro o false si ocurre algún
	 *         error o excepción SQL.
	 */
	public boolean leeDatos(String cCodigo, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		try {
			cSql = "SELECT psnops, psorda, psuorg, psmeto FROM redproce WHERE psproc = ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, cCodigo);
			oRset = oPstm.executeQuery();

			// When no row is found, psnops gets the localized not-found literal and the other
			// fields keep their earlier values.
			lResul = oRset.next();

			if (lResul) {
				psnops = oRset.getString(1);
				psorda = oRset.getString(2);
				psuorg = oRset.getString(3);
				psmeto = oRset.getString(4);
			} else {
				ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
				psnops = literales.getString("l900070");
			}

		} catch (SQLException e) {
			psnops = cSql;
			lResul = false;
		} finally {
			try {
				if (oRset != null) {
					oRset.close();
				}
				if (oPstm != null) {
					oPstm.close();
				}
			} catch (SQLException e) {
			}
		}

		return lResul;
	}

	// getter

	/**
	 * Obtiene la denominación del procedimiento
	 *
	 * @return Denominacion o literal multilenguaje.
	 */
	public String getPsnops() {
		return psnops;
	}

	/**
	 * Obtiene la orden o número que determina el orden de presentación
	 *
	 * @return cadena de caractéres que indica el número de orden.
	 */
	public String getPsorda() {
		return psorda;
	}

	/**
	 * Obtiene el código de la unidad orgánica que tiene asignado.
	 *
	 * @return Código de la unidad orgánica.
	 */
	public String getPsuorg() {
		// A null unit code is turned into "" and stored, so later calls and the UPDATE see "".
		if (psuorg == null) {
			psuorg = "";
		}
		return psuorg;
	}

	/**
	 * Obtiene el código asociado al sistema externo.
	 *
	 * @return Código del sistema externo.
	 */
	public String getPsmeto() {
		// A null external code is turned into "" and stored in the field.
		if (psmeto == null) {
			psmeto = "";
		}
		return psmeto;
	}

	// dml

	/**
	 * Realiza la modificación del procedimiento.
	 * 
	 * @param miEntorno Entorno configurado en la conexión del servlet.
	 * @param oCnx      Conexión a base de datos.
	 * @param oEr_Av    Objeto de procesamiento de errores y avisos.
	 * @throws MensajeException Excepción con mensajes de aviso o error.
	 */
	public void modificarClase(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;

		try {
			validaModifica(miEntorno, oCnx, oEr_Av);

			cSql = "UPDATE redproce SET psnops = ?,psorda = ?, psuorg = ?, psmeto = ? WHERE psproc = ?";

			oPstm = oCnx.prepareStatement(cSql);
			int nPos = 1;
			oPstm.setString(nPos++, psnops);
			oPstm.setString(nPos++, psorda);
			oPstm.setString(nPos++, psuorg);
			oPstm.setString(nPos++, psmeto);
			oPstm.setString(nPos++, psproc);

			// The lock is taken after validation and just before the write. NOWAIT makes a row
			// locked by another session fail at once instead of blocking. bloqueo raises
			// MensajeException, not SQLException, so its m000055 message is not replaced by this
			// catch.
			bloqueo(psproc, oCnx, oEr_Av);

			oPstm.executeUpdate();
		} catch (SQLException oEx) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = { literales.getString("l000130"), psorda };
			oEr_Av.setError("m000040", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oPstm != null) {
					oPstm.close();
				}
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Realiza el borrado del procedimiento.
	 * 
	 * @param miEntorno Entorno configurado en la conexión del servlet.
	 * @param oCnx      Conexión a base de datos.
	 * @param oEr_Av    Objeto de procesamiento de errores y avisos.
	 * @throws MensajeException Excepción con mensajes de aviso o error.
	 */
	public void borrarClase(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;

		try {
			// Every dependency is checked before the lock or delete. validaDependencias throws if
			// it records any error.
			validaDependencias(miEntorno, oCnx, oEr_Av);

			cSql = "DELETE redproce WHERE psproc = ?";

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, psproc);

			// A missing row also fails here, because bloqueo treats "no row" the same as a lock
			// failure.
			bloqueo(psproc, oCnx, oEr_Av);

			oPstm.executeUpdate();
		} catch (SQLException oEx) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = { literales.getString(cEntidad), psproc };
			oEr_Av.setError("m000050", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oPstm != null) {
					oPstm.close();
				}
			} catch (SQLException e) {
			}
		}
	}

	// UTIL.

	/**
	 * Valida las condiciones para realizar el alta y la inserción del registro.
	 * 
	 * @param miEntorno Entorno configurado en la conexión del servlet.
	 * @param oCnx      Conexión a base de datos.
	 * @param oEr_Av    Objeto de procesamiento de errores y avisos.
	 * @throws MensajeException Excepción con mensajes de aviso o error.
	 */
	private void validaAlta(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		validaModifica(miEntorno, oCnx, oEr_Av);
	}

	/**
	 * Valida las condiciones para realizar la modificación del registro.
	 * 
	 * @param miEntorno Entorno configurado en la conexión del servlet.
	 * @param oCnx      Conexión a base de datos.
	 * @param oEr_Av    Objeto de procesamiento de errores y avisos.
	 * @throws MensajeException Excepción con mensajes de aviso o error.
	 */
	private void validaModifica(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		// psuorg must not be null here, because the field is read directly and not through
		// getPsuorg. An empty code skips the existence check.
		if (!psuorg.equals("")) {
			if (!UOrganica.validaExistencia(miEntorno.getCgvers(), psuorg, oCnx)) {
				ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
				String[] args = { literales.getString("l000050"), psuorg };
				oEr_Av.setError("m000065", args, miLocale);
			}
		}

		// The throw depends on every error held in oEr_Av, not only the one added above.
		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
	}

	/**
	 * Valida las dependencias que puede tener asociadas el registro.
	 * 
	 * @param miEntorno Entorno configurado en la conexión del servlet.
	 * @param oCnx      Conexión a base de datos.
	 * @param oEr_Av    Objeto de procesamiento de errores y avisos.
	 * @throws MensajeException Excepción con mensajes de aviso o error.
	 */

	private void validaDependencias(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);

		// Tareas
		if (Tarea.validaExistenciaPtproc(psproc, oCnx)) {
			String[] args = { literales.getString(cEntidad), psproc, literales.getString("f01010801") };
			oEr_Av.setError("m000075", args, miLocale);
		}

		// Carpeta
		if (Carpeta.validaExistenciaPcproc(psproc, oCnx)) {
			String[] args = { literales.getString(cEntidad), psproc, literales.getString("f01010802") };
			oEr_Av.setError("m000075", args, miLocale);
		}

		// Grupos de usuarios
		if (!"S".equals(miEntorno.getProExt())) {
			if (UsuarioGrupo.validaExistenciaUgprod(psproc, oCnx)) {
				String[] args = { literales.getString(cEntidad), psproc, literales.getString("f0104") };
				oEr_Av.setError("m000080", args, miLocale);
			}
		}

		if (AutoProcedimiento.validaExistenciaApproc(psproc, oCnx)) {
			String[] args = { literales.getString(cEntidad), psproc, literales.getString("f010302") };
			oEr_Av.setError("m000080", args, miLocale);
		}

		// Registros
		if (Registro.validaExistenciaReipro(psproc, oCnx)) {
			String[] args = { literales.getString(cEntidad), psproc, literales.getString("l000635") };
			oEr_Av.setError("m000080", args, miLocale);
		}

		// Every check runs before this test, so the user gets all blocking dependencies at once.
		// Errors already held in oEr_Av before the call also cause the throw.
		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
	}

	/**
	 * Bloquea el registro para que se modifcado en exclusividad.
	 * 
	 * @param cCodigo codigo o clave primaria del procedimiento.
	 * @param oCnx    Conexión a base de datos.
	 * @param oEr_Av  Objeto de procesamiento de errores y avisos.
	 * @throws MensajeException Excepción con mensajes de aviso o error.
	 */
	public void bloqueo(String cCodigo, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		try {
			// A row lock taken with FOR UPDATE lasts until the transaction on oCnx ends, not until
			// this statement closes.
			cSql = "SELECT '' FROM redproce WHERE psproc = ? FOR UPDATE NOWAIT";

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, cCodigo);
			oRset = oPstm.executeQuery();

			// No row matching cCodigo is reported with the same message as a row locked elsewhere.
			if (!oRset.next()) {
				throw new SQLException();
			}
		} catch (SQLException oExe) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = { literales.getString(cEntidad), cCodigo };
			oEr_Av.setError("m000055", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oRset != null) {
					oRset.close();
				}
				if (oPstm != null) {
					oPstm.close();
				}
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Realiza la inserción del registro en base de datos.
	 * 
	 * @param miEntorno Entorno configurado en la conexión del servlet.
	 * @param oCnx      Conexión a base de datos.
	 * @param oEr_Av    Objeto de procesamiento de errores y avisos.
	 * @throws MensajeException Excepción con mensajes de aviso o error.
	 */
	public void insertarClase(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		String cSql = "";
		PreparedStatement oPstm = null;

		try {
			// Insertion applies exactly the modification checks.
			validaAlta(miEntorno, oCnx, oEr_Av);

			cSql = "INSERT INTO redproce (psproc, psnops, psorda, psuorg, psmeto) "
					+ " VALUES ( ?, ?, ?, ?, ?)";

			oPstm = oCnx.prepareStatement(cSql);
			int nPos = 1;
			oPstm.setString(nPos++, psproc);
			oPstm.setString(nPos++, psnops);
			oPstm.setString(nPos++, psorda);
			oPstm.setString(nPos++, psuorg);
			oPstm.setString(nPos++, psmeto);

			oPstm.executeUpdate();
		} catch (SQLException oEx) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = { literales.getString(cEntidad), psproc, literales.getString("l000130"), psorda };
			oEr_Av.setError("m000041", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oPstm != null) {
					oPstm.close();
				}
			} catch (SQLException e) {
			}
		}
	}

	// util

	/**
	 * Verifica si entre los registros existe el procedimiento indicado como
	 * parametro.
	 * 
	 * @param psproc Cadena de caracteres que identifica el procedimiento.
	 * @param oCnx   Conexión a base de datos.
	 * @return true si existe procedimiento con el identificador indicado y false
	 *         en el caso de no existir.
	 */
	public static boolean validaExistencia(String psproc, Conexion oCnx) {

		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		boolean lResul;

		try {
			cSql = "SELECT ''  " + "FROM redproce " + "WHERE psproc=  ?";

			oPstm = oCnx.prepareStatement(cSql);

			oPstm.setString(1, psproc);
			oRset = oPstm.executeQuery();

			lResul = oRset.next();

		} catch (SQLException oEx) {
			lResul = false;
		} finally {
			try {
				if (oRset != null) {
					oRset.close();
				}
				if (oPstm != null) {
					oPstm.close();
				}
			} catch (SQLException e) {
			}
		}

		return lResul;
	}

	/**
	 * Verifica si entre los registros existe en algun registro la unidad orgánica
	 * responsable indicada como parametro.
	 * 
	 * @param psuorg Cadena de caracteres que identifica la unidad orgánica.
	 * @param oCnx   Conexión a base de datos.
	 * @return true si existe algún procedimiento con la unidad orgánica indicada
	 *         y false en el caso de no existir.
	 */
	public static boolean validaExistenciaPsuorg(String psuorg, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		try {
			// LIKE with a trailing '%' matches every row whose unit code starts with psuorg. An
			// empty psuorg matches any non-null unit. ROWNUM = 1 stops at the first match.
			cSql = "SELECT ''  " + "FROM redproce " + "WHERE psuorg like ? AND " + "  ROWNUM = 1";

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, psuorg + "%");
			oRset = oPstm.executeQuery();

			lResul = oRset.next();

		} catch (SQLException e) {
			lResul = false;
		} finally {
			try {
				if (oRset != null) {
					oRset.close();
				}
				if (oPstm != null) {
					oPstm.close();
				}
			} catch (SQLException e) {
			}
		}

		return lResul;
	}

	/**
	 * Recupera la denominación de un procedimiento acuerdo al código o clave
	 * primaria indicada como parametro de búsqueda.
	 * 
	 * @param psproc     Código identificativo del procedimiento.
	 * @param literales  Literales de los que se toma el mensaje de no encontrado.
	 * @param oCnx       Conexión a base de datos.
	 * @return Denominación del procedimiento si el registro existe y un mensaje de
	 *         no encontrado en el caso de que el proceso no exista.
	 */
	public static String getPsnops(String psproc, ResourceBundle literales, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		String psnops = "";

		try {
			cSql = "SELECT psnops FROM redproce WHERE psproc = ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, psproc);
			oRset = oPstm.executeQuery();

			// A missing procedure returns the not-found literal taken from the given bundle, not
			// an empty string.
			lResul = oRset.next();

			if (lResul) {
				psnops = oRset.getString(1);
			} else {
				psnops = literales.getString("l900070");
			}

		} catch (SQLException e) {
			psnops = cSql;
		} finally {
			try {
				if (oRset != null) {
					oRset.close();
				}
				if (oPstm != null) {
					oPstm.close();
				}
			} catch (SQLException e) {
			}
		}

		return psnops;
	}

	/**
	 * Obtiene el valor por defecto para asignar como orden en el momento de la
	 * inserción de un registro.
	 * 
	 * @param oCnx Conexión a base de datos.
	 * @return Orden máximo de todos los registros redondeado a las decenas más
	 *         diez.
	 */
	public String getPsorda(Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		String psorda = "";

		try {
			// The largest order is rounded to the nearest ten, then ten is added. For example, 47
			// becomes 50 and then 60, and 44 becomes 40 and then 50, which still stays above 44.
			// An empty table gives 0 + 10 = 10.
			cSql = "SELECT round(nvl(max(psorda), 0), -1) +10 FROM redproce";

			oPstm = oCnx.prepareStatement(cSql);
			oRset = oPstm.executeQuery();

			// An aggregate without GROUP BY always returns one row, so the literal "10" below is
			// never used.
			lResul = oRset.next();

			if (lResul) {
				psorda = oRset.getString(1);
			} else {
				psorda = "10";
			}

		} catch (SQLException e) {
			psorda = cSql;
		} finally {
			try {
				if (oRset != null) {
					oRset.close();
				}
				if (oPstm != null) {
					oPstm.close();
				}
			} catch (SQLException e) {
			}
		}

		return psorda;
	}

}
