// Stand-in for the identity-verification client (SCSP, org.sydaza.scsp_ws): an identity request.
package org.sydaza.scsp_ws.dgp;

import es.scsp.bean.common.Funcionario;

import org.sydaza.scsp_ws.comun.Consentimiento;
import org.sydaza.scsp_ws.comun.Titular;

public class PeticionIdentidad {

    private Consentimiento consentimiento;
    private String finalidad;
    private Funcionario funcionario;
    private Titular titular;
    private String anioNacimiento;

    public Consentimiento getConsentimiento() { return consentimiento; }
    public void setConsentimiento(Consentimiento consentimiento) { this.consentimiento = consentimiento; }
    public void setFinalidad(String finalidad) { this.finalidad = finalidad; }
    public void setFuncionario(Funcionario funcionario) { this.funcionario = funcionario; }
    public Titular getTitular() { return titular; }
    public void setTitular(Titular titular) { this.titular = titular; }
    public String getAnioNacimiento() { return anioNacimiento; }
    public void setAnioNacimiento(String anioNacimiento) { this.anioNacimiento = anioNacimiento; }
}
