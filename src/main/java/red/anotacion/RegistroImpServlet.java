/*
 * Builds a PDF listing of register entries for a search filter kept in the session and sends it as
 * an attachment, or forwards to an error page. service loads the session, connection and
 * locale-specific labels, then reads the filter named by the request and asks Registro.leeImpri
 * for one pipe-separated string per entry. It parses each string into cells, resolving unit names
 * through UOrganica. The table is built in memory and written to the response only after the
 * document closes. The fields autor and forNum are set by service and read by escribeFila and
 * escribeFilaCab, so the column layout of the header and of every row follows the same two flags.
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
import org.sydaza.red.Registro;
import org.sydaza.red.RegistroFiltro;
import org.sydaza.red.UOrganica;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.LibGen;
import org.sydaza.red.infra.MensajeException;

import red.listados.CabeceraPie;

/**
* Impresion de una busqueda de Registro transformado de Vector java a PDF 
* por servlet mediante la utilización de la libreria iText
*
*/

public class RegistroImpServlet extends HttpServlet {
  private static final long serialVersionUID=-751315646300684066L;

  // Constantes para el tipo de formato
    private static String formato_VERTICAL="V";
    private static String formato_HORIZONTAL="H";
    /**
     * Request state shared with the row-writing helpers: "1" in autor adds an author column, and
     * "2" in forNum adds a trailing reference column. Because they live on the shared servlet
     * instance, service is synchronized so that one request's values are not overwritten by
     * another's while its rows are written.
     */
    String autor="";
    String forNum="";
    
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    public synchronized void service(HttpServletRequest request, HttpServletResponse response) 
                                         throws ServletException, IOException {
    SesionVirtual oSesion=null;
	Conexion oCnx=null;
    OutputStream out=null;
    String cPaginaError="";
    ByteArrayOutputStream baos =null;
    String etiqueta0="";
    String etiqueta1="";
    String etiqueta2="";
    String etiqueta4="";
    String etiqueta4Alt="";
    String etiqueta5="";
    String etiqueta6="";
    String etiqueta3="";
    String etiquetaObse="";
    String etiquetaNumero="";
    String cCab0="";
    String cCab1="";
    String cCab2="";
    String cCab3="";
    String cCab4="";
    String cCab5="";
    String cCab6="";
    String cCab7="";

    ResourceBundle rutas=null;
    ResourceBundle literales=null;
    RedEntorno miEntorno=null;

    String nombreFiltro="";
    RegistroFiltro oTablaF=null;
    Registro oTabla= null;
    Vector<String> vPan=new Vector<String>();
    int nCol=0;


    // Se recogen rutas
    try {
        // Failures here are swallowed. cPaginaError then stays empty, and literales may stay null
        // until the session block reloads it by locale.
        rutas=ResourceBundle.getBundle("redProp");
        literales=ResourceBundle.getBundle("Literales");
        cPaginaError=rutas.getString("cPaginaError");
    }
    catch(Exception e) {}


    try {
    try {

        // A missing session is turned into a MensajeException so that it reaches the error page
        // below, which shows the message and sets "cerrar" to "C".
        oSesion=SesionVirtual.getSesion(request);
        if(oSesion==null)throw new MensajeException (literales.getString("m000000"));
        
        oCnx = new Conexion(oSesion);
        
        miEntorno=(RedEntorno)oSesion.getAttribute("Entorno");

		// Se escogen los literales de acuerdo al idioma
		literales=ResourceBundle.getBundle("Literales",miEntorno.getLocale());    		

    }
    catch(MensajeException oEx) {
      request.setAttribute("mensaje",MensajeException.getMensaje());
      request.setAttribute("entidad","");
      request.setAttribute("cerrar","C");
      RequestDispatcher paginaError=getServletContext().getRequestDispatcher(cPaginaError);
      paginaError.forward(request,response);
      return;
    }


    //
    //Prepara opciones y etiquetas
    //
    autor=request.getParameter("autor");
    // Only the exact value "1" turns on the author column, so a missing parameter is the same as
    // "off".
    if (autor==null) autor="";

    forNum=miEntorno.getForNum();

    // The six base columns are date, number, type, origin, destination and subject. For example,
    // autor "1" with forNum "2" gives 8 columns, while forNum "1" without autor gives 6.
    int nColumnas=6;
    if("1".equals(autor)) nColumnas++;
    if("2".equals(forNum)) nColumnas++;


    // Se recoge el nombreFiltro que viene de la pagina anterior
    nombreFiltro=request.getParameter("nombreFiltro");

    // Se recoge el bean filtro
    oTablaF=(RegistroFiltro)oSesion.getAttribute(nombreFiltro);


    // Se lee el formato preferido de la pagina anterior (vertical/horizontal)
    String cFormato=request.getParameter("formato");
    if (cFormato==null) cFormato=formato_HORIZONTAL;

    // se lee la bandeja
    String cBandeja=request.getParameter("bandeja");
    if (cBandeja==null) cBandeja="";

    // PdfPTable widths are relative, so the same column ratios fill the page in either
    // orientation.
    Rectangle oFormato=null;
    if (cFormato.equals(formato_VERTICAL))
       oFormato=PageSize.A4;
    else
       if (cFormato.equals(formato_HORIZONTAL))
       oFormato=PageSize.A4.rotate();
    else
       oFormato=PageSize.A4.rotate();

    // etiquetas / titulo
    etiqueta0=literales.getString("l000620");
    etiqueta1=literales.getString("l000585");
    etiqueta2=literales.getString("l000071");
    etiqueta4=literales.getString("l000625");
    etiqueta4Alt=literales.getString("l000642");
    etiqueta5=literales.getString("l000630");
    etiqueta6=literales.getString("l000185");
    etiqueta3=literales.getString("l000895");
    etiquetaObse=literales.getString("l000675");
    etiquetaNumero=literales.getString("l000975");
    String cTitulo=literales.getString("l000985");
    String cTitulo2=literales.getString("l000986");


    // la conexion se cierra siempre al terminar
    // The inner try reports build errors on the error page. The outer finally closes the
    // connection on every path, including after the forward.
    try {



        // Solicitamos el VectorCadena
        oTabla=new Registro(miEntorno.getLocale());
        vPan=oTabla.leeImpri(miEntorno, oTablaF, oCnx);
        
        // Cabecera
        baos = new ByteArrayOutputStream();
        cCab0=etiqueta0;
        cCab1=etiqueta1;
        cCab2=etiqueta2;
        cCab3=etiqueta3;
        cCab4=etiqueta4;
        // Under the ICEX column order, the origin column shows the sender from Registro.getRemite
        // (see the row loop), so its heading uses the alternative label.
        if (RedEntorno.ordCol_ICEX.equals(miEntorno.getOrdCol()))
        	cCab4=etiqueta4Alt;
        cCab5=etiqueta5;
        cCab6=etiqueta6;
        // With forNum "2", the second column shows the document number and the entry-number label
        // moves to the extra last column, which holds the composed reference.
        if ("2".equals(forNum)) {
        	cCab1=etiquetaNumero;
        	cCab7=etiqueta1;
        }

        // Inicio del Pdf.
        float margenIzdo=60;
        float margenDcho=60;
        float margenArri=5;
        float margenAbaj=10;
        float alturaCabe=0;
        float alturaPie=0;
        
        // path fisico de la aplicacion
        String cPathReal=getServletContext().getRealPath("/");
	    // The physical path is passed to CabeceraPie. When the container gives no real path, the
	    // request URL is cut just before the cRutaSis segment instead.
	    if (cPathReal!=null) 
	    	cPathReal=UtilJava.damePathBarra(cPathReal);
	    else {
	       	cPathReal=request.getRequestURL().toString();
	       	int nPos=cPathReal.indexOf(rutas.getString("cRutaSis")); 
	       	cPathReal=cPathReal.substring(0,nPos);
	    }	
    	
    	CabeceraPie pageEvent= new CabeceraPie(miEntorno,oCnx,cPathReal,margenArri, margenAbaj);
        
        alturaCabe=pageEvent.getAltuCabe();
        alturaPie=pageEvent.getAltuPie();
        
        // The top and bottom margins are enlarged by the heights CabeceraPie reports, so table
        // rows never overlap the header and footer it draws on each page.
        Document doc = new Document(oFormato,margenIzdo, margenDcho, margenArri+alturaCabe, margenAbaj+alturaPie);
        PdfWriter writer=PdfWriter.getInstance(doc, baos);
        
        
        
     	writer.setPageEvent(pageEvent);

        doc.open();

        // Column Widths
        float widths[]=new float[nColumnas];
        String aVals[]=new String[nColumnas];
        nCol=0;
        //
        widths[nCol++]=17; // pren
         // The width list must have exactly as many entries as nColumnas and must follow the same
         // order as escribeFila and escribeFilaCab. With forNum "1" it is 17,15,5,[40],60,60,60.
         // With forNum "2" it is 17,24,5,[40],55,55,50,22.
         if("1".equals(miEntorno.getForNum())) widths[nCol++]=15; // numero entrada.
        else widths[nCol++]=24; // numero entrada.
        
        widths[nCol++]=5; // tipo
        if("1".equals(autor)) widths[nCol++]=40; // autor
        if("1".equals(miEntorno.getForNum())) {
        	widths[nCol++]=60; // oficialia/remitente
        	widths[nCol++]=60; // destino
        	widths[nCol++]=60; // asunto
    	} 
        else {        
	        widths[nCol++]=55; // oficialia/remitente
	        widths[nCol++]=55; // destino
	        widths[nCol++]=50; // asunto
	        widths[nCol++]=22; // n/fecha
        }
        PdfPTable table = new PdfPTable(widths);

        // Titulo
        int nFilasTitulo=0;
        PdfPCell cell=null;
        Font f = new Font(Font.HELVETICA, 10, Font.BOLD);
        // The tray title row is added only when a "bandeja" parameter was given and its label is
        // not empty.
        if (!"".equals(cBandeja) && !"".equals(cTitulo2)) {
	        cell = new PdfPCell(new Phrase(cTitulo2+"\n ", f));
	        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
	        cell.setColspan(nColumnas);
	        cell.setBorderWidth(0);
	        table.addCell(cell);
	        nFilasTitulo++;
        }

        cell = new PdfPCell(new Phrase(cTitulo+"\n ", f));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setColspan(nColumnas);
        cell.setBorderWidth(0);
        table.addCell(cell);
        nFilasTitulo++;

        table.getDefaultCell().setBorderColor(Color.gray);
        // The title rows plus the column-heading row are declared as header rows, so iText repeats
        // them at the top of every page.
        table.setHeaderRows(nFilasTitulo+1);

        // Primera Fila
        escribeFilaCab(table,cCab0,cCab1,cCab2,cCab3,cCab4,cCab5,cCab6,cCab7);
        table.setWidthPercentage(100);


        // filas
        StringTokenizer cStr=null;
        String cCodigo="";
        String cApua="";
        String cPres="";
        String cNues="";
        String cTire="";
        String cSure="";
        String cNoto="";
        String cVers="";
        String cOuor="";
        String cDuor="";
        String cOrig="";
        String cDest="";
        String cOrigP="";
        String cDestP="";
        String cAsun="";
        String cNdoc="";
        String cLibr="";
        String cUoru="";
        String cAuto="";
        String cObse="";
        String cNues2="";
        String cAutor="";
        Vector<String> vRem=null;
        // Each entry is a '|'-separated string whose fields are read by position. Skipped tokens
        // are consumed only to keep the later positions aligned, and cObse is the 24th token.
        for (int j=0;j<vPan.size();j++) {
            cCodigo=vPan.elementAt(j);
            cStr=new StringTokenizer(cCodigo,"|");
                if (cStr.hasMoreTokens()) cApua=cStr.nextToken();
                if (cStr.hasMoreTokens()) cPres=cStr.nextToken();
                if (cStr.hasMoreTokens()) cStr.nextToken();
                if (cStr.hasMoreTokens()) cStr.nextToken();
                if (cStr.hasMoreTokens()) cNues=cStr.nextToken();
                if (cStr.hasMoreTokens()) cTire=cStr.nextToken();
                if (cStr.hasMoreTokens()) cSure=cStr.nextToken();
                if (cStr.hasMoreTokens()) cNoto=cStr.nextToken();
                if (cStr.hasMoreTokens()) cVers=cStr.nextToken();
                if (cStr.hasMoreTokens()) cOuor=cStr.nextToken();
                if (cStr.hasMoreTokens()) cDuor=cStr.nextToken();
                if (cStr.hasMoreTokens()) cAsun=cStr.nextToken();
                if (cStr.hasMoreTokens()) cStr.nextToken();
                if (cStr.hasMoreTokens()) cNdoc=cStr.nextToken();
                if (cStr.hasMoreTokens()) cStr.nextToken();
                if (cStr.hasMoreTokens()) cStr.nextToken();
                if (cStr.hasMoreTokens()) cLibr=cStr.nextToken();
                if (cStr.hasMoreTokens()) cUoru=cStr.nextToken();
                if (cStr.hasMoreTokens()) cStr.nextToken();
                if (cStr.hasMoreTokens()) cStr.nextToken();
                if (cStr.hasMoreTokens()) cStr.nextToken();
                if (cStr.hasMoreTokens()) cStr.nextToken();
                if (cStr.hasMoreTokens()) cStr.nextToken();
                if (cStr.hasMoreTokens()) cObse=cStr.nextToken();

           	// The literal text "null" can arrive from the data layer and is shown as empty.
           	if (cAsun==null || "null".equals(cAsun)) cAsun="";
           	
           	// observaciones
            cDestP="";
            cOrigP="";
           	if (cObse==null || "null".equals(cObse) || "".equals(cObse))
           		cObse="";
           	else
        		cObse="\n\n"+etiquetaObse+": "+cObse;
           	


        	// 
        	// Origen y Destino
           	
        	if ("2".equals(forNum)) {
        		// The original entry number is kept for the reference column. The number column
        		// then shows cNdoc split after four characters, for example "12345678" becomes
        		// "1234/5678", so cNdoc must have at least four characters.
        		cNues2=cNues;
        		cNues=cNdoc.substring(0,4)+"/"+cNdoc.substring(4);
        	}
        	// Type "E" is an incoming entry: an external sender ("E" in cSure) is the free text
        	// cNoto, and the destination is always an internal unit. Otherwise the origin is
        	// internal and the destination may be external.
        	if (cTire.equals("E")) { // entrada

           		if (cSure.equals("E")) // externo
           			cOrig=cNoto;
           		else {
           			// origen principal
           			cOrig=UOrganica.getEonoeo(cVers,cOuor,literales,oCnx);
           			// origen padre
           			String eouord=UOrganica.getEouord(cVers,cOuor,literales,oCnx);
                    // When getEouord gives no parent code, one is derived from the unit code with
                    // LibGen.izquierda and the environment's getCgraiz value, and its name is
                    // looked up the same way.
                    if ("".equals(eouord)) eouord=LibGen.izquierda(cOuor,miEntorno.getCgraiz());	
           			cOrigP=UOrganica.getEonoeo(cVers,eouord,literales,oCnx);           			
           		}
           		// destino principal
           		cDest=UOrganica.getEonoeo(cVers,cDuor,literales,oCnx);
           		// destino padre
       			String eduord=UOrganica.getEouord(cVers,cDuor,literales,oCnx);
                if ("".equals(eduord)) eduord=LibGen.izquierda(cDuor,miEntorno.getCgraiz());	
           		cDestP=UOrganica.getEonoeo(cVers,eduord,literales,oCnx);

        	} else { // salida
           			
           		 // origen principal
       			cOrig=UOrganica.getEonoeo(cVers,cOuor,literales,oCnx);
       			// origen padre
       			String eouord=UOrganica.getEouord(cVers,cOuor,literales,oCnx);
                if ("".equals(eouord)) eouord=LibGen.izquierda(cOuor,miEntorno.getCgraiz());	
       			cOrigP=UOrganica.getEonoeo(cVers,eouord,literales,oCnx);
           		
           		if (cSure.equals("E")) // externo
           			cDest=cNoto;
           		else { 
               		// destino principal
               		cDest=UOrganica.getEonoeo(cVers,cDuor,literales,oCnx);
               		// destino padre
           			String eduord=UOrganica.getEouord(cVers,cDuor,literales,oCnx);
                    if ("".equals(eduord)) eduord=LibGen.izquierda(cDuor,miEntorno.getCgraiz());	
               		cDestP=UOrganica.getEonoeo(cVers,eduord,literales,oCnx);
           		}
           	}

        	// The parent unit's name goes on a second line only when it differs from the unit's
        	// own name, so a root unit is not printed twice.
        	if (!cOrig.equals(cOrigP)) 
        		cOrig+="\n"+cOrigP;
        	
        	if (!cDest.equals(cDestP)) 
        		cDest+="\n"+cDestP;

        	
           	// In ICEX order, the origin cell is replaced by element 1 of the sender vector for
           	// this document and register.
           	if (RedEntorno.ordCol_ICEX.equals(miEntorno.getOrdCol())) {
           		cAutor="";
           		vRem=Registro.getRemite(cNdoc,cApua,literales,oCnx);
       	 		cAutor=vRem.elementAt(1);
        		cOrig=cAutor;
           	}	
            
            cAuto=UOrganica.getEonoeo(cVers,cUoru,literales,oCnx);  
            

            // Fila
            nCol=0;
            // The date cell has spaces swapped for line breaks through LibGen.sustiTexto, so it
            // stacks vertically in its narrow column.
            aVals[nCol++]=LibGen.sustiTexto(cPres," ","\n");
            aVals[nCol++]=cNues;
            aVals[nCol++]=cTire;
            if("1".equals(autor)) aVals[nCol++]=cAuto;
            aVals[nCol++]=cOrig;
            aVals[nCol++]=cDest;
            aVals[nCol++]=cAsun+cObse;
            // The reference is built as book/type plus "T" for external or "U" for
            // internal/original number. For example, book "1", type "E", external, number "57"
            // gives "1/ET/57".
            if("2".equals(forNum)) aVals[nCol++]=cLibr+"/"+cTire+(cSure.equals("E")?"T":"U")+"/"+cNues2;
            escribeFila(table,aVals,widths);
        }


        // The whole table is added only after every row is built, so an exception in any row
        // leaves the response untouched and the error page can still be forwarded to.
        doc.add(table);

        doc.close();

        //
        // Escribiendo el fichero pdf
        //
        response.setContentType("application/pdf");
        // The PDF is sent only now, once the in-memory buffer is complete, so the client never
        // receives a partial document.
        response.setHeader("Content-Disposition", "attachment");
        out = response.getOutputStream();
        baos.writeTo(out);
        out.flush();

    }
    catch (Throwable e) {

      String mensa="";
      // Any throwable whose simple class name is MensajeException takes its text from the static
      // MensajeException.getMensaje(). Other throwables use their own message, or toString() when
      // that is null.
      if(".MensajeException".equals(e.getClass().getName().substring(e.getClass().getName().lastIndexOf(".")))) mensa=MensajeException.getMensaje();
      else mensa=e.getMessage();
      if(mensa==null) mensa=e.toString();
      request.setAttribute("mensaje",mensa);
      request.setAttribute("entidad","");
      request.setAttribute("cerrar","C");
      RequestDispatcher paginaError=getServletContext().getRequestDispatcher(cPaginaError);
      paginaError.forward(request,response);
      return;
    }
    }
    finally {
        // The connection is closed on every path, including after a forward. If the session failed
        // before the connection was created, the resulting exception is ignored here.
        try {
        	oCnx.cerrarConexion();
        }
        catch(Exception e){
        }
    }
    }

    /**
     * Writes one data row from aValores. The autor and forNum checks must match those used to size
     * widths and aVals, otherwise cells shift into the wrong columns. Each fAnch[nCol-1] reads the
     * width of the column whose value was just taken.
     */
    private void escribeFila(PdfPTable table, String[] aValores, float[] fAnch) {
        // Columnas
        int nCol=0;
        // Alignment codes are "C" for centred and "R" for right, and only the first cell is marked
        // no-wrap.
        escribeCelda(table,aValores[nCol++],"C",fAnch[nCol-1],true);
        escribeCelda(table,aValores[nCol++],"R",fAnch[nCol-1],false);
        escribeCelda(table,aValores[nCol++],"C",fAnch[nCol-1],false);
        if(autor.equals("1")) escribeCelda(table,aValores[nCol++],"",fAnch[nCol-1],false);
        escribeCelda(table,aValores[nCol++],"",fAnch[nCol-1],false);
        escribeCelda(table,aValores[nCol++],"",fAnch[nCol-1],false);
        escribeCelda(table,aValores[nCol++],"",fAnch[nCol-1],false);
        if(forNum.equals("2")) escribeCelda(table,aValores[nCol++],"R",fAnch[nCol-1],false);
    }

    /**
     * Each data cell uses 9-point Helvetica with light-gray borders. An alignment code other than
     * "C" or "R" keeps the cell's default alignment.
     */
    private void escribeCelda(PdfPTable table,String cValor,String cAling,float fAnch,boolean bWrap) {
        Font f = new Font(Font.HELVETICA, 9, Font.NORMAL);
        PdfPCell cell=new PdfPCell(new Paragraph(cValor,f));
        cell.setBorderColor(Color.lightGray);
        if (bWrap)
            cell.setNoWrap(true);
        if(cAling.equals("C"))
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        if(cAling.equals("R"))
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(cell);
    }

    /**
     * Emits the heading row in the same column order as escribeFila. cValor3 appears only with the
     * author column and cValor7 only when forNum is "2".
     */
    private void escribeFilaCab(PdfPTable table, String cValor0,String cValor1,String cValor2,String cValor3,String cValor4,String cValor5,
            String cValor6,String cValor7) {
        // Columnas
      escribeCeldaCab(table,cValor0);
      escribeCeldaCab(table,cValor1);
      escribeCeldaCab(table,cValor2);
      if(autor.equals("1")) escribeCeldaCab(table,cValor3);
      escribeCeldaCab(table,cValor4);
      escribeCeldaCab(table,cValor5);
      escribeCeldaCab(table,cValor6);
      if(forNum.equals("2")) escribeCeldaCab(table,cValor7);
    }

    /**
     * Heading cells are bold, centred and not wrapped, on a light-gray background, which sets them
     * apart from the data rows.
     */
    private void escribeCeldaCab(PdfPTable table,String cValor) {
        Font f = new Font(Font.HELVETICA, 9, Font.BOLD);
        PdfPCell cell=new PdfPCell(new Paragraph(cValor,f));
        cell.setBackgroundColor(new Color(230,230,230));
        cell.setBorderColor(Color.lightGray);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setNoWrap(true);
        table.addCell(cell);
    }


    // Información del Servlet
    public String getServletInfo() {
        return "red.anotacion.RegistroImpServlet Information";
    }


}
