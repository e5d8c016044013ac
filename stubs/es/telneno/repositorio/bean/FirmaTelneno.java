// Stand-in for the document repository library's beans (es.telneno.repositorio.bean): the
// signature of a repository object, in the stand-in signature format (standin.servidores.FirmaTexto),
// verified when it is built.
package es.telneno.repositorio.bean;

import es.telneno.repositorio.bean.exceptions.FirmaNoValidaException;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import standin.servidores.FirmaTexto;

public class FirmaTelneno implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String firma;
    private final String datosFirmados;

    public FirmaTelneno(String firma) throws FirmaNoValidaException {
        try {
            FirmaTexto f = FirmaTexto.leer(firma);
            this.firma = firma;
            this.datosFirmados = new String(f.getDatos(), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new FirmaNoValidaException(e.getMessage());
        }
    }

    public String getFirma() { return firma; }
    public String getDatosFirmados() { return datosFirmados; }
}
