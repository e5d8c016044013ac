/*
 * Builds a one-page PDF acknowledgement of receipt for one register entry and sends it to the
 * client as a download. The request first gets the user's session, a database connection and the
 * environment. It then loads the entry named by the "codigo" parameter through Registro. From that
 * entry it works out the document number, sender, recipient, date and time. Those values go into a
 * header table, two nested body tables and a footer, all written into an in-memory buffer that is
 * copied to the response only once the document is closed. Failures at either stage forward to the
 * error page named in the "redProp" bundle, and the second stage closes the connection in its
 * finally block.
 */
package red.anotacion;

import Telneno.Infra.SesionVirtual;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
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

import org.sydaza.red.RedEntorno;
import org.sydaza.red.Registro;
import org.sydaza.red.Tercero;
import org.sydaza.red.UOrganica;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.LibGen;
import org.sydaza.red.infra.MensajeException;

import red.listados.UtilInf;

/**
 * Overrides service rather than doGet or doPost, so every HTTP method reaches the same PDF
 * generation.
 */
public class RegistroAcuseIcexServlet extends HttpServlet {
	private static final long serialVersionUID = -8018836020465073662L;
	/**
	 * Values accepted in the "formato" parameter; only the vertical code gives portrait, and any
	 * other value gives landscape.
	 */
	private static String formato_VERTICAL = "V";
	private static String formato_HORIZONTAL = "H";


	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	
	/**
	 * Runs in two guarded stages: session setup, which forwards to the error page on
	 * MensajeException, then data loading plus PDF layout, where any Throwable is turned into an
	 * error-page forward.
	 */
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		SesionVirtual oSesion = null;
		Conexion oCnx = null;
		String cPaginaError = "";
		String	reapua = "", relibr = "", renuen = "", renusa = "", retire = "", repres="", resure = "";
		String	recoto = "", revers = "", reouor = "", reduor = "", reasun="", reobse = "", reusua = "" ;
		String	adtitu = "", rendoc = "", renues = "", origen = "", destino = "", horRegistro = "", diaRegistro = "";
		Registro oTabla = null;
		ResourceBundle rutas = null;
		ResourceBundle literales = null;
		RedEntorno miEntorno = null;
		int i = 0;

		
		// ************************************************************************
		// *** Accedemos a la sesión
		// ************************************************************************
		try {
			// Bundles are loaded before the session so the error page path and the first message
			// text are available; failures here are swallowed, leaving cPaginaError as "" and
			// literales possibly unset.
			rutas = ResourceBundle.getBundle("redProp");
			literales = ResourceBundle.getBundle("Literales");
			cPaginaError = rutas.getString("cPaginaError");
		} catch(Exception e) { }
		try {
			oSesion = SesionVirtual.getSesion(request);
			if (oSesion == null) throw new MensajeException(literales.getString("m000000"));
			oCnx = new Conexion(oSesion);
			miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");
			// Reloads the literals in the user's locale, so organic-unit names below come out in
			// that language.
			literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());
		} catch (MensajeException oEx) {
			// The message is read through the static MensajeException.getMensaje(), not from the
			// caught instance; "cerrar" set to "C" is passed along for the error page.
			request.setAttribute("mensaje", MensajeException.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
			return;
		}

		reapua = request.getParameter("codigo");
		// A missing code becomes "", which is still passed to leeDatos.
		if (reapua == null) reapua = "";
		
		// Formato de Salida
		String cFormato = request.getParameter("formato");
		// Example: no parameter gives "V", which is A4 portrait; "H" or any unknown value such as
		// "X" gives A4 rotated to landscape.
		if (cFormato == null) cFormato = formato_VERTICAL;  // "V", "H"
		
		Rectangle oFormato = null;
		if (cFormato.equals(formato_VERTICAL)) oFormato = PageSize.A4;
		else if (cFormato.equals(formato_HORIZONTAL)) oFormato = PageSize.A4.rotate();
		else oFormato = PageSize.A4.rotate();
		
		// ******************************************************************
		//  Intentamos obtener el objeto
		// ******************************************************************
		try {
			// Both reads fill oTabla before any getter below is used; the attachment list comes
			// from the second call.
			oTabla = new Registro(miEntorno.getLocale());
			oTabla.leeDatos(miEntorno, reapua, oCnx);
			oTabla.leeDatosDocAdjunta(miEntorno, reapua, oCnx);
			
			relibr = oTabla.getRelibr();

			renuen = oTabla.getRenuen();
			renusa = oTabla.getRenusa();
			retire = oTabla.getRetire();
			repres = oTabla.getRepres();
			resure = oTabla.getResure();
			
			recoto = oTabla.getRecoto();
			revers = oTabla.getRevers();
			reouor = oTabla.getReouor();
			reduor = oTabla.getReduor();
			reasun = oTabla.getReasun();
			reobse = oTabla.getReobse();
			reusua = oTabla.getReusua();
			
			// Only the first attachment's title is kept here; it is used when the attachment array
			// is non-empty.
			if (oTabla.getADocAdj() != null && oTabla.getADocAdj().length>0) adtitu = oTabla.getADocAdj()[0].getAdtitu();
			// The printed number joins what LibGen.izquierda returns for 4 and LibGen.derecha
			// returns for 7 with a slash between them.
			rendoc = oTabla.getRendoc();	rendoc = LibGen.izquierda(rendoc, 4) + "/" + LibGen.derecha(rendoc, 7);
			
			// Case-insensitive: retire "E" or "e" selects renuen, and any other value, including
			// "", selects renusa.
			if (retire.equalsIgnoreCase("E")) renues = renuen;
			else renues = renusa;
			
			// Sender and recipient are chosen from resure and retire. Example: resure "E" and
			// retire "E" give a Tercero name for recoto as sender and the UOrganica name of reduor
			// as recipient. Resure "E" with retire "S" swaps them. Any other resure gives
			// UOrganica names from reouor and reduor.
			if (resure.equalsIgnoreCase("E") && retire.equalsIgnoreCase("E")) origen = Tercero.getTonoto(recoto, oCnx);
			else origen = UOrganica.getEonoeo(revers, reouor, literales, oCnx);

			if (resure.equalsIgnoreCase("E") && retire.equalsIgnoreCase("S")) destino = Tercero.getTonoto(recoto, oCnx);
			else destino = UOrganica.getEonoeo(revers, reduor, literales, oCnx);
			
			// repres is split on spaces: the first token becomes the date and the second the time,
			// and further tokens are ignored. A value with no space leaves the time empty, and an
			// empty value leaves both empty.
			StringTokenizer cStr = new StringTokenizer(repres, " ");
			if(cStr.hasMoreTokens()) diaRegistro = cStr.nextToken();
			if(cStr.hasMoreTokens()) horRegistro = cStr.nextToken();
			

		// The PDF is built in memory so that a layout failure can still forward to the error page
		// before anything is written to the response.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// With both extra heights at zero, the document margins are 50 left, 50 right, 25 top and
		// 10 bottom points.
		float margenIzdo = 50, margenDcho = 50, margenArri = 25, margenAbaj = 10; // izquierda, derecha, arriba, abajo
		float alturaCabe = 0, alturaPie = 0;

		String cPathReal = getServletContext().getRealPath("/");
		String cRutaSis = rutas.getString("cRutaSis");
		// When the container cannot give a filesystem path, the base is taken from the request
		// URL, cut just after the first occurrence of cRutaSis. Example: URL text "Xapp/rest" with
		// cRutaSis "app/" gives "Xapp/".
		if (cPathReal != null) cPathReal = UtilJava.damePathBarra(cPathReal);
		else { 
			cPathReal = request.getRequestURL().toString();
			cPathReal = cPathReal.substring(0, cPathReal.indexOf(cRutaSis)+cRutaSis.length());
		}
		// The font path is made relative by dropping as many leading characters as cRutaSis has.
		// If cRutaFonts is shorter, substring throws, and the catch below reports it.
		String cRutaFonts = rutas.getString("cRutaFonts").substring(rutas.getString("cRutaSis").length());

		// Creamos el documento
		Document doc = new Document(oFormato, margenIzdo, margenDcho, margenArri+alturaCabe, margenAbaj+alturaPie); // izquierda, derecha, arriba, abajo
		// The writer must be attached to the document before open(), or the content would not
		// reach baos.
		PdfWriter.getInstance(doc, baos); 
		doc.open();
		
		// Relative widths 30:100 give the text column about 23% of the header width (30/130) and
		// the image column the rest.
		float[] widths = {30F, 100F};
        PdfPTable tabla = new PdfPTable(widths);
        tabla.setWidthPercentage(100); // porcentaje de ancho de la página
        PdfPTable tablaIzq = new PdfPTable(1); // la tabla anidada
        PdfPTable tablaDer = new PdfPTable(1); // la tabla anidada
        Font f = new Font(Font.HELVETICA, 11, Font.NORMAL);
        Font fSchoolbook9N;
        BaseFont SchoolbookN;
        Font fSchoolbook9I;
        BaseFont SchoolbookC;
        Font fArial18N;
        Font fArial12;
        Font fArial12N;
        BaseFont Arial;

        // Cabecera
        PdfPCell cell;
        // Each font is loaded from the TTF file under the resolved base path and font folder; the
        // Arial base font loaded further down is reused for every 12-point body font.
        cell = new PdfPCell(new Paragraph("Agencia Modelo"+System.getProperty("line.separator")+"Servicios Ficticios", fSchoolbook9N = new Font(SchoolbookN = UtilInf.cargaFont(cPathReal, cRutaFonts, "Schlbkb_negrita.ttf"), 9, Font.NORMAL)));
        cell.setBorder(Rectangle.NO_BORDER);
        tablaIzq.addCell(cell);
        
        cell = new PdfPCell(new Paragraph("Calle Ficticia, 1"+System.getProperty("line.separator")+"00000 Ciudad Ejemplo"+System.getProperty("line.separator")+"Tel.: 000 000 000"+System.getProperty("line.separator")+"Fax: 000 000 001", fSchoolbook9I = new Font(SchoolbookC = UtilInf.cargaFont(cPathReal, cRutaFonts, "Schlbki_cursiva.ttf"), 9, Font.NORMAL)));
        cell.setBorder(Rectangle.NO_BORDER);
        tablaIzq.addCell(cell);

        // Two empty 10-point rows add vertical space under the address block.
        cell = new PdfPCell(new Paragraph("", f));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setFixedHeight(10);
        tablaIzq.addCell(cell);
        
        cell = new PdfPCell(new Paragraph("", f));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setFixedHeight(10);
        tablaIzq.addCell(cell);

        fArial18N = new Font(Arial = UtilInf.cargaFont(cPathReal, cRutaFonts, "Arial.ttf"), 18, Font.BOLD);

        Phrase p = new Phrase();
        
        // The header image is read from the environment's report-resource folder under the same
        // base path.
        Image headerImage = UtilInf.cargaImagen(cPathReal, miEntorno.getRutaAnaInf(), "icexAcuse.gif");
        cell = new PdfPCell(headerImage);
        cell.setBorderWidth(0);
        cell.setVerticalAlignment(Element.ALIGN_CENTER);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        tablaDer.addCell(cell);
        
        // The two single-column tables become the two cells of the header's first row; the title
        // row spans both columns.
        cell = new PdfPCell(tablaIzq);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBorder(Rectangle.NO_BORDER);
        tabla.addCell(cell);

        cell = new PdfPCell(tablaDer);
        cell.setBorder(Rectangle.NO_BORDER);
        tabla.addCell(cell);

        cell = new PdfPCell(new Paragraph("REGISTRO GENERAL", fArial18N));
        cell.setColspan(2);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        tabla.addCell(cell);

        doc.add(tabla);
        

		// Body
		tabla = new PdfPTable(1);
		tabla.setWidthPercentage(100); // porcentaje de ancho de la página
		f = new Font(Font.HELVETICA, 11, Font.NORMAL);
		cell = new PdfPCell(new Paragraph("", f));
		cell.setBorder(Rectangle.NO_BORDER);
		cell.setFixedHeight(20);
		tabla.addCell(cell);
		
		fArial12N = new Font(Arial, 12, Font.BOLD);
        cell = new PdfPCell(new Paragraph("Acuse de recibo del documento que a continuación se detalla:", fArial12N));
        // Light orange background (RGB 255, 204, 153) with only a bottom rule marks the section
        // heading.
        cell.setBackgroundColor(new Color(255,204,153));
        cell.setFixedHeight(20);
        cell.setBorder(Rectangle.BOTTOM);

        tabla.addCell(cell);
        cell = new PdfPCell(new Paragraph("", f));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setFixedHeight(10);
        tabla.addCell(cell);

        
        
        
		// Fecha, Hora, Documento, Apunte, Remitente, Destinatario
		int nCol = 6;
		PdfPTable tablaCuerpo;
		// Relative widths sum to 180, so the label column takes 50/180, about 28%, of the body
		// width.
		widths = new float[nCol];
		widths[0] = 50F;
		widths[1] = 40F;
		widths[2] = 20F;
		widths[3] = 30F;
		widths[4] = 20F;
		widths[5] = 20F;
		tablaCuerpo = new PdfPTable(widths);
		PdfPCell cellCuerpo;
		
		fArial12 = new Font(Arial, 12, Font.NORMAL);
        cellCuerpo = new PdfPCell(new Phrase("Fecha:", fArial12N));
        cellCuerpo.setBorder(Rectangle.NO_BORDER);
        cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellCuerpo.setFixedHeight(30);
        tablaCuerpo.addCell(cellCuerpo);
        cellCuerpo = new PdfPCell(new Phrase(diaRegistro, fArial12));
        cellCuerpo.setBorder(Rectangle.NO_BORDER);
        cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellCuerpo.setFixedHeight(30);
        tablaCuerpo.addCell(cellCuerpo);
        
        cellCuerpo = new PdfPCell(new Phrase("Hora:", fArial12N));
        cellCuerpo.setBorder(Rectangle.NO_BORDER);
        cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellCuerpo.setFixedHeight(30);
        tablaCuerpo.addCell(cellCuerpo);
        cellCuerpo = new PdfPCell(new Phrase(horRegistro, fArial12));
        cellCuerpo.setBorder(Rectangle.NO_BORDER);
        cellCuerpo.setColspan(3);
        cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellCuerpo.setFixedHeight(30);
        tablaCuerpo.addCell(cellCuerpo);

        cellCuerpo = new PdfPCell(new Phrase("Documento Nº:", fArial12N));
        cellCuerpo.setBorder(Rectangle.NO_BORDER);
        cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellCuerpo.setFixedHeight(30);
        tablaCuerpo.addCell(cellCuerpo);
        cellCuerpo = new PdfPCell(new Phrase(rendoc, fArial12));
        cellCuerpo.setBorder(Rectangle.NO_BORDER);
        cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellCuerpo.setFixedHeight(30);
        tablaCuerpo.addCell(cellCuerpo);

        cellCuerpo = new PdfPCell(new Phrase("Apunte:", fArial12N));
        cellCuerpo.setBorder(Rectangle.NO_BORDER);
        cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellCuerpo.setFixedHeight(30);
        tablaCuerpo.addCell(cellCuerpo);
        // Entry reference is relibr/retire+resure/renues. Example: relibr "G", retire "E", resure
        // "I", renues "15" gives "G/EI/15".
        cellCuerpo = new PdfPCell(new Phrase(relibr+"/"+retire+resure+"/"+renues, fArial12));
        cellCuerpo.setBorder(Rectangle.NO_BORDER);
        cellCuerpo.setColspan(3);
        cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellCuerpo.setFixedHeight(30);
        tablaCuerpo.addCell(cellCuerpo);

        cellCuerpo = new PdfPCell(new Phrase("Remitente:", fArial12N));
        cellCuerpo.setBorder(Rectangle.NO_BORDER);
        cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellCuerpo.setFixedHeight(30);
        tablaCuerpo.addCell(cellCuerpo);
        cellCuerpo = new PdfPCell(new Phrase(origen, fArial12));
        cellCuerpo.setBorder(Rectangle.NO_BORDER);
        cellCuerpo.setColspan(nCol-1);
        cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellCuerpo.setFixedHeight(30);
        tablaCuerpo.addCell(cellCuerpo);

        cellCuerpo = new PdfPCell(new Phrase("Destinatario:", fArial12N));
        cellCuerpo.setBorder(Rectangle.NO_BORDER);
        cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellCuerpo.setFixedHeight(30);
        tablaCuerpo.addCell(cellCuerpo);
        cellCuerpo = new PdfPCell(new Phrase(destino, fArial12));
        cellCuerpo.setBorder(Rectangle.NO_BORDER);
        cellCuerpo.setColspan(nCol-1);
        cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellCuerpo.setFixedHeight(30);
        tablaCuerpo.addCell(cellCuerpo);

        
        // Seven line separators after the label make the label cell at least eight lines tall, so
        // the unbounded subject row keeps a minimum height. Its top alignment keeps the label on
        // the first line.
        String SieteIntros = "";
		SieteIntros += System.getProperty("line.separator");
		SieteIntros += System.getProperty("line.separator");
		SieteIntros += System.getProperty("line.separator");
		SieteIntros += System.getProperty("line.separator");
		SieteIntros += System.getProperty("line.separator");
		SieteIntros += System.getProperty("line.separator");
		SieteIntros += System.getProperty("line.separator");
        cellCuerpo = new PdfPCell(new Phrase("Asunto:"+SieteIntros, fArial12N));
        cellCuerpo.setBorder(Rectangle.NO_BORDER);
        cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellCuerpo.setVerticalAlignment(Element.ALIGN_TOP);
        tablaCuerpo.addCell(cellCuerpo);
        cellCuerpo = new PdfPCell(new Phrase(reasun, fArial12));
        cellCuerpo.setBorder(Rectangle.NO_BORDER);
        cellCuerpo.setColspan(nCol-1);
        tablaCuerpo.addCell(cellCuerpo);

		// The reference label and first attachment title appear only when getGundvi() returns "";
		// otherwise the row is still added at 30 points but left blank.
		cellCuerpo = new PdfPCell(new Phrase("".equals(miEntorno.getGundvi())?"Referencia Documento:":"", fArial12N));
		cellCuerpo.setBorder(Rectangle.NO_BORDER);
		cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT);
		cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cellCuerpo.setFixedHeight(30);
		tablaCuerpo.addCell(cellCuerpo);
		cellCuerpo = new PdfPCell(new Phrase("".equals(miEntorno.getGundvi())?adtitu:"", fArial12));
		cellCuerpo.setBorder(Rectangle.NO_BORDER);
		cellCuerpo.setColspan(nCol-1);
		cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT);
		cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cellCuerpo.setFixedHeight(30);
		tablaCuerpo.addCell(cellCuerpo);
		// Resto de documentos adjuntos, sin etiqueta
		for (i=1; i < oTabla.getADocAdj().length; i++) {
			cellCuerpo = new PdfPCell(new Phrase("", fArial12N));
			cellCuerpo.setBorder(Rectangle.NO_BORDER);
			cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT);
			cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
			cellCuerpo.setFixedHeight(30);
			tablaCuerpo.addCell(cellCuerpo);
			cellCuerpo = new PdfPCell(new Phrase("".equals(miEntorno.getGundvi())?oTabla.getADocAdj()[i].getAdtitu():"", fArial12));
			cellCuerpo.setBorder(Rectangle.NO_BORDER);
			cellCuerpo.setColspan(nCol-1);
			cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT);
			cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
			cellCuerpo.setFixedHeight(30);
			tablaCuerpo.addCell(cellCuerpo);
			
		}
		
        // The whole six-column table is nested as one cell of the single-column body table, which
        // gives it that cell's default border.
        cellCuerpo = new PdfPCell(tablaCuerpo);
        tabla.addCell(cellCuerpo);


        cell = new PdfPCell(new Paragraph("", f));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setFixedHeight(10);
        tabla.addCell(cell);
        
        
		// The array keeps its earlier values; a new table is built so the notes block gets its own
		// bordered cell.
		widths[0] = 50F;
		widths[1] = 40F;
		widths[2] = 20F;
		widths[3] = 30F;
		widths[4] = 20F;
		widths[5] = 20F;
		tablaCuerpo = new PdfPTable(widths);

		// Same label-plus-five-column layout as the subject row, with the seven-line padding as
		// minimum height.
		cellCuerpo = new PdfPCell(new Phrase("Notas:"+SieteIntros, fArial12N));
        cellCuerpo.setBorder(Rectangle.NO_BORDER);
        cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellCuerpo.setVerticalAlignment(Element.ALIGN_TOP);
        tablaCuerpo.addCell(cellCuerpo);
        cellCuerpo = new PdfPCell(new Phrase(reobse, fArial12));
        cellCuerpo.setBorder(Rectangle.NO_BORDER);
        cellCuerpo.setColspan(nCol-1);
        tablaCuerpo.addCell(cellCuerpo);

        cellCuerpo = new PdfPCell(tablaCuerpo);
        tabla.addCell(cellCuerpo);

        cell = new PdfPCell(new Paragraph("", f));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setFixedHeight(60);
        tabla.addCell(cell);

        doc.add(tabla);
        
        
		// Pie
		tabla = new PdfPTable(1);
		tabla.setWidthPercentage(100); // porcentaje de ancho de la página
        cell = new PdfPCell(new Paragraph("", f));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setFixedHeight(120);

        tabla.addCell(cell);
        
        cell = new PdfPCell(new Phrase("Atendido por: "+reusua, fArial12));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setFixedHeight(60);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        tabla.addCell(cell);

        doc.add(tabla);

		     // cerramos el stream   
        doc.close();
		// ********************************************************************
		// *** Mandamos la salida que ha ido a parar al BAOS
		// ********************************************************************
		response.setContentType("application/pdf"); 
		// Runs after doc.close(), which finishes the PDF bytes in baos. "attachment" without a
		// filename asks the browser to download rather than display.
		response.setHeader("Content-Disposition", "attachment");
		OutputStream out = response.getOutputStream();
		// The buffered bytes are copied in one go, so the response only receives a complete
		// document.
		baos.writeTo(out);
		out.flush();

		} catch(Throwable e) {
			String mensa = "";
			// Matches on the simple class name taken from the last dot. Example:
			// "org.sydaza.red.infra.MensajeException" yields ".MensajeException", whose text comes
			// from the static getMensaje(). Other throwables use getMessage(), and toString() when
			// that is null.
			if((".MensajeException").equals(e.getClass().getName().substring(e.getClass().getName().lastIndexOf(".")))) {
				mensa = MensajeException.getMensaje();
			} else { 
				mensa = e.getMessage();
			}
			if (mensa == null) mensa = e.toString();
			request.setAttribute("mensaje", mensa);
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
			return;
		} finally {
			// Errors while closing are swallowed so they cannot replace the PDF already sent or
			// the error-page forward.
			try {oCnx.cerrarConexion();} catch (Exception e){}
		}
	}
}
