package org.sydaza.red;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.infra.BaseDatos;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.DatosPan;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;
import org.sydaza.red.infra.Oracle;

/**
 * Holds one row of redlispd: key pdidpd, country pdpais, town pdpobl and address text pddire.
 * miLocale selects the Literales bundle used for every error message, with cEntidad as the entity
 * literal.
 */
public class Direccion implements Serializable {

	private static final long serialVersionUID = 7351042991234982724L;

	/** cEntidad: Entidad de la tabla REDLISPD */
	public static final String cEntidad = "e010101";
	/** cEntidadP: Prefijo de la clase */
	public static final String cEntidadP = "f010101";

	private String pdidpd;
	private String pdpais;
	private String pdpobl;
	private String pddire;

	private Locale miLocale;

	/**
	 * Constructor con parámetros.
	 * @param Locale miLocale <br>
	 * <b>Observaciones:</b>
	 * <br>- <em>ENTRADA:</em> locale: localización.
	 */
	public Direccion(Locale _miLocale) {
		// The data fields stay null until leeDatos fills them. Calling the validating methods
		// before that throws NullPointerException.
		this.miLocale = _miLocale;
    }

	/**
	 * Constructor con parámetros.
	 * @param String pdpais <br> país de la dirección.
	 * @param String pdpobl <br> población de la dirección.
	 * @param String pddire <br> literal de la dirección.
	 * @param Locale miLocale <br>
	 * <b>Observaciones:</b>
	 * <br>- <em>ENTRADA:</em> pdpais: código del país.
	 * <br>- <em>ENTRADA:</em> pdpobl: código de la población.
	 * <br>- <em>ENTRADA:</em> pddire: literal de la dirección.
	 * <br>- <em>ENTRADA:</em> locale: localización.
	 */
	public Direccion(String _pdpais, String _pdpobl, String _pddire, Locale _miLocale) {
		this.pdpais=_pdpais;
		this.pdpobl=_pdpobl;
		this.pddire=_pddire;
		this.miLocale = _miLocale;
    }

	/**
	 * Constructor con parámetros.
	 * @param String pdidpd <br> código de la dirección.
	 * @param String pdpais <br> país de la dirección.
	 * @param String pdpobl <br> población de la dirección.
	 * @param String pddire <br> literal de la dirección.
	 * @param Locale miLocale <br>
	 * <b>Observaciones:</b>
	 * <br>- <em>ENTRADA:</em> pdidpd: código de la dirección.
	 * <br>- <em>ENTRADA:</em> pdpais: código del país.
	 * <br>- <em>ENTRADA:</em> pdpobl: código de la población.
	 * <br>- <em>ENTRADA:</em> pddire: literal de la dirección.
	 * <br>- <em>ENTRADA:</em> locale: localización.
	 */
	public Direccion(String _pdidpd, String _pdpais, String _pdpobl, String _pddire, Locale _miLocale) {
		this.pdidpd=_pdidpd;
		this.pdpais=_pdpais;
		this.pdpobl=_pdpobl;
		this.pddire=_pddire;
		this.miLocale = _miLocale;
    }

	/**
	 * Método para cargar un número de registros en una estructura de datos.
     * @param cPai cadena que contiene el código del país.
     * @param cPob cadena que contiene el código de la población.
     * @param vPan el vector de array de String, donde se construye las filas.
     * @param nRegsPan contiene el máximo de registro para la pantalla.
     * @param nPantalla variable que contiene el número de la pantalla que se debe cargar.
     * @param cOrden cadena que contiene el orden de la ordenación (no se utiliza).
     * @param cPosic cadena que contiene el código donde se desea posicionar.
     * @param cFiltro cadena que contiene la condición del filtro a establecer.
     * @param cUltimo cadena que, si no está vacía, sólo presenta el último registro.
     * @param oCnx conexión de la base de datos.
     * @return objeto de DatosPan, con los datos cargados.
     * @throws MensajeException
     * 		se produce al ejecutar la sentencia sql y llamar al método 'cargaPantallaDatos'.
	 */
	public DatosPan leePantalla(String cPai, String cPob, Vector<String[]> vPan,
			int nRegsPan, int nPantalla, String cOrden, String cPosic, String cFiltro, 
			String cUltimo, Conexion oCnx)
		throws MensajeException {
		PreparedStatement oPstm = null;
		String cSql = "";
		String cCondi = "";
		// One value is bound for this fragment when cFiltro is not empty, so it must contain
		// exactly one placeholder.
		String cSqlFiltro = Oracle.filtro("pddire");
		String cSqlDesde = "";
		String cDatoCod = "";

		try {
			//Voy a leer la pantalla 'nPantalla'
			if (nPantalla < 1) {
				// Any page number below 1, including 0 and negatives, is read as the first page.
				nPantalla = 1;
			}

			//Si el filtro está vacío
			if ("".equals(cFiltro)) {
				// Dropping the fragment keeps the placeholder count in step with the filter
				// binding skipped below.
				cSqlFiltro = "";
			}

			cSql = Cadenas.concatenar(new String[] {
				"SELECT pdidpd, pdpobl, pddire",
				" FROM redlispd",
				" WHERE pdpais = ? ",
				" AND   pdpobl = ? "});

			if (nPantalla > 1) {
				// For page n, the entry at index n-2 of vPan supplies the key. For example, page 3
				// reads entry 1. vPan must already hold at least nPantalla-1 entries, or elementAt
				// throws.
				String[] aRegistro = vPan.elementAt(nPantalla-2);
				// Index 2 is pddire, the third column of the SELECT. It becomes the exclusive
				// lower bound for the next page.
				cDatoCod = aRegistro[2];
			}

			// On page 1 cDatoCod is "", which Oracle binds as NULL. nvl then turns it into chr(0),
			// so the bound admits every non-null pddire. The same applies to an empty cPosic.
			cSqlDesde = "pddire > nvl(?, chr(0))";

			cCondi = " AND " + cSqlDesde
					+ " AND (pddire >= nvl(?, chr(0))" + cSqlFiltro + ")";

			cSql = cSql + cCondi;

			//Si se solicita que sólo marque el último registro, realizar un
			//sql que lea toda la tabla hasta el último registro posible dentro
			//de este país y población.
			if (!cUltimo.equals("")) {
				// Limits the result to rows whose pddire is at least the largest pddire meeting
				// the same country, town, page and filter conditions, so only the last matching
				// entry is read. The subquery reuses cCondi, so its placeholders repeat.
				cSql = cSql + " AND (pddire >= (select max(pddire) from redlispd WHERE pdpais = ?  AND   pdpobl = ? "
					+ cCondi + "))";
			}

			oPstm = oCnx.prepareStatement(cSql);

			int nPos = 1;

			int nVeces = 1;
			if (!cUltimo.equals("")) {
				nVeces = 2;
			}

			// The placeholders are bound in the order they appear in cSql: pdpais, pdpobl, the
			// page key, cPosic, and the filter value only when cFiltro is not empty. With cUltimo
			// set, the subquery repeats the same sequence, so the loop runs twice. Adding a
			// placeholder to cCondi means adding its binding here as well.
			for (int j = 0; j < nVeces; j++) {
				oPstm.setString(nPos++, cPai);
				oPstm.setString(nPos++, cPob);
				oPstm.setString(nPos++, cDatoCod);
				oPstm.setString(nPos++, cPosic);
				if (!"".equals(cFiltro)) {
					oPstm.setString(nPos++, "%" + cFiltro + "%");
				}
			}

			// Lee los datos.
			return BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);
		} catch (SQLException oSqlE) {
			// The exception message carries the SQL text so the failing statement can be
			// identified.
			cSql = oSqlE.getMessage() + " - " + cSql;

			throw new MensajeException(cSql);
		} finally {
		    try {
		        if (oPstm != null) {
		            oPstm.close();
		        }
		    } catch (SQLException oSqlEdummy) {
		    	// No se hace nada
		    }
		}
	}

	/**
	 * Método para cargar un registro de la tabla REDLISPD.
	 * <br><b>Observaciones:</b>
	 * <br>- <em>ENTRADA:</em> cId: contiene el código de la dirección.
	 * <br>- <em>ENTRADA:</em> oCnx: conexión a la base de datos.
	 * <br>- <em>SALIDA:</em> pdpais: contiene el código del país de la dirección.
	 * <br>- <em>SALIDA:</em> pdpobl: contiene el código de la población de la dirección.
	 * <br>- <em>SALIDA:</em> pddire: contiene el nombre de la dirección.
	 * @param cId código de la direccion del registro a cargar.
	 * @param oCnx conexion de la base de datos.
	 * @return true si se ha encontrado el registro.
	 */
	public boolean leeDatos(String cId, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
    	boolean lResul = false;

		try {
			//SELECT con todos los campos
			cSql = Cadenas.concatenar(new String[] {
				"SELECT pdpais, pdpobl, pddire",
				" FROM redlispd",
				" WHERE pdidpd = ?"});

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, cId);
			oRset = oPstm.executeQuery();

			lResul = oRset.next();
			if (lResul) {
				pdpais = oRset.getString(1);
				pdpobl = oRset.getString(2);
				pddire = oRset.getString(3);
			}
			else {
				ResourceBundle literales = ResourceBundle.getBundle("Literales",
						miLocale);
				// When no row matches, pdpais holds the localized literal and pdpobl and pddire
				// keep their previous values.
				pdpais = literales.getString("l900070");
			}
		} catch (SQLException oSqlE) {
			// On a database error pdpais holds the SQL text instead of a country code. Callers
			// must check the return value before using the fields.
			pdpais = cSql;
			lResul = false;
		} finally {
		    try {
		        if (oRset  != null) {
		            oRset.close();
		        }
		        if (oPstm != null) {
		            oPstm.close();
		        }
		    } catch (SQLException oSqlEdummy) {
		    	/* No se hace nada. */
		    }
		}

		return lResul;
	}


	/**
	 * Método get de la variable pdidpd.
	 * @return pdidpd contiene el código de la dirección.
	 */
	public String getPdidpd() {
		return pdidpd;
	}

	/**
	 * Método get de la variable pdpais.
	 * @return pdpais contiene el código del país de la dirección.
	 */
	public String getPdpais() {
		return pdpais;
	}

	/**
	 * Método get de la variable pdpobl.
	 * @return pdpobl contiene el código de la población de la dirección.
	 */
	public String getPdpobl() {
		return pdpobl;
	}

	/**
	 * Método get de la variable pddire.
	 * @return pddire contiene la descripción de la dirección.
	 */
	public String getPddire() {
		return pddire;
	}

	/**
	 * Método para insertar un registro en la base de datos, a partir de los datos que tiene la clase.
     * @param oCnx conexión de la base de datos.
     * @param oEr_Av error/aviso.
	 *
     * @throws MensajeException
     * 		se produce al ejecutar la sentencia sql.
	 */
	public void insertarClase(Conexion oCnx, ErrorAviso oEr_Av)
	throws MensajeException {

		String cSql = "";
		PreparedStatement oPstm = null;

		try {
			//Se valida antes de insertar.
			validaAlta(oCnx, oEr_Av);
			// The new key from MAX_redlispd must be assigned before the INSERT binds pdidpd at
			// position 1. This runs after validation, so a rejected record consumes no key.
			getPdidpd(oCnx);
			if (pdidpd == null) {
				throw new SQLException();
			}

			cSql = Cadenas.concatenar(new String[] {
					"INSERT INTO redlispd",
					" (pdidpd, pdpais, pdpobl, pddire)",
					" VALUES (?, ?, ?, ?)"});

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, pdidpd);
			oPstm.setString(2, pdpais);
			oPstm.setString(3, pdpobl);
			oPstm.setString(4, pddire);
			oPstm.executeUpdate();
		} catch (SQLException oEx) {
			// Any SQL failure is reported through oEr_Av as m000040 with the entity literal and
			// pddire. The caller receives only "ER_AV". A MensajeException from validation passes
			// through this catch unchanged.
			ResourceBundle literales = ResourceBundle.getBundle("Literales",
					miLocale);
			String[] args = { literales.getString(cEntidad), pddire };
			oEr_Av.setError("m000040", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
		    try {
		        if (oPstm != null) {
		            oPstm.close();
		        }
		    } catch (SQLException oSqlEdummy) {
		    	/* No se hace nada. */
		    }
		}
		return;
	}

	/**
	 * Método para modificar un registro en la base de datos, a partir de los datos que tiene la clase.
     * @param oCnx conexión de la base de datos.
     * @param oEr_Av error/aviso.
	 *
     * @throws MensajeException
     * 		se produce al ejecutar la sentencia sql o de registro concurrente nowait.
	 */
	public void modificarClase(String pdpaisAnt, String pdpoblAnt, String pddireAnt, RedEntorno miEntorno,  
			Conexion oCnx, ErrorAviso oEr_Av)
	throws MensajeException {

		String cSql = "";
		PreparedStatement oPstm = null;

		try {
			validaModifica(oCnx, oEr_Av);

			cSql = Cadenas.concatenar(new String[] {
					"UPDATE redlispd",
					" SET pdpais = ?,",
					"     pdpobl = ?,",
					"     pddire = ?",
					" WHERE pdidpd = ?"});

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, pdpais);
			oPstm.setString(2, pdpobl);
			oPstm.setString(3, pddire);
			oPstm.setString(4, pdidpd);

			// BLOQUEO. La direccion puede estar siendo accedida por otro usuario
			bloqueo(oCnx, oEr_Av);

			// The UPDATE runs only after bloqueo has locked the row. A row locked by another
			// session raises MensajeException before anything changes.
			oPstm.executeUpdate();
			
			// An audit row is written only when country, town or address text differs from the
			// previous values, and it records the new values. The fields cannot be null here,
			// since validaModifica already called trim on them.
			if ( !pdpais.equals(pdpaisAnt) || !pdpobl.equals(pdpoblAnt) || !pddire.equals(pddireAnt) ) {
				TerceroAuditoria miTerceroA = new TerceroAuditoria("M", miEntorno.getUggrus(),
						miEntorno.getUsusua(), miEntorno.getCgvers(),
						miEntorno.getUsuorg(), pdpais, pdpobl , pddire, miEntorno.getUscnif(),
						miEntorno.getUscnom(), miLocale);
				miTerceroA.insertarDireccion(pdidpd, oCnx, oEr_Av);
			}
		} catch (SQLException oEx) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales",
					miLocale);
			String[] args = { literales.getString(cEntidad), pddire };
			oEr_Av.setError("m000040", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
		    try {
		        if (oPstm != null) {
		            oPstm.close();
		        }
		    } catch (SQLException oSqlEdummy) {
		    	/* No se hace nada. */
		    }
		}
	}

	/**
	 * Método para borrar un registro en la base de datos, a partir de los datos que tiene la clase.
     * @param oCnx conexión de la base de datos.
     * @param oEr_Av error/aviso.
	 *
     * @throws MensajeException
     * 		se produce al ejecutar la sentencia sql o de registro concurrente NOWAIT, se valida que no esté siendo usado (validaDependencias).
	 */
	public void borrarClase(Conexion oCnx, ErrorAviso oEr_Av)
	throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;

		try {
			// Any third party or organizational unit that still uses this address stops the delete
			// before the row is locked.
			validaDependencias(oCnx, oEr_Av);
			cSql = "DELETE redlispd WHERE pdidpd = ?";

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, pdidpd);
			// BLOQUEO. La direccion puede estar siendo accedida por otro usuario
			bloqueo(oCnx, oEr_Av);
			oPstm.executeUpdate();
		} catch (SQLException oEx) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales",
					miLocale);
			String[] args = { literales.getString(cEntidad), pddire };
			oEr_Av.setError("m000050", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
		    try {
		        if (oPstm != null) {
		            oPstm.close();
		        }
		    } catch (SQLException oSqlEdummy) {
		    	/* No se hace nada. */
		    }
		}
		return;
	}

	/**
	 * Método para borrar un registro en la base de datos, a partir de los datos que tiene la clase. Borra esta dirección
	 * y actualiza el pdidpd de los terceros y entidades a la direccion a mantener.
	 * 
	 * @param String pdidpd1, la direccion a mantener.
	 * @param RedEntorno miEntorno.
     * @param Conexion oCnx (conexion).
     * @param ErrorAviso oEr_Av (error/aviso).
	 *
     * @throws MensajeException
     * 		se produce al ejecutar la sentencia sql o de registro concurrente NOWAIT, se valida que no esté siendo usado, bloqueo y auditaria.
	 */
	public void borrarClaseUnir(String pdidpd1, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av)
	throws MensajeException {
		String cSql = "";
		CallableStatement oCstm = null;
		PreparedStatement oPstm = null;
		
		try {
			// The order is: validate, audit the address being removed, lock it and the records
			// using it, delete it, then repoint third parties and organizational units to pdidpd1.
			validaUnir(miEntorno, oCnx, oEr_Av); 
			
			// Auditoría de la dirección que se borra.
			TerceroAuditoria miTerceroA = new TerceroAuditoria("M", miEntorno.getUggrus(),
					miEntorno.getUsusua(), miEntorno.getCgvers(),
					miEntorno.getUsuorg(), pdpais, pdpobl, pddire, 
					miEntorno.getUscnif(), miEntorno.getUscnom(), miLocale);
			miTerceroA.insertarDireccion(pdidpd, oCnx, oEr_Av);
			
			cSql = "DELETE redlispd WHERE pdidpd = ?";
			
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, pdidpd);
			// BLOQUEO. La dirección puede estar siendo accedida por otro usuario
			bloqueo(oCnx, oEr_Av);
			bloqueoUnir(pdidpd, oCnx, oEr_Av);
			oPstm.executeUpdate();
			
			// Tercero
			cSql = "BEGIN UPDATE_REDTERCE_PD(?, ?); END;";
			// The first argument is the address that is kept and the second is the one being
			// removed. Swapping them would repoint references to the deleted key.
			oCstm = oCnx.prepareCall(cSql);
			oCstm.setString(1, pdidpd1);
			oCstm.setString(2, pdidpd);
			oCstm.execute();
			oCstm.close();
			
			// Unidad Orgánica
			cSql = "BEGIN UPDATE_REDEORGA_PD(?, ?); END;";
			oCstm = oCnx.prepareCall(cSql);
			oCstm.setString(1, pdidpd1);
			oCstm.setString(2, pdidpd);
			oCstm.execute();
			oCstm.close();
			
		} catch (SQLException oEx) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales",
					miLocale);
			String[] args = { literales.getString(cEntidad), pddire };
			oEr_Av.setError("m000050", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
		    try {
		        if (oCstm != null) {
		            oCstm.close();
		        }
		        if (oPstm != null) {
		            oPstm.close();
		        } 
		    } catch (SQLException oSqlEdummy) {
		    	/* No se hace nada. */
		    }
		}
		return;
	}
	
	/**
	 * Método para la validación de una Unir.
     * @param RedEntorno miEntorno.
     * @param Conexion oCnx (conexión-base de datos).
     * @param ErrorAviso oEr_Av (error/aviso).
	 *
     * @throws MensajeException
	 */
	private void validaUnir(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		ResourceBundle literales = ResourceBundle.getBundle("Literales",
				miLocale);

		// A blocked third party stops the merge only when getGuadte is empty. The check below also
		// throws on errors already in oEr_Av from earlier calls.
		if (Tercero.bloqueadosDireccion(pdidpd, oCnx)) {
			if (miEntorno.getGuadte().equals(""))
			{
				String[] args = { literales.getString("l000330"), pdidpd };
				oEr_Av.setError("m000051", args, miLocale);
			}
		}
		
		// Generar excepcion si hay errores.
		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
	}


	/**
	 * Método para la validación de un alta.
     * @param oCnx conexión de la base de datos.
     * @param oEr_Av error/aviso.
	 *
     * @throws MensajeException
	 */
	private void validaAlta(Conexion oCnx, ErrorAviso oEr_Av)
	throws MensajeException {
		//Se utilizarán las mismas validaciones que en modificar.
		validaModifica(oCnx, oEr_Av);
	}

	/**
	 * Método para la validación de una modificación.
     * @param oCnx conexión de la base de datos.
     * @param oEr_Av error/aviso.
	 *
     * @throws MensajeException
	 */
	private void validaModifica(Conexion oCnx, ErrorAviso oEr_Av)
	throws MensajeException {
		/*
		si se informa un dato hay que informar todos (l000445):
		- pdpais + pdpobl + pddire*/
		if ((!"".equals(getPdpais().trim()) && (("".equals(getPdpobl().trim()))
				|| ("".equals(getPddire().trim()))))
			|| (!"".equals(getPdpobl().trim()) && (("".equals(getPdpais().trim()))
				|| ("".equals(getPddire().trim()))))
			|| (!"".equals(getPddire().trim()) && (("".equals(getPdpais().trim()))
				|| ("".equals(getPdpobl().trim()))))) {
			// All three of country, town and address must be filled, or all three blank.
			// Whitespace-only counts as blank. For example, pdpais "34", pdpobl "" and pddire
			// "Mayor 1" raise m000450. A null field throws NullPointerException at trim.
			ResourceBundle literales = ResourceBundle.getBundle("Literales",
					miLocale);
			String[] args = { literales.getString("l000445"),
					literales.getString("l000445"), literales.getString(cEntidad) };
			oEr_Av.setError("m000450", args, miLocale);
		}

		// Generar excepcion si hay errores.
		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
	}


	/**
	 * Método para la validación de las dependencias.
     * @param oCnx conexión de la base de datos.
     * @param oEr_Av error/aviso.
	 *
     * @throws MensajeException
	 */
	private void validaDependencias(Conexion oCnx, ErrorAviso oEr_Av)
	throws MensajeException {
		ResourceBundle literales = ResourceBundle.getBundle("Literales",
				miLocale);

		//Esta dirección no puede estar siendo usada por ningún tercero.
		if (Tercero.validaExistenciaToidpd(pdidpd, oCnx)) {
			//m000080, false,
			//{Literal de la entidad actual, dato actual, Literal de la entidad a la que pertenece.}
			String[] args = { literales.getString(cEntidad), pddire,
					literales.getString("f010102") };
			oEr_Av.setError("m000080", args, miLocale);
		}

		//No puede existir en ninguna unidad orgánica.
		if (UOrganica.validaExistenciaEoidpd(pdidpd, oCnx)) {
			String[] args = { literales.getString(cEntidad), pddire,
					literales.getString("f010104") };
			oEr_Av.setError("m000080", args, miLocale);
		}

		// Generar excepcion si hay errores.
		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
	}

	/**
	 * Método para intentar bloquear el registro de la base de datos.
	 * <br> Dicho bloqueo a través de un SELECT / FOR UPDATE NOWAIT
     * @param oCnx conexión de la base de datos.
     * @param oEr_Av error/aviso.
	 *
     * @throws MensajeException
     * 		si el registro no se puede bloquear.
	 */
	private void bloqueo(Conexion oCnx, ErrorAviso oEr_Av)
	throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;

		try {
			cSql = Cadenas.concatenar(new String[] {
				"SELECT '' FROM redlispd",
				" WHERE PDIDPD = ?",
				" FOR UPDATE NOWAIT"});

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, pdidpd);
			oRset = oPstm.executeQuery();

			// A missing row is reported with the same m000055 message as a row already locked.
			// NOWAIT makes a lock held by another session fail at once instead of waiting.
			if (!oRset.next()) {
				throw new SQLException();
			}
		} catch (SQLException oExe) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales",
					miLocale);
			String[] args = { literales.getString(cEntidad), pdidpd };
			oEr_Av.setError("m000055", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oRset != null) {
					oRset.close();
				}
				if (oPstm != null) {
					oPstm.close();
				}
			} catch (SQLException exeI) {
				/* No se hace nada. */
			}
		}
		return;
	}

	/**
	 * Método para intentar bloquear el registro de la base de datos.
	 * <br> Dicho bloqueo a través de LOCK_REDTERCE_PD y LOCK_REDEORGA_PD, para bloquear los terceros
	 * y unidades orgánicas con esta dirección.
     * @param Conexion oCnx.
     * @param ErrorAviso oEr_Av.
	 *
     * @throws MensajeException
     * 		si el registro no se puede bloquear.
	 */
	public void bloqueoUnir(String cCodigo, Conexion oCnx, ErrorAviso oEr_Av)
		throws MensajeException {
		// A result of "B", or a SQL error (treated as "S"), blocks the operation with m000055. A
		// null result is treated as "" and passes. The organizational unit lock is attempted only
		// after the third-party lock passes.
		String sql = "";
		String cResult = "";
		CallableStatement oCstm = null;

		try {
			sql = "BEGIN ? := LOCK_REDTERCE_PD(?); END;";
			oCstm = oCnx.prepareCall(sql);
			oCstm.registerOutParameter(1, Types.VARCHAR);
			oCstm.setString(2, cCodigo);
			oCstm.execute();
			cResult = oCstm.getString(1);
			if (cResult == null) {
				cResult = "";
			}
		} catch (SQLException oEx) {
			// Si hay error, se trata como 'S'
			cResult = "S";
		} finally {
			try {
				if (oCstm != null) {
					oCstm.close();
				}
			} catch (SQLException oEx) {
				/* No se hace nada. */
			}
		}
		
		// Si el tercero está bloqueado o hay error
		if (cResult.equals("B") || cResult.equals("S")) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales",
					miLocale);
			String[] args = { literales.getString(cEntidad), cCodigo };
			oEr_Av.setError("m000055", args, miLocale);
			throw new MensajeException("ER_AV");
		}
		
		// Cleared so the second check depends only on the LOCK_REDEORGA_PD result.
		cResult = "";
		
		try {
			sql = "BEGIN ? := LOCK_REDEORGA_PD(?); END;";
			oCstm = oCnx.prepareCall(sql);
			oCstm.registerOutParameter(1, Types.VARCHAR);
			oCstm.setString(2, cCodigo);
			oCstm.execute();
			cResult = oCstm.getString(1);
			if (cResult == null) {
				cResult = "";
			}
		} catch (SQLException oEx) {
			// Si hay error, se trata como 'S'
			cResult = "S";
		} finally {
			try {
				if (oCstm != null) {
					oCstm.close();
				}
			} catch (SQLException oEx) {
				/* No se hace nada. */
			}
		}
		
		// Si la unidad orgánica está bloqueada o hay error
		if (cResult.equals("B") || cResult.equals("S")) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales",
					miLocale);
			String[] args = { literales.getString(cEntidad), cCodigo };
			oEr_Av.setError("m000055", args, miLocale);
			throw new MensajeException("ER_AV");
		}
		
		return;
	}

	/**
	 * Método que obtiene un nuevo pdidpd mediante MAX_redlispd.
     * @param oCnx objeto de conexion.
	 *
     * Si hay algún error se escribe en el log.
	 */
	private void getPdidpd(Conexion oCnx) {
		String cSql = "";
		CallableStatement oCstm = null;

		try {
			cSql = "BEGIN ? := MAX_redlispd; END;";
			oCstm = oCnx.prepareCall(cSql);
			oCstm.registerOutParameter(1, Types.VARCHAR);
			oCstm.execute();
			this.pdidpd = oCstm.getString(1);
		} catch (SQLException exe) {
			UtilJava.getLog().error("Error al ejecutar el procedimiento MAX_REDLISPD", exe);
			this.pdidpd = null;
		} finally {
			try {
				if (oCstm != null) {
					oCstm.close();
				}
			} catch (SQLException exeI) {
				/* No se hace nada. */
			}
		}
	}

	/**
	 * Método que devuelve el pdidpd o cadena vacía si no existe.
	 * @param _pdpais cadena con el código del país
	 * @param _pdpobl código de la población
	 * @param _pddire texto de la dirección
     * @param _cnx conexión con la base de datos
	 *
     * @return pdidpd o cadena vacía si no existe.
	 */
	public static String getPdidpd(final String _pdpais, final String _pdpobl,
			final String _pddire, final Conexion _cnx) {
		// Only an empty country is replaced with spaces. A null country is passed through as it
		// is.
		String cSql = "";
		String cResul = "";
		String pdidpd = "";
		CallableStatement oCstm = null;
		String pdpais = _pdpais;
		String pdpobl = _pdpobl;
		String pddire = _pddire;

		//Si el país está vacío,
		//se ponen las 3 a ' ' para evitar un error al pasar un '' a una función.
		if ("".equals(pdpais)) {
			pdpais = " ";
			pdpobl = " ";
			pddire = " ";
		}

		try
		{
			// The boolean from SELECT_REDLISPD2 is turned into 'T' or 'F' inside the block so it
			// can be read as a VARCHAR out parameter at position 5. Position 4 receives the
			// pdidpd.
			cSql = "DECLARE SW varchar2(1); "
				+ "BEGIN if SELECT_REDLISPD2(?, ?, ?, ?) then SW := 'T'; else SW := 'F'; end if; "
				+ "?:=SW; END;";
			oCstm = _cnx.prepareCall(cSql);
			oCstm.setString(1, pdpais);
			oCstm.setString(2, pdpobl);
			oCstm.setString(3, pddire);
			oCstm.registerOutParameter(4, Types.VARCHAR);
			oCstm.registerOutParameter(5, Types.VARCHAR);
			oCstm.execute();
			pdidpd = oCstm.getString(4);
			cResul = oCstm.getString(5);
			if (cResul == null) {
				cResul = "";
			}
		}
		catch(SQLException exe) {
			cResul = "F";
		} finally {
			try {
				if (oCstm != null) {
					oCstm.close();
				}
			} catch (SQLException exeI) {
				//No se hace nada.
			}
		}

		// A false result or any SQL error returns "", even if position 4 received a value.
		if (cResul.equals("F")) {
			pdidpd = "";
		}

		return pdidpd;
	}
}
