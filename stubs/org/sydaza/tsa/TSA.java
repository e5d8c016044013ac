// Stand-in for the time-stamp authority's client (org.sydaza.tsa): makes and checks time stamps.
package org.sydaza.tsa;

import org.sydaza.tsa.excepciones.TSAException;
import org.sydaza.tsa.excepciones.TSAGenerationException;

public interface TSA {

    void setTimeOut(int milisegundos);

    DatosTSA generarSelladoTiempo(byte[] datos) throws TSAGenerationException, TSAException;

    /** Sin excepcion si el sello corresponde a los datos. */
    void validarSelladoTiempo(String tokenBase64, byte[] datos) throws TSAException;
}
