/*
 * Builds a PDF audit listing for the range given by the wUafeyhD and wUafeyhH request parameters,
 * optionally limited to the single group code in wUagrus. The service method checks the session
 * and fetches pipe-separated rows through UsuarioAuditoria.leeImpriGrupos. It lays the rows into a
 * PdfPTable that has six columns when a group is given and eight when it is not; the extra pair
 * holds each row's group code and description. escribeFilaCab writes the column header row, and
 * its spans must agree with the widths array and the cell order of the data rows. The document is
 * built in memory and sent only once complete, while failures are forwarded to the configured
 * error page.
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

public class AuditGruposLisServlet
  extends HttpServlet
{
  private static final long serialVersionUID = -3636983855414623324L;
  /**
   * Value of the formato parameter that selects portrait A4; landscape is used for anything else.
   */
  private static String formato_VERTICAL = "V";
  /**
   * Default taken when the formato parameter is absent.
   */
  private static String formato_HORIZONTAL = "H";

  /**
   * Init.
   * @param  config config
   * @throws ServletException ServletException
   */
  public void init(ServletConfig config)
    throws ServletException
  {
    super.init(config);
  }

  /**
   * Service.
   * @param  request request
   * @param  response response
   * @throws ServletException ServletException
   * @throws IOException IOException
   */
  public void service(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
  {
    SesionVirtual oSesion = null;
    Conexion oCnx = null;
    String cPaginaError = "";
    String cTitulo = "";
    String cTitulo2 = "";


    ResourceBundle rutas = null;
    ResourceBundle literales = null;
    RedEntorno miEntorno = null;
    Vector<String> vPan = new Vector<String>();
    String uafeyhD = "";
    String uafeyhH = "";
    String uagrus = "";
    int nCol = 0;


    rutas = ResourceBundle.getBundle("redProp");
    // Loaded with the default locale so the m000000 message can be produced before any session
    // locale is known; it is reloaded with the session locale once the session is found.
    literales = ResourceBundle.getBundle("Literales");


    cPaginaError = rutas.getString("cPaginaError");
    try {
      oSesion = SesionVirtual.getSesion(request);
      if (oSesion == null) {
        throw new MensajeException(literales.getString("m000000"));
      }
      oCnx = new Conexion(oSesion);
      miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");
      literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());
    } catch (MensajeException oEx) {
      request.setAttribute("mensaje", MensajeException.getMensaje());
      request.setAttribute("entidad", "");
      request.setAttribute("cerrar", "C");
      RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
      paginaError.forward(request, response);
      return;
    }
    try {

    // Six columns when a group is fixed; raised to eight below when all groups are listed, so each
    // row's group code and description get their own columns.
    int nColumnas = 6;
    uafeyhD = request.getParameter("wUafeyhD");
    uafeyhH = request.getParameter("wUafeyhH");
    cTitulo2 = literales.getString("l001025") + ": " + uafeyhD + " / " + uafeyhH;
    uagrus = request.getParameter("wUagrus");
    // A missing group parameter is treated like an empty one, which lists all groups and adds the
    // group columns.
    if (uagrus == null) uagrus = "";

    if (!"".equals(uagrus)) {
      cTitulo = literales.getString("e0103") + ": " + uagrus + " " + Grupo.getGunogu(uagrus, literales, oCnx);
    }
    else {
      nColumnas = 8;
    }

    String cFormato = request.getParameter("formato");
    if (cFormato == null) {
      cFormato = formato_HORIZONTAL;
    }

    Rectangle oFormato = null;
    // V yields portrait A4; H and any unrecognised value yield landscape A4.
    if (cFormato.equals(formato_VERTICAL))
      oFormato = PageSize.A4;
    else if (cFormato.equals(formato_HORIZONTAL)) {
      oFormato = PageSize.A4.rotate();
    }
    else {
      oFormato = PageSize.A4.rotate();
    }
        // Each element is one record whose pipe-separated fields are read below in the order
        // cUsua, cTipo, cGrus, cUsum, cFeyh.
        vPan = UsuarioAuditoria.leeImpriGrupos(miEntorno, uagrus, uafeyhD, uafeyhH, oCnx);


        // The PDF is written to memory first, so the content type and body reach the response only
        // after the document closes without error, and a failure midway can still forward to the
        // error page.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        float margenIzdo = 60;
        float margenDcho = 60;
        float margenArri = 5;
        float margenAbaj = 10;
        float alturaCabe = 0;
        float alturaPie = 0;
        String cPathReal = getServletContext().getRealPath("/");


        // getRealPath returns null when the container cannot map the path to the file system; the
        // base is then cut from the request URL just before the configured cRutaSis segment. If
        // that segment is not in the URL, indexOf gives -1, substring throws and the outer catch
        // shows the error page.
        if (cPathReal != null) {
          cPathReal = UtilJava.damePathBarra(cPathReal);
        }
        else {
          cPathReal = request.getRequestURL().toString();
          cPathReal = cPathReal.substring(0, cPathReal.indexOf(rutas.getString("cRutaSis")));
        }


        // The page event receives the top and bottom margins and reports header and footer
        // heights, which are added to those margins so rows stay clear of them; for example, a
        // header height of 40 gives a top margin of 5 + 40 = 45 points.
        CabeceraPie pageEvent = new CabeceraPie(miEntorno, oCnx, cPathReal, margenArri, margenAbaj);
        alturaCabe = pageEvent.getAltuCabe();
        alturaPie = pageEvent.getAltuPie();

        Document doc = new Document(oFormato, margenIzdo, margenDcho, (margenArri + alturaCabe), (margenAbaj + alturaPie));


        PdfWriter writer = PdfWriter.getInstance(doc, baos);
        // Registered before open so that it applies from the first page.
        writer.setPageEvent(pageEvent);

        doc.open();


        // Widths are relative. Without a group they are 30, 20, 60, 20, 50, 15, 20, 50; with a
        // group the 20 and 60 pair is skipped, leaving six. This order must match escribeFilaCab's
        // spans and the cell order in the loop.
        float[] widths = new float[nColumnas];
        nCol = 0;
        widths[nCol++] = 30f;
        if ("".equals(uagrus)) {
          widths[nCol++] = 20f;
          widths[nCol++] = 60f;
        }
        widths[nCol++] = 20f;
        widths[nCol++] = 50f;
        widths[nCol++] = 15f;
        widths[nCol++] = 20f;
        widths[nCol++] = 50f;


        PdfPTable table = new PdfPTable(widths);
        // Counts the full-width title rows: the group title only when a group is fixed, plus the
        // range title in every case.
        int nFilasTitulo = 0;
        PdfPCell cell = null;
        Font f = new Font(Font.HELVETICA, 10, Font.BOLD);

        if (!uagrus.equals("")) {

          cell = new PdfPCell(new Phrase(cTitulo + "\n ",f));
          cell.setHorizontalAlignment(Element.ALIGN_CENTER);
          cell.setColspan(nColumnas);
          cell.setBorderWidth(0);
          table.addCell(cell);
          nFilasTitulo++;
        }

        cell = new PdfPCell(new Phrase(cTitulo2 + "\n ",f));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setColspan(nColumnas);
        cell.setBorderWidth(0);
        table.addCell(cell);
        nFilasTitulo++;

        table.getDefaultCell().setBorderColor(Color.gray);
        // The title rows plus the single column header row repeat on every page: 2 + 1 = 3 rows
        // with a group, 1 + 1 = 2 without.
        table.setHeaderRows(nFilasTitulo+1);

        escribeFilaCab(table, uagrus, literales);
        table.setWidthPercentage(100f);

        StringTokenizer cStr = null;
        String cCodigo = "";
        String cUsua = "";
        String cUsuaD = "";
        String cTipo = "";
        String cTipoD = "";
        String cGrus = "";
        String cGrusD = "";
        String cUsum = "";
        String cUsumD = "";
        String cFeyh = "";

        String l000880 = literales.getString("l000880");
        String l000881 = literales.getString("l000881");



        f = new Font(Font.HELVETICA, 9, Font.NORMAL);

        // The holders are declared outside the loop, so a row that lacks later fields keeps the
        // previous row's values for them. StringTokenizer also skips empty fields, so "a||b"
        // yields two tokens and shifts the fields that follow.
        for(int j=0;j<vPan.size();j++) {
          cCodigo = vPan.elementAt(j);
          cStr = new StringTokenizer(cCodigo, "|");
          if(cStr.hasMoreTokens()) {
            cUsua = cStr.nextToken();
          }
          // Names are looked up per record on the open connection, up to three lookups per row.
          cUsuaD = Usuario.getUsnous(cUsua, oCnx);
          if(cStr.hasMoreTokens()) {
            cTipo = cStr.nextToken();
          }

          // Only type A maps to l000880; every other value shows l000881.
          if ( "A".equals(cTipo) ) {
            cTipoD = l000880;
          }
          else {
            cTipoD = l000881;
          }

          if(cStr.hasMoreTokens()) {
            cGrus = cStr.nextToken();
          }

          cGrusD = Grupo.getGunogu(cGrus, literales, oCnx);

          if(cStr.hasMoreTokens()) {
            cUsum = cStr.nextToken();
          }
          cUsumD = Usuario.getUsnous(cUsum, oCnx);
          if(cStr.hasMoreTokens()) {
            cFeyh = cStr.nextToken();
          }

          // Cells are added in display order: cFeyh, user code and name, group code and name only
          // when all groups are listed, type text, then second user code and name. The table
          // starts a new row after each full set.
          cell = new PdfPCell(new Paragraph(cFeyh,f));
          cell.setBorderColor(Color.lightGray);
          cell.setNoWrap(true);
          cell.setHorizontalAlignment(Element.ALIGN_CENTER);
          table.addCell(cell);

          cell = new PdfPCell(new Paragraph(cUsua,f));
          cell.setBorderColor(Color.lightGray);
          cell.setNoWrap(true);
          cell.setHorizontalAlignment(Element.ALIGN_LEFT);
          table.addCell(cell);

          cell = new PdfPCell(new Paragraph(cUsuaD,f));
          cell.setBorderColor(Color.lightGray);
          cell.setNoWrap(true);
          cell.setHorizontalAlignment(Element.ALIGN_LEFT);
          table.addCell(cell);

          if ("".equals(uagrus)) {
            cell = new PdfPCell(new Paragraph(cGrus,f));
            cell.setBorderColor(Color.lightGray);
            cell.setNoWrap(true);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);

            cell = new PdfPCell(new Paragraph(cGrusD,f));
            cell.setBorderColor(Color.lightGray);
            cell.setNoWrap(true);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);
          }

          cell = new PdfPCell(new Paragraph(cTipoD,f));
          cell.setBorderColor(Color.lightGray);
          cell.setNoWrap(true);
          cell.setHorizontalAlignment(Element.ALIGN_LEFT);
          table.addCell(cell);

          cell = new PdfPCell(new Paragraph(cUsum,f));
          cell.setBorderColor(Color.lightGray);
          cell.setNoWrap(true);
          cell.setHorizontalAlignment(Element.ALIGN_LEFT);
          table.addCell(cell);

          cell = new PdfPCell(new Paragraph(cUsumD,f));
          cell.setBorderColor(Color.lightGray);
          cell.setNoWrap(true);
          cell.setHorizontalAlignment(Element.ALIGN_LEFT);
          table.addCell(cell);

        }
        // The table is added once, after all rows, so it paginates across pages with its header
        // rows repeated.
        doc.add(table);
          /* we close the document */
        doc.close();

        response.setContentType("application/pdf");
        // Marks the PDF as a download rather than inline content; no file name is supplied.
        response.setHeader("Content-Disposition", "attachment");
        OutputStream out = response.getOutputStream();
        baos.writeTo(out);
        out.flush();
      }
      catch (Throwable e)
      {
        String mensa = "";
        // Compares the class name from its last dot onward, so any class whose simple name is
        // MensajeException takes its text from the static getMensaje. Other errors use getMessage,
        // falling back to toString when that is null.
        if( ".MensajeException".equals(e.getClass().getName().substring(e.getClass().getName().lastIndexOf("."))) ) {
          mensa = MensajeException.getMensaje();
        }
        else {
          mensa = e.getMessage();
        }
        if(mensa==null) {
          mensa = e.toString();
        }
        request.setAttribute("mensaje", mensa);
        request.setAttribute("entidad", "");
        request.setAttribute("cerrar", "V");
        RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
        paginaError.forward(request, response);
      } finally  {
        // Reached only after a connection was created, because the session-failure path returns
        // before this try; close errors are ignored so they cannot replace the response already
        // chosen.
        try{ oCnx.cerrarConexion();}catch(MensajeException oEx){}
      }
  }

  /**
   * Writes the one column header row. Spans total 1 + 2 + 1 + 2 = 6 with a group, and the optional
   * group heading adds 2 for 8. Each two-wide heading sits over a code column and its description
   * column in the data rows.
   */
  private void escribeFilaCab(PdfPTable table, String uagrus, ResourceBundle literales)
  {
    Font f = new Font(Font.HELVETICA, 9, Font.BOLD);
    PdfPCell cell = new PdfPCell(new Paragraph(literales.getString("l000620"),f));
    cell.setBackgroundColor(new Color(230, 230, 230));
    cell.setBorderColor(Color.lightGray);
    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
    cell.setNoWrap(true);
    table.addCell(cell);

    cell = new PdfPCell(new Paragraph(literales.getString("e0104"), f));
    cell.setColspan(2);
    cell.setBackgroundColor(new Color(230, 230, 230));
    cell.setBorderColor(Color.lightGray);
    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
    table.addCell(cell);

    if ("".equals(uagrus)) {
      cell = new PdfPCell(new Paragraph(literales.getString("e0103"), f));
      cell.setColspan(2);
      cell.setBackgroundColor(new Color(230, 230, 230));
      cell.setBorderColor(Color.lightGray);
      cell.setHorizontalAlignment(Element.ALIGN_CENTER);
      table.addCell(cell);
    }

    cell = new PdfPCell(new Paragraph(literales.getString("l000070"),f));
    cell.setBackgroundColor(new Color(230, 230, 230));
    cell.setBorderColor(Color.lightGray);
    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
    table.addCell(cell);

    cell = new PdfPCell(new Paragraph(literales.getString("l000895"), f));
    cell.setColspan(2);
    cell.setBackgroundColor(new Color(230, 230, 230));
    cell.setBorderColor(Color.lightGray);
    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
    table.addCell(cell);
  }

  /**
   * Get Servlet info
   *
   * @return String
   */
  public String getServletInfo()
  {
    return "red.listados.AuditGruposLisServlet Information";
  }
}
