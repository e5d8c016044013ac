/*
 * Response for a batch of annotations: the batch-level document and remittance numbers plus one
 * RespuestaElemento per entry. Each element carries its own error flag and exception list from
 * Respuesta, alongside the ones on this object.
 */
package red.servicios;

public class RespuestaAnotacionMultiple extends Respuesta {
 // vble -----------------------------------------------------------------------------------------
	private static final long serialVersionUID = -7332305801257030841L;
	
	private String numeroDocumento = "";
	private String numeroRemesa = "";
	/**
	 * Has no initialiser, so getResElem returns null until setResElem is called, unlike the two
	 * number fields, which start empty.
	 */
	private RespuestaElemento[] oResElem;
	
	
 // metodos -----------------------------------------------------------------------------------------
	public RespuestaAnotacionMultiple() {
		super();
	}
	
	// getter / setter -----------------------------------------------------------------------------------------
	public String getNumeroDocumento() {
		return numeroDocumento;
	}
	public String getNumeroRemesa() {
		return numeroRemesa;
	}
	public RespuestaElemento[] getResElem() {
		return oResElem;
	}
	
	public void setNumeroDocumento(String _numeroDocumento) {
		numeroDocumento = _numeroDocumento;
	}
	public void setNumeroRemesa(String _numeroRemesa) {
		numeroRemesa = _numeroRemesa;
	}
	public void setResElem(RespuestaElemento[] _oResElem) {
		oResElem = _oResElem;
	}
	
}
