package red.servicios;

import Telneno.test.WS.Servicio;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import org.sydaza.noe.servicios.RespuestaConsultaSuscripcion;
import org.sydaza.red.Grupo;
import org.sydaza.red.NotificacionNOE;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.Registro;
import org.sydaza.red.RegistroMultiple;
import org.sydaza.red.Suscripcion;
import org.sydaza.red.SuscripcionCuenta;
import org.sydaza.red.Usuario;
import org.sydaza.red.UsuarioGrupo;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

public class ServicioRegistro implements Servicio, Serializable {

	private ResourceBundle literales;

	public RespuestaAnotacionMultiple registrarMultiple(String _sist, AnotacionMultiple _multiple) {
		RespuestaAnotacionMultiple oRes = new RespuestaAnotacionMultiple();
		RedEntorno miEntorno = null;
		ErrorAviso oEr_Av = new ErrorAviso();
			
		Conexion oCnx = null;
		
		try {
			//** Conectamos con el sistema
			oCnx = conecta(_sist);
			if ( isError() )
				throw new MensajeException ("ER_AV");
			
			//** Cargamos el entorno
			miEntorno=cargaEntorno(_sist, oCnx );
			if ( isError() )
				throw new MensajeException ("ER_AV");

			miEntorno = cargaEntornoUsuario( miEntorno, _multiple.getIdentificacion(), oCnx);
			if ( isError() )
				throw new MensajeException ("ER_AV");
			
			RegistroMultiple oMultiple = new RegistroMultiple();
			oMultiple.load(miEntorno, _multiple, oCnx, oEr_Av);
			
			Registro oReg = new Registro(miEntorno.getLocale());
			oReg.insertarMultiple(oMultiple, miEntorno, oCnx, oEr_Av);
			oRes = oMultiple.loadRespuesta();
			if ( oRes.isError() ) {
				throw new MensajeException ("ER_AV");
			}		
			
		} catch (MensajeException e) {
		    try {
		        if (oCnx != null) oCnx.hacerRollback();
		    } catch (SQLException e1) {
		        UtilJava.getLog().error("Problema al hacer rollback.", e1);
		    }
	    } finally {
			try {
				if (oCnx!=null)
					oCnx.cerrarConexion();
			} catch (MensajeException e) {
			}
		}
		
		//** Pasamos los errores a "oRes"
		pasarErrores(oEr_Av);		
		ponErrores(oRes);
		
		return oRes;
	}
	
	/**
	 * Carga del entorno de un usuario y de su grupo
	 * Si no le pasamos un usu_grupo, tiene que ser el único que tenga
	 * Carga el certificado digital
	 */
	private RedEntorno cargaEntornoUsuario(RedEntorno miEntorno, Identificacion _identificacion, Conexion _cnx ) {
		UsuarioGrupo miUsuarioG = null;
		if ( "".equals(_identificacion.getUsuario().trim()) ) {
			ponError(literales.getString("l000005").concat(" ").concat(literales.getString("j000000")));
			return miEntorno;
		}
				
		miEntorno.setUsusua(_identificacion.getUsuario().trim());
		Usuario miUsuario = new Usuario(miEntorno.getLocale());
		miUsuario.leeDatos(_identificacion.getUsuario().trim(), _cnx);
		miEntorno.setUsuario(miUsuario);

		// Leemos el grupo
		String cRol = _identificacion.getRol().trim();

		// Sin rol se toma el único grupo del usuario
		if ( "".equals(cRol) ) {
			miUsuarioG = new UsuarioGrupo(_identificacion.getUsuario().trim(), miEntorno.getLocale());
			Vector<String> vGrupos = miUsuarioG.dameGrupos(miEntorno, true, _cnx);
		
			// Comprobaciones para grupos
			if (vGrupos.size() != 1) {
				if (vGrupos.size() == 0)
					ponError(literales.getString("w000010"));
				else
					ponError(literales.getString("w000005"));
				return miEntorno;
			}

			String aux = vGrupos.elementAt(0);
			StringTokenizer str = new StringTokenizer(aux, "|");
			cRol = str.nextToken("|");
		}

		//Leemos el grupo
		Grupo miGrupo = new Grupo(miEntorno.getLocale());
		if (!miGrupo.leeDatos(cRol, miEntorno, _cnx)) {
			ponError(literales.getString("w000120"));
			return miEntorno;
		}

		// Compruebo si está vigente
		if (!miGrupo.vigente(miEntorno, _cnx)) {
			ponError(literales.getString("w000121"));
			return miEntorno;
		}

		// Leemos la relación del usuario con el grupo
		miUsuarioG = new UsuarioGrupo(miEntorno.getLocale());
		if (!miUsuarioG.leeDatos(_identificacion.getUsuario().trim(), cRol, _cnx)) {
			ponError(literales.getString("w000125"));
			return miEntorno;
		}
		miEntorno.setUggrus(cRol);		
		miEntorno.setGrupo(miGrupo);
		miEntorno.setUsuarioG(miUsuarioG);
		miEntorno.setUscnif(_identificacion.getNifCertificadoDigital().trim());
		miEntorno.setUscnom(_identificacion.getNombreCertificadoDigital().trim());

		return miEntorno;
	}

	public RespuestaConsultaSuscripcionNOE consultarSuscripcion(String cSist, String _nif, Identificacion _iden ) {
		Conexion oCnx = null;
		RedEntorno miEntorno = null;
		RespuestaConsultaSuscripcionNOE oRes = new RespuestaConsultaSuscripcionNOE();
		
		// Carga la conexion, en el try hay que realizar ponError y lanzar una Excepcion para que el finally cierre la conexion
		try {
			oCnx = conecta(cSist);
			if ( isError() )
				throw new MensajeException ("ER_AV");
			
			//** Cargamos el entorno
			miEntorno=cargaEntorno(cSist, oCnx );
			if ( isError() )
				throw new MensajeException ("ER_AV");
			miEntorno = cargaEntornoUsuario( miEntorno, _iden, oCnx);
			if ( isError() )
				throw new MensajeException ("ER_AV");			
						
			RespuestaConsultaSuscripcion oResNOE = NotificacionNOE.consultaSuscripcion(miEntorno, _nif);
			oRes.setNif(oResNOE.getNif());
			oRes.setNombre(oResNOE.getNombre());
			oRes.setDireccion(oResNOE.getDireccion());
			oRes.setPoblacion(oResNOE.getPoblacion());
			oRes.setProvincia(oResNOE.getProvincia());
			oRes.setCodigoPostal(oResNOE.getCodigoPostal());
			oRes.setNumeroTelefono(oResNOE.getNumeroTelefono());
			escribeCuentas(oResNOE, oRes);
			oRes.setTipoRegistroDEH(oResNOE.getTipoRegistroDEH());
			oRes.setExcepciones(oResNOE.getExcepciones());
			oRes.setError(oResNOE.isError());
		} catch (MensajeException e) {
		} finally {
			try {
				if (oCnx!=null)
					oCnx.cerrarConexion();
			} catch (MensajeException e) {
			}
		}		
		ponErrores(oRes);
		return oRes;
	}

	private void escribeCuentas(RespuestaConsultaSuscripcion _resNOE, RespuestaConsultaSuscripcionNOE _res) {
		ArrayList<CuentaCorreo> oTemp = new ArrayList<CuentaCorreo>();
		CuentaCorreo oCuentaRED = new CuentaCorreo();
		
		if ( _resNOE.getCuentas() != null ) {
			for ( org.sydaza.noe.servicios.CuentaCorreo oCuenta : _resNOE.getCuentas() ) {
				if ( !"".equals(oCuenta.getCuenta()) ) {
					oCuentaRED = new CuentaCorreo();
					oCuentaRED.setCuenta( oCuenta.getCuenta() );
					oCuentaRED.setTipo( oCuenta.getTipo() );
					oTemp.add( oCuentaRED );
				}
			}
		}
		_res.setCuentas(oTemp.toArray(new CuentaCorreo[0]));
	}
	
	public Respuesta actualizarSuscripcion(String cSist, EnvioSuscripcion _env ) {
		Conexion oCnx = null;
		RedEntorno miEntorno = null;
		Respuesta oRes = new Respuesta();
		
		try {
			oCnx = conecta(cSist);
			if ( isError() )
				throw new MensajeException ("ER_AV");
			
			miEntorno=cargaEntorno(cSist, oCnx );
			if ( isError() )
				throw new MensajeException ("ER_AV");		
			miEntorno = cargaEntornoUsuario( miEntorno, _env.getIdentificacion(), oCnx);
			if ( isError() )
				throw new MensajeException ("ER_AV");
						
			// Fusionamos el tercero antes de todo
			org.sydaza.red.Tercero oTer = load(miEntorno, _env.getTercero());
			ErrorAviso oEr_Av = new ErrorAviso();
			oTer.gestionarTercero(miEntorno, oCnx, oEr_Av);
			pasarErrores(oEr_Av);
			if ( isError() )
				throw new MensajeException ("ER_AV");
					
			// Escribimos la suscripcion en notificacion electronica
			Suscripcion oSus = load(_env, oTer);
			org.sydaza.noe.servicios.Respuesta oResNOE = NotificacionNOE.escribeSuscripcion(miEntorno, oSus);
			oRes.setError(oResNOE.isError());
			oRes.setExcepciones(oResNOE.getExcepciones());
			if ( oRes.isError() )
				throw new MensajeException ("ER_AV");

			try {
				oCnx.hacerCommit();
			} catch (SQLException e) {
			    ponError(literales.getString("m000060"));
				throw new MensajeException ("ER_AV");			    
			}
		} catch (MensajeException e) {
		} finally {
			try {
				if (oCnx!=null)
					oCnx.cerrarConexion();
			} catch (MensajeException e) { }
		}		
		ponErrores(oRes);
		return oRes;
	}

	private org.sydaza.red.Tercero load(RedEntorno miEntorno, Tercero _ter) {
		//** INTERESADOS
		org.sydaza.red.Tercero oTer = new org.sydaza.red.Tercero("",
				_ter.getNombre(),
				_ter.getNif(),
				"",
				_ter.getPais(),
				_ter.getPoblacion(),
				_ter.getDireccion(),
				_ter.getCodigoPostal(),
				_ter.getTelefono(),
				_ter.getFax(),
				_ter.getCorreoElectronico(),
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				miEntorno.getLocale()
			);
		oTer.compruebaTamano();
		return oTer;
	}

	private Suscripcion load(EnvioSuscripcion _env, org.sydaza.red.Tercero _ter) {
		Suscripcion oSus = new Suscripcion();
		oSus.setSunici(_ter.getTondni());
		oSus.setSunomb(_ter.getNtnoto());
		oSus.setSudire(_ter.getPddire());
		oSus.setSupobl(_ter.getPdpobl());
		oSus.setSuprov(_ter.getPdpais());
		oSus.setSucodp(_ter.getTocodp());
		oSus.setSuntel(_ter.getTotele());
		
		// Lo unico que llega por interfaz
		oSus.setSutipo(_env.getTercero().getTipoRegistroDEH());
		// solo vienen si los hemos colgado previamente para cada expediente
		if ( _env.getProcedencia() != null) {
			oSus.setSucsis(_env.getProcedencia().getSistema());
			oSus.setSucpro(_env.getProcedencia().getProcedimiento());
		}
		
		// caso especial de las cuentas de correo de la suscripcion
		load(oSus, _env);		

		return oSus;
	}

	private void load(Suscripcion oSus, EnvioSuscripcion _env) {
		ArrayList<SuscripcionCuenta> oTemp = new ArrayList<SuscripcionCuenta>();
		SuscripcionCuenta oCuentaRED = new SuscripcionCuenta();
		
		if ( _env.getTercero().getCuentas() != null ) {
			for ( CuentaCorreo oCuenta : _env.getTercero().getCuentas() ) {
				if ( !"".equals(oCuenta.getCuenta()) ) {
					oCuentaRED = new SuscripcionCuenta();
					oCuentaRED.setSucoel(oCuenta.getCuenta());
					oCuentaRED.setSutipo( oCuenta.getTipo() );
					oTemp.add( oCuentaRED );
				}
			}
		}
		
		oSus.setCuentas(oTemp.toArray( new SuscripcionCuenta[0] ));
	}

	public Respuesta actualizarTercero(String cSist, EnvioTercero _env ) {
		Conexion oCnx = null;
		RedEntorno miEntorno = null;
		Respuesta oRes = new Respuesta();
		ErrorAviso oEr_Av = new ErrorAviso();
		
		try {
			oCnx = conecta(cSist);
			if ( isError() )
				throw new MensajeException ("ER_AV");
			miEntorno=cargaEntorno(cSist, oCnx );
			if ( isError() )
				throw new MensajeException ("ER_AV");		
			miEntorno = cargaEntornoUsuario( miEntorno, _env.getIdentificacion(), oCnx);
			if ( isError() )
				throw new MensajeException ("ER_AV");
						
			// Fusionamos el tercero
			org.sydaza.red.Tercero oTer = load(miEntorno, _env.getTercero());
			oTer.gestionarTercero(miEntorno, oCnx, oEr_Av);

			try {
				oCnx.hacerCommit();
			} catch (SQLException e) {
			    ponError(literales.getString("m000060"));
				throw new MensajeException ("ER_AV");			    
			}
		} catch (MensajeException e) {
			pasarErrores(oEr_Av);
			try {
				if ( oCnx != null)
					oCnx.hacerRollback();
			} catch (SQLException e1) { }
		} finally {
			try {
				if (oCnx!=null)
					oCnx.cerrarConexion();
			} catch (MensajeException e) { }
		}
		
		ponErrores(oRes);
		return oRes;
	}

	public RespuestaConsultaPersona consultaPersona(String cSist, String _nif, Identificacion _iden ) {
		Conexion oCnx = null;
		RedEntorno miEntorno = null;
		RespuestaConsultaPersona oRes = new RespuestaConsultaPersona();
		
		// Carga la conexion, en el try hay que realizar ponError y lanzar una Excepcion para que el finally cierre la conexion
		try {
			oCnx = conecta(cSist);
			if ( isError() )
				throw new MensajeException ("ER_AV");
			
			//** Cargamos el entorno
			miEntorno=cargaEntorno(cSist, oCnx );
			if ( isError() )
				throw new MensajeException ("ER_AV");
			miEntorno = cargaEntornoUsuario( miEntorno, _iden, oCnx);
			if ( isError() )
				throw new MensajeException ("ER_AV");			
						
			// Informamos la persona
			Persona oPer = new Persona();
			org.sydaza.red.Tercero oTer = new org.sydaza.red.Tercero();
			if ( oTer.leeDatosDNI(_nif, oCnx) ) {
				oPer.setNtnoto(oTer.getNtnoto());
				oPer.setPddire(oTer.getPddire());
				oPer.setPdpais(oTer.getPdpais());
				oPer.setPdpobl(oTer.getPdpobl());
				oPer.setTocodp(oTer.getTocodp());
				oPer.setTocoel(oTer.getTocoel());
				oPer.setToddeu(oTer.getToddeu());
				oPer.setTofavi(oTer.getTofavi());
				oPer.setTofnac(oTer.getTofnac());
				oPer.setTofnts(oTer.getTofnts());
				oPer.setToftve(oTer.getToftve());
				oPer.setTofcad(oTer.getTofcad());
				oPer.setTousuv(oTer.getTousuv());
				oPer.setTofecv(oTer.getTofecv());
				oPer.setTondni(oTer.getTondni());
				oPer.setTonfax(oTer.getTonfax());
				oPer.setToobse(oTer.getToobse());
				oPer.setToobso(oTer.getToobso());
				oPer.setTotele(oTer.getTotele());
				oPer.setTotsms(oTer.getTotsms());
			}
			oRes.setPersona( oPer );
		} catch (MensajeException e) {
		} finally {
			try {
				if (oCnx!=null)
					oCnx.cerrarConexion();
			} catch (MensajeException e) { }
		}		
		ponErrores(oRes);
		return oRes;
	}
	
}
