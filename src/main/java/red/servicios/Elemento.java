/*
 * Describes one output entry: a tipoSalida code ("E" or "I"), an identifier, a Tercero, a book,
 * the attached documents and the notification settings that go with them. The strings tipoSalida,
 * idGenes and libro start null, and their getters turn null into "" in place. getTercero and
 * getDocAdj can return null. The notification fields start as "" or 0, and only
 * getAmbitoNotificacion substitutes a default, which is "E".
 */
package red.servicios;

import java.io.Serializable;

public class Elemento implements Serializable {

	private static final long serialVersionUID = -8452770597234738082L;
	
	
	private String tipoSalida;
	private String idGenes;
	private Tercero tercero;
	private String libro;
	private DocumentacionAdj[] docAdj;

	
	/**
	 * These settings use the same code letters as tipo and ambito in DatosNotificacion. Nothing in
	 * this class copies values between the two.
	 */
	private String enviarNotificacion   = "";
	private String tipoNotificacion     = "";
	private String ambitoNotificacion   = "";
	private int diasParaCaducidad       = 0;
	private String procesoRespuesta     = "";
	private String correoRespuesta      = "";
	

	/**
	 * The tipoSalida_ codes are final. The notification code fields below are plain static fields.
	 */
	public static final String tipoSalida_TERCERO = "E";
	public static final String tipoSalida_UNIDAD  = "I";

	/**
	 * setEnviarNotificacion stores any string, so these three codes are not enforced.
	 */
	public static String enviarNotificacion_SI            = "S";
	public static String enviarNotificacion_NO            = "N";
	public static String enviarNotificacion_INDETERMINADO = "I";
	
	public static String tipoNotificacion_NOTIFICACION  = "N";
	public static String tipoNotificacion_COMUNICACION  = "C";

	public static String ambitoNotificacion_ELECTRONICA = "E";
	public static String ambitoNotificacion_POSTAL      = "P";

	
	
	
	/** Getters & Setters
	 */
    public String getTipoSalida(){
    	// Null becomes "", which is written back into the field.
    	if(this.tipoSalida==null) this.tipoSalida = "";
    	return this.tipoSalida;
    }
    public void setTipoSalida(String _tipoSalida){
    	this.tipoSalida = _tipoSalida;
    }
    
    
    
    
    

    public String getIdGenes(){
    	if(this.idGenes==null) this.idGenes = "";
    	return this.idGenes;
    }
    public void setIdGenes(String _idGenes){
    	this.idGenes = _idGenes;
    }
    
    
    
    
    

    public Tercero getTercero(){
    	return this.tercero;
    }
    public void setTercero(Tercero _tercero){
    	this.tercero = _tercero;
    }

    
    
    
    
    
    public String getLibro(){
    	if(this.libro==null) this.libro = "";
    	return this.libro;
    }
    public void setLibro(String _libro){
    	this.libro = _libro;
    }
    
    
    
    
    
    
    
    // documentacion adjunta
    public DocumentacionAdj[] getDocAdj(){
    	// Returns the stored array reference, which may be null. Changes made through it change
    	// this Elemento.
    	return this.docAdj;
    }
    public void setDocAdj(DocumentacionAdj[] _docAdj){
    	this.docAdj = _docAdj;
    }

    
    
    
    

    // enviar notificacion
    public String getEnviarNotificacion(){
    	return this.enviarNotificacion;
    }
    public void setEnviarNotificacion(String _enviarNotificacion){
    	this.enviarNotificacion = _enviarNotificacion;
    }
    

    
    
    
    // tipo de notificacion
    public String getTipoNotificacion(){
    	return this.tipoNotificacion;
    }
    public void setTipoNotificacion(String _tipoNotificacion){
    	this.tipoNotificacion = _tipoNotificacion;
    }
    

    
    
    
    // ambito, electronica por defecto
    public String getAmbitoNotificacion(){
    	// Uses the same defaulting as DatosNotificacion.getAmbito: null becomes "", then ""
    	// becomes "E". An explicit "P" is returned unchanged.
    	if(this.ambitoNotificacion==null) this.ambitoNotificacion = "";
    	if("".equals(this.ambitoNotificacion)) this.ambitoNotificacion = ambitoNotificacion_ELECTRONICA;
    	return this.ambitoNotificacion;
    }
    public void setAmbitoNotificacion(String _ambitoNotificacion){
    	this.ambitoNotificacion = _ambitoNotificacion;
    }
    

    
    
    
    // dias para que caduque la notificacion
    public int getDiasParaCaducidad(){
    	// There is no range check, and zero is the initial value.
    	return this.diasParaCaducidad;
    }
    public void setDiasParaCaducidad(int _diasParaCaducidad){
    	this.diasParaCaducidad = _diasParaCaducidad;
    }
    

    
    
    
    // Proceso respuesta
    public String getProcesoRespuesta(){
    	return this.procesoRespuesta;
    }
    public void setProcesoRespuesta(String _procesoRespuesta){
    	this.procesoRespuesta = _procesoRespuesta;
    }
    

    
    
    
    // correo de respuesta para la notificacion
    public String getCorreoRespuesta(){
    	return this.correoRespuesta;
    }
    public void setCorreoRespuesta(String _correoRespuesta){
    	this.correoRespuesta = _correoRespuesta;
    }
    
    
    
    
}
