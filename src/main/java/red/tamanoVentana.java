package red;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.infra.LibGen;

/**
 * Servlet tamanoVentana
 * Propósito: Lee los tamaños de ventana de los JSPs
 */
public class tamanoVentana extends HttpServlet
{
    private static final long serialVersionUID = 5169870632204493683L;

    public tamanoVentana()
    {
        // Sin uso
    }

    /**
     * Inicia el servlet
     * @param config ServletConfig
     * @throws ServletException ServletException
     */
    @Override
    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
    }

    /**
     * Recorre los JSPs de la aplicación y escribe sus tamaños de ventana en un fichero de propiedades
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @throws ServletException ServletException
     * @throws IOException IOException
     */
    @Override
    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        File webContent = new File("D:\\Java\\fuentes\\red\\Web Content");
        // FileWriter replaces the properties file on every request and writes in the platform
        // default charset.
        FileWriter propiedades = new FileWriter(new File("D:\\Java\\fuentes\\red\\Java Source\\tamanoVentanas.properties"));

        // Paths start at "/" relative to Web Content. "/red" is prefixed only when asking LibGen
        // for the window data.
        try
        {
            procesaDir("/","/red",webContent,propiedades);
        }
        finally
        {
            propiedades.close();
        }
    }

    /**
     * Procesa recursivamente un directorio, escribiendo una línea "ruta=clave:valor|..." por cada JSP
     */
    private void procesaDir(String path,String rootAplic,File directorio, FileWriter propiedades) throws IOException
    {
        File[] ficheros = directorio.listFiles();
        for (int nI=0;nI<ficheros.length;nI++)
        {
            if (ficheros[nI].isDirectory())
            {
                procesaDir(path+ficheros[nI].getName()+ "/",rootAplic,ficheros[nI],propiedades);
            }
            else
            {
                // The extension is the text after the last dot, compared ignoring case, so "a.JSP"
                // is processed.
                String ext = ficheros[nI].getName().substring(ficheros[nI].getName().lastIndexOf(".")+1);
                if (ext.equalsIgnoreCase(("jsp")))
                {
                    // Each line is the relative path, "=", then key:value pairs joined by "|",
                    // e.g. "/x.jsp=nAnchoVen:600|nAltoVen:400". Hashtable gives no fixed pair
                    // order.
                    String entrada = path+ficheros[nI].getName()+"=";
                    Hashtable oHT = LibGen.dameDatosVentana(getServletConfig().getServletContext(),rootAplic+path+ficheros[nI].getName(),rootAplic);
                    String clave="";
                    String token="";
                    String valor="";
                    Enumeration keys = oHT.keys();
                    while (keys.hasMoreElements())
                    {
                        clave=(String) keys.nextElement();
                        // Empty keys are skipped. The "|" separator is written only before the
                        // second and later pairs.
                        if (!clave.equals(""))
                        {
                            valor=(String) oHT.get(clave);
                            entrada +=token+clave+":"+valor;
                            token="|";
                        }
                    }
                    // Lines always end with CRLF, whatever the platform.
                    propiedades.write(entrada+'\r'+'\n');
                }
            }
        }
    }
}
