// Stand-in for the notification server's client (NOE, org.sydaza.noe.servicios): the answer of an
// operation (error flag and error texts; null texts when all went well).
package org.sydaza.noe.servicios;

import java.io.Serializable;

public class Respuesta implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean error = false;
    private String[] excepciones = null;

    public Respuesta() {
    }

    public boolean isError() { return error; }
    public void setError(boolean error) { this.error = error; }
    public String[] getExcepciones() { return excepciones; }
    public void setExcepciones(String[] excepciones) { this.excepciones = excepciones; }

    /** Marca la respuesta como erronea con un texto. */
    void ponError(String texto) {
        error = true;
        excepciones = new String[] {texto};
    }
}
