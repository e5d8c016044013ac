/*
 * Stores twenty String fields with public getters and package-private setters, so outside
 * red.servicios an instance can only be read. No getter guards against null, so every field reads
 * as null until it is set. Two code sets are kept as constants: the verification mode for toftve
 * and the notice option for tofavi.
 */
package red.servicios;

import java.io.Serializable;

public class Persona implements Serializable {

	
	private static final long serialVersionUID = -2621077350137709403L;
	
	
	private String tondni;
	private String tocodp;
	private String totele;
	private String tonfax;
	private String tocoel;
	private String toobse;
	private String toobso;
	private String totsms;
	private String toddeu;
	
	/**
	 * tofavi holds one of the tofavi_ codes, but setTofavi stores any string without checking it.
	 */
	private String tofavi;

	private String tofnts;
	private String tofnac;
	
	/**
	 * toftve holds one of the toftve_ letters X, Y or W, but the setter stores any string.
	 */
	private String toftve;

	private String tofcad;
	private String tousuv;
	private String tofecv;
	private String ntnoto;
	/**
	 * These three names also exist in DatosUO. There the getters return "" for an unset field,
	 * while here they return null.
	 */
	private String pdpais;
	private String pdpobl;
	private String pddire;
	
	
	
	
	

	
	
	
	
    // modo de verificacion
    public static final String toftve_NO = "";
	/**
	 * These constants are final, unlike the notification code fields in DatosNotificacion and
	 * Elemento.
	 */
	public static final String toftve_FUNCIONARIO = "X";
	public static final String toftve_SVDI = "Y";
	public static final String toftve_TELEMATICA = "W";
	
	
	// opcion de aviso del tercero
	public static final String tofavi_NO = "";
	/**
	 * Because getTofavi may return null, compare by calling equals on the constant, for example
	 * tofavi_SMS.equals(p.getTofavi()).
	 */
	public static final String tofavi_CORREO_ELECTRONICO = "1";
	public static final String tofavi_TELEFONO = "2";
	public static final String tofavi_SMS = "3";
	public static final String tofavi_FAX = "4";
	
	
	
	
	
	
	
	/** Getters & Setters
	 */
    public String getTondni(){
    	// Returns null when the field was never set, unlike the getters of DatosUO and
    	// Identificacion.
    	return this.tondni;
    }
    /**
     * Package-private, like every setter in this class, so values come in only from this package
     * or by deserialization.
     */
    void setTondni(String _tondni){
    	this.tondni = _tondni;
    }
    

    public String getTocodp(){
    	return this.tocodp;
    }
    void setTocodp(String _tocodp){
    	this.tocodp = _tocodp;
    }
    
    
    public String getTotele(){
    	return this.totele;
    }
    void setTotele(String _totele){
    	this.totele = _totele;
    }
    

    public String getTonfax(){
    	return this.tonfax;
    }
    void setTonfax(String _tonfax){
    	this.tonfax = _tonfax;
    }
    
    
    public String getTocoel(){
    	return this.tocoel;
    }
    void setTocoel(String _tocoel){
    	this.tocoel = _tocoel;
    }
    
    
    public String getToobse(){
    	return this.toobse;
    }
    void setToobse(String _toobse){
    	this.toobse = _toobse;
    }
    
    
    public String getToobso(){
    	return this.toobso;
    }
    void setToobso(String _toobso){
    	this.toobso = _toobso;
    }
    
    
    public String getTotsms(){
    	return this.totsms;
    }
    void setTotsms(String _totsms){
    	this.totsms = _totsms;
    }
    
    
    public String getToddeu(){
    	return this.toddeu;
    }
    void setToddeu(String _toddeu){
    	this.toddeu = _toddeu;
    }
    
    
    
    public String getTofavi(){
    	return this.tofavi;
    }
    void setTofavi(String _tofavi){
    	this.tofavi = _tofavi;
    }
    
    
    
    
    
    public String getTofnts(){
    	return this.tofnts;
    }
    void setTofnts(String _tofnts){
    	this.tofnts = _tofnts;
    }
    
    
    public String getTofnac(){
    	return this.tofnac;
    }
    void setTofnac(String _tofnac){
    	this.tofnac = _tofnac;
    }
    
    
    
    
    
    public String getToftve(){
    	return this.toftve;
    }
    void setToftve(String _toftve){
    	this.toftve = _toftve;
    }
    
    
    
    public String getTofcad(){
    	return this.tofcad;
    }
    void setTofcad(String _tofcad){
    	this.tofcad = _tofcad;
    }
    
    
    public String getTousuv(){
    	return this.tousuv;
    }
    void setTousuv(String _tousuv){
    	this.tousuv = _tousuv;
    }
    
    
    public String getTofecv(){
    	return this.tofecv;
    }
    void setTofecv(String _tofecv){
    	this.tofecv = _tofecv;
    }
    
    
    public String getNtnoto(){
    	return this.ntnoto;
    }
    void setNtnoto(String _ntnoto){
    	this.ntnoto = _ntnoto;
    }
    
    
    public String getPdpais(){
    	return this.pdpais;
    }
    void setPdpais(String _pdpais){
    	this.pdpais = _pdpais;
    }
    
    
    public String getPdpobl(){
    	return this.pdpobl;
    }
    void setPdpobl(String _pdpobl){
    	this.pdpobl = _pdpobl;
    }
    
    
    public String getPddire(){
    	return this.pddire;
    }
    void setPddire(String _pddire){
    	this.pddire = _pddire;
    }
    
	
	
}
