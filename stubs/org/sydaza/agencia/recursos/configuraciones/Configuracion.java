// Stand-in for the maker's configuration object (org.sydaza.agencia.recursos.configuraciones.Configuracion):
// the keys of one properties file (e.g. red.properties), as loaded by GestorConfiguraciones.
package org.sydaza.agencia.recursos.configuraciones;

import java.util.Properties;

public class Configuracion {

	private final String nombre;
	private final Properties propiedades;

	Configuracion(String _nombre, Properties _propiedades) {
		nombre = _nombre;
		propiedades = _propiedades;
	}

	/** Valor de la clave, o null si el fichero no la tiene. */
	public String getProperty(String clave) {
		return propiedades.getProperty(clave);
	}

	/** Valor de la clave, o valorDefecto si el fichero no la tiene. */
	public String getProperty(String clave, String valorDefecto) {
		return propiedades.getProperty(clave, valorDefecto);
	}

	public String getNombre() {
		return nombre;
	}
}
