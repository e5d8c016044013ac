/*
 * Holds four String fields with public getters and setters. Each getter turns a null field into ""
 * and stores it, so reads never return null, even before any setter has been called. The setters
 * accept null, and the next read normalises it.
 */
package red.servicios;

import java.io.Serializable;

public class Identificacion implements Serializable {

	private static final long serialVersionUID = -524705838569815192L;
	
	
	private String rol;
	private String usuario;
	private String nifCertificadoDigital;
	private String nombreCertificadoDigital;
	
	
	
	

	/** Getters & Setters
	 */
    public String getRol(){
    	// Writing "" back keeps the normalisation for this instance, so serializing after a read
    	// sends "" rather than null.
    	if(this.rol==null) this.rol = "";
    	return this.rol;
    }
    public void setRol(String _rol){
    	this.rol = _rol;
    }
	

    
    public String getUsuario(){
    	if(this.usuario==null) this.usuario = "";
    	return this.usuario;
    }
    public void setUsuario(String _usuario){
    	this.usuario = _usuario;
    }
    
    
    
    

    public String getNifCertificadoDigital(){
    	if(this.nifCertificadoDigital==null) this.nifCertificadoDigital = "";
    	return this.nifCertificadoDigital;
    }
    public void setNifCertificadoDigital(String _nifCertificadoDigital){
    	this.nifCertificadoDigital = _nifCertificadoDigital;
    }

    
    
    
    

    public String getNombreCertificadoDigital(){
    	if(this.nombreCertificadoDigital==null) this.nombreCertificadoDigital = "";
    	return this.nombreCertificadoDigital;
    }
    public void setNombreCertificadoDigital(String _nombreCertificadoDigital){
    	this.nombreCertificadoDigital = _nombreCertificadoDigital;
    }
	
	
	
	
}
