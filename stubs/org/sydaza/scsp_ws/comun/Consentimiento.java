// Stand-in for the identity-verification client (SCSP, org.sydaza.scsp_ws): the legal basis of the
// request ("Si" or "Ley").
package org.sydaza.scsp_ws.comun;

public class Consentimiento {

    private String consentimiento;

    public String getConsentimiento() { return consentimiento; }
    public void setConsentimiento(String consentimiento) { this.consentimiento = consentimiento; }
}
