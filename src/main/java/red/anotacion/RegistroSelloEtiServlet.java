/*
 * Serves one registry entry as a small printable label PDF. The servlet takes the entry code from
 * the request, checks the session, reads the entry through Registro and takes its header lines and
 * printer setting from the session's RedEntorno. It then lays the label out as nested iText tables
 * in an in-memory PDF. The PDF carries an auto-print script and goes back as an attachment. Any
 * failure forwards to the error page named in the redProp bundle, and the Conexion is closed at
 * the end in every case.
 */
package red.anotacion;

import Telneno.Infra.SesionVirtual;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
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
import javax.servlet.ServletContext;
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

/**
 * Stateless per request apart from the servlet fields; all the work happens in service, which
 * answers any HTTP method.
 */
public class RegistroSelloEtiServlet extends HttpServlet 
{
	 	private static final long serialVersionUID = -2300140638280057741L;
		String autor ="";
		
	    public void init(ServletConfig config) throws ServletException 
	    {
	    	super.init(config);
	    }
	    
		/**
		 * Order matters: bundles, then session and locale, then the record read, then PDF layout,
		 * and only then the response write, so an error at any earlier step can still forward to
		 * the error page.
		 */
		public void service(HttpServletRequest request, HttpServletResponse response)
		   	throws ServletException, IOException 
			{
		        SesionVirtual oSesion=null;
		        Conexion oCnx=null;
		        
		        // Stays empty if the redProp bundle cannot be read, because the loading errors
		        // below are swallowed.
		        String cPaginaError = "";
		        String retireDen="";
				String l000915="",l000920="",l000620="",l000955="",l000585="";
	            String reapua="",retire="",repres="",represD="",represH="",renuen="",renusa="",renues="",rendoc="";
	            String linea1="", linea2="",linea3="",linea4="";
	            Registro oTabla=null;
		         
		        ResourceBundle rutas=null;
		        ResourceBundle literales=null;
		        RedEntorno miEntorno=null;
		         
		        // These bundles use the default locale; this literales is only used for the
		        // missing-session message before it is reloaded with the user's locale.
		        try
		        {
	    	        rutas  = ResourceBundle.getBundle("redProp");                      
		            literales  = ResourceBundle.getBundle("Literales");                      
	        		cPaginaError = rutas.getString("cPaginaError");   
		        }	
		        catch (Exception e)
		        {	
		        }
		        try
		        {
		            // A missing session is turned into a MensajeException so it takes the same
		            // forward-to-error path as other session problems.
		            oSesion=SesionVirtual.getSesion(request);
		            if (oSesion==null)
		            {
		                throw new MensajeException(literales.getString("m000000"));
		            }
		            miEntorno=(RedEntorno)oSesion.getAttribute("Entorno");
		            // From here on every label text comes from the locale stored in the session's
		            // RedEntorno.
		            literales  = ResourceBundle.getBundle("Literales", miEntorno.getLocale()); 
		        }   
		        catch (MensajeException oEx)
		        {
		            // MensajeException.getMensaje is called statically rather than on the caught
		            // exception; cerrar is set to "C" for the error page.
		            request.setAttribute("mensaje", MensajeException.getMensaje());                                
		            request.setAttribute("entidad", "");
		            request.setAttribute("cerrar","C");
		            ServletContext contexto=null;
		            RequestDispatcher paginaError = null;
		            contexto=getServletContext();
		            paginaError = contexto.getRequestDispatcher(cPaginaError);
		            paginaError.forward(request, response);
		            return;
		        }
		        // A missing codigo parameter becomes an empty string, which is still passed to
		        // leeDatos.
		        reapua=request.getParameter("codigo");
		        if (reapua==null) reapua="";
		        Rectangle oFormato= null;

		        // The page is 350 by 114 points, the size of one label; the parsed strings give
		        // exactly these two numbers.
		        oFormato = new Rectangle(0,0,Integer.parseInt("350"), Integer.parseInt("114"));

			    l000915   = literales.getString("l000915");
			    l000920   = literales.getString("l000920");
			    l000620   = literales.getString("l000620");
			    l000955   = literales.getString("l000955");
			    l000585   = literales.getString("l000585");
	       
			    try
			    {
		            oCnx=new Conexion(oSesion);
		            oTabla=new Registro(miEntorno.getLocale());
		            // Fills oTabla for the code reapua; the getters below read from it, and a
		            // failure here goes to the Throwable handler.
		            oTabla.leeDatos(miEntorno, reapua, oCnx);
		            retire=oTabla.getRetire();
		            repres=oTabla.getRepres();
		            renuen=oTabla.getRenuen();
		            renusa=oTabla.getRenusa();
		            rendoc=oTabla.getRendoc();
		            // Only the exact value "E" picks l000915; any other value, including empty,
		            // picks l000920.
		            retireDen=(retire.equals("E")? l000915:l000920);
		            // repres is split on spaces: for "A B C" represD is "A" and represH is "B",
		            // the rest is dropped, and an empty repres leaves both as "".
		            StringTokenizer cStr=new StringTokenizer(repres," ");
		            if (cStr.hasMoreTokens()) represD=cStr.nextToken();
		            if (cStr.hasMoreTokens()) represH=cStr.nextToken();
		            // The same "E" test picks between renuen and renusa for the printed number.
		            renues=(retire.equals("E")? renuen:renusa);
		            if (!miEntorno.getForNum().equals("1"))
		            {
		            	// When getForNum is anything but "1", the number is rebuilt from rendoc as
		            	// the izquierda part (4) and the derecha part (7) joined by a slash.
		            	renues=LibGen.izquierda(rendoc,4)+"/"+LibGen.derecha(rendoc,7);
		            }
		            linea1=miEntorno.getGulis1();
		            linea2=miEntorno.getGulis2();
		            linea3=miEntorno.getGulis3();
		            linea4=miEntorno.getGulis4();
		  		   	// Zero margins let the table fill the whole label; output goes to a buffer so
		  		   	// nothing reaches the response until the PDF is complete.
		  		   	ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		  		    Document doc = new Document(oFormato, 0, 0, 0, 0);
		  		    PdfWriter writer = PdfWriter.getInstance(doc, baos);
		  		    doc.open();
		            // Single-column outer table at full width that wraps the body table.
		            PdfPTable table = new  PdfPTable(1);
		            table.setWidthPercentage(100);

		            String cPathReal = getServletContext().getRealPath("/");
		            String cRutaSis  = rutas.getString("cRutaSis");
		            
		            // Without a real filesystem path, the base is cut from the request URL up to
		            // and including the first occurrence of cRutaSis; if cRutaSis is "/sis" and
		            // the URL contains "/sis/servlet", the base ends at "/sis".
		            if (cPathReal!=null)
		            {
		            	cPathReal = UtilJava.damePathBarra(cPathReal);
		            }
		            else
		            {
		            	cPathReal = request.getRequestURL().toString();
		    			cPathReal = cPathReal.substring(0,cPathReal.indexOf(cRutaSis)+cRutaSis.length());
		            }
		          
		        	// Drops as many leading characters as cRutaSis has: with cRutaSis "/sis" and
		        	// cRutaFonts "/sis/fonts/" this gives "/fonts/", so cRutaFonts must be at
		        	// least that long.
		        	String cRutaFonts  = rutas.getString("cRutaFonts").substring(rutas.getString("cRutaSis").length());	            
		        	BaseFont HelveticaNeue = UtilInf.cargaFont(cPathReal,cRutaFonts, "lte50265.ttf"); 
		            
		            // f12 and f8 use the loaded TrueType font, while f10 uses the built-in
		            // Helvetica.
		            Font f12  = new Font(HelveticaNeue, 12, Font.NORMAL);
		            Font f8  = new Font(HelveticaNeue, 8, Font.NORMAL);
		            Font f10  = new Font(Font.HELVETICA, 10, Font.NORMAL);
		            PdfPCell cell = new  PdfPCell(new  Paragraph("", f10));
	   		 
		            // Relative widths 5:50:50:50 give the first column about 3% of the width (5 of
		            // 155), a narrow left indent.
		            int nCol=4;
		            float[] widths = new float[nCol];
		            widths[0] = 5f; widths[1] = 50f; widths[2] = 50f; widths[3]=50f; 
		            PdfPTable tablaCuerpo = new  PdfPTable(widths);
		            tablaCuerpo.getDefaultCell().setBorder(0);
		            PdfPCell cellCuerpo=null;
		            cellCuerpo = new PdfPCell(new Phrase("",f8));
		            // Each row must fill four columns; here this spacer, a two-column cell and a
		            // trailing blank make one row.
		            cellCuerpo.setBorder(0); cellCuerpo.setFixedHeight(12f);
		            tablaCuerpo.addCell(cellCuerpo);
		            
		            // The retireDen heading is centred across the two middle columns in a
		            // 12-point-high row.
		            cellCuerpo = new PdfPCell(new Phrase(retireDen,f8));
		            cellCuerpo.setBorder(0); cellCuerpo.setColspan(2);
		            cellCuerpo.setHorizontalAlignment(Element.ALIGN_CENTER); cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
		            cellCuerpo.setFixedHeight(12f);
		            tablaCuerpo.addCell(cellCuerpo);
		            
		            cellCuerpo = new PdfPCell(new Phrase("",f8));
		            cellCuerpo.setBorder(0); cellCuerpo.setLeft(0);cellCuerpo.setFixedHeight(12f);
		            tablaCuerpo.addCell(cellCuerpo);
		            
		            // linea1 is the only header line set in the 12-point font; linea2 to linea4
		            // below use 8 points.
		            cellCuerpo = new PdfPCell(new Phrase("",f12));
		            cellCuerpo.setBorder(0); 
		            tablaCuerpo.addCell(cellCuerpo);
		            cellCuerpo = new PdfPCell(new Phrase(linea1,f12));
		            cellCuerpo.setBorder(0); cellCuerpo.setColspan(2);
		            cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT); cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
		            tablaCuerpo.addCell(cellCuerpo);
		            cellCuerpo = new PdfPCell(new Phrase("",f12));
		            cellCuerpo.setBorder(0); 
		            tablaCuerpo.addCell(cellCuerpo);

		            cellCuerpo = new PdfPCell(new Phrase("",f8));
		            cellCuerpo.setBorder(0);
		            tablaCuerpo.addCell(cellCuerpo);
		            cellCuerpo = new PdfPCell(new Phrase(linea2,f8));
		            cellCuerpo.setBorder(0); cellCuerpo.setColspan(2);
		            cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT); cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
		            tablaCuerpo.addCell(cellCuerpo);
		            cellCuerpo = new PdfPCell(new Phrase("",f8));
		            cellCuerpo.setBorder(0); 
		            tablaCuerpo.addCell(cellCuerpo);

		            cellCuerpo = new PdfPCell(new Phrase("",f8));
		            cellCuerpo.setBorder(0);
		            tablaCuerpo.addCell(cellCuerpo);
		            cellCuerpo = new PdfPCell(new Phrase(linea3,f8));
		            cellCuerpo.setBorder(0); cellCuerpo.setColspan(2);
		            cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT); cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
		            tablaCuerpo.addCell(cellCuerpo);
		            cellCuerpo = new PdfPCell(new Phrase("",f8));
		            cellCuerpo.setBorder(0); 
		            tablaCuerpo.addCell(cellCuerpo);

		            cellCuerpo = new PdfPCell(new Phrase("",f8));
		            cellCuerpo.setBorder(0);
		            tablaCuerpo.addCell(cellCuerpo);
		            cellCuerpo = new PdfPCell(new Phrase(linea4,f8));
		            cellCuerpo.setBorder(0); cellCuerpo.setColspan(2);
		            cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT); cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
		            tablaCuerpo.addCell(cellCuerpo);
		            cellCuerpo = new PdfPCell(new Phrase("",f8));
		            cellCuerpo.setBorder(0); 
		            tablaCuerpo.addCell(cellCuerpo);

		            // A full-width row only 2 points high separates the header lines from the data
		            // rows.
		            cellCuerpo = new PdfPCell(new Phrase("",f8));
		            cellCuerpo.setBorder(0); cellCuerpo.setColspan(4);cellCuerpo.setFixedHeight(2f);
		            tablaCuerpo.addCell(cellCuerpo);
		            // Next come three rows of spacer, label with colon and value: l000620 with
		            // represD, l000955 with represH, and l000585 with renues.
		            cellCuerpo = new PdfPCell(new Phrase("",f10));
		            cellCuerpo.setBorder(0); 
		            tablaCuerpo.addCell(cellCuerpo);
		            
		            cellCuerpo = new PdfPCell(new Phrase(l000620+":",f10));
		            cellCuerpo.setBorder(0); 
		            cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT); cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
		            tablaCuerpo.addCell(cellCuerpo);
		            cellCuerpo = new PdfPCell(new Phrase(represD,f10));
		            cellCuerpo.setBorder(0); 
		            cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT); cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
		            tablaCuerpo.addCell(cellCuerpo);

		            // These two blanks fill the fourth column of the l000620 row and the first
		            // column of the next row.
		            cellCuerpo = new PdfPCell(new Phrase("",f10));
		            cellCuerpo.setBorder(0); 
		            tablaCuerpo.addCell(cellCuerpo);
		            cellCuerpo = new PdfPCell(new Phrase("",f10));
		            cellCuerpo.setBorder(0); 
		            tablaCuerpo.addCell(cellCuerpo);
		            
		            cellCuerpo = new PdfPCell(new Phrase(l000955+":",f10));
		            cellCuerpo.setBorder(0); 
		            cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT); cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
		            tablaCuerpo.addCell(cellCuerpo);
		            cellCuerpo = new PdfPCell(new Phrase(represH,f10));
		            cellCuerpo.setBorder(0); 
		            cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT); cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
		            tablaCuerpo.addCell(cellCuerpo);

		            cellCuerpo = new PdfPCell(new Phrase("",f10));
		            cellCuerpo.setBorder(0); 
		            tablaCuerpo.addCell(cellCuerpo);
		            cellCuerpo = new PdfPCell(new Phrase("",f10));
		            cellCuerpo.setBorder(0); 
		            tablaCuerpo.addCell(cellCuerpo);
		            
		            cellCuerpo = new PdfPCell(new Phrase(l000585+":",f10));
		            cellCuerpo.setBorder(0); 
		            cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT); cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
		            tablaCuerpo.addCell(cellCuerpo);
		            // renues spans two columns because the row has no trailing blank.
		            cellCuerpo = new PdfPCell(new Phrase(renues,f10));
		            cellCuerpo.setBorder(0); cellCuerpo.setColspan(2);
		            cellCuerpo.setHorizontalAlignment(Element.ALIGN_LEFT); cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE);
		            tablaCuerpo.addCell(cellCuerpo);

		            cellCuerpo = new PdfPCell(new Phrase("",f10));
		            cellCuerpo.setBorder(0); 
		            tablaCuerpo.addCell(cellCuerpo);

		            // The outer table gets an empty first row, then the whole body table as a
		            // single borderless cell.
		            cell = new PdfPCell(new  Phrase("", f10));
		            cell.setBorder(0); 
		            table.addCell(cell);
		            cell = new PdfPCell(tablaCuerpo);
		            cell.setBorder(0);
		            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
		            table.addCell(cell);
		            doc.add(table);
  		           
		            String javaScript = "";

		            // With no printer set in getUgnise, the script opens the normal print dialog
		            // and then closes the document.
		            if (miEntorno.getUgnise().equals(""))
		            {
		            	javaScript = "this.print();"
								   + "this.closeDoc(true);"; 
		            }
		            else
		            {
		            	// Impresion silenciosa en la impresora configurada (visor 6 o superior)
		            	javaScript = "var viewerVersion = app.viewerVersion;"
									+ "if(viewerVersion < 6){"
									+ "this.print();"
									+ "}"
									+ "else"
									+ "{"
									+ "var pp = this.getPrintParams();"
									+ "pp.printerName = '" + LibGen.sustiTexto(LibGen.sustiTexto(miEntorno.getUgnise(),"\\","\\\\"),"'","\\'") + "';"  
									+ "pp.interactive=pp.constants.interactionLevel.silent;"
									+ "this.print(pp);"
									+ "}"
									+ "this.closeDoc(true);";										

		            }            
		            
		            // Added at document level, so the script runs when the viewer opens the PDF.
		            writer.addJavaScript(javaScript);

		            // The document must be closed before the buffer holds a complete PDF, so
		            // closing comes before the write.
		            doc.close();
		    		response.setContentType("application/pdf");
		    		// Sent as an attachment with no file name.
		    		response.setHeader("Content-Disposition", "attachment");
		    		OutputStream out = response.getOutputStream();
					baos.writeTo(out);
					out.flush();		   			    		
			   	} 
			    
			    catch (Throwable e) 
			    {
		  	    	String mensa ="";
					// The test compares only the text after the last dot of the class name, so any
					// class named MensajeException matches, whatever its package.
					if (e.getClass().getName().substring(e.getClass().getName().lastIndexOf(".")).equals(".MensajeException"))
					{
						mensa=MensajeException.getMensaje();
					}
					else
					{
						mensa=e.getMessage();
					}
					// Exceptions without a message fall back to toString, so the error page always
					// gets some text.
					if (mensa==null) mensa=e.toString();
		      	    request.setAttribute("mensaje", mensa);                                
		      	    request.setAttribute("entidad", "");
		      	    request.setAttribute("cerrar","C");
		      	    ServletContext contexto=null;
		      		RequestDispatcher paginaError = null;
		      		contexto=getServletContext();
		      		paginaError = contexto.getRequestDispatcher(cPaginaError);
		      		paginaError.forward(request, response);
		            return;			    	
			    } 
			    finally 	
			    {	
			        try 
			        {
			        	// Runs on success, on the error forward and on early failures; any
			        	// exception here, including one from a connection that was never created,
			        	// is ignored.
			        	oCnx.cerrarConexion();
				    } 
			        catch (Exception e) 
			        {}
			    }
		}
		public String getServletInfo() 
		{
			return "red.anotacion.RegistroSelloEtiServlet Information";
		}
}
