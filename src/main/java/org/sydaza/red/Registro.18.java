package org.sydaza.red;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;
import org.sydaza.tsa.DatosTSA;
import org.sydaza.tsa.TSA;
import org.sydaza.tsa.TSAFactory;
import org.sydaza.tsa.excepciones.TSAException;

/**
 * Registry entry: its columns as fields, plus time-stamping, comparison and validation logic.
 * Empty strings, not nulls, mark unset text fields.
 */
public class Registro implements Serializable {

	/**
	 * Versión del registro
	 */
	private String revers = "";

	/**
	 * Libro
	 */
	private String relibr = "";

	/**
	 * Tipo de registro
	 * <dt>E</dt><dd>Entrada</dd>
	 * <dt>S</dt><dd>Salida</dd>
	 */
	private String retire = "";
	/**
	 * Subtipo de registro
	 */
	private String resure = "";

	/**
	 * Fecha de presentación del documento.<br>
	 * Se desglosa en dos campos una fecha cgfmtf y una hora cgfmth
	 */
	private String represD = "";
	private String represH = "";

	/**
	 * Ejercicio del registro
	 */
	private String reejer = "";

	/**
	 * El número de orden asignado en el correspondiente libro.
	 */
	private String reapua = "";

	private String rendoc = "";
	/**
	 * Asunto del registro
	 */
	private String reasun = "";
	/**
	 * Grupo de Usuarios que realiza el registro
	 */
	private String regrus = "";
	/**
	 * Usuario que realiza el registro
	 */
	private String reusua = "";
	/**
	 * Usuario que realiza originalmente el registro
	 */
	private String reuoru = "";
	/**
	 * Unidad orgánica por la que entra el documento si es entrada o la unidad orgánica que lo genera si es salida
	 */
	private String reouor = "";

	/**
	 * Datos de TERCERO ORIGEN del registro de ENTRADA
	 */
	private String tondniO = "";
	private String ntnotoO = "";
	/**
	 * Datos de TERCERO DESTINO del registro de SALIDA
	 */
	private String tondniD = "";
	private String ntnotoD = "";

	/**
	 * Soporte de comunicación de la documentación registrada
	 */
	private String retran = "";
	/**
	 * Observaciones; se exigen cuando la anotación lleva retraso
	 */
	private String reobse = "";
	/**
	 * Número/s de procedimiento interno
	 */
	private String reipro = "";
	/**
	 * Número/s de carpeta del procedimiento interno
	 */
	private String reicar = "";
	/**
	 * Número del procedimiento externo
	 */
	private String rexpro = "";
	/**
	 * Firma del documento referido al procedimiento externo.
	 */
	private String rexsig = "";

	/**
 	 * Datos de tercero cargados mediante setDatosTerceros
	 */
	private String tondniR = "";
	private String ntnotoR = "";

	/**
	 * Hora y fecha de petición del sellado
	 */
	private String rehpot = "";

	/**
	 * Hora y fecha del sellado de tiempo
	 */
	@SuppressWarnings("unused")
	private String rehsti = "";
	/**
	 * Token del sellado de tiempo en Base64
	 */
	private String rebsti = "";
	/**
	 * Array con los documentos adjuntados
	 */
	private DocumentacionAdj[] aDocAdj = null;
	
	/**
	 * Locale de trabajo
	 */
	private Locale miLocale;
	
	/**
	 * Cuenta los terceros distintos de los registros de entrada presentados entre dos fechas
	 * 
	 * @param miEntorno Información del entorno del usuario
	 * @param _revers Versión del registro
	 * @param _select Tipo de consulta 1= máscara validando _reuorg en su totalidad y cualquier otro valor la consulta likea el texto
	 * @param _reuorg Unidad orgánica de destino
	 * @param _reipro Procedimiento
	 * @param _reicar Carpeta
	 * @param _represD Fecha desde
	 * @param _represH Fecha hasta
	 * @param oCnx Conexion a la base de datos de trabajo
	 * @return Conta numero de terceros distintos
	 * @throws MensajeException 
	 */
	public static String leeContaVerifTerceros(RedEntorno miEntorno, String _revers, String _select, String _reuorg,
			String _reipro, String _reicar, String _represD, String _represH, Conexion oCnx) throws MensajeException {


		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		boolean lResul = false;
		String cConta = "";
		
		try{
			// The upper bound adds one day to the "to" date, so that whole day is counted. For
			// example, from 01/03 to 05/03 covers up to 06/03 00:00, excluding that instant. The
			// (+) outer join keeps entries with no third party, and count(distinct) skips their
			// null tondni.
			cSql=Cadenas.concatenar(new String []{
					"SELECT nvl(count(distinct(tondni)), 0)"
					," FROM redterce, redregis"
					," WHERE tocoto(+) = recoto",
					" AND   repres >= to_date(?, '",miEntorno.getCgfmtf(),"')",
					" AND   repres <  to_date(?, '",miEntorno.getCgfmtf(),"') + 1 "
				});
			cSql=Cadenas.concatenar(new String []{
				    cSql
				   ," AND   retire = 'E'"
				   ," AND   resure = 'E'"
				});
			// Each optional filter adds placeholders here, and they must be bound below in the
			// same order and under the same conditions.
			if (!_reuorg.equals("")){
				cSql=Cadenas.concatenar(new String []{
				   cSql
				  ," AND   revers = ? AND   reduor"
				  });
				// "1" asks for an exact unit. Any other value is a prefix match, and "%" is
				// appended when binding. For example, "A1" matches "A1", "A10" and "A1B".
				if (_select.equals("1"))
					cSql=Cadenas.concatenar(new String []{
							   cSql
							  ," = ?"
							  });
				else
					cSql=Cadenas.concatenar(new String []{
							   cSql
							  ," like ?"
							  });
			}
			if (!_reipro.equals("")){
				cSql=Cadenas.concatenar(new String []{
				   cSql
				  ," AND reipro = ?"
				});
				// The folder filter applies only together with a procedure. A folder given alone
				// is ignored.
				if (!_reicar.equals("")){
					cSql=Cadenas.concatenar(new String []{
							   cSql
							  ," AND reicar = ?"
							});
				}
			}
			// The authorization clause is added only when the environment's guaapu is not empty.
			if (!miEntorno.getGuaapu().equals(""))
				cSql=Cadenas.concatenar(new String []{cSql,getSelectAutorizacion()});

			oPstm=oCnx.prepareStatement(cSql);
			int nPos=1;
			oPstm.setString(nPos++, _represD);
			oPstm.setString(nPos++, _represH);
			if (!_reuorg.equals("")){
				oPstm.setString(nPos++, _revers);
				if (_select.equals("1"))
					oPstm.setString(nPos++, _reuorg);
				else 
					oPstm.setString(nPos++, _reuorg+"%");
			}
			if (!_reipro.equals("")){
				oPstm.setString(nPos++, _reipro);
				if (!_reicar.equals("")){
					oPstm.setString(nPos++, _reicar);
				}
			}

			// The authorization clause has two placeholders, and both take the user's group.
			if (!miEntorno.getGuaapu().equals("")){
				oPstm.setString(nPos++, miEntorno.getUggrus());
				oPstm.setString(nPos++, miEntorno.getUggrus());
			}				

			oRset = oPstm.executeQuery();
			lResul=oRset.next();
			if (lResul){
				cConta=oRset.getString(1);
			}
		}catch (SQLException oSqlE){
			// The reported message carries the SQL text after the driver's message.
			cSql=oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		}finally{
			// Errors while closing are swallowed so they do not hide the result or the original
			// exception.
			try{
				if (oPstm!=null)
					oPstm.close();
				if (oRset!=null)
					oRset.close();
			}catch(SQLException oEx){;}
		}
		return cConta;
	}

	/**
	 * Asigna usuario, grupo y unidad orgánica del usuario del entorno al registro
	 * @param miEntorno Información del entorno del usuario
	 */
	public void ponerIdentificacion(RedEntorno miEntorno){
		reusua = miEntorno.getUsusua();
		regrus = miEntorno.getUggrus();
		reuoru = miEntorno.getUsuorg();
	}

	/**
	 * Datos sobre los que se calcula el sellado de tiempo
	 */
	private String dameDatosSellado(){
		// The stamp covers reapua alone. Stamping and validation must use these same bytes, or
		// every stored stamp stops validating.
		return reapua;
	}

	/**
	 * Genera el sellado de tiempo del registro y lo guarda en redregse
	 * @param miEntorno Información del entorno del usuario
	 * @param oCnx Conexion a la base de datos de trabajo
	 * @param oEr_Av Errores y avisos
	 * @throws MensajeException 
	 */
	public void insertarClaseSellado(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
		String cSql = "";
		PreparedStatement oPstm = null;
		try{
			try{
				TSA miTSA = TSAFactory.getInstance();
				DatosTSA oTSA = null;
				// String.getBytes() uses the platform default charset. Both stamping and
				// validation call it, so the two sides stay consistent only on the same charset.
				byte[] aDatos = dameDatosSellado().getBytes();
				// A non-numeric selOut throws NumberFormatException, which the outer catch reports
				// as error m000425.
				miTSA.setTimeOut(Integer.parseInt(miEntorno.getSelOut()));
				oTSA = miTSA.generarSelladoTiempo(aDatos);
				rebsti = oTSA.getTokenBase64();
				rehsti = oTSA.getFecha().toString("dd-MM-yyyy HH:mm:ss");
			}catch (TSAException oEx){
				UtilJava.getLog().error("Falla al llamar al sellado", oEx);
				oEr_Av.setError("m000425", new String []{oEx.getMessage()}, miLocale);
				throw new MensajeException("ER_AV");
			}
			// The token is stored only after the stamp was obtained, keyed by reapua.
			cSql=Cadenas.concatenar(new String []{
					"INSERT INTO redregse"
					," (reapua, rebsti)"
					," VALUES "
					," (?,      ?)"
				});
			oPstm=oCnx.prepareStatement(cSql);
			oPstm.setString(1, reapua);
			oPstm.setString(2, rebsti);
			oPstm.executeUpdate();
		}catch (Exception oEx){
			UtilJava.getLog().error("Falla al escribir al sellado", oEx);
			oEr_Av.setError("m000425", new String []{oEx.getMessage()}, miLocale);
			throw new MensajeException("ER_AV");
		}finally{
			try{
				if (oPstm!=null)
					oPstm.close();
			}catch(SQLException oEx){;}
		}
	}

	/**
	 * Comprueba el sellado de tiempo guardado del registro
	 * @param oCnx Conexion a la base de datos de trabajo
	 * @return true si el sellado es válido
	 * @throws MensajeException 
	 */
	public boolean validarSelladoTiempo(Conexion oCnx) throws MensajeException{
		boolean lResul = false;
		TSA miTSA = null;
		try{
			miTSA = TSAFactory.getInstance();
			// Reloads the stored data for reapua before the check. Any exception, including a
			// failed validation, gives false instead of propagating.
			leeDatosSellado(reapua, oCnx);
			miTSA.validarSelladoTiempo(getRebsti(), dameDatosSellado().getBytes());
			lResul = true;
		}catch (Exception oEx){
			UtilJava.getLog().error("Ha fallado validaci\u00f3n del sellado.", oEx);
			lResul = false;
		}
		return lResul;
	}

	/**
	 * Compara los documentos adjuntos con los de otro registro
	 * @param RegistroAnt Registro con el que se compara
	 * @return true si hay distinto número de documentos o alguno difiere en tipo, fecha, título o importe
	 */
	boolean documentosModificados(Registro RegistroAnt){
		boolean lDocMod = false;
		// Documents are compared by position, so the same documents in another order count as
		// modified. A different count is always a modification. Both arrays must be non-null.
		if (RegistroAnt.getADocAdj().length == aDocAdj.length){
			for (int i = 0; i < aDocAdj.length; i++){
				if (!aDocAdj[i].getAdtido().equals(RegistroAnt.getADocAdj()[i].getAdtido()))
					lDocMod = true;
				if (!aDocAdj[i].getAdfedo().equals(RegistroAnt.getADocAdj()[i].getAdfedo()))
					lDocMod = true;
				if (!aDocAdj[i].getAdtitu().equals(RegistroAnt.getADocAdj()[i].getAdtitu()))
					lDocMod = true;
				if (!aDocAdj[i].getAdimpo().equals(RegistroAnt.getADocAdj()[i].getAdimpo()))
					lDocMod = true;
			}
			return lDocMod;
		}
		lDocMod = true;
		return lDocMod;
	}

	public void setDatosTerceros(String _tondniO, String _ntnotoO, String _tondniD, String _ntnotoD, String _tondniR,
			String _ntnotoR){
		tondniO = _tondniO;
		ntnotoO = _ntnotoO;
		tondniD = _tondniD;
		ntnotoD = _ntnotoD;
		tondniR = _tondniR;
		ntnotoR = _ntnotoR;
	}

	public void setRehpot(String _rehpot){
		rehpot = _rehpot;
	}
	
	/**
	 * Rows pass if they belong to the user's group, or if that group has an authorization for the
	 * book and version whose unit pattern matches. Entries match on reduor and exits on reouor. In
	 * the pattern, '*' and 'X' become '%'. For example, auuorg "01*" with aujera "X" gives "01%%".
	 * rownum = 1 stops at the first matching authorization.
	 */
	private static String getSelectAutorizacion(){
		String cSql=Cadenas.concatenar(new String []{
			   " and (   regrus = ?"
		      ,"      or exists(select '' from redautge"
		      ,"                 where augrus = ?"
		      ,"                 and   aulibr = relibr"
		      ,"                 and   auvers = revers"
		      ,"                 and   decode(retire, 'E', reduor, 'S', reouor) like replace(auuorg, '*', '%') ||"
		      ,"                                                                     replace(aujera, 'X', '%')   "
		      ,"                 and   rownum = 1))"
		});
		return cSql;
	}
	/**
	 * Valida todos los campos para registro electrónico múltiple
	 * @param miEntorno Información del entorno del usuario
	 * @param aElem Datos de registro correspondientes al registro múltiple
	 * @param _cnx	Conexión a la base de datos
	 * @param oEr_Av Errores y avisos
	 * @throws MensajeException 
	 */
	public void validaMultiple(RedEntorno miEntorno, RegistroMultipleElemento[] aElem, Conexion _cnx, ErrorAviso oEr_Av ) throws MensajeException{
		// Errors are accumulated in oEr_Av and thrown together at the end, so one call reports
		// every problem.
		ResourceBundle literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());

		//	Verifica el ejercicio
		if (!"".equals(represD) && !UtilJava.getAno(represD, miEntorno.getCgfmtf(), _cnx).equals(reejer))
		    oEr_Av.setError("m000140", new String [0],miLocale);

		// With a time but no date, the date becomes today when the fiscal year is the current one.
		// The next check therefore rejects a time without a date only for other years.
		if ("".equals(represD) && !"".equals(represH) && reejer.equals(UtilJava.hoy("YYYY", _cnx)))
			represD = UtilJava.hoy(miEntorno.getCgfmtf(), _cnx);
		//	Verifica que no se indica la hora sin la fecha
		if (!"".equals(represH) && "".equals(represD))
			oEr_Av.setError("m000155", new String []{literales.getString("l000620") + " "
					                                + literales.getString("l000621")
					                                ,literales.getString("l000620") + " "
					                                + literales.getString("l000622")
					                                },miLocale);
		//	Verifica que la hora y fecha no es anterior ni posterior al rango permitido
		String cFechaRef = UtilJava.hoy(miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), _cnx);
		String cFechaAnota = "";
		// A missing date or time is replaced by 01/01/0001 and 00:00:00. A comparison result of
		// "1" or "-1" is treated as outside the allowed range. New entries (empty reapua) get
		// m000180 and existing ones m000185.
		if (!"".equals(represD)) {
			cFechaAnota = represD; }
			else {
				cFechaAnota = UtilJava.convierteFecha("01010001", "DDMMYYYY", miEntorno.getCgfmtf(), _cnx);
			}
		cFechaAnota = cFechaAnota + " ";
		if (!"".equals(represH)) {
			cFechaAnota = cFechaAnota + represH; }
			else {
				cFechaAnota = cFechaAnota + UtilJava.convierteFecha("000000", "HH24MISS", miEntorno.getCgfmth(), _cnx);
			}
		String cComparaFechas = UtilJava.comparaFechas(cFechaAnota, cFechaRef, miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), _cnx);
		if ("1".equals(cComparaFechas) || "-1".equals(cComparaFechas)){
			if ("".equals(reapua))
				oEr_Av.setError("m000180",new String []{literales.getString("l000620")},miLocale);
				else
				oEr_Av.setError("m000185",new String []{literales.getString("l000620")},miLocale);
		}
		// For the delay, a missing date counts as today rather than 01/01/0001.
		if (!"".equals(represD)) {
			cFechaAnota = represD; }
			else {
				cFechaAnota = UtilJava.hoy(miEntorno.getCgfmtf(), _cnx);
			}
		cFechaAnota = cFechaAnota + " ";
		if (!"".equals(represH)) {
			cFechaAnota = cFechaAnota + represH; }
			else {
				cFechaAnota = cFechaAnota + UtilJava.convierteFecha("000000", "HH24MISS", miEntorno.getCgfmth(), _cnx);
			}
		//	Verifica la motivación si la hay
		String cDiasRetraso = UtilJava.diasEntreFechas(cFechaRef, cFechaAnota, miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), _cnx);
		// A positive delay requires observations when gunoob is set. When gudire is set, the delay
		// may not exceed that many days. Both values must be numeric.
		if (Integer.parseInt(cDiasRetraso) > 0){
			if (!"".equals(miEntorno.getGunoob()) && "".equals(reobse))
				oEr_Av.setError("m000195", new String []{literales.getString("l000675")},miLocale);
			if (!"".equals(miEntorno.getGudire()) && Integer.parseInt(cDiasRetraso) > Integer.parseInt(miEntorno.getGudire()))
				  oEr_Av.setError("m000190", new String []{literales.getString("l000620"),miEntorno.getGudire()},miLocale);
		}
		
		if (!"".equals(rendoc)){
			if(!validaExistenciaRendoc(rendoc, _cnx)){
				oEr_Av.setError("m000200", new String []{literales.getString("l000650")},miLocale);
			}
		}
		
		//	Valida la fecha con la que se realiza la comprobación de vigencia
		String cFechaEntre = represD;
		// All validity-period checks below use this date.
		if ("".equals(cFechaEntre)) cFechaEntre = UtilJava.hoy(miEntorno.getCgfmtf(), _cnx);
		
		if (!"".equals(getRetran()) && ! Soporte.validaExistencia(retran, _cnx)) {
			oEr_Av.setError("m000065",new String []{literales.getString("e010109"),retran},miLocale);

		}
		
		// The subject and the observations are checked against the subject table only when cgfnol
		// is A or X, or when cgfnol is empty and gufnol is A or X.
		if (!"".equals(reasun) 
			&& (miEntorno.getCgfnol().equals("A") || miEntorno.getCgfnol().equals("X") 
				|| (miEntorno.getCgfnol().equals("") && (miEntorno.getGufnol().equals("A") || miEntorno.getGufnol().equals("X"))))){
				Asunto.validaAsunto(reasun, _cnx, oEr_Av);
			}
		if (!"".equals(getReobse()) 
			&&	(miEntorno.getCgfnol().equals("A") || miEntorno.getCgfnol().equals("X") 
				|| (miEntorno.getCgfnol().equals("") && (miEntorno.getGufnol().equals("A") || miEntorno.getGufnol().equals("X"))))){
				Asunto.validaAsunto(reobse, _cnx, oEr_Av);
			}
		
		if (!"".equals(getRexpro())){
			if (!ProcesoExt.validaExistencia(rexpro,_cnx))
				oEr_Av.setError("m000065",new String []{literales.getString("e010113"),rexpro},miLocale);
			else if (!"".equals(rexsig) && !rexsig.startsWith(rexpro))
				oEr_Av.setError("m000375",new String []{literales.getString("l001750"),literales.getString("e010113"),rexpro},miLocale);
		}
		
		if (!"".equals(getReipro())){
			if (!Procedimiento.validaExistencia(reipro,_cnx))
				oEr_Av.setError("m000065",new String []{literales.getString("e010108"),reipro},miLocale);
			else if (!"".equals(miEntorno.getCgfpro())) {
				if(! AutoProcedimiento.validaExistencia(miEntorno.getUggrus(), reipro, _cnx))
				oEr_Av.setError("m000116", new String []{literales.getString("e0104"), literales.getString("e010108"), reipro},miLocale);
			}
			// The folder is checked against the internal procedure unless reprex is "S".
			if (!"".equals(getReicar()) && !"S".equals(getReprex())) {
				if(! Carpeta.validaExistencia(miEntorno, reipro, reicar, _cnx))
				oEr_Av.setError("m000065", new String []{literales.getString("l000730"), reicar},miLocale);
			}
		}
		
		// A folder needs an external procedure when reprex is "S", and an internal one otherwise.
		if ("S".equals(getReprex())){
			if (!"".equals(getReicar()) && "".equals(getRexpro()))
				oEr_Av.setError("m000155",new String []{literales.getString("e010113"),literales.getString("l000730")},miLocale);
		} else if (!"".equals(getReicar()) && "".equals(getReipro()) ) {
			oEr_Av.setError("m000155",new String []{literales.getString("e010108"),literales.getString("l000730")},miLocale);
		}
		if (!"".equals(getRexsig()) && "".equals(getRexpro()))
			oEr_Av.setError("m000155",new String []{literales.getString("e010113"),literales.getString("l001750")},miLocale);
		int nConta = aElem.length;
		int nI; 

		// Each element is checked separately. Errors from all elements accumulate.
		for (nI = 0; nI < nConta; nI++) {
			//  Verifica el subtipo de registro
			if ("".equals(aElem[nI].getResure()))
	    	    oEr_Av.setError(literales.getString("w000025"));
	    	else
	    	if (!aElem[nI].getResure().equals("E") && !aElem[nI].getResure().equals("I"))
	    	    oEr_Av.setError(literales.getString("w000030"));
			//  Verifica la existencia del libro
			 if ("".equals(aElem[nI].getRelibr()))
			    oEr_Av.setError(literales.getString("w000000"));
			
			Libro miLibro = new Libro(miLocale);
			// The book's type and subtype are compared only where the book defines them. The
			// validity period and authorization are checked only when those match.
			if(!miLibro.leeDatos(miEntorno,aElem[nI].getRelibr(), _cnx)) 
				oEr_Av.setError("m000065", new String [] {literales.getString("e010103"), aElem[nI].getRelibr()},miLocale);
			else{
				//  Verifica el tipo y subtipo del registro
				if((!"".equals(miLibro.getLitire()) && !miLibro.getLitire().equals(retire)) 
					|| (!"".equals(miLibro.getLisure()) && !miLibro.getLisure().equals(aElem[nI].getResure()))){
					String cTipo = "";
					if ( retire.equals("E") ) {
						cTipo = literales.getString("l000415");
					}else
						cTipo = literales.getString("l000420");
					
					String cSubtipo = "";
					if ( aElem[nI].getResure().equals("E") ) {
						cSubtipo = literales.getString("l000425");
					}else
						cSubtipo = literales.getString("l000430");
					
					oEr_Av.setError("m000160", new String []{cTipo, cSubtipo, literales.getString("e010103"), relibr},miLocale);
				//  Verificar que la fecha está dentro del período de vigencia del libro

				}else if (!UtilJava.fechaEntreDosFechas(miLibro.getLiobde(), miLibro.getLiobso(), cFechaEntre, miEntorno.getCgfmtf(), _cnx))
					oEr_Av.setError("m000105", new String[]{literales.getString("l000620"), literales.getString("e010103"), aElem[nI].getRelibr()},miLocale);
				else{
					if (!AutoRegistro.LibroAutorizado(regrus, revers, aElem[nI].getRelibr(), _cnx))
						oEr_Av.setError("m000116", new String [] {literales.getString("e0104"), literales.getString("e010103"), aElem[nI].getRelibr()},miLocale);
				}	
			}
			
			//  Verifica la existencia de la Unidad Orgánica
			
			UOrganica miUOrganica = new UOrganica(revers, miLocale);
			if(!miUOrganica.leeDatos(reouor, miEntorno, _cnx))
				oEr_Av.setError("m000065", new String [] {literales.getString("e010104"), reouor},miLocale);
			else if (!UtilJava.fechaEntreDosFechas(miUOrganica.getEoobde(), miUOrganica.getEoobso(), cFechaEntre, miEntorno.getCgfmtf(), _cnx))
				oEr_Av.setError("m000105", new String [] {literales.getString("l000620"), literales.getString("e010104"), reouor},miLocale);
			else{
				// For exits, unit authorization is required for subtype I, and for subtype E only
				// when guaeex is set.
				if (retire.equals("S") && (aElem[nI].getResure().equals("I") || (aElem[nI].getResure().equals("E") && !"".equals(miEntorno.getGuaeex())))) {
					if (!AutoRegistro.LibroUOAutorizada(regrus, aElem[nI].getRelibr(), revers, reouor, _cnx))
				oEr_Av.setError("m000116", new String [] {literales.getString("e0104"), literales.getString("e010104"), reouor},miLocale);
				}
				if (retire.equals("S")	&& !AutoRegistro.AnotaciónAutorizada(regrus, aElem[nI].getRelibr(), revers, reouor, retire, aElem[nI].getResure(), _cnx)){
					if (resure.equals("E") && "".equals(miEntorno.getGuaeex())){
						//Falla si tiene autorizados el libro y la UO pero no la anotación
						if (AutoRegistro.LibroUOAutorizada(regrus, aElem[nI].getRelibr(), revers, reouor, _cnx)){
							String cTipo = "";
							if ( retire.equals("E") ) {
								cTipo = literales.getString("l000415");
							}else{
								cTipo = literales.getString("l000420");
							}
							String cSubtipo = "";
							if ( aElem[nI].getResure().equals("E") ) {
								cSubtipo = literales.getString("l000425");
							}else{
								cSubtipo = literales.getString("l000430");
							}
							oEr_Av.setError("m000165", new String [] {cTipo, cSubtipo, literales.getString("e010104"), reouor, literales.getString("e010103"), aElem[nI].getRelibr()},miLocale);
						}
					}else{
						//Falla porque la anotación no está autorizada
						String cTipo = "";
						if ( retire.equals("E") ) {
							cTipo = literales.getString("l000415");
						}else{
							cTipo = literales.getString("l000420");
						}
						String cSubtipo = "";
						if ( aElem[nI].getResure().equals("E") ) {
							cSubtipo = literales.getString("l000425");
						}else{
							cSubtipo = literales.getString("l000430");
						}
						oEr_Av.setError("m000165", new String [] {cTipo, cSubtipo, literales.getString("e010104"), reouor, literales.getString("e010103"), aElem[nI].getRelibr()},miLocale);
					}
				}
			}

			// Internal entries have no destination third party. The element's destination unit
			// must exist and be valid on cFechaEntre.
			if (aElem[nI].getResure().equals("I")){
				tondniD = "";
				ntnotoD = "";
				miUOrganica = new UOrganica(revers, miLocale);
				if(!miUOrganica.leeDatos(aElem[nI].getReduor(), miEntorno, _cnx))
					oEr_Av.setError("m000065", new String [] {literales.getString("e010104"), aElem[nI].getReduor()},miLocale);
				else
				if (!UtilJava.fechaEntreDosFechas(miUOrganica.getEoobde(), miUOrganica.getEoobso(), cFechaEntre, miEntorno.getCgfmtf(), _cnx))
					oEr_Av.setError("m000105", new String [] {literales.getString("l000620"), literales.getString("e010104"), aElem[nI].getReduor()},miLocale);
			}
		}

			
		// An exception is thrown only if at least one error was recorded. Warnings alone let the
		// call return.
		if(!oEr_Av.getError().isEmpty())
			throw new MensajeException("ER_AV");
	}
}
