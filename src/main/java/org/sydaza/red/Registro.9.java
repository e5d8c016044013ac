package org.sydaza.red;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.infra.BaseDatos;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.DatosPan;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

/**
 * One row of the redregis table. Every field starts as "" rather than null. The static checks
 * below test for matching rows, and the screen readers page through the table.
 */
public class Registro implements Serializable {

	private String revers = ""; // Versión del formato.
	private String relibr = ""; // Libro.
	private String retire = ""; // Referencia de la entidad.
	private String resure = ""; // Referencia del registro en su entidad (opcional).
	private String repres = ""; // Referencia del asiento en el libro (fecha + nº reg.).
	private String reejer = "";
	private String renuge = "";
	private String reapua = "";	//	Referencia Principal.
	private String rendoc = ""; // Referencia del documento origen en su entidad.
	private String reasun = ""; // Asunto.
	private String regrus = ""; // URO del (operador) usuario que registra.
	private String reusua = "";	//	URO del usuario en el momento de la extracción del XML.
	private String reuoru = "";	//	URO reusua
	private String reouor = "";	// URO del organismo origen. 
	private String reduor = ""; // URO del destino origen.
	private String recoto = ""; // (I) Forma de registro.
	private String renuen = ""; // Nº entradas. (Carga XML) Anotación.
	private String renusa = "";	// Nº salidas (Carga XML) Anotación.
	private String retran = "";	// Transfondo (Carga XML) Anotación.
	private String reobse = "";	// Observación (Cancelación, Subsanación, Rechazo). (Carga XML) Anotación.
	private String rerece = ""; // Fecha de recepcion.
	private String renoto = ""; // Número y fecha en origen.
	private String refrec = ""; // Fecha de entrada.
	private String refeco = "";	// Fecha efectiva de registro.
	private String reipro = "";	// IPA del módulo (entrada)
	private String reicar = ""; // Identificador de Carga Registral.
	private String rexpro = ""; // Expediente.
	private String rexsig = ""; // Signatura de expediente (salida).
	private String rercot = "";	// IPA del módulo que desea recibir los avisos.
	private String rernom = ""; // Nombre del módulo que desea recibir los avisos.
	private String refmui = ""; // URI para callback (relativa)
	private String rendni = ""; // DNI del delegado que presenta.
	private String recodp = ""; // Documento personal del delegado que presenta.
	private String retele = ""; // Teléfono de la entidad (destino).
	private String renfax = ""; // Fax.
	private String retsms = ""; // Teléfono para envío del SMS.	(Carga XML) Anotación.
	private String recoel = ""; // Correo que desea recibir los avisos (destino).
	private String reddeu = ""; // Dirección de la entidad (destino).
	private String refavi = "";	// Fecha del aviso.
	private String refnts = "";	// Fecha de necesidad de tramitar en días desde la recarga.
	private String repais = "";
	private String repobl = "";
	private String redire = ""; // Dirección del usr que realizó el trámite.
	private String reavur = ""; // Fecha de registro.
	private String reobso = ""; // Observación (textual e identificadoras de movimientos)
	private String refnac = ""; // Fecha de notificación (estado 04 Leído)
	private String reftve = ""; // Fecha de tratamiento ventana.
	private String refcad = ""; // Fecha de último cambio de estado.
	private String reusuv = "";	// Usuario contacto
	private String refecv = ""; // Fecha de contacto.
	private String readmi = "";

	private Locale miLocale;

	/**
	 * True when some row has this retire, resure and revers and a reduor that starts with _reduor.
	 * Any SQLException also gives false, so a query failure looks the same as "no match". ROWNUM =
	 * 1 stops the search at the first hit.
	 */
	public static boolean validaExistenciaReduor(String _retire, String _resure, String _revers, String _reduor, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		try {
			cSql = Cadenas.concatenar(
					"SELECT '' FROM redregis",
					" WHERE retire = ? ", 
					" AND   resure = ? ", 
					" AND   revers = ? ", 
					" AND   reduor like ?", 
					" AND   ROWNUM = 1"); 
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _retire);
			oPstm.setString(2, _resure);
			oPstm.setString(3, _revers);
			// Prefix match: % or _ inside _reduor also act as LIKE wildcards, and a null _reduor
			// becomes the literal prefix "null".
			oPstm.setString(4, _reduor + "%");
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		} catch (SQLException oSqlE) {
			lResul = false;
		} finally {
			try { if (oRset != null) oRset.close(); if (oPstm != null) oPstm.close(); } catch (SQLException e) {}
		}
		return lResul;
	} // validaExistenciaReduor ().

	/**
	 * Exact match on recoto. It follows the same pattern as the reduor check: ROWNUM = 1 stops at
	 * the first hit, and an SQL error returns false.
	 */
	public static boolean validaExistenciaRecoto(String _recoto, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		try {
			cSql = Cadenas.concatenar(
					"SELECT '' FROM redregis",
					" WHERE recoto = ?",
					" AND   ROWNUM = 1");
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _recoto);
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		} catch (SQLException oSqlE) {
			lResul = false;
		} finally {
			try { if (oRset != null) oRset.close(); if (oPstm != null) oPstm.close(); } catch (SQLException e) {}
		}
		return lResul;
	} // validaExistenciaRecoto ().

	public static boolean validaExistenciaRetran(String _retran, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		try {
			cSql = Cadenas.concatenar(
					"SELECT '' FROM redregis",
					" WHERE retran = ?",
					" AND   ROWNUM = 1");
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _retran);
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		} catch (SQLException oSqlE) {
			lResul = false;
		} finally {
			try { if (oRset != null) oRset.close(); if (oPstm != null) oPstm.close(); } catch (SQLException e) {}
		}
		return lResul;
	} // validaExistenciaRetran ().

	public static boolean validaExistenciaReipro(String _reipro, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		try {
			cSql = Cadenas.concatenar(
					"SELECT '' FROM redregis",
					" WHERE reipro = ?",
					" AND   ROWNUM = 1");
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _reipro);
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		} catch (SQLException oSqlE) {
			lResul = false;
		} finally {
			try { if (oRset != null) oRset.close(); if (oPstm != null) oPstm.close(); } catch (SQLException e) {}
		}
		return lResul;
	} // validaExistenciaReipro ().

	/**
	 * Both reipro and reicar must match on the same row.
	 */
	public static boolean validaExistenciaReicar(String _reipro, String _reicar, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		try {
			cSql = Cadenas.concatenar(
					"SELECT '' FROM redregis",
					" WHERE reipro = ?",
					" AND   reicar = ?",
					" AND   ROWNUM = 1");
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _reipro);
			oPstm.setString(2, _reicar);
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		} catch (SQLException oSqlE) {
			lResul = false;
		} finally {
			try { if (oRset != null) oRset.close(); if (oPstm != null) oPstm.close(); } catch (SQLException e) {}
		}
		return lResul;
	} // validaExistenciaReicar ().

	public static boolean validaExistenciaRercot(String _rercot, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		try {
			cSql = Cadenas.concatenar(
					"SELECT '' FROM redregis",
					" WHERE rercot = ?",
					" AND   ROWNUM = 1");
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _rercot);
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		} catch (SQLException oSqlE) {
			lResul = false;
		} finally {
			try { if (oRset != null) oRset.close(); if (oPstm != null) oPstm.close(); } catch (SQLException e) {}
		}
		return lResul;
	} // validaExistenciaRercot ().

  /** 
   * Lee los datos de la pantalla de documentos.
   * @param vPan Vector donde almacenar los datos de la página. La página tendrá tantas líneas como indique siguiente.
   * @param nRegsPan Líneas por página.
   * @param nPantalla Página solicitada.
   * @param cPosic Posición para posicionarse
   * @param cUltimo Si no está vacío, se busca el último.
   * @param oCnx Conexión a la base de datos.
   * @return DatosPan con los datos de la página.
   * @throws MensajeException Incidencia en la información
   */
	public DatosPan leePantallaDocum (Vector<String[]> vPan, int nRegsPan, int nPantalla, String cPosic, String cUltimo, Conexion oCnx)
			throws MensajeException {
		DatosPan oDatosPan = null;
		PreparedStatement oPstm = null;
		String cSql = "";
		String cCondi = "";
		String cSqlDesde = "";
		String cDatoNdoc = ""; 
		String cDatoApua = ""; 
		try {
			// A page number below 1 is treated as the first page.
			if (nPantalla < 1)		nPantalla = 1;
			// rendoc is zero-padded to 11 digits and then split after the fourth digit. For
			// example, 12345678901 gives "12345678901", "1234" and "5678901". ltrim drops the
			// leading blank that to_char leaves for the sign.
			cSql = Cadenas.concatenar(
					"SELECT        ltrim(to_char(rendoc, '00000000000')), reapua,", 
					"       substr(ltrim(to_char(rendoc, '00000000000')), 1, 4),", 
					"       substr(ltrim(to_char(rendoc, '00000000000')), 5)",
					" FROM redregis", 
					" WHERE 1=1");
			// For any page after the first, only rows strictly after the saved (rendoc, reapua)
			// key are read. That means a higher rendoc, or the same rendoc with a higher reapua.
			if (nPantalla > 1) {
      	// Reads entry nPantalla-2 of vPan. vPan must already hold at least nPantalla-1 entries, or
      	// elementAt throws.
      	String[] aRegistro = (String[])vPan.elementAt(nPantalla-2);
      	cDatoNdoc = aRegistro[0];
      	cDatoApua = aRegistro[1];
      	cSqlDesde = Cadenas.concatenar(
      			" and (", 
      			"   (rendoc > ? )" +
      			"      or (rendoc = ? and reapua > nvl(?, 0) )", 
      			" )" );
     	}
			// A null cPosic falls back to 0, so no start position is applied.
			cCondi = cSqlDesde + " AND  (rendoc >= nvl(?, 0))"; 
			cSql += cCondi;
			// A non-blank cUltimo keeps only rows at the highest rendoc, and within it the highest
			// reapua. This adds no placeholders.
			if (!"".equals(cUltimo)) {
		   	// Buscar último.
	      cSql += " AND (    rendoc >= (select max(rendoc) from redregis)" +
   		      	  " and reapua >= (select max(reapua) from redregis where rendoc = (select max(rendoc) from redregis)))";
			}
			oPstm = oCnx.prepareStatement (cSql);
			// The bind order must follow the placeholder order in cSql. The three page-key values
			// come before cPosic, and only when nPantalla > 1.
			int nPos = 1;
			if (nPantalla > 1) {
				oPstm.setString (nPos++, cDatoNdoc);
				oPstm.setString (nPos++, cDatoNdoc);
				oPstm.setString (nPos++, cDatoApua);
			}
			oPstm.setString (nPos++, cPosic);
			oDatosPan = BaseDatos.cargaPantallaDatos (oPstm, vPan, nRegsPan, nPantalla, 0);
		} catch (SQLException oSqlE) {
   		cSql = oSqlE.getMessage ().concat (" - ").concat (cSql);
			throw new MensajeException (cSql);
		} finally {
			try {if (oPstm != null) oPstm.close ();} catch (SQLException e) { }
		}
		return (oDatosPan);
	} // leePantallaDocum ().

  /** 
   * Lee los datos de la pantalla de signaturas.
   * @param rexpro Expediente.
   * @param recoto Cotema Solicitado.
   * @param vPan Vector donde almacenar los datos de la página. La página tendrá tantas líneas como indique siguiente.
   * @param nRegsPan Líneas por página.
   * @param nPantalla Página solicitada.
   * @param cPosic Posición para posicionarse
   * @param cUltimo Si no está vacío, se busca el último.
   * @param oCnx Conexión a la base de datos.
   * @return DatosPan con los datos de la página.
   * @throws MensajeException Incidencia en la información
   */
	public DatosPan leePantallaSignatura (String rexpro, String recoto, Vector<String[]> vPan, int nRegsPan, int nPantalla, String cPosic, String cUltimo, Conexion oCnx)
			throws MensajeException {
		DatosPan oDatosPan = null;
		PreparedStatement oPstm = null;
		String cSql = "";
		String cCondi = "";
		String cSqlDesde = "";
		String cDatoSigna = ""; 
		try {
			if (nPantalla < 1)		nPantalla = 1;
			// A blank recoto leaves out both the recoto filter and its bind value.
			cSql = "SELECT distinct(rexsig) FROM redregis a WHERE rexpro = ?" + ("".equals(recoto) ? "" : " AND   recoto = ?"); 
			if (nPantalla > 1) {
      	String[] aRegistro = (String[])vPan.elementAt(nPantalla-2);
      	cDatoSigna = aRegistro[0];
      	cSqlDesde = " and rexsig > ? ";
      } 
			// A null cPosic falls back to chr(0), which lets every signature through.
			cCondi = cSqlDesde + " AND  (rexsig >= nvl(?, chr(0)))"; 
			cSql += cCondi;
			// The subquery is correlated through aliases a and b. It finds the last signature
			// within the same rexpro, and within the same recoto when recoto is given.
			if (!"".equals(cUltimo)) {
		   	// Buscar último.
	      cSql += " AND (    rexsig >= (select max(rexsig) from redregis b where b.rexpro = a.rexpro" + ("".equals(recoto) ? "" : " and   b.recoto = a.recoto") + ")" +
   		      	  ")";
			}
			oPstm = oCnx.prepareStatement (cSql);
			// Binds in placeholder order: rexpro, then recoto if not blank, then the previous page
			// key if nPantalla > 1, then cPosic.
			int nPos = 1;
			oPstm.setString (nPos++, rexpro);
			if (!"".equals(recoto)) oPstm.setString (nPos++, recoto);
			if (nPantalla > 1) {
				oPstm.setString (nPos++, cDatoSigna);
			} 
			oPstm.setString (nPos++, cPosic);
			oDatosPan = BaseDatos.cargaPantallaDatos (oPstm, vPan, nRegsPan, nPantalla, 0);
		} catch (SQLException oSqlE) {
   		cSql = oSqlE.getMessage ().concat (" - ").concat (cSql);
			throw new MensajeException (cSql);
		} finally {
			try {if (oPstm != null) oPstm.close ();} catch (SQLException e) { }
		}
		return (oDatosPan);
	} // leePantallaSignatura ().
	
  /** 
   * Acusa. 
   * @param miEntorno Entorno de la máquina.
   * @param nAvisosAnt Número de avisos anteriores.
   * @param oCnx	Conexión a la base de datos.
   * @param oEr_Av	Errores y Avisos encontrados.
   * @throws MensajeException Incidencia en la información
   */
	public void acusarClase (RedEntorno miEntorno, int nAvisosAnt, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		// Acknowledges the entry whose key is held in reapua. It validates it against the stored
		// row, inserts an "X"/"A" entry, writes the reception data back to the original row, and
		// records an audit entry.
		String cSql = "";
		PreparedStatement oPstm = null;
		String reapuaAnt = "";
		String refrecAnt = "";
		String refecoAnt = "";
		try {
			ponerIdentificacion (miEntorno);
			// The original reapua, refrec and refeco are kept here. The three fields are then
			// blanked, so insertarClase runs without them. The saved values are used for the
			// UPDATE and for the audit.
			reapuaAnt = reapua;
			refrecAnt = refrec;
			refecoAnt = refeco;
			reapua = "";
			refrec = ""; 
			refeco = "";
			// The stored row is read by the original key before anything is changed, so
			// validaAcuse sees the data as it was.
			Registro miRegistro = new Registro (miLocale);
			miRegistro.leeDatos (miEntorno, reapuaAnt, oCnx);
			miRegistro.leeDatosTerceroActual (miEntorno, oCnx);
			// Validar si se puede recibir.
			validaAcuse (miEntorno, miRegistro, oCnx, oEr_Av);
			insertarClase ("X", "A", nAvisosAnt, miEntorno, oCnx, oEr_Av);
			// rerece takes date and time in the environment formats, while refeco takes the date
			// format alone. rerece is filled from repres.
			cSql = Cadenas.concatenar(
					"UPDATE redregis",
					" SET rerece = to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),", 
					"     refrec = ?, ",
					"     refeco = to_date(?, '", miEntorno.getCgfmtf(), "') ",
					" WHERE reapua = ?"
					);
			oPstm = oCnx.prepareStatement (cSql);
			oPstm.setString(1, repres); // rerece
			oPstm.setString(2, refrecAnt);
			oPstm.setString(3, refecoAnt);
			oPstm.setString(4, reapuaAnt);
			// bloqueo runs on the original row after the statement is prepared and right before
			// the update executes.
			bloqueo (reapuaAnt, oCnx, oEr_Av);
			oPstm.executeUpdate ();
			
			// Lanzar a auditar.
			miRegistro.leeDatosTercero (miEntorno, reapuaAnt, oCnx);
			miRegistro.leeDatosTerceroActual (miEntorno, oCnx);
			miRegistro.leeDatosDocAdjunta (miEntorno, reapuaAnt, oCnx);
			
			String acfeyh = UtilJava.hoy(miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);
			String acdire = "-1001";
			RegistroAuditoria miRegistroA = new RegistroAuditoria (
					miRegistro.getReapua(), regrus, reusua, revers, reuoru, acfeyh, acdire, miEntorno.getUscnif(), miEntorno.getUscnom(), 
					miRegistro.getRelibr(), miRegistro.getRetire(), miRegistro.getResure(), 
					miRegistro.getRepres(), miRegistro.getReejer(), miRegistro.getRenuge(), miRegistro.getRendoc(), 
					miRegistro.getReasun(), miRegistro.getReouor(), miRegistro.getReduor(), miRegistro.getRecoto(), 
					miRegistro.getRenuen(), miRegistro.getRenusa(), miRegistro.getRetran(), miRegistro.getReobse(), 
					repres, miRegistro.getRenoto(), refrecAnt, refecoAnt, miRegistro.getReipro(), 
					miRegistro.getReicar(), miRegistro.getRexpro(), miRegistro.getRexsig(), miRegistro.getRercot(), 
					miRegistro.getRernom(), miRegistro.getRefmui(), miRegistro.getRendni(), miRegistro.getRecodp(), 
					miRegistro.getRetele(), miRegistro.getRenfax(), miRegistro.getRetsms(), miRegistro.getRecoel(), 
					miRegistro.getReddeu(), miRegistro.getRefavi(), miRegistro.getRefnts(), miRegistro.getRepais(), 
					miRegistro.getRepobl(), miRegistro.getRedire(), miRegistro.getReavur(), miRegistro.getReobso(), 
					miRegistro.getRefnac(), miRegistro.getReftve(), 
					miEntorno.getUskcau(), miEntorno.getUskaut(), 
					miRegistro.getRehpot(), miRegistro.getReprex(), miRegistro.getRetdex(), miRegistro.getRekrdc(), "", "",
					miRegistro.getRefcad(), miRegistro.getReusuv(), miRegistro.getRefecv(), miRegistro.getReadmi(), miLocale
					);
			// Sellar APUA.
      if ("S".equals(miEntorno.getSelTie())) {
      	miRegistroA.calcularDatosSellado (miEntorno, oCnx, oEr_Av);
      	acfeyh = miRegistroA.getAcfeyh();
      }
			miRegistroA.insertarClase (miEntorno, miRegistro.getADocAdj(), oCnx, oEr_Av);

		} catch (SQLException oEx) {
      // Any SQLException becomes error m000045 in oEr_Av with the current reapua. It is then
      // rethrown as MensajeException("ER_AV"), so callers read the details from oEr_Av.
      ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
      String[] args = { literales.getString("e0301"), reapua };
      oEr_Av.setError("m000045", args, miLocale );	// Excepción de la base de datos. "1" - "2"
      throw new MensajeException ("ER_AV");
		} finally {
			try {if (oPstm != null) 	oPstm.close();} catch (SQLException e) { }
		}
	} // acusarClase().

	/**
   * Acuse recibo.
   * @param miEntorno Entorno de la máquina.
   * @param nAvisosAnt Número de avisos anteriores.
   * @param oCnx Conexión a la base de datos.
	 * @param oEr_Av Errores (y avisos) encontrados.
   * @throws MensajeException Incidencia en la información
	 */
	public void acusarRClase (RedEntorno miEntorno, int nAvisosAnt, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;
		// Acknowledges receipt on the row keyed by reapua. The update writes this object's rerece,
		// reduor, reasun and reobse.
		try {
			ponerIdentificacion (miEntorno);
			Registro RegistroAnt = new Registro (miLocale);
			// Validation uses the reduor already stored on the row, not the new value this object
			// carries.
			RegistroAnt.leeDatos (miEntorno, reapua, oCnx);
			// Validar si se puede recibir.
			validaAcuseR (RegistroAnt.getReduor(), miEntorno, oCnx, oEr_Av);
			cSql = Cadenas.concatenar(
					"UPDATE redregis",
					" SET rerece = to_date(?, '", miEntorno.getCgfmtf(), " ",
					       miEntorno.getCgfmth(), "'), ", 
					"     reduor = ?,",
					"     reasun = ?,",
					"     reobse = ?",
					" WHERE reapua = ?"
					);
			oPstm = oCnx.prepareStatement (cSql);
			oPstm.setString(1, rerece);
			oPstm.setString(2, reduor);
			oPstm.setString(3, reasun);
			oPstm.setString(4, reobse);
			oPstm.setString(5, reapua);
			bloqueo (reapua, oCnx, oEr_Av);
			oPstm.executeUpdate ();
			
			// Lanzar a auditar.
			leeDatosTercero (miEntorno, reapua, oCnx);
			leeDatosTerceroActual (miEntorno, oCnx);
			leeDatosDocAdjunta (miEntorno, reapua, oCnx);
			
			String acfeyh = UtilJava.hoy(miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);
			String acdire = "-1001";
			RegistroAuditoria miRegistroA = new RegistroAuditoria (
					reapua, regrus, reusua, revers, reuoru, acfeyh, acdire, miEntorno.getUscnif(), miEntorno.getUscnom(), 
					relibr, retire, resure, repres, reejer, renuge, rendoc, 
					reasun, reouor, reduor, recoto, renuen, renusa, retran, reobse, 
					rerece, renoto, refrec, refeco, reipro, reicar, 
					rexpro, rexsig, rercot, rernom, refmui, rendni, recodp, retele, renfax, retsms, recoel, reddeu, 
					refavi, refnts, repais, repobl, redire, reavur, reobso, refnac, reftve, 
					miEntorno.getUskcau(), miEntorno.getUskaut(), 
					getRehpot(), getReprex(), getRetdex(), getRekrdc(), "", "",
					refcad, reusuv, refecv, readmi, miLocale);
			// Sellar APUA.
      if ("S".equals(miEntorno.getSelTie())) {
      	miRegistroA.calcularDatosSellado (miEntorno, oCnx, oEr_Av);
      	acfeyh = miRegistroA.getAcfeyh();
      }
			miRegistroA.insertarClase (miEntorno, getADocAdj(), oCnx, oEr_Av);
		} catch (SQLException oEx) {
      ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
      String[] args = { literales.getString("e0301"), reapua };
      oEr_Av.setError("m000045", args, miLocale );	// Excepción de la base de datos. "1" - "2"
      throw new MensajeException ("ER_AV");
		} finally {
			try {if (oPstm != null) 	oPstm.close();} catch (SQLException e) { }
		}
	} // acusarRClase ().

} // class Registro ().
