// Stand-in for the maker's logging helper (org.sydaza.agencia.recursos.logging.LoggerFactory): a thin
// layer over log4j 1.2 (configuration from a classpath resource, loggers by name).
package org.sydaza.agencia.recursos.logging;

import java.io.FileNotFoundException;
import java.net.URL;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class LoggerFactory {

	/** Configura log4j con el fichero de propiedades "recurso" del cargador de clases. */
	public static void configura(String recurso, ClassLoader cargador) throws FileNotFoundException {
		if (cargador == null)
			cargador = LoggerFactory.class.getClassLoader();
		URL url = cargador.getResource(recurso);
		if (url == null)
			throw new FileNotFoundException("No se encuentra la configuración de log4j " + recurso);
		PropertyConfigurator.configure(url);
	}

	public static Logger getLogger(String nombre) {
		return Logger.getLogger(nombre);
	}
}
