// Stand-in for the signature library's data generator (es.telneno.firma): holds the text to sign
// that a repository object (es.telneno.repositorio.bean.ObjetoRepositable.anadirAfirma) puts in it.
package es.telneno.firma;

public class GeneradorDatosAFirmar {

    /** El elemento que se firma. */
    public static class ElementoFirmable {
        private final String datos;

        ElementoFirmable(String datos) {
            this.datos = datos;
        }

        public String getDatosAFirmar() {
            return datos;
        }
    }

    private ElementoFirmable elemento = null;

    public GeneradorDatosAFirmar() {
    }

    /** Lo llama el objeto que se firma con el texto canonico de sus datos. */
    public void setDatosAFirmar(String datos) {
        elemento = new ElementoFirmable(datos);
    }

    public ElementoFirmable getElementoFirmable() {
        return elemento;
    }
}
