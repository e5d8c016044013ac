package red.anotacion;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Servidor SMTP minimo de las pruebas, en esta maquina (el puerto mailPort de red.properties): acepta
 * todo y guarda cada mensaje recibido (sobre y texto) para que la prueba lo lea. Se abre y se cierra en
 * la prueba, para no tener el puerto ocupado mas de lo necesario.
 */
public final class SumideroSmtp implements Closeable {

	private final ServerSocket servidor;
	private final List<String> mensajes = new ArrayList<String>();

	private SumideroSmtp(ServerSocket _servidor) {
		servidor = _servidor;
	}

	/** Abre el sumidero en el puerto; si otra ejecucion lo tiene ocupado, espera hasta 30 s. */
	public static SumideroSmtp abre(int puerto) throws Exception {
		ServerSocket ss = null;
		for (int i = 0; ss == null; i++) {
			try {
				ss = new ServerSocket(puerto);
			} catch (BindException e) {
				if (i == 60) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
		final SumideroSmtp s = new SumideroSmtp(ss);
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (!s.servidor.isClosed()) {
					try {
						Socket c = s.servidor.accept();
						try {
							s.atiende(c);
						} finally {
							c.close();
						}
					} catch (IOException e) {
						// conexion cortada o sumidero cerrado
					}
				}
			}
		}, "sumidero-smtp");
		t.setDaemon(true);
		t.start();
		return s;
	}

	public void close() throws IOException {
		servidor.close();
	}

	/** Mensajes recibidos hasta ahora (copia). */
	public synchronized List<String> mensajes() {
		return new ArrayList<String>(mensajes);
	}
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
				StringBuilder texto = new StringBuilder(sobre);
				for (String d; (d = in.readLine()) != null && !d.equals(".");) {
					texto.append(d.startsWith("..") ? d.substring(1) : d).append('\n');
				}
				synchronized (this) {
					mensajes.add(texto.toString());
				}
				sobre.setLength(0);
				responde(out, "250 recibido");
			} else {
				if (orden.startsWith("MAIL") || orden.startsWith("RCPT")) {
					sobre.append(l).append('\n');
				}
				responde(out, "250 vale");
			}
		}
	}

	private static void responde(OutputStream out, String linea) throws IOException {
		out.write((linea + "\r\n").getBytes("ISO-8859-1"));
		out.flush();
	}
}
