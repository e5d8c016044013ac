// Stand-in for the maker's menu tree (Telneno.Recursos.Menu.MenuArbol): the navigation tree of the
// menu frame, written as a plain HTML page of nested lists and links (folders open and close with
// <details>, no script needed); each link opens its page in the target frame ("contenido").
package Telneno.Recursos.Menu;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import Telneno.Infra.Navegador;

public class MenuArbol implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Marco donde se abren los enlaces si el llamador no nombra otro. */
	public static final String DESTINO_DEFECTO = "contenido";

	private Carpeta raiz = null;
	private String estilos = null;
	private String destino = DESTINO_DEFECTO;
	/** Las subcarpetas empiezan cerradas (salvo la que lleva al nodo pulsado). */
	private boolean plegarCarpetas = false;
	private boolean mostrarIconos = true;
	private boolean raizAbierta = true;
	private String cabecera = "";
	/** Nodo seleccionado: se marca y su enlace se abre en el marco de destino al cargar el menú. */
	private Nodo pulsado = null;
	private int navegador = 0;

	public MenuArbol() {
	}

	/** Carpeta con texto HTML, título llano (o null), iconos abierta/cerrada y enlace (o null). */
	public Carpeta creaCarpeta(String etiqueta, String titulo, String iconoAbierto, String iconoCerrado, String enlace) {
		return new Carpeta(etiqueta, titulo, iconoAbierto, iconoCerrado, enlace);
	}

	/** Hoja con texto HTML, icono y enlace. */
	public Documento creaDocumento(String etiqueta, String icono, String enlace) {
		return new Documento(etiqueta, icono, enlace);
	}

	/** Empieza el árbol en raiz, con la hoja de estilos dada. */
	public void inicializarMenu(Carpeta _raiz, String _estilos) {
		inicializarMenu(_raiz, _estilos, null, false, true, true);
	}

	/**
	 * Empieza el árbol en raiz.
	 * @param _destino        marco donde se abren los enlaces (null: "contenido")
	 * @param _plegarCarpetas las subcarpetas empiezan cerradas
	 * @param _mostrarIconos  se pintan los iconos de los nodos
	 * @param _raizAbierta    la carpeta raíz empieza abierta
	 */
	public void inicializarMenu(Carpeta _raiz, String _estilos, String _destino, boolean _plegarCarpetas,
			boolean _mostrarIconos, boolean _raizAbierta) {
		raiz = _raiz;
		estilos = _estilos;
		destino = (_destino == null || _destino.equals("")) ? DESTINO_DEFECTO : _destino;
		plegarCarpetas = _plegarCarpetas;
		mostrarIconos = _mostrarIconos;
		raizAbierta = _raizAbierta;
	}

	public void insertar(Carpeta padre, Carpeta hijo) {
		anadir(padre, hijo);
	}

	public void insertar(Carpeta padre, Documento hijo) {
		anadir(padre, hijo);
	}

	private static void anadir(Carpeta padre, Nodo hijo) {
		hijo.padre = padre;
		padre.hijos.add(hijo);
	}

	/** Selecciona la carpeta: se abre y su enlace se carga en el marco de destino. */
	public void click(Carpeta carpeta) {
		pulsado = carpeta;
	}

	/** Selecciona la hoja: se marca y su enlace se carga en el marco de destino. */
	public void click(Documento documento) {
		pulsado = documento;
	}

	/** HTML que se pinta encima del árbol. */
	public void ponCabecera(String _cabecera) {
		cabecera = (_cabecera == null) ? "" : _cabecera;
	}

	/** Toma el navegador de la petición: el Explorer no conoce <details> y ve las carpetas abiertas. */
	public void ponNavegador(HttpServletRequest request) {
		Navegador oNav = new Navegador();
		oNav.init(request.getHeader("User-Agent"));
		navegador = oNav.getTipo();
	}

	/** Escribe la página del menú. */
	public void generarMenu(HttpServletResponse response) throws IOException {
		response.setContentType("text/html; charset=UTF-8");
		response.setHeader("Cache-Control", "no-cache");
		PrintWriter out = response.getWriter();
		out.println("<!DOCTYPE html>");
		out.println("<html><head><meta charset=\"UTF-8\"><title>Men&uacute;</title>");
		if (estilos != null && !estilos.equals(""))
			out.println("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + atributo(estilos) + "\">");
		out.println("<style>ul.menu{list-style:none;margin:0;padding-left:1em}ul.menu.raiz{padding-left:0}"
				+ "ul.menu summary{cursor:pointer}a.seleccionado{font-weight:bold}"
				+ "details[open]>summary img.cerrado{display:none}details:not([open])>summary img.abierto{display:none}"
				+ "img.icono{vertical-align:middle;border:0;margin-right:3px}</style>");
		out.println("</head><body class=\"menu\">");
		if (!cabecera.equals(""))
			out.println("<div class=\"cabeceraMenu\">" + cabecera + "</div>");
		if (raiz != null) {
			out.println("<ul class=\"menu raiz\">");
			pintar(out, raiz, true);
			out.println("</ul>");
		}
		if (pulsado != null && pulsado.enlace != null && !pulsado.enlace.equals("")) {
			out.println("<script>window.open('" + textoJs(pulsado.enlace) + "', '" + textoJs(destino) + "');</script>");
			out.println("<noscript><p><a href=\"" + atributo(pulsado.enlace) + "\" target=\"" + atributo(destino)
					+ "\">" + pulsado.etiqueta + "</a></p></noscript>");
		}
		out.println("</body></html>");
		out.flush();
	}

	private void pintar(PrintWriter out, Nodo nodo, boolean esRaiz) {
		if (nodo instanceof Documento) {
			Documento doc = (Documento) nodo;
			out.println("<li class=\"documento\">" + icono(doc.icono, "") + enlace(doc, null) + "</li>");
			return;
		}
		Carpeta car = (Carpeta) nodo;
		boolean lAbierta = esRaiz ? raizAbierta : (!plegarCarpetas || contienePulsado(car));
		if (navegador == Navegador.EXPLORER) {
			// Sin <details>: la carpeta se ve siempre abierta.
			out.println("<li class=\"carpeta\">" + icono(car.iconoAbierto, "") + enlace(car, car.titulo));
		} else {
			out.println("<li class=\"carpeta\"><details" + (lAbierta ? " open" : "") + "><summary>"
					+ icono(car.iconoAbierto, "abierto") + icono(car.iconoCerrado, "cerrado")
					+ enlace(car, car.titulo) + "</summary>");
		}
		if (!car.hijos.isEmpty()) {
			out.println("<ul class=\"menu\">");
			for (Nodo hijo : car.hijos)
				pintar(out, hijo, false);
			out.println("</ul>");
		}
		out.println(navegador == Navegador.EXPLORER ? "</li>" : "</details></li>");
	}

	private boolean contienePulsado(Carpeta car) {
		for (Nodo n = pulsado; n != null; n = n.padre)
			if (n == car)
				return true;
		return false;
	}

	private String icono(String src, String clase) {
		if (!mostrarIconos || src == null || src.equals(""))
			return "";
		return "<img class=\"icono " + clase + "\" src=\"" + atributo(src) + "\" alt=\"\">";
	}

	private String enlace(Nodo nodo, String titulo) {
		String cClase = (nodo == pulsado) ? " class=\"seleccionado\"" : "";
		String cTitulo = (titulo == null) ? "" : " title=\"" + atributo(titulo) + "\"";
		if (nodo.enlace == null || nodo.enlace.equals(""))
			return "<span" + cClase + cTitulo + ">" + nodo.etiqueta + "</span>";
		return "<a href=\"" + atributo(nodo.enlace) + "\" target=\"" + atributo(destino) + "\"" + cClase + cTitulo
				+ ">" + nodo.etiqueta + "</a>";
	}

	/** Texto para un atributo HTML entre comillas dobles. */
	private static String atributo(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (char c : s.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Texto para una cadena JavaScript entre comillas simples dentro de <script>. */
	private static String textoJs(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (char c : s.toCharArray()) {
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
