/*
 * Runs one borrarClaseUnir operation on an address record within a database transaction. service
 * builds a Direccion from wPdidpd2 and the country, town and address fields, then passes wPdidpd
 * to borrarClaseUnir. It then checks the ErrorAviso collector: errors or unacknowledged warnings
 * return to direccion_Uni.jsp, otherwise it commits and closes the window. Rollback and close run
 * in the finally block.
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

import org.sydaza.red.Direccion;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

public class DireccionUniServlet extends HttpServlet {
	private static final long serialVersionUID = -8840271250511320725L;
	
	public void init(ServletConfig oSc) throws ServletException {
		super.init(oSc);
	}

	public void service(HttpServletRequest request, HttpServletResponse response) 
		throws ServletException, IOException {
		
		SesionVirtual			oSesion = null;
		Conexion				oCnx = null;
		String					cPagina ="direccion_Uni.jsp";

		Direccion				oTabla = null;
		String					cRutaApliRD = "";
		String					cPaginaError = "";
		
		ResourceBundle 			rutas = null;
		ResourceBundle			literales = null;
		RedEntorno				miEntorno = null;

		// If a bundle cannot be read, the paths stay empty.
		try {
			rutas = ResourceBundle.getBundle("redProp");
			literales = ResourceBundle.getBundle("Literales");
			cRutaApliRD = rutas.getString("cRutaManteRD");
			cPaginaError = rutas.getString("cPaginaError");
		} catch (Exception e) {
		}		
		try {
			oSesion = SesionVirtual.getSesion(request);
			// Without a session the general error page is shown with cerrar=C, and no connection
			// is opened.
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

		// wPdidpd is only handed to borrarClaseUnir; the Direccion object itself carries wPdidpd2.
		String	pdidpd = request.getParameter("wPdidpd");
		String	pdpais = request.getParameter("wPdpais");
		String	pdpobl = request.getParameter("wPdpobl");
		String	pddire = request.getParameter("wPddire");
		String	pdidpd2 = request.getParameter("wPdidpd2");
		String	cAccion = request.getParameter("wAccion");
		String	cNumAvisosAnt = request.getParameter("nAvisos");
		String	cAccionAnt = request.getParameter("wAccionAnt");

		try {
			int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
			// wAccion does not pick the operation here; it only resets the previous warning count
			// when it differs from wAccionAnt, and it is echoed back to the form.
			if( !cAccionAnt.equals( cAccion ) ) nAvisosAnt = 0;
			oTabla =	new Direccion(pdidpd2,pdpais,pdpobl,pddire,miEntorno.getLocale());
			oTabla.borrarClaseUnir(pdidpd,miEntorno,oCnx,oEr_Av);
			if (!oEr_Av.getError().isEmpty()) 
				throw new MensajeException("ER_AV");
			int	nAvisos = oEr_Av.getAviso().size();
			// For example, two warnings with nAvisos=2 and an unchanged action commit; with
			// nAvisos=0 they send the form back.
			if( nAvisos != 0 && nAvisosAnt != nAvisos ) 
				throw new MensajeException("ER_AV");
			// Hago Commit de los cambios...
			try{ 
	    		oCnx.hacerCommit();
			} catch(SQLException e){
				// A commit failure reports the literal m000060 in the user's locale.
				literales = ResourceBundle.getBundle("Literales",miEntorno.getLocale());
		    	throw new MensajeException(literales.getString("m000060"));
			} 
			UtilJava.setResponseHTML(miEntorno,response);
			PrintWriter	oPW =	new PrintWriter(response.getOutputStream());
			oPW.println("<html>");
			oPW.println("<body>");
			oPW.println("<script> top.close();</script>");
			oPW.println("</body>");
			oPW.println("</html>");
			oPW.close();
		} catch( MensajeException oEx ) { 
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
			// Runs after both the success page and the forward; its exceptions are discarded.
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
		return "red.mantenimiento.DireccionUniServlet Information";
	}
}
