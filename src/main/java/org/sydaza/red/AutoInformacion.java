package org.sydaza.red;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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
 * One row of REDAUTIG, keyed by group aigrus and unit aiuorg, with the hierarchy text aijera.
 * Instance methods use these fields as the key, and miLocale picks the message texts. Failures are
 * written into ErrorAviso and then signalled with MensajeException("ER_AV").
 */
public class AutoInformacion implements Serializable{
	
	private static final long serialVersionUID = -7827708637566343586L;

	private String 	aigrus;				//	Clave Foranea - Grupo
	private String 	aiuorg;				//	Clave Primaria - UOrganica
	private String 	aijera;				//	Descripcion Jerarquica de la Entidad
	private Locale 	miLocale;
	
	public final static String cEntidad				= "e010303";	//	Nombre Entidad
	public final static String cEntidadP			= "f010303";	//	Nombre Entidad Plural

	/**
	 * Leaves aiuorg and aijera null. Methods that bind aiuorg then bind null, and the validations
	 * that call aiuorg.equals or aijera.equals throw NullPointerException.
	 */
	public AutoInformacion (String 	_aigrus,
							Locale 	_miLocale){

		aigrus				= _aigrus;				//	Clave Foranea - Grupo
		miLocale			= _miLocale;			//	Locale

	}	
	
	public AutoInformacion (String 	_aigrus,
							String 	_aiuorg,
							String 	_aijera,
							Locale 	_miLocale){

		aigrus				= _aigrus;				//	Clave Foranea - Grupo
		aiuorg				= _aiuorg;				//	Clave Primaria - UOrganica
		aijera				= _aijera;				//	Descripcion Jerarquica de la Entidad
		miLocale			= _miLocale;			//	Locale

	}	
	
	/* ********************************************************************
	 * leePantalla
	 * 
	 * Carga del vector vPan los registros correspondientes a la PAntalla
	 * solicitada. 
	 * 
	 * @param Conexion
	 * @param RedEntorno
	 * @param Vector<String[]> vPan				Vector donde se cargaran los registros para la pantalla
	 * @param int nRegsPan						Numero de registros que tiene una pantalla
	 * @param int nPantalla						Numero de pantalla (Primera, Segunda, etc.)
	 * @param String cOrden						Tipo de orden ('0' por defecto y '1' cadena a situar) 
	 * @param String cSituar					Cadena de situacion
	 * @param String cFiltro					Cadena para el filtro
	 * @exception MensajeException
	 * 
	 */
	
	public DatosPan leePantalla (	RedEntorno 			miEntorno,
									Vector<String[]>	vPan,
									int 				nRegsPan, 
									int 				nPantalla,
									String 				cOrden,
									String				cSituar,
									String 				cFiltro,
									Conexion 			oCnx)
										throws MensajeException{
		
		
		PreparedStatement oPstm 	= null;
		String			  cSql 		= "";
		String			  cSqlDesde = "";	//	Situar Desde
		String            cDatoUOrga= "";	//	Valor UOrganica VALOR
 		DatosPan 		  oDatosPan	= null;


		/** 	
		 * 	 1-. Reiniciamos el valor de nPantalla, por si utilizamos un valor erroneo en nuestra peticion
		 * 
		 */
		if (nPantalla < 1) 
			nPantalla = 1;
	
		try {
						
		/**
		 * 	 2-. Componemos la consulta y, si se pide situar, la condicion de posicionamiento
		 * 
		 */	 
								
		 	cSql 	= Cadenas.concatenar( 	"SELECT aiuorg, eonoeo, aijera",
		 									" FROM redeorga, REDAUTIG",
		 									" WHERE eovers(+) = ?",
		 									" AND   eouorg(+) = aiuorg",
		 									" AND   aigrus = ?");
 	


			// Position conditions are added only when cOrden is "1". Any other value
			// reads the whole group without them.
			if ("1".equals(cOrden)){
					
				if (nPantalla > 1){
			
					// Takes the key from entry nPantalla-2 of vPan, so page 3 reads entry 1. That
					// entry must already be loaded, or elementAt throws
					// ArrayIndexOutOfBoundsException.
					String[]  aRegistro = vPan.elementAt(nPantalla-2);
					cDatoUOrga 			= aRegistro[0];
					// nvl(?, chr(0)) makes a null key compare as chr(0), which lets every row in
					// the group through.
					cSqlDesde 			= " and ( aigrus = ? and aiuorg > nvl(?, chr(0))  )";
				}
				
				// Both conditions are ANDed, so the stricter one wins. With cSituar "03" and a
				// previous key "05", only keys above "05" are returned.
				cSql =  cSql + 
						cSqlDesde + 
						" AND  (aigrus = ? and aiuorg >= nvl(?, chr(0)) )" ;
					
			} 			
			
			cSql = cSql + " ORDER BY aiuorg";
			oPstm = oCnx.prepareStatement(cSql);
			int nPos=1;
			// Values are bound in placeholder order: version, group, then the optional previous-key pair,
			// then the cSituar pair. Reordering the SQL parts means reordering these calls.
			oPstm.setString(nPos++, miEntorno.getCgvers());
			oPstm.setString(nPos++, aigrus );
				
			if ("1".equals(cOrden)){

				if (nPantalla > 1){
					
					oPstm.setString(nPos++, aigrus );
					oPstm.setString(nPos++, cDatoUOrga );
				}
				
				oPstm.setString(nPos++, aigrus );
				oPstm.setString(nPos++, cSituar );
			}					

			oDatosPan = BaseDatos.cargaPantallaDatos (	oPstm,
														vPan,
														nRegsPan, 
														nPantalla,
														0);			
		}
		catch (SQLException oSqlE) {
 			/**
			 * 	  a-. Se trata de recoger el error y mostrarlo en pantalla
			 * 
			 */
    		cSql = oSqlE.getMessage() + " - " + cSql;
    		throw new MensajeException (cSql);

		}finally{
		 	/**
			 * 	  b-. Cerramos el statement
			 * 
			 */
			try { if (oPstm != null) oPstm.close(); } catch (SQLException oE2)	{}

		}
		return oDatosPan;
	}
	
	
	/** ********************************************************************
	 * leeDatos
	 * 
	 * Lee los datos de la tabla correspondiente a la clave primaria
	 * 
	 * @param String    c1Campo  ..... Cada uno de los campos que forman la clave primaria
	 * @param Conexion  oCnx
	 *
	 */

	public boolean leeDatos (	String  c1Campo,
								Conexion oCnx){
		
		String 				cSql 	= "";
		PreparedStatement 	oPstm 	= null;
		ResultSet 			oRset 	= null;
		boolean 			lResul 	= false;
	    
		try {

		 	cSql	= Cadenas.concatenar(
		 					"SELECT aijera FROM REDAUTIG",
		 					" WHERE aigrus = ?",
		 					" AND   aiuorg = ?");

	    	oPstm = oCnx.prepareStatement(cSql);
	    	oPstm.setString(1, aigrus );	//	Clave Primaria
	    	oPstm.setString(2, c1Campo );
	    	
	    	oRset = oPstm.executeQuery();

	    	lResul = oRset.next();	
	    	// A missing row returns false and gives aijera the l900070 literal instead of leaving
	    	// it unchanged.
	    	if (lResul) {
			
	    		aijera	   	= oRset.getString(1);
	    		
	    	}else{
	    		ResourceBundle literales = 
		    			ResourceBundle.getBundle("Literales",miLocale);		    					    		
	    		aijera	   	= literales.getString("l900070");
	    		
	    	}
		}catch(SQLException oExe) {

			// On an SQL error aijera holds the statement text and the result is false, the same as
			// a missing row.
			aijera 	= cSql;
			lResul 	= false;
			
		}finally{
			
			try {
				if (oRset != null) oRset.close();
				if (oPstm != null) oPstm.close();
			} catch (SQLException oE2)	{}

		}
		
		return lResul;
	}

	public String getAijera(){

			// Replaces null with "" in the field itself, so later validations see an empty string.
			if (aijera == null)
				aijera 	= "";
			return aijera;
	
	}

	
	/** ********************************************************************
	 * borrarClase
	 * 
	 * Recibe la conexion con la base de datos y se encarga de gestionar la
	 * eliminación del registro.
	 * 
	 * @param Conexion oCnx    
	 * @param ErrorAviso oEr_Av 
	 * @trows MensajeException
	 * 
	 */

	public void borrarClase (Conexion oCnx,
						 	 ErrorAviso oEr_Av)		
						 			throws MensajeException{
		
		PreparedStatement 	oPstm 	= null;	//	Statement de Consulta
		String			 	cSql	= "";	//	String para componer Sentencias SQL

	 	try{
			// Throws at once if errors were already recorded in oEr_Av, before any SQL runs.
			validaDependencias (oCnx, oEr_Av);


	 		cSql = Cadenas.concatenar( "DELETE REDAUTIG",
			   						   " WHERE aigrus = ?",
			   						   " AND   aiuorg = ?");

	 		oPstm = oCnx.prepareStatement(cSql);
	 		oPstm.setString(1, aigrus );	//Clave Primaria
	 			oPstm.setString(2, aiuorg );

			// The row lock is taken before the delete. A locked or missing row raises
			// MensajeException from bloqueo, which this catch does not handle, so m000055 is
			// reported rather than m000050.
			bloqueo(oCnx, oEr_Av);
	 		oPstm.executeUpdate();
	 		
	 	}catch(SQLException oEx) {
	 			 		
	 		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);		    					    		
	 		String[] lista = {literales.getString(cEntidad), aiuorg};
			oEr_Av.setError("m000050", lista, miLocale);
	 		throw new MensajeException ("ER_AV");

	 	}finally{

			try { if (oPstm != null) oPstm.close(); } catch (SQLException oE2) {}	
	 		
	 	}
	 	return;
	}

	
	/** ********************************************************************
	 * modificarClase
	 * 
	 * Recibe la conexion con la base de datos y se encarga de gestionar la
	 * modificacion del registro.
	 * 
	 * @param Conexion oCnx    
	 * @param ErrorAviso oEr_Av
	 * @trows MensajeException 
	 * 
	 */
	
	public void modificarClase (Conexion 	oCnx,
							    ErrorAviso 	oEr_Av)
							    	throws MensajeException{
		
		String 				cSql 	= "";	//	String para componer Sentencias SQL
		PreparedStatement 	oPstm 	= null;	//	Statement de Consulta

		try{

			// Runs the checks before the update and needs aijera to be non-null.
			validaModifica(oCnx, oEr_Av);
			
			cSql = Cadenas.concatenar(	"UPDATE REDAUTIG",
										" SET aijera = ? ",
										" WHERE aigrus = ?", 
										" AND   aiuorg = ?");		
			oPstm = oCnx.prepareStatement(cSql);
			
			oPstm.setString(1, aijera );		
			oPstm.setString(2, aigrus );
			oPstm.setString(3, aiuorg );

			bloqueo(oCnx, oEr_Av);
			oPstm.executeUpdate();	

		}catch(SQLException oEx) {
		
	 		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);		    					    		
	 		String[] lista = {literales.getString(cEntidad), aiuorg};
		 	oEr_Av.setError("m000045", lista, miLocale);
			throw new MensajeException ("ER_AV");
			
		}finally{
			
			try { if (oPstm != null) oPstm.close();} catch	(SQLException oE2)	{}	
		
		}
		
	}

	
	/** *********************************************************************
	 * validaExistenciaAigrus
	 *
	 * Comprobamos si existe alguna autorizacion con el grupo recibido
	 * 
	 * @param String   _aigrus     Clave primaria
	 * @param Conexion oCnx        Conexion con la BBDD
	 * @return boolean             true  = Existe autorizaciones con _aigrus
	 * 							   false = NO Existe autorizaciones con _aigrus
	 */
	
	public static boolean validaExistenciaAigrus(	String 			_aigrus,
												 	Conexion 		oCnx){
		
		String				cSql	= "";							
		PreparedStatement	oPstm	= null;
		ResultSet			oRset	= null;
		boolean				lResul	= false;
		
		try {
			
	 		// ROWNUM = 1 stops at the first match. The selected '' only tells whether a row
	 		// exists.
	 		cSql = Cadenas.concatenar(
	 			"SELECT '' FROM REDAUTIG", 
	 			" WHERE aigrus = ?",
	 			" AND ROWNUM = 1"
	 			);	
		 	
	 		oPstm = oCnx.prepareStatement(cSql);
	 		oPstm.setString(1, _aigrus );	//	grupo de Autorizaciones
		 	
			oRset = oPstm.executeQuery();
			lResul = oRset.next();

		}catch(SQLException oE1){
			
			// An SQL error is reported as "rows found".
			lResul = true;
			
		}finally{
			
			/*
			 * 		Cerramos Elementos de la base de datos
			 */
			try {
				if (oRset != null) oRset.close();
				if (oPstm != null) oPstm.close();
			} catch (SQLException oE2) {}
		
		}	

		return lResul;
	}
	

	/** *********************************************************************
	 * validaExistencia Organica
	 *
	 * Comprobamos si existen autorizaciones por debajo de la UOrganica
	 * recibida
	 * 
	 * @param String   _aiuorg     Clave primaria
	 * @param Conexion oCnx        Conexion con la BBDD
	 * @return boolean             true  = Existe autorizaciones en la UOrganica _aiuorg
	 * 							   false = NO Existe autorizaciones en la UOrganica _aiuorg
	 */
	
	public static boolean validaExistenciaAiuorg(	String 			_aiuorg,
													Conexion 		oCnx){
		
		String				cSql	= "";							
		PreparedStatement	oPstm	= null;
		ResultSet			oRset	= null;
		boolean				lResul	= false;
		
		try {
			
	 		cSql = Cadenas.concatenar(
	 			"SELECT '' FROM REDAUTIG", 
	 			" WHERE aiuorg like ?",
	 			" AND   ROWNUM = 1"
	 			);	
		 	
	 		oPstm = oCnx.prepareStatement(cSql);
	 		// The trailing % turns the key into a prefix, so "0102" also finds "010203".
	 		oPstm.setString(1, _aiuorg + "%" );	//	Descentientes
		 	
			oRset = oPstm.executeQuery();
			lResul = oRset.next();

		}catch(SQLException oE1){
			
			lResul = false;
			
		}finally{
			
			/*
			 * 		Cerramos Elementos de la base de datos
			 */
			try {
				if (oRset != null) oRset.close();
				if (oPstm != null) oPstm.close();
			} catch (SQLException oE2) {}
		
		}	

		return lResul;
	}
	

	/*
	 * *********************************************************************
	 * validaExistenciaAutInc
	 *
	 * Comprobamos si existen autorizaciones
	 * 
	 * LA UOrganica de la Autorizacion incluida (o igual) con una o mas Autorizaciones existentes
	 *  
	 * F -> No incluida
	 * T -> Incluida
	 * 
	 * @param Conexion oCnx        Conexion con la BBDD
	 * @return boolean    
	 */
	
	public boolean validaExistenciaAutInc(Conexion 			oCnx){
		
		String				cSql	= "";
		CallableStatement	oCstm	= null;
		String				cResult = "";
		
		try {

			// The PL/SQL BOOLEAN from the function is turned into 'T' or 'F' so it can come back
			// through the VARCHAR out parameter 3.
			cSql = Cadenas.concatenar(
					" DECLARE", 
					"   SW VARCHAR2(1);", 
					" BEGIN", 
					"   IF SELECT_REDAUTIG3(?, ?) THEN SW := 'T'; ELSE SW := 'F'; END IF; ? := SW;",
					" END;");			

		 	oCstm = oCnx.prepareCall(cSql);

	 		oCstm.setString(1, aigrus);
	 		oCstm.setString(2, aiuorg);
	 		oCstm.registerOutParameter(3, java.sql.Types.VARCHAR);
	 	 		
			oCstm.execute();
			cResult = oCstm.getString(3);
			
			if (cResult==null) cResult="";
			
		}catch(SQLException oE1){
			
			cResult = "F";

		}finally{
			
			/*
			 * 		Cerramos Elementos de la base de datos
			 */

			try { if (oCstm != null) oCstm.close(); } catch (SQLException oE2) {}
		
		}	
	
		// Only "F" gives false. A null out value becomes "" and counts as true, while an SQL error
		// counts as false.
		if (cResult.equals("F"))
			return false;
		else
			return true;

	}

	/*
	 * *********************************************************************
	 * validaExistenciaAutQInc
	 *
	 * Comprobamos si existen autorizaciones
	 * 
	 * Las Autorizaciones que incluye (o igual) la UOrganica de la Autorizacion existente  
	 * 
	 * F -> No incluido
	 * T -> Incluido
	 * 
	 * @param Conexion oCnx        Conexion con la BBDD
	 * @return boolean    
	 */
	
	public boolean validaExistenciaAutQInc(Conexion 			oCnx){
		
		String				cSql	= "";
		CallableStatement	oCstm	= null;
		String				cResult = "";
		
		try {

			cSql = Cadenas.concatenar(
					"DECLARE", 
					"   SW VARCHAR2(1);", 
					" BEGIN", 
					"   IF SELECT_REDAUTIG2(?, ?) THEN SW := 'T'; ELSE SW := 'F'; END IF; ? := SW;",
					" END;");			

		 	oCstm = oCnx.prepareCall(cSql);

	 		oCstm.setString(1, aigrus);
	 		oCstm.setString(2, aiuorg);
	 		oCstm.registerOutParameter(3, java.sql.Types.VARCHAR);
	 	 		
			oCstm.execute();
			cResult = oCstm.getString(3);
	
			if (cResult==null) cResult="";
		
		}catch(SQLException oE1){
			
			cResult = "T";

		}finally{
			
			/*
			 * 		Cerramos Elementos de la base de datos
			 */

			try { if (oCstm != null) oCstm.close(); } catch (SQLException oE2) {}
		
		}	
	
		// Same rule as validaExistenciaAutInc: only "F" gives false.
		if (cResult.equals("F"))
			return false;
		else
			return true;

	}

	
	
	/** ********************************************************************
	 * validaAlta
	 * 
	 * Recibe la conexion con la base de datos y se encarga de realizar las
	 * validaciones al dar de alta el registro.
	 * 
	 * @trows MensajeException 
	 * 
	 */
	
	private void validaAlta(RedEntorno 		miEntorno,
			                Conexion 			oCnx,
							ErrorAviso 			oEr_Av)
									throws MensajeException{

		// Checks add errors to oEr_Av without stopping. validaModifica at the end throws if any of
		// them were set.
		boolean lResul;
	 	ResourceBundle literales = ResourceBundle.getBundle("Literales",miLocale);		    					    		
	         
	 	//	Compruebo que existe el grupo. 
 		lResul = Grupo.validaExistencia(aigrus, oCnx);	
		if (!lResul){
			String[] mensaje = {literales.getString ("e0103"), aigrus};	//	Entidad 			(personaliz)
			oEr_Av.setError("m000056",mensaje,miLocale);		//	La Entidad aigrus no existe
		}
 		
		// 	Compruebo que existe la UOrganica
		if (!aiuorg.equals("*")){
		
	 		lResul = UOrganica.validaExistencia(miEntorno.getCgvers(), aiuorg, oCnx);	
			if (!lResul){
				String[] mensaje = {literales.getString ("e010104"), aiuorg};	//	Entidad 			(personaliz)
				oEr_Av.setError("m000065",mensaje,miLocale);		//	La Entidad aiuorg no existe
			}
			
		}
		
		
		//	Compruebo si ese grupo existe para todas las plantas y por tanto no podemos dar de alta ninguna
		if (aiuorg.equals("*")){
			
			lResul = validaExistenciaAigrus (aigrus, oCnx);
	   		if (lResul){
				oEr_Av.setError(literales.getString("m000240"));		
			}			
			
		}
		
		
		//	Comprobamos que NO se intenta dar de alta 
		//	una autorizacion incluida en otra ya existente
		lResul = validaExistenciaAutQInc (oCnx);
   		if (lResul){
			oEr_Av.setError(literales.getString("m000245"));		
		}			
		
		// 	Comprobamos la no existencia Autorizaciones
				
		validaModifica (oCnx, oEr_Av);
		
		return;
	}


	/** ********************************************************************
	 * validaModifica
	 * 
	 * Recibe la conexion con la base de datos y se encarga de realizar las
	 * validaciones al modificar el registro.
	 * 
	 * @trows MensajeException 
	 * 
	 */
	
	private void validaModifica(Conexion 			oCnx,
								ErrorAviso 			oEr_Av)
											throws MensajeException{

		boolean lResul;
	         
		//	Solo se comprueba si hay descripcion jerarquica
		if (!aijera.equals("")){

			//	Comprobamos si la autorizacion esta incluida en otra existente
	   		lResul = validaExistenciaAutInc (oCnx);
	   		if (lResul){
			 	ResourceBundle literales = ResourceBundle.getBundle("Literales",miLocale);		    					    		
				oEr_Av.setError(literales.getString("m000240"));		
			}			

		}
        	
		//	Compruebo error
		if(!oEr_Av.getError().isEmpty()){
			throw new MensajeException ("ER_AV");
		}

		return;
	}


	/** ********************************************************************
	 * validaDependencias
	 * 
	 * Recibe la conexion con la base de datos y se encarga de realizar las
	 * validaciones al eliminar el registro.
	 * 
	 * @trows MensajeException 
	 * 
	 */
	
	private void validaDependencias(Conexion 			oCnx,
									ErrorAviso 			oEr_Av)
										throws MensajeException{

		//	Compruebo error
		if(!oEr_Av.getError().isEmpty()){
			throw new MensajeException ("ER_AV");
		}

		return;
	}


	/** ********************************************************************
	 * bloqueo
	 * 
	 * Verificamos si es posible el bloqueo de la tabla para el registro
	 * correspondiente
	 * 
	 * @param Conexion oCnx    
	 * @param ErrorAviso oEr_Av    
	 * @trows MensajeException
	 * 
	 */

	public void bloqueo (Conexion oCnx, ErrorAviso oEr_Av)
							throws MensajeException{
		
		String 				cSql 	= "";
		PreparedStatement	oPstm 	= null;
		ResultSet			oRset 	= null;

		/**
	 	 * a-. Verificamos si es posible el bloqueo de la tabla para el registro
		 * 
		 */
		try{

			// NOWAIT makes Oracle fail at once when another session holds the row, instead of
			// blocking. The lock lasts until the caller's transaction ends, not until the
			// statement is closed.
			cSql = Cadenas.concatenar(
 				"SELECT '' FROM REDAUTIG", 
 				" WHERE AIGRUS = ?",
 				" AND   AIUORG = ?",
 				" FOR   UPDATE OF AIJERA NOWAIT"
 				);	
	 	
		 	oPstm = oCnx.prepareStatement(cSql);
		 	oPstm.setString(1, aigrus );	//	Clave Primaria
			oPstm.setString(2, aiuorg );
		 	
			oRset = oPstm.executeQuery();
			
			// A missing row is turned into an SQLException, so it gets the same m000055 message as
			// a locked row.
			if( !oRset.next() ) throw new SQLException ();
	 	
		} catch (SQLException oExe){

	 		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] lista = {literales.getString(cEntidad), aiuorg};
			/**
			 * 	  Establecemos el mensaje de error/Aviso
			 * 
			 */

			oEr_Av.setError("m000055", lista, miLocale);	    						
			throw new MensajeException ("ER_AV");

		}finally{
			
			try {
				if (oRset != null) oRset.close();
				if (oPstm != null) oPstm.close();
			} catch (SQLException oE2) {}
		
		}
	}
	
	
	/** ********************************************************************
	 * insertarClase
	 * 
	 * Recibe la conexion con la base de datos y se encarga de gestionar la
	 * insercion del registro.
	 * 
	 * @param RedEntorno miEntorno    
	 * @param Conexion   oCnx
	 * @param ErrorAviso oEr_Av    
	 * @trows MensajeException 
	 */

	public void insertarClase(	RedEntorno 			miEntorno,
								Conexion 			oCnx,
								ErrorAviso 			oEr_Av)		
								throws MensajeException{
		
		PreparedStatement 	oPstm 	= null;  
		String			 	cSql	= "";

		try{
			
			// Validation failures throw MensajeException and stop the method before the insert.
			validaAlta (miEntorno, oCnx, oEr_Av);
			
	 		cSql = Cadenas.concatenar(
 					"INSERT INTO REDAUTIG",
					" (aigrus, aiuorg, aijera)",
					" VALUES (?, ?, ?)");
		
	 		oPstm = oCnx.prepareStatement(cSql);
	 		oPstm.setString(1, aigrus		);
	   		oPstm.setString(2, aiuorg		);
	   		oPstm.setString(3, aijera		);
	   		oPstm.executeUpdate();
	
	 	}catch(SQLException oEx) {
	 		
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] lista = {literales.getString(cEntidad), aiuorg};
			// Any SQLException from the insert is reported as m000040 with the unit as its
			// argument.
			oEr_Av.setError("m000040", lista, miLocale);	    	
			
	 		throw new MensajeException ("ER_AV");

	 	} finally{
		 	try { if (oPstm != null) oPstm.close(); } catch (SQLException oE) {}	

		}
	 	return;
	}


	/** ********************************************************************
	 * duplicarGrupo
	 * 
	 * Copia al grupo cAigrusN las autorizaciones existentes del grupo cAigrusV
	 * 
	 * @param String     cAigrusV  Grupo origen
	 * @param String     cAigrusN  Grupo destino
	 * @param Locale     miLocale
	 * @param Conexion   oCnx
	 * @param ErrorAviso oEr_Av    
	 * @trows MensajeException 
	 */

	public static void duplicarGrupo(	String 				cAigrusV,
										String 				cAigrusN,
										Locale				miLocale,
										Conexion 			oCnx,
										ErrorAviso 			oEr_Av)		
										throws MensajeException{
		
		PreparedStatement 	oPstm 	= null;
		String			 	cSql	= "";

		try{
			
			// Checks only for errors already recorded in oEr_Av.
			validaDupliGrupo (oCnx, oEr_Av);
			
	 		// Copies every row of group cAigrusV under group cAigrusN with the same unit and text.
	 		// An empty source group inserts nothing and raises no error.
	 		cSql = Cadenas.concatenar(
 					"INSERT INTO REDAUTIG",
					" (aigrus, aiuorg, aijera)",
					" SELECT ?, aiuorg, aijera ",
					"  FROM REDAUTIG",
					"  WHERE AIGRUS = ?");
		
	 		oPstm = oCnx.prepareStatement(cSql);
	 		oPstm.setString(1, cAigrusN		);
	   		oPstm.setString(2, cAigrusV		);
	 		oPstm.executeUpdate();
	
	 	}catch(SQLException oEx) {
	 		
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] lista = {literales.getString(cEntidad), cAigrusN};
			oEr_Av.setError("m000040", lista, miLocale);	    	
			
	 		throw new MensajeException ("ER_AV");

	 	} finally{
		 	try { if (oPstm != null) oPstm.close(); } catch (SQLException oE) {}	

		}
	 	return;
	}

	/** ********************************************************************
	 * validaDupliGrupo
	 * 
	 * Recibe la conexion con la base de datos y se encarga de realizar las
	 * validaciones al duplicar el grupo.
	 * 
	 * @trows MensajeException 
	 * 
	 */
	
	private static void validaDupliGrupo (	Conexion 			oCnx,
											ErrorAviso 			oEr_Av)
													throws MensajeException{

		//	Compruebo error
		if(!oEr_Av.getError().isEmpty()){
			throw new MensajeException ("ER_AV");
		}

		return;
	}
	
	
	/** *********************************************************************
	 * validaExistencia
	 *
	 * Comprobamos si existe el registro 
	 * 
	 * @param String   _aigrus     Clave Foranea  - Grupo
	 * @param String   _aiuorg     Clave Primaria - UOrganica
	 * @param Conexion oCnx        Conexion con la BBDD
	 * @return boolean             true  = Existe registro
	 * 							   false = NO Existe registro
	 */
	
	public static boolean validaExistencia (String 			_aigrus,
											String 			_aiuorg,
											Conexion 		oCnx){
		
		String				cSql	= "";							
		PreparedStatement	oPstm	= null;
		ResultSet			oRset	= null;
		boolean				lResul	= false;
		
		try {
			
	 		// The LIKE is reversed: the given unit is matched against the stored key. When aijera
	 		// is set, % is appended and the stored key works as a prefix, so a stored "01" matches
	 		// "0102". When aijera is null, nothing is appended and the whole key must match.
	 		cSql = Cadenas.concatenar(
	 			"SELECT '' FROM REDAUTIG", 
	 			" WHERE aigrus = ? ",
	 			" AND   ? like aiuorg||decode(aijera, null, '', '%')"
	 			);	
		 	
	 		oPstm = oCnx.prepareStatement(cSql);
	 		oPstm.setString(1, _aigrus );	//	Clave Foranea  - Grupo
	 		oPstm.setString(2, _aiuorg );	//	Clave Primaria - UOrganica
		 	
			oRset = oPstm.executeQuery();
			lResul = oRset.next();

		}catch(SQLException oEx){
			
			// An SQL error is reported as "not found".
			lResul = false;
			
		}finally{
			
			/*
			 * 		Cerramos Elementos de la base de datos
			 */
			try {
				if (oRset != null) oRset.close();	//cerramos el resulset
				if (oPstm != null) oPstm.close();	//cerramos el statement
			} catch (SQLException oE2) {}
		
		}	

		return lResul;
	}

}
