/*
 * Response that extends Respuesta with an acknowledgement document held as raw bytes plus three
 * string references to it, set independently by the caller.
 */
package red.servicios;

public class RespuestaAcuse extends Respuesta {
 // vbles -----------------------------------------------------------------------------------------
	private static final long serialVersionUID = 4321128286171088826L;
	
	
	/**
	 * acuse starts null while the three string fields start empty, so callers must null-check the
	 * bytes but can read the strings directly unless a setter stored null in them.
	 */
	private byte[] acuse = null;
	private String cvd = "";
	private String idRDF = "";
	private String secuRDF = "";
	
	
 // constructor -----------------------------------------------------------------------------------------
	public RespuestaAcuse() {
		super();
	}
	
	
 // getter/setter -----------------------------------------------------------------------------------------
	public byte[] getAcuse() {
		return acuse;
	}
	public String getCvd() {
		return cvd;
	}
	public String getIdRDF() {
		return idRDF;
	}
	public String getSecuRDF() {
		return secuRDF;
	}
	public void setAcuse(byte[] _acuse) {
		acuse = _acuse;
	}
	public void setCvd(String _cvd) {
		cvd = _cvd;
	}
	public void setIdRDF(String _idRDF) {
		idRDF = _idRDF;
	}
	public void setSecuRDF(String _secuRDF) {
		secuRDF = _secuRDF;
	}

}
