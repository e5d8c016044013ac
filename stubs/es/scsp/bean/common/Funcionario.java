// Stand-in for the identity-verification client's beans (SCSP, es.scsp.bean.common): the civil
// servant who makes the request.
package es.scsp.bean.common;

public class Funcionario {

    private String nifFuncionario;
    private String nombreCompletoFuncionario;

    public void setNifFuncionario(String nifFuncionario) { this.nifFuncionario = nifFuncionario; }
    public void setNombreCompletoFuncionario(String nombreCompletoFuncionario) { this.nombreCompletoFuncionario = nombreCompletoFuncionario; }
}
