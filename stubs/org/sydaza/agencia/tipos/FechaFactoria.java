// Stand-in for the maker's date factory (org.sydaza.agencia.tipos.FechaFactoria): gives new Fecha objects.
package org.sydaza.agencia.tipos;

public class FechaFactoria {

	/** Una fecha nueva, con el momento de su creación. */
	public static Fecha getInstance() {
		Fecha oFecha = new Fecha();
		oFecha.setValue();
		return oFecha;
	}
}
