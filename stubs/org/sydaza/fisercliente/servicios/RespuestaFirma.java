// Stand-in for the PDF signature server's client (org.sydaza.fisercliente.servicios): the answer
// of a PDF signing request (the signed PDF in Base64).
package org.sydaza.fisercliente.servicios;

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
