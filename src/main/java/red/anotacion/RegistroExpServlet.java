package red.anotacion;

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

import org.sydaza.red.Carpeta;
import org.sydaza.red.DocumentacionAdj;
import org.sydaza.red.Grupo;
import org.sydaza.red.Libro;
import org.sydaza.red.Procedimiento;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.Registro;
import org.sydaza.red.RegistroFiltro;
import org.sydaza.red.Soporte;
import org.sydaza.red.TDocumento;
import org.sydaza.red.TDocumentoExt;
import org.sydaza.red.Tercero;
import org.sydaza.red.UOrganica;
import org.sydaza.red.Usuario;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.LibGen;
import org.sydaza.red.infra.MensajeException;

/**
 * Clase para exportar el detalle de los registros del filtro activo con su documentación adjunta<br>
 * Relación de ficheros<ul>
 * <li>Hija de javax.servlet.http.HttpServlet</li>
 * <li>En caso de error llama a registroExp_Lan.jsp</li></ul>
 */
public class RegistroExpServlet extends HttpServlet {
	/**
	 * The w* fields and nombreFiltro hold the request parameters of the latest service call, and
	 * exportar reads them to choose the columns. An absent parameter leaves its field null, which
	 * hides that column.
	 */
	private static final long serialVersionUID = -2418959806634907695L;
	
	/**
	 * Atributo que indica si se visualiza el nº de libro
	 */
	String wRelibr = "";
	
	/**
	 * Atributo que indica si se visualiza el libro
	 */
	String wLinoli = "";
	
	/**
	 * Atributo que indica si se visualiza el nº de registro
	 */
	String wRenuen = "";
	
	/**
	 * Atributo que indica si se visualiza la clase
	 */
	String wRetire = "";
	
	/**
	 * Atributo que indica si se visualiza la fecha de presentación
	 */
	String wRepresD = "";
	
	/**
	 * Atributo que indica si se visualiza la hora de presentación
	 */
	String wRepresH = "";
	
	/**
	 * Atributo que indica si se visualiza la fecha de recepción
	 */
	String wRereceD = "";
	
	/**
	 * Atributo que indica si se visualiza la hora de recepción
	 */
	String wRereceH = "";
	
	/**
	 * Atributo que indica si se visualiza el código del documento
	 */
	String wRendoc = "";
	
	/**
	 * Atributo que indica si se visualiza el código de soporte
	 */
	String wRetran = "";
	
	/**
	 * Atributo que indica si se visualiza el soporte
	 */
	String wTrnotr = "";
	
	/**
	 * Atributo que indica si se visualiza el código de origen
	 */
	String wReorig = "";
	
	/**
	 * Atributo que indica si se visualiza el origen
	 */
	String wDeorig = "";
	
	/**
	 * Atributo que indica si se visualiza el código de destino
	 */
	String wRedest = "";
	
	/**
	 * Atributo que indica si se visualiza el destino
	 */
	String wDedest = "";
	
	/**
	 * Atributo que indica si se visualiza el asunto
	 */
	String wReasun = "";
	
	/**
	 * Atributo que indica si se visualizan las observaciones
	 */
	String wReobse = "";
	
	/**
	 * Atributo que indica si se visualiza el código de procedimiento
	 */
	String wReipro = "";
	
	/**
	 * Atributo que indica si se visualiza el procedimiento
	 */
	String wPsnops = "";
	
	/**
	 * Atributo que indica si se visualiza el código de carpeta
	 */
	String wReicar = "";
	
	/**
	 * Atributo que indica si se visualiza la carpeta
	 */
	String wPcdeco = "";
	
	/**
	 * Atributo que indica si se visualiza la dirección
	 */
	String wTedire = "";
	
	/**
	 * Atributo que indica si se visualiza la población
	 */
	String wTepobl = "";
	
	/**
	 * Atributo que indica si se visualiza el país
	 */
	String wTepais = "";
	
	/**
	 * Atributo que indica si se visualiza el código postal
	 */
	String wTecodp = "";
	
	/**
	 * Atributo que indica si se visualiza el código de usuario
	 */
	String wReusua = "";
	
	/**
	 * Atributo que indica si se visualiza el nombre usuario
	 */
	String wUsnous = "";
	
	/**
	 * Atributo que indica si se visualiza el código de grupo
	 */
	String wRegrus = "";
	
	/**
	 * Atributo que indica si se visualiza el grupo
	 */
	String wGunogu = "";
	
	/**
	 * Atributo que indica si se visualiza el código de la unidad orgánica del destinatrio
	 */
	String wReuoru = "";
	
	/**
	 * Atributo que indica si se visualiza la unidad orgánica del destinatrio
	 */
	String wEonoeo = "";
	
	/**
	 * Atributo que indica si se visualiza el codigo del tipo del documento adjunto
	 */
	String wAdtido = "";
	
	/**
	 * Atributo que indica si se visualiza el tipo del documento adjunto
	 */
	String wTdnotd = "";
	
	/**
	 * Atributo que indica si se visualiza el titulo del documento adjunto
	 */
	String wAdtitu = "";
	
	/**
	 * Atributo que indica si se visualiza la fecha del documento adjunto
	 */
	String wAdfedo = "";
	
	/**
	 * Atributo que indica si se visualiza el importe del documento adjunto
	 */
	String wAdimpo = "";
	
	/**
	 * Nombre del filtro activo
	 */
	String nombreFiltro = "";
	
	/**
	 * Constructor por defecto
	 */
	public RegistroExpServlet() {
		super();
	}
	
	/**
	 * Método init
	 * @see javax.servlet.http.HttpServlet#init(ServletConfig)
	 * @param config ServletConfig
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}
	
	/**
	 * Método service
	 * @see javax.servlet.http.HttpServlet#service(HttpServletRequest, HttpServletResponse)
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws javax.servlet.ServletException
	 * @throws java.io.IOException
	 */
	public synchronized void service(HttpServletRequest request, HttpServletResponse response)
			throws javax.servlet.ServletException, java.io.IOException {
		// Reads the column flags and the active filter name from the request, reads the matching
		// registros and streams them as a tab-separated file. On an error or on new warnings it
		// forwards back to registroExp_Lan.jsp under cRutaAnotaRD.
		SesionVirtual oSesion = null;
		Conexion oCnx = null;
		String cPagina = "registroExp_Lan.jsp";
		Registro oTabla = null;
		RegistroFiltro oTablaF = null;
		Vector<String> vPan = null;
		String cRutaApliRD = "";
		String cPaginaError = "";
		ResourceBundle rutas = null;
		ResourceBundle literales = null;
		RedEntorno miEntorno = null;
		String cFecha = "";
		// Routes and literals are loaded before the session check so the error page path and its
		// message are available even when there is no session.
		try { // Obtención de las rutas desde el fichero de properties
			rutas = ResourceBundle.getBundle("redProp");
			literales = ResourceBundle.getBundle("Literales"); // Ojo. Este aún no se ha recogido el locale
			cRutaApliRD = rutas.getString("cRutaAnotaRD");
			cPaginaError = rutas.getString("cPaginaError");
		} catch (Exception oError) {
		}
		try { // Obtención de la sesión y el entorno
			oSesion = SesionVirtual.getSesion(request);
			if (oSesion == null) {
				throw new MensajeException(literales.getString("m000000"));
			}
			miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");
			// Once the session exists, the literals are reloaded in the user's locale.
			literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());
			oCnx = new Conexion(oSesion);
		} catch (MensajeException oEx) {
			// With no session, the generic error page is shown with cerrar "C" and the method
			// returns before any registro is read.
			request.setAttribute("mensaje", MensajeException.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
			return;
		}
		ErrorAviso oEr_Av = new ErrorAviso();
		String cAccion = request.getParameter("wAccion");
		wRelibr = request.getParameter("wRelibr");
		wLinoli = request.getParameter("wLinoli");
		wRenuen = request.getParameter("wRenuen");
		wRetire = request.getParameter("wRetire");
		wRepresD = request.getParameter("wRepresD");
		wRepresH = request.getParameter("wRepresH");
		wRereceD = request.getParameter("wRereceD");
		wRereceH = request.getParameter("wRereceH");
		wRendoc = request.getParameter("wRendoc");
		wRetran = request.getParameter("wRetran");
		wTrnotr = request.getParameter("wTrnotr");
		wReorig = request.getParameter("wReorig");
		wDeorig = request.getParameter("wDeorig");
		wRedest = request.getParameter("wRedest");
		wDedest = request.getParameter("wDedest");
		wReasun = request.getParameter("wReasun");
		wReobse = request.getParameter("wReobse");
		wReipro = request.getParameter("wReipro");
		wPsnops = request.getParameter("wPsnops");
		wReicar = request.getParameter("wReicar");
		wPcdeco = request.getParameter("wPcdeco");
		wTedire = request.getParameter("wTedire");
		wTepobl = request.getParameter("wTepobl");
		wTepais = request.getParameter("wTepais");
		wTecodp = request.getParameter("wTecodp");
		wReusua = request.getParameter("wReusua");
		wUsnous = request.getParameter("wUsnous");
		wRegrus = request.getParameter("wRegrus");
		wGunogu = request.getParameter("wGunogu");
		wReuoru = request.getParameter("wReuoru");
		wEonoeo = request.getParameter("wEonoeo");
		wAdtido = request.getParameter("wAdtido");
		wTdnotd = request.getParameter("wTdnotd");
		wAdtitu = request.getParameter("wAdtitu");
		wAdfedo = request.getParameter("wAdfedo");
		wAdimpo = request.getParameter("wAdimpo");
		nombreFiltro = request.getParameter("nombreFiltro");
		String cNumAvisosAnt = request.getParameter("nAvisos");
		String cAccionAnt = request.getParameter("wAccionAnt");
		try {
			// nAvisos must be numeric and wAccionAnt must be present; otherwise the request ends
			// on the error page.
			int nAvisosAnt = Integer.parseInt(cNumAvisosAnt);
			// The acknowledged count only holds for the same action. A different wAccion resets it to
			// 0, so any warning stops the export.
			if (!cAccionAnt.equals(cAccion)) {
				nAvisosAnt = 0;
			}
			// The filter is taken from the session under the name the page sends in nombreFiltro.
			oTablaF = (RegistroFiltro)oSesion.getAttribute(nombreFiltro);
			oTabla = new Registro(miEntorno.getLocale());
			// Leer los registros que cumplen el filtro
			vPan = oTabla.leeImpri(miEntorno, oTablaF, oCnx);
			cFecha = UtilJava.hoy("dd_mm_yyyy", oCnx);

			if (!oEr_Av.getError().isEmpty()) {
				// "ER_AV" marks that errors and warnings are already held in oEr_Av. The handler
				// adds the exception text as an error only for other messages.
				throw new MensajeException("ER_AV");
			} else if (oEr_Av.getAviso().size() != 0 && (nAvisosAnt != oEr_Av.getAviso().size())) {
				throw new MensajeException("ER_AV");
			} else {
				response.setContentType("txt/plain");
				response.setContentType("application/octet-stream");
				response.setHeader("Content-Disposition", "filename=RED".concat(cFecha).concat(".lst"));
				// setHeader replaces the previous value, so this .xls name is the one sent.
				// Likewise the content type in effect is application/octet-stream. The name is RED
				// plus the date in dd_mm_yyyy form.
				response.setHeader("Content-Disposition", "filename=RED".concat(cFecha).concat(".xls"));
				// The headers are set before getWriter so they go out ahead of the body.
				PrintWriter writer = response.getWriter();
				exportar(miEntorno, vPan, writer,oCnx);
			}
		} catch (MensajeException oEx) {
			if (!"ER_AV".equals(oEx.getMensaje())) {
				oEr_Av.setError(oEx.getMensaje());
			} 
			request.setAttribute("error", oEr_Av.getError());
			request.setAttribute("aviso", oEr_Av.getAviso());
			request.setAttribute("wAccionAnt", cAccion);
			request.setAttribute("accion", cAccion);
			request.setAttribute("modo", "");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD + cPagina);
			paginaError.forward(request, response);
			return;
		} catch (Exception oError) {
			oEr_Av.setError(oError.getMessage());
			request.setAttribute("error", oEr_Av.getError());
			request.setAttribute("aviso", oEr_Av.getAviso());
			request.setAttribute("wAccionAnt", cAccion);
			request.setAttribute("accion", cAccion);
			request.setAttribute("modo", "");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cRutaApliRD + cPagina);
			paginaError.forward(request, response);
			return;
		} finally {
			// This runs on every exit of the try, including the forward paths, so the connection
			// is closed once the export or error page is done. The missing-session return happens
			// before this try. Close errors are ignored.
			try {
				oCnx.cerrarConexion();
			} catch (Exception oE2) {
			}
		}
	}
	
	/**
	 * Método getServletInfo
	 */
	public String getServletInfo() {
		return "red.anotacion.RegistroExpServlet Information";
	}
	
	/**
	 * Método exportar
	 * @param entorno RedEntorno
	 * @param vPan Vector de String
	 * @param writer PrintWriter
	 * @param oCnx Conexion
	 * @throws Exception
	 */
	private void exportar(RedEntorno entorno, Vector<String> vPan, PrintWriter writer,Conexion oCnx) throws Exception {
		// Writes one tab-separated line per registro and attached document, with only the columns
		// whose flag is "S". Lines are only written to the writer here; the method itself does not
		// flush or close it.
		ResourceBundle literales = ResourceBundle.getBundle("Literales", entorno.getLocale());
		DocumentacionAdj oDoc = null;
		Vector<String> vDoc = null;
		StringBuffer cCadena=null;
		StringTokenizer cStr = null;
		String cComilla="";
		String cComa = "\t";
		String cCodigo = "";
		String cRelibr = "";
		String cLinoli = "";
		String cRenuen = "";
		String cRetire = "";
		String cRepresD = "";
		String cRepresH = "";
		String cRereceD = "";
		String cRereceH = "";
		String cRendoc = "";
		String cRetran = "";
		String cTrnotr = "";
		String cReorig = "";
		String cDeorig = "";
		String cRedest = "";
		String cDedest = "";
		String cReasun = "";
		String cReobse = "";
		String cReipro = "";
		String cPsnops = "";
		String cReicar = "";
		String cPcdeco = "";
		String cRedire = "";
		String cRepobl = "";
		String cRepais = "";
		String cRecodp = "";
		String cReusua = "";
		String cUsnous = "";
		String cRegrus = "";
		String cGunogu = "";
		String cReuoru = "";
		String cEonoeo = "";
		String cRevers = "";
		String cRepres = "";
		String cResure = "";
		String cReapua = "";
		String cReouor = "";
		String cReduor = "";
		String cRecoto = "";
		String cRerece = "";
		String cRenoto = "";
		String cAdtido = "";
		String cTdnotd = "";
		String cAdtdex = "";
		String cAdtitu = "";
		String cAdfedo = "";
		String cAdimpo = "";
		for (int j = 0; j < vPan.size(); j++) {
			// Registro values are reset on each pass so that a line with fewer fields does not
			// carry values over from the previous registro.
			cRelibr = "";
			cLinoli = "";
			cRenuen = "";
			cRetire = "";
			cRepresD = "";
			cRepresH = "";
			cRereceD = "";
			cRereceH = "";
			cRendoc = "";
			cRetran = "";
			cTrnotr = "";
			cReorig = "";
			cDeorig = "";
			cRedest = "";
			cDedest = "";
			cReasun = "";
			cReobse = "";
			cReipro = "";
			cPsnops = "";
			cReicar = "";
			cPcdeco = "";
			cRedire = "";
			cRepobl = "";
			cRepais = "";
			cRecodp = "";
			cReusua = "";
			cUsnous = "";
			cRegrus = "";
			cGunogu = "";
			cReuoru = "";
			cEonoeo = "";
			cRevers = "";
			cRepres = "";
			cResure = "";
			cReapua = "";
			cReouor = "";
			cReduor = "";
			cRecoto = "";
			cRerece = "";
			cRenoto = "";
			cCodigo = vPan.elementAt(j);
				// StringTokenizer skips empty tokens, so an empty field between two "|" separators
				// is not counted and every later field moves up one place. The field positions
				// read below hold only when each field carries some text. Fields that arrive as
				// the text "null" are blanked when written.
				cStr = new StringTokenizer(cCodigo, "|");
				// Recoger el valor del apunte
				if (cStr.hasMoreTokens()) {
					// Full registro field order: apunte, fecha presentación, two skipped, número,
					// clase, complemento, nombre tercero, versión, unidad origen, unidad destino,
					// asunto, código tercero, código documento, skipped, grupo, libro, unidad
					// destinatario, fecha recepción, soporte, procedimiento, carpeta, usuario,
					// observaciones.
					cReapua = cStr.nextToken();
				}
				// Recoger la fecha de presentacion
				if (cStr.hasMoreTokens()) {
					cRepres = cStr.nextToken();
				}
				// Saltar campo no utilizado
				if (cStr.hasMoreTokens()) {
					cStr.nextToken();
				}
				// Saltar campo no utilizado
				if (cStr.hasMoreTokens()) {
					cStr.nextToken();
				}
				// Recoger numero del registro
				if (cStr.hasMoreTokens()) {
					cRenuen = cStr.nextToken();
				}
				// Recoger la clase
				if (cStr.hasMoreTokens()) {
					cRetire = cStr.nextToken();
				}
				// Recoger el complemento de la clase
				if (cStr.hasMoreTokens()) {
					cResure = cStr.nextToken();
				}
				// Recoger el nombre del tercero
				if (cStr.hasMoreTokens()) {
					cRenoto = cStr.nextToken();
				}
				// Recoger la version de la estructura organica
				if (cStr.hasMoreTokens()) {
					cRevers = cStr.nextToken();
				}
				// Recoger unidad origen
				if (cStr.hasMoreTokens()) {
					cReouor = cStr.nextToken();
				}
				// Recoger unidad destino
				if (cStr.hasMoreTokens()) {
					cReduor = cStr.nextToken();
				}
				// Recoger el asunto
				if (cStr.hasMoreTokens()) {
					cReasun = cStr.nextToken();
				}
				// Recoger el codigo del tercero
				if (cStr.hasMoreTokens()) {
					cRecoto = cStr.nextToken();
				}
				// Recoger codigo del documento
				if (cStr.hasMoreTokens()) {
					cRendoc = cStr.nextToken();
				}
				
				// Saltar campo no utilizado
				if (cStr.hasMoreTokens()) {
					cStr.nextToken();
				}
				// Recoger codigo del grupo
				if (cStr.hasMoreTokens()) {
					cRegrus = cStr.nextToken();
				}
				// Recoger numero del libro
				if (cStr.hasMoreTokens()) {
					cRelibr = cStr.nextToken();
				}
				// Recoger codigo unidad organica del destinatario
				if (cStr.hasMoreTokens()) {
					cReuoru = cStr.nextToken();
				}
				// Recoger fecha de recepcion
				if (cStr.hasMoreTokens()) {
					cRerece = cStr.nextToken();
				}
				// Recoger codigo de soporte
				if (cStr.hasMoreTokens()) {
					cRetran = cStr.nextToken();
				}
				// Recoger codigo procedimiento
				if (cStr.hasMoreTokens()) {
					cReipro = cStr.nextToken();
				}
				// Recoger codigo del carpeta
				if (cStr.hasMoreTokens()) {
					cReicar = cStr.nextToken();
				}
				// Recoger codigo del usuario
				if (cStr.hasMoreTokens()) {
					cReusua = cStr.nextToken();
				}
				// Recoger las observaciones
				if (cStr.hasMoreTokens()) {
					cReobse = cStr.nextToken();
				}
				// Tratar las fechas
				cStr = new StringTokenizer(cRepres, " ");
				if (cStr.hasMoreTokens()) {
					cRepresD = cStr.nextToken();
				}
				if (cStr.hasMoreTokens()) {
					cRepresH = cStr.nextToken();
				}
				cStr = new StringTokenizer(cRerece, " ");
				if (cStr.hasMoreTokens()) {
					cRereceD = cStr.nextToken();
				}
				if (cStr.hasMoreTokens()) {
					cRereceH = cStr.nextToken();
				}
				// Obtener destino
				if (cRetire.equalsIgnoreCase("S") && cResure.equalsIgnoreCase("E")) {
					Registro miRegistro = new Registro(entorno.getLocale());
					if (miRegistro.leeDatosTercero(entorno, cReapua, oCnx)) {
						cRedest = Tercero.getTondni(cRecoto,oCnx);
						cDedest = cRedest;
						cRedire = miRegistro.getRedire();
						cRepobl = miRegistro.getRepobl();
						cRepais = miRegistro.getRepais();
						cRecodp = miRegistro.getRecodp();
					}
				} else {
					cRedest = cReduor;
				}
				// Obtener origen
				if (cRetire.equalsIgnoreCase("E") && cResure.equalsIgnoreCase("E")) {
					Registro miRegistro = new Registro(entorno.getLocale());
					if (miRegistro.leeDatosTercero(entorno, cReapua, oCnx)) {
						cReorig = Tercero.getTondni(cRecoto,oCnx);
						cDedest = cReorig;
						cRedire = miRegistro.getRedire();
						cRepobl = miRegistro.getRepobl();
						cRepais = miRegistro.getRepais();
						cRecodp = miRegistro.getRecodp();
					}
				} else {
					cReorig = cReouor;
				}	
				// Ahora obtener la documentación vinculada
				oDoc = new DocumentacionAdj(cReapua,entorno.getLocale());
				vDoc = oDoc.leeImpri(entorno, oCnx);
				// Procesar el vector; sin documentos se escribe una sola línea
				boolean bSigue = true;
				int i = 0;
				String cCodigoDoc = "";
				StringTokenizer cStrDoc = null; 
				// The loop body always runs at least once. A registro without documents still
				// writes one line with the document columns empty. With N documents it writes N
				// lines, each repeating the registro columns next to one document.
				while (bSigue) {
					cAdtido = "";
					cAdtdex = "";
					cAdtitu = "";
					cAdfedo = "";
					cAdimpo = "";
					// This guard fails only when vDoc is empty, on the single pass. cCodigoDoc
					// then keeps its empty starting value, so every document field stays empty.
					if (i < vDoc.size()) {
						cCodigoDoc = vDoc.elementAt(i);
					}
					// Document fields by position: skipped, tipo code, skipped, external flag,
					// título, fecha, skipped, importe. The same empty-token rule as the registro
					// line applies.
					cStrDoc = new StringTokenizer(cCodigoDoc, "|");
					if (cStrDoc.hasMoreTokens()) {
						cStrDoc.nextToken();
					} 
					if (cStrDoc.hasMoreTokens()) {
						cAdtido = cStrDoc.nextToken();
					} 
					if (cStrDoc.hasMoreTokens()) {
						cStrDoc.nextToken();
					} 
					if (cStrDoc.hasMoreTokens()) {
						cAdtdex = cStrDoc.nextToken();
					}
					if (cStrDoc.hasMoreTokens()) {
						cAdtitu = cStrDoc.nextToken();
					} 
					if (cStrDoc.hasMoreTokens()) {
						cAdfedo = cStrDoc.nextToken();
					} 
					if (cStrDoc.hasMoreTokens()) {
						cStrDoc.nextToken();
					} 
					if (cStrDoc.hasMoreTokens()) {
						cAdimpo = cStrDoc.nextToken();
					} 
					cCadena = new StringBuffer("");
					int nP = 0;
					// Rule for every column block: a flag present and equal to "S" in any case
					// adds the column, and a null flag leaves it out. nP counts the columns
					// already written, so the tab separator goes only between them. Column order
					// is fixed by this sequence, not by the request. cComilla is empty, so values
					// are not quoted.
					if (wRelibr !=null && "S".equalsIgnoreCase(wRelibr)) {
						if ("null".equalsIgnoreCase(cRelibr.trim())) {
							cRelibr = "";
						}
						if (nP > 0) cCadena.append(cComa);
						nP++;
						cCadena.append(cComilla).append(cRelibr).append(cComilla);
					}
					if (wLinoli !=null && "S".equalsIgnoreCase(wLinoli)) {
						// Lookups run once per output line, so a registro with N documents repeats
						// each selected description query N times.
						cLinoli = Libro.getLinoli(cRelibr, literales,oCnx);
						if (nP > 0) cCadena.append(cComa);
						nP++;
						// A lookup result equal to literal l900070 is written as an empty cell.
						// The same check follows every description lookup below.
						if (cLinoli.equalsIgnoreCase(literales.getString("l900070"))) {
							cLinoli = "";
						}
						cCadena.append(cComilla).append(cLinoli).append(cComilla);
					}
					if (wRenuen !=null && "S".equalsIgnoreCase(wRenuen)) {
						if ("null".equalsIgnoreCase(cRenuen.trim())) {
							cRenuen = "";
						}
						if (nP > 0) cCadena.append(cComa);
						nP++;
						cCadena.append(cComilla).append(cRenuen).append(cComilla);
					}
					if (wRetire !=null && "S".equalsIgnoreCase(wRetire)) {
						if ("null".equalsIgnoreCase(cRetire.trim())) {
							cRetire = "";
						}
						if ("null".equalsIgnoreCase(cResure.trim())) {
							cResure = "";
						}
						if (nP > 0) cCadena.append(cComa);
						nP++;
						// This column joins clase and complemento with no separator, so "E" and
						// "E" give "EE".
						cCadena.append(cComilla).append(cRetire + cResure).append(cComilla);
					}
					if (wRepresD !=null && "S".equalsIgnoreCase(wRepresD)) {
						if ("null".equalsIgnoreCase(cRepresD.trim())) {
							cRepresD = "";
						}
						if (nP > 0) cCadena.append(cComa);
						nP++;
						cCadena.append(cComilla).append(cRepresD).append(cComilla);
					}
					if (wRepresH !=null && "S".equalsIgnoreCase(wRepresH)) {
						if ("null".equalsIgnoreCase(cRepresH.trim())) {
							cRepresH = "";
						}
						if (nP > 0) cCadena.append(cComa);
						nP++;
						cCadena.append(cComilla).append(cRepresH).append(cComilla);
					}
					if (wRereceD !=null && "S".equalsIgnoreCase(wRereceD)) {
						if ("null".equalsIgnoreCase(cRereceD.trim())) {
							cRereceD = "";
						}
						if (nP > 0) cCadena.append(cComa);
						nP++;
						cCadena.append(cComilla).append(cRereceD).append(cComilla);
					}
					if (wRereceH !=null && "S".equalsIgnoreCase(wRereceH)) {
						if ("null".equalsIgnoreCase(cRereceH.trim())) {
							cRereceH = "";
						}
						if (nP > 0) cCadena.append(cComa);
						nP++;
						cCadena.append(cComilla).append(cRereceH).append(cComilla);
					}
					if (wRendoc !=null && "S".equalsIgnoreCase(wRendoc)) {
						if ("null".equalsIgnoreCase(cRendoc.trim())) {
							cRendoc = "";
						}
						if (nP > 0) cCadena.append(cComa);
						nP++;
						cCadena.append(cComilla).append(cRendoc).append(cComilla);
					}
					if (wRetran !=null && "S".equalsIgnoreCase(wRetran)) {
						if ("null".equalsIgnoreCase(cRetran.trim())) {
							cRetran = "";
						}
						if (nP > 0) cCadena.append(cComa);
						nP++;
						cCadena.append(cComilla).append(cRetran).append(cComilla);
					}
					if (wTrnotr !=null && "S".equalsIgnoreCase(wTrnotr)) {
						cTrnotr = Soporte.getTrnotr(cRetran, literales,oCnx);
						if (nP > 0) cCadena.append(cComa);
						nP++;
						if (cTrnotr.equalsIgnoreCase(literales.getString("l900070"))) {
							cTrnotr = "";
						}
						cCadena.append(cComilla).append(cTrnotr).append(cComilla);
					}
					if (wReorig !=null && "S".equalsIgnoreCase(wReorig)) {
						if (nP > 0) cCadena.append(cComa);
						nP++;
						cCadena.append(cComilla).append(cReorig).append(cComilla);
					}
					if (wDeorig !=null && "S".equalsIgnoreCase(wDeorig)) {
						// Under the same clase and complemento pair as the origin rule, the
						// tercero name is written. Otherwise the unit name is looked up for the
						// structure version and the origin code.
						if (cRetire.equalsIgnoreCase("E") && cResure.equalsIgnoreCase("E")) {
							cDeorig = cRenoto;
						} else {
							cDeorig = UOrganica.getEonoeo(cRevers, cReorig, literales,oCnx);
						}
						if (nP > 0) cCadena.append(cComa);
						nP++;
						if (cDeorig.equalsIgnoreCase(literales.getString("l900070"))) {
							cDeorig = "";
						}
						cCadena.append(cComilla).append(cDeorig).append(cComilla);
					}
					if (wRedest !=null && "S".equalsIgnoreCase(wRedest)) {
						if (nP > 0) cCadena.append(cComa);
						nP++;
						cCadena.append(cComilla).append(cRedest).append(cComilla);
					}
					if (wDedest !=null && "S".equalsIgnoreCase(wDedest)) {
						// Under the same pair as the destination rule, the tercero name is
						// written. Otherwise the unit name is looked up for the structure version
						// and the destination unit code.
						if (cRetire.equalsIgnoreCase("S") && cResure.equalsIgnoreCase("E")) {
							cDedest = cRenoto;
						} else {
							cDedest = UOrganica.getEonoeo(cRevers, cReduor, literales,oCnx);
						}
						if (nP > 0) cCadena.append(cComa);
						nP++;
						if (cDedest.equalsIgnoreCase(literales.getString("l900070"))) {
							cDedest = "";
						}						
						cCadena.append(cComilla).append(cDedest).append(cComilla);
					}
					if (wReasun !=null && "S".equalsIgnoreCase(wReasun)) {
						if ("null".equalsIgnoreCase(cReasun.trim())) {
							cReasun = "";
						}
						if (nP > 0) cCadena.append(cComa);
						nP++;
						// CRLF pairs are replaced by a space so the asunto does not split the row
						// over two lines. The observaciones below get the same treatment.
						cReasun = LibGen.sustiTexto(cReasun, "\r\n", " ");
						cCadena.append(cComilla).append(cReasun).append(cComilla);
					}
					if (wReobse !=null && "S".equalsIgnoreCase(wReobse)) {
						if ("null".equalsIgnoreCase(cReobse.trim())) {
							cReobse = "";
						}
						if (nP > 0) cCadena.append(cComa);
						nP++;
						cReobse = LibGen.sustiTexto(cReobse, "\r\n", " ");
						cCadena.append(cComilla).append(cReobse).append(cComilla);
					}
					if (wReipro !=null && "S".equalsIgnoreCase(wReipro)) {
						if ("null".equalsIgnoreCase(cReipro.trim())) {
							cReipro = "";
						}
						if (nP > 0) cCadena.append(cComa);
						nP++;
						cCadena.append(cComilla).append(cReipro).append(cComilla);
					}
					if (wPsnops !=null && "S".equalsIgnoreCase(wPsnops)) {
						cPsnops = Procedimiento.getPsnops(cReipro, literales,oCnx);
						if (nP > 0) cCadena.append(cComa);
						nP++;
						if (cPsnops.equalsIgnoreCase(literales.getString("l900070"))) {
							cPsnops = "";
						}						
						cCadena.append(cComilla).append(cPsnops).append(cComilla);
					}
					if (wReicar !=null && "S".equalsIgnoreCase(wReicar)) {
						if ("null".equalsIgnoreCase(cReicar.trim())) {
							cReicar = "";
						}
						if (nP > 0) cCadena.append(cComa);
						nP++;
						cCadena.append(cComilla).append(cReicar).append(cComilla);
					}
					if (wPcdeco !=null && "S".equalsIgnoreCase(wPcdeco)) {
						cPcdeco = Carpeta.getPcdeco(entorno,cReipro,cReicar, literales,oCnx);
						if (nP > 0) cCadena.append(cComa);
						nP++;
						if (cPcdeco.equalsIgnoreCase(literales.getString("l900070"))) {
							cPcdeco = "";
						}						
						cCadena.append(cComilla).append(cPcdeco).append(cComilla);
					}
					if (wTedire !=null && "S".equalsIgnoreCase(wTedire)) {
						if (nP > 0) cCadena.append(cComa);
						nP++;
						cCadena.append(cComilla).append(cRedire).append(cComilla);
					}
					if (wTepobl !=null && "S".equalsIgnoreCase(wTepobl)) {
						if (nP > 0) cCadena.append(cComa);
						nP++;
						cCadena.append(cComilla).append(cRepobl).append(cComilla);
					}
					if (wTepais !=null && "S".equalsIgnoreCase(wTepais)) {
						if (nP > 0) cCadena.append(cComa);
						nP++;
						cCadena.append(cComilla).append(cRepais).append(cComilla);
					}
					if (wTecodp !=null && "S".equalsIgnoreCase(wTecodp)) {
						if (nP > 0) cCadena.append(cComa);
						nP++;
						cCadena.append(cComilla).append(cRecodp).append(cComilla);
					}
					if (wReusua !=null && "S".equalsIgnoreCase(wReusua)) {
						if ("null".equalsIgnoreCase(cReusua.trim())) {
							cReusua = "";
						}
						if (nP > 0) cCadena.append(cComa);
						nP++;
						cCadena.append(cComilla).append(cReusua).append(cComilla);
					}
					if (wUsnous !=null && "S".equalsIgnoreCase(wUsnous)) {
						cUsnous = Usuario.getUsnous(cReusua,oCnx);
						if (nP > 0) cCadena.append(cComa);
						nP++;
						if (cUsnous.equalsIgnoreCase(literales.getString("l900070"))) {
							cUsnous = "";
						}						
						cCadena.append(cComilla).append(cUsnous).append(cComilla);
					}
					if (wRegrus !=null && "S".equalsIgnoreCase(wRegrus)) {
						if ("null".equalsIgnoreCase(cRegrus.trim())) {
							cRegrus = "";
						}
						if (nP > 0) cCadena.append(cComa);
						nP++;
						cCadena.append(cComilla).append(cRegrus).append(cComilla);
					}
					if (wGunogu !=null && "S".equalsIgnoreCase(wGunogu)) {
						cGunogu = Grupo.getGunogu(cRegrus, literales,oCnx);
						if (nP > 0) cCadena.append(cComa);
						nP++;
						if (cGunogu.equalsIgnoreCase(literales.getString("l900070"))) {
							cGunogu = "";
						}						
						cCadena.append(cComilla).append(cGunogu).append(cComilla);
					}
					if (wReuoru !=null && "S".equalsIgnoreCase(wReuoru)) {
						if ("null".equalsIgnoreCase(cReuoru.trim())) {
							cReuoru = "";
						}
						if (nP > 0) cCadena.append(cComa);
						nP++;
						cCadena.append(cComilla).append(cReuoru).append(cComilla);
					}
					if (wEonoeo !=null && "S".equalsIgnoreCase(wEonoeo)) {
						cEonoeo = UOrganica.getEonoeo(cRevers, cReuoru, literales,oCnx);
						if (nP > 0) cCadena.append(cComa);
						nP++;
						if (cEonoeo.equalsIgnoreCase(literales.getString("l900070"))) {
							cEonoeo = "";
						}						
						cCadena.append(cComilla).append(cEonoeo).append(cComilla);
					}

					if (wAdtido !=null && "S".equalsIgnoreCase(wAdtido)) {
						if ("null".equalsIgnoreCase(cAdtido.trim())) {
							cAdtido = "";
						}
						if (nP > 0) cCadena.append(cComa);
						nP++;
						cCadena.append(cComilla).append(cAdtido).append(cComilla);
					}
				
					if (wTdnotd !=null && "S".equalsIgnoreCase(wTdnotd)) {
						// The external flag "S" from the document line picks the TDocumentoExt
						// table; any other value uses TDocumento.
						cTdnotd = ("S".equals(cAdtdex) ? TDocumentoExt.getTdnotd(cAdtido, literales,oCnx) : TDocumento.getTdnotd(cAdtido, literales,oCnx));
						if (nP > 0) cCadena.append(cComa);
						nP++;
						if (cTdnotd.equalsIgnoreCase(literales.getString("l900070"))) {
							cTdnotd = "";
						}						
						cCadena.append(cComilla).append(cTdnotd).append(cComilla);
					}
					if (wAdtitu !=null && "S".equalsIgnoreCase(wAdtitu)) {
						if ("null".equalsIgnoreCase(cAdtitu.trim())) {
							cAdtitu = "";
						}
						if (nP > 0) cCadena.append(cComa);
						nP++;
						cCadena.append(cComilla).append(cAdtitu).append(cComilla);
					}
					if (wAdfedo !=null && "S".equalsIgnoreCase(wAdfedo)) {
						if ("null".equalsIgnoreCase(cAdfedo.trim())) {
							cAdfedo = "";
						}
						if (nP > 0) cCadena.append(cComa);
						nP++;
						cCadena.append(cComilla).append(cAdfedo).append(cComilla);
					}
					if (wAdimpo !=null && "S".equalsIgnoreCase(wAdimpo)) {
						if ("null".equalsIgnoreCase(cAdimpo.trim())) {
							cAdimpo = "";
						}
						if (nP > 0) cCadena.append(cComa);
						nP++;
						cCadena.append(cComilla).append(cAdimpo).append(cComilla);
					}
					writer.println(cCadena.toString());
					i++;
					if (i >= vDoc.size()) {
						bSigue = false;
					} 
				}
		}
	}
}
