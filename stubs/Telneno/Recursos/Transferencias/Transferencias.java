// Stand-in for the maker's upload helper (Telneno.Recursos.Transferencias.Transferencias): reads the
// fields and files of a request (multipart/form-data parsed by commons-fileupload, or a plain form)
// and stores the uploaded files where its callers say: local folders, or an FTP server through
// TransferenciasFTP.
package Telneno.Recursos.Transferencias;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class Transferencias {

	private final ServletConfig config;
	private final HttpServletRequest request;
	private final boolean multipart;
	/** Campos del formulario multipart en su orden: texto, o nombre del fichero si es un fichero. */
	private final Map<String, String> campos = new LinkedHashMap<String, String>();
	/** Partes de fichero del formulario multipart en su orden (también las que van vacías). */
	private final List<FileItem> ficheros = new ArrayList<FileItem>();
	private TransferenciasFTP ftp = null;

	/** Lee los campos y ficheros de la petición (multipart/form-data o formulario normal). */
	public Transferencias(ServletConfig _config, HttpServletRequest _request, HttpServletResponse response)
			throws FileUploadException, UnsupportedEncodingException {
		config = _config;
		request = _request;
		multipart = ServletFileUpload.isMultipartContent(request);
		if (multipart) {
			String cCharset = request.getCharacterEncoding();
			if (cCharset == null)
				cCharset = "UTF-8";
			ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory());
			upload.setHeaderEncoding(cCharset);
			for (FileItem item : upload.parseRequest(request)) {
				String cValor;
				if (item.isFormField()) {
					cValor = item.getString(cCharset);
				} else {
					cValor = (item.getName() == null) ? "" : item.getName();
					ficheros.add(item);
				}
				if (!campos.containsKey(item.getFieldName()))
					campos.put(item.getFieldName(), cValor);
			}
		}
	}

	/** Valor del campo; de un campo de fichero, el nombre del fichero tal como lo mandó el navegador. */
	public String getParameter(String nombre) {
		if (!multipart)
			return request.getParameter(nombre);
		return campos.get(nombre);
	}

	public Enumeration<String> getParameterNames() {
		if (!multipart)
			return request.getParameterNames();
		return Collections.enumeration(new ArrayList<String>(campos.keySet()));
	}

	/** Tamaño en Kbytes (redondeado hacia arriba) del fichero subido en el campo; 0 si no hay. */
	public int getTamanoArchivo(String campo) {
		for (FileItem item : ficheros)
			if (item.getFieldName().equals(campo))
				return (int) ((item.getSize() + 1023) / 1024);
		return 0;
	}

	/** Ficheros subidos con contenido, en el orden del formulario. */
	private List<FileItem> subidos() {
		List<FileItem> lista = new ArrayList<FileItem>();
		for (FileItem item : ficheros)
			if (item.getName() != null && !item.getName().equals(""))
				lista.add(item);
		return lista;
	}

	/** Carpeta local: la ruta tal cual si esPathFisico, si no relativa a la aplicación web. */
	private File carpeta(String path, boolean esPathFisico) throws FileNotFoundException {
		if (path == null)
			path = "";
		if (esPathFisico)
			return new File(path);
		String cReal = config.getServletContext().getRealPath(path.startsWith("/") ? path : "/" + path);
		if (cReal == null)
			throw new FileNotFoundException("La ruta " + path + " no está dentro de la aplicación");
		return new File(cReal);
	}

	/** Comprueba que existe la carpeta local; con crear la crea si falta, sin crear da error. */
	public void comprobarPathDirecto(String path, boolean esPathFisico, boolean crear) throws IOException {
		File oDir = carpeta(path, esPathFisico);
		if (oDir.isDirectory())
			return;
		if (!crear)
			throw new FileNotFoundException("No existe la carpeta " + oDir);
		if (!oDir.mkdirs() && !oDir.isDirectory())
			throw new IOException("No se puede crear la carpeta " + oDir);
	}

	/**
	 * Guarda los ficheros subidos: el n-ésimo nombre no nulo recibe el n-ésimo fichero del formulario
	 * que lleva contenido, como dirs[i]/nombres[i] (las posiciones con nombre null se saltan).
	 */
	public void subirDirecto(String[] dirs, boolean esPathFisico, String[] nombres) throws Exception {
		List<FileItem> aSubidos = subidos();
		int n = 0;
		for (int i = 0; i < nombres.length; i++) {
			if (nombres[i] == null)
				continue;
			if (n >= aSubidos.size())
				throw new FileNotFoundException("No se ha subido el fichero " + nombres[i]);
			File oDestino = new File(carpeta(dirs[i], esPathFisico), nombres[i]);
			if (oDestino.getParentFile() != null)
				oDestino.getParentFile().mkdirs();
			aSubidos.get(n++).write(oDestino);
		}
	}

	/** Conecta con el servidor FTP para las operaciones *Ftp y subirMixto. */
	public void inicializarFtp(String servidor, int puerto, String usuario, String clave) throws IOException {
		ftp = new TransferenciasFTP(servidor, puerto, usuario, clave);
	}

	private TransferenciasFTP ftp() throws IOException {
		if (ftp == null)
			throw new IOException("No se ha inicializado el FTP");
		return ftp;
	}

	public void comprobarPathFtp(String dir, boolean crear) throws IOException {
		ftp().comprobarPathFtp(dir, crear);
	}

	/**
	 * Como subirDirecto pero al servidor FTP: cada fichero pasa por la carpeta local pathLocal y se
	 * sube como dirs[i]/nombres[i] del FTP; la copia local se borra después.
	 */
	public void subirMixto(String pathLocal, boolean esPathFisico, String[] dirs, String[] nombres) throws Exception {
		List<FileItem> aSubidos = subidos();
		File oLocal = carpeta(pathLocal, esPathFisico);
		oLocal.mkdirs();
		int n = 0;
		for (int i = 0; i < nombres.length; i++) {
			if (nombres[i] == null)
				continue;
			if (n >= aSubidos.size())
				throw new FileNotFoundException("No se ha subido el fichero " + nombres[i]);
			File oTemp = File.createTempFile("subida", ".tmp", oLocal);
			try {
				aSubidos.get(n++).write(oTemp);
				String cExten = nombres[i].indexOf('.') >= 0 ? nombres[i].substring(nombres[i].lastIndexOf('.') + 1) : "";
				ftp().subirFtp(new FileInputStream(oTemp), cExten, dirs[i], nombres[i]);
			} finally {
				oTemp.delete();
			}
		}
	}

	public void subirFtp(InputStream is, String exten, String dir, String nombre) throws IOException {
		ftp().subirFtp(is, exten, dir, nombre);
	}

	/** Contenido del fichero dir/nombre del FTP (null si nombre es null). */
	public InputStream bajarFtp(String dir, String nombre) throws IOException {
		return ftp().bajarFtp(dir, nombre);
	}

	public void borrarFtp(String dir, String nombre) throws IOException {
		ftp().borrarFtp(dir, nombre);
	}

	/** Borra el fichero local path/nombre (si no existe, no hace nada). */
	public void borrarDirecto(String path, boolean esPathFisico, String nombre) throws IOException {
		File oFich = new File(carpeta(path, esPathFisico), nombre);
		if (oFich.exists() && !oFich.delete())
			throw new IOException("No se puede borrar " + oFich);
	}

	/** Borra la carpeta local path/dir con todo su contenido (si no existe, no hace nada). */
	public void borrarDirectorioDirecto(String path, boolean esPathFisico, String dir) throws IOException {
		if (dir == null || dir.equals(""))
			throw new IOException("Falta la carpeta que se ha de borrar en " + path);
		borrar(new File(carpeta(path, esPathFisico), dir));
	}

	private static void borrar(File f) throws IOException {
		File[] hijos = f.listFiles();
		if (hijos != null)
			for (File h : hijos)
				borrar(h);
		if (f.exists() && !f.delete())
			throw new IOException("No se puede borrar " + f);
	}

	/** Copia el fichero local pathOrigen/nombreOrigen a pathDestino/nombreDestino (nombres null: nada). */
	public void copiarFicheroDirecto(String pathOrigen, boolean esPathFisicoOrigen, String nombreOrigen,
			String pathDestino, boolean esPathFisicoDestino, String nombreDestino) throws IOException {
		if (nombreOrigen == null || nombreDestino == null)
			return;
		File oOrigen = new File(carpeta(pathOrigen, esPathFisicoOrigen), nombreOrigen);
		File oDestino = new File(carpeta(pathDestino, esPathFisicoDestino), nombreDestino);
		if (oDestino.getParentFile() != null)
			oDestino.getParentFile().mkdirs();
		Files.copy(oOrigen.toPath(), oDestino.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
