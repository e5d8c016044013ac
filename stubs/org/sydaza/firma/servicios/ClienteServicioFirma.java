// Stand-in for the signature server's client (org.sydaza.firma.servicios), in-process: signs a
// text with the stand-in authority's key (standin.servidores.Claves) in the stand-in signature
// format (standin.servidores.FirmaTexto), the signer being the certificate alias. The URL
// (FIRMA.url) is not contacted.
package org.sydaza.firma.servicios;

import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import standin.servidores.FirmaTexto;

public class ClienteServicioFirma {

    public ClienteServicioFirma(String url) throws ServiceException {
    }

    /**
     * Firma la cadena.
     * @param alias Alias del certificado (nombre del firmante).
     * @param pwdAlias Clave del alias.
     * @param datos Texto a firmar.
     * @param formato Formato de firma pedido (solo hay uno).
     * @return La firma o el error.
     */
    public RespuestaFirma firmarCadena(String alias, String pwdAlias, String datos, int formato) throws RemoteException {
        if (datos == null || datos.length() == 0)
            return new RespuestaFirma(true, null, "No hay datos que firmar");
        try {
            String firmante = (alias == null || alias.length() == 0) ? "SELLO DE ORGANO" : alias;
            return new RespuestaFirma(false, FirmaTexto.firmar(datos.getBytes(StandardCharsets.UTF_8), "", firmante), null);
        } catch (Exception e) {
            return new RespuestaFirma(true, null, "Error al firmar: " + e.getMessage());
        }
    }
}
