// Stand-in for the identity-verification client (SCSP, org.sydaza.scsp_ws), in-process: answers
// from the persons listed in the data file named by the red.properties key SVDI.fichero (a file
// path or a classpath resource; default the resource svdi-personas.txt), one person a line:
//   documento|nombre|apellido1|apellido2|fechaNac(YYYYMMDD)|fechaCaducidad(YYYYMMDD)|provinciaNac|localidadNac
// The document must be listed; the first surname and the birth year, when the request gives them,
// must match (accents and case aside). The URL (SVDI.url) is not contacted.
package org.sydaza.scsp_ws.cliente;

import java.rmi.RemoteException;
import java.text.Normalizer;

import javax.xml.rpc.ServiceException;

import org.sydaza.scsp_ws.dgp.PeticionIdentidad;
import org.sydaza.scsp_ws.dgp.RespuestaIdentidad;

import standin.servidores.Propiedades;

public class ClienteServicioDgp {

    public ClienteServicioDgp(String url) throws ServiceException {
    }

    private static String normaliza(String s) {
        return Normalizer.normalize(s == null ? "" : s.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toUpperCase();
    }

    /**
     * Consulta la identidad del titular de la peticion.
     * @param peticion La peticion.
     * @return Los datos de la persona o el error.
     */
    public RespuestaIdentidad consultaIdentidad(PeticionIdentidad peticion) throws RemoteException {
        if (peticion == null || peticion.getTitular() == null)
            return RespuestaIdentidad.conError("La peticion no tiene titular");
        if (peticion.getConsentimiento() == null || peticion.getConsentimiento().getConsentimiento() == null)
            return RespuestaIdentidad.conError("La peticion no indica el consentimiento");
        String documento = normaliza(peticion.getTitular().getDocumentacion());
        if ("".equals(documento))
            return RespuestaIdentidad.conError("La peticion no tiene documento");
        String[] persona = null;
        try {
            for (String linea : Propiedades.dameLineas("SVDI.fichero", "svdi-personas.txt")) {
                String[] c = (linea + "| ").split("\\|");
                if (c.length >= 8 && normaliza(c[0]).equals(documento)) {
                    persona = c;
                    break;
                }
            }
        } catch (Exception e) {
            throw new RemoteException("Error al leer los datos de identidad: " + e.getMessage(), e);
        }
        if (persona == null)
            return RespuestaIdentidad.conError("No constan datos del documento " + peticion.getTitular().getDocumentacion());
        String apellido1 = normaliza(peticion.getTitular().getApellido1());
        if (!"".equals(apellido1) && !apellido1.equals(normaliza(persona[2])))
            return RespuestaIdentidad.conError("El primer apellido no corresponde al documento " + peticion.getTitular().getDocumentacion());
        String anio = peticion.getAnioNacimiento() == null ? "" : peticion.getAnioNacimiento().trim();
        if (!"".equals(anio) && !persona[4].trim().startsWith(anio))
            return RespuestaIdentidad.conError("El ano de nacimiento no corresponde al documento " + peticion.getTitular().getDocumentacion());
        return RespuestaIdentidad.conDatos(persona[1].trim(), persona[2].trim(), persona[3].trim(), persona[4].trim(),
                persona[5].trim(), persona[6].trim(), persona[7].trim());
    }
}
