package org.sydaza.red;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.infra.BaseDatos;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.DatosPan;
import org.sydaza.red.infra.MensajeException;

/**
 * Annotation of the register book with every column held as text. Each String field starts as "",
 * so a constructor leaves any field it does not set empty rather than null, unless a null is
 * passed in.
 */
public class Registro implements Serializable {
	/**
	 * Changing this value stops previously serialized instances from being read back.
	 */
	private static final long serialVersionUID = 978524347090812958L;

	//-> ACCESORES DIRECTOS ------------------------------------------------------
	private String revers = "";					// Versión
	private String relibr = "";					// Libro de registro
	private String retire = "";					// Tipo de registro
	private String resure = "";					// Origen o destino del registro
	private String repres = "";					// Fecha y hora del registro
	private String represD = "";				// Fecha del registro
	private String represH = "";				// Hora del registro
	private String reejer = "";					// Fecha y hora de la presentación
	private String reapua = "";					// Apunte del registro
	private String rendoc = "";					// Número del apunte en la propia aplicación (interno único)
	private String reasun = "";					// Asunto de la anotación
	private String regrus = "";					// Grupo
	private String reusua = "";					// Usuario
	private String reuoru = "";					// Unidad orgánica a la que se envía
	private String reouor = "";					// Unidad orgánica durante el registro
	private String reduor = "";					// Descripción en el momento del registro
	private String recoto = "";					// Código de la procedencia o destino
	private String tondniO = "";				// Ordinal del tipo de NIF de la procedencia u origen
	private String ntnotoO = "";				// Nombre del tipo de NIF de la procedencia u origen
	private String tondniD = "";				// Ordinal del tipo de NIF del destino
	private String ntnotoD = "";				// Nombre del tipo de NIF del destino
	private String reusuv = "";					// Usuario de la última validación
	private String refecv = "";
	private String rendni = "";					// Número de identificación fiscal del tercero
	private String recodp = "";
	private String retele = "";
	private String renfax = "";
	private String retsms = "";
	private String recoel = "";
	private String renuge = "";					// Número general del libro de registro actual
	private String renuen = "";					// Número de la anotación de entrada
	private String renusa = "";					// Serial de la anotación de salida
	private String retran = "";					// Tipo de transporte
	private String reobse = "";					// Observaciones de la anotación
	private String rerece = "";					// Fecha y hora (o plazo) de recepción
	private String renoto = "";					// Nombre del remitente
	private String refrec = "";					// Fecha y hora de la fecha del registro
	private String refeco = "";					// Fecha y hora de la fecha de conta
	private String reipro = "";					// Importe total
	private String reicar = "";					// Importe a cargo del destinatario
	private String rexpro = "";					// Expediente de procedencia
	private String rexsig = "";					// Expediente de destino
	private String rercot = "";					// Referencia o contrato
	private String rernom = "";					// Nombre del fichero remoto de origen relacionado con la anotación
	private String refmui = "";					// Fichero memoria units
	private String tondniR = "";				// Tipo de documento de identificación del representado
	private String ntnotoR = "";				// Descripción del tipo de documento de identificación del representado
	private String reddeu = "";					// Origen de la descripción de unidad
	private String rekrdc = "";					// Clave de registro XML de la notificación
	private String renoti = "";					// Modalidad de notificación electrónica
	private String rehpot = "";					// Tipo de presentación
	private String rehsti = "";
	private String rebsti = "";
	private String refavi = "";					// Permite la devolución de la anotación al remitente
	private String reprex = "";					// Presentado para su conocimiento (PRE-X)
	private String retdex = "";					// Término de exposición pública
	private String refnts = "";					// Fecha de notificación al interesado
	private String refnac = "";
	private String reftve = "";
	private String refcad = "";
	private String repais = "";					// Clave del país
	private String repobl = "";					// Descripción del pais
	private String redire = "";					// Dirección de la anotación
	private String reavur = "";					// Avisar si entrada
	private String reobso = "";					// Observaciones
	private Locale miLocale;


	//TIPO DE LA ANOTACION
	/** Registro de entrada */
	public static final String retire_ENTRADA = "E";
	/** Registro de salida */
	public static final String retire_SALIDA = "S";

	//ORIGEN O DESTINO DE LA ANOTACION
	/** Registro de entrada de un tercero (PAZ) */
	public static final String resure_TERCERO = "E";
	/** Registro de entrada de unidad (PAZ) */
	public static final String resure_UNIDAD = "I";

	//ANOTACION DE ENTRADA/SALIDA DE TERCERO/UNIDAD
	/** Anotación de entrada de tercero (PAZ)*/
	public static final String anotacion_ENTRADA_TERCERO = "EE";
	/** Anotación de entrada de unidad (PAZ)*/
	public static final String anotacion_ENTRADA_UNIDAD = "EI";
	/** Anotación  salida de tercero (PAZ)*/
	public static final String anotacion_SALIDA_TERCERO = "SE";
	/** Anotación de salida de unidad (PAZ)*/
	public static final String anotacion_SALIDA_UNIDAD = "SI";

	//TIPO DE PRESENTACION
	/** Presentación Presencial */
	public static final String rehpot_PRESENCIAL = "PR";
	/** Presentación Telemática Ciudadano */
	public static final String rehpot_TELEMATICA_CIUDADANO = "TC";
	/** Presentación Telemática Aplicación */
	public static final String rehpot_TELEMATICA_APLICACION = "TA";

	//MODALIDAD DE NOTIFICACION ELECTRONICA
	/** Notificación electrónica "SI" */
	public static final String notificacionElectronica_SI = "S";
	/** Notificación electrónica "NO" */
	public static final String notificacionElectronica_NO = "N";
	/** Notificación electrónica "INDETERMINADA" */
	public static final String notificacionElectronica_INDETERMINADA = "I";

	//LISTA DE ORIGENES
	/** Origen: Gobierno de La Rioja */
	public static final String administracion_GOBIERNO = "";
	/** Origen: Estado */
	public static final String administracion_ESTADO = "1";
	/** Origen: Otras comunidades */
	public static final String administracion_OTRAS_COMUNIDADES = "2";
	/** Origen: Entidad local */
	public static final String administracion_ENTIDAD_LOCAL = "3";
	/** Origen: Otras administraciones */
	public static final String administracion_OTRAS = "9";


	//DATOS DE EL/LA USUARIO/A
	/** Interesado principal */
	public static final String cEntidad = "e0301";
	/** Interesado principal; modelo abreviado */
	public static final String cEntidadP = "l000635";

	/**
	 * Both stay null until their setters are called, and the getters then return null.
	 */
	private DocumentacionAdj[] aDocAdj = null;
	private Notificacion oNoti = null;

	//-> CONSTRUCTORES -----------------------------------------------------------

	public Registro (Locale _miLocale) {
		// Every String field keeps its initial "".
		miLocale = _miLocale;
	}
	/**
	 * Establece un apunte como accesor
	 *
	 * @param _reapua Identificador del registro
	 */
	public Registro (String _reapua, Locale _miLocale) {

		// Only the entry key and the locale are set; all other fields stay "".
		reapua = _reapua;

		miLocale = _miLocale;
	}

	/**
	 * Estable un registro como accesor, proporcionando todos los datos
	 * necesarios
	 *
	 * @param _revers Versión
	 * @param _relibr Libro de registro
	 * @param _retire Tipo de registro
	 * @param _resure Origen o destino del registro
	 * @param _repres Fecha del registro
	 * @param _represD Fecha del registro
	 * @param _represH Hora del registro
	 * @param _reejer Fecha de la presentación
	 * @param _reapua Apunte del registro
	 * @param _rendoc Número del apunte en la propia aplicación (interno único)
	 * @param _reasun Asunto de la anotación
	 * @param _regrus Grupo
	 * @param _reouor Unidad orgánica durante el registro
	 * @param _reduor Descripción del órgano
	 * @param _recoto Código de la procedencia o destino
	 * @param _tondniO Ordinal del tipo de NIF de la procedencia u origen
	 * @param _ntnotoO Nombre del tipo de NIF de la procedencia u origen
	 * @param _tondniD Ordinal del tipo de NIF del destino
	 * @param _ntnotoD Nombre del tipo de NIF del destino
	 * @param _retran Tipo de transporte
	 * @param _reobse Observaciones de la anotación
	 * @param _refrec Fecha de registro
	 * @param _refeco Fecha de contabilización
	 * @param _reipro Importe total
	 * @param _reicar Importe a cargo del destinatario
	 * @param _rexpro Expediente de procedencia
	 * @param _rexsig Expediente relacionado
	 * @param _rercot Referencia de contrato
	 * @param _tondniR Tipo de documento de identificación del representado
	 * @param _ntnotoR Descripción del tipo de documento de identificación del representado
	 * @param _refmui Fichero de inicializacion de MemUnits
	 * @param _rehpot Tipo de presentación
	 * @param _rekrdc Clave de registro XML de la notificación
	 * @param _renoti Modalidad de notificación electrónica
	 * @param _reprex Presentado para su conocimiento (para s&oacute;lo PRE/X)
	 * @param _retdex Término de exposición pública (para s&oacute;lo PRE/X)
	 */

	public Registro (String _revers, String _relibr, String _retire,
			String _resure, String _repres, String _represD, String _represH,
			String _reejer, String _reapua, String _rendoc, String _reasun,
			String _regrus, String _reouor, String _reduor, String _recoto,
			String _tondniO, String _ntnotoO, String _tondniD, String _ntnotoD,
			String _retran, String _reobse, String _refrec, String _refeco,
			String _reipro, String _reicar, String _rexpro, String _rexsig,
			String _rercot, String _tondniR, String _ntnotoR, String _refmui,
			String _rehpot, String _reprex, String _retdex, String _rekrdc,
			String _renoti, Locale _miLocale) {
		// Fields missing from this list, such as reusua, reuoru, readmi and the contact fields,
		// keep "".
		revers = _revers;
		relibr = _relibr;
		retire = _retire;
		resure = _resure;
		repres = _repres;
		represD = _represD;
		represH = _represH;
		reejer = _reejer;
		reapua = _reapua;
		rendoc = _rendoc;
		reasun = _reasun;
		regrus = _regrus;
		reouor = _reouor;
		reduor = _reduor;
		recoto = _recoto;
		tondniO = _tondniO;
		ntnotoO = _ntnotoO;
		tondniD = _tondniD;
		ntnotoD = _ntnotoD;
		retran = _retran;
		reobse = _reobse;
		refrec = _refrec;
		refeco = _refeco;
		reipro = _reipro;
		reicar = _reicar;
		rexpro = _rexpro;
		rexsig = _rexsig;
		rercot = _rercot;
		tondniR = _tondniR;
		ntnotoR = _ntnotoR;
		refmui = _refmui;
		rehpot = _rehpot;
		rekrdc = _rekrdc;
		renoti = _renoti;
		reprex = _reprex;
		retdex = _retdex;

		miLocale = _miLocale;
	}

	/**
	 * Establece un apunte con los datos suficientes para una impresión
	 *
	 * @param _reapua Apunte
	 * @param _refmui Fichero memunits con la vista
	 */
	public Registro (String _reapua, String _refmui, Locale _miLocale) {
		// Enough for printing: the entry key plus refmui.
		reapua = _reapua;
		refmui = _refmui;

		miLocale = _miLocale;
	}

	/**
	 * Constructor de consulta (selección de datos generales)
	 *
	 * @param _retire Tipo de registro
	 * @param _resure Origen o destino del registro
	 * @param _repres Fecha del registro
	 */
	public Registro (String _reapua, String _retire, String _resure,
			String _repres, String _rexcot, String _tondniX, String _ntnotoX,
			Locale _miLocale) {

		// A lookup instance. Only the key, the type, the origin or destination, the timestamp and
		// the counterpart identity are filled.
		reapua = _reapua;

		retire = _retire;
		resure = _resure;
		repres = _repres;
		// represD keeps the text before the first space of repres. For a value of the form date,
		// space, time, that is the date part. A null repres throws NullPointerException, and an
		// empty or all-blank one makes nextToken throw NoSuchElementException.
		StringTokenizer ts = new StringTokenizer(repres, " ");
		represD = ts.nextToken(" ");

		// Both the origin and the destination sets start empty, so the side that the branch below
		// does not fill stays "".
		recoto = "";
		tondniO = "";
		ntnotoO = "";
		tondniD = "";
		ntnotoD = "";

		// Entry annotations store the counterpart in the origin fields (O). Any other retire
		// value, not just retire_SALIDA, stores it in the destination fields (D). recoto gets the
		// same value either way. The comparison is case sensitive, so "e" goes to the destination
		// branch.
		if (retire.equals(retire_ENTRADA)) {
			recoto = _rexcot;
			tondniO = _tondniX;
			ntnotoO = _ntnotoX;
		} else {
			recoto = _rexcot;
			tondniD = _tondniX;
			ntnotoD = _ntnotoX;
		}
		miLocale = _miLocale;
	}

	/**
	 * Constructor de consulta de registros con una fecha de registro
	 *
	 * @param _refrec fecha del registro
	 */
	public Registro (String _reapua, String _refrec, String _refeco, Locale _miLocale) {
		// Only the key and the two timestamps are set.
		reapua = _reapua;
		refrec = _refrec;
		refeco = _refeco;

		miLocale = _miLocale;
	}

	/**
	 * Establece los documentos adjuntos (relaciones)
	 *
	 * @param _aDocAdj  Array con los documentos adjuntos
	 */
	public void setADocAdj (DocumentacionAdj[] _aDocAdj) {
		// The array reference is stored as given, so later changes to its elements by the caller
		// show through getADocAdj.
		aDocAdj = _aDocAdj;
	}

	//--------------------------------------------------------------------------

	/**
	 * Proporciona los documentos adjuntos
	 *
	 * @return El array de documentos adjuntos
	 */
	public DocumentacionAdj[] getADocAdj () {
		return aDocAdj;
	}

	//--------------------------------------------------------------------------

	/**
	 * Establece la notificación asociada al apunte
	 *
	 * @param _oNoti Notificación a establecer
	 */
	public void setNotificacion (Notificacion _oNoti) {
		oNoti = _oNoti;
	}

	//--------------------------------------------------------------------------

	/**
	 * Proporciona la notificación asociada actualmente al apunte
	 *
	 * @return Notificación
	 */
	public Notificacion getNotificacion () {
		return oNoti;
	}

	//--------------------------------------------------------------------------
		private String readmi = "";					// Unidad administrativa en el momento del registro

	/**
	 * Establece la unidades administrativa
	 * @param _readmi Unidad administrativa
	 */
	public void setReadmi (String _readmi) {
		readmi = _readmi;

	}

	/**
	 * Returns the administrative unit recorded with the annotation, never null.
	 */
	public String getReadmi () {

		// A null passed to setReadmi is turned into "" here, so callers never get null from this
		// getter.
		if (readmi == null) {
			readmi = "";
		}

		return readmi;

	}

	/**
	 * Proporciona datos de listado de registros
	 *
	 * @param miEntorno Estructuras con los datos de entorno
	 * @param vPan Vector de datos de las columnas
	 * @param nRegsPan Registros por página
	 * @param nPantalla Pantalla a procesar (si es menor que 1 se toma la primera)
	 * @param RegistroF Filtro de registros
	 *
	 * @return La información en forma de matriz de valores
	 *
	 * @throws MensajeException
	 */
	public DatosPan leePantalla (RedEntorno miEntorno, Vector<String []> vPan,
			int nRegsPan, int nPantalla, RegistroFiltro RegistroF, Conexion oCnx)
			throws MensajeException {

		DatosPan oDatosPan = null;
		PreparedStatement oPstm = null;
		String cSql = "";
		try {
			// A page number of zero or less is read as the first page.
			if (nPantalla < 1) {
				nPantalla = 1;
			}

			// Column 2 is repres as date and time, and column 3 is the date alone, both in the
			// environment formats. Column 5 gives renuen for rows with retire 'E' and renusa for
			// the rest, which matches retire_ENTRADA. The text ends in WHERE 1=1, so conditions
			// appended after it can all be joined the same way.
			cSql = Cadenas.concatenar(new String[]
						{"SELECT reapua, to_char(repres, '", miEntorno.getCgfmtf(), " ",
								miEntorno.getCgfmth(), "'),",
								"       to_char(repres, '", miEntorno.getCgfmtf(), "'),",
								"       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
								"       recoto, rendoc, reejer, regrus, relibr,", "       to_char(rerece, '", miEntorno.getCgfmtf(),
								" ", miEntorno.getCgfmth(), "'),", "       to_char(reavur, '",
								miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "')",
								" FROM redregis_v1 A",
								" WHERE 1=1"});

			// The PreparedStatement created by montaSelec is closed in the finally block below,
			// whether loading succeeds or not.
			oPstm = montaSelec(cSql, miEntorno, vPan, nPantalla, RegistroF, oCnx);
			oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);
		} catch (SQLException oSqlE) {
			// The thrown message is the database message, then " - ", then the SQL text that
			// failed.
			cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		} finally {
			// A failure while closing is swallowed, so it never replaces the returned data or a
			// MensajeException already being thrown.
			try {
				if (oPstm != null) {
					oPstm.close();
				}
			} catch (SQLException e) {
			}
		}
		return oDatosPan;
	}

	/**
	 * Proporciona datos de listado de registros 'atrasados' es decir hay un número
	 * de días desde la recpción.
	 *
	 * @param miEntorno Estructuras con los datos de entorno
	 * @param vPan Vector de datos de las columnas
	 * @param nRegsPan Registros por página
	 * @param nPantalla Pantalla a procesar (si es menor que 1 se toma la primera)
	 * @param RegistroF Filtro de registros
	 *
	 * @return La información en forma de matriz de valores
	 *
	 * @throws MensajeException
	 */
	public DatosPan leePantallaAtrasadas (RedEntorno miEntorno, Vector<String []> vPan,
			int nRegsPan, int nPantalla, RegistroFiltro RegistroF, Conexion oCnx)
			throws MensajeException {

		DatosPan oDatosPan = null;
		PreparedStatement oPstm = null;
		String cSql = "";
		try {
			if (nPantalla < 1) {
				nPantalla = 1;
			}

			// Same columns as leePantalla but read from redregis_v2. The negated reatra is
			// inserted right after rerece, so reavur moves one position further along.
			cSql = Cadenas.concatenar(new String[]
						{"SELECT reapua, to_char(repres, '", miEntorno.getCgfmtf(), " ",
								miEntorno.getCgfmth(), "'),",
								"       to_char(repres, '", miEntorno.getCgfmtf(), "'),",
								"       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
								"       recoto, rendoc, reejer, regrus, relibr,", "       to_char(rerece, '", miEntorno.getCgfmtf(),
								" ", miEntorno.getCgfmth(), "'), -reatra,", "       to_char(reavur, '",
								miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "')",
								" FROM redregis_v2 A",
								" WHERE 1=1"
		});

			oPstm = montaSelec(cSql, miEntorno, vPan, nPantalla, RegistroF, oCnx);
			oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);
		} catch (SQLException oSqlE) {
			cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		} finally {
			try {
				if (oPstm != null) {
					oPstm.close();
				}
			} catch (SQLException e) {
			}
		}
		return oDatosPan;
	}

	//-> ListaImpri ---------------------------------------------------------------

	/**
	 * Proporciona datos para su impresión (sólo redregis_v1)
	 *
	 * @param miEntorno Estructuras con los datos de entorno
	 * @param RegistroF Filtro de registros
	 *
	 * @return La información en forma de vector de cadenas
	 *
	 * @throws MensajeException
	 */
	public Vector<String> leeImpri (RedEntorno miEntorno, RegistroFiltro RegistroF, Conexion oCnx)
			throws MensajeException {

		Vector<String> vDatos = new Vector<String>(0);

		PreparedStatement oPstm = null;
		ResultSet oRset = null;

		String cSql = "";
		try {
			String cReicar = "";
			// With no amount format in the environment, reicar is selected raw. Otherwise it goes
			// through red_convertir.con_formato with that format. Both texts end in a comma
			// because reusua follows.
			if ("".equals(miEntorno.getCgfmte())) {
				cReicar = " reicar,";
			} else {
				cReicar = Cadenas.concatenar(new String[]
						{" red_convertir.con_formato(reicar,'", miEntorno.getCgfmte(), "'),"});
			}
			// The select list has exactly 24 columns, matching the 24 fields joined below. Adding
			// or removing a column means changing both places.
			cSql = Cadenas.concatenar(new String[]
						{"SELECT reapua, to_char(repres, '", miEntorno.getCgfmtf(), " ",
								miEntorno.getCgfmth(), "'),",
								"       to_char(repres, '", miEntorno.getCgfmtf(), "'),",
								"       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
								"       recoto, rendoc, reejer, regrus, relibr, reuoru,",
								"       to_char(rerece, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
								"       retran, reipro,", cReicar,
								"       reusua, reobse",
								" FROM redregis_v1 A",
								" WHERE 1=1"});

			// No column list is passed and the page is fixed at 1, because this reads every
			// matching row instead of one page.
			oPstm = montaSelec(cSql, miEntorno, null, 1, RegistroF, oCnx);
			oRset = oPstm.executeQuery();

			// Each row becomes one string of 24 fields separated by "|", in select order. A null
			// column appears as the text "null".
			while (oRset.next()) {
				vDatos.addElement(new StringBuilder(String.valueOf(oRset.getString(1))).append("|").append(oRset.getString(2)).append("|")
				.append(oRset.getString(3)).append("|").append(oRset.getString(4)).append("|")
				.append(oRset.getString(5)).append("|").append(oRset.getString(6)).append("|")
				.append(oRset.getString(7)).append("|").append(oRset.getString(8)).append("|")
				.append(oRset.getString(9)).append("|").append(oRset.getString(10)).append("|")
				.append(oRset.getString(11)).append("|").append(oRset.getString(12)).append("|")
				.append(oRset.getString(13)).append("|").append(oRset.getString(14)).append("|")
				.append(oRset.getString(15)).append("|").append(oRset.getString(16)).append("|")
				.append(oRset.getString(17)).append("|").append(oRset.getString(18)).append("|")
				.append(oRset.getString(19)).append("|").append(oRset.getString(20)).append("|")
				.append(oRset.getString(21)).append("|").append(oRset.getString(22)).append("|")
				.append(oRset.getString(23)).append("|").append(oRset.getString(24)).toString());
				}
			// With no matching rows, the result is an empty vector.
			return vDatos;
		} catch (SQLException oSqlE) {
			cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		} finally {
			try {
				if (oPstm != null) {
					oPstm.close();
				}
				if (oRset != null) {
					oRset.close();
				}
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Proporciona el número de registros a imprimir (sólo redregis_v1)
	 *
	 * @param miEntorno Estructuras con los datos de entorno
	 * @param RegistroF Filtro de registros
	 *
	 * @return El número de registros en forma de cadena
	 *
	 * @throws MensajeException
	 */
	public String leeImpriConta (RedEntorno miEntorno, RegistroFiltro RegistroF, Conexion oCnx)
			throws MensajeException {
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		boolean lResul = false;
		String cConta = "";

		try {
			// The count arrives as text in the first column of the single result row.
			cSql = Cadenas.concatenar(new String[]
						{"SELECT nvl(count(*), 0)",
								" FROM redregis_v1 A",
								" WHERE 1=1"});

			oPstm = montaSelec(cSql, miEntorno, null, 1, RegistroF, oCnx);
			oRset = oPstm.executeQuery();

			// If no row comes back, cConta stays "" and that is what the method returns.
			lResul = oRset.next();
			if (lResul) {
				cConta = oRset.getString(1);
			}
		} catch (SQLException oSqlE) {
			cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		} finally {
			try {
				if (oPstm != null) {
					oPstm.close();
				}
				if (oRset != null) {
					oRset.close();
				}
			} catch (SQLException e) {
			}
		}

		return cConta;
	}
}
