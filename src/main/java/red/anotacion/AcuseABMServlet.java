/*
 * Servlet that confirms ("acusa") a register entry, commits it and then opens the
 * registration-number window. service reads the route bundles and the virtual session, builds a
 * Registro from the request parameters and calls acusarClase. It adds a warning about the
 * presentation date and commits only when there are no errors and no new warnings. It then returns
 * a script that opens the number window and, depending on the environment, loads the stamp page.
 * Errors, and warnings the user has not yet accepted, are forwarded back to acuse_Abm.jsp with
 * their lists. The finally block always rolls back and closes the connection.
 */
package red.anotacion;

import Telneno.Infra.SesionVirtual;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.RedEntorno;
import org.sydaza.red.Registro;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.LibGen;
import org.sydaza.red.infra.MensajeException;

/**
 * AcuseABMServlet. Servlet de acuse de anotaci&oacute;n
 *
 */
public class AcuseABMServlet extends HttpServlet
{
    private static final long serialVersionUID = -1188115660839175913L;

    public AcuseABMServlet()
    {
        // Sin uso
    }

    /**
     * Inicia el servlet
     * @param config ServletConfig
     * @throws ServletException ServletException
     */
    @Override
    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
    }

    /**
     * Acusa la anotaci&oacute;n y abre la ventana de n&uacute;mero de registro
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @throws ServletException ServletException
     * @throws IOException IOException
     */
    @Override
    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        SesionVirtual oSesion=null;
        Conexion oCnx = null;
        // JSPs
        String cPagina="acuse_Abm.jsp";
        // These page names are resolved against the application route read from the "redProp"
        // bundle.
        String cPaginaNumero="registroNumero_Abm.jsp";
        String cPaginaSello="registroSello_Imp.jsp";
        // Código de sesion asignado a cada ventana para su identificación
        String cVentanaNumero="RED_REGISTRONUMERO_Abm";
        // Window names get the session id prefixed later, so each session reuses its own popup
        // windows.
        String cVentanaSello="RED_REGISTROSELLO_Imp";
        // Objetos de negocio
        Registro oTabla=null;
        // Variables privadas
        String cSesionId="";
        String cRutaInfra="";
        String cRutaApli="";
        String cRutaApliRD="";
        String cPaginaError="";
        // Globales nacionalización
        ResourceBundle rutas=null;
        ResourceBundle literales=null;
        // Variables de entorno globales
        RedEntorno miEntorno = null;

        try
        {
            // Failures loading the bundles are swallowed, leaving the routes as "" and literales
            // possibly null.
            rutas=ResourceBundle.getBundle("redProp");
            literales=ResourceBundle.getBundle("Literales");
            cRutaInfra = rutas.getString("cRutaInfra");
            cRutaApli = rutas.getString("cRutaAnota");
            cRutaApliRD = rutas.getString("cRutaAnotaRD");
            cPaginaError = rutas.getString("cPaginaError");
        }
        catch (Exception oEx) {}

        // Se asocia la conexion abierta y el servlet
        try
        {
            oSesion=SesionVirtual.getSesion(request);
            if (oSesion==null)
            {
                // A missing session is reported through the error page with cerrar "C", using the
                // literal in the default locale.
                throw new MensajeException(literales.getString("m000000"));
            }
            oCnx=new Conexion(oSesion);
            cSesionId=oSesion.getId();
            cVentanaNumero=cSesionId+cVentanaNumero;
            cVentanaSello=cSesionId+cVentanaSello;

            miEntorno=(RedEntorno)oSesion.getAttribute("Entorno");
            // Literals are reloaded in the user's locale once the environment is known.
            literales=ResourceBundle.getBundle("Literales",miEntorno.getLocale());
        }
        catch (MensajeException oEx)
        {
            // The message is read through the static MensajeException.getMensaje(), not from the
            // caught instance.
            request.setAttribute("mensaje",MensajeException.getMensaje());
            request.setAttribute("entidad","");
            request.setAttribute("cerrar","C");
            RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
            paginaError.forward(request, response);
            return;
        }

        // Objeto Mensajes
        ErrorAviso oEr_Av= new  ErrorAviso();

        // Variables de control
        String revers = request.getParameter("wRevers");
        String relibr = request.getParameter("wRelibr");
        String retire = request.getParameter("wRetire");
        String resure = request.getParameter("wResure");
        // anota is used as a suffix for some parameter names: retire "E" and resure "1" make the
        // servlet read "wReasunE1", "wReouorE1", "wReduorE1" and "wReobseE1".
        String anota=retire+resure;
        // Presentaci&oacute;n del documento
        String represD = request.getParameter("wRepresD");
        if (represD==null) represD="";
        String represH = request.getParameter("wRepresH");
        if (represH==null) represH="";
        // Date and time are joined with one space, so two missing values give " ".
        String repres = represD + " " + represH;
        String reejer = request.getParameter("wReejer");
        // Datos registrales de la operacion
        String reapua = request.getParameter("wReapua");
        if (reapua==null) reapua="";

        String rendocA = request.getParameter("wRendocA");
        String rendocN = request.getParameter("wRendocN");
        String rendoc ="";
        // The document number is the left-zero-padded parts joined together: "24" and "15" give
        // "0024" + "0000015" = "00240000015".
        if (!"".equals(rendocA))
        {
            rendoc = LibGen.rellenaIzq(rendocA,4,"0")+ LibGen.rellenaIzq(rendocN,7,"0");
        }
        String reasun = request.getParameter("wReasun" + anota);
        String regrus = request.getParameter("wRegrus");
        String reouor = request.getParameter("wReouor" + anota);
        if (reouor==null) reouor="";
        String reduor = request.getParameter("wReduor" + anota);
        if (reduor==null) reduor="";

        // The third-party codes, DNIs and names go to Registro as empty strings, and rehpot is
        // fixed to "PR".
        String recoto = "";
        String tondniO = "";
        String ntnotoO = "";

        String tondniD = "";
        String ntnotoD = "";

        String retran = request.getParameter("wRetran");
        if (retran==null) retran="";
        String reobse = request.getParameter("wReobse"+ anota);
        String refrec = request.getParameter("wRefrec");
        if (refrec==null) refrec="";
        String refeco = request.getParameter("wRefeco");
        String reipro = request.getParameter("wReipro");
        if (reipro==null) reipro="";
        String reicar = request.getParameter("wReicar");
        if (reicar==null) reicar="";
        String rexpro = request.getParameter("wRexpro");
        if (rexpro==null) rexpro="";
        String rexsig = request.getParameter("wRexsig");
        if (rexsig==null) rexsig="";
        String rercot = "";
        String tondniR = "";
        String ntnotoR = "";

        String rehpot = "PR";
        String reprex = request.getParameter("wReprex");
        String retdex = request.getParameter("wRetdex");
        String rekrdc = "";

        String cAccion = request.getParameter("wAccion");
        // Avisos anteriores
        String cNumAvisosAnt=request.getParameter("nAvisos");
        String cAccionAnt=request.getParameter("wAccionAnt");
        try
        {
        int nAvisosAnt=Integer.parseInt(cNumAvisosAnt);
        // Warnings count as accepted only for the same action. A changed or missing previous
        // action resets the accepted count to 0.
        if (cAccionAnt==null || !cAccionAnt.equals(cAccion)) nAvisosAnt=0;

            oTabla = new Registro(revers,relibr,retire,resure,repres,represD,represH,reejer,reapua,rendoc,reasun,
                    regrus,reouor,reduor,recoto,tondniO,ntnotoO,tondniD,ntnotoD,retran,reobse,refrec,
                    refeco,reipro,reicar,rexpro,rexsig,rercot,tondniR,ntnotoR,"",rehpot,reprex,retdex,
                    rekrdc,"",miEntorno.getLocale());
            // Se inicializa la definitividad antes de acusar
            oTabla.setReadmi("");
            oTabla.acusarClase(miEntorno,nAvisosAnt,oCnx,oEr_Av);

            // Aviso segun la comparacion de la fecha de presentacion con la fecha actual
            if (!"".equals(represD) && "2".equals(UtilJava.comparaFechas(represD,UtilJava.hoy(miEntorno.getCgfmtf(),oCnx),miEntorno.getCgfmtf(),oCnx)))
            {
                String[] args={};
                oEr_Av.setAviso("m000146",args,miEntorno.getLocale());
            }

            // Errors stop the request here, before the commit.
            if (!oEr_Av.getError().isEmpty())
            {
                throw new MensajeException("ER_AV");
            }

            int nAvisos =oEr_Av.getAviso().size();
            // New warnings block the commit until the request reports the same count. With 2
            // warnings and nAvisos 0 the page is shown again, and a resubmission with nAvisos 2
            // and the same action goes through.
            if (nAvisos!=0  && nAvisosAnt!=nAvisos)
            {
                throw new MensajeException("ER_AV");
            }

            try
            {
                // A failed commit is reported with literal m000060, and the finally block then
                // rolls back.
                oCnx.hacerCommit();
            }
            catch (SQLException oEx)
            {
                throw new MensajeException(literales.getString("m000060"));
            }

            // llamar a la ventana de registro
            UtilJava.setResponseHTML(miEntorno,response);
            PrintWriter oPW = new PrintWriter(response.getOutputStream());
            oPW.println("<html>");
            oPW.println("<body>");
            oPW.println("<script>");
            oPW.println("top.frames.frameOculto.document.writeln('<SCRIPT>');");
            oPW.println("top.frames.frameOculto.document.writeln('oVentanaNumero=null;');");
            oPW.println("top.frames.frameOculto.document.writeln('</\\script>');");

            // The popup size comes from the number page's own window data. A width of 600 on a
            // 1280-pixel screen gives posX = 340.
            Hashtable<String,String> oHT = LibGen.dameDatosVentana(getServletContext(),cRutaApli+cPaginaNumero);
            int nAnchoABM = Integer.parseInt(oHT.get("nAnchoVen"));
            int nAltoABM = Integer.parseInt(oHT.get("nAltoVen"));
            String cPropVen="'toolbar=no,directories=no,menubar=no,status=no,scrollbars=auto,resizable=no,width="+nAnchoABM+",height="+nAltoABM+",top='+posY+',left='+posX";
            oPW.println("posX=(screen.width - "+nAnchoABM+") / 2;");
            oPW.println("posY=(screen.height - "+nAltoABM+") / 2;");

            // reapua is read after acusarClase and URL-encoded as UTF-8 before it is placed in the
            // query string.
            String cReapua = URLEncoder.encode(String.valueOf(oTabla.getReapua()), "UTF-8");
            // The number page opens inside marcosMain.jsp under the session-specific window name,
            // and its handle is stored in the hidden frame.
            oPW.println("top.frames.frameOculto.oVentanaNumero=window.open('" +cRutaInfra +"marcosMain.jsp?titulo='+ escape('"+literales.getString("e0301")+"')+'"+ "&paginaTop="+ SesionVirtual.encodeURL(request,response,cRutaApli+cPaginaNumero)+"&reapua="+cReapua+"&modo="+"', '"+cVentanaNumero+"', "+cPropVen+")");
            // The stamp page loads in the opener's hidden frame when Ugfise is "X", or when it is
            // "Y" and there is no document number.
            if (miEntorno.getUgfise().equals("X") || (miEntorno.getUgfise().equals("Y") && "".equals(rendoc)) )
            {
                String cLoc = SesionVirtual.encodeURL(request,response,cRutaApli+cPaginaSello)+"&codigo="+cReapua+"&modo=";
                oPW.println("top.opener.parent.frames.frameOculto.location.href ='" +cLoc+ "'");
            }
            // The acuse window closes itself once the follow-up windows are started.
            oPW.println("top.close();");
            oPW.println("</script>");
            oPW.println("</body>");
            oPW.println("</html>");
            oPW.close();
        }
        catch (MensajeException oEx)
        {
            // "ER_AV" means the messages are already in oEr_Av. Any other message is added as an
            // error.
            if (!"ER_AV".equals(MensajeException.getMensaje()))
            {
                oEr_Av.setError(MensajeException.getMensaje());
            }
            request.setAttribute("error",oEr_Av.getError());
            request.setAttribute("aviso",oEr_Av.getAviso());
            request.setAttribute("wAccionAnt",cAccion);
            request.setAttribute("wRepresD",oTabla.getRepresD());
            request.setAttribute("accion",cAccion);
            request.setAttribute("modo","");
            // The acuse page is shown again with the errors, the warnings and the action, so the
            // user can accept the warnings and resubmit.
            RequestDispatcher paginaError= getServletContext().getRequestDispatcher(cRutaApliRD+cPagina);
            paginaError.forward(request, response);
        }
        finally
        {
            try
            {
                // The rollback runs on every path and discards any work that was not committed.
                // Errors from the rollback and from closing the connection are ignored.
                oCnx.hacerRollback();
            }
            catch (SQLException oSQLEx) {}
            try
            {
                oCnx.cerrarConexion();
            }
            catch (MensajeException oMEx) {}
        }
    }

    /**
     * Devuelve informaci&oacute;n del servlet
     * @return Informacion
     */
    @Override
    public String getServletInfo()
    {
        return "red.anotacion.AcuseABMServlet Information";
    }
}
