/*
 * Base response carrying an error flag and a list of exception messages, both set by the caller.
 * Each Respuesta subclass here adds its own payload on top of these two fields.
 */
package red.servicios;

import java.io.Serializable;

public class Respuesta implements Serializable {
 // vble -----------------------------------------------------------------------------------------
	private static final long serialVersionUID = 745490843738552844L;
	
	private boolean error = false;
	/**
	 * Stays null, not an empty array, until setExcepciones is called, so readers must check for
	 * null.
	 */
	private String[] excepciones = null;

	
 // métodos -----------------------------------------------------------------------------------------
	public Respuesta() {
		super();
	}
	
	
  // geter / setter -----------------------------------------------------------------------------------------

	public boolean isError() {
		return error;
	}
	
	public String[] getExcepciones() {
		return excepciones;
	}
	
	public void setError(boolean b) {
		error = b;
	}
	
	public void setExcepciones(String[] strings) {
		excepciones = strings;
	}
	
}
