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

/** Entidad : Lista de distribuciÃ³n.    e030401
 * Clase bean correspondiente a la tabla redlidie
 */

public class ListaDistribucionElemento implements Serializable {
	private static final long serialVersionUID = 8936601173055454200L;
	
	private String legrus;
	private String lenume;
	private String leorda;
	private String letipo;
	private String leiden;
	private String tondni;
	private String ntnoto;
	private String leacti;
	private Locale miLocale;
	
	// Literal de la Gestión
	public final static String cEntidad="e030401";
	
	// Literal de la Gestión (Plural) 
	public final static String cEntidadP="f030401";	
	
	/**
	 * Creador del Bean
	 * 
	 * @param String _legrus
	 * @param String _lenume
	 * @param Locale _miLocale
	 */
	public ListaDistribucionElemento(String _legrus, String _lenume, Locale _miLocale){
		// Only the key fields are set. The other fields stay null until leeDatos or a setter fills
		// them.
		legrus=_legrus;
		lenume=_lenume;
		miLocale=_miLocale;
	} 
	
	/**
	 * Creador del Bean
	 * 
	 * @param String _legrus
	 * @param String _lenume
	 * @param String _leorda
	 * @param String _letipo
	 * @param String _leiden
	 * @param String _tondni
	 * @param String _ntnoto
	 * @param String _leacti
	 * @param Locale _miLocale
	 */
	public ListaDistribucionElemento(String _legrus,String _lenume, String _leorda, String _letipo, 
							         String _leiden, String _tondni, String _ntnoto,String _leacti, 
							         Locale _miLocale){
		legrus=_legrus;
		lenume=_lenume;
		leorda=_leorda;
		letipo=_letipo;
		leiden=_leiden;
		tondni=_tondni;
		ntnoto=_ntnoto;
		leacti=_leacti;
		miLocale=_miLocale;
	} 
	
	/**
	 * Lee los elementos de la lista de distribucion para los datos recibidos.
	 * 
	 * @param Vector<String[]> vPan
	 * @param int nRegsPan
	 * @param int nPantalla
	 * @param String cOrden
	 * @param String cPosic
	 * @param String cFiltro
	 * @param String cUltimo
	 * @param Conexion oCnx
	 *
	 * @return DatosPan
	 */	
	
	public DatosPan leePantalla(Vector<String[]> vPan, int nRegsPan, 
							    int nPantalla, String cOrden, String cPosic, String cFiltro, String cUltimo, 
							    Conexion oCnx) throws MensajeException {
		PreparedStatement oPstm = null;
		String cSql = "";
		String cCondi = "";
		String cSqlFiltro = Oracle.filtro("lenomb");
		String cSqlDesde = "";
		String cDatoCod = "";
		String cDatoDen = "";
		String[] aRegistro;
		try{
			// Screen numbers below 1 are treated as the first screen, which needs no "from" bound.
			if (nPantalla < 1)
				nPantalla = 1;
			// An empty filter drops the LIKE fragment entirely, and no wildcard value is bound for
			// it below.
			if ("".equals(cFiltro))
				cSqlFiltro = "";
			cSql=Cadenas.concatenar(new String[] {"SELECT leorda, lenomb, leacti, letipo FROM redlidie_v1",
				                                  " WHERE 1=1" });
			if("1".equals(cOrden)) {
                // Ordenacion por Organo
				if (nPantalla > 1) {
			    	// The previous screen's last row is stored at index nPantalla-2. For example,
			    	// screen 3 reads element 1, and its leorda (column 0) becomes the lower bound
			    	// for the next page.
			    	aRegistro = vPan.elementAt(nPantalla-2);
				    // El primer registro de la pantalla siguiente es el ultimo de la actual	
				    cDatoCod = aRegistro[0];
					// ANTERIOR	
			    	cSqlDesde = " AND (legrus = ? AND lenume = ? and leorda > nvl(?, 0) )";
				}
				cCondi = Cadenas.concatenar(new String[]{cSqlDesde, 
						                                 " AND (legrus = ? and lenume = ? AND leorda >= nvl(?, 0)" ,
					                                     cSqlFiltro,
					                                     ")" });
				cSql += cCondi;
				// *** Ultimo ***
				// Calculo los registros para posicionar en la última pantalla (Los n últimos)
				if (!"".equals(cUltimo)) { 
				   // cCondi appears a second time inside the max() subquery, so its placeholders
				   // are bound twice. That is why nVeces is 2 when cUltimo is set.
				   cSql += " AND (leorda >= (select max(leorda) from redlidie_v1 WHERE 1=1" + cCondi + "))";
				}
				// Ordena por leorda
				cSql += " ORDER BY leorda";
			}
			if("2".equals(cOrden)) {
                // Ordenacion por Nombre
				if (nPantalla > 1) {
			    	aRegistro = vPan.elementAt( nPantalla-2 );
				    // El primer registro de la pantalla siguiente es el ultimo de la actual	
				    cDatoCod = aRegistro[0];
				    cDatoDen = aRegistro[1];
			    	// ANTERIOR	
					
					cSqlDesde = " AND ( (legrus = ? AND lenume = ? AND " + UtilJava.paginarOracle("lenomb", " > ") + ") OR ";
					cSqlDesde += "       (legrus = ? AND lenume = ? AND " + UtilJava.paginarOracle("lenomb", " = ") + 
					                      " AND leorda > nvl(?, 0) ) )";
				}
				// === Fin Paginar
				cCondi = Cadenas.concatenar(new String[]{cSqlDesde, 
						                                 " AND (legrus = ? AND lenume = ? AND ",
					                                     UtilJava.situarOracle("lenomb", " >= "),
					                                     cSqlFiltro,
					                                     ")" });
				cSql += cCondi;
				// *** Ultimo ***
				// Calculo los registros para posicionar en la última pantalla (Los n últimos)
				if (!"".equals(cUltimo)) {
					cSql += " AND (" + Oracle.nls("lenomb") + " >= (select max(" + Oracle.nls("lenomb") + ") from redlidie_v1"
							+ " WHERE 1=1" + cCondi + "))";
				}
				// Ordena por lenomb
				cSql += " ORDER BY " + Oracle.nls("lenomb") + ", leorda" ;
			}
			oPstm = oCnx.prepareStatement( cSql );
			int nPos = 1;
			int nVeces = 1;
			if(!"".equals(cUltimo)) {
				// The bind loop must repeat exactly the placeholder sequence of cCondi. Adding a
				// placeholder to cCondi means adding its setString here in the same position.
				nVeces = 2; // Para la versión del ultimo hay que rellenar dos veces los campos
			}
			for (int j=0; j<nVeces; j++) {
				// BOMBEA
				if ("1".equals(cOrden) && nPantalla > 1) {
					// These three values match the three placeholders of the ordering-"1"
					// cSqlDesde, which is only added when nPantalla > 1.
					oPstm.setString(nPos++, legrus);
					oPstm.setString(nPos++, lenume);
					oPstm.setString(nPos++, cDatoCod);
				}
				if ("2".equals(cOrden) && nPantalla > 1) {
					// The order must match cSqlDesde: the "greater name" branch, then the "equal
					// name" branch plus the leorda bound. This sequence treats each
					// UtilJava.paginarOracle fragment as taking the name value once.
					oPstm.setString(nPos++, legrus);
					oPstm.setString(nPos++, lenume);
					oPstm.setString(nPos++, cDatoDen);
					oPstm.setString(nPos++, legrus);
					oPstm.setString(nPos++, lenume);
					oPstm.setString(nPos++, cDatoDen);
					oPstm.setString(nPos++, cDatoCod);
				}
				oPstm.setString(nPos++, legrus);
				oPstm.setString(nPos++, lenume);
				// cPosic is the starting position. With ordering "1" it is compared against
				// leorda, and a null value becomes 0 through nvl.
				oPstm.setString(nPos++, cPosic );
				// The filter is bound only when cFiltro is non-empty, which is the same condition
				// under which cSqlFiltro was kept. The two must stay in step.
				if (!"".equals(cFiltro)) {
					oPstm.setString(nPos++, "%".concat(cFiltro).concat("%"));
				}
			}
			DatosPan oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);

			return oDatosPan;
		} 
		catch(SQLException oSqlE)  {
			// The SQL text is appended to the driver message, so the caller receives both the
			// error and the failing statement.
			cSql=oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		}
		finally{
			try{if(oPstm != null) oPstm.close();}catch(SQLException oSqlE){;}
		}
	}
	
	/**
	 * Obtiene el Vector de datos para imprimir la lista
	 *
	 * @param String cOrden
	 * @param String cPosic
	 * @param String cFiltro
	 * @param Conexion oCnx
	 *
	 * @return Vector<String>
	 * @throws MensajeException
	 */
	public Vector<String> leeImpri(String cOrden, String cPosic, String cFiltro, Conexion oCnx) throws MensajeException {
		Vector<String> vDatos=new Vector<String>();
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		String cSqlFiltro = Oracle.filtro("lenomb");

		try{
			if ("".equals(cFiltro))
				cSqlFiltro = "";
			cSql="SELECT letipo, leiden, lenomb FROM redlidie_v1 WHERE 1=1";
			if("1".equals(cOrden)) {
				// POR Organo
				cSql += " AND (legrus = ? and lenume = ? AND leorda >= nvl(?, 0)" + cSqlFiltro + ")";
				// Only rows whose leacti is null are listed. leeContaImpri applies the same
				// conditions so that its count matches this list.
				cSql += " AND leacti is null";
			}
			if("2".equals(cOrden)) {
				// POR Nombre
				cSql += " AND (legrus = ? AND lenume = ? AND " + UtilJava.situarOracle("lenomb", " >= ") + cSqlFiltro + ")";
				cSql += " AND leacti is null";
				cSql += " ORDER BY " + Oracle.nls("lenomb") + ", leorda";
			}
			oPstm = oCnx.prepareStatement(cSql);
			int nPos = 1;
			oPstm.setString(nPos++, legrus);
			oPstm.setString(nPos++, lenume);
			oPstm.setString(nPos++, cPosic );
			if (!"".equals(cFiltro)) {
				oPstm.setString(nPos++, "%" + cFiltro + "%");
			}
			oRset = oPstm.executeQuery();
			while (oRset.next()){
				// Each row becomes "letipo|leiden|lenomb". Null columns show up as whatever
				// Cadenas.concatenar produces for null.
				vDatos.addElement(Cadenas.concatenar(new String[] {oRset.getString(1), "|",
										                           oRset.getString(2), "|",
										                           oRset.getString(3)}));	
			}
			return vDatos;
		}
		catch(SQLException oSqlE) {
			cSql=oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		} 
		finally{
			try{if(oPstm != null) oPstm.close();}catch(SQLException oSqlE){;}
		}
	}

	/** Devuelve el numero de registros seleccionados.
	 * Si no hay resultado devuelve cadena vacia
	 * @param String cOrden
	 * @param String cPosic
	 * @param String cFiltro

	 * @param Conexion oCnx 
	 * @return el numero de registros
	 * @throws MensajeException
	 */ 
	public String  leeContaImpri( String cOrden, String cPosic, String cFiltro, Conexion oCnx) 
		   throws MensajeException {
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		String cSqlFiltro = Oracle.filtro("lenomb");
		boolean lResul=false;
		String cConta = "";
		try{
			if ("".equals(cFiltro))
				cSqlFiltro = "";
			// count(*) always yields one row, so cConta is normally the count text. It stays ""
			// only if no row is returned.
			cSql="SELECT nvl(count(*), 0) FROM redlidie_v1 WHERE 1=1";
			if("1".equals(cOrden)) {
				cSql += " AND (legrus = ? and lenume = ? AND leorda >= nvl(?, 0)" + cSqlFiltro + ")";
				cSql += " AND leacti is null";
			}
			if("2".equals(cOrden)) {
				cSql += " AND (legrus = ? AND lenume = ? AND " + UtilJava.situarOracle("lenomb", " >= ") + cSqlFiltro + ")";
				cSql += " AND leacti is null";
			}
			oPstm = oCnx.prepareStatement( cSql );
			int nPos = 1;
			oPstm.setString(nPos++, legrus);
			oPstm.setString(nPos++, lenume);
			oPstm.setString(nPos++, cPosic );
			if (!"".equals(cFiltro)) {
				oPstm.setString(nPos++, "%".concat(cFiltro).concat("%"));
			}
			oRset = oPstm.executeQuery();
			
			lResul=oRset.next();
			if(lResul) {
				cConta=oRset.getString(1);
			}
		} 
		catch(SQLException oSqlE)  {
			cSql=oSqlE.getMessage() + " - " + cSql;
			throw new MensajeException(cSql);
		}
		finally{
			try{if(oPstm != null) oPstm.close();}catch(SQLException oSqlE){;}
		}
		// The count is returned as text rather than a number.
		return(cConta);
	}
	
	
	/**
	 * Lee los datos de un elemento de la lista de distribucion
	 * 
	 * @param String _leorda
	 * 
	 * @return boolean
	 */	
	public boolean leeDatos(String _leorda, RedEntorno miEntorno, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		try {
			cSql = Cadenas.concatenar(new String[] {"SELECT letipo, leiden, leacti",
					                                " FROM redlidie",
					                                " WHERE legrus = ?",
					                                " AND   lenume = ?",
					                                " AND   leorda = ?" });
			
			oPstm = oCnx.prepareStatement( cSql );
			oPstm.setString(1, legrus);
			oPstm.setString(2, lenume);
			// leorda is taken from the argument, not from the field, and the field is left
			// unchanged.
			oPstm.setString(3, _leorda);
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
			
			if ( lResul ) {
				letipo = oRset.getString(1);
				leiden = oRset.getString(2);
				leacti = oRset.getString(3);
			} else {
				ResourceBundle literales = ResourceBundle.getBundle( "Literales", miLocale );
				// When no row is found, leiden holds the localized literal text instead of an
				// identifier, and the method returns false.
				leiden = literales.getString("l900070");
			}
		}
		catch( SQLException oSqlE ) {
			lResul = false;
			// On a SQL error, leiden carries the statement text and the method returns false.
			// Callers must check the return value before using leiden as data.
			leiden = cSql;
		}
		finally {
			try {
				if( oRset != null )
					oRset.close();
				if( oPstm != null )
					oPstm.close();
			} catch( SQLException oSqlE ) {
			}
		}
		return( lResul );
	}	

	/**
	 * Devuelve letipo
	 * 
	 * @return letipo
	 */						  
	public String getLetipo(){
		return letipo;
	}

	/**
	 * Devuelve leiden
	 * 
	 * @return leiden
	 */						  
	public String getLeiden(){
		return leiden;
	}
	
	/**
	 * Devuelve leacti
	 * 
	 * @return leacti
	 */						  
	public String getLeacti(){
		// Null is normalized to "" and stored back, so later reads of the field also see "".
		if (null==leacti)
			leacti = "";
		return leacti;
	}

	/**
	 *  Modifica los activos de la distribucion
	 * 
	 * @param Conexion oCnx
	 * @param ErrorAviso oEr_Av 
	 * @throws MensajeException
	 */	
	public void modificarClase( Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;
		try {
			// This throws right away if oEr_Av already holds errors, before any statement is
			// prepared.
			validaModifica(oCnx,oEr_Av);
			
			cSql = Cadenas.concatenar(new String[] {"UPDATE redlidie",
					                                " SET leacti = ?",
					                                " WHERE legrus = ?",
					                                " AND   lenume = ?",
					                                " AND   leorda = ?" });
			
			oPstm = oCnx.prepareStatement( cSql );
			oPstm.setString(1, leacti);
			oPstm.setString(2, legrus);
			oPstm.setString(3, lenume);
			oPstm.setString(4, leorda);
			// The row lock is taken before the UPDATE. If the row is missing or locked by another
			// session, bloqueo reports m000055 and throws, and the UPDATE never runs.
			bloqueo(oCnx,oEr_Av);
			oPstm.executeUpdate();
		} catch( SQLException oEx ) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales",miLocale);
			String[] args = { literales.getString("l000130") ,leorda };
			oEr_Av.setError("m000040", args, miLocale);
			throw new MensajeException("ER_AV");	
		} finally {
			try {
				if ( oPstm != null )
					oPstm.close();
			} catch( SQLException oSqlE ) {
			}
		}
	}
	
	/**
	 *  Elimina un elemento de la distribucion
	 * 
	 * @param Conexion oCnx
	 * @param ErrorAviso oEr_Av 
	 * @throws MensajeException
	 */	
	public void borrarClase( Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		PreparedStatement oPstm = null;
		String cSql = "";
		try {
			// Only errors already present in oEr_Av are checked here. No dependent rows are
			// queried.
			validaDependencias(oCnx,oEr_Av);
			cSql = Cadenas.concatenar(new String[] {"DELETE redlidie",
					                                " WHERE legrus = ?",
					                                " AND   lenume = ?",
					                                " AND   leorda = ?" });
			oPstm = oCnx.prepareStatement( cSql );
			oPstm.setString(1, legrus);
			oPstm.setString(2, lenume);
			oPstm.setString(3, leorda);
			// The lock is taken first so that a missing or already-locked row gives the lock
			// message, not a failed delete.
			bloqueo(oCnx,oEr_Av);
			oPstm.executeUpdate();
		} catch( SQLException oEx ) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales",miLocale);
			String[] args = { literales.getString(cEntidad) ,leorda };
			oEr_Av.setError("m000050", args, miLocale);
			throw new MensajeException("ER_AV");	
		} finally {
			try {
				if ( oPstm != null )
					oPstm.close();
			} catch( SQLException oSqlE ) {
			}
		}
	}
	
	/**
	 * Se valida los elementos relacionados en el alta
	 * 
	 * @param RedEntornos miEntorno
	 * @param Conexion oCnx
	 * @param ErrorAviso oEr_Av 
	 * @throws MensajeException
	  
	 */	
	private void validaAlta(RedEntorno miEntorno,Conexion oCnx,ErrorAviso oEr_Av) throws MensajeException {
		ResourceBundle literales = ResourceBundle.getBundle("Literales",miLocale);
			
		if ( !ListaDistribucion.validaExistencia(legrus, lenume,oCnx) ){
			String[] args = { literales.getString("e0304") ,lenume };
			oEr_Av.setError("m000056", args, miLocale);
		}
		// Valido el tercero
		if ( "T".equals(letipo) ) {
			Vector<String> v= new Vector<String>();
			String cResult = "";
			// This condition reduces to both getCgndni and getGundni being empty. In that case the
			// tercero is looked up by name, otherwise by DNI.
			if ( "".equals(miEntorno.getCgndni()) && (!"".equals(miEntorno.getCgndni()) || "".equals(miEntorno.getGundni())) ) {
				// buscar por ntnoto
				// existe nombre?
				// Si existe referencia al mantenimiento
				v = Tercero.existeNombre(ntnoto, leiden, oCnx);
				// The result vector holds a status code at index 0 ("N" or "I" are checked) and
				// the resolved leiden at index 1. leiden is overwritten with that value before
				// insertion.
				cResult = v.elementAt(0);
				leiden = v.elementAt(1);
				v.addElement("");
				if ( cResult.equals("N") ) {
					// A name that is not found is only an error when getGutoob is non-empty.
					if ( ! (miEntorno.getGutoob().equals("")) ) {
						String[] args = {literales.getString("l000630"),ntnoto};
						oEr_Av.setError("m000065", args, miLocale);					
					}
				} else {
					if ( cResult.equals("I") ) {
						String[] args = {literales.getString("l000630"),ntnoto};
						oEr_Av.setError("m000170",args, miLocale);
					}
				}
			} else {
				// Existe el tondni?
				// Si existe referencia al mantenimiento
				v = Tercero.existeDNI(tondni, leiden, oCnx);
				cResult = v.elementAt(0);
				leiden = v.elementAt(1);
				// A DNI lookup also replaces tondni with the value at index 2. The following
				// messages and the dniCorrecto check use that replaced value.
				tondni = v.elementAt(2);
				if ( cResult.equals("N") ) {
					String[] args = {literales.getString("l000630"),tondni};
					oEr_Av.setError("m000065", args, miLocale);					
				} else { 
					if ( cResult.equals("I") ) {
						String[] args = {literales.getString("l000630"),tondni};
						oEr_Av.setError("m000170",args, miLocale);
					} else {
						// DNI correcto
						if ( !Tercero.dniCorrecto(tondni, oCnx) ) {
							String[] args = {literales.getString("l000630"),tondni};
							oEr_Av.setAviso("m000215", args, miLocale);	
						}						
					}
				}
			}
		} else {
			// validar si exite el leiden
			if ( !UOrganica.validaExistencia(miEntorno.getCgvers(), leiden, oCnx) ) {
				String[] args = {literales.getString("l000630"),leiden};
				oEr_Av.setError("m000065", args, miLocale);
			}
		}
		validaModifica(oCnx,oEr_Av);
	}
	
	/**
	 * Se valida los elementos relacionados en la modifica
	 * 
	 * @param  Conexion oCnx
	 * @param  ErrorAviso oEr_Av 
	 * @throws MensajeException
	 */	
	private void validaModifica(Conexion oCnx,ErrorAviso oEr_Av) throws MensajeException {
		if ( !oEr_Av.getError().isEmpty() ) {
			throw new MensajeException("ER_AV");
		}
	}
		
	/**
	 * Se valida los elementos relacionados con la lista de distribucion
	 * 
	 * @param Conexion oCnx
	 * @param ErrorAviso oEr_Av
	 * @throws MensajeException
	 */
	private void validaDependencias(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
}

	/**
	 * Bloqueo de la tabla redlidie
	 * 
	 * @param Conexion oCnx
	 * @param ErrorAviso oEr_Av
	 * @throws MensajeException
	 */
		public void bloqueo(Conexion oCnx,ErrorAviso oEr_Av) throws MensajeException {
			String cSql = "";
			PreparedStatement oPstm = null;
			ResultSet oRset = null;
			try {
				cSql = Cadenas.concatenar(new String[] {"SELECT '' FROM redlidie",
						                                " WHERE legrus = ?",
						                                " AND   lenume = ?",
						                                " AND   leorda = ?",
						                                " FOR UPDATE NOWAIT"});
				
				oPstm = oCnx.prepareStatement( cSql );
				oPstm.setString(1, legrus);
				oPstm.setString(2, lenume);
				oPstm.setString(3, leorda);
				oRset = oPstm.executeQuery();
				// A row that does not exist is handled the same way as a lock failure.
				if ( !oRset.next() ) 
					throw new SQLException();
				
			} catch( SQLException oExe ) {
				ResourceBundle literales = ResourceBundle.getBundle("Literales",miLocale);
				String[] args = { literales.getString(cEntidad),leorda };
				oEr_Av.setError("m000055", args, miLocale);
				throw new MensajeException("ER_AV");
			} finally {
				try {
					if( oRset != null )
						oRset.close();
					if( oPstm != null )
						oPstm.close();
				} catch( SQLException oSqlE ) {
				}
			}
		}
		
		/** 
		 * Inserta un elemento en una lista de distribucion
		 * 
		 * @param RedEntorno miEntorno
		 * @param Conexion oCnx
		 * @throws MensajeException
		 */
		 public void insertarClase(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

			String cSql = "";
			PreparedStatement oPstm = null;
			try {
				// validaAlta throws when any error was recorded, so the INSERT only runs when
				// every check passed.
				validaAlta(miEntorno,oCnx,oEr_Av);
				cSql = Cadenas.concatenar(new String[] {"INSERT INTO redlidie",
						                                " (legrus, lenume, leorda, letipo, leiden, leacti) ", 
						                                " VALUES (?, ?, ?, ?, ?, ?)" });
			
				oPstm = oCnx.prepareStatement( cSql );
			    // leorda must already be set, for example from getLeorda. tondni and ntnoto are
			    // used only for validation and are not stored.
			    oPstm.setString(1, legrus);
			    oPstm.setString(2, lenume);
			    oPstm.setString(3, leorda);
			    oPstm.setString(4, letipo);
			    oPstm.setString(5, leiden);
			    oPstm.setString(6, leacti);
			    oPstm.executeUpdate();
			} catch( SQLException oEx ) {
				ResourceBundle literales = ResourceBundle.getBundle("Literales",miLocale);
				String[] args = { literales.getString(cEntidad) ,leiden ,literales.getString("l000130") ,leorda };
				oEr_Av.setError("m000041", args, miLocale);
				throw new MensajeException("ER_AV");
			} finally {
				try {
					if( oPstm != null )
						oPstm.close();
				} catch( SQLException oSqlE ) {
				}
			}
		}
		
		/**
		 * Valida la existencia de un elemento en la lista de distribución con el lenume
		 * 
		 * @param String _legrus
		 * @param String _lenume
		 * @param Conexion oCnx
		 * 
		 * @return boolean
		 */
		public static boolean validaExistenciaLenume(String _legrus, String _lenume, Conexion oCnx)  {
			String cSql = "";
			PreparedStatement oPstm = null;
			ResultSet oRset = null;
			boolean lResul = false;
			try {
				cSql = Cadenas.concatenar(new String[] {"SELECT '' ",
		 		                                   		" FROM redlidie",
		 		                                   		" WHERE legrus = ?" ,
		 		                                   		" AND   lenume = ?",
		 		                                   		" AND   ROWNUM = 1" });

				oPstm = oCnx.prepareStatement( cSql );
				oPstm.setString(1, _legrus);
				oPstm.setString(2, _lenume);
				oRset = oPstm.executeQuery();
				lResul = oRset.next();
			}
			catch (SQLException oSqlE) {
				// A SQL error is reported as "does not exist", just like an empty result.
				lResul = false;
			}
			finally {
				try {
					if( oRset != null )
						oRset.close();
					if( oPstm != null )
						oPstm.close();
				} catch( SQLException oSqlE ) {
				}
			}
			return (lResul);
		}
		
		/**
		 * Valida la existencia de un elemento en la lista de distribución por el leiden de la U
		 * 
		 * @param String _leiden
		 * @param Conexion oCnx
		 * 
		 * @return boolean
		 */
		public static boolean validaExistenciaLeidenU(String _leiden, Conexion oCnx)  {
			String cSql = "";
			PreparedStatement oPstm = null;
			ResultSet oRset = null;
			boolean lResul = false;
			try {
				cSql = Cadenas.concatenar(new String[] {"SELECT '' ",
		 		                                   		" FROM redlidie",
		 		                                   		" WHERE letipo = 'U'" ,
		 		                                   		" AND   leiden like ?",
		 		                                   		" AND   ROWNUM = 1" });

				oPstm = oCnx.prepareStatement( cSql );
				// This is a prefix match: any 'U' entry whose leiden starts with _leiden counts.
				oPstm.setString(1, _leiden + "%");
				oRset = oPstm.executeQuery();
				lResul = oRset.next(); 
			}
			catch (SQLException oSqlE) {
				lResul = false;
			}
			finally {
				try {
					if( oRset != null )
						oRset.close();
					if( oPstm != null )
						oPstm.close();
				} catch( SQLException oSqlE ) {
				}
			}
			return (lResul);
		}	

		/**
		 * Valida la existencia de un elemento en la lista de distribución por el leiden de un Tercero
		 * 
		 * @param String _leiden
		 * @param Conexion oCnx
		 * 
		 * @return boolean
		 */
		public static boolean validaExistenciaLeidenT(String _leiden, Conexion oCnx)  {
			String cSql = "";
			PreparedStatement oPstm = null;
			ResultSet oRset = null;
			boolean lResul = false;
			try {
				cSql = Cadenas.concatenar(new String[] {"SELECT '' ",
		 		                                   		" FROM redlidie",
		 		                                   		" WHERE letipo = 'T'" ,
		 		                                   		" AND   leiden = ? ",
		 		                                   		" AND   ROWNUM = 1" });

				oPstm = oCnx.prepareStatement( cSql );
				// Unlike the 'U' check, this one requires an exact leiden match.
				oPstm.setString(1, _leiden);
				oRset = oPstm.executeQuery();
				lResul = oRset.next();
			}
			catch (SQLException oSqlE) {
				lResul = false;
			}
			finally {
				try {
					if( oRset != null )
						oRset.close();
					if( oPstm != null )
						oPstm.close();
				} catch( SQLException oSqlE ) {
				}
			}
			return (lResul);
		}	
		
		/**
		 * Obtiene el siguiente leorda dentro de la lista de distribución
		 * 
		 * @param Conexion oCnx
		 * 
		 * @return el siguiente leorda, o cadena vacia si hay error
		 */
		public String getLeorda(Conexion oCnx) {
			String cSql = "";
			CallableStatement oCstm = null;	
			// This local variable shadows the field. The method returns the new value without
			// assigning this.leorda.
			String leorda = "";
			try {
				// llamada a función
				cSql = "BEGIN ? := ROUND(NVL(MAX_REDLIDIE(?, ?), 0), -1) + 10; END;";
				oCstm = oCnx.prepareCall(cSql);
				oCstm.registerOutParameter(1, Types.VARCHAR);
				oCstm.setString(2, legrus);
				oCstm.setString(3, lenume);
				oCstm.execute();
				leorda=oCstm.getString(1);
			}
			catch (SQLException oSqlE) {
				  UtilJava.getLog().error("Error al ejecutar el procedimiento MAX_REDLIDIE", oSqlE);
			}
			finally {
				try {
					if( oCstm != null )
						oCstm.close();
				} catch( SQLException oSqlE ) {
				}
			}
			// An empty string means the call failed. The error is only logged, not thrown.
			return (leorda);
		}
}
