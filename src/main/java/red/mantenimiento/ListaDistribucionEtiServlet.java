/*
 * Builds a PDF sheet of address labels for a distribution list and sends it to the browser as a
 * download. service reads the sort, position and filter parameters and gets "type|id|name" rows
 * from ListaDistribucionElemento. It resolves each row to a name and address through Tercero (type
 * T) or UOrganica (any other type), then lays the labels out through escribeEtiqueta in a 2- or
 * 3-column table whose label size comes from the tamano parameter. Column count, label size and
 * the running column position live in instance fields shared by service and escribeEtiqueta.
 * Failures forward to the configured error page.
 */
package red.mantenimiento;

import Telneno.Infra.SesionVirtual;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.ListaDistribucionElemento;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.Tercero;
import org.sydaza.red.UOrganica;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.MensajeException;

import red.listados.UtilInf;

public class ListaDistribucionEtiServlet extends HttpServlet {
	private static final long serialVersionUID = -1315164353738182858L;
	private static String formato_VERTICAL = "V";
	private static String formato_HORIZONTAL = "H";
	String tamano = "";
	int nCol = 1;
	float nAltura = (float) 1;
	float nAnchura = (float) 1;
	/**
	 * Number of labels already placed in the current table row, from 0 to nCol-1; escribeEtiqueta
	 * wraps it back to 0 when a row fills.
	 */
	int nEti = 0;
	String cOrdena = "";
	String cSituar = "";
	String cFiltro = "";
	String legrus = "";
	String lenume = "";

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/**
	 * Synchronized because the label geometry and nEti are instance fields, so concurrent requests
	 * would otherwise overwrite each other's layout state.
	 */
	@Override
	public synchronized void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Variables locales
		SesionVirtual oSesion = null;
		Conexion oCnx = null;
		String cPaginaError = "";
		ResourceBundle rutas = null;
		ResourceBundle literales = null;
		RedEntorno miEntorno = null;

		// Objetos
		ListaDistribucionElemento oTabla = null;
		Vector<String> vVector = new Vector<String>(0);
		Vector<String> vPan = new Vector<String>(0);
		Tercero oTerce = null;
		UOrganica oUorga = null;

		// PDF
		String cPathFont = "";
		String cPathReal = "";

		Font f8No = null;
		Font f8Ne = null;

		// Bundle lookup failures are ignored here, leaving cPaginaError as an empty string.
		try {
			rutas = ResourceBundle.getBundle("redProp");
			literales = ResourceBundle.getBundle("Literales");
			cPaginaError = rutas.getString("cPaginaError");
		} catch (Exception e) {
		}

		try {
			// Obtiene la sesion, la conexion
			oSesion = SesionVirtual.getSesion(request);
			if (oSesion == null) {
				// realizar una salida controlada mediante la pagina de error
				throw new MensajeException(literales.getString("m000000"));
			}
			oCnx = new Conexion(oSesion);
			miEntorno = (RedEntorno) oSesion.getAttribute("Entorno");
		} catch (MensajeException oEx) { // Si hay error, vamos a error
			request.setAttribute("mensaje", MensajeException.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");

			RequestDispatcher paginaError = getServletContext()
					.getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
			return;
		}

		// Leemos los parametros
		tamano = request.getParameter("tamano");
		if (tamano == null) {
			tamano = "";
		}

		cOrdena = request.getParameter("ordena");
		if (cOrdena == null) {
			cOrdena = "1";
		}

		cSituar = request.getParameter("situar");
		if (cSituar == null) {
			cSituar = "";
		}

		cFiltro = request.getParameter("filtro");
		if (cFiltro == null) {
			cFiltro = "";
		}

		legrus = request.getParameter("legrus");
		lenume = request.getParameter("lenume");

		// Label sizes 1 to 3 give three columns of 175 units; size 4 gives two columns of 262.5.
		// For any other tamano, width and height keep the values left in the fields by the
		// previous request, or 1 on first use.
		nCol = 3;
		if ("1".equalsIgnoreCase(tamano)) {
			nAnchura = (float) 175;
			nAltura = (float) 74.70588;
		} else if ("2".equalsIgnoreCase(tamano)) {
			nAnchura = (float) 175;
			nAltura = (float) 88.23529;
			nAltura = 85f;
		} else if ("3".equalsIgnoreCase(tamano)) {
			nAnchura = (float) 175;
			nAltura = (float) 108.82353;
			nAltura = 102f;
		} else if ("4".equalsIgnoreCase(tamano)) {
			nCol = 2; // Dos columnas
			nAnchura = (float) 262.5;
			nAltura = (float) 102.94118;
			nAltura = 100f;
		}

		// Formato vertical/horizontal
		String cFormato = request.getParameter("formato");
		if (cFormato == null)
			cFormato = formato_VERTICAL;

		// Recupera el formato de salida
		Rectangle oFormato = null;
		if (cFormato.equals(formato_VERTICAL))
			oFormato = PageSize.A4;
		else if (cFormato.equals(formato_HORIZONTAL))
			oFormato = PageSize.A4.rotate();
		else
			// Otros
			oFormato = PageSize.A4.rotate();

		cPathReal = getServletContext().getRealPath("/");
		String cRutaSis = rutas.getString("cRutaSis");
		// getRealPath returns null when the application has no file-system path; the base then
		// becomes the request URL cut just after cRutaSis.
		if (cPathReal != null) {
			cPathReal = UtilJava.damePathBarra(cPathReal);
		} else {
			cPathReal = request.getRequestURL().toString();
			cPathReal = cPathReal.substring(0, cPathReal.indexOf(cRutaSis)
					+ cRutaSis.length());
		}

		// The font path is made relative by removing the cRutaSis prefix; for example,
		// "/app/fonts/" with cRutaSis "/app/" gives "fonts/".
		cPathFont = rutas.getString("cRutaFonts").substring(
				rutas.getString("cRutaSis").length());

		try {
			BaseFont Verdana = UtilInf.cargaFont(cPathReal, cPathFont,
					"Verdana.ttf");
			f8No = new Font(Verdana, 8, Font.NORMAL);
			f8Ne = new Font(Verdana, 8, Font.BOLD);

			// Recupera los datos
			oTabla = new ListaDistribucionElemento(legrus, lenume,
					miEntorno.getLocale());
			// Each returned entry is "type|id|name"; the name is used only for type T.
			vPan = oTabla.leeImpri(cOrdena, cSituar, cFiltro, oCnx);

			/*******************
			 * Generamos el PDF mediante la API *
			 ******************/
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			Document doc = null;
			// Top and bottom margins depend on the size: 20 for size 2, 5 for size 3 and 10
			// otherwise. Left and right margins are always 0.
			if ("2".equalsIgnoreCase(tamano)) {
				doc = new Document(oFormato, 0, 0, 20, 20); // Tamano 2
			} else {
				doc = new Document(oFormato, 0, 0, 10, 10);
			}
			if ("3".equalsIgnoreCase(tamano)) {
				doc = new Document(oFormato, 0, 0, 5, 5);
			}
			PdfWriter.getInstance(doc, baos);
			doc.open();

			// Crea la celda
			float[] widths = new float[nCol];
			widths[0] = nAnchura;
			widths[1] = nAnchura;
			if (nCol > 2)
				widths[2] = nAnchura;
			PdfPTable table = new PdfPTable(widths);

			table.setWidthPercentage((float) 100);

			/*******************
			 * Recorro los datos y extraigo a un vector *
			 ******************/
			StringTokenizer cStr = null;
			String cCodigo = "";
			String letipo = "";
			String leiden = "";
			String lenomb = "";

			String cNombre = "";
			String cTedire = "";
			String cTepobl = "";
			String cTepais = "";
			String cTecodp = "";

			oTerce = new Tercero(miEntorno.getLocale());
			oUorga = new UOrganica(miEntorno.getCgvers(), miEntorno.getLocale());

			for (int iPan = 0; iPan < vPan.size(); iPan++) {
				cCodigo = vPan.elementAt(iPan);
				// StringTokenizer skips empty fields, so an entry with an empty name has too few
				// tokens; nextToken then throws, and the request ends on the error page.
				cStr = new StringTokenizer(cCodigo, "|");
				letipo = cStr.nextToken();
				leiden = cStr.nextToken();
				lenomb = cStr.nextToken(); // nombre -> unicamente para los
											// terceros
				cNombre = "";
				cTedire = "";
				cTepobl = "";
				cTepais = "";
				cTecodp = "";
				if ("T".equalsIgnoreCase(letipo)) {
					cNombre = lenomb;
					// If the lookup fails, the label keeps the list name but has a blank address.
					if (oTerce.leeDatos(miEntorno, leiden, oCnx)) { // Buscamos
																	// el tercero
						cTedire = oTerce.getPddire();
						cTepobl = oTerce.getPdpobl();
						cTepais = oTerce.getPdpais();
						cTecodp = oTerce.getTocodp();
					}
				} else { // Buscamos la uorga
					// For entities, the name comes from the lookup, so a failed lookup gives an
					// entirely blank label.
					if (oUorga.leeDatos(leiden, miEntorno, oCnx)) {
						cNombre = oUorga.getEonoeo();
						cTedire = oUorga.getPddire();
						cTepobl = oUorga.getPdpobl();
						cTepais = oUorga.getPdpais();
						cTecodp = oUorga.getEocodp();
					}
				}

				// A non-empty country is wrapped in parentheses, for example "France" becomes
				// "(France)".
				if (!"".equals(cTepais))
					cTepais = "(".concat(cTepais).concat(")");

				vVector.addElement(Cadenas.concatenar(new String[] { cNombre,
						"|", cTedire, "|", cTepobl, "|", cTepais, "|",
						cTecodp }));
			}

			/*******************
			 * Escribimos los datos *
			 ******************/
			String cLinea3 = "";
			// Datos
			for (int iVec = 0; iVec < vVector.size(); iVec++) {
				cCodigo = vVector.elementAt(iVec);
				// The -1 limit keeps trailing empty fields, so an empty postal code still yields
				// five entries.
				String[] aCampos = cCodigo.split("\\|", -1);
				cNombre = aCampos[0];
				cTedire = aCampos[1];
				cTepobl = aCampos[2];
				cTepais = aCampos[3];
				cTecodp = aCampos[4];

				// Third label line: postal code, town and country, for example "75001 Paris
				// (France)".
				cLinea3 = cTecodp.concat(" ").concat(cTepobl).concat(" ")
						.concat(cTepais);
				escribeEtiqueta(f8Ne, f8No, table, cNombre, cTedire, cLinea3);
			}

			// Fills the last row with blank labels so the table row is complete. For example, 7
			// labels in 3 columns leave nEti at 1, and two blanks bring it back to 0.
			while (nEti != 0)
				escribeEtiqueta(f8Ne, f8No, table, "", "", ""); // Las columnas
																	// restantes
																	// se
																	// escriben
																	// en blanco
			doc.add(table);

			// Cerramos el documento
			doc.close();

			/***************
			 * Mandamos al response la salida *
			 **************/
			response.setContentType("application/pdf");
			// The PDF was built in memory, so a failure before this point can still forward to the
			// error page because nothing has been written to the response.
			response.setHeader("Content-Disposition", "attachment");
			OutputStream out = response.getOutputStream();
			baos.writeTo(out);
			out.flush();
		} catch (Throwable e) {
			String mensa = "";
			// Compares only the simple class name. A MensajeException carries its text in the
			// static getMensaje; any other exception uses getMessage, or toString when that is
			// null.
			if (e.getClass()
					.getName()
					.substring(e.getClass().getName().lastIndexOf("."))
					.equals(".MensajeException")) { // No es una excepcion
													// normal, la hemos
													// preparado
				mensa = MensajeException.getMensaje();
			} else {
				mensa = e.getMessage();
			}
			if (mensa == null)
				mensa = e.toString();
			request.setAttribute("mensaje", mensa);
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");

			RequestDispatcher paginaError = getServletContext()
					.getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
			return;
		} finally {
			try {
				oCnx.cerrarConexion();
			} catch (MensajeException e1) {
			}
		}
	}

	/**
	 * Adds one label cell to tabla and advances the column counter. The label is a two-column
	 * inner table with a 10-unit blank gutter and a text column of nAnchura, holding three rows:
	 * the name in bold, the address, and cLinea3.
	 */
	private void escribeEtiqueta(Font f8Ne, Font f8No, PdfPTable tabla,
			String cNombre, String cDireccion, String cLinea3) {
		/* Linea 1: margen vacio y nombre */
		float[] widths = new float[2];
		widths[0] = (float) 10;
		widths[1] = nAnchura;
		PdfPTable tablaEti = new PdfPTable(widths);
		PdfPCell cellAux = new PdfPCell(new Phrase("", f8No));
		cellAux.setBorder(Rectangle.NO_BORDER);
		tablaEti.addCell(cellAux);
		cellAux = new PdfPCell(new Phrase(cNombre, f8Ne));
		cellAux.setHorizontalAlignment(Element.ALIGN_LEFT);
		cellAux.setBorder(Rectangle.NO_BORDER);
		tablaEti.addCell(cellAux);

		/* Linea 2: margen vacio y direccion */
		cellAux = new PdfPCell(new Phrase("", f8No));
		cellAux.setBorder(Rectangle.NO_BORDER);
		tablaEti.addCell(cellAux);
		cellAux = new PdfPCell(new Phrase(cDireccion, f8No));
		cellAux.setHorizontalAlignment(Element.ALIGN_LEFT);
		cellAux.setBorder(Rectangle.NO_BORDER);
		tablaEti.addCell(cellAux);

		/* Linea 3: margen vacio y codigo postal, poblacion y pais */
		cellAux = new PdfPCell(new Phrase("", f8No));
		cellAux.setBorder(Rectangle.NO_BORDER);
		tablaEti.addCell(cellAux);
		cellAux = new PdfPCell(new Phrase(cLinea3, f8No));
		cellAux.setHorizontalAlignment(Element.ALIGN_LEFT);
		cellAux.setBorder(Rectangle.NO_BORDER);
		tablaEti.addCell(cellAux);

		// Añadimos la celda
		PdfPCell cellEti = new PdfPCell(tablaEti);

		// A fixed height keeps every label the same size whatever its text length, so rows line up
		// with the label sheet.
		cellEti.setFixedHeight(nAltura);
		cellEti.setBorder(Rectangle.NO_BORDER);
		cellEti.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cellEti.setHorizontalAlignment(Element.ALIGN_CENTER);
		tabla.addCell(cellEti);
		// Wraps the counter at nCol; service uses it to know how many blanks complete the last
		// row.
		nEti = nEti + 1;
		if (nEti == nCol)
			nEti = 0;
	}

	/**
	 * Returns a short description of the servlet.
	 * 
	 * @return a String containing servlet description
	 */
	@Override
	public String getServletInfo() {
		return "red.mantenimiento.ListaDistribucionEtiServlet Information";
	}
}
