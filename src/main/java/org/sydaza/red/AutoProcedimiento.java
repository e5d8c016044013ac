/*
 * Reads and changes the rows of REDAUTPR that link a user group (apgrus) to a procedure (approc).
 * It pages through the REDAUTPR_V1 view with keyset paging: the row that ended the previous page,
 * held in vPan, sets where the next page starts. Instance methods work on the key pair given to
 * the constructor, while static methods take their keys as arguments. Errors are reported by
 * storing a localized message in ErrorAviso and throwing MensajeException("ER_AV"). Insert, delete
 * and group copy run only if ErrorAviso holds no earlier error.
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

public class AutoProcedimiento implements Serializable
{
	/**
	 * n-n grupos y procedimientos
	 */
	private static final long serialVersionUID = -3352547696755206365L;
	private String				apgrus;									// ID grupo de usuarios
	private String				approc;									// ID Procedimiento
	/**
	 * Locale used to load the "Literales" bundle when error arguments are built.
	 */
	private Locale          	miLocale;

	public static final String	cCampoGru	= "apgrus";						// Nombre campo Pantalla HTML2
	public static final String	cCampoPro	= "approc";					// Nombre campo Pantalla HTML2
	/**
	 * Key looked up in the Literales bundle to name the entity in the error arguments of
	 * borrarClase, bloqueo, insertarClase and duplicarGrupo.
	 */
	public static final String	cEntidad	= "e010302";					// Nombre entidad
	public static final String	cEntidadP	= "f010302";					// Nombre entidad Procedimiento

	/** constructor **/
	public AutoProcedimiento( String _apgrus, Locale _miLocale )
	{
		// approc stays null here, which suits leePantalla because it binds only apgrus from this
		// object's state.
		apgrus = _apgrus;
		miLocale = _miLocale;
	}

/** constructor **/
	public AutoProcedimiento( String _apgrus, String _approc, Locale _miLocale )
	{
		apgrus = _apgrus;
		approc = _approc;
		miLocale = _miLocale;
	}
	
	/** Lee datos de bd */
	public DatosPan leePantalla(Vector<String[]> vPan, int nRegsPan, int nPantalla, String cOrden, String cSituar, String cFiltro, Conexion oCnx ) throws MensajeException
	{
		PreparedStatement oPstm = null;
		String cSql = "";
		// The filter fragment is appended after the ordering conditions and takes one parameter,
		// bound last as "%" + cFiltro + "%"; an empty cFiltro drops both the fragment and the
		// binding.
		String cSqlFiltro = Oracle.filtro("psnops");
		String cSqlDesde = "";
		String cDatoCodP = "";
		String cDatoNomP = "";
		String cDatoOrdP = "";
		DatosPan oDatosPan;
		try
		{
			// Page numbers below 1 are treated as page 1, so elementAt(nPantalla-2) is only
			// reached with an index of 0 or more.
			if ( nPantalla < 1 ) nPantalla = 1;
			if( "".equals(cFiltro) ) cSqlFiltro = "";
			cSql = "SELECT approc, psnops, psorda"
					+ " FROM REDAUTPR_V1"
					+ " WHERE 1=1";

			// Page 1 starts at approc >= cSituar; nvl(?, chr(0)) makes a null start value match
			// every code. Later pages also require approc to be greater than the last code of the
			// previous page.
			if( "1".equals(cOrden) ) 	// Ordenada por Código Procedimiento
			{
				// si nPantalla > 1 recoger datos 
				if (nPantalla > 1)
				{
					// The entry at nPantalla-2 is taken as the row that ended the previous page;
					// for example, page 3 reads entry 1. Its columns follow the SELECT list: [0]
					// approc, [1] psnops, [2] psorda.
					String[] aRegistro = vPan.elementAt(nPantalla-2);
					cDatoCodP = aRegistro[0];
					cSqlDesde = " and (   (apgrus = ? and approc > nvl(?, chr(0)) ) ) ";
				}
				
				cSql = cSql + cSqlDesde 
					+ " AND  (   (apgrus = ? and approc >= nvl(?, chr(0)) ) )" + cSqlFiltro;

				cSql = cSql + " ORDER BY approc";
			}
			
			if( "2".equals(cOrden) ) 	// Ordenada por Nombre Procedimiento
			{
				// si nPantalla > 1 recoger datos 
				if (nPantalla > 1)
				{
				   String[] aRegistro = vPan.elementAt(nPantalla-2);
					cDatoNomP = aRegistro[1];
					cDatoCodP = aRegistro[0];

					// The page resumes after the last name, or at that same name with a larger
					// approc. Without this tie-break, rows that share a name could be skipped or
					// repeated at a page boundary.
					cSqlDesde = " and (   (apgrus = ? and " + UtilJava.paginarOracle("psnops", ">") + ") "
						 + " or (apgrus = ? and " + UtilJava.paginarOracle("psnops", "=") + " and approc > nvl(?, chr(0)) ) ) ";
				}

				cSql = cSql + cSqlDesde +
				" AND  (apgrus = ? and " + UtilJava.situarOracle("psnops", ">=") + ") " +
				cSqlFiltro;
				
				// The secondary sort on approc matches the tie-break condition above, so rows with
				// equal names keep a fixed order from page to page.
				cSql = cSql + " ORDER BY " + Oracle.nls("psnops") + ", approc";
			}
			if( "3".equals(cOrden) ) 	// Ordenada por Orden
			{
				// si nPantalla > 1 recoger datos 
				if (nPantalla > 1)
				{
					String[] aRegistro = vPan.elementAt(nPantalla-2);
					cDatoOrdP = aRegistro[2];
					// The next page starts strictly after the last psorda value; nvl(?, 0) turns a
					// null start into 0.
					cSqlDesde = " and (   (apgrus = ? and psorda > nvl(?, 0) ) ) ";
				}
				
				cSql = cSql + cSqlDesde 
					+ " AND  (   (apgrus = ? and psorda >= nvl(?, 0) ) )" + cSqlFiltro;

				cSql = cSql + " ORDER BY psorda";
			}
			// Prepara sentencia SQL
			oPstm = oCnx.prepareStatement(cSql);

			// Rellena datos WHERE e ifs
			int nPos = 1;
			// Values must be bound in the same order as the placeholders in cSql: the
			// previous-page conditions first, then the start conditions, then the filter. In order
			// 2 on a later page, that is seven values, or eight with a filter.
			if( "1".equals(cOrden) ) 	// Ordenada por Código Procedimiento
			{
				// si nPantalla > 1 meter datos where
				if (nPantalla > 1)
				{
					oPstm.setString( nPos++, apgrus );
					oPstm.setString( nPos++, cDatoCodP );
				}
				oPstm.setString( nPos++, apgrus );
				oPstm.setString( nPos++, cSituar );
			}
			if( "2".equals(cOrden) ) 	// Ordenada por Descripción Procedimiento
			{
				// si nPantalla > 1 meter datos where
				if(nPantalla > 1)
				{
					oPstm.setString( nPos++, apgrus );
					oPstm.setString( nPos++, cDatoNomP );
					oPstm.setString( nPos++, apgrus );
					oPstm.setString( nPos++, cDatoNomP );
					oPstm.setString( nPos++, cDatoCodP );
				}
				oPstm.setString( nPos++, apgrus );
				oPstm.setString( nPos++, cSituar );
			}
			if( "3".equals(cOrden) ) 	// Ordenada por Orden
			{
				// si nPantalla > 1 meter datos where
				if(nPantalla > 1)
				{
					oPstm.setString( nPos++, apgrus );
					oPstm.setString( nPos++, cDatoOrdP );
				}
				oPstm.setString( nPos++, apgrus );
				oPstm.setString( nPos++, cSituar );
			}
			if( ! "".equals( cFiltro )) 
				oPstm.setString( nPos++, "%" + cFiltro + "%" );

			oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);
		}
		catch(SQLException oSqlE)
		{
			// The driver message is put in front of the failing SQL text so that the caller's
			// MensajeException shows both.
			cSql = oSqlE.getMessage() + " - " + cSql; 
			throw new MensajeException(cSql);
		}
	    finally
		{
			try { if(oPstm!=null) oPstm.close(); } catch(SQLException e) {}
		}

		return oDatosPan;
	}
	/** Borra registro de BD */
	public void borrarClase(Conexion oCnx, ErrorAviso oEr_Av)  throws MensajeException
	{
	    PreparedStatement oPstm = null;
		String cSql = "";

		try 
		{
			// Lógica previa y validaciones
			validaDependencias(oCnx, oEr_Av);
			
			// Prepara sentencia
			cSql = "DELETE REDAUTPR" +
					 " WHERE apgrus = ? " +
					 " AND approc = ? ";
			// The statement is prepared before bloqueo runs but executed only after it, so the
			// DELETE never runs unless the row was found and locked.
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, apgrus);
			oPstm.setString(2, approc);

			// Bloquea y lanza update
			bloqueo(oCnx, oEr_Av);
			// Only SQLException is caught below, so a MensajeException from validaDependencias or
			// bloqueo reaches the caller with its own error already recorded.
			oPstm.executeUpdate();
		}
		catch (SQLException oEx) 
		{
			// Any SQL failure of the delete is reported as m000050, with the entity name and
			// approc as arguments.
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale );
			String[] args = {literales.getString(AutoProcedimiento.cEntidad), approc};
			oEr_Av.setError("m000050", args, miLocale);
			throw new MensajeException("ER_AV");
		} 
		finally 
		{
			try {if ( oPstm != null) oPstm.close();} catch (SQLException e) {}
		}
	}

	/** Validar si existe o no el grupo */
	public static boolean validaExistenciaApgrus(String _apgrus, Conexion oCnx)
	{
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		try
		{
			// ROWNUM = 1 stops at the first matching row, because this only tests whether the
			// group has any procedure linked.
			cSql = "SELECT '' " +
					" FROM REDAUTPR " +
					"WHERE apgrus = ? "
					+ "AND ROWNUM = 1";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _apgrus);
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		} 
		catch (SQLException e)
		{
			// A database error returns false, so the caller cannot tell it apart from "no rows".
			lResul = false; 
		}
		finally 
		{
			try {if ( oRset != null) oRset.close(); if ( oPstm != null) oPstm.close();} catch (SQLException e) {}
		}
		return lResul;
	}

	/** Validar si existe o no el procedimiento */
	public static boolean validaExistenciaApproc(String _approc, Conexion oCnx)
	{
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;

		boolean lResul = false;
		try
		{
			cSql = "SELECT '' " +
					" FROM REDAUTPR " +
					"WHERE approc = ? "
					+ "AND   ROWNUM = 1";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _approc);
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		} 
		catch (SQLException e)
		{
			lResul = false; 
		}
		finally 
		{
			try {if ( oRset != null) oRset.close(); if ( oPstm != null) oPstm.close();} catch (SQLException e) {}
		}
		return lResul;
	}
	
	/** Valida Alta*/
  	private void validaAlta( Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
  	{
		// Missing group or procedure errors are recorded without throwing, so both can be reported
		// together. validaModifica then throws if any error is present, including errors set
		// before this call.
		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale );
		//	1.- Que no exista en la bd (Analiza PRIMARY KEY), no tiene sentido aqui. Pk(apgrus, approc)
		// 2.- Que existan en sus respectivas entidades
		// Valida existencia grupo
		if (! Grupo.validaExistencia (apgrus, oCnx ))
		{
			String[] args = {literales.getString("e0103"), apgrus};	// apgrus
			oEr_Av.setError("m000056", args, miLocale);
		}

		// Valida existencia Procedimiento
		if (! Procedimiento.validaExistencia (approc, oCnx ))
		{
			String[] args = {literales.getString("e010108"), approc};
			oEr_Av.setError("m000065", args, miLocale);
		}
		//3.- Que no contravenga las restricciones de otras tablas relacionadas (Dependencias y Lógica de Negocio)
		validaModifica( oCnx, oEr_Av);
		
  	}

  	/** Valida modifica */
  	private void validaModifica( Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
  	{
		//   1. check errores
		if ( ! oEr_Av.getError().isEmpty())
		{
			// Throws when ErrorAviso already holds any error, whichever step recorded it.
			throw new MensajeException("ER_AV");
		}
  	}

  	/** Valida dependencias (borrar) */
  	private void validaDependencias( Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
  	{
		// proceso similar a validaModifica
		
		//   1. check errores
		if ( ! oEr_Av.getError().isEmpty())
		{
			throw new MensajeException("ER_AV");
		}
  	}
   
	/** Bloquea un registro en tabla */
	private void bloqueo( Conexion oCnx, ErrorAviso oEr_Av ) throws MensajeException
	{
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;

		try
		{
			// With NOWAIT, the query fails at once when another session holds a lock on this row.
			// The lock lasts until the caller's transaction ends.
			cSql = "SELECT '' FROM REDAUTPR WHERE "
					+ "apgrus = ? "
					+ " AND approc = ? FOR UPDATE NOWAIT";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, apgrus );
			oPstm.setString(2, approc );
			oRset = oPstm.executeQuery();
			// A missing row is turned into an SQLException, so a row that is absent and a row that
			// is locked both produce m000055.
			if (!oRset.next()) throw new SQLException();
		} 
		catch (SQLException oExe)
		{
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale );
			String[] args = {literales.getString(AutoProcedimiento.cEntidad), approc};
			oEr_Av.setError("m000055", args, miLocale);
			throw new MensajeException("ER_AV");
		}
		finally 
		{
			try {if ( oRset != null) oRset.close(); if ( oPstm != null) oPstm.close();} catch (SQLException e) {}
		}
	}
	/** Inserta un AutoProcedimiento */
	public void insertarClase( Conexion oCnx, ErrorAviso oEr_Av)  throws MensajeException
	{
		PreparedStatement oPstm = null;
		String cSql = "";

		try
		{
			// Lógica previa y validaciones
			validaAlta( oCnx, oEr_Av );

			// Prepara sentencia
			cSql = "INSERT INTO REDAUTPR (apgrus, approc) " +
					" VALUES (?, ?)";
			// A duplicate (apgrus, approc) pair is not checked in validaAlta. If the database
			// rejects it, the SQLException is reported as m000040.
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, apgrus);
			oPstm.setString(2, approc);

			// Lanza update
			oPstm.executeUpdate();
		}
		catch(SQLException oEx)
		{
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = {literales.getString(AutoProcedimiento.cEntidad), approc};
			oEr_Av.setError("m000040", args, miLocale);

			throw new MensajeException("ER_AV");
		}
		finally
		{
			try {if ( oPstm != null) oPstm.close();} catch (SQLException e) {}
		} 
	}

    /** Duplica los procedimientos de un grupo en otro grupo */
	public static void duplicarGrupo(String cApgrusV, String cApgrusN, Locale miLocale, Conexion oCnx, ErrorAviso oEr_Av)  throws MensajeException
	{
		PreparedStatement oPstm = null;
		String cSql = "";

		try
		{
			// Lógica previa y validaciones
			validaDupliGrupo( oCnx, oEr_Av );

			// Duplicar registros
			cSql = "INSERT INTO REDAUTPR (apgrus, approc) SELECT ?, approc "
					+ "  FROM REDAUTPR "
					+ " WHERE APGRUS = ?";
			// A single INSERT ... SELECT copies every approc of cApgrusV into cApgrusN. For
			// example, if the source has P1 and P2, the rows (new, P1) and (new, P2) are added. If
			// any row fails, the statement fails and m000040 names cApgrusN.
			oPstm = oCnx.prepareStatement(cSql);
			// The first parameter is the new group, placed in the select list, and the second is
			// the source group, used in the WHERE. This is the reverse of the method's argument
			// order.
			oPstm.setString(1, cApgrusN );
			oPstm.setString(2, cApgrusV );

			// Lanza update
			oPstm.executeUpdate();
		}
		catch(SQLException oEx)
		{
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = {literales.getString(AutoProcedimiento.cEntidad), cApgrusN};
			oEr_Av.setError("m000040", args, miLocale);

			throw new MensajeException("ER_AV");
		}
		finally
		{
			try {if ( oPstm != null) oPstm.close();} catch (SQLException e) {}
		} 
   	}

  	/** Valida duplicar Grupo */
  	private static void validaDupliGrupo( Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
  	{
    	//   1. check errores
		if ( ! oEr_Av.getError().isEmpty())
		{ 
			// This only checks for errors recorded earlier. It does not check that either group
			// exists.
			throw new MensajeException("ER_AV");
		}
  	}
      
	/** Validar si existe o no un Grupo de Usuarios n:n Procedimientos */
	public static boolean validaExistencia(String _apgrus, String _approc, Conexion oCnx)
	{
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		boolean lResul = false;
		try
		{
			// The comment in validaAlta gives (apgrus, approc) as the primary key, so at most one
			// row can match and no ROWNUM limit is used.
			cSql = "SELECT '' " +
					" FROM REDAUTPR " +
					"WHERE apgrus = ? "
					+ "AND   approc = ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _apgrus );
			oPstm.setString(2, _approc );
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		} 
		catch (SQLException oEx)
		{
			// As in the other existence checks, an SQL error is reported as "does not exist".
			lResul = false; 
		}
		finally 
		{
			try {if ( oRset != null) oRset.close(); if ( oPstm != null) oPstm.close();} catch (SQLException e) {}
		}
		return lResul;

	}
}
