// Stand-in for the signature server's client (org.sydaza.firma.servicios): the answer of a
// signing request.
package org.sydaza.firma.servicios;

public class RespuestaFirma {

    private final boolean error;
    private final String datosFirmados;
    private final String excepcion;

    RespuestaFirma(boolean error, String datosFirmados, String excepcion) {
        this.error = error;
        this.datosFirmados = datosFirmados;
        this.excepcion = excepcion;
    }

    public boolean isError() {
        return error;
    }

    public String getDatosFirmados() {
        return datosFirmados;
    }

    public String getExcepcion() {
        return excepcion;
    }
}
