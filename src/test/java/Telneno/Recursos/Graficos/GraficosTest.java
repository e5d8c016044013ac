package Telneno.Recursos.Graficos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/** Los applets pintan desde sus parámetros, con el anfitrión de examples/VerGrafico.java. */
public class GraficosTest {

	/** Un applet solo se crea con una pantalla (X): sin ella, p. ej. fuera de xvfb-run, estas pruebas no se ejecutan. */
	@Before
	public void conPantalla() {
		Assume.assumeFalse(java.awt.GraphicsEnvironment.isHeadless());
	}

	private static BufferedImage pinta(Applet applet, String... pares) {
		final Map<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < pares.length; i += 2) {
			p.put(pares[i], pares[i + 1]);
		}
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public String getParameter(String n) { return p.get(n); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int w, int h) { }
		});
		applet.init();
		BufferedImage img = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		applet.paint(g);
		g.dispose();
		return img;
	}

	private static int cuenta(BufferedImage img, int rgb) {
		int n = 0;
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				n += (img.getRGB(x, y) & 0xffffff) == rgb ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void barrasPintaCadaSerieConSuColorYAlturaProporcional() {
		BufferedImage img = pinta(new Barras(), "width", "400", "height", "200", "numgraf", "2",
				"leyendX", "Ene,Feb", "values", "2,2", "values2", "4,4", "Col", "10,200,10", "Col2", "10,10,200",
				"leyendY", "0,2,4,6", "leyenda", "Entrada", "leyenda2", "Salida");
		int verde = cuenta(img, 0x0ac80a), azul = cuenta(img, 0x0a0ac8);
		assertTrue(verde > 100);
		// La serie de valor doble ocupa el doble de área (con tolerancia por la leyenda y los bordes).
		assertEquals(2.0, (double) azul / verde, 0.3);
	}

	@Test
	public void lineasPintaLaSerieYTopaNumgraf() {
		BufferedImage img = pinta(new Lineas(), "width", "400", "height", "200", "numgraf", "99",
				"leyendX", "Ene,Feb,Mar", "values", "1,3,2", "Col", "200,10,10", "leyendY", "0,1,2,3,4");
		assertTrue(cuenta(img, 0xc80a0a) > 20);
	}

	@Test
	public void unHuecoEntreDosComasQuedaEnSuSitio() {
		// "1,,3" deja vacio Feb como "1, ,3": los dos graficos son iguales.
		for (Applet[] par : new Applet[][] {{new Barras(), new Barras()}, {new Lineas(), new Lineas()}}) {
			int[][] px = new int[2][];
			for (int k = 0; k < 2; k++) {
				px[k] = pinta(par[k], "width", "400", "height", "200", "numgraf", "1", "leyendX", "Ene,Feb,Mar",
						"values", k == 0 ? "1,,3" : "1, ,3", "leyendY", "0,1,2,3,4").getRGB(0, 0, 400, 200, null, 0, 400);
			}
			assertArrayEquals(par[0].getClass().getName(), px[1], px[0]);
		}
	}
}
