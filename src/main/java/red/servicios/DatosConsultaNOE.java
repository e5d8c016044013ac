package red.servicios;

import java.io.Serializable;

/**
 * Clase de valor para la transmisión de datos entre una aplicación y el servicio de consulta/descarga de documentos NOE  
 * 
 */
public class DatosConsultaNOE implements Serializable {

	/**
	 * Changing this value breaks deserialization of instances serialized with it.
	 */
	private static final long serialVersionUID = 3474249818278343875L;
	private String rol;
	private String usuario;
	private String idAnotacion;
	
	
	/**
	 * @return el rol
	 */
	public String getRol() {
		if(rol == null)
			rol = "";
		return rol;
	}

	/**
	 * @return el usuario
	 */
	public String getUsuario() {
		if(usuario == null)
			usuario = "";
		return usuario;
	}

	/**
	 * @return el idAnotacion
	 */
	public String getIdAnotacion() {
		if(idAnotacion == null)
			idAnotacion = "";
		return idAnotacion;
	}

	/**
	 * @param _rol el rol a establecer
	 */
	public void setRol(String _rol) {
		// Stored upper-cased with the JVM default locale, so "admin" becomes "ADMIN". A null
		// argument throws NullPointerException, so rol cannot be cleared through this setter.
		rol = _rol.toUpperCase();
	}

	/**
	 * @param _usuario el usuario a establecer
	 */
	public void setUsuario(String _usuario) {
		// Same upper-casing as rol; a null argument throws NullPointerException.
		usuario = _usuario.toUpperCase();
	}

	/**
	 * @param _idAnotacion el idAnotacion a establecer
	 */
	public void setIdAnotacion(String _idAnotacion) {
		// Kept as given, without upper-casing. Null is accepted and getIdAnotacion then returns
		// "".
		idAnotacion = _idAnotacion;
	}


}
