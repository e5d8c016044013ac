package red.servicios;

import java.io.Serializable;

/**
 * Clase de valor para la transmisión de datos
 * 
 *
 */
public class CuentaCorreo implements Serializable {

	/**
	 * Changing this value breaks deserialization of instances serialized with it.
	 */
	private static final long serialVersionUID = 8940248573421174724L;
	
	/**
	 * Cuenta de correo electrónico.
	 */
	private String cuenta = null;
	/**
	 * Tipo de cuenta.
	 * "C" ciudadano
     * "E" empleado público
	 */
	private String tipo = null;
	
	/**
	 * Cuenta de correo de tipo ciudadano.
	 */
	public static String tipo_CIUDADANO = "C";

	/**
	 * Cuenta de correo de tipo empleado público.
	 */
	public static String tipo_EMPLEADO_PUBLICO = "E";

	

	/**
	 * 
	 * @return 	Devuelve la cuenta de correo.
	 */
	public String getCuenta() {
		// Returns null until setCuenta is called; there is no empty-string default here.
		return cuenta;
	}
	
	/**
	 * 
	 * @return 	Devuelve el tipo de la cuenta:
	 * "C" ciudadano
     * "E" empleado público
	 */
	public String getTipo() {
		return tipo;
	}
	
	
	/**
	 * 	Establece la cuenta de correo electrónico.
	 * @param _cuenta
	 */
	public void setCuenta(String _cuenta) {
		cuenta = _cuenta;
	}
	
	/**
	 * 	Establece el tipo de cuenta.
	 * @param _tipo
	 */
	public void setTipo(String _tipo) {
		// Any string is stored, null included. Nothing checks it against tipo_CIUDADANO or
		// tipo_EMPLEADO_PUBLICO.
		tipo = _tipo;
	}
}
