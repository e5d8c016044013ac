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

/**
 * Clase persistente de tipos de documento (tabla redtidoc).
 */
public class TDocumento implements Serializable {

	/**
	 * Codes form a tree by prefix. A root code has exactly RedEntorno.cgraid characters, and every
	 * longer code belongs to the root made of its first cgraid characters. The branch operations
	 * below depend on this, because LIKE code% takes in all descendants.
	 */
	private static final long serialVersionUID = 6087408361629798830L;
	
  /** Código de tipo de documento (la raíz tiene RedEntorno.cgraid caracteres). */
  private String tddocu;
  /** Denominación del tipo de documento. */
  private String tdnotd;
  /** Ámbito al que pertenece el tipo de documento. */
  private String tdambi;
  /** Orden del tipo de documento. */
  private String tdorda;
  /** Indica si el documento es DAP (0-No, 1-Sí). */
  private String tdfdap;
  /** Texto tdtvig del tipo de documento. */
  private String tdtvig;
  /** Texto tddiru del tipo de documento. */
  private String tddiru;
  /** Texto tddexe del tipo de documento. */
  private String tddexe;
  /** Texto tdpexe del tipo de documento. */
  private String tdpexe;
  /** Fecha mínima de uso del documento. */
  private String tdfdes;
  /** Fecha máxima de uso del documento. */
  private String tdfhas;
  /** Idioma/país. */
  private Locale miLocale;
  
  /** Clave del literal de la entidad. */
  public static final String cEntidad  = "e010106";
  /** Clave del literal del formulario de la entidad. */
  public static final String cEntidadP = "f010106";

  
  /**
   * Constructor con el idioma/país.
   */
  public TDocumento(final Locale _miLocale) {
    // The locale selects the Literales bundle for every message, so it must be set before any
    // write or validation runs.
    miLocale = _miLocale;
  }

  /**
   * Constructor con todos los valores.
   * @param _tddocu Código de tipo de documento.
   * @param _tdnotd Denominación del tipo de documento.
   * @param _tdambi Ámbito.
   * @param _tdorda Orden del tipo de documento.
   * @param _tdfdap Indica si el documento es DAP (0-No, 1-Sí).
   * @param _tdtvig Texto tdtvig.
   * @param _tddiru Texto tddiru.
   * @param _tddexe Texto tddexe.
   * @param _tdpexe Texto tdpexe.
   * @param _tdfdes Fecha mínima de uso del documento.
   * @param _tdfhas Fecha máxima de uso del documento.
   * @param _miLocale Idioma/país.
   */
  public TDocumento(final String _tddocu,
		      						final String _tdnotd,
		      						final String _tdambi,
		      						final String _tdorda,
		      						final String _tdfdap,
                  final String _tdtvig,
                  final String _tddiru,
                  final String _tddexe,
                  final String _tdpexe,
                  final String _tdfdes,
                  final String _tdfhas,
                  final Locale _miLocale) {
    tddocu = _tddocu;
    tdnotd = _tdnotd;
    tdambi = _tdambi;
    tdorda = _tdorda;
    tdfdap = _tdfdap;
    tdtvig = _tdtvig;
    tddiru = _tddiru;
    tddexe = _tddexe;
    tdpexe = _tdpexe;
    tdfdes = _tdfdes;
    tdfhas = _tdfhas;
    miLocale = _miLocale;
  }
  	
  /**
   * Devuelve una parte de la lista de tipos de documento.
   * @param miEntorno          Contiene los parámetros del entorno.
   * @param vPan               Rellenará el pan con registros.
   * @param nRegsPan           Regsitros máximos a mostrar en el pan.
   * @param nPantalla          Número de pantalla a mostrar.
   * @param cOrden             1: Por el cod. del tipo de documento, 2: Por la den. del tipo de documento y 3: Por el orden del tipo de documento.
   * @param cPosic             Valor desde el que se sitúa la lista.
   * @param cFiltro            Valor a buscar dentro de la denominación del tipo de documento.
   * @param cSoloCabe          Solo cabeceras
   * @param cTdfech            Fecha de corte para comprobar el periodo de vigencia
   * @param cSoloActi          Solo documentos vigentes 
   * @param oCnx               Conexión con la base de datos.
   * @return DatosPan          Datos de la pantalla: Número de pantalla mostrada y registros totales de la lista.
   * @throws MensajeException  Indica un fallo en la base de datos.
   */
  public DatosPan leePantalla(final RedEntorno miEntorno,
                            final Vector<String[]> vPan,
                            final int nRegsPan,
                                  int nPantalla,
                            final String cOrden,
                            final String cPosic,
                            final String cFiltro,
                            final String cSoloCabe,
                                  String cTdfech, 
                            final String cSoloActi,
                            final Conexion oCnx) 
                            throws MensajeException {
    PreparedStatement oPstm   = null;
    String cSql               = "";
    String cSqlFiltro         = Oracle.filtro("tdnotd");
    String cSqlDesde          = "";
    String cSqlFecha          = "";
    String cDatoCod           = "";
    String cDatoDen           = "";
    String cDatoOrd           = "";
    DatosPan oDatosPan;

    try {

      // Screen numbers below 1 are treated as the first screen, so vPan is never read at a
      // negative index.
      if (nPantalla < 1) nPantalla = 1;
      // With no filter text, the filter fragment and its bound value are both left out so the
      // placeholder count stays in step.
      if ("".equals(cFiltro)) cSqlFiltro = "";
      // Asking for only active types without a cut date uses today's date as the cut.
      if (!"".equals(cSoloActi) && "".equals(cTdfech)) {
    	  cTdfech = UtilJava.hoy(miEntorno.getCgfmtf(), oCnx);
      }
      if (!"".equals(cTdfech)) {
        // A missing tdfdes or tdfhas is replaced by the cut date itself, so a null bound leaves
        // that end of the period open. The same format mask must match both cTdfech and the
        // database conversion.
        cSqlFecha = " and trunc(to_date(?, '" + miEntorno.getCgfmtf() + "'), 'dd') between nvl(tdfdes, trunc(to_date(?, '" + miEntorno.getCgfmtf() + "'), 'dd')) and nvl(tdfhas, to_date(?, '" + miEntorno.getCgfmtf() + "'))";
      }
      
      cSql = "SELECT tddocu, tdnotd, tdorda FROM redtidoc";
      if ("1".equals(cOrden)) {
        if (nPantalla > 1) {
          // Keyset paging: the entry at nPantalla - 2 holds the key the previous screen ended at,
          // so screen 2 reads entry 0. On screen 1 the keys stay empty, and nvl(?, chr(0)) or
          // nvl(?, 0) falls back to the lowest value.
          final String[] aRegistro = vPan.elementAt(nPantalla - 2);
          cDatoCod = aRegistro[0];
        }
        cSqlDesde = "tddocu > nvl(?, chr(0))";
        cSql += " WHERE " + cSqlDesde + " AND (tddocu >= nvl(?, chr(0))" + cSqlFiltro + ")";
        // Limits the list to root codes, whose length is exactly cgraid.
        if (!"".equals(cSoloCabe)) cSql += " AND length(tddocu) = " + miEntorno.getCgraid();
        cSql += cSqlFecha;
        cSql += " ORDER BY tddocu";
      }
      if ("2".equals(cOrden)) {
        if (nPantalla > 1) {
          final String[] aRegistro = vPan.elementAt(nPantalla -2);
          cDatoCod = aRegistro[0];
          cDatoDen = aRegistro[1];
        }
        cSqlDesde = "(" + UtilJava.paginarOracle("tdnotd", " > ") + " OR ";
        cSqlDesde += "(" + UtilJava.paginarOracle("tdnotd", " = ") + " AND tddocu > nvl(?, chr(0)) ))";
        // Order 2 pages by denomination with the code as tie-breaker. Rows with the same
        // denomination as the last shown row continue only if their code is greater.
        cSql += " WHERE " + cSqlDesde + " AND (" + UtilJava.situarOracle("tdnotd", " >= ") + cSqlFiltro + ")";
        if (!"".equals(cSoloCabe)) cSql += " AND length(tddocu) = " + miEntorno.getCgraid();
        cSql += cSqlFecha;
        cSql += " ORDER BY " + Oracle.nls("tdnotd") + ", tddocu";
      }
      if ("3".equals(cOrden)) {
        if (nPantalla > 1) {
          final String[] aRegistro = vPan.elementAt(nPantalla - 2);
          cDatoOrd = aRegistro[2];
        }
        cSqlDesde = "tdorda > nvl(?, 0)";
        cSql += " WHERE " + cSqlDesde + " AND (tdorda >= nvl(?, 0)" + cSqlFiltro + ")";
        if (!"".equals(cSoloCabe)) cSql += " AND length(tddocu) = " + miEntorno.getCgraid();
        cSql += cSqlFecha;
        cSql += " ORDER BY tdorda, tddocu";
      }

      // Parameters are bound in the order their placeholders appear in cSql: paging keys, cPosic,
      // the filter if present, and the cut date three times.
      oPstm = oCnx.prepareStatement(cSql);
      int nPos = 1;
      if ("1".equals(cOrden)) {
        oPstm.setString(nPos++, cDatoCod);
      }
      if ("2".equals(cOrden)) {
        // Two denomination keys for the > and = fragments, then the code tie-breaker.
        oPstm.setString(nPos++, cDatoDen);
        oPstm.setString(nPos++, cDatoDen);
        oPstm.setString(nPos++, cDatoCod);
      }
      if ("3".equals(cOrden)) {
    	  oPstm.setString(nPos++, cDatoOrd);
      }
      oPstm.setString(nPos++, cPosic);
      if (!"".equals(cFiltro)) {
        oPstm.setString(nPos++, "%" + cFiltro + "%");
      }
      if (!"".equals(cTdfech)) {
          oPstm.setString(nPos++, cTdfech);
          oPstm.setString(nPos++, cTdfech);
          oPstm.setString(nPos++, cTdfech);
        }
      
      oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);
    }
    catch (final SQLException oSqlE) {
      // The message carries the failing SQL text so the statement can be identified.
      cSql = oSqlE.getMessage() + " - " + cSql;
      throw new MensajeException(cSql);
    }
    finally {
      // Close failures are ignored so they do not hide the result or the original exception.
      try { if (oPstm != null) { oPstm.close(); } }
      catch (final SQLException oSqlE2) {  }
    }
    return oDatosPan;
  }
    
  /**
   * Lee el tipo de documento con el código pasado.
   * @param cCodigo  Código de tipo de documento a leer.
   * @param miEntorno          Contiene los parámetros del entorno.
   * @param oCnx     Conexión con la base de datos.
   * @return boolean Indica si se encontró el Códido de tipo de documento.
   */
  public boolean leeDatos(final String cCodigo, 
                          final RedEntorno miEntorno, 
                          final Conexion oCnx) {
    String cSql               = "";
    PreparedStatement oPstm   = null;
    ResultSet oRset           = null;
    boolean lResul            = false;
    
    try {
      cSql = Cadenas.concatenar(
          new String[] {"SELECT tdnotd, tdorda, tdambi, tdfdap, tdtvig, tddiru, tddexe, tdpexe,", 
                        " to_char(tdfdes, '", miEntorno.getCgfmtf(), "'),", 
                        " to_char(tdfhas, '", miEntorno.getCgfmtf(), "')", 
                        " FROM redtidoc", 
                        " WHERE tddocu = ?"});

      oPstm = oCnx.prepareStatement(cSql);
      oPstm.setString(1, cCodigo);
      oRset = oPstm.executeQuery();
      lResul = oRset.next();
      if (lResul) {
        tdnotd = oRset.getString(1);
        tdorda = oRset.getString(2);
        tdambi = oRset.getString(3);
        tdfdap = oRset.getString(4);
        tdtvig = oRset.getString(5);
        tddiru = oRset.getString(6);
        tddexe = oRset.getString(7);
        tdpexe = oRset.getString(8);
        tdfdes = oRset.getString(9);
        tdfhas = oRset.getString(10);
      }
      else {
        // A code that is not found still gives a displayable denomination, the literal l900070,
        // and returns false. tddocu is never assigned here.
        final ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
        tdnotd = literales.getString("l900070");
      }
    }
    catch (final SQLException oSqlE) {
      tdnotd  = cSql;
      lResul  = false;
    }
    finally {
      try {
        if (oRset != null) { oRset.close(); }
        if (oPstm != null) { oPstm.close(); }
      } catch (final SQLException oSqlE2) {  }
    }
    return lResul;
  }
  
  
  /**
   * Devuelve el Denominación del tipo de documento.
   * @return String Denominación del tipo de documento.
   */
  public String getTdnotd() {
        return tdnotd;
    }

  /**
   * Devuelve el Orden del tipo de documento.
   * @return String Orden del tipo de documento.
   */
  public String getTdorda() {
        return tdorda;
    }

  /**
   * Devuelve el Ámbito al que pertenece el tipo de documento.
   * @return String Ámbito.
   */
  public String getTdambi() {
        return tdambi;
    }

  /**
   * Devuelve si el documento es DAP.
   * @return String FdAp (0-No, 1-Sí).
   */
  public String getTdfdap() {
        return tdfdap;
    }

  /**
   * Devuelve el texto tdtvig (vacío si no tiene).
   * @return String Texto tdtvig.
   */
  public String getTdtvig() {
    // The field itself is replaced, so later INSERT or UPDATE statements send an empty string
    // rather than null.
    if (tdtvig == null) tdtvig = "";
    return tdtvig;
    }

  /**
   * Devuelve el texto tddiru (vacío si no tiene).
   * @return String Texto tddiru.
   */
  public String getTddiru() {
    if (tddiru == null) tddiru = "";
    return tddiru;
    }

  /**
   * Devuelve el texto tddexe (vacío si no tiene).
   * @return String Texto tddexe.
   */
  public String getTddexe() {
    if (tddexe == null) tddexe = "";
    return tddexe;
    }

  /**
   * Devuelve el texto tdpexe (vacío si no tiene).
   * @return String Texto tdpexe.
   */
  public String getTdpexe() {
    if (tdpexe == null) tdpexe = "";
    return tdpexe;
    }

  /**
   * Devuelve la Fecha incio de vigencia.
   * @return String Fecha incio de vigencia.
   */
  public String getTdfdes() {
    // The empty string also makes the date check in validaModifica skip this end.
    if (tdfdes == null) tdfdes = "";
    return tdfdes;
    }

  /**
   * Devuelve la Fecha fin de vigencia.
   * @return String Fecha fin de vigencia.
   */
  public String getTdfhas() {
    if (tdfhas == null) tdfhas = "";
    return tdfhas;
    }

  /**
   * Modifica el tipo de documento con los datos cargados.
   * @param tdfdapAnt          Indica FdAp (0-No, 1-Sí) anterior.
   * @param miEntorno          Contiene los parámetros del entorno.
   * @param oCnx               Conexión con la base de datos.
   * @param oEr_Av             Mensajes de aviso y error.
   * @throws MensajeException  Indica un fallo en la base de datos.
   */
  public void modificarClase(final String tdfdapAnt, 
                          final RedEntorno miEntorno,
                          final Conexion oCnx, 
                          final ErrorAviso oEr_Av)
                         throws MensajeException {
    PreparedStatement oPstm  = null;
    CallableStatement oCstm  = null;
    String cSql              = "";
    
    try {
      // Validation runs before any SQL. Its MensajeException is not a SQLException, so it passes
      // the catch below and keeps the messages already placed in oEr_Av.
      validaModifica(miEntorno, oCnx, oEr_Av);
      cSql = Cadenas.concatenar(
          new String[] {"UPDATE redtidoc",
                        " SET tdnotd = ?,", 
                        " tdorda = ?,",
        		            " tdambi = ?,",
                        " tdfdap = ?,",
                        " tdtvig = ?,",
                        " tddiru = ?,",
                        " tddexe = ?,",
                        " tdpexe = ?,",
                        " tdfdes = to_date(?, '", miEntorno.getCgfmtf(), "'),",
                        " tdfhas = to_date(?, '", miEntorno.getCgfmtf(), "')",
                        " WHERE tddocu = ?"});
      oPstm = oCnx.prepareStatement(cSql);
      oPstm.setString(1, tdnotd);
      oPstm.setString(2, tdorda);
      oPstm.setString(3, tdambi);
      oPstm.setString(4, tdfdap);
      oPstm.setString(5, tdtvig);
      oPstm.setString(6, tddiru);
      oPstm.setString(7, tddexe);
      oPstm.setString(8, tdpexe);
      oPstm.setString(9, tdfdes);
      oPstm.setString(10, tdfhas);
      oPstm.setString(11, tddocu);
      // Locks the row with NOWAIT just before the update. A concurrent holder or a missing row
      // turns into message m000055 and MensajeException, and the update is not run.
      bloqueo(tddocu, oCnx, oEr_Av);
      oPstm.executeUpdate();

      // Actualiza toda la rama del nuevo DAP y/o el anterior
      if (tddocu.length() == miEntorno.getCgraid() && !tdfdap.equals(tdfdapAnt)) {
        // Recorro la rama
        bloqueoDepen(tddocu, oCnx, oEr_Av);
        cSql = "BEGIN UPDATE_redtidoc(?, ?); END;";
        oCstm = oCnx.prepareCall(cSql);
        oCstm.setString(1, tddocu);
        oCstm.setString(2, tdfdap);
        oCstm.execute();
      }
    }
    catch (final SQLException oEx) {
      // Reports the failure with the order value, because the update sets tdorda along with the
      // other columns.
      final ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
      final String aArgs[] = new String[] {literales.getString("l000130"), tdorda};
      oEr_Av.setError("m000040", aArgs, miLocale);
      throw new MensajeException("ER_AV");
    } 
    finally {
      try {
        if (oPstm != null) { oPstm.close(); }
        if (oCstm != null) { oCstm.close(); }
      } catch (final SQLException oSqlE2) {  }
    }  
  }
    
  /**
   * Borra el tipo de documento correspondiente al código cargado.
   * @param oCnx               Conexión con la base de datos.
   * @param oEr_Av             Mensajes de aviso y error.
   * @throws MensajeException  Indica un fallo en la base de datos.
   */
  public void borrarClase(final Conexion oCnx, final ErrorAviso oEr_Av)
                         throws MensajeException {
    PreparedStatement oPstm  = null;
    String cSql              = "";
    
    try {
      // Collects every dependency message before throwing, so nothing is locked or deleted while
      // references remain.
      validaDependencias(oCnx, oEr_Av);
      // The LIKE pattern removes the whole branch: the code itself and every code that starts with
      // it. Only the exact code was checked for dependencies beforehand.
      cSql = "DELETE redtidoc WHERE tddocu like ?";
      oPstm = oCnx.prepareStatement(cSql);
      oPstm.setString(1, tddocu.concat("%"));
      // Locks every row of the branch with NOWAIT before deleting. A row held by another session
      // fails at once with m000055 instead of waiting.
      bloqueoDepen(tddocu, oCnx, oEr_Av);
      oPstm.executeUpdate();
    }
    catch (final SQLException oEx) {
      final ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
      final String aArgs[] = new String[] {literales.getString("e010106"), tddocu};
      oEr_Av.setError("m000050", aArgs, miLocale);
      throw new MensajeException("ER_AV");
    } 
    finally {
      try {
        if (oPstm != null) { oPstm.close(); }
      } catch (final SQLException oSqlE) {  }
    }  
  }
  
  /**
   * Comprobar si el tipo de documento cumple todas las condiciones para su correcta
   * inserción en la tabla de tipos de documentos.
   * @param miEntorno          Contiene los parámetros del entorno.
   * @param oCnx               Conexión con la base de datos.
   * @param oEr_Av             Mensajes de aviso y error.
   * @throws MensajeException  Indica un fallo en la base de datos.
   */
  private void validaAlta(final RedEntorno miEntorno, 
                          final Conexion oCnx, 
                          final ErrorAviso oEr_Av)
                         throws MensajeException {
    // Comprobamos tipo padre
    if (tddocu.length() > miEntorno.getCgraid()) {
      // The parent is the root prefix of the code. For example, with cgraid 2 the code "0105"
      // needs "01" to exist, or m000065 is added.
      final String tdtdop = tddocu.substring(0, miEntorno.getCgraid());
      if (!validaExistencia(tdtdop, oCnx)) {
        final ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
        final String aArgs[] = new String[] {literales.getString("e010106"), tdtdop};
        oEr_Av.setError("m000065", aArgs, miLocale);
      }
    }
    validaModifica(miEntorno, oCnx, oEr_Av);
  }

  /**
   * Comprobar si el tipo de documento cumple todas las condiciones para su correcta
   * modificación en la tabla de tipos de documentos.
   * @param miEntorno          Contiene los parámetros del entorno.
   * @param oCnx               Conexión con la base de datos.
   * @param oEr_Av             Mensajes de aviso y error.
   * @throws MensajeException  Indica un fallo en la base de datos.
   */
  private void validaModifica(final RedEntorno miEntorno, 
                              final Conexion oCnx, 
                              final ErrorAviso oEr_Av)
                             throws MensajeException {
    final ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
    // Comprobamos fechas
    if (!"".equals(tdfdes) && !"".equals(tdfhas)) {
      if (!UtilJava.validaFecha(tdfdes, tdfhas, miEntorno.getCgfmtf(), oCnx)) {
        final String aArgs[] = new String[] {literales.getString("l000115") + " " + literales.getString("l000125"), 
                                             literales.getString("l000115") + " " + literales.getString("l000120")};
        oEr_Av.setError("m000090", aArgs, miLocale);
      }
    }
    // Comprobamos tipo padre DAP
    if (tddocu.length() > miEntorno.getCgraid()) {
      final boolean lRaizDAP = esDAP(tddocu.substring(0, miEntorno.getCgraid()), oCnx);
      if (lRaizDAP && "0".equals(tdfdap)) {
        final String aArgs[] = new String[] {literales.getString("e010106"), literales.getString("e010106")};
        oEr_Av.setError("m000095", aArgs, miLocale);
      }
      if (!lRaizDAP && "1".equals(tdfdap)) {
        final String aArgs[] = new String[] {literales.getString("e010106"), literales.getString("e010106")};
        oEr_Av.setError("m000100", aArgs, miLocale);
      }
    }
    // Throws if oEr_Av holds any error, including those added by validaAlta or earlier by the
    // caller. All checks run first, so every message is reported together.
    if (!oEr_Av.getError().isEmpty()) {
      throw new MensajeException("ER_AV");
    }    
  }
  
  /**
   * Comprobar si el tipo de documento se puede borrar (sin dependencias en otras tablas).
   * @param oCnx               Conexión con la base de datos.
   * @param oEr_Av             Mensajes de aviso y error.
   * @throws MensajeException  Indica un fallo en la base de datos.
   */
  private void validaDependencias(final Conexion oCnx, final ErrorAviso oEr_Av)
                                throws MensajeException {
    final ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
    // UsuarioGrupo
    if (UsuarioGrupo.validaExistenciaUgdocd(tddocu, oCnx)) {
      final String aArgs[] = new String[] {literales.getString("e010106"), tddocu, literales.getString("f0104")};
      oEr_Av.setError("m000080", aArgs, miLocale);
    }
    // AutoTDocumento
    if (AutoTDocumento.validaExistenciaAddocu(tddocu, oCnx)) {
      final String aArgs[] = new String[] {literales.getString("e010106"), tddocu, literales.getString("f010304")};
      oEr_Av.setError("m000080", aArgs, miLocale);
    }
    // DocumentacionAdj
    if (DocumentacionAdj.validaExistenciaAdtido(tddocu, oCnx)) {
      final String aArgs[] = new String[] {literales.getString("e010106"), tddocu, literales.getString("f030111")};
      oEr_Av.setError("m000080", aArgs, miLocale);
    }
    // Any error already present in oEr_Av also stops the deletion.
    if (!oEr_Av.getError().isEmpty()) {
      throw new MensajeException("ER_AV");
    }    
    }

  /**
   * Bloquear un tipo de documento concreto.
   * @param cCodigo            Código de tipo de documento a bloquear.
   * @param oCnx               Conexión con la base de datos.
   * @param oEr_Av             Mensajes de aviso y error.
   * @throws MensajeException  Indica un fallo en la base de datos.
   */
  public void bloqueo(final String cCodigo, final Conexion oCnx, final ErrorAviso oEr_Av)
                      throws MensajeException {

    String cSql               = "";
    PreparedStatement oPstm   = null;
    ResultSet oRset           = null;
    
    try {
      cSql = Cadenas.concatenar(
          new String[] {"SELECT '' FROM redtidoc",
                        " WHERE tddocu = ?",
                        " FOR UPDATE NOWAIT"});
      oPstm = oCnx.prepareStatement(cSql);
      oPstm.setString(1, cCodigo);
      oRset = oPstm.executeQuery();
      // A missing row raises the same SQLException as a lock conflict. Both end in message
      // m000055, so callers cannot update or delete a code that does not exist.
      if (!oRset.next()) throw new SQLException();
    }
    catch (final SQLException oExe) {
      final ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
      final String[] aArgs = new String[] {literales.getString("e010106"), cCodigo};
      oEr_Av.setError("m000055", aArgs, miLocale);
      throw new MensajeException("ER_AV");
    }
    finally {
      try {
        if (oRset != null) { oRset.close(); }
        if (oPstm != null) { oPstm.close(); }
      }
      catch (final SQLException oSqlE) {  }
    }
  }
  
  /**
   * Bloquear todos los tipos dependientes.
   * @param cCodigo            Código de tipo de documento a bloquear.
   * @param oCnx               Conexión con la base de datos.
   * @param oEr_Av             Mensajes de aviso y error.
   * @throws MensajeException  Indica un fallo en la base de datos.
   */
  public void bloqueoDepen(final String cCodigo, final Conexion oCnx, final ErrorAviso oEr_Av)
                          throws MensajeException {

    String cSql               = "";
    PreparedStatement oPstm   = null;
    ResultSet oRset           = null;
    
    try {
      cSql = Cadenas.concatenar(
          new String[] {"SELECT '' FROM redtidoc",
                        " WHERE tddocu LIKE ?",
                        " FOR UPDATE NOWAIT"});
      oPstm = oCnx.prepareStatement(cSql);
      oPstm.setString(1, cCodigo + "%");
      oRset = oPstm.executeQuery();
      // An empty branch is reported the same way as a lock conflict.
      if (!oRset.next()) throw new SQLException();
    }
    catch (final SQLException oExe) {
      final ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
      final String[] aArgs = new String[] {literales.getString("e010106"), cCodigo};
      oEr_Av.setError("m000055", aArgs, miLocale);
      throw new MensajeException("ER_AV");
    }
    finally {
      try {
        if (oRset != null) { oRset.close(); }
        if (oPstm != null) { oPstm.close(); }
      }
      catch (final SQLException oSqlE) {  }
    }
  }

  /**
   * Insertar un nuevo tipo de documento con los datos cargados en el objeto.
   * @param miEntorno          Contiene los parámetros del entorno.
   * @param oCnx               Conexión con la base de datos.
   * @param oEr_Av             Mensajes de aviso y error.
   * @throws MensajeException  Indica un fallo en la base de datos.
   */
  public void insertarClase(final RedEntorno miEntorno, 
                            final Conexion oCnx, 
                            final ErrorAviso oEr_Av)
                           throws MensajeException {
    String cSql = "";
    PreparedStatement oPstm  = null;
    
    try {
      // The same checks as a modification plus the existence of the parent. No row lock is taken
      // because the row does not exist yet.
      validaAlta(miEntorno, oCnx, oEr_Av);
      cSql = Cadenas.concatenar(
               new String[] { "INSERT INTO redtidoc", 
                              "(tddocu, tdnotd, tdorda, tdambi, tdfdap, tdtvig, tddiru, tddexe, tdpexe,",
                              " tdfdes, tdfhas)",
                              " VALUES ",
                              "( ?, ?, ?, ?, ?, ?, ?, ?, ?,",
                              " to_date(?, '", miEntorno.getCgfmtf(), "'), to_date(?, '", miEntorno.getCgfmtf(), "') )" });

      oPstm = oCnx.prepareStatement(cSql);
      oPstm.setString(1, tddocu);
      oPstm.setString(2, tdnotd);
      oPstm.setString(3, tdorda);
      oPstm.setString(4, tdambi);
      oPstm.setString(5, tdfdap);
      oPstm.setString(6, tdtvig);
      oPstm.setString(7, tddiru);
      oPstm.setString(8, tddexe);
      oPstm.setString(9, tdpexe);
      oPstm.setString(10, tdfdes);
      oPstm.setString(11, tdfhas);
      
      oPstm.executeUpdate();
      
    }
    catch (final SQLException oEx) {
      // Any SQL failure, such as a constraint violation, is reported with the code and the order
      // value.
      final ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
      final String aArgs[] = new String[] {literales.getString("e010106"), tddocu, literales.getString("l000130"), tdorda};
      oEr_Av.setError("m000041", aArgs, miLocale);
      throw new MensajeException("ER_AV");
    } 
    finally {
      try {
        if (oPstm != null) { oPstm.close(); }
      } catch (final SQLException oSqlE) {  }
    }
  }

  /**
   * Comprobar si el tipo de documento cargado existe en la actualidad.
   * @param _tddocu  Código de tipo de documento a validar.
   * @param oCnx     Conexión con la base de datos.
   * @return boolean Indica si el tipo de documento existe en la base de datos.
   */
  public static boolean validaExistencia(final String _tddocu, final Conexion oCnx) {
        String cSql               = "";
        PreparedStatement oPstm   = null;
        ResultSet oRset           = null;
        boolean lResul            = false;
        try {
          cSql = Cadenas.concatenar(
              new String[] {"SELECT '' FROM redtidoc",
                            " WHERE tddocu =  ?"});
          oPstm = oCnx.prepareStatement(cSql);
          oPstm.setString(1, _tddocu);
          oRset = oPstm.executeQuery();
          // A query failure also returns false, so it cannot be told apart from a missing code.
          lResul = oRset.next();
        }
        catch (final SQLException oEx) {
            lResul = false;
        } 
        finally {
          try {
            if (oRset != null) { oRset.close(); }
            if (oPstm != null) { oPstm.close(); }
          } catch (final SQLException oSqlE) {  }
        }
        return lResul; 
  }
    
  /**
   * Calcular la indentación en lógica de árboles en función del código de tipo de documento.
   * @param _tddocu    Código de tipo de documento a validar.
   * @param miEntorno  Contiene los parámetros del entorno.
   * @return int       Indentación necesaria por lógica de árboles.
   */
  public int calcularIndentacion(final String _tddocu, final RedEntorno miEntorno) {
        final int nLeng = _tddocu.length();
        // Three columns of indentation per character beyond the root length. For example, with
        // cgraid 2 a six-character code gives (6 - 2) * 3 = 12, and a root gives 0.
        int num = nLeng - miEntorno.getCgraid();
        num = num * 3;
        return num;
    }
  
	/**
	 * Devolver la denominación del tipo de documento cargado.
	 * @param _tddocu   Código de tipo de documento a leer.
	 * @param literales Contiene las diferentes etiquetas del programa.
	 * @param oCnx      Conexión con la base de datos.
	 * @return String   Denominación del tipo de documento cargado.
	 */
	public static String getTdnotd(final String _tddocu, final ResourceBundle literales, final Conexion oCnx) {
        String cSql = "";
        PreparedStatement oPstm   = null;
        ResultSet oRset           = null;
        boolean lResul            = false;
        String cTdnotd              = "";
        try {
          cSql = Cadenas.concatenar(
              new String[] {"SELECT tdnotd FROM redtidoc",
                            " WHERE tddocu = ?"});
          oPstm = oCnx.prepareStatement(cSql);
          oPstm.setString(1, _tddocu);
          oRset = oPstm.executeQuery();
          lResul = oRset.next();
          if (lResul) {
              cTdnotd = oRset.getString(1);
          }
          else {
              // A code that is not found yields the literal l900070 instead of null.
              cTdnotd = literales.getString("l900070");
          }
        }
        catch (final SQLException oSqlE) {
            cTdnotd = cSql;
        } 
        finally {
          try {
            if (oRset != null) { oRset.close(); }
            if (oPstm != null) { oPstm.close(); }
          } catch (final SQLException oSqlE2) {  }
        }
        return cTdnotd;
    }
	
	/**
	 * Propone el siguiente orden en función del último valor ingresado.
	 * @param oCnx                Conexión con la base de datos.
	 * @return String             Siguiente orden en función del valor máximo: round(max, -1) + 10
	 */
  public String getTdorda(final Conexion oCnx) {
    String cSql = "";
    PreparedStatement oPstm   = null;
    ResultSet oRset           = null;
    boolean lResul            = false;
    try {
      cSql = Cadenas.concatenar(
          new String[] {"SELECT round(nvl(max(tdorda), 0), -1) +10",
                        " FROM redtidoc"});
      oPstm = oCnx.prepareStatement(cSql);
      oRset = oPstm.executeQuery();
      lResul = oRset.next();
      if (lResul) {
        tdorda = oRset.getString(1);
      }
      else {
        tdorda = "10";
      }
    }
    catch (final SQLException oSqlE) {
      tdorda = cSql;
    } 
    finally {
      try {
        if (oRset != null) { oRset.close(); }
        if (oPstm != null) { oPstm.close(); }
      } catch (final SQLException oSqlE2) {  }
    }
    return tdorda;
  }
	
    /**
     * Tipo de documento es DAP (Para documentos de mayor indentación).
     * @param oCnx     Conexión con la base de datos.
     * @param _tddocu  Código de Tipo de documento a buscar.
     * @return boolean Indica si el tipo de documento es DAP.
     */
  public static boolean esDAP(final String _tddocu, final Conexion oCnx) {
        String cSql               = "";
        PreparedStatement oPstm   = null;
        ResultSet oRset           = null;
        boolean lResul            = false;
        try {
          cSql = Cadenas.concatenar(
              new String[] {"SELECT '' FROM redtidoc",
                            " WHERE tddocu = ?",
                            " AND   tdfdap = '1'"});
          oPstm = oCnx.prepareStatement(cSql);
          oPstm.setString(1, _tddocu);
          oRset = oPstm.executeQuery();
          // True only if the row exists and its flag is exactly '1'.
          lResul = oRset.next();
        }
        catch (final SQLException oSqlE) {
            lResul = false;
        } 
        finally {
          try {
            if (oRset != null) { oRset.close(); }
            if (oPstm != null) { oPstm.close(); }
          } catch (final SQLException oSqlE2) {  }
        }
        return lResul; 
    }
  
}
