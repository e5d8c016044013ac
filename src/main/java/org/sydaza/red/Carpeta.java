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
import org.sydaza.red.infra.Oracle;

/**
 * Datos y Tratamiento de carpetas de procedimientos
 * Tabla: redproca
 */
public class Carpeta implements Serializable {

	private static final long serialVersionUID = -291018970889755244L;
	
	private String    pcproc;      //Número procedimiento
	private String    pccarp;      //Código carpeta
	private String    pcdeco;      //Descrip. carpeta
	private String    pcfdes;      //Fecha desde. Formato del idioma
	private String    pcfhas;      //Fecha hasta. Formato del idioma

	/** Referencia al locale actual */
	private Locale miLocale;
	
	// Constante con el código de la entidad
	public final static String cEntidad  = "e01010802";
	public final static String cEntidadP = "f01010802";


	/**
	 * Constructor para lectura en pantalla y por código
	 * @param _pcproc : Número procedimiento
	 * @param _miLocale : Referencia al locale actual
	 */
	public Carpeta(String _pcproc, Locale _miLocale) {
		// This constructor leaves pccarp, pcdeco and both dates null. Inserting or modifying needs
		// the full constructor, because validaModifica calls equals on the date fields directly
		// and would throw NullPointerException.
		pcproc = _pcproc;
		miLocale = _miLocale;
	}
	
	/**
	 * Constructor para altas, bajas y modificaciones
	 * @param _pcproc : Número procedimiento
	 * @param _pccarp : Codigo carpeta 
	 * @param _pcdeco : Descripcion carpeta
	 * @param _pcfdes : Fecha desde. Formato del idioma
	 * @param _pcfhas : Fecha hasta. Formato del idioma
	 * @param _miLocale : Referencia al locale actual
	 */
	public Carpeta(String _pcproc, String _pccarp, String _pcdeco, String _pcfdes, String _pcfhas, Locale _miLocale) {
		pcproc = _pcproc;
		pccarp = _pccarp;
		pcdeco = _pcdeco;
		pcfdes = _pcfdes;
		pcfhas = _pcfhas;
		miLocale = _miLocale;
	}

	
	/**
	 * Lectura de todos los registros para una pantalla
	 * 
	 * @param miEntorno : DTO con los datos del entorno del usuario
	 * @param vPan : Vector con los datos de los n registros a retornar
	 * @param nRegsPan : Número de registros que han de formar parte del vector vPan
	 * @param nPantalla: Número de pantalla que se desea leer (si menor que 1 se entiende la primera)
	 * @param cOrden: "1" - por código; "2" - por denominación de carpeta
	 * @param cPosic : Posicionamiento, carpeta a partir de la cual se muestra la primera pantalla
	 * @param cFiltro : Filtro sobre datos a mostrar
	 * @param cUltimo: no vacío para modo último registro
	 * @param oCnx : Conexion a la BBDD
	 * @return DatosPan : DTO de retorno con información de la lectura realizada
	 * @throws MensajeException
	 */
	public DatosPan leePantalla(RedEntorno miEntorno, Vector<String[]> vPan, int nRegsPan, int nPantalla, String cOrden, String cPosic, String cFiltro, String cUltimo, Conexion oCnx) throws MensajeException {
		PreparedStatement oPstm = null;
		String cSql = "";
		String cCondi = "";
		String cSqlFiltro = Oracle.filtro("pcdeco");
		String cSqlDesde = "";
		String cDatoCod = "";
		String cDatoDen = "";
		
		try {   
			// Page numbers below 1 are treated as the first page.
			if(nPantalla < 1) nPantalla = 1;                 

			// An empty filter drops the filter clause. The filter parameter is skipped under the
			// same test further down, and the two tests must stay in step.
			if("".equals(cFiltro)) cSqlFiltro = "";

			// Generación de sentencia SQL
			cSql = "SELECT pccarp, pcdeco,";
			// With an entity format mask, the third column returns the code formatted with that
			// mask. Otherwise it repeats the raw code.
			if(miEntorno.getCgfmte().equals("")) {
				cSql += " pccarp";
			} else {
				cSql += " red_convertir.con_formato(pccarp,'" + miEntorno.getCgfmte() + "')";
			}
			cSql += " FROM redproca";

			
			//"pcproc", "pccarp", "pcdeco"
			if("1".equals(cOrden)) { // por código
				if(nPantalla > 1) {
					// The entry at nPantalla - 2 supplies the key this page resumes after: its
					// code, and for order "2" also its description. Example: page 3 reads element
					// 1. vPan must already hold at least nPantalla - 1 entries, or elementAt
					// throws ArrayIndexOutOfBoundsException.
					String[] aRegistro = vPan.elementAt(nPantalla - 2);
					cDatoCod = aRegistro[0];
				}

				// On page 1 cDatoCod is "". Oracle treats that as NULL, so nvl(?, 0) falls back to
				// 0 as the lower bound. cPosic left empty behaves the same way.
				cSqlDesde = "(pcproc = ? and pccarp > nvl(?, 0) )";
				cCondi = " WHERE " + cSqlDesde + " AND (pcproc = ? and pccarp >= nvl(";
				if(miEntorno.getCgfmte().equals("")) {
					cCondi += " ?";
				} else {
					cCondi += " red_convertir.sin_formato(?, '" + miEntorno.getCgfmte() + "')";
				}
				cCondi += ", 0)" + cSqlFiltro + ")";
				
				//filtro posicionamiento
				cSql += cCondi;
				
				if(!cUltimo.equals(""))	{ //modo último registro
					// In last-record mode only rows from the highest code meeting the same
					// condition are kept.
					cSql += " AND (pccarp >= (select max(pccarp) from redproca " + cCondi + "))";
				}

				// orden de lectura
				cSql += " ORDER BY pccarp";
			}

			if("2".equals(cOrden)) { // por denominación de carpeta
				if(nPantalla > 1) {
					String[] aRegistro = vPan.elementAt(nPantalla - 2);
					cDatoCod = aRegistro[0];
					cDatoDen = aRegistro[1];
				}
				
				// Keyset paging by description takes rows with a greater description, or the same
				// description and a greater code. On page 1, chr(0) stands in for the missing
				// previous code. This must stay in step with the ORDER BY on description and then
				// column 1 (pccarp). The binding below assumes each paginarOracle and situarOracle
				// call takes one placeholder.
				cSqlDesde = "( (pcproc = ? and " + UtilJava.paginarOracle("pcdeco", " > ") + ") OR ";
				cSqlDesde += "( (pcproc = ? and " + UtilJava.paginarOracle("pcdeco", " = ") + " AND pccarp > nvl(?, chr(0)) ) ))";
				cCondi = " WHERE " + cSqlDesde + " AND (pcproc = ? and " + UtilJava.situarOracle("pcdeco", " >= ") + cSqlFiltro + ")";
				//filtro posicionamiento
				cSql += cCondi;

				if(!cUltimo.equals("")) {
					// modo último registro
					cSql += " AND (" + Oracle.nls("pcdeco") + " >= (select max(" + Oracle.nls("pcdeco") + ") from redproca " + cCondi + "))";
				}

				// orden de lectura
				cSql += " ORDER BY " + Oracle.nls("pcdeco") + ", 1";
			}
			
			// <= Ini SQL para obtener registros de la base de datos  =

			oPstm = oCnx.prepareStatement(cSql);

			/* Se establece los valores de los parametros */
			int nPos = 1;    	
			int nVeces = 1;
			
			// The last-record subquery repeats the whole WHERE condition, so each of its
			// placeholders is bound a second time. The loop below must bind in exactly the order
			// the placeholders appear. Example: order "1" with a filter and cUltimo set takes 5
			// parameters per pass, 10 in total.
			if(!cUltimo.equals("")) nVeces = 2;

			for (int j = 0; j < nVeces; j++) {
				if("1".equals(cOrden)) { // por código
					oPstm.setString(nPos++, pcproc);
					oPstm.setString(nPos++, cDatoCod);					
				}
				if("2".equals(cOrden)) { // por denominación	
					oPstm.setString(nPos++, pcproc);
					oPstm.setString(nPos++, cDatoDen);
					
					oPstm.setString(nPos++, pcproc);
					oPstm.setString(nPos++, cDatoDen);
					oPstm.setString(nPos++, cDatoCod);
				}
				//filtro posicionamiento
				oPstm.setString(nPos++, pcproc);
				oPstm.setString(nPos++, cPosic);
				// The filter value is wrapped in % wildcards on both sides.
				if(!"".equals(cFiltro)) oPstm.setString(nPos++, "%" + cFiltro + "%");
			}
			
			// Obtener datos de pantalla con paginación
			DatosPan oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);

			return oDatosPan;

		} 
		catch (SQLException oSqlE) {
			// The SQL text is appended to the database message so the failing statement shows in
			// the error.
			cSql = oSqlE.getMessage() + " - " + cSql;
			throw new MensajeException(cSql);
 
		} finally {
			try {
				// Close errors are ignored so they do not replace the result or the exception
				// already thrown.
				if(oPstm != null) oPstm.close();
			} catch (SQLException oSqlE2) { }		

		}
	}

	
	/**
	 * Lee datos de un registro en base de datos
	 * 
	 * @param cCodigo : Código del registro a leer
	 * @param miEntorno : DTO con los datos del entorno del usuario
	 * @param oCnx : Conexión a base de datos
	 * @return boolean : true si registro encontrado
	 */
	public boolean leeDatos(String cCodigo, RedEntorno miEntorno, Conexion oCnx)	{
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		try {
			// Consulta SQL
			cSql = "SELECT pcdeco, to_char(pcfdes, '" + miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth() + "')"
					+ ", to_char(pcfhas, '" + miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth() + "')"
					+ " FROM redproca"
					+ " WHERE pcproc = ?"
					+ " AND   pccarp = ?";

			// Conexion con base de datos
			oPstm = oCnx.prepareStatement(cSql);

			/* Se establecen los valores de los parametros */
			oPstm.setString(1, pcproc);
			oPstm.setString(2, cCodigo); 

			// Ejecuta consulta
			oRset = oPstm.executeQuery();

			// Comprueba si se ha encontrado el registro
			lResul = oRset.next();

			// Obtiene campos
			if(lResul) {
				// The dates come back as text in the user's format.
				pcdeco = oRset.getString(1);
				pcfdes = oRset.getString(2);
				pcfhas = oRset.getString(3);
			} else {
				// Recupera ResourceBundle con las literales
				ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);

				// When no row matches, the description holds the l900070 literal and the dates are
				// left unchanged.
				pcdeco = literales.getString("l900070");
			}

		} catch(SQLException oSqlE) { 
			// On SQL failure the description holds the SQL text and false is returned, as for a
			// missing row.
			pcdeco = cSql;
			lResul = false;
		} finally {
			try{
				if(oRset != null) oRset.close();
				if(oPstm != null) oPstm.close();
			} catch (SQLException e) { }
		}
		
		return lResul;
	}
	
	/*
	* Getters
	*/
	public String getPcdeco()
	{
		return pcdeco;
	}
	
	public String getPcfdes() {
		// A null date, from the short constructor or a NULL column, is returned as "" and stored
		// back in the field.
		if(pcfdes == null) pcfdes = "";
		return pcfdes;
	}

	public String getPcfhas() {
		if(pcfhas == null) pcfhas = "";
		return pcfhas;
	}


	/**
	 * Inserta un registro en la tabla
	 * @param miEntorno : DTO con los datos del entorno del usuario
	 * @param oCnx : Conexion a base de datos
	 * @param oEr_Av : Contenedor de errores y avisos
	 * @throws MensajeException Mensaje de error al procesar
	 */
	public void insertarClase(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;

		try {			
			// Valida campos de alta
			validaAlta(miEntorno, oCnx, oEr_Av);
	
			cSql = "INSERT INTO redproca (pcproc, pccarp, pcdeco, pcfdes, pcfhas)  VALUES (?,";

			if(miEntorno.getCgfmte().equals("")) {
				cSql += " ?,";
			} else {
				cSql += " red_convertir.sin_formato(?,'" + miEntorno.getCgfmte() + "'),";
			}
			
			// Dates travel as text, parsed with the same date and time mask that leeDatos uses to
			// format them. A value read can therefore be written back unchanged.
			cSql += " ?, to_date(?, '" + miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth() + "'),"
			     +	" to_date(?, '" + miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth() + "') )";
			
			oPstm = oCnx.prepareStatement(cSql);
			
			/* Se establece los valores de los parametros */
			oPstm.setString(1, pcproc);
			// With a format mask, pccarp is sent as typed and converted by sin_formato in SQL.
			// modificarClase, borrarClase and bloqueo bind pccarp unconverted, so there it must
			// already be the stored code.
			oPstm.setString(2, pccarp);
			oPstm.setString(3, pcdeco);
			oPstm.setString(4, pcfdes);
			oPstm.setString(5, pcfhas);
	
			// Ejecuta instruccion de actualización
			oPstm.executeUpdate();
		
		} catch(SQLException oEx) {
			// Recupera ResourceBundle con las literales
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);

			// Establece mensaje de error en 'oEr_Av'
			String[] args = {literales.getString(Carpeta.cEntidad), pccarp};
			// Any SQL failure is reported as m000040 with the entity label and code, and the
			// database message is discarded.
			oEr_Av.setError("m000040", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
			try{
				if(oPstm != null) oPstm.close();
			} catch (SQLException e) { }
		}
	}
	
	/**
	 * Actualiza datos del objeto en base de datos
	 * @param miEntorno : DTO con los datos del entorno del usuario
	 * @param oCnx : Conexion a base de datos
	 * @param oEr_Av : Errores y avisos
	 * @throws MensajeException Mensaje de error al procesar
	 */
	public void modificarClase(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;
		
		try {
			// Valida campos de modificación
			validaModifica(miEntorno, oCnx, oEr_Av);
			
			// Instrucción SQL de actualización
			cSql = "UPDATE redproca SET pcdeco = ?, "
					+ " pcfdes = to_date(?, '" + miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth() + "'),"
					+ " pcfhas = to_date(?, '" + miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth() + "') "
					+ " WHERE pcproc = ?"
					+ " AND   pccarp = ?";

			// The statement is prepared first, then bloqueo locks the row before the update runs.
			// bloqueo's MensajeException is not an SQLException, so it passes through unchanged
			// and m000045 is not added. The lock lasts until the caller ends the transaction.
			oPstm = oCnx.prepareStatement(cSql);
			
			oPstm.setString(1, pcdeco);
			oPstm.setString(2, pcfdes);
			oPstm.setString(3, pcfhas);
			oPstm.setString(4, pcproc);
			oPstm.setString(5, pccarp);
			
            // Comprueba si el registro existe y lo bloquea
			bloqueo(oCnx, oEr_Av);

			// Ejecuta instrucción de actualización
			oPstm.executeUpdate();
			
		} catch(SQLException oEx) {
			// Recupera ResourceBundle con las literales
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);

			// Establece mensaje de error en 'oEr_Av'
			String[] args = {literales.getString(Carpeta.cEntidad), pccarp};
			oEr_Av.setError("m000045", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
			try{
				if(oPstm != null) oPstm.close();
			} catch (SQLException e) { }
		}
		
	}

	/**
	 * Borra registro en base de datos
	 * @param miEntorno : DTO con los datos del entorno del usuario
	 * @param oCnx : Conexion a base de datos
	 * @param oEr_Av : Errores y avisos
	 * @throws MensajeException Mensaje de error al procesar
	 */
	public void borrarClase(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		PreparedStatement oPstm = null;
		String cSql = "";
		
		try {
			// Valida las posibles dependencias del registro
			 validaDependencias(miEntorno, oCnx, oEr_Av);

			// Instruccion SQL de borrado
			cSql = "DELETE redproca WHERE pcproc = ? AND   pccarp = ?";
			// Same order as in modificarClase: dependencies are checked, then the row is locked,
			// then it is deleted. Errors from validation and locking pass through with their own
			// messages.
			oPstm = oCnx.prepareStatement(cSql);
			
			oPstm.setString(1, pcproc);
			oPstm.setString(2, pccarp);
			
			// Comprueba si el registro existe y lo bloquea
			bloqueo(oCnx, oEr_Av);

			// Ejecuta instrucción SQL de borrado
			oPstm.executeUpdate();
			
		} catch(SQLException oEx) {
			// Recupera ResourceBundle con las literales
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);

			// Establece mensaje de error en 'oEr_Av'
			String[] args = {literales.getString(Carpeta.cEntidad), pccarp};
			oEr_Av.setError("m000050", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
			try{
				if(oPstm != null) oPstm.close();
			} catch (SQLException e) { }
		}
	}

	/**
	 * Valida campos antes de insertar registro
	 * @param miEntorno : DTO con los datos del entorno del usuario
	 * @param oCnx : Conexion a base de datos
	 * @param oEr_Av : Errores y/o Avisos
	 * @throws MensajeException Mensaje de error al procesar
	 */
	private void validaAlta(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		/*  -------------- Datos obligatorios  -----------*/
		/* El procedimiento al que pertenece la carpeta tiene que existir en base de datos */
		if(!Procedimiento.validaExistencia(pcproc, oCnx)) {
			// Recupera ResourceBundle con las literales
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);

            // The missing procedure is only recorded here. validaModifica throws once its own
            // checks have run, so all errors are reported together. It throws if oEr_Av holds any
            // error, including ones added before the call.
            String[] args = {literales.getString("e010108"), pcproc};
            oEr_Av.setError("m000056", args, miLocale);
		}
		
		// Valida el resto de campos de la clase
		validaModifica(miEntorno, oCnx, oEr_Av);

	}

	
	/**
	 * Realiza las validaciones para la actualización de un registro en tabla
	 * @param miEntorno : DTO con los datos del entorno del usuario
	 * @param oCnx : Conexion a la tabla
	 * @param oEr_Av : Objeto para almacenar errores y/o avisos
	 * @throws MensajeException Mensaje de error al procesar
	 */
	private void validaModifica(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		//		 Recupera ResourceBundle con las literales
		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);

		/*  -------------- Datos enlazados en tablas  -----------*/
		
		/* Si cgfpro está informado, el procedimiento debe existir en AutoProcedimiento
		 * para el grupo del usuario */
		if(!miEntorno.getCgfpro().equals("") && !AutoProcedimiento.validaExistencia(miEntorno.getUggrus(), pcproc, oCnx)) {
            // The group authorisation check runs only when cgfpro is set.
            String[] args = {literales.getString("e0104"), literales.getString("e010108"), pcproc};
            oEr_Av.setError("m000116", args, miLocale);
		}
		
		/* Si se introducen ambas fechas, deben ser válidas entre sí */
		if(!pcfdes.equals("") && !pcfhas.equals("") && !UtilJava.validaFecha(pcfdes, pcfhas, miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx)) { 
			// Reached only when both dates are filled in and validaFecha rejects the pair under
			// the user's date and time mask.
			String[] args = {literales.getString("l000115") + " " + literales.getString("l000125"),
                    literales.getString("l000115") + " " + literales.getString("l000120")}; 
			oEr_Av.setError("m000090", args, miLocale);
		}
		
		// Lanza excepción si ha encontrado errores
		if(!oEr_Av.getError().isEmpty()) throw new MensajeException("ER_AV");
		
	}
	
	/**
	 * Valida la posibles dependencias que pudiera tener el registro en otras tablas
	 * @param miEntorno : DTO con los datos del entorno del usuario
	 * @param oCnx : Conexion a la tabla
	 * @param oEr_Av : Objeto para almacenar errores y/o avisos 
	 * @throws MensajeException Mensaje de error en caso de encontrar alguna dependencia 
	 */
	private void validaDependencias(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		//		 Recupera ResourceBundle con las literales
		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
		
		// Al efectuar un borrado, verificar que no haya registros dependientes
		
		/* Si cgfpro está informado, el procedimiento debe existir en AutoProcedimiento
		 * para el grupo del usuario */
		if(!miEntorno.getCgfpro().equals("") && !AutoProcedimiento.validaExistencia(miEntorno.getUggrus(), pcproc, oCnx)) {
            String[] args = {literales.getString("e0104"), literales.getString("e010108"), pcproc};
            oEr_Av.setError("m000116", args, miLocale);
		}
		
		/** reicar */		
		if(Registro.validaExistenciaReicar(this.pcproc, this.pccarp, oCnx)) {
            // Deletion is refused while Registro reports reicar records for this procedure and
            // folder.
            String[] args = {literales.getString(Carpeta.cEntidad), this.pccarp, literales.getString("l000635")};
            oEr_Av.setError("m000080", args, miLocale);
		}
		
		// Lanza excepción si se encontraron errores
		if(!oEr_Av.getError().isEmpty())  throw new MensajeException("ER_AV");
	}

	
	/**
	 * Método para bloqueo del registro
	 * @param oCnx : Conexion a la tabla
	 * @param oEr_Av : Objeto para almacenar errores y/o avisos que generen excepciones
	 * @throws MensajeException Mensaje de error en caso de falla del bloqueo   
	 */
	private void bloqueo(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;

		try {
			// Instrucción SQL de bloqueo
			cSql = "SELECT '' "
				+ "FROM redproca WHERE pcproc = ? AND   pccarp = ? FOR UPDATE NOWAIT";
			
			oPstm = oCnx.prepareStatement(cSql);
			
			/* Se establecen los valores de los parametros */
			oPstm.setString(1, pcproc);
			oPstm.setString(2, pccarp);
			
			oRset = oPstm.executeQuery();
			
			// An empty result means the row does not exist. It is turned into an SQLException so
			// it is reported like a lock held by another session, which NOWAIT makes fail at once
			// instead of waiting. Both cases produce m000055.
			if(!oRset.next()) throw new SQLException();
		} catch(SQLException oExe) {
			// Recupera ResourceBundle con las literales
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);

			// Establece mensaje de error en 'oEr_Av'
			String[] args = {literales.getString(Carpeta.cEntidad), pccarp};
			oEr_Av.setError("m000055", args, miLocale);
			
			// Lanza mensaje de error
			throw new MensajeException("ER_AV");
		} finally{
			try {
				if(oRset != null) oRset.close();
				if(oPstm != null) oPstm.close();
			} catch (SQLException e) { }
		}
	}

	
	/**
	 * Comprueba si existe carpeta con Procedimiento y Núm. Carpeta informados
	 * 
	 * @param miEntorno : DTO con los datos del entorno del usuario
	 * @param _pcproc : Número procedimiento
	 * @param _pccarp :  Núm. Carpeta
	 * @param oCnx : Objeto con la conexión abierta a la tabla
	 * @return boolean : TRUE si existe la carpeta
	 */
	public static boolean validaExistencia(RedEntorno miEntorno, String _pcproc, String _pccarp, Conexion oCnx)
	{  

		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		String cSql = "";

		try    {
			// Consulta SQL
			cSql = "SELECT '' "
				+ " FROM redproca WHERE pcproc = ? AND   pccarp = ";
			
			// As on insert, pccarp goes through sin_formato when the user has a format mask.
			if(miEntorno.getCgfmte().equals("")) {
				cSql += " ?";
			} else {
				cSql += " red_convertir.sin_formato(?, '" + miEntorno.getCgfmte() + "')";
			}
			
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _pcproc);
			oPstm.setString(2, _pccarp);

			oRset = oPstm.executeQuery();

			// An SQL failure also returns false, so it cannot be told apart from a missing folder.
			lResul = oRset.next();

		} catch(SQLException oEx) {
			lResul = false;
		} finally {
			try{
				if(oRset != null) oRset.close();
				if(oPstm != null) oPstm.close();
			} catch (SQLException e) { }
		}
		
		return lResul;
	}


	/**
	 * Obtiene la denominación de un registro de la tabla
	 * @param miEntorno : DTO con los datos del entorno del usuario
	 * @param _pcproc : Número procedimiento
	 * @param _pccarp :  Código carpeta
	 * @param literales: literales
	 * @param oCnx : Conexión a base de datos
	 * @return String: Denominación del registro
	 */
	public static String getPcdeco(RedEntorno miEntorno, String _pcproc, String _pccarp, ResourceBundle literales, Conexion oCnx)
	{  

		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		String pcdeco = "";

		try    {
			cSql = "SELECT pcdeco FROM redproca WHERE pcproc = ? AND   pccarp = ";
			
			if(miEntorno.getCgfmte().equals("")) {
				cSql += " ?";
			} else {
				cSql += " red_convertir.sin_formato(?, '" + miEntorno.getCgfmte() + "')";
			}
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _pcproc);
			oPstm.setString(2, _pccarp);

			oRset = oPstm.executeQuery();

			lResul = oRset.next();
			if(lResul) {
				pcdeco = oRset.getString(1);
			} else {
				pcdeco = literales.getString("l900070");
			}
		} catch(SQLException oEx){ 
			// On SQL failure the SQL text is returned in place of a description. A missing row
			// gives the l900070 literal instead.
			pcdeco = cSql;
		}finally{
			try{
				if(oRset != null) oRset.close();
				if(oPstm != null) oPstm.close();
			} catch (SQLException e) { }
		}

		return pcdeco;
	}

	
	/**
	 * Comprueba si existe procedimiento informado en tabla de carpetas (redproca)
	 *  
	 * @param _pcproc : Número procedimiento
	 * @param oCnx : Objeto con la conexión abierta a la tabla
	 * @return boolean : TRUE si existe alguna carpeta del procedimiento
	 */
	public static boolean validaExistenciaPcproc(String _pcproc, Conexion oCnx)
	{  

		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		try    {
			// Consulta SQL
			cSql = "SELECT '' "
				+ " FROM redproca WHERE pcproc = ? AND   ROWNUM = 1";

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _pcproc);

			oRset = oPstm.executeQuery();

			// ROWNUM = 1 stops at the first matching row, since only existence matters.
			lResul = oRset.next();

		} catch(SQLException oEx) {
			lResul = false;
		} finally {
			try{
				if(oRset != null) oRset.close();
				if(oPstm != null) oPstm.close();
			} catch (SQLException e) { }
		}
		
		return lResul;
	}


	/**
	 * Devuelve la última carpeta del Procedimiento (max(pccarp))
	 * 
	 * @param oCnx : Conexión a base de datos
	 * @return String
	 */
	public String getPccarp(Conexion oCnx)	{
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		// This local hides the field, so the object's pccarp is not changed.
		String pccarp = "";
		
		try {
			// Consulta SQL
			cSql = "SELECT max(pccarp) FROM redproca"
				+ " WHERE pcproc = ?";

			// Conexion con base de datos
			oPstm = oCnx.prepareStatement(cSql);

			/* Se establecen los valores de los parametros */
			oPstm.setString(1, pcproc);

			// Ejecuta consulta
			oRset = oPstm.executeQuery();

			// Comprueba si se ha encontrado el registro
			lResul = oRset.next();

			// Obtiene campos (evitando el null)
			if(lResul) {
				// max over no rows still yields one row holding NULL, so next() is true and the
				// null becomes "".
				pccarp = oRset.getString(1);
				if(pccarp == null) pccarp = "";
			}

		} catch(SQLException oSqlE) { 
			// On SQL failure the SQL text is returned in place of a code.
			pccarp = cSql;
		} finally {
			try{
				if(oRset != null) oRset.close();
				if(oPstm != null) oPstm.close();
			} catch (SQLException e) { }
		}
		
		return pccarp;
	}

}
