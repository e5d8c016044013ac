package red.servicios;

import Telneno.Recursos.Transferencias.TransferenciasFTP;
import Telneno.test.WS.Servicio;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;
import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.Registro;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

public class ServicioRegistro implements Servicio, Serializable {
    private ResourceBundle literales;

    public Anotacion validaAnotacion(String cSist, Anotacion oAnota) {
        RedEntorno miEntorno = null;
        Registro oReg = null;
        ErrorAviso oEr_Av = new ErrorAviso();
        Conexion oCnx = null;
        try {
            oCnx = this.conecta(cSist);
            // Each step records its errors on this service instead of throwing, so after every
            // step isError() is checked and turned into MensajeException. That skips the remaining
            // steps and reaches the rollback below.
            if (this.isError()) {
                throw new MensajeException("ER_AV");
            }
            miEntorno = this.cargaEntorno(cSist, oAnota, oCnx);
            if (this.isError()) {
                throw new MensajeException("ER_AV");
            }
            this.defecto(oAnota, miEntorno, oCnx);
            if (this.isError()) {
                throw new MensajeException("ER_AV");
            }
            this.validaTamano(oAnota, miEntorno, oCnx);
            if (this.isError()) {
                throw new MensajeException("ER_AV");
            }
            this.valida(oAnota, miEntorno, oCnx);
            if (this.isError()) {
                throw new MensajeException("ER_AV");
            }
            // Only the "EE" and "SE" combinations manage a third party. The representative is
            // handled only when a representative identifier was sent.
            String cTipoAnota = oAnota.getRetire().concat(oAnota.getResure());
            if (cTipoAnota.equals("E".concat("E")) || cTipoAnota.equals("S".concat("E"))) {
                this.validaGestionarTercero(oAnota, miEntorno, oCnx, oEr_Av);
                if (!"".equals(oAnota.getRerdni())) {
                    this.validaGestionarRepresentante(oAnota, miEntorno, oCnx, oEr_Av);
                }
            }
            // The Registro is built after the third-party steps because those steps overwrite
            // recoto, reodni/reddni, renoto, rercot and rernom on oAnota with the stored values.
            oReg = new Registro(oAnota.getRevers(), oAnota.getRelibr(), oAnota.getRetire(), oAnota.getResure(), oAnota.getRepres(), oAnota.getRepresD(), oAnota.getRepresH(), oAnota.getReejer(), "", oAnota.getRendoc(), oAnota.getReasun(), oAnota.getRegrus(), oAnota.getReouor(), oAnota.getReduor(), oAnota.getRecoto(), oAnota.getReodni(), oAnota.getRenoto(), oAnota.getReddni(), oAnota.getRenoto(), oAnota.getRetran(), oAnota.getReobse(), oAnota.getRefrec(), oAnota.getRefeco(), oAnota.getReipro(), oAnota.getExpediente(), oAnota.getProcedimiento(), oAnota.getSignatura(), oAnota.getRercot(), oAnota.getRerdni(), oAnota.getRernom(), "", oAnota.getRehpot(), oAnota.getReprex(), oAnota.getRetdex(), oAnota.getRekrdc(), "", miEntorno.getLocale());
            oReg.ponerIdentificacion(miEntorno);
            oReg.validaAlta("", "A", miEntorno, oCnx, oEr_Av);
            if (oAnota.getDocAdj() != null) {
                org.sydaza.red.DocumentacionAdj oDocAdj = null;
                File oDirectorio = null;
                TransferenciasFTP oTran = null;
                try {
                    // A null file-name array counts as zero files, so no folder or FTP path is
                    // prepared.
                    int numFic = oAnota.getNomFic() == null ? 0 : oAnota.getNomFic().length;
                    // Storage is prepared only when the archive location is "3" and at least one
                    // file name is present. The attachment loop below runs in every case.
                    if (miEntorno.getLocArc().equals("3") && numFic > 0) {
                        if (miEntorno.getTieneFTP()) {
                            // Integer.parseInt fails on a non-numeric port. That failure lands in
                            // the Throwable catch and is reported as w000135.
                            oTran = new TransferenciasFTP(miEntorno.getFtpUrl(), Integer.parseInt(miEntorno.getFtpPort()), miEntorno.getFtpUsu(), miEntorno.getFtpPwd());
                            oTran.comprobarPathFtp(oAnota.getReapua(), true);
                        } else {
                            oDirectorio = new File(miEntorno.getPathSubida() + File.separator + oAnota.getReapua());
                            // reapua comes from the request. The resolved folder must stay under
                            // the upload root before mkdirs runs, or a value such as "../x" could
                            // create folders outside it.
                            if (!this.estaDentro(new File(miEntorno.getPathSubida() + File.separator), oDirectorio)) {
                                throw new MensajeException("ER_AV");
                            }
                            if (!oDirectorio.exists()) {
                                oDirectorio.mkdirs();
                            }
                        }
                    }
                    for (int nI = 0; nI < oAnota.getDocAdj().length; ++nI) {
                        oDocAdj = new org.sydaza.red.DocumentacionAdj(oAnota.getReapua(), oAnota.getDocAdj()[nI].getAdtdex(), oAnota.getDocAdj()[nI].getAdtido(), oAnota.getDocAdj()[nI].getAdtitu(), oAnota.getDocAdj()[nI].getAdloti(), oAnota.getDocAdj()[nI].getAdlova(), oAnota.getDocAdj()[nI].getAdarch(), oAnota.getDocAdj()[nI].getAdfedo(), oAnota.getDocAdj()[nI].getAdtiva(), oAnota.getDocAdj()[nI].getAdimpo(), oAnota.getDocAdj()[nI].getSistemaRDF(), oAnota.getRepres(), miEntorno.getLocale());
                        oDocAdj.setAdnatu(oAnota.getDocAdj()[nI].getNaturaleza());
                        oDocAdj.validaAlta(miEntorno, oCnx, oEr_Av);
                    }
                }
                catch (Throwable e) {
                    oEr_Av.setError(this.literales.getString("w000135"));
                    throw new MensajeException("ER_AV");
                }
            }
        }
        catch (MensajeException e) {
            try {
                oCnx.hacerRollback();
            }
            catch (SQLException ex) {
                UtilJava.getLog().error("Problema al hacer rollback.", ex);
            }
        }
        finally {
            // The connection is always closed, and errors from closing it are ignored.
            try {
                if (oCnx != null) {
                    oCnx.cerrarConexion();
                }
            }
            catch (MensajeException e) {
                // empty catch block
            }
        }
        // This method never throws to its caller. The outcome, including any errors, is reported
        // only through the returned oAnota.
        this.pasarErrores(oEr_Av);
        this.ponErrores(oAnota);
        return oAnota;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * The base itself counts as inside.
     */
    private boolean estaDentro(File oBase, File oRuta) throws IOException {
        String cBase = oBase.getCanonicalPath();
        String cRuta = oRuta.getCanonicalPath();
        if (cRuta.equals(cBase)) {
            return true;
        }
        // A separator is appended before the prefix test so that a sibling is rejected. With base
        // /data/up, the path /data/upload/x fails because it does not start with "/data/up/".
        String cPrefijo = cBase.endsWith(File.separator) ? cBase : cBase + File.separator;
        return cRuta.startsWith(cPrefijo);
    }

    private void validaGestionarTercero(Anotacion oAnota, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
        org.sydaza.red.Tercero oTer = null;
        String cTipoAnota = new StringBuilder(String.valueOf(oAnota.getRetire())).append(oAnota.getResure()).toString();
        // For "EE" the identifier is taken from reodni, and for any other type from reddni. The
        // setters on lines 142/144 follow the same rule.
        String tondni = cTipoAnota.equals("EE") ? oAnota.getReodni() : oAnota.getReddni();
        oAnota.setRenoto(org.sydaza.red.Tercero.tranformarNombre(oAnota.getRenoto(), miEntorno));
        Vector<String> v = org.sydaza.red.Tercero.getTocoto(tondni, oCnx);
        // Only the first element is used. An empty code means no stored third party matches the
        // identifier, so a new one is registered. Otherwise the stored one is updated.
        String tocoto = v.elementAt(0);
        oAnota.setRecoto(tocoto);
        if ("".equals(tocoto)) {
            String cToftve = "";
            // "W" is set only when dimeNCE returns "N" for the identifier and VteTEL is "S".
            if ("N".equals(UtilJava.dimeNCE(tondni)) && miEntorno.getVteTEL().equals("S")) {
                cToftve = "W";
            }
            oTer = new org.sydaza.red.Tercero(oAnota.getRecoto(), oAnota.getRenoto(), tondni, "", oAnota.getRepais(), oAnota.getRepobl(), oAnota.getRedire(), oAnota.getRecodp(), oAnota.getRetele(), oAnota.getRenfax(), oAnota.getRecoel(), "", "", oAnota.getRetsms(), oAnota.getReddeu(), oAnota.getRefavi(), oAnota.getRefnts(), "", "", cToftve, "", "", "", "", "", miEntorno.getLocale());
            oTer.validaAlta(miEntorno, oCnx, oEr_Av);
            oAnota.setRecoto(oTer.getTocoto());
            if (cTipoAnota.equals("EE")) {
                oAnota.setReodni(oTer.getTondni());
            } else {
                oAnota.setReddni(oTer.getTondni());
            }
            oAnota.setRenoto(oTer.getNtnoto());
        } else {
            String cTofnac = "";
            String cToftve = "";
            String cTofcad = "";
            String cTousuv = "";
            String cTofecv = "";
            String cTonpob = "";
            String cTonpai = "";
            // A blocked third party is left untouched unless Guadte is non-empty. In that case
            // renoto keeps the transformed name from the request.
            if (!org.sydaza.red.Tercero.bloqueado(tocoto, oCnx) || !"".equals(miEntorno.getGuadte())) {
                String cTonoto = oAnota.getRenoto();
                cToftve = org.sydaza.red.Tercero.getToftve(tocoto, oCnx);
                // When the stored toftve is non-empty, the stored name and the other stored values
                // replace the name from the request.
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
                } else if ("".equals(oAnota.getRenoto())) {
                    cTonoto = org.sydaza.red.Tercero.getTonoto(tocoto, oCnx);
                } else if (miEntorno.getVteTEL().equals("S") && "N".equals(UtilJava.dimeNCE(tondni))) {
                    cToftve = "W";
                }
                oTer = new org.sydaza.red.Tercero(tocoto, cTonoto, tondni, "", oAnota.getRepais(), oAnota.getRepobl(), oAnota.getRedire(), oAnota.getRecodp(), oAnota.getRetele(), oAnota.getRenfax(), oAnota.getRecoel(), "", "", oAnota.getRetsms(), oAnota.getReddeu(), oAnota.getRefavi(), oAnota.getRefnts(), "", cTofnac, cToftve, cTofcad, cTousuv, cTofecv, cTonpob, cTonpai, miEntorno.getLocale());
                // The update runs only if the request brings at least one non-empty field or
                // cToftve is set. Even without the update, the name is copied back on the next
                // line.
                if (!"".equals(oAnota.getRecodp()) || !"".equals(oAnota.getRetele()) || !"".equals(oAnota.getRenfax()) || !"".equals(oAnota.getRetsms()) || !"".equals(oAnota.getRecoel()) || !"".equals(oAnota.getReddeu()) || !"".equals(oAnota.getRefavi()) || !"".equals(oAnota.getRefnts()) || !"".equals(oAnota.getRepais()) || !"".equals(oAnota.getRepobl()) || !"".equals(oAnota.getRedire()) || !"".equals(oAnota.getRenoto()) || !"".equals(cToftve)) {
                    oTer.validaModifica(miEntorno, oCnx, oEr_Av);
                }
                oAnota.setRenoto(oTer.getNtnoto());
            }
        }
    }

    /**
     * Same flow as validaGestionarTercero, applied to the representative fields. The identifier is
     * always rerdni.
     */
    private void validaGestionarRepresentante(Anotacion oAnota, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
        org.sydaza.red.Tercero oTer = null;
        String tondni = oAnota.getRerdni();
        oAnota.setRernom(org.sydaza.red.Tercero.tranformarNombre(oAnota.getRernom(), miEntorno));
        Vector<String> v = org.sydaza.red.Tercero.getTocoto(tondni, oCnx);
        String tocoto = v.elementAt(0);
        oAnota.setRercot(tocoto);
        if ("".equals(tocoto)) {
            String cToftve = "";
            if ("N".equals(UtilJava.dimeNCE(oAnota.getRerdni())) && miEntorno.getVteTEL().equals("S")) {
                cToftve = "W";
            }
            oTer = new org.sydaza.red.Tercero(oAnota.getRercot(), oAnota.getRernom(), oAnota.getRerdni(), "", oAnota.getRerpai(), oAnota.getRerpob(), oAnota.getRerdir(), oAnota.getRercod(), oAnota.getRertel(), oAnota.getRernfa(), oAnota.getRercoe(), "", "", "", "", "", "", "", "", cToftve, "", "", "", "", "", miEntorno.getLocale());
            oTer.validaAlta(miEntorno, oCnx, oEr_Av);
            oAnota.setRercot(oTer.getTocoto());
            oAnota.setRerdni(oTer.getTondni());
            oAnota.setRernom(oTer.getNtnoto());
        } else {
            String cTofnac = "";
            String cToftve = "";
            String cTofcad = "";
            String cTousuv = "";
            String cTofecv = "";
            String cTonpob = "";
            String cTonpai = "";
            if (!org.sydaza.red.Tercero.bloqueado(tocoto, oCnx) || !"".equals(miEntorno.getGuadte())) {
                String cTonoto = oAnota.getRernom();
                cToftve = org.sydaza.red.Tercero.getToftve(tocoto, oCnx);
                if (!cToftve.equals("")) {
                    org.sydaza.red.Tercero miTer = new org.sydaza.red.Tercero(miEntorno.getLocale());
                    miTer.leeDatos(miEntorno, tocoto, oCnx);
                    cTonoto = miTer.getNtnoto();
                    cTonoto = miTer.getNtnoto();
                    cTofnac = miTer.getTofnac();
                    cToftve = miTer.getToftve();
                    cTofcad = miTer.getTofcad();
                    cTousuv = miTer.getTousuv();
                    cTofecv = miTer.getTofecv();
                    cTonpob = miTer.getTonpob();
                    cTonpai = miTer.getTonpai();
                } else if ("".equals(oAnota.getRernom())) {
                    cTonoto = org.sydaza.red.Tercero.getTonoto(tocoto, oCnx);
                } else if (miEntorno.getVteTEL().equals("S") && "N".equals(UtilJava.dimeNCE(tondni))) {
                    cToftve = "W";
                }
                oTer = new org.sydaza.red.Tercero(tocoto, cTonoto, oAnota.getRerdni(), "", oAnota.getRerpai(), oAnota.getRerpob(), oAnota.getRerdir(), oAnota.getRercod(), oAnota.getRertel(), oAnota.getRernfa(), oAnota.getRercoe(), "", "", "", "", "", "", "", cTofnac, cToftve, cTofcad, cTousuv, cTofecv, cTonpob, cTonpai, miEntorno.getLocale());
                if (!"".equals(oAnota.getRercod()) || !"".equals(oAnota.getRertel()) || !"".equals(oAnota.getRernfa()) || !"".equals(oAnota.getRertsm()) || !"".equals(oAnota.getRercoe()) || !"".equals(oAnota.getRerdde()) || !"".equals(oAnota.getRerfav()) || !"".equals(oAnota.getRerfnt()) || !"".equals(oAnota.getRerpai()) || !"".equals(oAnota.getRerpob()) || !"".equals(oAnota.getRerdir()) || !"".equals(oAnota.getRernom()) || !"".equals(cToftve)) {
                    oTer.validaModifica(miEntorno, oCnx, oEr_Av);
                }
                oAnota.setRernom(oTer.getNtnoto());
            }
        }
    }

    public Anotacion anularRegistro(String cSist, Anotacion oAnota) {
        ErrorAviso oEr_Av = new ErrorAviso();
        Conexion oCnx = null;
        RedEntorno miEntorno = null;
        Registro oReg = null;
        try {
            oCnx = this.conecta(cSist);
            if (this.isError()) {
                throw new MensajeException("ER_AV");
            }
            miEntorno = this.cargaEntorno(cSist, oAnota, oCnx);
            if (this.isError()) {
                throw new MensajeException("ER_AV");
            }
            oReg = new Registro(miEntorno.getLocale());
            // An entry that cannot be read by reapua is reported as w000170, and nothing is
            // changed.
            if (!oReg.leeDatos(miEntorno, oAnota.getReapua(), oCnx)) {
                this.ponError(this.literales.getString("w000170"));
                throw new MensajeException("ER_AV");
            }
            // The stored entry holds only third-party codes. The identifiers and names are looked
            // up here because the Registro constructor expects them: origin for "EE", destination
            // for "SE".
            String cTondniO = "";
            String cNtnotoO = "";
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
            // The representative is looked up only when resure is "E" and a representative code is
            // stored.
            if (oReg.getResure().equals("E") && !"".equals(oReg.getRercot())) {
                cTondniR = org.sydaza.red.Tercero.getTondni(oReg.getRercot(), oCnx);
                cNtnotoR = org.sydaza.red.Tercero.getTonoto(oReg.getRercot(), oCnx);
            }
            oReg = new Registro(oReg.getRevers(), oReg.getRelibr(), oReg.getRetire(), oReg.getResure(), oReg.getRepres(), oReg.getRepresD(), oReg.getRepresH(), oReg.getReejer(), oReg.getReapua(), oReg.getRendoc(), oReg.getReasun(), oReg.getRegrus(), oReg.getReouor(), oReg.getReduor(), oReg.getRecoto(), cTondniO, cNtnotoO, cTondniD, cNtnotoD, oReg.getRetran(), oReg.getReobse(), oReg.getRefrec(), oReg.getRefeco(), oReg.getReipro(), oReg.getReicar(), oReg.getRexpro(), oReg.getRexsig(), oReg.getRercot(), cTondniR, cNtnotoR, oReg.getRefmui(), oReg.getRehpot(), oReg.getReprex(), oReg.getRetdex(), oReg.getRekrdc(), oReg.getRenoti(), miEntorno.getLocale());
            // The Cglian text and a newline are placed before the existing subject.
            oReg.setReasun(Cadenas.concatenar(new String[]{miEntorno.getCglian(), String.valueOf('\n'), oReg.getReasun()}));
            // The combined subject is capped at 2000 characters, so the end of the original text
            // is what gets lost. Example: a 20-character prefix plus a newline plus a
            // 1990-character subject gives 2011 characters, and the last 11 are dropped.
            if (oReg.getReasun().length() > 2000) {
                oReg.setReasun(oReg.getReasun().substring(0, 2000));
            }
            oReg.modificarClase(miEntorno, oCnx, oEr_Av);
            try {
                // A failed commit is reported as m000060 and then rolled back through the outer
                // catch.
                oCnx.hacerCommit();
            }
            catch (SQLException ex) {
                oEr_Av.setError(this.literales.getString("m000060"));
                throw new MensajeException("ER_AV");
            }
        }
        catch (MensajeException e) {
            try {
                if (oCnx != null) {
                    oCnx.hacerRollback();
                }
            }
            catch (SQLException ex) {
                UtilJava.getLog().error("Problema al hacer rollback.", ex);
            }
        }
        finally {
            try {
                if (oCnx != null) {
                    oCnx.cerrarConexion();
                }
            }
            catch (MensajeException e) {
                // empty catch block
            }
        }
        // Errors reach the caller only through oAnota. Like validaAnotacion, this method does not
        // throw.
        this.ponErrores(oAnota);
        return oAnota;
    }

}
