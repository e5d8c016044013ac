/*
 * Builds a tab-separated spreadsheet download of per-group registry counts for a range taken from
 * request parameters. service resolves the virtual session, opens a Conexion and reads the
 * RedEntorno, then has Registro fetch the per-group rows and a single totals row and hands both to
 * exportar. exportar writes a header line, one line per group and a closing totals line. Both row
 * lists are pipe-delimited strings whose field order exportar depends on. Failures after the
 * session step forward to the form page with the error, and the connection is closed in the
 * finally of that step.
 */
package red.consulta;

import Telneno.Infra.SesionVirtual;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.Grupo;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.Registro;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.LibGen;
import org.sydaza.red.infra.MensajeException;

public class RegistroAnotacionesGruposImpServlet extends HttpServlet {

	private static final long serialVersionUID = -5469299597334405197L;
	
	String represD = "";
	String represH = "";
	String cSoloTelematicas	= "";
	String cOrdena = "";
	String cFecha = "";
	
	@Override
	public void init( ServletConfig config ) throws ServletException  {
        super.init( config );
    }
	
	public void service( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException {
		SesionVirtual oSesion = null;
		Conexion oCnx = null;
		String cPagina = "registroAnotacionesGrupos_Imp.jsp";
		Vector <String> vPan = null;
		Vector <String> vPanT = null;
		String cRutaApliRD = "";
		String cPaginaError = "";
		ResourceBundle rutas = null;
		ResourceBundle literales = null;
		RedEntorno miEntorno = null;
		
		// Paths and literals load before the session check so the no-session message and the error
		// page path exist even without a session; literals is reloaded with the user's locale once
		// the environment is known.
		rutas = ResourceBundle.getBundle("redProp");	
		literales = ResourceBundle.getBundle("Literales");  		
		cRutaApliRD = rutas.getString("cRutaAnotaRD");
		cPaginaError = rutas.getString("cPaginaError");
		
		try {
			oSesion = SesionVirtual.getSesion(request);
			// Without a session nothing else can run: the generic error page is shown with cerrar
			// set to C, and the method returns before any connection is opened or closed.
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
		
		ErrorAviso oEr_Av = new ErrorAviso();
		String cAccion = request.getParameter("wAccion");
		// Range, telematic-only flag and ordering come straight from the request and go unchanged
		// to both Registro reads; only the group query takes the ordering.
		String represD = request.getParameter("wRepresD");
		String represH = request.getParameter("wRepresH");
		String cSoloTelematicas = request.getParameter("wSoloTelematicas");
		String cOrdena = request.getParameter("wOrdena");
		try {
			// Both reads happen before any header is set or the writer is obtained, so a failure
			// here can still forward to the page.
			vPan = Registro.leePantallaGrupos(miEntorno, represD, represH, cSoloTelematicas, cOrdena, oCnx);
			vPanT = Registro.leePantallaTot(miEntorno, represD, represH, cSoloTelematicas, oCnx);
			// Today's date in dd_mm_yyyy form becomes part of the download name, giving RED
			// followed by the date and .xls.
			String cFecha = UtilJava.hoy("dd_mm_yyyy", oCnx);
			response.setContentType( "txt/plain" );
			response.setHeader("Content-Disposition","filename=RED" + cFecha + ".xls");
			PrintWriter writer = response.getWriter();
			exportar(miEntorno, vPan, vPanT, writer, oCnx);
			
		}catch( MensajeException oEx ) {
			
			// ER_AV marks errors already held in oEr_Av; any other message is stored as the error
			// text before forwarding back to the page with the action echoed as both wAccionAnt
			// and accion.
			if(!"ER_AV".equals(MensajeException.getMensaje() )) {
				oEr_Av.setError(MensajeException.getMensaje());
			}
			request.setAttribute("error", oEr_Av.getError());
			request.setAttribute("aviso", oEr_Av.getAviso());
			request.setAttribute("wAccionAnt", cAccion);
			request.setAttribute("accion", cAccion);
			request.setAttribute("modo", "");
			
	        RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD + cPagina);	    
	        paginaError.forward(request,response);
	        
	    }catch(Exception eError) {
	    	// Any other exception, including parsing failures inside exportar, reports its message
	    	// through the same page.
	    	oEr_Av.setError(eError.getMessage());
	    	request.setAttribute("error", oEr_Av.getError());
			request.setAttribute("aviso", oEr_Av.getAviso());
			request.setAttribute("wAccionAnt", cAccion);
			request.setAttribute("accion", cAccion);
			request.setAttribute("modo", "");
	        RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD + cPagina);	    
	        paginaError.forward(request,response);
	    }finally {
	    	// Closing errors are swallowed so they cannot replace the outcome of the export or the
	    	// forward.
	    	try {
				oCnx.cerrarConexion();
			} catch (MensajeException e) {
			}
	    }
		
	}
	
	
	public String getServletInfo() {
        return "red.consulta.RegistroAnotacionesGruposServlet Information";
    }

	/**
	 * Writes localized column headers, one line per vPan entry and a totals line. Each vPan entry
	 * is read as group|EE|EI|SE|SI|T and the first vPanT entry as EE|EI|SE|SI|T; StringTokenizer
	 * merges consecutive pipes and throws NoSuchElementException when a token is missing, so every
	 * field must be non-empty.
	 */
	public void exportar(RedEntorno entorno, Vector <String> vPan, Vector <String> vPanT, PrintWriter writer, Conexion oCnx) throws Exception {
		ResourceBundle literales = null;
		literales = ResourceBundle.getBundle("Literales", entorno.getLocale());	
		StringBuffer cCadena = null;
		StringTokenizer cStr = null;
		// cComilla is empty, so values are written unquoted; cComa is a tab, so every line, header
		// included, ends with a trailing tab.
		String cComilla = "";
		String cComa = "\t";
		String cReg = "";
		String cGrup = "";
		String cDenG = "";
		String cEE = "";
		String cEI = "";
		String cSE = "";
		String cSI = "";
		String cT = "";
		String cTP = "";
		String cTEE = "";
		String cTEI = "";
		String cTSE = "";
		String cTSI = "";
		String cTT = "";
		// nombre columnas.
		cCadena = new StringBuffer("");
		cCadena.append(cComilla).append(literales.getString("e0103")).append(cComilla);
		cCadena.append(cComa);
		cCadena.append(cComilla).append(literales.getString("l000370")).append(cComilla);
		cCadena.append(cComa);
		cCadena.append(cComilla).append(literales.getString("l001350")).append(cComilla);
		cCadena.append(cComa);
		cCadena.append(cComilla).append(literales.getString("l001355")).append(cComilla);
		cCadena.append(cComa);
		cCadena.append(cComilla).append(literales.getString("l001360")).append(cComilla);
		cCadena.append(cComa);
		cCadena.append(cComilla).append(literales.getString("l001365")).append(cComilla);
		cCadena.append(cComa);
		cCadena.append(cComilla).append(literales.getString("l000910") ).append(cComilla);
		cCadena.append(cComa);
		// The last header repeats the total label prefixed with % for the percentage column.
		cCadena.append(cComilla).append("%" + literales.getString("l000910") ).append(cComilla);
		cCadena.append(cComa);
		
		writer.println(cCadena.toString());
		
		int j = 0;
		// Only the first totals entry is used. If vPanT is empty the totals stay empty strings,
		// and the percentage step then fails to parse cTT as soon as there is a group row.
		if(vPanT.size() != 0) {
			// Totales
			cReg = vPanT.elementAt(j);
			cStr = new StringTokenizer(cReg,"|");
			cTEE = cStr.nextToken();
			cTEI = cStr.nextToken();
			cTSE = cStr.nextToken();
			cTSI = cStr.nextToken();
			cTT = cStr.nextToken();
		}
		
		
		
		for (j = 0; j < vPan.size(); j++) {
			cReg = vPan.elementAt(j);
			cStr = new StringTokenizer(cReg,"|");
			cGrup = cStr.nextToken();
			// buscamos la descripción del grupo; 
			cDenG = Grupo.getGunogu(cGrup, literales, oCnx);
			cEE = cStr.nextToken();
			cEI = cStr.nextToken();
			cSE = cStr.nextToken();
			cSI = cStr.nextToken();
			cT = cStr.nextToken();
			// Group share of the grand total: cT 25 against cTT 200 gives 25 / 200 * 100 = 12.5,
			// which LibGen.dameNumFormateado then formats with arguments 2 and true.
			cTP = LibGen.dameNumFormateado((Double.parseDouble(cT)/Double.parseDouble(cTT))*100, 2, true);
			
			cCadena = new StringBuffer("");
			cCadena.append(cComilla).append(cGrup).append(cComilla);
			cCadena.append(cComa);
			cCadena.append(cComilla).append(cDenG).append(cComilla);
			cCadena.append(cComa);
			cCadena.append(cComilla).append(cEE).append(cComilla);
			cCadena.append(cComa);
			cCadena.append(cComilla).append(cEI).append(cComilla);
			cCadena.append(cComa);
			cCadena.append(cComilla).append(cSE).append(cComilla);
			cCadena.append(cComa);
			cCadena.append(cComilla).append(cSI).append(cComilla);
			cCadena.append(cComa);
			cCadena.append(cComilla).append(cT).append(cComilla);
			cCadena.append(cComa);
			cCadena.append(cComilla).append(cTP).append(cComilla);
			cCadena.append(cComa);
			
			writer.println(cCadena.toString());
		}
		
		
		// Blank first and last cells put the total label under the description column and line the
		// five totals up under the count columns.
		cCadena = new StringBuffer("");
		cCadena.append(cComilla).append(" ").append(cComilla);
		cCadena.append(cComa);
		cCadena.append(cComilla).append(literales.getString("l000910")).append(cComilla);
		cCadena.append(cComa);
		cCadena.append(cComilla).append(cTEE).append(cComilla);
		cCadena.append(cComa);
		cCadena.append(cComilla).append(cTEI).append(cComilla);
		cCadena.append(cComa);
		cCadena.append(cComilla).append(cTSE).append(cComilla);
		cCadena.append(cComa);
		cCadena.append(cComilla).append(cTSI).append(cComilla);
		cCadena.append(cComa);
		cCadena.append(cComilla).append(cTT).append(cComilla);
		cCadena.append(cComa);
		cCadena.append(cComilla).append(" ").append(cComilla);
		cCadena.append(cComa);
		
		writer.println(cCadena.toString());
	}
	
}
