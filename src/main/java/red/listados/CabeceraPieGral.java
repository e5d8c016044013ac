package red.listados;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.Calendar;
import java.util.ResourceBundle;

import org.sydaza.red.RedEntorno;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.LibGen;

/**
 * <p>CabeceraPieGral.java</p>
 * <p><b>Tipo</b></p>
 * <p>Clase para el pie de pagina</p>
 * .
 */
public class CabeceraPieGral implements CabeceraPieInterfaz, Serializable {

  private static final long serialVersionUID = -7112838125608543808L;
  private String cPathReal;
  /**
   * Tipo dato instancia tableCab.
   */
  private PdfPTable tableCab;
  /**
   * Tipo dato instancia widths.
   */
  private float[] widths = new float[3];
  /**
   * Tipo dato instancia altuCab.
   */
  private float altuCab = 50;
  /**
   * Tipo dato instancia altuPie.
   */
  private float altuPie = 0;
  /**
   * Tipo dato instancia tpl.
   */
  private PdfTemplate tpl;
  /**
   * Tipo dato instancia bfont.
   */
  private BaseFont bfont;
  /**
   * Tipo dato instancia literales.
   */
  private ResourceBundle literales;
  /**
   * Tipo dato instancia cSisDen.
   */
  private String cSisDen = "";
  /**
   * Tipo dato instancia cOrgani.
   */
  private String cOrgani = "";
  /**
   * Tipo dato instancia cImgCab.
   */
  private String cImgCab = "";
  /**
   * Tipo dato instancia margen arriba.
   */
  private float margenArri;
  /**
   * Tipo dato instancia margen abajo.
   */
  private float margenAbaj;


  /**
   * Constructor. 
   * Recibe como parametros:
   * - el entorno del usuario,
   * - la conexion,
   * - datos de margen.
   * @param miEntorno RedEntorno.
   * @param oCnx Conexion.
   * @param pMargenArri el margen superior.
   * @param pMargenAbaj el margen inferior.
   * @exception java.io.IOException do
   * @exception com.lowagie.text.DocumentException do
   */
  public void constructor(RedEntorno miEntorno, Conexion oCnx, String pPathReal, 
      float pMargenArri, float pMargenAbaj) throws IOException, DocumentException {
    
    try {
      this.cPathReal = pPathReal;
      this.margenArri = pMargenArri;
      this.margenAbaj = pMargenAbaj;
      // The widths are relative (160:652:180 of 992). The third column, which holds the date and
      // page number, gets about 18% of the table width.
      widths[0] = 160; widths[1] = 652; widths[2] = 180;
      literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());
      bfont = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, false);
  
      // Recupera denominacion del sistema, organismo, tipo e imagen.
      cSisDen = miEntorno.getNombreApli(); cOrgani = miEntorno.getGuenab();
      // This uses the same "http" prefix test as cargaImagen. A URL real path takes the getRutaAna
      // base, and a file path takes getRutaAnaInf.
      if (!"".equals(miEntorno.getGuimag())) {
        cImgCab = (this.cPathReal.startsWith("http") ? miEntorno.getRutaAna() + miEntorno.getGuimag()
            : miEntorno.getRutaAnaInf() + miEntorno.getGuimag());
      }
    } catch (IOException oEx) {
      throw oEx;
    } catch (DocumentException oEx) {
      throw oEx;
    }
  }
  
  /**
   * onOpenDocument.
   * @see com.lowagie.text.pdf.PdfPageEventHelper#onOpenDocument(com.lowagie.text.pdf.PdfWriter, com.lowagie.text.Document)
   * @param writer el writer del PDF.
   * @param document el documento.
   * @exception java.io.IOException do
   * @exception com.lowagie.text.BadElementException do
   */
  public void onOpenDocument(PdfWriter writer, Document document)
  throws IOException, BadElementException {

    tableCab = new PdfPTable(widths);
    tableCab.getDefaultCell().setFixedHeight(altuCab);
    Phrase p = new Phrase();
    Chunk ck = null;
    PdfPCell cell;
    // With no image, an empty chunk still fills the first cell, so the row keeps its three cells.
    if ("".equals(cImgCab)) {
      ck = new Chunk("");
      p.add(ck);
    } else {
      Image headerImage = cargaImagen(cImgCab);
      // The image sits in the chunk with no x or y offset.
      ck = new Chunk(headerImage, 0, 0);
    }
    p.add(ck);
    cell = new PdfPCell(p);
    cell.setBorderWidth(0);
    cell.setVerticalAlignment(Element.ALIGN_TOP);
    tableCab.addCell(cell);

    // Titulo.
    cell = new PdfPCell(new Phrase(new Chunk(
        cSisDen + "\n\n" + cOrgani
        , new Font(Font.HELVETICA, 12, Font.BOLD))));
    cell.setBorderWidth(0);
    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
    tableCab.addCell(cell);
    // The date is taken once, when the document opens, so every page shows the same date in
    // dd-mm-aaaa form.
    cell = new PdfPCell(new Phrase(
        new Chunk(literales.getString("i000001") + ": " + LibGen.dameFecha(Calendar.getInstance(), "[dd]-[mm]-[aaaa]")
        , new Font(bfont, 9, Font.NORMAL))));
    cell.setBorderWidth(0);
    tableCab.addCell(cell);

    // Numero de pagina.
    tpl = writer.getDirectContent().createTemplate(160, altuCab);

  }

  /**
   * onStartPage.
   * @param writer el writer del PDF.
   * @param document el documento.
   */
  public void onStartPage(PdfWriter writer, Document document) {
  }
  
  /**
   * onEndPage.
   * @see com.lowagie.text.pdf.PdfPageEventHelper#onEndPage(com.lowagie.text.pdf.PdfWriter, com.lowagie.text.Document)
   * @param writer el writer del PDF.
   * @param document el documento.
   */
  public void onEndPage(PdfWriter writer, Document document) {
    
    PdfContentByte cb = writer.getDirectContent();
    // The width is recalculated on each page from the current margins. The table is drawn down
    // from the top edge of the page, inside the top margin.
    tableCab.setTotalWidth(document.right() - document.left());
    tableCab.writeSelectedRows(
        0, 
        -1, // -1 means to take all rows.
        document.left(), 
        document.getPageSize().getHeight(),
        cb);
    
    // Numero de pagina.
    float posVer;
    float posHor;
    String text = " " + literales.getString("i000002") + ": " + writer.getPageNumber() + " " + 
        literales.getString("i000003") + " ";
    cb.beginText();
    cb.setFontAndSize(bfont, 9);
    // The text goes 15 points above the top margin line. For example, with top() at 742 and
    // margenArri at 0, the baseline is at 757.
    posVer = document.top() + margenArri + 15; 
    // This lines the text up with the third column, inset by the default cell's left padding.
    posHor = document.right() - tableCab.getAbsoluteWidths()[2] + tableCab.getDefaultCell().getPaddingLeft();
    cb.setTextMatrix(posHor, posVer);
    cb.showText(text);
    cb.endText();
    posVer += 0; 
    // The template is placed right after the text, so the total follows the "of" literal.
    posHor += bfont.getWidthPoint(text, 9);
    cb.addTemplate(tpl, posHor, posVer);
  }

  /**
   * onCloseDocument.
   * @see com.lowagie.text.pdf.PdfPageEventHelper#onCloseDocument(com.lowagie.text.pdf.PdfWriter, com.lowagie.text.Document)
   * @param writer el writer del PDF.
   * @param document el documento.
   */
  public void onCloseDocument(PdfWriter writer, Document document) {
    tpl.beginText();
    tpl.setFontAndSize(bfont, 9);
    tpl.setTextMatrix(0, 0);
    // At close, the writer has already moved one past the last page. For a 5-page document
    // getPageNumber() returns 6, so this prints 5.
    tpl.showText((writer.getPageNumber() - 1) + "");
    tpl.endText();
  }

  /**
   * getAltuCabe.
   * @see red.listados.CabeceraPieInterfaz#getAltuCabe()
   * @return altuCab
   */
  public float getAltuCabe() {
    return altuCab;
  }

  /**
   * getAltuPie.
   * @see red.listados.CabeceraPieInterfaz#getAltuPie()
   * @return altuPie
   */
  public float getAltuPie() {
    return altuPie;
  }

  /**
   * cargarImagen <p>Carga la imagen dependiendo, si tenemos path real web o fisico</p> .
   * @param nombreImagen el nombre-path-imagen a cargar.
   * @return Image.
   * @exception java.io.IOException do
   * @exception com.lowagie.text.BadElementException do
   */
  private Image cargaImagen(String nombreImagen) throws IOException, BadElementException {
    
    Image imagen = null;
    // A URL path is read fully into memory in 8 KB blocks before the image is built.
    if (cPathReal.startsWith("http")) {
      URL url = new URL(cPathReal + nombreImagen);
      InputStream is = url.openStream(); int read = 0;
      byte[] b = new byte[8192];
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      try {
        while ((read = is.read(b)) > 0) {
          os.write(b, 0, read);
        }
      } finally {
        if (is != null) {
          is.close();
        }
      }
      byte[] img = os.toByteArray();
      imagen = Image.getInstance(img);
    } else { // path real fisico.
      // A file path is the real path joined directly to the image name.
      imagen = Image.getInstance(cPathReal + nombreImagen);
    }
    return imagen;
  }
  
}
