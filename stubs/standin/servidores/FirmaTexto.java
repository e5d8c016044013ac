// Sustituto comun de los servidores de firma y certificados (stubs/): formato de firma propio de
// los sustitutos. Una firma es el Base64 (UTF-8) de un texto de propiedades con
//   datos   = Base64 de los datos firmados
//   nif     = NIF del firmante
//   nombre  = nombre del firmante
//   emisor  = autoridad que emite (Claves.EMISOR)
//   caduca  = fecha de caducidad del certificado del firmante (yyyyMMdd)
//   firma   = Base64 de la firma SHA256withRSA de la autoridad sobre los campos anteriores
// leer() comprueba la firma de verdad y rechaza cualquier texto alterado.
package standin.servidores;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Properties;

public final class FirmaTexto {

    private final byte[] datos;
    private final String nif;
    private final String nombre;
    private final String emisor;
    private final String caduca;

    private FirmaTexto(byte[] datos, String nif, String nombre, String emisor, String caduca) {
        this.datos = datos;
        this.nif = nif;
        this.nombre = nombre;
        this.emisor = emisor;
        this.caduca = caduca;
    }

    public byte[] getDatos() { return datos; }
    public String getNif() { return nif; }
    public String getNombre() { return nombre; }
    public String getEmisor() { return emisor; }
    /** Caducidad del certificado del firmante, yyyyMMdd. */
    public String getCaduca() { return caduca; }

    private static byte[] canonico(String datosB64, String nif, String nombre, String emisor, String caduca) {
        String c = datosB64 + "\n" + nif + "\n" + nombre + "\n" + emisor + "\n" + caduca;
        return c.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Hace de firmante del navegador (el componente de firma que no se puede tener aqui): escribe la
     * firma de "nif nombre" que se pega en infra/loginCD.jsp; con un tercer argumento (yyyyMMdd), la de
     * un certificado que caduca ese dia. Uso: java -cp target/classes
     * standin.servidores.FirmaTexto 011111111H "GESTOR DEL REGISTRO" [20200101]
     */
    public static void main(String[] args) throws GeneralSecurityException {
        byte[] datos = ("login " + args[0]).getBytes(StandardCharsets.UTF_8);
        String nombre = args.length > 1 ? args[1] : "";
        System.out.println(args.length > 2 ? firmar(datos, args[0], nombre, args[2]) : firmar(datos, args[0], nombre));
    }

    /** Firma los datos en nombre del firmante; su certificado caduca a los dos anos de hoy. */
    public static String firmar(byte[] datos, String nif, String nombre) throws GeneralSecurityException {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, 2);
        return firmar(datos, nif, nombre, new SimpleDateFormat("yyyyMMdd").format(cal.getTime()));
    }

    /** Firma los datos en nombre del firmante con la caducidad dada (yyyyMMdd). */
    public static String firmar(byte[] datos, String nif, String nombre, String caduca) throws GeneralSecurityException {
        String d = Base64.getEncoder().encodeToString(datos);
        String n = nif == null ? "" : nif;
        String m = nombre == null ? "" : nombre;
        Properties p = new Properties();
        p.setProperty("datos", d);
        p.setProperty("nif", n);
        p.setProperty("nombre", m);
        p.setProperty("emisor", Claves.EMISOR);
        p.setProperty("caduca", caduca);
        p.setProperty("firma", Base64.getEncoder().encodeToString(Claves.firmar(canonico(d, n, m, Claves.EMISOR, caduca))));
        StringWriter sw = new StringWriter();
        try {
            p.store(sw, null);
        } catch (IOException e) {
            throw new GeneralSecurityException(e);
        }
        return Base64.getEncoder().encodeToString(sw.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Lee y verifica una firma; lanza GeneralSecurityException si no es valida o esta alterada. */
    public static FirmaTexto leer(String texto) throws GeneralSecurityException {
        if (texto == null || texto.trim().length() == 0)
            throw new GeneralSecurityException("Firma vacia");
        Properties p = new Properties();
        try {
            p.load(new StringReader(new String(Base64.getMimeDecoder().decode(texto.trim()), StandardCharsets.UTF_8)));
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("La firma no tiene el formato esperado", e);
        } catch (IOException e) {
            throw new GeneralSecurityException("La firma no tiene el formato esperado", e);
        }
        String d = p.getProperty("datos");
        String n = p.getProperty("nif");
        String m = p.getProperty("nombre");
        String e = p.getProperty("emisor");
        String c = p.getProperty("caduca");
        String f = p.getProperty("firma");
        if (d == null || n == null || m == null || e == null || c == null || f == null)
            throw new GeneralSecurityException("La firma no tiene el formato esperado");
        byte[] bFirma;
        byte[] bDatos;
        try {
            bFirma = Base64.getDecoder().decode(f);
            bDatos = Base64.getDecoder().decode(d);
        } catch (IllegalArgumentException ex) {
            throw new GeneralSecurityException("La firma no tiene el formato esperado", ex);
        }
        if (!Claves.verificar(canonico(d, n, m, e, c), bFirma))
            throw new GeneralSecurityException("La firma no es valida: los datos no corresponden a la firma");
        return new FirmaTexto(bDatos, n, m, e, c);
    }
}
