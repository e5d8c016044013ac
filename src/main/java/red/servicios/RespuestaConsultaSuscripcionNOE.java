/*
 * Response describing a subscription holder: contact and address strings, a registration type and
 * the holder's mail accounts. Unlike the sibling responses, every getter here replaces a null
 * field with an empty value on read, so a getter never returns null, even after a setter stored
 * null.
 */
package red.servicios;

public class RespuestaConsultaSuscripcionNOE extends Respuesta {
 // vbles -----------------------------------------------------------------------------------------
	private static final long serialVersionUID = -4775826432639892234L;
	
	
	private String nif = null;
	private String nombre = null;
	private String numeroTelefono = null;
	private String direccion = null;
	private String poblacion = null;
	private String provincia = null;
	private String codigoPostal = null;
	private String tipoRegistroDEH = null;
	
	private CuentaCorreo[] cuentas = null;
	
	
 // getter/setter -----------------------------------------------------------------------------------------
	public String getNif() {
		// The empty string is written back into the field, so reading changes state; for example,
		// setNif(null) followed by getNif() leaves nif as "".
		if (nif==null) nif = "";
		return nif;
	}
	public String getNombre() {
		if (nombre==null) nombre = "";
		return nombre;
	}
	public String getNumeroTelefono() {
		if (numeroTelefono==null) numeroTelefono = "";
		return numeroTelefono;
	}
	public String getDireccion() {
		if (direccion==null) direccion = "";
		return direccion;
	}
	public String getPoblacion() {
		if (poblacion==null) poblacion = "";
		return poblacion;
	}
	public String getProvincia() {
		if (provincia==null) provincia = "";
		return provincia;
	}
	public String getCodigoPostal() {
		if (codigoPostal==null) codigoPostal = "";
		return codigoPostal;
	}
	public String getTipoRegistroDEH() {
		if (tipoRegistroDEH==null) tipoRegistroDEH = "";
		return tipoRegistroDEH;
	}
	public CuentaCorreo[] getCuentas() {
		// A null array is replaced by a new zero-length array that is kept, so repeated calls
		// return the same empty instance until setCuentas is called again.
		if (cuentas==null) cuentas = new CuentaCorreo[0];
		return cuentas;
	}
	
	public void setNif(String _nif) {
		nif = _nif;
	}
	public void setNombre(String _nombre) {
		nombre = _nombre;
	}
	public void setNumeroTelefono(String _numeroTelefono) {
		numeroTelefono = _numeroTelefono;
	}
	public void setDireccion(String _direccion) {
		direccion = _direccion;
	}
	public void setPoblacion(String _poblacion) {
		poblacion = _poblacion;
	}
	public void setProvincia(String _provincia) {
		provincia = _provincia;
	}
	public void setCodigoPostal(String _codigoPostal) {
		codigoPostal = _codigoPostal;
	}
	public void setTipoRegistroDEH(String _tipoRegistroDEH) {
		tipoRegistroDEH = _tipoRegistroDEH;
	}
	public void setCuentas(CuentaCorreo[] _cuentas) {
		cuentas = _cuentas;
	}
	
}
