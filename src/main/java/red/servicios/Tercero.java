package red.servicios;

import java.io.Serializable;

/** 
 * Interesado destinatario de la notificación
 */
public class Tercero implements Serializable {
 // vbles ---------------------------------------------------------------------------------------
	private static final long serialVersionUID = 1306157621149867456L;
	
	private String nif;
	private String nombre;
	private String pais;
	private String poblacion;
	private String direccion;
	private String codigoPostal;
	private String telefono;
	private String fax;
	private String tipoRegistroDEH;
	/**
	 * May be null or empty. getCuentas returns it as is, while getCorreoElectronico treats both
	 * cases as "no address".
	 */
	private CuentaCorreo[] aCuentas;
	
	// valores para tipoRegistroDEH	
	public static String tipoRegistroDEH_OFICIO_ADMON = "1";
	/**
	 * Codes for tipoRegistroDEH. setTipoRegistroDEH does not check its argument against them.
	 */
	public static String tipoRegistroDEH_OFICIO_INTERESADO = "2";
	
  // metodos -------------------------------------------------------------------------------------
	public Tercero() {
		super();
	}

	// setter/getter -------------------------------------------------------------------------
	
  /**
   * Numero de NIF/NIE del destinatario
   */
	public String getNif() {
		// Only getNif and getTipoRegistroDEH turn a null field into "" and store it. The other
		// getters return null for unset fields.
		if(nif==null) nif = "";
		return nif;
	}
	public void setNif(String _nif) {
		nif = _nif;
	}


  /**
   * Nombre del destinatario
   */
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String _nombre) {
		nombre = _nombre;
	}


  /**
   * Código del país en el que reside el destinatario
   */
	public String getPais() {
		return pais;
	}
	public void setPais(String _pais) {
		pais = _pais;
	}


  /**
   * Población en la que reside el destinatario
   */
	public String getPoblacion() {
		return poblacion;
	}
	public void setPoblacion(String _poblacion) {
		poblacion = _poblacion;
	}


  /**
   * Dirección completa (con calle y número y código postal si lo tuviesen) del destinatario 
   */
	public String getDireccion() {
		return direccion;
	}
	public void setDireccion(String _direccion) {
		direccion = _direccion;
	}


  /**
   * Código postal en el que reside el destinatario
   */
	public String getCodigoPostal() {
		return codigoPostal;
	}
	public void setCodigoPostal(String _codigoPostal) {
		codigoPostal = _codigoPostal;
	}


  /**
   * Número de teléfono
   */
	public String getTelefono() {
		return telefono;
	}
	public void setTelefono(String _telefono) {
		telefono = _telefono;
	}


  /**
   * Número de fax
   */
	public String getFax() {
		return fax;
	}
	public void setFax(String _fax) {
		fax = _fax;
	}


  /**
   * Tipo de registro DEH
   * Valores posibles: tipoRegistroDEH_OFICIO_ADMON, tipoRegistroDEH_OFICIO_INTERESADO 
   */
	public String getTipoRegistroDEH() {
		if (tipoRegistroDEH == null) tipoRegistroDEH = "";
		return tipoRegistroDEH;
	}
	public void setTipoRegistroDEH(String _tipoRegistroDEH) {
		tipoRegistroDEH = _tipoRegistroDEH;
	}


  /**
   * Cuentas de correo asociadas al destinatario
   */
	public CuentaCorreo[] getCuentas() {
		return aCuentas;
	}
	public void setCuentas(CuentaCorreo[] _aCuentas) {
		aCuentas = _aCuentas;
	}


	// setter/getter -------------------------------------------------------------------------
	
  /**
   * Dirección de correo electronico del tercero
   */
	public String getCorreoElectronico() {
		// Only the first account is consulted, and any further accounts are ignored. With a null
		// or empty array the result is "".
		String cCorreoElectronico = "";
		if (aCuentas!=null) {
			if (aCuentas.length>0) {
				cCorreoElectronico = aCuentas[0].getCuenta();
			}
		}
		return cCorreoElectronico;
	}
	public void setCorreoElectronico(String _correoElectronico) {
		// Replaces the whole list with a single tipo_CIUDADANO account, discarding earlier
		// accounts and their types. Even a null or empty address still creates that one account.
		aCuentas = new CuentaCorreo[1];
		aCuentas[0] = new CuentaCorreo();
		aCuentas[0].setCuenta(_correoElectronico);
		aCuentas[0].setTipo(CuentaCorreo.tipo_CIUDADANO);
	}

}
