package red.infra;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.sydaza.red.UtilJava;

/**
 * Tarea que comunica el cambio de estado de una notificación a la URL de respuesta
 * de la notificación (petición HTTP GET a la URL con los parámetros).
 */
public class ComunicarCambioEstadoNOE implements Runnable {

	private String cUrl = "";
	private String cParam = "";

	/**
	 * @param cUrl URL de respuesta de la notificación.
	 * @param cParam Parámetros del cambio de estado (empiezan por ? o &).
	 */
	public ComunicarCambioEstadoNOE(String cUrl, String cParam) {
		this.cUrl = cUrl;
		this.cParam = cParam;
	}

	public void run() {
		HttpURLConnection oCon = null;
		try {
			oCon = (HttpURLConnection) new URL(cUrl.concat(cParam)).openConnection();
			oCon.setRequestMethod("GET");
			oCon.setConnectTimeout(30000);
			oCon.setReadTimeout(30000);
			int nCod = oCon.getResponseCode();
			InputStream is = nCod < 400 ? oCon.getInputStream() : oCon.getErrorStream();
			if (is != null) {
				byte[] buf = new byte[4096];
				while (is.read(buf) != -1) { }
				is.close();
			}
			if (nCod >= 400)
				UtilJava.getLog().error("Cambio de estado NOE no aceptado por " + cUrl + ": HTTP " + nCod);
		} catch (Exception e) {
			UtilJava.getLog().error("Error al comunicar el cambio de estado NOE a " + cUrl, e);
		} finally {
			if (oCon != null)
				oCon.disconnect();
		}
	}
}
