package org.sydaza.red;
import Telneno.Recursos.Transferencias.Transferencias;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.LibGen;
import org.sydaza.red.infra.MensajeException;

/**
 * Clase <code>Registro</code><br>
 * Clase utilizada para realizar todo el tratamiento de la tabla REDREGIS
 */
public class Registro implements Serializable {
	// Atributos de la clase ------------------------------
	private String revers = "";
	private String relibr = "";
	private String retire = "";
	private String resure = "";
	private String repres = "";
	private String reejer = "";
	private String renuge = "";
	private String reapua = "";
	private String rendoc = "";
	private String reasun = "";
	private String regrus = "";
	private String reusua = "";
	private String reuoru = "";
	private String reouor = "";
	private String reduor = "";
	private String recoto = "";
	private String renuen = "";
	private String renusa = "";
	private String retran = "";
	private String reobse = "";
	private String rerece = "";
	private String renoto = "";
	private String refrec = "";
	private String refeco = "";
	private String reipro = "";
	private String reicar = "";
	private String rexpro = "";
	private String rexsig = "";
	private String rercot = "";
	private String rernom = "";
	private String refmui = "";
	private String rendni = "";
	private String recodp = "";
	private String retele = "";
	private String renfax = "";
	private String retsms = "";
	private String recoel = "";
	private String reddeu = "";
	private String refavi = "";
	private String refnts = "";
	private String repais = "";
	private String repobl = "";
	private String redire = "";
	private String reavur = "";
	private String reobso = "";
	private String refnac = "";
	private String reftve = "";
	private String refcad = "";
	private String reusuv = "";
	private String refecv = "";
	private String rehpot = "";
	private String reprex = "";
	private String retdex = "";
	private String rekrdc = "";
	private String renoti = "";
	private String rehsti = "";
	private String rebsti = "";
	private String readmi = "";

	private DocumentacionAdj[] aDocAdj = null;
	private Notificacion oNoti = null;
	private Locale miLocale;


	/**
	 * Método que obtiene, por grupo, el total de apuntes del intervalo y su reparto por administración
	 * 
	 * @param miEntorno entorno de la aplicación
	 * @param represD fecha desde
	 * @param represH fecha hasta
	 * @param oCnx conexión
	 * @return líneas con los campos separados por "|"
	 * @throws MensajeException
	 */
	public static Vector<String> leeImpriAdministracion(RedEntorno miEntorno, String represD, String represH, Conexion oCnx) throws MensajeException {
		Vector<String> vDatos = new Vector<String>(0);

		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";

		try {
			// Counts per group over the period: total rows plus one column per readmi value. Rows
			// whose readmi matches none of the listed codes count only in total.
			cSql = Cadenas.concatenar(new String[]{"select regrus, gunogu, nvl(count(*), 0) total,", 
					" nvl(sum(decode(readmi, '',  1, 0)), 0) car,", 
					" nvl(sum(decode(readmi, '1', 1, 0)), 0) estado,", 
					" nvl(sum(decode(readmi, '2', 1, 0)), 0) ocar,", 
					" nvl(sum(decode(readmi, '3', 1, 0)), 0) eell,",
					" nvl(sum(decode(readmi, '9', 1, 0)), 0) otras",
					" from redgruus, redregis", 
					" WHERE repres >= to_date(?, '", miEntorno.getCgfmtf(), "')", 
					" AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 ",
					" and   gugrus = regrus",
					(!"".equals(miEntorno.getGuaapu())? getSelectAutorizacion() : ""),
					" group by regrus, gunogu",
					" order by regrus, gunogu"});

			oPstm = oCnx.prepareStatement(cSql);
			
			int nPos = 1;
			oPstm.setString(nPos++, represD);
			oPstm.setString(nPos++, represH);
			// Must use the same condition that added getSelectAutorizacion to the SQL. Its two
			// placeholders come after the two dates, so binding order is from, to, uggrus, uggrus.
			if(!"".equals(miEntorno.getGuaapu())){
				oPstm.setString(nPos++, miEntorno.getUggrus());
				oPstm.setString(nPos++, miEntorno.getUggrus());
			}
			
			oRset = oPstm.executeQuery();
			
			while(oRset.next()) {
				// Each row becomes eight fields joined by "|":
				// regrus|gunogu|total|car|estado|ocar|eell|otras. A null column would appear as
				// the text "null".
				vDatos.addElement(oRset.getString(1) + "|" +
						oRset.getString(2) + "|" +
						oRset.getString(3) + "|" +
						oRset.getString(4) + "|" +
						oRset.getString(5) + "|" +
						oRset.getString(6) + "|" +
						oRset.getString(7) + "|" +
						oRset.getString(8));
			}
		} catch (SQLException oSqlE) {
			// The failing SQL text is added to the driver message, so the MensajeException shows
			// which statement failed.
			cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		} finally {
			try {
				if (oPstm != null) oPstm.close();
				if (oRset != null) oRset.close();
			} catch (SQLException e) {
			}
		}

		return vDatos;
	} // leeImpriAdministracion

	
	/**
	 * Método que cuenta los grupos distintos con apuntes en el intervalo
	 * 
	 * @param miEntorno entorno de la aplicación
	 * @param represD fecha desde
	 * @param represH fecha hasta
	 * @param oCnx conexión
	 * @return número de grupos, o cadena vacía si no hay resultado
	 * @throws MensajeException
	 */
	public static String leeContaAdministracion(RedEntorno miEntorno, String represD, String represH, Conexion oCnx) throws MensajeException {
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		boolean lResul = false;
		String cConta = "";

		try {
			cSql = Cadenas.concatenar(new String[]{"SELECT nvl(count(distinct(regrus)), 0)",
					" from redregis", 
					" WHERE repres >= to_date(?, '", miEntorno.getCgfmtf(), "')", 
					" AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 ", 
					(!"".equals(miEntorno.getGuaapu())? getSelectAutorizacion() : "")});

			oPstm = oCnx.prepareStatement(cSql);
			
			int nPos = 1;
			oPstm.setString(nPos++, represD);
			oPstm.setString(nPos++, represH);
			// Must stay in step with the getSelectAutorizacion condition above, or the placeholder
			// count will not match.
			if(!"".equals(miEntorno.getGuaapu())){
				oPstm.setString(nPos++, miEntorno.getUggrus());
				oPstm.setString(nPos++, miEntorno.getUggrus());
			}
			
			oRset = oPstm.executeQuery();

			lResul = oRset.next();
			if (lResul) {
				cConta = oRset.getString(1);
			}
		} catch (SQLException oSqlE) {
			cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		} finally {
			try {
				if (oPstm != null) oPstm.close();
				if (oRset != null) oRset.close();
			} catch (SQLException e) {
			}
		}

		return cConta;
	} // leeContaAdministracion

	
	/**
	 * Método que da de alta un registro por cada elemento de la lista de distribución
	 * 
	 * @param lesora identificador de la lista
	 * @param cAccion acción
	 * @param nAvisosAnt número de avisos previos
	 * @param miEntorno entorno de la aplicación
	 * @param oCnx conexión
	 * @param oEr_Av errores y avisos
	 * @return String número del primer registro dado de alta
	 * @throws MensajeException
	 */
	public String insertarClaseLista(String lesora, String cAccion, int nAvisosAnt, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		// Same as the full version with no Transferencias. Attachments then receive a null oTrans.
		return this.insertarClaseLista(null, lesora, cAccion, nAvisosAnt, miEntorno, oCnx, oEr_Av);
	} // insertarClaseLista


	/**
	 * Método que da de alta un registro por cada elemento de la lista de distribución
	 * 
	 * @param oTrans transferencias para la documentación adjunta
	 * @param lesora identificador de la lista
	 * @param cAccion acción
	 * @param nAvisosAnt número de avisos previos
	 * @param miEntorno entorno de la aplicación
	 * @param oCnx conexión
	 * @param oEr_Av errores y avisos
	 * @return String número del primer registro dado de alta
	 * @throws MensajeException
	 */
	public String insertarClaseLista(Transferencias oTrans, String lesora, String cAccion, int nAvisosAnt, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		Vector<String> vLista = new Vector<String>(0);
		String cSql = "";
		PreparedStatement oPstm = null;
		CallableStatement oCstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		String renusaPri = "";
		String reapuaPri = "";
		boolean lMandarCorreo = false;

		try {
			// Pone los datos que identifican la entrada
			this.ponerIdentificacion(miEntorno);

			// Lee los datos de la lista de envios
			vLista = ListaDistribucionElementoTrabajo.leeLista(lesora, oCnx);

			// Validamos La lista de envios
			this.validaAltaLista(vLista, cAccion, miEntorno, oCnx, oEr_Av);

			// Preparación previa a la inserción
			this.antesInsertLista(miEntorno, oCnx);

			String cReg = "";
			StringTokenizer cStr = null;
			String letipo = "";
			String leiden = "";
			String lenomb = "";

			// One row is inserted per list element. Every field not reset in the loop keeps its
			// value from the previous element.
			for (int i = 0; i < vLista.size(); i++) {
				// Lee dato lista
				cReg = vLista.elementAt(i);
				// Each element is "type|id|name". StringTokenizer merges empty fields, so an empty
				// id shifts the name into its place. A missing token throws
				// NoSuchElementException, which the SQLException handler does not catch.
				cStr = new StringTokenizer(cReg, "|");
				letipo = cStr.nextToken();
				leiden = cStr.nextToken();
				lenomb = cStr.nextToken();

				// Si la presentación es la del sellado anterior, se vuelve a calcular
				if (this.repres.equals(this.rehsti)) {
					// A presentation time copied from the previous element's stamp is cleared so
					// this element gets its own. A time set before the call is different, so it is
					// kept.
					this.repres = "";
				}

				// IDENTIFICACIÓN DE LA ENTRADA (*)
				this.getRenuge(miEntorno, oCnx);
				// renuge is left-padded to 7 digits after the exercise. For example, renuge "42"
				// gives reejer + "0000042".
				this.reapua = this.reejer + LibGen.rellenaIzq(this.renuge, 7, "0");
				// Only the first element finds rendoc empty. Every later element reuses the first
				// element's reapua as rendoc.
				if (this.rendoc.equals("")) { // Si ya tiene documentación no la modificamos
					this.rendoc = this.reapua;
				}

				// Inicializa los datos del destinatario
				this.resure = "";
				this.recoto = "";
				this.renoto = "";
				this.reduor = "";
				// CONFIRMACIÓN DE RECIBO
				this.rerece = "";
				/// NOTIFICACIÓN ELECTRÓNICA
				this.rendni = "";
				this.recodp = "";
				this.retele = "";
				this.renfax = "";
				this.retsms = "";
				this.recoel = "";
				this.reddeu = "";
				this.refavi = "";
				this.refnts = "";
				this.repais = "";
				this.repobl = "";
				this.redire = "";
				this.reobso = "";
				this.refnac = "";
				this.reftve = "";
				this.refcad = "";
				this.reusuv = "";
				this.refecv = "";
				this.reavur = "";
				lMandarCorreo = false;
				// "T" means an external third party (resure "E") taken from Tercero. Any other
				// type means an internal unit (resure "I") whose id goes into reduor.
				if (letipo.equals("T")) {
					this.resure = "E";
					this.recoto = leiden;
					this.renoto = lenomb;

					Tercero miTercero = new Tercero(this.miLocale);
					miTercero.leeDatos(miEntorno, this.recoto, oCnx);
					this.rendni = miTercero.getTondni();
					// Replaces the list name with the full name read from Tercero.
					this.renoto = miTercero.getNtnoto(); // Nombre Completo
					this.recodp = miTercero.getTocodp();
					this.retele = miTercero.getTotele();
					this.renfax = miTercero.getTonfax();
					this.retsms = miTercero.getTotsms();
					this.recoel = miTercero.getTocoel();
					this.reddeu = miTercero.getToddeu();
					this.refavi = miTercero.getTofavi();
					this.refnts = miTercero.getTofnts();
					this.repais = miTercero.getPdpais();
					this.repobl = miTercero.getPdpobl();
					this.redire = miTercero.getPddire();
					this.reobso = miTercero.getToobso();
					this.refnac = miTercero.getTofnac();
					this.reftve = miTercero.getToftve();
					this.refcad = miTercero.getTofcad();
					this.reusuv = miTercero.getTousuv();
					this.refecv = miTercero.getTofecv();

					// Ver si hay que completar datos para Notificar electronicamente
					if (miEntorno.getConNOE().equals("S") && !"".equals(this.getRenoti())) {
						this.ponerDatosNotif(miEntorno, oCnx);
					}
				} else {
					this.resure = "I";
					this.reduor = leiden;

					// The mail decision applies only to internal units. reavur is filled only when
					// a mail will be sent.
					lMandarCorreo = this.hayMandarCorreo(miEntorno, oCnx);
					if (lMandarCorreo){
						// Fecha del aviso a la unidad de destino
						this.reavur = UtilJava.hoy(miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);
					}
				}
				// EXPEDIENTE (*)
				this.renuen = "";
				// Cleared so getRenues computes new numbers for every element.
				this.renusa = "";
				this.getRenues(miEntorno, oCnx, oEr_Av);
				// Guarda el primer expediente para utilizarlo en la documentación adjunta
				if (renusaPri.equals("")) {
					reapuaPri = this.reapua;
					if (miEntorno.getForNum().equals("1")) {
						renusaPri = this.renusa;
					} else {
						renusaPri = this.relibr + "/" + this.retire + (this.resure.equals("E")? "T" : "U") + "/" + this.renusa;
					}
				}

				// SELLADO ELECTRÓNICO
				this.rehsti = "";
				if (miEntorno.getSelTie().equals("S")){
					this.insertarClaseSellado(miEntorno, oCnx, oEr_Av);
				}

				// Must run after the stamp. The stamp time is used when present, otherwise the
				// current time.
				if (this.repres.trim().equals("")) {
					if (this.rehsti.equals("")) {
						this.repres = UtilJava.hoy(miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);
					} else {
						this.repres = this.rehsti;
					}
				}

				// Autorización
				if (this.retire.concat(this.resure).equals("SI") && !miEntorno.getGuauto().equals("")) {
					if (AutoRegistro.LibroUOAutorizada(this.regrus, this.relibr, this.revers, this.reduor, oCnx)) {
						this.rerece = this.repres;
					}
				}

				// Both forms supply exactly one placeholder, which keeps reicar at index 26.
				String cReicar = "";
				if (miEntorno.getCgfmte().equals("")) {
					cReicar = " ?,";
				} else {
					cReicar = " red_convertir.sin_formato(?,'".concat(miEntorno.getCgfmte()).concat("'),");
				}

				// The 55 placeholders must match the column list and the setString indexes below.
				// Dates are bound as text and converted with the environment's date or date-time
				// format.
				cSql = Cadenas.concatenar(new String[]{"INSERT INTO redregis",
						" (revers, relibr, retire, resure, repres, ",
						"  reejer, renuge, reapua, rendoc, reasun, regrus, reusua, reuoru,",
						"  reouor, reduor, recoto, renuen, renusa, retran, reobse, rerece,",
						"  renoto, refrec, refeco,",
						"  reipro,",
						"  reicar,",
						"  rexpro, rexsig,",
						"  rercot, rernom, refmui,",
						"  rendni, recodp, retele, renfax, retsms, recoel, reddeu, refavi, refnts, repais, repobl, redire,",
						"  reavur, reobso, refnac, reftve,",
						"  rehpot, reprex, retdex, rekrdc,",
						"  rehsti,",
						"  refcad, reusuv, refecv)",
						" VALUES ",
						" (?,      ?,      ?,      ?,      to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
						"  ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,",
						"  ?,      ?,      ?,      ?,      ?,      ?,      ?,      to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
						"  ?,      ?,      to_date(?, '", miEntorno.getCgfmtf(), "'),",
						"  ?,",
						cReicar,
						"  ?,      ?,",
						"  ?,      ?,      ?,",
						"  ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,",
						" to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
						" to_date(?, '", miEntorno.getCgfmtf(), "'), to_date(?, '", miEntorno.getCgfmtf(), "'), ?,",
						"  ?,      ?,      ?,      ?,",
						" to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
						" to_date(?, '", miEntorno.getCgfmtf(), "'), ?, to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'))"});

				// Cierra la sentencia de la vuelta anterior antes de reutilizarla
				if (oPstm != null) oPstm.close();
				oPstm = oCnx.prepareStatement(cSql);
				oPstm.setString(1, this.revers);
				oPstm.setString(2, this.relibr);
				oPstm.setString(3, this.retire);
				oPstm.setString(4, this.resure);
				oPstm.setString(5, this.repres);
				oPstm.setString(6, this.reejer);
				oPstm.setString(7, this.renuge);
				oPstm.setString(8, this.reapua);
				oPstm.setString(9, this.rendoc);
				oPstm.setString(10, this.reasun);
				oPstm.setString(11, this.regrus);
				oPstm.setString(12, this.reusua);
				oPstm.setString(13, this.reuoru);
				oPstm.setString(14, this.reouor);
				oPstm.setString(15, this.reduor);
				oPstm.setString(16, this.recoto);
				oPstm.setString(17, this.renuen);
				oPstm.setString(18, this.renusa);
				oPstm.setString(19, this.retran);
				oPstm.setString(20, this.reobse);
				oPstm.setString(21, this.rerece);
				oPstm.setString(22, this.renoto);
				oPstm.setString(23, this.refrec);
				oPstm.setString(24, this.refeco);
				oPstm.setString(25, this.reipro);
				oPstm.setString(26, this.reicar);
				oPstm.setString(27, this.rexpro);
				oPstm.setString(28, this.rexsig);
				oPstm.setString(29, this.rercot);
				oPstm.setString(30, this.rernom);
				oPstm.setString(31, this.refmui);
				oPstm.setString(32, this.rendni);
				oPstm.setString(33, this.recodp);
				oPstm.setString(34, this.retele);
				oPstm.setString(35, this.renfax);
				oPstm.setString(36, this.retsms);
				oPstm.setString(37, this.recoel);
				oPstm.setString(38, this.reddeu);
				oPstm.setString(39, this.refavi);
				oPstm.setString(40, this.refnts);
				oPstm.setString(41, this.repais);
				oPstm.setString(42, this.repobl);
				oPstm.setString(43, this.redire);
				oPstm.setString(44, this.reavur);
				oPstm.setString(45, this.reobso);
				oPstm.setString(46, this.refnac);
				oPstm.setString(47, this.reftve);
				oPstm.setString(48, this.rehpot);
				oPstm.setString(49, this.reprex);
				oPstm.setString(50, this.retdex);
				oPstm.setString(51, this.rekrdc);
				oPstm.setString(52, this.rehsti);
				oPstm.setString(53, this.refcad);
				oPstm.setString(54, this.reusuv);
				oPstm.setString(55, this.refecv);

				oPstm.executeUpdate();

				// The audit and attachment timestamp is the stamp time when present, otherwise the
				// current time.
				String acfeyh = "";
				if (this.rehsti.equals("")) {
					acfeyh = UtilJava.hoy(miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);
				} else {
					acfeyh = this.rehsti;
				}

				// Actualiza REDCONFI
				cSql = "BEGIN UPDATE_REDCONFI_RE(?, ?); END;";
				if (oCstm != null) oCstm.close();
				oCstm = oCnx.prepareCall(cSql);
				oCstm.setString(1, this.reejer);
				oCstm.setString(2, miEntorno.getCgejer());
				oCstm.execute();
				// Actualiza REDLIBRO para el libro
				cSql = "BEGIN UPDATE_REDLIBRO_RE(?, ?, ?, ?, ?, ?); END;";
				if (oCstm != null) oCstm.close();
				oCstm = oCnx.prepareCall(cSql);
				oCstm.setString(1, this.relibr);
				oCstm.setString(2, this.reejer);
				oCstm.setString(3, miEntorno.getCgejer());
				oCstm.setString(4, miEntorno.getCgesnu());
				oCstm.setString(5, this.retire);
				oCstm.setString(6, this.resure);
				oCstm.execute();
				// Auditoría
				String acdire = "";
				// Gives the presentation day minus today in whole days. For example, presented
				// three days ago gives -3.
				cSql = "SELECT -(TRUNC(SYSDATE, 'DD') - TRUNC(to_date(?, '" + miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth() + "'), 'DD')) FROM DUAL";
				if (oPstm != null) oPstm.close();

				oPstm = oCnx.prepareStatement(cSql);
				oPstm.setString(1, this.repres);
				if (oRset != null) oRset.close();
				oRset = oPstm.executeQuery();
				lResul = oRset.next();
				if (lResul) {
					acdire = oRset.getString(1);
				} else {
					acdire = "0";
				}

				// A same-day presentation, or no row at all, is stored as -1000 instead of 0.
				if (acdire.equals("0")) {
					acdire = "-1000";
				}

				RegistroAuditoria miRegistroA = new RegistroAuditoria(
						this.reapua, this.regrus, this.reusua, this.revers, this.reuoru, acfeyh, // Incluido la fecha y hora
						acdire, miEntorno.getUscnif(), miEntorno.getUscnom(), this.relibr,
						this.retire, this.resure, this.repres, this.reejer,
						this.renuge, this.rendoc, this.reasun, this.reouor,
						this.reduor, this.recoto, this.renuen, this.renusa, this.retran,
						this.reobse, this.rerece, this.renoto, this.refrec,
						this.refeco, this.reipro, this.reicar, this.rexpro, this.rexsig, this.rercot, this.rernom, this.refmui,
						this.rendni, this.recodp, this.retele, this.renfax,this.retsms, 
						this.recoel, this.reddeu, this.refavi, this.refnts, this.repais, this.repobl, this.redire, this.reavur,
						this.reobso, this.refnac, this.reftve,
						miEntorno.getUskcau(), miEntorno.getUskaut(),
						this.rehpot, this.getReprex(), this.getRetdex(), this.getRekrdc(), 
						this.rehsti, this.rebsti, this.refcad, this.reusuv, this.refecv, this.readmi, this.miLocale);
				miRegistroA.insertarClase(miEntorno, oCnx, oEr_Av);

				// Mandar correo
				if (lMandarCorreo && (oEr_Av.getError() == null || oEr_Av.getError().size() == 0)){
					int nAvisos = oEr_Av.getAviso().size();
					if ((nAvisos != 0 && nAvisosAnt == nAvisos) || nAvisos == 0){
						UOrganica miUO = new UOrganica(miEntorno.getCgvers(), miEntorno.getLocale());
						// Also requires the unit to be found and to have a non-empty eoreco.
						if (miUO.leeDatos(this.reduor, miEntorno, oCnx) && !miUO.getEoreco().equals("")){
							this.mandarCorreo(miEntorno, oEr_Av, oCnx);
						}
					}
				}
				// Documentación adjunta si hubiese
				if (aDocAdj != null && aDocAdj.length > 0){
					// Each element gets its own attachment rows. reapuaPri points them at the
					// first element.
					DocumentacionAdj oDocAdj = new DocumentacionAdj(this.reapua, acfeyh, miEntorno.getLocale());
					oDocAdj.insertarClase(oTrans, aDocAdj, this, reapuaPri, miEntorno, oCnx, oEr_Av);
				}
				// Guardar las notificaciones si hubiese que generarlas
				if (miEntorno.getConNOE().equals("S") && oNoti != null 
						&& this.retire.equals("S")
						&& this.resure.equals("E") 
						&& (this.renoti.equals("S") || this.renoti.equals("I"))){
					oNoti.insertarClase(this, miEntorno, oCnx, oEr_Av);
				}

				if (aDocAdj != null && aDocAdj.length > 0){
					// After the first pass each attachment is reset: adorda is emptied and adlova
					// takes adarch for the following elements.
					for (int j = 0; j < aDocAdj.length; j++) {
						aDocAdj[j].setAdorda("");
						aDocAdj[j].setAdlova(aDocAdj[j].getAdarch());
					}
				}
			}

			// Borra los temporales
			if (aDocAdj != null && aDocAdj.length > 0){
				// Runs once, after every element has used the attachments, keyed on the first
				// entry.
				DocumentacionAdj.borrarTemporalPrimero(oTrans, miEntorno, reapuaPri, oEr_Av);
			}
			// Limpia la lista de distribución
			ListaDistribucionElementoTrabajo.clareaLista(lesora, oCnx);
			// Returns "" if the list had no elements.
			return renusaPri;

		} catch (SQLException oEx) {
			// Reports the error through oEr_Av with the entry being processed. "ER_AV" tells the
			// caller to read oEr_Av.
			ResourceBundle literales = ResourceBundle.getBundle("Literales", this.miLocale);
			String[] args = new String[2];
			args[0] = literales.getString("e0301");
			args[1] = this.reapua;
			oEr_Av.setError("m000040", args, this.miLocale);
			throw new MensajeException("ER_AV"); // Error de aviso
		} finally {
			try {
				if (oRset != null) oRset.close();
				if (oPstm != null) oPstm.close();
				if (oCstm != null) oCstm.close();
			} catch (SQLException e) {
			}
		}

	} // insertarClaseLista

	
}
