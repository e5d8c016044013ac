// Stand-in for the notification server's client (NOE, org.sydaza.noe.servicios): the sender of a notification or subscription.
package org.sydaza.noe.servicios;

import java.io.Serializable;

public class Remitente implements Serializable {

    private static final long serialVersionUID = 1L;

    private String nif;
    private String nombre;
    private String idUnidadSignificativa;
    private String idOrganoCompetente;
    private String idOrganismoGestor;

    public void setNif(String nif) { this.nif = nif; }
    public void setNombre(String nombre) { this.nombre = nombre; }
    public void setIdUnidadSignificativa(String idUnidadSignificativa) { this.idUnidadSignificativa = idUnidadSignificativa; }
    public void setIdOrganoCompetente(String idOrganoCompetente) { this.idOrganoCompetente = idOrganoCompetente; }
    public void setIdOrganismoGestor(String idOrganismoGestor) { this.idOrganismoGestor = idOrganismoGestor; }
}
