// Stand-in for the document repository library's exception (es.telneno.repositorio.Modelos): an
// object that cannot be prepared for the repository.
package es.telneno.repositorio.Modelos;

public class MensajeException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String mensaje;

    public MensajeException(String mensaje) {
        super(mensaje);
        this.mensaje = mensaje;
    }

    public String getMensaje() {
        return mensaje;
    }
}
