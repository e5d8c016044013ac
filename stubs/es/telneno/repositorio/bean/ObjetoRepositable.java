// Stand-in for the document repository library's beans (es.telneno.repositorio.bean): an object
// for the repository (one document, its depositary, its signature, and the identifier and version
// the repository gives it). The data to sign is a text made of the document's data and the SHA-256
// of each content; a signature is accepted only if it signs exactly that text.
package es.telneno.repositorio.bean;

import es.telneno.firma.GeneradorDatosAFirmar;
import es.telneno.repositorio.Modelos.MensajeException;
import es.telneno.repositorio.bean.exceptions.DocumentoNoValidoException;
import es.telneno.repositorio.bean.exceptions.FirmaNoValidaException;

import java.io.Serializable;

import standin.servidores.Claves;

public class ObjetoRepositable implements Serializable {

    private static final long serialVersionUID = 1L;

    private String iden = null;
    private String secu = null;
    private String nifDepositario;
    private String nombreDepositario;
    private Documento documento;
    private FirmaTelneno firma;

    public ObjetoRepositable() {
    }

    public String getIden() { return iden; }
    public String getSecu() { return secu; }

    /** Lo asigna el repositorio al guardar. */
    public void ponIdentificacion(String iden, String secu) {
        this.iden = iden;
        this.secu = secu;
    }

    public void setNifDepositario(String nifDepositario) { this.nifDepositario = nifDepositario; }
    public void setNombreDepositario(String nombreDepositario) { this.nombreDepositario = nombreDepositario; }
    public Documento getDocumento() { return documento; }

    public void setDocumento(Documento documento) throws DocumentoNoValidoException {
        if (documento == null)
            throw new DocumentoNoValidoException("No hay documento");
        if (documento.getCodigoAplicacion() == null || documento.getCodigoAplicacion().length() == 0)
            throw new DocumentoNoValidoException("El documento no tiene codigo de aplicacion");
        this.documento = documento;
    }

    public void setFirma(FirmaTelneno firma) throws FirmaNoValidaException {
        if (firma == null || !firma.getDatosFirmados().equals(datosAFirmar()))
            throw new FirmaNoValidaException("La firma no corresponde a los datos del objeto");
        this.firma = firma;
    }

    /** Pone en el generador el texto que hay que firmar. */
    public void anadirAfirma(GeneradorDatosAFirmar gdf) throws MensajeException {
        if (documento == null || documento.getContenidosArray().length == 0)
            throw new MensajeException("El objeto no tiene documento o contenido que firmar");
        gdf.setDatosAFirmar(datosAFirmar());
    }

    /** Texto canonico de los datos del objeto. */
    private String datosAFirmar() {
        if (documento == null)
            return "";
        StringBuilder sb = new StringBuilder();
        sb.append("aplicacion=").append(documento.getCodigoAplicacion()).append('\n');
        sb.append("tipo=").append(documento.getTipoDocumento()).append('/').append(documento.getSubtipoDocumento()).append('\n');
        sb.append("asunto=").append(documento.getAsunto()).append('\n');
        sb.append("titular=").append(documento.getNifTitular()).append(' ').append(documento.getNombreTitular()).append('\n');
        sb.append("depositario=").append(nifDepositario).append(' ').append(nombreDepositario).append('\n');
        sb.append("fecha=").append(documento.getFechaCreacion()).append('\n');
        Contenido[] c = documento.getContenidosArray();
        for (int i = 0; i < c.length; i++)
            sb.append("contenido=").append(c[i].getNombre()).append(' ').append(Claves.resumen(c[i].getBytes())).append('\n');
        return sb.toString();
    }
}
