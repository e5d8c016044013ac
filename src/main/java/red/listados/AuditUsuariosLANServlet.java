/*
 * Entry point for the user audit listing: it checks the session, validates the date range and the
 * optional user, and then either returns to the criteria page or forwards to an output servlet.
 * The criteria page gets back errors, warnings or a record count. When wConta arrives empty, a
 * first pass validates and counts. A request that already carries a count goes straight to output.
 * After that step the connection is rolled back and closed.
 */
package red.listados;

import Telneno.Infra.SesionVirtual;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.RedEntorno;
import org.sydaza.red.UsuarioAuditoria;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

import red.Listado;

public class AuditUsuariosLANServlet extends HttpServlet {

	private static final long serialVersionUID = 3657142015856267864L;

	public void init(ServletConfig config) throws ServletException {
	super.init(config);
    }

    public void service(HttpServletRequest request, HttpServletResponse response)
                  throws ServletException, IOException {

        SesionVirtual oSesion = null;
		Conexion oCnx = null;
        
        // The page is reached through cRutaApliRD. The two servlet names are joined to the same
        // base to choose between printed and exported output.
        String cPagina = "auditUsuarios_Lan.jsp";
		String cServletImp = "AuditUsuariosLisServlet";
		String cServletExp = "AuditUsuariosExpServlet";
        RequestDispatcher pagina;
        RequestDispatcher paginaError;

        Listado oTabla=null;
		RedEntorno miEntorno = null;
		String cRutaApliRD = "";
		String cPaginaError = "";
		ResourceBundle rutas = null;
		ResourceBundle literales = null;

		rutas    = ResourceBundle.getBundle("redProp");
		literales = ResourceBundle.getBundle("Literales");

		cRutaApliRD= rutas.getString("cRutaListaRD");
		cPaginaError = rutas.getString("cPaginaError");

		try {
			oSesion = SesionVirtual.getSesion(request);
			if (oSesion == null) {
				throw new MensajeException(literales.getString("m000000"));
			}
			oCnx = new Conexion(oSesion);
			// The session's Entorno supplies the locale for Listado and is passed to every
			// validation and read below.
			miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");			

		} catch(MensajeException oEx) {
			// The message is read through the static MensajeException.getMensaje(), not from the
			// caught instance.
			request.setAttribute("mensaje", MensajeException.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");
			paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
			return;
		}
				
		ErrorAviso oEr_Av = new ErrorAviso();
		String uausua=request.getParameter("wUausua");
        String uafeyhD=request.getParameter("wUafeyhD");
        String uafeyhH=request.getParameter("wUafeyhH");
        String cConta=request.getParameter("wConta");
		String cSalida = request.getParameter("wSalida");
		if (cSalida == null) cSalida = "1"; // Salida a impresora
		
		String cNumAvisosAnt = request.getParameter("nAvisos");

		try {
            int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
            // Only an empty string starts the validate-and-count pass. A null wConta skips it and
            // forwards directly.
            if ("".equals(cConta)){
				oTabla = new Listado("","",uafeyhD,uafeyhH,miEntorno.getLocale());	
				if ("".equals(uausua)) {
					oTabla.validaComun(miEntorno,oCnx,oEr_Av);
				} else {
					oTabla.validaUsuario(uausua,miEntorno,oCnx,oEr_Av);
				}

				if (!oEr_Av.getError().isEmpty()) throw new MensajeException("ER_AV");
				int nAvisos = oEr_Av.getAviso().size();
				// Warnings alone do not stop the listing once confirmed. If nAvisos was 2 and
				// there are again 2, it proceeds. If there are now 3, the page is shown again with
				// the new list.
				if (nAvisos != 0 && nAvisosAnt != nAvisos) throw new MensajeException("ER_AV");				

				cConta = UsuarioAuditoria.leeContaUsuario(miEntorno, uausua, uafeyhD, uafeyhH, oCnx);
             	// A blank message reuses the catch path, which returns to the criteria page
             	// carrying the new wConta.
             	throw new MensajeException("");
			}

			pagina = getServletContext().getRequestDispatcher(cRutaApliRD + ((cSalida.equals("1")) ? cServletImp : cServletExp));			
			pagina.forward(request,response);

		} catch (MensajeException e) {
			// ER_AV marks that errors and warnings are already held in oEr_Av. Any other message
			// is added as an error.
			if (!"ER_AV".equals(MensajeException.getMensaje())) {
				oEr_Av.setError(MensajeException.getMensaje());
			}
           	request.setAttribute("error",oEr_Av.getError());
   	       	request.setAttribute("aviso",oEr_Av.getAviso());
            request.setAttribute("modo","");
            request.setAttribute("wConta",cConta);
            pagina = getServletContext().getRequestDispatcher(cRutaApliRD + cPagina);
   	    	pagina.forward(request,response);
		} finally {
			// The nested finally makes the connection close even when rollback throws. Failures in
			// either call are discarded.
			try {
				try {
					oCnx.hacerRollback();
				} finally {
					oCnx.cerrarConexion();
				}
			} catch (SQLException | MensajeException e) { }
		}
    }

    public String getServletInfo() {
    return "red.listados.AuditGruposLANServlet Information";
    }

}
