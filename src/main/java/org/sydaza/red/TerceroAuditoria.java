package org.sydaza.red;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.infra.BaseDatos;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.DatosPan;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

/**
 * Acceso las traza de Terceros
 */
public class TerceroAuditoria implements Serializable {

	private static final long serialVersionUID = 5372621172702309470L;

	//  Clave de la tabla. Puede estar compuesta por uno o varios campos.
	private String tccoto;
	private String tctipo;
	private String tcgrus;
	private String tcusua;
	private String tcvers;
	private String tcuorg;
	private String tcfeyh = ""; //Fecha y hora de auditoria
	private String tcndni;
	private String tcnoto;
	private String tcpais;
	private String tcpobl;
	private String tcdire;
	private String tccodp;
	private String tctele;
	private String tcnfax;
	private String tccoel;
	private String tccnif;
	private String tccnom;
	private String tctsms;
	private String tcddeu;
	private String tcfavi;
	private String tcfnts;
	private String tcbloq;
	private String tcfnac;
	private String tcftve;
	private String tcobso;
	private String tcfcad;
	private String tcusuv;
	private String tcfecv;
	private String tcnpob;
	private String tcnpai;
	private Locale miLocale;
	/**
	 * Key of the entity name in the Literales bundle, used as the first argument of the error
	 * messages.
	 */
	public static final String cEntidad = "e01010202";
	public static final String cEntidadP = "f01010202";

	/**
	* Constructor
	* @param Locale
	*/
	public TerceroAuditoria (Locale _miLocale) {
		miLocale = _miLocale;
	}

	/**
	* Constructor
	* @param String
	* @param Locale
	*/
	public TerceroAuditoria (String _tccoto,
			   	   		   Locale _miLocale) {
		tccoto = _tccoto;
		miLocale = _miLocale;
	}


	/**
	* Constructor general de la tabla
	* @param String
	* @param String
	* @param String
	* @param String
	* @param String
	* @param String
	* @param String
	* @param String
	* @param String
	* @param String
	* @param String
	* @param String
	* @param String
	* @param String
	* @param String
	* @param String
	* @param String
	* @param String
	* @param String
	* @param String
	* @param String
	* @param String
	* @param String
	* @param String
	* @param String
	* @param String
	* @param String
	* @param String
	* @param String
	* @param Locale
	*/
	public TerceroAuditoria (String _tccoto,
			   	   		   String _tctipo,
			   	   		   String _tcgrus,
			   	   		   String _tcusua,
			   	   		   String _tcvers,
			   	   		   String _tcuorg,
			   	   		   String _tcndni,
			   	   		   String _tcnoto,
			   	   		   String _tcpais,
			   	   		   String _tcpobl,
			   	   		   String _tcdire,
			   	   		   String _tccodp,
			   	   		   String _tctele,
			   	   		   String _tcnfax,
			   	   		   String _tccoel,
			   	   		   String _tccnif,
			   	   		   String _tccnom,
			   	   		   String _tctsms,
			   	   		   String _tcddeu,
			   	   		   String _tcfavi,
			   	   		   String _tcfnts,
			   	   		   String _tcbloq,
			   	   		   String _tcfnac,
			   	   		   String _tcftve,
			   	   		   String _tcobso,
			   	   		   String _tcfcad,
			   	   		   String _tcusuv,
			   	   		   String _tcfecv,
			   	   		   String _tcnpob,
			   	   		   String _tcnpai,
			   	   		   Locale _miLocale) {
		tccoto = _tccoto;
		tctipo = _tctipo;
		tcgrus = _tcgrus;
		tcusua = _tcusua;
		tcvers = _tcvers;
		tcuorg = _tcuorg;
		tcndni = _tcndni;
		tcnoto = _tcnoto;
		tcpais = _tcpais;
		tcpobl = _tcpobl;
		tcdire = _tcdire;
		tccodp = _tccodp;
		tctele = _tctele;
		tcnfax = _tcnfax;
		tccoel = _tccoel;
		tccnif = _tccnif;
		tccnom = _tccnom;
		tctsms = _tctsms;
		tcddeu = _tcddeu;
		tcfavi = _tcfavi;
		tcfnts = _tcfnts;
		tcbloq = _tcbloq;
		tcfnac = _tcfnac;
		tcftve = _tcftve;
		tcobso = _tcobso;
		tcfcad = _tcfcad;
		tcusuv = _tcusuv;
		tcfecv = _tcfecv;
		tcnpob = _tcnpob;
		tcnpai = _tcnpai;
		miLocale                  = _miLocale;

	}

	/**
	 * Constructor parcial de la tabla
	 * @param _tctipo
	 * @param _tcgrus
	 * @param _tcusua
	 * @param _tcvers
	 * @param _tcuorg
	 * @param _tcpais
	 * @param _tcpobl
	 * @param _tcdire
	 * @param _tccnif
	 * @param _tccnom
	 * @param _miLocale
	 */
	public TerceroAuditoria (String _tctipo, String _tcgrus, String _tcusua, String _tcvers, String _tcuorg
			   	   		   ,String _tcpais, String _tcpobl, String _tcdire, String _tccnif, String _tccnom, Locale _miLocale) {
		// Sets just the values insertarDireccion binds. tccoto stays unset, because that method
		// reads the code from REDTERCE.
		tctipo = _tctipo;
		tcgrus = _tcgrus;
		tcusua = _tcusua;
		tcvers = _tcvers;
		tcuorg = _tcuorg;
		tcpais = _tcpais;
		tcpobl = _tcpobl;
		tcdire = _tcdire;
		tccnif = _tccnif;
		tccnom = _tccnom;
		miLocale                  = _miLocale;
	}


	/**
	 * Lee para mostar los datos en una pantalla
	 * @param RedEntorno
	 * @param Vector
	 * @param int
	 * @param int
	 * @param String
	 * @param Conexion
	 * @return DatosPan
	 * @throws MensajeException
	 */
	public DatosPan leePantalla (RedEntorno miEntorno,
								 Vector<String[]>  vPan,
							 	 int    nRegsPan,
							 	 int    nPantalla,
							 	 String cUltimo,
							 	 Conexion oCnx) throws MensajeException {
		DatosPan oDatosPan = null;
		PreparedStatement oPstm = null;
		String cSql             = "";
		String cDatoCod         = "";

		try {
			// Screen numbers below 1 are treated as the first screen.
			if (nPantalla < 1) nPantalla = 1;

			// The first column, in fixed DDMMYYYYHH24MISS form, is the paging key and the value
			// leeDatos expects as cCodigo. The second is the same instant in the user's date
			// format, for display.
			cSql = Cadenas.concatenar (new String[] {
								"SELECT to_char(tcfeyh, 'DDMMYYYYHH24MISS'),",
" to_char(tcfeyh, '", miEntorno.getCgfmtf(), "'), tcnoto, tcpobl, tcdire, tcndni FROM redterac",
   " WHERE tccoto = ?"});

			// Continua a partir del ultimo registro de la pantalla anterior
			if (nPantalla > 1) {
				// Index 0 is the DDMMYYYYHH24MISS timestamp of the previous screen's row. Only
				// strictly later rows follow, since every row here shares this tccoto.
				String[] aRegistro  = vPan.elementAt(nPantalla-2);
				cDatoCod            =  aRegistro[0];

				cSql  += " AND tcfeyh > to_date(nvl(?, '01010001000000'), 'ddmmyyyyhh24miss') ";
			}

			if (!"".equals(cUltimo))
				cSql += " AND tcfeyh >= (select max(tcfeyh) from redterac where tccoto = ?)";

			cSql += " ORDER BY tcfeyh";

			oPstm = oCnx.prepareStatement (cSql);

			int nPos = 1;
			// Placeholders are bound in the order they were appended: tccoto, then the paging
			// timestamp, then tccoto again for the max() subquery.
			oPstm.setString (nPos++, tccoto);
			if (nPantalla > 1)
				oPstm.setString (nPos++, cDatoCod);

			if (!"".equals(cUltimo))
				oPstm.setString (nPos++, tccoto);

			oDatosPan = BaseDatos.cargaPantallaDatos (oPstm, vPan, nRegsPan, nPantalla, 0);
		} catch (SQLException oSqlE) {
			// The SQL text is appended to the driver message so the MensajeException shows which
			// statement failed.
			cSql  = oSqlE.getMessage().concat (" - ").concat (cSql);
			throw new MensajeException(cSql);
		} finally {
			try {
				if (oPstm != null) oPstm.close();
			} catch (SQLException e1) {}
		}
		return oDatosPan;
	}

	/**
	 * Lee para mostar los datos en una pantalla general
	 * @param RedEntorno
	 * @param Vector
	 * @param int
	 * @param int
	 * @param String _tcfeyhD
	 * @param String _tcfeyhH
	 * @param String _tcusua
	 * @param String _tcgrus
	 * @param String _tctipo
	 * @param String _swinco
	 * @param String
	 * @param Conexion
	 * @return DatosPan
	 * @throws MensajeException
	 */
	public DatosPan leePantallaSuper (RedEntorno miEntorno,
												Vector<String[]>  vPan,
							 					int    nRegsPan,
							 					int    nPantalla,
							 					String _tcfeyhD,
							 					String _tcfeyhH,
							 					String _tcusua,
							 					String _tcgrus,
							 					String _tctipo,
							 					String _swinco,
							 					String cUltimo,
							 					Conexion oCnx) throws MensajeException {
		DatosPan oDatosPan = null;
		PreparedStatement oPstm = null;
		String cSql             = "";
		String cCondi           = "";
		String cFechaDes        = "";
		String cDatoCod         = "";
		String cDatoTer         = "";

		try {
			// Screen numbers below 1 are treated as the first screen.
			if (nPantalla < 1) nPantalla = 1;

			cSql = Cadenas.concatenar (new String[] {
								"SELECT to_char(tcfeyh, 'DDMMYYYYHH24MISS'),",
								"       to_char(tcfeyh, '", miEntorno.getCgfmtf(), "'), tcnoto, tcpobl, tcdire, tcndni, tccoto",
								" FROM redterac A",
								" WHERE tcfeyh >= to_date(nvl(?, '01010001000000'), 'ddmmyyyyhh24miss')"});

			/* Cuando existe tcfeyhD es porque se quiere ver desde esa fecha. en caso contrario(inicio) se quiere ver desde todas las terceros*/
			if (!"".equals(_tcfeyhD)) {
				cCondi += " AND tcfeyh >= to_date(?, '" + miEntorno.getCgfmtf() + "HH24:MI:SS')";
				// The first placeholder expects the compact ddmmyyyyhh24miss form, so the user's
				// date is converted here. When no start date is given, nvl supplies the fallback
				// lower bound.
				cFechaDes = UtilJava.convierteFecha(_tcfeyhD, miEntorno.getCgfmtf(), "ddmmyyyyhh24miss", oCnx);
			}
			if (!"".equals(_tcfeyhH)) {
				cCondi += " AND tcfeyh <= to_date(?, '" + miEntorno.getCgfmtf() + "HH24:MI:SS')";
			}
			if (!"".equals(_tcusua)) cCondi += " AND tcusua = ?";
			if (!"".equals(_tcgrus)) cCondi += " AND tcgrus = ?";
			if (!"".equals(_tctipo)) {
				if ("A".equals(_tctipo) || "M".equals(_tctipo)) {
					cCondi += " AND tctipo = ?";
				} else {
					// Any non-empty type other than A or M keeps only the latest audit row of each
					// tercero. a.tccoto refers to the enclosing query's table, aliased A.
					cCondi += " and tcfeyh = (select max(tcfeyh) from redterac b where b.tccoto = a.tccoto)";
				}
			}
			// translate removes every digit and keeps 'A', so this keeps rows whose tcndni has
			// more than two non-digit characters. For example, '12345678Z' becomes 'Z' (length 1)
			// and is left out, while 'XYZ123' becomes 'XYZ' (length 3) and passes. A null tcndni
			// never passes.
			if (!"".equals(_swinco)) cCondi += " and length(translate(tcndni, 'A1234567890','A')) > 2";

			cSql += cCondi;

			// Limits the result to rows at or after the newest timestamp that passes the same
			// filters, which selects the last screen.
			if (!"".equals(cUltimo)) {
				cSql += " AND (tcfeyh >= (select max(tcfeyh) from redterac a WHERE tcfeyh >= to_date(nvl(?, '01010001000000'), 'ddmmyyyyhh24miss')" + cCondi + "))";
			}
			// Continua a partir del ultimo registro de la pantalla anterior
			if (nPantalla > 1) {
				// Element nPantalla-2 is read as the previous screen's row, so vPan must hold at
				// least nPantalla-1 entries or elementAt throws. Columns follow the SELECT order:
				// index 0 is the DDMMYYYYHH24MISS timestamp and index 6 is tccoto. That timestamp
				// also replaces cFechaDes, so the first placeholder starts from the previous
				// screen.
				String[] aRegistro  = vPan.elementAt(nPantalla-2);
				cDatoCod            =  aRegistro[0];
				cFechaDes           =  cDatoCod;
				cDatoTer            =  aRegistro[6];


				// Continues after the previous screen's row: either a later timestamp, or the same
				// timestamp with a greater tccoto. This way rows that share a timestamp with that
				// row are not lost.
				cSql  += " AND (   (tcfeyh > to_date(nvl(?, '01010001000000'), 'ddmmyyyyhh24miss'))" +
						 "       OR (tcfeyh = to_date(nvl(?, '01010001000000'), 'ddmmyyyyhh24miss') and tccoto > ?) )" ;
			}
			cSql += " ORDER BY tcfeyh, tccoto";
			oPstm = oCnx.prepareStatement (cSql);

			int nPos  = 1;
			int nVeces = 1;
			if (!"".equals(cUltimo)) {
				nVeces = 2;
			}
			// When cUltimo is set, the filter placeholders occur twice: once in the main query and
			// once inside the max() subquery. The same values are therefore bound twice, in the
			// same order. Positions must follow the order in which the conditions were appended
			// above. A _tctipo other than A or M, and _swinco, add no placeholder and bind
			// nothing.
			for (int j = 0; j < nVeces; j++) {
				oPstm.setString (nPos++, cFechaDes);

				// The user's dates are padded with a time, so the start day begins at 00:00:00 and
				// the end day includes everything up to 23:59:59. The SQL pattern is getCgfmtf()
				// directly followed by HH24:MI:SS, matching this concatenation with no separator.
				if (!"".equals(_tcfeyhD)) oPstm.setString (nPos++, _tcfeyhD + "00:00:00");
				if (!"".equals(_tcfeyhH)) oPstm.setString (nPos++, _tcfeyhH + "23:59:59");
				if (!"".equals(_tcusua))  oPstm.setString (nPos++, _tcusua);
				if (!"".equals(_tcgrus))  oPstm.setString (nPos++, _tcgrus);
				if (!"".equals(_tctipo) && ("A".equals(_tctipo) || "M".equals(_tctipo)))  oPstm.setString(nPos++, _tctipo);
			}

			// The paging values are bound last because their condition is appended after every
			// other one. The timestamp goes in twice, then the tccoto of the previous screen's
			// row.
			if (nPantalla > 1) {
				oPstm.setString (nPos++, cDatoCod);
				oPstm.setString (nPos++, cDatoCod);
				oPstm.setString (nPos++, cDatoTer);
			}
			oDatosPan = BaseDatos.cargaPantallaDatos (oPstm, vPan, nRegsPan, nPantalla, 0);

		} catch (SQLException oSqlE) {
			cSql  = oSqlE.getMessage().concat (" - ").concat (cSql);
			throw new MensajeException(cSql);

		} finally {
			try {
				if (oPstm != null) oPstm.close();
			} catch (SQLException e1) {}
		}
		return oDatosPan;
	}

	/**
	 * Loads this tccoto's audit row whose timestamp equals cCodigo in DDMMYYYYHH24MISS form, as
	 * returned in the first column of the screen queries. Returns false when no row matches or the
	 * query fails. In those cases tctipo holds a localized message or the SQL text instead of a
	 * type, so read it only after a true result.
	 */
	public boolean leeDatos (String   cCodigo,
	 		   				 RedEntorno miEntorno,
			                 Conexion oCnx) {
		String cSql           = "";
		PreparedStatement oPstm = null;
		ResultSet oRset         = null;
		boolean	  lResul        = false;

		try {
			cSql = Cadenas.concatenar (new String[] {
					     "SELECT tctipo, tcgrus, tcusua, tcvers, tcuorg, to_char(tcfeyh, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
		" tcndni, tcnoto, tcpais, tcpobl, tcdire, tccodp, tctele, tcnfax, tccoel, tccnif, tccnom,",
		" tctsms, tcddeu, tcfavi, tcfnts, tcbloq, to_char(tcfnac, '", miEntorno.getCgfmtf(), "'), tcftve,",
		" to_char(tcobso, '", miEntorno.getCgfmtf(), "'), ",
		" to_char(tcfcad, '", miEntorno.getCgfmtf(), "'), ",
		" tcusuv, to_char(tcfecv, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
		" tcnpob, tcnpai",
					     " FROM redterac",
					     " WHERE tccoto = ?",
					     " AND   tcfeyh = to_date(?, 'DDMMYYYYHH24MISS')"});

			oPstm = oCnx.prepareStatement (cSql);

			oPstm.setString (1, tccoto);
			oPstm.setString (2, cCodigo);

			oRset = oPstm.executeQuery();

			lResul = oRset.next();
			if (lResul) {
				tctipo = oRset.getString (1);
				tcgrus = oRset.getString (2);
				tcusua = oRset.getString (3);
				tcvers = oRset.getString (4);
				tcuorg = oRset.getString (5);
				tcfeyh = oRset.getString (6);
				tcndni = oRset.getString (7);
				tcnoto = oRset.getString (8);
				tcpais = oRset.getString (9);
				tcpobl = oRset.getString (10);
				tcdire = oRset.getString (11);
				tccodp = oRset.getString (12);
				tctele = oRset.getString (13);
				tcnfax = oRset.getString (14);
				tccoel = oRset.getString (15);
				tccnif = oRset.getString (16);
				tccnom = oRset.getString (17);
				tctsms = oRset.getString (18);
				tcddeu = oRset.getString (19);
				tcfavi = oRset.getString (20);
				tcfnts = oRset.getString (21);
				tcbloq = oRset.getString (22);
				tcfnac = oRset.getString (23);
				tcftve = oRset.getString (24);
				tcobso = oRset.getString (25);
				tcfcad = oRset.getString (26);
				tcusuv = oRset.getString (27);
				tcfecv = oRset.getString (28);
				tcnpob = oRset.getString (29);
				tcnpai = oRset.getString (30);
			} else {
				ResourceBundle literales  = ResourceBundle.getBundle("Literales", miLocale);
				tctipo = literales.getString ("l900070");
			}
		} catch (SQLException e) {
			lResul       = false;
			tctipo       = cSql;
		} finally {
			try {
				if (oRset != null) oRset.close();
				if (oPstm != null) oPstm.close();
			} catch (SQLException e1) {}
		}
		return lResul;
	}
	/**
	 * Retorna el valor de tctipo
	 * @return String
	 */
	public String getTctipo() {
		return tctipo;
	}
	/**
	 * Retorna el valor de tcgrus
	 * @return String
	 */
	public String getTcgrus() {
		return tcgrus;
	}
	/**
	 * Retorna el valor de tcusua
	 * @return String
	 */
	public String getTcusua() {
		return tcusua;
	}
	/**
	 * Retorna el valor de tcvers
	 * @return String
	 */
	public String getTcvers() {
		return tcvers;
	}
	/**
	 * Retorna el valor de tcuorg
	 * @return String
	 */
	public String getTcuorg() {
		return tcuorg;
	}
	/**
	 * Retorna el valor de tcfeyh
	 * @return String
	 */
	public String getTcfeyh() {
		return tcfeyh;
	}
	/**
	 * Retorna el valor de tcndni
	 * @return String
	 */
	public String getTcndni() {
		// Null becomes an empty string and is stored back, so later inserts and updates write the
		// empty string rather than null. The getters of tctipo through tcfeyh, and of tcnoto, do
		// not do this and may return null.
		if (tcndni == null) tcndni = "";
		return tcndni;
	}
	/**
	 * Retorna el valor de tcnoto
	 * @return String
	 */
	public String getTcnoto() {
		return tcnoto;
	}
	/**
	 * Retorna el valor de tcpais
	 * @return String
	 */
	public String getTcpais() {
		if (tcpais == null) tcpais = "";
		return tcpais;
	}
	/**
	 * Retorna el valor de tcpobl
	 * @return String
	 */
	public String getTcpobl() {
		if (tcpobl == null) tcpobl = "";

		return tcpobl;
	}
	/**
	 * Retorna el valor de tcdire
	 * @return String
	 */
	public String getTcdire() {
		if (tcdire == null) tcdire = "";

		return tcdire;
	}
	/**
	 * Retorna el valor de tccodp
	 * @return String
	 */
	public String getTccodp() {
		if (tccodp == null) tccodp = "";
		return tccodp;
	}
	/**
	 * Retorna el valor de tctele
	 * @return String
	 */
	public String getTctele() {
		if (tctele == null) tctele = "";
		return tctele;
	}
	/**
	 * Retorna el valor de tcnfax
	 * @return String
	 */
	public String getTcnfax() {
		if (tcnfax == null) tcnfax = "";
		return tcnfax;
	}
	/**
	 * Retorna el valor de tccoel
	 * @return String
	 */
	public String getTccoel() {
		if (tccoel == null) tccoel = "";

		return tccoel;
	}
	/**
	 * Retorna el valor de tccnif
	 * @return String
	 */
	public String getTccnif() {
		if (tccnif == null) tccnif = "";

		return tccnif;
	}
	/**
	 * Retorna el valor de tccnom
	 * @return String
	 */
	public String getTccnom() {
		if (tccnom == null) tccnom = "";

		return tccnom;
	}
	/**
	 * Retorna el valor de tctsms
	 * @return String
	 */
	public String getTctsms() {
		if (tctsms == null) tctsms = "";

		return tctsms;
	}
	/**
	 * Retorna el valor de tcddeu
	 * @return String
	 */
	public String getTcddeu() {
		if (tcddeu == null) tcddeu = "";

		return tcddeu;
	}
	/**
	 * Retorna el valor de tcfavi
	 * @return String
	 */
	public String getTcfavi() {
		if (tcfavi == null) tcfavi = "";

		return tcfavi;
	}
	/**
	 * Retorna el valor de tcfnts
	 * @return String
	 */
	public String getTcfnts() {
		if (tcfnts == null) tcfnts = "";

		return tcfnts;
	}
	/**
	 * Retorna el valor de tcbloq
	 * @return String
	 */
	public String getTcbloq() {
		if (tcbloq == null) tcbloq = "";

		return tcbloq;
	}
	/**
	 * Retorna el valor de tcfnac
	 * @return String
	 */
	public String getTcfnac() {
		if (tcfnac == null) tcfnac = "";

		return tcfnac;
	}
	/**
	 * Retorna el valor de tcftve
	 * @return String
	 */
	public String getTcftve() {
		if (tcftve == null) tcftve = "";

		return tcftve;
	}
	/**
	 * Retorna el valor de tcobso
	 * @return String
	 */
	public String getTcobso() {
		if (tcobso == null) tcobso = "";

		return tcobso;
	}
	/**
	 * Retorna el valor de tcfcad
	 * @return String
	 */
	public String getTcfcad() {
		if (tcfcad == null) tcfcad = "";

		return tcfcad;
	}
	/**
	 * Retorna el valor de tcusuv
	 * @return String
	 */
	public String getTcusuv() {
		if (tcusuv == null) tcusuv = "";

		return tcusuv;
	}
	/**
	 * Retorna el valor de tcfecv
	 * @return String
	 */
	public String getTcfecv() {
		if (tcfecv == null) tcfecv = "";

		return tcfecv;
	}
	/**
	 * Retorna el valor de tcnpob
	 * @return String
	 */
	public String getTcnpob() {
		if (tcnpob == null) tcnpob = "";

		return tcnpob;
	}
	/**
	 * Retorna el valor de tcnpai
	 * @return String
	 */
	public String getTcnpai() {
		if (tcnpai == null) tcnpai = "";

		return tcnpai;
	}

	/**
	 *  Validaciones previas a la insercion tabla
	 * @param Conexion
	 * @param ErrorAviso
	 * @throws MensajeException
	 */
	private void validaAlta (Conexion oCnx,
							 ErrorAviso oEr_Av)  throws MensajeException  {
		this.validaModifica(oCnx, oEr_Av);
	}


	/**
	 * Validaciones previas a la modificacion en la tabla
	 * @param Conexion
	 * @param ErrorAviso
	 * @throws MensajeException
	 */
	private void validaModifica (Conexion oCnx,
								 ErrorAviso oEr_Av)  throws MensajeException  {
		// Any error already recorded in oEr_Av blocks the insert or update.
		if (! oEr_Av.getError().isEmpty())
			throw new MensajeException ("ER_AV");
	}

	/**
	 * Inserta una clase
	 * @param RedEntorno
	 * @param Conexion
	 * @param ErrorAviso
	 * @throws MensajeException
	 */
	public void insertarClase (RedEntorno miEntorno,
			                   Conexion oCnx,
							   ErrorAviso oEr_Av) throws MensajeException  {
		String cSql = "";
		PreparedStatement oPstm = null;

		// The audit timestamp is set to the current time from UtilJava.hoy, formatted as
		// getCgfmtf() directly followed by getCgfmth(). This is the pattern the to_date at
		// position 7 parses. It is set before validation, so it changes even if validation then
		// fails.
		tcfeyh = UtilJava.hoy(miEntorno.getCgfmtf() + miEntorno.getCgfmth(), oCnx);


		try {
			// Throws MensajeException before the database is touched when oEr_Av already holds
			// errors. That exception is not caught by the SQLException handler below.
			validaAlta(oCnx,oEr_Av);
			cSql = Cadenas.concatenar (new String[] {
					"INSERT INTO redterac",
					 " (tccoto, tctipo, tcgrus, tcusua, tcvers, tcuorg, tcfeyh,",
					 "  tcndni, tcnoto, tcpais, tcpobl, tcdire,",
					 "  tccodp, tctele, tcnfax, tccoel, tccnif, tccnom, tctsms,",
					 "  tcddeu, tcfavi, tcfnts, tcbloq,",
					 "  tcfnac, tcftve, tcobso,",
					 "  tcfcad, tcusuv, tcfecv,",
					 "  tcnpob, tcnpai)",
					 " VALUES",
					 " (     ?,      ?,      ?,      ?,      ?,      ?, to_date(?, '",
					 miEntorno.getCgfmtf(), miEntorno.getCgfmth(), "'),",
					 "       ?,      ?,      ?,      ?,      ?,",
					 "       ?,      ?,      ?,      ?,      ?,      ?,",
					 "       ?,      ?,      ?,      ?,      ?,",
					 "  to_date(?, '", miEntorno.getCgfmtf(), "'), ?, to_date(?, '", miEntorno.getCgfmtf(), "'),",
					 "  to_date(?, '", miEntorno.getCgfmtf(), "'), ?, to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
					 "       ?,      ?)"});

			oPstm = oCnx.prepareStatement (cSql);
			oPstm.setString (1, tccoto);
			oPstm.setString (2, tctipo);
			oPstm.setString (3, tcgrus);
			oPstm.setString (4, tcusua);
			oPstm.setString (5, tcvers);
			oPstm.setString (6, tcuorg);
			oPstm.setString (7, tcfeyh);
			oPstm.setString (8, tcndni);
			oPstm.setString (9, tcnoto);
			oPstm.setString (10, tcpais);
			oPstm.setString (11, tcpobl);
			oPstm.setString (12, tcdire);
			oPstm.setString (13, tccodp);
			oPstm.setString (14, tctele);
			oPstm.setString (15, tcnfax);
			oPstm.setString (16, tccoel);
			oPstm.setString (17, tccnif);
			oPstm.setString (18, tccnom);
			oPstm.setString (19, tctsms);
			oPstm.setString (20, tcddeu);
			oPstm.setString (21, tcfavi);
			oPstm.setString (22, tcfnts);
			oPstm.setString (23, tcbloq);
			oPstm.setString (24, tcfnac);
			oPstm.setString (25, tcftve);
			oPstm.setString (26, tcobso);
			oPstm.setString (27, tcfcad);
			oPstm.setString (28, tcusuv);
			oPstm.setString (29, tcfecv);
			oPstm.setString (30, tcnpob);
			oPstm.setString (31, tcnpai);
			oPstm.executeUpdate();
		} catch (SQLException oEx) {
			// A row already existing with this tccoto and timestamp (ORA-00001) falls back to
			// updating the row with the same tccoto and tcfeyh. Any other SQL failure is reported.
			if (oEx.getErrorCode() != 1) {
				ResourceBundle literales  = ResourceBundle.getBundle("Literales", miLocale);
				String[] txt = {literales.getString(cEntidad), tccoto};
				oEr_Av.setError ("m000040", txt, miLocale);
				throw new MensajeException("ER_AV");
			}
			modificarClase (miEntorno,oCnx,oEr_Av);
		} finally {
			try {
				if (oPstm != null) oPstm.close();
			} catch (SQLException e1) {}
		}
	}


	/**
	 * Metodo que envia las consultas SQL para modificar el registro
	 * @param RedEntorno
	 * @param Conexion
	 * @param ErrorAviso
	 * @throws MensajeException
	 */
	public void modificarClase (RedEntorno miEntorno,
			                    Conexion oCnx,
								ErrorAviso oEr_Av)  throws MensajeException  {
		String cSql             = "";
		PreparedStatement oPstm = null;

		try {
			// Rewrites every column except tccoto and tcfeyh, which only locate the row and are
			// never changed.
			cSql =  Cadenas.concatenar (new String[] {
					"UPDATE redterac",
					" SET tctipo = ?,",
				 	"     tcgrus = ?,",
		            "     tcusua = ?,",
				 	"     tcvers = ?,",
				 	"     tcuorg = ?,",
		            "     tcndni = ?,",
				 	"     tcnoto = ?,",
				 	"     tcpais = ?,",
				 	"     tcpobl = ?,",
				 	"     tcdire = ?,",
				 	"     tccodp = ?,",
				 	"     tctele = ?,",
				 	"     tcnfax = ?,",
				 	"     tccoel = ?,",
				 	"     tccnif = ?,",
				 	"     tccnom = ?,",
				 	"     tctsms = ?,",
				 	"     tcddeu = ?,",
				 	"     tcfavi = ?,",
				 	"     tcfnts = ?,",
				 	"     tcbloq = ?,",
				 	"     tcfnac = to_date(?, '", miEntorno.getCgfmtf(), "'),",
				 	"     tcftve = ?,",
				 	"     tcobso = to_date(?, '", miEntorno.getCgfmtf(), "'),",
				 	"     tcfcad = to_date(?, '", miEntorno.getCgfmtf(), "'),",
				 	"     tcusuv = ?,",
				 	"     tcfecv = to_date(?, '", miEntorno.getCgfmtf(), " " + miEntorno.getCgfmth(), "'),",
				 	"     tcnpob = ?,",
				 	"     tcnpai = ? ",
					" WHERE tccoto = ?",
					" AND   tcfeyh = to_date(?, '", miEntorno.getCgfmtf(), miEntorno.getCgfmth(), "')"});

			oPstm = oCnx.prepareStatement (cSql);
			oPstm.setString (1, tctipo);
			oPstm.setString (2, tcgrus);
			oPstm.setString (3, tcusua);
			oPstm.setString (4, tcvers);
			oPstm.setString (5, tcuorg);
			oPstm.setString (6, tcndni);
			oPstm.setString (7, tcnoto);
			oPstm.setString (8, tcpais);
			oPstm.setString (9, tcpobl);
			oPstm.setString (10, tcdire);
			oPstm.setString (11, tccodp);
			oPstm.setString (12, tctele);
			oPstm.setString (13, tcnfax);
			oPstm.setString (14, tccoel);
			oPstm.setString (15, tccnif);
			oPstm.setString (16, tccnom);
			oPstm.setString (17, tctsms);
			oPstm.setString (18, tcddeu);
			oPstm.setString (19, tcfavi);
			oPstm.setString (20, tcfnts);
			oPstm.setString (21, tcbloq);
			oPstm.setString (22, tcfnac);
			oPstm.setString (23, tcftve);
			oPstm.setString (24, tcobso);
			oPstm.setString (25, tcfcad);
			oPstm.setString (26, tcusuv);
			oPstm.setString (27, tcfecv);
			oPstm.setString (28, tcnpob);
			oPstm.setString (29, tcnpai);
			oPstm.setString (30, tccoto);
			// tcfeyh must be in getCgfmtf() directly followed by getCgfmth(), the form
			// insertarClase gives it.
			oPstm.setString (31, tcfeyh);
			oPstm.executeUpdate();
		} catch (SQLException oEx) {
			ResourceBundle literales  = ResourceBundle.getBundle("Literales", miLocale);
			String[] txt = {literales.getString(cEntidad), tccoto};
			// The message gets the localized entity name and this object's tccoto as arguments.
			oEr_Av.setError ("m000040", txt, miLocale);
			throw new MensajeException("ER_AV");
		}  finally {
			try {
				if (oPstm != null) oPstm.close();
			} catch (SQLException e1) {}
		}
	}

	/**
	 * Borra todos los registros del tercero, bloqueandolos antes
     * @param _tccoto
	 * @param miLocale
	 * @param oCnx
	 * @param oEr_Av
	 * @throws MensajeException
	 */
	public static void borrarTodos (String           _tccoto,
			   					    Locale           miLocale,
			    					Conexion         oCnx,
			    					ErrorAviso       oEr_Av) throws MensajeException  {

		String cSql = "";
		PreparedStatement oPstm = null;

		try {
			// The delete is prepared first, then every row of the tercero is locked. If the lock
			// fails, bloqueoTodos throws MensajeException, which this method does not catch, so
			// nothing is deleted. Locks and deletion stay uncommitted until the caller ends the
			// transaction.
			cSql = "DELETE redterac WHERE tccoto = ?";
			oPstm = oCnx.prepareStatement (cSql);
			oPstm.setString (1, _tccoto);

			bloqueoTodos (_tccoto, miLocale, oCnx, oEr_Av);

			oPstm.executeUpdate();
		} catch (SQLException oEx) {
			ResourceBundle literales  = ResourceBundle.getBundle("Literales", miLocale);
			String[] txt              = {literales.getString(cEntidad), _tccoto};

 			oEr_Av.setError("m000050", txt, miLocale);
 			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oPstm != null) oPstm.close();
			} catch (SQLException e1) {}
		}
	}



	/** Bloqueo de la tabla
	* @param _tccoto
	* @param miLocale
	* @param oCnx
	* @param oEr_Av
	* @throws MensajeException
	*/
	public static void bloqueoTodos (String      _tccoto,
			                         Locale      miLocale,
									 Conexion    oCnx,
									 ErrorAviso  oEr_Av) throws MensajeException {

		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;

		try {
			// NOWAIT makes the lock fail at once, instead of waiting, when another session holds
			// any of these rows. Zero matching rows is not an error, and the result of next() is
			// ignored.
			cSql = Cadenas.concatenar (new String[] {
		        "SELECT '' FROM redterac",
				" WHERE tccoto = ? FOR UPDATE NOWAIT"});
			oPstm = oCnx.prepareStatement (cSql);
			oPstm.setString (1, _tccoto);
			oRset = oPstm.executeQuery();

			oRset.next();
		} catch (SQLException oExe) {
			ResourceBundle literales  = ResourceBundle.getBundle("Literales", miLocale);
			String[] txt              = {literales.getString(cEntidad) , _tccoto};
			oEr_Av.setError ("m000055", txt, miLocale);
			throw new MensajeException ("ER_AV");
		} finally {
			try {
				if (oRset != null) oRset.close();
				if (oPstm != null) oPstm.close();
			} catch (SQLException e1) {}
		}
	}

	/**
	 * Insertar ese registro de direcciones
	 *
	 * @param _pdidpd
	 * @param oCnx
	 * @param oEr_Av
	 * @throws MensajeException
	 */
	public void insertarDireccion (String _pdidpd, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException  {
		String cSql = "";
		PreparedStatement oPstm = null;


		try {
			validaAlta(oCnx,oEr_Av);
			// Copies every REDTERCE row whose toidpd equals _pdidpd into redterac. It takes tccoto
			// and the remaining columns from that row and the timestamp from sysdate. It takes
			// tctipo, tcgrus, tcusua, tcvers, tcuorg, tcpais, tcpobl, tcdire, tccnif and tccnom
			// from this object. No matching row inserts nothing and raises no error, and this
			// object's tcfeyh is not updated.
			cSql = Cadenas.concatenar (new String[] {
						"INSERT INTO redterac",
						 " (tccoto, tctipo, tcgrus, tcusua, tcvers, tcuorg, tcfeyh,",
						 "  tcndni, tcnoto, tcpais, tcpobl, tcdire, tccodp, tctele, tcnfax, tccoel, tccnif, tccnom,",
						 "  tctsms, tcddeu, tcfavi, tcfnts, tcbloq, tcfnac, tcftve, tcobso,",
						 "  tcfcad, tcusuv, tcfecv, tcnpob, tcnpai)",
						 " SELECT tocoto,      ?,      ?,      ?,      ?,      ?, sysdate,",
						 "  tondni, tonoto,      ?,      ?,      ?, tocodp, totele, tonfax, tocoel,      ?,      ?,",
						 "  totsms, toddeu, tofavi, tofnts, tobloq, tofnac, toftve, toobso,",
						 "  tofcad, tousuv, tofecv, tonpob, tonpai",
						 "  from REDTERCE",
						 "  where toidpd = ?"});

			oPstm = oCnx.prepareStatement (cSql);
			oPstm.setString (1, tctipo);
			oPstm.setString (2, tcgrus);
			oPstm.setString (3, tcusua);
			oPstm.setString (4, tcvers);
			oPstm.setString (5, tcuorg);
			oPstm.setString (6, tcpais);
			oPstm.setString (7, tcpobl);
			oPstm.setString (8, tcdire);
			oPstm.setString (9, tccnif);
			oPstm.setString (10, tccnom);
			oPstm.setString (11, _pdidpd);
			oPstm.executeUpdate();
		} catch (SQLException oEx) {
			ResourceBundle literales  = ResourceBundle.getBundle("Literales", miLocale);
			String[] txt = {literales.getString(cEntidad), tccoto};
			oEr_Av.setError ("m000040", txt, miLocale);
			throw new MensajeException("ER_AV");
		}  finally {
			try {
				if (oPstm != null) oPstm.close();
			} catch (SQLException e1) {}
		}
	}
}
