/*
 * Adds or deletes one GrupoFuncion record keyed by wFggrus and wFgfunc within a database
 * transaction, chosen by wAccion A or B. service builds the object, calls insertarClase or
 * borrarClase, and checks the ErrorAviso collector. Errors or unacknowledged warnings return to
 * funcionGrupo_Abm.jsp; otherwise it commits and closes the window. Rollback and close run in the
 * finally block.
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

import org.sydaza.red.GrupoFuncion;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

public class FuncionGrupoABMServlet extends HttpServlet {
	private static final long serialVersionUID = 7675312691510419325L;
	
	public void init(ServletConfig oSc) throws ServletException {
		super.init(oSc);
	}

	public void service(HttpServletRequest request, HttpServletResponse response) 
		throws ServletException, IOException {
		
		SesionVirtual			oSesion = null;
		Conexion				oCnx = null;
		String					cPagina ="funcionGrupo_Abm.jsp";

		GrupoFuncion			oTabla = null;
		String					cRutaApliRD = "";
		String					cPaginaError = "";
		
		ResourceBundle 			rutas = null;
		ResourceBundle			literales = null;
		RedEntorno				miEntorno = null;

		// Bundle errors are ignored, leaving the paths empty.
		try {
			rutas = ResourceBundle.getBundle("redProp");
			literales = ResourceBundle.getBundle("Literales");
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
			// The session error page gets an empty entidad and cerrar=C, and the method returns
			// without opening a connection.
			request.setAttribute("mensaje",MensajeException.getMensaje());
			request.setAttribute("entidad","");
			request.setAttribute("cerrar","C");
	    	RequestDispatcher paginaError =	getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request,response);
			return;
		}

		ErrorAviso 	oEr_Av =	new ErrorAviso();

		String	fggrus = request.getParameter("wFggrus");
		String	fgfunc = request.getParameter("wFgfunc");
		String	cAccion = request.getParameter("wAccion");
		String	cNumAvisosAnt = request.getParameter("nAvisos");
		String	cAccionAnt = request.getParameter("wAccionAnt");

		try {
			int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
			// The previous warning count counts only when the action is unchanged.
			if( !cAccionAnt.equals( cAccion ) ) nAvisosAnt = 0;
			oTabla =	new GrupoFuncion(fggrus,fgfunc,miEntorno.getLocale());
			// There is no modify branch; any action other than A or B writes nothing, yet it still
			// commits.
			if( "A".equals(cAccion) )
				oTabla.insertarClase(oCnx,oEr_Av);
			if( "B".equals(cAccion) )
				oTabla.borrarClase(oCnx,oEr_Av);
			if (!oEr_Av.getError().isEmpty()) 
				throw new MensajeException("ER_AV");
			int	nAvisos = oEr_Av.getAviso().size();
			// Warnings stop the commit unless their count equals nAvisos, e.g. one warning passes
			// only with nAvisos=1.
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
			oPW.println("<script> top.close();</script>");
			oPW.println("</body>");
			oPW.println("</html>");
			oPW.close();
		} catch( MensajeException oEx ) { 
			// ER_AV means the reasons are already collected in oEr_Av; any other message becomes
			// an error.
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
			// Failures here are swallowed so the response already sent stands.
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
		return "red.mantenimiento.FuncionGrupoABMServlet Information";
	}
}
