// Stand-in for the organisation directory's client (GENES, org.sydaza.genes.servicios): the answer
// of a units request (the units, and the error texts: an empty array when all went well).
package org.sydaza.genes.servicios.respuesta;

import org.sydaza.genes.servicios.datos.Unidad;

public class RespuestaUnidad {

    private final Unidad[] unidades;
    private final String[] excepciones;

    public RespuestaUnidad(Unidad[] unidades, String[] excepciones) {
        this.unidades = unidades;
        this.excepciones = excepciones;
    }

    public Unidad[] getUnidades() { return unidades; }
    public String[] getExcepciones() { return excepciones; }
}
