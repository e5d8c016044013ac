/*
 * Handles adding (A), modifying (M) and deleting (B) a manual record, whose file arrives as an
 * upload read through Transferencias. Errors and warnings collect in an ErrorAviso. Each failure
 * is signalled by throwing MensajeException("ER_AV"), and the outer catch returns the user to
 * manual_Abm.jsp with the entered values. Warnings stop the operation until the page is
 * resubmitted with the same action and the same warning count, which is then treated as
 * confirmation. On success the change is committed and a small script page either reopens the form
 * for another addition or closes the window. The finally block always rolls back and closes the
 * connection.
 */
package red.mantenimiento;

import Telneno.Infra.SesionVirtual;
import Telneno.Recursos.Transferencias.Transferencias;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.Manual;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

public class ManualABMServlet extends HttpServlet {
	private static final long serialVersionUID = 1921284567504785917L;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	@Override
	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Variables locales
		SesionVirtual oSesion = null;
		Conexion oCnx = null;
		String cPagina = "manual_Abm.jsp";
		Manual oTabla = null;
		Transferencias oTransferencia = null;
		String cRutaApli = "";
		String cRutaApliRD = ""; // Ruta a la aplicacion para el RequestDispatcher
		String cPaginaError = "";
		ResourceBundle rutas = null;
		ResourceBundle literales = null;
		RedEntorno miEntorno = null;

		// Missing bundle keys are ignored, leaving the paths as empty strings.
		try {
			rutas = ResourceBundle.getBundle("redProp");
			literales = ResourceBundle.getBundle("Literales");
			cRutaApli = rutas.getString("cRutaMante");
			cRutaApliRD = rutas.getString("cRutaManteRD");
			cPaginaError = rutas.getString("cPaginaError");
		} catch (Exception e) {
		}

		try {
			// Obtiene la sesion, la conexion
			oSesion = SesionVirtual.getSesion(request);
			if (oSesion == null) {
				// realizar una salida controlada mediante la pagina de error
				throw new MensajeException(literales.getString("m000000"));
			}
			oCnx = new Conexion(oSesion);
			miEntorno = (RedEntorno) oSesion.getAttribute("Entorno");
			// Reloads the literals in the user's locale for the commit error message used later.
			literales = ResourceBundle.getBundle("Literales", miEntorno
					.getLocale());
		} catch (MensajeException oEx) { // Si hay error, vamos a error
			request.setAttribute("mensaje", MensajeException.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");

			RequestDispatcher paginaError = getServletContext()
					.getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
			return;
		}

		/* VARIABLES LOCALES */
		ErrorAviso oEr_Av = new ErrorAviso();

		String macodi = "";
		String madeno = "";
		String maarch = "";
		String matema = "";
		int iKbytes = 0;
		String cAccion = "";
		String cNumAvisosAnt = "";
		String cAccionAnt = "";
		int nAvisosAnt = 0;

		try {
			// Operaciones
			try {
				// Recuperamos valores de la pagina
				oTransferencia = new Transferencias(getServletConfig(), request,
						response);
				macodi = oTransferencia.getParameter("wMacodi");
				madeno = oTransferencia.getParameter("wMadeno");
				matema = oTransferencia.getParameter("wMatema");
				maarch = oTransferencia.getParameter("wMaarch");
				cAccion = oTransferencia.getParameter("wAccion");
				cNumAvisosAnt = oTransferencia.getParameter("nAvisos");
				cAccionAnt = oTransferencia.getParameter("wAccionAnt");
				// A missing or non-numeric nAvisos makes parseInt throw, which the catch below
				// reports as error m000311.
				nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
				if (!cAccionAnt.equals(cAccion))
					nAvisosAnt = 0; // Si no coincide no tiene en cuenta los
									// avisos anteriores
				maarch = maarch.replace('\\', '/');
				maarch = maarch.substring(maarch.lastIndexOf("/") + 1);

				if ("A".equals(cAccion)) {
					try {
						// Additions require a non-empty upload; a zero size or a failed read is
						// turned into the same m000311 error.
						iKbytes = oTransferencia.getTamanoArchivo("wMaarch");
						if (iKbytes == 0)
							throw new MensajeException("ER_AV");
					} catch (Exception e) {
						throw new MensajeException("ER_AV");
					}
				}
			} catch (Exception oEx) {
				String[] args = new String[] { maarch };
				oEr_Av.setError("m000311", args, miEntorno.getLocale());
				throw new MensajeException("ER_AV");
			}

			try {
				// Inicializa el FTP si el entorno lo tiene configurado
				try {
					// FTP is set up only when the environment has it configured; any failure,
					// including a non-numeric port, becomes error m000309.
					if (miEntorno.getTieneFTP()) {
						oTransferencia.inicializarFtp(miEntorno
								.getFtpUrl(), Integer.parseInt(miEntorno
								.getFtpPort()), miEntorno
								.getFtpUsu(),miEntorno.getFtpPwd());

					}
				} catch (Exception e) {
					String[] args = new String[] { e.toString() };
					oEr_Av.setError("m000309", args, miEntorno.getLocale());
					throw new MensajeException("ER_AV");
				}
				// Creamos una nueva instancia de la Clase
				oTabla = new Manual(macodi, madeno, maarch, matema, miEntorno
						.getLocale());

				// Hacemos la llamada al metodo de la clase correspondiente
				// segun la accion
				if ("A".equals(cAccion)) {
					oTabla.insertarClase(oTransferencia, miEntorno, oCnx,
							oEr_Av);
				}
				if ("M".equals(cAccion)) {
					oTabla.modificarClase(oCnx, oEr_Av);
				}
				if ("B".equals(cAccion)) {
					oTabla.borrarClase(oTransferencia, miEntorno, oCnx, oEr_Av);
				}

				// Si se ha producido algun error nos vamos y los mostramos.
				if (!oEr_Av.getError().isEmpty()) {
					throw new MensajeException("ER_AV");
				}

				int nAvisos = oEr_Av.getAviso().size();
				// Warnings block the operation unless the page already showed the same number of
				// them. For example, a first submit raising 2 warnings returns with nAvisos=2 and
				// wAccionAnt set; resubmitting the same action gives 2 == 2 and proceeds to
				// commit.
				if (nAvisos != 0) { // Hay algun aviso, puede que hayamos venido
									// de un aviso anterior
					if (nAvisosAnt != nAvisos)
						throw new MensajeException("ER_AV"); // Forzamos
																// condicion de
																// ir a avisos
				}

				// Confirmamos los cambios
				try {
					oCnx.hacerCommit();
				} catch (SQLException e) {
					oEr_Av.setError(literales.getString("m000060"));
					throw new MensajeException("ER_AV");
				}
			} catch (MensajeException e) { // Mensajes 'Propios'
				throw new MensajeException("ER_AV");
			}

			/*******************
			 * Enviamos la respuesta HTML *
			 ******************/
			UtilJava.setResponseHTML(miEntorno, response);
			// After an addition, the browser is sent back to the form in addition mode through the
			// session-encoded URL; after a modification or deletion, the window closes itself.
			if ("A".equals(cAccion)) { // Modo Alta
				PrintWriter oPW = new PrintWriter(response.getOutputStream());
				oPW.println("<html>");
				oPW.println("<body>");
				oPW.println("<script>");
				oPW
						.println("location.href='"
								+ SesionVirtual.encodeURL(request, response,
										cRutaApli + cPagina)
								+ "&accion=A&modo='");
				oPW.println("</script>");
				oPW.println("</body>");
				oPW.println("</html>");
				oPW.close();
			} else { // Modo Baja o modificacion
				PrintWriter oPW = new PrintWriter(response.getOutputStream());
				oPW.println("<html>");
				oPW.println("<body>");
				oPW.println("<script> top.close();</script>");
				oPW.println("</body>");
				oPW.println("</html>");
				oPW.close();
			}
		} catch (MensajeException e) { // Mensajes 'Propios'
			// ER_AV marks errors already stored in oEr_Av; any other static message is added as an
			// error text.
			if (!"ER_AV".equals(MensajeException.getMensaje())) // No es una
																// excepcion
																// normal, la
																// hemos
																// preparado
				oEr_Av.setError(MensajeException.getMensaje());
			request.setAttribute("wMacodi", macodi);
			request.setAttribute("wMadeno", madeno);
			request.setAttribute("wMaarch", maarch);
			request.setAttribute("wMatema", matema);
			request.setAttribute("error", oEr_Av.getError());
			request.setAttribute("aviso", oEr_Av.getAviso());
			// Returning the action as wAccionAnt lets the next submit tell whether it repeats the
			// same action, so the warning count is compared.
			request.setAttribute("wAccionAnt", cAccion);
			request.setAttribute("accion", cAccion);
			request.setAttribute("modo", "");

			RequestDispatcher paginaError = getServletContext()
					.getRequestDispatcher(cRutaApliRD + cPagina);
			paginaError.forward(request, response);
		} finally {
			try {
				try {
					// Rollback runs on every path, including after a successful commit, so
					// uncommitted changes from a failed operation are discarded before the
					// connection is closed. Exceptions from either call are ignored.
					oCnx.hacerRollback();
				} finally {
					oCnx.cerrarConexion();
				}
			} catch (SQLException | MensajeException e) {
			}
		}
	}

	/**
	 * Returns a short description of the servlet.
	 * 
	 * @return a String containing servlet description
	 */
	@Override
	public String getServletInfo() {
		return "red.mantenimiento.ManualABMServlet Information";
	}
}
