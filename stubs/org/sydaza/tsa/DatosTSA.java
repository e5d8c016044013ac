// Stand-in for the time-stamp authority's client (org.sydaza.tsa): a time stamp (its token in
// Base64 and its time).
package org.sydaza.tsa;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DatosTSA {

    /** Instante del sello; toString(patron) lo da con un patron de SimpleDateFormat. */
    public static class Fecha {
        private final long milis;

        Fecha(long milis) {
            this.milis = milis;
        }

        public String toString(String patron) {
            return new SimpleDateFormat(patron).format(new Date(milis));
        }
    }

    private final String tokenBase64;
    private final Fecha fecha;

    DatosTSA(String tokenBase64, long milis) {
        this.tokenBase64 = tokenBase64;
        this.fecha = new Fecha(milis);
    }

    public String getTokenBase64() {
        return tokenBase64;
    }

    public Fecha getFecha() {
        return fecha;
    }
}
