package red.servicios;
import Telneno.test.WS.Servicio;
import java.io.IOException;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.xml.soap.AttachmentPart;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.attachments.Attachments;
import org.sydaza.agencia.recursos.configuraciones.Configuracion;
import org.sydaza.agencia.recursos.configuraciones.GestorConfiguraciones;
import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.RedConfiguracion;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;
import org.sydaza.red.infra.Oracle;

public class ServicioRegistro implements Servicio, Serializable {

	/**
	 * Messages pile up in arrival order. Nothing in this class clears them, so a later call on the
	 * same instance also reports earlier messages.
	 */
	private Vector<String> oError = new Vector<String>();

	private ResourceBundle literales;

	/**
	 * Checks stop at the first failure, so each call adds at most one message. Reordering the
	 * checks changes which message the caller sees.
	 */
	private void valida(Anotacion oAnota, RedEntorno miEntorno, Conexion oCnx) {
		Vector<String> v = new Vector<String>();
		String cResult = "";

		if ("".equals(oAnota.getRelibr())) {
			ponError(literales.getString("w000000"));
			return;
		}

		if ("".equals(oAnota.getRetire())) {
			ponError(literales.getString("w000015"));
			return;
		}
		if (!oAnota.getRetire().equals("E") && !oAnota.getRetire().equals("S")) {
			ponError(literales.getString("w000020"));
			return;
		}
		if ("".equals(oAnota.getResure())) {
			ponError(literales.getString("w000025"));
			return;
		}
		if (!oAnota.getResure().equals("E") && !oAnota.getResure().equals("I")) {
			ponError(literales.getString("w000030"));
			return;
		}
		// Entry kind is retire (E/S) followed by resure (E/I), for example "S" + "I" gives "SI".
		String cTipAnota = oAnota.getRetire().concat(oAnota.getResure());

		if (cTipAnota.equals("E".concat("E"))) {
			// If all three fields are empty, only the combined message is reported, not the
			// missing-identifier one.
			if ("".equals(oAnota.getReodni())
					&& "".equals(oAnota.getRenoto())
					&& "".equals(oAnota.getRecoto())) {
				ponError(literales.getString("w000035"));
				return;
			}
			if ("".equals(oAnota.getReodni())) {
				ponError(literales.getString("w000041"));
				return;
			}
			// Identifiers that keep fewer than three characters after quitaNumeros must pass
			// dniCorrecto and are replaced by the dniConLetra form. Any other value is kept as
			// given.
			if (UtilJava.quitaNumeros(oAnota.getReodni()).length() < 3) {
				if (!org.sydaza.red.Tercero.dniCorrecto(oAnota.getReodni(), oCnx)) {
					ponError(literales.getString("w000040"));
					return;
				}
				oAnota.setReodni(org.sydaza.red.Tercero.dniConLetra(oAnota.getReodni(), oCnx));
			}
			if (!"".equals(oAnota.getRecoto())) {
				v = org.sydaza.red.Tercero.existeDNI(oAnota.getReodni(), oAnota.getRecoto(),
						oCnx);
				// existeDNI must return at least one element, and "N" means the identifier and
				// code do not match.
				cResult = v.elementAt(0);
				if ("N".equals(cResult)) {
					ponError(literales.getString("w000165"));
					return;
				}
			}
			if ("".equals(oAnota.getReduor())) {
				ponError(literales.getString("w000045"));
				return;
			}
		}

		// EI - SI
		if (cTipAnota.equals("EI") || cTipAnota.equals("SI")) {
			if ("".equals(oAnota.getReouor())) {
				ponError(literales.getString("w000050"));
				return;
			}
			if ("".equals(oAnota.getReduor())) {
				ponError(literales.getString("w000045"));
				return;
			}
			// Clearing renoto here means the name check further down never runs for EI and SI
			// entries.
			oAnota.setRenoto("");
			oAnota.setReodni("");
			oAnota.setReddeu("");
		}

		// SALIDA AL EXTERIOR
		if (cTipAnota.equals("SE")) {
			if ("".equals(oAnota.getReouor())) {
				ponError(literales.getString("w000050"));
				return;
			}
			if ("".equals(oAnota.getReddni())
					&& "".equals(oAnota.getRenoto())
					&& "".equals(oAnota.getRecoto())) {
				ponError(literales.getString("w000055"));
				return;
			}
			if ("".equals(oAnota.getReddni())) {
				ponError(literales.getString("w000061"));
				return;
			}
			if (UtilJava.quitaNumeros(oAnota.getReddni()).length() < 3) {
				if (!org.sydaza.red.Tercero.dniCorrecto(oAnota.getReddni(), oCnx)) {
					ponError(literales.getString("w000060"));
					return;
				}
				oAnota.setReddni(org.sydaza.red.Tercero.dniConLetra(oAnota.getReddni(), oCnx));
			}
			if (!"".equals(oAnota.getRecoto())) {
				v = org.sydaza.red.Tercero.existeDNI(oAnota.getReddni(), oAnota.getRecoto(),
						oCnx);
				cResult = v.elementAt(0);
				if ("N".equals(cResult)) {
					ponError(literales.getString("w000165"));
					return;
				}
			}
		}
		if (!"".equals(oAnota.getRerdni())) {
			if (UtilJava.quitaNumeros(oAnota.getRerdni()).length() < 3) {
				if (!org.sydaza.red.Tercero.dniCorrecto(oAnota.getRerdni(), oCnx)) {
					ponError(literales.getString("w000065"));
					return;
				}
				oAnota.setRerdni(org.sydaza.red.Tercero.dniConLetra(oAnota.getRerdni(), oCnx));
			}
		}
		if (!"".equals(oAnota.getRenoto())) {
			if (!"".equals(miEntorno.getCgsept())
					&& !"".equals(miEntorno.getCgndni())) {
				String cPos0 = "";
				// The identifier used is non-empty at this point, because EE and SE both reject an
				// empty one above, and EI/SI cleared renoto.
				if (cTipAnota.equals("EE")) {
					cPos0 = oAnota.getReodni().substring(0, 1);
				} else {
					cPos0 = oAnota.getReddni().substring(0, 1);
				}
				// The name format is enforced only when the identifier starts with a digit.
				if ("0".equals(cPos0) || "1".equals(cPos0) || "2".equals(cPos0)
						|| "3".equals(cPos0) || "4".equals(cPos0)
						|| "5".equals(cPos0) || "6".equals(cPos0)
						|| "7".equals(cPos0) || "8".equals(cPos0)
						|| "9".equals(cPos0)) {
					if (!org.sydaza.red.Tercero.nombreCorrecto(oAnota.getRenoto())) {
						ponError(literales.getString("w000130")
								+ " '" + oAnota.getRenoto() + "'");
						return;
					}
				}
			}
		}
		if (!"".equals(oAnota.getRernom())) {
			if (!"".equals(miEntorno.getCgsept())
					&& !"".equals(miEntorno.getCgndni())) {
				String cPos0 = "";
				cPos0 = oAnota.getRerdni().substring(0, 1);
				if ("0".equals(cPos0) || "1".equals(cPos0) || "2".equals(cPos0)
						|| "3".equals(cPos0) || "4".equals(cPos0)
						|| "5".equals(cPos0) || "6".equals(cPos0)
						|| "7".equals(cPos0) || "8".equals(cPos0)
						|| "9".equals(cPos0)) {
					if (!org.sydaza.red.Tercero.nombreCorrecto(oAnota.getRernom())) {
						ponError(literales.getString("w000130")
								+ " '" + oAnota.getRernom() + "'");
						return;
					}
				}
			}
		}
		// Each non-empty environment flag makes the matching field mandatory.
		if (!"".equals(miEntorno.getGupsob())) {
			if ("".equals(oAnota.getReipro())) {
				ponError(literales.getString("w000075"));
				return;
			}
		}
		if (!"".equals(miEntorno.getGutrob())) {
			if ("".equals(oAnota.getRetran())) {
				ponError(literales.getString("w000080"));
				return;
			}
		}
		if (!"".equals(miEntorno.getGuasob())) {
			if ("".equals(oAnota.getReasun())) {
				ponError(literales.getString("w000090"));
				return;
			}
		}

		// If refeco is set, refrec is required.
		if (!"".equals(oAnota.getRefeco())) {
			if ("".equals(oAnota.getRefrec())) {
				ponError(literales.getString("w000110"));
				return;
			}
		}

		// Every attached document needs adtido, and adfedo is needed only when gufdob is set.
		// Having no attachments is an error only when gutdob is set.
		if (oAnota.getDocAdj() != null) {
			for (int nI = 0; nI < oAnota.getDocAdj().length; nI++) {
				if ("".equals(oAnota.getDocAdj()[nI].getAdtido())) {
					ponError(literales.getString("w000175"));
					return;
				}
				if ("".equals(oAnota.getDocAdj()[nI].getAdfedo())) {
					if (!"".equals(miEntorno.getGufdob())) {
						ponError(literales.getString("w000085"));
						return;
					}
				}
			}
		} else {
			if (!"".equals(miEntorno.getGutdob())) {
				ponError(literales.getString("w000070"));
				return;
			}
		}
	}

	/**
	 * A null or empty list adds nothing, and messages are kept in their original order.
	 */
	private void pasarErrores(ErrorAviso oEr_Av) {
		Vector<String> vError = new Vector<String>();
		vError = oEr_Av.getError();
		if (vError == null || vError.isEmpty()) {
			return;
		}
		for (int x = 0; x < vError.size(); x++) {
			ponError(vError.elementAt(x));
		}
	}

	/**
	 * The error flag is set only when at least one message has been recorded.
	 */
	private void ponErrores(Anotacion oAnota) {
		if (oError.size() == 0) {
			return;
		}
		oAnota.setError(true);
		String[] excepciones = new String[oError.size()];
		for (int x = 0; x < oError.size(); x++) {
			excepciones[x] = oError.elementAt(x);
		}
		oAnota.setExcepciones(excepciones);
	}

	/**
	 * Reads the Axis context bound to the current thread, so this works only while a request is
	 * being handled. With no attachments it returns an empty array, never null.
	 */
	private AttachmentPart[] getMessageAttachments() throws AxisFault {
		// Get the current Message Context, from thread local storage
		MessageContext msgContext = MessageContext.getCurrentContext();
		// Get the Request Message ...
		Message reqMsg = msgContext.getRequestMessage();
		// get out the attachments object associated with this message
		Attachments messageAttachments = reqMsg.getAttachmentsImpl();

		if (messageAttachments == null) {
			return new AttachmentPart[0];
		}
		AttachmentPart oPart;

		ArrayList<AttachmentPart> oAtach = new ArrayList<AttachmentPart>();

		Collection<AttachmentPart> oLista = messageAttachments.getAttachments();
		for (Iterator<AttachmentPart> it = oLista.iterator(); it.hasNext();) {
			oPart = (AttachmentPart) it.next();
			oAtach.add(oPart);
		}

		return (AttachmentPart[]) oAtach.toArray(new AttachmentPart[0]);
	}

	public ListaUO dameEO(String cSist, String cVersion, String cVigencia,
			String cOrden) {
		DatosUO oDatosUO = new DatosUO();
		ListaUO oListaUO = new ListaUO();
		ArrayList<DatosUO> oLista = new ArrayList<DatosUO>();

		Anotacion oAnota = new Anotacion();
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		String cSqlFecha = "";
		String cEofech = "";
		RedConfiguracion miConf = null;
		Conexion oCnx = null;
		try {
			oCnx = conecta(cSist);
			// A connection error was already recorded, so this only jumps past the query and the
			// empty catch drops it. The caller sees the message through ponErroresUO.
			if (isError()) {
				throw new MensajeException("ER_AV");
			}
			miConf = leeConf(cSist, oAnota, oCnx);

			int nPos;
			// Validity filter: today's date must lie between eoobde and eoobso. A missing bound is
			// replaced by today, so null dates leave the range open on that side.
			if ("V".equals(cVigencia)) {
				cSqlFecha = Cadenas
						.concatenar(new String[] { " and trunc(to_date(?, '",
								miConf.getCgfmtf(),
								"'), 'dd')",
								" between nvl(eoobde, trunc(to_date(?, '",
								miConf.getCgfmtf(),
								"'), 'dd')) and nvl(eoobso, to_date(?, '",
								miConf.getCgfmtf(), "'))" });
			}

			// The date format from redconfi is spliced into the SQL text, and UtilJava.hoy uses
			// the same format so both sides parse alike.
			cSql = Cadenas
					.concatenar(new String[] {
							"SELECT eovers, eouorg, eonoeo, eonoea, eouord, to_char(eoobde, '",
							miConf.getCgfmtf(),
							"'), to_char(eoobso, '",
							miConf.getCgfmtf(),
							"'),",
							"       pdidpd, pdpais, pdpobl, pddire, eocodp, eotele, eonfax,",
							"       eocoin, eocoex, eohora, eoobse, eoreco",
							" FROM redlispd_v2", " WHERE eovers = ?",
							cSqlFecha });
			if ("C".equals(cOrden)) {
				cSql = Cadenas.concatenar(new String[] { cSql, " AND   eouorg >= chr(0)" });
			} else {
				cSql = Cadenas.concatenar(new String[] { cSql, " ORDER BY ", Oracle.nls(
						"eonoeo"), ", eouorg" });
			}

			oPstm = oCnx.prepareStatement(cSql);

			nPos = 1;
			// "A" means the version configured in redconfi.
			if ("A".equals(cVersion)) {
				oPstm.setString(nPos++, miConf.getCgvers());
			} else {
				oPstm.setString(nPos++, cVersion);
			}
			// Placeholders are bound by position: version first, then the same date three times
			// for the three to_date calls.
			if ("V".equals(cVigencia)) {
				cEofech = UtilJava.hoy(miConf.getCgfmtf(), oCnx);
				oPstm.setString(nPos++, cEofech);
				oPstm.setString(nPos++, cEofech);
				oPstm.setString(nPos++, cEofech);
			}

			oRset = oPstm.executeQuery();

			// Column indexes 1 to 19 follow the SELECT list, and column 8 (pdidpd) fills eoidpd.
			while (oRset.next()) {
				oDatosUO = new DatosUO();
				oDatosUO.setEovers(oRset.getString(1));
				oDatosUO.setEouorg(oRset.getString(2));
				oDatosUO.setEonoeo(oRset.getString(3));
				oDatosUO.setEonoea(oRset.getString(4));
				oDatosUO.setEouord(oRset.getString(5));
				oDatosUO.setEoobde(oRset.getString(6));
				oDatosUO.setEoobso(oRset.getString(7));
				oDatosUO.setEoidpd(oRset.getString(8));
				oDatosUO.setPdpais(oRset.getString(9));
				oDatosUO.setPdpobl(oRset.getString(10));
				oDatosUO.setPddire(oRset.getString(11));
				oDatosUO.setEocodp(oRset.getString(12));
				oDatosUO.setEotele(oRset.getString(13));
				oDatosUO.setEonfax(oRset.getString(14));
				oDatosUO.setEocoin(oRset.getString(15));
				oDatosUO.setEocoex(oRset.getString(16));
				oDatosUO.setEohora(oRset.getString(17));
				oDatosUO.setEoobse(oRset.getString(18));
				oDatosUO.setEoreco(oRset.getString(19));
				oLista.add(oDatosUO);
			}
			oListaUO.setArrDatosUO((DatosUO[]) oLista.toArray(new DatosUO[0]));
		} catch (MensajeException oMEx) {
		} catch (SQLException oSqlE) {
			ponError("Error de SQL");
		} finally {
			try {
				if (oPstm != null) {
					oPstm.close();
				}
				if (oRset != null) {
					oRset.close();
				}
			} catch (SQLException oSqlE) {
			}
		}
		ponErroresUO(oListaUO);
		return oListaUO;
	}

	/**
	 * The configuration file is the system name in lower case plus ".properties", for example
	 * "RED" gives "red.properties". A null cSist throws before any message is recorded.
	 */
	private RedConfiguracion leeConf(String cSist, Anotacion oAnota,
			Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		RedConfiguracion miConf = null;
		Configuracion oConfig = null;

		String cIdioma = "";
		try {
			oConfig = GestorConfiguraciones.getConfiguracion(cSist
					.toLowerCase().concat(".properties"), this.getClass()
					.getClassLoader());
		} catch (IOException oEx) {
			ponError("Problemas al leer el fichero "
					.concat(cSist.toLowerCase()).concat(".properties."));
		}
		// Without a readable configuration the default language is used
		cIdioma = oConfig != null ? oConfig.getProperty("idioma", "ES") : "ES";

		Locale miLocale = new Locale(cIdioma, "");
		miConf = new RedConfiguracion(miLocale);

		try {
			cSql = "SELECT cgvers, cgfmtf FROM redconfi";
			oPstm = oCnx.prepareStatement(cSql);
			oRset = oPstm.executeQuery();
			// Only the first redconfi row is read. With no rows, or on an SQL failure (which is
			// not reported), cgvers and cgfmtf are left unset.
			lResul = oRset.next();
			if (lResul) {
				miConf.setCgvers(oRset.getString(1));
				miConf.setCgfmtf(oRset.getString(2));
			}
		} catch (SQLException oSqlE) {
			lResul = false;
		} finally {
			try {
				if (oRset != null) {
					oRset.close();
				}
				if (oPstm != null) {
					oPstm.close();
				}
			} catch (SQLException oSqlE2) {
			}
		}
		return miConf;
	}

	/**
	 * Same as ponErrores, but it marks a ListaUO instead of an Anotacion.
	 */
	private void ponErroresUO(ListaUO oListaUO) {
		if (oError.size() == 0) {
			return;
		}
		oListaUO.setError(true);
		String[] excepciones = new String[oError.size()];
		for (int x = 0; x < oError.size(); x++) {
			excepciones[x] = oError.elementAt(x);
		}
		oListaUO.setExcepciones(excepciones);
	}
}
