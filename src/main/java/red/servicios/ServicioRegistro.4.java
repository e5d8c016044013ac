package red.servicios;
import Telneno.test.WS.Servicio;
import java.io.Serializable;
import java.util.ResourceBundle;
import org.sydaza.agencia.tipos.Numero;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.UOrganica2Genes;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;

/**
* Cálculos sobre los registros.
*/
public class ServicioRegistro implements Servicio, Serializable {

  /**
   * Every error text below is read from this bundle. A key missing from it makes getString throw
   * MissingResourceException instead of reporting the validation error.
   */
  private ResourceBundle literales;

  /**
   * Recorta y normaliza los campos de la anotación y valida sus formatos
   * numéricos y de fecha
   */
  private void validaTamano(Anotacion oAnota, RedEntorno miEntorno, Conexion oCnx) {
    // The date-and-time check builds its pattern as the date format, this separator, then the time
    // format. A value must use the same single space between its two parts.
    final String SEPARADOR_FECHA = " ";

    // Each field is upper-cased and trimmed before truncation, so the length limit applies to the
    // text without its surrounding blanks. Every getter used this way must return non-null, or
    // this throws NullPointerException. Repais is the only field guarded against null.
    oAnota.setRelibr(oAnota.getRelibr().toUpperCase().trim());
    if (oAnota.getRelibr().length() > 10) {
      oAnota.setRelibr(oAnota.getRelibr().substring(0, 10));
    }
    oAnota.setRetire(oAnota.getRetire().toUpperCase().trim());
    // The empty check is needed because substring(0, 1) on an empty string throws
    // StringIndexOutOfBoundsException. Any longer value is cut to its first character.
    if (!"".equals(oAnota.getRetire())) {
      oAnota.setRetire(
              oAnota.getRetire().substring(0, 1));
    }
    oAnota.setResure(oAnota.getResure().toUpperCase().trim());
    if (!"".equals(oAnota.getResure())) {
      oAnota.setResure(
              oAnota.getResure().substring(0, 1));
    }
    // Repres is not trimmed before this check. The converted result is only tested for emptiness
    // and never stored, so the field keeps the text it arrived with.
    if (!"".equals(oAnota.getRepres())) {
      String xfechaHora = UtilJava.convierteFecha(oAnota.getRepres(),
              miEntorno.getCgfmtf() + SEPARADOR_FECHA + miEntorno.getCgfmth(),
              miEntorno.getCgfmtf() + SEPARADOR_FECHA + miEntorno.getCgfmth(), oCnx);
      if ("".equals(xfechaHora)) {
        ponError(literales.getString("l000620") + " " + literales.getString("j000010")
                + " '" + miEntorno.getCgfmtf() + SEPARADOR_FECHA + miEntorno.getCgfmth()
                + "'.");
        // After ponError the method returns at once. Fields after the failing one stay exactly as
        // received, neither trimmed nor cut. Moving a check earlier or later changes which fields
        // get normalised on failure.
        return;
      }
    }
    if (!"".equals(oAnota.getRepresD())) {
      String xfechaHora = UtilJava.convierteFecha(
              oAnota.getRepresD(),
              miEntorno.getCgfmtf(),
              miEntorno.getCgfmtf(), oCnx);
      if ("".equals(xfechaHora)) {
        ponError(literales.getString("l000620") + " " + literales.getString("j000010")
                + " '" + miEntorno.getCgfmtf() + "'.");
        return;
      }
    }
    if (!"".equals(oAnota.getRepresH())) {
      String hora = UtilJava.convierteFecha(oAnota.getRepresH(),
              miEntorno.getCgfmth(),
              miEntorno.getCgfmth(), oCnx);
      if ("".equals(hora)) {
        ponError(literales.getString("l000620") + " " + literales.getString("j000010")
                + " '" + miEntorno.getCgfmth() + "'.");
        return;
      }
    }
    oAnota.setRendoc(oAnota.getRendoc().trim());
    // The value is truncated before the numeric test, so the test checks the cut value. For
    // example, "123456789012" becomes "12345678901" and passes. Double.parseDouble also accepts
    // forms such as "1e3", "NaN" and "Infinity".
    if (oAnota.getRendoc().length() > 11) {
      oAnota.setRendoc(oAnota.getRendoc().substring(0, 11));
    }
    if (!"".equals(oAnota.getRendoc())) {
      try {
        Double.parseDouble(oAnota.getRendoc());
      } catch (NumberFormatException e) {
        ponError(literales.getString("l000650") + " "
                + literales.getString("j000015"));
        return;
      }
    }
    oAnota.setReasun(oAnota.getReasun().trim());
    if (oAnota.getReasun().length() > 2000) {
      oAnota.setReasun(oAnota.getReasun().substring(0, 2000));
    }
    oAnota.setRegrus(oAnota.getRegrus().toUpperCase().trim());
    if (oAnota.getRegrus().length() > 10) {
      oAnota.setRegrus(oAnota.getRegrus().substring(0, 10));
    }
    oAnota.setReusua(oAnota.getReusua().toUpperCase().trim());
    if (oAnota.getReusua().length() > 30) {
      oAnota.setReusua(oAnota.getReusua().substring(0, 30));
    }
    oAnota.setReouor(oAnota.getReouor().toUpperCase().trim());
    if (oAnota.getReouor().length() > 10) {
      oAnota.setReouor(oAnota.getReouor().substring(0, 10));
    }
    oAnota.setReduor(oAnota.getReduor().toUpperCase().trim());
    if (oAnota.getReduor().length() > 10) {
      oAnota.setReduor(oAnota.getReduor().substring(0, 10));
    }
    oAnota.setReodni(oAnota.getReodni().toUpperCase().trim());
    if (oAnota.getReodni().length() > 15) {
      oAnota.setReodni(oAnota.getReodni().substring(0, 15));
    }
    oAnota.setReddni(oAnota.getReddni().toUpperCase().trim());
    if (oAnota.getReddni().length() > 15) {
      oAnota.setReddni(oAnota.getReddni().substring(0, 15));
    }
    oAnota.setRecoto(oAnota.getRecoto().trim());
    if (oAnota.getRecoto().length() > 10) {
      oAnota.setRecoto(oAnota.getRecoto().substring(0, 10));
    }
    if (!"".equals(oAnota.getRecoto())) {
      try {
        Double.parseDouble(oAnota.getRecoto());
      } catch (NumberFormatException e) {
        ponError(literales.getString("w000150") + " "
                + literales.getString("j000015"));
        return;
      }
    }
    oAnota.setRenoto(oAnota.getRenoto().toUpperCase().trim());
    if (oAnota.getRenoto().length() > 150) {
      oAnota.setRenoto(oAnota.getRenoto().substring(0, 150));
    }
    // Repais may be null and is left null. Every other field is dereferenced without a check.
    if (oAnota.getRepais() != null) {
      oAnota.setRepais(oAnota.getRepais().toUpperCase().trim());
      if (oAnota.getRepais().length() > 25) {
        oAnota.setRepais(oAnota.getRepais().substring(0, 25));
      }
    }
    oAnota.setRepobl(oAnota.getRepobl().toUpperCase().trim());
    if (oAnota.getRepobl().length() > 50) {
      oAnota.setRepobl(oAnota.getRepobl().substring(0, 50));
    }
    oAnota.setRedire(oAnota.getRedire().toUpperCase().trim());
    if (oAnota.getRedire().length() > 250) {
      oAnota.setRedire(oAnota.getRedire().substring(0, 250));
    }
    oAnota.setRecodp(oAnota.getRecodp().trim());
    if (oAnota.getRecodp().length() > 15) {
      oAnota.setRecodp(oAnota.getRecodp().substring(0, 15));
    }
    oAnota.setRetele(oAnota.getRetele().trim());
    if (oAnota.getRetele().length() > 15) {
      oAnota.setRetele(oAnota.getRetele().substring(0, 15));
    }
    oAnota.setRenfax(oAnota.getRenfax().trim());
    if (oAnota.getRenfax().length() > 15) {
      oAnota.setRenfax(oAnota.getRenfax().substring(0, 15));
    }
    oAnota.setRecoel(oAnota.getRecoel().trim());
    if (oAnota.getRecoel().length() > 75) {
      oAnota.setRecoel(oAnota.getRecoel().substring(0, 75));
    }
    oAnota.setRetsms(oAnota.getRetsms().trim());
    if (oAnota.getRetsms().length() > 15) {
      oAnota.setRetsms(oAnota.getRetsms().substring(0, 15));
    }
    oAnota.setReddeu(oAnota.getReddeu().trim());
    if (oAnota.getReddeu().length() > 75) {
      oAnota.setReddeu(oAnota.getReddeu().substring(0, 75));
    }
    oAnota.setRefavi(oAnota.getRefavi().trim());
    if (oAnota.getRefavi().length() > 1) {
      oAnota.setRefavi(oAnota.getRefavi().substring(0, 1));
    }
    oAnota.setRefnts(oAnota.getRefnts().trim());
    if (oAnota.getRefnts().length() > 1) {
      oAnota.setRefnts(oAnota.getRefnts().substring(0, 1));
    }
    oAnota.setRercot(oAnota.getRercot().trim());
    if (oAnota.getRercot().length() > 10) {
      oAnota.setRercot(oAnota.getRercot().substring(0, 10));
    }
    if (!"".equals(oAnota.getRercot())) {
      try {
        Double.parseDouble(oAnota.getRercot());
      } catch (NumberFormatException e) {
        ponError(literales.getString("w000151") + " "
                + literales.getString("j000015"));
        return;
      }
    }
    oAnota.setRernom(oAnota.getRernom().toUpperCase().trim());
    if (oAnota.getRernom().length() > 150) {
      oAnota.setRernom(oAnota.getRernom().substring(0, 150));
    }
    oAnota.setRerdni(oAnota.getRerdni().toUpperCase().trim());
    if (oAnota.getRerdni().length() > 15) {
      oAnota.setRerdni(oAnota.getRerdni().substring(0, 15));
    }
    oAnota.setRerpai(oAnota.getRerpai().toUpperCase().trim());
    if (oAnota.getRerpai().length() > 25) {
      oAnota.setRerpai(oAnota.getRerpai().substring(0, 25));
    }
    oAnota.setRerpob(oAnota.getRerpob().toUpperCase().trim());
    if (oAnota.getRerpob().length() > 50) {
      oAnota.setRerpob(oAnota.getRerpob().substring(0, 50));
    }
    oAnota.setRerdir(oAnota.getRerdir().toUpperCase().trim());
    if (oAnota.getRerdir().length() > 250) {
      oAnota.setRerdir(oAnota.getRerdir().substring(0, 250));
    }
    oAnota.setRercod(oAnota.getRercod().trim());
    if (oAnota.getRercod().length() > 15) {
      oAnota.setRercod(oAnota.getRercod().substring(0, 15));
    }
    oAnota.setRertel(oAnota.getRertel().trim());
    if (oAnota.getRertel().length() > 15) {
      oAnota.setRertel(oAnota.getRertel().substring(0, 15));
    }
    oAnota.setRernfa(oAnota.getRernfa().trim());
    if (oAnota.getRernfa().length() > 15) {
      oAnota.setRernfa(oAnota.getRernfa().substring(0, 15));
    }
    oAnota.setRercoe(oAnota.getRercoe().trim());
    if (oAnota.getRercoe().length() > 75) {
      oAnota.setRercoe(oAnota.getRercoe().substring(0, 75));
    }
    oAnota.setRetran(oAnota.getRetran().trim());
    if (oAnota.getRetran().length() > 2) {
      oAnota.setRetran(oAnota.getRetran().substring(0, 2));
    }
    if (!"".equals(oAnota.getRetran())) {
      try {
        Double.parseDouble(oAnota.getRetran());
      } catch (NumberFormatException e) {
        ponError(literales.getString("e010109") + " "
                + literales.getString("j000015"));
        return;
      }
    }
    oAnota.setReobse(oAnota.getReobse().trim());
    if (oAnota.getReobse().length() > 500) {
      oAnota.setReobse(oAnota.getReobse().substring(0, 500));
    }
    oAnota.setReipro(oAnota.getReipro().trim());
    if (oAnota.getReipro().length() > 10) {
      oAnota.setReipro(oAnota.getReipro().substring(0, 10));
    }
    oAnota.setExpediente(oAnota.getExpediente().trim());
    if (oAnota.getExpediente().length() > 30) {
      oAnota.setExpediente(oAnota.getExpediente().substring(0, 30));
    }
    oAnota.setProcedimiento(oAnota.getProcedimiento().trim());
    if (oAnota.getProcedimiento().length() > 5) {
      oAnota.setProcedimiento(oAnota.getProcedimiento().substring(0, 5));
    }
    oAnota.setSignatura(oAnota.getSignatura().trim());
    if (oAnota.getSignatura().length() > 30) {
      oAnota.setSignatura(oAnota.getSignatura().substring(0, 30));
    }
    // Refrec and Refeco are not trimmed. A leading blank stays in the kept character of Refrec,
    // and a blank-only Refeco is still sent to date conversion.
    if (oAnota.getRefrec().length() > 1) {
      oAnota.setRefrec(oAnota.getRefrec().substring(0, 1));
    }
    if (!"".equals(oAnota.getRefeco())) {
      String fecha = UtilJava.convierteFecha(
              oAnota.getRefeco(),
              miEntorno.getCgfmtf(),
              miEntorno.getCgfmtf(), oCnx);
      if ("".equals(fecha)) {
        ponError(literales.getString("w000160") + " "
                + literales.getString("j000010") + " '" + miEntorno.getCgfmtf() + "'.");
        return;
      }
    }
    oAnota.setRekrdc(oAnota.getRekrdc().trim());
    if (oAnota.getRekrdc().length() > 128) {
      oAnota.setRekrdc(oAnota.getRekrdc().substring(0, 128));
    }
    // A null attachment array is skipped. An element that is null, or that has a null text field,
    // throws NullPointerException.
    if (oAnota.getDocAdj() != null) {
      for (int nI = 0; nI < oAnota.getDocAdj().length; nI++) {
        oAnota.getDocAdj()[nI].setAdtido(
                oAnota.getDocAdj()[nI].getAdtido().trim());
        if (oAnota.getDocAdj()[nI].getAdtido().length() > 10) {
          oAnota.getDocAdj()[nI].setAdtido(
                  oAnota.getDocAdj()[nI].getAdtido().substring(0, 10));
        }
        oAnota.getDocAdj()[nI].setAdloti(
                oAnota.getDocAdj()[nI].getAdloti().trim());
        if (oAnota.getDocAdj()[nI].getAdloti().length() > 1) {
          oAnota.getDocAdj()[nI].setAdloti(
                  oAnota.getDocAdj()[nI].getAdloti().substring(0, 1));
        }
        oAnota.getDocAdj()[nI].setAdtdex(
                oAnota.getDocAdj()[nI].getAdtdex().trim());
        if (oAnota.getDocAdj()[nI].getAdtdex().length() > 1) {
          oAnota.getDocAdj()[nI].setAdtdex(
                  oAnota.getDocAdj()[nI].getAdtdex().substring(0, 1));
        }
        oAnota.getDocAdj()[nI].setAdtitu(
                oAnota.getDocAdj()[nI].getAdtitu().trim());
        if (oAnota.getDocAdj()[nI].getAdtitu().length() > 2000) {
          oAnota.getDocAdj()[nI].setAdtitu(
                  oAnota.getDocAdj()[nI].getAdtitu().substring(0, 2000));
        }
        oAnota.getDocAdj()[nI].setAdlova(
                oAnota.getDocAdj()[nI].getAdlova().trim());
        if (oAnota.getDocAdj()[nI].getAdlova().length() > 2000) {
          oAnota.getDocAdj()[nI].setAdlova(
                  oAnota.getDocAdj()[nI].getAdlova().substring(0, 2000));
        }
        oAnota.getDocAdj()[nI].setAdarch(
                oAnota.getDocAdj()[nI].getAdarch().trim());
        if (oAnota.getDocAdj()[nI].getAdarch().length() > 2000) {
          oAnota.getDocAdj()[nI].setAdarch(
                  oAnota.getDocAdj()[nI].getAdarch().substring(0, 2000));
        }
        if (!"".equals(oAnota.getDocAdj()[nI].getAdfedo())) {
          String fecha = UtilJava.convierteFecha(
                  oAnota.getDocAdj()[nI].getAdfedo(),
                  miEntorno.getCgfmtf(), miEntorno.getCgfmtf(), oCnx);
          if ("".equals(fecha)) {
            ponError(literales.getString("l000190").concat(" ").concat(
                    literales.getString("j000010")).concat(" '").concat(
                    miEntorno.getCgfmtf()).concat("'."));
            return;
          }
        }
        oAnota.getDocAdj()[nI].setAdtiva(
                oAnota.getDocAdj()[nI].getAdtiva().trim());
        if (oAnota.getDocAdj()[nI].getAdtiva().length() > 1) {
          oAnota.getDocAdj()[nI].setAdtiva(
                  oAnota.getDocAdj()[nI].getAdtiva().substring(0, 1));
        }
        // Unlike the other checks, a bad amount does not return. The loop goes on to the remaining
        // attachments and the rest of the record. Only NumberFormatException from Numero is caught
        // here; any other exception propagates.
        if (!"".equals(oAnota.getDocAdj()[nI].getAdimpo())) {
          try {
            Numero nAdimpo = new Numero(oAnota.getDocAdj()[nI].getAdimpo());
            nAdimpo.verificayTransforma(2, 11, 2, 0);
          } catch (NumberFormatException e) {
            ponError(literales.getString("l000696").concat(" ").concat(
                    literales.getString("j000012")));
          }
        }
      }
    }
    // The GENES identifiers are trimmed and checked only when ConGENES is exactly "S". Otherwise
    // they keep any surrounding blanks.
    if ("S".equals(miEntorno.getConGENES())) {
      oAnota.setIdGenesOrigen(oAnota.getIdGenesOrigen().trim());
      if (!"".equals(oAnota.getIdGenesOrigen())) {
        try {
          Double.parseDouble(oAnota.getIdGenesOrigen());
        } catch (NumberFormatException e) {
          ponError("Identificador de GENES de Origen".concat(" ").concat(
                  literales.getString("j000015")));
          return;
        }
      }

      oAnota.setIdGenesDestino(oAnota.getIdGenesDestino().trim());
      if (!"".equals(oAnota.getIdGenesDestino())) {
        try {
          Double.parseDouble(oAnota.getIdGenesDestino());
        } catch (NumberFormatException e) {
          ponError("Identificador de GENES de Destino".concat(" ").concat(
                  literales.getString("j000015")));
          return;
        }
      }
    }
    oAnota.setUscnif(oAnota.getUscnif().toUpperCase().trim());
    if (oAnota.getUscnif().length() > 10) {
      oAnota.setUscnif(oAnota.getUscnif().substring(0, 10));
    }

    oAnota.setUscnom(oAnota.getUscnom().toUpperCase().trim());
    if (oAnota.getUscnom().length() > 150) {
      oAnota.setUscnom(oAnota.getUscnom().substring(0, 150));
    }

  }

  /**
   * Convierte los códigos de GENES en unidades orgánicas de Reda
   */
  private void convierteGenesRegistro(Anotacion oAnota, RedEntorno miEntorno, Conexion oCnx) {
    // The identifier is compared untrimmed. A blank-only value counts as present unless
    // validaTamano trimmed it first.
    if (!"".equals(oAnota.getIdGenesOrigen())) {
      // A unit already set together with a GENES identifier is rejected (w000195) rather than
      // overwritten.
      if (!oAnota.getReouor().equals("")) {
        ponError(literales.getString("w000195"));
        return;
      }
      oAnota.setReouor(UOrganica2Genes.dameUnidad(miEntorno, oAnota.getIdGenesOrigen(), oCnx));
      // An empty result from dameUnidad means no unit was found for the identifier. The field is
      // left empty and the destination is not processed.
      if ("".equals(oAnota.getReouor())) {
        ponError(literales.getString("w000200"));
        return;
      }

    }
    // The destination is handled only if the origin succeeded or was absent. Any earlier error
    // returns before this point.
    if (!"".equals(oAnota.getIdGenesDestino())) {
      if (!oAnota.getReduor().equals("")) {
        ponError(literales.getString("w000195"));
        return;
      }
      oAnota.setReduor(UOrganica2Genes.dameUnidad(miEntorno, oAnota.getIdGenesDestino(), oCnx));
      if ("".equals(oAnota.getReduor())) {
        ponError(literales.getString("w000200"));
        return;
      }
    }

  }

}
