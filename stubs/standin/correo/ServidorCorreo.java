// Stand-in for the SMTP mail server that the registry sends its notices to (enviarCorreos=S): a small
// SMTP server in process, on mailUrl:mailPort of red.properties, started with the webapp (a listener
// in web.xml). It accepts every message and keeps each one, envelope and text, as a file in the folder
// CORREO.carpeta, so that a person can read what was sent. Telneno.Recursos.Correo sends to it with
// javax.mail over SMTP, as to a real server.
package standin.correo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import standin.servidores.Propiedades;

public class ServidorCorreo implements ServletContextListener, Runnable {

    private ServerSocket servidor;
    private File carpeta;

    public void contextInitialized(ServletContextEvent e) {
        if (!"S".equals(Propiedades.dame("enviarCorreos", "N")))
            return;
        carpeta = Propiedades.dameFichero("CORREO.carpeta", "red-correo");
        carpeta.mkdirs();
        String host = Propiedades.dame("mailUrl", "localhost");
        String puerto = Propiedades.dame("mailPort", "25");
        try {
            servidor = new ServerSocket(Integer.parseInt(puerto), 50, InetAddress.getByName(host));
        } catch (IOException ex) {
            e.getServletContext().log("Servidor de correo sustituto: no se puede abrir " + host + ":" + puerto, ex);
            return;
        }
        Thread t = new Thread(this, "servidor-correo");
        t.setDaemon(true);
        t.start();
    }

    public void contextDestroyed(ServletContextEvent e) {
        try {
            if (servidor != null)
                servidor.close();
        } catch (IOException ex) {
            // ya cerrado
        }
    }

    public void run() {
        while (!servidor.isClosed()) {
            try {
                Socket c = servidor.accept();
                try {
                    atiende(c);
                } finally {
                    c.close();
                }
            } catch (IOException ex) {
                // conexion cortada o servidor cerrado
            }
        }
    }

    /** Una sesion SMTP: MAIL/RCPT forman el sobre; cada DATA se guarda con su sobre en un fichero. */
    private void atiende(Socket c) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "ISO-8859-1"));
        OutputStream out = c.getOutputStream();
        responde(out, "220 localhost SMTP");
        StringBuilder sobre = new StringBuilder();
        for (String l; (l = in.readLine()) != null;) {
            String orden = l.toUpperCase();
            if (orden.startsWith("QUIT")) {
                responde(out, "221 adios");
                return;
            } else if (orden.startsWith("DATA")) {
                responde(out, "354 fin con .");
                StringBuilder texto = new StringBuilder(sobre).append('\n');
                for (String d; (d = in.readLine()) != null && !d.equals(".");)
                    texto.append(d.startsWith("..") ? d.substring(1) : d).append('\n');
                FileOutputStream f = new FileOutputStream(File.createTempFile("correo-", ".eml", carpeta));
                try {
                    f.write(texto.toString().getBytes("ISO-8859-1"));
                } finally {
                    f.close();
                }
                sobre.setLength(0);
                responde(out, "250 recibido");
            } else {
                if (orden.startsWith("MAIL") || orden.startsWith("RCPT"))
                    sobre.append(l).append('\n');
                responde(out, "250 vale");
            }
        }
    }

    private static void responde(OutputStream out, String linea) throws IOException {
        out.write((linea + "\r\n").getBytes("ISO-8859-1"));
        out.flush();
    }
}
