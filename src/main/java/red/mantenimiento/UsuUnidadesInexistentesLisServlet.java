/*
 * Produces a PDF download that lists the rows read by Usuario.leePantallaUsuUnidadesInexistentes.
 * service validates the session and picks the page orientation from the formato parameter. It then
 * builds a three-column iText table under a title row and a two-cell header row, and writes the
 * buffered PDF to the response. siguienteCampo splits each pipe-separated row into its three
 * values, and escribeFila/escribeCelda write them. Any Throwable during the listing forwards to
 * the configured error page, and the connection is closed at the end.
 */
package red.mantenimiento;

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

import org.sydaza.red.RedEntorno;
import org.sydaza.red.Usuario;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.MensajeException;

import red.listados.CabeceraPie;

public class UsuUnidadesInexistentesLisServlet extends HttpServlet {

	private static final long serialVersionUID = -5770679208232089487L;
	
	private static String formato_VERTICAL = "V";
	private static String formato_HORIZONTAL = "H";

	public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }
	
	public void service (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		SesionVirtual oSesion = null;
		Conexion oCnx = null;
        String cPaginaError = "";
        String cCab0 = "";
        String cCab1 = "";
        String cTitulo = "";
       ResourceBundle rutas = null;
	    ResourceBundle literales = null;
	    RedEntorno miEntorno = null;
        Vector<String> vPan = new Vector<String>();
        int nCol = 0;
        // Propiedades necesarias
        try {
	        // Loaded before the session check so the no-session message and the error page path
	        // are available; a failure here is swallowed, leaving cPaginaError empty and literales
	        // null.
	        rutas = ResourceBundle.getBundle("redProp");
		    literales = ResourceBundle.getBundle("Literales");
			cPaginaError = rutas.getString("cPaginaError");
        } catch (Exception e) {}
        // Iniciar y validar sesion
		try {
		    // A missing session is turned into a MensajeException, whose static getMensaje() text
		    // is forwarded to the error page with entidad "" and cerrar "C".
		    oSesion = SesionVirtual.getSesion(request);
		    if (oSesion == null) {
		    	throw new MensajeException(literales.getString("m000000"));
		    }
			oCnx = new Conexion(oSesion);
			miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");
			// Reloaded with the session's locale so the title and headings below are localized.
			literales = ResourceBundle.getBundle("Literales",miEntorno.getLocale());
		} catch (MensajeException oEx) {
			request.setAttribute("mensaje",MensajeException.getMensaje());
			request.setAttribute("entidad","");
			request.setAttribute("cerrar","C");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
			return;
		}
		int nColumnas = 3;
		// formato del papel
		String cFormato = request.getParameter("formato");
		if (cFormato == null) cFormato = formato_HORIZONTAL;
        Rectangle oFormato = null;
		// Only "V" gives portrait A4; "H", any other value or a missing parameter gives landscape
		// A4.
		if (cFormato.equals(formato_VERTICAL)) oFormato = PageSize.A4;
		else if (cFormato.equals(formato_HORIZONTAL)) {
			oFormato = PageSize.A4.rotate();
		} else oFormato = PageSize.A4.rotate();
        // Inicializar literales especificos de esta transaccion
        cTitulo = literales.getString("l001775");
        // Tratar transaccion
        try {
        	// Each element is one row with user code, user denomination and the third value
        	// separated by '|'.
        	vPan = Usuario.leePantallaUsuUnidadesInexistentes(oCnx);
		    // The PDF is built fully in memory before anything reaches the response, so an error
		    // while building can still forward to the error page.
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
			cCab0 = literales.getString("e0104");
			cCab1 = literales.getString("e010104");
		    float margenIzdo = 60, margenDcho = 60, margenArri = 5, margenAbaj = 10;
		    float alturaCabe = 0, alturaPie = 0;
		    // When getRealPath is null the base path is cut from the request URL just before the
		    // cRutaSis value, which must occur in the URL.
		    String cPathReal = getServletContext().getRealPath("/");
		    if (cPathReal != null) {
		    	cPathReal = UtilJava.damePathBarra(cPathReal);
		    } else {
		    	cPathReal = request.getRequestURL().toString();
	            cPathReal= cPathReal.substring(0, cPathReal.indexOf(rutas.getString("cRutaSis")));
	        }
		    // Header and footer heights from the page event are added to the top and bottom
		    // margins so the table never overlaps them.
		    CabeceraPie pageEvent = new CabeceraPie(miEntorno,oCnx,cPathReal,margenArri,margenAbaj);
		    alturaCabe = pageEvent.getAltuCabe();
		    alturaPie = pageEvent.getAltuPie();
		    Document doc = new Document(oFormato, margenIzdo, margenDcho, margenArri + alturaCabe, margenAbaj+alturaPie);
		    PdfWriter writer = PdfWriter.getInstance(doc, baos);
		    writer.setPageEvent(pageEvent);
		    doc.open();
		    float[] widths = new float[nColumnas];
            String[] aVals = new String[nColumnas];
            nCol = 0;
            // Relative widths 12:54:15 out of 81; at 100% width the columns take about 15%, 67%
            // and 19% of the space between margins.
            widths[nCol++] = 12;
            widths[nCol++] = 54;
            widths[nCol++] = 15;
	        PdfPTable table = new PdfPTable(widths);
	        int nFilasTitulo = 0;
            PdfPCell cell = null;
            Font f = new Font(Font.BOLD, 10, Font.BOLD);
		    cell = new PdfPCell(new Phrase(cTitulo + "\n ",f));
		    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		    cell.setColspan(nColumnas);
		    cell.setBorderWidth(0);
		    table.addCell(cell);
		    nFilasTitulo++;
		    table.getDefaultCell().setBorderColor(Color.gray);
		    // The title row and the heading row repeat on every page, so both must be the first
		    // rows added.
		    table.setHeaderRows(nFilasTitulo + 1);
		    // Escribir cabeceras
		    escribeFilaCab(table,cCab0, cCab1);
			table.setWidthPercentage(100);
			// Escribir filas
    		StringTokenizer cStr = null;
    		String cCodigo = "";
    		String cUsu = "";
    		String cDenU = "";
    		String cUOr = "";
		    for (int j=0; j<vPan.size(); j++) {
		    	cCodigo = vPan.elementAt(j);
            	// Empty fields keep their column, and a short row leaves its missing columns
            	// empty.
            	cStr = new StringTokenizer(cCodigo, "|", true);
            	// Trace for "A||C": tokens A, |, |, C; the first call returns A and consumes one
            	// '|', the second meets '|' and returns "", the third returns C. For "A|B|" the
            	// third call finds no token and returns "".
            	cUsu = siguienteCampo(cStr);
            	cDenU = siguienteCampo(cStr);
            	cUOr = siguienteCampo(cStr);
            	aVals[0] = cUsu;
            	aVals[1] = cDenU;
            	aVals[2] = cUOr;
        		escribeFila(table, aVals);
		    }	        
		    doc.add(table);
		    doc.close();
		    response.setContentType("application/pdf");
		    response.setHeader("Content-Disposition", "attachment");
		    OutputStream out = response.getOutputStream();
		    baos.writeTo(out);
		    out.flush();
	  	} catch (Throwable e) {
	  		String mensa = "";
			// Recognizes MensajeException by the class name's last part, e.g. ".MensajeException"
			// from org.sydaza.red.infra.MensajeException; otherwise getMessage(), or toString()
			// when that is null.
			if (".MensajeException".equals(e.getClass().getName().substring(e.getClass().getName().lastIndexOf(".")))) {
				mensa = MensajeException.getMensaje();
			} else {
				mensa = e.getMessage();
			}
			if (mensa == null) mensa = e.toString();
			request.setAttribute("mensaje",mensa);
			request.setAttribute("entidad","");
			request.setAttribute("cerrar","C");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
		} finally {
			// Closes the connection after either outcome; the close is wrapped so its failure
			// cannot replace the response already sent.
			try {oCnx.cerrarConexion();} catch (Exception e) {}
		}
	}
	/**
	 * Writes one row in column order; only the first, the user code, is kept from wrapping.
	 */
	private void escribeFila(PdfPTable table, String[] aValores) {
		escribeCelda(table,aValores[0],true);
		escribeCelda(table,aValores[1],false);
		escribeCelda(table,aValores[2],false);
	}
	
	/**
	 * Returns the next field and consumes the '|' after it; a '|' met first means an empty field,
	 * and running out of tokens means a missing field, both given as "".
	 */
	private String siguienteCampo(StringTokenizer cStr) {
		if (!cStr.hasMoreTokens()) return "";
		String cTok = cStr.nextToken();
		if ("|".equals(cTok)) return "";
		if (cStr.hasMoreTokens()) cStr.nextToken();
		return cTok;
	}
	
	/**
	 * bWrap true turns wrapping off; cells are 9-point normal with light grey borders and no
	 * shading.
	 */
	private void escribeCelda(PdfPTable table, String cValor, boolean bWrap) {
		Font f = new Font(Font.BOLD, 9, Font.NORMAL);
        PdfPCell cell = new PdfPCell(new Paragraph(cValor, f));
        cell.setBorderColor(Color.lightGray);
        if (bWrap) cell.setNoWrap(true);
        table.addCell(cell);
	}
	
	/**
	 * Builds the first heading cell with colspan 2 and the second as a single cell, so the heading
	 * row still fills all three columns.
	 */
	private void escribeFilaCab(PdfPTable table, String cValor0, String cValor1) {
		Font f = new Font(Font.BOLD, 9, Font.BOLD);
        PdfPCell cell = new PdfPCell(new Paragraph(cValor0, f));
        cell.setBackgroundColor(new Color(230,230,230));
        cell.setBorderColor(Color.lightGray);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setNoWrap(true);
        cell.setColspan(2);
        table.addCell(cell);
        cell = new PdfPCell(new Paragraph(cValor1, f));
        cell.setBackgroundColor(new Color(230,230,230));
        cell.setBorderColor(Color.lightGray);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setNoWrap(true);
        table.addCell(cell);
	}
    
    public String getServletInfo() {
        return "red.mantenimiento.UsuUnidadesObsoletasLisServlet Information";
    }
}
