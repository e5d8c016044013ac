// Stand-in for the notification server's client (NOE, org.sydaza.noe.servicios): the registry data of a notification.
package org.sydaza.noe.servicios;

import java.io.Serializable;

public class DatosRegistro implements Serializable {

    private static final long serialVersionUID = 1L;

    private String descripcionLibro;
    private String descripcionUOrganica;
    private String fechaPresentacion;
    private long numeroAnotacion;
    private long numeroDocumento;
    private long numeroSalida;

    public void setDescripcionLibro(String descripcionLibro) { this.descripcionLibro = descripcionLibro; }
    public void setDescripcionUOrganica(String descripcionUOrganica) { this.descripcionUOrganica = descripcionUOrganica; }
    public void setFechaPresentacion(String fechaPresentacion) { this.fechaPresentacion = fechaPresentacion; }
    public void setNumeroAnotacion(long numeroAnotacion) { this.numeroAnotacion = numeroAnotacion; }
    public void setNumeroDocumento(long numeroDocumento) { this.numeroDocumento = numeroDocumento; }
    public void setNumeroSalida(long numeroSalida) { this.numeroSalida = numeroSalida; }
}
