// Stand-in for the document repository library's exceptions (es.telneno.repositorio.bean.exceptions):
// a document that is not valid for the repository.
package es.telneno.repositorio.bean.exceptions;

public class DocumentoNoValidoException extends Exception {

    private static final long serialVersionUID = 1L;

    public DocumentoNoValidoException(String mensaje) {
        super(mensaje);
    }
}
