// Stand-in for the document repository's client (RDF, org.sydaza.agencia.repositorio.servicios),
// in-process: each object is stored as a file <folder>/<identifier>/<version>.obj (Java
// serialization) under the folder named by the red.properties key RDF.carpeta (default red-rdf in
// the system temp dir). insertar gives a new identifier and version 1, modificar the next version.
// A document stored without a copy-verification code gets one computed from its content (SHA-256);
// generarCodigoCopiaVerificable computes a new one from the application, the time and a counter.
// The URL (RDF.url) is not contacted.
package org.sydaza.agencia.repositorio.servicios;

import es.telneno.repositorio.bean.Contenido;
import es.telneno.repositorio.bean.DatosSeguridad;
import es.telneno.repositorio.bean.ObjetoRepositable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.rpc.ServiceException;

import org.sydaza.agencia.repositorio.bean.servicioWeb.ResultadoCopiaVerificable;
import org.sydaza.agencia.repositorio.bean.servicioWeb.ResultadoObjetoRepositable;

import standin.servidores.Claves;
import standin.servidores.Propiedades;

public class ClienteServicioRepositorio {

    private static final AtomicLong CONTADOR = new AtomicLong(0);
    private static final Object CERROJO = new Object();

    private final File carpeta;

    public ClienteServicioRepositorio(String url) throws ServiceException {
        carpeta = Propiedades.dameFichero("RDF.carpeta", "red-rdf");
        if (!carpeta.isDirectory() && !carpeta.mkdirs())
            throw new ServiceException("No se puede crear la carpeta del repositorio " + carpeta);
    }

    private static String[] error(String texto) {
        return new String[] {texto};
    }

    /** Codigo de copia verificable: 16 caracteres hexadecimales del SHA-256, en grupos de 4. */
    private static String codigo(byte[] datos) {
        String r = Claves.resumen(datos);
        return r.substring(0, 4) + "-" + r.substring(4, 8) + "-" + r.substring(8, 12) + "-" + r.substring(12, 16);
    }

    private File fichero(String iden, int secu) {
        return new File(new File(carpeta, iden), secu + ".obj");
    }

    private static boolean identificadorValido(String iden) {
        return iden != null && iden.matches("[A-Za-z0-9]+");
    }

    private void guarda(ObjetoRepositable obj, File f) throws IOException {
        f.getParentFile().mkdirs();
        ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(f));
        try {
            oos.writeObject(obj);
        } finally {
            oos.close();
        }
    }

    private ObjetoRepositable lee(File f) throws IOException, ClassNotFoundException {
        ObjectInputStream ois = new ObjectInputStream(new FileInputStream(f));
        try {
            return (ObjetoRepositable) ois.readObject();
        } finally {
            ois.close();
        }
    }

    private static String validaObjeto(ObjetoRepositable obj) {
        if (obj == null || obj.getDocumento() == null)
            return "El objeto no tiene documento";
        if (obj.getDocumento().getContenidosArray().length == 0)
            return "El documento no tiene contenido";
        return null;
    }

    private static boolean mismaAplicacion(ObjetoRepositable obj, DatosSeguridad ds) {
        String app = obj.getDocumento() == null ? null : obj.getDocumento().getCodigoAplicacion();
        return ds == null || ds.getAplicacion() == null || (app != null && app.equalsIgnoreCase(ds.getAplicacion()));
    }

    private static void ponCodigo(ObjetoRepositable obj) throws Exception {
        if (obj.getDocumento().getCodigoCopiaVerificable() == null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            for (Contenido c : obj.getDocumento().getContenidosArray())
                bos.write(c.getBytes());
            obj.getDocumento().setCodigoCopiaVerificable(codigo(bos.toByteArray()));
        }
    }

    /** Guarda un objeto nuevo (version 1). */
    public ResultadoObjetoRepositable insertar(String ticket, ObjetoRepositable obj) throws Exception {
        String err = validaObjeto(obj);
        if (err != null)
            return new ResultadoObjetoRepositable(null, error(err));
        synchronized (CERROJO) {
            String base = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
            String iden;
            do {
                iden = "R" + base + String.format("%03d", CONTADOR.getAndIncrement() % 1000);
            } while (new File(carpeta, iden).exists());
            ponCodigo(obj);
            obj.ponIdentificacion(iden, "1");
            File f = fichero(iden, 1);
            guarda(obj, f);
            return new ResultadoObjetoRepositable(lee(f), null);
        }
    }

    /** Guarda una version nueva de un objeto ya guardado. */
    public ResultadoObjetoRepositable modificar(String ticket, ObjetoRepositable obj, DatosSeguridad ds) throws Exception {
        String err = validaObjeto(obj);
        if (err != null)
            return new ResultadoObjetoRepositable(null, error(err));
        if (!identificadorValido(obj.getIden()) || !new File(carpeta, obj.getIden()).isDirectory())
            return new ResultadoObjetoRepositable(null, error("No existe el objeto " + obj.getIden()));
        if (!mismaAplicacion(obj, ds))
            return new ResultadoObjetoRepositable(null, error("El objeto no pertenece a la aplicacion " + ds.getAplicacion()));
        synchronized (CERROJO) {
            int secu = 1;
            while (fichero(obj.getIden(), secu).exists())
                secu++;
            ponCodigo(obj);
            obj.ponIdentificacion(obj.getIden(), String.valueOf(secu));
            File f = fichero(obj.getIden(), secu);
            guarda(obj, f);
            return new ResultadoObjetoRepositable(lee(f), null);
        }
    }

    /** Lee una version de un objeto. */
    public ResultadoObjetoRepositable dameObjeto(String ticket, String iden, String secu, DatosSeguridad ds) throws Exception {
        File f = null;
        try {
            if (identificadorValido(iden))
                f = fichero(iden, Integer.parseInt(secu.trim()));
        } catch (RuntimeException e) {
            f = null;
        }
        if (f == null || !f.isFile())
            return new ResultadoObjetoRepositable(null, error("No existe el objeto " + iden + " version " + secu));
        ObjetoRepositable obj = lee(f);
        if (!mismaAplicacion(obj, ds))
            return new ResultadoObjetoRepositable(null, error("El objeto no pertenece a la aplicacion " + ds.getAplicacion()));
        return new ResultadoObjetoRepositable(obj, null);
    }

    /** Borra una version de un objeto (y el objeto si no le quedan versiones). */
    public ResultadoObjetoRepositable borrar(String ticket, String iden, String secu, DatosSeguridad ds) throws Exception {
        ResultadoObjetoRepositable r = dameObjeto(ticket, iden, secu, ds);
        if (r.getExcepciones() != null)
            return r;
        synchronized (CERROJO) {
            File f = fichero(iden, Integer.parseInt(secu.trim()));
            if (!f.delete())
                return new ResultadoObjetoRepositable(null, error("No se ha podido borrar el objeto " + iden + " version " + secu));
            File dir = f.getParentFile();
            String[] resto = dir.list();
            if (resto != null && resto.length == 0)
                dir.delete();
        }
        return r;
    }

    /** Genera un codigo de copia verificable nuevo para la aplicacion. */
    public ResultadoCopiaVerificable generarCodigoCopiaVerificable(String ticket, String aplicacion) throws IOException {
        if (aplicacion == null || aplicacion.trim().length() == 0)
            return new ResultadoCopiaVerificable(null, error("Falta la aplicacion"));
        String semilla = aplicacion + "|" + System.currentTimeMillis() + "|" + System.nanoTime() + "|" + CONTADOR.getAndIncrement();
        return new ResultadoCopiaVerificable(codigo(semilla.getBytes(StandardCharsets.UTF_8)), null);
    }
}
