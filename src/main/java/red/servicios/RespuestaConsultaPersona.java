/*
 * Response wrapping a single Persona. The persona field starts null, and getPersona returns null
 * until setPersona stores a value, so callers must handle null.
 */
package red.servicios;

public class RespuestaConsultaPersona extends Respuesta {
 // vbles -----------------------------------------------------------------------------------------
	private static final long serialVersionUID = 4321128286171088826L;
	
	
	private Persona persona = null;
	
	
 // constructor -----------------------------------------------------------------------------------------
	public RespuestaConsultaPersona() {
		super();
	}
	
	
 // getter/setter -----------------------------------------------------------------------------------------
	
	public Persona getPersona() {
		return persona;
	}
	
	public void setPersona(Persona _persona) {
		persona = _persona;
	}
}
