/*
 * Serializable holder for a remittance's kind and identifier. Both fields start as empty strings,
 * so a fresh instance returns "" rather than null until a setter stores null.
 */
package red.servicios;

import java.io.Serializable;

public class RemesaPostal implements Serializable {
 // vble -----------------------------------------------------------------------------------------
	private static final long serialVersionUID = -6507582705888076573L;
	
	/**
	 * Codes for tipo: "M" for manual, "E" for electronic. setTipo stores any string without
	 * checking it against these.
	 */
	public static String tipo_MANUAL = "M";
	public static String tipo_ELECTRONICA = "E";
	
	private String tipo = "";
	private String identificador = "";
	
	
 // metodos -----------------------------------------------------------------------------------------
	public RemesaPostal() {
		super();
	}
	
	
 // geter / setter -----------------------------------------------------------------------------------------
	public String getTipo() {
		return tipo;
	}
	public String getIdentificador() {
		return identificador;
	}
	public void setTipo(String _tipo) {
		tipo = _tipo;
	}
	public void setIdentificador(String _identificador) {
		identificador = _identificador;
	}

}
