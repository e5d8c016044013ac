// Stand-in for the certificate library's signer data (es.telneno.certificados): NIF and name of a
// signer, read from a signature by the signature stand-in (es.telneno.firma).
package es.telneno.certificados;

import java.io.Serializable;

public class DatosUsuario implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String nif;
    private final String nombre;

    public DatosUsuario(String nif, String nombre) {
        this.nif = nif;
        this.nombre = nombre;
    }

    public String getNif() {
        return nif;
    }

    public String getNombre() {
        return nombre;
    }
}
