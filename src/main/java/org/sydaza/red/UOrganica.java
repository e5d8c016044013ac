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

public class UOrganica implements Serializable
{
	private static final long serialVersionUID = 1564134089203492853L;

	// Atributos	
	private String eovers;
	private String eouorg;
    private String eonoeo;
    private String eonoea;
    private String eouord;
    private String eoobde;
    private String eoobso;
    private String eoidpd;
    private String pdpais;
    private String pdpobl;
    private String pddire;
    private String eocodp;
    private String eotele;
    private String eonfax;
    private String eocoin;
    private String eocoex;
    private String eohora;
    private String eoobse;
    private String eoreco;
   	private Locale miLocale;
	
	/**
	 * These values are also keys of the Literales bundle. e010104 is the key used for the entity
	 * name in the messages below.
	 */
	public static final String cEntidad = "e010104";	// Clase Organica
	public static final String cEntidadP = "f010104";	// Clase Organica (plural)
	public static final String cEntidadOrg = "e0601";	// Clase Organizacion
	public static final String cEntidadOrgP = "f0601";	// Clase Organizacion (plural)

	// Constructores
	public UOrganica(String _eovers, Locale _miLocale)
	{
		eovers = _eovers;
		miLocale = _miLocale;
	}

	
	/**
	 * Constructor del objeto UOrganica
	 */
	public UOrganica(
		String _eovers,
		String _eouorg,
		String _eonoeo, String _eonoea, String _eouord,
		String _eoobde, String _eoobso,
		String _eoidpd, String _pdpais, String _pdpobl,
		String _pddire, String _eocodp,
		String _eotele, String _eonfax, String _eocoin, String _eocoex,
		String _eohora, String _eoobse, String _eoreco, Locale _miLocale)
	{
		eovers = _eovers;
		eouorg = _eouorg;
		eonoeo = _eonoeo;
		eonoea = _eonoea;
		eouord = _eouord;
		eoobde = _eoobde;
		eoobso = _eoobso;
		eoidpd = _eoidpd;
		pdpais = _pdpais;
		pdpobl = _pdpobl;
		pddire = _pddire;
		eocodp = _eocodp;
		eotele = _eotele;
		eonfax = _eonfax;
		eocoin = _eocoin;
		eocoex = _eocoex;
		eohora = _eohora;
		eoobse = _eoobse;
		eoreco = _eoreco;
		miLocale = _miLocale;
	}

	/**
	 * Leaves eonoea, eouord, eoobde and eoobso null. Objects built this way suit
	 * modificarClaseOrganizacion; modificarClase and insertarClase call equals on those fields.
	 */
	public UOrganica(
			String _eovers,
			String _eouorg,
			String _eonoeo,
			String _eoidpd, String _pdpais, String _pdpobl,
			String _pddire, String _eocodp,
			String _eotele, String _eonfax, String _eocoin, String _eocoex,
			String _eohora, String _eoobse, String _eoreco, Locale _miLocale)

		{
			eovers = _eovers;
			eouorg = _eouorg;
			eonoeo = _eonoeo;
			eoidpd = _eoidpd;
			pdpais = _pdpais;
			pdpobl = _pdpobl;
			pddire = _pddire;
			eocodp = _eocodp;
			eotele = _eotele;
			eonfax = _eonfax;
			eocoin = _eocoin;
			eocoex = _eocoex;
			eohora = _eohora;
			eoobse = _eoobse;
			eoreco = _eoreco;
			miLocale = _miLocale;
		}

	
	// Leer datos de pantalla
	public DatosPan leePantalla(String cPai, String cPob, Vector<String[]> vPan, int nRegsPan, int nPantalla, String cOrden, String cCrite, 
				String cPosic, String cFiltroN, String cFiltroD, String cFiltroC, String cSoloCabe, String cEofech, 
				String cSoloActi, String cSelec1, String cSelec2, String cSelec3, RedEntorno miEntorno, Conexion oCnx)
		throws MensajeException
	{
		// Passes "" for cSoloNoGENES, so this overload never applies the redeorge exclusion.
		return (leePantalla(cPai, cPob, vPan, nRegsPan, nPantalla, cOrden, cCrite,
				cPosic, cFiltroN, cFiltroD, cFiltroC, cSoloCabe, cEofech, cSoloActi, cSelec1, cSelec2, cSelec3, "", miEntorno, oCnx));
	}
	
	public DatosPan leePantalla(String cPai, String cPob, Vector<String[]> vPan, int nRegsPan, int nPantalla, String cOrden, String cCrite, String cPosic, String cFiltroN, String cFiltroD, String cFiltroC, String cSoloCabe, String cEofech, String cSoloActi, String cSelec1, String cSelec2, String cSelec3, String cSoloNoGENES, RedEntorno miEntorno, Conexion oCnx)
		throws MensajeException
	{
		int nPos;
		PreparedStatement oPstm = null;
		String cSql = "";
		String cSqlFiltroN = Oracle.filtro("eonoeo");
		String cSqlFiltroD = Oracle.filtro("pddire");
		String cSqlFiltroC = Oracle.filtro("eouorg");
		String cSqlFecha = "";
		String cSqlDesde = "";
		String cDatoCod = "";
		String cDatoDen = "";
		String cDatoDir = "";
		String[] aRegistro;
		DatosPan oDatosPan;
	
		try
		{
			//Verificamos la pantalla
			if (nPantalla < 1) nPantalla = 1;
			
			// Filtramos las que se pueden utilizar en cada tabla
			if (cFiltroN.equals("")) { cSqlFiltroN = ""; }
			if (cFiltroD.equals("")) { cSqlFiltroD = ""; }
			if (cFiltroC.equals("")) { cSqlFiltroC = ""; }
			
			// "Only active" with no date given means active today. The date is fetched from
			// UtilJava.hoy in the user's date format, so the filter below has a value.
			if (!cSoloActi.equals("") && cEofech.equals(""))
			{
					cEofech = UtilJava.hoy(miEntorno.getCgfmtf(), oCnx);
			}

			// The one date is bound three times. nvl swaps a missing start or end for the date
			// itself, so a NULL bound never excludes the row. The fragment goes inside the closing
			// parenthesis, after the text filters, which fixes the position of its bindings.
			if (!cEofech.equals("")) cSqlFecha = " and trunc(to_date(?, '" + miEntorno.getCgfmtf() + "'), 'dd') between nvl(eoobde, trunc(to_date(?, '" + miEntorno.getCgfmtf() + "'), 'dd')) and nvl(eoobso, to_date(?, '" + miEntorno.getCgfmtf() + "'))"; 
		
			// Construimos el sql
			cSql = "SELECT eouorg, eonoeo, pddire " 
				+ " FROM redlispd_v2";
			
			// Traer los registros posteriores al último leído
			if ("1".equals(cOrden))
			{
				/* Sentido Bajada */
				if (nPantalla > 1)
				{
					// vPan keeps the last row of every screen already shown, so screen n resumes
					// after element n - 2. For screen 3 that is element 1, the last row of screen
					// 2. The array follows the SELECT column order: 0 is eouorg, 1 is eonoeo, 2 is
					// pddire.
					aRegistro = vPan.elementAt(nPantalla - 2);
					cDatoCod = aRegistro[0];
				}
				// On the first screen cDatoCod stays "". Oracle reads an empty string as NULL, so
				// nvl turns it into chr(0) and the scan starts before the lowest code.
				cSqlDesde = "(eovers = ? AND eouorg > nvl(?, chr(0)) )";
				cSql += " WHERE " + cSqlDesde 
					+ " AND   (eovers = ? AND eouorg";
				if (cCrite.equals("1")) cSql += " >= nvl(?, chr(0))";
					else cSql += " like ?";
				cSql += cSqlFiltroN + cSqlFiltroD + cSqlFiltroC + cSqlFecha + ")";			
				// With cSoloCabe set, only codes whose length equals the root length are returned,
				// meaning top-level units only.
				if (!cSoloCabe.equals("")) { cSql += " AND length(eouorg) = " + miEntorno.getCgraiz(); }
				// Excludes codes that have a row in redeorge with the same code in eguorg.
				if (!cSoloNoGENES.equals("")) { cSql += " AND not exists (select '' from redeorge where eguorg = eouorg)"; }
				cSql += " ORDER BY eouorg";
			}
			
			// Si el filtro es por denominación
			if ("2".equals(cOrden))
			{
				/* Sentido Bajada */
				if (nPantalla > 1)
				{
					aRegistro = vPan.elementAt(nPantalla - 2);
					cDatoCod = aRegistro[0];
					cDatoDen = aRegistro[1];
				}
				// Keyset paging on the name: take rows with a greater name, or the same name and a
				// greater code. The code breaks ties, which matches ORDER BY name, eouorg and
				// stops rows with equal names from being skipped or repeated between screens.
				cSqlDesde = "( (eovers = ? AND " + UtilJava.paginarOracle("eonoeo", " > ") + ") OR ";
				cSqlDesde += "( (eovers = ? AND " + UtilJava.paginarOracle("eonoeo", " = ") + " AND eouorg > nvl(?, chr(0)) ) ))";
				cSql += " WHERE " + cSqlDesde 
					+ " AND (eovers = ? AND " + UtilJava.situarOracle("eonoeo", " >= ") + cSqlFiltroN + cSqlFiltroD + cSqlFiltroC + cSqlFecha + ")";
				if (!cSoloCabe.equals("")) { cSql += " AND length(eouorg) = " + miEntorno.getCgraiz(); }
				if (!cSoloNoGENES.equals("")) { cSql += " AND not exists (select '' from redeorge where eguorg = eouorg)"; }
				cSql += " ORDER BY " + Oracle.nls("eonoeo") + ", eouorg";
			}
			
			// Direccion
			if ("3".equals(cOrden))
			{
				/* Sentido Bajada */
				if (nPantalla > 1)
				{
					aRegistro = vPan.elementAt(nPantalla - 2);
					cDatoCod = aRegistro[0];
					cDatoDir = aRegistro[2];
				}
				// Same keyset rule as mode 2, on the address, scoped to one country and town. A
				// row comes next if its address is greater, or the address is equal and the code
				// is greater.
				cSqlDesde = "(eovers = ? and pdpais = ? AND pdpobl = ? AND pddire > nvl(?, chr(0)) OR ";
				cSqlDesde += "(eovers = ? and pdpais = ? AND pdpobl = ? AND pddire = nvl(?, chr(0)) AND eouorg > nvl(?, 0) ))";
				cSql += " WHERE " + cSqlDesde 
						+ " AND (pdpais = ? AND pdpobl = ? AND eovers = ? and pddire >= " + Oracle.translate("nvl(?, chr(0))") + cSqlFiltroN + cSqlFiltroD + cSqlFiltroC + cSqlFecha + ")";
				if (!cSoloCabe.equals("")) { cSql += " AND length(eouorg) = " + miEntorno.getCgraiz(); }
				if (!cSoloNoGENES.equals("")) { cSql += " AND not exists (select '' from redeorge where eguorg = eouorg)"; }
				cSql += " ORDER BY pddire, eouorg";
			}	
			
			/* PREPARAR CONSULTA */
			oPstm = oCnx.prepareStatement(cSql);

			// Placeholders are numbered in the order they appear in cSql. All the bindings below
			// follow the same sequence as the text: the DESDE part, then the WHERE part (version,
			// position, the N, D and C filters, three date values). Adding or moving a fragment
			// above means moving its binding to the same relative place.
			nPos = 1;
			/* PARAMETROS DE LA SELECT */
			// Parámetros de la parte del DESDE
			if ("1".equals(cOrden))
			{
				oPstm.setString(nPos++, eovers);
				oPstm.setString(nPos++, cDatoCod);
			}
			if ("2".equals(cOrden))
			{
				oPstm.setString(nPos++, eovers);
				// The bindings for mode 2 assume that paginarOracle and situarOracle each add
				// exactly one placeholder. cDatoDen is bound twice, once for the " > " branch and
				// once for the " = " branch.
				oPstm.setString(nPos++, cDatoDen);
				oPstm.setString(nPos++, eovers);
				oPstm.setString(nPos++, cDatoDen);
				oPstm.setString(nPos++, cDatoCod);
			}
			if ("3".equals(cOrden))
			{
				oPstm.setString(nPos++, eovers);
				oPstm.setString(nPos++, cPai);
				oPstm.setString(nPos++, cPob);
				oPstm.setString(nPos++, cDatoDir);
				oPstm.setString(nPos++, eovers);
				oPstm.setString(nPos++, cPai);
				oPstm.setString(nPos++, cPob);
				oPstm.setString(nPos++, cDatoDir);
				oPstm.setString(nPos++, cDatoCod);	
				// In mode 3 the WHERE part begins with pdpais and pdpobl, so these two bindings
				// belong to the WHERE part even though they sit in this block. The next binding,
				// eovers at the top of the WHERE list, must follow them directly.
				oPstm.setString(nPos++, cPai);
				oPstm.setString(nPos++, cPob);
			}
			
			
			// Parámetros de la parte del WHERE
			oPstm.setString(nPos++, eovers);
			// With cCrite "2" the code condition is a like, and the trailing % makes it a prefix
			// search. Otherwise the raw position is bound for the >= comparison.
			if (cCrite.equals("2"))
				oPstm.setString(nPos++, cPosic + "%");
			else
				oPstm.setString(nPos++, cPosic);
				
			// The binding order N, D, C must match the order cSqlFiltroN, cSqlFiltroD and
			// cSqlFiltroC are joined. A cSelec of "1" gives a prefix match ("ALC" becomes "ALC%");
			// anything else gives a contains match ("%ALC%").
			if (!cFiltroN.equals("")) { oPstm.setString(nPos++, (cSelec1.equals("1")) ? cFiltroN + "%" : "%" + cFiltroN + "%"); }
			if (!cFiltroD.equals("")) { oPstm.setString(nPos++, (cSelec2.equals("1")) ? cFiltroD + "%" : "%" + cFiltroD + "%"); }
			if (!cFiltroC.equals("")) { oPstm.setString(nPos++, (cSelec3.equals("1")) ? cFiltroC + "%" : "%" + cFiltroC + "%"); }

			if (!cEofech.equals("")) 
			{ 
				oPstm.setString(nPos++, cEofech); 
				oPstm.setString(nPos++, cEofech); 
				oPstm.setString(nPos++, cEofech); 
			}
	 
			/* ¡EJECUTAR SQL! */
			oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);		
		
		} catch (SQLException oSqlE)
		{
			// The SQL text is appended to the database message, so the caller sees the failing
			// statement.
			cSql = oSqlE.getMessage() + " - " + cSql;
			throw new MensajeException(cSql);
		} finally
		{
			try {if (oPstm != null) oPstm.close();} catch (SQLException e) {}
		}

		return oDatosPan;
	}


	// Leer los datos de impresion
	public Vector<String> leeImpri(String cPai, String cPob, String cOrden, String cCrite, String cPosic, String cFiltroN, 
				String cFiltroD, String cFiltroC, String cSoloCabe, String cEofech, String cSoloActi, String cSelec1, 
				String cSelec2, String cSelec3, RedEntorno miEntorno, Conexion oCnx)
			throws MensajeException
		{
			int nPos;
			Vector<String> vDatos = new Vector<String>();
			PreparedStatement oPstm = null;
			ResultSet oRset = null;
			String cSql = "";
			String cSqlFiltroN = Oracle.filtro("eonoeo");
			String cSqlFiltroD = Oracle.filtro("pddire");
			String cSqlFiltroC = Oracle.filtro("eouorg");
			String cSqlFecha = "";
		
			try
			{		
				// Filtramos las que se pueden utilizar en cada tabla
				if (cFiltroN.equals("")) { cSqlFiltroN = ""; }
				if (cFiltroD.equals("")) { cSqlFiltroD = ""; }
				if (cFiltroC.equals("")) { cSqlFiltroC = ""; }
				
				if (!cSoloActi.equals("") && cEofech.equals(""))
				{
						cEofech = UtilJava.hoy(miEntorno.getCgfmtf(), oCnx);
				}

				// The same three-value date filter as in leePantalla.
				if (!cEofech.equals("")) cSqlFecha = " and trunc(to_date(?, '" + miEntorno.getCgfmtf() + "'), 'dd') between nvl(eoobde, trunc(to_date(?, '" + miEntorno.getCgfmtf() + "'), 'dd')) and nvl(eoobso, to_date(?, '" + miEntorno.getCgfmtf() + "'))"; 
			
				// Construimos el sql
				cSql = "SELECT eouorg, eonoeo, pddire"  
					+ " FROM redlispd_v2";

				// Si el filtro es por código
				if ("1".equals(cOrden))
				{
					/* Sentido Bajada */
					cSql += " WHERE (eovers = ? AND eouorg";
					if (cCrite.equals("1")) cSql += " >= nvl(?, chr(0))";
						else cSql += " like ?";
					cSql += cSqlFiltroN + cSqlFiltroD + cSqlFiltroC + cSqlFecha + ")";			
					if (!cSoloCabe.equals("")) { cSql += " AND length(eouorg) = " + miEntorno.getCgraiz(); }
				}
				
				// Si el filtro es por denominación
				if ("2".equals(cOrden))
				{
					/* Sentido Bajada */
					cSql += " WHERE (eovers = ? AND " + UtilJava.situarOracle("eonoeo", " >= ") + cSqlFiltroN + cSqlFiltroD + cSqlFiltroC + cSqlFecha + ")";
					if (!cSoloCabe.equals("")) { cSql += " AND length(eouorg) = " + miEntorno.getCgraiz(); }
					cSql += " ORDER BY " + Oracle.nls("eonoeo") + ", eouorg";
				}
				
				// Direccion
				if ("3".equals(cOrden))
				{
					/* Sentido Bajada */
					cSql += " WHERE (pdpais = ? AND pdpobl = ? AND eovers = ? and pddire >= " + Oracle.translate("nvl(?, chr(0))") + cSqlFiltroN + cSqlFiltroD + cSqlFiltroC + cSqlFecha + ")";
					if (!cSoloCabe.equals("")) { cSql += " AND length(eouorg) = " + miEntorno.getCgraiz(); }
				}		
		
				/* PREPARAR CONSULTA */
				oPstm = oCnx.prepareStatement(cSql);
		
				nPos = 1;
				/* PARAMETROS DE LA SELECT */
				
				// Parámetros de la parte del WHERE
				if ("3".equals(cOrden))
				{
					oPstm.setString(nPos++, cPai);
					oPstm.setString(nPos++, cPob);
				}
				oPstm.setString(nPos++, eovers);
				if (cCrite.equals("2"))
					oPstm.setString(nPos++, cPosic + "%");
				else
					oPstm.setString(nPos++, cPosic);	
				if (!cFiltroN.equals("")) { oPstm.setString(nPos++, (cSelec1.equals("1")) ? cFiltroN + "%" : "%" + cFiltroN + "%"); }
				if (!cFiltroD.equals("")) { oPstm.setString(nPos++, (cSelec2.equals("1")) ? cFiltroD + "%" : "%" + cFiltroD + "%"); }
				if (!cFiltroC.equals("")) { oPstm.setString(nPos++, (cSelec3.equals("1")) ? cFiltroC + "%" : "%" + cFiltroC + "%"); }

				if (!cEofech.equals("")) 
				{ 
					oPstm.setString(nPos++, cEofech); 
					oPstm.setString(nPos++, cEofech); 
					oPstm.setString(nPos++, cEofech); 
				}
				
				/* ¡EJECUTAR SQL! */
				oRset = oPstm.executeQuery();
		
				while (oRset.next())
				{
					// One "code|name|address" string per row. A NULL column appears as the text
					// "null", because Java string concatenation turns null into "null".
					vDatos.addElement(oRset.getString(1) + "|" + oRset.getString(2) + "|" + oRset.getString(3));
				}
			} catch (SQLException oSqlE)
			{
				cSql = oSqlE.getMessage() + " - " + cSql;
				throw new MensajeException(cSql);
			} finally
			{
				try {if (oPstm != null) oPstm.close();} catch (SQLException e) {}
				try {if (oRset != null) oRset.close();} catch (SQLException e) {}
			}
			
			return (vDatos);
		}

	
	// Leer el numero de registros de impresion
	public String leeContaImpri(String cPai, String cPob, String cOrden, String cCrite, String cPosic, String cFiltroN, 
		String cFiltroD, String cFiltroC, String cSoloCabe, String cEofech, String cSoloActi, String cSelec1, 
		String cSelec2, String cSelec3, RedEntorno miEntorno, Conexion oCnx)
	throws MensajeException
	{
		int nPos;
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		String cSqlFiltroN = Oracle.filtro("eonoeo");
		String cSqlFiltroD = Oracle.filtro("pddire");
		String cSqlFiltroC = Oracle.filtro("eouorg");
		String cSqlFecha = "";
		boolean lResul = false;
		String cConta = "";
	
		try
		{
			// Filtramos las que se pueden utilizar en cada tabla
			if (cFiltroN.equals("")) { cSqlFiltroN = ""; }
			if (cFiltroD.equals("")) { cSqlFiltroD = ""; }
			if (cFiltroC.equals("")) { cSqlFiltroC = ""; }
			
			if (!cSoloActi.equals("") && cEofech.equals(""))
			{
					cEofech = UtilJava.hoy(miEntorno.getCgfmtf(), oCnx);
			}

			if (!cEofech.equals("")) cSqlFecha = " and trunc(to_date(?, '" + miEntorno.getCgfmtf() + "'), 'dd') between nvl(eoobde, trunc(to_date(?, '" + miEntorno.getCgfmtf() + "'), 'dd')) and nvl(eoobso, to_date(?, '" + miEntorno.getCgfmtf() + "'))"; 
	
			// Construimos el sql
			cSql = "SELECT nvl(count(*), 0)" 
				+ " FROM redlispd_v2";
	
			// Si el filtro es por código
			if ("1".equals(cOrden))
			{
				/* Sentido Bajada */
				cSql += " WHERE (eovers = ? AND eouorg";
				if (cCrite.equals("1")) cSql += " >= nvl(?, chr(0))";
					else cSql += " like ?";
				cSql += cSqlFiltroN + cSqlFiltroD + cSqlFiltroC + cSqlFecha + ")";			
				if (!cSoloCabe.equals("")) { cSql += " AND length(eouorg) = " + miEntorno.getCgraiz(); }
			}
			
			// Si el filtro es por denominación
			if ("2".equals(cOrden))
			{
				/* Sentido Bajada */
				cSql += " WHERE (eovers = ? AND " + UtilJava.situarOracle("eonoeo", " >= ") + cSqlFiltroN + cSqlFiltroD + cSqlFiltroC + cSqlFecha + ")";
				if (!cSoloCabe.equals("")) { cSql += " AND length(eouorg) = " + miEntorno.getCgraiz(); }
			}
			
			// Direccion
			if ("3".equals(cOrden))
			{
				/* Sentido Bajada */
				cSql += " WHERE (pdpais = ? AND pdpobl = ? AND eovers = ? and pddire >= " + Oracle.translate("nvl(?, chr(0))") + cSqlFiltroN + cSqlFiltroD + cSqlFiltroC + cSqlFecha + ")";
				if (!cSoloCabe.equals("")) { cSql += " AND length(eouorg) = " + miEntorno.getCgraiz(); }
			}		
	
			/* PREPARAR CONSULTA */
			oPstm = oCnx.prepareStatement(cSql);

			nPos = 1;
			/* PARAMETROS DE LA SELECT */
			
			// Parámetros de la parte del WHERE
			if ("3".equals(cOrden))
			{
				oPstm.setString(nPos++, cPai);
				oPstm.setString(nPos++, cPob);
			}
			oPstm.setString(nPos++, eovers);
			if (cCrite.equals("2"))
				oPstm.setString(nPos++, cPosic + "%");
			else
				oPstm.setString(nPos++, cPosic);			

			if (!cFiltroN.equals("")) { oPstm.setString(nPos++, (cSelec1.equals("1")) ? cFiltroN + "%" : "%" + cFiltroN + "%"); }
			if (!cFiltroD.equals("")) { oPstm.setString(nPos++, (cSelec2.equals("1")) ? cFiltroD + "%" : "%" + cFiltroD + "%"); }
			if (!cFiltroC.equals("")) { oPstm.setString(nPos++, (cSelec3.equals("1")) ? cFiltroC + "%" : "%" + cFiltroC + "%"); }

			if (!cEofech.equals("")) 
			{ 
				oPstm.setString(nPos++, cEofech); 
				oPstm.setString(nPos++, cEofech); 
				oPstm.setString(nPos++, cEofech); 
			}
			
			/* ¡EJECUTAR SQL! */
			oRset = oPstm.executeQuery();

			// count(*) always returns one row, so cConta stays "" only if the query fails to
			// return anything.
			lResul = oRset.next();
			if (lResul) { cConta = oRset.getString(1); }

		} catch (SQLException oSqlE)
		{
			cSql = oSqlE.getMessage() + " - " + cSql;
			throw new MensajeException(cSql);
		} finally
		{
			try {if (oPstm != null) oPstm.close();} catch (SQLException e) {}
			try {if (oRset != null) oRset.close();} catch (SQLException e) {}
		}
		
		return (cConta);
	}

	
	
	

/* 	*******************************************************************************************
	leeDatos: lee los datos de la entidad
		Parametros: 	cCodigo: Código organica para la lectura
						miEntorno:
						oCnx:
		Salida: Los datos están en los atributos
	*/
	public boolean leeDatos(String cCodigo, RedEntorno miEntorno, Conexion oCnx)
	{
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
	
		try
		{
			cSql = Cadenas.concatenar(new String[]{
				"SELECT eonoeo, eonoea, eouord,", " to_char(eoobde, '", miEntorno.getCgfmtf(), "'),",
				" to_char(eoobso, '", miEntorno.getCgfmtf(), "'),", " pdidpd, pdpais, pdpobl, pddire,",
				" eocodp, eotele, eonfax, eocoin, eocoex, eohora, eoobse, eoreco ",
				" FROM redlispd_v2", " WHERE eovers = ?", " AND   eouorg = ?",});
			oPstm = oCnx.prepareStatement(cSql);	
			oPstm.setString(1,  eovers);
			oPstm.setString(2,  cCodigo);

			oRset = oPstm.executeQuery();
			lResul = oRset.next();
			if (lResul)
			{
				eonoeo = oRset.getString(1);
				eonoea = oRset.getString(2);
				eouord = oRset.getString(3);
				eoobde = oRset.getString(4);
				eoobso = oRset.getString(5);
				eoidpd = oRset.getString(6);
				pdpais = oRset.getString(7);
				pdpobl = oRset.getString(8);
				pddire = oRset.getString(9);
				eocodp = oRset.getString(10);
				eotele = oRset.getString(11);
				eonfax = oRset.getString(12);
				eocoin = oRset.getString(13);
				eocoex = oRset.getString(14);
				eohora = oRset.getString(15);
				eoobse = oRset.getString(16);
				eoreco = oRset.getString(17);
			} else
			{
				// When no row matches, eonoeo holds the localized l900070 literal and the other
				// fields keep whatever values they had before.
				ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
				eonoeo = literales.getString("l900070");
			}
		} catch (SQLException e)
		{
			// On an SQL error eonoeo holds the SQL text and the method returns false. Callers
			// should check the return value before showing the name.
			eonoeo = cSql;
			lResul = false;
		} finally
		{
			try {if (oRset != null) oRset.close();} catch (SQLException e) {}
			try {if (oPstm != null) oPstm.close();} catch (SQLException e) {}
		}
		
		return (lResul);
	}
	
	public String getEonoeo()
	{
		return (eonoeo);
	}

	public String getEonoea()
	{
		// These getters store "" in place of null, so later equals("") checks on the same field do
		// not hit a null. getEonoeo does not do this.
		return (eonoea == null)? (eonoea =""): (eonoea);
	}
		
	public String getEouord()
	{
		return (eouord == null)? (eouord=""): (eouord);
	}
	
	public String getEoobde()
	{
		return (eoobde == null)? (eoobde = ""): (eoobde);
	}
	
	public String getEoobso()
	{
		return (eoobso == null)? (eoobso = ""): (eoobso);
	}
	
	public String getEoidpd()
	{
		return (eoidpd == null)? (eoidpd=""): (eoidpd);
	}
	
	public String getPdpais()
	{
		return (pdpais == null)? (pdpais=""): (pdpais);
	}
	
	public String getPdpobl()
	{
		return (pdpobl==null)?(pdpobl=""):(pdpobl);
	}
	
	public String getPddire()
	{
		return (pddire==null)?(pddire=""):(pddire);
	}
	
	public String getEocodp()
	{
		return (eocodp==null)?(eocodp=""):(eocodp);
	}
	
	public String getEotele()
	{
		return (eotele==null)?(eotele=""):(eotele);
	}
	
	public String getEonfax()
	{
		return (eonfax == null)? (eonfax=""): (eonfax);
	}
	
	public String getEocoin()
	{
		return (eocoin == null)? (eocoin=""): (eocoin);
	}
	
	public String getEocoex()
	{
		return (eocoex == null)? (eocoex=""): (eocoex);
	}
	
	public String getEohora()
	{
		return (eohora == null)? (eohora =""): (eohora);
	}
	
	public String getEoobse()
	{
		return (eoobse == null)? (eoobse=""): (eoobse);
	}
	
	public String getEoreco()
	{
		return (eoreco == null)? (eoreco =""): (eoreco);
	}
	
	/** 	*******************************************************************************************
	modificarClase: modifica los datos de la entidad
		Parametros: miEntorno
					oCnx
					oEr_Av: para almacenar los posibles mensajes de error
		Tablas: REDEORGA: update
		Excepciones: ER_AV
	*/
	public void modificarClase(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		String cSql = "";
		PreparedStatement oPstm = null;
	
		try
		{
			// Verificar que los datos son correctos
			validaModifica(miEntorno, oCnx, oEr_Av);
			
			// Obtenemos el código de la dirección (eoidpd)
			if (!pdpais.equals(""))  // Si hay país, buscamos el iddpd
			{
				eoidpd = Direccion.getPdidpd(pdpais, pdpobl, pddire, oCnx);
				if (eoidpd.equals("")) // Si no lo encontramos, damos de alta la nueva dirección
				{
					Direccion miDireccion =new Direccion(pdpais, pdpobl, pddire, miLocale);
					miDireccion.insertarClase(oCnx, oEr_Av);
					eoidpd = miDireccion.getPdidpd(); // Cogemos el iddpd de la dirección que hemos creado
				}
			}
			else  // Si no hay país, no hay iddpd
			{
				// An empty id is written as "", which Oracle stores as NULL.
				eoidpd = "";
			}
	
			// Preparar sql
			cSql = Cadenas.concatenar(new String[]{
				"UPDATE REDEORGA", " SET eonoeo = ?,", " eonoea = ?,", " eouord = ?,",
				" eoobde = to_date(?, '", miEntorno.getCgfmtf(), "'),", " eoobso = to_date(?, '",
				miEntorno.getCgfmtf(), "'),", " eoidpd = ?,", " eocodp = ?,", " eotele = ?,",
				" eonfax = ?,", " eocoin = ?,", " eocoex = ?,", " eohora = ?,", " eoobse = ?,",
				" eoreco = ? ", " WHERE eovers = ?", " AND   eouorg = ?",});
			oPstm = oCnx.prepareStatement(cSql);
	
			// Pasar parametros
			oPstm.setString(1, eonoeo);
			oPstm.setString(2, eonoea);
			oPstm.setString(3, eouord);
			oPstm.setString(4, eoobde);
			oPstm.setString(5, eoobso);
			oPstm.setString(6, eoidpd);
			oPstm.setString(7, eocodp);
			oPstm.setString(8, eotele);
			oPstm.setString(9, eonfax);
			oPstm.setString(10, eocoin);
			oPstm.setString(11, eocoex);
			oPstm.setString(12, eohora);
			oPstm.setString(13, eoobse);
			oPstm.setString(14, eoreco);
			oPstm.setString(15, eovers);
			oPstm.setString(16, eouorg);
	
			// The row lock is taken after the statement is prepared and before it runs. If the
			// lock fails, nothing is updated.
			bloqueo(oCnx, oEr_Av);
	
			// Ejecutar la orden
			oPstm.executeUpdate();
		} catch (SQLException oEx)
		{
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = {literales.getString("e010104"), eouorg};
			oEr_Av.setError("m000045", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally
		{
			try {if (oPstm != null) oPstm.close();} catch (SQLException e) {} 
		}
	}

	// Método para modificar los datos concretos asociados a una organización
	public void modificarClaseOrganizacion(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		String cSql = "";
		PreparedStatement oPstm = null;
	
		try
		{
			// Verificar que los datos son correctos
			validaModificaOrganizacion(oCnx, oEr_Av);
			
			// Obtenemos el código de la dirección (eoidpd)
			if (!pdpais.equals(""))  // Si hay país, buscamos el iddpd
			{
				eoidpd = Direccion.getPdidpd(pdpais, pdpobl, pddire, oCnx);
				if (eoidpd.equals("")) // Si no lo encontramos, damos de alta la nueva dirección
				{
					Direccion miDireccion =new Direccion(pdpais, pdpobl, pddire, miLocale);
					miDireccion.insertarClase(oCnx, oEr_Av);
					eoidpd = miDireccion.getPdidpd(); // Cogemos el iddpd de la dirección que hemos creado
				}
			}
			else  // Si no hay país, no hay iddpd
			{
				eoidpd = "";
			}
	
			// Preparar sql
			cSql = Cadenas.concatenar(new String[]{
				"UPDATE REDEORGA", " SET eoidpd = ?,", " eocodp = ?,", " eotele = ?,",
				" eonfax = ?,", " eocoin = ?,", " eocoex = ?,", " eohora = ?,", " eoobse = ?,",
				" eoreco = ? ", " WHERE eovers = ?", " AND   eouorg = ?",});
			oPstm = oCnx.prepareStatement(cSql);
	
			// Pasar parametros
			oPstm.setString(1, eoidpd);
			oPstm.setString(2, eocodp);
			oPstm.setString(3, eotele);
			oPstm.setString(4, eonfax);
			oPstm.setString(5, eocoin);
			oPstm.setString(6, eocoex);
			oPstm.setString(7, eohora);
			oPstm.setString(8, eoobse);
			oPstm.setString(9, eoreco);
			oPstm.setString(10, eovers);
			oPstm.setString(11, eouorg);
	
			bloqueo(oCnx, oEr_Av);
	
			// Ejecutar la orden
			oPstm.executeUpdate();
		} catch (SQLException oEx)
		{
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = {literales.getString("e010104"), eouorg};
			oEr_Av.setError("m000045", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally
		{
			try {if (oPstm != null) oPstm.close();} catch (SQLException e) {} 
		}
	}


	/**
	 * Método: modificarClaseInteresado
	 *	Descripcion: modifica los datos concretos del interesado
	 * 	Parametros: 
	 * 		miEntorno
	 *		oCnx
	 * 		oEr_Av: para almacenar los posibles mensajes de error
	**/
	
	public void modificarClaseInteresado(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		// Verificar que los datos son correctos
		validaModificaInteresado(miEntorno, oCnx, oEr_Av);	
		// Realizar los cambios
		modificarClase(miEntorno, oCnx, oEr_Av);	
	}

	/**
	 * Método: validaModificaInteresado                                     
	 *	Descripcion:  
	 *		Validar los datos que se van utilizar para modificar el interesado
	 *	Parametros:   
	 *		miEntorno
	 *		oCnx
	 *		oEr_Av: para almacenar los posibles mensajes de error
	 *	Excepciones: ER_AV
	**/
	
	private void validaModificaInteresado(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
		// Comprobamos que existe el código organico
		if (!AutoInformacion.validaExistencia(miEntorno.getUggrus(), eouorg, oCnx))
		{
			String[] args = {literales.getString("e0104"), literales.getString("e010104"), eouorg};
			oEr_Av.setError("m000116", args, miLocale);
		}	
		
		// oEr_Av.getError() includes any errors recorded before this call, not only the one set
		// here.
		if (!oEr_Av.getError().isEmpty())
		 	throw new MensajeException("ER_AV"); // La excepcion sirve para salir de la clase 
	}


	/** 	*******************************************************************************************
	borrarClase: borra los datos de la entidad
		Parametros: miEntorno: Entorno de la red
					oCnx: Conexion JDBC
					oEr_Av: para almacenar los posibles mensajes de error
		Tablas: REDEORGA: delete
		Excepciones: ER_AV
	*/
	public void borrarClase(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		PreparedStatement oPstm = null;
		CallableStatement oCstm = null;		
		String cSql = "";
	
		try
		{
			// Control de tablas dependientes antes de borrar
			validaDependencias(miEntorno, oCnx, oEr_Av);
	
			// Preparar sql: borramos la clase
			cSql = Cadenas.concatenar(new String[]{"DELETE REDEORGA", " WHERE eovers = ?", " AND   eouorg = ?",});
			oPstm = oCnx.prepareStatement(cSql);
	
			// Pasar parametros
			oPstm.setString(1, eovers);
			oPstm.setString(2, eouorg);
	
			bloqueo(oCnx, oEr_Av);
	
			// Ejecutar la orden
			oPstm.executeUpdate();
	
			// Dependent rows are removed by DELETE_REDEORGA only after the main row is deleted and
			// bloqueoDepen confirms nothing is locked. A lock failure throws ER_AV after the main
			// DELETE has already run.
			cSql = "BEGIN DELETE_REDEORGA(?, ?); END;";
			oCstm = oCnx.prepareCall(cSql);
			oCstm.setString(1, eovers);
			oCstm.setString(2, eouorg);
			bloqueoDepen(oCnx, oEr_Av);
			oCstm.execute();
			
			// SE BORRAN LOS DATOS DE LA ENTIDAD REGISTRO INTERNO RELACIONADOS CON LA ORGANICA QUE SE ESTA BORRANDO
			if (!miEntorno.getCgvers().equals(eovers))
			{
				AutoRegistro.borrarClaseUOrganica(eovers, eouorg, miEntorno.getLocale(), oCnx, oEr_Av); 
			}
		} catch (SQLException oEx)
		{
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = {literales.getString("e010104"), eouorg};
			oEr_Av.setError("m000050", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally
		{
			try {if (oPstm != null) oPstm.close();} catch (SQLException e) {}
			try {if (oCstm != null) oCstm.close();} catch (SQLException e) {}
		}
	}

	
// ****************************************** MANTENIMIENTO DE CLASE ************************************

/** 	***************************************************************************************************
	validaAlta: Validar los datos para el alta
		Parametros: 
			miEntorno:
			oCnx: Conexion JDBC
			oEr_Av: para almacenar los posibles mensajes de error
		Tablas: REDEORGA: select    
		Salida:
			oEr_Av: objeto para el mensaje
		Excepciones: ER_AV
	*/
	private void validaAlta
		(
			RedEntorno miEntorno,
			Conexion oCnx, 
			ErrorAviso oEr_Av
		)
		throws MensajeException
	{
	
		// Codes longer than the root length must have a parent made of their first getCgraiz
		// characters. For example, with a root length of 2, code "0103" needs "01" to exist in the
		// same version.
		if (eouorg.length() > miEntorno.getCgraiz())  // Si el código es mayor que la raiz
		{
			String eouorp = eouorg.substring(0, miEntorno.getCgraiz());

			if (!validaExistencia(eovers, eouorp, oCnx))  // Si no existe el código superior
			{
				ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
				String[] args = {literales.getString("e010104"), eouorp};
				oEr_Av.setError("m000065", args, miLocale);
			}
		} 

		// validaModifica runs even when the parent check failed. Both sets of errors are
		// collected, and validaModifica is where the ER_AV exception is thrown.
		validaModifica(miEntorno, oCnx, oEr_Av);
	}


/** 	*******************************************************************************************
	validaModifica: Validar los datos para poder dar de alta o cambiarlos
		Parametros: miEntorno
					oCnx: Conexion JDBC
					oEr_Av: para almacenar los mensajes de error
		Tablas: REDEORGA: select
		Salida: 
			oEr_Av: objeto para el mensaje
		Excepciones: ER_AV
	*/
	private void validaModifica(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);

// eouord, eoobde and eoobso must be non-null here. leeDatos and the constructors can leave them
// null; only the getters turn null into "".
if (!eouord.equals(""))
	{
		if (!validaExistencia(eovers, eouord, oCnx))
		{
			String[] args = {literales.getString("l000220"), eouord};
			oEr_Av.setError("m000065", args, miLocale);
		}
	}	

	if (!eoobde.equals("") && !eoobso.equals(""))
	{
		// UtilJava.validaFecha checks the pair only when both dates are filled in. An open start
		// or end is accepted as it is.
		if (!UtilJava.validaFecha(eoobde, eoobso, miEntorno.getCgfmtf(), oCnx))
		{
			String[] args = {literales.getString("l000115") + " " + literales.getString("l000125"), literales.getString("l000115") + " " + literales.getString("l000120")};
			oEr_Av.setError("m000090", args, miLocale);
		}
	}
	
	if (!oEr_Av.getError().isEmpty())
	 	throw new MensajeException("ER_AV");	
	}

	
	/** 	*******************************************************************************************
	validaModificaOrganizacion: Validar los datos para poder dar de alta o cambiarlos
		Parametros: 
			oCnx: Conexion JDBC
			oEr_Av: para almacenar los mensajes de error
		Salida: 
			oEr_Av: objeto para el mensaje
		Excepciones: ER_AV
	*/
	
	private void validaModificaOrganizacion(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		// This adds no checks of its own. It throws only if oEr_Av already holds errors from an
		// earlier step, so callers must not pass a list that still has stale errors.
		if (!oEr_Av.getError().isEmpty())
		{
			throw new MensajeException("ER_AV");	
		}
	}

	/** 	*******************************************************************************************
	validaDependencias:  Verificar que no permitimos el borrado si hay dependencias
		Parametros: miEntorno:
					oCnx: conexion JDBC
					oEr_Av: posibles mensajes de error
		Excepciones: ER_AV
	*/
	private void validaDependencias(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		boolean lExiste = false;
		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
	
		// Comprobar la version actual
		if (miEntorno.getCgvers().equals(eovers))
		{		
			// Usuario - Grupos
			lExiste = Usuario.validaExistenciaUsuorg(eouorg, oCnx);
			if (lExiste)
			{
				String[] args = {literales.getString("e010104"), eouorg, literales.getString("f0104")};
				oEr_Av.setError("m000080", args, miLocale);
			}
		
			// Usuario - Elementos de grupos
			lExiste = UsuarioGrupo.validaExistenciaUgouod(eouorg, oCnx);
			if (lExiste)
			{
				String[] args = {literales.getString("e010104"), eouorg, literales.getString("f0104")};
				oEr_Av.setError("m000080", args, miLocale);
			}

			// Usuario - Elementos de grupos (2)
			lExiste = UsuarioGrupo.validaExistenciaUgduod(eouorg, oCnx);
			if (lExiste)
			{
				String[] args = {literales.getString("e010104"), eouorg, literales.getString("f0104")};
				oEr_Av.setError("m000080", args, miLocale);
			}
		
			// Relacion entre procedimientos - Organización
			lExiste = Procedimiento.validaExistenciaPsuorg(eouorg, oCnx);
			if (lExiste)
			{
				String[] args = {literales.getString("e010104"), eouorg, literales.getString("f010108")};
				oEr_Av.setError("m000080", args, miLocale);
			}

			// Relacion entre tareas - Organización
			lExiste = Tarea.validaExistenciaPtuorg(eouorg, oCnx);
			if (lExiste)
			{
				String[] args = {literales.getString("e010104"), eouorg, literales.getString("f01010801")};
				oEr_Av.setError("m000080", args, miLocale);
			}
			
			// Contactos
			lExiste = Contacto.validaExistenciaCeuorg(eouorg, oCnx);
			if (lExiste)
			{
				String[] args = {literales.getString("e010104"), eouorg, literales.getString("f060101")};
				oEr_Av.setError("m000080", args, miLocale);
			}
		

			// Elemento Distribución
			lExiste = ListaDistribucionElemento.validaExistenciaLeidenU(eouorg, oCnx);
			if (lExiste)
			{
				String[] args = {literales.getString("e010104"), eouorg, literales.getString("f030401")};
				oEr_Av.setError("m000080", args, miLocale);
			}

			// Autorizacion de informacion
			lExiste = AutoInformacion.validaExistenciaAiuorg(eouorg, oCnx);
			if (lExiste)
			{
				String[] args = {literales.getString("e010104"), eouorg, literales.getString("f010303")};
				oEr_Av.setError("m000080", args, miLocale);
			}
		}

		// Autorizacion de registro
		lExiste = AutoRegistro.validaExistenciaAuuorg(eovers, eouorg, oCnx);
		if (lExiste)
		{
			String[] args = {literales.getString("e010104"), eouorg, literales.getString("f010301")};
			// In the current version a registration authorisation is a blocking error. In any
			// other version it is only a warning, and borrarClase then deletes those rows itself.
			if (miEntorno.getCgvers().equals(eovers))
			{
				oEr_Av.setError("m000080", args, miLocale);
			}
			else
			{
				oEr_Av.setAviso("m000081", args, miLocale);
			}
		}
		
		// Registro interno - Entradas / Organizacion inicio
		lExiste = Registro.validaExistenciaReouor("E","I", eovers, eouorg, oCnx);
		if (lExiste)
		{
			String[] args = {literales.getString("e010104"), eouorg, literales.getString("l000635")};
			oEr_Av.setError("m000080", args, miLocale);
		}
			
		// Registro interno - Salidas / Organizacion inicio
		lExiste = Registro.validaExistenciaReouor("S","I", eovers, eouorg, oCnx);
		if (lExiste)
		{
			String[] args = {literales.getString("e010104"), eouorg, literales.getString("l000635")};
			oEr_Av.setError("m000080", args, miLocale);
		}
			
		// Registro interno - Salidas / Organizacion final
		lExiste = Registro.validaExistenciaReouor("S","E", eovers, eouorg, oCnx);
		if (lExiste)
		{
			String[] args = {literales.getString("e010104"), eouorg, literales.getString("l000635")};
			oEr_Av.setError("m000080", args, miLocale);
		}
			
		// Registro - Usuario de destino - entradas 
		lExiste = Registro.validaExistenciaReduor("E","E",eovers, eouorg, oCnx);
		if (lExiste)
		{
			String[] args = {literales.getString("e010104"), eouorg, literales.getString("l000635")};
			oEr_Av.setError("m000080", args, miLocale);
		}
			
		// Registro - Usuario de destino - entradas / organizacion destino
		lExiste = Registro.validaExistenciaReduor("E", "I", eovers, eouorg, oCnx);
		if (lExiste)
		{
			String[] args = {literales.getString("e010104"), eouorg, literales.getString("l000635")};
			oEr_Av.setError("m000080", args, miLocale);
		}
			
		// Registro - Usuario de destino - salidas / organizacion destino
		lExiste = Registro.validaExistenciaReduor("S", "I", eovers, eouorg, oCnx);
		if (lExiste)
		{
			String[] args = {literales.getString("e010104"), eouorg, literales.getString("l000635")};
			oEr_Av.setError("m000080", args, miLocale);
		}
		
		// Every check runs before this throw, so the user sees all blocking dependencies in one
		// message list rather than only the first.
		if (!oEr_Av.getError().isEmpty())
			throw new MensajeException("ER_AV");
	}

	
	/** 	*******************************************************************************************
	bloqueo: Bloquear el registro en la base de datos
		Parametros: oCnx: conexion JDBC
					oEr_Av: posibles mensajes de avisos
		Tablas: REDEORGA: select
		Excepciones: ER_AV
	*/
	private void bloqueo(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
	
		try
		{
			// Preparar sql
			cSql = Cadenas.concatenar(new String[]{"SELECT '' FROM REDEORGA", " WHERE EOVERS = ? ", " AND   EOUORG = ?", " FOR UPDATE NOWAIT"});
	
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, eovers);
			oPstm.setString(2, eouorg);
	
			oRset = oPstm.executeQuery();
			// A missing row is turned into an SQLException, so "row no longer exists" gives the
			// same m000055 message as "row locked by another session".
			if (!oRset.next())
			{
				// This lets a vanished row follow the same error path as a lock failure.
				throw new SQLException();
			}
		} catch (SQLException oExe)
		{
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = {literales.getString("e010104"), eouorg};
			oEr_Av.setError("m000055", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally
		{
			try {if (oRset != null) oRset.close();} catch (SQLException e) {} 
			try {if (oPstm != null) oPstm.close();} catch (SQLException e) {} 
		}
	}

	
/** 	*******************************************************************************************
	bloqueoDepen: Bloquear los registros de los registros dependientes
		Parametros: oCnx: conexion JDBC
					oEr_Av: posibles mensajes de avisos
		Excepciones: ER_AV
	*/
	public void bloqueoDepen(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		String sql = "";
		String cResult = "";
		CallableStatement oCstm = null;
	
		try
		{
			sql = "BEGIN ? := LOCK_REDEORGA3(?, ?); END;";
			oCstm = oCnx.prepareCall(sql);
			oCstm.registerOutParameter(1, Types.VARCHAR);
			oCstm.setString(2,  eovers);
			oCstm.setString(3,  eouorg);
	
			oCstm.execute();
	
			cResult = oCstm.getString(1);
			if (cResult == null) cResult = "";
			
		} catch (SQLException e) 
		{
			// Si salta la excepción se trata como bloqueado
			cResult = "S";
		} finally
		{
			try {if (oCstm != null) oCstm.close();} catch (SQLException e) {}
		}
	
		// Si hay bloqueo generamos la excepción
		if (cResult.equals("B") || cResult.equals("S"))
		{
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = {literales.getString("e010104"), eouorg, literales.getString("f010104")};
			oEr_Av.setError("m000075", args, miLocale);
			throw new MensajeException("ER_AV");
		}
	}

	
/** 	*******************************************************************************************
	insertarClase: da de alta los datos de la entidad
		Parametros: miEntorno
					oCnx
					oEr_Av: uara guardar los mensajes de error
		Tablas: REDEORGA: insert
		Excepciones: ER_AV
	*/
	public void insertarClase(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		String cSql = "";
		PreparedStatement oPstm = null;
	
		try
		{
			// Verificar que los datos son correctos
			validaAlta(miEntorno, oCnx, oEr_Av);
	
			// Obtenemos el código de la dirección (eoidpd)
			if (!pdpais.equals(""))  // Si hay país, buscamos el iddpd
			{
				eoidpd = Direccion.getPdidpd(pdpais, pdpobl, pddire, oCnx);
				if (eoidpd.equals("")) // Si no lo encontramos, damos de alta la nueva dirección
				{
					Direccion miDireccion =new Direccion(pdpais, pdpobl, pddire, miLocale);
					miDireccion.insertarClase(oCnx, oEr_Av);
					eoidpd = miDireccion.getPdidpd(); // Cogemos el iddpd de la dirección que hemos creado
				}
			}
			else  // Si no hay país, no hay iddpd
			{
				eoidpd = "";
			}
			
			// Preparar sql
			cSql = Cadenas.concatenar(new String[]{
				"INSERT INTO REDEORGA", " (eovers, eouorg, eonoeo, eonoea, eouord, eoobde, eoobso, ",
				"  eoidpd, eocodp, eotele, eonfax, eocoin, eocoex, eohora, ", "  eoobse, eoreco) ",
				" VALUES ( ?, ?, ?, ?, ?, to_date(?, '", miEntorno.getCgfmtf(), "'), to_date(?, '",
				miEntorno.getCgfmtf(), "'),", "       ?,      ?,      ?,      ?,      ?,      ?,      ?,",
				"  ?,      ?) ",});
			oPstm = oCnx.prepareStatement(cSql);
	
			// Pasar parametros
			oPstm.setString(1, eovers);
			oPstm.setString(2, eouorg);
			oPstm.setString(3, eonoeo);
			oPstm.setString(4, eonoea);
			oPstm.setString(5, eouord);
			oPstm.setString(6, eoobde);
			oPstm.setString(7, eoobso);
			oPstm.setString(8, eoidpd);
			oPstm.setString(9, eocodp);
			oPstm.setString(10, eotele);
			oPstm.setString(11, eonfax);
			oPstm.setString(12, eocoin);
			oPstm.setString(13, eocoex);
			oPstm.setString(14, eohora);
			oPstm.setString(15, eoobse);
			oPstm.setString(16, eoreco);
	
			// Ejecutar la orden
			oPstm.executeUpdate();
		} catch (SQLException oEx)
		{
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = {literales.getString("e010104"), eouorg};
			oEr_Av.setError("m000040", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally // Liberamos los recursos
		{
			try {if (oPstm != null) oPstm.close();} catch (SQLException e) {}
		}
	}
	
	
// ****************************************** VARIOS ************************************
	
	/** 	*******************************************************************************************
	validaExistencia: comprobar la existencia del código organico
		Parametros: _eovers: versión a comprobar
					_eouorg: código organico que comprobar
					oCnx: Conexion JDBC
		Tablas: REDEORGA: select
		Salida: true si lo encuentra
	*/
	public static boolean validaExistencia
		(
			String _eovers,	
			String _eouorg,	
			Conexion oCnx
		)
	{

		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		boolean lResul = false;
	
		try
		{
			// Preparar sql
			cSql = Cadenas.concatenar(new String[]{"SELECT '' FROM REDEORGA", " WHERE eovers = ?", " AND   eouorg =  ?",});
			oPstm = oCnx.prepareStatement(cSql);
	
			// Pasar parametros
			oPstm.setString(1, _eovers);
			oPstm.setString(2, _eouorg);
	
			// Ejecutar la orden
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		} catch (SQLException oEx)
		{
			lResul = false;
		} finally // Liberamos los recursos
		{
			try {if (oRset != null) oRset.close();} catch (SQLException e) {}
			try {if (oPstm != null) oPstm.close();} catch (SQLException e) {}
		}
		
		return (lResul);
	}
	

	/** 	*******************************************************************************************
	calcularIndentacion
		Parametros: _eouorg: código organico que comprobar
		Salida: numero de espacios
	*/
	public int calcularIndentacion(String _eouorg, RedEntorno miEntorno)
		{
			int nLeng = _eouorg.length();
			// The indent grows by 3 spaces per character beyond the root length. A second-level
			// code whose two characters after the root are "99" counts as one level. With a root
			// length of 2: "01" gives 0, "0105" gives 6, "0199" gives 3. Codes shorter than the
			// root give a negative value.
			int num = nLeng - miEntorno.getCgraiz();
			
			// num > 1 guarantees at least two characters after the root, so the substring cannot
			// run past the end.
			if (num > 1)
			{
				if (_eouorg.substring(miEntorno.getCgraiz(), miEntorno.getCgraiz() + 2).equals("99")) num = 1;
			}
			num = num * 3;
			
			return (num);
		}


	/**
	 * Método: validaFiltro  
	 *	Descripción:   
	 *		Validar si los datos para filtrar son válidos
	 *	Parametros:   
	 *		miEntorno:
	 *		oCnx: Conexion JDBC
	 *		oEr_Av: Si ha habido incidencia con qué campo es 
	 *	Tablas:   
	 *		REDEORGA: select
	 *	Salida:   
	 *		oEr_Av: objeto para el mensaje
	 *	Excepciones: ER_AV 
	**/
	
	public void validaFiltro(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		// Version "1" skips the existence check. Any other version must already have rows in
		// REDEORGA.
		if (!eovers.equals("1") && !existeVersion(eovers, oCnx)) { // Verificamos que estamos en instalación y que en todo caso existe la
																												// versión
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = {literales.getString("l000200"), eovers};
			oEr_Av.setError("m000065", args, miLocale);
		} else {
			// A version lower than the current one is rejected. For example, with current version
			// 3, filtering on version 2 gives m000070. Both values go through Integer.parseInt.
			if (Integer.parseInt(miEntorno.getCgvers()) > Integer.parseInt(eovers)) // Verificamos que la versión que estamos
																																							// filtrando no es menor que
																																							// la actual
			{
				ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
				String[] args = {literales.getString("l000200"), literales.getString("l000205")};
				oEr_Av.setError("m000070", args, miLocale);
			}
		}

		if (!oEr_Av.getError().isEmpty()) // Si hay error lo mostramos
			throw new MensajeException("ER_AV");
	}
	
	
	/**
	 * 	*******************************************************************************************
	 * Método: existeVersion
	 *	Descripción:  
	 *		Verificar si existe la versión que se le pasa como parametro.
	 *	Parametros: _eovers: Versión que queremos comprobar
	 * 					oCnx: Conexion JDBC
	 *	Tablas:   
	 *		REDEORGA: select
	 *	Salida:   
	 *		true: existe la versión
	 *		false: no existe la versión
	 **/
	public static boolean existeVersion(String _eovers, Conexion oCnx) 
	{ 
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		
		try
		{
			// Preparar SQL
			cSql = Cadenas.concatenar(new String[]{"SELECT '' FROM REDEORGA", " WHERE eovers = ?", " AND   ROWNUM = 1",});
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _eovers); // Pasar parametros
			oRset = oPstm.executeQuery(); // Ejecutar orden
			lResul = oRset.next();
		} catch (SQLException oEx)
		{
			lResul = false;
		} finally // Liberamos los recursos
		{
			try {if (oRset != null) oRset.close();} catch (SQLException e) {}
			try {if (oPstm != null) oPstm.close();} catch (SQLException e) {}
		}
		
		return (lResul);
	}
	
	
	/**
	 * Método: getEonoeo: leera el nombre normalizado de un órgano 
	 *	Descripción: leer la denominación de un elemento para una versión
	 *	Parametros: 
	 *		_eovers:    Versión
	 *		_eouorg:    Código del órgano para el que necesitamos el nombre
	 *		literales:   ResourceBundle para coger los literales
	 *		oCnx:       Conexión JDBC
	 *	Tablas: redeorga: select	
	 *	Salida:  
	 *		Cadena con la denominación
	**/
	
	public static String getEonoeo(String _eovers, String _eouorg, ResourceBundle literales, Conexion oCnx)
	{
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		String eonoeo = "";
	
		try
		{
			// Preparar sql
			cSql = Cadenas.concatenar(new String[]{"SELECT eonoeo FROM REDEORGA", " WHERE eovers = ?", " AND   eouorg = ?",});
			oPstm = oCnx.prepareStatement(cSql);	
			oPstm.setString(1,  _eovers);
			oPstm.setString(2,  _eouorg);
		
			// Ejecutar la orden
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
			if (lResul)
			{
				eonoeo = oRset.getString(1);
	
			} else
			{
				// The caller gets a string in every case: the name, the not-found literal, or the
				// SQL text after an error.
				eonoeo = literales.getString("l900070");  // No existe el codigo
			}
		} catch (SQLException e)
		{
			eonoeo = cSql;  // Devolver esto provisional para ver lo que ha pasado mal
		} finally
		{
			try {if (oRset != null) oRset.close();} catch (SQLException e) {}
			try {if (oPstm != null) oPstm.close();} catch (SQLException e) {}
		}
	
		return (eonoeo);
	}
	
	/**
	 * Método: getEouord: leer el código superior de un órgano 
	 *	Descripción: leer el código superior de un elemento para una versión
	 *	Parametros: 
	 *		_eovers:    Versión
	 *		_eouorg:   Código del órgano para el que necesitamos el código superior
	 *		literales:   ResourceBundle para coger los literales
	 *		oCnx:       Conexión JDBC
	 *	Tablas: redeorga: select	
	 *	Salida:  
	**/
	
	public static String getEouord(String _eovers, String _eouorg, ResourceBundle literales, Conexion oCnx)
		{
			String cSql = "";
			PreparedStatement oPstm = null;
			ResultSet oRset = null;
			boolean lResul = false;
			String eouord = "";
		
			try
			{
				// Preparar sql
				cSql = Cadenas.concatenar(new String[]{"SELECT eouord FROM REDEORGA", " WHERE eovers = ?", " AND   eouorg = ?",});
				oPstm = oCnx.prepareStatement(cSql);	
				oPstm.setString(1,  _eovers);
				oPstm.setString(2,  _eouorg);
			
				// Ejecutar la orden
				oRset = oPstm.executeQuery();
				lResul = oRset.next();
				if (lResul)
				{
					eouord = oRset.getString(1);
					// A root unit has no parent and gets "". A missing code gets the not-found
					// literal instead.
					if (eouord == null) eouord = "";
		
				} else
				{
					eouord = literales.getString("l900070");  // No existe el codigo
				}
			} catch (SQLException e)
			{
				eouord = cSql;  // Devolver esto provisional para ver lo que ha pasado mal
			} finally
			{
				try {if (oRset != null) oRset.close();} catch (SQLException e) {}
				try {if (oPstm != null) oPstm.close();} catch (SQLException e) {}
			}
		
			return (eouord);
		}
	
	
	/**
	 * Método: getFechas: leer las fechas de vigencia de una organica
	 *	Descripción: leer las fechas de vigencia de una organica para una versión
	 *	Parametros: 
	 *		miEntorno: miEntorno
	 *		_eovers:    Versión
	 *		_eouorg:    Código del órgano para el que necesitamos las fechas
	 *		oCnx:       Conexión JDBC
	 *	Tablas: redeorga: select	
	 *	Salida:  
	**/
	
	public static String getFechas(RedEntorno miEntorno, String _eovers, String _eouorg, Conexion oCnx)
	{
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		String resultado = "";
	
		try
		{
			// Preparar sql
			cSql = Cadenas.concatenar(new String[]{"SELECT to_char(eoobde, '", miEntorno.getCgfmtf(),
				"'), to_char(eoobso, '", miEntorno.getCgfmtf(), "')", " FROM REDEORGA",
				" WHERE eovers = ?", " AND   eouorg = ?",});
			
			oPstm = oCnx.prepareStatement(cSql);	
			oPstm.setString(1,  _eovers);
			oPstm.setString(2,  _eouorg);
	
			oRset = oPstm.executeQuery(); // Ejecutar orden
			lResul = oRset.next();
			// The result has the form "start|end", with a single space for a NULL date: both NULL
			// gives " | ". A missing row gives just "|".
			if (lResul) // Si existe el registro recogemos las dos fechas
			{
				if (oRset.getString(1) != null)
				{
					resultado = oRset.getString(1);
				} else
				{
					resultado = " ";
				}
				resultado += "|";
				if (oRset.getString(2) != null)
				{
					resultado = resultado + oRset.getString(2);
				} else
				{
					resultado += " ";
				}
	
			} else // Si no existe el registro buscado lo dejamos en blanco
			{
				resultado = "|";
			}
		} catch (SQLException e)
		{
			resultado = cSql;  // Devolver esto provisional para ver lo que ha pasado mal
		} finally // Liberamos los recursos
		{
			try {if (oRset != null) oRset.close();} catch (SQLException e) {}
			try {if (oPstm != null) oPstm.close();} catch (SQLException e) {}
		}
	
		return (resultado);
	}
	
	
	/**
	 * 	*******************************************************************************************
	 * Método: validaExistenciaEoidpd
	 *	Descripción:  
	 *		Verificar la existencia de la direccion que se le pasa como parametro.
	 *	Parametros: _eoidpd
	 * 					oCnx: Conexion JDBC
	 *	Tablas:   
	 *		REDEORGA: select
	 *	Salida:   
	 *		true: existe la dirección
	 *		false: no existe la dirección
	 **/
	public static boolean validaExistenciaEoidpd(String _eoidpd, Conexion oCnx) 
	{ 
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		
		try
		{
			// Preparar SQL
			cSql = Cadenas.concatenar(new String[]{"SELECT '' FROM REDEORGA", " WHERE eoidpd =  ?", " AND   ROWNUM = 1",});
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _eoidpd); // Pasar parametros
			oRset = oPstm.executeQuery(); // Ejecutar orden
			lResul = oRset.next();
		} catch (SQLException oEx)
		{
			lResul = false;
		} finally // Liberamos los recursos
		{
			try {if (oRset != null) oRset.close();} catch (SQLException e) {}
			try {if (oPstm != null) oPstm.close();} catch (SQLException e) {}
		}
	
		return (lResul);
	}


	/**
	 *  *******************************************************************************************
	 * Método: duplicar
	 *	Descripción:  
	 *		Duplica una versión
	 *	Parametros: 
	 * 					miEntorno
	 * 					dupli: si no está vacío se duplica también la autorización de registro
	 * 					oCnx: Conexion JDBC
	 * 					oEr_Av: para almacenar los posibles mensajes de error
	 *	Tablas:   
	 *		REDEORGA: select, insert
	 *	Salida:   
	 **/
	public void duplicar(RedEntorno miEntorno, String dupli, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{ 
		String cSql = "";
		PreparedStatement oPstm = null;
		
		try
		{
			// Verificar si se puede hacer la duplicacion de la version
			validaDupli(oCnx, oEr_Av);
			
			
			// Preparar sql de la entidad clase {org.sydaza.red}REDEORGA
			cSql = Cadenas.concatenar(new String[]{ 
				"INSERT INTO REDEORGA", "  (eovers, eouorg, eonoeo, eonoea, eouord, eoobde, eoobso, ",
				"   eoidpd, eocodp, eotele, eonfax, eocoin, eocoex, ", "   eohora, eoobse, eoreco) ",
				" SELECT ?, eouorg, eonoeo, eonoea, eouord, eoobde, eoobso, ", "   eoidpd, eocodp, eotele, eonfax, eocoin, eocoex, ", "   eohora, eoobse, eoreco",
				" from REDEORGA", " where eovers = ? ",});
			oPstm = oCnx.prepareStatement(cSql);

			// Pasar parametros
			oPstm.setInt(1, Integer.parseInt(eovers) + 1);
			oPstm.setString(2, eovers);
			
			// Ejecutar la orden
			oPstm.executeUpdate();
			
			// Se duplica la Autorización de registro a la versión duplicada
			if (!dupli.equals("")) AutoRegistro.dupli(miEntorno, oCnx, oEr_Av);

		} catch (SQLException oEx)
		{
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = {literales.getString("e010104"), eovers};
			oEr_Av.setError("m000040", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally // Liberamos los recursos
		{
			try {if (oPstm != null) oPstm.close();} catch (SQLException oEx2) {}
		}
	}
	
	
	/**
	 * Método: validaDupli, 
	 * 	Descripcion: Verifica si se puede duplicar la versión actual
	 *	Parametros: 
	 *		oCnx
	 * 		oEr_Av: para almacenar los posibles mensajes de error
	 *	Tablas: REDEORGA -> SELECT
	 *	Excepciones: ER_AV
**/
	
	
	private void  validaDupli(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{ 
		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
		
		// Comprobamos que no existe ninguna organica con esa versión
		if (existeVersion(Integer.parseInt(eovers) + 1 + "", oCnx)) oEr_Av.setError(literales.getString("l001190"));
		
		if (!oEr_Av.getError().isEmpty()) throw new MensajeException("ER_AV");

	}

}
