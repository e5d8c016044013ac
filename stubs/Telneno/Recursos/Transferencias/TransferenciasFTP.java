// Stand-in for the maker's FTP helper (Telneno.Recursos.Transferencias.TransferenciasFTP): file
// transfers with an FTP server named by its caller (red.properties ftpUrl/ftpPort/ftpUsu/ftpPwd),
// done with commons-net. Each operation opens its own connection and closes it.
package Telneno.Recursos.Transferencias;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class TransferenciasFTP {

	/** Tipos de entrada de listarDirectorioFtp. */
	public static final int TODO = 0;
	public static final int DIRECTORIOS = 1;
	public static final int FICHEROS = 2;

	private final String servidor;
	private final int puerto;
	private final String usuario;
	private final String clave;

	/**
	 * Servidor FTP (nombre, o URL ftp://servidor[:puerto]/), puerto (0 o menos: 21), usuario y clave.
	 * Comprueba que el servidor acepta la conexión.
	 */
	public TransferenciasFTP(String _servidor, int _puerto, String _usuario, String _clave) throws IOException {
		String s = (_servidor == null) ? "" : _servidor.trim();
		if (s.toLowerCase().startsWith("ftp://"))
			s = s.substring(6);
		if (s.indexOf('@') >= 0)
			s = s.substring(s.lastIndexOf('@') + 1);
		if (s.indexOf('/') >= 0)
			s = s.substring(0, s.indexOf('/'));
		int p = _puerto;
		if (s.indexOf(':') >= 0) {
			if (p <= 0)
				p = Integer.parseInt(s.substring(s.indexOf(':') + 1));
			s = s.substring(0, s.indexOf(':'));
		}
		servidor = s;
		puerto = (p <= 0) ? 21 : p;
		usuario = (_usuario == null || _usuario.equals("")) ? "anonymous" : _usuario;
		clave = (_clave == null) ? "" : _clave;
		desconectar(conectar());
	}

	private FTPClient conectar() throws IOException {
		FTPClient ftp = new FTPClient();
		ftp.setConnectTimeout(30000);
		ftp.connect(servidor, puerto);
		if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
			desconectar(ftp);
			throw new IOException("El servidor FTP " + servidor + ":" + puerto + " rechaza la conexión: " + ftp.getReplyString());
		}
		if (!ftp.login(usuario, clave)) {
			String cResp = ftp.getReplyString();
			desconectar(ftp);
			throw new IOException("El servidor FTP no admite el usuario " + usuario + ": " + cResp);
		}
		ftp.enterLocalPassiveMode();
		ftp.setFileType(FTP.BINARY_FILE_TYPE);
		return ftp;
	}

	private static void desconectar(FTPClient ftp) {
		try {
			if (ftp.isConnected()) {
				try {
					ftp.logout();
				} catch (IOException e) {
				}
				ftp.disconnect();
			}
		} catch (IOException e) {
		}
	}

	/** Ruta remota dir/nombre (dir vacío o null: la carpeta inicial del usuario). */
	static String ruta(String dir, String nombre) {
		if (dir == null || dir.equals(""))
			return nombre;
		return dir.endsWith("/") ? dir + nombre : dir + "/" + nombre;
	}

	/**
	 * Comprueba que existe la carpeta remota dir; con crear la crea (con sus carpetas intermedias)
	 * si falta, sin crear da error.
	 */
	public void comprobarPathFtp(String dir, boolean crear) throws IOException {
		if (dir == null || dir.equals(""))
			return;
		FTPClient ftp = conectar();
		try {
			String cInicio = ftp.printWorkingDirectory();
			if (ftp.changeWorkingDirectory(dir))
				return;
			if (!crear)
				throw new FileNotFoundException("No existe la carpeta FTP " + dir);
			if (dir.startsWith("/"))
				ftp.changeWorkingDirectory("/");
			for (String parte : dir.split("/")) {
				if (parte.equals(""))
					continue;
				if (!ftp.changeWorkingDirectory(parte)) {
					if (!ftp.makeDirectory(parte) || !ftp.changeWorkingDirectory(parte))
						throw new IOException("No se puede crear la carpeta FTP " + dir + ": " + ftp.getReplyString());
				}
			}
			ftp.changeWorkingDirectory(cInicio);
		} finally {
			desconectar(ftp);
		}
	}

	/** Sube el contenido de is como dir/nombre (is null: nada). Cierra is. La extensión no cambia el modo: siempre binario. */
	public void subirFtp(InputStream is, String exten, String dir, String nombre) throws IOException {
		if (is == null || nombre == null)
			return;
		FTPClient ftp = conectar();
		try {
			if (!ftp.storeFile(ruta(dir, nombre), is))
				throw new IOException("No se puede subir por FTP " + ruta(dir, nombre) + ": " + ftp.getReplyString());
		} finally {
			is.close();
			desconectar(ftp);
		}
	}

	/** Baja dir/nombre del servidor al fichero local ficheroLocal (crea su carpeta si falta). */
	public void bajarFtp(String ficheroLocal, String dir, String nombre) throws IOException {
		File oLocal = new File(ficheroLocal);
		if (oLocal.getParentFile() != null)
			oLocal.getParentFile().mkdirs();
		FTPClient ftp = conectar();
		OutputStream os = new FileOutputStream(oLocal);
		boolean lOk = false;
		try {
			lOk = ftp.retrieveFile(ruta(dir, nombre), os);
			if (!lOk)
				throw new FileNotFoundException("No se puede bajar por FTP " + ruta(dir, nombre) + ": " + ftp.getReplyString());
		} finally {
			os.close();
			if (!lOk)
				oLocal.delete();
			desconectar(ftp);
		}
	}

	/** Contenido de dir/nombre en memoria (null si nombre es null). */
	public InputStream bajarFtp(String dir, String nombre) throws IOException {
		if (nombre == null)
			return null;
		FTPClient ftp = conectar();
		try {
			java.io.ByteArrayOutputStream os = new java.io.ByteArrayOutputStream();
			if (!ftp.retrieveFile(ruta(dir, nombre), os))
				throw new FileNotFoundException("No se puede bajar por FTP " + ruta(dir, nombre) + ": " + ftp.getReplyString());
			return new java.io.ByteArrayInputStream(os.toByteArray());
		} finally {
			desconectar(ftp);
		}
	}

	/** Borra dir/nombre del servidor (si no existe, no hace nada). */
	public void borrarFtp(String dir, String nombre) throws IOException {
		if (nombre == null)
			return;
		FTPClient ftp = conectar();
		try {
			if (!ftp.deleteFile(ruta(dir, nombre)) && ftp.listFiles(ruta(dir, nombre)).length > 0)
				throw new IOException("No se puede borrar por FTP " + ruta(dir, nombre) + ": " + ftp.getReplyString());
		} finally {
			desconectar(ftp);
		}
	}

	/** Nombres de las entradas de la carpeta dir: tipo TODO, DIRECTORIOS o FICHEROS. */
	public String[] listarDirectorioFtp(String dir, int tipo) throws IOException {
		FTPClient ftp = conectar();
		try {
			FTPFile[] aFich = (dir == null || dir.equals("")) ? ftp.listFiles() : ftp.listFiles(dir);
			List<String> lista = new ArrayList<String>();
			for (FTPFile f : aFich) {
				if (f == null || f.getName().equals(".") || f.getName().equals(".."))
					continue;
				if (tipo == DIRECTORIOS && !f.isDirectory())
					continue;
				if (tipo == FICHEROS && !f.isFile())
					continue;
				String cNombre = f.getName();
				if (cNombre.indexOf('/') >= 0)
					cNombre = cNombre.substring(cNombre.lastIndexOf('/') + 1);
				lista.add(cNombre);
			}
			return lista.toArray(new String[lista.size()]);
		} finally {
			desconectar(ftp);
		}
	}
}
