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
 * Static lookups over the redregis data. Each read comes in two forms: a row list from redregis_v1
 * and a count from redregis, both filtered the same way. The class holds no state, so being
 * Serializable carries nothing.
 */
public class Registro implements Serializable
{
    /**
     *
     * Estructura
     * retran	=> transaccion
     * retire	=> tipo
     * resure	=> superusuario ('T' = todos)
     * represD	=> fecha de inicio
     * represH	=> fecha fin
     * 
     * Devuelve
     * reapua	-->	aplicacion																[0]
     * repres	-->	fecha y hora (formato del entorno)											[1]
     * repres	-->	fecha (formato del entorno)													[2]
     * renuge	-->																			[3]
     * renuen/renusa -->	renuen si retire es 'E', si no renusa								[4]
     * retire 	-->	tipo																		[5]
     * resure	-->	superusuario																[6]
     * tonoto	-->	tipo de notificacion (email, fax, carta...)									[7]
     * revers	-->	version																		[8]
     * reouor	-->	observaciones																[9]
     * reduor	-->	direccion origen															[10]
     * reasun	-->	asunto (o nombre del fichero conversionado a impresion)						[11]
     * recoto	-->	id-tercero																	[12]
     * rendoc	-->	nombre fichero documento													[13]
     * reejer	-->	nombre fichero contenido													[14]
     * regrus	-->	id-grupo																	[15]
     * relibr   -->	id-libro																	[16]
     * reuoru	--> id-usuario origen															[17]
     * reobse	--> observaciones para el usuario												[18]
	 * @param miEntorno RedEntorno
	 * @param retran String
	 * @param retire String
	 * @param resure String
	 * @param represD String
	 * @param represH String
	 * @param oCnx Conexion
	 * @throws MensajeException
	 * @return Vector
     */

	public static Vector<String> leeImpriSoporte (RedEntorno miEntorno, String retran, String retire, String resure, String represD, String represH, Conexion oCnx) throws MensajeException							
    {
        // Starts empty with no reserved slots. When no row matches, the caller gets this empty
        // Vector, never null.
        Vector<String> 		vDatos = new Vector<String>(0);

        PreparedStatement 	oPstm = null;
        ResultSet 			oRset = null;
        
        String 				cSql = "";
        

 		try 
            {
            int nPos = 1;
    
            // retran and retire are matched as retran||'' and retire||'' rather than as bare
            // columns, which keeps an index on those columns from serving these two tests.
            // leeImpriTercero compares its keys bare.
            cSql = Cadenas.concatenar(new String[] {"SELECT reapua, to_char(repres, '" + miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth() + "'),",
												    "       to_char(repres, '" + miEntorno.getCgfmtf() + "'),",
                                                    "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
                                                    "       recoto, rendoc, reejer, regrus, relibr, reuoru, reobse",
                                                    " FROM redregis_v1",
                                                    " WHERE retran||'' = ?",
                                                    " AND   retire||'' = ?",
                                                    " AND   resure like decode(?, 'T', '%', ?)",
                                                    " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(),"')",
                                                    " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(),"') + 1 "});
            
			// When getGuaapu() is non-empty, the clause from getSelectAutorizacion() is appended
			// after the date range. It is bound below with two more parameters, so the test at
			// that bind step must stay identical to this one, or placeholders and binds fall out
			// of step.
			if ( ! miEntorno.getGuaapu().equals("") )
				cSql = cSql + getSelectAutorizacion();

            oPstm = oCnx.prepareStatement(cSql);

            // Binds follow placeholder order in the text: key, type, resure twice, start, end,
            // then the optional pair. A null argument binds SQL NULL, which never satisfies = or
            // LIKE, so the query then returns no rows.
            oPstm.setString(nPos++, retran); 
            oPstm.setString(nPos++, retire); 
            // resure is bound twice. The first copy is compared with 'T' inside decode, and the
            // second becomes the LIKE pattern. 'T' turns into '%', which matches every row whose
            // resure is not null. Any other value is used as a pattern, so a % or _ inside it acts
            // as a wildcard.
            oPstm.setString(nPos++, resure);	
            oPstm.setString(nPos++, resure);	
            // represD and represH must be written in the getCgfmtf() mask, or to_date fails and
            // the call ends in MensajeException. The upper bound adds one day to represH, so both
            // ends are whole days. With represD and represH on the same day, the window runs from
            // 00:00 of that day up to, but not including, 00:00 of the next day, which is 24
            // hours.
            oPstm.setString(nPos++, represD);
            oPstm.setString(nPos++, represH);
			if ( ! miEntorno.getGuaapu().equals("") )
				{
				// Both extra placeholders take the same getUggrus() value, in this order.
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				}

            oRset = oPstm.executeQuery();
            while (oRset.next()) 
                {
            	// Each row becomes one string of 19 fields joined by '|', in the index order
            	// listed in the method comment. A null column becomes the text "null", and a '|'
            	// inside a value shifts every later field for a caller that splits on it.
            	vDatos.addElement(oRset.getString(1)  + "|" +	// [00]
            					  oRset.getString(2)  + "|" +	// [01]
            					  oRset.getString(3)  + "|" +	// [02]
            					  oRset.getString(4)  + "|" +	// [03]
            					  oRset.getString(5)  + "|" +	// [04]
            					  oRset.getString(6)  + "|" +	// [05]
            					  oRset.getString(7)  + "|" +	// [06]
            					  oRset.getString(8)  + "|" +	// [07]
            					  oRset.getString(9)  + "|" +	// [08]
            					  oRset.getString(10) + "|" +	// [09]
            					  oRset.getString(11) + "|" +	// [10]
            					  oRset.getString(12) + "|" +	// [11]
            					  oRset.getString(13) + "|" +	// [12]
            					  oRset.getString(14) + "|" +	// [13]
            					  oRset.getString(15) + "|" +	// [14]
            					  oRset.getString(16) + "|" +	// [15]
            					  oRset.getString(17) + "|" +	// [16]
            					  oRset.getString(18) + "|" +	// [17]
            					  oRset.getString(19) 			// [18]
            					  );
                }
            }
        catch (SQLException oSqlE) 
            {
        	// The message carries the database error followed by the full SQL text. Bound values
        	// are not part of it.
        	cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
            }
        finally 
	    	{
		    // The statement is closed first. Under JDBC, closing it also closes its result set, so
		    // the second close acts on a set that is already closed. Failures while closing are
		    // dropped, so they neither replace a MensajeException already in flight nor stop the
		    // return.
		    try 
		    	{
		        if (oPstm != null)
		            oPstm.close();
		        if (oRset != null)
		            oRset.close();
		    	} 
	        catch (SQLException err) 
		    	{}
	    	}
        return vDatos;
    }
    /**
     *
     * Estructura
     * retran	=> transaccion
     * retire	=> tipo
     * resure	=> superusuario ('T' = todos)
     * represD	=> fecha de inicio
     * represH	=> fecha fin
     * 
     * Devuelve
     * COUNT	[1]
	 * @param miEntorno RedEntorno
	 * @param retran String
	 * @param retire String
	 * @param resure String
	 * @param represD String
	 * @param represH String
	 * @param oCnx Conexion
	 * @throws MensajeException
	 * @return String
     */

	public static String leeContaSoporte (RedEntorno miEntorno, String retran, String retire, String resure, String represD, String represH, Conexion oCnx) throws MensajeException							
    {
        // Same filters as leeImpriSoporte, but this reads redregis instead of redregis_v1 and
        // returns the number of matches as text. A change to one filter set belongs in the other
        // as well.
        PreparedStatement 	oPstm = null;
        ResultSet 			oRset = null;
        
        String 				cSql = "";
        
        boolean 			lResul = false;
		String 				cConta = "";
		
 		try 
            {
            int nPos = 1;
    
            // count(*) without GROUP BY always yields exactly one row and is never null, so the
            // nvl has nothing to replace.
            cSql = Cadenas.concatenar(new String[] {"SELECT nvl(count(*), 0)",
            										" FROM redregis",
                                                    " WHERE retran||'' = ?",
                                                    " AND   retire||'' = ?",
                                                    " AND   resure like decode(?, 'T', '%', ?)",
                                                    " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(),"')",
                                                    " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(),"') + 1 "});

			// Same optional clause and the same two getUggrus() binds as in leeImpriSoporte. The
			// test here and the one before the binds must stay alike.
			if ( ! miEntorno.getGuaapu().equals("") )
				cSql = cSql + getSelectAutorizacion();

            oPstm = oCnx.prepareStatement(cSql);

            oPstm.setString(nPos++, retran); 
            oPstm.setString(nPos++, retire); 
			oPstm.setString(nPos++, resure);	
			oPstm.setString(nPos++, resure);	
			oPstm.setString(nPos++, represD);
            oPstm.setString(nPos++, represH);
			if ( ! miEntorno.getGuaapu().equals("") )
				{
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				}

            oRset = oPstm.executeQuery();
            // Given the single aggregate row, cConta ends up as the count in text form, for
            // example "0" when nothing matches. It would stay "" only if no row came back.
            lResul = oRset.next();
            if (lResul) 
				cConta = oRset.getString(1);
            }
        catch (SQLException oSqlE) 
            {
        	cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
            }
        finally 
	    	{
		    try 
		    	{
		        if (oPstm != null)
		            oPstm.close();
		        if (oRset != null)
		            oRset.close();
		    	} 
	        catch (SQLException err) 
		    	{}
	    	}
        return cConta;
    }
    /**
     *
     * Estructura
     * recoto	=> id-tercero
     * retire	=> tipo
     * represD	=> fecha de inicio
     * represH	=> fecha fin
     * 
     * Devuelve
     * reapua	-->	aplicacion																[0]
     * repres	-->	fecha y hora (formato del entorno)											[1]
     * repres	-->	fecha (formato del entorno)													[2]
     * renuge	-->																			[3]
     * renuen/renusa -->	renuen si retire es 'E', si no renusa								[4]
     * retire 	-->	tipo																		[5]
     * resure	-->	superusuario																[6]
     * tonoto	-->	tipo de notificacion (email, fax, carta...)									[7]
     * revers	-->	version																		[8]
     * reouor	-->	observaciones																[9]
     * reduor	-->	direccion origen															[10]
     * reasun	-->	asunto (o nombre del fichero conversionado a impresion)						[11]
     * recoto	-->	id-tercero																	[12]
     * rendoc	-->	nombre fichero documento													[13]
     * reejer	-->	nombre fichero contenido													[14]
     * regrus	-->	id-grupo																	[15]
     * relibr   -->	id-libro																	[16]
     * reuoru	--> id-usuario origen															[17]
     * reobse	--> observaciones para el usuario												[18]
	 * @param miEntorno RedEntorno
	 * @param recoto String
	 * @param retire String
	 * @param represD String
	 * @param represH String
	 * @param oCnx Conexion
	 * @throws MensajeException
	 * @return Vector
     */

	public static Vector<String> leeImpriTercero (RedEntorno miEntorno, String recoto, String retire, String represD, String represH, Conexion oCnx) throws MensajeException							
    {
        // Like leeImpriSoporte, but keyed by recoto with no resure filter. Both recoto and retire
        // are compared as bare columns here.
        Vector<String> 		vDatos = new Vector<String>(0);

        PreparedStatement 	oPstm = null;
        ResultSet 			oRset = null;
        
        String 				cSql = "";
        
 		try 
	        {
            int nPos = 1;
        
            cSql = Cadenas.concatenar(new String[] {"SELECT reapua, to_char(repres, '" + miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth() + "'),",
												    "       to_char(repres, '" + miEntorno.getCgfmtf() + "'),",
                                                    "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
                                                    "       recoto, rendoc, reejer, regrus, relibr, reuoru, reobse",
                                                    " FROM redregis_v1",
                                                    " WHERE recoto = ?",
                                                    " AND   retire = ?",
                                                    " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(),"')",
                                                    " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(),"') + 1 "});
            
			if ( ! miEntorno.getGuaapu().equals("") )
				cSql = cSql + getSelectAutorizacion();

            oPstm = oCnx.prepareStatement(cSql);

            // Only four binds, since there is no resure test. The optional getUggrus() pair
            // follows represH.
            oPstm.setString(nPos++, recoto); 
            oPstm.setString(nPos++, retire); 
            oPstm.setString(nPos++, represD);
            oPstm.setString(nPos++, represH);
			if ( ! miEntorno.getGuaapu().equals("") )
				{
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				}

            oRset = oPstm.executeQuery();
            while (oRset.next()) 
	        	{
	        	vDatos.addElement(oRset.getString(1)  + "|" +	// [00]
            					  oRset.getString(2)  + "|" +	// [01]
            					  oRset.getString(3)  + "|" +	// [02]
            					  oRset.getString(4)  + "|" +	// [03]
            					  oRset.getString(5)  + "|" +	// [04]
            					  oRset.getString(6)  + "|" +	// [05]
            					  oRset.getString(7)  + "|" +	// [06]
            					  oRset.getString(8)  + "|" +	// [07]
            					  oRset.getString(9)  + "|" +	// [08]
            					  oRset.getString(10) + "|" +	// [09]
            					  oRset.getString(11) + "|" +	// [10]
            					  oRset.getString(12) + "|" +	// [11]
            					  oRset.getString(13) + "|" +	// [12]
            					  oRset.getString(14) + "|" +	// [13]
            					  oRset.getString(15) + "|" +	// [14]
            					  oRset.getString(16) + "|" +	// [15]
            					  oRset.getString(17) + "|" +	// [16]
            					  oRset.getString(18) + "|" +	// [17]
            					  oRset.getString(19) 			// [18]
            					  );
	        	}
            }
        catch (SQLException oSqlE) 
            {
        	cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
            }
        finally 
	    	{
		    try 
		    	{
		        if (oPstm != null)
		            oPstm.close();
		        if (oRset != null)
		            oRset.close();
		    	} 
	        catch (SQLException err) 
		    	{}
	    	}
        return vDatos;
    }
    /**
     *
     * Estructura
     * recoto	=> id-tercero
     * retire	=> tipo
     * represD	=> fecha de inicio
     * represH	=> fecha fin
     * 
     * Devuelve
     * COUNT	[1]
	 * @param miEntorno RedEntorno
	 * @param recoto String
	 * @param retire String
	 * @param represD String
	 * @param represH String
	 * @param oCnx Conexion
	 * @throws MensajeException
	 * @return String
     */

	public static String leeContaTercero (RedEntorno miEntorno, String recoto, String retire, String represD, String represH, Conexion oCnx) throws MensajeException							
    {
        // Count counterpart of leeImpriTercero, read from redregis. Its filters should stay in
        // step with that method.
        PreparedStatement 	oPstm = null;
        ResultSet 			oRset = null;
        
        String 				cSql = "";
        
        boolean 			lResul = false;
		String 				cConta = "";
		
 		try 
	        {
            int nPos = 1;
    
            cSql = Cadenas.concatenar(new String[] {"SELECT nvl(count(*), 0)",
													" FROM redregis",
                                                    " WHERE recoto = ?",
                                                    " AND   retire = ?",
                                                    " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(),"')",
                                                    " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(),"') + 1 "});
	
			if ( ! miEntorno.getGuaapu().equals("") )
				cSql = cSql + getSelectAutorizacion();

            oPstm = oCnx.prepareStatement(cSql);

            oPstm.setString(nPos++, recoto); 
            oPstm.setString(nPos++, retire); 
			oPstm.setString(nPos++, represD);
            oPstm.setString(nPos++, represH);
			if ( ! miEntorno.getGuaapu().equals("") )
				{
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				}

            oRset = oPstm.executeQuery();
            lResul = oRset.next();
            if (lResul) 
				cConta = oRset.getString(1);
            }
        catch (SQLException oSqlE) 
            {
        	cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
            }
        finally 
	    	{
		    try 
		    	{
		        if (oPstm != null)
		            oPstm.close();
		        if (oRset != null)
		            oRset.close();
		    	} 
	        catch (SQLException err) 
		    	{}
	    	}
        return cConta;
    }
    /**
     *
     * Estructura
     * reusua	=> usuario original (Entorno)
     * retire	=> tipo
     * resure	=> superusuario ('T' = todos)
     * represD	=> fecha de inicio
     * represH	=> fecha fin
     * 
     * Devuelve
     * reapua	-->	aplicacion																[0]
     * repres	-->	fecha y hora (formato del entorno)											[1]
     * repres	-->	fecha (formato del entorno)													[2]
     * renuge	-->																			[3]
     * renuen/renusa -->	renuen si retire es 'E', si no renusa								[4]
     * retire 	-->	tipo																		[5]
     * resure	-->	superusuario																[6]
     * tonoto	-->	tipo de notificacion (email, fax, carta...)									[7]
     * revers	-->	version																		[8]
     * reouor	-->	observaciones																[9]
     * reduor	-->	direccion origen															[10]
     * reasun	-->	asunto (o nombre del fichero conversionado a impresion)						[11]
     * recoto	-->	id-tercero																	[12]
     * rendoc	-->	nombre fichero documento													[13]
     * reejer	-->	nombre fichero contenido													[14]
     * regrus	-->	id-grupo																	[15]
     * relibr   -->	id-libro																	[16]
     * reuoru	--> id-usuario origen															[17]
     * reobse	--> observaciones para el usuario												[18]
	 * @param miEntorno RedEntorno
	 * @param reusua String
	 * @param retire String
	 * @param resure String
	 * @param represD String
	 * @param represH String
	 * @param oCnx Conexion
	 * @throws MensajeException
	 * @return Vector
     */

	public static Vector<String> leeImpriUsuario (RedEntorno miEntorno, String reusua, String retire, String resure, String represD, String represH, Conexion oCnx) throws MensajeException							
    {
        // Like leeImpriSoporte, but the first key is reusua, compared bare, while retire keeps the
        // ||'' form and the resure test is bound twice.
        Vector<String> 		vDatos = new Vector<String>(0);

        PreparedStatement 	oPstm = null;
        ResultSet 			oRset = null;
        
        String 				cSql = "";
        
 		try 
            {
            int nPos = 1;
    
            cSql = Cadenas.concatenar(new String[] {"SELECT reapua, to_char(repres, '" + miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth() + "'),",
												    "       to_char(repres, '" + miEntorno.getCgfmtf() + "'),",
                                                    "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
                                                    "       recoto, rendoc, reejer, regrus, relibr, reuoru, reobse",
                                                    " FROM redregis_v1",
                                                    " WHERE reusua = ?",
                                                    " AND   retire||'' = ?",
                                                    " AND   resure like decode(?, 'T', '%', ?)",
                                                    " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(),"')",
                                                    " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(),"') + 1 "});
            
			if ( ! miEntorno.getGuaapu().equals("") )
				cSql = cSql + getSelectAutorizacion();

            oPstm = oCnx.prepareStatement(cSql);

            oPstm.setString(nPos++, reusua); 
            oPstm.setString(nPos++, retire); 
            oPstm.setString(nPos++, resure);	
            oPstm.setString(nPos++, resure);	
            oPstm.setString(nPos++, represD);
            oPstm.setString(nPos++, represH);
			if ( ! miEntorno.getGuaapu().equals("") )
				{
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				}

            oRset = oPstm.executeQuery();
            while (oRset.next()) 
            	{
            	vDatos.addElement(oRset.getString(1)  + "|" +	// [00]
            					  oRset.getString(2)  + "|" +	// [01]
            					  oRset.getString(3)  + "|" +	// [02]
            					  oRset.getString(4)  + "|" +	// [03]
            					  oRset.getString(5)  + "|" +	// [04]
            					  oRset.getString(6)  + "|" +	// [05]
            					  oRset.getString(7)  + "|" +	// [06]
            					  oRset.getString(8)  + "|" +	// [07]
            					  oRset.getString(9)  + "|" +	// [08]
            					  oRset.getString(10) + "|" +	// [09]
            					  oRset.getString(11) + "|" +	// [10]
            					  oRset.getString(12) + "|" +	// [11]
            					  oRset.getString(13) + "|" +	// [12]
            					  oRset.getString(14) + "|" +	// [13]
            					  oRset.getString(15) + "|" +	// [14]
            					  oRset.getString(16) + "|" +	// [15]
            					  oRset.getString(17) + "|" +	// [16]
            					  oRset.getString(18) + "|" +	// [17]
            					  oRset.getString(19) 			// [18]
            					  );
            	}
            }
        catch (SQLException oSqlE) 
            {
        	cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
            }
        finally 
	    	{
		    try 
		    	{
		        if (oPstm != null)
		            oPstm.close();
		        if (oRset != null)
		            oRset.close();
		    	} 
	        catch (SQLException err) 
		    	{}
	    	}
        return vDatos;
    }
    /**
     *
     * Estructura
     * reusua	=> usuario original (Entorno)
     * retire	=> tipo
     * resure	=> superusuario ('T' = todos)
     * represD	=> fecha de inicio
     * represH	=> fecha fin
     * 
     * Devuelve
     * COUNT	[1]
	 * @param miEntorno RedEntorno
	 * @param reusua String
	 * @param retire String
	 * @param resure String
	 * @param represD String
	 * @param represH String
	 * @param oCnx Conexion
	 * @throws MensajeException
	 * @return String
     */

	public static String leeContaUsuario (RedEntorno miEntorno, String reusua, String retire, String resure, String represD, String represH, Conexion oCnx) throws MensajeException							
    {
        // Count counterpart of leeImpriUsuario, read from redregis. Its filters should stay in
        // step with that method.
        PreparedStatement 	oPstm = null;
        ResultSet 			oRset = null;
        
        String 				cSql = "";
        
        boolean 			lResul = false;
		String 				cConta = "";
		
 		try 
            {
            int nPos = 1;
    
            cSql = Cadenas.concatenar(new String[] {"SELECT nvl(count(*), 0)",
            										" FROM redregis",
                                                    " WHERE reusua = ?",
                                                    " AND   retire||'' = ?",
                                                    " AND   resure like decode(?, 'T', '%', ?)",
                                                    " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(),"')",
                                                    " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(),"') + 1 "});
	
			if ( ! miEntorno.getGuaapu().equals("") )
				cSql = cSql + getSelectAutorizacion();

            oPstm = oCnx.prepareStatement(cSql);

            oPstm.setString(nPos++, reusua); 
            oPstm.setString(nPos++, retire); 
			oPstm.setString(nPos++, resure);	
			oPstm.setString(nPos++, resure);	
			oPstm.setString(nPos++, represD);
            oPstm.setString(nPos++, represH);
			if ( ! miEntorno.getGuaapu().equals("") )
				{
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				}

            oRset = oPstm.executeQuery();
            lResul = oRset.next();
            if (lResul) 
				cConta = oRset.getString(1);
            }
        catch (SQLException oSqlE) 
            {
        	cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
            }
        finally 
        	{
		    try 
		    	{
		    	if (oPstm != null)
		        	oPstm.close();
		    	if (oRset != null)
		        	oRset.close();
		    	} 
	        catch (SQLException err) 
		    	{}
	    	}
        return cConta;
    }
    /**
     *
     * Estructura
     * regrus	=> grupo
     * retire	=> tipo
     * resure	=> superusuario ('T' = todos)
     * represD	=> fecha de inicio
     * represH	=> fecha fin
     * 
     * Devuelve
     * reapua	-->	aplicacion																[0]
     * repres	-->	fecha y hora (formato del entorno)											[1]
     * repres	-->	fecha (formato del entorno)													[2]
     * renuge	-->																			[3]
     * renuen/renusa -->	renuen si retire es 'E', si no renusa								[4]
     * retire 	-->	tipo																		[5]
     * resure	-->	superusuario																[6]
     * tonoto	-->	tipo de notificacion (email, fax, carta...)									[7]
     * revers	-->	version																		[8]
     * reouor	-->	observaciones																[9]
     * reduor	-->	direccion origen															[10]
     * reasun	-->	asunto (o nombre del fichero conversionado a impresion)						[11]
     * recoto	-->	id-tercero																	[12]
     * rendoc	-->	nombre fichero documento													[13]
     * reejer	-->	nombre fichero contenido													[14]
     * regrus	-->	id-grupo																	[15]
     * relibr   -->	id-libro																	[16]
     * reuoru	--> id-usuario origen															[17]
     * reobse	--> observaciones para el usuario												[18]
	 * @param miEntorno RedEntorno
	 * @param regrus String
	 * @param retire String
	 * @param resure String
	 * @param represD String
	 * @param represH String
	 * @param oCnx Conexion
	 * @throws MensajeException
	 * @return Vector
     */

	public static Vector<String> leeImpriGrupo (RedEntorno miEntorno, String regrus, String retire, String resure, String represD, String represH, Conexion oCnx) throws MensajeException							
    {
        // Like leeImpriSoporte, but the first key is regrus, compared bare. retire keeps the ||''
        // form, and the resure and date rules are unchanged.
        Vector<String> 		vDatos = new Vector<String>(0);

        PreparedStatement 	oPstm = null;
        ResultSet 			oRset = null;
        
        String 				cSql = "";
        
 		try 
	        {
            int nPos = 1;
        
            cSql = Cadenas.concatenar(new String[] {"SELECT reapua, to_char(repres, '" + miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth() + "'),",
												    "       to_char(repres, '" + miEntorno.getCgfmtf() + "'),",
                                                    "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
                                                    "       recoto, rendoc, reejer, regrus, relibr, reuoru, reobse",
                                                    " FROM redregis_v1",
                                                    " WHERE regrus = ?",
                                                    " AND   retire||'' = ?",
                                                    " AND   resure like decode(?, 'T', '%', ?)",
                                                    " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(),"')",
                                                    " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(),"') + 1 "});
            
			if ( ! miEntorno.getGuaapu().equals("") )
				cSql = cSql + getSelectAutorizacion();

            oPstm = oCnx.prepareStatement(cSql);

            oPstm.setString(nPos++, regrus);
            oPstm.setString(nPos++, retire); 
            oPstm.setString(nPos++, resure);	
            oPstm.setString(nPos++, resure);	
            oPstm.setString(nPos++, represD);
            oPstm.setString(nPos++, represH);
			if ( ! miEntorno.getGuaapu().equals("") )
				{
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				}

            oRset = oPstm.executeQuery();
            while (oRset.next()) 
	        	{
	        	vDatos.addElement(oRset.getString(1)  + "|" +	// [00]
					  			  oRset.getString(2)  + "|" +	// [01]
					  			  oRset.getString(3)  + "|" +	// [02]
					  			  oRset.getString(4)  + "|" +	// [03]
					  			  oRset.getString(5)  + "|" +	// [04]
					  			  oRset.getString(6)  + "|" +	// [05]
					  			  oRset.getString(7)  + "|" +	// [06]
					  			  oRset.getString(8)  + "|" +	// [07]
					  			  oRset.getString(9)  + "|" +	// [08]
					  			  oRset.getString(10) + "|" +	// [09]
					  			  oRset.getString(11) + "|" +	// [10]
					  			  oRset.getString(12) + "|" +	// [11]
					  			  oRset.getString(13) + "|" +	// [12]
					  			  oRset.getString(14) + "|" +	// [13]
					  			  oRset.getString(15) + "|" +	// [14]
					  			  oRset.getString(16) + "|" +	// [15]
					  			  oRset.getString(17) + "|" +	// [16]
					  			  oRset.getString(18) + "|" +	// [17]
					  			  oRset.getString(19) 			// [18]
					  			  );
	    		}
            }
        catch (SQLException oSqlE) 
            {
        	cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
            }
        finally 
    		{
    		try 
	    		{
		    	if (oPstm != null)
		        	oPstm.close();
		    	if (oRset != null)
		        	oRset.close();
	    		} 
        	catch (SQLException err) 
	    		{}
    		}
        return vDatos;
    }
    /**
     *
     * Estructura
     * regrus	=> grupo
     * retire	=> tipo
     * resure	=> superusuario ('T' = todos)
     * represD	=> fecha de inicio
     * represH	=> fecha fin
     * 
     * Devuelve
     * COUNT	[1]
	 * @param miEntorno RedEntorno
	 * @param regrus String
	 * @param retire String
	 * @param resure String
	 * @param represD String
	 * @param represH String
	 * @param oCnx Conexion
	 * @throws MensajeException
	 * @return String
     */

	public static String leeContaGrupo (RedEntorno miEntorno, String regrus, String retire, String resure, String represD, String represH, Conexion oCnx) throws MensajeException							
    {
        // Count counterpart of leeImpriGrupo, read from redregis. Its filters should stay in step
        // with that method.
        PreparedStatement 	oPstm = null;
        ResultSet 			oRset = null;
        
        String 				cSql = "";
        
        boolean 			lResul = false;
		String 				cConta = "";
		
 		try 
	        {
            int nPos = 1;
        
            cSql = Cadenas.concatenar(new String[] {"SELECT nvl(count(*), 0)",
            										" FROM redregis",
                                                    " WHERE regrus = ?",
                                                    " AND   retire||'' = ?",
                                                    " AND   resure like decode(?, 'T', '%', ?)",
                                                    " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(),"')",
                                                    " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(),"') + 1 "});
	
			if ( ! miEntorno.getGuaapu().equals("") )
				cSql = cSql + getSelectAutorizacion();

            oPstm = oCnx.prepareStatement(cSql);

            oPstm.setString(nPos++, regrus);
            oPstm.setString(nPos++, retire); 
            oPstm.setString(nPos++, resure);	
            oPstm.setString(nPos++, resure);	
            oPstm.setString(nPos++, represD);
            oPstm.setString(nPos++, represH);
			if ( ! miEntorno.getGuaapu().equals("") )
				{
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				}

            oRset = oPstm.executeQuery();
            lResul = oRset.next();
            if (lResul) 
            	cConta = oRset.getString(1);
            }
        catch (SQLException oSqlE) 
            {
        	cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
            }
        finally 
		    {
		    try 
		    	{
		        if (oPstm != null)
		            oPstm.close();
		        if (oRset != null)
		            oRset.close();
		    	} 
	        catch (SQLException err) 
		    	{}
	    	}
        return cConta;
    }

}
