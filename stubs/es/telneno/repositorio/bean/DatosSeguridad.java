// Stand-in for the document repository library's beans (es.telneno.repositorio.bean): the
// application on whose behalf an object is read, changed or deleted.
package es.telneno.repositorio.bean;

import java.io.Serializable;

public class DatosSeguridad implements Serializable {

    private static final long serialVersionUID = 1L;

    private String aplicacion;

    public String getAplicacion() { return aplicacion; }
    public void setAplicacion(String aplicacion) { this.aplicacion = aplicacion; }
}
