// Stand-in for the time-stamp authority's client (org.sydaza.tsa): a stamp that cannot be made.
package org.sydaza.tsa.excepciones;

public class TSAGenerationException extends TSAException {

    private static final long serialVersionUID = 1L;

    public TSAGenerationException(String mensaje, Throwable causa) {
        super(mensaje, causa);
    }
}
