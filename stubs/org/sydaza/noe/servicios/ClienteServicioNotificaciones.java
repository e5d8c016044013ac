// Stand-in for the notification server's client (NOE, org.sydaza.noe.servicios), in-process: keeps
// the notifications and subscriptions it is sent in memory (static, shared by every client,
// thread-safe) and answers the consultations from them. A new notification gets the next
// identifier, the current date and state "P" (pending; "E" waiting when enviarNotificacion is "I");
// a pending one whose diasParaCaducidad have passed is answered as "C" (expired) with that end date.
// The URL (NOE.url) is not contacted.
package org.sydaza.noe.servicios;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ClienteServicioNotificaciones {

    private static final String FORMATO_FECHA = "dd-MM-yyyy HH:mm:ss";
    private static final long MILIS_DIA = 24L * 60 * 60 * 1000;

    /** Una notificacion dada de alta. */
    private static class Alta {
        final EnvioNotificacion envio;
        final long fecha;
        final String estado;
        final String remesa;

        Alta(EnvioNotificacion envio, long fecha, String estado, String remesa) {
            this.envio = envio;
            this.fecha = fecha;
            this.estado = estado;
            this.remesa = remesa;
        }
    }

    private static final AtomicLong SIGUIENTE = new AtomicLong(1);
    private static final Map<Long, Alta> NOTIFICACIONES = new ConcurrentHashMap<Long, Alta>();
    private static final Map<String, Destinatario> SUSCRIPCIONES = new ConcurrentHashMap<String, Destinatario>();

    public ClienteServicioNotificaciones(String url) {
    }

    private static String vacio(String s) {
        return s == null ? "" : s;
    }

    private static String formatea(long milis) {
        return new SimpleDateFormat(FORMATO_FECHA).format(new Date(milis));
    }

    /** Da de alta la notificacion. */
    public RespuestaEnvio altaNotificacion(EnvioNotificacion envio) throws Exception {
        RespuestaEnvio oRes = new RespuestaEnvio();
        if (envio == null) {
            oRes.ponError("No se ha recibido la notificacion");
            return oRes;
        }
        Destinatario oDes = envio.getDestinatario();
        DestinatarioUO oUO = envio.getDestinatarioUO();
        if (oDes == null && oUO == null) {
            oRes.ponError("La notificacion no tiene destinatario");
            return oRes;
        }
        if (oDes != null && "".equals(vacio(oDes.getNif()))) {
            oRes.ponError("El destinatario no tiene NIF");
            return oRes;
        }
        if (oDes != null && "E".equals(envio.getAmbito()) && (oDes.getCuentas() == null || oDes.getCuentas().length == 0)) {
            oRes.ponError("El destinatario de una notificacion electronica no tiene cuenta de correo");
            return oRes;
        }
        long id = SIGUIENTE.getAndIncrement();
        long ahora = System.currentTimeMillis();
        String estado = "I".equals(envio.getEnviarNotificacion()) ? "E" : "P";
        String remesa = "";
        RemesaPostal oRem = envio.getRemesaPostal();
        if ("P".equals(envio.getAmbito()) && oRem != null && !"".equals(vacio(oRem.getTipo())))
            remesa = "".equals(vacio(oRem.getIdentificador())) ? "R" + id : oRem.getIdentificador();
        NOTIFICACIONES.put(id, new Alta(envio, ahora, estado, remesa));
        oRes.setIdentificador(id);
        oRes.setFechaNotificacion(formatea(ahora));
        oRes.setEstado(estado);
        oRes.setRemesaPostal(remesa);
        return oRes;
    }

    /** Consulta una notificacion por su identificador. */
    public RespuestaConsulta consultaNotificacion(String id, boolean devolverAcuse, boolean devolverCertificado) throws Exception {
        RespuestaConsulta oRes = new RespuestaConsulta();
        Alta oAlta = null;
        try {
            oAlta = NOTIFICACIONES.get(Long.valueOf(vacio(id).trim()));
        } catch (NumberFormatException e) {
            oAlta = null;
        }
        if (oAlta == null) {
            oRes.ponError("No existe la notificacion " + id);
            return oRes;
        }
        EnvioNotificacion oEnv = oAlta.envio;
        String estado = oAlta.estado;
        String fechaFin = "";
        if ("P".equals(estado) && oEnv.getDiasParaCaducidad() > 0) {
            long caduca = oAlta.fecha + oEnv.getDiasParaCaducidad() * MILIS_DIA;
            if (System.currentTimeMillis() >= caduca) {
                estado = "C";
                fechaFin = formatea(caduca);
            }
        }
        if (oEnv.getDestinatario() != null) {
            oRes.setNif(oEnv.getDestinatario().getNif());
            oRes.setNombre(oEnv.getDestinatario().getNombre());
        } else {
            oRes.setNif(oEnv.getDestinatarioUO().getIdUnidadSignificativa());
            oRes.setNombre(oEnv.getDestinatarioUO().getIdOrganoCompetente());
        }
        oRes.setCodigoSistema(oEnv.getCodigoSistema());
        oRes.setCodigoProcedimiento(oEnv.getCodigoProcedimiento());
        oRes.setNombreProcedimiento(oEnv.getTipoProcedimiento());
        oRes.setExpediente(oEnv.getExpediente());
        oRes.setSignatura(oEnv.getSignatura());
        oRes.setRemesa(oAlta.remesa);
        oRes.setAsunto(oEnv.getAsunto());
        oRes.setTitulo(oEnv.getTitulo());
        oRes.setFechaNotificacion(formatea(oAlta.fecha));
        oRes.setEstado(estado);
        oRes.setTipo(oEnv.getTipo());
        oRes.setAmbito(oEnv.getAmbito());
        oRes.setFechaFinalizacion(fechaFin);
        // ni acuse ni certificado: el sustituto no recibe aceptaciones ni rechazos
        oRes.setIdRDFAcuse("");
        oRes.setCvdAcuse("");
        oRes.setIdRDFCertificado("");
        oRes.setCvdCertificado("");
        return oRes;
    }

    /** Consulta la suscripcion de un NIF. */
    public RespuestaConsultaSuscripcion consultaSuscripcion(String nif) throws Exception {
        RespuestaConsultaSuscripcion oRes = new RespuestaConsultaSuscripcion();
        Destinatario oSus = SUSCRIPCIONES.get(vacio(nif).trim().toUpperCase());
        if (oSus == null) {
            oRes.ponError("No existe suscripcion para el NIF " + nif);
            return oRes;
        }
        oRes.setNif(oSus.getNif());
        oRes.setNombre(oSus.getNombre());
        oRes.setNumeroTelefono(oSus.getNumeroTelefono());
        oRes.setDireccion(oSus.getDireccion());
        oRes.setPoblacion(oSus.getPoblacion());
        oRes.setProvincia(oSus.getProvincia());
        oRes.setCodigoPostal(oSus.getCodigoPostal());
        oRes.setTipoRegistroDEH(oSus.getTipoRegistroDEH());
        oRes.setCuentas(oSus.getCuentas());
        return oRes;
    }

    /** Escribe (alta o modificacion) la suscripcion del NIF del destinatario. */
    public Respuesta escribeSuscripcion(EnvioSuscripcion envio) throws Exception {
        Respuesta oRes = new Respuesta();
        if (envio == null || envio.getSuscripcion() == null || "".equals(vacio(envio.getSuscripcion().getNif()).trim())) {
            oRes.ponError("La suscripcion no tiene NIF");
            return oRes;
        }
        SUSCRIPCIONES.put(envio.getSuscripcion().getNif().trim().toUpperCase(), envio.getSuscripcion());
        return oRes;
    }
}
