/*
 * Handles the post that calls duplicar on a UOrganica version. It loads paths and messages from
 * resource bundles and gets the user's SesionVirtual, a Conexion and the RedEntorno environment.
 * It then builds a UOrganica from wCgvers and, for action "M", calls duplicar with wDupli.
 * Problems collect in an ErrorAviso: errors, or warnings not yet acknowledged, send the request
 * back to genVersion_Abm.jsp. Otherwise the work is committed and a small script page closes the
 * window or blanks the content frame. The connection is rolled back and closed on every exit from
 * the processing block.
 */
package red.mantenimiento;

import Telneno.Infra.SesionVirtual;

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

import org.sydaza.red.RedEntorno;
import org.sydaza.red.UOrganica;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

/**
 * Servlet implementation class GenVersionABMServlet
 */
@SuppressWarnings("unused")
public class GenVersionABMServlet extends HttpServlet {
    private static final long serialVersionUID = 2219293934113905260L;
    /**
     * Initializes the servlet.
     * 
     * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
     */
    @Override
    public void init(final ServletConfig config) throws ServletException {
        super.init(config);
    }

    /**
     * Processes the request.
     */
    public void service(final HttpServletRequest request,
            final HttpServletResponse response)
            throws ServletException, IOException {
        SesionVirtual oSesion = null;
        Conexion oCnx = null;
        final String cPagina = "genVersion_Abm.jsp";
        UOrganica oTabla = null;
        String cRutaInfra = "";
        String cRutaApliRD = "";
        String cPaginaError = "";
        ResourceBundle rutas = null;
        ResourceBundle literales = null;
        RedEntorno miEntorno = null;

        // Any failure loading the bundles or keys is swallowed, leaving the paths as empty
        // strings; this messages bundle uses the default locale.
        try {
            rutas = ResourceBundle.getBundle("redProp");
            literales = ResourceBundle.getBundle("Literales");
            cRutaInfra = rutas.getString("cRutaInfra");
            cRutaApliRD = rutas.getString("cRutaManteRD");
            cPaginaError = rutas.getString("cPaginaError");
        } catch (final Exception oEx) {
        }
        try {
            // A missing session, or a MensajeException while opening the Conexion, forwards to the
            // configured error page with cerrar set to "C" and returns before any database work.
            oSesion = SesionVirtual.getSesion(request);
            if (oSesion == null) {
                throw new MensajeException(literales.getString("m000000"));
            }
            oCnx = new Conexion(oSesion);
            miEntorno = (RedEntorno) oSesion
                    .getAttribute("Entorno");
        } catch (final MensajeException oEx) {
            request.setAttribute("mensaje",
                    MensajeException.getMensaje());
            request.setAttribute("entidad",
                    "");
            request.setAttribute("cerrar", "C");
            final RequestDispatcher paginaError = getServletContext()
                    .getRequestDispatcher(cPaginaError);
            paginaError.forward(request, response);
            return;
        }
        final ErrorAviso oEr_Av = new ErrorAviso();

        final String cgvers = request.getParameter("wCgvers");

        String dupli = request.getParameter("wDupli");
        if (dupli == null) {
            dupli = "";
        }

        final String cAccion = request.getParameter("wAccion");
        final String cNumAvisosAnt = request.getParameter("nAvisos");
        final String cAccionAnt = request.getParameter("wAccionAnt");

        try {
            // nAvisosAnt is the number of warnings the client reports as already seen; it only
            // counts while wAccionAnt matches wAccion, so switching action makes the warnings show
            // again.
            int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
            if (!cAccionAnt.equals(cAccion)) {
                nAvisosAnt = 0;
            }

            // Crear el objeto para actuar
            oTabla = new UOrganica(cgvers,
                    miEntorno.getLocale());
            // Only "M" does any work; any other action reaches the commit with an empty
            // ErrorAviso.
            if ("M".equals(cAccion)) {// modificar
                oTabla.duplicar(miEntorno, dupli, oCnx, oEr_Av);
            }
            if (!oEr_Av.getError().isEmpty()) {
                throw new MensajeException("ER_AV");
            }
            // Meter los avisos para ver si se presentan
            int nAvisos = oEr_Av.getAviso().size();
            // Warnings block the commit only when their count differs from the acknowledged one.
            // For example, a first post with nAvisos 0 that yields 2 warnings goes back to the
            // page, while a repost with nAvisos 2 and the same action passes and commits.
            if (nAvisos != 0 && nAvisosAnt != nAvisos) {
                throw new MensajeException("ER_AV");
            }
            // Si llego aqui es porque todo fue bien y no hubo avisos
            try {
                oCnx.hacerCommit();
            } catch (final SQLException oEx) {
                literales = ResourceBundle.getBundle("Literales",
                        miEntorno.getLocale());
                // A failed commit becomes a message in the session's locale and takes the same
                // return-to-form path as a validation error.
                throw new MensajeException(literales.getString("m000060"));
            }
            UtilJava.setResponseHTML(miEntorno, response);
            final PrintWriter oPW = new PrintWriter(response
                    .getOutputStream());
            oPW.println("<html>");
            oPW.println("<body>");
            oPW.println("<script>");
            // Apeven "E" closes the top window; otherwise the 'contenido' frame is sent to
            // paginaBlanco.jsp under the cRutaInfra path, encoded through SesionVirtual.
            if (miEntorno.getApeven().equals("E")) {
                oPW.println("top.close();");
            } else {
                oPW.println("top.parent.frames['contenido'].location.href='"
                        + SesionVirtual.encodeURL(request,
                                response,
                                cRutaInfra + "paginaBlanco.jsp") + "'");
            }
            oPW.println("</script>");
            oPW.println("</body>");
            oPW.println("</html>");
            oPW.close();
        } catch (final MensajeException oEx) {
            //Recuperar el string
            if (!"ER_AV".equals(MensajeException.getMensaje())) {
                oEr_Av.setError(MensajeException.getMensaje());
            }
            request.setAttribute("error", oEr_Av.getError());
            request.setAttribute("aviso", oEr_Av.getAviso());
            // wAccionAnt is handed back as the current action, so the next post can be matched
            // against it in the warning check.
            request.setAttribute("wAccionAnt", cAccion);
            request.setAttribute("accion", cAccion);
            request.setAttribute("modo", "");

            // la pagina inicial incluida
            final RequestDispatcher paginaError = getServletContext()
                    .getRequestDispatcher(cRutaApliRD + cPagina);
            paginaError.forward(request, response);
        } finally {
            try {
                // Rollback runs even after a successful commit; its SQLException is ignored so
                // that cerrarConexion still runs.
                oCnx.hacerRollback();
            } catch (final SQLException oEx2) {
            }
            try {
                oCnx.cerrarConexion();
            } catch (final MensajeException oEx2) {
            }
        }
    }

    public String getServletInfo() {
        return "red.mantenimiento.GenVersionABMServlet Information";
    }

}
