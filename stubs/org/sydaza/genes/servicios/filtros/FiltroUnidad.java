// Stand-in for the organisation directory's client (GENES, org.sydaza.genes.servicios): the filter
// of a units request. Values as the callers send them: idelementohijo "ARBOL|<id>" (all ancestors,
// nearest first); denominacion "C|<text>" (contains); atributosPadres the attributes of the
// ancestors to return with each unit. The parent ("ARBOL|RAIZ", the whole tree), structure and
// version values are kept but not used (the data file holds one tree, structure and version).
package org.sydaza.genes.servicios.filtros;

public class FiltroUnidad {

    private String idestructura;
    private String tipoversion;
    private String idversion;
    private String idelemento;
    private String codigounidad;
    private String idelementopadre;
    private String idelementohijo;
    private String denominacion;
    private String[] atributosPadres;

    public void setIdestructura(String idestructura) { this.idestructura = idestructura; }
    public void setTipoversion(String tipoversion) { this.tipoversion = tipoversion; }
    public void setIdversion(String idversion) { this.idversion = idversion; }
    public String getIdelemento() { return idelemento; }
    public void setIdelemento(String idelemento) { this.idelemento = idelemento; }
    public String getCodigounidad() { return codigounidad; }
    public void setCodigounidad(String codigounidad) { this.codigounidad = codigounidad; }
    public void setIdelementopadre(String idelementopadre) { this.idelementopadre = idelementopadre; }
    public String getIdelementohijo() { return idelementohijo; }
    public void setIdelementohijo(String idelementohijo) { this.idelementohijo = idelementohijo; }
    public String getDenominacion() { return denominacion; }
    public void setDenominacion(String denominacion) { this.denominacion = denominacion; }
    public String[] getAtributosPadres() { return atributosPadres; }
    public void setAtributosPadres(String[] atributosPadres) { this.atributosPadres = atributosPadres; }
}
