package red.listados;

import Telneno.Infra.SesionVirtual;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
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
import org.sydaza.red.Registro;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.MensajeException;

/**
 * Servlet que lista en papel el listado de verif terceros
 */



public class VerifTercerosLisServlet extends HttpServlet {
    private static final long serialVersionUID = 1466736468513829438L;
    private static String formato_VERTICAL = "V";
    private static String formato_HORIZONTAL = "H";

    String tipo = "";

    /**
     * Init
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    /**
     * Genera el listado PDF de verificacion de terceros
     */
    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        SesionVirtual oSesion = null;
        Conexion oCnx = null;
        String cPaginaError = "";

        ResourceBundle rutas = null;
        ResourceBundle literales = null;

        String l000270 = "";
        String l000275 = "";
        String l001675 = "";
        String l001671 = "";
        String l001730 = "";
        String l001735 = "";
        String l001736 = "";

        // Datos de las cabeceras
        String cCab0="";
        String cCab1="";
        String cCab2="";
        String cCab3="";

        RedEntorno miEntorno = null;
        Vector<String> vPan = new Vector<String>();

        // Parametros del listado
        String revers   = "";
        String select   = "";
        String reuorg   = "";
        String reipro   = "";
        String reicar   = "";
        String represD  = "";
        String represH  = "";

        int nCol = 0;

        rutas = ResourceBundle.getBundle("redProp");
        literales = ResourceBundle.getBundle("Literales");

        cPaginaError = rutas.getString("cPaginaError");

        try {
            oSesion = SesionVirtual.getSesion(request);

            if (oSesion == null) 
                throw new MensajeException(literales.getString("m000000"));

            oCnx = new Conexion(oSesion);
            miEntorno = (RedEntorno) oSesion.getAttribute("Entorno");

            // Deja los literales con el perfil del usuario
            literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());

        } catch (MensajeException oEx) {
            request.setAttribute("mensaje", MensajeException.getMensaje());
            request.setAttribute("entidad", "");
            request.setAttribute("cerrar", "C");

            RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
            paginaError.forward(request, response);

            return;
        } catch (RuntimeException oEx) {
            if (oCnx != null) try { oCnx.cerrarConexion(); } catch (MensajeException e) {}
            throw oEx;
        }

        try {

        // This must match the four widths, the four values per row and the four header cells.
        // PdfPTable only completes a row after that many cells.
        int nColumnas = 4;

        // Parametros del listado
        revers   = request.getParameter("wRevers");
        select   = request.getParameter("wSelect");
        reuorg   = request.getParameter("wReuorg");
        represD  = request.getParameter("wRepresD");
        represH  = request.getParameter("wRepresH");
        reipro   = request.getParameter("wReipro");    if(null == reipro) reipro = "";
        reicar   = request.getParameter("wReicar");    if(null == reicar) reicar = "";

        String cFormato = request.getParameter("formato");

        if (null == cFormato) cFormato = formato_HORIZONTAL;

        Rectangle oFormato = null;

        // A missing or unknown formato falls back to landscape A4, the same as "H".
        if (cFormato.equals(formato_VERTICAL)) {
            oFormato = PageSize.A4;
        }
        else if (cFormato.equals(formato_HORIZONTAL)) {
            oFormato = PageSize.A4.rotate();
        }
        else
            oFormato = PageSize.A4.rotate();            

        // Textos
        l000270 = literales.getString("l000270");   // NOTO PERSONA/CLIENTE
        l000275 = literales.getString("l000275");   // NUMERO DNI
        l001675 = literales.getString("l001675");   // FECHA NACIMIENTO
        l001671 = literales.getString("l001671");   // TIPO VERIFICACIÓN

        l001730 = literales.getString("l001730");   // Tipos de verificación
        l001735 = literales.getString("l001735");
        l001736 = literales.getString("l001736");


            // Consulta
            vPan = Registro.leeImpriVerifTerceros(miEntorno,revers,select,reuorg,reipro,reicar,represD,represH,oCnx);

            // Escribir como PDF
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Cabeceras
            cCab0 = l000270;
            cCab1 = l000275;
            cCab2 = l001675;
            cCab3 = l001671;

            // Márgenes
            float margenIzdo = 60;
            float margenDcho = 60;
            float margenArri =  5;
            float margenAbaj = 10;

            float alturaCabe = 0;
            float alturaPie  = 0;

            // Para saber el path real de la aplicación
            String cPathReal = getServletContext().getRealPath("/");

            if (null != cPathReal) {
                cPathReal = UtilJava.damePathBarra(cPathReal);
            } 
            else {
                // Si falla el método mediante el ServletContext lo hace por el URL 
                cPathReal = request.getRequestURL().toString();
                // This keeps the request URL up to the first occurrence of cRutaSis. If cRutaSis
                // is not in the URL, indexOf gives -1, substring throws, and the catch shows the
                // error page.
                cPathReal = cPathReal.substring(0, cPathReal.indexOf(rutas.getString("cRutaSis"))); 
            }

            // Evento cabecera/pie
            CabeceraPie pageEvent = new CabeceraPie(miEntorno, oCnx, cPathReal, margenArri, margenAbaj);

            // Evento cabecera
            CabeceraVerif pageEvent2 = new CabeceraVerif(pageEvent, miEntorno, revers, reuorg, reipro, reicar, represD, represH, oCnx);

            // Dimensiones del evento cabecera...
            alturaCabe = pageEvent.getAltuCabe() + pageEvent2.getAltuCabe();
            alturaPie  = pageEvent.getAltuPie();  

            // Impresión
            Document doc = new Document(oFormato, margenIzdo, margenDcho, margenArri + alturaCabe, margenAbaj + alturaPie);

            PdfWriter writer = PdfWriter.getInstance(doc, baos);
            writer.setPageEvent(pageEvent);  // Asigno el evento de cabecera pie
            writer.setPageEvent(pageEvent2);  // Asigno el evento de cabecera concreta

            // APERTURA DE LA IMPRESION/////////////////////
            doc.open();                                   //
                                                          //
            // ANCHOS DE LAS COLUMNAS////////////          //
            float[] widths = new float[nColumnas];//        //

            String[] aVals = new String[nColumnas];  
            nCol = 0;

            // These are relative widths, 65:15:15:10 out of 105, so the name column takes about
            // 62% of the page width.
            widths[nCol++] = 65f;
            widths[nCol++] = 15f;
            widths[nCol++] = 15f;
            widths[nCol++] = 10f;

            // CREO LA TABLA///////
            PdfPTable table = new PdfPTable(widths);//
            ////////////////////////

            int nFilasTitulo = 0;

            table.getDefaultCell().setBorderColor(Color.gray);
            // With nFilasTitulo at 0 there is one header row, repeated on every page. The cells
            // from escribeFilaCab must therefore be the first ones added.
            table.setHeaderRows(nFilasTitulo + 1); // Al poner las filas del titulo. Las filas del titulo se repetiran en las 
                                                   // paginaciones sucesivas.

            // Pongo las cabeceras
            escribeFilaCab(table, cCab0, cCab1, cCab2, cCab3);

            // 2 Linea: Sencilla sin espacios, el bloque ocupa el ancho de las columnas a imprimir
            table.setWidthPercentage(100f); 

            // VARIABLES PARA LOS DATOS DE CADA FILA/COLUMNA///////////////
            StringTokenizer cStr = null;
            String cCodigo = "";
            String cNoto = "";
            String cNdni = "";
            String cFnac = "";
            String cFtve = "";

            //////////////////////////////////////////////////////////////////////
            // BUCLE PARA PINTAR CADA FILA
            //////////////////////////////////////////////////////////////////////
            for (int j=0; j < vPan.size(); j++) {
                cCodigo = vPan.elementAt(j);

                // Each row is "name|dni|birth date|verification type". Empty or missing fields
                // are left blank, so the later fields stay in their own columns.
                String[] aCampos = cCodigo.split("\\|", -1);
                cNoto = aCampos[0];
                cNdni = aCampos.length > 1 ? aCampos[1] : "";
                cFnac = aCampos.length > 2 ? aCampos[2] : "";
                cFtve = aCampos.length > 3 ? aCampos[3] : "";

                // The text "null" coming from the query is printed as blank.
                if(cFnac == null || "null".equals(cFnac)) cFnac="";
                if(cFtve == null || "null".equals(cFtve)) cFtve="";

                // Tipos verificación
                if (cFtve.equals("X")) cFtve = l001730;
                if (cFtve.equals("Y")) cFtve = l001735;
                if (cFtve.equals("W")) cFtve = l001736;


                nCol = 0;
                aVals[nCol++] = cNoto;
                aVals[nCol++] = cNdni;
                aVals[nCol++] = cFnac;
                aVals[nCol++] = cFtve;

                escribeFila( table, aVals, widths );

            }

            // ME PONGO EL PIE
            doc.add(table);
            // The footer table is added after the data table, so it appears once, after the last
            // row, not on every page.
            doc.add(escribeFilaPie(miEntorno,literales,oCnx));
            
            // Cerrar el PDF cuando hayamos acabado
            doc.close();


            // PASO EL DOCUMENTO PDF AL "CANAL"
            response.setContentType("application/pdf");
            // "attachment" makes the browser download the PDF rather than show it inline.
            response.setHeader("Content-Disposition", "attachment");

            OutputStream out = response.getOutputStream();

            baos.writeTo(out);
            out.flush();

        } catch (Throwable e) {
            String mensa = "";
            // Only the simple class name is compared, so any class called MensajeException is
            // matched. Its text comes from the static MensajeException.getMensaje(), not from the
            // caught exception.
            if (".MensajeException".equals(e.getClass().getName().substring(e.getClass().getName().lastIndexOf(".")) )) {
                mensa = MensajeException.getMensaje();
            } else {
                mensa = e.getMessage();
            }

            // When the exception carries no message, its toString() is used, so the error page
            // never receives null.
            if (null == mensa) mensa = e.toString();

            request.setAttribute("mensaje",mensa);
            request.setAttribute("entidad","");
            request.setAttribute("cerrar","V");
            RequestDispatcher paginaError = getServletContext().getRequestDispatcher(cPaginaError);
            paginaError.forward(request, response);
        } finally{
            // Here the connection is only closed, with no rollback.
            try {  oCnx.cerrarConexion(); } catch (MensajeException e) {}
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Pone los datos en las filas
     * @param String  aValores: es el array con los datos a poner
     * @param float[] fAnch:    es el array con el ancho de las columnas
     *
     */
    private void escribeFila(PdfPTable table, String[] aValores, float[] fAnch) {
        int nCol = 0;

        escribeCelda(table, aValores[nCol++], ""  , fAnch[0], true );  // --- NOTO
        escribeCelda(table, aValores[nCol++], ""  , fAnch[1], false);  // --- DNI
        escribeCelda(table, aValores[nCol++], "C" , fAnch[2], false);  // --- Fecha de nacimiento
        escribeCelda(table, aValores[nCol++], "C" , fAnch[3], false);  // --- Tipo de verificación
    }

    /**
     * Escribe el contenido de una celda del fichero
     * @param String  cValor:   es el valor a poner en la celda
     * @param String  cAling:   indica el tipo de alineaci&oacute;n del valor en la celda
     * @param float   fAnch:    es el ancho de la columna
     * @param boolean bWrap:    indicador que permite controlar el salto de linea...
     *
     */
    private void escribeCelda(PdfPTable table, String cValor, String cAling, float fAnch, boolean bWrap) {
        com.lowagie.text.Font f = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA,9, com.lowagie.text.Font.NORMAL);  // Normal  // Datos 9

        PdfPCell cell = new PdfPCell(new Paragraph(cValor, f));

        cell.setBorderColor(Color.lightGray);

        // A true bWrap turns wrapping off. Only the name column passes true.
        if (bWrap)
            cell.setNoWrap(true);

        // Only "C" centres the value. Any other value keeps the default alignment.
        if ("C".equals(cAling)) cell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_CENTER);
        table.addCell(cell);
    }



    private void escribeFilaCab(PdfPTable table, String cValor0, String cValor1, String cValor2, String cValor3) {
        escribeCeldaCab(table, cValor0);  // --- NOTO -------------
        escribeCeldaCab(table, cValor1);  // --- DNI --------------
        escribeCeldaCab(table, cValor2);  // --- Fecha nacimiento -
        escribeCeldaCab(table, cValor3);  // --- Tipo verificación
    }


    private void escribeCeldaCab(PdfPTable table, String cValor) {
        com.lowagie.text.Font f = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA,9, com.lowagie.text.Font.BOLD); 
        PdfPCell cell = new PdfPCell(new Paragraph(cValor, f));
        
        cell.setBackgroundColor(new Color(230,230,230));
        cell.setBorderColor(Color.lightGray);
        cell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_CENTER);
        cell.setNoWrap(true);

        table.addCell(cell);
    }


    /**
     * Introducción de fila pie en fichero de impresión
     * @param RedEntorno     miEntorno:   Entorno de trabajo del usuario.
     * @param ResourceBundle literales:   Fichero de literales
     * @param Conexion       oCnx:        Conexión a la Base de Datos.
     *
     */
    private PdfPTable escribeFilaPie(RedEntorno miEntorno, ResourceBundle literales, Conexion oCnx) {
        // Full-width cells use colspan 2. The cells without a colspan come in pairs, so each row
        // stays complete.
        float[] widths = new float[2];
        widths[0] = 5f;     widths[1] = 100f;    

        //Le digo que tamaño maximo al ancho (100%)
        PdfPTable table = new PdfPTable(widths);
        table.setWidthPercentage(100f);

        com.lowagie.text.Font f = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA,9,com.lowagie.text.Font.NORMAL);
        String cValor = "";

        // - Blanco
        PdfPCell cell = new PdfPCell(new Paragraph("", f));

        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(2);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);

        // Texto del pie
        cValor = literales.getString("l001667");
        cell = new PdfPCell(new Paragraph(cValor, f));

        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(2);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);

        cell = new PdfPCell(new Paragraph("", f));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(2);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);

        // - Municipio y fecha
        String cFecha = "\", " + literales.getString("l000950")+" "
                               + '"'+"dd"+'"'+" "
                               + literales.getString("l000830")+" "
                               + '"'+"month"+'"'+" "
                               + literales.getString("l000830")+" "
                               + '"'+"yyyy";

        // The date text from UtilJava.hoy is appended straight after the municipality name.
        cFecha = UtilJava.hoy(cFecha, oCnx);

        cell = new PdfPCell(new Phrase(miEntorno.getGumuni() + cFecha, f));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(2);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);

        // - Blanco
        cell = new PdfPCell(new Paragraph("", f));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(2);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);

        // -  Operador: (Usuario)
        cell = new PdfPCell(new Phrase(literales.getString("l001650"), f));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);

        // - Nombre del usuario
        cell = new PdfPCell(new Phrase(miEntorno.getUsnous(), f));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);

        // - Blanco
        cell = new PdfPCell(new Paragraph("", f));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(2);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);

        // - Blanco
        cell = new PdfPCell(new Paragraph("", f));
        cell.setBorder(Rectangle.NO_BORDER);
        table.addCell(cell);

        cell = new PdfPCell(new Phrase(miEntorno.getGulis2(), f));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);

        // - Blanco
        cell = new PdfPCell(new Paragraph("", f));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(2);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);

        // - Blanco
        cell = new PdfPCell(new Paragraph("", f));
        cell.setBorder(Rectangle.NO_BORDER);
        table.addCell(cell);

        cell = new PdfPCell(new Phrase(miEntorno.getGulis3(), f));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);

        return table;
    }




    public String getServletInfo() {
        return "red.listados.VerifTercerosLisServlet Information";
    }
}
