/*
 * Reads and writes the audit rows of the redusuac table, where each row is keyed by a user and a
 * timestamp. An instance holds one row. leePantalla pages through that user's rows for a screen,
 * leeDatos loads one row by its timestamp code, and insertarClase writes the held values stamped
 * with the current time. The static methods need no instance: borrarTodos locks and then deletes
 * all of a user's rows, and the count and list pairs filter by user or by group within a date
 * range. Most SQL errors become a MensajeException, but leeDatos returns false and insertarClase
 * only logs.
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

public class UsuarioAuditoria
		implements Serializable {

	private static final long		serialVersionUID	= 2838427128418366147L;

	private String					uausua				; //	Usuario de la red ( uausua + uafeyh ) PK
	private String					uatipo				; //	[Tipo del registro]
	private String					uagrum				; //	Grupo Municipal asociado al usuario
	private String					uausum				; //	Submunicipio asociado al usuario
	private String					uavers				; //	Valores actuales del usuario
	private String					uauorg				; //	Organismo Físico Central del usuario
	/**
	 * Holds the timestamp as text in the environment's date and hour format, not in the compact
	 * code format. leeDatos fills it from the row and insertarClase sets it to the current time.
	 */
	private String					uafeyh				; //	Fecha y hora a la que se refiere el registro de usuario ( uausua + uafeyh ) PK
	private String					uacnif				; //	NIF
	private String					uacnom				; //	NOMBRE
	private String					uagrus				; //	Grupo al que pertenece el usuario
	/**
	 * Selects the Literales bundle for the messages leeDatos writes into uatipo when no row is
	 * found.
	 */
	private Locale					miLocale			;

	/**
	 * Key into the Literales bundle. Its localized text is the first argument of the error
	 * messages set by borrarTodos and bloqueoTodos.
	 */
	public static final String		cEntidad			=  "e010401";
	public static final String		cEntidadP			=  "f010401";


	public UsuarioAuditoria( Locale _miLocale ) {
		// Constructor
		miLocale = _miLocale ;
	}

	/**
	 * Gives only the user key, which is enough for leePantalla and leeDatos, since both filter by
	 * uausua.
	 */
	public UsuarioAuditoria( String _uausua, Locale _miLocale ) {
		// Constructor
		uausua = _uausua ;
		miLocale = _miLocale ;
	}

	/**
	 * Leaves uafeyh unset because insertarClase always overwrites it with the current time before
	 * inserting.
	 */
	public UsuarioAuditoria(	String	_uausua, String _uatipo, String _uagrum, String _uausum, String _uavers,
									String 	_uauorg, String _uacnif, String _uacnom, String _uagrus,
									Locale _miLocale ) {

		// Constructor
		uausua = _uausua ;
		uatipo = _uatipo ;
		uagrum = _uagrum ;
		uausum = _uausum ;
		uavers = _uavers ;
		uauorg = _uauorg ;
		uacnif = _uacnif ;
		uacnom = _uacnom ;
		uagrus = _uagrus ;
		miLocale = _miLocale ;

	}

	// ----------------------------------------------------------------------------
	// Carga la información de la secundaria para componer una pantalla de datos
	// ----------------------------------------------------------------------------
	public DatosPan leePantalla(	RedEntorno 		miEntorno,
									Vector<String[]>miVector_Registros,
									int 			miNRegistrosPan,
									int				miPantalla,
									String			cUltimo,
									Conexion 		miConexion )
											throws MensajeException {

		PreparedStatement	miPstmt	= null;
		String				cSql 	= "", cDatoCod = "";
		DatosPan 			miDatosPan ;

		try {

		    // Any page number below 1 is treated as the first page, so the paging code below never
		    // reads a negative index.
		    if ( miPantalla < 1 )
		    	miPantalla = 1 ;

		    // Column 1 is the timestamp in the fixed DDMMYYYYHH24MISS form and serves as the row
		    // code: paging reads it back from miVector_Registros, and leeDatos expects it as
		    // cCodigo. Column 2 shows the date only and column 5 shows the date and hour in the
		    // environment formats.
		    cSql = Cadenas.concatenar(	new String[] {
		    		"SELECT to_char(uafeyh, 'DDMMYYYYHH24MISS'),",
		    		" to_char(uafeyh, '" + miEntorno.getCgfmtf() + "'), uagrus, uatipo,",
		            " to_char(uafeyh, '" + miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth() + "'), uausum",
		            " FROM redusuac",
		            " WHERE uausua = ?"
		    	});


			// For page N above 1, it takes the code in element 0 of vector entry N-2 and keeps
			// only later rows. For example, page 3 reads entry 1. If that code is null, nvl
			// substitutes a fixed early date so the bound drops no row.
			if ( miPantalla > 1 ) {
		    	String[] MiRegistro = miVector_Registros.elementAt(miPantalla-2);
		    	cDatoCod =  MiRegistro[0];

		        cSql = cSql.concat( " AND uafeyh > to_date(nvl(?, '01010001000000'), 'ddmmyyyyhh24miss') " );
		    }

		    // A non-empty cUltimo restricts the result to rows at or after the user's latest
		    // timestamp, which keeps only the newest row or rows.
		    if ( !cUltimo.equals("") ) {
		        cSql = cSql.concat( " AND uafeyh >= (select max(uafeyh) from redusuac where uausua = ?)");
		    }

		    miPstmt	= miConexion.prepareStatement( cSql );

		    // Parameters are bound in the order their placeholders were appended: user, then the
		    // optional paging code, then the user again for the latest-row subquery.
		    int nPos = 1 ;
		    miPstmt.setString( nPos++, uausua );
		    if (miPantalla > 1)
		        miPstmt.setString( nPos++, cDatoCod );

		    if ( !cUltimo.equals("") ) {
		        miPstmt.setString( nPos++, uausua );
		    }

		    miDatosPan = BaseDatos.cargaPantallaDatos(miPstmt, miVector_Registros, miNRegistrosPan, miPantalla, 0 );

		} catch( SQLException sql_ex ) {

			// Puts the SQL text after the driver message, so the MensajeException shows which
			// statement failed.
			cSql = sql_ex.getMessage() + " - " + cSql;
			throw new MensajeException(cSql);

		} finally {

			// Errors while closing are ignored so that they cannot hide the result or the first
			// exception.
			try {
				if (miPstmt != null)
					miPstmt.close();
			} catch ( SQLException sql_ex2 ) {
		    };

		}

		return miDatosPan ;

	}

	// ----------------------------------------------------------------------------
	// Obtiene los datos de la secundaria
	// ----------------------------------------------------------------------------
	public boolean leeDatos(	String		cCodigo,
								RedEntorno 	miEntorno,
								Conexion 	miConexion	) {

		String				cSql    = "";
		PreparedStatement	miPstmt	= null;
		ResultSet			miRset	= null ;
		boolean				lResul	= false ;

		try {

			// cCodigo must be in the DDMMYYYYHH24MISS form produced by column 1 of leePantalla, or
			// to_date will not match the row.
			cSql = Cadenas.concatenar(	new String[] {

  					 "SELECT uatipo, uagrum, uausum, uavers, uauorg, to_char(uafeyh, '" + miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth() + "'),",
					 " uacnif, uacnom, uagrus",
					 " FROM redusuac",
					 " WHERE uausua = ?",
					 " AND   uafeyh = to_date(?, 'DDMMYYYYHH24MISS')"
			});

			miPstmt = miConexion.prepareStatement( cSql ) ;

			miPstmt.setString( 1, uausua  ) ;
			miPstmt.setString( 2, cCodigo  ) ;

			miRset = miPstmt.executeQuery() ;

			// Only the first row is read. The user and timestamp pair is the key, so at most one
			// row is expected.
			lResul = miRset.next() ;
			if ( lResul ) {

				// The column indexes follow the SELECT list. Column 6 is the formatted timestamp,
				// which is why uafeyh is read sixth even though it is declared later.
				uatipo = miRset.getString( 1 ) ;
				uagrum = miRset.getString( 2 ) ;
				uausum = miRset.getString( 3 ) ;
				uavers = miRset.getString( 4 ) ;
				uauorg = miRset.getString( 5 ) ;
				uafeyh = miRset.getString( 6 ) ;
				uacnif = miRset.getString( 7 ) ;
				uacnom = miRset.getString( 8 ) ;
				uagrus = miRset.getString( 9 ) ;

			}  else {

				// When no row exists, uatipo is set to the localized message l900070 and the other
				// fields keep their previous values.
				ResourceBundle literales = ResourceBundle.getBundle( "Literales", miLocale );
				uatipo = literales.getString( "l900070" ) ;

			}

		} catch( SQLException sql_ex ) {

			// On an SQL error, uatipo holds the statement text and the method returns false, the
			// same result as a missing row. Callers can tell the two cases apart only through
			// uatipo.
			uatipo = cSql ;
			lResul = false ;

		} finally {

			try {
				if ( miRset != null )
					miRset.close();
				if ( miPstmt != null )
					miPstmt.close();
			} catch ( SQLException sql_ex2 ) {
		    };

		}

		return lResul ;
	}

	public String getUatipo() {

		return uatipo;

	}

	public String getUagrum() {

		return uagrum;

	}

	public String getUausum() {

		return uausum;

	}

	public String getUavers() {

		return uavers;

	}

	public String getUauorg() {

		return uauorg;

	}

	public String getUafeyh() {

		return uafeyh;

	}

	/**
	 * A null value is replaced by an empty string and stored, so later calls and insertarClase see
	 * "" instead of null.
	 */
	public String getUacnif() {

		if ( uacnif== null)
			uacnif= "" ;
		return uacnif;

	}

	public String getUacnom() {

		if ( uacnom== null)
			uacnom= "" ;
		return uacnom;

	}

	public String getUagrus() {

		return uagrus;

	}

	/**
	 * New rows are validated exactly like changes, because this only delegates to validaModifica.
	 */
	private void validaAlta(	Conexion 	miConexion,
	                         	ErrorAviso	miError_Aviso )
							throws MensajeException {

		validaModifica( miConexion, miError_Aviso );

	}

	/**
	 * Adds no checks of its own. It only stops with ER_AV when miError_Aviso already holds an
	 * error from earlier validation.
	 */
	private void validaModifica(Conexion 	miConexion,
								ErrorAviso	miError_Aviso )
								throws MensajeException {

		if (!miError_Aviso.getError().isEmpty() )
			throw new MensajeException("ER_AV");

	}

	/**
	 * Inserts the held field values as a new audit row stamped with the current time. The caller
	 * must first set uausua and the other values, for example through the full constructor.
	 */
	public void insertarClase(	RedEntorno 	miEntorno,
								Conexion 	miConexion,
								ErrorAviso	miError_Aviso )
								throws MensajeException {

		String				cSql ;
		PreparedStatement	miPstmt = null;

		// The date format is joined to the hour format with no space between them, matching the
		// to_date mask in the INSERT below, so the string parses back exactly.
		uafeyh = UtilJava.hoy( miEntorno.getCgfmtf() + miEntorno.getCgfmth(), miConexion );
		try {

			// This runs inside the try, but only SQLException is caught, so a MensajeException
			// from validation reaches the caller and no row is written.
			validaAlta( miConexion, miError_Aviso) ;

			cSql = Cadenas.concatenar(new String[]{
					"INSERT INTO redusuac",
					" (uausua, uatipo, uagrum, uausum, uavers, uauorg, uafeyh,",
	    			"  uacnif, uacnom,  uagrus)",
			    	" VALUES",
			    	" (     ?,      ?,      ?,      ?,      ?,      ?, to_date(?, '" + miEntorno.getCgfmtf() + miEntorno.getCgfmth() + "'),",
			    	"       ?,      ?,       ?)"
			});

			miPstmt = miConexion.prepareStatement( cSql );
			miPstmt.setString( 1 , uausua );
			miPstmt.setString( 2 , uatipo);
			miPstmt.setString( 3 , uagrum);
			miPstmt.setString( 4 , uausum);
			miPstmt.setString( 5 , uavers);
			miPstmt.setString( 6 , uauorg);
			miPstmt.setString( 7 , uafeyh);
			miPstmt.setString( 8 , uacnif);
			miPstmt.setString( 9 , uacnom);
			miPstmt.setString( 10, uagrus);

			miPstmt.executeUpdate();

		} catch( SQLException oEx ) {

			// An SQL failure is logged and not rethrown, so the caller gets no sign that the audit
			// row was not written.
			UtilJava.getLog().error("Falla al escribir la auditoría de Usuarios", oEx );

		} finally {

			try {
				if (miPstmt != null)
					miPstmt.close();
			} catch ( SQLException sql_ex2 ) {
		    };

		}


	}


	// Borra todos los registros de auditoría del usuario
	public static void borrarTodos(	String		_uausua,
									Locale 		miLocale,
									Conexion 	miConexion,
									ErrorAviso	miError_Aviso )
										throws MensajeException {

		String				cSql = "";
		PreparedStatement	miPstmt  = null;

		try {

    		// The DELETE is prepared first, but it runs only after bloqueoTodos succeeds.
    		cSql = "DELETE redusuac WHERE uausua = ?";
    		miPstmt = miConexion.prepareStatement(cSql);

    		miPstmt.setString( 1, _uausua );

    		// The user's rows are locked with NOWAIT before deleting. If another session holds
    		// them, the caller gets message m000055 at once instead of the DELETE waiting.
    		bloqueoTodos( _uausua, miLocale, miConexion, miError_Aviso );

    		miPstmt.executeUpdate();

	    } catch( SQLException sql_ex ) {

			// A failure to prepare or run the DELETE is reported as m000050 with the entity
			// literal and the user, then raised as ER_AV.
			ResourceBundle 	literales = ResourceBundle.getBundle( "Literales" , miLocale );
			String[]		args = { literales.getString( cEntidad ), _uausua };
			miError_Aviso.setError( "m000050", args, miLocale );
			throw new MensajeException("ER_AV");

	    } finally {

			try {
				if (miPstmt != null)
					miPstmt.close();
			} catch ( SQLException sql_ex2 ) {
		    };

		}

	}

	/**
	 * Locks every audit row of the user with FOR UPDATE NOWAIT. The locks last until the caller's
	 * transaction ends. If the rows are already locked elsewhere, it raises an error right away
	 * instead of waiting.
	 */
	public static void bloqueoTodos(	String		_uausua,
										Locale 		miLocale,
	        							Conexion 	miConexion,
	        							ErrorAviso	miError_Aviso )
	        						throws MensajeException {

		String				cSql = "";
		PreparedStatement	miPstmt  = null;
		ResultSet			miRset = null ;


	    try {
			cSql = "SELECT '' FROM redusuac WHERE uausua = ? FOR UPDATE NOWAIT";
			miPstmt = miConexion.prepareStatement(cSql);

			miPstmt.setString( 1, _uausua );

			// The query returns an empty literal per row because only the lock matters. A user
			// with no rows gets no lock and no error.
			miRset = miPstmt.executeQuery() ;

			// Nos sirve para que fuerce la evaluación de la sentencia
			miRset.next() ;

	    }
	    catch( SQLException oExe ) {

			ResourceBundle 	literales = ResourceBundle.getBundle( "Literales" , miLocale );
			String[]		args = { literales.getString( cEntidad ), _uausua };
			miError_Aviso.setError( "m000055", args, miLocale );
			throw new MensajeException("ER_AV");

	    } finally {

			try {
				if (miRset != null)
					miRset.close();
				if (miPstmt != null)
					miPstmt.close();
			} catch ( SQLException sql_ex2 ) {
		    }

		}

	}

	/**
	 * Counts the audit rows in a date range, either for one user or for all users when _uausua is
	 * empty. The count is returned as the text of the single result column.
	 */
	public static String leeContaUsuario(	RedEntorno	miEntorno,
											String		_uausua,
											String		_uafeyhD,
											String		_uafeyhH,
											Conexion 	miConexion )
										throws MensajeException {

		PreparedStatement	miPstmt	= null ;
		ResultSet			miRset	= null ;
		String				cSql	= "" ;
		boolean				lResul	= false ;
		String				cConta	= "" ;

		try {

			// The fixed condition 1=1 lets every later filter be appended with AND, whatever
			// filters are present.
			cSql =  "SELECT nvl(count(*), 0) FROM redusuac where 1=1";
			if ( !"".equals(_uausua) ) {
				cSql = cSql.concat(" and uausua = ?" );
			}
			// Both bounds use the date-only format, and one day is added to the upper bound, so
			// the whole last day is included. For example, 01 to 05 selects rows from the start of
			// the 1st to just before the start of the 6th.
			cSql = Cadenas.concatenar(new String[]{
			       cSql,
			    " and   uafeyh >= to_date(?, '" + miEntorno.getCgfmtf() + "')",
			    " AND   uafeyh <  to_date(?, '" + miEntorno.getCgfmtf() + "') + 1 "
			});
			miPstmt = miConexion.prepareStatement( cSql ) ;

			// Binding follows the placeholder order. With an empty user there are only two
			// parameters, so the dates take positions 1 and 2.
			int nPos = 1 ;
			if ( !"".equals(_uausua) ) {
			      miPstmt.setString(nPos++, _uausua  ) ;
			}
			miPstmt.setString(nPos++, _uafeyhD ) ;
			miPstmt.setString(nPos++, _uafeyhH ) ;

			miRset = miPstmt.executeQuery() ;

			// An aggregate count always returns one row, so cConta stays empty only if next()
			// finds nothing.
			lResul = miRset.next() ;
			if ( lResul ) {
				cConta = miRset.getString( 1 ) ;
			}

		} catch( SQLException sql_ex ) {

			cSql = sql_ex.getMessage() + " - " + cSql;
			throw new MensajeException(cSql);

		} finally {

			try {
				if (miPstmt != null)
					miPstmt.close();
				if (miRset != null)
					miRset.close();
			} catch ( SQLException sql_ex2 ) {
			}
			;

		}

		return cConta ;

	}

	/**
	 * Lists the rows for the same user filter and date range as leeContaUsuario. Each row becomes
	 * one string of uausua, uatipo, uagrus, uausum and the formatted timestamp, joined with "|",
	 * in the order the database returns them.
	 */
	public static Vector<String> leeImpriUsuario(	RedEntorno	miEntorno,
													String		_uausua,
													String		_uafeyhD,
													String		_uafeyhH,
													Conexion 	miConexion )
													throws MensajeException {

		Vector<String>		vDatos	= new Vector<String> ();
		PreparedStatement	miPstmt	= null ;
		ResultSet			miRset	= null ;
		String				cSql	= "";

		try {

			cSql =  "SELECT uausua, uatipo, uagrus, uausum, to_char(uafeyh, '" + miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth() + "') from redusuac where 1=1";
			// The optional user filter must be appended before the date conditions so that the
			// binding order below stays user, from-date, to-date.
			if ( !"".equals(_uausua) ) {
		        cSql = cSql.concat(" and uausua = ?");
		    }
			cSql = Cadenas.concatenar(new String[]{
					cSql,
				" and   uafeyh >= to_date(?, '" + miEntorno.getCgfmtf() + "')",
				" AND   uafeyh <  to_date(?, '" + miEntorno.getCgfmtf() + "') + 1 "
			});

			miPstmt = miConexion.prepareStatement( cSql ) ;

			int nPos = 1;
		    if ( !"".equals(_uausua) ) {
		        miPstmt.setString(nPos++, _uausua  ) ;
		    }
			miPstmt.setString(nPos++, _uafeyhD ) ;
			miPstmt.setString(nPos++, _uafeyhH ) ;

			miRset = miPstmt.executeQuery() ;
			while( miRset.next() ) {

				vDatos.addElement( Cadenas.concatenar(new String[]{
						miRset.getString(1),
						"|",
						miRset.getString(2),
						"|",
						miRset.getString(3),
						"|",
						miRset.getString(4),
						"|",
						miRset.getString(5)
				}) ) ;

			}

		} catch( SQLException sql_ex ) {

			cSql = sql_ex.getMessage() + " - " + cSql;
			throw new MensajeException(cSql);

		} finally {

			try {
				if (miPstmt != null)
					miPstmt.close();
				if (miRset != null)
					miRset.close();
			} catch ( SQLException sql_ex2 ) {
			}
			;

		}

		return vDatos ;

	}

	/**
	 * Does the same count as leeContaUsuario, but filters by the uagrus column instead of the
	 * user. An empty _uagrus counts all groups.
	 */
	public static String leeContaGrupos(RedEntorno	miEntorno,
			String		_uagrus,
			String		_uafeyhD,
			String		_uafeyhH,
			Conexion 	miConexion )
					throws MensajeException {

		PreparedStatement	miPstmt	= null ;
		ResultSet			miRset	= null ;
		String				cSql	= "" ;
		boolean				lResul	= false ;
		String				cConta	= "" ;

		try {

			// The query has the same shape as the user count. Only the optional column differs, so
			// changes to the date range logic belong in all four query methods.
			cSql =  "SELECT nvl(count(*), 0) FROM redusuac where 1=1";
			if ( !"".equals(_uagrus) ) {
				cSql = cSql.concat(" and uagrus = ?" );
			}
			cSql = Cadenas.concatenar(new String[]{
					cSql,
					" and   uafeyh >= to_date(?, '" + miEntorno.getCgfmtf() + "')",
					" AND   uafeyh <  to_date(?, '" + miEntorno.getCgfmtf() + "') + 1 "
			});
			miPstmt = miConexion.prepareStatement( cSql ) ;

			int nPos = 1 ;
			if ( !"".equals(_uagrus) ) {
				miPstmt.setString(nPos++, _uagrus  ) ;
			}
			miPstmt.setString(nPos++, _uafeyhD ) ;
			miPstmt.setString(nPos++, _uafeyhH ) ;

			miRset = miPstmt.executeQuery() ;

			lResul = miRset.next() ;
			if ( lResul ) {
				cConta = miRset.getString( 1 ) ;
			}

		} catch( SQLException sql_ex ) {

			cSql = sql_ex.getMessage() + " - " + cSql;
			throw new MensajeException(cSql);

		} finally {

			try {
				if (miPstmt != null)
					miPstmt.close();
				if (miRset != null)
					miRset.close();
			} catch ( SQLException sql_ex2 ) {
			}
			;

		}

		return cConta ;

	}

	/**
	 * Builds the same "|"-separated lines as leeImpriUsuario, filtered by uagrus instead of the
	 * user, over the same whole-day date range.
	 */
	public static Vector<String> leeImpriGrupos(	RedEntorno	miEntorno,
													String		_uagrus,
													String		_uafeyhD,
													String		_uafeyhH,
													Conexion 	miConexion )
													throws MensajeException {

		Vector<String>		vDatos	= new Vector<String> ();
		PreparedStatement	miPstmt	= null ;
		ResultSet			miRset	= null ;
		String				cSql	= "";

		try {

			cSql =  "SELECT uausua, uatipo, uagrus, uausum, to_char(uafeyh, '" + miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth() + "') from redusuac where 1=1";
			// An empty group leaves out this condition and its parameter, so the two dates bind at
			// positions 1 and 2.
			if ( !"".equals(_uagrus) ) {
		        cSql = cSql.concat(" and uagrus = ?");
		    }
			cSql = Cadenas.concatenar(new String[]{
					cSql,
				" and   uafeyh >= to_date(?, '" + miEntorno.getCgfmtf() + "')",
				" AND   uafeyh <  to_date(?, '" + miEntorno.getCgfmtf() + "') + 1 "
			});

			miPstmt = miConexion.prepareStatement( cSql ) ;

			int nPos = 1;
		    if ( !"".equals(_uagrus) ) {
		        miPstmt.setString(nPos++, _uagrus  ) ;
		    }
			miPstmt.setString(nPos++, _uafeyhD ) ;
			miPstmt.setString(nPos++, _uafeyhH ) ;

			miRset = miPstmt.executeQuery() ;
			// Each row adds one line. An empty range returns an empty vector, not null.
			while( miRset.next() ) {

				vDatos.addElement( Cadenas.concatenar(new String[]{
						miRset.getString(1),
						"|",
						miRset.getString(2),
						"|",
						miRset.getString(3),
						"|",
						miRset.getString(4),
						"|",
						miRset.getString(5)
				}) ) ;

			}

		} catch( SQLException sql_ex ) {

			cSql = sql_ex.getMessage() + " - " + cSql;
			throw new MensajeException(cSql);

		} finally {

			try {
				if (miPstmt != null)
					miPstmt.close();
				if (miRset != null)
					miRset.close();
			} catch ( SQLException sql_ex2 ) {
			}
			;

		}

		return vDatos ;

	}

}
