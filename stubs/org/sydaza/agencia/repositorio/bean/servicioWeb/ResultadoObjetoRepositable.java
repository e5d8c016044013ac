// Stand-in for the document repository's client (org.sydaza.agencia.repositorio): the answer of an
// operation on an object (the object, or the error texts; null texts when all went well).
package org.sydaza.agencia.repositorio.bean.servicioWeb;

import es.telneno.repositorio.bean.ObjetoRepositable;

public class ResultadoObjetoRepositable {

    private final ObjetoRepositable objetoRepositable;
    private final String[] excepciones;

    public ResultadoObjetoRepositable(ObjetoRepositable objetoRepositable, String[] excepciones) {
        this.objetoRepositable = objetoRepositable;
        this.excepciones = excepciones;
    }

    public ObjetoRepositable getObjetoRepositable() { return objetoRepositable; }
    public String[] getExcepciones() { return excepciones; }
}
