package org.sydaza.red.infra;

import java.io.Serializable;
import java.util.Vector;

 /**
 *&lt;PRE>
 *metodos:
 *     - getADatos.  : Atributo con los datos de la pantalla.
 *     - setADatos   :
 *     - getNPantalla: M&eacute;todo que recupera el n&uacute;mero de pantalla actual.
 *     - getVPan  : Atributo de tipo vector que recupera las filas clave de las pantallas.
 *     - setVPan     :
 *     - getHayMasReg: Recupera un boolean que indica que hay mas registros.
 *     - setHayMasReg:
 *&lt;/PRE>
 */
public class DatosPan implements Serializable {

  private static final long serialVersionUID = -2607126629674020470L;

  //*---------*/
  // Atributo con los datos de la pantalla.
  //*---------*/
  private String[][] aDatos;
  //*---------*/
  // N&uacute;mero de pantalla actual.
  //*---------*/
  private int nPantalla;
  //*---------*/
  // Atributo con las filas key de pantalla.
  //*---------*/
  private Vector<String[]> vPan;
  //*---------*/
  // Atributo que indica si hay mas datos de los mostrados.
  //*---------*/
  private boolean hayMasReg;

  /**
   * M&eacute;todo getADatos para devolver los datos de la pantalla, que es una matriz 2D de String.
   *
   * @return String[][]  Matriz de datos de la pantalla actual.
   */
  public String[][] getADatos() {
    // Returns the stored array itself, so changes made by the caller are seen here.
    return aDatos;
  }

  /**
   * M&eacute;todo setADatos para dar valor el atributo aDatos d esuclase DatosPan.
   *
   * @param newADatos String[][]  Matriz de datos de la pantalla actual.
   */
  public void setADatos(String[][] newADatos) {
    aDatos = newADatos;
  }

  /**
   * M&eacute;todo que recupera el n&uacute;mero de pantalla actual.
   *
   * @return int  N&uacute;mero de pantalla actual.
   */
  public int getNPantalla() {
    return nPantalla;
  }

  /**
   * M&eacute;todo getVPan para devolver las filas clave de los registros de cada pantalla.
   *
   * @return Vector  Vector con las filas clave de las pantallas.
   */
  public Vector<String[]> getVPan() {
    // This is the same Vector passed to cargaPantallaDatos, which truncates and extends it in
    // place on every call.
    return vPan;
  }

  /**
   * M&eacute;todo setVPan para dar valor al atributo vPan de esta clase.
   *
   * @param newVPan Vector  A&ntilde;ade el vector al atributo vPan.
   */
  public void setVPan(Vector<String[]> newVPan) {
    vPan = newVPan;
    // nPantalla has no setter and always follows the number of key rows: a vPan holding 3 rows
    // makes this screen 3. A null vPan throws NullPointerException.
    nPantalla = vPan.size();
  }

  /**
   * M&eacute;todo getHayMasReg para saber si existen
   * m&aacute;s registros que no se muestran en la pantalla.
   *
   * @return boolean  Retorna True si hay  mas registros False en otro caso.
   */
  public boolean getHayMasReg() {
    return hayMasReg;
  }

  /**
   * M&eacute;todo setHayMasReg para dar valor al atributo hayMasReg de esta clase.
   *
   * @param newHayMasReg boolean  Queda almacenado.
   */
  public void setHayMasReg(boolean newHayMasReg) {
    hayMasReg = newHayMasReg;
  }
} // Fin d ela clase DatosPan.
