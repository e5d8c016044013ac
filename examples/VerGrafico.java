// Ejemplo: hace de anfitrión (el plug-in del navegador, que no se puede tener aquí) de los applets de
// gráficos Telneno.Recursos.Graficos.Barras y Lineas. Les da un AppletStub con los parámetros
// nombre=valor de la línea de órdenes, llama a init(), los pinta en una imagen y la escribe en PNG.
// Uso (tras mvn compile):
//   java -Djava.awt.headless=false -cp target/classes examples/VerGrafico.java Barras salida.png numgraf=2 values=1,2 ...
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

public class VerGrafico {
	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("uso: VerGrafico Barras|Lineas salida.png [nombre=valor ...]");
			System.exit(2);
		}
		final Map<String, String> param = new HashMap<String, String>();
		for (int i = 2; i < args.length; i++) {
			int p = args[i].indexOf('=');
			param.put(args[i].substring(0, p), args[i].substring(p + 1));
		}
		Applet applet = (Applet) Class.forName("Telneno.Recursos.Graficos." + args[0]).getDeclaredConstructor().newInstance();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public String getParameter(String nombre) { return param.get(nombre); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int ancho, int alto) { }
		});
		applet.init();
		int ancho = Integer.parseInt(param.getOrDefault("width", "700"));
		int alto = Integer.parseInt(param.getOrDefault("height", "350"));
		applet.setSize(ancho, alto);
		BufferedImage img = new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		applet.paint(g);
		g.dispose();
		ImageIO.write(img, "png", new File(args[1]));
		System.out.println("escrito " + args[1] + " (" + ancho + "x" + alto + ")");
	}
}
