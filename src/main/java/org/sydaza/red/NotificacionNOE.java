package org.sydaza.red;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import org.sydaza.noe.servicios.AdjuntoNotificacion;
import org.sydaza.noe.servicios.ClienteServicioNotificaciones;
import org.sydaza.noe.servicios.CuentaCorreo;
import org.sydaza.noe.servicios.DatosRegistro;
import org.sydaza.noe.servicios.Destinatario;
import org.sydaza.noe.servicios.DestinatarioUO;
import org.sydaza.noe.servicios.EnvioNotificacion;
import org.sydaza.noe.servicios.EnvioSuscripcion;
import org.sydaza.noe.servicios.RemesaPostal;
import org.sydaza.noe.servicios.Remitente;
import org.sydaza.noe.servicios.Respuesta;
import org.sydaza.noe.servicios.RespuestaConsulta;
import org.sydaza.noe.servicios.RespuestaConsultaSuscripcion;
import org.sydaza.noe.servicios.RespuestaEnvio;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

/**
 * Descripci—n de la clase utilizada para el acceso al servicio web externo que gestiona las notificaciones mediante correo electrŒnico y carta certificada.
 */
public class NotificacionNOE implements Serializable {

  /** identificador de serie de la clase. */
  private static final long serialVersionUID = 8342167928360835319L;
  
  /**
   * Da de alta la notificaci—n del registro en el NOE. Segœn el subtipo del registro el destinatario
   * se env’a como persona o como unidad org‡nica.
   *
   * @param oReg El registro.
   * @param oCnx El descriptor de la base de datos.
   * @param miEntorno El entorno del usuario.
   * @param oEr_Av El objeto de control de errores.
   * @throws MensajeException El objeto con las excepciones que se han producido.
   */
  public static void escribeNOE(Registro oReg, Conexion oCnx, RedEntorno miEntorno, ErrorAviso oEr_Av) throws MensajeException {

      try {
          
          ClienteServicioNotificaciones miCliNOE = new ClienteServicioNotificaciones(getRutaServicioNOE(miEntorno.getSist()));
          
          EnvioNotificacion oEnv = new EnvioNotificacion();
          oEnv.setTipo(oReg.getNotificacion().getNotipo());
          oEnv.setAmbito(oReg.getNotificacion().getNoambi());
          oEnv.setDiasParaCaducidad(oReg.getNotificacion().getNodica());
          oEnv.setEnviarNotificacion(oReg.getNotificacion().getNoenvi());

          Remitente oRemitente = new Remitente();
          oRemitente.setNif(oReg.getNotificacion().getNornif());
          oRemitente.setNombre(oReg.getNotificacion().getNornom());
          oRemitente.setIdUnidadSignificativa(oReg.getNotificacion().getNoisig());
          oRemitente.setIdOrganoCompetente(oReg.getNotificacion().getNoiorc());
          oRemitente.setIdOrganismoGestor(oReg.getNotificacion().getNoiorg());
          oEnv.setRemitente(oRemitente);

          // Subtype "E" sends a person with email accounts and postal address; any other subtype
          // sends an organisational unit with no accounts.
          if (oReg.getResure().equals("E")) {
              Destinatario oDes = new Destinatario();
              oDes.setNif(oReg.getNotificacion().getNonnif());
              oDes.setNombre(oReg.getNotificacion().getNonnom());
              oDes.setNumeroTelefono(oReg.getNotificacion().getNontel());
              escribeNOECuentas(oDes, oReg);
              oDes.setDireccion(oReg.getNotificacion().getNondir());
              oDes.setPoblacion(oReg.getNotificacion().getNonpob());
              oDes.setProvincia(oReg.getNotificacion().getNonpai());
              oDes.setCodigoPostal(oReg.getNotificacion().getNoncop());
              oDes.setTipoRegistroDEH(oReg.getNotificacion().getNontis());
              oEnv.setDestinatario(oDes);
          }
          else {
              DestinatarioUO oDes = new DestinatarioUO();
              oDes.setIdUnidadSignificativa(oReg.getNotificacion().getNonisi());
              oDes.setIdOrganoCompetente(oReg.getNotificacion().getNonioc());
              oDes.setIdOrganismoGestor(oReg.getNotificacion().getNoniog());
              oEnv.setDestinatarioUO(oDes);
          }

          oEnv.setCodigoSistema(oReg.getNotificacion().getNocsis());
          oEnv.setCodigoProcedimiento(oReg.getNotificacion().getNocpro());
          oEnv.setTipoProcedimiento(oReg.getNotificacion().getNoctip());
          oEnv.setExpediente(oReg.getNotificacion().getNoexpe());
          oEnv.setSignatura(oReg.getNotificacion().getNosign());
          oEnv.setAsunto(oReg.getNotificacion().getNoasun());
          oEnv.setTitulo(oReg.getNotificacion().getNotitu());
          oEnv.setURLConsulta(oReg.getNotificacion().getNourlc());
          oEnv.setURLProseguir(oReg.getNotificacion().getNourlp());

          RemesaPostal oRemesa = new RemesaPostal();
          oRemesa.setTipo(oReg.getNotificacion().getRemesaPostal().getNotipo());
          oRemesa.setIdentificador(oReg.getNotificacion().getRemesaPostal().getNoreme());
          oEnv.setRemesaPostal(oRemesa);
          
          // A reply route is attached only when noresp is non-empty.
          if (!"".equals(oReg.getNotificacion().getNoresp())) {
              oEnv.setProcesoRespuesta(getRutaRespuestaNOE(miEntorno.getSist()));
          }
          oEnv.setCorreoRespuesta(oReg.getNotificacion().getNocoel());

          // Datos de los adjuntos
          AdjuntoNotificacion[] aAdj = new AdjuntoNotificacion[oReg.getADocAdj().length];
          for (int nI=0; nI<oReg.getADocAdj().length; nI++) {
              if (oReg.getADocAdj()[nI].getAdloti().equals(DocumentacionAdj.adloti_RDF)) {
                  aAdj[nI] = new AdjuntoNotificacion();
                  aAdj[nI].setTipoDocumento(oReg.getADocAdj()[nI].getAdtido());
                  aAdj[nI].setOrigen(AdjuntoNotificacion.origenDocumento_RDF);
                  aAdj[nI].setTitulo(oReg.getADocAdj()[nI].getAdarch());
                  aAdj[nI].setSistemaRDF(oReg.getADocAdj()[nI].getAdsrdf());
                  aAdj[nI].setIdentificadoRDF(oReg.getADocAdj()[nI].getAdlova());
                  aAdj[nI].setNaturaleza(oReg.getADocAdj()[nI].getAdnatu());
              }
          }
          oEnv.setAdjuntos(aAdj);

          ResourceBundle literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());

          DatosRegistro oDatosReg = new DatosRegistro();
          // parseLong throws on empty or non-numeric values; the catch below turns that into error
          // m000430.
          oDatosReg.setNumeroAnotacion(Long.parseLong(oReg.getReapua()));
          oDatosReg.setNumeroSalida(Long.parseLong(oReg.getRenusa()));
          oDatosReg.setNumeroDocumento(Long.parseLong(oReg.getRendoc()));
          oDatosReg.setFechaPresentacion(oReg.getRepres());
          oDatosReg.setDescripcionLibro(Libro.getLinoli(oReg.getRelibr(), literales, oCnx));
          oDatosReg.setDescripcionUOrganica(UOrganica.getEonoeo(oReg.getRevers(), oReg.getReouor(), literales, oCnx));
          oEnv.setRegistro(oDatosReg);

          RespuestaEnvio oRes = miCliNOE.altaNotificacion(oEnv);              

          // A null response records nothing and raises no error here.
          if (oRes != null) {
            String[] aExcepciones = oRes.getExcepciones();   
              // Each service exception becomes its own m000430 error. Identifier, date and state
              // are stored only when the service reports none.
              if (aExcepciones != null) {
                  for (int i=0; i<aExcepciones.length; i++) {
                    String[] args = new String[] {aExcepciones[i]};
                    oEr_Av.setError("m000430", args, miEntorno.getLocale());
                  }
              }
              else {
                  oReg.getNotificacion().setNonoti(String.valueOf(oRes.getIdentificador()));
                  oReg.getNotificacion().setNofech(oRes.getFechaNotificacion());
                  oReg.getNotificacion().setNoesta(oRes.getEstado());
                  // The remesa identifier returned by the service replaces the stored one only for
                  // the postal ambit with a remesa type set.
                  if (!"".equals(oReg.getNotificacion().getRemesaPostal().getNotipo()) && oReg.getNotificacion().getNoambi().equals(Notificacion.ambito_POSTAL)) {
                    oReg.getNotificacion().getRemesaPostal().setNoreme(oRes.getRemesaPostal());
                  }
              }
          }
          
      }
      catch (Exception e) {
          UtilJava.getLog().error("Error al escribir en NOE.", e);
          String cError = e.getMessage();
          if (cError != null && !cError.equals("")) {
              // At most 4000 characters of the message are kept. A null or empty message leaves
              // nomens unchanged, but the error is still raised.
              if (cError.length() > 4000)
                  cError = cError.substring(0, 4000);
              oReg.getNotificacion().setNomens(cError);
          }
          
          String[] args = new String[] {cError};
          oEr_Av.setError("m000430", args, miEntorno.getLocale());
          throw new MensajeException("ER_AV");
      }

      // Any error in oEr_Av, including ones present before this call, aborts with ER_AV.
      if (!oEr_Av.getError().isEmpty())
          throw new MensajeException("ER_AV");
  }

    /**
     * Pasa las cuentas de correo a formato para ser enviadas al servicio de notificaciones del Gobierno.
     * @param oDes El destinatario.
     * @param oReg El registro (para las cuentas).
     */
    public static void escribeNOECuentas(Destinatario oDes, Registro oReg) {
        ArrayList<CuentaCorreo> oTemp = new ArrayList<CuentaCorreo>();
        CuentaCorreo oCuentaNOE = new CuentaCorreo();
        for (NotificacionCuenta oCuenta : oReg.getNotificacion().getCuentas()) {
            if (!"".equals(oCuenta.getNocoel())) {
                oCuentaNOE = new CuentaCorreo();
                oCuentaNOE.setCuenta(oCuenta.getNocoel());
                oCuentaNOE.setTipo(oCuenta.getNotipo());
                oTemp.add(oCuentaNOE);
            }
        }
        // The result is an empty array, not null, when no account has an address.
        oDes.setCuentas(oTemp.toArray(new CuentaCorreo[0]));
    }

    /**
     * Devuelve la ruta al servicio web de acceso a NOE.
     * @param sist El sistema origen de la petici—n.
     * @return La ruta al servicio.
     */
    private static String getRutaServicioNOE(String sist) {
        // The system code is lower-cased to pick the property group; a missing property yields an
        // empty URL.
        return UtilJava.damePropiedad(sist.toLowerCase(), "NOE.url", "");
    }

    /**
     * Devuelve la ruta al servicio web de respuesta.
     * @param sist El sistema origen de la petici—n.
     * @return La ruta de respuesta.
     */
    private static String getRutaRespuestaNOE(String sist) {
        return UtilJava.damePropiedad(sist.toLowerCase(), "NOE.respuesta", "");
    }

    /**
     * Validaciones previas al alta en el servicio web. Hay algunos datos que son obligatorios en este caso que no lo son en una mera anotaci—n por lo que se hacen comprobaciones acerca de:
     * <ul>
     * <li>El expediente.</li>
     * <li>Que haya al menos un documento anexo como provisional.</li>
     * <li>Que haya un correo electr—nico para la notificaci—n en la pestaÒa de notificaciones.</li>
     * <li>Que el registrador tenga un xnif.</li>
     * </ul>
     *
     * @param oReg El registro con los datos a subir al servicio web.
     * @param oCnx El descriptor de la base de datos.
     * @param miEntorno El entorno del usuario.
     * @param oEr_Av El objeto de control de errores.
     * @throws MensajeException El objeto con las excepciones que se han producido.
     */
    public static void validaAlta(Registro oReg, Conexion oCnx, RedEntorno miEntorno, ErrorAviso oEr_Av) throws MensajeException {
        ResourceBundle literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());

        // These checks apply only when retire followed by resure reads "SE". Errors are
        // accumulated and not thrown, so the caller must inspect oEr_Av.
        if ((oReg.getRetire() + oReg.getResure()).equals("SE")) {
            if ("".equals(oReg.getRexpro()))
                oEr_Av.setError("m000440", new String[] {literales.getString("e010113")}, miEntorno.getLocale());

            if (oReg.getADocAdj().length == 0)
                oEr_Av.setError("m000440", new String[] {literales.getString("f030111")}, miEntorno.getLocale());
            else {
                int nAdj = oReg.getADocAdj().length;
                boolean lHay = false;
                for (int i=0; i<nAdj; i++) {
                    // An attachment counts only with type, locator and file name filled in and
                    // adloti "1", the same flag escribeNOE uses to send it.
                    if (!"".equals(oReg.getADocAdj()[i].getAdtido()) && !"".equals(oReg.getADocAdj()[i].getAdlova()) && !"".equals(oReg.getADocAdj()[i].getAdarch()) && oReg.getADocAdj()[i].getAdloti().equals(DocumentacionAdj.adloti_RDF))
                        lHay = true;
                }

                if (!lHay)
                    oEr_Av.setError("m000440", new String[] {literales.getString("e030111")}, miEntorno.getLocale());
            }

            // This checks the register's own address, not the notification accounts.
            if ("".equals(oReg.getRecoel()))
                oEr_Av.setError("m000440", new String[] {literales.getString("l000041")}, miEntorno.getLocale());

            // Error m000441 is raised only when the stored user NIF and both the environment's NIF
            // and name are all empty.
            if ("".equals(Persona.getPecnifUsu(miEntorno.getUsusua(), oCnx)) && "".equals(miEntorno.getUscnif()) && "".equals(miEntorno.getUscnom()))
                oEr_Av.setError("m000441", new String[] {}, miEntorno.getLocale());
        }
    }

    /**
     * Validaciones previas al alta en el servicio web. Hay algunos datos que son obligatorios en este caso que no lo son en una mera anotaci—n por lo que se hacen comprobaciones acerca de:
     * <ul>
     * <li>El expediente.</li>
     * <li>Que haya al menos un documento anexo como provisional.</li>
     * <li>Que haya un correo electr—nico para la notificaci—n por cada destinatario.</li>
     * <li>Que el registrador tenga un xnif.</li>
     * </ul>
     *
     * @param oReg El registro con los datos a subir al servicio web.
     * @param vLista El vector con la lista de destinatarios.
     * @param hayTerceros Si hay o no terceros en el registro.
     * @param oCnx El descriptor de la base de datos.
     * @param miEntorno El entorno del usuario.
     * @param oEr_Av El objeto de control de errores.
     * @throws MensajeException El objeto con las excepciones que se han producido.
     */
    public static void validaAltaLista(Registro oReg, Vector<String> vLista, boolean hayTerceros, Conexion oCnx, RedEntorno miEntorno, ErrorAviso oEr_Av) throws MensajeException {
        ResourceBundle literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());

        if (hayTerceros) {
            if ("".equals(oReg.getRexpro()))
                oEr_Av.setError("m000440", new String[] {literales.getString("e010113")}, miEntorno.getLocale());

            if (oReg.getADocAdj().length == 0)
                oEr_Av.setError("m000440", new String[] {literales.getString("f030111")}, miEntorno.getLocale());
            else {
                int nAdj = oReg.getADocAdj().length;
                boolean lHay = false;
                for (int i=0; i<nAdj; i++) {
                    if (!"".equals(oReg.getADocAdj()[i].getAdtido()) && !"".equals(oReg.getADocAdj()[i].getAdlova()) && !"".equals(oReg.getADocAdj()[i].getAdarch()) && oReg.getADocAdj()[i].getAdloti().equals(DocumentacionAdj.adloti_RDF))
                        lHay = true;
                }

                if (!lHay)
                    oEr_Av.setError("m000440", new String[] {literales.getString("e030111")}, miEntorno.getLocale());
            }

            // Cada tercero destinatario debe tener correo electr—nico.
            int nSize = vLista.size();
            String cReg = "";
            StringTokenizer cStr = null;
            String letipo = "";
            String leiden = "";
            for (int j=0; j<nSize; j++) {
                cReg = vLista.elementAt(j);
                // Each entry is read as "type|identifier"; an entry with fewer than two tokens
                // makes nextToken throw.
                cStr = new StringTokenizer(cReg, "|");
                letipo = cStr.nextToken();
                leiden = cStr.nextToken();

                if (letipo.equals("T")) {
                    Tercero miTercero = new Tercero(miEntorno.getLocale());
                    miTercero.leeDatos(miEntorno, leiden, oCnx);
                    if ("".equals(miTercero.getTocoel())) {
                        oEr_Av.setError("m000440", new String[] {literales.getString("l000041")}, miEntorno.getLocale());
                        // Checking stops at the first third party without an address, so the
                        // registrar NIF check below is skipped.
                        return;
                    }
                }
            }

            // Unlike validaAlta, only the stored user NIF is checked here, not the environment's
            // NIF or name.
            if ("".equals(Persona.getPecnifUsu(miEntorno.getUsusua(), oCnx)))
                oEr_Av.setError("m000441", new String[] {}, miEntorno.getLocale());
        }
    }

    /**
     * Consulta en el servicio de notificaciones. Hay que pedir si se necesita respuesta de acuse y certificado.
     *
     * @param miEntorno El entorno del usuario.
     * @param _id El n Øde identificador en NOE.
     * @param _lDevolverAcuse Si se necesita una respuesta con los datos de acuse.
     * @param _lDevolverCertificado  Si se necesita una respuesta con los datos de certificado.
     * @return Los datos recibidos en caso de acuse. SE devuelve vacŒo si se produce alg n error.
     */
    public static RespuestaConsulta consultaNOE(RedEntorno miEntorno, String _id, boolean _lDevolverAcuse, boolean _lDevolverCertificado) {
        // On any exception the empty response created here is returned and the error is only
        // logged.
        RespuestaConsulta oRes = new RespuestaConsulta();
        
        try {
            ClienteServicioNotificaciones miCliNOE = new ClienteServicioNotificaciones(getRutaServicioNOE(miEntorno.getSist()));

            oRes = miCliNOE.consultaNotificacion(_id, _lDevolverAcuse, _lDevolverCertificado);
        }
        catch (Exception e) {
            UtilJava.getLog().error("Error al leer en NOE.", e);
        }
        
        return oRes;
    }

    /**
     * Consulta en el servicio de notificaciones una suscripci—n concreta.
     *
     * @param miEntorno El entorno del usuario.
     * @param _nif El n Ø de identificador fiscal.
     * @return La respuesta de la consulta.
     */
    public static RespuestaConsultaSuscripcion consultaSuscripcion(RedEntorno miEntorno, String _nif) {
        RespuestaConsultaSuscripcion oRes = new RespuestaConsultaSuscripcion();
        
        try {
            ClienteServicioNotificaciones miCliNOE = new ClienteServicioNotificaciones(getRutaServicioNOE(miEntorno.getSist()));

            oRes = miCliNOE.consultaSuscripcion(_nif);
        }
        catch (Exception e) {
            UtilJava.getLog().error("Error al leer la suscripcion en NOE.", e);
            // The caller reads the failure from the answer, as from one the service sends.
            oRes.setError(true);
            oRes.setExcepciones(new String[] {e.getMessage()});
        }
        
        return oRes;
    }

    /**
     * Escribe los datos de una suscripci—n.
     *
     * @param miEntorno El entorno del usuario.
     * @param _sus Los datos de la suscripci—n a actualizar.
     * @return La respuesta del servicio web.
     */
    public static Respuesta escribeSuscripcion(RedEntorno miEntorno, Suscripcion _sus) {
        Respuesta oRes = new Respuesta();
        
        try {
            ClienteServicioNotificaciones miCliNOE = new ClienteServicioNotificaciones(getRutaServicioNOE(miEntorno.getSist()));
  
            EnvioSuscripcion oEnv = new EnvioSuscripcion();
            
            Remitente oRemitente = new Remitente();
            // The sender is the current environment user, not the subscriber.
            oRemitente.setNif(miEntorno.getUscnif());
            oRemitente.setNombre(miEntorno.getUscnom());
            oEnv.setRemitente(oRemitente);
  
            // Se informan los datos de la suscripci—n en el objeto EnvioSuscripcion.
            Destinatario oSus = new Destinatario();
            oSus.setNif(_sus.getSunici());
            oSus.setNombre(_sus.getSunomb());
            oSus.setDireccion(_sus.getSudire());
            oSus.setPoblacion(_sus.getSupobl());
            oSus.setProvincia(_sus.getSuprov());
            oSus.setCodigoPostal(_sus.getSucodp());
            oSus.setNumeroTelefono(_sus.getSuntel());
            oSus.setTipoRegistroDEH(_sus.getSutipo());
            escribeCuentas(oSus, _sus);
            oEnv.setSuscripcion(oSus);
  
            // Se informan los datos del procedimiento en el objeto EnvioSuscripcion.
            oEnv.setCodigoProcedimiento(_sus.getSucpro());
            oEnv.setCodigoSistema(_sus.getSucsis());
            
            oRes = miCliNOE.escribeSuscripcion(oEnv);
        }
        catch (Exception e) {
            UtilJava.getLog().error("Error al actualizar una suscripcion en NOE.", e);
            // The caller reads the failure from the answer, as from one the service sends.
            oRes.setError(true);
            oRes.setExcepciones(new String[] {e.getMessage()});
        }
        
        return oRes;
    }

    /**
     * Escribe las cuentas en un objeto Suscripcion para su env’o al servicio web.
     *
     * @param oSus El objeto de suscripci—n.
     * @param _sus El objeto origen con los datos de cuentas.
     */
    private static void escribeCuentas(Destinatario oSus, Suscripcion _sus) {
        // With no accounts, setCuentas is not called. Unlike escribeNOECuentas, empty addresses
        // are copied as they are.
        if (_sus.getCuentas() != null && _sus.getCuentas().length > 0) {
            CuentaCorreo[] aCuentas = new CuentaCorreo[_sus.getCuentas().length];
            CuentaCorreo oCuenta = new CuentaCorreo();
            int i = 0;
            for (SuscripcionCuenta oDesCuenta : _sus.getCuentas()) {
                oCuenta = new CuentaCorreo();
                oCuenta.setCuenta(oDesCuenta.getSucoel());
                oCuenta.setTipo(oDesCuenta.getSutipo());
                aCuentas[i++] = oCuenta;
            }
            oSus.setCuentas(aCuentas);
        }
    }

}
