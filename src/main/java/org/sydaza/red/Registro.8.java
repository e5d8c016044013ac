package org.sydaza.red;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

/**
 * One row of the redregis table, keyed by reapua, with every column held as a string that starts
 * out empty. Validation methods add messages to ErrorAviso and throw MensajeException("ER_AV")
 * only after all of their checks have run, so the caller receives every message at once.
 */
public class Registro implements Serializable {
	
	private String revers = "";
	private String relibr = "";
	private String retire = "";
	private String resure = "";
	private String repres = "";
	private String represD = "";
	private String reapua = "";
	private String regrus = "";
	private String reusua = "";
	private String reuoru = "";
	private String reduor = "";
	private String recoto = "";
	private String tondniO = "";
	private String ntnotoO = "";
	private String tondniD = "";
	private String ntnotoD = "";
	private String rerece = "";
	private String renoto = "";
	private String refmui = "";
	private String rendni = "";
	private String recodp = "";
	private String retele = "";
	private String renfax = "";
	private String retsms = "";
	private String recoel = "";
	private String reddeu = "";
	private String refavi = "";
	private String refnts = "";
	private String repais = "";
	private String repobl = "";
	private String redire = "";
	private String reavur = "";
	private String reobso = "";
	private String refnac = "";
	private String reftve = "";
	private String refcad = "";
	private String reusuv = "";
	private String refecv = "";
	private Locale miLocale;
  
  /**
   * Validates an acknowledgement of receipt and, when rerece is empty, stamps it with the current
   * date and time. The library check always runs. The organisational unit checks are skipped for
   * retire "S" with resure "E". Nothing is written to the database here.
   */
  private void validaAcuseR(String reduorAnt, 
  		                          RedEntorno miEntorno,
  		                          Conexion oCnx,
	                              ErrorAviso oEr_Av) throws MensajeException {
  	
  	String cComparaF;
  	ResourceBundle oLiterales = ResourceBundle.getBundle("Literales", miLocale);
  	
  	// Comprobación de Entorno
  	RedConfiguracion.comproConfi(oCnx, miEntorno, oEr_Av);
  	
  	// 1. La Fecha de Acuse de Recibo no puede estar ya informada
  	if (!"".equals(getRerece())) {
  		String[] alv_mensa = {};
			oEr_Av.setError("m000346", alv_mensa, miLocale);
  	} else {
  		// 1.1. La Fecha de Acuse de Recibo es la fecha y hora actual
    	rerece = UtilJava.hoy(miEntorno.getCgfmtf() + 
    			" " + miEntorno.getCgfmth(), oCnx);
  		// 1.2. Comprobar que la Fecha de Registro < Fecha Acuse de Recibo
      cComparaF = UtilJava.comparaFechas(getRepres(), rerece,
                                      miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);
      // Both "1" and "-1" from comparaFechas raise the error, so only some other result accepts
      // the pair of dates. rerece must already hold the new stamp at this point.
      if ("1".equals(cComparaF) || "-1".equals(cComparaF)) {
  			String[] alv_mensa = { oLiterales.getString("l000645") };
				oEr_Av.setError("m000230", alv_mensa, miLocale);        
      }
	  } 	
		
		// 2. Comprobar Existencia
	  String cFechaEntre = getRepresD();
  	
  	Libro miLibro = new Libro(miLocale);
  	// If the book cannot be read, only the "not found" message is raised and its validity window
  	// is not checked. An empty litire or lisure on the book accepts any retire or resure value.
  	if (!miLibro.leeDatos(miEntorno, relibr, oCnx)) {
      String[] alv_mensa = {oLiterales.getString("e010103"), relibr};
    	oEr_Av.setError("m000065", alv_mensa, miLocale);        
  	// 3. Existencia Libro Válida para el tipo de Registro
  	//    a) Coincide Tipo de Registro    
  	//    b) Coincide el Ámbito
  	//    c) Fecha entre Validez
  	} else if (("".equals(miLibro.getLitire()) || miLibro.getLitire().equals(retire)) &&                  
  		  			 ("".equals(miLibro.getLisure()) || miLibro.getLisure().equals(resure))) {  		  			  		
  		//    c) Fecha entre Validez
  		if (!UtilJava.fechaEntreDosFechas(miLibro.getLiobde(), miLibro.getLiobso(), 
  				cFechaEntre, miEntorno.getCgfmtf(), oCnx)) {
  	    String[] alv_mensa =  { oLiterales.getString("l000620"), oLiterales.getString("e010103"), relibr };
      	oEr_Av.setError("m000105", alv_mensa, miLocale);        		  				  
  		}
  	} else {
    	// Only "E" selects the first literal. Any other value, including an empty one, selects the
    	// second.
    	String cRetire = "";
    	if (retire.equals("E")) {
    		cRetire = oLiterales.getString("l000415");
    	} else {
    		cRetire = oLiterales.getString("l000420");
    	}
    	String cResure = "";
    	if (resure.equals("E")) {
    		cResure = oLiterales.getString("l000425");   		
    	} else {
    		cResure = oLiterales.getString("l000430");      		
    	}		      	
	    String[] alv_mensa =  { cRetire, cResure, oLiterales.getString("e010103"), relibr };
    	oEr_Av.setError("m000160", alv_mensa, miLocale);    		
  	}

  	if (!retire.equals("S") || 
  			!resure.equals("E")) {  		
  		// Salvo en Salida - Externo, se vacían tondniD y ntnotoD
  		tondniD = "";
  		ntnotoD = "";

    	// 3. Existencia UO válida
    	//    Fecha entre validez
  		UOrganica miUOrganica = new UOrganica(revers, miLocale);
  		// tondniD and ntnotoD have already been cleared for every combination except "S" with "E",
  		// even when this lookup then fails.
  		if (!miUOrganica.leeDatos(reduor, miEntorno, oCnx)) {
  			String[] alv_mensa = {oLiterales.getString("e010104"), reduor};
      	oEr_Av.setError("m000065", alv_mensa, miLocale);                	
  		} else if (!UtilJava.fechaEntreDosFechas(miUOrganica.getEoobde(), miUOrganica.getEoobso(), 
  				cFechaEntre, miEntorno.getCgfmtf(), oCnx)) {
  	    String[] alv_mensa =  { oLiterales.getString("l000620"), oLiterales.getString("e010104"), reduor };
      	oEr_Av.setError("m000105", alv_mensa, miLocale);        		  				  
  	  } else {  		
      	if (retire.equals("E") &&
      			!resure.equals("I")) {  		
      		resure.equals("E");
      	}
      	retire.equals("E");
  	  }
  	}  
    
  	// 4. Comprobar cambio de UO Origen
  	//    -- La UO anterior ha de existir y estar en vigor en la fecha
  	if (!reduor.equals(reduorAnt) &&
  			(!retire.equals("S") || !resure.equals("E"))) {
    	// The previous unit is checked only when reduor has changed. It is skipped for the same
    	// "S" with "E" combination as the block above.
    	UOrganica miUOrganica = new UOrganica(revers, miLocale);
    	if (!miUOrganica.leeDatos(reduorAnt, miEntorno, oCnx)) {
  			String[] alv_mensa = {oLiterales.getString("e010104"), reduorAnt};
  			oEr_Av.setError("m000065", alv_mensa, miLocale);                		      		
    	}
    	if (!UtilJava.fechaEntreDosFechas(miUOrganica.getEoobde(), miUOrganica.getEoobso(), 
      			                              cFechaEntre, miEntorno.getCgfmtf(), oCnx)) {
        String[] alv_mensa =  { oLiterales.getString("l000620"), oLiterales.getString("e010104"), reduor };
      	oEr_Av.setError("m000105", alv_mensa, miLocale);        		  				  
      } else {
      	if (retire.equals("E") &&
      			!resure.equals("I")) {  		
      		resure.equals("E");
      	}
      	retire.equals("E");
      }
  	}
  	
  	// Validaciones Generales Fecha Acuse de Recibo
  	
    if (!oEr_Av.getError().isEmpty()) {
    	// This is reached after every check, so earlier errors are reported together.
    	throw new MensajeException("ER_AV");
    }  	
  }  	
  	
  /**
   * Resolves a third party by document or by name. The returned vector holds the lookup status at
   * 0, the resolved code at 1 and the document at 2; callers read elements 1 and 2. Reassigning
   * _tocoto or _tondni here changes only local copies, so the vector is the only way results reach
   * the caller.
   */
  private static Vector<String> validaTercero(String _tocoto, 
  		                                        String _tondni,
  		                                        String _ntnoto,		  		  		
                                              String _cFecha, 
                                              String _literal,		      
                                              RedEntorno miEntorno,
                                              Locale miLocale,
                                              Conexion oCnx,
  		                                        ErrorAviso oEr_Av) throws MensajeException {
  	
  	Vector<String> v = new Vector<String>(0);
  	String cResult = "";
  	
  	ResourceBundle oLiterales = ResourceBundle.getBundle("Literales", miLocale);
  	
    // As written, this is true only when both getCgndni and getGundni are empty. Only then is the
    // lookup done by name.
    if ("".equals(miEntorno.getCgndni()) &&
    		(!"".equals(miEntorno.getCgndni()) ||
    		 "".equals(miEntorno.getGundni()))) {
    	
    	// Con ésto operamos por nombre
    	v = validaTerceroNombre(_tocoto, _tondni, _ntnoto, _cFecha, _literal,
    			                    miEntorno, miLocale, oCnx, oEr_Av);
    			    		
    } else {    	
    	
    	// Operamos por Documento
    	v = Tercero.existeDNI(_tondni, _tocoto, oCnx);    	

    	// "N" means not found, and "I" means the party is in baja. Any other status counts as
    	// existing. The stored code and document replace the ones passed in.
    	cResult = (String)v.elementAt(0);
    	//   si el DNI, tiene existencia previa se mantiene el Código existente
    	_tocoto = (String)v.elementAt(1);
    	//   si el nombre o la entidad, tiene existencia previa se mantiene su DNI existente
    	_tondni = (String)v.elementAt(2);
    	
    	// When no autoalta flag is set, an unknown document is an error. If either flag is set,
    	// the lookup falls back to the name.
    	if ("N".equals(cResult)) {
    		// No existe el tercero en la tabla de terceros
    		if ("".equals(miEntorno.getCgatan()) &&
    		    "".equals(miEntorno.getGuatan())) {
        		// Si no hay autoalta tengo que dar error
	      	  String[] alv_mensa = {oLiterales.getString(_literal), _tondni};
	      	  oEr_Av.setError("m000065", alv_mensa, miLocale);        		  			        		      		
    		} else {
    			// Con autoalta se opera por nombre
    			v = validaTerceroNombre(_tocoto, _tondni, _ntnoto, _cFecha, _literal,
    			                        miEntorno, miLocale, oCnx, oEr_Av);
    		}
    	} else if ("I".equals(cResult)) {    			
    		// Está en Baja    			    			
        String[] alv_mensa = {oLiterales.getString(_literal), _tondni};
        oEr_Av.setError("m000170", alv_mensa, miLocale);	
    	} else if (Tercero.caducado(miEntorno, _tocoto, _cFecha, oCnx)) {
    		// Ya existe y la fecha de validez esta caducada
        String[] alv_mensa = {oLiterales.getString(_literal), _tondni};
        oEr_Av.setError("m000175", alv_mensa, miLocale);        		
    	} else if (!Tercero.dniCorrecto(_tondni, oCnx)) {
        String[] alv_mensa = {oLiterales.getString(_literal), _tondni};
      	// A malformed document gives only a warning, so it does not make the caller throw.
      	oEr_Av.setAviso("m000215", alv_mensa, miLocale);        		    		
        }
    }	
    
    return v;
  }
    
  /**
   * Name-based counterpart of validaTercero. The document passed in is always placed after the
   * lookup's own elements, so callers can read it back.
   */
  private static Vector<String> validaTerceroNombre(String _tocoto, 
                                                    String _tondni,
                                                    String _ntnoto,		  		  		
                                                    String _cFecha, 
                                                    String _literal,		      
                                                    RedEntorno miEntorno,
                                                    Locale miLocale,
                                                    Conexion oCnx,
                                                    ErrorAviso oEr_Av) throws MensajeException {
  	  	
  	Vector<String> v = new Vector<String>(0);
  	String cResult = "";
  	
  	ResourceBundle oLiterales = ResourceBundle.getBundle("Literales", miLocale);
  	
  	// Sin nombre no se puede operar
  	if ("".equals(_ntnoto)) {
  	  // Placeholders keep the vector shape that callers expect when reading elements 1 and 2, even
  	  // though the missing name is an error.
  	  v.addElement("");
  	  v.addElement("");
  	  v.addElement(_tondni);
    	String[] alv_mensa = {oLiterales.getString("l000270"), 
                            oLiterales.getString("f010102")};
    	oEr_Av.setError("m000197", alv_mensa, miLocale);
  	} else {
    	    	    
    	// Operamos por nombre (Razón social o Entidad)
    	v = Tercero.existeNombre(_ntnoto, _tocoto, oCnx);
    	    	
    	cResult = (String)v.elementAt(0);
    	_tocoto = (String)v.elementAt(1);
    	// Añado el DNI al vector para su posterior uso
    	v.addElement(_tondni);
    	if ("N".equals(cResult)) {
    		
    		// No existe el nombre en la tabla de terceros
    		if (!"".equals(miEntorno.getGutoob()) && 
    				"".equals(miEntorno.getCgatan()) && 
    				"".equals(miEntorno.getGuatan())) {
    		  // An unknown name is an error only when Gutoob is set and neither autoalta flag is
    		  // set. Otherwise it passes with the code the lookup returned.
    		  String[] alv_mensa = {oLiterales.getString(_literal), _ntnoto};
        	oEr_Av.setError("m000065", alv_mensa, miLocale);        		  			        		    			
    		}
    	} else if ("I".equals(cResult)) { 
    		// Está en Baja    			    			
        String[] alv_mensa = {oLiterales.getString(_literal), _ntnoto};
        oEr_Av.setError("m000170", alv_mensa, miLocale);	
    	} else if (Tercero.caducado(miEntorno, _tocoto, _cFecha, oCnx)) {
    		// Ya existe y la fecha de validez esta caducada
        String[] alv_mensa = {oLiterales.getString(_literal), _ntnoto};
      	oEr_Av.setError("m000175", alv_mensa, miLocale);        		
    	}
    	
  	}
  	
  	return v;
  	
  }
    
  /**
   * Updates only refmui for the row reapua. The row lock is taken just before the update and is
   * held until the caller's transaction ends, because this method never commits.
   */
  public void modificarClaseMI(RedEntorno miEntorno,                               
                               Conexion oCnx, 
                               ErrorAviso oEr_Av) throws MensajeException {
    String cSql = "";
    PreparedStatement oPstm = null;
    
    try {
    	// Validación
    	validaModificaMI(miEntorno, oCnx, oEr_Av);

    	// Comprobación Entorno
    	RedConfiguracion.comproConfi(oCnx, miEntorno, oEr_Av);
        
      cSql = Cadenas.concatenar(new String[] {"UPDATE redregis",
    		                                     " SET refmui = ? ",
                                             " WHERE reapua = ?"});
      oPstm = oCnx.prepareStatement(cSql);
      oPstm.setString(1, refmui);
      oPstm.setString(2, reapua);

      // Bloqueo
      bloqueo(reapua, oCnx, oEr_Av);
      
      oPstm.executeUpdate();
    } catch(SQLException oEx) {
    	// Any other SQL failure is turned into m000045 plus ER_AV, so callers see only
    	// MensajeException.
    	ResourceBundle oLiterales = ResourceBundle.getBundle("Literales", miLocale);
      String[] alv_mensa = { oLiterales.getString("e0301"), 
                             reapua };
      oEr_Av.setError("m000045", alv_mensa, miLocale);
      throw new MensajeException("ER_AV");      
    } finally {
      try {
        if (oPstm != null) oPstm.close();
      } catch (SQLException oExe) {
      }
    }
  }
  
  /**
   * Only rethrows errors that earlier steps have already placed in oEr_Av.
   */
  private void validaModificaMI(RedEntorno miEntorno,
                                Conexion oCnx,
                                ErrorAviso oEr_Av) throws MensajeException {
  	if (!oEr_Av.getError().isEmpty()) {
    	throw new MensajeException("ER_AV");
    }  	
  }
      
  /**
   * Replaces the interested third party and copies that party's current data into the row, then
   * writes an audit entry. If recoto matches the stored row, nothing is written or audited.
   */
  public void modificarClaseInteresado(RedEntorno miEntorno,
                                       Conexion oCnx,
                                       ErrorAviso oEr_Av) throws MensajeException {
    String cSql = "";
    PreparedStatement oPstm = null;
    
    try {      
      // Para actualizar necesito la anterior foto para poder escribir el cambio en el histórico
    	Registro RegistroAnt = new Registro(miLocale);
      // The stored row is read first. It is both the change test and the "before" image for the
      // audit.
      RegistroAnt.leeDatos(miEntorno, reapua, oCnx);
        
    	if (!recoto.equals(RegistroAnt.getRecoto())) {
        
        ponerIdentificacion(miEntorno);
      	// Versión Organizativa
        revers = miEntorno.getCgvers();
	      
        // Validación
        validaModificaInteresado(miEntorno, oCnx, oEr_Av);
        
        // Datos del nuevo tercero
        Tercero miTercero = new Tercero(miLocale);        	
        miTercero.leeDatos(miEntorno, recoto, oCnx);
           
        renoto = miTercero.getNtnoto();
        rendni = miTercero.getTondni();
        recodp = miTercero.getTocodp();
        retele = miTercero.getTotele();
        renfax = miTercero.getTonfax();
        retsms = miTercero.getTotsms();
        recoel = miTercero.getTocoel();
        reddeu = miTercero.getToddeu();
        refavi = miTercero.getTofavi();
        refnts = miTercero.getTofnts();
        repais = miTercero.getPdpais();
        repobl = miTercero.getPdpobl();
        redire = miTercero.getPddire();
        reobso = miTercero.getToobso();
        refnac = miTercero.getTofnac();
        reftve = miTercero.getToftve();
        refcad = miTercero.getTofcad();
        reusuv = miTercero.getTousuv();
        refecv = miTercero.getTofecv();
                
        RedConfiguracion.comproConfi(oCnx, miEntorno, oEr_Av);
        	       
        // The date columns are converted by to_date with the configured date format, and refecv
        // also uses the time format. The bound strings must match those patterns. The format text
        // is concatenated into the SQL rather than bound.
        cSql = Cadenas.concatenar(new String[] {"UPDATE redregis",
        		                                 " SET recoto = ?, ", 
        		                                 "     renoto = ?, ",	
        		                                 "     rendni = ?, ",
        			                               "     recodp = ?, ",
        			                               "     retele = ?, ",
        			                               "     renfax = ?, ",
        			                               "     retsms = ?, ",
        			                               "     recoel = ?, ",
        			                               "     reddeu = ?, ",
        			                               "     refavi = ?, ",
        			                               "     refnts = ?, ",
        			                               "     repais = ?, ",
        			                               "     repobl = ?, ",
        			                               "     redire = ?, ",
        				                             "     reobso = to_date(?, '",
        				                             miEntorno.getCgfmtf(), 
        				                             "'), ",
        				                             "     refnac = to_date(?, '",
        				                             miEntorno.getCgfmtf(),
        			                               "'), ",
        			                               "     reftve = ?, ",
        			                               "     refcad = to_date(?, '",
        			                               miEntorno.getCgfmtf(), 
        			                               "'), ",
        			                               "     reusuv = ?, ",
        			                               "     refecv = to_date(?, '",
        	                                   miEntorno.getCgfmtf(), 
        	                                   " ", 
        	                                   miEntorno.getCgfmth(), 
                                             "') ",        			                               
        			                               " WHERE reapua = ?"});
        oPstm = oCnx.prepareStatement(cSql);
        
        // Positions follow the SET list. Position 21 is the WHERE key.
        oPstm.setString(1, recoto);
        oPstm.setString(2, renoto);
        oPstm.setString(3, rendni);
        oPstm.setString(4, recodp);
        oPstm.setString(5, retele);
        oPstm.setString(6, renfax);
        oPstm.setString(7, retsms);
        oPstm.setString(8, recoel);
        oPstm.setString(9, reddeu);
        oPstm.setString(10, refavi);
        oPstm.setString(11, refnts);
        oPstm.setString(12, repais);
        oPstm.setString(13, repobl);
        oPstm.setString(14, redire);
        oPstm.setString(15, reobso);
        oPstm.setString(16, refnac);
        oPstm.setString(17, reftve);
        oPstm.setString(18, refcad);
        oPstm.setString(19, reusuv);
        oPstm.setString(20, refecv);
        oPstm.setString(21, reapua);

        // Bloqueo
        bloqueo(reapua, oCnx, oEr_Av);
        
        oPstm.executeUpdate();                
                
        String acfeyh = UtilJava.hoy(miEntorno.getCgfmtf() + " " +
                                       miEntorno.getCgfmth(), oCnx);        
                
        RegistroAnt.leeDatosDocAdjunta(miEntorno, reapua, oCnx);

        String acdire = "-1001";
        RegistroAuditoria miRegistroA;
        // The audit combines old values from RegistroAnt with the new party fields and the new
        // recoto.
        miRegistroA = new RegistroAuditoria(reapua, regrus, reusua, revers, reuoru,
              acfeyh, acdire, miEntorno.getUscnif(), miEntorno.getUscnom(),
              RegistroAnt.getRelibr(), RegistroAnt.getRetire(), RegistroAnt.getResure(),
              RegistroAnt.getRepres(), RegistroAnt.getReejer(), 
              RegistroAnt.getRenuge(),
              RegistroAnt.getRendoc(), 
              RegistroAnt.getReasun(), 
              RegistroAnt.getReouor(), 
              RegistroAnt.getReduor(),
              recoto,
              RegistroAnt.getRenuen(),
              RegistroAnt.getRenusa(), RegistroAnt.getRetran(),
              RegistroAnt.getReobse(), RegistroAnt.getRerece(), renoto,
              RegistroAnt.getRefrec(),
              RegistroAnt.getRefeco(),
              RegistroAnt.getReipro(), RegistroAnt.getReicar(),
              RegistroAnt.getRexpro(),
              RegistroAnt.getRexsig(),
              RegistroAnt.getRercot(), RegistroAnt.getRernom(),
              
              RegistroAnt.getRefmui(),
            
              rendni, recodp, retele, renfax, retsms, recoel, reddeu, refavi, refnts, repais, 
              
              repobl, redire, reavur, reobso, refnac, reftve,
        	
              miEntorno.getUskcau(), miEntorno.getUskaut(),            			
              
              RegistroAnt.getRehpot(), RegistroAnt.getReprex(), 
              RegistroAnt.getRetdex(), RegistroAnt.getRekrdc(),
              
              "", "", refcad, reusuv, refecv, RegistroAnt.getReadmi(),miLocale);
                
        // With time sealing, the audit entry computes its own timestamp and values, which replace
        // the acfeyh taken above.
        if ("S".equals(miEntorno.getSelTie())) {
        	// Si es con sellado de tiempo tengo que recalcular los valores y fecha de Auditoría
      	  miRegistroA.calcularDatosSellado(miEntorno, oCnx, oEr_Av);
        	acfeyh = miRegistroA.getAcfeyh();
        }
      	
        miRegistroA.insertarClase(miEntorno, getADocAdj(), oCnx, oEr_Av);        
        
        // The previous third party is released only for resure "E".
        if (resure.equals("E") &&
        		!recoto.equals(RegistroAnt.getRecoto())) {
        	// El tercero anterior deja de estar en uso
           	Tercero.noUsado(miEntorno, RegistroAnt.getRecoto(), oCnx);	
        }
    	}  	
    } catch(SQLException oEx) {
    	ResourceBundle oLiterales = ResourceBundle.getBundle("Literales", miLocale);
      String[] alv_mensa = { oLiterales.getString("e0301"), 
                             reapua };
      oEr_Av.setError("m000045", alv_mensa, miLocale);
      throw new MensajeException("ER_AV");      
    } finally {
      try {
        if (oPstm != null) oPstm.close();
      } catch (SQLException oExe) {
      }
    }
  }
  
  /**
   * Origin parties ("E" with "E") are checked against repres, and destination parties ("S" with
   * "E") against represD. Other combinations are not checked. The resolved code and document are
   * written back to the fields before any pending errors are thrown.
   */
  private void validaModificaInteresado(RedEntorno miEntorno,
                                        Conexion oCnx,
                                        ErrorAviso oEr_Av) throws MensajeException {
    
    Vector<String> v = new Vector<String>(0);
    
    if (retire.equals("E") && 
    		resure.equals("E")) {
    	v = validaTercero(recoto, tondniO, ntnotoO, repres, "l000655", 
    			              miEntorno, miLocale, oCnx, oEr_Av);
    	recoto = v.elementAt(1);
    	tondniO = v.elementAt(2);
    }

    if (retire.equals("S") && 
    		resure.equals("E")) {
    	v = validaTercero(recoto, tondniD, ntnotoD, represD, "l000665", 
		                    miEntorno, miLocale, oCnx, oEr_Av);
    	recoto = v.elementAt(1);
    	tondniD = v.elementAt(2);
    }
    
    if (!oEr_Av.getError().isEmpty()) {
    	throw new MensajeException("ER_AV");
    }  
  }
      
	/**
	 * Returns true if at least one row has this rendoc. ROWNUM = 1 stops at the first match. A SQL
	 * error also returns false, so false does not prove absence.
	 */
	public static boolean validaExistenciaRendoc(String _rendoc, Conexion oCnx) {				

		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;		
		
		try {
      cSql = Cadenas.concatenar(new String[] {"SELECT '' FROM redregis" , 
 	        	                                " WHERE rendoc = ?",
 	        	                                " AND   ROWNUM = 1"});
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _rendoc);				
			oRset = oPstm.executeQuery();
			lResul = oRset.next();		
		} catch(SQLException oEx) {
			lResul = false;
		} finally {
		  try {
		    if (oRset != null) oRset.close();
		    if (oPstm != null) oPstm.close();
		  } catch (SQLException oEx) {
		  }
		}				
		
		return lResul;		
	}

  /**
   * Locks the row without waiting. A row held by another session and a missing row both end in
   * m000055 and ER_AV.
   */
  public void bloqueo(String _reapua,
                      Conexion oCnx,
                      ErrorAviso oEr_Av) throws MensajeException {
    String cSql = "";
    PreparedStatement oPstm = null;
    ResultSet oRset = null;
    
    try {
      cSql = Cadenas.concatenar(new String[] {"SELECT '' FROM redregis", 
                                              " WHERE reapua = ? FOR UPDATE NOWAIT"});
      oPstm = oCnx.prepareStatement(cSql);	  
      oPstm.setString(1, _reapua);
      oRset = oPstm.executeQuery();
      // Sin registro no hay bloqueo
      if (!oRset.next()) {
        // A missing row is forced through the same catch, so it produces the same message as a
        // lock failure.
        throw new SQLException();
      }
    } catch (SQLException oExe) {
    	ResourceBundle oLiterales = ResourceBundle.getBundle("Literales", miLocale);
      String [] alv_mensa = {oLiterales.getString("e0301"), _reapua};
      oEr_Av.setError("m000055", alv_mensa, miLocale);
      throw new MensajeException("ER_AV");                  
    } finally {
      try {
        if (oRset != null) oRset.close();
        if (oPstm != null) oPstm.close();
      } catch (SQLException oExe) {
      }
    }
  }
	
	/**
	 * Same pattern as validaExistenciaRendoc, keyed on relibr. A query error also yields false.
	 */
	public static boolean validaExistenciaRelibr(String _relibr, 
			                                         Conexion oCnx) {				

		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;		
		
		try {
      cSql = Cadenas.concatenar(new String[] {"SELECT '' FROM redregis" , 
 	        	                                " WHERE relibr = ?",
 	        	                                " AND   ROWNUM = 1"});
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _relibr);				
			oRset = oPstm.executeQuery();
			lResul = oRset.next();		
		} catch(SQLException oEx) {
			lResul = false;
		} finally {
		  try {
		    if (oRset != null) oRset.close();
		    if (oPstm != null) oPstm.close();
		  } catch (SQLException oEx) {
		  }
		}				
		
		return lResul;		
	}
	
	/**
	 * reouor is matched as a prefix. For example, "12" matches "12", "120" and "12A". Any % or _
	 * inside _reouor also acts as a wildcard, and an empty value matches every unit.
	 */
	public static boolean validaExistenciaReouor(String _retire, 
			                                         String _resure, 
			                                         String _revers,
			                                         String _reouor,
			                                         Conexion oCnx) {				

		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;		
		
		try {
      cSql = Cadenas.concatenar(new String[] {"SELECT '' FROM redregis" , 
 	        	                                " WHERE retire = ? ",
 	        	                                " AND   resure = ? ",
 	        	                                " AND   revers = ? ",
 	        	                                " AND   reouor like ?",
 	        	                                " AND   ROWNUM = 1"});
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _retire);
			oPstm.setString(2, _resure);
			oPstm.setString(3, _revers);
			oPstm.setString(4, _reouor + "%");
			oRset = oPstm.executeQuery();
			lResul = oRset.next();		
		} catch(SQLException oEx) {
			lResul = false;
		} finally {
		  try {
		    if (oRset != null) oRset.close();
		    if (oPstm != null) oPstm.close();
		  } catch (SQLException oEx) {
		  }
		}				
		
		return lResul;		
	}    
}
