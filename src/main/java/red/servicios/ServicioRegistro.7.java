package red.servicios;

import Telneno.Recursos.Transferencias.TransferenciasFTP;
import Telneno.test.WS.Servicio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.xml.soap.AttachmentPart;
import org.sydaza.agencia.recursos.configuraciones.Configuracion;
import org.sydaza.agencia.recursos.configuraciones.GestorConfiguraciones;
import org.sydaza.noe.servicios.RespuestaConsulta;
import org.sydaza.red.Notificacion;
import org.sydaza.red.NotificacionNOE;
import org.sydaza.red.RedConfiguracion;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.Registro;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

/**
 * Servicio web para conectar con RED.
 */
public class ServicioRegistro implements Servicio, Serializable {

  //Literales
  private  ResourceBundle literales;

  /**
   * Añade la documentacion asociada con el registro.
   * @param cSist sistema 
   * @param oAnota anotacion
   */
  public Anotacion incluirDocumentacion(String cSist, Anotacion oAnota) {
    
    ErrorAviso oEr_Av = new ErrorAviso();
    Conexion oCnx = null;
    RedEntorno miEntorno = null;
    Registro oReg = null;

    try {
      
      oCnx = conecta(cSist);
      // conecta and cargaEntorno report problems through ponError rather than by throwing, so
      // isError must be checked after each step.
      if (isError()) throw new MensajeException("ER_AV");
      
      miEntorno = cargaEntorno(cSist, oAnota, oCnx);
      if (isError()) throw new MensajeException("ER_AV");

      defectoDocumentacion(oAnota, miEntorno, oCnx);
      if (isError()) throw new MensajeException("ER_AV");
      
      oReg = new Registro(miEntorno.getLocale());
      if (!oReg.leeDatosTipoNumero(oAnota.getRelibr(), oAnota.getReejer(), oAnota.getRetire(), 
          oAnota.getRenuen(), oAnota.getRenusa(), oCnx)) {
        ponError(literales.getString("w000170"));
        throw new MensajeException("ER_AV");
      }

      if (!oReg.leeDatos(miEntorno, oReg.getReapua(), oCnx)) {
        ponError(literales.getString("w000170"));
        throw new MensajeException("ER_AV");
      }
      oReg.leeDatosTercero(miEntorno, oReg.getReapua(), oCnx);
      
      String cTondniO = "";
      String cNtnotoO = "";
      // The retire+resure code decides which party the recoto tercero fills. "EE" fills the origin
      // data and "SE" fills the destination data.
      if (oReg.getRetire().concat(oReg.getResure()).equals("EE")) {
        cTondniO = org.sydaza.red.Tercero.getTondni(oReg.getRecoto(), oCnx);
        cNtnotoO = org.sydaza.red.Tercero.getTonoto(oReg.getRecoto(), oCnx);
      }
      
      String cTondniD = "";
      String cNtnotoD = "";
      if (oReg.getRetire().concat(oReg.getResure()).equals("SE")) {
        cTondniD = org.sydaza.red.Tercero.getTondni(oReg.getRecoto(), oCnx);
        cNtnotoD = org.sydaza.red.Tercero.getTonoto(oReg.getRecoto(), oCnx);
      }

      String cTondniR = "";
      String cNtnotoR = "";
      // The representative data is only filled when resure is "E" and a rercot value exists;
      // otherwise empty strings are passed.
      if (oReg.getResure().equals("E") && !"".equals(oReg.getRercot())) {
        cTondniR = org.sydaza.red.Tercero.getTondni(oReg.getRecoto(), oCnx);
        cNtnotoR = org.sydaza.red.Tercero.getTonoto(oReg.getRecoto(), oCnx);
      }
      
      oReg.setDatosTerceros(cTondniO, cNtnotoO, cTondniD, cNtnotoD, cTondniR, cNtnotoR);
      
      oReg.setRehpot("TA");
      
      oReg.validaModifica(miEntorno, oReg, oCnx, oEr_Av);

      // Borrar todos los anexos.
      org.sydaza.red.DocumentacionAdj oDocAdj = new org.sydaza.red.DocumentacionAdj(oReg.getReapua(), miEntorno.getLocale());
      // All existing attachments are deleted before the new ones are inserted, so the request
      // replaces the full set rather than appending to it.
      oDocAdj.borrarTodos(oCnx, oEr_Av);
      
      // Borra todos los ficheros.
      try {
        TransferenciasFTP oTran = null;
        File oDirectorio = null;
        String[] lista = null;
        
        // Stored files are only cleared when locArchivos is "3". Cleared files come from FTP when
        // tieneFTP is set, and from the local upload folder otherwise.
        if (miEntorno.getLocArc().equals("3")) {
          if (miEntorno.getTieneFTP()) {
            oTran = new TransferenciasFTP(
                miEntorno.getFtpUrl(),
                Integer.parseInt(miEntorno.getFtpPort()),
                miEntorno.getFtpUsu(),
                miEntorno.getFtpPwd());
            lista = oTran.listarDirectorioFtp(oReg.getReapua(), 2);
            if (lista != null) for (int i = 0; i < lista.length; i++) {
              oTran.borrarFtp(oReg.getReapua(), lista[i]);
            }
          }
          else {
            oDirectorio = new File(miEntorno.getPathSubida() + File.separator + oReg.getReapua());
            lista = oDirectorio.list();
            if (lista != null) for (int i = 0; i < lista.length; i++) {
              File oFile = new File(miEntorno.getPathSubida() + File.separator + oReg.getReapua() + File.separator + lista[i]);
              oFile.delete();
            }
          }
        }
        
        // Añade los documentos adjuntos y valida su número...
        if (oAnota.getDocAdj() != null) {
          // With no file names, no attachments are read and no files are written; only the
          // documentation rows are inserted.
          int numFic = (oAnota.getNomFic()==null)?0:oAnota.getNomFic().length;
          InputStream is = null;
          FileOutputStream os = null;
          AttachmentPart[] attachments = new AttachmentPart[0];
          if (numFic != 0) try {
            attachments = getMessageAttachments(); 
            // There must be exactly one SOAP attachment per file name. Attachment nI is later
            // paired with documento nI by position, so the order of both arrays must match.
            if (attachments.length != numFic) {
              ponError(literales.getString("w000140"));
              throw new MensajeException("ER_AV");
            }

            if (miEntorno.getTieneFTP()) {
              oTran = new TransferenciasFTP(
                  miEntorno.getFtpUrl(),
                  Integer.parseInt(miEntorno.getFtpPort()),
                  miEntorno.getFtpUsu(),
                  miEntorno.getFtpPwd());
              oTran.comprobarPathFtp(oAnota.getReapua(), true);
            }
            else {
              oDirectorio = new File(miEntorno.getPathSubida() + File.separator + oReg.getReapua());
              if (!oDirectorio.exists()) oDirectorio.mkdirs();
            }

          } catch (Throwable e2) {
            // This also catches the MensajeException thrown just above, so the w000140 error is
            // followed by w000135 in oEr_Av.
            oEr_Av.setError(literales.getString("w000135"));
            throw new MensajeException("ER_AV");
          } 
          
          for (int nI = 0; nI < oAnota.getDocAdj().length; nI++) {

            oDocAdj = new org.sydaza.red.DocumentacionAdj(
                oReg.getReapua(),
                oAnota.getDocAdj()[nI].getAdtdex(),
                oAnota.getDocAdj()[nI].getAdtido(),
                oAnota.getDocAdj()[nI].getAdtitu(),
                oAnota.getDocAdj()[nI].getAdloti(),
                oAnota.getDocAdj()[nI].getAdlova(),
                oAnota.getDocAdj()[nI].getAdarch(),
                oAnota.getDocAdj()[nI].getAdfedo(),
                oAnota.getDocAdj()[nI].getAdtiva(),
                oAnota.getDocAdj()[nI].getAdimpo(), 
                oAnota.getDocAdj()[nI].getSistemaRDF(), 
                "",
                miEntorno.getLocale());
            oDocAdj.insertarClase(miEntorno, oReg, oCnx, oEr_Av);

            if (numFic != 0) try {
              String extenFichero = UtilJava.dameExtension(oDocAdj.getAdarch());
              // The stored name is built after insertarClase so that it uses the Adorda value then
              // held by oDocAdj. For example, Adorda "3" with extension "pdf" gives "3.pdf".
              String nombreFichero = oDocAdj.getAdorda() + "." + extenFichero; 
              
              DataHandler dh = attachments[nI].getDataHandler();
              is = dh.getInputStream();
              
              if (!miEntorno.getTieneFTP()) {
                File file = new File(oDirectorio, nombreFichero);
                os = new FileOutputStream(file);
                for (int i = is.read(); i != -1; i = is.read()) {
                  os.write(i);
                }
                os.close();
              } // Fin de local al servidor...
              else {
                
                oTran.subirFtp(is, extenFichero, oReg.getReapua(), nombreFichero);
                
              } // Fin de subir al FTP...
              
              is.close();
              
            } catch (Throwable e1) {
              oEr_Av.setError(literales.getString("w000135"));
              throw new MensajeException("ER_AV");
            }
          } // Fin de añadir la documentacion.
        } // Fin de ficheros...
      } catch (Throwable e) {
        // Every failure inside this block, including MensajeException from the inner blocks, ends
        // here as w000135 and reaches the rollback below.
        oEr_Av.setError(literales.getString("w000135"));
        throw new MensajeException("ER_AV");
      }

      try {
        oCnx.hacerCommit();
      } catch (SQLException e) {
        ponError(literales.getString("m000060"));
        throw new MensajeException("ER_AV");
      }

    } catch (MensajeException oEx) {
      // A failed rollback is only logged, so the errors already recorded are still returned to the
      // caller.
      try { if (oCnx != null) oCnx.hacerRollback(); } 
      catch (SQLException e) {
        UtilJava.getLog().error("Problema al hacer rollback.", e);
      }
    }
    finally {
      try { if (oCnx != null) oCnx.cerrarConexion(); } catch (MensajeException e) {}
    }
    
    // This runs on success and on failure alike; callers learn of a failure only through the
    // errors set on the returned Anotacion.
    pasarErrores(oEr_Av);
    
    ponErrores(oAnota);
    
    return oAnota;
  }
  
  private void defectoDocumentacion(Anotacion oAnota, RedEntorno miEntorno, Conexion oCnx) {

    // Only empty strings are replaced with the environment defaults; a null value does not match
    // and is kept.
    if ("".equals(oAnota.getRelibr())) oAnota.setRelibr(miEntorno.getUglibd());
    if ("".equals(oAnota.getRetire())) oAnota.setRetire(miEntorno.getUgtire());
    oAnota.setRehpot();

    if ("".equals(oAnota.getReejer())) {
      if (!"".equals(oAnota.getRepres())) {
        // The value is split on single spaces: for "A B", the first token goes to RepresD and the
        // second to RepresH. A value with only one token makes the second nextToken throw
        // NoSuchElementException.
        StringTokenizer str = new StringTokenizer(
            oAnota.getRepres(), " ");
        oAnota.setRepresD(str.nextToken(" "));
        oAnota.setRepresH(str.nextToken(" "));
        oAnota.setReejer(UtilJava.getAno(oAnota.getRepres(), 
            miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx));
      }
      else oAnota.setReejer(UtilJava.hoy("YYYY", oCnx));
    }

    if (oAnota.getDocAdj() != null) {
      
      for (int nI = 0; nI < oAnota.getDocAdj().length; nI++) {

        // A null entry stops the defaults loop, leaving later entries untouched. The caller sees
        // the error through isError.
        if (oAnota.getDocAdj()[nI] == null) {
          ponError(literales.getString("w000140"));
          return;
        }
 
        // Adtdex is always overwritten from the tdocExternos setting, whatever the client sent.
        oAnota.getDocAdj()[nI].setAdtdex(miEntorno.getTdoExt());
        if ("".equals(oAnota.getDocAdj()[nI].getAdloti())) {
          oAnota.getDocAdj()[nI].setAdloti(miEntorno.getLocArc());
        }
      }
    }

  }

  /**
   * Obtiene los datos de una persona a partir de su DNI.
   * @param cSist Sistema.
   * @param cDni DNI de la persona.
   * @return Persona
   */
  public Persona damePersona(String cSist, String cDni) {

    Persona oPer = new Persona();
    org.sydaza.red.Tercero oTer = new org.sydaza.red.Tercero();
    Conexion oCnx = null;

    try {
      oCnx = conecta(cSist);
      // On a connection error an empty Persona is returned, with no error thrown.
      if (isError()) return oPer;

      oTer.leeDatosDNI(cDni, oCnx);
      oPer.setNtnoto(oTer.getNtnoto());
      oPer.setPddire(oTer.getPddire());
      oPer.setPdpais(oTer.getPdpais());
      oPer.setPdpobl(oTer.getPdpobl());
      oPer.setTocodp(oTer.getTocodp());
      oPer.setTocoel(oTer.getTocoel());
      oPer.setToddeu(oTer.getToddeu());
      oPer.setTofavi(oTer.getTofavi());
      oPer.setTofnac(oTer.getTofnac());
      oPer.setTofnts(oTer.getTofnts());
      oPer.setToftve(oTer.getToftve());
      oPer.setTofcad(oTer.getTofcad());
      oPer.setTousuv(oTer.getTousuv());
      oPer.setTofecv(oTer.getTofecv());
      oPer.setTondni(oTer.getTondni());
      oPer.setTonfax(oTer.getTonfax());
      oPer.setToobse(oTer.getToobse());
      oPer.setToobso(oTer.getToobso());
      oPer.setTotele(oTer.getTotele());
      oPer.setTotsms(oTer.getTotsms());
    }
    finally {
      try { if (oCnx != null) oCnx.cerrarConexion(); } catch (MensajeException e) {}
    }

    return oPer;
  }
  
  /**
   * Consulta el estado de una notificación
   * @param cSist Sistema
   * @param oDatos Datos de conexion
   * @return Respuesta
   */
  public RespuestaConsultaNOE consultarNotificacion(String cSist, DatosConsultaNOE oDatos, boolean lDevolverAcuse, boolean lDevolverCertificado) {
    
    Conexion oCnx = null;
    RedEntorno miEntorno = null;
    Notificacion oNoti = null;

    RespuestaConsultaNOE oResNOE = new RespuestaConsultaNOE();
    
    try {
      oCnx = conecta(cSist);
      if (isError()) throw new MensajeException("ER_AV");
      
      miEntorno = cargaEntorno(cSist, oCnx);
      if (isError()) throw new MensajeException("ER_AV");

      miEntorno = cargaEntornoUsuario(miEntorno, oDatos, oCnx);
      if (isError()) throw new MensajeException("ER_AV");
      
      oNoti = new Notificacion();
      if (!oNoti.leeDatos(oDatos.getIdAnotacion(), oCnx)) {
        ponError(literales.getString("w000205"));
        throw new MensajeException("ER_AV");
      }
      
      RespuestaConsulta oRes = NotificacionNOE.consultaNOE(miEntorno, oNoti.getNonoti(),
          lDevolverAcuse, lDevolverCertificado);
      
      oResNOE.setId(oNoti.getNonoti());
      oResNOE.setNif(oRes.getNif());
      oResNOE.setNombre(oRes.getNombre());
      oResNOE.setCodigoSistema(oRes.getCodigoSistema());
      oResNOE.setCodigoProcedimiento(oRes.getCodigoProcedimiento());
      oResNOE.setNombreProcedimiento(oRes.getNombreProcedimiento());
      oResNOE.setExpediente(oRes.getExpediente());
      oResNOE.setSignatura(oRes.getSignatura());
      oResNOE.setRemesa(oRes.getRemesa());
      oResNOE.setAsunto(oRes.getAsunto());
      oResNOE.setFechaNotificacion(oRes.getFechaNotificacion());
      oResNOE.setEstado(oRes.getEstado());
      oResNOE.setTipo(oRes.getTipo());

      oResNOE.setAmbito(oRes.getAmbito());
      oResNOE.setIdRDFAcuse(oRes.getIdRDFAcuse());
      oResNOE.setCvdAcuse(oRes.getCvdAcuse());
      oResNOE.setIdRDFCertificado(oRes.getIdRDFCertificado());
      oResNOE.setCvdCertificado(oRes.getCvdCertificado());
      oResNOE.setFechaFinalizacion(oRes.getFechaFinalizacion());
      oResNOE.setDocAcuse(oRes.getDocAcuse());
      oResNOE.setDocCertificado(oRes.getDocCertificado());
      oResNOE.setExcepciones(oRes.getExcepciones());

    } catch (MensajeException oEx) {
    }
    finally {
      try { if (oCnx != null) oCnx.cerrarConexion(); } catch (MensajeException e) {}
    }
    
    ponErrores(oResNOE);

    return oResNOE;

  }

  /**
   * Carga un entorno a partir de la base de datos y entidad.
   * @param cSist Sistema.
   * @param oCnx Conexión.
   * @return Entorno.
   */
  private RedEntorno cargaEntorno(String cSist, Conexion oCnx) {
    
    // Datos el entorno con el que se trabaja.
    RedEntorno miEntorno = null;    
    Configuracion oConfig = null;
    miEntorno = new RedEntorno();
    // The system name is lowercased and used to pick the properties file, e.g. "RED" loads
    // "red.properties" from the class loader.
    miEntorno.setSist(cSist.toLowerCase());

    try {
      oConfig = GestorConfiguraciones.getConfiguracion(
          cSist.toLowerCase().concat(".properties"), 
          getClass().getClassLoader());
    } catch (IOException oEx) {
      ponError("Problemas al leer el fichero ".concat(cSist.toLowerCase()).
          concat(".properties."));
    }

    miEntorno.setIdioma(oConfig.getProperty("idioma", "ES"));
    
    miEntorno.setCharset(oConfig.getProperty("charset", ""));
    miEntorno.setLocArc(oConfig.getProperty("locArchivos", ""));

    miEntorno.setMulArc(oConfig.getProperty("mulArchivos", "S"));
    
    // Upload, download and FTP settings are only read when locArchivos is "1" or "3".
    if (miEntorno.getLocArc().equals("3") || miEntorno.getLocArc().equals("1")) {
      miEntorno.setPathSubida(oConfig.getProperty("pathSubida"));
      if (miEntorno.getPathSubida()==null) miEntorno.setPathSubida("");
      if ("".equals(miEntorno.getPathSubida())) {
        // A missing or empty pathSubida falls back to the JVM temporary folder.
        miEntorno.setPathSubida(System.getProperty("java.io.tmpdir"));
      }
      miEntorno.setPathBajada(oConfig.getProperty("pathBajada"));
      // esPathFisico and tieneFTP are compared case-insensitively, so "true" and "s" are accepted.
      // enviarCorreos below must be an uppercase "S".
      miEntorno.setEsPathFisico("TRUE".equals(oConfig.getProperty("esPathFisico", "true").toUpperCase()));

      miEntorno.setTieneFTP("S".equals(oConfig.getProperty("tieneFTP", "N").toUpperCase()));

      if (miEntorno.getTieneFTP()) {
        miEntorno.setFtpPort(oConfig.getProperty("ftpPort"));
        miEntorno.setFtpUsu(oConfig.getProperty("ftpUsu"));
        miEntorno.setFtpPwd(oConfig.getProperty("ftpPwd"));
        miEntorno.setFtpUrl(oConfig.getProperty("ftpUrl"));
        miEntorno.setWebUsu(oConfig.getProperty("webUsu"));
        miEntorno.setWebPwd(oConfig.getProperty("webPwd"));
      }
    }
    
    miEntorno.setEnvCor(oConfig.getProperty("enviarCorreos", "N"));
    if ("S".equals(miEntorno.getEnvCor())) { 
      miEntorno.setMaiUrl(oConfig.getProperty("mailUrl"));
      miEntorno.setMaiPort(oConfig.getProperty("mailPort"));
      miEntorno.setMaiUsu(oConfig.getProperty("mailUsu"));
      miEntorno.setMaiPwd(oConfig.getProperty("mailPwd"));
      miEntorno.setMaiDef(oConfig.getProperty("mailDef"));
    }
    
    miEntorno.setVerTer(oConfig.getProperty("verificarTerceros", "N"));
    miEntorno.setVteSVD(oConfig.getProperty("verificarSVDI", "N"));
    miEntorno.setVteTEL(oConfig.getProperty("verificarTele", "N"));
    miEntorno.setProExt(oConfig.getProperty("procExternos", "N"));
    miEntorno.setTdoExt(oConfig.getProperty("tdocExternos", "N"));
    miEntorno.setSelTie(oConfig.getProperty("selladoTiempo", "N"));
    miEntorno.setSelOut(oConfig.getProperty("SELLADO.timeout", "50000"));

    miEntorno.setConSICAP(oConfig.getProperty("conexionSICAP", "N"));
    miEntorno.setConGENES(oConfig.getProperty("conexionGENES", "N"));
    
    miEntorno.setConNOE(oConfig.getProperty("conexionNOE", "N"));
    
    // idioma de trabajo
    Locale miLocale = new Locale(miEntorno.getIdioma(), "");
    miEntorno.setLocale(miLocale);

    // Carga los literales...
    literales = ResourceBundle.getBundle("Literales", miLocale);

    // Obtener datos de la configuración.
    RedConfiguracion miConf = new RedConfiguracion(miLocale);
    miConf.leeDatos(oCnx);
    miEntorno.setConfiguracion(miConf);

    return miEntorno;
    
  }

}
