/*
 * Records an acknowledgement on a registry entry submitted from a form. It loads route and text
 * bundles and resolves the virtual session and its environment. It then reads the entry named by
 * wReapua, applies the submitted fields and calls acusarRClase, with errors and warnings collected
 * in an ErrorAviso. If there are errors or new warnings, the request goes back to the form page
 * with them; otherwise it commits and writes a script that opens the acknowledgement window and
 * closes the current one. Finally it attempts a rollback and closes the connection.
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

public class AcuseRABMServlet extends HttpServlet {
    
	private static final long serialVersionUID = 7724365379836177350L;
  public void init(ServletConfig config) throws ServletException {
    super.init(config);
  }
  public void service(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
	      SesionVirtual oSesion = null;
          Conexion oCnx = null;
          Hashtable  oHT = null;
          String cPagina="acuseR_Abm.jsp" ;
          String cPaginaAcuse = "registroAcuse_Abm.jsp";
          String cVentanaAcuse = "RED_REGISTROACUSE_Abm";
          String cSesionId;
          
          Registro    oTabla=null;
          
          String cRutaInfra="", cRutaApli="", cRutaApliRD="";
          String cPaginaError="";
          
          ResourceBundle rutas=null;
          ResourceBundle literales=null;
          
          RedEntorno miEntorno = null;     
          
          // Any failure while loading the bundles is ignored, so the affected paths stay as empty
          // strings.
          try {
            rutas =ResourceBundle.getBundle("redProp");
            literales =ResourceBundle.getBundle("Literales");
            cRutaInfra =rutas.getString("cRutaInfra");
            cRutaApli =rutas.getString("cRutaAnota");
            cRutaApliRD =rutas.getString("cRutaAnotaRD");
            cPaginaError =rutas.getString("cPaginaError");
          } catch (Exception e2) {}
  
          // Without a virtual session, message m000000 is shown on the error page, with cerrar set
          // to C.
          try {
            oSesion = SesionVirtual.getSesion(request);
            if(oSesion==null) throw new MensajeException(literales.getString("m000000"));
            oCnx = new Conexion(oSesion);
            cSesionId = oSesion.getId();
            // Prefixing the window name with the session id gives each session its own
            // acknowledgement window name.
            cVentanaAcuse = cSesionId+cVentanaAcuse;
            
            miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");

            // The texts are reloaded in the environment's locale, so the window title and messages
            // used below match the user's language.
            literales= ResourceBundle.getBundle("Literales",miEntorno.getLocale());

          }
          catch (MensajeException oEx) {
            request.setAttribute("mensaje", MensajeException.getMensaje());
            request.setAttribute("entidad", "");
            request.setAttribute("cerrar", "C");
            RequestDispatcher oRequestDispatcher = getServletContext().
              getRequestDispatcher(cPaginaError);
            oRequestDispatcher.forward(request, response);
            return;
          }
          ErrorAviso oEr_Av=new ErrorAviso();
          
          
          
          
          String reapua = "";
          // A missing wReapua becomes an empty string before it is used to read the entry.
          if ((reapua = request.getParameter("wReapua")) == null )reapua="";
          String wReduor   = "";
          String wReasun   = "";
          String wReobse   = "";
          String wRetire = request.getParameter("wRetire");
		  String wResure = request.getParameter("wResure");
		  // The field names carry a suffix built from wRetire and wResure: with E and 12, the
		  // observation is read from wReobseE12. If either parameter is null, Java concatenation
		  // puts the text null into the suffix.
		  String wAnota = wRetire+wResure;
          
          // Only wReduor falls back to an empty string; wReasun and wReobse stay null when absent.
          if ((wReduor = request.getParameter("wReduor"+ wAnota)) == null )wReduor="";
          wReasun   = request.getParameter("wReasun" + wAnota);
          wReobse   = request.getParameter("wReobse" + wAnota);
             
          String cAccion=request.getParameter("wAccion") ;
          String cNumAvisosAnt=request.getParameter("nAvisos");
          String cAccionAnt = request.getParameter("wAccionAnt");
        try
        {          
          int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
          // Warnings already shown count only when the same action is resubmitted; a changed or
          // missing previous action resets the count to zero.
          if (cAccionAnt == null || !cAccionAnt.equals(cAccion))nAvisosAnt =0;
          
            
                oTabla = new Registro(miEntorno.getLocale());
                oTabla.leeDatos(miEntorno, reapua, oCnx);
                oTabla.leeDatosTerceroActual(miEntorno, oCnx);
                oTabla.setReduor(wReduor);
                oTabla.setReasun(wReasun);
                oTabla.setReobse(wReobse);
                oTabla.acusarRClase(miEntorno,nAvisosAnt, oCnx, oEr_Av);
                // "ER_AV" signals that the errors/warnings are already collected in oEr_Av
                if(!oEr_Av.getError().isEmpty()){
                      throw new MensajeException("ER_AV");
                }
                int nAvisos=oEr_Av.getAviso().size ();
                // Warnings block the save unless their count equals the count the client sent. For
                // example, the first submission sends 0 and gets two warnings, so it returns to
                // the form; resubmitting with nAvisos 2 and the same action then proceeds to
                // commit.
                if(nAvisos!=0 && nAvisosAnt !=nAvisos)throw new MensajeException("ER_AV");
                
            	try {
            		oCnx.hacerCommit();
            	}
            	catch (SQLException eExc5){
            		  // A commit failure becomes message m000060 and returns to the form like any
            		  // other error.
            		  throw new MensajeException(literales.getString("m000060"));  
            	} 
            	
             UtilJava.setResponseHTML(miEntorno, response);
             PrintWriter oPW = new PrintWriter(response.getOutputStream());        
             oPW.println("<html>");
             oPW.println("<body>");
             oPW.println("<script>");
             oPW.println("top.frames.frameOculto.document.writeln('<script>');");
             oPW.println("top.frames.frameOculto.document.writeln('oVentanaAcuse=null;');");
             // Writing the closing tag as <\/script> keeps the HTML parser from ending the outer
             // script block early, while JavaScript still writes </script> into the hidden frame.
             oPW.println("top.frames.frameOculto.document.writeln('</\\script>');");
             oHT = LibGen.dameDatosVentana(getServletContext(),
                  cRutaApli + cPaginaAcuse);
             // The window size comes from the acknowledgement page's own window data, under the
             // keys nAnchoVen and nAltoVen.
             int nAnchoABM=Integer.parseInt((String)oHT.get("nAnchoVen"));
             int nAltoABM= Integer.parseInt((String)oHT.get("nAltoVen"));
             // The top and left values are left as JavaScript expressions, so posX and posY are
             // joined in when the browser runs the script.
             String cPropVen="'toolbar=no,directories=no,menubar=no,status=no,scrollbars=auto,resizable=no,width=" +
                  nAnchoABM + ",height=" + nAltoABM +
                  ",top='+posY+',left='+posX";
             // Centres the window: a width of 800 on a 1280-pixel screen gives posX 240.
             oPW.println("posX=(screen.width - "+nAnchoABM+") / 2;");
             oPW.println("posY=(screen.height - "+ nAltoABM +") / 2;");
             // Opens the frame page with the localized title, the encoded acknowledgement page and
             // the entry key. The reference is stored in the hidden frame so it outlives the
             // window closed next.
             oPW.println("top.frames.frameOculto.oVentanaAcuse=window.open('"
               + cRutaInfra 
               + "marcosMain.jsp?titulo='+ escape('"
               + literales.getString("l001740")
               + "')+'" 
               + "&paginaTop=" 
               + SesionVirtual.encodeURL(request, response, cRutaApli + cPaginaAcuse)
               + "&reapua="           + URLEncoder.encode(String.valueOf(oTabla.getReapua()), "UTF-8")
               + "&modo="
               + "', '" 
               +  cVentanaAcuse 
               + "', "
               + cPropVen
               + ")");
             oPW.println("top.frames.frameOculto.oVentanaAcuse.focus()");
             oPW.println("top.close();");
             oPW.println("</script>");
             oPW.println("</body>");
             oPW.println("</html>");
             oPW.close();
           } 
  
           
                       catch (MensajeException oEx){
                          
                           // ER_AV means the messages are already in oEr_Av; any other message is
                           // added as an error.
                           if (!"ER_AV".equals(MensajeException.getMensaje())){
                              oEr_Av.setError(MensajeException.getMensaje());
                           }
                          request.setAttribute("error",oEr_Av.getError());
                          request.setAttribute("aviso",oEr_Av.getAviso());
                          // Sending the current action back as wAccionAnt lets the next submission
                          // keep its warning count, through the check at the start of the try
                          // block.
                          request.setAttribute("wAccionAnt",cAccion);  
                          request.setAttribute("wRepresD" , oTabla.getRepresD());
                          request.setAttribute("accion",cAccion);
                          request.setAttribute("modo","");
                          RequestDispatcher oRequestDispatcher = getServletContext().
                          getRequestDispatcher(cRutaApliRD + cPagina);
                          oRequestDispatcher.forward(request, response);
                     }
        finally {
            try {
              // After a successful commit this rollback has nothing left to undo; on error paths
              // it discards the changes made by acusarRClase.
              oCnx.hacerRollback();
            }
            catch(Exception ex) {}
            try {
              oCnx.cerrarConexion();
            }
            catch(Exception ex) {}
          }
        }
          
  public String getServletInfo() {
    return "red.anotacion.AcuseRABMServlet Information";
  }
}
