/*
 * Loads images and fonts for iText PDF output, either over HTTP or from a path, by plainly joining
 * base, folder and file name. Fonts fall back to Helvetica, while image errors reach the caller.
 */
package red.listados;

import com.lowagie.text.BadElementException;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.BaseFont;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;

public class UtilInf implements Serializable {

	/**
	 * Número de serie
	 */
	private static final long serialVersionUID = 3715384322882120753L;

	public static Image cargaImagen(String cPathReal, String cPathImg, String nombreImagen)
			throws IOException, BadElementException {
		Image imagen = null;

		// Any base starting with http, https included, is fetched as a URL, read fully into memory
		// in 8192-byte chunks and handed to Image.getInstance as bytes; other bases go to it as a
		// path.
		if (cPathReal.startsWith("http")) {
			URL url = new URL(cPathReal + cPathImg + nombreImagen);
			InputStream is = url.openStream();
			byte[] b = new byte[8192];
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			int read;

			// read returns -1 at end of stream, which ends the loop.
			while ((read = is.read(b)) > 0) {
				os.write(b, 0, read);
			}

			byte[] img = os.toByteArray();
			if (is != null)
				is.close();
			imagen = Image.getInstance(img);

		} else {
			imagen = Image.getInstance(cPathReal + cPathImg + nombreImagen);
		}

		return imagen;
	}

	public static BaseFont cargaFont(String cPathReal, String cPathFont, String nombreFont)
			throws IOException, DocumentException {
		BaseFont baseFont = null;

		try {

			if (cPathReal.startsWith("http")) {
				URL url = new URL(cPathReal + cPathFont + nombreFont);
				InputStream is = url.openStream();
				byte[] b = new byte[8192];
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				int read;

				while ((read = is.read(b)) > 0) {
					os.write(b, 0, read);
				}
				byte[] font = os.toByteArray();
				if (is != null)
					is.close();
				// Remote fonts are built from the downloaded bytes, named by the bare file name,
				// with CP1252 encoding, not embedded and cached.
				baseFont = BaseFont.createFont(nombreFont, BaseFont.CP1252, BaseFont.NOT_EMBEDDED, true, font, null);
			} else {

				baseFont = BaseFont.createFont(cPathReal + cPathFont + nombreFont, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
			}

		} catch (IOException e) {
			// Fall back to the built-in Helvetica font
			baseFont = BaseFont.createFont("Helvetica", BaseFont.CP1252, BaseFont.NOT_EMBEDDED);

		} catch (DocumentException e) {
			// Same Helvetica fallback when createFont rejects the font with a DocumentException.
			baseFont = BaseFont.createFont("Helvetica", BaseFont.CP1252, BaseFont.NOT_EMBEDDED);

		}

		return baseFont;
	}

}
