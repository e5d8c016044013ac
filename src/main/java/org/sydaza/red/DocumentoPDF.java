package org.sydaza.red;

import java.io.IOException;
import java.io.Serializable;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.sydaza.fisercliente.servicios.ClienteServicioFirma;
import org.sydaza.fisercliente.servicios.RespuestaFirma;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

import java.util.Base64;

/**
 * Documentos pdf y su acceso
 * 
 */
public class DocumentoPDF implements Serializable{

	private static final long serialVersionUID = -3820149678380382399L;

	/**
	 * Firma digitalmente el documento PDF a trav&eacute;s del servicio de firma.
	 * 
	 * @param _sist
	 *            Entidad_Ubicacion. Ruta al fichero de propiedades
	 * @param _aFichPDF
	 *            array de bytes con el pdf a firmar
	 * @param _cvd
	 *            CVD del documento
	 * @return Array de bytes con el PDF firmado
	 * @throws MensajeException
	 *             Con el codigo ER_AV y error_aviso actualizado
	 */
	public static byte[] firmarServidorPDF(String _sist, byte[] _aFichPDF, String _cvd, ErrorAviso er_av) throws MensajeException{
		// Missing properties default to "" and are passed to the client unchecked.
		String cUrlServicioFirma = UtilJava.damePropiedad(_sist, "FIRMAPDF.url", "");
		String cAliasCert = UtilJava.damePropiedad(_sist, "FIRMAPDF.aliasCertificado", "");
		String cPwdAliasCert = UtilJava.damePropiedad(_sist, "FIRMAPDF.pwdAliasCertificado", "");
		ClienteServicioFirma oCli = null;
		byte[] aResul = null;

		try {
			oCli = new ClienteServicioFirma(cUrlServicioFirma);
			Base64.Decoder oDec = Base64.getMimeDecoder();
			RespuestaFirma oRes = oCli.firmarPDF(cAliasCert, cPwdAliasCert, _aFichPDF, "1", _cvd);
			// A service-side error is copied into er_av, and the caller sees only the code ER_AV.
			if(oRes.isError()) {
				er_av.setError(oRes.getExcepcion());
				throw new MensajeException("ER_AV");
			}else {
				// El servicio devuelve el PDF firmado en Base64
				aResul = oDec.decode(oRes.getDatosFirmados());
			}
		} catch (ServiceException e) {
			// When an exception carries no message, toString still puts at least its class name
			// into er_av.
			er_av.setError(e.getMessage()==null?e.toString():e.getMessage());
			throw new MensajeException("ER_AV");
		} catch (RemoteException e) {
			er_av.setError(e.getMessage()==null?e.toString():e.getMessage());
			throw new MensajeException("ER_AV");
		} catch (IOException e) {
			er_av.setError(e.getMessage()==null?e.toString():e.getMessage());
			throw new MensajeException("ER_AV");
		}
		return aResul;
	}
}
