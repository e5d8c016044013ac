// Stand-in for the notification server's client (NOE, org.sydaza.noe.servicios): the answer to a
// notification consultation.
package org.sydaza.noe.servicios;

public class RespuestaConsulta extends Respuesta {

    private static final long serialVersionUID = 1L;

    private String nif;
    private String nombre;
    private String codigoSistema;
    private String codigoProcedimiento;
    private String nombreProcedimiento;
    private String expediente;
    private String signatura;
    private String remesa;
    private String asunto;
    private String titulo;
    private String fechaNotificacion;
    private String estado;
    private String tipo;
    private String ambito;
    private String idRDFAcuse;
    private String cvdAcuse;
    private byte[] docAcuse;
    private String idRDFCertificado;
    private String cvdCertificado;
    private byte[] docCertificado;
    private String fechaFinalizacion;

    public String getNif() { return nif; }
    public void setNif(String nif) { this.nif = nif; }
    public String getNombre() { return nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }
    public String getCodigoSistema() { return codigoSistema; }
    public void setCodigoSistema(String codigoSistema) { this.codigoSistema = codigoSistema; }
    public String getCodigoProcedimiento() { return codigoProcedimiento; }
    public void setCodigoProcedimiento(String codigoProcedimiento) { this.codigoProcedimiento = codigoProcedimiento; }
    public String getNombreProcedimiento() { return nombreProcedimiento; }
    public void setNombreProcedimiento(String nombreProcedimiento) { this.nombreProcedimiento = nombreProcedimiento; }
    public String getExpediente() { return expediente; }
    public void setExpediente(String expediente) { this.expediente = expediente; }
    public String getSignatura() { return signatura; }
    public void setSignatura(String signatura) { this.signatura = signatura; }
    public String getRemesa() { return remesa; }
    public void setRemesa(String remesa) { this.remesa = remesa; }
    public String getAsunto() { return asunto; }
    public void setAsunto(String asunto) { this.asunto = asunto; }
    public String getTitulo() { return titulo; }
    public void setTitulo(String titulo) { this.titulo = titulo; }
    public String getFechaNotificacion() { return fechaNotificacion; }
    public void setFechaNotificacion(String fechaNotificacion) { this.fechaNotificacion = fechaNotificacion; }
    public String getEstado() { return estado; }
    public void setEstado(String estado) { this.estado = estado; }
    public String getTipo() { return tipo; }
    public void setTipo(String tipo) { this.tipo = tipo; }
    public String getAmbito() { return ambito; }
    public void setAmbito(String ambito) { this.ambito = ambito; }
    public String getIdRDFAcuse() { return idRDFAcuse; }
    public void setIdRDFAcuse(String idRDFAcuse) { this.idRDFAcuse = idRDFAcuse; }
    public String getCvdAcuse() { return cvdAcuse; }
    public void setCvdAcuse(String cvdAcuse) { this.cvdAcuse = cvdAcuse; }
    public byte[] getDocAcuse() { return docAcuse; }
    public void setDocAcuse(byte[] docAcuse) { this.docAcuse = docAcuse; }
    public String getIdRDFCertificado() { return idRDFCertificado; }
    public void setIdRDFCertificado(String idRDFCertificado) { this.idRDFCertificado = idRDFCertificado; }
    public String getCvdCertificado() { return cvdCertificado; }
    public void setCvdCertificado(String cvdCertificado) { this.cvdCertificado = cvdCertificado; }
    public byte[] getDocCertificado() { return docCertificado; }
    public void setDocCertificado(byte[] docCertificado) { this.docCertificado = docCertificado; }
    public String getFechaFinalizacion() { return fechaFinalizacion; }
    public void setFechaFinalizacion(String fechaFinalizacion) { this.fechaFinalizacion = fechaFinalizacion; }
}
