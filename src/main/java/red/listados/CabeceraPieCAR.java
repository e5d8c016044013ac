/*
 * Supplies the report header and footer behind CabeceraPie's delegation. The constructor stores
 * the paths and margins, loads fonts and builds up to three organisational level names from the
 * user's unit code. onOpenDocument builds the header table once and creates the page-count
 * template. onEndPage draws that header at the top of each page and a footer whose text is
 * followed by the template. onCloseDocument writes the total page count into the template, so
 * every footer shows it. The calls must come in that order, because onEndPage uses tableCab and
 * tpl set earlier.
 */
package red.listados;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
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
import java.util.StringTokenizer;

import org.sydaza.red.RedEntorno;
import org.sydaza.red.UOrganica;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.LibGen;

/**
 * Implementación de la cabecera y el pie de página de los informes.
 * <p>
 * Se le pasan los parametros necesarios para que devuelva mediante los métodos
 * públicos la cabecera y el pie de página.
 */
public class CabeceraPieCAR implements CabeceraPieInterfaz, Serializable {
	
	private static final long serialVersionUID = 2752604705954739614L;

	private String cPathReal = "";					// Path real donde se encuentra el servlet
	private PdfPTable tableCab = null;				// Tabla donde se encuentra la cabecera
	private PdfPTable tablePie = null;				// Tabla donde se encuentra el pie
	private float anchoCeldas = 0;					// Ancho celdas por defecto
	/**
	 * Relative widths 80, 168, 248, 248 and 248 total 992, so the last column is exactly a quarter
	 * of the table width.
	 */
	private float widths[] = new float[5];			// Anchos relativos de las 5 columnas
	private float altuTit = 20;						// Altura ajustada al título del informe
	/**
	 * 72 points for the first header row plus 20 for the system-name row, giving 92;
	 * CabeceraContra places its own table this far below the page top.
	 */
	private float altuCab = 72f + altuTit;			// Altura de la cabecera, más la altura del título
	private float altuPie = 18;						// Altura del pie
	/**
	 * Drawn in every footer, but filled only at document close, once the page count is known.
	 */
	private PdfTemplate tpl = null;					// Template (al final se tendrá que sustituir el nº de paginas)
	private BaseFont bfont = null;
	private BaseFont carHeavy=null;
	private BaseFont carMedium=null;
	/**
	 * Up to three organisational level names; any level not resolved stays empty and prints as a
	 * blank cell line.
	 */
	private String nivel1 = "";
	private String nivel2 = "";
	private String nivel3 = "";
	private ResourceBundle literales    = null;
	private float margenArri = 0;
	private float margenAbaj = 0;
	private ResourceBundle rutas = null;
	private String cPathFont= "";
	private String cImgCab = "";
	private String cOrgani = "";
	private String cSisDen = "";

	/**
	 * Constructor del objeto CabeceraPie
	 * @throws IOException 
	 * @throws DocumentException 
	 */
	public void constructor(RedEntorno miEntorno,Conexion oCnx,String pPathReal,float pMargenArri,float pMargenAbaj) throws IOException, DocumentException {
	
		try {
			this.cPathReal = pPathReal;
			this.margenArri = pMargenArri;
			this.margenAbaj = pMargenAbaj;
			this.anchoCeldas = 248f;
		
			this.widths[0] = 80f;
			this.widths[1] = 168f;
			this.widths[2] = this.anchoCeldas;
			this.widths[3] = this.anchoCeldas;
			this.widths[4] = this.anchoCeldas;
			
			literales = ResourceBundle.getBundle("Literales",miEntorno.getLocale());
			this.bfont    = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false);	

			// Cargar fuentes
			this.rutas = ResourceBundle.getBundle("redProp");		// Fichero de configuración de rutas Internet e Intranet
			// For an http base the configured font path is used whole; otherwise the
			// cRutaSis-length prefix is cut off, because the path is later appended to pPathReal.
			this.cPathFont = (pPathReal.startsWith("http"))?this.rutas.getString("cRutaFonts"):this.rutas.getString("cRutaFonts").substring(this.rutas.getString("cRutaSis").length());

			// Carga de imagen cabecera
			if( !"".equals(miEntorno.getGuimag()) )
				this.cImgCab = (pPathReal.startsWith("http"))?miEntorno.getRutaAna()+miEntorno.getGuimag():miEntorno.getRutaAnaInf()+miEntorno.getGuimag();

			this.cOrgani = "Gobierno\nde La Rioja";
			this.cSisDen = miEntorno.getNombreApli();

			this.carHeavy  = cargaFont("lte50267.ttf");
			this.carMedium = cargaFont("lte50265.ttf");

			String cLite   = literales.getString("l900070");	// De gestión centralizada
			this.nivel1 = "";
			this.nivel2 = "";
			this.nivel3 = "";

			// Level 1 uses the first getCgraiz() characters of the unit code and is blanked when
			// it equals the central-management literal. For example, with getCgraiz() of 2 and
			// unit "010305", level 2 names "0103" and level 3 names "010305". If level 2 equals
			// that literal, the full unit's name replaces it and level 3 stays empty.
			this.nivel1 = UOrganica.getEonoeo(miEntorno.getCgvers(),miEntorno.getUsuorg().substring(0,miEntorno.getCgraiz()),literales,oCnx);
			if( this.nivel1.equals(cLite) ) this.nivel1 = "";
			if( miEntorno.getUsuorg().length()>miEntorno.getCgraiz() ) {
				this.nivel2 = UOrganica.getEonoeo(miEntorno.getCgvers(),miEntorno.getUsuorg().substring(0,miEntorno.getCgraiz()+2),literales,oCnx);
				if( this.nivel2.equals(cLite) ) {
					this.nivel2 = UOrganica.getEonoeo(miEntorno.getCgvers(),miEntorno.getUsuorg(),literales,oCnx);
				} else if( miEntorno.getUsuorg().length()>miEntorno.getCgraiz()+2 ) {
					this.nivel3 = UOrganica.getEonoeo(miEntorno.getCgvers(),miEntorno.getUsuorg(),literales,oCnx);
				}
			}
			this.nivel1 = convertirInitCapParticulas(this.nivel1);
			this.nivel2 = convertirInitCapParticulas(this.nivel2);
			this.nivel3 = convertirInitCapParticulas(this.nivel3);
		} catch (IOException e) {
			throw e;
		} catch (DocumentException e) {
			throw e;
		}

	}

	
	//
	// Proceso para cuando se abre el documento
	//
	public void onOpenDocument(PdfWriter writer, Document document) throws IOException, BadElementException {
		String cTexto;									// Texto a colocar en la celda
		PdfPCell cell = null;							// Celda a utilizar

		// Tabla de cabecera
		this.tableCab = new PdfPTable(this.widths);   

		// Fixed 72-point height for the five cells of the first row; default cells draw only a
		// 1-point left border.
		this.tableCab.getDefaultCell().setFixedHeight(this.altuCab-this.altuTit);
		this.tableCab.getDefaultCell().setBorder(Rectangle.LEFT);
		this.tableCab.getDefaultCell().setBorderWidth(1);

		// Celda escudo-Imagen/texto organización
		Phrase p = new Phrase();
		// Without a configured image, the organisation text is shown in the first cell instead;
		// cargaImagen has no fallback, so its exceptions reach the caller.
		if( "".equals(this.cImgCab) ) {
			Chunk ck = new Chunk("\n"+cOrgani,new Font(this.carHeavy, 13, Font.NORMAL));
			p.add(ck);
		}
		else {
			Image headerImage = cargaImagen(this.cImgCab);
			Chunk ck = new Chunk(headerImage, 0, 0);
			p.add(ck);
		}
		cell = new PdfPCell(p);
		cell.setBorderWidth(0);
		cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		this.tableCab.addCell(cell);

		// Texto organización
		p = new Phrase();	
		Chunk ck = new Chunk(cOrgani,new Font(this.carHeavy, 12, Font.NORMAL));
		p.add(ck);
		cell = new PdfPCell(p);
		cell.setBorderWidth(0);
		cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
		this.tableCab.addCell(cell);

		// Nivel1
		cTexto = this.nivel1;
		cell = new PdfPCell(new Phrase(new Chunk(cTexto + "\n ",new Font(this.carMedium, 9, Font.NORMAL))));
		cell.setBorder(Rectangle.LEFT);
		cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
		this.tableCab.addCell(cell);

		// Nivel2
		cTexto = this.nivel2;           
		cell = new PdfPCell(new Phrase(new Chunk(cTexto + "\n ",new Font(this.carMedium, 9, Font.NORMAL))));
		cell.setBorder(Rectangle.LEFT);
		cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
		this.tableCab.addCell(cell);

		// Fifth cell is a one-column nested table that stacks today's date above the level-3 name.
		PdfPTable tabla4 = new PdfPTable(1);
		tabla4.getDefaultCell().setBorderWidth(0);

		// Fecha Nivel3
		cTexto = "\n "+literales.getString("i000001") + ": " + LibGen.dameFecha(Calendar.getInstance(),"[dd]-[mm]-[aaaa]");
		cell = new PdfPCell(new Phrase(new Chunk(cTexto,new Font(this.bfont, 9, Font.NORMAL))));
		cell.setBorderWidth(0);
		cell.setVerticalAlignment(Element.ALIGN_TOP);
		tabla4.addCell(cell);
		
		// Nombre Nivel3
		cTexto = this.nivel3;
		cell = new PdfPCell(new Phrase(new Chunk(cTexto + "\n ",new Font(this.carMedium, 9, Font.NORMAL))));
		cell.setBorderWidth(0);
		cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
		tabla4.addCell(cell);

		this.tableCab.addCell(tabla4);
		
		// Nombre del sistema
		cTexto = this.cSisDen;
		cell = new PdfPCell(new Phrase(new Chunk(cTexto,new Font(Font.HELVETICA, 12, Font.BOLD))));	
		cell.setColspan(5);
		cell.setBorderWidth(0);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		this.tableCab.addCell(cell);

		// Template sized to one column width and the footer height, leaving room for the total
		// page count.
		this.tpl = writer.getDirectContent().createTemplate(this.anchoCeldas,this.altuPie);

	}
	
	


	//
	// Proceso por cada página
	//
	public void onStartPage(PdfWriter writer, Document document) {

	}
	


	//
	// Proceso por cada página
	//
	public void onEndPage(PdfWriter writer, Document document) {
		String cTexto = "";

		// Cabecera
		PdfContentByte cb = writer.getDirectContent();
		this.tableCab.setTotalWidth(document.right() - document.left());
		// Header top is pinned to the page top on every page, regardless of the document's top
		// margin.
		this.tableCab.writeSelectedRows(0, -1, document.left(), document.getPageSize().getHeight(), cb);

		// Pie
		this.tablePie = new PdfPTable(this.widths);   //instantiate the table with the fixed number of columnds

		this.tablePie.getDefaultCell().setFixedHeight(this.altuPie);
		this.tablePie.getDefaultCell().setBorder(Rectangle.LEFT);
		this.tablePie.getDefaultCell().setBorderWidth(1);

		// The footer is rebuilt per page as five blank cells whose left borders draw the column
		// separators; the first cell has no border.
		PdfPCell cell = new PdfPCell(new Phrase(""));
		cell.setBorderWidth(0);
		this.tablePie.addCell(cell);
		this.tablePie.addCell("");
		this.tablePie.addCell("");
		
		// Text reads like "label: N of " with the current page number; the total comes from the
		// template placed after it.
		cTexto = " "+literales.getString("i000002")+": "+writer.getPageNumber()+" "+literales.getString("i000003")+" ";
		this.tablePie.addCell("");
		this.tablePie.addCell("");
		this.tablePie.setTotalWidth(document.right() - document.left());
		// Written with its top edge 18 points above the page bottom, so the footer fills the
		// bottom 18 points.
		this.tablePie.writeSelectedRows(0, -1, document.left(), this.altuPie, cb);
		cb.beginText();
		cb.setFontAndSize(this.bfont, 9);
		float posVer = 5f;
		// Subtracting a quarter of the width from the right edge starts the text exactly at the
		// fifth column, given the 248/992 width share.
		float posHor = document.right() - this.tablePie.getTotalWidth()/4f;
		cb.setTextMatrix(posHor,posVer);
		cb.showText(cTexto);
		posVer += 0f;
		posHor += this.bfont.getWidthPoint(cTexto,9);
		cb.endText();
		// The template goes right after the text, at the x reached by adding the text's 9-point
		// Helvetica width.
		cb.addTemplate(tpl,posHor,posVer);
	}
	

	//
	// Proceso al cerrar el documento
	//
	public void onCloseDocument(PdfWriter writer, Document document) {
		this.tpl.beginText();
		this.tpl.setFontAndSize(this.bfont, 9);
		this.tpl.setTextMatrix(0, 0);
		// At close the writer's page number is one past the last page, so subtracting 1 gives the
		// total shown in every footer.
		this.tpl.showText(String.valueOf((writer.getPageNumber()-1)));
		this.tpl.endText();
	}
	
	
	
	//
	// Proceso que devuelve la altura de la cabecera
	//
	public float getAltuCabe() {
		return(this.altuCab);
	}
	

	//
	// Proceso que devuelve la altura del pie
	//
	public float getAltuPie() {
		return(this.altuPie);
	}
	


	/**
	 *  Muestra valor con iniciales, conectores y termino en mayúscula
	 *
	 * @param  cValor  Valor a convertir
	 *
	 * @return         Valor en cadena
	 */
	public static String convertirInitCapParticulas(String cValor) {
		// Splits on spaces, then dots, then hyphens, capitalises each piece and rejoins with the
		// same separators. Pieces starting with a double or single quote get two upper-case
		// characters. Listed particles are lowered and listed acronyms raised, so "DIRECCION
		// GENERAL DE LA SAC" becomes "Direccion General de la SAC". An empty input returns an
		// empty string.
		StringTokenizer oStr = new StringTokenizer(cValor, " ");
		StringTokenizer oStr2 = null;
		StringTokenizer oStr3 = null;
		String cValorw = "";
		String cMinus = "*a*y*e*o*de*la*el*al*del*los*las*para*";
		String cMayus = "*AA*OO*PP*SAC*PAC*ITV*ADER*IER*CAR*CAMP*";
		String cComil = "\"*'*";

		while (oStr.hasMoreElements()) {
			oStr2 = new StringTokenizer(oStr.nextToken(), ".");
			while (oStr2.hasMoreElements()) {
				oStr3 = new StringTokenizer(oStr2.nextToken(), "-" );
				while (oStr3.hasMoreElements()) {
					String cPalabra = oStr3.nextToken();
					if (cComil.indexOf(cPalabra.substring(0, 1))!=-1) {
						// For a quote-led word like "'ABC", the quote and the next letter are
						// upper-cased, giving "'Abc"; Math.min keeps a lone quote from
						// overflowing.
						cPalabra = cPalabra.substring(0,Math.min(2,cPalabra.length())).toUpperCase() + cPalabra.substring(Math.min(2,cPalabra.length())).toLowerCase();					
					} else {
						cPalabra = cPalabra.substring(0,1).toUpperCase() + cPalabra.substring(1).toLowerCase();
					}
					if (cMinus.indexOf(("*"+cPalabra+"*").toLowerCase())!=-1) {
						cPalabra = cPalabra.toLowerCase();
					}
					if (cMayus.indexOf(("*"+cPalabra+"*").toUpperCase())!=-1) {
						cPalabra = cPalabra.toUpperCase();
					}
					cValorw = cValorw + cPalabra + "-";
				}
				// Each inner loop leaves a trailing separator, which is swapped for the next
				// level's separator or trimmed at the end.
				cValorw = cValorw.substring(0,cValorw.length()-1) + ".";
			}
			cValorw = cValorw.substring(0,cValorw.length()-1) + " ";
		}
		// The padding space lets a match at the very start be found as a whole word; the next two
		// lines strip it and the trailing space.
		cValorw = LibGen.sustiTexto(" "+cValorw," la Rioja "," La Rioja ");
		cValorw = cValorw.substring(1);
		cValorw = cValorw.substring(0,Math.max(cValorw.length()-1,0));  
		return cValorw;
	}


	//
	// Método para cargar la fuente
	//
	private BaseFont cargaFont(String nombreFont) throws IOException, DocumentException {
		
		BaseFont baseFont = null;
		
		try {
		    // For an http base the font bytes are read over the URL in 8192-byte chunks and handed
		    // to BaseFont as an in-memory font; otherwise the font is read from the file path.
		    if( this.cPathReal.startsWith("http") ) {
	            URL url = new URL(this.cPathReal + this.cPathFont + nombreFont);
				InputStream is = url.openStream();
				byte[] font = new byte[8192];
				int read = -1;
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				try {
				while ( (read = is.read(font)) >= 1 )
					os.write(font, 0, read);
				} finally {
				if( is != null ) is.close();
				}
				font = os.toByteArray();
				baseFont = BaseFont.createFont(nombreFont, BaseFont.CP1252, false, true, font, null);
		    } else {
				baseFont = BaseFont.createFont(this.cPathReal + this.cPathFont + nombreFont, BaseFont.CP1252, false);
		    }
		} catch (IOException e) {
			// Any read or font error falls back to built-in Helvetica, so a missing font file
			// never stops the report.
			baseFont = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false);
		} catch (DocumentException e) {
			baseFont = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false);
		}
		return(baseFont);
	}


	//
	// Método para cargar la imagen
	//
	private Image cargaImagen(String nombreImagen) throws IOException, BadElementException {
		
		Image imagen = null;
		
		// Same http and file split as cargaFont, but here errors propagate instead of falling
		// back.
		if( this.cPathReal.startsWith("http") ) {
            URL url = new URL(this.cPathReal + nombreImagen);
			InputStream is = url.openStream();
			byte[] img = new byte[8192];
			int read = -1;
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			try {
			while ( (read = is.read(img)) >= 1 )
				os.write(img, 0, read);
			} finally {
			if( is != null ) is.close();
			}
			img = os.toByteArray();
			imagen = Image.getInstance(img);
		} else {
			imagen = Image.getInstance(this.cPathReal + nombreImagen);
		}
		return(imagen);
	}
		
}
