package org.sydaza.red;

import java.io.Serializable;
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
import org.sydaza.red.infra.MensajeException;

/*
 * This file is one section of the Registro class. It covers the validation
 * of a new list of entries before insertion, helper logic for the dates and
 * the lookup of entries in the database, and the reading of totals for a
 * date range.
 *
 * Members used here and declared elsewhere:
 *   public String getRenoti()
 *   public static boolean validaExistenciaRendoc(String _rendoc, Conexion oCnx)
 *   private static String getSelectAutorizacion()
 */
public class Registro implements Serializable {
	private String revers = "";
	private String relibr = "";
	private String retire = "";
	private String repres = "";
	private String represD = "";
	private String represH = "";
	private String reejer = "";
	private String reapua = "";
	private String rendoc = "";
	private String reasun = "";
	private String regrus = "";
	private String reouor = "";
	private String retran = "";
	private String reobse = "";
	private String refeco = "";
	private String reipro = "";
	private String reicar = "";
	private String rexpro = "";
	private String rexsig = "";
	private String reprex = "";
	private Locale miLocale = null;

	/**
	 * Validates a new annotation and its list of interested parties. Every failed check is
	 * recorded in oEr_Av and checking goes on. The method throws only at the end, and only if any
	 * error was recorded.
	 */
	private void validaAltaLista(Vector<String> vLista, String cAccion, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av)
			throws MensajeException {
		// getBundle throws NullPointerException on a null locale, so miLocale must be set before
		// this call.
		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);

		boolean hayTerceros = buscaLista(vLista, "T");
		boolean hayUOrga = buscaLista(vLista, "U");

		// _____ 1.-Validaciones generales

		// _____ Si hay número de referencia en un alta, se da un aviso
		if (!rendoc.equals("") && "A".equals(cAccion)) {
			String[] args = { literales.getString("l000650") };
			oEr_Av.setAviso("m000205", args, miLocale);
		}

		// _____ Si el año de la fecha de la anotación es distinto al del ejercicio
		// de presentación, se da un error
		if (!represD.equals(""))
			if (!UtilJava.getAno(represD, miEntorno.getCgfmtf(), oCnx).equals(reejer)) {
				String[] args = {};
				oEr_Av.setError("m000140", args, miLocale);
			}

		// _____ Si se introduce la hora sin fecha, toma la fecha del sistema si el
		// ejercicio fuese el actual
		if (represD.equals("") && !represH.equals("") && reejer.equals(UtilJava.hoy("YYYY", oCnx)))
			represD = UtilJava.hoy(miEntorno.getCgfmtf(), oCnx);

		// _____ Si se introduce hora sin fecha se da un error
		if (!represH.equals("") && represD.equals("")) {
			String[] args = {
					literales.getString("l000620") + " " + literales.getString("l000621"),
					literales.getString("l000620") + " " + literales.getString("l000622") };
			oEr_Av.setError("m000155", args, miLocale);
		}

		// _____ La fecha de presentación se compara con la fecha actual o, si hay
		// primera anotación, con la menor fecha de su auditoría
		String cFechaRef = "";
		if (reapua.equals(""))
			cFechaRef = UtilJava.hoy(miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);
		else
			cFechaRef = RegistroAuditoria.getMenorFecha(miEntorno, reapua, oCnx);
		String cFechaAnota = "";
		// The date and time defaults here (day 01/01/0001 and 00:00:00) only serve the comparison
		// below. Only the results "1" and "-1" raise an error; any other result passes.
		if (!represD.equals(""))
			cFechaAnota = represD;
		else
			cFechaAnota = UtilJava.convierteFecha("01010001", "DDMMYYYY", miEntorno.getCgfmtf(), oCnx);
		cFechaAnota += " ";
		if (!represH.equals(""))
			cFechaAnota += represH;
		else
			cFechaAnota += UtilJava.convierteFecha("000000", "HH24MISS", miEntorno.getCgfmth(), oCnx);

		String cComparaFechas = UtilJava.comparaFechas(cFechaAnota, cFechaRef, miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(),
				oCnx);
		if (cComparaFechas.equals("1") || cComparaFechas.equals("-1")) {
			String[] args = { literales.getString("l000620") };
			if (reapua.equals(""))
				oEr_Av.setError("m000180", args, miLocale);
			else
				oEr_Av.setError("m000185", args, miLocale);
		}

		// The string is rebuilt with today as the default date, so the delay below is measured
		// from a real day and not from year 0001.
		if (!represD.equals(""))
			cFechaAnota = represD;
		else
			cFechaAnota = UtilJava.hoy(miEntorno.getCgfmtf(), oCnx);
		cFechaAnota += " ";
		if (!represH.equals(""))
			cFechaAnota += represH;
		else
			cFechaAnota += UtilJava.convierteFecha("000000", "HH24MISS", miEntorno.getCgfmth(), oCnx);

		// _____ Si hay días de retraso y no está rellena la observación se da un error
		String cDiasRetraso = UtilJava.diasEntreFechas(cFechaRef, cFechaAnota,
				miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);
		// Throws NumberFormatException if the day count or the configured limit is not an integer.
		// The observation and the limit are only checked when the delay is positive.
		if (Integer.parseInt(cDiasRetraso) > 0) {
			if (!miEntorno.getGunoob().equals(""))
				if (reobse.equals("")) {
					String[] args = { literales.getString("l000675") };
					oEr_Av.setError("m000195", args, miLocale);
				}

			if (!miEntorno.getGudire().equals(""))
				if (Integer.parseInt(cDiasRetraso) > Integer.parseInt(miEntorno.getGudire())) {
					String[] args = { literales.getString("l000620"), miEntorno.getGudire() };
					oEr_Av.setError("m000190", args, miLocale);
				}
		}

		// _____ Si se rellena el doc. de referencia, debe existir
		if (!rendoc.equals("")) {
			if (!validaExistenciaRendoc(rendoc, oCnx)) {
				String[] args = { literales.getString("l000650") };
				oEr_Av.setError("m000200", args, miLocale);
			}
		}

		// _____ Debe tener al menos un interesado
		if (vLista.size() == 0) {
			String[] args = { literales.getString("f030401") };
			oEr_Av.setError("m000195", args, miLocale);
		}

		// _____ Para comprobar que el libro en el que se trabaja esté vigente
		String cFechaEntre = represD;
		if (cFechaEntre.equals(""))
			cFechaEntre = UtilJava.hoy(miEntorno.getCgfmtf(), oCnx);
		Libro miLibro = new Libro(miLocale);
		if (!miLibro.leeDatos(miEntorno, relibr, oCnx)) {
			String[] args = { literales.getString("e010103"), relibr };
			oEr_Av.setError("m000065", args, miLocale);
		} else {
			miLibro.bloqueo(relibr, oCnx, oEr_Av);
			if (!miLibro.getLitire().equals("") && !miLibro.getLitire().equals(retire)) {
				String cTipo = literales.getString("l000420");
				String[] args = { cTipo, literales.getString("e010103"), relibr };
				oEr_Av.setError("m000161", args, miLocale);
			} else {
				// Books of subtype "I" reject third parties and books of subtype "E" reject units.
				if (!miLibro.getLisure().equals(""))
					if ((miLibro.getLisure().equals("I")) && hayTerceros) {
						String cTipo = literales.getString("l000420");
						String cSubtipo = literales.getString("l000425");
						String[] args = { cTipo, cSubtipo, literales.getString("e010103"), relibr };
						oEr_Av.setError("m000160", args, miLocale);
					}

				if ((miLibro.getLisure().equals("E")) && hayUOrga) {
					String cTipo = literales.getString("l000420");
					String cSubtipo = literales.getString("l000430");
					String[] args = { cTipo, cSubtipo, literales.getString("e010103"), relibr };
					oEr_Av.setError("m000160", args, miLocale);
				}
			}

			if (!UtilJava.fechaEntreDosFechas(miLibro.getLiobde(), miLibro.getLiobso(), cFechaEntre, miEntorno.getCgfmtf(),
					oCnx)) {
				String[] args = { literales.getString("l000620"), literales.getString("e010103"), relibr };
				oEr_Av.setError("m000105", args, miLocale);
			} else if (!AutoRegistro.LibroAutorizado(regrus, revers, relibr, oCnx)) {
				String[] args = { literales.getString("e0104"), literales.getString("e010103"), relibr };
				oEr_Av.setError("m000116", args, miLocale);
			}
		}

		if (!retran.equals("")) {
			if (!Soporte.validaExistencia(retran, oCnx)) {
				String[] args = { literales.getString("e010109"), retran };
				oEr_Av.setError("m000065", args, miLocale);
			}
		}

		// _____ La unidad orgánica debe existir y estar vigente
		UOrganica miUOrganica = new UOrganica(revers, miLocale);
		if (!miUOrganica.leeDatos(reouor, miEntorno, oCnx)) {
			String[] args = { literales.getString("e010104"), reouor };
			oEr_Av.setError("m000065", args, miLocale);
		} else if (!UtilJava.fechaEntreDosFechas(miUOrganica.getEoobde(), miUOrganica.getEoobso(), cFechaEntre,
				miEntorno.getCgfmtf(), oCnx)) {
			String[] args = { literales.getString("l000620"), literales.getString("e010104"), reouor };
			oEr_Av.setError("m000105", args, miLocale);
		} else {
			// AutorizaciónAnotación-Unidad orgánica
			if ((hayUOrga || (hayTerceros && !miEntorno.getGuaeex().equals("")))
					&& !AutoRegistro.LibroUOAutorizada(regrus, relibr, revers, reouor, oCnx)) {
				String[] args = { literales.getString("e0104"), literales.getString("e010104"), reouor };
				oEr_Av.setError("m000116", args, miLocale);
			}

			// AutorizaciónAnotación-Tipo de anotación
			if (hayTerceros) {
				if (!AutoRegistro.AnotaciónAutorizada(regrus, relibr, revers, reouor, retire, "E", oCnx)) {
					// With no global flag, the missing type authorization is reported only when
					// the unit itself is authorized in the book.
					if (miEntorno.getGuaeex().equals("")) {
						if (AutoRegistro.LibroUOAutorizada(regrus, relibr, revers, reouor, oCnx)) {
							String cTipo = literales.getString("l000420");
							String cSubtipo = literales.getString("l000425");
							String[] args = { cTipo, cSubtipo, literales.getString("e010104"), reouor,
									literales.getString("e010103"), relibr };
							oEr_Av.setError("m000165", args, miLocale);
						}
					} else {
						String cTipo = literales.getString("l000420");
						String cSubtipo = literales.getString("l000425");
						String[] args = { cTipo, cSubtipo, literales.getString("e010104"), reouor,
								literales.getString("e010103"), relibr };
						oEr_Av.setError("m000165", args, miLocale);
					}
				}
			}

			if (hayUOrga) {
				if (!AutoRegistro.AnotaciónAutorizada(regrus, relibr, revers, reouor, retire, "I", oCnx)) {
					String cTipo = literales.getString("l000420");
					String cSubtipo = literales.getString("l000430");
					String[] args = { cTipo, cSubtipo, literales.getString("e010104"), reouor,
							literales.getString("e010103"), relibr };
					oEr_Av.setError("m000165", args, miLocale);
				}
			}
		}

		String cReg = "";
		StringTokenizer cStr = null;
		String letipo = "";
		String leiden = "";
		String lenomb = "";
		String literal = literales.getString("e030401");
		for (int i = 0; i < vLista.size(); i++) {
			cReg = vLista.elementAt(i);
			// Each entry must be "tipo|iden|nomb". StringTokenizer skips empty fields, and with
			// fewer than three tokens nextToken throws NoSuchElementException.
			cStr = new StringTokenizer(cReg, "|");
			letipo = cStr.nextToken();
			leiden = cStr.nextToken();
			lenomb = cStr.nextToken();
			if (letipo.equals("T")) {
				if (!Tercero.validaExistencia(leiden, oCnx)) {
					String[] args = { literal, lenomb };
					oEr_Av.setError("m000065", args, miLocale);
				} else {
					// Third-party expiry is checked against the reference date (now or the
					// earliest audit date), not the annotation date.
					if (Tercero.caducado(miEntorno, leiden, cFechaRef, oCnx)) {
						String[] args = { literal, lenomb };
						oEr_Av.setError("m000175", args, miLocale);
					}
				}
			}
			if (letipo.equals("U")) {
				// Reuses the object read for reouor. After the loop it holds the last unit entry
				// read.
				if (!miUOrganica.leeDatos(leiden, miEntorno, oCnx)) {
					String[] args = { literal, leiden };
					oEr_Av.setError("m000065", args, miLocale);
				} else if (!UtilJava.fechaEntreDosFechas(miUOrganica.getEoobde(), miUOrganica.getEoobso(), cFechaEntre,
						miEntorno.getCgfmtf(), oCnx)) {
					String[] args = { literales.getString("l000620"), literal, leiden };
					oEr_Av.setError("m000105", args, miLocale);
				}
			}
		}

		// _____ Si se ha rellenado el asunto, se valida según el nivel configurado
		if (!reasun.equals(""))
			if (miEntorno.getCgfnol().equals("A") || miEntorno.getCgfnol().equals("X") || (miEntorno
					.getCgfnol().equals("") && (miEntorno.getGufnol().equals("A") || miEntorno.getGufnol().equals("X"))))
				Asunto.validaAsunto(reasun, oCnx, oEr_Av);

		if (!reobse.equals(""))
			if (miEntorno.getCgfnol().equals("A") || miEntorno.getCgfnol().equals("X") || (miEntorno
					.getCgfnol().equals("") && (miEntorno.getGufnol().equals("A") || miEntorno.getGufnol().equals("X"))))
				Asunto.validaAsunto(reobse, oCnx, oEr_Av);

		// _____ Validaciones de ProcExt (procedimiento externo)
		if (!rexpro.equals("")) {
			if (!ProcesoExt.validaExistencia(rexpro, oCnx)) {
				String[] args = { literales.getString("e010113"), rexpro };
				oEr_Av.setError("m000065", args, miLocale);
			} else {
				// _____ Si está rellena la clasificación de expediente, debe empezar
				// por la del procedimiento externo
				if (!rexsig.equals(""))
					if (!rexsig.startsWith(rexpro)) {
						String[] args = { literales.getString("l001750"), literales.getString("e010113"), rexpro };
						oEr_Av.setError("m000375", args, miLocale);
					}
			}
		}

		// _____ Validaciones de Proc (procedimiento de oficina)
		if (!reipro.equals("")) {
			if (!Procedimiento.validaExistencia(reipro, oCnx)) {
				String[] args = { literales.getString("e010108"), reipro };
				oEr_Av.setError("m000065", args, miLocale);
			} else if (!miEntorno.getCgfpro().equals("")) {
				if (!AutoProcedimiento.validaExistencia(miEntorno.getUggrus(), reipro, oCnx)) {
					String[] args = { literales.getString("e0104"), literales.getString("e010108"), reipro };
					oEr_Av.setError("m000116", args, miLocale);
				}
			}

			if (!reicar.equals(""))
				// Si no es procedimiento externo
				if (!reprex.equals("S"))
					if (!Carpeta.validaExistencia(miEntorno, reipro, reicar, oCnx)) {
						String[] args = { literales.getString("l000730"), reicar };
						oEr_Av.setError("m000065", args, miLocale);
					}
		}
		// La carpeta exige el proc. externo o el proc. de oficina, según reprex
		if (reprex.equals("S")) {
			if (!reicar.equals(""))
				if (rexpro.equals("")) {
					String[] args = { literales.getString("e010113"), literales.getString("l000730") };
					oEr_Av.setError("m000155", args, miLocale);
				}
		} else if (!reicar.equals(""))
			if (reipro.equals("")) {
				String[] args = { literales.getString("e010108"), literales.getString("l000730") };
				oEr_Av.setError("m000155", args, miLocale);
			}

		// _____ Si se ha informado la clasificación de expediente debe
		// necesariamente marcarse un proc. externo
		if (!rexsig.equals(""))
			if (rexpro.equals("")) {
				String[] args = { literales.getString("e010113"), literales.getString("l001750") };
				oEr_Av.setError("m000155", args, miLocale);
			}

		// _____ Comprobación de la fecha refeco frente a la de presentación
		if (!refeco.equals(""))
			if (UtilJava.comparaFechas(refeco, cFechaEntre, miEntorno.getCgfmtf(), oCnx).equals("2")) {
				String[] args = { literales.getString("l000690"), literales.getString("l000620") };
				oEr_Av.setError("m000090", args, miLocale);
			}

		// _____ Validaciones de la notificación NOE
		if (miEntorno.getConNOE().equals("S") && !"".equals(getRenoti()))
			NotificacionNOE.validaAltaLista(this, vLista, hayTerceros, oCnx, miEntorno, oEr_Av);

		// _____ Si hay error, despliego el mensaje correspondiente
		if (!oEr_Av.getError().isEmpty())
			throw new MensajeException("ER_AV");
	}

	/**
	 * True when any entry holds the tag followed by "|". The search runs over the whole list's
	 * text form, so it matches the tag anywhere in an entry, not only in the first field.
	 */
	private boolean buscaLista(Vector<String> vLista, String cadena) {
		String cVector = "";

		cVector = vLista.toString();
		if (cVector.indexOf(cadena + "|") == -1) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Completes fields before insert. A date without a time gets the current time if the date is
	 * today, and 23:59:59 otherwise. That literal ignores the configured time format.
	 */
	private void antesInsertLista(RedEntorno miEntorno, Conexion oCnx) {
		// _____ Si no hay nº de referencia se le asigna el de la primera anotación
		if (rendoc.equals(""))
			rendoc = reapua;

		if (represH.equals("") && !represD.equals("")) {
			if (UtilJava.comparaFechas(represD, UtilJava.hoy(miEntorno.getCgfmtf(), oCnx), miEntorno.getCgfmtf(), oCnx)
					.equals("0"))
				represH = UtilJava.hoy(miEntorno.getCgfmth(), oCnx);
			else
				represH = "23:59:59";
		}
		// With no date and no time this leaves repres as a single space.
		repres = represD + " " + represH;
	}

	public static boolean hayAnotaciones(String reejer, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		try {
			// ROWNUM = 1 stops at the first match, so only existence is tested.
			cSql = Cadenas.concatenar(new String[] { "SELECT '' FROM redregis", " WHERE reejer = ?", " AND   ROWNUM = 1" });

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, reejer);
			oRset = oPstm.executeQuery();

			lResul = oRset.next();
		} catch (SQLException e) {
			// A failed query reads as "no entries" rather than raising an error.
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
	}

	public static Vector<String> leePantallaTot(RedEntorno miEntorno, String represD, String represH, Conexion oCnx)
			throws MensajeException {
		// Same as below but without the telematic filter.
		return leePantallaTot(miEntorno, represD, represH, "", oCnx);
	}

	public static Vector<String> leePantallaTot(RedEntorno miEntorno, String represD, String represH, String cSoloTelematicas,
			Conexion oCnx) throws MensajeException {
		Vector<String> vDatos = new Vector<String>(0);
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";

		// The bounds follow the pattern cgfmtf + "hh24miss" with no separator. Padding with
		// "000000" and "235959" makes a day value D cover D 00:00:00 through D 23:59:59. An empty
		// start means year 0001 and an empty end means today.
		represD = (represD.equals("") ? UtilJava.convierteFecha("01010001", "ddmmyyyy", miEntorno.getCgfmtf(), oCnx) : represD)
				+ "000000";

		represH = (represH.equals("") ? UtilJava.hoy(miEntorno.getCgfmtf(), oCnx) : represH) + "235959";

		try {
			// The aggregate always returns one row: counts for retire+resure "EE", "EI", "SE" and
			// "SI", then the total. The total also includes rows with other combinations.
			cSql = Cadenas.concatenar(new String[] { "SELECT nvl(sum(decode(retire || resure, 'EE', 1, 0)), 0),",
					"       nvl(sum(decode(retire || resure, 'EI', 1, 0)), 0),",
					"       nvl(sum(decode(retire || resure, 'SE', 1, 0)), 0),",
					"       nvl(sum(decode(retire || resure, 'SI', 1, 0)), 0),", "       nvl(count(*), 0)", " FROM redregis",
					" WHERE repres between to_date(?, '", miEntorno.getCgfmtf(), "hh24miss')", "                  and to_date(?, '", miEntorno.getCgfmtf(), "hh24miss')",
					!"".equals(miEntorno.getGuaapu()) ? getSelectAutorizacion() : "", cSoloTelematicas.equals("") ? ""
							: " and rehpot in ('TA', 'TC')" });

			oPstm = oCnx.prepareStatement(cSql);
			int nPos = 1;
			oPstm.setString(nPos++, represD);
			oPstm.setString(nPos++, represH);
			// The authorization clause takes two parameters, both uggrus, bound after the two
			// dates. This must match the order in which the SQL was built.
			if (!"".equals(miEntorno.getGuaapu())) {
				oPstm.setString(nPos++, miEntorno.getUggrus());
				oPstm.setString(nPos++, miEntorno.getUggrus());
			}

			oRset = oPstm.executeQuery();

			while (oRset.next())
				vDatos.addElement(Cadenas.concatenar(new String[] { oRset.getString(1), "|", oRset.getString(2), "|",
						oRset.getString(3), "|", oRset.getString(4), "|", oRset.getString(5) }));
		} catch (SQLException oSqlE) {
			// The message carries the SQL text along with the database error.
			cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		} finally {
			try {
				if (oPstm != null)
					oPstm.close();
				if (oRset != null)
					oRset.close();
			} catch (SQLException e) {
			}
		}

		return vDatos;
	}


}
