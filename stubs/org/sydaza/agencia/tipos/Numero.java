// Stand-in for the maker's number type (org.sydaza.agencia.tipos.Numero): checks that a text is an
// amount within the digits and decimals asked for.
package org.sydaza.agencia.tipos;

import java.math.BigDecimal;

public class Numero {

	/** Tipo de número: entero o con decimales. */
	public static final int ENTERO = 1;
	public static final int DECIMAL = 2;

	private final String texto;

	public Numero(String _texto) {
		texto = _texto;
	}

	/**
	 * Comprueba que el texto es un número. Admite la forma española ("1.234,56": punto de miles,
	 * coma decimal) y la simple ("1234.56"); un único punto seguido de tres cifras es de miles.
	 * @param tipo      ENTERO (sin decimales) o DECIMAL
	 * @param enteros   cifras enteras como máximo (11 en el importe: máscara 99G999G999G990D00)
	 * @param decimales cifras decimales como máximo
	 * @param signo     0: sólo positivos o cero; otro valor: admite negativos
	 * @throws NumberFormatException si el texto no es un número así
	 */
	public void verificayTransforma(int tipo, int enteros, int decimales, int signo) throws NumberFormatException {
		if (texto == null)
			throw new NumberFormatException("Número vacío");
		String c = texto.trim();
		if (c.length() == 0)
			throw new NumberFormatException("Número vacío");
		if (c.indexOf(',') >= 0) {
			c = c.replace(".", "").replace(',', '.');
		} else {
			int nPrimero = c.indexOf('.');
			boolean lSoloUno = nPrimero >= 0 && nPrimero == c.lastIndexOf('.');
			if (nPrimero >= 0 && !(lSoloUno && c.length() - nPrimero - 1 != 3))
				c = c.replace(".", "");
		}
		if (!c.matches("[+-]?\\d+(\\.\\d+)?"))
			throw new NumberFormatException("No es un número: " + texto);
		BigDecimal n = new BigDecimal(c);
		if (signo == 0 && n.signum() < 0)
			throw new NumberFormatException("No se admiten negativos: " + texto);
		int nDecimales = Math.max(n.stripTrailingZeros().scale(), 0);
		if (tipo == ENTERO && nDecimales > 0)
			throw new NumberFormatException("Debe ser entero: " + texto);
		if (nDecimales > decimales)
			throw new NumberFormatException("Demasiados decimales: " + texto);
		String cEntera = n.abs().toBigInteger().toString();
		if (!cEntera.equals("0") && cEntera.length() > enteros)
			throw new NumberFormatException("Demasiadas cifras enteras: " + texto);
	}
}
