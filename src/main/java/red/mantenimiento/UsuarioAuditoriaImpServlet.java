/*
 * Builds a PDF listing of the audit records of the user in the wUausua parameter and returns it as
 * application/pdf. service resolves the session, connection and locale, and composes the title
 * from the e0104 label, the user code and the user's name. It picks portrait or landscape A4 from
 * the formato parameter and reads the rows through UsuarioAuditoria.leePantalla. It then lays the
 * rows out in a six-column PdfPTable, with a CabeceraPie page event drawing each page's header and
 * footer. The document is built in memory and copied to the response only once complete. Any
 * Throwable along the way forwards to the configured error page.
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
import org.sydaza.red.infra.DatosPan;
import org.sydaza.red.infra.MensajeException;

import red.listados.CabeceraPie;

public class UsuarioAuditoriaImpServlet extends HttpServlet{
	private static final long serialVersionUID = -227444732479339025L;
	
	//Formatos de página
	private static String formato_VERTICAL = "V";
	/**
	 * Values accepted in the formato parameter: V selects portrait and H selects landscape.
	 */
	private static String formato_HORIZONTAL = "H";
	
	/** Initialize global variables*/
	public void init(ServletConfig config) throws ServletException {
	    super.init(config);
	}

	/** Process the HTTP request */
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	
		//Sesion
		SesionVirtual oSesion = null;
	    
	    //conexion con la base de datos
	    Conexion oCnx = null;
	  
	    DatosPan oDatos = null;
	    
	    String[][] aDatos = null;
	    
	    UsuarioAuditoria oTabla = null;
	    
	    String cPaginaError = "";
	    
	    String cTitulo = "";
	    	    	    	   
	    //archivo de configuracion
		ResourceBundle rutas = null;
		ResourceBundle literales = null;
		RedEntorno miEntorno = null;

		String uausua = "";
		
		// Position cursor used while filling the column widths array.
		int nCol = 0;
		
		try {
			rutas = ResourceBundle.getBundle( "redProp");
			literales = ResourceBundle.getBundle("Literales");									    
			// rutas stays in use after this point, because cRutaSis is read from it when the real
			// path is unavailable.
			cPaginaError = rutas.getString("cPaginaError");			
		} catch (Exception e) {}
			
		try {
            //get current session and verify it exists
            oSesion = SesionVirtual.getSesion(request);
            // Without a session, the message comes from the default-locale bundle and the request
            // stops at the error page with cerrar "C".
            if (oSesion==null)
                throw new MensajeException(literales.getString("m000000")); 
            
            //establecer conexion
            oCnx = new Conexion(oSesion);
            
            //Obtenemos el entorno
			miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");
			literales = ResourceBundle.getBundle("Literales",miEntorno.getLocale());	
			
         } catch (MensajeException oEx) {
              request.setAttribute("mensaje", MensajeException.getMensaje());
              request.setAttribute("entidad", "");
              request.setAttribute("cerrar", "C");
              RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
              paginaError.forward(request,response);                           
              return;
         }			
				
		//Colspan
		int nColumnas = 6;		
		
		uausua = request.getParameter("wUausua");
		
		//Titulo de la página (primera fila)		
		cTitulo = literales.getString("e0104") + ": " + uausua + " " + Usuario.getUsnous(uausua,oCnx);
		
		//Formato de página
    	String cFormato = request.getParameter("formato");
    	// A missing formato parameter defaults to landscape.
    	if (cFormato==null)
    		cFormato=formato_HORIZONTAL;
		
    	Rectangle oFormato = null;
    	// Only "V" gives portrait A4. "H" and any unrecognised value both give rotated, landscape
    	// A4.
    	if (cFormato.equals(formato_VERTICAL))
    		oFormato = PageSize.A4;
    	else if (cFormato.equals(formato_HORIZONTAL))
    		oFormato = PageSize.A4.rotate();
		else
			oFormato = PageSize.A4.rotate();
    	
    	try{
			// Same read as the text export: this user, an empty Vector and fixed paging arguments.
			oTabla = new UsuarioAuditoria(uausua,miEntorno.getLocale()); 
			oDatos = oTabla.leePantalla(miEntorno,new Vector<String[]>(),5000,1,"",oCnx);
			
			aDatos = oDatos.getADatos();
									
			//grabacion del flujo pdf
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// Margins are in points. The top and bottom values get the header and footer heights
			// added before the Document is created.
			float margenIzdo = 60;
			float margenDcho = 60;
			float margenArri = 5;
			float margenAbaj = 10;

			float alturaCabe = 0;
			float alturaPie = 0;
			
			// getRealPath returns null when the context cannot be mapped to a filesystem path. The
			// fallback keeps the request URL up to the first occurrence of the cRutaSis value. If
			// that value is absent, indexOf gives -1 and substring throws, which ends in the
			// Throwable handler.
			String cPathReal = getServletContext().getRealPath("/");
			
			if (cPathReal!=null)
				cPathReal = UtilJava.damePathBarra(cPathReal);
			else{
				cPathReal = request.getRequestURL().toString();
				cPathReal = cPathReal.substring(0,cPathReal.indexOf(rutas.getString("cRutaSis")));
			}
			
			//Pie y cabecera
			CabeceraPie pageEvent = new CabeceraPie(miEntorno,oCnx,cPathReal,margenArri,margenAbaj);
			
			// Both heights must be read before the Document is created, since they feed its top
			// and bottom margins.
			alturaCabe = pageEvent.getAltuCabe();
			alturaPie = pageEvent.getAltuPie(); 
						
	        // With a header height h, the top margin becomes 5 + h. This keeps the table body
	        // below the area CabeceraPie draws on every page.
	        Document doc = new Document(oFormato, margenIzdo, margenDcho, margenArri + alturaCabe, margenAbaj + alturaPie);
	   
	        // The writer targets the in-memory buffer rather than the response. Nothing is
	        // committed until the PDF is complete, so an error can still forward to the error
	        // page.
	        PdfWriter writer = PdfWriter.getInstance(doc, baos);
	        
	        // Registered before doc.open so the header and footer events fire from the first page.
	        writer.setPageEvent(pageEvent);
	
	        doc.open();
	        float[] widths;
	        
	        //Ancho columnas
	        nCol = 0;
	        
	        // Relative widths sum to 220: date 30, group code 20, group name 80, type 15, user 15,
	        // user name 60. With setWidthPercentage(100), the date column gets 30/220 of the
	        // usable page width.
	        widths = new float[nColumnas];
	        widths[nCol++] = 30;
	        widths[nCol++] = 20;
	        widths[nCol++] = 80;
	        widths[nCol++] = 15;
	        widths[nCol++] = 15;
	        widths[nCol++] = 60;
	        
	        PdfPTable table = new PdfPTable(widths);
	        
	        int nFilasTitulo = 0;
	                        	        	        	       
	        PdfPCell cell = null;

	        Font f = new Font(Font.HELVETICA, 10.0f, Font.BOLD);	         
	          
	        // The title cell spans all six columns and has no border. The trailing "\n " adds a
	        // blank line beneath the title.
	        cell = new PdfPCell(new Phrase(cTitulo + "\n ",f));               
                                
	    	cell.setHorizontalAlignment(Element.ALIGN_CENTER);	    	
	    	cell.setColspan(nColumnas);
	    	cell.setBorderWidth(0);
	    	table.addCell(cell);       
	        
	        nFilasTitulo++;
	                        
	        //Seleccionamos el color del borde de las celdas
			table.getDefaultCell().setBorderColor(Color.gray);
			         
	        //Identificamos las lineas de cabecera de cada página a dos (Titulo+cabecera)
	        table.setHeaderRows(nFilasTitulo + 1);
			        
	        //Escribimos ahora la cabecera (nombre de las columnas) repetida en cada una de las páginas.
			escribeFilaCab(table,literales);        	
	        
			//ocupa todo el espacio
			table.setWidthPercentage(100);
	        	        	                
	        // An empty aDatos yields a table with only the title row and the column header row.
	        int j = 0;
        	for (j = 0; j < aDatos.length; j++) {   
        		escribeFila(table,aDatos[j],literales,oCnx);
        	}
	        
	        // The table is added only after every row exists. close writes the remaining pages
	        // into the buffer.
	        doc.add(table);
	        
	        doc.close();

		    // setting some response headers
		    response.setContentType("application/pdf");
		    response.setHeader("Content-Disposition", "attachment");
		    // Write PDF to response stream
		    OutputStream out = response.getOutputStream();
		    // Copies the finished PDF bytes to the response stream in a single write.
		    baos.writeTo(out);
		    out.flush();  
		
		} catch (Throwable e) {
	
		    String mensa = "";					
			
			// Compares the class name from its last dot onward, so any class whose simple name is
			// MensajeException takes its text from the static getMensaje. Other throwables use
			// getMessage, falling back to toString when that is null.
			if (".MensajeException".equals(e.getClass().getName().substring((e.getClass().getName().lastIndexOf("."))))) 
				mensa = MensajeException.getMensaje();
			else 
				mensa = e.getMessage();
			if (mensa==null)
				mensa = e.toString();
					
	    	request.setAttribute("mensaje", mensa);
			request.setAttribute("entidad", "");
			// cerrar is "V" here, unlike the "C" used when the session is missing.
			request.setAttribute("cerrar", "V");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request,response);
		} finally{
			// Errors while closing the connection are ignored, so they cannot replace the PDF or
			// the error forward.
			try{oCnx.cerrarConexion();}catch(Exception e){}
		}					
	} 
	  
	///////////////////////////////////////////////////////////////////////
	//Escritura de una fila de datos.
	//
	//* @param table PdfPTable con formato para escribir una fila.
	//
	//* @param aDatos Fila de datos a escribir.
	//
	//* @param literales ResourceBundle con los literales del tipo de movimiento.
	//
	//* @param oCnx Conexion para obtener las denominaciones.
	/////////////////////////////////////////////////////////////////////	
	private void escribeFila(PdfPTable table,String[] aDatos,ResourceBundle literales,Conexion oCnx){
        
		// Adds exactly six cells per data row, matching the six column widths. The order is date,
		// group code, group name, type, user and user name, which differs from the column order of
		// aDatos.
		String cFec = "";
		String cGrup = "";
		String cDenG = "";
		String cTip = "";
		String cTipow = "";
		String cUsua = "";
		String cDenU = "";
        
	    PdfPCell cell;      
	    
	    // Both type labels are fetched from the bundle on every row.
	    String l000880 = literales.getString("l000880");
		String l000881 = literales.getString("l000881");

		// Only columns 2 to 5 of the row are read. The group name is resolved from the code
		// through the connection.
		cGrup = aDatos[2];
		cDenG =  Grupo.getGunogu(cGrup,literales,oCnx);

		cTip = aDatos[3];		 
		
		// Only "A" maps to the l000880 label; any other value, including null, gets the l000881
		// label.
		if ("A".equals(cTip))			
			cTipow = l000880;
		else
			cTipow = l000881;

		cFec = aDatos[4];
		
		cUsua = aDatos[5];
		
		// One connection lookup per row for the name of the user in column 5.
		cDenU = Usuario.getUsnous(cUsua,oCnx);
                
	    Font f = new Font(Font.HELVETICA, 9.0f, Font.NORMAL);	    

	    // setNoWrap keeps each value on a single line instead of wrapping it inside the cell. Only
	    // the date is centred; the other cells are left aligned.
	    cell = new PdfPCell(new Paragraph(cFec,f));
	    cell.setBorderColor(Color.lightGray);
	    cell.setNoWrap(true);
	    cell.setHorizontalAlignment(Element.ALIGN_CENTER);	    	 
	    table.addCell(cell);
	   
	    cell = new PdfPCell(new Paragraph(cGrup,f));
	    cell.setBorderColor(Color.lightGray);
	    cell.setNoWrap(true);
	    cell.setHorizontalAlignment(Element.ALIGN_LEFT);	    	 
	    table.addCell(cell); 
	    
	    cell = new PdfPCell(new Paragraph(cDenG,f));
	    cell.setBorderColor(Color.lightGray);
	    cell.setNoWrap(true);
	    cell.setHorizontalAlignment(Element.ALIGN_LEFT);	    	 
	    table.addCell(cell); 
	    
	    cell = new PdfPCell(new Paragraph(cTipow,f));
	    cell.setBorderColor(Color.lightGray);
	    cell.setNoWrap(true);
	    cell.setHorizontalAlignment(Element.ALIGN_LEFT);	    	 
	    table.addCell(cell);   	    
	    
	    cell = new PdfPCell(new Paragraph(cUsua,f));
	    cell.setBorderColor(Color.lightGray);
	    cell.setNoWrap(true);
	    cell.setHorizontalAlignment(Element.ALIGN_LEFT);	    	 
	    table.addCell(cell);
	    
	    cell = new PdfPCell(new Paragraph(cDenU,f));
	    cell.setBorderColor(Color.lightGray);
	    cell.setNoWrap(true);
	    cell.setHorizontalAlignment(Element.ALIGN_LEFT);	    	 
	    table.addCell(cell);
	} 

	///////////////////////////////////////////////////////////////////////
	//Escritura de la cabecera.
	//
	//* @param table PdfPTable con formato para escribir una fila.
	//
	//* @param literales ResourceBundle con los titulos a mostrat en la cabecera.
	/////////////////////////////////////////////////////////////////////	
	private void escribeFilaCab(PdfPTable table,ResourceBundle literales){
        
	    // Four header cells cover the six columns with spans 1 + 2 + 1 + 2. e0103 sits over group
	    // code and group name, and l000895 over user and user name. Changing the column count
	    // needs these spans to still add up to six.
	    PdfPCell cell = null;		 	        	        
	    
	    Font f = new Font(Font.HELVETICA, 9.0f, Font.BOLD);	    

	    cell = new PdfPCell(new Paragraph(literales.getString("l000620"),f));
	    // The light grey background marks the header row. Because the table declares two header
	    // rows, the title and this row repeat on every page.
	    cell.setBackgroundColor(new Color(230,230,230));
	    cell.setBorderColor(Color.lightGray);
	    cell.setHorizontalAlignment(Element.ALIGN_CENTER); 
	    // Only the first header cell is kept on one line; the spanning cells may wrap.
	    cell.setNoWrap(true);
	    table.addCell(cell);
	    
	    cell = new PdfPCell(new Paragraph(literales.getString("e0103"),f));
	    cell.setColspan(2);
	    cell.setBackgroundColor(new Color(230,230,230));
	    cell.setBorderColor(Color.lightGray);
	    cell.setHorizontalAlignment(Element.ALIGN_CENTER); 
	    table.addCell(cell);
	    
	    cell = new PdfPCell(new Paragraph(literales.getString("l000070"),f));
	    cell.setBackgroundColor(new Color(230,230,230));
	    cell.setBorderColor(Color.lightGray);
	    cell.setHorizontalAlignment(Element.ALIGN_CENTER); 
	    table.addCell(cell);

	    cell = new PdfPCell(new Paragraph(literales.getString("l000895"),f));
	    cell.setColspan(2);
	    cell.setBackgroundColor(new Color(230,230,230));
	    cell.setBorderColor(Color.lightGray);
	    cell.setHorizontalAlignment(Element.ALIGN_CENTER); 
	    table.addCell(cell);

	} 
	
	/** Get Servlet information */
	public String getServletInfo() {
	    return "red.mantenimiento.UsuarioAuditoriaExpServlet Information";
	}
}
