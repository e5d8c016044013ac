// Stand-in for the document repository library's exceptions (es.telneno.repositorio.bean.exceptions):
// a signature that does not verify or does not belong to the object.
package es.telneno.repositorio.bean.exceptions;

public class FirmaNoValidaException extends Exception {

    private static final long serialVersionUID = 1L;

    public FirmaNoValidaException(String mensaje) {
        super(mensaje);
    }
}
