// Stand-in for the notification server's client (NOE, org.sydaza.noe.servicios): an attachment of a
// notification, kept in the document repository (origin RDF).
package org.sydaza.noe.servicios;

import java.io.Serializable;

public class AdjuntoNotificacion implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Origen: documento guardado en el repositorio RDF. */
    public static final String origenDocumento_RDF = "RDF";

    private String tipoDocumento;
    private String origen;
    private String titulo;
    private String sistemaRDF;
    private String identificadoRDF;
    private String naturaleza;

    public void setTipoDocumento(String tipoDocumento) { this.tipoDocumento = tipoDocumento; }
    public void setOrigen(String origen) { this.origen = origen; }
    public void setTitulo(String titulo) { this.titulo = titulo; }
    public void setSistemaRDF(String sistemaRDF) { this.sistemaRDF = sistemaRDF; }
    public void setIdentificadoRDF(String identificadoRDF) { this.identificadoRDF = identificadoRDF; }
    public void setNaturaleza(String naturaleza) { this.naturaleza = naturaleza; }
}
