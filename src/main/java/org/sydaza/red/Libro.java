/*
 * Reads and maintains rows of the redlibro table through JDBC with Oracle SQL, and lists them a
 * page at a time for screens. The two list methods build a keyset-paged query ordered by code or
 * by name, bind its parameters in the same order as the placeholders, and pass the statement to
 * BaseDatos.cargaPantallaDatos. Single-row work goes through leeDatos, which fills the instance
 * fields, while insertarClase, modificarClase and borrarClase write fields already set through the
 * full constructor, after validation. Writes first lock the affected rows with bloqueo or
 * bloqueoCerrar, and problems are gathered in ErrorAviso and signalled by a MensajeException
 * carrying "ER_AV".
 */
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
import org.sydaza.red.infra.Oracle;

public class Libro implements Serializable {
  
  private static final long  serialVersionUID = 92253865672756926L;
  
  /**
   * Column values of one redlibro row; lilibr is the value every single-row statement filters on,
   * and the six lic* values are the counters that modificarClase only rewrites under the all-zero
   * rule below.
   */
  private String  lilibr, linoli, litire, lisure, liobso, liobde,
                  licgen, licgsa, licene, licsae, liceni, licsai;
  private Locale   miLocale;
  
  /**
   * Keys into the Literales bundle used as the entity name in error arguments; bloqueoCerrar looks
   * up the same text as cEntidadP through a literal.
   */
  public static final String cEntidad  = "e010103";
  public static final String cEntidadP = "f010103";

  /**
   * Leaves every column field null, so this form suits listing or a later leeDatos call, which
   * fills every field except lilibr.
   */
  public Libro(Locale miLocale) {
    this.miLocale = miLocale;
  }

  /**
   * Carries the values that insertarClase, modificarClase and borrarClase write, so the caller
   * must set them all before calling those methods.
   */
  public Libro(String lilibr, String linoli, String litire, String lisure, 
               String liobso, String liobde, String licgen, String licgsa, 
               String licene, String licsae, String liceni, String licsai,
               Locale miLocale) {
    this.lilibr = lilibr;
    this.linoli = linoli;
    this.litire = litire;
    this.lisure = lisure;
    this.liobso = liobso;
    this.liobde = liobde;
    this.licgen = licgen;
    this.licgsa = licgsa;
    this.licene = licene;
    this.licsae = licsae;
    this.liceni = liceni;
    this.licsai = licsai;
    this.miLocale = miLocale;
  }
      
  /**
   * Returns one screen of lilibr, linoli, litire and lisure. vPan keeps the last row of each page
   * already shown, and the next page starts after that row. cOrden "1" pages by code and "2" by
   * name then code, and a non-empty cUltimo restricts the result to rows at or after the last
   * matching key.
   */
  public DatosPan leePantalla(RedEntorno miEntorno, Vector<String[]> vPan, int nRegsPan,
                              int nPantalla, String cOrden, String cPosic, String cFiltro, 
                              String cLifech, String cSoloActi, String cUltimo, Conexion oCnx) 
                              throws MensajeException {
      
    PreparedStatement oPstm  = null;
    String cSql  = "", cCondi = "", cSqlFiltro = Oracle.filtro("linoli"), 
           cSqlFecha = "", cSqlDesde = "", cDatoCod = "", cDatoDen = "";
    
    try {
      // Page numbers below 1 become the first page, so vPan is never indexed below zero.
      if (nPantalla < 1) nPantalla = 1;
      // With no filter text the filter fragment is dropped, and the binding loop then skips its
      // parameter too, so the two stay in step.
      if ("".equals(cFiltro)) cSqlFiltro = "";
      
      // Asking for active rows only without a date means the check uses today's date, formatted
      // with the session format getCgfmtf.
      if (!cSoloActi.equals("")) {
        if (cLifech.equals(""))
          cLifech = UtilJava.hoy(miEntorno.getCgfmtf(), oCnx);
      }
      
      // The date bounds use nvl with the same date, so a null liobde or liobso counts as open. For
      // example, with both null every row passes, and with only liobso set to the 10th a date of
      // the 12th fails.
      if (!cLifech.equals(""))
        cSqlFecha = new StringBuilder(" and trunc(to_date(?, '")
          .append(miEntorno.getCgfmtf()).append("'), 'dd') between nvl(liobde, trunc(to_date(?, '")
          .append(miEntorno.getCgfmtf()).append("'), 'dd')) and nvl(liobso, ")
          .append("to_date(?, '").append(miEntorno.getCgfmtf()).append("'))").toString();

      cSql = "SELECT lilibr, linoli, litire, lisure FROM redlibro";

      if ("1".equals(cOrden)) {
        if (nPantalla > 1) {
          // The previous page's last row sits at index nPantalla-2; for page 3 this reads element
          // 1, and its code becomes the lower bound.
          String aRegistro[] = vPan.elementAt(nPantalla-2);
          cDatoCod = aRegistro[0];
        }
        // On the first page cDatoCod stays empty, which Oracle treats as null, so nvl turns it
        // into chr(0) and the bound lets every code through.
        cSqlDesde = "lilibr > nvl(?, chr(0))";
        cCondi = " WHERE "+cSqlDesde+
                 " AND (lilibr >= nvl(?, chr(0))"+cSqlFiltro+cSqlFecha+")";
        cSql += cCondi;
        // The max subquery repeats the whole WHERE clause, so its placeholders appear a second
        // time and are bound by the second pass of the loop below.
        if (!cUltimo.equals(""))
          cSql += " AND (lilibr >= (select max(lilibr) from redlibro"+cCondi+"))";
        cSql += " ORDER BY lilibr";
      } // if orden cod

      if ("2".equals(cOrden)) {
        if (nPantalla > 1) {
          String aRegistro[] = vPan.elementAt(nPantalla-2);
          cDatoCod = aRegistro[0]; cDatoDen = aRegistro[1];
        }
        // Rows come after the previous page's last row: either a greater name, or an equal name
        // with a greater code, so rows sharing a name are not skipped between pages.
        cSqlDesde = new StringBuilder("(").append(UtilJava.paginarOracle("linoli", " > "))
                                          .append(" OR ").toString();
        cSqlDesde = new StringBuilder(cSqlDesde).append("(").append(UtilJava.paginarOracle("linoli", " = "))
                                  .append(" AND lilibr > nvl(?, chr(0)) ))").toString();
        cCondi = " WHERE "+cSqlDesde+
                 " AND "+"("+UtilJava.situarOracle("linoli", " >= ")+cSqlFiltro+cSqlFecha+")";
        cSql += cCondi;
        if (!cUltimo.equals(""))
          cSql += " AND ("+Oracle.nls("linoli")+" >= (select max("+Oracle.nls("linoli")+") from redlibro"+cCondi+"))";
        cSql += " ORDER BY "+Oracle.nls("linoli")+", lilibr";
      } // if orden den

      oPstm = oCnx.prepareStatement(cSql);

      // nPos must advance through the placeholders in exactly the order the fragments were
      // appended: page bound, position, filter, then the three date values.
      int nPos = 1, nVeces = 1;
      // Two passes are needed when cUltimo is set, one for the outer WHERE and one for the copy
      // inside the max subquery.
      if (!cUltimo.equals("")) nVeces = 2;
      
      for (int j = 0; j < nVeces; j++) {
        if ("1".equals(cOrden))
          oPstm.setString(nPos++, cDatoCod);
        if ("2".equals(cOrden)) {
          // The name is bound twice because both paginarOracle fragments receive it, followed by
          // the code for the tie-break on equal names.
          oPstm.setString(nPos++, cDatoDen); oPstm.setString(nPos++, cDatoDen);
          oPstm.setString(nPos++, cDatoCod);
        }
        oPstm.setString(nPos++, cPosic);
        if (!"".equals(cFiltro))
          oPstm.setString(nPos++, new StringBuilder("%").append(cFiltro).append("%").toString());
        if (!cLifech.equals("")) {
          oPstm.setString(nPos++, cLifech); oPstm.setString(nPos++, cLifech);
          oPstm.setString(nPos++, cLifech);
        }
      } // for nVeces

      DatosPan oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);

      return oDatosPan;

    } catch (SQLException oSqlE) {
      // The message carries the SQL text after the database error, which helps trace a mismatch
      // between placeholders and bindings.
      cSql = new StringBuilder(String.valueOf(oSqlE.getMessage())).append(" - ").append(cSql).toString();
      throw new MensajeException(cSql); 
    } finally {
      try {
        if (oPstm != null) oPstm.close();
      } catch (SQLException SqlExc) { }
    }

  }

  /**
   * Same paging as leePantalla, but reads redautge_v1 and keeps only rows whose augrus equals the
   * session's getUggrus value.
   */
  public DatosPan leePantallaAutor(RedEntorno miEntorno, Vector<String[]> vPan, int nRegsPan,
                              int nPantalla, String cOrden, String cPosic, String cFiltro, 
                              String cLifech, String cSoloActi, String cUltimo, Conexion oCnx) 
                              throws MensajeException {
      
    PreparedStatement oPstm  = null;
    String cSql  = "", cCondi = "", cSqlFiltro = Oracle.filtro("linoli"), 
           cSqlFecha = "", cSqlDesde = "", cDatoCod = "", cDatoDen = "";
    
    try {
      if (nPantalla < 1) nPantalla = 1;
      if ("".equals(cFiltro)) cSqlFiltro = "";
      
      if (!cSoloActi.equals("")) {
        if (cLifech.equals(""))
          cLifech = UtilJava.hoy(miEntorno.getCgfmtf(), oCnx);
      }

      if (!cLifech.equals(""))
        cSqlFecha = new StringBuilder(" and trunc(to_date(?, '")
          .append(miEntorno.getCgfmtf()).append("'), 'dd') between nvl(liobde, trunc(to_date(?, '")
          .append(miEntorno.getCgfmtf()).append("'), 'dd')) and nvl(liobso, ")
          .append("to_date(?, '").append(miEntorno.getCgfmtf()).append("'))").toString();

      cSql = "SELECT lilibr, linoli, litire, lisure FROM redautge_v1";

      if ("1".equals(cOrden)) {
        if (nPantalla > 1) {
          String aRegistro[] = vPan.elementAt(nPantalla-2);
          cDatoCod = aRegistro[0];
        }
        cSqlDesde = "lilibr > nvl(?, chr(0))";
        // augrus = ? comes first in the clause, so the group value must be the first binding of
        // each pass.
        cCondi = " WHERE augrus = ? AND "+cSqlDesde+
                 " AND (lilibr >= nvl(?, chr(0))"+cSqlFiltro+cSqlFecha+")";
        cSql += cCondi;
        if (!cUltimo.equals(""))
          cSql += " AND (lilibr >= (select max(lilibr) from redautge_v1"+cCondi+"))";
        cSql += " ORDER BY lilibr";
      } // if orden cod

      if ("2".equals(cOrden)) {
        if (nPantalla > 1) {
          String aRegistro[] = vPan.elementAt(nPantalla-2);
          cDatoCod = aRegistro[0]; cDatoDen = aRegistro[1];
        }
        cSqlDesde = new StringBuilder("(").append(UtilJava.paginarOracle("linoli", " > "))
                                          .append(" OR ").toString();
        cSqlDesde = new StringBuilder(cSqlDesde).append("(").append(UtilJava.paginarOracle("linoli", " = "))
                                  .append(" AND lilibr > nvl(?, chr(0)) ))").toString();
        cCondi = " WHERE augrus = ? AND "+cSqlDesde+
                 " AND "+"("+UtilJava.situarOracle("linoli", " >= ")+cSqlFiltro+cSqlFecha+")";
        cSql += cCondi;
        if (!cUltimo.equals(""))
          cSql += " AND ("+Oracle.nls("linoli")+" >= (select max("+Oracle.nls("linoli")+") from redautge_v1"+cCondi+"))";
        cSql += " ORDER BY "+Oracle.nls("linoli")+", lilibr";
      } // if orden den

      oPstm = oCnx.prepareStatement(cSql);

      int nPos = 1, nVeces = 1;
      if (!cUltimo.equals("")) nVeces = 2;

      for (int j = 0; j < nVeces; j++) {

        // Bound at the start of each pass, because the subquery copy of the clause also opens with
        // augrus = ?.
        oPstm.setString(nPos++, miEntorno.getUggrus());
        
        if ("1".equals(cOrden))
          oPstm.setString(nPos++, cDatoCod);
        if ("2".equals(cOrden)) {
          oPstm.setString(nPos++, cDatoDen); oPstm.setString(nPos++, cDatoDen);
          oPstm.setString(nPos++, cDatoCod);
        }
        oPstm.setString(nPos++, cPosic);
        if (!"".equals(cFiltro))
          oPstm.setString(nPos++, new StringBuilder("%").append(cFiltro).append("%").toString());
        if (!cLifech.equals("")) {
          oPstm.setString(nPos++, cLifech); oPstm.setString(nPos++, cLifech);
          oPstm.setString(nPos++, cLifech);
        }
      } // for nVeces

      DatosPan oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);

      return oDatosPan;

    } catch (SQLException oSqlE) {
      cSql = new StringBuilder(String.valueOf(oSqlE.getMessage())).append(" - ").append(cSql).toString();
      throw new MensajeException(cSql); 
    } finally {
      try {
        if (oPstm != null) oPstm.close();
      } catch (SQLException SqlExc) { }
    }

  }

  /**
   * Loads one row by code into this object and returns whether it was found. On a missing row
   * linoli receives the l900070 literal, and on an SQL error it receives the SQL text; both cases
   * return false and leave the other fields as they were.
   */
  public boolean leeDatos(RedEntorno miEntorno, String cCodigo, Conexion oCnx) {

    String cSql  = "";
    PreparedStatement oPstm  = null;
    ResultSet oRset = null;
    boolean lResul = false;
    
    try {

      // Both dates come back as text in the session format, so they can be written back unchanged
      // through to_date with the same format.
      cSql = "SELECT linoli, litire, lisure, to_char(liobso, '"+miEntorno.getCgfmtf()+
             "'), to_char(liobde, '"+miEntorno.getCgfmtf()+"'),"+
             "       licgen, licgsa, licene, licsae, liceni, licsai"+
             " FROM redlibro WHERE lilibr = ?";

      oPstm = oCnx.prepareStatement(cSql);
      oPstm.setString(1, cCodigo);
      oRset = oPstm.executeQuery();
      lResul = oRset.next();
      if (lResul) {
        linoli = oRset.getString(1);
        litire = oRset.getString(2);
        lisure = oRset.getString(3);
        liobso = oRset.getString(4);
        liobde = oRset.getString(5);
        licgen = oRset.getString(6);
        licgsa = oRset.getString(7);
        licene = oRset.getString(8);
        licsae = oRset.getString(9);
        liceni = oRset.getString(10);
        licsai = oRset.getString(11);
      } else {
        ResourceBundle literales = ResourceBundle.getBundle("Literales", this.miLocale);
        linoli = literales.getString("l900070");
      } // if lResul

    } catch (SQLException SqlExc) { 
      linoli = cSql; lResul = false;
    } finally {
      try {
        if (oRset != null) oRset.close();
        if (oPstm != null) oPstm.close();
      } catch (SQLException SqlExc) { }
    }
    
    return lResul;

  }
  
  public String getLinoli() { return linoli; }
  /**
   * From here on each getter replaces null with an empty string and stores it, so callers can call
   * equals without a null check; getLinoli does not do this.
   */
  public String getLitire() {
    if (litire == null) litire = "";
    return litire;
  }
  public String getLisure() {
    if (lisure == null) lisure = "";
    return lisure;
  }
  public String getLiobso()  {
    if (liobso == null) liobso = "";
    return liobso;
  }
  public String getLiobde() {
    if (liobde == null) liobde = "";
    return liobde;
  }
  public String getLicgen() {
    if (licgen == null) licgen = "";
    return licgen;
  }
  public String getLicgsa() {
    if (licgsa == null) licgsa = "";
    return licgsa;
  }
  public String getLicene() {
    if (licene == null) licene = "";
    return licene;
  }
  public String getLiceni() {
    if (liceni == null) liceni = "";
    return liceni;
  }
  public String getLicsae() {
    if (licsae == null) licsae = "";
    return licsae;
  }
  public String getLicsai() {
    if (licsai == null) licsai = "";
    return licsai;
  }
  
  
  /**
   * Updates the row named by lilibr with this object's values. Validation runs first, then the
   * stored row is read to decide whether the counters may change, the row is locked, and only then
   * is the update run.
   */
  public void modificarClase(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) 
                             throws MensajeException {

    String cSql  = "";
    PreparedStatement oPstm = null;
    
    try {

      validaModifica(miEntorno, oCnx, oEr_Av);     

      Libro miLibro = new Libro(miLocale);
      // A separate instance is used so the current row does not overwrite the new values held by
      // this object. If the row is missing, its counters stay null and their getters return "",
      // which is not "0", so the counters are left out of the update.
      miLibro.leeDatos(miEntorno, lilibr, oCnx); // obtiene el anterior

      cSql = "UPDATE redlibro SET linoli = ?, litire = ?, lisure = ?, liobso = to_date(?, '"+
             miEntorno.getCgfmtf()+"'),"+
             " liobde = to_date(?, '"+miEntorno.getCgfmtf()+"')";

      // los contadores solo se actualizan si los anteriores estan todos a cero
      if ((miLibro.getLicgen().equals("0")) && (miLibro.getLicgsa().equals("0")) &&
          (miLibro.getLicene().equals("0")) && (miLibro.getLicsae().equals("0")) && 
          (miLibro.getLiceni().equals("0")) && (miLibro.getLicsai().equals("0")) ) {
        // For example, stored counters 0,0,0,0,0,0 allow the new counters to be written, while a
        // single stored 3 keeps all six as they are.
        cSql += ", licgen = ?,  licgsa = ?,  licene = ?,  licsae = ?,  liceni = ?,  licsai = ?";
      } // if

      cSql += " WHERE lilibr = ?";

      oPstm = oCnx.prepareStatement(cSql);
      oPstm.setString(1, linoli);
      oPstm.setString(2, litire);      
      oPstm.setString(3, lisure);      
      oPstm.setString(4, liobso);
      oPstm.setString(5, liobde);

      // Positions 1 to 5 are fixed, so lilibr ends up at 12 when the counters are included and at
      // 6 otherwise; the test here must match the one used to build the SQL.
      int nPos = 6;
      if ((miLibro.getLicgen().equals("0")) && (miLibro.getLicgsa().equals("0")) &&
          (miLibro.getLicene().equals("0")) && (miLibro.getLicsae().equals("0")) && 
          (miLibro.getLiceni().equals("0")) && (miLibro.getLicsai().equals("0")) ) {
        oPstm.setString(nPos++, licgen); oPstm.setString(nPos++, licgsa);
        oPstm.setString(nPos++, licene); oPstm.setString(nPos++, licsae);
        oPstm.setString(nPos++, liceni); oPstm.setString(nPos++, licsai);
      } // if
 
      oPstm.setString(nPos++, lilibr);

      // Taken after the statement is ready and before running it. A lock failure raises
      // MensajeException with m000055, which this catch does not handle, so that message reaches
      // the caller in place of m000045.
      bloqueo(lilibr, oCnx, oEr_Av); // bloqueo

      oPstm.executeUpdate(); // actualiza la clase
     
    } catch (SQLException oEx) {
      ResourceBundle literales = ResourceBundle.getBundle("Literales", this.miLocale);
      String[] args = {literales.getString(cEntidad), lilibr};
      oEr_Av.setError("m000045", args, miLocale);
      throw new MensajeException("ER_AV");
    } finally {
      try {
        if (oPstm != null) oPstm.close();
      } catch (SQLException SqlExc) { }
    } // try

  } // modificarClase
  
  /**
   * Deletes the row named by lilibr, but only after validaDependencias finds no row in the three
   * related entities that uses it.
   */
  public void borrarClase(Conexion oCnx, ErrorAviso oEr_Av) 
                          throws MensajeException {
                          
    String cSql  = "";
    PreparedStatement oPstm = null;
    
    try {

      validaDependencias(oCnx, oEr_Av);
        
      cSql = Cadenas.concatenar(new String[] {"DELETE redlibro",
                 " WHERE lilibr = ?"});

      oPstm = oCnx.prepareStatement(cSql);
      oPstm.setString(1, lilibr);

      bloqueo(lilibr, oCnx, oEr_Av); // bloqueo

      oPstm.executeUpdate(); // borra la clase

    } catch (SQLException oEx) {
      ResourceBundle literales = ResourceBundle.getBundle("Literales", this.miLocale);
      String[] args = {literales.getString(cEntidad), lilibr};
      oEr_Av.setError("m000050", args, miLocale);
      throw new MensajeException("ER_AV");
    } finally {
      try {
        if (oPstm != null) oPstm.close();
      } catch (SQLException SqlExc) { }
    } // try

  } // borrarclase
  
  /**
   * Adds no checks of its own, so insert and update apply the same rules.
   */
  private void validaAlta(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) 
                          throws MensajeException {

    // validaciones generales
    validaModifica(miEntorno, oCnx, oEr_Av);

  } // validaAlta

  /**
   * Records m000090 when both dates are filled and UtilJava.validaFecha rejects their order. The
   * final check throws on any error in oEr_Av, including errors added before this call.
   */
  private void validaModifica(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) 
                              throws MensajeException {
    
    // valida el orden de las fechas liobde y liobso
    if ((!liobde.equals("")) && (!liobso.equals(""))) 
      if (!UtilJava.validaFecha(liobde, liobso, miEntorno.getCgfmtf(), oCnx)) {
      ResourceBundle literales = ResourceBundle.getBundle("Literales", this.miLocale);
      String[] args = {new StringBuilder(literales.getString("l000115"))
                       .append(" ").append(literales.getString("l000125")).toString(), 
                       new StringBuilder(literales.getString("l000115"))
                       .append(" ").append(literales.getString("l000120")).toString()};
      oEr_Av.setError("m000090", args, miLocale);
    }
    
    if (!oEr_Av.getError().isEmpty())
      throw new MensajeException("ER_AV");

  } // validaModifica
  
  /**
   * Checks all three dependencies before throwing, so the user sees every blocking relation at
   * once, each as an m000080 message naming the related entity.
   */
  private void validaDependencias(Conexion oCnx, ErrorAviso oEr_Av) 
                                  throws MensajeException {

    ResourceBundle literales = ResourceBundle.getBundle("Literales", this.miLocale);
    
    if (UsuarioGrupo.validaExistenciaUglibd(lilibr, oCnx)) {
      String[] args = {literales.getString(cEntidad),
        lilibr, literales.getString("f0104")};
      oEr_Av.setError("m000080", args, miLocale);
    }
    if (AutoRegistro.validaExistenciaAulibr(lilibr, oCnx)) {
      String[] args = {literales.getString(cEntidad),
        lilibr, literales.getString("f010301")};
      oEr_Av.setError("m000080", args, miLocale);
    }
    if (Registro.validaExistenciaRelibr(lilibr, oCnx)) {
      String[] args = {literales.getString(cEntidad),
        lilibr, literales.getString("l000635")};
      oEr_Av.setError("m000080", args, miLocale);
    } // if
    
    if (!oEr_Av.getError().isEmpty())
      throw new MensajeException("ER_AV");
  
  } // validaDependencias


  /**
   * True only when a row with that code exists; a database error also gives false.
   */
  public static boolean validaExistencia(String _lilibr, Conexion oCnx) {
    
    PreparedStatement oPstm = null;
    ResultSet oRset = null;
    String cSql         = "";
    boolean lResul;

    try {
      cSql = Cadenas.concatenar(new String[] {"SELECT '' FROM redlibro",
                                              " WHERE lilibr = ?"});
      oPstm = oCnx.prepareStatement(cSql);
      oPstm.setString(1, _lilibr);
      oRset = oPstm.executeQuery();
      lResul = oRset.next();
    } catch (SQLException oEx) {
      lResul = false;
    } finally {
      try {
        if (oRset != null) oRset.close();
        if (oPstm != null) oPstm.close();
      } catch (SQLException SqlExc) { }
    }

    return lResul;
    
  } // validaExistencia
  
  /**
   * Locks the row for this transaction. NOWAIT makes Oracle fail at once if another session holds
   * the lock, and a missing row is turned into an SQLException, so both cases end as m000055 and
   * MensajeException.
   */
  public void bloqueo(String _lilibr, Conexion oCnx, ErrorAviso oEr_Av) 
                      throws MensajeException {

    String cSql        = "";
    PreparedStatement oPstm = null;
    ResultSet oRset = null;
    
    try {
      cSql = Cadenas.concatenar(new String[] {"SELECT '' FROM redlibro",
               " WHERE lilibr = ?", " FOR UPDATE NOWAIT"});
      oPstm = oCnx.prepareStatement(cSql);
      oPstm.setString(1, _lilibr);
      oRset = oPstm.executeQuery();
      if (!oRset.next())
        throw new SQLException();
        
    } catch (SQLException oExe) {
      ResourceBundle literales = ResourceBundle.getBundle("Literales", this.miLocale);
      String[] args = {literales.getString(cEntidad), _lilibr};
      oEr_Av.setError("m000055", args, miLocale);
      throw new MensajeException("ER_AV");
    } finally {
      try {
        if (oRset != null) oRset.close();
        if (oPstm != null) oPstm.close();
      } catch (SQLException SqlExc) { }
    }
    
  } // bloqueo


  /**
   * Inserts this object's values as a new row; the six lin* columns always start at 0, and both
   * dates are converted from text using the session format.
   */
  public void insertarClase(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) 
                            throws MensajeException {

    String cSql  = "";
    PreparedStatement oPstm = null;
    
    try {

      validaAlta(miEntorno, oCnx, oEr_Av);

      cSql = Cadenas.concatenar(new String[] {"INSERT INTO redlibro",
             " ( lilibr, linoli, licgen, licgsa, licene, licsae, liceni, licsai,",
             "   lingen, lingsa, linene, linsae, lineni, linsai, litire, lisure, liobso, liobde ) ",
             " VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, 0, 0, 0, 0, 0, 0,", 
             " ?, ?, to_date(?, '", miEntorno.getCgfmtf(), "'), to_date(?, '", 
             miEntorno.getCgfmtf(), "') )"}); 

      oPstm = oCnx.prepareStatement(cSql);
      oPstm.setString(1,  lilibr);
      oPstm.setString(2,  linoli);
      oPstm.setString(3,  licgen);
      oPstm.setString(4,  licgsa);
      oPstm.setString(5,  licene);
      oPstm.setString(6,  licsae);
      oPstm.setString(7,  liceni);
      oPstm.setString(8,  licsai);
      oPstm.setString(9,  litire);
      oPstm.setString(10, lisure);
      oPstm.setString(11, liobso);
      oPstm.setString(12, liobde);
      
      oPstm.executeUpdate(); // inserta clase
      
    } catch (SQLException oEx) {
      ResourceBundle literales = ResourceBundle.getBundle("Literales", this.miLocale);
      String[] args = {literales.getString(cEntidad), lilibr};
      oEr_Av.setError("m000040", args, miLocale);
      throw new MensajeException("ER_AV");
    } finally {
      try {
        if (oPstm != null) oPstm.close();
      } catch (SQLException SqlExc) { }
    } // try

  } // insertarClase
  
  /**
   * Static lookup of linoli by code that needs no instance. It returns the l900070 literal when no
   * row matches and the SQL text when the query fails, and never returns null unless the column
   * itself is null.
   */
  public static String getLinoli(String _lilibr, ResourceBundle literales, Conexion oCnx) {

    String cSql = "";
    PreparedStatement oPstm = null;
    ResultSet oRset = null;
    boolean lResul = false;
    String cLinoli = "";
    
    try {

      cSql = Cadenas.concatenar(new String[] {"SELECT linoli FROM redlibro", " WHERE lilibr = ?"});

      oPstm = oCnx.prepareStatement(cSql);
      oPstm.setString(1, _lilibr);
      oRset = oPstm.executeQuery();
      lResul = oRset.next();
      if (lResul)
        cLinoli = oRset.getString(1);
      else
        cLinoli = literales.getString("l900070");

    } catch (SQLException SqlExc) { 
      cLinoli = cSql;
    } finally {
      try {
        if (oRset != null) oRset.close();
        if (oPstm != null) oPstm.close();
      } catch (SQLException SqlExc) { }
    }
    
    return cLinoli;

  }

  /**
   * Runs the database procedure UPDATE_REDLIBRO after checking that no errors are pending and
   * locking every redlibro row. A database failure records m000040 with the entity name only.
   */
  public void cerrar(Conexion oCnx, ErrorAviso oEr_Av) 
                             throws MensajeException {

    String cSql  = "";
    CallableStatement oCstm = null;
    
    try {

      validaCerrar(oCnx, oEr_Av);     

      cSql = "BEGIN UPDATE_REDLIBRO; END;";

      oCstm = oCnx.prepareCall(cSql);

      // The lock comes after prepareCall and before execute, so the procedure runs only when every
      // row could be locked.
      bloqueoCerrar(oCnx, oEr_Av); // bloqueo

      oCstm.execute(); // ejecuta el procedimiento UPDATE_REDLIBRO
     
    } catch (SQLException oEx) {
      ResourceBundle literales = ResourceBundle.getBundle("Literales", this.miLocale);
      String[] args = {literales.getString(cEntidad)};
      oEr_Av.setError("m000040", args, miLocale);
      throw new MensajeException("ER_AV");
    } finally {
      try {
        if (oCstm != null) oCstm.close();
      } catch (SQLException SqlExc) { }
    } // try

  } // cerrar
  
  /**
   * Locks every row in redlibro without waiting. Oracle fails if any row is held by another
   * session, and an empty table is turned into an SQLException; both report m000058.
   */
  public void bloqueoCerrar(Conexion oCnx, ErrorAviso oEr_Av) 
                      throws MensajeException {

    String cSql        = "";
    PreparedStatement oPstm = null;
    ResultSet oRset = null;
    
    try {
      cSql = Cadenas.concatenar(new String[] {"SELECT '' FROM redlibro",
               " FOR UPDATE NOWAIT"});
      oPstm = oCnx.prepareStatement(cSql);
      oRset = oPstm.executeQuery();
      if (!oRset.next())
        throw new SQLException();
        
    } catch (SQLException oExe) {
      ResourceBundle literales = ResourceBundle.getBundle("Literales", this.miLocale);
      String[] args = {literales.getString("f010103")};
      oEr_Av.setError("m000058", args, miLocale);
      throw new MensajeException("ER_AV");
    } finally {
      try {
        if (oRset != null) oRset.close();
        if (oPstm != null) oPstm.close();
      } catch (SQLException SqlExc) { }
    }
    
  } // bloqueoCerrar

  /**
   * Performs no checks of its own; it only stops cerrar when oEr_Av already holds errors.
   */
  private void validaCerrar(Conexion oCnx, ErrorAviso oEr_Av) 
                              throws MensajeException {

    if (!oEr_Av.getError().isEmpty())
      throw new MensajeException("ER_AV");

  } // validaCerrar

}
