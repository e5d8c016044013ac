package org.sydaza.red;

import java.io.Serializable;

/**
 * Contiene los datos relativos a la remesa postal de una notificaci—n con env’o mediante el servicio de notificaciones del Gobierno.
 *
 */
public class NotificacionRemesaPostal implements Serializable {

    /** Identificador de serie de la clase. */
    private static final long serialVersionUID = -163809292438435776L;

    /** Tipo de remesa postal. */
    private String notipo = "";

    /** Identificador de la remesa postal. */
    private String noreme = "";

    /** Tipo de remesa postal para env’o postal manual. */
    public static String tipo_MANUAL = "M";

    /** Tipo de remesa postal para env’o postal electr—nico. */
    public static String tipo_ELECTRONICA = "E";

    /** Literal de la entidad para mensajes.*/
    public static final String cEntidad = "e030113";

    public String getNotipo() {
        // Null is replaced by "" and stored, so callers comparing with "" or calling equals on the
        // result never see null.
        if (this.notipo == null)
            this.notipo = "";
        return this.notipo;
    }

    void setNotipo(String _notipo) {
        this.notipo = _notipo;
    }

    public String getNoreme() {
        if (this.noreme == null)
            this.noreme = "";
        return this.noreme;
    }

    public void setNoreme(String _noreme) {
        this.noreme = _noreme;
    }

}
