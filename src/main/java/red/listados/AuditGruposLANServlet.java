/*
 * Validates the group-audit listing form and dispatches it in two passes. When wConta is empty, it
 * builds a Listado from the date range, validates it and counts the matching rows, then always
 * returns to the JSP with errors, warnings and the count in wConta. When wConta is present, it
 * forwards to the print servlet or the export servlet. The connection is rolled back and closed at
 * the end of every request that gets past session setup.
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

/**
 * Servlet de Auditoria de grupos
 */
public class AuditGruposLANServlet extends HttpServlet {
	private static final long serialVersionUID = -1319811895992809655L;

	/**
	 * Initialize global variables
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/**
	 * Process the HTTP request
	 */
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		SesionVirtual	oSesion 	= null;
		Conexion		oCnx 		= null;
		String			cPagina 	= "auditGrupos_Lan.jsp";	// Página a donde volver en caso de error
		String			cServletImp	= "AuditGruposLisServlet";	// Servlet de Impresión
		String			cServletExp	= "AuditGruposExpServlet";	// Servlet de Exportación

		Listado oTabla = null;
		
		String 			cRutaApliRD = "", cPaginaError = "";


		ResourceBundle 	rutas 		= null;
		ResourceBundle 	literales 	= null;

		RedEntorno miEntorno = null;
		
		rutas	  = ResourceBundle.getBundle("redProp");
		literales = ResourceBundle.getBundle("Literales");	

	
		// Obtengo la ruta para la página JSP de la Aplicación RD
		cRutaApliRD  = rutas.getString("cRutaListaRD");
		cPaginaError = rutas.getString("cPaginaError");
		try
		{
			oSesion			= SesionVirtual.getSesion(request);		
			// A missing session forwards to the generic error page and returns before the rollback
			// and close below.
			if (oSesion==null)
				throw new MensajeException(literales.getString("m000000"));
			oCnx     	 	= new Conexion(oSesion);
			miEntorno = (RedEntorno) oSesion.getAttribute("Entorno");
		}
		catch(MensajeException oEx)
		{
			request.setAttribute("mensaje",MensajeException.getMensaje());
			request.setAttribute("entidad","");
			request.setAttribute("cerrar","C");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request,response);
			return;
		}
		ErrorAviso oEr_Av = new ErrorAviso();

		String uagrus 		= request.getParameter("wUagrus");
		String uafeyhD	 	= request.getParameter("wUafeyhD");
		String uafeyhH	 	= request.getParameter("wUafeyhH");
		
		String cConta 		= request.getParameter("wConta");
		String cSalida 		= request.getParameter("wSalida");
		
		// A missing wSalida defaults to "1", which selects printing at the dispatch step below.
		if (cSalida == null)
			cSalida = "1";
		
		String cNumAvisosAnt = request.getParameter("nAvisos");
		int nAvisosAnt;
		int nAvisos = 0;
		try {
			// A missing or non-numeric nAvisos throws NumberFormatException, which the catch below
			// does not handle.
			nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
			// A null wConta fails this test and goes straight to dispatch.
			if ("".equals(cConta)) {
				oTabla = new Listado("", "", uafeyhD, uafeyhH, miEntorno.getLocale());
				// An empty group code runs only the common checks; otherwise validaGrupo also
				// checks the given group.
				if ("".equals(uagrus)) {
					oTabla.validaComun(miEntorno, oCnx, oEr_Av);
				} else {
					oTabla.validaGrupo(uagrus,miEntorno, oCnx, oEr_Av);
				}
				if (!oEr_Av.getError().isEmpty()) {
					throw new MensajeException("ER_AV");
				}
				nAvisos = oEr_Av.getAviso().size();
				// Warnings stop the request only when their count differs from the count the page
				// sent. For example, a first submit with nAvisos 0 and two warnings returns to
				// show them, while a resubmit with nAvisos 2 and the same two warnings goes on to
				// count.
				if ((nAvisos != 0) && (nAvisosAnt != nAvisos))
					throw new MensajeException("ER_AV");
				
				cConta	= UsuarioAuditoria.leeContaGrupos(miEntorno,uagrus,uafeyhD,uafeyhH,oCnx);

				// The empty message takes the catch path, which stores "" as the error and returns
				// to the JSP with the new wConta.
				throw new MensajeException("");
			} else {
				// cSalida "1" selects AuditGruposLisServlet and any other value selects
				// AuditGruposExpServlet, both under the cRutaListaRD prefix.
				RequestDispatcher pagina = getServletContext().getRequestDispatcher(cRutaApliRD + (cSalida.equals("1") ? cServletImp : cServletExp));
				pagina.forward(request, response);
			}
		} catch (MensajeException e) {
			if (!"ER_AV".equals(MensajeException.getMensaje()))
				oEr_Av.setError(MensajeException.getMensaje());
			
			request.setAttribute("error", oEr_Av.getError());
			request.setAttribute("aviso", oEr_Av.getAviso());
			request.setAttribute("modo", "");
			request.setAttribute("wConta", cConta);
			
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD + cPagina);
			paginaError.forward(request,response);
		}
		finally
		{
			try {
				try {
					// The nested finally still closes the connection if the rollback throws, and
					// errors from either call are discarded.
					oCnx.hacerRollback();
				} finally {
					oCnx.cerrarConexion();
				}
			} catch (SQLException | MensajeException e) {
				;
			}
		}
	}
	
	/**
	 * Servlet information
	 */
	public String getServletInfo() {
		return "red.listados.AuditGruposLANServlet Information";
	}
}
