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

/**
 * Se encarga de:<br>
 * 1. Presentar el mantenimiento de la clase de entidad: e010301
 */
public class AutoRegistro implements Serializable {

	/**
	 * Each instance holds one REDAUTGE authorisation. Its eight au* fields are the key that
	 * delete, lock and insert bind; aujera, autire and ausure are compared through nvl and may be
	 * null. The static methods work only on their arguments.
	 */
	private static final long serialVersionUID = -5146449164221793350L;

	// --------------------------------------------------------------
	// Atributos de la clase
	// --------------------------------------------------------------
	private String	augrus;	// Código de grupo
	private String	aulibr;	// Código de libro
	private String	auvers;	// Versión
	private String	auuorg;	// Unidad orgánica
	private String	autipo;	// Tipo
	private String	aujera;	// Jerarquía
	private String	autire;	// Tipo autorización
	private String	ausure;	// Codigo de seguridad
	
	// --------------------------------------------------------------
	// Variables globales de la clase
	// --------------------------------------------------------------
	private Locale miLocale = null;

	// --------------------------------------------------------------
	// Constantes de la clase
	// --------------------------------------------------------------
	public static final String cEntidad = "e010301";
	public static final String cEntidadP = "f010301";

	// --------------------------------------------------------------
	// Constructor de la clase <<Grupo>>
	// --------------------------------------------------------------
	public AutoRegistro(String _augrus, Locale _miLocale) {
		// Every field other than augrus and miLocale stays null. leePantalla reads only augrus
		// from the instance.
		augrus = _augrus;
		miLocale = _miLocale;
	}	// <<constructor>> 
	
	public AutoRegistro(String _augrus, String _auvers, Locale _miLocale) {
		// Group and version only; validaFiltro checks auvers.
		augrus = _augrus;
		auvers = _auvers;
		miLocale = _miLocale;
	}	// <<constructor>>
	
	
	// --------------------------------------------------------------
	// Constructor de la clase <<Autorización>>
	// --------------------------------------------------------------
	public AutoRegistro(String _augrus, String _aulibr, String _auvers, String _auuorg
			, String _autipo, String _aujera, String _autire, String _ausure, Locale _miLocale) {
		// Full key, needed by borrarClase, bloqueo and insertarClase, which bind all eight fields.
		augrus = _augrus;	// Grupo
		aulibr = _aulibr;	// Libro
		auvers = _auvers;	// Versión
		auuorg = _auuorg;	// Unidad orgánica
		autipo = _autipo;	// Tipo
		aujera = _aujera;	// Jerarquía
		autire = _autire;	// Tipo actuación
		ausure = _ausure;	// Código de seguridad
		miLocale = _miLocale;
	}	// <<constructor>> 
		
	
	/**
	 * Método que se encarga de recuperar un conjunto de objetos para atender a la
	 * paginación de una consulta. Espera los filtros de búsqueda que recibe el servlet
	 * 
	 * @param vPan Conjunto de bloques con registros
	 * @param nRegsPan Registros que tiene cada bloque
	 * @param nPantalla Página a la que se encuentra posicionado el usuario
	 * @param cOrden Criterio de ordenación
	 * @param cSituar Criterio de posicionado
	 * @param cFiltro Versión por la que se filtra
	 * @param oCnx Conexión con la BD
	 * @return DatosPan
	 * @throws MensajeException
	 */
	public DatosPan leePantalla(Vector<String[]> vPan, int nRegsPan, int nPantalla, String cOrden,
			String cSituar, String cFiltro, Conexion oCnx) throws MensajeException {
		PreparedStatement oPstm = null;				// sentencia SQL
		DatosPan oDatosPan = null;
		int nPos = 1;
		String cSql = "";
		String cSqlDesde = "";
		String cDatoLibro = "";
		String cDatoUOrga = "";
		String cDatoTipo = "";
		String cDatoJera = "";
		String cDatoTire = "";
		String cDatoSure = "";
											
		try{
			// A page number below 1 loads the first page, which does not read vPan.
			if (nPantalla < 1)
				nPantalla = 1;	// Está comprobado, pero por si las moscas
			
			// The (+) outer join keeps authorisations whose unit has no redeorga row for that
			// version; eonoeo is then null. "1=1" lets every later condition start with AND.
			cSql = "SELECT aulibr, auuorg, eonoeo, aujera, autipo, autire, ausure" +
				" FROM redeorga, REDAUTGE" +
				" WHERE 1=1" +
				" AND   eovers(+) = auvers" +
				" AND   eouorg(+) = auuorg";

			if ("1".equals(cOrden)){
				// No es la página primera
				if (nPantalla > 1){
					// Cargo datos del último registro de la página anterior
					String [] aRegistro = vPan.elementAt(nPantalla-2);
					// These indexes follow the SELECT list. eonoeo sits at 2 and is skipped, and
					// aujera comes before autipo, so index 3 is aujera and index 4 is autipo.
					cDatoLibro = aRegistro[0];
					cDatoUOrga = aRegistro[1];
					cDatoJera = aRegistro[3];
					cDatoTipo = aRegistro[4];
					cDatoTire = aRegistro[5];
					cDatoSure = aRegistro[6];
					
					// Continues after the last row of the previous page by key order (aulibr,
					// auuorg, autipo, aujera, autire, ausure). Each OR branch covers the first
					// column where the stored row and that last row differ. Null values in the
					// first three columns become chr(0). Null values in the last three become
					// chr(255) on both sides, so nulls compare equal and sort high.
					cSqlDesde = " and (" +
						"   (augrus = ? and auvers = ? and aulibr > nvl(?, chr(0)) )" +
						" or (augrus = ? and auvers = ? and aulibr = nvl(?, chr(0)) and auuorg > nvl(?, chr(0)) ) " +
						" or (augrus = ? and auvers = ? and aulibr = nvl(?, chr(0)) and auuorg = nvl(?, chr(0)) and autipo > nvl(?, chr(0)) )" +
						" or (augrus = ? and auvers = ? and aulibr = nvl(?, chr(0)) and auuorg = nvl(?, chr(0)) and autipo = nvl(?, chr(0)) and nvl(aujera, chr(255)) > nvl(?, chr(255)) )" +
						" or (augrus = ? and auvers = ? and aulibr = nvl(?, chr(0)) and auuorg = nvl(?, chr(0)) and autipo = nvl(?, chr(0)) and nvl(aujera, chr(255)) = nvl(?, chr(255)) and nvl(autire, chr(255)) > nvl(?, chr(255)) )" +
						" or (augrus = ? and auvers = ? and aulibr = nvl(?, chr(0)) and auuorg = nvl(?, chr(0)) and autipo = nvl(?, chr(0)) and nvl(aujera, chr(255)) = nvl(?, chr(255)) and nvl(autire, chr(255)) = nvl(?, chr(255)) and nvl(ausure, chr(255)) > nvl(?, chr(255)) )" +
						" )";
				} 	// <<if>> nPantalla > 1
				// Closing filter on group, version and starting libro. A null cSituar becomes
				// chr(0), so every libro of the group and version qualifies.
				cSql += cSqlDesde + " AND  (augrus = ? and auvers = ? and aulibr >= nvl(?, chr(0)) )" +
					" ORDER BY nvl(aulibr, chr(0)), nvl(auuorg, chr(0)), nvl(autipo, chr(0))," +
					" nvl(aujera, chr(255)), nvl(autire, chr(255)), nvl(ausure, chr(255))";
			}	// <<if>> "1".equals(cOrden)
				
			oPstm = oCnx.prepareStatement(cSql);
			nPos = 1;	// Empiezo en 1
			// Binds must follow the order of the '?' markers in cSql exactly. The six branches
			// hold 3 to 8 markers each, 33 values in all, and the closing filter adds 3. That
			// makes 36 on later pages and 3 on page 1. When cOrden is not "1" nothing is bound,
			// and the query has no group or version filter.
			if ("1".equals(cOrden)){
				if (nPantalla > 1){
					oPstm.setString(nPos++, augrus);	// augrus = ?
					oPstm.setString(nPos++, cFiltro);	// auvers = ?
					oPstm.setString(nPos++, cDatoLibro);	// aulibr > nvl(?, chr(0))
					
					oPstm.setString(nPos++, augrus);	// augrus = ?
					oPstm.setString(nPos++, cFiltro);	// auvers = ?
					oPstm.setString(nPos++, cDatoLibro);	// aulibr = nvl(?, chr(0))
					oPstm.setString(nPos++, cDatoUOrga);// auuorg > nvl(?, chr(0))

					oPstm.setString(nPos++, augrus);	// augrus = ?
					oPstm.setString(nPos++, cFiltro);	// auvers = ?
					oPstm.setString(nPos++, cDatoLibro);	// aulibr = nvl(?, chr(0))
					oPstm.setString(nPos++, cDatoUOrga); // auuorg = nvl(?, chr(0))
					oPstm.setString(nPos++, cDatoTipo);	// autipo > nvl(?, chr(0))
					
					oPstm.setString(nPos++, augrus);	// augrus = ?
					oPstm.setString(nPos++, cFiltro);	// auvers = ?
					oPstm.setString(nPos++, cDatoLibro);	// aulibr = nvl(?, chr(0))
					oPstm.setString(nPos++, cDatoUOrga); // auuorg = nvl(?, chr(0))
					oPstm.setString(nPos++, cDatoTipo);	// autipo = nvl(?, chr(0))
					oPstm.setString(nPos++, cDatoJera);	// aujera > nvl(?, chr(255))

					oPstm.setString(nPos++, augrus);	// augrus = ?
					oPstm.setString(nPos++, cFiltro);	// auvers = ?
					oPstm.setString(nPos++, cDatoLibro);	// aulibr = nvl(?, chr(0))
					oPstm.setString(nPos++, cDatoUOrga); // auuorg = nvl(?, chr(0))
					oPstm.setString(nPos++, cDatoTipo);	// autipo = nvl(?, chr(0))
					oPstm.setString(nPos++, cDatoJera);	// aujera = nvl(?, chr(255))
					oPstm.setString(nPos++, cDatoTire);	// autire > nvl(?, chr(255))
					
					oPstm.setString(nPos++, augrus);	// augrus = ?
					oPstm.setString(nPos++, cFiltro);	// auvers = ?
					oPstm.setString(nPos++, cDatoLibro);	// aulibr = nvl(?, chr(0))
					oPstm.setString(nPos++, cDatoUOrga); // auuorg = nvl(?, chr(0))
					oPstm.setString(nPos++, cDatoTipo);	// autipo = nvl(?, chr(0))
					oPstm.setString(nPos++, cDatoJera);	// aujera = nvl(?, chr(255))
					oPstm.setString(nPos++, cDatoTire);	// autire = nvl(?, chr(255))
					oPstm.setString(nPos++, cDatoSure);	// ausure > nvl(?, chr(255))
				}	// <<if>> nPantalla > 1
				oPstm.setString(nPos++, augrus);	// augrus = ?
				oPstm.setString(nPos++, cFiltro);	// auvers = ?
				oPstm.setString(nPos++, cSituar);	// aulibr >= nvl(?, chr(0))
			}	// <<if>> "1".equals(cOrden)

			oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);
		}catch(SQLException oSqlE){
			// The driver message goes before the SQL text, so the failing statement travels inside
			// the MensajeException.
			cSql = oSqlE.getMessage() + " - " + cSql;
			throw new MensajeException(cSql);
		}finally{
			try{
				if (oPstm != null)
					oPstm.close();
			}catch(SQLException oSqlE){}
		}	// <<finally>>
		return oDatosPan;
	}	// <<method>> leePantalla

	
	/**
	 * Método que se encarga de borrar la entidad en cuestión de la DB
	 * 
	 * @param oCnx Conexión con la DB
	 * @param oEr_Av Mensaje de error con posible aviso 
	 * @throws MensajeException
	 */
	public void borrarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
		PreparedStatement oPstm = null;				// sentencia SQL
		String cSql = "";							// Cadena SQL
	    
		try{
			validaDependencias(oCnx, oEr_Av);	// No tiene dependencias
			
			// nvl(..., ' ') lets a null aujera, autire or ausure match a null argument, and also a
			// stored single space. The first five columns never match a null argument, because =
			// against NULL is never true.
			cSql = Cadenas.concatenar(new String[]{
					"DELETE REDAUTGE",
					" WHERE augrus = ? ",	// 1
					" AND   auvers = ? ",	// 2
					" AND   aulibr = ? ",	// 3
					" AND   auuorg = ? ",	// 4
					" AND   autipo = ? ",	// 5
					" AND   nvl(aujera, ' ') = nvl(?, ' ')",	// 6
					" AND   nvl(autire, ' ') = nvl(?, ' ')",	// 7
					" AND   nvl(ausure, ' ') = nvl(?, ' ')"		// 8
					});
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, augrus);	// 1
			oPstm.setString(2, auvers);	// 2
			oPstm.setString(3, aulibr);	// 3
			oPstm.setString(4, auuorg);	// 4
			oPstm.setString(5, autipo);	// 5
			oPstm.setString(6, aujera);	// 6
			oPstm.setString(7, autire);	// 7
			oPstm.setString(8, ausure);	// 8
			// The lock is taken after binding and before executeUpdate. bloqueo throws
			// MensajeException (m000055) if the row is missing or locked by another session. That
			// exception is not an SQLException, so it skips this catch and nothing is deleted. The
			// lock lasts until the transaction on oCnx ends.
			bloqueo(oCnx, oEr_Av);
			oPstm.executeUpdate();
		}catch (SQLException oEx){
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String cLiteral = literales.getString(cEntidad);
			String [] aLit = {cLiteral, aulibr + "-" + auuorg};
			// SQLException: Puede haber columnas relacionadas con ella
			oEr_Av.setError("m000050", aLit, miLocale);
			throw new MensajeException("ER_AV");
		}finally{
			try{
				if (oPstm != null)
					oPstm.close();
			}catch(SQLException ex){}
		}	//	<<finally>>
	}	// <<method>> borrarClase
	
	
	/**
	 * Método se encarga de confirmar la existencia del grupo pasado por argumentos
	 * 
     * @param String _augrus  Código de grupo que se valida
     * @param Conexion oCnx   Conexión con la DB
	 * @return boolean        SI existe el grupo
	 */
	public static boolean validaExistenciaAugrus(String _augrus, Conexion oCnx) {
		String cSql = "";						// Cadena de sentencia SQL
		PreparedStatement oPstm = null;			// Sentencia SQL
		ResultSet oRset = null;					// Resultado de ejecutar la sentencia preparada
		boolean lResul = false;
		
		try{						
			// Searches REDAUTGE, so a group counts as existing only when it has at least one
			// authorisation. ROWNUM = 1 stops at the first match.
			cSql = Cadenas.concatenar(new String[]{
					"SELECT '' FROM REDAUTGE",		// 1
					" WHERE augrus = ?",			// 2
					" AND ROWNUM = 1"
			});
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _augrus);				// 2
			oRset = oPstm.executeQuery();
			// False both when no row exists and when the query fails, so a database error reads as
			// not found.
			lResul = oRset.next();		
		}catch(SQLException oSqlE){
			lResul = false;
		}finally{
			try{
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
			}catch(SQLException oSqlE){}
		}
		return lResul;
	}	// <<method>> validaExistenciaAugrus
	
	
	/**
	 * Método se encarga de confirmar la existencia del libro pasado por argumentos
	 * 
     * @param String _aulibr  Código de libro que se valida
     * @param Conexion oCnx   Conexión con la DB
	 * @return boolean        SI existe el libro
	 */
	public static boolean validaExistenciaAulibr(String _aulibr, Conexion oCnx) {
		String cSql = "";						// Cadena de sentencia SQL
		PreparedStatement oPstm = null;			// Sentencia SQL
		ResultSet oRset = null;					// Resultado de ejecutar la sentencia preparada
		boolean lResul = false;
		
		try{						
			// A libro counts as existing only when some authorisation uses it.
			cSql = Cadenas.concatenar(new String[]{
					"SELECT '' FROM REDAUTGE",	// 1
					" WHERE aulibr = ?",		// 2
					" AND   ROWNUM = 1"
			});
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _aulibr);				// 2
			oRset = oPstm.executeQuery();
			lResul = oRset.next();		
		}catch(SQLException oSqlE){
			lResul = false;
		}finally{
			try{
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
			}catch(SQLException oSqlE){}
		}
		return lResul;
	}	// <<method>> validaExistenciaAulibr
	
		
	/**
	 * Método se encarga de confirmar si existe la unidad orgánica pasada por paráms.  
	 * 
     * @param _auvers  Código de versión de unidad orgánica
     * @param _auuorg  Código de unidad orgánica
     * @param Conexion oCnx   Conexión con la DB
	 * @return boolean SI existe la unidad orgánica buscada
	 */	
	public static boolean validaExistenciaAuuorg(String _auvers, String _auuorg, Conexion oCnx) {
		String cSql = "";						// Cadena de sentencia SQL
		PreparedStatement oPstm = null;			// Sentencia SQL
		ResultSet oRset = null;					// Resultado de ejecutar la sentencia preparada
		boolean lResul = false;
		
		try{						
			// Prefix match: "01" is found if any row of the version has a unit starting with "01".
			cSql = Cadenas.concatenar(new String[]{
					"SELECT '' FROM REDAUTGE",		// 1
					" WHERE auvers = ?",			// 2
					" AND   auuorg like ?",			// 3
					" AND   ROWNUM = 1"
			});
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _auvers);								// 2
			oPstm.setString(2, _auuorg + "%");							// 3
			oRset = oPstm.executeQuery();
			lResul = oRset.next();		
		}catch(SQLException oSqlE){
			lResul = false;
		}finally{
			try{
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
			}catch(SQLException oSqlE){}
		}
		return lResul;
	}	// <<method>> validaExistenciaAuuorg

	/**
	 * Método se encarga de validar que los datos ofrecidos para la creación de
	 * la clase provienen de una clase ya creada, o que pueden ser creados
	 * 
	 * @param oCnx Conexión con la DB
	 * @param oEr_Av Mensaje de error para el cliente
	 * 
	 * @throws MensajeException
	 */
	private void validaAlta(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
		// Literales con los nombres de las entidades
		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
		// Each failed check adds a message and carries on, so every missing reference is reported
		// together. A unit of "*" skips the unit check; AnotaciónAutorizadaSinLibro reads it as a
		// wildcard.
		String cLiteral;

		// Valido grupo
		if (!Grupo.validaExistencia(augrus, oCnx)){
			cLiteral = literales.getString("e0103");
			String [] aLit = {cLiteral, augrus};
			// El grupo no ha sido creado
			oEr_Av.setError("m000056", aLit, miLocale);
		}	// <<if>> !Grupo.validaExistencia(augrus, oCnx)
		
		// Valido libro
		if (!Libro.validaExistencia(aulibr, oCnx)){
			cLiteral = literales.getString("e010103");
			String [] aLit = {cLiteral, aulibr};
			// El libro no ha sido creado
			oEr_Av.setError("m000065", aLit, miLocale);
		}	// <<if>> !Libro.validaExistencia(aulibr, oCnx)
		
		// Valido Unidad Orgánica si ha sido ingresada
		if (!"*".equals(auuorg) && !UOrganica.validaExistencia(auvers, auuorg, oCnx)){
			cLiteral = literales.getString("e010104");
			String [] aLit = {cLiteral, auuorg};
			// La Unidad Orgánica no ha sido creada
			oEr_Av.setError("m000065", aLit, miLocale);
		}	// <<if>> !UOrganica.validaExistencia(auvers, auuorg, oCnx)

		// Throws "ER_AV" if any check above, or an earlier step, left an error in oEr_Av.
		validaModifica(oCnx, oEr_Av);
	}	// <<method>> validaAlta

	/**
	 * Método que valida todos los datos comunes a una modificación / alta
	 * 
	 * @param oCnx Conexión con la DB
	 * @param oEr_Av  Registro que contendrá los avisos para el cliente
	 * @throws MensajeException
	 * 
	 */
	private void validaModifica(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		// Throws only when errors are already pending; no field is checked here.
		if (!oEr_Av.getError().isEmpty())
			throw new MensajeException("ER_AV");
	}	// <<method>> validaModifica
	
	
	/**
	 * Throws "ER_AV" only when oEr_Av already holds errors.
	 */
	private void validaDependencias(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
	if (!oEr_Av.getError().isEmpty())
		throw new MensajeException("ER_AV");
	}
	
	/**
	 * Método que se encarga de confirmar si se puede tomar un bloqueo, impidiendo así que se 
	 * altere la información actualmente en DB.
	 * 
     * @param Conexion oCnx  Conexión con la DB
	 * @throws MensajeException
	 */
    public void bloqueo(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;

		try{
			// FOR UPDATE NOWAIT locks the exact row on oCnx until its transaction commits or rolls
			// back. The bind order here is not the one used by delete and insert: aulibr comes
			// before auvers, and aujera before autipo.
			cSql = Cadenas.concatenar(new String[]{
					"SELECT '' FROM redautge",
					" WHERE AUGRUS = ?",
					" AND   AULIBR = ?",
					" AND   AUVERS = ?",
					" AND   AUUORG = ?",
					" AND   NVL(AUJERA, ' ') = NVL(?, ' ')",
					" AND   AUTIPO = ?",
					" AND   NVL(AUTIRE, ' ') = NVL(?, ' ')",
					" AND   NVL(AUSURE, ' ') = NVL(?, ' ')",
					" FOR UPDATE NOWAIT"
			});
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, augrus);	// 1
			oPstm.setString(2, aulibr);	// 2
			oPstm.setString(3, auvers);	// 3
			oPstm.setString(4, auuorg);	// 4
			oPstm.setString(5, aujera);	// 5
			oPstm.setString(6, autipo);	// 6
			oPstm.setString(7, autire);	// 7
			oPstm.setString(8, ausure);	// 8
			oRset = oPstm.executeQuery();
			// An empty result is turned into an SQLException. A missing row and a row locked
			// elsewhere (NOWAIT fails at once instead of waiting) then both end as m000055.
			if (!oRset.next())        
				throw new SQLException();	// Genero una excepción controlada
		}catch(SQLException oExe){
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String cLiteral = literales.getString(cEntidad);
			String [] aLit = {cLiteral, aulibr + "-" + auuorg};
			// El registro está siendo consultado por otra sesión
			oEr_Av.setError("m000055", aLit, miLocale);
			throw new MensajeException("ER_AV");
		}finally{
			try{
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
			}catch(SQLException e){}
		}
	}	// <<method>> bloqueo	

	/**
	 * Método se encarga de insertar una autorización en la base de datos
	 * 
     * @param oCnx   Conexión con la base de datos
     * @param oEr_Av Registro que contendrá los avisos para el cliente
	 * @throws MensajeException 
	 */
	public void insertarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		PreparedStatement oPstm = null;
		String cSql = "";						// Cadena de sentencia SQL
		 
		try{
			// validaAlta throws MensajeException before any SQL runs, so a missing group, libro or
			// unit never reaches the insert.
			validaAlta(oCnx, oEr_Av);
		// Está preparada la inserción de todos los datos de la clase
			cSql = Cadenas.concatenar(new String[]{
					"INSERT INTO REDAUTGE",
					" (augrus, auvers, aulibr, auuorg, autipo, aujera, autire, ausure)",
					" VALUES (?, ?, ?, ?, ?, ?, ?, ?)" 
			});
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, augrus);	// 1
			oPstm.setString(2, auvers);	// 2
			oPstm.setString(3, aulibr);	// 3
			oPstm.setString(4, auuorg);	// 4
			oPstm.setString(5, autipo);	// 5
			oPstm.setString(6, aujera);	// 6
			oPstm.setString(7, autire);	// 7
			oPstm.setString(8, ausure);	// 8
			oPstm.executeUpdate();
		}catch(SQLException oEx){
			// Any SQL error of the insert is reported as m000040 with "aulibr-auuorg".
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String cLiteral = literales.getString(cEntidad);
			String [] aLit = {cLiteral, aulibr + "-" + auuorg};
			oEr_Av.setError("m000040", aLit, miLocale);
			throw new MensajeException("ER_AV");
		}finally{
			try{
				if (oPstm != null)
					oPstm.close();
			}catch(SQLException oSqlE){}
		}	// <<finally>>
	}	// <<method>> insertarClase
	
	/**
	 * Método se encarga de confirmar si existe la autorización con todos sus datos
	 * 
	 * @return boolean SI existe la autorización
	 */
	public static boolean validaExistencia(String _augrus, String _auvers, String _aulibr ,String _auuorg,
			String _autipo, String _aujera, String _autire, String _ausure, Conexion oCnx){
		PreparedStatement oPstm = null;				// Sentencia SQL
		ResultSet oRset = null;						// Resultado de ejecutar la sentencia preparada
		String cSql = "";							// Cadena de sentencia SQL
		boolean lResul = false;
	    
		try{
			// nvl with ' ' makes a null argument match a null stored value and also a single
			// space.
			cSql = Cadenas.concatenar(new String[]{
					"SELECT '' FROM REDAUTGE",
					" WHERE augrus = ? ",	// 1
					" AND   auvers = ? ",	// 2
					" AND   aulibr = ? ",	// 3
					" AND   auuorg = ? ",	// 4
					" AND   autipo = ? ",	// 5
					" AND   nvl(aujera, ' ') = nvl(?, ' ')",	// 6
					" AND   nvl(autire, ' ') = nvl(?, ' ')",	// 7
					" AND   nvl(ausure, ' ') = nvl(?, ' ')"		// 8
				});

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _augrus);
			oPstm.setString(2, _auvers);
			oPstm.setString(3, _aulibr);
			oPstm.setString(4, _auuorg);
			oPstm.setString(5, _autipo);
			oPstm.setString(6, _aujera);
			oPstm.setString(7, _autire);
			oPstm.setString(8, _ausure);
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		}catch(SQLException oEx){
			lResul = false;
		}finally{
			try{
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
			}catch(SQLException oSqlE){}
		}	//	finally
		return lResul;
	}	// <<method>> validaExistencia
    
	
	/**
	 * Método se encarga de confirmar si el grupo está autorizado a acceder al Libro
	 * 
     * @param String _augrus  Código de grupo que se valida
     * @param String _auvers  Código de versión del árbol de unid. orgánicas
     * @param String _aulibr  Código de libro que se valida
     * @param Conexion oCnx   Conexión con la DB
	 * @return boolean        SI se tiene autorización
	 */
	public static boolean LibroAutorizado(String _augrus, String _auvers, String _aulibr, Conexion oCnx) {
	    String sql = "";
		String cResult = "";
		CallableStatement oCstm = null;
		
		try {
			// The anonymous block turns the BOOLEAN result of SELECT_REDAUTGE2_G into 'T' or 'F',
			// because JDBC cannot return a PL/SQL BOOLEAN. The out value is bound at marker 4.
			sql = Cadenas.concatenar(new String[]{
					"DECLARE",
					"   SW VARCHAR2(1);",
					"BEGIN",
					"   IF SELECT_REDAUTGE2_G(?, ?, ?) THEN SW := 'T'; ELSE SW := 'F'; END IF; ? := SW;",
					"END;"
			});
			oCstm = oCnx.prepareCall(sql);
			oCstm.setString(1, _augrus);
			oCstm.setString(2, _auvers);
			oCstm.setString(3, _aulibr);
			oCstm.registerOutParameter(4, Types.VARCHAR);
			oCstm.execute();
            cResult = oCstm.getString(4); 
  		    if (cResult == null) cResult = "";			
	    }catch (SQLException e) {
	    	cResult = "F";
		}finally {
			try{
				if (oCstm != null){
					oCstm.close();
				}
			}catch (SQLException e) {}
		} // <<finally>> de oCstm
		
	    // Only 'F' returns false, and an SQL error is forced to 'F'. A null out value becomes ""
	    // and returns true.
	    if (cResult.equals("F")) 
	    	return false;
	    else
		    return true;
	}	// <<method>> LibroAutorizado
	
	/**
	 * Método se encarga de confirmar si el grupo está autorizado a acceder al Libro en
	 * la unidad orgánica que se pasa por parámetro
	 * 
     * @param String _augrus  Código de grupo que se valida
     * @param String _aulibr  Código de libro que se valida
     * @param String _auvers  Código de versión del árbol de unid. orgánicas
     * @param String _auuorg  Código de unidad orgánica que se valida
     * 
     * @param Conexion oCnx   Conexión con la DB
	 * @return boolean        SI se tiene autorización
	 */
	public static boolean LibroUOAutorizada(String _augrus, String _aulibr, String _auvers, String _auuorg, Conexion oCnx) {
	    String sql = "";
		String cResult = "";
		CallableStatement oCstm = null;
		
		try {
			// Same 'T'/'F' wrapper as LibroAutorizado, with the out value at marker 5. Inputs are
			// bound as group, libro, version, unit, following the signature.
			sql = Cadenas.concatenar(new String[]{
					"DECLARE",
					"   SW VARCHAR2(1);",
					"BEGIN",
					"   IF SELECT_REDAUTGE3_G(?, ?, ?, ?) THEN SW := 'T'; ELSE SW := 'F'; END IF; ? := SW;",
					"END;"
			});
			oCstm = oCnx.prepareCall(sql);
			oCstm.setString(1, _augrus);
			oCstm.setString(2, _aulibr);
			oCstm.setString(3, _auvers);
			oCstm.setString(4, _auuorg);
			oCstm.registerOutParameter(5, Types.VARCHAR);
			oCstm.execute();
            cResult = oCstm.getString(5); 
  		    if (cResult == null) cResult = "";			
	    }catch (SQLException e) {
	    	cResult = "F";
		}finally {
			try{
				if (oCstm != null){
					oCstm.close();
				}
			}catch (SQLException e) {}
		} // <<finally>> de oCstm
		
	    if (cResult.equals("F")) 
	    	return false;
	    else
		    return true;
	}	// <<method>> LibroUOAutorizada	
	
	/**
	 * Método se encarga de confirmar si el grupo está autorizado a realizar la
	 * anotación o la consulta de un registro.
	 * 
     * @param String _augrus  Código de grupo que se valida
     * @param String _aulibr  Código de libro que se valida
     * @param String _auvers  Código de versión del árbol de unid. orgánicas
     * @param String _auuorg  Código de unidad orgánica que se valida
     * @param String _autire  Código de tipo de anotación o de actuación
     * @param String _ausure  Código de tipo de situación en la libro o actuación

     * @param Conexion oCnx   Conexión con la DB
	 * @return boolean        SI se tiene autorización
	 */
	public static boolean AnotaciónAutorizada(String _augrus, String _aulibr, 
			 String _auvers, String _auuorg, String _autire, String _ausure, Conexion oCnx) {
	    String sql = "";
		String cResult = "";
    	CallableStatement oCstm = null;
    	
		try {
			// Same wrapper with six inputs and the out value at marker 7. Only 'F' or an SQL error
			// returns false.
			sql = Cadenas.concatenar(new String[]{
					"DECLARE",
					"   SW VARCHAR2(1);",
					"BEGIN",
				    "   IF SELECT_REDAUTGE3_G2(?, ?, ?, ?, ?, ?) THEN SW := 'T'; ELSE SW := 'F'; END IF; ? := SW;",
					"END;"
			});
			oCstm = oCnx.prepareCall(sql);
			oCstm.setString(1, _augrus);
			oCstm.setString(2, _aulibr);
			oCstm.setString(3, _auvers);
			oCstm.setString(4, _auuorg);
			oCstm.setString(5, _autire);
			oCstm.setString(6, _ausure);
			oCstm.registerOutParameter(7, Types.VARCHAR);
			oCstm.execute();
            cResult = oCstm.getString(7); 
  		    if (cResult == null) cResult = "";			
	    }catch (SQLException e) {
	    	cResult = "F";
		}finally {
			try {
				if (oCstm != null){
					oCstm.close();
				}
			}catch (SQLException e) {}
		} // <<finally>> de oCstm
		
	    if (cResult.equals("F")) 
	    	return false;
	    else
		    return true;
		
	}	// <<method>> AnotaciónAutorizada
	
	/**
	 * Reads REDAUTGE directly and ignores the libro. It returns false on no match and on any SQL
	 * error.
	 */
	public static boolean AnotaciónAutorizadaSinLibro(String _augrus, 
			 String _auvers, String _auuorg, String _autire, String _ausure, Conexion oCnx) {
		PreparedStatement oPstm = null;				// Sentencia SQL
		ResultSet oRset = null;						// Resultado de ejecutar la sentencia preparada
		String cSql = "";							// Cadena de sentencia SQL
		boolean lResul = false;
	    
		try{
			// Stored AUUORG, with '*' turned into '%', is joined to AUJERA, with 'X' turned into
			// '%', and the requested unit must be LIKE the result. AUUORG '01*' with a null AUJERA
			// gives '01%' (Oracle's || skips a null), which matches '0102'. AUUORG '*' matches
			// every unit. Only rows with AUTIPO '1' count.
			cSql = Cadenas.concatenar(new String[]{
					"SELECT '' FROM REDAUTGE",		// 1
					" WHERE AUGRUS = ?",			// 2
					" AND   AUVERS = ?",			// 3
					" AND   ?      LIKE REPLACE(AUUORG, '*', '%')||",	// 4
					" REPLACE(AUJERA, 'X', '%')",	// 5
					" AND   AUTIPO = '1'",			// 6
					" AND   NVL(AUTIRE, ?) = ?",	// 7
					" AND   NVL(AUSURE, ?) = ?",	// 8
					" AND   ROWNUM = 1"
					});
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _augrus);	// 2
			oPstm.setString(2, _auvers);	// 3
			oPstm.setString(3, _auuorg);	// 4
			// The same value is bound twice for NVL(col, ?) = ?, so a null stored AUTIRE or AUSURE
			// accepts any requested value. A null argument matches no row.
			oPstm.setString(4, _autire);	// 7
			oPstm.setString(5, _autire);	// 7
			oPstm.setString(6, _ausure);	// 8
			oPstm.setString(7, _ausure);	// 8
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		}catch(SQLException oEx){
			lResul = false;
		}finally{
			try{
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
			}catch(SQLException oSqlE){}
		}	//	finally
		return lResul;
	}	// <<method>> AnotaciónAutorizadaSinLibro
	
	
	/**
	 * Método se encarga de confirmar si el grupo está autorizado a acceder a la U. Orgánica
	 * indicada por parámetro;
	 * 
     * @param String _augrus  Código de grupo que se valida
     * @param String _auvers  Código de versión del árbol de unid. Orgánicas
     * @param String _auuorg  Código de unidad orgánica que se valida

     * @param Conexion oCnx   Conexión con la DB
	 * @return boolean        SI se tiene autorización
	 */
	public static boolean UOAutorizada(String _augrus, String _auvers, String _auuorg, Conexion oCnx) {
	    String sql = "";
		String cResult = "";
    	CallableStatement oCstm = null;
    	
		try {
			// Same wrapper with three inputs and the out value at marker 4.
			sql = Cadenas.concatenar(new String[]{
					"DECLARE",
					"   SW VARCHAR2(1);",
					"BEGIN",
				    "   IF SELECT_REDAUTGE5_G(?, ?, ?) THEN SW := 'T'; ELSE SW := 'F'; END IF; ? := SW;",
					"END;"
			});
			oCstm = oCnx.prepareCall(sql);
			oCstm.setString(1, _augrus);
			oCstm.setString(2, _auvers);
			oCstm.setString(3, _auuorg);
			oCstm.registerOutParameter(4, Types.VARCHAR);
			oCstm.execute();
            cResult = oCstm.getString(4); 
  		    if (cResult == null) cResult = "";			
	    }catch (SQLException e) {
	    	cResult = "F";
		}finally {
			try {
				if (oCstm != null){
					oCstm.close();
				}
			}catch (SQLException e) {}
		} // <<finally>> de oCstm
		
	    if (cResult.equals("F")) 
	    	return false;
	    else
		    return true;
	}	// <<method>> UOAutorizada

		
	/**
	 * Método que valida los filtros de búsqueda.
	 * 
	 * @param miEntorno Datos de sesión del cliente
	 * @param oCnx Conexión
	 * @param oEr_Av Avisos / errores / alarmas de la ejecución
	 * 
	 * @throws MensajeException 
	 */
	public void validaFiltro(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{

		//Valida versión de la unidad orgánica con el entorno que se trabaja
		if (!UOrganica.existeVersion(auvers, oCnx)){
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String [] aLit = {literales.getString("l000200"), auvers};
			// La versión pedida no ha sido dada de alta.
			oEr_Av.setError("m000065", aLit, miLocale);
		}	// <<if>> !UOrganica.existeVersion(auvers, oCnx)

		// Errors collected here, and any set before this call, end as "ER_AV".
		if (!oEr_Av.getError().isEmpty())
			throw new MensajeException("ER_AV");
	}	// <<method>> validaFiltro

	/**
	 * Método se encarga de duplicar las autorizaciones de la versión del entorno
	 * en la versión siguiente
	 *
     * @param miEntorno Datos de sesión del cliente
     * @param oCnx Conexión con la DB
     * @param oEr_Av Registro que contendrá los avisos para el cliente
     * @throws MensajeException
	 */
	public static void dupli(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		PreparedStatement oPstm = null;
		String cSql = "";						// Cadena de sentencia SQL
		 
		try{
			validaDupli(oCnx, oEr_Av);
			// Copies every row of version cgvers into the next version in one INSERT ... SELECT,
			// so Oracle keeps either all copies or none.
			cSql = Cadenas.concatenar(new String[]{
					"INSERT INTO REDAUTGE",
					"  (augrus, auvers, aulibr, auuorg, autipo, aujera, autire, ausure)",
					" SELECT augrus, ?, aulibr, auuorg, autipo, aujera, autire, ausure ",
					"  FROM REDAUTGE",
					"  WHERE auvers = ?" 
			});
			oPstm = oCnx.prepareStatement(cSql);
			// The target is cgvers plus one as a number: cgvers "7" copies version 7 into version
			// 8. A non-numeric cgvers throws NumberFormatException, which this catch does not
			// handle.
			oPstm.setInt(1, (Integer.parseInt(miEntorno.getCgvers())) + 1);	// 1
			oPstm.setString(2, miEntorno.getCgvers());						// 2
			oPstm.executeUpdate();
		}catch(SQLException oEx){
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());
			String cLiteral = literales.getString(cEntidad);
			String cAuto = Integer.toString(Integer.parseInt(miEntorno.getCgvers()) + 1);
			String [] aLit = {cLiteral, cAuto};
			oEr_Av.setError("m000040", aLit, miEntorno.getLocale());
			throw new MensajeException("ER_AV");
		}finally{
			try{
				if (oPstm != null)
					oPstm.close();
			}catch(SQLException oSqlE){}
		}	// <<finally>>
	}	// <<method>> dupli
	
	
	/**
	 * Método se encarga de validar que los datos ofrecidos para la duplicación
	 * de las autorizaciones
	 * 
	 * @param oCnx Conexión con la DB
	 * @param oEr_Av Mensaje de error para el cliente
	 * 
	 * @throws MensajeException
	 */
	private static void validaDupli(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
		if (!oEr_Av.getError().isEmpty())
			throw new MensajeException("ER_AV");
	}	// <<method>> validaDupli

	
	/**
	 * Método se encarga de duplicar el árbol de autorizaciones de todo
	 * un grupo, para la cual no se debe tener previamente otro duplicado
	 *
     * @param cAugrusV Código del grupo viejo (sobreentendido que existe)
     * @param cAugrusN Código del grupo nuevo (a crear)
     * @param miLocale Locale para interpretar los mensajes de error
     * @param  oCnx Conexión con la DB
     * @param  oEr_Av Avisos / Alarmas para representar en la sesión del cliente
     * @throws MensajeException
	 */
	public static void duplicarGrupo(String cAugrusV, String cAugrusN, Locale miLocale, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		PreparedStatement oPstm = null;				// Sentencia SQL
		String cSql = "";							
		 
		try{
			validaDupliGrupo(oCnx, oEr_Av);
			// Copies every row of cAugrusV, across all versions, under cAugrusN in one statement.
			// If the statement fails, m000040 reports the new group.
			cSql = Cadenas.concatenar(new String[]{
					"INSERT INTO REDAUTGE",
					"  (augrus, auvers, aulibr, auuorg, autipo, aujera, autire, ausure)",
					" SELECT ?, auvers, aulibr, auuorg, autipo, aujera, autire, ausure ",
					"  FROM REDAUTGE",
					"  WHERE AUGRUS = ?" 
			});
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, cAugrusN);	// 1
			oPstm.setString(2, cAugrusV);	// 2
			oPstm.executeUpdate();
		}catch(SQLException oEx){
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String [] aLit = {literales.getString("e010301"), cAugrusN};
			oEr_Av.setError("m000040", aLit, miLocale);
			throw new MensajeException("ER_AV");
		}finally{
			try{
				if (oPstm != null)
					oPstm.close();
			}catch(SQLException oSqlE){}
		}	// <<finally>>
	}	// <<method>> duplicarGrupo

	/**
	 * Método se encarga de comprobar que no hay errores pendientes antes
	 * de la duplicación de las autorizaciones de un grupo

     * @param  oCnx Conexión con la DB
     * @param  oEr_Av Avisos / Alarmas para representar en la sesión del cliente
     * @throws MensajeException
	 */
	private static void validaDupliGrupo(Conexion oCnx, ErrorAviso oEr_Av)
		throws MensajeException{
		if (!oEr_Av.getError().isEmpty())
			throw new MensajeException("ER_AV");
	}	// <<method>> validaDupliGrupo
	
	
	/**
	 * Método se encarga de borrar la entidad para la versión de un árbol
	 * de unidades orgánicas
	 * 
	 * @param _auvers Código de versión de unidad orgánica
	 * @param _auuorg Código de la entidad orgánica a partir de la cual se borran todas	
	 * @param miLocale El locale del usuario, para los mensajes de error
	 * @param  oCnx Conexión con la DB
	 * @param  oEr_Av Registro que contendrá los avisos para el cliente
	 * 
     * @throws MensajeException
	 */
	public static void borrarClaseUOrganica(String _auvers, String _auuorg, Locale miLocale, Conexion oCnx, ErrorAviso oEr_Av)
		throws MensajeException{
		PreparedStatement oPstm = null;				// sentencia SQL
		String cSql = "";							// Cadena SQL
	    
		try{
			// Prefix match: _auuorg "01" deletes units "01", "0102" and "01A" of that version. Any
			// '%' or '_' inside _auuorg also acts as a LIKE wildcard.
			cSql = Cadenas.concatenar(new String[]{
					"DELETE REDAUTGE",
					" WHERE auvers = ? ",	// 1
					" AND   auuorg like ?"	// 2
					});
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _auvers);
			oPstm.setString(2, _auuorg + "%");
			// Bloqueo las UO que van a ser borradas
			bloqueoUOrganica(_auvers, _auuorg, miLocale, oCnx, oEr_Av); 
			oPstm.executeUpdate();
		}catch (SQLException oEx){
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String cLiteral = literales.getString(cEntidad);
			String [] aLit = {cLiteral, _auuorg};
			// SQLException: Puede haber columnas relacionadas con ella
			oEr_Av.setError("m000050", aLit, miLocale);
			throw new MensajeException("ER_AV");
		}finally{
			try{
				if (oPstm != null)
					oPstm.close();
			}catch(SQLException ex){}
		}	//	<<finally>>
	}	// <<method>> borrarClaseUOrganica

	/**
	 * Método que se encarga de confirmar si se puede tomar un bloqueo, impidiendo así que se 
	 * altere la información actualmente en DB.
	 * 
     * @param Conexion oCnx  Conexión con la DB
	 * @throws MensajeException
	 */
    public static void bloqueoUOrganica(String _auvers, String _auuorg, Locale miLocale, Conexion oCnx, ErrorAviso oEr_Av)
    	throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;

		try{
			// Locks every row of the version whose unit starts with _auuorg, which is the same set
			// the delete removes.
			cSql = Cadenas.concatenar(new String[]{
					"SELECT '' FROM REDAUTGE",
					" WHERE auvers = ? ",		// 1
					" AND   auuorg like ?",		// 2
					" FOR UPDATE NOWAIT"
			});
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _auvers);			// 1
			oPstm.setString(2, _auuorg + "%");		// 2
			oRset = oPstm.executeQuery();
			// The result of next() is ignored, so zero matching rows still passes. Only a lock
			// held by another session, or another SQL error, raises m000055.
			oRset.next();
		}catch(SQLException oExe){
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String cLiteral = literales.getString(cEntidad);
			String [] aLit = {cLiteral, _auuorg};
			// El registro está siendo consultado por otra sesión
			oEr_Av.setError("m000055", aLit, miLocale);
			throw new MensajeException("ER_AV");
		}finally{
			try{
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
			}catch(SQLException e){}
		}
	}	// <<method>> bloqueoUOrganica
    
}	// <<class>> AutoRegistro
