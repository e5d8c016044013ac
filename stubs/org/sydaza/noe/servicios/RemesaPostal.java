// Stand-in for the notification server's client (NOE, org.sydaza.noe.servicios): the postal batch of a notification.
package org.sydaza.noe.servicios;

import java.io.Serializable;

public class RemesaPostal implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tipo;
    private String identificador;

    public String getTipo() { return tipo; }
    public void setTipo(String tipo) { this.tipo = tipo; }
    public String getIdentificador() { return identificador; }
    public void setIdentificador(String identificador) { this.identificador = identificador; }
}
