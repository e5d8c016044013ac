package red.infra;

import Telneno.Infra.Navegador;
import Telneno.Infra.SesionVirtual;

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
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.LibGen;
import org.sydaza.red.infra.MensajeException;

public class LoginServletCAS extends HttpServlet
{
	private static final long serialVersionUID = -9145905020660615396L;

	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
	}


	public void service (HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
	{
		// Soporte de internacionalización
        ResourceBundle rutas = null, literales = null;
        Configuracion oConfig = null;
		String driverbasedatos = "", urlbasedatos = "", userConf = "", pwdConf = "";
		String idioma = "", charset = "", mulInt = "", recDen = "", mGMaps = "", forNum = "";
		String ordCol = "", verTer = "", vteSVD = "", vteTEL = "", proExt = "", tdoExt = "";
        String selTie = "", selOut = "", locArc = "", mulArc = "", conSICAP = "", 
       		conGENES = "", conNOE = "", mAdmon = ""; 
		String docume = "", pathSubida = "", pathBajada = "";
        boolean esPathFisico = true, tieneFTP= false;
		String ftpPort = "", ftpUsu = "", ftpPwd = "", ftpUrl = "", webUsu = "", webPwd = "";
		String envCor = "", maiUrl = "", maiPort = "", maiUsu = "", maiPwd = "", maiDef = "";
		String navegador = "";
		String usuario = "",pwd = "",cSist = "",uscnif = "",uscnom = "",uskaut = "";
		// Variable para el nombre de la página de error
		String cPaginaError = "";
		SesionVirtual oSesion = null;
		Conexion oCnxDatos = null;
	   	ErrorAviso oEr_av = new ErrorAviso();
	   	boolean bExiste = false;
	    
		// Las bandejas se custodian de forma horizontal (no dependen de un sistema expediente concreto)
		boolean lBandeja = request.getParameter("bandeja")!=null;
		boolean lPortal = request.getParameter("hayPortal")!=null;
		
		try
        {
			
	    	SesionVirtual sesion; 
            sesion = SesionVirtual.getSesion(request);
            if (sesion==null)
                throw new MensajeException("La sesión ha caducado. Identifíquese de nuevo");
			
            // Sistema de Información (definido por el parámetro Sistema=<sist>)
            cSist = request.getParameter("sist");
            
            if (cSist == null)
                cSist = "red";
            
    		try{
    			// Cargar literales a través de fichero properties
    			literales = ResourceBundle.getBundle("Literales");
    
    			// Obtención de la configuración a través de la clase de configuraciones
	    		oConfig = GestorConfiguraciones.getConfiguracion(cSist + ".properties", this.getClass().getClassLoader());
	    			
	   			// Obtiene la clave driver.jdbc
	   			driverbasedatos = oConfig.getProperty("driver.jdbc");
	   			if (driverbasedatos==null)
	   				throw new MensajeException("No está definida la clave driver.jdbc.");
	   			
	   			// Obtiene la clave url.jdbc
	   			urlbasedatos = oConfig.getProperty("url.jdbc");
	   			if (urlbasedatos==null)
	   				throw new MensajeException("No está definida la clave url.jdbc.");
	   	
				// Obtiene la clave usr.jdbc
	    		userConf = oConfig.getProperty("usr.jdbc");
	    		if (userConf==null)
	    			throw new MensajeException("No está definida la clave usr.jdbc.");
	    			
	    		// Obtiene la clave pwd.jdbc
	    		pwdConf = oConfig.getProperty("pwd.jdbc");
	    		if (pwdConf==null)
	    			throw new MensajeException("No está definida la clave pwd.jdbc.");
	
	    		idioma = oConfig.getProperty("idioma","ES");				// Idioma
	    		charset = oConfig.getProperty("charset","");				// Decodificación de caracteres
	    		mulInt = oConfig.getProperty("multiplesInteresados","N");	// Múltiples intereesados
	    		recDen = oConfig.getProperty("recupDenominaciones","S");	// Recuperar denominaciones
	    		docume = oConfig.getProperty("documentacion","N");			// Mdulo de documentación
    			locArc = oConfig.getProperty("locArchivos","");				// Localización de los archivos
	    		mulArc = oConfig.getProperty("mulArchivos","S");			// Múltiples archivos por anotación
	    		
				// Path de subida para documentación
				if ("S".equals(docume) || locArc.equals("3") || locArc.equals("1"))
				{
					// Obtiene el path de subida temporal
					pathSubida = oConfig.getProperty("pathSubida");
					if (pathSubida==null)
						pathSubida = "";
	
	    			// Si no está no informado asignaremos el path del sistema
					if ("".equals(pathSubida))
					{
						java.util.Properties p = System.getProperties();
						pathSubida = p.getProperty("java.io.tmpdir");
					}
				}
				
				// Path donde irán los documentos
	    		// Si la documentación está a S o si están los archivos en el funcional
				// (en este caso se mostrarán los enlaces para ver o bajar los ficheros)
				if ("S".equals(docume) || locArc.equals("3"))
				{
					// Obtiene el path
					pathBajada = oConfig.getProperty("pathBajada");
					if (pathBajada==null)
						throw new MensajeException("No está definida la clave pathBajada.");
					String auxiPath = oConfig.getProperty("esPathFisico","true");
					esPathFisico = ("TRUE".equals(auxiPath.toUpperCase()));
					
					// Comprueba si hay FTP
					auxiPath = oConfig.getProperty("tieneFTP","N");
				    tieneFTP = ("S".equals(auxiPath.toUpperCase()));
					if (tieneFTP)	
				    {
						ftpPort = oConfig.getProperty("ftpPort");						
						if (ftpPort==null)
							throw new MensajeException("No está definida la clave ftpPort.");
						
    					ftpUsu = oConfig.getProperty("ftpUsu");						
						if (ftpUsu==null)
							throw new MensajeException("No está definida la clave ftpUsu.");

						ftpPwd = oConfig.getProperty("ftpPwd");						
						if (ftpPwd==null)
							throw new MensajeException("No está definida la clave ftpPwd.");

						ftpUrl = oConfig.getProperty("ftpUrl");						
						if (ftpUrl==null)
							throw new MensajeException("No está definida la clave ftpUrl.");

						webUsu = oConfig.getProperty("webUsu");						
						if (webUsu==null)
							throw new MensajeException("No está definida la clave webUsu.");

						webPwd = oConfig.getProperty("webPwd");						
						if (webPwd==null)
							throw new MensajeException("No está definida la clave webPwd.");
					}
				}
	    		
	    		// Obtiene la información relativa al enviar correos
	    		envCor = oConfig.getProperty("enviarCorreos","N");	// ¿Se enviarán correos?
	    		if ("S".equals(envCor))
	    		{
					// Obtiene la clave mailUrl
					maiUrl = oConfig.getProperty("mailUrl");
					if (maiUrl==null)
						throw new MensajeException("No está definida la clave mailUrl.");
	
					// Obtiene la clave mailPort
					maiPort = oConfig.getProperty("mailPort");
					if (maiPort==null)
						throw new MensajeException("No está definida la clave mailPort.");
	
					// Obtiene la clave mailUsu
					maiUsu = oConfig.getProperty("mailUsu");
					if (maiUsu==null)
						throw new MensajeException("No está definida la clave mailUsu.");
	
					// Obtiene la clave mailPwd
					maiPwd = oConfig.getProperty("mailPwd");
					if (maiPwd==null)
						throw new MensajeException("No está definida la clave mailPwd.");
	
					// Obtiene la clave mailDef
					maiDef = oConfig.getProperty("mailDef");
					if (maiDef==null)
						throw new MensajeException("No está definida la clave mailDef.");
	    		}
	    		
	    		mGMaps = oConfig.getProperty("mostrarGMaps","N");	    		// Mostrar mapa en GoogleMaps
	    		forNum = oConfig.getProperty("formatoNumero","1");			// Formato para los números
	    		ordCol = oConfig.getProperty("ordenColumnas","1");			// Criterio de ordenación de las consultas
	    		verTer = oConfig.getProperty("verificarTerceros","N");		// Verificar campos de interesados (dir. postal, ...)
    			vteSVD = oConfig.getProperty("verificarSVDI","N");			// Verificar disponibilidad del SVDI (servicio de verificación de datos de identidad)
    			vteTEL = oConfig.getProperty("verificarTele","N");			// Verificar disponibilidad del servicio Telemático General
	    		proExt = oConfig.getProperty("procExternos","N");			// Procedimientos externos
	    		tdoExt = oConfig.getProperty("tdocExternos","N");			// Tipo de documentos externos
				selTie = oConfig.getProperty("selladoTiempo","N");			// Utilizar el sellado de tiempo 
				selOut = oConfig.getProperty("SELLADO.timeout","50000");	// Timeout del sellado de tiempo
	    		conSICAP = oConfig.getProperty("conexionSICAP","N");		// Opciones de conexión con SICAP
	    		conGENES = oConfig.getProperty("conexionGENES","N");		// Opciones de conexión con GENES
	    		conNOE = oConfig.getProperty("conexionNOE","N");			// Opciones de conexión con NOE
				mAdmon = oConfig.getProperty("mostrarAdmon","N");			// Mostrar módulo de admon.

				// Obtiene los datos del fichero de propiedades
				try
	    		{ 
					// Lee en el fichero redProp
					rutas = ResourceBundle.getBundle("redProp");
	    			
					// Página de error
					cPaginaError = rutas.getString("cPaginaError");
	    		}
    			catch(MissingResourceException oMisEx)
    			{
    				String miMsj = "";
    
    				if (oMisEx.getClassName()!=null) 	
    					miMsj = "No existe el fichero "+oMisEx.getClassName()+".properties";
    				
    				if (oMisEx.getKey()!=null)
    					miMsj = "No está definida la clave "+oMisEx.getKey()+".";
    				
    				throw new MensajeException(miMsj);
    			}
			}
			catch (MensajeException oEx)
	 		{
	 	 		String miMsj = "";
	
	 			miMsj = MensajeException.getMensaje();
	 				
	 	 		// No ha sido posible obtener la página de error
	 	 		if ("".equals(cPaginaError))
	 	 		{
	 	 			// El error pudo producirse antes de cargar redProp
	 	 			if (rutas == null)
	 	 				rutas = ResourceBundle.getBundle("redProp");
	 	 			cPaginaError = rutas.getString("cPaginaError");
	 	 		}
	 	 		
	 	 		// Preparar para llamar a la página de error
	        	request.setAttribute("mensaje",miMsj);
	    		request.setAttribute("entidad","Conexión");
	    		request.setAttribute("cerrar","V");
	    		RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
		  		paginaError.forward(request, response);
	
	  			return;
	 		}
        
			// "Cargamos" el controlador
	    	try 
	        {
	    		Class.forName(driverbasedatos);
	        } 
	        catch (ClassNotFoundException e)
	        {		
	            throw new MensajeException(literales.getString("m000001"));
	    	}
	        
			// Si no viene usuario ni password es que se trata de una autenticación CAS.
			// En este caso se obtiene el nº de documento que lo enviará el CAS
	        // dentro del objeto SesionVirtual
			if ("".equals(usuario))
			{
				// Recoge el NIF del usuario
				uscnif = (String)sesion.getAttribute("uscnif");	
				uscnom = (String)sesion.getAttribute("uscnom");
	
				 // Por si no viene el nif
	    	    if (uscnif==null)
	    	    	uscnif = "*";
	    	    
	    	    // Por si el valor es mayor que el tamaño del campo en la tabla de Usuarios
	    	    uscnif = LibGen.izquierda(uscnif,10);
	    	    uscnom = LibGen.izquierda(uscnom,150);
	    	    
				// 1 -> un solo parámetro (autenticación mediante CAS)
				// 2 -> usuario y password (autenticación de modo clásico)
				uskaut = "1";
	
				// Crea una conexión para saber que usuario le corresponde al NIF recibido y 
				// con el que se autentica
				Conexion oCnx = new Conexion(userConf,pwdConf,urlbasedatos);
				oCnxDatos = oCnx;
				
				// Obtiene el usuario que se debe utilizar el CAS
				// Si la llamada la realiza el componente de la bandeja se fuerza el usuario "ICRED" (usuario aplicación)
	    	    if (lBandeja)
					usuario= "ICRED";
				else
					usuario = Persona.getPeusuaNif(uscnif,oCnx);

	    	    // Cierra la conexión
				oCnx.cerrarConexion();
			}
			// Si se trata de una autenticación con usuario/password 
			else
			{
				// 1 -> un solo parámetro (autenticación mediante CAS)
				// 2 -> usuario y password (autenticación de modo clásico)
				uskaut = "2";
				
				// Si el usuario no es el del fichero de propiedades
				if (!(usuario.equals(userConf.toUpperCase()) && 
					  pwd.toUpperCase().equals(pwdConf.toUpperCase())))
				{ 
					// Probando usuario 
		        	try
		    		{
		    			Conexion conn = new Conexion(usuario, pwd, urlbasedatos);
		    			conn.cerrarConexion();
		    		}
		    		catch (Exception e)
		    		{
			    		throw new MensajeException(literales.getString("m000031"));
		    		}
		    		
					// Comprueba si el usuario es igual a la contraseña
					if (usuario.toUpperCase().equals(pwd.toUpperCase()))
					{
						// Obtiene la clave usuarioIgualContra
		    			String cUsuarioIgualContra = oConfig.getProperty("usuarioIgualContra");
		    				
		    			if (cUsuarioIgualContra==null)
		    				cUsuarioIgualContra = "N";	// Por defecto NO se admite que el usuario y password sean iguales
		    				
						// No se admite que el usuario sea igual a la password
		    			if ("N".equals(cUsuarioIgualContra))
			    			// El usuario no puede ser igual a la password
			    			throw new MensajeException(literales.getString("m000035"));
					}
				}
			}
			
			// Una ver validado el usuario ...
	
			// Entrará con el usuario y password por defecto
			Conexion oCnx = new Conexion(userConf,pwdConf,urlbasedatos);
			oCnxDatos = oCnx;

			Usuario oUsu = new Usuario();
	        bExiste = oUsu.leeDatos(usuario,oCnx);
        
	        // En este momento el usuario ya debe existir
			if (!bExiste)
				throw new MensajeException(literales.getString("m000030"));

			// No hay excepciones -> guarda valores en la sesión
			oSesion = SesionVirtual.getSesion(request,true);
			oSesion.setAttribute("usuario",userConf);
			oSesion.setAttribute("pwd",pwdConf);
			oSesion.setAttribute("basedatos",urlbasedatos);
				
			// Guarda el entorno
	    	RedEntorno miEntorno = new RedEntorno();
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
			
			// Crea objeto locale
	    	Locale miLocale = new Locale(idioma, "");
	    	
	    	miEntorno.setLocale(miLocale);
			
			// Crea el objeto Configuracion y obtiene datos relativos a la organización
			RedConfiguracion miConf = new RedConfiguracion(miLocale); // Formatos localizados dependiendo del idioma
			miConf.leeDatos(oCnx);
	        miEntorno.setConfiguracion(miConf);
	        
	        //Guarda el usuario
	      	miEntorno.setUsusua(usuario);

			// Obtiene el código del centro del usuario
	    	Usuario miUsuario = new Usuario(miLocale); // Formatos localizados dependiendo del idioma
	    	miUsuario.leeDatos(usuario,oCnx);
	      	miEntorno.setUsuario(miUsuario);
	      	
			String cEstilos = oConfig.getProperty("cEstilos");
			
			UsuarioGrupo miUsuarioG;
	    	miUsuarioG = new UsuarioGrupo(usuario, miLocale);
	    		
			// Guarda el código del grupo (de los grupos a los que esta asociado el usuario
			// dame grupos devuelve primero el grupo por defecto, de esta manera en principio el primero será el ppal
			// le asigna prioridad al valor asignado en grupo de usuario (si solo tiene uno lo trata como ppal por defecto 
			// de manera transparente al usuario)
			Vector<String> vGrupos = miUsuarioG.dameGrupos(miEntorno,true,oCnx);
			if (vGrupos.size()==1){
				String aux = vGrupos.elementAt(0);
				StringTokenizer str = new StringTokenizer(aux,"|");
				String uggrus = str.nextToken("|");
				miEntorno.setUggrus(uggrus);
	      
				miUsuarioG = new UsuarioGrupo(usuario,uggrus,miLocale);
				miUsuarioG.leeDatos(usuario, uggrus, oCnx);
				miEntorno.setUsuarioG(miUsuarioG);
	      
				// Carga el grupo y los estilos correspondientes
				Grupo miGrupo = new Grupo(miEntorno.getLocale()); // Formatos localizados dependiendo del idioma
				miGrupo.leeDatos(uggrus,miEntorno,oCnx);
				miGrupo.getEstilos(miEntorno); // Obtiene los estilos en función del idioma
				miEntorno.setGrupo(miGrupo);
				cEstilos = miEntorno.getEstilos();
				
				// Si hay asignada una función inicial se carga la función dentro del entorno
				if (!"".equals(miUsuarioG.getUgfunc())){
					
					// Obtiene el identificador de la opcion inicial para el usuario conectado
					miEntorno.setOpcion(Funcion.getInicial(miUsuarioG.getUgfunc(),oCnx)); 
		    		
		    		miEntorno.setFuncion(miUsuarioG.getUgfunc());
				}
			
			}
        
        	// Obtiene el tipo de navegador
			Navegador oNav = new Navegador();
        
			oNav.init(request.getHeader("User-Agent"));
	    	navegador = RedEntorno.getNavegador(oNav.getTipo());

			// Lo añade al entorno del usuario
			miEntorno.setNavegador(navegador);
			
			// Guarda el entorno en la sesión
	        oSesion.setAttribute("Entorno",miEntorno);
		
			// Cierra la conexión
			oCnx.cerrarConexion();
			oCnx = null;
			oCnxDatos = null;
	    	
			// Lanza una página en función de las variables recibidas
	        response.setContentType("text/html");
	        
	        try 
	        {
	        	String cSistUrl = URLEncoder.encode(cSist, "UTF-8");
	        	String cProIntro = SesionVirtual.encodeURL(oSesion,response,rutas.getString("cRutaInfra")+"indexCAS.jsp") + "&sist=" + cSistUrl;
	        	// Bandeja normal
	        	String cProIntroBadeja = SesionVirtual.encodeURL(oSesion,response,rutas.getString("cRutaInfra")+"indexBandejaCAS.jsp") + "&sist=" + cSistUrl;
	        	// Bandeja procedente del portal
	        	String cProIntroBadejaPortal = SesionVirtual.encodeURL(oSesion,response,rutas.getString("cRutaAnota")+"registroBandejaExt_Sfl.jsp") + "&sist=" + cSistUrl;

	        	PrintWriter out = new PrintWriter(response.getOutputStream());
	        	out.println("<html>");
	        	out.println("<head>");
	        	out.println("<script>");
	        	out.println("function inicializa(){");
	        	if (lBandeja){
	        		// Viene de bandeja
	            	if (lPortal)
	            		out.println("location.href = \""+ cProIntroBadejaPortal + "\";");
	            	else
	            		out.println("location.href = \""+ cProIntroBadeja + "\";");
	        	}else
	        		out.println("location.href = \""+ cProIntro + "\";");
	        		
	        	out.println("}</script>");
	        	out.println("<link rel='stylesheet' href='" + cEstilos + "' type='text/css'>");
	        	out.println("</head>");
	        	out.println("<body onload='javascript:inicializa()'>");
	        	out.println("<div align='center'>");
	        	out.println("<table height='100%' width='100%' cellspacing='0' cellpadding='0' align='center'>");
	        	out.println("<tr align='center' valign='middle'>");
	        	out.println("<td width='100%' align='center' valign='middle'>");
	        	if ("".equals(miEntorno.getUggrus()))
	        		out.println("<img src='"+ oConfig.getProperty("cRutaImg") +"cargando.gif'>");
	        	else
	        		out.println("<img src='"+ miEntorno.getRutaImg() +"cargando.gif'>");
	        	out.println("</td>");
	        	out.println("</tr>");
	        	out.println("</table>");
	        	out.println("</div>");
	        	out.println("</body>");
	        	out.println("</html>");
	        	out.close();
	        }
	        catch (IOException e1)
	        {
	        	try
	        	{
	        		response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
	        	}
	        	catch (IOException e)
	        	{}
	        }
        }
		catch (MensajeException e)
	 	{
			// Prepara atributos para acceso desde la página JSP
         	request.setAttribute("mensaje",MensajeException.getMensaje());
    		request.setAttribute("entidad","Conexión");
    		request.setAttribute("cerrar","V");
			request.setAttribute("error",oEr_av.getError());

			// El error pudo producirse antes de cargar redProp
			if ("".equals(cPaginaError))
				cPaginaError = ResourceBundle.getBundle("redProp").getString("cPaginaError");

			// Ir a la página en un error
    		RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
  			paginaError.forward(request, response);
   		}
		catch (MissingResourceException oMisEx)
		{
         	request.setAttribute("mensaje",oMisEx.getMessage());
    		request.setAttribute("entidad","Conexión");
    		request.setAttribute("cerrar","V");
    		RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
  			paginaError.forward(request, response);
      	}
		finally
		{
			// Cierra la conexión si ha quedado abierta
			if (oCnxDatos != null)
			{
				try
				{
					oCnxDatos.cerrarConexion();
				}
				catch (Exception e)
				{}
			}
		}
	}


	public String getServletInfo()
	{
	    return "red.infra.LoginServletCAS Information";
	}
}
