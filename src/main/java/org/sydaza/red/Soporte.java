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

//
//* <p><strong>Propósito:</strong>Clase-Entidad para la tabla REDTITRA - Tipos de Registro</p>
//
public class Soporte implements Serializable {
	/**
	 * Instances are serialized together with their Locale; the code in trtran is the key for every
	 * update, delete, lock and insert.
	 */
	private static final long serialVersionUID = -1847538267563389106L;

	//* Código del tipo de registro
	private String trtran;

	//* Nombre
	private String trnotr;

	//* Orden en el que aparecerá en pantallas
	private String trorda;
	
	//* Nombre de la entidad
	public static final String cEntidad = "e010109";

	//* Nombre de la entidad en plural
	public static final String cEntidadP = "f010109";
	
	private Locale miLocale;
	
	//* Constructor
	//* @param lc locale
	public Soporte(Locale lc)  {
		miLocale = lc;
	}
	
	//* Constructor
	//* @param idTipo 		código del tipo de registro
	//* @param denominacion 	denominación del tipo de registro
	//* @param orden 			orden para ser visualizado
	//* @param lc 			Locale
	public Soporte(String idTipo, String denominacion, String orden, Locale lc) {
		trtran = idTipo;
		trnotr = denominacion;
		trorda = orden;
		miLocale = lc;
	}

	//
	//* Ofrece un elemento de navegación por una pantalla.
	//* @param vPan vector con los datos de pantalla
	//* @param nRegsPan número de registros del vector de pantalla
	//* @param nPantalla número de pantalla (registro) a leer
	//* @param cOrden orden para la pantalla
	//* @param cPosic texto situable
	//* @param cFiltro texto ya de búsqueda
	//* @param cUltimo indicador de último registro
	//* @param oCnx conexión con la BD, la fábrica de PreparedStatement
	//* @return datos de la pantalla navegada
	//
	public DatosPan leePantalla(Vector<String[]> vPan, int nRegsPan, int nPantalla, String cOrden, String cPosic, String cFiltro, String cUltimo, Conexion oCnx) throws MensajeException {
		PreparedStatement oPstm = null;
		String cSql    = "";
		String cCondi  = "";
		String cSqlFiltro = Oracle.filtro("trnotr");
		String cSqlDesde  = "";
		String cDatoCod  = "";
		String cDatoDen = "";
		String cDatoOrd = "";

		try {
			// Values below 1 are treated as screen 1. This also keeps the vPan index read below
			// from going negative.
			if (nPantalla < 1) nPantalla = 1;
			// With no search text the filter fragment is dropped, so no filter value is bound
			// further down.
			if ("".equals(cFiltro)) cSqlFiltro = "";
			
			// Only cOrden values 1, 2 and 3 add a WHERE clause; any other value leaves a statement
			// with no placeholders.
			cSql = "SELECT trtran, trnotr, trorda FROM redtitra";
			// Posicionado por trtran.
			if ("1".equals(cOrden)) {
				if (nPantalla > 1) {
					// Screen n resumes after the boundary row kept at vPan index n-2; for example,
					// screen 3 reads element 1. Screen 1 reads no row, so the bound values keep
					// their initial empty text.
					String[] aRegistro = vPan.elementAt(nPantalla - 2);
					cDatoCod = aRegistro[0];
				}	
				cSqlDesde = "trtran > nvl(?, 0)";
				cCondi = " WHERE " + cSqlDesde + " AND (trtran >= nvl(?, 0)" + cSqlFiltro + ")";
				cSql += cCondi;
				// For the last screen the same condition is repeated in a subquery. Only rows at
				// or beyond the highest matching trtran are kept.
				if (!cUltimo.equals("")) cSql += " AND (trtran >= (select max(trtran) from redtitra" + cCondi + "))";
				cSql += " ORDER BY trtran";
			}
			// Posicionado por trnotr.
			if ("2".equals(cOrden)) {
				if (nPantalla > 1) {
					String[] aRegistro = vPan.elementAt(nPantalla - 2);
					cDatoCod = aRegistro[0];
					cDatoDen = aRegistro[1];
				}
				cSqlDesde = "(" + UtilJava.paginarOracle("trnotr", " > ") + " OR ";
				// Rows after the boundary have a greater name, or the same name with a greater
				// trtran. Rows with equal names are neither skipped nor repeated.
				cSqlDesde += "(" + UtilJava.paginarOracle("trnotr", " = ") + " AND trtran > nvl(?, 0) ))";
				cCondi = " WHERE " + cSqlDesde + " AND (" + UtilJava.situarOracle("trnotr", " >= ") + cSqlFiltro + ")";
				cSql += cCondi;
				if (!cUltimo.equals("")) cSql += " AND (" + Oracle.nls("trnotr") + " >= (select max(" + Oracle.nls("trnotr") + ") from redtitra" + cCondi + "))";
				// Sorts on the same name expression and code as the boundary test so consecutive
				// screens line up.
				cSql += " ORDER BY " + Oracle.nls("trnotr") + ", trtran";
			}
			// Posicionado por trorda.
			if ("3".equals(cOrden)) {
				if (nPantalla > 1) {
					String[] aRegistro = vPan.elementAt(nPantalla - 2);
					cDatoOrd = aRegistro[2];
				}	
				cSqlDesde = "trorda > nvl(?, 0)";
				cCondi = " WHERE " + cSqlDesde + " AND (trorda >= nvl(?, 0)" + cSqlFiltro + ")";
				cSql += cCondi;
				if (!cUltimo.equals("")) cSql += " AND (trorda >= (select max(trorda) from redtitra" + cCondi + "))";
				cSql += " ORDER BY trorda, trtran";
			}
			oPstm = oCnx.prepareStatement(cSql);
			int nPos=1;
			int nVeces=1;
			// When the last-screen subquery is appended, the placeholders of cCondi appear twice
			// in the same order, so the whole set is bound twice.
			if (!cUltimo.equals("")) nVeces = 2;
			for (int j = 0; j < nVeces; j++) {
				// Bind order must follow the placeholders built above. Orders 1 and 3 bind one
				// boundary value and order 2 binds name, name, code. cPosic comes next, then the
				// pattern when a filter is present.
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
				oPstm.setString(nPos++, cPosic);
				// The search text may match anywhere: "ab" is bound as "%ab%".
				if (!"".equals(cFiltro)) oPstm.setString(nPos++,  "%" + cFiltro + "%");
			}
			return BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);
		} catch (SQLException oSqlE) {
			// The failing statement is appended to the driver message.
			cSql = oSqlE.getMessage() + " - " + cSql;
			throw new MensajeException(cSql);
		} finally {
			try {if (oPstm!=null) oPstm.close();} catch (SQLException oIgnore){}
		}
	}

	//
	//* Lee los datos a partir del código de tipo de registro
	//* @param cCodigo Tipo de registro
	//* @param oCnx conexión con la base da datos
	//* @return lResul indicando si existe o no el registro leído
	//
	public boolean leeDatos(String cCodigo, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		try {
			cSql = "SELECT trnotr, trorda FROM redtitra WHERE trtran = ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, cCodigo);
			oRset = oPstm.executeQuery();
			// Returns false both for a missing row and for a read error. Only trnotr tells them
			// apart: it holds the localized l900070 text or the SQL text.
			lResul = oRset.next();
			if (lResul) {
				trnotr = oRset.getString(1);
				trorda = oRset.getString(2);
			} else {
				ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
				trnotr = literales.getString("l900070");
			}
		} catch (SQLException oSqlE) {
			trnotr = cSql;
			lResul = false;
		} finally {
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException oIgnore) {
			}
		}
		return lResul;
	}

	//
	//* Obtiene la denominación
	//* @return desctipo Descripción con la denominación del Tipo de registro
	//
	public String getTrnotr() {
		return trnotr;
	}

	//
	//* Obtiene el orden (orden de visualizacion) del tipo de registro
	//* @return trorda Orden del Tipo de registro
	//
	public String getTrorda() {
		// A null order is stored back as empty text, so later calls see it too.
		if (trorda == null) trorda = "";
		return trorda;
	}
	
	
	//
	//* <p>Modifica el registro actual.</p>
	//* <p>Genera los mensajes de error en el objeto ErrorAviso pasado como parametro</p>
	//* @param oCnx Conexion a la BD.
	//* @param oEr_Av ErrorAviso.
	//
	public void modificarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql;
		PreparedStatement oPstm = null;

		try {
			// Errors already collected in oEr_Av stop the update before any SQL runs.
			validaModifica(oCnx, oEr_Av);
	
			cSql = Cadenas.concatenar(
				new String[] { "UPDATE redtitra",
							   " SET trnotr = ?,",
							   "     trorda = ?",
							   " WHERE trtran = ?"
					});
	
			// The row is locked after preparing and before executeUpdate. A lock failure raises
			// MensajeException, which the SQLException handler does not catch, so its m000055
			// message is kept.
			oPstm = oCnx.prepareStatement(cSql);
			// Set SET fields
			oPstm.setString(1, trnotr);
			oPstm.setString(2, trorda);
			// Set WHERE fields
			oPstm.setString(3, trtran);
			// Bloquea el registro / fila
			bloqueo(oCnx, oEr_Av);
			// Update
			oPstm.executeUpdate();
		} catch (SQLException oEx) {
			// Error en el UPDATE.
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			// Any SQLException from the update is reported as m000040 with the order value as
			// argument.
			String[] args = new String[2];
			args[0] = literales.getString("l000130");
			args[1] = trorda;
			oEr_Av.setError("m000040", args, miLocale);  //Ya existe en la Base de Datos.
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oPstm!=null) oPstm.close();
			} catch (SQLException oIgnore){}
		}
	}

	//
	//* Elimina el registro de la Base de datos
	//* @param oCnx Conexion a la BD.
	//* @param oEr_Av ErrorAviso.
	//
	public void borrarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql;
		PreparedStatement oPstm = null;
	
		// Reported dependencies stop the delete before the row is locked.
		try {
			// Validaciones
			validaDependencias(oCnx, oEr_Av);
		
			// Eliminar
			cSql = "DELETE redtitra " +
				   "WHERE trtran = ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, trtran);
			// Bloquea el registro / fila
			bloqueo(oCnx, oEr_Av);
			// Delete
			oPstm.executeUpdate();
		} catch (SQLException oEx) {
			// Error en el DELETE
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = new String[2];
			args[0] = literales.getString("e010109");
			args[1] = trtran;
			oEr_Av.setError("m000050", args, miLocale);  //No se ha podido borrar
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oPstm!=null) oPstm.close();
			} catch (SQLException oIgnore){}
		}
	}

	//
	//* Valida el alta de un registro
	//* @param oCnx Conexion a la BD.
	//* @param oEr_Av   Errores y Avisos.
	//
	private void validaAlta(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		// Creation applies the same check as modification: only errors collected earlier are
		// tested.
		validaModifica(oCnx, oEr_Av);
	}

	//
	//* Valida la modificación del registro: lanza excepción si ya hay errores acumulados.
	//* @param oCnx Conexion a la BD.
	//* @param oEr_Av   Errores y Avisos.
	//
	private void validaModifica(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		// No field is checked here; callers must add their errors to oEr_Av first.
		if (!oEr_Av.getError().isEmpty())
			throw new MensajeException("ER_AV");
	}

	//
	//* Valida la existencia en la BD del objeto
	//* @param trtran código del tipo de registro
	//* @param oCnx conexión a la BD.
	//* @return lResul valor boleano dependiendo de si existe o no el registros
	//
	public static boolean validaExistencia(String trtran, Conexion oCnx) {
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		String cSql = "";

		try {
			cSql = "SELECT '' FROM redtitra WHERE trtran = ?";

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, trtran);
			oRset = oPstm.executeQuery();
			// Returns false both for a missing row and for a query error.
			lResul = (oRset.next());
		} catch (SQLException oEx) {
			lResul = false;
		} finally {
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException oIgnore) {
			}
		}
		return lResul;
	}

	//
	//* Comprueba las dependencias
	//* @param oCnx Conexion a la BD.
	//* @param oEr_Av   Errores y Avisos.
	//
	private void validaDependencias(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		// Both dependency checks run before throwing, so all dependencies are reported together.
		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);

		//Dependencia Ugtrad.Ugtran
		if (UsuarioGrupo.validaExistenciaUgtrad(trtran, oCnx)) {
			String[] args = new String[3];
			args[0] = literales.getString("e010109");  //Tipo de registro
			args[1] = trtran;
			args[2] = literales.getString("f0104");  //Usuario_Grupo
			oEr_Av.setError("m000080", args, miLocale);  //No se puede borrar. Tiene dependencias de ...
		}

		//Dependencia Registro.Retran
		if (Registro.validaExistenciaRetran(trtran, oCnx)) {
			String[] args = new String[3];
			args[0] = literales.getString("e010109");  //Tipo de registro
			args[1] = trtran;
			args[2] = literales.getString("l000635"); //Registro de Entrada/Salida
			oEr_Av.setError("m000080", args, miLocale);  //No se puede borrar. Tiene dependencias de ...
		}

		if (!oEr_Av.getError().isEmpty())
			throw new MensajeException ("ER_AV");
	}

	//
	//* <p>Bloquea el registro. Sólo se utiliza en el borrado y la modificación,
	//* y de hecho son las unicas llamadas a este método que existen.</p>
	//* <p>Necesita saber el trtran para preparar la query.</p>
	//* <p>Utiliza SELECT FOR UPDATE.</p>
	//* @param oCnx Conexion a la BD.
	//* @param oEr_Av   Errores y Avisos.
	//
	private void bloqueo(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;

		try {
			// NOWAIT makes the SELECT fail at once, instead of blocking, when another session
			// holds the row.
			cSql = Cadenas.concatenar(
					new String[] {
							"SELECT '' FROM redtitra",
							" WHERE trtran = ?",
							" FOR UPDATE NOWAIT" 
							});
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, trtran);
			oRset = oPstm.executeQuery();
			// A missing row is treated like a lock failure, so both report m000055.
			if (!oRset.next()) {
				throw new SQLException();
			}
		} catch (SQLException oExe) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = new String[2];
			args[0] = literales.getString("e010109");  //Tipo de registro
			args[1] = trtran;
			oEr_Av.setError("m000055", args, miLocale);  //No se ha podido bloquear
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException oIgnore) {
			}
		}
	}

	//
	//* Inserta el registro en la BD
	//* @param oCnx Conexion a la BD.
	//* @param oEr_Av ErrorAviso.
	//
	public void insertarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;

		try {
			validaAlta(oCnx, oEr_Av);

			cSql = Cadenas.concatenar(
					new String[] { "INSERT INTO redtitra",
								   " ( trtran, trnotr, trorda ) ", 
								   " VALUES ( ?, ?, ?)"
							});

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, trtran);
			oPstm.setString(2, trnotr);
			oPstm.setString(3, trorda);
			oPstm.executeUpdate();
		} catch (SQLException oEx) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			// A duplicate code or any other insert error is reported as m000041 with the code and
			// order.
			String[] args = new String[4];
			args[0] = literales.getString("e010109"); //Tipo de registro
			args[1] = trtran;
			args[2] = literales.getString("l000130");
			args[3] = trorda;
			oEr_Av.setError("m000041", args, miLocale);  //La tupla ... de la entidad ...
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException oIgnore) {
			}
		}
	}
	
	//
	//* Lee la denominación del tipo de registro pasado por parámetro
	//* @param trtran Tipo de registro cuya denominación se requiere
	//* @param literales ResourceBundle
	//* @param oCnx conexión con la BD
	//* @return denominación
	//
	public static String getTrnotr(String trtran, ResourceBundle literales, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		String trnotr = "";
		
		try {
			cSql = Cadenas.concatenar(
					new String[] {
							"SELECT trnotr FROM redtitra",
							" WHERE trtran = ?"
					});

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, trtran);
			oRset = oPstm.executeQuery();
			lResul = (oRset.next());
			if (lResul) {
				trnotr = oRset.getString(1);
			} else {
				// An unknown code gives the localized l900070 text; a query error returns the SQL
				// text instead.
				trnotr = literales.getString("l900070");
			}
		} catch (SQLException oSqlE) {
			trnotr = cSql;
		} finally {
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException oIgnore) {
			}
		}
		return trnotr;
	}
	
	//
	//* Lee el siguiente orden disponible
	//* @param oCnx conexión con la BD
	//* @return orden para inserción o vacío si excede dos cifras
	//
	public String getTrorda(Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		String trorda="";
		
		try {
			// The next order is the highest one rounded to tens, plus 10. A max of 47 gives 50 +
			// 10 = 60, and an empty table gives 0 + 10 = 10.
			cSql = Cadenas.concatenar(
					new String[] {
							"SELECT round(nvl(max(trorda), 0), -1) +10",
							" FROM redtitra"
					});

			oPstm = oCnx.prepareStatement(cSql);
			oRset = oPstm.executeQuery();
			lResul = (oRset.next());
			if (lResul) {
				// Only two digits are accepted. A max of 85 gives 90 + 10 = 100, which has three
				// characters, so empty text is returned.
				trorda = oRset.getString(1);
			} else {
				// An aggregate without GROUP BY always returns one row, so this branch is only a
				// fallback.
				trorda = "10";
			}
			// Seguridad.
			if (trorda.length() > 2) trorda = ""; 
		} catch (SQLException oSqlE) {
			// On error the SQL text is returned in place of an order.
			trorda = cSql;
		} finally {
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException oIgnore) {
			}
		}
		return trorda;
	}

}
