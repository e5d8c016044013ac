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

    public String getDescripcionLibro() { return descripcionLibro; }
    public void setDescripcionLibro(String descripcionLibro) { this.descripcionLibro = descripcionLibro; }
    public String getDescripcionUOrganica() { return descripcionUOrganica; }
    public void setDescripcionUOrganica(String descripcionUOrganica) { this.descripcionUOrganica = descripcionUOrganica; }
    public String getFechaPresentacion() { return fechaPresentacion; }
    public void setFechaPresentacion(String fechaPresentacion) { this.fechaPresentacion = fechaPresentacion; }
    public long getNumeroAnotacion() { return numeroAnotacion; }
    public void setNumeroAnotacion(long numeroAnotacion) { this.numeroAnotacion = numeroAnotacion; }
    public long getNumeroDocumento() { return numeroDocumento; }
    public void setNumeroDocumento(long numeroDocumento) { this.numeroDocumento = numeroDocumento; }
    public long getNumeroSalida() { return numeroSalida; }
    public void setNumeroSalida(long numeroSalida) { this.numeroSalida = numeroSalida; }
}
