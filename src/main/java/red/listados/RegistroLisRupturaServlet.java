/*
 * Builds a PDF listing of the register entries in a batch ("remesa") and sends it as a download.
 * service checks the session, reads the filters from the request, loads the rows with
 * Registro.leeImpriRemesa and parses each pipe-separated row into table cells. It starts a new
 * page with a fresh table whenever the grouping party changes: the destination for entries, the
 * origin otherwise. escribeCabecera, escribeFila and escribePie build each table, while a
 * CabeceraPie page event draws the page header and footer. The whole PDF is buffered in memory
 * before it is written, so any failure can still be forwarded to the error page, and the database
 * connection is closed in every case.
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
import org.sydaza.red.Libro;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.Registro;
import org.sydaza.red.UOrganica;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.LibGen;
import org.sydaza.red.infra.MensajeException;

public class RegistroLisRupturaServlet extends HttpServlet
{
	private static final long serialVersionUID = 6860071968761142649L;
	String tipo = "";
	String forNum = "";
	/**
	 * Value that the "tipo" request attribute must have for the batch filter parameters to be
	 * read.
	 */
	private static String tipo_REMESA = "remesa";
	/**
	 * Values of the "formato" parameter: V gives portrait A4; H, a missing value or any other
	 * value gives landscape A4.
	 */
	private static String formato_VERTICAL = "V";
	private static String formato_HORIZONTAL = "H";
    // -------------------------------------------------------------
    /**
     *   Metodo init. No se hace nada especial. 
     * @param config Objeto ServletConfig
     * @throws ServletException Excepcion de Servlet
     */  
    // -------------------------------------------------------------
    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
    }

    // -------------------------------------------------------------
    /**
     * Se genera el listado PDF de la remesa y se envia en la respuesta. 
     * @param request Peticion.
     * @param response Respuesta 
     * @throws ServletException Excepcion de Servlet
     * @throws IOException Excepcion de I/O
     */  
    // -------------------------------------------------------------
    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
    	SesionVirtual     oSesion           = null;
    	Conexion          oCnx              = null;
    	String            cPaginaError      = "";
    	String            literalCab0       = "";
    	String            literalCab1       = "";
    	String            literalCab2       = "";
    	String            literalCab2Orden  = "";
    	String            literalCab3       = "";
    	String            literalCab4       = "";
    	String            literalRetiroE    = "";
    	String            literalRetiroOtro = "";
    	String            literalObservacion= "";
    	String            literalTituloBase = "";
    	String            literalPie        = "";
    	String            literalRepresentante = "";
    	String            cCab0             = "";
    	String            cCab1             = "";
    	String            cCab2             = "";
    	String            cCab3             = "";
    	String            cCab4             = "";
    	String            cCab5             = "";
    	String            cTitulo           = "";
    	String            cTitulo2          = "";
    	String            cTitulo3          = "";
    	String            cTitulo4          = "";
    	ResourceBundle    rutas             = null;
    	ResourceBundle    literales         = null;
    	RedEntorno        miEntorno         = null;
    	Vector<String>    vPan              = new Vector<String>();
    	
    	String            relibr = ""; // Libro
    	String            regrus = ""; // Grupo
    	String            retire = ""; // E: Entradas, S: Salidas
    	String		 	  resure = ""; // Si es Salida, indica si nos interesa ver la que se envia externamente o si se envia a otras ofic.
    	String		  represD  = "";
    	String		  represH  = "";
    	int 	          nCol     = 0;

        // Both bundles load with the default locale first so that the "no session" message can be
        // shown before the user's environment is known; the literals are reloaded with the user's
        // locale once the session is found.
        rutas = ResourceBundle.getBundle("redProp");
    	literales = ResourceBundle.getBundle( "Literales");
        cPaginaError = rutas.getString("cPaginaError");
    	try
    	{
    	// This inner try covers only the session and connection setup and returns right after
    	// forwarding to the error page. The outer finally still runs, and oCnx is null there if
    	// the failure came before the connection was built.
    	try
    	{
			//--------------------------------------------------------------------------------------
    		// Se chequea la sesion, y se prepara la conexion a BD.
			//--------------------------------------------------------------------------------------
			oSesion = SesionVirtual.getSesion(request);
			if (oSesion == null)
			{
				throw new MensajeException(literales.getString("m000000"));
			}
			oCnx = new Conexion(oSesion);
	    	miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");
	    	literales = ResourceBundle.getBundle( "Literales", miEntorno.getLocale());
    	}
    	catch (MensajeException oEx)
    	{
			request.setAttribute("mensaje", MensajeException.getMensaje());
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
    		return;
    	}
		//-- ---------------------------------------------------------------
		// Se recupera el tipo de listado y los filtros de la remesa.
    	//-- ---------------------------------------------------------------
    	String tipo = (String)request.getAttribute("tipo");
    	if (tipo==null) tipo ="";

        String forNum = miEntorno.getForNum();
        // Five columns in the normal layout; number format "2" adds a sixth for the composite
        // book/type/number reference.
        int nColumnas = 5;
        if ("2".equals(forNum)) nColumnas++;

        if (tipo.equals(tipo_REMESA))
    	{
    		relibr = request.getParameter("wRelibr");
    		regrus = request.getParameter("wRegrus");
    		retire = request.getParameter("wRetire");  if (retire == null) retire = "";
    		resure = request.getParameter("wResure");  if (resure == null) resure = "";
    		// Unlike the direction fields, these keep null when the parameter is absent, and
    		// string concatenation then renders them as "null" in the fourth title line.
    		represD= request.getParameter("wRepresD");
    		represH= request.getParameter("wRepresH");
    	}
    	
        // RECUPERAMOS EL FORMATO (VERTICAL/HORIZONTAL) cFormato
    	String cFormato = request.getParameter("formato");
    	if (cFormato==null) cFormato = formato_HORIZONTAL;
    	
    	Rectangle oFormato = null;
    	if (cFormato.equals(formato_VERTICAL))
    	{
    		oFormato = PageSize.A4;
    	}
    	else if (cFormato.equals(formato_HORIZONTAL))
    	{
    		oFormato = PageSize.A4.rotate();
    	}
    	else
    	{
    		oFormato = PageSize.A4.rotate();
    	}
        
        literalCab0        = literales.getString( "l000620"); // Remesa
    	literalCab1        = literales.getString( "l000585"); // Numero
    	literalCab2        = literales.getString( "l000625"); // Entidad
    	literalCab2Orden   = literales.getString( "l000642"); // Emisor
    	literalCab3        = literales.getString( "l000630"); // Asunto
    	literalCab4        = literales.getString( "l000185"); // Fecha
    	literalObservacion = literales.getString( "l000675"); // Observaciones
    	literalRetiroE     = literales.getString( "l000080");
    	literalRetiroOtro  = literales.getString( "l000085");
    	literalTituloBase  = literales.getString( "l000970"); // Cuaderno de Remesa
    	literalRepresentante = literales.getString( "l001025");
    	literalPie         = literales.getString( "l000965"); // Recibido por
    	
    	// The direction test ignores case. For example, "e" still picks the entries literal,
    	// giving a title of the form BASE - ENTRIES; any other value, including empty, picks the
    	// other literal.
    	if (retire.equalsIgnoreCase("E")) cTitulo = literalRetiroE.toUpperCase();
    	else cTitulo = literalRetiroOtro.toUpperCase(); 	
    	cTitulo = literalTituloBase.toUpperCase() + " - " + cTitulo;
    	// The book and group codes are followed by their descriptions, which are looked up through
    	// the open connection.
    	cTitulo2 = literales.getString("e010103") + ": " + relibr + " " + Libro.getLinoli( relibr, literales, oCnx);
    	cTitulo3 = literales.getString("e0103") + ": " + regrus + " " + Grupo.getGunogu(regrus, literales, oCnx);
    	cTitulo4 = literalRepresentante + ": " + represD + " / " + represH;
    	
    	OutputStream out = null;
    	ByteArrayOutputStream baos = null;
    	
        try
        {
        	// Carga de asientos.
        	vPan = Registro.leeImpriRemesa(miEntorno, relibr, regrus, retire, 
        								   resure, represD, represH, oCnx);
        	
        	// Con el formato 2 cambian los literales de las cabeceras de numero.
        	if ("2".equals(forNum))
        	{
        		literalCab1        = literales.getString( "l000975"); // Numero/Reg
        		cCab5               = literales.getString( "l000585"); // Numero
        	}
        	
        	// The PDF goes into this buffer instead of the response, so nothing reaches the client
        	// until the document is complete.
        	baos = new ByteArrayOutputStream();
        	
        	cCab0 	= literalCab0;
			cCab1	= literalCab1;
			cCab2   = literalCab2;
			
			// When the environment's column order equals the constant tested here, the third
			// header uses the issuer literal. This matches the row loop below, which then replaces
			// the origin with the sender.
			if (miEntorno.getOrdCol().equals(RedEntorno.ordCol_ICEX)) cCab2 = literalCab2Orden;
			
			cCab3									= literalCab3;
			cCab4									= literalCab4;		
        	
        	// The top and bottom document margins are enlarged by the heights that CabeceraPie
        	// reports, so table content starts below its page header and ends above its footer.
        	// For example, the top margin becomes 5 + alturaCabe.
        	float margenIzdo = 60; 
        	float margenDcho = 60;
        	float margenArri = 5;
        	float margenAbaj = 10;
        	float alturaCabe = 0;
        	float alturaPie = 0;
        	// When the container gives no real path, the base is taken from the request URL up to
        	// the first occurrence of the cRutaSis route. If that route is absent, indexOf returns
        	// -1, substring throws, and the outer catch forwards to the error page.
        	String cPathReal = getServletContext().getRealPath("/");
        	if (cPathReal!=null) cPathReal = UtilJava.damePathBarra(cPathReal);
        	else 
        	{
        		cPathReal = request.getRequestURL().toString();
        		cPathReal= cPathReal.substring(0,cPathReal.indexOf(rutas.getString("cRutaSis")));
        	}
			CabeceraPie pageEvent = new CabeceraPie(miEntorno, oCnx, cPathReal, margenArri, margenAbaj);        	
			alturaCabe = pageEvent.getAltuCabe();
			alturaPie  = pageEvent.getAltuPie();
        	Document doc = new Document(oFormato, margenIzdo, margenDcho, margenArri+alturaCabe,margenAbaj+alturaPie);
        	PdfWriter writer = PdfWriter.getInstance(doc, baos);
        	writer.setPageEvent(pageEvent);
        	doc.open();
        	
        	// PdfPTable treats these as relative widths. Format 1 gives 17:15:65:65:60, total 222;
        	// format 2 gives 17:20:58:58:58:22, total 233; any other format gives 17:20:65:65:60.
        	// Width percentage 100 then scales them to the page.
        	float[] widths = new float[nColumnas];
        	String[] aVals = new String[nColumnas];
			nCol = 0;
        	widths[nCol++] = 17; //0 N. Pres.
        	if ("1".equals(forNum))
        		widths[nCol++] = 15; //1 Num.Reg.
        	else
        		widths[nCol++] = 20; //1 Num.Reg.
        	if ("2".equals(forNum))
        	{
        		widths[nCol++] = 58; //2 Emisor
        		widths[nCol++] = 58; //3 Receptor
        		widths[nCol++] = 58; //4 Asunto
        		widths[nCol++] = 22; //5 Numero
        	}
        	else
        	{
				widths[nCol++] = 65; //2 Emisor
				widths[nCol++] = 65; //3 Receptor
				widths[nCol++] = 60; //4 Asunto        		
        	}
        	// After the width assignments nCol equals nColumnas, so the title cells span every
        	// column.
        	PdfPTable table = escribeCabecera( widths, nCol, cTitulo, cTitulo2, cTitulo3, cTitulo4, cCab0, cCab1, cCab2, cCab3, cCab4, cCab5); 
        	
        	StringTokenizer cStr     = null;
        	String          cCodigo  = "";
        	String          cApua    = ""; // 0
        	String		 	cPres	 = ""; // 1 = Numero de Presentacion 
        	String          cNues    = ""; // 4 = Numero/Registro
        	String          cTire    = ""; // 5 = Tipo de Registro: E=Entrada, S=Salida.
        	String          cSure    = ""; // 6 = Subtipo: E=Externa.
        	String          cNoto    = ""; // 7 = Nombre o Texto.
        	String          cVers    = ""; // 8 = Version	
        	String          cOuor    = ""; // 9 = Origen - Entidad.
        	String          cDuor    = ""; //10 = Destino - Entidad.
        	String          cOrig    = ""; // Origen final
        	String          cDest    = ""; // Destino final
        						
        	String          cAsun    = "";        //11 = Asunto.
        	String		 	cNdoc	 = "";		  //13 = Num/Reg
        	String          cLibr    = ""; //16 = Libro
        	String          cObse    = ""; //18 = observaciones
        	
        	String      cNues2= "";
        	String      cAutor= "";
        	
        	Vector<String> vRem = null;
        	
        	String cAnterior= "";
        	boolean bSalta=false;
        	// Rows are expected in grouping order, because a page break is triggered only when the
        	// grouping value differs from the previous row's.
        	for (int j=0; j < vPan.size(); j++)
        	{
        		// The field variables are declared outside the loop, so a field missing from a row,
        		// except the observations, keeps the value it had in the previous row.
        		cCodigo = vPan.elementAt(j);
        		// StringTokenizer collapses consecutive "|" separators, so an empty field shifts
        		// every later field one position left instead of yielding an empty value.
        		cStr = new StringTokenizer( cCodigo, "|");
        		if (cStr.hasMoreTokens()) cApua = cStr.nextToken();
        		if (cStr.hasMoreTokens()) cPres = cStr.nextToken();
        		if (cStr.hasMoreTokens()) { cStr.nextToken(); } // fechapres
        		if (cStr.hasMoreTokens()) { cStr.nextToken(); } // fechareg
        		if (cStr.hasMoreTokens()) cNues = cStr.nextToken();
        		if (cStr.hasMoreTokens()) cTire = cStr.nextToken(); // tipo 
        		if (cStr.hasMoreTokens()) cSure = cStr.nextToken(); // subtipo 
        		if (cStr.hasMoreTokens()) cNoto = cStr.nextToken();        		
        		if (cStr.hasMoreTokens()) cVers = cStr.nextToken(); 
        		if (cStr.hasMoreTokens()) cOuor = cStr.nextToken();
        		if (cStr.hasMoreTokens()) cDuor = cStr.nextToken();
        		if (cStr.hasMoreTokens()) cAsun = cStr.nextToken();
        		if (cStr.hasMoreTokens()) { cStr.nextToken(); } // apunte
        		if (cStr.hasMoreTokens()) cNdoc = cStr.nextToken();        		
        		if (cStr.hasMoreTokens()) { cStr.nextToken(); } // regid
        		if (cStr.hasMoreTokens()) { cStr.nextToken(); } // imagen
        		if (cStr.hasMoreTokens()) cLibr = cStr.nextToken(); 
        		if (cStr.hasMoreTokens()) { cStr.nextToken(); } // usuario
        		// Observations are reset per row so that a row without them does not show the
        		// previous row's text.
        		cObse = "";
        		if (cStr.hasMoreTokens()) cObse = cStr.nextToken();        		

        		// Absent values may arrive as the literal text "null". A non-empty observation is
        		// appended below the subject after a blank line and the observations label.
        		if ((cAsun==null)||("null".equals(cAsun))) cAsun = "";
        		if ((cObse==null)||("null".equals(cObse))||("".equals(cObse))) 
        			cObse = "";
        		else cObse = "\n\n" + literalObservacion + ": " + cObse; 

        		if ("2".equals(forNum))
            	{
        			cNues2 = cNues;
        			// In format 2 the number column shows the document number split after four
        			// characters, for example "1234567" becomes "1234/567", and the register
        			// number moves to the sixth column. A document number shorter than four
        			// characters throws, and the outer catch handles it.
        			cNues = cNdoc.substring(0,4)+"/"+cNdoc.substring(4);
            	}
        		
        		// Se prepara el origen y el destino.
        		// El extremo externo de un registro se toma del texto del asiento;
        		// el resto, del nombre de la unidad organica.
        		if (cTire.equals("E"))
        		{
        			if (cSure.equals("E")) cOrig = cNoto;
        			else cOrig = UOrganica.getEonoeo(cVers, cOuor, literales, oCnx);
        			cDest = UOrganica.getEonoeo(cVers, cDuor, literales, oCnx);
        		}
        		else
        		{
        			cOrig = UOrganica.getEonoeo(cVers, cOuor, literales, oCnx);
        			if (cSure.equals("E")) cDest = cNoto;
        			else cDest = UOrganica.getEonoeo(cVers, cDuor, literales, oCnx);
        		}

    			// Si queremos la orden de devolucion, el Emisor debe ser el REMITENTE
    			// o la firma autorizada.
        		if (miEntorno.getOrdCol().equals(RedEntorno.ordCol_ICEX))
        		{
            		cAutor = "";	
            		
            		// Element 1 of the returned vector is used as the sender and overrides the
            		// origin computed above.
            		vRem = Registro.getRemite(cNdoc, cApua, literales, oCnx);
            		cAutor = vRem.elementAt(1);
            		cOrig = cAutor;
        		}
        		
        		// Salto de pagina al cambiar el destino (entradas) o el origen (salidas).
        		if (retire.equalsIgnoreCase("E")) 
        		{ 
        			if ((j > 0)&&(!cAnterior.equalsIgnoreCase(cDest))) bSalta = true;
        			else bSalta = false;
        			cAnterior = cDest; 
        		}
        		else
    			{ 
        			if ((j > 0)&&(!cAnterior.equalsIgnoreCase(cOrig))) bSalta = true;
        			else bSalta = false;
        			cAnterior = cOrig;
    			}
        		// nCol is reused here as the write index into aVals, which was sized to nColumnas
        		// before the loop.
        		nCol = 0;
        		
        		aVals[nCol++]   = LibGen.sustiTexto(cPres, " ", "\n"); 
        		aVals[nCol++]   = cNues;
        		aVals[nCol++]   = cOrig;
				aVals[nCol++]   = cDest;
        		aVals[nCol++]   = cAsun + cObse;
				if ("2".equals(forNum)) aVals[nCol++]   = cLibr + "/" + 
														  cTire + ("E".equals(cSure)?"T":"U") + "/" +
														  cNues2;
				        		
				// The current group's table is finished with its footer row and added before the
				// new page. A new table is then started so that the next group begins with its own
				// title and header rows.
				if (bSalta) 	
				{
					escribePie(table, literalPie);
					doc.add(table);
					doc.newPage();
	        		table = escribeCabecera( widths, nCol, cTitulo, cTitulo2, cTitulo3, cTitulo4, cCab0, cCab1, cCab2, cCab3, cCab4, cCab5);					
				}
				escribeFila(table, aVals, widths);
        	}
        	// The last group's footer and table are added only after the loop. With no rows at
        	// all, the document still gets one table with titles, headers and footer.
        	escribePie(table, literalPie);
        	
        	doc.add(table);
        	doc.close();
        	
        	// The buffered PDF is copied to the response only after doc.close has completed the
        	// document.
        	response.setContentType("application/pdf");
        	response.setHeader("Content-Disposition", "attachment");
        	out = response.getOutputStream();
        	baos.writeTo(out);			        	        	
        	out.flush();

        }
         catch (Throwable e)
        {
        	String mensa = "";
    		// Compares the part of the class name from its last dot onward. For a MensajeException
    		// the text comes from its static getMensaje; otherwise the exception message is used,
    		// falling back to toString when that message is null.
    		if (".MensajeException".equals(e.getClass().getName().substring(e.getClass().getName().lastIndexOf("."))))
    		{
    			mensa = MensajeException.getMensaje();
    		}
    		else
    		{
    			mensa = e.getMessage();
    		}
        	if (mensa == null) 
			{
				mensa = e.toString();
			} 
			request.setAttribute("mensaje", mensa);
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "C");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
        }
    	}
        finally
        {
			//--------------------------------------------------------------------------------------
    		// Se cierra la conexion.
			//--------------------------------------------------------------------------------------
        	if (oCnx != null) try{oCnx.cerrarConexion();}catch(MensajeException oE){}
        }
    }
    
    /**
     * Writes one data row. The first cell is centered and kept on one line, the second is
     * right-aligned, and the next three use the default alignment. Each call must add exactly as
     * many cells as the table has columns.
     */
    private void escribeFila(PdfPTable table, String[] aValores, float[] fAnch)
    {
    	int nCol = 0;
    	
		escribeCelda( table, aValores[nCol++], "C", fAnch[0], true); 
		escribeCelda( table, aValores[nCol++], "R", fAnch[1], false); 
		escribeCelda( table, aValores[nCol++], "", fAnch[2], false); 
		escribeCelda( table, aValores[nCol++], "", fAnch[3], false); 
		escribeCelda( table, aValores[nCol++], "", fAnch[4], false); 
		// Writes the sixth cell only when there is a sixth width, so the number of cells written
		// matches the number of widths.
		if (fAnch.length > 5)
			escribeCelda( table, aValores[nCol++], "R", fAnch[5], false); 
    }
    
    /**
     * When bWrap is true the cell is set to no-wrap; line breaks inside cValor, such as those
     * built from spaces in the presentation number, still split the text.
     */
    private void escribeCelda(PdfPTable table, String cValor, String cAling, float fAnch, boolean bWrap)
    {
    	//9pt; no wrap. El \n lo genera el mismo parrafo.
    	Font f = new Font(Font.HELVETICA, 9, Font.NORMAL);
		PdfPCell cell = new PdfPCell(new Paragraph(cValor, f));
		cell.setBorderColor( Color.lightGray);
    	if (bWrap) cell.setNoWrap(true);
		if ("C".equals(cAling)) cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		if ("R".equals(cAling)) cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(cell);
    }
  
    /**
     * The sixth header cell is written only when cValor5 is non-empty, which happens only in
     * format 2, so the header row fills the table exactly.
     */
    private void escribeFilaCab(PdfPTable table, String cValor0, String cValor1, String cValor2, String cValor3, String cValor4, String cValor5)
    {
		escribeCeldaCab( table, cValor0); 
		escribeCeldaCab( table, cValor1); 
		escribeCeldaCab( table, cValor2); 
		escribeCeldaCab( table, cValor3); 
		escribeCeldaCab( table, cValor4);
		if (!"".equals(cValor5))
		{
			escribeCeldaCab( table, cValor5); 
		}
    }
    
    /**
     * Column header cell: 9 pt bold, centered, no wrap, light gray fill.
     */
    private void escribeCeldaCab(PdfPTable table, String cValor)
    {
    	//9pt; no wrap. El \n lo genera el mismo parrafo.
   		Font f = new Font(Font.HELVETICA, 9, Font.BOLD);
		PdfPCell cell = new PdfPCell(new Paragraph(cValor, f));
		cell.setBackgroundColor( new Color(230,230,230));
		cell.setBorderColor( Color.lightGray);
		cell.setHorizontalAlignment( Element.ALIGN_CENTER);
		cell.setNoWrap(true);
		table.addCell(cell);
    }
   
    /**
     * The footer row has an empty borderless cell spanning four columns, then the label with a
     * colon spanning the rest. That is one column in the five-column layout and two in the
     * six-column one.
     */
    private void escribePie(PdfPTable table, String literalPie)
    {
    	Font f = new Font(Font.HELVETICA, 9, Font.NORMAL);
		PdfPCell cell = new PdfPCell(new Paragraph("", f));
		cell.setBorder(0);
		cell.setColspan(4);
		table.addCell(cell);
		
		cell = new PdfPCell(new Paragraph(literalPie+":", f));
		cell.setBorder(0);
		cell.setColspan(table.getNumberOfColumns() - 4);
		table.addCell(cell);
    }
  
    /**
     * Starts a table with three borderless title rows, each spanning nColumnas columns and padded
     * by a trailing blank line, then the column header row. The four rows are marked as header
     * rows, so PdfPTable repeats them at the top of each page when one group's table runs over
     * several pages.
     */
    private PdfPTable escribeCabecera(float[] widths, int nColumnas, String cTitulo, String cTitulo2, String cTitulo3, String cTitulo4, String cCab0, String cCab1, String cCab2, String cCab3, String cCab4, String cCab5)
    {
		PdfPTable table = new PdfPTable(widths);
		int nFilasTitulo = 0;
		PdfPCell cell = null;
		Font f = new Font(Font.HELVETICA, 10, Font.BOLD);

		cell = new PdfPCell(new Phrase(cTitulo+"\n ", f));
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setColspan(nColumnas);
		cell.setBorderWidth(0f);
		table.addCell(cell);
		nFilasTitulo++;

		cell = new PdfPCell(new Phrase(cTitulo2+"\n ", f));
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setColspan(nColumnas);
		cell.setBorderWidth(0f);
		table.addCell(cell);
		nFilasTitulo++;

		cell = new PdfPCell(new Phrase(cTitulo3+"   "+cTitulo4+"\n ", f));
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setColspan(nColumnas);
		cell.setBorderWidth(0f);
		table.addCell(cell);
		nFilasTitulo++;
		
		table.getDefaultCell().setBorderColor( Color.gray);
		table.setHeaderRows(nFilasTitulo+1);
		escribeFilaCab( table, cCab0, cCab1, cCab2, cCab3, cCab4, cCab5);
		table.setWidthPercentage(100);
        
		return table;
    }
    
    // -------------------------------------------------------------
    /**
     *   Metodo getServletInfo. Devuelve informacion del servlet.
     * @return String
     */  
    // -------------------------------------------------------------
    public String getServletInfo()
    {
        return "red.listados.RegistroLisRupturaServlet Information";
    }

}
