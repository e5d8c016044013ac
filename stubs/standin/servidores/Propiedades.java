// Sustituto comun de los servidores externos (stubs/): lee las claves de red.properties que
// nombran las carpetas y ficheros de datos de los sustitutos en proceso (NOE, GENES, TSA, firma,
// repositorio RDF, SVDI) y lee sus ficheros de datos.
package standin.servidores;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class Propiedades {

    private static Properties prop = null;

    private Propiedades() {
    }

    /** Las propiedades de red.properties (del classpath); vacias si no esta. */
    private static synchronized Properties dameProp() {
        if (prop == null) {
            Properties p = new Properties();
            InputStream is = abreRecurso("red.properties");
            if (is != null) {
                try {
                    p.load(is);
                } catch (IOException e) {
                    // sin configuracion: valen los valores por defecto
                } finally {
                    try { is.close(); } catch (IOException e) { }
                }
            }
            prop = p;
        }
        return prop;
    }

    /** Valor de la clave, o el defecto si falta o esta vacia. */
    public static String dame(String clave, String defecto) {
        String valor = dameProp().getProperty(clave);
        return (valor == null || valor.trim().length() == 0) ? defecto : valor.trim();
    }

    /** Fichero o carpeta de la clave; por defecto, nombreDefecto bajo el directorio temporal. */
    public static File dameFichero(String clave, String nombreDefecto) {
        String valor = dame(clave, null);
        if (valor == null)
            return new File(System.getProperty("java.io.tmpdir"), nombreDefecto);
        return new File(valor);
    }

    /**
     * Lineas utiles (sin vacias ni comentarios '#') del fichero de datos nombrado por la clave:
     * una ruta de fichero si existe, si no un recurso del classpath (por defecto recursoDefecto).
     */
    public static List<String> dameLineas(String clave, String recursoDefecto) throws IOException {
        String nombre = dame(clave, recursoDefecto);
        InputStream is = null;
        File f = new File(nombre);
        if (f.isFile())
            is = new FileInputStream(f);
        else
            is = abreRecurso(nombre);
        if (is == null)
            throw new IOException("No se encuentra el fichero de datos " + nombre);
        List<String> lineas = new ArrayList<String>();
        BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        try {
            String linea;
            while ((linea = br.readLine()) != null) {
                linea = linea.trim();
                if (linea.length() > 0 && !linea.startsWith("#"))
                    lineas.add(linea);
            }
        } finally {
            br.close();
        }
        return lineas;
    }

    private static InputStream abreRecurso(String nombre) {
        InputStream is = null;
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl != null)
            is = cl.getResourceAsStream(nombre);
        if (is == null)
            is = Propiedades.class.getClassLoader().getResourceAsStream(nombre);
        return is;
    }
}
