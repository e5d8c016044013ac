package org.sydaza.red;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Locale;
import java.util.ResourceBundle;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

/**
 * Row of the registry table plus the class-specific fields. It is serializable, and fields start
 * as "" so callers can compare them without null checks.
 */
public class Registro implements Serializable {

  // Atributos
  private String relibr = "";
  private String retire = "";   // REGISTRO - RETIRE
  private String resure = "";   // REGISTRO - RESURE
  private String repres = "";   // REGISTRO - REPRES
  private String represD = "";  // REGISTRO - REPRESD
  private String represH = "";  // REGISTRO - REPRESH
  private String reejer = "";   // REGISTRO - REEJER
  private String renuge = "";   // REGISTRO - RENUGE
  private String reapua = "";   // REGISTRO - REAPUA
  private String reduor = "";   // REGISTRO - REDUOR
  private String recoto = "";   // REGISTRO - RECOTO
  private String ntnotoO = "";  // REGISTRO - NTNOTO
  private String ntnotoD = "";  // REGISTRO - NTNOTO
  private String renuen = "";   // REGISTRO - RENUEN
  private String renusa = "";   // REGISTRO - RENUSA
  private String renoto = "";   // REGISTRO - RENOTO
  private String rercot = "";   // REGISTRO - RERCOT
  private String rernom = "";   // REGISTRO - RERNOM
  private String ntnotoR = "";  // REGISTRO - NTNOTO
  private String refnts = "";   // DE CLASE - REFNTS
  private String repais = "";   // DE CLASE - REPAIS
  private String repobl = "";   // DE CLASE - REPOBL
  private String redire = "";   // DE CLASE - REDIRE
  private String reavur = "";   // DE CLASE - REAVUR
  private String reobso = "";   // DE CLASE - REOBSO
  private String refnac = "";   // DE CLASE - REFNAC
  private String reftve = "";   // DE CLASE - REFTVE
  private String refcad = "";   // DE CLASE - REFCAD
  private String reusuv = "";   // DE CLASE - REUSUV
  private String refecv = "";   // DE CLASE - REFECV
  private String rehpot = "";   // DE CLASE - REHPOT
  private String reprex = "";   // DE CLASE - REPREX
  private String retdex = "";   // DE CLASE - RETDEX
  private String rekrdc = "";   // DE CLASE - REKRDC
  private String renoti = "";   // DE CLASE - RENOTI
  private String rehsti = "";   // DE CLASE - REHSTI
  private String rebsti = "";   // DE CLASE - REBSTI

  // Otros
  private Locale miLocale;

  public String getRefnts() {

    // Getters turn a null field into "" and store it, so callers never get null back.
    if (refnts==null) refnts = "";
    return refnts;
  }

  public String getRepais() {

    if (repais==null) repais = "";
    return repais;
  }

  public String getRepobl() {

    if (repobl==null) repobl = "";
    return repobl;
  }

  public String getRedire() {

    if (redire==null) redire = "";
    return redire;
  }

  public String getReavur() {

    if (reavur==null) reavur = "";
    return reavur;
  }

  public String getReobso() {

    if (reobso==null) reobso = "";
    return reobso;
  }

  public String getRefnac() {

    if (refnac==null) refnac = "";
    return refnac;
  }

  public String getReftve() {

    if (reftve==null) reftve = "";
    return reftve;
  }

  public String getRefcad() {

    if (refcad==null) refcad = "";
    return refcad;
  }

  public String getReusuv() {

    if (reusuv==null) reusuv = "";
    return reusuv;
  }

  public String getRefecv() {

    if (refecv==null) refecv = "";
    return refecv;
  }

  public String getRehpot() {

    if (rehpot==null) rehpot = "";
    return rehpot;
  }

  public String getReprex() {

    // Unlike the other getters, a null here falls back to "N" rather than "".
    if (reprex==null) reprex = "N";
    return reprex;
  }

  public String getRetdex() {

    // A null here also falls back to "N" rather than "".
    if (retdex==null) retdex = "N";
    return retdex;
  }

  public String getRekrdc() {

    if (rekrdc==null) rekrdc = "";
    return rekrdc;
  }

  public String getRenoti() {

    if (renoti==null) renoti = "";
    return renoti;
  }

  public String getRehsti() {

    if (rehsti==null) rehsti = "";
    return rehsti;
  }

  public String getRebsti() {

    if (rebsti==null) rebsti = "";
    return rebsti;
  }

  private void getRenuge(RedEntorno miEntorno, Conexion oCnx) {

    String cSql = "";
    CallableStatement oCstm = null;
    String cResul = "";

    try {

      cSql = Cadenas.concatenar(new String[] {
        "DECLARE",
        "   sw varchar2(1);",
        "BEGIN",
        "   if LOCK_REDCONFI_RE(?, ?, ?) then sw := 'T'; else sw := 'F'; end if; ?:=sw;",
        "END;"});

      oCstm = oCnx.prepareCall(cSql);
      oCstm.setString(1, reejer);
      oCstm.setString(2, miEntorno.getCgejer());

      // Parameter 3 is IN OUT. It goes in as "" and comes back as the number in renuge. Parameter
      // 4 returns 'T' or 'F'.
      oCstm.setString(3, cResul);
      oCstm.registerOutParameter(3, Types.VARCHAR);
      oCstm.registerOutParameter(4, Types.VARCHAR);
      oCstm.execute();

      renuge = oCstm.getString(3);
      cResul = oCstm.getString(4);
    }

    catch(SQLException ex1) {
      // The error is logged and swallowed, so renuge keeps its previous value.
      UtilJava.getLog().error("Error al ejecutar el procedimiento LOCK_REDCONFI_RE", ex1);
    }
    finally {
      try { if (oCstm!=null) oCstm.close(); } catch(SQLException ex2) {}
    }
  }

  private void getRenues(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

    String cSql = "";
    CallableStatement oCstm = null;
    String cResul = "";
    String renues = "";

    try {

      cSql = Cadenas.concatenar(new String[] {
        "DECLARE",
        "   sw varchar2(1);",
        "BEGIN",
        "   if LOCK_REDLIBRO_RE(?, ?, ?, ?, ?, ?, ?) then sw := 'T'; else sw := 'F'; end if; ?:=sw;",
        "END;"});

      oCstm = oCnx.prepareCall(cSql);
      oCstm.setString(1, relibr);
      oCstm.setString(2, reejer);
      oCstm.setString(3, miEntorno.getCgejer());
      oCstm.setString(4, miEntorno.getCgesnu());
      oCstm.setString(5, retire);
      oCstm.setString(6, resure);

      // Parameter 7 is IN OUT and returns the entry or exit number. Parameter 8 returns 'T' or 'F'
      // from LOCK_REDLIBRO_RE.
      oCstm.setString(7, cResul);
      oCstm.registerOutParameter(7, Types.VARCHAR);
      oCstm.registerOutParameter(8, Types.VARCHAR);
      oCstm.execute();

      renues = oCstm.getString(7);
      cResul = oCstm.getString(8);
    }

    catch(SQLException ex1) {
      // The error is only logged. renues then stays "", so the check below raises m000319.
      UtilJava.getLog().error("Error al ejecutar el procedimiento LOCK_REDLIBRO_RE", ex1);
    }
    finally {
      try { if (oCstm!=null) oCstm.close(); } catch(SQLException ex2) {}
    }

    // No number came back, so the insert cannot go on.
    if (renues==null || "".equals(renues)) {
      String[] args = new String[0];
      oEr_Av.setError("m000319", args, miLocale);
      throw new MensajeException("ER_AV");
    }

    // 'F' from the lock function is reported as m000040, using the literal e0301 and reapua as
    // arguments.
    if ("F".equals(cResul)) {
      ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
      String[] args = {literales.getString("e0301"), reapua};
      oEr_Av.setError("m000040", args, miLocale);
      throw new MensajeException("ER_AV");
    }

    // Retire "E" stores the number as the entry number. Any other value stores it as the exit
    // number.
    if (retire.equals("E"))
      renuen = renues;
    else
      renusa = renues;
  }

  /**
   * True only when the environment flag is "S", reduor is given, the unit reads back and its
   * Eoreco is not empty.
   */
  private boolean hayMandarCorreo(RedEntorno miEntorno, Conexion oCnx) {

    boolean lResul = false;

    // Hay que mandar correo si se tiene que hacer si el Entorno de Ejecución lo indica y hay Unidad de Destino
    if ("S".equals(miEntorno.getEnvCor()) && !"".equals(reduor)) {

      // Hay up y EoReco informada?
      UOrganica miUO = new UOrganica(miEntorno.getCgvers(), miEntorno.getLocale());
      if (miUO.leeDatos(reduor, miEntorno, oCnx))
        if (!"".equals(miUO.getEoreco()))
          lResul = true;
    }

    return lResul;
  }

  private void antesInsertUpdate(RedEntorno miEntorno, Conexion oCnx) {

    // RENOTO - Nombre del Organo Origen.  Si el interesado es el Origen y no está informado el código, se toma el nombre informado
    renoto = "";
    // With retire "E" the fallback name is ntnotoO. With "S" it is ntnotoD.
    if (retire.equals("E") && resure.equals("E")) {
      if ("".equals(recoto))
        renoto = ntnotoO;
      else
        renoto = Tercero.getTonoto(recoto, oCnx);
    }
    if (retire.equals("S") && resure.equals("E")) {
      if ("".equals(recoto))
        renoto = ntnotoD;
      else
        renoto = Tercero.getTonoto(recoto, oCnx);
    }

    // RERNOM - Nombre del Organo Representado. Si el interesado es el Origen y no está informado el código, se toma el nombre informado
    if (resure.equals("E") && (!"".equals(rercot) || !"".equals(ntnotoR))) {
      // rernom is not cleared here. If neither rercot nor ntnotoR is given, it keeps its earlier
      // value.
      if ("".equals(rercot))
        rernom = ntnotoR;
      else
        rernom = Tercero.getTonoto(rercot, oCnx);
    }

    // REPRES - Hora máxima de presentación (Hora de la fecha de presentación)
    if ("".equals(represH) && !"".equals(represD)) {

      // comparaFechas returns "0" when represD is today. Then the current time is used, otherwise
      // the end of that day, 23:59:59.
      if ("0".equals(UtilJava.comparaFechas(represD, UtilJava.hoy(miEntorno.getCgfmtf(), oCnx), miEntorno.getCgfmtf(), oCnx)))
        represH = UtilJava.hoy(miEntorno.getCgfmth(), oCnx);
      else
        represH = "23:59:59";
    }

    repres = represD+" "+represH;
    // Input and output formats are the same, so this only normalises the joined "date time" text.
    repres = UtilJava.convierteFecha(repres,
                                     miEntorno.getCgfmtf()+" "+miEntorno.getCgfmth(),
                                     miEntorno.getCgfmtf()+" "+miEntorno.getCgfmth(),
                                     oCnx);
  }

  public void insertarClase(String esAcuse, String cAccion, int nAvisosAnt, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

    // Delegates with null as the first argument.
    insertarClase(null, esAcuse, cAccion, nAvisosAnt, miEntorno, oCnx, oEr_Av);
  }
}
