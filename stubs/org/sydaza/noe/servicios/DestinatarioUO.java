// Stand-in for the notification server's client (NOE, org.sydaza.noe.servicios): an organisational-unit recipient.
package org.sydaza.noe.servicios;

import java.io.Serializable;

public class DestinatarioUO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String idUnidadSignificativa;
    private String idOrganoCompetente;
    private String idOrganismoGestor;

    public String getIdUnidadSignificativa() { return idUnidadSignificativa; }
    public void setIdUnidadSignificativa(String idUnidadSignificativa) { this.idUnidadSignificativa = idUnidadSignificativa; }
    public String getIdOrganoCompetente() { return idOrganoCompetente; }
    public void setIdOrganoCompetente(String idOrganoCompetente) { this.idOrganoCompetente = idOrganoCompetente; }
    public void setIdOrganismoGestor(String idOrganismoGestor) { this.idOrganismoGestor = idOrganismoGestor; }
}
