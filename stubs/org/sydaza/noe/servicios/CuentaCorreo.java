// Stand-in for the notification server's client (NOE, org.sydaza.noe.servicios): an e-mail account of a recipient.
package org.sydaza.noe.servicios;

import java.io.Serializable;

public class CuentaCorreo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cuenta;
    private String tipo;

    public String getCuenta() { return cuenta; }
    public void setCuenta(String cuenta) { this.cuenta = cuenta; }
    public String getTipo() { return tipo; }
    public void setTipo(String tipo) { this.tipo = tipo; }
}
