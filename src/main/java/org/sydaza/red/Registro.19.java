package org.sydaza.red;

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

public class Registro implements Serializable {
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
	// Sello de tiempo (opcional): -----
	private String rehsti = "";
	private String rebsti = "";
	private String readmi = "";

	private DocumentacionAdj[] aDocAdj = null;

	private Notificacion oNoti = null;

	private Locale miLocale;

	/**
	 * Graba un registro por cada elemento del registro múltiple. Cada elemento
	 * se confirma por separado; si uno falla se deshace y se sigue con el siguiente.
	 */
	public void insertarMultiple(RegistroMultiple oMultiple,
			RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av)
			throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;
		CallableStatement oCstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		boolean lMandarCorreo = false;
		try {
			oMultiple.validaMultiple(miEntorno, oCnx, oEr_Av);
			oMultiple.gestionarTerceros(miEntorno, oCnx, oEr_Av);
			ponerIdentificacion(miEntorno);

			reasun = oMultiple.getReasun();
			reobse = oMultiple.getReobse();

			reipro = oMultiple.getReipro();
			reicar = oMultiple.getReicar();
			rexpro = oMultiple.getRexpro();
			rexsig = oMultiple.getRexsig();

			rendoc = oMultiple.getRendoc();
			revers = oMultiple.getRevers();
			reouor = oMultiple.getReouor();
			retire = oMultiple.getRetire();
			reejer = oMultiple.getReejer();
			retran = oMultiple.getRetran();
			rehpot = oMultiple.getRehpot();
			reprex = oMultiple.getReprex();
			retdex = oMultiple.getRetdex();
			
			// Each element runs in its own try. A MensajeException in the body, including one
			// raised when the commit fails, rolls back that element and the loop goes on. A
			// SQLException is turned into error m000040 and thrown out, which ends the whole loop
			// without a rollback here.
			int nConta = oMultiple.getElem().length;
			RegistroMultipleElemento oElem = null;
			for (int nI = 0; nI < nConta; nI++) {
				// Por cada entrada:
				try {
					// Reloaded for every element because it is overwritten below when blank, with
					// the seal time or the current time.
					repres = oMultiple.getRepres();

					oElem = oMultiple.getElem()[nI];
					// Elemento -----
					oMultiple.validaElemento(miEntorno, oElem, oCnx, oElem
							.getEr_Av());
					
					relibr = oElem.getRelibr();
					resure = oElem.getResure();
					renoti = oElem.getRenoti();
					aDocAdj = oElem.getDocAdj();
					oNoti = oElem.getNoti();
					oNoti.setRemesaPostal(oMultiple.getRemesaPostal());
					// Limpiar los datos del tercero:
					recoto = "";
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

					reduor = "";
					// For "E" the tercero is found by its DNI and reduor stays empty. Otherwise
					// reduor comes from the element and no tercero data is loaded.
					if (resure.equals("E")) {
						rendni = oElem.getTer().getTondni();
					} else {
						reduor = oElem.getReduor();

					}

					if (resure.equals("E")) {
						// proveer con los datos del tercero ----
						Tercero miTercero = new Tercero(miLocale);
						// If the DNI is not found, only rendni keeps a value and the other tercero
						// fields stay blank.
						if (miTercero.leeDatosDNI(rendni, oCnx)) {
							recoto = miTercero.getTocoto();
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
						}
					}
					lMandarCorreo = hayMandarCorreo(miEntorno, oCnx);
					if (lMandarCorreo) {
						reavur = UtilJava.hoy(miEntorno.getCgfmtf().concat(" ").concat(miEntorno.getCgfmth()), oCnx);
					}
					RedConfiguracion.comproConfi(oCnx, miEntorno, oElem.getEr_Av());
					getRenuge(miEntorno, oCnx);
					// Establecer el código del registro -----
					reapua = reejer.concat(LibGen.rellenaIzq(renuge,7, "0"));
					// Once filled, rendoc keeps this value for the later elements too, and it is
					// copied back to oMultiple after the insert.
					if ("".equals(rendoc)) {
						rendoc = reapua;
					}
					renuen = "";
					renusa = "";
					getRenues(miEntorno, oCnx, oElem.getEr_Av());
					// Sellado de tiempo opcional ------
					rehsti = "";
					if ("S".equals(miEntorno.getSelTie())) {
						insertarClaseSellado(miEntorno, oCnx, oElem.getEr_Av());
					}
					if ("".equals(repres.trim())) {
						if ("".equals(rehsti)) {
							repres = UtilJava.hoy(miEntorno.getCgfmtf()
									.concat(" ").concat(miEntorno.getCgfmth()),
									oCnx);
						} else {
							repres = rehsti;
						}

					}

					//Procesos de AutoRegistro  --------
					if ("".equals(miEntorno.getGuauto())) {
						//nada 
					} else if ((retire.equals("E") && resure.equals("E"))
							|| (retire.equals("S") && resure.equals("I"))) {
						if (AutoRegistro.LibroUOAutorizada(regrus, relibr,
								revers, reduor, oCnx)) {
							// Autorizada para este tipo de registro: damos
							// por buena la fecha y hora de presentación.
							rerece = repres;
						}
					}
                    
					String cReicar = "";
					// With no cgfmte format, reicar is bound as given. Otherwise the database
					// converts it with red_convertir.sin_formato using that format.
					if ("".equals(miEntorno.getCgfmte())) {
						cReicar = " ?,";
					} else {
						cReicar = Cadenas.concatenar(new String[] { " red_convertir.sin_formato(?,'", miEntorno.getCgfmte(), "')," });
					}

					// Grabamos el registro -----
					cSql = Cadenas
							.concatenar(new String[] {
									"INSERT INTO redregis",
									" (revers, relibr, retire, resure, repres, ",
									"  reejer, renuge, reapua, rendoc, reasun, regrus, reusua, reuoru,",
									"  reouor, reduor, recoto, renuen, renusa, retran, reobse, rerece,",
									"  renoto, refrec, refeco,",
									"  reipro,",
									"  reicar,",
									"  rexpro, rexsig,",
									"  rercot, rernom,",
									"  refmui,",
									"  rendni, recodp, retele, renfax, retsms, recoel, reddeu, refavi, refnts, repais, repobl, redire,",
									"  reavur, reobso, refnac, reftve,",
									"  rehpot, reprex, retdex, rekrdc, rehsti,",
									"  refcad, reusuv, refecv,",
									"  readmi)", 
									" VALUES ",
									" (?,      ?,      ?,      ?,      to_date(?, '",
									miEntorno.getCgfmtf(),
									" ",
									miEntorno.getCgfmth(),
									"'),",
									"  ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,",
									"  ?,      ?,      ?,      ?,      ?,      ?,      ?,      to_date(?, '",
									miEntorno.getCgfmtf(),
									" ",
									miEntorno.getCgfmth(),
									"'),",
									"  ?,      ?,      to_date(?, '",
									miEntorno.getCgfmtf(),
									"'),",
									"  ?,",
									cReicar,
									"  ?,      ?,",  
									"  ?,      ?,      ?,",  
									"  ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,",
									" to_date(?, '",
									miEntorno.getCgfmtf(),
									" ",
									miEntorno.getCgfmth(),
									"'),",
									" to_date(?, '",
									miEntorno.getCgfmtf(),
									"'), to_date(?, '",
									miEntorno.getCgfmtf(),
									"'), ?,",
									"  ?,      ?,      ?,      ?,      to_date(?, '",
									miEntorno.getCgfmtf(),
									" ",
									miEntorno.getCgfmth(),
									"'),",
									" to_date(?, '",
									miEntorno.getCgfmtf(),
									"'), ?, to_date(?, '",
									miEntorno.getCgfmtf(),
									" ",
									miEntorno.getCgfmth(),
									"'),",
									"  ?)" });
					// The statement variables are reused on every element, so the previous
					// statement is closed before a new one is prepared. The finally block closes
					// the last one.
					if (oPstm != null) {
						oPstm.close();
					}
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

					oElem.setReapua(reapua);
					oElem.setRenusa(renusa);
					oElem.setRepres(repres);
					oElem.setResure(resure);
					// Uses the seal time if there is one, otherwise the current time. The same
					// value goes to the attached documents and to the audit record.
					String acfeyh = "";
					if ("".equals(rehsti)) {
						acfeyh = UtilJava.hoy(miEntorno.getCgfmtf()
								.concat(" ").concat(miEntorno.getCgfmth()),
								oCnx);
					} else {
						acfeyh = rehsti;
					}

					if (aDocAdj != null && aDocAdj.length > 0) {
						DocumentacionAdj oDocAdj = new DocumentacionAdj(reapua,
								acfeyh, miEntorno.getLocale());
						oDocAdj.insertarClase(null, aDocAdj, this, miEntorno, oCnx,
								oElem.getEr_Av());
					}
					
					// These updates run in the same transaction as the insert, so the commit below
					// confirms them together or a rollback undoes them together.
					cSql = "BEGIN UPDATE_REDCONFI_RE(?, ?); END;";
					if (oCstm != null) {
						oCstm.close();
					}
					oCstm = oCnx.prepareCall(cSql);
					oCstm.setString(1, reejer);
					oCstm.setString(2, miEntorno
							.getCgejer());
					oCstm.execute();
					cSql = "BEGIN UPDATE_REDLIBRO_RE(?, ?, ?, ?, ?, ?); END;";
					if (oCstm != null) {
						oCstm.close();
					}
					oCstm = oCnx.prepareCall(cSql);
					oCstm.setString(1, relibr);
					oCstm.setString(2, reejer);
					oCstm.setString(3, miEntorno
							.getCgejer());
					oCstm.setString(4, miEntorno
							.getCgesnu());
					oCstm.setString(5, retire);
					oCstm.setString(6, resure);
					
					oCstm.execute();
					
					//Registro de auditoría ---
					//Días desde la presentación hasta hoy:
					String acdire = "";
					// Gives the days from the presentation date to today, with a minus sign. A
					// presentation three days ago gives -3.
					cSql = new StringBuilder(
							"SELECT -(TRUNC(SYSDATE, 'DD') - TRUNC(to_date(?, '").append(miEntorno
									.getCgfmtf()).append(" ").append(miEntorno.getCgfmth()).append("'), 'DD')) FROM DUAL")
							.toString();
					if (oPstm != null) {
						oPstm.close();
					}
					oPstm = oCnx.prepareStatement(cSql);
					oPstm.setString(1, repres);
					if (oRset != null) {
						oRset.close();
					}
					oRset = oPstm.executeQuery();
					lResul = oRset.next();
					if (lResul) {
						acdire = oRset.getString(1);
					} else {
						acdire = "0";
					}
					// A result of 0 (same day), or no row at all, is saved as "-1000".
					if ("0".equals(acdire)) {
						acdire = "-1000";
					}
					RegistroAuditoria miRegistroA = new RegistroAuditoria(reapua, regrus,
							reusua, revers, reuoru, acfeyh, acdire,
							miEntorno.getUscnif(), miEntorno.getUscnom(), relibr,
							retire, resure, repres, reejer, renuge, rendoc,
							reasun, reouor, reduor, recoto, renuen, renusa,
							retran, reobse, rerece, renoto, refrec, refeco,
							reipro,
							reicar, rexpro,
							rexsig,
							rercot,
							rernom,
							refmui,
							rendni, recodp, retele, renfax, retsms, recoel,
							reddeu, refavi, refnts, repais, repobl, redire,
							reavur, reobso, refnac, reftve,
							miEntorno.getUskcau(),  miEntorno.getUskaut(),
							rehpot, reprex, retdex, rekrdc,
							rehsti, rebsti, refcad, reusuv, refecv,
							readmi,
							miLocale); 

					miRegistroA.insertarClase(miEntorno, oCnx, oElem
							.getEr_Av());
					// The check is on the errors and warnings of oEr_Av, the shared object passed
					// to the method, not on the element's own oElem.getEr_Av().
					if (lMandarCorreo 
							&& (oEr_Av.getError() == null 
								|| oEr_Av.getError().size() == 0)
							&& (oEr_Av.getAviso() == null
								|| oEr_Av.getAviso().size() == 0)) {
						mandarCorreo(miEntorno, oElem.getEr_Av(), oCnx);
					}
					
					// Notificación ----
					if (miEntorno.getConNOE().equals("S")
							&& (renoti.equals("S") || renoti.equals("I"))) {
						oNoti.insertarClase(this, miEntorno, oCnx, oElem
								.getEr_Av());
					}

					try {
						oMultiple.setRendoc(rendoc);
						// The remesa number given to this notification is written to the
						// multiple's remesa, which is handed to each element's notification at the
						// start of its iteration.
						if (miEntorno.getConNOE().equals("S") 
								&& oNoti != null
								&& oNoti.getNoambi().equals(Notificacion.ambito_POSTAL)
								&& oMultiple.getRemesaPostal() != null
								&& ! "".equals(oMultiple.getRemesaPostal().getNotipo())) {
							oMultiple.getRemesaPostal().setNoreme(getNotificacion().getRemesaPostal().getNoreme());
						}
						// Each element is committed separately, so elements already saved stay
						// saved if a later one fails.
						oCnx.hacerCommit();
					} catch (SQLException e) {
						String[] args = {};
						oElem.getEr_Av().setError("m000060", args,
								miLocale);
						throw new MensajeException("ER_AV");
					}
				} catch (SQLException oEx) {
					// The message gets the e0301 text and the code of the record being saved.
					ResourceBundle literales = ResourceBundle.getBundle(
							"Literales", miLocale);
					String[] args = { literales.getString("e0301"), reapua };
					oElem.getEr_Av().setError("m000040", args, miLocale);
					throw new MensajeException("ER_AV");
				} catch (MensajeException oEx) {
					try {
						if (oCnx != null) {
							// Undoes only this element's uncommitted work. A failed rollback is
							// logged, and the loop goes on with the next element.
							oCnx.hacerRollback();
						}
					} catch (SQLException e) {
						UtilJava.getLog().error(
								"Problema al hacer rollback.", e);
					}

				}
			}
		} finally {
			// Errors while closing are ignored so that they do not hide an exception thrown from
			// the loop.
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
			} catch (SQLException e) {
			}

		}
	}
}
