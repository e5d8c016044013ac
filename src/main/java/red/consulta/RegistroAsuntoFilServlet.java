/*
 * Checks the date range chosen in the subject filter popup and, if it is acceptable, writes an
 * HTML page whose script loads the subject results page into the opener's body frame with the
 * filter values and closes the popup. The session, its Conexion and the RedEntorno are obtained
 * first, and without a session the generic error page is shown. Date errors, or a change in the
 * warning count reported by the page, send the request back to the filter page. Once the session
 * step succeeds, the finally block rolls back and closes the connection.
 */
package red.consulta;

import Telneno.Infra.SesionVirtual;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.RedEntorno;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

public class RegistroAsuntoFilServlet extends HttpServlet {

	
	private static final long serialVersionUID = -3275026608571210222L;
	
	@Override
	public void init( ServletConfig config ) throws ServletException  {
        super.init( config );
    }
	
	public void service( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException {
		SesionVirtual oSesion = null;
		Conexion oCnx = null;
		String cPagina = "registroAsunto_Fil.jsp";
		String cPaginaAnt = "registroAsunto_Sfl.jsp";
		String cRutaApli = "";
		String cRutaApliRD = "";
		String cPaginaError = "";
		ResourceBundle rutas = null;
		ResourceBundle literales = null;
		RedEntorno miEntorno = null;
		
		rutas = ResourceBundle.getBundle("redProp");	
		literales = ResourceBundle.getBundle("Literales");  		
		cRutaApli = rutas.getString("cRutaConsu");
		cRutaApliRD = rutas.getString("cRutaConsuRD");
		cPaginaError = rutas.getString("cPaginaError");
		
		try {
			oSesion = SesionVirtual.getSesion(request);
			if (oSesion == null) {
				throw new MensajeException(literales.getString("m000000"));
			}
			// Obtenemos el objeto Conexion de la sesión.
			oCnx = new Conexion(oSesion);
			// Obtenemos el objeto Entorno de la sesión.
			miEntorno = (RedEntorno) oSesion.getAttribute("Entorno");
			literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());	
		} catch( MensajeException oEx ) {
			request.setAttribute("mensaje", MensajeException.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");			
	        RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);	    
	        paginaError.forward(request,response);
	        return;
	    }
		
		// Creamos el objeto ErrorAviso para controlar los errores y los avisos
		ErrorAviso oEr_Av = new ErrorAviso();
		// Parte común
		String represD = request.getParameter("wRepresD");
		String represH = request.getParameter("wRepresH");
		String cOrdena = request.getParameter("wOrdena");
		String cModo = request.getParameter("wModo");
		// A missing wModo becomes empty because it is passed to URLEncoder.encode without
		// String.valueOf, and that call rejects null.
		if(cModo == null) cModo = "";
		
		String cNumAvisosAnt = request.getParameter("nAvisos");
		// nAvisos must be present and numeric. Only MensajeException is caught below, so a
		// NumberFormatException is not routed back to the filter page.
		
		try {
			int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
			
			// Each non-empty bound is passed through convierteFecha with getCgfmtf as both the
			// input and the output format.
			if(!"".equals(represD)){
				represD = UtilJava.convierteFecha(represD, miEntorno.getCgfmtf(), miEntorno.getCgfmtf(), oCnx);
			} 
			
			if(!"".equals(represH)){
				represH = UtilJava.convierteFecha(represH, miEntorno.getCgfmtf(), miEntorno.getCgfmtf(), oCnx);
			}
			
			// Ordering is checked only when both bounds are present; if it fails, error m000090 is
			// recorded with the labelled start and end as its two arguments.
			if (!"".equals(represD) && !"".equals(represH))	if(!UtilJava.validaFecha(represD, represH, miEntorno.getCgfmtf(), oCnx)) {
				String[] args = { (literales.getString("l000620") + " " + literales.getString("l000125")), (literales.getString("l000620") + " " + literales.getString("l000120")) };
				oEr_Av.setError("m000090", args, miEntorno.getLocale());
			}
			// Throwing ER_AV rather than a message signals that the errors are already stored in
			// oEr_Av.
			if (!oEr_Av.getError().isEmpty()) {
				throw new MensajeException("ER_AV");
			}

			int nAvisos = oEr_Av.getAviso().size();
			
			// The request proceeds only when there are no warnings or their count equals nAvisos:
			// two new warnings against nAvisos=0 return to the page, and the resubmission carrying
			// nAvisos=2 continues.
			if (nAvisos != 0 && nAvisosAnt != nAvisos) {
				throw new MensajeException("ER_AV");
			}

			UtilJava.setResponseHTML(miEntorno, response);
			PrintWriter oPW = new PrintWriter( response.getOutputStream() );			
			oPW.println( "<html>" );
			oPW.println( "<body>" );
			oPW.println( "<script>" );
			String cLoc = "";
			// getApeven decides how the opener reaches frameCuerpo: E uses the opener's parent,
			// any other value goes through the top window's contenido frame.
			if(miEntorno.getApeven().equals("E")) {
				cLoc = "top.opener.parent.frames['frameCuerpo'].location.href = '";
				
			}else {
				cLoc = "top.opener.top.frames['contenido'].frames['frameCuerpo'].location.href = '";
				
			}
			// Los parámetros se codifican para no poder romper el literal JavaScript
			oPW.println( cLoc + SesionVirtual.encodeURL( request, response, cRutaApli + cPaginaAnt ) + 
			"&represD=" + URLEncoder.encode(String.valueOf(represD), "UTF-8") +
			"&represH=" + URLEncoder.encode(String.valueOf(represH), "UTF-8") +
			"&ordena=" + URLEncoder.encode(String.valueOf(cOrdena), "UTF-8") +
			"&primera=N" +
			"&modo=" + URLEncoder.encode(cModo, "UTF-8") + "';" );		
			// The popup closes itself once the opener has been pointed at the results page.
			oPW.println( "top.close();" );
			oPW.println( "</script>" );
			oPW.println( "</body>" );
			oPW.println( "</html>" );
			oPW.close();
		}catch(MensajeException oEx) {
			
			// A real message is stored as the error; the ER_AV marker adds nothing because the
			// errors are already held.
			if(!"ER_AV".equals(MensajeException.getMensaje() )) {
				oEr_Av.setError(MensajeException.getMensaje());
			}
				
			request.setAttribute("error", oEr_Av.getError());
			request.setAttribute("aviso", oEr_Av.getAviso());
			request.setAttribute("modo", "");
			
	        RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD + cPagina);	    
	        paginaError.forward(request,response);
		} finally {
			// Separate try blocks let the close run even when the rollback fails, and neither
			// failure reaches the caller.
			try { oCnx.hacerRollback(); } catch (Exception e) {}
			try { oCnx.cerrarConexion(); } catch (Exception e) {}
		}
	}
	
	public String getServletInfo() {
        return "red.consulta.RegistroAsuntoFilServlet Information";
    }

}
