// Stand-in for the time-stamp authority's client (org.sydaza.tsa), in-process. The token is the
// Base64 of the text "<time in ms>|<SHA-256 of the data, hex>|<Base64 of the SHA256withRSA
// signature of the stand-in authority (standin.servidores.Claves) over the two first fields>".
// Validation recomputes the hash of the data and verifies the authority's signature.
package org.sydaza.tsa;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import org.sydaza.tsa.excepciones.TSAException;
import org.sydaza.tsa.excepciones.TSAGenerationException;

import standin.servidores.Claves;

public class TSAFactory {

    public static TSA getInstance() throws TSAException {
        return new TSASustituta();
    }
}

/** Autoridad de sellado en proceso. */
class TSASustituta implements TSA {

    public void setTimeOut(int milisegundos) {
        // en proceso no hay espera que limitar
    }

    public DatosTSA generarSelladoTiempo(byte[] datos) throws TSAGenerationException, TSAException {
        if (datos == null)
            throw new TSAException("No hay datos que sellar");
        try {
            long milis = System.currentTimeMillis();
            String sellado = milis + "|" + Claves.resumen(datos);
            String firma = Base64.getEncoder().encodeToString(Claves.firmar(sellado.getBytes(StandardCharsets.UTF_8)));
            String token = Base64.getEncoder().encodeToString((sellado + "|" + firma).getBytes(StandardCharsets.UTF_8));
            return new DatosTSA(token, milis);
        } catch (GeneralSecurityException e) {
            throw new TSAGenerationException("No se ha podido generar el sello de tiempo: " + e.getMessage(), e);
        }
    }

    public void validarSelladoTiempo(String tokenBase64, byte[] datos) throws TSAException {
        if (tokenBase64 == null || datos == null)
            throw new TSAException("Sello de tiempo o datos vacios");
        String[] partes;
        try {
            partes = new String(Base64.getMimeDecoder().decode(tokenBase64.trim()), StandardCharsets.UTF_8).split("\\|");
        } catch (IllegalArgumentException e) {
            throw new TSAException("El sello de tiempo no tiene el formato esperado", e);
        }
        if (partes.length != 3)
            throw new TSAException("El sello de tiempo no tiene el formato esperado");
        if (!partes[1].equals(Claves.resumen(datos)))
            throw new TSAException("El sello de tiempo no corresponde a los datos");
        try {
            if (!Claves.verificar((partes[0] + "|" + partes[1]).getBytes(StandardCharsets.UTF_8), Base64.getDecoder().decode(partes[2])))
                throw new TSAException("La firma del sello de tiempo no es valida");
        } catch (GeneralSecurityException e) {
            throw new TSAException("No se ha podido verificar el sello de tiempo: " + e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            throw new TSAException("El sello de tiempo no tiene el formato esperado", e);
        }
    }
}
