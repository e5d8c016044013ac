/*
 * MenuRed fills a wrapped MenuArbol with the HTML navigation tree for each stage of a session: a
 * login entry, the user's groups, the top-level functions of the chosen group, and the nested
 * functions under one option. Each cargar method works in the same order: it builds a root
 * Carpeta, sets a header with ponCabecera when there is one, calls inicializarMenu with that root
 * and a style string, inserts child nodes, and then calls click on a node. The group and function
 * lists come back as pipe-separated strings, and their ids are also used as keys into the
 * Literales bundle. The shared state is the menu tree, the class-wide cRutaInfra base path, and
 * the literales bundle, which each call reloads.
 */
package red;

import Telneno.Infra.SesionVirtual;
import Telneno.Recursos.Menu.Carpeta;
import Telneno.Recursos.Menu.Documento;
import Telneno.Recursos.Menu.MenuArbol;

import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.agencia.recursos.configuraciones.Configuracion;
import org.sydaza.agencia.recursos.configuraciones.GestorConfiguraciones;
import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.GrupoFuncion;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.UsuarioGrupo;
import org.sydaza.red.infra.Conexion;

/**
 * Serializable, so the wrapped menu and the literales bundle are part of its serialized state; the
 * static path fields are not.
 */
public class MenuRed implements Serializable{
	private static final long serialVersionUID = 7891246418821864520L;
	private MenuArbol menu;		//Clase Menu
	/**
	 * Loaded once when the class initializes; a missing redProp bundle or cRutaInfra key makes
	 * class initialization fail.
	 */
	private static ResourceBundle rutas=ResourceBundle.getBundle("redProp");	//Fichero de propiedades
	private static String cRutaInfra = rutas.getString("cRutaInfra");
	private ResourceBundle literales=null;	//Objeto para acceso a los Literales

	/**
	 * Leaves menu null, so every cargar method would fail on its first menu call unless the
	 * MenuArbol constructor is used instead.
	 */
	public MenuRed() {}
	
	public MenuRed(MenuArbol _menu){menu = _menu; }

	/**
	 * Builds a one-leaf tree whose root shows the system name from cSist.properties and whose leaf
	 * links to a login page. It selects that leaf with click. Unlike the other loaders, it reads
	 * Literales in the default locale.
	 */
	public void cargarIdentificacion(String cSist, String cOpc, HttpServletRequest request, HttpServletResponse response){
		literales = ResourceBundle.getBundle("Literales");
		String l000000 = literales.getString("l000000");
		
		try{
			Configuracion oConfig=GestorConfiguraciones.getConfiguracion(cSist + ".properties",this.getClass().getClassLoader());
    		String cSistema = oConfig.getProperty("nombreSistema");
			String cPresen = oConfig.getProperty("urlPresentacion");
			cPresen = (cPresen.equals(""))?"":SesionVirtual.encodeURL(request, response, cPresen);
			String cEstilos = oConfig.getProperty("cEstilosInfraMenu");
    		String cRutaImg = oConfig.getProperty("cRutaImg");
    		String iconTerminal = cRutaImg + "ident.gif";
    		String iconAbierto = cRutaImg + "bolaMundo.gif";
    		String iconCerrado = cRutaImg + "bolaMundo.gif";
    		
			Carpeta oCarpetaRaiz = null;
			String hReference = "";

			hReference = (cPresen.equals(""))?null:cPresen;
			oCarpetaRaiz = menu.creaCarpeta("<span class='sistema'>" + cSistema + "</span>",null,iconAbierto,iconCerrado,hReference);
			menu.inicializarMenu(oCarpetaRaiz, cEstilos);

			// cOpc "D" selects loginCD.jsp and any other value selects login.jsp; a null cOpc
			// throws here. The system name is URL-encoded, so "a b" becomes sist=a+b.
			if (cOpc.equals("D"))
				hReference = cRutaInfra.concat( "loginCD.jsp?sist=" + URLEncoder.encode(cSist, "UTF-8"));
			else
				hReference = cRutaInfra.concat( "login.jsp?sist=" + URLEncoder.encode(cSist, "UTF-8"));
			
			Documento oDocumento = menu.creaDocumento("<span class='acceso'>" + l000000+ "</span>", iconTerminal, hReference); 
			menu.insertar(oCarpetaRaiz, oDocumento);

			// Marks the login leaf as the selected node.
			menu.click(oDocumento);
		
		} catch (IOException e) {};
	}

	/**
	 * Lists every group of the current user as a leaf under one root; any exception, including
	 * malformed group strings, reaches the caller wrapped in a ServletException.
	 */
	public void cargarGrupos(HttpServletRequest request, HttpServletResponse response, Conexion oCnx, RedEntorno miEntorno) throws ServletException {

    	try{ 
			Configuracion oConfig=GestorConfiguraciones.getConfiguracion(miEntorno.getSist() + ".properties",this.getClass().getClassLoader());
			String cEstilos = oConfig.getProperty("cEstilosInfraMenu");
			literales = ResourceBundle.getBundle("Literales",miEntorno.getLocale());
    		String cRutaImg = oConfig.getProperty("cRutaImg");
			String iconTerminal = cRutaImg + "rol.gif";
			String iconAbierto = cRutaImg + "inicio.gif";
    		String iconCerrado = cRutaImg + "bolaMundo.gif";
			
			Carpeta oCarpetaRaiz = null;
			String hReference = "";
			UsuarioGrupo miUsuarioG = null;
			String aux = "";
			StringTokenizer str = null;
			String uggrus = "";
			String gunogu = "";
			
			miUsuarioG = new UsuarioGrupo(miEntorno.getUsusua(),miEntorno.getLocale());
			Vector <String> vGrupos = miUsuarioG.dameGrupos(miEntorno, true, oCnx);
			hReference = SesionVirtual.encodeURL(request, response, cRutaInfra.concat("paginaBlanco.jsp"));
			oCarpetaRaiz = menu.creaCarpeta("<strong>" + literales.getString("f00") + "</strong>",null,iconAbierto,iconCerrado,hReference);
		
			String cCabecera = "";
			String cImgIde = "";
			// The header shows usnous, or ususua when usnous is empty. It is escaped because it
			// goes both inside single-quoted title attributes and into the link text.
			String cCabeceraUsu = escaparHtml(miEntorno.getUsnous().equals("")?miEntorno.getUsusua():miEntorno.getUsnous());
			cImgIde = cRutaImg + "usuario.gif";
			cCabeceraUsu = Cadenas.concatenar(new String[] {"<img src='",cImgIde,"' align='middle' "," title='",literales.getString("e0104"),": ",cCabeceraUsu,"' />",
															"<a class='usuario' style='vertical-align: middle;'", " title='",literales.getString("e0104"),": ",cCabeceraUsu,"' >",cCabeceraUsu,"</a>"});
			cCabecera = "<table border=0><tr><td nowrap>" + cCabeceraUsu + "</td></tr></table>";
			menu.ponCabecera(cCabecera);
		
			menu.inicializarMenu(oCarpetaRaiz, cEstilos);
    		
			for (int j=0;j<vGrupos.size();j++){	
				aux = vGrupos.elementAt(j);
				// Each group string needs at least two pipe-separated tokens. For example,
				// "07|Ventas" gives uggrus "07" and gunogu "Ventas"; with only one token, the
				// second nextToken throws NoSuchElementException.
				str = new StringTokenizer(aux,"|");
				uggrus = str.nextToken("|");
				gunogu = str.nextToken("|");
				
				// The group id is added after the session encoding, so it is not part of what
				// encodeURL processes.
				hReference = SesionVirtual.encodeURL(request, response, cRutaInfra + "CargadorServlet") +"&grupo=" + uggrus;
				menu.insertar(oCarpetaRaiz,menu.creaDocumento("<span class='rol'>" + escaparHtml(gunogu) + "</span>", iconTerminal, hReference));
			}
			// Selects the root, not any single group.
			menu.click(oCarpetaRaiz);
		} catch (Exception e) { throw new ServletException(e); }
		
	}

	/**
	 * Builds a flat tree of the group's functions, taking the app name, styles and image folder
	 * from RedEntorno rather than from a properties file. There is no try block, so runtime
	 * exceptions such as a missing literal reach the caller unwrapped.
	 */
	public void cargarFunciones(HttpServletRequest request, HttpServletResponse response, Conexion oCnx, RedEntorno miEntorno) throws ServletException {
		
				String cSistema 	= miEntorno.getNombreApli();	//Nombre de la aplicacion
				String cEstilos 	= miEntorno.getEstilosInfraMenu();	//Estilos del menu
				literales       	= ResourceBundle.getBundle("Literales",miEntorno.getLocale());		//Coleccion de literales
				String cRutaImg 	= miEntorno.getRutaImg();		//Dir. de las imagenes del menu
				String iconTerminal = cRutaImg.concat("bullet_s.gif");	//Icono de las hojas del arbol
				String iconAbierto  = cRutaImg.concat("inicio.gif");	//Icono de una carpeta abierta
				String iconCerrado  = cRutaImg.concat("bolaMundo.gif");	//Icono de una carpeta cerrada
				
				Carpeta oCarpetaRaiz = null;		//Nodo raiz del arbol
				String hReference = "";				//Ruta que se asocia con el nodo
				GrupoFuncion miGrupoFuncion = null;	//Obj. GrupoFuncion
				Vector<String> vFunci = new Vector<String>();	//Vector para almacenar las funciones asociadas a un grupo
				String aux = "";					//Variable auxiliar
				StringTokenizer str = null;			//Objeto StringTokenizer
				String fufunc = "";					//ID de las funciones
				String fudeno = "";					//Descripcion de las funciones
			
				miGrupoFuncion = new GrupoFuncion(miEntorno.getUggrus(),miEntorno.getLocale());
				// Passes "*" as the parent key, where cargarOpcion and cargarMenu pass a function
				// id.
				vFunci = miGrupoFuncion.dameFuncionesHijas("*",oCnx);
			
				hReference = SesionVirtual.encodeURL(request, response, cRutaInfra.concat("paginaBlanco.jsp"));				
				
				String cCabecera = "";
				String cImgIde = "";
				String cCabeceraUsu = escaparHtml(miEntorno.getUsnous().equals("")?miEntorno.getUsusua():miEntorno.getUsnous());
				cImgIde = cRutaImg.concat("usuario.gif");
				cCabeceraUsu = Cadenas.concatenar(new String[] {"<img src='",cImgIde,"' align='middle' "," title='",literales.getString("e0104"),": ",cCabeceraUsu,"' />",
								"<a class='usuario' style='vertical-align: middle;'", " title='",literales.getString("e0104"),": ",cCabeceraUsu,"' >",cCabeceraUsu,"</a>"});
				// The role name is escaped for the same single-quoted title attributes as the user
				// name.
				String cCabeceraRol = escaparHtml(miEntorno.getGunogu());
				cImgIde = cRutaImg.concat("rol.gif");
				cCabeceraRol = Cadenas.concatenar(new String[] {"<img src='",cImgIde,"' align='middle' "," title='",literales.getString("e0103"),": ",cCabeceraRol,"' />",
								"<a class='rol' target='contenido' style='vertical-align: middle;'", " title='",literales.getString("e0103"),": ",cCabeceraRol,"'>",cCabeceraRol,"</a>"});
				cCabecera = "<table border=0><tr><td nowrap>" + cCabeceraUsu + "</td></tr><tr><td nowrap>" + cCabeceraRol + "</td></tr></table>";
				menu.ponCabecera(cCabecera);
	
				oCarpetaRaiz = menu.creaCarpeta("<strong>" + cSistema + "</strong>",
						 null,iconAbierto,iconCerrado,hReference);
				menu.inicializarMenu(oCarpetaRaiz, cEstilos);
	    		
				for (int j=0;j<vFunci.size();j++){	
					aux = vFunci.elementAt(j);
					// Only the first token, the function id, is used. Its label comes from
					// Literales with that id as the key, so an id with no literal throws
					// MissingResourceException.
					str = new StringTokenizer(aux,"|");
					fufunc = str.nextToken("|");
					fudeno = literales.getString(fufunc);
					hReference = SesionVirtual.encodeURL(request, response, cRutaInfra.concat("CargadorServlet")) +"&opcion=" + fufunc;
					menu.insertar(oCarpetaRaiz,menu.creaDocumento(fudeno, iconTerminal, hReference));
				}
			
			menu.click(oCarpetaRaiz);
		}
	
	/**
	 * Builds the tree for one option: the root is labelled with the option's literal, and its
	 * children come from cargarMenu.
	 */
	public void cargarOpcion(HttpServletRequest request, HttpServletResponse response, Conexion oCnx, RedEntorno miEntorno, String opcion) throws ServletException {
		
		String cEstilos 	= miEntorno.getEstilosInfraMenu();	//Estilos del menu
		literales       	= ResourceBundle.getBundle("Literales",miEntorno.getLocale());		//Coleccion de literales
		String cRutaImg 	= miEntorno.getRutaImg();		//Dir. de las imagenes del menu
		String iconAbierto  = cRutaImg + "inicio.gif";	//Icono de una carpeta abierta
		String iconCerrado  = cRutaImg + "bolaMundo.gif";	//Icono de una carpeta cerrada
		
		Carpeta oCarpetaRaiz = null;		//Nodo raiz del arbol
		Documento oDocumento = null;		//Documento seleccionado en el cargado del Menú
		String hReference = "";				//Ruta que se asocia con el nodo
		
		// The root link is used without SesionVirtual.encodeURL, while the leaves built in
		// cargarMenu are encoded.
		hReference = cRutaInfra.concat("paginaBlanco.jsp");				
		
		String cCabecera = "";
		String cImgIde = "";
		String cCabeceraUsu = escaparHtml(miEntorno.getUsnous().equals("")?miEntorno.getUsusua():miEntorno.getUsnous());
		cImgIde = cRutaImg + "usuario.gif";
		cCabeceraUsu = Cadenas.concatenar(new String[] {"<img src='",cImgIde,"' align='middle' "," title='",literales.getString("e0104"),": ",cCabeceraUsu,"' />",
						"<a class='usuario' style='vertical-align: middle;'", " title='",literales.getString("e0104"),": ",cCabeceraUsu,"' >",cCabeceraUsu,"</a>"});
		String cCabeceraRol = escaparHtml(miEntorno.getGunogu());
		cImgIde = cRutaImg + "rol.gif";
		cCabeceraRol = Cadenas.concatenar(new String[] {"<img src='",cImgIde,"' align='middle' "," title='",literales.getString("e0103"),": ",cCabeceraRol,"'>",
						"<a class='rol' target='contenido' style='vertical-align: middle;'", " title='",literales.getString("e0103"),": ",cCabeceraRol,"'>",cCabeceraRol,"</a>"});
		cCabecera = "<table border=0><tr><td nowrap>" + cCabeceraUsu + "</td></tr><tr><td nowrap>" + cCabeceraRol + "</td></tr></table>";
		menu.ponCabecera(cCabecera);

		oCarpetaRaiz = menu.creaCarpeta("<strong>" + literales.getString(opcion) +"</strong>",
					 null,iconAbierto,iconCerrado,hReference);
		menu.inicializarMenu(oCarpetaRaiz, cEstilos, null, false, true, true);
		// Selects the root first, so the tree has a selection even when no leaf matches the stored
		// function.
		menu.click(oCarpetaRaiz);
				
		GrupoFuncion miGrupoFuncion = new GrupoFuncion(miEntorno.getUggrus(),miEntorno.getLocale());
		Vector<String> vFunci = new Vector<String>();	//Vector para almacenar las funciones asociadas a un grupo
		vFunci = miGrupoFuncion.dameFuncionesHijas(opcion,oCnx);
		
		oDocumento = cargarMenu(request, response, oCnx, literales, miGrupoFuncion, vFunci, oCarpetaRaiz,miEntorno);
		
		// Moves the selection to the leaf matching miEntorno's stored function. Clearing it then
		// means the next load matches nothing, because StringTokenizer never yields an empty id.
		if (oDocumento != null) {				//Marcar la función seleccionada cuando se cargue el menú
			menu.click(oDocumento);
			miEntorno.setFuncion("");
		}
	}

	/**
	 * Walks the function list depth-first, adding folders and leaves under oCarpetaRaiz and
	 * recursing into each folder's children. It returns the leaf whose id equals
	 * miEntorno.getFuncion(), or null. When several match, the last one in traversal order wins,
	 * since both the leaf branch and the recursion result overwrite oDocumento. The recursion
	 * stops only when a folder's children include no further folders.
	 */
	private Documento cargarMenu(HttpServletRequest request, HttpServletResponse response, Conexion oCnx, 
								ResourceBundle literales, GrupoFuncion miGrupoFuncion, 
								Vector<String> vFunci, Carpeta oCarpetaRaiz,RedEntorno miEntorno) throws ServletException {
		Documento oDocumento = null;
		Documento miDocumento = null;
		Carpeta oCarpeta = null;
		String cRutaImg = miEntorno.getRutaImg();
		String iconTerminal = cRutaImg + "final.gif";		//Icono de las hojas del arbol
		String iconAbierto  = cRutaImg + "carpetaAbierta.gif";	//Icono de una carpeta abierta
		String iconCerrado  = cRutaImg + "carpetaCerrada.gif";	//Icono de una carpeta cerrada
		String hReference = "";				//Ruta que se asocia con el nodo
		String aux = "";					//Variable auxiliar
		StringTokenizer str = null;			//Objeto StringTokenizer
		String fufunc = "";					//ID de las funciones
		String fuurl = "";					//URL de las funciones
		Vector<String> vFunciH = new Vector<String>();	//Vector auxiliar para las funciones
		
		for (int j=0;j<vFunci.size();j++){	//Carga las funciones
			aux = vFunci.elementAt(j);
			str = new StringTokenizer(aux,"|");
			fufunc = str.nextToken("|");
			fuurl = str.nextToken("|");
			// A URL field of exactly one space marks a folder. An empty field could not be used,
			// because StringTokenizer drops empty tokens and the second nextToken would throw.
			if (fuurl.equals(" ")){
				hReference = cRutaInfra.concat("paginaBlanco.jsp");
				oCarpeta = menu.creaCarpeta("<small>" + literales.getString(fufunc) + "</small>",
						 literales.getString(fufunc),iconAbierto,iconCerrado,hReference);
				menu.insertar(oCarpetaRaiz, oCarpeta);
				// The folder's children are fetched with its own id as the parent key and loaded
				// under the new folder.
				vFunciH = miGrupoFuncion.dameFuncionesHijas(fufunc,oCnx);
				miDocumento = cargarMenu(request, response, oCnx, literales, miGrupoFuncion, 
											vFunciH, oCarpeta,miEntorno);
				// Keeps a match found deeper in the tree; a null from a branch with no match does
				// not erase an earlier match.
				if (miDocumento != null) oDocumento = miDocumento;
			} else {
				// The URL field is appended directly after the id. For example, id F1 with URL
				// field "&modo=1" gives "...&funci=F1&modo=1"; without a leading "&", the field
				// would be joined onto the id value.
				hReference = SesionVirtual.encodeURL(request, response, cRutaInfra.concat("CargadorServlet"))+"&funci=" + fufunc + fuurl;
				miDocumento = menu.creaDocumento(literales.getString(fufunc), iconTerminal, hReference); 
				menu.insertar(oCarpetaRaiz, miDocumento);
				// Compares with equals, so getFuncion() must not be null here.
				if (miEntorno.getFuncion().equals(fufunc)) oDocumento = miDocumento; 
			}
		}
		return oDocumento;
	}

	/**
	 * Escapes the five HTML-significant characters, including the single quote, because the
	 * results go inside single-quoted title attributes. Example: a'b<c becomes a&#39;b&lt;c. Null
	 * is returned as null.
	 */
	private static String escaparHtml(String texto) {
		if (texto == null) return null;
		// Sized to the input length; each escaped character adds four to five characters, and the
		// builder grows as needed.
		StringBuilder sb = new StringBuilder(texto.length());
		for (char c : texto.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				// Every other character, including non-ASCII, is copied unchanged.
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
