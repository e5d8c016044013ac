// Stand-in for the maker's browser detection (Telneno.Infra.Navegador): reads the User-Agent header
// and gives the code that org.sydaza.red.RedEntorno.getNavegador(int) maps to a browser letter.
package Telneno.Infra;

public class Navegador {

	public static final int EXPLORER = 1;
	public static final int NETSCAPE = 2;
	public static final int MOZILLA = 3;
	public static final int OPERA = 4;
	public static final int SAFARI = 7;
	public static final int CHROME = 8;
	public static final int OTRO = 0;

	private int tipo = OTRO;

	/** Clasifica el navegador por su cabecera User-Agent (null o desconocido: OTRO). */
	public void init(String userAgent) {
		tipo = OTRO;
		if (userAgent == null)
			return;
		String ua = userAgent.toLowerCase();
		// El orden importa: Opera y Chrome también dicen "safari", Chrome y Safari dicen "gecko".
		if (ua.contains("opera") || ua.contains("opr/"))
			tipo = OPERA;
		else if (ua.contains("msie") || ua.contains("trident/"))
			tipo = EXPLORER;
		else if (ua.contains("netscape") || ua.contains("navigator/"))
			tipo = NETSCAPE;
		else if (ua.contains("chrome/") || ua.contains("chromium/") || ua.contains("crios/") || ua.contains("edg/"))
			tipo = CHROME;
		else if (ua.contains("safari/"))
			tipo = SAFARI;
		else if (ua.contains("firefox/") || ua.contains("gecko/") || ua.startsWith("mozilla/5"))
			tipo = MOZILLA;
	}

	public int getTipo() {
		return tipo;
	}
}
