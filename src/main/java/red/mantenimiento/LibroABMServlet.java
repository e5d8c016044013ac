/*
 * Saves a Libro record from its maintenance form. After loading paths and messages and getting the
 * session, Conexion and RedEntorno, it reads the wLi* parameters and builds a Libro. It then runs
 * action "A" insert, "M" modify or "B" delete. The ErrorAviso filled by the action decides the
 * outcome: errors, or warnings not yet acknowledged, forward back to libro_Abm.jsp. Otherwise the
 * work is committed and the browser either reopens the form after an insert or closes the window.
 * Rollback and close run on every exit from the processing block.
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

import org.sydaza.red.Libro;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

/**
 * Servlet implementation class LibroABMServlet
 */
@SuppressWarnings("unused")
public class LibroABMServlet extends HttpServlet {
    private static final long serialVersionUID = 2749297131526588139L;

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
        final String cPagina = "libro_Abm.jsp";
        Libro oTabla = null;
        String cRutaApli = "";
        String cRutaApliRD = "";
        String cPaginaError = "";
        ResourceBundle rutas = null;
        ResourceBundle literales = null;
        RedEntorno miEntorno = null;

        // Any failure loading the bundles or keys is swallowed, leaving the paths as empty
        // strings; these messages use the default locale.
        try {
            rutas = ResourceBundle.getBundle("redProp");
            literales = ResourceBundle.getBundle("Literales");
            cRutaApli = rutas.getString("cRutaMante");
            cRutaApliRD = rutas.getString("cRutaManteRD");
            cPaginaError = rutas.getString("cPaginaError");
        } catch (final Exception oEx) {
        }
        try {
            // A missing session, or a MensajeException while opening the Conexion, forwards to the
            // configured error page with cerrar "C" and returns before any database work.
            oSesion = SesionVirtual.getSesion(request);
            if (oSesion == null) {
                throw new MensajeException(literales.getString("m000000"));
            }
            oCnx = new Conexion(oSesion);
            miEntorno = (RedEntorno) oSesion.getAttribute("Entorno");
        } catch (final MensajeException oEx) {
            request.setAttribute("mensaje", MensajeException.getMensaje());
            request.setAttribute("entidad", "");
            request.setAttribute("cerrar", "C");
            final RequestDispatcher paginaError = getServletContext()
                    .getRequestDispatcher(cPaginaError);
            paginaError.forward(request, response);
            return;
        }
        final ErrorAviso oEr_Av = new ErrorAviso();

        // Recoger los datos de la pagina
        final String lilibr = request.getParameter("wLilibr");
        final String linoli = request.getParameter("wLinoli");
        // These two fields are read from the wLitire2 and wLisure2 parameters.
        String litire = request.getParameter("wLitire2");
        if (litire == null) {
            litire = "";
        }
        String lisure = request.getParameter("wLisure2");
        if (lisure == null) {
            lisure = "";
        }
        String liobso = request.getParameter("wLiobso");
        if (liobso == null) {
            liobso = "";
        }
        String liobde = request.getParameter("wLiobde");
        if (liobde == null) {
            liobde = "";
        }
        // These values are passed to Libro as received and may be null.
        final String licgen = request.getParameter("wLicgen");
        final String licgsa = request.getParameter("wLicgsa");
        final String licene = request.getParameter("wLicene");
        final String licsae = request.getParameter("wLicsae");
        final String liceni = request.getParameter("wLiceni");
        final String licsai = request.getParameter("wLicsai");

        final String cAccion = request.getParameter("wAccion");
        final String cNumAvisosAnt = request.getParameter("nAvisos");
        final String cAccionAnt = request.getParameter("wAccionAnt");
        // A missing or non-numeric nAvisos counts as 0, and a missing or different wAccionAnt also
        // resets it. For example, nAvisos "2" with wAccionAnt "M" and wAccion "B" gives 0, so
        // warnings are shown again.
        int nAvisosAnt = 0;
        try {
            nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
        } catch (final NumberFormatException oEx) {
            nAvisosAnt = 0;
        }
        if (cAccionAnt == null || !cAccionAnt.equals(cAccion)) {
            nAvisosAnt = 0;
        }

        try {

            // Crear el objeto para actuar
            oTabla = new Libro(lilibr, linoli, litire, lisure,
                    liobso, liobde, licgen, licgsa, licene,
                    licsae, liceni, licsai, miEntorno.getLocale());
            if ("A".equals(cAccion)) {// insertar
                oTabla.insertarClase(miEntorno, oCnx, oEr_Av);
            }
            if ("M".equals(cAccion)) {// modificar
                oTabla.modificarClase(miEntorno, oCnx, oEr_Av);
            }
            if ("B".equals(cAccion)) {// borrar
                // Deletion takes only the connection and the ErrorAviso, not the environment.
                oTabla.borrarClase(oCnx, oEr_Av);
            }
            if (!oEr_Av.getError().isEmpty()) {
                throw new MensajeException("ER_AV");
            }
            // Meter los avisos para ver si se presentan
            int nAvisos = oEr_Av.getAviso().size();
            // Warnings stop the commit only when their count differs from the acknowledged one.
            // For example, a first modify with nAvisos 0 producing 2 warnings returns to the page,
            // while a repost with nAvisos 2 and action "M" commits.
            if (nAvisos != 0 && nAvisosAnt != nAvisos) {
                throw new MensajeException("ER_AV");
            }
            // Si llego aqui es porque todo fue bien y no hubo avisos
            try {
                oCnx.hacerCommit();
            } catch (final SQLException oEx) {
                literales = ResourceBundle.getBundle("Literales",
                        miEntorno.getLocale());
                // A failed commit becomes a message in the session's locale and follows the same
                // return-to-form path.
                throw new MensajeException(literales.getString("m000060"));
            }

            UtilJava.setResponseHTML(miEntorno, response);
            // After an insert the browser is sent back to the form page with accion=A and an empty
            // modo appended to the encoded URL; other actions close the top window.
            if ("A".equals(cAccion)) {// insertar
                final PrintWriter oPW = new PrintWriter(response
                        .getOutputStream());
                oPW.println("<html>");
                oPW.println("<body>");
                oPW.println("<script>");
                oPW.println("location.href='"
                        + SesionVirtual.encodeURL(request,
                                response, cRutaApli + cPagina)
                        + "&accion=A&modo='");
                oPW.println("</script>");
                oPW.println("</body>");
                oPW.println("</html>");
                oPW.close();
            } else {
                final PrintWriter oPW = new PrintWriter(response
                        .getOutputStream());
                oPW.println("<html>");
                oPW.println("<body>");
                oPW.println("<script> top.close();</script>");
                oPW.println("</body>");
                oPW.println("</html>");
                oPW.close();
            }
        } catch (final MensajeException oEx) {
            // Recuperar el string
            if (!"ER_AV".equals(MensajeException.getMensaje())) {
                oEr_Av.setError(MensajeException.getMensaje());
            }
            request.setAttribute("error", oEr_Av.getError());
            request.setAttribute("aviso", oEr_Av.getAviso());
            // wAccionAnt is handed back as this action, so the next post can be matched against it
            // when nAvisosAnt is computed.
            request.setAttribute("wAccionAnt", cAccion);
            request.setAttribute("accion", cAccion);
            request.setAttribute("modo", "");
            // la pagina inicial incluida
            final RequestDispatcher paginaError = getServletContext()
                    .getRequestDispatcher(cRutaApliRD + cPagina);
            paginaError.forward(request, response);
        } finally {
            // The nested try makes cerrarConexion run even when hacerRollback throws; both failure
            // types are then ignored.
            try {
                try {
                    oCnx.hacerRollback();
                } finally {
                    oCnx.cerrarConexion();
                }
            } catch (final SQLException oEx2) {
            } catch (final MensajeException oEx2) {
            }
        }
    }

    public String getServletInfo() {
        return "red.mantenimiento.LibroABMServlet Information";
    }

}
