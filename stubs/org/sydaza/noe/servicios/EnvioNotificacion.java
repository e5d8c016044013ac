// Stand-in for the notification server's client (NOE, org.sydaza.noe.servicios): a notification sent to the server.
package org.sydaza.noe.servicios;

import java.io.Serializable;

public class EnvioNotificacion implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tipo;
    private String ambito;
    private int diasParaCaducidad;
    private String enviarNotificacion;
    private Remitente remitente;
    private Destinatario destinatario;
    private DestinatarioUO destinatarioUO;
    private String codigoSistema;
    private String codigoProcedimiento;
    private String tipoProcedimiento;
    private String expediente;
    private String signatura;
    private String asunto;
    private String titulo;
    private String URLConsulta;
    private String URLProseguir;
    private RemesaPostal remesaPostal;
    private String procesoRespuesta;
    private String correoRespuesta;
    private AdjuntoNotificacion[] adjuntos;
    private DatosRegistro registro;

    public String getTipo() { return tipo; }
    public void setTipo(String tipo) { this.tipo = tipo; }
    public String getAmbito() { return ambito; }
    public void setAmbito(String ambito) { this.ambito = ambito; }
    public int getDiasParaCaducidad() { return diasParaCaducidad; }
    public void setDiasParaCaducidad(int diasParaCaducidad) { this.diasParaCaducidad = diasParaCaducidad; }
    public String getEnviarNotificacion() { return enviarNotificacion; }
    public void setEnviarNotificacion(String enviarNotificacion) { this.enviarNotificacion = enviarNotificacion; }
    public void setRemitente(Remitente remitente) { this.remitente = remitente; }
    public Destinatario getDestinatario() { return destinatario; }
    public void setDestinatario(Destinatario destinatario) { this.destinatario = destinatario; }
    public DestinatarioUO getDestinatarioUO() { return destinatarioUO; }
    public void setDestinatarioUO(DestinatarioUO destinatarioUO) { this.destinatarioUO = destinatarioUO; }
    public String getCodigoSistema() { return codigoSistema; }
    public void setCodigoSistema(String codigoSistema) { this.codigoSistema = codigoSistema; }
    public String getCodigoProcedimiento() { return codigoProcedimiento; }
    public void setCodigoProcedimiento(String codigoProcedimiento) { this.codigoProcedimiento = codigoProcedimiento; }
    public String getTipoProcedimiento() { return tipoProcedimiento; }
    public void setTipoProcedimiento(String tipoProcedimiento) { this.tipoProcedimiento = tipoProcedimiento; }
    public String getExpediente() { return expediente; }
    public void setExpediente(String expediente) { this.expediente = expediente; }
    public String getSignatura() { return signatura; }
    public void setSignatura(String signatura) { this.signatura = signatura; }
    public String getAsunto() { return asunto; }
    public void setAsunto(String asunto) { this.asunto = asunto; }
    public String getTitulo() { return titulo; }
    public void setTitulo(String titulo) { this.titulo = titulo; }
    public void setURLConsulta(String URLConsulta) { this.URLConsulta = URLConsulta; }
    public void setURLProseguir(String URLProseguir) { this.URLProseguir = URLProseguir; }
    public RemesaPostal getRemesaPostal() { return remesaPostal; }
    public void setRemesaPostal(RemesaPostal remesaPostal) { this.remesaPostal = remesaPostal; }
    public void setProcesoRespuesta(String procesoRespuesta) { this.procesoRespuesta = procesoRespuesta; }
    public void setCorreoRespuesta(String correoRespuesta) { this.correoRespuesta = correoRespuesta; }
    public void setAdjuntos(AdjuntoNotificacion[] adjuntos) { this.adjuntos = adjuntos; }
    public void setRegistro(DatosRegistro registro) { this.registro = registro; }
}
