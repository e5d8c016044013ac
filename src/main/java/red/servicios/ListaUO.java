/*
 * Wraps a DatosUO array with an error flag and a String array of messages. The flag starts false
 * and both arrays start null. setError and setExcepciones are package-private, so only code in
 * red.servicios can mark a result as failed.
 */
package red.servicios;

import java.io.Serializable;

public class ListaUO implements Serializable {

	private static final long serialVersionUID = 5420312288833223056L;
	private DatosUO[] arrDatosUO;
	private boolean error = false;
	private String[] excepciones;
	
	
	public DatosUO[] getArrDatosUO() {
		return this.arrDatosUO;
	}


	public boolean isError() {
		return this.error;
	}

	
	public String[] getExcepciones() {
		return this.excepciones;
	}


	public void setArrDatosUO(DatosUO[] datosUOs) {
		this.arrDatosUO = datosUOs;
	}


	void setError(boolean hayError) {
		this.error = hayError;
	}


	void setExcepciones(String[] valor) {
		this.excepciones = valor;
	}
	
	
}
