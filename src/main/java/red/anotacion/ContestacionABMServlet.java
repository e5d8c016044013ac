/*
 * Processes a posted entry form. It reads the form fields and the numbered attachment lines from
 * the request, builds a Registro with its DocumentacionAdj array, inserts it over the session's
 * connection and commits. Errors and warnings from parsing and business logic collect in one
 * ErrorAviso. Any error, or a warning count that differs from the count the user already
 * confirmed, forwards back to the form with every entered value restored. On success it writes a
 * script page that opens a centred numbering window, may point the opener's hidden frame at the
 * stamp page, and closes itself. The main stage always ends by rolling back and closing the
 * connection.
 */
package red.anotacion;

import Telneno.Infra.SesionVirtual;
import Telneno.Recursos.Transferencias.Transferencias;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.TreeSet;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.DocumentacionAdj;
import org.sydaza.red.Notificacion;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.Registro;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.LibGen;
import org.sydaza.red.infra.MensajeException;

public class ContestacionABMServlet extends HttpServlet {

	private static final long serialVersionUID = 6106605480016629892L;

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		SesionVirtual oSesion = null;
		Conexion oCnx = null;
		// The form page is forwarded to under cRutaAnotaRD, while the numbering and stamp pages
		// are opened under cRutaAnota.
		String cPagina = "contestacion_Abm.jsp";
		String cPaginaNumero = "registroNumero_Abm.jsp";
		String cPaginaSello = "registroSello_Imp.jsp";
		String cVentanaNumero = "RED_REGISTRONUMERO_Abm";

		Registro oTabla = null;
		Transferencias oTrans = null;

		String cSesionId = "";
		String cRutaInfra = "";
		String cRutaApli = "";
		String cRutaApliRD = "";
		String cPaginaError = "";
		ResourceBundle rutas = null;
		ResourceBundle literales = null;
		RedEntorno miEntorno = null;

		// Paths come from redProp and messages from Literales; an exception here is ignored and
		// the variables keep their prior values.
		try {
			rutas = ResourceBundle.getBundle("redProp");
			literales = ResourceBundle.getBundle("Literales");

			cRutaInfra = rutas.getString("cRutaInfra");
			cRutaApli = rutas.getString("cRutaAnota");
			cRutaApliRD = rutas.getString("cRutaAnotaRD");
			cPaginaError = rutas.getString("cPaginaError");

		} catch (Exception e) {
		}

		// Without a session nothing can proceed: the m000000 message goes to the error page with
		// cerrar set to C, and the method returns before any connection exists.
		try {
			// Session
			oSesion = SesionVirtual.getSesion(request);
			if (oSesion == null)
				throw new MensajeException(literales.getString("m000000"));
			oCnx = new Conexion(oSesion);

			// The session id is prefixed to the window name so each session opens its own
			// numbering window.
			cSesionId = oSesion.getId();
			// le concatenamos el identificador de la sesion al nombre de la
			// ventana
			cVentanaNumero = cSesionId + cVentanaNumero;

			miEntorno = (RedEntorno) oSesion.getAttribute("Entorno");
			// Messages are reloaded in the locale of the session's Entorno, which later steps also
			// use for date formats and locale.
			literales = ResourceBundle.getBundle("Literales", miEntorno
					.getLocale());

		} catch (MensajeException oEx) {
			request.setAttribute("mensaje", MensajeException.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");
			RequestDispatcher paginaError = getServletContext()
					.getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
			return;
		}

		// Every field is declared here with an empty default, so the error branch can echo
		// whatever was read before a failure.
		ErrorAviso oEr_Av = new ErrorAviso();
		String revers = "";
		String relibr = "";
		String retire = "";
		String resure = "";
		String anota = retire + resure;
		String represD = "";
		String represH = "";
		String repres = represD + " " + represH;

		String reejer = "";
		String reapua = "";
		String rendocA = "";
		String rendocN = "";
		String rendoc = "";
		if (!"".equals(rendocA))
			rendoc = LibGen.rellenaIzq(rendocA, 4, "0")
					+ LibGen.rellenaIzq(rendocN, 7, "0");

		String reasun = "";
		String regrus = "";
		String reouor = "";
		String reduor = "";
		String recoto = "";
		String tondniO = "";
		String ntnotoO = "";
		String tondniD = "";
		String ntnotoD = "";
		String retran = "";
		String reobse = "";
		String refrec = "";
		String refeco = "";
		String reipro = "";
		String reicar = "";
		String rexpro = "";
		String rexsig = "";
		String rercot = "";
		String tondniR = "";
		String ntnotoR = "";
		String rehpot = "";
		String reprex = "";
		String retdex = "";
		String rekrdc = "";
		String renoti = "";

		String cAccion = "";
		String rerece = "";
		String renuen = "";
		String renusa = "";

		DocumentacionAdj[] aDocAdj = null;

		int nLineas = 0; // Número de líneas de documentación adjunta
		// Se recoge el valor de parámetro si ya hay avisos. lo cual será
		// indicativo de que ya se trata la confirmación de los mismos.
		String cNumAvisosAnt = "", cAccionAnt = "";
		// nAvisosAnt is the warning count the user already saw for the same action; a matching
		// count later lets the save go through despite warnings.
		int nAvisosAnt = 0;

		try {

			// Recogida de variables de pantalla
			try {
				// Any failure while reading, including a missing or non-numeric nAvisos, is
				// reported as m000309 with the exception message and rethrown as the ER_AV marker.
				oTrans = new Transferencias(getServletConfig(), request,
						response);

				revers = oTrans.getParameter("wRevers");
				relibr = oTrans.getParameter("wRelibr");
				retire = oTrans.getParameter("wRetire");
				resure = oTrans.getParameter("wResure");
				// anota suffixes several per-record parameter names, e.g. retire "A" and resure
				// "1" make the code read wReasunA1.
				anota = retire + resure;
				represD = oTrans.getParameter("wRepresD");
				if (represD == null)
					represD = "";
				represH = oTrans.getParameter("wRepresH");
				if (represH == null)
					represH = "";
				// repres joins both parts with a space, so an empty pair yields a single space.
				repres = represD + " " + represH;

				reejer = oTrans.getParameter("wReejer");
				reapua = oTrans.getParameter("wReapua");
				rendocA = oTrans.getParameter("wRendocA");
				rendocN = oTrans.getParameter("wRendocN");
				rendoc = "";
				// rendoc is built only when the year part is present, padding rendocA to 4 and
				// rendocN to 7 with "0" via rellenaIzq; otherwise it stays empty, which later
				// decides whether the stamp page opens.
				if (!"".equals(rendocA))
					rendoc = LibGen.rellenaIzq(rendocA, 4, "0")
							+ LibGen.rellenaIzq(rendocN, 7, "0");

				reasun = oTrans.getParameter("wReasun" + anota);
				regrus = oTrans.getParameter("wRegrus");
				reouor = oTrans.getParameter("wReouor" + anota);
				if (reouor == null)
					reouor = "";
				reduor = oTrans.getParameter("wReduor" + anota);
				if (reduor == null)
					reduor = "";
				recoto = oTrans.getParameter("wRecoto");
				tondniO = oTrans.getParameter("wTondniO" + anota);
				if (tondniO == null)
					tondniO = "";
				ntnotoO = oTrans.getParameter("wNtnotoO" + anota);
				if (ntnotoO == null)
					ntnotoO = "";
				tondniD = oTrans.getParameter("wTondniD" + anota);
				if (tondniD == null)
					tondniD = "";
				ntnotoD = oTrans.getParameter("wNtnotoD" + anota);
				if (ntnotoD == null)
					ntnotoD = "";
				retran = oTrans.getParameter("wRetran");
				if (retran == null)
					retran = "";
				reobse = oTrans.getParameter("wReobse" + anota);

				refrec = oTrans.getParameter("wRefrec");
				if (refrec == null)
					refrec = "";
				refeco = oTrans.getParameter("wRefeco");
				reipro = oTrans.getParameter("wReipro");
				if (reipro == null)
					reipro = "";
				reicar = oTrans.getParameter("wReicar");
				if (reicar == null)
					reicar = "";
				rexpro = oTrans.getParameter("wRexpro");
				if (rexpro == null)
					rexpro = "";
				rexsig = oTrans.getParameter("wRexsig");
				if (rexsig == null)
					rexsig = "";

				rercot = oTrans.getParameter("wRercot");
				tondniR = oTrans.getParameter("wTondniR" + anota);
				if (tondniR == null)
					tondniR = "";
				ntnotoR = oTrans.getParameter("wNtnotoR" + anota);
				if (ntnotoR == null)
					ntnotoR = "";
				// rehpot and rekrdc are fixed values, not read from the form.
				rehpot = "PR";
				reprex = oTrans.getParameter("wReprex");
				retdex = oTrans.getParameter("wRetdex");
				rekrdc = "";

				renoti = oTrans.getParameter("wRenoti");
				if (renoti == null)
					renoti = "";

				rerece = oTrans.getParameter("wRerece");
				renuen = oTrans.getParameter("wRenuen");
				renusa = oTrans.getParameter("wRenusa");

				cAccion = oTrans.getParameter("wAccion");
				cNumAvisosAnt = oTrans.getParameter("nAvisos");
				cAccionAnt = oTrans.getParameter("wAccionAnt");
				nAvisosAnt = Integer.parseInt(cNumAvisosAnt);

				// Warnings confirmed under a different action don't count, so changing wAccion
				// makes them appear again.
				if (cAccionAnt == null || !cAccionAnt.equals(cAccion))
					nAvisosAnt = 0; // Se considera que no hubo avisos.

			} catch (Exception oEx) {
				String[] args = { oEx.getMessage() };
				oEr_Av.setError("m000309", args, miEntorno.getLocale());
				throw new MensajeException("ER_AV");
			}

			oTabla = new Registro(revers, relibr, retire, resure, repres,
					represD, represH, reejer, reapua, rendoc, reasun, regrus,
					reouor, reduor, recoto, tondniO, ntnotoO, tondniD, ntnotoD,
					retran, reobse, refrec, refeco, reipro, reicar, rexpro,
					rexsig, rercot, tondniR, ntnotoR, "", rehpot, reprex,
					retdex, rekrdc, renoti, miEntorno.getLocale());
			// Declared outside the try so the m000311 message can name the file of the line being
			// read when reading failed.
			String cAdarch = "";
			try {
				// Recogida de las variables de pantalla correspondientes a la
				// documentación adjunta
				Enumeration<String> parametros = oTrans.getParameterNames();
				String cAux = "";
				int nLineasAux = 0;
				TreeSet<Integer> indices = new TreeSet<Integer>();

				// Primero, se obtienen los índices de los parámetros wAdtido
				// rellenos; el n.º de líneas es el número de dichos índices.
				while (parametros.hasMoreElements()) {
					cAux = parametros.nextElement();
					// A name containing wAdtido with a non-empty value contributes the number
					// after its first 7 characters; the TreeSet sorts and de-duplicates, e.g.
					// wAdtido4 and wAdtido1 filled and wAdtido2 empty gives {1, 4}. A non-numeric
					// suffix makes parseInt throw into the m000311 branch.
					if (cAux.indexOf("wAdtido") >= 0) {
						if (!"".equals(oTrans.getParameter(cAux))) {
							nLineasAux = Integer.parseInt(cAux.substring(7));
							if (nLineasAux >= 1)
								indices.add(nLineasAux);
						}
					}
				}
				nLineas = indices.size();
				String cAdorda = "", cAdtdex = "", cAdtido = "", cAdtitu = "";
				String cAdloti = "", cAdlova = "";
				String cAdfedo = "", cAdtiva = "", cAdimpo = "", cAdsrdf = "";

				aDocAdj = new DocumentacionAdj[nLineas];
				int nPos = -1;
				for (int i : indices) {
					nPos++;
					cAdorda = oTrans.getParameter("wAdorda" + i);
					if (cAdorda == null)
						continue; // Línea sin ordinal

					cAdtdex = oTrans.getParameter("wAdtdex" + i);
					cAdtido = oTrans.getParameter("wAdtido" + i);
					cAdtitu = oTrans.getParameter("wAdtitu" + i);
					cAdloti = oTrans.getParameter("wAdloti" + i);
					cAdlova = oTrans.getParameter("wAdlova" + i);
					// An empty ordinal takes the file name from wAdlova, otherwise from wAdarch.
					if ("".equals(cAdorda))
						cAdarch = oTrans.getParameter("wAdlova" + i);
					else
						cAdarch = oTrans.getParameter("wAdarch" + i);
					cAdfedo = oTrans.getParameter("wAdfedo" + i);
					cAdtiva = oTrans.getParameter("wAdtiva" + i);
					cAdimpo = oTrans.getParameter("wAdimpo" + i);
					cAdsrdf = oTrans.getParameter("wAdsrdf" + i);

					if ("".equals(cAdtido))
						continue; // Línea vacía
					DocumentacionAdj oDocAdj = new DocumentacionAdj(reapua,
							cAdorda, cAdtdex, cAdtido, cAdtitu, cAdloti,
							cAdlova, cAdarch, cAdfedo, cAdtiva, cAdimpo,
							cAdsrdf, "", miEntorno.getLocale());
					aDocAdj[nPos] = oDocAdj;
				}
				// Null slots are stored as they are; the error branch skips them when echoing
				// lines.
				oTabla.setADocAdj(aDocAdj);
			} catch (Exception oEx) {
				String[] args = { cAdarch };
				oEr_Av.setError("m000311", args, miEntorno.getLocale());
				throw new MensajeException("ER_AV");
			}

			// A non-empty wRenoti attaches a new Notificacion before insertion.
			if (!"".equals(renoti)) {
				Notificacion oNoti = new Notificacion();
				oTabla.setNotificacion(oNoti);
			}

			// insertarClase receives oTrans, the confirmed warning count and oEr_Av, whose error
			// and warning lists the checks below read.
			oTabla.insertarClase(oTrans, "X", "A", nAvisosAnt, miEntorno, oCnx,
					oEr_Av);

			// Hay que devolver avisos?
			if (!"".equals(represD)) {
				// When comparing represD with today's date in the Entorno format returns "2",
				// warning m000146 is added.
				if ("2".equals(UtilJava.comparaFechas(represD, UtilJava
						.hoy(miEntorno.getCgfmtf(), oCnx), miEntorno.getCgfmtf(), oCnx))) {
					String[] args = {};
					oEr_Av.setAviso("m000146", args, miEntorno.getLocale());
				}
			}
            
			// Errors always send the form back, before warnings are considered.
			if (! oEr_Av.getError().isEmpty())
				throw new MensajeException("ER_AV");
			
            int nAvisos = oEr_Av.getAviso().size();
			// Example: a first submission carries nAvisos 0 and one warning is raised, so 1 != 0
			// and the form returns showing it; resubmitted with nAvisos 1 under the same action,
			// the counts match and saving continues.
			if (nAvisos != 0) {
				if (nAvisosAnt == nAvisos) {
					// Ya estaban vistos y no se va a considerar error
				} else
					throw new MensajeException("ER_AV"); // Errores obtenidos
														 // desde la logica de
														 // negocio para
														 // tratamiento
														 // posterior.
			}

			try {
				// The commit happens only after errors and unconfirmed warnings are ruled out; a
				// failed commit returns the form with m000060.
				oCnx.hacerCommit();
			} catch (SQLException e) {
				throw new MensajeException(literales.getString("m000060"));
			}

			UtilJava.setResponseHTML(miEntorno, response);

			// The reply is a script-only page that acts on other frames and windows, then closes
			// itself.
			PrintWriter oPW = new PrintWriter(response.getOutputStream());

			oPW.println("<html>");
			oPW.println("<body>");

			oPW.println("<script>");

			// The hidden frame gets its own script that clears oVentanaNumero; the Java literal
			// '</\\script>' prints as '<\/script>', so the JavaScript string doesn't end the outer
			// script block.
			oPW
					.println("top.frames.frameOculto.document.writeln('<script>');");
			oPW
					.println("top.frames.frameOculto.document.writeln('oVentanaNumero=null;');");
			oPW
					.println("top.frames.frameOculto.document.writeln('</\\script>');");

			// The window size comes from dameDatosVentana for the numbering page. Centring
			// example: width 600 on a 1280-pixel screen gives posX = 340; posX and posY are
			// spliced into the features string as JavaScript expressions.
			Hashtable<String, String> oHT = LibGen.dameDatosVentana(
					getServletContext(), cRutaApli + cPaginaNumero);
			int nAnchoABM = Integer.parseInt(oHT.get("nAnchoVen"));
			int nAltoABM = Integer.parseInt(oHT.get("nAltoVen"));
			String cPropVen = "'toolbar=no,directories=no,menubar=no,status=no,scrollbars=auto,resizable=no,"
					+ "width="
					+ nAnchoABM
					+ ",height="
					+ nAltoABM
					+ ",top='+posY+',left='+posX";
			// Centramos en pantalla
			oPW.println("posX=(screen.width - " + nAnchoABM + ") / 2;");
			oPW.println("posY=(screen.height - " + nAltoABM + ") / 2;");

			// The window opens through marcosMain.jsp with the e0301 title, the encoded numbering
			// page and the record's reapua, and is named by cVentanaNumero, so a window of that
			// name is reused.
			oPW
					.println("top.frames.frameOculto.oVentanaNumero=window.open('"
							+ cRutaInfra
							+ "marcosMain.jsp"
							+ "?titulo='"
							+ "+ escape('"
							+ literales.getString("e0301")
							+ "')+'"
							+ "&paginaTop="
							+ SesionVirtual.encodeURL(request, response,
									cRutaApli + cPaginaNumero)
							+ "&reapua="
							+ oTabla.getReapua()
							+ "&modo="
							+ "', '"
							+ cVentanaNumero + "', " + cPropVen + ")");

			// Ugfise X always sends the opener's hidden frame to the stamp page for this reapua; Y
			// does so only when no rendoc was given.
			if (miEntorno.getUgfise().equals("X")
					|| (miEntorno.getUgfise().equals("Y") && "".equals(rendoc))) {
				String cLoc = SesionVirtual.encodeURL(request, response,
						cRutaApli + cPaginaSello)
						+ "&codigo="
						+ oTabla.getReapua()
						+ "&modo="
						+ "";
				oPW
						.println("top.opener.parent.frames.frameOculto.location.href ='"
								+ cLoc + "'");
			}
			oPW.println("top.close();");

			oPW.println("</script>");

			oPW.println("</body>");
			oPW.println("</html>");

			oPW.close();

		} catch (MensajeException e) {
			// ER_AV means the messages are already in oEr_Av; any other message is added as an
			// error.
			if (!"ER_AV".equals(MensajeException.getMensaje()))
				oEr_Av.setError(MensajeException.getMensaje());

			// Si hay un error se devuelve a la página anterior
			request.setAttribute("wRevers", revers);
			request.setAttribute("wRelibr", relibr);
			request.setAttribute("wRetire", retire);
			request.setAttribute("wResure", resure);
			request.setAttribute("wRepres", repres);
			// Attribute names mirror the request parameters, anota suffix included, so the form
			// refills; wRepresH and wRepresD come from oTabla once it exists, otherwise from the
			// raw input.
			request.setAttribute("wRepresH", oTabla != null ? oTabla.getRepresH() : represH);
			request.setAttribute("wReejer", reejer);
			request.setAttribute("wReapua", reapua);
			request.setAttribute("wRendocA", rendocA);
			request.setAttribute("wRendocN", rendocN);
			request.setAttribute("wReasun" + anota, reasun);
			request.setAttribute("wRegrus", regrus);
			request.setAttribute("wReouor" + anota, reouor);
			request.setAttribute("wReduor" + anota, reduor);
			request.setAttribute("wTondniO" + anota, tondniO);
			request.setAttribute("wNtnotoO" + anota, ntnotoO);
			request.setAttribute("wTondniD" + anota, tondniD);
			request.setAttribute("wNtnotoD" + anota, ntnotoD);
			request.setAttribute("wTondniR" + anota, tondniR);
			request.setAttribute("wNtnotoR" + anota, ntnotoR);
			request.setAttribute("wRecoto", recoto);
			request.setAttribute("wRercot", rercot);
			request.setAttribute("wRenuen", renuen);
			request.setAttribute("wRenusa", renusa);
			request.setAttribute("wRetran", retran);
			request.setAttribute("wReobse" + anota, reobse);
			request.setAttribute("wReipro", reipro);
			request.setAttribute("wReicar", reicar);
			request.setAttribute("wRexpro", rexpro);
			request.setAttribute("wRexsig", rexsig);
			request.setAttribute("wRerece", rerece);
			request.setAttribute("wRefrec", refrec);
			request.setAttribute("wRefeco", refeco);
			request.setAttribute("wReprex", reprex);
			request.setAttribute("wRetdex", retdex);
			// This nLineas is replaced below by the count of non-null lines.
			request.setAttribute("nLineas", nLineas);
			// Detalle de documentación adjunta
			int nReg = 1;
			for (int i = 1; i <= nLineas; i++) {
				if (aDocAdj[i - 1] != null) {
					request
							.setAttribute("wAdorda" + nReg, aDocAdj[i - 1]
									.getAdorda());
					request
							.setAttribute("wAdtdex" + nReg, aDocAdj[i - 1]
									.getAdtdex());
					request
							.setAttribute("wAdtido" + nReg, aDocAdj[i - 1]
									.getAdtido());
					request
							.setAttribute("wAdtitu" + nReg, aDocAdj[i - 1]
									.getAdtitu());
					request
							.setAttribute("wAdloti" + nReg, aDocAdj[i - 1]
									.getAdloti());
					request
							.setAttribute("wAdlova" + nReg, aDocAdj[i - 1]
									.getAdlova());
					request
							.setAttribute("wAdarch" + nReg, aDocAdj[i - 1]
									.getAdarch());
					request
							.setAttribute("wAdfedo" + nReg, aDocAdj[i - 1]
									.getAdfedo());
					request
							.setAttribute("wAdtiva" + nReg, aDocAdj[i - 1]
									.getAdtiva());
					request
							.setAttribute("wAdimpo" + nReg, aDocAdj[i - 1]
									.getAdimpo());
					request
							.setAttribute("wAdsrdf" + nReg, aDocAdj[i - 1]
									.getAdsrdf());
					nReg++;
				}
			}
			nReg--;
			request.setAttribute("nLineas", nReg);
			// Fin detalle documentación adjunta

			request.setAttribute("error", oEr_Av.getError());
			request.setAttribute("aviso", oEr_Av.getAviso());
			// wAccionAnt lets the next submission tell whether the warnings shown now belong to
			// the same action.
			request.setAttribute("wAccionAnt", cAccion);
			request.setAttribute("wRepresD", oTabla != null ? oTabla.getRepresD() : represD);

			request.setAttribute("accion", cAccion);
			request.setAttribute("modo", "");

			RequestDispatcher paginaAlta = getServletContext()
					.getRequestDispatcher(cRutaApliRD + cPagina);
			paginaAlta.forward(request, response);
		} finally {
			// Runs after both the success reply and the error forward; failures of rollback or
			// close are ignored.
			try {
				oCnx.hacerRollback();
			} catch (Exception oEx) {
			}
			try {
				oCnx.cerrarConexion();
			} catch (Exception oEx) {
			}
		}
	}

	/**
	 * Get Servlet information
	 * 
	 * @return java.lang.String
	 */
	public String getServletInfo() {
		return "red.anotacion.ContestacionABMServlet Information";
	}
}
