package org.sydaza.red;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.genes.servicios.datos.Unidad;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

/**
 * Clase UOrganica2Genes
 * Gestiona la relación entre la unidad orgánica y el código GENES
 */
public class UOrganica2Genes implements Serializable {

	/** Id de serializacion */
	private static final long serialVersionUID = -335592940935915092L;
	/** 
	 * Cadena que contiene el identificador de la version
	 */ 
	private String egvers;
	/** 
	 * Cadena que contiene el ID de Organica
	 */ 
	private String eguorg;
	/** 
	 * Cadena que contiene el identificador de GENES
	 */ 
	private String egidge;
	/** Locale para los literales y mensajes */
	private Locale miLocale;

	/** Clave del literal de la entidad */
	public static final String cEntidad  = "e010114";
	/** Clave del literal de la entidad */
	public static final String cEntidadP = "f010114";
	
	/**
	 * Constructor de la clase
	 * @param _miLocale Locale
	 */
	public UOrganica2Genes( Locale _miLocale ) {
		// The three key fields stay null here. leeDatos and leeDatosId each fill only the column
		// they select.
		this.miLocale = _miLocale;
	}

	/**
	 * Constructor de la clase
	 * @param _egvers version
	 * @param _eguorg ID de Organica
	 * @param _egidge codigo GENES
	 * @param _miLocale Locale
	 */
	public UOrganica2Genes( String _egvers, String _eguorg, String _egidge, Locale _miLocale ) {
		// insertarClase binds these values exactly as given, including null, unless a getter has
		// run first.
		this.egvers = _egvers;
		this.eguorg = _eguorg;
		this.egidge = _egidge;
		this.miLocale = _miLocale;
	}

	/** 
	 * Lee el codigo GENES de una unidad organica
	 * @param _egvers version
	 * @param _eguorg org
	 * @param oCnx Database
	 * @return lResul true o false
	 */
	public boolean leeDatos( String _egvers, String _eguorg, Conexion oCnx ) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		try {
			cSql =  Cadenas.concatenar(
					new String[] {
							"SELECT egidge from redeorge",
							" WHERE egvers = ?",
							" AND   eguorg = ?" 
					}
			);
			oPstm = oCnx.prepareStatement( cSql );
			oPstm.setString( 1, _egvers );
			oPstm.setString( 2, _eguorg );
			oRset = oPstm.executeQuery();
			// Only the first matching row is read. If no row matches, the method returns false and
			// egidge is not changed.
			lResul = oRset.next();
			if (lResul) {
				this.egidge = oRset.getString( 1 );
			}
		} catch (SQLException e) {
			lResul = false;
			UtilJava.getLog().error("Error al ejecutar la select.", e );
		} finally {
			// Errors on close are ignored so they cannot replace the result or the exception
			// already being handled.
			try {
				if (  oRset != null ) oRset.close();
				if (  oPstm != null ) oPstm.close();
			} catch (SQLException s) {
				//$JL-EXC$ no cargamos Mensaje Error
			}
		}
		return lResul;
	}
	
	/** 
	 * Lee la unidad organica asociada a un codigo GENES
	 * @param _egvers version
	 * @param _egidge codigo GENES
	 * @param oCnx Database
	 * @return lResul true o false
	 */
	public boolean leeDatosId( String _egvers, String _egidge, Conexion oCnx ) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		try {
			cSql =  Cadenas.concatenar(
					new String[] {
							"SELECT eguorg from redeorge",
							" WHERE egvers = ?",
							" AND   egidge = ?" 
					}
			);
			oPstm = oCnx.prepareStatement( cSql );
			oPstm.setString( 1, _egvers );
			oPstm.setString( 2, _egidge );
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
			if (lResul) {
				this.eguorg = oRset.getString( 1 );
			}
		} catch (SQLException e) {
			lResul = false;
			UtilJava.getLog().error("Error al ejecutar la select.", e );
		} finally {
			try {
				if (  oRset != null ) oRset.close();
				if (  oPstm != null ) oPstm.close();
			} catch (SQLException s) {
				//$JL-EXC$ no cargamos Mensaje Error
			}
		}
		return lResul;
	}
	
	/**
	 * egvers
	 * @return String con egvers
	 */
	public String getEgvers() {
		// The getters store "" in place of null. After a getter call, a later insert or update
		// binds "" instead of null.
		if ( this.egvers == null ) {
			this.egvers = "";
		}
		return egvers;
	}
	/**
	 * egidge
	 * @return String con egidge
	 */
	public String getEgidge() {
		if ( this.egidge == null ) {
			this.egidge = "";
		}
		return egidge;
	}
	/**
	 * Obtener eguorg
	 * @return Id
	 */
	public String getEguorg() {
		if ( this.eguorg == null ) {
			this.eguorg = "";
		}
		return this.eguorg;
	}
	
	/**
	 * Realiza el alta del Registro en base de datos.
	 * @param oCnx Database
	 * @param oEr_Av Errores y avisos
	 * @throws MensajeException Error en alta
	 */
	public void insertarClase( Conexion oCnx, ErrorAviso oEr_Av ) throws MensajeException {
		String       cSql  = "";
		PreparedStatement oPstm = null;
		try {
			// Validaciones
			this.validaAlta( oCnx, oEr_Av );

			cSql = Cadenas.concatenar(
					new String[] {
							"INSERT INTO REDEORGE",
							"        (egvers, eguorg, egidge) ",
							" VALUES (     ?,      ?,      ?) "
					}
			);
			oPstm = oCnx.prepareStatement( cSql );
			oPstm.setString( 1, this.egvers );
			oPstm.setString( 2, this.eguorg );
			oPstm.setString( 3, this.egidge );
			oPstm.executeUpdate();
		} catch ( SQLException oEx ) {
			UtilJava.getLog().error("Error al insertar.", oEx );
			// Each operation uses its own message code (m000040 insert, m000045 modify, m000050
			// delete, m000055 lock). Every message takes the entity literal and eguorg as
			// arguments.
			ResourceBundle literales = ResourceBundle.getBundle( "Literales", this.miLocale );
			String[] args = new String[] {literales.getString(cEntidad), this.eguorg};
			oEr_Av.setError ("m000040", args , this.miLocale);
			throw new MensajeException( "ER_AV" );
		} finally {
			try {
				if ( oPstm != null ) oPstm.close();
			} catch (SQLException ex) {
				//$JL-EXC$ no cargamos Mensaje Error
			}
		}
	}

	/**
	 * Realiza las modificaciones introducidas del Registro en base de datos.
	 * @param oCnx Database
	 * @param oEr_Av Errores y avisos
	 * @throws MensajeException Error en modificar
	 */
	public void modificarClase( Conexion oCnx, ErrorAviso oEr_Av ) throws MensajeException {
		String       cSql  = "";
		PreparedStatement oPstm = null;

		try {
			// Validaciones
			this.validaModifica( oCnx, oEr_Av );

			cSql = Cadenas.concatenar(
					new String[] {
							"UPDATE REDEORGE",
							" SET egidge = ?",
							" WHERE egvers = ?",
							" AND   eguorg = ?"
					}
			);
			oPstm = oCnx.prepareStatement( cSql );
			oPstm.setString( 1, this.egidge );
			oPstm.setString( 2, this.egvers );
			oPstm.setString( 3, this.eguorg );

			// Bloqueo
			this.bloqueo( oCnx, oEr_Av );
			// This runs only if bloqueo returned normally. A missing or locked row has already
			// left the method with MensajeException, so no update is sent.
			oPstm.executeUpdate();			
		} catch ( SQLException oEx ) {
			UtilJava.getLog().error("Error al modificar.", oEx );
			ResourceBundle literales = ResourceBundle.getBundle( "Literales", this.miLocale );
			String[] args = new String[] {literales.getString(cEntidad), this.eguorg};
			oEr_Av.setError ("m000045", args , this.miLocale);
			throw new MensajeException( "ER_AV" );
		} finally {
			try {
				if ( oPstm != null ) oPstm.close();
			} catch (SQLException ex) {
				//$JL-EXC$ no cargamos Mensaje Error
			}
		}		
	}

	/**
	 * Bloquea el registro para su actualizacion
	 * @param oCnx Database
	 * @param oEr_Av Errores y avisos
	 * @throws MensajeException Error en bloqueo
	 */
	private void bloqueo( Conexion oCnx, ErrorAviso oEr_Av ) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet         oRset = null;
		try {
			// FOR UPDATE NOWAIT makes the lock attempt fail at once with an SQLException when
			// another session already holds the row, instead of waiting. The lock lasts until the
			// caller's transaction ends.
			cSql =  Cadenas.concatenar(
					new String[] {
							"SELECT '' FROM REDEORGE",
							" WHERE egvers = ?",
							" AND   eguorg = ?",
							" FOR UPDATE NOWAIT"
					}
			);
			oPstm = oCnx.prepareStatement( cSql );
			oPstm.setString( 1, this.egvers );
			oPstm.setString( 2, this.eguorg );
			oRset = oPstm.executeQuery();
			// A missing row is turned into an SQLException, so an absent record and a locked
			// record both end in message m000055 and MensajeException("ER_AV").
			if ( !oRset.next() ) throw new SQLException();
		} catch ( SQLException oExe ) {
			UtilJava.getLog().error("Error al intentar bloquear.", oExe );
			ResourceBundle literales = ResourceBundle.getBundle( "Literales", this.miLocale );
			String[] args = new String[] {literales.getString(cEntidad), this.eguorg};
			oEr_Av.setError ("m000055", args , this.miLocale);
			throw new MensajeException( "ER_AV" );
		} finally {
			try {
				if ( oRset != null ) oRset.close();
				if ( oPstm != null ) oPstm.close();
			} catch (SQLException s) {
				//$JL-EXC$ no cargamos Mensaje Error
			}
		}
	}

	/**
	 * Realiza el baja del Registro en base de datos.
	 * @param  oCnx Database
	 * @param  oEr_Av Errores y avisos
	 * @throws MensajeException Error en baja
	 */
	public void borrarClase( Conexion oCnx, ErrorAviso oEr_Av ) throws MensajeException {
		PreparedStatement oPstm  = null;

		String cSql = "";
		try {
			cSql = Cadenas.concatenar(
					new String[] {
							"DELETE REDEORGE ",
							" WHERE egvers = ?",
							" AND   eguorg = ?"
					}
			);
			oPstm = oCnx.prepareStatement( cSql );
			oPstm.setString( 1, this.egvers );
			oPstm.setString( 2, this.eguorg );

			// Bloqueo
			this.bloqueo( oCnx, oEr_Av );

			// borrarClase runs no validation. The row is locked first, and the delete only runs if
			// the lock was obtained.
			oPstm.executeUpdate();
		} catch ( SQLException oEx ) {
			UtilJava.getLog().error("Error al intentar borrar.", oEx );
			ResourceBundle literales = ResourceBundle.getBundle( "Literales", this.miLocale );
			String[] args = new String[] {literales.getString(cEntidad), this.eguorg};
			oEr_Av.setError ("m000050", args , this.miLocale);
			throw new MensajeException( "ER_AV" );
		} finally {
			try {
				if ( oPstm != null ) oPstm.close();
			} catch (SQLException ex) {
				//$JL-EXC$ no cargamos Mensaje Error
			}
		}
	}

	/**
	 * Comprueba los datos validos para el registro.
	 * @param  oCnx Database
	 * @param  oEr_Av Errores y avisos
	 * @throws MensajeException Error en alta
	 */
	private void validaAlta( Conexion oCnx, ErrorAviso oEr_Av ) throws MensajeException {
		// validaModifica already throws on any error, so alta and modificación apply the same
		// rules.
		this.validaModifica( oCnx, oEr_Av );
		if ( !oEr_Av.getError().isEmpty() ) {
			throw new MensajeException( "ER_AV" );
		}
	}

	/**
	 * Comprueba los datos validos para el registro.
	 * @param oCnx Database
	 * @param oEr_Av Errores y avisos
	 * @throws MensajeException Error en modificar
	 */
	private void validaModifica( Conexion oCnx, ErrorAviso oEr_Av ) throws MensajeException {
		// yaAsignado excludes this eguorg. Saving a unit again with its own code passes, but the
		// same code on another unit of the same version is rejected.
		if ( this.yaAsignado( oCnx ) ) {
			oEr_Av.setError( "El c\u00f3digo GENES ya est\u00e1 asignado a otra unidad de Registro." );
			throw new MensajeException( "ER_AV" );
		}
		// This also stops the operation when oEr_Av already held errors from before the call.
		if ( !oEr_Av.getError().isEmpty() ) {
			throw new MensajeException( "ER_AV" );
		}
	}

	/**
	 * Comprueba si el código GENES de la unidad ya está asignado a otra unidad
	 * @param oCnx Database
	 * @return lResul true or false
	 */
	private boolean yaAsignado( Conexion oCnx ) {
		PreparedStatement oPstm = null;
		ResultSet         oRset = null;
		String            cSql  = "";
		boolean           lResul;

		try {
			cSql =  Cadenas.concatenar(
					new String[] {
							"SELECT '' FROM REDEORGE",
							" WHERE egvers = ? ",
							" AND   egidge = ? ",
							" AND   eguorg != ?"
					}
			);	
			oPstm = oCnx.prepareStatement( cSql );
			oPstm.setString( 1, egvers );
			oPstm.setString( 2, egidge );
			oPstm.setString( 3, eguorg );

			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		} catch ( SQLException oEx ) {
			UtilJava.getLog().error("Error al comprobar el codigo GENES.", oEx );
			lResul = true;
		} finally {
			try {
				if ( oRset != null ) oRset.close();
				if ( oPstm != null ) oPstm.close();
			} catch (SQLException s) {
				//$JL-EXC$ no cargamos Mensaje Error
			}
		}
		return( lResul );
	}
	
	/** 
	 * Realiza una busqueda de las unidades en Genes
	 * @param miEntorno Entorno
	 * @param _egidge Codigo Genes
	 * @param oCnx Database
	 * @return cEguorg ID organico
	 */
	public static String dameUnidad( RedEntorno miEntorno, String _egidge, Conexion oCnx ) {
		String cEguorg = ""; 
		String cEgvers = miEntorno.getCgvers();
		String cEgidge = _egidge;

	
		UOrganica2Genes oUO2Genes = new UOrganica2Genes( miEntorno.getLocale() );
		// The direct mapping is tried first. If there is none, GENES is asked for the tree units
		// related to the code, and the first one mapped in the same version is used. The result is
		// "" when nothing matches or the GENES read fails and leaves the units null.
		if ( oUO2Genes.leeDatosId( cEgvers, cEgidge, oCnx ) ) {
			cEguorg = oUO2Genes.getEguorg();
		} else {
			// Si no, busca entre las unidades relacionadas en el arbol de GENES
			UOrganicaGenes oTabla = new UOrganicaGenes();
			oTabla.leePantallaArbolUnidad( miEntorno, cEgidge, oCnx );			

			Unidad[] oUnidad = oTabla.getUnidades();
			if ( oUnidad != null ) {
				// Units are checked in the order GENES returns them, and the first match wins.
				for( int j=0; j< oUnidad.length; j++ ) {
					cEgidge = oUnidad[j].getIdunidad();
					if( oUO2Genes.leeDatosId( cEgvers, cEgidge, oCnx ) ) {
						cEguorg = oUO2Genes.getEguorg();
						break;
					}
				}
			}
		}
		return cEguorg ;
	}


}
