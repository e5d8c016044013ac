/*
 * Performs an add, modify or delete, chosen by wAccion A, M or B, on a UOrganica2Genes record
 * built from version, unit and wEgidge. It commits only when there are no errors and any warnings
 * were already acknowledged, then writes a page that closes the popup. Otherwise it forwards back
 * to uOrganicaGenes_Abm.jsp under cRutaManteRD with the errors, warnings and action. The
 * connection is always rolled back and closed in finally.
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

import org.sydaza.red.RedEntorno;
import org.sydaza.red.UOrganica2Genes;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;




public class UOrganicaGenesABMServlet extends HttpServlet {
	private static final long serialVersionUID = 3642009383410156933L;



	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}


	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		SesionVirtual oSesion = null;
		Conexion oCnx = null;
		String cPagina = "uOrganicaGenes_Abm.jsp" ; 
		UOrganica2Genes oTabla = null;
		
		
		String cRutaApliRD = "";
		String cPaginaError = "";
		ResourceBundle rutas = null;
		ResourceBundle literales = null;
		RedEntorno miEntorno = null;
		
		
		// Missing bundles or keys are swallowed, leaving both paths empty.
		try {
			rutas = ResourceBundle.getBundle("redProp");
			literales = ResourceBundle.getBundle("Literales");
			cRutaApliRD = rutas.getString("cRutaManteRD");
			cPaginaError = rutas.getString("cPaginaError");
			
		} catch (Exception e) {
		}
		
		
		// With no session, literal m000000 is forwarded to the error page and the method returns
		// before the main try.
		try {
			oSesion = SesionVirtual.getSesion(request);
			if (oSesion == null ) {
					throw new MensajeException(literales.getString("m000000"));
			}
			oCnx = new Conexion(oSesion);
			
			miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");
			
				
		} catch(MensajeException oEx) {
			request.setAttribute("mensaje", MensajeException.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
			return;
		}
		
		
		
		

		ErrorAviso oEr_Av=  new ErrorAviso();
		
		String eovers = request.getParameter("wEovers");
		String eouorg = request.getParameter("wEouorg");
		String egidge = request.getParameter("wEgidge");
		
		String cAccion = request.getParameter("wAccion");
		
	    String cNumAvisosAnt	= request.getParameter("nAvisos");  
		// wAccionAnt is the action of the previous submission, echoed back by the form.
		String cAccionAnt	= request.getParameter("wAccionAnt");

		try {
			int nAvisosAnt	 =  Integer.parseInt(cNumAvisosAnt);
		
			// Switching action discards acknowledged warnings. For example, a previous M with 1
			// warning followed by B with 1 warning gives 0 against 1, so the form is shown again.
			if (cAccionAnt.equals(cAccion) == false) {
				nAvisosAnt = 0;
			}
			oTabla = new UOrganica2Genes(eovers, eouorg, egidge, miEntorno.getLocale());
			
			// A missing or other action calls none of the operations and goes on to commit.
			if ("A".equals(cAccion)) {
				oTabla.insertarClase(oCnx, oEr_Av);
			}
			if ("M".equals(cAccion)) {
				oTabla.modificarClase(oCnx, oEr_Av);
			}
			
			if ("B".equals(cAccion)) {
				oTabla.borrarClase(oCnx, oEr_Av);
			}
			
			if (!oEr_Av.getError().isEmpty()) {
					throw new MensajeException("ER_AV");
			}
			
		    int nAvisos = oEr_Av.getAviso().size();
		    if (nAvisos != 0) {
		    	if (nAvisosAnt != nAvisos) {
					throw new MensajeException("ER_AV");
		    	}
		    }

	
        // A commit failure becomes the localised message m000060, which ends up in the error list.
        try {				               
		  oCnx.hacerCommit();
        } catch (SQLException oEx){
			literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());
			throw new MensajeException(literales.getString("m000060"));  
        }              
			
		  UtilJava.setResponseHTML(miEntorno, response);
			PrintWriter oPW = new PrintWriter (response.getOutputStream());
			
		   oPW.println("<html>");
		   oPW.println("<body>");
		   oPW.println("<script> top.close();</script>");
		   oPW.println("</body>");
		   oPW.println("</html>");
		   oPW.close();


		  
	} catch(MensajeException e) {
		if (!"ER_AV".equals(MensajeException.getMensaje())) {
			oEr_Av.setError(MensajeException.getMensaje());
		}
		
		request.setAttribute("error", oEr_Av.getError());
		request.setAttribute("aviso",oEr_Av.getAviso());
		
		// Echoing the action as wAccionAnt lets the next submission tell whether the user
		// resubmitted the same action.
		request.setAttribute("wAccionAnt", cAccion);
		request.setAttribute("accion", cAccion);
		
		request.setAttribute("modo", "");
		
		RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD+cPagina);
		paginaError.forward(request, response);
		
		return;

	} finally {
			// After a successful commit, nothing is left to undo; on the error path the rollback
			// discards the operation's changes.
			try {
				oCnx.hacerRollback();
			} catch (SQLException oEx) {
			}
			try {
				oCnx.cerrarConexion();
			} catch (MensajeException e) {
			}
	}

}

	public String getServletInfo() {
		return "red.mantenimiento.UOrganicaGenesABMServlet Information";
	}


}
