// Stand-in for the organisation directory's client (GENES, org.sydaza.genes.servicios): the page
// asked for. desde[0] is the unit identifier after which the page starts ("" = from the first);
// tamano is the most units the page holds (50 by default; 0 or less = no limit).
package org.sydaza.genes.servicios.datos;

public class Pagina {

    private final String[] desde;
    private final int tamano;

    public Pagina() {
        this(new String[] {""}, 50);
    }

    public Pagina(String[] desde, int tamano) {
        this.desde = desde;
        this.tamano = tamano;
    }

    public String getDesde() {
        return (desde == null || desde.length == 0 || desde[0] == null) ? "" : desde[0];
    }

    public int getTamano() {
        return tamano;
    }
}
