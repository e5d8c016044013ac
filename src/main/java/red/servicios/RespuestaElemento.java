/*
 * One entry of a batch annotation response: the outgoing registry entry's id, number, type, date
 * and book, plus whether a notification was made and that notification's id, status and date. It
 * extends Respuesta, so each entry carries its own error flag and exception messages. All fields
 * start as empty strings.
 */
package red.servicios;

public class RespuestaElemento extends Respuesta {
 // vble -----------------------------------------------------------------------------------------
	private static final long serialVersionUID = 750943247866058186L;
	
	/**
	 * Codes for tipoSalida: "E" for an entry addressed to a third party, "I" for one addressed to
	 * a unit. These two are final, unlike the other code constants in this class.
	 */
	public static final String tipoSalida_TERCERO = "E";
	public static final String tipoSalida_UNIDAD = "I";
	
	/**
	 * Values for notificacionRealizada: "S" for yes, "N" for no.
	 */
	public static String notificacionRealizada_SI = "S";
	public static String notificacionRealizada_NO = "N";
	
	/**
	 * Codes for estadoNotificacion, using the same letters as the matching states in
	 * RespuestaConsultaNOE: "P" pending, "G" grace period, "E" waiting.
	 */
	public static String estadoNotificacion_PENDIENTE = "P";
	public static String estadoNotificacion_PERIODO_GRACIA = "G";
	public static String estadoNotificacion_ESPERA = "E";
	
	private String idAnotacion = "";
	private String numeroSalida = "";
	private String tipoSalida = "";
	private String fechaAnotacion = "";
	private String libro = "";
	private String notificacionRealizada = "";
	private String idNotificacion = "";
	private String estadoNotificacion = "";
	/**
	 * Dates are strings stored exactly as given; no format is applied or checked.
	 */
	private String fechaNotificacion = "";
	
	
 // métodos -----------------------------------------------------------------------------------------
	public RespuestaElemento() {
		super();
	}
	
	
  // getter / setter -----------------------------------------------------------------------------------------
	public String getIdAnotacion() {
		return idAnotacion;
	}
	public String getNumeroSalida() {
		return numeroSalida;
	}
	public String getTipoSalida() {
		return tipoSalida;
	}
	public String getFechaAnotacion() {
		return fechaAnotacion;
	}
	public String getLibro() {
		return libro;
	}
	public String getNotificacionRealizada() {
		return notificacionRealizada;
	}
	public String getIdNotificacion() {
		return idNotificacion;
	}
	public String getEstadoNotificacion() {
		return estadoNotificacion;
	}
	public String getFechaNotificacion() {
		return fechaNotificacion;
	}
	
	public void setIdAnotacion(String _idAnotacion) {
		idAnotacion = _idAnotacion;
	}
	public void setNumeroSalida(String _numeroSalida) {
		numeroSalida = _numeroSalida;
	}
	public void setTipoSalida(String _tipoSalida) {
		tipoSalida = _tipoSalida;
	}
	public void setFechaAnotacion(String _fechaAnotacion) {
		fechaAnotacion = _fechaAnotacion;
	}
	public void setLibro(String _libro) {
		libro = _libro;
	}
	public void setNotificacionRealizada(String _notificacionRealizada) {
		notificacionRealizada = _notificacionRealizada;
	}
	public void setIdNotificacion(String _idNotificacion) {
		idNotificacion = _idNotificacion;
	}
	public void setEstadoNotificacion(String _estadoNotificacion) {
		estadoNotificacion = _estadoNotificacion;
	}
	public void setFechaNotificacion(String _fechaNotificacion) {
		fechaNotificacion = _fechaNotificacion;
	}

}
