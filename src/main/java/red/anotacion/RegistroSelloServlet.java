/*
 * Renders a single-page PDF for one record, chosen by the "codigo" request parameter, and sends it
 * back as a download. service loads the redProp and Literales bundles, resolves the SesionVirtual,
 * opens a Conexion and takes the RedEntorno stored in the session, which supplies the locale, four
 * heading lines and a numbering setting. The record is read through Registro and its fields are
 * turned into display strings. These go into a framed four-column body table that sits in the
 * right-hand column of a two-column page table, below a tall blank row. Failures after the bundles
 * load are forwarded to the configured error page with mensaje, entidad and cerrar attributes.
 */
package red.anotacion;

import Telneno.Infra.SesionVirtual;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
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

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.RedEntorno;
import org.sydaza.red.Registro;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.LibGen;
import org.sydaza.red.infra.MensajeException;

import red.listados.UtilInf;

public class RegistroSelloServlet extends HttpServlet {

    private static final long serialVersionUID = -3959568928317542545L;

	// Tipos de Papel Posibles
	private static String formato_VERTICAL   = "V";  
	private static String formato_HORIZONTAL = "H";    
	
	String autor = "";
	
	/**
	 * Delegates to HttpServlet so the config is stored and getServletContext works in service.
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/**
	 * Overrides service itself, so every HTTP method ends up here instead of being dispatched to
	 * doGet or doPost.
	 */
	public void service(HttpServletRequest request, 
						HttpServletResponse response) throws 
		ServletException, 
		IOException {
		
		SesionVirtual oSesion = null;
		Conexion      oCnx    = null;
		String cPaginaError   = "";
		String retireDen = "";
		String l000915  = "";
        String l000920  = "";
        String l000620  = "";
        String l000955  = "";
        String l000585  = "";
        String reapua = "";
		String retire = "";
		String repres = "";
		String represD = "";
		String represH = "";
		String renuen = "";
		String renusa = "";
		String renues = "";
		String relibr = "";
		String resure = "";
		String rendoc = "";
		String linea1 = "";
		String linea2 = "";
		String linea3 = "";
		String linea4 = "";
		Registro oTabla = null;
		ResourceBundle rutas = null;
		ResourceBundle literales = null;
		RedEntorno miEntorno = null;

		try {
			//Necesita saber la estructura del fichero de propiedades, para obtener los strings
			//que contiene 
			rutas = ResourceBundle.getBundle("redProp");
			// The default-locale Literales bundle is needed for the missing-session message,
			// because the session's locale is not yet known; it is replaced once the RedEntorno is
			// read. Exceptions in this block are swallowed, leaving cPaginaError as an empty
			// string.
			literales = ResourceBundle.getBundle("Literales");
			cPaginaError = rutas.getString("cPaginaError"); 
		} catch (Exception e) {}

		try {
			// A null session means no virtual session exists for this request, which is reported
			// through MensajeException.
			oSesion = SesionVirtual.getSesion(request);
			if (oSesion == null) {
				// Generamos una excepción personalizada
				throw (new MensajeException(literales.getString("m000000")) );
			}                    
			oCnx = new Conexion(oSesion);
			miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");
			// From here on every label is looked up in the user's locale taken from the session's
			// RedEntorno.
			literales = ResourceBundle.getBundle("Literales",miEntorno.getLocale());            
		} catch (MensajeException oEx) {
			// The text comes from the static MensajeException.getMensaje accessor, not from the
			// caught instance.
			request.setAttribute("mensaje",MensajeException.getMensaje()); 
			request.setAttribute("entidad",""); 
			request.setAttribute("cerrar","C"); 
			//envia peticion a la pagina de error que informara al usuario
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request,response);
			// Returning is required because the request has already been forwarded; continuing
			// would try to write the PDF to the same response.
			return;                
		}

		
		reapua = request.getParameter("codigo");
		// A missing code becomes an empty string, which is what leeDatos receives.
		if (reapua == null) reapua = "";
		
		//Se indica el tipo de formato del PDF , definidos al principio del fichero
		String cFormato = request.getParameter("formato");
		if (cFormato == null) cFormato = formato_VERTICAL;
		Rectangle oFormato = null;
	
		// "V" or a missing parameter gives A4 portrait; "H" and any other value, such as "X", give
		// A4 landscape.
		if ( cFormato.equals(formato_VERTICAL) ){ 
			oFormato = PageSize.A4;
		}else if ( cFormato.equals(formato_HORIZONTAL) ){
			oFormato = PageSize.A4.rotate();
		}else{
			oFormato = PageSize.A4.rotate();
		}
		
		// l000915 or l000920 becomes the top line of the body, and the other three are captions,
		// each followed by a colon.
		l000915  = literales.getString("l000915");
        l000920  = literales.getString("l000920");
        l000620  = literales.getString("l000620");
        l000955  = literales.getString("l000955");
        l000585  = literales.getString("l000585");

		
		try {
	      // 1.-- LEE REGISTRO DEL INFORME
   		  
   		  oTabla = new Registro(miEntorno.getLocale());
   		  // leeDatos fills oTabla from the connection for the given code; the getters below read
   		  // what it loaded.
   		  oTabla.leeDatos(miEntorno, reapua, oCnx);
   		  retire = oTabla.getRetire();
          repres = oTabla.getRepres();
          renuen = oTabla.getRenuen();
          renusa = oTabla.getRenusa();
          relibr = oTabla.getRelibr();
          resure = oTabla.getResure();
          rendoc = oTabla.getRendoc();
          
          // Formatea los campos remisos a mostrar
          
          retireDen = retire.equals("E") ? l000915 : l000920; 

	      // repres is split on spaces. The first token goes to represD and the second to represH,
	      // so "A B C" yields "A" and "B". Missing tokens leave the values empty and extra tokens
	      // are ignored.
	      StringTokenizer cStr = new StringTokenizer(repres," ");
	      if (cStr.hasMoreTokens()){
	    	  represD = cStr.nextToken();
	      }
	      if (cStr.hasMoreTokens()){
	    	  represH = cStr.nextToken();
	      }

	      // With retire equal to "E" the value is renuen, otherwise renusa. When the environment's
	      // getForNum is anything but "1", both are overridden by LibGen.izquierda(rendoc,4) and
	      // LibGen.derecha(rendoc,7) joined with a slash.
	      renues = (retire.equals("E")) ? renuen : renusa; 
	      if (!miEntorno.getForNum().equals("1")){ 
	          renues = LibGen.izquierda(rendoc,4) + "/" + LibGen.derecha(rendoc,7);
	      }
	      
	      // linea1 is printed at 13 pt and the other three lines at 8 pt, each centred across the
	      // body's two middle columns.
	      linea1 = miEntorno.getGulis1();
	      linea2 = miEntorno.getGulis2();
	      linea3 = miEntorno.getGulis3();
	      linea4 = miEntorno.getGulis4();
	      
	      // The PDF is built in memory so nothing reaches the response until the document is
	      // complete. A rendering failure can therefore still be forwarded to the error page.
	      ByteArrayOutputStream baos = new ByteArrayOutputStream();			
		  // The margins are 0 left, 5 right, 0 top and 0 bottom, so the tables run almost to the
		  // page edges.
		  Document doc = new Document(oFormato,0,5,0,0);

		  PdfWriter.getInstance(doc,baos);
		  doc.open();

		  float[] widths;
		  // The outer columns are in a 150:60 ratio. With 100% width on A4 portrait (595 pt minus
		  // the 5 pt margin, so 590 pt), they come out at about 421 pt and 169 pt.
		  widths = new float[]{150, 60};

		  PdfPTable table = new PdfPTable(widths);
		  
		  //Setteo el porcentaje de ancho de la tabla, con lo cual, reajustara si se le indica
		  //en el caso de los textos
		  table.setWidthPercentage(100);
		  PdfPCell cell  = null;
		  
		  // lee parámetros de la aplicación
		  String cPathReal = getServletContext().getRealPath("/");
		  String cRutaSis  = rutas.getString("cRutaSis");
		  // getRealPath can return null. The base is then the request URL, cut just after the
		  // first occurrence of cRutaSis.
		  if ( cPathReal != null ){
			  cPathReal = UtilJava.damePathBarra(cPathReal);
		  }else{
			  cPathReal = request.getRequestURL().toString();
			  cPathReal = cPathReal.substring(0,cPathReal.indexOf(cRutaSis)+cRutaSis.length());
		  }
		  // Removes as many leading characters as cRutaSis has, so the font folder becomes
		  // relative to cPathReal.
		  String cRutaFonts  = rutas.getString("cRutaFonts").substring(rutas.getString("cRutaSis").length());
		  
		
		  // The font file is loaded through UtilInf.cargaFont from the resolved base path and font
		  // folder.
		  BaseFont HelveticaNeue = UtilInf.cargaFont(cPathReal,cRutaFonts,"lte50265.ttf");		  
		  Font f13N = new Font(HelveticaNeue, 13, Font.NORMAL);
		  Font f8N = new Font(HelveticaNeue, 8, Font.NORMAL);
		  Font f9N = new Font(HelveticaNeue, 9, Font.NORMAL);
		  Font f9NB = new Font(HelveticaNeue, 9, Font.BOLD);
		  // Despite its name, f10NB is the built-in Helvetica at normal weight, and it only styles
		  // empty spacer cells.
		  Font f10NB = new Font(Font.HELVETICA, 10, Font.NORMAL);
		  
		  // Linea en blanco
		  cell = new PdfPCell(new Paragraph("",f10NB));
		  cell.setBorder(0);
		  cell.setColspan(2);
		  // This 700 pt blank row spans both columns and pushes the body table down the page.
		  cell.setFixedHeight(700);
	      table.addCell(cell);		  

          // Each body row must add up to exactly four columns, counting colspans. PdfPTable fills
          // cells left to right, so one cell too many or too few shifts every later row.
          int nCol = 4;
          
		  widths = new float[nCol];
		  // The narrow 5-wide outer columns hold only border cells, which draw the frame's sides
		  // and corners around the two middle columns.
		  widths[0] = 5;
		  widths[1] = 50;
		  widths[2] = 150;
		  widths[3] = 5;
		  
		  PdfPTable tablaCuerpo = new PdfPTable(widths);
		  tablaCuerpo.getDefaultCell().setBorder(0);
		  PdfPCell cellCuerpo = null;

		  // Linea en blanco
          cellCuerpo = new PdfPCell(new Phrase("",f10NB));
		  // In the top frame row only the two corner cells have a top edge; the middle span is
		  // borderless.
		  cellCuerpo.setBorder(Rectangle.TOP | Rectangle.LEFT);
		  cellCuerpo.setFixedHeight(2);
          tablaCuerpo.addCell(cellCuerpo);
		  
		  // Linea en blanco
		  cellCuerpo = new PdfPCell(new Phrase("",f10NB));
		  cellCuerpo.setBorder(0);
		  cellCuerpo.setFixedHeight(2);
		  cellCuerpo.setColspan(2);
		  tablaCuerpo.addCell(cellCuerpo);		  

		  // Linea en blanco
          cellCuerpo = new PdfPCell(new Phrase("",f10NB));
		  cellCuerpo.setBorder(Rectangle.TOP | Rectangle.RIGHT);
		  cellCuerpo.setFixedHeight(2);
          tablaCuerpo.addCell(cellCuerpo);
		  
		  // cuenta retirador o suministro
		  cellCuerpo = new PdfPCell(new Phrase("",f8N));
		  // Side cells with LEFT and RIGHT borders continue the frame down the row that holds
		  // retireDen.
		  cellCuerpo.setBorder(Rectangle.LEFT);
		  cellCuerpo.setFixedHeight(12);
          tablaCuerpo.addCell(cellCuerpo);
          cellCuerpo = new PdfPCell(new Phrase(retireDen,f8N));
          cellCuerpo.setBorder(0);
          cellCuerpo.setColspan(2);
          cellCuerpo.setHorizontalAlignment(Element.ALIGN_CENTER);
          cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
          cellCuerpo.setFixedHeight(12);
          tablaCuerpo.addCell(cellCuerpo);
		  cellCuerpo = new PdfPCell(new Phrase("",f8N));
		  cellCuerpo.setBorder(Rectangle.RIGHT);
		  cellCuerpo.setLeft(0);
		  cellCuerpo.setFixedHeight(12);
		  tablaCuerpo.addCell(cellCuerpo);
		  // The four heading rows have borderless side cells, so the frame's sides are interrupted
		  // along these rows.
		  cellCuerpo = new PdfPCell(new Phrase("",f13N));
		  cellCuerpo.setBorder(0);
		  tablaCuerpo.addCell(cellCuerpo);
          cellCuerpo = new PdfPCell(new Phrase(linea1,f13N));
          cellCuerpo.setBorder(0);
          cellCuerpo.setColspan(2);
          cellCuerpo.setHorizontalAlignment(Element.ALIGN_CENTER);
          cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
          tablaCuerpo.addCell(cellCuerpo);
          cellCuerpo = new PdfPCell(new Phrase("",f13N));
          cellCuerpo.setBorder(0);
          tablaCuerpo.addCell(cellCuerpo);
		  cellCuerpo = new PdfPCell(new Phrase("",f8N));
		  cellCuerpo.setBorder(0);
		  tablaCuerpo.addCell(cellCuerpo);
          cellCuerpo = new PdfPCell(new Phrase(linea2,f8N));
          cellCuerpo.setBorder(0);
          cellCuerpo.setColspan(2);
          cellCuerpo.setHorizontalAlignment(Element.ALIGN_CENTER);
          cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
          tablaCuerpo.addCell(cellCuerpo);		  		  
		  cellCuerpo = new PdfPCell(new Phrase("",f8N));
		  cellCuerpo.setBorder(0);
		  tablaCuerpo.addCell(cellCuerpo);		  		  
		  cellCuerpo = new PdfPCell(new Phrase("",f8N));
		  cellCuerpo.setBorder(0);
		  tablaCuerpo.addCell(cellCuerpo);		  		  		  
          cellCuerpo = new PdfPCell(new Phrase(linea3,f8N));
          cellCuerpo.setBorder(0);
          cellCuerpo.setColspan(2);
          cellCuerpo.setHorizontalAlignment(Element.ALIGN_CENTER);
          cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
          tablaCuerpo.addCell(cellCuerpo);		  		  		  
		  cellCuerpo = new PdfPCell(new Phrase("",f8N));
		  cellCuerpo.setBorder(0);
		  tablaCuerpo.addCell(cellCuerpo);		  		  		  
		  cellCuerpo = new PdfPCell(new Phrase("",f8N));
		  cellCuerpo.setBorder(0);
		  tablaCuerpo.addCell(cellCuerpo);		  		  		  		  
          cellCuerpo = new PdfPCell(new Phrase(linea4,f8N));
          cellCuerpo.setBorder(0);
          cellCuerpo.setColspan(2);
          cellCuerpo.setHorizontalAlignment(Element.ALIGN_CENTER);
          cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
          tablaCuerpo.addCell(cellCuerpo);		  		  		  		  
		  cellCuerpo = new PdfPCell(new Phrase("",f8N));
		  cellCuerpo.setBorder(0);
		  tablaCuerpo.addCell(cellCuerpo);		  		  		  		  
		  // A 2 pt spacer across all four columns separates the headings from the caption rows.
		  cellCuerpo = new PdfPCell(new Phrase("",f8N));
		  cellCuerpo.setBorder(0);
		  cellCuerpo.setColspan(4);
		  cellCuerpo.setFixedHeight(2);
		  tablaCuerpo.addCell(cellCuerpo);		  		  		  

		  // Two caption rows follow: l000620 with represD, then l000955 with represH, both in 9 pt
		  // normal weight.
		  cellCuerpo = new PdfPCell(new Phrase("",f9N));
		  cellCuerpo.setBorder(0);
		  tablaCuerpo.addCell(cellCuerpo);
		  cellCuerpo = new PdfPCell(new Phrase(l000620+":",f9N));
		  cellCuerpo.setBorder(0);
                  cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT);
          cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
		  tablaCuerpo.addCell(cellCuerpo);
		  cellCuerpo = new PdfPCell(new Phrase(represD,f9N));
		  cellCuerpo.setBorder(0);
                  cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT);
          cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
		  tablaCuerpo.addCell(cellCuerpo);
		  cellCuerpo = new PdfPCell(new Phrase("",f9N));
		  cellCuerpo.setBorder(0);
		  tablaCuerpo.addCell(cellCuerpo);		  
		  cellCuerpo = new PdfPCell(new Phrase("",f9N));
		  cellCuerpo.setBorder(0);
		  tablaCuerpo.addCell(cellCuerpo);		  		  
		  cellCuerpo = new PdfPCell(new Phrase(l000955+":",f9N));
		  cellCuerpo.setBorder(0);
                  cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT);
          cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
		  tablaCuerpo.addCell(cellCuerpo);		  		  
		  cellCuerpo = new PdfPCell(new Phrase(represH,f9N));
		  cellCuerpo.setBorder(0);
                  cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT);
          cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
		  tablaCuerpo.addCell(cellCuerpo);		  		  		  
		  cellCuerpo = new PdfPCell(new Phrase("",f9N));
		  cellCuerpo.setBorder(0);
		  tablaCuerpo.addCell(cellCuerpo);		  		  
		  // The number row is bold and is framed again by LEFT and RIGHT side borders.
		  cellCuerpo = new PdfPCell(new Phrase("",f9NB));
		  cellCuerpo.setBorder(Rectangle.LEFT);		  
		  tablaCuerpo.addCell(cellCuerpo);		  		  		  		  
		  cellCuerpo = new PdfPCell(new Phrase(l000585+":",f9NB));
		  cellCuerpo.setBorder(0);
		  // noWrap keeps the caption on one line even if it is wider than the 50-wide column.
		  cellCuerpo.setNoWrap(true);
                  cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT);
          cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
		  tablaCuerpo.addCell(cellCuerpo);		  		  		  
		  cellCuerpo = new PdfPCell(new Phrase(renues,f9NB));
		  cellCuerpo.setBorder(0);
                  cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT);
          cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
		  tablaCuerpo.addCell(cellCuerpo);		  		  				  				  				
		  cellCuerpo = new PdfPCell(new Phrase("",f9NB));
		  cellCuerpo.setBorder(Rectangle.RIGHT);
		  tablaCuerpo.addCell(cellCuerpo);		  		  
		  cellCuerpo = new PdfPCell(new Phrase("",f10NB));
		  // The bottom frame row mirrors the top one, with only the corners carrying a bottom
		  // edge.
		  cellCuerpo.setBorder(Rectangle.BOTTOM | Rectangle.LEFT);
		  cellCuerpo.setFixedHeight(2);
          tablaCuerpo.addCell(cellCuerpo);
		  
		  // Linea en blanco
          cellCuerpo = new PdfPCell(new Phrase("",f10NB));
		  cellCuerpo.setBorder(0);
		  cellCuerpo.setFixedHeight(2);
          cellCuerpo.setColspan(2);
          tablaCuerpo.addCell(cellCuerpo);
		  
          cellCuerpo = new PdfPCell(new Phrase("",f10NB));
		  cellCuerpo.setBorder(Rectangle.BOTTOM | Rectangle.RIGHT);
		  cellCuerpo.setFixedHeight(2);
          tablaCuerpo.addCell(cellCuerpo);
          
		  // Linea en blanco
		  cell = new PdfPCell(new Phrase("",f10NB));
		  cell.setBorder(0);
	      table.addCell(cell);
	      cell = new PdfPCell(tablaCuerpo);
		  cell.setBorder(0);
		  cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
		  table.addCell(cell);		  
		  doc.add(table);
		  // Closing the document finishes the PDF inside baos; only after this are the bytes
		  // complete.
		  doc.close();
			
		  response.setContentType ("application/pdf");
		  // The disposition is "attachment" with no file name, so the browser downloads the file
		  // under a name of its own choosing.
		  response.setHeader("Content-Disposition", "attachment");

		  OutputStream out = response.getOutputStream();
		  baos.writeTo(out);
		  out.flush();                  

	   } catch (Throwable e) { 
		   String mensa = "";

		   // Compares only the text after the class name's last dot, so any class whose simple
		   // name is MensajeException matches. Its text again comes from the static getMensaje.
		   if ( e.getClass().getName().substring(e.getClass().getName().lastIndexOf(".")).equals(".MensajeException") ){
			   mensa = MensajeException.getMensaje();
		   }else{
			   mensa = e.getMessage();
		   }
		   // When there is no message, for example a NullPointerException built without one, the
		   // class name from toString is shown instead.
		   if ( mensa == null ) mensa = e.toString();
		   
		   request.setAttribute("mensaje",mensa); 
		   request.setAttribute("entidad",""); 
		   request.setAttribute("cerrar","C"); 
		   //envia peticion a la pagina de error que informara al usuario
		   RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
		   paginaError.forward(request,response);
		   return;                
       } finally {
           // Runs after both the normal path and the forwarding return, closing the connection;
           // any exception raised while closing is discarded.
           try {oCnx.cerrarConexion();} catch (Exception e2) {}
      }
		

		
	}
	
    /**
     * Returns a fixed description string for the container.
     */
    public String getServletInfo() {
        return "red.anotacion.RegistroSelloServlet Information";
   }

  
	
	
}
