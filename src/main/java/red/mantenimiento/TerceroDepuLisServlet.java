/*
 * Produces a downloadable PDF listing of the rows returned by Tercero.leePantallaDepuracion, with
 * one table row per pipe-delimited record split into four columns. The request first needs a
 * session from SesionVirtual and its Entorno, whose locale picks the literals used for titles and
 * headings. The document is built in memory with a CabeceraPie page event for the header and
 * footer. Only after the document closes are the content type, disposition and bytes written to
 * the response. Any failure forwards to the configured error page with mensaje, entidad and cerrar
 * attributes, and the connection is closed in every case.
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
import org.sydaza.red.Tercero;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.MensajeException;

import red.listados.CabeceraPie;

public class TerceroDepuLisServlet extends HttpServlet {

	private static final long serialVersionUID = 7333725513322911168L;
    
// ----------------------------------------------------------------------------------------------------------------------------------------
	
	private static String formato_VERTICAL = "V"; // Vertical
	/**
	 * Default orientation; a missing or unrecognised formato parameter ends up treated the same as
	 * this value.
	 */
	private static String formato_HORIZONTAL = "H"; // Horizontal (por defecto)
	
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

    /**
     * Runs in a fixed order: load the bundles, check the session and open the connection, pick the
     * page size, read the literals, fetch the rows, build the PDF, then send it. Each failure
     * returns after forwarding, so nothing after it runs.
     */
    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		SesionVirtual oSesion = null;
		Conexion oCnx = null;

		String cPaginaError = "";
		String cTextoCab0 = "";
		String cTextoCab1 = "";
		String cTextoCab2 = "";
		String cTextoCab3 = "";
		
		String cCab0 = "";
		String cCab1 = "";
		String cCab2 = "";
    	String cCab3 = "";
    	
		String cTitulo = "";
		String cTitulo2 = "";
		
		ResourceBundle rutas = null;
		ResourceBundle literales = null;

		RedEntorno miEntorno = null;
		Vector<String> vPan = new Vector<String>();

		int nCol=0;
    	
    	//------------------------------------------
    	//------------------------------------------
    	// Buscamos las rutas para las páginas de error y de acceso al programa
    	//------------------------------------------
    	try {    		
    		// Loaded before the session check so the error page path and the no-session message
    		// exist even without a session; literales is loaded again below with the session
    		// locale.
    		rutas = ResourceBundle.getBundle("redProp");
			literales = ResourceBundle.getBundle("Literales");
			
		    cPaginaError = rutas.getString("cPaginaError"); 
   	    }
    	catch (Exception e) {}
		//------------------------------------------
		// Si no encuentra la sesión lanza un mensaje y le envía a cerrar la página
		//------------------------------------------
		try {
			// A null session becomes a MensajeException; the catch reads its text back through the
			// static MensajeException.getMensaje, not from oEx.
			oSesion = SesionVirtual.getSesion(request);
			if ( oSesion == null ) 
				throw new MensajeException(literales.getString("m000000")); 
			oCnx = new Conexion(oSesion);
			miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");			
			// Reloaded with the user's locale so every later getString returns text in that
			// language.
			literales = ResourceBundle.getBundle("Literales",miEntorno.getLocale());
		} catch( MensajeException oEx )
		{
			request.setAttribute("mensaje",MensajeException.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");  
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);				    				 				 
			paginaError.forward(request,response);				
			return;  
		 }//catch MensajeException
		//--------------------------------------
		int nColumnas = 4;

		String cFormato = request.getParameter("formato");
		if(cFormato == null)
		{
			cFormato = formato_HORIZONTAL;
		}
			
		Rectangle oFormato = null;
		// Only "V" gives portrait A4; "H", a missing parameter (already set to "H") and any other
		// value give A4 rotated to landscape.
		if(cFormato.equals(formato_VERTICAL))
		{
			oFormato = PageSize.A4;
		}
		else if(cFormato.equals(formato_HORIZONTAL))  
		{
			oFormato = PageSize.A4.rotate(); // Gira la página A4 
		}
		else
		{
			oFormato = PageSize.A4.rotate(); // Gira la página A4 			
		}
		
		//------------------------------------------
		// Ponemos los literales del formulario
		//------------------------------------------
		
		cTitulo = literales.getString("l900080") + " " + literales.getString("f010102");
		cTitulo2 = literales.getString("l001480");

		cTextoCab0 = literales.getString("l000275");
		cTextoCab1 = literales.getString("l000270");
		cTextoCab2 = literales.getString("e010101");
		cTextoCab3 = literales.getString("l000140");
		
		//-------------------------
		try {
				// Rows are fetched before any document exists, so a read failure goes straight to
				// the error page without creating any PDF state.
				vPan = Tercero.leePantallaDepuracion(oCnx);
			
				// The whole PDF goes into this buffer first and the response is untouched until
				// the document is complete, so the forward in the catch can still run if building
				// fails midway.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();				

				cCab0 = cTextoCab0;
		    	cCab1 = cTextoCab1;
		    	cCab2 = cTextoCab2;
		    	cCab3 = cTextoCab3;
		    	
			    float margenIzdo 	= 60;
			    float margenDcho 	= 60;
			    float margenArri 	= 5;
			    float margenAbaj 	= 10;
				float alturaCabe = 0;
				float alturaPie = 0;

				String cPathReal = getServletContext().getRealPath("/");
				
				// Si existe la ruta real se trabaja con ella y si no se construye con la URL
				if ( cPathReal != null ) {
					// Como puede dar el path real sin barra final concatenamos una si no la tiene
					cPathReal = UtilJava.damePathBarra(cPathReal);
				}
				else {
					cPathReal = (request.getRequestURL()).toString();
					// When the container gives no real filesystem path, this uses the request URL
					// cut just before the first occurrence of the cRutaSis path.
					cPathReal = cPathReal.substring(0,cPathReal.indexOf(rutas.getString("cRutaSis")));				
				}
		    		    
				CabeceraPie pageEvent = new CabeceraPie(miEntorno, oCnx, cPathReal, margenArri, margenAbaj);
				
				// Header and footer heights come from the page event and are added to the top and
				// bottom margins below, so body content stays clear of both; a header height of
				// 40, for example, gives a top margin of 5 + 40 = 45 points.
				alturaCabe = pageEvent.getAltuCabe(); // Se asigna el altura de la cabecera
				alturaPie = pageEvent.getAltuPie(); // Se asigna el altura del pie 
				
				Document doc = new Document(oFormato, margenIzdo, margenDcho, margenArri+alturaCabe, margenAbaj+alturaPie);	
				
				PdfWriter writer = PdfWriter.getInstance(doc, baos);
				// The event is registered before doc.open so the header and footer are drawn from
				// the first page on.
				writer.setPageEvent(pageEvent);
			
				// step 3: we open the document
				doc.open();				

				//-------------------------------------------------------
				// PARA CUATRO COLUMNAS
				//-------------------------------------------------------
				float[] widths = new float[nColumnas];
				String[] aVals = new String[nColumnas];			
				//-------------------------------------------------------
				nCol = 0;
				// Relative widths 12:54:34:34 sum to 134, so at 100% table width the code column
				// gets about 9% (12/134), the name about 40%, and the last two about 25% each.
				widths[nCol++] = 12f;
				widths[nCol++] = 54f;
				widths[nCol++] = 34f;
				widths[nCol++] = 34f;		
				//-------------------------------------------------------
				PdfPTable table = new PdfPTable(widths);
				int nFilasTitulo = 0;
	
				PdfPCell cell = null;
				// Both title cells span all four columns with no border; the trailing "\n " adds a
				// blank line beneath each title.
				Font f = new Font(Font.HELVETICA, 10, Font.BOLD);								
				// DEFINIMOS CELDA TITULO 1
				cell = new PdfPCell(new Phrase(cTitulo+"\n ", f));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setColspan(nColumnas);
				cell.setBorderWidth(0); // No ponemos borde a la celda
				table.addCell(cell);
				nFilasTitulo++;
				// DEFINIMOS CELDA TITULO 2
				cell = new PdfPCell(new Phrase(cTitulo2+"\n ", f));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setColspan(nColumnas);
				cell.setBorderWidth(0); // No ponemos borde a la celda
				table.addCell(cell);
				nFilasTitulo++;

	 			// There are three header rows: the two title rows counted in nFilasTitulo plus the
	 			// column heading row written next. They must be the first rows added, which is why
	 			// escribeFilaCab runs before any data row. iText repeats these rows on every page
	 			// it splits the table across.
	 			table.getDefaultCell().setBorderColor(Color.gray);
				// FILAS CABECERA (repetirán en cada salto de página)
				table.setHeaderRows(nFilasTitulo+1); // Repite las filas de título y la fila de cabecera de columnas
				
			 	escribeFilaCab(table, cCab0, cCab1, cCab2, cCab3);
	 			
	    		table.setWidthPercentage(100); // Tabla ocupa todo el ancho disponible
	    		//---------------------
	    		int j; 
	    		//---------------------
	     		StringTokenizer cStr = null;
	    		String cCodigo = "";
	    		String cCod = "";
	    		String cDen = "";
	    		String cDir = "";
	    		String cPob = "";
	    		for(j=0; j<vPan.size(); j++)
	    	 	{
	    	 		// Each element is one record whose fields, separated by "|", are code, name,
	    	 		// address and town in that order.
	    	 		cCodigo = vPan.elementAt(j);
	    		      // Delimiters are returned as tokens so that empty fields keep their
	    		      // position, e.g. "A||C|D" gives an empty name.
	    		      cStr = new StringTokenizer(cCodigo,"|",true);
	    		      // Los campos que falten quedan vacíos
		    	      cCod = siguienteCampo(cStr);
		    	      cDen = siguienteCampo(cStr);
		    	      cDir = siguienteCampo(cStr);
		    	      if (cDir == null) cDir = "";
		    	      // A field holding the text "null", in any letter case, is shown blank; this
		    	      // applies only to address and town, not to code or name.
		    	      if (cDir.equalsIgnoreCase("null")) cDir = "";
		    	      cPob = siguienteCampo(cStr);
		    	      if (cPob == null) cPob = "";
		    	      if (cPob.equalsIgnoreCase("null")) cPob = "";
		    	          
						    // aVals is reused for every row; escribeFila turns each value into a
						    // cell at once, so overwriting it on the next pass leaves earlier rows
						    // unchanged.
						    aVals[0] = cCod;
		    	            aVals[1] = cDen;
		    	            aVals[2] = cDir;
		    	            aVals[3] = cPob;
		    	   			escribeFila(table, aVals);
			    	 }

	    	 	// Escribimos la tabla creada en el documento
	    	 	doc.add(table);
		        //-------------------------------------------------------
		        // step 5: we close the document
		        doc.close();
	
		        //-------------------------------------------------------
		        // 	Envía datos a stream
		        response.setContentType("application/pdf");
		        // Si se ha puesto el atributo como attachment en vez de inline nos pide la descarga del fichero
		        response.setHeader("Content-Disposition", "attachment");
		        
		        // Bytes are copied only after doc.close has succeeded, so the response receives
		        // the finished document.
		        OutputStream out = response.getOutputStream();
		        baos.writeTo(out);
		        out.flush();				
      	
			}
			catch( Throwable e )
			{
				String mensa = "";
				// Compares the part of the class name from its last dot, so any class simply named
				// MensajeException, in any package, takes its text from the static getMensaje.
				// Other throwables use getMessage, falling back to toString when that is null.
				if(".MensajeException".equals(e.getClass().getName().substring(e.getClass().getName().lastIndexOf("." ))))
					mensa = MensajeException.getMensaje();
				else
					mensa = e.getMessage();
				if(mensa == null)
					mensa = e.toString();
				request.setAttribute("mensaje",mensa);				
				request.setAttribute("entidad", "");
				request.setAttribute("cerrar", "C");  
				RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);				    				 				 
				paginaError.forward(request,response);				
				return;         
			}
	    	//-------------------------
			finally
			{
	      	      try {
	      	    	  // Runs after both the sent PDF and the error forward; any exception from
	      	    	  // closing is swallowed so it does not propagate out of service.
	      	    	  oCnx.cerrarConexion();
	      	      } catch (Exception e) {
	  		      }
		    }
  }//service

    /**
     * Adds exactly four cells, matching the four columns, so each call fills one table row; only
     * the code cell is set not to wrap.
     */
    private void escribeFila(PdfPTable table, String[] aValores)
    {
    	escribeCelda(table, aValores[0], true);
 		escribeCelda(table, aValores[1], false);
		escribeCelda(table, aValores[2], false);
		escribeCelda(table, aValores[3], false);
    }

    /**
     * Reads one field from a tokenizer that also returns the "|" delimiters. A value token is
     * returned and the delimiter after it is consumed; a delimiter token means an empty field; no
     * tokens left gives "". Tracing "A||C|D" gives A (eating one |), then "" from the next |, then
     * C (eating |), then D. It never returns null.
     */
    private String siguienteCampo(StringTokenizer st)
    {
    	if(!st.hasMoreTokens())
    		return "";
    	String cTok = st.nextToken();
    	if(cTok.equals("|"))
    		return "";
    	if(st.hasMoreTokens())
    		st.nextToken();
    	return cTok;
    }

    private void escribeCelda(PdfPTable table, String cValor, boolean bWrap)
    {
		// Data cells use 9-point normal Helvetica with a light gray border; when bWrap is true the
		// cell is set not to wrap, which keeps the code on one line.
		Font f = new Font(Font.HELVETICA, 9, Font.NORMAL);
		PdfPCell cell = new PdfPCell(new Paragraph(cValor,f));

		cell.setBorderColor(Color.lightGray);

		if(bWrap)
		{
			cell.setNoWrap(true);			
		}
			
		table.addCell(cell);
    }
    private void escribeFilaCab(PdfPTable table, String cValor0, String cValor1, String cValor2, String cValor3)
    {
	   escribeCeldaCab(table, cValor0);
 	   escribeCeldaCab(table, cValor1); 	    	    
	   escribeCeldaCab(table, cValor2); 	    	    
	   escribeCeldaCab(table, cValor3); 	    	    
    }
    private void escribeCeldaCab(PdfPTable table, String cValor)
    {
		// Heading cells are 9-point bold on a light gray background, centred and not wrapping, so
		// each heading stays on one line.
		Font f = new Font(Font.HELVETICA, 9, Font.BOLD); 
		PdfPCell cell = new PdfPCell(new Paragraph(cValor,f));
		
		
		cell.setBackgroundColor(new Color(230,230,230)); //Gris

		cell.setBorderColor(Color.lightGray);

		cell.setHorizontalAlignment(Element.ALIGN_CENTER);			
		cell.setNoWrap(true);						
       		            	    	    
		table.addCell(cell);
    }

	public String getServletInfo() {
		return "red.mantenimiento.TerceroDepuLisServlet Information";
	}

}
