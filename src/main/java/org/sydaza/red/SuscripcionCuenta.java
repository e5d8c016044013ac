package org.sydaza.red;

import java.io.Serializable;

//* <p><strong>Propósito:</strong>Almacena los datos de una cuenta para suscripción</p>
//

public class SuscripcionCuenta  implements Serializable
{

	/** serialVersionUID */
	private static final long serialVersionUID = 2254898380303704042L;

	/* Clave de la tabla. */
	private String sunici = "";	// Identificacion: NIF/NIE/NIE4/PASAPORTE/CIF
	/**
	 * Fields start as empty text rather than null.
	 */
	private String suorde = "";	// orden
	private String sucoel = "";	// Codigo de cuenta (tipo:cadena)
	/**
	 * Uses tipo_CIUDADANO or tipo_EMPLEADO_PUBLICO; these codes differ from Suscripcion.sutipo.
	 */
	private String sutipo = "";	//tipo de suscriptor C=CIUDADANO E=EMPLEADO PUBLICO

	public static final String cEntidad="e030113";	//* Diccionario de datos

	//  Tipo
	static public String 	tipo_CIUDADANO = "C";
	static public String 	tipo_EMPLEADO_PUBLICO = "E";

	//Getters y setters
	public String getSunici() {
		return sunici;
	}

	/**
	 * Package-private: only classes in org.sydaza.red can set the identifier.
	 */
	void setSunici(String _sunici) {
		sunici = _sunici;
	}

	public String getSuorde() {
		return suorde;
	}

	public void setSuorde(String _suorde) {
		suorde = _suorde;
	}

	public String getSucoel() {
		return sucoel;
	}

	public void setSucoel(String _sucoel) {
		sucoel = _sucoel;
	}

	public String getSutipo() {
		return sutipo;
	}

	public void setSutipo(String _sutipo) {
		sutipo = _sutipo;
	}


}
