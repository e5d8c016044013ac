/*
 * Builds a PDF sheet of address labels for the register entries selected by a filter stored in the
 * session, and sends it as a download. service maps the tamano parameter to a column count and
 * label size, then reads the entries through Registro.leeImpri. For each pipe-separated record it
 * adds one or two labels, whose name and address come either from a Tercero or from a UOrganica.
 * escribeEtiqueta draws a single label and advances the column counter nEti, which service then
 * uses to pad the last row. Layout and counter are instance fields shared by every request, and
 * service is synchronized so concurrent requests run one at a time and do not overwrite each
 * other's values.
 */
package red.anotacion;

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

import org.sydaza.red.RedEntorno;
import org.sydaza.red.Registro;
import org.sydaza.red.RegistroFiltro;
import org.sydaza.red.Tercero;
import org.sydaza.red.UOrganica;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.MensajeException;

import red.listados.UtilInf;

public class RegistroEtiServlet extends HttpServlet 
{
  private static final long        serialVersionUID = 4157907320966959915L;
  private static String formato_VERTICAL = "V";
  private static String formato_HORIZONTAL = "H";
  /**
   * These fields carry one request's layout into escribeEtiqueta. They are reset on each request,
   * except that nAnchura and nAltura keep their earlier values when tamano is not one of 1 to 4.
   */
  String tamano = "";
	int nCol = 1;
  float nAltura = 1;
  float nAnchura = 1;
  int nEti = 0;
  String cEtiqueta = "";
  public void init(ServletConfig config) throws ServletException 
  {
	  super.init(config);
	 
  }

  public synchronized void service (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    SesionVirtual         oSesion        = null;
    Conexion              oCnx           = null;
    String                cPaginaError   = "";
    ResourceBundle        rutas          = null;
    ResourceBundle        literales      = null;
    RedEntorno            miEntorno      = null;
    String                nombreFiltro   = "";
    RegistroFiltro        oTablaF        = null;
    Registro              oTabla         = null;
    Vector <String>       vPan           = new Vector <String>();
    Tercero               oTerce         = null;
    UOrganica             oUorga         = null;
	
    String cPathFont = "";
    String cPathReal = "";
    try {
        rutas = ResourceBundle.getBundle("redProp");
		literales  = ResourceBundle.getBundle("Literales");
		cPaginaError    = rutas.getString("cPaginaError");
    } catch (Exception e) {}
	try 
	{
		oSesion = SesionVirtual.getSesion (request);
		if (oSesion==null) throw new MensajeException (literales.getString("m000000"));
		oCnx = new Conexion (oSesion);
		miEntorno = (RedEntorno)oSesion.getAttribute ("Entorno");
		// The messages are reloaded in the session locale once the environment is known.
		literales  = ResourceBundle.getBundle("Literales",miEntorno.getLocale());
	} 
	catch (MensajeException oEx) 
	{
		request.setAttribute ("mensaje", MensajeException.getMensaje());
		request.setAttribute ("entidad", "");
		request.setAttribute ("cerrar",  "C");
		RequestDispatcher paginaError = getServletContext ().getRequestDispatcher (cPaginaError);
		paginaError.forward (request, response);
		return;
	}
   	
   	tamano = request.getParameter("tamano"); 
		if (tamano == null)
			tamano = "";
	cEtiqueta = request.getParameter("etiqueta"); 
	if (cEtiqueta == null)
			cEtiqueta = "";
		
	
	
	
	    // "1" gives 3 columns of width 175 and height about 74.7; "2" gives height 85 and "3"
	    // height 102, also in 3 columns; "4" gives 2 columns of width 262.5 and height 100. For 2
	    // to 4 the second height assignment replaces the first. Both column counts total 525
	    // relative width units. Any other value keeps 3 columns with the width and height left by
	    // earlier requests, starting at 1.
	    nCol = 3;
	    nEti = 0;
	  	if (tamano.equalsIgnoreCase("1")) {
	  		nAnchura = 175;
	  		nAltura = 74.70588f;	  		
	  			
	  	}    
	  	else if (tamano.equalsIgnoreCase("2")) {
	  		nAnchura = 175;
	  		nAltura = 88.235294117647058823529411764706f;	
	  		nAltura = 85;
	  	}
	    else if (tamano.equalsIgnoreCase("3")) {
	  		nAnchura = 175;
	  		nAltura = 108.82352941176f;	
	  		nAltura = 102;
	  	}
	  	else if (tamano.equalsIgnoreCase("4")) {
	  			nCol = 2;
	  			nAnchura = 262.5f;
	  			nAltura = 116.666664f;
	  			nAltura = 100;	  			      	
	  	}
	  	nombreFiltro = request.getParameter("nombreFiltro");
		// The filter is looked up in the session under whatever name the client sends.
		oTablaF = (RegistroFiltro)oSesion.getAttribute (nombreFiltro);  	
	    
		String cFormato = request.getParameter("formato"); 
		if (cFormato == null) cFormato = formato_VERTICAL;
	  	  	
	  	Rectangle oFormato = null;
	  	
	    // Only "V", or a missing parameter, gives portrait A4; "H" and any other value give
	    // landscape.
	    if (cFormato.equals(formato_VERTICAL))
	    	oFormato = PageSize.A4;
	    else if (cFormato.equals(formato_HORIZONTAL))
	    	oFormato = PageSize.A4.rotate();
	    else
	    	oFormato = PageSize.A4.rotate();
	    
	    
	    cPathReal = getServletContext().getRealPath("/");
	    String cRutaSis = rutas.getString("cRutaSis");
		 // cPathReal is forced to null, so the base always comes from the request URL, cut just
		 // after the first occurrence of cRutaSis.
		 cPathReal = null; 
		  
		  if (cPathReal != null)
			 cPathReal = UtilJava.damePathBarra (cPathReal);
		  else {
		     cPathReal = request.getRequestURL().toString();
			 cPathReal = cPathReal.substring(0, cPathReal.indexOf(cRutaSis) + cRutaSis.length());
		  }
		  
		  // cPathFont drops as many leading characters from cRutaFonts as cRutaSis has, so it
		  // relies on cRutaFonts starting with cRutaSis.
		  cPathFont = rutas.getString("cRutaFonts").substring (rutas.getString("cRutaSis").length ()); // lo que hay despues de la palabra cRutaSis   



		try {
			try {
				BaseFont Verdana = UtilInf.cargaFont(cPathReal,cPathFont,"Verdana.ttf"); 
			    Font f8Ne = new Font(Verdana, 8, Font.BOLD);
				Font f8No  = new Font(Verdana, 8, Font.NORMAL);
				
				
				oTabla = new Registro(miEntorno.getLocale());
	  	  		// vPan receives one pipe-separated string for each entry that matches oTablaF.
	  	  		vPan = oTabla.leeImpri(miEntorno,oTablaF,oCnx);

				// The PDF is built in memory and copied to the response only after doc.close(), so
				// a failure during the build can still forward to the error page.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				Document doc = null;
				   // step 1: creation of a document-object
			    if (tamano.equalsIgnoreCase("2"))
			    	doc = new Document(oFormato, 0, 0, 20, 20);
				else
			    	doc = new Document(oFormato, 0, 0, 10, 10);
				
			    // Left and right margins are 0. Top and bottom are 20 for size "2" and 10
			    // otherwise, and size "3" replaces the document created above with one whose
			    // margins are 5.
			    if (tamano.equalsIgnoreCase("3"))
			    	doc = new Document(oFormato, 0, 0, 5, 5);
					
				// step 2:
			   // we create a writer that listens to the document
			   // and directs a PDF-stream to a memory buffer
			   PdfWriter.getInstance(doc, baos);

				// step 3: we open the document
			   doc.open();
					
			   // Each column gets the same relative width, and setWidthPercentage(100) spreads
			   // them across the page. widths[1] is always written, which needs nCol of at least
			   // 2; every branch above provides that.
			   float[] widths = new float[nCol];
			   widths[0] = nAnchura;
			   widths[1] = nAnchura;
			   if (nCol > 2)
			 	  	widths[2] = nAnchura;
			   
			   PdfPTable table = new PdfPTable(widths);
			   table.setWidthPercentage(100);
			   StringTokenizer cStr = null;
			   String cCodigo = "";
			   String cTire = "";
			   String cSure = "";
			   String cNoto = "";
	  	  	   String cVers = "";
	  	  	   String cOuor = "";
	  	  	   String cDuor = "";
	  	  	   String cCoto = "";
	  	  	   String cNombre = "";
	  	  	   String cTedire = "";
	  	  	   String cTepobl = "";
	  	  	   String cTepais = "";
	  	  	   String cTecodp = "";
	  	  	   
				// Each record is pipe-separated and read by position; only the 6th to 11th and the
				// 13th tokens are kept. StringTokenizer skips empty tokens, so "||" shifts every
				// later field. In a short record, fields not reached are left blank.
				for (int j=0;j<vPan.size();j++)
				{
					cCodigo = vPan.elementAt(j);
					cTire = cSure = cNoto = cVers = cOuor = cDuor = cCoto = "";
					cStr = new StringTokenizer(cCodigo,"|");
					if (cStr.hasMoreTokens())
						cStr.nextToken();	// no
					if (cStr.hasMoreTokens())
						cStr.nextToken();	// nai
					if (cStr.hasMoreTokens())
						cStr.nextToken(); 	// naio
					if (cStr.hasMoreTokens())
						cStr.nextToken(); 	// fecha
					if (cStr.hasMoreTokens())
							cStr.nextToken(); 	// tipo
					if (cStr.hasMoreTokens())
							cTire = cStr.nextToken(); 	// tire
					if (cStr.hasMoreTokens())
							cSure = cStr.nextToken(); 	// sure
					if (cStr.hasMoreTokens())
							cNoto = cStr.nextToken(); 	// noto
					if (cStr.hasMoreTokens())
							cVers = cStr.nextToken(); 	// vers
					if (cStr.hasMoreTokens())
							cOuor = cStr.nextToken(); 	// ouor
					if (cStr.hasMoreTokens())
							cDuor = cStr.nextToken(); 	// duor
					if (cStr.hasMoreTokens())
						cStr.nextToken(); 	// incoding
					if (cStr.hasMoreTokens())
							cCoto = cStr.nextToken(); 	// coto
					if (cStr.hasMoreTokens())
						cStr.nextToken(); 	// repttp
					if (cStr.hasMoreTokens())
						cStr.nextToken(); 	// axdp
					if (cStr.hasMoreTokens())
						cStr.nextToken(); 	// axni
					if (cStr.hasMoreTokens())
						cStr.nextToken(); 	// resu
					if (cStr.hasMoreTokens())
							cStr.nextToken(); 	// osta
					if (cStr.hasMoreTokens())
						cStr.nextToken(); 	// refa		
					if (cStr.hasMoreTokens())
						cStr.nextToken(); 	// parr numero anotaciones relacionadas
					if (cStr.hasMoreTokens())
						cStr.nextToken(); 	// hifo
					if (cStr.hasMoreTokens())
						cStr.nextToken(); 	// temo especializado para expedientes
					if (cStr.hasMoreTokens())
						cStr.nextToken(); 	// teno especializado para expedientes
					if (cStr.hasMoreTokens())
						cStr.nextToken(); 	// coex especializado para expedientes
					       	
					// a?adir celdas
					if (! cEtiqueta.equalsIgnoreCase("D"))
					{
					    cNombre = "";
						cTedire = "";
						cTepobl = "";
						cTepais = "";
						cTecodp = "";
						// When tire and sure are both "E", the name is noto and the address comes
						// from the Tercero keyed by coto. Otherwise the UOrganica for version vers
						// and key ouor supplies both. A failed lookup leaves the address lines
						// blank.
						if (cTire.equalsIgnoreCase("E") && cSure.equalsIgnoreCase("E"))
						{
							oTerce = new Tercero(miEntorno.getLocale());
							cNombre = cNoto;
							if (oTerce.leeDatos(miEntorno,cCoto,oCnx))
							{
								cTedire = oTerce.getPddire();
								cTepobl = oTerce.getPdpobl();
								cTepais = oTerce.getPdpais();
								cTecodp   = oTerce.getTocodp();
							}
						}
						else
						{
							oUorga = new UOrganica(cVers,miEntorno.getLocale());
							if (oUorga.leeDatos(cOuor,miEntorno,oCnx))
							{
								cNombre = oUorga.getEonoeo();
								cTedire = oUorga.getPddire();
								cTepobl = oUorga.getPdpobl();
								cTepais = oUorga.getPdpais();
								cTecodp = oUorga.getEocodp();
							}							
						}
						// The country is wrapped in parentheses only when present; the third line
						// reads codp, then pobl, then the bracketed country.
						if (! "".equals(cTepais))
							cTepais = "(" + cTepais + ")";
						escribeEtiqueta (f8Ne, f8No, table, cNombre, cTedire, cTecodp + " " + cTepobl + " " + cTepais);
					}
					if (! cEtiqueta.equalsIgnoreCase("O"))
					{
					    cNombre = "";
						cTedire = "";
						cTepobl = "";
						cTepais = "";
						cTecodp = "";
						// The second label follows the same rules, except that tire "S" selects
						// the Tercero and duor is the unit key.
						if (cTire.equalsIgnoreCase("S") && cSure.equalsIgnoreCase("E"))
						{
							oTerce = new Tercero(miEntorno.getLocale());
							cNombre = cNoto;
							if (oTerce.leeDatos(miEntorno,cCoto,oCnx))
							{
								cTedire = oTerce.getPddire();
								cTepobl = oTerce.getPdpobl();
								cTepais = oTerce.getPdpais();
								cTecodp = oTerce.getTocodp();
							}
						}
						else
						{
							oUorga = new UOrganica(cVers,miEntorno.getLocale());
							if (oUorga.leeDatos(cDuor,miEntorno,oCnx))
							{
								cNombre = oUorga.getEonoeo();
								cTedire = oUorga.getPddire();
								cTepobl = oUorga.getPdpobl();
								cTepais = oUorga.getPdpais();
								cTecodp = oUorga.getEocodp();
							}							
						}
						if (! "".equals(cTepais))
							cTepais = "(" + cTepais + ")";
						escribeEtiqueta (f8Ne, f8No, table, cNombre, cTedire, cTecodp + " " + cTepobl + " " + cTepais);
					}
					
				}
			// completar la ultima fila de la tabla con etiquetas vacias
			while (nEti != 0)
				escribeEtiqueta (f8Ne, f8No, table, "", "", "");
			doc.add(table);  
							   						
							
						 			   
				doc.close();		
				// The attachment disposition makes the browser save the PDF as a file.
				response.setContentType("application/pdf");
				response.setHeader("Content-Disposition","attachment");
				OutputStream out = response.getOutputStream();
				baos.writeTo(out);
				out.flush();
			} catch (Throwable e){
				String mensa = "";
				// A MensajeException is recognised by its simple class name and its text is read
				// through the static getMensaje. Other errors use their message, or toString when
				// the message is null.
				if (".MensajeException".equals(e.getClass().getName().substring(e.getClass().getName().lastIndexOf("."))))
					mensa = MensajeException.getMensaje();
				else
					mensa = e.getMessage();
				if (mensa == null)
					mensa = e.toString();
				request.setAttribute("mensaje", mensa);
				request.setAttribute ("entidad", "");
				request.setAttribute ("cerrar", "C");
				RequestDispatcher paginaError = getServletContext ().getRequestDispatcher (cPaginaError);
				paginaError.forward (request, response);
			}
		} finally {
			try {
				// Only the connection is closed; nothing in this servlet commits or rolls back.
				oCnx.cerrarConexion();
			} catch (Exception e1) {}
		}
  		
  		
  }

  /**
   * Adds one label as a cell of tabla. The label is a nested two-column table whose narrow first
   * column, width 10, indents three lines: the name in bold, then the address and the locality in
   * normal weight. The cell has fixed height nAltura, no border and centred content, so every
   * label occupies the same area whatever the text length.
   */
  private void escribeEtiqueta (Font f8Ne, Font f8No, PdfPTable tabla, String cNombre, String cDireccion, String cLocalidad)
  {
	  PdfPCell cellAux = null;
	  float[] widths = new float[2];
	  widths[0] = 10;
	  widths[1] = nAnchura;
	  PdfPTable tablaEti = new PdfPTable(widths);
	  
      cellAux = new PdfPCell(new Phrase ("",f8No));
      cellAux.setBorder(Rectangle.NO_BORDER);
	  tablaEti.addCell(cellAux);
	  cellAux = new PdfPCell(new Phrase (cNombre,f8Ne));
      cellAux.setBorder(Rectangle.NO_BORDER);
	  tablaEti.addCell(cellAux);


      cellAux = new PdfPCell(new Phrase ("",f8No));
      cellAux.setBorder(Rectangle.NO_BORDER);
	  tablaEti.addCell(cellAux);
	  cellAux = new PdfPCell(new Phrase (cDireccion,f8No));
      cellAux.setBorder(Rectangle.NO_BORDER);
	  tablaEti.addCell(cellAux);
	  
      cellAux = new PdfPCell(new Phrase ("",f8No));
      cellAux.setBorder(Rectangle.NO_BORDER);
	  tablaEti.addCell(cellAux);
	  cellAux = new PdfPCell(new Phrase (cLocalidad,f8No));
      cellAux.setBorder(Rectangle.NO_BORDER);
	  tablaEti.addCell(cellAux);
	  
	  PdfPCell cellEti = new PdfPCell(tablaEti);
	  cellEti.setFixedHeight(nAltura);
	  cellEti.setBorder(Rectangle.NO_BORDER);
	  cellEti.setVerticalAlignment(Element.ALIGN_MIDDLE);
	  cellEti.setHorizontalAlignment(Element.ALIGN_CENTER);
	  tabla.addCell(cellEti);

	  // nEti wraps to 0 once a row of nCol labels is full; with 2 columns it goes 1, then back to
	  // 0. Callers read 0 as a completed row.
	  nEti++;
	  if (nEti == nCol)
		 nEti = 0;
  }
  
  
  public String getServletInfo() 
  {
    return "red.anotacion.RegistroEtiServlet Information";
  }

}
