/*
 * Handles one submission of the form that maintains a register entry's distribution list. service
 * loads the page paths and message bundles, gets the virtual session, a database connection and
 * the user's environment, then reads the form through Transferencias into a Registro together with
 * its attached-document rows. For actions A and D it calls insertarClaseLista and checks the
 * withdrawal date, collecting every error and warning in one shared ErrorAviso. With no errors,
 * and with any warnings already shown once, it commits and writes a short HTML script page.
 * Otherwise it rolls back and forwards to the form page with the entered values restored. In both
 * cases the finally block rolls back and closes the connection.
 */
package red.anotacion;

import Telneno.Infra.SesionVirtual;
import Telneno.Recursos.Transferencias.Transferencias;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.DocumentacionAdj;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.Registro;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.LibGen;
import org.sydaza.red.infra.MensajeException;

/**
 * <p>
 * Mantenimiento (ABM) de la lista de distribución de un registro
 */
public class RegistroLDistribucionABMServlet extends HttpServlet {

    private static final long serialVersionUID = -3448170004690546976L;

    /**
     * 
     * <p>
     * Inicializa el Servlet
     * 
     * @see javax.servlet.http.HttpServlet
     */
    public void init(final ServletConfig config) throws ServletException {
        // Only delegates to HttpServlet, which keeps the config so that getServletConfig and
        // getServletContext work later in service.
        super.init(config);
    }

    /**
     * Realiza el proceso que aplica normalmente a los métodos get y post de
     * HTTP. Se podría sobrecargar para realizar algún proceso específico.
     * 
     * @param request
     *            objeto que transmite la solicitud del cliente al servlet
     * @param response
     *            objeto que transmite la respuesta del servlet de vuelta al
     *            cliente
     * @exception ServletException
     *                si se produce una excepción específica de un servlet
     * @exception IOException
     *                si se produce una excepción de E/S
     */
    public void service(final HttpServletRequest request, final HttpServletResponse response)
            throws ServletException, IOException {

        // Variables generales
        SesionVirtual oSesion = null;
        // One connection per request, opened from the session and released in the finally block of
        // the processing loop.
        Conexion oCnx = null;

        String cPagina = "registroLDistribucion_Abm.jsp";
        String cPaginaNumero = "registroNumero_Abm.jsp";
        // Base name of the popup window. The session id is put in front of it later, so each
        // session opens and reuses its own popup.
        String cVentanaSello = "RED_REGISTROSELLO_Imp";

        Registro oTabla = null;
        Transferencias oTrans = null;

        String cSesionId = "";
        String cRutaInfra = "";
        String cRutaApli = "";
        String cRutaApliRD = "";
        // These stay empty strings if the property bundle cannot be read, because the catch below
        // ignores the failure.
        String cPaginaError = "";
        ResourceBundle rutas = null;
        ResourceBundle literales = null;

        // Read from the session attribute "Entorno". It supplies the locale for messages and the
        // date format used in date comparisons.
        RedEntorno miEntorno = null;

        // Lee nombre de la ruta de las pantallas del fichero de propiedades
        try {
            // Both bundles are loaded before the session is known. literales is loaded again
            // further down with the user's locale.
            rutas = ResourceBundle.getBundle("redProp");
            literales = ResourceBundle.getBundle("Literales");
            cRutaInfra = rutas.getString("cRutaInfra");
            cRutaApli = rutas.getString("cRutaAnota");
            cRutaApliRD = rutas.getString("cRutaAnotaRD");
            cPaginaError = rutas.getString("cPaginaError");
        } catch (final Exception e) {
            // Failure is ignored on purpose, so processing goes on with whatever values were
            // assigned before the exception.
            ;
        }

        // Obtiene la sesión, la conexión y el entorno
        try {
            oSesion = SesionVirtual.getSesion(request);
            if (oSesion == null) {
                // A missing session is reported through the same MensajeException path that
                // forwards to the error page.
                throw new MensajeException(literales.getString("m000000"));
            }
            oCnx = new Conexion(oSesion);
            cSesionId = oSesion.getId();
            // Example: session id "S1" gives the window name "S1RED_REGISTROSELLO_Imp".
            cVentanaSello = cSesionId + cVentanaSello;
            miEntorno = (RedEntorno) oSesion.getAttribute("Entorno");
            // Seteamos el locale
            literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());
        } catch (final MensajeException oEx) {
            // The error page gets the message, an empty entity and the flag cerrar=C. service
            // returns at once, so no connection work follows.
            request.setAttribute("mensaje", oEx.getMensaje());
            request.setAttribute("entidad", "");
            request.setAttribute("cerrar", "C");
            final RequestDispatcher paginaError = this.getServletContext().getRequestDispatcher(cPaginaError);
            paginaError.forward(request, response);
            return;
        }

        // Objeto para almacenar los posibles errores
        final ErrorAviso oEr_Av = new ErrorAviso();

        // Runs exactly once. Both the error path and the success path end in a break, so the loop
        // only acts as a block to leave.
        while (true) {

            // Declaración de variables
            String revers = "", relibr = "", retire = "", resure = "";
            String represD = "", represH = "", repres = "", reejer = "", reapua = "";
            String rendocA = "", rendocN = "", rendoc = "";
            String reasun = "", regrus = "", reouor = "", lesora = "", retran = "", reobse = "";
            String refrec = "", refeco = "";
            String reipro = "", reicar = "";
            String rexpro = "", rexsig = "";
            String rehpot = "", reprex = "", retdex = "", rekrdc = "", renoti = "";
            String ldgrus = "", ldnume = "";
            String primera = "", renusaPri = "";
            String cAccion = "", cNumAvisosAnt = "", cAccionAnt = "";
            int nAvisosAnt = 0;
            String represAnt = "";

            DocumentacionAdj[] aDocAdj = null;
            int nLineas = 0;

            try {
                // Llama al manejador de transferencias
                try {
                    // Every form value is read through this object, and it is also passed to
                    // insertarClaseLista. Any exception in this block becomes error m000309,
                    // carrying the exception message.
                    oTrans = new Transferencias(this.getServletConfig(), request, response);

                    // Recoge datos de la pagina y crea el javabean de
                    // parametros
                    revers = oTrans.getParameter("wRevers");
                    relibr = oTrans.getParameter("wRelibr");
                    retire = oTrans.getParameter("wRetire");
                    resure = oTrans.getParameter("wResure");

                    represD = oTrans.getParameter("wRepresD");
                    if (represD == null) {
                        represD = "";
                    }
                    represH = oTrans.getParameter("wRepresH");
                    if (represH == null) {
                        represH = "";
                    }
                    // The combined date is the two parts joined by one space. If both are missing
                    // it is the single string " ".
                    repres = represD + " " + represH;
                    reejer = oTrans.getParameter("wReejer");
                    reapua = "";

                    rendocA = oTrans.getParameter("wRendocA");
                    rendocN = oTrans.getParameter("wRendocN");
                    rendoc = "";
                    // The document number is built only when a year part is sent.
                    // LibGen.rellenaIzq is called with width 4 for the year and 7 for the number,
                    // and the two results are joined.
                    if (!"".equals(rendocA)) {
                        rendoc = LibGen.rellenaIzq(rendocA, 4, "0") + LibGen.rellenaIzq(rendocN, 7, "0");
                    }

                    reasun = oTrans.getParameter("wReasun");
                    regrus = oTrans.getParameter("wRegrus");

                    reouor = oTrans.getParameter("wReouor");
                    lesora = oTrans.getParameter("wLesora");
                    retran = oTrans.getParameter("wRetran");
                    if (retran == null) {
                        retran = "";
                    }
                    reobse = oTrans.getParameter("wReobse");

                    refrec = oTrans.getParameter("wRefrec");
                    if (refrec == null) {
                        refrec = "";
                    }
                    refeco = oTrans.getParameter("wRefeco");

                    reipro = oTrans.getParameter("wReipro");
                    if (reipro == null) {
                        reipro = "";
                    }
                    reicar = oTrans.getParameter("wReicar");
                    if (reicar == null) {
                        reicar = "";
                    }

                    rexpro = oTrans.getParameter("wRexpro");
                    if (rexpro == null) {
                        rexpro = "";
                    }
                    rexsig = oTrans.getParameter("wRexsig");
                    if (rexsig == null) {
                        rexsig = "";
                    }

                    // Fixed value "PR" for every submission. reapua and rekrdc are passed to
                    // Registro as empty strings.
                    rehpot = "PR";
                    reprex = oTrans.getParameter("wReprex");
                    retdex = oTrans.getParameter("wRetdex");
                    rekrdc = "";
                    renoti = oTrans.getParameter("wRenoti");
                    primera = oTrans.getParameter("primera");
                    renusaPri = "";

                    cAccion = oTrans.getParameter("wAccion");
                    cNumAvisosAnt = oTrans.getParameter("nAvisos");
                    cAccionAnt = oTrans.getParameter("wAccionAnt");
                    // nAvisos must be a number: a missing or non-numeric value throws here and
                    // ends in error m000309.
                    nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
                    // The warning count only counts when the action is the same as last time.
                    // Example: the previous action was A and the current one is D, so the count
                    // resets to 0 and any warnings are shown again.
                    if (cAccionAnt == null || !cAccionAnt.equals(cAccion)) {
                        nAvisosAnt = 0;
                    }

                    ldgrus = oTrans.getParameter("wLdgrus");
                    ldnume = oTrans.getParameter("wLdnume");

                } catch (final Exception oEx) {
                    final String[] args = { oEx.getMessage() };
                    oEr_Av.setError("m000309", args, miEntorno.getLocale());
                    // "ER_AV" is a marker meaning the messages are already in oEr_Av. The catch
                    // below checks for it so the text is not added as an error.
                    throw new MensajeException("ER_AV");
                }

                // Crea el objeto tabla con los datos de la ventana
                oTabla = new Registro(revers, relibr, retire, resure, repres, represD, represH, reejer, reapua, rendoc,
                        reasun, regrus, reouor, "", "", "", "", "", "", retran, reobse, refrec, refeco, reipro, reicar,
                        rexpro, rexsig, "", "", "", "", rehpot, reprex, retdex, rekrdc, renoti, miEntorno.getLocale());

                // Crea los datos de la documentación adjunta
                String cAdarch = "";
                // The Registro is built just above from the form values, with blanks in the unused
                // slots. This block then scans every parameter name containing "wAdtido" whose
                // value is not empty, to find the highest row number.
                try {
                    final Enumeration<String> parametros = oTrans.getParameterNames();
                    String cAux = "";
                    int nLineasAux = 0;
                    while (parametros.hasMoreElements()) {
                        cAux = parametros.nextElement();
                        if ((cAux.indexOf("wAdtido") >= 0) && !"".equals(oTrans.getParameter(cAux))) {
                            // The row number is the text after the seventh character. Example:
                            // "wAdtido12" gives 12. A name whose remaining text is not numeric
                            // throws, which ends in error m000311.
                            nLineasAux = Integer.parseInt(cAux.substring(7));
                            if (nLineasAux > nLineas) {
                                nLineas = nLineasAux;
                            }
                        }
                    }

                    // Crea el array de documentos adjuntos con las líneas
                    // leídas
                    String cAdorda = "";
                    String cAdtdex = "";
                    String cAdtido = "";
                    String cAdtitu = "";
                    String cAdloti = "";
                    String cAdlova = "";
                    String cAdfedo = "";
                    String cAdtiva = "";
                    String cAdimpo = "";
                    String cAdsrdf = "";

                    // The array is sized to the highest row number found, with row i stored in
                    // slot i-1. Rows that are skipped below leave null slots. With nLineas 0 the
                    // array is empty.
                    aDocAdj = new DocumentacionAdj[nLineas];
                    for (int i = 1; i <= nLineas; i++) {
                        cAdorda = oTrans.getParameter("wAdorda" + i);
                        if (cAdorda == null) {
                            // A row with no order parameter is skipped, and its slot stays null.
                            continue;
                        }
                        cAdtdex = oTrans.getParameter("wAdtdex" + i);
                        cAdtido = oTrans.getParameter("wAdtido" + i);
                        cAdtitu = oTrans.getParameter("wAdtitu" + i);
                        cAdloti = oTrans.getParameter("wAdloti" + i);
                        cAdlova = oTrans.getParameter("wAdlova" + i);
                        // cAdarch is declared outside the try so that the catch can show the value
                        // of the last row read in message m000311.
                        cAdarch = oTrans.getParameter("wAdlova" + i);
                        cAdfedo = oTrans.getParameter("wAdfedo" + i);
                        cAdtiva = oTrans.getParameter("wAdtiva" + i);
                        cAdimpo = oTrans.getParameter("wAdimpo" + i);
                        cAdsrdf = oTrans.getParameter("wAdsrdf" + i);
                        if ("".equals(cAdtido)) {
                            // A row whose document type is empty is dropped, in the same way as in
                            // the scan that set nLineas.
                            continue;
                        }
                        final DocumentacionAdj oDocAdj = new DocumentacionAdj(reapua, cAdorda, cAdtdex, cAdtido, cAdtitu,
                                cAdloti, cAdlova, cAdarch, cAdfedo, cAdtiva, cAdimpo, cAdsrdf, "",
                                miEntorno.getLocale());
                        aDocAdj[i - 1] = oDocAdj;
                    }
                    oTabla.setADocAdj(aDocAdj);

                } catch (final Exception oEx) {
                    final String[] args = { cAdarch };
                    oEr_Av.setError("m000311", args, miEntorno.getLocale());
                    throw new MensajeException("ER_AV");
                }

                // Escribe datos en las tablas las clases lista y la fecha de
                // obtención
                // del número si el destino es A alta
                if ("A".equals(cAccion) || "D".equals(cAccion)) {
                    // Only actions A and D write to the database here. The returned value is later
                    // passed as renusaPri to the popup that prints the number. Errors and warnings
                    // from the insert go into oEr_Av.
                    renusaPri = oTabla.insertarClaseLista(oTrans, lesora, cAccion, nAvisosAnt, miEntorno, oCnx, oEr_Av);

                    // Si la retirada es anterior a la fecha del día se avisa y
                    // se
                    // marca el flag de primera retirada
                    if (!"".equals(represD) && "2".equals(UtilJava.comparaFechas(represD,
                            UtilJava.hoy(miEntorno.getCgfmtf(), oCnx), miEntorno.getCgfmtf(), oCnx))) {
                        // The warning m000145 is raised only once per date: primera is set to "X"
                        // and sent back to the page, so the next submission does not raise it
                        // again.
                        if ("".equals(primera)) {
                            final String[] args = {};
                            oEr_Av.setAviso("m000145", args, miEntorno.getLocale());
                            primera = "X";
                        }
                    } else { // Si se ha cambiado una fecha anterior por una
                             // posterior se borra la primera
                        if (!"".equals(primera)) {
                            final String[] args = {};
                            oEr_Av.setAviso("m000150", args, miEntorno.getLocale());
                            primera = "";
                        }
                    }

                    // Determina la fecha de repres anterior según sean las
                    // retiradas
                    if ("".equals(represD)) {
                        represAnt = "";
                    } else if (("".equals(represH)) && ("0".equals(UtilJava.comparaFechas(represD,
                            UtilJava.hoy(miEntorno.getCgfmtf(), oCnx), miEntorno.getCgfmtf(), oCnx)))) {
                        represAnt = "";
                    } else if (("".equals(represH)) && ("2".equals(UtilJava.comparaFechas(represD,
                            UtilJava.hoy(miEntorno.getCgfmtf(), oCnx), miEntorno.getCgfmtf(), oCnx)))) {
                        represAnt = oTabla.getRepres();
                    } else {
                        represAnt = oTabla.getRepres();
                    }

                }

                // Any error sends the request back to the form through the catch, with nothing
                // committed.
                if (!oEr_Av.getError().isEmpty()) {
                    throw new MensajeException("ER_AV");
                }

                final int nAvisos = oEr_Av.getAviso().size();
                // New warnings stop the request unless their count matches the count the page sent
                // back for the same action. Example: the first submission produces 1 warning, the
                // page returns nAvisos=1 with the same wAccionAnt, and the second submission then
                // goes on to commit.
                if ((nAvisos != 0) && (nAvisosAnt != nAvisos)) {
                    throw new MensajeException("ER_AV");
                }

                // Realiza el COMMIT en Base de Datos
                try {
                    // Commit is reached only after all the checks above pass. A SQLException turns
                    // into message m000060, which the catch adds as an error before rolling back
                    // and redisplaying the form.
                    oCnx.hacerCommit();
                } catch (final SQLException e) {
                    throw new MensajeException(literales.getString("m000060"));
                }

                // Manda la respuesta al cliente en modo HTML para que se vea
                // en el IFrame y permita volver a entrar en el ABM de abajo si
                // la transaccion va bien
                UtilJava.setResponseHTML(miEntorno, response);
                // For A, the script first clears oVentanaNumero in the hidden frame. It then opens
                // the number-printing popup, centred on the screen, and finally reloads this frame
                // with the form in add mode.
                if ("A".equals(cAccion)) {
                    final PrintWriter oPW = new PrintWriter(response.getOutputStream());
                    oPW.println("<html>");
                    oPW.println("<body>");
                    oPW.println("<script>");
                    oPW.println("top.frames.frameOculto.document.writeln('<script>');");
                    oPW.println("top.frames.frameOculto.document.writeln('oVentanaNumero=null;');");
                    oPW.println("top.frames.frameOculto.document.writeln('</\\script>');");

                    // Toma código y las dimensiones de la ventana del ABM de
                    // campos
                    final Hashtable<String, String> oHT = LibGen.dameDatosVentana(this.getServletContext(),
                            cRutaApli + cPaginaNumero);
                    // The popup's width and height come from the data LibGen.dameDatosVentana
                    // returns for registroNumero_Abm.jsp, under the keys nAnchoVen and nAltoVen.
                    final int nAnchoABM = Integer.parseInt(oHT.get("nAnchoVen"));
                    final int nAltoABM = Integer.parseInt(oHT.get("nAltoVen"));
                    final String cPropVen = "'toolbar=no,directories=no,menubar=no,status=no,scrollbars=auto,resizable=no,"
                            + "width=" + nAnchoABM + ",height=" + nAltoABM + ",top='+posY+',left='+posX";

                    // Abre ventana para la impresión del número de registro de
                    // salida
                    oPW.println("posX=(screen.width - " + nAnchoABM + ") / 2;");
                    oPW.println("posY=(screen.height - " + nAltoABM + ") / 2;");
                    // The popup is named with the per-session window name. Its URL carries the
                    // title from e0301, the number page, renusaPri and the Registro's reapua.
                    oPW.println("top.frames.frameOculto.oVentanaNumero=window.open('" + cRutaInfra
                            + "marcosMain.jsp?titulo='+ escape('" + literales.getString("e0301") + "')+'" + "&paginaTop="
                            + SesionVirtual.encodeURL(request, response, cRutaApli + cPaginaNumero) + "&renusaPri="
                            + renusaPri + "&reapua=" + oTabla.getReapua() + "&modo=', '" + cVentanaSello + "', "
                            + cPropVen + ")");

                    // represAnt and primera go through codificaParametro because they are placed
                    // inside the URL. reapua is added as it stands, with the name reapuaAnt.
                    oPW.println("location.href = '"
                            + SesionVirtual.encodeURL(request, response, cRutaApli + cPagina) + "&accion=A" + "&represAnt="
                            + codificaParametro(represAnt) + "&primera=" + codificaParametro(primera) + "&reapuaAnt="
                            + oTabla.getReapua() + "&modo='");
                    oPW.println("</script>");
                    oPW.println("</body>");
                    oPW.println("</html>");
                    oPW.close();
                } else {
                    // Any action other than A, D included, only closes the top window after the
                    // commit.
                    final PrintWriter oPW = new PrintWriter(response.getOutputStream());
                    oPW.println("<html>");
                    oPW.println("<body>");
                    oPW.println("<script> top.close();</script>");
                    oPW.println("</body>");
                    oPW.println("</html>");
                    oPW.close();
                }

            } catch (final MensajeException e) {

                // O se sale por aqui un bloque try y catch o se sale por el
                // redireccionado dependiendo de si hay transacción a servidor
                if (!"ER_AV".equals(MensajeException.getMensaje())) {
                    oEr_Av.setError(MensajeException.getMensaje());
                }

                // Vuelve a rellenar la pagina con los campos
                request.setAttribute("wRevers", revers);
                request.setAttribute("wRelibr", relibr);
                request.setAttribute("wRetire", retire);
                request.setAttribute("wRepres", repres);
                request.setAttribute("wRepresH", represH);
                request.setAttribute("wReejer", reejer);
                request.setAttribute("wReapua", reapua);
                request.setAttribute("wRendocA", rendocA);
                request.setAttribute("wRendocN", rendocN);
                request.setAttribute("wReasun", reasun);
                request.setAttribute("wRegrus", regrus);

                request.setAttribute("wReouor", reouor);
                // oTabla is null when the first parsing block failed. The fields read only from
                // the Registro are then sent back empty.
                request.setAttribute("wRenuen", oTabla == null ? "" : oTabla.getRenuen());
                request.setAttribute("wRenusa", oTabla == null ? "" : oTabla.getRenusa());
                request.setAttribute("wRetran", retran);
                request.setAttribute("wReobse", reobse);

                request.setAttribute("wReprex", reprex);
                request.setAttribute("wRetdex", retdex);

                request.setAttribute("wReipro", reipro);
                request.setAttribute("wReicar", reicar);

                request.setAttribute("wRexpro", rexpro);
                request.setAttribute("wRexsig", rexsig);

                request.setAttribute("wRerece", oTabla == null ? "" : oTabla.getRerece());
                request.setAttribute("wRefrec", refrec);
                request.setAttribute("wRefeco", refeco);

                request.setAttribute("wLdgrus", ldgrus);
                request.setAttribute("wLdnume", ldnume);
                request.setAttribute("wRenoti", renoti);

                // The loop compacts rows that are not null into consecutive numbers starting at 1.
                // Example: slots [doc, null, doc] come out as rows 1 and 2, and nLineas is
                // overwritten with 2.
                int nReg = 1;
                request.setAttribute("nLineas", nLineas);
                for (int i = 1; i <= nLineas; i++) {
                    if (aDocAdj == null || aDocAdj[i - 1] == null) {
                        continue;
                    }
                    request.setAttribute("wAdorda" + nReg, aDocAdj[i - 1].getAdorda());
                    request.setAttribute("wAdtdex" + nReg, aDocAdj[i - 1].getAdtdex());
                    request.setAttribute("wAdtido" + nReg, aDocAdj[i - 1].getAdtido());
                    request.setAttribute("wAdtitu" + nReg, aDocAdj[i - 1].getAdtitu());
                    request.setAttribute("wAdloti" + nReg, aDocAdj[i - 1].getAdloti());
                    request.setAttribute("wAdlova" + nReg, aDocAdj[i - 1].getAdlova());
                    request.setAttribute("wAdarch" + nReg, aDocAdj[i - 1].getAdarch());
                    request.setAttribute("wAdfedo" + nReg, aDocAdj[i - 1].getAdfedo());
                    request.setAttribute("wAdtiva" + nReg, aDocAdj[i - 1].getAdtiva());
                    request.setAttribute("wAdimpo" + nReg, aDocAdj[i - 1].getAdimpo());
                    request.setAttribute("wAdsrdf" + nReg, aDocAdj[i - 1].getAdsrdf());
                    nReg++;
                }
                nReg--;
                request.setAttribute("nLineas", nReg);

                request.setAttribute("error", oEr_Av.getError());
                request.setAttribute("aviso", oEr_Av.getAviso());

                // Datos de control
                request.setAttribute("wAccionAnt", cAccion);
                // The Registro's start date is preferred when the Registro exists. Otherwise the
                // raw form value is used.
                request.setAttribute("wRepresD", oTabla == null ? represD : oTabla.getRepresD());
                request.setAttribute("accion", cAccion);
                request.setAttribute("modo", "");

                // Realiza el ROLLBACK en Base de Datos
                try {
                    // Rolls back before the forward so the page reflects no partial writes. The
                    // finally block calls hacerRollback again.
                    oCnx.hacerRollback();
                } catch (final Exception e1) {
                    ;
                }

                // Redirecciona a la página
                final RequestDispatcher paginaError = this.getServletContext().getRequestDispatcher(
                        cRutaApliRD + cPagina);
                paginaError.forward(request, response);
                break;
            } finally {
                // Libera conexiones a BD.
                try {
                    // Runs on both the success and the error path. Failures in the rollback or the
                    // close are ignored so the one cannot block the other.
                    oCnx.hacerRollback();
                } catch (final Exception e) {
                    ;
                }
                try {
                    oCnx.cerrarConexion();
                } catch (final Exception e) {
                    ;
                }
            }

            // Reached after a successful response, since the error path has already left through
            // its own break.
            break;
        }
    }

    // <p>Información del servlet
    /**
     * <p>
     * Información del servlet
     * <p>
     * 
     * @return Descripción del servlet
     */
    public String getServletInfo() {
        // Fixed descriptive text returned to the servlet container.
        return "red.anotacion.RegistroLDistribucionABMServlet Information";
    }

    /**
     * Codifica un valor para incluirlo como parámetro de una URL
     */
    private static String codificaParametro(final String valor) throws UnsupportedEncodingException {
        // A null value is encoded as the text "null" because of String.valueOf. UTF-8 form
        // encoding turns spaces into "+".
        return URLEncoder.encode(String.valueOf(valor), "UTF-8");
    }
}
