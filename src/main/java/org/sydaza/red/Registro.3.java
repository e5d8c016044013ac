package org.sydaza.red;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.infra.BaseDatos;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.DatosPan;
import org.sydaza.red.infra.MensajeException;

/**
 * One row of redregis held as text, plus the third-party data and the attached documents. Every
 * date is kept as text in the session's date/time format, so values go back to the database as
 * text too.
 */
public class Registro implements Serializable {
   //Campos que definen un registro
   private String revers="", relibr="", retire="", resure="", repres="", represD="", represH="",
                  reejer="", renuge="", reapua="", rendoc="", reasun="", regrus="",  reusua="",
                  reuoru="", reouor="", reduor="", recoto="", renuen="", renusa="", retran=""; 
   private String reobse="", rerece="", renoto="", refrec="", refeco="", reipro="", reicar=""; 
   private String rexpro="", rexsig="", rercot="", rernom="", refmui=""; 
   private String rendni="", recodp="", retele="", renfax="", retsms="", recoel="", reddeu="", refavi="",
                  refnts="", repais="", repobl="", redire="", reavur="", reobso="", refnac="",
                  reftve="", refcad="", reusuv="", refecv="", rehpot="", reprex="", retdex="",
                  rekrdc="", rehsti="", rebsti="";
   private String readmi="";
   //Otras propiedades del objeto registro que no están en la tabla
   private DocumentacionAdj[] aDocAdj = null;
   private Locale miLocale;
   
/**
 * Loads one page of up to nRegsPan rows for document _rendoc into vPan through BaseDatos. Throws
 * MensajeException on SQL errors.
 */
public DatosPan leePantallaRuta(RedEntorno miEntorno, Vector<String[]> vPan,
                              int nRegsPan, int nPantalla, String _rendoc, Conexion oCnx)
                              throws MensajeException {
	DatosPan oDatosPan=null;
    java.sql.PreparedStatement  oPstm = null;
    String cSql="", cSqlDesde="", cDatoPres="", cDatoApua="";
    int nPos;
    try {
       // Any page number below 1 is treated as the first page. This also keeps
       // elementAt(nPantalla-2) from being reached with a negative index.
       if (nPantalla<1){ nPantalla = 1; }
       cSql=Cadenas.concatenar(new String[]{ "SELECT reapua, to_char(repres, '", miEntorno.getCgfmtf()," ", miEntorno.getCgfmth(),"'),",
                                             "       to_char(repres, '", miEntorno.getCgfmtf(),"')," ,
                                             "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, relibr, reasun,",
                                             "       rendoc", 
                                             " FROM redregis_v1",
                                             " WHERE rendoc = ?"});
       //La consulta tiene pre-condiciones
       if (nPantalla>1){
          // Keyset paging. Page n resumes after the last row of page n-1. Each vPan row must hold
          // reapua at index 0 and the date-time text of repres at index 1, as this SELECT lists
          // them.
          String[] aRegistro = vPan.elementAt(nPantalla-2);
          cDatoPres = aRegistro[1];
          cDatoApua = aRegistro[0];
          // Rows come after the previous page's last one, ordered by repres and then by reapua.
          // The date format here must match the one in the SELECT, or to_date will not parse
          // cDatoPres. nvl covers a null reapua in the previous row.
          cSqlDesde=Cadenas.concatenar(new String[]{   " and (   (rendoc = ? and repres > to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "') )",
                                                        " or (rendoc = ? and repres = to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "') and reapua > nvl(?, 0) ) )"});
       }
       cSql+=cSqlDesde;
       //Excepción
       if (!"".equals(miEntorno.getGuaapu())){
           // Appended only when getGuaapu is non-empty. The binding step below checks the same
           // condition, so the two checks must stay in step.
           cSql+=getSelectAutorizacion();
       }
       //Pedimos un cursor identificativo
       oPstm = oCnx.prepareStatement(cSql);
       //La pre-condición, si existe
       nPos=1;
       // Binds follow placeholder order: rendoc first, then the six paging values, then the two
       // group values for the authorization clause. That clause is appended last, so its values
       // must stay last.
       oPstm.setString(nPos++, _rendoc);
       if (nPantalla>1){
           oPstm.setString(nPos++, _rendoc);
           oPstm.setString(nPos++, cDatoPres);
           oPstm.setString(nPos++, _rendoc);
           oPstm.setString(nPos++, cDatoPres);
           oPstm.setString(nPos++, cDatoApua);
       }
       //Excepción
       if (!"".equals(miEntorno.getGuaapu())){
           oPstm.setString(nPos++, miEntorno.getUggrus());
           oPstm.setString(nPos++, miEntorno.getUggrus());
       }    
       //Cargamos los datos de esta pantalla
       oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);
    }catch(SQLException oSqlE){
        // The error text carries the driver message followed by the SQL that failed.
        cSql=oSqlE.getMessage().concat(" - ").concat(cSql);
        throw new MensajeException(cSql);
    }finally{
        try{
            if (oPstm!=null){oPstm.close();}
        }catch(SQLException oSqlE){}
    }
    return oDatosPan;
}

/**
 * Fills most fields from the redregis row with reapua equal to _reapua. Returns false when no row
 * exists or the query fails.
 */
public boolean leeDatos(RedEntorno miEntorno, String _reapua, Conexion oCnx){
    String cSql="", cReicar="";
    java.sql.PreparedStatement oPstm=null;
    java.sql.ResultSet oRset=null;
    boolean lResul=false;
    try{
       //reicar con o sin formato
       if ("".equals(miEntorno.getCgfmte())){
           cReicar=" reicar,";
       }else{
           cReicar=" red_convertir.con_formato(reicar,'"+miEntorno.getCgfmte()+"'),";
       }
       // The 11-digit mask zero-pads rendoc, so 123 becomes "00000000123". ltrim strips the
       // leading space Oracle's to_char leaves for the sign.
       cSql=Cadenas.concatenar(new String[]{"SELECT revers, relibr, retire, resure, to_char(repres, '"+miEntorno.getCgfmtf()+" "+miEntorno.getCgfmth()+"'),",
                                            "       reejer, renuge, reapua, ltrim(to_char(rendoc, '00000000000')), reasun, regrus, reusua, reuoru,",
                                            "       reouor, reduor, recoto, renuen, renusa, retran, reobse,",
                                            "       to_char(rerece, '"+miEntorno.getCgfmtf()+" "+miEntorno.getCgfmth()+"'), ",
                                            "       renoto, refrec, to_char(refeco, '"+miEntorno.getCgfmtf()+"'),",
                                            "       reipro,", cReicar,
                                            "       rexpro, rexsig, rercot, rernom, refmui,",
                                            "       to_char(reavur, '", miEntorno.getCgfmtf()," ", miEntorno.getCgfmth(),"'),", 
                                            "       rehpot, reprex, retdex, rekrdc,",
                                            "       to_char(rehsti, '", miEntorno.getCgfmtf()," ", miEntorno.getCgfmth(),"'),", 
                                            "       readmi",
                                            " FROM redregis",
                                            " WHERE reapua = ?"});
       //Pedimos un cursor identificativo
       oPstm = oCnx.prepareStatement(cSql);
       oPstm.setString(1, _reapua);
       oRset = oPstm.executeQuery();
       lResul = oRset.next();
       if (lResul){
          // Positions 1 to 38 follow the SELECT list exactly. Adding or removing a column means
          // renumbering every later getString.
          revers=oRset.getString(1);
          relibr=oRset.getString(2);
          retire=oRset.getString(3);
          resure=oRset.getString(4);
          repres=oRset.getString(5);

          reejer=oRset.getString(6);
          renuge=oRset.getString(7);
          reapua=oRset.getString(8);
          rendoc=oRset.getString(9);
          reasun=oRset.getString(10);
          regrus=oRset.getString(11);
          reusua=oRset.getString(12);
          reuoru=oRset.getString(13);
          reouor=oRset.getString(14);
          reduor=oRset.getString(15);
          recoto=oRset.getString(16);
          renuen=oRset.getString(17);
          renusa=oRset.getString(18);
          retran=oRset.getString(19);
          reobse=oRset.getString(20);
          rerece=oRset.getString(21);
          renoto=oRset.getString(22);
          refrec=oRset.getString(23);
          refeco=oRset.getString(24);
          reipro=oRset.getString(25);
          reicar=oRset.getString(26);
          rexpro=oRset.getString(27);
          rexsig=oRset.getString(28);
          rercot=oRset.getString(29);
          rernom=oRset.getString(30);
          refmui=oRset.getString(31);
          reavur=oRset.getString(32);
          rehpot=oRset.getString(33);
          reprex=oRset.getString(34);
          retdex=oRset.getString(35);
          rekrdc=oRset.getString(36);
          rehsti=oRset.getString(37);
          readmi=oRset.getString(38);
       }else{
          // Not found: renoto carries the localized message l900070 instead of a value.
          ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
          renoto=literales.getString("l900070");
       }    
    }catch(SQLException oSqlE){
       //Devolver mensaje
       renoto=cSql;
       lResul=false;
    }finally{
       try{
           if (oRset!=null){oRset.close();}
           if (oPstm!=null){oPstm.close();}
       }catch(SQLException oSqlE){}
    }
    return lResul;
}

public boolean leeDatosContestacion(RedEntorno miEntorno, String _reapua, Conexion oCnx){
    String cSql="";
    java.sql.PreparedStatement oPstm=null;
    java.sql.ResultSet oRset=null;
    boolean lResul=false;
    try{
       cSql=Cadenas.concatenar(new String[]{"SELECT retire, renuen, renusa, refrec, to_char(refeco, '", miEntorno.getCgfmtf(),"')",
                                            " FROM redregis",
                                            " WHERE reapua = ?"});
       //Pedimos un cursor identificativo
       oPstm = oCnx.prepareStatement(cSql);
       oPstm.setString(1, _reapua);
       oRset = oPstm.executeQuery();
       lResul = oRset.next();
       if (lResul){
          retire=oRset.getString(1);
          renuen=oRset.getString(2);
          renusa=oRset.getString(3);
          refrec=oRset.getString(4);
          refeco=oRset.getString(5);
       }else{
          ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
          // Here the not-found message goes in refrec, and so does the SQL text on error.
          refrec=literales.getString("l900070");
       }    
    }catch(SQLException oSqlE){
       //Devolver mensaje
       refrec=cSql;
       lResul=false;
    }finally{
       try{
           if (oRset!=null){oRset.close();}
           if (oPstm!=null){oPstm.close();}
       }catch(SQLException oSqlE){}
    }
    return lResul;
}


/**
 * Fills the third-party fields as stored on the registration itself.
 */
public boolean leeDatosTercero(RedEntorno miEntorno, String _reapua, Conexion oCnx){
    String cSql="";
    java.sql.PreparedStatement oPstm=null;
    java.sql.ResultSet oRset=null;
    boolean lResul=false;
    try{
       cSql=Cadenas.concatenar(new String[]{"SELECT rendni, recodp, retele, renfax, retsms, recoel, reddeu, refavi, refnts, repais, repobl, redire, renoto,",
                                            "       to_char(reobso, '", miEntorno.getCgfmtf(),"'), to_char(refnac, '", miEntorno.getCgfmtf(),"'), reftve,", 
                                            "       to_char(refcad, '", miEntorno.getCgfmtf(),"'), reusuv,", 
                                            "       to_char(refecv, '", miEntorno.getCgfmtf()," ", miEntorno.getCgfmth(),"')",
                                            " FROM redregis",
                                            " WHERE reapua = ?"});
       //Pedimos un cursor identificativo
       oPstm = oCnx.prepareStatement(cSql);
       oPstm.setString(1, _reapua);
       oRset = oPstm.executeQuery();
       lResul = oRset.next();
       if (lResul){
          rendni=oRset.getString(1);
          recodp=oRset.getString(2);
          retele=oRset.getString(3);
          renfax=oRset.getString(4);
          retsms=oRset.getString(5);
          recoel=oRset.getString(6);
          reddeu=oRset.getString(7);
          refavi=oRset.getString(8);
          refnts=oRset.getString(9);
          repais=oRset.getString(10);
          repobl=oRset.getString(11);
          redire=oRset.getString(12);
          renoto=oRset.getString(13);
          reobso=oRset.getString(14);
          refnac=oRset.getString(15);
          reftve=oRset.getString(16);
          refcad=oRset.getString(17);
          reusuv=oRset.getString(18);
          refecv=oRset.getString(19);
       }else{
          ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
          // The not-found message goes in rendni, but the SQL text on error goes in renoto.
          rendni=literales.getString("l900070");
       }    
    }catch(SQLException oSqlE){
       //Devolver mensaje
       renoto=cSql;
       lResul=false;
    }finally{
       try{
           if (oRset!=null){oRset.close();}
           if (oPstm!=null){oPstm.close();}
       }catch(SQLException oSqlE){}
    }
    return lResul;
}

/**
 * Replaces the stored third-party fields with the current data of third party recoto, and rernom
 * with the name of representative rercot. Each part runs only for a non-empty code, and fields
 * change only when that read succeeds.
 */
public void leeDatosTerceroActual(RedEntorno miEntorno, Conexion oCnx){
    if (!"".equals(recoto)){
        Tercero oTer = new Tercero(recoto, miLocale);
        oTer.leeDatos(miEntorno, recoto, oCnx);
        if (oTer.leeDatos(miEntorno, recoto, oCnx)){
           rendni=oTer.getTondni();
           renoto=oTer.getNtnoto(); 
           recodp=oTer.getTocodp();  
           retele=oTer.getTotele();  
           renfax=oTer.getTonfax();  
           retsms=oTer.getTotsms();  
           recoel=oTer.getTocoel();  
           reddeu=oTer.getToddeu();  
           refavi=oTer.getTofavi();  
           refnts=oTer.getTofnts();  
           repais=oTer.getPdpais();  
           repobl=oTer.getPdpobl();  
           redire=oTer.getPddire();  
           reobso=oTer.getToobso();  
           refnac=oTer.getTofnac();  
           reftve=oTer.getToftve();  
           refcad=oTer.getTofcad();  
           reusuv=oTer.getTousuv();  
           refecv=oTer.getTofecv();
        }
     }
     //Obtener representante
     if (!"".equals(rercot)){
        Tercero oTer=new Tercero(rercot, miLocale);
        oTer.leeDatos(miEntorno, rercot, oCnx);
        if (oTer.leeDatos(miEntorno, rercot, oCnx)){
           rernom=oTer.getNtnoto();
        }
    }
}

public boolean leeDatosSellado(String _reapua, Conexion oCnx){
    String cSql="";
    java.sql.PreparedStatement oPstm=null;
    java.sql.ResultSet oRset=null;
    boolean lResul=false;
    try{
       // Reads from redregse, not redregis. When no row exists rebsti keeps its previous value and
       // false is returned.
       cSql="SELECT rebsti FROM redregse WHERE reapua = ?";
       //Pedimos un cursor identificativo
       oPstm = oCnx.prepareStatement(cSql);
       oPstm.setString(1, _reapua);
       oRset = oPstm.executeQuery();
       lResul = oRset.next();
       if (lResul){
          rebsti=oRset.getString(1);
       }
    }catch(SQLException oSqlE){
       lResul=false;
    }finally{
       try{
           if (oRset!=null){oRset.close();}
           if (oPstm!=null){oPstm.close();}
       }catch(SQLException oSqlE){}
    }
    return lResul;
}

/**
 * On success only reapua changes.
 */
public boolean leeDatosTipoNumero(String _relibr, String _reejer, String _retire, 
                                  String _renuen, String _renusa, Conexion oCnx){
    String cSql="";
    java.sql.PreparedStatement oPstm=null;
    java.sql.ResultSet oRset=null;
    boolean lResul=false;
    try{
       // The number column depends on the entry type. "E" uses renuen and anything else uses
       // renusa, matching the decode in leePantallaRuta. Only a fixed column name is concatenated
       // into the SQL. _retire must not be null.
       cSql=Cadenas.concatenar(new String[]{ "SELECT reapua FROM redregis",
                                             " WHERE relibr = ?",
                                             " AND   reejer = ?",
                                             " AND ", _retire.equals("E") ? "renuen" : "renusa", " = ?",
                                             " AND   rownum = 1"
                                           });
       oPstm = oCnx.prepareStatement(cSql);
       oPstm.setString(1, _relibr);
       oPstm.setString(2, _reejer);
       // This value must follow the same E/other choice as the column above.
       oPstm.setString(3, _retire.equals("E") ? _renuen : _renusa);

       oRset = oPstm.executeQuery();
       lResul = oRset.next();
       if (lResul){
          reapua=oRset.getString(1);
       }
    }catch(SQLException oSqlE){
       lResul=false;
    }finally{
       try{
           if (oRset!=null){oRset.close();}
           if (oPstm!=null){oPstm.close();}
       }catch(SQLException oSqlE){}
    }
    return lResul;
}

/**
 * The same read with lComproVisualizacion set to false.
 */
public boolean leeDatosDocAdjunta(RedEntorno miEntorno, String _reapua, Conexion oCnx)
                                  throws MensajeException {
   return leeDatosDocAdjunta(miEntorno, _reapua, false, oCnx);
}

public boolean leeDatosDocAdjunta(RedEntorno miEntorno, String _reapua, boolean lComproVisualizacion, Conexion oCnx)
                                  throws MensajeException {
   //Inicializar la llamada
   boolean lResul=false;
   // aDocAdj is replaced on every call. True means at least one attached document was found.
   DocumentacionAdj miDocAdj=new DocumentacionAdj(_reapua, miEntorno.getLocale());
   //Ejecutar la llamada
   aDocAdj=miDocAdj.leeDatosDocAdjunta(miEntorno, lComproVisualizacion, oCnx);
   if (aDocAdj.length>0){
      lResul=true;
   }
   //Retornar resultados
   return lResul;
}

public String getRevers(){ return revers; }
public String getRelibr(){ return relibr; }
public String getRetire(){ return retire; }
public String getResure(){ return resure; }
public String getRepres(){ return repres; }


/**
 * Splits repres ("<date> <time>") once, on the first space, and fills both represD and represH.
 * The split happens only if repres holds a space. Once represD is filled, later changes to repres
 * are not reflected.
 */
public String getRepresD(){ 
    if ((represD==null || represD.equals("")) && repres!=null && !"".equals(repres.trim()) && repres.trim().indexOf(" ")!=-1){
       StringTokenizer str=new StringTokenizer(repres," ");
       represD=str.nextToken(" "); 
       represH=str.nextToken(" "); 
    }
    return represD;
}

/**
 * Same lazy split as getRepresD. Either getter fills both halves.
 */
public String getRepresH(){ 
    if ((represH==null || represH.equals("")) && repres!=null && !"".equals(repres.trim()) && repres.trim().indexOf(" ")!=-1){
       StringTokenizer str=new StringTokenizer(repres," ");
       represD=str.nextToken(" "); 
       represH=str.nextToken(" "); 
    }
    return represH;
}

public String getReejer(){ return reejer; }
public String getRenuge(){ return renuge; }
public String getReapua(){ return reapua; }
public String getRendoc(){ return rendoc; }
/**
 * Getters from here on turn a SQL NULL (null from getString) into "", and also store that "" in
 * the field. The getters above can still return null after a read.
 */
public String getReasun(){ if (reasun==null) reasun=""; return reasun; }
public String getRegrus(){ return regrus; }
public String getReusua(){ return reusua; }
public String getReuoru(){ return reuoru; }
public String getReouor(){ if (reouor==null) reouor=""; return reouor; }
public String getReduor(){ if (reduor==null) reduor=""; return reduor; }
public String getRecoto(){ if (recoto==null) recoto=""; return recoto; }
public String getRenuen(){ if (renuen==null) renuen=""; return renuen; }
public String getRenusa(){ if (renusa==null) renusa=""; return renusa; }
public String getRetran(){ if (retran==null) retran=""; return retran; }
public String getReobse(){ if (reobse==null) reobse=""; return reobse; }
public String getRerece(){ if (rerece==null) rerece=""; return rerece; }
public String getRenoto(){ if (renoto==null) renoto=""; return renoto; }
public String getRefrec(){ if (refrec==null) refrec=""; return refrec; }
public String getRefeco(){ if (refeco==null) refeco=""; return refeco; }
public String getReipro(){ if (reipro==null) reipro=""; return reipro; }
public String getReicar(){ if (reicar==null) reicar=""; return reicar; }
public String getRexpro(){ if (rexpro==null) rexpro=""; return rexpro; }
public String getRexsig(){ if (rexsig==null) rexsig=""; return rexsig; }
public String getRercot(){ if (rercot==null) rercot=""; return rercot; }
public String getRernom(){ if (rernom==null) rernom=""; return rernom; }
public String getRefmui(){ if (refmui==null) refmui=""; return refmui; }
public String getRendni(){ if (rendni==null) rendni=""; return rendni; }
public String getRecodp(){ if (recodp==null) recodp=""; return recodp; }
public String getRetele(){ if (retele==null) retele=""; return retele; }
public String getRenfax(){ if (renfax==null) renfax=""; return renfax; }
public String getRetsms(){ if (retsms==null) retsms=""; return retsms; }
public String getRecoel(){ if (recoel==null) recoel=""; return recoel; }
public String getReddeu(){ if (reddeu==null) reddeu=""; return reddeu; }
public String getRefavi(){ if (refavi==null) refavi=""; return refavi; }

}
