package org.sydaza.red.infra;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Esta clase es un comparador de cadenas, para ordenar los elementos de un Vector.
 */
public class CompararVectorString implements Comparator<Object>, Serializable {

  private static final long serialVersionUID = 4433376798601164940L;

  /**
  * Redefinicion del m&eacute;nodo compare del comparador.
  *
  * @param oObj1 Objeto a comparar.
  * @param oObj2 Objeto a comparar.
  * @return int  Entero positivo si el primer objecto es mayor que el segundo,
  *              negativo en otro caso y cero si son iguales.
  */
  @Override
  public int compare (Object oObj1, Object oObj2) {
    // Both arguments must be Strings; anything else throws ClassCastException and null throws
    // NullPointerException. Case is ignored, so "abc" and "ABC" compare as 0.
    return ((String)oObj1).compareToIgnoreCase((String)oObj2);
 }

 /**
  * Redefinicion del m&eacute;nodo equals del comparador.
  *
  * @return boolean  Verdadero si el objeto es este mismo comparador,
  *                  Falso en otro caso.
  * @param oObj Objeto a comprara
  */
  @Override
  public boolean equals (Object oObj) {
    // Same identity test as Object: only this very comparator instance is equal.
    return super.equals(oObj);
  }
} // Fin de la clase CompararVectorString.
