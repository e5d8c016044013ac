package org.sydaza.red;

import Telneno.Recursos.Correo.Correo;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.mail.MessagingException;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

/**
 * Fields start as empty strings, and the code tests emptiness with equals(""). A null passed to a
 * setter would therefore throw NullPointerException.
 */
public class Registro implements Serializable{

	private String revers = "";
	private String retire = "";
	private String resure = "";
	private String reapua = "";
	private String reasun = "";
	private String regrus = "";
	private String reusua = "";
	private String reuoru = "";
	private String reouor = "";
	private String reduor = "";
	private String reobse = "";
	private String renoto = "";
	private String refrec = "";
	private String refeco = "";
	private String recoel = "";
	private String reavur = "";
	private String readmi = "";
	private Locale miLocale;

	/**
	 * 	<pre>
	 * Manda un correo con los datos del registro al destinatario o a la unidad orgánica de destino.
	 * 
	 * @param miEntorno
	 * @param oEr_Av
	 * @param oCnx
	 * @throws MensajeException
	 */
	
	public void mandarCorreo( RedEntorno miEntorno, ErrorAviso oEr_Av, Conexion oCnx) throws MensajeException {

		ResourceBundle literales = ResourceBundle.getBundle( "Literales", miLocale );

		try {
			String cAsunto = "";
			String cNombreOrigen = "";
			String cCorreoOrigen = "";
			String cCorreoDestino = "";
			String cNombreDestino = "";
			
			//Dado que se tiene el código de unidad orgánica origen obtenemos el nombre a remitir por correo
			UOrganica miUOrganica = new UOrganica( revers, miEntorno.getLocale() ) ;
			miUOrganica.leeDatos( miEntorno.getUsuorg(), miEntorno, oCnx );	
			cNombreOrigen= miUOrganica.getEonoeo();
			cCorreoOrigen = miUOrganica.getEocoin();
			if ( cCorreoOrigen.equals("") ) {					//Correo origen por si no tiene la unidad orgánica
				cCorreoOrigen = miEntorno.getMaiDef();
			}

			//Datos de quién va a recibir el correo: el destinatario externo o la unidad orgánica de destino
			if ( retire.equals( "S" ) && resure.equals( "E" ) ) {
				cCorreoDestino = recoel;		//Correo destino del destinatario principal
				cNombreDestino = renoto;
			} else {
				// This reuses the same UOrganica and overwrites what was read for the origin unit,
				// so the origin name and address must be taken before this call.
				miUOrganica.leeDatos( reduor, miEntorno, oCnx );	
				cCorreoDestino = miUOrganica.getEocoin();
				cNombreDestino = miUOrganica.getEonoeo();			
			}
			
			//Construir el mensaje a enviar.
			//Si es Entrada mirar el remitente (RENOTO) o nombre de la unidad orgánica, si es Salida mirar el destinatario
			if ( retire.equals( "E" ) ) {
				String cRemitente = renoto;
				// For entries from an internal unit, the sender name comes from REOUOR instead of
				// RENOTO.
				if ( resure.equals( "I" )) {		//Remite Unidad Orgánica Interna
					cRemitente = UOrganica.getEonoeo( revers, reouor, literales, oCnx );
				}
				cAsunto = literales.getString( "l000625" )+':'+'\n' + cRemitente;
			}	
			if ( retire.equals( "S" ) ) {
				String cDestinatario = renoto;
				if ( resure.equals( "I" )) {		//Destino Unidad Orgánica Interna
					cDestinatario = UOrganica.getEonoeo( revers, reduor, literales, oCnx );
				}
				cAsunto = literales.getString( "l000630" )+':'+'\n' + cDestinatario;
			}
			//Tipo de Asunto
			if ( !reasun.equals( "" ) ) {
				// Each optional section follows a blank line, as "label:" then the value on the
				// next line.
				cAsunto += " \n\n" + literales.getString( "l000185" )+':'+'\n' + reasun;		//Tipo de Asunto
			}
			//Observaciones
			if ( !reobse.equals( "" )) {
				cAsunto += " \n\n" + literales.getString( "l000675" )+':'+'\n' + reobse;		//Observaciones
			}
			
			//Enviar el mensaje.
			if ( !cCorreoDestino.equals( "" ) ) {
				// A non-numeric mail port throws NumberFormatException, which this method does not
				// catch.
				Correo oCorreo = new Correo( miEntorno.getMaiUrl(), Integer.parseInt( miEntorno.getMaiPort() ), miEntorno.getMaiUsu(),miEntorno.getMaiPwd());
    			oCorreo.ponerAsunto( miEntorno.getNombreApli() );
    			oCorreo.ponerFrom( cCorreoOrigen.equals( "" ) ? miEntorno.getMaiDef(): cCorreoOrigen, cNombreOrigen );
    			oCorreo.ponerTo( 0, cCorreoDestino, cNombreDestino );
    			
    			// The text built in cAsunto is sent as the body; the subject is always the
    			// application name. When retire is neither "E" nor "S", the body holds only the
    			// optional sections.
    			oCorreo.ponerContenido( cAsunto );
    	        // Any non-null result counts as failure, even an empty array, which yields an
    	        // empty message. Each entry is prefixed with '\r'.
    	        String[] dir =  oCorreo.enviar();
    	        String error = "";
    	        if (dir != null) {
    	            for (int nI = 0; nI < dir.length; nI++) {
    	            	error += '\r' + dir[ nI ];
   				    }
    	            throw new MensajeException( error );
    	        }
 			}
			
		} catch (MessagingException oEx) { 		//Error en el tratamiento del correo
			// The detail goes to oEr_Av as m000330. The thrown "ER_AV" only tells the caller to
			// look there.
			String[] args = {oEx.getMessage()};
			oEr_Av.setError( "m000330", args, miLocale);
			throw new MensajeException( "ER_AV");				
		}            
	}
	
	/**
	 * <pre>
	 * 
	 * Marca en redregis la fecha de aviso por correo (REAVUR), audita el cambio y manda el correo.
	 * 
	 * @param miEntorno
	 * @param oCnx
	 * @param oEr_Av
	 */
	
	public void modificarClaseCorreo( RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av ) throws MensajeException {
		String cSql  = "";
		PreparedStatement oPstm = null;
		try {
			ponerIdentificacion( miEntorno );
			
			// validar datos obligatorios.
			validaModificaCorreo( miEntorno, oCnx, oEr_Av );
			
			// comprueba la configuración
			RedConfiguracion.comproConfi( oCnx, miEntorno, oEr_Av );
			
			// asigna a reavur fecha actual
			reavur = UtilJava.hoy( miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth() , oCnx );

			//Preparar sentencia update
			cSql = Cadenas.concatenar ( new String[] {
					 "UPDATE redregis",
					 " SET reavur = to_date(?, '",
					 miEntorno.getCgfmtf() , " " , miEntorno.getCgfmth() , "')" ,
					 " WHERE reapua = ?" } );
			
			// The date mask is spliced into the SQL from the environment. It is the same mask used
			// to build reavur, so to_date reads back exactly what UtilJava.hoy produced.
			oPstm = oCnx.prepareStatement ( cSql );
			oPstm.setString( 1, reavur);
			oPstm.setString( 2, reapua);

			// comprueba bloqueo
			bloqueo( reapua, oCnx, oEr_Av );
			
			// ejecutar la sentencia
			oPstm.executeUpdate();
			
			// forzar auditar
			String acfeyh = UtilJava.hoy(miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);
			// Loads the attached documents that getADocAdj passes to the audit insert.
			leeDatosDocAdjunta( miEntorno, reapua, oCnx );
			String acdire = "-1001";
			// The audit uses the current fields, including the new REAVUR.
			RegistroAuditoria miRegistroA = new RegistroAuditoria( reapua, regrus, reusua, getRevers(), reuoru,
					acfeyh, acdire, miEntorno.getUscnif(), miEntorno.getUscnom(), getRelibr(),
					getRetire(), getResure(), getRepres(), getReejer(), getRenuge(), getRendoc(), getReasun(), 
					getReouor(), getReduor(), getRecoto(), getRenuen(), getRenusa(), getRetran(), getReobse(), 
					getRerece(), getRenoto(), refrec, refeco, getReipro(), getReicar(), getRexpro(), getRexsig(), 
					getRercot(), getRernom(), getRefmui(), getRendni(), getRecodp(),
					getRetele(), getRenfax(), getRetsms(), getRecoel(), getReddeu(), 
					getRefavi(), getRefnts(), getRepais(), getRepobl(), getRedire(), 
					reavur, getReobso(), getRefnac(), getReftve(),
					miEntorno.getUskcau(), miEntorno.getUskaut(),
					getRehpot(), getReprex(), getRetdex(), getRekrdc(), "", "", getRefcad(),
					getReusuv(), getRefecv(), readmi, miLocale);
			
			// Comprobar de que datos se tiene que auditar
			if ( miEntorno.getSelTie().equals( "S" ) ) {
				miRegistroA.calcularDatosSellado( miEntorno, oCnx, oEr_Av );
				acfeyh = miRegistroA.getAcfeyh();
			}
			miRegistroA.insertarClase( miEntorno, getADocAdj(), oCnx, oEr_Av );

			// The mail is sent last, after the update and the audit row. A send failure is
			// reported after both have already run.
			mandarCorreo ( miEntorno, oEr_Av, oCnx );

		} catch ( SQLException oEx ) {
           // Any SQL error is reported as m000045 with the record key.
           ResourceBundle literales = ResourceBundle.getBundle( "Literales", miLocale );
           String[] args = {literales.getString( "e0301" ) , reapua};
           oEr_Av.setError( "m000045", args, miLocale );
           throw new MensajeException( "ER_AV" );
		} finally {
		     try { if (oPstm != null) oPstm.close(); } catch(SQLException e) { }
		}
	}
	
	
	private void validaModificaCorreo( RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av ) throws MensajeException {
		ResourceBundle literales = ResourceBundle.getBundle( "Literales", miLocale );
		
		//Debe existir el correo de quién va a recibir el aviso
		if ( retire.equals( "S" ) && resure.equals( "E" ) ) {
			if ( getRecoel().equals( "" ) ) {
				String[] args = { literales.getString( "e010102" ), renoto };
				oEr_Av.setError( "m000336", args, miLocale );
			}
		} else {

			UOrganica miUOrganica = new UOrganica( revers, miEntorno.getLocale() ) ;
			miUOrganica.leeDatos( reduor, miEntorno, oCnx );	
			if ( miUOrganica.getEocoin().equals( "" ) ) { 
	            String[] args = {literales.getString( "e010104" ), reduor};
				oEr_Av.setError("m000335", args, miLocale);
			}
		}
		
		if ( !getReavur().equals( "" ) ) {
			String[] args = new String[0];
	        oEr_Av.setError( "m000340", args, miLocale );
		} 

		// Errors accumulate so that all are reported at once. This also throws on errors already
		// held in oEr_Av before the call.
		if ( !oEr_Av.getError().isEmpty() ) {
		    throw new MensajeException( "ER_AV" );
		}
	}	
	
	public void setReapua( String _reapua ) {
		reapua = _reapua;
	}

	//SETTERS
    public void setReduor( String _reduor ){
        reduor = _reduor;
    }

    public void setReasun( String _reasun ){
        reasun= _reasun;
    }

    public void setReobse(String _reobse) {
    	reobse = _reobse;
    }

	/**
	 * <pre>
	 * 
	 * Modifica las notas (REOBSE) del registro en redregis si han cambiado y audita el cambio.
	 * 
	 * @param miEntorno
	 * @param oCnx
	 * @param oEr_Av
	 */
	
	public void modificarClaseNotas( RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av ) throws MensajeException {
		String cSql  = "";
		PreparedStatement oPstm = null;
		try {
			//Realizar un leerDatos y almacenarlo en un RegistroAnt para compararlo con el RegistroMod
			Registro RegistroAnt = new Registro( miLocale );
			RegistroAnt.leeDatos( miEntorno, reapua, oCnx );
			RegistroAnt.leeDatosTercero( miEntorno, reapua, oCnx );
			RegistroAnt.leeDatosTerceroActual( miEntorno, oCnx );

			ponerIdentificacion( miEntorno );
			
			// validar datos obligatorios.
			validaModificaNotas( miEntorno, oCnx, oEr_Av );
			
			// Sólo se modifica si han cambiado las notas
			if ( !RegistroAnt.getReobse().equals( reobse ) ) {

				// comprueba la configuración
				RedConfiguracion.comproConfi( oCnx, miEntorno, oEr_Av );
			
				//Preparar sentencia update
				cSql = Cadenas.concatenar ( new String[] {
						 "UPDATE redregis",
						 " SET reobse = ? ",
						 " WHERE reapua = ?" } );
			
				oPstm = oCnx.prepareStatement ( cSql );
				oPstm.setString( 1, reobse);
				oPstm.setString( 2, reapua);
	
				// comprueba bloqueo
				bloqueo( reapua, oCnx, oEr_Av );
			
				// ejecutar la sentencia
				oPstm.executeUpdate();
			
				// forzar auditar
				String acfeyh = UtilJava.hoy(miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);
				RegistroAnt.leeDatosDocAdjunta( miEntorno, reapua, oCnx );
				String acdire = "-1001";
				RegistroAuditoria miRegistroA = new RegistroAuditoria( reapua, regrus, reusua, RegistroAnt.getRevers(), reuoru,
					acfeyh, acdire, miEntorno.getUscnif(), miEntorno.getUscnom(), RegistroAnt.getRelibr(),
					RegistroAnt.getRetire(), RegistroAnt.getResure(), RegistroAnt.getRepres(), RegistroAnt.getReejer(), 
					RegistroAnt.getRenuge(), RegistroAnt.getRendoc(), RegistroAnt.getReasun(), RegistroAnt.getReouor(), 
					RegistroAnt.getReduor(), RegistroAnt.getRecoto(), RegistroAnt.getRenuen(), RegistroAnt.getRenusa(), RegistroAnt.getRetran(), 
					reobse, RegistroAnt.getRerece(), RegistroAnt.getRenoto(), RegistroAnt.getRefrec(), RegistroAnt.getRefeco(), 
					RegistroAnt.getReipro(), RegistroAnt.getReicar(), RegistroAnt.getRexpro(), RegistroAnt.getRexsig(), RegistroAnt.getRercot(), 
					RegistroAnt.getRernom(), RegistroAnt.getRefmui(), RegistroAnt.getRendni(), RegistroAnt.getRecodp(),
					RegistroAnt.getRetele(), RegistroAnt.getRenfax(), RegistroAnt.getRetsms(), RegistroAnt.getRecoel(), 
					RegistroAnt.getReddeu(), RegistroAnt.getRefavi(), RegistroAnt.getRefnts(), 
					RegistroAnt.getRepais(), RegistroAnt.getRepobl(), RegistroAnt.getRedire(), 
					RegistroAnt.getReavur(), RegistroAnt.getReobso(), RegistroAnt.getRefnac(), RegistroAnt.getReftve(),
					miEntorno.getUskcau(), miEntorno.getUskaut(),
					RegistroAnt.getRehpot(), RegistroAnt.getReprex(), RegistroAnt.getRetdex(), RegistroAnt.getRekrdc(), 
					"", "",	RegistroAnt.getRefcad(),
					RegistroAnt.getReusuv(), RegistroAnt.getRefecv(), RegistroAnt.getReadmi(), miLocale );
			
				// Comprobar de que datos se tiene que auditar
				if ( miEntorno.getSelTie().equals( "S" ) ) {
					miRegistroA.calcularDatosSellado( miEntorno, oCnx, oEr_Av );
					acfeyh = miRegistroA.getAcfeyh();
				}
				miRegistroA.insertarClase( miEntorno, RegistroAnt.getADocAdj(), oCnx, oEr_Av );
			}

		} catch ( SQLException oEx ) {
           ResourceBundle literales = ResourceBundle.getBundle( "Literales", miLocale );
           String[] args = {literales.getString( "e0301" ) , reapua};
           oEr_Av.setError( "m000045", args, miLocale );
           throw new MensajeException( "ER_AV" );
		} finally {
		     try { if (oPstm != null) oPstm.close(); } catch(SQLException e) { }
		}
	}

	private void validaModificaNotas( RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av ) throws MensajeException {
		
		//Validaciones de las observaciones (reobse)
        //Si reobse se ha informado (se introdujo algo por el usuario)
        if ( !reobse.equals( "" ) )  {
            //Dependiendo del control, puede ser más o menos restrictivo
            if ( miEntorno.getCgfnol().equals( "A" )
            || miEntorno.getCgfnol().equals( "X" ) ||  
              ( miEntorno.getCgfnol().equals( "" ) && ( miEntorno.getGufnol().equals( "A" )
                || miEntorno.getGufnol().equals("X") ) ) ) {
                Asunto.validaAsunto( reobse, oCnx, oEr_Av);
            } 
        }		
		if ( !oEr_Av.getError().isEmpty() ) {
		    throw new MensajeException( "ER_AV" );
		}	
	}
	
	
	/**
	 * <pre>
	 * 
	 * Lee los registros de un procedimiento (y carpeta, si se indica) presentados entre dos fechas.
	 *
	 * @param miEntorno
	 * @param reipro
	 * @param reicar
	 * @param retire
	 * @param resure
	 * @param represD
	 * @param represH
	 * @param oCnx
	 * @return
	 * @throws MensajeException
	 */

	public static  Vector<String> leeImpriContraGeneral( RedEntorno miEntorno, String reipro, String reicar, String retire,
			                            String resure, String represD, String represH, Conexion oCnx  ) throws MensajeException {
		Vector<String> vDatos = new Vector<String>(0);
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		try {
			// The end date is inclusive because repres must be below represH plus one day. With
			// represD equal to represH, the query selects that whole day.
			cSql  = Cadenas.concatenar ( new String[] {
				    "SELECT reapua, to_char(repres, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
					"               to_char(repres, '", miEntorno.getCgfmtf(), "'),",
					"       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
					"       recoto, rendoc, reejer, regrus, relibr, reuoru, reobse",
					" FROM redregis_v1",
					" WHERE reipro||'' = ?",
					  reicar.equals( "" ) ? "" : " AND   reicar||'' = ?",
					" AND   retire||'' = ?",
					" AND   resure like decode(?, 'T', '%', ?)",
					" AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')",
					" AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 " } );
            // Aplicar el filtro de autorización.
            if( !miEntorno.getGuaapu().equals( "" ) ){
                // The authorisation clause adds two placeholders, bound with Uggrus after the
                // dates. Its condition must match the one guarding those bindings.
                cSql = cSql + getSelectAutorizacion();
            }
 			oPstm = oCnx.prepareStatement ( cSql );
 			int nPos = 1;    
			oPstm.setString( nPos++, reipro   );
			// Positions follow the SQL text. The reicar placeholder exists only when reicar is not
			// empty, so this condition must match the one used to build the query.
			if( !reicar.equals( "" ) ) oPstm.setString( nPos++, reicar  );
			oPstm.setString( nPos++, retire   );
			// The first binding feeds decode and the second its else branch. "T" matches every
			// RESURE through '%'; any other value is used as the LIKE pattern. Both bindings must
			// stay.
			oPstm.setString( nPos++, resure   );
			oPstm.setString( nPos++, resure   );
			oPstm.setString( nPos++, represD );
			oPstm.setString( nPos++, represH );
            // con PreparedStatement hay que pasar los parámetros para GUAAPU
            if( !miEntorno.getGuaapu().equals( "" ) ){
                oPstm.setString( nPos++, miEntorno.getUggrus() );
                oPstm.setString( nPos++, miEntorno.getUggrus() );
            }
			oRset = oPstm.executeQuery();
			while ( oRset.next() ) {
			    // Each row becomes 19 values joined by "|", in select order. Column 5 is RENUEN
			    // for entries and RENUSA otherwise. A null column appears as the text "null".
			    vDatos.addElement(  oRset.getString(1) + "|" +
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
			    		                		  oRset.getString(19) );
			}
		} catch ( SQLException oSqlE ) {
			// The message carries the driver error followed by the full SQL text.
			cSql = oSqlE.getMessage().concat( " - ").concat( cSql );
			throw new MensajeException( cSql );
		} finally {
			// Close failures are ignored so they cannot replace the exception already being
			// thrown.
			try {
				if( oPstm != null) oPstm.close();
				if( oRset != null) oRset.close();
			} catch( SQLException e ) { }
		}
		return vDatos;
	}

	/**
	 * <pre>
	 * 
	 * Leer número de registros.
	 *			
	 * @param miEntorno
	 * @param reipro
	 * @param reicar
	 * @param retire
	 * @param resure
	 * @param represD
	 * @param represH
	 * @param oCnx
	 * @return
	 * @throws MensajeException
	 */

	public static String leeContaContraGeneral( RedEntorno miEntorno, String reipro, String reicar, String retire,
			   													String resure, String represD, String represH, Conexion oCnx) throws MensajeException {
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		boolean lResul = false;
		String cConta = "";
		try {
			cSql  = Cadenas.concatenar ( new String[] {
				    "SELECT nvl(count(*), 0)",
					" FROM redregis",
					" WHERE reipro||'' = ?",
					  reicar.equals( "" ) ? "" : " AND   reicar||'' = ?",
					" AND   retire||'' = ?",
					" AND   resure like decode(?, 'T', '%', ?)",
					" AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')",
					" AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 " } );
            // Aplicar el filtro de autorización.
            if( !miEntorno.getGuaapu().equals("") ){
                cSql = cSql + getSelectAutorizacion();
            }
			oPstm = oCnx.prepareStatement ( cSql );
			int nPos = 1;    
			oPstm.setString( nPos++, reipro   );
			if( !reicar.equals( "" ) ) oPstm.setString( nPos++, reicar  );
			oPstm.setString( nPos++, retire   );
			oPstm.setString( nPos++, resure   );
			oPstm.setString( nPos++, resure   );
			oPstm.setString( nPos++, represD );
			oPstm.setString( nPos++, represH );
            // con PreparedStatement hay que pasar los parámetros para GUAAPU
            if( !miEntorno.getGuaapu().equals( "" ) ){
                oPstm.setString( nPos++, miEntorno.getUggrus() );
                oPstm.setString( nPos++, miEntorno.getUggrus() );
            }
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
			if ( lResul ) {
			    cConta = oRset.getString(1);
			}
		} catch ( SQLException oSqlE ) {
			cSql = oSqlE.getMessage().concat( " - ").concat( cSql );
			throw new MensajeException( cSql );
		} finally {
			try {
				if( oPstm != null) oPstm.close();
				if( oRset != null) oRset.close();
			} catch( SQLException e ) { }
		}
		return cConta;
	}

	/**
	 * <pre>
	 * 
	 * Lee los registros de un procedimiento y carpeta presentados entre dos fechas
	 * y dentro del plazo definido en redproca.
	 *
	 * @param miEntorno
	 * @param reipro
	 * @param reicar
	 * @param retire
	 * @param resure
	 * @param represD
	 * @param represH
	 * @param oCnx
	 * @return
	 * @throws MensajeException
	 */

	public static  Vector<String> leeImpriContraPlazo( RedEntorno miEntorno, String reipro, String reicar, String retire, String resure,
					 				                            String represD, String represH, Conexion oCnx) throws MensajeException {
		Vector<String> vDatos = new Vector<String>(0);
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		try {
			// This works like the general query, but reicar is always bound. The join to redproca
			// keeps only records whose repres falls between pcfdes and pcfhas for their procedure
			// and folder.
			cSql  = Cadenas.concatenar ( new String[] {
				    "SELECT reapua, to_char(repres, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
					"               to_char(repres, '", miEntorno.getCgfmtf(), "'),",
                    "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
                    "       recoto, rendoc, reejer, regrus, relibr, reuoru, reobse",
					" FROM redproca, redregis_v1",
					" WHERE reipro||'' = ?",
					" AND   reicar||'' = ?",
					" AND   retire||'' = ?",
					" AND   resure like decode(?, 'T', '%', ?)",
					" AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')",
					" AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 ",
					" AND   pcproc = reipro",
					" AND   pccarp = reicar",
					" AND   repres >= pcfdes",
					" AND   repres <= pcfhas" } );
            // Aplicar el filtro de autorización.
            if( !miEntorno.getGuaapu().equals( "" ) ){
                cSql = cSql + getSelectAutorizacion();
            }
			oPstm = oCnx.prepareStatement ( cSql );
			int nPos = 1;    
			oPstm.setString( nPos++, reipro   );
			oPstm.setString( nPos++, reicar  );
			oPstm.setString( nPos++, retire   );
			oPstm.setString( nPos++, resure   );
			oPstm.setString( nPos++, resure   );
			oPstm.setString( nPos++, represD );
			oPstm.setString( nPos++, represH );
            // con PreparedStatement hay que pasar los parámetros para GUAAPU
            if( !miEntorno.getGuaapu().equals( "" ) ){
                oPstm.setString( nPos++, miEntorno.getUggrus() );
                oPstm.setString( nPos++, miEntorno.getUggrus() );
            }
			oRset = oPstm.executeQuery();
			while ( oRset.next() ) {
			    vDatos.addElement(  oRset.getString(1) + "|" +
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
			    		                		  oRset.getString(19) );
			}
		} catch ( SQLException oSqlE ) {
			cSql = oSqlE.getMessage().concat( " - ").concat( cSql );
			throw new MensajeException( cSql );
		} finally {
			try {
				if( oPstm != null) oPstm.close();
				if( oRset != null) oRset.close();
			} catch( SQLException e ) { }
		}
		return vDatos;
	}
}
