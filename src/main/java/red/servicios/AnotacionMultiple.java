/*
 * Carries the data of one multi-element annotation between components as a serializable bean, with
 * no logic beyond storing values. Nested parts are kept by reference. Only the origin folder id
 * and document number getters turn null into an empty string; every other getter returns null when
 * its field was never set.
 */
package red.servicios;

import java.io.Serializable;

public class AnotacionMultiple implements Serializable {

	private static final long serialVersionUID = -9158232179744599755L;
	private Identificacion identificacion;;
	private String fechaPresentacion;
	private String idGenesOrigen;
	private String asunto;
	private String observaciones;
	private Procedencia procedencia;
	private Expediente expediente;
	private String numeroDocumento;
	private Elemento[] elementos;
	private RemesaPostal remesaPostal;

	public  Identificacion getIdentificacion() {
	    return identificacion;
	   }
	  public void setIdentificacion(Identificacion _identificacion) {
	    identificacion = _identificacion;
	  }
	public String getFechaPresentacion() {
		return fechaPresentacion;
	}
	public void setFechaPresentacion(String _fechaPresentacion) {
		fechaPresentacion = _fechaPresentacion;
	}
	/**
	 * A null field is replaced with "" and stored, so after the first read the field stays "" even
	 * through serialization.
	 */
	public String getIdGenesOrigen() {
		if (idGenesOrigen == null)
			idGenesOrigen = "";
		return idGenesOrigen;
	}
	public void setIdGenesOrigen(String _idGenesOrigen) {
		idGenesOrigen = _idGenesOrigen;
	}
	public String getAsunto() {
		return asunto;
	}
	public void setAsunto(String _asunto) {
		asunto = _asunto;
	}
	public String getObservaciones() {
		return observaciones;
	}
	public void setObservaciones(String _observaciones) {
		observaciones = _observaciones;
	}
	public Procedencia getProcedencia() {
		return procedencia;
	}
	public void setProcedencia(Procedencia _procedencia) {
		procedencia = _procedencia;
	}
	public Expediente getExpediente() {
		return expediente;
	}
	public void setExpediente(Expediente _expediente) {
		expediente = _expediente;
	}
	/**
	 * Same rule as the origin folder id: an unset document number reads, and then remains, as "".
	 */
	public String getNumeroDocumento() {
		if (numeroDocumento==null)
			numeroDocumento = "";
		return numeroDocumento;
	}
	public void setNumeroDocumento(String _numeroDocumento) {
		numeroDocumento = _numeroDocumento;
	}
	/**
	 * Returns the stored array itself, so edits to its elements change this object.
	 */
	public Elemento[] getElementos() {
		return elementos;
	}
	/**
	 * Keeps the caller's array reference, not a copy; null is accepted and returned as is.
	 */
	public void setElementos(Elemento[] _elementos) {
		elementos = _elementos;
	}
	public RemesaPostal getRemesaPostal() {
		return remesaPostal;
	}
	public void setRemesaPostal(RemesaPostal _remesaPostal) {
		remesaPostal = _remesaPostal;
	}
}
