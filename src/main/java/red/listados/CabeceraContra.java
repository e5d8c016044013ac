/*
 * Builds and draws a second page header for listings of files or contracts, placed under the
 * general header that the CabeceraPie event draws. The constructor resolves every title string
 * once, using the Literales bundle, the procedure and folder lookups and the report type.
 * onStartPage then rebuilds tableCab from those strings for each page. onEndPage draws it and, on
 * page 1, shrinks the top margin. Because onEndPage reads the table made by onStartPage, the two
 * must run in that order on each page, as the PDF writer's page events do.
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
import java.util.StringTokenizer;

import org.sydaza.red.Carpeta;
import org.sydaza.red.Procedimiento;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.infra.Conexion;


public class CabeceraContra extends PdfPageEventHelper implements Serializable {

private static final long serialVersionUID = 5467698647419925767L;

/**
 * Fixed value returned by getAltuCabe; it stays 110 on every page, even after page 1's extra row
 * is dropped.
 */
private float altuCab			= 110f;		// Altura de la cabecera según los retornos.
/**
 * Points taken off the top margin once page 1 ends, since later pages omit the fourth header row.
 */
private float altuCab2			= 35f;
/**
 * Rebuilt by each onStartPage and drawn by the onEndPage of the same page.
 */
private PdfPTable tableCab;

//
// Referencia al pageEvent
//
private CabeceraPie pageEvent;

// Título del informe
//
private String cTitulo			= "";
private String cTitulo2			= "";
private String cTitulo3			= "";
/**
 * Label and text of the fourth row, shown only on page 1; both stay empty for an unknown cTipo,
 * and for the plazo type when the external flag is not "S".
 */
private String cTitulo41		= "";
private String cTitulo42		= "";

// Tipos
//
private static String tipo_GENERAL = "general";
/**
 * Compared case-sensitively with cTipo in the constructor; no match leaves the fourth row empty.
 */
private static String tipo_PLAZO   = "plazo";
private static String tipo_FPLAZO  = "fplazo";
private static String tipo_FPLAZOCORREO = "fplazocorreo";
private static String tipo_CERT = "cert";


/**
 * retire and cTipo must be non-null because methods are called on them; an empty reicar leaves the
 * folder line out of the second title.
 */
public CabeceraContra(CabeceraPie pageEvent, RedEntorno miEntorno, String    retire,  String reipro,  String reicar,  
		              String represD, String represH,    String cTipo, int nConta, Conexion oCnx) {

	this.pageEvent = pageEvent;
	ResourceBundle literales;
	    
	literales = ResourceBundle.getBundle("Literales",miEntorno.getLocale());

	// "E" in either case picks the file word, anything else the contract word; the prefix is then
	// joined with " - " and the whole title is upper case.
	if( retire.equalsIgnoreCase("E") )
		cTitulo = literales.getString("l000080").toUpperCase();	// Expedientes
	else
		cTitulo = literales.getString("l000085").toUpperCase();	// Contratos

	cTitulo = literales.getString("l001630").toUpperCase() + " - " + cTitulo;	// Relacion de XXXXXX
			
			
	cTitulo2 = literales.getString("e010108") + ": " + reipro + " " + Procedimiento.getPsnops(reipro,literales,oCnx);

	if( !("".equals(reicar)) ) {
		cTitulo2 += "\n\n";
		// With the external flag "S" the folder code is shown without its description lookup.
		cTitulo2 += literales.getString("e01010802") + ": " + reicar + " " + ( ("S".equals(miEntorno.getProExt()))?"":Carpeta.getPcdeco(miEntorno,reipro,reicar,literales,oCnx));		
	}

	cTitulo3 = literales.getString("l001025") + ": "  + represD + " / " + represH;		// Seleccionados

	if( cTipo.equals(tipo_GENERAL) ) {
		cTitulo41 = literales.getString("l001635");
		cTitulo42 = literales.getString("l001640");
	} else if( cTipo.equals(tipo_PLAZO) ) {
		if( "S".equals(miEntorno.getProExt()) ) {
			cTitulo41 = literales.getString("l001635");
			cTitulo42 = literales.getString("l001655");
    		Carpeta miCarpeta = new Carpeta(reipro,miEntorno.getLocale());
    		miCarpeta.leeDatos(reicar,miEntorno,oCnx);
    		String pcfhas = miCarpeta.getPcfhas();
			// pcfhas must hold at least two space-separated tokens, or nextToken throws
			// NoSuchElementException; for "A B" the text gains " B " + l001656 + "A" + l001657, so
			// the second token comes first.
			StringTokenizer tokenizer = new StringTokenizer(pcfhas," ");
			String pcfhasD = tokenizer.nextToken(" ");
			String pcfhasH = tokenizer.nextToken(" ");
			cTitulo42 += " " + pcfhasH + " " + literales.getString("l001656");
			cTitulo42 += pcfhasD + literales.getString("l001657");							
		}

	} else if( cTipo.equals(tipo_FPLAZO) ) {
		cTitulo41 = literales.getString("l001635");
		cTitulo42 = literales.getString("l001660");
	} else if( cTipo.equals(tipo_FPLAZOCORREO) ) {
		cTitulo41 = literales.getString("l001635");
		cTitulo42 = literales.getString("l001665");
	} else if( cTipo.equals(tipo_CERT) ) {

		// The certificate type overrides all three earlier titles; the empty first title still
		// yields a row holding only a blank line, and the opening sentence depends only on whether
		// nConta is zero.
		cTitulo = "";
		cTitulo2 = Procedimiento.getPsnops(reipro,literales,oCnx);

		cTitulo3 = literales.getString("l001025") + " de : "  + represD + " a " + represH + " (Según intervalo de selección)";
		cTitulo41 = literales.getString("l001635");

		if( nConta == 0 ) 
			cTitulo42 = "Que en relación con el Expediente de referencia, consultados los datos obrantes en la aplicación informática, no se ha presentado ninguna proposición.";
		else		
			cTitulo42 = "Que en relación con el Expediente de referencia, consultados los datos obrantes en la aplicación informática se han presentado y  se ha dado asiento a las siguientes proposiciones:";
				
	}		
}


/**
 * Each page gets a new table: three bold centered rows spanning both columns, each ending in a
 * blank line, then on page 1 a bold label cell and a normal-weight text cell in the 10:100 column
 * split.
 */
@Override
public void onStartPage(PdfWriter writer, Document document) {
	PdfPCell cell = null;			// Celda a utilizar.
	float anchoCelda[] = new float[2];
		
	anchoCelda[0] = 10f;
	anchoCelda[1] = 100f;
	
	tableCab = new PdfPTable(anchoCelda);

	Font f = new Font(Font.HELVETICA,9,Font.BOLD);
	Font fN = new Font(Font.HELVETICA,9,Font.NORMAL);

	cell = new PdfPCell(new Phrase(cTitulo + "\n ",f));
	cell.setHorizontalAlignment(Element.ALIGN_CENTER);
	cell.setBorderWidth(0);
	cell.setColspan(2);		
	tableCab.addCell(cell);

	cell = new PdfPCell(new Phrase(cTitulo2 + "\n ",f));
	cell.setHorizontalAlignment(Element.ALIGN_CENTER);
	cell.setBorderWidth(0);
	cell.setColspan(2);		
	tableCab.addCell(cell);

	cell = new PdfPCell(new Phrase(cTitulo3 + "\n ",f));
	cell.setHorizontalAlignment(Element.ALIGN_CENTER);
	cell.setBorderWidth(0);
	cell.setColspan(2);		
	tableCab.addCell(cell);

	// Only page 1 gets the fourth row, which matches the one-time margin change in onEndPage.
	if (writer.getPageNumber() == 1) {

		cell = new PdfPCell(new Phrase(cTitulo41,f));
		cell.setHorizontalAlignment(Element.ALIGN_LEFT);
		cell.setBorderWidth(0);
		tableCab.addCell(cell);

		cell = new PdfPCell(new Phrase(cTitulo42,fN));
		cell.setHorizontalAlignment(Element.ALIGN_LEFT);
		cell.setBorderWidth(0);
		tableCab.addCell(cell);
			
	}	
}




	// Se utiliza para conocer la altura del cabecera por parte del fichero principal
	//
	public float getAltuCabe() {

		return(altuCab);
	}

	
	
	/**
	 * Draws the tableCab built by this page's onStartPage with its top pageEvent.getAltuCabe()
	 * points below the page top, so it sits under the general header; with a CabeceraPieCAR
	 * implementation that offset is 92 points.
	 */
	public void onEndPage(PdfWriter writer, Document document) {
		// Runs on page 1 only; the reduced top margin applies to the pages that follow, whose
		// shorter header frees those 35 points.
		if (writer.getPageNumber() == 1) 
			document.setMargins(document.leftMargin(), document.rightMargin(), document.topMargin()-altuCab2, document.bottomMargin());
		    PdfContentByte cb = writer.getDirectContent();
		    tableCab.setTotalWidth(document.right() - document.left());
		    tableCab.writeSelectedRows(0, -1, document.left(), document.getPageSize().getHeight() - pageEvent.getAltuCabe(), cb);
	}
}
