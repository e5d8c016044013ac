/*
 * Maintains which functions each user group has, in table redgrufu. A function code given to
 * insert or delete acts as a prefix, so it covers that function and every function whose code
 * starts with it. Inserting first runs validaAlta, which requires a function's parent to be in the
 * group already. Deleting first collects child functions as a warning, then row-locks the exact
 * group/function row before removing the whole prefix range. Failures are recorded in the caller's
 * ErrorAviso and signalled by a MensajeException carrying "ER_AV", so callers read the messages
 * from that object.
 */
package org.sydaza.red;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

public class GrupoFuncion implements Serializable
{

	private static final long serialVersionUID = 770524421049645797L;
	private String fggrus;
	private String fgfunc;
	/**
	 * Used both to look up the "Literales" bundle and to build the error and warning messages set
	 * on ErrorAviso.
	 */
	private Locale miLocale;
	/**
	 * These match the column names used in the SQL below; cEntidad is the key read from the
	 * Literales bundle to name the entity in messages.
	 */
	public static final String cCampoCoP = "fggrus";
	public static final String cCampoCod = "fgfunc";
	public static final String cEntidad  = "e0105";
	public static final String cEntidadP = "f0105";



	/**
	 * Leaves fgfunc null, which suits dameFuncionesHijas because it takes the parent code as an
	 * argument and uses only fggrus from the instance.
	 */
	public GrupoFuncion (String gru, Locale lstrLocale)
	{
		fggrus = gru;
		miLocale = lstrLocale;
	}

	public GrupoFuncion (String gru, String fun, Locale lstrLocale)
	{
		fggrus = gru;      
		fgfunc = fun;      
		miLocale = lstrLocale;
	}

	/**
	 * Steps run in this order: validate, prepare the statement, lock the row, then delete. A
	 * MensajeException from validaDependencias or bloqueo is not caught by the SQLException
	 * handler, so it reaches the caller unchanged while finally still closes the statement.
	 */
	public void borrarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		PreparedStatement oPstm = null;
		String cSql = "";

		//    Borrado de las funciones del grupo.--------------------------------
		try
		{
			//-------------------------------------------------------------------
			// Validaciones.
			//-------------------------------------------------------------------

			validaDependencias(oCnx, oEr_Av);

			//-------------------------------------------------------------------
			// Borrado.
			//-------------------------------------------------------------------

			cSql = "DELETE redgrufu "
					+ "WHERE fggrus = ? "
					+ "AND   fgfunc like ?";

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, fggrus);
			// The trailing % turns fgfunc into a prefix: with fgfunc "AB", the delete removes AB,
			// AB01, ABX and so on for this group.
			oPstm.setString(2, fgfunc + "%");
			// The lock covers only the exact fgfunc row, so if that row is absent the delete is
			// aborted with m000055 even when descendant rows exist.
			bloqueo(fggrus, fgfunc, oCnx, oEr_Av);

			oPstm.executeUpdate();
		}
		catch (SQLException oEx)
		{
			//- Bundle con los Literales.-----------------------------------------
			ResourceBundle literales   = ResourceBundle.getBundle( "Literales", miLocale );
			String[]  archivEr_Av = { literales.getString(cEntidad), fgfunc };
			oEr_Av.setError("m000050", archivEr_Av, miLocale);
			throw new MensajeException("ER_AV");
		}
		finally
		{
			//- Cerrar los recursos.----------------------------------------------
			try
			{
				if(oPstm != null) oPstm.close();
			}
			catch (SQLException oEx){}
		}    
	} //Fin del método borrarClase.


	private void validaAlta(Conexion oCnx, ErrorAviso oEr_Av)
			throws MensajeException
	{
		Funcion miFuncion;


		// Codes of three characters or fewer skip the parent check: "ABCD" looks up its parent,
		// "ABC" does not.
		if (fgfunc.length() >3)
		{
			miFuncion = new Funcion(miLocale);
			miFuncion.leeDatos(fgfunc, oCnx);
			// A parent of "*" means there is nothing to check; any other parent must already be
			// assigned to this group, or m000290 is recorded.
			if (! miFuncion.getFupadr().equals("*"))
			{
				if (!validaExistencia(fggrus, miFuncion.getFupadr(),oCnx))
				{
					String[] archivEr_Av = {fgfunc, miFuncion.getFupadr()  };
					oEr_Av.setError("m000290", archivEr_Av, miLocale );
				}
			}
		}

		// Also throws for errors that were already in oEr_Av before this call, not only for
		// m000290.
		if (!oEr_Av.getError().isEmpty())
		{
			throw new MensajeException("ER_AV");
		}

	} //Fin del método validaAlta.

	private void validaDependencias(Conexion oCnx, ErrorAviso oEr_Av)
			throws MensajeException
	{
		Vector<String> vCod = new Vector<String>();


		vCod = dameFuncionesHijas(fgfunc, oCnx);

		// Child functions only add warning m000285, which does not stop the delete; only entries
		// in the error list cause the throw below.
		if (vCod.size() > 0)
		{
			String[] archivEr_Av = {fgfunc };
			oEr_Av.setAviso("m000285", archivEr_Av, miLocale );
		}

		if (!oEr_Av.getError().isEmpty())
		{
			throw new MensajeException("ER_AV");
		}
	} //Fin del método validaDependencias.

	public void bloqueo(String cCodigoP, String cCodigo, Conexion oCnx,
			ErrorAviso oEr_Av) throws MensajeException 
			{
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;

		try
		{
			cSql = "SELECT '' "
					+ "FROM redgrufu "
					+ "WHERE fggrus = ? "
					+ "AND fgfunc = ? "
					+ "FOR UPDATE NOWAIT";

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, cCodigoP);
			oPstm.setString(2, cCodigo);
			oRset = oPstm.executeQuery();

			// An empty result is turned into an SQLException so that a missing row and a row
			// locked by another session both end as m000055. NOWAIT makes a lock conflict fail at
			// once rather than wait.
			if (!oRset.next()) throw new SQLException();
		}
		catch (SQLException oExe)
		{
			//- Obtenemos los literales de las entidades.-------------------------
			ResourceBundle literales   = ResourceBundle.getBundle( "Literales", miLocale );
			String[]  archivEr_Av = { literales.getString(cEntidad), cCodigo };
			oEr_Av.setError("m000055", archivEr_Av, miLocale);
			throw new MensajeException("ER_AV");
		}
		finally
		{
			//- Cerrar los recursos.----------------------------------------------
			try
			{
				if(oRset != null) oRset.close();
				if(oPstm != null) oPstm.close();
			}
			catch (SQLException ex) {}
		}
			} //Fin del método bloqueo.


	public void insertarClase(Conexion oCnx, ErrorAviso oEr_Av) 
			throws MensajeException 
			{
		String cSql = "";
		PreparedStatement oPstm = null;

		try
		{
			validaAlta(oCnx, oEr_Av);

			// Adds one row for each function in redfunci whose code starts with fgfunc; if none
			// match, nothing is inserted and no error is raised.
			cSql = "INSERT INTO redgrufu (fggrus, fgfunc) "
					+ " SELECT ?, fufunc "
					+ "  from redfunci "
					+ " where fufunc like ?";

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, fggrus);
			oPstm.setString(2, fgfunc + "%");


			oPstm.executeUpdate();
		}
		catch (SQLException oEx)
		{
			//--Obtenemos los literales de las entidades.--------
			ResourceBundle literales   = ResourceBundle.getBundle( "Literales", miLocale );
			String[]  archivEr_Av = { literales.getString(cEntidad), fgfunc };
			oEr_Av.setError("m000040", archivEr_Av, miLocale);
			throw new MensajeException("ER_AV");
		}
		finally
		{
			//- Cerrar los recursos.----------------------------------------------
			try
			{
				if(oPstm != null) oPstm.close();
			}
			catch (SQLException oEx) {}
		}
			} //Fin del método insertarClase.

	/**
	 * Returns the direct children of fupadr that are assigned to this group, as "code|url"
	 * strings, and leaves out rows with a negative FUORDE. For example, child "AB01" with no URL
	 * yields "AB01| ".
	 */
	public Vector<String> dameFuncionesHijas(String fupadr, Conexion oCnx)
	{
		Vector<String> v = new Vector<String>();
		String cSql = "";

		PreparedStatement oPstm = null;
		ResultSet oRset = null;


		try
		{
			cSql = "SELECT FUFUNC, nvl(FUURL, ' ') "
					+"FROM REDGRUFU, REDFUNCI "
					+"WHERE FGGRUS = ? "
					+"AND   FUPADR = ? "
					+"AND   FUFUNC||'' = FGFUNC "
					+"AND   FUORDE >= 0";



			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, fggrus);
			oPstm.setString(2, fupadr);

			oRset = oPstm.executeQuery();
			while (oRset.next())
			{
				// nvl supplies a single space for a null URL, so the text after the bar is never
				// the word null.
				v.addElement(oRset.getString(1)+"|"+ oRset.getString(2));
			}
		}
		catch (SQLException e)
		{

			// On failure the error is raised to the caller instead of returning a partial list.
			throw new IllegalStateException(e);
		}
		finally
		{
			try
			{

				if(oRset != null) oRset.close();
				if(oPstm != null) oPstm.close();
			}
			catch (SQLException ex) {}
		}      

		return v;
	}


	/**
	 * Checks for an exact group/function match; a query failure is read as absent, so false means
	 * either "not found" or "query failed".
	 */
	public static boolean validaExistencia(String grgrus,String grfunc, Conexion oCnx)
	{
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		try
		{
			cSql = "SELECT ''  "
					+ "FROM redgrufu "
					+ "WHERE fggrus = ? "
					+ "AND   fgfunc = ?";

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, grgrus);
			oPstm.setString(2, grfunc);
			oRset = oPstm.executeQuery();

			if (!oRset.next())
			{
				lResul = false;
			}
			else
			{
				lResul = true;
			}
		}
		catch (SQLException oEx)
		{
			lResul = false;
		}
		finally
		{
			try
			{
				if(oRset != null) oRset.close();
				if(oPstm != null) oPstm.close();
			}
			catch (SQLException s){};
		}

		return lResul;
	}  

	// Devuelve true si el grupo tiene al menos una función asignada
	public static boolean validaExistenciaFggrus(String fggrus, Conexion oCnx)
	{
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		try
		{
			cSql = "SELECT ''  "
					+ "FROM redgrufu "
					+ "WHERE fggrus = ? "
					+ "AND   ROWNUM = 1";

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, fggrus);
			oRset = oPstm.executeQuery();             
			// ROWNUM = 1 stops at the first row, so next() alone gives the answer.
			lResul = oRset.next();

		}
		catch (SQLException oEx)
		{
			lResul = false;
		}
		finally
		{
			try
			{
				if(oRset != null) oRset.close();
				if(oPstm != null) oPstm.close();
			}
			catch (SQLException s)
			{
			};
		}

		return lResul;
	}



	/**
	 * Copies every function of group cFggrusV into group cFggrusN. Because the method is static,
	 * it takes the locale as a parameter. If the old group has no functions, nothing is inserted.
	 */
	public static void duplicarGrupo(
			String cFggrusV, String cFggrusN,
			Locale miLocale, Conexion oCnx, ErrorAviso oEr_Av) 
					throws MensajeException 
					{
		PreparedStatement oPstm = null;
		String cSql = "";

		try
		{
			validaDupliGrupo(oCnx, oEr_Av);

			cSql = "INSERT INTO redgrufu (fggrus, fgfunc) "
					+ " SELECT ?, fgfunc "
					+ "  FROM redgrufu "
					+ " WHERE FGGRUS = ?";

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, cFggrusN);
			oPstm.setString(2, cFggrusV);

			oPstm.executeUpdate();
		}
		catch (SQLException oEx)
		{
			//--Obtenemos los literales de las entidades.--------
			ResourceBundle literales   = ResourceBundle.getBundle( "Literales", miLocale );
			String[]  archivEr_Av = { literales.getString(cEntidad), cFggrusN };
			oEr_Av.setError("m000040", archivEr_Av, miLocale);
			throw new MensajeException("ER_AV");
		}
		finally
		{
			//- Cerrar los recursos.----------------------------------------------
			try
			{
				if(oPstm != null) oPstm.close();
			}
			catch (SQLException oEx) {}
		}
			} //Fin del método duplicarGrupo.


	/**
	 * Makes no database check; it throws only if the error list is already non-empty on entry.
	 */
	private static void validaDupliGrupo(
			Conexion oCnx, ErrorAviso oEr_Av)
					throws MensajeException
	{
		if (!oEr_Av.getError().isEmpty())
		{
			throw new MensajeException("ER_AV");
		}
	} //Fin del método validaDupliGrupo.

} //Fin clase GrupoFuncion.
