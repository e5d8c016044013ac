/*
 * Pairs an Identificacion with a Tercero in one serializable object. Both start null and are
 * returned exactly as set, with no checks. It has the same shape as EnvioSuscripcion, minus the
 * Procedencia.
 */
package red.servicios;

import java.io.Serializable;

public class EnvioTercero implements Serializable {

	private static final long serialVersionUID = -7176732816962376318L;
	private Identificacion identificacion;
	private Tercero tercero;
	
	
	
	public Identificacion getIdentificacion(){
		return this.identificacion;
	}
	public void setIdentificacion(Identificacion _identificacion){
		this.identificacion = _identificacion;
	}
	
	
	
	
	
    public Tercero getTercero(){
    	return this.tercero;
    }
    public void setTercero(Tercero _tercero){
    	this.tercero = _tercero;
    }
    
    
	
}
