/*
 * Holds the values of one element as separate fields: codes and texts as Strings, plus a Tercero,
 * a Notificacion and an array of DocumentacionAdj. String getters turn null into an empty string
 * and keep it, while object getters return whatever was set, which is null until the setter runs.
 */
package org.sydaza.red;

import java.io.Serializable;

import org.sydaza.red.infra.ErrorAviso;

public class RegistroMultipleElemento implements Serializable{
	//---------------------------------------------------------
	private static final long serialVersionUID = -5535881848482166070L;
	private String relibr	  = ""; // Libro de registro
	private String resure	  = ""; // Número
	private String reduor	  = ""; // Unidad Orgánica
	private Tercero oTer = null; // Tercero
	private String renoti	  = ""; // CÓDIGO de notificación
	/**
	 * Null until setDocAdj runs; getDocAdj returns the stored array itself, so changes made
	 * through the returned array reach this object.
	 */
	private DocumentacionAdj[] aDocAdj = null; // Documentos adjuntos
	private Notificacion oNoti = null; // NOTIFICACION (MISMOS DATOS DEL ORIGINAL, NO FORMA PARTE DE INTERFAZ)
	private String repres = ""; // ASUNTO

	private String reapua = ""; // Pre-Gestión(Gestión en Expufest para obtener PRE-GESTION)
	private String renusa = ""; // Administración

	/**
	 * Each instance creates its own ErrorAviso, and with no setter it is never replaced; callers
	 * add to it and read from it through getEr_Av.
	 */
	private ErrorAviso oEr_Av = new ErrorAviso(); // VARIABLE PARA ESTOS CASOS CIRCUNSTANCIALES
	
	//******************************************
	// SET Y GET
	//******************************************
	public String getRelibr() {
		if(relibr==null){ relibr = "";}
		return relibr;
	}
	public void setRelibr(String _relibr){
		this.relibr = _relibr;
	}
	public String getResure() {
		if(resure==null){ resure = "";}
		return resure;
	}
	public void setResure(String _resure){
		this.resure = _resure;
	}
	public String getReduor() {
		if(reduor==null){ reduor = "";}
		return reduor;
	}
	public void setReduor(String _reduor){
		this.reduor = _reduor;
	}
	public Tercero getTer(){
		return this.oTer;
	}
	public void setTer(Tercero _oTer){
		this.oTer = _oTer;
	}
	public DocumentacionAdj[] getDocAdj(){
		return this.aDocAdj;
	}
	public void setDocAdj(DocumentacionAdj[] _aDocAdj){
		this.aDocAdj = _aDocAdj;
	}
	public void setRenoti(String _renoti){
		this.renoti = _renoti;
	}
	public String getRenoti(){
		if(this.renoti==null){this.renoti="";}
		return this.renoti;
	}
	public Notificacion getNoti(){
		return this.oNoti;
	}
	public void setNoti(Notificacion _oNoti){
		this.oNoti = _oNoti;
	}
	public String getRepres() {
		if(repres==null){ repres = "";}
		return repres;
	}
	public void setRepres(String _repres){
		this.repres = _repres;
	}
	public String getReapua() {
		if(reapua==null){ reapua = "";}
		return reapua;
	}
	public void setReapua(String _reapua){
		this.reapua = _reapua;
	}
	public String getRenusa() {
		if(renusa==null){ renusa = "";}
		return renusa;
	}
	public void setRenusa(String _renusa){
		this.renusa = _renusa;
	}


	public ErrorAviso getEr_Av() {
		return oEr_Av;
	}

	
	
}
