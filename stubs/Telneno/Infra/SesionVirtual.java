// Stand-in for the maker's virtual session (Telneno.Infra.SesionVirtual): a session that lives in
// memory, found through its id, which travels in the URL parameter "sv" (no HttpSession is used).
package Telneno.Infra;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SesionVirtual implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Nombre del parámetro de la URL que lleva el identificador de la sesión. */
	public static final String PARAMETRO = "sv";

	/** Sesiones vivas, por identificador. */
	private static final Map<String, SesionVirtual> sesiones = new ConcurrentHashMap<String, SesionVirtual>();
	private static final SecureRandom aleatorio = new SecureRandom();

	private final String id;
	private final Map<String, Object> atributos = new ConcurrentHashMap<String, Object>();
	private final Contexto contexto = new Contexto();

	private SesionVirtual(String _id) {
		id = _id;
	}

	/** Sesión de la petición (parámetro sv), o null si no lo trae o no existe. */
	public static SesionVirtual getSesion(HttpServletRequest request) {
		return getSesion(request, false);
	}

	/** Como getSesion(request); con crear=true abre una sesión nueva si la petición no trae una válida. */
	public static SesionVirtual getSesion(HttpServletRequest request, boolean crear) {
		String cId = request.getParameter(PARAMETRO);
		SesionVirtual oSesion = (cId == null || cId.equals("")) ? null : sesiones.get(cId);
		if (oSesion == null && crear) {
			oSesion = new SesionVirtual(nuevoId());
			sesiones.put(oSesion.id, oSesion);
		}
		return oSesion;
	}

	private static String nuevoId() {
		byte[] bytes = new byte[16];
		String cId;
		do {
			aleatorio.nextBytes(bytes);
			StringBuilder sb = new StringBuilder(32);
			for (byte b : bytes)
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			cId = sb.toString();
		} while (sesiones.containsKey(cId));
		return cId;
	}

	/** Devuelve url + "?sv=" + id de la sesión de la petición (la url tal cual si no hay sesión). */
	public static String encodeURL(HttpServletRequest request, HttpServletResponse response, String url) {
		return encodeURL(getSesion(request), response, url);
	}

	/** Devuelve url + "?sv=" + id de la sesión dada (la url tal cual si la sesión es null). */
	public static String encodeURL(SesionVirtual oSesion, HttpServletResponse response, String url) {
		if (oSesion == null)
			return url;
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + PARAMETRO + "=" + oSesion.id;
	}

	/** Cierra la sesión de la petición: deja de existir y su id ya no vale. */
	public static void invalidate(HttpServletRequest request) {
		String cId = request.getParameter(PARAMETRO);
		if (cId != null)
			sesiones.remove(cId);
	}

	public String getId() {
		return id;
	}

	public Object getAttribute(String nombre) {
		return atributos.get(nombre);
	}

	/** Un valor null quita el atributo. */
	public void setAttribute(String nombre, Object valor) {
		if (valor == null)
			atributos.remove(nombre);
		else
			atributos.put(nombre, valor);
	}

	/** Contexto de la sesión: nunca null. */
	public Contexto getContexto() {
		return contexto;
	}

	/**
	 * Contexto de la identificación: el usuario que vino por el acceso único (CAS), o null si se
	 * identificó con usuario y contraseña. Lo pone el sustituto del CAS.
	 */
	public static class Contexto implements Serializable {
		private static final long serialVersionUID = 1L;
		private volatile Object usuario = null;

		public Object getUsuario() {
			return usuario;
		}

		public void setUsuario(Object _usuario) {
			usuario = _usuario;
		}
	}
}
