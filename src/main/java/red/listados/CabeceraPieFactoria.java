package red.listados;

/**
 * <p>CabeceraPieFactoria.java</p> <p><b>Tipo</b></p> <p>Factoria para obtener el objeto cabecera/pie</p> .
 */
public class CabeceraPieFactoria {
  
  private static String tipo_GRAL = "red.informes.CabeceraPieGral";
  private static String tipo_CAR = "red.informes.CabeceraPieCAR";

  /**
   * getInstance() <p>Obtiene el objeto para la cabecera/pie</p> 
   */
  public static CabeceraPieInterfaz getInstance() {
    return getInstance("");
  }
  
  /**
   * getInstance(String) <p>Obtiene el objeto para la cabecera/pie que le llega por parametro</p> 
   */
  public static CabeceraPieInterfaz getInstance(String cTipo) {
    CabeceraPieInterfaz oClase = null;
    // An empty type selects the general header and footer. A null type throws NullPointerException
    // at the equals call below.
    if ("".equals(cTipo)) {
      cTipo = tipo_GRAL; 
    }
    if (cTipo.equals(tipo_GRAL)) {
      oClase = new CabeceraPieGral();
    } else {
      // Any type other than these two names makes this method return null.
      if (cTipo.equals(tipo_CAR)) {
        oClase = new CabeceraPieCAR();
      }
    }
    return oClase;
  }
}
