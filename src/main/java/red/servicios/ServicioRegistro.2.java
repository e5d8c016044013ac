package red.servicios;

import Telneno.Recursos.Transferencias.TransferenciasFTP;
import Telneno.test.WS.Servicio;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.xml.soap.AttachmentPart;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.sydaza.noe.servicios.RespuestaConsulta;
import org.sydaza.red.Libro;
import org.sydaza.red.Notificacion;
import org.sydaza.red.NotificacionCuenta;
import org.sydaza.red.NotificacionNOE;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.Registro;
import org.sydaza.red.UOrganica;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

/**
 * Servicio de acceso a las aplicaciones
 */
public class ServicioRegistro implements Servicio, Serializable {

    /**
     * Lista de errores
     */
    private Vector<String> oError = new Vector<String>();

    /**
     * Textos localizables por Recurso
     * 
     */
    private ResourceBundle literales;

    /**
     * Finds or creates the representative named in the annotation and writes the resulting tercero
     * code, DNI and name back into it. A blocked tercero is left unchanged unless the environment
     * has guadte set. Errors from insert or update go to oEr_Av or are thrown as MensajeException.
     */
    private void gestionarRepresentante(Anotacion oAnota, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av)
            throws MensajeException {
        org.sydaza.red.Tercero oTer = null;

        String tondni = oAnota.getRerdni();

        // damos formato al nombre si procede
        oAnota.setRernom(org.sydaza.red.Tercero.tranformarNombre(oAnota.getRernom(), miEntorno));

        Vector<String> vRep = org.sydaza.red.Tercero.getTocoto(tondni, oCnx);

        // The first element is the tercero code. An empty string means no tercero has this DNI.
        String tocoto = vRep.elementAt(0);

        // This is empty when the tercero does not exist, and it is replaced after the insert.
        oAnota.setRercot(tocoto);

        // Si el representante no existe, lo creamos
        if ("".equals(tocoto)) {
            String cToftve = "";
            // Only a NIE with phone validation enabled ("S") gets the verification flag "W". Every
            // other case inserts with an empty flag.
            if ("N".equals(UtilJava.dimeNCE(oAnota.getRerdni())) && miEntorno.getVteTEL().equals("S")) {
                // si la validación de telefono está habilitada y es un NIE, ponemos
                // verificacion telefono
                cToftve = "W";
            }
            // Insertamos el representante
            oTer = new org.sydaza.red.Tercero(oAnota.getRercot(), oAnota.getRernom(), oAnota.getRerdni(), "", oAnota.getRerpai(),
                    oAnota.getRerpob(), oAnota.getRerdir(), oAnota.getRercod(), oAnota.getRertel(), oAnota.getRernfa(),
                    oAnota.getRercoe(), "", "", "", "", "", "", "", "", cToftve, "", "", "", "", "", miEntorno.getLocale());
            oTer.insertarClase(miEntorno, oCnx, oEr_Av);
            // Actualizamos el código de tercero
            oAnota.setRercot(oTer.getTocoto());
            // The annotation takes the DNI and name held by the inserted tercero, so later steps
            // use those values and not the raw input.
            oAnota.setRerdni(oTer.getTondni());
            oAnota.setRernom(oTer.getNtnoto());
        } else {// Si existe, lo actualizamos
            String cTofnac = "";
            String cToftve = "";
            String cTofcad = "";
            String cTousuv = "";
            String cTofecv = "";
            String cTonpob = "";
            String cTonpai = "";

            // Si el tercero está bloqueado no se actualiza, salvo que el entorno tenga guadte
            if (!org.sydaza.red.Tercero.bloqueado(tocoto, oCnx) || !"".equals(miEntorno.getGuadte())) {

                // Recogemos los datos del tercero
                String cTonoto = oAnota.getRernom();
                // A non-empty verification state means the stored tercero is read back. Its name,
                // dates, verification user and place names replace the incoming ones, so the phone
                // verification state is kept and the incoming name is not applied.
                cToftve = org.sydaza.red.Tercero.getToftve(tocoto, oCnx);

                // Esto es para que cuando se modifique no se nos borre el
                // estado del teléfono que ha venido informado
                if (!cToftve.equals("")) {
                    org.sydaza.red.Tercero miTer = new org.sydaza.red.Tercero(miEntorno.getLocale());
                    miTer.leeDatos(miEntorno, tocoto, oCnx);
                    cTonoto = miTer.getNtnoto();
                    cTofnac = miTer.getTofnac();
                    cToftve = miTer.getToftve();
                    cTofcad = miTer.getTofcad();
                    cTousuv = miTer.getTousuv();
                    cTofecv = miTer.getTofecv();
                    cTonpob = miTer.getTonpob();
                    cTonpai = miTer.getTonpai();
                }
                // Si ha dejado vacío el nombre del representante no modificamos el
                // nombre
                else if ("".equals(oAnota.getRernom())) {
                    // An empty incoming name keeps the stored name instead of blanking it.
                    cTonoto = org.sydaza.red.Tercero.getTonoto(tocoto, oCnx);
                } else {
                    // si la validación de telefono está habilitada y es un NIE,
                    // ponemos verificacion telefono

                    if (miEntorno.getVteTEL().equals("S") && "N".equals(UtilJava.dimeNCE(tondni))) {
                        cToftve = "W";
                    }
                }

                // Creamos el tercero y lo actualizamos

                oTer = new org.sydaza.red.Tercero(tocoto, cTonoto, oAnota.getRerdni(), "", oAnota.getRerpai(), oAnota.getRerpob(), oAnota
                        .getRerdir(), oAnota.getRercod(), oAnota.getRertel(), oAnota.getRernfa(), oAnota.getRercoe(), "",
                        "", "", "", "", "", "", cTofnac, cToftve, cTofcad, cTousuv, cTofecv, cTonpob, cTonpai, miEntorno
                                .getLocale());

                // The update runs only if at least one contact field, the name or the verification
                // state has a value. If all are empty, the stored tercero is not touched.
                if (!"".equals(oAnota.getRercod()) || !"".equals(oAnota.getRertel()) || !"".equals(oAnota.getRernfa())
                        || !"".equals(oAnota.getRertsm()) || !"".equals(oAnota.getRercoe()) || !"".equals(oAnota.getRerdde())
                        || !"".equals(oAnota.getRerfav()) || !"".equals(oAnota.getRerfnt()) || !"".equals(oAnota.getRerpai())
                        || !"".equals(oAnota.getRerpob()) || !"".equals(oAnota.getRerdir()) || !"".equals(oAnota.getRernom())
                        || !"".equals(cToftve)) {
                    oTer.modificarClase(miEntorno, oCnx, oEr_Av);
                }

                // After an update, the annotation carries the name actually used: the stored one
                // in the two branches above, otherwise the incoming one.
                oAnota.setRernom(oTer.getNtnoto());
            }
        }
    }

    /**
     * With null notification data, the record is returned unchanged. Otherwise a new Notificacion
     * replaces any previous one on the record.
     */
    private Registro cargaNotificacion(DatosNotificacion _noti, Registro _reg) {
        Notificacion oNoti;

        if (_noti != null) {
            oNoti = new Notificacion();
            oNoti.setNotipo(_noti.getTipo());
            oNoti.setNoambi(_noti.getAmbito());
            escribeCuentas(oNoti, _noti);
            oNoti.setNontel(_noti.getTelefono());
            oNoti.setNontis(_noti.getTipoRegistroDEH());
            oNoti.setNocsis(_noti.getCodigoSistema());
            oNoti.setNoreme(_noti.getRemesa());
            oNoti.setNotitu(_noti.getTitulo());
            oNoti.setNourlc(_noti.getURLConsulta());
            oNoti.setNourlp(_noti.getURLProseguir());
            oNoti.setNodica(_noti.getDiasParaCaducidad());
            oNoti.setNoresp(_noti.getProcesoRespuesta());
            oNoti.setNocoel(_noti.getCorreoRespuesta());
            _reg.setNotificacion(oNoti);
        }
        return _reg;
    }

    /**
     * Accounts with an empty address are dropped. A null account list yields an empty array, never
     * null.
     */
    private void escribeCuentas(Notificacion oNoti, DatosNotificacion _noti) {
        ArrayList<NotificacionCuenta> oTemp = new ArrayList<NotificacionCuenta>();
        NotificacionCuenta oCuentaRED = new NotificacionCuenta();

        if (_noti.getCuentas() != null) {
            for (CuentaCorreo oCuenta : _noti.getCuentas()) {
                if (!"".equals(oCuenta.getCuenta())) {
                    oCuentaRED = new NotificacionCuenta();
                    oCuentaRED.setNocoel(oCuenta.getCuenta());
                    oCuentaRED.setNotipo(oCuenta.getTipo());
                    oTemp.add(oCuentaRED);
                }
            }
        }
        oNoti.setCuentas(oTemp.toArray(new NotificacionCuenta[0]));
    }

    public boolean existeDNI(String cSist, String cDni) {
        Conexion oCnx = null;
        boolean lExiste = false;

        try {
            oCnx = conecta(cSist);

            // A connection failure is not reported; the DNI counts as not existing.
            if (isError()) {
                // Sin conexión no se da error: se considera que no existe
                lExiste = false;
            } else {
                // The DNI is upper-cased before the lookup, so a lower-case letter still matches.
                lExiste = (org.sydaza.red.Tercero.validaExistenciaDNI(cDni.toUpperCase(), oCnx));
            }
        } finally {
            // The connection is always closed, and a failure to close does not change the result.
            try {
                if (oCnx != null) {
                    oCnx.cerrarConexion();
                }
            } catch (MensajeException e) {
            }
        }
        return lExiste;
    }

    /**
     * Fills the annotation with the stored record for Reapua and returns the same object. Failures
     * do not throw: they appear as the error flag and exceptions of the returned annotation.
     */
    public Anotacion consultarRegistro(String cSist, Anotacion oAnota, boolean devolverAdjuntos, boolean dime) {
        Conexion oCnx = null;
        RedEntorno miEntorno = null;
        Registro oReg = null;

        try {
            oCnx = conecta(cSist);

            if (isError()) {
                // Throwing here skips the rest of the query. The collected messages reach the
                // caller through ponErrores after the connection is closed.
                throw new MensajeException("ER_AV");
            }

            miEntorno = cargaEntorno(cSist, oAnota, oCnx);

            if (isError()) {
                throw new MensajeException("ER_AV");
            }

            oReg = new Registro(miEntorno.getLocale());
            // If the record cannot be read, warning w000170 is the only result returned.
            if (!oReg.leeDatos(miEntorno, oAnota.getReapua(), oCnx)) {
                ponError(literales.getString("w000170"));
                throw new MensajeException("ER_AV");
            }
            oReg.leeDatosTercero(miEntorno, oAnota.getReapua(), oCnx);

            /* Según el tipo y subtipo del registro, ponemos el DNI leído como origen o destino */
            if (((oReg.getRetire() + oReg.getResure())).equals("EE")) {
                oAnota.setReodni(oReg.getRendni());
            }
            if (((oReg.getRetire() + oReg.getResure())).equals("SE")) {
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

            /*
             * Si se especifica la Organica Origen, recogemos su nombre y la consejería a la que pertenece; si la organica tiene más de cgraiz
             * caracteres se corta a cgraiz caracteres
             */
            if (!"".equals(oReg.getReouor())) {
                oAnota.setEonoeoo(UOrganica.getEonoeo(oReg.getRevers(), oReg.getReouor(), literales, oCnx));
                oAnota.setCodigoConsejeriaOrigen(oAnota.getReouor());
                // The consejería code is the first cgraiz characters of the organic unit. For
                // example, with cgraiz 2, unit "0301" gives consejería "03". Shorter codes are
                // used whole.
                if (oAnota.getReouor().length() > miEntorno.getCgraiz())
                    oAnota.setCodigoConsejeriaOrigen(oAnota.getReouor().substring(0, miEntorno.getCgraiz()));
                oAnota.setNombreConsejeriaOrigen(UOrganica.getEonoeo(oAnota.getRevers(), oAnota.getCodigoConsejeriaOrigen(),
                        literales, oCnx));
            }

            /*
             * Si se especifica la Organica Destino, recogemos su nombre y la consejería a la que pertenece; si la organica tiene más de cgraiz
             * caracteres se corta a cgraiz caracteres
             */
            if (!"".equals(oReg.getReduor())) {
                oAnota.setEonoeod(UOrganica.getEonoeo(oReg.getRevers(), oReg.getReduor(), literales, oCnx));
                oAnota.setCodigoConsejeriaDestino(oAnota.getReduor());
                if (oAnota.getReduor().length() > miEntorno.getCgraiz())
                    oAnota.setCodigoConsejeriaDestino(oAnota.getReduor().substring(0, miEntorno.getCgraiz()));
                oAnota.setNombreConsejeriaDestino(UOrganica.getEonoeo(oAnota.getRevers(), oAnota.getCodigoConsejeriaDestino(),
                        literales, oCnx));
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
            // separamos repres en día y hora
            StringTokenizer tokenizer = new StringTokenizer(oAnota.getRepres(), " ");
            oAnota.setRepresD(tokenizer.nextToken(" "));
            oAnota.setRepresH(tokenizer.nextToken(" "));

            /*
             * Si existe representante, añadimos sus datos
             */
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
            // The user NIF and name are always returned empty.
            oAnota.setUscnif("");
            oAnota.setUscnom("");
            oAnota.setRehpot(oReg.getRehpot());
            oAnota.setReprex(oReg.getReprex());
            oAnota.setRekrdc(oReg.getRekrdc());
            oAnota.setRehsti(oReg.getRehsti());

            // Añadimos los Documentos Adjuntos (si procede)
            oReg.leeDatosDocAdjunta(miEntorno, oAnota.getReapua(), oCnx);

            // Attachments are sent only when files are kept in mode "3", the record has documents
            // and the caller asked for them. Otherwise only the document list is returned.
            if (miEntorno.getLocArc().equals("3")) {
                if (oReg.getADocAdj().length > 0) {
                    if (devolverAdjuntos) {
                        try {
                            File oDirectorio = null;
                            String nomDirTemp = null;
                            File oFile = null;
                            TransferenciasFTP oTran = null;
                            DataHandler attachmentFile = null;
                            AttachmentPart attachmentPart = null;

                            // With FTP, each file is downloaded into the upload path itself.
                            // Without it, files are read from a subfolder of the upload path named
                            // after Reapua.
                            if (miEntorno.getTieneFTP()) {
                                oTran = new TransferenciasFTP(miEntorno.getFtpUrl(), Integer.parseInt(miEntorno.getFtpPort()),
                                        miEntorno.getFtpUsu(), miEntorno.getFtpPwd());
                                oFile = new File(miEntorno.getPathSubida());
                                if (!oFile.exists()) {
                                    oFile.mkdirs();
                                }
                                nomDirTemp = miEntorno.getPathSubida() + File.separator;
                            } else {
                                oDirectorio = new File(miEntorno.getPathSubida(), oAnota.getReapua());
                            }

                            MessageContext msgContext = MessageContext.getCurrentContext();
                            Message response = msgContext.getResponseMessage();
                            // 3: envío DIME, 2: envío MIME
                            response.getAttachmentsImpl().setSendType(dime ? 3 : 2);

                            for (int nI = 0; nI < oReg.getADocAdj().length; nI++) {
                                // Documents with an empty file name get no attachment.
                                if (!"".equals(oReg.getADocAdj()[nI].getAdarch())) {
                                    if (miEntorno.getTieneFTP()) {
                                        // The local and remote file name is the document order, a
                                        // dot and the extension of Adarch. The remote folder is
                                        // Reapua.
                                        oTran.bajarFtp(nomDirTemp + oReg.getADocAdj()[nI].getAdorda() + "."
                                                + UtilJava.dameExtension(oReg.getADocAdj()[nI].getAdarch()),
                                                oAnota.getReapua(), oReg.getADocAdj()[nI].getAdorda() + "."
                                                        + UtilJava.dameExtension(oReg.getADocAdj()[nI].getAdarch()));

                                        oFile = new File(nomDirTemp + oReg.getADocAdj()[nI].getAdorda() + "."
                                                + UtilJava.dameExtension(oReg.getADocAdj()[nI].getAdarch()));
                                    } else {
                                        oFile = new File(oDirectorio, oReg.getADocAdj()[nI].getAdorda() + "."
                                                + UtilJava.dameExtension(oReg.getADocAdj()[nI].getAdarch()));
                                    }

                                    attachmentFile = new DataHandler(new FileDataSource(oFile));
                                    attachmentPart = response.createAttachmentPart(attachmentFile);
                                    response.addAttachmentPart(attachmentPart);
                                }
                            }
                        } catch (Throwable e) {
                            ponError(literales.getString("w000145"));
                            throw new MensajeException("ER_AV");
                        }
                    }
                    if (oReg.getADocAdj() != null) {
                        for (int nI = 0; nI < oReg.getADocAdj().length; nI++) {
                        }
                    }
                }
            }

            oAnota.ponDocAdj(oReg.getADocAdj());

            DatosNotificacion oDatosNoti = new DatosNotificacion();
            // The electronic notification state is looked up only when NOE is enabled and the
            // record type is "S". In every case the annotation gets a DatosNotificacion, possibly
            // empty.
            if (miEntorno.getConNOE().equals("S") && oReg.getRetire().equals("S")) {
                Notificacion oNoti = new Notificacion();
                if (oNoti.leeDatos(oReg.getReapua(), oCnx)) {
                    oAnota.setNotificacionElectronica(Anotacion.estadoNOE_SI);
                    RespuestaConsulta oRes = NotificacionNOE.consultaNOE(miEntorno, oNoti.getNonoti(), false, false);
                    oDatosNoti.setTipo(oNoti.getNotipo());
                    oDatosNoti.setAmbito(oNoti.getNoambi());
                    oDatosNoti.setIdNotificacion(oNoti.getNonoti());
                    oDatosNoti.setCodigoSistema(oRes.getCodigoSistema());
                    oDatosNoti.setRemesa(oRes.getRemesa());
                    oDatosNoti.setFechaNotificacion(oRes.getFechaNotificacion());
                    oDatosNoti.setEstado(oRes.getEstado());
                    oDatosNoti.setIdRDFAcuse(oRes.getIdRDFAcuse());
                    oDatosNoti.setCvdAcuse(oRes.getCvdAcuse());
                    oDatosNoti.setIdRDFCertificado(oRes.getIdRDFCertificado());
                    oDatosNoti.setCvdCertificado(oRes.getCvdCertificado());
                    oDatosNoti.setFechaFinalizacion(oRes.getFechaFinalizacion());
                    // Exceptions from the NOE query go straight onto the annotation. ponErrores
                    // replaces them if any error was collected.
                    oAnota.setExcepciones(oRes.getExcepciones());
                } else {
                    oAnota.setNotificacionElectronica(Anotacion.estadoNOE_NO);
                }
            }
            oAnota.setDatosNotificacion(oDatosNoti);
        } catch (MensajeException e) {

        } finally {
            try {
                if (oCnx != null) {
                    oCnx.cerrarConexion();
                }
            } catch (MensajeException e) {
            }
        }
        ponErrores(oAnota);
        return oAnota;
    }

    /**
     * Pasa los errores acumulados a la respuesta
     * 
     * @param oRes
     */
    private void ponErrores(Respuesta oRes) {
        // With no collected errors, the error flag and exceptions of the response are left as they
        // were.
        if (oError.size() != 0) {
            oRes.setError(true);

            // Messages keep the order in which they were collected.
            String[] excepciones = new String[oError.size()];
            for (int x = 0; x < oError.size(); x++) {
                excepciones[x] = oError.elementAt(x);
            }
            oRes.setExcepciones(excepciones);
        }
    }

}
