// Stand-in for the maker's configuration manager (org.sydaza.agencia.recursos.configuraciones.GestorConfiguraciones):
// loads a properties file of the classpath by name (e.g. "red.properties") once and keeps it.
package org.sydaza.agencia.recursos.configuraciones;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class GestorConfiguraciones {

	/** Configuraciones ya leídas, por cargador de clases y nombre de fichero. */
	private static final Map<String, Configuracion> cache = new ConcurrentHashMap<String, Configuracion>();

	/**
	 * Configuración del fichero de propiedades "nombre", buscado como recurso del cargador de clases.
	 * @throws IOException si no existe o no se puede leer
	 */
	public static Configuracion getConfiguracion(String nombre, ClassLoader cargador) throws IOException {
		if (cargador == null)
			cargador = GestorConfiguraciones.class.getClassLoader();
		String clave = System.identityHashCode(cargador) + "|" + nombre;
		Configuracion oConfig = cache.get(clave);
		if (oConfig == null) {
			InputStream is = cargador.getResourceAsStream(nombre);
			if (is == null)
				throw new FileNotFoundException("No se encuentra la configuración " + nombre);
			Properties prop = new Properties();
			try {
				prop.load(is);
			} finally {
				is.close();
			}
			oConfig = new Configuracion(nombre, prop);
			cache.put(clave, oConfig);
		}
		return oConfig;
	}
}
