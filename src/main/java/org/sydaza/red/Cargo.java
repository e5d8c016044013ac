/*
 * Reads and writes rows of the REDCARGO table, where each row has a code (cacarg), a name (canoca)
 * and an order value (caorda). leePantalla builds a paged query in one of three sort orders and
 * hands the statement to BaseDatos to fill one screen. Insert, update and delete first run a
 * validation step, and update and delete then lock the row through bloqueo before writing. Any
 * failure is recorded in the ErrorAviso and raised as MensajeException("ER_AV"). The instance
 * Locale picks the Literales bundle used for messages.
 */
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

public class Cargo implements Serializable {
	private static final long serialVersionUID = -5003480180716912045L;
					
	private String			cacarg;
	private String			canoca;
	private String			caorda;
	
	/**
	 * Locale for every Literales bundle lookup; both constructors set it, so later error paths can
	 * build messages.
	 */
	private Locale				miLocale;

	public static final String	cCampoCod		= "cacarg";
	public static final String 	cCampoDen 		= "canoca";
	public static final String 	cCampoOrd 		= "caorda";
	/**
	 * Also used as a Literales key that gives the entity's display name in error arguments.
	 */
	public static final String 	cEntidad 		= "e010105";
	public static final String 	cEntidadP 		= "f010105";
	
	/*------------------------------------------------------- CONSTRUCTOR */
	public Cargo(Locale _miLocale) {
		this.miLocale = _miLocale;
	}
			
	public Cargo(String _cacarg, String _canoca, String _caorda, Locale _miLocale) {
		this.cacarg = _cacarg;
		this.canoca = _canoca;
		this.caorda = _caorda;
		this.miLocale = _miLocale;
	}

	/**
	 * Builds the query for screen nPantalla and returns the rows loaded by BaseDatos. cOrden "1",
	 * "2" or "3" sorts by code, by name (ties broken by code) or by order value. vPan holds one
	 * stored record per earlier screen, and its element nPantalla-2 gives the key to resume after.
	 */
	public DatosPan leePantalla(Vector<String[]> vPan, int nRegsPan, int nPantalla, String cOrden, String cPosic,
								String cFiltro, String cUltimo, Conexion oCnx) throws MensajeException {
		PreparedStatement	oPstm		= null;
		String				cSql		= "";
		String				cCondi		= "";
		String				cSqlFiltro	= Oracle.filtro(cCampoDen);
		String				cSqlDesde	= "";
		String				cDatoCod	= "";
		String				cDatoDen	= "";
		String				cDatoOrd	= "";

		try {
			// A screen number below 1 is clamped to 1, so the start keys stay empty and paging
			// begins at the start.
			if (nPantalla < 1)
				nPantalla = 1;
			// With no filter text the filter fragment is dropped, and the bind loop below also
			// skips the filter parameter, so placeholders and binds stay matched.
			if ("".equals(cFiltro))
				cSqlFiltro = "";
			cSql = "SELECT cacarg, canoca, caorda FROM REDCARGO";
			//Orden por cod
			if ("1".equals(cOrden)) {
				if (nPantalla > 1) {
					// Example: for nPantalla 3 the start key is read from vPan element 1, the
					// record kept for screen 2.
					String[] aRegistro = vPan.elementAt(nPantalla - 2);
					cDatoCod = aRegistro[0];
				}
				
				cSqlDesde   = cCampoCod + " > nvl(?, 0)";
				cCondi = ("" + " WHERE " + cSqlDesde + " AND (" + 
							cCampoCod + " >= nvl(?, 0)" + cSqlFiltro + ")");
				cSql += cCondi;
				// A non-empty cUltimo keeps only rows at or above the largest key that matches
				// cCondi, which shows the final screen; cCondi is repeated inside the subquery, so
				// its parameters appear twice.
				if (!cUltimo.equals(""))
					cSql += " AND (" +
							    cCampoCod + " >= (select max(" + cCampoCod + ") from REDCARGO" + cCondi + "))";
				cSql   += " ORDER BY " + cCampoCod;
			}
			//Orden por den
			if ("2".equals(cOrden)){
				if (nPantalla > 1) {
					String[] aRegistro = vPan.elementAt(nPantalla - 2);
					cDatoCod = aRegistro[0];
					cDatoDen = aRegistro[1];
				}			
				
				// The name order compares the name first and falls back to the code when names are
				// equal, so rows with duplicate names are neither skipped nor repeated across
				// screens.
				cSqlDesde = ("" + "(" + UtilJava.paginarOracle(cCampoDen, " > ") + " OR ");
				cSqlDesde += ("" + "(" + UtilJava.paginarOracle(cCampoDen, " = ") + " AND " + 
											cCampoCod + " > nvl(?, chr(0)) ))");
				cCondi     = ("" + " WHERE " + cSqlDesde + " AND (" + 
								   UtilJava.situarOracle(cCampoDen, " >= ") + cSqlFiltro + ")");
				cSql      += cCondi;
				if (!cUltimo.equals(""))
					cSql += " AND (" + Oracle.nls(cCampoDen) + " >= " + 
								"(select max(" + Oracle.nls(cCampoDen) + ") from REDCARGO" + cCondi + "))";
				cSql   += " ORDER BY " + Oracle.nls(cCampoDen) + ", " + cCampoCod;
			}
			//Orden por ord
			if ("3".equals(cOrden)){
				if (nPantalla > 1) {
					String[] aRegistro = vPan.elementAt(nPantalla - 2);
					cDatoOrd = aRegistro[2];
				}

				cSqlDesde   = cCampoOrd + " > nvl(?, 0)";
				cCondi = ("" + " WHERE " + cSqlDesde + " AND (" + 
							cCampoOrd + " >= nvl(?, 0)" + cSqlFiltro + ")");
				cSql += cCondi;
				if (!cUltimo.equals(""))
					cSql += " AND (" +
							    cCampoOrd + " >= (select max(" + cCampoOrd + ") from REDCARGO" + cCondi + "))";
				cSql   += " ORDER BY " + cCampoOrd;
			}
			oPstm = oCnx.prepareStatement(cSql);
			int nPos   = 1;
			int nVeces = 1;
			// The loop binds the full parameter set once per copy of cCondi. Example: code order
			// with a filter and cUltimo binds code, cPosic and filter twice, 6 parameters in all.
			if (!cUltimo.equals(""))
				nVeces = 2;
			for (int j = 0; j < nVeces; j++) {
				if ("1".equals(cOrden))oPstm.setString(nPos++, cDatoCod);
				// Bind order for name order: the name for the greater-than fragment, the name for
				// the equality fragment, then the code tie-breaker.
				if ("2".equals(cOrden)){
					oPstm.setString(nPos++, cDatoDen);
					oPstm.setString(nPos++, cDatoDen);
					oPstm.setString(nPos++, cDatoCod);
				}
				if ("3".equals(cOrden))oPstm.setString(nPos++, cDatoOrd);
				oPstm.setString(nPos++, cPosic);
				if (!"".equals(cFiltro))
					oPstm.setString(nPos++, "%" + cFiltro + "%");
			}

			// Cargamos los datos en el cursor
			DatosPan oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);
			return (oDatosPan);
		}
		catch (SQLException oSqlE) {
			// The failing SQL text is appended to the driver message so the caller sees which
			// query failed.
			cSql = oSqlE.getMessage() + " - " + cSql;
			throw new MensajeException(cSql);
		}
		finally {
			try {
				if (oPstm != null)
					oPstm.close();
			}
			catch (SQLException oSqlE) {}
		}
	} 

	/**
	 * Loads the name and order value for cCodigo into this object and returns true when the row
	 * exists. A missing row puts the l900070 literal into canoca. An SQL error puts the SQL text
	 * into canoca and returns false.
	 */
	public boolean leeDatos(String cCodigo, Conexion oCnx) {
		String				cSql	= "";
		PreparedStatement	oPstm	= null;
		ResultSet			oRset	= null;
		boolean 			lResul	= false;
		try {
			cSql  = "SELECT canoca, caorda FROM REDCARGO WHERE cacarg = ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, cCodigo);
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
			if (lResul) {
				canoca = oRset.getString(1);
				caorda = oRset.getString(2);
			}
			else {
				ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);		
				canoca = literales.getString("l900070");
			}
		}
		catch (SQLException oSqlE) {
			canoca = cSql;
			lResul = false;
		}
		finally {
			try {
				if (oRset != null)	oRset.close();
				if (oPstm != null)	oPstm.close();
			}
			catch (SQLException oSqlE) {}
		}
		return(lResul);
	}

	public String getCanoca() {
		return(this.canoca);
	}

	/**
	 * Replaces a null order value with "" and stores it, so later calls and callers never get
	 * null.
	 */
	public String getCaorda() {
		if (this.caorda == null)
			this.caorda = "";
		return(this.caorda);
	}

	/**
	 * Updates the name and order value of the row with this code. validaModifica stops the update
	 * if errors are already pending. bloqueo must succeed before executeUpdate runs, so a locked
	 * or missing row never gets written.
	 */
	public void modificarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		PreparedStatement	oPstm	= null;
		String				cSql	= "";
		try {
			validaModifica(oCnx, oEr_Av);

			cSql  = ("" + "UPDATE REDCARGO SET " + cCampoDen + " = ?, " + cCampoOrd + " = ? WHERE " +
						  cCampoCod + " = ?");
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, this.canoca);
			oPstm.setString(2, this.caorda);
			oPstm.setString(3, this.cacarg);

			bloqueo(oCnx, oEr_Av);

			// Grabamos a la base de datos.
			oPstm.executeUpdate();

		}
		catch (SQLException oEx) {
			// The SQL error argument here is the order value, not the code.
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);		
			String[] args = {literales.getString("l000130"),
							 this.caorda};
			oEr_Av.setError("m000040", args, miLocale);
			throw new MensajeException("ER_AV");
		}
		finally {
			try {
				if (oPstm != null)
					oPstm.close();
			}
			catch (SQLException e) {}
		}
	}

	/**
	 * Deletes this code's row only after validaDependencias finds no contact that still uses it
	 * and bloqueo has locked the row.
	 */
	public void borrarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		PreparedStatement	oPstm = null;
		String				cSql  = "";
		try {
			validaDependencias(oCnx, oEr_Av);
			cSql = "DELETE REDCARGO WHERE " + cCampoCod + " = ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, this.cacarg);
			bloqueo(oCnx, oEr_Av);

			// Borramos los datos.
			oPstm.executeUpdate();
		} 
		catch ( SQLException oEx ) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);		
			String[] args = {literales.getString(cEntidad),
							 this.cacarg};
			oEr_Av.setError("m000050", args, miLocale);
			throw new MensajeException("ER_AV");
		}
		finally {
			try {
				if (oPstm != null)
					oPstm.close();
			}
			catch (SQLException e) {}
		}
	}

	/**
	 * Insert uses the same rule as update: it fails only when errors are already pending.
	 */
	private void validaAlta(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		this.validaModifica(oCnx, oEr_Av);
	}

	private void validaModifica(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		if (!oEr_Av.getError().isEmpty())
			throw new MensajeException("ER_AV");
	}

	/**
	 * Adds an m000080 error when Contacto reports the code in use, then throws if any error is
	 * pending, including errors added before this call.
	 */
	private void validaDependencias(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);		
		
		if (Contacto.validaExistenciaCecarg(this.cacarg, oCnx)){
			String [] args = {literales.getString(cEntidad),
							  this.cacarg,
					  		  literales.getString("f060101")};
			oEr_Av.setError("m000080", args, miLocale);
		}
		 
		if (!oEr_Av.getError().isEmpty())
			throw new MensajeException("ER_AV");
	}

	/**
	 * Locks this code's row with FOR UPDATE NOWAIT, so a row held by another session fails at once
	 * instead of waiting. A missing row raises a synthetic SQLException, so both cases end in the
	 * same m000055 error.
	 */
	public void bloqueo(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		String				cSql	= "";
		PreparedStatement	oPstm	= null;
		ResultSet			oRset	= null;
		
		try {
			cSql  = Cadenas.concatenar(new String[] {"SELECT '' FROM redcargo",
													 " WHERE " + cCampoCod + " = ?",
													 " FOR UPDATE NOWAIT"});
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, this.cacarg);
			oRset = oPstm.executeQuery();

			if (oRset.next()) {} 
			else
				throw new SQLException();
		} 
		catch (SQLException oExe) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = {literales.getString(cEntidad),
							 this.cacarg};
			oEr_Av.setError("m000055", args, miLocale);
			throw new MensajeException("ER_AV");
		}
		finally {
			try {
				if (oRset != null) 	oRset.close();
				if (oPstm != null)  oPstm.close();
			}
			catch (SQLException e) {}
		}
	}

	//METODOS ESTATICOS
	public static boolean validaExistencia(String _cacarg, Conexion oCnx) {
		PreparedStatement 	oPstm = null;
		ResultSet 			oRset = null;
		String 				cSql  = "";
		boolean 			lResul;
			
		try {
			cSql  = "SELECT ''  FROM REDCARGO WHERE " + cCampoCod + "=  ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _cacarg);
			
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		} 
		catch (SQLException oEx) {
			lResul = false;
		}
		finally {
			try {
				if (oRset != null)	oRset.close();
				if (oPstm != null) 	oPstm.close();
			}
			catch (SQLException e) {}
		}
		return (lResul);
	}	

	/**
	 * Inserts a new row with the three fields. There is no lock step because the row does not
	 * exist yet, and a duplicate key or other SQL error becomes an m000041 error.
	 */
	public void insertarClase (Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		PreparedStatement oPstm = null;
		String cSql = "";
		try {
			validaAlta(oCnx, oEr_Av);
			cSql = ("" + "INSERT INTO REDCARGO ( " + cCampoCod + ", " + cCampoDen + ", " + cCampoOrd + " ) " +
						 " VALUES ( ?, ?, ?)");
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, this.cacarg);
			oPstm.setString(2, this.canoca);
			oPstm.setString(3, this.caorda);
			oPstm.executeUpdate();
		}
		catch (SQLException oEx) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);		
 			String[] args = {literales.getString(cEntidad),
							 this.cacarg, 
							 literales.getString("l000130"),
							 this.caorda};
			oEr_Av.setError("m000041", args, miLocale);
			throw new MensajeException("ER_AV");
		}
		finally {
			try {
				if (oPstm != null)
					oPstm.close();
			}
			catch (SQLException e) {}
		}
	}

	/**
	 * Suggests the next order value without changing the field: the largest order rounded to tens,
	 * plus 10. Example: max 47 rounds to 50 and gives 60, max 43 gives 50, and an empty table
	 * gives 0+10 = 10. On an SQL error it returns the SQL text.
	 */
	public String getCaorda(Conexion oCnx) {
		String				cSql	= "";
		PreparedStatement	oPstm	= null;
		ResultSet			oRset	= null;
		boolean 			lResul	= false;
		String				caorda	= "";
		try {
			cSql  = ("" + "SELECT round(nvl(max(" + cCampoOrd + "), 0), -1) +10 FROM REDCARGO");
			oPstm = oCnx.prepareStatement(cSql);
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
			if (lResul) {
				caorda = oRset.getString(1);
			}
			else {
				caorda = "10";
			}
		}
		catch (SQLException oSqlE) {
			caorda = cSql;		
		}
		finally {
			try {
				if (oRset != null)	oRset.close();
				if (oPstm != null)	oPstm.close();
			}
			catch (SQLException oSqlE) {}
		}
		return(caorda);
	}

	/**
	 * Static name lookup that works like leeDatos but uses the caller's bundle: it returns the
	 * name, l900070 when the row is missing, or the SQL text when an SQL error occurs.
	 */
	public static String getCanoca(String _cacarg, ResourceBundle literales, Conexion oCnx) {
		String				cSql	= "";
		PreparedStatement	oPstm	= null;
		ResultSet			oRset	= null;
		boolean 			lResul	= false;
		String				canoca	= "";
		try {
			cSql  = ("" + "SELECT " + cCampoDen + " FROM REDCARGO WHERE " + cCampoCod + " = ?");
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _cacarg);
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
			if (lResul) {
				canoca = oRset.getString(1);
			}
			else {
				canoca = literales.getString("l900070");
			}
		}
		catch (SQLException oSqlE) {
			canoca = cSql;		
		}
		finally {
			try {
				if (oRset != null)	oRset.close();
				if (oPstm != null)	oPstm.close();
			}
			catch (SQLException oSqlE) {}
		}
		return(canoca);
	}
}
