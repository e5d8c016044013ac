// Stand-in for the notification server's client (NOE, org.sydaza.noe.servicios): a person recipient (also a subscription).
package org.sydaza.noe.servicios;

import java.io.Serializable;

public class Destinatario implements Serializable {

    private static final long serialVersionUID = 1L;

    private String nif;
    private String nombre;
    private String numeroTelefono;
    private String direccion;
    private String poblacion;
    private String provincia;
    private String codigoPostal;
    private String tipoRegistroDEH;
    private CuentaCorreo[] cuentas;

    public String getNif() { return nif; }
    public void setNif(String nif) { this.nif = nif; }
    public String getNombre() { return nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }
    public String getNumeroTelefono() { return numeroTelefono; }
    public void setNumeroTelefono(String numeroTelefono) { this.numeroTelefono = numeroTelefono; }
    public String getDireccion() { return direccion; }
    public void setDireccion(String direccion) { this.direccion = direccion; }
    public String getPoblacion() { return poblacion; }
    public void setPoblacion(String poblacion) { this.poblacion = poblacion; }
    public String getProvincia() { return provincia; }
    public void setProvincia(String provincia) { this.provincia = provincia; }
    public String getCodigoPostal() { return codigoPostal; }
    public void setCodigoPostal(String codigoPostal) { this.codigoPostal = codigoPostal; }
    public String getTipoRegistroDEH() { return tipoRegistroDEH; }
    public void setTipoRegistroDEH(String tipoRegistroDEH) { this.tipoRegistroDEH = tipoRegistroDEH; }
    public CuentaCorreo[] getCuentas() { return cuentas; }
    public void setCuentas(CuentaCorreo[] cuentas) { this.cuentas = cuentas; }
}
