// Stand-in for the signature library's factory (es.telneno.firma): reads a signature in the format
// of the signature stand-in (standin.servidores.FirmaTexto: Base64 of the signed data, the signer's
// NIF and name, the issuer, the certificate's expiry date and an RSA signature of the stand-in
// authority) and verifies it for real; a tampered or malformed text is refused.
// A certificate counts as revoked when its NIF is listed (comma separated) in the red.properties
// key FIRMA.revocados; its expiry is the date carried in the signature.
package es.telneno.firma;

import es.telneno.certificados.DatosUsuario;

import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import standin.servidores.Claves;
import standin.servidores.FirmaTexto;
import standin.servidores.Propiedades;

public class FirmadorFactory {

    /**
     * Lee y verifica la firma.
     * @param firma El texto de la firma.
     * @param modo Modo de lectura (solo hay uno: 0).
     * @return El inspector de la firma.
     * @throws ExcepcionCriptografica Si la firma no se puede leer o no es valida.
     */
    public static Firmador getInstance(String firma, int modo) throws ExcepcionCriptografica {
        try {
            return new FirmadorSustituto(FirmaTexto.leer(firma));
        } catch (GeneralSecurityException e) {
            throw new ExcepcionCriptografica(e.getMessage(), e);
        }
    }
}

/** Inspector de una firma ya verificada. */
class FirmadorSustituto implements Firmador {

    private final FirmaTexto firma;

    FirmadorSustituto(FirmaTexto firma) {
        this.firma = firma;
    }

    public DatosUsuario[] getDatosFirmantes() {
        return new DatosUsuario[] {new DatosUsuario(firma.getNif(), firma.getNombre())};
    }

    public boolean esCertificadoFNMT() {
        // la autoridad reconocida es la sustituta
        return Claves.EMISOR.equals(firma.getEmisor());
    }

    public boolean esCertificadoCaducado() throws ExcepcionCriptografica {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            sdf.setLenient(false);
            Date caduca = sdf.parse(firma.getCaduca());
            return new SimpleDateFormat("yyyyMMdd").format(new Date()).compareTo(sdf.format(caduca)) > 0;
        } catch (ParseException e) {
            throw new ExcepcionCriptografica("Fecha de caducidad no valida: " + firma.getCaduca(), e);
        }
    }

    public boolean esCertificadoRevocado() {
        String[] lista = Propiedades.dame("FIRMA.revocados", "").split(",");
        for (int i = 0; i < lista.length; i++) {
            if (lista[i].trim().length() > 0 && lista[i].trim().equalsIgnoreCase(firma.getNif()))
                return true;
        }
        return false;
    }

    public boolean esCertificadoValido() throws ExcepcionCriptografica {
        return esCertificadoFNMT() && !esCertificadoCaducado() && !esCertificadoRevocado();
    }

    public String getMotivoRevocacion(int firmante) {
        return esCertificadoRevocado() ? "Certificado incluido en la lista de revocados (FIRMA.revocados)" : "";
    }

    public Date getFechaRevocacion(int firmante) {
        // la lista de revocados no guarda fechas: se informa la de la consulta
        return new Date();
    }
}
