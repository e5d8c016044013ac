/*
 * Handles a login request for the system named by the sist parameter: it loads that system's
 * properties file and the redProp and Literales bundles, then checks the caller either through a
 * signature (UtilJava.validaFirma, when no usuario is sent) or through a trial database connection
 * with the given user and password. It then reads the user, the configuration and the groups over
 * a connection made with the configured JDBC account. The results go into a RedEntorno, which is
 * stored in the SesionVirtual under "Entorno" along with that account and the database URL. On
 * success it writes a small HTML page whose script loads the tray page into the parent's
 * 'contenido' frame. A MensajeException or a missing resource instead forwards to the configured
 * error page, with mensaje, entidad and cerrar request attributes.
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
import org.sydaza.red.RedConfiguracion;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.Usuario;
import org.sydaza.red.UsuarioGrupo;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.LibGen;
import org.sydaza.red.infra.MensajeException;

/**
 * <b>Nombre: LoginBandejaServlet.java</b>
 * <p><b>Descripcion</b>:
 * Clase java que realiza el login en la aplicación y posteriormente redirecciona a los
 * diferentes registros
 * </p>
 */
public class LoginBandejaServlet extends HttpServlet {

	/** serialVersionUID */
	private static final long serialVersionUID = -3475834917190787554L;

	/**
	 * Only delegates to HttpServlet.init so the ServletConfig is kept for getServletContext;
	 * nothing is cached here, and service rereads its configuration on every request.
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}
	/** 
	 * <p><b>Descripcion</b>:</p>Realiza el login en la aplicación y posteriormente redirecciona
	 * a los distintos registros
	 */	
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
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
		DatosUsuario[] oDatosFirma = null;
		String uscnif = "";
		String uscnom = "";
		String uskaut = "";		
		// Filled from the redProp key cPaginaError inside the configuration block; both error
		// handlers forward to whatever it holds.
		String cPaginaError = "";
		SesionVirtual oSesion = null;
		ErrorAviso oEr_av = new ErrorAviso();
		boolean bExiste = false;
		// Holds the administrative connection while it is open, so the finally block can close it
		// if a later step throws.
		Conexion oCnxAbierta = null;
		// Leo los parametros pasados en la llamada
		try { usuario = (request.getParameter("usuario")).toUpperCase(); }
		catch (Exception e) { e.printStackTrace(); }
		// If usuario is absent, the toUpperCase above throws, the trace is printed and usuario
		// stays "", which later sends the request down the signature branch.
		try { pwd = request.getParameter("pwd"); }
		catch (Exception e) { e.printStackTrace(); }
		try { cSist	= request.getParameter("sist"); }
		catch (Exception e) { e.printStackTrace(); }
		// regspan and altocabe default to "0" and are only passed on, URL-encoded, to the frame
		// page.
		String cRegsPan = request.getParameter("regspan");
		if (cRegsPan == null) cRegsPan = "0";
		String cAltoCabe = request.getParameter("altocabe");
		if (cAltoCabe == null) cAltoCabe = "0";
		// cSist is lowercased because it names the properties file: sist=ABC loads abc.properties.
		cSist = (cSist == null) ? "" : cSist.toLowerCase();
		try {
			// Leo las rutas principales
			try {
				// A MensajeException thrown between here and the redProp read is handled by the
				// inner catch, which forwards and returns; a MissingResourceException from these
				// getBundle calls goes to the outer handler.
				rutas = ResourceBundle.getBundle("redProp");
				literales = ResourceBundle.getBundle("Literales");
				oConfig = GestorConfiguraciones.getConfiguracion(cSist+".properties", getClass().getClassLoader());
				// The four JDBC keys are mandatory, and each missing one ends the request with its
				// own message; the other keys fall back to the default given as the second
				// argument.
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
				idioma = oConfig.getProperty("idioma","ES");
				charset = oConfig.getProperty("charset","");
				mulInt = oConfig.getProperty("multiplesInteresados","N");
				recDen = oConfig.getProperty("recupDenominaciones","S");
				docume = oConfig.getProperty("documentacion","N");
				locArc = oConfig.getProperty("locArchivos","");
				mulArc = oConfig.getProperty("mulArchivos", "S");
				// An upload path is read when documentacion is "S" or locArchivos is "1" or "3"; a
				// missing or empty pathSubida falls back to the java.io.tmpdir system property.
				if ("S".equals(docume) || locArc.equals("3") || locArc.equals("1")) {
					pathSubida = oConfig.getProperty("pathSubida");
					if (pathSubida == null) {
						pathSubida = "";
					}
					if ("".equals(pathSubida)) {
						pathSubida = System.getProperty("java.io.tmpdir");
					}
				}
				// A download path is required only for documentacion "S" or locArchivos "3" (not
				// "1"), and unlike pathSubida it has no fallback; the FTP and web keys are read
				// only here, so in other setups they stay "" in the entorno.
				if ("S".equals(docume) || locArc.equals("3")) {				
					pathBajada = oConfig.getProperty("pathBajada");
					if (pathBajada == null) {
						throw new MensajeException("No está definida la clave pathBajada.");				
					}															
					// Both flags are compared after toUpperCase, so "true"/"True" and "s"/"S"
					// count as set; any other value gives false.
					esPathFisico = "TRUE".equals(oConfig.getProperty("esPathFisico","true").toUpperCase());
					tieneFTP = "S".equals(oConfig.getProperty("tieneFTP","N").toUpperCase());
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
				// enviarCorreos must be exactly "S", with no case folding; when it is, all five
				// mail keys become mandatory.
				envCor = oConfig.getProperty("enviarCorreos","N");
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
				mGMaps = oConfig.getProperty("mostrarGMaps","N");				
				forNum = oConfig.getProperty("formatoNumero","1");
				ordCol = oConfig.getProperty("ordenColumnas","1");
				verTer = oConfig.getProperty("verificarTerceros","N");
				vteSVD = oConfig.getProperty("verificarSVDI","N");
				vteTEL = oConfig.getProperty("verificarTele","N");
				proExt = oConfig.getProperty("procExternos","N");
				tdoExt = oConfig.getProperty("tdocExternos","N");
				selTie = oConfig.getProperty("selladoTiempo","N");
				selOut = oConfig.getProperty("SELLADO.timeout","50000");
				conSICAP = oConfig.getProperty("conexionSICAP","N");
				conGENES = oConfig.getProperty("conexionGENES","N");
				conNOE = oConfig.getProperty("conexionNOE","N");
				mAdmon = oConfig.getProperty("mostrarAdmon","N");				
				// Leo la página de error
				try {
					// A missing bundle or key is turned into a MensajeException with a readable
					// text, and the key text wins when both apply, so the inner catch handles it
					// like a missing config key.
					rutas = ResourceBundle.getBundle("redProp");
					cPaginaError = rutas.getString("cPaginaError");
				} catch (MissingResourceException oMisEx) {
					String miMsj = "";
					if (oMisEx.getClassName() != null) miMsj = "No existe el fichero "+ oMisEx.getClassName()+ ".properties";
					if (oMisEx.getKey() != null) miMsj = "No está definida la clave "+ oMisEx.getKey() + ".";
					throw new MensajeException(miMsj);
				}
			} catch (MensajeException oEx) {
				String miMsj = "";
				// The text comes from the static MensajeException.getMensaje, not from oEx; after
				// the forward, return skips the whole login.
				miMsj = MensajeException.getMensaje();
				if ("".equals(cPaginaError)) cPaginaError = rutas.getString("cPaginaError");
				request.setAttribute("mensaje",miMsj);
				request.setAttribute("entidad","Conexión");
				request.setAttribute("cerrar","V");				
				RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
				paginaError.forward(request,response);
				return;
			}			
			// Cargar el driver
			try { Class.forName (driverbasedatos);	}
			catch (ClassNotFoundException e) { throw new MensajeException(literales.getString("m000001")); }		
			// Compruebo si es válido el usuario
			if ("".equals(usuario)) {
				// Signature branch: only the first DatosUsuario from validaFirma is used, and a
				// null nif becomes "*" before nif and name go through LibGen.izquierda with 10 and
				// 150. uskaut records the access mode: "1" here, "2" for user and password.
				firma = request.getParameter("firma");				
				oDatosFirma = UtilJava.validaFirma(cSist, firma);
				// De los datos recibidos, rescato nif y nombre			
				uscnif = oDatosFirma[0].getNif();
				uscnom = oDatosFirma[0].getNombre();
				if (uscnif == null) uscnif = "*";
				uscnif = LibGen.izquierda(uscnif,10);
				uscnom = LibGen.izquierda(uscnom,150);
				uskaut = "1";				
				// Usuario administrador: conexión a la base de datos
				Conexion oCnx = new Conexion(userConf, pwdConf, urlbasedatos);
				// Usamos el usuario ICRED por defecto
				usuario = "ICRED";
				// The connection made with the configured account is closed at once; from here the
				// login proceeds as the fixed user ICRED, which must exist for the user check
				// below to pass.
				oCnx.cerrarConexion();				
			} else {
				// The configured account (user compared in upper case, password exactly) skips the
				// trial; any other pair must open a connection with its own credentials, and any
				// failure there becomes message m000031.
				uskaut = "2";
				// Usuario administrador: no hace falta hacer la conexión a base de datos, se hace después
				if (!usuario.equals((userConf.toUpperCase())) || !(pwdConf.equals(pwd))) {
					// No son los datos de acceso al sistema, compruebo que son los datos del usuario
					try {
						Conexion conn = new Conexion(usuario, pwd, urlbasedatos);
						conn.cerrarConexion();
					} catch (Exception e) { throw new MensajeException(literales.getString("m000031")); }
				}
			}
			// Hay que abrir la conexión a la base de datos
			Conexion oCnx = new Conexion(userConf, pwdConf, urlbasedatos);
			oCnxAbierta = oCnx;
			// Comprobar que el usuario existe
			Usuario oUsu = new Usuario();
			// leeDatos reports whether the user was found; a missing user, including ICRED on the
			// signature branch, stops the login with message m000030.
			bExiste = oUsu.leeDatos(usuario, oCnx);
			if (!bExiste) throw new MensajeException(literales.getString("m000030"));						
			// Me creo la sesión virtual
		  oSesion = SesionVirtual.getSesion(request,true);
			// Guardo el usuario y la contraseña por si necesito abrir más tarde una conexión
			oSesion.setAttribute("usuario",userConf);
			// These are the configured JDBC account and URL, not the credentials the caller typed.
			oSesion.setAttribute("pwd",pwdConf);
			oSesion.setAttribute("basedatos",urlbasedatos);
		  // Cargo en RedEntorno las cosas que me interesan
			RedEntorno miEntorno = new RedEntorno();
			// Each setting read above is copied into the entorno; values from sections that were
			// skipped keep "" or their default flag.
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
			// El locale se crea a partir del idioma
			Locale miLocale = new Locale(idioma,"");
			// idioma "ES" gives new Locale("ES",""), which Locale stores as language "es"; the
			// same locale is passed to the configuration, user, user-group and group objects.
			miEntorno.setLocale(miLocale);		
			// Configuración
			RedConfiguracion miConf = new RedConfiguracion(miLocale);
			miConf.leeDatos(oCnx);
			miEntorno.setConfiguracion(miConf);
			// Usuario
			miEntorno.setUsusua(usuario);
			Usuario miUsuario = new Usuario(miLocale);
			miUsuario.leeDatos(usuario, oCnx);
			miEntorno.setUsuario(miUsuario);
			// cEstilos starts as the properties value, which is null if cEstilos is not defined,
			// and is replaced only in the single-group case.
			String cEstilos = oConfig.getProperty("cEstilos");
			// Grupos del usuario
			UsuarioGrupo miUsuarioG = new UsuarioGrupo(usuario,miLocale);
			boolean bTodos = true;
			Vector<String> vGrupos = miUsuarioG.dameGrupos(miEntorno, bTodos, oCnx);
			// Exactly one group is picked automatically; each entry starts with the group code
			// before "|", so "G1|x" gives uggrus "G1". With zero or several groups no group,
			// function or option is set here.
			if (vGrupos.size() == 1) {
				String aux = vGrupos.elementAt(0);
				StringTokenizer str = new StringTokenizer(aux, "|");
				String uggrus = str.nextToken("|");
				miEntorno.setUggrus(uggrus);	
				// A UsuarioGrupo bound to that group replaces the list-reading one; its leeDatos
				// supplies the ugfunc checked below.
				miUsuarioG = new UsuarioGrupo(usuario, uggrus, miLocale);			
				miUsuarioG.leeDatos(usuario, uggrus, oCnx);
				miEntorno.setUsuarioG(miUsuarioG);
				// Grupo
				Grupo miGrupo = new Grupo(miEntorno.getLocale());
				miGrupo.leeDatos(uggrus, miEntorno, oCnx);
				miGrupo.getEstilos(miEntorno);
				miEntorno.setGrupo(miGrupo);
				cEstilos = miEntorno.getEstilos();
				// A non-empty ugfunc presets the function and its initial option from
				// Funcion.getInicial; an empty one leaves both unset.
				if (!"".equals(miUsuarioG.getUgfunc())) {
					miEntorno.setOpcion(Funcion.getInicial(miUsuarioG.getUgfunc(),oCnx));
					miEntorno.setFuncion(miUsuarioG.getUgfunc());
				}					
			// En otro caso deja que el usuario interactue
			} 
			// Obtengo el navegador
			Navegador oNav = new Navegador();
			oNav.init(request.getHeader("User-Agent"));
			navegador = RedEntorno.getNavegador(oNav.getTipo());
			miEntorno.setNavegador(navegador);
			// Guardo el entorno en la sesión
			oSesion.setAttribute("Entorno",miEntorno);
			// Cierro la conexión
			oCnx.cerrarConexion();
			// Clearing both references after the normal close keeps the finally block from closing
			// the connection a second time.
			oCnx = null;
			oCnxAbierta = null;
			// Ahora redirecciono al registro de bandeja
			response.setContentType("text/html");
    	// Get a PrintWriter for the response.
			try {
				// The response is a stub page: on load its script sends the parent's 'contenido'
				// frame to marcosMain.jsp, passing the tray page registroBandejaExt_Sfl.jsp,
				// encoded for the session, as paginaTop.
				PrintWriter out = new PrintWriter(response.getOutputStream());
				// Inserto las diferentes líneas
	      out.println("<html>");
	      out.println("<head>");
	      out.println("<script>");
	      out.println("function inicializa(){");
				String cLoc = SesionVirtual.encodeURL(oSesion, response,rutas.getString("cRutaAnota")+"registroBandejaExt_Sfl.jsp");
				// The title is spliced into the script so that the browser applies escape() to it:
				// the JS string is closed, escape('T') is concatenated, then the string reopens,
				// giving ...titulo='+ escape('T')+'&paginaTop=...; regspan and altocabe are
				// URL-encoded as UTF-8.
				String cTitulo = literales.getString("f0300");
				// Los parametros de la peticion se codifican para que no rompan el script
				String cRuta = rutas.getString("cRutaInfra")+"marcosMain.jsp?titulo='+ escape('"+cTitulo+"')+'&paginaTop="+cLoc+"&regspan="+URLEncoder.encode(cRegsPan, "UTF-8")+"&altocabe="+URLEncoder.encode(cAltoCabe, "UTF-8");
	      out.println("parent.frames['contenido'].location.href = '"+cRuta+"';");
	      out.println("}</script>");
	      out.println("</head>");
	      // The stylesheet link uses the group's styles when one group was chosen, otherwise the
	      // properties value.
	      out.println("<link rel='stylesheet' href='"+cEstilos+"' TYPE='text/css'>");
	      out.println("<body onload='javascript:inicializa()'>");
	      out.println("</body>");
	      out.println("</html>");
	  		out.close();	  		
	    } catch (IOException e) {
	      //Something's wrong, just signal a 500 error
	      try { response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR); } 
	      catch (IOException ex) { }
	    }				
		} catch (MensajeException e) {
			// Errors raised after the configuration block land here, when cPaginaError is already
			// set; unlike the inner handler, this one also passes ErrorAviso's error.
			request.setAttribute("mensaje",MensajeException.getMensaje());
			request.setAttribute("entidad","Conexión");
			request.setAttribute("cerrar","V");
			request.setAttribute("error",oEr_av.getError());
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request,response);
		} catch (MissingResourceException oMisEx) {
			// Reached for missing keys at this level, such as the Literales message keys or the
			// cRutaAnota and cRutaInfra routes; the page shows the exception's own message.
			request.setAttribute("mensaje",oMisEx.getMessage());
			request.setAttribute("entidad","Conexión");
			request.setAttribute("cerrar","V");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request,response);
		} finally {
			// Closes the administrative connection only when an exception left it open; a failed
			// close is printed, not rethrown.
			if (oCnxAbierta != null) {
				try { oCnxAbierta.cerrarConexion(); }
				catch (Exception e) { e.printStackTrace(); }
			}
		}
	}
  /** 
  * <p><b>Descripcion</b>:
  * Devuelve información sobre el servlet.
  * </p> 
  */	
	public String getServletInfo() {
		// Returns a fixed description string.
		return "red.infra.LoginBandejaServlet Information";
	}
}
