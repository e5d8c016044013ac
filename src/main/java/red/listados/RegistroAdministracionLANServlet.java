/*
 * Checks the criteria for the administration register listing and decides whether it can be
 * printed yet. A request without a session goes to the shared error page. When wConta arrives
 * empty, the range is validated. If it passes, the matching records are counted and the request
 * returns to the criteria page carrying that count. When wConta arrives filled, the request is
 * forwarded to RegistroAdministracionLisServlet with tipo set to administracion. The connection is
 * rolled back and closed once the validation step ends, whichever way it ends.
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
import org.sydaza.red.Registro;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

import red.Listado;

/** 
 * Imprime listados
 */ 
public class RegistroAdministracionLANServlet extends HttpServlet
{
	private static final long serialVersionUID = 4495152356581980883L;

/**
 * Inicializar el servlet
 * 
 * @exception ServletException si ha ocurrido alguna excepción
 */ 
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
	}

/** 
 * Procesar una petición HTTP.
 *
 * @param request peticion del servlet
 * @param response respuesta del servlet
 *
 * @exception ServletException si ha ocurrido alguna excepción
 * @exception IOException si ha ocurrido algún error de entrada/salida
 */ 
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		SesionVirtual		oSesion = null;
		Conexion			oCnx = null;
		// Criteria page the request returns to on errors, on new warnings or after counting; like
		// the print servlet, it is resolved under cRutaApliRD.
		String				cPagina		=	"registroAdministracion_Lan.jsp";
		String				cServletImp		=	"RegistroAdministracionLisServlet";
		Listado				oTabla = null;
		String				cTipo = "administracion";

		String				cRutaApliRD		= "";
		String				cPaginaError	= "";

		ResourceBundle		rutas = null;
		ResourceBundle		literales = null;
		RedEntorno			miEntorno = null;

		// Both bundles use the default locale here, so the missing-session message is taken from
		// the default Literales.
		rutas = ResourceBundle.getBundle("redProp");
		literales = ResourceBundle.getBundle("Literales");

		cRutaApliRD				= rutas.getString("cRutaListaRD");
		cPaginaError			= rutas.getString("cPaginaError");

		try 
		{
			oSesion = SesionVirtual.getSesion(request);
			// Without a session there is no connection or environment to work with, so the request
			// is forwarded to the error page and the method returns before the second try block.
			if (oSesion == null)
				throw new MensajeException(literales.getString("m000000"));
			oCnx = new Conexion(oSesion);
			miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");
		} 
		catch (MensajeException oEx) 
		{
			// The text comes from the static MensajeException.getMensaje() rather than from the
			// caught instance.
			request.setAttribute("mensaje", MensajeException.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
			return;
		}

		ErrorAviso oEr_Av = new ErrorAviso();

		String represD	= request.getParameter("wRepresD");
		String represH	= request.getParameter("wRepresH");

		String cConta		= request.getParameter("wConta");
		String cNumAvisosAnt =	request.getParameter("nAvisos");
		int nAvisosAnt;

		int nAvisos;

		try 
		{
			// nAvisos holds how many warnings the page had already shown, so a repeated submission
			// with the same warnings is accepted.
			nAvisosAnt = (Integer.parseInt(cNumAvisosAnt));
			// An empty wConta means nothing has been counted yet, so this submission only
			// validates and counts; a filled wConta skips straight to the forward.
			if ("".equals(cConta))		// no tengo cadena de prueba de realización de acción
			{
				oTabla = new Listado("", "", represD, represH, miEntorno.getLocale());
				oTabla.validaComun(miEntorno, oCnx, oEr_Av);
				if (!oEr_Av.getError().isEmpty())
					throw new MensajeException("ER_AV");							// salir con errores
				nAvisos = oEr_Av.getAviso().size();
				// Warnings stop the request only when their number differs from the one already
				// shown; for example, nAvisos=0 with 2 new warnings returns to the page, while a
				// later request with nAvisos=2 and the same 2 warnings goes on to counting.
				if ((nAvisos != 0) && (nAvisosAnt != nAvisos))	
					throw new MensajeException("ER_AV");							// salir con errores
				// contar los registros del listado
				cConta = Registro.leeContaAdministracion(miEntorno, represD, represH, oCnx);	
				// The empty MensajeException jumps to the catch block, which sends the user back
				// to the page with the new wConta filled in.
				throw new MensajeException("");
			}
			// Todo OK, invoco al siguiente servlet
			request.setAttribute("tipo", cTipo);
			RequestDispatcher pagina = getServletContext().getRequestDispatcher(cRutaApliRD + cServletImp);
			pagina.forward(request, response);
		} 
		catch (MensajeException e) 
		{
			// ER_AV means oEr_Av already holds the errors or warnings; any other message,
			// including the empty one from the counting step, is passed to setError.
			if (!"ER_AV".equals(MensajeException.getMensaje()))
			{
				oEr_Av.setError(MensajeException.getMensaje());
			}

			request.setAttribute("error", oEr_Av.getError());
			request.setAttribute("aviso", oEr_Av.getAviso());
			request.setAttribute("modo", "");
			request.setAttribute("wConta", cConta);
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD + cPagina);
			paginaError.forward(request, response);
		}
		finally
		{
			try
			{
				try
				{
					// Rollback runs first and close runs even if rollback fails; SQLException and
					// MensajeException from either are swallowed so they cannot replace the
					// forward already made.
					oCnx.hacerRollback();
				}
				finally
				{
					oCnx.cerrarConexion();
				}
			}
			catch (SQLException | MensajeException e1)
			{
			}
		}
	}

/**
 * Obtener información del servlet
 */
	public String getServletInfo()
	{
	    return "red.listados.RegistroUsuarioLANServlet Information";
	}
}
