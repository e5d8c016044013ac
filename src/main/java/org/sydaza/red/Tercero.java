package org.sydaza.red;

import java.io.Serializable;
import java.sql.CallableStatement;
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
import org.sydaza.red.infra.LibGen;
import org.sydaza.red.infra.MensajeException;
import org.sydaza.red.infra.Oracle;

/**
 * One redterce row plus its address parts (pdpais, pdpobl, pddire). Every field is held as a
 * String, with dates as formatted text.
 */
public class Tercero implements Serializable {

	private static final long serialVersionUID = -5834752203638673485L;
	private String tocoto;
	private String toidpd;
	private String tondni;
	private String tocodp;
	private String totele;
	private String tonfax;
	private String tocoel;
	private String toobse;
	private String toobso;
	private String totsms;
	private String toddeu;
	private String tofavi;
	private String tofnts;
	private String tobloq;
	private String tofnac;
	private String toftve;
	private String tofcad;
	private String tousuv;
	private String tofecv;
	private String tonpob;
	private String tonpai;
	private String ntnoto;
	private String pdpais;
	private String pdpobl;
	private String pddire;
	private Locale miLocale;
	public static final String cEntidad = "e010102";
	public static final String cEntidadP = "f010102";
	// Tipos de verificacion del tercero
	public static final String toftve_NO			= "";
	public static final String toftve_FUNCIONARIO	= "X";
	public static final String toftve_SVDI			= "Y";
	public static final String toftve_TELEMATICA	= "W";
	/**
	 * 'C' is never stored by this class. leePantalla and dameVerificacion derive it for a 'Y'
	 * whose tofcad has passed.
	 */
	public static final String toftve_CADUCADA		= "C";
	
	public static final String tofavi_NO				= "";
	public static final String tofavi_CORREO_ELECTRONICO= "1";
	public static final String tofavi_TELEFONO			= "2";
	public static final String tofavi_SMS				= "3";
	public static final String tofavi_FAX				= "4";
	
	
	// ------------------------------------------------------------------
	/**
	 * Constructor de Tercero
	 */
	public Tercero()
	{
	}
	// ------------------------------------------------------------------
	/**
	 * Constructor de Tercero
	 *
	 * @param _miLocale 
	 */
	public Tercero(Locale _miLocale)
	{
		miLocale = _miLocale;
	}	
	// ------------------------------------------------------------------
	/**
	 * Constructor de Tercero
	 *
	 * @param _tocoto 
	 * @param _miLocale 
	 */
	public Tercero(String _tocoto, Locale _miLocale)
	{
		tocoto = _tocoto;
		miLocale = _miLocale;
	}	
	// ------------------------------------------------------------------
	/**
	 * Constructor de Tercero para ver un registro
	 *
	 * @param _tocoto 
	 * @param _ntnoto 
	 * @param _tondni 
	 * @param _toidpd 
	 * @param _pdpais 
	 * @param _pdpobl 
	 * @param _pddire 
	 * @param _tocodp 
	 * @param _totele 
	 * @param _tonfax 
	 * @param _tocoel 
	 * @param _toobse 
	 * @param _toobso 
	 * @param _totsms 
	 * @param _toddeu 
	 * @param _tofavi 
	 * @param _tofnts 
	 * @param _tobloq 
	 * @param _tofnac 
	 * @param _toftve 
	 * @param _tofcad 
	 * @param _tousuv 
	 * @param _tofecv 
	 * @param _tonpob 
	 * @param _tonpai 
	 * @param _miLocale 
	 */
	public Tercero(String _tocoto, String _ntnoto, String _tondni, String _toidpd, String _pdpais, String _pdpobl, String _pddire, String _tocodp, String _totele, String _tonfax, String _tocoel,
				   String _toobse, String _toobso, String _totsms, String _toddeu, String _tofavi, String _tofnts, String _tobloq, String _tofnac, String _toftve, String _tofcad, String _tousuv, String _tofecv, String _tonpob, String _tonpai, Locale _miLocale)
	{
		tocoto = _tocoto;
		ntnoto = _ntnoto;
		tondni = _tondni;
		toidpd = _toidpd;
		pdpais = _pdpais;
		pdpobl = _pdpobl;
		pddire = _pddire;

		// Si los 3 campos de la dirección vienen en blanco,
		// el id de la dirección lo forzamos a -1.
		if ("".equals(pdpais) && "".equals(pdpobl) && "".equals(pddire))
		{
			// A blank address becomes single spaces plus toidpd "-1". getPdpais, getPdpobl and
			// getPddire turn the space back into "", and "-1" is what the gudiob check in
			// validaModifica treats as no address.
			pdpais = " ";
			pdpobl = " ";
			pddire = " ";
			toidpd = "-1";
		}

		tocodp = _tocodp;
		totele = _totele;
		tonfax = _tonfax;
		tocoel = _tocoel;
		toobse = _toobse;
		toobso = _toobso;
		totsms = _totsms;
		toddeu = _toddeu;
		tofavi = _tofavi;
		tofnts = _tofnts;
		tobloq = _tobloq;
		tofnac = _tofnac;
		toftve = _toftve;
		tofcad = _tofcad;
		tousuv = _tousuv;
		tofecv = _tofecv;
		tonpob = _tonpob;
		tonpai = _tonpai;
		miLocale = _miLocale;
	}
	// ------------------------------------------------------------------
	/**
	 * Esta funcion lee los registros para pasarselos a un array
	 *
	 * @param miEntorno 
	 * @param vPan 
	 * @param nRegsPan 
	 * @param nPantalla 
	 * @param cOrden 
	 * @param cPosic 
	 * @param cFiltroNom 
	 * @param cFiltroDir 
	 * @param cFiltroDni 
	 * @param cTofech 
	 * @param cUltimo 
	 * @param cBloqueo 
	 * @param cVerif 
	 * @param cSelec1 
	 * @param cSelec2 
	 * @param cSelec3 
	 * @param oCnx 
	 *
	 * @return DatosPan
	 *
	 * @throws MensajeException 
	 */
	public DatosPan leePantalla(RedEntorno miEntorno, Vector<String[]> vPan, int nRegsPan, int nPantalla, String cOrden, String cPosic, String cFiltroNom, String cFiltroDir, String cFiltroDni, String cTofech, String cUltimo, String cBloqueo, String cVerif, String cSelec1, String cSelec2, String cSelec3, Conexion oCnx) throws MensajeException
	{
		String              cSql             = "";
		PreparedStatement   oPstm            = null;
		DatosPan			oDatosPan;
		String				cSqlFiltroNom	 = Oracle.filtro("ntnoto");
		String				cSqlFiltroDir	 = Oracle.filtro("pddire");
		String				cSqlFiltroDni	 = Oracle.filtro("tondni");
		String				cSqlFecha		 = "";
		String				cSqlBloqueo		 = "";
		String				cSqlVerif		 = "";
		String 				cSqlDesde        = "";

		String 				cDatoCod		 = "";
		String 				cDatoNom		 = "";
		String 				cDatoDni		 = "";
		String 				cDatoDir		 = "";
		String 				cPosicPai		 = "";
		String 				cPosicPob		 = "";

		try
		{

			// La pantalla minima es la primera
			if (nPantalla < 1)
			{
				// Screens are numbered from 1; smaller values read the first screen.
				nPantalla = 1;
			}

			// An empty filter drops its fragment, so no placeholder exists for it. The binding
			// loop below skips the same empty filters.
			if ("".equals(cFiltroNom))
			{
				cSqlFiltroNom = "";
			}
			if ("".equals(cFiltroDir))
			{
				cSqlFiltroDir = "";
			}
			if ("".equals(cFiltroDni))
			{
				cSqlFiltroDni = "";
			}
			if (!"".equals(cTofech))
			{
				// Rows with no toobso always pass. Otherwise toobso must fall after the start of
				// the given day, parsed with the user's date format.
				cSqlFecha = " and (toobso is null or toobso > trunc(to_date(?, '" + miEntorno.getCgfmtf() + "'), 'dd'))";
			}
			
			// "S" keeps only rows with tobloq set, "N" only rows without it, and any other value
			// adds no condition.
			if ("S".equals(cBloqueo))
			{
				cSqlBloqueo = " and tobloq is not null";
			}
			if ("N".equals(cBloqueo))
			{
				cSqlBloqueo = " and tobloq is null";
			}
			
			// cVerif must not be null. The X, Y and W codes are written into the SQL as literals,
			// so they add no placeholder. Any other value, including "", adds no condition. A
			// stored 'Y' whose tofcad has passed still matches 'Y' even though the column shows
			// 'C'.
			if (cVerif.equals(toftve_FUNCIONARIO))
			{
				cSqlVerif = " and toftve = '".concat(toftve_FUNCIONARIO).concat("'");
			}
			if (cVerif.equals(toftve_SVDI))
			{
				cSqlVerif = " and toftve = '".concat(toftve_SVDI).concat("'");
			}
			if (cVerif.equals(toftve_TELEMATICA))
			{
				cSqlVerif = " and toftve = '".concat(toftve_TELEMATICA).concat("'");
			}
			if ("N".equals(cVerif))
			{
				cSqlVerif = " and toftve is null";
			}
			
			// Column order here fixes the aRegistro indices used below. Column 7 is 'S' once
			// toobso is in the past and 'N' otherwise, including when toobso is null. The last
			// column reports a stored 'Y' as 'C' once tofcad has passed. "WHERE 1=1" lets every
			// later fragment start with AND.
			cSql = Cadenas.concatenar(new String[] {
				"SELECT tocoto, ntnoto, pdpais, pdpobl, pddire, tondni,",
				"       decode(sign(toobso-sysdate), -1, 'S', 'N'), ntprin, tocodp,",
				"       tobloq, ",
				"       decode(toftve, 'Y', decode(sign(tofcad-sysdate), -1, 'C', 'Y'), toftve)",
				" FROM redlispd_v1",
				" WHERE 1=1" });

			// Orden Nombre
			if ("1".equals(cOrden))
			{
				// Si venimos de una consulta, poner el select buscando el ultimo elemento de la pantalla anterior
				if (nPantalla > 1)
				{

					// Obtenemos el ultimo elemento de la pantalla anterior.
					String[] aRegistro = vPan.elementAt(nPantalla - 2);
					// buscamos los datos del ultimo elemento de la pantalla
					cDatoCod = aRegistro[0];
					// Entry nPantalla - 2 of vPan is the last row of the previous screen, so
					// screen 3 reads entry 1. Its indices follow the SELECT column order: 0
					// tocoto, 1 ntnoto, 4 pddire, 5 tondni.
					cDatoNom = aRegistro[1];

					// filtrar
					cSqlDesde = Cadenas.concatenar(new String[] {
						" AND (ntnoto > nvl(?, chr(0)) OR ",
						"(ntnoto = nvl(?, chr(0)) AND tocoto > nvl(?, 0) ))" });

				}
				// nvl(?, chr(0)) turns a null bind into chr(0), which sorts before any other text.
				// Oracle stores '' as null, so an empty cPosic sets no lower bound.
				cSql = Cadenas.concatenar(new String[] {
					cSql, 
					cSqlDesde, 
					" AND (ntnoto >= ", Oracle.translate("nvl(?, chr(0))"), ")",
					cSqlFiltroNom, 
					cSqlFiltroDir,
					cSqlFiltroDni,
					cSqlFecha,
					cSqlBloqueo,
					cSqlVerif });
				
				// cUltimo jumps to the end. It keeps only rows at the greatest ntnoto under the
				// same filters, and among them the greatest tocoto, which is the last row in
				// (ntnoto, tocoto) order.
				if (!"".equals(cUltimo))
				{
					cSql = Cadenas.concatenar(new String[] {
						cSql,
						" and ntnoto >= (select max(ntnoto) from redlispd_v1",
						" where 1=1",
						cSqlFiltroNom,
						cSqlFiltroDir,
						cSqlFiltroDni,
						cSqlFecha,
						cSqlBloqueo,
						cSqlVerif,
						")",
						" and tocoto >= (select max(tocoto) from redlispd_v1",
						" where ntnoto = (select max(ntnoto) from redlispd_v1",
						" where 1=1",
						cSqlFiltroNom,
						cSqlFiltroDir,
						cSqlFiltroDni,
						cSqlFecha,
						cSqlBloqueo,
						cSqlVerif,
						")",
						cSqlFiltroNom,
						cSqlFiltroDir,
						cSqlFiltroDni,
						cSqlFecha,
						cSqlBloqueo,
						cSqlVerif,
						")" });
				}
			}

			// Orden Direccion
			else if ("2".equals(cOrden))
			{

				// Obtenemos la poblacion y provincia de la posicion por la que estamos busgando,
				// y el campo cPosic ahora vendrá solo con esta informacion.

				if ("".equals(cPosic))
				{
					cPosicPai = "";
					cPosicPob = "";
				}
				else
				{

					// For this order cPosic is "pdpais|pdpobl|pddire". All three parts must be
					// present, or elementAt throws, and from here on cPosic holds only the pddire
					// part.
					Vector<String> posic = LibGen.tokenToVector(cPosic, "|");
					cPosicPai = posic.elementAt(0);
					cPosicPob = posic.elementAt(1);
					cPosic = posic.elementAt(2);
				}

				// Si venimos de una consulta, poner el select buscando el ultimo elemento de la pantalla anterior
				if (nPantalla > 1)
				{
					// Obtenemos el ultimo elemento de la pantalla anterior.
					String[] aRegistro = vPan.elementAt(nPantalla - 2);
					// buscamos los datos del ultimo elemento de la pantalla
					cDatoCod = aRegistro[0];
					// The next screen starts after the previous screen's last row in (pddire,
					// tocoto) order, within the pdpais and pdpobl taken from cPosic.
					cDatoDir = aRegistro[4];
					// filtrar
					cSqlDesde = Cadenas.concatenar(new String[] {
						" AND (pdpais = ? and pdpobl = ? and pddire > nvl(?, chr(0)) OR ",
						"(pdpais = ? and pdpobl = ? and pddire = nvl(?, chr(0)) AND tocoto > nvl(?, 0) ))" });

				}

				cSql = Cadenas.concatenar(new String[] {
					cSql, 
					cSqlDesde, 
					" and (pdpais = ? and pdpobl = ? and pddire >= ", Oracle.translate("nvl(?, chr(0))"), ")",
					cSqlFiltroNom, 
					cSqlFiltroDir,
					cSqlFiltroDni,
					cSqlFecha,
					cSqlBloqueo,
					cSqlVerif });

				// The cUltimo clause keeps the same pdpais and pdpobl and moves to the greatest
				// pddire there, then to the greatest tocoto at that pddire.
				if (!"".equals(cUltimo))
				{
					cSql = Cadenas.concatenar(new String[] {
						cSql, 
						" AND (    pdpais = ?", 
						" and pdpobl = ?",
						" and pddire >= (select max(pddire) from redlispd_v1",
						" where pdpais = ?",
						" and   pdpobl = ?",
						cSqlFiltroNom,
						cSqlFiltroDir,
						cSqlFiltroDni,
						cSqlFecha,
						cSqlBloqueo,
						cSqlVerif,
						")",
						" and tocoto >= (select max(tocoto) from redlispd_v1",
						" where pdpais = ?",
						" and   pdpobl = ?",
						" and   pddire = (select max(pddire) from redlispd_v1",
						" where pdpais = ?",
						" and   pdpobl = ?",
						cSqlFiltroNom,
						cSqlFiltroDir,
						cSqlFiltroDni,
						cSqlFecha,
						cSqlBloqueo,
						cSqlVerif,
						")",
						cSqlFiltroNom,
						cSqlFiltroDir,
						cSqlFiltroDni,
						cSqlFecha,
						cSqlBloqueo,
						cSqlVerif,
						")",
						")" });

				}
			} // IF ORDEN

			// Orden tondni
			else if ("3".equals(cOrden))
			{
				// Si venimos de una consulta, poner el select buscando el ultimo elemento de la pantalla anterior
				if (nPantalla > 1)
				{
					// Obtenemos el ultimo elemento de la pantalla anterior.
					String[] aRegistro = vPan.elementAt(nPantalla - 2);
					// buscamos los datos del ultimo elemento de la pantalla
					cDatoCod = aRegistro[0];
					// The next screen starts after the previous screen's last row in (tondni,
					// tocoto) order.
					cDatoDni = aRegistro[5];

					// filtrar
					cSqlDesde = Cadenas.concatenar(new String[] {
						" AND (tondni > nvl(?, chr(0)) OR ",
						"(tondni = nvl(?, chr(0)) AND tocoto > nvl(?, 0) ))" });

				}

				cSql = Cadenas.concatenar(new String[] {
					cSql, 
					cSqlDesde, 
					" AND (tondni >= nvl(?, chr(0)))",
					cSqlFiltroNom, 
					cSqlFiltroDir,
					cSqlFiltroDni,
					cSqlFecha,
					cSqlBloqueo,
					cSqlVerif });

				// The cUltimo clause targets the last row in (tondni, tocoto) order under the same
				// filters.
				if (!"".equals(cUltimo))
				{
					cSql = Cadenas.concatenar(new String[] {
						cSql,
						" and tondni >= (select max(tondni) from redlispd_v1",
						" where 1=1",
						cSqlFiltroNom,
						cSqlFiltroDir,
						cSqlFiltroDni,
						cSqlFecha,
						cSqlBloqueo,
						cSqlVerif,
						")",
						" and tocoto >= (select max(tocoto) from redlispd_v1",
						" where tondni = (select max(tondni) from redlispd_v1",
						" where 1=1",
						cSqlFiltroNom,
						cSqlFiltroDir,
						cSqlFiltroDni,
						cSqlFecha,
						cSqlBloqueo,
						cSqlVerif,
						")",
						cSqlFiltroNom,
						cSqlFiltroDir,
						cSqlFiltroDni,
						cSqlFecha,
						cSqlBloqueo,
						cSqlVerif,
						")" });
				}

			}

			// From here the placeholders are bound strictly left to right with nPos. The setString
			// calls below must follow the order of the fragments in cSql: keyset clause, then the
			// position bound, then one filter block per pass of the loop.
			oPstm = oCnx.prepareStatement(cSql);

			// Ahora asignamos los datos a la sentencia sql en funcion del orden.
			int nPos = 1;

			// PREPARAMOS LOS DATOS PARA LA SENTENCIA
			if ("1".equals(cOrden) && (nPantalla > 1))
			{
				// The same name is bound twice because the keyset clause compares it once with >
				// and once with =; cDatoCod breaks the tie.
				oPstm.setString(nPos++, cDatoNom);
				oPstm.setString(nPos++, cDatoNom);
				oPstm.setString(nPos++, cDatoCod);
			}

			if ("2".equals(cOrden) && (nPantalla > 1))
			{
				oPstm.setString(nPos++, cPosicPai);
				oPstm.setString(nPos++, cPosicPob);
				oPstm.setString(nPos++, cDatoDir);
				oPstm.setString(nPos++, cPosicPai);
				oPstm.setString(nPos++, cPosicPob);
				oPstm.setString(nPos++, cDatoDir);
				oPstm.setString(nPos++, cDatoCod);
			}

			if ("3".equals(cOrden) && (nPantalla > 1))
			{
				oPstm.setString(nPos++, cDatoDni);
				oPstm.setString(nPos++, cDatoDni);
				oPstm.setString(nPos++, cDatoCod);
			}

			// Cogemos el ultimo dato de la posicion.
			if ("2".equals(cOrden))
			{
				oPstm.setString(nPos++, cPosicPai);
				oPstm.setString(nPos++, cPosicPob);
			}
			// The lower bound of the current position: the name, the pddire part or the tondni,
			// depending on cOrden.
			oPstm.setString(nPos++, cPosic);
			
			// The main WHERE carries one filter block. The cUltimo clause repeats it three more
			// times (two subqueries plus the outer one of the tocoto part), so the filter
			// parameters are bound four times.
			int nVeces = 1;
			if (!"".equals(cUltimo))
			{
				nVeces = 4;
			}
			// Each pass binds one value per non-empty filter and one for cTofech. This relies on
			// each filter fragment holding exactly one placeholder. cSqlBloqueo and cSqlVerif hold
			// none.
			for (int j = 0; j < nVeces ; j++)
			{
				// Parametros de los filtros de cada subconsulta
				if (j > 0 && j < 3 && "2".equals(cOrden))
				{
					oPstm.setString(nPos++, cPosicPai);
					oPstm.setString(nPos++, cPosicPob);
					if (j == 2)
					{
						oPstm.setString(nPos++, cPosicPai);
						oPstm.setString(nPos++, cPosicPob);
					}
				}
				if (! "".equals(cFiltroNom))
				{
					// cSelec1 equal to "1" gives a prefix match ("ABC%"). Any other value gives a
					// contains match ("%ABC%"). The same holds for cSelec2 and cSelec3.
					oPstm.setString(nPos++, ("1".equals(cSelec1) ? "" : "%").concat(cFiltroNom).concat("%"));
				}
				if (! "".equals(cFiltroDir))
				{
					oPstm.setString(nPos++, ("1".equals(cSelec2) ? "" : "%").concat(cFiltroDir).concat("%"));
				}
				if (! "".equals(cFiltroDni))
				{
					oPstm.setString(nPos++, ("1".equals(cSelec3) ? "" : "%").concat(cFiltroDni).concat("%"));
				}
				if (! "".equals(cTofech))
				{
					oPstm.setString(nPos++, cTofech);
				}
				// For orden 2 with cUltimo, the pdpais/pdpobl pair of the outer cUltimo clause is
				// bound right after the first filter block. Pass 1 adds one pair and pass 2 two
				// pairs before their filter block; pass 3 adds none.
				if (j == 0 && "2".equals(cOrden) && !"".equals(cUltimo))
				{
					oPstm.setString(nPos++, cPosicPai);
					oPstm.setString(nPos++, cPosicPob);
				}
			}

			oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla,0);
			return oDatosPan;

		}
		catch (SQLException oSqlE)
		{
			// The SQL text is appended to the database message so the failing statement reaches
			// the caller.
			cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oPstm != null) oPstm.close();
			}
			catch (SQLException ex) {}
		}
	}
	// ------------------------------------------------------------------
	/**
	 * Esta funcion lee un registro de la base de datos
	 *
	 * @param miEntorno 
	 * @param cCodigo 
	 * @param oCnx 
	 *
	 * @return boolean
	 */
	public boolean leeDatos(RedEntorno miEntorno, String cCodigo, Conexion oCnx)
	{
		// On a missing row tondni holds the l900070 literal; on a database error it holds the SQL
		// text. Either way the result is false.
		String              cSql             = "";
		PreparedStatement   oPstm            = null;
		ResultSet           oRset            = null;
		boolean             lResul           = false;

		try
		{

			// SELECT SQL
			cSql = Cadenas.concatenar(new String[] {
				"SELECT toidpd, tondni, tocodp, totele, tonfax, tocoel, toobse, to_char(toobso, '", miEntorno.getCgfmtf(), "'),",
				"       totsms, toddeu, tofavi, tofnts, tobloq, to_char(tofnac, '", miEntorno.getCgfmtf(), "'), toftve,",
				"       to_char(tofcad, '", miEntorno.getCgfmtf(), "'),",
				"       tousuv, to_char(tofecv, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
				"       tonpob, tonpai,",
				"       tonoto",
				" FROM redterce",
				" WHERE tocoto = ?" });
			oPstm = oCnx.prepareStatement(cSql);

			oPstm.setString(1, cCodigo);

			oRset = oPstm.executeQuery();
			lResul = oRset.next();

			if (lResul)
			{
				toidpd       = oRset.getString(1);
				tondni       = oRset.getString(2);
				tocodp       = oRset.getString(3);
				totele       = oRset.getString(4);
				tonfax       = oRset.getString(5);
				tocoel       = oRset.getString(6);
				toobse       = oRset.getString(7);
				toobso       = oRset.getString(8);
				totsms       = oRset.getString(9);
				toddeu       = oRset.getString(10);
				tofavi       = oRset.getString(11);
				tofnts       = oRset.getString(12);
				tobloq       = oRset.getString(13);
				tofnac       = oRset.getString(14);
				toftve       = oRset.getString(15);
				tofcad       = oRset.getString(16);
				tousuv       = oRset.getString(17);
				tofecv       = oRset.getString(18);
				tonpob       = oRset.getString(19);
				tonpai       = oRset.getString(20);	
				
				// Column 21 is the stored tonoto, which is kept in ntnoto.
				ntnoto       = oRset.getString(21);
				tocoto       = cCodigo;
				
				// Fills pdpais, pdpobl, pddire and may replace tocodp.
				leeDatosDireccion(cCodigo, toidpd, oCnx);
			}
			else
			{
				ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
				tondni = literales.getString("l900070");
			}
		}
		catch (SQLException oSqlE)
		{
			tondni = cSql;
			lResul = false;
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oRset != null) oRset.close();
				if (oPstm != null) oPstm.close();
			}
			catch (SQLException ex) {}
		}
		return lResul;
	}
	// ------------------------------------------------------------------
	/**
	 * Esta procedimiento lee los datos de la direccion de un Tercero.
	 *
	 * @param cCodigoTer 
	 * @param cCodigo 
	 * @param oCnx 
	 */
	public void leeDatosDireccion(String cCodigoTer, String cCodigo, Conexion oCnx)
	{
		// A null cCodigo leaves the address fields as they are.
		String cSql= "";
		String cResult= "";
		CallableStatement   oCstm = null;
		
		try
		{
			if (cCodigo != null)
			{

				cSql = "DECLARE sw varchar2(1); BEGIN if SELECT_REDLISPD_VT(?, ?, ?, ?, ?, ?) then sw := 'T'; else sw := 'F'; end if; ?:=sw; END;";
				oCstm = oCnx.prepareCall(cSql);
				
				// Preparo los parametros
				oCstm.setString (1, cCodigoTer);
				oCstm.setString (2, cCodigo);
				oCstm.registerOutParameter (3, java.sql.Types.VARCHAR);
				oCstm.registerOutParameter (4, java.sql.Types.VARCHAR);
				oCstm.registerOutParameter (5, java.sql.Types.VARCHAR);
				
				// Parameter 6 is IN OUT: it sends the current tocodp and receives the stored one.
				oCstm.setString (6, tocodp);
				oCstm.registerOutParameter (6, java.sql.Types.VARCHAR);

				oCstm.registerOutParameter (7, java.sql.Types.VARCHAR);
				
				oCstm.execute();
				
				pdpais = oCstm.getString(3);
				pdpobl = oCstm.getString(4);
				pddire = oCstm.getString(5);
				tocodp = oCstm.getString(6);
				cResult = oCstm.getString(7);
				

				if (cResult == null)
				{
					cResult = "";
				}
			}
		}
		catch (SQLException oSqlE)
		{
			cResult = "F";
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oCstm != null) oCstm.close();
			}
			catch (SQLException ex) {}
		}
 
		// "F" or a failed call puts the l900070 literal in pddire. An empty result leaves the
		// values read.
		if ("F".equals(cResult))
		{
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			pddire = literales.getString("l900070");
		}
	}
	// ------------------------------------------------------------------
	/**
	 * Esta funcion lee el tondni de la PL_REDTERCE5
	 *
	 * @param _tocoto 
	 * @param oCnx 
	 *
	 * @return String
	 */
	public static String getTondni(String _tocoto, Conexion oCnx)
	{
		// Only the OUT value is used, and the function's boolean result is dropped. A null or a
		// database error gives "".
		String cSql= "";
		CallableStatement oCstm = null;
		String cTondni = "";
		
		try
		{
			cSql = "DECLARE sw boolean; BEGIN sw := SELECT_REDTERCE5(?, ?); END;";
			oCstm = oCnx.prepareCall(cSql);
			
			// Preparo los parametros
			oCstm.setString (1, _tocoto);
			oCstm.registerOutParameter (2, java.sql.Types.VARCHAR);
			oCstm.execute();
			
			cTondni = oCstm.getString(2);
			
			if (cTondni == null)
			{
				cTondni = "";
			}
		}
		catch (SQLException oSqlE)
		{
			cTondni = "";
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oCstm != null) oCstm.close();
			}
			catch (SQLException ex) {}
		}

		return cTondni;
	}
	// ------------------------------------------------------------------
	/**
	 * Esta funcion lee el tocoto de la PL_REDTERCE6
	 *
	 * @param _tondni 
	 * @param oCnx 
	 *
	 * @return Vector
	 */
	public static Vector<String> getTocoto(String _tondni, Conexion oCnx)
	{
		// Always returns two elements, [tocoto, tondni]; on a database error both are "".
		Vector<String> v = new Vector<String>();
		String cSql = "";
		String cResult = "";
		CallableStatement oCstm = null;
		String tocoto = "";

		try
		{
			cSql = "BEGIN ? := SELECT_REDTERCE6(?, ?); END;";
			oCstm = oCnx.prepareCall(cSql);
			
			// Preparo los parametros
			oCstm.registerOutParameter (1, java.sql.Types.VARCHAR);

			oCstm.setString (2, _tondni);

			oCstm.registerOutParameter (3, java.sql.Types.VARCHAR);
			
			oCstm.execute();
			
			cResult = oCstm.getString(1);
			tocoto = oCstm.getString(3);
			
			if (tocoto == null)
			{
				tocoto = "";
			}
			
			// With result "N" and fewer than 3 non-digit characters, the DNI is reformatted by
			// CIFNIF and searched again.
			if ("N".equals(cResult) && UtilJava.quitaNumeros(_tondni).length() < 3)
			{
				// Verificamos si existe el DNI con la letra cambiada

				cSql = "DECLARE sw boolean; BEGIN sw := RED_VALID.CIFNIF(?, 'X'); END;";
				if (oCstm != null) oCstm.close();
				oCstm = oCnx.prepareCall(cSql);

				// Preparo los parametros
				oCstm.registerOutParameter (1, java.sql.Types.VARCHAR);
				oCstm.setString (1, _tondni);
				oCstm.execute();
				
				_tondni = oCstm.getString(1);

				// The function result goes into a local here, so the placeholders shift: 1 is the
				// DNI and 2 is the tocoto found.
				cSql = "DECLARE nada varchar2(1); BEGIN nada := SELECT_REDTERCE6(?, ?); END;";
				if (oCstm != null) oCstm.close();
				oCstm = oCnx.prepareCall(cSql);

				oCstm.setString (1, _tondni);

				oCstm.registerOutParameter (2, java.sql.Types.VARCHAR);
				oCstm.execute();
				
				tocoto = oCstm.getString(2);
				
				if (tocoto == null)
				{
					tocoto = "";
				}
			}
			
			// The second element is the DNI actually searched, which may be the reformatted one.
			v.addElement(tocoto);
			v.addElement(_tondni);
			
		}
		catch (SQLException oSqlE)
		{
			v.addElement("");
			v.addElement("");
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oCstm != null) oCstm.close();
			}
			catch (SQLException ex) {}
		}

		return v;
	}
	// ------------------------------------------------------------------
	/**
	 * Esta funcion devuelve el tocoto.
	 *
	 * @param oCnx 
	 */
	private void getTocoto(Conexion oCnx)
	{
		// Sets tocoto to the new code from SELECT_REDTERCE_S1. On a database error tocoto is left
		// unchanged.
		String cSql= "";
		CallableStatement oCstm = null;

		try
		{

			cSql = "DECLARE SW varchar2(1); BEGIN if SELECT_REDTERCE_S1(?) then SW := 'T'; else SW := 'F'; end if; ?:=SW; END;";
			oCstm = oCnx.prepareCall(cSql);

			// Preparo los indices
			oCstm.registerOutParameter (1, java.sql.Types.VARCHAR);
			oCstm.registerOutParameter (2, java.sql.Types.VARCHAR);
			// The code is stored negated; a returned "1234" becomes "-1234". The 'T'/'F' in
			// parameter 2 is not read.
			oCstm.execute();
				
			// Devuelvo el tocoto
			tocoto = oCstm.getString(1);

			// Para que salga en negativo
			tocoto = String.valueOf(Integer.parseInt(tocoto) * -1);	
		}
		catch (SQLException oSqlE)
		{
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oCstm != null) oCstm.close();
			}
			catch (SQLException ex) {}
		}
	}
	// ------------------------------------------------------------------
	/**
	 * Get del tocoto
	 *
	 * @return String
	 */

	public String getTocoto(){
		return tocoto;
	}	
	// ------------------------------------------------------------------
	/**
	 * Get del ntnoto
	 *
	 * @return String
	 */

	public String getNtnoto(){
		return ntnoto;
	}	
	// ------------------------------------------------------------------
	/**
	 * Get del toidpd
	 *
	 * @return String
	 */
	public String getToidpd(){
		return toidpd;
	}
	// ------------------------------------------------------------------
	/**
	 * Get del tondni
	 *
	 * @return String
	 */
	public String getTondni() {
		// Getters from here store "" in place of null, so comparisons such as those in
		// modificarClase never see null.
		if (tondni == null)
		{
			tondni = "";
		}
		return tondni;
	}
	// ------------------------------------------------------------------
	/**
	 * Get del tocodp
	 *
	 * @return String
	 */
	public String getTocodp() {
		if (tocodp == null)
		{
			tocodp = "";
		}
		return tocodp;
	}
	// ------------------------------------------------------------------
	/**
	 * Get del totele
	 *
	 * @return String
	 */
	public String getTotele() {
		if (totele == null)
		{
			totele = "";
		}
		return totele;
	}
	// ------------------------------------------------------------------
	/**
	 * Get del tonfax
	 *
	 * @return String
	 */
	public String getTonfax() {
		if (tonfax == null)
		{
			tonfax = "";
		}
		return tonfax;
	}
	// ------------------------------------------------------------------
	/**
	 * Get del tocoel
	 *
	 * @return String
	 */
	public String getTocoel() {
		if (tocoel == null)
		{
			tocoel = "";
		}
		return tocoel;
	}
	// ------------------------------------------------------------------
	/**
	 * Get del toobse
	 *
	 * @return String
	 */
	public String getToobse() {
		if (toobse == null)
		{
			toobse = "";
		}
		return toobse;
	}
	// ------------------------------------------------------------------
	/**
	 * Get del toobso
	 *
	 * @return String
	 */
	public String getToobso() {
		if (toobso == null)
		{
			toobso = "";
		}
		return toobso;
	}
	// ------------------------------------------------------------------
	/**
	 * Get del totsms
	 *
	 * @return String
	 */
	public String getTotsms() {
		if (totsms == null)
		{
			totsms = "";
		}
		return totsms;
	}
	// ------------------------------------------------------------------
	/**
	 * Get del toddeu
	 *
	 * @return String
	 */
	public String getToddeu() {
		if (toddeu == null)
		{
			toddeu = "";
		}
		return toddeu;
	}
	// ------------------------------------------------------------------
	/**
	 * Get del tofavi
	 *
	 * @return String
	 */
	public String getTofavi() {
		if (tofavi == null)
		{
			tofavi = "";
		}
		return tofavi;
	}
	// ------------------------------------------------------------------
	/**
	 * Get del tofnts
	 *
	 * @return String
	 */
	public String getTofnts() {
		if (tofnts == null)
		{
			tofnts = "";
		}
		return tofnts;
	}
	// ------------------------------------------------------------------
	/**
	 * Get del tobloq
	 *
	 * @return String
	 */
	public String getTobloq() {
		if (tobloq == null)
		{
			tobloq = "";
		}
		return tobloq;
	}	
	// ------------------------------------------------------------------
	/**
	 * Get del tofnac
	 *
	 * @return String
	 */
	public String getTofnac() {
		if (tofnac == null)
		{
			tofnac = "";
		}
		return tofnac;
	}
	// ------------------------------------------------------------------
	/**
	 * Get del toftve
	 *
	 * @return String
	 */
	public String getToftve() {
		if (toftve == null)
		{
			toftve = "";
		}
		return toftve;
	}
	// ------------------------------------------------------------------
	/**
	 * Get del tofcad
	 *
	 * @return String
	 */
	public String getTofcad() {
		if (tofcad == null)
		{
			tofcad = "";
		}
		return tofcad;
	}
	// ------------------------------------------------------------------
	/**
	 * Get del tousuv
	 *
	 * @return String
	 */
	public String getTousuv() {
		if (tousuv == null)
		{
			tousuv = "";
		}
		return tousuv;
	}
	// ------------------------------------------------------------------
	/**
	 * Get del tonpob
	 *
	 * @return String
	 */
	public String getTonpob() {
		if (tonpob == null)
		{
			tonpob = "";
		}
		return tonpob;
	}
	// ------------------------------------------------------------------
	/**
	 * Get del tonpai
	 *
	 * @return String
	 */
	public String getTonpai() {
		if (tonpai == null)
		{
			tonpai = "";
		}
		return tonpai;
	}
	// ------------------------------------------------------------------
	/**
	 * Get del tofecv
	 *
	 * @return String
	 */
	public String getTofecv() {
		if (tofecv == null)
		{
			tofecv = "";
		}
		return tofecv;
	}	
	// ------------------------------------------------------------------
	/**
	 * Get del pdpais
	 *
	 * @return String
	 */
	public String getPdpais() {
		if (pdpais == null)
		{
			pdpais = "";
		}
		// " " is the blank-address placeholder set by the constructor and is reported as "".
		if (" ".equals(pdpais))
		{
			pdpais = "";
		}
		return pdpais;
	}
	// ------------------------------------------------------------------
	/**
	 * Get del pdpobl
	 *
	 * @return String
	 */
	public String getPdpobl() {
		if (pdpobl == null)
		{
			pdpobl = "";
		}
		if (" ".equals(pdpobl))
		{
			pdpobl = "";
		}
		return pdpobl;
	}
	// ------------------------------------------------------------------
	/**
	 * Get del pddire
	 *
	 * @return String
	 */
	public String getPddire() {
		if (pddire == null)
		{
			pddire = "";
		}
		if (" ".equals(pddire))
		{
			pddire = "";
		}
		return pddire;
	}
	// ------------------------------------------------------------------
	/**
	 * Procedimiento para dar de alta un Tercero 
	 *
	 * @param miEntorno 
	 * @param oCnx 
	 * @param oEr_Av 
	 *
	 * @throws MensajeException 
	 */
	public void insertarClase(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		String cSql = "";
		PreparedStatement oPstm = null;
		
		try
		{

			// Throws MensajeException("ER_AV") if any error was recorded, so nothing below runs
			// for invalid data.
			validaAlta(miEntorno, oCnx, oEr_Av);

			// Must run before the INSERT and the audit row, since both use the new tocoto it sets.
			getTocoto(oCnx);

			// Si se crean direccion y tercero la vez
			if ("".equals(toidpd))
			{
				// validaModifica has just looked up toidpd; an empty value creates the address and
				// uses its new id.
				Direccion miDireccion = new Direccion(pdpais, pdpobl, pddire, miLocale);
				miDireccion.insertarClase(oCnx, oEr_Av);
				toidpd = miDireccion.getPdidpd();
			}

			cSql = Cadenas.concatenar(new String[] {
				"INSERT INTO redterce",
				" (tocoto, toidpd, tondni, tocodp, totele, tonfax, tocoel, toobse, toobso,",
				"  totsms, toddeu, tofavi, tofnts, tobloq, tofnac, toftve,",
				"  tofcad,",
				"  tousuv, tofecv,",
				"  tonpob, tonpai,",
				"  tonoto)",
				" VALUES",
				" (?, ?, ?, ?, ?, ?, ?, ?, to_date(?, '", miEntorno.getCgfmtf(), "'),",
				"  ?, ?, ?, ?, ?, to_date(?, '", miEntorno.getCgfmtf(), "'), ?,",
				"  to_date(?, '", miEntorno.getCgfmtf(), "'),",
				"       ?, to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
				"       ?,      ?,",
				"       ?)" });	

			oPstm = oCnx.prepareStatement(cSql);

			// The bind order follows the column list of the INSERT; tonoto is bound last from
			// ntnoto.
			oPstm.setString(1, tocoto);
			oPstm.setString(2, toidpd);
			oPstm.setString(3, tondni);
			oPstm.setString(4, tocodp);
			oPstm.setString(5, totele);
			oPstm.setString(6, tonfax);
			oPstm.setString(7, tocoel);
			oPstm.setString(8, toobse);
			oPstm.setString(9, toobso);
			oPstm.setString(10, totsms);
			oPstm.setString(11, toddeu);
			oPstm.setString(12, tofavi);
			oPstm.setString(13, tofnts);
			oPstm.setString(14, tobloq);
			oPstm.setString(15, tofnac);
			oPstm.setString(16, toftve);
			oPstm.setString(17, tofcad);
			oPstm.setString(18, tousuv);
			oPstm.setString(19, tofecv);
			oPstm.setString(20, tonpob);
			oPstm.setString(21, tonpai);
			oPstm.setString(22, ntnoto);
			oPstm.executeUpdate();

			// Generamos el registro de Auditoria
			TerceroAuditoria miTerceroA = new TerceroAuditoria(tocoto, "A", miEntorno.getUggrus(), miEntorno.getUsusua(), miEntorno.getCgvers(), miEntorno.getUsuorg(),
															   tondni, ntnoto, pdpais, pdpobl, pddire, tocodp, totele, tonfax, tocoel, miEntorno.getUscnif(),miEntorno.getUscnom(),
															   totsms, toddeu, tofavi, tofnts, tobloq, tofnac, toftve, toobso, tofcad, tousuv, tofecv, tonpob, tonpai, miLocale);  
			// The audit row carries the new tocoto and the user data from miEntorno.
			miTerceroA.insertarClase(miEntorno, oCnx, oEr_Av);

		}
		catch (SQLException oEx)
		{
			// A database error becomes m000040 in oEr_Av and a MensajeException("ER_AV").
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = {literales.getString(cEntidad), tocoto};
			oEr_Av.setError("m000040", args, miLocale);
			throw new MensajeException("ER_AV");
		} // catch SQLException
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oPstm  != null) oPstm.close();
			}
			catch (SQLException ex) {}
		}		
	}
	// ------------------------------------------------------------------
	/**
	 * Procedimiento para modificar un Tercero
	 *
	 * @param miEntorno 
	 * @param oCnx 
	 * @param oEr_Av 
	 *
	 * @throws MensajeException 
	 */
	public void modificarClase(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		String cSql = "";
		PreparedStatement oPstm = null;
		
		try
		{

			// Primero leemos el registro anterior
			Tercero TerceroAnt = new Tercero(miLocale);
			// The stored record is read before any change, both to protect a verified name and to
			// decide below whether an audit row is needed.
			TerceroAnt.leeDatos(miEntorno, tocoto, oCnx);

			// Si el tercero a modificar esta verificado y no pasa a SVDI, el nombre no se podra cambiar. Se respeta el anterior.
			if (!TerceroAnt.getToftve().equals(toftve_NO) && !getToftve().equals(toftve_SVDI))
			{
				// Restored before validaModifica runs, so validation and the UPDATE both see the
				// stored name.
				ntnoto = TerceroAnt.getNtnoto();
			}

			validaModifica(miEntorno, oCnx, oEr_Av);

			// Si se crean direccion y tercero la vez
			if ("".equals(toidpd))
			{
				Direccion miDireccion = new Direccion(pdpais, pdpobl, pddire, miLocale);
				miDireccion.insertarClase(oCnx, oEr_Av);
				toidpd = miDireccion.getPdidpd();
			}

			// Se edita el tercero: NO ACTUALIZAMOS TOCOTO
			cSql = Cadenas.concatenar(new String[] {
				"UPDATE redterce",
				" SET toidpd = ?,",
				" tondni = ?,",
				" tocodp = ?,",
				" totele = ?,",
				" tonfax = ?,",
				" tocoel = ?,",
				" toobse = ?,",
				" toobso = to_date(?, '", miEntorno.getCgfmtf(), "'),",
				" totsms = ?,",
				" toddeu = ?,",
				" tofavi = ?,",
				" tofnts = ?,",
				" tobloq = ?,",
				" tofnac = to_date(?, '", miEntorno.getCgfmtf(), "'),",
				" toftve = ?,",
				" tofcad = to_date(?, '", miEntorno.getCgfmtf(), "'),",					
				" tousuv = ?,",
				" tofecv = to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",	
				" tonpob = ?,",
				" tonpai = ?,",
				" tonoto = ?",
				" WHERE tocoto = ?" });

			oPstm = oCnx.prepareStatement(cSql);

			oPstm.setString(1, toidpd);
			oPstm.setString(2, tondni);
			oPstm.setString(3, tocodp);
			oPstm.setString(4, totele);
			oPstm.setString(5, tonfax);
			oPstm.setString(6, tocoel);
			oPstm.setString(7, toobse);
			oPstm.setString(8, toobso);
			oPstm.setString(9, totsms);
			oPstm.setString(10, toddeu);
			oPstm.setString(11, tofavi);
			oPstm.setString(12, tofnts);
			oPstm.setString(13, tobloq);
			oPstm.setString(14, tofnac);
			oPstm.setString(15, toftve);
			oPstm.setString(16, tofcad);
			oPstm.setString(17, tousuv);
			oPstm.setString(18, tofecv);
			oPstm.setString(19, tonpob);
			oPstm.setString(20, tonpai);
			oPstm.setString(21, ntnoto);
			oPstm.setString(22, tocoto);

			// Locks the row before the UPDATE. The lock lasts until the transaction on oCnx ends.
			bloqueo(oCnx, oEr_Av);

			oPstm.executeUpdate();			
			

			// Only these fields trigger an audit row. Changing only toobse or toidpd writes none.
			if (!TerceroAnt.getNtnoto().equals(getNtnoto()) || 
				!TerceroAnt.getTondni().equals(getTondni()) ||
				!TerceroAnt.getPdpais().equals(getPdpais()) ||
				!TerceroAnt.getPdpobl().equals(getPdpobl()) ||
				!TerceroAnt.getPddire().equals(getPddire()) ||
				!TerceroAnt.getTocodp().equals(getTocodp()) ||
				!TerceroAnt.getTotele().equals(getTotele()) ||
				!TerceroAnt.getTonfax().equals(getTonfax()) ||
				!TerceroAnt.getTocoel().equals(getTocoel()) ||
				!TerceroAnt.getTotsms().equals(getTotsms()) ||
				!TerceroAnt.getToddeu().equals(getToddeu()) ||
				!TerceroAnt.getTofavi().equals(getTofavi()) ||
				!TerceroAnt.getTofnts().equals(getTofnts()) ||
				!TerceroAnt.getTobloq().equals(getTobloq()) ||
				!TerceroAnt.getTofnac().equals(getTofnac()) ||
				!TerceroAnt.getToftve().equals(getToftve()) ||
				!TerceroAnt.getToobso().equals(getToobso()) ||
				!TerceroAnt.getTofcad().equals(getTofcad()) ||
				!TerceroAnt.getTousuv().equals(getTousuv()) ||
				!TerceroAnt.getTofecv().equals(getTofecv()) ||
				!TerceroAnt.getTonpai().equals(getTonpai()) ||
				!TerceroAnt.getTonpob().equals(getTonpob()))
			{
				// Generamos el registro de Auditoria
				TerceroAuditoria miTerceroA = new TerceroAuditoria(tocoto, "M", miEntorno.getUggrus(), miEntorno.getUsusua(), miEntorno.getCgvers(), miEntorno.getUsuorg(),
																   tondni, ntnoto, pdpais, pdpobl, pddire, tocodp, totele, tonfax, tocoel, miEntorno.getUscnif(), miEntorno.getUscnom(),
																   totsms, toddeu, tofavi, tofnts, tobloq, tofnac, toftve, toobso, tofcad, tousuv, tofecv, tonpob, tonpai, miLocale);
				
				miTerceroA.insertarClase(miEntorno, oCnx, oEr_Av);
			}		

		}
		catch (SQLException oEx)
		{
			// A database error becomes m000045 in oEr_Av and a MensajeException("ER_AV").
			// Validation errors leave as their own MensajeException.
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = {literales.getString(cEntidad), tondni};
			oEr_Av.setError("m000045", args, miLocale);
			throw new MensajeException("ER_AV");
		} // catch SQLException
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oPstm  != null) oPstm.close();
			}
			catch (SQLException ex) {}
		}		
	}
	// ------------------------------------------------------------------
	/**
	 * Procedimiento para borrar un Tercero
	 *
	 * @param oCnx 
	 * @param oEr_Av 
	 *
	 * @throws MensajeException 
	 */
	public void borrarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		// Dependency checks come before any statement, and the row lock comes right before the
		// DELETE.
		String cSql = "";
		PreparedStatement oPstm = null;
		
		try
		{

			// Antes de borrar comprobamos que este tercero no tiene dependencias
			validaDependencias(oCnx, oEr_Av);

			cSql = "DELETE REDTERCE WHERE tocoto = ?";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, tocoto);
			
			bloqueo(oCnx, oEr_Av);

			// The audit rows of this tocoto are deleted with it.
			oPstm.executeUpdate();
			
			// Eliminamos tambien el registro de auditoria
			TerceroAuditoria.borrarTodos(tocoto, miLocale, oCnx, oEr_Av);

		}
		catch (SQLException oEx)
		{
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = {literales.getString(cEntidad), tocoto};
			oEr_Av.setError("m000050", args, miLocale);
			throw new MensajeException("ER_AV");
		} // catch SQLException
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oPstm  != null) oPstm.close();
			}
			catch (SQLException ex) {}
		}
		
	}
	// ------------------------------------------------------------------
	/**
	 * Este procedimiento borra este tercero y lo une con el tercero pasado por parametro
	 *
	 * @param miEntorno 
	 * @param tocoto1 
	 * @param oCnx 
	 * @param oEr_Av 
	 *
	 * @throws MensajeException 
	 */
	public void borrarClaseUnir(RedEntorno miEntorno, String tocoto1, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{

		// Deletes this tercero, then has UNIR_TERCEROS move its references onto tocoto1.
		String cSql = "";
		CallableStatement oCstm = null;
		PreparedStatement oPstm = null;
		
		// Comprobar las posibles dependencias del registro
		try
		{

			// Throws before anything is deleted if this tercero is blocked or verified.
			validaUnir(miEntorno, oCnx, oEr_Av);
			
			// Primero borramos el tercero a unir
			cSql = "DELETE redterce WHERE tocoto = ?";

			oPstm = oCnx.prepareStatement(cSql);

			oPstm.setString(1, tocoto);
			
			// Both the row lock and LOCK_UNIR_TERCEROS must succeed before the DELETE; either
			// failure throws m000055.
			bloqueo(oCnx, oEr_Av);
			
			bloqueoUnir(tocoto, oCnx, oEr_Av);

			oPstm.executeUpdate();

			// Eliminamos los registros de Auditoria
			TerceroAuditoria.borrarTodos(tocoto, miLocale, oCnx, oEr_Av);

			// The current date is read from the database with the same format used to parse it in
			// the call below.
			String acfeyh = UtilJava.hoy(miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);
			String acdire = "-1001";
			
			cSql = Cadenas.concatenar(new String[] {
				"BEGIN UNIR_TERCEROS(?, ?, ?, ?, ?, ?,",
				" to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
				" ?, ?, ?);", 
				" END;" });
			
			oCstm = oCnx.prepareCall(cSql);
			
			// Preparo los parametros
			oCstm.setString(1, tocoto1);
			// UNIR_TERCEROS receives the target tocoto first and the removed one second.
			oCstm.setString(2, tocoto);
			oCstm.setString(3, miEntorno.getUggrus());
			oCstm.setString(4, miEntorno.getUsusua());
			oCstm.setString(5, miEntorno.getCgvers());
			oCstm.setString(6, miEntorno.getUsuorg());
			oCstm.setString(7, acfeyh);
			oCstm.setString(8, acdire);
			oCstm.setString(9, miEntorno.getUscnif());
			oCstm.setString(10, miEntorno.getUscnom());

			oCstm.execute();
			oCstm.close();
			
		}
		catch (SQLException oEx)
		{
			UtilJava.getLog().error("Error al ejecutar el procedimiento UNIR_TERCEROS.", oEx);
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = {literales.getString(cEntidad), tocoto};
			oEr_Av.setError("m000050", args, miLocale);
			throw new MensajeException("ER_AV");
		}
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oPstm  != null) oPstm.close();
				if (oCstm  != null) oCstm.close();
			}
			catch (SQLException ex) {}
		}
		
		
	}
	// ------------------------------------------------------------------
	/**
	 * Función que permitre valida la operacion Unir
	 *
	 * @param miEntorno 
	 * @param oCnx 
	 * @param oEr_Av 
	 *
	 * @throws MensajeException 
	 */
	private void validaUnir(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{

		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);

		// El registro no puede estar bloqueado
		if (bloqueado(tocoto, oCnx))
		{
			// A blocked tercero is rejected only when getGuadte is empty.
			if ("".equals(miEntorno.getGuadte()))
			{
				String[] args = {literales.getString("l000320"), getTonoto(tocoto, oCnx)};
				oEr_Av.setError("m000051", args, miLocale);
			}
		}

		// Si un tercero esta verificado no se puede borrar.
		if (!"".equals(getToftve(tocoto, oCnx)))
		{
			String[] args = {literales.getString("l000320"), getTonoto(tocoto, oCnx), literales.getString(cEntidad)};
			oEr_Av.setError("m000052", args, miLocale);
		}
		
		// This checks every error in oEr_Av, including any recorded before this call.
		if (! oEr_Av.getError().isEmpty())
		{
			throw new MensajeException("ER_AV");
		}

	}
	// ------------------------------------------------------------------
	/**
	 * Función que permitre valida la operación ALTA
	 *
	 * @param miEntorno 
	 * @param oCnx 
	 * @param oEr_Av 
	 *
	 * @throws MensajeException 
	 */
	public void validaAlta(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av)  throws MensajeException
	{
		// existeDNIAlta matches any row with this exact tondni, with no tocoto excluded.
		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);

		// El tondni tiene que ser distinto para cada tocoto
		if (existeDNIAlta(oCnx))
		{
			String[] args = {literales.getString("l000275"), tondni};
			oEr_Av.setError("m000040", args, miLocale);
		}
		
		// El ntnoto no puede estar vacio
		if ("".equals(ntnoto))
		{
			String[] args = {literales.getString("l000270"), literales.getString(cEntidad)};
			oEr_Av.setError("m000196", args, miLocale);
		}
		
		// The alta rules add to the modification rules; the throw happens at the end of
		// validaModifica.
		validaModifica(miEntorno, oCnx, oEr_Av);
		
	}
	// ------------------------------------------------------------------
	/**
	 * Función que permitre valida la operación modificacion
	 *
	 * @param miEntorno 
	 * @param oCnx 
	 * @param oEr_Av 
	 *
	 * @throws MensajeException 
	 */
	public void validaModifica(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av)  throws MensajeException
	{
		
		// Errors accumulate in oEr_Av, and only validaModificaNombre at the end throws. Warnings
		// (setAviso) never stop the operation.
		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);

		// solo si estamos usando los campos condicionados
		// El tondni no puede estar vacío.
		if ( !"".equals(miEntorno.getCgndni()) || ("".equals(miEntorno.getCgndni()) && !"".equals(miEntorno.getGundni())) )
		{
			// Required when either getCgndni or getGundni is non-empty. An empty tocoto picks
			// m000196, otherwise m000197.
			if ("".equals(tondni))
			{
				String[] args = {literales.getString("l000275"), literales.getString(cEntidad)};
				oEr_Av.setError("".equals(tocoto)? "m000196" : "m000197", args, miLocale);
			}		
		}
		
		// El tondni tiene que ser distinto para cada tocoto
		if (existeDNI(oCnx))
		{
			String[] args = {literales.getString("l000275"), tondni};
			oEr_Av.setError("m000040", args, miLocale);
		}
		
		// Comprobamos que si el DNI tiene menos de 3 posiciones no numericas, sea correcto
		if (!"".equals(tondni) && UtilJava.quitaNumeros(tondni).length() < 3)
		{
			// Only values with fewer than 3 non-digit characters are checked. Once valid, tondni
			// is replaced by its formatted form before it is stored.
			if (!dniCorrecto(tondni, oCnx))
			{
				String[] args = {literales.getString("l000275"), tondni};
				oEr_Av.setError("m000215", args, miLocale);
			}
			else
			{
				// Formateamos el DNI para que tenga la letra al final, lo que hará el SELECT_REDTERCE4.
				tondni = dniConLetra(tondni, oCnx);
			}
		}	
		
		// Si se normalizan los nombres, se revisan las abreviaturas del nombre y el formato del DNI.
		if (miEntorno.getCgfnol().equals("T") ||
			miEntorno.getCgfnol().equals("X") ||
			(miEntorno.getCgfnol().equals("") && (miEntorno.getGufnol().equals("T") || miEntorno.getGufnol().equals("X"))))
		{
			
			// Normalisation applies when getCgfnol is "T" or "X", or when it is empty and
			// getGufnol is "T" or "X". Any other getCgfnol value turns it off.
			String cAbrev = normalizarNombre(ntnoto, oCnx);
			if (cAbrev != null)
			{
				String[] args = new String[2];
				// From the layout built in normalizarNombre, the term starts at index 54. args[1]
				// takes indices 4 to 49, the first 46 characters of the padded abbreviation.
				args[0] = cAbrev.substring(54, cAbrev.length());
				args[1] = cAbrev.substring(4, 50);
				oEr_Av.setAviso("m000120", args, miLocale);			
			}
			
			if (!"".equals(tondni) && (cAbrev == null)) 
			{
				// The DNI format is checked only when no abbreviation warning was raised.
				normalizarDNI(ntnoto, literales, oCnx, oEr_Av);				
			}
		}

		// Si hemos seleccionado pais le tiene que acompañar provincia
		// y direccion y al revês.
		// Si en una direccion se rellena un dato de estos debemos rellenar las otras dos.
		// O se rellenan todos o no se rellena nada.
		if ((!"".equals(pdpais.trim()) && ("".equals(pdpobl.trim()) || "".equals(pddire.trim()))) ||
			(!"".equals(pdpobl.trim()) && ("".equals(pdpais.trim()) || "".equals(pddire.trim()))) ||
			(!"".equals(pddire.trim()) && ("".equals(pdpais.trim()) || "".equals(pdpobl.trim())))	)
		{
			String[] args = {literales.getString("l000445"), literales.getString("l000445"), literales.getString(cEntidad)};
			oEr_Av.setError("m000450", args, miLocale);		
		}
		else
		{
			// Miramos a ver si existe la direccion indicada.
			toidpd = Direccion.getPdidpd(pdpais, pdpobl, pddire, oCnx);
		}
		// Si indicamos el parametro gudiob pedimos que la direccion sea obligatoria
		if (!"".equals(miEntorno.getGudiob()) && "-1".equals(toidpd))
		{
			// "-1" is the toidpd set for a blank address.
			String[] args = {literales.getString("e010101"), literales.getString(cEntidad)};
			oEr_Av.setError("".equals(tocoto)? "m000196" : "m000197", args, miLocale);			
		}

		// Si indicamos el parametro gucoob pedimos que el codigo postal sea obligatorio
		if (!"".equals(miEntorno.getGucoob()) && "".equals(tocodp))
		{
			String[] args = {literales.getString("e030501"), literales.getString(cEntidad)};
			oEr_Av.setError("".equals(tocoto)? "m000196" : "m000197", args, miLocale);			
		}
		
		// Si indicamos el parametro guteob pedimos que el telefono sea obligatorio
		if (!"".equals(miEntorno.getGuteob()) && "".equals(totele))
		{
			String[] args = {literales.getString("l000150"), literales.getString(cEntidad)};
			oEr_Av.setError("".equals(tocoto)? "m000196" : "m000197", args, miLocale);			
		}
		
		// Si indicamos el parametro gufaob pedimos que el fax sea obligatorio
		if (!"".equals(miEntorno.getGufaob()) && "".equals(tonfax))
		{
			String[] args = {literales.getString("l000285"), literales.getString(cEntidad)};
			oEr_Av.setError("".equals(tocoto)? "m000196" : "m000197", args, miLocale);			
		}
		
		// Si indicamos el parametro guceob pedimos que el correo electronico sea obligatorio
		if (!"".equals(miEntorno.getGuceob()) && "".equals(tocoel))
		{
			String[] args = {literales.getString("l000040"), literales.getString(cEntidad)};
			oEr_Av.setError("".equals(tocoto)? "m000196" : "m000197", args, miLocale);			
		}
		
		
		// Si es verificado por SVDI, la fecha de caducidad de la verificación
		// no puede ser anterior a la fecha de verificación.
		if (toftve.equals(Tercero.toftve_SVDI))
		{
			// Appending " 23:59:59" makes the caducity last to the end of its day, so a caducity
			// on the same day as the verification is accepted.
			String cComparaFechas = UtilJava.comparaFechas(tofcad + " 23:59:59", tofecv, miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);
			if ("2".equals(cComparaFechas))
			{
				String[] args = {};
				oEr_Av.setError("m000410", args, miLocale);				
			}
		}
		
		// Mensaje para rellenar el nombre con apellidos.
		// Sólo si estamos utilizando los campos condicionados.
		// NO SE PERMITE EL NOMBRE SIN APELLIDOS			
		validaModificaNombre(miEntorno, oCnx, oEr_Av);

	}
	// ------------------------------------------------------------------
	/**
	 * Función que valida el formato del nombre del Tercero
	 *
	 * @param miEntorno 
	 * @param oCnx 
	 * @param oEr_Av 
	 *
	 * @throws MensajeException 
	 */
	public void validaModificaNombre(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av)  throws MensajeException
	{
		
		// Applies only when getCgsept is non-empty and tondni is set. The digit test below reads
		// only the first character.
		if ( !"".equals(miEntorno.getCgsept()) && !"".equals(tondni) )
		{
			// Solo si el DNI empieza por número exigimos apellidos.
			if (UtilJava.quitaNumeros(tondni).length() < 3)
			{
				String cPos0 = "";
				cPos0 = tondni.substring(0, 1);
				if (("0".equals(cPos0) || "1".equals(cPos0) || "2".equals(cPos0) || "3".equals(cPos0) || "4".equals(cPos0) || "5".equals(cPos0) || "6".equals(cPos0) || "7".equals(cPos0) || "8".equals(cPos0) || "9".equals(cPos0)) 
					&& !nombreCorrecto(ntnoto) ) 
				{			
					String[] args = {""};
					oEr_Av.setError("w000130", args, miLocale);
				}			
			}
		}
		
		// This is where errors recorded by validaModifica, or by anything earlier on oEr_Av,
		// become a MensajeException.
		if (! oEr_Av.getError().isEmpty())
		{
			throw new MensajeException("ER_AV");
		}		
	}
	// ------------------------------------------------------------------
	/**
	 * Función que comprueba si un nombre este correctamente formateado, tiene
	 * una sola , y después hay un espacio.
	 *
	 * @param _ntnoto 
	 *
	 * @return boolean
	 */
	public static boolean nombreCorrecto(String _ntnoto)
	{
		// The name must hold exactly one comma, followed by a space and not at the start.
		// "APELLIDO, NOMBRE" passes; "APELLIDO,NOMBRE", ", NOMBRE" and "A, B, C" fail.
		int pos = _ntnoto.indexOf(", ");
		if (pos == -1)
		{
			return false;
		}
		if (pos == 0)
		{
			return false;
		}
		if (_ntnoto.indexOf(",", pos + 1) != -1)
		{
			return false;
		}

		// Catches a bare comma before the ", ". For example, "A,B, C" finds ", " at 3 but the
		// first comma at 1, so it fails.
		int pos2 = _ntnoto.indexOf(",");
		if (pos2 != pos)
		{
			return false;
		}

		return true;

	}
	// ------------------------------------------------------------------
	/**
	 * Función que comprueba las dependencias del borrado
	 *
	 * @param oCnx 
	 * @param oEr_Av 
	 *
	 * @throws MensajeException 
	 */
	private void validaDependencias(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException 
	{
		// Each dependency adds its own error, so one call reports all of them before throwing.
		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);

		if (Registro.validaExistenciaRecoto(tocoto, oCnx))
		{
			String[] args = {literales.getString(cEntidad), ntnoto, literales.getString("l000635")};
			oEr_Av.setError("m000080", args, miLocale);
		}
		
		if (Registro.validaExistenciaRercot(tocoto, oCnx))
		{
			String[] args = {literales.getString(cEntidad), ntnoto, literales.getString("l000635")};
			oEr_Av.setError("m000080", args, miLocale);
		}
		
		if (ListaDistribucionElemento.validaExistenciaLeidenT(tocoto, oCnx))
		{
			String[] args = {literales.getString(cEntidad), ntnoto, literales.getString("f030401")};
			oEr_Av.setError("m000075", args, miLocale);
		}
		
		// This checks every error in oEr_Av, including any recorded before this call.
		if (! oEr_Av.getError().isEmpty())
		{
			throw new MensajeException("ER_AV");
		}

	}
	// ------------------------------------------------------------------
	/**
	 * Procedimiento para SELECCIONAR los datos sin modificar  
	 *
	 * @param oCnx 
	 * @param oEr_Av 
	 *
	 * @throws MensajeException 
	 */
	public void bloqueo(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{

		// Runs SELECT ... FOR UPDATE NOWAIT, which fails at once if another session holds the row
		// instead of waiting.
		String              cSql             = "";
		PreparedStatement   oPstm            = null;
		ResultSet           oRset            = null;
		
		try
		{
			cSql = Cadenas.concatenar(new String[] {
				"SELECT '' FROM redterce", 
				" WHERE tocoto = ?",
				" FOR UPDATE NOWAIT" });
		
			oPstm = oCnx.prepareStatement(cSql);
		
			oPstm.setString(1, tocoto);
		
			oRset = oPstm.executeQuery();
			// A missing row is reported the same way as a held lock, with m000055.
			if (! oRset.next()) throw new SQLException();
		}
		catch (SQLException ex)
		{
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = {literales.getString(cEntidad), tocoto};
			oEr_Av.setError("m000055", args, miLocale);
			throw new MensajeException("ER_AV");
		}
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oRset  != null) oRset.close();
				if (oPstm  != null) oPstm.close();
			}
			catch (SQLException ex) {}
		}
	}
	// ------------------------------------------------------------------
	/**
	 * Procedimiento para SELECCIONAR los datos sin modificar  
	 *
	 * @param cCodigo 
	 * @param oCnx 
	 * @param oEr_Av 
	 *
	 * @throws MensajeException 
	 */
	public void bloqueoUnir(String cCodigo, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{

		String sql= "";
		String cResult= "";
		CallableStatement   oCstm = null;
		
		try
		{

			sql = "BEGIN ? := LOCK_UNIR_TERCEROS(?); END;";
			oCstm = oCnx.prepareCall(sql);
			
			// Preparo el primer indice
			oCstm.registerOutParameter (1, java.sql.Types.VARCHAR);

			oCstm.setString (2, cCodigo);
			
			oCstm.execute();
				
			// Recojo el resultado
			cResult = oCstm.getString(1);		

			if (cResult == null)
			{
				cResult = "";
			}
			
		}
		catch (SQLException oSqlE)
		{
			// A failed call counts as locked, as do the results "B" and "S".
			cResult = "S";
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oCstm != null) oCstm.close();
			}
			catch (SQLException ex) {}
		}
		
		if ("B".equals(cResult) || "S".equals(cResult))
		{
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = {literales.getString(cEntidad), cCodigo};
			oEr_Av.setError("m000055", args, miLocale);
			throw new MensajeException("ER_AV");
		}
	
	}

	// ------------------------------------------------------------------
	/**
	 * Esta funcion comprueba la existencia de un Tercero
	 *
	 * @param _tocoto 
	 * @param oCnx 
	 *
	 * @return boolean
	 */
	public static boolean validaExistencia(String _tocoto, Conexion oCnx) 
	{

		String              cSql             = "";
		PreparedStatement   oPstm            = null;
		ResultSet           oRset            = null;
		boolean             lResul           = false;

		try
		{
			cSql = Cadenas.concatenar(new String[] {
				"SELECT '' from redterce", 
				" WHERE tocoto =  ?",
				" AND   ROWNUM = 1" });
			
			oPstm = oCnx.prepareStatement(cSql);
			
			oPstm.setString(1, _tocoto);
		
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		}
		catch (SQLException oSqlE)
		{
			lResul = false;
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oRset != null) oRset.close();
				if (oPstm != null) oPstm.close();
			}
			catch (SQLException ex) {}
		}
		return lResul;
		
	}
	// ------------------------------------------------------------------
	/**
	 * Esta funcion comprueba la existencia de un Tercero con el identificador de una direccion.
	 *
	 * @param _toidpd 
	 * @param oCnx 
	 *
	 * @return boolean
	 */
	public static boolean validaExistenciaToidpd(String _toidpd, Conexion oCnx) 
	{

		String              cSql             = "";
		PreparedStatement   oPstm            = null;
		ResultSet           oRset            = null;
		boolean             lResul           = false;

		try
		{
			cSql = Cadenas.concatenar(new String[] {
				"SELECT '' FROM redterce", 
				" WHERE toidpd =  ?",
				" AND   ROWNUM = 1" });
			
			oPstm = oCnx.prepareStatement(cSql);
			
			oPstm.setString(1, _toidpd);
		
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		}
		catch (SQLException oSqlE)
		{
			lResul = false;
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oRset != null) oRset.close();
				if (oPstm != null) oPstm.close();
			}
			catch (SQLException ex) {}
		}
		return lResul;
	}
	// ------------------------------------------------------------------
	/**
	 * Esta funcion comprueba la existencia de un Tercero
	 *
	 * @param _tondni 
	 * @param oCnx 
	 *
	 * @return boolean
	 */
	public static boolean validaExistenciaDNI(String _tondni, Conexion oCnx) 
	{

		String              cSql             = "";
		PreparedStatement   oPstm            = null;
		CallableStatement   oCstm            = null;
		ResultSet           oRset            = null;
		boolean             lResul           = false;
		String 				cTondni			 = "";
		
		try
		{
			// CIFNIF with 'X' rewrites its first parameter, so the lookup uses the formatted DNI.
			cTondni = _tondni;
			cSql = "DECLARE sw boolean; BEGIN sw := RED_VALID.CIFNIF(?, 'X'); END;";
			oCstm = oCnx.prepareCall(cSql);

			oCstm.registerOutParameter (1, java.sql.Types.VARCHAR);
			oCstm.setString (1, cTondni);
			
			oCstm.execute();
				
			cTondni = oCstm.getString(1);

			cSql = Cadenas.concatenar(new String[] {
				"SELECT '' FROM redterce", 
				" WHERE tondni = ?",
				" AND   ROWNUM = 1" });
			
			oPstm = oCnx.prepareStatement(cSql);
			
			oPstm.setString(1, cTondni);
		
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		}
		catch (SQLException oSqlE)
		{
			lResul = false;
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oRset != null) oRset.close();
				if (oPstm != null) oPstm.close();
				if (oCstm != null) oCstm.close();
			}
			catch (SQLException ex) {}
		}
		return lResul;
	}
	// ------------------------------------------------------------------
	/**
	 * Esta funcion comprueba la existencia de un Tercero
	 *
	 * @param oCnx 
	 *
	 * @return boolean
	 */
	private boolean existeDNIAlta(Conexion oCnx) 
	{
		
		String              cSql             = "";
		PreparedStatement   oPstm            = null;
		ResultSet           oRset            = null;
		boolean             lResul           = false;
		
		try
		{
			cSql = Cadenas.concatenar(new String[] {
				"SELECT '' FROM redterce", 
				" WHERE tondni =  ?",
				" AND   ROWNUM = 1" });
			
			oPstm = oCnx.prepareStatement(cSql);
			
			oPstm.setString(1, tondni);
			
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		}
		catch (SQLException oSqlE)
		{
			lResul = false;
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oRset != null) oRset.close();
				if (oPstm != null) oPstm.close();
			}
			catch (SQLException ex) {}
		}
		return lResul;
		
	}
	// ------------------------------------------------------------------
	/**
	 * Esta funcion comprueba la existencia de un Tercero
	 *
	 * @param oCnx 
	 *
	 * @return boolean
	 */
	private boolean existeDNI(Conexion oCnx) 
	{
		// On a database error the result is "F", so the DNI counts as not duplicated.
		String cSql= "";
		String cResult= "";
		CallableStatement   oCstm = null;
		
		try
		{

			// SELECT_REDTERCE4 receives tocoto as well as tondni.
			cSql = "DECLARE SW varchar2(1); BEGIN if SELECT_REDTERCE4(?, ?) then SW := 'T'; else SW := 'F'; end if; ?:=SW; END;";
			oCstm = oCnx.prepareCall(cSql);
			
			// Preparo el tondni
			oCstm.setString (1, tondni);

			// Preparo el tocoto
			oCstm.setString (2, tocoto);

			
			oCstm.registerOutParameter (3, java.sql.Types.VARCHAR);
			
			oCstm.execute();
				
			// Devuelvo el resultado
			cResult = oCstm.getString(3);		

			
		}
		catch (SQLException oSqlE)
		{
			cResult = "F";
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oCstm != null) oCstm.close();
			}
			catch (SQLException ex) {}
		}
		
		if ("T".equals(cResult))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	// ------------------------------------------------------------------
	/**
	 * Esta funcion comprueba si esta en la Base de Datos el _tondni.
	 *
	 * @param _tondni 
	 * @param _tocoto 
	 * @param oCnx 
	 *
	 * @return Vector
	 */
	public static Vector<String> existeDNI(String _tondni, String _tocoto, Conexion oCnx)
	{
		// Returns [result, tocoto, tondni]. On a database error the vector is left empty.
		String cSql = "";
		Vector<String> v = new Vector<String>();
		String cResult = "";
		String cTocoto = "";
		CallableStatement oCstm = null;
		
		try
		{

			cSql = "BEGIN ? := SELECT_REDTERCE6(?, ?); END;";
			oCstm = oCnx.prepareCall(cSql);
			
			// Preparo los parametros
			oCstm.registerOutParameter (1, java.sql.Types.VARCHAR);

			oCstm.registerOutParameter (3, java.sql.Types.VARCHAR);

			oCstm.setString (2, _tondni);

			// Parameter 3 is IN OUT: it sends _tocoto and receives the tocoto found.
			oCstm.setString (3, _tocoto);
			
			oCstm.execute();
				
			// Devuelvo el resultado y el tocoto

			cResult = oCstm.getString(1);

			if (cResult == null)
			{
				cResult = "";
			}

			cTocoto = oCstm.getString(3);
			
			if (cTocoto == null)
			{
				cTocoto = "";
			}
			
			// With result "N" and fewer than 3 non-digit characters, the lookup is repeated with
			// the DNI as reformatted by CIFNIF. The returned tondni is the reformatted one.
			if ("N".equals(cResult) && UtilJava.quitaNumeros(_tondni).length() < 3)
			{
				
				// Verificamos si existe el DNI con la letra cambiada
				
				cSql = "DECLARE sw boolean; BEGIN sw := RED_VALID.CIFNIF(?, 'X'); END;";
				if (oCstm != null) oCstm.close();
				oCstm = oCnx.prepareCall(cSql);

				// Preparo los parametros
				oCstm.registerOutParameter (1, java.sql.Types.VARCHAR);
				oCstm.setString (1, _tondni);
				oCstm.execute();
				
				_tondni = oCstm.getString(1);
				if (_tondni == null)
				{
					_tondni = "";
				}
				
				cSql = "BEGIN ? := SELECT_REDTERCE6(?, ?); END;";
				if (oCstm != null) oCstm.close();
				oCstm = oCnx.prepareCall(cSql);

				// Preparo los parametros
				oCstm.registerOutParameter (1, java.sql.Types.VARCHAR);

				oCstm.registerOutParameter (3, java.sql.Types.VARCHAR);

				oCstm.setString (2, _tondni);

				oCstm.setString (3, _tocoto);
				
				oCstm.execute();

				// Devuelvo el resultado y el tocoto
				cResult = oCstm.getString(1);

				if (cResult == null)
				{
					cResult = "";
				}				

				cTocoto = oCstm.getString(3);
				
				if (cTocoto == null)
				{
					cTocoto = "";
				}
			}
			
			v.addElement(cResult);
			v.addElement(cTocoto);
			v.addElement(_tondni);
			
		}
		catch (SQLException oSqlE)
		{
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oCstm != null) oCstm.close();
			}
			catch (SQLException ex) {}
		}

		return v;
	}
	// ------------------------------------------------------------------
	/**
	 * Esta funcion busca en el nombre la abreviatura de tipo 1 mas larga
	 *
	 * @param _ntnoto 
	 * @param oCnx 
	 *
	 * @return String
	 */
	private String normalizarNombre(String _ntnoto, Conexion oCnx) 
	{

		String              cSql             = "";
		PreparedStatement   oPstm            = null;
		ResultSet           oRset            = null;
		boolean             lResul           = false;
		String 				cResul			 = "";
		String 				cNombre 		 = "";
		
		cNombre = LibGen.sustiTexto(_ntnoto, "\"", "");
		
		try
		{
			// Each value is a 4-digit zero-padded term length, the abbreviation padded to 50
			// characters, then the term. Because the prefix is zero-padded, MAX picks the longest
			// matching term. For example, an 8-letter term with abbreviation "S." yields "0008",
			// then "S." plus 48 spaces, then the term.
			cSql = Cadenas.concatenar(new String[] {
				"SELECT MAX(LTRIM(TO_CHAR(LENGTH(ABTERM), '0000')) || RPAD(ABABRE, 50) || ABTERM)", 
				" FROM REDABREV",
				" WHERE ABTIPO = '1'",
				" AND ' ' || ? || ' ' LIKE '% ' || UPPER(ABTERM) || ' %'" });
			
			oPstm = oCnx.prepareStatement(cSql);
			
			oPstm.setString(1, cNombre);
			
			oRset = oPstm.executeQuery();
			// An aggregate always returns one row. With no matching term its value is null, which
			// validaModifica treats as "no abbreviation found".
			lResul = oRset.next();
			
			if (lResul)
			{
				cResul = oRset.getString(1);
			}
			
		}
		catch (SQLException oSqlE)
		{
			cResul = null;
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oRset != null) oRset.close();
				if (oPstm != null) oPstm.close();
			}
			catch (SQLException ex) {}
		}

		return cResul;
	}
	// ------------------------------------------------------------------
	/**
	 * Esta funcion valida el formato del DNI segun las abreviaturas de tipo 2 del nombre
	 *
	 * @param _ntnoto 
	 * @param literales 
	 * @param oCnx 
	 * @param oEr_Av 
	 */
	private void normalizarDNI(String _ntnoto, ResourceBundle literales, Conexion oCnx, ErrorAviso oEr_Av) 
	{

		String              cSql             = "";
		PreparedStatement   oPstm            = null;
		CallableStatement   oCstm            = null;
		ResultSet           oRset            = null;
		boolean             lResul           = false;
		String 				cAbrev 			 = "";
		String 				cFmto 			 = "";
		String 				cResul			 = "";
		
		try
		{
			// Type-2 terms match anywhere in the name, with no word boundaries. Concatenating ''
			// in Oracle adds nothing, since '' is null.
			cSql = Cadenas.concatenar(new String[] {
				"SELECT MAX(LTRIM(TO_CHAR(LENGTH(ABTERM), '0000')) || ABTERM)", 
				" FROM REDABREV",
				" WHERE ABTIPO = '2'",
				" AND '' || ? || '' LIKE '%' || UPPER(ABTERM) || '%'" });
			
			oPstm = oCnx.prepareStatement(cSql);
			
			oPstm.setString(1, _ntnoto);
			
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
			
			if (lResul)
			{

				// Intentamos validar el DNI con lo formateado
				cAbrev = oRset.getString(1);
				if (cAbrev != null)
				{
					// Removes the 4-digit length prefix, leaving the term.
					cAbrev = cAbrev.substring(4, cAbrev.length());
					
					// JDBC cannot return a PL/SQL BOOLEAN, so the block maps it to 'T' or 'F' in
					// its last parameter. The other calls built this way here do the same.
					cSql = "DECLARE SW varchar2(1); BEGIN if SELECT_REDABREV4('2', ?, ?) then SW := 'T'; else SW := 'F'; end if; ?:=SW; END;";
					oCstm = oCnx.prepareCall(cSql);
					
					oCstm.setString (1, cAbrev);					
					oCstm.registerOutParameter (2, java.sql.Types.VARCHAR);
					oCstm.registerOutParameter (3, java.sql.Types.VARCHAR);
					
					oCstm.execute();
						
					// Formato y resultado
					cFmto = oCstm.getString(2);
					cResul = oCstm.getString(3);

					if ("T".equals(cResul))
					{
						// The DNI must share its first 3 characters and the position of its '.'
						// with the format; otherwise it only produces a warning.
						if (!tondni.substring(0, 3).equals(cFmto.substring(0, 3)) ||
							tondni.indexOf(".") != cFmto.indexOf("."))
						{
							String[] args = new String[3];
							args[0] = cAbrev;
							args[1] = literales.getString("l000275");
							args[2] = cFmto;
							oEr_Av.setAviso("m000125", args, miLocale);
						}
					}						
				}
				else
				{					
					
					// Si tiene 3 o mas caracteres no numericos, debe tener al menos 9 posiciones.
					if (LibGen.sustiTexto(
							LibGen.sustiTexto(
							LibGen.sustiTexto(
							LibGen.sustiTexto(
							LibGen.sustiTexto(
							LibGen.sustiTexto(
							LibGen.sustiTexto(
							LibGen.sustiTexto(
							LibGen.sustiTexto(
							LibGen.sustiTexto(tondni, "1", ""), "2",""), "3", ""), "4", ""), "5", ""), "6", ""), "7", ""), "8", ""), "9", ""), "0",  "").length() >= 3 && tondni.length() < 9)
					{
						// Example: "ABC1234" has 3 non-digit characters and length 7, below 9, so
						// it is rejected.
						String[] args = {literales.getString("l000275"), "9"};
						oEr_Av.setError("m000130", args, miLocale);
					}
					
					// Comprobamos que el DNI solo tenga caracteres permitidos.
					cSql = Cadenas.concatenar(new String[] {
						"DECLARE",
						"   ALFAN   VARCHAR(60) := 'ABCDEFGHIJKLMNÑOPQRSTUVWXYZ1234567890.';",
						"BEGIN",
						"   SELECT LENGTH(TRANSLATE(RTRIM(?), '*'|| ALFAN, '*')) INTO ? FROM DUAL;",
						"END;"
					});

					// The leading '*' gives TRANSLATE a non-empty target. Every allowed character
					// has no counterpart and is deleted, so what remains are the disallowed ones.
					// For example, "1234-5678" leaves "-" (length 1). A '*' in the value is kept
					// and also counts.
					if (oCstm != null) oCstm.close();
					oCstm = oCnx.prepareCall(cSql);

					oCstm.setString (1, tondni);
					oCstm.registerOutParameter(2, java.sql.Types.VARCHAR);
					oCstm.execute();

					// When every character is allowed, TRANSLATE yields '', which Oracle treats as
					// null. getInt then reads 0, so no error is raised.
					int cLong = oCstm.getInt(2);

					if (cLong > 0)
					{
						String[] args = new String[1];
						args[0] = literales.getString("l000275");
						oEr_Av.setError("m000135", args, miLocale);
					}
				} // Si hemos dado un código de dni no válido.
			}
		}
		catch (SQLException oSqlE)
		{
			UtilJava.getLog().error("Error al ejecutar el procedimiento SELECT_REDABREV4.", oSqlE);
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oRset != null) oRset.close();
				if (oPstm != null) oPstm.close();
				if (oCstm != null) oCstm.close();
			}
			catch (SQLException ex) {}
		}
	}
	// ------------------------------------------------------------------
	/**
	 * Esta funcion comprueba si el Tercero esta caducado en la fecha de referencia
	 *
	 * @param miEntorno 
	 * @param _tocoto 
	 * @param fechaRef 
	 * @param oCnx 
	 *
	 * @return boolean
	 */
	public static boolean caducado(RedEntorno miEntorno, String _tocoto, String fechaRef, Conexion oCnx)
	{

		// A null toobso never counts as caducado, and a database error gives false.
		String              cSql             = "";
		PreparedStatement   oPstm            = null;
		ResultSet           oRset            = null;
		boolean             lResul           = false;

		try
		{
			cSql = Cadenas.concatenar(new String[] {
				"SELECT '' FROM redterce_vt ",
				" WHERE tocoto = ?",
				" AND   toobso < to_date(?, '", miEntorno.getCgfmtf(), "')" });

			oPstm = oCnx.prepareStatement(cSql);

			oPstm.setString(1, _tocoto);
			oPstm.setString(2, fechaRef);
			
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		}
		catch (SQLException oSqlE)
		{
			lResul = false;
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oRset  != null) oRset.close();
				if (oPstm  != null) oPstm.close();
			}
			catch (SQLException ex) {}
		}
		return lResul;
	}
	// ------------------------------------------------------------------
	/**
	 * Esta funcion comprueba si la estructura del _tondni es correcta
	 *
	 * @param _tondni 
	 * @param oCnx 
	 *
	 * @return boolean
	 */
	public static boolean dniCorrecto(String _tondni, Conexion oCnx)
	{
		String cSql = "";
		// cResult starts as "T", so values with 3 or more non-digit characters, and a call that
		// fails before the result is read, count as correct.
		String cResult = "T";
		CallableStatement oCstm = null;

		// Solo si el DNI tiene menos de 3 caracteres no numericos
		if (UtilJava.quitaNumeros(_tondni).length() < 3)
		{
			try
			{
				cSql = "DECLARE sw varchar2(1); BEGIN if RED_VALID.CIFNIF(?, '') then sw := 'T'; else sw := 'F'; end if; ? := sw; END;";
				oCstm = oCnx.prepareCall(cSql);
				oCstm.setString (1, _tondni);

				// Parameter 1 is IN OUT as CIFNIF declares it, but only the 'T'/'F' in parameter 2
				// is read.
				oCstm.registerOutParameter (1, java.sql.Types.VARCHAR);
				oCstm.registerOutParameter (2, java.sql.Types.VARCHAR);
				
				oCstm.execute();

				cResult = oCstm.getString(2);

			}
			catch (SQLException oSqlE)
			{
			} 
			finally
			{
				// Cerrar todos los recursos, excepto la conexion
				try
				{
					if (oCstm != null) oCstm.close();
				}
				catch (SQLException ex) {}
			}
			
		}

		if ("T".equals(cResult))
		{
			return true;
		}

		return false;

	}	
	// ------------------------------------------------------------------
	/**
	 * Esta funcion devuelve el tondni correctamente formateado (ver CIFNIF).
	 *
	 * @param _tondni 
	 * @param oCnx 
	 *
	 * @return String
	 */
	public static String dniConLetra(String _tondni, Conexion oCnx)
	{
		String cSql = "";
		String cDNI = "";
		CallableStatement oCstm = null;

		try
		{

			// With 'X', CIFNIF writes the formatted DNI back into parameter 1, which is what this
			// returns. A database error gives "".
			cSql = "DECLARE sw varchar2(1); BEGIN if RED_VALID.CIFNIF(?, 'X') then sw := 'T'; else sw := 'F'; end if; ? := sw; END;";
			oCstm = oCnx.prepareCall(cSql);
			oCstm.setString (1, _tondni);

			oCstm.registerOutParameter (1, java.sql.Types.VARCHAR);
			oCstm.registerOutParameter (2, java.sql.Types.VARCHAR);
			
			oCstm.execute();

			cDNI = oCstm.getString(1);

		}
		catch (SQLException oSqlE)
		{
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oCstm != null) oCstm.close();
			}
			catch (SQLException ex) {}
		}

		return cDNI;

	}
	// ------------------------------------------------------------------
	/**
	 * Esta procedimiento borra un tercero, si no tiene DNI o no esta siendo
	 * usado por ningun tablon
	 *
	 * @param miEntorno 
	 * @param _tocoto 
	 * @param oCnx 
	 */
	public static void noUsado(RedEntorno miEntorno, String _tocoto, Conexion oCnx) 
	{
		String tondni = "";

		try
		{

			tondni = getTondni(_tocoto, oCnx);

			// Comprobamos las dependencias y los DNIs
			if ((UtilJava.quitaNumeros(tondni).length() > 2 || tondni.startsWith("*")) &&
				(!Registro.validaExistenciaRecoto(_tocoto, oCnx) ||
				 !Registro.validaExistenciaRercot(_tocoto, oCnx) ||
				 !ListaDistribucionElemento.validaExistenciaLeidenT(_tocoto, oCnx)))
			{

				Tercero miTercero = new Tercero(_tocoto, miEntorno.getLocale());
				// This ErrorAviso is local, so any error borrarClase records is discarded together
				// with the MensajeException caught below.
				ErrorAviso oEr_Av = new ErrorAviso();
				miTercero.borrarClase(oCnx, oEr_Av);
			}
		}
		catch (MensajeException me)
		{
		}
	}
	// ------------------------------------------------------------------
	/**
	 * Esta funcion lee los registros para pasarselos a un string
	 *
	 * @param miEntorno 
	 * @param cOrden 
	 * @param cPosic 
	 * @param cFiltroNom 
	 * @param cFiltroDir 
	 * @param cFiltroDni 
	 * @param cTofech 
	 * @param cBloqueo 
	 * @param cVerif 
	 * @param cSelec1 
	 * @param cSelec2 
	 * @param cSelec3 
	 * @param oCnx 
	 *
	 * @return String
	 *
	 * @throws MensajeException 
	 */
	public String leeDatosResumen(RedEntorno miEntorno, String cOrden, String cPosic, String cFiltroNom, String cFiltroDir, String cFiltroDni, String cTofech, String cBloqueo, String cVerif, String cSelec1, String cSelec2, String cSelec3, Conexion oCnx) throws MensajeException
	{
		String              cSql             = "";
		String				cSqlFiltroNom	 = Oracle.filtro("ntnoto");
		String				cSqlFiltroDir	 = Oracle.filtro("pddire");
		String				cSqlFiltroDni	 = Oracle.filtro("tondni");
		String				cSqlFecha		 = "";
		String				cSqlBloqueo		 = "";
		String				cSqlVerif		 = "";
		PreparedStatement   oPstm            = null;
		ResultSet           oRset            = null;
		boolean             lResul           = false;
		String				nPF = "", nPE = "", nPJ = "", nPT = "", nSP = "", nT = "";
		String				nVerX = "", nNVer = "", nVerY = "", nVerW = "";
		String 				cResul 			 = "";
		String 				cPosicPai		 = "";
		String 				cPosicPob		 = "";

		try
		{

			if ("".equals(cFiltroNom))
			{
				cSqlFiltroNom = "";
			}
			if ("".equals(cFiltroDir))
			{
				cSqlFiltroDir = "";
			}
			if ("".equals(cFiltroDni))
			{
				cSqlFiltroDni = "";
			}
			if (!"".equals(cTofech))
			{
				cSqlFecha = " and (toobso is null or toobso > trunc(to_date(?, '" + miEntorno.getCgfmtf() + "'), 'dd'))";
			}
			if ("S".equals(cBloqueo))
			{
				cSqlBloqueo = " and tobloq is not null";
			}
			if ("N".equals(cBloqueo))
			{
				cSqlBloqueo = " and tobloq is null";
			}
			if (cVerif.equals(toftve_FUNCIONARIO))
			{
				cSqlVerif = " and toftve = '".concat(toftve_FUNCIONARIO).concat("'");
			}
			if (cVerif.equals(toftve_SVDI))
			{
				cSqlVerif = " and toftve = '".concat(toftve_SVDI).concat("'");
			}
			if (cVerif.equals(toftve_TELEMATICA))
			{
				cSqlVerif = " and toftve = '".concat(toftve_TELEMATICA).concat("'");
			}
			if ("N".equals(cVerif))
			{
				cSqlVerif = " and toftve is null";
			}
			
			
			
			// translate(tondni,'A1234567890','A') deletes the digits, so its length counts
			// non-digit characters. A count of 0 to 2 together with a matching first character
			// gives '11', which counts the row.
			cSql = Cadenas.concatenar(new String[] {
				"SELECT sum(fisica), sum(extran), sum(juridi), sum(otros), sum(verifX), sum(noverif), sum(verifY), sum(verifW) from (",
				"SELECT decode(decode(length(translate(tondni,'A1234567890','A')),0,1,1,1,2,1,0) || decode(substr(tondni,1,1),'0',1,'1',1,'2',1,'3',1,'4',1,'5',1,'6',1,'7',1,'8',1,'9',1,'K',1,'L',1,'M',1,0),'11',1,0) fisica, ",
				" decode(decode(length(translate(tondni,'A1234567890','A')),0,1,1,1,2,1,0) || decode(substr(tondni,1,1),'X',1,'Y',1,'Z',1,0),'11',1,0) extran, ",
				" decode(decode(length(translate(tondni,'A1234567890','A')),0,1,1,1,2,1,0) || decode(substr(tondni,1,1),'A',1,'B',1,'C',1,'D',1,'E',1,'F',1,'G',1,'H',1,'J',1,'N',1,'P',1,'Q',1,'R',1,'S',1,'U',1,'V',1,'W',1,0),'11',1,0) juridi, ",
				" decode(decode(length(translate(tondni,'A1234567890','A')),0,0,1,0,2,0,1) || decode(substr(tondni,1,1),'*',1,0),'00',0,1) otros, ",
				" decode(toftve, null, 0, decode(toftve, 'X', 1, 0)) verifX,",
				" decode(toftve, null, 1, 0) noverif,",
				" decode(toftve, null, 0, decode(toftve, 'Y', 1, 0)) verifY,",
				" decode(toftve, null, 0, decode(toftve, 'W', 1, 0)) verifW",
				" FROM redlispd_v1" });

			// Orden Nombre
			if ("1".equals(cOrden))
			{
				cSql = Cadenas.concatenar(new String[] {
					cSql,
					" WHERE (ntnoto >= ", Oracle.translate("nvl(?, chr(0))"), cSqlFiltroNom, cSqlFiltroDir, cSqlFiltroDni, cSqlFecha, cSqlBloqueo, cSqlVerif, ")" });				
			}
			// Orden Direccion
			else if ("2".equals(cOrden))
			{
				// Obtenemos la poblacion y provincia de la posicion por la que estamos busgando,
				// y el campo cPosic ahora vendrá solo con esta informacion.

				if ("".equals(cPosic))
				{
					cPosicPai = "";
					cPosicPob = "";
				}
				else
				{

					Vector<String> posic = LibGen.tokenToVector(cPosic, "|");
					cPosicPai = posic.elementAt(0);
					cPosicPob = posic.elementAt(1);
					cPosic = posic.elementAt(2);
				}

				cSql = Cadenas.concatenar(new String[] {
					cSql,
					" WHERE (PDPAIS = ? AND PDPOBL = ? AND pddire >= ", Oracle.translate("nvl(?, chr(0))"), cSqlFiltroNom, cSqlFiltroDir, cSqlFiltroDni, cSqlFecha, cSqlBloqueo, cSqlVerif, ")" });				
			}
			// Orden tondni
			else if ("3".equals(cOrden))
			{
				cSql = Cadenas.concatenar(new String[] {
					cSql,
					" WHERE (tondni >= nvl(?, chr(0))", cSqlFiltroNom, cSqlFiltroDir, cSqlFiltroDni, cSqlFecha, cSqlBloqueo, cSqlVerif, ")" });				
			}
			
			// Grouping collapses view rows repeated with the same tondni, tocoto and toftve, so
			// each is counted once.
			cSql = Cadenas.concatenar(new String[] {
				cSql,
				" group by tondni, tocoto, toftve",
				")" });
			
			oPstm = oCnx.prepareStatement(cSql);

			// There is only one filter block and no keyset here, so the bind order is: pdpais and
			// pdpobl for orden 2, then the position, then the filters.
			int nPos = 1;

			if ("2".equals(cOrden))
			{
				oPstm.setString(nPos++, cPosicPai);
				oPstm.setString(nPos++, cPosicPob);
			}
			
			oPstm.setString(nPos++, cPosic);
			if (! "".equals(cFiltroNom))
			{
				oPstm.setString(nPos++, ("1".equals(cSelec1) ? "" : "%").concat(cFiltroNom).concat("%"));
			}
			if (! "".equals(cFiltroDir))
			{
				oPstm.setString(nPos++, ("1".equals(cSelec2) ? "" : "%").concat(cFiltroDir).concat("%"));
			}
			if (! "".equals(cFiltroDni))
			{
				oPstm.setString(nPos++, ("1".equals(cSelec3) ? "" : "%").concat(cFiltroDni).concat("%"));
			}
			if (! "".equals(cTofech))
			{
				oPstm.setString(nPos++, cTofech);
			}		
		
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
			
			if (lResul)
			{
				nPF  = oRset.getString(1);
				if (nPF == null)
				{
					nPF = "0";
				}
				nPE  = oRset.getString(2);
				if (nPE == null)
				{
					nPE = "0";
				}
				nPJ  = oRset.getString(3);
				if (nPJ == null)
				{
					nPJ = "0";
				}
				
				// Total de personas físicas, extranjeras y jurídicas
				nPT = new StringBuilder(String.valueOf(Integer.parseInt(nPF)+Integer.parseInt(nPE)+Integer.parseInt(nPJ))).toString();
				
				nSP  = oRset.getString(4);
				if (nSP == null)
				{
					nSP = "0";
				}
				
				nVerX  = oRset.getString(5);
				if (nVerX == null)
				{
					nVerX = "0";
				}

				nNVer = oRset.getString(6);
				if (nNVer == null)
				{
					nNVer = "0";
				}
				
				nVerY  = oRset.getString(7);
				if (nVerY == null)
				{
					nVerY = "0";
				}
				
				nVerW  = oRset.getString(8);
				if (nVerW == null)
				{
					nVerW = "0";
				}
				
				// Total de personas según su verificación
				nT = new StringBuilder(String.valueOf(Integer.parseInt(nVerX) + Integer.parseInt(nNVer) + Integer.parseInt(nVerY) + Integer.parseInt(nVerW))).toString();
			}
			else
			{
				ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
				nPF = literales.getString("l900070");
			}
		}
		catch (SQLException oSqlE)
		{
			cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oRset != null) oRset.close();
				if (oPstm != null) oPstm.close();
			}
			catch (SQLException ex) {}
		}
		
		// The result is ten "|"-separated counts: fisica, extran, juridi, their total, otros, the
		// verification total, X, none, Y, W. For example "3|1|2|6|0|6|1|4|1|0".
		cResul = Cadenas.concatenar(new String[] {
			nPF,	"|",
			nPE,	"|",
			nPJ,	"|",
			nPT,	"|",
			nSP,	"|",
			nT,     "|",
			nVerX, 	"|",
			nNVer, 	"|",
			nVerY, 	"|",
			nVerW });

		return cResul;

	}
	// ------------------------------------------------------------------
	/**
	 * Esta función lee la primera pantalla de depuración de la unificación de terceros.
	 *
	 * @param oCnx 
	 *
	 * @return Vector
	 *
	 * @throws MensajeException 
	 */
	public static Vector<String> leePantallaDepuracion(Conexion oCnx) throws MensajeException
	{
		Vector<String> vDatos = new Vector<String>();
		
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		
		try
		{
			// This is a self-join on names normalised the same way for both sides. Accents are
			// dropped, B/V/W, C/K/Q, G/J, I/Y, M/N/Ñ and S/X/Z are merged, H, "Mª " and commas are
			// removed, and double spaces are collapsed.
			cSql = Cadenas.concatenar(new String[] {
				"select a.tondni, a.tonoto, e.pddire, e.pdpobl",
				" from redterce a,",
				"      redterce c,",
				"      redlispd e",
				" where a.tocoto != c.tocoto",
				"   and e.pdidpd = a.toidpd",
				"   and replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(translate(a.tonoto,'ÁÉÍÓÚK','AEIOUC'),",
				"                                                                                                       'W','B'),'V','B'),'K','C'),",
				"                                                                               'Q','C'),'J','G'),'Y','I'),",
				"                                                       'N','M'),'Ñ','M'),'TX','CH'),",
				"                               'H',''),'X','S'),'Z','S'),",
				"       'Mª ',''),'  ',' '),',','') =",
				"       replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(translate(c.tonoto,'ÁÉÍÓÚK','AEIOUC'),",
				"                                                                                                       'W','B'),'V','B'),'K','C'),",
				"                                                                               'Q','C'),'J','G'),'Y','I'),",
				"                                                       'N','M'),'Ñ','M'),'TX','CH'),",
				"                               'H',''),'X','S'),'Z','S'),",
				"       'Mª ',''),'  ',' '),',','')",
				" group by a.tonoto, a.tondni, e.pddire, e.pdpobl",
				" order by a.tonoto, a.tondni" });

			oPstm = oCnx.prepareStatement(cSql);
			oRset = oPstm.executeQuery();

			// Each entry is "tondni|tonoto|pddire|pdpobl". GROUP BY returns each such combination
			// once.
			while (oRset.next())
			{
				vDatos.addElement(Cadenas.concatenar(new String[] {
					oRset.getString(1),	"|",
					oRset.getString(2),	"|",
					oRset.getString(3),	"|",
					oRset.getString(4)}));
			}
		}
		catch (SQLException oSqlE)
		{
			cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oPstm != null) oPstm.close();
				if (oRset != null) oRset.close();
			}
			catch (SQLException ex) {}
		}
		return vDatos;
	}
	// ------------------------------------------------------------------
	/**
	 * Esta función cuenta los registros de la depuración de la unificación de terceros.
	 *
	 * @param oCnx 
	 *
	 * @return String
	 *
	 * @throws MensajeException 
	 */
	public static String leeContaDepuracion(Conexion oCnx) throws MensajeException
	{
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		boolean lResul = false;
		String cConta = "";
		
		try
		{
			// Counts the distinct name, DNI and address combinations under the same join as
			// leePantallaDepuracion.
			cSql = Cadenas.concatenar(new String[] {
				"select nvl(count(distinct(a.tonoto||a.tondni||e.pddire||e.pdpobl)), 0)",
				" from redterce a,",
				"      redterce c,",
				"      redlispd e",
				" where a.tocoto != c.tocoto",
				"   and e.pdidpd = a.toidpd",
				"   and replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(translate(a.tonoto,'ÁÉÍÓÚK','AEIOUC'),",
				"                                                                                                       'W','B'),'V','B'),'K','C'),",
				"                                                                               'Q','C'),'J','G'),'Y','I'),",
				"                                                       'N','M'),'Ñ','M'),'TX','CH'),",
				"                               'H',''),'X','S'),'Z','S'),",
				"       'Mª ',''),'  ',' '),',','') =",
				"       replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(translate(c.tonoto,'ÁÉÍÓÚK','AEIOUC'),",
				"                                                                                                       'W','B'),'V','B'),'K','C'),",
				"                                                                               'Q','C'),'J','G'),'Y','I'),",
				"                                                       'N','M'),'Ñ','M'),'TX','CH'),",
				"                               'H',''),'X','S'),'Z','S'),",
				"       'Mª ',''),'  ',' '),',','')" });

			oPstm = oCnx.prepareStatement(cSql);
			oRset = oPstm.executeQuery();

			lResul = oRset.next();
			if (lResul)
			{
				cConta = oRset.getString(1);
			}
		}
		catch (SQLException oSqlE)
		{
			cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oPstm != null) oPstm.close();
				if (oRset != null) oRset.close();
			}
			catch (SQLException ex) {}
		}
		return cConta;
	}	
	// ------------------------------------------------------------------
	/**
	 * Esta función lee la pantalla de verificación de los DNIs con letra
	 *
	 * @param oCnx 
	 *
	 * @return Vector
	 *
	 * @throws MensajeException 
	 */
	public static Vector<String> leePantallaVerificacion(Conexion oCnx) throws MensajeException
	{
		Vector<String> vDatos = new Vector<String>();
		
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		
		try
		{
			// Selects values with at most 2 non-digit characters starting with a digit or K, L or
			// M, that are unverified or 'X', capped at 50 rows in no fixed order.
			cSql = Cadenas.concatenar(new String[] {
				"select tocoto, tondni",
				" from redterce",
				" where decode(decode(length(translate(tondni,'A1234567890','A')),0,1,1,1,2,1,0) ||",
				"       decode(substr(tondni,1,1),'0',1,'1',1,'2',1,'3',1,'4',1,'5',1,'6',1,'7',1,'8',1,'9',1,'K',1,'L',1,'M',1,0),'11',1,0) = '1'",
				" and   (toftve is null or toftve = 'X')",
				" and   rownum <=50" });

			oPstm = oCnx.prepareStatement(cSql);
			oRset = oPstm.executeQuery();

			while (oRset.next())
			{
				vDatos.addElement(Cadenas.concatenar(new String[] {
					oRset.getString(1),	"|",
					oRset.getString(2)}));
			}
		}
		catch (SQLException oSqlE)
		{
			cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oPstm != null) oPstm.close();
				if (oRset != null) oRset.close();
			}
			catch (SQLException ex) {}
		}
		return vDatos;
	}	
	// ------------------------------------------------------------------
	/**
	 * Esta función cuenta los registros de la verificación de los DNIs con letra
	 *
	 * @param oCnx 
	 *
	 * @return String
	 *
	 * @throws MensajeException 
	 */
	public static String leeContaVerificacion(Conexion oCnx) throws MensajeException
	{
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		boolean lResul = false;
		String cConta = "";
		
		try
		{
			// The same rownum cap applies, so this count never exceeds 50.
			cSql = Cadenas.concatenar(new String[] {
				"select nvl(count(*), 0)",
				" from redterce",
				" where decode(decode(length(translate(tondni,'A1234567890','A')),0,1,1,1,2,1,0) ||",
				"       decode(substr(tondni,1,1),'0',1,'1',1,'2',1,'3',1,'4',1,'5',1,'6',1,'7',1,'8',1,'9',1,'K',1,'L',1,'M',1,0),'11',1,0) = '1'",
				" and   (toftve is null or toftve = 'X')",
				" and   rownum <=50" });

			oPstm = oCnx.prepareStatement(cSql);
			oRset = oPstm.executeQuery();

			lResul = oRset.next();
			if (lResul)
			{
				cConta = oRset.getString(1);
			}
		}
		catch (SQLException oSqlE)
		{
			cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oPstm != null) oPstm.close();
				if (oRset != null) oRset.close();
			}
			catch (SQLException ex) {}
		}
		return cConta;
	}	
	// ------------------------------------------------------------------
	/**
	 * Esta funcion transforma el nombre a un estado canonico fijo.
	 *
	 * @param _ntnoto 
	 * @param miEntorno 
	 *
	 * @return String
	 */
	public static String tranformarNombre(String _ntnoto, RedEntorno miEntorno)
	{
		// Each pair of spaces becomes one. With name normalisation on, ". " becomes ".".
		_ntnoto = Oracle.traduce(_ntnoto);
		
		_ntnoto = LibGen.sustiTexto(_ntnoto, "  ", " ");
		
		if (miEntorno.getCgfnol().equals("T") ||
			miEntorno.getCgfnol().equals("X") ||
			(miEntorno.getCgfnol().equals("") && (miEntorno.getGufnol().equals("T") || miEntorno.getGufnol().equals("X"))))
		{
			_ntnoto = LibGen.sustiTexto(_ntnoto, ". ", ".");			
		}

		return _ntnoto;
	}
	// ------------------------------------------------------------------
	/**
	 * Esta funcion comprueba si el registro esta bloqueado
	 *
	 * @param _tocoto 
	 * @param oCnx 
	 *
	 * @return boolean
	 */
	public static boolean bloqueado(String _tocoto, Conexion oCnx)
	{

		String              cSql             = "";
		PreparedStatement   oPstm            = null;
		ResultSet           oRset            = null;
		boolean             lResul           = false;

		try
		{
			// A non-null tobloq marks the row as blocked, and a database error gives false.
			cSql = Cadenas.concatenar(new String[] {
				"SELECT '' FROM redterce_vt", 
				" WHERE tocoto = ?",
				" AND   tobloq is not null" });

			oPstm = oCnx.prepareStatement(cSql);

			oPstm.setString(1, _tocoto);
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		}
		catch (SQLException oSqlE)
		{
			lResul = false;
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oRset  != null) oRset.close();
				if (oPstm  != null) oPstm.close();
			}
			catch (SQLException ex) {}
		}
		return lResul;

	}
	// ------------------------------------------------------------------
	/**
	 * Esta funcion comprueba si hay terceros bloqueados con la direccion dada
	 *
	 * @param _toidpd 
	 * @param oCnx 
	 *
	 * @return boolean
	 */
	public static boolean bloqueadosDireccion(String _toidpd, Conexion oCnx)
	{

		String              cSql             = "";
		PreparedStatement   oPstm            = null;
		ResultSet           oRset            = null;
		boolean             lResul           = false;

		try
		{
			cSql = Cadenas.concatenar(new String[] {
				"SELECT '' FROM redterce_vt", 
				" WHERE toidpd = ?",
				" AND   tobloq is not null" });

			oPstm = oCnx.prepareStatement(cSql);

			oPstm.setString(1, _toidpd);
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		}
		catch (SQLException oSqlE)
		{
			lResul = false;
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oRset  != null) oRset.close();
				if (oPstm  != null) oPstm.close();
			}
			catch (SQLException ex) {}
		}
		return lResul;

	}
	// ------------------------------------------------------------------
	/**
	 * Esta funcion lee el toftve
	 *
	 * @param _tocoto 
	 * @param oCnx 
	 *
	 * @return String
	 */
	public static String getToftve(String _tocoto, Conexion oCnx)
	{

		String              cSql             = "";
		PreparedStatement   oPstm            = null;
		ResultSet           oRset            = null;
		boolean             lResul           = false;
		String				cToftve			 = "";

		try
		{
			cSql = Cadenas.concatenar(new String[] {
				"SELECT toftve FROM redterce",
				" WHERE tocoto = ?" });

			oPstm = oCnx.prepareStatement(cSql);

			oPstm.setString(1, _tocoto);
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
			
			if (lResul)
			{
				cToftve = oRset.getString(1);
			}
			
		}
		catch (SQLException oSqlE)
		{
			lResul = false;
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oRset  != null) oRset.close();
				if (oPstm  != null) oPstm.close();
			}
			catch (SQLException ex) {}
		}

		if (cToftve == null)
		{
			cToftve = "";
		}
		
		return cToftve;
	}

	// ------------------------------------------------------------------
	/**
	 * Este procedimiento devuelve la verificación del registro.
	 *
	 * @param _tocoto 
	 * @param oCnx 
	 *
	 * @return String
	 */
	public static String dameVerificacion(String _tocoto, Conexion oCnx)
	{

		String              cSql             = "";
		PreparedStatement   oPstm            = null;
		ResultSet           oRset            = null;
		boolean             lResul           = false;
		String				cToftve			 = "";
		String				cTofcad			 = "";

		try
		{
			cSql = Cadenas.concatenar(new String[] {
				"SELECT toftve, decode(sign(tofcad-sysdate), -1, 'C', '') FROM redterce",
				" WHERE tocoto = ?" });

			oPstm = oCnx.prepareStatement(cSql);

			oPstm.setString(1, _tocoto);
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
			
			if (lResul)
			{
				cToftve = oRset.getString(1);
				cTofcad = oRset.getString(2);
				
				if (cToftve == null)
				{
					cToftve = "";
				}
				if (cTofcad == null)
				{
					cTofcad = "";
				}

				// A 'Y' past its tofcad is reported as 'C', matching the last column of
				// leePantalla. A missing row gives "".
				if (cToftve.equals("Y") && "C".equals(cTofcad))
				{
					cToftve = "C";
				}
			}
			
		}
		catch (SQLException oSqlE)
		{
			lResul = false;
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oRset  != null) oRset.close();
				if (oPstm  != null) oPstm.close();
			}
			catch (SQLException ex) {}
		}

		return cToftve;
	}	
	// ------------------------------------------------------------------
	/**
	 * Set del tocoto
	 *
	 * @param _tocoto 
	 */
	
	public void setTocoto(String _tocoto){
		tocoto = _tocoto;
	}
	// ------------------------------------------------------------------
	/**
	 * Set del tondni
	 *
	 * @param _tondni 
	 */
	
	public void setTondni(String _tondni){
		tondni = _tondni;
	}
	// ------------------------------------------------------------------
	/**
	 * Set del ntnoto
	 *
	 * @param _ntnoto 
	 */
	
	public void setNtnoto(String _ntnoto){
		ntnoto = _ntnoto;
	}
	// ------------------------------------------------------------------
	/**
	 * Set del tofnac
	 *
	 * @param _tofnac 
	 */
	
	public void setTofnac(String _tofnac){
		tofnac = _tofnac;
	}
	// ------------------------------------------------------------------
	/**
	 * Set del pdpobl
	 *
	 * @param _pdpobl 
	 */
	
	public void setPdpobl(String _pdpobl){
		pdpobl = _pdpobl;
	}
	// ------------------------------------------------------------------
	/**
	 * Set del pdpais
	 *
	 * @param _pdpais 
	 */
	
	public void setPdpais(String _pdpais){
		pdpais = _pdpais;
	}
	// ------------------------------------------------------------------
	/**
	 * Set del tocodp
	 *
	 * @param _tocodp 
	 */
	
	public void setTocodp(String _tocodp){
		tocodp = _tocodp;
	}
	// ------------------------------------------------------------------
	/**
	 * Set del totele
	 *
	 * @param _totele 
	 */
	public void setTotele(String _totele){
		totele = _totele;
	}	
	// ------------------------------------------------------------------
	/**
	 * Set del tonfax
	 *
	 * @param _tonfax 
	 */
	
	public void setTonfax(String _tonfax){
		tonfax = _tonfax;
	}		
	// ------------------------------------------------------------------
	/**
	 * Set del tocoel
	 *
	 * @param _tocoel 
	 */
	
	public void setTocoel(String _tocoel){
		tocoel = _tocoel;
	}
	// ------------------------------------------------------------------
	/**
	 * Set del pddire
	 *
	 * @param _pddire 
	 */
	
	public void setPddire(String _pddire){
		pddire = _pddire;
	}
	// ------------------------------------------------------------------
	/**
	 * Set del toftve
	 *
	 * @param _toftve 
	 */
	
	public void setToftve(String _toftve){
		toftve = _toftve;
	}
	// ------------------------------------------------------------------
	/**
	 * Set del tofcad
	 *
	 * @param _tofcad 
	 */
	
	public void setTofcad(String _tofcad){
		tofcad = _tofcad;
	}
	// ------------------------------------------------------------------
	/**
	 * Set del tousuv
	 *
	 * @param _tousuv 
	 */
	
	public void setTousuv(String _tousuv){
		tousuv = _tousuv;
	}
	// ------------------------------------------------------------------
	/**
	 * Set del tofecv
	 *
	 * @param _tofecv 
	 */
	
	public void setTofecv(String _tofecv){
		tofecv = _tofecv;
	}	
	// ------------------------------------------------------------------
	/**
	 * Set del tonpai
	 *
	 * @param _tonpai 
	 */
	
	public void setTonpai(String _tonpai){
		tonpai = _tonpai;
	}
	// ------------------------------------------------------------------
	/**
	 * Set del tonpob
	 *
	 * @param _tonpob 
	 */
	
	public void setTonpob(String _tonpob){
		tonpob = _tonpob;
	}		
	// ------------------------------------------------------------------
	/**
	 * Este procedimiento lee seguin tondni
	 * 
	 * @param _tondni _tondni sin comprobar si esta bien
	 * @param oCnx conexion 
	 * @return trae true si lo ha encontrado.
	 */
	public boolean leeDatosDNI(String _tondni, Conexion oCnx)
	{
		String              cSql             = "";
		PreparedStatement   oPstm            = null;
		CallableStatement   oCstm            = null;
		ResultSet           oRset            = null;
		boolean             lResul           = false;
		
		try
		{
			// The DNI is reformatted by CIFNIF before the search and stays reformatted in tondni.
			tondni = _tondni;
			// Primero validamos el DNI
			cSql = "DECLARE sw boolean; BEGIN sw := RED_VALID.CIFNIF(?, 'X'); END;";
			oCstm = oCnx.prepareCall(cSql);
			
			// Preparo los parametros
			oCstm.registerOutParameter (1, java.sql.Types.VARCHAR);
			oCstm.setString (1, tondni);
			oCstm.execute();
			
			tondni = oCstm.getString(1);
			
			// Unlike leeDatos, dates use fixed DD-MM-YYYY formats. If several rows share the DNI,
			// rownum = 1 takes any one of them.
			cSql = Cadenas.concatenar(new String[] {
				"SELECT toidpd, tocoto, tocodp, totele, tonfax, tocoel, toobse, to_char(toobso, 'DD-MM-YYYY'),",
				"       totsms, toddeu, tofavi, tofnts, tobloq, to_char(tofnac, 'DD-MM-YYYY'), toftve,",
				"       to_char(tofcad, 'DD-MM-YYYY'),  tousuv, to_char(tofecv, 'DD-MM-YYYY HH24:MI:SS'),",
				"       tonpob, tonpai,",
				"       tonoto",
				" FROM redterce",
				" WHERE tondni = ?",
				" AND   rownum = 1" });
			
			oPstm = oCnx.prepareStatement(cSql);
			
			oPstm.setString(1, tondni);
			
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
			
			if (lResul)
			{
				toidpd       = oRset.getString(1);
				tocoto       = oRset.getString(2);
				tocodp       = oRset.getString(3);
				totele       = oRset.getString(4);
				tonfax       = oRset.getString(5);
				tocoel       = oRset.getString(6);
				toobse       = oRset.getString(7);
				toobso       = oRset.getString(8);
				totsms       = oRset.getString(9);
				toddeu       = oRset.getString(10);
				tofavi       = oRset.getString(11);
				tofnts       = oRset.getString(12);
				tobloq       = oRset.getString(13);
				tofnac       = oRset.getString(14);
				toftve       = oRset.getString(15);
				tofcad       = oRset.getString(16);
				tousuv       = oRset.getString(17);
				tofecv       = oRset.getString(18);
				tonpob       = oRset.getString(19);
				tonpai       = oRset.getString(20);	
				ntnoto       = oRset.getString(21);
				
				leeDatosDireccion(tocoto, toidpd, oCnx);
			}
			
		}
		catch (SQLException oSqlE)
		{
			lResul = false;
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oRset  != null) oRset.close();
				if (oPstm  != null) oPstm.close();
				if (oCstm != null) oCstm.close();
			}
			catch (SQLException ex) {}
		}
		
		return lResul;
	}	
	// ------------------------------------------------------------------
	/**
	 * Esta funcion lee el ntoto de la BD
	 *
	 * @param _tocoto Código del Tercero
	 * @param oCnx 
	 *
	 * @return String Nombre del Tercero
	 */
	public static String getTonoto(String _tocoto, Conexion oCnx)
	{

		String              cSql             = "";
		PreparedStatement   oPstm            = null;
		ResultSet           oRset            = null;
		boolean             lResul           = false;
		String 				tonoto 			= "";
		
		try
		{
			cSql = Cadenas.concatenar(new String[] {
				"SELECT tonoto FROM redterce",
				" WHERE tocoto = ?" });
			oPstm = oCnx.prepareStatement(cSql);

			oPstm.setString(1, _tocoto);
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
			
			if (lResul)
			{
				tonoto = oRset.getString(1);
			} 
			
		}
		catch (SQLException oSqlE)
		{
			tonoto = "";
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oRset  != null) oRset.close();
				if (oPstm  != null) oPstm.close();
			}
			catch (SQLException ex) {}
		}
		

		return tonoto;
	}		
	// ------------------------------------------------------------------
	/**
	 * Esta procedimiento comprueba si está en la Base de Datos el _ntnoto.
	 *
	 * @param _tonoto 
	 * @param _tocoto 
	 * @param oCnx 
	 *
	 * @return Vector
	 */
	public static Vector<String> existeNombre(String _tonoto, String _tocoto, Conexion oCnx)
	{
		String cSql = "";
		Vector<String> v = new Vector<String>();
		String cResult = "";
		String cTocoto = "";
		CallableStatement oCstm = null;
		
		try
		{

			// Returns [result, tocoto], with parameter 3 IN OUT as in existeDNI. On a database
			// error the vector is left empty.
			cSql = "BEGIN ? := SELECT_REDTERCE7(?, ?); END;";
			oCstm = oCnx.prepareCall(cSql);
			
			// Preparo los parametros
			oCstm.registerOutParameter (1, java.sql.Types.VARCHAR);

			oCstm.registerOutParameter (3, java.sql.Types.VARCHAR);

			oCstm.setString (2, _tonoto);

			oCstm.setString (3, _tocoto);

			oCstm.execute();
				
			// Devuelvo el resultado y el tocoto
			cResult = oCstm.getString(1);

			if (cResult == null)
			{
				cResult = "";
			}

			cTocoto = oCstm.getString(3);
			
			if (cTocoto == null)
			{
				cTocoto = "";
			}

			v.addElement(cResult);
			v.addElement(cTocoto);
			
		}
		catch (SQLException oSqlE)
		{
			UtilJava.getLog().error("Error al ejecutar el procedimiento SELECT_REDTERCE7.", oSqlE);
		} 
		finally
		{
			// Cerrar todos los recursos, excepto la conexion
			try
			{
				if (oCstm != null) oCstm.close();
			}
			catch (SQLException ex) {}
		}

		return v;
	}	
	// ------------------------------------------------------------------
	/**
	 * Este procedimiento gestiona si el tercero ya existe o no, y lo crea si es necesario.
	 *
	 * @param miEntorno 
	 * @param _cnx 
	 * @param oEr_Av 
	 *
	 * @throws MensajeException 
	 */
	public void gestionarTercero(RedEntorno miEntorno, Conexion _cnx, ErrorAviso oEr_Av) throws MensajeException
	{
		Vector<String> v;
		String cTocoto;
		
		// Element 0 is the tocoto found for this DNI, or "" when none exists.
		v = getTocoto(getTondni(), _cnx);
		cTocoto = v.elementAt(0);
		
		if ("".equals(cTocoto))
		{
			/*
			 * Se trata de un tercero que no existe en la BD
			 * Lo insertamos
			 */

			// Lo insertamos sin verificacion, salvo que sea telematico y dimeNCE devuelva N
			String cToftve = "";
			// A new tercero is stored unverified, or as 'W' when getVteTEL is "S" and
			// UtilJava.dimeNCE returns "N".
			if ("N".equals(UtilJava.dimeNCE(getTondni())) && miEntorno.getVteTEL().equals("S"))
			{
				cToftve = Tercero.toftve_TELEMATICA;
			}
			setToftve(cToftve);						
			setNtnoto(Tercero.tranformarNombre(getNtnoto(), miEntorno));

			insertarClase(miEntorno, _cnx, oEr_Av);
			
			if (! oEr_Av.getError().isEmpty())
			{
				throw new MensajeException("ER_AV");
			}
		}
		else
		{

			String cTofnac = "";
			String cToftve = "";
			String cTofcad = "";
			String cTousuv = "";
			String cTofecv = "";
			String cTonpob = "";
			String cTonpai = "";
			String cNtnoto = "";

			// A blocked tercero is left untouched unless getGuadte is set.
			if (bloqueado(cTocoto, _cnx) && "".equals(miEntorno.getGuadte()))
			{
				// Tercero bloqueado: no se modifica
			}
			else
			{
				/*
				 * Se valida el Tercero
				 */				
				cToftve = Tercero.getToftve(cTocoto, _cnx);
				
				// For a verified tercero the stored name and verification fields override the
				// incoming ones, so the update cannot change them.
				if (!cToftve.equals(Tercero.toftve_NO))
				{
					Tercero miTer = new Tercero(miEntorno.getLocale());
					miTer.leeDatos(miEntorno, cTocoto, _cnx);
					
					// Sobreescrimos los valores
					cNtnoto = miTer.getNtnoto();
					setNtnoto(cNtnoto);
					cTofnac = miTer.getTofnac();
					cToftve = miTer.getToftve();
					cTofcad = miTer.getTofcad();
					cTousuv = miTer.getTousuv();
					cTofecv = miTer.getTofecv();
					cTonpob = miTer.getTonpob();
					cTonpai = miTer.getTonpai();
				}
				else
				{
					// Si no hemos pasado nombre, lo rescatamos
					cNtnoto = Tercero.getTonoto(cTocoto, _cnx);

					// With no incoming name the stored one is used. A given name is marked 'W'
					// under the same condition as a new tercero.
					if ("".equals(getNtnoto()))
					{
						setNtnoto(cNtnoto);
					}
					// Si nos están dando el nombre y es telematico, se marca la verificacion telematica.
					else if (miEntorno.getVteTEL().equals("S") && "N".equals(UtilJava.dimeNCE(getTondni())))
					{
						cToftve = Tercero.toftve_TELEMATICA;
					}
				}

				// Si rellenamos alguno de estos campos, actualizamos el tercero.
				if (!"".equals(getTocodp()) ||
					!"".equals(getTotele()) ||
					!"".equals(getTonfax()) ||
					!"".equals(getTocoel()) ||
					!"".equals(getPdpais()) ||
					!"".equals(getPdpobl()) ||
					!"".equals(getPddire()) ||
					!cNtnoto.equals(getNtnoto()) ||
					!"".equals(cToftve))
				{
				
					// Completamos los datos vacios con los que tenemos
					actualizarTercero(miEntorno, cTocoto, _cnx);
					
					// modificarClase writes every column, so the empty values passed here replace
					// the stored toobse, toobso, totsms, toddeu, tofavi, tofnts and tobloq. toidpd
					// "" lets validaModifica look the address up again.
					Tercero oTer = new Tercero(cTocoto, getNtnoto(), getTondni(), "", getPdpais(), getPdpobl(), getPddire(), getTocodp(), getTotele(), 
											   getTonfax(), getTocoel(), "", "", "", "", "", "", "", cTofnac, cToftve, cTofcad, 
											   cTousuv, cTofecv, cTonpob, cTonpai, miEntorno.getLocale());

					oTer.modificarClase(miEntorno, _cnx, oEr_Av);
				}
			}
		}
	}
	// ------------------------------------------------------------------
	/**
	 * Este procedimiento completa los datos vacios del tercero con los que
	 * tiene guardados en la base de datos.
	 *
	 * @param miEntorno 
	 * @param _tocoto 
	 * @param _cnx 
	 */
	public void actualizarTercero(RedEntorno miEntorno, String _tocoto, Conexion _cnx)
	{
		Tercero miTer = new Tercero(miEntorno.getLocale());
		miTer.leeDatos(miEntorno, _tocoto, _cnx);
		
		// Sobreescrimos los valores
		if ("".equals(getPdpais()) && "".equals(getPdpobl()) && "".equals(getPddire()))
		{
			// The address is taken as a unit, only when all three parts are empty.
			setPdpais(miTer.getPdpais());
			setPdpobl(miTer.getPdpobl());
			setPddire(miTer.getPddire());
		}
		// tocoel is not filled in from the stored record.
		if ("".equals(getTocodp())) setTocodp(miTer.getTocodp());
		if ("".equals(getTotele())) setTotele(miTer.getTotele());
		if ("".equals(getTonfax())) setTonfax(miTer.getTonfax());
	}	
	// ------------------------------------------------------------------
	/**
	 * Este procedimiento se asegura de que todos los captura en una importación no superan
	 * los tamaños máximos de las columnas correspondientes.
	 *
	 */
	public void compruebaTamano()
	{

		// Identity and address fields are upper-cased and trimmed, contact fields only trimmed,
		// and each is cut to its column size: 15, 150, 25, 50, 250, 15, 15, 15 and 75.
		if (getTondni() != null)
		{
			setTondni(getTondni().toUpperCase().trim());
			if (getTondni().length() > 15)
			{
				// Trimming comes first, so a 20-character DNI keeps its first 15 characters after
				// trimming.
				setTondni(getTondni().substring(0, 15));
			}
		}
		if (getNtnoto() != null)
		{
			setNtnoto(getNtnoto().toUpperCase().trim());
			if (getNtnoto().length() > 150)
			{
				setNtnoto(getNtnoto().substring(0, 150));
			}
		}
		if (getPdpais() != null)
		{
			// The getter turns a blank-address " " into "", so after this method the placeholder
			// is gone.
			setPdpais(getPdpais().toUpperCase().trim());
			if (getPdpais().length() > 25)
			{
				setPdpais(getPdpais().substring(0, 25));
			}
		}
		if (getPdpobl() != null)
		{
			setPdpobl(getPdpobl().toUpperCase().trim());
			if (getPdpobl().length() > 50)
			{
				setPdpobl(getPdpobl().substring(0, 50));
			}
		}
		if (getPddire() != null)
		{
			setPddire(getPddire().toUpperCase().trim());
			if (getPddire().length() > 250)
			{
				setPddire(getPddire().substring(0, 250));
			}
		}
		if (getTocodp() != null)
		{
			setTocodp(getTocodp().trim());
			if (getTocodp().length() > 15)
			{
				setTocodp(getTocodp().substring(0, 15));
			}
		}
		if (getTotele() != null)
		{
			setTotele(getTotele().trim());
			if (getTotele().length() > 15)
			{
				setTotele(getTotele().substring(0, 15));
			}
		}
		if (getTonfax() != null)
		{
			setTonfax(getTonfax().trim());
			if (getTonfax().length() > 15)
			{
				setTonfax(getTonfax().substring(0, 15));
			}
		}
		if (getTocoel() != null)
		{
			setTocoel(getTocoel().trim());
			if (getTocoel().length() > 75)
			{
				setTocoel(getTocoel().substring(0, 75));
			}

		}

	}

}
