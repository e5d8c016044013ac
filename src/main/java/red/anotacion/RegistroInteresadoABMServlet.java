/*
 * Servlet that saves an add ("A") or modify ("M") of an interested-party record, built from
 * request parameters, and collects errors and warnings in an ErrorAviso. After reading paths from
 * the "redProp" bundle and getting the virtual session and connection, it runs the insert or
 * update and commits only when there are no errors and no unacknowledged warnings. On success it
 * writes a script page: for add it opens the number window and reloads the ABM page; otherwise it
 * closes the top window. Any MensajeException forwards back to the ABM page, and the finally block
 * always rolls back and closes the connection.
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

import red.RegistroInteresado;

public class RegistroInteresadoABMServlet extends HttpServlet {
	private static final long serialVersionUID = 2798314322490321823L;

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		SesionVirtual oSesion = null;
		Conexion oCnx = null;
		String cPagina ="registroInteresado_Abm.jsp";
		String cPaginaNumero ="registroNumero_Abm.jsp";
		String cPaginaSello ="registroSello_Imp.jsp";
		String cVentanaNumero ="RED_REGISTRONUMERO_Abm";
		RegistroInteresado oTabla = null;
		String cSesionId = "";
		String cRutaInfra="";
		String cRutaApli="";
		String cRutaApliRD="";
		String cPaginaError = "";
		ResourceBundle rutas = null;
		ResourceBundle literales = null;
		RedEntorno miEntorno = null;
		
		try {
			rutas = ResourceBundle.getBundle("redProp");
			literales =ResourceBundle.getBundle("Literales");
			
			cRutaInfra = rutas.getString("cRutaInfra");
			cRutaApli=rutas.getString("cRutaAnota");
			cRutaApliRD=rutas.getString("cRutaAnotaRD");
			cPaginaError = rutas.getString("cPaginaError");
		}catch (Exception e) {}
		
		try {
			oSesion = SesionVirtual.getSesion(request);
			if (oSesion == null) throw new MensajeException(literales.getString("m000000"));
			oCnx = new Conexion(oSesion);
			cSesionId = oSesion.getId();
			// Prefixing the session id makes the browser window name specific to this session.
			cVentanaNumero=cSesionId+cVentanaNumero;
			miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");
			literales =ResourceBundle.getBundle("Literales",miEntorno.getLocale());
		} catch (MensajeException oEx){
			request.setAttribute("mensaje", MensajeException.getMensaje());
			request.setAttribute("entidad","");
			request.setAttribute("cerrar", "C");
			RequestDispatcher paginaError = this.getServletContext().getRequestDispatcher(cPaginaError );
			paginaError.forward(request, response);
			return;
		}
		ErrorAviso oEr_Av = new ErrorAviso(); 
		String rmapup=request.getParameter("rmapup");
		String rmapua=request.getParameter("wReapua");
		String rmiden=request.getParameter("wRecoto");
		String retire=request.getParameter("wRetire");
		String resure=request.getParameter("wResure");
		// Two flags pick the field suffix: retire "E" and resure "E" give "EE" and read
		// wTondniOEE, while any other pair, such as "ES", reads the D fields, as in wTondniDES.
		String anota=retire+resure;
		String tondni="";
		String ntnoto="";
		if (anota.equals("EE")) {
			tondni=request.getParameter("wTondniO"+anota);
			ntnoto=request.getParameter("wNtnotoO"+anota);
		} else { 				
			tondni=request.getParameter("wTondniD"+anota);
			ntnoto=request.getParameter("wNtnotoD"+anota);
		}
		if (tondni == null) tondni="";
		String rehpot="PR";
		String cAccion = request.getParameter("wAccion");
		String cNumAvisosAnt=request.getParameter("nAvisos");
		String cAccionAnt = request.getParameter("wAccionAnt");
		// A null or non-numeric nAvisos makes parseInt throw NumberFormatException, which the
		// MensajeException handler does not catch.
		try {	
		int nAvisosAnt = Integer.parseInt(cNumAvisosAnt); 
		// The warning count is kept only when the form repeats the same action, so warnings from a
		// different earlier action are not treated as already seen.
		if (cAccionAnt == null || !cAccionAnt.equals(cAccion)) nAvisosAnt = 0;
			oTabla = new RegistroInteresado(rmapup, rmapua, rmiden, tondni, ntnoto, rehpot, miEntorno.getLocale());
			if ("A".equals(cAccion))oTabla.insertarClase(miEntorno, nAvisosAnt, oCnx, oEr_Av);
			if ("M".equals(cAccion)) oTabla.modificarClase(miEntorno, oCnx, oEr_Av);
			// "ER_AV" marks a redisplay: the handler below shows the collected errors and warnings
			// and adds no extra message.
			if (!oEr_Av.getError().isEmpty()) throw new MensajeException("ER_AV");
			int nAvisos = oEr_Av.getAviso().size();
			// Warnings block the commit until resubmitted. For example, a first attempt with 2
			// warnings and nAvisosAnt 0 is redisplayed; a resubmission that sends nAvisos 2 with
			// the same action passes.
			if (nAvisos!=0 && nAvisosAnt!=nAvisos) throw new MensajeException("ER_AV");
			try {
				oCnx.hacerCommit();
			}catch (SQLException e ){
				throw new MensajeException(literales.getString("m000060"));
			}
			UtilJava.setResponseHTML(miEntorno, response);
			if ("A".equals(cAccion)){ 		
			PrintWriter oPW = new PrintWriter(response.getOutputStream());
				oPW.println("<html>");
				oPW.println("<body>");
				oPW.println("<script>"); 
				oPW.println("top.frames.frameOculto.document.writeln('<script>');") ;
				oPW.println("top.frames.frameOculto.document.writeln('oVentanaNumero=null;');") ;
				// The backslash yields "</\script>" in the output, so the inner closing tag does
				// not end the outer script block early.
				oPW.println("top.frames.frameOculto.document.writeln('</\\script>');") ;
				Hashtable<String,String> oHT = LibGen.dameDatosVentana(getServletContext(),cRutaApli+cPaginaNumero);
				int nAnchoABM= Integer.parseInt(oHT.get("nAnchoVen")) ;
				int nAltoABM= Integer.parseInt(oHT.get("nAltoVen")) ;
				// Features are built as a JavaScript expression, and posX and posY are computed in
				// the browser to centre the window. For example, width 600 on a 1280-pixel screen
				// gives posX 340.
				String cPropVen= "'toolbar=no,directories=no,menubar=no,status=no,scrollbars=auto,resizable=no,width="+
				nAnchoABM+",height="+nAltoABM+
				",top='+posY+',left='+posX" ;			
				// The record key from the table is UTF-8 URL-encoded once and reused in both the
				// number-window and stamp URLs.
				String cReapua = URLEncoder.encode(String.valueOf(oTabla.getRmapua()), "UTF-8");
				oPW.println("posX=(screen.width - "+ nAnchoABM+ ") / 2;") ;
				oPW.println("posY=(screen.height - "+ nAltoABM+ ") / 2;") ;
				oPW.println("top.frames.frameOculto.oVentanaNumero=window.open('"+cRutaInfra+"marcosMain.jsp?titulo='+ escape('"+ literales.getString("e0301") +"')+"+ 
				"'&paginaTop="+ SesionVirtual.encodeURL(request, response,cRutaApli+cPaginaNumero)+"&reapua="+
				cReapua+ "&modo=', '"+cVentanaNumero+"', "+cPropVen+")") ;
				//Si el entorno lo indica, cargo la impresion del sello de registro en el marco oculto
				if (miEntorno.getUgfise().equals("X")){
					Registro miRegistro= new Registro(miEntorno.getLocale());
					miRegistro.leeDatos(miEntorno, oTabla.getRmapua(), oCnx);
					String cLoc= SesionVirtual.encodeURL(request, response,cRutaApli+cPaginaSello) ;
					cLoc= cLoc +"&codigo="+cReapua+"&modo=" ;	
					oPW.println("top.frames.frameOculto.location.href ='"+ 	cLoc+ "'") ;		
				}
				// After opening the popups, the current frame reloads the ABM page in add mode for
				// the same rmapup.
				oPW.println("location.href = '"+ SesionVirtual.encodeURL(request, response,cRutaApli+cPagina) +
						"&accion=A&rmapup="+(rmapup == null ? null : URLEncoder.encode(rmapup, "UTF-8"))+"&modo='") ;
				oPW.println("</script>");
				oPW.println("</body>");
				oPW.println("</html>");
				oPW.close();		
			} else {
				PrintWriter oPW = new PrintWriter(response.getOutputStream());
				oPW.println("<html>");
				oPW.println("<body>");		
				oPW.println("<script> top.close();</script>");
				oPW.println("</body>");
				oPW.println("</html>");
				oPW.close();
			}
		} catch (MensajeException e ){
			// Real messages are stored as errors for the ABM page, and wAccionAnt is returned so
			// the next submit can be matched against this action.
			if ("ER_AV".equals(MensajeException.getMensaje())==false)oEr_Av.setError(MensajeException.getMensaje());	
			request.setAttribute("error",oEr_Av.getError());
			request.setAttribute("aviso",oEr_Av.getAviso());
			request.setAttribute("wAccionAnt", cAccion );
			request.setAttribute("accion", cAccion );
			request.setAttribute("modo","" );
			RequestDispatcher paginaError = this.getServletContext().getRequestDispatcher(cRutaApliRD+ cPagina );
			paginaError.forward(request, response);
		} finally {
			// Rollback and close run on every path, including after a commit, and their exceptions
			// are ignored so they cannot replace the response already sent or forwarded.
			try {
				oCnx.hacerRollback();
			} catch (Exception e) {}
			try {
				oCnx.cerrarConexion();
			} catch (Exception e) {}
		}
		
	}

	public String getServletInfo() {
		return "red.anotacion.RegistroInteresadoABMServlet Information";
	}
}
