package org.sydaza.red;
import Telneno.Recursos.Transferencias.Transferencias;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.LibGen;
import org.sydaza.red.infra.MensajeException;

/**
 * Register entry mapped to table redregis. Every field is a string, empty by default, and dates
 * are converted in SQL using the formats from RedEntorno.
 */
public class Registro implements Serializable {

	private String revers = "";			// Version del registro
	private String relibr = "";			// Libro registral *
	private String retire = "";			// T&iacute;tulo entrada/salida *
	private String resure = "";			// Tipo de presentación *
	private String repres = "";			// Fecha y hora de registro *
	private String reejer = "";			// Ejercicio *
	private String renuge = "";			// N&uacute;mero general *
	private String reapua = "";			// C&oacute;digo autoliquidaci&oacute;n
	private String rendoc = "";			// N&uacute;mero de documento
	private String reasun = "";			// Asunto *
	private String regrus = "";			// Grupo DIR3 *
	private String reusua = "";			// Subgrupo DIR3 *
	private String reuoru = "";			// Unidad org&aacute;nica responsable GDIR3
	private String reouor = "";			// Oficina *
	private String reduor = "";			// Organismo de destino GDIR3 *
	private String recoto = "";			// C&oacute;digo de la persona *
	private String renuen = "";			// N&uacute;mero de entrada
	private String renusa = "";			// N&uacute;mero de salida
	private String retran = "";			// Tipo de transporte
	private String reobse = "";			// Observaciones
	private String rerece = "";			// Fecha y hora de recepci&oacute;n
	private String renoto = "";			// Nombre de la persona
	private String refrec = "";			// Fecha recontabilizada
	private String refeco = "";			// Fecha de contabilizaci&oacute;n *
	private String reipro = "";			// IP del sistema remoto
	private String reicar = "";			// ip desde donde se graba el registro
	private String rexpro = "";			// X-Proxy del sistema remoto
	private String rexsig = "";			// X-Signature
	private String rercot = "";			// Identificador del representante
	private String rernom = "";			// Nombre del representante
	private String refmui = "";			// Fecha de modificaci&oacute;n de interesados
	private String tondniO = "";		// C&oacute;digo de las oficinas de origen
	private String ntnotoO = "";		// Nombre de las oficinas de origen
	private String tondniD = "";		// C&oacute;digo del registro se destino
	private String ntnotoD = "";		// Nombre del registro de destino
	private String tondniR = "";		// N.I.F. del representante
	private String ntnotoR = "";		// Nombre del representante
	private String rendni = "";			// N.I.F.
	private String recodp = "";			// C&oacute;digo postal
	private String retele = "";			// Tel&eacute;fono
	private String renfax = "";			// N&uacute;mero de fax
	private String retsms = "";			// Tel&eacute;fono para SMS
	private String recoel = "";			// Correo electronico
	private String reddeu = "";			// Direcci&oacute;n electr&oacute;nica &uacute;nica
	private String refavi = "";			// D&iacute;as de avisos
	private String refnts = "";			// Favorito
	private String repais = "";			// Pa&iacute;s
	private String repobl = "";			// Poblacion
	private String redire = "";			// Direccion
	private String reavur = "";			// Fecha de aviso de presentación por otro medio
	private String reobso = "";			// Observaciones sobre el tercero
	private String refnac = "";			// Fecha de nacimiento
	private String reftve = "";			// Fecha de primera vez que se indica electronico
	private String refcad = "";			// Fecha de caducidad
	private String reusuv = "";			// Usuario de validaci&oacute;n
	private String refecv = "";			// Fecha de validaci&oacute;n
	private String rehpot = "";
	private String reprex = "";			// JSON prerregistro
	private String retdex = "";			// JSON tramitación
	private String rekrdc = "";			// RegiX - Códigos RDC
	private String renoti = "";			// Notificaci&oacute;n
	private String rehsti = "";			// Termino notificaci&oacute;n
	private String rebsti = "";			// Validaci&oacute;n de sellado
	private String readmi = "";			// Administración competente
	private DocumentacionAdj[] aDocAdj = null;	// Documentaci&oacute;n adjunta
	private Notificacion oNoti = null;	// Notificaci&oacute;n

	private Locale miLocale;			// Idioma

	/**
	 * insertarClase
	 * M&eacute;todo utilizado desde componentes, para poder atender una petici&oacute;n
	 * desde un componente que vendr&aacute; a este mismo m&eacute;todo.
	 * Este m&eacute;todo se utilizar&aacute; para insertar los datos
	 *
	 * @oTrans     Datos recogidos de la petici&oacute;n
	 * @esAcuse    Indica si se pulsa en el bot&oacute;n presentar (se realiza el acuse)
	 * @cAccion    En caso de ser un registro no presencial, nos indica si se deniega o se admite
	 * @nAvisosAnt Avisos que hubo con anterioridad
	 * @cnx Objeto conexion
	 * @param      miEntorno    Datos del entorno
	 * @throws MensajeException Propia del programa
	 */
	public void insertarClase(Transferencias oTrans, String esAcuse, String cAccion, int nAvisosAnt, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;
		CallableStatement oCstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		boolean lMandarCorreo = false;

		try {

			// Identificaci&oacute;n de la persona.
			ponerIdentificacion(miEntorno);
			// Inicializa datos del tercero
			rendni = "";
			renoto = "";
			recodp = "";
			retele = "";
			renfax = "";
			retsms = "";
			recoel = "";
			reddeu = "";
			refavi = "";
			refnts = "";
			repais = "";
			repobl = "";
			redire = "";
			reobso = "";
			refnac = "";
			reftve = "";
			refcad = "";
			reusuv = "";
			refecv = "";

			// Se comprobara si se graba el código del tercero.
			if ( resure.equals("E") ) {
				// The tercero is looked up, or created, only for presentation type "E".
				Tercero miTercero = new Tercero(miLocale);
				if (miTercero.leeDatos(miEntorno, recoto, oCnx)) {
					rendni = miTercero.getTondni();
					renoto = miTercero.getNtnoto();
					recodp = miTercero.getTocodp();
					retele = miTercero.getTotele();
					renfax = miTercero.getTonfax();
					retsms = miTercero.getTotsms();
					recoel = miTercero.getTocoel();
					reddeu = miTercero.getToddeu();
					refavi = miTercero.getTofavi();
					refnts = miTercero.getTofnts();
					repais = miTercero.getPdpais();
					repobl = miTercero.getPdpobl();
					redire = miTercero.getPddire();
					reobso = miTercero.getToobso();
					refnac = miTercero.getTofnac();
					reftve = miTercero.getToftve();
					refcad = miTercero.getTofcad();
					reusuv = miTercero.getTousuv();
					refecv = miTercero.getTofecv();
				} else {
					// Same as Cgatan or Guatan being non-empty. Only then is a missing tercero
					// created, using origin data for entries and destination data otherwise.
					if ( ! "".equals(miEntorno.getCgatan()) || ( "".equals(miEntorno.getCgatan()) && ! "".equals(miEntorno.getGuatan())) ) {
						miTercero = new Tercero("", (retire.equals("E")?ntnotoO:ntnotoD), (retire.equals("E")?tondniO:tondniD), "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", miLocale);
						miTercero.insertarClase(miEntorno, oCnx, oEr_Av);
						recoto = miTercero.getTocoto();
						// Los datos que se pasan al registro los vamos a leer para no tener problema con el nombre
						renoto = miTercero.getNtnoto();
						rendni = miTercero.getTondni();
						recodp = miTercero.getTocodp();
						retele = miTercero.getTotele();
						renfax = miTercero.getTonfax();
						retsms = miTercero.getTotsms();
						recoel = miTercero.getTocoel();
						reddeu = miTercero.getToddeu();
						refavi = miTercero.getTofavi();
						refnts = miTercero.getTofnts();
						repais = miTercero.getPdpais();
						repobl = miTercero.getPdpobl();
						redire = miTercero.getPddire();
						reobso = miTercero.getToobso();
						refnac = miTercero.getTofnac();
						reftve = miTercero.getToftve();
						refcad = miTercero.getTofcad();
						reusuv = miTercero.getTousuv();
						refecv = miTercero.getTofecv();
					}
				}

				// The representative is looked up by rercot and created from ntnotoR/tondniR if
				// absent. This needs the same Cgatan/Guatan condition and at least a name or NIF.
				if ((! "".equals(miEntorno.getCgatan()) || ( "".equals(miEntorno.getCgatan()) && ! "".equals(miEntorno.getGuatan()))) && ( ! "".equals(ntnotoR) || ! "".equals(tondniR)) ) {
					if (! miTercero.leeDatos(miEntorno, rercot, oCnx)) {
						miTercero = new Tercero("", ntnotoR, tondniR, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", miLocale);
						miTercero.insertarClase(miEntorno, oCnx, oEr_Av);
						rercot = miTercero.getTocoto();
						rernom = miTercero.getNtnoto();
					} else {
						rernom = miTercero.getNtnoto();
					}
				}
			}

			// Valida los datos del alta.
			validaAlta(esAcuse, cAccion, miEntorno, oCnx, oEr_Av);
			// Procesos a ejecutar justo antes del insert
			antesInsertUpdate(miEntorno, oCnx);

			// Only with NOE enabled, a notification flag and an existing notification. That
			// notification is then replaced by a freshly built one.
			if (miEntorno.getConNOE().equals("S") && !"".equals(getRenoti()) && getNotificacion() != null) {
				ponerDatosNotif(miEntorno, oCnx);
			}

			lMandarCorreo = hayMandarCorreo(miEntorno, oCnx);

			// reavur is stamped only when mail will be sent, and must be set before the insert
			// because it is column 44.
			if ( lMandarCorreo ) {
				reavur = UtilJava.hoy ( miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx );
			}

			// Comprueba la configuraci&oacute;n.
			RedConfiguracion.comproConfi(oCnx, miEntorno, oEr_Av);
			// Obtiene el n&uacute;mero general.
			getRenuge(miEntorno, oCnx);
			// The autoliquidation code is the exercise followed by the general number left-padded
			// with zeros to 7 characters. For example, exercise "X" and number "345" give
			// "X0000345".
			reapua = (reejer + LibGen.rellenaIzq(renuge, 7, "0"));

			// Se asigna el número de documento con el número general si no viene.
			if ( "".equals(rendoc) ) {
				// Must follow the reapua assignment, because an empty document number takes that
				// value.
				rendoc = reapua;
			}

			// Se inicializan los códigos de entrada y salida
			renuen = "";
			renusa = "";
			// Obtiene los n&uacute;meros de entrada y salida.
			getRenues(miEntorno, oCnx, oEr_Av);

			// Cleared so that, when no sealing happens, repres and acfeyh fall back to the current
			// time instead of a value left over from earlier use.
			rehsti = ""; // Inicializamos el sello de tiempo
			if ( "S".equals(miEntorno.getSelTie()) ) {
				insertarClaseSellado(miEntorno, oCnx, oEr_Av);
			}

			// Sin fecha de presentaci&oacute;n se toma la del sello de tiempo o, si no hay, la actual
			if ( "".equals(repres.trim()) ) { // vacia
				if ( "".equals(rehsti) ) { // vacia
					repres = UtilJava.hoy ( miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx );
				} else {
					repres = rehsti;
				}
			}

			// Si el libro y la unidad est&aacute;n autorizados, la recepci&oacute;n toma la fecha de presentaci&oacute;n.
			if (!"".equals(miEntorno.getGuauto())) {
				// Only for entry books presented as "E" or exit books of type "I", and only when
				// Guauto is set.
				if ( (retire.equals("E") && resure.equals("E")) || (retire.equals("S") && resure.equals("I")) ) {
					if ( AutoRegistro.LibroUOAutorizada(regrus, relibr, revers, reduor, oCnx)) { // Si está autorizado
						rerece = repres;
					}
				}
			}

			String cReicar = "";
			// With no Cgfmte format the IP is bound as is. Otherwise it goes through
			// red_convertir.sin_formato with that format, and either way it stays placeholder 26.
			if ( "".equals(miEntorno.getCgfmte()) ) {
				cReicar     = " ?,"                                   ;
			} else {
				cReicar     = Cadenas.concatenar(
							" red_convertir.sin_formato(?,'", miEntorno.getCgfmte(), "'),"
							)                                         ;
			}

			// Placeholder order must match the setString indices 1 to 56. The trailing counts give
			// the running total, and the date format strings from miEntorno are concatenated into
			// the SQL, not bound.
			cSql = Cadenas.concatenar(
				"INSERT INTO redregis",
				" (revers, relibr, retire, resure, repres, ", // 5
				"  reejer, renuge, reapua, rendoc, reasun, regrus, reusua, reuoru,", // 13
				"  reouor, reduor, recoto, renuen, renusa, retran, reobse, rerece,", // 21
				"  renoto, refrec, refeco,", // 24
				"  reipro,", // 25
				"  reicar,", // 26
				"  rexpro, rexsig,", // 28
				"  rercot, rernom, refmui,", // 31
				"  rendni, recodp, retele, renfax, retsms, recoel, reddeu, refavi, refnts, repais, repobl, redire,", // 43
				"  reavur, reobso, refnac, reftve,", // 47
				"  rehpot, reprex, retdex, rekrdc, rehsti,", // 52
				"  refcad, reusuv, refecv,", // 55
				"  readmi)",
				" VALUES ",
				" (?,      ?,      ?,      ?,      to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),", // 5
				"  ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,", // 13
				"  ?,      ?,      ?,      ?,      ?,      ?,      ?,      to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),", // 21
				"  ?,      ?,      to_date(?, '", miEntorno.getCgfmtf(), "'),", // 24
				"  ?,", // 25
				cReicar, // 26
				"  ?,      ?,", // 28
				"  ?,      ?,      ?,", // 31
				"  ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,", // 43
				" to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),", // 44
				" to_date(?, '", miEntorno.getCgfmtf(), "'), to_date(?, '", miEntorno.getCgfmtf(), "'), ?,", // 47
				"  ?,      ?,      ?,      ?,      to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),", // 52
				" to_date(?, '", miEntorno.getCgfmtf(), "'), ?, to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),", // 55
				"  ?)"
				)                                                     ;
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, revers);
			oPstm.setString(2, relibr);
			oPstm.setString(3, retire);
			oPstm.setString(4, resure);
			oPstm.setString(5, repres);
			oPstm.setString(6, reejer);
			oPstm.setString(7, renuge);
			oPstm.setString(8, reapua);
			oPstm.setString(9, rendoc);
			oPstm.setString(10, reasun);
			oPstm.setString(11, regrus);
			oPstm.setString(12, reusua);
			oPstm.setString(13, reuoru);
			oPstm.setString(14, reouor);
			oPstm.setString(15, reduor);
			oPstm.setString(16, recoto);
			oPstm.setString(17, renuen);
			oPstm.setString(18, renusa);
			oPstm.setString(19, retran);
			oPstm.setString(20, reobse);
			oPstm.setString(21, rerece);
			oPstm.setString(22, renoto);
			oPstm.setString(23, refrec);
			oPstm.setString(24, refeco);
			oPstm.setString(25, reipro);
			oPstm.setString(26, reicar);
			oPstm.setString(27, rexpro);
			oPstm.setString(28, rexsig);
			oPstm.setString(29, rercot);
			oPstm.setString(30, rernom);
			oPstm.setString(31, refmui);
			oPstm.setString(32, rendni);
			oPstm.setString(33, recodp);
			oPstm.setString(34, retele);
			oPstm.setString(35, renfax);
			oPstm.setString(36, retsms);
			oPstm.setString(37, recoel);
			oPstm.setString(38, reddeu);
			oPstm.setString(39, refavi);
			oPstm.setString(40, refnts);
			oPstm.setString(41, repais);
			oPstm.setString(42, repobl);
			oPstm.setString(43, redire);
			oPstm.setString(44, reavur);
			oPstm.setString(45, reobso);
			oPstm.setString(46, refnac);
			oPstm.setString(47, reftve);
			oPstm.setString(48, rehpot);
			oPstm.setString(49, reprex);
			oPstm.setString(50, retdex);
			oPstm.setString(51, rekrdc);
			oPstm.setString(52, rehsti);
			oPstm.setString(53, refcad);
			oPstm.setString(54, reusuv);
			oPstm.setString(55, refecv);
			oPstm.setString(56, readmi);

			oPstm.executeUpdate();

			// Attachments and the audit share one timestamp: the seal time if present, otherwise
			// now.
			String acfeyh = "";
			if ( "".equals(rehsti) ) {
				acfeyh = UtilJava.hoy ( miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx );
			} else {
				acfeyh = rehsti;
			}

			// Attachments are inserted after the main row, under reapua, and only when the array
			// has elements.
			if (aDocAdj != null && aDocAdj.length > 0) {
				DocumentacionAdj oDocAdj = new DocumentacionAdj(reapua, acfeyh, miEntorno.getLocale());
				oDocAdj.insertarClase (oTrans, aDocAdj, this, miEntorno, oCnx, oEr_Av);
			}

			// Counters are updated only after the register row and attachments are inserted.
			cSql = "BEGIN UPDATE_REDCONFI_RE(?, ?); END;";
			oCstm = oCnx.prepareCall(cSql);
			oCstm.setString(1, reejer);
			oCstm.setString(2, miEntorno.getCgejer());
			oCstm.execute();

			cSql = "BEGIN UPDATE_REDLIBRO_RE(?, ?, ?, ?, ?, ?); END;";
			// The previous call is closed before the variable is reused, so it does not stay open.
			if (oCstm != null) {
				oCstm.close();
			}
			oCstm = oCnx.prepareCall(cSql);
			oCstm.setString(1, relibr);
			oCstm.setString(2, reejer);
			oCstm.setString(3, miEntorno.getCgejer());
			oCstm.setString(4, miEntorno.getCgesnu());
			oCstm.setString(5, retire);
			oCstm.setString(6, resure);
			oCstm.execute();

			// Calcula los d&iacute;as entre hoy y la fecha de presentación.
			String acdire = "";
			// Yields the presentation date minus today in whole days, so a date three days in the
			// past gives -3 and one in the future gives a positive count.
			cSql = new StringBuilder("SELECT -(TRUNC(SYSDATE, 'DD') - TRUNC(to_date(?, '").append(miEntorno.getCgfmtf()).append(" ").append(miEntorno.getCgfmth()).append("'), 'DD')) FROM DUAL").toString();
			// Same reuse rule for the prepared statement.
			if (oPstm != null) {
				oPstm.close();
			}
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, repres);
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
			if (lResul) {
				acdire = oRset.getString(1);
			} else {
				acdire = "0";
			}
			// A same-day presentation, or a query that returns no row, reaches the audit as -1000
			// rather than 0.
			if ("0".equals(acdire)) {
				acdire = "-1000";
			}

			RegistroAuditoria miRegistroA = new RegistroAuditoria(
				reapua, regrus, reusua, revers, reuoru, acfeyh,
				acdire, miEntorno.getUscnif(), miEntorno.getUscnom(),
				relibr, retire, resure, repres, reejer, renuge,
				rendoc, reasun, reouor, reduor, recoto, renuen, renusa, retran,
				reobse, rerece, renoto, refrec, refeco,
				reipro, reicar, rexpro, rexsig,
				rercot, rernom, refmui,
				rendni, recodp, retele, renfax, retsms, recoel, reddeu, refavi, refnts, repais, repobl, redire, reavur, reobso, refnac, reftve,
				miEntorno.getUskcau(), miEntorno.getUskaut(),
				rehpot, reprex, retdex, rekrdc, rehsti, rebsti,
				refcad, reusuv, refecv,
				readmi,
				miLocale);
			miRegistroA.insertarClase(miEntorno, oCnx, oEr_Av);

			// Any recorded error blocks the mail, even though the insert has already run.
			if ( lMandarCorreo && ( oEr_Av.getError()==null || oEr_Av.getError().size()==0 ) ) {
				int nAvisos = oEr_Av.getAviso().size();
				// Mail goes out only when this insert added no warnings: either none exist, or the
				// count equals nAvisosAnt. For example, 2 before and 3 now means no mail.
				if ( (nAvisos!=0 && nAvisosAnt==nAvisos) || nAvisos==0 ) { // Sin avisos nuevos
					mandarCorreo ( miEntorno, oEr_Av, oCnx );
				}
			}
			if (miEntorno.getConNOE().equals("S")) {
				// Notification is inserted only for exit records whose renoti is "S" or "I", and
				// only when a transfer object was passed.
				if (oNoti != null && oTrans != null && retire.equals("S") && (renoti.equals("S")||renoti.equals("I"))) {
					oNoti.insertarClase(this, miEntorno, oCnx, oEr_Av);
				}
			}

		} catch (SQLException oEx) {
			// Any SQL failure becomes error m000040 with literal e0301 and reapua, which is still
			// empty if the failure came before the general number was assigned. Non-SQL exceptions
			// propagate unchanged.
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String [] args = {literales.getString("e0301"), reapua};
			oEr_Av.setError("m000040", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oRset != null) {
					oRset.close();
				}
				if (oPstm != null) {
					oPstm.close();
				}
				if (oCstm != null) {
					oCstm.close();
				}
			} catch (SQLException oExS) {}
		}
	}

	/**
	 * Builds an electronic ex officio notification with a single citizen account addressed to
	 * recoel.
	 */
	private void ponerDatosNotif(RedEntorno miEntorno, Conexion _cnx) {
		oNoti = new Notificacion();
		oNoti.setNocsis(Notificacion.sistemaCAS_RED);
		oNoti.setNotipo(Notificacion.tipo_NOTIFICACION);
		oNoti.setNoambi(Notificacion.ambito_ELECTRONICA);
		oNoti.setNoenvi(Notificacion.enviarNotificacion_SI);
		NotificacionCuenta [] aCuentas = new NotificacionCuenta[1];
		aCuentas[0] = new NotificacionCuenta();
		aCuentas[0].setNocoel(getRecoel());
		aCuentas[0].setNotipo(NotificacionCuenta.tipo_CIUDADANO);
		oNoti.setCuentas(aCuentas);
		oNoti.setNontis(Notificacion.tipoRegistroDEH_OFICIO_ADMON);
	}

	/**
	 * modificarClase
	 * M&eacute;todo utilizado desde componentes, para poder atender una petici&oacute;n
	 * desde un componente que vendr&aacute; a este mismo m&eacute;todo.
	 * Este m&eacute;todo se utilizar&aacute; para modificar los datos del registro
	 * @param		miEntorno		Datos del entorno.
	 * @throws		MensajeException	Propia del programa
	 */
	public void modificarClase(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		// Realiza el llamado al otro m&eacute;todo, enviando valor null donde corresponde
		modificarClase(null, 0, null, miEntorno, oCnx, oEr_Av);
	}

}
