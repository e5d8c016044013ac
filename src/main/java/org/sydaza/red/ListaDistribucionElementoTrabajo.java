/*
 * Reads and updates rows of a distribution list in table redlidiw, each keyed by lesora, legrus
 * and lenume plus an order number leorda. Instances carry the key (and, with the full constructor,
 * one row's data); their methods page through the redlidiw_v1 view, load one row, or lock a row
 * and update its leacti column. Static methods work on all rows of one lesora: list or count those
 * with leacti null, clear them, or replace them with a copy from redlidie. SQL errors become
 * MensajeException, ErrorAviso entries, or false and default return values, depending on the
 * method.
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

public class ListaDistribucionElementoTrabajo implements Serializable {
	private static final long serialVersionUID = -8643027567753662429L;
	/**
	 * lesora, legrus and lenume form the list key bound into every instance query.
	 */
	private String lesora;
	private String legrus;
	private String lenume;
	/**
	 * leorda identifies one row within the key; the first constructor leaves it null, so
	 * modificarClase and bloqueo need the full constructor.
	 */
	private String leorda;
	private String letipo;
	private String leiden;
	private String leacti;
	private Locale miLocale;
	public static final String cEntidad="e030401";
	public static final String cEntidadP="f030401";

	public ListaDistribucionElementoTrabajo(String _lesora, String _legrus, String _lenume, Locale _miLocale) {
		this.lesora = _lesora;
		this.legrus = _legrus;
		this.lenume = _lenume;
		this.miLocale = _miLocale;
	}
	
	public ListaDistribucionElementoTrabajo(String _lesora, String _legrus, String _lenume, String _leorda, 
			String _letipo, String _leiden, String _leacti, Locale _miLocale) {
		this.lesora = _lesora;
		this.legrus = _legrus;
		this.lenume = _lenume;
		this.leorda = _leorda;
		this.letipo = _letipo;
		this.leiden = _leiden;
		this.leacti = _leacti;
		this.miLocale = _miLocale;
	}
	
	/**
	 * Builds a keyset-paged query for this key, ordered by leorda when cOrden is "1" or by the NLS
	 * form of lenomb then leorda when it is "2", and lets BaseDatos.cargaPantallaDatos load page
	 * nPantalla using vPan. cPosic is the start position, cFiltro an optional name filter, and a
	 * non-empty cUltimo keeps only rows at the maximum of the sort column.
	 */
	public DatosPan leePantalla(Vector<String[]> vPan, int nRegsPan, int nPantalla, String cOrden, String cPosic, 
			String cFiltro, String cUltimo, Conexion oCnx) throws MensajeException{
		PreparedStatement oPstm=null;
		String cSql="";
		String cCondi="";
		String cSqlFiltro=Oracle.filtro("lenomb");
		String cSqlDesde="";
		String cDatoCod="";
		String cDatoDen="";
		int j=0;
		try{
			if (nPantalla < 1){
				nPantalla=1;
			}
			// Without a filter the filter clause is dropped, and no value is bound for it below.
			if ("".equals(cFiltro)){
				cSqlFiltro="";
			}
			cSql="SELECT leorda, lenomb, leacti, letipo, leiden "+
				 "FROM   redlidiw_v1 "+
				 "WHERE  1=1";
			if ("1".equals(cOrden)){
				if (nPantalla > 1){
					// For page n the entry at index n-2 of vPan supplies the leorda (column 0) to
					// continue after; for page 3 that is element 1.
					String[] aRegistro=vPan.elementAt(nPantalla-2);
					cDatoCod=aRegistro[0];
					cSqlDesde=" AND (lesora = ? and "+
							  "      legrus = ? AND "+
							  "      lenume = ? AND "+
							  "      leorda > nvl(?, 0) )";
				}
				// cCondi is kept separate because the cUltimo subquery repeats it verbatim; nvl
				// makes a null cPosic start at 0.
				cCondi = cSqlDesde+
						" AND (lesora = ? and "+
						"      legrus = ? and "+
						"      lenume = ? AND "+
						"      leorda >= nvl(?, 0)"+ cSqlFiltro+")";
				cSql += cCondi;
				// The subquery finds the highest leorda under the same conditions, so only the
				// last row matches.
				if (!"".equals(cUltimo)){
					cSql += " AND (leorda >= (select max(leorda) from redlidiw_v1 "+
								 			 "WHERE  1=1"+cCondi+"))";
				}
				cSql += " ORDER BY leorda";
			}
			if ("2".equals(cOrden)){
				if (nPantalla > 1){
					String[] aRegistro=vPan.elementAt(nPantalla-2);
					cDatoCod=aRegistro[0];
					cDatoDen=aRegistro[1];
					// A row continues the listing when its name sorts after the marker, or sorts
					// equal and has a larger leorda, matching the ORDER BY tie-break.
					cSqlDesde=" AND ( (lesora = ? and "+
							  "       legrus = ? AND "+
							  "       lenume = ? AND "+
							  "       "+UtilJava.paginarOracle("lenomb", " > ")+") OR "; 
					cSqlDesde+="       (lesora = ? and "+
							  "        legrus = ? AND "+
							  "        lenume = ? AND "+
							  "        "+UtilJava.paginarOracle("lenomb", " = ")+" AND "+
							  "        leorda > nvl(?, 0) ) )";
				}
				cCondi = cSqlDesde+
						" AND (lesora = ? and "+
						"      legrus = ? and "+
						"      lenume = ? AND "+
						"      "+UtilJava.situarOracle("lenomb", " >= ")+cSqlFiltro+")";
				cSql += cCondi;
				if (!"".equals(cUltimo)){
					cSql += " AND (" + Oracle.nls("lenomb") + " >= (select max(" + Oracle.nls("lenomb") + ") from redlidiw_v1 " +
							"WHERE  1=1" + cCondi + "))";
				}
				cSql += " ORDER BY " + Oracle.nls("lenomb") + ", leorda";
			}
			oPstm = oCnx.prepareStatement(cSql);
			int nPos=1;
			int nVeces=1;
			// With cUltimo the condition appears twice (main query and subquery), so parameters are bound twice
			if (!"".equals(cUltimo)){
				nVeces = 2;
			}
			// Values must be bound in placeholder order: continuation values, then the base
			// condition, then the filter. Example: cOrden "1", page 3, no filter, no cUltimo binds
			// 8 values (4+4); with cUltimo the same 8 repeat as positions 9 to 16.
			for (j=0; j<nVeces; j++) {
				if ("1".equals(cOrden)){
					if (nPantalla > 1){
						oPstm.setString(nPos++, this.lesora);
						oPstm.setString(nPos++, this.legrus);
						oPstm.setString(nPos++, this.lenume);
						oPstm.setString(nPos++, cDatoCod);
					}
				}
				if ("2".equals(cOrden)){
					if (nPantalla > 1){
						oPstm.setString(nPos++, this.lesora);
						oPstm.setString(nPos++, this.legrus);
						oPstm.setString(nPos++, this.lenume);
						// cDatoDen is bound once for the later-name branch and once for the
						// equal-name branch, before cDatoCod.
						oPstm.setString(nPos++, cDatoDen);
						oPstm.setString(nPos++, this.lesora);
						oPstm.setString(nPos++, this.legrus);
						oPstm.setString(nPos++, this.lenume);
						oPstm.setString(nPos++, cDatoDen);
						oPstm.setString(nPos++, cDatoCod);
					}
				}
				oPstm.setString(nPos++, this.lesora);
				oPstm.setString(nPos++, this.legrus);
				oPstm.setString(nPos++, this.lenume);
				oPstm.setString(nPos++, cPosic);
				if (!"".equals(cFiltro)){
					oPstm.setString(nPos++, "%"+cFiltro+"%");
				}
			}
			return BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);
		}catch (SQLException oSqlE){
			// The SQL text is appended to the driver message so the failing statement travels with
			// the exception.
			cSql=oSqlE.getMessage()+" - "+cSql;
			throw new MensajeException(cSql);
		}finally{
			try{
				if (oPstm != null){
					oPstm.close();
				}
			}catch (SQLException oSqlE){
			}
		}
	}
	
	/**
	 * Loads letipo, leiden and leacti of row _leorda into this object without setting leorda,
	 * returning true only if the row exists. On a miss leiden holds the localized text l900070, on
	 * an SQL error it holds the SQL text, and both return false.
	 */
	public boolean leeDatos(String _leorda, RedEntorno miEntorno, Conexion oCnx){
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		try {
			cSql = "SELECT letipo, leiden, leacti "+
				   "FROM   redlidiw "+
				   "WHERE  lesora = ? AND "+
				   "       legrus = ? AND "+
				   "       lenume = ? AND "+
				   "       leorda = ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, this.lesora);
			oPstm.setString(2, this.legrus);
			oPstm.setString(3, this.lenume);
			oPstm.setString(4, _leorda);
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
			if (lResul){
				this.letipo = oRset.getString(1);
				this.leiden = oRset.getString(2);
				this.leacti = oRset.getString(3);
			}else{
				ResourceBundle literales=ResourceBundle.getBundle("Literales", this.miLocale);
				this.leiden = literales.getString("l900070");
			}
		}catch (SQLException e){
			this.leiden = cSql;
			lResul = false;
		}finally {
			try {
				if (oRset != null){
					oRset.close();
				}
				if (oPstm != null){
					oPstm.close();
				}
			}catch( SQLException e ){
			}
		}
		return lResul;
	}	

	public String getLetipo(){
		return this.letipo;
	}

	public String getLeiden(){
		return this.leiden;
	}

	/**
	 * A null leacti is stored back as an empty string, so later reads and modificarClase see ""
	 * instead of null.
	 */
	public String getLeacti() {
		if (this.leacti == null){
			this.leacti = "";
		}
		return this.leacti;
	}

	/**
	 * Steps run in order: refuse if errors are already recorded, prepare the update, lock the row
	 * with bloqueo, then execute. A failed lock raises its own MensajeException and skips the
	 * update; an SQL error records m000040 with the l000130 text and leorda, then raises
	 * MensajeException("ER_AV").
	 */
	public void modificarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
		String cSql = "";
		PreparedStatement oPstm = null;
		try {
			this.validaModifica(oCnx, oEr_Av);
			cSql = "UPDATE redlidiw SET "+
				   "       leacti = ? "+
				   "WHERE  lesora = ? AND "+
				   "       legrus = ? AND "+
				   "       lenume = ? AND "+
				   "       leorda = ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, this.leacti);
			oPstm.setString(2, this.lesora);
			oPstm.setString(3, this.legrus);
			oPstm.setString(4, this.lenume);
			oPstm.setString(5, this.leorda);
			this.bloqueo(oCnx, oEr_Av);
			oPstm.executeUpdate();
		}catch (SQLException oEx) {
			ResourceBundle literales=ResourceBundle.getBundle("Literales", this.miLocale);
			String[] aTextos={literales.getString("l000130"), this.leorda};
			oEr_Av.setError("m000040", aTextos, this.miLocale);
			throw new MensajeException("ER_AV");
		}finally {
			try {
				if (oPstm != null){
					oPstm.close();
				}
			}catch( SQLException e ){
			}
		}		
	}
	
	private void validaModifica(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
		if (!oEr_Av.getError().isEmpty()){
			throw new MensajeException("ER_AV");
		}
	}

	// Locks the row; fails at once if it is missing or already locked
	public void bloqueo (Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		try {
			cSql = "SELECT '' FROM redlidiw WHERE     lesora = ? AND "+
					"                                 legrus = ? AND "+
					"                                 lenume = ? AND "+
					"                                 leorda = ? FOR UPDATE NOWAIT"; 
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, this.lesora);
			oPstm.setString(2, this.legrus);
			oPstm.setString(3, this.lenume);
			oPstm.setString(4, this.leorda);
			oRset = oPstm.executeQuery();
			// An empty result is thrown as SQLException so a missing row follows the same error
			// path as a lock that cannot be taken.
			if (!oRset.next()){
				throw new SQLException();
			}
		}catch( SQLException oExe ){
			ResourceBundle literales=ResourceBundle.getBundle("Literales", this.miLocale);
			String[] aTextos={literales.getString("e030401"), this.leorda};
			oEr_Av.setError("m000055", aTextos, this.miLocale);
			throw new MensajeException("ER_AV");
		}finally{
			try {
				if (oRset != null){
					oRset.close();
				}
				if (oPstm != null){
					oPstm.close();
				}
			}catch( SQLException e ){
			}
		}
	}
	
	/**
	 * Returns the active rows (leacti null) of _lesora as "letipo|leiden|lenomb" strings in the
	 * order the database returns them; no rows give an empty vector, and a null column appears as
	 * the text "null" through string concatenation.
	 */
	public static Vector<String> leeLista(String _lesora , Conexion oCnx) throws MensajeException{
		Vector<String> vDatos = new Vector<String>(); 
		PreparedStatement oPstm=null;
		ResultSet oRset=null;
		String cSql="";
		try{
			cSql="SELECT letipo, leiden, lenomb "+
				 "FROM   redlidiw_v1 "+
				 "WHERE  lesora = ?  AND "+
			     "       leacti is null";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _lesora);
			oRset = oPstm.executeQuery();
			while (oRset.next()) {
				vDatos.addElement(oRset.getString(1)+"|"+oRset.getString(2)+"|"+oRset.getString(3));
			}
			return vDatos;
		}catch (SQLException oSqlE){
			cSql=oSqlE.getMessage()+" - "+cSql;
			throw new MensajeException(cSql);
		}finally{
			try{
				if (oPstm != null){
					oPstm.close();
				}
				if (oRset != null){
					oRset.close();
				}
			}catch (SQLException oSqlE){
		   	}
		}
	}

	/**
	 * Replaces every redlidiw row of _lesora with the redlidie rows of _legrus and _lenume,
	 * writing _lesora into each copy; returns true only if both statements run without SQL error.
	 */
	public static boolean copiaLista(String _lesora, String _legrus , String _lenume, Conexion oCnx){
		String cSql = "";
		PreparedStatement oPstm = null;
		boolean lResul = false;
		try {
			cSql = "DELETE redlidiw  WHERE  lesora = ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _lesora);
			oPstm.executeUpdate();
			// The delete statement is closed before the variable is reused, since the finally
			// block closes only the last one assigned.
			oPstm.close();
			cSql = "INSERT INTO redlidiw "+
					"            (lesora, legrus, lenume, leorda, letipo, leiden, leacti) "+
					"       select ?    , legrus, lenume, leorda, letipo, leiden, leacti "+
					"       from   redlidie "+
					"       where  legrus = ? and "+
					"              lenume = ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _lesora);
			oPstm.setString(2, _legrus);
			oPstm.setString(3, _lenume);
			oPstm.executeUpdate();
			lResul = true;
		}catch (SQLException e){
			lResul = false;
		}finally {
			try {
				if (oPstm != null){
					oPstm.close();
				}
			}catch( SQLException e ){
			}
		}
		return lResul;
	}	

	/**
	 * Deletes all rows of _lesora, returning false on an SQL error.
	 */
	public static boolean clareaLista(String _lesora, Conexion oCnx){
		String cSql = "";
		PreparedStatement oPstm = null;
		boolean lResul = false;
		try {
			cSql = "DELETE redlidiw  WHERE  lesora = ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _lesora);
			oPstm.executeUpdate();
			lResul = true;
		}catch (SQLException e){
			lResul = false;
		}finally {
			try {
				if (oPstm != null){
					oPstm.close();
				}
			}catch( SQLException e ){
			}
		}
		return lResul;
	}	

	/**
	 * Returns the count of active rows (leacti null) of _lesora as a string, or "0" when the query
	 * fails.
	 */
	public static String cuentaLista(String _lesora, Conexion oCnx){
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		String cResul = "0";
		try {
			cSql = "SELECT count(*) "+
				   "FROM   redlidiw "+
				   "WHERE  lesora = ?  AND "+
				   "       leacti is null";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _lesora);
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
			if (lResul){
				cResul = oRset.getString(1);
			}
		}catch (SQLException e){
			lResul = false;
		}finally {
			try {
				if (oPstm != null){
					oPstm.close();
				}
			}catch( SQLException e ){
			}
		}
		return cResul;
	}	

}
