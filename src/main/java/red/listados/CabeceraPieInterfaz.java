package red.listados;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfWriter;

import java.io.IOException;

import org.sydaza.red.RedEntorno;
import org.sydaza.red.infra.Conexion;

/**
 * <p>CabeceraPieInterfaz.java</p>
 * <p><b>Tipo</b></p>
 * <p>Interfaz para el pie de pagina</p>
 */
public interface CabeceraPieInterfaz {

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
      float pMargenArri, float pMargenAbaj) throws IOException, DocumentException;
  
  /**
   * onOpenDocument.
   * @see com.lowagie.text.pdf.PdfPageEventHelper#onOpenDocument(com.lowagie.text.pdf.PdfWriter, com.lowagie.text.Document)
   * @param writer el writer del PDF.
   * @param document el documento.
   * @exception java.io.IOException do
   * @exception com.lowagie.text.BadElementException do
   */
  public void onOpenDocument(PdfWriter writer, Document document)
  throws IOException, BadElementException;
  
  /**
   * onStartPage.
   * @param writer el writer del PDF.
   * @param document el documento.
   */
  public void onStartPage(PdfWriter writer, Document document);
  
  /**
   * onEndPage.
   * @see com.lowagie.text.pdf.PdfPageEventHelper#onEndPage(com.lowagie.text.pdf.PdfWriter, com.lowagie.text.Document)
   * @param writer el writer del PDF.
   * @param document el documento.
   */
  public void onEndPage(PdfWriter writer, Document document);

  /**
   * onCloseDocument.
   * @see com.lowagie.text.pdf.PdfPageEventHelper#onCloseDocument(com.lowagie.text.pdf.PdfWriter, com.lowagie.text.Document)
   * @param writer el writer del PDF.
   * @param document el documento.
   */
  public void onCloseDocument(PdfWriter writer, Document document);

  /**
   * getAltuCabe.
   * @return altuCab
   */
  public float getAltuCabe();

  /**
   * getAltuPie.
   * @return altuPie
   */
  public float getAltuPie();


}
