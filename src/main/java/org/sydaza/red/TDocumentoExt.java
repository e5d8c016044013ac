/*
 * Reads document types from the view redtidoc_v1 over a caller-supplied Conexion. leePantalla
 * builds one page of a list, leeDatos loads one record's description and order into this object,
 * and two static helpers check that a code exists or fetch its description. Each method prepares
 * its own statement and closes it in finally. Only leePantalla turns SQL errors into
 * MensajeException; the others return false or put the SQL text where the description would go.
 */
package org.sydaza.red;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.sydaza.red.infra.BaseDatos;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.DatosPan;
import org.sydaza.red.infra.MensajeException;
import org.sydaza.red.infra.Oracle;

public class TDocumentoExt implements Serializable {

  private static final long serialVersionUID = -2262602324471011327L;

  private String tdnotd;   
  private String tdorda;
  /**
   * Chooses the Literales bundle that leeDatos uses for the missing-record text.
   */
  private Locale miLocale;

  public static final String cCampoCod  = "tddocu";
  public static final String cCampoDen  = "tdnotd";
  public static final String cCampoOrd  = "tdorda";
  public static final String cEntidad   = "e010106";
  public static final String cEntidadP  = "f010106";
  
  public TDocumentoExt(Locale _miLocale) {
    this.miLocale = _miLocale;
  }
 
  public DatosPan leePantalla(RedEntorno miEntorno, Vector<String[]> vPan, int nRegsPan, int nPantalla,
      String cOrden, String cPosic, String cFiltro, Conexion oCnx)
          throws MensajeException {
    PreparedStatement oPstm   = null;
    String            cSql    = "";
    // The filter fragment is dropped when cFiltro is empty, and the last bind further down is
    // skipped to match.
    String            cSqlFiltro = Oracle.filtro(cCampoDen);
    String            cSqlDesde = "";
    String            cDatoCod = "";
    String            cDatoDen = "";
    String            cDatoOrd = "";
    DatosPan          oDatosPan;
    try {
      if ( nPantalla < 1 ) nPantalla = 1;
      if ( "".equals(cFiltro) ) cSqlFiltro = "";
      
      cSql = "SELECT " + cCampoCod + ", " + cCampoDen + ", " + cCampoOrd + " " +
             "FROM redtidoc_v1";
      // Each ordering resumes after a key taken from vPan entry nPantalla - 2, so page 3 reads
      // entry 1. Page 1 reads no stored row and starts from the nvl default.
      if ( "1".equals(cOrden) ) {
        if ( nPantalla > 1 ) {
          String[] aRegistro = vPan.elementAt(nPantalla - 2);
          cDatoCod           = aRegistro[0];
        }
        cSqlDesde = cCampoCod + " > nvl(?, chr(0))";
        cSql += " WHERE " + cSqlDesde + " AND (" + cCampoCod + " >= nvl(?, chr(0))" + cSqlFiltro + ")";
        cSql += " ORDER BY " + cCampoCod;
      }
      if ( "2".equals(cOrden) ) {
        if ( nPantalla > 1 ) {
          String[] aRegistro = vPan.elementAt(nPantalla - 2);
          cDatoCod           = aRegistro[0];
          cDatoDen           = aRegistro[1];
        }
        // Rows are ordered by description and then code. A row comes after the resume point if its
        // description is greater, or if it is equal and its code is greater, so ties across a page
        // boundary are neither repeated nor skipped.
        cSqlDesde  = "(" + UtilJava.paginarOracle(cCampoDen, " > ") + " OR ";
        cSqlDesde += "(" + UtilJava.paginarOracle(cCampoDen, " = ") + " AND " + cCampoCod + " > nvl(?, chr(0)) ))";
        cSql += " WHERE " + cSqlDesde + " AND (" + UtilJava.situarOracle(cCampoDen," >= ") + cSqlFiltro + 
                ")";
        // The code tie-break keeps the order total, which the resume condition above relies on.
        cSql += " ORDER BY " + Oracle.nls(cCampoDen) + "," + cCampoCod;
      }
      if ( "3".equals(cOrden) ) {
        if ( nPantalla > 1 ) {
          String[] aRegistro = vPan.elementAt(nPantalla - 2);
          cDatoOrd           = aRegistro[2];
        }
        // Here the key is the order column, compared against a default of 0 instead of chr(0).
        cSqlDesde = cCampoOrd + " > nvl(?, 0)";
        cSql += " WHERE " + cSqlDesde + " AND (" + cCampoOrd + " >= nvl(?, 0)" + cSqlFiltro + ")";
        cSql += " ORDER BY " + cCampoOrd;
      }
      
      oPstm = oCnx.prepareStatement(cSql);
      // Binds must follow placeholder order: the resume values first, then cPosic for the >=
      // position, then the wrapped filter. Ordering 2 binds the description twice and then the
      // code.
      int nPos = 1;
      if ( "1".equals(cOrden) ) oPstm.setString(nPos++, cDatoCod);
      if ( "2".equals(cOrden) ) {
        oPstm.setString(nPos++, cDatoDen);
        oPstm.setString(nPos++, cDatoDen);
        oPstm.setString(nPos++, cDatoCod);
      }
      if ( "3".equals(cOrden) ) oPstm.setString(nPos++, cDatoOrd);
      oPstm.setString(nPos++, cPosic);
      if ( !"".equals(cFiltro) ) oPstm.setString(nPos++, "%" + cFiltro + "%");
      oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0); 
    } catch (SQLException oSqlE) {
      // Prefixes the driver message to the SQL so the caller sees both.
      cSql = oSqlE.getMessage() + " - " + cSql;
      throw new MensajeException(cSql);
    } finally {
      // Close errors are ignored so they cannot replace the result or the exception already
      // thrown.
      try { if ( oPstm != null ) oPstm.close(); } 
      catch ( SQLException e ) {}
    }
    return oDatosPan;
  }
 
  /**
   * Returns true and stores the description and order when the code is found. Otherwise the
   * description gets literal l900070 and the order keeps its previous value. On SQLException the
   * description holds the SQL text and the result is false.
   */
  public boolean leeDatos(String cCodigo, RedEntorno miEntorno, Conexion oCnx) {
    String             cSql  = "";
    PreparedStatement  oPstm = null;
    ResultSet          oRset = null;
    boolean            lResul= false;
    try {
      cSql = "SELECT " + cCampoDen + ", " + cCampoOrd + " " +
             "FROM redtidoc_v1 " + 
             "WHERE " + cCampoCod + " = ?";
      oPstm = oCnx.prepareStatement(cSql);
      oPstm.setString(1, cCodigo);
      oRset = oPstm.executeQuery();
      lResul = oRset.next();
      if ( lResul ) {
        this.tdnotd = oRset.getString(1);
        this.tdorda = oRset.getString(2);
      } else {
        ResourceBundle literales = ResourceBundle.getBundle("Literales",miLocale);
        this.tdnotd = literales.getString("l900070");        
      }
    } catch ( SQLException e ) {
      tdnotd = cSql;
      lResul = false;
    } finally {
      try { 
        if ( oRset != null ) oRset.close(); 
        if ( oPstm != null ) oPstm.close(); 
      } catch ( SQLException e ) {}
    }
    return lResul;
  }
  
  public String getTdnotd() {
    return this.tdnotd;
  }
  
  public String getTdorda() {
    return this.tdorda;
  }

  /**
   * True when at least one row has this code; SQL errors give false.
   */
  public static boolean validaExistencia(String _tddocu, Conexion oCnx)  {
    PreparedStatement oPstm = null;
    ResultSet oRset= null;
    boolean   lResul= false;
    String    cSql  = "";
    try {
      cSql   = "SELECT ''  FROM redtidoc_v1 WHERE tddocu=  ?" ;
      oPstm  = oCnx.prepareStatement(cSql);
      oPstm.setString(1,_tddocu);
      oRset  = oPstm.executeQuery();
      lResul = oRset.next(); 
      
    } catch(SQLException oEx) { 
      lResul= false;
    } finally {
      try { 
        if ( oRset != null ) oRset.close(); 
        if ( oPstm != null ) oPstm.close(); 
      } catch ( SQLException e ) {}
    }
    return( lResul );
  }
  
  /**
   * Returns the description, or literal l900070 from the given bundle when no row matches, or the
   * SQL text if the query fails.
   */
  public static String getTdnotd(String _tddocu, ResourceBundle literales, Conexion oCnx)  {
    String    cSql  = "";
    PreparedStatement oPstm = null;
    ResultSet oRset= null;
    boolean   lResul= false;
    String cTdnotd= "";
    try {
      cSql   = "SELECT tdnotd FROM redtidoc_v1 WHERE tddocu = ?" ;
      oPstm  = oCnx.prepareStatement(cSql);
      oPstm.setString(1,_tddocu);
      oRset  = oPstm.executeQuery();
      lResul = oRset.next(); 
      if ( lResul ) {
        cTdnotd= oRset.getString(1);
      } else {
        cTdnotd = literales.getString("l900070");        
      }
    } catch(SQLException oEx) {
      cTdnotd= cSql;
    } finally {
      try { 
        if ( oRset != null ) oRset.close(); 
        if ( oPstm != null ) oPstm.close(); 
      } catch ( SQLException e ) {}
    }
    return( cTdnotd );
  }  
  
}
