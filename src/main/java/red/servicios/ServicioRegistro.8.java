package red.servicios;

import Telneno.Recursos.Transferencias.TransferenciasFTP;
import Telneno.test.WS.Servicio;

import java.io.File;
import java.io.Serializable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.xml.soap.AttachmentPart;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.sydaza.noe.servicios.RespuestaConsulta;
import org.sydaza.red.Grupo;
import org.sydaza.red.Libro;
import org.sydaza.red.Notificacion;
import org.sydaza.red.NotificacionNOE;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.Registro;
import org.sydaza.red.RegistroAcuse;
import org.sydaza.red.UOrganica;
import org.sydaza.red.Usuario;
import org.sydaza.red.UsuarioGrupo;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

//***********************************************************************
//  Esta clase es un servicio web ofrecido por la RedE
//***********************************************************************
public class ServicioRegistro implements Servicio, Serializable {
  private java.util.ResourceBundle literales;
	private RedEntorno cargaEntornoUsuario(RedEntorno miEntorno, DatosConsultaNOE oDatos,
                          Conexion oCnx) {
		UsuarioGrupo miUsuarioG = null;

    if ("".equals(oDatos.getUsuario())) {
      this.ponError(literales.getString("l000005").concat(" ").concat(literales.getString("j000000")));						
      return miEntorno;
    }

    miEntorno.setUsusua(oDatos.getUsuario());

    Usuario miUsuario = new Usuario(miEntorno.getLocale());
    miUsuario.leeDatos(oDatos.getUsuario(), oCnx);
    miEntorno.setUsuario(miUsuario);

    if ("".equals(oDatos.getRol())) {
      miUsuarioG = new UsuarioGrupo(oDatos.getUsuario(), miEntorno.getLocale());

      Vector<String> vGrupos = miUsuarioG.dameGrupos(miEntorno, true, oCnx);
      if (vGrupos.size() != 1) {
        if (vGrupos.size() == 0) {
          this.ponError(literales.getString("w000010"));
        } else {
          this.ponError(literales.getString("w000005"));
        }
        return miEntorno;
      }
      String aux = vGrupos.elementAt(0);
      StringTokenizer str = new StringTokenizer(aux, "|");
      oDatos.setRol(str.nextToken("|"));
    }

    Grupo miGrupo = new Grupo(miEntorno.getLocale());

    if (! miGrupo.leeDatos(oDatos.getRol(), miEntorno, oCnx)) {
        this.ponError(literales.getString("w000120"));
        return miEntorno;
    } else if (!miGrupo.vigente(miEntorno, oCnx)) {
        this.ponError(literales.getString("w000121"));
        return miEntorno;
    }

    miUsuarioG = new UsuarioGrupo(miEntorno.getLocale());
    if (! miUsuarioG.leeDatos(oDatos.getUsuario(), oDatos.getRol(), oCnx)) {
        this.ponError(literales.getString("w000125"));
        return miEntorno;
    }
    miEntorno.setUggrus(oDatos.getRol());
    miEntorno.setGrupo(miGrupo);
    miEntorno.setUsuarioG(miUsuarioG);
    
    return miEntorno;
  }


  
  
  
  
  
  
  
	//===========================================================================================================
	// consultarRegistroNumero
	//===========================================================================================================
	public Anotacion consultarRegistroNumero(String cSist, Anotacion oAnota, boolean devolverAdjuntos, boolean dime) {
		ErrorAviso oEr_Av = new ErrorAviso();
		Conexion oCnx = null;
		RedEntorno miEntorno = null;
		Registro oReg = null;

		try {
			// establecemos la conexion
			oCnx = this.conecta(cSist);
			if (this.isError()) { 
				throw new MensajeException("ER_AV");
			}
			
      //Rellenamos el objeto rededato con los datos de entrada Parametros y oUsuario.
      miEntorno = this.cargaEntorno(cSist, oAnota, oCnx);
      if (this.isError())	{ 
        throw new MensajeException("ER_AV");
      }
			
			// leer libro, registro, tipo, numero, ejercicio anotacion
			oReg = new Registro(miEntorno.getLocale());

			// sin ejercicio se toma el año de la fecha de presentacion
			if ("".equals(oAnota.getReejer()) && !"".equals(oAnota.getRepresD())) {
				oAnota.setReejer(UtilJava.getAno(oAnota.getRepresD(), "DD-MM-YYYY", oCnx));
			}

			if (!oReg.leeDatosTipoNumero(oAnota.getRelibr(), oAnota.getReejer(), oAnota.getRetire(), oAnota.getRenuen(), oAnota.getRenusa(), oCnx)) {
				this.ponError(literales.getString("w000170"));
				throw new MensajeException("ER_AV");
			}

			// mostrar los datos del registro seleccionado
			if (!oReg.leeDatos(miEntorno, oReg.getReapua(), oCnx)) {
				this.ponError(literales.getString("w000170"));
				throw new MensajeException("ER_AV");
			}
			
			oAnota.setReapua(oReg.getReapua());

			// leemos datos persona y direccion
			oReg.leeDatosTercero(miEntorno, oReg.getReapua(), oCnx);

			if (oReg.getRetire().concat(oReg.getResure()).equals("EE")) {
				oAnota.setReodni(oReg.getRendni());
			}
			
			if (oReg.getRetire().concat(oReg.getResure()).equals("SE")) {
				oAnota.setReddni(oReg.getRendni());
			}

			oAnota.setRecodp(oReg.getRecodp());
			oAnota.setRetele(oReg.getRetele());
			oAnota.setRenfax(oReg.getRenfax());
      oAnota.setRetsms(oReg.getRetsms());
			oAnota.setRecoel(oReg.getRecoel());
			oAnota.setReddeu(oReg.getReddeu());
			oAnota.setRefavi(oReg.getRefavi());
			oAnota.setRefnts(oReg.getRefnts());
			oAnota.setRepais(oReg.getRepais());
			oAnota.setRepobl(oReg.getRepobl());
			oAnota.setRedire(oReg.getRedire());
			oAnota.setRenoto(oReg.getRenoto());
			oAnota.setRetdex(oReg.getRetdex());
			oAnota.setRevers(oReg.getRevers());
			
			oAnota.setReouor(oReg.getReouor());
			oAnota.setReduor(oReg.getReduor());

			if (!"".equals(oReg.getReouor())) {
				oAnota.setEonoeoo(UOrganica.getEonoeo(oReg.getRevers(), oReg.getReouor(), literales, oCnx));

				oAnota.setCodigoConsejeriaOrigen(oAnota.getReouor());
				if (oAnota.getReouor().length() > miEntorno.getCgraiz()) {
					oAnota.setCodigoConsejeriaOrigen(oAnota.getReouor().substring(0, miEntorno.getCgraiz()));
				}				
				oAnota.setNombreConsejeriaOrigen(UOrganica.getEonoeo(oAnota.getRevers(), oAnota.getCodigoConsejeriaOrigen(), literales, oCnx));
			}

			if (!"".equals(oReg.getReduor())) {
				oAnota.setEonoeod(UOrganica.getEonoeo(oReg.getRevers(), oReg.getReduor(), literales, oCnx));
				
				oAnota.setCodigoConsejeriaDestino(oAnota.getReduor());
				if (oAnota.getReduor().length() > miEntorno.getCgraiz()) {
					oAnota.setCodigoConsejeriaDestino(oAnota.getReduor().substring(0, miEntorno.getCgraiz()));
				}				
				oAnota.setNombreConsejeriaDestino(UOrganica.getEonoeo(oAnota.getRevers(), oAnota.getCodigoConsejeriaDestino(), literales, oCnx));
			}
			oAnota.setLinoli(Libro.getLinoli(oReg.getRelibr(), literales, oCnx));
			oAnota.setReasun(oReg.getReasun());
			oAnota.setRecoto(oReg.getRecoto());
			oAnota.setReduor(oReg.getReduor());
			oAnota.setReejer(oReg.getReejer());
			oAnota.setRefeco(oReg.getRefeco());
			oAnota.setRefrec(oReg.getRefrec());
			oAnota.setRegrus(oReg.getRegrus());
			oAnota.setReipro(oReg.getReipro());
			oAnota.setExpediente(oReg.getReicar());
			oAnota.setProcedimiento(oReg.getRexpro());
			oAnota.setSignatura(oReg.getRexsig());
			oAnota.setRelibr(oReg.getRelibr());
			oAnota.setRendoc(oReg.getRendoc());
			oAnota.setRenuen(oReg.getRenuen());
			oAnota.setRenuge(oReg.getRenuge());
			oAnota.setRenusa(oReg.getRenusa());
			oAnota.setReobse(oReg.getReobse());
			oAnota.setReouor(oReg.getReouor());
			oAnota.setRepres(oReg.getRepres());

			StringTokenizer str = new StringTokenizer(oAnota.getRepres(), " ");

			oAnota.setRepresD(str.nextToken(" "));
			oAnota.setRepresH(str.nextToken(" "));
			if (!"".equals(oReg.getRercot())) {
				org.sydaza.red.Tercero oTerR = new org.sydaza.red.Tercero(miEntorno.getLocale());
				oTerR.leeDatos(miEntorno, oReg.getRercot(), oCnx);
				oTerR.leeDatosDireccion(oReg.getRercot(), oTerR.getToidpd(), oCnx);
				
				oAnota.setRercot(oReg.getRercot());
				oAnota.setRercod(oTerR.getTocodp());
				oAnota.setRercoe(oTerR.getTocoel());
				oAnota.setRerdde(oTerR.getToddeu());
				oAnota.setRerdir(oTerR.getPddire());
				oAnota.setRerdni(oTerR.getTondni());
				oAnota.setRerfav(oTerR.getTofavi());
				oAnota.setRerfnt(oTerR.getTofnts());
				oAnota.setRernfa(oTerR.getTonfax());
				oAnota.setRernom(oTerR.getNtnoto());
				oAnota.setRerpai(oTerR.getPdpais());
				oAnota.setRerpob(oTerR.getPdpobl());
				oAnota.setRertel(oTerR.getTotele());
				oAnota.setRertsm(oTerR.getTotsms());
			}
			
			oAnota.setRerece(oReg.getRerece());
			oAnota.setResure(oReg.getResure());
			oAnota.setRetire(oReg.getRetire());
			oAnota.setRetran(oReg.getRetran());
			oAnota.setReuoru(oReg.getReuoru());
			oAnota.setReusua(oReg.getReusua());
			oAnota.setUscnif("");
			oAnota.setUscnom("");

			oAnota.setRehpot(oReg.getRehpot());
			oAnota.setReprex(oReg.getReprex());
			oAnota.setRekrdc(oReg.getRekrdc());
			oAnota.setRehsti(oReg.getRehsti());
			
			// lee los documentos adjuntos
			oReg.leeDatosDocAdjunta(miEntorno, oAnota.getReapua(), oCnx);
			if (miEntorno.getLocArc().equals("3")) { // si esta activo el almacenaje de ficheros has disco
				if (oReg.getADocAdj().length > 0 ) {// si hay documentos que mostrar
					if (devolverAdjuntos) {
						try {
							// COMPROBAMOS SI TENEMOS EL DIRECTORIO O HAY QUE BAJAR DE FTP LOS ARCHIVOS
							File oDirectorio=null;
							String nomDirTemp=null;
							File oFile=null;
							TransferenciasFTP oTran=null;
							DataHandler attachmentFile = null;
							AttachmentPart attachmentPart = null;
							if (miEntorno.getTieneFTP()){
								oTran = new TransferenciasFTP(miEntorno.getFtpUrl(),Integer.parseInt(miEntorno.getFtpPort()),miEntorno.getFtpUsu(), miEntorno.getFtpPwd());
								//NOMBRE DIRECTORIO DONDE VAMOS A BAJAR LOS FICHEROS
								oFile = new File(miEntorno.getPathSubida());
								if (!oFile.exists()){
									oFile.mkdirs();
								}
								nomDirTemp = miEntorno.getPathSubida()+File.separator;
							}else{
								oDirectorio = new File(miEntorno.getPathSubida(), oAnota.getReapua());
							}
							MessageContext msgContext = MessageContext.getCurrentContext();
							Message response = msgContext.getResponseMessage();

							// SETEAMOS EL TIPO DE ENVIO DEL ADJUNTO: 3 DIME, 2 MIME
							response.getAttachmentsImpl().setSendType(dime ? 3 : 2);

							for (int nI=0; nI < oReg.getADocAdj().length; nI++) {
								if (!"".equals(oReg.getADocAdj()[nI].getAdarch())) {
									if (miEntorno.getTieneFTP()){
										// BAJA EL FICHERO DEL FTP AL DIRECTORIO TEMPORAL
										oTran.bajarFtp(nomDirTemp+oReg.getADocAdj()[nI].getAdorda() +"."+UtilJava.dameExtension(oReg.getADocAdj()[nI].getAdarch()),oAnota.getReapua(),oReg.getADocAdj()[nI].getAdorda() +"."+UtilJava.dameExtension(oReg.getADocAdj()[nI].getAdarch()));
										oFile = new File(nomDirTemp+oReg.getADocAdj()[nI].getAdorda() +"."+UtilJava.dameExtension(oReg.getADocAdj()[nI].getAdarch()));
									}else{
										oFile = new File(oDirectorio,oReg.getADocAdj()[nI].getAdorda() +"."+UtilJava.dameExtension(oReg.getADocAdj()[nI].getAdarch()));
									}
									attachmentFile = new DataHandler(new FileDataSource(oFile));
									attachmentPart = response.createAttachmentPart(attachmentFile);
									response.addAttachmentPart(attachmentPart);
								}
							}
						} catch (Throwable e) {
							this.ponError(literales.getString("w000145"));
							throw new MensajeException("ER_AV");
						}
					}
					if (oReg.getADocAdj() != null) {
						for (int nI=0; nI < oReg.getADocAdj().length; nI++) {
						}
					}
				}
			}
			
			oAnota.ponDocAdj (oReg.getADocAdj());

			DatosNotificacion oDatosNoti = new DatosNotificacion();
			if (miEntorno.getConNOE().equals("S")) {
				if (oReg.getRetire().equals("S") && oReg.getResure().equals("E")) {
					// bucar si existe notificacion
					Notificacion oNoti = new Notificacion();
					if (oNoti.leeDatos(oReg.getReapua(), oCnx)) {
						oAnota.setNotificacionElectronica(Anotacion.estadoNOE_SI);
						RespuestaConsulta oRes = NotificacionNOE.consultaNOE(miEntorno, oNoti.getNonoti(), false, false);
						oDatosNoti.setIdNotificacion(oNoti.getNonoti());
						oDatosNoti.setTipo(oRes.getTipo());
						oDatosNoti.setCodigoSistema(oRes.getCodigoSistema());
						oDatosNoti.setRemesa(oRes.getRemesa());
						oDatosNoti.setFechaNotificacion(oRes.getFechaNotificacion());
						oDatosNoti.setEstado(oRes.getEstado());
						oDatosNoti.setIdRDFAcuse(oRes.getIdRDFAcuse());
						oDatosNoti.setCvdAcuse(oRes.getCvdAcuse());
						oDatosNoti.setIdRDFCertificado(oRes.getIdRDFCertificado());
						oDatosNoti.setCvdCertificado(oRes.getCvdCertificado());
						oDatosNoti.setFechaFinalizacion(oRes.getFechaFinalizacion());
						
						oAnota.setExcepciones(oRes.getExcepciones());
					} else {
						oAnota.setNotificacionElectronica(Anotacion.estadoNOE_NO);
					}
				}
			}

			oAnota.setDatosNotificacion(oDatosNoti);
		} catch (MensajeException e) {
			// no hacer nada entro por haber error
		} catch (Exception e) {
		} finally {
			try {
				if (oCnx != null) {
					oCnx.cerrarConexion();
				}
			} catch (MensajeException ex1) {
				/* Error al cerrar la conexión */
			}
		}

		this.pasarErrores(oEr_Av);
		this.ponErrores(oAnota);
		return oAnota;
  }
	

	//===========================================================================================================
	// generarAcuse
	//===========================================================================================================
	public RespuestaAcuse generarAcuse(String cSist, Anotacion oAnota, boolean lEscribirRDF) {
		Conexion oCnx = null;
		RedEntorno miEntorno = null;
		Registro oReg = null;
		RespuestaAcuse oRes = new RespuestaAcuse();
		ErrorAviso oEr_Av = new ErrorAviso();

		try {
			// establecemos la conexion
			oCnx = this.conecta(cSist);
			if (this.isError()) { 
				throw new MensajeException("ER_AV");
			}
			
      //Rellenamos el objeto rededato con los datos de entrada Parametros y oUsuario.
      miEntorno = this.cargaEntorno(cSist, oAnota, oCnx);
      if (this.isError())	{ 
        throw new MensajeException("ER_AV");
      }
			
			this.validaAcuse(oAnota, miEntorno, oCnx);
			if (this.isError()) { 
				throw new MensajeException("ER_AV");  
			}

			// mostrar los datos del registro seleccionado
			oReg = new Registro(miEntorno.getLocale());
			if (oReg.leeDatos(miEntorno, oAnota.getReapua(), oCnx)) {
				RegistroAcuse oAcuse = new RegistroAcuse();
				oAcuse.getAcuse(oAnota.getReapua(), miEntorno, lEscribirRDF, oCnx, oEr_Av);
				oRes.setAcuse(oAcuse.getAcuse());
				oRes.setCvd(oAcuse.getCvd());
				oRes.setIdRDF(oAcuse.getIdRDF());
				oRes.setSecuRDF(oAcuse.getSecuRDF());
			}
		} catch (MensajeException e) {
			// no hacer nada entro por haber error
		} finally {
			try {
				if (oCnx != null) {
					oCnx.cerrarConexion();
				}
			} catch (MensajeException ex1) {
				/* Error al cerrar la conexión */
			}
		}

		this.ponErrores(oRes);
		return oRes;
  }
	
	// comprueba que venga indicado el apunte
	private void validaAcuse(Anotacion oAnota, RedEntorno miEntorno, Conexion oCnx) {
		if ("".equals(oAnota.getReapua())) {
			this.ponError(literales.getString("w000210"));
			return;
		}

	}
	

}
//*********************************************************
//  Fin de la clase.
//*********************************************************
