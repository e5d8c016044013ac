/*
 * Builds and sends the administration register listing as a PDF. It reads the rows for the
 * wRepresD–wRepresH range through Registro.leeImpriAdministracion. Each row becomes a line of a
 * seven-column table, and the totals are added up along the way. A final total line closes the
 * table. Page margins are derived from the header and footer heights reported by CabeceraPie,
 * which also draws them on every page. The whole document is built in memory and written to the
 * response only after it closes; any failure before that point forwards to the error page instead.
 */
package red.listados;

import org.sydaza.red.infra.LibGen;

import Telneno.Infra.SesionVirtual;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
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
import org.sydaza.red.RedEntorno;
import org.sydaza.red.Registro;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.MensajeException;

/** 
 * Listado en PDF del registro por administración
 */ 
public class RegistroAdministracionLisServlet extends HttpServlet
{
	private static final long serialVersionUID = 201340470948050487L;

	/**
	 * Values of the formato parameter; only "V" gives portrait, and any other value, or none,
	 * gives landscape.
	 */
	private static String formato_VERTICAL = "V";
	private static String formato_HORIZONTAL = "H";

	String tipo = "";
/**
 * Inicializar el servlet
 * 
 * @exception ServletException si ha ocurrido alguna excepción
 */ 
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
	}

/** 
 * Procesar una petición HTTP.
 *
 * @param request peticion del servlet
 * @param response respuesta del servlet
 *
 * @exception ServletException si ha ocurrido alguna excepción
 * @exception IOException si ha ocurrido algún error de entrada/salida
 */ 
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		SesionVirtual	oSesion = null;
		Conexion		oCnx = null;

		String cPaginaError = "";

		String lGrupo = "";
		String l001860 = "";
		String l001861 = "";
		String l001862 = ""; 
		String l001863 = ""; 
		String l001864 = ""; 
		String l001865 = "";

		String l000910 = "";

		String cCab0 = "";
		String cCab1 = "";
		String cCab2 = "";
		String cCab3 = "";
		String cCab4 = "";
		String cCab5 = "";
		String cCab6 = "";

		String cTitulo;
		String cTitulo2;

		ResourceBundle		rutas = null;
		ResourceBundle		literales = null;
		RedEntorno			miEntorno = null;

		Vector<String> vPan = new Vector<String>();

		String represD = "";
		String represH = "";

		int nCol = 0;

		rutas = ResourceBundle.getBundle("redProp");
		literales = ResourceBundle.getBundle("Literales");

		cPaginaError		= rutas.getString("cPaginaError");

		try 
		{
			oSesion = SesionVirtual.getSesion(request);
			if (oSesion == null)
				throw new MensajeException(literales.getString("m000000"));
			oCnx = new Conexion(oSesion);
			miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");
			// Literales is reloaded with the session locale, so titles and headings follow the
			// user's language; the default bundle loaded earlier only serves the missing-session
			// message.
			literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());
		} 
		catch (MensajeException oEx) 
		{
			// Same error-page handoff as on other failures, but with cerrar set to C instead of
			// the V used after a failed build.
			request.setAttribute("mensaje", MensajeException.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
			return;
		}

		int nColumnas = 7;

		represD = request.getParameter("wRepresD");
		represH = request.getParameter("wRepresH");


		String cFormato = request.getParameter("formato");
		if (cFormato == null) cFormato = formato_HORIZONTAL;
		Rectangle oFormato = null;
		if (cFormato.equals(formato_VERTICAL)) oFormato = PageSize.A4;
		else if (cFormato.equals(formato_HORIZONTAL)) oFormato = PageSize.A4.rotate();
		else oFormato = PageSize.A4.rotate();


		lGrupo = literales.getString("e0103");
		l001860 = literales.getString("l0018601");
		l001861 = literales.getString("l0018611");
		l001862 = literales.getString("l0018621");
		l001863 = literales.getString("l0018631");
		l001864 = literales.getString("l0018641");
		l001865 = literales.getString("l001865");

		l000910 = literales.getString("l000910");

		cTitulo = literales.getString("l001870");

		// The second title shows the requested range, for example "<l001025 text>: 1 / 50" for
		// wRepresD=1 and wRepresH=50.
		cTitulo2 = Cadenas.concatenar(new String[]{literales.getString("l001025"), ": ", represD, " / ", represH});

		try 
		{
			// Each element is one row whose fields are separated by "|", in the order regrus,
			// gunogu, total, car, estado, ocar, eell, otras.
			vPan = Registro.leeImpriAdministracion(miEntorno, represD, represH, oCnx);

			// The PDF is buffered here so that nothing reaches the response until the document is
			// complete, which leaves the error-page forward still possible if anything fails
			// earlier.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			cCab0 = lGrupo;
			cCab1 = l001860;
			cCab2 = l001861;
			cCab3 = l001862;
			cCab4 = l001863;
			cCab5 = l001864;
			cCab6 = l001865;

			// Configuramos las medidas del documento, A4...
			float margenIzdo = 60;
			float margenDcho = 60;
			// Top and bottom margins are measured from the header and footer; the real margins
			// below add their heights.
			float margenArri = 5;		// Los márgenes los mido desde la cabecera.
			float margenAbaj = 10;
			float alturaCabe = 0;
			float alturaPie = 0;

			// CabeceraPie receives a base path ending in a separator. It comes from the web
			// application's real path or, when the container gives none, from the request URL up
			// to the first occurrence of cRutaSis.
			String cPathReal = getServletContext().getRealPath("/");
			if (cPathReal != null)
				cPathReal = UtilJava.damePathBarra(cPathReal);
			else
			{
				cPathReal = request.getRequestURL().toString();
				cPathReal = cPathReal.substring(0, cPathReal.indexOf(rutas.getString("cRutaSis")));
			}

			// Inicializo y configuro el documento con la cabecera y el pie
			CabeceraPie pageEvent = new CabeceraPie(miEntorno, oCnx, cPathReal, margenArri, margenAbaj);
			// The heights must be read before the Document is created, because they feed its top
			// and bottom margins; for example, a 40-point header gives a top margin of 5 + 40 =
			// 45.
			alturaCabe = pageEvent.getAltuCabe();
			alturaPie = pageEvent.getAltuPie();

			Document doc = new Document(oFormato, margenIzdo, margenDcho, margenArri + alturaCabe, margenAbaj + alturaPie);
			PdfWriter writer = PdfWriter.getInstance(doc, baos);
			// The page event must be registered before doc.open() so that the first page also gets
			// its header and footer.
			writer.setPageEvent(pageEvent);
			doc.open();

			// Variables de uso general para la tabla
			float[] widths = new float[nColumnas];
			String[] aVals = new String[nColumnas];

			nCol = 0;
			// Widths are relative: the description column gets 60 of 108 units, about 56% of the
			// table, and each numeric column gets 8 units, about 7.4%.
			widths[nCol++] = 60.0f;
			widths[nCol++] = 8.0f;
			widths[nCol++] = 8.0f;
			widths[nCol++] = 8.0f;
			widths[nCol++] = 8.0f;
			widths[nCol++] = 8.0f;
			widths[nCol++] = 8.0f;
			PdfPTable table = new PdfPTable(widths);

			// Título de la página. Lo pongo así para que salga en todas las páginas del documento
			int nFilasTitulo = 0;
			PdfPCell cell = null;
			Font f = new Font(Font.HELVETICA, (float) 10, Font.BOLD);
			// The titles are table cells spanning all seven columns rather than paragraphs, so
			// they can be repeated as header rows.
			cell = new PdfPCell(new Phrase(cTitulo + "\n ", f));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setColspan(nColumnas);
			cell.setBorderWidth(0);
			table.addCell(cell);
			nFilasTitulo++;

			cell = new PdfPCell(new Phrase(cTitulo2 + "\n ", f));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setColspan(nColumnas);
			cell.setBorderWidth(0);
			table.addCell(cell);
			nFilasTitulo++;

			table.getDefaultCell().setBorderColor(Color.gray);
			// Two title rows plus the column-heading row make three header rows, which PdfPTable
			// repeats at the top of each page.
			table.setHeaderRows(nFilasTitulo + 1); 
			escribeFilaCab(table, cCab0, cCab1, cCab2, cCab3, cCab4, cCab5, cCab6);

			table.setWidthPercentage((float)100.0);


			StringTokenizer cStr = null;

			String cAux = "";

			String cRegrus = "";
			String cGunogu = "";

			String cTotal = "";
			String cCar = "";
			String cEstado = "";
			String cOcar = "";
			String cEell = "";
			String cOtras = "";

			long nTotal = 0;
			long nCar = 0;
			long nEstado = 0;
			long nOcar = 0;
			long nEell = 0;
			long nOtras = 0;
	

			for (int j=0 ; j<vPan.size(); j++)		// Escribo cada fila y acumulo sus cantidades
			{
				cAux = vPan.elementAt(j);
				// StringTokenizer treats consecutive "|" characters as one separator, and the
				// variables outlive the loop, so a row with fewer tokens keeps the previous row's
				// values for the missing fields.
				cStr = new StringTokenizer(cAux,"|");

				if (cStr.hasMoreTokens()) cRegrus = cStr.nextToken();
				if (cStr.hasMoreTokens()) cGunogu = cStr.nextToken();

				if (cStr.hasMoreTokens()) cTotal = cStr.nextToken();
				if (cStr.hasMoreTokens()) cCar = cStr.nextToken();
				if (cStr.hasMoreTokens()) cEstado = cStr.nextToken();
				if (cStr.hasMoreTokens()) cOcar = cStr.nextToken();
				if (cStr.hasMoreTokens()) cEell = cStr.nextToken();
				if (cStr.hasMoreTokens()) cOtras = cStr.nextToken();

				// Each field must parse as a long; the sums feed the total line after the loop.
				nTotal += Long.parseLong(cTotal);
				nCar += Long.parseLong(cCar);
				nEstado += Long.parseLong(cEstado);
				nOcar += Long.parseLong(cOcar);
				nEell += Long.parseLong(cEell);
				nOtras += Long.parseLong(cOtras);

				nCol = 0;
				// The description joins regrus and gunogu with a space; total is read third from
				// the row but is shown in the last column.
				aVals[nCol++] = cRegrus.concat(" ").concat(cGunogu);
				aVals[nCol++] = LibGen.dameNumFormateado(cCar, 0, true);
				aVals[nCol++] = LibGen.dameNumFormateado(cEstado, 0, true);
				aVals[nCol++] = LibGen.dameNumFormateado(cOcar, 0, true);
				aVals[nCol++] = LibGen.dameNumFormateado(cEell, 0, true);
				aVals[nCol++] = LibGen.dameNumFormateado(cOtras, 0, true);
				aVals[nCol++] = LibGen.dameNumFormateado(cTotal, 0, true);

				escribeFila(table, aVals, widths);
			}

			// total general
			nCol = 0;
			// The total line uses the l000910 label and the running sums, in the same column order
			// as the data rows.
			aVals[nCol++] = l000910.concat(":");
			aVals[nCol++] = LibGen.dameNumFormateado(nCar, 0, true);
			aVals[nCol++] = LibGen.dameNumFormateado(nEstado, 0, true);
			aVals[nCol++] = LibGen.dameNumFormateado(nOcar, 0, true);
			aVals[nCol++] = LibGen.dameNumFormateado(nEell, 0, true);
			aVals[nCol++] = LibGen.dameNumFormateado(nOtras, 0, true);
			aVals[nCol++] = LibGen.dameNumFormateado(nTotal, 0, true);

			escribeFila(table, aVals, widths);
			
			// The table is added in one go after all rows are built, and closing the document
			// completes the PDF bytes in baos.
			doc.add(table);
		
			doc.close();

			response.setContentType("application/pdf");
			// A bare attachment disposition asks the browser to download the PDF rather than show
			// it inline, and it gives no file name.
			response.setHeader("Content-Disposition", "attachment");
			OutputStream out = response.getOutputStream();
		
			baos.writeTo(out);
			out.flush();
		} 
		catch (Throwable e) 
		{
			String mensa = "";
			// Compares only the last dot-separated part of the class name, so any class named
			// MensajeException takes its text from the static getMensaje(); others use
			// getMessage(), and toString() when that is null.
			if (".MensajeException".equals(e.getClass().getName().substring(e.getClass().getName().lastIndexOf("."))))
				mensa = MensajeException.getMensaje();
			else
				mensa = e.getMessage();
			if (mensa==null) mensa = e.toString();
			request.setAttribute("mensaje", mensa);
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "V");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
		} 
		finally 
		{
			try
			{
				// Only closes the connection; a MensajeException raised while closing is ignored.
				oCnx.cerrarConexion();
			}
			catch (MensajeException e)
			{
			}
		}
	}

	/**
	 * Writes one data row of exactly seven cells from aValores; the first column is left-aligned
	 * and kept on one line, and the other six are right-aligned.
	 */
	private void escribeFila(PdfPTable table, String[] aValores, float[] fAnch)
	{
		int nCol = 0;
		escribeCelda(table, aValores[nCol++], "", fAnch[0], true);
		escribeCelda(table, aValores[nCol++], "D", fAnch[1], false);
		escribeCelda(table, aValores[nCol++], "D", fAnch[2], false);
		escribeCelda(table, aValores[nCol++], "D", fAnch[3], false);
		escribeCelda(table, aValores[nCol++], "D", fAnch[4], false);
		escribeCelda(table, aValores[nCol++], "D", fAnch[5], false);
		escribeCelda(table, aValores[nCol++], "D", fAnch[6], false);
	}

	private void escribeCelda(PdfPTable table, String cValor, String cAling, float fAnch, boolean bWrap)
	{
		Font f = new Font(Font.HELVETICA, (float) 9, Font.NORMAL);
		PdfPCell cell = new PdfPCell(new Paragraph(cValor, f));
		cell.setBorderColor(Color.lightGray);
		// Despite the parameter name, true turns wrapping off, so the first column's text stays on
		// one line.
		if (bWrap)
			cell.setNoWrap(true);
		if ("D".equals(cAling)) cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(cell);
	}

	private void escribeFilaCab(PdfPTable table, String cValor0, String cValor1, String cValor2, String cValor3, String cValor4, String cValor5, String cValor6)
	{
		escribeCeldaCab(table, cValor0);
		escribeCeldaCab(table, cValor1);
		escribeCeldaCab(table, cValor2);
		escribeCeldaCab(table, cValor3);
		escribeCeldaCab(table, cValor4);
		escribeCeldaCab(table, cValor5);
		escribeCeldaCab(table, cValor6);
	}

	/**
	 * Heading cells are bold, centred, unwrapped and on a light grey background, so they stand out
	 * from the data rows drawn by escribeCelda.
	 */
	private void escribeCeldaCab(PdfPTable table, String cValor)
	{
		Font f = new Font(Font.HELVETICA, (float) 9, Font.BOLD);
		PdfPCell cell = new PdfPCell(new Paragraph(cValor, f));
		cell.setBackgroundColor(new Color(230, 230, 230));
		cell.setBorderColor(Color.lightGray);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setNoWrap(true);
		table.addCell(cell);
	}

/**
 * Obtener información del servlet
 */
	public String getServletInfo()
	{
	    return "red.listados.VerifTercerosLisServlet Information";
	}
}
