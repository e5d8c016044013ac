package org.sydaza.red.infra;

import java.io.Serializable;

 /**
  * Clase que constiene metodos para utilizar con Oracle.
  */
public class Oracle implements Serializable {

  private static final long serialVersionUID = 2494368002815865144L;

  /**
  * Metodo para generar la condicion de posicionamiento para una columna.
  *
  * @param columna Nombre campo x del que se quieren obtener los resultados posteriores.
  * @return Cadena con la condicion generada.
  */
  public static String posic (String columna) {
    // Returns a fragment with one bind placeholder for the starting value. Rows compare by Spanish
    // sort order against that value, uppercased and with its accents stripped.
    return (nls(translate(columna)) + " >= " + nls(translate("?")));
  }

  /**
   * M&eacute;todo para generar los filtros para consultas en SQL.
   *
   * @param columna String con la columna.
   * @return String con la sql.
   */
  public static String filtro(String columna) {
    // Starts with " AND ", so it must follow an existing condition. A null column and a null
    // parameter both become ' ' and match each other. Wildcards come from the bound value.
    return " AND " + translate("nvl("+columna+", ' ')") + " LIKE " +
           translate("nvl(?, ' ')");
  }

  /**
   * M&eacute;todo para aplicar alfabeticamente los filtros del SQL.
   *
   * @param columna String con la columna.
   * @return String con la sql.
   */
  public static String nls(String columna) {
    // columna is pasted into the SQL text as is, so it must be a column expression.
    return " NLSSORT("+columna+", 'NLS_SORT=SPANISH')";
  }

  /**
   * Metodo para traducir un nombre de columna o un parametro (?), sin cambiar el or'en NLS.
   *
   * @param param Nombre campo x o ?.
   * @return Cadena con la traduccion hecha.
   */
  public static String translate(String param) {
    // Tratar columna
    return "TRANSLATE(UPPER("+param+"), 'ÁÉÍÓÚÀÈÌÒÙÄËÏÖÜÂÊÎÔÛ', 'AEIOUAEIOUAEIOUAEIOU') ";
  }

 /**
  * M&eacute;todo para quitar acentos.
  *
  * @param cCadena
  * @return String
  */
 public static String traduce (String cCadena) {

   String cCars1 = "ÁÉÍÓÚÀÈÌÒÙÄËÏÖÜÂÊÎÔÛáéíóúàèìòùäëïöüâêîôû";
   String cCars2 = "AEIOUAEIOUAEIOUAEIOUaeiouaeiouaeiouaeiou";
   int nPos = 0;
   String cResul="";
   char cCar;

   // Each character at position i of cCars1 maps to the same position of cCars2 (40 each); others
   // are kept, as is Ñ. "Árbol" gives "Arbol", "" gives "", and null throws.
   for(int nI=0;nI<cCadena.length();nI++){
     cCar = cCadena.charAt(nI);
     nPos = cCars1.indexOf(cCar);
     if (nPos>-1) cCar = cCars2.charAt(nPos);
       // Runs for every character, not only when a match was found.
       cResul += cCar;
   }
   return cResul;
 }
}
