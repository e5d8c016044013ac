/*
 * Reads process records, a code and a name, from the redproce_v1 view in three ways: paged
 * screens, a lookup of one name, and an existence check. leePantalla builds its SQL for the chosen
 * order, binds its parameters in placeholder order, and passes the statement to
 * BaseDatos.cargaPantallaDatos, which fills the screen. leeDatos stores its result in the pxnops
 * field, so it must run before getPxnops() returns anything but an empty string. The static
 * methods share only the column constants and hold no state.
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
import org.sydaza.red.infra.MensajeException;
import org.sydaza.red.infra.Oracle;

public class ProcesoExt implements Serializable{
	private static final long serialVersionUID = -8228757294039257799L;
	/**
	 * Holds the name found by leeDatos, the fallback literal when no row matches, or the SQL text
	 * when the query fails.
	 */
	private String pxnops = "";
	private Locale miLocale;
	//constantes de nombres de campo en base de datos
	public static final String cCampoCod = "pxproc";
	public static final String cCampoDen = "pxnops";
	public static final String cEntidad = "e010113";
	public static final String cEntidadP = "f010113";
	
	
	public ProcesoExt(Locale _miLocale){
		miLocale = _miLocale;
	}
	
	
	public DatosPan leePantalla(Vector<String[]> vPan,int nRegsPan,int nPantalla,
							String cOrden,String cPosic,String cFiltro,String cUltimo,
							Conexion oCnx) 
		throws MensajeException{

		DatosPan oDatosPan = null;
		PreparedStatement oPstm = null;
		String cSql = "", cCondi = "";
		// The filter fragment is cleared when cFiltro is empty, and the binding loop binds the
		// filter value only in that same case, so placeholders and bound values stay equal in
		// count.
		String cSqlFiltro = Oracle.filtro(cCampoDen);
		String cSqlDesde="";
		String cDatoCod = "", cDatoDen = "";
		
		try {
			//Sin valor de filtro no se añade la condición de filtro
			if (nPantalla < 1)
				nPantalla = 1;
			if("".equals(cFiltro))
				cSqlFiltro = ""; 
			//Paso 1 . Determinar la consulta			
			cSql = 
				"SELECT "+cCampoCod+", "+cCampoDen+
				" FROM redproce_v1";
			if ("1".equals(cOrden)) {		//Para ordenación por código de proceso
				if (nPantalla > 1) {		//Tomar el último de la pantalla anterior
					String[] aRegistro = vPan.elementAt(nPantalla-2);
					cDatoCod = aRegistro[0];
				}
				// Oracle treats an empty string as null, so on screen 1 nvl turns the empty start
				// code into chr(0), and every code sorts after it.
				cSqlDesde = cCampoCod+" > nvl(?, chr(0))";
				cCondi = " WHERE "+cSqlDesde+" AND ("+
						cCampoCod+" >= nvl(?, chr(0))"+cSqlFiltro+")";
				cSql += cCondi;
				// A non-empty cUltimo keeps only rows at or after the highest matching code.
				// cCondi is repeated inside the subquery, so its parameters must be bound a second
				// time.
				if (! "".equals(cUltimo)) {
					
					cSql+=" AND ("+cCampoCod+" >= (select max("+cCampoCod+
							") from redproce_v1"
							 +cCondi+"))";
					
				}
				cSql += " ORDER BY "+cCampoCod;
			}
			if ("2".equals(cOrden)) {		//Para ordenación por nombre de proceso
				if (nPantalla > 1) {		//Tomar el último de la pantalla anterior
					String[] aRegistro = vPan.elementAt(nPantalla-2);
					cDatoCod = aRegistro[0];
					cDatoDen = aRegistro[1];
				}
				// Name order pages by key: either the name is greater than the last name seen, or
				// it is equal and the code is greater. This takes three placeholders, name, name,
				// code, bound in that order.
				cSqlDesde = "("+
							UtilJava.paginarOracle(cCampoDen," > ")+" OR ";
				cSqlDesde = cSqlDesde +
							"("+UtilJava.paginarOracle(cCampoDen," = ")+ " AND "+						
							  cCampoCod+" > nvl(?, chr(0)) ))";
				cCondi = " WHERE "+cSqlDesde+" AND ("+
						UtilJava.situarOracle(cCampoDen," >= ")
						+cSqlFiltro+")";
				cSql += cCondi;
				if (! "".equals(cUltimo))
					cSql +=" AND "+"("+Oracle.nls(cCampoDen)+" >= (select max("+Oracle.nls(cCampoDen)+") from redproce_v1"
							+cCondi+"))";
				//Ojo el orden en este caso si es importante
				cSql += " ORDER BY "+Oracle.nls(cCampoDen)+" , "+cCampoCod;
			}
			//Paso 2 . Preparar consulta posicionamiento
			oPstm = oCnx.prepareStatement(cSql);
			//Paso 3 . Ejecutar consulta, obtener datos
			int nPos=1;

			int nVeces = 1;
			if(!"".equals(cUltimo))
				nVeces = 2;
			// Each pass binds the start keys, then cPosic, then the filter if there is one. For
			// example, order "2" with a filter and a cUltimo binds 2 × (3 + 1 + 1) = 10 values.
			for (int j=0; j<nVeces;j++){
				if ("1".equals(cOrden))
					oPstm.setString(nPos++,cDatoCod);
				if ("2".equals(cOrden)){
					oPstm.setString(nPos++,cDatoDen);
					oPstm.setString(nPos++,cDatoDen);
					oPstm.setString(nPos++,cDatoCod);
				}
					oPstm.setString(nPos++,cPosic );
				if(!"".equals(cFiltro) )
					oPstm.setString(nPos++, "%"+cFiltro+"%");
			}	
			oDatosPan = BaseDatos.cargaPantallaDatos(oPstm,vPan,
					nRegsPan,nPantalla,0);
		}

		catch (SQLException oSqlE) {
			// The database message is placed before the failing SQL so that both reach the
			// MensajeException.
			cSql = oSqlE.getMessage() + " - "+cSql;
			throw new MensajeException(cSql);
		}	
		
		finally {
			// Errors on close are ignored so they cannot hide the result or an exception already
			// thrown.
			try {
				if (oPstm != null)
					oPstm.close();
			}
			catch (SQLException oSqlE) {
			}
		}
		return oDatosPan;
	}

	
	
	public  boolean  leeDatos(String cCodigo,Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		
		try {
			cSql="SELECT "+cCampoDen+" FROM redproce_v1" 
				+ 
				" WHERE "+cCampoCod+" = ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1,cCodigo);
			oRset = oPstm.executeQuery();
			 // When no row matches, the field takes literal l900070 from the Literales bundle for
			 // this object's locale, and false is returned.
			 lResul = oRset.next();
			if (lResul) 
				pxnops = oRset.getString(1);
			else {
				ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
				pxnops = literales.getString("l900070");
			}
		}
		catch (SQLException oSqlE) {
			// On error the field holds the SQL text rather than a name, so callers must check the
			// returned flag.
			pxnops = cSql;
			lResul = false;
		}
		finally {
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
			}
			catch (SQLException oSqlE) { }
		}
		return lResul;		
	}
	
	public String getPxnops(){
		return pxnops;
	}
	
	//Valida si el proceso existe.
	public static boolean validaExistencia (String _pxproc, Conexion oCnx ){
		
		PreparedStatement oPstm = null;
		ResultSet oRset= null;
		boolean lResul = false;
		String cSql = "";
		
		try{
			// Only whether a row exists matters, so an empty literal is selected. A SQL error also
			// returns false and cannot be told apart from a missing process.
			cSql ="SELECT ''  FROM redproce_v1"+
					" WHERE pxproc=  ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _pxproc);
			oRset = oPstm.executeQuery();
			lResul = oRset.next();	
			
		}   
		catch ( SQLException oEx) {
				lResul  = false;
		}
		finally{
				try {
					if (oRset!=null)
						oRset.close();	
					if (oPstm!= null)
						oPstm.close();
				}
				catch (SQLException e) {}
		}
		return  lResul;

	}
	
	
	/**
	 * Unlike leeDatos, this returns the SQL text on error without any failure flag, and it uses
	 * the caller's bundle for the fallback literal.
	 */
	public static String getPxnops(String _pxproc, ResourceBundle literales,Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		String cPxnops="";
		
		try {
			cSql="SELECT "+cCampoDen+" FROM redproce_v1" 
				+ 
				" WHERE "+cCampoCod+" = ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1,_pxproc);
			oRset = oPstm.executeQuery();
			 lResul = oRset.next();
			if (lResul) 
				cPxnops = oRset.getString(1);
			else {
				cPxnops = literales.getString("l900070");
			}
		}
		catch (SQLException oSqlE) {
			cPxnops = cSql;
		}
		finally {
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
			}
			catch (SQLException oSqlE) { }
		}
		return cPxnops;		
	}
	
}
