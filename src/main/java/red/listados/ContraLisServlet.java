/*
 * Builds a PDF listing of register entries and sends it as the HTTP response, choosing the rows by
 * the request attribute "tipo" and filtering them by request parameters. service first gets the
 * session, database connection and environment, then asks Registro for the rows as "|"-separated
 * strings. It creates the page header and footer objects, whose heights widen the top and bottom
 * margins, and fills a table of five or six columns, where the sixth appears only when the
 * environment's forNum is "2". The whole PDF is built in memory before anything is written to the
 * response, so a failure can still forward to the error page. The connection is closed at the end.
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

import org.sydaza.red.RedEntorno;
import org.sydaza.red.Registro;
import org.sydaza.red.UOrganica;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.LibGen;
import org.sydaza.red.infra.MensajeException;

/**
 * service keeps tipo and forNum per request; escribeFila and escribeFilaCab take the column count
 * from the widths and the table they are given.
 */
public class ContraLisServlet extends HttpServlet {
  
  private static final long serialVersionUID = -6006042356712573578L;
  
  String tipo="",forNum="";
  /**
   * The tipo_* values are compared with the "tipo" request attribute, so they come from server
   * code that dispatched here, not from the client.
   */
  private static String tipo_GENERAL = "general";
  private static String tipo_PLAZO = "plazo";
  private static String tipo_FPLAZO = "fplazo";
  private static String tipo_FPLAZOCORREO = "fplazocorreo";
  private static String tipo_CERT = "cert";
  
  private static String formato_VERTICAL = "V";
  private static String formato_HORIZONTAL = "H";
  
  @Override
  public void init(ServletConfig config) throws ServletException {
    super.init(config);
  }
  
  /**
   * Overrides service, so every HTTP method runs this same code.
   */
  public void service(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    SesionVirtual oSesion = null;
    Conexion oCnx = null;
    
    String cPaginaError = "";
    String l000620="",l000585="",l000625="",l000642="",l000630="",l000185="";
    String l000675="";
    String cCab0="",cCab1="",cCab2="",cCab3="",cCab4="",cCab5="";
    ResourceBundle rutas = null, literales = null; 
    RedEntorno miEntorno = null;
    Vector vPan = new Vector();
    String retire="",resure="",represD="",represH="",reipro="",reicar="";
    int nCol=0;
    
    // The bundles and cPaginaError are read before any try, because both catch blocks forward to
    // that page.
    rutas = ResourceBundle.getBundle("redProp");
    // This first load uses the default locale and is only used for the no-session message; it is
    // reloaded with the environment's locale once the session is known.
    literales = ResourceBundle.getBundle("Literales");
    
    cPaginaError = rutas.getString("cPaginaError");
    
    try {
      oSesion = SesionVirtual.getSesion(request);
      if (oSesion == null) throw new MensajeException(literales.getString("m000000"));
    
      oCnx = new Conexion(oSesion);
      miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");  
    
      literales = ResourceBundle.getBundle("Literales",miEntorno.getLocale());
    }catch(MensajeException oEx) {
      request.setAttribute("mensaje", MensajeException.getMensaje());
      request.setAttribute("entidad", "");
      request.setAttribute("cerrar", "C");
      RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
      paginaError.forward(request, response);
      return;  
    }
      
    String tipo = (String)request.getAttribute("tipo");
    if(tipo==null) tipo="";
  
    String forNum = miEntorno.getForNum(); 
    // Five columns by default and one more, the reference column, when forNum is "2".
    int nColumnas = 5; if("2".equals(forNum)) nColumnas++;
  
    // These three parameters are passed on unchanged, so they are null when absent; the other
    // three default to "".
    represD = request.getParameter("wRepresD");
    represH = request.getParameter("wRepresH");
    
    retire = request.getParameter("wRetire"); if(retire==null) retire="";
    resure = request.getParameter("wResure"); if(resure==null) resure="";
    reipro = request.getParameter("wReipro");
    reicar = request.getParameter("wReicar"); if(reicar==null) reicar="";
    
    String cFormato = request.getParameter("formato");
    if(cFormato==null) cFormato = formato_HORIZONTAL; // Por defecto horizontal
    Rectangle oFormato = null;
    // Any value other than "V", including an unknown one, gives a landscape A4 page.
    if(cFormato.equals(formato_VERTICAL))
      oFormato = PageSize.A4;
    else if(cFormato.equals(formato_HORIZONTAL))
      oFormato = PageSize.A4.rotate();
    else
      oFormato = PageSize.A4.rotate();  
   
    l000620 = literales.getString("l000620"); // Registro
    l000585 = literales.getString("l000585"); // Oficio
    l000625 = literales.getString("l000625"); // Fecha
    l000642 = literales.getString("l000642"); // Notificado
    // With this column order the third header shows the l000642 literal instead of l000625.
    if(miEntorno.getOrdCol().equals(RedEntorno.ordCol_ICEX))
      l000625=l000642;
    l000630 = literales.getString("l000630"); // Origen
    l000185 = literales.getString("l000185"); // Destino
    l000675 = literales.getString("l000675"); // Observaciones
    
    try{
      // The five checks are independent, but the constants differ, so at most one matches; with no
      // match vPan stays empty and the PDF holds only the header row.
      if(tipo.equals(tipo_GENERAL)) // El general normal
        vPan = Registro.leeImpriContraGeneral(miEntorno,reipro,reicar,retire,resure,represD,represH,oCnx);
    
      if(tipo.equals(tipo_PLAZO)) // A plazo en papel
        vPan = Registro.leeImpriContraPlazo(miEntorno,reipro,reicar,retire,resure,represD,represH,oCnx);  
    
      if(tipo.equals(tipo_FPLAZO)) // A plazo en papel
        vPan = Registro.leeImpriContraFPlazo(miEntorno,reipro,reicar,retire,resure,represD,represH,oCnx);  
      
      if(tipo.equals(tipo_FPLAZOCORREO)) // A plazo en papel
        vPan = Registro.leeImpriContraFPlazoCorreo(miEntorno,reipro,reicar,retire,resure,represD,represH,oCnx);  
    
      // The certificate query takes only reipro and the two represD/represH bounds.
      if(tipo.equals(tipo_CERT)) // Certificados
        vPan = Registro.leeImpriCertContra(miEntorno,reipro,represD,represH,oCnx);
    
      // For forNum "2" the second header takes l000975 and the sixth gets the l000585 text; cCab1
      // is assigned later, so it picks up the replaced value.
      if("2".equals(forNum)) {
        l000585 = literales.getString("l000975"); // Ntro. Ref.
        cCab5 = literales.getString("l000585");
      }  
      
      //Creamos en memoria un fichero pdf, para después generarlo y enviarlo por la salida estandard.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
            
      // Cabeceras de las columnas
      cCab0 = l000620;
      cCab1 = l000585;
      cCab2 = l000625;
      cCab3 = l000630;
      cCab4 = l000185;
      
      // Margins are in points; the top and bottom ones grow by the header and footer heights when
      // the Document is created.
      float margenIzdo = 60;
      float margenDcho = 60;
      float margenArri = 5;
      float margenAbaj = 10;
      float alturaCabe = 0;
      float alturaPie = 0;
      
      String cPathReal;
      
      // Miro si tengo la ruta real de contexto porque se lo voy a pasar a la cabecera y pie de página
      cPathReal = this.getServletContext().getRealPath("/");
      // The fallback keeps the request URL up to the value of cRutaSis, which must occur in it, or
      // substring throws and the outer catch shows the error page.
      if(cPathReal!=null) { 
        cPathReal = UtilJava.damePathBarra(cPathReal); 
      }else {
        // Si la ruta es null, la saco de la URL de la petición
        cPathReal = request.getRequestURL().toString();
        cPathReal = cPathReal.substring(0,cPathReal.indexOf(rutas.getString("cRutaSis")));
      }
      CabeceraPie cabeceraPie = new CabeceraPie(miEntorno,oCnx,cPathReal,margenArri,margenAbaj);
    
      // Receives vPan.size(), so the rows must be read before this header is built.
      CabeceraContra cabeceraContra = new CabeceraContra(cabeceraPie,miEntorno,
          retire,reipro,reicar,represD,represH,tipo,vPan.size(),
          oCnx);
    
      // Obtengo la altura de todas las cabeceras (cabeceraPie+cabeceraContra)
      alturaCabe = cabeceraPie.getAltuCabe() + cabeceraContra.getAltuCabe();
      alturaPie = cabeceraPie.getAltuPie(); 
            
      // Creamos el documento con su tamaño, orientación y márgenes.
      Document doc = new Document(oFormato, margenIzdo, margenDcho, margenArri+alturaCabe, margenAbaj+alturaPie);
            
      // Creamos un escritor que escribe el documento en el flujo de memoria.
      PdfWriter writer = PdfWriter.getInstance(doc, baos);
      
      // Both objects get the page events; they must be registered before doc.open so the first
      // page gets them too.
      writer.setPageEvent(cabeceraPie);
      writer.setPageEvent(cabeceraContra);
      
      doc.open();
            
      //Creamos la tabla del listado.
      //Indicamos en número la cantidad de columnas que tendra la tabla
      float[] widths = new float[nColumnas];
      
      // One value array is reused for every row and fully overwritten each time.
      String[] aVals = new String[nColumnas];
      nCol=0;      
      widths[nCol++] =  17; // Prioridad
      if("1".equals(forNum))
        widths[nCol++] =  15; // Numero entrada
      else
        widths[nCol++] =  20; // Numero entrada
            
      if("2".equals(forNum)) {
        widths[nCol++] =  58; // Origen
        widths[nCol++] =  58; // Destino
        widths[nCol++] =  58; // Asunto
        widths[nCol++] =  22; // Ntro. Ref.
      }else{
        widths[nCol++] =  65; // Origen
        widths[nCol++] =  65; // Destino
        widths[nCol++] =  60; // Asunto
      }
      PdfPTable table = new PdfPTable(widths);  
      
      int nFilasTitulo=0;
      
      table.getDefaultCell().setBorderColor(Color.gray);
      
      // The first row added, the header written next, repeats at the top of every page.
      table.setHeaderRows(nFilasTitulo + 1);
      
      // Cabecera de la tabla
      escribeFilaCab(table,cCab0,cCab1,cCab2,cCab3,cCab4,cCab5);
      
      table.setWidthPercentage(100);
      
      StringTokenizer cStr=null;
      String cCodigo="",cPres="",cNues="",cTire="",cSure="",cNoto="",cVers="",cOuor="",cDuor="";
      String cOrig="",cDest="",cAsun="",cNdoc="",cLibr="",cObse="",cNues2="";
      
      for(int j=0;j<vPan.size();j++) {
        cCodigo = (String)vPan.elementAt(j);
        
        // StringTokenizer merges consecutive "|" into one separator, so fields line up by position
        // only while none of them is empty; of the 19 positions, the values kept are those
        // assigned.
        cStr = new StringTokenizer(cCodigo,"|");
        if(cStr.hasMoreTokens()) cStr.nextToken(); // Registro
        if(cStr.hasMoreTokens()) cPres = cStr.nextToken(); // Prioridad
        if(cStr.hasMoreTokens()) cStr.nextToken(); // Fecha
        if(cStr.hasMoreTokens()) cStr.nextToken(); // Hora
        if(cStr.hasMoreTokens()) cNues = cStr.nextToken(); // Numero
        if(cStr.hasMoreTokens()) cTire = cStr.nextToken(); // Tipo Registro
        if(cStr.hasMoreTokens()) cSure = cStr.nextToken(); // Interno / Externo
        if(cStr.hasMoreTokens()) cNoto = cStr.nextToken(); // Notificado
        if(cStr.hasMoreTokens()) cVers = cStr.nextToken(); // Version
        if(cStr.hasMoreTokens()) cOuor = cStr.nextToken(); // UORG/UAPE
        if(cStr.hasMoreTokens()) cDuor = cStr.nextToken(); // DUOR/DAPE 
        if(cStr.hasMoreTokens()) cAsun = cStr.nextToken(); // Asunto
        if(cStr.hasMoreTokens()) cStr.nextToken(); // Estado
        if(cStr.hasMoreTokens()) cNdoc = cStr.nextToken(); // Número de documento
        if(cStr.hasMoreTokens()) cStr.nextToken(); // Representante origen
        if(cStr.hasMoreTokens()) cStr.nextToken(); // Representante destino
        if(cStr.hasMoreTokens()) cLibr = cStr.nextToken(); // Libro
        if(cStr.hasMoreTokens()) cStr.nextToken(); // TipoPlazo
        // Observations are optional at the end of the row, and a missing one becomes "".
        cObse = cStr.hasMoreTokens() ? cStr.nextToken() : ""; // Observaciones
        
        // The query can return the text "null", which is cleared here as well as a real null.
        if(cAsun==null || "null".equals(cAsun)) cAsun=""; // Evito que al concatenar aparezca "null"
      
        // With observations "urgent", the Asunto cell ends in a blank line, then the l000675
        // literal, ": urgent".
        if(cObse!=null && !"null".equals(cObse) && !"".equals(cObse))
          cObse = "\n\n"+l000675+": "+cObse;
        else
          cObse = ""; // Aprovecho para poner a "" el null, así solo hago esto una vez y no en cada concatenacion o pregunta if
      
        // The number column shows the document number split after four characters, so "ABCD123"
        // becomes "ABCD/123"; cNdoc must then have at least four characters, and the register
        // number is kept for the reference.
        if("2".equals(forNum)) {
          cNues2 = cNues;
          cNues = cNdoc.substring(0,4)+"/"+cNdoc.substring(4);
        }
          
        // For type "E" an external sender (cSure "E") is shown by its notified name, otherwise by
        // the unit lookup, and the destination is always looked up; for other types the roles
        // swap.
        if(cTire.equals("E")) {
          if(cSure.equals("E"))
            cOrig = cNoto;
          else
            cOrig = UOrganica.getEonoeo(cVers,cOuor,literales,oCnx);
          cDest = UOrganica.getEonoeo(cVers,cDuor,literales,oCnx);
        }else {
          cOrig = UOrganica.getEonoeo(cVers,cOuor,literales,oCnx);
          if(cSure.equals("E"))
            cDest = cNoto;
          else
            cDest = UOrganica.getEonoeo(cVers,cDuor,literales,oCnx);
        }  
        
        nCol=0;
        
        // Valores (con LibGen.sustiTexto cambio el espacio por un salto de línea)
        aVals[nCol++] = LibGen.sustiTexto(cPres," ","\n"); // Prioridad
        aVals[nCol++] = cNues; // Numero entrada
        aVals[nCol++] = cOrig; // Origen
        aVals[nCol++] = cDest; // Destino
        aVals[nCol++] = cAsun+cObse; // Asunto
        if("2".equals(forNum))
          aVals[nCol++] = cLibr+"/"+cTire+(cSure.equals("E")?"T":"U")+"/"+cNues2; // Ntro. Ref.
            
        escribeFila(table,aVals,widths);
      }
      
      //Metemos la tabla en el documento.
      doc.add(table);
      
      // Línea final
      doc.add(escribeFilaPie(miEntorno,literales,oCnx));
      
      // The PDF in baos is complete only after close, so it must come before writing the response.
      doc.close();
            
      // setting some response headers   
      response.setContentType("application/pdf");
      response.setHeader("Content-Disposition","attachment");
        
      //Enviamos el pdf
      OutputStream out = response.getOutputStream();
      // Writing starts only here, so earlier errors leave the response uncommitted and the forward
      // below can still work.
      baos.writeTo(out);
      out.flush();
    } catch (Throwable e) {
    
      String mensa = "";
      // Matches any class whose simple name is MensajeException, whatever its package, and then
      // reads its message through the static getMensaje.
      if(".MensajeException".equals(e.getClass().getName().substring( e.getClass().getName().lastIndexOf(".") ))) {
        mensa=MensajeException.getMensaje();
      }else {
        mensa=e.getMessage();
      }
      // A throwable with no message is shown by its toString.
      if(mensa==null) mensa = e.toString();
      
      request.setAttribute("mensaje", mensa);
      request.setAttribute("entidad", "");
      request.setAttribute("cerrar", "V");
      RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
      paginaError.forward(request, response);
    }finally {
      try {
        // Closing errors are ignored so they cannot hide the result already sent or forwarded.
        oCnx.cerrarConexion();
      }catch(MensajeException e) { 
      }
    }
  }
  
  /**
   * Writes one data row; the sixth cell is added only when more than five widths are given,
   * because PdfPTable fills cells in order and a wrong count would shift cells into the next row.
   */
  private void escribeFila(PdfPTable table,String[] aValores,float[] fAnch){
    int nCol=0;
    
    // Only the priority cell passes true, which turns wrapping off.
    escribeCelda(table,aValores[nCol++],"C",fAnch[0],true); // Prioridad
    escribeCelda(table,aValores[nCol++],"R",fAnch[1],false); // Número
    escribeCelda(table,aValores[nCol++],"",fAnch[2],false); // Origen
    escribeCelda(table,aValores[nCol++],"",fAnch[3],false); // Destino
    escribeCelda(table,aValores[nCol++],"",fAnch[4],false); // Asunto
    if(fAnch.length>5)
      escribeCelda(table,aValores[nCol++],"R",fAnch[5],false); // Ntro. Ref.
  }
  
  /**
   * Each cell gets a new 9-point Helvetica font; "C" centres, "R" right-aligns, and any other code
   * keeps the cell's default alignment.
   */
  private void escribeCelda(PdfPTable table,String cValor,String cAling,float fAnch,boolean bWrap) {

    Font f = new Font(Font.HELVETICA, 9, Font.NORMAL);
    
    PdfPCell cell = new PdfPCell(new Paragraph(cValor, f));
    cell.setBorderColor(Color.lightGray);
    
    if(bWrap)
      cell.setNoWrap(true);
    
    if("C".equals(cAling)) cell.setHorizontalAlignment(Element.ALIGN_CENTER);
    if("R".equals(cAling)) cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
    
    table.addCell(cell);
  }
  
  /**
   * cValor5 is written only when the table has more than five columns, so it is ignored for the
   * five-column listing.
   */
  private void escribeFilaCab(PdfPTable table,String cValor0,String cValor1,String cValor2,String cValor3,String cValor4,String cValor5){
    escribeCeldaCab(table,cValor0);
    escribeCeldaCab(table,cValor1);
    escribeCeldaCab(table,cValor2);
    escribeCeldaCab(table,cValor3);
    escribeCeldaCab(table,cValor4);
    if(table.getNumberOfColumns()>5)
      escribeCeldaCab(table,cValor5);
  }
  
  /**
   * Header cells are bold, centred, unwrapped and shaded with RGB 230,230,230, unlike the data
   * cells.
   */
  private void escribeCeldaCab(PdfPTable table,String cValor) {
    Font f = new Font(Font.HELVETICA, 9, Font.BOLD);
    
    PdfPCell cell = new PdfPCell(new Paragraph(cValor, f));
    cell.setBackgroundColor(new Color(230, 230, 230));
    cell.setBorderColor(Color.lightGray);
    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
    cell.setNoWrap(true);
    
    table.addCell(cell);
  }
  
  /**
   * Builds the closing block as a borderless two-column table, widths 5 to 100, added after the
   * listing; full rows use colspan 2, while the signature rows put a short item in the narrow
   * column and the text in the wide one.
   */
  private PdfPTable escribeFilaPie(RedEntorno miEntorno,ResourceBundle literales,Conexion oCnx){
    float[] widths = new float[2];
    widths[0] = 5;  
    widths[1] = 100; 
    
    PdfPTable table = new PdfPTable(widths); 
    table.setWidthPercentage(100);
    
    
    Font f = new Font(Font.HELVETICA, 9, Font.NORMAL);
    String   cValor = "";
    
    // Fila en blanco
    PdfPCell cell = new PdfPCell(new Paragraph("", f));
    // Border 0 removes all four cell borders, so the block prints as plain text.
    cell.setBorder(0);
    cell.setColspan(2);
    cell.setHorizontalAlignment(Element.ALIGN_LEFT);
    table.addCell(cell);
    
    // Fila
    cValor = literales.getString("l001645"); // Numeracion cerrada a las
    cell = new PdfPCell(new Paragraph(cValor, f));
    cell.setBorder(0);
    cell.setColspan(2);
    cell.setHorizontalAlignment(Element.ALIGN_LEFT);
    table.addCell(cell);
    
    // Fila en blanco
    cell = new PdfPCell(new Paragraph("", f));
    cell.setBorder(0);
    cell.setColspan(2);
    cell.setHorizontalAlignment(Element.ALIGN_LEFT);
    table.addCell(cell);
    
    // Fila con lugar y fecha
    // Máscara de fecha con los textos literales entre comillas dobles
    String cFecha = UtilJava.hoy("\", "+literales.getString("l000950")+" "+
        "\""+"dd"+"\""+" "+
        literales.getString("l000830")+" "+
        "\""+"month"+"\""+" "+
        literales.getString("l000830")+" "+
        "\""+"yyyy", oCnx);                // año

    // The place name from the environment comes first, and the formatted date is appended to it.
    cell = new PdfPCell(new Phrase(miEntorno.getGumuni() + cFecha, f));
    cell.setBorder(0);
    cell.setColspan(2);
    cell.setHorizontalAlignment(Element.ALIGN_LEFT);
    table.addCell(cell);
    
    // Fila en blanco
    cell = new PdfPCell(new Paragraph("", f));
    cell.setBorder(0);
    cell.setColspan(2);
    cell.setHorizontalAlignment(Element.ALIGN_LEFT);
    table.addCell(cell);
    
    // Firma 1
    cell = new PdfPCell(new Phrase(literales.getString("l001650"), f)); // Res. usuario actual
    cell.setBorder(0);
    cell.setHorizontalAlignment(Element.ALIGN_LEFT);
    table.addCell(cell);
    
    cell = new PdfPCell(new Phrase(miEntorno.getUsnous(), f));
    cell.setBorder(0);
    cell.setHorizontalAlignment(Element.ALIGN_LEFT);
    table.addCell(cell);
    
    // Fila en blanco
    cell = new PdfPCell(new Paragraph("", f));
    cell.setBorder(0);
    cell.setColspan(2);
    cell.setHorizontalAlignment(Element.ALIGN_LEFT);
    table.addCell(cell);
    
    // Firma en blanco
    cell = new PdfPCell(new Paragraph("", f));
    cell.setBorder(0);
    table.addCell(cell);
    
    cell = new PdfPCell(new Phrase(miEntorno.getGulis2(), f)); // Conector
    cell.setBorder(0);
    cell.setHorizontalAlignment(Element.ALIGN_LEFT);
    table.addCell(cell);
    
    // Fila en blanco entre conectores
    cell = new PdfPCell(new Paragraph("", f));
    cell.setBorder(0);
    cell.setColspan(2);
    cell.setHorizontalAlignment(Element.ALIGN_LEFT);
    table.addCell(cell);
    
    // Firma en blanco
    cell = new PdfPCell(new Paragraph("", f));
    cell.setBorder(0);
    table.addCell(cell);
    
    cell = new PdfPCell(new Phrase(miEntorno.getGulis3(), f)); // Organismo
    cell.setBorder(0);
    cell.setHorizontalAlignment(Element.ALIGN_LEFT);
    table.addCell(cell);
    
    return table;
  }
  
  /**
   * Returns a fixed descriptive string.
   */
  public String getServletInfo() {
    return "red.listados.ContraLisServlet Information";
  }
}
