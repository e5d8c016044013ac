/*
 * Builds a PDF listing of Registro rows and sends it as a download, with the request attribute
 * tipo choosing both the title text and the Registro.leeImpri loader. service first resolves the
 * SesionVirtual session, its RedEntorno and a Conexion. It then builds two title lines, loads the
 * rows as pipe-delimited strings and writes them into a PdfPTable through escribeFilaCab and
 * escribeFila. The page layout comes from a CabeceraPie page event. When the environment's forNum
 * is "2" a sixth column is added, and the widths, header row and each data row must all agree on
 * that count. Failures forward to the configured error page, and the connection is closed in
 * finally.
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

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.Grupo;
import org.sydaza.red.Libro;
import org.sydaza.red.Procedimiento;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.Registro;
import org.sydaza.red.Soporte;
import org.sydaza.red.TDocumento;
import org.sydaza.red.TDocumentoExt;
import org.sydaza.red.Tercero;
import org.sydaza.red.UOrganica;
import org.sydaza.red.Usuario;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.LibGen;
import org.sydaza.red.infra.MensajeException;

public class RegistroLisServlet extends HttpServlet {

	private static final long serialVersionUID = 2416782167923571684L;

	String tipo="";
	String forNum="";
	/**
	 * Values compared with the tipo request attribute; an unmatched or absent tipo leaves the
	 * title empty and the row vector empty, so only the header rows are printed.
	 */
	private static String tipo_LIBRO = "libro";
	private static String tipo_UORGANICA = "uorganica";
	private static String tipo_UORGANICADOCU = "uorganicadocu";
	private static String tipo_TERCERO = "tercero";
	private static String tipo_PROCEDIMIENTO = "procedimiento";
	private static String tipo_TDOCUMENTO = "tdocumento";
	private static String tipo_SOPORTE = "soporte";
	private static String tipo_USUARIO = "usuario";
	private static String tipo_GRUPO = "grupo";
	/**
	 * Value of the formato parameter: V gives portrait A4; H, a missing value or any other value
	 * gives landscape A4.
	 */
	private static String formato_VERTICAL = "V";
	private static String formato_HORIZONTAL = "H";
	
    public void init(ServletConfig config) throws ServletException{
        super.init(config);
    }

    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		SesionVirtual oSesion=null;
		Conexion oCnx=null;
		String cPaginaError="";
		String l000620="",l000585="",l000625="",l000642="",l000630="",l000185="",l000675="";
		String cCab0="",cCab1="",cCab2="",cCab3="",cCab4="",cCab5="";
		String cTitulo="",cTitulo2="";
		ResourceBundle rutas=null;
		ResourceBundle literales=null;
		RedEntorno miEntorno=null;
		Vector<String> vPan=new Vector<String>();
		String retire="",resure="",represD="",represH="";
		String  relibr="";
		String revers="",select="",reuorg="";
		String recoto="",tondni="",ntnoto="";
		String reipro="";
		String adtido="";
		String retran="";
		String reusua="";
		String regrus="";
		int nCol=0;
		
		rutas = ResourceBundle.getBundle("redProp");
		literales = ResourceBundle.getBundle("Literales");

		// Read before the first try so that both catch blocks can forward to it.
		cPaginaError = rutas.getString("cPaginaError");
		
		try {
			oSesion = SesionVirtual.getSesion(request);
			// The message comes from the default-locale bundle, because the session's locale is
			// not known yet; after the environment is read, the bundle is reloaded for its locale.
			if (oSesion == null) throw new MensajeException (literales.getString("m000000"));
			miEntorno=(RedEntorno)oSesion.getAttribute("Entorno");
			literales = ResourceBundle.getBundle ("Literales",miEntorno.getLocale());
			oCnx=new Conexion(oSesion);
			
		} catch (MensajeException oEx) {
			request.setAttribute("mensaje", MensajeException.getMensaje());
			request.setAttribute("entidad", "");
			// Both error paths forward to the same page; cerrar is "C" here for a session or
			// connection failure and "V" in the later catch.
			request.setAttribute("cerrar", "C");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
			return;
		}

		try {
		// tipo is taken from a request attribute rather than a parameter, so it must be set by
		// whatever forwards here; this local and forNum below hide the instance fields of the same
		// names.
		String tipo = (String)request.getAttribute("tipo");

		if (tipo == null) tipo ="";

		String forNum =  miEntorno.getForNum();
		// Five columns by default; forNum "2" adds the sixth column that shows
		// book/direction/number.
		int nColumnas=5;
		if ("2".equals(forNum)) {
			nColumnas++;
		}
		
		represD = request.getParameter("wRepresD");
		represH = request.getParameter("wRepresH");

		retire = request.getParameter("wRetire");
		if (retire == null) retire = "";

		resure = request.getParameter("wResure");
		if (resure == null) resure = "";

		// Second title line: the localized label followed by the from and to values of the
		// wRepresD and wRepresH range, for example "label: 1 / 50".
		cTitulo2 = Cadenas.concatenar(new String[] {literales.getString("l001025"),": ",represD," / ",represH});

		if (tipo.equals(tipo_LIBRO)) {
			relibr = request.getParameter("wRelibr");
			// For the libro listing, retire chooses between two whole title labels; the other
			// listings instead append one of two suffixes in parentheses.
			if (retire.equalsIgnoreCase("E"))
				cTitulo = literales.getString("l001015");
			else
				cTitulo = literales.getString("l001020");
			cTitulo = Cadenas.concatenar(new String[] {cTitulo,": ",relibr," ",Libro.getLinoli(relibr,literales,oCnx)});
		}
		
		if (tipo.equals(tipo_UORGANICA)) {
			revers = request.getParameter("wRevers");
			select = request.getParameter("wSelect");
			reuorg = request.getParameter("wReuorg");
			cTitulo = Cadenas.concatenar(new String[] {literales.getString("e010104"),": ",reuorg," ",UOrganica.getEonoeo(revers, reuorg, literales, oCnx)});

			if (retire.equalsIgnoreCase("E"))
				cTitulo = Cadenas.concatenar(new String[] {cTitulo," (",literales.getString("l000080"),")"});
			else
				cTitulo = Cadenas.concatenar(new String[] {cTitulo," (",literales.getString("l000085"),")"});
		}
		if (tipo.equals(tipo_UORGANICADOCU)) {
			revers = request.getParameter("wRevers");
			select = request.getParameter("wSelect");
			reuorg = request.getParameter("wReuorg");
			cTitulo = Cadenas.concatenar(new String[] {literales.getString("e010104"),": ",reuorg," ",UOrganica.getEonoeo(revers, reuorg, literales, oCnx)});

			if (retire.equalsIgnoreCase("E"))
				cTitulo = Cadenas.concatenar(new String[] {cTitulo," (",literales.getString("l000080"),")"});
			else
				cTitulo = Cadenas.concatenar(new String[] {cTitulo," (",literales.getString("l000085"),")"});
		}
		
		if (tipo.equals(tipo_TERCERO)) {
			recoto = request.getParameter("wRecoto");
			tondni = request.getParameter("wTondni");
			if (tondni == null) tondni = "";
			ntnoto = request.getParameter("wNtnoto");
			if (ntnoto == null) ntnoto = "";
			cTitulo = Cadenas.concatenar(new String[] {literales.getString("e010102"),": "," ",Tercero.getTonoto(recoto, oCnx)});
			
			if (retire.equalsIgnoreCase("E"))
				cTitulo = Cadenas.concatenar(new String[] {cTitulo," (",literales.getString("l000080"),")"});
			else
				cTitulo = Cadenas.concatenar(new String[] {cTitulo," (",literales.getString("l000085"),")"});
		}

		if (tipo.equals(tipo_PROCEDIMIENTO)) {
			reipro = request.getParameter("wReipro");
			cTitulo = Cadenas.concatenar(new String[] {literales.getString("e010108"),":",reipro," ",Procedimiento.getPsnops(reipro, literales, oCnx)});
			
			if (retire.equalsIgnoreCase("E"))
				cTitulo = Cadenas.concatenar(new String[] {cTitulo," (",literales.getString("l000080"),")"});
			else
				cTitulo = Cadenas.concatenar(new String[] {cTitulo," (",literales.getString("l000085"),")"});
		}

		if (tipo.equals(tipo_TDOCUMENTO)) {
			select = request.getParameter("wSelect");
			adtido = request.getParameter("wAdtido");
			// When the environment's TdoExt flag is "S", the document type name is looked up
			// through TDocumentoExt instead of TDocumento.
			cTitulo = Cadenas.concatenar(new String[] {literales.getString("e010106"),": ",adtido," ",miEntorno.getTdoExt().equals("S")?TDocumentoExt.getTdnotd(adtido, literales, oCnx):TDocumento.getTdnotd(adtido, literales, oCnx)});
			
			if (retire.equalsIgnoreCase("E"))
				cTitulo = Cadenas.concatenar(new String[] {cTitulo," (",literales.getString("l000080"),")"});
			else
				cTitulo = Cadenas.concatenar(new String[] {cTitulo," (",literales.getString("l000085"),")"});
		}
		
		if (tipo.equals(tipo_SOPORTE)) {
			retran = request.getParameter("wRetran");
			cTitulo = Cadenas.concatenar(new String[] {literales.getString("e010109"),": ",retran," ",Soporte.getTrnotr(retran, literales, oCnx)});

			if (retire.equalsIgnoreCase("E"))
				cTitulo = Cadenas.concatenar(new String[] {cTitulo," (",literales.getString("l000080"),")"});
			else
				cTitulo = Cadenas.concatenar(new String[] {cTitulo," (",literales.getString("l000085"),")"});
		}
		
		if (tipo.equals(tipo_USUARIO)) {
			reusua = request.getParameter("wReusua");
			cTitulo = Cadenas.concatenar(new String[] {literales.getString("e0104"),": ",Usuario.getUsnous(reusua, oCnx)});

			if (retire.equalsIgnoreCase("E"))
				cTitulo = Cadenas.concatenar(new String[] {cTitulo," (",literales.getString("l000080"),")"});
			else
				cTitulo = Cadenas.concatenar(new String[] {cTitulo," (",literales.getString("l000085"),")"});
		}
		
		// The grupo title gets no retire suffix, unlike the other listings.
		if (tipo.equals(tipo_GRUPO)) {
			regrus = request.getParameter("wRegrus");
			cTitulo = Cadenas.concatenar(new String[] {literales.getString("e0103"),": ",regrus," ",Grupo.getGunogu(regrus, literales, oCnx)});
		}

	    String cFormato = request.getParameter("formato");
	    if (cFormato == null) cFormato = formato_HORIZONTAL;

	    Rectangle oFormato = null;
	    if (cFormato.equals(formato_VERTICAL)) {
	    	oFormato=PageSize.A4;
	    } else if (cFormato.equals(formato_HORIZONTAL)) {
	    	oFormato=PageSize.A4.rotate();
	    } else {
	    	oFormato=PageSize.A4.rotate();
	    }
	    
		l000620 = literales.getString ("l000620");
		l000585 = literales.getString ("l000585");
		l000625 = literales.getString ("l000625");
		l000642 = literales.getString ("l000642");
		// Under the ICEX column order the third header uses l000642; the uorganicadocu branch
		// below runs later and overrides it again with l000895.
		if (RedEntorno.ordCol_ICEX.equals(miEntorno.getOrdCol())) {
			l000625 = l000642;
		}
		l000630 = literales.getString ("l000630");
		l000185 = literales.getString ("l000185");
		l000675 = literales.getString ("l000675");
		
			
			if (tipo.equals(tipo_LIBRO)) {
				vPan = Registro.leeImpriLibro(miEntorno,relibr,retire,resure,represD,represH,oCnx);
			}
			if (tipo.equals(tipo_UORGANICA)) {
				vPan = Registro.leeImpriUOrganica(miEntorno,revers,select,reuorg,retire,resure,represD,represH,oCnx);
			}
			if (tipo.equals(tipo_UORGANICADOCU)) {
				vPan = Registro.leeImpriUOrganicaDocu(miEntorno,revers,select,reuorg,retire,resure,represD,represH,oCnx);
				l000585 = literales.getString ("l000975");
				l000625 = literales.getString ("l000895");
			}
			if (tipo.equals(tipo_TERCERO)) {
				vPan = Registro.leeImpriTercero(miEntorno,recoto,retire,represD,represH,oCnx);
			}
			if (tipo.equals(tipo_PROCEDIMIENTO)) {
				vPan = Registro.leeImpriProcedimiento(miEntorno,reipro,retire,resure,represD,represH,oCnx);
			}			
			if (tipo.equals(tipo_TDOCUMENTO)) {
				vPan = Registro.leeImpriTDocumento(miEntorno,select,adtido,retire,resure,represD,represH,oCnx);
			}
			if (tipo.equals(tipo_SOPORTE)) {
				vPan = Registro.leeImpriSoporte(miEntorno,retran,retire,resure,represD,represH,oCnx);
			}
			if (tipo.equals(tipo_USUARIO)) {
				vPan = Registro.leeImpriUsuario(miEntorno,reusua,retire,resure,represD,represH,oCnx);
			}
			if (tipo.equals(tipo_GRUPO)) {
				vPan = Registro.leeImpriGrupo(miEntorno,regrus,retire,resure,represD,represH,oCnx);
			}
			
			// With forNum "2" the second column shows the number derived from cNdoc, so it gets
			// l000975, and the original l000585 label moves to the sixth header.
			if ("2".equals(forNum)) {
				l000585 = literales.getString ("l000975");
				cCab5 = literales.getString ("l000585");
			}
			
			// The whole PDF is built in memory first, so an exception while building can still
			// forward to the error page before anything is written to the response.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			cCab0=l000620;
			cCab1=l000585;
			cCab2=l000625;
			cCab3=l000630;
			cCab4=l000185;
			
			float margenIzdo=60;
			float margenDcho=60;
			float margenArri=5;
			float margenAbaj=10;
			float alturaCabe=0f;
			float alturaPie=0f;
			
			String cPathReal = getServletContext().getRealPath("/");
			// getRealPath may return null when the application has no file-system path; the
			// fallback keeps the request URL up to the configured cRutaSis segment.
			if (cPathReal != null){
				cPathReal = UtilJava.damePathBarra(cPathReal);
			} else {
				//Metodo alternativo.
				cPathReal = request.getRequestURL().toString();
				cPathReal = cPathReal.substring(0, cPathReal.indexOf(rutas.getString("cRutaSis")));
			}
			
			CabeceraPie pageEvent = new CabeceraPie(miEntorno,oCnx,cPathReal,margenArri,margenAbaj);
			alturaCabe = pageEvent.getAltuCabe();
			alturaPie = pageEvent.getAltuPie();

			// The top and bottom margins add the heights reported by CabeceraPie, so table content
			// starts below the header and stops above the footer that the page event draws.
			Document doc = new Document(oFormato, margenIzdo, margenDcho, margenArri+alturaCabe, margenAbaj+alturaPie);
			PdfWriter writer=PdfWriter.getInstance(doc, baos);

			writer.setPageEvent(pageEvent);
			
			doc.open();
			
			// Relative widths: 17, then 15 when forNum is "1" or else 20, then either 58/58/58/22
			// for forNum "2" or 65/65/60. For forNum "2" that is 17+20+58+58+58+22 = 233 units
			// spread over 100% of the page width.
			float[] widths = new float[nColumnas];
			String[] aVals = new String[nColumnas];

			nCol=0;
			widths[nCol++]=17f;
			if ("1".equals(forNum)) {
				widths[nCol++]=15f;
			} else {
				widths[nCol++]=20f;
			}
			if ("2".equals(forNum)) {
				widths[nCol++]=58f;
				widths[nCol++]=58f;
				widths[nCol++]=58f;
				widths[nCol++]=22f;
			} else {
				widths[nCol++]=65f;
				widths[nCol++]=65f;
				widths[nCol++]=60f;
			}
			PdfPTable table=new PdfPTable(widths);

			int nFilasTitulo=0;
			PdfPCell cell = null;
			Font f=null;
			
			f = new Font(Font.HELVETICA, 10, Font.BOLD);
			// The trailing "\n " adds a blank line under each title.
			cell = new PdfPCell(new Phrase(cTitulo + "\n ",f));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setColspan(nColumnas);
			cell.setBorderWidth(0f);
			table.addCell(cell);
			nFilasTitulo++;
			
			cell = new PdfPCell(new Phrase(cTitulo2 + "\n ",f));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setColspan(nColumnas);
			cell.setBorderWidth(0f);
			table.addCell(cell);
			nFilasTitulo++;
			
			table.getDefaultCell().setBorderColor(Color.gray);
			// Three header rows, the two title rows and the column header row, are repeated at the
			// top of every page; this count must follow the number of title cells added above.
			table.setHeaderRows(nFilasTitulo+1);
			escribeFilaCab(table,cCab0,cCab1,cCab2,cCab3,cCab4,cCab5);

			table.setWidthPercentage(100);
			
			StringTokenizer cStr=null;
			String cCodigo="",cApua="",cPres="",cNues="",cTire="",cSure="",cNoto="";
			String cVers="",cOuor="",cDuor="",cOrig="",cDest="",cAsun="",cNdoc="",cLibr="";
			String cObse="",cNues2="";
			String cAutor = "";
			Vector<String> vRem=null;
			
			for (int j=0;j<vPan.size();j++) {
				cCodigo=vPan.elementAt(j);
				// Field positions within each row: 1 apua, 2 pres, 5 nues, 6 tire, 7 sure, 8 noto,
				// 9 vers, 10 ouor, 11 duor, 12 asun, 14 ndoc, 17 libr, 19 obse; the remaining
				// positions are skipped. StringTokenizer does not return empty tokens between
				// adjacent "|" characters, so the fields before a given position must be non-empty
				// for it to line up.
				cStr=new StringTokenizer(cCodigo,"|");
				if (cStr.hasMoreTokens()) cApua = cStr.nextToken();
				if (cStr.hasMoreTokens()) cPres = cStr.nextToken();
				if (cStr.hasMoreTokens()) cStr.nextToken();
				if (cStr.hasMoreTokens()) cStr.nextToken();
				if (cStr.hasMoreTokens()) cNues = cStr.nextToken();
				if (cStr.hasMoreTokens()) cTire = cStr.nextToken();
				if (cStr.hasMoreTokens()) cSure = cStr.nextToken();
				if (cStr.hasMoreTokens()) cNoto = cStr.nextToken();
				if (cStr.hasMoreTokens()) cVers = cStr.nextToken();
				if (cStr.hasMoreTokens()) cOuor = cStr.nextToken();
				if (cStr.hasMoreTokens()) cDuor = cStr.nextToken();
				if (cStr.hasMoreTokens()) cAsun = cStr.nextToken();
				if (cStr.hasMoreTokens()) cStr.nextToken();
				if (cStr.hasMoreTokens()) cNdoc = cStr.nextToken();
				if (cStr.hasMoreTokens()) cStr.nextToken();
				if (cStr.hasMoreTokens()) cStr.nextToken();
				if (cStr.hasMoreTokens()) cLibr = cStr.nextToken();
				if (cStr.hasMoreTokens()) cStr.nextToken();
				cObse = cStr.hasMoreTokens() ? cStr.nextToken() : "";
				// The text "null" can arrive as a field value, so it is blanked; a non-empty
				// observation is appended below the subject after a blank line, prefixed by the
				// l000675 label.
				if (cAsun==null||"null".equals(cAsun)) cAsun = "";
				if (cObse==null || "null".equals(cObse) || "".equals(cObse))
					cObse = "";
				else{
					cObse = "\n\n" + l000675 + ": " + cObse;
				}

				// cNues2 keeps the original number for the sixth column, and the second column
				// shows cNdoc split after four characters; for example "12340056" becomes
				// "1234/0056". This needs cNdoc to have at least four characters.
				if ("2".equals(forNum)) {
					cNues2 = cNues;
					cNues = cNdoc.substring(0,4) + "/" + cNdoc.substring(4);
				}
				
				// The noto value replaces the unit name on the outer side of the entry. When tire
				// is "E" and sure is "E" it becomes the origin; when tire is not "E" and sure is
				// "E" it becomes the destination. Otherwise both sides are resolved as unit names
				// through UOrganica.getEonoeo.
				if (cTire.equals("E")) {
					if (cSure.equals("E")) {
						cOrig = cNoto;
					}
					else {
						cOrig = UOrganica.getEonoeo(cVers, cOuor, literales, oCnx);
					}
					cDest = UOrganica.getEonoeo(cVers, cDuor, literales, oCnx);
				}
				else {
					cOrig = UOrganica.getEonoeo(cVers, cOuor, literales, oCnx);
					if (cSure.equals("E")) {
						cDest = cNoto;
					}
					else {
						cDest = UOrganica.getEonoeo(cVers, cDuor, literales, oCnx);
					}
				}

				// For uorganicadocu an 11-character cNdoc shows its last seven characters as the
				// number, and the origin becomes the author from Registro.getAutor, replacing the
				// value chosen above.
				if ("uorganicadocu".equals(tipo)) {
					if (cNdoc.length()== 11 ) {
						cNues = cNdoc.substring(4);
					}
					cOrig = Registro.getAutor(cNdoc, literales, oCnx);
				}
				else {
					if (RedEntorno.ordCol_ICEX.equals(miEntorno.getOrdCol())) {
						cAutor = "";
						// Under the ICEX column order the origin is replaced by element 1 of the
						// vector returned by Registro.getRemite.
						vRem =  Registro.getRemite(cNdoc,cApua,literales,oCnx);
						cAutor = vRem.elementAt(1);
						cOrig = cAutor;
					}
				}
				
				nCol=0;
				// LibGen.sustiTexto is given a space and a newline, so that the value can show on
				// several lines in the narrow first column, which does not wrap.
				aVals[nCol++]=LibGen.sustiTexto(cPres, " ", "\n");
				aVals[nCol++]=cNues;
				aVals[nCol++]=cOrig;
				aVals[nCol++]=cDest;
				aVals[nCol++]=cAsun + cObse;
				if ("2".equals(forNum)) {
					 // Sixth column is book "/" tire followed by T when sure is "E" or U
					 // otherwise, then "/" and the original number; for example libr "1", tire
					 // "E", sure "E", nues "57" gives "1/ET/57".
					 aVals[nCol++] = Cadenas.concatenar(new String[] {cLibr,"/",cTire,cSure.equals("E")?"T":"U","/",cNues2});
				}
				escribeFila(table,aVals,widths);
			}
			
			doc.add(table);
			doc.close();
			
			response.setContentType("application/pdf");
			response.setHeader("Content-Disposition", "attachment");
			OutputStream out = response.getOutputStream();
			baos.writeTo(out);
			out.flush();

		} catch (Throwable e) {
			String mensa="";
			// Compares the simple class name, from the last dot onward, so any class named
			// MensajeException takes its text from the static MensajeException.getMensaje rather
			// than from getMessage.
			if (".MensajeException".equals(e.getClass().getName().substring(e.getClass().getName().lastIndexOf("."))))
				mensa=MensajeException.getMensaje();
			else
				mensa=e.getMessage();
			if (mensa==null) mensa=e.toString();
			request.setAttribute("mensaje", mensa);
			request.setAttribute("entidad", "");
			request.setAttribute("cerrar", "V");
			RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request, response);
			return;
		} finally {
			// Reached only after the connection was opened, because the first catch returns before
			// this try; a failure while closing is ignored so that it does not replace the
			// response already sent.
			try { oCnx.cerrarConexion(); } catch(MensajeException e){}
		}
    }
    
	/**
	 * aValores must hold at least five values, and the sixth is written only when the array is
	 * longer. This is why aVals is sized to nColumnas, which keeps each row aligned with the
	 * table's column count.
	 */
	private void escribeFila(PdfPTable table, String[] aValores,float[] fAnch) {
		int nCol=0;
		// The first column is centered and does not wrap, the second and sixth are right-aligned,
		// and the rest use the table's default alignment.
		escribeCelda(table,aValores[nCol++],"C",fAnch[0],true);
		escribeCelda(table,aValores[nCol++],"R",fAnch[1],false);
		escribeCelda(table,aValores[nCol++],"",fAnch[2],false);
		escribeCelda(table,aValores[nCol++],"",fAnch[3],false);
		escribeCelda(table,aValores[nCol++],"",fAnch[4],false);
		if (aValores.length > 5) {
			escribeCelda(table,aValores[nCol++],"R",fAnch[5],false);
		}
	}

	/**
	 * bWrap true turns wrapping off for the cell; cAling "C" centers it, "R" right-aligns it, and
	 * any other value keeps the default.
	 */
	private void escribeCelda(PdfPTable table, String cValor, String cAling, float fAnch, boolean bWrap) {
		Font f=new Font(Font.HELVETICA, 9, Font.NORMAL);
		PdfPCell cell = new PdfPCell(new Paragraph(cValor,f));
		cell.setBorderColor(Color.lightGray);
		if (bWrap) {
			cell.setNoWrap(true);
		}
		if ("C".equals(cAling)) {
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		}
		if ("R".equals(cAling)) {
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		}
		table.addCell(cell);
	}

	/**
	 * The sixth header cell is written only when the table has six columns, matching the column
	 * count used for the table widths.
	 */
	private void escribeFilaCab(PdfPTable table, String cValor0,String cValor1, String cValor2, String cValor3, String cValor4,String cValor5) {
		escribeCeldaCab(table,cValor0);
		escribeCeldaCab(table,cValor1);
		escribeCeldaCab(table,cValor2);
		escribeCeldaCab(table,cValor3);
		escribeCeldaCab(table,cValor4);
		if (table.getNumberOfColumns() > 5) {
			escribeCeldaCab(table,cValor5);
		}
	}

	/**
	 * Header cells use bold text on a light grey background (230,230,230), are centered and do not
	 * wrap, so a long label widens the text beyond its column rather than breaking.
	 */
	private void escribeCeldaCab(PdfPTable table, String cValor) {
		Font f=new Font(Font.HELVETICA, 9, Font.BOLD);
		PdfPCell cell = new PdfPCell(new Paragraph(cValor,f));
		cell.setBackgroundColor(new Color(230,230,230));
		cell.setBorderColor(Color.lightGray);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setNoWrap(true);
		table.addCell(cell);
	}
	
	public String getServletInfo() {
		return "red.listados.RegistroLisServlet Information";
	}

}
