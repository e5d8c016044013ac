/*
 * Reads and maintains rows of the REDAUTMA table, each keyed by the pair amgrus/ammanu and
 * carrying an ordering value amorda. An instance holds one such key and value. Insert, update and
 * delete first run a check that throws when the ErrorAviso already holds errors; update and delete
 * then lock the row with bloqueo before writing. leePantalla builds a paged, optionally filtered
 * query over redautma_v1 in one of three sort orders and hands it to BaseDatos.cargaPantallaDatos.
 * SQL failures in the write methods become localized messages on the ErrorAviso, followed by
 * MensajeException("ER_AV").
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

public class AutoManual implements Serializable 
{
	private static final long serialVersionUID = -7331627632209193968L;
	/**
	 * amgrus and ammanu form the key bound into every WHERE clause of the update, delete and lock
	 * statements.
	 */
	private String		amgrus;
	private String		ammanu;
	/**
	 * Besides holding the value to write, amorda is overwritten by leeDatos and
	 * getAmorda(Conexion), including with a literal text or the SQL text when a lookup fails.
	 */
	private String 		amorda;
	
	/**
	 * Locale used to load the "Literales" bundle whose texts become error-message arguments.
	 */
	private Locale miLocale;

	// para el fichero de literales
	public static final String cEntidad = "e010305";
	public static final String cEntidadP = "f010305";
	
	/**
	 * Group-only constructor; ammanu and amorda stay null, which suits leePantalla and
	 * getAmorda(Conexion), since their SQL binds only amgrus.
	 */
	public AutoManual(String _amgrus, Locale _miLocale)
	{
	    this.amgrus = _amgrus;
	    miLocale = _miLocale;
	}
	
	public AutoManual(String _amgrus, String _ammanu, String _amorda, Locale _miLocale)
	{
		this.amgrus 	= _amgrus;
		this.ammanu 	= _ammanu;
		this.amorda 	= _amorda;

		miLocale = _miLocale;
	}
	
   	
	/**
	 * Keyset paging: for a page n above 1, vPan.elementAt(n-2) is taken as the last row of the
	 * previous page, with [0] code, [1] description and [2] order. For example, page 3 reads
	 * element 1. Only cOrden values "1", "2" and "3" add conditions and an ORDER BY.
	 */
	public DatosPan leePantalla(Vector<String[]> vPan, int nRegsPan, int nPantalla, String cOrden, String cSituar, String cFiltro, Conexion oCnx) throws MensajeException
	{
		PreparedStatement	oPstm 	= null;
		String[]			aRegistro;
		String				cSql = "", cSqlFiltro = Oracle.filtro("madeno"), cSqlDesde = "", cDatoCodP = "", cDatoNomP = "", cDatoOrdP = "";
		DatosPan 			oDatosPan;
		
		try
		{
			// Page numbers below 1 are clamped to 1, so no previous-page row is read from vPan.
			if (nPantalla < 1 ) nPantalla = 1;
			// An empty filter drops the Oracle.filtro clause; the matching % parameter is bound
			// only when cFiltro is not empty, keeping placeholders and bindings in step.
			if ("".equals(cFiltro)) cSqlFiltro = "";
			
			cSql = "SELECT ammanu, madeno, amorda, maarch"
				 + " FROM redautma_v1"
				 + " WHERE 1=1";
			
			// etiquetas situar e imprimir
			if ("1".equals(cOrden))
			{
				if (nPantalla > 1)
				{
					aRegistro = vPan.elementAt(nPantalla-2);
					cDatoCodP = aRegistro[0];
					
					// nvl(?, chr(0)) turns a null key into the lowest character, so the comparison
					// does not evaluate to null and drop every row.
					cSqlDesde = " and (   (amgrus = ? and ammanu > nvl(?, chr(0)) ) ) ";
				}
				
				// The rows must both follow the previous page and start at the requested cSituar
				// position.
				cSql += cSqlDesde
					 + " AND  (   (amgrus = ? and ammanu >= nvl(?, chr(0)) ) )"
					 + cSqlFiltro;

				cSql += " ORDER BY ammanu";
			}
			
			// descripcion situar e imprimir
			if ("2".equals(cOrden))
			{
				if (nPantalla > 1)
				{
					aRegistro = vPan.elementAt(nPantalla-2);
					cDatoNomP = aRegistro[1];
					cDatoCodP = aRegistro[0];
				
					// Rows whose description sorts after the previous page's, or share it and have
					// a greater ammanu, so ties on madeno page correctly with the ORDER BY madeno,
					// ammanu below.
					cSqlDesde = " and (   (amgrus = ? and " + UtilJava.paginarOracle("madeno", ">") + ") "
							  + " or (amgrus = ? and " + UtilJava.paginarOracle("madeno", "=") + " and ammanu > nvl(?, chr(0)) ) ) ";
				}
				cSql += cSqlDesde
					 + " AND  (amgrus = ? and " + UtilJava.situarOracle("madeno", ">=") + ") "
					 + cSqlFiltro;

				cSql += " ORDER BY " + Oracle.nls("madeno") + ", ammanu";
			}

			// ordenacion situar e imprimir
			if ("3".equals(cOrden))
			{
				if (nPantalla > 1)
				{
					aRegistro = vPan.elementAt(nPantalla-2);
					cDatoOrdP = aRegistro[2];
					
					// The ordering column is compared numerically, so a null key falls back to 0.
					cSqlDesde = " and (   (amgrus = ? and amorda > nvl(?, 0) ) ) ";
				}
				cSql += cSqlDesde
					 + " AND  (   (amgrus = ? and amorda >= nvl(?, 0) ) )"
					 + cSqlFiltro;

				cSql += " ORDER BY amorda";
			}
			
			oPstm = oCnx.prepareStatement(cSql);

			// Bindings must follow, case by case, the exact order of placeholders in the SQL text
			// built above; changing a condition there means changing the matching block here.
			int nPos = 1;
			// etiquetas situar e imprimir
			if ("1".equals(cOrden))
			{
				if (nPantalla > 1)
				{
					oPstm.setString(nPos++, amgrus);
					oPstm.setString(nPos++, cDatoCodP);
				}
				oPstm.setString(nPos++, amgrus);
				oPstm.setString(nPos++, cSituar);
			}
			// descripcion situar e imprimir
			if ("2".equals(cOrden))
			{
				if (nPantalla > 1)
				{
					oPstm.setString(nPos++, amgrus);
					oPstm.setString(nPos++, cDatoNomP);
					oPstm.setString(nPos++, amgrus);
					oPstm.setString(nPos++, cDatoNomP);
					oPstm.setString(nPos++, cDatoCodP);
				}
				oPstm.setString(nPos++, amgrus);
				oPstm.setString(nPos++, cSituar);
			}
			
			// ordenacion situar e imprimir
			if ("3".equals(cOrden))
			{
				if (nPantalla > 1)
				{
					oPstm.setString(nPos++, amgrus);
					oPstm.setString(nPos++, cDatoOrdP);
				}
				oPstm.setString(nPos++, amgrus);
				oPstm.setString(nPos++, cSituar);
			}
			// The filter value is wrapped in % wildcards.
			if (!"".equals(cFiltro)) oPstm.setString(nPos++, "%" + cFiltro + "%");
		
			oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);
			
		}
		catch(SQLException oSqlE)
		{
			// The SQL text is appended to the database message so the failing statement can be
			// seen.
			cSql = oSqlE.getMessage() +  " - " + cSql;
			throw new MensajeException(cSql);
		}
		finally
		{
			// Errors on close are ignored so they do not hide the result or the original
			// exception.
			try{ if (oPstm != null) oPstm.close();} catch(SQLException oEx) {};
		}
		
		return oDatosPan;
	}
	
	/**
	 * Order matters: pending errors abort first, then the row is locked with NOWAIT, then deleted.
	 * A MensajeException from bloqueo passes through untouched, because the catch below handles
	 * only SQLException.
	 */
	public void borrarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		 PreparedStatement oPstm = null;
		 String cSql = "";
		 
		 try
		 {
			 // CONFIRMACION
		     validaDependencias(oCnx, oEr_Av);
		     
		     cSql = "DELETE REDAUTMA"
		     	 + " WHERE " + "amgrus = ?"
		     	 + " AND   " + "ammanu = ?";
		     
		     oPstm = oCnx.prepareStatement(cSql);
		     
		     oPstm.setString(1, amgrus);
		     oPstm.setString(2, ammanu);
		     
		     bloqueo(oCnx, oEr_Av);
		     
		     oPstm.executeUpdate();
		 }
		 catch(SQLException oEx) 
		 {
			 // SQL failures during prepare or delete are reported as m000050 with the entity
			 // literal and ammanu.
			 ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
     		 String[] args = {literales.getString(cEntidad), ammanu};
		     oEr_Av.setError("m000050", args, miLocale);

		     throw new MensajeException("ER_AV");
		 }
		 finally
		 {
				try{ if (oPstm != null) oPstm.close();} catch(SQLException oEx) {};
		 }
	}
		
	/**
	 * True when at least one row exists for the group; ROWNUM = 1 stops the scan at the first
	 * match. A SQL error also yields false, so callers cannot tell failure from absence.
	 */
	public static boolean validaExistenciaAmgrus(String _amgrus, Conexion oCnx)
	{
	    String cSql = "";
		PreparedStatement  oPstm = null;
		ResultSet          oRset = null;
		boolean lResul = false;
		
	    try
	    {
		  cSql = "SELECT '' " 
			   + " FROM REDAUTMA WHERE amgrus = ? AND" 
		       + " ROWNUM = 1";
		  
		  oPstm = oCnx.prepareStatement(cSql);
		  oPstm.setString(1, _amgrus);
		  oRset = oPstm.executeQuery();
		  lResul = oRset.next();
		}
		catch(SQLException oEx) 
		{
			lResul = false;
		}
		finally
		{
		    	try
		    	{
		    		if (oRset != null) oRset.close();
		    		if (oPstm != null) oPstm.close();
		    	} catch(SQLException oEx) {};
		}
		
		return lResul;
	}

	/**
	 * Same test on ammanu alone, across every group.
	 */
	public static boolean validaExistenciaAmmanu(String _ammanu, Conexion oCnx)
	{
	    String cSql = "";
		PreparedStatement  oPstm = null;
		ResultSet          oRset = null;
		boolean lResul = false;
		
	    try
	    {
		  cSql = "SELECT '' " 
			   + " FROM REDAUTMA WHERE ammanu = ? AND" 
			   + "   ROWNUM = 1";
		  
		  oPstm = oCnx.prepareStatement(cSql);
		  oPstm.setString(1, _ammanu);
		  oRset = oPstm.executeQuery();
		  lResul = oRset.next();
		}
		catch(SQLException oEx) 
		{
			lResul = false;
		}
		finally
		{
		    	try
		    	{
		    		if (oRset != null) oRset.close();
		    		if (oPstm != null) oPstm.close();
		    	} catch(SQLException oEx) {};
		}
		
		return lResul;
	}
	
	/**
	 * Adds one error for each missing parent, group or manual, then validaModifica throws if any
	 * error is now recorded, including errors the caller set earlier.
	 */
	private void validaAlta(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
	    ResourceBundle  literales = ResourceBundle.getBundle("Literales", miLocale);

		if (!Grupo.validaExistencia(amgrus, oCnx))
		{
     		String[] args = {literales.getString("e0103"), amgrus};
		    oEr_Av.setError("m000056", args, miLocale);
		}
		if (!Manual.validaExistencia(ammanu, oCnx))
		{
     		String[] args = {literales.getString("e0110"), ammanu};
		    oEr_Av.setError("m000065", args, miLocale);
		}
	 	validaModifica(oCnx, oEr_Av);
	}
	
	/**
	 * Decides only from the errors already on the ErrorAviso; it runs no SQL.
	 */
	private void validaModifica(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		 if (!oEr_Av.getError().isEmpty()) throw new MensajeException("ER_AV");
	}
	
	private void validaDependencias(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		if (!oEr_Av.getError().isEmpty()) throw new MensajeException("ER_AV");
	}
	
	/**
	 * FOR UPDATE NOWAIT locks the key's row for the rest of the transaction and fails at once if
	 * another session holds it. A missing row is raised as an SQLException too, so both cases
	 * report m000055.
	 */
	private void bloqueo(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		 String cSql = "";
		 PreparedStatement oPstm = null;
		 ResultSet oRset = null;
		 
		 try
		 {
			 cSql = "SELECT '' FROM REDAUTMA WHERE"
			 	  + " amgrus = ? "
			 	  + " AND   ammanu = ?"
			 	  + " FOR UPDATE NOWAIT";
			 
			 oPstm = oCnx.prepareStatement(cSql);
			 
			 oPstm.setString(1, amgrus);
			 oPstm.setString(2, ammanu);
			 
			 oRset = oPstm.executeQuery();
			        
		     if (!oRset.next()) throw new SQLException();
		 }
		 catch(SQLException oExe) 
		 {
			 ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
     		 String[] args = {literales.getString(cEntidad), ammanu};
			 oEr_Av.setError("m000055", args, miLocale);
			 
			 throw new MensajeException("ER_AV");
		 }
		 finally
		 {
		  	try
		  	{
		  		if(oRset != null) oRset.close();
		  		if(oPstm != null) oPstm.close();
		  	} catch(SQLException oEx) {};
		 }
	}
	
	/**
	 * Any SQL failure of the insert is reported as m000041 with the key and the order value.
	 */
	public void insertarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		PreparedStatement oPstm = null;
		String cSql = "";
		 
		try
		{
			validaAlta(oCnx, oEr_Av);
			
	    	cSql = "INSERT INTO REDAUTMA"
          		+ " (amgrus, ammanu, amorda)"
          		+ "  VALUES (?, ?, ?)";
	    	oPstm = oCnx.prepareStatement(cSql);

	    	oPstm.setString(1, amgrus);
	    	oPstm.setString(2, ammanu);
	    	oPstm.setString(3, amorda);

	    	oPstm.executeUpdate();
		}
		catch(SQLException oEx) 
		{
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			 String[] args = { literales.getString(cEntidad) , ammanu,  literales.getString("l000130"), amorda };
		     oEr_Av.setError("m000041", args, miLocale);
		     		     
		     throw new MensajeException("ER_AV");
		}
		finally
		{
				try{ if (oPstm != null) oPstm.close();} catch(SQLException oEx) {};
		}
	}
	    
	public void modificarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
	    PreparedStatement oPstm = null;
	    String cSql = "";
	    
	    try
	    {
	    	validaModifica(oCnx, oEr_Av); 
	    	
	    	// Only amorda changes; the key columns stay as they are.
	    	cSql = "UPDATE REDAUTMA SET amorda = ? " + " WHERE amgrus = ? AND   ammanu = ?";

	    	oPstm = oCnx.prepareStatement(cSql);

	    	oPstm.setString(1, amorda);
	    	
	    	oPstm.setString(2, amgrus);
	    	oPstm.setString(3, ammanu);
	    	
	    	// The lock is taken after preparing and before executing, so a row held elsewhere
	    	// fails fast instead of waiting.
	    	bloqueo(oCnx, oEr_Av); 
	    	
	    	oPstm.executeUpdate();
	    }
	    catch(SQLException oEx) 
	    {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = { literales.getString("l000130"), amorda};
			oEr_Av.setError("m000040", args, miLocale);
	       
	       throw new MensajeException("ER_AV");
	    }
	    finally
	    {
			try{ if (oPstm != null) oPstm.close();} catch(SQLException oEx) {};
	    }
	}
	    
    /**
     * Copies every row of group cAmgrusV into group cAmgrusN, keeping ammanu and amorda, in one
     * INSERT ... SELECT. An empty source group inserts nothing and raises no error. Being static,
     * it takes its own locale.
     */
    public static void duplicarGrupo(String cAmgrusV, String cAmgrusN, Locale miLocale, 
    							    Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		PreparedStatement oPstm = null;
		String cSql = "";
		 
		try
		{
			validaDupliGrupo(oCnx, oEr_Av);
			
	    	cSql = "INSERT INTO REDAUTMA (amgrus, ammanu, amorda) " 
	    		+ "SELECT ?, ammanu, amorda"
	    		+ "   FROM REDAUTMA"
	    		+ "  WHERE AMGRUS = ?";
	    	oPstm = oCnx.prepareStatement(cSql);

	    	oPstm.setString(1, cAmgrusN);
	    	oPstm.setString(2, cAmgrusV);

	    	oPstm.executeUpdate();
		}
		catch(SQLException oEx) 
		{
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			 String[] args = { literales.getString(cEntidad), cAmgrusN};
		     oEr_Av.setError("m000040", args, miLocale);
		     		     
		     throw new MensajeException("ER_AV");
		}
		finally
		{
				try{ if (oPstm != null) oPstm.close();} catch(SQLException oEx) {};
		}
    }
    
	private static void validaDupliGrupo(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		if (!oEr_Av.getError().isEmpty()) throw new MensajeException("ER_AV");
	}
	
    /**
     * Exact-key existence check; SQL errors give false.
     */
    public static boolean validaExistencia(String _amgrus,  String _ammanu, Conexion oCnx)
	{
		PreparedStatement  	oPstm = null;
		ResultSet			oRset = null;
		String 				cSql = "";
		boolean lResul;
	
		try
		{
			cSql = "SELECT '' " 
			 	 + " FROM REDAUTMA WHERE amgrus = ? AND" 
			 	 + "   ammanu = ?";
			
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _amgrus);
			oPstm.setString(2, _ammanu);
			
			oRset = oPstm.executeQuery();
			
			lResul = oRset.next();
		}
		catch(SQLException oEx) 
		{
		    lResul = false;
		}
		finally
		{
		    try
		    {
		    	if(oRset != null) oRset.close();
		    	if(oPstm != null) oPstm.close();
		    } catch(SQLException oSqlE) {};
		}
		
		return lResul;
	}
	
    /**
     * Looks up amorda for this instance's amgrus and the given _ammanu; the field ammanu is not
     * updated.
     */
    public boolean leeDatos(String _ammanu, Conexion oCnx)
	{
	    String cSql = "";
		PreparedStatement  	oPstm = null;
		ResultSet			oRset = null;
		boolean lResul = false;
		
		try
		{
		    cSql = "SELECT amorda" 
				 + " FROM REDAUTMA" 
				 + " WHERE " + "amgrus = ? AND"
				 + "   ammanu = ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, amgrus);
			oPstm.setString(2, _ammanu);

			oRset = oPstm.executeQuery();
			
			lResul = oRset.next();
			if (lResul)
			{
				amorda = oRset.getString(1);
			}
			else
			{
			    ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			    // When no row matches, amorda holds a display literal and false is returned.
			    amorda = literales.getString("l900070");
			}
		}
		catch(SQLException ex) 
		{
		    // On a SQL error, amorda holds the SQL text.
		    amorda = cSql;
		    lResul = false;
		}
		finally
		{
		    try
		    {
		    	if (oRset != null) oRset.close();
		    	if (oPstm != null) oPstm.close();
		    } catch(SQLException oEx) {};
		}
		
		return lResul;
	}

    public String getAmorda()
	{
	    return amorda;
	}

    /**
     * Computes the next free ten in the group: round(max, -1) + 10. A max of 37 rounds to 40 and
     * gives 50, 34 gives 40, and no rows give nvl 0, so 10.
     */
    public String getAmorda(Conexion oCnx)
	{
	    String cSql = "";
		PreparedStatement  	oPstm = null;
		ResultSet			oRset = null;
		boolean lResul = false;
		
		try
		{
		    // siguiente decena libre del grupo
		    cSql = "SELECT round(nvl(max(amorda), 0), -1) +10" 
				 + " FROM REDAUTMA" 
				 + " WHERE amgrus = ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, amgrus);
			
			oRset = oPstm.executeQuery();
			
			// An aggregate query without GROUP BY returns one row, so the "10" fallback serves
			// only if no row comes back.
			lResul = oRset.next();
			
			if (lResul)
			{
			    amorda = oRset.getString(1);
			}
			else
			{
				amorda = "10";
			}
			
		}
		catch(SQLException ex) 
		{
		    // On failure the SQL text is stored and returned in place of a number.
		    amorda = cSql;
		}
		finally
		{
		    try
		    {
		    	if (oRset != null) oRset.close();
		    	if (oPstm != null) oPstm.close();
		    } catch(SQLException oEx) {};
		}
		
		return amorda;
	}
}
