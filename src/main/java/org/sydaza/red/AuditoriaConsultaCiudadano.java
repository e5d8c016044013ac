/*
 * Writes one audit row to redaucoc for a citizen query, stamped with the database's sysdate and
 * taking the identifier and name from the RedEntorno.
 */
package org.sydaza.red;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Locale;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.MensajeException;

public class AuditoriaConsultaCiudadano implements Serializable {
	private static final long serialVersionUID = 9031141819195380511L;

	private Locale miLocale;// Gestionar idioma
		
	// constantes
	public static final String cEntidad = "e030105";	// Clave del mensaje de entidad
	public static final String cEntidadP = "f030105";	// Clave del mensaje de entidad plural


	public AuditoriaConsultaCiudadano(Locale _miLocale) {
		miLocale = _miLocale;
	}


	// Insertar Objeto (INSERT con String); los errores se ignoran
	public void insertarClase(RedEntorno miEntorno, Conexion oCnx) throws MensajeException {

	   	// Inserta el objeto
		String cSql = "";

		PreparedStatement oPstm = null;

		try {

			// Both column pairs receive the same two RedEntorno values, getUscnif then getUscnom,
			// in placeholder order.
			cSql = Cadenas.concatenar(new String[] {
				"INSERT INTO redaucoc",
				" (cafech,  caanif, caanom, cacnif, cacnom)",
				" VALUES",
				" (sysdate,      ?,      ?,      ?,      ?)"
				});
			oPstm = oCnx.prepareStatement(cSql);
	             oPstm.setString (1, miEntorno.getUscnif() );
	             oPstm.setString (2, miEntorno.getUscnom() );
	             oPstm.setString (3, miEntorno.getUscnif() );
	             oPstm.setString (4, miEntorno.getUscnom() );
			// Any SQLException is swallowed, so a failed audit insert never interrupts the caller;
			// the statement is still closed.
			oPstm.executeUpdate();

		} catch (SQLException oSqlE) {
		} finally {
		    try {
		    	if (oPstm != null) {oPstm.close();}
			} catch (SQLException oSqlE) {}
		}
		
	}
	
	
}
