/*
 * Draws the verification report header on each page of a PDF, placed directly below the header of
 * the CabeceraPie page event it receives. The constructor builds all title texts once, from the
 * Literales bundle and from lookups of the unit, procedure and folder descriptions. onStartPage
 * rebuilds the header table from those texts and onEndPage draws it, so onStartPage must have run
 * for a page before onEndPage uses tableCab. Page 1 carries an extra row, and the top margin is
 * reduced after it.
 */
package red.listados;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import java.io.Serializable;
import java.util.ResourceBundle;

import org.sydaza.red.Carpeta;
import org.sydaza.red.Procedimiento;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.UOrganica;
import org.sydaza.red.infra.Conexion;

/**
 * <p>CabeceraVerif.java</p>
 * <p><b>Tipo</b></p>
 * <p>Clase para la cabecera de las verificaciones</p>
 * .
 */
public class CabeceraVerif  extends PdfPageEventHelper implements Serializable {

  private static final long serialVersionUID = -8357501019237724413L;
  /**
   * Tipo dato instancia altuCab.
   */
  private float altuCab = 120;
  /**
   * Tipo dato instancia altuCab2.
   */
  private float altuCab2 = 30;

  /**
   * Rebuilt at the start of every page and drawn at its end; it stays null until the first
   * onStartPage call.
   */
  private PdfPTable tableCab;

  /**
   * Its getAltuCabe value is the vertical offset in onEndPage, so this header sits below the one
   * that event draws.
   */
  private CabeceraPie pageEvent;

  private String cTitulo = "";
  private String cTitulo2 = "";
  private String cTitulo3 = "";
  /**
   * cTitulo41 and cTitulo42 appear only on page 1, as a bold cell followed by a normal-weight
   * cell.
   */
  private String cTitulo41 = "";
  private String cTitulo42 = "";


  /**
   * Constructor.
   * 
   * @param revers .
   * @param reuorg .
   * @param reipro .
   * @param reicar .
   * @param represD .
   * @param represH .
   */
  public CabeceraVerif(CabeceraPie pageEvent, RedEntorno miEntorno, String revers, String reuorg, String reipro, 
      String reicar, String represD, String represH, Conexion oCnx) {
    
    this.pageEvent = pageEvent;
    ResourceBundle literales= null;

    literales =  ResourceBundle.getBundle("Literales", miEntorno.getLocale());

    cTitulo = (literales.getString("l000080")).toUpperCase();
    // The second literal is placed first and both are upper-cased; with l001630 = "x" and l000080
    // = "y" the title becomes "X - Y".
    cTitulo = (literales.getString("l001630")).toUpperCase() + " - " + cTitulo;
    if (!"".equals(reuorg)) {
      cTitulo2 = cTitulo2 + literales.getString("e010104") + ": " + reuorg + " " 
      + UOrganica.getEonoeo(revers, reuorg, literales, oCnx); // (Unidad-Organica)
    }
    // Each part of cTitulo2 is separated from the previous one by a blank line. If both reuorg and
    // reipro are empty, cTitulo2 stays "" and its row shows only the trailing blank line.
    if (!"".equals(reipro)) {
      if (!"".equals(cTitulo2)) {
        cTitulo2 = cTitulo2 + "\n\n";
      }
      // (Procedimiento)
      cTitulo2 = cTitulo2 + literales.getString("e010108") + ": " + reipro + " " 
      + Procedimiento.getPsnops(reipro, literales, oCnx);
      // The folder part is added only inside the procedure branch, so reicar alone adds nothing;
      // when getProExt is "S" only the folder code is shown, without its description.
      if (!"".equals(reicar)) {
        cTitulo2 = cTitulo2 + "\n\n";
        // (Carpeta)
        cTitulo2 = cTitulo2 + literales.getString("e01010802") + ": " + reicar + " " +
            ("S".equals(miEntorno.getProExt()) ? "" : Carpeta.getPcdeco(miEntorno, reipro, reicar, literales, oCnx));
      }
    }
    cTitulo3 = literales.getString("l001025") + ": " + represD + " / " + represH;
    cTitulo41 = ((literales.getString("l001635")));
    cTitulo42 = literales.getString("l001666");

  }

  /**
   * onStartPage. 
   * @see 
   * com.lowagie.text.pdf.PdfPageEventHelper#onStartPage(com.lowagie.text.pdf.PdfWriter, 
   * com.lowagie.text.Document)
   * @param writer el writer del PDF.
   * @param document el documento.
   */
  public void onStartPage(PdfWriter writer, Document document) {

    // The widths are relative (10:100), so the first column gets about 9% of the table (10/110);
    // only the page-1 row fills the columns separately, while the title rows span both.
    float[] widths = new float[2]; widths[0] = 10; widths[1] = 100;
    tableCab = new PdfPTable(widths);
    PdfPCell cell = null;
    Font f = new Font(Font.HELVETICA, 9, Font.BOLD);
    Font fN = new Font(Font.HELVETICA, 9, Font.NORMAL);

    // Cabecera. 3 lineas. -------------------------------------------------------------------------
    cell = new	PdfPCell(new Phrase(cTitulo + "\n "
        , f));
    // Each title row ends with "\n ", which leaves a blank line inside its cell below the text.
    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
    cell.setBorderWidth(0);
    cell.setColspan(2);
    tableCab.addCell(cell);
    cell = new	PdfPCell(new Phrase(cTitulo2 + "\n "
        , f));
    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
    cell.setBorderWidth(0);
    cell.setColspan(2);
    tableCab.addCell(cell);
    cell = new	PdfPCell(new Phrase(cTitulo3 + "\n "
        , f));
    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
    cell.setBorderWidth(0);
    cell.setColspan(2);
    tableCab.addCell(cell);

    // Solo en la primera pagina.
    if (writer.getPageNumber() == 1) {
      // getPageNumber here is the page being started, so this row is built only for the first
      // page.
      cell = new	PdfPCell(new Phrase(cTitulo41
          , f));
      cell.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell.setBorderWidth(0);
      tableCab.addCell(cell);
      cell = new	PdfPCell(new Phrase(cTitulo42
          , fN));
      cell.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell.setBorderWidth(0);
      tableCab.addCell(cell);
    }
  }
  
  /**
   * getAltuCabe.
   * @return altuCab
   */
  public float getAltuCabe() {
    return altuCab;
  }

  /**
   * onEndPage. 
   * @see
   * com.lowagie.text.pdf.PdfPageEventHelper#onEndPage(com.lowagie.text.pdf.PdfWriter
   *  , com.lowagie.text.Document)
   * @param writer el writer del PDF.
   * @param document el documento.
   */
  public void onEndPage(PdfWriter writer, Document document) {

    // A margin change made with setMargins takes effect from the next page, so lowering the top
    // margin by altuCab2 at the end of page 1 gives pages 2 onward 30 more points of body space;
    // the page check stops the reduction from repeating.
    if (writer.getPageNumber() == 1) {
      document.setMargins(document.leftMargin(), document.rightMargin(), 
          document.topMargin() - altuCab2, document.bottomMargin());
    }
    
    PdfContentByte cb = writer.getDirectContent();
    // writeSelectedRows needs an absolute total width, so the width is set here to the space
    // between the left and right margins.
    tableCab.setTotalWidth(document.right() - document.left());
    // The table's top edge is the page height minus the other header's height. For example, an
    // 842-point page and a height of 50 put the table's top at y = 792.
    tableCab.writeSelectedRows(
        0, 
        -1, // -1 means to take all rows.
        document.left(), 
        document.getPageSize().getHeight() - pageEvent.getAltuCabe()
        , cb);
  }

}
