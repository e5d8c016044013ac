// Stand-in for the signature library's signature inspector (es.telneno.firma): what
// UtilJava.validaFirma asks about a signature posted at login.
package es.telneno.firma;

import es.telneno.certificados.DatosUsuario;

import java.util.Date;

public interface Firmador {

    DatosUsuario[] getDatosFirmantes() throws ExcepcionCriptografica;

    boolean esCertificadoFNMT() throws ExcepcionCriptografica;

    boolean esCertificadoCaducado() throws ExcepcionCriptografica;

    boolean esCertificadoRevocado() throws ExcepcionCriptografica;

    boolean esCertificadoValido() throws ExcepcionCriptografica;

    String getMotivoRevocacion(int firmante) throws ExcepcionCriptografica;

    Date getFechaRevocacion(int firmante) throws ExcepcionCriptografica;
}
