/*
 * Holds six String fields with plain getters and setters. All of them start null, and no getter
 * substitutes a default. DatosNotificacion, by contrast, starts remesa, titulo and both URLs as
 * "". The remesa, titulo, URLConsulta and URLProseguir accessors carry the same names in both
 * classes, so values move across by pairing each getter with its matching setter.
 */
package red.servicios;

import java.io.Serializable;

public class Expediente implements Serializable {

	private static final long serialVersionUID = -6235085738158776738L;

	private String identificador;
	private String signatura;
	private String remesa;
	private String titulo;
	private String urlConsulta;
	private String urlProseguir;
	
	
	
	
	/** Getters & Setters
	 */
	public String getIdentificador() {
		return this.identificador;
	}

	public void setIdentificador(String _identificador) {
		this.identificador = _identificador;
	}

	public String getSignatura() {
		return this.signatura;
	}

	public void setSignatura(String _signatura) {
		this.signatura = _signatura;
	}

	public String getRemesa() {
		return this.remesa;
	}

	public void setRemesa(String _remesa) {
		this.remesa = _remesa;
	}

	public String getTitulo() {
		return this.titulo;
	}

	public void setTitulo(String _titulo) {
		this.titulo = _titulo;
	}

	public String getURLConsulta() {
		return this.urlConsulta;
	}

	public void setURLConsulta(String _URLConsulta) {
		this.urlConsulta = _URLConsulta;
	}

	public String getURLProseguir() {
		return this.urlProseguir;
	}

	public void setURLProseguir(String _URLProseguir) {
		this.urlProseguir = _URLProseguir;
	}
	
	
	
}
