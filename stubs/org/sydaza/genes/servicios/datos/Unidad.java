// Stand-in for the organisation directory's client (GENES, org.sydaza.genes.servicios): a unit of
// the directory, with its attribute (SIGN significant unit, ORGC competent body, ORGG managing
// body, or empty) and its ancestors that carry an attribute.
package org.sydaza.genes.servicios.datos;

import java.io.Serializable;

public class Unidad implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String idunidad;
    private final String codigounidad;
    private final String denominacion;
    private final String idpadre;
    private final String atributo;
    private Unidad[] padresConAtributos = new Unidad[0];

    public Unidad(String idunidad, String codigounidad, String denominacion, String idpadre, String atributo) {
        this.idunidad = idunidad;
        this.codigounidad = codigounidad;
        this.denominacion = denominacion;
        this.idpadre = idpadre;
        this.atributo = atributo;
    }

    public String getIdunidad() { return idunidad; }
    public String getCodigounidad() { return codigounidad; }
    public String getDenominacion() { return denominacion; }
    public String getIdpadre() { return idpadre; }
    public String getAtributo() { return atributo; }
    public Unidad[] getPadresConAtributos() { return padresConAtributos; }
    public void setPadresConAtributos(Unidad[] padresConAtributos) { this.padresConAtributos = padresConAtributos; }
}
