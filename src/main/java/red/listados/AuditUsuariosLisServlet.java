/*
 * Renders user audit records for a date range as a PDF table and sends it as an attachment, either
 * for one user or for all of them. The whole document is built in memory first, so a failure
 * before writing can still forward to the error page. Each record read from UsuarioAuditoria is a
 * '|'-separated string whose codes are resolved to names through Usuario and Grupo on the same
 * connection. Column count, widths, header cells and row cells all depend on whether wUausua is
 * empty, and the four must stay in step.
 */
package red.listados;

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

import org.sydaza.red.Grupo;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.Usuario;
import org.sydaza.red.UsuarioAuditoria;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.MensajeException;

public class AuditUsuariosLisServlet extends HttpServlet {

	private static final long serialVersionUID = 7811378477769103432L;
	/**
	 * Values accepted in the formato parameter. V selects portrait A4. H, any other value, or a
	 * missing parameter selects landscape.
	 */
	private static String formato_VERTICAL = "V";
    private static String formato_HORIZONTAL = "H";
	
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
    }

    public void service(HttpServletRequest request,HttpServletResponse response)
		throws ServletException, IOException {

		SesionVirtual oSesion = null;
		Conexion oCnx = null;

       	String cPaginaError ="";
		String cTitulo = "";
       	String cTitulo2 = "";
		ResourceBundle rutas = null;
		ResourceBundle literales = null;

        RedEntorno miEntorno=null;
		Vector<String> vPan = new Vector<String>();
		String cCodigo="";
		StringTokenizer cStr=null;
		String cUsua="";
		String cUsuaD="";
		String cTipo="";
		String cTipoD="";
		String cGrus="";
		String cGrusD="";
		String cUsum="";
		String cUsumD="";
		String cFeyh="";
		String uafeyhD="";
		String uafeyhH="";
		String uausua="";

		int nCol=0;
		String cFormato = "";   // H: Horizontal (apaisado)
   								// V: Vertical (normal)

		rutas    = ResourceBundle.getBundle("redProp");
		literales = ResourceBundle.getBundle("Literales");
		cPaginaError = rutas.getString("cPaginaError");

		try {
			oSesion = SesionVirtual.getSesion(request);
			if (oSesion == null) {
				throw new MensajeException(literales.getString("m000000"));
			}
			oCnx = new Conexion(oSesion);

		} catch (MensajeException oEx) {
			request.setAttribute("mensaje", MensajeException.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request,response);
			return;
		}
		try {
			miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");
			literales = ResourceBundle.getBundle("Literales",miEntorno.getLocale());
		// One user gives six columns. The all-users case adds user code and name, giving eight.
		int nColumnas = 6;

        uafeyhD=request.getParameter("wUafeyhD");
        uafeyhH=request.getParameter("wUafeyhH");
		cTitulo2 = literales.getString("l001025") + ": " + uafeyhD + " / " + uafeyhH;
        uausua=request.getParameter("wUausua");
		// A missing parameter is treated as all users, so the later comparisons with the empty
		// string never see null.
		if (uausua == null) uausua = "";
		if (!"".equals(uausua)) {
			cTitulo = literales.getString("e0104") + ": " + Usuario.getUsnous(uausua,oCnx);
		} else {
			nColumnas = 8;
		}

		cFormato = request.getParameter("formato");
		if (cFormato == null) cFormato = formato_HORIZONTAL;

		Rectangle oFormato = null;
		if (cFormato.equals(formato_VERTICAL)) {
			oFormato = PageSize.A4;
		} else if (cFormato.equals(formato_HORIZONTAL)) {
			oFormato = PageSize.A4.rotate();
		} else {
			oFormato = PageSize.A4.rotate();			
		}

			vPan = UsuarioAuditoria.leeImpriUsuario(miEntorno, uausua, uafeyhD, uafeyhH, oCnx);
            
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    	float margenIzdo = 60.0f;
            float margenDcho = 60.0f; 
            float margenArri = 5.0f;
            float margenAbaj = 10.0f;

	    	float alturaCabe = 0;
        	float alturaPie = 0;
	    	String cPathReal = getServletContext().getRealPath("/");


			// getRealPath may return null when the application is not laid out on disk. The base
			// path is then cut from the request URL just before the first occurrence of cRutaSis.
			// If that text is absent, substring throws and the error page is shown.
			if (cPathReal != null) {
				cPathReal = UtilJava.damePathBarra(cPathReal);
			} else {
				cPathReal = request.getRequestURL().toString();
				cPathReal = cPathReal.substring(0, cPathReal.indexOf(rutas.getString("cRutaSis")));
			} 
			
            // CabeceraPie draws page header and footer as a page event. Its heights are read
            // before the Document exists so that the top and bottom margins reserve room for them.
            // For example, the top margin becomes 5 plus the header height.
            CabeceraPie pageEvent = new CabeceraPie(miEntorno,oCnx,cPathReal,margenArri,margenAbaj);			            
	    	alturaCabe = pageEvent.getAltuCabe();
	    	alturaPie  = pageEvent.getAltuPie();
			
	    	Document doc = new Document(oFormato, margenIzdo, margenDcho, margenArri + alturaCabe, margenAbaj + alturaPie);					   			

            PdfWriter writer = PdfWriter.getInstance(doc, baos);
     	    writer.setPageEvent(pageEvent);

			doc.open();
			
			// PANEL
			float[] widths = new float[nColumnas];
			nCol = 0;
			widths[nCol++] = 30f;
			if ("".equals(uausua)) {
				widths[nCol++] = 20f;
				widths[nCol++] = 60f;
			}
			widths[nCol++] = 20f;
			widths[nCol++] = 50f;
			widths[nCol++] = 15f;
			widths[nCol++] = 20f;
			widths[nCol++] = 50f;
			
			PdfPTable table = new PdfPTable(widths);
			int nFilasTitulo = 0;

			PdfPCell cell = null;

			Font f = new Font(Font.HELVETICA, 10f, Font.BOLD);
			// Title cells span every column with no border, so each one takes a full row. That is
			// why nFilasTitulo counts them.
			if (!uausua.equals("")) {
				cell = new PdfPCell(new Phrase(cTitulo +"\n ",f));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setColspan(nColumnas);
				cell.setBorderWidth(0);
				table.addCell(cell);
				nFilasTitulo++;
			}
			
			cell = new PdfPCell(new Phrase(cTitulo2 +"\n ",f));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setColspan(nColumnas);
			cell.setBorderWidth(0);
			table.addCell(cell);
			nFilasTitulo++;

			table.getDefaultCell().setBorderColor(Color.gray);				
			// Titles plus the single column-header row repeat on every page. With two titles this
			// gives three header rows, so escribeFilaCab must add exactly one full row right
			// after.
			table.setHeaderRows(nFilasTitulo+1);	
			escribeFilaCab(table,uausua,literales);
			table.setWidthPercentage(100);

            cStr=null;
			cCodigo = "";
			cUsua = "";
			cUsuaD = "";
			cTipo = "";
			cTipoD = "";
			cGrus = "";
			cGrusD = "";
			cUsum = "";
			cUsumD = "";
			cFeyh = "";
			// The two operation labels are looked up once, outside the loop.
			String l000880 = literales.getString("l000880");
			String l000881 = literales.getString("l000881");

			f = new Font(Font.HELVETICA, 9f, Font.NORMAL);
			for (int j=0;j<vPan.size();j++){
				
				// Campos separados por '|': usuario, tipo, grupo, usuario que opera, fecha/hora
				cCodigo=vPan.elementAt(j);
				// Expected fields, in order: user, operation type, group, operating user,
				// date/time.
				cStr = new StringTokenizer(cCodigo,"|");
				if (cStr.hasMoreTokens()) {
					cUsua=cStr.nextToken();
				}
				// Each record costs up to three lookups on the connection: user name, group name,
				// operating user name.
				cUsuaD = Usuario.getUsnous(cUsua,oCnx);

				if (cStr.hasMoreTokens()) {
					cTipo=cStr.nextToken();
				}
				// Only "A" maps to l000880. Any other type maps to l000881.
				if ("A".equals(cTipo)) {
					cTipoD = l000880;
				} else {
					cTipoD = l000881;
				}

				if (cStr.hasMoreTokens()) {
					cGrus=cStr.nextToken();
				}
				cGrusD = Grupo.getGunogu(cGrus,literales,oCnx);

				if (cStr.hasMoreTokens()) {
					cUsum=cStr.nextToken();
				}
				cUsumD = Usuario.getUsnous(cUsum,oCnx);

				if (cStr.hasMoreTokens()) {
					cFeyh=cStr.nextToken();
				}

				// Cells are added in header order: date/time, then user code and name only for all
				// users, then group code and name, operation, and operating user code and name.
				cell = new PdfPCell(new Paragraph(cFeyh, f));
				cell.setBorderColor(Color.lightGray);
				cell.setNoWrap(true);
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				table.addCell(cell);		   

				if ("".equals(uausua)) {
					cell = new PdfPCell(new Paragraph(cUsua, f));
					cell.setBorderColor(Color.lightGray);
					cell.setNoWrap(true);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					table.addCell(cell);		   

					cell = new PdfPCell(new Paragraph(cUsuaD, f));
					cell.setBorderColor(Color.lightGray);
					cell.setNoWrap(true);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					table.addCell(cell);		   
				}

				cell = new PdfPCell(new Paragraph(cGrus, f));
				cell.setBorderColor(Color.lightGray);
				cell.setNoWrap(true);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				table.addCell(cell);

				cell = new PdfPCell(new Paragraph(cGrusD, f));
				cell.setBorderColor(Color.lightGray);
				cell.setNoWrap(true);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				table.addCell(cell);

				cell = new PdfPCell(new Paragraph(cTipoD, f));
				cell.setBorderColor(Color.lightGray);
				cell.setNoWrap(true);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				table.addCell(cell);

				cell = new PdfPCell(new Paragraph(cUsum, f));
				cell.setBorderColor(Color.lightGray);
				cell.setNoWrap(true);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				table.addCell(cell);		   

				cell = new PdfPCell(new Paragraph(cUsumD, f));
				cell.setBorderColor(Color.lightGray);
				cell.setNoWrap(true);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				table.addCell(cell);		   

			}

	        // Closing the document completes the PDF in baos. Only then are content type and body
	        // written to the response.
	        doc.add(table);
	        doc.close();
	        
	        response.setContentType("application/pdf");
            response.setHeader("Content-Disposition","attachment");

			OutputStream out = response.getOutputStream();
			baos.writeTo(out);
			out.flush();

		} catch(Throwable e) {

			String mensa="";
			// The text after the last dot of the class name is compared, so any class whose simple
			// name is MensajeException matches. Its text comes from the static getMensaje().
			if (".MensajeException".equals(e.getClass().getName().substring(e.getClass().getName().lastIndexOf(".")))){
				mensa = MensajeException.getMensaje();
			} else {
				mensa = e.getMessage();
			}
			// Exceptions without a message fall back to toString so that the error page always
			// receives text.
			if (mensa == null) {
				mensa = e.toString();
			}
            request.setAttribute("mensaje", mensa);
            request.setAttribute("entidad", "");
            request.setAttribute("cerrar","V");
            RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
            paginaError.forward(request , response);
		} finally {
			try {
				// The connection is only closed here. A MensajeException raised while closing is
				// discarded.
				oCnx.cerrarConexion();
			} catch (MensajeException e) { }
		}
    }

    /**
     * Adds the one column-header row, using spans to cover every column. With a user the spans are
     * 1+2+1+2 = 6. For all users a two-column Usuario cell raises this to 8. The spans must sum to
     * nColumnas.
     */
    private void escribeFilaCab(PdfPTable table, String uausua, ResourceBundle literales) {
 		PdfPCell cell = null;

		Font f = new Font(Font.HELVETICA, 9f, Font.BOLD);

		cell = new PdfPCell(new Paragraph(literales.getString("l000620"), f)); // Fecha/Hora
		cell.setBackgroundColor(new Color(230,230,230));
		cell.setBorderColor(Color.lightGray);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setNoWrap(true);
		table.addCell(cell);

		if ("".equals(uausua)) {
			cell = new PdfPCell(new Paragraph(literales.getString("e0104"), f)); // Usuario
			cell.setColspan(2);
			cell.setBackgroundColor(new Color(230,230,230));
			cell.setBorderColor(Color.lightGray);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
		}

		cell = new PdfPCell(new Paragraph(literales.getString("e0103"), f)); // Grupo
		cell.setColspan(2);
		cell.setBackgroundColor(new Color(230,230,230));
		cell.setBorderColor(Color.lightGray);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		cell = new PdfPCell(new Paragraph(literales.getString("l000070"),f)); // Operación
		cell.setBackgroundColor(new Color(230,230,230));
		cell.setBorderColor(Color.lightGray);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		// This cell spans the last two columns, which hold the operating user's code and name.
		cell = new PdfPCell(new Paragraph(literales.getString("l000895"),f));
		cell.setColspan(2);
		cell.setBackgroundColor(new Color(230,230,230));
		cell.setBorderColor(Color.lightGray);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
    }

    public String getServletInfo() {
    return "red.listados.AuditUsuariosLisServlet Information";
    }

}
