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

/**
 * Entity for one row of REDUSGRU, keyed by the pair ugusua plus uggrus, which every read, update,
 * delete and lock uses in its WHERE clause. Fields can be null until read or set.
 */
public class UsuarioGrupo implements Serializable {
	private static final long serialVersionUID = 7921125502556550750L;
	// entidad Usuario Grupo REDUSGRU
	private String ugusua;  // Cve. Usuario DAUSUA
	private String uggrus;  // Cve. Grupo REDGRUPO
	private String ugtire;  // Tipo Registro RE_UGTIRE*
    private String ugsure;  // Subtipo Registro RE_UGSURE*
    private String uglibd;  // Cve. Libro REDLIBRO SN
    private String ugouod;  // Cve. Org. UO_ORG SN
    private String ugduod;  // Cve. Dest. UO_DST SN
    private String ugdocd;  // Tipo Documento RE_TDOCUM SN
    private String ugfodd;  // Formato Disponible DAFORMAT
    private String ugtrad;  // Forma Traslado REDSOPOR
    private String ugprod;  // Cve. Procedimiento REDPROCE
    private String ugpaid;  // Cve. Peticion Admon. DAPEADM
    private String ugpobd;  // Oficina Bancaria REBPOLIZ
    private String ugfise;  // Firma Electronica DASETEC
    private String ugnise;  // Nivel Seg. Firma Elect. DANISEG
    private String ugfale;  // Alertas Firma Electronica
    private String ugfilt;  // Usar filtros
    /**
     * ugfunc is not taken by the full constructor and is not written by insertarClase or
     * modificarClase. Only leeDatos reads it and only setUgfunc stores it, so a full update leaves
     * its stored value untouched.
     */
    private String ugfunc;  // SRC Archivos Función
    private String ugmdua;  // Documentos Adjuntos DRC
    private String ugmnot;  // Notificaciones DRC
    private String ugmasu;  // Asuntos DRC
	
    /**
     * Used for every "Literales" bundle lookup and passed to ErrorAviso, so messages follow this
     * locale.
     */
    private Locale miLocale;  // Locale de la Aplicacion

	/**
	 * Key into the "Literales" bundle for the entity name shown as the first argument of the error
	 * messages below.
	 */
	public static final String cEntidad = "l000005";   // Literal nombre de la tabla
	public static final String cEntidadP = "f0104";   // Literal nombre de la tabla
	/**
	 * Equal to what getUgfise returns for a null field, so a missing value and "no signature"
	 * compare the same after the getter.
	 */
	public static final String ugfise_NO = "";        // Firma Elect. No 
	public static final String ugfise_SIEMPRE = "X";  // Firma Elect. Siempre 
	public static final String ugfise_DOC_NUEVOS = "Y";  // Firma Elect. Documentos Nuevos
	/**
	 * Constructores
	 */
    public UsuarioGrupo(Locale _miLocale) { // Selects que afectan a varios registro 
		
		miLocale = _miLocale;
	}	
	
	public UsuarioGrupo(String _ugusua, Locale _miLocale) {
		
 		ugusua = _ugusua;		
		miLocale = _miLocale;
	}	
	
	public UsuarioGrupo(String _ugusua,
                        String _uggrus,
                        Locale _miLocale) {
		
 		uggrus = _uggrus;		
		ugusua = _ugusua;		
		miLocale = _miLocale;
	}	
	
	// Constructor con todos los atributos
	public UsuarioGrupo(String _ugusua, 
                        String _uggrus,
                        String _ugtire,       
                        String _ugsure,
                        String _uglibd,
                        String _ugouod,
                        String _ugduod,
                        String _ugdocd,
                        String _ugfodd,
                        String _ugtrad,
                        String _ugprod,
                        String _ugpaid,
                        String _ugpobd,
                        String _ugfise,
                        String _ugnise,
                        String _ugfale,
                        String _ugfilt,
                        String _ugmdua,
                        String _ugmnot,
                        String _ugmasu,
					    Locale _miLocale ) {

		// ugfunc stays null here; see the field note.
		ugusua = _ugusua; 
		uggrus = _uggrus; 
		ugtire = _ugtire; 
		ugsure = _ugsure; 
		uglibd = _uglibd; 
		ugouod = _ugouod; 
		ugduod = _ugduod; 
		ugdocd = _ugdocd; 
		ugfodd = _ugfodd; 
		ugtrad = _ugtrad; 
	    ugprod = _ugprod; 
	    ugpaid = _ugpaid; 
		ugpobd = _ugpobd; 
		ugfise = _ugfise; 
		ugnise = _ugnise; 
		ugfale = _ugfale; 
		ugfilt = _ugfilt; 
		ugmdua = _ugmdua; 
		ugmnot = _ugmnot; 
		ugmasu = _ugmasu; 

		miLocale = _miLocale;
	}
	/**
	 * Funciones de acceso a datos
	 */
	/**
	 * leePantalla - Lee datos de una página de tabla y la
	 * 			     guarda en el vector recibido.
	 * 
	 * @param vPan			Vector donde se guarda el resultado
	 * @param nRegsPan		Nº de filas por página del mantenimiento
	 * @param nPantalla		Nº de página a mostrar
	 * @param cOrden		0-Habitual 1-Alfabetico
	 * @param cPosic 		Texto posicionamiento
	 * @param cFiltro 		Texto de filtrado de búsqueda
	 * @param cUltimo	 	Valor diferente siginifica, ir a última página
	 * @param oCnx			Contiene información de conexion.	
	 * 
	 * @throws MensajeException 
	 */	
	public DatosPan leePantalla(Vector<String[]> vPan,
								int nRegsPan,
			                    int nPantalla,
			                    String cOrden,     // 0-Habitual 1_Alfabetico
			                    String cPosic,
			                    String cFiltro,
			                    String cUltimo,
				                Conexion oCnx) throws MensajeException {
		
		// Prepara SQL
		PreparedStatement oPstm = null;
		String cSql = "";
		String cCondi = "";
		String cSqlFiltro = Oracle.filtro("ugusua"); 
		String cSqlDesde = "";
		String cDatoUsu = "";
		   
		try {
			// Valores por defecto
			if (nPantalla < 1)
				nPantalla = 1;
			// With no filter text the filter clause is dropped, and the bind loop then skips its
			// placeholder, so the two checks on cFiltro must stay in step.
			if ("".equals(cFiltro))
				cSqlFiltro = "";

			// Muestra todos los registros
			cSql = "SELECT ugusua FROM REDUSGRU";
			// Only the alphabetical order builds a WHERE clause and the paging keys; cOrden is
			// compared as a string, so "1" is the only value that takes this path.
			if ("1".equals(cOrden)) {  // Orden Alfabetico 
				if (nPantalla > 1) {
					// Page N starts after the key stored at index N-2 of vPan, so vPan must
					// already hold at least N-1 entries. For example, page 3 reads vPan[1][0], and
					// page 1 uses an empty key.
					String[] aRegistro = vPan.elementAt(nPantalla - 2);
					cDatoUsu = aRegistro[0];
				}
				// Oracle treats an empty bound string as NULL, so nvl turns it into chr(0), which
				// sorts below any key; page 1 and an empty cPosic then start from the first row.
				cSqlDesde = "( uggrus = ? AND ugusua > nvl(?, chr(0)))";
				// cCondi is reused unchanged inside the last-page subquery, which is why its
				// placeholders are bound twice when cUltimo is set.
				cCondi = " WHERE " + cSqlDesde + " AND " +
						"(uggrus = ? AND ugusua >= nvl(?, chr(0))" + cSqlFiltro + ")";

				cSql = cSql + cCondi;
				// A non-empty cUltimo keeps only rows whose key is at or above the greatest key
				// that matches the same conditions. cUltimo must not be null.
				if (!cUltimo.equals(""))
					cSql = cSql + " AND (ugusua >= (select max(ugusua) from REDUSGRU "+cCondi+"))";
			}

		    // Preparamos SQL y añadimos los valores a las Variable BIND
			oPstm = oCnx.prepareStatement(cSql);
		
			// Muestra todos los registros
			int nPos = 1;
			int nVeces = 1;
			// One pass binds the outer conditions; a second pass binds the identical set again for
			// the subquery copy of cCondi.
			if (!cUltimo.equals(""))
				nVeces = 2;			
			for (int j = 0; j < nVeces; j++) {
				if ("1".equals(cOrden)) { // Orden Alfabetico 
					// Bind order must follow the text of cCondi: group and previous-page key for
					// cSqlDesde, then group and cPosic, then the filter.
					oPstm.setString(nPos++, uggrus);    
					oPstm.setString(nPos++, cDatoUsu);
					oPstm.setString(nPos++, uggrus);    
					oPstm.setString(nPos++, cPosic);
					// The filter text is wrapped in % on both sides, so it matches anywhere in the
					// column.
					if (!"".equals(cFiltro))
						oPstm.setString(nPos++, "%"+cFiltro+"%");
				}
			}
				
			
			// Ejecuta proceso de obtencion de valores.
			DatosPan oDatosPan = BaseDatos.cargaPantallaDatos(oPstm,
															 vPan,
															 nRegsPan,
															 nPantalla,
															 0);
			return oDatosPan;
		}	
		catch (SQLException oSqlE) {
			// The SQL text is appended to the driver message so the failing statement shows up in
			// the error.
			cSql = oSqlE.getMessage() + " - " + cSql;
			throw new MensajeException(cSql);
		}		
		finally {
			// Cierra ResultSet y Statement
			try {
				if (oPstm != null)
					oPstm.close();
				}
			catch (java.sql.SQLException e) {}
		}
	}
	/**
	 * leePantallaGrupos - Lee datos de una página de tabla y la
	 * 			           guarda en el vector recibido.
	 * 
	 * @param vPan			Vector donde se guarda el resultado
	 * @param nRegsPan		Nº de filas por página del mantenimiento
	 * @param nPantalla		Nº de página a mostrar
	 * @param cOrden		0-Habitual 1-Alfabetico
	 * @param cPosic 		Texto posicionamiento
	 * @param cFiltro 		Texto de filtrado de búsqueda
	 * @param cUltimo	 	Valor diferente siginifica, ir a última página
	 * @param oCnx			Contiene información de conexion.	
	 * 
	 * @throws MensajeException 
	 */	
	public DatosPan leePantallaGrupos(Vector<String[]> vPan,
				                      int nRegsPan,
	                                  int nPantalla,
	                                  String cOrden,     // 0-Habitual 1_Alfabetico
	                                  String cPosic,
	                                  String cFiltro,
	                                  String cUltimo,
		                              Conexion oCnx) throws MensajeException {
		
		// Prepara SQL
		PreparedStatement oPstm = null;
		String cSql = "";
		String cCondi = "";
		// Here the filter applies to the group name from the view, not to a key column.
		String cSqlFiltro = Oracle.filtro("gunogu"); 
		String cSqlDesde = "";
		String cDatoGru = "";
		   
		try {
			// Valores por defecto
			if (nPantalla < 1)
				nPantalla = 1;
			if ("".equals(cFiltro))
				cSqlFiltro = "";

			// Muestra todos los registros
			cSql = "SELECT uggrus, gunogu FROM REDUSGRU_v1"; // Vista con el nombre del Grupo

			if ("1".equals(cOrden)) {  // Orden Alfabetico 
				if (nPantalla > 1) {
					// Same paging scheme as leePantalla, with the group key as the sort column and
					// ugusua fixed.
					String[] aRegistro = vPan.elementAt(nPantalla - 2);
					cDatoGru = aRegistro[0];
				}
				// User and group swap roles compared with leePantalla: ugusua is the fixed value
				// and uggrus drives the order.
				cSqlDesde = "( ugusua = ? AND uggrus > nvl(?, chr(0)))";
				cCondi = " WHERE " + cSqlDesde + " AND " + 
						"(ugusua = ? AND uggrus >= nvl(?, chr(0))" + cSqlFiltro + ")";

				cSql = cSql + cCondi;
				// The last-page subquery reads REDUSGRU while the outer query reads the view; both
				// compare uggrus.
				if (!cUltimo.equals(""))
					cSql = cSql + " AND (uggrus >= (select max(uggrus) from REDUSGRU "+cCondi+"))";
			}

		    // Preparamos SQL y añadimos los valores a las Variable BIND
			oPstm = oCnx.prepareStatement(cSql);
		
			// Muestra todos los registros
			int nPos = 1;
			int nVeces = 1;
			// Bound twice for the same reason as in leePantalla.
			if (!cUltimo.equals(""))
				nVeces = 2;			
			for (int j = 0; j < nVeces; j++) {
				if ("1".equals(cOrden)) {  // Orden Alfabetico 
					oPstm.setString(nPos++, ugusua);    
					oPstm.setString(nPos++, cDatoGru);
					oPstm.setString(nPos++, ugusua);    
					oPstm.setString(nPos++, cPosic);
					if (!"".equals(cFiltro))
						oPstm.setString(nPos++, "%"+cFiltro+"%");
				}
			}
				
			
			// Ejecuta proceso de obtencion de valores.
			DatosPan oDatosPan = BaseDatos.cargaPantallaDatos(oPstm,
															  vPan,
															  nRegsPan,
															  nPantalla,
															  0);
			return oDatosPan;
		}	
		catch (SQLException oSqlE) {
			cSql = oSqlE.getMessage() + " - " + cSql;
			throw new MensajeException(cSql);
		}		
		finally {
			// Cierra ResultSet y Statement
			try {
				if (oPstm != null)
					oPstm.close();
				}
			catch (java.sql.SQLException e) {}
		}
	}
	/** 
	 * leeDatos - Lee Datos de Usuario/Grupo y si no los 
	 * 			  encuentra, devuelve false y deja en uggrus
	 *            el mensaje correspondiente.
	 * 
	 * @param _ugusua
	 * @param _uggrus
	 * @param oCnx
	 * 
	 * @return boolean
	 */
	public boolean leeDatos(String _ugusua, 
		                    String _uggrus,
				            Conexion oCnx) {
		
		// Prepara Sql
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		
		// Ejecuta select
		try { 
			// The column order here is not the field order (ugouod comes before uglibd), and the
			// getString indexes below depend on this list. Keep them in step.
			cSql = "SELECT ugtire, ugsure, ugouod, uglibd, ugduod, ugdocd, ugfodd, ugtrad, ugprod, ugpaid, ugpobd, "+
				          "ugfise, ugnise, ugfale, ugfilt, ugfunc, ugmdua, ugmnot, ugmasu "+
			        "FROM REDUSGRU "+
			        "WHERE ugusua = ? "+
			        "AND   uggrus = ?";

			// Prepara Select 
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _ugusua);
			oPstm.setString(2, _uggrus);
			
		    // Ejecutamos sql y guardamos resultado de la select
			oRset = oPstm.executeQuery();
			
			// The key is unique per user and group, so only the first row is read.
			lResul = oRset.next();
			if (lResul) {
				// Atributos
				ugtire = oRset.getString(1);
				ugsure = oRset.getString(2);
				ugouod = oRset.getString(3);
				uglibd = oRset.getString(4);
				ugduod = oRset.getString(5);
				ugdocd = oRset.getString(6);
				ugfodd = oRset.getString(7);
				ugtrad = oRset.getString(8);
				ugprod = oRset.getString(9);
				ugpaid = oRset.getString(10);
				ugpobd = oRset.getString(11);
				ugfise = oRset.getString(12);
				ugnise = oRset.getString(13);
				ugfale = oRset.getString(14);
				ugfilt = oRset.getString(15);
				ugfunc = oRset.getString(16);
				ugmdua = oRset.getString(17);
				ugmnot = oRset.getString(18);
				ugmasu = oRset.getString(19);
				
				// Campos Clave de Acceso
				ugusua = _ugusua;
				// The key fields are set only on success; on failure uggrus is overwritten with a
				// message.
				uggrus = _uggrus;
			}
			else {
				// Not found: returns false and puts the localized message l900070 in uggrus. The
				// object then no longer holds a valid group key, so it must not be used for
				// update, delete or lock.
				ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
				// Mensaje Aviso
				uggrus = literales.getString("l900070");
			}		  
		}
		catch (SQLException ex) {
			// On a SQL error, uggrus holds the statement text so the caller can report which query
			// failed.
			uggrus = cSql;  // Para mensaje de error de proceso.
			lResul = false;
		}
		finally {
			// Cierra ResultSet y Statement
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
				}
			catch (java.sql.SQLException e) {}
		}
		
		return lResul;
	}
	/**
	 * Getter de campos de base de datos.
	 * 
	 * @return Valor del campo
	 */
	
	public String getUgtire() {
	    // Getters replace null with "" and store it. After any getter call the field is no longer
	    // null, and later insert or update statements bind "" for it.
	    if (ugtire == null)
	    	ugtire = "";
	    return ugtire;
	}
	
	public String getUgsure() {
	    if (ugsure == null)
	    	ugsure = "";
	    return ugsure;
	}

	public String getUglibd() {
	    if (uglibd == null)
	    	uglibd = "";
	    return uglibd;
	}
	
	public String getUgouod() {
	    if (ugouod == null)
	    	ugouod = "";
	    return ugouod;
	}
	
	public String getUgduod() {
	    if (ugduod == null)
	    	ugduod = "";
	    return ugduod;
	}
	
	public String getUgdocd() {
	    if (ugdocd == null)
	    	ugdocd = "";
	    return ugdocd;
	}
	
	public String getUgfodd() {
	    if (ugfodd == null)
	    	ugfodd = "";
	    return ugfodd;
	}
	
	public String getUgtrad() {
	    if (ugtrad == null)
	    	ugtrad = "";
	    return ugtrad;
	}
	
	public String getUgprod() {
	    if (ugprod == null)
	    	ugprod = "";
	    return ugprod;
	}
	
	public String getUgpaid() {
	    if (ugpaid == null)
	    	ugpaid = "";
	    return ugpaid;
	}
	
	public String getUgpobd() {
	    if (ugpobd == null)
	    	ugpobd = "";
	    return ugpobd;
	}
	
	public String getUgfise() {
	    // Expected values are ugfise_NO, ugfise_SIEMPRE and ugfise_DOC_NUEVOS; null comes back as
	    // "", which is ugfise_NO.
	    if (ugfise == null)
	    	ugfise = "";
	    return ugfise;
	}
	
	public String getUgnise() {
	    if (ugnise == null)
	    	ugnise = "";
	    return ugnise;
	}
	
	public String getUgfale() {
	    if (ugfale == null)
	    	ugfale = "";
	    return ugfale;
	}
	
	public String getUgfilt() {
	    if (ugfilt == null)
	    	ugfilt = "";
	    return ugfilt;
	}
	
	public String getUgfunc() {
	    if (ugfunc == null)
	    	ugfunc = "";
	    return ugfunc;
	}
	
	public String getUgmdua() {
	    if (ugmdua == null)
	    	ugmdua = "";
	    return ugmdua;
	}
	
	public String getUgmnot() {
	    if (ugmnot == null)
	    	ugmnot = "";
	    return ugmnot;
	}
	
	public String getUgmasu() {
	    if (ugmasu== null)
	    	ugmasu = "";
	    return ugmasu;
	}
    /**
     * modificarClase - Modifica en base de datos una clase
     * 
     * @param oCnx     //Conexion a base de datos
     * @throws MensajeException	   Si no se realiza bien la modificación.
     *    
     */
	public void modificarClase(RedEntorno miEntorno, 
	                           Conexion oCnx, 
			                   ErrorAviso oEr_Av) throws MensajeException {
		// Prepara SQL
		String cSql = "";
		PreparedStatement oPstm = null;
		
		// Order: validate references, prepare and bind, lock the row, then update. A failed
		// validation or lock throws MensajeException before executeUpdate, so the row stays
		// unchanged.
		try {
			// Valida Clase
			validaModifica(miEntorno, oCnx, oEr_Av);	
		    
			// Genera Sql
	        cSql = "UPDATE REDUSGRU SET " +
	                       "ugtire = ?, "+
	                       "ugsure = ?, "+
	                       "uglibd = ?, "+
	                       "ugouod = ?, "+
	                       "ugduod = ?, "+
	                       "ugdocd = ?, "+
	                       "ugfodd = ?, "+
	                       "ugtrad = ?, "+
	                       "ugprod = ?, "+
	                       "ugpaid = ?, "+
	                       "ugpobd = ?, "+
	                       "ugfise = ?, "+
	                       "ugnise = ?, "+
	                       "ugfale = ?, "+
	         				"ugfilt = ?, "+
	         				"ugmdua = ?, "+
	         				"ugmnot = ?, "+
	         				"ugmasu = ?   "+
	                "WHERE ugusua = ?  "+ 
	                "AND   uggrus = ?";

			// Prepara SQL y añadimos las partes.
			oPstm = oCnx.prepareStatement(cSql);
	
			// Rellena las Variable BIND
			// Modificables 
			oPstm.setString(1,  ugtire);
			oPstm.setString(2,  ugsure);
			oPstm.setString(3,  uglibd);
			oPstm.setString(4,  ugouod);
			oPstm.setString(5,  ugduod);
			oPstm.setString(6,  ugdocd);
			oPstm.setString(7,  ugfodd);
			oPstm.setString(8,  ugtrad);
			oPstm.setString(9,  ugprod);
			oPstm.setString(10,  ugpaid);
			oPstm.setString(11,  ugpobd);
			oPstm.setString(12,  ugfise);
			oPstm.setString(13,  ugnise);
			oPstm.setString(14,  ugfale);
			oPstm.setString(15,  ugfilt);
			oPstm.setString(16,  ugmdua);
			oPstm.setString(17,  ugmnot);
			oPstm.setString(18,  ugmasu);
			// Clave para modificar registro
			oPstm.setString(19, ugusua);
			oPstm.setString(20, uggrus);
			
			// Bloqueo 
			bloqueo(oCnx, oEr_Av);
			
			// Ejecuta			
			oPstm.executeUpdate();

		} 
		catch (SQLException oEx) {
			// Only SQL errors map to m000045. MensajeException from validaModifica or bloqueo
			// passes through with the errors already recorded in oEr_Av.
			String[] args = new String[2];
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			args[0] = literales.getString(cEntidad); // Usuario Grupo
			args[1] = ugusua;
			oEr_Av.setError("m000045", args, miLocale);
			throw new MensajeException("ER_AV");
		}	
		finally {
			// Cierra ResultSet y Statement
			try {
				if (oPstm != null)
					oPstm.close();
				}
			catch (java.sql.SQLException e) {}
		}		
	}
    /**
     * borrarClase - Borra en base de datos una clase
     * 
     * @param oCnx     //Conexion a base de datos
     * @throws MensajeException	   Si no se realiza bien el borrado.
     *    
     */
	public void borrarClase(RedEntorno miEntorno,
			                Conexion oCnx,
			                ErrorAviso oEr_Av) throws MensajeException {
		// Prepara SQL
		String cSql = "";
		PreparedStatement oPstm = null;
		
		// Order: refuse to delete the session's own user/group, lock, delete, then write the audit
		// row with operation "B" on the same connection.
		try { 
			// Valida Clase
			validaDependencias(miEntorno, oCnx, oEr_Av);
			
		    // Genera Sql 
			cSql = "DELETE REDUSGRU "+
			       "WHERE ugusua = ? "+ 
	               "AND   uggrus = ?";
	
			// Prepara SQL y añadimos las partes.
			oPstm = oCnx.prepareStatement(cSql);
	
			// Rellena las Variable BIND 
			// Clave para leer registro
			oPstm.setString(1, ugusua);
			oPstm.setString(2, uggrus);
			
			// Bloqueo 
			bloqueo(oCnx, oEr_Av);
			
			// Ejecuta			
			oPstm.executeUpdate();
			
			// Usuario Grupo
			UsuarioAuditoria oUAudit = new UsuarioAuditoria(ugusua, 
                                                            "B", // Tipo Operación
                                                            miEntorno.getUggrus(),
                                                            miEntorno.getUsusua(),
                                                            miEntorno.getCgvers(),
                                                            miEntorno.getUsuorg(), 
                                                            miEntorno.getUscnif(), 
                                                            miEntorno.getUscnom(),
						 	                                uggrus,
                                                            miLocale);
			// The audit insert runs after the delete. An error it raises reaches the caller after
			// the delete has already executed on this connection.
			oUAudit.insertarClase(miEntorno, oCnx, oEr_Av);

		} 
		catch (SQLException oEx) {
			String[] args = new String[2];
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			args[0] = literales.getString(cEntidad);
			args[1] = ugusua;
			oEr_Av.setError("m000050", args, miLocale);
			throw new MensajeException("ER_AV");
		}	
		finally {
			// Cierra ResultSet y Statement
			try {
				if (oPstm != null)
					oPstm.close();
				}
			catch (java.sql.SQLException e) {}
		}		
	}
	
	/**
	 * Valida Alta
	 * 
	 * @param oCnx
	 * @param oEr_Av
	 * 
	 * @throws MensajeException
	 */
	private void validaAlta(RedEntorno miEntorno,
			                Conexion oCnx,
			                ErrorAviso oEr_Av) throws MensajeException {
	
		// Missing group or user errors are recorded but not thrown here. validaModifica throws
		// once at its end if oEr_Av holds any error, these included.
		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);	
		
		// Validaciones de Integridad Referencial 
		// Grupo
		if (!Grupo.validaExistencia(uggrus, oCnx)) {
			String[] args = new String[2];
			args[0] = literales.getString("e0103"); //Grupo 
			args[1] = uggrus;
			oEr_Av.setError("m000065", args, miLocale);
		}
		// Padre Usuario
		if (!Usuario.validaExistencia(ugusua, oCnx)) {  
			String[] args = new String[2];
			args[0] = literales.getString("e0104"); // Usuario
			args[1] = ugusua;
			oEr_Av.setError("m000065", args, miLocale);
		}
		// Insert validation is the update validation plus the two key parents.
		validaModifica(miEntorno, oCnx, oEr_Av);
	}
	
	/**
	 * Valida Modifica
	 * Los Padres son opcionales: solo se validan si tienen valor.
	 * 
	 * @param oCnx
	 * @param oEr_Av
	 * 
	 * @throws MensajeException
	 */
	private void validaModifica(RedEntorno miEntorno,
			                    Conexion oCnx,
			                    ErrorAviso oEr_Av) throws MensajeException {
		
		// uglibd, ugouod, ugduod, ugdocd, ugtrad and ugprod must be non-null here because .equals
		// is called on them. Use "" for "no value", which skips that check.
		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);	
		
		// Libro 
		if (!uglibd.equals(""))
		if (!Libro.validaExistencia(uglibd, oCnx)) { 
			String[] args = new String[2];
			args[0] = literales.getString("e010103"); //Libro 
			args[1] = uglibd;
			oEr_Av.setError("m000065", args, miLocale);
		}

		// Organo
		if (!ugouod.equals(""))
		if (!UOrganica.validaExistencia(miEntorno.getCgvers(), ugouod, oCnx)) { 
			String[] args = new String[2];
			args[0] = literales.getString("e010104"); //UOrganica
			args[1] = ugouod;
			oEr_Av.setError("m000065", args, miLocale);
		}

		// Destino
		if (!ugduod.equals(""))
		if (!UOrganica.validaExistencia(miEntorno.getCgvers(), ugduod, oCnx)) { 
			String[] args = new String[2];
			args[0] = literales.getString("e010104"); //UOrganica
			args[1] = ugduod;
			oEr_Av.setError("m000065", args, miLocale);
		}
		// Tipo Documento
		if (!ugdocd.equals("")) {
			// "S" selects the external document type catalogue; any other value checks TDocumento.
			if (miEntorno.getTdoExt().equals("S")) { 
				if (!TDocumentoExt.validaExistencia(ugdocd, oCnx)) { 
					String[] args = new String[2];
					args[0] = literales.getString("e010106"); // Tipo de Documento
					args[1] = ugdocd;
					oEr_Av.setError("m000065", args, miLocale);
				}
			}
			else if (!TDocumento.validaExistencia(ugdocd, oCnx)) { 
				String[] args = new String[2];
				args[0] = literales.getString("e010106"); // Tipo de Documento
				args[1] = ugdocd;
				oEr_Av.setError("m000065", args, miLocale);
			}
		}
		// Forma Traslado
		if (!ugtrad.equals(""))
			if (!Soporte.validaExistencia(ugtrad, oCnx)) { 
				String[] args = new String[2];
				args[0] = literales.getString("e010109"); //Soporte
				args[1] = ugtrad;
				oEr_Av.setError("m000065", args, miLocale);
			}
	
		// Procedimiento
		if (!ugprod.equals(""))
		if (!Procedimiento.validaExistencia(ugprod, oCnx)) { 
			String[] args = new String[2];
			args[0] = literales.getString("e010108"); //Procedimiento
			args[1] = ugprod;
			oEr_Av.setError("m000065", args, miLocale);
		}
		
		// Lanza Error
		if (!oEr_Av.getError().isEmpty()) {
			// Fires on any error in oEr_Av, including ones recorded before this call, so a caller
			// must pass an ErrorAviso without errors left over from earlier work.
			throw new MensajeException("ER_AV");
		}
	}
	
	/**
	 * Valida Dependencias
	 * 
	 * @param oCnx
	 * @param oEr_Av
	 * 
	 * @throws MensajeException
	 */
	private void validaDependencias(RedEntorno miEntorno,
			                        Conexion oCnx,
			                        ErrorAviso oEr_Av) throws MensajeException {

		// Rule: a user cannot delete the user/group pair of the current session.
		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
		// No se puede borrar el Usuario/Grupo de la sesión actual
		if (ugusua.equals(miEntorno.getUsusua()) && uggrus.equals(miEntorno.getUggrus())) {
			String[] args = new String[1];
			args[0] = literales.getString(cEntidad); // Usuario Grupo
			oEr_Av.setError("m000111", args, miLocale);
		}
 
		// Lanza Error
		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
	}
	/**
	 * bloqueo - Bloquea un registro
	 * 
	 * @param oCnx		    Conexion a base de datos.	
	 * @param oEr_Av
	 * 
	 * @throws MensajeException 
	 */
	public void bloqueo(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
	
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;

		try {
			// Genera Sql
			cSql = "SELECT '' FROM REDUSGRU WHERE ugusua = ? AND   uggrus = ? FOR UPDATE NOWAIT";

			// FOR UPDATE NOWAIT fails at once if another session holds the row, instead of
			// waiting. The lock lasts until the connection's transaction ends.
			oPstm = oCnx.prepareStatement(cSql);
			// Rellena las Variable BIND 
			oPstm.setString(1, ugusua);
			oPstm.setString(2, uggrus);

			// Ejecuta el bloqueo
			oRset = oPstm.executeQuery();
			// A missing row is turned into an SQLException so that it reports the same m000055
			// message as a lock conflict.
			if (oRset.next() == false)  // Sin registro que bloquear
				throw new SQLException();
		}
		catch (SQLException oExe) {
			String[] args = new String[2];
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			args[0] = literales.getString(cEntidad);  // Usuario Grupo
			args[1] = ugusua;
			oEr_Av.setError("m000055", args, miLocale);
			throw new MensajeException("ER_AV");
		}
		finally { 
			// Cierra ResultSet y Statement
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
				}
			catch (java.sql.SQLException e) {}
		}
	}

    /**
     * insertarClase - Graba en base de datos una clase
     * 
     * @param oCnx     //Conexion a base de datos
     * @throws MensajeException	   Si no se realiza bien el insert.
     *    
     */
	public void insertarClase(RedEntorno miEntorno,
			                  Conexion oCnx,
			                  ErrorAviso oEr_Av) throws MensajeException {
		// Prepara SQL
		String cSql = "";
		PreparedStatement oPstm = null;
		
		// There is no lock before the insert because the row does not exist yet. validaAlta checks
		// that the group and user exist before any SQL is sent.
		try {   
		    // Valida Alta
			validaAlta(miEntorno, oCnx, oEr_Av);
			
			// Genera Sql 
			cSql = "INSERT INTO REDUSGRU " +
			                    "(ugusua, uggrus, ugtire, ugsure, uglibd, "+
			                     "ugouod, ugduod, ugdocd, ugfodd, ugtrad, " +
			                     "ugprod, ugpaid, ugpobd, ugfise, ugnise, "+
			                     "ugfale, ugfilt, ugmdua, ugmnot, ugmasu"+
			                    ") "+
	           "VALUES ( ?, ?, ?, ?, ?, " + 
	                    "?, ?, ?, ?, ?, "+
	                    "?, ?, ?, ?, ?, "+
	                    "?, ?, ?, ?, ?)";

			// Prepara SQL y añadimos las partes.
			oPstm = oCnx.prepareStatement(cSql);
	
			// Rellena las Variable BIND
			oPstm.setString(1, ugusua);
			oPstm.setString(2, uggrus);
			oPstm.setString(3, ugtire);
			oPstm.setString(4, ugsure);
			oPstm.setString(5, uglibd);
			oPstm.setString(6, ugouod);
			oPstm.setString(7, ugduod);
			oPstm.setString(8, ugdocd);
			oPstm.setString(9, ugfodd);
			oPstm.setString(10, ugtrad);
			oPstm.setString(11, ugprod);
			oPstm.setString(12, ugpaid);
			oPstm.setString(13, ugpobd);
			oPstm.setString(14, ugfise);
			oPstm.setString(15, ugnise);
			oPstm.setString(16, ugfale);
			oPstm.setString(17, ugfilt);
			oPstm.setString(18, ugmdua);
			oPstm.setString(19, ugmnot);
			oPstm.setString(20, ugmasu);
			
			// Ejecuta			
			oPstm.executeUpdate();

			// Usuario Grupo
			UsuarioAuditoria oUAudit = new UsuarioAuditoria(ugusua, 
                                                            "A", // Tipo Operación
                                                            miEntorno.getUggrus(),
                                                            miEntorno.getUsusua(),
                                                            miEntorno.getCgvers(),
                                                            miEntorno.getUsuorg(), 
                                                            miEntorno.getUscnif(), 
                                                            miEntorno.getUscnom(),
 						 	                                uggrus,
                                                            miLocale);
			// Audit row with operation "A", written on the same connection right after the insert.
			oUAudit.insertarClase(miEntorno, oCnx, oEr_Av);
			
		} 
		catch (SQLException oEx) {
			String[] args = new String[2];
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			args[0] = literales.getString(cEntidad); // Usuario Grupo 
			args[1] = ugusua;
			oEr_Av.setError("m000040", args, miLocale);
			throw new MensajeException("ER_AV");
		}	
		finally {
			// Cierra ResultSet y Statement
			try {
				if (oPstm != null)
					oPstm.close();
				}
			catch (java.sql.SQLException e) {}
		}		
	}
	/**
	 * dameGrupos - Devuelve los Grupos a los que pertenece un Usuario
	 *              como "codigo|nombre"
	 * 
	 * @param oCnx     //Conexion a base de datos
	 */		
	public Vector<String> dameGrupos(RedEntorno miEntorno,
			                         boolean lVigentes,  // Cargar todos o los vigentes.
			                         Conexion oCnx) {	
		// Prepara SQL
		Vector<String> v = new Vector<String>();
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;

		// Each element is "code|name". On a SQL error, the vector gets one element of the SQL text
		// followed by "| ", so a split on "|" still gives two parts.
		try {
			// Genera Sql
			cSql = "SELECT uggrus, gunogu FROM REDUSGRU, redgruus "+
                   "WHERE ugusua = ? and   "+
                         "gugrus = uggrus";
			// Today's date is formatted with the session date format and built into the SQL as a
			// literal, then truncated to the day. A null start or end date leaves that side of the
			// range open.
			if (lVigentes)
				cSql = cSql + " and   trunc(to_date('"+UtilJava.hoy(miEntorno.getCgfmtf(), oCnx)+"', '"+miEntorno.getCgfmtf()+"'), 'dd')"+
	                          " between trunc(nvl(gufdes, to_date('01010001000000', 'ddmmyyyyhh24miss')), 'dd') "+
	                                   "and nvl(gufhas, to_date('31124000000000', 'ddmmyyyyhh24miss'))";
			// Prepara SQL y añadimos las partes.
			oPstm = oCnx.prepareStatement(cSql);
	
			// Rellena las Variable BIND 
			// Clave para leer registro
			oPstm.setString(1, ugusua);
			
			// Ejecuta			
		    oRset = oPstm.executeQuery();
		    
			// Recupera valores
			while (oRset.next()) {
				// A null group name is concatenated as the text "null".
				v.addElement(oRset.getString(1)+"|"+oRset.getString(2));
			}
		}	
		catch (SQLException e) {
			// Para que salga indicado el proceso que ha fallado
			v.addElement(cSql+"| ");  // Ojo que la separacion con el ultimo valor sea el |
		}
		finally {
			// Cierra ResultSet y Statement
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
				}
			catch (java.sql.SQLException e) {}
		}
		
		return v;
	}
	/**
	 * validaExistenciaUgusua - Comprueba si existe algún registro
	 * 				            con el valor dado en el campo.
	 * 
	 * @param _ugusua
	 * @param oCnx
	 * @return boolean
	 */	
	public static boolean validaExistenciaUgusua(String _ugusua,	
			                             	     Conexion oCnx) {	
		// Prepara SQL
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		
		// ROWNUM = 1 stops at the first matching row; only existence matters.
		try {
			// Genera Sql
			cSql = "SELECT ''  FROM REDUSGRU WHERE ugusua = ? AND   ROWNUM = 1"; 
		
			// Prepara SQL y añadimos las partes.
			oPstm = oCnx.prepareStatement(cSql);
	
			// Rellena las Variable BIND
			oPstm.setString(1, _ugusua);
			
			// Ejecuta			
		    oRset = oPstm.executeQuery();
		    
			lResul = oRset.next();
		}	
		catch (SQLException e) {
			// A SQL error returns false, the same as "no row found", so callers cannot tell the
			// two apart.
			lResul = false;
		}
		finally {
			// Cierra ResultSet y Statement
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
				}
			catch (java.sql.SQLException e) {}
		}
		
		return lResul;
	}
	/**
	 * validaExistenciaUggrus - Comprueba si existe algún registro
	 * 				            con el valor dado en el campo.
	 * 
	 * @param _uggrus
	 * @param oCnx
	 * @return boolean
	 */	
	public static boolean validaExistenciaUggrus(String _uggrus,	
			                             	     Conexion oCnx) {	
		// Prepara SQL
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		
		try {
			// Genera Sql
			cSql = "SELECT ''  FROM REDUSGRU WHERE uggrus = ? AND   ROWNUM = 1"; 
		
			// Prepara SQL y añadimos las partes.
			oPstm = oCnx.prepareStatement(cSql);
	
			// Rellena las Variable BIND
			oPstm.setString(1, _uggrus);
			
			// Ejecuta			
		    oRset = oPstm.executeQuery();
		    
			lResul = oRset.next();
		}	
		catch (SQLException e) {
			lResul = false;
		}
		finally {
			// Cierra ResultSet y Statement
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
				}
			catch (java.sql.SQLException e) {}
		}
		
		return lResul;
	}
		
	/**
	 * validaExistenciaUglibd - Comprueba si existe algún registro
	 * 				            con el valor dado en el campo.
	 * 
	 * @param _uglibd
	 * @param oCnx
	 * @return boolean
	 */	
	public static boolean validaExistenciaUglibd(String _uglibd,	
			                             	     Conexion oCnx) {	
		// Prepara SQL
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		
		try {
			// Genera Sql
			cSql = "SELECT ''  FROM REDUSGRU WHERE uglibd = ? AND   ROWNUM = 1"; 
		
			// Prepara SQL y añadimos las partes.
			oPstm = oCnx.prepareStatement(cSql);
	
			// Rellena las Variable BIND
			oPstm.setString(1, _uglibd);
			
			// Ejecuta			
		    oRset = oPstm.executeQuery();
		    
			lResul = oRset.next();
		}	
		catch (SQLException e) {
			lResul = false;
		}
		finally {
			// Cierra ResultSet y Statement
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
				}
			catch (java.sql.SQLException e) {}
		}
		
		return lResul;
	}
	
	/**
	 * validaExistenciaUgouod - Comprueba si existe algún registro
	 * 				            cuyo campo empiece por el valor dado.
	 * 
	 * @param _ugouod
	 * @param oCnx
	 * @return boolean
	 */	
	public static boolean validaExistenciaUgouod(String _ugouod,	
			                             	     Conexion oCnx) {	
		// Prepara SQL
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		
		// Prefix match: the value plus "%" is bound to LIKE. For example, "A1" matches "A1" and
		// "A10". An empty value matches any non-null ugouod, and % or _ inside the value act as
		// wildcards.
		try {
			// Genera Sql
			cSql = "SELECT ''  FROM REDUSGRU WHERE ugouod like ? AND   ROWNUM = 1"; 
		
			// Prepara SQL y añadimos las partes.
			oPstm = oCnx.prepareStatement(cSql);
	
			// Rellena las Variable BIND
			oPstm.setString(1, _ugouod+"%");
			
			// Ejecuta			
		    oRset = oPstm.executeQuery();
		    
			lResul = oRset.next();
		}	
		catch (SQLException e) {
			lResul = false;
		}
		finally {
			// Cierra ResultSet y Statement
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
				}
			catch (java.sql.SQLException e) {}
		}
		
		return lResul;
	}
	
	/**
	 * validaExistenciaUgduod - Comprueba si existe algún registro
	 * 				            cuyo campo empiece por el valor dado.
	 * 
	 * @param _ugduod
	 * @param oCnx
	 * @return boolean
	 */	
	public static boolean validaExistenciaUgduod(String _ugduod,	
			                             	     Conexion oCnx) {	
		// Prepara SQL
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		
		// Same prefix LIKE match as validaExistenciaUgouod, on ugduod.
		try {
			// Genera Sql
			cSql = "SELECT ''  FROM REDUSGRU WHERE ugduod like ? AND   ROWNUM = 1"; 
		
			// Prepara SQL y añadimos las partes.
			oPstm = oCnx.prepareStatement(cSql);
	
			// Rellena las Variable BIND
			oPstm.setString(1, _ugduod+"%");
			
			// Ejecuta			
		    oRset = oPstm.executeQuery();
		    
			lResul = oRset.next();
		}	
		catch (SQLException e) {
			lResul = false;
		}
		finally {
			// Cierra ResultSet y Statement
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
				}
			catch (java.sql.SQLException e) {}
		}
		
		return lResul;
	}
	
	/**
	 * validaExistenciaUgdocd - Comprueba si existe algún registro
	 * 				            cuyo campo empiece por el valor dado.
	 * 
	 * @param _ugdocd
	 * @param oCnx
	 * @return boolean
	 */	
	public static boolean validaExistenciaUgdocd(String _ugdocd,	// Tipo de Documento
			                             	     Conexion oCnx) {	
		// Prepara SQL
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		
		// Same prefix LIKE match, on ugdocd.
		try {
			// Genera Sql
			cSql = "SELECT ''  FROM REDUSGRU WHERE ugdocd like ? AND   ROWNUM = 1"; 
		
			// Prepara SQL y añadimos las partes.
			oPstm = oCnx.prepareStatement(cSql);
	
			// Rellena las Variable BIND
			oPstm.setString(1, _ugdocd+"%");
			
			// Ejecuta			
		    oRset = oPstm.executeQuery();
		    
			lResul = oRset.next();
		}	
		catch (SQLException e) {
			lResul = false;
		}
		finally {
			// Cierra ResultSet y Statement
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
				}
			catch (java.sql.SQLException e) {}
		}
		
		return lResul;
	}
	
	/**
	 * validaExistenciaUgfodd - Comprueba si existe algún registro
	 * 				            con el valor dado en el campo.
	 * 
	 * @param _ugfodd
	 * @param oCnx
	 * @return boolean
	 */	
	public static boolean validaExistenciaUgfodd(String _ugfodd,	// Formato Documento Tipo de Documento
			                             	     Conexion oCnx) {	
		// Prepara SQL
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		
		try {
			// Genera Sql
			cSql = "SELECT ''  FROM REDUSGRU WHERE ugfodd = ? AND   ROWNUM = 1"; 
		
			// Prepara SQL y añadimos las partes.
			oPstm = oCnx.prepareStatement(cSql);
	
			// Rellena las Variable BIND
			oPstm.setString(1, _ugfodd);
			
			// Ejecuta			
		    oRset = oPstm.executeQuery();
		    
			lResul = oRset.next();
		}	
		catch (SQLException e) {
			lResul = false;
		}
		finally {
			// Cierra ResultSet y Statement
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
				}
			catch (java.sql.SQLException e) {}
		}
		
		return lResul;
	}
	
	/**
	 * validaExistenciaUgtrad - Comprueba si existe algún registro
	 * 				            con el valor dado en el campo.
	 * 
	 * @param _ugtrad
	 * @param oCnx
	 * @return boolean
	 */	
	public static boolean validaExistenciaUgtrad(String _ugtrad,	// Forma Traslado
			                             	     Conexion oCnx) {	
		// Prepara SQL
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		
		try {
			// Genera Sql
			cSql = "SELECT ''  FROM REDUSGRU WHERE ugtrad = ? AND   ROWNUM = 1"; 
		
			// Prepara SQL y añadimos las partes.
			oPstm = oCnx.prepareStatement(cSql);
	
			// Rellena las Variable BIND
			oPstm.setString(1, _ugtrad);
			
			// Ejecuta			
		    oRset = oPstm.executeQuery();
		    
			lResul = oRset.next();
		}	
		catch (SQLException e) {
			lResul = false;
		}
		finally {
			// Cierra ResultSet y Statement
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
				}
			catch (java.sql.SQLException e) {}
		}
		
		return lResul;
	}
	
	/**
	 * validaExistenciaUgprod - Comprueba si existe algún registro
	 * 				            con el valor dado en el campo.
	 * 
	 * @param _ugprod
	 * @param oCnx
	 * @return boolean
	 */	
	public static boolean validaExistenciaUgprod(String _ugprod,	// Codigo Procedimiento
			                             	     Conexion oCnx) {	
		// Prepara SQL
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		
		try {
			// Genera Sql
			cSql = "SELECT ''  FROM REDUSGRU WHERE ugprod = ? AND   ROWNUM = 1"; 
		
			// Prepara SQL y añadimos las partes.
			oPstm = oCnx.prepareStatement(cSql);
	
			// Rellena las Variable BIND
			oPstm.setString(1, _ugprod);
			
			// Ejecuta			
		    oRset = oPstm.executeQuery();
		    
			lResul = oRset.next();
		}	
		catch (SQLException e) {
			lResul = false;
		}
		finally {
			// Cierra ResultSet y Statement
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
				}
			catch (java.sql.SQLException e) {}
		}
		
		return lResul;
	}
	
	/**
	 * setUgfunc - Actualiza el campo UGFUNC
	 * 
	 * @param _ugfunc
	 * @param oCnx 
	 */
	public void setUgfunc(String _ugfunc, 
			              Conexion oCnx) throws MensajeException {
		// Prepara SQL
		String cSql = "";
		PreparedStatement oPstm = null;
		ErrorAviso oEr_Av = new ErrorAviso();
		
		// Writes only ugfunc for the current key, locking the row first. SQL errors are caught
		// here and do not reach the caller; MensajeException from bloqueo does.
		try {
			// Genera Sql
	        cSql = "UPDATE REDUSGRU SET ugfunc = ? "+
	                " WHERE ugusua = ? "+ 
	                " AND   uggrus = ?";
	        
	        
			// Prepara SQL y añadimos las partes.
			oPstm = oCnx.prepareStatement(cSql);
	
			// Rellena las Variable BIND
			oPstm.setString(1, _ugfunc);

			// Clave 
			oPstm.setString(2, ugusua);
			oPstm.setString(3, uggrus);
			
			// Bloqueo 
			bloqueo(oCnx, oEr_Av);
			
			// Ejecuta			
			oPstm.executeUpdate();

		} 
	    catch (SQLException oEx) {
	    }
		finally {
			try {
				if (oPstm != null)
					oPstm.close();
				}
			catch (java.sql.SQLException e) {}
		}		
	}
}
