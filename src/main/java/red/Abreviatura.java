package red;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.BaseDatos;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.DatosPan;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;
import org.sydaza.red.infra.Oracle;

/**
 * One row of the redabrev table. abterm is the key that the lookup, update, delete and lock
 * methods search by. Write errors are recorded in the ErrorAviso passed in and surface as
 * MensajeException("ER_AV").
 */
public class Abreviatura implements Serializable{
	private static final long serialVersionUID = 2819211119995246512L;
	private String ababre;						// Abreviatura
	private String abterm;						// Término abreviado
	private String abtipo;						// Tipo de abreviatura
	private Locale miLocale;					// Contexto de ejecución (país y lenguaje)
	
	/**
	 * Key into the Literales bundle; its text names the entity in the write error messages.
	 */
	public static final String cEntidad  = "e010110";	// Clase
	public static final String cEntidadP = "f010110"; 	// Objeto

	

	public Abreviatura(Locale _miLocale) {
		super();
		miLocale = _miLocale;
	}

	public Abreviatura(String _ababre, String _abterm, String _abtipo,
			Locale _miLocale) {
		super();
		ababre = _ababre;
		abterm = _abterm;
		abtipo = _abtipo;
		miLocale = _miLocale;
	}

	
	

	
	/**
	 * Generar Datos de Pantalla
	 * 
	 * @param vPan			Vector Pantalla
	 * @param nRegsPan		Regsistros por página
	 * @param nPantalla		Página a mostrar
	 * @param cOrden		Orden utilizado en la consulta
	 * @param cPosic		Cadena a buscar por la que se posiciona
	 * @param cFiltro		Cadena a buscar
	 * @param cFiltroT		Tipo de abreviatura por el que se filtra
	 * @param oCnx			Conexión
	 * @return				Datos de la pantalla
	 * @see BaseDatos#cargaPantallaDatos
	 */
	public DatosPan leePantalla(Vector<String[]>vPan, int nRegsPan, int nPantalla, String cOrden, String cPosic, String cFiltro, String cFiltroT, Conexion oCnx) throws MensajeException{
		PreparedStatement 	oPstm 		= null;
		String cSql = "", cSqlFiltro = Oracle.filtro("abterm"), cSqlFiltroT = "";   		
		String cSqlDesde = "", cDatoCod = "", cDatoDen = "";
		int nPos; 							
		DatosPan oDatosPan;
		
		try{
			// Pages count from 1; lower values fall back to the first page.
			if (nPantalla < 1) 
				nPantalla = 1;						// Se está en la primera pantalla		
			if ("".equals(cFiltro))
				cSqlFiltro = "";					// Se acelera la busqueda, al no discriminar por cadena
			if (!cFiltroT.equals(""))
				cSqlFiltroT = " and abtipo = ?";		// Se restringe por tipo	
			
			cSql = "SELECT ababre, abterm, abtipo FROM redabrev";
			
			// Paginación
			// Se completa el Sql, con la localización del primer registro que aparecerá en la pantalla correspondiente
			//
			if ("1".equals(cOrden)){ 
				// Entry nPantalla-2 of vPan holds the key pair to resume after, so page 3 reads
				// element 1. Index 0 is ababre and index 1 is abterm. On page 1 both values stay
				// empty strings.
				if (nPantalla > 1){
					String aRegistro[] = vPan.elementAt(nPantalla -2); 
					cDatoCod = aRegistro[0]; 
					cDatoDen = aRegistro[1];
				}
				// Paging resumes after the pair (ababre, abterm), not ababre alone, so rows
				// sharing an abbreviation are neither skipped nor repeated between pages. The pair
				// must match the ORDER BY below.
				cSqlDesde = "( (" + UtilJava.paginarOracle("ababre", " > ") + ") OR "; 
				cSqlDesde = cSqlDesde + "( (" + UtilJava.paginarOracle("ababre", " = ") + " AND " + UtilJava.paginarOracle("abterm", " >") + ") ))";	
				cSql = cSql + " WHERE " + cSqlDesde + " AND (" + UtilJava.situarOracle("ababre", " >= ") + cSqlFiltro + cSqlFiltroT + ")"; 
				cSql = cSql + " ORDER BY " + Oracle.nls("ababre") + ", " + Oracle.nls("abterm"); 
			}
			
			if ("2".equals(cOrden)){ 
				if (nPantalla > 1){
					String aRegistro[] = vPan.elementAt(nPantalla -2); 
					cDatoCod = aRegistro[0]; cDatoDen = aRegistro[1];
				}
				// Same scheme as order "1", with the columns swapped to match this ORDER BY.
				cSqlDesde = "( (" + UtilJava.paginarOracle("abterm", " > ") + ") OR "; 
				cSqlDesde = cSqlDesde + "( (" + UtilJava.paginarOracle("abterm", " = ") + " AND " + UtilJava.paginarOracle("ababre", " >") + " ) ))";	
				cSql = cSql + " WHERE " + cSqlDesde + " AND (" + UtilJava.situarOracle("abterm", " >= ") + cSqlFiltro + cSqlFiltroT + ")"; 
				cSql = cSql + " ORDER BY " + Oracle.nls("abterm") + ", " + Oracle.nls("ababre"); 
			}
			
			oPstm = oCnx.prepareStatement(cSql);
			// Se establece el valor de todos los parametros
			nPos = 1;
			if ("1".equals(cOrden)){ 
				oPstm.setString(nPos++, cDatoCod); 
				oPstm.setString(nPos++, cDatoCod); 
				oPstm.setString(nPos++, cDatoDen); 
			}
			if ("2".equals(cOrden)){ 
				oPstm.setString(nPos++, cDatoDen); 
				oPstm.setString(nPos++, cDatoDen); 
				oPstm.setString(nPos++, cDatoCod); 
			}
			oPstm.setString(nPos++, cPosic);
			if (!"".equals(cFiltro))
				oPstm.setString(nPos++, "%" + cFiltro + "%");				
			if (!"".equals(cFiltroT))
				oPstm.setString(nPos++, cFiltroT);					
			oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);
			
		}catch(SQLException oSqlE){
			// The message carries the SQL text along with the driver message.
			cSql = oSqlE.getMessage() + " - " + cSql;
			throw new MensajeException(cSql);		
		}finally{
			try{
				if (oPstm != null)  oPstm.close();
			}catch (SQLException oSqlE){}
		}
		
		return oDatosPan;
	}


    /**
     * Unifica la localización y carga de datos de una abreviatura
     *
     * @param cCodigo         -Término abreviado
     * @param oCnx            -Conexion con la base de datos
     * @return 				   -Devuelve true si ha localizado y cargado la abreviatura, caso contrario devuelve false
     */
    public boolean leeDatos(String cCodigo , Conexion oCnx){
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		
		try{
			cSql = Cadenas.concatenar(
					"SELECT ababre, abtipo",
					" FROM redabrev",
					" WHERE abterm = ?"
			);
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1,cCodigo);
			oRset = oPstm.executeQuery();
			// Only the first matching row is read.
			lResul = oRset.next();
			if (lResul){
				ababre = oRset.getString(1);
				abtipo = oRset.getString(2);
			} else {
				// On a miss, ababre holds the localized literal, abtipo keeps its previous value
				// and the method returns false.
				ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
				ababre = literales.getString("l900070");
			}
		}catch(SQLException e){
			// On an SQL error, ababre holds the SQL text rather than an abbreviation, so callers
			// must check the return value before using it.
			ababre = cSql;
			return false;
		}finally{
			try{
				if (oRset != null) oRset.close();
				if (oPstm != null) oPstm.close();
			}catch(SQLException e){}
		}		 
		return lResul;
	}
	
	public String getAbabre() {
		return ababre;
	}

	public String getAbtipo() {
		return abtipo;
	}


	/*-- Métodos de Registro / modificación / Borrado --*/

	/**
	 * Añadir clase o registro
	 * 
	 * @param oCnx Conexión
	 * @throws MensajeException 
	 */
	public void insertarClase (Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;

		try{
			// Errors already recorded in oEr_Av abort before any SQL runs.
			validaAlta(oCnx, oEr_Av);
			cSql = Cadenas.concatenar(
				"INSERT INTO redabrev",
				" (ababre, abterm, abtipo) ",
				" VALUES (?, ?, ?)");
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1,ababre);
			oPstm.setString(2,abterm);
			oPstm.setString(3,abtipo);
			oPstm.executeUpdate();
		}catch(SQLException oEx){
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = {literales.getString(cEntidad),abterm};
			oEr_Av.setError("m000040", args, miLocale);
			throw new MensajeException("ER_AV");
		}finally{
			try{
				if (oPstm != null) oPstm.close();
			}catch(SQLException e){}
		}
	}

	/**
	 * Modifica de la clase o registro
	 * 
	 * @param abtermAnt Término anterior
	 * @param oCnx Conexión
	 * @throws MensajeException 
	 */
	public void modificarClase(String abtermAnt, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
		String cSql = "";
		PreparedStatement oPstm = null;
	
		try{
			validaModifica(oCnx, oEr_Av);
			cSql = Cadenas.concatenar(
				"UPDATE redabrev",
				" SET abterm = ?, ",
				"     abtipo = ?, ",
				"     ababre = ?  ",
				" WHERE abterm = ?");
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1,abterm);
			oPstm.setString(2,abtipo);
			oPstm.setString(3,ababre);
			oPstm.setString(4,abtermAnt);	
			// The lock is taken after preparing and before executing. If the row is missing or
			// held, bloqueo records m000055 and throws MensajeException, which the SQLException
			// handler does not catch, so the update never runs.
			bloqueo(abtermAnt, oCnx, oEr_Av);
			oPstm.executeUpdate();
		}catch(SQLException oEx){
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = {literales.getString(cEntidad),abtermAnt};
			oEr_Av.setError("m000045", args, miLocale);
			throw new MensajeException("ER_AV");
		}finally{
			try{
				if (oPstm != null) oPstm.close();
			}catch(SQLException e){}
		}
	}
	
	/**
	 * Borrado de la clase o registro
	 * 
	 * @param abtermAnt Término anterior
	 * @param oCnx Conexión
	 * @throws MensajeException 
	 */
	public void borrarClase(String abtermAnt, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
		 PreparedStatement oPstm = null;
		 String cSql = "";
		 
		 try{
			validaDependencias(oCnx, oEr_Av);
			cSql = "DELETE redabrev WHERE abterm = ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1,abtermAnt);
			// Same locking rule as in modificarClase: no delete runs unless the row could be
			// locked.
			bloqueo(abtermAnt, oCnx, oEr_Av);
			oPstm.executeUpdate();
		 }catch (SQLException oEx){
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = {literales.getString(cEntidad), abtermAnt};
			oEr_Av.setError("m000050", args, miLocale);
			throw new MensajeException("ER_AV");
		 }finally{
			try{
				if (oPstm != null) oPstm.close();
			}catch (SQLException e){}
		 }
	}

	/**
	 * Validación en el mantenimiento del alta de la clase
	 * 
	 * @param oCnx Conexión
	 * @throws MensajeException 
	 */
	private void validaAlta(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
		validaModifica(oCnx, oEr_Av);
	}
	
	/**
	 * Validación en el mantenimiento de la modificación de la clase.
	 * 
	 * @param oCnx Conexión
	 * @throws MensajeException 
	 */
	private void validaModifica(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
		// Only errors already recorded are checked; the database is not queried.
		if (!oEr_Av.getError().isEmpty()) throw new MensajeException("ER_AV");
	}
	
	/**
	 * Validación en el mantenimiento del borrado de la clase
	 * 
	 * @param oCnx Conexión
	 * @throws MensajeException 
	 */
	private void validaDependencias(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
		if (!oEr_Av.getError().isEmpty()) throw new MensajeException("ER_AV");
	}
		
	
    /**
     * Bloqueo del registro
     *
     * @param abtermAnt       	-Término anterior
     * @param oCnx           	-Conexion con la base de datos
     * @throws MensajeException
     */
	public void bloqueo(String abtermAnt, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		
		try{
			// NOWAIT fails at once when another session holds the row instead of waiting. The lock
			// lasts until the connection's transaction ends.
			cSql = Cadenas.concatenar("SELECT '' FROM redabrev",
				" WHERE abterm = ?",
				" FOR UPDATE NOWAIT");
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1,abtermAnt);
			oRset = oPstm.executeQuery();
			// A missing row is reported the same way as a row that is already locked.
			if (!oRset.next())
				throw new SQLException();
		}catch(SQLException oExe){
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = {literales.getString(cEntidad),abtermAnt};
			oEr_Av.setError("m000055", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally{
			try{
				if (oRset!= null) oRset.close();
				if (oPstm != null) oPstm.close();
			}catch(SQLException e){}
		}
	}



}
