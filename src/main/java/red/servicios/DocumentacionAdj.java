/*
 * Describes one attached document as eleven String fields, together with code constants for the
 * location kind, the validity kind and the nature. Every getter turns null into "" and stores it,
 * so reads never return null. setAdtdex is the only package-private setter; the other fields can
 * be set from any package.
 */
package red.servicios;

import java.io.Serializable;

public class DocumentacionAdj implements Serializable {

	private static final long serialVersionUID = 4495447435309158186L;
	private String adtdex;
	private String adtido;
	private String adtitu;
	private String adloti;
	private String adlova;
	private String adarch;
	private String adfedo;
	private String adtiva;
	private String adimpo;
	private String adsrdf;
	private String adnatu;
	
	
	/** constantes
	 */
	// adloti
	public static final String adloti_RDF = "1";
	/**
	 * These are the codes for adloti. setAdloti stores any string and does not check it against
	 * them.
	 */
	public static final String adloti_URL = "2";
	public static final String adloti_RED = "3";
	// adtiva
	public static final String adtiva_COPIA = "1";
	/**
	 * These are the codes for adtiva, and setAdtiva does not check its argument against them
	 * either.
	 */
	public static final String adtiva_COPIA_COMPULSADA = "2";
	public static final String adtiva_COPIA_ORIGINAL = "3";
	public static final String adtiva_ORIGINAL = "4";
	// naturaleza
	public static final String naturaleza_ADJUNTO    = "";
	public static final String naturaleza_NOTIFICAR  = "1";
	
	
	
	
	
	public String getAdtdex() {
		if(this.adtdex==null) this.adtdex = "";
		return this.adtdex;
	}
	/**
	 * Package-private, unlike the other setters, so adtdex can be assigned only from inside
	 * red.servicios.
	 */
	void setAdtdex(String _adtdex) {
		this.adtdex = _adtdex;
	}
	
	
	
	
	/** Getters & Setters
	 */
	// adtido
	public String getAdtido() {
		if(this.adtido==null) this.adtido = "";
		return this.adtido;
	}
	public void setAdtido(String _adtido) {
		this.adtido = _adtido;
	}
	// adtitu
	public String getAdtitu() {
		if(this.adtitu==null) this.adtitu = "";
		return this.adtitu;
	}
	public void setAdtitu(String _adtitu) {
		this.adtitu = _adtitu;
	}
	// adloti
	public String getAdloti(){
		if(this.adloti==null) this.adloti = "";
		return this.adloti;
	}
	public void setAdloti(String _adloti) {
		this.adloti = _adloti;
	}
	// adlova
	public String getAdlova() {
		if(this.adlova==null) this.adlova = "";
		return this.adlova;
	}
	public void setAdlova(String _adlova) {
		this.adlova = _adlova;
	}
	// adarch
	public String getAdarch() {
		if(this.adarch==null) this.adarch = "";
		return this.adarch;
	}
	public void setAdarch(String _adarch) {
		this.adarch = _adarch;
	}
	// adfedo
	public String getAdfedo() {
		if(this.adfedo==null) this.adfedo = "";
		return this.adfedo;
	}
	public void setAdfedo(String _adfedo) {
		this.adfedo = _adfedo;
	}
	// adtiva
	public String getAdtiva() {
		if(this.adtiva==null) this.adtiva = "";
		return this.adtiva;
	}
	public void setAdtiva(String _adtiva) {
		this.adtiva = _adtiva;
	}
	// adimpo
	public String getAdimpo() {
		if(this.adimpo==null) this.adimpo = "";
		return this.adimpo;
	}
	public void setAdimpo(String _adimpo) {
		this.adimpo = _adimpo;
	}
	// sistema rdf
	public String getSistemaRDF() {
		// This property reads the field adsrdf. Java serialization records the field name adsrdf,
		// not the property name SistemaRDF.
		if(this.adsrdf==null) this.adsrdf = "";
		return this.adsrdf;
	}
	public void setSistemaRDF(String _sistemaRDF) {
		this.adsrdf = _sistemaRDF;
	}
	// naturaleza
	public String getNaturaleza() {
		// This property reads the field adnatu, which serialization records under that field name.
		if(this.adnatu==null) this.adnatu = "";
		return this.adnatu;
	}
	public void setNaturaleza(String _naturaleza) {
		this.adnatu = _naturaleza;
	}

	
	
	
	
}
