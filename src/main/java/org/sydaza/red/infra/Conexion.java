package org.sydaza.red.infra;

import Telneno.Infra.SesionVirtual;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpSession;

/**
 * Esta clase consta de los datos de seguridad y conexion a la base de datos de oracle.
 */
public class Conexion implements Serializable {

  private static final long serialVersionUID = -1264486498608187247L;

  /**
   * Opened once per instance by setConexion. Every statement, commit and rollback goes through it,
   * and callers end with cerrarConexion.
   */
  private Connection conn;
  private String cUsuario = "";
  private String cPwd = "";
  private String cBaseDatos = "";

  /**
   * Constructor de la clase que inicializa la conexion.
   *
   * @param usuario String con el nombre del usuario.
   * @param pwd String con la contrase&ntilde;a del usuario.
   * @param baseDatos String con la dirección url de la base de datos.
   * @throws MensajeException
   */
  public Conexion (String usuario, String pwd, String baseDatos)
      throws MensajeException {
        setConexion(usuario, pwd, baseDatos);
  }

  /**
   * Constructor para recuperar la conexion a partir de los datos de la sesion.
   *
   * @param oSesion HttpSession Objecto de tipo HTTPSession.
   * @throws MensajeException
   */
  public Conexion (HttpSession oSesion)
      throws MensajeException {

    // Only a missing user stops construction, with message key m000000, before any database call.
    // Null pwd or basedatos are passed on to the driver.
    cUsuario = (String) oSesion.getAttribute("usuario");
    cPwd = (String) oSesion.getAttribute("pwd");
    cBaseDatos = (String) oSesion.getAttribute("basedatos");
    if (cUsuario==null) {
      ResourceBundle mje = ResourceBundle.getBundle("Literales");
      throw new MensajeException(mje.getString("m000000"));
    }
    setConexion(cUsuario, cPwd, cBaseDatos);
  }

  /**
   * Constructor para recuperar la conexion a partir de los datos de la sesion virtual.
   *
   * @param oSesion Objecto de la clase SesionVirtual.
   * @throws MensajeException
   */
  public Conexion (SesionVirtual oSesion)
      throws MensajeException {

    // Same rule as the HttpSession constructor, reading the same three attribute names.
    cUsuario = (String) oSesion.getAttribute("usuario");
    cPwd = (String) oSesion.getAttribute("pwd");
    cBaseDatos = (String) oSesion.getAttribute("basedatos");
    if (cUsuario==null) {
      ResourceBundle mje = ResourceBundle.getBundle("Literales");
      throw new MensajeException(mje.getString("m000000"));
    }
    setConexion(cUsuario, cPwd, cBaseDatos);
  }

  /**
   * Recuperar el usuario.
   *
   * @return String con el usuario.
   */
  public String getUsuario () {

    return cUsuario;
  }

  /**
   * Recuperar la contrase&ntilde;a.
   *
   * @return String con la contrase&ntilde;a.
   */
  public String getPwd () {

    return cPwd;
  }

  /**
   * Recuperar la Base de datos.
   *
   * @return String con la Base de datos.
   */
  public String getBaseDatos () {

    return cBaseDatos;
  }

  /**
   * Metodo para establecer la conexion con la base de datos.
   *
   * @param usuario String con el nombre del usuario.
   * @param pwd String con la contrase&ntilde;a del usuario.
   * @param baseDatos String con la dirección url de la base de datos.
   * @throws MensajeException
   */
  private void setConexion (String usuario, String pwd, String baseDatos)
      throws MensajeException {
    try {
      cUsuario = usuario;
      cPwd = pwd;
      cBaseDatos = baseDatos;

      conn = DriverManager.getConnection(baseDatos, usuario, pwd);
      // With auto-commit off, nothing written through this connection is kept until hacerCommit;
      // hacerRollback discards it.
      conn.setAutoCommit(false);
      //*--------------------------------*//
      // Optimizaci&oacute;n.
      //*--------------------------------*//
      String sql = "ALTER SESSION SET OPTIMIZER_MODE = RULE";
      // A failure here is swallowed and the connection is still returned, with queries running
      // under the session's default optimizer mode.
      CallableStatement cstm = null;
      try {
        cstm = conn.prepareCall(sql);
        cstm.execute();
      } catch (SQLException e) {
        // Si hay error, no se hace nada
      } finally {
        try { if(cstm!=null) cstm.close(); } catch ( SQLException e ) {}
      }
    }
    catch (SQLException e) {
      // Any failure opening the connection or turning off auto-commit is reported only as message
      // key m000020. The SQLException itself is not passed on.
      ResourceBundle mje = ResourceBundle.getBundle("Literales");
      throw new MensajeException(mje.getString("m000020"));
    }
  }

  /**
   * M&eacute;todo que devuelve un objeto del tipo PreparedStatement para preparar las sentencias.
   *
   * @param sql String que contiene la sentencia sql.
   * @return PreparedStatement la sentencia preparada.
   * @throws SQLException
   */
  public PreparedStatement prepareStatement (String sql)
      throws SQLException  {

    return conn.prepareStatement(sql);
  }

  /**
   * M&eacute;todo que devuelve un objeto del ti CallableStatement.
   *
   * @param procedure String que contiene el procedimiento a
   *                  ejecutar sql.
   * @return CallableStatement la llamada preparada.
   * @throws SQLException
   */
  public CallableStatement prepareCall (String procedure)
         throws SQLException {

    return conn.prepareCall(procedure);
  }


  /**
   * M&eacute;todo para cerrar la conexion.
   *
   * @throws MensajeException
   */
  public void cerrarConexion ()
      throws MensajeException {
    try {
      // A close failure is reported as message key m000021.
      conn.close();
    }
    catch (SQLException e) {
      ResourceBundle mje = ResourceBundle.getBundle("Literales");
      throw new MensajeException(mje.getString("m000021"));
    }
  }

  /**
   * Metodo para confirmar las operaciones anteriores.
   *
   * @throws SQLException 
   */
  public void hacerCommit()
      throws SQLException {

    conn.commit();
  }

  /**
   * Metodo para deshacer las operaciones.
   *
   * @throws SQLException 
   */
  public void hacerRollback()
      throws SQLException {

    conn.rollback();
  }

  /**
   * M&eacute;todo para recuperar el estado de la sesion.
   *
   * @return boolean true si la conexion est&aacute; cerrada o no se puede comprobar.
   * @throws SQLException 
   */
  public boolean estaCerrada()
      throws SQLException {

    // A failed check also counts as closed, so callers treat an unusable connection the same as a
    // closed one.
    try {
      if (!conn.isClosed()) return false;
      else return true;
    }
    catch (SQLException e) {
      return true;
    }
  }

 /**
   * M&eacute;todo para indicarle a Oracle que la sesion va a tratar las query's con la sintaxis
   * antigua de CONNECT BY.
   *
   * @param activar boolean, true para habilitarla y false para deshabilitarla.
   */
  public void sesionOracle8 (boolean activar) {

    // The name is in double quotes because Oracle only accepts parameter names starting with an
    // underscore when quoted. Errors are ignored, leaving the previous session setting in place.
    String sql = "ALTER SESSION SET \"_OLD_CONNECT_BY_ENABLED\"=";
    CallableStatement cstm = null;

    if (activar) {
      sql += "TRUE";
    } else {
      sql += "FALSE";
    }

    try {
      cstm = conn.prepareCall(sql);
      cstm.execute();
    } catch (SQLException e) {
      // Si hay error, no se hace nada
    } finally {
      try { if(cstm!=null) cstm.close(); } catch ( Exception e ) {}
    }
  }
}
