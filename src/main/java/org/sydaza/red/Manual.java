/*
 * Keeps one row of the redmanua table (code, denomination, file name and theme) together with the
 * manual file stored under that code. The insert and delete methods change the table and then copy
 * or remove the file through Transferencias, either over FTP or on a directory, as RedEntorno
 * says. Update and delete first take a row lock with bloqueo. Errors are added to the shared
 * ErrorAviso, and a MensajeException("ER_AV") then tells the caller to read them. The static
 * helpers and leePantalla read the table without touching the instance state, except for miLocale.
 */
package org.sydaza.red;

import Telneno.Recursos.Transferencias.Transferencias;

import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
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
import org.sydaza.red.infra.Oracle;

import java.util.Base64;

public class Manual implements Serializable{

	private static final long serialVersionUID = -315322585823842078L;
	
	public static String barraFTP = "/";
	
	/**
	 * Key of the row; it also names the stored file, with the extension taken from maarch.
	 */
	private String macodi;
	private String madeno;
	/**
	 * File name of the manual; only the part from its last dot onward is used, to build the stored
	 * name.
	 */
	private String maarch;
	private String matema;
	/**
	 * Locale used to load the "Literales" bundle for message arguments.
	 */
	private Locale miLocale;

	//constantes para mensajes y literales
	public final static String cEntidad = "e0110";
	public final static String cEntidadP = "f0110";
	
	public Manual(Locale miLocale) {
		super();
		this.miLocale = miLocale;
	}	

	public Manual(String macodi, String madeno, String maarch, String matema, Locale miLocale) {
		super();
		this.macodi = macodi;
		this.madeno = madeno;
		this.maarch = maarch;
		this.matema = matema;
		this.miLocale = miLocale;
	}

	/**
	 * Método privado para la validación del insert
	 * 	
	 */
	private void validaAlta(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		// Insertion has no checks of its own and shares the update rule: stop as soon as
		// ErrorAviso already holds errors.
		validaModifica(oCnx, oEr_Av);
	}

	/**
	 * Método privado para la validación del update	 
	 */
	private void validaModifica(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		if (!oEr_Av.getError().isEmpty())
			throw new MensajeException("ER_AV");
	}

	/**
	 * Método para insertar un registro en la base de datos
	 * 
	 * @param oTrans Objeto transferencias para la subida del manual
	 * @param miEntorno Objeto con los datos del entorno
	 * @throws MensajeException
	 */
	public void insertarClase(Transferencias oTrans, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		String cSql = "";
		PreparedStatement oPstm = null;
		try {

			// Validaciones
			validaAlta(oCnx, oEr_Av);

			// Each placeholder is bound below in the same order as the columns listed.
			cSql = "INSERT INTO redmanua (macodi, madeno, maarch, matema)"
				+ " VALUES ("; 
			cSql += "    ?"; //macodi	
			cSql += ",      ?"; //madeno
			cSql += ",       ?"; //maarch	
			cSql += ",      ?"; //matema		
			cSql += ")"; 

			oPstm = oCnx.prepareStatement(cSql);

			oPstm.setString(1, macodi);
			oPstm.setString(2, madeno);
			oPstm.setString(3, maarch);
			oPstm.setString(4, matema);

			oPstm.executeUpdate();
						
			//subimos el manual con el entorno
			subir(oTrans, miEntorno);
			
		} catch (SQLException oEx) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = {literales.getString(cEntidad), macodi};
			oEr_Av.setError("m000040", args, miLocale);
			throw new MensajeException("ER_AV");
		} catch (Exception oEx) {
			String[] args = {};
			oEr_Av.setError("m000310", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException e) {
			}
		}

	}
	
	/**
	 * Método para subir el manual al servidor
	 * 
	 * @param oTrans Objeto transferencias para la subida del manual
	 * @param miEntorno Objeto con los datos del entorno
	 * @throws Exception
	 */
	private void subir(Transferencias oTrans, RedEntorno miEntorno) throws Exception{
		
		// For example, maarch "guia.pdf" and macodi "M01" give exten ".pdf" and the stored name
		// "M01.pdf". A name with no dot makes lastIndexOf return -1, and substring then throws.
		String exten = maarch.substring(maarch.lastIndexOf("."));
		String[] nombre = {macodi + exten};
		
		// With FTP, both the local upload path and the FTP root ("") are checked first, and
		// subirMixto is given an empty directory entry. Without FTP, the upload path itself is the
		// target directory.
		if(miEntorno.getTieneFTP()) {
			String dir[] = {""};
			oTrans.comprobarPathDirecto(miEntorno.getPathSubida(), miEntorno.getEsPathFisico(), true);
			oTrans.comprobarPathFtp("", true);
			oTrans.subirMixto(miEntorno.getPathSubida(), miEntorno.getEsPathFisico(), dir, nombre);
		}else {
			String dir[] = {miEntorno.getPathSubida()};
			oTrans.comprobarPathDirecto(miEntorno.getPathSubida(), miEntorno.getEsPathFisico(), true);
			oTrans.subirDirecto(dir, miEntorno.getEsPathFisico(), nombre);
		}
		
	}

	/**
	 * Modifica los datos que se permiten cambiar
	 *
	 */
	public void modificarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		PreparedStatement oPstm = null;
		String cSql = "";
		
		try {

			// Validaciones
			validaModifica(oCnx, oEr_Av);

			// Update
			cSql = "UPDATE redmanua SET "; 
			// Only matema is changed; the code, denomination and file stay as they were inserted.
			cSql += "matema = ?"; 
			cSql += " WHERE macodi = ?";
		
			oPstm = oCnx.prepareStatement(cSql);
		
			oPstm.setString(1, matema);
			
			oPstm.setString(2, macodi);
			
			//Bloqueo
			bloqueo(oCnx, oEr_Av);			

			oPstm.executeUpdate();
			
		} catch (SQLException oEx) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = {literales.getString("l000130"), macodi};
			oEr_Av.setError("m000040", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException e) {}
		}
	}
	
	
	/**
	 * Borrado físico de un registro
	 */
	public void borrarClase(Transferencias oTrans, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		
		String cSql = "";
		PreparedStatement oPstm = null;
		
		try {

			// Validaciones
			validaDependencias(oCnx, oEr_Av);

			// Delete
			cSql = "DELETE redmanua WHERE macodi = ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, macodi);

			//Bloqueo
			bloqueo(oCnx, oEr_Av);						
			
			oPstm.executeUpdate();
			
			//borramos el fichero del manual
			String exten = maarch.substring(maarch.lastIndexOf("."));
			
			if(miEntorno.getTieneFTP()) {
				// FTP files sit at the FTP root ("") while direct files sit under the upload path,
				// which matches the paths used by subir.
				oTrans.borrarFtp("", macodi+exten);
			}else {
				oTrans.borrarDirecto(miEntorno.getPathSubida(), miEntorno.getEsPathFisico(), macodi+exten);
			}
			
		} catch (SQLException oEx) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = {literales.getString(cEntidad), macodi};
			oEr_Av.setError("m000050", args, miLocale);
			throw new MensajeException("ER_AV");
		} catch (Exception oEx) {
			String[] args = {};
			oEr_Av.setError("m000312", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException e) {
			}
		}
	}
	
	/**
	 * Validación de integridad referencial
	 */
	private void validaDependencias(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
		
		// Adds m000080 when AutoManual still has a row for this code, so the delete would break
		// that reference.
		if (AutoManual.validaExistenciaAmmanu(macodi, oCnx))
			oEr_Av.setError("m000080", new String[] {literales.getString(cEntidad), macodi, literales.getString("f010305")}, miLocale);
			
		if (!oEr_Av.getError().isEmpty())
			throw new MensajeException("ER_AV");
	}
	
	/**
	 * Método para el control de bloqueos
	 */
	public void bloqueo(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		try {
			// NOWAIT makes a row already locked by another session fail at once with an
			// SQLException instead of waiting. The lock lasts until the surrounding transaction on
			// oCnx ends.
			cSql = "SELECT '' FROM redmanua WHERE macodi = ?" + " FOR UPDATE NOWAIT";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, macodi);
			
			oRset = oPstm.executeQuery();
			// A missing row is turned into an SQLException, so "not found" and "locked" both give
			// m000055.
			if (!oRset.next()) {
				throw new SQLException();
			}
		} catch (SQLException oExe) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = {literales.getString(cEntidad), macodi};
			oEr_Av.setError("m000055", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException e) {
			}
		}
	}	//	bloqueo
	
	
	//método de lectura de datos
	public boolean leeDatos(RedEntorno miEntorno, String macodi, Conexion oCnx) {

		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;

		boolean lResul = false;

		try {

			cSql = "SELECT madeno, maarch, matema"
				+ " FROM redmanua"
				+ " WHERE macodi = ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, macodi);
			
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
			if (lResul) {
				this.madeno = oRset.getString(1);
				
				this.maarch = oRset.getString(2);
				
				this.matema = oRset.getString(3);
			} else {
				ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
				// When no row is found, madeno holds the not-found text from the bundle so screens
				// still show something.
				this.madeno = literales.getString("l900070");
			}
		} catch (SQLException e) {
			// On an SQL error, madeno holds the SQL text and the method returns false.
			madeno = cSql;
			lResul = false;
		} finally {
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException e) {
			}
		}
		return lResul;
	}	//	leeDatos
	
	public String getMadeno() {
		return madeno;
	}

	public String getMaarch() {
		return maarch;
	}
	
	public String getMatema() {
		// A null theme is replaced by "" and kept, so later calls and callers never see null.
		if(matema==null)
			matema = "";
		return matema;
	}
	
	/**
	 * Método para la carga de la pantalla
	 */
	public DatosPan leePantalla(RedEntorno miEntorno, Vector<String[]> vPan, int nRegsPan, int nPantalla, String cOrden, String cPosic, String cFiltro, String cUltimo, Conexion oCnx) throws MensajeException {

		PreparedStatement oPstm = null;
		String cSql = "";
		String cCondi = "";
		String cSqlFiltro = Oracle.filtro("madeno");
		String cSqlDesde = "";
		//campos para el situado y para el filtrado
		String cDatoCod = "";
		String cDatoDen = "";

		try {

			//siempre en primera pantalla
			if (nPantalla < 1)
				nPantalla = 1;

			//No filtrar
			if ("".equals(cFiltro))
				cSqlFiltro = "";

			//Select
			cSql = "SELECT macodi"
				+ ", madeno"
				+ ", maarch"
				+ ", matema"
				+ " FROM redmanua";

			//Condición
			if ("1".equals(cOrden)) {					//	Por macodi
				// On the first screen cDatoCod stays empty, which nvl turns into chr(0), so the
				// lower bound lets every code through.
				if (nPantalla > 1) {
					String[] aRegistro = vPan.elementAt(nPantalla - 2);
					cDatoCod = aRegistro[0];			//	macodi en la lista
				}
				cSqlDesde = "macodi > nvl(?, chr(0))";
				//para situado y filtrado
				cCondi = " WHERE " + cSqlDesde
					+ " AND (macodi >= nvl(?, chr(0))" + cSqlFiltro + ")";

				cSql += cCondi;
				
				// With cUltimo set, the list is limited to rows at or after the largest key that
				// meets the same condition, so the subquery repeats cCondi and its placeholders.
				if(!cUltimo.equals("")) {
					cSql += " AND (macodi >= (select max(macodi) from redmanua" + cCondi + "))";
				}
				
				cSql += " ORDER BY macodi";
				
			}

			if ("2".equals(cOrden)) {					//	Por madeno
				if (nPantalla > 1) {
					String[] aRegistro = vPan.elementAt(nPantalla - 2);
					cDatoCod = aRegistro[0];			//	macodi en la lista
					cDatoDen = aRegistro[1];			//	madeno en la lista
				}
				// Denomination keys repeat, so the resume point is "denomination greater than the
				// last one, or equal to it with a greater code". This needs the last row's
				// denomination twice and its code once.
				cSqlDesde = "(" + UtilJava.paginarOracle("madeno", " > ") + " OR ";
				cSqlDesde += "(" + UtilJava.paginarOracle("madeno", " = ") + " AND macodi > nvl(?, chr(0)) ))";
				//para situado y filtrado
				cCondi = " WHERE " + cSqlDesde + " AND (" + UtilJava.situarOracle("madeno", " >= ") + cSqlFiltro + ")";
				
				cSql += cCondi;
				
				if(!cUltimo.equals("")) {
					cSql += " AND (" + Oracle.nls("madeno") + " >= (select max(" + Oracle.nls("madeno") + ") from redmanua" + cCondi + "))";
				}
				
				// Sorting uses the same Oracle.nls expression as the comparisons, so page bounds
				// and row order agree.
				cSql += " ORDER BY " + Oracle.nls("madeno") + ", macodi";
			}

			oPstm = oCnx.prepareStatement(cSql);
			
			// con último se repiten los parámetros para la subconsulta
			int nPos = 1;
			// Each pass binds the placeholders of one copy of cCondi in the order they were
			// appended: code or denomination/denomination/code, then cPosic, then the filter. With
			// cUltimo a second pass covers the subquery, so order "2" with a filter binds 5
			// values, or 10.
			int nVeces = 1;
			if(!cUltimo.equals(""))
				nVeces = 2;
			for(int j = 0; j < nVeces; j++) {
				if ("1".equals(cOrden)) {
					oPstm.setString(nPos++, cDatoCod);
				}
				if ("2".equals(cOrden)) {
					oPstm.setString(nPos++, cDatoDen);
					oPstm.setString(nPos++, cDatoDen);
					oPstm.setString(nPos++, cDatoCod);
				}
				oPstm.setString(nPos++, cPosic);	
				if (!"".equals(cFiltro)) {
					// The filter value is wrapped in % wildcards to match any part of the
					// denomination.
					oPstm.setString(nPos++, "%" + cFiltro + "%");
				}
			}

			DatosPan oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);

			return oDatosPan;
			
		} catch (SQLException oSqlE) {
			// The SQL text is added to the message so the failing statement can be seen.
			cSql = oSqlE.getMessage() + " - " + cSql;
			throw new MensajeException(cSql);
		} finally {
			try {
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException e) {
			}
		}
	}
	
	/**
	 * Abre una conexión con la url usando autenticación básica
	 */
	public static HttpURLConnection login(String url, String usuario, String pwd) throws IOException{		
		
		URL oUrl = new URL(url);
		URLConnection conn = oUrl.openConnection();
		
		String hostlogin = usuario + ":" + pwd;
		// Encodes "usuario:pwd" in Base64 as Basic authentication needs; getBytes uses the
		// platform default charset.
		String encoding = Base64.getEncoder().encodeToString (hostlogin.getBytes());
		conn.setRequestProperty ("Authorization", "Basic " +encoding);
		
		// The cast throws ClassCastException for URLs that do not open an HTTP connection.
		return (HttpURLConnection)conn;
	}
	
	/**
	 * Método para comprobar si existe el código intorducido
	 * @param macodi Codigo del manual a buscar
	 * @param oCnx Conexión
	 * @return true si existe, false si no
	 */
	public static boolean validaExistencia(String macodi, Conexion oCnx) {
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		boolean lResul;
		
		try {	
			cSql = "SELECT '' FROM redmanua WHERE macodi = ?";				
			
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, macodi);
			
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		}
		catch (SQLException oEx) {
			// A query error is reported as "does not exist".
			lResul = false;
		}
		finally {		
			try {
				if (oRset != null)				
					oRset.close();	
				if (oPstm != null)				
					oPstm.close();					
			}
			catch (SQLException e) {}	
		}
		return lResul;	
	}//fin validaExistencia	
	
	/**
	 * Método para obtener el  nombre del manual
	 * @param macodi Codigo del manual a buscar
	 * @param miLiteral Archivo de la lengua elegida
	 * @param oCnx Conexión
	 * @return nombre del manual si existe, mensaje de no encontrado si no
	 */
	public static String getMadeno(String macodi,ResourceBundle miLiteral, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		String madeno = "";

		try {
			cSql = "SELECT madeno FROM redmanua WHERE macodi  = ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, macodi);
			
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
			if(lResul) {
				madeno=oRset.getString(1);
			}
			else {
				madeno= miLiteral.getString("l900070");
			}
		} catch (SQLException e) {
			madeno= cSql;
		} finally {
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException e) {
			}
		}
		
		return madeno;
	}

}
