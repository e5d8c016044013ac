package red.infra;

import Telneno.Infra.SesionVirtual;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.Funcion;
import org.sydaza.red.Grupo;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.UsuarioGrupo;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.LibGen;

/**
 * Gestiona el cierre o entrada a una función y la carga del respectivo main.
 * Gestiona la apertura de las ventanas de mantenimiento, consulta, anotación,
 * informes y listados, integradas en el marco de contenido o en ventana aparte.
 *
 */
public class CargadorServlet extends HttpServlet {

	private static final long serialVersionUID = 3048982042300414421L;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	} // Del init

	@Override
	public void service(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		String opcion = "";
		String grupo = "";
		String funci = "";
		String mante = "";
		String anota = "";
		String consu = "";
		String lista = "";
		String infor = "";
		String modoApertura = "";
		String cLoc = "";
		String ruta = "";

		ResourceBundle rutas = null;
		ResourceBundle literales = null;
		RedEntorno miEntorno = null;
		String cPaginaError = "";

		try {
			rutas = ResourceBundle.getBundle("redProp");
			literales = ResourceBundle.getBundle("Literales");
			cPaginaError = rutas.getString("cPaginaError");
		} catch (Exception e) {
		}

		SesionVirtual oSesion = SesionVirtual.getSesion(request);

		if (oSesion == null) {
			request.setAttribute("mensaje", literales.getString("m000000"));
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "V");
			RequestDispatcher paginaError = getServletContext()
					.getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
			return;
		}

		miEntorno = (RedEntorno) oSesion.getAttribute("Entorno");

		opcion = request.getParameter("opcion");
		if (opcion == null) {
			opcion = "";
		}
		// Parámetros de cargado de estilos, datos de un grupo, funciones
		grupo = request.getParameter("grupo");
		if (grupo == null) {
			grupo = "";
		}
		funci = request.getParameter("funci");
		if (funci == null) {
			funci = "";
		}
		mante = request.getParameter("mante");
		if (mante == null) {
			mante = "";
		}
		anota = request.getParameter("anota");
		if (anota == null) {
			anota = "";
		}
		consu = request.getParameter("consu");
		if (consu == null) {
			consu = "";
		}
		lista = request.getParameter("lista");
		if (lista == null) {
			lista = "";
		}
		infor = request.getParameter("infor");
		if (infor == null) {
			infor = "";
		}
		modoApertura = request.getParameter("apertura");
		/* Abertuta en I: Integrar
		
		* Abertuta en E: Extraer */
		if (modoApertura != null) {
			integrarExtraer(modoApertura, rutas, miEntorno, request, response);
		}

		// Cuando se selecciona un grupo
		if (!"".equals(grupo)) {

			// Establece los parametros y se recargan los marcos
			String grupoAnterior = miEntorno.getUggrus();
			miEntorno.setUggrus(grupo);
			Conexion oCnx = null;
			try {
				try {
					oCnx = new Conexion(oSesion);
					UsuarioGrupo miUsuarioG = new UsuarioGrupo(miEntorno
							.getUsusua(), grupo, miEntorno.getLocale());
					miUsuarioG.leeDatos(miEntorno.getUsusua(), grupo, oCnx);

					miEntorno.setUsuarioG(miUsuarioG);
					Grupo miGrupo = new Grupo(miEntorno.getLocale());
					miGrupo.leeDatos(grupo, miEntorno, oCnx);

					// Establecer en miEntorno los estilos (logo,
					// encabezadoPantalla, cabecera)
					miGrupo.getEstilos(miEntorno);

					miEntorno.setGrupo(miGrupo);
					// Establecer la primera opcion como activa y como funci/
					if (!"".equals(miUsuarioG.getUgfunc())) {
						miEntorno.setOpcion(Funcion.getInicial(miUsuarioG
								.getUgfunc(), oCnx));
						miEntorno.setFuncion(miUsuarioG.getUgfunc());
					}
				} catch (Exception e) {
					miEntorno.setUggrus(grupoAnterior);
					throw new ServletException(e);
				} finally {
					try {
						if (oCnx != null	) {
							oCnx.cerrarConexion();
						}	
					} catch (Exception e) {
					}
				}
			} catch (ServletException e) {
				throw e;
			}
			// Se pinta la pagina con la cabecera y el menu
			pintarPantalla(rutas, miEntorno, "R", "R", "", "", response);

		}// Del if selección de grupo

		// Cuando se selecciona la opcion
		if (!"".equals(opcion)) {
			if ("S".equals(opcion)) {

				// Si el usuario viene de CAS, hay que logout CAS
				if (oSesion.getContexto().getUsuario() != null) {
					cLoc = SesionVirtual.encodeURL(request, response, rutas
							.getString("cRutaInfra")
							+ "logoutCAS.jsp");
					pintarPantalla(rutas, miEntorno, "", "", cLoc, "", response);
					return;
				} else {
					// Si no es CAS
					// para las salidas, se invoca al Servlet especialista
					RequestDispatcher ejecutor = getServletContext()
							.getRequestDispatcher(
									rutas.getString("cRutaInfraRD")
											+ "EndServlet");
					ejecutor.forward(request, response);
				}
			} else {
				miEntorno.setOpcion(opcion);
				// Se pinta la pagina con la cabecera y el menu
				pintarPantalla(rutas, miEntorno, "", "R", "", "", response);
			}
		}

		// Si se selecciona la funcion
		if (!"".equals(funci)) {

			// Según el tipo de página, se obtiene su correspondiente ruta
			// Si está informado uno, los demás no se examinan.
			if (!"".equals(mante)) {
				ruta = rutas.getString("cRutaMante").concat(mante);
			} else if (!"".equals(anota)) {
				ruta = rutas.getString("cRutaAnota").concat(anota);
			} else if (!"".equals(consu)) {
				ruta = rutas.getString("cRutaConsu").concat(consu);
			} else if (!"".equals(lista)) {
				ruta = rutas.getString("cRutaLista").concat(lista);
			} else if (!"".equals(infor)) {
				ruta = rutas.getString("cRutaInfor").concat(infor);
			}

			// Valores predeterminados del main.
			cLoc = Cadenas.concatenar(new String[] {
					rutas.getString("cRutaInfra"), "marcosMain.jsp",
					"?funcion=", funci, "&titulo=",
					LibGen.sustiTexto(URLEncoder.encode(literales
							.getString(funci)), "+", "%20"), "&paginaTop=",
					SesionVirtual.encodeURL(request, response, ruta) });

			Conexion oCnx = null;
			try {
				try {
					oCnx = new Conexion(oSesion);
					// Opcion menu
					cLoc += Funcion.getFuopci(funci, oCnx);

					// Actualizar opcion
					UsuarioGrupo miUsuarioG = new UsuarioGrupo(miEntorno
							.getUsusua(), miEntorno.getUggrus(), miEntorno
							.getLocale());
					miUsuarioG.setUgfunc(funci, oCnx);
					oCnx.hacerCommit();
				} catch (Exception e) {
					throw new ServletException(e);
				} finally {
					try {
						if (oCnx != null) {
							oCnx.cerrarConexion();
						}	
					} catch (Exception e1) {
					}
				}
			} catch (ServletException e2) {
				throw e2;
			}

			// Se pinta la pagina con la cabecera y el menu
			pintarPantalla(rutas, miEntorno, "", "", cLoc, funci, response);
		} // Del if para cuando se selecciona la función

	} // Del service

	/**
	 * Pinta la página (cabecera, menu en la raiz o mantenimiento en ventana).
	 * 
	 * @param rutas
	 *            ResourceBundle para rutas genéricas
	 * @param miEntorno
	 *            RedEntorno
	 * @param cabecera
	 *            String: Si va informado podrá tener rutas absolutas o R si
	 *            quiere refrescar.
	 * @param menu
	 *            String: Si va informado podrá tener rutas absolutas o R si
	 *            quiere refrescar
	 * @param contenido
	 *            String: Si va informado podrá tener rutas absolutas, R si
	 *            quiere refrescar o las rutas encriptadas (en las ventanas)
	 * @param nombreVentana
	 *            String: Nombre de la ventana
	 * @param response
	 *            HttpServletResponse
	 * @throws ServletException .
	 * @throws IOException .
	 */
	public void pintarPantalla(ResourceBundle rutas, RedEntorno miEntorno,
			String cabecera, String menu, String contenido,
			String nombreVentana, HttpServletResponse response)
			throws ServletException, IOException {

		String auxR = ".reload()";
		String auxCab = "";
		String auxMenu = "";
		String auxCon = "";

		// Cabecera
		if (!"".equals(cabecera)) {
			if ("R".equals(cabecera)) {
				// Refrescar
				auxCab = auxR;
			} else {
				auxCab = "='" + escaparJs(cabecera) + "'";
			}
		}

		// Menu
		if (!"".equals(menu)) {
			if ("R".equals(menu)) {
				auxMenu = auxR;
			} else {
				auxMenu = "='" + escaparJs(menu) + "'";
			}
		}

		// Contenido
		if (!"".equals(contenido)) {
			if ("R".equals(contenido)) {
				auxCon = auxR;
			} else {
				auxCon = "'" + escaparJs(contenido) + "'";
			}
		}

		response.setContentType("text/html");
		try {
			PrintWriter out = new PrintWriter(response.getOutputStream());

			out.println("<html>");
			out.println("<head>");
			out.println("<script>");
			out.println("function inicializa(){");
			// Cabecera
			if (!"".equals(auxCab)) {
				out.println("top.parent.frames['cabecera'].location" + auxCab);
			}
			// Menu
			if (!"".equals(auxMenu)) {
				out.println("top.parent.frames['menu'].location" + auxMenu);
			}
			// Contenido
			if (!"".equals(auxCon)) {
				if (miEntorno.getApeven().equals("I")) {
					out.println("top.parent.frames['contenido'].location.href"
							+ " = " + auxCon);
				} else {
					// Se calcula el tamaño
					out.println("if (document.all) {");
					out.println("tamX=document.body.clientWidth;");
					out.println("tamY=document.body.clientHeight;");
					out.println("} else {");
					out.println("tamX=innerWidth;");
					out.println("tamY=innerHeight;");
					out.println("}");
					out.println("posX=(screen.width - tamX) / 2;");
					out.println("posY=(screen.height - tamY) / 2;");
					out.println("propVen='toolbar=no,directories=no,"
							+ "menubar=no,status=no,scrollbars=auto,"
							+ "resizable=yes,';");
					out.println("propVen+='width=' + tamX + "
							+ "',height=' + tamY + ',top=' + "
							+ "posY + ',left=' + posX;");
					out.println("window.open(" + auxCon + ",'"
							+ escaparJs(nombreVentana) + "',propVen);");
				}
			}
			String cEstilos = "";
			if ("".equals(miEntorno.getUggrus())) {
				cEstilos = rutas.getString("cEstilos");
			} else {
				cEstilos = miEntorno.getEstilos();
			}
			out.println("}</script>");
			out.println("<link rel='stylesheet' href='" + cEstilos
					+ "' TYPE='text/css'>");

			out.println("</head>");
			out.println("<body onload='javascript:inicializa()'>");
			if ("".equals(auxCon)) {
				String cRutaImg = "";
				if ("".equals(miEntorno.getUggrus())) {
					cRutaImg = rutas.getString("cRutaImg");
				} else {
					cRutaImg = miEntorno.getRutaImg();
				}

				out.println("<div align='center'>");
				out
						.println("<table height='100%' width='100%' cellspacing='0' cellpadding='0' align='center'>");
				out.println("<tr align='center' valign='middle'>");
				out
						.println("<td width='100%' align='center' valign='middle'>");
				out.println("<img src='" + cRutaImg + "cargando.gif'>");
				out.println("</td>");
				out.println("</tr>");
				out.println("</table>");
				out.println("</div>");
			}

			out.println("</body>");
			out.println("</html>");
			out.close();
		} catch (IOException e) {
			try {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			} catch (IOException ex) {
			}
		}
	} // Del pintarPantalla.

	/**
	 * Escapa un texto para incluirlo en un literal de cadena JavaScript
	 * dentro de un bloque script.
	 * 
	 * @param valor
	 *            String
	 * @return String escapado
	 */
	private static String escaparJs(String valor) {
		if (valor == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(valor.length());
		for (int i = 0; i < valor.length(); i++) {
			char c = valor.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Apertura como ventana.
	 * 
	 * @param modoApertura
	 *            String
	 * @param rutas
	 *            ResourceBundle
	 * @param miEntorno
	 *            RedEntorno
	 * @param request
	 *            HttpServletRequest
	 * @param response
	 *            HttpServletResponse
	 * @throws ServletException .
	 * @throws IOException .
	 */
	public void integrarExtraer(String modoApertura, ResourceBundle rutas,
			RedEntorno miEntorno, HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		String cQuery = "";
		String cTitulo = "";
		String cPath = "";
		String cPaginaTop = "";
		String cLoc = "";
		String funci = "";

		miEntorno.setApeven(modoApertura);
		funci = request.getParameter("funcion");

		cQuery = request.getQueryString();
		int nIni = cQuery.indexOf("titulo=");
		if (nIni >= 0) {
			nIni += 7;
			int nFin = cQuery.indexOf("&path=", nIni);
			if (nFin >= 0) {
				cTitulo = cQuery.substring(nIni, nFin);
			} else {
				cTitulo = cQuery.substring(nIni);
			}
		}

		nIni = cQuery.indexOf("path=");
		if (nIni >= 0) {
			cPath = cQuery.substring(nIni + 5);
			cPath = URLDecoder.decode(LibGen.sustiTexto(cPath, "%20", "+"));
			// Obtenemos la ruta jsp para q pueda ser encodeada
			cPaginaTop = LibGen.tokenToVector(cPath, "|").lastElement();
		}
		cLoc = Cadenas.concatenar(new String[] {
				rutas.getString("cRutaInfra"), "marcosMain.jsp", "?funcion=",
				funci, "&titulo=", cTitulo, "&path=", cPath, "&paginaTop=",
				cPaginaTop });

		// Se pinta la pagina con la cabecera y el menu
		pintarPantalla(rutas, miEntorno, "", "", cLoc, funci, response);
	}
}
