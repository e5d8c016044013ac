// Stand-in for the maker's mail sender (Telneno.Recursos.Correo.Correo): builds a plain-text message
// and sends it with javax.mail to the SMTP server its caller names (red.properties mailUrl/mailPort).
package Telneno.Recursos.Correo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class Correo {

	private static final String CHARSET = "UTF-8";

	private final String servidor;
	private final int puerto;
	private final String usuario;
	private final String clave;
	private String asunto = "";
	private String contenido = "";
	private InternetAddress from = null;
	/** Destinatarios por posición (ponerTo(posición, ...)). */
	private final List<InternetAddress> to = new ArrayList<InternetAddress>();

	/** Servidor SMTP y, si pide autenticación, usuario y clave (vacíos o null: sin autenticación). */
	public Correo(String _servidor, int _puerto, String _usuario, String _clave) {
		servidor = _servidor;
		puerto = _puerto;
		usuario = _usuario;
		clave = _clave;
	}

	public void ponerAsunto(String _asunto) {
		asunto = (_asunto == null) ? "" : _asunto;
	}

	public void ponerContenido(String _contenido) {
		contenido = (_contenido == null) ? "" : _contenido;
	}

	public void ponerFrom(String direccion, String nombre) throws MessagingException {
		from = direccion(direccion, nombre);
	}

	/** Pone el destinatario de la posición dada (0 el primero). */
	public void ponerTo(int posicion, String direccion, String nombre) throws MessagingException {
		InternetAddress oDir = direccion(direccion, nombre);
		while (to.size() <= posicion)
			to.add(null);
		to.set(posicion, oDir);
	}

	private static InternetAddress direccion(String direccion, String nombre) throws MessagingException {
		InternetAddress oDir = new InternetAddress(direccion, true);
		if (nombre != null && !nombre.equals("")) {
			try {
				oDir.setPersonal(nombre, CHARSET);
			} catch (UnsupportedEncodingException e) {
				throw new MessagingException(e.toString());
			}
		}
		return oDir;
	}

	/**
	 * Envía el mensaje. Devuelve null si el servidor lo aceptó para todos los destinatarios, o las
	 * direcciones que rechazó.
	 * @throws MessagingException si no se pudo enviar (servidor, datos del mensaje)
	 */
	public String[] enviar() throws MessagingException {
		Properties prop = new Properties();
		prop.put("mail.smtp.host", servidor);
		prop.put("mail.smtp.port", String.valueOf(puerto));
		boolean lAutentica = usuario != null && !usuario.equals("");
		prop.put("mail.smtp.auth", String.valueOf(lAutentica));
		Session oSesion = Session.getInstance(prop);

		MimeMessage oMensaje = new MimeMessage(oSesion);
		if (from != null)
			oMensaje.setFrom(from);
		List<Address> aTo = new ArrayList<Address>();
		for (InternetAddress oDir : to)
			if (oDir != null)
				aTo.add(oDir);
		if (aTo.isEmpty())
			throw new MessagingException("El correo no tiene destinatario");
		oMensaje.setRecipients(MimeMessage.RecipientType.TO, aTo.toArray(new Address[aTo.size()]));
		oMensaje.setSubject(asunto, CHARSET);
		oMensaje.setText(contenido, CHARSET);
		oMensaje.setSentDate(new java.util.Date());

		Transport oTransporte = oSesion.getTransport("smtp");
		try {
			if (lAutentica)
				oTransporte.connect(servidor, puerto, usuario, clave);
			else
				oTransporte.connect();
			oMensaje.saveChanges();
			oTransporte.sendMessage(oMensaje, oMensaje.getAllRecipients());
		} catch (SendFailedException e) {
			Address[] aMal = e.getInvalidAddresses();
			Address[] aNoEnv = e.getValidUnsentAddresses();
			List<String> lista = new ArrayList<String>();
			if (aMal != null)
				for (Address a : aMal) lista.add(a.toString());
			if (aNoEnv != null)
				for (Address a : aNoEnv) lista.add(a.toString());
			if (lista.isEmpty())
				throw e;
			return lista.toArray(new String[lista.size()]);
		} finally {
			try {
				oTransporte.close();
			} catch (MessagingException e) {
			}
		}
		return null;
	}
}
