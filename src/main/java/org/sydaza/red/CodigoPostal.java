/*
 * Reads postal-code records for paged list screens and for single-record detail. leePantalla
 * builds a query on REDCOPOS_v1 in one of two sort orders. For later pages it adds a condition so
 * rows start after a key row taken from vPan, and it binds values in the same order as the
 * placeholders it appended. It then passes the statement to BaseDatos.cargaPantallaDatos. leeDatos
 * fills the fields from REDCOPOS by key, and the getters read those fields.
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
import org.sydaza.red.infra.LibGen;
import org.sydaza.red.infra.MensajeException;
import org.sydaza.red.infra.Oracle;

/**
 * Clase: CodigoPostal.java 
 * Propósito: Clase de tipo JavaBean con funcionalidad de negocio
 * sobre una parte de la tabla de Direcciones: Códigos Postales de la base de datos.
 * 
 */
public class CodigoPostal implements Serializable 
{
	private static final long serialVersionUID = 614712525618231145L;
	private String cpprco;
	private String cpprov;
	private String cppobl;
	private String cpcodi;
	private String cpdire;
	private String cptidi;
	private String cpdpar;
	private String cphpar;
	private String cpdimp;
	private String cphimp;
	private Locale miLocale;
	
	/**
	 * Only the locale is set here; the data fields stay null until leeDatos finds a row.
	 */
	public CodigoPostal(Locale _miLocale)
	{
		miLocale=_miLocale;
	}
	
	public static final String cEntidad = "e030501";
	public static final String cEntidadP = "f030501";
	
	/**
	 * All string arguments must be non-null because each is tested with equals; an empty string
	 * means that criterion is not used. If cOrden is neither "1" nor "2", only the address filters
	 * apply.
	 */
	public DatosPan leePantalla(
			Vector<String[]> vPan, 
			int nRegsPan, 
			int nPantalla,
			String cOrden,
			String cSituarProv,
			String cSituarPobl,
			String cSituarCodi,
			String cFiltroD1,
			String cFiltroD2,
			Conexion oCnx)
	throws MensajeException
	{
			String cSql = "";
			PreparedStatement oPstm = null;
			
			String cSqlDesde = "";
			String cSqlFiltroD1 = "";
			String cSqlFiltroD2 = "";
			
			String cDatoProv = "";
			String cDatoPobl = "";
			String cDatoDire = "";
			String cDatoTidi = "";
			String cDatoDimp = "";
			
			String cDatoClav = "";
			String cDatoCodi = "";
			
			DatosPan oDatosPan;
			try {
				// Page numbers below 1 are treated as page 1, which has no start key.
				if (nPantalla < 1) nPantalla = 1;
				
				cSql = "SELECT cpclav, cpprov, cppobl, cpdire, cptidi, cpdimp, cpcodi, cpdirc FROM REDCOPOS_v1 WHERE 1=1";
				
				if (!cFiltroD1.equals("")) cSqlFiltroD1 = Oracle.filtro("cpdire");
				// Matches rows whose address appears inside the given text, the reverse of a
				// normal LIKE search. Single quotes are doubled so the text stays one SQL literal.
				if (!cFiltroD2.equals("")) 
				{
					cSqlFiltroD2 = " AND ";
					cSqlFiltroD2 += Oracle.translate("'"+LibGen.sustiTexto(cFiltroD2,"'","''")+"'") + " LIKE '%'||cpdire||'%'";
					// Without a town to position on, rows with no address are left out of this
					// match.
					if (cSituarPobl.equals("")) cSqlFiltroD2+=" AND cpdire is not null";
				}
								
				if ("1".equals(cOrden))
				{
					// The rest of the query depends on the WHERE clause already existing, since
					// each later piece starts with AND.
					cSql += " AND ( cpprov >= chr(0))";
					if (nPantalla>1) 
					{
						// For page 3 this reads vPan element 1; its columns give the key that the
						// new page continues after.
						String[] aRegistro = vPan.elementAt(nPantalla - 2);
						cDatoProv = aRegistro[1];
						cDatoPobl = aRegistro[2];
						cDatoDire = aRegistro[3];
						cDatoTidi = aRegistro[4];
						cDatoDimp = aRegistro[5];
						cDatoClav = aRegistro[0];
						cDatoCodi = aRegistro[6];
						
						// Compares the key columns (province, town, address, type, number, code)
						// in order, so each row after the key row matches exactly one OR branch.
						// nvl with chr(255) makes a null address, type or number compare after any
						// value. The branches hold 1+2+3+4+5+6 = 21 placeholders.
						cSqlDesde = " and (   (cpprov > nvl(?, chr(0)) ) or (cpprov = nvl(?, chr(0)) and cppobl > nvl(?, chr(0)) ) " 
							+ " or (cpprov = nvl(?, chr(0)) and cppobl = nvl(?, chr(0)) and nvl(cpdire, chr(255)) > nvl(?, chr(255)) ) " 
							+ " or (cpprov = nvl(?, chr(0)) and cppobl = nvl(?, chr(0)) and nvl(cpdire, chr(255)) = nvl(?, chr(255)) and nvl(cptidi, chr(255)) > nvl(?, chr(255)) ) " 
							+ " or (cpprov = nvl(?, chr(0)) and cppobl = nvl(?, chr(0)) and nvl(cpdire, chr(255)) = nvl(?, chr(255)) and nvl(cptidi, chr(255)) = nvl(?, chr(255)) and nvl(cpdimp, chr(255)) > nvl(?, chr(255)) ) or"
							+ " (cpprov = nvl(?, chr(0)) and cppobl = nvl(?, chr(0)) and nvl(cpdire, chr(255)) = nvl(?, chr(255)) and nvl(cptidi, chr(255)) = nvl(?, chr(255)) and nvl(cpdimp, chr(255)) = nvl(?, chr(255)) and cpcodi > nvl(?, 0) ) )";
					}
					cSql+=cSqlDesde;
					
					// Positioning values are prefix matches; their % is appended when binding.
					if (!cSituarProv.equals("") || !cSituarPobl.equals("") || !cSituarCodi.equals("")) 
					{
						cSql += " AND ( 1=1";
						if (!cSituarProv.equals("")) cSql += " and cpprov like ?";
						if (!cSituarPobl.equals("")) cSql += " and cppobl like ?";
						// Concatenating with '' lets the code column be compared as text.
						if (!cSituarCodi.equals("")) cSql += " and cpcodi||'' like ?";
						cSql += ")";
					}
					
				}
				
				if ("2".equals(cOrden)) //por C.Postal
				{
					cSql += " AND ( cpcodi >= chr(0))";
					if (nPantalla>1) 
					{
						String[] aRegistro = vPan.elementAt(nPantalla - 2);
						cDatoCodi =  aRegistro[6];
						cDatoClav = aRegistro[0];
						// Order 2 uses the postal code, with cpclav breaking ties between rows
						// that share a code.
						cSqlDesde = " and (   (cpcodi > nvl(?, chr(0)) ) or (cpcodi = nvl(?, chr(0)) and cpclav > nvl(?, 0) ) )";
					}
					cSql+=cSqlDesde;
					if (!cSituarCodi.equals("")) cSql += " and cpcodi like ?";
				}

				
				cSql+=cSqlFiltroD1 + cSqlFiltroD2; //ya llevan el AND
				
				// Every bind below must follow the placeholder order built above: the start key,
				// then the positioning values, then filter D1. Filter D2 is already inlined and
				// has no placeholder.
				oPstm = oCnx.prepareStatement(cSql);
				int nPos=1;
				
				if ("1".equals(cOrden))
				{
					if (nPantalla>1) 
					{
						// These six groups repeat the key values once for each OR branch, 21 binds
						// in all.
						oPstm.setString(nPos++, cDatoProv);
						
						oPstm.setString(nPos++, cDatoProv);
						oPstm.setString(nPos++, cDatoPobl);
						
						oPstm.setString(nPos++, cDatoProv);
						oPstm.setString(nPos++, cDatoPobl);
						oPstm.setString(nPos++, cDatoDire);
						
						oPstm.setString(nPos++, cDatoProv);
						oPstm.setString(nPos++, cDatoPobl);
						oPstm.setString(nPos++, cDatoDire);
						oPstm.setString(nPos++, cDatoTidi);
						
						oPstm.setString(nPos++, cDatoProv);
						oPstm.setString(nPos++, cDatoPobl);
						oPstm.setString(nPos++, cDatoDire);
						oPstm.setString(nPos++, cDatoTidi);
						oPstm.setString(nPos++, cDatoDimp);
						
						oPstm.setString(nPos++, cDatoProv);
						oPstm.setString(nPos++, cDatoPobl);
						oPstm.setString(nPos++, cDatoDire);
						oPstm.setString(nPos++, cDatoTidi);
						oPstm.setString(nPos++, cDatoDimp);
						oPstm.setString(nPos++, cDatoCodi);
					}
					
					
					if (!cSituarProv.equals("")) oPstm.setString(nPos++, cSituarProv+"%");
					if (!cSituarPobl.equals("")) oPstm.setString(nPos++, cSituarPobl+"%");
					if (!cSituarCodi.equals("")) oPstm.setString(nPos++, cSituarCodi+"%");
				}
				
				if ("2".equals(cOrden))
				{
					if (nPantalla>1) 
					{
						oPstm.setString(nPos++, cDatoCodi);
						oPstm.setString(nPos++, cDatoCodi);
						oPstm.setString(nPos++, cDatoClav);
					}
										
					if (!cSituarCodi.equals("")) oPstm.setString(nPos++, cSituarCodi+"%");					
				}
				
				// Filter D1 matches the address anywhere in the text; this assumes Oracle.filtro
				// added exactly one placeholder.
				if (!cFiltroD1.equals("")) oPstm.setString(nPos++, "%"+cFiltroD1+"%");
				
				oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);
			}
			catch (SQLException oSqlE) 
			{
				// The SQL text is added to the database message so the failing query can be seen
				// in the error.
				cSql = oSqlE.getMessage()+" - "+cSql;
				throw new MensajeException(cSql);
			}
			finally
			{
				try { if (oPstm!=null) oPstm.close(); } catch (SQLException ignore) {}
			}
			return oDatosPan;
	}
	
	/**
	 * Returns true and fills the fields when the key exists. On false, getCpprov holds either the
	 * localized not-found text or, after an SQLException, the SQL text.
	 */
	public boolean leeDatos(
			String _cpclav, 
			Conexion oCnx)
	{
			String cSql= "";
			PreparedStatement oPstm = null;
			ResultSet oRset = null;
			boolean lResul = false;
			try {				
				cSql = "SELECT cpprov, cppobl, cpdire, cpcodi, cptidi, cpdpar, cphpar, cpdimp, cphimp FROM REDCOPOS WHERE cpclav = ?";
				oPstm = oCnx.prepareStatement(cSql);
				oPstm.setString(1, _cpclav);
				oRset = oPstm.executeQuery();
				lResul = oRset.next();
				if (lResul) 
				{
						cpprov = oRset.getString(1);
						cppobl = oRset.getString(2);
						cpdire = oRset.getString(3);
						cpcodi = oRset.getString(4);
						cptidi = oRset.getString(5);
						cpdpar = oRset.getString(6);
						cphpar = oRset.getString(7);
						cpdimp = oRset.getString(8);
						cphimp = oRset.getString(9);
				}
				else
				{
					ResourceBundle literales = ResourceBundle.getBundle("Literales",miLocale);
					cpprov = literales.getString("l900070"); //Registro no encontrado
				}
			}
			catch (SQLException oSqlE) 
			{
					cpprov = cSql;
					lResul = false;
			}
			finally
			{
				try { 
					if (oRset!=null) oRset.close();
					if (oPstm!=null) oPstm.close();
				} 
				catch (SQLException ignore) {}
			}
			return lResul;
	}

	public String getCpprco() {
		return cpprco;
	}

	/**
	 * A null value is replaced by an empty string and stored, so later calls see the empty string
	 * as well.
	 */
	public String getCpprov() {
		if (cpprov==null) cpprov="";
		return cpprov;
	}

	public String getCppobl() {
		if (cppobl==null) cppobl="";
		return cppobl;
	}

	public String getCpcodi() {
		if (cpcodi==null) cpcodi="";
		return cpcodi;
	}

	public String getCpdire() {
		if (cpdire==null) cpdire="";
		return cpdire;
	}

	public String getCptidi() {
		if (cptidi==null) cptidi="";
		return cptidi;
	}

	public String getCpdpar() {
		if (cpdpar==null) cpdpar="";
		return cpdpar;
	}

	public String getCphpar() {
		if (cphpar==null) cphpar="";
		return cphpar;
	}

	public String getCpdimp() {
		if (cpdimp==null) cpdimp="";
		return cpdimp;
	}

	public String getCphimp() {
		if (cphimp==null) cphimp="";
		return cphimp;
	}
	
}
