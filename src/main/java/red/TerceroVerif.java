/*
 * Checks a third party's identity against a remote identity web service and, on success,
 * overwrites the party's name, dates and birthplace with the returned data. verifTercero builds a
 * PeticionIdentidad from the party, the session environment and the logged-in user, sends it with
 * a ClienteServicioDgp, and copies the RespuestaIdentidad back into the Tercero. The service URL,
 * procedure and purpose text come from per-system properties read by the three private getters.
 * Failures are recorded as m000415 in the shared ErrorAviso and then raised as a MensajeException
 * carrying "ER_AV".
 */
package red;

import es.scsp.bean.common.Funcionario;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.Persona;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.Tercero;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;
import org.sydaza.scsp_ws.cliente.ClienteServicioDgp;
import org.sydaza.scsp_ws.comun.Consentimiento;
import org.sydaza.scsp_ws.comun.Titular;
import org.sydaza.scsp_ws.dgp.PeticionIdentidad;
import org.sydaza.scsp_ws.dgp.RespuestaIdentidad;

/**
 * Clase TerceroVerif
 * Propósito: Verificación de Identidad de un tercero por web service
 */
public class TerceroVerif implements Serializable
{
    private static final long serialVersionUID = -629964145979816025L;

    public TerceroVerif()
    {
        // Sin uso
    }

    /**
     * Verifica la identidad de un tercero mediante el servicio web
     * @param oTercero Tercero
     * @param miEntorno RedEntorno
     * @param cAccion Acción
     * @param oCnx Conexion
     * @param oEr_Av ErrorAviso
     * @return true si la identidad se ha verificado
     * @throws MensajeException MensajeException
     */
    public static boolean verifTercero(Tercero oTercero,RedEntorno miEntorno, String cAccion,Conexion oCnx,ErrorAviso oEr_Av) throws MensajeException
    {
        boolean lResul=false;
        try
        {

            // The endpoint is the "SVDI.url" property of the current system, so each system can
            // point at its own service.
            ClienteServicioDgp miConsulIden = new ClienteServicioDgp(getRutaServicioVerif(miEntorno.getSist())); 


            PeticionIdentidad miPeticion= new PeticionIdentidad();
            Consentimiento oCons = new Consentimiento();
            oCons.setConsentimiento("Ley");
            miPeticion.setConsentimiento(oCons);

            String cId=oTercero.getTocoto();
            // A party without a code still needs an identifier inside the purpose text, so "-"
            // plus the value of UtilJava.hoy("JJ") is used instead.
            if("".equals(cId) || cId==null)
            {
                cId ="-".concat(UtilJava.hoy("JJ",oCnx));
            }
            // The purpose is "procedure#::#id#::#purpose", cut to its first 250 characters when it
            // is longer.
            String cFinalidad= Cadenas.concatenar(new String[]{getProcedimientoServicioVerif(miEntorno.getSist()),"#::#",cId,"#::#",getFinalidadServicioVerif(miEntorno.getSist())});
            if (cFinalidad.length()>250)
            {
                cFinalidad= cFinalidad.substring(0,250);
            }
            miPeticion.setFinalidad(cFinalidad);
            Funcionario miFuncionario= new Funcionario();
            String cUsuario = Persona.getPecnifUsu(miEntorno.getUsusua(), oCnx);
            // One leading zero is removed from the user's NIF, e.g. "012345678Z" becomes
            // "12345678Z". An empty result falls back to the user code itself.
            cUsuario = cUsuario.startsWith("0") ? cUsuario.substring(1) : cUsuario;
            if("".equals(cUsuario))
            {
                cUsuario = miEntorno.getUsusua();
            }
            miFuncionario.setNifFuncionario(cUsuario);
            miFuncionario.setNombreCompletoFuncionario(Persona.getPenombU(miEntorno.getUsusua(), oCnx));
            miPeticion.setFuncionario(miFuncionario);

            Titular oTit= new Titular();
            oTit.setTipoDocumentacion("DNI");
            // The DNI gets the same single leading-zero strip as the user's NIF.
            oTit.setDocumentacion(oTercero.getTondni().startsWith("0") ? oTercero.getTondni().substring(1) : oTercero.getTondni());
            if (oTercero.getNtnoto()!=null && !"".equals(oTercero.getNtnoto()))
            {

                // The first surname is the text before the first space, or the whole name when it
                // has none: "GARCIA LOPEZ, JUAN" gives "GARCIA".
                int pos = oTercero.getNtnoto().indexOf(" ");
                int leng = oTercero.getNtnoto().length();
                pos= pos == -1 ? leng : pos;
                if(pos!= -1)
                {
                    String cApellido1 = oTercero.getNtnoto().substring(0,pos);
                    oTit.setApellido1(cApellido1);
                }
            }
            if (oTercero.getTofnac()!=null && !"".equals(oTercero.getTofnac()))
            {

                try
                {
                    // The birth year is optional in the request, so any parse or conversion
                    // failure just leaves it unset.
                    int ano= Integer.parseInt(UtilJava.getAno(oTercero.getTofnac(),miEntorno.getCgfmtf(),oCnx));
                    miPeticion.setAnioNacimiento(String.valueOf(ano));
                }catch(Exception e){}
            }

            miPeticion.setTitular(oTit);

            RespuestaIdentidad oRes = miConsulIden.consultaIdentidad(miPeticion);
            if (!oRes.isError())
            {
                // The name is rebuilt as "Apellido1 Apellido2, Nombre", or with a plain space
                // before the first name when getCgsept() is empty.
                oTercero.setNtnoto(Cadenas.concatenar(new String[]{oRes.getApellido1()," ",oRes.getApellido2(),(miEntorno.getCgsept().equals("")?" ":", "),oRes.getNombre()}));
                // Dates arrive as YYYYMMDD and are converted to the environment's date format.
                oTercero.setTofnac(UtilJava.convierteFecha(oRes.getFechaNac(),"YYYYMMDD",miEntorno.getCgfmtf(),oCnx));
                oTercero.setTofcad(UtilJava.convierteFecha(oRes.getFechaCaducidad(),"YYYYMMDD",miEntorno.getCgfmtf(),oCnx));
                // The verifying user and a timestamp in the environment's date and time format are
                // stored on the party.
                oTercero.setTousuv(miEntorno.getUsusua());
                oTercero.setTofecv(UtilJava.hoy(miEntorno.getCgfmtf().concat(" ").concat(miEntorno.getCgfmth()),oCnx));
                oTercero.setTonpai(oRes.getProvinciaNac());
                oTercero.setTonpob(oRes.getLocalidadNac());

                lResul=true;
            }
            else
            {
                // Only the first exception text from the response is passed as the argument of
                // m000415.
                String[] args ={ oRes.getExcepciones()[0]};
                oEr_Av.setError("m000415",args,miEntorno.getLocale());
            }
        }
        catch (ServiceException e)
        {
            String[] args ={ e.getMessage()};
            oEr_Av.setError("m000415",args,miEntorno.getLocale());
        }
        catch (RemoteException e)
        {
            String[] args ={ e.getMessage()};
            oEr_Av.setError("m000415",args,miEntorno.getLocale());
        }
        // Any error already in oEr_Av, including one set before this call, makes the method throw,
        // so a normal return only happens on the success path.
        if (!oEr_Av.getError().isEmpty())
        {
            throw new MensajeException("ER_AV");
        }
        return lResul;
    }

    /**
     * Ruta del servicio de verificación
     * @param sist Sistema
     * @return Ruta
     */
    private static String getRutaServicioVerif(String sist)
    {
        // Properties are looked up under the lowercase system name, with "" as the default when
        // the key is missing.
        return UtilJava.damePropiedad(sist.toLowerCase(),"SVDI.url","");
    }

    /**
     * Procedimiento del servicio de verificación
     * @param sist Sistema
     * @return Procedimiento
     */
    private static String getProcedimientoServicioVerif(String sist)
    {
        return UtilJava.damePropiedad(sist.toLowerCase(),"SVDI.proc","");
    }

    /**
     * Finalidad del servicio de verificación
     * @param sist Sistema
     * @return Finalidad
     */
    private static String getFinalidadServicioVerif(String sist)
    {
        return UtilJava.damePropiedad(sist.toLowerCase(),"SVDI.finalidad","");
    }
}
