// Stand-in for the maker's string utilities (org.sydaza.agencia.util.Cadenas): joining and
// replacing text, the two members the code calls.
package org.sydaza.agencia.util;

public class Cadenas {

	/** Une las partes en orden; una parte null se escribe "null", como al sumar cadenas con +. */
	public static String concatenar(String... partes) {
		if (partes == null)
			return "";
		int nLon = 0;
		for (String parte : partes)
			nLon += (parte == null) ? 4 : parte.length();
		StringBuilder sb = new StringBuilder(nLon);
		for (String parte : partes)
			sb.append(parte);
		return sb.toString();
	}

	/** Sustituye cada aparición de buscar por por en cadena (cadena null: null; buscar vacío: sin cambios). */
	public static String sustiTexto(String cadena, String buscar, String por) {
		if (cadena == null || buscar == null || buscar.length() == 0)
			return cadena;
		return cadena.replace(buscar, por == null ? "" : por);
	}
}
