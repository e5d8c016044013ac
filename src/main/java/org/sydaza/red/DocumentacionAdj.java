/*
 * Keeps the documents attached to a record in table reddocua, one row per adapua and adorda, and
 * moves their files to wherever the environment stores them. Batch insert and modify first stage
 * the uploaded files under pathSubida/adapua. Each row is then validated, numbered with the next
 * adorda, stored and signed in the RDF repository when needed, inserted, and audited through
 * RegistroAuditoria and DocumentacionAdjAuditoria. Files kept in the RED location are sent
 * afterwards by subirRED, over FTP or to a local directory, named by adorda. Write paths collect
 * problems in ErrorAviso and throw MensajeException("ER_AV"), while reading methods load rows for
 * paging, listing, printing and downloading.
 */
package org.sydaza.red;

import Telneno.Recursos.Transferencias.Transferencias;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import org.sydaza.agencia.tipos.Numero;
import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.infra.BaseDatos;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.DatosPan;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

import java.util.Base64;

/**
 * An instance plays two roles: it is one attachment row, or, in the batch methods, the parent
 * record whose adapua and adfeyh are copied into every row it creates. Getters turn null fields
 * into "" and store that value back, except getAdtido and getAdorda.
 */
public class DocumentacionAdj implements Serializable{
    private static final long serialVersionUID = 6001680279737276360L;
    /**
     * adapua and adorda form the row key. Every update, delete, lock and single read filters on
     * both, and getAdorda numbers adorda separately within each adapua.
     */
    private String adapua;
    private String adorda;
    private String adtdex;
    private String adtido;
    private String adtitu;
    private String adloti;
    /**
     * adloti selects the storage kind (see the adloti_ constants). adlova is the stored locator,
     * which subirRDF replaces with the value the RDF repository returns.
     */
    private String adlova;
    /**
     * adarch is the uploaded file name. Staging, RED naming and deletion take the extension from
     * its last dot, so a file name without a dot makes substring throw there.
     */
    private String adarch;
    private String adfedo;
    private String adtiva;
    private String adimpo;
    /**
     * adsrdf names the RDF series; for uploaded RDF files the private insertarClase fills it from
     * UtilJava.damePropiedad with "RDF.sis".
     */
    private String adsrdf;
    private String adnatu;
    /**
     * adfeyh is the change timestamp shared by the audit rows. An empty value makes insert, modify
     * and delete create it and write a RegistroAuditoria row; a null value makes their equals("")
     * call throw.
     */
    private String adfeyh;
    /**
     * The locale is used for the Literales bundle lookups and for the messages set in ErrorAviso.
     */
    private Locale miLocale;

    /**
     * cEntidad is a key into the Literales bundle; it supplies the entity name in the insert,
     * delete and lock error messages.
     */
    public static final String cEntidad = "e030111";
    public static final String cEntidadP = "f030111";
    /**
     * adloti codes. RDF rows are stored through ObjetoRDF. RED rows are stored as files named
     * adorda plus extension. URL rows only keep adlova in the row, because subir does nothing for
     * them.
     */
    public static final String adloti_RDF = "1";
    public static final String adloti_URL = "2";
    public static final String adloti_RED = "3";
    /**
     * adtiva codes; validaModifica accepts exactly these four or an empty string.
     */
    public static final String adtiva_COPIA = "1";
    public static final String adtiva_COPIA_COMPULSADA = "2";
    public static final String adtiva_COPIA_ORIGINAL = "3";
    public static final String adtiva_ORIGINAL = "4";
    public static final String adnatu_NOTIFICAR = "1";
    /**
     * barraFTP is the separator bajarArchivo puts between adapua and the document number; it is
     * static and not final, so one assignment changes it for every instance.
     */
    public static String barraFTP="/";

    public DocumentacionAdj(Locale _miLocale){
        miLocale = _miLocale;
    }

    public DocumentacionAdj(String _adapua, Locale _miLocale){
        adapua = _adapua;
        miLocale = _miLocale;
    }

    /**
     * Fields that are not passed stay null. Callers that then insert, modify or delete must set
     * adfeyh to a non-null value first, typically "" for a fresh change.
     */
    public DocumentacionAdj(String _adapua, String _adfeyh, Locale _miLocale){
        adapua = _adapua;
        adfeyh = _adfeyh;
        miLocale = _miLocale;
    }

    /**
     * Used for rows that are about to be inserted. adorda stays null, so the private insertarClase
     * draws a new number with getAdorda even if the source element had one.
     */
    public DocumentacionAdj(String _adapua, String _adtdex, String _adtido, String _adtitu,
                            String _adloti, String _adlova, String _adarch, String _adfedo,
                            String _adtiva, String _adimpo, String _adsrdf, String _adfeyh,
                            Locale _miLocale){
        adapua = _adapua;
        adtdex = _adtdex;
        adtido = _adtido;
        adtitu = _adtitu;
        adloti = _adloti;
        adlova = _adlova;
        adarch = _adarch;
        adfedo = _adfedo;
        adtiva = _adtiva;
        adimpo = _adimpo;
        adsrdf = _adsrdf;
        adfeyh = _adfeyh;
        miLocale = _miLocale;
    }

    /**
     * Used for rows that already have an adorda, such as those read back in leeDatosDocAdjunta or
     * updated in modificarClase. adnatu is not a parameter and is set through setAdnatu.
     */
    public DocumentacionAdj(String _adapua, String _adorda, String _adtdex, String _adtido, String _adtitu,
                            String _adloti, String _adlova, String _adarch, String _adfedo,
                            String _adtiva, String _adimpo, String _adsrdf, String _adfeyh,
                            Locale _miLocale){
        adapua = _adapua;
        adorda = _adorda;
        adtdex = _adtdex;
        adtido = _adtido;
        adtitu = _adtitu;
        adloti = _adloti;
        adlova = _adlova;
        adarch = _adarch;
        adfedo = _adfedo;
        adtiva = _adtiva;
        adimpo = _adimpo;
        adsrdf = _adsrdf;
        adfeyh = _adfeyh;
        miLocale = _miLocale;
    }

    /**
     * Opens, but does not connect, a connection carrying an HTTP Basic Authorization header. The
     * caller calls connect() and reads the stream, as bajarArchivo does.
     */
    public static HttpURLConnection login(String url, String usuario, String pwd) throws IOException
    {
        URL oUrl = new URL(url);
        URLConnection conn = oUrl.openConnection();
        String hostlogin = usuario + ":" + pwd;
        Base64.Encoder encode = Base64.getEncoder();
        // getBytes() uses the platform default charset, so non-ASCII characters in the user or
        // password are encoded according to that default before Base64.
        String encoding = encode.encodeToString(hostlogin.getBytes());
        conn.setRequestProperty("Authorization", "Basic " + encoding);
        // The cast needs an http or https URL; for other schemes openConnection returns a
        // different URLConnection subclass and the cast throws ClassCastException.
        return (HttpURLConnection)conn;
    }

    public void insertarClase(Transferencias oTrans, DocumentacionAdj[] aDocAdj,
                              Registro oAnota, RedEntorno miEntorno,
                              Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
        // The repository (RDF) lines' files are staged under pathSubida/adapua before the inserts
        // read them; with getLocArc() "1" the directory is removed at the end. With "3", files
        // are uploaded by subirRED after the rows exist, because their names use the adorda values
        // assigned during insert.
        if(oTrans!=null){
            subirTemporal(adapua, aDocAdj, oTrans, miEntorno, oEr_Av);
            if(!oEr_Av.getError().isEmpty())
                throw new MensajeException("ER_AV");
        }

        DocumentacionAdj oDocAdj = null;
        // Null slots are skipped but keep their index. Copies take this.adfeyh and never write it
        // back, so when this.adfeyh is empty every element inserts its own RegistroAuditoria row.
        for(int i=0; i<aDocAdj.length; i++){
            if(aDocAdj[i] != null){
                oDocAdj = new DocumentacionAdj(adapua, aDocAdj[i].getAdtdex(), aDocAdj[i].getAdtido(),
                                                aDocAdj[i].getAdtitu(), aDocAdj[i].getAdloti(),
                                                aDocAdj[i].getAdlova(), aDocAdj[i].getAdarch(),
                                                aDocAdj[i].getAdfedo(), aDocAdj[i].getAdtiva(),
                                                aDocAdj[i].getAdimpo(), aDocAdj[i].getAdsrdf(),
                                                adfeyh, miEntorno.getLocale());
                // Passing the array index i lets dameInputStream find the staged file, which
                // subirTemporal named i plus the extension.
                oDocAdj.insertarClase(oTrans, i, miEntorno, oAnota, oCnx, oEr_Av);
                // The assigned adorda and the final adlova, either the validated value or the
                // locator returned by the RDF store, are copied back so that subirRED and the
                // caller see the stored values.
                aDocAdj[i].setAdorda(oDocAdj.getAdorda());
                aDocAdj[i].setAdlova(oDocAdj.getAdlova());
                if(!oEr_Av.getError().isEmpty())
                    throw new MensajeException("ER_AV");
            }
        }

        if(miEntorno.getLocArc().equals(RedEntorno.locArc_FTP) && oTrans!=null){
            subirRED(oTrans, aDocAdj, miEntorno, oCnx, oEr_Av);
            if(!oEr_Av.getError().isEmpty())
                throw new MensajeException("ER_AV");
        }

        // The staging directory is removed only when getLocArc() equals locArc_RDF. A failure here
        // is reported as m000313 after every row has already been inserted.
        try{
            if(miEntorno.getLocArc().equals(RedEntorno.locArc_RDF) && oTrans!=null)
                oTrans.borrarDirectorioDirecto(miEntorno.getPathSubida(), miEntorno.getEsPathFisico(), adapua);
        }catch(Exception e){
            String[] args = {e.toString()};
            oEr_Av.setError("m000313", args, miEntorno.getLocale());
            throw new MensajeException("ER_AV");
        }
    }

    /**
     * Builds the list of staged files: one entry per non-null RDF element that has no adorda yet
     * and has a file. For example, index 2 with adarch "acta.pdf" gives name "2.pdf" in
     * pathSubida/adapua. j packs the entries, so trailing slots of nombre and direct stay null.
     */
    private static void subirTemporal(String _adapua, DocumentacionAdj[] aDocAdj, Transferencias oTrans,
                                      RedEntorno miEntorno, ErrorAviso oEr_Av) throws MensajeException{
        String[] nombre = new String[aDocAdj.length];
        String[] direct = new String[aDocAdj.length];
        boolean lHay=false;
        String exten = "";
        int j = 0;
        for(int i=0; i<aDocAdj.length; i++){
            if(aDocAdj[i] != null){
                if(aDocAdj[i].getAdloti().equals(adloti_RDF) && aDocAdj[i].getAdorda().equals("") && !aDocAdj[i].getAdarch().equals("")){
                    exten = aDocAdj[i].getAdarch().substring(aDocAdj[i].getAdarch().lastIndexOf("."));
                    nombre[j] = String.valueOf(i) + exten;
                    direct[j] = miEntorno.getPathSubida() + "/" + _adapua;
                    lHay = true;
                    j++;
                }
            }
        }

        if(lHay){
            // Sólo se sube si hay RDFs
            try{
                // comprobarPathDirecto is called for pathSubida/adapua before subirDirecto writes
                // the collected names into it.
                oTrans.comprobarPathDirecto(miEntorno.getPathSubida()+"/"+_adapua, miEntorno.getEsPathFisico(), true);
                oTrans.subirDirecto(direct, miEntorno.getEsPathFisico(), nombre);
            }catch(Exception e){
                String[] args = {e.toString()};
                oEr_Av.setError("m000313", args, miEntorno.getLocale());
                throw new MensajeException("ER_AV");
            }
        }
    }

    /**
     * Variant for several records built from the same upload, where _reapuaPri is the ID whose
     * staging directory holds the files. When adapua equals _reapuaPri the files are uploaded
     * there and kept; for other IDs they are copied from that directory and this record's own copy
     * is removed at the end. borrarTemporalPrimero removes the shared directory.
     */
    public void insertarClase(Transferencias oTrans, DocumentacionAdj[] aDocAdj,
                              Registro oAnota, String _reapuaPri,
                              RedEntorno miEntorno,
                              Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
        if(oTrans!=null){
            subirTemporal(adapua, _reapuaPri, aDocAdj, oTrans, miEntorno, oEr_Av);
            if(!oEr_Av.getError().isEmpty())
                throw new MensajeException("ER_AV");
        }

        DocumentacionAdj oDocAdj = null;
        for(int i=0; i<aDocAdj.length; i++){
            if(aDocAdj[i] != null){
                oDocAdj = new DocumentacionAdj(adapua, aDocAdj[i].getAdtdex(), aDocAdj[i].getAdtido(),
                                                aDocAdj[i].getAdtitu(), aDocAdj[i].getAdloti(),
                                                aDocAdj[i].getAdlova(), aDocAdj[i].getAdarch(),
                                                aDocAdj[i].getAdfedo(), aDocAdj[i].getAdtiva(),
                                                aDocAdj[i].getAdimpo(), aDocAdj[i].getAdsrdf(),
                                                adfeyh, miEntorno.getLocale());
                oDocAdj.insertarClase(oTrans, i, miEntorno, oAnota, oCnx, oEr_Av);
                aDocAdj[i].setAdorda(oDocAdj.getAdorda());
                aDocAdj[i].setAdlova(oDocAdj.getAdlova());
                if(!oEr_Av.getError().isEmpty())
                    throw new MensajeException("ER_AV");
            }
        }

        if(miEntorno.getLocArc().equals(RedEntorno.locArc_FTP) && oTrans!=null){
            // This overload of subirRED copies the files from the _reapuaPri location instead of
            // uploading them again when the IDs differ.
            subirRED(oTrans, aDocAdj, _reapuaPri, miEntorno, oCnx, oEr_Av);
            if(!oEr_Av.getError().isEmpty())
                throw new MensajeException("ER_AV");
        }

        try{
            if(miEntorno.getLocArc().equals(RedEntorno.locArc_RDF) && oTrans!=null
                && !adapua.equals(_reapuaPri)) // Si es el mismo ID es porque se ha quedado en el temporal
                oTrans.borrarDirectorioDirecto(miEntorno.getPathSubida(), miEntorno.getEsPathFisico(), adapua);
        }catch(Exception e){
            String[] args = {e.toString()};
            oEr_Av.setError("m000313", args, miEntorno.getLocale());
            throw new MensajeException("ER_AV");
        }
    }

    /**
     * Uses the same index-plus-extension names as the other overload, so a copy finds "2.pdf"
     * under _reapuaPri only if the element had index 2 for that record too. Every record must
     * therefore list its attachments in the same order. The directory is checked even when nothing
     * was collected.
     */
    private static void subirTemporal(String _adapua, String _reapuaPri, DocumentacionAdj[] aDocAdj,
                                      Transferencias oTrans,
                                      RedEntorno miEntorno, ErrorAviso oEr_Av) throws MensajeException{
        int i;
        String[] nombre = new String[aDocAdj.length];
        String[] direct = new String[aDocAdj.length];
        String exten = "";
        int j = 0;
        for(i=0; i<aDocAdj.length; i++){
            if(aDocAdj[i] != null){
                if(aDocAdj[i].getAdloti().equals(adloti_RDF) && aDocAdj[i].getAdorda().equals("") && !aDocAdj[i].getAdarch().equals("")){
                    exten = aDocAdj[i].getAdarch().substring(aDocAdj[i].getAdarch().lastIndexOf("."));
                    nombre[j] = String.valueOf(i) + exten;
                    direct[j] = miEntorno.getPathSubida() + "/" + _adapua;
                    j++;
                }
            }
        }

        try{
            oTrans.comprobarPathDirecto(miEntorno.getPathSubida()+"/"+_adapua, miEntorno.getEsPathFisico(), true);
            if(!_adapua.equals(_reapuaPri)){ // Si es el mismo ID es porque se ha quedado en el temporal
                // j is the number of collected names, so only the filled slots are copied.
                for(i=0; i<j; i++){
                    try{
                        oTrans.copiarFicheroDirecto(miEntorno.getPathSubida() + "/" + _reapuaPri, miEntorno.getEsPathFisico(), nombre[i],
                                            miEntorno.getPathSubida() + "/" + _adapua, miEntorno.getEsPathFisico(), nombre[i]);
                    }catch(Exception e){
                        // A failed copy is reported as m000313 with the exception text and stops
                        // at that file; files copied before it stay in place.
                        String[] args = {e.toString()};
                        oEr_Av.setError("m000313", args, miEntorno.getLocale());
                        throw new MensajeException("ER_AV");
                    }
                }
            }else{
                oTrans.subirDirecto(direct, miEntorno.getEsPathFisico(), nombre);
            }
        }catch(Exception e){
            String[] args = {e.toString()};
            oEr_Av.setError("m000313", args, miEntorno.getLocale());
            throw new MensajeException("ER_AV");
        }
    }

    /**
     * Removes the staging directory of _reapuaPri that the batch overload left behind. Nothing
     * happens unless getLocArc() equals locArc_RDF and oTrans is non-null.
     */
    public static void borrarTemporalPrimero(Transferencias oTrans, RedEntorno miEntorno, String _reapuaPri, ErrorAviso oEr_Av) throws MensajeException{
        try{
            if(miEntorno.getLocArc().equals(RedEntorno.locArc_RDF) && oTrans!=null){
                oTrans.borrarDirectorioDirecto(miEntorno.getPathSubida(), miEntorno.getEsPathFisico(), _reapuaPri);
            }
        }catch(Exception e){
            String[] args = {e.toString()};
            oEr_Av.setError("m000313", args, miEntorno.getLocale());
            throw new MensajeException("ER_AV");
        }
    }

    /**
     * Single-row insert without file transfer. With oTrans null the series lookup and subir are
     * skipped, and index 0 is never read.
     */
    public void insertarClase(RedEntorno miEntorno, Registro oAnota, Conexion oCnx,
                            ErrorAviso oEr_Av) throws MensajeException{
        insertarClase(null, 0, miEntorno, oAnota, oCnx, oEr_Av);
    }

    /**
     * The steps run in a fixed order: number the row, set the series, validate, store the file,
     * insert, then audit. Validation runs before subir because validaModifica fills an empty
     * adlova from adarch, and dameInputStream and subirRDF take the extension and name from
     * adlova.
     */
    private void insertarClase(Transferencias oTrans, int i, RedEntorno miEntorno, Registro oAnota, Conexion oCnx,
                            ErrorAviso oEr_Av) throws MensajeException{
        String cSql = "";
        PreparedStatement oPstm = null;

        try{
            // getAdorda only logs SQL errors, so a still-empty adorda is turned into an
            // SQLException here and reported as m000040.
            if(adorda==null || adorda.equals(""))
                getAdorda(oCnx);
            if(adorda==null || adorda.equals(""))
                throw new SQLException();

            // The series is set only for RDF rows that carry a file and arrive with oTrans, which
            // replaces any adsrdf the caller passed.
            if(oTrans!=null && !adarch.equals("") && adloti.equals(adloti_RDF))
                adsrdf = UtilJava.damePropiedad(miEntorno.getSist(), "RDF.sis", miEntorno.getSist().toUpperCase());

            validaAlta(miEntorno, oCnx, oEr_Av);

            if(oTrans!=null && !adarch.equals(""))
                subir(oTrans, i, miEntorno, oAnota, oCnx, oEr_Av);

            // The insert runs only when ErrorAviso is empty, and that includes errors left there
            // by earlier elements or callers sharing the same object.
            if(oEr_Av.getError().isEmpty()){
                // adfedo is converted with the environment date format cgfmtf and adimpo through
                // the database function Car_Num. Both are bound as strings, and adlova at this
                // point is the value subirRDF stored.
                cSql = Cadenas.concatenar(new String[]{"INSERT INTO reddocua",
                        " (adapua, adorda, adtdex, adtido, adtitu, adloti, adlova, adarch,",
                        "  adfedo, adtiva, adimpo, adsrdf, adnatu)",
                        " VALUES",
                        " (     ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,",
                        "  to_date(?, '",miEntorno.getCgfmtf(), "'),",
                        "       ?,     Car_Num(?),      ?,      ?)"});
                oPstm = oCnx.prepareStatement(cSql);

                oPstm.setString(1, adapua);
                oPstm.setString(2, adorda);
                oPstm.setString(3, adtdex);
                oPstm.setString(4, adtido);
                oPstm.setString(5, adtitu);
                oPstm.setString(6, adloti);
                oPstm.setString(7, adlova);
                oPstm.setString(8, adarch);
                oPstm.setString(9, adfedo);
                oPstm.setString(10, adtiva);
                oPstm.setString(11, adimpo);
                oPstm.setString(12, adsrdf);
                oPstm.setString(13, adnatu);

                oPstm.executeUpdate();

                // An empty adfeyh marks the first change of this operation. The current date and
                // time in cgfmtf plus cgfmth is read from the database, and a RegistroAuditoria
                // row snapshotting the parent Registro is built.
                if(adfeyh.equals("")){
                    adfeyh = UtilJava.hoy(miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);

                    String acdire = "-1001";
                    RegistroAuditoria miRegistroA = new RegistroAuditoria(adapua, miEntorno.getUggrus(),
                                                                        miEntorno.getUsusua(), miEntorno.getCgvers(),
                                                                        miEntorno.getUsuorg(), adfeyh, acdire,
                                                                        miEntorno.getUscnif(), miEntorno.getUscnom(),
                                oAnota.getRelibr(), oAnota.getRetire(), oAnota.getResure(),
                                oAnota.getRepres(), oAnota.getReejer(), oAnota.getRenuge(), oAnota.getRendoc(),
                                oAnota.getReasun(), oAnota.getReouor(), oAnota.getReduor(),
                                oAnota.getRecoto(), oAnota.getRenuen(), oAnota.getRenusa(), oAnota.getRetran(), oAnota.getReobse(),
                                oAnota.getRerece(), oAnota.getRenoto(), oAnota.getRefrec(), oAnota.getRefeco(),
                                oAnota.getReipro(), oAnota.getReicar(), oAnota.getRexpro(), oAnota.getRexsig(), oAnota.getRercot(), oAnota.getRernom(),
                                    oAnota.getRefmui(), oAnota.getRendni(), oAnota.getRecodp(), oAnota.getRetele(), oAnota.getRenfax(),
                                oAnota.getRetsms(), oAnota.getRecoel(), oAnota.getReddeu(), oAnota.getRefavi(),
                                oAnota.getRefnts(), oAnota.getRepais(), oAnota.getRepobl(), oAnota.getRedire(),
                                oAnota.getReavur(), oAnota.getReobso(), oAnota.getRefnac(), oAnota.getReftve(), miEntorno.getUskcau(),
                                miEntorno.getUskaut(), oAnota.getRehpot(), oAnota.getReprex(), oAnota.getRetdex(), oAnota.getRekrdc(),
                                oAnota.getRehsti(), "", oAnota.getRefcad(),
                                oAnota.getReusuv(), oAnota.getRefecv(), oAnota.getReadmi(), miLocale);

                    // With getSelTie() equal to "S", the sealed time from calcularDatosSellado
                    // replaces adfeyh, so the document audit row below carries that same time.
                    if(miEntorno.getSelTie().equals("S")){
                        miRegistroA.calcularDatosSellado(miEntorno, oCnx, oEr_Av);
                        adfeyh = miRegistroA.getAcfeyh();
                    }

                    miRegistroA.insertarClase(miEntorno, oCnx, oEr_Av);
                }

                // A DocumentacionAdjAuditoria row mirroring every inserted column is written for
                // each inserted document, whether or not the registry row was written.
                DocumentacionAdjAuditoria miDocAdjA = new DocumentacionAdjAuditoria(miEntorno.getUggrus(), miEntorno.getUsusua(), miEntorno.getCgvers(), miEntorno.getUsuorg(), adfeyh, miEntorno.getUscnif(), miEntorno.getUscnom(),
                            adapua, adorda, adtdex, adtido, adtitu, adloti, adlova, adarch, adfedo, adtiva, adimpo, adsrdf, adnatu, miLocale);
                miDocAdjA.insertarClase(miEntorno, oCnx, oEr_Av);

            }

        } catch(SQLException oEx){
            ResourceBundle literales = ResourceBundle.getBundle("Literales" , miLocale);
            String[] args = {literales.getString(DocumentacionAdj.cEntidad), adapua};
            oEr_Av.setError("m000040", args, miLocale);
            throw new MensajeException("ER_AV");
        } finally{
            try { if(oPstm!=null) oPstm.close(); } catch(SQLException e){}
        }
    }

    /**
     * Sets adorda to one more than the highest adorda for this adapua, with nvl making the first
     * one 1. For example, existing 1, 2 and 5 give "6". It returns nothing; on an SQL error the
     * error is logged and adorda keeps its value.
     */
    private void getAdorda(Conexion oCnx){
        String cSql = "";
        PreparedStatement oPstm = null;
        ResultSet oRset = null;
        boolean lResul = false;

        try{
            cSql = Cadenas.concatenar(new String[]{"SELECT nvl(max(adorda), 0) +1",
                                " FROM reddocua",
                                " WHERE adapua = ?"});
            oPstm = oCnx.prepareStatement(cSql);
            oPstm.setString(1, adapua);
            oRset = oPstm.executeQuery();
            lResul = oRset.next();
            if(lResul){
                adorda = oRset.getString(1);
            }
        }catch(SQLException oEx){
            UtilJava.getLog().error("Error al ejecutar la sentencia SQL.", oEx);
        } finally{
            try { if(oRset!=null) oRset.close(); if(oPstm!=null) oPstm.close(); } catch(SQLException e){}
        }
    }

    /**
     * Inserts and updates share the same rules.
     */
    public void validaAlta(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
        validaModifica(miEntorno, oCnx, oEr_Av);
    }

    /**
     * Each failed check adds its message to ErrorAviso, and all of them are thrown together at the
     * end, so the user sees every problem at once. As a side effect, an empty adarch or adlova is
     * filled from the other one.
     */
    private void validaModifica(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
        ResourceBundle literales = ResourceBundle.getBundle("Literales" , miLocale);
        // adtdex "S" checks the code against TDocumentoExt; any other value, null included, checks
        // it against TDocumento.
        if("S".equals(adtdex)){
            if(!TDocumentoExt.validaExistencia(adtido, oCnx)){
                String[] args = {literales.getString("e010106"), adtido};
                oEr_Av.setError("m000065", args, miLocale);
            }
        }else{
            if(!TDocumento.validaExistencia(adtido, oCnx)){
                String[] args = {literales.getString("e010106"), adtido};
                oEr_Av.setError("m000065", args, miLocale);
            }
        }

        if(!"".equals(adtiva) && !adtiva.equals(adtiva_COPIA) && !adtiva.equals(adtiva_COPIA_COMPULSADA) && !adtiva.equals(adtiva_COPIA_ORIGINAL) && !adtiva.equals(adtiva_ORIGINAL)){
            String[] args = {literales.getString("l001760")};
            oEr_Av.setError("m000390", args, miLocale);
        }

        // adarch and adlova fill each other. For example, adarch "acta.pdf" with adlova "" leaves
        // both as "acta.pdf", which is where dameInputStream later takes the extension from.
        if(adarch==null || adarch.equals(""))
            adarch = adlova;
        if(adlova==null || adlova.equals(""))
            adlova = adarch;
        // An RDF row with a locator needs a series; without one the insert reports m000445.
        if(adloti.equals(adloti_RDF) && !"".equals(adlova) && "".equals(adsrdf)){
            String[] args = new String[0];
            oEr_Av.setError("m000445", args, miLocale);
        }

        // A blank amount is allowed. Otherwise Numero.verificayTransforma checks it, and a
        // NumberFormatException becomes m000215 with the amount label and the value.
        if(adimpo!=null && !"".equals(adimpo.trim()))
        {
            try{
                Numero nAdimpo = new Numero(adimpo);
                nAdimpo.verificayTransforma(2, 11, 2, 0);
            }catch(NumberFormatException e){
                String[] args = {literales.getString("l000696"), adimpo};
                oEr_Av.setError("m000215", args, miLocale);
            }
        }

        if(!oEr_Av.getError().isEmpty())
            throw new MensajeException("ER_AV");
    }

    /**
     * Only RDF files are stored here. RED files wait for subirRED, and any other adloti, URL
     * included, stores nothing.
     */
    private void subir(Transferencias oTrans, int i, RedEntorno miEntorno, Registro oAnota, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{

        if(adloti.equals(adloti_RED)){
            // Los documentos del RED se suben aparte con subirRED
        }else if(adloti.equals(adloti_RDF)){
            subirRDF(oTrans, i, miEntorno, oAnota, oCnx, oEr_Av);
        }
    }

    /**
     * Reads the staged file, signs it on the server and stores it in the RDF series. The locator
     * returned by grabar replaces adlova and is what the insert then saves.
     */
    private void subirRDF(Transferencias oTrans, int i, RedEntorno miEntorno, Registro oAnota, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
        InputStream oFis = null;
        ObjetoRDF oObjeto = null;
        String cTitNif = "";    // Titular de las actuaciones
        String cTitNom = "";
        String cUsuNif = miEntorno.getUscnif();    // Funcionario que tramita la solicitud
        String cUsuNom = miEntorno.getUscnom();

        // Sin NIF en el entorno se firma con el de la persona del usuario o, si no hay, con el propio usuario
        if(miEntorno.getUscnif().equals("")){
            cUsuNif = Persona.getPecnifUsu(miEntorno.getUsusua(), oCnx);
            if(cUsuNif.equals(""))
                cUsuNif = miEntorno.getUsusua();
            cUsuNom = miEntorno.getUsnous();
        }

        // Holder data from the Registro is passed only when getResure() is "E"; otherwise the
        // holder NIF and name stay empty.
        if(oAnota.getResure().equals("E")){
            cTitNif = oAnota.getRendni();
            cTitNom = oAnota.getRenoto();
        }
        try{
            oFis = dameInputStream(oTrans, i, miEntorno, oEr_Av);    // el atributo adlova se utiliza para pasarle la extensión
            // The object name and extension both come from adlova, so "acta.pdf" is split into
            // "acta" and "pdf" by UtilJava.
            oObjeto = new ObjetoRDF(adsrdf, oAnota.getReasun(), UtilJava.dameNombreSinExtension(adlova),
                                    UtilJava.dameExtension(adlova), oFis, cTitNif, cTitNom, cUsuNif, cUsuNom);
            String cFirma = oObjeto.firmarEnServidor(miEntorno.getSist());
            oObjeto.setFirma(cFirma);
            adlova = oObjeto.grabar(miEntorno.getSist(), adsrdf, oEr_Av);

        }catch(Exception oEx){
            String[] args = {adarch};
            oEr_Av.setError("m000310", args, miLocale);
            throw new MensajeException("ER_AV");
        }
        if(!oEr_Av.getError().isEmpty())
            throw new MensajeException("ER_AV");
    }

    /**
     * Opens the staged file pathSubida/adapua/i plus the extension of adlova, for example
     * ".../A1/2.pdf" for index 2 and adlova "acta.pdf". The name matches subirTemporal only while
     * adlova and adarch share the same extension.
     */
    private InputStream dameInputStream(Transferencias oTrans, int i, RedEntorno miEntorno, ErrorAviso oEr_Av) throws Exception
    {
        InputStream oFis = null;

        String exten = adlova.substring(adlova.lastIndexOf("."));
        oFis = new FileInputStream(miEntorno.getPathSubida()+"/"+adapua+"/"+i+exten);

        return oFis;
    }

    /**
     * @param oAnota      Lo pide también para los RDF por si se quieren firmar.
     */
    public void modificarClase(Transferencias oTrans, DocumentacionAdj[] aDocAdj,
                               String aAdjBor, Registro oAnota,
                               RedEntorno miEntorno, Conexion oCnx,
                               ErrorAviso oEr_Av) throws MensajeException{
        DocumentacionAdj oDocAdj = null;
        StringTokenizer cAux;
        ArrayList<DocumentacionAdj> aAdjAna = new ArrayList<DocumentacionAdj>(); // Adjuntos nuevos que se suben al RED

        // aAdjBor is a comma-separated list of adorda values, for example "3,5". One object is
        // reloaded and deleted for each value. Because borrarClase fills its adfeyh on the first
        // pass, at most one RegistroAuditoria row is written for the whole deletion list.
        if(!aAdjBor.equals("")){
            oDocAdj = new DocumentacionAdj(adapua, adfeyh, miEntorno.getLocale());
            cAux = new StringTokenizer(aAdjBor, ",");
            String cAdorda = "";
            while(cAux.hasMoreElements()){
                cAdorda = cAux.nextToken();
                oDocAdj.leeDatos(cAdorda, miEntorno, oCnx);
                oDocAdj.borrarClase(oTrans, miEntorno, oAnota, oCnx, oEr_Av);
            }
        }
        // oTrans must not be null when there are new files or getLocArc() is "1". Unlike
        // insertarClase, this method does not check it before uploading and before the final
        // directory removal. aDocAdj must also not be null here, because hayArcNuevos reads its length.
        if(hayArcNuevos(aDocAdj)){
            subirTemporal(adapua, aDocAdj, oTrans, miEntorno, oEr_Av);
            if(!oEr_Av.getError().isEmpty())
                throw new MensajeException("ER_AV");
        }
        if(aDocAdj!=null){
            for(int i=0; i<aDocAdj.length; i++){
                if(aDocAdj[i] != null){
                    // Elements with an adorda keep it and are updated; elements with an empty
                    // adorda are inserted, and their index i must match the staged file name.
                    oDocAdj = new DocumentacionAdj(adapua, aDocAdj[i].getAdorda(), aDocAdj[i].getAdtdex(), aDocAdj[i].getAdtido(),
                                                aDocAdj[i].getAdtitu(), aDocAdj[i].getAdloti(),
                                                aDocAdj[i].getAdlova(), aDocAdj[i].getAdarch(),
                                                aDocAdj[i].getAdfedo(), aDocAdj[i].getAdtiva(),
                                                aDocAdj[i].getAdimpo(), aDocAdj[i].getAdsrdf(),
                                                adfeyh, miEntorno.getLocale());

                    if(aDocAdj[i].getAdorda().equals("")){
                        oDocAdj.insertarClase(oTrans, i, miEntorno, oAnota, oCnx, oEr_Av);
                        // Only new RED rows that carry a file are queued, so updated rows are
                        // never uploaded again.
                        if(miEntorno.getLocArc().equals(RedEntorno.locArc_FTP) && !oDocAdj.getAdarch().equals("")){
                            aAdjAna.add(oDocAdj);
                        }
                    }else{
                        oDocAdj.modificarClase(miEntorno, oAnota, oCnx, oEr_Av);
                    }
                }

                // This check runs for every slot, null ones included, and stops at the first
                // element that left an error.
                if(!oEr_Av.getError().isEmpty())
                    throw new MensajeException("ER_AV");
            }
        }

        // The RED upload happens only after every insert and update, because the file names use
        // the adorda values assigned above.
        if(miEntorno.getLocArc().equals(RedEntorno.locArc_FTP) && aAdjAna.size() > 0){
            DocumentacionAdj[] aDatosAdj = aAdjAna.toArray(new DocumentacionAdj[0]);
            subirRED(oTrans, aDatosAdj, miEntorno, oCnx, oEr_Av);
            if(!oEr_Av.getError().isEmpty())
                throw new MensajeException("ER_AV");
        }

        try{
            if(miEntorno.getLocArc().equals(RedEntorno.locArc_RDF)){
                oTrans.borrarDirectorioDirecto(miEntorno.getPathSubida(), miEntorno.getEsPathFisico(), adapua);
            }
        }catch(Exception e){
            String[] args = {e.toString()};
            oEr_Av.setError("m000313", args, miEntorno.getLocale());
            throw new MensajeException("ER_AV");
        }
    }

    /**
     * Returns true when any non-null element has no adorda yet and carries a file, whatever its
     * adloti. getAdorda does not turn null into "", so each element needs a non-null adorda, ""
     * meaning new.
     */
    private static boolean hayArcNuevos(DocumentacionAdj[] aDocAdj){
        int i;
        boolean lHayArcNuevos = false;
        for(i=0; i<aDocAdj.length; i++){
            if(aDocAdj[i] != null){
                if(aDocAdj[i].getAdorda().equals("") && !aDocAdj[i].getAdarch().equals("")){
                    lHayArcNuevos = true;
                }
            }
        }
        return lHayArcNuevos;
    }

    /**
     * Updates the descriptive columns of one row. adlova, adarch and adnatu are left as stored, so
     * a changed file needs a delete and a new insert.
     */
    public void modificarClase(RedEntorno miEntorno, Registro oAnota, Conexion oCnx,
                                ErrorAviso oEr_Av) throws MensajeException{
        PreparedStatement oPstm = null;
        String cSql = "";

        try{
            validaModifica(miEntorno, oCnx, oEr_Av);

            cSql = Cadenas.concatenar(new String[]{"UPDATE reddocua",
                                " SET adtdex = ?, ",
                                " adtido = ?, ",
                                " adtitu = ?, ",
                                " adloti = ?, ",
                                " adfedo = to_date(?, '",miEntorno.getCgfmtf(), "'),",
                                " adtiva = ?,",
                                " adimpo = Car_Num(?),",
                                " adsrdf = ?",
                                " WHERE adapua = ?",
                                " AND   adorda = ?"});
            oPstm = oCnx.prepareStatement (cSql);

            oPstm.setString(1, adtdex);
            oPstm.setString(2, adtido);
            oPstm.setString(3, adtitu);
            oPstm.setString(4, adloti);
            oPstm.setString(5, adfedo);
            oPstm.setString(6, adtiva);
            oPstm.setString(7, adimpo);
            oPstm.setString(8, adsrdf);
            oPstm.setString(9, adapua);
            oPstm.setString(10, adorda);

            // The row is locked with NOWAIT before the update, so a row held by another session or
            // a missing row fails as m000055 and nothing is changed.
            bloqueo(oCnx, oEr_Av);

            oPstm.executeUpdate();

            // Auditing follows the same pattern as the insert: a registry snapshot only for the
            // first change of the operation, then a document audit row.
            if(adfeyh.equals("")){
                adfeyh = UtilJava.hoy(miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);

                String acdire = "-1001";
                RegistroAuditoria miRegistroA = new RegistroAuditoria(adapua, miEntorno.getUggrus(),
                                        miEntorno.getUsusua(), miEntorno.getCgvers(),
                                        miEntorno.getUsuorg(), adfeyh, acdire,
                                        miEntorno.getUscnif(), miEntorno.getUscnom(),
                                        oAnota.getRelibr(), oAnota.getRetire(), oAnota.getResure(),
                                        oAnota.getRepres(), oAnota.getReejer(), oAnota.getRenuge(), oAnota.getRendoc(),
                        oAnota.getReasun(), oAnota.getReouor(), oAnota.getReduor(), oAnota.getRecoto(),
                        oAnota.getRenuen(), oAnota.getRenusa(), oAnota.getRetran(),
                        oAnota.getReobse(), oAnota.getRerece(), oAnota.getRenoto(), oAnota.getRefrec(), oAnota.getRefeco(),
                        oAnota.getReipro(), oAnota.getReicar(), oAnota.getRexpro(), oAnota.getRexsig(), oAnota.getRercot(), oAnota.getRernom(),
                                        oAnota.getRefmui(), oAnota.getRendni(), oAnota.getRecodp(), oAnota.getRetele(), oAnota.getRenfax(),
                        oAnota.getRetsms(), oAnota.getRecoel(), oAnota.getReddeu(), oAnota.getRefavi(),
                        oAnota.getRefnts(), oAnota.getRepais(), oAnota.getRepobl(), oAnota.getRedire(),
                        oAnota.getReavur(), oAnota.getReobso(), oAnota.getRefnac(), oAnota.getReftve(), miEntorno.getUskcau(),
                        miEntorno.getUskaut(), oAnota.getRehpot(), oAnota.getReprex(), oAnota.getRetdex(),
                        oAnota.getRekrdc(), "", "", oAnota.getRefcad(),
                                        oAnota.getReusuv(), oAnota.getRefecv(), oAnota.getReadmi(), miLocale);

                    if(miEntorno.getSelTie().equals("S")){
                        miRegistroA.calcularDatosSellado(miEntorno, oCnx, oEr_Av);
                        adfeyh = miRegistroA.getAcfeyh();
                    }

                miRegistroA.insertarClase(miEntorno, oCnx, oEr_Av);

            }

            // The document audit row is written with an empty adnatu, whatever the stored value.
            DocumentacionAdjAuditoria miDocAdjA = new DocumentacionAdjAuditoria(miEntorno.getUggrus(), miEntorno.getUsusua(), miEntorno.getCgvers(), miEntorno.getUsuorg(), adfeyh, miEntorno.getUscnif(), miEntorno.getUscnom(),
                                    adapua, adorda, adtdex, adtido, adtitu, adloti, adlova, adarch, adfedo, adtiva, adimpo, adsrdf, "", miLocale);
            miDocAdjA.insertarClase(miEntorno, oCnx, oEr_Av);

        } catch (SQLException oEx) {
                ResourceBundle literales = ResourceBundle.getBundle("Literales" , miLocale);
                String[] args = {literales.getString("l000130"), adapua};
                oEr_Av.setError("m000040", args, miLocale);
                throw new MensajeException("ER_AV");
        } finally {
                try { if(oPstm!=null) oPstm.close(); } catch(SQLException e){}
        }
    }


    /**
     * Locks and deletes one row, then removes its stored file according to adloti, and audits the
     * change only when adfeyh is empty. The row fields, especially adarch, adloti, adlova and
     * adsrdf, must already be loaded, as leeDatos does in modificarClase.
     */
    public void borrarClase(Transferencias oTrans, RedEntorno miEntorno, Registro oAnota, Conexion oCnx,
                            ErrorAviso oEr_Av) throws MensajeException{
        String cSql = "";
        PreparedStatement oPstm = null;

        try{
            // This only raises errors already present in ErrorAviso, so a pending error stops the
            // delete before any SQL runs.
            validaDependencias(oCnx, oEr_Av);
            cSql = Cadenas.concatenar(new String[]{"DELETE reddocua",
                                " WHERE adapua = ?",
                                " AND   adorda = ?"});
            oPstm = oCnx.prepareStatement (cSql);
            oPstm.setString(1, adapua);
            oPstm.setString(2, adorda);

            bloqueo(oCnx, oEr_Av);
            oPstm.executeUpdate();

            // The file is removed after the DELETE has run, so a failing removal reports its own
            // error with the row already gone from this transaction.
            if(!getAdarch().equals("") && getAdloti().equals(adloti_RED)){
                borrarRED(oTrans, miEntorno, oEr_Av);
            }
            if(!getAdarch().equals("") && getAdloti().equals(adloti_RDF)){
                borrarRDF(miEntorno, oEr_Av);
            }

            // No DocumentacionAdjAuditoria row is written for a deletion; only the registry
            // snapshot is written, and only when adfeyh is empty.
            if(adfeyh.equals("")){
                adfeyh = UtilJava.hoy(miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);

                String acdire = "-1001";
                RegistroAuditoria miRegistroA = new RegistroAuditoria(adapua, miEntorno.getUggrus(),
                                        miEntorno.getUsusua(), miEntorno.getCgvers(),
                                        miEntorno.getUsuorg(), adfeyh, acdire,
                                        miEntorno.getUscnif(), miEntorno.getUscnom(),
                                        oAnota.getRelibr(), oAnota.getRetire(), oAnota.getResure(),
                                        oAnota.getRepres(), oAnota.getReejer(), oAnota.getRenuge(), oAnota.getRendoc(),
                        oAnota.getReasun(), oAnota.getReouor(), oAnota.getReduor(), oAnota.getRecoto(),
                        oAnota.getRenuen(), oAnota.getRenusa(), oAnota.getRetran(),
                        oAnota.getReobse(), oAnota.getRerece(), oAnota.getRenoto(), oAnota.getRefrec(), oAnota.getRefeco(),
                        oAnota.getReipro(), oAnota.getReicar(), oAnota.getRexpro(), oAnota.getRexsig(), oAnota.getRercot(), oAnota.getRernom(),
                        oAnota.getRefmui(), oAnota.getRendni(), oAnota.getRecodp(), oAnota.getRetele(), oAnota.getRenfax(),
                        oAnota.getRetsms(), oAnota.getRecoel(), oAnota.getReddeu(), oAnota.getRefavi(),
                        oAnota.getRefnts(), oAnota.getRepais(), oAnota.getRepobl(), oAnota.getRedire(),
                        oAnota.getReavur(), oAnota.getReobso(), oAnota.getRefnac(), oAnota.getReftve(), miEntorno.getUskcau(),
                        miEntorno.getUskaut(), oAnota.getRehpot(), oAnota.getReprex(), oAnota.getRetdex(),
                        oAnota.getRekrdc(), "", "", oAnota.getRefcad(),
                        oAnota.getReusuv(), oAnota.getRefecv(), oAnota.getReadmi(), miLocale);

                        if(miEntorno.getSelTie().equals("S")){
                                miRegistroA.calcularDatosSellado(miEntorno, oCnx, oEr_Av);
                                adfeyh = miRegistroA.getAcfeyh();
                        }

                miRegistroA.insertarClase(miEntorno, oCnx, oEr_Av);
            }

        } catch (SQLException oEx) {
                    ResourceBundle literales = ResourceBundle.getBundle("Literales" , miLocale);
            String[] args = {literales.getString(cEntidad), adapua};
                oEr_Av.setError("m000050", args, miLocale);
                throw new MensajeException("ER_AV");
        } finally{
            try { if(oPstm!=null) oPstm.close(); } catch(SQLException e){}
        }
    }


    /**
     * Declares no dependency query of its own; it only turns errors already in ErrorAviso into
     * ER_AV.
     */
    private void validaDependencias(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
        if(!oEr_Av.getError().isEmpty())
            throw new MensajeException("ER_AV");
    }


    /**
     * Takes a row lock with the Oracle clause FOR UPDATE NOWAIT, which fails at once instead of
     * waiting when another session holds the row. That failure, like finding no row, becomes
     * m000055.
     */
    public void bloqueo(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
        String cSql = "";
        PreparedStatement oPstm = null;
        ResultSet oRset = null;

        try {
            cSql = Cadenas.concatenar(new String[]{"SELECT '' FROM reddocua",
                                " WHERE adapua = ?",
                                " AND   adorda = ?",
                                " FOR UPDATE NOWAIT"});
            oPstm  = oCnx.prepareStatement (cSql);
            oPstm.setString(1, adapua);
            oPstm.setString(2, adorda);

            oRset = oPstm.executeQuery();
            if(!oRset.next()) throw new SQLException();

        } catch(SQLException oExe) {
                    ResourceBundle literales = ResourceBundle.getBundle("Literales" , miLocale);
            String[] args = {literales.getString(cEntidad), adapua};
                oEr_Av.setError("m000055", args, miLocale);
                throw new MensajeException("ER_AV");
        } finally {
                try { if(oRset!=null) oRset.close(); if(oPstm!=null) oPstm.close(); } catch(SQLException e){}
        }
    }

    /**
     * Locks and deletes every row of adapua, then clears the matching audit rows through
     * DocumentacionAdjAuditoria.borrarTodos. SQL errors in this method are caught without adding
     * anything to ErrorAviso.
     */
    public void borrarTodos(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
        String cSql = "";
        PreparedStatement oPstm = null;

        try{
            cSql = "DELETE reddocua WHERE adapua = ?";
            oPstm = oCnx.prepareStatement(cSql);
            oPstm.setString(1, adapua);

            // The lock attempt catches its own errors, so a record without attachments goes
            // straight to an empty delete.
            bloqueoTodos(oCnx, oEr_Av);
            oPstm.executeUpdate();

            DocumentacionAdjAuditoria miDocAdjA = new DocumentacionAdjAuditoria(adapua, miLocale);
            miDocAdjA.borrarTodos(oCnx, oEr_Av);

        } catch(SQLException oEx){
        } finally {
                try { if(oPstm!=null) oPstm.close(); } catch(SQLException e){}
        }
    }

    /**
     * Same lock as bloqueo but for all rows of adapua. An empty result or a failed lock is caught
     * inside and is not reported.
     */
    private void bloqueoTodos(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
        String cSql = "";
        PreparedStatement oPstm = null;
        ResultSet oRset = null;

        try {
            cSql = Cadenas.concatenar(new String[]{"SELECT '' FROM reddocua",
                                " WHERE adapua = ? FOR UPDATE NOWAIT"});
            oPstm  = oCnx.prepareStatement (cSql);
            oPstm.setString(1, adapua);

            oRset = oPstm.executeQuery();
            if(!oRset.next()) throw new SQLException();

        } catch(SQLException e) {
        } finally {
                try { if(oRset!=null) oRset.close(); if(oPstm!=null) oPstm.close(); } catch(SQLException ex){}
        }
    }

    /**
     * The parameter adorda shadows the field, so the row value is assigned through this.adorda.
     * Returns false when no row matches, and then adapua is overwritten with the Literales text
     * l900070. Also returns false on an SQL error, and then adapua is overwritten with the SQL
     * text. After a false result adapua no longer holds the key.
     */
    public boolean leeDatos(String adorda, RedEntorno miEntorno, Conexion oCnx){
        String cSql = "";
        PreparedStatement oPstm = null;
        ResultSet oRset = null;
        boolean lResul=false;

        try{
            // adfedo is formatted with cgfmtf, and adimpo with the Oracle mask 99G999G999G990D00,
            // which uses the session's group and decimal separators and always shows two decimals.
            cSql = Cadenas.concatenar(new String[]{"SELECT adorda, adtdex, adtido, adtitu, adloti, adlova, adarch,",
                                "       to_char(adfedo, '", miEntorno.getCgfmtf(),"'),",
                                "       adtiva, to_char(adimpo, '99G999G999G990D00'), adsrdf",
                                " FROM reddocua",
                                " WHERE adapua = ?",
                                " AND   adorda = ?"});
            oPstm = oCnx.prepareStatement(cSql);
            oPstm.setString(1, adapua);
            oPstm.setString(2, adorda);

            oRset = oPstm.executeQuery();
            lResul = oRset.next();
            if(lResul){
                this.adorda = oRset.getString(1);
                adtdex = oRset.getString(2);
                adtido = oRset.getString(3);
                adtitu = oRset.getString(4);
                adloti = oRset.getString(5);
                adlova = oRset.getString(6);
                adarch = oRset.getString(7);
                adfedo = oRset.getString(8);
                adtiva = oRset.getString(9);
                adimpo = oRset.getString(10);
                adsrdf = oRset.getString(11);
            }else{
                ResourceBundle literales = ResourceBundle.getBundle("Literales" , miLocale);
                adapua = literales.getString("l900070");
            }

        } catch (SQLException oEx) {
            adapua = cSql;
            lResul = false;
        }finally{
            try { if(oRset!=null) oRset.close(); if(oPstm!=null) oPstm.close(); } catch(SQLException e){}
            }
        return lResul;
    }

    /**
     * Normalising getters write "" back into the field, so after a call the field itself is no
     * longer null.
     */
    public String getAdtdex(){
        if(adtdex==null)
            adtdex = "";
        return adtdex;
    }

    /**
     * Returns the stored value as is, which may be null.
     */
    public String getAdtido(){
        return adtido;
    }

    public String getAdtitu(){
        if(adtitu==null)
            adtitu = "";
        return adtitu;
    }

    public String getAdloti(){
        if(adloti==null)
            adloti = "";
        return adloti;
    }

    public String getAdlova(){
        if(adlova==null)
            adlova = "";
        return adlova;
    }

    /**
     * Returns the stored value as is; rows not yet inserted may hold null or "".
     */
    public String getAdorda(){
        return adorda;
    }

    public String getAdarch(){
        if(adarch==null)
            adarch = "";
        return adarch;
    }

    public String getAdfedo(){
        if(adfedo==null)
            adfedo = "";
        return adfedo;
    }

    public String getAdtiva(){
        if(adtiva==null)
            adtiva = "";
        return adtiva;
    }

    public String getAdimpo(){
        if(adimpo==null)
            adimpo = "";
        return adimpo;
    }

    public String getAdsrdf(){
        if(adsrdf==null)
            adsrdf = "";
        return adsrdf;
    }


    public String getAdnatu(){
        if(adnatu==null)
            adnatu = "";
        return adnatu;
    }

    /**
     * Setters are package-private except setAdnatu, and none of them validate their value.
     */
    void setAdtido(String _adtido){
        adtido = _adtido;
    }

    void setAdorda(String _adorda){
        adorda = _adorda;
    }
    void setAdtitu(String _adtitu){
        adtitu = _adtitu;
    }

    void setAdarch(String _adarch){
        adarch = _adarch;
    }

    void setAdfedo(String _adfedo){
        adfedo = _adfedo;
    }

    void setAdtdex(String _adtdex){
        adtdex = _adtdex;
    }

    void setAdloti(String _adloti){
        adloti = _adloti;
    }

    void setAdlova(String _adlova){
        adlova = _adlova;
    }

    public void setAdnatu(String _adnatu){
        adnatu = _adnatu;
    }

    /**
     * Reads one page of attachments for adapua. For page 2 and later, paging restarts after the
     * adorda in the first element of vPan entry nPantalla-2; for example page 3 reads entry 1. A
     * non-empty cUltimo keeps only rows with the highest adorda.
     */
    public DatosPan leePantalla(RedEntorno miEntorno, Vector<String[]> vPan, int nRegsPan, int nPantalla,
                                String cUltimo, Conexion oCnx) throws MensajeException{
        PreparedStatement oPstm  = null;
        String cSql = "";
        String cSqlDesde = "";
        String cDatoOrda = "";

        try {
            // Page numbers below 1 are treated as page 1, which has no start filter.
            if(nPantalla < 1)
                nPantalla = 1;
            cSql    = Cadenas.concatenar(new String[]{"SELECT adorda, adtdex, adtido, adtitu, adloti, adlova, adarch,",
                                "       to_char(adfedo, '", miEntorno.getCgfmtf() ,"'),",
                                "       adtiva, to_char(adimpo, '99G999G999G990D00'), adsrdf",
                                " FROM reddocua",
                                " WHERE adapua = ?"});
            oPstm  = oCnx.prepareStatement (cSql);

            if(nPantalla > 1){
                String[] aRegistro = vPan.elementAt(nPantalla-2);
                cDatoOrda = aRegistro[0];
                cSqlDesde = " and adorda > ?";
            }
            // The start filter and the last-row filter are appended to the base query, and the
            // statement prepared from it is the one that runs.
            cSql +=cSqlDesde;

            if(!cUltimo.equals(""))
                cSql += " AND (adorda >= (select max(adorda) from reddocua WHERE adapua = ?))";

            oPstm.close();
            oPstm = oCnx.prepareStatement(cSql);

            // The first adapua placeholder is bound first, then the page's adorda, and then
            // adapua again for the subquery when cUltimo is set.
            int nPos = 1;
            // For example, page 2 with cUltimo set binds adapua, the previous adorda and adapua
            // again. Page 1 without cUltimo binds only adapua.
            int nVeces = 1;
            if(!cUltimo.equals(""))
                nVeces = 2;
            for(int j=0;j<nVeces;j++){
                oPstm.setString(nPos++, adapua);
                if(j==0 && nPantalla > 1){
                    oPstm.setString(nPos++, cDatoOrda);
                }
            }

            // BaseDatos.cargaPantallaDatos executes the statement and builds the DatosPan page
            // from vPan, nRegsPan and nPantalla.
            return BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);
        }catch(SQLException oSqlE){
            cSql = oSqlE.getMessage() + " - " + cSql;
            throw new MensajeException(cSql);
        } finally {
            try{
                if(oPstm!=null)
                    oPstm.close();
            }catch(SQLException oSqlE2){
            }
        }
    }

    /**
     * Returns every row of adapua with adorda at least 0 as new objects that have an empty adfeyh
     * and adnatu set. With lComproVisualizacion, RDF rows that ObjetoRDF.esVisualizable rejects,
     * or whose check throws, are left out.
     */
    public DocumentacionAdj[] leeDatosDocAdjunta(RedEntorno miEntorno, boolean lComproVisualizacion, Conexion oCnx) throws MensajeException{
        PreparedStatement oPstm  = null;
        ResultSet oRset = null;
        String cSql = "";
        DocumentacionAdj oDocAdj = null;
        ArrayList<DocumentacionAdj> oTemp = new ArrayList<DocumentacionAdj>();
        String cAdorda = "";
        String cAdtdex = "";
        String cAdtido = "";
        String cAdtitu = "";
        String cAdloti = "";
        String cAdlova = "";
        String cAdarch = "";
        String cAdfedo = "";
        String cAdtiva ="";
        String cAdimpo = "";
        String cAdsrdf ="";
        String cAdnatu ="";

        try {
            cSql = Cadenas.concatenar(new String[]{"SELECT adorda, adtdex, adtido, adtitu, adloti, adlova, adarch,",
                                "       to_char(adfedo, '", miEntorno.getCgfmtf() ,"'),",
                                "       adtiva, to_char(adimpo, '99G999G999G990D00'), adsrdf, adnatu",
                                " FROM reddocua",
                                " WHERE adapua = ?",
                                " AND   adorda >= 0"});
            oPstm  = oCnx.prepareStatement (cSql);
            int nPos = 1;
            oPstm.setString(nPos++, adapua);

            oRset  = oPstm.executeQuery();

            while(oRset.next()){
                cAdorda = oRset.getString(1);
                cAdtdex = oRset.getString(2);
                cAdtido = oRset.getString(3);
                cAdtitu = oRset.getString(4);
                cAdloti = oRset.getString(5);
                cAdlova = oRset.getString(6);
                cAdarch = oRset.getString(7);
                cAdfedo = oRset.getString(8);
                cAdtiva = oRset.getString(9);
                cAdimpo = oRset.getString(10);
                cAdsrdf = oRset.getString(11);
                cAdnatu = oRset.getString(12);
                oDocAdj = new DocumentacionAdj(adapua, cAdorda, cAdtdex, cAdtido, cAdtitu,
                                            cAdloti, cAdlova, cAdarch, cAdfedo, cAdtiva, cAdimpo, cAdsrdf,
                                            "", miLocale);
                oDocAdj.setAdnatu(cAdnatu);
                if(lComproVisualizacion && oDocAdj.getAdloti().equals(adloti_RDF)){
                    try{
                        if(!ObjetoRDF.esVisualizable(miEntorno.getSist(), cAdsrdf, cAdlova))
                            continue;
                    }catch(Exception oE){
                        continue;
                    }
                }
                oTemp.add(oDocAdj);
            }

        }catch(SQLException oSqlE){
            cSql = oSqlE.getMessage() + " - " + cSql;
            throw new MensajeException(cSql);
        } finally {
            try{
                if(oPstm!=null)
                    oPstm.close();
            }catch(SQLException oSqlE2){
            }
        }
        // An empty array, never null, is returned when no row qualifies.
        return oTemp.toArray(new DocumentacionAdj[0]);
    }



    /**
     * Sends the RED files of the given rows, each named adorda plus the extension of adarch. With
     * FTP the target is the remote directory adapua and the source is under pathSubida. Without
     * FTP the files go to pathSubida/adapua.
     */
    public void subirRED(Transferencias oTrans, DocumentacionAdj[] aDatosAdj, RedEntorno miEntorno, Conexion oCnx,
                         ErrorAviso oEr_Av) throws MensajeException{
        String exten = "";
        DocumentacionAdj oDocAdj = new DocumentacionAdj(miEntorno.getLocale());
        String cAdorda = "";
        String cAdarch = "";
        String[] nombre = new String[aDatosAdj.length]; // Puede que no se suban todos
        String[] direct = new String[aDatosAdj.length];
        try{
            // FTP is initialised first; a connection failure or a port that Integer.parseInt
            // rejects becomes m000309 with the exception message.
            if(miEntorno.getTieneFTP()){
                oTrans.inicializarFtp(miEntorno.getFtpUrl(), Integer.parseInt(miEntorno.getFtpPort()), miEntorno.getFtpUsu(), miEntorno.getFtpPwd());
            }
        }catch(Exception e){
            String[] args = {e.getMessage()};
            oEr_Av.setError("m000309", args, miEntorno.getLocale());
            throw new MensajeException("ER_AV");
        }
        try{
            int i, nReg;
            // nReg advances for every non-null row, file or not, so a row without a file leaves a
            // null slot in nombre and direct at its position.
            for(i=0, nReg=0; i<aDatosAdj.length; i++){
                if(aDatosAdj[i] != null){
                    oDocAdj = aDatosAdj[i];
                    cAdorda = oDocAdj.getAdorda();
                    cAdarch = oDocAdj.getAdarch();
                    if(!cAdarch.equals("")){
                        // For example, adorda "4" with adarch "foto.jpg" gives the name "4.jpg".
                        exten = cAdarch.substring(cAdarch.lastIndexOf("."));
                        nombre[nReg] = cAdorda + exten;
                        if(miEntorno.getTieneFTP())
                            direct[nReg] = adapua;
                        else
                            direct[nReg] = miEntorno.getPathSubida() + "/" + adapua;
                    }
                    nReg++;
                }
            }
            if(miEntorno.getTieneFTP()){
                oTrans.comprobarPathDirecto(miEntorno.getPathSubida(), miEntorno.getEsPathFisico(), true);
                oTrans.comprobarPathFtp(adapua, true);
                oTrans.subirMixto(miEntorno.getPathSubida(), miEntorno.getEsPathFisico(), direct, nombre);
            }else{
                oTrans.comprobarPathDirecto(miEntorno.getPathSubida()+"/"+adapua, miEntorno.getEsPathFisico(), true);
                oTrans.subirDirecto(direct, miEntorno.getEsPathFisico(), nombre);
            }
        }catch(Exception e){
            String[] args = {cAdarch};
            oEr_Av.setError("m000310", args, miLocale);
            throw new MensajeException("ER_AV");
        }
    }

    /**
     * Same naming as the other subirRED overload. When adapua differs from _reapuaPri, each file
     * is taken from the first record's location instead of the local upload.
     */
    public void subirRED(Transferencias oTrans, DocumentacionAdj[] aDatosAdj, String _reapuaPri, RedEntorno miEntorno,
                         Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
        String exten = "";
        DocumentacionAdj oDocAdj = new DocumentacionAdj(miEntorno.getLocale());
        String cAdorda = "";
        String cAdarch = "";
        String[] nombre = new String[aDatosAdj.length];
        String[] direct = new String[aDatosAdj.length];
        String[] aExten = new String[aDatosAdj.length];
        try{
            if(miEntorno.getTieneFTP()){
                oTrans.inicializarFtp(miEntorno.getFtpUrl(), Integer.parseInt(miEntorno.getFtpPort()), miEntorno.getFtpUsu(), miEntorno.getFtpPwd());
            }
        }catch(Exception e){
            String[] args = {e.getMessage()};
            oEr_Av.setError("m000309", args, miEntorno.getLocale());
            throw new MensajeException("ER_AV");
        }
        try{
            int i, nReg;
            for(i=0, nReg=0; i<aDatosAdj.length; i++){
                if(aDatosAdj[i] != null){
                    oDocAdj = aDatosAdj[i];
                    cAdorda = oDocAdj.getAdorda();
                    cAdarch = oDocAdj.getAdarch();
                    if(!cAdarch.equals("")){
                        exten = cAdarch.substring(cAdarch.lastIndexOf("."));
                        nombre[nReg] = cAdorda + exten;
                        aExten[nReg] = exten;
                        if(miEntorno.getTieneFTP())
                            direct[nReg] = adapua;
                        else
                            direct[nReg] = miEntorno.getPathSubida() + "/" + adapua;
                    }
                    nReg++;
                }
            }
            if(miEntorno.getTieneFTP()){
                oTrans.comprobarPathDirecto(miEntorno.getPathSubida(), miEntorno.getEsPathFisico(), true);
                oTrans.comprobarPathFtp(adapua, true);
                if(adapua.equals(_reapuaPri)){ // Si es el mismo ID es porque se ha quedado en el temporal
                    oTrans.subirMixto(miEntorno.getPathSubida(), miEntorno.getEsPathFisico(), direct, nombre);
                }else{
                    for(i=0; i<aDatosAdj.length; i++){
                        // Each FTP file is downloaded from the path with adapua replaced by
                        // _reapuaPri and uploaded again under adapua with the same name. For
                        // example, direct "R2" with _reapuaPri "R1" reads from "R1". Null slots,
                        // meaning rows without a file, are skipped.
                        if(nombre[i]!=null)
                            oTrans.subirFtp(oTrans.bajarFtp(Cadenas.sustiTexto(direct[i], adapua, _reapuaPri), nombre[i]), aExten[i], direct[i], nombre[i]);
                    }
                }
            }else{
                oTrans.comprobarPathDirecto(miEntorno.getPathSubida()+"/"+adapua, miEntorno.getEsPathFisico(), true);
                // Without FTP and with a different ID, each file is copied from the first record's
                // directory under the same name.
                if(adapua.equals(_reapuaPri)){ // Si es el mismo ID es porque se ha quedado en el temporal
                    oTrans.subirDirecto(direct, miEntorno.getEsPathFisico(), nombre);
                }else{
                    // Null name slots are skipped here as well.
                    for(i=0; i<aDatosAdj.length; i++){
                        if(nombre[i]!=null)
                            oTrans.copiarFicheroDirecto(miEntorno.getPathSubida() + "/" + _reapuaPri, miEntorno.getEsPathFisico(), nombre[i],
                                            direct[i], miEntorno.getEsPathFisico(), nombre[i]);
                    }
                }
            }
        }catch(Exception e){
            String[] args = {cAdarch};
            oEr_Av.setError("m000310", args, miLocale);
            throw new MensajeException("ER_AV");
        }
    }


    /**
     * Returns a stream for the stored file of document _adocur. RDF rows are read from the
     * repository. RED rows are read from pathBajada plus adapua, barraFTP, _adocur, a dot and the
     * extension of adarch, for example pathBajada + "A1/3.pdf". Any other adloti returns null.
     */
    public InputStream bajarArchivo(String _adocur, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
        InputStream fis = null;
        // The row is loaded into this object first, so adloti, adsrdf, adlova and adarch below
        // describe _adocur.
        leeDatos(_adocur, miEntorno, oCnx);
        if(getAdloti().equals(DocumentacionAdj.adloti_RDF)){
            try{
                fis =  ObjetoRDF.leerArchivo(miEntorno.getSist(), this.getAdsrdf(), getAdlova());
            }catch(Exception e)
            {
                // Repository errors are reported with the exception message as the text, not with
                // a message code.
                oEr_Av.setError(e.getMessage());
                throw new MensajeException("ER_AV");
            }
        }else if(getAdloti().equals(adloti_RED)){ // si esta en RED lo tiene en pathBajada
            try{
                HttpURLConnection oURL = null;
                String exten = UtilJava.dameExtension(adarch);
                String filename = miEntorno.getPathBajada()+adapua+barraFTP+_adocur+"."+exten;
                if(miEntorno.seAutentificaWeb()){
                    if(filename.startsWith("ftp:")){
                        String url = "ftp://" + miEntorno.getWebUsu() + ":" + miEntorno.getWebPwd() + "@" +  filename.substring(6);
                        fis = new URL(url).openStream();
                    }else{
                        // Other schemes use the Basic header from login with caching turned off.
                        oURL = DocumentacionAdj.login(filename,miEntorno.getWebUsu(),miEntorno.getWebPwd());
                        oURL.setUseCaches(false);
                        oURL.connect();
                        fis = oURL.getInputStream();
                    }

                }else{
                    fis = new URL(filename).openStream(); // si es ftp hay que poner en la URL usuario/pwd
                }
            }catch(Exception e){
                String[] args = {adarch};
                oEr_Av.setError("m000311", args, miEntorno.getLocale());
                throw new MensajeException("ER_AV");
            }
        }
        return fis;
    }

    /**
     * Deletes the RED file adorda plus extension. With FTP it is deleted in the remote directory
     * adapua, which means initialising FTP again; without FTP it is deleted in pathSubida/adapua.
     * Failures become m000312.
     */
    public void borrarRED(Transferencias oTrans, RedEntorno miEntorno, ErrorAviso oEr_Av) throws MensajeException{

        String exten = adarch.substring(adarch.lastIndexOf("."));
        try{
            if(miEntorno.getTieneFTP()){
                oTrans.inicializarFtp(miEntorno.getFtpUrl(), Integer.parseInt(miEntorno.getFtpPort()), miEntorno.getFtpUsu(), miEntorno.getFtpPwd());
                oTrans.borrarFtp(adapua, adorda+exten);
            }else{
                oTrans.borrarDirecto(miEntorno.getPathSubida()+"/"+adapua, miEntorno.getEsPathFisico(), adorda+exten);
            }
        }catch(Exception oEx){
            String[] args = new String[0];
            oEr_Av.setError("m000312", args, miLocale);
            throw new MensajeException("ER_AV");
        }
    }

    /**
     * adlova is split into everything but its last three characters and those three, for example
     * "XYZ001" into "XYZ" and "001". A locator shorter than three characters makes substring
     * throw.
     */
    public void borrarRDF(RedEntorno miEntorno, ErrorAviso oEr_Av) throws MensajeException{
        String cIden = adlova.substring(0, adlova.length()-3);
        String cSecu = adlova.substring(adlova.length()-3);
        ObjetoRDF.borrarPatronLoc(miEntorno.getSist(), adsrdf, cIden, cSecu, miEntorno.getLocale(), oEr_Av);
    }

    /**
     * Existence check stopped at the first row by rownum. An SQL error is treated as having no
     * attachments.
     */
    public static boolean hayArchivos(String _adapua, Conexion _cnx){
        String      cSql = "";
        PreparedStatement   oPstm = null;
        ResultSet   oRset = null;
        boolean     lResul = false;

        try{
            cSql = Cadenas.concatenar(new String[]{"SELECT '' FROM reddocua",
                                      " WHERE adapua = ?",
                                      " AND   rownum = 1"});
            oPstm = _cnx.prepareStatement(cSql);
            oPstm.setString(1, _adapua);

            oRset = oPstm.executeQuery();
            lResul = oRset.next();
        } catch(SQLException oEx){
            lResul = false;
        } finally{
            try { if(oRset!=null) oRset.close(); if(oPstm!=null) oPstm.close(); } catch(Exception e){}
        }
        return(lResul);
    }

    /**
     * Returns one string per row of adapua with nine fields joined by "|", in the order adorda,
     * adtido, adloti, adtdex, adtitu, adfedo, adtiva, adimpo, adsrdf. A null column appears as the
     * text "null".
     */
    public Vector<String> leeImpri(RedEntorno miEntorno, Conexion oCnx) throws MensajeException{
        Vector<String> vDatos = new Vector<String>();
        PreparedStatement oPstm = null;
        ResultSet oRset = null;
        String cSql = "";

        try{
            cSql = Cadenas.concatenar(new String[]{"SELECT adorda, adtido, adloti, adtdex, adtitu, to_char(adfedo, '", miEntorno.getCgfmtf(),"'),",
                                " adtiva, to_char(adimpo, '99G999G999G990D00'), adsrdf",
                                " FROM reddocua",
                                " WHERE adapua = ?"});
            oPstm = oCnx.prepareStatement(cSql);
            int nPos = 1;
            oPstm.setString(nPos++, adapua);

            oRset = oPstm.executeQuery();

            while(oRset.next()){
                vDatos.addElement(oRset.getString(1) + "|" + oRset.getString(2) + "|" + oRset.getString(3) +"|"
                            + oRset.getString(4) + "|" + oRset.getString(5) + "|" + oRset.getString(6) + "|"
                            + oRset.getString(7) + "|" + oRset.getString(8) + "|" + oRset.getString(9));
            }
            return vDatos;
        }catch (SQLException oSqlE){
            // SQL errors carry the database message and the statement text in the
            // MensajeException.
            cSql = oSqlE.getMessage() + " - " + cSql;
            throw new MensajeException(cSql);
        } finally{
            try{
                if(oPstm!=null) oPstm.close();
                if(oRset!=null) oRset.close();
            }catch(SQLException oSqlE2){
            }
        }
    }

    /**
     * Tells whether any internal document type, meaning adtdex null or 'N', starts with _adtido.
     * LIKE with a trailing % makes "AB" match both "AB" and "ABC". An SQL error returns false.
     */
    public static boolean validaExistenciaAdtido(String _adtido, Conexion oCnx){
        String cSql = "";
        PreparedStatement oPstm = null;
        ResultSet oRset = null;
        boolean lResul = false;
        try{
            cSql = Cadenas.concatenar(new String[]{"SELECT '' ",
                                " FROM reddocua",
                                " WHERE adtido like ?",
                                " AND   nvl(adtdex, 'N') = 'N'",
                                " AND   ROWNUM = 1"});
            oPstm = oCnx.prepareStatement(cSql);
            oPstm.setString(1, _adtido + "%");

            oRset = oPstm.executeQuery();
            lResul = oRset.next();
        }catch (SQLException oEx){
            lResul = false;
        } finally{
            try{
                if(oRset!=null) oRset.close();
                if(oPstm!=null) oPstm.close();
            }catch(SQLException oSqlE2){
            }
        }
        return lResul;
    }
}
