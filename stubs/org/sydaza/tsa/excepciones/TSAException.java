// Stand-in for the time-stamp authority's client (org.sydaza.tsa): a stamp that cannot be made or
// does not verify.
package org.sydaza.tsa.excepciones;

public class TSAException extends Exception {

    private static final long serialVersionUID = 1L;

    public TSAException(String mensaje) {
        super(mensaje);
    }

    public TSAException(String mensaje, Throwable causa) {
        super(mensaje, causa);
    }
}
