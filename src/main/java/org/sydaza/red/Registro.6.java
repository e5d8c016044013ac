package org.sydaza.red;
import Telneno.Recursos.Transferencias.Transferencias;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

/**
 * Every String field starts as "", so the equals comparisons between the form values and the
 * stored values never run on null.
 */
public class Registro implements Serializable {
    private String revers = ""; //Numero interno que corresponde al ReLibr
    private String relibr = ""; //Libro
    private String retire = ""; //Tipo asunto
    private String resure = ""; //Serie
    private String repres = ""; //Fecha Presentacion
    private String represD = ""; //Fecha Presentacion sin hora
    private String reejer = ""; //Ejercicio
    private String reapua = ""; //Numero de Anotacion
    private String rendoc = ""; //Documento de identificación del interesado. PRINCIPAL
    private String reasun = ""; //Asunto
    private String regrus = ""; //Grupo de usuarios
    private String reusua = ""; //Usuario
    private String reuoru = ""; //Usuario Orden    
    private String reouor = ""; //Unidad de origen
    private String reduor = ""; //Unidad de destino
    private String recoto = ""; //Codigo de tercero
    private String tondniO = ""; //Documento de identificación del interesado. ORIGEN
    private String ntnotoO = ""; //Nombre del tercero 
    private String tondniD = ""; //Documento del destino.
    private String ntnotoD = ""; //Nombre del destino.
    private String retran = ""; //Unidad tramitadora
    private String reobse = ""; //Observaciones
    private String rerece = ""; //Fecha de recepción
    private String renoto = ""; //Nombre del interesado (se puede sobreescribir)
    private String refrec = "";
    private String refeco = "";
    private String reipro = "";
    private String reicar = "";
    private String rexpro = "";
    private String rexsig = "";
    private String rercot = ""; //Código persona a contestar
    private String rernom = ""; //Nombre persona a contestar
    private String refmui = "";
    private String tondniR = "";
    private String ntnotoR = "";
    private String rendni = ""; //Nif Nombre del interesado
    private String recodp = ""; //Domicilio
    private String retele = ""; //Telefono del interesado
    private String renfax = ""; //Fax del interesado
    private String retsms = ""; //Teléfono de avisos por SMS
    private String recoel = ""; //Correo electronico del interesado
    private String reddeu = ""; //Dirección electrónica única
    private String refavi = ""; //Fecha aviso SMS
    private String refnts = ""; //Fecha de último envío intento SMS
    private String repais = ""; //Pais del Domicilio.
    private String repobl = ""; //Poblacion del Domicilio en texto libre.
    private String redire = ""; //Dirección completa. Ideal para la notificación por comparecencia.
    private String reavur = ""; //Resto
    private String reobso = ""; //Fecha de obsolescencia
    private String refnac = ""; //Fecha de nacimiento del asunto
    private String reftve = ""; //fecha en que un MASIVO se marca finalizado por vencidos
    private String refcad = "";
    private String reusuv = "";
    private String refecv = "";
    private String readmi = "";
    private DocumentacionAdj[] aDocAdj = null; //Array de documentos adjuntos
    private Locale miLocale;

    
     /**
      * Applies form changes to the entry identified by reapua. It reloads the stored version,
      * restores the fields the form cannot change, validates, and writes plus audits only when
      * something really changed.
      */
     public void modificarClase(Transferencias oTrans, int nAvisosAnt, String aAdjBor, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
        String cSql = "";
        PreparedStatement oPstm = null;
        boolean lDocMod=false;

        try {
            // The stored state is read before any field of this object is overwritten. Every later
            // comparison uses it as the "before" image.
            Registro RegistroAnt = new Registro(miLocale);
            RegistroAnt.leeDatos(miEntorno, reapua, oCnx);   //Paso la anotación como parametro
            RegistroAnt.leeDatosTercero(miEntorno, reapua, oCnx);
            RegistroAnt.leeDatosTerceroActual(miEntorno, oCnx);
            RegistroAnt.leeDatosDocAdjunta(miEntorno, reapua, oCnx);
            // The attachment comparison is taken here so that an attachment-only change still
            // triggers the update and audit.
            lDocMod=documentosModificados(RegistroAnt);            

            //Los datos de Origen (del tercero) no se modifican.

            //El origen no se modifica nunca por el formulario.
            rendni = RegistroAnt.getRendni();
            // The interested-party data always starts from the stored record, whatever the form
            // sent. It is replaced below only when type, series or third party changes.
            renoto = RegistroAnt.getRenoto();
            recodp = RegistroAnt.getRecodp();
            retele = RegistroAnt.getRetele();
            renfax = RegistroAnt.getRenfax();
            retsms = RegistroAnt.getRetsms();
            recoel = RegistroAnt.getRecoel();
            reddeu = RegistroAnt.getReddeu();
            refavi = RegistroAnt.getRefavi();
            refnts = RegistroAnt.getRefnts();
            repais = RegistroAnt.getRepais();
            repobl = RegistroAnt.getRepobl();
            redire = RegistroAnt.getRedire();
            reobso = RegistroAnt.getReobso();
            refnac = RegistroAnt.getRefnac();
            reftve = RegistroAnt.getReftve();
            refcad = RegistroAnt.getRefcad();
            reusuv = RegistroAnt.getReusuv();
            refecv = RegistroAnt.getRefecv();
            
            ponerIdentificacion(miEntorno);
            
            validaModifica(miEntorno, RegistroAnt, oCnx, oEr_Av);

            // The reception date survives only while the destination unit is unchanged. A new
            // destination clears it, unless the authorised-book case further down sets it to the
            // presentation date.
            if (!reduor.equals(RegistroAnt.getReduor())) {
                rerece = "";
            } else {
                rerece = RegistroAnt.getRerece();
            }
            
            // An empty document number defaults to the entry number.
            if ("".equals(rendoc)){
                rendoc=reapua;
            }
                

            antesInsertUpdate(miEntorno, oCnx);

            //Si se modifica tipo asunto, serie o tecero => vacio datos relativos al tercero.
            if (!RegistroAnt.getRetire().equals(retire)
                    || !RegistroAnt.getResure().equals(resure)
                    || !RegistroAnt.getRecoto().equals(recoto)) {
                // A change of type, series or third-party code makes the copied interested-party
                // data stale, so it is all cleared. For series "E" it is then refilled from the
                // third party, which is created if it is not found.
                rendni = "";
                renoto = "";
                recodp = "";
                retele = "";
                renfax = "";
                retsms = "";
                recoel = "";
                reddeu = "";
                refavi = "";
                refnts = "";
                repais = "";
                repobl = "";
                redire = "";
                reobso = "";
                refnac = "";
                reftve = "";
                refcad = "";
                reusuv = "";
                refecv = "";

                //Si la serie es una entrada. Asigno el interesado por defecto.
                if (resure.equals("E")) {
                    Tercero miTercero = new Tercero(miLocale);
                    // leeDatos returns true only when the third party with this code exists.
                    if (miTercero.leeDatos(miEntorno, recoto, oCnx)) {

                        rendni = miTercero.getTondni();
                        renoto = miTercero.getNtnoto();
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

                    } else {
                        // A missing third party is created only when Cgatan is non-empty, or when
                        // Cgatan is empty and Guatan is not. Otherwise the interested-party fields
                        // stay empty.
                        if ((!"".equals(miEntorno.getCgatan())) 
                                || ("".equals(miEntorno.getCgatan())
                                    && !"".equals(miEntorno.getGuatan()))) {
                            //TERCEROS
                            //Si no existe y no está vacio. Lo inserto.
                            miTercero = new Tercero("", (retire.equals("E")) ? ntnotoO : ntnotoD, (retire.equals("E")) ? tondniO : tondniD,
                                    "", "", "", "", "", "", "", "",
                                    "", "", "", "", "",
                                    "", "", "", "", "", "", "", "", "", 
                                    miLocale);

                            miTercero.insertarClase(miEntorno, oCnx, oEr_Av);

                            // recoto takes the code of the newly created third party, so the
                            // change check further down sees it as modified.
                            recoto = miTercero.getTocoto();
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

                        }
                    }
                }
            }


            // The reply-to third party is handled only for series "E", under the same
            // Cgatan/Guatan condition, and only when a name or a document was given. If rercot is
            // not found, a third party is created and its code replaces rercot. If it is found,
            // only the name is refreshed.
            if (resure.equals("E") && (!"".equals(miEntorno.getCgatan())
                    || ("".equals(miEntorno.getCgatan()) && !"".equals(miEntorno.getGuatan())))
                    && (!"".equals(ntnotoR) || !"".equals(tondniR))) {
                //Comprobar si hay que insertar el tercero asociado a contestar.
                //TERCEROS para a contestar
                Tercero miTercero = new Tercero(miLocale);
                if (!miTercero.leeDatos(miEntorno, rercot, oCnx)) {
                    //Si no existe y no está vacio. Lo inserto.
                    miTercero = new Tercero("", ntnotoR, tondniR,
                            "", "", "", "", "", "", "", "",
                            "", "", "", "", "",
                            "", "", "", "", "", "", "", "", "",
                            miLocale);

                    miTercero.insertarClase(miEntorno, oCnx, oEr_Av);

                    rercot = miTercero.getTocoto();
                    rernom = miTercero.getNtnoto();
                } else {
                    rernom = miTercero.getNtnoto();
                }
            }

            //Fecha de modificación
            String acfeyh = UtilJava.hoy(miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);

            // The UPDATE, the audit entry and the attachment handling all run only when one of
            // these fields or the attachments changed. Otherwise the method returns without
            // writing. The interested-party fields are not listed because they change here only
            // when retire, resure or recoto changes, and those are in the list.
            if (!RegistroAnt.getRetire().equals(retire)
                    || !RegistroAnt.getResure().equals(resure)
                    || !RegistroAnt.getRepres().equals(repres)
                    || !RegistroAnt.getRendoc().equals(rendoc)
                    || !RegistroAnt.getReasun().equals(reasun)
                    || !RegistroAnt.getReouor().equals(reouor)
                    || !RegistroAnt.getReduor().equals(reduor)
                    || !RegistroAnt.getRecoto().equals(recoto)
                    || !RegistroAnt.getRetran().equals(retran)
                    || !RegistroAnt.getReobse().equals(reobse)
                    || !RegistroAnt.getRefrec().equals(refrec)
                    || !RegistroAnt.getRefeco().equals(refeco)
                    || !RegistroAnt.getReipro().equals(reipro)
                    || !RegistroAnt.getReicar().equals(reicar)
                    || !RegistroAnt.getRexpro().equals(rexpro)
                    || !RegistroAnt.getRexsig().equals(rexsig)
                    || !RegistroAnt.getRercot().equals(rercot)
                    || !RegistroAnt.getReadmi().equals(readmi)
                    || lDocMod) {

                RedConfiguracion.comproConfi(oCnx, miEntorno, oEr_Av);
                String cReicar = "";
                // Either branch adds exactly one "?", so reicar stays parameter 15. With a
                // non-empty Cgfmte the value is passed through red_convertir.sin_formato with that
                // format before it is stored.
                if ("".equals(miEntorno.getCgfmte())) {
                    cReicar = "?, ";
                } else {
                    cReicar = Cadenas.concatenar("red_convertir.sin_formato(?,'", miEntorno.getCgfmte(), "'), ");
                }

                //Si cambia la unidad de destino y el libro está autorizado para ella
                if (!reduor.equals(RegistroAnt.getReduor())
                        && !"".equals(miEntorno.getGuauto())
                        && ((retire.equals("E") && resure.equals("E")) || (retire.equals("S") && resure.equals("I")))
                        && AutoRegistro.LibroUOAutorizada(regrus, relibr, revers, reduor, oCnx)) {
                    // With a new destination unit, a non-empty Guauto, a type/series pair of E/E
                    // or S/I, and a book authorised for that unit, the record counts as received
                    // at its presentation date.
                    rerece = repres;
                }

                // The date columns are bound as text and parsed by to_date with the environment
                // formats. repres, rerece and refecv use date plus time, and refeco, reobso,
                // refnac and refcad use date only. The bound strings must match those formats.
                // reftve is stored as plain text.
                cSql
                        = Cadenas.concatenar("UPDATE redregis",
                                " SET resure = ?, ",
                                "     repres = to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
                                "     rendoc = ?, ",
                                "     reasun = ?, ",
                                "     reouor = ?, ",
                                "     reduor = ?, ",
                                "     recoto = ?, ",
                                "     renoto = ?, ",
                                "     retran = ?, ",
                                "     reobse = ?, ",
                                "     refrec = ?, ",
                                "     refeco = to_date(?, '", miEntorno.getCgfmtf(), "'),",
                                "     rerece = to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
                                "     reipro = ?, ",
                                "     reicar = ", cReicar,
                                "     rexpro = ?, ",
                                "     rexsig = ?, ",
                                "     rercot = ?, ",
                                "     rernom = ?, ",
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
                                "     reobso = to_date(?, '", miEntorno.getCgfmtf(), "'), ",
                                "     refnac = to_date(?, '", miEntorno.getCgfmtf(), "'), ",
                                "     reftve = ?, ",
                                "     refcad = to_date(?, '", miEntorno.getCgfmtf(), "'), ",
                                "     reusuv = ?, ",
                                "     refecv = to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
                                "     readmi = ?",
                                " WHERE reapua = ?");

                // Parameter indexes 1 to 39 follow the order of the "?" marks in the SQL above.
                // Adding or moving a column means renumbering every setString after it.
                oPstm = oCnx.prepareStatement(cSql);
                oPstm.setString(1, resure);
                oPstm.setString(2, repres);
                oPstm.setString(3, rendoc);
                oPstm.setString(4, reasun);
                oPstm.setString(5, reouor);
                oPstm.setString(6, reduor);
                oPstm.setString(7, recoto);
                oPstm.setString(8, renoto);
                oPstm.setString(9, retran);
                oPstm.setString(10, reobse);
                oPstm.setString(11, refrec);
                oPstm.setString(12, refeco);
                oPstm.setString(13, rerece);
                oPstm.setString(14, reipro);
                oPstm.setString(15, reicar);
                oPstm.setString(16, rexpro);
                oPstm.setString(17, rexsig);
                oPstm.setString(18, rercot);
                oPstm.setString(19, rernom);
                oPstm.setString(20, rendni);
                oPstm.setString(21, recodp);
                oPstm.setString(22, retele);
                oPstm.setString(23, renfax);
                oPstm.setString(24, retsms);
                oPstm.setString(25, recoel);
                oPstm.setString(26, reddeu);
                oPstm.setString(27, refavi);
                oPstm.setString(28, refnts);
                oPstm.setString(29, repais);
                oPstm.setString(30, repobl);
                oPstm.setString(31, redire);
                oPstm.setString(32, reobso); 
                oPstm.setString(33, refnac);
                oPstm.setString(34, reftve);
                oPstm.setString(35, refcad);
                oPstm.setString(36, reusuv);
                oPstm.setString(37, refecv);
                oPstm.setString(38, readmi);
                oPstm.setString(39, reapua);
                
                // bloqueo runs on the same reapua before executeUpdate. Keep that order in both
                // update methods.
                this.bloqueo(reapua, oCnx, oEr_Av);
                oPstm.executeUpdate();

                //AUDITORIA              
                //MODIFICAR.
                //acfeyh variable que contiene el aufeyh (día y hora formateados).
                String acdire="-1001";
                // Form fields go into the audit with their new values. renuge, renuen, renusa,
                // rehpot, reprex, retdex and rekrdc come from the stored record.
                RegistroAuditoria miRegistroA = new RegistroAuditoria(
                        reapua,
                        regrus,
                        reusua,
                        revers,
                        reuoru,
                        acfeyh,
                        acdire,
                        miEntorno.getUscnif(),
                        miEntorno.getUscnom(),
                        relibr,
                        retire,
                        resure,
                        repres,
                        reejer,
                        RegistroAnt.getRenuge(),
                        rendoc,
                        reasun,
                        reouor,
                        reduor,
                        recoto,
                        RegistroAnt.getRenuen(),
                        RegistroAnt.getRenusa(),
                        retran,
                        reobse,
                        rerece,
                        renoto,
                        refrec,
                        refeco,
                        reipro,
                        reicar,
                        rexpro,
                        rexsig,
                        rercot,
                        rernom,
                        refmui,
                        rendni,
                        recodp,
                        retele,
                        renfax,
                        retsms,
                        recoel,
                        reddeu,
                        refavi,
                        refnts,
                        repais,
                        repobl,
                        redire,
                        reavur,
                        reobso,
                        refnac,
                        reftve,
                        miEntorno.getUskcau(),
                        miEntorno.getUskaut(),
                        RegistroAnt.getRehpot(),
                        RegistroAnt.getReprex(),
                        RegistroAnt.getRetdex(),
                        RegistroAnt.getRekrdc(),
                        "",
                        "",
                        refcad,
                        reusuv,
                        refecv,
                        readmi,
                        miLocale);

                // When sealing is on ("S"), the audit timestamp from calcularDatosSellado replaces
                // the one from UtilJava.hoy. The attachments below are stamped with that same
                // value.
                if ("S".equals(miEntorno.getSelTie())) {
                    miRegistroA.calcularDatosSellado(miEntorno, oCnx, oEr_Av);
                    acfeyh = miRegistroA.getAcfeyh();
                }
                
                miRegistroA.insertarClase(miEntorno, oCnx, oEr_Av);

                //Si modifico el código del interesado (se actualiza su nota en terceros como ya no usado.)
                if (resure.equals("E") && !recoto.equals(RegistroAnt.getRecoto())) {
                    Tercero.noUsado(miEntorno, RegistroAnt.getRecoto(), oCnx);
                }

                //DOCUMENTOS ADJUNTOS
                //Hay documentación adjunta para insertar o se ha marcado
                //alguno para borrar.
                if (aDocAdj != null || !"".equals(aAdjBor)) {
                    //Documento adjunto
                    DocumentacionAdj oDocAdj = new DocumentacionAdj(reapua, acfeyh, miEntorno.getLocale());
                    oDocAdj.modificarClase(oTrans, 
                            aDocAdj, 
                            aAdjBor, 
                            this, 
                            miEntorno, oCnx, oEr_Av);
                }
            }
        } catch (SQLException oEx) {
            // Only SQLException is turned into message m000045, with literal e0301 and the entry
            // number. Callers read the detail from oEr_Av after catching MensajeException "ER_AV".
            ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
            String[] args = {literales.getString("e0301"), reapua};
            oEr_Av.setError("m000045", args, miLocale);
            throw new MensajeException("ER_AV");
        } 
        finally {
            // A failure while closing is ignored, so that it cannot hide the exception already
            // thrown from the try block.
            try {
                if (oPstm != null) {
                    oPstm.close();
                }
            } catch (SQLException esql) {
            }
        }
    }
     
     /**
      * Only refrec and refeco can change here. The UPDATE touches just those two columns, and the
      * audit takes every other value from the stored record.
      */
     public void modificarClaseContestacion(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
        String cSql = "";
        PreparedStatement oPstm = null;
        try {
            Registro RegistroAnt = new Registro(miLocale);
            RegistroAnt.leeDatos(miEntorno, reapua, oCnx);   //Paso el código como parametro
            RegistroAnt.leeDatosTerceroActual(miEntorno, oCnx);
            
            //Fecha de presentación sin la hora
            StringTokenizer str = new StringTokenizer(RegistroAnt.repres, " ");
            represD = str.nextToken(" ");

            ponerIdentificacion(miEntorno);
            validaModificaContestacion(miEntorno, RegistroAnt, oCnx, oEr_Av);

            // Nothing is written or audited unless refrec or refeco differs from the stored
            // record.
            if (!RegistroAnt.getRefrec().equals(refrec)
                    || !RegistroAnt.getRefeco().equals(refeco)) {

                RedConfiguracion.comproConfi(oCnx, miEntorno, oEr_Av);

                cSql
                        = Cadenas.concatenar("UPDATE redregis",
                                " SET refrec = ?,",
                                "     refeco = to_date(?, '", miEntorno.getCgfmtf(), "')",
                                " WHERE reapua = ?");

                oPstm = oCnx.prepareStatement(cSql);
                oPstm.setString(1, refrec);
                oPstm.setString(2, refeco);
                oPstm.setString(3, reapua);
                this.bloqueo(reapua, oCnx, oEr_Av);
                oPstm.executeUpdate();

                //AUDITORIA
                //Fecha de modificación
                String acfeyh = UtilJava.hoy(miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);
                // The stored attachments are read only so that the audit entry can carry them.
                RegistroAnt.leeDatosDocAdjunta(miEntorno, reapua, oCnx);

                String acdire="-1001";
                RegistroAuditoria miRegistroA = new RegistroAuditoria(
                        reapua,
                        regrus,
                        reusua,
                        RegistroAnt.getRevers(),
                        reuoru,
                        acfeyh,
                        acdire,
                        miEntorno.getUscnif(),
                        miEntorno.getUscnom(),
                        RegistroAnt.getRelibr(),
                        RegistroAnt.getRetire(),
                        RegistroAnt.getResure(),
                        RegistroAnt.getRepres(),
                        RegistroAnt.getReejer(),
                        RegistroAnt.getRenuge(),
                        RegistroAnt.getRendoc(),
                        RegistroAnt.getReasun(),
                        RegistroAnt.getReouor(),
                        RegistroAnt.getReduor(),
                        RegistroAnt.getRecoto(),
                        RegistroAnt.getRenuen(),
                        RegistroAnt.getRenusa(),
                        RegistroAnt.getRetran(),
                        RegistroAnt.getReobse(),
                        RegistroAnt.getRerece(),
                        RegistroAnt.getRenoto(),
                        refrec,
                        refeco,
                        RegistroAnt.getReipro(),
                        RegistroAnt.getReicar(),
                        RegistroAnt.getRexpro(),
                        RegistroAnt.getRexsig(),
                        RegistroAnt.getRercot(),
                        RegistroAnt.getRernom(),
                        RegistroAnt.getRefmui(),
                        RegistroAnt.getRendni(),
                        RegistroAnt.getRecodp(),
                        RegistroAnt.getRetele(),
                        RegistroAnt.getRenfax(),
                        RegistroAnt.getRetsms(),
                        RegistroAnt.getRecoel(),
                        RegistroAnt.getReddeu(),
                        RegistroAnt.getRefavi(),
                        RegistroAnt.getRefnts(),
                        RegistroAnt.getRepais(),
                        RegistroAnt.getRepobl(),
                        RegistroAnt.getRedire(),
                        RegistroAnt.getReavur(),
                        RegistroAnt.getReobso(),
                        RegistroAnt.getRefnac(),
                        RegistroAnt.getReftve(),
                        miEntorno.getUskcau(),
                        miEntorno.getUskaut(),
                        RegistroAnt.getRehpot(),
                        RegistroAnt.getReprex(),
                        RegistroAnt.getRetdex(),
                        RegistroAnt.getRekrdc(),
                        "",
                        "",
                        RegistroAnt.getRefcad(),
                        RegistroAnt.getReusuv(),
                        RegistroAnt.getRefecv(), 
                        RegistroAnt.getReadmi(),
                        miLocale);

                if ("S".equals(miEntorno.getSelTie())) {
                    miRegistroA.calcularDatosSellado(miEntorno, oCnx, oEr_Av);
                    acfeyh = miRegistroA.getAcfeyh();
                }
                //Auditoria sera si se marca alguno de los campos de contestación.
                miRegistroA.insertarClase(miEntorno, RegistroAnt.getADocAdj(),   //Paso los Adjuntos...copio el array
                        oCnx, oEr_Av);
            }

        } catch (SQLException oEx) {
            ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
            String[] args = {literales.getString("e0301"), reapua};
            oEr_Av.setError("m000045", args, miLocale);
            throw new MensajeException("ER_AV");
        } 
        finally {
            try {
                if (oPstm != null) {
                    oPstm.close();
                }
            } catch (SQLException esql) {
            }
        }
    }  

    /**
     * New entries are checked with validaModifica and a null previous record, so validaModifica
     * must accept null.
     */
    public void validaAlta(String esAcuse, String cAccion, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
        ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
        //Aviso si hay documento sin acuse en un alta
        if (!"".equals(rendoc) && "".equals(refmui) && "".equals(esAcuse) && "A".equals(cAccion)) {
            String[] args = {literales.getString("l000650")};
            oEr_Av.setAviso("m000205", args, miLocale);
        }
        // NOE validation runs only when ConNOE is "S", renoti is non-empty and a notification
        // object exists.
        if (miEntorno.getConNOE().equals("S") && !"".equals(getRenoti()) && getNotificacion() != null) {
            NotificacionNOE.validaAlta(this, oCnx, miEntorno, oEr_Av);
        }
        validaModifica(miEntorno, null, oCnx, oEr_Av);
    }
    
}
