package org.sydaza.red.infra;

import java.io.Serializable;
import java.util.Locale;
import java.util.Vector;

/**
 * Clase que devuelve los vectores con los 
 * mensajes de error y aviso.
 */
public class ErrorAviso implements Serializable {

  private static final long serialVersionUID = -827472861427660986L;

  /**
   * Atributo de tipo vector  para los errores.
   */
  public Vector<String> vError = new Vector<String>();
  /**
   * Atributo de tipo vector  para los avisos.
   */
  public Vector<String> vAviso = new Vector<String>();

  /**
   * Metodo para cargar en una vector los mensajes de error, 
   * que luego son recorridos para mostrar en la p&aacute;gina.
   *
   * @param mensaje Clave del mensaje.
   * @param argumentos Argumentos del mensaje.
   * @param currentLocale Localizacion del mensaje.
   */
  public void setError(String mensaje, String[] argumentos, Locale currentLocale) {
    // El constructor deja el mensaje en el estado estatico de MensajeException
    new MensajeException(mensaje, argumentos, currentLocale);
    // The text is read from static fields shared by every MensajeException, so construction and
    // getMensaje must stay back to back. Any other MensajeException created between them, on any
    // thread, changes the text stored.
    vError.addElement(MensajeException.getMensaje());
  }


  /**
   * Metodo para cargar en una vector los mensajes de error, 
   * que luego son recorridos para mostrar en la p&aacute;gina.
   *
   * @param mensaje Clave del mensaje.
   * @param argumentos Argumentos del mensaje.
   * @param cBoundle Nombre del fichero de mensajes.
   * @param currentLocale Localizacion del mensaje.
   */
  public void setError(String mensaje, String[] argumentos, String cBoundle, Locale currentLocale) {
	    // Only the bundle name differs from the overload above. The key, arguments and locale are
	    // still passed through the constructor.
	    new MensajeException(mensaje, argumentos, currentLocale);
	    vError.addElement(MensajeException.getMensaje(cBoundle));
  }


  /**
   * Metodo para cargar en una vector los mensajes de error, que luego son recorridos para mostrar
   * en la p&aacute;gina.
   *
   * @param men Texto del mensaje.
   */
  public void setError(String men) {
    // Stored as given, without lookup or formatting.
    vError.addElement(men);
  }

  /**
   * Metodo para cargar en una vector los mensajes de aviso,
   * que luego son recorridos para mostrar en la p&aacute;gina.
   *
   * @param mensaje Clave del mensaje.
   * @param argumentos Argumentos del mensaje.
   * @param currentLocale Localizacion del mensaje.
   */
  public void setAviso(String mensaje, String[] argumentos, Locale currentLocale) {
    new MensajeException(mensaje, argumentos, currentLocale);
    // Same static-state rule as setError: the constructor and the read must stay together.
    vAviso.addElement(MensajeException.getMensaje());
  }


  /**
   * Metodo para cargar en una vector los mensajes de aviso,
   * que luego son recorridos para mostrar en la p&aacute;gina.
   *
   * @param mensaje Clave del mensaje.
   * @param argumentos Argumentos del mensaje.
   * @param cBoundle Nombre del fichero de mensajes.
   * @param currentLocale Localizacion del mensaje.
   */
  public void setAviso(String mensaje, String[] argumentos, String cBoundle, Locale currentLocale) {
	    new MensajeException(mensaje, argumentos, currentLocale);
	    vAviso.addElement(MensajeException.getMensaje(cBoundle));
	  }

  /**
   * Metodo para cargar en una vector los mensajes de aviso, que luego son recorridos para mostrar en
   * la p&aacute;gina.
   *
   * @param men Texto del mensaje.
   */
  public void setAviso(String men) {
    vAviso.addElement(men);
  }

  /**
   * Metodo para sacar los mensajes de error del vector.
   *
   * @return vVector Vector con los mensajes.
   */
  public Vector<String> getError() {
    // Returns the public field itself, so the caller shares and can change this list; getAviso
    // behaves the same.
    return vError;
  }

  /**
   * Metodo para sacar los mensajes de aviso del vector.
   *
   * @return vVector Vector con los mensajes.
   */
  public Vector<String> getAviso() {
    return vAviso;
  }
}
