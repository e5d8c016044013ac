/*
 * Maps rows of the REDLIDIS table, keyed by group (ldgrus) plus number (ldnume), to an object that
 * holds one group and the fields of one distribution list, and runs its SQL through a Conexion the
 * caller supplies. Screens page through lists with leePantalla, load one record with leeDatos, and
 * change data with insertarClase, modificarClase or borrarClase. Those three report failure by
 * writing a message into the ErrorAviso and throwing MensajeException("ER_AV"). Modify and delete
 * first validate, then lock the row through bloqueo before executing. Static helpers test
 * existence or fetch a name without an instance, and getLdnume(Conexion) proposes the next number.
 */
package org.sydaza.red;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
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
 * Listas de Distribución.
 * 
 * La pk de esta tabla está formada por LDGRUS y LDNUME
 * 
 * ldnume - Lista de distribución
 * ldnold - Descripción
 * ldtipo - Tipo (P - Pública)
 *
 */
public class ListaDistribucion implements Serializable {

	private static final long serialVersionUID = 6675134880834510059L;

	/**
	 * The group every query filters or writes by; both constructors set it, so instance methods
	 * can rely on it.
	 */
	private String ldgrus;	// Grupo de usuarios
	private String ldnume;  // Número de lista de distribución
	private String ldnold;  // Nombre
	private String ldtipo;  // Tipo: P - Pública
	
	private Locale miLocale;
	
	public final static String cEntidad  = "e0304";
	public final static String cEntidadP = "f0304";
	
	/**
	 * Used for searching and loading: only the group is known, and leeDatos or the setters of the
	 * screen fill the rest.
	 */
	public ListaDistribucion( String _ldgrus, Locale _miLocale ) {
		ldgrus = _ldgrus;
		miLocale = _miLocale;
	}
	
	/**
	 * Full record, needed before insertarClase, modificarClase or borrarClase, which bind all four
	 * fields.
	 */
	public ListaDistribucion( String _ldgrus, String _ldnume, String _ldnold, String _ldtipo, Locale _miLocale ) {
		ldgrus = _ldgrus;
		ldnume = _ldnume;
		ldnold = _ldnold;
		ldtipo = _ldtipo;
		miLocale = _miLocale;
	}
	
	/**
	 * Carga los campos que salen en la búsqueda de la pantalla de Listas de distribución
	 * 
	 * @param vPan
	 * @param nRegsPan
	 * @param nPantalla
	 * @param cPublica
	 * @param cGrupo
	 * @param cFiltro
	 * @param oCnx
	 * @return datos de la pantalla
	 * @throws MensajeException
	 */
	public DatosPan leePantalla( Vector<String[]> vPan, int nRegsPan, int nPantalla, String cPublica, 
			String cGrupo, String cFiltro, Conexion oCnx) throws MensajeException {

		// cGrupo and cPublica must be non-null because they are compared with equals; cFiltro may
		// be null, which keeps the filter and binds "%null%".
		DatosPan oDatosPan;
		String cSql       = "", cSqlFiltro = Oracle.filtro("ldnold");
		String cDatoTip   = "", cDatoGru   = "";
		String cDatoCod   = "", cDatoNom   = "";
		int  nPos         = 0;
		PreparedStatement oPstm = null;
		
		try {
			// Pages are numbered from 1; zero or negative becomes the first page.
			if( nPantalla < 1 )
				nPantalla = 1;

			if ( "".equals(cFiltro))
				cSqlFiltro = "";
			
			// Both placeholders get ldgrus, so public rows ('P') of any group match because the
			// decode yields the bound group, while other rows must belong to this group. With
			// group G1: (G2,'P') matches, (G2,'X') does not, (G1,'X') does.
			cSql = Cadenas.concatenar( "SELECT ldnume, ldnold, ldtipo, ldgrus",
					" FROM REDLIDIS",
					" WHERE decode(ldtipo, 'P', ?, ldgrus) = ? " );

			if( cGrupo.equals("") ) {
				cSql = cSql + " AND ldtipo = 'P'";
			}

			if( cPublica.equals("") ) {
				cSql = cSql + " AND ldgrus = ?";
			}

			// Element nPantalla-2 of vPan is read as code, name, type and group of the row the new
			// page must follow; for page 3 that is element 1.
			if( nPantalla > 1 ) {
				String[] aRegistro = vPan.elementAt(nPantalla - 2);
				cDatoCod = aRegistro[0];		// Código
				cDatoNom = aRegistro[1];
				cDatoTip = aRegistro[2];
				cDatoGru = aRegistro[3];
				// Keyset paging that mirrors the ORDER BY: a row qualifies if its type is greater,
				// or equal type with greater name, or equal type and name with greater number, or
				// all three equal with greater group. The bindings below assume each paginarOracle
				// fragment holds exactly one placeholder for the name.
				cSql = cSql +
						" AND ( (decode(ldtipo, 'P', ?, ldgrus) = ? AND ldtipo > ?) OR " 
						+ "      (decode(ldtipo, 'P', ?, ldgrus) = ? AND ldtipo = ? AND " + UtilJava.paginarOracle( "ldnold", " > " ) + ") OR "
						+ "      (decode(ldtipo, 'P', ?, ldgrus) = ? AND ldtipo = ? AND " + UtilJava.paginarOracle( "ldnold", " = " ) + " AND ldnume > ?) OR "
						+ "      (decode(ldtipo, 'P', ?, ldgrus) = ? AND ldtipo = ? AND " + UtilJava.paginarOracle( "ldnold", " = " ) + " AND ldnume = ? AND ldgrus > ?) )";
			}

			// The filter goes last so its single placeholder is bound after all the paging values.
			cSql = cSql + cSqlFiltro;
			
			// The sort key must stay in the same column order as the paging conditions, otherwise
			// pages would skip or repeat rows.
			cSql = cSql + " ORDER BY ldtipo, " + 
					Oracle.nls("ldnold") +
					", ldnume, ldgrus";

			oPstm = oCnx.prepareStatement(cSql);
			nPos = 1;

			// All three values bound here are ldgrus, so which placeholder receives the first one
			// does not change the query.
			if( cPublica.equals("") ) {
				oPstm.setString(nPos++, ldgrus);
			}

			oPstm.setString(nPos++, ldgrus);
			oPstm.setString(nPos++, ldgrus);
			
			if( nPantalla > 1 ) {
				// Primera condición
				oPstm.setString(nPos++, ldgrus);
				oPstm.setString(nPos++, ldgrus);
				oPstm.setString(nPos++, cDatoTip);
				// Segunda condición
				oPstm.setString( nPos++, ldgrus);
				oPstm.setString( nPos++, ldgrus);
				oPstm.setString( nPos++, cDatoTip);
				oPstm.setString( nPos++, cDatoNom);  // ldnold
				// Tercera condición
				oPstm.setString( nPos++, ldgrus);
				oPstm.setString( nPos++, ldgrus);
				oPstm.setString( nPos++, cDatoTip);
				oPstm.setString( nPos++, cDatoNom);  // ldnold
				oPstm.setString( nPos++, cDatoCod);  // ldnume
				// Cuarta condición
				oPstm.setString( nPos++, ldgrus);
				oPstm.setString( nPos++, ldgrus);
				oPstm.setString( nPos++, cDatoTip);
				oPstm.setString( nPos++, cDatoNom);  // ldnold
				oPstm.setString( nPos++, cDatoCod);  // ldnume
				oPstm.setString( nPos++, cDatoGru);
			}

			if ( ! "".equals(cFiltro) ) 
				oPstm.setString( nPos++, "%" + cFiltro + "%");

			// Executes the statement and builds the page; the statement is closed in finally after
			// this returns.
			oDatosPan = BaseDatos. cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);
		}
		catch( SQLException oSqlE ) {
			// The SQL text is appended to the driver message so the screen shows which query
			// failed.
			cSql = oSqlE.getMessage() + " - " + cSql;
			throw new MensajeException( cSql );
		}
		finally {
			try{ if( oPstm != null ) oPstm.close(); }catch( SQLException oSqlX ){}
		}
		return( oDatosPan );

	}
	
	/**
	 * Loads name and type of list cLdnume in this object's group; the ldnume field itself is not
	 * set. Returns true only when the row exists.
	 */
	public boolean leeDatos( String cLdnume, Conexion oCnx ) {
		String        cSql    = "";
		PreparedStatement oPstm = null;
		ResultSet     oRset   = null;
		boolean       lResul  = false;
		
		try {
			cSql = Cadenas.concatenar( 	"SELECT ldnold, ldtipo",
					                    " FROM REDLIDIS",
					                    " WHERE ldgrus = ?",
					                    " AND   ldnume = ?");
			oPstm = oCnx.prepareStatement( cSql );
            oPstm.setString( 1, ldgrus );
			oPstm.setString( 2, cLdnume );
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
			if( lResul ) {
				ldnold = oRset.getString( 1 );
				ldtipo = oRset.getString( 2 );
			}
			else {
				// Not found: the name becomes a localized literal instead of staying null, so the
				// screen has text to show.
				ResourceBundle literales = ResourceBundle.getBundle( "Literales", miLocale );
				ldnold = literales.getString( "l900070" );
			}
		}
		catch( SQLException oExe ) {
			// On a database error the name holds the SQL text and false is returned, the same
			// result as a missing row.
			ldnold = cSql;
			lResul = false;
		}	
		finally {
			try {
				if( oRset != null ) oRset.close();
				if( oPstm != null ) oPstm.close();
			}
			catch( SQLException oE ) {
			}			
		}
		return( lResul );
	}

	/**
	 * Número de lista de distribución
	 * @return ldnume
	 */
	public String getLdnume() {
		return( ldnume );
	}

	/**
	 * Nombre
	 * @return ldnold, o "" si no tiene
	 */
	public String getLdnold() {
		// A null name is replaced by "" and kept, so later calls return the same empty string.
		if ( ldnold == null )
			ldnold = "";
		
		return( ldnold );
	}

	public String getLdtipo() {
		if ( ldtipo == null )
			ldtipo = "";
		
		return( ldtipo );
	}

	/**
	 * Order: validaModifica stops if errors are already recorded, then bloqueo locks the row, then
	 * the update runs. A MensajeException from bloqueo passes through untouched, because only
	 * SQLException is caught here.
	 */
	public void modificarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;

		try {
			validaModifica(oCnx, oEr_Av);
			cSql = Cadenas.concatenar("UPDATE REDLIDIS",
									  " SET ldnold = ?,", 
									  " ldtipo = ? ",
									  " WHERE ldgrus = ?",
									  " AND   ldnume = ?");
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, ldnold);
			oPstm.setString(2, ldtipo);
			oPstm.setString(3, ldgrus);
			oPstm.setString(4, ldnume);

			// Locking after preparing but before executing means a missing or locked row aborts
			// with message m000055 and no update is sent.
			bloqueo(oCnx, oEr_Av);

			oPstm.executeUpdate();
		} catch (SQLException oEx) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String args[] = { 
					literales.getString( "e0304" ), 
					ldnume 
			};
            oEr_Av.setError( "m000045", args, miLocale );
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException oE) {
			}
		}
	}

	/**
	 * Borrar la lista de distribución desde la pantalla
	 * 
	 * @param oCnx
	 * @param oEr_Av
	 * @throws MensajeException
	 */
	public void borrarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		// validaDependencias refuses deletion while the list still has elements, before any lock
		// is taken.
		String cSql = "";
		PreparedStatement oPstm = null;

		try {
			validaDependencias(oCnx, oEr_Av);
			cSql = Cadenas.concatenar("DELETE REDLIDIS", 
									  " WHERE ldgrus = ?",
									  " AND   ldnume = ?");
			oPstm = oCnx.prepareStatement( cSql );
			oPstm.setString( 1, ldgrus );
			oPstm.setString( 2, ldnume );

			bloqueo( oCnx, oEr_Av );

			oPstm.executeUpdate();
		} catch (SQLException oEx) {
			ResourceBundle literales = ResourceBundle.getBundle( "Literales", miLocale );
			String args[] = { literales.getString( "e0304" ), ldnume };
            oEr_Av.setError( "m000050", args, miLocale );
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException oE) {
			}
		}
	}
	
	/**
	 * SELECT FOR UPDATE NOWAIT fails at once if another session holds the row, and the empty
	 * result check turns a missing row into the same failure; the lock lasts until the
	 * connection's transaction ends.
	 */
	private void bloqueo( Conexion oCnx, ErrorAviso oEr_Av ) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;

		try {
			cSql = Cadenas.concatenar( 
					"SELECT '' FROM REDLIDIS",
					" WHERE LDGRUS = ? ",
					" AND   LDNUME = ?",
					" FOR UPDATE NOWAIT" );
			oPstm = oCnx.prepareStatement( cSql );
			oPstm.setString( 1, ldgrus );
			oPstm.setString( 2 , ldnume );
			oRset = oPstm.executeQuery();
			if (!oRset.next())
				throw new SQLException();
		} catch( SQLException oExe ) {
			ResourceBundle literales = ResourceBundle.getBundle( "Literales", miLocale );
			String args[] = { 
					literales.getString( "e0304" ), ldnume };
            oEr_Av.setError( "m000055", args, miLocale );
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if( oRset != null ) oRset.close();
				if( oPstm != null ) oPstm.close();
			} catch (SQLException oE) {}
		}
    }

	/**
	 * Valida el alta
	 * 
	 * @param oCnx
	 * @param oEr_Av
	 * @throws MensajeException
	 */
	private void validaAlta(Conexion oCnx, ErrorAviso oEr_Av) 
			throws MensajeException {

		// Inserting uses the same check as modifying: only errors already recorded in oEr_Av stop
		// it.
		validaModifica(oCnx, oEr_Av);
	}

	/**
	 * Valida el cambio/modificación
	 * 
	 * @param oCnx
	 * @param oEr_Av
	 * @throws MensajeException
	 */
	private void validaModifica(Conexion oCnx, ErrorAviso oEr_Av) 
			throws MensajeException {

		// Errors written earlier by the caller into oEr_Av abort the operation before any SQL
		// runs.
		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
	}

	/**
	 * Valida si se puede borrar
	 * 
	 * @param oCnx
	 * @param oEr_Av
	 * @throws MensajeException
	 */
	private void validaDependencias(Conexion oCnx, ErrorAviso oEr_Av) 
			throws MensajeException {

		ResourceBundle literales = ResourceBundle.getBundle( "Literales", miLocale );
		// Any element found for this group and number adds message m000075 naming the element
		// entity.
		if ( ListaDistribucionElemento.validaExistenciaLenume(ldgrus, ldnume, oCnx) ) {
			String args[] = { 
			   literales.getString( "e0304" ), 
			   ldnume, 
			   literales.getString( "f030401" )
			};
            oEr_Av.setError( "m000075", args, miLocale );
		}

		if (!oEr_Av.getError().isEmpty())
			throw new MensajeException("ER_AV");

	}
	
	/**
	 * Añadir una nueva lista de distribución
	 * 
	 * @param oCnx
	 * @param oEr_Av
	 * @throws MensajeException
	 */
	public void insertarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		// No lock is taken; a duplicate key or other SQL failure surfaces as message m000040.
		String cSql = "";
		PreparedStatement oPstm = null;

		try {
			validaAlta(oCnx, oEr_Av);
			cSql = Cadenas.concatenar("INSERT INTO REDLIDIS", 
									" (ldgrus, ldnume, ldnold, ldtipo)",
									" VALUES ( ?, ?, ?, ?)");
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, ldgrus);
			oPstm.setString(2, ldnume);
			oPstm.setString(3, ldnold);
			oPstm.setString(4, ldtipo);

			oPstm.executeUpdate();
		} catch (SQLException oEx) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String args[] = { 
					literales.getString( "e0304" ), 
					ldnume 
			};
            oEr_Av.setError( "m000040", args, miLocale );
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException oE) {
			}
		}
	}

	/**
	 * Valida si existe en la base de datos
	 * 
	 * @param ldgrus
	 * @param ldnume
	 * @param oCnx
	 * @return true si existe
	 */
	public static boolean validaExistencia(String ldgrus, String ldnume, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		try {
			// ROWNUM = 1 stops Oracle after the first match, so next() alone answers the question.
			cSql = Cadenas.concatenar( "SELECT '' FROM REDLIDIS",
					" WHERE ldgrus = ?",
					" AND   ldnume = ?",
			        " AND   ROWNUM = 1");

			oPstm = oCnx.prepareStatement( cSql );
			oPstm.setString( 1, ldgrus );
			oPstm.setString( 2, ldnume );
			oRset = oPstm.executeQuery();
			lResul = oRset.next(); // En el select solo se lee 1 fila  ROWNUM = 1
		} catch (SQLException oExe) {
			// A failing query reports false, which callers cannot tell apart from a missing row.
			lResul = false;
		}	
		finally {
			try {
				if( oRset != null ) oRset.close();
				if( oPstm != null ) oPstm.close();
			}
			catch( SQLException oE ) {
			}			
		}
		
		return (lResul);
	}

	/**
	 * Valida si hay algún dato para el grupo que se pasa por parámetro
	 * 
	 * @param _ldgrus
	 * @param oCnx
	 * @return true si hay alguno
	 */
	public static boolean validaExistenciaLdgrus(String _ldgrus, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		try {
			cSql = Cadenas.concatenar( "SELECT '' FROM REDLIDIS",
					" WHERE ldgrus = ?",
					" AND ROWNUM = 1");

			oPstm = oCnx.prepareStatement( cSql );
			oPstm.setString( 1, _ldgrus );
			oRset = oPstm.executeQuery();
			lResul = oRset.next(); // En el select solo se lee 1 fila  ROWNUM = 1
		} catch (SQLException oExe) {
			lResul = false;
		}	
		finally {
			try {
				if( oRset != null ) oRset.close();
				if( oPstm != null ) oPstm.close();
			}
			catch( SQLException oE ) {
			}			
		}
		
		return ( lResul );
	}

	// Calcula el siguiente código (ldnume) del grupo
	public String getLdnume(Conexion oCnx) {
		String cSql = "";
		CallableStatement cSTM = null;
		String ldnume = "";
		
		try {
			// Rounds the value MAX_REDLIDIS returns for the group to tens and adds 10: 37 gives 40
			// + 10 = 50, 45 gives 50 + 10 = 60 (Oracle rounds halves away from zero), and no value
			// gives 0 + 10 = 10.
			cSql = "BEGIN ? := ROUND(NVL(MAX_REDLIDIS(?), 0), -1) + 10; END;";
			cSTM = oCnx.prepareCall(cSql);
			cSTM.registerOutParameter(1, Types.VARCHAR);
			cSTM.setString(2, ldgrus);

			cSTM.execute();
			ldnume = cSTM.getString(1);
		} catch (SQLException e) {
			// On error only a log entry is written and "" is returned.
			UtilJava.getLog().error("Error al ejecutar el procedimiento MAX_REDLIDIS", e);
		}

		finally {
			try {
				if (cSTM != null)
					cSTM.close();
			} catch (SQLException oE) {
			}
		}

		return (ldnume);
	}
	
	/**
	 * Recupera el nombre correspondiente al código
	 *  
	 * @param _ldgrus
	 * @param _ldnume
	 * @param literales
	 * @param oCnx
	 * @return nombre de la lista
	 */
	public static String getLdnold(String _ldgrus, String _ldnume, ResourceBundle literales, Conexion oCnx) {
		// Stateless version of leeDatos for callers without an instance: the localized literal
		// when the row is missing, the SQL text on a database error.
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		String ldnold = "";
		
		try {
			cSql = "SELECT ldnold FROM REDLIDIS WHERE ldgrus = ? AND   ldnume = ?";
			oPstm = oCnx.prepareStatement( cSql );
            oPstm.setString( 1, _ldgrus );
			oPstm.setString( 2, _ldnume );
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
			if( lResul ) 
				ldnold = oRset.getString( 1 );
			else 
				ldnold = literales.getString( "l900070" );
		}
		catch( SQLException oExe ) {
			ldnold = cSql;
		}	
		finally {
			try {
				if( oRset != null ) oRset.close();
				if( oPstm != null ) oPstm.close();
			}
			catch( SQLException oE ) {
			}			
		}
		
		return( ldnold );
	}

}
