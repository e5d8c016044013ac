// Stand-in for the notification server's client (NOE, org.sydaza.noe.servicios): a subscription sent to the server.
package org.sydaza.noe.servicios;

import java.io.Serializable;

public class EnvioSuscripcion implements Serializable {

    private static final long serialVersionUID = 1L;

    private Remitente remitente;
    private Destinatario suscripcion;
    private String codigoProcedimiento;
    private String codigoSistema;

    public void setRemitente(Remitente remitente) { this.remitente = remitente; }
    public Destinatario getSuscripcion() { return suscripcion; }
    public void setSuscripcion(Destinatario suscripcion) { this.suscripcion = suscripcion; }
    public void setCodigoProcedimiento(String codigoProcedimiento) { this.codigoProcedimiento = codigoProcedimiento; }
    public void setCodigoSistema(String codigoSistema) { this.codigoSistema = codigoSistema; }
}
