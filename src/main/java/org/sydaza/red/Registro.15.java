package org.sydaza.red;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ResourceBundle;
import java.util.Vector;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.MensajeException;

/**
 * Datos de un registro 
 */
public class Registro implements Serializable {
	/**
	 * Returns one pipe-separated line per user and group with the four pair counts and the total.
	 * An empty range gives an empty vector. A null grouping column appears as the text "null".
	 */
	public static Vector<String>leePantallaUsuarios(RedEntorno miEntorno, String represD, String represH, String cOrden, Conexion oCnx) throws MensajeException
	{
		Vector<String> vDatos = new Vector<String>(0);
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		
		// Both bounds stay in the environment date format and get a time suffix to fit the format
		// plus hh24miss mask below, so the range covers the whole first and last day. An empty
		// start becomes 01010001 read as ddmmyyyy, and an empty end becomes today.
		represD = ((represD.equals("") ? UtilJava.convierteFecha("01010001", "ddmmyyyy", miEntorno.getCgfmtf(), oCnx) : represD)) + "000000";
		represH = ((represH.equals("") ? UtilJava.hoy(miEntorno.getCgfmtf(), oCnx) : represH)) + "235959";

		try {
			// ORDER BY uses a column position, so 7 is the total, and adding or moving a select
			// column changes the sort key. Each sum counts the rows whose retire and resure
			// concatenate to the given pair.
			cSql = Cadenas.concatenar(new String[] {
			"SELECT reusua, regrus, nvl(sum(decode(retire || resure, 'EE', 1, 0)), 0),",
			"                      nvl(sum(decode(retire || resure, 'EI', 1, 0)), 0),",
			"                      nvl(sum(decode(retire || resure, 'SE', 1, 0)), 0),",
			"                      nvl(sum(decode(retire || resure, 'SI', 1, 0)), 0),",
			"                      nvl(count(*), 0)",
			" FROM redregis", 
			" WHERE repres between to_date(?, '", miEntorno.getCgfmtf(), "hh24miss')",
			"                  and to_date(?, '", miEntorno.getCgfmtf(), "hh24miss')",
			(!"".equals(miEntorno.getGuaapu()) ? getSelectAutorizacion() : ""),
			" GROUP BY reusua, regrus",
			" ORDER BY 7"});
			// Only "2" sorts descending. Any other value, including empty, keeps ascending order.
			if ("2".equals(cOrden))
				cSql += " desc";

			oPstm = oCnx.prepareStatement(cSql);

			// The binds must follow the placeholder order of the assembled text: the two dates,
			// then two copies of Uggrus, added only under the same Guaapu test that appended the
			// authorization fragment.
			int nPos = 1;
			oPstm.setString(nPos++, represD);
			oPstm.setString(nPos++, represH);
			if (!miEntorno.getGuaapu().equals("")) {
				oPstm.setString(nPos++, miEntorno.getUggrus());
				oPstm.setString(nPos++, miEntorno.getUggrus());
			}
	
			oRset = oPstm.executeQuery();
		
			while (oRset.next()) {
				vDatos.addElement(oRset.getString(1) + "|" +	// Usuario
						oRset.getString(2) + "|" +	// Grupo
						oRset.getString(3) + "|" +	// Enviados entradas
						oRset.getString(4) + "|" +	// Recibidos entradas
						oRset.getString(5) + "|" +	// Enviados salidas
						oRset.getString(6) + "|" +	// Recibidos salidas
						oRset.getString(7)); // Total
			}
		}
		catch (SQLException oSqlE) {
			// The SQL text is appended to the driver message so the MensajeException shows which
			// statement failed.
			cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		}
		finally {
			// Close failures are ignored so they never replace the returned data or the exception
			// already thrown.
			try {
				if (oPstm != null) oPstm.close();
				if (oRset != null) oRset.close();
			}
			catch (SQLException oSqlE) {}
		}

		return vDatos;
	}

	/**
	 * Same counts as by user, but grouped only by regrus, so each line has six fields.
	 */
	public static Vector<String>leePantallaGrupos(RedEntorno miEntorno, String represD, String represH, String cSoloTelematicas, String cOrden, Conexion oCnx) throws MensajeException
	{
		Vector<String> vDatos = new Vector<String>(0);
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		
		represD = ((represD.equals("") ? UtilJava.convierteFecha("01010001", "ddmmyyyy", miEntorno.getCgfmtf(), oCnx) : represD)) + "000000";
		represH = ((represH.equals("") ? UtilJava.hoy(miEntorno.getCgfmtf(), oCnx) : represH)) + "235959";

		try {
			// The telematic filter adds no placeholder, so the binds below are the same whether or
			// not it is on. Any non-empty cSoloTelematicas turns it on. ORDER BY 6 is the total.
			cSql = Cadenas.concatenar(new String[] {
			"SELECT regrus, nvl(sum(decode(retire || resure, 'EE', 1, 0)), 0),",
			"               nvl(sum(decode(retire || resure, 'EI', 1, 0)), 0),",
			"               nvl(sum(decode(retire || resure, 'SE', 1, 0)), 0),",
			"               nvl(sum(decode(retire || resure, 'SI', 1, 0)), 0),",
			"               nvl(count(*), 0)",
			" FROM redregis", 
			" WHERE repres between to_date(?, '", miEntorno.getCgfmtf(), "hh24miss')",
			"                  and to_date(?, '", miEntorno.getCgfmtf(), "hh24miss')",
			(!"".equals(miEntorno.getGuaapu()) ? getSelectAutorizacion() : ""),
			(cSoloTelematicas.equals("") ? "" : " and rehpot in ('TA', 'TC')"),
			" GROUP BY regrus",
			" ORDER BY 6"});
			if ("2".equals(cOrden))
				cSql += " desc";

			oPstm = oCnx.prepareStatement(cSql);

			int nPos = 1;
			oPstm.setString(nPos++, represD);
			oPstm.setString(nPos++, represH);
			if (!miEntorno.getGuaapu().equals("")) {
				oPstm.setString(nPos++, miEntorno.getUggrus());
				oPstm.setString(nPos++, miEntorno.getUggrus());
			}
	
			oRset = oPstm.executeQuery();
		
			while (oRset.next()) {
				vDatos.addElement(Cadenas.concatenar(new String[] {
						oRset.getString(1), "|",	// Grupo
						oRset.getString(2), "|",	// Enviados entradas
						oRset.getString(3), "|",	// Recibidos entradas
						oRset.getString(4), "|",	// Enviados salidas
						oRset.getString(5), "|",	// Recibidos salidas
						oRset.getString(6)})); // Total
			}
		}
		catch (SQLException oSqlE) {
			cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		}
		finally {
			try {
				if (oPstm != null) oPstm.close();
				if (oRset != null) oRset.close();
			}
			catch (SQLException oSqlE) {}
		}

		return vDatos;
	}

	/**
	 * Same counts, grouped by revers and reuoru.
	 */
	public static Vector<String>leePantallaEOrganizativa(RedEntorno miEntorno, String represD, String represH,
			String cOrden,Conexion oCnx) throws MensajeException
	{
		Vector<String> vDatos = new Vector<String>(0);
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		
		represD = ((represD.equals("") ? UtilJava.convierteFecha("01010001", "ddmmyyyy", miEntorno.getCgfmtf(), oCnx) : represD)) + "000000";
		represH = ((represH.equals("") ? UtilJava.hoy(miEntorno.getCgfmtf(), oCnx) : represH)) + "235959";

		try {
			cSql = Cadenas.concatenar(new String[] {
			"SELECT revers, reuoru, nvl(sum(decode(retire || resure, 'EE', 1, 0)), 0),",
			"                       nvl(sum(decode(retire || resure, 'EI', 1, 0)), 0),",
			"                       nvl(sum(decode(retire || resure, 'SE', 1, 0)), 0),",
			"                       nvl(sum(decode(retire || resure, 'SI', 1, 0)), 0),",
			"                       nvl(count(*), 0)",
			" FROM redregis", 
			" WHERE repres between to_date(?, '", miEntorno.getCgfmtf(), "hh24miss')",
			"                  and to_date(?, '", miEntorno.getCgfmtf(), "hh24miss')",
			(!"".equals(miEntorno.getGuaapu()) ? getSelectAutorizacion() : ""),
			" GROUP BY revers, reuoru",
			" ORDER BY 7"});
			if ("2".equals(cOrden))
				cSql += " desc";

			oPstm = oCnx.prepareStatement(cSql);

			int nPos = 1;
			oPstm.setString(nPos++, represD);
			oPstm.setString(nPos++, represH);
			if (!"".equals(miEntorno.getGuaapu())) {
				oPstm.setString(nPos++, miEntorno.getUggrus());
				oPstm.setString(nPos++, miEntorno.getUggrus());
			}
	
			oRset = oPstm.executeQuery();
		
			while (oRset.next()) {
				vDatos.addElement(oRset.getString(1) + "|" +	// Versión Org.
						oRset.getString(2) + "|" +	// Unidad Orgánica
						oRset.getString(3) + "|" +	// Enviados entradas
						oRset.getString(4) + "|" +	// Recibidos entradas
						oRset.getString(5) + "|" +	// Enviados salidas
						oRset.getString(6) + "|" +	// Recibidos salidas
						oRset.getString(7)); // Total
			}
		}
		catch (SQLException oSqlE) {
			cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		}
		finally {
			try {
				if (oPstm != null) oPstm.close();
				if (oRset != null) oRset.close();
			}
			catch (SQLException oSqlE) {}
		}

		return vDatos;
	}

	/**
	 * Returns one line per user and group with the row count and the average subject length.
	 */
	public static Vector<String>leePantallaAsunto(RedEntorno miEntorno, String represD, String represH, String cOrden, Conexion oCnx) throws MensajeException
	{
		Vector<String> vDatos = new Vector<String>(0);
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		
		represD = ((represD.equals("") ? UtilJava.convierteFecha("01010001", "ddmmyyyy", miEntorno.getCgfmtf(), oCnx) : represD)) + "000000";
		represH = ((represH.equals("") ? UtilJava.hoy(miEntorno.getCgfmtf(), oCnx) : represH)) + "235959";
		try {
			// ORDER BY 4 sorts on the average subject length, not on the row count.
			cSql = Cadenas.concatenar(new String[] {
			"SELECT reusua, regrus, count(*), avg(length(reasun))",
			" FROM redregis", 
			" WHERE repres between to_date(?, '", miEntorno.getCgfmtf() + "hh24miss')",
			"                  and to_date(?, '", miEntorno.getCgfmtf() + "hh24miss')",
			(!"".equals(miEntorno.getGuaapu()) ? getSelectAutorizacion() : ""),
			" GROUP BY reusua, regrus",
			" ORDER BY 4"});
			if ("2".equals(cOrden))
				cSql += " desc";

			oPstm = oCnx.prepareStatement(cSql);

			int nPos = 1;
			oPstm.setString(nPos++, represD);
			oPstm.setString(nPos++, represH);
			if (!"".equals(miEntorno.getGuaapu())) {
				oPstm.setString(nPos++, miEntorno.getUggrus());
				oPstm.setString(nPos++, miEntorno.getUggrus());
			}
	
			oRset = oPstm.executeQuery();
		
			while (oRset.next()) {
				vDatos.addElement(oRset.getString(1) + "|" +	// Usuario
						oRset.getString(2) + "|" +	// Grupo
						oRset.getString(3) + "|" +	// Número de registros
						oRset.getString(4)); // N.º medio de caracteres utilizado en los asuntos de los registros
			}
		}
		catch (SQLException oSqlE) {
			cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		}
		finally {
			try {
				if (oPstm != null) oPstm.close();
				if (oRset != null) oRset.close();
			}
			catch (SQLException oSqlE) {}
		}

		return vDatos;
	}

	public static Vector<String>leePantallaAsuntoTot(RedEntorno miEntorno, String represD, String represH, Conexion oCnx) throws MensajeException
	{
		Vector<String> vDatos = new Vector<String>(0);
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		
		represD = ((represD.equals("") ? UtilJava.convierteFecha("01010001", "ddmmyyyy", miEntorno.getCgfmtf(), oCnx) : represD)) + "000000";
		represH = ((represH.equals("") ? UtilJava.hoy(miEntorno.getCgfmtf(), oCnx) : represH)) + "235959";
		
		try {
			// Without GROUP BY the aggregates always return exactly one row, even for an empty
			// range: count 0 and, through nvl, average 0. The result therefore holds one element.
			cSql = Cadenas.concatenar(new String[] {
			"SELECT count(*), nvl(avg(length(reasun)), 0)",
			" FROM redregis", 
			" WHERE repres between to_date(?, '", miEntorno.getCgfmtf(), "hh24miss')",
			"                  and to_date(?, '", miEntorno.getCgfmtf(), "hh24miss')",
			(!"".equals(miEntorno.getGuaapu()) ? getSelectAutorizacion() : "")});

			oPstm = oCnx.prepareStatement(cSql);

			int nPos = 1;
			oPstm.setString(nPos++, represD);
			oPstm.setString(nPos++, represH);
			if (!"".equals(miEntorno.getGuaapu())) {
				oPstm.setString(nPos++, miEntorno.getUggrus());
				oPstm.setString(nPos++, miEntorno.getUggrus());
			}
	
			oRset = oPstm.executeQuery();
		
			while (oRset.next()) {
				vDatos.addElement(oRset.getString(1) + "|" +	// Número total de registros
						oRset.getString(2)); // N.º medio de caracteres utilizado en los asuntos de los registros
			}
		}
		catch (SQLException oSqlE) {
			cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		}
		finally {
			try {
				if (oPstm != null) oPstm.close();
				if (oRset != null) oRset.close();
			}
			catch (SQLException oSqlE) {}
		}

		return vDatos;
	}

	/**
	 * Only rows with resure 'E' are counted. Each line gives the select_redterac2 value, the row
	 * count and the percentage.
	 */
	public static Vector<String>leePantallaAltasSinPatron(RedEntorno miEntorno, String represD, String represH, String cOrden, Conexion oCnx) throws MensajeException
	{
		Vector<String> vDatos = new Vector<String>(0);
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		
		represD = ((represD.equals("") ? UtilJava.convierteFecha("01010001", "ddmmyyyy", miEntorno.getCgfmtf(), oCnx) : represD)) + "000000";
		represH = ((represH.equals("") ? UtilJava.hoy(miEntorno.getCgfmtf(), oCnx) : represH)) + "235959";
		try {
			// Column 5 is the function result over the group's row count, times 100 and rounded to
			// two decimals: 3 over 8 rows gives 37.5. Every group holds at least one row, so
			// count(*) is never zero here.
			cSql = Cadenas.concatenar(new String[] {
			"SELECT reusua, regrus,",
			"       nvl(select_redterac2(reusua,  to_date(?, '", miEntorno.getCgfmtf(), "hh24miss'),",
			"                                     to_date(?, '", miEntorno.getCgfmtf(), "hh24miss')), 0),",
			"       count(*),",
			"       round(nvl(select_redterac2(reusua, to_date(?, '", miEntorno.getCgfmtf(), "hh24miss'),", 
			"       to_date(?, '", miEntorno.getCgfmtf(), "hh24miss')), 0)/nvl(count(*), 0)*100, 2)",
			" FROM redregis", 
			" WHERE repres between to_date(?, '", miEntorno.getCgfmtf(), "hh24miss') ",
			"                  and to_date(?, '", miEntorno.getCgfmtf(), "hh24miss') ",
			" and  resure = 'E'",
			(!"".equals(miEntorno.getGuaapu()) ? getSelectAutorizacion() : ""),
			" GROUP BY reusua, regrus",
			" ORDER BY 5"});
			if ("2".equals(cOrden))
				cSql += " desc";

			oPstm = oCnx.prepareStatement(cSql);

			// Placeholders are numbered by their position in the text, so the two pairs inside
			// select_redterac2 in the select list come before the WHERE pair. All three pairs take
			// the same range, and the authorization values come last.
			int nPos = 1;
			oPstm.setString(nPos++, represD);
			oPstm.setString(nPos++, represH);
			oPstm.setString(nPos++, represD);
			oPstm.setString(nPos++, represH);
			oPstm.setString(nPos++, represD);
			oPstm.setString(nPos++, represH);
			if (!miEntorno.getGuaapu().equals("")) {
				oPstm.setString(nPos++, miEntorno.getUggrus());
				oPstm.setString(nPos++, miEntorno.getUggrus());
			}
	
			oRset = oPstm.executeQuery();
		
			while (oRset.next()) {
				vDatos.addElement(oRset.getString(1) + "|" +		// Usuario
						oRset.getString(2) + "|" +		// Grupo
						oRset.getString(3) + "|" +
						oRset.getString(4) + "|" +
						oRset.getString(5)); 	// Porcentaje de altas sin patrón
			}
		}
		catch (SQLException oSqlE) {
			cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		}
		finally {
			try {
				if (oPstm != null) oPstm.close();
				if (oRset != null) oRset.close();
			}
			catch (SQLException oSqlE) {}
		}

		return vDatos;
	}

	
	/** Obtiene el nombre del autor de un régistro */
  	public static String getAutor(String _rendoc, ResourceBundle literales, Conexion oCnx)
	{
		String cSql = "";
		
  		CallableStatement oCstm = null;
	
		String cRecoto = "";
		String cRevers = "";
		String cReouor = "";
		String cRenoto = "";	
		String cAutor = "";
	
		try {
			// The function result goes into sw and is never read. Only the out parameters are
			// used.
			cSql = Cadenas.concatenar(new String[] {
				"DECLARE",
				"   sw boolean;",
				"BEGIN",
				"   sw := SELECT_REDREGIS7(?, ?, ?, ?, ?);",
				"END;"});
			oCstm = oCnx.prepareCall(cSql);
			// Parameters 2 to 5 are bound as empty inputs and also registered as outputs, so each
			// works both ways.
			oCstm.setString(1, _rendoc);
			oCstm.setString(2, cRecoto);
			oCstm.setString(3, cRevers);
			oCstm.setString(4, cReouor);
			oCstm.setString(5, cRenoto);
			oCstm.registerOutParameter(2, Types.VARCHAR);
			oCstm.registerOutParameter(3, Types.VARCHAR);
			oCstm.registerOutParameter(4, Types.VARCHAR);
			oCstm.registerOutParameter(5, Types.VARCHAR);
			oCstm.execute();

			// Null outputs become "" so the equals tests below cannot throw.
			cRecoto = oCstm.getString(2);
			if (cRecoto == null)
				cRecoto = "";
			cRevers = oCstm.getString(3);
			if (cRevers == null)
				cRevers = "";
			cReouor = oCstm.getString(4);
			if (cReouor == null)
				cReouor = "";
			cRenoto = oCstm.getString(5);
			if (cRenoto == null)
				cRenoto = "";
			// A non-empty reouor means the author is an organic unit named through revers and
			// reuoru. Otherwise the name comes from recoto.
			if (!cReouor.equals(""))
				cAutor = UOrganica.getEonoeo(cRevers, cReouor, literales, oCnx);
			else
				cAutor = Tercero.getTonoto(cRecoto, oCnx);
		}
		catch (SQLException oSqlE) {
			// A database error is logged and the empty author is returned instead of an exception.
			UtilJava.getLog().error("Error al ejecutar el procedimiento SELECT_REDREGIS7", oSqlE);
			return cAutor;
		}
		finally {
			try {
				if (oCstm != null) oCstm.close();
			}
			catch (SQLException oSqlE) {}			
		}
	
		
		return cAutor;
	}
	

		/** Obtiene el nombre del remitente de un régistro */
	 public static Vector<String> getRemite(String _rendoc, String cReapuaD, ResourceBundle literales, Conexion oCnx) {
	  // The result holds reapua at index 0 and the sender name at index 1. Callers must check its
	  // size, because a failed call returns it with fewer elements.
	  String cSql = "";
	  CallableStatement oCstm = null;

	  String cRevers = "";

	  String cRecoto = "";
	  String cReouor = "";
	  String cRenoto = "";
	  String cReapua = "";
	  String cRemite = "";
	  Vector<String> vDatos = new Vector<String>(0);

	  try {
	   cSql = Cadenas.concatenar(new String[] {
	     "DECLARE",
	     "   sw boolean;",
	     "BEGIN",
	     "   sw := SELECT_REDREGIS10(?, ?, ?, ?, ?, ?);",
	     "END;"
	   });
	   oCstm = oCnx.prepareCall(cSql);
	   oCstm.setString(1, _rendoc);
	   oCstm.setString(2, cRevers);
	   oCstm.setString(3, cRevers);
	   oCstm.setString(4, cReouor);
	   oCstm.setString(5, cRenoto);
	   oCstm.setString(6, cReapua);
	   oCstm.registerOutParameter(2, Types.VARCHAR);
	   oCstm.registerOutParameter(3, Types.VARCHAR);
	   oCstm.registerOutParameter(4, Types.VARCHAR);
	   oCstm.registerOutParameter(5, Types.VARCHAR);
	   oCstm.registerOutParameter(6, Types.VARCHAR);
	   oCstm.execute();

	   cRecoto = oCstm.getString(2);
	   if (cRecoto == null)
	    cRecoto = "";
	   cRevers = oCstm.getString(3);
	   if (cRevers == null)
	    cRevers = "";
	   cReouor = oCstm.getString(4);
	   if (cReouor == null)
	    cReouor = "";
	   cRenoto = oCstm.getString(5);
	   if (cRenoto == null)
	    cRenoto = "";
	   cReapua = oCstm.getString(6);
	   if (cReapua == null)
	    cReapua = "";
	   // Reapua is added before the name lookup, so it is kept even when the lookup is not
	   // reached.
	   vDatos.addElement(cReapua);
	   if (!cReouor.equals(""))
	    cRemite = UOrganica.getEonoeo(cRevers, cReouor, literales, oCnx);
	   else
	    cRemite = Tercero.getTonoto(cRecoto, oCnx);
	   vDatos.addElement(cRemite);
	  }
	  catch (SQLException oSqlE) {
	   // The failure is logged, and the vector is returned as filled so far.
	   UtilJava.getLog().error("Error al ejecutar el procedimiento SELECT_REDREGIS10", oSqlE);
	   return vDatos;
	  }
	  finally {
	   try {
	    if (oCstm != null) oCstm.close();
	   }
	   catch (SQLException oSqlE) {}   
	  }


	  return vDatos;
	 }
	}
