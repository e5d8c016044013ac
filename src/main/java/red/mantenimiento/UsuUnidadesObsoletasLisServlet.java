/*
 * Produces a downloadable PDF listing of rows read through
 * Usuario.leePantallaUsuUnidadesObsoletas, laid out as a six-column table. Each row is a
 * "|"-separated string that siguienteCampo splits into fields, and escribeFila writes them out.
 * The table starts with a title row and a grouped header row from escribeFilaCab, and both repeat
 * on every page. CabeceraPie supplies each page's header and footer, and its heights set the
 * vertical margins. The page is A4 portrait for formato "V" and landscape otherwise. Any failure
 * before the PDF is sent is forwarded to the error page named by cPaginaError, and the connection
 * is closed in the finally block.
 */
package red.mantenimiento;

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
import org.sydaza.red.Usuario;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.MensajeException;

import red.listados.CabeceraPie;

public class UsuUnidadesObsoletasLisServlet extends HttpServlet
{
	private static final long	serialVersionUID	= -7589894609204191626L;

	  private static String formato_VERTICAL = "V";
	  private static String formato_HORIZONTAL = "H";


	  public void init (ServletConfig config) throws ServletException
	  {
	    super.init (config);
	  }

	  public void service (HttpServletRequest request, HttpServletResponse response)
	    throws ServletException, IOException
	    {

	      SesionVirtual oSesion = null;
	      Conexion oCnx = null;
	      String cPaginaError = "";
	      String cCab0 = "";
	      String cCab1 = "";
	      String cCab2 = "";
	      String cCab3 = "";
	      String cTitulo = "";

	      ResourceBundle rutas = null;
	      ResourceBundle literales = null;
	      RedEntorno miEntorno = null;

	      Vector <String> vPan = new Vector <String> ();

	      int nCol=0;
	      try {
	      	rutas = ResourceBundle.getBundle ("redProp");
	      	literales = ResourceBundle.getBundle ("Literales");
	      	// Failures here are ignored, so each value keeps its initial empty or null value.
	      	cPaginaError = rutas.getString ("cPaginaError");
	      }catch (Exception e){
	      }


	      try {
	          oSesion = SesionVirtual.getSesion (request);
	          // This lookup uses the default-locale bundle, because the session's locale is only
	          // known once the session exists.
	          if (oSesion == null){throw new MensajeException (literales.getString ("m000000"));}
	          oCnx = new Conexion (oSesion);
	          miEntorno = (RedEntorno) oSesion.getAttribute ("Entorno");
	          // Reloads the messages in the session's locale for the title and headers below.
	          literales = ResourceBundle.getBundle ("Literales", miEntorno.getLocale());

	      } catch (MensajeException oEx) {
	        // The message is read through the static MensajeException.getMensaje, not from oEx.
	        request.setAttribute ("mensaje", MensajeException.getMensaje());
	        request.setAttribute ("entidad","");
	        request.setAttribute ("cerrar","C");
	        RequestDispatcher paginaError = getServletContext().getRequestDispatcher (cPaginaError);
	        paginaError.forward (request,response);
	        return;
	      }

	      // Must match the six widths, the six cells written by escribeFila and the header spans
	      // of 2+2+1+1.
	      int nColumnas = 6;

		      String cFormato = request.getParameter("formato");

		      if (cFormato==null)cFormato = formato_HORIZONTAL;
		      Rectangle oFormato = null;

		      // A missing or unknown value falls through to landscape A4, the same as "H".
		      if (cFormato.equals(formato_VERTICAL))oFormato = PageSize.A4;
		      else
		      if (cFormato.equals(formato_HORIZONTAL))oFormato = PageSize.A4.rotate();
		      else{
		      oFormato = PageSize.A4.rotate();
		      }

		      cTitulo = literales.getString("l001770");

		      try {

	            vPan = Usuario.leePantallaUsuUnidadesObsoletas(miEntorno, oCnx);

	            // The PDF is built in memory, so nothing reaches the response until it is
	            // complete. A failure before it is written out below can still be forwarded to the error page.
	            ByteArrayOutputStream  baos = new ByteArrayOutputStream();

	            cCab0 = literales.getString("e0104");
	            cCab1 = literales.getString("e010104");

	            cCab2 = literales.getString("l000125");
	            cCab3 = literales.getString("l000120");


		      	float margenIzdo = 60;
		  		float margenDcho = 60;
		  		float margenArri = 05;
		  		float margenAbaj = 10;

		  		float alturaCabe = 0;
		  		float alturaPie = 0;

		  		String cPathReal = getServletContext().getRealPath("/");

		  		if (cPathReal!=null)cPathReal = UtilJava.damePathBarra(cPathReal);
		  		else
		  		{
		  			cPathReal = request.getRequestURL().toString();
		  			cPathReal = cPathReal.substring(0, cPathReal.indexOf(rutas.getString("cRutaSis")));
		  		}


		  		// Built before the Document, because its header and footer heights are added to
		  		// the top and bottom margins.
		  		CabeceraPie pageEvent = new CabeceraPie(miEntorno, oCnx, cPathReal, margenArri, margenAbaj);
		  		alturaCabe = pageEvent.getAltuCabe();
		  		alturaPie = pageEvent.getAltuPie();


		      	// With a header height of 40, for example, the top margin is 5 + 40 = 45 points.
		      	Document doc = new Document(oFormato, margenIzdo, margenDcho, margenArri + alturaCabe, margenAbaj + alturaPie);
	            PdfWriter writer = PdfWriter.getInstance (doc, baos);

		  		// Registered before doc.open() so that the header and footer apply from the first
		  		// page.
		  		writer.setPageEvent(pageEvent);

		        doc.open();


		        float[] widths = new float[nColumnas];
		        String[] aVals = new String[nColumnas];

		        /* Column widths */

		        nCol = 0;
		        // The widths are relative and add up to 160, so each 54 column gets about 34% of
		        // the table width and each 12 column about 7.5%.
		        widths[ nCol++ ] =  12;
		        widths[ nCol++ ] =  54;

		        widths[ nCol++ ] =  12;
		        widths[ nCol++ ] =  54;

		        widths[ nCol++ ] =  14;
		        widths[ nCol++ ] =  14;



		        // PdfPTable takes its column count from widths.length, which is six.
		        PdfPTable table  =  new PdfPTable( widths );

		        //Formato del titulo
		        int nFilasTitulo = 0;

		        PdfPCell  cell  =  null;

				Font f  =  new Font( Font.HELVETICA, 10, Font.BOLD );
				cell  =  new PdfPCell( new Phrase( cTitulo + "\n ", f ) );

				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		        cell.setColspan(nColumnas);

		        cell.setBorderWidth(0f);
				table.addCell( cell );
				nFilasTitulo++;

		        table.getDefaultCell().setBorderColor(java.awt.Color.gray);

				// Two header rows, the title (nFilasTitulo = 1) plus the row added by
				// escribeFilaCab, are repeated at the top of each page.
				table.setHeaderRows ( nFilasTitulo + 1 );

				//Nueva cabecera ...
				escribeFilaCab (table, cCab0, cCab1, cCab2, cCab3 );

		        	table.setWidthPercentage(100f);

		        StringTokenizer cStr = null;
		        String cCodigo = "";

		        String cUsu = "";
		       	String cDenU = "";
		       	String cUOr = "";
		       	String cDenO = "";
		        String cFecD = "";
		          String cFecH = "";

			// Each row is a "|"-separated string of six fields. Empty or absent fields are written
			// as blank cells.
			for (int j = 0; j < vPan.size(); j++)
			{

	               cCodigo = vPan.elementAt(j);

	               // Returning delimiters as tokens keeps empty fields in place. "A||B" gives the
	               // tokens A, |, |, B, which siguienteCampo reads as "A", "", "B".
	               cStr = new StringTokenizer (cCodigo, "|", true);

				cUsu = siguienteCampo (cStr);
				cDenU = siguienteCampo (cStr);

				cUOr = siguienteCampo (cStr);
				cDenO = siguienteCampo (cStr);

				cFecD = siguienteCampo (cStr);
				cFecH = siguienteCampo (cStr);

				// aVals is reused for every row, and all six slots are overwritten each time.
				aVals[0] = cUsu;
				aVals[1] = cDenU;
				aVals[2] = cUOr;
				aVals[3] = cDenO;
				aVals[4] = cFecD;
				aVals[5] = cFecH;

				escribeFila (table, aVals  );
			}

			// Closing the document finishes the PDF in baos, and it must happen before the bytes
			// are written out.
			doc.add(table);
		    doc.close();



		        //  Write the PDF to the response.
				response.setContentType("application/pdf");
				response.setHeader("Content-Disposition",  "attachment");

				//  flush it to the servlet output stream
				OutputStream out = response.getOutputStream();
				baos.writeTo(out);
				out.flush();

	      } catch (Throwable oEx) {
			String mensa ="";
			// Matches any throwable whose simple class name is MensajeException and takes the
			// static message for it. Other errors use getMessage(), and toString() when that is
			// null.
			if (".MensajeException".equals(oEx.getClass().getName().substring(oEx.getClass().getName().lastIndexOf ("."))))
			{
				mensa = MensajeException.getMensaje();
        	}
        	else{
        		mensa = oEx.getMessage ();
        	}

        	if (mensa == null)mensa = oEx.toString();

			request.setAttribute ("mensaje", mensa);

			request.setAttribute ("entidad","");
			request.setAttribute ("cerrar","C");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher (cPaginaError);
			paginaError.forward (request,response);
	          return;
      } finally {
          try {
            // Runs after both success and the error forward. Errors on close are ignored.
            oCnx.cerrarConexion();
          } catch (Exception oErr) {}
      }

	    } // Service

	/**
	 * Only the first column is set to no-wrap. The other five wrap inside their widths.
	 */
	private void escribeFila (PdfPTable table, String [] aValores ) {

				escribeCelda (table, aValores[0], true);

				escribeCelda (table, aValores[1], false);

				escribeCelda (table, aValores[2], false);

				escribeCelda (table, aValores[3], false);

				escribeCelda (table, aValores[4], false);

				escribeCelda (table, aValores[5], false);
	}

	/**
	 * Reads one field and consumes the "|" that follows it. A "|" token means the field was empty,
	 * and running out of tokens also gives "". A row with only four fields therefore ends in two
	 * blank cells.
	 */
	private String siguienteCampo (StringTokenizer cStr) {
		if (!cStr.hasMoreTokens()) return "";
		String cTok = cStr.nextToken();
		if (cTok.equals("|")) return "";
		if (cStr.hasMoreTokens()) cStr.nextToken();
		return cTok;
	}

	private void escribeCelda (PdfPTable table, String cValor, boolean bWrap) {

		Font f  =  new Font( Font.HELVETICA, 9, Font.NORMAL );
		PdfPCell cell  =  new PdfPCell( new Paragraph( cValor, f) );

		cell.setBorderColor(java.awt.Color.lightGray);
		
		// A false value leaves the cell's default wrapping unchanged.
		if (bWrap)cell.setNoWrap (true);

		table.addCell( cell );

	}


	/**
	 * Writes the bold, grey-backed header row. The first two labels each span two columns and the
	 * last two take one column each, filling all six.
	 */
	private void escribeFilaCab (PdfPTable table, String  cValor0, String  cValor1, String cValor2, String  cValor3 ) {

		Font f  =  new Font( Font.HELVETICA, 9, Font.BOLD );
		PdfPCell cell  =  new PdfPCell( new Paragraph( cValor0, f) );

		cell.setBackgroundColor(new java.awt.Color(230, 230, 230));
		cell.setBorderColor(java.awt.Color.lightGray);
	    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setNoWrap (true);
	    cell.setColspan(2);

		table.addCell( cell );


		f  =  new Font( Font.HELVETICA, 9, Font.BOLD );
		cell  =  new PdfPCell( new Paragraph( cValor1, f) );

		cell.setBackgroundColor(new java.awt.Color(230, 230, 230));
		cell.setBorderColor(java.awt.Color.lightGray);
	    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setNoWrap (true);
	    cell.setColspan(2);

		table.addCell( cell );

		escribeCeldaCab (table, cValor2 );
		escribeCeldaCab (table, cValor3 );

	}

	private void escribeCeldaCab (PdfPTable table, String cValor) {

		Font f  =  new Font( Font.HELVETICA, 9, Font.BOLD );
		PdfPCell cell  =  new PdfPCell( new Paragraph( cValor, f) );

		cell.setBackgroundColor(new java.awt.Color(230, 230, 230));
		cell.setBorderColor(java.awt.Color.lightGray);
	    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setNoWrap (true);

		table.addCell( cell );


	}

	   public String getServletInfo() {
	    return "red.mantenimiento.UsuUnidadesObsoletasLisServlet Information";
	  } // getServletInfo


}// Class
