// Stand-in for the maker's menu tree (Telneno.Recursos.Menu): common part of a folder and a leaf.
package Telneno.Recursos.Menu;

import java.io.Serializable;

abstract class Nodo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Texto del nodo, ya en HTML. */
	final String etiqueta;
	/** Enlace que abre el nodo en el marco de destino, o null. */
	final String enlace;
	Carpeta padre = null;

	Nodo(String _etiqueta, String _enlace) {
		etiqueta = (_etiqueta == null) ? "" : _etiqueta;
		enlace = _enlace;
	}
}
