// Sustituto comun de los servidores de firma, certificados y sellado de tiempo (stubs/): el par de
// claves RSA de la autoridad sustituta, creado en el primer uso y guardado en el almacen que nombra
// la clave FIRMA.almacen de red.properties (por defecto red-firma-claves.properties en el
// directorio temporal). El almacen es un fichero de propiedades con la clave privada (PKCS#8) y la
// publica (X.509) en Base64.
package standin.servidores;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Properties;

public final class Claves {

    /** Nombre de la autoridad sustituta que emite las firmas y los sellos. */
    public static final String EMISOR = "AUTORIDAD SUSTITUTA RED";

    private static KeyPair par = null;

    private Claves() {
    }

    private static synchronized KeyPair damePar() throws GeneralSecurityException {
        if (par != null)
            return par;
        File almacen = Propiedades.dameFichero("FIRMA.almacen", "red-firma-claves.properties");
        try {
            KeyFactory kf = KeyFactory.getInstance("RSA");
            if (almacen.isFile()) {
                Properties p = new Properties();
                InputStream is = new FileInputStream(almacen);
                try { p.load(is); } finally { is.close(); }
                PrivateKey priv = kf.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(p.getProperty("privada"))));
                PublicKey pub = kf.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(p.getProperty("publica"))));
                par = new KeyPair(pub, priv);
            } else {
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
                kpg.initialize(2048);
                par = kpg.generateKeyPair();
                Properties p = new Properties();
                p.setProperty("privada", Base64.getEncoder().encodeToString(par.getPrivate().getEncoded()));
                p.setProperty("publica", Base64.getEncoder().encodeToString(par.getPublic().getEncoded()));
                if (almacen.getParentFile() != null)
                    almacen.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(almacen);
                try { p.store(os, "Claves de la autoridad sustituta (" + EMISOR + ")"); } finally { os.close(); }
            }
        } catch (IOException e) {
            throw new GeneralSecurityException("No se puede usar el almacen de claves " + almacen + ": " + e.getMessage(), e);
        }
        return par;
    }

    /** Firma RSA (SHA256withRSA) de los datos con la clave privada de la autoridad. */
    public static byte[] firmar(byte[] datos) throws GeneralSecurityException {
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(damePar().getPrivate());
        s.update(datos);
        return s.sign();
    }

    /** true si la firma corresponde a los datos y a la clave publica de la autoridad. */
    public static boolean verificar(byte[] datos, byte[] firma) throws GeneralSecurityException {
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initVerify(damePar().getPublic());
        s.update(datos);
        return s.verify(firma);
    }

    /** Resumen SHA-256 en hexadecimal (mayusculas). */
    public static String resumen(byte[] datos) {
        try {
            byte[] r = MessageDigest.getInstance("SHA-256").digest(datos);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < r.length; i++)
                sb.append(String.format("%02X", r[i] & 0xff));
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
