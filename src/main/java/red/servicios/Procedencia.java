package red.servicios;

import java.io.Serializable;

/**
 * Procedencia de una anotación
 */
public class Procedencia implements Serializable {
 // vbles -----------------------------------------------------------------------------------------
	private static final long serialVersionUID = 8361671423460993293L;

	/**
	 * All three fields start null and the getters return them unchanged, so callers must handle
	 * null for any value never set.
	 */
	private String sistema;
	private String procedimiento;
	private String tProcedimiento;


	// getter/setter -----------------------------------------------------------------------------------

  /**
   * Identificador del organismo emisor de la anotación.
   */
	public String getSistema() {
		return sistema;
	}
	public void setSistema(String _sistema) {
		sistema = _sistema;
	}


  /**
   * Código del procedimiento en el organismo remitente
   */
	public String getProcedimiento() {
		return procedimiento;
	}
	public void setProcedimiento(String _procedimiento) {
		procedimiento = _procedimiento;
	}


  /**
   * Tipo de procedimiento al que hace referencia la notificación.
   */
	public String getTProcedimiento() {
		return tProcedimiento;
	}
	/**
	 * Under JavaBeans naming this accessor pair gives the property name "TProcedimiento", not the
	 * field name.
	 */
	public void setTProcedimiento(String _tProcedimiento) {
		tProcedimiento = _tProcedimiento;
	}


}
