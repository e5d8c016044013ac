/*
 * Carries one record of nineteen String fields. Sixteen public getters turn a null field into ""
 * and store it back, while getEonoeo, getEouorg and getEovers return the field as it is and can
 * give null. All setters are package-private, so outside red.servicios a record can only be read.
 * ListaUO collects these records in its array.
 */
package red.servicios;

import java.io.Serializable;

public class DatosUO implements Serializable {

	private static final long serialVersionUID = -3945259668419513411L;
	/**
	 * Every field starts null and is filled only through the package-private setters or by
	 * deserialization.
	 */
	private String eovers;
	private String eouorg;
	private String eonoeo;
	private String eonoea;
	private String eouord;
	private String eoobde;
	private String eoobso;
	private String eoidpd;
	private String pdpais;
	private String pdpobl;
	private String pddire;
	private String eocodp;
	private String eotele;
	private String eonfax;
	private String eocoin;
	private String eocoex;
	private String eohora;
	private String eoobse;
	private String eoreco;
	
	public String getEocodp() {
		// Because the "" is written into the field, reading changes the object's state. A null
		// stored later by setEocodp is turned into "" again on the next read.
		if(this.eocodp==null) this.eocodp = "";
		return this.eocodp;
	}
	public String getEocoex() {
		if(this.eocoex==null) this.eocoex = "";
		return this.eocoex;
	}
	public String getEocoin() {
		if(this.eocoin==null) this.eocoin = "";
		return this.eocoin;
	}
	public String getEohora() {
		if(this.eohora==null) this.eohora = "";
		return this.eohora;
	}
	public String getEoidpd() {
		if(this.eoidpd==null) this.eoidpd = "";
		return this.eoidpd;
	}
	public String getEonfax() {
		if(this.eonfax==null) this.eonfax = "";
		return this.eonfax;
	}
	public String getEonoea() {
		if(this.eonoea==null) this.eonoea = "";
		return this.eonoea;
	}
	/**
	 * Unlike most getters in this class, it has no null guard, so callers get null when the field
	 * was never set.
	 */
	public String getEonoeo() {
		return this.eonoeo;
	}
	public String getEoobde() {
		if(this.eoobde==null) this.eoobde = "";
		return this.eoobde;
	}
	public String getEoobse() {
		if(this.eoobse==null) this.eoobse = "";
		return this.eoobse;
	}
	public String getEoobso() {
		if(this.eoobso==null) this.eoobso = "";
		return this.eoobso;
	}
	public String getEoreco() {
		if(this.eoreco==null) this.eoreco = "";
		return this.eoreco;
	}
	public String getEotele() {
		if(this.eotele==null) this.eotele = "";
		return this.eotele;
	}
	public String getEouord() {
		if(this.eouord==null) this.eouord = "";
		return this.eouord;
	}
	/**
	 * Returns null if the field was never set, the same as getEonoeo.
	 */
	public String getEouorg() {
		return this.eouorg;
	}
	/**
	 * Returns null if the field was never set, the same as getEonoeo.
	 */
	public String getEovers() {
		return this.eovers;
	}
	public String getPddire() {
		if(this.pddire==null) this.pddire = "";
		return this.pddire;
	}
	public String getPdpais() {
		if(this.pdpais==null) this.pdpais = "";
		return this.pdpais;
	}
	public String getPdpobl() {
		if(this.pdpobl==null) this.pdpobl = "";
		return this.pdpobl;
	}
	/**
	 * Package-private, like every setter here, so outside red.servicios a record cannot be changed
	 * except by deserialization.
	 */
	void setEocodp(String valor) {
		this.eocodp = valor;
	}
	void setEocoex(String valor) {
		this.eocoex = valor;
	}
	void setEocoin(String valor) {
		this.eocoin = valor;
	}
	void setEohora(String valor) {
		this.eohora = valor;
	}
	void setEoidpd(String valor) {
		this.eoidpd = valor;
	}
	void setEonfax(String valor) {
		this.eonfax = valor;
	}
	void setEonoea(String valor) {
		this.eonoea = valor;
	}
	void setEonoeo(String valor) {
		this.eonoeo = valor;
	}
	void setEoobde(String valor) {
		this.eoobde = valor;
	}
	void setEoobse(String valor) {
		this.eoobse = valor;
	}
	void setEoobso(String valor) {
		this.eoobso = valor;
	}
	void setEoreco(String valor) {
		this.eoreco = valor;
	}
	void setEotele(String valor) {
		this.eotele = valor;
	}
	void setEouord(String valor) {
		this.eouord = valor;
	}
	void setEouorg(String valor) {
		this.eouorg = valor;
	}
	void setEovers(String valor) {
		this.eovers = valor;
	}
	void setPddire(String valor) {
		this.pddire = valor;
	}
	void setPdpais(String valor) {
		this.pdpais = valor;
	}
	void setPdpobl(String valor) {
		this.pdpobl = valor;
	}
	
	
	
	
}
