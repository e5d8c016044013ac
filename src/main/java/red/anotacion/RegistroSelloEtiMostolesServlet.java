/*
 * Produces a small PDF stamp label for one register entry and sends it to the browser set up to
 * print itself. The entry named by the `codigo` parameter is read through `Registro.leeDatos`. The
 * label shows the entry or exit number, the managing group, the presentation date and time, and
 * the origin or destination unit. These are laid out in a borderless three-column table nested in
 * a one-column table, with JavaScript added that prints and closes the document. Session failures
 * and any `Throwable` while building the label go to the general error page, and the connection is
 * closed in `finally`.
 */
package red.anotacion;

import Telneno.Infra.SesionVirtual;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.Grupo;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.Registro;
import org.sydaza.red.UOrganica;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.LibGen;
import org.sydaza.red.infra.MensajeException;

/**
 * Servlet que genera en PDF la etiqueta de sello de una anotacion y la envia
 * a imprimir.
 */
public class RegistroSelloEtiMostolesServlet extends HttpServlet {

	private static final long serialVersionUID = 6445339843252600553L;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/**
	 * Overrides `service`, so any HTTP method produces the label.
	 */
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		SesionVirtual oSesion = null; // la sesion
		Conexion oCnx = null; // la conexion
		String cPaginaError = ""; // la pagina de error
		String reapua = ""; /* Codigo de la anotación */
		String retire = ""; /* E/S */
		String repres = ""; /* fecha hora presentación */
		String represD = ""; /* fecha presentación */
		String represH = ""; /* hora presentación */
		String renuen = ""; /* número de entrada */
		String renusa = ""; /* número de salida */
		String renues = ""; /* número de entrada o salida */
		String rendoc = ""; /* número del documento original que se anota */
		String regrus = ""; /* grupo que gestiona la anotación */
		String revers = ""; /* versión vigente de Unidad Orgánica */
		String reduor = ""; /* Unidad Orgánica de destino */
		String reouor = ""; /* Unidad Orgánica de origen */
		String linea1 = "";
		String linea2 = "";
		String linea3 = "";
		String linea4 = "";
		Registro oTabla = null;
		ResourceBundle rutas = null; // el resorucebundle de Rutas
		ResourceBundle literales = null; // el resourcebundle de mensajes
		RedEntorno miEntorno = null; // el entorno RedEntorno

		// Bundle loading errors are ignored, leaving `cPaginaError` empty when the key is missing.
		try {
			rutas = ResourceBundle.getBundle("redProp");
			literales = ResourceBundle.getBundle("Literales");
			cPaginaError = rutas.getString("cPaginaError");
		} catch (Exception oAny) {
		}
		try {
			oSesion = SesionVirtual.getSesion(request);
			if (oSesion == null)
				throw new MensajeException(literales.getString("m000000"));
			oCnx = new Conexion(oSesion);
			miEntorno = (RedEntorno) oSesion.getAttribute("Entorno");
			literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());
		} catch (MensajeException oEx) {
			request.setAttribute("mensaje", oEx.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
			return;
		}

		/* recoger el código de la anotación */
		reapua = request.getParameter("codigo");
		// A missing `codigo` becomes an empty code, which is then passed to `leeDatos`.
		if (reapua == null)
			reapua = "";
		// calcula el tamaño de la etiqueta
		Rectangle oFormato = null;
		int nAncho = Integer.parseInt("224");
		int nAlto = Integer.parseInt("75");
		// Label size in PDF points: 224 by 75 is built first and then replaced, so the page
		// actually used is 224 wide by 65 high.
		oFormato = new Rectangle(0, 0, nAncho, nAlto);
		nAlto = Integer.parseInt("65");
		oFormato = new Rectangle(0, 0, nAncho, nAlto);

		try {

			// Recoger datos y construir objeto
			oTabla = new Registro(miEntorno.getLocale());
			oTabla.leeDatos(miEntorno, reapua, oCnx);

			// recoger datos
			retire = oTabla.getRetire();
			repres = oTabla.getRepres();
			renuen = oTabla.getRenuen();
			renusa = oTabla.getRenusa();
			rendoc = oTabla.getRendoc();
			regrus = oTabla.getRegrus();
			revers = oTabla.getRevers();
			reduor = oTabla.getReduor();
			reouor = oTabla.getReouor();

			// hacer calculos de datos
			StringTokenizer cStr = new StringTokenizer(repres, " ");
			if (cStr.hasMoreTokens())
				represD = cStr.nextToken();
			if (cStr.hasMoreTokens())
				represH = cStr.nextToken();
			// Entries of type "E" use the entry number and all others the exit number. When
			// `getForNum` is not "1`, the number is rebuilt as `LibGen.izquierda(rendoc, 4)` + "/"
			// + `LibGen.derecha(rendoc, 7)`.
			renues = (retire.equals("E")) ? renuen : renusa;
			if ((miEntorno.getForNum()).equals("1") == false) {
				renues = LibGen.izquierda(rendoc, 4) + "/" + LibGen.derecha(rendoc, 7);
			}

			/* linea 1 */
			linea1 = miEntorno.getGulis1();

			/* linea 2 */
			linea2 = miEntorno.getGulis2();

			/* linea 3 */
			linea3 = miEntorno.getGulis3();

			/* linea 4 */
			linea4 = miEntorno.getGulis4();

			// Imprimir sin "Imprimir como" si asi se estipula.
			// Formar el código de impresión

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Zero margins let the table use the whole label.
			Document doc = new Document(oFormato, 0, 0, 0, 0);
			PdfWriter writer = PdfWriter.getInstance(doc, baos);
			doc.open();

			// tabla que contendrá los datos
			PdfPTable table = new PdfPTable(1); // el numero de columnas
			table.setWidthPercentage(100);
			Font f8N = new Font(Font.HELVETICA, 8, Font.BOLD);
			Font f8 = new Font(Font.HELVETICA, 8, Font.NORMAL);

			PdfPCell cell = new PdfPCell(new Paragraph("", f8));
			// insertar una tabla en un hueco de la tabla principal
			int nCol = 3;
			// The relative widths 5:100:50 give the middle column about 100/155 of the width. Each
			// text line goes in that middle column, between empty cells.
			float[] widths = new float[nCol];
			widths[0] = 5.0f;
			widths[1] = 100.0f;
			widths[2] = 50.0f;
			PdfPTable tablaCuerpo = new PdfPTable(widths);
			tablaCuerpo.getDefaultCell().setBorder(Rectangle.NO_BORDER);
			tablaCuerpo.getDefaultCell().setBorderWidth(0);
			PdfPCell cellCuerpo = null;

			// 1ªfila
			cellCuerpo = new PdfPCell(new Phrase("", f8));
			cellCuerpo.setBorder(Rectangle.NO_BORDER);
			cellCuerpo.setBorderWidth(0);
			tablaCuerpo.addCell(cellCuerpo);

			linea1 = "AYUNTAMIENTO DE MOSTOLES";
			cellCuerpo = new PdfPCell(new Phrase(linea1, f8N));
			cellCuerpo.setBorder(Rectangle.NO_BORDER);
			cellCuerpo.setBorderWidth(0);
			cellCuerpo.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
			tablaCuerpo.addCell(cellCuerpo);

			// final
			cellCuerpo = new PdfPCell(new Phrase("", f8));
			cellCuerpo.setBorder(Rectangle.NO_BORDER);
			cellCuerpo.setBorderWidth(0);
			tablaCuerpo.addCell(cellCuerpo);

			// 2ªfila
			cellCuerpo = new PdfPCell(new Phrase("", f8));
			cellCuerpo.setBorder(Rectangle.NO_BORDER);
			cellCuerpo.setBorderWidth(0);
			tablaCuerpo.addCell(cellCuerpo);

			// The second line is the name of the managing group, looked up from the code `regrus`
			// through the connection.
			linea2 = Grupo.getGunogu(regrus, literales, oCnx);
			cellCuerpo = new PdfPCell(new Phrase(linea2, f8));
			cellCuerpo.setBorder(Rectangle.NO_BORDER);
			cellCuerpo.setBorderWidth(0);
			cellCuerpo.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
			tablaCuerpo.addCell(cellCuerpo);

			// final
			cellCuerpo = new PdfPCell(new Phrase("", f8));
			cellCuerpo.setBorder(Rectangle.NO_BORDER);
			cellCuerpo.setBorderWidth(0);
			tablaCuerpo.addCell(cellCuerpo);

			// 3ªfila
			cellCuerpo = new PdfPCell(new Phrase("", f8));
			cellCuerpo.setBorder(Rectangle.NO_BORDER);
			cellCuerpo.setBorderWidth(0);
			tablaCuerpo.addCell(cellCuerpo);

			linea3 = (retire.equals("E") ? "Registro de Entrada" : "Registro de Salida");
			// The third line states entry or exit together with `renues`, passed through
			// `LibGen.dameNumFormateado`.
			linea3 += " núm " + LibGen.dameNumFormateado(renues, 0, true);
			cellCuerpo = new PdfPCell(new Phrase(linea3, f8));
			cellCuerpo.setBorder(Rectangle.NO_BORDER);
			cellCuerpo.setBorderWidth(0);
			cellCuerpo.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
			tablaCuerpo.addCell(cellCuerpo);

			// final
			cellCuerpo = new PdfPCell(new Phrase("", f8));
			cellCuerpo.setBorder(Rectangle.NO_BORDER);
			cellCuerpo.setBorderWidth(0);
			tablaCuerpo.addCell(cellCuerpo);

			// 4ªfila
			cellCuerpo = new PdfPCell(new Phrase("", f8));
			cellCuerpo.setBorder(Rectangle.NO_BORDER);
			cellCuerpo.setBorderWidth(0);
			tablaCuerpo.addCell(cellCuerpo);

			linea4 = "Fecha: " + represD + " Hora: " + represH;
			cellCuerpo = new PdfPCell(new Phrase(linea4, f8));
			cellCuerpo.setBorder(Rectangle.NO_BORDER);
			cellCuerpo.setBorderWidth(0);
			cellCuerpo.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
			tablaCuerpo.addCell(cellCuerpo);

			// final
			cellCuerpo = new PdfPCell(new Phrase("", f8));
			cellCuerpo.setBorder(Rectangle.NO_BORDER);
			cellCuerpo.setBorderWidth(0);
			tablaCuerpo.addCell(cellCuerpo);
			// This extra empty cell starts the fifth row, so `linea5` still lands in the middle
			// column; 15 cells fill exactly 5 rows of 3.
			cellCuerpo = new PdfPCell(new Phrase("", f8));
			cellCuerpo.setBorder(Rectangle.NO_BORDER);
			cellCuerpo.setBorderWidth(0);
			tablaCuerpo.addCell(cellCuerpo);

			// 5ªfila
			String linea5 = "";
			// Entries of type "E" show the destination unit and all others the origin unit, both
			// resolved with the unit version `revers`.
			linea5 = (retire.equals("E") ? "Destino: " + UOrganica.getEonoeo(revers, reduor, literales, oCnx)
					: "Origen: " + UOrganica.getEonoeo(revers, reouor, literales, oCnx));
			// The cut to 30 characters includes the "Destino: " or "Origen: " prefix.
			if (linea5.length() > 30)
				linea5 = linea5.substring(0, 30);
			cellCuerpo = new PdfPCell(new Phrase(linea5, f8));
			cellCuerpo.setBorder(Rectangle.NO_BORDER);
			cellCuerpo.setBorderWidth(0);
			cellCuerpo.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
			tablaCuerpo.addCell(cellCuerpo);

			// final
			cellCuerpo = new PdfPCell(new Phrase("", f8));
			cellCuerpo.setBorder(Rectangle.NO_BORDER);
			cellCuerpo.setBorderWidth(0);
			tablaCuerpo.addCell(cellCuerpo);

			// finalmente, completa la celda de la tabla de cuerpo
			cell = new PdfPCell(tablaCuerpo);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setBorderWidth(0);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);

			// fin de la construccion de la tabla

			// añade la tabla al documento
			doc.add(table);

			// añade el JavaScript al PDF para que se imprima solo
			String javaScript = "";
			// With no printer configured, the script prints with default settings. Otherwise
			// viewers at version 6 or later print silently to the named printer, and older ones
			// fall back to plain `print()`.
			if (miEntorno.getUgnise().equals("")) {
				javaScript = "this.print();this.closeDoc(true);";
			} else {
				javaScript = "var viewerVersion = app.viewerVersion;"
						+ "if(viewerVersion < 6){this.print();}else{var pp = this.getPrintParams();"
						+ "pp.printerName = '" + LibGen.sustiTexto(LibGen.sustiTexto(miEntorno.getUgnise(), "\\", "\\\\"), "'", "\\'") + "';"
						+ "pp.interactive=pp.constants.interactionLevel.silent;" + "this.print(pp);" + "}"
						+ "this.closeDoc(true);";
			}
			writer.addJavaScript(javaScript);

			// Closing the document finishes the PDF in `baos`, so it must come before the bytes
			// are written out.
			doc.close(); // se graba la etiqueta y su JavaScript

			response.setContentType("application/pdf");
			response.setHeader("Content-Disposition", "attachment");
			OutputStream out = response.getOutputStream();
			baos.writeTo(out);
			out.flush();

		} catch (Throwable cAny) {
			String mensa = "";

			// A `MensajeException` is recognised by the last part of its class name and takes its
			// text from `MensajeException.getMensaje()`; any other throwable uses `getMessage()`.
			if (cAny.getClass().getName().substring(cAny.getClass().getName().lastIndexOf(".")).equals(".MensajeException"))
				mensa = MensajeException.getMensaje();
			else {
				mensa = cAny.getMessage();
			}

			// Throwables without a message fall back to `toString()`, so the error page never gets
			// a null message.
			if (mensa == null)
				mensa = cAny.toString();
			request.setAttribute("mensaje", mensa);
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
		} finally {
			try {
				// The connection is closed on every path; the label only reads data, so nothing is
				// committed or rolled back.
				oCnx.cerrarConexion();
			} catch (Exception oAny) {
			}
		}

	}

	/**
	 * Returns a short description of the servlet.
	 */
	public String getServletInfo() {
		return "red.anotacion.RegistroSelloEtiMostolesServlet Information";
	}
}
