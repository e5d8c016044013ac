// Stand-in for the notification server's client (NOE, org.sydaza.noe.servicios): the answer to a
// new notification (its identifier, date, state and postal batch).
package org.sydaza.noe.servicios;

public class RespuestaEnvio extends Respuesta {

    private static final long serialVersionUID = 1L;

    private long identificador;
    private String fechaNotificacion;
    private String estado;
    private String remesaPostal;

    public long getIdentificador() { return identificador; }
    public void setIdentificador(long identificador) { this.identificador = identificador; }
    public String getFechaNotificacion() { return fechaNotificacion; }
    public void setFechaNotificacion(String fechaNotificacion) { this.fechaNotificacion = fechaNotificacion; }
    public String getEstado() { return estado; }
    public void setEstado(String estado) { this.estado = estado; }
    public String getRemesaPostal() { return remesaPostal; }
    public void setRemesaPostal(String remesaPostal) { this.remesaPostal = remesaPostal; }
}
