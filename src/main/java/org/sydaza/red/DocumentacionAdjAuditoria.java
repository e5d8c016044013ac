/*
 * Maps rows of the reddocad table to objects that hold each column as a String, plus a Locale for
 * messages. insertarClase writes all twenty fields of the current object as one row. borrar
 * deletes the row keyed by aaapua and aaorda, and borrarTodos deletes every row for aaapua.
 * leeDatosDocAdjunta reads the rows matching this object's aaapua and a given aafeyh text, and
 * returns them as new objects. Dates travel as text and are converted by SQL using the date and
 * time formats taken from RedEntorno. SQL failures surface as MensajeException.
 */
package org.sydaza.red;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

/**
 * Documentaci&oacute;n adjunta de auditor&iacute;a (REDDOCAD).
 */

public class DocumentacionAdjAuditoria implements Serializable {

	private static final long serialVersionUID = 1983685605877243897L;
	private String aagrus = null;
	private String aausua = null;
	private String aavers = null;
	private String aauorg = null;
	private String aafeyh = null;
	private String aacnif = null;
	private String aacnom = null;
	private String aaapua = null;
	private String aaorda = null;
	private String aatdex = null;
	private String aatido = null;
	private String aatitu = null;
	private String aaloti = null;
	private String aalova = null;
	private String aaarch = null;
	private String aafedo = null;
	private String aativa = null;
	private String aaimpo = null;
	private String aasrdf = null;
	private String aanatu = null;
	/**
	 * Selects the Literales bundle and the error text language in insertarClase, and is copied
	 * into every object built by leeDatosDocAdjunta.
	 */
	private Locale miLocale = null;

	/**
	 * Entidad correspondiente a la tabla de BBDD.
	 */
	public static final String cEntidad = "e03010201";
	public static final String cEntidadP = "f03010201";

	/**
	 * Constructor 0.
	 * 
	 * @param _miLocale
	 */
	public DocumentacionAdjAuditoria(Locale _miLocale) {
		// Leaves every column null; most getters below then report "" for them.
		miLocale = _miLocale;
	}

	/**
	 * Constructor 1.
	 * 
	 * @param _aaapua
	 * @param _miLocale
	 */
	public DocumentacionAdjAuditoria(String _aaapua, Locale _miLocale) {
		// aaapua alone is all that borrarTodos and leeDatosDocAdjunta use to pick rows.
		aaapua = _aaapua;
		miLocale = _miLocale;
	}

	/**
	 * Constructor 1.
	 * 
	 * @param _aaapua
	 * @param _aaorda
	 * @param _miLocale
	 */
	public DocumentacionAdjAuditoria(String _aaapua, String _aaorda, Locale _miLocale) {
		// Sets both columns that borrar matches on.
		aaapua = _aaapua;
		aaorda = _aaorda;
		miLocale = _miLocale;
	}

	/**
	 * Constructor 2.
	 */
	public DocumentacionAdjAuditoria(String _aagrus, String _aausua, String _aavers, String _aauorg, String _aafeyh,
			String _aacnif, String _aacnom, String _aaapua, String _aaorda, String _aatdex, String _aatido,
			String _aatitu, String _aaloti, String _aalova, String _aaarch, String _aafedo, String _aativa,
			String _aaimpo, String _aasrdf, String _aanatu, Locale _miLocale) {
		// Parameters follow the same column order as the INSERT in insertarClase.
		aagrus = _aagrus;
		aausua = _aausua;
		aavers = _aavers;
		aauorg = _aauorg;
		aafeyh = _aafeyh;
		aacnif = _aacnif;
		aacnom = _aacnom;
		aaapua = _aaapua;
		aaorda = _aaorda;
		aatdex = _aatdex;
		aatido = _aatido;
		aatitu = _aatitu;
		aaloti = _aaloti;
		aalova = _aalova;
		aaarch = _aaarch;
		aafedo = _aafedo;
		aativa = _aativa;
		aaimpo = _aaimpo;
		aasrdf = _aasrdf;
		aanatu = _aanatu;
		miLocale = _miLocale;
	}

	/**
	 * M&eacute;todo que realiza la inserci&oacute;n del registro.
	 * 
	 * @param miEntorno
	 * @param oCnx
	 * @throws MensajeException
	 */
	public void insertarClase(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;

		try {
			// The format strings from RedEntorno are pasted into the SQL text rather than bound.
			// Placeholder 5 (aafeyh) is parsed with the date and time formats joined by one space.
			// Placeholder 16 (aafedo) uses the date format only. Placeholder 18 (aaimpo) goes
			// through the database function Car_Num, so the field stays textual on the Java side.
			cSql = Cadenas.concatenar("INSERT INTO reddocad",
					" (aagrus, aausua, aavers, aauorg, aafeyh,",
					"  aacnif, aacnom, ",
					"  aaapua, aaorda, aatdex, aatido, aatitu, aaloti, aalova, aaarch,",
					"  aafedo, aativa, aaimpo, aasrdf, aanatu)",
					" VALUES",
					" (     ?,      ?,      ?,      ?, to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
					"       ?,      ?, ",
					"       ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,",
					"  to_date(?, '", miEntorno.getCgfmtf(), "'),     ?,      Car_Num(?),  ?,  ?)");
			oPstm = oCnx.prepareStatement(cSql);
			// Bind indexes 1 to 20 mirror the column list above, so any column added or moved must
			// be changed in both places together.
			oPstm.setString(1, aagrus);
			oPstm.setString(2, aausua);
			oPstm.setString(3, aavers);
			oPstm.setString(4, aauorg);
			oPstm.setString(5, aafeyh);
			oPstm.setString(6, aacnif);
			oPstm.setString(7, aacnom);
			oPstm.setString(8, aaapua);
			oPstm.setString(9, aaorda);
			oPstm.setString(10, aatdex);
			oPstm.setString(11, aatido);
			oPstm.setString(12, aatitu);
			oPstm.setString(13, aaloti);
			oPstm.setString(14, aalova);
			oPstm.setString(15, aaarch);
			oPstm.setString(16, aafedo);
			oPstm.setString(17, aativa);
			oPstm.setString(18, aaimpo);
			oPstm.setString(19, aasrdf);
			oPstm.setString(20, aanatu);
			oPstm.executeUpdate();
		} catch (SQLException oEx) {
			// Reports error m000040 with the entity literal for cEntidad and aaapua. The caller
			// receives only the code "ER_AV" and must read the details from oEr_Av.
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = new String[2];
			args[0] = literales.getString(cEntidad);
			args[1] = aaapua;
			oEr_Av.setError("m000040", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
			// Close failures are swallowed so they neither hide the original SQLException nor turn
			// a completed insert into an error.
			try {
				if (oPstm != null)
					oPstm.close();
			} catch (java.sql.SQLException e) {
			}
		}
	}

	public void borrarTodos(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;

		try {
			// Removes every row for aaapua. A null aaapua matches nothing, because "= NULL" is
			// never true in SQL.
			cSql = "DELETE reddocad WHERE aaapua = ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, aaapua);
			oPstm.executeUpdate();
		} catch (SQLException oEx) {
			// A SQLException is logged and thrown again as a MensajeException; oEr_Av is not set.
			UtilJava.getLog().error("Error al ejecutar la sentencia SQL.", oEx);
			// The thrown message holds the driver text and the SQL with its placeholders, not the
			// bound values.
			cSql = oEx.getMessage() + " - " + cSql;
			throw new MensajeException(cSql);
		} finally {
			try {
				if (oPstm != null)
					oPstm.close();
			} catch (java.sql.SQLException e) {
			}
		}
	}

	public void borrar(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;

		try {
			// Both conditions must match, so only the row for this aaapua and aaorda pair is
			// removed.
			cSql = Cadenas.concatenar("DELETE reddocad",
					" WHERE aaapua = ?",
					" AND   aaorda = ?");
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, aaapua);
			oPstm.setString(2, aaorda);
			oPstm.executeUpdate();
		} catch (SQLException oEx) {
			UtilJava.getLog().error("Error al ejecutar la sentencia SQL.", oEx);
			cSql = oEx.getMessage() + " - " + cSql;
			throw new MensajeException(cSql);
		} finally {
			try {
				if (oPstm != null)
					oPstm.close();
			} catch (java.sql.SQLException e) {
			}
		}
	}

	public DocumentacionAdjAuditoria[] leeDatosDocAdjunta(String _aafeyh, RedEntorno miEntorno, Conexion oCnx)
			throws MensajeException {
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		DocumentacionAdjAuditoria[] aDevolver = null;
		DocumentacionAdjAuditoria oDocAdjA = null;
		ArrayList<DocumentacionAdjAuditoria> oTemp = new ArrayList<DocumentacionAdjAuditoria>();
		int nPos = 0;
		String cAagrus = "";
		String cAausua = "";
		String cAavers = "";
		String cAauorg = "";
		String cAacnif = "";
		String cAacnom = "";
		String cAaorda = "";
		String cAatdex = "";
		String cAatido = "";
		String cAatitu = "";
		String cAaloti = "";
		String cAalova = "";
		String cAaarch = "";
		String cAafedo = "";
		String cAativa = "";
		String cAaimpo = "";
		String cAasrdf = "";
		String cAanatu = "";

		try {
			// aafedo is formatted back with the same date format the insert parsed it with. aaimpo
			// uses G and D, so the group and decimal separators come from the database session
			// settings. For example, 1234.5 shows as 1.234,50 or 1,234.50, with a leading sign
			// position.
			cSql = Cadenas.concatenar("SELECT aagrus, aausua, aavers, aauorg, aacnif, aacnom,",
					"       aaorda, aatdex, aatido, aatitu, aaloti, aalova, aaarch,",
					"       to_char(aafedo, '", miEntorno.getCgfmtf(), "'),",
					"       aativa, to_char(aaimpo, '99G999G999G990D00'), aasrdf,",
					"       aanatu",
					" FROM reddocad",
					" WHERE aaapua = ?",
					" AND   aafeyh = to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "')");
			oPstm = oCnx.prepareStatement(cSql);
			nPos = 1;
			oPstm.setString(nPos++, aaapua);
			// _aafeyh must follow the combined date and time format. It is compared for equality,
			// so it has to match the stored value to the precision that format carries.
			oPstm.setString(nPos++, _aafeyh);
			oRset = oPstm.executeQuery();
			while (oRset.next()) {
				cAagrus = oRset.getString(1);
				cAausua = oRset.getString(2);
				cAavers = oRset.getString(3);
				cAauorg = oRset.getString(4);
				cAacnif = oRset.getString(5);
				cAacnom = oRset.getString(6);
				cAaorda = oRset.getString(7);
				cAatdex = oRset.getString(8);
				cAatido = oRset.getString(9);
				cAatitu = oRset.getString(10);
				cAaloti = oRset.getString(11);
				cAalova = oRset.getString(12);
				cAaarch = oRset.getString(13);
				cAafedo = oRset.getString(14);
				cAativa = oRset.getString(15);
				cAaimpo = oRset.getString(16);
				cAasrdf = oRset.getString(17);
				cAanatu = oRset.getString(18);
				// aafeyh, aaapua and the locale are not selected, so each row object takes them
				// from the argument and from this object.
				oDocAdjA = new DocumentacionAdjAuditoria(cAagrus, cAausua, cAavers, cAauorg, _aafeyh,
						cAacnif, cAacnom, aaapua, cAaorda, cAatdex, cAatido,
						cAatitu, cAaloti, cAalova, cAaarch, cAafedo, cAativa,
						cAaimpo, cAasrdf, cAanatu, miLocale);
				oTemp.add(oDocAdjA);
			}
		} catch (SQLException oEx) {
			// Unlike borrar and borrarTodos, this path does not log before rethrowing.
			cSql = oEx.getMessage() + " - " + cSql;
			throw new MensajeException(cSql);
		} finally {
			try {
				if (oPstm != null)
					oPstm.close();
			} catch (java.sql.SQLException e) {
			}
		}
		// With no matching rows the result is a zero-length array, never null.
		aDevolver = oTemp.toArray(new DocumentacionAdjAuditoria[0]);
		return aDevolver;
	}

	/**
	 * Unlike most getters here, this one and getAatido return null unchanged.
	 */
	public String getAaorda() {
		return aaorda;
	}

	public String getAatido() {
		return aatido;
	}

	/**
	 * Replaces null with "" and stores it in the field. Later calls, and an insertarClase on the
	 * same object, then send "" instead of null.
	 */
	public String getAaloti() {
		if (null == aaloti)
			aaloti = "";
		return aaloti;
	}

	public String getAatdex() {
		if (null == aatdex)
			aatdex = "";
		return aatdex;
	}

	public String getAatitu() {
		if (null == aatitu)
			aatitu = "";
		return aatitu;
	}

	public String getAalova() {
		if (null == aalova)
			aalova = "";
		return aalova;
	}

	public String getAaarch() {
		if (null == aaarch)
			aaarch = "";
		return aaarch;
	}

	public String getAafedo() {
		if (null == aafedo)
			aafedo = "";
		return aafedo;
	}

	public String getAativa() {
		if (null == aativa)
			aativa = "";
		return aativa;
	}

	public String getAaimpo() {
		if (null == aaimpo)	aaimpo = "";
		return aaimpo;
	}

	public String getAasrdf() {
		if (null == aasrdf)	aasrdf = "";
		return aasrdf;
	}

	public String getAanatu() {
		if (null == aanatu)	aanatu = "";
		return aanatu;
	}
}
