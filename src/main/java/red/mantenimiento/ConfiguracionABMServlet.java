/*
 * Applies a submitted configuration form within one database transaction. service opens a Conexion
 * from the session, builds a RedConfiguracion from the wCg* parameters, writes it only for action
 * M, and stores it in the session's RedEntorno. Errors, or warnings not yet acknowledged, send the
 * request back to configuracion_Abm.jsp; otherwise it commits and writes a small script page.
 * Rollback and close of the connection run in the finally block.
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

import org.sydaza.red.RedConfiguracion;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

public class ConfiguracionABMServlet extends HttpServlet {
	private static final long serialVersionUID = -8505365284156352427L;
	
	public void init(ServletConfig oSc) throws ServletException {
		super.init(oSc);
	}

	public void service(HttpServletRequest request, HttpServletResponse response) 
		throws ServletException, IOException {
		
		SesionVirtual			oSesion = null;
		Conexion				oCnx = null;
		String					cPagina ="configuracion_Abm.jsp";

		RedConfiguracion		oTabla = null;
		String					cRutaInfra = "";
		String					cRutaApliRD = "";
		String					cPaginaError = "";
		
		ResourceBundle 			rutas = null;
		ResourceBundle			literales = null;
		RedEntorno				miEntorno = null;

		try {
			// Bundle failures are swallowed, leaving the three paths as empty strings and
			// literales possibly null.
			rutas = ResourceBundle.getBundle("redProp");
			literales = ResourceBundle.getBundle("Literales");
			cRutaInfra = rutas.getString("cRutaInfra");
			cRutaApliRD = rutas.getString("cRutaManteRD");
			cPaginaError = rutas.getString("cPaginaError");
		} catch (Exception e) {
		}		
		try {
			// A missing session becomes a MensajeException so it shares the forward to the general
			// error page; the method returns before any connection exists to close.
			oSesion = SesionVirtual.getSesion(request);
			if( oSesion == null) {
		    	throw new MensajeException(literales.getString("m000000"));
		    }
			oCnx =new Conexion(oSesion);
			miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");
		} catch(MensajeException oEx) {
			request.setAttribute("mensaje",MensajeException.getMensaje());
			request.setAttribute("entidad","");
			request.setAttribute("cerrar","C");
	    	RequestDispatcher paginaError =	getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request,response);
			return;
		}

		ErrorAviso 	oEr_Av =	new ErrorAviso();

		String	cgesnu = request.getParameter("wCgesnu2");
		String	cgraiz = request.getParameter("wCgraiz");
		String	cgvers = request.getParameter("wCgvers");
		String	cgraid = request.getParameter("wCgraid");
		String	cgfmtf = request.getParameter("wCgfmtf");
		String	cgfmte = request.getParameter("wCgfmte");
		String	cgfnol = request.getParameter("wCgfnol");
		String	cgndni = request.getParameter("wCgndni");
		// Only these five optional fields default to empty strings; the other wCg* values may
		// reach the constructor as null.
		if( cgndni == null ) cgndni ="";
		String	cgsept = request.getParameter("wCgsept");
		if( cgsept == null ) cgsept ="";
		String	cgejer = request.getParameter("wCgejer");
		String	cgfpro = request.getParameter("wCgfpro");
		if( cgfpro == null ) cgfpro ="";
		String	cgatan = request.getParameter("wCgatan");
		if( cgatan == null ) cgatan ="";
		String	cglian = request.getParameter("wCglian");
		if( cglian == null ) cglian ="";
		String	cAccion = request.getParameter("wAccion");
		String	cNumAvisosAnt = request.getParameter("nAvisos");
		String	cAccionAnt = request.getParameter("wAccionAnt");

		try {
			// nAvisos is the warning count shown in the previous round, reset to 0 when the action
			// changed. A missing or non-numeric nAvisos, or a missing wAccionAnt, throws a runtime
			// exception that skips the catch but not the finally block.
			int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
			if( !cAccionAnt.equals( cAccion ) ) nAvisosAnt = 0;
			oTabla =	new RedConfiguracion(cgesnu,cgraiz,cgvers,cgraid,cgfmtf,cgfmte,
					cgfnol,cgndni,cgsept,cgejer,cgfpro,cgatan,cglian,miEntorno.getLocale());
			if( "M".equals(cAccion) )
				oTabla.modificarClase(miEntorno, oCnx,oEr_Av);
			// The environment takes the submitted values before the error check, so it keeps them
			// even when the form is shown again.
			miEntorno.setConfiguracion(oTabla);
			if (!oEr_Av.getError().isEmpty()) 
				throw new MensajeException("ER_AV");
			int	nAvisos = oEr_Av.getAviso().size();
			// Example: nAvisos=0 with 2 new warnings forwards back; resubmitting with the same
			// action and nAvisos=2 that again yields 2 warnings goes on to commit.
			if( nAvisos != 0 && nAvisosAnt != nAvisos ) 
				throw new MensajeException("ER_AV");
			// Hago Commit de los cambios...
			try{ 
	    		oCnx.hacerCommit();
			} catch(SQLException e){
				literales = ResourceBundle.getBundle("Literales",miEntorno.getLocale());
		    	throw new MensajeException(literales.getString("m000060"));
			} 
			UtilJava.setResponseHTML(miEntorno,response);
			PrintWriter	oPW =	new PrintWriter(response.getOutputStream());
			oPW.println("<html>");
			oPW.println("<body>");
			oPW.println("<script>");
			// With Apeven E the window closes itself; otherwise the contenido frame of top.parent
			// loads the blank page under cRutaInfra, with the URL encoded for the session.
			if(miEntorno.getApeven().equals("E"))
				oPW.println("top.close();");
			else	
				oPW.println("top.parent.frames['contenido'].location.href='" + 
					SesionVirtual.encodeURL(request,response,cRutaInfra + "paginaBlanco.jsp") +
					"'");
			oPW.println("</script>");
			oPW.println("</body>");
			oPW.println("</html>");
			oPW.close();
		} catch( MensajeException oEx ) { 
			// ER_AV means the reasons are already in oEr_Av; any other message, such as m000060,
			// is added as an error before returning to the form.
			if (!"ER_AV".equals(MensajeException.getMensaje()))
				oEr_Av.setError(MensajeException.getMensaje());
			request.setAttribute("error", oEr_Av.getError());
			request.setAttribute("aviso", oEr_Av.getAviso());
			request.setAttribute("wAccionAnt", cAccion);
			request.setAttribute("accion",cAccion);
			request.setAttribute("modo","");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD + cPagina);
			paginaError.forward(request, response);
		} finally {
			try{ 
				oCnx.hacerRollback();
			} catch(SQLException e){
			}
			try{
				oCnx.cerrarConexion();
			} catch(MensajeException e){
			}   
		}
	}

	public String getServletInfo() {
		return "red.mantenimiento.ConfiguracionABMServlet Information";
	}
}
