// Stand-in for the maker's menu leaf node (Telneno.Recursos.Menu.Documento): made by
// MenuArbol.creaDocumento, a link that opens a page in the content frame.
package Telneno.Recursos.Menu;

public class Documento extends Nodo {

	private static final long serialVersionUID = 1L;

	final String icono;

	Documento(String _etiqueta, String _icono, String _enlace) {
		super(_etiqueta, _enlace);
		icono = _icono;
	}
}
