// Stand-in for the PDF signature server's client (org.sydaza.fisercliente.servicios), in-process:
// reads the PDF with iText and writes it again with two entries in its document information:
// "Firma" (the stand-in signature, standin.servidores.FirmaTexto, of the SHA-256 of the PDF given,
// signer = certificate alias) and "CVD" (the copy-verification code given). The URL (FIRMAPDF.url)
// is not contacted.
package org.sydaza.fisercliente.servicios;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.Base64;
import java.util.HashMap;

import javax.xml.rpc.ServiceException;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import standin.servidores.Claves;
import standin.servidores.FirmaTexto;

public class ClienteServicioFirma {

    public ClienteServicioFirma(String url) throws ServiceException {
    }

    /**
     * Firma el PDF.
     * @param alias Alias del certificado (nombre del firmante).
     * @param pwdAlias Clave del alias.
     * @param pdf El PDF.
     * @param tipo Tipo de firma pedido (solo hay uno).
     * @param cvd Codigo de copia verificable que se anota en el PDF.
     * @return El PDF firmado en Base64 o el error.
     */
    @SuppressWarnings("unchecked")
    public RespuestaFirma firmarPDF(String alias, String pwdAlias, byte[] pdf, String tipo, String cvd) throws RemoteException {
        if (pdf == null || pdf.length == 0)
            return new RespuestaFirma(true, null, "No hay PDF que firmar");
        try {
            String firmante = (alias == null || alias.length() == 0) ? "SELLO DE ORGANO" : alias;
            String firma = FirmaTexto.firmar(Claves.resumen(pdf).getBytes(StandardCharsets.UTF_8), "", firmante);
            PdfReader lector = new PdfReader(pdf);
            ByteArrayOutputStream salida = new ByteArrayOutputStream();
            PdfStamper estampador = new PdfStamper(lector, salida);
            HashMap<String, String> info = lector.getInfo();
            info.put("Firma", firma);
            info.put("CVD", cvd == null ? "" : cvd);
            estampador.setMoreInfo(info);
            estampador.close();
            lector.close();
            return new RespuestaFirma(false, Base64.getEncoder().encodeToString(salida.toByteArray()), null);
        } catch (Exception e) {
            return new RespuestaFirma(true, null, "Error al firmar el PDF: " + e.getMessage());
        }
    }
}
