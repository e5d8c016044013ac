package red.servicios;

import Telneno.test.WS.Servicio;
import java.io.IOException;
import java.io.Serializable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import org.sydaza.agencia.recursos.configuraciones.Configuracion;
import org.sydaza.agencia.recursos.configuraciones.GestorConfiguraciones;
import org.sydaza.red.Grupo;
import org.sydaza.red.RedConfiguracion;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.Usuario;
import org.sydaza.red.UsuarioGrupo;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.MensajeException;

public class ServicioRegistro implements Servicio, Serializable {

	private ResourceBundle literales = null;

	private Conexion conecta(String cSist) {
		Configuracion oConfig = null;
		ResourceBundle literales = null;

		String driverbasedatos = "";
		String urlbasedatos = "";
		String userConf = "";
		String pwdConf = "";

		Conexion oCnx = null;

		if (cSist == null || "".equals(cSist)) {
			ponError("Sistema es obligatorio.");
			return oCnx;
		}

		try {
			oConfig = GestorConfiguraciones.getConfiguracion(cSist.toLowerCase() + ".properties", this.getClass().getClassLoader());
			literales = ResourceBundle.getBundle("Literales");

			driverbasedatos = oConfig.getProperty("driver.jdbc");
			if (driverbasedatos == null) {
				throw new MensajeException("No está definida la clave driver.jdbc.");
			}
			urlbasedatos = oConfig.getProperty("url.jdbc");
			if (urlbasedatos == null) {
				throw new MensajeException("No está definida la clave url.jdbc.");
			}
			userConf = oConfig.getProperty("usr.jdbc");
			if (userConf == null) {
				throw new MensajeException("No está definida la clave usr.jdbc.");
			}
			pwdConf = oConfig.getProperty("pwd.jdbc");
			if (pwdConf == null) {
				throw new MensajeException("No está definida la clave pwd.jdbc.");
			}

		} catch (MissingResourceException oMisEx) {
			if (oMisEx.getClassName() != null) {
				ponError("No existe el fichero " + oMisEx.getClassName() + ".properties.");
			}
			if (oMisEx.getKey() != null) {
				ponError("No está definida la clave " + oMisEx.getKey() + " en el fichero " + oMisEx.getClassName() + ".properties.");
			}
			return oCnx;
		} catch (MensajeException oEx) {
			ponError(MensajeException.getMensaje());
			return oCnx;
		} catch (IOException oEx) {
			ponError("Problemas al leer el fichero " + cSist.toLowerCase() + ".properties.");
			return oCnx;
		}

		try {
			Class.forName(driverbasedatos);
		} catch (ClassNotFoundException e) {
			ponError(literales.getString("m000001"));
		}

		try {
			oCnx = new Conexion(userConf, pwdConf, urlbasedatos);
		} catch (MensajeException oEx) {
			ponError(literales.getString("m000020"));
		}

		return oCnx;
	}

	private RedEntorno cargaEntorno(String cSist, Anotacion oAnota, Conexion oCnx) {
		RedEntorno miEntorno = null;
		UsuarioGrupo miUsuarioG = null;

		Configuracion oConfig = null;

		miEntorno = new RedEntorno();
		miEntorno.setSist(cSist.toLowerCase());

		try {
			oConfig = GestorConfiguraciones.getConfiguracion(cSist.toLowerCase() + ".properties", this.getClass().getClassLoader());
		} catch (IOException oEx) {
			ponError("Problemas al leer el fichero " + cSist.toLowerCase() + ".properties.");
		}
		miEntorno.setIdioma(oConfig.getProperty("idioma", "ES"));
		miEntorno.setCharset(oConfig.getProperty("charset", ""));
		miEntorno.setLocArc(oConfig.getProperty("locArchivos", ""));
		miEntorno.setMulArc(oConfig.getProperty("mulArchivos", "S"));
		if (miEntorno.getLocArc().equals("3") || miEntorno.getLocArc().equals("1")) {
			miEntorno.setPathSubida(oConfig.getProperty("pathSubida"));
			if (miEntorno.getPathSubida() == null) {
				miEntorno.setPathSubida("");
			}
			if ("".equals(miEntorno.getPathSubida())) {
				miEntorno.setPathSubida(System.getProperty("java.io.tmpdir"));
			}
			miEntorno.setPathBajada(oConfig.getProperty("pathBajada"));

			miEntorno.setEsPathFisico("TRUE".equals(oConfig.getProperty("esPathFisico", "true").toUpperCase()) ? true : false);
			miEntorno.setTieneFTP("S".equals(oConfig.getProperty("tieneFTP", "N").toUpperCase()) ? true : false);
			if (miEntorno.getTieneFTP()) {
				miEntorno.setFtpPort(oConfig.getProperty("ftpPort"));
				miEntorno.setFtpUsu(oConfig.getProperty("ftpUsu"));
				miEntorno.setFtpPwd(oConfig.getProperty("ftpPwd"));
				miEntorno.setFtpUrl(oConfig.getProperty("ftpUrl"));
				miEntorno.setWebUsu(oConfig.getProperty("webUsu"));
				miEntorno.setWebPwd(oConfig.getProperty("webPwd"));
			}
		}
		miEntorno.setEnvCor(oConfig.getProperty("enviarCorreos", "N"));
		if ("S".equals(miEntorno.getEnvCor())) {
			miEntorno.setMaiUrl(oConfig.getProperty("mailUrl"));
			miEntorno.setMaiPort(oConfig.getProperty("mailPort"));
			miEntorno.setMaiUsu(oConfig.getProperty("mailUsu"));
			miEntorno.setMaiPwd(oConfig.getProperty("mailPwd"));
			miEntorno.setMaiDef(oConfig.getProperty("mailDef"));
		}
		miEntorno.setVerTer(oConfig.getProperty("verificarTerceros", "N"));
		miEntorno.setVteSVD(oConfig.getProperty("verificarSVDI", "N"));
		miEntorno.setVteTEL(oConfig.getProperty("verificarTele", "N"));

		miEntorno.setUscnif(oAnota.getUscnif());
		miEntorno.setUscnom(oAnota.getUscnom());
		miEntorno.setProExt(oConfig.getProperty("procExternos", "N"));
		miEntorno.setTdoExt(oConfig.getProperty("tdocExternos", "N"));

		miEntorno.setUskaut(oAnota.getUskaut());
		miEntorno.setUskcau(oAnota.getUskcau());

		miEntorno.setSelTie(oConfig.getProperty("selladoTiempo", "N"));
		miEntorno.setSelOut(oConfig.getProperty("SELLADO.timeout", "50000"));

		miEntorno.setConSICAP(oConfig.getProperty("conexionSICAP", "N"));
		miEntorno.setConGENES(oConfig.getProperty("conexionGENES", "N"));
		miEntorno.setConNOE(oConfig.getProperty("conexionNOE", "N"));

		Locale miLocale = new Locale(miEntorno.getIdioma(), "");
		miEntorno.setLocale(miLocale);
		literales = ResourceBundle.getBundle("Literales", miLocale);

		RedConfiguracion miConf = new RedConfiguracion(miLocale);
		miConf.leeDatos(oCnx);

		miEntorno.setConfiguracion(miConf);

		if ("".equals(oAnota.getReusua())) {
			ponError(literales.getString("l000005") + " " + literales.getString("j000000"));
			return miEntorno;
		}
		miEntorno.setUsusua(oAnota.getReusua());

		Usuario miUsuario = new Usuario(miLocale);
		miUsuario.leeDatos(oAnota.getReusua(), oCnx);

		miEntorno.setUsuario(miUsuario);

		if ("".equals(oAnota.getRegrus())) {
			miUsuarioG = new UsuarioGrupo(oAnota.getReusua(), miLocale);
			Vector<String> vGrupos = miUsuarioG.dameGrupos(miEntorno, true, oCnx);
			if (vGrupos.size() != 1) {
				if (vGrupos.size() == 0) {
					ponError(literales.getString("w000010"));
				} else {
					ponError(literales.getString("w000005"));
				}
				return miEntorno;
			}
			String aux = vGrupos.elementAt(0);
			StringTokenizer str = new StringTokenizer(aux, "|");
			oAnota.setRegrus(str.nextToken("|"));
		}

		Grupo miGrupo = new Grupo(miEntorno.getLocale());
		if (!miGrupo.leeDatos(oAnota.getRegrus(), miEntorno, oCnx)) {
			ponError(literales.getString("w000120"));
			return miEntorno;
		}
		if (!miGrupo.vigente(miEntorno, oCnx)) {
			ponError(literales.getString("w000121"));
			return miEntorno;
		}

		if ("1".equals(miGrupo.getGuswrg()) || "".equals(miGrupo.getGuswrg())) {
			miGrupo.setNombreApli(oConfig.getProperty("nombreSistema"));
		} else {
			if ("2".equals(miGrupo.getGuswrg())) {
				miGrupo.setNombreApli(oConfig.getProperty("nombreSistemaRI"));
			}
		}

		miUsuarioG = new UsuarioGrupo(miLocale);
		if (!miUsuarioG.leeDatos(oAnota.getReusua(), oAnota.getRegrus(), oCnx)) {
			ponError(literales.getString("w000125"));
			return miEntorno;
		}

		miEntorno.setUggrus(oAnota.getRegrus());
		miEntorno.setGrupo(miGrupo);
		miEntorno.setUsuarioG(miUsuarioG);

		miGrupo.getEstilos(miEntorno);

		return miEntorno;
	}

	private void defecto(Anotacion oAnota, RedEntorno miEntorno, Conexion oCnx) {
		oAnota.setRevers(miEntorno.getCgvers());

		if ("".equals(oAnota.getRelibr())) {
			oAnota.setRelibr(miEntorno.getUglibd());
		}
		if ("".equals(oAnota.getRetire())) {
			oAnota.setRetire(miEntorno.getUgtire());
		}
		if ("".equals(oAnota.getResure())) {
			oAnota.setResure(miEntorno.getUgsure());
		}

		if (!"".equals(oAnota.getRepres())) {
			StringTokenizer str = new StringTokenizer(oAnota.getRepres(), " ");
			oAnota.setRepresD(str.nextToken(" "));
			oAnota.setRepresH(str.nextToken(" "));
			oAnota.setReejer(UtilJava.getAno(oAnota.getRepres(), miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx));
		} else {
			if (!"".equals(oAnota.getRepresD())) {
				oAnota.setReejer(UtilJava.getAno(oAnota.getRepresD(), miEntorno.getCgfmtf(), oCnx));
			} else {
				oAnota.setReejer(UtilJava.hoy("YYYY", oCnx));
			}
		}

		String cTipAnota = oAnota.getRetire() + oAnota.getResure();

		if (!cTipAnota.equals("EE")) {
			if ("".equals(oAnota.getReouor())) {
				oAnota.setReouor(miEntorno.getUgouod());
			}
		}
		if (!cTipAnota.equals("SE")) {
			if ("".equals(oAnota.getReduor())) {
				oAnota.setReduor(miEntorno.getUgduod());
			}
		}
		if ("".equals(oAnota.getRetran())) {
			oAnota.setRetran(miEntorno.getUgtrad());
		}
		if ("".equals(oAnota.getReipro())) {
			oAnota.setReipro(miEntorno.getUgprod());
		}
		oAnota.setRehpot();

		oAnota.setReprex(miEntorno.getProExt());
		oAnota.setRetdex(miEntorno.getTdoExt());

		if (oAnota.getDocAdj() != null) {
			for (int nI = 0; nI < oAnota.getDocAdj().length; nI++) {
				oAnota.getDocAdj()[nI].setAdtdex(miEntorno.getTdoExt());
				if ("".equals(oAnota.getDocAdj()[nI].getAdloti())) {
					oAnota.getDocAdj()[nI].setAdloti(miEntorno.getLocArc());
				}
			}
		}
	}

}
