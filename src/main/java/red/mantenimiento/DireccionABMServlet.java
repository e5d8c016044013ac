/*
 * Adds, modifies or deletes one address record within a single database transaction, chosen by
 * wAccion A, M or B. service builds a Direccion from the wPd* parameters and calls the matching
 * write method. It then checks the ErrorAviso collector: errors or unacknowledged warnings return
 * to direccion_Abm.jsp, otherwise it commits. Success after an add reopens the form, and other
 * actions close the window. Rollback and close follow in the finally block.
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

public class DireccionABMServlet extends HttpServlet {
	private static final long serialVersionUID = 7887026856485091015L;
	
	public void init(ServletConfig oSc) throws ServletException {
		super.init(oSc);
	}

	public void service(HttpServletRequest request, HttpServletResponse response) 
		throws ServletException, IOException {
		
		SesionVirtual			oSesion = null;
		Conexion				oCnx = null;
		String					cPagina ="direccion_Abm.jsp";

		Direccion				oTabla = null;
		String					cRutaApli = "";
		String					cRutaApliRD = "";
		String					cPaginaError = "";
		
		ResourceBundle 			rutas = null;
		ResourceBundle			literales = null;
		RedEntorno				miEntorno = null;

		// Bundle failures are ignored and leave the paths empty.
		try {
			rutas = ResourceBundle.getBundle("redProp");
			literales = ResourceBundle.getBundle("Literales");
			cRutaApli = rutas.getString("cRutaMante");
			cRutaApliRD = rutas.getString("cRutaManteRD");
			cPaginaError = rutas.getString("cPaginaError");
		} catch (Exception e) {
		}		
		try {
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

		String	pdidpd = request.getParameter("wPdidpd");
		String	pdpais = request.getParameter("wPdpais");
		String	pdpobl = request.getParameter("wPdpobl");
		String	pddire = request.getParameter("wPddire");
		// The Ant values are the record as it was before editing; only modificarClase uses them.
		String	pdpaisAnt = request.getParameter("wPdpaisAnt");
		String	pdpoblAnt = request.getParameter("wPdpoblAnt");
		String	pddireAnt = request.getParameter("wPddireAnt");
		String	cAccion = request.getParameter("wAccion");
		String	cNumAvisosAnt = request.getParameter("nAvisos");
		String	cAccionAnt = request.getParameter("wAccionAnt");

		try {
			// A change of action resets the acknowledged warning count to 0, so warnings from
			// another action are never treated as already seen.
			int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
			if( !cAccionAnt.equals( cAccion ) ) nAvisosAnt = 0;
			// An add builds the record without wPdidpd; every other action, including an unknown
			// one, uses the identifier.
			if( "A".equals(cAccion) )
				oTabla =	new Direccion(pdpais,pdpobl,pddire,miEntorno.getLocale());
			else
				oTabla =	new Direccion(pdidpd,pdpais,pdpobl,pddire,miEntorno.getLocale());
			if( "A".equals(cAccion) )
				oTabla.insertarClase(oCnx,oEr_Av);
			if( "M".equals(cAccion) )
				oTabla.modificarClase(pdpaisAnt,pdpoblAnt,pddireAnt,miEntorno, oCnx,oEr_Av);
			// An action other than A, M or B writes nothing, but it still commits and closes the
			// window.
			if( "B".equals(cAccion) )
				oTabla.borrarClase(oCnx,oEr_Av);
			if (!oEr_Av.getError().isEmpty()) 
				throw new MensajeException("ER_AV");
			int	nAvisos = oEr_Av.getAviso().size();
			// Commit goes ahead only with no warnings or with exactly as many as the previous
			// round reported, e.g. nAvisos=1 and one warning.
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
			if( "A".equals(cAccion) ) {
				PrintWriter	oPW =	new PrintWriter(response.getOutputStream());
				oPW.println("<html>");
				oPW.println("<body>");
				oPW.println("<script>");
				// After an add, the form under cRutaApli reloads with accion=A and an empty modo.
				oPW.println("location.href='" + 
					SesionVirtual.encodeURL(request,response,cRutaApli + cPagina) +
					"&accion=A&modo='");
				oPW.println("</script>");
				oPW.println("</body>");
				oPW.println("</html>");
				oPW.close();
			} else {
				PrintWriter	oPW =	new PrintWriter(response.getOutputStream());
				oPW.println("<html>");
				oPW.println("<body>");
				oPW.println("<script> top.close();</script>");
				oPW.println("</body>");
				oPW.println("</html>");
				oPW.close();
			}
		} catch( MensajeException oEx ) { 
			// The form receives wAccionAnt equal to this action, which is what lets the next
			// submit keep its warning count.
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
			// Rollback and close errors are swallowed so they cannot replace the response already
			// produced.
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
		return "red.mantenimiento.DireccionABMServlet Information";
	}
}
