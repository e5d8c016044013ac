package org.sydaza.red;

import java.io.Serializable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

/**
 * Aplicación Red.<br>
 * Registro.<br>
 * <p>
 * En esta clase se pretende representar objeto Registro.<br>
 *
 * <p>
 * Aplicación Red<br>
 * Módulo Intermedio<br>
 * Registro<br>
 * </p>
 *
 *
 */
public class Registro implements Serializable {
	/**
	 * Every text field starts as "". The validations test emptiness with "".equals, which is false
	 * for null, so a null value would count as filled.
	 */
	private String revers = "";
	private String relibr = "";
	private String retire = "";
	private String resure = "";
	private String represD = "";
	private String represH = "";
	private String reejer = "";
	private String reapua = "";
	private String rendoc = "";
	private String reasun = "";
	private String regrus = "";
	private String reouor = "";
	private String reduor = "";
	
	private String recoto = "";
	private String tondniO = "";
	private String ntnotoO = "";
	private String tondniD = "";
	private String ntnotoD = "";
	    

	private String retran = "";
	private String reobse = "";
	private String refeco = "";
	private String reipro = "";
	private String reicar = "";
	private String rexpro = "";
	private String rexsig = "";
	private String rercot = "";
	private String rernom = "";
	
	private String tondniR = "";
	private String ntnotoR = "";
		
	private String rekrdc = "";
	/**
	 * This must be set before any validation. ResourceBundle.getBundle throws NullPointerException
	 * for a null locale.
	 */
	private Locale miLocale;
	

	/**
	 * Validaciones que se deben cumplir antes de modificar un registro.
	 * 
	 * @param miEntorno
	 *            Entorno de la aplicación
	 * @param miRegistroAnt
	 *            Registro anterior
	 * @param oCnx
	 *            Conexión.
	 * @param oEr_Av
	 *            Objeto ErrorAviso.
	 * @throws MensajeException
	 *             si alguna validación registra un error.
	 */
	public void validaModifica(RedEntorno miEntorno, Registro miRegistroAnt,
			Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		ResourceBundle literales = ResourceBundle.getBundle("Literales",
				miLocale);

		if (!"".equals(represD)
				&& !UtilJava.getAno(represD, miEntorno.getCgfmtf(), oCnx).equals(
						reejer)) {

			String[] args = {};
			oEr_Av.setError("m000140", args, miLocale);
		}
		// An empty represD with a represH is filled with today's date only when reejer is the
		// current year. This runs before the check below, so the missing-date error fires only
		// when reejer is another year.
		if ("".equals(represD) && !"".equals(represH) && reejer.equals(UtilJava.hoy("YYYY", oCnx))) {

			represD = UtilJava.hoy(miEntorno.getCgfmtf(), oCnx);

		}
		if (!"".equals(represH) && "".equals(represD)) {

			String[] args = {
					literales.getString("l000620") + " "
							+ literales.getString("l000621"),
					literales.getString("l000620") + " "
							+ literales.getString("l000622") };
			oEr_Av.setError("m000155", args, miLocale);
		}
		
		// The reference moment is now (date and time) when reapua is empty. Otherwise it comes
		// from RegistroAuditoria.getMenorFecha.
		String cFechaRef = "";
		if ("".equals(reapua)) {
			cFechaRef = UtilJava.hoy(miEntorno.getCgfmtf() + " "
					+ miEntorno.getCgfmth(), oCnx);
		} else {
			cFechaRef = RegistroAuditoria.getMenorFecha(miEntorno,reapua, oCnx);
		}
		
		String cFechaAnota = "";
		if (!"".equals(represD)) {
			cFechaAnota = represD;
		} else {
			cFechaAnota = UtilJava.convierteFecha("01010001", "DDMMYYYY",
					miEntorno.getCgfmtf(), oCnx);
		}

		// An empty date becomes year 0001 and an empty time becomes midnight. An anotación with no
		// date therefore compares as the earliest possible value against cFechaRef.
		cFechaAnota = cFechaAnota + " ";
		if (!"".equals(represH)) {
			cFechaAnota = cFechaAnota + represH;
		} else {
			cFechaAnota = cFechaAnota
					+ UtilJava.convierteFecha("000000", "HH24MISS",
							miEntorno.getCgfmth(), oCnx);
		}

		String cComparaFechas = UtilJava.comparaFechas(cFechaAnota, cFechaRef,
				miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);

		// A result of "1" or "-1" is an error. The message is m000180 without reapua and m000185
		// with it.
		if ("1".equals(cComparaFechas) || "-1".equals(cComparaFechas)) {

			String[] args = { literales.getString("l000620") };

			if ("".equals(reapua)) {
				oEr_Av.setError("m000180", args, miLocale);
			} else {
				oEr_Av.setError("m000185", args, miLocale);
			}
		}

		// The date is rebuilt here with today instead of year 0001, so the delay is counted from
		// today when represD is empty. The time still defaults to midnight.
		if (!"".equals(represD)) {
			cFechaAnota = represD;
		} else {
			cFechaAnota = UtilJava.hoy(miEntorno.getCgfmtf(), oCnx);
		}
		cFechaAnota = cFechaAnota + " ";
		if (!"".equals(represH)) {
			cFechaAnota = cFechaAnota + represH;
		} else {
			cFechaAnota = cFechaAnota
					+ UtilJava.convierteFecha("000000", "HH24MISS",
							miEntorno.getCgfmth(), oCnx);
		}

		String cDiasRetraso = UtilJava.diasEntreFechas(cFechaRef, cFechaAnota,
				miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);

		// diasEntreFechas returns text, and parseInt throws NumberFormatException if it is not an
		// integer. gudire must also be numeric when it is non-empty. With gudire "10", a delay of
		// 11 raises m000190 and a delay of 10 does not.
		if (Integer.parseInt(cDiasRetraso) > 0) {
			if (!"".equals(miEntorno.getGunoob()) && "".equals(reobse)) {
				String[] args = { literales.getString("l000675") };
				oEr_Av.setError("m000195", args, miLocale);
			}
			if (!"".equals(miEntorno.getGudire())
					&& Integer.parseInt(cDiasRetraso) > Integer
							.parseInt(miEntorno.getGudire())) {
				String[] args = { literales.getString("l000620"),
						miEntorno.getGudire() };
				oEr_Av.setError("m000190", args, miLocale);
			}
		}

		if (!"".equals(rendoc) && !validaExistenciaRendoc(rendoc, oCnx)) {

			String[] args = { literales.getString("l000650") };
			oEr_Av.setError("m000200", args, miLocale);
		}

		// A rendoc that differs from the previous record is only a warning (setAviso). Warnings
		// never reach the getError() check at the end, so they do not block the change.
		if (miRegistroAnt != null
				&& !miRegistroAnt.getRendoc().equals(rendoc)) {

			String[] args = { literales.getString("l000650") };
			oEr_Av.setAviso("m000210", args, miLocale);
		}

		// This date, represD or today, sets the validity period for the book, the unidades
		// orgánicas, the terceros and refeco.
		String cFechaEntre = represD;

		if ("".equals(cFechaEntre)) {
			cFechaEntre = UtilJava.hoy(miEntorno.getCgfmtf(), oCnx);
		}

		Libro miLibro = new Libro(miLocale);

		if (!miLibro.leeDatos(miEntorno, relibr, oCnx)) {
			String[] args = { literales.getString("e010103"), relibr };
			oEr_Av.setError("m000065", args, miLocale);

		} else {

			// && binds tighter than ||, so this reads (type set and different) or (subtype set and
			// different). A book with empty litire and lisure accepts any type and subtype.
			if (!"".equals(miLibro.getLitire())
					&& !miLibro.getLitire().equals(retire)
					|| !"".equals(miLibro.getLisure())
					&& !miLibro.getLisure().equals(resure)) {

				String cTipo = "";
				if (retire.equals("E")) {
					cTipo = literales.getString("l000415");
				} else {
					cTipo = literales.getString("l000420");
				}

				String cSubtipo = "";
				if (resure.equals("E")) {
					cSubtipo = literales.getString("l000425");
				} else {
					cSubtipo = literales.getString("l000430");
				}

				String[] args = { cTipo, cSubtipo, literales.getString("e010103"),
						relibr };
				oEr_Av.setError("m000160", args, miLocale);
			} else {

				if (!UtilJava.fechaEntreDosFechas(miLibro.getLiobde(),
						miLibro.getLiobso(), cFechaEntre, miEntorno.getCgfmtf(), oCnx)) {
					String[] args = { literales.getString("l000620"),
							literales.getString("e010103"), relibr };
					oEr_Av.setError("m000105", args, miLocale);
				} else {
					if (!AutoRegistro.LibroAutorizado(regrus, revers, relibr,
							oCnx)) {

						String[] args = { literales.getString("e0104"),
								literales.getString("e010103"), relibr };
						oEr_Av.setError("m000116", args, miLocale);
					}
				}
			}
		}

		if (!"".equals(this.getRetran())
				&& !Soporte.validaExistencia(retran, oCnx)) {

			String[] args = { literales.getString("e010109"), retran };
			oEr_Av.setError("m000065", args, miLocale);
		}

		// Both E: reouor is cleared and the origin tercero is validated. validaTercero must return
		// at least three elements, or elementAt throws ArrayIndexOutOfBoundsException. Elements 1
		// and 2 overwrite recoto and tondniO.
		if (retire.equals("E") && resure.equals("E")) {
			this.reouor = "";
			
		    Vector<String> v = new Vector<String>(0);
		    
		    v = validaTercero(recoto,tondniO,ntnotoO,cFechaEntre,"l000655",miEntorno,miLocale,oCnx,oEr_Av);
			
			this.recoto = v.elementAt(1);
			
			this.tondniO = v.elementAt(2); 
			
		}

		// Any other combination clears the origin tercero fields and validates reouor as a unidad
		// orgánica instead. Exactly one of the two branches runs.
		if (!(retire.equals("E") && resure.equals("E"))) {
			
			this.tondniO = ""; 
			this.ntnotoO = "";
				
			UOrganica miUOrganica = new UOrganica(revers,miLocale);
			
			
            if (!miUOrganica.leeDatos(reouor, miEntorno, oCnx)) {

    			String[] args = { literales.getString("e010104"), reouor };
    			oEr_Av.setError("m000065", args, miLocale);
    		} else {

    			if (!UtilJava.fechaEntreDosFechas(miUOrganica
    					.getEoobde(), miUOrganica.getEoobso(),
    					cFechaEntre, miEntorno.getCgfmtf(), oCnx)) {

    				String[] args = { literales.getString("l000620"),
    						literales.getString("e010104"), reouor };
    				oEr_Av.setError("m000105", args, miLocale);
    			} else {

    				if (retire.equals("S")
    						&& (resure.equals("I") || (resure.equals("E")
    								&& !"".equals(miEntorno.getGuaeex())))
    						&& !AutoRegistro.LibroUOAutorizada(regrus, relibr,
    								revers, reouor, oCnx)) {
    					String[] args = { literales.getString("e0104"),
    							literales.getString("e010104"), reouor };
    					oEr_Av.setError("m000116", args, miLocale);
    				}

    				// When resure is E and guaeex is empty, a failed AnotaciónAutorizada is an
    				// error only if LibroUOAutorizada passes. In every other case it is always an
    				// error.
    				if (retire.equals("S")
    						&& !AutoRegistro.AnotaciónAutorizada(regrus, relibr,
    								revers, reouor, retire, resure, oCnx)) {

    					if (resure.equals("E")
    							&& "".equals(miEntorno.getGuaeex())) {

    						if (AutoRegistro.LibroUOAutorizada(regrus, relibr,
    								revers, reouor, oCnx)) {

    							String cTipo = "";

    							if (retire.equals("E")) {
    								cTipo = literales.getString("l000415");
    							} else {
    								cTipo = literales.getString("l000420");
    							}

    							String cSubtipo = "";

    							if (resure.equals("E")) {
    								cSubtipo = literales.getString("l000425");
    							} else {
    								cSubtipo = literales.getString("l000430");
    							}

    							String[] args = { cTipo, cSubtipo,
    									literales.getString("e010104"), reouor,
    									literales.getString("e010103"), relibr };
    							oEr_Av.setError("m000165", args, miLocale);
    						}
    					} else {

    						String cTipo = "";

    						if (retire.equals("E")) {
    							cTipo = literales.getString("l000415");
    						} else {
    							cTipo = literales.getString("l000420");
    						}

    						String cSubtipo = "";

    						if (resure.equals("E")) {
    							cSubtipo = literales.getString("l000425");
    						} else {
    							cSubtipo = literales.getString("l000430");
    						}

    						String[] args = { cTipo, cSubtipo,
    								literales.getString("e010104"), reouor,
    								literales.getString("e010103"), relibr };
    						oEr_Av.setError("m000165", args, miLocale);
    					}
    				}
    			}
    		}
		}

		// This mirrors the origin block for the destination. Only S with E validates a destination
		// tercero, so recoto is rewritten by at most one of the two tercero blocks.
		if (retire.equals("S") && resure.equals("E")) {
			this.reduor = "";

			Vector<String> v = new Vector<String>(0);
			
			v = validaTercero(recoto,tondniD,ntnotoD,cFechaEntre,"l000665",miEntorno,miLocale,oCnx,oEr_Av);
			
			this.recoto = v.elementAt(1);
			
			this.tondniD = v.elementAt(2); 
			
		}

		if (!(retire.equals("S") && resure.equals("E"))) {
			
			this.tondniD = ""; 
			this.ntnotoD = "";
			
			UOrganica miUOrganica = new UOrganica(revers,miLocale);

			if (!miUOrganica.leeDatos(reduor, miEntorno, oCnx)) {
				String[] args = { literales.getString("e010104"), reduor };
				oEr_Av.setError("m000065", args, miLocale);
			} else {

				if (!UtilJava.fechaEntreDosFechas(miUOrganica
						.getEoobde(), miUOrganica.getEoobso(),
						cFechaEntre, miEntorno.getCgfmtf(), oCnx)) {

					String[] args = { literales.getString("l000620"),
							literales.getString("e010104"), reduor };
					oEr_Av.setError("m000105", args, miLocale);
				} else {

					if (retire.equals("E")
							&& (resure.equals("I") || (resure.equals("E")
									&& !"".equals(miEntorno.getGuaeex())))
							&& !AutoRegistro.LibroUOAutorizada(regrus, relibr,
									revers, reduor, oCnx)) {
						String[] args = { literales.getString("e0104"),
								literales.getString("e010104"), reduor };
						oEr_Av.setError("m000116", args, miLocale);
					}

					if (retire.equals("E")
							&& !AutoRegistro.AnotaciónAutorizada(regrus, relibr,
									revers, reduor, retire, resure, oCnx)) {

						if (resure.equals("E")
								&& "".equals(miEntorno.getGuaeex())) {

							if (AutoRegistro.LibroUOAutorizada(regrus, relibr,
									revers, reduor, oCnx)) {

								String cTipo = "";

								if (retire.equals("E")) {
									cTipo = literales.getString("l000415");
								} else {
									cTipo = literales.getString("l000420");
								}

								String cSubtipo = "";

								if (resure.equals("E")) {
									cSubtipo = literales.getString("l000425");
								} else {
									cSubtipo = literales.getString("l000430");
								}

								String[] args = { cTipo, cSubtipo,
										literales.getString("e010104"), reduor,
										literales.getString("e010103"), relibr };
								oEr_Av.setError("m000165", args, miLocale);
							}
						} else {

							String cTipo = "";

							if (retire.equals("E")) {
								cTipo = literales.getString("l000415");
							} else {
								cTipo = literales.getString("l000420");
							}

							String cSubtipo = "";

							if (resure.equals("E")) {
								cSubtipo = literales.getString("l000425");
							} else {
								cSubtipo = literales.getString("l000430");
							}

							String[] args = { cTipo, cSubtipo,
									literales.getString("e010104"), reduor,
									literales.getString("e010103"), relibr };
							oEr_Av.setError("m000165", args, miLocale);
						}
					}
				}
			}
		}
		

		// The Cg value takes precedence, and the Gu value counts only when the Cg one is empty.
		// With a DNI setting, tondniR triggers validation. With neither setting, ntnotoR triggers
		// it. Either atan setting accepts both. If nothing matches, rercot and rernom are cleared.
		if (resure.equals("E")
				&& (((!"".equals(miEntorno.getCgndni())
						|| ("".equals(miEntorno.getCgndni())
								&& !"".equals(miEntorno.getGundni()))) && !"".equals(tondniR))
						|| ("".equals(miEntorno.getCgndni())
								&& "".equals(miEntorno.getGundni()) && !"".equals(ntnotoR)) || ((!"".equals(miEntorno
								.getCgatan()) || !"".equals(miEntorno
								.getGuatan())) && (!"".equals(tondniR) || !"".equals(ntnotoR))))) {

			Vector<String> v = new Vector<String>(0);
			
			v = validaTercero(rercot,tondniR,ntnotoR,cFechaEntre,"l000720",miEntorno,miLocale,oCnx,oEr_Av);
			
			this.rercot = v.elementAt(1);
			
			this.tondniR = v.elementAt(2);

		} else {
			this.rercot = "";
			this.rernom = "";
		}

	

		// The same Cg-then-Gu rule applies: cgfnol A or X, or an empty cgfnol with gufnol A or X,
		// enables validation of the asunto.
		if (!"".equals(reasun)
				&& (miEntorno.getCgfnol().equals("A")
						|| miEntorno.getCgfnol().equals("X") || (miEntorno
								.getCgfnol().equals("") && (miEntorno
								.getGufnol().equals("A") || miEntorno
								.getGufnol().equals("X"))))) {
			
			Asunto.validaAsunto(reasun, oCnx, oEr_Av);

		}
		
		if (!"".equals(this.getReobse())
				&& (miEntorno.getCgfnol().equals("A")
						|| miEntorno.getCgfnol().equals("X") || (miEntorno
								.getCgfnol().equals("") && (miEntorno
								.getGufnol().equals("A") || miEntorno
								.getGufnol().equals("X"))))) {
			
			Asunto.validaAsunto(reobse, oCnx, oEr_Av);

		}
		
		if (!"".equals(this.getRexpro())) {
			
			
			
			if (!ProcesoExt.validaExistencia(rexpro, oCnx)) {
				String[] args = { literales.getString("e010113"), rexpro };
				oEr_Av.setError("m000065", args, miLocale);
			} else {
				if (!"".equals(this.rexsig)) {
					// rexsig must extend rexpro. For example, with rexpro "EX12", "EX12-3" passes
					// and "EX13-1" fails.
					if (!rexsig.startsWith(rexpro)) {
						String[] args = { literales.getString("l001750"),
								literales.getString("e010113"), rexpro };
						oEr_Av.setError("m000375", args, miLocale);
					}
				}

			}
		}
		
		if (!"".equals(this.getReipro())) {
			if (!Procedimiento.validaExistencia(reipro, oCnx)) {
				String[] args = { literales.getString("e010108"), reipro };
				oEr_Av.setError("m000065", args, miLocale);
			} else {
				if (!"".equals(miEntorno.getCgfpro())
						&& !AutoProcedimiento.validaExistencia(
								miEntorno.getUggrus(), reipro, oCnx)) {
					String[] args = { literales.getString("e0104"),
							literales.getString("e010108"), reipro };
					oEr_Av.setError("m000116", args, miLocale);
				}
			}
			// The carpeta is looked up under reipro only when reprex is not "S".
			if (!"".equals(this.getReicar())
					&& !"S".equals(this.getReprex())
					&& !Carpeta.validaExistencia(miEntorno,reipro, reicar, oCnx)) {
				String[] args = { literales.getString("l000730"), reicar };
				oEr_Av.setError("m000065", args, miLocale);

			}

		}
		// With reprex "S", a carpeta requires rexpro. Otherwise it requires reipro.
		if ("S".equals(this.getReprex())) {
			if (!"".equals(this.getReicar())
					&& "".equals(this.getRexpro())) {
				String[] args = { literales.getString("e010113"),
						literales.getString("l000730") };
				oEr_Av.setError("m000155", args, miLocale);
			}
		} else {
			if (!"".equals(this.getReicar())
					&& "".equals(this.getReipro())) {
				String[] args = { literales.getString("e010108"),
						literales.getString("l000730") };
				oEr_Av.setError("m000155", args, miLocale);
			}
		}
		if (!"".equals(this.getRexsig())
				&& "".equals(this.getRexpro())) {
			String[] args = { literales.getString("e010113"),
					literales.getString("l001750") };
			oEr_Av.setError("m000155", args, miLocale);
		}
		
		if (!"".equals(this.getRefeco())) {

			if ("2".equals(UtilJava.comparaFechas(refeco, cFechaEntre,
					miEntorno.getCgfmtf(), oCnx))) {
				String[] args = { literales.getString("l000690"),
						literales.getString("l000620") };
				oEr_Av.setError("m000090", args, miLocale);
			}
		}
		
		// rekrdc is the one field checked for null. It is accepted only when retire plus resure is
		// "EE".
		if (rekrdc != null && !"".equals(rekrdc) 
				&& !new StringBuilder().append(retire).append(resure).toString().equals("EE")) {

			String[] args = { literales.getString("l000738"), literales.getString("l000080"), literales.getString("l000425") };
			oEr_Av.setError("m000370", args, miLocale);
		}

				
		// Después de revisar todas las validaciones compruebo si existe algún
		// error, si existe entonces no continuo 
		// el resto del proceso.
		if (!oEr_Av.getError().isEmpty()) {

			// The check covers every error in oEr_Av, including any recorded before this call, not
			// only those added here.
			throw new MensajeException("ER_AV");
		}

		return;
	}
	
	/**
	 * Se validan algunos campos que se permiten modificar cuando ya están
	 * contestados como la fecha de contestación
	 * 
	 * @param miEntorno
	 *            Entorno de la aplicación
	 * @param miRegistroAnt
	 *            Registro anterior
	 * @param oCnx
	 *            Conexión.
	 * @param oEr_Av
	 *            Objeto ErrorAviso.
	 * @throws MensajeException
	 *             si alguna validación registra un error.
	 */

	private void validaModificaContestacion(RedEntorno miEntorno,
			Registro miRegistroAnt, Conexion oCnx, ErrorAviso oEr_Av)
			throws MensajeException {

		ResourceBundle literales = ResourceBundle.getBundle("Literales",
				miLocale);
		String cFechaEntre = represD;

		if ("".equals(cFechaEntre)) {
			cFechaEntre = UtilJava.hoy(miEntorno.getCgfmtf(), oCnx);
		}

		if (!"".equals(refeco) && "2".equals(UtilJava.comparaFechas(refeco, cFechaEntre, miEntorno.getCgfmtf(), oCnx))) {
			String[] args = { literales.getString("l000690"),
					literales.getString("l000620") };
			oEr_Av.setError("m000090", args, miLocale);
		}

		// Conversion de la fecha de contestacion al formato de fecha del entorno
		this.refeco = UtilJava.convierteFecha(refeco, miEntorno.getCgfmtf(),
				miEntorno.getCgfmtf(), oCnx);
				
		// Después de revisar todas las validaciones compruebo si existe algún
		// error, si existe entonces no continuo 
		// el resto del proceso.
		if (!oEr_Av.getError().isEmpty()) {

			throw new MensajeException("ER_AV");
		}

		return;
	}
	
	
	/**
	 * Validaciones que se deben cumplir antes de realizar un acuse de
	 * recibo de un registro.
	 * 
	 * @param miEntorno
	 *            Entorno de la aplicación
	 * @param miRegistroOri
	 *            Registro original
	 * @param oCnx
	 *            Conexión.
	 * @param oEr_Av
	 *            Objeto ErrorAviso.
	 * @throws MensajeException
	 *             si alguna validación registra un error.
	 */
	private void validaAcuse(RedEntorno miEntorno, Registro miRegistroOri,
			Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);

		// In the acuse, the time defaults to the current time, not midnight as in validaModifica.
		RedConfiguracion.comproConfi(oCnx, miEntorno, oEr_Av);
		/* 1º Misma fecha de Registro y Recepcion */
		String cFechaAnota = "";
		if (!"".equals(represD)) {
			cFechaAnota = represD;
		} else {
			cFechaAnota = UtilJava.hoy(miEntorno.getCgfmtf(), oCnx);
		}

		cFechaAnota = cFechaAnota + " ";
		if (!"".equals(represH)) {
			cFechaAnota = cFechaAnota + represH;
		} else {
			cFechaAnota = cFechaAnota + UtilJava.hoy(miEntorno.getCgfmth(),oCnx);
		}

		String cComparaFechas = UtilJava.comparaFechas(
				miRegistroOri.getRepres(), cFechaAnota, miEntorno.getCgfmtf()
						+ " " + miEntorno.getCgfmth(), oCnx);
		// Both "1" and "-1" reject the acuse when the original repres differs from the new date
		// and time.
		if ("1".equals(cComparaFechas) || "-1".equals(cComparaFechas)) {
			String[] args = { literales.getString("l000645") };
			oEr_Av.setError("m000230", args, miLocale);
		}
		/* 2º Acuse Previo */
		if (!"".equals(miRegistroOri.getRerece())) {
			String[] args = {};
			oEr_Av.setError("m000345", args, miLocale);
		}
		// Después de revisar todas las validaciones compruebo si existe algún
		// error, si existe entonces no continuo 
		// el resto del proceso.
		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}

		return;
	}

}
