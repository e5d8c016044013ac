package org.sydaza.red;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.sydaza.red.infra.BaseDatos;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.DatosPan;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

/**
 * <p>Título: PersonaAuditoria.java</p>
 * <p>Descripción: Se utiliza para la auditoria de los cambios de Persona</p>
 */
public class PersonaAuditoria implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable when the class changes; only alter it on
	 * purpose.
	 */
	private static final long serialVersionUID = -7366844371803494219L;

	private String paiden;
	private String patipo;
	private String pausum;
	private String paveru;
	private String pauoru;
	private String pafech;
	private String pafechd;
	private String pafechh;
	private String pacnif;
	private String pausua;
	private String panomb;
	private String paprov;
	private String papobl;
	private String padire;
	private String pacodp;
	private String patele;
	private String patsms;
	private String patfax;
	private String pacoel;
	private String paddeu;
	private String paobse;
	private String pafdes;
	private String pafhas;
	private String pavers;
	private String pauorg;
	private String pafcon;
	private String paidge;
	private String pafavi;
	private String pafnts;
	private String pacnic;
	private String pacnom;
	private Locale miLocale;	
	/**
	 * Key looked up in the "Literales" bundle to name this entity in the m000040, m000050 and
	 * m000055 error messages.
	 */
	public static final String cEntidad = "e010801";
	public static final String cEntidadP = "f010801";
	
	/**
	 * Constructor de la clase con clave incompleta
	 * @param paiden Identificador persona
	 * @param miLocale Idioma
	 */
	public PersonaAuditoria(String paiden, Locale miLocale) {
		// The other fields stay null until leeDatos fills them. The locale is kept because
		// insertarClase uses it for its error message.
		this.paiden=paiden;
		this.miLocale=miLocale;
	}

	/**
	 * Se rellenan todos los campos
	 * @param paiden Identificador persona
	 * @param patipo Tipo de auditoria
	 * @param pausum Usuario sustituido
	 * @param paveru Versión usuario
	 * @param pauoru Unidad orgánica del usuario
	 * @param pacnif NIF del usuario
	 * @param pausua Nombre del usuario
	 * @param panomb Autenticador del usuario
	 * @param paprov Provincia
	 * @param papobl Población 
	 * @param padire Dirección 
	 * @param pacodp Código postal  
	 * @param patele Teléfono  
	 * @param patsms Teléfono para sms  
	 * @param patfax Fax 
	 * @param pacoel Correo-e  
	 * @param paddeu Dirección Elec. Habilitada   
	 * @param paobse Observaciones
	 * @param pafdes Fecha de inicio del cargo  
	 * @param pafhas Fecha de fin del cargo   
	 * @param pavers Versión del cargo   
	 * @param pauorg Unidad orgánica   
	 * @param pafcon Fecha de consolidación
	 * @param paidge Identificador grupoempresa    
	 * @param pafavi Fecha de anulación   
	 * @param pafnts Fecha de notificación por sms 
	 * @param pacnic Ciudad de cumpleaños
	 * @param pacnom Nombre de la unidad
	 * @param miLocale Idioma
	 */
	public PersonaAuditoria(String paiden, String patipo, String pausum, String paveru, String pauoru, String pacnif,
			String pausua, String panomb, String paprov, String papobl, 
			String padire, String pacodp, String patele, String patsms, String patfax, 
			String pacoel, String paddeu, String paobse, String pafdes,
	        String pafhas, 	String pavers, String pauorg, String pafcon, 
	        String paidge,  String pafavi, String pafnts, String pacnic,
	        String pacnom, Locale miLocale) {
		super();
		this.paiden=paiden;
		this.patipo=patipo;
		this.pausum=pausum;
		this.paveru=paveru;
		this.pauoru=pauoru;
		this.pacnif=pacnif;
		this.pausua=pausua;
		this.panomb=panomb;
		this.paprov=paprov;
		this.papobl=papobl;
		this.padire=padire;
		this.pacodp=pacodp;
		this.patele=patele;
		this.patsms=patsms;
		this.patfax=patfax;
		this.pacoel=pacoel;
		this.paddeu=paddeu;
		this.paobse=paobse;
		this.pafdes=pafdes;
		this.pafhas=pafhas;
		this.pavers=pavers;
		this.pauorg=pauorg;
		this.pafcon=pafcon;
		this.paidge=paidge;
		this.pafavi=pafavi;
		this.pafnts=pafnts;		
		this.pacnic=pacnic;
		this.pacnom=pacnom;
		this.miLocale=miLocale;
	}
	
	/**
	 * Se leen un conjunto de filas para una pantalla
	 * @param miEntorno Entorno del usuario
	 * @param vPan Array con las páginas que se van visitando de la pantalla
	 * @param nRegsPan Nº de registros por pantalla
	 * @param nPantalla Nº de la página de la pantalla que se quiere leer
	 * @param cUltimo Si no es blanco es la clave del último registro 
	 * @param oCnx La conexión a BBDD
	 * @return DatosPan Devuelve los datos obtenidos en la consulta: si exite una pantalla
	 * 	       siguiente y el número de página que se ha leído.	
	 */
	public DatosPan leePantalla(RedEntorno miEntorno, Vector<String[]> vPan, int nRegsPan,
			                    int nPantalla, String cUltimo, Conexion oCnx) throws MensajeException {
		String cSql="";
		PreparedStatement oPstm = null; 
		DatosPan oDatosPan;
		String cDatoCod="";		
		try {
			// Page numbers below 1 are treated as the first page.
			if (nPantalla < 1) nPantalla =1;
			// The first column is the row key in DDMMYYYYHH24MISS form. It must keep the same mask
			// as the to_date calls below and in leeDatos, or keys read here won't match there.
			cSql = cSql + "SELECT to_char(pafech, 'DDMMYYYYHH24MISS'), to_char(pafech, '"+miEntorno.getCgfmtf()+"'), pacnif, pausua, panomb"+
					" FROM rednpeac";
       		cSql = cSql + " WHERE paiden = ?";
			// From page 2 on, the page starts after the key stored for the previous page. For page
			// 2 that is vPan element 0, so vPan must already hold nPantalla-1 entries or elementAt
			// throws.
			if ( (nPantalla) > 1) {
				String[] aRegistro = vPan.elementAt(nPantalla-2);
				cDatoCod = aRegistro[0];
				// If the stored key is null, nvl substitutes a fixed lower bound, so the condition
				// still compares against a date instead of yielding no rows.
				cSql = cSql + " AND pafech > to_date(nvl(?, '01010001000000'), 'ddmmyyyyhh24miss') ";
			}
			// cUltimo must not be null, or equals throws. Any non-blank value limits the result to
			// rows at the person's latest pafech, the most recent audit entry.
			if (!cUltimo.equals("")) {
				cSql = cSql + " AND pafech >= (select max(pafech) from rednpeac WHERE paiden = ?)";	
			}
			cSql = cSql + " ORDER BY pafech";
			oPstm = oCnx.prepareStatement(cSql);	
			// Values are bound in the same order the optional conditions were appended: paiden,
			// then the page key, then paiden again for the subquery. Reordering either block
			// shifts the positions.
			int nPos=1;
			oPstm.setString(nPos++, paiden);
			if ( (nPantalla) > 1) oPstm.setString(nPos++, cDatoCod);
			if (!cUltimo.equals("")) oPstm.setString(nPos++, paiden);	
        	oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);            					
		} catch (SQLException oSqlE) {
			// The message carries the SQL text after the driver error.
			cSql = oSqlE.getMessage() + " - "+cSql;
			throw new MensajeException(cSql);
		} finally {
			try { if (oPstm != null)  oPstm.close(); } catch (SQLException ignore) { }	
		}
		return oDatosPan;
	}
	
	
	/**
	 * Se leen el detalle de un fecha de un usuario
	 * @param miEntorno Entorno del usuario
	 * @param cCodigo Código a buscar
	 * @param oCnx Conexión a BBDD
	 * @return Calves encontradas o no en la BBDD
	 */
	public boolean leeDatos(RedEntorno miEntorno, String cCodigo, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		try {
            // pafech is read twice, as a date with the user's date format (pafechd) and with the
            // user's hour format (pafechh). The pafech field itself is not set here.
            cSql = cSql + "SELECT patipo, pausum, paveru, pauoru, to_char(pafech, '"+miEntorno.getCgfmtf()+"'),"+
                    " to_char(pafech, '"+miEntorno.getCgfmth()+"'),"+
		        	" pacnif, pausua, panomb, paprov, papobl,"+
		        	" padire, pacodp, patele, patsms, patfax,"+
		        	" pacoel, paddeu, paobse,"+
		        	" to_char(pafdes, '"+miEntorno.getCgfmtf()+"'),"+
		        	" to_char(pafhas, '"+miEntorno.getCgfmtf()+"'),"+					
		        	" pavers, pauorg, pafcon, paidge,"+
		        	" pafavi, pafnts,"+
		        	" pacnic, pacnom"+
					" FROM rednpeac";
			cSql = cSql + " WHERE paiden = ?";
			// cCodigo must use the DDMMYYYYHH24MISS key form produced by the first column of
			// leePantalla.
			cSql = cSql + " AND   pafech = to_date(?, 'DDMMYYYYHH24MISS')";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, paiden);
			oPstm.setString(2, cCodigo);			
			oRset = oPstm.executeQuery();                
			// Only the first matching row is loaded. With no row, the fields keep their previous
			// values and false is returned.
			lResul = oRset.next();            
			if (lResul) {
				this.patipo=oRset.getString(1);
				this.pausum=oRset.getString(2);
				this.paveru=oRset.getString(3);
				this.pauoru=oRset.getString(4);
				this.pafechd=oRset.getString(5);
				this.pafechh=oRset.getString(6);
				this.pacnif=oRset.getString(7);
				this.pausua=oRset.getString(8);
				this.panomb=oRset.getString(9);
				this.paprov=oRset.getString(10);
				this.papobl=oRset.getString(11);
				this.padire=oRset.getString(12);
				this.pacodp=oRset.getString(13);
				this.patele=oRset.getString(14);
				this.patsms=oRset.getString(15);
				this.patfax=oRset.getString(16);
				this.pacoel=oRset.getString(17);
				this.paddeu=oRset.getString(18);
				this.paobse=oRset.getString(19);
				this.pafdes=oRset.getString(20);
				this.pafhas=oRset.getString(21);
				this.pavers=oRset.getString(22);
				this.pauorg=oRset.getString(23);
				this.pafcon=oRset.getString(24);
				this.paidge=oRset.getString(25);
				this.pafavi=oRset.getString(26);
				this.pafnts=oRset.getString(27);			
				this.pacnic=oRset.getString(28);
				this.pacnom=oRset.getString(29);
			}            
		} catch (SQLException oEx) {
			// On a database error the SQL text is left in patipo and false is returned; no
			// exception reaches the caller.
			this.patipo=cSql;
			lResul = false;
		} finally {
			try { 
				if (oRset != null) oRset.close();
				if (oPstm != null) oPstm.close(); } catch (SQLException ignore) { }	
		}
		return lResul;
	}
	
	/**
	 * @return the patipo
	 */
	public String getPatipo() {
		return patipo;
	}
	/**
	 * @return the pausum
	 */
	public String getPausum() {
		return pausum;
	}

	/**
	 * @return the paveru
	 */
	public String getPaveru() {
		return paveru;
	}
	/**
	 * @return the pauoru
	 */
	public String getPauoru() {
		return pauoru;
	}
	

	/**
	 * @return the pafech
	 */
	public String getPafech() {
		return pafech;
	}

	/**
	 * @return the pafechd
	 */
	public String getPafechd() {
		return pafechd;
	}

	/**
	 * @return the pafechh
	 */
	public String getPafechh() {
		return pafechh;
	}

	/**
	 * @return the pacnif
	 */
	public String getPacnif() {
		return pacnif;
	}

	/**
	 * @return the pausua
	 */
	public String getPausua() {
		return pausua;
	}
	
	/**
	 * @return the panomb
	 */
	public String getPanomb() {
		return panomb;
	}
	/**
	 * @return the paprov
	 */
	public String getPaprov() {
		 // From here on, getters replace null with "" and store it, so these fields are never null
		 // once read. The getters above return null as is.
		 if (paprov==null) paprov="";
		return paprov;
	}

	/**
	 * @return the papobl
	 */
	public String getPapobl() {
		 if (papobl==null) papobl="";
		return papobl;
	}

	/**
	 * @return the padire
	 */
	public String getPadire() {
		 if (padire==null) padire="";
		return padire;
	}
	
	/**
	 * @return the pacodp
	 */
	public String getPacodp() {
		 if (pacodp==null) pacodp="";
		return pacodp;
	}

	/**
	 * @return the patele
	 */
	public String getPatele() {
		 if (patele==null) patele="";
		return patele;
	}

	/**
	 * @return the patsms
	 */
	public String getPatsms() {
		 if (patsms==null) patsms="";
		return patsms;
	}
	
	/**
	 * @return the patfax
	 */
	public String getPatfax() {
		 if (patfax==null) patfax="";
		return patfax;
	}

	/**
	 * @return the pacoel
	 */
	public String getPacoel() {
		 if (pacoel==null) pacoel="";
		return pacoel;
	}

	/**
	 * @return the paddeu
	 */
	public String getPaddeu() {
		if (paddeu==null) paddeu="";
		return paddeu;
	}

	/**
	 * @return the paobse
	 */
	public String getPaobse() {
		if (paobse==null) paobse="";
		return paobse;
	}

	/**
	 * @return the pafdes
	 */
	public String getPafdes() {
		if (pafdes==null) pafdes="";
		return pafdes;
	}

	/**
	 * @return the pafhas
	 */
	public String getPafhas() {
		if (pafhas==null) pafhas="";
		return pafhas;
	}

	/**
	 * @return the pavers
	 */
	public String getPavers() {
		if (pavers==null) pavers="";
		return pavers;
	}
	
	/**
	 * @return the pauorg
	 */
	public String getPauorg() {
		if (pauorg==null) pauorg="";
		return pauorg;
	}

	/**
	 * @return the pafcon
	 */
	public String getPafcon() {
		if (pafcon==null) pafcon="";
		return pafcon;
	}

	/**
	 * @return the paidge
	 */
	public String getPaidge() {
		if (paidge==null) paidge="";
		return paidge;
	}
	
	/**
	 * @return the pafavi
	 */
	public String getPafavi() {
		if (pafavi==null) pafavi="";
		return pafavi;
	}

	/**
	 * @return the pafnts
	 */
	public String getPafnts() {
		if (pafnts==null) pafnts="";
		return pafnts;
	}

	/**
	 * @return the pacnic
	 */
	public String getPacnic() {
		if (pacnic==null) pacnic="";
		return pacnic;
	}

	/**
	 * @return the pacnom
	 */
	public String getPacnom() {
		if (pacnom==null) pacnom="";
		return pacnom;
	}

		
	/*
	 * Valida todos los datos de la clase para su correcto alta en la BD
	 */
	private void validaAlta(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		// Insertion uses the same check as modification: a MensajeException "ER_AV" is thrown if
		// oEr_Av already holds any error, so earlier validation failures block the insert.
		validaModifica(oCnx, oEr_Av);

	}

	/*
	 * Valida todos los datos de la clase para su correcta modificación en la BD
	 */
	private void validaModifica(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		// Comprobar si hay algún error
		if (!oEr_Av.getError().isEmpty())
			throw new MensajeException("ER_AV");
	}
	
	/**
	 * Insertar la persona nueva
	 * @param miEntorno-bean Entorno del usuario
	 * @param oCnx-bean Conexión a la BBDD
	 * @param oEr_Av-bean control de errores y avisos
 	 */
	public void insertarClase(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;
		try {
			// Validation runs first, so nothing is sent to the database when errors are pending.
			validaAlta(oCnx, oEr_Av);
				// pafech is set by the database with sysdate, not bound. That gives 29 columns but
				// 28 placeholders, and the bind positions below skip it.
				cSql = "INSERT INTO rednpeac ("+
					    "paiden, patipo, pausum, paveru, pauoru, "+
					    " pafech, pacnif, pausua, panomb, "+  
					    " paprov, papobl, padire, pacodp, patele, patsms, "+ 
					    " patfax, pacoel, paddeu, paobse, "+ 				       
				        " pafdes, pafhas, "+ 
				        " pavers, pauorg, pafcon, paidge, "+  
				        " pafavi, pafnts, "+ 
				        " pacnic, pacnom"+
						") VALUES ("+
						"     ?,      ?,      ?,      ?,      ?,"+
						" sysdate,      ?,      ?,      ?,"+
						"       ?,      ?,      ?,      ?,      ?,      ?,"+
						"       ?,      ?,      ?,      ?,"+
						" to_date(?, '"+miEntorno.getCgfmtf()+"'), to_date(?, '"+miEntorno.getCgfmtf()+"'),"+
						"       ?,      ?,      ?,      ?,"+
						"       ?,      ?,"+
						"       ?,      ?"+						
						")";
				oPstm = oCnx.prepareStatement(cSql);
	        	// Positions follow the column list with pafech left out. A column added or moved
	        	// in the SQL must be mirrored here.
	        	oPstm.setString(1, paiden );
	        	oPstm.setString(2, patipo );
	        	oPstm.setString(3, pausum );
	        	oPstm.setString(4, paveru );
	        	oPstm.setString(5, pauoru );
	        	oPstm.setString(6, pacnif );
	        	oPstm.setString(7, pausua );
	        	oPstm.setString(8, panomb );
	        	oPstm.setString(9, paprov );
	        	oPstm.setString(10, papobl );
	        	oPstm.setString(11, padire );
	        	oPstm.setString(12, pacodp );
	        	oPstm.setString(13, patele );
	        	oPstm.setString(14, patsms );
	        	oPstm.setString(15, patfax );
	        	oPstm.setString(16, pacoel );
	        	oPstm.setString(17, paddeu );
	        	oPstm.setString(18, paobse );
	        	// pafdes and pafhas are parsed with the user's date format (getCgfmtf), so they
	        	// must arrive in that format.
	        	oPstm.setString(19, pafdes );
	        	oPstm.setString(20, pafhas );
	        	oPstm.setString(21, pavers );
	        	oPstm.setString(22, pauorg );
	        	oPstm.setString(23, pafcon );
	        	oPstm.setString(24, paidge );
	        	oPstm.setString(25, pafavi );
	        	oPstm.setString(26, pafnts );
	        	oPstm.setString(27, pacnic );
	        	oPstm.setString(28, pacnom );
				oPstm.executeUpdate();
			}catch (SQLException oEx) {
				// Any SQL failure becomes error m000040 with the entity name and paiden, then the
				// caller gets "ER_AV".
				ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
				String[] args = new String[2];
				args[0]=literales.getString(PersonaAuditoria.cEntidad);
				args[1]=paiden;
				oEr_Av.setError("m000040", args, miLocale);
				throw new MensajeException("ER_AV");
			}finally {
			try { 
				if (oPstm != null) oPstm.close(); 
			} catch (SQLException ignore) {
			}
		}
	}
	
	/**
	 * Borrándose todos los registros de persona
	 * @param paiden Clave de persona
	 * @param miLocale Idioma
	 * @param oCnx Conexión de BBDD
	 * @param oEr_Av-bean control de errores y avisos 
	 */
	public static void borrarTodos(String paiden, Locale miLocale, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;

		try {
			// Removes every audit row of the person, whatever its date.
			cSql = "DELETE rednpeac WHERE paiden = ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, paiden);
			
			// The rows are locked before the delete runs. If another session holds them,
			// bloqueoTodos fails at once and its MensajeException passes straight out, so m000050
			// is not recorded.
			PersonaAuditoria.bloqueoTodos(paiden,miLocale, oCnx, oEr_Av);
			
			oPstm.executeUpdate();
		} catch (SQLException oEx) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = new String[2];
			args[0]=literales.getString(PersonaAuditoria.cEntidad);
			args[1]=paiden;
			// Only a failure of the DELETE itself or of preparing it is reported as m000050.
			oEr_Av.setError("m000050", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oPstm != null) oPstm.close(); 
			} catch (SQLException ignore) { }
		}	
	}
	
	
	/**
	 * Esta función bloquea todos los registros personaauditoria.
	 * @param paiden Clave de persona
	 * @param miLocale Idioma
	 * @param oCnx Conexión de BBDD
	 * @param oEr_Av-bean control de errores y avisos 
	 */
	public static void bloqueoTodos(String paiden, Locale miLocale, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		ResultSet oRset = null;
		String cSql = "";
		PreparedStatement oPstm = null;

		// Query para consulta.
		try {
			// FOR UPDATE locks all the person's rows until the transaction ends. NOWAIT makes a
			// held lock raise an error immediately instead of blocking.
			cSql = "SELECT '' FROM rednpeac WHERE paiden = ? FOR UPDATE NOWAIT";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, paiden);
			oRset = oPstm.executeQuery();
			// The row read is ignored; the lock is what matters. With no rows for paiden, nothing
			// is locked and no error is raised.
			oRset.next();
		} 
		catch (SQLException oExe) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = new String[2];
			args[0]=literales.getString(PersonaAuditoria.cEntidad);
			args[1]=paiden;
			// Lock failures, including rows already locked elsewhere, are reported as m000055.
			oEr_Av.setError("m000055", args, miLocale);
			throw new MensajeException("ER_AV");
		} 
		finally {
			try { 
				if (oRset != null) oRset.close();
				if (oPstm != null) oPstm.close(); } catch (SQLException ignore) { }	
		}
	}


	
}
