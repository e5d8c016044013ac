// Stand-in for the document repository library's beans (es.telneno.repositorio.bean): a document
// with its contents. The creation date is kept as its text (the date object itself is not stored).
package es.telneno.repositorio.bean;

import es.telneno.repositorio.bean.exceptions.DocumentoNoValidoException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Documento implements Serializable {

    private static final long serialVersionUID = 1L;

    private String codigoAplicacion;
    private String tipoDocumento;
    private String subtipoDocumento;
    private String asunto;
    private String nifTitular;
    private String nombreTitular;
    private String fechaCreacion;
    private String codigoCopiaVerificable;
    private final List<Contenido> contenidos = new ArrayList<Contenido>();

    public Documento() {
    }

    public String getCodigoAplicacion() { return codigoAplicacion; }
    public void setCodigoAplicacion(String codigoAplicacion) { this.codigoAplicacion = codigoAplicacion; }
    public String getTipoDocumento() { return tipoDocumento; }
    public void setTipoDocumento(String tipoDocumento) { this.tipoDocumento = tipoDocumento; }
    public String getSubtipoDocumento() { return subtipoDocumento; }
    public void setSubtipoDocumento(String subtipoDocumento) { this.subtipoDocumento = subtipoDocumento; }
    public String getAsunto() { return asunto; }
    public void setAsunto(String asunto) { this.asunto = asunto; }
    public String getNifTitular() { return nifTitular; }
    public void setNifTitular(String nifTitular) { this.nifTitular = nifTitular; }
    public String getNombreTitular() { return nombreTitular; }
    public void setNombreTitular(String nombreTitular) { this.nombreTitular = nombreTitular; }
    public String getFechaCreacion() { return fechaCreacion; }

    /** Guarda el texto de la fecha de creacion. */
    public void setFechaCreacion(Object fecha) {
        this.fechaCreacion = fecha == null ? null : fecha.toString();
    }

    public String getCodigoCopiaVerificable() { return codigoCopiaVerificable; }

    public void setCodigoCopiaVerificable(String codigo) throws DocumentoNoValidoException {
        if (codigo == null || codigo.trim().length() == 0)
            throw new DocumentoNoValidoException("El codigo de copia verificable esta vacio");
        this.codigoCopiaVerificable = codigo.trim();
    }

    public void anadirContenido(Contenido contenido) throws DocumentoNoValidoException {
        if (contenido == null || contenido.getBytes() == null)
            throw new DocumentoNoValidoException("El contenido del documento esta vacio");
        contenidos.add(contenido);
    }

    public Contenido[] getContenidosArray() {
        return contenidos.toArray(new Contenido[contenidos.size()]);
    }
}
