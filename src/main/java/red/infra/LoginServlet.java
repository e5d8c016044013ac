/*
 * Handles login for a framed web application by loading the configuration named by the sist
 * parameter, authenticating the user and building a RedEntorno that later requests read from the
 * session. A user is authenticated either by a digital signature, when no usuario parameter
 * arrives, or by opening a database connection with the submitted user and password. The
 * application connection then checks that the user exists and is current, and loads the user,
 * group, style and start-function data. The handler writes a loading page that points the 'menu'
 * and 'cabecera' frames at their servlets. Failures travel as MensajeException and end in a
 * forward to the error page named in the redProp bundle.
 */
package red.infra;

import Telneno.Infra.Navegador;
import Telneno.Infra.SesionVirtual;

import es.telneno.certificados.DatosUsuario;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.agencia.recursos.configuraciones.Configuracion;
import org.sydaza.agencia.recursos.configuraciones.GestorConfiguraciones;
import org.sydaza.red.Funcion;
import org.sydaza.red.Grupo;
import org.sydaza.red.Persona;
import org.sydaza.red.RedConfiguracion;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.Usuario;
import org.sydaza.red.UsuarioGrupo;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.LibGen;
import org.sydaza.red.infra.MensajeException;

public class LoginServlet extends HttpServlet {
	private static final long serialVersionUID = -5894668805022334711L;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	// Procesa las peticiones
	@SuppressWarnings({ "resource", "deprecation" })
	@Override
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		String cServletCabecera = "";
		String cServletMenu = "";

		ResourceBundle rutas = null;
		ResourceBundle literales = null;
		Configuracion oConfig = null;

		String driverbasedatos = "";
		String urlbasedatos = "";
		String userConf = "";
		String pwdConf = "";
		String idioma = "";
		String charset = "";
		String mulInt = "";
		String recDen = "";

		String mGMaps = "";
		String forNum = "";
		String ordCol = "";
		String verTer = "";
		String vteSVD = "";
		String vteTEL = "";
		String proExt = "";
		String tdoExt = "";
		String selTie = "";
		String selOut = "";
		String locArc = "";
		String mulArc = "";

		String conSICAP = "";
		String conGENES = "";
		String conNOE = "";
		String mAdmon = "";
		String docume = "";

		String pathSubida = "";
		String pathBajada = "";
		boolean esPathFisico = true;

		boolean tieneFTP = false;
		String ftpPort = "";
		String ftpUsu = "";
		String ftpPwd = "";
		String ftpUrl = "";
		String webUsu = "";
		String webPwd = "";

		String envCor = "";
		String maiUrl = "";
		String maiPort = "";
		String maiUsu = "";
		String maiPwd = "";
		String maiDef = "";

		String navegador = "";

		String usuario = "";
		String pwd = "";
		String cSist = "";
		String firma = "";
		DatosUsuario oDatosFirma[] = null;
		String uscnif = "";
		String uscnom = "";
		String uskaut = "";

		String cPaginaError = "";
		SesionVirtual oSesion = null;

		ErrorAviso oEr_av = new ErrorAviso();

		boolean bExiste = false;

		try {

			// If the usuario parameter is absent, toUpperCase throws, the exception is only
			// printed and usuario stays "", which sends the request down the signature branch at
			// 351.
			usuario = request.getParameter("usuario").toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// pwd and sist may stay null here; nothing rejects that before the configuration is
			// read.
			pwd = request.getParameter("pwd");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			cSist = request.getParameter("sist");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			try {
				// Literales supplies the message texts (m000001, m000030, m000031, m000035) that
				// later exceptions carry to the error page.
				literales = ResourceBundle.getBundle("Literales");

				// The sist value picks the properties file, so sist=abc loads abc.properties
				// through this class's loader.
				oConfig = GestorConfiguraciones.getConfiguracion(cSist + ".properties", this.getClass().getClassLoader());

				// The four JDBC keys are mandatory; each missing one raises a MensajeException
				// naming the key, which the catch at 322 turns into an error page.
				driverbasedatos = oConfig.getProperty("driver.jdbc");
				if (driverbasedatos == null) {
					throw new MensajeException("No está definida la clave driver.jdbc.");
				}

				urlbasedatos = oConfig.getProperty("url.jdbc");
				if (urlbasedatos == null) {
					throw new MensajeException("No está definida la clave url.jdbc.");
				}

				userConf = oConfig.getProperty("usr.jdbc");
				if (userConf == null) {
					throw new MensajeException("No está definida la clave usr.jdbc.");
				}

				pwdConf = oConfig.getProperty("pwd.jdbc");
				if (pwdConf == null) {
					throw new MensajeException("No está definida la clave pwd.jdbc.");
				}

				// The remaining keys are optional and fall back to the defaults shown, mostly
				// "S"/"N" flags.
				idioma = oConfig.getProperty("idioma", "ES");

				charset = oConfig.getProperty("charset", "");

				mulInt = oConfig.getProperty("multiplesInteresados", "N");

				recDen = oConfig.getProperty("recupDenominaciones", "S");

				docume = oConfig.getProperty("documentacion", "N");

				locArc = oConfig.getProperty("locArchivos", "");

				mulArc = oConfig.getProperty("mulArchivos", "S");

				// An upload path is needed when documentation is "S" or locArchivos is "1" or "3";
				// an empty or missing pathSubida falls back to the JVM temp directory.
				if ("S".equals(docume) || locArc.equals("3") || locArc.equals("1")) {

					pathSubida = oConfig.getProperty("pathSubida");
					if (pathSubida == null) {
						pathSubida = "";
					}
					if ("".equals(pathSubida)) {
						pathSubida = System.getProperty("java.io.tmpdir");
					}
				}

				// pathBajada is mandatory only for documentation "S" or locArchivos "3". With
				// locArchivos "1", the upload path is set but the download and FTP keys are never
				// read.
				if ("S".equals(docume) || locArc.equals("3")) {
					pathBajada = oConfig.getProperty("pathBajada");
					if (pathBajada == null) {
						throw new MensajeException("No está definida la clave pathBajada.");
					}

					// esPathFisico is false only when the key is present with a value other than
					// "true" in any case; tieneFTP compares its uppercased value, so "s" also
					// enables FTP.
					esPathFisico = "TRUE".equals(oConfig.getProperty("esPathFisico", "true").toUpperCase());

					tieneFTP = "S".equals(oConfig.getProperty("tieneFTP", "N").toUpperCase());

					if (tieneFTP) {
						ftpPort = oConfig.getProperty("ftpPort");
						if (ftpPort == null) {
							throw new MensajeException("No está definida la clave ftpPort.");
						}

						ftpUsu = oConfig.getProperty("ftpUsu");
						if (ftpUsu == null) {
							throw new MensajeException("No está definida la clave ftpUsu.");
						}

						ftpPwd = oConfig.getProperty("ftpPwd");
						if (ftpPwd == null) {
							throw new MensajeException("No está definida la clave ftpPwd.");
						}

						ftpUrl = oConfig.getProperty("ftpUrl");
						if (ftpUrl == null) {
							throw new MensajeException("No está definida la clave ftpUrl.");
						}

						webUsu = oConfig.getProperty("webUsu");
						if (webUsu == null) {
							throw new MensajeException("No está definida la clave webUsu.");
						}

						webPwd = oConfig.getProperty("webPwd");
						if (webPwd == null) {
							throw new MensajeException("No está definida la clave webPwd.");
						}
					}
				}

				// enviarCorreos is compared without uppercasing, so only an exact "S" makes the
				// five mail keys mandatory.
				envCor = oConfig.getProperty("enviarCorreos", "N");

				if ("S".equals(envCor)) {
					maiUrl = oConfig.getProperty("mailUrl");
					if (maiUrl == null) {
						throw new MensajeException("No está definida la clave mailUrl.");
					}

					maiPort = oConfig.getProperty("mailPort");
					if (maiPort == null) {
						throw new MensajeException("No está definida la clave mailPort.");
					}

					maiUsu = oConfig.getProperty("mailUsu");
					if (maiUsu == null) {
						throw new MensajeException("No está definida la clave mailUsu.");
					}

					maiPwd = oConfig.getProperty("mailPwd");
					if (maiPwd == null) {
						throw new MensajeException("No está definida la clave mailPwd.");
					}

					maiDef = oConfig.getProperty("mailDef");
					if (maiDef == null) {
						throw new MensajeException("No está definida la clave mailDef.");
					}
				}

				mGMaps = oConfig.getProperty("mostrarGMaps", "N");

				forNum = oConfig.getProperty("formatoNumero", "1");
				
				ordCol = oConfig.getProperty("ordenColumnas", "1");
				
				verTer = oConfig.getProperty("verificarTerceros", "N");

				vteSVD = oConfig.getProperty("verificarSVDI", "N");

				vteTEL = oConfig.getProperty("verificarTele", "N");

				proExt = oConfig.getProperty("procExternos", "N");

				tdoExt = oConfig.getProperty("tdocExternos", "N");

				selTie = oConfig.getProperty("selladoTiempo", "N");

				// The sealing timeout stays a string; "50000" is used when the key is absent.
				selOut = oConfig.getProperty("SELLADO.timeout", "50000");

				conSICAP = oConfig.getProperty("conexionSICAP", "N");

				conGENES = oConfig.getProperty("conexionGENES", "N");

				conNOE = oConfig.getProperty("conexionNOE", "N");

				mAdmon = oConfig.getProperty("mostrarAdmon", "N");

				try {
					// Routes are loaded only after the configuration succeeds. A missing file or
					// key becomes a MensajeException, and because the key check runs second, a
					// missing key's message replaces the file message.
					rutas = ResourceBundle.getBundle("redProp");

					cPaginaError = rutas.getString("cPaginaError");

					cServletCabecera = rutas.getString("cRutaInfra") + "CabeceraServlet";

					cServletMenu = rutas.getString("cRutaInfra") + "MenuServlet";

				} catch (MissingResourceException oMisEx) {

					String miMsj = "";

					if (oMisEx.getClassName() != null) {
						miMsj = "No existe el fichero " + oMisEx.getClassName() + ".properties";
					}

					if (oMisEx.getKey() != null) {
						miMsj = "No está definida la clave " + oMisEx.getKey() + ".";
					}

					throw new MensajeException(miMsj);
				}

			} catch (MensajeException oEx) {

				String miMsj = "";

				// The text comes from the static MensajeException.getMensaje() rather than from
				// the caught instance.
				miMsj = MensajeException.getMensaje();

				if ("".equals(cPaginaError)) {
					// La configuracion puede fallar antes de haber cargado las rutas
					if (rutas == null) {
						rutas = ResourceBundle.getBundle("redProp");
					}
					cPaginaError = rutas.getString("cPaginaError");
				}

				request.setAttribute("mensaje", miMsj);
				request.setAttribute("entidad", "Conexión");
				request.setAttribute("cerrar", "V");

				// Returning after the forward stops the login from continuing with incomplete
				// configuration.
				RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
				paginaError.forward(request, response);
				return;

			}

			try {
				// Loading the driver class before any Conexion is built. If it fails, the m000001
				// message goes to the outer catch at 627.
				Class.forName(driverbasedatos);
			} catch (ClassNotFoundException e) {

				throw new MensajeException(literales.getString("m000001"));
			}

			if ("".equals(usuario)) {

				// Signature login: validaFirma returns an array whose first entry supplies NIF and
				// name; a null NIF becomes "*" before LibGen.izquierda is applied with 10 and 150.
				firma = request.getParameter("firma");

				oDatosFirma = UtilJava.validaFirma(cSist, firma);

				uscnif = oDatosFirma[0].getNif();
				uscnom = oDatosFirma[0].getNombre();

				if (uscnif == null) {
					uscnif = "*";
				}
				uscnif = LibGen.izquierda(uscnif, 10);
				uscnom = LibGen.izquierda(uscnom, 150);

				// uskaut records how the user logged in: "1" for signature and "2" for user and
				// password.
				uskaut = "1";

				Conexion oCnx = null;
				oCnx = new Conexion(userConf, pwdConf, urlbasedatos);

				// The NIF is mapped to an application user name; the finally closes the connection
				// even when the lookup throws.
				try {
					usuario = Persona.getPeusuaNif(uscnif, oCnx);
				} finally {
					oCnx.cerrarConexion();
				}

			} else {

				uskaut = "2";

				// Password login skips the database check only for the configured application
				// account, compared case-insensitively: user "ADMIN" with pwd "x" matches usr.jdbc
				// "admin" and pwd.jdbc "X".
				if (!(usuario.equals(userConf.toUpperCase()) && pwd != null && pwd.toUpperCase().equals(pwdConf.toUpperCase()))) {

					try {

						Conexion conn = null;

						// A successful connection is the credential check; it is closed at once,
						// and any failure becomes message m000031.
						conn = new Conexion(usuario, pwd, urlbasedatos);

						conn.cerrarConexion();

					} catch (Exception e) {
						throw new MensajeException(literales.getString("m000031"));
					}

					// A password equal to the user name, ignoring case, is rejected with m000035
					// unless usuarioIgualContra is set to something other than "N".
					if (usuario.toUpperCase().equals(pwd.toUpperCase())) {

						String cUsuarioIgualContra = oConfig.getProperty("usuarioIgualContra");
						if (cUsuarioIgualContra == null) {
							cUsuarioIgualContra = "N";
						}

						if ("N".equals(cUsuarioIgualContra)) {
							throw new MensajeException(literales.getString("m000035"));
						}
					}
				}
			}

			// From here all reads use the application's own credentials rather than the user's.
			Conexion oCnx = null;

			/* Conexion de la aplicacion */
			oCnx = new Conexion(userConf, pwdConf, urlbasedatos);

			/* Recuperar datos */
			Usuario oUsu = new Usuario();

			// An unknown user closes the connection before throwing m000030.
			bExiste = oUsu.leeDatos(usuario, oCnx);

			if (bExiste == false) {
				oCnx.cerrarConexion();
				throw new MensajeException(literales.getString("m000030"));
			}

			// Users with no Persona record pass; those with one must also be current, or they get
			// the same m000030 message.
			if (Persona.validaExistenciaPeusua(usuario, oCnx) == true && Persona.vigente(usuario, oCnx) == false) {
				oCnx.cerrarConexion();
				throw new MensajeException(literales.getString("m000030"));

			}

			/* Sesion */
			oSesion = SesionVirtual.getSesion(request, true);
			// The session keeps the application's database credentials so later requests can
			// reconnect.
			oSesion.setAttribute("usuario", userConf);
			oSesion.setAttribute("pwd", pwdConf);
			oSesion.setAttribute("basedatos", urlbasedatos);

			/* Entorno */
			RedEntorno miEntorno = new RedEntorno();

			// Each configuration value and identity field is copied into the environment that is
			// stored in the session at 556.
			miEntorno.setSist(cSist);

			miEntorno.setIdioma(idioma);

			miEntorno.setCharset(charset);

			miEntorno.setMulInt(mulInt);

			miEntorno.setRecDen(recDen);

			miEntorno.setDocume(docume);

			miEntorno.setPathSubida(pathSubida);
			miEntorno.setPathBajada(pathBajada);
			miEntorno.setEsPathFisico(esPathFisico);

			miEntorno.setTieneFTP(tieneFTP);
			miEntorno.setFtpPort(ftpPort);
			miEntorno.setFtpUsu(ftpUsu);
			miEntorno.setFtpPwd(ftpPwd);
			miEntorno.setFtpUrl(ftpUrl);
			miEntorno.setWebUsu(webUsu);
			miEntorno.setWebPwd(webPwd);

			miEntorno.setEnvCor(envCor);
			miEntorno.setMaiUrl(maiUrl);
			miEntorno.setMaiPort(maiPort);
			miEntorno.setMaiUsu(maiUsu);
			miEntorno.setMaiPwd(maiPwd);
			miEntorno.setMaiDef(maiDef);

			miEntorno.setMGMaps(mGMaps);

			miEntorno.setForNum(forNum);
			
			miEntorno.setOrdCol(ordCol);

			miEntorno.setVerTer(verTer);

			miEntorno.setVteSVD(vteSVD);

			miEntorno.setVteTEL(vteTEL);

			miEntorno.setUscnif(uscnif);
			miEntorno.setUscnom(uscnom);
			miEntorno.setUskaut(uskaut);

			miEntorno.setProExt(proExt);

			miEntorno.setTdoExt(tdoExt);

			miEntorno.setSelTie(selTie);

			miEntorno.setSelOut(selOut);

			miEntorno.setConSICAP(conSICAP);
			miEntorno.setConGENES(conGENES);
			miEntorno.setConNOE(conNOE);
			miEntorno.setMAdmon(mAdmon);

			miEntorno.setLocArc(locArc);

			miEntorno.setMulArc(mulArc);

			// The locale has only a language, taken from idioma, whose default is "ES".
			Locale miLocale = new Locale(idioma, "");
			miEntorno.setLocale(miLocale);

			RedConfiguracion miConf = new RedConfiguracion(miLocale);
			miConf.leeDatos(oCnx);
			miEntorno.setConfiguracion(miConf);

			miEntorno.setUsusua(usuario);

			Usuario miUsuario = new Usuario(miLocale);
			miUsuario.leeDatos(usuario, oCnx);
			miEntorno.setUsuario(miUsuario);

			// These configured styles are replaced by the group's styles at 541 only in the
			// single-group case.
			String cEstilos = oConfig.getProperty("cEstilos");

			// Grupos
			UsuarioGrupo miUsuarioG = new UsuarioGrupo(usuario, miLocale);
			Vector<String> vGrupos = miUsuarioG.dameGrupos(miEntorno, true, oCnx);

			// Group data is loaded only when exactly one group is returned. Its code is the text
			// before the first "|", so an entry "ADMIN|Administradores" gives "ADMIN".
			if (vGrupos.size() == 1) {

				String aux = vGrupos.elementAt(0);
				StringTokenizer str = new StringTokenizer(aux, "|");
				String uggrus = str.nextToken("|");

				miEntorno.setUggrus(uggrus);

				miUsuarioG = new UsuarioGrupo(usuario, uggrus, miLocale);
				miUsuarioG.leeDatos(usuario, uggrus, oCnx);
				miEntorno.setUsuarioG(miUsuarioG);

				Grupo miGrupo = new Grupo(miEntorno.getLocale());
				miGrupo.leeDatos(uggrus, miEntorno, oCnx);

				miGrupo.getEstilos(miEntorno);

				miEntorno.setGrupo(miGrupo);

				cEstilos = miEntorno.getEstilos();

				// A non-empty group function sets the starting menu option and function that the
				// menu frame can use.
				if (!"".equals(miUsuarioG.getUgfunc())) {

					miEntorno.setOpcion(Funcion.getInicial(miUsuarioG.getUgfunc(), oCnx));

					miEntorno.setFuncion(miUsuarioG.getUgfunc());
				}
			}

			Navegador oNav = new Navegador();
			// The User-Agent header is reduced to a browser type stored in the environment.
			oNav.init(request.getHeader("User-Agent"));
			navegador = RedEntorno.getNavegador(oNav.getTipo());
			miEntorno.setNavegador(navegador);

			oSesion.setAttribute("Entorno", miEntorno);

			// The application connection is closed only after every read that needs it has run.
			oCnx.cerrarConexion();
			oCnx = null;

			/* HTML */
			response.setContentType("text/html");
			try {

				PrintWriter out = new PrintWriter(response.getOutputStream());

				// sist is URL-encoded in UTF-8 before it is appended to both frame URLs, which are
				// built with the session-aware encodeURL.
				String cSistUrl = URLEncoder.encode(cSist, "UTF-8");

				out.println("<html>");

				out.println("<head>");
				out.println("<script>");

				out.println("function inicializa(){");

				// When the page loads, its script points the parent's 'menu' and 'cabecera' frames
				// at their servlets.
				out.println("parent.frames['menu'].location.href = '" + SesionVirtual.encodeURL(oSesion, response, cServletMenu)
						+ "&sist=" + cSistUrl + "';");
				out.println("parent.frames['cabecera'].location.href = '" + SesionVirtual.encodeURL(oSesion, response, cServletCabecera)
						+ "&sist=" + cSistUrl + "';");
				out.println("}</script>");

				out.println("<link rel='stylesheet' href='" + cEstilos + "' TYPE='text/css'>");

				out.println("</head>");

				out.println("<body onload='javascript:inicializa()'>");

				out.println("<div align='center'>");

				out.println("<table height='100%' width='100%' cellspacing='0' cellpadding='0' align='center'>");

				out.println("<tr align='center' valign='middle'>");
				out.println("<td width='100%' align='center' valign='middle'>");

				// With an empty group code, the loading image comes from the cRutaImg key;
				// otherwise it comes from the environment's image path.
				if ("".equals(miEntorno.getUggrus())) {

					out.println("<img src='" + oConfig.getProperty("cRutaImg") + "cargando.gif" + "'>");

				} else {

					out.println("<img src='" + miEntorno.getRutaImg() + "cargando.gif" + "'>");
				}

				out.println("</td>");
				out.println("</tr>");

				out.println("</table>");

				out.println("</div>");

				out.println("</body>");

				out.println("</html>");

				// Closing the writer flushes the buffered page to the response stream.
				out.close();

			} catch (IOException e) {

				try {
					// A write failure becomes HTTP 500; a failure to send that error is ignored.
					response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				} catch (IOException e2) {
				}
			}

		} catch (MensajeException e) {

			// Besides the message, this path also passes the ErrorAviso error to the error page.
			request.setAttribute("mensaje", MensajeException.getMensaje());
			request.setAttribute("entidad", "Conexión");
			request.setAttribute("cerrar", "V");
			request.setAttribute("error", oEr_av.getError());

			// Cargar pagina de error
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);

		} catch (MissingResourceException oMisEx) {

			// A missing literal key, for example one of the m0000xx messages, ends here with the
			// bundle's own message.
			request.setAttribute("mensaje", oMisEx.getMessage());
			request.setAttribute("entidad", "Conexión");
			request.setAttribute("cerrar", "V");

			// Cargar pagina de error
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
		}
	}

	@Override
	public String getServletInfo() {
		return "red.infra.LoginServlet Information";
	}

}
