package org.sydaza.red;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.MensajeException;

/**
 * Builds and runs the report queries over the register, by organic unit, by procedure or by
 * document type. Each report has a listing method and a count method with the same filters, so a
 * change to one filter must be made in both.
 */
public class Registro implements Serializable {

    /**
     * Genera el select de la consulta por unidad orgánica
     */
    public static Vector<String> leeImpriUOrganicaDocu(
        RedEntorno miEntorno,
        String revers, String select, String reuorg, String retire, 
        String resure, String represD, String represH, Conexion oCnx)
        throws MensajeException {

        Vector<String> vDatos = new Vector<String>(0);
        PreparedStatement oPstm = null;
        ResultSet oRset = null;

    	String cSql = "";
    	try {

    		//Preparar la select
            cSql = Cadenas.concatenar(new String[]{
                "SELECT reapua, to_char(repres, '" + miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth() + "'),",
                "               to_char(repres, '" + miEntorno.getCgfmtf() + "'),",
                "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
                "       recoto, rendoc, reejer, regrus, relibr, reuoru, reobse",
                " FROM redregis_v1 A",
                " WHERE revers = ?"});

    		// Only "S" selects the outgoing branch; any other value, including "E", runs the
    		// incoming branch, which filters on retire = 'E'. A null retire throws before any SQL
    		// is built.
    		if (retire.equals("S")) {
    		    //Salida: se filtra por la unidad orgánica de origen
		        cSql += " AND   retire = 'S'" +
		               " AND   reouor"; 

		        // "1" means an exact code. Any other value means a prefix search, and the bound
		        // value gets a trailing "%", so "12" matches "12", "120" and "1234".
		        if ("1".equals(select))
		    	    cSql += " = ?"; 
		        else 
    		    	cSql += " like ?";

		        // The upper date is inclusive for the whole day. With the date mask, represD
		        // "01/03/2024" and represH "31/03/2024" keep every time from 01/03 00:00 up to,
		        // but not including, 01/04 00:00.
		        cSql += " AND   repres >= to_date(?, '" + miEntorno.getCgfmtf() + "')" +
		                " AND   repres <  to_date(?, '" + miEntorno.getCgfmtf() + "') + 1 ";

		        // "T" means any state, so no placeholder is added. Otherwise the state is checked
		        // on the latest record (max repres) of the same rendoc, not on row A itself. A
		        // null resure is bound as it is, and the equality then matches no rows.
		        if (!"T".equals(resure)) {

		            cSql += Cadenas.concatenar(new String[]{
		              " AND   exists (select '' from redregis b",
		              "                where b.rendoc = a.rendoc",
		              "                and   b.repres = (select max(repres) from redregis c",
		              "                                   where c.rendoc = a.rendoc)",
		              "                and   b.resure = ?)"});
		        }
    		}
    		else {

    		    //Entrada: se filtra por la unidad orgánica de destino
	    	    cSql += " AND   retire = 'E'" +
		               " AND   reduor"; 

	            if ("1".equals(select))
	    	        cSql += " = ?";	            	
	    	    else 
	    		    cSql += " like ?";

	    	    cSql += " AND   repres >= to_date(?, '" + miEntorno.getCgfmtf() + "')" +
	                    " AND   repres <  to_date(?, '" + miEntorno.getCgfmtf() + "') + 1 ";

	            // Incoming registrations check the state on the earliest record (min repres) of
	            // the document, where the outgoing branch uses the latest.
	            if (!"T".equals(resure)) {

	                cSql += " AND   exists (select '' from redregis b" +
	                        "                where b.rendoc = a.rendoc" +
	                        "                and   b.repres = (select min(repres) from redregis c" +
	                        "                                   where c.rendoc = a.rendoc)" +
	                        "                and   b.resure = ?)";
	            }

	            // Keeps only incoming rows whose rerece is empty or equal to their own repres.
	            // This clause has no placeholder, so the bind order is unchanged.
	            cSql += " AND   (rerece is null or rerece = repres)";
    		}
            
            // An empty Guaapu leaves out the authorization filter. This test must match the one
            // before the two Uggrus binds, or the number of placeholders and bound values will
            // differ.
            if (!"".equals(miEntorno.getGuaapu())) 
                cSql += getSelectAutorizacion();
            
    		oPstm = oCnx.prepareStatement(cSql);

    		int nPos = 1;
    		// Values are bound by position, in the same order as the placeholders in the text:
    		// revers, unit, from date, to date, then the optional state and the two authorization
    		// values.
    		oPstm.setString(nPos++, revers);

    		if ("1".equals(select)) 
    			oPstm.setString(nPos++, reuorg);
    		else 
    			oPstm.setString(nPos++, reuorg + "%");

    		oPstm.setString(nPos++, represD);
    		oPstm.setString(nPos++, represH);

    		if (!"T".equals(resure)) 
    			oPstm.setString(nPos++, resure);
            
            if (!"".equals(miEntorno.getGuaapu())) {
                // The authorization fragment is followed by exactly two binds of the same group
                // value, so it must contain two placeholders.
                oPstm.setString(nPos++, miEntorno.getUggrus());
                oPstm.setString(nPos++, miEntorno.getUggrus());
            }

    		oRset = oPstm.executeQuery();

    		//Recorremos el resultado
    		while (oRset.next()) {

                // Each row becomes one string with the 19 columns in select order, separated by
                // "|". A null column appears as the text "null". Column 5 is renuen for incoming
                // rows and renusa for the rest.
                vDatos.addElement(oRset.getString(1) + "|" +
                		  oRset.getString(2) + "|" +
                		  oRset.getString(3) + "|" +
                		  oRset.getString(4) + "|" +
                		  oRset.getString(5) + "|" +
                		  oRset.getString(6) + "|" +
                		  oRset.getString(7) + "|" +
                		  oRset.getString(8) + "|" +
                		  oRset.getString(9) + "|" +
                		  oRset.getString(10) + "|" +
                		  oRset.getString(11) + "|" +
                		  oRset.getString(12) + "|" +
                		  oRset.getString(13) + "|" +
                		  oRset.getString(14) + "|" +
                		  oRset.getString(15) + "|" +
                		  oRset.getString(16) + "|" +
                		  oRset.getString(17) + "|" +
                		  oRset.getString(18) + "|" +
                		  oRset.getString(19));
            }
        }

    	catch (SQLException oSqlE) {
            // The message carries the SQL text after the driver error, so the failing statement
            // can be seen in the MensajeException.
            cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
        }
    	finally {

            // Errors while closing are ignored so that they do not replace the result or the
            // SQLException already being thrown.
            try {
                if (oPstm != null) 
                    oPstm.close();
                
                if (oRset != null) 
                    oRset.close();                
            }
            catch (SQLException e) 
            {}
        }
        // With no matching rows the vector is empty, never null.
        return vDatos;
    }


    /**
     * Genera el "Count" de la consulta por unidad orgánica
     */
    public static String leeContaUOrganicaDocu(
        RedEntorno miEntorno,
        String revers, String select, String reuorg, String retire, 
        String resure, String represD, String represH, Conexion oCnx)
        throws MensajeException {

        PreparedStatement oPstm = null;
        ResultSet oRset = null;

    	String cSql = "";
    	boolean lResul = false;
    	String cConta = "";

    	try {
    		//Preparar la select
            cSql = Cadenas.concatenar(new String[]{
                "SELECT nvl(count(*), 0)",
                " FROM redregis A",
                " WHERE revers = ?"});

    		if (retire.equals("S")) {

    		    //Salida: se filtra por la unidad orgánica de origen
		        cSql += " AND   retire = 'S'" +
		               " AND   reouor"; 

		        if ("1".equals(select)) 
		    	    cSql += " = ?";
		        else 
    		    	cSql += " like ?";

		        cSql += " AND   repres >= to_date(?, '" + miEntorno.getCgfmtf() + "')" +
		                " AND   repres <  to_date(?, '" + miEntorno.getCgfmtf() + "') + 1 ";

		        if (!"T".equals(resure)) {
		            cSql += " AND   exists (select '' from redregis b" +
		              "                where b.rendoc = a.rendoc" +
		              "                and   b.repres = (select max(repres) from redregis c" +
		              "                                   where c.rendoc = a.rendoc)" +
		              "                and   b.resure = ?)"; 
		        }
    		}
    		else {

    		    //Entrada: se filtra por la unidad orgánica de destino
	    	    cSql += " AND   retire = 'E'" +
		               " AND   reduor"; 

	    	    if ("1".equals(select)) 
	    	        cSql += " = ?";	            	
	    	    else 
	    		    cSql += " like ?";

	    	    cSql += " AND   repres >= to_date(?, '" + miEntorno.getCgfmtf() + "')" +
	                    " AND   repres <  to_date(?, '" + miEntorno.getCgfmtf() + "') + 1 ";

	            if (!"T".equals(resure)) {

	              cSql += " AND   exists (select '' from redregis b" +
	                      "                where b.rendoc = a.rendoc" +
	                      "                and   b.repres = (select min(repres) from redregis c" +
	                      "                                   where c.rendoc = a.rendoc)" +
	                      "                and   b.resure = ?)"; 
	            }

			    cSql += " AND   (rerece is null or rerece = repres)";
    		}
    		
    		if (!"".equals(miEntorno.getGuaapu())) 
    		    cSql += getSelectAutorizacion();
    		
    		oPstm = oCnx.prepareStatement(cSql);

    		int nPos = 1;
    		oPstm.setString(nPos++, revers);

    		if ("1".equals(select)) 
    			oPstm.setString(nPos++, reuorg);
    		else 
    			oPstm.setString(nPos++, reuorg + "%");

			oPstm.setString(nPos++, represD);
    		oPstm.setString(nPos++, represH);

    		if ((!"T".equals(resure))) 
    			oPstm.setString(nPos++, resure);
    		
            if (!"".equals(miEntorno.getGuaapu()))  {
                oPstm.setString(nPos++, miEntorno.getUggrus());
                oPstm.setString(nPos++, miEntorno.getUggrus());
            }

    		//Recorremos el resultado
    		oRset = oPstm.executeQuery();
    		// An aggregate without GROUP BY always returns one row. The returned value is
    		// therefore the count as text, and "" remains only if next() finds no row.
    		lResul = oRset.next();

    		if (lResul) 
    			cConta = oRset.getString(1);

            return cConta;
    	}

    	catch (SQLException oSqlE) {
            cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
        }
    	finally {
            try {
                if (oPstm != null) 
                    oPstm.close();
                
                if (oRset != null) 
                    oRset.close();
            }
            catch (SQLException e) 
            {}
        }
    }


    /**
     * Genera el select de la consulta por procedimiento
     */
    public static Vector<String> leeImpriProcedimiento(
        RedEntorno miEntorno, 
        String reipro, String retire, String resure, String represD, 
        String represH, Conexion oCnx)
        throws MensajeException {

        Vector<String> vDatos = new Vector<String>(0);
        PreparedStatement oPstm = null;
        ResultSet oRset = null;

    	String cSql = "";
    	try {

    		//Preparar la select
            cSql = Cadenas.concatenar(new String[]{
                "SELECT reapua, to_char(repres, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
                "       to_char(repres, '", miEntorno.getCgfmtf(), "'),",
                "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
                "       recoto, rendoc, reejer, regrus, relibr, reuoru, reobse",
                " FROM redregis_v1",
                " WHERE reipro||'' = ?",
                " AND   retire||'' = ?",
                " AND   resure like decode(?, 'T', '%', ?)",
                " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')",
                " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 "});
            
            if (!"".equals(miEntorno.getGuaapu())) 
                cSql += getSelectAutorizacion();
    		
    		oPstm = oCnx.prepareStatement(cSql);
    		int nPos = 1;
    		oPstm.setString(nPos++, reipro);
    		oPstm.setString(nPos++, retire);
    		// This bind and the next one both serve the decode placeholder pair, in that order.
    		oPstm.setString(nPos++, resure);
    		oPstm.setString(nPos++, resure);
    		oPstm.setString(nPos++, represD);
    		oPstm.setString(nPos++, represH);
    		
    		if (!"".equals(miEntorno.getGuaapu())) {
    		    oPstm.setString(nPos++, miEntorno.getUggrus());
    		    oPstm.setString(nPos++, miEntorno.getUggrus());
    		}
    		
    		oRset = oPstm.executeQuery();

    		//Recorremos el resultado
    		while (oRset.next()) {

                vDatos.addElement(oRset.getString(1) + "|" +
                		  oRset.getString(2) + "|" +
                		  oRset.getString(3) + "|" +
                		  oRset.getString(4) + "|" +
                		  oRset.getString(5) + "|" +
                		  oRset.getString(6) + "|" +
                		  oRset.getString(7) + "|" +
                		  oRset.getString(8) + "|" +
                		  oRset.getString(9) + "|" +
                		  oRset.getString(10) + "|" +
                		  oRset.getString(11) + "|" +
                		  oRset.getString(12) + "|" +
                		  oRset.getString(13) + "|" +
                		  oRset.getString(14) + "|" +
                		  oRset.getString(15) + "|" +
                		  oRset.getString(16) + "|" +
                		  oRset.getString(17) + "|" +
                		  oRset.getString(18) + "|" +
                		  oRset.getString(19));
            }            
        } 
        catch (SQLException oSqlE) {
            cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
        }
    	finally {
            try {
                if (oPstm != null) 
                    oPstm.close();
                
                if (oRset != null) 
                    oRset.close();
            }
            catch (SQLException e) 
            {}
        }
        return vDatos;
    }	


    /**
     * Genera el "Count" de la consulta por procedimiento
     */
    public static String leeContaProcedimiento(
        RedEntorno miEntorno,
        String reipro, String retire, String resure, String represD, 
        String represH, Conexion oCnx) throws MensajeException {

        PreparedStatement oPstm = null;
        ResultSet oRset = null;

    	String cSql = "";
    	boolean lResul = false;
    	String cConta = "";

    	try {

    		//Preparar la select
    		cSql = Cadenas.concatenar(new String[]{
    		    "SELECT nvl(count(*), 0)",
    		    " FROM redregis",
    		    " WHERE reipro||'' = ?",
    		    " AND   retire||'' = ?",
    		    " AND   resure like decode(?, 'T', '%', ?)",
    		    " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')",
    		    " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 "});

            if (!"".equals(miEntorno.getGuaapu())) 
                cSql += getSelectAutorizacion();
		
    		oPstm = oCnx.prepareStatement(cSql);
    		int nPos = 1;
    		oPstm.setString(nPos++, reipro);
    		oPstm.setString(nPos++, retire);
    		oPstm.setString(nPos++, resure);
    		oPstm.setString(nPos++, resure);
    		oPstm.setString(nPos++, represD);
    		oPstm.setString(nPos++, represH);
            
            if (!"".equals(miEntorno.getGuaapu())) {
                oPstm.setString(nPos++, miEntorno.getUggrus());
                oPstm.setString(nPos++, miEntorno.getUggrus());
            }

    		//Recorremos el resultado
    		oRset = oPstm.executeQuery();
    		lResul = oRset.next();

    		if (lResul) 
    			cConta = oRset.getString(1);

            return cConta;
    	}
    	catch (SQLException oSqlE) {
            cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
        }
    	finally {
            try {
                if (oPstm != null) 
                    oPstm.close();
                
                if (oRset != null) 
                    oRset.close();
            }
            catch (SQLException e) 
            {}
        }
    }


    /**
     * Genera el select de la consulta por tipo de documento
     */
    public static Vector<String> leeImpriTDocumento(
        RedEntorno miEntorno, 
        String select, String adtido, String retire, 
        String resure, String represD, String represH, Conexion oCnx)
        throws MensajeException {

        Vector<String> vDatos = new Vector<String>(0);
        PreparedStatement oPstm = null;
        ResultSet oRset = null;

    	String cSql = "";
    	try {

    		//Preparar la select
            cSql = Cadenas.concatenar(new String[]{
                "SELECT reapua, to_char(repres, '" + miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth() + "'),",
                "       to_char(repres, '" + miEntorno.getCgfmtf() + "'),",
                "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
                "       recoto, rendoc, reejer, regrus, relibr, reuoru, reobse",
                " FROM redregis_v1",
                " WHERE retire||'' = ?",
                " AND   resure like decode(?, 'T', '%', ?)",
                " AND   repres >= to_date(?, '" + miEntorno.getCgfmtf() + "')",
                " AND   repres <  to_date(?, '" + miEntorno.getCgfmtf() + "') + 1 ",
                " AND   exists (select '' from reddocua",
                "                where adapua = reapua",
                "                and   adtido"});

                // "1" is an exact type; anything else is a prefix search, as for the unit code.
                if ("1".equals(select)) 
                    cSql += " = ?";
                else 
                    cSql += " like ?";
                

                cSql += "                and   rownum = 1)";
            
            if (!"".equals(miEntorno.getGuaapu())) 
                cSql += getSelectAutorizacion();
            
    		oPstm = oCnx.prepareStatement(cSql);

    		int nPos = 1;
            oPstm.setString(nPos++, retire);
            oPstm.setString(nPos++, resure);
            oPstm.setString(nPos++, resure);
    		oPstm.setString(nPos++, represD);
    		oPstm.setString(nPos++, represH);
    		
    		// The type placeholder is inside the exists clause, after the dates in the text, so it
    		// is bound after represH and before the authorization values.
    		if ("1".equals(select)) 
    			oPstm.setString(nPos++, adtido);
    		else 
    			oPstm.setString(nPos++, adtido + "%");
    		
    		if (!"".equals(miEntorno.getGuaapu())) {
    		    oPstm.setString(nPos++, miEntorno.getUggrus());
    		    oPstm.setString(nPos++, miEntorno.getUggrus());
    		}
    		
    		oRset = oPstm.executeQuery();

    		//Recorremos el resultado
    		while (oRset.next()) {

                vDatos.addElement(oRset.getString(1) + "|" +
                		  oRset.getString(2) + "|" +
                		  oRset.getString(3) + "|" +
                		  oRset.getString(4) + "|" +
                		  oRset.getString(5) + "|" +
                		  oRset.getString(6) + "|" +
                		  oRset.getString(7) + "|" +
                		  oRset.getString(8) + "|" +
                		  oRset.getString(9) + "|" +
                		  oRset.getString(10) + "|" +
                		  oRset.getString(11) + "|" +
                		  oRset.getString(12) + "|" +
                		  oRset.getString(13) + "|" +
                		  oRset.getString(14) + "|" +
                		  oRset.getString(15) + "|" +
                		  oRset.getString(16) + "|" +
                		  oRset.getString(17) + "|" +
                		  oRset.getString(18) + "|" +
                		  oRset.getString(19));
            }
        } 
        catch (SQLException oSqlE) {
            cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
        }
    	finally {
            try {
                if (oPstm != null) 
                    oPstm.close();
                
                if (oRset != null) 
                    oRset.close();
            }
            catch (SQLException e) 
            {}
        }
        return vDatos;
    }	


    /**
     * Genera el "Count" de la consulta por tipo de documento
     */
    public static String leeContaTDocumento(
        RedEntorno miEntorno,
        String select, String adtido, String retire, String resure, 
        String represD, String represH, Conexion oCnx)
        throws MensajeException {

        PreparedStatement oPstm = null;
        ResultSet oRset = null;

        String cSql = "";
        boolean lResul = false;
        String cConta = "";

    	try {
            //Preparar la select
            cSql = Cadenas.concatenar(new String[]{
                "SELECT nvl(count(*), 0)",
                " FROM redregis",
                " WHERE retire||'' = ?",
                " AND   resure like decode(?, 'T', '%', ?)",
                " AND   repres >= to_date(?, '" + miEntorno.getCgfmtf() + "')",
                " AND   repres <  to_date(?, '" + miEntorno.getCgfmtf() + "') + 1 ",
                " AND   exists (select '' from reddocua",
                "                where adapua = reapua",
                "                and   adtido"});
	
            if (select.equals("1")) 
                cSql += " = ?";
            else 
                cSql += " like ?";
            

            cSql += "                and   rownum = 1)";
            
            if (!miEntorno.getGuaapu().equals("")) 
                cSql += getSelectAutorizacion();
            
            oPstm = oCnx.prepareStatement(cSql);
            int nPos = 1;
            oPstm.setString(nPos++, retire);
            oPstm.setString(nPos++, resure);
            oPstm.setString(nPos++, resure);
            oPstm.setString(nPos++, represD);
            oPstm.setString(nPos++, represH);

            if (select.equals("1")) 
                oPstm.setString(nPos++, adtido);
            else 
                oPstm.setString(nPos++, adtido + "%");
            
            if (!miEntorno.getGuaapu().equals("")) {
                oPstm.setString(nPos++, miEntorno.getUggrus());
                oPstm.setString(nPos++, miEntorno.getUggrus());
            }
            
            //Recorremos el resultado
            oRset = oPstm.executeQuery();
            lResul = oRset.next();

            if (lResul) 
                cConta = oRset.getString(1);

            return cConta;
    	}

    	catch (SQLException oSqlE) {
            cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
        }
    	finally {

            try {
                if (oPstm != null) 
                    oPstm.close();
                
                if (oRset != null) 
                    oRset.close();
            }
            catch (SQLException e) 
            {}
        }
    }

}
