package org.sydaza.red.infra;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Clase MensajeException que recupera el literal correspondiente a cada m&eacute;nsaje.
 *
 *&lt;PRE>
 * metodos internos
 *     - getMensajeFuncion  :
 *     - getMensajeFuncion(String):
 *     - getMensaje         :
 *     - getMensaje(String) :
 *&lt;/PRE>
 */
public class MensajeException extends Exception {

  private static final long serialVersionUID = -8636160841383579888L;
  // Atributos para recoger el mensaje y los parametros que tiene
  private static final ThreadLocal<String> msj = new ThreadLocal<String>(), fichero = new ThreadLocal<String>();
  /**
   * These fields are static and kept per thread: every constructor overwrites them for the thread
   * that builds it, and getMensaje reports the latest construction on the calling thread.
   */
  private static final ThreadLocal<String[]> args = new ThreadLocal<String[]>();
  private static final ThreadLocal<Locale> currentLocale = new ThreadLocal<Locale>();

  /**
   * M&eacute;todo MensajeException d efinici&oacute;n de la clase.
   *
   * @param mensaje Mensaje que envia
   */
  public MensajeException(String mensaje) {
    super(mensaje);
    msj.set(mensaje);
    // "no" marks msj as finished text. The other constructors set "si", meaning msj is a key to
    // look up. args and currentLocale keep values from any earlier construction.
    fichero.set("no");
  }

  /**
   * M&eacute;todo MensajeException d efinici&oacute;n de la clase.
   *
   * @param mensaje   Mensaje que envia
   * @param argumentos Argumentos que tiene el mensaje
   */
  public MensajeException(String mensaje, String[] argumentos) {
	  // With no locale given, the bundle is looked up and formatted with an empty locale.
	  this(mensaje, argumentos, new Locale("",""));
  }
  
  /**
   * M&eacute;todo MensajeException d efinici&oacute;n de la clase.
   *
   * @param mensaje   Mensaje que envia
   * @param argumentos Argumentos que tiene el mensaje
   * @param currentLocale Localizacion del mensaje
   */
  public MensajeException(String mensaje, String[] argumentos, Locale currentLocale) {
    msj.set(mensaje);
    args.set(argumentos);
    MensajeException.currentLocale.set(currentLocale);
    fichero.set("si");
  }

  /**
   * M&eacute;todo getMensaje para recuperar el texto original
   * o la cadena formateada con los argumentos pasados.
   *
   * @return Devuelve el texto original o el literal formateado del fichero de mensajes.
   */
  public static String getMensaje(){
    // Needs some MensajeException to have been built first on this thread; until then fichero is
    // null and this throws NullPointerException.
    if(fichero.get().equals("no"))
       return msj.get();
    else
       return getMensajeFuncion();
  }


  /**
   * M&eacute;todo getMensaje para recuperar el texto original
   * o la cadena formateada con los argumentos pasados.
   *
   * @param cBoundle Nombre del fichero de mensajes.
   * @return Devuelve el texto original o el literal formateado del fichero de mensajes.
   */
  public static String getMensaje(String cBoundle){
    if(fichero.get().equals("no"))
       return msj.get();
    else
       return getMensajeFuncion(cBoundle);
  }

  /**
   * M&eacute;todo getMensajeFuncion para recuperar el mensaje desde el fichero .properties
   *
   * @return Devuelve el mensaje del fichero
   */
  public static String getMensajeFuncion(){
    // The bundle text is a MessageFormat pattern, so a literal single quote in it must be doubled
    // or it is dropped. Placeholders such as {0} take args in order.
    String miMsj="";
    try{
      // Recupera el objeto con el fichero de los .properties componente Java
      ResourceBundle oMsj = ResourceBundle.getBundle("Literales", currentLocale.get());
      // Comienza con el formato
      MessageFormat formater = new MessageFormat("");
      // Se le aplica la localizacion
      formater.setLocale(currentLocale.get());
      // Se aplica el literal que va a tener el mensaje
      formater.applyPattern(oMsj.getString(msj.get()));
      // Se genera el mensaje
      miMsj = formater.format(args.get());
    }
    // Si se lanza la excepcion MissingResourceException, significa que no se ha encontrado el
    // el fichero o el mensaje que se buscaba en el fichero
    catch(MissingResourceException oMisEx){
      // A missing bundle or key does not throw. The returned text names the key or the bundle
      // instead.
      if (oMisEx.getKey()!=null)
        miMsj = "No está definido el mensaje " + oMisEx.getKey() + ".";
      else if (oMisEx.getClassName()!=null)
        miMsj = "No existe el fichero " + oMisEx.getClassName() + ".properties.";
      else
        miMsj = "Excepción en MensajeException.";
    }
    return miMsj;
  }


  /**
   * M&eacute;todo getMensajeFuncion para recuperar el mensaje desde el fichero .properties
   *
   * @param cBoundle Nombre del fichero de mensajes.
   * @return Devuelve el mensaje del fichero
   */
  public static String getMensajeFuncion(String cBoundle){
    // Same as getMensajeFuncion() but reads from the bundle named by cBoundle instead of
    // Literales.
    String miMsj="";
    try{
      // Recupera el objeto con el fichero de los .properties componente Java
      ResourceBundle oMsj = ResourceBundle.getBundle(cBoundle, currentLocale.get());
      // Comienza con el formato
      MessageFormat formater = new MessageFormat("");
      // Se le aplica la localizacion
      formater.setLocale(currentLocale.get());
      // Se aplica el literal que va a tener el mensaje
      formater.applyPattern(oMsj.getString(msj.get()));
      // Se genera el mensaje
      miMsj = formater.format(args.get());
    }
    // Si se lanza la excepcion MissingResourceException, significa que no se ha encontrado el
    // el fichero o el mensaje que se buscaba en el fichero
    catch(MissingResourceException oMisEx){
      if (oMisEx.getKey()!=null)
        miMsj = "No está definido el mensaje " + oMisEx.getKey() + ".";
      else if (oMisEx.getClassName()!=null)
        miMsj = "No existe el fichero " + oMisEx.getClassName() + ".properties.";
      else
        miMsj = "Excepción en MensajeException.";
    }
    return miMsj;
  }

}// Fin de la clase MensajeException.
