// Stand-in for the maker's date type (org.sydaza.agencia.tipos.Fecha): a point in time that can be
// set to now, have its milliseconds set and be written with a SimpleDateFormat pattern.
package org.sydaza.agencia.tipos;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Fecha implements Serializable {

	private static final long serialVersionUID = 1L;
	private final Calendar valor = Calendar.getInstance();

	/** Pone el momento actual. */
	public void setValue() {
		valor.setTimeInMillis(System.currentTimeMillis());
	}

	public void setMilisegundo(int milisegundo) {
		valor.set(Calendar.MILLISECOND, milisegundo);
	}

	/** La fecha con el patrón de SimpleDateFormat dado, p. ej. "dd-MM-yyyy HH:mm:ss". */
	public String toString(String patron) {
		return new SimpleDateFormat(patron).format(valor.getTime());
	}

	@Override
	public String toString() {
		return toString("dd/MM/yyyy HH:mm:ss");
	}
}
