/*
 * Holds the contact, address and account-code data of one subscription as plain strings, plus the
 * list of SuscripcionCuenta accounts linked to it. Callers fill it through the setters and read it
 * back through the getters. No setter checks or converts its value. The class is Serializable, so
 * an instance can be stored or passed between layers along with its accounts array.
 */
package org.sydaza.red;

import java.io.Serializable;

//
//* <p><strong>Propósito:</strong> Almacena los datos de una suscripción 
//
public class Suscripcion   implements Serializable
{

	/** serialVersionUID */
	private static final long serialVersionUID = 3700778738603766504L;
	
	/**
	 * Every field starts as null and keeps null until its setter is called, so any reader must
	 * handle null as well as empty strings.
	 */
	private String sunici  = null;	// NIF/NIE/NIE4/PASAPORTE/CIF
	private String sunomb  = null;	// Nombre
	private String suntel  = null;	// teléfono
	private String sudire  = null;	// dirección
	private String supobl  = null;	// población
	private String suprov  = null;	// provincia
	private String sucodp  = null; // codigo postal (tipo:cadena)
	private String sucsis  = null; // cod sector cuenta
	private String sucpro  = null; // cod provincia cuenta
	/**
	 * The codes 1 and 2 match tipoRegistroDEH_OFICIO_ADMON and tipoRegistroDEH_OFICIO_INTERESADO,
	 * but setSutipo stores any string unchecked.
	 */
	private String sutipo  = null;	//tipo 1=OFICIO_ADMON 2=OFICIO_INTERESADO
	
	/**
	 * Stays null until setCuentas is called, so getCuentas can return null.
	 */
	private SuscripcionCuenta[] aCuentas = null;


	//  Tipo
	static public String 	tipoRegistroDEH_OFICIO_ADMON = "1";
	static public String 	tipoRegistroDEH_OFICIO_INTERESADO = "2"; 
	
	public String getSunici() { 
		   return this.sunici ;
				}

	public void setSunici(String _sunici) {
		   this.sunici = _sunici;
				}

	public String getSunomb() { 
		   return this.sunomb ;
				}

	public void setSunomb(String _sunomb) {
		   this.sunomb = _sunomb;
				}

	public String getSuntel() { 
		   return this.suntel ;
				}

	public void setSuntel(String _suntel) {
		   this.suntel = _suntel;
				}

	public String getSudire() { 
		   return this.sudire ;
				}

	public void setSudire(String _sudire) {
		   this.sudire = _sudire;
				}

	public String getSupobl() { 
		   return this.supobl ;
				}

	public void setSupobl(String _supobl) {
		   this.supobl = _supobl;
				}

	
	public String getSuprov() { 
		   return this.suprov ;
				}

	public void setSuprov(String _suprov) {
		   this.suprov = _suprov;
				}
	
	
	public String getSucodp() { 
		   return this.sucodp ;
				}

	public void setSucodp(String _sucodp) {
		   this.sucodp = _sucodp;
				}
	
	public String getSucsis() { 
		   return this.sucsis ;
				}

	public void setSucsis(String _sucsis) {
		   this.sucsis = _sucsis;
				}
	
	public String getSucpro() { 
		   return this.sucpro ;
				}

	public void setSucpro(String _sucpro) {
		   this.sucpro = _sucpro;
				}
	
	
	public String getSutipo() { 
		   return this.sutipo ;
				}

	public void setSutipo(String _sutipo) {
		   this.sutipo = _sutipo;
				}


	//SuscripcionCuenta
	public SuscripcionCuenta[] getCuentas() {
		// Returns the same array reference given to setCuentas, so changing its elements also
		// changes what this subscription holds.
		return aCuentas;
	}



	public void setCuentas(SuscripcionCuenta[]  _aCuentas ) {
		this.aCuentas = _aCuentas;
	}


}
