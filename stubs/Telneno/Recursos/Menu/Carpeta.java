// Stand-in for the maker's menu folder node (Telneno.Recursos.Menu.Carpeta): made by
// MenuArbol.creaCarpeta, holds folders and leaves.
package Telneno.Recursos.Menu;

import java.util.ArrayList;
import java.util.List;

public class Carpeta extends Nodo {

	private static final long serialVersionUID = 1L;

	/** Título (texto llano) que muestra el navegador al pasar por encima, o null. */
	final String titulo;
	final String iconoAbierto;
	final String iconoCerrado;
	final List<Nodo> hijos = new ArrayList<Nodo>();

	Carpeta(String _etiqueta, String _titulo, String _iconoAbierto, String _iconoCerrado, String _enlace) {
		super(_etiqueta, _enlace);
		titulo = _titulo;
		iconoAbierto = _iconoAbierto;
		iconoCerrado = _iconoCerrado;
	}
}
