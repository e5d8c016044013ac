/*
 * Builds a PDF listing from the rows that UOrganica.leeImpri returns and sends it as a download.
 * service checks the session and reads the ordering, filter and selection parameters. It then lays
 * the pipe-separated rows out with iText as a three-column table under a title row and a
 * column-header row, while CabeceraPie draws each page's header and footer.
 * escribeFila/escribeCelda format body cells and escribeFilaCab/escribeCeldaCab format header
 * cells. A failure after the session check forwards to the configured error page, and the database
 * connection is closed at the end.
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
import org.sydaza.red.UOrganica;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.LibGen;
import org.sydaza.red.infra.MensajeException;

import red.listados.CabeceraPie;

public class UOrganicaLisServlet extends HttpServlet {

    private static final long serialVersionUID = 6407412874416003246L;

	/**
	 * Value of the formato parameter that selects portrait A4; every other value, or none, gives
	 * landscape A4.
	 */
	private static String formato_VERTICAL = "V";
	private static String formato_HORIZONTAL = "H";

	public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }
	
	public void service (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		SesionVirtual oSesion = null;
		Conexion oCnx = null;
        String cPaginaError = "";
        String l000060 = "";
        String l000065 = "";
        String lDirec = "";
        String cCab0 = "";
        String cCab1 = "";
        String cCab2 = "";
        String cTitulo = "";
       ResourceBundle rutas = null;
	    ResourceBundle literales = null;
	    RedEntorno miEntorno = null;
        UOrganica oTabla = null;
        Vector<String> vPan = new Vector<String>();
        String  cEovers = "";
        String cSoloCabe = "";
        String cSoloActi = "";
        String cPdpais = "";
        String cPdpobl = "";
        String cSituar = "";
        String cOrdena = "";
        String cCrite = "";
        String cFiltroN = "";
        String cFiltroD = "";
        String cFiltroC = "";
        String cSelec1 = "";
        String cSelec2 = "";
        String cSelec3 = "";
        String cEofech = "";
        int nCol = 0;
        // Propiedades necesarias
        try {
	        // Loaded before the session check so the no-session message m000000 and the error page
	        // path are available; a failure here is swallowed, leaving cPaginaError empty and
	        // literales null.
	        rutas = ResourceBundle.getBundle("redProp");
		    literales = ResourceBundle.getBundle("Literales");
			cPaginaError = rutas.getString("cPaginaError");
        } catch (Exception e) {}
        // Iniciar y validar sesion
		try {
		    // A missing session becomes a MensajeException so it takes the same forward to the
		    // error page; the text shown comes from the static MensajeException.getMensaje(), not
		    // from the caught instance.
		    oSesion = SesionVirtual.getSesion(request);
		    if (oSesion == null) {
		    	throw new MensajeException(literales.getString("m000000"));
		    }
			oCnx = new Conexion(oSesion);
			miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");
			// Reloaded with the session's locale, so every literal read below is localized; the
			// default-locale bundle serves only the no-session message.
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
        // Parametros especificos de la pagina 
		cOrdena = request.getParameter("ordena");
		// ordena defaults to "1", and crite survives only with ordena "1", where it also defaults
		// to "1": ordena=2&crite=5 gives crite "", ordena=1 with no crite gives "1".
		if (cOrdena == null) cOrdena = "1";
		cCrite = request.getParameter("crite");
		if (cCrite == null) cCrite = "";
		if (!"1".equals(cOrdena)) cCrite = "";
		if ("1".equals(cOrdena) && "".equals(cCrite)) cCrite = "1";
		cSituar = request.getParameter("situar");
		if (cSituar == null) cSituar = "";
		cFiltroN = request.getParameter("filtroN");
		if (cFiltroN == null) cFiltroN = "";
		cFiltroD = request.getParameter("filtroD");
		if (cFiltroD == null) cFiltroD = "";
		cFiltroC = request.getParameter("filtroC");
		if (cFiltroC == null) cFiltroC = "";
		// Parametros especificos de la pagina 
		cEovers = request.getParameter("eovers");
		if (cEovers == null) cEovers = "";
		// An absent or empty eovers falls back to the environment's getCgvers() value.
		if ("".equals(cEovers)) cEovers = miEntorno.getCgvers(); 
		cSoloCabe = request.getParameter("soloCabe");
		if (cSoloCabe == null) cSoloCabe = "";
		cSoloActi = request.getParameter("soloActi");
		if (cSoloActi == null) cSoloActi = "";
		cSelec1 = request.getParameter("selec1");
		if (cSelec1 == null) cSelec1 = "";
		cSelec2 = request.getParameter("selec2");
		if (cSelec2 == null) cSelec2 = "";
		cSelec3 = request.getParameter("selec3");
		if (cSelec3 == null) cSelec3 = "";
		cPdpais = request.getParameter("pdpais");
		if (cPdpais == null) cPdpais = "";
		cPdpobl = request.getParameter("pdpobl");
		if (cPdpobl == null) cPdpobl = "";
		cEofech = request.getParameter("eofech");
		if (cEofech == null) cEofech = "";
		// formato del papel
		String cFormato = request.getParameter("formato");
		if (cFormato == null) cFormato = formato_HORIZONTAL;
        Rectangle oFormato = null;
		// Only "V" gives portrait A4; "H", any other value or a missing parameter gives A4 rotated
		// to landscape.
		if (cFormato.equals(formato_VERTICAL)) oFormato = PageSize.A4;
		else if (cFormato.equals(formato_HORIZONTAL)) {
			oFormato = PageSize.A4.rotate();
		} else oFormato = PageSize.A4.rotate();
        // Inicializar literales especificos de esta transaccion
        cTitulo = literales.getString("l000980");
        l000060 = literales.getString("l000060");
        l000065 = literales.getString("l000065");
        lDirec = literales.getString("e010101");
        // Tratar transaccion
        try {
        	// Each element of the returned vector is one table row, with its fields separated by
        	// '|': code, denomination and the value shown under the e010101 heading.
        	oTabla = new UOrganica(cEovers,miEntorno.getLocale());
        	vPan = oTabla.leeImpri(cPdpais, cPdpobl, cOrdena, cCrite, cSituar, 
        			cFiltroN, cFiltroD, cFiltroC, cSoloCabe, cEofech, cSoloActi, 
        			cSelec1, cSelec2, cSelec3, miEntorno, oCnx);
		    // The whole PDF is built in memory and copied to the response only after doc.close(),
		    // so a failure while building leaves the response uncommitted and the catch can still
		    // forward to the error page.
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
			cCab0 = l000060;
			cCab1 = l000065;
			cCab2 = lDirec;
		    float margenIzdo = 60, margenDcho = 60, margenArri = 5, margenAbaj = 10;
		    float alturaCabe = 0, alturaPie = 0;
		    // getRealPath returns null when the container cannot map the path to a directory; the
		    // fallback cuts the request URL just before the cRutaSis value, which must occur in
		    // the URL or substring gets index -1 and the error page is shown.
		    String cPathReal = getServletContext().getRealPath("/");
		    if (cPathReal != null) {
		    	cPathReal = UtilJava.damePathBarra(cPathReal);
		    } else {
		    	cPathReal = request.getRequestURL().toString();
	            cPathReal= cPathReal.substring(0, cPathReal.indexOf(rutas.getString("cRutaSis")));
	        }
		    // The page event draws header and footer in the margins; its heights are added to the
		    // top and bottom margins so the table starts below the header and stops above the
		    // footer, e.g. top margin = 5 + getAltuCabe().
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
            // Relative widths 10:80:30 out of 120; with setWidthPercentage(100) the columns take
            // about 8%, 67% and 25% of the width between the margins.
            widths[nCol++] = 10;
            widths[nCol++] = 80;
            widths[nCol++] = 30;
	        PdfPTable table = new PdfPTable(widths);
	        int nFilasTitulo = 0;
            PdfPCell cell = null;
            Font f = new Font(Font.BOLD, 10, Font.BOLD);
		    // The title spans all three columns with no border; the trailing "\n " leaves a blank
		    // line under it.
		    cell = new PdfPCell(new Phrase(cTitulo + "\n ",f));
		    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		    cell.setColspan(nColumnas);
		    cell.setBorderWidth(0);
		    table.addCell(cell);
		    nFilasTitulo++;
		    table.getDefaultCell().setBorderColor(Color.gray);
		    // Two header rows, this title and the column-header row written next, repeat at the
		    // top of every page; this holds only while they are the first two rows added.
		    table.setHeaderRows(nFilasTitulo + 1);
		    // Escribir cabeceras
		    escribeFilaCab(table,cCab0, cCab1, cCab2);
			table.setWidthPercentage(100);
			// Escribir filas
    		StringTokenizer cStr = null;
    		String cCodigo = "";
    		String cCod = "";
    		String cDen = "";
    		String cDenw = "";
    		String cDir = "";
		    for (int j=0; j<vPan.size(); j++) {
		    	cCodigo = vPan.elementAt(j);
            	// Fields are taken by position, so an empty or missing field gives "" and never
            	// keeps the previous row's value.
            	cStr = new StringTokenizer(cCodigo, "|");
            	// Limit -1 keeps trailing empty fields: "01||" gives "01", "", "", while split
            	// without the limit would give only "01".
            	String[] aCampos = cCodigo.split("\\|", -1);
            	cCod = aCampos.length > 0 ? aCampos[0] : "";
            	cDen = aCampos.length > 1 ? aCampos[1] : "";
            	cDenw = cDen;
            	cDir = aCampos.length > 2 ? aCampos[2] : "";
            	if (cDir == null) cDir = "";
            	// A third field holding the text "null", in any letter case, prints as an empty
            	// cell.
            	if (cDir.equalsIgnoreCase("null")) cDir = "";
            	// Starts at 99 so rows whose indentation is not computed are never shaded, because
            	// escribeCelda shades only rows with nInd 0.
            	int nInd = 99;
            	// Indentation is computed only for ordena "1" with filtroN, filtroD and filtroC
            	// all empty; any other ordering or filter prints denominations flush left.
            	if ("1".equals(cOrdena) && "".equals(cFiltroN) && "".equals(cFiltroD) && "".equals(cFiltroC)) {
            		// Calcular indentación para denominacion w
            		nInd = oTabla.calcularIndentacion(cCod,miEntorno);
            		if (nInd > 0) {
            			// Asks for a target length of cDen.length()+nInd, filled on the left with
            			// char 160, the no-break space; for a 6-character denomination and nInd 2
            			// the target is 8.
            			cDenw = LibGen.rellenaIzq(cDen,cDen.length()+nInd,String.valueOf((char)160));
            		}
            	}
            	aVals[0] = cCod;
            	aVals[1] = cDenw;
            	aVals[2] = cDir;
        		escribeFila(table, aVals, nInd);
		    }	        
		    // The table is added in one piece after all rows; iText breaks it across pages and
		    // repeats the two header rows on each.
		    doc.add(table);
		    doc.close();
		    response.setContentType("application/pdf");
		    // attachment makes the browser offer the PDF as a download instead of showing it
		    // inline.
		    response.setHeader("Content-Disposition", "attachment");
		    OutputStream out = response.getOutputStream();
		    baos.writeTo(out);
		    out.flush();
        } catch (Exception e) {
        	// Exceptions print a stack trace and forward to the error page. The Throwable branch
        	// below is reached only by Errors.
        	e.printStackTrace();
	  		String mensa = "";
			// MensajeException text comes from the static getMensaje(); other exceptions use
			// getMessage(), and when that is null toString() supplies at least the class name.
			if (e instanceof MensajeException) {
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
	  	} catch (Throwable e) {
	  		String mensa = "";
			// Recognizes MensajeException by the last part of its class name: for
			// org.sydaza.red.infra.MensajeException the substring from the last dot is
			// ".MensajeException".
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
			// Runs after both the PDF response and the error forward; the close is wrapped so a
			// failure there cannot replace what was already sent.
			try {oCnx.cerrarConexion();} catch (Exception e) {}
		}
	}
	/**
	 * Writes one body row in column order; only the code cell is kept from wrapping, and nInd goes
	 * to every cell so a row with nInd 0 is shaded across.
	 */
	private void escribeFila(PdfPTable table, String[] aValores, int nInd) {
		escribeCelda(table,aValores[0],nInd,true);
		escribeCelda(table,aValores[1],nInd,false);
		escribeCelda(table,aValores[2],nInd,false);
	}
	
	/**
	 * bWrap true turns wrapping off for the cell; each cell gets a fresh 9-point normal font, and
	 * rows with nInd 0 get a 210,210,210 grey background.
	 */
	private void escribeCelda(PdfPTable table, String cValor, int nInd, boolean bWrap) {
		Font f = new Font(Font.BOLD, 9, Font.NORMAL);
        PdfPCell cell = new PdfPCell(new Paragraph(cValor, f));
        cell.setBorderColor(Color.lightGray);
        if (nInd ==0) cell.setBackgroundColor(new Color(210,210,210));
        if (bWrap) cell.setNoWrap(true);
        table.addCell(cell);
	}
	
	private void escribeFilaCab(PdfPTable table, String cValor0, String cValor1, String cValor2) {
		escribeCeldaCab(table,cValor0);
		escribeCeldaCab(table,cValor1);
		escribeCeldaCab(table,cValor2);
	}
	
	/**
	 * Header cells are bold, centered, unwrapped and on a 230,230,230 grey background; they form
	 * the second of the two rows that setHeaderRows repeats on each page.
	 */
	private void escribeCeldaCab(PdfPTable table, String cValor) {
		Font f = new Font(Font.BOLD, 9, Font.BOLD);
        PdfPCell cell = new PdfPCell(new Paragraph(cValor, f));
        cell.setBackgroundColor(new Color(230,230,230));
        cell.setBorderColor(Color.lightGray);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setNoWrap(true);
        table.addCell(cell);
	}
    
    public String getServletInfo() {
        return "red.mantenimiento.UOrganicaLisServlet Information";
    }
}
