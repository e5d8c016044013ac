package org.sydaza.red;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.MensajeException;

/**
 * Datos de una anotacion de registro.
 */
public class Registro implements Serializable {

  /**
   * Relacion de registros para imprimir.
   * 
   * @param miEntorno Datos de sesion del usuario.
   * @param relibr Codigo del tipo de libro.
   * @param retire Entrada/salida.
   * @param resure Situacion (T para todas).
   * @param represD fecha inicio.
   * @param represH fecha fin.
   * @param oCnx Conexion con la BB.DD.
   * @return Vector de cadenas con los datos de los registros.
   */
  public static Vector<String> leeImpriLibro(RedEntorno miEntorno, String relibr, String retire, String resure,
      String represD, String represH, Conexion oCnx) throws MensajeException {
    Vector<String> vDatos = new Vector<String>(0);
    PreparedStatement oPstm = null;
    ResultSet oRset = null;
    String cSql = "";
    try {
      // Date formats come from the session and are spliced into the SQL text rather than bound.
      // The upper bound is "< end date + 1", so the whole end day is included: with start and end
      // both set to the same day, rows from 00:00 of that day up to 00:00 of the next day match.
      cSql = Cadenas.concatenar(new String[] {"SELECT reapua, to_char(repres, '", miEntorno.getCgfmtf(), " ",
          miEntorno.getCgfmth(), "'),", "       to_char(repres, '", miEntorno.getCgfmtf(), "'),",
          "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
          "       recoto, rendoc, reejer, regrus, relibr, reuoru, reobse", " FROM redregis_v1", " WHERE relibr = ?",
          " AND   retire = ?", " AND   resure like decode(?, 'T', '%', ?)", " AND   repres >= to_date(?, '",
          miEntorno.getCgfmtf(), "')", " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 "});
      // A null getGuaapu() also counts as non-empty here, so the authorization clause is added in
      // that case too. This test must stay identical to the one before the authorization binds
      // below, or placeholders and values fall out of step.
      if (!"".equals(miEntorno.getGuaapu())) {
        cSql += getSelectAutorizacion();
      }
      // This placeholder comes after the authorization clause, so it is bound last with retire.
      // 'E' sorts by renuen; any other value sorts by renusa.
      cSql += " order by decode(?, 'E', renuen, renusa)";
      oPstm = oCnx.prepareStatement(cSql);
      int nPos = 1;
      oPstm.setString(nPos++, relibr);
      oPstm.setString(nPos++, retire);
      // Situacion is bound twice for decode(?, 'T', '%', ?). 'T' becomes '%', which matches every
      // situation. Any other value is used as the LIKE pattern itself.
      oPstm.setString(nPos++, resure);
      oPstm.setString(nPos++, resure);
      oPstm.setString(nPos++, represD);
      oPstm.setString(nPos++, represH);
      // These two values fill the placeholders that getSelectAutorizacion() appended. They must be
      // bound after the date range and before the ORDER BY value, in the same order the clauses
      // appear in cSql.
      if (!"".equals(miEntorno.getGuaapu())) {
        oPstm.setString(nPos++, miEntorno.getUggrus());
        oPstm.setString(nPos++, miEntorno.getUggrus());
      }
      oPstm.setString(nPos++, retire);
      oRset = oPstm.executeQuery();
      while (oRset.next()) {
        // Each row becomes one string of 19 columns in SELECT order, joined by "|". A null column
        // is written as the text "null" by string concatenation.
        vDatos.addElement(oRset.getString(1) + "|" + oRset.getString(2) + "|" + oRset.getString(3) + "|"
            + oRset.getString(4) + "|" + oRset.getString(5) + "|" + oRset.getString(6) + "|" + oRset.getString(7) + "|"
            + oRset.getString(8) + "|" + oRset.getString(9) + "|" + oRset.getString(10) + "|" + oRset.getString(11)
            + "|" + oRset.getString(12) + "|" + oRset.getString(13) + "|" + oRset.getString(14) + "|"
            + oRset.getString(15) + "|" + oRset.getString(16) + "|" + oRset.getString(17) + "|" + oRset.getString(18)
            + "|" + oRset.getString(19));
      }
      return vDatos;
    } catch (SQLException oSqlE) {
      // The exception message holds the database error followed by the full statement text, with
      // format strings filled in but bind values not shown.
      cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
      throw new MensajeException(cSql);
    } finally {
      // Close failures are ignored, so they never replace the returned value or the
      // MensajeException already being thrown.
      try {
        if (oPstm != null) {
          oPstm.close();
        }
        if (oRset != null) {
          oRset.close();
        }
      } catch (SQLException oSql) {
      }
    }
  }

  /**
   * Numero de registros del total de libros segun criterios de busqueda.
   * 
   * @param miEntorno Datos de sesion del usuario.
   * @param relibr Codigo del tipo de libro.
   * @param retire Entrada/salida.
   * @param resure Situacion (T para todas).
   * @param represD fecha inicio.
   * @param represH fecha fin.
   * @param oCnx Conexion con la BB.DD.
   * @return Cadena con el numero de registros.
   */
  public static String leeContaLibro(RedEntorno miEntorno, String relibr, String retire, String resure,
      String represD, String represH, Conexion oCnx) throws MensajeException {
    PreparedStatement oPstm = null;
    ResultSet oRset = null;
    String cSql = "";
    boolean lResul = false;
    String cConta = "";
    try {
      // count(*) always yields one row, even with no matches. cConta therefore stays "" only if
      // next() returns false.
      cSql = Cadenas.concatenar(new String[] {"SELECT nvl(count(*), 0)", " FROM redregis", " WHERE relibr = ?",
          " AND   retire = ?", " AND   resure like decode(?, 'T', '%', ?)", " AND   repres >= to_date(?, '",
          miEntorno.getCgfmtf(), "')", " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 "});
      if (!"".equals(miEntorno.getGuaapu())) {
        cSql += getSelectAutorizacion();
      }
      oPstm = oCnx.prepareStatement(cSql);
      int nPos = 1;
      oPstm.setString(nPos++, relibr);
      oPstm.setString(nPos++, retire);
      oPstm.setString(nPos++, resure);
      oPstm.setString(nPos++, resure);
      oPstm.setString(nPos++, represD);
      oPstm.setString(nPos++, represH);
      // Same rule as the print query: this must match the test that appended the authorization
      // clause.
      if (!"".equals(miEntorno.getGuaapu())) {
        oPstm.setString(nPos++, miEntorno.getUggrus());
        oPstm.setString(nPos++, miEntorno.getUggrus());
      }
      oRset = oPstm.executeQuery();
      // The count comes back as the database's text form of the number, not as an int.
      lResul = oRset.next();
      if (lResul) {
        cConta = oRset.getString(1);
      }
    } catch (SQLException oSqlE) {
      cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
      throw new MensajeException(cSql);
    } finally {
      try {
        if (oPstm != null) {
          oPstm.close();
        }
        if (oRset != null) {
          oRset.close();
        }
      } catch (SQLException oSql) {
      }
    }
    return cConta;
  }

  /**
   * Relacion de registros para imprimir.
   * 
   * @param miEntorno Datos de sesion del usuario.
   * @param relibr Codigo del tipo de libro.
   * @param regrus Grupo del registro.
   * @param retire Entrada/salida.
   * @param resure Situacion (T para todas).
   * @param represD fecha inicio.
   * @param represH fecha fin.
   * @param oCnx Conexion con la BB.DD.
   * @return Vector de cadenas con los datos de los registros.
   */
  public static Vector<String> leeImpriRemesa(RedEntorno miEntorno, String relibr, String regrus, String retire,
      String resure, String represD, String represH, Conexion oCnx) throws MensajeException {
    Vector<String> vDatos = new Vector<String>(0);
    PreparedStatement oPstm = null;
    ResultSet oRset = null;
    String cSql = "";
    try {
      // Same filters as leeImpriLibro, plus an exact match on the group regrus, bound right after
      // relibr.
      cSql = Cadenas.concatenar(new String[] {"SELECT reapua, to_char(repres, '", miEntorno.getCgfmtf(), " ",
          miEntorno.getCgfmth(), "'),", "       to_char(repres, '", miEntorno.getCgfmtf(), "'),",
          "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
          "       recoto, rendoc, reejer, regrus, relibr, reuoru, reobse", " FROM redregis_v1", " WHERE relibr = ?",
          " AND   regrus = ?", " AND   retire = ?", " AND   resure like decode(?, 'T', '%', ?)",
          " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')", " AND   repres <  to_date(?, '",
          miEntorno.getCgfmtf(), "') + 1 "});
      if (!"".equals(miEntorno.getGuaapu())) {
        cSql += getSelectAutorizacion();
      }
      // This ORDER BY has no placeholder, so nothing extra is bound after the authorization
      // values. A null retire throws NullPointerException here. 'E' groups by reduor; any other
      // value groups by reouor. Within each unit, rows are ordered by repres.
      if (retire.equals("E")) {
        cSql += " order by reduor, repres";
      } else {
        cSql += " order by reouor, repres";
      }
      oPstm = oCnx.prepareStatement(cSql);
      int nPos = 1;
      oPstm.setString(nPos++, relibr);
      oPstm.setString(nPos++, regrus);
      oPstm.setString(nPos++, retire);
      oPstm.setString(nPos++, resure);
      oPstm.setString(nPos++, resure);
      oPstm.setString(nPos++, represD);
      oPstm.setString(nPos++, represH);
      if (!"".equals(miEntorno.getGuaapu())) {
        oPstm.setString(nPos++, miEntorno.getUggrus());
        oPstm.setString(nPos++, miEntorno.getUggrus());
      }
      oRset = oPstm.executeQuery();
      while (oRset.next()) {
        vDatos.addElement(oRset.getString(1) + "|" + oRset.getString(2) + "|" + oRset.getString(3) + "|"
            + oRset.getString(4) + "|" + oRset.getString(5) + "|" + oRset.getString(6) + "|" + oRset.getString(7) + "|"
            + oRset.getString(8) + "|" + oRset.getString(9) + "|" + oRset.getString(10) + "|" + oRset.getString(11)
            + "|" + oRset.getString(12) + "|" + oRset.getString(13) + "|" + oRset.getString(14) + "|"
            + oRset.getString(15) + "|" + oRset.getString(16) + "|" + oRset.getString(17) + "|" + oRset.getString(18)
            + "|" + oRset.getString(19));
      }
      return vDatos;
    } catch (SQLException oSqlE) {
      cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
      throw new MensajeException(cSql);
    } finally {
      try {
        if (oPstm != null) {
          oPstm.close();
        }
        if (oRset != null) {
          oRset.close();
        }
      } catch (SQLException oSql) {
      }
    }
  }

  /**
   * Numero de registros del total de una remesa segun criterios de busqueda.
   * 
   * @param miEntorno Datos de sesion del usuario.
   * @param relibr Codigo del tipo de libro.
   * @param regrus Grupo del registro.
   * @param retire Entrada/salida.
   * @param resure Situacion (T para todas).
   * @param represD fecha inicio.
   * @param represH fecha fin.
   * @param oCnx Conexion con la BB.DD.
   * @return Cadena con el numero de registros.
   */
  public static String leeContaRemesa(RedEntorno miEntorno, String relibr, String regrus, String retire, String resure,
      String represD, String represH, Conexion oCnx) throws MensajeException {
    PreparedStatement oPstm = null;
    ResultSet oRset = null;
    String cSql = "";
    boolean lResul = false;
    String cConta = "";
    try {
      cSql = Cadenas.concatenar(new String[] {"SELECT nvl(count(*), 0)", " FROM redregis", " WHERE relibr = ?",
          " AND   regrus = ?", " AND   retire = ?", " AND   resure like decode(?, 'T', '%', ?)",
          " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')", " AND   repres <  to_date(?, '",
          miEntorno.getCgfmtf(), "') + 1 "});
      if (!"".equals(miEntorno.getGuaapu())) {
        cSql += getSelectAutorizacion();
      }
      oPstm = oCnx.prepareStatement(cSql);
      int nPos = 1;
      oPstm.setString(nPos++, relibr);
      oPstm.setString(nPos++, regrus);
      oPstm.setString(nPos++, retire);
      oPstm.setString(nPos++, resure);
      oPstm.setString(nPos++, resure);
      oPstm.setString(nPos++, represD);
      oPstm.setString(nPos++, represH);
      if (!"".equals(miEntorno.getGuaapu())) {
        oPstm.setString(nPos++, miEntorno.getUggrus());
        oPstm.setString(nPos++, miEntorno.getUggrus());
      }
      oRset = oPstm.executeQuery();
      lResul = oRset.next();
      if (lResul) {
        cConta = oRset.getString(1);
      }
    } catch (SQLException oSqlE) {
      cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
      throw new MensajeException(cSql);
    } finally {
      try {
        if (oPstm != null) {
          oPstm.close();
        }
        if (oRset != null) {
          oRset.close();
        }
      } catch (SQLException oSql) {
      }
    }
    return cConta;
  }

  /**
   * Relacion de registros de una unidad organica para imprimir.
   * 
   * @param miEntorno Datos de sesion del usuario.
   * @param revers Version de la unidad organica.
   * @param select 1 unidad concreta, otro valor unidad y sub-unidades.
   * @param reuorg Codigo de la unidad organica.
   * @param retire Entrada/salida.
   * @param resure Situacion (T para todas).
   * @param represD fecha inicio.
   * @param represH fecha fin.
   * @param oCnx Conexion con la BB.DD.
   * @return Vector de cadenas con los datos de los registros.
   */
  public static Vector<String> leeImpriUOrganica(RedEntorno miEntorno, String revers, String select, String reuorg,
      String retire, String resure, String represD, String represH, Conexion oCnx) throws MensajeException {
    Vector<String> vDatos = new Vector<String>(0);
    PreparedStatement oPstm = null;
    ResultSet oRset = null;
    String cSql = "";
    try {
      cSql = Cadenas.concatenar(new String[] {"SELECT reapua, to_char(repres, '", miEntorno.getCgfmtf(), " ",
          miEntorno.getCgfmth(), "'),", "               to_char(repres, '", miEntorno.getCgfmtf(), "'),",
          "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
          "       recoto, rendoc, reejer, regrus, relibr, reuoru, reobse", " FROM redregis_v1", " WHERE revers = ?"});
      // The unit is matched on reduor when retire is 'E', and on reouor for any other value. A
      // null retire throws NullPointerException here.
      if (retire.equals("E")) {
        cSql += " AND   reduor";
      } else {
        cSql += " AND   reouor";
      }
      // "1" gives an exact match. Any other value, null included, uses LIKE with a trailing '%',
      // so it also picks up sub-units. For example, reuorg "0102" matches "0102" and "010203". A
      // '%' or '_' inside reuorg acts as a wildcard in the LIKE case.
      if ("1".equals(select)) {
        cSql += " = ?";
      } else {
        cSql += " like ?";
      }
      // These placeholders come after the unit one, so their values are bound after reuorg.
      cSql += Cadenas.concatenar(new String[] {" AND   retire = ?", " AND   resure like decode(?, 'T', '%', ?)",
          " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')", " AND   repres <  to_date(?, '",
          miEntorno.getCgfmtf(), "') + 1 "});
      // There is no ORDER BY, so row order is whatever the database returns.
      if (!"".equals(miEntorno.getGuaapu())) {
        cSql += getSelectAutorizacion();
      }
      oPstm = oCnx.prepareStatement(cSql);
      int nPos = 1;
      oPstm.setString(nPos++, revers);
      if ("1".equals(select)) {
        oPstm.setString(nPos++, reuorg);
      } else {
        // Must use the same branch test as the SQL above: the '%' is only appended when the clause
        // is LIKE. A null reuorg throws NullPointerException on this path.
        oPstm.setString(nPos++, reuorg.concat("%"));
      }
      oPstm.setString(nPos++, retire);
      oPstm.setString(nPos++, resure);
      oPstm.setString(nPos++, resure);
      oPstm.setString(nPos++, represD);
      oPstm.setString(nPos++, represH);
      if (!"".equals(miEntorno.getGuaapu())) {
        oPstm.setString(nPos++, miEntorno.getUggrus());
        oPstm.setString(nPos++, miEntorno.getUggrus());
      }
      oRset = oPstm.executeQuery();
      while (oRset.next()) {
        vDatos.addElement(oRset.getString(1) + "|" + oRset.getString(2) + "|" + oRset.getString(3) + "|"
            + oRset.getString(4) + "|" + oRset.getString(5) + "|" + oRset.getString(6) + "|" + oRset.getString(7) + "|"
            + oRset.getString(8) + "|" + oRset.getString(9) + "|" + oRset.getString(10) + "|" + oRset.getString(11)
            + "|" + oRset.getString(12) + "|" + oRset.getString(13) + "|" + oRset.getString(14) + "|"
            + oRset.getString(15) + "|" + oRset.getString(16) + "|" + oRset.getString(17) + "|" + oRset.getString(18)
            + "|" + oRset.getString(19));
      }
      return vDatos;
    } catch (SQLException oSqlE) {
      cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
      throw new MensajeException(cSql);
    } finally {
      try {
        if (oPstm != null) {
          oPstm.close();
        }
        if (oRset != null) {
          oRset.close();
        }
      } catch (SQLException oSql) {
      }
    }
  }

  /**
   * Numero de registros de una unidad organica para imprimir.
   * 
   * @param miEntorno Datos de sesion del usuario.
   * @param revers Version de la unidad organica.
   * @param select 1 unidad concreta, otro valor unidad y sub-unidades.
   * @param reuorg Codigo de la unidad organica.
   * @param retire Entrada/salida.
   * @param resure Situacion (T para todas).
   * @param represD fecha inicio.
   * @param represH fecha fin.
   * @param oCnx Conexion con la BB.DD.
   * @return Cadena con el numero de registros.
   */
  public static String leeContaUOrganica(RedEntorno miEntorno, String revers, String select, String reuorg,
      String retire, String resure, String represD, String represH, Conexion oCnx) throws MensajeException {
    PreparedStatement oPstm = null;
    ResultSet oRset = null;
    String cSql = "";
    boolean lResul = false;
    String cConta = "";
    try {
      // This counts from redregis while leeImpriUOrganica reads redregis_v1. The filters are built
      // the same way in both methods and must stay aligned between them.
      cSql = Cadenas.concatenar(new String[] {"SELECT nvl(count(*), 0)", " FROM redregis", " WHERE revers = ?"});
      if (retire.equals("E")) {
        cSql += " AND   reduor";
      } else {
        cSql += " AND   reouor";
      }
      if ("1".equals(select)) {
        cSql += " = ?";
      } else {
        cSql += " like ?";
      }
      cSql += Cadenas.concatenar(new String[] {" AND   retire = ?", " AND   resure like decode(?, 'T', '%', ?)",
          " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')", " AND   repres <  to_date(?, '",
          miEntorno.getCgfmtf(), "') + 1 "});
      if (!"".equals(miEntorno.getGuaapu())) {
        cSql += getSelectAutorizacion();
      }
      oPstm = oCnx.prepareStatement(cSql);
      int nPos = 1;
      oPstm.setString(nPos++, revers);
      if ("1".equals(select)) {
        oPstm.setString(nPos++, reuorg);
      } else {
        // Same prefix rule as leeImpriUOrganica. Here a null reuorg becomes the pattern "null%"
        // instead of throwing.
        oPstm.setString(nPos++, reuorg + "%");
      }
      oPstm.setString(nPos++, retire);
      oPstm.setString(nPos++, resure);
      oPstm.setString(nPos++, resure);
      oPstm.setString(nPos++, represD);
      oPstm.setString(nPos++, represH);
      if (!"".equals(miEntorno.getGuaapu())) {
        oPstm.setString(nPos++, miEntorno.getUggrus());
        oPstm.setString(nPos++, miEntorno.getUggrus());
      }
      oRset = oPstm.executeQuery();
      lResul = oRset.next();
      if (lResul) {
        cConta = oRset.getString(1);
      }
    } catch (SQLException oSqlE) {
      cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
      throw new MensajeException(cSql);
    } finally {
      try {
        if (oPstm != null) {
          oPstm.close();
        }
        if (oRset != null) {
          oRset.close();
        }
      } catch (SQLException oSql) {
      }
    }
    return cConta;
  }

}
