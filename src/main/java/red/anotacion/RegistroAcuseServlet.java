/*
 * Builds a PDF acknowledgment of receipt for one registry entry and streams it back as a download,
 * or forwards to an error page on failure. service() first resolves the session, connection,
 * environment and localized literals. It then reads the entry, resolves book, group, origin and
 * destination names, and sets up an in-memory iText document with header/footer margins. Depending
 * on flagLista, it lays out the acknowledgment itself or delegates to generarInformeExt, which
 * builds a summary table from the query-screen request parameters. In both branches the document
 * is closed before the buffered bytes are written to the response, and the connection is closed in
 * a finally block.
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
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TreeMap;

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
import org.sydaza.red.Tercero;
import org.sydaza.red.UOrganica;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.MensajeException;

import red.listados.CabeceraPie;

/**
 * Genera acuse de recibo del registro seleccionado
 */
public class RegistroAcuseServlet extends HttpServlet {
  private static final long serialVersionUID = -786565808717410976L;

  /**
   *  Formato Vertical
   */
  private static String formato_VERTICAL = "V";

  /**
   *  Formato Horizontal
   */
  private static String formato_HORIZONTAL = "H";

  String autor = "";

  /**
   * Delegates to HttpServlet so that getServletContext(), used in service() for the error page and
   * the real path, works later.
   */
  public void init( ServletConfig config )
    throws ServletException {
    super.init( config );
  }

  /**
   *  Genera acuse de recibo del registro seleccionado
   */
  public void service( HttpServletRequest request, HttpServletResponse response )
    throws ServletException, IOException {

    // Objetos
    SesionVirtual oSesion = null;
    Conexion oCnx = null;

    // Variables Generales
    String cPaginaError = "";

    // Variables para literales fijas
    String l000185 = "";
    String l000290 = "";
    String l000620 = "";
    String l000955 = "";
    String l000625 = "";
    String l000630 = "";
    String l000585 = "";
    String l000930 = "";
    String l000935 = "";
    String l000940 = "";

    // Variables de un registro, tabla Registro
    String reapua = "";
    String relibr = "";
    String renuen = "";
    String renusa = "";
    String retire = "";
    String repres = "";
    String resure = "";
    String recoto = "";
    String revers = "";
    String reouor = "";
    String reduor = "";
    String reasun = "";
    String reobse = "";
    String regrus = "";
    String renues = "";

    // Variables relativas a otras tablas
    String gunogu = "";
    String linoli = "";

    // Otras variables
    String cFecha = "";
    String origen = "";
    String destino = "";
    String horRegistro = "";
    String diaRegistro = "";
    String flagLista = "";

    // Objeto Tabla y su resource
    Registro oTabla = null;
    ResourceBundle rutas = null;
    ResourceBundle literales = null;
    RedEntorno miEntorno = null;
    ByteArrayOutputStream baos = null;

    // Bundles are loaded with the default locale first, so that the "no session" message below can
    // be looked up before the user's locale is known. cPaginaError is needed by both error paths;
    // if loading fails, the exception is ignored and the variables keep their empty or null
    // values.
    try {
      rutas = ResourceBundle.getBundle( "redProp" );
      literales = ResourceBundle.getBundle( "Literales" );
      cPaginaError = rutas.getString( "cPaginaError" );
    } catch ( Exception exResource ) { }

    // Usuario conectado
    try {
      // A missing session is turned into a MensajeException with text m000000, so it follows the
      // same forward-to-error-page path as other session failures.
      oSesion = SesionVirtual.getSesion( request );
      if ( oSesion == null ) {
        throw new MensajeException( literales.getString( "m000000" ) );
      }
      oCnx = new Conexion( oSesion );
      miEntorno = (RedEntorno) oSesion.getAttribute( "Entorno" );
      // Reloads the literals with the user's locale, so that every label fetched after this point
      // uses that language.
      literales = ResourceBundle.getBundle( "Literales", miEntorno.getLocale() );
      
    } catch ( MensajeException oEx ) {

      // The error page receives the static exception message, an empty entity and cerrar "C". The
      // return stops any attempt to read the entry without a connection.
      request.setAttribute( "mensaje", MensajeException.getMensaje() );
      request.setAttribute( "entidad", "" );
      request.setAttribute( "cerrar", "C" );
      RequestDispatcher paginaError = getServletContext().getRequestDispatcher( cPaginaError );
      paginaError.forward( request, response );
      return;
    }

    // Tomar anotación
    reapua = request.getParameter( "codigo" );
    // An absent codigo becomes the empty string, which is what leeDatos receives below.
    if ( reapua == null ) {
      reapua = "";
    }

    // Si la llamada procede de Consulta de anotaciones
    flagLista = request.getParameter( "flagLista" );
    if ( flagLista == null ) {
      flagLista = "";
    }

    
    // Formato del PDF
    String cFormato = request.getParameter( "formato" );
    if ( cFormato == null ) {
      cFormato = formato_VERTICAL;
    }
    Rectangle oFormato = null;
    // A missing formato defaults to "V", which gives portrait A4. "H" and any other value, for
    // example "X", give A4 rotated to landscape.
    if ( cFormato.equals( formato_VERTICAL ) ) {
      oFormato = PageSize.A4;
    } else if ( cFormato.equals( formato_HORIZONTAL ) ) {
      oFormato = PageSize.A4.rotate();
    } else {
      // Cualquier otro valor del formato, se genera horizontal
      oFormato = PageSize.A4.rotate();
    }

    // Recuperar literales
    l000185 = literales.getString( "l000185" );
    l000290 = literales.getString( "l000290" );
    l000620 = literales.getString( "l000620" );
    l000955 = literales.getString( "l000955" );
    l000625 = literales.getString( "l000625" );
    l000630 = literales.getString( "l000630" );
    l000585 = literales.getString( "l000585" );
    l000930 = literales.getString( "l000930" );
    l000935 = literales.getString( "l000935" );
    l000940 = literales.getString( "l000940" );

    // Everything from here to the response output shares one catch. Any failure during lookup or
    // PDF building therefore ends on the error page, and the connection is closed in the finally
    // block.
    try {
      // Formato de fecha
      cFecha = UtilJava.hoy( "\", "
        + literales.getString( "l000950" ) + " " + '"' + "dd" + '"' + " "
        + literales.getString( "l000830" ) + " " + '"' + "month" + '"' + " "
        + literales.getString( "l000830" ) + " " + '"' + "yyyy", oCnx );

      // Recuperar datos del registro
      oTabla = new Registro( miEntorno.getLocale() );
      // Loads the entry identified by reapua, and the getters below copy its columns into locals.
      // This happens in both branches, so a failure here reaches the error page even when
      // flagLista is "X".
      oTabla.leeDatos( miEntorno, reapua, oCnx );
      relibr = oTabla.getRelibr();
      renuen = oTabla.getRenuen();
      renusa = oTabla.getRenusa();
      retire = oTabla.getRetire();
      repres = oTabla.getRepres();
      resure = oTabla.getResure();
      recoto = oTabla.getRecoto();
      revers = oTabla.getRevers();
      reouor = oTabla.getReouor();
      reduor = oTabla.getReduor();
      reasun = oTabla.getReasun();
      reobse = oTabla.getReobse();
      regrus = oTabla.getRegrus();

      // Descripción del libro
      linoli = Libro.getLinoli( relibr, literales, oCnx );
      
      // Descripción del grupo
      gunogu = Grupo.getGunogu( regrus, literales, oCnx );

      // Número de la anotación
      if ( retire.equalsIgnoreCase( "E" ) ) {
        // The displayed number depends on the E/S type held in retire: "E" (any case) takes
        // renuen, and anything else takes renusa.
        renues = renuen;
      } else {
        renues = renusa;
      }

      // Etiqueta del origen
      if ( resure.equalsIgnoreCase( "E" ) && retire.equalsIgnoreCase( "E" ) ) {
        // Only when both resure and retire are "E" is the origin a third party looked up by
        // recoto. Otherwise it is the organic unit reouor under revers.
        origen = Tercero.getTonoto( recoto, oCnx );
      } else {
        origen = UOrganica.getEonoeo( revers, reouor, literales, oCnx );
      }

      // Etiqueta del destino
      if ( resure.equalsIgnoreCase( "E" ) && retire.equalsIgnoreCase( "S" ) ) {
        // The destination mirrors the origin rule: resure "E" with retire "S" names the third
        // party recoto, and every other combination names the unit reduor.
        destino = Tercero.getTonoto( recoto, oCnx );
      } else {
        destino = UOrganica.getEonoeo( revers, reduor, literales, oCnx );
      }

      // Cortar el campo Repres en fecha/hora
      StringTokenizer cStr = new StringTokenizer( repres, " " );
      // repres is split on spaces into date and time. For example, "A B" gives day "A" and time
      // "B", a single token leaves the time empty, and tokens past the second are ignored.
      if ( cStr.hasMoreTokens() ) {
        diaRegistro = cStr.nextToken();
      }
      if ( cStr.hasMoreTokens() ) {
        horRegistro = cStr.nextToken();
      }

      // Objeto PDF a generar
      baos = new ByteArrayOutputStream();
      // These are base margins only. The constructor below adds the header and footer heights, so
      // with a 50-point header the real top margin is 5 + 50 = 55.
      float margenIzdo = 60;
      float margenDcho = 60;
      float margenArri = 5;  // el topMargen real es margenArri + altuCabe
      float margenAbaj = 10; // el bottomMargen real es margenAbaj + altuPie
      float alturaCabe = 0;
      float alturaPie = 0;

      // Ruta real de la aplicación para el encabezado y pie
      String cPathReal = getServletContext().getRealPath( "/" );
      // When the container exposes no real path, the request URL is cut just before the first
      // occurrence of cRutaSis. A URL of the form P + cRutaSis + rest yields P.
      if ( cPathReal != null ) {
        cPathReal = UtilJava.damePathBarra( cPathReal );
      } else {
        // El sistema no implementa el acceso al path real
        cPathReal = request.getRequestURL().toString();
        cPathReal = cPathReal.substring( 0, cPathReal.indexOf( rutas.getString( "cRutaSis" ) ) );
      }

      // CabeceraPie reports the heights it needs for the header and footer. Those heights must be
      // read before the Document is created, because the margins are fixed at construction.
      CabeceraPie pageEvent = new CabeceraPie( miEntorno, oCnx, cPathReal, margenArri, margenAbaj );
      alturaCabe = pageEvent.getAltuCabe();
      alturaPie = pageEvent.getAltuPie();

      // The whole PDF is buffered in baos rather than written to the response. An error raised
      // midway can therefore still be forwarded to the error page, since no bytes have reached the
      // client yet.
      Document doc = new Document( oFormato, margenIzdo, margenDcho, margenArri + alturaCabe, margenAbaj + alturaPie );
      PdfWriter writer = PdfWriter.getInstance( doc, baos );
      writer.setPageEvent( pageEvent );

      // The document must be open before any table is added, both here and inside
      // generarInformeExt.
      doc.open();

      // Crear la tabla
      PdfPTable table = new PdfPTable( 1 ); // 1 columna
      table.setWidthPercentage( 100 );

      // In the list branch relibr holds the request's wLibro. Otherwise it keeps the book read
      // from the record, and the composed number below uses this value.
      if ( "X".equals( flagLista ) ) {
        relibr = request.getParameter( "wLibro" );
      }

      // "X" marks a call from the query screen. That branch builds its content from request
      // parameters and closes the document itself; the other branch lays out the acknowledgment
      // from the stored entry.
      if ( "X".equals( flagLista ) ) {
        // La llamada ha procedido de la pantalla global (Consulta de anotaciones)
        doc = generarInformeExt( doc, request, miEntorno, oCnx );
      } else {

        // The outer table has one full-width column. Borderless empty cells with fixed heights
        // (80, then 30) act as vertical spacing around the acknowledgment text.
        Font f = new Font( Font.HELVETICA, 11, Font.NORMAL );
        PdfPCell cell = new PdfPCell( new Paragraph( "", f ) ); 
        cell.setBorder( 0 );
        cell.setFixedHeight( 80 );
        table.addCell( cell );
        
        // Literal del acuse
        cell = new PdfPCell( new Paragraph( l000930, f ) ); 
        cell.setBorder( 0 );
        table.addCell( cell );

        cell = new PdfPCell( new Paragraph( "", f ) ); 
        cell.setBorder( 0 );
        cell.setFixedHeight( 30 );
        table.addCell( cell );

        // Anchura de campos
        int nCol = 6;
        // The six relative widths add up to 190, so the number/date/time row fits exactly: label
        // 40, number 50, date label 15, date 35, hour label 15, hour 35. Each later row must also
        // total six columns.
        float[] widths = new float[nCol];
        widths[0] = 40;
        widths[1] = 50;
        widths[2] = 15;
        widths[3] = 35;
        widths[4] = 15;
        widths[5] = 35;
        PdfPTable tablaCuerpo = new PdfPTable( widths );
                
        // Datos del libro
        PdfPCell cellCuerpo = new PdfPCell( new Phrase( linoli, f ) );
        // The book description spans all six columns, so it forms a grey header row on its own.
        cellCuerpo.setColspan( nCol );
        cellCuerpo.setBackgroundColor( new Color( 230, 230, 230 ) );
        cellCuerpo.setHorizontalAlignment( Element.ALIGN_CENTER );
        cellCuerpo.setVerticalAlignment( Element.ALIGN_MIDDLE );
        cellCuerpo.setFixedHeight( 30 );
        tablaCuerpo.addCell( cellCuerpo );
        
        // Número anotación
        cellCuerpo = new PdfPCell( new Phrase( l000585, f ) );
        cellCuerpo.setBackgroundColor( new Color( 230, 230, 230 ) );
        cellCuerpo.setHorizontalAlignment( Element.ALIGN_CENTER );
        cellCuerpo.setVerticalAlignment( Element.ALIGN_MIDDLE );
        cellCuerpo.setFixedHeight( 30 );
        tablaCuerpo.addCell( cellCuerpo );
        
        // When the environment's getForNum() is "1", only the bare number is shown. Otherwise the
        // number is composed: relibr "L1", retire "E", resure "I" and renues "25" give "L1/EI/25".
        if ( "1".equals( miEntorno.getForNum() ) ) {
          cellCuerpo = new PdfPCell( new Phrase( renues, f ) );
        } else {
          cellCuerpo = new PdfPCell( new Phrase( relibr + "/" + retire + resure + "/" + renues, f ) );
        }
        cellCuerpo.setHorizontalAlignment( Element.ALIGN_CENTER );
        cellCuerpo.setVerticalAlignment( Element.ALIGN_MIDDLE );
        cellCuerpo.setFixedHeight( 30 );
        tablaCuerpo.addCell( cellCuerpo );
        
        // Fecha documento
        cellCuerpo = new PdfPCell( new Phrase( l000620, f ) );
        cellCuerpo.setBackgroundColor( new Color( 230, 230, 230 ) );
        cellCuerpo.setHorizontalAlignment( Element.ALIGN_CENTER );
        cellCuerpo.setVerticalAlignment( Element.ALIGN_MIDDLE );
        cellCuerpo.setFixedHeight( 30 );
        tablaCuerpo.addCell( cellCuerpo );
        
        // Fecha documento
        cellCuerpo = new PdfPCell( new Phrase( diaRegistro, f ) );
        cellCuerpo.setHorizontalAlignment( Element.ALIGN_CENTER );
        cellCuerpo.setVerticalAlignment( Element.ALIGN_MIDDLE );
        cellCuerpo.setFixedHeight( 30 );
        tablaCuerpo.addCell( cellCuerpo );
        
        // Hora documento
        cellCuerpo = new PdfPCell( new Phrase( l000955, f ) );
        cellCuerpo.setBackgroundColor( new Color( 230, 230, 230 ) );
        cellCuerpo.setHorizontalAlignment( Element.ALIGN_CENTER );
        cellCuerpo.setVerticalAlignment( Element.ALIGN_MIDDLE );
        cellCuerpo.setFixedHeight( 30 );
        tablaCuerpo.addCell( cellCuerpo );

        // Hora documento
        cellCuerpo = new PdfPCell( new Phrase( horRegistro, f ) );
        cellCuerpo.setHorizontalAlignment( Element.ALIGN_CENTER );
        cellCuerpo.setVerticalAlignment( Element.ALIGN_MIDDLE );
        cellCuerpo.setFixedHeight( 30 );
        tablaCuerpo.addCell( cellCuerpo );

        // Origen
        cellCuerpo = new PdfPCell( new Phrase( l000625, f ) );
        cellCuerpo.setBackgroundColor( new Color( 230, 230, 230 ) );
        cellCuerpo.setHorizontalAlignment( Element.ALIGN_CENTER );
        cellCuerpo.setVerticalAlignment( Element.ALIGN_MIDDLE );
        cellCuerpo.setFixedHeight( 30 );
        tablaCuerpo.addCell( cellCuerpo );

        // Origen
        cellCuerpo = new PdfPCell( new Phrase( origen, f ) );
        // Label (one column) plus value spanning nCol - 1 = 5 columns completes a six-column row.
        // The destination, subject and remarks rows follow the same pattern.
        cellCuerpo.setColspan( nCol - 1 );
        cellCuerpo.setVerticalAlignment( Element.ALIGN_MIDDLE );
        cellCuerpo.setFixedHeight( 30 );
        tablaCuerpo.addCell( cellCuerpo );
       
        // Destino
        cellCuerpo = new PdfPCell( new Phrase( l000630, f ) );
        cellCuerpo.setBackgroundColor( new Color( 230, 230, 230 ) );
        cellCuerpo.setHorizontalAlignment( Element.ALIGN_CENTER );
        cellCuerpo.setVerticalAlignment( Element.ALIGN_MIDDLE );
        cellCuerpo.setFixedHeight( 30 );
        tablaCuerpo.addCell( cellCuerpo );

        // Destino
        cellCuerpo = new PdfPCell( new Phrase( destino, f ) ); 
        cellCuerpo.setColspan( nCol - 1 );
        cellCuerpo.setVerticalAlignment( Element.ALIGN_MIDDLE );
        cellCuerpo.setFixedHeight( 30 );
        tablaCuerpo.addCell( cellCuerpo );

        // Five line separators appended to the subject and remarks labels make those label cells
        // tall, which leaves visible writing space in rows whose value may be short or empty.
        String cCincoIntros = System.getProperty( "line.separator" ) +
                   System.getProperty( "line.separator" ) + System.getProperty( "line.separator" ) +
                   System.getProperty( "line.separator" ) + System.getProperty( "line.separator" );
        
        // Descripción del asunto
        cellCuerpo = new PdfPCell( new Phrase( l000185 + cCincoIntros, f ) );
        cellCuerpo.setBackgroundColor( new Color( 230, 230, 230 ) );
        cellCuerpo.setHorizontalAlignment( Element.ALIGN_CENTER );
        cellCuerpo.setVerticalAlignment( Element.ALIGN_TOP );
        tablaCuerpo.addCell( cellCuerpo );

        // Descripción del asunto
        cellCuerpo = new PdfPCell( new Phrase( reasun, f ) );
        cellCuerpo.setColspan( nCol - 1 );
        tablaCuerpo.addCell( cellCuerpo );

        // Observaciones
        cellCuerpo = new PdfPCell( new Phrase( l000290 + cCincoIntros, f ) );
        cellCuerpo.setBackgroundColor( new Color( 230, 230, 230 ) );
        cellCuerpo.setHorizontalAlignment( Element.ALIGN_CENTER );
        cellCuerpo.setVerticalAlignment( Element.ALIGN_TOP );
        tablaCuerpo.addCell( cellCuerpo );

        // Observaciones
        cellCuerpo = new PdfPCell( new Phrase( reobse, f ) );
        cellCuerpo.setColspan( nCol - 1 );
        tablaCuerpo.addCell( cellCuerpo );
        
        // The finished six-column table is nested as a single cell of the one-column outer table,
        // followed by a 60-point spacer before the outer table is added.
        cellCuerpo = new PdfPCell( tablaCuerpo );
        table.addCell( cellCuerpo );
                
        cell = new PdfPCell( new Paragraph( "", f ) ); 
        cell.setBorder( 0 );
        cell.setFixedHeight( 60 );
        table.addCell( cell );

        // Módulo del PDF
        doc.add( table );
        
        // Nueva tabla para la fecha y la firma
        
        // Crear la tabla
        table = new PdfPTable( 2 ); // 2 columnas
        // A second, two-column table holds the place/date line and the signature block below the
        // body.
        table.setWidthPercentage( 100 );

        // Municipio y fecha
        cell = new PdfPCell( new Phrase( l000935, f ) );
        cell.setBorder( 0 );
        cell.setHorizontalAlignment( Element.ALIGN_CENTER );
        table.addCell( cell );
        
        // The municipality from the environment is followed directly by cFecha, which was
        // formatted earlier by UtilJava.hoy using the l000950 and l000830 literals around the day,
        // month and year parts.
        cell = new PdfPCell( new Phrase( miEntorno.getGumuni() + cFecha, f ) );
        cell.setBorder( 0 );
        cell.setHorizontalAlignment( Element.ALIGN_RIGHT );
        table.addCell( cell );
        
        // Espacio para la firma
        cell = new PdfPCell( new Paragraph( "", f ) ); 
        cell.setBorder( 0 );
        cell.setColspan( 2 );
        // A 120-point borderless cell spanning both columns leaves space for a handwritten
        // signature.
        cell.setFixedHeight( 120 );
        table.addCell( cell );
        
        // Literal de firma y grupo, subrayado
        f = new Font( Font.HELVETICA, 11, Font.UNDERLINE );
        // The font is switched to underlined before this cell, so only the signature literal and
        // the group name are underlined.
        cell = new PdfPCell( new Phrase( l000940 + " " +  gunogu, f ) );
        cell.setBorder( 0 );
        cell.setColspan( 2 );
        cell.setFixedHeight( 60 );
        
        cell.setHorizontalAlignment( Element.ALIGN_LEFT );
        table.addCell( cell );
        
        // Módulo del PDF
        doc.add( table );
        
        // Cerrar el objeto PDF
        doc.close();

      }
      
      // Salida del PDF por el response
      response.setContentType( "application/pdf" );
      // Content type and attachment disposition are set before anything is written. The fully
      // built buffer is then copied to the response in one step, for both branches.
      response.setHeader( "Content-Disposition", "attachment" );
      OutputStream out = response.getOutputStream();
      baos.writeTo( out );
      out.flush();
    
    } catch ( Throwable oError ) {
      String mensa = "";

      // Only the simple class name is compared. For example,
      // "org.sydaza.red.infra.MensajeException" yields ".MensajeException", so a class of that
      // name in any package takes its text from the static MensajeException.getMensaje() rather
      // than from getMessage().
      if ( ".MensajeException".equals( oError.getClass().getName().substring( oError.getClass().getName().lastIndexOf( "." ) ) ) )
        mensa = MensajeException.getMensaje();
      else {
        // For any other throwable, the instance message is used.
        mensa = oError.getMessage();
      }//end if

      // Si no hay mensaje, rescatar mensaje del propio sistema Java.
      if ( mensa == null ) {
        // Exceptions without a message fall back to toString(), so the error page never receives a
        // null text.
        mensa = oError.toString();
      }//end if

      // These are the same attributes as the session-failure path, so the error page handles both
      // cases alike.
      request.setAttribute( "mensaje", mensa );
      request.setAttribute( "entidad", "" );
      request.setAttribute( "cerrar", "C" );
      RequestDispatcher paginaError = getServletContext().getRequestDispatcher( cPaginaError );
      paginaError.forward( request, response );
    } finally {
      try {
        // Runs after success or after the forward to the error page, so the connection opened for
        // this request is released in both cases; a failure while closing is ignored.
        oCnx.cerrarConexion();
      }//end try
      catch ( Exception e ) {}
    }//end finally
    
    
    return;
  }


  /**
   * Genera el contenido del documento PDF a partir de los datos
   * de la consulta de anotaciones
   */
  Document generarInformeExt( Document doc, HttpServletRequest request, RedEntorno miEntorno, Conexion oCnx ) throws Throwable {

    // Four relative columns (20, 27, 26, 27). Each data row is a label cell plus a value spanning
    // three columns, except that date and time share one row as two label/value pairs.
    int nCols = 4;
    float widths[] = new float[nCols];
    PdfPCell cell = null;
    Font f = new Font( Font.HELVETICA, 10, Font.NORMAL, new Color( 9, 111, 109 ) );
    
    widths[0] = 20;
    widths[1] = 27;
    widths[2] = 26;
    widths[3] = 27;
    PdfPTable table = new PdfPTable( widths );
    table.setWidthPercentage( 100 );

    // Literales
    ResourceBundle literales = ResourceBundle.getBundle( "Literales", miEntorno.getLocale() );
    // The literals are reloaded here with the environment's locale, because this method does not
    // receive the bundle that service() used.
    String cLitAnotacion = literales.getString( "l000640" );
    String cLitLibro = literales.getString( "e010103" );
    String cLitNumero = literales.getString( "l000585" );
    String cLitFecha = literales.getString( "l000620" );
    String cLitHora = literales.getString( "l000955" );
    String cLitRemitente = literales.getString( "l000625" );
    String cLitDestinatario = literales.getString( "l000630" );
    String cLitAsunto = literales.getString( "l000185" );
    String cLitObservaciones = literales.getString( "l000290" );
    String l000835 = literales.getString( "l000835" ); // Documentación adjunta

    // Parámetros de la ventana de consulta de anotaciones
    String cLibro = request.getParameter( "wLibro" );
    // Every query-screen parameter is read with a default of the empty string, so the cells below
    // always get non-null text.
    if ( cLibro == null ) {
      cLibro = "";
    }

    String cNumero = request.getParameter( "wNumero" );
    if ( cNumero == null ) {
      cNumero = "";
    }

    String cFecha = request.getParameter( "wFecha" );
    if ( cFecha == null ) {
      cFecha = "";
    }

    String cHora = request.getParameter( "wHora" );
    if ( cHora == null ) {
      cHora = "";
    }

    String cRemitente = request.getParameter( "wRemitente" );
    if ( cRemitente == null ) {
      cRemitente = "";
    }

    String cRemitenteP = request.getParameter( "wRemitenteP" );
    if ( cRemitenteP == null ) {
      cRemitenteP = "";
    }

    String cDestinatario = request.getParameter( "wDestinatario" );
    if ( cDestinatario == null ) {
      cDestinatario = "";
    }

    String cDestinatarioP = request.getParameter( "wDestinatarioP" );
    if ( cDestinatarioP == null ) {
      cDestinatarioP = "";
    }

    String cAsunto = request.getParameter( "wAsunto" );
    if ( cAsunto == null ) {
      cAsunto = "";
    }

    String cObservaciones = request.getParameter( "wObservaciones" );
    if ( cObservaciones == null ) {
      cObservaciones = "";
    }

    String cProceso = request.getParameter( "wProceso" );
    if ( cProceso == null ) {
      cProceso = "";
    }

    String cUnidad = request.getParameter( "wUnidad" );
    if ( cUnidad == null ) {
      cUnidad = "";
    }

    String cUnidadP = request.getParameter( "wUnidadP" );
    if ( cUnidadP == null ) {
      cUnidadP = "";
    }

    String cExpediente = request.getParameter( "wExpediente" );
    if ( cExpediente == null ) {
      cExpediente = "";
    }

    String cOficina = request.getParameter( "wOficina" );
    if ( cOficina == null ) {
      cOficina = "";
    }

    String cDireccion = request.getParameter( "wDireccion" );
    if ( cDireccion == null ) {
      cDireccion = "";
    }

    String cCiudad = request.getParameter( "wCiudad" );
    if ( cCiudad == null ) {
      cCiudad = "";
    }

    String cTelefono = request.getParameter( "wTelefono" );
    if ( cTelefono == null ) {
      cTelefono = "";
    }

    String cCorreo = request.getParameter( "wCorreo" );
    if ( cCorreo == null ) {
      cCorreo = "";
    }

    String cAtendido = request.getParameter( "wAtendido" );
    if ( cAtendido == null ) {
      cAtendido = "";
    }

    // Filas de separación y título
    cell = new PdfPCell( new Phrase( System.getProperty( "line.separator" ), f ) );
    // Two blank cells spanning two columns each fill the first four-column row, which serves as
    // top spacing.
    cell.setBorderWidth( 0 );
    cell.setColspan( 2 );
    table.addCell( cell );
    
    cell = new PdfPCell( new Phrase( System.getProperty( "line.separator" ), f ) );
    cell.setBorderWidth( 0 );
    cell.setColspan( 2 );
    table.addCell( cell );
    
    // The title cell takes one column, and the blank cell after it spans the remaining three to
    // complete the row.
    cell = new PdfPCell( new Phrase( cLitAnotacion + System.getProperty( "line.separator" ), f ) );
    cell.setBackgroundColor( new Color( 247, 247, 239 ) );
    cell.setBorderColor( Color.lightGray );
    cell.setColspan( 1 );
    table.addCell( cell );

    cell = new PdfPCell( new Phrase( System.getProperty( "line.separator" ), f ) );
    cell.setBorderWidth( 0 );
    cell.setColspan( 3 );
    table.addCell( cell );

    // Borde claro de las celdas
    table.getDefaultCell().setBorderColor( Color.lightGray );
    // Marks the first row (the two blank spacers) as the header, so iText repeats that spacing at
    // the top of each page the table runs onto.
    table.setHeaderRows( 1 );

    // Libro, Numero, Fecha, Hora
    escribeCeldaCab( table, cLitLibro );
    // A one-column label plus a three-column value makes one full row. The length argument has no
    // effect here, because escribeCelda only uses it for nature "N".
    escribeCelda( table, cLibro, "S", "", "", cLibro.length(), 3 );

    escribeCeldaCab( table, cLitNumero );
    escribeCelda( table, cNumero, "S", "", "", cNumero.length(), 3 );

    escribeCeldaCab( table, cLitFecha );
    // Date and time use span 1. Label, value, label and value (1 + 1 + 1 + 1) share a single
    // four-column row.
    escribeCelda( table, cFecha, "S", "", "", cFecha.length(), 1 );

    escribeCeldaCab( table, cLitHora );
    escribeCelda( table, cHora, "S", "", "", cHora.length(), 1 );

    // Remitente, datos del remitente
    escribeCeldaCab( table, cLitRemitente );

    // The sender's extra details are shown on a new line under the name only when present. The
    // same rule applies to the recipient below.
    if ( !"".equals( cRemitenteP ) ) {
      cRemitente += System.getProperty( "line.separator" ) + cRemitenteP;
    }
    // Span 3 completes the sender row whatever length is passed, since nature "S" ignores the
    // width argument.
    escribeCelda( table, cRemitente, "S", "", "", cRemitenteP.length(), 3 );

    // Destinatario, datos del destinatario
    escribeCeldaCab( table, cLitDestinatario );

    if ( !"".equals( cDestinatarioP ) ) {
      cDestinatario += System.getProperty( "line.separator" ) + cDestinatarioP;
    }
    // The recipient value, with its optional second line, spans three columns to complete the row
    // opened by the recipient label.
    escribeCelda( table, cDestinatario, "S", "", "", cDestinatario.length(), 3 );

    // Asunto y Observaciones

    String cEstiloAsunto = request.getParameter( "cEstiloAsunto" );
    if ( cEstiloAsunto == null ) {
      cEstiloAsunto = "";
    }

    // Sin estilo indicado: asunto y observaciones; con estilo: literal de notificación
    if ( "".equals( cEstiloAsunto ) ) {
      // With no style, the subject row is always written, but the remarks row appears only when
      // remarks are non-empty.
      escribeCeldaCab( table, cLitAsunto );
      escribeCelda( table, cAsunto, "S", "", "", cAsunto.length(), 3 );

      if ( !"".equals( cObservaciones ) ) {
        escribeCeldaCab( table, cLitObservaciones );
        escribeCelda( table, cObservaciones, "S", "", "", cObservaciones.length(), 3 );
      }
    } else {
      // With a style, a blank label cell is paired with the notification literal from
      // cLiteralNoti, in place of the subject and remarks.
      escribeCeldaCab( table, " " );
      String cLiteralNoti = request.getParameter( "cLiteralNoti" );
      escribeCelda( table, cLiteralNoti, "S", "", "", cLiteralNoti.length(), 3 );
    }

    // Documentación adjunta
    String cDocAdj = request.getParameter( "nDocAdj" );
    // An absent count is treated as zero, so no attached-documents row is added.
    if ( cDocAdj == null ) {
      cDocAdj = "0";
    }

    String wTdnotd = "";
    String cTdnotd = "";
    // A count that is not an integer throws NumberFormatException. It propagates out of this
    // method and is sent to the error page by service().
    int nDocAdj = Integer.parseInt( cDocAdj );
    if ( nDocAdj > 0 ) {

      // Documentos recibidos, ordenados por su índice
      TreeMap adjuntos = new TreeMap();
      // Parameters are collected by index into a TreeMap, so they come out in numeric order
      // whatever order the request lists them in.
      Enumeration nombres = request.getParameterNames();
      while ( nombres.hasMoreElements() ) {
        String cNombre = (String) nombres.nextElement();
        if ( cNombre.startsWith( "wTdnotd" ) ) {
          String cIndice = cNombre.substring( "wTdnotd".length() );
          try {
            int i = Integer.parseInt( cIndice );
            // Only indices in the range 0 to nDocAdj - 1, written in their plain form, are
            // accepted. With nDocAdj 2, wTdnotd1 and wTdnotd0 are kept in order 0, 1; wTdnotd2 is
            // out of range and wTdnotd01 is not plain, so both are dropped.
            if ( i >= 0 && i < nDocAdj && String.valueOf( i ).equals( cIndice ) ) {
              adjuntos.put( Integer.valueOf( i ), request.getParameter( cNombre ) );
            }
          } catch ( NumberFormatException exIndice ) { }
        }
      }

      // Empty descriptions are skipped, and each kept one is added on its own line.
      for ( Iterator it = adjuntos.values().iterator(); it.hasNext(); ) {

        wTdnotd = (String) it.next();
        if ( wTdnotd == null ) {
          wTdnotd = "";
        }
        if ( !"".equals( wTdnotd ) ) {
          // Inside this block nDocAdj is always above zero, so a separator precedes every
          // description and the text starts with a line break: "A" and "B" give separator, A,
          // separator, B.
          if ( nDocAdj > 0 ) {
            cTdnotd += System.getProperty( "line.separator" );
          }
          cTdnotd += wTdnotd;
        }

      }//for

      // The attached-documents row is added whenever the count is positive, even if every
      // description was empty.
      escribeCeldaCab( table, l000835 );
      escribeCelda( table, cTdnotd, "S", "", "", cTdnotd.length(), 3 );
    }

    // Fin de tabla
    try {
      // The document is closed here, and the caller only writes the buffer out. A failure while
      // adding or closing is passed on to the caller.
      doc.add( table );
      // Closing here finishes the PDF in baos. The returned document is already closed, so the
      // caller must not add to it.
      doc.close();
    } catch ( Exception exPdf ) {
      throw exPdf;
    }

    return doc;
  }


  /**
   * Escribe una celda para las columnas cabecera
   */
  private void escribeCeldaCab( PdfPTable table, String cValor ) {
    
    // Label cells use a 9-point colored Helvetica with light grey borders and always take one
    // column.
    Font fcab = new Font( Font.HELVETICA, 9, Font.NORMAL, new Color( 9, 111, 109 ) );
    PdfPCell cell = new PdfPCell( new Paragraph( cValor, fcab ) );
    cell.setBorderColor( Color.lightGray );
    table.addCell( cell );

  }

  /**
   * Escribe una celda para las columnas restantes
   */
  private void escribeCelda( PdfPTable table, String cValor, String cNatu, String cDeco, String cFmto, float fAnch, int span ) {
    
    // Value cells use a 10-point Helvetica with light grey borders, and span sets how many columns
    // they take.
    Font f = new Font( Font.HELVETICA, 10, Font.NORMAL );
    PdfPCell cell = new PdfPCell( new Paragraph( cValor, f ) );
    cell.setBorderColor( Color.lightGray );
    cell.setColspan( span );

    // Es la celda de importe
    if ( "N".equals( cNatu ) && "".equals( cDeco ) ) {
      // Only for nature "N" with no decoration is the text right-aligned, with right padding equal
      // to fAnch minus the 9-point width of cFmto followed by "9". For example, fAnch 60 and a
      // measured width of 20 give padding 40.
      cell.setHorizontalAlignment( Element.ALIGN_RIGHT );
      cell.setPaddingRight( fAnch - f.getCalculatedBaseFont( true ).getWidthPoint( cFmto + "9", 9 ) );
    }

    table.addCell( cell );

    
    return;
  }

}
