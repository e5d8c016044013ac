// Stand-in for the signature library's exception (es.telneno.firma): a signature that cannot be
// read or verified.
package es.telneno.firma;

public class ExcepcionCriptografica extends Exception {

    private static final long serialVersionUID = 1L;

    public ExcepcionCriptografica(String mensaje) {
        super(mensaje);
    }

    public ExcepcionCriptografica(String mensaje, Throwable causa) {
        super(mensaje, causa);
    }
}
