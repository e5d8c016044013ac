// Stand-in for the identity-verification client (SCSP, org.sydaza.scsp_ws): the person asked about.
package org.sydaza.scsp_ws.comun;

public class Titular {

    private String tipoDocumentacion;
    private String documentacion;
    private String apellido1;

    public void setTipoDocumentacion(String tipoDocumentacion) { this.tipoDocumentacion = tipoDocumentacion; }
    public String getDocumentacion() { return documentacion; }
    public void setDocumentacion(String documentacion) { this.documentacion = documentacion; }
    public String getApellido1() { return apellido1; }
    public void setApellido1(String apellido1) { this.apellido1 = apellido1; }
}
