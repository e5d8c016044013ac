package red.listados;

import com.lowagie.text.Document;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import java.io.Serializable;

import org.sydaza.red.RedEntorno;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;

/**
 * El objeto CabeceraPie es la clase que instancia las cabeceras y pies de página.
 * <p>
 * Al objeto CabeceraPie se le pasan los parametros necesarios para que devuelva mediante los métodos
 * públicos la cabecera y el pie de página.
 */
public class CabeceraPie extends PdfPageEventHelper implements Serializable {
	
	private static final long serialVersionUID = -4889444285487310693L;
	
	/**
	 * Delegate chosen by class name at construction; all page events are forwarded to it.
	 */
	CabeceraPieInterfaz oCabePie;	//Instancia de la clase a utilizar


	public CabeceraPie(RedEntorno miEntorno,Conexion oCnx,String pPathReal,float pMargenArri,float pMargenAbaj) throws Throwable {
	
		String cClase;					// Clase de cabecera
		
		// The "informes.cabecera" property selects the implementation, defaulting to
		// red.informes.CabeceraPieGral.
		cClase = UtilJava.damePropiedad(miEntorno.getSist(),"informes.cabecera","red.informes.CabeceraPieGral");
		try {
			this.oCabePie = CabeceraPieFactoria.getInstance(cClase);
			// The factory returns an uninitialised instance, so constructor must run before any
			// page event reaches it.
			this.oCabePie.constructor(miEntorno,oCnx,pPathReal,pMargenArri,pMargenAbaj);
		} catch (Exception e) {
			throw e;
		}
	}


	//
	// Proceso para cuando se abre el documento
	//
	public void onOpenDocument(PdfWriter writer, Document document) {
		try {
			this.oCabePie.onOpenDocument(writer,document);
		} catch (Exception e) {
			// Page-event methods cannot throw checked exceptions. ExceptionConverter wraps them
			// unchecked so document generation stops instead of continuing silently.
			throw new ExceptionConverter(e);
		}
	}

	//
	// Proceso por cada página
	//
	public void onEndPage(PdfWriter writer, Document document) {
		try {
			this.oCabePie.onEndPage(writer,document);
		} catch (Exception e) {
			throw new ExceptionConverter(e);
		}
	}

	//
	// Proceso al cerrar el documento
	//
	public void onCloseDocument(PdfWriter writer, Document document) {
		try {
			this.oCabePie.onCloseDocument(writer,document);
		} catch (Exception e) {
			throw new ExceptionConverter(e);
		}
	}
	
	//
	// Proceso que devuelve la altura de la cabecera
	//
	public float getAltuCabe() {
		return this.oCabePie.getAltuCabe();
	}

	//
	// Proceso que devuelve la altura del pie
	//
	public float getAltuPie() {
		return this.oCabePie.getAltuPie();
	}
	

	
}
