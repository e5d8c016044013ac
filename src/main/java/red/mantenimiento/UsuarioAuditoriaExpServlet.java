/*
 * Exports the audit records of the user given in the wUausua request parameter as tab-separated
 * text, with one header line and then one line per record. service finds the session, opens a
 * Conexion and reloads the labels in the session's RedEntorno locale. It then reads the rows
 * through UsuarioAuditoria.leePantalla, sets the download headers and hands the rows to the
 * private five-argument exportar. A session failure forwards to the configured error page. A read
 * or export failure forwards to usuarioAuditoria_Exp.jsp with error and notice attributes. The
 * user code is also kept in a field so the public four-argument exportar can pass it on.
 */
package red.mantenimiento;

import Telneno.Infra.SesionVirtual;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.Grupo;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.Usuario;
import org.sydaza.red.UsuarioAuditoria;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.DatosPan;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

public class UsuarioAuditoriaExpServlet extends HttpServlet{
	private static final long serialVersionUID = -2457728927536025548L;
	
	//Parametros
	String uausua = "";
	
	/** Initialize global variables*/
	public void init(ServletConfig config) throws ServletException {
	    super.init(config);
	}

	/** Process the HTTP request */
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	
		//Sesion
		SesionVirtual oSesion = null;
	    
	    //conexion con la base de datos
	    Conexion oCnx = null;
	  
	    // Page name relative to the cRutaManteRD path; export failures forward to it.
	    String cPagina = "usuarioAuditoria_Exp.jsp";	    
	    DatosPan oDatos = null;
	    String[][] aDatos = null;	    
	    UsuarioAuditoria oTabla = null;
	    
	    String cFecha = "";
	    String cRutaApliRD = "";
	    String cPaginaError = "";
	    	    	    	   
	    //archivo de configuracion
		ResourceBundle rutas = null;
		ResourceBundle literales = null;
		RedEntorno miEntorno = null;
		
		// Both bundles are read in the default locale, and any failure is swallowed. In that case
		// the paths stay empty strings and literales may stay null.
		try {
			rutas = ResourceBundle.getBundle( "redProp");
			literales = ResourceBundle.getBundle("Literales");
			cRutaApliRD = rutas.getString("cRutaManteRD");	    
			cPaginaError = rutas.getString("cPaginaError");	   
		} catch (Exception e) {}
			
		try {
            //get current session and verify it exists
            oSesion = SesionVirtual.getSesion(request);
            // A missing session is reported with a default-locale message, because the session
            // locale is only known once the session exists.
            if (oSesion==null)
                throw new MensajeException(literales.getString("m000000")); 
            
            //establecer conexion
            oCnx = new Conexion(oSesion);
            
            //Obtenemos el entorno
			miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");
			// From here on, labels are in the session locale, including the column headers of the
			// export.
			literales = ResourceBundle.getBundle("Literales",miEntorno.getLocale());	
			
         } catch (MensajeException oEx) {
              // The message comes from the static MensajeException.getMensaje rather than from
              // oEx. The return stops the request before any data is read.
              request.setAttribute("mensaje", MensajeException.getMensaje());
              request.setAttribute("entidad", "");
              request.setAttribute("cerrar", "C");
              RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
              paginaError.forward(request,response);                           
              return;
         }
		
		ErrorAviso oEr_Av = new ErrorAviso();
		
		String cAccion = request.getParameter("wAccion");
		
		// Copied into the field as well, so the four-argument exportar overload uses the same user
		// code.
		String cUsuario = request.getParameter("wUausua");
		uausua = cUsuario;
						
		try{
			oTabla = new UsuarioAuditoria(cUsuario,miEntorno.getLocale()); 
			// Reads this user's audit rows with an empty Vector and fixed paging arguments. Only
			// columns 2 to 5 of each returned row are used later.
			oDatos = oTabla.leePantalla(miEntorno,new Vector<String[]>(),5000,1,"",oCnx);
			
			aDatos = oDatos.getADatos();
			
			// Today's date, read through the connection in the dd_mm_yyyy pattern, names the
			// download "RED" plus that date plus ".xls".
			cFecha = UtilJava.hoy("dd_mm_yyyy",oCnx);
			
			//relaccionamos con response el tipo de contenido a enviar
			response.setContentType("txt/plain");
			//se añade cabecera a la respuesta
			response.setHeader("Content-Disposition", "filename=RED" + cFecha + ".xls");
			//creamos un objeto printwriter, se hace un llamado al metodo getWriter() pasandole como argumento los datos de devolver
			PrintWriter writer = response.getWriter();

			exportar(miEntorno,aDatos,writer,oCnx,cUsuario);

		} catch (MensajeException oEx){
			// Only a message other than "ER_AV" is recorded as the error. With "ER_AV", oEr_Av
			// keeps its current error and notice.
			if (!"ER_AV".equals(MensajeException.getMensaje()))
	    		oEr_Av.setError(MensajeException.getMensaje());
			request.setAttribute("error", oEr_Av.getError());
			request.setAttribute("aviso", oEr_Av.getAviso());
			request.setAttribute("wAccionAnt", cAccion);		
			request.setAttribute("accion", cAccion);
			request.setAttribute("modo", "");
			// The export page receives the error and notice plus the requested action under both
			// accion and wAccionAnt, with an empty modo.
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD + cPagina);
			paginaError.forward(request,response);
			
		} catch (Exception eError) {
			// Any other exception puts its message in as the error text and follows the same
			// forward.
			oEr_Av.setError(eError.getMessage());
			request.setAttribute("error", oEr_Av.getError());
			request.setAttribute("aviso", oEr_Av.getAviso());
			request.setAttribute("wAccionAnt", cAccion);		
			request.setAttribute("accion", cAccion);
			request.setAttribute("modo", "");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD + cPagina);
			paginaError.forward(request,response);
		} finally{
			// A failure while closing is ignored, so it cannot replace the response already
			// written or forwarded.
			try{oCnx.cerrarConexion();}catch(MensajeException e){}
		}					
	} 

	/** Get Servlet information */
	public String getServletInfo() {
	    return "red.anotacion.UsuarioAuditoriaExpServlet Information";
	}	
	  
	///////////////////////////////////////////////////////////////////////
	//Exportación a texto separado por tabuladores
	//
	//* @param aDatos Matriz de datos que se desea exportar.
	//
	//* @param writer objeto sobre el que realizarmos la salida.
	/////////////////////////////////////////////////////////////////////	
	public void exportar(RedEntorno entorno,String[][] aDatos,PrintWriter writer,Conexion oCnx){
		// Uses the user code that service stored in the field from wUausua.
		exportar(entorno,aDatos,writer,oCnx,uausua);
	}

	/**
	 * Writes the header line, then one line per aDatos row, through writer.println. Each field is
	 * followed by a tab, so every line ends with a tab. An empty aDatos gives only the header
	 * line.
	 */
	private void exportar(RedEntorno entorno,String[][] aDatos,PrintWriter writer,Conexion oCnx,String uausua){

		// Loads its own bundle in the entorno locale, independent of the one service loaded.
		ResourceBundle literales = ResourceBundle.getBundle("Literales",entorno.getLocale());
		
		// The two type labels are resolved once, before the loop, and reused for every row.
		String l000880 = literales.getString("l000880");
		String l000881 = literales.getString("l000881");

		StringBuffer cCadena = null;
	
		// The quote is empty, so fields are written unquoted; giving it a value wraps every header
		// and data field in it.
		String cComilla = "";
		String cComa = "\t";
				
		String cFec = "";
		String cGrup = "";
		String cDenG = "";
		String cTip = "";
		String cTipow = "";
		String cUsua = "";
	    
		//Primera fila con títulos
		cCadena = new StringBuffer("");
		// Eight labels in output order. l000370 appears three times, once over each name column:
		// the requested user's name, the group name and the row user's name.
		cCadena.append(cComilla).append(literales.getString("e0104")).append(cComilla);
		cCadena.append(cComa);
		cCadena.append(cComilla).append(literales.getString("l000370")).append(cComilla);
		cCadena.append(cComa);
		cCadena.append(cComilla).append(literales.getString("l000620")).append(cComilla);
		cCadena.append(cComa);			
		cCadena.append(cComilla).append(literales.getString("e0103")).append(cComilla);
		cCadena.append(cComa);
		cCadena.append(cComilla).append(literales.getString("l000370")).append(cComilla);
		cCadena.append(cComa);
		cCadena.append(cComilla).append(literales.getString("l000070")).append(cComilla);
		cCadena.append(cComa);
		cCadena.append(cComilla).append(literales.getString("l000895")).append(cComilla);
		cCadena.append(cComa);
		cCadena.append(cComilla).append(literales.getString("l000370")).append(cComilla);
		cCadena.append(cComa);
		writer.println(cCadena.toString());					
		
		//Interar por la matriz copiando cada una de las fila en un stringbuffer
		int j = 0;
		for (j = 0; j < aDatos.length; j++) {
			
			// Column 2 holds the group code, which is resolved to its name through Grupo.getGunogu
			// on the connection.
			cGrup = aDatos[j][2];
			cDenG =  Grupo.getGunogu(cGrup,literales,oCnx);
			cTip = aDatos[j][3]; 
			
			// Only "A" maps to the l000880 label; any other value, including null, gets the
			// l000881 label.
			if ("A".equals(cTip))			
				cTipow = l000880;
			else
				cTipow = l000881;

			cFec = aDatos[j][4];

			cUsua = aDatos[j][5];
			
			cCadena = new StringBuffer("");
			
			// The first two fields repeat the requested user and that user's name on every line.
			// The name is looked up again for each row.
			cCadena.append(cComilla).append(uausua).append(cComilla);
			cCadena.append(cComa);
			cCadena.append(cComilla).append(Usuario.getUsnous(uausua,oCnx)).append(cComilla);
			cCadena.append(cComa);
			cCadena.append(cComilla).append(cFec).append(cComilla);
			cCadena.append(cComa);
			cCadena.append(cComilla).append(cGrup).append(cComilla);
			cCadena.append(cComa);
			cCadena.append(cComilla).append(cDenG).append(cComilla);
			cCadena.append(cComa);
			cCadena.append(cComilla).append(cTipow).append(cComilla);
			cCadena.append(cComa);
			cCadena.append(cComilla).append(cUsua).append(cComilla);
			cCadena.append(cComa);
			// Second name lookup, this time for the user code taken from column 5 of the row.
			cCadena.append(cComilla).append(Usuario.getUsnous(cUsua,oCnx)).append(cComilla);
			cCadena.append(cComa);
			
			// Escribir la fila en el out, seguida de un separador de línea.
			writer.println(cCadena.toString());
		}
	} 	 
}
