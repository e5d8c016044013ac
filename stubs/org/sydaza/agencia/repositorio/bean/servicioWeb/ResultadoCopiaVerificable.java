// Stand-in for the document repository's client (org.sydaza.agencia.repositorio): a new
// copy-verification code, or the error texts (null texts when all went well).
package org.sydaza.agencia.repositorio.bean.servicioWeb;

public class ResultadoCopiaVerificable {

    private final String codigoCopiaVerificable;
    private final String[] excepciones;

    public ResultadoCopiaVerificable(String codigoCopiaVerificable, String[] excepciones) {
        this.codigoCopiaVerificable = codigoCopiaVerificable;
        this.excepciones = excepciones;
    }

    public String getCodigoCopiaVerificable() { return codigoCopiaVerificable; }
    public String[] getExcepciones() { return excepciones; }
}
