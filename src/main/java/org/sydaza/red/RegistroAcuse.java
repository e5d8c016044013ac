/*
 * Builds a one-page A4 PDF acknowledgement for a single register entry and, when configured, signs
 * it and stores it in the RDF repository. The public getAcuse first checks the informes.acuse
 * property and only then calls getDocumento, which reads the entry through Registro, resolves the
 * book line and the origin and destination names, and lays them out with iText tables. With LocArc
 * equal to RedEntorno.locArc_RDF and lEscribirRDF true, the PDF is signed with a verification
 * code, wrapped in an ObjetoRDF and stored, and the returned identifier is split into id and
 * sequence. The results are kept in fields read by the getters, and failures are reported through
 * ErrorAviso plus MensajeException("ER_AV").
 */
package org.sydaza.red;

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
import java.io.Serializable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

import red.listados.CabeceraPie;

/**
 * Acuse de un registro individual.
*/
public class RegistroAcuse implements Serializable {
	private static final long serialVersionUID = -3293718677017650106L;
	/**
	 * Null until getAcuse runs with the default servlet; on the RDF path it is replaced by the
	 * server-signed PDF.
	 */
	private byte[] acuse = null;
	/**
	 * cvd, idRDF and secuRDF keep their empty initial values unless the RDF branch reaches the
	 * point where each is assigned.
	 */
	private String cvd = "";
	private String idRDF = "";
	private String secuRDF = "";	
	/**
	* Dame acuse. Solo se genera cuando la propiedad informes.acuse vale
	* RegistroAcuseServlet (valor por defecto).
	 * @param _reapua Clave de apunte del registro.
	 * @param miEntorno Datos de entorno.
	 * @param lEscribirRDF Grabar el acuse en el Repositorio Digital Fehaciente si el entorno tiene LocArc = 1.
	 * @param oCnx Objeto conexion BD.
	 * @param oEr_Av Controla errores.
	 * @throws MensajeException Si surge un error.
	 */
	public void getAcuse(final String _reapua, RedEntorno miEntorno, boolean lEscribirRDF, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		// The property is looked up under the lowercased system name, and the default means a
		// missing property still generates the acuse.
		String cServlet = UtilJava.damePropiedad(miEntorno.getSist().toLowerCase(), "informes.acuse", "RegistroAcuseServlet");
		// Any other configured value returns without touching the fields and without raising an
		// error.
		if ("RegistroAcuseServlet".equals(cServlet)) {
			try {
				acuse = RegistroAcuse.getDocumento(_reapua, miEntorno, oCnx);
			} catch (MensajeException e) {
				// The real cause is stored in oEr_Av and the thrown message is only "ER_AV", so
				// callers must read oEr_Av to report it.
				oEr_Av.setError(e.getMessage());
				throw new MensajeException("ER_AV");
			}
			if (miEntorno.getLocArc().equals(RedEntorno.locArc_RDF) && lEscribirRDF) {
				try {
					// A separate Registro is loaded here because getDocumento keeps its own
					// instance private; the subject and the person values passed to ObjetoRDF come
					// from it.
					Registro oTabla = new Registro(miEntorno.getLocale());
					oTabla.leeDatos(miEntorno, _reapua, oCnx);
					oTabla.leeDatosTercero(miEntorno, _reapua, oCnx);
					// The code must exist before the PDF is signed and before ponerCVD, since both
					// use the same value.
					cvd = ObjetoRDF.generaCodigoVerificacionRDF(miEntorno.getSist(), oEr_Av);
					// acuse is overwritten with the signed PDF, so both the stored object and
					// getAcuse() return the signed version.
					acuse = DocumentoPDF.firmarServidorPDF(miEntorno.getSist(), acuse, cvd, oEr_Av);
					ObjetoRDF oObjeto = new ObjetoRDF(miEntorno.getSist().toUpperCase(), oTabla.getReasun(),
							acuse, oTabla.getRendni(), oTabla.getRenoto(), oTabla.getRendni(), oTabla.getRenoto());
					// The object's own signature is computed and set, then the CVD is attached,
					// all before grabar stores it.
					String cFirma = oObjeto.firmarEnServidor(miEntorno.getSist());
					oObjeto.setFirma(cFirma);
					oObjeto.ponerCVD(cvd, oEr_Av);

					// Los tres ultimos caracteres del identificador son la secuencia
					String cIden = oObjeto.grabar(miEntorno.getSist(), miEntorno.getSist().toUpperCase(), oEr_Av);
					// For an identifier such as "ABC123007", idRDF becomes "ABC123" and secuRDF
					// "007". An identifier shorter than three characters throws here and ends in
					// the catch below.
					idRDF = cIden.substring(0, cIden.length() - 3);
					secuRDF = cIden.substring(cIden.length() - 3);
				} catch (Exception e) {
					// Any failure in this block, including the substring split, is prefixed and
					// turned into "ER_AV". Fields assigned before the failure, such as cvd or the
					// signed acuse, keep their new values.
					oEr_Av.setError("Falla al escribir al RDF: " + e.getMessage());
					throw new MensajeException("ER_AV");
				}
			}
		}
	}
	/**
	 * @return Documento con el acuse.
	 */
	public byte[] getAcuse() {
		return acuse;
	}
	/**
	 * @return Codigo Verificacion Documental del acuse.
	 */
	public String getCvd() {
		return cvd;
	}
	/**
	 * @return Identificador documento del acuse.
	 */
	public String getIdRDF() {
		return idRDF;
	}
	/**
	 * @return Secuencia del documento del acuse.
	 */
	public String getSecuRDF() {
		return secuRDF;
	}

    /**
     * Builds the acknowledgement PDF in memory and returns its bytes. Every Exception or Throwable
     * is rethrown as a MensajeException carrying its toString().
     */
    private static byte[] getDocumento(final String _reapua, RedEntorno miEntorno, Conexion oCnx) throws MensajeException {
        ResourceBundle literales = null;
		Registro oTabla = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		String cFecha = "", relibr = "", renuen = "", renusa = "", retire = "", repres = "",
			resure = "", recoto = "", revers = "", reouor = "", reduor = "", reasun = "", reobse = "", linoli = "",
			renues = "", origen = "", destino = "", diaRegistro = "", horRegistro = "", cPathReal = "";
		String l000185 = "", l000290 = "", l000620 = "", l000955 = "", l000625 = "", l000630 = "",
				l000585 = "", l000930 = "", l000935 = "";
		try {
			// getBundle(String) resolves "Literales" for the JVM default locale, not for
			// miEntorno.getLocale().
			literales = ResourceBundle.getBundle("Literales");	
			l000185 = literales.getString("l000185");
			l000290 = literales.getString("l000290");
			l000620 = literales.getString("l000620");
			l000955 = literales.getString("l000955");
			l000625 = literales.getString("l000625");
			l000630 = literales.getString("l000630");
			l000585 = literales.getString("l000585");
			l000930 = literales.getString("l000930");	
			l000935 = literales.getString("l000935");

			// The pattern mixes quoted text from the bundle with dd, month and yyyy fields and is
			// formatted through the connection; the result is appended straight after getGumuni()
			// at the foot of the page.
			cFecha = UtilJava.hoy(
					  "\", " + literales.getString("l000950") + " " + '"' + "dd" + '"' + " " + literales.getString("l000830") + " " + '"' + "month" + '"' + " " + literales.getString("l000830") + " " + '"' + "yyyy", oCnx
					);
			oTabla = new Registro(miEntorno.getLocale());
			oTabla.leeDatos(miEntorno, _reapua, oCnx);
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
			linoli = Libro.getLinoli(relibr, literales, oCnx);
			// A case-insensitive "E" selects renuen; any other value, not only "S", selects
			// renusa.
			if (retire.equalsIgnoreCase("E")) renues = renuen; else renues = renusa;
			// The third party is the origin only for entries with resure "E". The destino line below makes it
			// the destination only for exits. In every other case the organisational unit is
			// shown.
			if (resure.equalsIgnoreCase("E") && retire.equalsIgnoreCase("E")) origen = Tercero.getTonoto(recoto, oCnx); else origen = UOrganica.getEonoeo(revers, reouor, literales, oCnx);
			if (resure.equalsIgnoreCase("E") && retire.equalsIgnoreCase("S")) destino = Tercero.getTonoto(recoto, oCnx); else destino = UOrganica.getEonoeo(revers, reduor, literales, oCnx);
			// Splits repres on spaces: the first token becomes the day and the second the hour. A
			// single token leaves the hour empty, an empty value leaves both empty, and further
			// tokens are ignored.
			StringTokenizer cStr = new StringTokenizer(repres, " ");
			if (cStr.hasMoreTokens()) diaRegistro = cStr.nextToken();
			if (cStr.hasMoreTokens()) horRegistro = cStr.nextToken();

      baos = new ByteArrayOutputStream();

			float margenIzdo = 60;
			float margenDcho = 60;
			float margenArri = 5;
			float margenAbaj = 10;
			float alturaCabe = 0;
			float alturaPie = 0;

			// Unlike the lookup in getAcuse, this property is read with the system name as given,
			// and it defaults to an empty path.
			cPathReal = UtilJava.damePropiedad(miEntorno.getSist(), "WS.rutaServidor", "");
			CabeceraPie pageEvent = new CabeceraPie(miEntorno, oCnx, cPathReal, margenArri, margenAbaj);
			Rectangle oFormato = PageSize.A4;
			alturaCabe = pageEvent.getAltuCabe();
			alturaPie = pageEvent.getAltuPie();
			// The top and bottom margins are widened by the header and footer heights reported by
			// CabeceraPie so the body does not overlap them; a 70pt header, for example, gives a
			// top margin of 75.
			Document doc = new Document(oFormato, margenIzdo, margenDcho, margenArri + alturaCabe, margenAbaj + alturaPie);
			PdfWriter writer = PdfWriter.getInstance(doc, baos);
			// The page event is registered before open so the header and footer are also drawn on
			// the first page.
			writer.setPageEvent(pageEvent);
			doc.open();

			// A single-column outer table stacks spacer cells, the title and the nested body
			// table.
			PdfPTable table = new PdfPTable(1);
			table.setWidthPercentage(100f);
			PdfPCell cell;

			Font f = new Font(Font.HELVETICA, 11, Font.NORMAL);
			
			cell = new PdfPCell(new Paragraph("",f)); cell.setBorder(0); cell.setFixedHeight(80); table.addCell(cell);

			cell = new PdfPCell(new Paragraph(l000930, f)); cell.setBorder(0); table.addCell(cell);

			cell = new PdfPCell(new Paragraph("",f)); cell.setBorder(0); cell.setFixedHeight(30); table.addCell(cell);

			// The widths are relative and sum to 190, so the columns take about 21%, 26%, 8%, 18%,
			// 8% and 18%. Every row below is built to fill all six columns: a label with its
			// value, or a label with a five-column span.
			int nCol = 6;
			float[] widths = new float[nCol];
			widths[0] = 40;
			widths[1] = 50;
			widths[2] = 15;
			widths[3] = 35;
			widths[4] = 15;
			widths[5] = 35;
			PdfPTable tablaCuerpo = new PdfPTable(widths);

			PdfPCell cellCuerpo = new PdfPCell(new Phrase(linoli, f)); cellCuerpo.setColspan(nCol); cellCuerpo.setBackgroundColor(new Color(230, 230, 230)); cellCuerpo.setHorizontalAlignment(Element.ALIGN_CENTER); cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE); cellCuerpo.setFixedHeight(30); tablaCuerpo.addCell(cellCuerpo);

			cellCuerpo = new PdfPCell(new Phrase(l000585, f)); cellCuerpo.setBackgroundColor(new Color(230, 230, 230)); cellCuerpo.setHorizontalAlignment(Element.ALIGN_CENTER); cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE); cellCuerpo.setFixedHeight(30); tablaCuerpo.addCell(cellCuerpo);
			// With forNum "1" only the number is shown; otherwise it is composed, for example
			// relibr "2", retire "E", resure "X" and renues "15" give "2/EX/15".
			if ("1".equals(miEntorno.getForNum()))
				cellCuerpo = new PdfPCell(new Phrase(renues, f)); 
			else
				cellCuerpo = new PdfPCell(new Phrase(relibr + "/" + retire + resure + "/" + renues, f)); 
			cellCuerpo.setHorizontalAlignment(Element.ALIGN_CENTER); cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE); cellCuerpo.setFixedHeight(30); tablaCuerpo.addCell(cellCuerpo);

			cellCuerpo = new PdfPCell(new Phrase(l000620, f)); cellCuerpo.setBackgroundColor(new Color(230, 230, 230)); cellCuerpo.setHorizontalAlignment(Element.ALIGN_CENTER); cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE); cellCuerpo.setFixedHeight(30); tablaCuerpo.addCell(cellCuerpo);
			cellCuerpo = new PdfPCell(new Phrase(diaRegistro, f)); cellCuerpo.setHorizontalAlignment(Element.ALIGN_CENTER); cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE); cellCuerpo.setFixedHeight(30); tablaCuerpo.addCell(cellCuerpo);

			cellCuerpo = new PdfPCell(new Phrase(l000955, f)); cellCuerpo.setBackgroundColor(new Color(230, 230, 230)); cellCuerpo.setHorizontalAlignment(Element.ALIGN_CENTER); cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE); cellCuerpo.setFixedHeight(30); tablaCuerpo.addCell(cellCuerpo);
			cellCuerpo = new PdfPCell(new Phrase(horRegistro, f)); cellCuerpo.setHorizontalAlignment(Element.ALIGN_CENTER); cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE); cellCuerpo.setFixedHeight(30); tablaCuerpo.addCell(cellCuerpo);

			cellCuerpo = new PdfPCell(new Phrase(l000625, f)); cellCuerpo.setBackgroundColor(new Color(230, 230, 230)); cellCuerpo.setHorizontalAlignment(Element.ALIGN_CENTER); cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE); cellCuerpo.setFixedHeight(30); tablaCuerpo.addCell(cellCuerpo);
			cellCuerpo = new PdfPCell(new Phrase(origen, f)); cellCuerpo.setColspan(nCol - 1); cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE); cellCuerpo.setFixedHeight(30); tablaCuerpo.addCell(cellCuerpo);

			cellCuerpo = new PdfPCell(new Phrase(l000630, f)); cellCuerpo.setBackgroundColor(new Color(230, 230, 230)); cellCuerpo.setHorizontalAlignment(Element.ALIGN_CENTER); cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE); cellCuerpo.setFixedHeight(30); tablaCuerpo.addCell(cellCuerpo);
			cellCuerpo = new PdfPCell(new Phrase(destino, f)); cellCuerpo.setColspan(nCol - 1); cellCuerpo.setVerticalAlignment(Element.ALIGN_MIDDLE); cellCuerpo.setFixedHeight(30); tablaCuerpo.addCell(cellCuerpo);

			// These rows have no fixed height, so the five line breaks keep the label cells tall
			// even when the subject or observations text is short.
			String cCincoIntros = System.getProperty("line.separator") + System.getProperty("line.separator") + System.getProperty("line.separator") + System.getProperty("line.separator") + System.getProperty("line.separator");
			cellCuerpo = new PdfPCell(new Phrase(l000185.concat(cCincoIntros), f)); cellCuerpo.setBackgroundColor(new Color(230, 230, 230)); cellCuerpo.setHorizontalAlignment(Element.ALIGN_CENTER); cellCuerpo.setVerticalAlignment(Element.ALIGN_TOP); tablaCuerpo.addCell(cellCuerpo);
			cellCuerpo = new PdfPCell(new Phrase(reasun, f)); cellCuerpo.setColspan(nCol-1); tablaCuerpo.addCell(cellCuerpo);

			cellCuerpo = new PdfPCell(new Phrase(l000290.concat(cCincoIntros), f)); cellCuerpo.setBackgroundColor(new Color(230, 230, 230)); cellCuerpo.setHorizontalAlignment(Element.ALIGN_CENTER); cellCuerpo.setVerticalAlignment(Element.ALIGN_TOP); tablaCuerpo.addCell(cellCuerpo);
			cellCuerpo = new PdfPCell(new Phrase(reobse, f)); cellCuerpo.setColspan(nCol-1); tablaCuerpo.addCell(cellCuerpo);

			// The body table is wrapped in a cell so it sits inside the outer table between the
			// spacers.
			cellCuerpo = new PdfPCell(tablaCuerpo); table.addCell(cellCuerpo);

			cell = new PdfPCell(new Paragraph("",f)); cell.setBorder(0); cell.setFixedHeight(60); table.addCell(cell);

			doc.add(table);

			// A second two-column table holds the closing text centred on the left, the place and
			// date right-aligned, and a 120pt blank row spanning both columns.
			table = new PdfPTable(2);
			table.setWidthPercentage(100f);

			cell = new PdfPCell(new Phrase(l000935, f)); cell.setBorder(0); cell.setHorizontalAlignment(Element.ALIGN_CENTER); table.addCell(cell);
			cell = new PdfPCell(new Phrase(miEntorno.getGumuni() + cFecha, f)); cell.setBorder(0); cell.setHorizontalAlignment(Element.ALIGN_RIGHT); table.addCell(cell);
			cell = new PdfPCell(new Paragraph("",f)); cell.setBorder(0); cell.setColspan(2); cell.setFixedHeight(120); table.addCell(cell);
			
			doc.add(table);
			
			// The PDF in baos is complete only after close, which is why the bytes are read after
			// the try block.
			doc.close();
		} catch (Exception e) {
			throw new MensajeException(e.toString());
		} catch (Throwable e) {
			throw new MensajeException(e.toString());
		}
		return baos.toByteArray();
    }
}
