/*
 * Saves a Grupo record from its maintenance form. After loading paths and messages and getting the
 * session, Conexion and RedEntorno, it reads the wGu* request parameters and builds one Grupo from
 * them. It then runs the action in wAccion: "A" insert, "D" duplicate, "M" modify or "B" delete.
 * Errors and warnings collect in an ErrorAviso; errors, or warnings the client has not yet
 * acknowledged, forward back to grupo_Abm.jsp with them as request attributes. On success it
 * commits, then either reopens the form after an insert or closes the window. The connection is
 * rolled back and closed on every exit from the processing block.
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

import org.sydaza.red.Grupo;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

/**
 * Servlet para el control de Grupo
 */
@SuppressWarnings("unused")
public class GrupoABMServlet extends HttpServlet {
    private static final long serialVersionUID = -1755679945642804130L;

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
        final String cPagina = "grupo_Abm.jsp";
        Grupo oTabla = null;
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
            // configured error page with cerrar "C" and returns before any parameters are read.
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
        // oEr_Av is passed into the Grupo action and is the only channel for its errors and
        // warnings; every check after the action reads it.
        final ErrorAviso oEr_Av = new ErrorAviso();

        // Recoger los datos de la pagina
        final String gugrus = request.getParameter("wGugrus");
        final String gugrusAnt = request.getParameter("wGugrusAnt");
        final String gunogu = request.getParameter("wGunogu");
        // Many fields are turned from null into empty strings. Others, such as wGunogu, wGuenti,
        // wGufdes or wGulis1, are passed on as received and may be null.
        String gunoga = request.getParameter("wGunoga");
        if (gunoga == null) {
            gunoga = "";
        }
        String guaapu = request.getParameter("wGuaapu");
        if (guaapu == null) {
            guaapu = "";
        }
        String guadat = request.getParameter("wGuadat");
        if (guadat == null) {
            guadat = "";
        }
        String guaeex = request.getParameter("wGuaeex");
        if (guaeex == null) {
            guaeex = "";
        }
        String gueaob = request.getParameter("wGueaob");
        if (gueaob == null) {
            gueaob = "";
        }
        String gutdob = request.getParameter("wGutdob");
        if (gutdob == null) {
            gutdob = "";
        }
        String gupsob = request.getParameter("wGupsob");
        if (gupsob == null) {
            gupsob = "";
        }
        String gutrob = request.getParameter("wGutrob");
        if (gutrob == null) {
            gutrob = "";
        }
        String gufdob = request.getParameter("wGufdob");
        if (gufdob == null) {
            gufdob = "";
        }
        String gunoob = request.getParameter("wGunoob");
        if (gunoob == null) {
            gunoob = "";
        }
        String guthob = request.getParameter("wGuthob");
        if (guthob == null) {
            guthob = "";
        }
        String gutoob = request.getParameter("wGutoob");
        if (gutoob == null) {
            gutoob = "";
        }
        String gudire = request.getParameter("wGudire");
        if (gudire == null) {
            gudire = "";
        }
        String guasob = request.getParameter("wGuasob");
        if (guasob == null) {
            guasob = "";
        }
        String gumail = request.getParameter("wGumail");
        if (gumail == null) {
            gumail = "";
        }
        String gudiub = request.getParameter("wGudiub");
        if (gudiub == null) {
            gudiub = "";
        }
        String gupobl = request.getParameter("wGupobl");
        if (gupobl == null) {
            gupobl = "";
        }
        String gucodp = request.getParameter("wGucodp");
        if (gucodp == null) {
            gucodp = "";
        }
        String gutelf = request.getParameter("wGutelf");
        if (gutelf == null) {
            gutelf = "";
        }
        final String guenti = request.getParameter("wGuenti");
        final String guorga = request.getParameter("wGuorga");
        final String guenab = request.getParameter("wGuenab");
        final String guorab = request.getParameter("wGuorab");
        final String guimag = request.getParameter("wGuimag");
        final String gumuni = request.getParameter("wGumuni");
        String guswrg = request.getParameter("wGuswrg");
        if (guswrg == null) {
            guswrg = "";
        }
        final String gudiob = request.getParameter("wGudiob");
        final String gucoob = request.getParameter("wGucoob");
        final String guteob = request.getParameter("wGuteob");
        final String gufaob = request.getParameter("wGufaob");
        final String guceob = request.getParameter("wGuceob");
        final String gufnol = request.getParameter("wGufnol");
        String gundni = request.getParameter("wGundni");
        if (gundni == null) {
            gundni = "";
        }

        final String gulis1 = request.getParameter("wGulis1");
        final String gulis2 = request.getParameter("wGulis2");
        final String gulis3 = request.getParameter("wGulis3");
        final String gulis4 = request.getParameter("wGulis4");
        String guatan = request.getParameter("wGuatan");
        if (guatan == null) {
            guatan = "";
        }
        String guadte = request.getParameter("wGuadte");
        if (guadte == null) {
            guadte = "";
        }
        final String gufdes = request.getParameter("wGufdes");
        final String gufhas = request.getParameter("wGufhas");
        String guauto = request.getParameter("wGuauto");
        if (guauto == null) {
            guauto = "";
        }
        String guadve = request.getParameter("wGuadve");
        if (guadve == null) {
            guadve = "";
        }
        String gudovi = request.getParameter("wGudovi");
        if (gudovi == null) {
            gudovi = "";
        }
        String gutrvi = request.getParameter("wGutrvi");
        if (gutrvi == null) {
            gutrvi = "";
        }
        String gupsvi = request.getParameter("wGupsvi");
        if (gupsvi == null) {
            gupsvi = "";
        }
        String gupcvi = request.getParameter("wGupcvi");
        if (gupcvi == null) {
            gupcvi = "";
        }
        String gutdvi = request.getParameter("wGutdvi");
        if (gutdvi == null) {
            gutdvi = "";
        }
        String gundvi = request.getParameter("wGundvi");
        if (gundvi == null) {
            gundvi = "";
        }
        String gufdvi = request.getParameter("wGufdvi");
        if (gufdvi == null) {
            gufdvi = "";
        }
        String gufovi = request.getParameter("wGufovi");
        if (gufovi == null) {
            gufovi = "";
        }

        final String cAccion = request.getParameter("wAccion");
        // wAccionAnt is filled from the current action on the return path below, and nAvisos is
        // compared with the new warning count; together they decide whether shown warnings count
        // as acknowledged.
        final String cNumAvisosAnt = request.getParameter("nAvisos");
        final String cAccionAnt = request.getParameter("wAccionAnt");

        try {
            // A previous count only counts for the same action. For example, nAvisos "3" with
            // wAccionAnt "A" and wAccion "M" becomes 0, so any warnings from the modify are shown.
            int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
            if (!cAccionAnt.equals(cAccion)) {
                nAvisosAnt = 0;
            }

            // Crear el objeto para actuar
            oTabla = new Grupo(gugrus, gunogu, gunoga, guaapu,
                    guadat, guaeex, gueaob, gutdob, gupsob, gutrob, gufdob,
                    gunoob, guthob, gutoob, gudire, guasob, gumail, gudiub,
                    gupobl, gucodp, gutelf, guenti, guorga, guenab, guorab,
                    guimag, gumuni, guswrg, gudiob, gucoob, guteob, gufaob,
                    guceob, gufnol, gundni, gulis1, gulis2, gulis3, gulis4,
                    guatan, guadte, gufdes, gufhas, guauto, guadve, gudovi,
                    gutrvi, gupsvi, gupcvi, gutdvi, gundvi, gufdvi, gufovi,
                    miEntorno.getLocale());
            // The action tests are independent; an unknown or missing wAccion runs none of them
            // and goes straight to the commit and the window close.
            if ("A".equals(cAccion)) {// insertar
                oTabla.insertarClase(miEntorno, oCnx, oEr_Av);
            }
            if ("D".equals(cAccion)) {// duplicar
                // Duplication is the only action that also receives wGugrusAnt.
                oTabla.duplicarClase(gugrusAnt, miEntorno, oCnx, oEr_Av);
            }
            if ("M".equals(cAccion)) {// modificar
                oTabla.modificarClase(miEntorno, oCnx, oEr_Av);
                // When the edited group is the one in the environment (getUggrus), its styles are
                // loaded and it replaces the Grupo held by the RedEntorno. This happens before the
                // error checks and the commit below.
                if (gugrus.equals(miEntorno.getUggrus())) {
                    oTabla.getEstilos(miEntorno);
                    miEntorno.setGrupo(oTabla);
                }
            }
            if ("B".equals(cAccion)) {// borrar
                oTabla.borrarClase(miEntorno, oCnx, oEr_Av);
            }
            // Any error from the action ends processing here and returns to the form.
            if (!oEr_Av.getError().isEmpty()) {
                throw new MensajeException("ER_AV");
            }
            // Meter los avisos para ver si se presentan
            int nAvisos = oEr_Av.getAviso().size();
            // Warnings stop the commit only when their count differs from the acknowledged one.
            // For example, a first delete with nAvisos 0 producing 1 warning goes back to the
            // page, while a repost with nAvisos 1 and action "B" commits.
            if (nAvisos != 0 && nAvisosAnt != nAvisos) {
                throw new MensajeException("ER_AV");
            }
            // Si llego aqui es porque todo fue bien y no hubo avisos
            try {
                oCnx.hacerCommit();
            } catch (final SQLException oEx) {
                // A failed commit becomes a message in the session's locale and follows the same
                // return-to-form path.
                literales = ResourceBundle.getBundle("Literales",
                        miEntorno.getLocale());
                throw new MensajeException(literales.getString("m000060"));
            }

            UtilJava.setResponseHTML(miEntorno, response);
            // After an insert the browser is sent back to the form page with accion=A and an empty
            // modo; every other action closes the top window.
            if ("A".equals(cAccion)) {// insertar
                response.setContentType("text/html");
                final PrintWriter oPW = new PrintWriter(response.getOutputStream());
                oPW.println("<html>");
                oPW.println("<body>");
                oPW.println("<script>");
                // The extra parameters are appended with "&" after the SesionVirtual-encoded URL.
                oPW.println("location.href='"
                        + SesionVirtual.encodeURL(request, response, cRutaApli + cPagina)
                        + "&accion=A&modo='");
                oPW.println("</script>");
                oPW.println("</body>");
                oPW.println("</html>");
                oPW.close();
            } else {
                response.setContentType("text/html");
                final PrintWriter oPW = new PrintWriter(response.getOutputStream());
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
            // in the warning check.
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
        return "red.mantenimiento.GrupoABMServlet Information";
    }

}
