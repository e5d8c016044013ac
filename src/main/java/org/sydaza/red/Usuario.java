/*
 * Keeps one row of the redusuar table (user code, organisational unit, name and mail) in memory,
 * together with the Oracle database account that has the same name, and a locale used for every
 * message text. Reads either fill the fields (leeDatos) or answer static lookups, and leePantalla
 * builds a key-paged listing for BaseDatos.cargaPantallaDatos. The maintenance methods first run
 * validations that collect errors in an ErrorAviso and throw MensajeException("ER_AV") if any
 * error is present. They then lock the row through bloqueo, change the table and issue the
 * matching CREATE, GRANT, ALTER or DROP USER statement. The static report methods count or list
 * users whose unit is obsolete or missing in the configured version.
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

public class Usuario implements Serializable {
	private static final long   serialVersionUID = -726393718660649164L;
	/**
	 * User code and table key, used in every WHERE clause and as the Oracle account name in DDL;
	 * it is null until set by the full constructor or by a successful leeDatos.
	 */
	private String              ususua;
	private String              usuorg;
	private String              usnous;
	private String              usmail;
	/**
	 * Passed to every ResourceBundle.getBundle("Literales", ...) call and to ErrorAviso, so it
	 * must be set before any message is built.
	 */
	private Locale              miLocale;

	/**
	 * Bundle key of the entity name that fills the first argument of every maintenance error
	 * message in this class.
	 */
	public static final String  cEntidad  =                 "e0104";
	public static final String  cEntidadP =                 "f0104";


//---------------------------------------------------------------------------------
//-----                               METODOS PUBLICOS                        -----
//---------------------------------------------------------------------------------

	// Constructores de la clase.
	public Usuario () {
		// Uses the root locale, with empty language and country, for message lookups when no
		// locale is supplied.
		miLocale = new Locale("", "");
	}

	public Usuario (Locale _miLocale) {
		miLocale = _miLocale;
	}

	public Usuario (String _ususua, String _usnous, String _usmail, String _usuorg,
			        Locale _miLocale) {
		ususua   = _ususua;
		usnous   = _usnous;
		usmail   = _usmail;
		usuorg   = _usuorg;
		miLocale = _miLocale;
	}



	// Consultas de la clase.
	public DatosPan leePantalla (Vector<String[]> vPan, int nRegsPan, int nPantalla,
			                     String cOrden, String cPosic, String cFiltro,
			                     String cFiltroN, String cUltimo, Conexion oCnx)
			throws MensajeException {
		// The key for the listing comes from vPan, which holds one String[] per earlier page, with
		// the code in position 0.
		PreparedStatement oPstm = null;
		String  cSql = "";
		String  cCondi = "";
		String  cSqlFiltro = Oracle.filtro("ususua");
		String  cSqlFiltroN = Oracle.filtro("usnous");
		String  cSqlDesde = "";
		String  cDatoCod = "";
		DatosPan oDatosPan;

		try {
			// Page numbers below 1 are treated as page 1, so the vPan lookup below never reads
			// index -1.
			if (nPantalla < 1) nPantalla = 1;
			if ("".equals(cFiltro)) cSqlFiltro = "";
			// cFiltroN and cUltimo are compared with equals on themselves, so callers must pass ""
			// rather than null.
			if (cFiltroN.equals("")) cSqlFiltroN = "";
			cSql = "SELECT ususua, usnous FROM redusuar";
			// Only ordering "1" adds a WHERE and an ORDER BY. Any other value runs the bare
			// SELECT, and the binding loop below then runs zero times.
			if ("1".equals(cOrden)) {
				if (nPantalla>1) {
					// Page n resumes after the last code of page n-1, stored at vPan index n-2.
					// For nPantalla=3, index 1 is read and the query returns codes strictly
					// greater than that row's code.
					String[] aRegistro = vPan.elementAt(nPantalla - 2);
					cDatoCod = aRegistro[0];
				}
				// On page 1 cDatoCod stays "", which Oracle binds as NULL. nvl then turns it into
				// chr(0), so no lower bound applies. cPosic works the same way as an inclusive
				// starting position.
				cSqlDesde = "ususua > nvl(?, chr(0))";
				// The filter fragments go inside the parenthesis. The binding loop assumes that
				// each non-empty filter adds exactly one placeholder, in the order ususua filter
				// then usnous filter.
				cCondi = " WHERE "+ cSqlDesde + " AND (ususua >= nvl(?, chr(0))"+ cSqlFiltro +  cSqlFiltroN + ")";
				cSql += cCondi;
				if (!cUltimo.equals("")) {
					// With cUltimo set, the same condition is repeated in a subquery, so only the
					// row holding the highest matching code is returned. This jumps straight to
					// the end of the list.
					cSql = cSql + " AND (ususua >= (select max(ususua) from redusuar " + cCondi + "))";
				}
				cSql += " ORDER BY ususua";
			}
			oPstm = oCnx.prepareStatement(cSql);
			int nPos = 1;
			// The parameters must be bound once per copy of the condition: twice when the max
			// subquery was appended, once otherwise.
			int nVeces = "1".equals(cOrden) ? 1 : 0;
			if (nVeces == 1 && !cUltimo.equals("")) {
				nVeces = 2;
			}
			for(int j=0; j<nVeces; j++) {
				if ("1".equals(cOrden)) {
					// Placeholders are bound in the order they appear in the SQL: start key,
					// position, then the filters wrapped in % for a contains match. For example,
					// cFiltro "PE" binds "%PE%".
					oPstm.setString(nPos++, cDatoCod);
				}
				oPstm.setString(nPos++, cPosic);
				if (!"".equals(cFiltro))	oPstm.setString(nPos++, "%" + cFiltro  + "%");
				if (!cFiltroN.equals(""))	oPstm.setString(nPos++, "%" + cFiltroN + "%");
			}
			// The loaded page data is built from the prepared statement, the page cache vPan, the
			// page size and the page number.
			oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);
			return oDatosPan;
		} catch (SQLException oSqlE) {
			// Obtención del mensaje de excepción
			cSql   = oSqlE.getMessage() + " - " + cSql;
			// The message carries both the driver text and the SQL, which helps tell which of the
			// built variants failed.
			throw new MensajeException(cSql);
		} finally {
			try {
				if (oPstm != null) oPstm.close();
            } catch (SQLException oR) {}
		}
	}

	// Consultas de la clase.
	public boolean leeDatos(String cCodigo, Conexion oCnx) {
        String           cSql    = "";
        PreparedStatement oPstm  = null;
        ResultSet         oRset  = null;
        boolean           lResul = false;

        try {
			// Returns true only when the code exists. On a miss, usnous receives the localised
			// not-found text l900070 and the other fields keep their previous values. On a SQL
			// error, usnous receives the SQL text and the result is false.
			cSql   = "SELECT usuorg, usnous, usmail FROM redusuar WHERE ususua = ?";
            oPstm  = oCnx.prepareStatement(cSql);
            oPstm.setString(1, cCodigo);
            oRset  =  oPstm.executeQuery();
            lResul = oRset.next();
            if (lResul) {
            	usuorg = oRset.getString(1);
            	usnous = oRset.getString(2);
            	usmail = oRset.getString(3);
        		// ususua changes only on a hit, so the object never claims a code whose row was
        		// not found.
        		ususua = cCodigo;
            } else {
	   			ResourceBundle literales = ResourceBundle.getBundle ("Literales", miLocale);
	   			usnous = literales.getString ("l900070");
			}
        }
        catch(SQLException oSqlE)
           { usnous = cSql;
             lResul = false;
           }
        finally
           { try { if (oRset != null) oRset.close();
                   if (oPstm != null) oPstm.close();
                 }
             catch(SQLException oR)
                { }
           }
        return lResul;
     }	

	// Informacion de la clase.
    public String  getUsuorg () {
    	// Null is replaced by "" and stored back, so later calls and the UPDATE/INSERT binds see
    	// "" instead of null.
    	if (usuorg == null) usuorg = "";
		return usuorg;
    }
    public String  getUsnous () {
    	if (usnous == null) usnous = "";
		return usnous;
    }
    public String  getUsmail () {
    	if (usmail == null) usmail = "";
		return usmail;
    }


    /**
     * Returns "" when the code does not exist or the name column is null. On a SQL error it
     * returns the SQL text, so callers get a non-empty string in that case too.
     */
    public static String getUsnous (String _ususua, Conexion oCnx) {
        String           cSql      = "";
        PreparedStatement oPstm    = null;
        ResultSet         oRset    = null;
        boolean           lResul   = false;
        String            usnous   = "";

        try {
			cSql    = "SELECT usnous FROM redusuar WHERE ususua = ?";
            oPstm   = oCnx.prepareStatement(cSql);
            oPstm.setString(1, _ususua);
            oRset   = oPstm.executeQuery();
            lResul  = oRset.next();
            if (lResul) usnous = oRset.getString(1); else usnous = "";
            if (usnous == null) usnous = "";
        }
        catch(SQLException oSqlE)
           { usnous = cSql;
           }
        finally
           { try { if (oRset != null) oRset.close();
                   if (oPstm != null) oPstm.close();
                 }
             catch(SQLException oR)
                { }
           }
        return usnous;
    }

    /**
     * Same contract as the static getUsnous, applied to the organisational unit column.
     */
    public static String getUsuorg (String _ususua, Conexion oCnx) {
        String           cSql      = "";
        PreparedStatement oPstm    = null;
        ResultSet         oRset    = null;
        boolean           lResul   = false;
        String            usuorg   = "";

        try {
			cSql    = "SELECT usuorg FROM redusuar WHERE ususua = ?";
            oPstm   = oCnx.prepareStatement(cSql);
            oPstm.setString(1, _ususua);
            oRset   = oPstm.executeQuery();
            lResul  = oRset.next();
            if (lResul) usuorg = oRset.getString(1); else usuorg = "";
            if (usuorg == null) usuorg = "";
        }
        catch(SQLException oSqlE)
           { usuorg = cSql;
           }
        finally
           { try { if (oRset != null) oRset.close();
                   if (oPstm != null) oPstm.close();
                 }
             catch(SQLException oR)
                { }
           }
        return usuorg;
    }


    // Mantenimiento de la clase.
    public void insertarClase (String cOpc, String uscont,
    						   RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
    	String           cSql =  "";
    	PreparedStatement oPstm= null;

    	try {
	    	// Validaciones:
    		validaAlta (cOpc, miEntorno, oCnx, oEr_Av);
    		// Alta del usuario Oracle.
    		if (!existeOracle (ususua, oCnx)) {
    			cSql =  "CREATE USER " + identificadorSeguro(ususua) + " IDENTIFIED BY " + contrasenaSegura(uscont);
	    		oPstm = oCnx.prepareStatement(cSql);
	    		oPstm.executeUpdate();
        		oPstm.close();
    		}
    		// Otorgo permiso CREATE SESSION al usuario.
    		cSql   = "GRANT CREATE SESSION TO " +  identificadorSeguro(ususua);
    		oPstm  = oCnx.prepareStatement(cSql);
    		oPstm.executeUpdate();
    		oPstm.close();
        	// Alta del registro.
    	    cSql   =
    	    		"INSERT INTO redusuar (USUSUA, USUORG, USNOUS, USMAIL)" + 
    	    		"  VALUES   (?, ?, ?, ?) ";
    		oPstm  = oCnx.prepareStatement(cSql);
    	    oPstm.setString( 1, ususua);
    	    oPstm.setString( 2, usuorg);
    	    oPstm.setString( 3, usnous);
    	    oPstm.setString( 4, usmail);
    	    oPstm.executeUpdate();
    	    oPstm.close();
        } catch (SQLException oEx) {
      		// Every SQLException here, including the ones raised by identificadorSeguro and
      		// contrasenaSegura, becomes the single message m000040 with the entity name and user
      		// code.
      		ResourceBundle literales = ResourceBundle.getBundle ("Literales", miLocale);
			String[] args = new String[2];
            args[0] = literales.getString (cEntidad);
            args[1] = ususua;
   			oEr_Av.setError ("m000040", args, miLocale);
   			throw new MensajeException ("ER_AV");

        } finally {
            try {
    			    if (oPstm != null) oPstm.close();
	            } catch (SQLException oR) {
    				}
    	}
    }
    
    
    public void modificarClase (String uscont, String uscontIni,
    		                    RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
    	String            cSql    = "";
    	PreparedStatement oPstm   =  null;

    	try {
	    	// Validaciones:
    		validaModifica (miEntorno, oCnx, oEr_Av);
    		// Modificación del registro.
	    	cSql  = "UPDATE redusuar SET USUORG = ?, USNOUS = ?, USMAIL = ? "
	    		   +" WHERE ususua = ?";
    		oPstm   = oCnx.prepareStatement(cSql);
    		oPstm.setString( 1, usuorg);
    		oPstm.setString( 2, usnous);
    		oPstm.setString( 3, usmail);
    	    oPstm.setString( 4, ususua);
    	    // The row is locked with NOWAIT before the update runs. A missing or already locked
    	    // row stops the method through bloqueo with message m000055, and nothing is changed.
    	    bloqueo (ususua, oCnx, oEr_Av);
    	    oPstm.executeUpdate();
    	    oPstm.close();
    	    // The Oracle password changes only when the new value differs from the one first
    	    // shown. uscont must not be null.
    	    if (!uscont.equals(uscontIni)) {
    	    			// Modificación de la contraseña del usuario Oracle.
    	    			cSql = "ALTER USER " + identificadorSeguro(ususua) + " IDENTIFIED BY " + contrasenaSegura(uscont);
    	    			oPstm = oCnx.prepareStatement(cSql);
    	        		oPstm.executeUpdate();
    	        		oPstm.close();
    	    }
        } catch (SQLException oEx) {
      		// Any failure in the update or in the ALTER USER is reported as m000045.
      		ResourceBundle literales = ResourceBundle.getBundle ("Literales", miLocale);
			String[] args = new String[2];
            args[0] = literales.getString (cEntidad);
            args[1] = ususua;
   			oEr_Av.setError ("m000045", args, miLocale);
   			throw new MensajeException ("ER_AV");
        } finally {
            try {
    			    if (oPstm != null) oPstm.close();
	            } catch (SQLException oR) {
    				}
    	}
    }


    public void borrarClase (RedEntorno miEntorno, String ussupr, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
    	PreparedStatement oPstm   = null;
    	CallableStatement oCstm   = null;
    	String            cSql    = "";

    	try { // Validaciones:
    		// All dependency checks run before anything is deleted; any recorded error aborts the
    		// deletion.
    		validaDependencias (miEntorno, oCnx, oEr_Av);
	    	// Borrado del registro.
    		cSql  = "DELETE redusuar WHERE ususua = ?";
    		oPstm = oCnx.prepareStatement(cSql);
    	    oPstm.setString(1, ususua);
    	    bloqueo (ususua, oCnx, oEr_Av);
    	    oPstm.executeUpdate();
    	    oPstm.close();
    	    // Borrado mediante el procedimiento DELETE_REDUSUAR.
    	    cSql  = "BEGIN DELETE_REDUSUAR(?); END;";
    	    oCstm = oCnx.prepareCall(cSql);
    	    oCstm.setString(1, ususua);
    	    oCstm.execute();
    	    oCstm.close();
    	    // Borrado del esquema Oracle.
    	    if (!ussupr.equals("")) {
    	    	cSql   = "DROP USER " + identificadorSeguro(ususua) + " CASCADE";
    	    	oPstm  = oCnx.prepareStatement(cSql);
    	    	oPstm.executeUpdate();
    	    	oPstm.close();
    	    }
        } catch (SQLException oEx) {
      		// Any failure in the delete, the procedure or the DROP USER is reported as m000050.
      		ResourceBundle literales = ResourceBundle.getBundle ("Literales", miLocale);
      		String[] args = new String[2];
            args[0] = literales.getString (cEntidad);
            args[1] = ususua;
   			oEr_Av.setError ("m000050", args, miLocale);
   			throw new MensajeException ("ER_AV");
        } finally {
            try {
    			    if (oPstm != null) oPstm.close();
    			    if (oCstm != null) oCstm.close();
	            } catch (SQLException oR) {
    				}
    	}
    }


	// Las sentencias DDL no admiten parámetros: sólo se aceptan identificadores simples.
	private static String identificadorSeguro(String cValor) throws SQLException {
		// Names must start with a letter followed by letters, digits, _, $ or #. For example,
		// JPEREZ passes, while "1ABC" or "J PEREZ" throw a message-less SQLException that the
		// caller turns into its generic error.
		if (cValor == null || !cValor.matches("[A-Za-z][A-Za-z0-9_$#]*")) throw new SQLException();
		return cValor;
	}

	// Contraseña entrecomillada; se rechazan las que contienen comillas dobles.
	private static String contrasenaSegura(String cValor) throws SQLException {
		// String.valueOf turns a null password into the text null. The value is wrapped in double
		// quotes, so abc1 becomes "abc1" with the quotes included, and any value containing a
		// double quote is rejected.
		String cTexto = String.valueOf(cValor);
		if (cTexto.indexOf('"') >= 0) throw new SQLException();
		return "\"" + cTexto + "\"";
	}


	private void validaAlta(String cOpc, RedEntorno miEntorno, Conexion oCnx,
			                ErrorAviso oEr_Av) throws MensajeException {
		String[] args;
		ResourceBundle literales;

		// The person check applies only when cOpc is empty. A missing person records error m000065
		// but does not throw here.
		if (cOpc.equals("")) {
			if (!Persona.validaExistenciaPeusua(ususua, oCnx)) {
				literales = ResourceBundle.getBundle("Literales", miLocale);
				args      = new String[2];
				args[0]   = literales.getString("e0108");
				args[1]   = ususua;
				oEr_Av.setError("m000065", args, miLocale);
			}
		}
		// An existing Oracle account is only a warning, so insertarClase goes on and reuses it.
		if (existeOracle (ususua, oCnx)) {
			literales = ResourceBundle.getBundle("Literales", miLocale);
			args      = new String[2];
			args[0]   = literales.getString(cEntidad);
			args[1]   = ususua;
			oEr_Av.setAviso("m000085", args, miLocale);
		}
		// validaModifica ends by throwing whenever ErrorAviso holds errors, so it also raises the
		// errors recorded above.
		validaModifica(miEntorno, oCnx, oEr_Av);
	}


	private void validaModifica(RedEntorno miEntorno, Conexion oCnx,
			                    ErrorAviso oEr_Av) throws MensajeException {
		ResourceBundle literales;
		String[] args;
		 // The unit must exist in the version returned by miEntorno.getCgvers().
		 if (!UOrganica.validaExistencia(miEntorno.getCgvers(), usuorg, oCnx)) {
			 	literales   = ResourceBundle.getBundle("Literales", miLocale);
			 	args        = new String[2];
			 	args[0]     = literales.getString("l000050");
			 	args[1]     = usuorg;
			 	oEr_Av.setError("m000065", args, miLocale);
		 }
		 // The check covers every error in oEr_Av, including those added by callers before this
		 // method.
		 if (!oEr_Av.getError().isEmpty())
			 	throw new MensajeException("ER_AV");
	}


	private void validaDependencias(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		ResourceBundle literales;
		String[] args;

		literales = ResourceBundle.getBundle ("Literales", miLocale);
		// Comprobación de que el usuario no es el de la conexión.
	    if (ususua.equals(oCnx.getUsuario().toUpperCase())) {
	   			oEr_Av.setError(literales.getString ("m000110"));
	    }
	    // Comprobación de que el usuario no es el del entorno.
	    if (ususua.equals(miEntorno.getUsusua())) {
	   			args = new String[2];
	            args[0] = literales.getString (cEntidad);
	            args[1] = ususua;
	   			oEr_Av.setError ("m000050", args, miLocale);
	    }
    
		// Integridad referencial:
	    // Comprobación de dependencias en grupos de usuarios.
	    if (UsuarioGrupo.validaExistenciaUgusua(ususua, oCnx)) {
	    		args = new String[3];
	            args[0] = literales.getString(cEntidad);
	            args[1] = ususua;
		        args[2] =  literales.getString ("f0103");
		        oEr_Av.setError ("m000080", args, miLocale);
 		}
	    // Lanzo la excepción.
	    if (!oEr_Av.getError().isEmpty()) {
	   			throw new MensajeException ("ER_AV");
	    }
	}

	
//---------------------------------------------------------------------------------
//-----                       METODOS PUBLICOS ESTATICOS                      -----
//---------------------------------------------------------------------------------

    public static boolean validaExistencia (String codigo, Conexion oCnx) {
        PreparedStatement oPstm  = null;
        ResultSet         oRset  = null;
        String            cSql   = "";
        boolean           lResul = false;

        // True only when the row exists; a SQL error also gives false.
        try { cSql   = "SELECT ''  FROM redusuar WHERE ususua =  ?";
              oPstm  = oCnx.prepareStatement (cSql);
              oPstm.setString (1, codigo);
              oRset  = oPstm.executeQuery();
              lResul = oRset.next();
        } catch(SQLException oEx)
             { lResul = false;
             } finally
             	{ try
				    { if (oRset != null) oRset.close();
					  if (oPstm != null) oPstm.close();
				    } catch(SQLException oEx)
				    	{ }
			  }
        return (lResul);
    }


	public void bloqueo(String cCodigo, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
    	String            cSql  = "";
    	PreparedStatement oPstm = null;
    	ResultSet         oRset = null;
    	ResourceBundle    literales;
        String[] args;

		try {	// Consulta de existencia y bloqueo del registro:
				// NOWAIT makes Oracle fail at once if another session holds the row. A missing row
				// is turned into an error by the explicit throw below. Both cases give message
				// m000055. The lock lasts until the caller's transaction ends, even after the
				// result set is closed.
				cSql  = "SELECT '' FROM redusuar WHERE ususua = ? FOR UPDATE NOWAIT";
				oPstm = oCnx.prepareStatement(cSql);
				oPstm.setString(1, cCodigo);
				oRset = oPstm.executeQuery();
				// Procesado del resultado de la query:
				if (!oRset.next()) throw new SQLException();
        } catch(SQLException oExe) {
      		literales = ResourceBundle.getBundle ("Literales", miLocale);
	        args = new String[2];
            args[0] = literales.getString (cEntidad);
            args[1] = cCodigo;
   			oEr_Av.setError ("m000055", args, miLocale);
   			throw new MensajeException ("ER_AV");
        } finally {
            try {
				    if (oRset != null) oRset.close();
                    if (oPstm != null) oPstm.close();
				} catch (SQLException oE2)
					{ }
		}
    }


    public static boolean existeOracle(String _ususua, Conexion oCnx) throws MensajeException {
        String           cSql      = "";
        String           cResult   = "";
        CallableStatement oCstm    = null;

        try {
			// The anonymous block calls the boolean function SELECT_REDUSORA_V1 and converts its
			// result into 'T' or 'F' in the fourth placeholder, which is the only value read back.
			// The values registered for positions 2 and 3 are discarded.
			cSql    = "DECLARE " +
				      "SW varchar2(1); " +
				      "BEGIN " +
					  "if SELECT_REDUSORA_V1(?, ?, ?) then " +
					  "SW := 'T'; " +
					  "else " +
					  "SW := 'F'; " +
					  "end if; " +
				      "?:=SW; " +
					  "END;";
	        oCstm	= oCnx.prepareCall (cSql);
	        oCstm.setString (1, _ususua);
	        oCstm.setString (2, cResult);
	        oCstm.setString (3, cResult);
	        oCstm.registerOutParameter (2, Types.VARCHAR);
	        oCstm.registerOutParameter (3, Types.VARCHAR);
	        oCstm.registerOutParameter (4, Types.VARCHAR);
	        oCstm.execute ();
		    cResult = oCstm.getString (4);
		    // A null result, like any SQL error below, counts as 'F', so the method answers false
		    // whenever the check cannot run.
		    if (cResult == null) cResult = "F";
		}
        catch(SQLException oSqlE)
           { cResult = "F";
           }
        finally
           { try { if (oCstm != null) oCstm.close();
                 }
             catch(SQLException oR)
                { }
           }
    
        // Any value other than "F" means the account exists.
        if (cResult.equals("F"))
        	return false;
        else
        	return true;
     }


    public static boolean validaExistenciaUsuorg (String _usuorg, Conexion oCnx) {
        String            cSql   = "";
        PreparedStatement oPstm  = null;
        ResultSet         oRset  = null;
        boolean           lResul = false;

        try
        { cSql   = "SELECT ''  FROM redusuar WHERE usuorg like ? AND  " +
                   " ROWNUM = 1";
          oPstm  = oCnx.prepareStatement(cSql);
          oPstm.setString(1, _usuorg + "%");
          oRset  = oPstm.executeQuery();
          lResul = oRset.next();
        }
        catch(SQLException oSqlE)
        { lResul = false;
      }
        finally
        { try {if (oRset != null) oRset.close(); if (oPstm != null) oPstm.close();}
          catch(SQLException oR) {}
        }
        return (lResul);
    }


	public static String leeContaUsuUnidadesObsoletas(Conexion oCnx) throws MensajeException {
		PreparedStatement oPstm = null;
    	ResultSet         oRset = null;
    	String            cSql  = "";
    	boolean           lResul =  false;
    	String            cConta = "";

    	try
    	{ //Select
    	  // Counts users whose unit, in the configured version, falls outside its validity window.
    	  // A missing start date counts as today and a missing end date as now. For example, with
    	  // no start date and an end date of yesterday, the range runs from today to yesterday,
    	  // which is empty, so the user is counted. With both dates missing the user is not
    	  // counted.
    	  cSql = Cadenas.concatenar (new String[] {
	                                    "select nvl(count(*), 0)",
	                                    " from redeorga, redconfi, redusuar",
	                                    " where eovers = cgvers",
	                                    " and   eouorg = usuorg",
	                                    " and trunc(sysdate, 'dd') not between nvl(eoobde, " +
	                                    "trunc(sysdate, 'dd')) and nvl(eoobso, sysdate)",
	                                   });

    	  oPstm  = oCnx.prepareStatement(cSql);
          oRset  = oPstm.executeQuery();
          lResul = oRset.next();
          // The count comes back as text, and the result stays "" only if no row is returned.
          if (lResul) {	cConta = oRset.getString(1);
      		}
    	} catch(SQLException oSqlE) {
    		// Obtención del mensaje de excepción
    		cSql   = oSqlE.getMessage() + " - " + cSql;
    		throw new MensajeException(cSql);
    	} finally {
    		try { if (oPstm != null) oPstm.close();
    			  if (oRset != null) oRset.close();
	    	} catch(SQLException oR) {}
    	}
    	return cConta;
	}


	public static Vector<String> leePantallaUsuUnidadesObsoletas(RedEntorno miEntorno,Conexion oCnx) throws MensajeException {
		Vector<String>    vDatos= new Vector<String>();
		PreparedStatement oPstm = null;
    	ResultSet         oRset = null;
    	String            cSql  = "";
    	
    	try
    	{ //Select
    	  // The format from miEntorno.getCgfmtf() is written into the SQL text, so it must be a
    	  // valid Oracle date format without quotes.
    	  cSql = Cadenas.concatenar(new String[] {
											"select ususua, usnous, usuorg, eonoeo, to_char(eoobde, '" + miEntorno.getCgfmtf() + "'),",
											" to_char(eoobso, '" + miEntorno.getCgfmtf() + "') ",				                		
                				            " from redeorga, redconfi, redusuar",
                				            " where eovers = cgvers",
                				            " and   eouorg = usuorg",
                				            " and trunc(sysdate, 'dd') not between nvl(eoobde, " +
                				            "trunc(sysdate, 'dd')) and nvl(eoobso, sysdate)",
                				            " order by ususua"
                    				  });
    		oPstm = oCnx.prepareStatement(cSql);
            oRset = oPstm.executeQuery();
            // Each row becomes code|name|unit|unit name|start|end. A null start date is replaced
            // by a single space so that the field is never empty.
            while (oRset.next()) vDatos.addElement(
            										Cadenas.concatenar (new String[] {
            															oRset.getString(1), "|", oRset.getString(2),
            															"|", oRset.getString(3), "|",
            															oRset.getString(4), "|",
            															(oRset.getString(5) == null ? " " : oRset.getString(5)), "|",
            															oRset.getString(6)
            															})
            										);

    	} catch(SQLException oSqlE) {
    		// Obtención del mensaje de excepción
    		cSql   = oSqlE.getMessage() + " - " + cSql;
    		throw new MensajeException(cSql);
    	} finally {
    		try { if (oPstm != null) oPstm.close();
    			  if (oRset != null) oRset.close();
	    	} catch(SQLException oR) {}
    	}
    	return vDatos;
 	}


	public static String leeContaUsuUnidadesInexistentes(Conexion _oCnx) throws MensajeException {
		PreparedStatement oPstm = null;
    	ResultSet         oRset = null;
    	String            cSql  = "";
    	boolean           lResul =  false;
    	String            cConta = "";

    	try
    	{ //Select
    	  // Counts users whose unit has no redeorga row in the configured version, using the same
    	  // join on redconfi as the obsolete report.
    	  cSql = Cadenas.concatenar (new String[] {
	                                    "select nvl(count(*), 0)",
	                                    " from redconfi, redusuar",
	                                    " where not exists " +
	                                    "(select '' from redeorga",
	                                    " where eovers = cgvers",
	                                    " and   eouorg = usuorg)",
	                                   });

    	  oPstm  = _oCnx.prepareStatement(cSql);
          oRset  = oPstm.executeQuery();
          lResul = oRset.next();
          if (lResul) {	cConta = oRset.getString(1);
      		}
    	} catch(SQLException oSqlE) {
    		// Obtención del mensaje de excepción
    		cSql   = oSqlE.getMessage() + " - " + cSql;
    		throw new MensajeException(cSql);
    	} finally {
    		try { if (oPstm != null) oPstm.close();
    			  if (oRset != null) oRset.close();
	    	} catch(SQLException oR) {}
    	}
    	return cConta;
 	}


	public static Vector<String> leePantallaUsuUnidadesInexistentes(Conexion _oCnx) throws MensajeException {
		Vector<String> vDatos= new Vector<String>();
		PreparedStatement oPstm = null;
    	ResultSet         oRset = null;
    	String            cSql  = "";
    	
    	try { //Select
    		  cSql = Cadenas.concatenar (new String[] {
					                			"select ususua, usnous, usuorg ",
					                			" from redconfi, redusuar",
					                			" where not exists " +
					                			"(select '' from redeorga",
					                			" where eovers = cgvers",
					                			" and   eouorg = usuorg)",
					                			" order by ususua"
					                			   });
			  oPstm = _oCnx.prepareStatement(cSql);
			  oRset = oPstm.executeQuery();
			  // Each row becomes code|name|unit, ordered by code.
			  while (oRset.next()) vDatos.addElement(Cadenas.concatenar (new String[] {
					                                				oRset.getString(1), "|", oRset.getString(2), 
					                                				"|", oRset.getString(3)
					                                												})
					                                  	    );

		} catch(SQLException oSqlE) {
			// Obtención del mensaje de excepción
			cSql   = oSqlE.getMessage() + " - " + cSql;
			throw new MensajeException(cSql);
		} finally {
			try { if (oPstm != null) oPstm.close();
    			  if (oRset != null) oRset.close();
	    	} catch(SQLException oR) {}
	   	}
		return vDatos;
    }


}
