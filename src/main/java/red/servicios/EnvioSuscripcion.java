/*
 * Groups an Identificacion, a Procedencia and a Tercero into one serializable request. All three
 * start null, and the getters return whatever was set, null included. It differs from EnvioTercero
 * only by the Procedencia.
 */
package red.servicios;

import java.io.Serializable;

public class EnvioSuscripcion implements Serializable {

	private static final long serialVersionUID = -2578050940325550482L;
	private Identificacion identificacion;
	private Procedencia procedencia;
	private Tercero tercero;
	
	
	
	public Identificacion getIdentificacion(){
		return this.identificacion;
	}
	public void setIdentificacion(Identificacion _identificacion){
		this.identificacion = _identificacion;
	}
	
	
	
	
    public Procedencia getProcedencia(){
    	return this.procedencia;
    }
    public void setProcedencia(Procedencia _procedencia){
    	this.procedencia = _procedencia;
    }
    
    
    
    
    
    public Tercero getTercero(){
    	return this.tercero;
    }
    public void setTercero(Tercero _tercero){
    	this.tercero = _tercero;
    }
    
	
}
