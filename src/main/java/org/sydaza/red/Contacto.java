package org.sydaza.red;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.infra.BaseDatos;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.DatosPan;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;
import org.sydaza.red.infra.Oracle;

/**
 * Clase Java Contacto.
 */
public class Contacto implements Serializable {

	/**
	 * Atributo serialVersionUID.
	 */
	private static final long serialVersionUID = -4064784114548562460L;
	/** Codificación Organica. */
	private String ceuorg;
	/** Nombre y apellidos. */
	private String cenoco;
	/** Cargo. */
	private String cecarg;
	/** Teléfono. */
	private String cetele;
	/** Fax. */
	private String cenfax;
	/** Correo interno. */
	private String cecoin;
	/** Correo externo. */
	private String cecoex;
	/** Observaciones. */
	private String ceobse;
	/** Idioma de busqueda. */
	private Locale miLocale;
	/** Campo clave de entidad. */
	public static final String cCampoCod = "ceuorg";
	/** Código entidad. */
	public static final String cEntidad = "e060101";
	/** Código entidad en plural. */
	public static final String cEntidadP = "f060101";

	/**
	 * Constructor de la clase.
	 * @param _ceuorg Codificación Organica.
	 * @param _miLocale Idioma de busqueda.
	 */
	public Contacto(final String _ceuorg, final Locale _miLocale) {
		// The other fields stay null until leeDatos or a setter fills them. The getters return ""
		// for them.
		ceuorg = _ceuorg;
		miLocale = _miLocale;
	}

	/**
	 * Constructor de la clase con todos los atributos.
	 * @param _ceuorg Codificación Organica.
	 * @param _cenoco Nombre y apellidos.
	 * @param _cecarg Cargo.
	 * @param _cetele Teléfono.
	 * @param _cenfax Fax.
	 * @param _cecoin Correo interno.
	 * @param _cecoex Correo externo.
	 * @param _ceobse Observaciones.
	 * @param _miLocale Idioma de busqueda.
	 */
	public Contacto(final String _ceuorg, final String _cenoco,
			final String _cecarg, final String _cetele,
			final String _cenfax, final String _cecoin, final String _cecoex,
			final String _ceobse, final Locale _miLocale) {
		ceuorg = _ceuorg;
		cenoco = _cenoco;
		cecarg = _cecarg;
		cetele = _cetele;
		cenfax = _cenfax;
		cecoin = _cecoin;
		cecoex = _cecoex;
		ceobse = _ceobse;
		miLocale = _miLocale;
	}

	/**
	 * Método para obtener los datos de la clase a través de la pantalla.
	 * @param vPan Vector de datos que se van a pasar a la pantalla.
	 * @param nRegsPan Número de registros que tiene la pantalla.
	 * @param nPantalla Número de pantalla.
	 * @param cOrden Orden de datos a obtener en la pantalla.
	 * @param cPosic Posición del cursor en la pantalla.
	 * @param cFiltro Filtro de datos que va a mostrar la pantalla.
	 * @param cUltimo Último dato seleccionado en la pantalla.
	 * @param oCnx Conexión a la base de datos.
	 * @return Devuelve los datos de la pantalla.
	 * @throws MensajeException e.
	 */
	public DatosPan leePantalla(final Vector<String[]> vPan,
			final int nRegsPan, final int nPantalla,
			final String cOrden, final String cPosic,
			final String cFiltro, final String cUltimo,
			final Conexion oCnx) throws MensajeException {
		PreparedStatement oPstm = null;
		String cSql = "";
		String cCondi = "";
		String cSqlFiltro = Oracle.filtro("cenoco");
		String cSqlDesde = "";
		String cDatoDen = "";
		String cDatoCar = "";

		try {
			int nPos;
			int nVeces;
			int j;
			int nPantallaL = nPantalla;
			// Page numbers below 1 are treated as page 1, so no previous key is read.
			if (nPantallaL < 1) {
				nPantallaL = 1;
			}
			if ("".equals(cFiltro)) {
				cSqlFiltro = "";
			}
			cSql = "SELECT cenoco, canoca, cetele FROM redconeo_v1 WHERE ceuorg = ? ";

			if ("1".equals(cOrden)) {
				// Orden por nombre del contacto
				if (nPantallaL > 1) {
					// For page n, the key row of the previous page sits at index n - 2. Page 2
					// reads element 0. Rows strictly after that key start the page.
					final String[] aRegistro = vPan.elementAt(nPantallaL - 2);
					cDatoDen = aRegistro[0];
					// nvl turns a null key into chr(0), so a missing value still compares lower
					// than any name.
					cSqlDesde = " AND cenoco > nvl(?, chr(0))";
				}
				cCondi = cSqlDesde + " AND (cenoco >= nvl(?, chr(0))"
				+ cSqlFiltro + ")";
				cSql += cCondi;
				if (!cUltimo.equals("")) {
					// With cUltimo set, results start from the greatest key that meets the same
					// conditions. This gives the tail of the list.
					cSql += " AND (cenoco >= (select max(cenoco) from redconeo_v1 WHERE ceuorg = ? "
							+ cCondi + "))";
				}
				cSql += " ORDER BY cenoco";
			}

			if ("2".equals(cOrden)) {
				// Orden por canoca y, a igualdad, por nombre del contacto
				if (nPantallaL > 1) {
					final String[] aRegistro = vPan.elementAt(nPantallaL - 2);
					cDatoDen = aRegistro[0];
					cDatoCar = aRegistro[1];
					cSqlDesde = "AND (" + UtilJava.paginarOracle("canoca", " > ")
							+ " OR ";
					cSqlDesde += "("
							+ UtilJava.paginarOracle("canoca", " = ")
							+ " AND cenoco > nvl(?, chr(0)) ))";
				}
				cCondi = cSqlDesde + " AND ("
						+ UtilJava.situarOracle("canoca", " >= ")
						+ cSqlFiltro + ")";
				cSql += cCondi;
				if (!cUltimo.equals("")) {
					cSql += " AND (" + Oracle.nls("canoca")
							+ " >= (select max(" + Oracle.nls("canoca")
							+ ") from redconeo_v1 WHERE ceuorg = ? " + cCondi
							+ "))";
				}
				// canoca is sorted through Oracle.nls, the same expression used for the paging
				// comparisons, so ordering and paging agree.
				cSql += " ORDER BY " + Oracle.nls("canoca") + ", cenoco";
			}

			oPstm = oCnx.prepareStatement(cSql);
			nPos = 1;
			nVeces = 1;

			if (!cUltimo.equals("")) {
				nVeces = 2;
			}

			// Every placeholder is bound in the order it appears in the SQL. With cUltimo set, the
			// max() subquery repeats "ceuorg = ?" and the whole cCondi, so the same group of
			// values is bound twice, once for the outer query and once for the subquery.
			for (j = 0; j < nVeces; j++) {
				oPstm.setString(nPos++, ceuorg);
				if (nPantallaL > 1) {
					if ("1".equals(cOrden)) {
						oPstm.setString(nPos++, cDatoDen);
					}
					// These three binds follow the placeholders of cSqlDesde: the canoca value for
					// the "greater than" fragment, the same value for the "equal" fragment, then
					// the name for the cenoco tie-break. Reordering cSqlDesde means reordering
					// these.
					if ("2".equals(cOrden)) {
						oPstm.setString(nPos++, cDatoCar);
						oPstm.setString(nPos++, cDatoCar);
						oPstm.setString(nPos++, cDatoDen);
					}
				}
				oPstm.setString(nPos++, cPosic);
				// The filter placeholder exists only when cFiltro is non-empty (cSqlFiltro was
				// cleared otherwise). The % on both sides makes it a "contains" match, so "ana"
				// becomes "%ana%".
				if (!"".equals(cFiltro)) {
					oPstm.setString(nPos++, "%" + cFiltro + "%");
				}
			}
			final DatosPan oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan,
					nPantallaL, 0);
			return oDatosPan;
		} catch (SQLException oSqlE) {
			// The error message carries the SQL text for diagnosis.
			cSql = oSqlE.getMessage() + " - " + cSql;
			throw new MensajeException(cSql);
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
	 * Método para obtener los datos de la clase a través de la base de datos.
	 * @param _cenoco Nombre y apellidos.
	 * @param miEntorno Entorno de la aplicación.
	 * @param oCnx Conexión a la base de datos.
	 * @return Devuelve true si se ha leido correctamente o false en otro caso.
	 */
	public boolean leeDatos(final String _cenoco,
			final RedEntorno miEntorno,
			final Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		try {
			cSql = Cadenas.concatenar(new String[] {
				"SELECT cecarg, cetele, cenfax,",
				"       cecoin, cecoex, ceobse",
				" FROM redconeo",
				" WHERE ceuorg = ?",
				" AND   cenoco = ?"
			});

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, ceuorg);
			oPstm.setString(2, _cenoco);

			oRset = oPstm.executeQuery();

			lResul = oRset.next();

			if (lResul) {
				cecarg = oRset.getString(1);
				cetele = oRset.getString(2);
				cenfax = oRset.getString(3);
				cecoin = oRset.getString(4);
				cecoex = oRset.getString(5);
				ceobse = oRset.getString(6);
			} else {
				// A missing row returns false and puts the "l900070" literal into cecarg instead
				// of the cargo.
				final ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
				cecarg = literales.getString("l900070");
			}
		} catch (SQLException e) {
			// On a database error, cecarg holds the SQL text and the method returns false.
			cecarg = cSql;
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
	 * Método para obtener el Cargo.
	 * @return Devuelve el cargo.
	 */
	public String getCecarg() {
		// A null field is replaced by "" and kept, so later reads and writes see "" rather than
		// null.
		if (cecarg == null) {
			cecarg = "";
		}
		return cecarg;
	}

	/**
	 * Método para obtener el Teléfono.
	 * @return Devuelve el teléfono.
	 */
	public String getCetele() {
		if (cetele == null) {
			cetele = "";
		}
		return cetele;
	}

	/**
	 * Método para obtener el Fax.
	 * @return Devuelve el fax.
	 */
	public String getCenfax() {
		if (cenfax == null) {
			cenfax = "";
		}
		return cenfax;
	}

	/**
	 * Método para obtener el Correo interno.
	 * @return Devuelve el correo interno.
	 */
	public String getCecoin() {
		if (cecoin == null) {
			cecoin = "";
		}
		return cecoin;
	}

	/**
	 * Método para obtener el Correo externo.
	 * @return Devuelve el correo externo.
	 */
	public String getCecoex() {
		if (cecoex == null) {
			cecoex = "";
		}
		return cecoex;
	}

	/**
	 * Método para obtener el Observaciones.
	 * @return Devuelve el observaciones.
	 */
	public String getCeobse() {
		if (ceobse == null) {
			ceobse = "";
		}
		return ceobse;
	}

	/**
	 * Método para modificar la clase en la base de datos.
	 * @param cCenocoAnt Nombre y apellidos del contacto a modificar.
	 * @param oCnx Conexión a la base de datos.
	 * @param oEr_Av Aviso de error.
	 * @throws MensajeException e.
	 */
	public void modificarClase(final String cCenocoAnt,
			final Conexion oCnx,
			final ErrorAviso oEr_Av) throws MensajeException {
		PreparedStatement oPstm = null;
		String cSql = "";
		try {

			validaModifica(oCnx, oEr_Av);

			cSql = Cadenas.concatenar(new String[] {
				"UPDATE redconeo",
				" SET cenoco = ?, ",
				"     cecarg = ?, ",
				"     cetele = ?, ",
				"     cenfax = ?, ",
				"     cecoin = ?, ",
				"     cecoex = ?, ",
				"     ceobse = ?  ",
				" WHERE ceuorg = ?",
				" AND   cenoco = ?"
			});

			oPstm = oCnx.prepareStatement(cSql);

			oPstm.setString(1, cenoco);
			oPstm.setString(2, cecarg);
			oPstm.setString(3, cetele);
			oPstm.setString(4, cenfax);
			oPstm.setString(5, cecoin);
			oPstm.setString(6, cecoex);
			oPstm.setString(7, ceobse);
			oPstm.setString(8, ceuorg);
			// The WHERE uses the previous name, because cenoco is part of the key and may be
			// changed by this same update.
			oPstm.setString(9, cCenocoAnt);

			// The row is locked after the statement is prepared and before it runs. If the lock
			// fails, bloqueo records m000055 and throws, so the update never executes.
			bloqueo(ceuorg, cCenocoAnt, oCnx, oEr_Av);

			oPstm.executeUpdate();
		} catch (SQLException oEx) {
			final ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			final String[] aDatError = {
					literales.getString(cEntidad),
					this.cenoco };
			oEr_Av.setError("m000040", aDatError, miLocale);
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
	 * Método para borrar la clase en la base de datos.
	 * @param cCenocoAnt Nombre y apellidos del contacto a borrar.
	 * @param oCnx Conexión a la base de datos.
	 * @param oEr_Av Aviso de error.
	 * @throws MensajeException e.
	 */
	public void borrarClase(final String cCenocoAnt,
			final Conexion oCnx,
			final ErrorAviso oEr_Av) throws MensajeException {
		PreparedStatement oPstm = null;
		String cSql = "";
		try {

			validaDependencias(oCnx, oEr_Av);

			cSql = Cadenas.concatenar(new String[] {
				"DELETE redconeo",
				" WHERE ceuorg = ?",
				" AND   cenoco = ?"
			});

			oPstm = oCnx.prepareStatement(cSql);

			oPstm.setString(1, ceuorg);
			oPstm.setString(2, cCenocoAnt);

			// The same lock-before-delete step as in modificarClase. A missing or already locked
			// row stops the delete.
			bloqueo(ceuorg, cCenocoAnt, oCnx, oEr_Av);

			oPstm.executeUpdate();
		} catch (SQLException oEx) {
			final ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			final String[] aDatError = {
					literales.getString(cEntidad),
					cCenocoAnt };
			oEr_Av.setError("m000050", aDatError, miLocale);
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
	 * <p> Validaciones, antes de dar de alta el contacto. </p>
	 *
	 * @param oCnx Conexión a la base de datos.
	 * @param oEr_Av Objeto con los datos del error producido.
	 * @param miEntorno Objeto con los datos de entorno.
	 * @throws MensajeException e.
	 */
	private void validaAlta(final RedEntorno miEntorno,
			final Conexion oCnx,
			final ErrorAviso oEr_Av) throws MensajeException {
		// La unidad orgánica debe existir
		if (!UOrganica.validaExistencia(miEntorno.getCgvers(),
				ceuorg, oCnx)) {
			final ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			final String aDatError[] = {
						literales.getString("e010104"),
						ceuorg };
			// The error is recorded but not thrown here. The remaining validations still run and
			// add their own errors.
			oEr_Av.setError("m000056", aDatError, miLocale);
		}

		// This must run last. Errors gathered above, such as the missing unit, are only thrown by
		// the check at the end of validaModifica.
		validaModifica(oCnx, oEr_Av);
	}

	/**
	 * Validaciones, antes de modificar el contacto.
	 * @param oCnx Conexión a la base de datos.
	 * @param oEr_Av Aviso de error.
	 * @throws MensajeException e.
	 */
	private void validaModifica(final Conexion oCnx,
			final ErrorAviso oEr_Av) throws MensajeException {

		// cecarg must not be null here. An empty cargo skips the existence check.
		if (!cecarg.equals("") && !Cargo.validaExistencia(cecarg, oCnx)) {
				final ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
				final String aDatError[] = {
							literales.getString("e010105"),
							cecarg };
				oEr_Av.setError("m000065", aDatError, miLocale);
		}
		
		
		// Throws for any error already in oEr_Av, including ones set before this method was
		// called.
		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
	}

	/**
	 * Validaciones, antes de borrar el contacto.
	 * @param oCnx Conexión a la base de datos.
	 * @param oEr_Av Aviso de error.
	 * @throws MensajeException e.
	 */
	private void validaDependencias(final Conexion oCnx,
			final ErrorAviso oEr_Av) throws MensajeException {
		// This only fails when oEr_Av already holds errors. It adds no checks of its own.
		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
	}
	
	/**
	 * Comprueba si existen contactos en una organización o en las
	 * organizaciones cuyo código empieza por el suyo.
	 * @param _ceuorg Organización a verificar
	 * @param oCnx Conexión a la base de datos.
	 * @return Devuelve true en caso positivo o false en otro caso.
	 */	
	public static boolean validaExistenciaCeuorg(final String _ceuorg,
			final Conexion oCnx){
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		
		try {
			cSql = Cadenas.concatenar(new String[] {
					"SELECT '' FROM redconeo",
						" WHERE ceuorg like ?",
						" AND   ROWNUM = 1"});
			oPstm = oCnx.prepareStatement(cSql);
			// This is a prefix match: "01" also finds contacts of "0101", "0102" and so on. Any %
			// or _ in _ceuorg acts as a wildcard.
			oPstm.setString(1, _ceuorg + "%");
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		} catch (SQLException e) {
			// A database error is reported as "no contacts".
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
	 * Comprueba si existen contactos con el cargo
	 * @param _cecarg Cargo a verificar
	 * @param oCnx Conexión a la base de datos.
	 * @return Devuelve true en caso positivo o false en otro caso.
	 */
	public static boolean validaExistenciaCecarg(
			final String _cecarg,
			final Conexion oCnx) {
		
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		try {
			cSql = Cadenas.concatenar(new String[] {
					"SELECT '' FROM redconeo",
						" WHERE cecarg = ?",
						" AND   ROWNUM = 1" });

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _cecarg);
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
	 * Métodos Bloqueo de la tabla.
	 * @param _ceuorg Codificación Organica.
	 * @param _cenoco Nombre y apellidos del contato a bloquear.
	 * @param oCnx Conexión a la base de datos.
	 * @param oEr_Av Aviso de error.
	 * @throws MensajeException e.
	 */
	public void bloqueo(final String _ceuorg,
			final String _cenoco,
			final Conexion oCnx,
			final ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;

		try {
			cSql = Cadenas.concatenar(new String[] {
					"SELECT '' FROM redconeo",
						" WHERE CEUORG = ?",
						" AND   CENOCO = ?",
						" FOR UPDATE NOWAIT"});
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _ceuorg);
			oPstm.setString(2, _cenoco);
			oRset = oPstm.executeQuery();

			// A missing row is turned into an SQLException so it takes the same error path as a
			// lock conflict.
			if (!oRset.next()) {
				throw new SQLException();
			}

		} catch (SQLException oExe) {
			final ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			final String aDatError[] = {
					literales.getString(cEntidad),
					_ceuorg };
			oEr_Av.setError("m000055", aDatError, miLocale);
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
	 * Método para insertar la clase en la base de datos.
	 * @param oCnx Conexión a la base de datos.
	 * @param oEr_Av Aviso de error.
	 * @param miEntorno Entorno de la aplicación.
	 * @throws MensajeException e.
	 */
	public void insertarClase(final RedEntorno miEntorno,
			final Conexion oCnx,
			final ErrorAviso oEr_Av) throws MensajeException {
		PreparedStatement oPstm = null;
		String cSql = "";

		try {
			// Validation runs before any SQL. If it fails, nothing is inserted.
			validaAlta(miEntorno, oCnx, oEr_Av);

			cSql = "INSERT INTO redconeo (";
			cSql += "ceuorg, cenoco, ";
			cSql += "cecarg, cetele, ";
			cSql += "cenfax, cecoin, ";
			cSql += "cecoex, ceobse) ";
			cSql += " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
			oPstm = oCnx.prepareStatement(cSql);

			oPstm.setString(1, ceuorg);
			oPstm.setString(2, cenoco);
			oPstm.setString(3, cecarg);
			oPstm.setString(4, cetele);
			oPstm.setString(5, cenfax);
			oPstm.setString(6, cecoin);
			oPstm.setString(7, cecoex);
			oPstm.setString(8, ceobse);
			oPstm.executeUpdate();

		} catch (SQLException oEx) {
			final ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			final String[] aDatError = {
					literales.getString(cEntidad),
					cenoco };
			// Insert failures use the same message code as modificarClase, with the new contact's
			// name.
			oEr_Av.setError("m000040", aDatError, miLocale);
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
}
