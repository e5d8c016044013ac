package org.sydaza.red;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import org.sydaza.red.infra.BaseDatos;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.DatosPan;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;
import org.sydaza.red.infra.Oracle;

public class Persona implements Serializable {
	private static final long serialVersionUID = -3845724670662702550L;

	private String peiden;
	private String pecnif;
	private String peusua;
	private String penomb;
	private String peprov;
	private String pepobl;
	private String pedire;
	private String pecodp;
	private String petele;
	private String petsms;
	private String petfax;
	private String pecoel;
	private String peddeu;
	private String peobse;
	private String pefdes;
	private String pefhas;
	private String pevers;
	private String peuorg;
	private String pefcon;
	private String peidge;
	private String pefavi;
	private String pefnts;
	private String contra;

	private Locale miLocale;

	
	public static final String cEntidad  = "e0108";
	public static final String cEntidadP = "f0108";

	// Constructor

	public Persona(Locale _miLocale) {
		miLocale = _miLocale;
	}

	// Constructor con parámetros
	public Persona(String _peiden, String _pecnif, String _peusua, String _penomb, String _peprov, String _pepobl,
			String _pedire, String _pecodp, String _petele, String _petsms, String _petfax, String _pecoel,
			String _peddeu, String _peobse, String _pefdes, String _pefhas, String _pevers, String _peuorg,
			String _pefcon, String _pefavi, String _pefnts, Locale _miLocale) {

		peiden = _peiden;
		pecnif = _pecnif;
		peusua = _peusua;
		penomb = _penomb;
		peprov = _peprov;
		pepobl = _pepobl;
		pedire = _pedire;
		pecodp = _pecodp;
		petele = _petele;
		petsms = _petsms;
		petfax = _petfax;
		pecoel = _pecoel;
		peddeu = _peddeu;
		peobse = _peobse;
		pefdes = _pefdes;
		pefhas = _pefhas;
		pevers = _pevers;
		peuorg = _peuorg;
		pefcon = _pefcon;
		peidge = "";
		pefavi = _pefavi;
		pefnts = _pefnts;

		miLocale = _miLocale;
	}

	// ------------------------------------------------------------------------------------------------------
	// GESTION DE DATOS
	// ------------------------------------------------------------------------------------------------------

	/**
	 * Lee varios registros de la tabla y los informa en la pantalla
	 * <p>
	 * 
	 * @param vPan      Vector con los registros para informar a la pantalla
	 * @param nRegsPan  Número de registros que hay en la pantalla
	 * @param nPantalla Pantalla.
	 * @param cOrden    Orden.1 PE_CNIF; 2 PE_USUA; 3 PE_NOMB
	 * @param cPosic    Valor en el que posicionarse
	 * @param cFiltro   Datos a consultar
	 * @param cUltimo   Indicador de si cargar la última pantalla
	 * @param oCnx      Conexión con la base de datos
	 * 
	 * @return DatosPan Datos de todos los registros de la pantalla
	 * @throws MensajeException
	 */
	public DatosPan leePantalla(Vector<String[]> vPan, int nRegsPan, int nPantalla, String cOrden, String cPosic,
			String cFiltro, String cUltimo, Conexion oCnx) throws MensajeException {
		PreparedStatement oPstm = null;
		String cSql = "";
		String cSqlFiltro = Oracle.filtro("penomb");
		String cSqlDesde = "";
		String cDatoCod = "";
		String cDatoDni = "";
		String cDatoUsu = "";
		String cDatoNom = "";

		try {
			if (nPantalla < 1)
				nPantalla = 1;

			if ("".equals(cFiltro))
				cSqlFiltro = "";

			cSql = "SELECT peiden, pecnif, peusua, penomb, peuorg, pecoel, pevers FROM rednpers WHERE 1=1";

			if ("1".equals(cOrden)) {
				// Busca los datos de la pantalla anterior para ir a ellos
				if (nPantalla > 1) {
					String[] aRegistro = vPan.elementAt(nPantalla - 2);
					cDatoDni = aRegistro[1];

					cSqlDesde = " AND (pecnif > nvl(?, chr(0)) )";
				}
				cSql += cSqlDesde + " AND (pecnif >= nvl(?, chr(0))" + cSqlFiltro + ")";

				// Posiciona en el máximo
				if (!cUltimo.equals(""))
					cSql += " AND (pecnif >= (select max(pecnif) from rednpers WHERE 1=1" + cSqlFiltro + "))";
			}

			if ("2".equals(cOrden)) {
				// Busca los datos de la pantalla anterior para ir a ellos
				if (nPantalla > 1) {
					String[] aRegistro = vPan.elementAt(nPantalla - 2);
					cDatoUsu = aRegistro[2];

					cSqlDesde = " AND (peusua > nvl(?, chr(0)) )";
				}
				cSql += cSqlDesde + " AND (peusua >= nvl(?, chr(0))" + cSqlFiltro + ")";

				// Posiciona en el máximo
				if (!cUltimo.equals(""))
					cSql += " AND (peusua >= (select max(peusua) from rednpers WHERE 1=1" + cSqlFiltro + "))";
			}

			if ("3".equals(cOrden)) {
				// Busca los datos de la pantalla anterior para ir a ellos
				if (nPantalla > 1) {
					String[] aRegistro = vPan.elementAt(nPantalla - 2);
					cDatoCod = aRegistro[0];
					cDatoNom = aRegistro[3];

					cSqlDesde = " AND (penomb > nvl(?, chr(0)) OR ";
					cSqlDesde += "(penomb = nvl(?, chr(0)) AND peiden > nvl(?, 0) ))";
				}
				cSql += cSqlDesde + " AND (penomb >= " + Oracle.translate("nvl(?, chr(0))") + cSqlFiltro + ")";

				// Posiciona en el máximo
				if (!cUltimo.equals(""))
					cSql += " AND ("+Oracle.nls("penomb") + " >= (select max("+Oracle.nls("penomb")+") from rednpers" + " WHERE 1=1" + cSqlFiltro + ")"
								+ "and peiden >= (select max(peiden) from rednpers" + " where " + Oracle.nls("penomb") + " = (select max("+Oracle.nls("penomb")+") from rednpers"
								+ " where 1=1 " + cSqlFiltro + ")" + cSqlFiltro + ")"
						+ ")";
			}

			// Prepara el Statement
			oPstm = oCnx.prepareStatement(cSql);

			// Condiciones
			int nPos = 1;
			if (nPantalla > 1) {
				if ("1".equals(cOrden))
					oPstm.setString(nPos++, cDatoDni);
				if ("2".equals(cOrden))
					oPstm.setString(nPos++, cDatoUsu);
				if ("3".equals(cOrden)) {
					oPstm.setString(nPos++, cDatoNom);
					oPstm.setString(nPos++, cDatoNom);
					oPstm.setString(nPos++, cDatoCod);
				}
			}

			oPstm.setString(nPos++, cPosic);

			int nVeces = 1;
			if (!cUltimo.equals(""))
				nVeces = 2;
			if (!cUltimo.equals("") && "3".equals(cOrden))
				nVeces = 4;

			for (int j = 0; j < nVeces; j++) {
				if (!"".equals(cFiltro)) {
					oPstm.setString(nPos++, "%" + cFiltro + "%");
				}
			}

			DatosPan oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);

			return oDatosPan;
		} catch (SQLException oSqlE) {
			cSql = oSqlE.getMessage() + " - " + cSql;
			throw new MensajeException(cSql);
		} finally {
			try {
				if (oPstm != null)
					oPstm.close();
				oPstm = null;
			} catch (SQLException oSqlExc) {
			}
		}
	}

	/**
	 * Lee los datos de una persona informándolos en las propiedades de la clase
	 * 
	 * @param miEntorno Variables de entorno
	 * @param cCodigo   Código de Persona a consultar
	 * @param oCnx      Conexión con la base de datos
	 * 
	 * @return boolean Si ha encontrado datos o no
	 */
	public boolean leeDatos(RedEntorno miEntorno, String cCodigo, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		try {
			cSql = "SELECT pecnif, peusua, penomb, peprov, pepobl, pedire, pecodp, petele, petsms, petfax, pecoel, peddeu, peobse, "
					+ " to_char(pefdes, '"+miEntorno.getCgfmtf()+"'), to_char(pefhas, '"+miEntorno.getCgfmtf()+"')," + " pevers, peuorg, pefcon, peidge, pefavi, pefnts"
					+ " FROM rednpers" + " WHERE peiden = ?";

			// Prepara el Statement
			oPstm = oCnx.prepareStatement(cSql);

			// Parametros
			oPstm.setString(1, cCodigo);

			// Ejecuta la select
			oRset = oPstm.executeQuery();

			// Si encuentra los datos los carga en el bean
			lResul = oRset.next();
			if (lResul) {
				pecnif = oRset.getString(1);
				peusua = oRset.getString(2);
				penomb = oRset.getString(3);
				peprov = oRset.getString(4);
				pepobl = oRset.getString(5);
				pedire = oRset.getString(6);
				pecodp = oRset.getString(7);
				petele = oRset.getString(8);
				petsms = oRset.getString(9);
				petfax = oRset.getString(10);
				pecoel = oRset.getString(11);
				peddeu = oRset.getString(12);
				peobse = oRset.getString(13);
				pefdes = oRset.getString(14);
				pefhas = oRset.getString(15);
				pevers = oRset.getString(16);
				peuorg = oRset.getString(17);
				pefcon = oRset.getString(18);
				peidge = oRset.getString(19);
				pefavi = oRset.getString(20);
				pefnts = oRset.getString(21);
			}

			return lResul;
		} catch (SQLException oSqlE) {
			penomb = cSql;
			return false;
		} finally {
			try {
				if (oRset != null)
					oRset.close();
				oRset = null;
				if (oPstm != null)
					oPstm.close();
				oPstm = null;
			} catch (SQLException oSqlExc) {
			}
		}
	}

	// ------------------------------------------------------------------------------------------------------
	// GETs
	// ------------------------------------------------------------------------------------------------------

	public String getPeiden() {
		return peiden;
	}

	public String getPecnif() {
		return pecnif;
	}

	public String getPeusua() {
		if (peusua == null)
			peusua = "";
		return peusua;
	}

	public String getPenomb() {
		return penomb;
	}

	public String getPeprov() {
		if (peprov == null)
			peprov = "";
		return peprov;
	}

	public String getPepobl() {
		if (pepobl == null)
			pepobl = "";
		return pepobl;
	}

	public String getPedire() {
		if (pedire == null)
			pedire = "";
		return pedire;
	}

	public String getPecodp() {
		if (pecodp == null)
			pecodp = "";
		return pecodp;
	}

	public String getPetele() {
		if (petele == null)
			petele = "";
		return petele;
	}

	public String getPetsms() {
		if (petsms == null)
			petsms = "";
		return petsms;
	}

	public String getPetfax() {
		if (petfax == null)
			petfax = "";
		return petfax;
	}

	public String getPecoel() {
		if (pecoel == null)
			pecoel = "";
		return pecoel;
	}

	public String getPeddeu() {
		if (peddeu == null)
			peddeu = "";
		return peddeu;
	}

	public String getPeobse() {
		if (peobse == null)
			peobse = "";
		return peobse;
	}

	public String getPefdes() {
		if (pefdes == null)
			pefdes = "";
		return pefdes;
	}

	public String getPefhas() {
		if (pefhas == null)
			pefhas = "";
		return pefhas;
	}

	public String getPevers() {
		if (pevers == null)
			pevers = "";
		return pevers;
	}

	public String getPeuorg() {
		if (peuorg == null)
			peuorg = "";
		return peuorg;
	}

	public String getPefcon() {
		if (pefcon == null)
			pefcon = "";
		return pefcon;
	}

	public String getPeidge() {
		if (peidge == null)
			peidge = "";
		return peidge;
	}

	public String getPefavi() {
		if (pefavi == null)
			pefavi = "";
		return pefavi;
	}

	public String getPefnts() {
		if (pefnts == null)
			pefnts = "";
		return pefnts;
	}

	public String getContra() {
		if (contra == null)
			contra = "";
		return contra;
	}

	// ------------------------------------------------------------------------------------------------------
	// Alta en Base de datos
	// ------------------------------------------------------------------------------------------------------

	/**
	 * Alta el bean en base de datos
	 * 
	 * @param miEntorno Variables del sistema
	 * @param oCnx      Conexion con la base de datos
	 * @param oEr_Av    Lista de errores detectados
	 * @throws MensajeException
	 */
	public void insertarClase(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		String cSql = "";
		PreparedStatement oPstm = null;
		try {
			// Antes de dar de alta comprueba errores
			validaAlta(miEntorno, oCnx, oEr_Av);

			// Calcula el identificador
			getPeiden(oCnx);
			if (peiden == null)
				throw new SQLException();

			// Siempre se sustituyen al dar de alta
			if(peuorg.equals("")) {
				pevers = "0";
				peuorg = "0000000000";
			}

			cSql = "INSERT INTO rednpers (peiden, pecnif, peusua, penomb, " + " peprov, pepobl, pedire, pecodp, "
					+ " petele, petsms, petfax, pecoel, "
					+ " peddeu, peobse, pefdes, pefhas, "
					+ " pevers, peuorg, pefcon, peidge, " + " pefavi, pefnts)"
					+ " VALUES (?, ?, ?, ?, " + " ?, ?, ?, ?, " + " ?, ?, ?, ?, "
					+ " ?, ?, to_date(?, '"+miEntorno.getCgfmtf()+"'), to_date(?, '"+miEntorno.getCgfmtf()+"'), "
					+ " ?, ?, ?, ?, " + " ?, ?)";

			// Prepara el Statement
			oPstm = oCnx.prepareStatement(cSql);

			// Parametros
			oPstm.setString(1, peiden);
			oPstm.setString(2, pecnif);
			oPstm.setString(3, peusua);
			oPstm.setString(4, penomb);
			oPstm.setString(5, peprov);
			oPstm.setString(6, pepobl);
			oPstm.setString(7, pedire);
			oPstm.setString(8, pecodp);
			oPstm.setString(9, petele);
			oPstm.setString(10, petsms);
			oPstm.setString(11, petfax);
			oPstm.setString(12, pecoel);
			oPstm.setString(13, peddeu);
			oPstm.setString(14, peobse);
			oPstm.setString(15, pefdes);
			oPstm.setString(16, pefhas);
			oPstm.setString(17, pevers);
			oPstm.setString(18, peuorg);
			oPstm.setString(19, pefcon);
			oPstm.setString(20, peidge);
			oPstm.setString(21, pefavi);
			oPstm.setString(22, pefnts);

			oPstm.executeUpdate();

			// Auditoría
			PersonaAuditoria miPersonaA = new PersonaAuditoria(peiden, "A",
				miEntorno.getUsusua(), miEntorno.getCgvers(), miEntorno.getUsuorg(),
				pecnif, peusua, penomb, peprov, pepobl, pedire,
				pecodp, petele, petsms, petfax, pecoel, peddeu,
				peobse, pefdes, pefhas, pevers, peuorg,
				pefcon, peidge, pefavi, pefnts,
				miEntorno.getUscnif(), miEntorno.getUscnom(), miLocale);
			miPersonaA.insertarClase(miEntorno, oCnx, oEr_Av);

			// Crea el usuario en Oracle si no le tenía
			if (!pefcon.equals(""))
				crearOracle(miEntorno.getSist(), oCnx, oEr_Av);

		} catch (SQLException oEx) {
			ResourceBundle literales  = ResourceBundle.getBundle("Literales", miLocale);
			String [] args = { literales.getString(cEntidad), pecnif };
			oEr_Av.setError("m000040", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oPstm != null)
					oPstm.close();
				oPstm = null;
			} catch (SQLException oSqlExc) {
			}
		}
	}

	private void getPeiden(Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;

		// Define flag
		boolean lResul = false;

		try {
			// Prepara el Statement
			cSql = "SELECT NVL(MAX(PEIDEN), 0)+1 FROM rednpers";
			oPstm = oCnx.prepareStatement(cSql);

			// Ejecuta la select
			oRset = oPstm.executeQuery();

			// Si encuentra los datos los carga en el bean
			lResul = oRset.next();
			if (lResul)
				peiden = oRset.getString(1);
		} catch (SQLException oSqlE) {
			peiden = null;
		} finally {
			try {
				if (oRset != null)
					oRset.close();
				oRset = null;
				if (oPstm != null)
					oPstm.close();
				oPstm = null;
			} catch (SQLException oSqlExc) {
			}
		}
	}

	/**
	 * Modifica la clase en base de datos
	 * 
	 * @param PersonaAnt Valores anteriores a la modificación de la persona
	 * @param miEntorno  Variables del sistema
	 * @param oCnx       Conexion con la base de datos
	 * @param oEr_Av     Lista de errores detectados
	 * @throws MensajeException
	 */
	public void modificarClase(Persona PersonaAnt, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;

		try {

			// Si viene información de la organización lo marca
			if(!peuorg.equals("") && pevers.equals(""))
				pevers = miEntorno.getCgvers();

			// Antes de modificar comprueba errores
			validaModifica(miEntorno, oCnx, oEr_Av);

			// Siempre se sustituyen al modificar
			if(peuorg.equals("")) {
				pevers = "0";
				peuorg = "0000000000";
			}

			// UPDATE
			cSql = "UPDATE rednpers" + " SET pecnif = ?," + " peusua = ?," + " penomb = ?," + " peprov = ?,"
					+ " pepobl = ?," + " pedire = ?," + " pecodp = ?," + " petele = ?," + " petsms = ?,"
					+ " petfax = ?," + " pecoel = ?," + " peddeu = ?," + " peobse = ?,"
					+ " pefdes = to_date(?, '"+miEntorno.getCgfmtf()+"')," + " pefhas = to_date(?, '"+miEntorno.getCgfmtf()+"'),"
					+ " pevers = ?," + " peuorg = ?," + " pefcon = ?," + " peidge = ?," + " pefavi = ?,"
					+ " pefnts = ?" + " WHERE peiden = ?";

			// Prepara el Statement
			oPstm = oCnx.prepareStatement(cSql);

			// Parametros
			oPstm.setString(1, pecnif);
			oPstm.setString(2, peusua);
			oPstm.setString(3, penomb);
			oPstm.setString(4, peprov);
			oPstm.setString(5, pepobl);
			oPstm.setString(6, pedire);
			oPstm.setString(7, pecodp);
			oPstm.setString(8, petele);
			oPstm.setString(9, petsms);
			oPstm.setString(10, petfax);
			oPstm.setString(11, pecoel);
			oPstm.setString(12, peddeu);
			oPstm.setString(13, peobse);
			oPstm.setString(14, pefdes);
			oPstm.setString(15, pefhas);
			oPstm.setString(16, pevers);
			oPstm.setString(17, peuorg);
			oPstm.setString(18, pefcon);
			oPstm.setString(19, peidge);
			oPstm.setString(20, pefavi);
			oPstm.setString(21, pefnts);
			oPstm.setString(22, peiden);

			// Bloqueo
			bloqueo(oCnx, oEr_Av);

			// Actualiza el registro
			oPstm.executeUpdate();

			// Auditoría
			if (!PersonaAnt.getPecnif().equals(pecnif) || !PersonaAnt.getPeusua().equals(peusua)
					|| !PersonaAnt.getPenomb().equals(penomb) || !PersonaAnt.getPeprov().equals(peprov)
					|| !PersonaAnt.getPepobl().equals(pepobl) || !PersonaAnt.getPedire().equals(pedire)
					|| !PersonaAnt.getPecodp().equals(pecodp) || !PersonaAnt.getPetele().equals(petele)
					|| !PersonaAnt.getPetsms().equals(petsms)  || !PersonaAnt.getPetfax().equals(petfax)
					|| !PersonaAnt.getPecoel().equals(pecoel) || !PersonaAnt.getPeddeu().equals(peddeu)
					|| !PersonaAnt.getPeobse().equals(peobse)  || !PersonaAnt.getPefdes().equals(pefdes)
					|| !PersonaAnt.getPefhas().equals(pefhas) || !PersonaAnt.getPevers().equals(pevers)
					|| !PersonaAnt.getPeuorg().equals(peuorg) || !PersonaAnt.getPefcon().equals(pefcon)
					|| !PersonaAnt.getPeidge().equals(peidge) || !PersonaAnt.getPefavi().equals(pefavi)
					|| !PersonaAnt.getPefnts().equals(pefnts) ) {
				PersonaAuditoria miPersonaA = new PersonaAuditoria(peiden, "M",
					miEntorno.getUsusua(), miEntorno.getCgvers(), miEntorno.getUsuorg(),
					pecnif, peusua, penomb, peprov, pepobl, pedire,
					pecodp, petele, petsms, petfax, pecoel, peddeu,
					peobse, pefdes, pefhas, pevers, peuorg,
					pefcon, peidge, pefavi, pefnts,
					miEntorno.getUscnif(), miEntorno.getUscnom(), miLocale);
				miPersonaA.insertarClase(miEntorno, oCnx, oEr_Av);
			}

			// Si ha pasado de no tener contraseña a tener, o ha cambiado el usuario crea el usuario en Oracle
			if ((PersonaAnt.getPefcon().equals("") && !pefcon.equals(""))
				|| (!pefcon.equals("") && !PersonaAnt.getPeusua().equals(peusua)))
				crearOracle(miEntorno.getSist(), oCnx, oEr_Av);
		} catch (SQLException oEx) {
			ResourceBundle literales  = ResourceBundle.getBundle("Literales", miLocale);
			String [] args = { literales.getString(cEntidad), pecnif };
			oEr_Av.setError("m000045", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oPstm != null)
					oPstm.close();
				oPstm = null;
			} catch (SQLException oSqlExc) {
			}
		}
	}

	/**
	 * Borra el registro en la base de datos
	 * 
	 * @param oCnx   Conexion con la base de datos
	 * @param oEr_Av Lista de errores obtenidos
	 * @throws MensajeException
	 */
	public void borrarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;

		try {
			// Antes de borrar
			validaDependencias(oCnx, oEr_Av);

			// DELETE
			cSql = "DELETE rednpers WHERE peiden = ?";

			// Prepara el Statement
			oPstm = oCnx.prepareStatement(cSql);

			// Parametros
			oPstm.setString(1, peiden);

			// Bloqueo
			bloqueo(oCnx, oEr_Av);

			// Borra el registro
			oPstm.executeUpdate();

			// Borra auditoria
			PersonaAuditoria.borrarTodos(peiden, miLocale, oCnx, oEr_Av);

		} catch (SQLException oEx) {
			ResourceBundle literales  = ResourceBundle.getBundle("Literales", miLocale);
			String [] args = { literales.getString(cEntidad), pecnif };
			oEr_Av.setError("m000050", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oPstm != null)
					oPstm.close();
				oPstm = null;
			} catch (SQLException oSqlExc) {
			}
		}
	}

	// ------------------------------------------------------------------------------------------------------
	// VALIDACIONES
	// ------------------------------------------------------------------------------------------------------

	/**
	 * Valida y completa un alta en la base de datos
	 * 
	 * @param miEntorno Variables del sistema
	 * @param oCnx      Conexion con la base de datos
	 * @param oEr_Av    Lista de errores detectados
	 * @throws MensajeException
	 */
	private void validaAlta(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		validaModifica(miEntorno, oCnx, oEr_Av);
	}

	/**
	 * Valida los datos de la clase antes de modificar o dar de alta
	 * 
	 * @param miEntorno Variables del sistema
	 * @param oCnx      Conexion con la base de datos
	 * @param oEr_Av    Lista de errores detectados
	 * @throws MensajeException
	 */
	private void validaModifica(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);

		String [] args = {};

		if (existeDNI(oCnx)) {
			args = new String[] { literales.getString("l000275"), pecnif };
			oEr_Av.setError("m000040", args, miLocale);
		}

		if (existeUsuario(oCnx)) {
			args = new String[] { literales.getString("e0104"), peusua };
			oEr_Av.setError("m000040", args, miLocale);
		}

		if (!peuorg.equals("") && !UOrganica.validaExistencia(pevers, peuorg, oCnx)) {
			args = new String[] { literales.getString("e010104"), peuorg};
			oEr_Av.setError("m000065", args, miLocale);
		}

		if (!pefdes.equals("") && !pefhas.equals("")
				&& !UtilJava.validaFecha(pefdes, pefhas, miEntorno.getCgfmtf(), oCnx)) {
			args = new String[] {literales.getString("l000115") + " "+ literales.getString("l000125"), literales.getString("l000115") + " "+ literales.getString("l000120") };
			oEr_Av.setError("m000090", args, miLocale);
		}

		// Errores
		if (!oEr_Av.getError().isEmpty())
			throw new MensajeException("ER_AV");
	}

	/**
	 * Antes de borrar lanza la excepción si hay errores acumulados
	 * 
	 * @param oCnx   Conexion con la base de datos
	 * @param oEr_Av Lista de errores detectados
	 * @throws MensajeException
	 */
	private void validaDependencias(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		if (!oEr_Av.getError().isEmpty())
			throw new MensajeException("ER_AV");
	}

	/**
	 * Bloquea el registro a modificar
	 * 
	 * @param oCnx       Conexion con la base de datos de la aplicación
	 * @param oEr_Av     Lista de errores detectados
	 * @throws MensajeException
	 */

	public void bloqueo(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;

		// Prepara el Statement
		try {
			cSql = "SELECT '' FROM rednpers WHERE peiden = ? FOR UPDATE NOWAIT";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, peiden);

			// Ejecuta la select
			oRset = oPstm.executeQuery();

			if (!oRset.next()) {
				throw new SQLException();
			}
		} catch (SQLException oExe) {
			ResourceBundle literales  = ResourceBundle.getBundle("Literales", miLocale);
			String [] args = { literales.getString(cEntidad), pecnif };
			oEr_Av.setError("m000055", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oRset != null)
					oRset.close();
				oRset = null;
				if (oPstm != null)
					oPstm.close();
				oPstm = null;
			} catch (SQLException oSqlExc) {
			}
		}
	}

	public void crearOracle(String cSist, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;
		String cTablespaceDef = "";
		String cTablespaceTem = "";

		try {
			// Busca los nombres de los tablespace en el parameters

			try {
				cTablespaceDef = UtilJava.damePropiedad(cSist, "tablespaceDefecto", "");
				cTablespaceTem = UtilJava.damePropiedad(cSist, "tablespaceTemporal", "");
			} catch (MissingResourceException oMisEx) {
				cTablespaceDef = "";
				cTablespaceTem = "";
			}

			// Crea el usuario en Oracle si no le tenía
			if (!Usuario.existeOracle(peusua, oCnx)) {

				if (!esIdentificadorOracle(peusua))
					throw new SQLException();

				contra = peusua;

				cSql = "CREATE USER " + peusua + " IDENTIFIED BY " + contra;

				if (!cTablespaceDef.equals(""))
					cSql += " default tablespace " + cTablespaceDef;

				if (!cTablespaceTem.equals(""))
					cSql += " temporary tablespace " + cTablespaceTem;

				// Prepara el Statement
				oPstm = oCnx.prepareStatement(cSql);

				// Ejecuta el create
				oPstm.executeUpdate();
				oPstm.close();

				// Le da permisos de CONNECT
				cSql = "GRANT CONNECT TO " + peusua;

				// Prepara el Statement
				oPstm = oCnx.prepareStatement(cSql);

				// Ejecuta el grant
				oPstm.executeUpdate();
				oPstm.close();
			}
		} catch (SQLException oEx) {
			String[] args = new String[] { peusua };
			oEr_Av.setError("m000250", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oPstm != null)
					oPstm.close();
				oPstm = null;
			} catch (SQLException oSqlExc) {
			}
		}

	}

	private static boolean esIdentificadorOracle(String cNombre) {
		return cNombre != null && cNombre.matches("[A-Za-z][A-Za-z0-9_$#]*");
	}

	private boolean existeDNI(Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		try {
			// Prepara el Statement
			cSql = "SELECT '' FROM rednpers WHERE PECNIF = ? AND" + "   PEIDEN != NVL(?, 0) AND"
					+ "   ROWNUM = 1";
			oPstm = oCnx.prepareStatement(cSql);

			// Parametros
			oPstm.setString(1, pecnif);
			oPstm.setString(2, peiden);

			// Ejecuta la select
			oRset = oPstm.executeQuery();

			// Si encuentra datos informa
			lResul = oRset.next();

		} catch (SQLException oSqlE) {
			lResul = false;
		} finally {
			try {
				if (oRset != null)
					oRset.close();
				oRset = null;
				if (oPstm != null)
					oPstm.close();
				oPstm = null;
			} catch (SQLException oSqlExc) {
			}
		}
		return lResul;
	}

	private boolean existeUsuario(Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		try {
			// Prepara el Statement
			cSql = "SELECT '' FROM rednpers WHERE PEUSUA = ? AND" + "   PEIDEN != NVL(?, 0) AND"
					+ "   ROWNUM = 1";
			oPstm = oCnx.prepareStatement(cSql);

			// Parametros
			oPstm.setString(1, peusua);
			oPstm.setString(2, peiden);

			// Ejecuta la select
			oRset = oPstm.executeQuery();

			// Si encuentra datos informa
			lResul = oRset.next();

		} catch (SQLException oSqlE) {
			lResul = false;
		} finally {
			try {
				if (oRset != null)
					oRset.close();
				oRset = null;
				if (oPstm != null)
					oPstm.close();
				oPstm = null;
			} catch (SQLException oSqlExc) {
			}
		}

		return lResul;
	}

	public static String getPenombU(String peusua, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;

		// Define flag
		boolean lResul = false;
		String penomb = "";

		try {
			// Prepara el Statement
			cSql = "SELECT penomb FROM rednpers WHERE peusua = ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, peusua);

			// Ejecuta la select
			oRset = oPstm.executeQuery();

			// Si encuentra los datos los devuelve
			lResul = oRset.next();
			if (lResul)
				penomb = oRset.getString(1);
			return penomb;
		} catch (SQLException oSqlE) {
			penomb = "";
			return penomb;
		} finally {
			try {
				if (oRset != null)
					oRset.close();
				oRset = null;
				if (oPstm != null)
					oPstm.close();
				oPstm = null;
			} catch (SQLException oSqlExc) {
			}
		}
	}

	public static String getPeusua(String peiden, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;

		// Define flag
		boolean lResul = false;
		String peusua = "";

		try {
			// Prepara el Statement
			cSql = "SELECT peusua FROM rednpers WHERE peiden = ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, peiden);

			// Ejecuta la select
			oRset = oPstm.executeQuery();

			// Si encuentra los datos los devuelve
			lResul = oRset.next();
			if (lResul)
				peusua = oRset.getString(1);
			return peusua;
		} catch (SQLException oSqlE) {
			peusua = "";
			return peusua;
		} finally {
			try {
				if (oRset != null)
					oRset.close();
				oRset = null;
				if (oPstm != null)
					oPstm.close();
				oPstm = null;
			} catch (SQLException oSqlExc) {
			}
		}
	}

	public static String getPeusuaNif(String pecnif, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;

		// Define flag
		boolean lResul = false;
		String peusua = "";

		try {
			// Prepara el Statement
			cSql = "SELECT peusua FROM rednpers WHERE pecnif = lpad(?, 10, '0')";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, pecnif);

			// Ejecuta la select
			oRset = oPstm.executeQuery();

			// Si encuentra los datos los devuelve
			lResul = oRset.next();
			if (lResul)
				peusua = oRset.getString(1);
			return peusua;
		} catch (SQLException oSqlE) {
			peusua = "";
			return peusua;
		} finally {
			try {
				if (oRset != null)
					oRset.close();
				oRset = null;
				if (oPstm != null)
					oPstm.close();
				oPstm = null;
			} catch (SQLException oSqlExc) {
			}
		}
	}

	/**
	 * Comprueba la existencia de una persona con ese usuario
	 * 
	 * @param peusua Usuario a comprobar
	 * @param oCnx  Conexion con la base de datos
	 * @return true si existe el usuario en la base de datos, false si no.
	 */
	public static boolean validaExistenciaPeusua(String peusua, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		try {
			// Prepara el Statement
			cSql = "SELECT '' "
				+ " FROM rednpers" + " WHERE peusua = ?" + " AND   ROWNUM = 1";
			oPstm = oCnx.prepareStatement(cSql);

			// Parametros
			oPstm.setString(1, peusua);

			// Ejecuta la select
			oRset = oPstm.executeQuery();

			// Si encuentra datos informa
			lResul = oRset.next();

		} catch (SQLException oSqlE) {
			lResul = false;
		} finally {
			try {
				if (oRset != null)
					oRset.close();
				oRset = null;
				if (oPstm != null)
					oPstm.close();
				oPstm = null;
			} catch (SQLException oSqlExc) {
			}
		}
		return lResul;
	}
	
	/**
	 * Comprueba si esta vigente
	 * 
	 * @param peusua Usuario a comprobar
	 * @param oCnx  Conexion con la base de datos
	 * @return true si el usuario está vigente a la fecha actual, false si no.
	 */
	public static boolean vigente(String peusua, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		try {
			// Prepara el Statement
			cSql = "SELECT '' "
				+ " FROM rednpers" + " WHERE peusua = ?"
				+ " AND   sysdate between nvl(pefdes, sysdate) and "
				+ " nvl(pefhas, sysdate)"
				+ " AND   ROWNUM = 1";
			oPstm = oCnx.prepareStatement(cSql);

			// Parametros
			oPstm.setString(1, peusua);

			// Ejecuta la select
			oRset = oPstm.executeQuery();

			// Si encuentra datos informa
			lResul = oRset.next();

		} catch (SQLException oSqlE) {
			lResul = false;
		} finally {
			try {
				if (oRset != null)
					oRset.close();
				oRset = null;
				if (oPstm != null)
					oPstm.close();
				oPstm = null;
			} catch (SQLException oSqlExc) {
			}
		}
		return lResul;
	}
	
	public static String getPecnifUsu(String peusua, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;

		// Define flag
		boolean lResul = false;
		String pecnif = "";

		try {
			// Prepara el Statement
			cSql = "SELECT pecnif FROM rednpers WHERE peusua = ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, peusua);

			// Ejecuta la select
			oRset = oPstm.executeQuery();

			// Si encuentra los datos los devuelve
			lResul = oRset.next();
			if (lResul)
				pecnif = oRset.getString(1);
			return pecnif;
		} catch (SQLException oSqlE) {
			pecnif = "";
			return pecnif;
		} finally {
			try {
				if (oRset != null)
					oRset.close();
				oRset = null;
				if (oPstm != null)
					oPstm.close();
				oPstm = null;
			} catch (SQLException oSqlExc) {
			}
		}
	}
	
	
}
