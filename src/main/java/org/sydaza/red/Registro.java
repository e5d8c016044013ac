package org.sydaza.red;

import Telneno.Recursos.Correo.Correo;
import Telneno.Recursos.Transferencias.Transferencias;
import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.mail.MessagingException;
import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.infra.BaseDatos;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.DatosPan;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.LibGen;
import org.sydaza.red.infra.MensajeException;
import org.sydaza.red.infra.Oracle;
import org.sydaza.tsa.DatosTSA;
import org.sydaza.tsa.TSA;
import org.sydaza.tsa.TSAFactory;
import org.sydaza.tsa.excepciones.TSAException;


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



/**
 * Monta la consulta de registro a partir de los filtros recibidos y devuelve el PreparedStatement
 * con todos sus parámetros ya asignados.
 * @param cSqlOri
 * @param miEntorno
 * @param vPan
 * @param nPantalla
 * @param RegistroF
 * @param oCnx
 * @return PreparedStatement con la consulta de regístro
 * @throws MensajeException
 */
public static PreparedStatement montaSelec(final String cSqlOri, final RedEntorno miEntorno, final Vector<String[]> vPan, int nPantalla,
	final RegistroFiltro RegistroF, final Conexion oCnx)
throws MensajeException
{
	PreparedStatement oPstm = null;
	
	String cSql = "";
	String cSqlDesde = "";
	String cDatoPres = "";
	String cDatoNuge = "";
	String cDatoNues = "";
	String cDatoNoto = "";
	String cFechaDesde = "";
	StringTokenizer oStr = null;
	String cAux = "";
	
	try
	{
		// Si la página viene menor que 1 se corrige a 1
		if (nPantalla < 1)
			nPantalla = 1;
		
		// Paso 1: Rutina para saber si estoy mostrando datos de paginas anteriores.
		cSql = cSqlOri;
		// The default lower bound is 01/01/0001 00:00:00, written in the session date and time
		// format so it matches the to_date mask built from getCgfmtf and getCgfmth.
		cFechaDesde = UtilJava.convierteFecha("01010001000000","DDMMYYYYHH24MISS", miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);
		
		if (!"".equals(RegistroF.getRepresDD()))
			cFechaDesde = RegistroF.getRepresDD()+" "+UtilJava.convierteFecha("000000","HH24MISS", miEntorno.getCgfmth(), oCnx);
		
		RegistroFiltro.orden_FECHA.equals(RegistroF.getOrden());
		
		// Keyset pagination resumes after the last row of the previous page instead of using an
		// offset. Origin "10" goes forward by entry or exit number and then renuge. Origin "11"
		// goes backwards by repres and renuge, matching its "order by repres desc". Order "4" goes
		// by tonoto and then repres. Everything else goes by repres and then renuge.
		if (nPantalla > 1)
		{
			// Datos del último registro de la pantalla anterior
			String[] aRegistro = vPan.elementAt(nPantalla - 2);
			// The previous row is read by fixed positions 1, 3, 4 and 7. Changing the layout of
			// the rows stored in vPan breaks these reads.
			cDatoPres = aRegistro[1];
			cDatoNuge = aRegistro[3];
			cDatoNues = aRegistro[4];
			cDatoNoto = aRegistro[7];
			
			// The second else belongs to the origin "10" test, not to the "E" test. Keep that
			// pairing if braces are added.
			if (RegistroF.getOrigen().equals(RegistroFiltro.origen_NUMERO)) 
				//Para busquedas en registro del ciudadano se pagina por el nº de entrada.
				if (RegistroF.getRetire().equals("E"))
					cSqlDesde = cSqlDesde 
						+ " and (   (renuen > nvl(?, 0))      or (renuen = nvl(?, 0) and renuge > nvl(?, 0)))";
				else
					cSqlDesde = cSqlDesde 
							+ " and (   (renusa > nvl(?, 0))      or (renusa = nvl(?, 0) and renuge > nvl(?, 0)))";

				else
			if (RegistroF.getOrigen().equals(RegistroFiltro.origen_BANDEJA)) 
				cSqlDesde =  cSqlDesde + " and (   (repres < to_date(?, '" + miEntorno.getCgfmtf() + " "+ miEntorno.getCgfmth() + "') )"+ 
										 " or (repres = to_date(?, '" + miEntorno.getCgfmtf() + " "+ miEntorno.getCgfmth() + "') and renuge < nvl(?, 0) ) )";
			else 
				if (RegistroF.getOrden().equals(RegistroFiltro.orden_NOMBRE_TERCERO)) 
					cSqlDesde = cSqlDesde 
							+ " and (   (tonoto > nvl(?, 0))      or (tonoto = nvl(?, 0) and repres > to_date(?, '"+miEntorno.getCgfmtf()+" "+miEntorno.getCgfmth()+"')) )";
				else 
				{
					// On later pages of the default order, the common lower bound on repres
					// becomes the date of the last row shown.
					cSqlDesde = cSqlDesde 
							+ " and (   (repres > to_date(?, '" + miEntorno.getCgfmtf() + " "+ miEntorno.getCgfmth() + "') )"+ 
							" or (repres = to_date(?, '" + miEntorno.getCgfmtf() + " "+ miEntorno.getCgfmth() + "') and renuge > nvl(?, 0) ) )";
					// Se pagina desde la fecha del último registro mostrado
					cFechaDesde = cDatoPres;
				}
		}
		
		// Pagination placeholders come first, so they are also bound first.
		cSql = cSql + cSqlDesde;

		// Origins "10" and "11" get no common lower bound. All others always bind cFechaDesde
		// here.
		if (!RegistroF.getOrigen().equals(RegistroFiltro.origen_NUMERO) && !RegistroF.getOrigen().equals(RegistroFiltro.origen_BANDEJA))
			cSql = cSql + " AND  (repres >= to_date(?, '"+ miEntorno.getCgfmtf()+" "+miEntorno.getCgfmth()+"') and renuge >= 0)";
		
		// Estado "1" limits the rows to the current user and "2" to the user's group. Otherwise,
		// when getGuaapu is set, rows come from the group or from an authorized organic unit, and
		// the group is bound twice.
		if (RegistroF.getOrigen().equals(RegistroFiltro.origen_REGISTRO) || RegistroF.getOrigen().equals(RegistroFiltro.origen_LDISTRIBUCION) || RegistroF.getOrigen().equals(RegistroFiltro.origen_SINPATRON) || 
			RegistroF.getOrigen().equals(RegistroFiltro.origen_EXTENDIDA) || RegistroF.getOrigen().equals(RegistroFiltro.origen_UORGANIZATIVA) || RegistroF.getOrigen().equals(RegistroFiltro.origen_UORGANIZATIVADOCUM) || 
			RegistroF.getOrigen().equals(RegistroFiltro.origen_NUMERO))
		{
			if ("1".equals(RegistroF.getEstado()))
			{
				cSql = cSql + " AND reusua = ?";
			}
			else if ("2".equals(RegistroF.getEstado()))
			{
					cSql = cSql + " AND regrus = ?";
			}
			else if (!"".equals(miEntorno.getGuaapu()))
			{
				// Registros del grupo del usuario o de las unidades organicas autorizadas
				cSql = cSql +" and (   regrus = ?      or exists(select '' from redautge                 where augrus = ?                 and   aulibr = relibr                 and   auvers = revers                 and   decode(retire, 'E', reduor, 'S', reouor) like replace(auuorg, '*', '%') ||                                                                     replace(aujera, 'X', '%')                    and   rownum = 1))";
			}
		}
		
		if (RegistroF.getOrigen().equals(RegistroFiltro.origen_ACUSE) || RegistroF.getOrigen().equals(RegistroFiltro.origen_ACUSE_R) || RegistroF.getOrigen().equals(RegistroFiltro.origen_CONTESTACION))
		{
			if ("1".equals(RegistroF.getEstado()))
			{
					// The ||'' and +0 wrappers turn the column into an expression, so Oracle will
					// not use an index on it. Removing them can change the access plan of the
					// query.
					cSql = cSql + " and ((retire||'' = 'S' and resure= 'I') or (retire||'' = 'E' and resure = 'E'))  and revers = ? ";
					if (!"".equals(RegistroF.getReauor()))
						cSql = cSql + " and reduor like ?";

					// Binding order for this branch is version, optional Reauor prefix, group,
					// version.
					cSql = cSql +" and exists (select '' from redautge              where augrus = ?              and   auvers = ?              and   reduor like replace(auuorg, '*', '%')||replace(aujera, 'X', '%')              and   autipo = '1')";
			}
			else
			{
				cSql = cSql +" and (   (    retire||'' = 'S' and resure = 'I'          and revers = ?";

				if (!"".equals(RegistroF.getReauor()))
						cSql = cSql +"          and reouor like ?";
						
				// The exit side uses reouor and the entry side uses reuoru. Each side binds its
				// own version, optional prefix, group and version.
				cSql = cSql +"          and exists (select '' from redautge                       where augrus = ?                       and   auvers = ?                       and   reouor like replace(auuorg, '*', '%')||replace(aujera, 'X', '%')                       and   autipo = '1'))      or (    retire||'' = 'E' and resure = 'E'          and revers = ? ";
								 
				if (!"".equals(RegistroF.getReauor())) 
						cSql = cSql +"          and reuoru like ?";
						
				cSql = cSql +"          and exists (select '' from redautge                       where augrus = ?                       and   auvers = ?                       and   reuoru like replace(auuorg, '*', '%')||replace(aujera, 'X', '%')                       and   autipo = '1')))";
			}
		}
		
		if (RegistroF.getOrigen().equals(RegistroFiltro.origen_ATRASADAS))
		{
				// The summary keeps everything from -1000 upward and adds no upper limit.
				if (RegistroF.getLResum())
					cSql = cSql + " and reatra+0 >= -1000";
				else
				{
					cSql = cSql + " and reatra+0 >= -999";
					
					// Reatra must be numeric here, because the NumberFormatException from parseInt
					// is not caught by this method. With Reatra "5" the rows kept are those with
					// reatra between -999 and -5.
					if (Integer.parseInt(RegistroF.getReatra()) > 1)
						cSql = cSql + " and reatra <= -?";
				}
				if (!"".equals(miEntorno.getGuaapu()))
					cSql = cSql +" and (   regrus = ?      or exists(select '' from redautge                 where augrus = ?                 and   aulibr = relibr                 and   auvers = revers                 and   decode(retire, 'E', reduor, 'S', reouor) like replace(auuorg, '*', '%') ||                                                                     replace(aujera, 'X', '%')                    and   rownum = 1))";

		}
		
		if (RegistroF.getOrigen().equals(RegistroFiltro.origen_ACUSE) || RegistroF.getOrigen().equals(RegistroFiltro.origen_ACUSE_R))
		{
			if ("N".equals(RegistroF.getAcuse()))
				cSql += " AND rerece is null";
			if ("S".equals(RegistroF.getAcuse()))
				cSql += " AND rerece is not null";
		}
		
		// Recibidos sin contestar (N) o contestados (S) con un registro de salida
		if (RegistroF.getOrigen().equals(RegistroFiltro.origen_CONTESTACION))
		{
			if ("N".equals(RegistroF.getContes()))
				cSql = cSql + " AND rerece is not null AND refrec is not null AND not exists (select '' from redregis b                  where b.rendoc = a.rendoc                  and   b.repres >= a.repres                  and   b.retire = 'S'                  and   b.resure = a.resure                  and   b.revers = a.revers                  and   b.reouor = a.reduor                  and   nvl(b.reduor, ' ') = nvl(a.reouor, ' ')                  and   nvl(b.recoto, 0)   = nvl(a.recoto, 0) )";

			if ("S".equals(RegistroF.getContes()))
				cSql = cSql + " AND rerece is not null AND refrec is not null AND exists (select '' from redregis b              where b.rendoc = a.rendoc              and   b.repres >= a.repres              and   b.retire = 'S'              and   b.resure = a.resure              and   b.revers = a.revers              and   b.reouor = a.reduor              and   nvl(b.reduor, ' ') = nvl(a.reouor, ' ')              and   nvl(b.recoto, 0)   = nvl(a.recoto, 0) )";
		}
		if (RegistroF.getOrigen().equals(RegistroFiltro.origen_SINPATRON))
					cSql = cSql +" and resure = 'E'  and exists (select '' from redterce           where recoto = tocoto   and   (  length(translate(tondni, 'A1234567890','A')) > 2        or substr(tondni, 1, 1) = '*'))";
					
		
		// Estos campos son comunes para todas las opciones.
		if (!"".equals(RegistroF.getRelibr()))
		{
			if (RegistroF.getOrigen().equals(RegistroFiltro.origen_NUMERO))
				cSql = cSql + " AND relibr = ?";
			else
				cSql = cSql + " AND relibr||'' = ?";
		}
				 
		if (!"".equals(RegistroF.getReejer()))
					cSql = cSql + " AND reejer = ?";

		if (RegistroF.getOrigen().equals(RegistroFiltro.origen_NUMERO))
		{
			if (RegistroF.getRetire().equals("E"))
				cSql = cSql + " and renuen >= nvl(?, 0)";
			else
				cSql = cSql + " and renusa >= nvl(?, 0)";
		}
		else // En la consulta pueden salir entradas o salidas
		if (!"".equals(RegistroF.getRenues()))
				cSql = cSql + " and (renuen+0 = ? or renusa+0 = ?)";

		// The mask is the date format followed directly by HH24MISS, with no space. The bound
		// value appends "000000" or "235959", so a from and to date cover whole days.
		if (!"".equals(RegistroF.getRepresDD()))
					cSql = cSql + " AND repres >= to_date(?, '"+miEntorno.getCgfmtf() + "HH24MISS')"; 
		if (!"".equals(RegistroF.getRepresDH()))
					cSql = cSql + " AND repres <= to_date(?, '"+miEntorno.getCgfmtf() + "HH24MISS')";

		if (!"".equals(RegistroF.getRereceDD()))
					cSql = cSql + " AND rerece >= to_date(?, '"+miEntorno.getCgfmtf() + "HH24MISS')"; 
		if (!"".equals(RegistroF.getRereceDH()))
					cSql = cSql + " AND rerece <= to_date(?, '"+miEntorno.getCgfmtf() + "HH24MISS')";
		
		if (!"".equals(RegistroF.getRendoc()))
					cSql = cSql + " AND rendoc||'' = ?";
		if (!"".equals(RegistroF.getRetran()))
					cSql = cSql + " AND retran||'' = ?";
		if (!"".equals(RegistroF.getRetire()))
					cSql = cSql + " AND retire||'' = ?";
		if (!"".equals(RegistroF.getResure()))
					cSql = cSql + " AND resure||'' = ?";
		
		// When both are set, Rexcot takes precedence over the name filter.
		if (!"".equals(RegistroF.getRexcot()))
					cSql = cSql + " AND recoto = ? ";
		else if (!"".equals(RegistroF.getNtnoto()))
				{
					if ("1".equals(RegistroF.getSelectT()))
						{
							cSql = cSql + " AND tonoto like ?";
						}
					else
						cSql = cSql + Oracle.filtro("tonoto");
				}

		// SelectUO "1" means an exact unit. Anything else is a prefix match that gets "%" when
		// bound.
		if (!"".equals(RegistroF.getReouor()))
				{
					if ("1".equals(RegistroF.getSelectUO()))
							cSql = cSql + " AND (revers = ? and reouor = ?)";
					else
						cSql = cSql + " AND (revers = ? and reouor like ?)";
				}
				 
		if (!"".equals(RegistroF.getReduor()))
				{
					if ("1".equals(RegistroF.getSelectUD()))
							cSql = cSql + " AND (revers = ? and reduor = ?)";
					else
						cSql = cSql + " AND (revers = ? and reduor like ?)";
				}

		// Búsqueda por palabras en el asunto y las observaciones
		if (!"".equals(RegistroF.getReasun()))
				{
					// With SwBus empty, the tokenizer has no delimiter and the whole text is a
					// single token, so no joiner is needed. For example "licencia obra" with SwBus
					// "1" gives two groups joined by "and" and binds "%licencia%" twice, then
					// "%obra%" twice.
					if (RegistroF.getSwBus().equals(""))
							 oStr = new StringTokenizer(RegistroF.getReasun(),"");
					else
						oStr = new StringTokenizer(RegistroF.getReasun()," ");
						
					cSql = cSql + " AND (";
						
					// countTokens does not consume tokens, so the same oStr is still whole when
					// the binding loop reads it again later.
					int cont = oStr.countTokens();
					for (int j=1; j<=cont; j++)
					{
						cSql = cSql + " ("+ Oracle.translate("nvl(reasun, chr(0))") + " LIKE " + Oracle.translate("nvl(?, chr(0))") +
							" " + " OR " + Oracle.translate("nvl(reobse, chr(0))") + " LIKE " + Oracle.translate("nvl(?, chr(0))") + ")";

						if (j < cont)
							if (RegistroF.getSwBus().equals(RegistroFiltro.swBus_TODAS_PALABRAS))
								cSql = cSql + " and ";
							else if (RegistroF.getSwBus().equals(RegistroFiltro.swBus_CUALQUIER_PALABRA))
								cSql = cSql + " or ";
					}
					cSql = cSql + ")";
				}
						
		if (!"".equals(RegistroF.getReipro()))
				{
					cSql = cSql +" AND reipro||'' = ?";
					// Reicar is considered only together with Reipro. With an amount format
					// defined, the value is passed through red_convertir.sin_formato first.
					if (!"".equals(RegistroF.getReicar()))
					{
						// Con formato de importe definido se quita el formato antes de comparar
						if ("".equals(miEntorno.getCgfmte()))
									cSql = cSql + " AND reicar||'' = ?";
						else cSql = cSql + " AND reicar||'' = red_convertir.sin_formato(?,'" + miEntorno.getCgfmte() +"')";
					}
				}

		if (!"".equals(RegistroF.getRegrus()))
					cSql = cSql + " AND regrus = ?";
					 
		if (!"".equals(RegistroF.getReusua()))
					cSql = cSql + " AND reusua = ?";
						
		// Both ends are always emitted. A missing end is bound as 01/01/0001 or 31/12/2999, so a
		// single date gives an open range.
		if (!"".equals(RegistroF.getRefecoD()) || !"".equals(RegistroF.getRefecoH()))
					cSql = cSql + " AND  refeco >= to_date(?, '"+miEntorno.getCgfmtf()+"')"+
							" AND  refeco <= to_date(?, '"+miEntorno.getCgfmtf()+"')";
					 
		if (!"".equals(RegistroF.getReavurD()) || !"".equals(RegistroF.getReavurH()))
					cSql = cSql + " AND  reavur >= to_date(?, '"+miEntorno.getCgfmtf()+"')"+
							" AND  reavur <= to_date(?, '"+miEntorno.getCgfmtf()+"')";
					
		// This opens an exists subquery that only the matching test further down closes. The two
		// conditions must stay identical or the parentheses will not balance.
		if (!"".equals(RegistroF.getAdtido()) || !"".equals(RegistroF.getAdfedoD()) || !"".equals(RegistroF.getAdfedoH()) || 
			!"".equals(RegistroF.getAdtitu()))
					cSql = cSql +" AND exists (select '' from reddocua               where adapua = reapua  ";
									 
		if (!"".equals(RegistroF.getAdtido()))
				{
					if ("1".equals(RegistroF.getSelectD()))
							cSql = cSql + "              and   adtido = ? ";
					else cSql = cSql + "              and   adtido like ? ";
				}
					
		if (!"".equals(RegistroF.getAdfedoD()) || !"".equals(RegistroF.getAdfedoH()))
				{
					cSql = cSql +"              and   adfedo >= to_date(?, '"+miEntorno.getCgfmtf()+"')"+
									 "              and   adfedo <= to_date(?, '"+miEntorno.getCgfmtf()+"') ";
				}
					
		if (!"".equals(RegistroF.getAdtitu()))
					cSql = cSql + Oracle.filtro("adtitu");
							
		// This closes the subquery opened by the identical test above.
		if (!"".equals(RegistroF.getAdtido()) || !"".equals(RegistroF.getAdfedoD()) || !"".equals(RegistroF.getAdfedoH()) || 
			!"".equals(RegistroF.getAdtitu()))
					cSql = cSql +"              and   rownum = 1)";

		if (!"".equals(RegistroF.getRehpot()))
					cSql = cSql + " AND nvl(rehpot, 'PR') = ? ";

		// "T" applies no filter and an empty value selects rows with no readmi. Any other value is
		// bound for equality.
		if (!RegistroF.getReadmi().equals("T"))
				{	
					if (RegistroF.getReadmi().equals(""))
						cSql = cSql + " AND readmi is null";
					else
						cSql = cSql + " AND readmi = ? ";
				}

		if (RegistroF.getOrigen().equals(RegistroFiltro.origen_BANDEJA))
					cSql = cSql + " AND nvl(reobse, ' ') not like '%No mostrar en carpeta ciudadano%'";
					 
		if (RegistroF.getOrigen().equals(RegistroFiltro.origen_ATRASADAS))
					if (RegistroF.getOrden().equals(RegistroFiltro.orden_DIAS_RETRASO))
							cSql = cSql + " order by reatra, repres";

		if (RegistroF.getOrigen().equals(RegistroFiltro.origen_ATRASADAS))
					if (RegistroF.getOrden().equals(RegistroFiltro.orden_USUARIO))
							cSql = cSql + " order by reusua, reatra, repres";

		if (RegistroF.getOrigen().equals(RegistroFiltro.origen_BANDEJA))
			cSql = cSql + "order by repres desc";
					 
		// This closes a parenthesis that cSqlOri must leave open whenever getLResumT is true.
		if (RegistroF.getLResumT())
					cSql = cSql + ")";
					
		// The statement is returned open and with all its parameters set. The caller owns it and
		// must close it.
		oPstm =  oCnx.prepareStatement(cSql);

			// Se asignan los parámetros en el mismo orden en que se han añadido a la consulta
			int nPos = 1;
			// Bind values must follow exactly the order in which the placeholders were appended
			// above. Each block below mirrors a block of the building phase with the same
			// condition, so a change to either side must be made to both or every later parameter
			// shifts by one position.
			if (nPantalla > 1)
			{
				if (RegistroF.getOrigen().equals(RegistroFiltro.origen_NUMERO))
				{
					oPstm.setString(nPos++, cDatoNues);
					oPstm.setString(nPos++, cDatoNues);
					oPstm.setString(nPos++, cDatoNuge);
				}
				else if (RegistroF.getOrigen().equals(RegistroFiltro.origen_BANDEJA))
				{
					oPstm.setString(nPos++, cDatoPres);
					oPstm.setString(nPos++, cDatoPres);
					oPstm.setString(nPos++, cDatoNuge);
				}
				else if (RegistroF.getOrden().equals(RegistroFiltro.orden_NOMBRE_TERCERO))
				{
					oPstm.setString(nPos++, cDatoNoto);
					oPstm.setString(nPos++, cDatoNoto);
					oPstm.setString(nPos++, cDatoPres);
				}
				else
				{
					oPstm.setString(nPos++, cDatoPres);
					oPstm.setString(nPos++, cDatoPres);
					oPstm.setString(nPos++, cDatoNuge);
				}
			}

			if (!RegistroF.getOrigen().equals(RegistroFiltro.origen_NUMERO) && !RegistroF.getOrigen().equals(RegistroFiltro.origen_BANDEJA))
				oPstm.setString(nPos++, cFechaDesde);

			if (RegistroF.getOrigen().equals(RegistroFiltro.origen_REGISTRO) || RegistroF.getOrigen().equals(RegistroFiltro.origen_LDISTRIBUCION) || RegistroF.getOrigen().equals(RegistroFiltro.origen_SINPATRON) || 
				RegistroF.getOrigen().equals(RegistroFiltro.origen_EXTENDIDA) || RegistroF.getOrigen().equals(RegistroFiltro.origen_UORGANIZATIVA) || RegistroF.getOrigen().equals(RegistroFiltro.origen_UORGANIZATIVADOCUM) || 
				RegistroF.getOrigen().equals(RegistroFiltro.origen_NUMERO))
			{
				if ("1".equals(RegistroF.getEstado()))
					 oPstm.setString(nPos++, miEntorno.getUsusua());
				else if ("2".equals(RegistroF.getEstado()))
					 oPstm.setString(nPos++, miEntorno.getUggrus());
				else if (!"".equals(miEntorno.getGuaapu()))
				{
					oPstm.setString(nPos++, miEntorno.getUggrus());
					oPstm.setString(nPos++, miEntorno.getUggrus());
				}
			}
					 
			if (RegistroF.getOrigen().equals(RegistroFiltro.origen_ACUSE) || RegistroF.getOrigen().equals(RegistroFiltro.origen_ACUSE_R) || RegistroF.getOrigen().equals(RegistroFiltro.origen_CONTESTACION))
			{
				if ("1".equals(RegistroF.getEstado()))
				{
					oPstm.setString(nPos++, miEntorno.getCgvers());
					if (!"".equals(RegistroF.getReauor()))
						 oPstm.setString(nPos++, RegistroF.getReauor() + "%");
					oPstm.setString(nPos++, miEntorno.getUggrus());
					oPstm.setString(nPos++, miEntorno.getCgvers());
				}
				else
				{
					oPstm.setString(nPos++, miEntorno.getCgvers());
					if (!"".equals(RegistroF.getReauor()))
						 oPstm.setString(nPos++, RegistroF.getReauor() + "%");
					oPstm.setString(nPos++, miEntorno.getUggrus());
					oPstm.setString(nPos++, miEntorno.getCgvers());

					oPstm.setString(nPos++, miEntorno.getCgvers());
					if (!"".equals(RegistroF.getReauor()))
						 oPstm.setString(nPos++, RegistroF.getReauor() + "%");
					oPstm.setString(nPos++, miEntorno.getUggrus());
					oPstm.setString(nPos++, miEntorno.getCgvers());
				}

			}

			if (RegistroF.getOrigen().equals(RegistroFiltro.origen_ATRASADAS))
			{
					if (!RegistroF.getLResum())
						if (Integer.parseInt(RegistroF.getReatra()) > 1)
							 oPstm.setString(nPos++, RegistroF.getReatra());
					if (!"".equals(miEntorno.getGuaapu()))
					{
						oPstm.setString(nPos++, miEntorno.getUggrus());
						oPstm.setString(nPos++, miEntorno.getUggrus());
					}
			}
					
			if (!"".equals(RegistroF.getRelibr()))
				oPstm.setString(nPos++, RegistroF.getRelibr());
					 
			if (!"".equals(RegistroF.getReejer()))
					 oPstm.setString(nPos++, RegistroF.getReejer());
			
			// Origin "10" always binds Renues, even when it is empty. Oracle reads an empty string
			// as null, so nvl turns it into 0 and every number passes.
			if (RegistroF.getOrigen().equals(RegistroFiltro.origen_NUMERO))
				oPstm.setString(nPos++, RegistroF.getRenues());
			else if (!"".equals(RegistroF.getRenues()))
			{
					oPstm.setString(nPos++, RegistroF.getRenues());
					oPstm.setString(nPos++, RegistroF.getRenues());
			}
			// Se busca el dia entero.
			if (!"".equals(RegistroF.getRepresDD()))
					oPstm.setString(nPos++, RegistroF.getRepresDD() + "000000");
			if (!"".equals(RegistroF.getRepresDH()))
					oPstm.setString(nPos++, RegistroF.getRepresDH() + "235959");

			if (!"".equals(RegistroF.getRereceDD()))
					oPstm.setString(nPos++, RegistroF.getRereceDD() + "000000");
			if (!"".equals(RegistroF.getRereceDH()))
					oPstm.setString(nPos++, RegistroF.getRereceDH() + "235959");
					
			if (!"".equals(RegistroF.getRendoc()))
						oPstm.setString(nPos++, RegistroF.getRendoc());
			if (!"".equals(RegistroF.getRetran()))
						oPstm.setString(nPos++, RegistroF.getRetran());
			if (!"".equals(RegistroF.getRetire()))
						oPstm.setString(nPos++, RegistroF.getRetire());
			if (!"".equals(RegistroF.getResure()))
						oPstm.setString(nPos++, RegistroF.getResure());
						
			if (!"".equals(RegistroF.getRexcot()))
							 oPstm.setString(nPos++, RegistroF.getRexcot());
			else 
				if (!"".equals(RegistroF.getNtnoto()))
					{
						if ("1".equals(RegistroF.getSelectT()))
								 oPstm.setString(nPos++, RegistroF.getNtnoto() + "%");
						else if ("2".equals(RegistroF.getSelectT()))
								 oPstm.setString(nPos++, "%" + RegistroF.getNtnoto() + "%");
					}
							 
			if (!"".equals(RegistroF.getReouor()))
					{
						// An empty version falls back to the session version.
						String reversAux = RegistroF.getReversO();
						if("".equals(reversAux))
							reversAux = miEntorno.getCgvers();
						oPstm.setString(nPos++, reversAux);
						if ("1".equals(RegistroF.getSelectUO()))
								 oPstm.setString(nPos++, RegistroF.getReouor());
						else
								 oPstm.setString(nPos++, RegistroF.getReouor() + "%");
					}
							 
			if (!"".equals(RegistroF.getReduor()))
					{
						String reversAux = RegistroF.getReversD();
						if("".equals(reversAux))
							reversAux = miEntorno.getCgvers();
						oPstm.setString(nPos++, reversAux);
							 
						if ("1".equals(RegistroF.getSelectUD()))
							 oPstm.setString(nPos++, RegistroF.getReduor());
						else
							 oPstm.setString(nPos++, RegistroF.getReduor() + "%");
					}

			if (!"".equals(RegistroF.getReasun()))
					{
						// Dos parámetros por cada palabra buscada (asunto y observaciones)
						while (oStr.hasMoreTokens())
							  {
								 cAux = "%" + oStr.nextToken() + "%";
										
								 oPstm.setString(nPos++, cAux);
								 oPstm.setString(nPos++, cAux);
							  }
					}
					
			if (!"".equals(RegistroF.getReipro()))
					{
						oPstm.setString(nPos++, RegistroF.getReipro());
						if (!"".equals(RegistroF.getReicar()))
							 oPstm.setString(nPos++, RegistroF.getReicar());
					}
							 
			if (!"".equals(RegistroF.getRegrus()))
						oPstm.setString(nPos++, RegistroF.getRegrus());
					 
			if (!"".equals(RegistroF.getReusua()))
						oPstm.setString(nPos++, RegistroF.getReusua());

			if (!"".equals(RegistroF.getRefecoD()) || !"".equals(RegistroF.getRefecoH()))
					{
						String cRefecoD = RegistroF.getRefecoD();
						if ("".equals(cRefecoD))
							cRefecoD = UtilJava.convierteFecha("01010001","DDMMYYYY", miEntorno.getCgfmtf(), oCnx);
						oPstm.setString(nPos++, cRefecoD);
						String cRefecoH = RegistroF.getRefecoH();
						if ("".equals(cRefecoH))
							cRefecoH = UtilJava.convierteFecha("31122999","DDMMYYYY", miEntorno.getCgfmtf(), oCnx);
						oPstm.setString(nPos++, cRefecoH);
					}
						
			if (!"".equals(RegistroF.getReavurD()) || !"".equals(RegistroF.getReavurH()))
					{
						String cReavurD = RegistroF.getReavurD();
						if ("".equals(cReavurD))
							cReavurD = UtilJava.convierteFecha("01010001","DDMMYYYY", miEntorno.getCgfmtf(), oCnx);
						oPstm.setString(nPos++, cReavurD);
						String cReavurH = RegistroF.getReavurH();
						if ("".equals(cReavurH))
								cReavurH = UtilJava.convierteFecha("31122999","DDMMYYYY", miEntorno.getCgfmtf(), oCnx);
							
						oPstm.setString(nPos++, cReavurH);
					}
						
			if (!"".equals(RegistroF.getAdtido()))
					{
						if ("1".equals(RegistroF.getSelectD()))
								 oPstm.setString(nPos++, RegistroF.getAdtido());
						else
								 oPstm.setString(nPos++, RegistroF.getAdtido() + "%");
					}
					
			if (!"".equals(RegistroF.getAdfedoD()) || !"".equals(RegistroF.getAdfedoH()))
					{
						String cAdfedoD = RegistroF.getAdfedoD();
						if ("".equals(cAdfedoD))
							cAdfedoD = UtilJava.convierteFecha("01010001","DDMMYYYY", miEntorno.getCgfmtf(), oCnx);
						oPstm.setString(nPos++, cAdfedoD);
						String cAdfedoH = RegistroF.getAdfedoH();
						if ("".equals(cAdfedoH))
								cAdfedoH = UtilJava.convierteFecha("31122999","DDMMYYYY", miEntorno.getCgfmtf(), oCnx);
							
						oPstm.setString(nPos++, cAdfedoH);
					}
							 
			if (!"".equals(RegistroF.getAdtitu()))
						oPstm.setString(nPos++, "%" + RegistroF.getAdtitu() + "%");

			if (!"".equals(RegistroF.getRehpot()))
						oPstm.setString(nPos++, RegistroF.getRehpot());
					 
			if (!RegistroF.getReadmi().equals("T"))
				if (!RegistroF.getReadmi().equals(""))
						oPstm.setString(nPos++, RegistroF.getReadmi());
	}
	catch (SQLException oSqlE)
	{
		// The database message is prefixed to the failing SQL text, so the exception shows both.
		cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
		throw new MensajeException(cSql);
	}
	
	return oPstm;
}


   
/**
 * Loads one page of up to nRegsPan rows for document _rendoc into vPan through BaseDatos. Throws
 * MensajeException on SQL errors.
 */
public DatosPan leePantallaRuta(RedEntorno miEntorno, Vector<String[]> vPan,
                              int nRegsPan, int nPantalla, String _rendoc, Conexion oCnx)
                              throws MensajeException {
	DatosPan oDatosPan=null;
    java.sql.PreparedStatement  oPstm = null;
    String cSql="", cSqlDesde="", cDatoPres="", cDatoApua="";
    int nPos;
    try {
       // Any page number below 1 is treated as the first page. This also keeps
       // elementAt(nPantalla-2) from being reached with a negative index.
       if (nPantalla<1){ nPantalla = 1; }
       cSql=Cadenas.concatenar(new String[]{ "SELECT reapua, to_char(repres, '", miEntorno.getCgfmtf()," ", miEntorno.getCgfmth(),"'),",
                                             "       to_char(repres, '", miEntorno.getCgfmtf(),"')," ,
                                             "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, relibr, reasun,",
                                             "       rendoc", 
                                             " FROM redregis_v1",
                                             " WHERE rendoc = ?"});
       //La consulta tiene pre-condiciones
       if (nPantalla>1){
          // Keyset paging. Page n resumes after the last row of page n-1. Each vPan row must hold
          // reapua at index 0 and the date-time text of repres at index 1, as this SELECT lists
          // them.
          String[] aRegistro = vPan.elementAt(nPantalla-2);
          cDatoPres = aRegistro[1];
          cDatoApua = aRegistro[0];
          // Rows come after the previous page's last one, ordered by repres and then by reapua.
          // The date format here must match the one in the SELECT, or to_date will not parse
          // cDatoPres. nvl covers a null reapua in the previous row.
          cSqlDesde=Cadenas.concatenar(new String[]{   " and (   (rendoc = ? and repres > to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "') )",
                                                        " or (rendoc = ? and repres = to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "') and reapua > nvl(?, 0) ) )"});
       }
       cSql+=cSqlDesde;
       //Excepción
       if (!"".equals(miEntorno.getGuaapu())){
           // Appended only when getGuaapu is non-empty. The binding step below checks the same
           // condition, so the two checks must stay in step.
           cSql+=getSelectAutorizacion();
       }
       //Pedimos un cursor identificativo
       oPstm = oCnx.prepareStatement(cSql);
       //La pre-condición, si existe
       nPos=1;
       // Binds follow placeholder order: rendoc first, then the six paging values, then the two
       // group values for the authorization clause. That clause is appended last, so its values
       // must stay last.
       oPstm.setString(nPos++, _rendoc);
       if (nPantalla>1){
           oPstm.setString(nPos++, _rendoc);
           oPstm.setString(nPos++, cDatoPres);
           oPstm.setString(nPos++, _rendoc);
           oPstm.setString(nPos++, cDatoPres);
           oPstm.setString(nPos++, cDatoApua);
       }
       //Excepción
       if (!"".equals(miEntorno.getGuaapu())){
           oPstm.setString(nPos++, miEntorno.getUggrus());
           oPstm.setString(nPos++, miEntorno.getUggrus());
       }    
       //Cargamos los datos de esta pantalla
       oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);
    }catch(SQLException oSqlE){
        // The error text carries the driver message followed by the SQL that failed.
        cSql=oSqlE.getMessage().concat(" - ").concat(cSql);
        throw new MensajeException(cSql);
    }finally{
        try{
            if (oPstm!=null){oPstm.close();}
        }catch(SQLException oSqlE){}
    }
    return oDatosPan;
}

/**
 * Fills most fields from the redregis row with reapua equal to _reapua. Returns false when no row
 * exists or the query fails.
 */
public boolean leeDatos(RedEntorno miEntorno, String _reapua, Conexion oCnx){
    String cSql="", cReicar="";
    java.sql.PreparedStatement oPstm=null;
    java.sql.ResultSet oRset=null;
    boolean lResul=false;
    try{
       //reicar con o sin formato
       if ("".equals(miEntorno.getCgfmte())){
           cReicar=" reicar,";
       }else{
           cReicar=" red_convertir.con_formato(reicar,'"+miEntorno.getCgfmte()+"'),";
       }
       // The 11-digit mask zero-pads rendoc, so 123 becomes "00000000123". ltrim strips the
       // leading space Oracle's to_char leaves for the sign.
       cSql=Cadenas.concatenar(new String[]{"SELECT revers, relibr, retire, resure, to_char(repres, '"+miEntorno.getCgfmtf()+" "+miEntorno.getCgfmth()+"'),",
                                            "       reejer, renuge, reapua, ltrim(to_char(rendoc, '00000000000')), reasun, regrus, reusua, reuoru,",
                                            "       reouor, reduor, recoto, renuen, renusa, retran, reobse,",
                                            "       to_char(rerece, '"+miEntorno.getCgfmtf()+" "+miEntorno.getCgfmth()+"'), ",
                                            "       renoto, refrec, to_char(refeco, '"+miEntorno.getCgfmtf()+"'),",
                                            "       reipro,", cReicar,
                                            "       rexpro, rexsig, rercot, rernom, refmui,",
                                            "       to_char(reavur, '", miEntorno.getCgfmtf()," ", miEntorno.getCgfmth(),"'),", 
                                            "       rehpot, reprex, retdex, rekrdc,",
                                            "       to_char(rehsti, '", miEntorno.getCgfmtf()," ", miEntorno.getCgfmth(),"'),", 
                                            "       readmi",
                                            " FROM redregis",
                                            " WHERE reapua = ?"});
       //Pedimos un cursor identificativo
       oPstm = oCnx.prepareStatement(cSql);
       oPstm.setString(1, _reapua);
       oRset = oPstm.executeQuery();
       lResul = oRset.next();
       if (lResul){
          // Positions 1 to 38 follow the SELECT list exactly. Adding or removing a column means
          // renumbering every later getString.
          revers=oRset.getString(1);
          relibr=oRset.getString(2);
          retire=oRset.getString(3);
          resure=oRset.getString(4);
          repres=oRset.getString(5);

          reejer=oRset.getString(6);
          renuge=oRset.getString(7);
          reapua=oRset.getString(8);
          rendoc=oRset.getString(9);
          reasun=oRset.getString(10);
          regrus=oRset.getString(11);
          reusua=oRset.getString(12);
          reuoru=oRset.getString(13);
          reouor=oRset.getString(14);
          reduor=oRset.getString(15);
          recoto=oRset.getString(16);
          renuen=oRset.getString(17);
          renusa=oRset.getString(18);
          retran=oRset.getString(19);
          reobse=oRset.getString(20);
          rerece=oRset.getString(21);
          renoto=oRset.getString(22);
          refrec=oRset.getString(23);
          refeco=oRset.getString(24);
          reipro=oRset.getString(25);
          reicar=oRset.getString(26);
          rexpro=oRset.getString(27);
          rexsig=oRset.getString(28);
          rercot=oRset.getString(29);
          rernom=oRset.getString(30);
          refmui=oRset.getString(31);
          reavur=oRset.getString(32);
          rehpot=oRset.getString(33);
          reprex=oRset.getString(34);
          retdex=oRset.getString(35);
          rekrdc=oRset.getString(36);
          rehsti=oRset.getString(37);
          readmi=oRset.getString(38);
       }else{
          // Not found: renoto carries the localized message l900070 instead of a value.
          ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
          renoto=literales.getString("l900070");
       }    
    }catch(SQLException oSqlE){
       //Devolver mensaje
       renoto=cSql;
       lResul=false;
    }finally{
       try{
           if (oRset!=null){oRset.close();}
           if (oPstm!=null){oPstm.close();}
       }catch(SQLException oSqlE){}
    }
    return lResul;
}

public boolean leeDatosContestacion(RedEntorno miEntorno, String _reapua, Conexion oCnx){
    String cSql="";
    java.sql.PreparedStatement oPstm=null;
    java.sql.ResultSet oRset=null;
    boolean lResul=false;
    try{
       cSql=Cadenas.concatenar(new String[]{"SELECT retire, renuen, renusa, refrec, to_char(refeco, '", miEntorno.getCgfmtf(),"')",
                                            " FROM redregis",
                                            " WHERE reapua = ?"});
       //Pedimos un cursor identificativo
       oPstm = oCnx.prepareStatement(cSql);
       oPstm.setString(1, _reapua);
       oRset = oPstm.executeQuery();
       lResul = oRset.next();
       if (lResul){
          retire=oRset.getString(1);
          renuen=oRset.getString(2);
          renusa=oRset.getString(3);
          refrec=oRset.getString(4);
          refeco=oRset.getString(5);
       }else{
          ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
          // Here the not-found message goes in refrec, and so does the SQL text on error.
          refrec=literales.getString("l900070");
       }    
    }catch(SQLException oSqlE){
       //Devolver mensaje
       refrec=cSql;
       lResul=false;
    }finally{
       try{
           if (oRset!=null){oRset.close();}
           if (oPstm!=null){oPstm.close();}
       }catch(SQLException oSqlE){}
    }
    return lResul;
}


/**
 * Fills the third-party fields as stored on the registration itself.
 */
public boolean leeDatosTercero(RedEntorno miEntorno, String _reapua, Conexion oCnx){
    String cSql="";
    java.sql.PreparedStatement oPstm=null;
    java.sql.ResultSet oRset=null;
    boolean lResul=false;
    try{
       cSql=Cadenas.concatenar(new String[]{"SELECT rendni, recodp, retele, renfax, retsms, recoel, reddeu, refavi, refnts, repais, repobl, redire, renoto,",
                                            "       to_char(reobso, '", miEntorno.getCgfmtf(),"'), to_char(refnac, '", miEntorno.getCgfmtf(),"'), reftve,", 
                                            "       to_char(refcad, '", miEntorno.getCgfmtf(),"'), reusuv,", 
                                            "       to_char(refecv, '", miEntorno.getCgfmtf()," ", miEntorno.getCgfmth(),"')",
                                            " FROM redregis",
                                            " WHERE reapua = ?"});
       //Pedimos un cursor identificativo
       oPstm = oCnx.prepareStatement(cSql);
       oPstm.setString(1, _reapua);
       oRset = oPstm.executeQuery();
       lResul = oRset.next();
       if (lResul){
          rendni=oRset.getString(1);
          recodp=oRset.getString(2);
          retele=oRset.getString(3);
          renfax=oRset.getString(4);
          retsms=oRset.getString(5);
          recoel=oRset.getString(6);
          reddeu=oRset.getString(7);
          refavi=oRset.getString(8);
          refnts=oRset.getString(9);
          repais=oRset.getString(10);
          repobl=oRset.getString(11);
          redire=oRset.getString(12);
          renoto=oRset.getString(13);
          reobso=oRset.getString(14);
          refnac=oRset.getString(15);
          reftve=oRset.getString(16);
          refcad=oRset.getString(17);
          reusuv=oRset.getString(18);
          refecv=oRset.getString(19);
       }else{
          ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
          // The not-found message goes in rendni, but the SQL text on error goes in renoto.
          rendni=literales.getString("l900070");
       }    
    }catch(SQLException oSqlE){
       //Devolver mensaje
       renoto=cSql;
       lResul=false;
    }finally{
       try{
           if (oRset!=null){oRset.close();}
           if (oPstm!=null){oPstm.close();}
       }catch(SQLException oSqlE){}
    }
    return lResul;
}

/**
 * Replaces the stored third-party fields with the current data of third party recoto, and rernom
 * with the name of representative rercot. Each part runs only for a non-empty code, and fields
 * change only when that read succeeds.
 */
public void leeDatosTerceroActual(RedEntorno miEntorno, Conexion oCnx){
    if (!"".equals(recoto)){
        Tercero oTer = new Tercero(recoto, miLocale);
        oTer.leeDatos(miEntorno, recoto, oCnx);
        if (oTer.leeDatos(miEntorno, recoto, oCnx)){
           rendni=oTer.getTondni();
           renoto=oTer.getNtnoto(); 
           recodp=oTer.getTocodp();  
           retele=oTer.getTotele();  
           renfax=oTer.getTonfax();  
           retsms=oTer.getTotsms();  
           recoel=oTer.getTocoel();  
           reddeu=oTer.getToddeu();  
           refavi=oTer.getTofavi();  
           refnts=oTer.getTofnts();  
           repais=oTer.getPdpais();  
           repobl=oTer.getPdpobl();  
           redire=oTer.getPddire();  
           reobso=oTer.getToobso();  
           refnac=oTer.getTofnac();  
           reftve=oTer.getToftve();  
           refcad=oTer.getTofcad();  
           reusuv=oTer.getTousuv();  
           refecv=oTer.getTofecv();
        }
     }
     //Obtener representante
     if (!"".equals(rercot)){
        Tercero oTer=new Tercero(rercot, miLocale);
        oTer.leeDatos(miEntorno, rercot, oCnx);
        if (oTer.leeDatos(miEntorno, rercot, oCnx)){
           rernom=oTer.getNtnoto();
        }
    }
}

public boolean leeDatosSellado(String _reapua, Conexion oCnx){
    String cSql="";
    java.sql.PreparedStatement oPstm=null;
    java.sql.ResultSet oRset=null;
    boolean lResul=false;
    try{
       // Reads from redregse, not redregis. When no row exists rebsti keeps its previous value and
       // false is returned.
       cSql="SELECT rebsti FROM redregse WHERE reapua = ?";
       //Pedimos un cursor identificativo
       oPstm = oCnx.prepareStatement(cSql);
       oPstm.setString(1, _reapua);
       oRset = oPstm.executeQuery();
       lResul = oRset.next();
       if (lResul){
          rebsti=oRset.getString(1);
       }
    }catch(SQLException oSqlE){
       lResul=false;
    }finally{
       try{
           if (oRset!=null){oRset.close();}
           if (oPstm!=null){oPstm.close();}
       }catch(SQLException oSqlE){}
    }
    return lResul;
}

/**
 * On success only reapua changes.
 */
public boolean leeDatosTipoNumero(String _relibr, String _reejer, String _retire, 
                                  String _renuen, String _renusa, Conexion oCnx){
    String cSql="";
    java.sql.PreparedStatement oPstm=null;
    java.sql.ResultSet oRset=null;
    boolean lResul=false;
    try{
       // The number column depends on the entry type. "E" uses renuen and anything else uses
       // renusa, matching the decode in leePantallaRuta. Only a fixed column name is concatenated
       // into the SQL. _retire must not be null.
       cSql=Cadenas.concatenar(new String[]{ "SELECT reapua FROM redregis",
                                             " WHERE relibr = ?",
                                             " AND   reejer = ?",
                                             " AND ", _retire.equals("E") ? "renuen" : "renusa", " = ?",
                                             " AND   rownum = 1"
                                           });
       oPstm = oCnx.prepareStatement(cSql);
       oPstm.setString(1, _relibr);
       oPstm.setString(2, _reejer);
       // This value must follow the same E/other choice as the column above.
       oPstm.setString(3, _retire.equals("E") ? _renuen : _renusa);

       oRset = oPstm.executeQuery();
       lResul = oRset.next();
       if (lResul){
          reapua=oRset.getString(1);
       }
    }catch(SQLException oSqlE){
       lResul=false;
    }finally{
       try{
           if (oRset!=null){oRset.close();}
           if (oPstm!=null){oPstm.close();}
       }catch(SQLException oSqlE){}
    }
    return lResul;
}

/**
 * The same read with lComproVisualizacion set to false.
 */
public boolean leeDatosDocAdjunta(RedEntorno miEntorno, String _reapua, Conexion oCnx)
                                  throws MensajeException {
   return leeDatosDocAdjunta(miEntorno, _reapua, false, oCnx);
}

public boolean leeDatosDocAdjunta(RedEntorno miEntorno, String _reapua, boolean lComproVisualizacion, Conexion oCnx)
                                  throws MensajeException {
   //Inicializar la llamada
   boolean lResul=false;
   // aDocAdj is replaced on every call. True means at least one attached document was found.
   DocumentacionAdj miDocAdj=new DocumentacionAdj(_reapua, miEntorno.getLocale());
   //Ejecutar la llamada
   aDocAdj=miDocAdj.leeDatosDocAdjunta(miEntorno, lComproVisualizacion, oCnx);
   if (aDocAdj.length>0){
      lResul=true;
   }
   //Retornar resultados
   return lResul;
}

public String getRevers(){ return revers; }
public String getRelibr(){ return relibr; }
public String getRetire(){ return retire; }
public String getResure(){ return resure; }
public String getRepres(){ return repres; }


/**
 * Splits repres ("<date> <time>") once, on the first space, and fills both represD and represH.
 * The split happens only if repres holds a space. Once represD is filled, later changes to repres
 * are not reflected.
 */
public String getRepresD(){ 
    if ((represD==null || represD.equals("")) && repres!=null && !"".equals(repres.trim()) && repres.trim().indexOf(" ")!=-1){
       StringTokenizer str=new StringTokenizer(repres," ");
       represD=str.nextToken(" "); 
       represH=str.nextToken(" "); 
    }
    return represD;
}

/**
 * Same lazy split as getRepresD. Either getter fills both halves.
 */
public String getRepresH(){ 
    if ((represH==null || represH.equals("")) && repres!=null && !"".equals(repres.trim()) && repres.trim().indexOf(" ")!=-1){
       StringTokenizer str=new StringTokenizer(repres," ");
       represD=str.nextToken(" "); 
       represH=str.nextToken(" "); 
    }
    return represH;
}

public String getReejer(){ return reejer; }
public String getRenuge(){ return renuge; }
public String getReapua(){ return reapua; }
public String getRendoc(){ return rendoc; }
/**
 * Getters from here on turn a SQL NULL (null from getString) into "", and also store that "" in
 * the field. The getters above can still return null after a read.
 */
public String getReasun(){ if (reasun==null) reasun=""; return reasun; }
public String getRegrus(){ return regrus; }
public String getReusua(){ return reusua; }
public String getReuoru(){ return reuoru; }
public String getReouor(){ if (reouor==null) reouor=""; return reouor; }
public String getReduor(){ if (reduor==null) reduor=""; return reduor; }
public String getRecoto(){ if (recoto==null) recoto=""; return recoto; }
public String getRenuen(){ if (renuen==null) renuen=""; return renuen; }
public String getRenusa(){ if (renusa==null) renusa=""; return renusa; }
public String getRetran(){ if (retran==null) retran=""; return retran; }
public String getReobse(){ if (reobse==null) reobse=""; return reobse; }
public String getRerece(){ if (rerece==null) rerece=""; return rerece; }
public String getRenoto(){ if (renoto==null) renoto=""; return renoto; }
public String getRefrec(){ if (refrec==null) refrec=""; return refrec; }
public String getRefeco(){ if (refeco==null) refeco=""; return refeco; }
public String getReipro(){ if (reipro==null) reipro=""; return reipro; }
public String getReicar(){ if (reicar==null) reicar=""; return reicar; }
public String getRexpro(){ if (rexpro==null) rexpro=""; return rexpro; }
public String getRexsig(){ if (rexsig==null) rexsig=""; return rexsig; }
public String getRercot(){ if (rercot==null) rercot=""; return rercot; }
public String getRernom(){ if (rernom==null) rernom=""; return rernom; }
public String getRefmui(){ if (refmui==null) refmui=""; return refmui; }
public String getRendni(){ if (rendni==null) rendni=""; return rendni; }
public String getRecodp(){ if (recodp==null) recodp=""; return recodp; }
public String getRetele(){ if (retele==null) retele=""; return retele; }
public String getRenfax(){ if (renfax==null) renfax=""; return renfax; }
public String getRetsms(){ if (retsms==null) retsms=""; return retsms; }
public String getRecoel(){ if (recoel==null) recoel=""; return recoel; }
public String getReddeu(){ if (reddeu==null) reddeu=""; return reddeu; }
public String getRefavi(){ if (refavi==null) refavi=""; return refavi; }





  public String getRefnts() {

    // Getters turn a null field into "" and store it, so callers never get null back.
    if (refnts==null) refnts = "";
    return refnts;
  }

  public String getRepais() {

    if (repais==null) repais = "";
    return repais;
  }

  public String getRepobl() {

    if (repobl==null) repobl = "";
    return repobl;
  }

  public String getRedire() {

    if (redire==null) redire = "";
    return redire;
  }

  public String getReavur() {

    if (reavur==null) reavur = "";
    return reavur;
  }

  public String getReobso() {

    if (reobso==null) reobso = "";
    return reobso;
  }

  public String getRefnac() {

    if (refnac==null) refnac = "";
    return refnac;
  }

  public String getReftve() {

    if (reftve==null) reftve = "";
    return reftve;
  }

  public String getRefcad() {

    if (refcad==null) refcad = "";
    return refcad;
  }

  public String getReusuv() {

    if (reusuv==null) reusuv = "";
    return reusuv;
  }

  public String getRefecv() {

    if (refecv==null) refecv = "";
    return refecv;
  }

  public String getRehpot() {

    if (rehpot==null) rehpot = "";
    return rehpot;
  }

  public String getReprex() {

    // Unlike the other getters, a null here falls back to "N" rather than "".
    if (reprex==null) reprex = "N";
    return reprex;
  }

  public String getRetdex() {

    // A null here also falls back to "N" rather than "".
    if (retdex==null) retdex = "N";
    return retdex;
  }

  public String getRekrdc() {

    if (rekrdc==null) rekrdc = "";
    return rekrdc;
  }

  public String getRenoti() {

    if (renoti==null) renoti = "";
    return renoti;
  }

  public String getRehsti() {

    if (rehsti==null) rehsti = "";
    return rehsti;
  }

  public String getRebsti() {

    if (rebsti==null) rebsti = "";
    return rebsti;
  }

  private void getRenuge(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

    String cSql = "";
    CallableStatement oCstm = null;
    String cResul = "";

    try {

      cSql = Cadenas.concatenar(new String[] {
        "DECLARE",
        "   sw varchar2(1);",
        "BEGIN",
        "   if LOCK_REDCONFI_RE(?, ?, ?) then sw := 'T'; else sw := 'F'; end if; ?:=sw;",
        "END;"});

      oCstm = oCnx.prepareCall(cSql);
      oCstm.setString(1, reejer);
      oCstm.setString(2, miEntorno.getCgejer());

      // Parameter 3 is IN OUT. It goes in as "" and comes back as the number in renuge. Parameter
      // 4 returns 'T' or 'F'.
      oCstm.setString(3, cResul);
      oCstm.registerOutParameter(3, Types.VARCHAR);
      oCstm.registerOutParameter(4, Types.VARCHAR);
      oCstm.execute();

      renuge = oCstm.getString(3);
      cResul = oCstm.getString(4);
    }

    catch(SQLException ex1) {
      // Without a general number the key cannot be built, so the insert stops with m000319, as
      // in getRenues.
      UtilJava.getLog().error("Error al ejecutar el procedimiento LOCK_REDCONFI_RE", ex1);
      oEr_Av.setError("m000319", new String[0], miLocale);
      throw new MensajeException("ER_AV");
    }
    finally {
      try { if (oCstm!=null) oCstm.close(); } catch(SQLException ex2) {}
    }
  }

  private void getRenues(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

    String cSql = "";
    CallableStatement oCstm = null;
    String cResul = "";
    String renues = "";

    try {

      cSql = Cadenas.concatenar(new String[] {
        "DECLARE",
        "   sw varchar2(1);",
        "BEGIN",
        "   if LOCK_REDLIBRO_RE(?, ?, ?, ?, ?, ?, ?) then sw := 'T'; else sw := 'F'; end if; ?:=sw;",
        "END;"});

      oCstm = oCnx.prepareCall(cSql);
      oCstm.setString(1, relibr);
      oCstm.setString(2, reejer);
      oCstm.setString(3, miEntorno.getCgejer());
      oCstm.setString(4, miEntorno.getCgesnu());
      oCstm.setString(5, retire);
      oCstm.setString(6, resure);

      // Parameter 7 is IN OUT and returns the entry or exit number. Parameter 8 returns 'T' or 'F'
      // from LOCK_REDLIBRO_RE.
      oCstm.setString(7, cResul);
      oCstm.registerOutParameter(7, Types.VARCHAR);
      oCstm.registerOutParameter(8, Types.VARCHAR);
      oCstm.execute();

      renues = oCstm.getString(7);
      cResul = oCstm.getString(8);
    }

    catch(SQLException ex1) {
      // The error is only logged. renues then stays "", so the check below raises m000319.
      UtilJava.getLog().error("Error al ejecutar el procedimiento LOCK_REDLIBRO_RE", ex1);
    }
    finally {
      try { if (oCstm!=null) oCstm.close(); } catch(SQLException ex2) {}
    }

    // No number came back, so the insert cannot go on.
    if (renues==null || "".equals(renues)) {
      String[] args = new String[0];
      oEr_Av.setError("m000319", args, miLocale);
      throw new MensajeException("ER_AV");
    }

    // 'F' from the lock function is reported as m000040, using the literal e0301 and reapua as
    // arguments.
    if ("F".equals(cResul)) {
      ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
      String[] args = {literales.getString("e0301"), reapua};
      oEr_Av.setError("m000040", args, miLocale);
      throw new MensajeException("ER_AV");
    }

    // Retire "E" stores the number as the entry number. Any other value stores it as the exit
    // number.
    if (retire.equals("E"))
      renuen = renues;
    else
      renusa = renues;
  }

  /**
   * True only when the environment flag is "S", reduor is given, the unit reads back and its
   * Eoreco is not empty.
   */
  private boolean hayMandarCorreo(RedEntorno miEntorno, Conexion oCnx) {

    boolean lResul = false;

    // Hay que mandar correo si se tiene que hacer si el Entorno de Ejecución lo indica y hay Unidad de Destino
    if ("S".equals(miEntorno.getEnvCor()) && !"".equals(reduor)) {

      // Hay up y EoReco informada?
      UOrganica miUO = new UOrganica(miEntorno.getCgvers(), miEntorno.getLocale());
      if (miUO.leeDatos(reduor, miEntorno, oCnx))
        if (!"".equals(miUO.getEoreco()))
          lResul = true;
    }

    return lResul;
  }

  private void antesInsertUpdate(RedEntorno miEntorno, Conexion oCnx) {

    // RENOTO - Nombre del Organo Origen.  Si el interesado es el Origen y no está informado el código, se toma el nombre informado
    renoto = "";
    // With retire "E" the fallback name is ntnotoO. With "S" it is ntnotoD.
    if (retire.equals("E") && resure.equals("E")) {
      if ("".equals(recoto))
        renoto = ntnotoO;
      else
        renoto = Tercero.getTonoto(recoto, oCnx);
    }
    if (retire.equals("S") && resure.equals("E")) {
      if ("".equals(recoto))
        renoto = ntnotoD;
      else
        renoto = Tercero.getTonoto(recoto, oCnx);
    }

    // RERNOM - Nombre del Organo Representado. Si el interesado es el Origen y no está informado el código, se toma el nombre informado
    if (resure.equals("E") && (!"".equals(rercot) || !"".equals(ntnotoR))) {
      // rernom is not cleared here. If neither rercot nor ntnotoR is given, it keeps its earlier
      // value.
      if ("".equals(rercot))
        rernom = ntnotoR;
      else
        rernom = Tercero.getTonoto(rercot, oCnx);
    }

    // REPRES - Hora máxima de presentación (Hora de la fecha de presentación)
    if ("".equals(represH) && !"".equals(represD)) {

      // comparaFechas returns "0" when represD is today. Then the current time is used, otherwise
      // the end of that day, 23:59:59.
      if ("0".equals(UtilJava.comparaFechas(represD, UtilJava.hoy(miEntorno.getCgfmtf(), oCnx), miEntorno.getCgfmtf(), oCnx)))
        represH = UtilJava.hoy(miEntorno.getCgfmth(), oCnx);
      else
        represH = "23:59:59";
    }

    repres = represD+" "+represH;
    // Input and output formats are the same, so this only normalises the joined "date time" text.
    repres = UtilJava.convierteFecha(repres,
                                     miEntorno.getCgfmtf()+" "+miEntorno.getCgfmth(),
                                     miEntorno.getCgfmtf()+" "+miEntorno.getCgfmth(),
                                     oCnx);
  }

  public void insertarClase(String esAcuse, String cAccion, int nAvisosAnt, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

    // Delegates with null as the first argument.
    insertarClase(null, esAcuse, cAccion, nAvisosAnt, miEntorno, oCnx, oEr_Av);
  }




	/**
	 * insertarClase
	 * M&eacute;todo utilizado desde componentes, para poder atender una petici&oacute;n
	 * desde un componente que vendr&aacute; a este mismo m&eacute;todo.
	 * Este m&eacute;todo se utilizar&aacute; para insertar los datos
	 *
	 * @oTrans     Datos recogidos de la petici&oacute;n
	 * @esAcuse    Indica si se pulsa en el bot&oacute;n presentar (se realiza el acuse)
	 * @cAccion    En caso de ser un registro no presencial, nos indica si se deniega o se admite
	 * @nAvisosAnt Avisos que hubo con anterioridad
	 * @cnx Objeto conexion
	 * @param      miEntorno    Datos del entorno
	 * @throws MensajeException Propia del programa
	 */
	public void insertarClase(Transferencias oTrans, String esAcuse, String cAccion, int nAvisosAnt, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;
		CallableStatement oCstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		boolean lMandarCorreo = false;

		try {

			// Identificaci&oacute;n de la persona.
			ponerIdentificacion(miEntorno);
			// Inicializa datos del tercero
			rendni = "";
			renoto = "";
			recodp = "";
			retele = "";
			renfax = "";
			retsms = "";
			recoel = "";
			reddeu = "";
			refavi = "";
			refnts = "";
			repais = "";
			repobl = "";
			redire = "";
			reobso = "";
			refnac = "";
			reftve = "";
			refcad = "";
			reusuv = "";
			refecv = "";

			// Se comprobara si se graba el código del tercero.
			if ( resure.equals("E") ) {
				// The tercero is looked up, or created, only for presentation type "E".
				Tercero miTercero = new Tercero(miLocale);
				if (miTercero.leeDatos(miEntorno, recoto, oCnx)) {
					rendni = miTercero.getTondni();
					renoto = miTercero.getNtnoto();
					recodp = miTercero.getTocodp();
					retele = miTercero.getTotele();
					renfax = miTercero.getTonfax();
					retsms = miTercero.getTotsms();
					recoel = miTercero.getTocoel();
					reddeu = miTercero.getToddeu();
					refavi = miTercero.getTofavi();
					refnts = miTercero.getTofnts();
					repais = miTercero.getPdpais();
					repobl = miTercero.getPdpobl();
					redire = miTercero.getPddire();
					reobso = miTercero.getToobso();
					refnac = miTercero.getTofnac();
					reftve = miTercero.getToftve();
					refcad = miTercero.getTofcad();
					reusuv = miTercero.getTousuv();
					refecv = miTercero.getTofecv();
				} else {
					// Same as Cgatan or Guatan being non-empty. Only then is a missing tercero
					// created, using origin data for entries and destination data otherwise.
					if ( ! "".equals(miEntorno.getCgatan()) || ( "".equals(miEntorno.getCgatan()) && ! "".equals(miEntorno.getGuatan())) ) {
						miTercero = new Tercero("", (retire.equals("E")?ntnotoO:ntnotoD), (retire.equals("E")?tondniO:tondniD), "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", miLocale);
						miTercero.insertarClase(miEntorno, oCnx, oEr_Av);
						recoto = miTercero.getTocoto();
						// Los datos que se pasan al registro los vamos a leer para no tener problema con el nombre
						renoto = miTercero.getNtnoto();
						rendni = miTercero.getTondni();
						recodp = miTercero.getTocodp();
						retele = miTercero.getTotele();
						renfax = miTercero.getTonfax();
						retsms = miTercero.getTotsms();
						recoel = miTercero.getTocoel();
						reddeu = miTercero.getToddeu();
						refavi = miTercero.getTofavi();
						refnts = miTercero.getTofnts();
						repais = miTercero.getPdpais();
						repobl = miTercero.getPdpobl();
						redire = miTercero.getPddire();
						reobso = miTercero.getToobso();
						refnac = miTercero.getTofnac();
						reftve = miTercero.getToftve();
						refcad = miTercero.getTofcad();
						reusuv = miTercero.getTousuv();
						refecv = miTercero.getTofecv();
					}
				}

				// The representative is looked up by rercot and created from ntnotoR/tondniR if
				// absent. This needs the same Cgatan/Guatan condition and at least a name or NIF.
				if ((! "".equals(miEntorno.getCgatan()) || ( "".equals(miEntorno.getCgatan()) && ! "".equals(miEntorno.getGuatan()))) && ( ! "".equals(ntnotoR) || ! "".equals(tondniR)) ) {
					if (! miTercero.leeDatos(miEntorno, rercot, oCnx)) {
						miTercero = new Tercero("", ntnotoR, tondniR, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", miLocale);
						miTercero.insertarClase(miEntorno, oCnx, oEr_Av);
						rercot = miTercero.getTocoto();
						rernom = miTercero.getNtnoto();
					} else {
						rernom = miTercero.getNtnoto();
					}
				}
			}

			// Valida los datos del alta.
			validaAlta(esAcuse, cAccion, miEntorno, oCnx, oEr_Av);
			// Procesos a ejecutar justo antes del insert
			antesInsertUpdate(miEntorno, oCnx);

			// Only with NOE enabled, a notification flag and an existing notification. That
			// notification is then replaced by a freshly built one.
			if (miEntorno.getConNOE().equals("S") && !"".equals(getRenoti()) && getNotificacion() != null) {
				ponerDatosNotif(miEntorno, oCnx);
			}

			lMandarCorreo = hayMandarCorreo(miEntorno, oCnx);

			// reavur is stamped only when mail will be sent, and must be set before the insert
			// because it is column 44.
			if ( lMandarCorreo ) {
				reavur = UtilJava.hoy ( miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx );
			}

			// Comprueba la configuraci&oacute;n.
			RedConfiguracion.comproConfi(oCnx, miEntorno, oEr_Av);
			// Obtiene el n&uacute;mero general.
			getRenuge(miEntorno, oCnx, oEr_Av);
			// The autoliquidation code is the exercise followed by the general number left-padded
			// with zeros to 7 characters. For example, exercise "X" and number "345" give
			// "X0000345".
			reapua = (reejer + LibGen.rellenaIzq(renuge, 7, "0"));

			// Se asigna el número de documento con el número general si no viene.
			if ( "".equals(rendoc) ) {
				// Must follow the reapua assignment, because an empty document number takes that
				// value.
				rendoc = reapua;
			}

			// Se inicializan los códigos de entrada y salida
			renuen = "";
			renusa = "";
			// Obtiene los n&uacute;meros de entrada y salida.
			getRenues(miEntorno, oCnx, oEr_Av);

			// Cleared so that, when no sealing happens, repres and acfeyh fall back to the current
			// time instead of a value left over from earlier use.
			rehsti = ""; // Inicializamos el sello de tiempo
			if ( "S".equals(miEntorno.getSelTie()) ) {
				insertarClaseSellado(miEntorno, oCnx, oEr_Av);
			}

			// Sin fecha de presentaci&oacute;n se toma la del sello de tiempo o, si no hay, la actual
			if ( "".equals(repres.trim()) ) { // vacia
				if ( "".equals(rehsti) ) { // vacia
					repres = UtilJava.hoy ( miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx );
				} else {
					repres = rehsti;
				}
			}

			// Si el libro y la unidad est&aacute;n autorizados, la recepci&oacute;n toma la fecha de presentaci&oacute;n.
			if (!"".equals(miEntorno.getGuauto())) {
				// Only for entry books presented as "E" or exit books of type "I", and only when
				// Guauto is set.
				if ( (retire.equals("E") && resure.equals("E")) || (retire.equals("S") && resure.equals("I")) ) {
					if ( AutoRegistro.LibroUOAutorizada(regrus, relibr, revers, reduor, oCnx)) { // Si está autorizado
						rerece = repres;
					}
				}
			}

			String cReicar = "";
			// With no Cgfmte format the IP is bound as is. Otherwise it goes through
			// red_convertir.sin_formato with that format, and either way it stays placeholder 26.
			if ( "".equals(miEntorno.getCgfmte()) ) {
				cReicar     = " ?,"                                   ;
			} else {
				cReicar     = Cadenas.concatenar(
							" red_convertir.sin_formato(?,'", miEntorno.getCgfmte(), "'),"
							)                                         ;
			}

			// Placeholder order must match the setString indices 1 to 56. The trailing counts give
			// the running total, and the date format strings from miEntorno are concatenated into
			// the SQL, not bound.
			cSql = Cadenas.concatenar(
				"INSERT INTO redregis",
				" (revers, relibr, retire, resure, repres, ", // 5
				"  reejer, renuge, reapua, rendoc, reasun, regrus, reusua, reuoru,", // 13
				"  reouor, reduor, recoto, renuen, renusa, retran, reobse, rerece,", // 21
				"  renoto, refrec, refeco,", // 24
				"  reipro,", // 25
				"  reicar,", // 26
				"  rexpro, rexsig,", // 28
				"  rercot, rernom, refmui,", // 31
				"  rendni, recodp, retele, renfax, retsms, recoel, reddeu, refavi, refnts, repais, repobl, redire,", // 43
				"  reavur, reobso, refnac, reftve,", // 47
				"  rehpot, reprex, retdex, rekrdc, rehsti,", // 52
				"  refcad, reusuv, refecv,", // 55
				"  readmi)",
				" VALUES ",
				" (?,      ?,      ?,      ?,      to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),", // 5
				"  ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,", // 13
				"  ?,      ?,      ?,      ?,      ?,      ?,      ?,      to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),", // 21
				"  ?,      ?,      to_date(?, '", miEntorno.getCgfmtf(), "'),", // 24
				"  ?,", // 25
				cReicar, // 26
				"  ?,      ?,", // 28
				"  ?,      ?,      ?,", // 31
				"  ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,", // 43
				" to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),", // 44
				" to_date(?, '", miEntorno.getCgfmtf(), "'), to_date(?, '", miEntorno.getCgfmtf(), "'), ?,", // 47
				"  ?,      ?,      ?,      ?,      to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),", // 52
				" to_date(?, '", miEntorno.getCgfmtf(), "'), ?, to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),", // 55
				"  ?)"
				)                                                     ;
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, revers);
			oPstm.setString(2, relibr);
			oPstm.setString(3, retire);
			oPstm.setString(4, resure);
			oPstm.setString(5, repres);
			oPstm.setString(6, reejer);
			oPstm.setString(7, renuge);
			oPstm.setString(8, reapua);
			oPstm.setString(9, rendoc);
			oPstm.setString(10, reasun);
			oPstm.setString(11, regrus);
			oPstm.setString(12, reusua);
			oPstm.setString(13, reuoru);
			oPstm.setString(14, reouor);
			oPstm.setString(15, reduor);
			oPstm.setString(16, recoto);
			oPstm.setString(17, renuen);
			oPstm.setString(18, renusa);
			oPstm.setString(19, retran);
			oPstm.setString(20, reobse);
			oPstm.setString(21, rerece);
			oPstm.setString(22, renoto);
			oPstm.setString(23, refrec);
			oPstm.setString(24, refeco);
			oPstm.setString(25, reipro);
			oPstm.setString(26, reicar);
			oPstm.setString(27, rexpro);
			oPstm.setString(28, rexsig);
			oPstm.setString(29, rercot);
			oPstm.setString(30, rernom);
			oPstm.setString(31, refmui);
			oPstm.setString(32, rendni);
			oPstm.setString(33, recodp);
			oPstm.setString(34, retele);
			oPstm.setString(35, renfax);
			oPstm.setString(36, retsms);
			oPstm.setString(37, recoel);
			oPstm.setString(38, reddeu);
			oPstm.setString(39, refavi);
			oPstm.setString(40, refnts);
			oPstm.setString(41, repais);
			oPstm.setString(42, repobl);
			oPstm.setString(43, redire);
			oPstm.setString(44, reavur);
			oPstm.setString(45, reobso);
			oPstm.setString(46, refnac);
			oPstm.setString(47, reftve);
			oPstm.setString(48, rehpot);
			oPstm.setString(49, reprex);
			oPstm.setString(50, retdex);
			oPstm.setString(51, rekrdc);
			oPstm.setString(52, rehsti);
			oPstm.setString(53, refcad);
			oPstm.setString(54, reusuv);
			oPstm.setString(55, refecv);
			oPstm.setString(56, readmi);

			oPstm.executeUpdate();

			// Attachments and the audit share one timestamp: the seal time if present, otherwise
			// now.
			String acfeyh = "";
			if ( "".equals(rehsti) ) {
				acfeyh = UtilJava.hoy ( miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx );
			} else {
				acfeyh = rehsti;
			}

			// Attachments are inserted after the main row, under reapua, and only when the array
			// has elements.
			if (aDocAdj != null && aDocAdj.length > 0) {
				DocumentacionAdj oDocAdj = new DocumentacionAdj(reapua, acfeyh, miEntorno.getLocale());
				oDocAdj.insertarClase (oTrans, aDocAdj, this, miEntorno, oCnx, oEr_Av);
			}

			// Counters are updated only after the register row and attachments are inserted.
			cSql = "BEGIN UPDATE_REDCONFI_RE(?, ?); END;";
			oCstm = oCnx.prepareCall(cSql);
			oCstm.setString(1, reejer);
			oCstm.setString(2, miEntorno.getCgejer());
			oCstm.execute();

			cSql = "BEGIN UPDATE_REDLIBRO_RE(?, ?, ?, ?, ?, ?); END;";
			// The previous call is closed before the variable is reused, so it does not stay open.
			if (oCstm != null) {
				oCstm.close();
			}
			oCstm = oCnx.prepareCall(cSql);
			oCstm.setString(1, relibr);
			oCstm.setString(2, reejer);
			oCstm.setString(3, miEntorno.getCgejer());
			oCstm.setString(4, miEntorno.getCgesnu());
			oCstm.setString(5, retire);
			oCstm.setString(6, resure);
			oCstm.execute();

			// Calcula los d&iacute;as entre hoy y la fecha de presentación.
			String acdire = "";
			// Yields the presentation date minus today in whole days, so a date three days in the
			// past gives -3 and one in the future gives a positive count.
			cSql = new StringBuilder("SELECT -(TRUNC(SYSDATE, 'DD') - TRUNC(to_date(?, '").append(miEntorno.getCgfmtf()).append(" ").append(miEntorno.getCgfmth()).append("'), 'DD')) FROM DUAL").toString();
			// Same reuse rule for the prepared statement.
			if (oPstm != null) {
				oPstm.close();
			}
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, repres);
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
			if (lResul) {
				acdire = oRset.getString(1);
			} else {
				acdire = "0";
			}
			// A same-day presentation, or a query that returns no row, reaches the audit as -1000
			// rather than 0.
			if ("0".equals(acdire)) {
				acdire = "-1000";
			}

			RegistroAuditoria miRegistroA = new RegistroAuditoria(
				reapua, regrus, reusua, revers, reuoru, acfeyh,
				acdire, miEntorno.getUscnif(), miEntorno.getUscnom(),
				relibr, retire, resure, repres, reejer, renuge,
				rendoc, reasun, reouor, reduor, recoto, renuen, renusa, retran,
				reobse, rerece, renoto, refrec, refeco,
				reipro, reicar, rexpro, rexsig,
				rercot, rernom, refmui,
				rendni, recodp, retele, renfax, retsms, recoel, reddeu, refavi, refnts, repais, repobl, redire, reavur, reobso, refnac, reftve,
				miEntorno.getUskcau(), miEntorno.getUskaut(),
				rehpot, reprex, retdex, rekrdc, rehsti, rebsti,
				refcad, reusuv, refecv,
				readmi,
				miLocale);
			miRegistroA.insertarClase(miEntorno, oCnx, oEr_Av);

			// Any recorded error blocks the mail, even though the insert has already run.
			if ( lMandarCorreo && ( oEr_Av.getError()==null || oEr_Av.getError().size()==0 ) ) {
				int nAvisos = oEr_Av.getAviso().size();
				// Mail goes out only when this insert added no warnings: either none exist, or the
				// count equals nAvisosAnt. For example, 2 before and 3 now means no mail.
				if ( (nAvisos!=0 && nAvisosAnt==nAvisos) || nAvisos==0 ) { // Sin avisos nuevos
					mandarCorreo ( miEntorno, oEr_Av, oCnx );
				}
			}
			if (miEntorno.getConNOE().equals("S")) {
				// Notification is inserted only for exit records whose renoti is "S" or "I", and
				// only when a transfer object was passed.
				if (oNoti != null && oTrans != null && retire.equals("S") && (renoti.equals("S")||renoti.equals("I"))) {
					oNoti.insertarClase(this, miEntorno, oCnx, oEr_Av);
				}
			}

		} catch (SQLException oEx) {
			// Any SQL failure becomes error m000040 with literal e0301 and reapua, which is still
			// empty if the failure came before the general number was assigned. Non-SQL exceptions
			// propagate unchanged.
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String [] args = {literales.getString("e0301"), reapua};
			oEr_Av.setError("m000040", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oRset != null) {
					oRset.close();
				}
				if (oPstm != null) {
					oPstm.close();
				}
				if (oCstm != null) {
					oCstm.close();
				}
			} catch (SQLException oExS) {}
		}
	}

	/**
	 * Builds an electronic ex officio notification with a single citizen account addressed to
	 * recoel.
	 */
	private void ponerDatosNotif(RedEntorno miEntorno, Conexion _cnx) {
		oNoti = new Notificacion();
		oNoti.setNocsis(Notificacion.sistemaCAS_RED);
		oNoti.setNotipo(Notificacion.tipo_NOTIFICACION);
		oNoti.setNoambi(Notificacion.ambito_ELECTRONICA);
		oNoti.setNoenvi(Notificacion.enviarNotificacion_SI);
		NotificacionCuenta [] aCuentas = new NotificacionCuenta[1];
		aCuentas[0] = new NotificacionCuenta();
		aCuentas[0].setNocoel(getRecoel());
		aCuentas[0].setNotipo(NotificacionCuenta.tipo_CIUDADANO);
		oNoti.setCuentas(aCuentas);
		oNoti.setNontis(Notificacion.tipoRegistroDEH_OFICIO_ADMON);
	}

	/**
	 * modificarClase
	 * M&eacute;todo utilizado desde componentes, para poder atender una petici&oacute;n
	 * desde un componente que vendr&aacute; a este mismo m&eacute;todo.
	 * Este m&eacute;todo se utilizar&aacute; para modificar los datos del registro
	 * @param		miEntorno		Datos del entorno.
	 * @throws		MensajeException	Propia del programa
	 */
	public void modificarClase(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		// Realiza el llamado al otro m&eacute;todo, enviando valor null donde corresponde
		modificarClase(null, 0, "", miEntorno, oCnx, oEr_Av);
	}



    
     /**
      * Applies form changes to the entry identified by reapua. It reloads the stored version,
      * restores the fields the form cannot change, validates, and writes plus audits only when
      * something really changed.
      */
     public void modificarClase(Transferencias oTrans, int nAvisosAnt, String aAdjBor, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
        String cSql = "";
        PreparedStatement oPstm = null;
        boolean lDocMod=false;

        try {
            // The stored state is read before any field of this object is overwritten. Every later
            // comparison uses it as the "before" image.
            Registro RegistroAnt = new Registro(miLocale);
            RegistroAnt.leeDatos(miEntorno, reapua, oCnx);   //Paso la anotación como parametro
            RegistroAnt.leeDatosTercero(miEntorno, reapua, oCnx);
            RegistroAnt.leeDatosTerceroActual(miEntorno, oCnx);
            RegistroAnt.leeDatosDocAdjunta(miEntorno, reapua, oCnx);
            // The attachment comparison is taken here so that an attachment-only change still
            // triggers the update and audit.
            lDocMod=documentosModificados(RegistroAnt);            

            //Los datos de Origen (del tercero) no se modifican.

            //El origen no se modifica nunca por el formulario.
            rendni = RegistroAnt.getRendni();
            // The interested-party data always starts from the stored record, whatever the form
            // sent. It is replaced below only when type, series or third party changes.
            renoto = RegistroAnt.getRenoto();
            recodp = RegistroAnt.getRecodp();
            retele = RegistroAnt.getRetele();
            renfax = RegistroAnt.getRenfax();
            retsms = RegistroAnt.getRetsms();
            recoel = RegistroAnt.getRecoel();
            reddeu = RegistroAnt.getReddeu();
            refavi = RegistroAnt.getRefavi();
            refnts = RegistroAnt.getRefnts();
            repais = RegistroAnt.getRepais();
            repobl = RegistroAnt.getRepobl();
            redire = RegistroAnt.getRedire();
            reobso = RegistroAnt.getReobso();
            refnac = RegistroAnt.getRefnac();
            reftve = RegistroAnt.getReftve();
            refcad = RegistroAnt.getRefcad();
            reusuv = RegistroAnt.getReusuv();
            refecv = RegistroAnt.getRefecv();
            
            ponerIdentificacion(miEntorno);
            
            validaModifica(miEntorno, RegistroAnt, oCnx, oEr_Av);

            // The reception date survives only while the destination unit is unchanged. A new
            // destination clears it, unless the authorised-book case further down sets it to the
            // presentation date.
            if (!reduor.equals(RegistroAnt.getReduor())) {
                rerece = "";
            } else {
                rerece = RegistroAnt.getRerece();
            }
            
            // An empty document number defaults to the entry number.
            if ("".equals(rendoc)){
                rendoc=reapua;
            }
                

            antesInsertUpdate(miEntorno, oCnx);

            //Si se modifica tipo asunto, serie o tecero => vacio datos relativos al tercero.
            if (!RegistroAnt.getRetire().equals(retire)
                    || !RegistroAnt.getResure().equals(resure)
                    || !RegistroAnt.getRecoto().equals(recoto)) {
                // A change of type, series or third-party code makes the copied interested-party
                // data stale, so it is all cleared. For series "E" it is then refilled from the
                // third party, which is created if it is not found.
                rendni = "";
                renoto = "";
                recodp = "";
                retele = "";
                renfax = "";
                retsms = "";
                recoel = "";
                reddeu = "";
                refavi = "";
                refnts = "";
                repais = "";
                repobl = "";
                redire = "";
                reobso = "";
                refnac = "";
                reftve = "";
                refcad = "";
                reusuv = "";
                refecv = "";

                //Si la serie es una entrada. Asigno el interesado por defecto.
                if (resure.equals("E")) {
                    Tercero miTercero = new Tercero(miLocale);
                    // leeDatos returns true only when the third party with this code exists.
                    if (miTercero.leeDatos(miEntorno, recoto, oCnx)) {

                        rendni = miTercero.getTondni();
                        renoto = miTercero.getNtnoto();
                        recodp = miTercero.getTocodp();
                        retele = miTercero.getTotele();
                        renfax = miTercero.getTonfax();
                        retsms = miTercero.getTotsms();
                        recoel = miTercero.getTocoel();
                        reddeu = miTercero.getToddeu();
                        refavi = miTercero.getTofavi();
                        refnts = miTercero.getTofnts();
                        repais = miTercero.getPdpais();
                        repobl = miTercero.getPdpobl();
                        redire = miTercero.getPddire();
                        reobso = miTercero.getToobso();
                        refnac = miTercero.getTofnac();
                        reftve = miTercero.getToftve();
                        refcad = miTercero.getTofcad();
                        reusuv = miTercero.getTousuv();
                        refecv = miTercero.getTofecv();

                    } else {
                        // A missing third party is created only when Cgatan is non-empty, or when
                        // Cgatan is empty and Guatan is not. Otherwise the interested-party fields
                        // stay empty.
                        if ((!"".equals(miEntorno.getCgatan())) 
                                || ("".equals(miEntorno.getCgatan())
                                    && !"".equals(miEntorno.getGuatan()))) {
                            //TERCEROS
                            //Si no existe y no está vacio. Lo inserto.
                            miTercero = new Tercero("", (retire.equals("E")) ? ntnotoO : ntnotoD, (retire.equals("E")) ? tondniO : tondniD,
                                    "", "", "", "", "", "", "", "",
                                    "", "", "", "", "",
                                    "", "", "", "", "", "", "", "", "", 
                                    miLocale);

                            miTercero.insertarClase(miEntorno, oCnx, oEr_Av);

                            // recoto takes the code of the newly created third party, so the
                            // change check further down sees it as modified.
                            recoto = miTercero.getTocoto();
                            renoto = miTercero.getNtnoto();
                            rendni = miTercero.getTondni();
                            recodp = miTercero.getTocodp();
                            retele = miTercero.getTotele();
                            renfax = miTercero.getTonfax();
                            retsms = miTercero.getTotsms();
                            recoel = miTercero.getTocoel();
                            reddeu = miTercero.getToddeu();
                            refavi = miTercero.getTofavi();
                            refnts = miTercero.getTofnts();
                            repais = miTercero.getPdpais();
                            repobl = miTercero.getPdpobl();
                            redire = miTercero.getPddire();
                            reobso = miTercero.getToobso();
                            refnac = miTercero.getTofnac();
                            reftve = miTercero.getToftve();
                            refcad = miTercero.getTofcad();
                            reusuv = miTercero.getTousuv();
                            refecv = miTercero.getTofecv();

                        }
                    }
                }
            }


            // The reply-to third party is handled only for series "E", under the same
            // Cgatan/Guatan condition, and only when a name or a document was given. If rercot is
            // not found, a third party is created and its code replaces rercot. If it is found,
            // only the name is refreshed.
            if (resure.equals("E") && (!"".equals(miEntorno.getCgatan())
                    || ("".equals(miEntorno.getCgatan()) && !"".equals(miEntorno.getGuatan())))
                    && (!"".equals(ntnotoR) || !"".equals(tondniR))) {
                //Comprobar si hay que insertar el tercero asociado a contestar.
                //TERCEROS para a contestar
                Tercero miTercero = new Tercero(miLocale);
                if (!miTercero.leeDatos(miEntorno, rercot, oCnx)) {
                    //Si no existe y no está vacio. Lo inserto.
                    miTercero = new Tercero("", ntnotoR, tondniR,
                            "", "", "", "", "", "", "", "",
                            "", "", "", "", "",
                            "", "", "", "", "", "", "", "", "",
                            miLocale);

                    miTercero.insertarClase(miEntorno, oCnx, oEr_Av);

                    rercot = miTercero.getTocoto();
                    rernom = miTercero.getNtnoto();
                } else {
                    rernom = miTercero.getNtnoto();
                }
            }

            //Fecha de modificación
            String acfeyh = UtilJava.hoy(miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);

            // The UPDATE, the audit entry and the attachment handling all run only when one of
            // these fields or the attachments changed. Otherwise the method returns without
            // writing. The interested-party fields are not listed because they change here only
            // when retire, resure or recoto changes, and those are in the list.
            if (!RegistroAnt.getRetire().equals(retire)
                    || !RegistroAnt.getResure().equals(resure)
                    || !RegistroAnt.getRepres().equals(repres)
                    || !RegistroAnt.getRendoc().equals(rendoc)
                    || !RegistroAnt.getReasun().equals(reasun)
                    || !RegistroAnt.getReouor().equals(reouor)
                    || !RegistroAnt.getReduor().equals(reduor)
                    || !RegistroAnt.getRecoto().equals(recoto)
                    || !RegistroAnt.getRetran().equals(retran)
                    || !RegistroAnt.getReobse().equals(reobse)
                    || !RegistroAnt.getRefrec().equals(refrec)
                    || !RegistroAnt.getRefeco().equals(refeco)
                    || !RegistroAnt.getReipro().equals(reipro)
                    || !RegistroAnt.getReicar().equals(reicar)
                    || !RegistroAnt.getRexpro().equals(rexpro)
                    || !RegistroAnt.getRexsig().equals(rexsig)
                    || !RegistroAnt.getRercot().equals(rercot)
                    || !RegistroAnt.getReadmi().equals(readmi)
                    || lDocMod) {

                RedConfiguracion.comproConfi(oCnx, miEntorno, oEr_Av);
                String cReicar = "";
                // Either branch adds exactly one "?", so reicar stays parameter 15. With a
                // non-empty Cgfmte the value is passed through red_convertir.sin_formato with that
                // format before it is stored.
                if ("".equals(miEntorno.getCgfmte())) {
                    cReicar = "?, ";
                } else {
                    cReicar = Cadenas.concatenar("red_convertir.sin_formato(?,'", miEntorno.getCgfmte(), "'), ");
                }

                //Si cambia la unidad de destino y el libro está autorizado para ella
                if (!reduor.equals(RegistroAnt.getReduor())
                        && !"".equals(miEntorno.getGuauto())
                        && ((retire.equals("E") && resure.equals("E")) || (retire.equals("S") && resure.equals("I")))
                        && AutoRegistro.LibroUOAutorizada(regrus, relibr, revers, reduor, oCnx)) {
                    // With a new destination unit, a non-empty Guauto, a type/series pair of E/E
                    // or S/I, and a book authorised for that unit, the record counts as received
                    // at its presentation date.
                    rerece = repres;
                }

                // The date columns are bound as text and parsed by to_date with the environment
                // formats. repres, rerece and refecv use date plus time, and refeco, reobso,
                // refnac and refcad use date only. The bound strings must match those formats.
                // reftve is stored as plain text.
                cSql
                        = Cadenas.concatenar("UPDATE redregis",
                                " SET resure = ?, ",
                                "     repres = to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
                                "     rendoc = ?, ",
                                "     reasun = ?, ",
                                "     reouor = ?, ",
                                "     reduor = ?, ",
                                "     recoto = ?, ",
                                "     renoto = ?, ",
                                "     retran = ?, ",
                                "     reobse = ?, ",
                                "     refrec = ?, ",
                                "     refeco = to_date(?, '", miEntorno.getCgfmtf(), "'),",
                                "     rerece = to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
                                "     reipro = ?, ",
                                "     reicar = ", cReicar,
                                "     rexpro = ?, ",
                                "     rexsig = ?, ",
                                "     rercot = ?, ",
                                "     rernom = ?, ",
                                "     rendni = ?, ",
                                "     recodp = ?, ",
                                "     retele = ?, ",
                                "     renfax = ?, ",
                                "     retsms = ?, ",
                                "     recoel = ?, ",
                                "     reddeu = ?, ",
                                "     refavi = ?, ",
                                "     refnts = ?, ",
                                "     repais = ?, ",
                                "     repobl = ?, ",
                                "     redire = ?, ",
                                "     reobso = to_date(?, '", miEntorno.getCgfmtf(), "'), ",
                                "     refnac = to_date(?, '", miEntorno.getCgfmtf(), "'), ",
                                "     reftve = ?, ",
                                "     refcad = to_date(?, '", miEntorno.getCgfmtf(), "'), ",
                                "     reusuv = ?, ",
                                "     refecv = to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
                                "     readmi = ?",
                                " WHERE reapua = ?");

                // Parameter indexes 1 to 39 follow the order of the "?" marks in the SQL above.
                // Adding or moving a column means renumbering every setString after it.
                oPstm = oCnx.prepareStatement(cSql);
                oPstm.setString(1, resure);
                oPstm.setString(2, repres);
                oPstm.setString(3, rendoc);
                oPstm.setString(4, reasun);
                oPstm.setString(5, reouor);
                oPstm.setString(6, reduor);
                oPstm.setString(7, recoto);
                oPstm.setString(8, renoto);
                oPstm.setString(9, retran);
                oPstm.setString(10, reobse);
                oPstm.setString(11, refrec);
                oPstm.setString(12, refeco);
                oPstm.setString(13, rerece);
                oPstm.setString(14, reipro);
                oPstm.setString(15, reicar);
                oPstm.setString(16, rexpro);
                oPstm.setString(17, rexsig);
                oPstm.setString(18, rercot);
                oPstm.setString(19, rernom);
                oPstm.setString(20, rendni);
                oPstm.setString(21, recodp);
                oPstm.setString(22, retele);
                oPstm.setString(23, renfax);
                oPstm.setString(24, retsms);
                oPstm.setString(25, recoel);
                oPstm.setString(26, reddeu);
                oPstm.setString(27, refavi);
                oPstm.setString(28, refnts);
                oPstm.setString(29, repais);
                oPstm.setString(30, repobl);
                oPstm.setString(31, redire);
                oPstm.setString(32, reobso); 
                oPstm.setString(33, refnac);
                oPstm.setString(34, reftve);
                oPstm.setString(35, refcad);
                oPstm.setString(36, reusuv);
                oPstm.setString(37, refecv);
                oPstm.setString(38, readmi);
                oPstm.setString(39, reapua);
                
                // bloqueo runs on the same reapua before executeUpdate. Keep that order in both
                // update methods.
                this.bloqueo(reapua, oCnx, oEr_Av);
                oPstm.executeUpdate();

                //AUDITORIA              
                //MODIFICAR.
                //acfeyh variable que contiene el aufeyh (día y hora formateados).
                String acdire="-1001";
                // Form fields go into the audit with their new values. renuge, renuen, renusa,
                // rehpot, reprex, retdex and rekrdc come from the stored record.
                RegistroAuditoria miRegistroA = new RegistroAuditoria(
                        reapua,
                        regrus,
                        reusua,
                        revers,
                        reuoru,
                        acfeyh,
                        acdire,
                        miEntorno.getUscnif(),
                        miEntorno.getUscnom(),
                        relibr,
                        retire,
                        resure,
                        repres,
                        reejer,
                        RegistroAnt.getRenuge(),
                        rendoc,
                        reasun,
                        reouor,
                        reduor,
                        recoto,
                        RegistroAnt.getRenuen(),
                        RegistroAnt.getRenusa(),
                        retran,
                        reobse,
                        rerece,
                        renoto,
                        refrec,
                        refeco,
                        reipro,
                        reicar,
                        rexpro,
                        rexsig,
                        rercot,
                        rernom,
                        refmui,
                        rendni,
                        recodp,
                        retele,
                        renfax,
                        retsms,
                        recoel,
                        reddeu,
                        refavi,
                        refnts,
                        repais,
                        repobl,
                        redire,
                        reavur,
                        reobso,
                        refnac,
                        reftve,
                        miEntorno.getUskcau(),
                        miEntorno.getUskaut(),
                        RegistroAnt.getRehpot(),
                        RegistroAnt.getReprex(),
                        RegistroAnt.getRetdex(),
                        RegistroAnt.getRekrdc(),
                        "",
                        "",
                        refcad,
                        reusuv,
                        refecv,
                        readmi,
                        miLocale);

                // When sealing is on ("S"), the audit timestamp from calcularDatosSellado replaces
                // the one from UtilJava.hoy. The attachments below are stamped with that same
                // value.
                if ("S".equals(miEntorno.getSelTie())) {
                    miRegistroA.calcularDatosSellado(miEntorno, oCnx, oEr_Av);
                    acfeyh = miRegistroA.getAcfeyh();
                }
                
                miRegistroA.insertarClase(miEntorno, oCnx, oEr_Av);

                //Si modifico el código del interesado (se actualiza su nota en terceros como ya no usado.)
                if (resure.equals("E") && !recoto.equals(RegistroAnt.getRecoto())) {
                    Tercero.noUsado(miEntorno, RegistroAnt.getRecoto(), oCnx);
                }

                //DOCUMENTOS ADJUNTOS
                //Hay documentación adjunta para insertar o se ha marcado
                //alguno para borrar.
                if (aDocAdj != null || !"".equals(aAdjBor)) {
                    //Documento adjunto
                    DocumentacionAdj oDocAdj = new DocumentacionAdj(reapua, acfeyh, miEntorno.getLocale());
                    oDocAdj.modificarClase(oTrans, 
                            aDocAdj, 
                            aAdjBor, 
                            this, 
                            miEntorno, oCnx, oEr_Av);
                }
            }
        } catch (SQLException oEx) {
            // Only SQLException is turned into message m000045, with literal e0301 and the entry
            // number. Callers read the detail from oEr_Av after catching MensajeException "ER_AV".
            ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
            String[] args = {literales.getString("e0301"), reapua};
            oEr_Av.setError("m000045", args, miLocale);
            throw new MensajeException("ER_AV");
        } 
        finally {
            // A failure while closing is ignored, so that it cannot hide the exception already
            // thrown from the try block.
            try {
                if (oPstm != null) {
                    oPstm.close();
                }
            } catch (SQLException esql) {
            }
        }
    }
     
     /**
      * Only refrec and refeco can change here. The UPDATE touches just those two columns, and the
      * audit takes every other value from the stored record.
      */
     public void modificarClaseContestacion(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
        String cSql = "";
        PreparedStatement oPstm = null;
        try {
            Registro RegistroAnt = new Registro(miLocale);
            RegistroAnt.leeDatos(miEntorno, reapua, oCnx);   //Paso el código como parametro
            RegistroAnt.leeDatosTerceroActual(miEntorno, oCnx);
            
            //Fecha de presentación sin la hora
            StringTokenizer str = new StringTokenizer(RegistroAnt.repres, " ");
            represD = str.nextToken(" ");

            ponerIdentificacion(miEntorno);
            validaModificaContestacion(miEntorno, RegistroAnt, oCnx, oEr_Av);

            // Nothing is written or audited unless refrec or refeco differs from the stored
            // record.
            if (!RegistroAnt.getRefrec().equals(refrec)
                    || !RegistroAnt.getRefeco().equals(refeco)) {

                RedConfiguracion.comproConfi(oCnx, miEntorno, oEr_Av);

                cSql
                        = Cadenas.concatenar("UPDATE redregis",
                                " SET refrec = ?,",
                                "     refeco = to_date(?, '", miEntorno.getCgfmtf(), "')",
                                " WHERE reapua = ?");

                oPstm = oCnx.prepareStatement(cSql);
                oPstm.setString(1, refrec);
                oPstm.setString(2, refeco);
                oPstm.setString(3, reapua);
                this.bloqueo(reapua, oCnx, oEr_Av);
                oPstm.executeUpdate();

                //AUDITORIA
                //Fecha de modificación
                String acfeyh = UtilJava.hoy(miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);
                // The stored attachments are read only so that the audit entry can carry them.
                RegistroAnt.leeDatosDocAdjunta(miEntorno, reapua, oCnx);

                String acdire="-1001";
                RegistroAuditoria miRegistroA = new RegistroAuditoria(
                        reapua,
                        regrus,
                        reusua,
                        RegistroAnt.getRevers(),
                        reuoru,
                        acfeyh,
                        acdire,
                        miEntorno.getUscnif(),
                        miEntorno.getUscnom(),
                        RegistroAnt.getRelibr(),
                        RegistroAnt.getRetire(),
                        RegistroAnt.getResure(),
                        RegistroAnt.getRepres(),
                        RegistroAnt.getReejer(),
                        RegistroAnt.getRenuge(),
                        RegistroAnt.getRendoc(),
                        RegistroAnt.getReasun(),
                        RegistroAnt.getReouor(),
                        RegistroAnt.getReduor(),
                        RegistroAnt.getRecoto(),
                        RegistroAnt.getRenuen(),
                        RegistroAnt.getRenusa(),
                        RegistroAnt.getRetran(),
                        RegistroAnt.getReobse(),
                        RegistroAnt.getRerece(),
                        RegistroAnt.getRenoto(),
                        refrec,
                        refeco,
                        RegistroAnt.getReipro(),
                        RegistroAnt.getReicar(),
                        RegistroAnt.getRexpro(),
                        RegistroAnt.getRexsig(),
                        RegistroAnt.getRercot(),
                        RegistroAnt.getRernom(),
                        RegistroAnt.getRefmui(),
                        RegistroAnt.getRendni(),
                        RegistroAnt.getRecodp(),
                        RegistroAnt.getRetele(),
                        RegistroAnt.getRenfax(),
                        RegistroAnt.getRetsms(),
                        RegistroAnt.getRecoel(),
                        RegistroAnt.getReddeu(),
                        RegistroAnt.getRefavi(),
                        RegistroAnt.getRefnts(),
                        RegistroAnt.getRepais(),
                        RegistroAnt.getRepobl(),
                        RegistroAnt.getRedire(),
                        RegistroAnt.getReavur(),
                        RegistroAnt.getReobso(),
                        RegistroAnt.getRefnac(),
                        RegistroAnt.getReftve(),
                        miEntorno.getUskcau(),
                        miEntorno.getUskaut(),
                        RegistroAnt.getRehpot(),
                        RegistroAnt.getReprex(),
                        RegistroAnt.getRetdex(),
                        RegistroAnt.getRekrdc(),
                        "",
                        "",
                        RegistroAnt.getRefcad(),
                        RegistroAnt.getReusuv(),
                        RegistroAnt.getRefecv(), 
                        RegistroAnt.getReadmi(),
                        miLocale);

                if ("S".equals(miEntorno.getSelTie())) {
                    miRegistroA.calcularDatosSellado(miEntorno, oCnx, oEr_Av);
                    acfeyh = miRegistroA.getAcfeyh();
                }
                //Auditoria sera si se marca alguno de los campos de contestación.
                miRegistroA.insertarClase(miEntorno, RegistroAnt.getADocAdj(),   //Paso los Adjuntos...copio el array
                        oCnx, oEr_Av);
            }

        } catch (SQLException oEx) {
            ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
            String[] args = {literales.getString("e0301"), reapua};
            oEr_Av.setError("m000045", args, miLocale);
            throw new MensajeException("ER_AV");
        } 
        finally {
            try {
                if (oPstm != null) {
                    oPstm.close();
                }
            } catch (SQLException esql) {
            }
        }
    }  

    /**
     * New entries are checked with validaModifica and a null previous record, so validaModifica
     * must accept null.
     */
    public void validaAlta(String esAcuse, String cAccion, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
        ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
        //Aviso si hay documento sin acuse en un alta
        if (!"".equals(rendoc) && "".equals(refmui) && "".equals(esAcuse) && "A".equals(cAccion)) {
            String[] args = {literales.getString("l000650")};
            oEr_Av.setAviso("m000205", args, miLocale);
        }
        // NOE validation runs only when ConNOE is "S", renoti is non-empty and a notification
        // object exists.
        if (miEntorno.getConNOE().equals("S") && !"".equals(getRenoti()) && getNotificacion() != null) {
            NotificacionNOE.validaAlta(this, oCnx, miEntorno, oEr_Av);
        }
        validaModifica(miEntorno, null, oCnx, oEr_Av);
    }
    

	
	    

	
		
	

	/**
	 * Validaciones que se deben cumplir antes de modificar un registro.
	 * 
	 * @param miEntorno
	 *            Entorno de la aplicación
	 * @param miRegistroAnt
	 *            Registro anterior
	 * @param oCnx
	 *            Conexión.
	 * @param oEr_Av
	 *            Objeto ErrorAviso.
	 * @throws MensajeException
	 *             si alguna validación registra un error.
	 */
	public void validaModifica(RedEntorno miEntorno, Registro miRegistroAnt,
			Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		ResourceBundle literales = ResourceBundle.getBundle("Literales",
				miLocale);

		if (!"".equals(represD)
				&& !UtilJava.getAno(represD, miEntorno.getCgfmtf(), oCnx).equals(
						reejer)) {

			String[] args = {};
			oEr_Av.setError("m000140", args, miLocale);
		}
		// An empty represD with a represH is filled with today's date only when reejer is the
		// current year. This runs before the check below, so the missing-date error fires only
		// when reejer is another year.
		if ("".equals(represD) && !"".equals(represH) && reejer.equals(UtilJava.hoy("YYYY", oCnx))) {

			represD = UtilJava.hoy(miEntorno.getCgfmtf(), oCnx);

		}
		if (!"".equals(represH) && "".equals(represD)) {

			String[] args = {
					literales.getString("l000620") + " "
							+ literales.getString("l000621"),
					literales.getString("l000620") + " "
							+ literales.getString("l000622") };
			oEr_Av.setError("m000155", args, miLocale);
		}
		
		// The reference moment is now (date and time) when reapua is empty. Otherwise it comes
		// from RegistroAuditoria.getMenorFecha.
		String cFechaRef = "";
		if ("".equals(reapua)) {
			cFechaRef = UtilJava.hoy(miEntorno.getCgfmtf() + " "
					+ miEntorno.getCgfmth(), oCnx);
		} else {
			cFechaRef = RegistroAuditoria.getMenorFecha(miEntorno,reapua, oCnx);
		}
		
		String cFechaAnota = "";
		if (!"".equals(represD)) {
			cFechaAnota = represD;
		} else {
			cFechaAnota = UtilJava.convierteFecha("01010001", "DDMMYYYY",
					miEntorno.getCgfmtf(), oCnx);
		}

		// An empty date becomes year 0001 and an empty time becomes midnight. An anotación with no
		// date therefore compares as the earliest possible value against cFechaRef.
		cFechaAnota = cFechaAnota + " ";
		if (!"".equals(represH)) {
			cFechaAnota = cFechaAnota + represH;
		} else {
			cFechaAnota = cFechaAnota
					+ UtilJava.convierteFecha("000000", "HH24MISS",
							miEntorno.getCgfmth(), oCnx);
		}

		String cComparaFechas = UtilJava.comparaFechas(cFechaAnota, cFechaRef,
				miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);

		// A result of "1" or "-1" is an error. The message is m000180 without reapua and m000185
		// with it.
		if ("1".equals(cComparaFechas) || "-1".equals(cComparaFechas)) {

			String[] args = { literales.getString("l000620") };

			if ("".equals(reapua)) {
				oEr_Av.setError("m000180", args, miLocale);
			} else {
				oEr_Av.setError("m000185", args, miLocale);
			}
		}

		// The date is rebuilt here with today instead of year 0001, so the delay is counted from
		// today when represD is empty. The time still defaults to midnight.
		if (!"".equals(represD)) {
			cFechaAnota = represD;
		} else {
			cFechaAnota = UtilJava.hoy(miEntorno.getCgfmtf(), oCnx);
		}
		cFechaAnota = cFechaAnota + " ";
		if (!"".equals(represH)) {
			cFechaAnota = cFechaAnota + represH;
		} else {
			cFechaAnota = cFechaAnota
					+ UtilJava.convierteFecha("000000", "HH24MISS",
							miEntorno.getCgfmth(), oCnx);
		}

		String cDiasRetraso = UtilJava.diasEntreFechas(cFechaRef, cFechaAnota,
				miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);

		// diasEntreFechas returns text, and parseInt throws NumberFormatException if it is not an
		// integer. gudire must also be numeric when it is non-empty. With gudire "10", a delay of
		// 11 raises m000190 and a delay of 10 does not.
		if (Integer.parseInt(cDiasRetraso) > 0) {
			if (!"".equals(miEntorno.getGunoob()) && "".equals(reobse)) {
				String[] args = { literales.getString("l000675") };
				oEr_Av.setError("m000195", args, miLocale);
			}
			if (!"".equals(miEntorno.getGudire())
					&& Integer.parseInt(cDiasRetraso) > Integer
							.parseInt(miEntorno.getGudire())) {
				String[] args = { literales.getString("l000620"),
						miEntorno.getGudire() };
				oEr_Av.setError("m000190", args, miLocale);
			}
		}

		if (!"".equals(rendoc) && !validaExistenciaRendoc(rendoc, oCnx)) {

			String[] args = { literales.getString("l000650") };
			oEr_Av.setError("m000200", args, miLocale);
		}

		// A rendoc that differs from the previous record is only a warning (setAviso). Warnings
		// never reach the getError() check at the end, so they do not block the change.
		if (miRegistroAnt != null
				&& !miRegistroAnt.getRendoc().equals(rendoc)) {

			String[] args = { literales.getString("l000650") };
			oEr_Av.setAviso("m000210", args, miLocale);
		}

		// This date, represD or today, sets the validity period for the book, the unidades
		// orgánicas, the terceros and refeco.
		String cFechaEntre = represD;

		if ("".equals(cFechaEntre)) {
			cFechaEntre = UtilJava.hoy(miEntorno.getCgfmtf(), oCnx);
		}

		Libro miLibro = new Libro(miLocale);

		if (!miLibro.leeDatos(miEntorno, relibr, oCnx)) {
			String[] args = { literales.getString("e010103"), relibr };
			oEr_Av.setError("m000065", args, miLocale);

		} else {

			// && binds tighter than ||, so this reads (type set and different) or (subtype set and
			// different). A book with empty litire and lisure accepts any type and subtype.
			if (!"".equals(miLibro.getLitire())
					&& !miLibro.getLitire().equals(retire)
					|| !"".equals(miLibro.getLisure())
					&& !miLibro.getLisure().equals(resure)) {

				String cTipo = "";
				if (retire.equals("E")) {
					cTipo = literales.getString("l000415");
				} else {
					cTipo = literales.getString("l000420");
				}

				String cSubtipo = "";
				if (resure.equals("E")) {
					cSubtipo = literales.getString("l000425");
				} else {
					cSubtipo = literales.getString("l000430");
				}

				String[] args = { cTipo, cSubtipo, literales.getString("e010103"),
						relibr };
				oEr_Av.setError("m000160", args, miLocale);
			} else {

				if (!UtilJava.fechaEntreDosFechas(miLibro.getLiobde(),
						miLibro.getLiobso(), cFechaEntre, miEntorno.getCgfmtf(), oCnx)) {
					String[] args = { literales.getString("l000620"),
							literales.getString("e010103"), relibr };
					oEr_Av.setError("m000105", args, miLocale);
				} else {
					if (!AutoRegistro.LibroAutorizado(regrus, revers, relibr,
							oCnx)) {

						String[] args = { literales.getString("e0104"),
								literales.getString("e010103"), relibr };
						oEr_Av.setError("m000116", args, miLocale);
					}
				}
			}
		}

		if (!"".equals(this.getRetran())
				&& !Soporte.validaExistencia(retran, oCnx)) {

			String[] args = { literales.getString("e010109"), retran };
			oEr_Av.setError("m000065", args, miLocale);
		}

		// Both E: reouor is cleared and the origin tercero is validated. validaTercero must return
		// at least three elements, or elementAt throws ArrayIndexOutOfBoundsException. Elements 1
		// and 2 overwrite recoto and tondniO.
		if (retire.equals("E") && resure.equals("E")) {
			this.reouor = "";
			
		    Vector<String> v = new Vector<String>(0);
		    
		    v = validaTercero(recoto,tondniO,ntnotoO,cFechaEntre,"l000655",miEntorno,miLocale,oCnx,oEr_Av);
			
			this.recoto = v.elementAt(1);
			
			this.tondniO = v.elementAt(2); 
			
		}

		// Any other combination clears the origin tercero fields and validates reouor as a unidad
		// orgánica instead. Exactly one of the two branches runs.
		if (!(retire.equals("E") && resure.equals("E"))) {
			
			this.tondniO = ""; 
			this.ntnotoO = "";
				
			UOrganica miUOrganica = new UOrganica(revers,miLocale);
			
			
            if (!miUOrganica.leeDatos(reouor, miEntorno, oCnx)) {

    			String[] args = { literales.getString("e010104"), reouor };
    			oEr_Av.setError("m000065", args, miLocale);
    		} else {

    			if (!UtilJava.fechaEntreDosFechas(miUOrganica
    					.getEoobde(), miUOrganica.getEoobso(),
    					cFechaEntre, miEntorno.getCgfmtf(), oCnx)) {

    				String[] args = { literales.getString("l000620"),
    						literales.getString("e010104"), reouor };
    				oEr_Av.setError("m000105", args, miLocale);
    			} else {

    				if (retire.equals("S")
    						&& (resure.equals("I") || (resure.equals("E")
    								&& !"".equals(miEntorno.getGuaeex())))
    						&& !AutoRegistro.LibroUOAutorizada(regrus, relibr,
    								revers, reouor, oCnx)) {
    					String[] args = { literales.getString("e0104"),
    							literales.getString("e010104"), reouor };
    					oEr_Av.setError("m000116", args, miLocale);
    				}

    				// When resure is E and guaeex is empty, a failed AnotaciónAutorizada is an
    				// error only if LibroUOAutorizada passes. In every other case it is always an
    				// error.
    				if (retire.equals("S")
    						&& !AutoRegistro.AnotaciónAutorizada(regrus, relibr,
    								revers, reouor, retire, resure, oCnx)) {

    					if (resure.equals("E")
    							&& "".equals(miEntorno.getGuaeex())) {

    						if (AutoRegistro.LibroUOAutorizada(regrus, relibr,
    								revers, reouor, oCnx)) {

    							String cTipo = "";

    							if (retire.equals("E")) {
    								cTipo = literales.getString("l000415");
    							} else {
    								cTipo = literales.getString("l000420");
    							}

    							String cSubtipo = "";

    							if (resure.equals("E")) {
    								cSubtipo = literales.getString("l000425");
    							} else {
    								cSubtipo = literales.getString("l000430");
    							}

    							String[] args = { cTipo, cSubtipo,
    									literales.getString("e010104"), reouor,
    									literales.getString("e010103"), relibr };
    							oEr_Av.setError("m000165", args, miLocale);
    						}
    					} else {

    						String cTipo = "";

    						if (retire.equals("E")) {
    							cTipo = literales.getString("l000415");
    						} else {
    							cTipo = literales.getString("l000420");
    						}

    						String cSubtipo = "";

    						if (resure.equals("E")) {
    							cSubtipo = literales.getString("l000425");
    						} else {
    							cSubtipo = literales.getString("l000430");
    						}

    						String[] args = { cTipo, cSubtipo,
    								literales.getString("e010104"), reouor,
    								literales.getString("e010103"), relibr };
    						oEr_Av.setError("m000165", args, miLocale);
    					}
    				}
    			}
    		}
		}

		// This mirrors the origin block for the destination. Only S with E validates a destination
		// tercero, so recoto is rewritten by at most one of the two tercero blocks.
		if (retire.equals("S") && resure.equals("E")) {
			this.reduor = "";

			Vector<String> v = new Vector<String>(0);
			
			v = validaTercero(recoto,tondniD,ntnotoD,cFechaEntre,"l000665",miEntorno,miLocale,oCnx,oEr_Av);
			
			this.recoto = v.elementAt(1);
			
			this.tondniD = v.elementAt(2); 
			
		}

		if (!(retire.equals("S") && resure.equals("E"))) {
			
			this.tondniD = ""; 
			this.ntnotoD = "";
			
			UOrganica miUOrganica = new UOrganica(revers,miLocale);

			if (!miUOrganica.leeDatos(reduor, miEntorno, oCnx)) {
				String[] args = { literales.getString("e010104"), reduor };
				oEr_Av.setError("m000065", args, miLocale);
			} else {

				if (!UtilJava.fechaEntreDosFechas(miUOrganica
						.getEoobde(), miUOrganica.getEoobso(),
						cFechaEntre, miEntorno.getCgfmtf(), oCnx)) {

					String[] args = { literales.getString("l000620"),
							literales.getString("e010104"), reduor };
					oEr_Av.setError("m000105", args, miLocale);
				} else {

					if (retire.equals("E")
							&& (resure.equals("I") || (resure.equals("E")
									&& !"".equals(miEntorno.getGuaeex())))
							&& !AutoRegistro.LibroUOAutorizada(regrus, relibr,
									revers, reduor, oCnx)) {
						String[] args = { literales.getString("e0104"),
								literales.getString("e010104"), reduor };
						oEr_Av.setError("m000116", args, miLocale);
					}

					if (retire.equals("E")
							&& !AutoRegistro.AnotaciónAutorizada(regrus, relibr,
									revers, reduor, retire, resure, oCnx)) {

						if (resure.equals("E")
								&& "".equals(miEntorno.getGuaeex())) {

							if (AutoRegistro.LibroUOAutorizada(regrus, relibr,
									revers, reduor, oCnx)) {

								String cTipo = "";

								if (retire.equals("E")) {
									cTipo = literales.getString("l000415");
								} else {
									cTipo = literales.getString("l000420");
								}

								String cSubtipo = "";

								if (resure.equals("E")) {
									cSubtipo = literales.getString("l000425");
								} else {
									cSubtipo = literales.getString("l000430");
								}

								String[] args = { cTipo, cSubtipo,
										literales.getString("e010104"), reduor,
										literales.getString("e010103"), relibr };
								oEr_Av.setError("m000165", args, miLocale);
							}
						} else {

							String cTipo = "";

							if (retire.equals("E")) {
								cTipo = literales.getString("l000415");
							} else {
								cTipo = literales.getString("l000420");
							}

							String cSubtipo = "";

							if (resure.equals("E")) {
								cSubtipo = literales.getString("l000425");
							} else {
								cSubtipo = literales.getString("l000430");
							}

							String[] args = { cTipo, cSubtipo,
									literales.getString("e010104"), reduor,
									literales.getString("e010103"), relibr };
							oEr_Av.setError("m000165", args, miLocale);
						}
					}
				}
			}
		}
		

		// The Cg value takes precedence, and the Gu value counts only when the Cg one is empty.
		// With a DNI setting, tondniR triggers validation. With neither setting, ntnotoR triggers
		// it. Either atan setting accepts both. If nothing matches, rercot and rernom are cleared.
		if (resure.equals("E")
				&& (((!"".equals(miEntorno.getCgndni())
						|| ("".equals(miEntorno.getCgndni())
								&& !"".equals(miEntorno.getGundni()))) && !"".equals(tondniR))
						|| ("".equals(miEntorno.getCgndni())
								&& "".equals(miEntorno.getGundni()) && !"".equals(ntnotoR)) || ((!"".equals(miEntorno
								.getCgatan()) || !"".equals(miEntorno
								.getGuatan())) && (!"".equals(tondniR) || !"".equals(ntnotoR))))) {

			Vector<String> v = new Vector<String>(0);
			
			v = validaTercero(rercot,tondniR,ntnotoR,cFechaEntre,"l000720",miEntorno,miLocale,oCnx,oEr_Av);
			
			this.rercot = v.elementAt(1);
			
			this.tondniR = v.elementAt(2);

		} else {
			this.rercot = "";
			this.rernom = "";
		}

	

		// The same Cg-then-Gu rule applies: cgfnol A or X, or an empty cgfnol with gufnol A or X,
		// enables validation of the asunto.
		if (!"".equals(reasun)
				&& (miEntorno.getCgfnol().equals("A")
						|| miEntorno.getCgfnol().equals("X") || (miEntorno
								.getCgfnol().equals("") && (miEntorno
								.getGufnol().equals("A") || miEntorno
								.getGufnol().equals("X"))))) {
			
			Asunto.validaAsunto(reasun, oCnx, oEr_Av);

		}
		
		if (!"".equals(this.getReobse())
				&& (miEntorno.getCgfnol().equals("A")
						|| miEntorno.getCgfnol().equals("X") || (miEntorno
								.getCgfnol().equals("") && (miEntorno
								.getGufnol().equals("A") || miEntorno
								.getGufnol().equals("X"))))) {
			
			Asunto.validaAsunto(reobse, oCnx, oEr_Av);

		}
		
		if (!"".equals(this.getRexpro())) {
			
			
			
			if (!ProcesoExt.validaExistencia(rexpro, oCnx)) {
				String[] args = { literales.getString("e010113"), rexpro };
				oEr_Av.setError("m000065", args, miLocale);
			} else {
				if (!"".equals(this.rexsig)) {
					// rexsig must extend rexpro. For example, with rexpro "EX12", "EX12-3" passes
					// and "EX13-1" fails.
					if (!rexsig.startsWith(rexpro)) {
						String[] args = { literales.getString("l001750"),
								literales.getString("e010113"), rexpro };
						oEr_Av.setError("m000375", args, miLocale);
					}
				}

			}
		}
		
		if (!"".equals(this.getReipro())) {
			if (!Procedimiento.validaExistencia(reipro, oCnx)) {
				String[] args = { literales.getString("e010108"), reipro };
				oEr_Av.setError("m000065", args, miLocale);
			} else {
				if (!"".equals(miEntorno.getCgfpro())
						&& !AutoProcedimiento.validaExistencia(
								miEntorno.getUggrus(), reipro, oCnx)) {
					String[] args = { literales.getString("e0104"),
							literales.getString("e010108"), reipro };
					oEr_Av.setError("m000116", args, miLocale);
				}
			}
			// The carpeta is looked up under reipro only when reprex is not "S".
			if (!"".equals(this.getReicar())
					&& !"S".equals(this.getReprex())
					&& !Carpeta.validaExistencia(miEntorno,reipro, reicar, oCnx)) {
				String[] args = { literales.getString("l000730"), reicar };
				oEr_Av.setError("m000065", args, miLocale);

			}

		}
		// With reprex "S", a carpeta requires rexpro. Otherwise it requires reipro.
		if ("S".equals(this.getReprex())) {
			if (!"".equals(this.getReicar())
					&& "".equals(this.getRexpro())) {
				String[] args = { literales.getString("e010113"),
						literales.getString("l000730") };
				oEr_Av.setError("m000155", args, miLocale);
			}
		} else {
			if (!"".equals(this.getReicar())
					&& "".equals(this.getReipro())) {
				String[] args = { literales.getString("e010108"),
						literales.getString("l000730") };
				oEr_Av.setError("m000155", args, miLocale);
			}
		}
		if (!"".equals(this.getRexsig())
				&& "".equals(this.getRexpro())) {
			String[] args = { literales.getString("e010113"),
					literales.getString("l001750") };
			oEr_Av.setError("m000155", args, miLocale);
		}
		
		if (!"".equals(this.getRefeco())) {

			if ("2".equals(UtilJava.comparaFechas(refeco, cFechaEntre,
					miEntorno.getCgfmtf(), oCnx))) {
				String[] args = { literales.getString("l000690"),
						literales.getString("l000620") };
				oEr_Av.setError("m000090", args, miLocale);
			}
		}
		
		// rekrdc is the one field checked for null. It is accepted only when retire plus resure is
		// "EE".
		if (rekrdc != null && !"".equals(rekrdc) 
				&& !new StringBuilder().append(retire).append(resure).toString().equals("EE")) {

			String[] args = { literales.getString("l000738"), literales.getString("l000080"), literales.getString("l000425") };
			oEr_Av.setError("m000370", args, miLocale);
		}

				
		// Después de revisar todas las validaciones compruebo si existe algún
		// error, si existe entonces no continuo 
		// el resto del proceso.
		if (!oEr_Av.getError().isEmpty()) {

			// The check covers every error in oEr_Av, including any recorded before this call, not
			// only those added here.
			throw new MensajeException("ER_AV");
		}

		return;
	}
	
	/**
	 * Se validan algunos campos que se permiten modificar cuando ya están
	 * contestados como la fecha de contestación
	 * 
	 * @param miEntorno
	 *            Entorno de la aplicación
	 * @param miRegistroAnt
	 *            Registro anterior
	 * @param oCnx
	 *            Conexión.
	 * @param oEr_Av
	 *            Objeto ErrorAviso.
	 * @throws MensajeException
	 *             si alguna validación registra un error.
	 */

	private void validaModificaContestacion(RedEntorno miEntorno,
			Registro miRegistroAnt, Conexion oCnx, ErrorAviso oEr_Av)
			throws MensajeException {

		ResourceBundle literales = ResourceBundle.getBundle("Literales",
				miLocale);
		String cFechaEntre = represD;

		if ("".equals(cFechaEntre)) {
			cFechaEntre = UtilJava.hoy(miEntorno.getCgfmtf(), oCnx);
		}

		if (!"".equals(refeco) && "2".equals(UtilJava.comparaFechas(refeco, cFechaEntre, miEntorno.getCgfmtf(), oCnx))) {
			String[] args = { literales.getString("l000690"),
					literales.getString("l000620") };
			oEr_Av.setError("m000090", args, miLocale);
		}

		// Conversion de la fecha de contestacion al formato de fecha del entorno
		this.refeco = UtilJava.convierteFecha(refeco, miEntorno.getCgfmtf(),
				miEntorno.getCgfmtf(), oCnx);
				
		// Después de revisar todas las validaciones compruebo si existe algún
		// error, si existe entonces no continuo 
		// el resto del proceso.
		if (!oEr_Av.getError().isEmpty()) {

			throw new MensajeException("ER_AV");
		}

		return;
	}
	
	
	/**
	 * Validaciones que se deben cumplir antes de realizar un acuse de
	 * recibo de un registro.
	 * 
	 * @param miEntorno
	 *            Entorno de la aplicación
	 * @param miRegistroOri
	 *            Registro original
	 * @param oCnx
	 *            Conexión.
	 * @param oEr_Av
	 *            Objeto ErrorAviso.
	 * @throws MensajeException
	 *             si alguna validación registra un error.
	 */
	private void validaAcuse(RedEntorno miEntorno, Registro miRegistroOri,
			Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);

		// In the acuse, the time defaults to the current time, not midnight as in validaModifica.
		RedConfiguracion.comproConfi(oCnx, miEntorno, oEr_Av);
		/* 1º Misma fecha de Registro y Recepcion */
		String cFechaAnota = "";
		if (!"".equals(represD)) {
			cFechaAnota = represD;
		} else {
			cFechaAnota = UtilJava.hoy(miEntorno.getCgfmtf(), oCnx);
		}

		cFechaAnota = cFechaAnota + " ";
		if (!"".equals(represH)) {
			cFechaAnota = cFechaAnota + represH;
		} else {
			cFechaAnota = cFechaAnota + UtilJava.hoy(miEntorno.getCgfmth(),oCnx);
		}

		String cComparaFechas = UtilJava.comparaFechas(
				miRegistroOri.getRepres(), cFechaAnota, miEntorno.getCgfmtf()
						+ " " + miEntorno.getCgfmth(), oCnx);
		// Both "1" and "-1" reject the acuse when the original repres differs from the new date
		// and time.
		if ("1".equals(cComparaFechas) || "-1".equals(cComparaFechas)) {
			String[] args = { literales.getString("l000645") };
			oEr_Av.setError("m000230", args, miLocale);
		}
		/* 2º Acuse Previo */
		if (!"".equals(miRegistroOri.getRerece())) {
			String[] args = {};
			oEr_Av.setError("m000345", args, miLocale);
		}
		// Después de revisar todas las validaciones compruebo si existe algún
		// error, si existe entonces no continuo 
		// el resto del proceso.
		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}

		return;
	}


	
  
  /**
   * Validates an acknowledgement of receipt and, when rerece is empty, stamps it with the current
   * date and time. The library check always runs. The organisational unit checks are skipped for
   * retire "S" with resure "E". Nothing is written to the database here.
   */
  private void validaAcuseR(String reduorAnt, 
  		                          RedEntorno miEntorno,
  		                          Conexion oCnx,
	                              ErrorAviso oEr_Av) throws MensajeException {
  	
  	String cComparaF;
  	ResourceBundle oLiterales = ResourceBundle.getBundle("Literales", miLocale);
  	
  	// Comprobación de Entorno
  	RedConfiguracion.comproConfi(oCnx, miEntorno, oEr_Av);
  	
  	// 1. La Fecha de Acuse de Recibo no puede estar ya informada
  	if (!"".equals(getRerece())) {
  		String[] alv_mensa = {};
			oEr_Av.setError("m000346", alv_mensa, miLocale);
  	} else {
  		// 1.1. La Fecha de Acuse de Recibo es la fecha y hora actual
    	rerece = UtilJava.hoy(miEntorno.getCgfmtf() + 
    			" " + miEntorno.getCgfmth(), oCnx);
  		// 1.2. Comprobar que la Fecha de Registro < Fecha Acuse de Recibo
      cComparaF = UtilJava.comparaFechas(getRepres(), rerece,
                                      miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);
      // Both "1" and "-1" from comparaFechas raise the error, so only some other result accepts
      // the pair of dates. rerece must already hold the new stamp at this point.
      if ("1".equals(cComparaF) || "-1".equals(cComparaF)) {
  			String[] alv_mensa = { oLiterales.getString("l000645") };
				oEr_Av.setError("m000230", alv_mensa, miLocale);        
      }
	  } 	
		
		// 2. Comprobar Existencia
	  String cFechaEntre = getRepresD();
  	
  	Libro miLibro = new Libro(miLocale);
  	// If the book cannot be read, only the "not found" message is raised and its validity window
  	// is not checked. An empty litire or lisure on the book accepts any retire or resure value.
  	if (!miLibro.leeDatos(miEntorno, relibr, oCnx)) {
      String[] alv_mensa = {oLiterales.getString("e010103"), relibr};
    	oEr_Av.setError("m000065", alv_mensa, miLocale);        
  	// 3. Existencia Libro Válida para el tipo de Registro
  	//    a) Coincide Tipo de Registro    
  	//    b) Coincide el Ámbito
  	//    c) Fecha entre Validez
  	} else if (("".equals(miLibro.getLitire()) || miLibro.getLitire().equals(retire)) &&                  
  		  			 ("".equals(miLibro.getLisure()) || miLibro.getLisure().equals(resure))) {  		  			  		
  		//    c) Fecha entre Validez
  		if (!UtilJava.fechaEntreDosFechas(miLibro.getLiobde(), miLibro.getLiobso(), 
  				cFechaEntre, miEntorno.getCgfmtf(), oCnx)) {
  	    String[] alv_mensa =  { oLiterales.getString("l000620"), oLiterales.getString("e010103"), relibr };
      	oEr_Av.setError("m000105", alv_mensa, miLocale);        		  				  
  		}
  	} else {
    	// Only "E" selects the first literal. Any other value, including an empty one, selects the
    	// second.
    	String cRetire = "";
    	if (retire.equals("E")) {
    		cRetire = oLiterales.getString("l000415");
    	} else {
    		cRetire = oLiterales.getString("l000420");
    	}
    	String cResure = "";
    	if (resure.equals("E")) {
    		cResure = oLiterales.getString("l000425");   		
    	} else {
    		cResure = oLiterales.getString("l000430");      		
    	}		      	
	    String[] alv_mensa =  { cRetire, cResure, oLiterales.getString("e010103"), relibr };
    	oEr_Av.setError("m000160", alv_mensa, miLocale);    		
  	}

  	if (!retire.equals("S") || 
  			!resure.equals("E")) {  		
  		// Salvo en Salida - Externo, se vacían tondniD y ntnotoD
  		tondniD = "";
  		ntnotoD = "";

    	// 3. Existencia UO válida
    	//    Fecha entre validez
  		UOrganica miUOrganica = new UOrganica(revers, miLocale);
  		// tondniD and ntnotoD have already been cleared for every combination except "S" with "E",
  		// even when this lookup then fails.
  		if (!miUOrganica.leeDatos(reduor, miEntorno, oCnx)) {
  			String[] alv_mensa = {oLiterales.getString("e010104"), reduor};
      	oEr_Av.setError("m000065", alv_mensa, miLocale);                	
  		} else if (!UtilJava.fechaEntreDosFechas(miUOrganica.getEoobde(), miUOrganica.getEoobso(), 
  				cFechaEntre, miEntorno.getCgfmtf(), oCnx)) {
  	    String[] alv_mensa =  { oLiterales.getString("l000620"), oLiterales.getString("e010104"), reduor };
      	oEr_Av.setError("m000105", alv_mensa, miLocale);        		  				  
  	  } else {  		
      	if (retire.equals("E") &&
      			!resure.equals("I")) {  		
      		resure.equals("E");
      	}
      	retire.equals("E");
  	  }
  	}  
    
  	// 4. Comprobar cambio de UO Origen
  	//    -- La UO anterior ha de existir y estar en vigor en la fecha
  	if (!reduor.equals(reduorAnt) &&
  			(!retire.equals("S") || !resure.equals("E"))) {
    	// The previous unit is checked only when reduor has changed. It is skipped for the same
    	// "S" with "E" combination as the block above.
    	UOrganica miUOrganica = new UOrganica(revers, miLocale);
    	if (!miUOrganica.leeDatos(reduorAnt, miEntorno, oCnx)) {
  			String[] alv_mensa = {oLiterales.getString("e010104"), reduorAnt};
  			oEr_Av.setError("m000065", alv_mensa, miLocale);                		      		
    	}
    	if (!UtilJava.fechaEntreDosFechas(miUOrganica.getEoobde(), miUOrganica.getEoobso(), 
      			                              cFechaEntre, miEntorno.getCgfmtf(), oCnx)) {
        String[] alv_mensa =  { oLiterales.getString("l000620"), oLiterales.getString("e010104"), reduor };
      	oEr_Av.setError("m000105", alv_mensa, miLocale);        		  				  
      } else {
      	if (retire.equals("E") &&
      			!resure.equals("I")) {  		
      		resure.equals("E");
      	}
      	retire.equals("E");
      }
  	}
  	
  	// Validaciones Generales Fecha Acuse de Recibo
  	
    if (!oEr_Av.getError().isEmpty()) {
    	// This is reached after every check, so earlier errors are reported together.
    	throw new MensajeException("ER_AV");
    }  	
  }  	
  	
  /**
   * Resolves a third party by document or by name. The returned vector holds the lookup status at
   * 0, the resolved code at 1 and the document at 2; callers read elements 1 and 2. Reassigning
   * _tocoto or _tondni here changes only local copies, so the vector is the only way results reach
   * the caller.
   */
  private static Vector<String> validaTercero(String _tocoto, 
  		                                        String _tondni,
  		                                        String _ntnoto,		  		  		
                                              String _cFecha, 
                                              String _literal,		      
                                              RedEntorno miEntorno,
                                              Locale miLocale,
                                              Conexion oCnx,
  		                                        ErrorAviso oEr_Av) throws MensajeException {
  	
  	Vector<String> v = new Vector<String>(0);
  	String cResult = "";
  	
  	ResourceBundle oLiterales = ResourceBundle.getBundle("Literales", miLocale);
  	
    // As written, this is true only when both getCgndni and getGundni are empty. Only then is the
    // lookup done by name.
    if ("".equals(miEntorno.getCgndni()) &&
    		(!"".equals(miEntorno.getCgndni()) ||
    		 "".equals(miEntorno.getGundni()))) {
    	
    	// Con ésto operamos por nombre
    	v = validaTerceroNombre(_tocoto, _tondni, _ntnoto, _cFecha, _literal,
    			                    miEntorno, miLocale, oCnx, oEr_Av);
    			    		
    } else {    	
    	
    	// Operamos por Documento
    	v = Tercero.existeDNI(_tondni, _tocoto, oCnx);    	

    	// "N" means not found, and "I" means the party is in baja. Any other status counts as
    	// existing. The stored code and document replace the ones passed in.
    	cResult = v.elementAt(0);
    	//   si el DNI, tiene existencia previa se mantiene el Código existente
    	_tocoto = v.elementAt(1);
    	//   si el nombre o la entidad, tiene existencia previa se mantiene su DNI existente
    	_tondni = v.elementAt(2);
    	
    	// When no autoalta flag is set, an unknown document is an error. If either flag is set,
    	// the lookup falls back to the name.
    	if ("N".equals(cResult)) {
    		// No existe el tercero en la tabla de terceros
    		if ("".equals(miEntorno.getCgatan()) &&
    		    "".equals(miEntorno.getGuatan())) {
        		// Si no hay autoalta tengo que dar error
	      	  String[] alv_mensa = {oLiterales.getString(_literal), _tondni};
	      	  oEr_Av.setError("m000065", alv_mensa, miLocale);        		  			        		      		
    		} else {
    			// Con autoalta se opera por nombre
    			v = validaTerceroNombre(_tocoto, _tondni, _ntnoto, _cFecha, _literal,
    			                        miEntorno, miLocale, oCnx, oEr_Av);
    		}
    	} else if ("I".equals(cResult)) {    			
    		// Está en Baja    			    			
        String[] alv_mensa = {oLiterales.getString(_literal), _tondni};
        oEr_Av.setError("m000170", alv_mensa, miLocale);	
    	} else if (Tercero.caducado(miEntorno, _tocoto, _cFecha, oCnx)) {
    		// Ya existe y la fecha de validez esta caducada
        String[] alv_mensa = {oLiterales.getString(_literal), _tondni};
        oEr_Av.setError("m000175", alv_mensa, miLocale);        		
    	} else if (!Tercero.dniCorrecto(_tondni, oCnx)) {
        String[] alv_mensa = {oLiterales.getString(_literal), _tondni};
      	// A malformed document gives only a warning, so it does not make the caller throw.
      	oEr_Av.setAviso("m000215", alv_mensa, miLocale);        		    		
        }
    }	
    
    return v;
  }
    
  /**
   * Name-based counterpart of validaTercero. The document passed in is always placed after the
   * lookup's own elements, so callers can read it back.
   */
  private static Vector<String> validaTerceroNombre(String _tocoto, 
                                                    String _tondni,
                                                    String _ntnoto,		  		  		
                                                    String _cFecha, 
                                                    String _literal,		      
                                                    RedEntorno miEntorno,
                                                    Locale miLocale,
                                                    Conexion oCnx,
                                                    ErrorAviso oEr_Av) throws MensajeException {
  	  	
  	Vector<String> v = new Vector<String>(0);
  	String cResult = "";
  	
  	ResourceBundle oLiterales = ResourceBundle.getBundle("Literales", miLocale);
  	
  	// Sin nombre no se puede operar
  	if ("".equals(_ntnoto)) {
  	  // Placeholders keep the vector shape that callers expect when reading elements 1 and 2, even
  	  // though the missing name is an error.
  	  v.addElement("");
  	  v.addElement("");
  	  v.addElement(_tondni);
    	String[] alv_mensa = {oLiterales.getString("l000270"), 
                            oLiterales.getString("f010102")};
    	oEr_Av.setError("m000197", alv_mensa, miLocale);
  	} else {
    	    	    
    	// Operamos por nombre (Razón social o Entidad)
    	v = Tercero.existeNombre(_ntnoto, _tocoto, oCnx);
    	    	
    	cResult = v.elementAt(0);
    	_tocoto = v.elementAt(1);
    	// Añado el DNI al vector para su posterior uso
    	v.addElement(_tondni);
    	if ("N".equals(cResult)) {
    		
    		// No existe el nombre en la tabla de terceros
    		if (!"".equals(miEntorno.getGutoob()) && 
    				"".equals(miEntorno.getCgatan()) && 
    				"".equals(miEntorno.getGuatan())) {
    		  // An unknown name is an error only when Gutoob is set and neither autoalta flag is
    		  // set. Otherwise it passes with the code the lookup returned.
    		  String[] alv_mensa = {oLiterales.getString(_literal), _ntnoto};
        	oEr_Av.setError("m000065", alv_mensa, miLocale);        		  			        		    			
    		}
    	} else if ("I".equals(cResult)) { 
    		// Está en Baja    			    			
        String[] alv_mensa = {oLiterales.getString(_literal), _ntnoto};
        oEr_Av.setError("m000170", alv_mensa, miLocale);	
    	} else if (Tercero.caducado(miEntorno, _tocoto, _cFecha, oCnx)) {
    		// Ya existe y la fecha de validez esta caducada
        String[] alv_mensa = {oLiterales.getString(_literal), _ntnoto};
      	oEr_Av.setError("m000175", alv_mensa, miLocale);        		
    	}
    	
  	}
  	
  	return v;
  	
  }
    
  /**
   * Updates only refmui for the row reapua. The row lock is taken just before the update and is
   * held until the caller's transaction ends, because this method never commits.
   */
  public void modificarClaseMI(RedEntorno miEntorno,                               
                               Conexion oCnx, 
                               ErrorAviso oEr_Av) throws MensajeException {
    String cSql = "";
    PreparedStatement oPstm = null;
    
    try {
    	// Validación
    	validaModificaMI(miEntorno, oCnx, oEr_Av);

    	// Comprobación Entorno
    	RedConfiguracion.comproConfi(oCnx, miEntorno, oEr_Av);
        
      cSql = Cadenas.concatenar(new String[] {"UPDATE redregis",
    		                                     " SET refmui = ? ",
                                             " WHERE reapua = ?"});
      oPstm = oCnx.prepareStatement(cSql);
      oPstm.setString(1, refmui);
      oPstm.setString(2, reapua);

      // Bloqueo
      bloqueo(reapua, oCnx, oEr_Av);
      
      oPstm.executeUpdate();
    } catch(SQLException oEx) {
    	// Any other SQL failure is turned into m000045 plus ER_AV, so callers see only
    	// MensajeException.
    	ResourceBundle oLiterales = ResourceBundle.getBundle("Literales", miLocale);
      String[] alv_mensa = { oLiterales.getString("e0301"), 
                             reapua };
      oEr_Av.setError("m000045", alv_mensa, miLocale);
      throw new MensajeException("ER_AV");      
    } finally {
      try {
        if (oPstm != null) oPstm.close();
      } catch (SQLException oExe) {
      }
    }
  }
  
  /**
   * Only rethrows errors that earlier steps have already placed in oEr_Av.
   */
  private void validaModificaMI(RedEntorno miEntorno,
                                Conexion oCnx,
                                ErrorAviso oEr_Av) throws MensajeException {
  	if (!oEr_Av.getError().isEmpty()) {
    	throw new MensajeException("ER_AV");
    }  	
  }
      
  /**
   * Replaces the interested third party and copies that party's current data into the row, then
   * writes an audit entry. If recoto matches the stored row, nothing is written or audited.
   */
  public void modificarClaseInteresado(RedEntorno miEntorno,
                                       Conexion oCnx,
                                       ErrorAviso oEr_Av) throws MensajeException {
    String cSql = "";
    PreparedStatement oPstm = null;
    
    try {      
      // Para actualizar necesito la anterior foto para poder escribir el cambio en el histórico
    	Registro RegistroAnt = new Registro(miLocale);
      // The stored row is read first. It is both the change test and the "before" image for the
      // audit.
      RegistroAnt.leeDatos(miEntorno, reapua, oCnx);
        
    	if (!recoto.equals(RegistroAnt.getRecoto())) {
        
        ponerIdentificacion(miEntorno);
      	// Versión Organizativa
        revers = miEntorno.getCgvers();
	      
        // Validación
        validaModificaInteresado(miEntorno, oCnx, oEr_Av);
        
        // Datos del nuevo tercero
        Tercero miTercero = new Tercero(miLocale);        	
        miTercero.leeDatos(miEntorno, recoto, oCnx);
           
        renoto = miTercero.getNtnoto();
        rendni = miTercero.getTondni();
        recodp = miTercero.getTocodp();
        retele = miTercero.getTotele();
        renfax = miTercero.getTonfax();
        retsms = miTercero.getTotsms();
        recoel = miTercero.getTocoel();
        reddeu = miTercero.getToddeu();
        refavi = miTercero.getTofavi();
        refnts = miTercero.getTofnts();
        repais = miTercero.getPdpais();
        repobl = miTercero.getPdpobl();
        redire = miTercero.getPddire();
        reobso = miTercero.getToobso();
        refnac = miTercero.getTofnac();
        reftve = miTercero.getToftve();
        refcad = miTercero.getTofcad();
        reusuv = miTercero.getTousuv();
        refecv = miTercero.getTofecv();
                
        RedConfiguracion.comproConfi(oCnx, miEntorno, oEr_Av);
        	       
        // The date columns are converted by to_date with the configured date format, and refecv
        // also uses the time format. The bound strings must match those patterns. The format text
        // is concatenated into the SQL rather than bound.
        cSql = Cadenas.concatenar(new String[] {"UPDATE redregis",
        		                                 " SET recoto = ?, ", 
        		                                 "     renoto = ?, ",	
        		                                 "     rendni = ?, ",
        			                               "     recodp = ?, ",
        			                               "     retele = ?, ",
        			                               "     renfax = ?, ",
        			                               "     retsms = ?, ",
        			                               "     recoel = ?, ",
        			                               "     reddeu = ?, ",
        			                               "     refavi = ?, ",
        			                               "     refnts = ?, ",
        			                               "     repais = ?, ",
        			                               "     repobl = ?, ",
        			                               "     redire = ?, ",
        				                             "     reobso = to_date(?, '",
        				                             miEntorno.getCgfmtf(), 
        				                             "'), ",
        				                             "     refnac = to_date(?, '",
        				                             miEntorno.getCgfmtf(),
        			                               "'), ",
        			                               "     reftve = ?, ",
        			                               "     refcad = to_date(?, '",
        			                               miEntorno.getCgfmtf(), 
        			                               "'), ",
        			                               "     reusuv = ?, ",
        			                               "     refecv = to_date(?, '",
        	                                   miEntorno.getCgfmtf(), 
        	                                   " ", 
        	                                   miEntorno.getCgfmth(), 
                                             "') ",        			                               
        			                               " WHERE reapua = ?"});
        oPstm = oCnx.prepareStatement(cSql);
        
        // Positions follow the SET list. Position 21 is the WHERE key.
        oPstm.setString(1, recoto);
        oPstm.setString(2, renoto);
        oPstm.setString(3, rendni);
        oPstm.setString(4, recodp);
        oPstm.setString(5, retele);
        oPstm.setString(6, renfax);
        oPstm.setString(7, retsms);
        oPstm.setString(8, recoel);
        oPstm.setString(9, reddeu);
        oPstm.setString(10, refavi);
        oPstm.setString(11, refnts);
        oPstm.setString(12, repais);
        oPstm.setString(13, repobl);
        oPstm.setString(14, redire);
        oPstm.setString(15, reobso);
        oPstm.setString(16, refnac);
        oPstm.setString(17, reftve);
        oPstm.setString(18, refcad);
        oPstm.setString(19, reusuv);
        oPstm.setString(20, refecv);
        oPstm.setString(21, reapua);

        // Bloqueo
        bloqueo(reapua, oCnx, oEr_Av);
        
        oPstm.executeUpdate();                
                
        String acfeyh = UtilJava.hoy(miEntorno.getCgfmtf() + " " +
                                       miEntorno.getCgfmth(), oCnx);        
                
        RegistroAnt.leeDatosDocAdjunta(miEntorno, reapua, oCnx);

        String acdire = "-1001";
        RegistroAuditoria miRegistroA;
        // The audit combines old values from RegistroAnt with the new party fields and the new
        // recoto.
        miRegistroA = new RegistroAuditoria(reapua, regrus, reusua, revers, reuoru,
              acfeyh, acdire, miEntorno.getUscnif(), miEntorno.getUscnom(),
              RegistroAnt.getRelibr(), RegistroAnt.getRetire(), RegistroAnt.getResure(),
              RegistroAnt.getRepres(), RegistroAnt.getReejer(), 
              RegistroAnt.getRenuge(),
              RegistroAnt.getRendoc(), 
              RegistroAnt.getReasun(), 
              RegistroAnt.getReouor(), 
              RegistroAnt.getReduor(),
              recoto,
              RegistroAnt.getRenuen(),
              RegistroAnt.getRenusa(), RegistroAnt.getRetran(),
              RegistroAnt.getReobse(), RegistroAnt.getRerece(), renoto,
              RegistroAnt.getRefrec(),
              RegistroAnt.getRefeco(),
              RegistroAnt.getReipro(), RegistroAnt.getReicar(),
              RegistroAnt.getRexpro(),
              RegistroAnt.getRexsig(),
              RegistroAnt.getRercot(), RegistroAnt.getRernom(),
              
              RegistroAnt.getRefmui(),
            
              rendni, recodp, retele, renfax, retsms, recoel, reddeu, refavi, refnts, repais, 
              
              repobl, redire, reavur, reobso, refnac, reftve,
        	
              miEntorno.getUskcau(), miEntorno.getUskaut(),            			
              
              RegistroAnt.getRehpot(), RegistroAnt.getReprex(), 
              RegistroAnt.getRetdex(), RegistroAnt.getRekrdc(),
              
              "", "", refcad, reusuv, refecv, RegistroAnt.getReadmi(),miLocale);
                
        // With time sealing, the audit entry computes its own timestamp and values, which replace
        // the acfeyh taken above.
        if ("S".equals(miEntorno.getSelTie())) {
        	// Si es con sellado de tiempo tengo que recalcular los valores y fecha de Auditoría
      	  miRegistroA.calcularDatosSellado(miEntorno, oCnx, oEr_Av);
        	acfeyh = miRegistroA.getAcfeyh();
        }
      	
        miRegistroA.insertarClase(miEntorno, RegistroAnt.getADocAdj(), oCnx, oEr_Av);        
        
        // The previous third party is released only for resure "E".
        if (resure.equals("E") &&
        		!recoto.equals(RegistroAnt.getRecoto())) {
        	// El tercero anterior deja de estar en uso
           	Tercero.noUsado(miEntorno, RegistroAnt.getRecoto(), oCnx);	
        }
    	}  	
    } catch(SQLException oEx) {
    	ResourceBundle oLiterales = ResourceBundle.getBundle("Literales", miLocale);
      String[] alv_mensa = { oLiterales.getString("e0301"), 
                             reapua };
      oEr_Av.setError("m000045", alv_mensa, miLocale);
      throw new MensajeException("ER_AV");      
    } finally {
      try {
        if (oPstm != null) oPstm.close();
      } catch (SQLException oExe) {
      }
    }
  }
  
  /**
   * Origin parties ("E" with "E") are checked against repres, and destination parties ("S" with
   * "E") against represD. Other combinations are not checked. The resolved code and document are
   * written back to the fields before any pending errors are thrown.
   */
  private void validaModificaInteresado(RedEntorno miEntorno,
                                        Conexion oCnx,
                                        ErrorAviso oEr_Av) throws MensajeException {
    
    Vector<String> v = new Vector<String>(0);
    
    if (retire.equals("E") && 
    		resure.equals("E")) {
    	v = validaTercero(recoto, tondniO, ntnotoO, repres, "l000655", 
    			              miEntorno, miLocale, oCnx, oEr_Av);
    	recoto = v.elementAt(1);
    	tondniO = v.elementAt(2);
    }

    if (retire.equals("S") && 
    		resure.equals("E")) {
    	v = validaTercero(recoto, tondniD, ntnotoD, represD, "l000665", 
		                    miEntorno, miLocale, oCnx, oEr_Av);
    	recoto = v.elementAt(1);
    	tondniD = v.elementAt(2);
    }
    
    if (!oEr_Av.getError().isEmpty()) {
    	throw new MensajeException("ER_AV");
    }  
  }
      
	/**
	 * Returns true if at least one row has this rendoc. ROWNUM = 1 stops at the first match. A SQL
	 * error also returns false, so false does not prove absence.
	 */
	public static boolean validaExistenciaRendoc(String _rendoc, Conexion oCnx) {				

		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;		
		
		try {
      cSql = Cadenas.concatenar(new String[] {"SELECT '' FROM redregis" , 
 	        	                                " WHERE rendoc = ?",
 	        	                                " AND   ROWNUM = 1"});
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _rendoc);				
			oRset = oPstm.executeQuery();
			lResul = oRset.next();		
		} catch(SQLException oEx) {
			lResul = false;
		} finally {
		  try {
		    if (oRset != null) oRset.close();
		    if (oPstm != null) oPstm.close();
		  } catch (SQLException oEx) {
		  }
		}				
		
		return lResul;		
	}

  /**
   * Locks the row without waiting. A row held by another session and a missing row both end in
   * m000055 and ER_AV.
   */
  public void bloqueo(String _reapua,
                      Conexion oCnx,
                      ErrorAviso oEr_Av) throws MensajeException {
    String cSql = "";
    PreparedStatement oPstm = null;
    ResultSet oRset = null;
    
    try {
      cSql = Cadenas.concatenar(new String[] {"SELECT '' FROM redregis", 
                                              " WHERE reapua = ? FOR UPDATE NOWAIT"});
      oPstm = oCnx.prepareStatement(cSql);	  
      oPstm.setString(1, _reapua);
      oRset = oPstm.executeQuery();
      // Sin registro no hay bloqueo
      if (!oRset.next()) {
        // A missing row is forced through the same catch, so it produces the same message as a
        // lock failure.
        throw new SQLException();
      }
    } catch (SQLException oExe) {
    	ResourceBundle oLiterales = ResourceBundle.getBundle("Literales", miLocale);
      String [] alv_mensa = {oLiterales.getString("e0301"), _reapua};
      oEr_Av.setError("m000055", alv_mensa, miLocale);
      throw new MensajeException("ER_AV");                  
    } finally {
      try {
        if (oRset != null) oRset.close();
        if (oPstm != null) oPstm.close();
      } catch (SQLException oExe) {
      }
    }
  }
	
	/**
	 * Same pattern as validaExistenciaRendoc, keyed on relibr. A query error also yields false.
	 */
	public static boolean validaExistenciaRelibr(String _relibr, 
			                                         Conexion oCnx) {				

		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;		
		
		try {
      cSql = Cadenas.concatenar(new String[] {"SELECT '' FROM redregis" , 
 	        	                                " WHERE relibr = ?",
 	        	                                " AND   ROWNUM = 1"});
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _relibr);				
			oRset = oPstm.executeQuery();
			lResul = oRset.next();		
		} catch(SQLException oEx) {
			lResul = false;
		} finally {
		  try {
		    if (oRset != null) oRset.close();
		    if (oPstm != null) oPstm.close();
		  } catch (SQLException oEx) {
		  }
		}				
		
		return lResul;		
	}
	
	/**
	 * reouor is matched as a prefix. For example, "12" matches "12", "120" and "12A". Any % or _
	 * inside _reouor also acts as a wildcard, and an empty value matches every unit.
	 */
	public static boolean validaExistenciaReouor(String _retire, 
			                                         String _resure, 
			                                         String _revers,
			                                         String _reouor,
			                                         Conexion oCnx) {				

		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;		
		
		try {
      cSql = Cadenas.concatenar(new String[] {"SELECT '' FROM redregis" , 
 	        	                                " WHERE retire = ? ",
 	        	                                " AND   resure = ? ",
 	        	                                " AND   revers = ? ",
 	        	                                " AND   reouor like ?",
 	        	                                " AND   ROWNUM = 1"});
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _retire);
			oPstm.setString(2, _resure);
			oPstm.setString(3, _revers);
			oPstm.setString(4, _reouor + "%");
			oRset = oPstm.executeQuery();
			lResul = oRset.next();		
		} catch(SQLException oEx) {
			lResul = false;
		} finally {
		  try {
		    if (oRset != null) oRset.close();
		    if (oPstm != null) oPstm.close();
		  } catch (SQLException oEx) {
		  }
		}				
		
		return lResul;		
	}    




	/**
	 * True when some row has this retire, resure and revers and a reduor that starts with _reduor.
	 * Any SQLException also gives false, so a query failure looks the same as "no match". ROWNUM =
	 * 1 stops the search at the first hit.
	 */
	public static boolean validaExistenciaReduor(String _retire, String _resure, String _revers, String _reduor, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		try {
			cSql = Cadenas.concatenar(
					"SELECT '' FROM redregis",
					" WHERE retire = ? ", 
					" AND   resure = ? ", 
					" AND   revers = ? ", 
					" AND   reduor like ?", 
					" AND   ROWNUM = 1"); 
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _retire);
			oPstm.setString(2, _resure);
			oPstm.setString(3, _revers);
			// Prefix match: % or _ inside _reduor also act as LIKE wildcards, and a null _reduor
			// becomes the literal prefix "null".
			oPstm.setString(4, _reduor + "%");
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		} catch (SQLException oSqlE) {
			lResul = false;
		} finally {
			try { if (oRset != null) oRset.close(); if (oPstm != null) oPstm.close(); } catch (SQLException e) {}
		}
		return lResul;
	} // validaExistenciaReduor ().

	/**
	 * Exact match on recoto. It follows the same pattern as the reduor check: ROWNUM = 1 stops at
	 * the first hit, and an SQL error returns false.
	 */
	public static boolean validaExistenciaRecoto(String _recoto, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		try {
			cSql = Cadenas.concatenar(
					"SELECT '' FROM redregis",
					" WHERE recoto = ?",
					" AND   ROWNUM = 1");
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _recoto);
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		} catch (SQLException oSqlE) {
			lResul = false;
		} finally {
			try { if (oRset != null) oRset.close(); if (oPstm != null) oPstm.close(); } catch (SQLException e) {}
		}
		return lResul;
	} // validaExistenciaRecoto ().

	public static boolean validaExistenciaRetran(String _retran, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		try {
			cSql = Cadenas.concatenar(
					"SELECT '' FROM redregis",
					" WHERE retran = ?",
					" AND   ROWNUM = 1");
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _retran);
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		} catch (SQLException oSqlE) {
			lResul = false;
		} finally {
			try { if (oRset != null) oRset.close(); if (oPstm != null) oPstm.close(); } catch (SQLException e) {}
		}
		return lResul;
	} // validaExistenciaRetran ().

	public static boolean validaExistenciaReipro(String _reipro, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		try {
			cSql = Cadenas.concatenar(
					"SELECT '' FROM redregis",
					" WHERE reipro = ?",
					" AND   ROWNUM = 1");
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _reipro);
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		} catch (SQLException oSqlE) {
			lResul = false;
		} finally {
			try { if (oRset != null) oRset.close(); if (oPstm != null) oPstm.close(); } catch (SQLException e) {}
		}
		return lResul;
	} // validaExistenciaReipro ().

	/**
	 * Both reipro and reicar must match on the same row.
	 */
	public static boolean validaExistenciaReicar(String _reipro, String _reicar, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		try {
			cSql = Cadenas.concatenar(
					"SELECT '' FROM redregis",
					" WHERE reipro = ?",
					" AND   reicar = ?",
					" AND   ROWNUM = 1");
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _reipro);
			oPstm.setString(2, _reicar);
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		} catch (SQLException oSqlE) {
			lResul = false;
		} finally {
			try { if (oRset != null) oRset.close(); if (oPstm != null) oPstm.close(); } catch (SQLException e) {}
		}
		return lResul;
	} // validaExistenciaReicar ().

	public static boolean validaExistenciaRercot(String _rercot, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		try {
			cSql = Cadenas.concatenar(
					"SELECT '' FROM redregis",
					" WHERE rercot = ?",
					" AND   ROWNUM = 1");
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _rercot);
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		} catch (SQLException oSqlE) {
			lResul = false;
		} finally {
			try { if (oRset != null) oRset.close(); if (oPstm != null) oPstm.close(); } catch (SQLException e) {}
		}
		return lResul;
	} // validaExistenciaRercot ().

  /** 
   * Lee los datos de la pantalla de documentos.
   * @param vPan Vector donde almacenar los datos de la página. La página tendrá tantas líneas como indique siguiente.
   * @param nRegsPan Líneas por página.
   * @param nPantalla Página solicitada.
   * @param cPosic Posición para posicionarse
   * @param cUltimo Si no está vacío, se busca el último.
   * @param oCnx Conexión a la base de datos.
   * @return DatosPan con los datos de la página.
   * @throws MensajeException Incidencia en la información
   */
	public DatosPan leePantallaDocum (Vector<String[]> vPan, int nRegsPan, int nPantalla, String cPosic, String cUltimo, Conexion oCnx)
			throws MensajeException {
		DatosPan oDatosPan = null;
		PreparedStatement oPstm = null;
		String cSql = "";
		String cCondi = "";
		String cSqlDesde = "";
		String cDatoNdoc = ""; 
		String cDatoApua = ""; 
		try {
			// A page number below 1 is treated as the first page.
			if (nPantalla < 1)		nPantalla = 1;
			// rendoc is zero-padded to 11 digits and then split after the fourth digit. For
			// example, 12345678901 gives "12345678901", "1234" and "5678901". ltrim drops the
			// leading blank that to_char leaves for the sign.
			cSql = Cadenas.concatenar(
					"SELECT        ltrim(to_char(rendoc, '00000000000')), reapua,", 
					"       substr(ltrim(to_char(rendoc, '00000000000')), 1, 4),", 
					"       substr(ltrim(to_char(rendoc, '00000000000')), 5)",
					" FROM redregis", 
					" WHERE 1=1");
			// For any page after the first, only rows strictly after the saved (rendoc, reapua)
			// key are read. That means a higher rendoc, or the same rendoc with a higher reapua.
			if (nPantalla > 1) {
      	// Reads entry nPantalla-2 of vPan. vPan must already hold at least nPantalla-1 entries, or
      	// elementAt throws.
      	String[] aRegistro = vPan.elementAt(nPantalla-2);
      	cDatoNdoc = aRegistro[0];
      	cDatoApua = aRegistro[1];
      	cSqlDesde = Cadenas.concatenar(
      			" and (", 
      			"   (rendoc > ? )" +
      			"      or (rendoc = ? and reapua > nvl(?, 0) )", 
      			" )" );
     	}
			// A null cPosic falls back to 0, so no start position is applied.
			cCondi = cSqlDesde + " AND  (rendoc >= nvl(?, 0))"; 
			cSql += cCondi;
			// A non-blank cUltimo keeps only rows at the highest rendoc, and within it the highest
			// reapua. This adds no placeholders.
			if (!"".equals(cUltimo)) {
		   	// Buscar último.
	      cSql += " AND (    rendoc >= (select max(rendoc) from redregis)" +
   		      	  " and reapua >= (select max(reapua) from redregis where rendoc = (select max(rendoc) from redregis)))";
			}
			oPstm = oCnx.prepareStatement (cSql);
			// The bind order must follow the placeholder order in cSql. The three page-key values
			// come before cPosic, and only when nPantalla > 1.
			int nPos = 1;
			if (nPantalla > 1) {
				oPstm.setString (nPos++, cDatoNdoc);
				oPstm.setString (nPos++, cDatoNdoc);
				oPstm.setString (nPos++, cDatoApua);
			}
			oPstm.setString (nPos++, cPosic);
			oDatosPan = BaseDatos.cargaPantallaDatos (oPstm, vPan, nRegsPan, nPantalla, 0);
		} catch (SQLException oSqlE) {
   		cSql = oSqlE.getMessage ().concat (" - ").concat (cSql);
			throw new MensajeException (cSql);
		} finally {
			try {if (oPstm != null) oPstm.close ();} catch (SQLException e) { }
		}
		return (oDatosPan);
	} // leePantallaDocum ().

  /** 
   * Lee los datos de la pantalla de signaturas.
   * @param rexpro Expediente.
   * @param recoto Cotema Solicitado.
   * @param vPan Vector donde almacenar los datos de la página. La página tendrá tantas líneas como indique siguiente.
   * @param nRegsPan Líneas por página.
   * @param nPantalla Página solicitada.
   * @param cPosic Posición para posicionarse
   * @param cUltimo Si no está vacío, se busca el último.
   * @param oCnx Conexión a la base de datos.
   * @return DatosPan con los datos de la página.
   * @throws MensajeException Incidencia en la información
   */
	public DatosPan leePantallaSignatura (String rexpro, String recoto, Vector<String[]> vPan, int nRegsPan, int nPantalla, String cPosic, String cUltimo, Conexion oCnx)
			throws MensajeException {
		DatosPan oDatosPan = null;
		PreparedStatement oPstm = null;
		String cSql = "";
		String cCondi = "";
		String cSqlDesde = "";
		String cDatoSigna = ""; 
		try {
			if (nPantalla < 1)		nPantalla = 1;
			// A blank recoto leaves out both the recoto filter and its bind value.
			cSql = "SELECT distinct(rexsig) FROM redregis a WHERE rexpro = ?" + ("".equals(recoto) ? "" : " AND   recoto = ?"); 
			if (nPantalla > 1) {
      	String[] aRegistro = vPan.elementAt(nPantalla-2);
      	cDatoSigna = aRegistro[0];
      	cSqlDesde = " and rexsig > ? ";
      } 
			// A null cPosic falls back to chr(0), which lets every signature through.
			cCondi = cSqlDesde + " AND  (rexsig >= nvl(?, chr(0)))"; 
			cSql += cCondi;
			// The subquery is correlated through aliases a and b. It finds the last signature
			// within the same rexpro, and within the same recoto when recoto is given.
			if (!"".equals(cUltimo)) {
		   	// Buscar último.
	      cSql += " AND (    rexsig >= (select max(rexsig) from redregis b where b.rexpro = a.rexpro" + ("".equals(recoto) ? "" : " and   b.recoto = a.recoto") + ")" +
   		      	  ")";
			}
			oPstm = oCnx.prepareStatement (cSql);
			// Binds in placeholder order: rexpro, then recoto if not blank, then the previous page
			// key if nPantalla > 1, then cPosic.
			int nPos = 1;
			oPstm.setString (nPos++, rexpro);
			if (!"".equals(recoto)) oPstm.setString (nPos++, recoto);
			if (nPantalla > 1) {
				oPstm.setString (nPos++, cDatoSigna);
			} 
			oPstm.setString (nPos++, cPosic);
			oDatosPan = BaseDatos.cargaPantallaDatos (oPstm, vPan, nRegsPan, nPantalla, 0);
		} catch (SQLException oSqlE) {
   		cSql = oSqlE.getMessage ().concat (" - ").concat (cSql);
			throw new MensajeException (cSql);
		} finally {
			try {if (oPstm != null) oPstm.close ();} catch (SQLException e) { }
		}
		return (oDatosPan);
	} // leePantallaSignatura ().
	
  /** 
   * Acusa. 
   * @param miEntorno Entorno de la máquina.
   * @param nAvisosAnt Número de avisos anteriores.
   * @param oCnx	Conexión a la base de datos.
   * @param oEr_Av	Errores y Avisos encontrados.
   * @throws MensajeException Incidencia en la información
   */
	public void acusarClase (RedEntorno miEntorno, int nAvisosAnt, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		// Acknowledges the entry whose key is held in reapua. It validates it against the stored
		// row, inserts an "X"/"A" entry, writes the reception data back to the original row, and
		// records an audit entry.
		String cSql = "";
		PreparedStatement oPstm = null;
		String reapuaAnt = "";
		String refrecAnt = "";
		String refecoAnt = "";
		try {
			ponerIdentificacion (miEntorno);
			// The original reapua, refrec and refeco are kept here. The three fields are then
			// blanked, so insertarClase runs without them. The saved values are used for the
			// UPDATE and for the audit.
			reapuaAnt = reapua;
			refrecAnt = refrec;
			refecoAnt = refeco;
			reapua = "";
			refrec = ""; 
			refeco = "";
			// The stored row is read by the original key before anything is changed, so
			// validaAcuse sees the data as it was.
			Registro miRegistro = new Registro (miLocale);
			miRegistro.leeDatos (miEntorno, reapuaAnt, oCnx);
			miRegistro.leeDatosTerceroActual (miEntorno, oCnx);
			// Validar si se puede recibir.
			validaAcuse (miEntorno, miRegistro, oCnx, oEr_Av);
			insertarClase ("X", "A", nAvisosAnt, miEntorno, oCnx, oEr_Av);
			// rerece takes date and time in the environment formats, while refeco takes the date
			// format alone. rerece is filled from repres.
			cSql = Cadenas.concatenar(
					"UPDATE redregis",
					" SET rerece = to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),", 
					"     refrec = ?, ",
					"     refeco = to_date(?, '", miEntorno.getCgfmtf(), "') ",
					" WHERE reapua = ?"
					);
			oPstm = oCnx.prepareStatement (cSql);
			oPstm.setString(1, repres); // rerece
			oPstm.setString(2, refrecAnt);
			oPstm.setString(3, refecoAnt);
			oPstm.setString(4, reapuaAnt);
			// bloqueo runs on the original row after the statement is prepared and right before
			// the update executes.
			bloqueo (reapuaAnt, oCnx, oEr_Av);
			oPstm.executeUpdate ();
			
			// Lanzar a auditar.
			miRegistro.leeDatosTercero (miEntorno, reapuaAnt, oCnx);
			miRegistro.leeDatosTerceroActual (miEntorno, oCnx);
			miRegistro.leeDatosDocAdjunta (miEntorno, reapuaAnt, oCnx);
			
			String acfeyh = UtilJava.hoy(miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);
			String acdire = "-1001";
			RegistroAuditoria miRegistroA = new RegistroAuditoria (
					miRegistro.getReapua(), regrus, reusua, revers, reuoru, acfeyh, acdire, miEntorno.getUscnif(), miEntorno.getUscnom(), 
					miRegistro.getRelibr(), miRegistro.getRetire(), miRegistro.getResure(), 
					miRegistro.getRepres(), miRegistro.getReejer(), miRegistro.getRenuge(), miRegistro.getRendoc(), 
					miRegistro.getReasun(), miRegistro.getReouor(), miRegistro.getReduor(), miRegistro.getRecoto(), 
					miRegistro.getRenuen(), miRegistro.getRenusa(), miRegistro.getRetran(), miRegistro.getReobse(), 
					repres, miRegistro.getRenoto(), refrecAnt, refecoAnt, miRegistro.getReipro(), 
					miRegistro.getReicar(), miRegistro.getRexpro(), miRegistro.getRexsig(), miRegistro.getRercot(), 
					miRegistro.getRernom(), miRegistro.getRefmui(), miRegistro.getRendni(), miRegistro.getRecodp(), 
					miRegistro.getRetele(), miRegistro.getRenfax(), miRegistro.getRetsms(), miRegistro.getRecoel(), 
					miRegistro.getReddeu(), miRegistro.getRefavi(), miRegistro.getRefnts(), miRegistro.getRepais(), 
					miRegistro.getRepobl(), miRegistro.getRedire(), miRegistro.getReavur(), miRegistro.getReobso(), 
					miRegistro.getRefnac(), miRegistro.getReftve(), 
					miEntorno.getUskcau(), miEntorno.getUskaut(), 
					miRegistro.getRehpot(), miRegistro.getReprex(), miRegistro.getRetdex(), miRegistro.getRekrdc(), "", "",
					miRegistro.getRefcad(), miRegistro.getReusuv(), miRegistro.getRefecv(), miRegistro.getReadmi(), miLocale
					);
			// Sellar APUA.
      if ("S".equals(miEntorno.getSelTie())) {
      	miRegistroA.calcularDatosSellado (miEntorno, oCnx, oEr_Av);
      	acfeyh = miRegistroA.getAcfeyh();
      }
			miRegistroA.insertarClase (miEntorno, miRegistro.getADocAdj(), oCnx, oEr_Av);

		} catch (SQLException oEx) {
      // Any SQLException becomes error m000045 in oEr_Av with the current reapua. It is then
      // rethrown as MensajeException("ER_AV"), so callers read the details from oEr_Av.
      ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
      String[] args = { literales.getString("e0301"), reapua };
      oEr_Av.setError("m000045", args, miLocale );	// Excepción de la base de datos. "1" - "2"
      throw new MensajeException ("ER_AV");
		} finally {
			try {if (oPstm != null) 	oPstm.close();} catch (SQLException e) { }
		}
	} // acusarClase().

	/**
   * Acuse recibo.
   * @param miEntorno Entorno de la máquina.
   * @param nAvisosAnt Número de avisos anteriores.
   * @param oCnx Conexión a la base de datos.
	 * @param oEr_Av Errores (y avisos) encontrados.
   * @throws MensajeException Incidencia en la información
	 */
	public void acusarRClase (RedEntorno miEntorno, int nAvisosAnt, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;
		// Acknowledges receipt on the row keyed by reapua. The update writes this object's rerece,
		// reduor, reasun and reobse.
		try {
			ponerIdentificacion (miEntorno);
			Registro RegistroAnt = new Registro (miLocale);
			// Validation uses the reduor already stored on the row, not the new value this object
			// carries.
			RegistroAnt.leeDatos (miEntorno, reapua, oCnx);
			// Validar si se puede recibir.
			validaAcuseR (RegistroAnt.getReduor(), miEntorno, oCnx, oEr_Av);
			cSql = Cadenas.concatenar(
					"UPDATE redregis",
					" SET rerece = to_date(?, '", miEntorno.getCgfmtf(), " ",
					       miEntorno.getCgfmth(), "'), ", 
					"     reduor = ?,",
					"     reasun = ?,",
					"     reobse = ?",
					" WHERE reapua = ?"
					);
			oPstm = oCnx.prepareStatement (cSql);
			oPstm.setString(1, rerece);
			oPstm.setString(2, reduor);
			oPstm.setString(3, reasun);
			oPstm.setString(4, reobse);
			oPstm.setString(5, reapua);
			bloqueo (reapua, oCnx, oEr_Av);
			oPstm.executeUpdate ();
			
			// Lanzar a auditar.
			leeDatosTercero (miEntorno, reapua, oCnx);
			leeDatosTerceroActual (miEntorno, oCnx);
			leeDatosDocAdjunta (miEntorno, reapua, oCnx);
			
			String acfeyh = UtilJava.hoy(miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);
			String acdire = "-1001";
			RegistroAuditoria miRegistroA = new RegistroAuditoria (
					reapua, regrus, reusua, revers, reuoru, acfeyh, acdire, miEntorno.getUscnif(), miEntorno.getUscnom(), 
					relibr, retire, resure, repres, reejer, renuge, rendoc, 
					reasun, reouor, reduor, recoto, renuen, renusa, retran, reobse, 
					rerece, renoto, refrec, refeco, reipro, reicar, 
					rexpro, rexsig, rercot, rernom, refmui, rendni, recodp, retele, renfax, retsms, recoel, reddeu, 
					refavi, refnts, repais, repobl, redire, reavur, reobso, refnac, reftve, 
					miEntorno.getUskcau(), miEntorno.getUskaut(), 
					getRehpot(), getReprex(), getRetdex(), getRekrdc(), "", "",
					refcad, reusuv, refecv, readmi, miLocale);
			// Sellar APUA.
      if ("S".equals(miEntorno.getSelTie())) {
      	miRegistroA.calcularDatosSellado (miEntorno, oCnx, oEr_Av);
      	acfeyh = miRegistroA.getAcfeyh();
      }
			miRegistroA.insertarClase (miEntorno, getADocAdj(), oCnx, oEr_Av);
		} catch (SQLException oEx) {
      ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
      String[] args = { literales.getString("e0301"), reapua };
      oEr_Av.setError("m000045", args, miLocale );	// Excepción de la base de datos. "1" - "2"
      throw new MensajeException ("ER_AV");
		} finally {
			try {if (oPstm != null) 	oPstm.close();} catch (SQLException e) { }
		}
	} // acusarRClase ().



  /**
   * Relacion de registros para imprimir.
   * 
   * @param miEntorno Datos de sesion del usuario.
   * @param relibr Codigo del tipo de libro.
   * @param retire Entrada/salida.
   * @param resure Situacion (T para todas).
   * @param represD fecha inicio.
   * @param represH fecha fin.
   * @param oCnx Conexion con la BB.DD.
   * @return Vector de cadenas con los datos de los registros.
   */
  public static Vector<String> leeImpriLibro(RedEntorno miEntorno, String relibr, String retire, String resure,
      String represD, String represH, Conexion oCnx) throws MensajeException {
    Vector<String> vDatos = new Vector<String>(0);
    PreparedStatement oPstm = null;
    ResultSet oRset = null;
    String cSql = "";
    try {
      // Date formats come from the session and are spliced into the SQL text rather than bound.
      // The upper bound is "< end date + 1", so the whole end day is included: with start and end
      // both set to the same day, rows from 00:00 of that day up to 00:00 of the next day match.
      cSql = Cadenas.concatenar(new String[] {"SELECT reapua, to_char(repres, '", miEntorno.getCgfmtf(), " ",
          miEntorno.getCgfmth(), "'),", "       to_char(repres, '", miEntorno.getCgfmtf(), "'),",
          "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
          "       recoto, rendoc, reejer, regrus, relibr, reuoru, reobse", " FROM redregis_v1", " WHERE relibr = ?",
          " AND   retire = ?", " AND   resure like decode(?, 'T', '%', ?)", " AND   repres >= to_date(?, '",
          miEntorno.getCgfmtf(), "')", " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 "});
      // A null getGuaapu() also counts as non-empty here, so the authorization clause is added in
      // that case too. This test must stay identical to the one before the authorization binds
      // below, or placeholders and values fall out of step.
      if (!"".equals(miEntorno.getGuaapu())) {
        cSql += getSelectAutorizacion();
      }
      // This placeholder comes after the authorization clause, so it is bound last with retire.
      // 'E' sorts by renuen; any other value sorts by renusa.
      cSql += " order by decode(?, 'E', renuen, renusa)";
      oPstm = oCnx.prepareStatement(cSql);
      int nPos = 1;
      oPstm.setString(nPos++, relibr);
      oPstm.setString(nPos++, retire);
      // Situacion is bound twice for decode(?, 'T', '%', ?). 'T' becomes '%', which matches every
      // situation. Any other value is used as the LIKE pattern itself.
      oPstm.setString(nPos++, resure);
      oPstm.setString(nPos++, resure);
      oPstm.setString(nPos++, represD);
      oPstm.setString(nPos++, represH);
      // These two values fill the placeholders that getSelectAutorizacion() appended. They must be
      // bound after the date range and before the ORDER BY value, in the same order the clauses
      // appear in cSql.
      if (!"".equals(miEntorno.getGuaapu())) {
        oPstm.setString(nPos++, miEntorno.getUggrus());
        oPstm.setString(nPos++, miEntorno.getUggrus());
      }
      oPstm.setString(nPos++, retire);
      oRset = oPstm.executeQuery();
      while (oRset.next()) {
        // Each row becomes one string of 19 columns in SELECT order, joined by "|". A null column
        // is written as the text "null" by string concatenation.
        vDatos.addElement(oRset.getString(1) + "|" + oRset.getString(2) + "|" + oRset.getString(3) + "|"
            + oRset.getString(4) + "|" + oRset.getString(5) + "|" + oRset.getString(6) + "|" + oRset.getString(7) + "|"
            + oRset.getString(8) + "|" + oRset.getString(9) + "|" + oRset.getString(10) + "|" + oRset.getString(11)
            + "|" + oRset.getString(12) + "|" + oRset.getString(13) + "|" + oRset.getString(14) + "|"
            + oRset.getString(15) + "|" + oRset.getString(16) + "|" + oRset.getString(17) + "|" + oRset.getString(18)
            + "|" + oRset.getString(19));
      }
      return vDatos;
    } catch (SQLException oSqlE) {
      // The exception message holds the database error followed by the full statement text, with
      // format strings filled in but bind values not shown.
      cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
      throw new MensajeException(cSql);
    } finally {
      // Close failures are ignored, so they never replace the returned value or the
      // MensajeException already being thrown.
      try {
        if (oPstm != null) {
          oPstm.close();
        }
        if (oRset != null) {
          oRset.close();
        }
      } catch (SQLException oSql) {
      }
    }
  }

  /**
   * Numero de registros del total de libros segun criterios de busqueda.
   * 
   * @param miEntorno Datos de sesion del usuario.
   * @param relibr Codigo del tipo de libro.
   * @param retire Entrada/salida.
   * @param resure Situacion (T para todas).
   * @param represD fecha inicio.
   * @param represH fecha fin.
   * @param oCnx Conexion con la BB.DD.
   * @return Cadena con el numero de registros.
   */
  public static String leeContaLibro(RedEntorno miEntorno, String relibr, String retire, String resure,
      String represD, String represH, Conexion oCnx) throws MensajeException {
    PreparedStatement oPstm = null;
    ResultSet oRset = null;
    String cSql = "";
    boolean lResul = false;
    String cConta = "";
    try {
      // count(*) always yields one row, even with no matches. cConta therefore stays "" only if
      // next() returns false.
      cSql = Cadenas.concatenar(new String[] {"SELECT nvl(count(*), 0)", " FROM redregis", " WHERE relibr = ?",
          " AND   retire = ?", " AND   resure like decode(?, 'T', '%', ?)", " AND   repres >= to_date(?, '",
          miEntorno.getCgfmtf(), "')", " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 "});
      if (!"".equals(miEntorno.getGuaapu())) {
        cSql += getSelectAutorizacion();
      }
      oPstm = oCnx.prepareStatement(cSql);
      int nPos = 1;
      oPstm.setString(nPos++, relibr);
      oPstm.setString(nPos++, retire);
      oPstm.setString(nPos++, resure);
      oPstm.setString(nPos++, resure);
      oPstm.setString(nPos++, represD);
      oPstm.setString(nPos++, represH);
      // Same rule as the print query: this must match the test that appended the authorization
      // clause.
      if (!"".equals(miEntorno.getGuaapu())) {
        oPstm.setString(nPos++, miEntorno.getUggrus());
        oPstm.setString(nPos++, miEntorno.getUggrus());
      }
      oRset = oPstm.executeQuery();
      // The count comes back as the database's text form of the number, not as an int.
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
      } catch (SQLException oSql) {
      }
    }
    return cConta;
  }

  /**
   * Relacion de registros para imprimir.
   * 
   * @param miEntorno Datos de sesion del usuario.
   * @param relibr Codigo del tipo de libro.
   * @param regrus Grupo del registro.
   * @param retire Entrada/salida.
   * @param resure Situacion (T para todas).
   * @param represD fecha inicio.
   * @param represH fecha fin.
   * @param oCnx Conexion con la BB.DD.
   * @return Vector de cadenas con los datos de los registros.
   */
  public static Vector<String> leeImpriRemesa(RedEntorno miEntorno, String relibr, String regrus, String retire,
      String resure, String represD, String represH, Conexion oCnx) throws MensajeException {
    Vector<String> vDatos = new Vector<String>(0);
    PreparedStatement oPstm = null;
    ResultSet oRset = null;
    String cSql = "";
    try {
      // Same filters as leeImpriLibro, plus an exact match on the group regrus, bound right after
      // relibr.
      cSql = Cadenas.concatenar(new String[] {"SELECT reapua, to_char(repres, '", miEntorno.getCgfmtf(), " ",
          miEntorno.getCgfmth(), "'),", "       to_char(repres, '", miEntorno.getCgfmtf(), "'),",
          "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
          "       recoto, rendoc, reejer, regrus, relibr, reuoru, reobse", " FROM redregis_v1", " WHERE relibr = ?",
          " AND   regrus = ?", " AND   retire = ?", " AND   resure like decode(?, 'T', '%', ?)",
          " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')", " AND   repres <  to_date(?, '",
          miEntorno.getCgfmtf(), "') + 1 "});
      if (!"".equals(miEntorno.getGuaapu())) {
        cSql += getSelectAutorizacion();
      }
      // This ORDER BY has no placeholder, so nothing extra is bound after the authorization
      // values. A null retire throws NullPointerException here. 'E' groups by reduor; any other
      // value groups by reouor. Within each unit, rows are ordered by repres.
      if (retire.equals("E")) {
        cSql += " order by reduor, repres";
      } else {
        cSql += " order by reouor, repres";
      }
      oPstm = oCnx.prepareStatement(cSql);
      int nPos = 1;
      oPstm.setString(nPos++, relibr);
      oPstm.setString(nPos++, regrus);
      oPstm.setString(nPos++, retire);
      oPstm.setString(nPos++, resure);
      oPstm.setString(nPos++, resure);
      oPstm.setString(nPos++, represD);
      oPstm.setString(nPos++, represH);
      if (!"".equals(miEntorno.getGuaapu())) {
        oPstm.setString(nPos++, miEntorno.getUggrus());
        oPstm.setString(nPos++, miEntorno.getUggrus());
      }
      oRset = oPstm.executeQuery();
      while (oRset.next()) {
        vDatos.addElement(oRset.getString(1) + "|" + oRset.getString(2) + "|" + oRset.getString(3) + "|"
            + oRset.getString(4) + "|" + oRset.getString(5) + "|" + oRset.getString(6) + "|" + oRset.getString(7) + "|"
            + oRset.getString(8) + "|" + oRset.getString(9) + "|" + oRset.getString(10) + "|" + oRset.getString(11)
            + "|" + oRset.getString(12) + "|" + oRset.getString(13) + "|" + oRset.getString(14) + "|"
            + oRset.getString(15) + "|" + oRset.getString(16) + "|" + oRset.getString(17) + "|" + oRset.getString(18)
            + "|" + oRset.getString(19));
      }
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
      } catch (SQLException oSql) {
      }
    }
  }

  /**
   * Numero de registros del total de una remesa segun criterios de busqueda.
   * 
   * @param miEntorno Datos de sesion del usuario.
   * @param relibr Codigo del tipo de libro.
   * @param regrus Grupo del registro.
   * @param retire Entrada/salida.
   * @param resure Situacion (T para todas).
   * @param represD fecha inicio.
   * @param represH fecha fin.
   * @param oCnx Conexion con la BB.DD.
   * @return Cadena con el numero de registros.
   */
  public static String leeContaRemesa(RedEntorno miEntorno, String relibr, String regrus, String retire, String resure,
      String represD, String represH, Conexion oCnx) throws MensajeException {
    PreparedStatement oPstm = null;
    ResultSet oRset = null;
    String cSql = "";
    boolean lResul = false;
    String cConta = "";
    try {
      cSql = Cadenas.concatenar(new String[] {"SELECT nvl(count(*), 0)", " FROM redregis", " WHERE relibr = ?",
          " AND   regrus = ?", " AND   retire = ?", " AND   resure like decode(?, 'T', '%', ?)",
          " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')", " AND   repres <  to_date(?, '",
          miEntorno.getCgfmtf(), "') + 1 "});
      if (!"".equals(miEntorno.getGuaapu())) {
        cSql += getSelectAutorizacion();
      }
      oPstm = oCnx.prepareStatement(cSql);
      int nPos = 1;
      oPstm.setString(nPos++, relibr);
      oPstm.setString(nPos++, regrus);
      oPstm.setString(nPos++, retire);
      oPstm.setString(nPos++, resure);
      oPstm.setString(nPos++, resure);
      oPstm.setString(nPos++, represD);
      oPstm.setString(nPos++, represH);
      if (!"".equals(miEntorno.getGuaapu())) {
        oPstm.setString(nPos++, miEntorno.getUggrus());
        oPstm.setString(nPos++, miEntorno.getUggrus());
      }
      oRset = oPstm.executeQuery();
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
      } catch (SQLException oSql) {
      }
    }
    return cConta;
  }

  /**
   * Relacion de registros de una unidad organica para imprimir.
   * 
   * @param miEntorno Datos de sesion del usuario.
   * @param revers Version de la unidad organica.
   * @param select 1 unidad concreta, otro valor unidad y sub-unidades.
   * @param reuorg Codigo de la unidad organica.
   * @param retire Entrada/salida.
   * @param resure Situacion (T para todas).
   * @param represD fecha inicio.
   * @param represH fecha fin.
   * @param oCnx Conexion con la BB.DD.
   * @return Vector de cadenas con los datos de los registros.
   */
  public static Vector<String> leeImpriUOrganica(RedEntorno miEntorno, String revers, String select, String reuorg,
      String retire, String resure, String represD, String represH, Conexion oCnx) throws MensajeException {
    Vector<String> vDatos = new Vector<String>(0);
    PreparedStatement oPstm = null;
    ResultSet oRset = null;
    String cSql = "";
    try {
      cSql = Cadenas.concatenar(new String[] {"SELECT reapua, to_char(repres, '", miEntorno.getCgfmtf(), " ",
          miEntorno.getCgfmth(), "'),", "               to_char(repres, '", miEntorno.getCgfmtf(), "'),",
          "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
          "       recoto, rendoc, reejer, regrus, relibr, reuoru, reobse", " FROM redregis_v1", " WHERE revers = ?"});
      // The unit is matched on reduor when retire is 'E', and on reouor for any other value. A
      // null retire throws NullPointerException here.
      if (retire.equals("E")) {
        cSql += " AND   reduor";
      } else {
        cSql += " AND   reouor";
      }
      // "1" gives an exact match. Any other value, null included, uses LIKE with a trailing '%',
      // so it also picks up sub-units. For example, reuorg "0102" matches "0102" and "010203". A
      // '%' or '_' inside reuorg acts as a wildcard in the LIKE case.
      if ("1".equals(select)) {
        cSql += " = ?";
      } else {
        cSql += " like ?";
      }
      // These placeholders come after the unit one, so their values are bound after reuorg.
      cSql += Cadenas.concatenar(new String[] {" AND   retire = ?", " AND   resure like decode(?, 'T', '%', ?)",
          " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')", " AND   repres <  to_date(?, '",
          miEntorno.getCgfmtf(), "') + 1 "});
      // There is no ORDER BY, so row order is whatever the database returns.
      if (!"".equals(miEntorno.getGuaapu())) {
        cSql += getSelectAutorizacion();
      }
      oPstm = oCnx.prepareStatement(cSql);
      int nPos = 1;
      oPstm.setString(nPos++, revers);
      if ("1".equals(select)) {
        oPstm.setString(nPos++, reuorg);
      } else {
        // Must use the same branch test as the SQL above: the '%' is only appended when the clause
        // is LIKE. A null reuorg throws NullPointerException on this path.
        oPstm.setString(nPos++, reuorg.concat("%"));
      }
      oPstm.setString(nPos++, retire);
      oPstm.setString(nPos++, resure);
      oPstm.setString(nPos++, resure);
      oPstm.setString(nPos++, represD);
      oPstm.setString(nPos++, represH);
      if (!"".equals(miEntorno.getGuaapu())) {
        oPstm.setString(nPos++, miEntorno.getUggrus());
        oPstm.setString(nPos++, miEntorno.getUggrus());
      }
      oRset = oPstm.executeQuery();
      while (oRset.next()) {
        vDatos.addElement(oRset.getString(1) + "|" + oRset.getString(2) + "|" + oRset.getString(3) + "|"
            + oRset.getString(4) + "|" + oRset.getString(5) + "|" + oRset.getString(6) + "|" + oRset.getString(7) + "|"
            + oRset.getString(8) + "|" + oRset.getString(9) + "|" + oRset.getString(10) + "|" + oRset.getString(11)
            + "|" + oRset.getString(12) + "|" + oRset.getString(13) + "|" + oRset.getString(14) + "|"
            + oRset.getString(15) + "|" + oRset.getString(16) + "|" + oRset.getString(17) + "|" + oRset.getString(18)
            + "|" + oRset.getString(19));
      }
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
      } catch (SQLException oSql) {
      }
    }
  }

  /**
   * Numero de registros de una unidad organica para imprimir.
   * 
   * @param miEntorno Datos de sesion del usuario.
   * @param revers Version de la unidad organica.
   * @param select 1 unidad concreta, otro valor unidad y sub-unidades.
   * @param reuorg Codigo de la unidad organica.
   * @param retire Entrada/salida.
   * @param resure Situacion (T para todas).
   * @param represD fecha inicio.
   * @param represH fecha fin.
   * @param oCnx Conexion con la BB.DD.
   * @return Cadena con el numero de registros.
   */
  public static String leeContaUOrganica(RedEntorno miEntorno, String revers, String select, String reuorg,
      String retire, String resure, String represD, String represH, Conexion oCnx) throws MensajeException {
    PreparedStatement oPstm = null;
    ResultSet oRset = null;
    String cSql = "";
    boolean lResul = false;
    String cConta = "";
    try {
      // This counts from redregis while leeImpriUOrganica reads redregis_v1. The filters are built
      // the same way in both methods and must stay aligned between them.
      cSql = Cadenas.concatenar(new String[] {"SELECT nvl(count(*), 0)", " FROM redregis", " WHERE revers = ?"});
      if (retire.equals("E")) {
        cSql += " AND   reduor";
      } else {
        cSql += " AND   reouor";
      }
      if ("1".equals(select)) {
        cSql += " = ?";
      } else {
        cSql += " like ?";
      }
      cSql += Cadenas.concatenar(new String[] {" AND   retire = ?", " AND   resure like decode(?, 'T', '%', ?)",
          " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')", " AND   repres <  to_date(?, '",
          miEntorno.getCgfmtf(), "') + 1 "});
      if (!"".equals(miEntorno.getGuaapu())) {
        cSql += getSelectAutorizacion();
      }
      oPstm = oCnx.prepareStatement(cSql);
      int nPos = 1;
      oPstm.setString(nPos++, revers);
      if ("1".equals(select)) {
        oPstm.setString(nPos++, reuorg);
      } else {
        // Same prefix rule as leeImpriUOrganica. Here a null reuorg becomes the pattern "null%"
        // instead of throwing.
        oPstm.setString(nPos++, reuorg + "%");
      }
      oPstm.setString(nPos++, retire);
      oPstm.setString(nPos++, resure);
      oPstm.setString(nPos++, resure);
      oPstm.setString(nPos++, represD);
      oPstm.setString(nPos++, represH);
      if (!"".equals(miEntorno.getGuaapu())) {
        oPstm.setString(nPos++, miEntorno.getUggrus());
        oPstm.setString(nPos++, miEntorno.getUggrus());
      }
      oRset = oPstm.executeQuery();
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
      } catch (SQLException oSql) {
      }
    }
    return cConta;
  }



    /**
     * Genera el select de la consulta por unidad orgánica
     */
    public static Vector<String> leeImpriUOrganicaDocu(
        RedEntorno miEntorno,
        String revers, String select, String reuorg, String retire, 
        String resure, String represD, String represH, Conexion oCnx)
        throws MensajeException {

        Vector<String> vDatos = new Vector<String>(0);
        PreparedStatement oPstm = null;
        ResultSet oRset = null;

    	String cSql = "";
    	try {

    		//Preparar la select
            cSql = Cadenas.concatenar(new String[]{
                "SELECT reapua, to_char(repres, '" + miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth() + "'),",
                "               to_char(repres, '" + miEntorno.getCgfmtf() + "'),",
                "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
                "       recoto, rendoc, reejer, regrus, relibr, reuoru, reobse",
                " FROM redregis_v1 A",
                " WHERE revers = ?"});

    		// Only "S" selects the outgoing branch; any other value, including "E", runs the
    		// incoming branch, which filters on retire = 'E'. A null retire throws before any SQL
    		// is built.
    		if (retire.equals("S")) {
    		    //Salida: se filtra por la unidad orgánica de origen
		        cSql += " AND   retire = 'S'" +
		               " AND   reouor"; 

		        // "1" means an exact code. Any other value means a prefix search, and the bound
		        // value gets a trailing "%", so "12" matches "12", "120" and "1234".
		        if ("1".equals(select))
		    	    cSql += " = ?"; 
		        else 
    		    	cSql += " like ?";

		        // The upper date is inclusive for the whole day. With the date mask, represD
		        // "01/03/2024" and represH "31/03/2024" keep every time from 01/03 00:00 up to,
		        // but not including, 01/04 00:00.
		        cSql += " AND   repres >= to_date(?, '" + miEntorno.getCgfmtf() + "')" +
		                " AND   repres <  to_date(?, '" + miEntorno.getCgfmtf() + "') + 1 ";

		        // "T" means any state, so no placeholder is added. Otherwise the state is checked
		        // on the latest record (max repres) of the same rendoc, not on row A itself. A
		        // null resure is bound as it is, and the equality then matches no rows.
		        if (!"T".equals(resure)) {

		            cSql += Cadenas.concatenar(new String[]{
		              " AND   exists (select '' from redregis b",
		              "                where b.rendoc = a.rendoc",
		              "                and   b.repres = (select max(repres) from redregis c",
		              "                                   where c.rendoc = a.rendoc)",
		              "                and   b.resure = ?)"});
		        }
    		}
    		else {

    		    //Entrada: se filtra por la unidad orgánica de destino
	    	    cSql += " AND   retire = 'E'" +
		               " AND   reduor"; 

	            if ("1".equals(select))
	    	        cSql += " = ?";	            	
	    	    else 
	    		    cSql += " like ?";

	    	    cSql += " AND   repres >= to_date(?, '" + miEntorno.getCgfmtf() + "')" +
	                    " AND   repres <  to_date(?, '" + miEntorno.getCgfmtf() + "') + 1 ";

	            // Incoming registrations check the state on the earliest record (min repres) of
	            // the document, where the outgoing branch uses the latest.
	            if (!"T".equals(resure)) {

	                cSql += " AND   exists (select '' from redregis b" +
	                        "                where b.rendoc = a.rendoc" +
	                        "                and   b.repres = (select min(repres) from redregis c" +
	                        "                                   where c.rendoc = a.rendoc)" +
	                        "                and   b.resure = ?)";
	            }

	            // Keeps only incoming rows whose rerece is empty or equal to their own repres.
	            // This clause has no placeholder, so the bind order is unchanged.
	            cSql += " AND   (rerece is null or rerece = repres)";
    		}
            
            // An empty Guaapu leaves out the authorization filter. This test must match the one
            // before the two Uggrus binds, or the number of placeholders and bound values will
            // differ.
            if (!"".equals(miEntorno.getGuaapu())) 
                cSql += getSelectAutorizacion();
            
    		oPstm = oCnx.prepareStatement(cSql);

    		int nPos = 1;
    		// Values are bound by position, in the same order as the placeholders in the text:
    		// revers, unit, from date, to date, then the optional state and the two authorization
    		// values.
    		oPstm.setString(nPos++, revers);

    		if ("1".equals(select)) 
    			oPstm.setString(nPos++, reuorg);
    		else 
    			oPstm.setString(nPos++, reuorg + "%");

    		oPstm.setString(nPos++, represD);
    		oPstm.setString(nPos++, represH);

    		if (!"T".equals(resure)) 
    			oPstm.setString(nPos++, resure);
            
            if (!"".equals(miEntorno.getGuaapu())) {
                // The authorization fragment is followed by exactly two binds of the same group
                // value, so it must contain two placeholders.
                oPstm.setString(nPos++, miEntorno.getUggrus());
                oPstm.setString(nPos++, miEntorno.getUggrus());
            }

    		oRset = oPstm.executeQuery();

    		//Recorremos el resultado
    		while (oRset.next()) {

                // Each row becomes one string with the 19 columns in select order, separated by
                // "|". A null column appears as the text "null". Column 5 is renuen for incoming
                // rows and renusa for the rest.
                vDatos.addElement(oRset.getString(1) + "|" +
                		  oRset.getString(2) + "|" +
                		  oRset.getString(3) + "|" +
                		  oRset.getString(4) + "|" +
                		  oRset.getString(5) + "|" +
                		  oRset.getString(6) + "|" +
                		  oRset.getString(7) + "|" +
                		  oRset.getString(8) + "|" +
                		  oRset.getString(9) + "|" +
                		  oRset.getString(10) + "|" +
                		  oRset.getString(11) + "|" +
                		  oRset.getString(12) + "|" +
                		  oRset.getString(13) + "|" +
                		  oRset.getString(14) + "|" +
                		  oRset.getString(15) + "|" +
                		  oRset.getString(16) + "|" +
                		  oRset.getString(17) + "|" +
                		  oRset.getString(18) + "|" +
                		  oRset.getString(19));
            }
        }

    	catch (SQLException oSqlE) {
            // The message carries the SQL text after the driver error, so the failing statement
            // can be seen in the MensajeException.
            cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
        }
    	finally {

            // Errors while closing are ignored so that they do not replace the result or the
            // SQLException already being thrown.
            try {
                if (oPstm != null) 
                    oPstm.close();
                
                if (oRset != null) 
                    oRset.close();                
            }
            catch (SQLException e) 
            {}
        }
        // With no matching rows the vector is empty, never null.
        return vDatos;
    }


    /**
     * Genera el "Count" de la consulta por unidad orgánica
     */
    public static String leeContaUOrganicaDocu(
        RedEntorno miEntorno,
        String revers, String select, String reuorg, String retire, 
        String resure, String represD, String represH, Conexion oCnx)
        throws MensajeException {

        PreparedStatement oPstm = null;
        ResultSet oRset = null;

    	String cSql = "";
    	boolean lResul = false;
    	String cConta = "";

    	try {
    		//Preparar la select
            cSql = Cadenas.concatenar(new String[]{
                "SELECT nvl(count(*), 0)",
                " FROM redregis A",
                " WHERE revers = ?"});

    		if (retire.equals("S")) {

    		    //Salida: se filtra por la unidad orgánica de origen
		        cSql += " AND   retire = 'S'" +
		               " AND   reouor"; 

		        if ("1".equals(select)) 
		    	    cSql += " = ?";
		        else 
    		    	cSql += " like ?";

		        cSql += " AND   repres >= to_date(?, '" + miEntorno.getCgfmtf() + "')" +
		                " AND   repres <  to_date(?, '" + miEntorno.getCgfmtf() + "') + 1 ";

		        if (!"T".equals(resure)) {
		            cSql += " AND   exists (select '' from redregis b" +
		              "                where b.rendoc = a.rendoc" +
		              "                and   b.repres = (select max(repres) from redregis c" +
		              "                                   where c.rendoc = a.rendoc)" +
		              "                and   b.resure = ?)"; 
		        }
    		}
    		else {

    		    //Entrada: se filtra por la unidad orgánica de destino
	    	    cSql += " AND   retire = 'E'" +
		               " AND   reduor"; 

	    	    if ("1".equals(select)) 
	    	        cSql += " = ?";	            	
	    	    else 
	    		    cSql += " like ?";

	    	    cSql += " AND   repres >= to_date(?, '" + miEntorno.getCgfmtf() + "')" +
	                    " AND   repres <  to_date(?, '" + miEntorno.getCgfmtf() + "') + 1 ";

	            if (!"T".equals(resure)) {

	              cSql += " AND   exists (select '' from redregis b" +
	                      "                where b.rendoc = a.rendoc" +
	                      "                and   b.repres = (select min(repres) from redregis c" +
	                      "                                   where c.rendoc = a.rendoc)" +
	                      "                and   b.resure = ?)"; 
	            }

			    cSql += " AND   (rerece is null or rerece = repres)";
    		}
    		
    		if (!"".equals(miEntorno.getGuaapu())) 
    		    cSql += getSelectAutorizacion();
    		
    		oPstm = oCnx.prepareStatement(cSql);

    		int nPos = 1;
    		oPstm.setString(nPos++, revers);

    		if ("1".equals(select)) 
    			oPstm.setString(nPos++, reuorg);
    		else 
    			oPstm.setString(nPos++, reuorg + "%");

			oPstm.setString(nPos++, represD);
    		oPstm.setString(nPos++, represH);

    		if ((!"T".equals(resure))) 
    			oPstm.setString(nPos++, resure);
    		
            if (!"".equals(miEntorno.getGuaapu()))  {
                oPstm.setString(nPos++, miEntorno.getUggrus());
                oPstm.setString(nPos++, miEntorno.getUggrus());
            }

    		//Recorremos el resultado
    		oRset = oPstm.executeQuery();
    		// An aggregate without GROUP BY always returns one row. The returned value is
    		// therefore the count as text, and "" remains only if next() finds no row.
    		lResul = oRset.next();

    		if (lResul) 
    			cConta = oRset.getString(1);

            return cConta;
    	}

    	catch (SQLException oSqlE) {
            cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
        }
    	finally {
            try {
                if (oPstm != null) 
                    oPstm.close();
                
                if (oRset != null) 
                    oRset.close();
            }
            catch (SQLException e) 
            {}
        }
    }


    /**
     * Genera el select de la consulta por procedimiento
     */
    public static Vector<String> leeImpriProcedimiento(
        RedEntorno miEntorno, 
        String reipro, String retire, String resure, String represD, 
        String represH, Conexion oCnx)
        throws MensajeException {

        Vector<String> vDatos = new Vector<String>(0);
        PreparedStatement oPstm = null;
        ResultSet oRset = null;

    	String cSql = "";
    	try {

    		//Preparar la select
            cSql = Cadenas.concatenar(new String[]{
                "SELECT reapua, to_char(repres, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
                "       to_char(repres, '", miEntorno.getCgfmtf(), "'),",
                "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
                "       recoto, rendoc, reejer, regrus, relibr, reuoru, reobse",
                " FROM redregis_v1",
                " WHERE reipro||'' = ?",
                " AND   retire||'' = ?",
                " AND   resure like decode(?, 'T', '%', ?)",
                " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')",
                " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 "});
            
            if (!"".equals(miEntorno.getGuaapu())) 
                cSql += getSelectAutorizacion();
    		
    		oPstm = oCnx.prepareStatement(cSql);
    		int nPos = 1;
    		oPstm.setString(nPos++, reipro);
    		oPstm.setString(nPos++, retire);
    		// This bind and the next one both serve the decode placeholder pair, in that order.
    		oPstm.setString(nPos++, resure);
    		oPstm.setString(nPos++, resure);
    		oPstm.setString(nPos++, represD);
    		oPstm.setString(nPos++, represH);
    		
    		if (!"".equals(miEntorno.getGuaapu())) {
    		    oPstm.setString(nPos++, miEntorno.getUggrus());
    		    oPstm.setString(nPos++, miEntorno.getUggrus());
    		}
    		
    		oRset = oPstm.executeQuery();

    		//Recorremos el resultado
    		while (oRset.next()) {

                vDatos.addElement(oRset.getString(1) + "|" +
                		  oRset.getString(2) + "|" +
                		  oRset.getString(3) + "|" +
                		  oRset.getString(4) + "|" +
                		  oRset.getString(5) + "|" +
                		  oRset.getString(6) + "|" +
                		  oRset.getString(7) + "|" +
                		  oRset.getString(8) + "|" +
                		  oRset.getString(9) + "|" +
                		  oRset.getString(10) + "|" +
                		  oRset.getString(11) + "|" +
                		  oRset.getString(12) + "|" +
                		  oRset.getString(13) + "|" +
                		  oRset.getString(14) + "|" +
                		  oRset.getString(15) + "|" +
                		  oRset.getString(16) + "|" +
                		  oRset.getString(17) + "|" +
                		  oRset.getString(18) + "|" +
                		  oRset.getString(19));
            }            
        } 
        catch (SQLException oSqlE) {
            cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
        }
    	finally {
            try {
                if (oPstm != null) 
                    oPstm.close();
                
                if (oRset != null) 
                    oRset.close();
            }
            catch (SQLException e) 
            {}
        }
        return vDatos;
    }	


    /**
     * Genera el "Count" de la consulta por procedimiento
     */
    public static String leeContaProcedimiento(
        RedEntorno miEntorno,
        String reipro, String retire, String resure, String represD, 
        String represH, Conexion oCnx) throws MensajeException {

        PreparedStatement oPstm = null;
        ResultSet oRset = null;

    	String cSql = "";
    	boolean lResul = false;
    	String cConta = "";

    	try {

    		//Preparar la select
    		cSql = Cadenas.concatenar(new String[]{
    		    "SELECT nvl(count(*), 0)",
    		    " FROM redregis",
    		    " WHERE reipro||'' = ?",
    		    " AND   retire||'' = ?",
    		    " AND   resure like decode(?, 'T', '%', ?)",
    		    " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')",
    		    " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 "});

            if (!"".equals(miEntorno.getGuaapu())) 
                cSql += getSelectAutorizacion();
		
    		oPstm = oCnx.prepareStatement(cSql);
    		int nPos = 1;
    		oPstm.setString(nPos++, reipro);
    		oPstm.setString(nPos++, retire);
    		oPstm.setString(nPos++, resure);
    		oPstm.setString(nPos++, resure);
    		oPstm.setString(nPos++, represD);
    		oPstm.setString(nPos++, represH);
            
            if (!"".equals(miEntorno.getGuaapu())) {
                oPstm.setString(nPos++, miEntorno.getUggrus());
                oPstm.setString(nPos++, miEntorno.getUggrus());
            }

    		//Recorremos el resultado
    		oRset = oPstm.executeQuery();
    		lResul = oRset.next();

    		if (lResul) 
    			cConta = oRset.getString(1);

            return cConta;
    	}
    	catch (SQLException oSqlE) {
            cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
        }
    	finally {
            try {
                if (oPstm != null) 
                    oPstm.close();
                
                if (oRset != null) 
                    oRset.close();
            }
            catch (SQLException e) 
            {}
        }
    }


    /**
     * Genera el select de la consulta por tipo de documento
     */
    public static Vector<String> leeImpriTDocumento(
        RedEntorno miEntorno, 
        String select, String adtido, String retire, 
        String resure, String represD, String represH, Conexion oCnx)
        throws MensajeException {

        Vector<String> vDatos = new Vector<String>(0);
        PreparedStatement oPstm = null;
        ResultSet oRset = null;

    	String cSql = "";
    	try {

    		//Preparar la select
            cSql = Cadenas.concatenar(new String[]{
                "SELECT reapua, to_char(repres, '" + miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth() + "'),",
                "       to_char(repres, '" + miEntorno.getCgfmtf() + "'),",
                "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
                "       recoto, rendoc, reejer, regrus, relibr, reuoru, reobse",
                " FROM redregis_v1",
                " WHERE retire||'' = ?",
                " AND   resure like decode(?, 'T', '%', ?)",
                " AND   repres >= to_date(?, '" + miEntorno.getCgfmtf() + "')",
                " AND   repres <  to_date(?, '" + miEntorno.getCgfmtf() + "') + 1 ",
                " AND   exists (select '' from reddocua",
                "                where adapua = reapua",
                "                and   adtido"});

                // "1" is an exact type; anything else is a prefix search, as for the unit code.
                if ("1".equals(select)) 
                    cSql += " = ?";
                else 
                    cSql += " like ?";
                

                cSql += "                and   rownum = 1)";
            
            if (!"".equals(miEntorno.getGuaapu())) 
                cSql += getSelectAutorizacion();
            
    		oPstm = oCnx.prepareStatement(cSql);

    		int nPos = 1;
            oPstm.setString(nPos++, retire);
            oPstm.setString(nPos++, resure);
            oPstm.setString(nPos++, resure);
    		oPstm.setString(nPos++, represD);
    		oPstm.setString(nPos++, represH);
    		
    		// The type placeholder is inside the exists clause, after the dates in the text, so it
    		// is bound after represH and before the authorization values.
    		if ("1".equals(select)) 
    			oPstm.setString(nPos++, adtido);
    		else 
    			oPstm.setString(nPos++, adtido + "%");
    		
    		if (!"".equals(miEntorno.getGuaapu())) {
    		    oPstm.setString(nPos++, miEntorno.getUggrus());
    		    oPstm.setString(nPos++, miEntorno.getUggrus());
    		}
    		
    		oRset = oPstm.executeQuery();

    		//Recorremos el resultado
    		while (oRset.next()) {

                vDatos.addElement(oRset.getString(1) + "|" +
                		  oRset.getString(2) + "|" +
                		  oRset.getString(3) + "|" +
                		  oRset.getString(4) + "|" +
                		  oRset.getString(5) + "|" +
                		  oRset.getString(6) + "|" +
                		  oRset.getString(7) + "|" +
                		  oRset.getString(8) + "|" +
                		  oRset.getString(9) + "|" +
                		  oRset.getString(10) + "|" +
                		  oRset.getString(11) + "|" +
                		  oRset.getString(12) + "|" +
                		  oRset.getString(13) + "|" +
                		  oRset.getString(14) + "|" +
                		  oRset.getString(15) + "|" +
                		  oRset.getString(16) + "|" +
                		  oRset.getString(17) + "|" +
                		  oRset.getString(18) + "|" +
                		  oRset.getString(19));
            }
        } 
        catch (SQLException oSqlE) {
            cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
        }
    	finally {
            try {
                if (oPstm != null) 
                    oPstm.close();
                
                if (oRset != null) 
                    oRset.close();
            }
            catch (SQLException e) 
            {}
        }
        return vDatos;
    }	


    /**
     * Genera el "Count" de la consulta por tipo de documento
     */
    public static String leeContaTDocumento(
        RedEntorno miEntorno,
        String select, String adtido, String retire, String resure, 
        String represD, String represH, Conexion oCnx)
        throws MensajeException {

        PreparedStatement oPstm = null;
        ResultSet oRset = null;

        String cSql = "";
        boolean lResul = false;
        String cConta = "";

    	try {
            //Preparar la select
            cSql = Cadenas.concatenar(new String[]{
                "SELECT nvl(count(*), 0)",
                " FROM redregis",
                " WHERE retire||'' = ?",
                " AND   resure like decode(?, 'T', '%', ?)",
                " AND   repres >= to_date(?, '" + miEntorno.getCgfmtf() + "')",
                " AND   repres <  to_date(?, '" + miEntorno.getCgfmtf() + "') + 1 ",
                " AND   exists (select '' from reddocua",
                "                where adapua = reapua",
                "                and   adtido"});
	
            if (select.equals("1")) 
                cSql += " = ?";
            else 
                cSql += " like ?";
            

            cSql += "                and   rownum = 1)";
            
            if (!miEntorno.getGuaapu().equals("")) 
                cSql += getSelectAutorizacion();
            
            oPstm = oCnx.prepareStatement(cSql);
            int nPos = 1;
            oPstm.setString(nPos++, retire);
            oPstm.setString(nPos++, resure);
            oPstm.setString(nPos++, resure);
            oPstm.setString(nPos++, represD);
            oPstm.setString(nPos++, represH);

            if (select.equals("1")) 
                oPstm.setString(nPos++, adtido);
            else 
                oPstm.setString(nPos++, adtido + "%");
            
            if (!miEntorno.getGuaapu().equals("")) {
                oPstm.setString(nPos++, miEntorno.getUggrus());
                oPstm.setString(nPos++, miEntorno.getUggrus());
            }
            
            //Recorremos el resultado
            oRset = oPstm.executeQuery();
            lResul = oRset.next();

            if (lResul) 
                cConta = oRset.getString(1);

            return cConta;
    	}

    	catch (SQLException oSqlE) {
            cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
        }
    	finally {

            try {
                if (oPstm != null) 
                    oPstm.close();
                
                if (oRset != null) 
                    oRset.close();
            }
            catch (SQLException e) 
            {}
        }
    }


    /**
     *
     * Estructura
     * retran	=> transaccion
     * retire	=> tipo
     * resure	=> superusuario ('T' = todos)
     * represD	=> fecha de inicio
     * represH	=> fecha fin
     * 
     * Devuelve
     * reapua	-->	aplicacion																[0]
     * repres	-->	fecha y hora (formato del entorno)											[1]
     * repres	-->	fecha (formato del entorno)													[2]
     * renuge	-->																			[3]
     * renuen/renusa -->	renuen si retire es 'E', si no renusa								[4]
     * retire 	-->	tipo																		[5]
     * resure	-->	superusuario																[6]
     * tonoto	-->	tipo de notificacion (email, fax, carta...)									[7]
     * revers	-->	version																		[8]
     * reouor	-->	observaciones																[9]
     * reduor	-->	direccion origen															[10]
     * reasun	-->	asunto (o nombre del fichero conversionado a impresion)						[11]
     * recoto	-->	id-tercero																	[12]
     * rendoc	-->	nombre fichero documento													[13]
     * reejer	-->	nombre fichero contenido													[14]
     * regrus	-->	id-grupo																	[15]
     * relibr   -->	id-libro																	[16]
     * reuoru	--> id-usuario origen															[17]
     * reobse	--> observaciones para el usuario												[18]
	 * @param miEntorno RedEntorno
	 * @param retran String
	 * @param retire String
	 * @param resure String
	 * @param represD String
	 * @param represH String
	 * @param oCnx Conexion
	 * @throws MensajeException
	 * @return Vector
     */

	public static Vector<String> leeImpriSoporte (RedEntorno miEntorno, String retran, String retire, String resure, String represD, String represH, Conexion oCnx) throws MensajeException							
    {
        // Starts empty with no reserved slots. When no row matches, the caller gets this empty
        // Vector, never null.
        Vector<String> 		vDatos = new Vector<String>(0);

        PreparedStatement 	oPstm = null;
        ResultSet 			oRset = null;
        
        String 				cSql = "";
        

 		try 
            {
            int nPos = 1;
    
            // retran and retire are matched as retran||'' and retire||'' rather than as bare
            // columns, which keeps an index on those columns from serving these two tests.
            // leeImpriTercero compares its keys bare.
            cSql = Cadenas.concatenar(new String[] {"SELECT reapua, to_char(repres, '" + miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth() + "'),",
												    "       to_char(repres, '" + miEntorno.getCgfmtf() + "'),",
                                                    "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
                                                    "       recoto, rendoc, reejer, regrus, relibr, reuoru, reobse",
                                                    " FROM redregis_v1",
                                                    " WHERE retran||'' = ?",
                                                    " AND   retire||'' = ?",
                                                    " AND   resure like decode(?, 'T', '%', ?)",
                                                    " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(),"')",
                                                    " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(),"') + 1 "});
            
			// When getGuaapu() is non-empty, the clause from getSelectAutorizacion() is appended
			// after the date range. It is bound below with two more parameters, so the test at
			// that bind step must stay identical to this one, or placeholders and binds fall out
			// of step.
			if ( ! miEntorno.getGuaapu().equals("") )
				cSql = cSql + getSelectAutorizacion();

            oPstm = oCnx.prepareStatement(cSql);

            // Binds follow placeholder order in the text: key, type, resure twice, start, end,
            // then the optional pair. A null argument binds SQL NULL, which never satisfies = or
            // LIKE, so the query then returns no rows.
            oPstm.setString(nPos++, retran); 
            oPstm.setString(nPos++, retire); 
            // resure is bound twice. The first copy is compared with 'T' inside decode, and the
            // second becomes the LIKE pattern. 'T' turns into '%', which matches every row whose
            // resure is not null. Any other value is used as a pattern, so a % or _ inside it acts
            // as a wildcard.
            oPstm.setString(nPos++, resure);	
            oPstm.setString(nPos++, resure);	
            // represD and represH must be written in the getCgfmtf() mask, or to_date fails and
            // the call ends in MensajeException. The upper bound adds one day to represH, so both
            // ends are whole days. With represD and represH on the same day, the window runs from
            // 00:00 of that day up to, but not including, 00:00 of the next day, which is 24
            // hours.
            oPstm.setString(nPos++, represD);
            oPstm.setString(nPos++, represH);
			if ( ! miEntorno.getGuaapu().equals("") )
				{
				// Both extra placeholders take the same getUggrus() value, in this order.
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				}

            oRset = oPstm.executeQuery();
            while (oRset.next()) 
                {
            	// Each row becomes one string of 19 fields joined by '|', in the index order
            	// listed in the method comment. A null column becomes the text "null", and a '|'
            	// inside a value shifts every later field for a caller that splits on it.
            	vDatos.addElement(oRset.getString(1)  + "|" +	// [00]
            					  oRset.getString(2)  + "|" +	// [01]
            					  oRset.getString(3)  + "|" +	// [02]
            					  oRset.getString(4)  + "|" +	// [03]
            					  oRset.getString(5)  + "|" +	// [04]
            					  oRset.getString(6)  + "|" +	// [05]
            					  oRset.getString(7)  + "|" +	// [06]
            					  oRset.getString(8)  + "|" +	// [07]
            					  oRset.getString(9)  + "|" +	// [08]
            					  oRset.getString(10) + "|" +	// [09]
            					  oRset.getString(11) + "|" +	// [10]
            					  oRset.getString(12) + "|" +	// [11]
            					  oRset.getString(13) + "|" +	// [12]
            					  oRset.getString(14) + "|" +	// [13]
            					  oRset.getString(15) + "|" +	// [14]
            					  oRset.getString(16) + "|" +	// [15]
            					  oRset.getString(17) + "|" +	// [16]
            					  oRset.getString(18) + "|" +	// [17]
            					  oRset.getString(19) 			// [18]
            					  );
                }
            }
        catch (SQLException oSqlE) 
            {
        	// The message carries the database error followed by the full SQL text. Bound values
        	// are not part of it.
        	cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
            }
        finally 
	    	{
		    // The statement is closed first. Under JDBC, closing it also closes its result set, so
		    // the second close acts on a set that is already closed. Failures while closing are
		    // dropped, so they neither replace a MensajeException already in flight nor stop the
		    // return.
		    try 
		    	{
		        if (oPstm != null)
		            oPstm.close();
		        if (oRset != null)
		            oRset.close();
		    	} 
	        catch (SQLException err) 
		    	{}
	    	}
        return vDatos;
    }
    /**
     *
     * Estructura
     * retran	=> transaccion
     * retire	=> tipo
     * resure	=> superusuario ('T' = todos)
     * represD	=> fecha de inicio
     * represH	=> fecha fin
     * 
     * Devuelve
     * COUNT	[1]
	 * @param miEntorno RedEntorno
	 * @param retran String
	 * @param retire String
	 * @param resure String
	 * @param represD String
	 * @param represH String
	 * @param oCnx Conexion
	 * @throws MensajeException
	 * @return String
     */

	public static String leeContaSoporte (RedEntorno miEntorno, String retran, String retire, String resure, String represD, String represH, Conexion oCnx) throws MensajeException							
    {
        // Same filters as leeImpriSoporte, but this reads redregis instead of redregis_v1 and
        // returns the number of matches as text. A change to one filter set belongs in the other
        // as well.
        PreparedStatement 	oPstm = null;
        ResultSet 			oRset = null;
        
        String 				cSql = "";
        
        boolean 			lResul = false;
		String 				cConta = "";
		
 		try 
            {
            int nPos = 1;
    
            // count(*) without GROUP BY always yields exactly one row and is never null, so the
            // nvl has nothing to replace.
            cSql = Cadenas.concatenar(new String[] {"SELECT nvl(count(*), 0)",
            										" FROM redregis",
                                                    " WHERE retran||'' = ?",
                                                    " AND   retire||'' = ?",
                                                    " AND   resure like decode(?, 'T', '%', ?)",
                                                    " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(),"')",
                                                    " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(),"') + 1 "});

			// Same optional clause and the same two getUggrus() binds as in leeImpriSoporte. The
			// test here and the one before the binds must stay alike.
			if ( ! miEntorno.getGuaapu().equals("") )
				cSql = cSql + getSelectAutorizacion();

            oPstm = oCnx.prepareStatement(cSql);

            oPstm.setString(nPos++, retran); 
            oPstm.setString(nPos++, retire); 
			oPstm.setString(nPos++, resure);	
			oPstm.setString(nPos++, resure);	
			oPstm.setString(nPos++, represD);
            oPstm.setString(nPos++, represH);
			if ( ! miEntorno.getGuaapu().equals("") )
				{
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				}

            oRset = oPstm.executeQuery();
            // Given the single aggregate row, cConta ends up as the count in text form, for
            // example "0" when nothing matches. It would stay "" only if no row came back.
            lResul = oRset.next();
            if (lResul) 
				cConta = oRset.getString(1);
            }
        catch (SQLException oSqlE) 
            {
        	cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
            }
        finally 
	    	{
		    try 
		    	{
		        if (oPstm != null)
		            oPstm.close();
		        if (oRset != null)
		            oRset.close();
		    	} 
	        catch (SQLException err) 
		    	{}
	    	}
        return cConta;
    }
    /**
     *
     * Estructura
     * recoto	=> id-tercero
     * retire	=> tipo
     * represD	=> fecha de inicio
     * represH	=> fecha fin
     * 
     * Devuelve
     * reapua	-->	aplicacion																[0]
     * repres	-->	fecha y hora (formato del entorno)											[1]
     * repres	-->	fecha (formato del entorno)													[2]
     * renuge	-->																			[3]
     * renuen/renusa -->	renuen si retire es 'E', si no renusa								[4]
     * retire 	-->	tipo																		[5]
     * resure	-->	superusuario																[6]
     * tonoto	-->	tipo de notificacion (email, fax, carta...)									[7]
     * revers	-->	version																		[8]
     * reouor	-->	observaciones																[9]
     * reduor	-->	direccion origen															[10]
     * reasun	-->	asunto (o nombre del fichero conversionado a impresion)						[11]
     * recoto	-->	id-tercero																	[12]
     * rendoc	-->	nombre fichero documento													[13]
     * reejer	-->	nombre fichero contenido													[14]
     * regrus	-->	id-grupo																	[15]
     * relibr   -->	id-libro																	[16]
     * reuoru	--> id-usuario origen															[17]
     * reobse	--> observaciones para el usuario												[18]
	 * @param miEntorno RedEntorno
	 * @param recoto String
	 * @param retire String
	 * @param represD String
	 * @param represH String
	 * @param oCnx Conexion
	 * @throws MensajeException
	 * @return Vector
     */

	public static Vector<String> leeImpriTercero (RedEntorno miEntorno, String recoto, String retire, String represD, String represH, Conexion oCnx) throws MensajeException							
    {
        // Like leeImpriSoporte, but keyed by recoto with no resure filter. Both recoto and retire
        // are compared as bare columns here.
        Vector<String> 		vDatos = new Vector<String>(0);

        PreparedStatement 	oPstm = null;
        ResultSet 			oRset = null;
        
        String 				cSql = "";
        
 		try 
	        {
            int nPos = 1;
        
            cSql = Cadenas.concatenar(new String[] {"SELECT reapua, to_char(repres, '" + miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth() + "'),",
												    "       to_char(repres, '" + miEntorno.getCgfmtf() + "'),",
                                                    "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
                                                    "       recoto, rendoc, reejer, regrus, relibr, reuoru, reobse",
                                                    " FROM redregis_v1",
                                                    " WHERE recoto = ?",
                                                    " AND   retire = ?",
                                                    " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(),"')",
                                                    " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(),"') + 1 "});
            
			if ( ! miEntorno.getGuaapu().equals("") )
				cSql = cSql + getSelectAutorizacion();

            oPstm = oCnx.prepareStatement(cSql);

            // Only four binds, since there is no resure test. The optional getUggrus() pair
            // follows represH.
            oPstm.setString(nPos++, recoto); 
            oPstm.setString(nPos++, retire); 
            oPstm.setString(nPos++, represD);
            oPstm.setString(nPos++, represH);
			if ( ! miEntorno.getGuaapu().equals("") )
				{
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				}

            oRset = oPstm.executeQuery();
            while (oRset.next()) 
	        	{
	        	vDatos.addElement(oRset.getString(1)  + "|" +	// [00]
            					  oRset.getString(2)  + "|" +	// [01]
            					  oRset.getString(3)  + "|" +	// [02]
            					  oRset.getString(4)  + "|" +	// [03]
            					  oRset.getString(5)  + "|" +	// [04]
            					  oRset.getString(6)  + "|" +	// [05]
            					  oRset.getString(7)  + "|" +	// [06]
            					  oRset.getString(8)  + "|" +	// [07]
            					  oRset.getString(9)  + "|" +	// [08]
            					  oRset.getString(10) + "|" +	// [09]
            					  oRset.getString(11) + "|" +	// [10]
            					  oRset.getString(12) + "|" +	// [11]
            					  oRset.getString(13) + "|" +	// [12]
            					  oRset.getString(14) + "|" +	// [13]
            					  oRset.getString(15) + "|" +	// [14]
            					  oRset.getString(16) + "|" +	// [15]
            					  oRset.getString(17) + "|" +	// [16]
            					  oRset.getString(18) + "|" +	// [17]
            					  oRset.getString(19) 			// [18]
            					  );
	        	}
            }
        catch (SQLException oSqlE) 
            {
        	cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
            }
        finally 
	    	{
		    try 
		    	{
		        if (oPstm != null)
		            oPstm.close();
		        if (oRset != null)
		            oRset.close();
		    	} 
	        catch (SQLException err) 
		    	{}
	    	}
        return vDatos;
    }
    /**
     *
     * Estructura
     * recoto	=> id-tercero
     * retire	=> tipo
     * represD	=> fecha de inicio
     * represH	=> fecha fin
     * 
     * Devuelve
     * COUNT	[1]
	 * @param miEntorno RedEntorno
	 * @param recoto String
	 * @param retire String
	 * @param represD String
	 * @param represH String
	 * @param oCnx Conexion
	 * @throws MensajeException
	 * @return String
     */

	public static String leeContaTercero (RedEntorno miEntorno, String recoto, String retire, String represD, String represH, Conexion oCnx) throws MensajeException							
    {
        // Count counterpart of leeImpriTercero, read from redregis. Its filters should stay in
        // step with that method.
        PreparedStatement 	oPstm = null;
        ResultSet 			oRset = null;
        
        String 				cSql = "";
        
        boolean 			lResul = false;
		String 				cConta = "";
		
 		try 
	        {
            int nPos = 1;
    
            cSql = Cadenas.concatenar(new String[] {"SELECT nvl(count(*), 0)",
													" FROM redregis",
                                                    " WHERE recoto = ?",
                                                    " AND   retire = ?",
                                                    " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(),"')",
                                                    " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(),"') + 1 "});
	
			if ( ! miEntorno.getGuaapu().equals("") )
				cSql = cSql + getSelectAutorizacion();

            oPstm = oCnx.prepareStatement(cSql);

            oPstm.setString(nPos++, recoto); 
            oPstm.setString(nPos++, retire); 
			oPstm.setString(nPos++, represD);
            oPstm.setString(nPos++, represH);
			if ( ! miEntorno.getGuaapu().equals("") )
				{
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				}

            oRset = oPstm.executeQuery();
            lResul = oRset.next();
            if (lResul) 
				cConta = oRset.getString(1);
            }
        catch (SQLException oSqlE) 
            {
        	cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
            }
        finally 
	    	{
		    try 
		    	{
		        if (oPstm != null)
		            oPstm.close();
		        if (oRset != null)
		            oRset.close();
		    	} 
	        catch (SQLException err) 
		    	{}
	    	}
        return cConta;
    }
    /**
     *
     * Estructura
     * reusua	=> usuario original (Entorno)
     * retire	=> tipo
     * resure	=> superusuario ('T' = todos)
     * represD	=> fecha de inicio
     * represH	=> fecha fin
     * 
     * Devuelve
     * reapua	-->	aplicacion																[0]
     * repres	-->	fecha y hora (formato del entorno)											[1]
     * repres	-->	fecha (formato del entorno)													[2]
     * renuge	-->																			[3]
     * renuen/renusa -->	renuen si retire es 'E', si no renusa								[4]
     * retire 	-->	tipo																		[5]
     * resure	-->	superusuario																[6]
     * tonoto	-->	tipo de notificacion (email, fax, carta...)									[7]
     * revers	-->	version																		[8]
     * reouor	-->	observaciones																[9]
     * reduor	-->	direccion origen															[10]
     * reasun	-->	asunto (o nombre del fichero conversionado a impresion)						[11]
     * recoto	-->	id-tercero																	[12]
     * rendoc	-->	nombre fichero documento													[13]
     * reejer	-->	nombre fichero contenido													[14]
     * regrus	-->	id-grupo																	[15]
     * relibr   -->	id-libro																	[16]
     * reuoru	--> id-usuario origen															[17]
     * reobse	--> observaciones para el usuario												[18]
	 * @param miEntorno RedEntorno
	 * @param reusua String
	 * @param retire String
	 * @param resure String
	 * @param represD String
	 * @param represH String
	 * @param oCnx Conexion
	 * @throws MensajeException
	 * @return Vector
     */

	public static Vector<String> leeImpriUsuario (RedEntorno miEntorno, String reusua, String retire, String resure, String represD, String represH, Conexion oCnx) throws MensajeException							
    {
        // Like leeImpriSoporte, but the first key is reusua, compared bare, while retire keeps the
        // ||'' form and the resure test is bound twice.
        Vector<String> 		vDatos = new Vector<String>(0);

        PreparedStatement 	oPstm = null;
        ResultSet 			oRset = null;
        
        String 				cSql = "";
        
 		try 
            {
            int nPos = 1;
    
            cSql = Cadenas.concatenar(new String[] {"SELECT reapua, to_char(repres, '" + miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth() + "'),",
												    "       to_char(repres, '" + miEntorno.getCgfmtf() + "'),",
                                                    "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
                                                    "       recoto, rendoc, reejer, regrus, relibr, reuoru, reobse",
                                                    " FROM redregis_v1",
                                                    " WHERE reusua = ?",
                                                    " AND   retire||'' = ?",
                                                    " AND   resure like decode(?, 'T', '%', ?)",
                                                    " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(),"')",
                                                    " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(),"') + 1 "});
            
			if ( ! miEntorno.getGuaapu().equals("") )
				cSql = cSql + getSelectAutorizacion();

            oPstm = oCnx.prepareStatement(cSql);

            oPstm.setString(nPos++, reusua); 
            oPstm.setString(nPos++, retire); 
            oPstm.setString(nPos++, resure);	
            oPstm.setString(nPos++, resure);	
            oPstm.setString(nPos++, represD);
            oPstm.setString(nPos++, represH);
			if ( ! miEntorno.getGuaapu().equals("") )
				{
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				}

            oRset = oPstm.executeQuery();
            while (oRset.next()) 
            	{
            	vDatos.addElement(oRset.getString(1)  + "|" +	// [00]
            					  oRset.getString(2)  + "|" +	// [01]
            					  oRset.getString(3)  + "|" +	// [02]
            					  oRset.getString(4)  + "|" +	// [03]
            					  oRset.getString(5)  + "|" +	// [04]
            					  oRset.getString(6)  + "|" +	// [05]
            					  oRset.getString(7)  + "|" +	// [06]
            					  oRset.getString(8)  + "|" +	// [07]
            					  oRset.getString(9)  + "|" +	// [08]
            					  oRset.getString(10) + "|" +	// [09]
            					  oRset.getString(11) + "|" +	// [10]
            					  oRset.getString(12) + "|" +	// [11]
            					  oRset.getString(13) + "|" +	// [12]
            					  oRset.getString(14) + "|" +	// [13]
            					  oRset.getString(15) + "|" +	// [14]
            					  oRset.getString(16) + "|" +	// [15]
            					  oRset.getString(17) + "|" +	// [16]
            					  oRset.getString(18) + "|" +	// [17]
            					  oRset.getString(19) 			// [18]
            					  );
            	}
            }
        catch (SQLException oSqlE) 
            {
        	cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
            }
        finally 
	    	{
		    try 
		    	{
		        if (oPstm != null)
		            oPstm.close();
		        if (oRset != null)
		            oRset.close();
		    	} 
	        catch (SQLException err) 
		    	{}
	    	}
        return vDatos;
    }
    /**
     *
     * Estructura
     * reusua	=> usuario original (Entorno)
     * retire	=> tipo
     * resure	=> superusuario ('T' = todos)
     * represD	=> fecha de inicio
     * represH	=> fecha fin
     * 
     * Devuelve
     * COUNT	[1]
	 * @param miEntorno RedEntorno
	 * @param reusua String
	 * @param retire String
	 * @param resure String
	 * @param represD String
	 * @param represH String
	 * @param oCnx Conexion
	 * @throws MensajeException
	 * @return String
     */

	public static String leeContaUsuario (RedEntorno miEntorno, String reusua, String retire, String resure, String represD, String represH, Conexion oCnx) throws MensajeException							
    {
        // Count counterpart of leeImpriUsuario, read from redregis. Its filters should stay in
        // step with that method.
        PreparedStatement 	oPstm = null;
        ResultSet 			oRset = null;
        
        String 				cSql = "";
        
        boolean 			lResul = false;
		String 				cConta = "";
		
 		try 
            {
            int nPos = 1;
    
            cSql = Cadenas.concatenar(new String[] {"SELECT nvl(count(*), 0)",
            										" FROM redregis",
                                                    " WHERE reusua = ?",
                                                    " AND   retire||'' = ?",
                                                    " AND   resure like decode(?, 'T', '%', ?)",
                                                    " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(),"')",
                                                    " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(),"') + 1 "});
	
			if ( ! miEntorno.getGuaapu().equals("") )
				cSql = cSql + getSelectAutorizacion();

            oPstm = oCnx.prepareStatement(cSql);

            oPstm.setString(nPos++, reusua); 
            oPstm.setString(nPos++, retire); 
			oPstm.setString(nPos++, resure);	
			oPstm.setString(nPos++, resure);	
			oPstm.setString(nPos++, represD);
            oPstm.setString(nPos++, represH);
			if ( ! miEntorno.getGuaapu().equals("") )
				{
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				}

            oRset = oPstm.executeQuery();
            lResul = oRset.next();
            if (lResul) 
				cConta = oRset.getString(1);
            }
        catch (SQLException oSqlE) 
            {
        	cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
            }
        finally 
        	{
		    try 
		    	{
		    	if (oPstm != null)
		        	oPstm.close();
		    	if (oRset != null)
		        	oRset.close();
		    	} 
	        catch (SQLException err) 
		    	{}
	    	}
        return cConta;
    }
    /**
     *
     * Estructura
     * regrus	=> grupo
     * retire	=> tipo
     * resure	=> superusuario ('T' = todos)
     * represD	=> fecha de inicio
     * represH	=> fecha fin
     * 
     * Devuelve
     * reapua	-->	aplicacion																[0]
     * repres	-->	fecha y hora (formato del entorno)											[1]
     * repres	-->	fecha (formato del entorno)													[2]
     * renuge	-->																			[3]
     * renuen/renusa -->	renuen si retire es 'E', si no renusa								[4]
     * retire 	-->	tipo																		[5]
     * resure	-->	superusuario																[6]
     * tonoto	-->	tipo de notificacion (email, fax, carta...)									[7]
     * revers	-->	version																		[8]
     * reouor	-->	observaciones																[9]
     * reduor	-->	direccion origen															[10]
     * reasun	-->	asunto (o nombre del fichero conversionado a impresion)						[11]
     * recoto	-->	id-tercero																	[12]
     * rendoc	-->	nombre fichero documento													[13]
     * reejer	-->	nombre fichero contenido													[14]
     * regrus	-->	id-grupo																	[15]
     * relibr   -->	id-libro																	[16]
     * reuoru	--> id-usuario origen															[17]
     * reobse	--> observaciones para el usuario												[18]
	 * @param miEntorno RedEntorno
	 * @param regrus String
	 * @param retire String
	 * @param resure String
	 * @param represD String
	 * @param represH String
	 * @param oCnx Conexion
	 * @throws MensajeException
	 * @return Vector
     */

	public static Vector<String> leeImpriGrupo (RedEntorno miEntorno, String regrus, String retire, String resure, String represD, String represH, Conexion oCnx) throws MensajeException							
    {
        // Like leeImpriSoporte, but the first key is regrus, compared bare. retire keeps the ||''
        // form, and the resure and date rules are unchanged.
        Vector<String> 		vDatos = new Vector<String>(0);

        PreparedStatement 	oPstm = null;
        ResultSet 			oRset = null;
        
        String 				cSql = "";
        
 		try 
	        {
            int nPos = 1;
        
            cSql = Cadenas.concatenar(new String[] {"SELECT reapua, to_char(repres, '" + miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth() + "'),",
												    "       to_char(repres, '" + miEntorno.getCgfmtf() + "'),",
                                                    "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
                                                    "       recoto, rendoc, reejer, regrus, relibr, reuoru, reobse",
                                                    " FROM redregis_v1",
                                                    " WHERE regrus = ?",
                                                    " AND   retire||'' = ?",
                                                    " AND   resure like decode(?, 'T', '%', ?)",
                                                    " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(),"')",
                                                    " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(),"') + 1 "});
            
			if ( ! miEntorno.getGuaapu().equals("") )
				cSql = cSql + getSelectAutorizacion();

            oPstm = oCnx.prepareStatement(cSql);

            oPstm.setString(nPos++, regrus);
            oPstm.setString(nPos++, retire); 
            oPstm.setString(nPos++, resure);	
            oPstm.setString(nPos++, resure);	
            oPstm.setString(nPos++, represD);
            oPstm.setString(nPos++, represH);
			if ( ! miEntorno.getGuaapu().equals("") )
				{
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				}

            oRset = oPstm.executeQuery();
            while (oRset.next()) 
	        	{
	        	vDatos.addElement(oRset.getString(1)  + "|" +	// [00]
					  			  oRset.getString(2)  + "|" +	// [01]
					  			  oRset.getString(3)  + "|" +	// [02]
					  			  oRset.getString(4)  + "|" +	// [03]
					  			  oRset.getString(5)  + "|" +	// [04]
					  			  oRset.getString(6)  + "|" +	// [05]
					  			  oRset.getString(7)  + "|" +	// [06]
					  			  oRset.getString(8)  + "|" +	// [07]
					  			  oRset.getString(9)  + "|" +	// [08]
					  			  oRset.getString(10) + "|" +	// [09]
					  			  oRset.getString(11) + "|" +	// [10]
					  			  oRset.getString(12) + "|" +	// [11]
					  			  oRset.getString(13) + "|" +	// [12]
					  			  oRset.getString(14) + "|" +	// [13]
					  			  oRset.getString(15) + "|" +	// [14]
					  			  oRset.getString(16) + "|" +	// [15]
					  			  oRset.getString(17) + "|" +	// [16]
					  			  oRset.getString(18) + "|" +	// [17]
					  			  oRset.getString(19) 			// [18]
					  			  );
	    		}
            }
        catch (SQLException oSqlE) 
            {
        	cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
            }
        finally 
    		{
    		try 
	    		{
		    	if (oPstm != null)
		        	oPstm.close();
		    	if (oRset != null)
		        	oRset.close();
	    		} 
        	catch (SQLException err) 
	    		{}
    		}
        return vDatos;
    }
    /**
     *
     * Estructura
     * regrus	=> grupo
     * retire	=> tipo
     * resure	=> superusuario ('T' = todos)
     * represD	=> fecha de inicio
     * represH	=> fecha fin
     * 
     * Devuelve
     * COUNT	[1]
	 * @param miEntorno RedEntorno
	 * @param regrus String
	 * @param retire String
	 * @param resure String
	 * @param represD String
	 * @param represH String
	 * @param oCnx Conexion
	 * @throws MensajeException
	 * @return String
     */

	public static String leeContaGrupo (RedEntorno miEntorno, String regrus, String retire, String resure, String represD, String represH, Conexion oCnx) throws MensajeException							
    {
        // Count counterpart of leeImpriGrupo, read from redregis. Its filters should stay in step
        // with that method.
        PreparedStatement 	oPstm = null;
        ResultSet 			oRset = null;
        
        String 				cSql = "";
        
        boolean 			lResul = false;
		String 				cConta = "";
		
 		try 
	        {
            int nPos = 1;
        
            cSql = Cadenas.concatenar(new String[] {"SELECT nvl(count(*), 0)",
            										" FROM redregis",
                                                    " WHERE regrus = ?",
                                                    " AND   retire||'' = ?",
                                                    " AND   resure like decode(?, 'T', '%', ?)",
                                                    " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(),"')",
                                                    " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(),"') + 1 "});
	
			if ( ! miEntorno.getGuaapu().equals("") )
				cSql = cSql + getSelectAutorizacion();

            oPstm = oCnx.prepareStatement(cSql);

            oPstm.setString(nPos++, regrus);
            oPstm.setString(nPos++, retire); 
            oPstm.setString(nPos++, resure);	
            oPstm.setString(nPos++, resure);	
            oPstm.setString(nPos++, represD);
            oPstm.setString(nPos++, represH);
			if ( ! miEntorno.getGuaapu().equals("") )
				{
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				oPstm.setString(nPos++, miEntorno.getUggrus()); 
				}

            oRset = oPstm.executeQuery();
            lResul = oRset.next();
            if (lResul) 
            	cConta = oRset.getString(1);
            }
        catch (SQLException oSqlE) 
            {
        	cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
            }
        finally 
		    {
		    try 
		    	{
		        if (oPstm != null)
		            oPstm.close();
		        if (oRset != null)
		            oRset.close();
		    	} 
	        catch (SQLException err) 
		    	{}
	    	}
        return cConta;
    }





	/**
	 * Método que obtiene, por grupo, el total de apuntes del intervalo y su reparto por administración
	 * 
	 * @param miEntorno entorno de la aplicación
	 * @param represD fecha desde
	 * @param represH fecha hasta
	 * @param oCnx conexión
	 * @return líneas con los campos separados por "|"
	 * @throws MensajeException
	 */
	public static Vector<String> leeImpriAdministracion(RedEntorno miEntorno, String represD, String represH, Conexion oCnx) throws MensajeException {
		Vector<String> vDatos = new Vector<String>(0);

		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";

		try {
			// Counts per group over the period: total rows plus one column per readmi value. Rows
			// whose readmi matches none of the listed codes count only in total.
			cSql = Cadenas.concatenar(new String[]{"select regrus, gunogu, nvl(count(*), 0) total,", 
					" nvl(sum(decode(readmi, '',  1, 0)), 0) car,", 
					" nvl(sum(decode(readmi, '1', 1, 0)), 0) estado,", 
					" nvl(sum(decode(readmi, '2', 1, 0)), 0) ocar,", 
					" nvl(sum(decode(readmi, '3', 1, 0)), 0) eell,",
					" nvl(sum(decode(readmi, '9', 1, 0)), 0) otras",
					" from redgruus, redregis", 
					" WHERE repres >= to_date(?, '", miEntorno.getCgfmtf(), "')", 
					" AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 ",
					" and   gugrus = regrus",
					(!"".equals(miEntorno.getGuaapu())? getSelectAutorizacion() : ""),
					" group by regrus, gunogu",
					" order by regrus, gunogu"});

			oPstm = oCnx.prepareStatement(cSql);
			
			int nPos = 1;
			oPstm.setString(nPos++, represD);
			oPstm.setString(nPos++, represH);
			// Must use the same condition that added getSelectAutorizacion to the SQL. Its two
			// placeholders come after the two dates, so binding order is from, to, uggrus, uggrus.
			if(!"".equals(miEntorno.getGuaapu())){
				oPstm.setString(nPos++, miEntorno.getUggrus());
				oPstm.setString(nPos++, miEntorno.getUggrus());
			}
			
			oRset = oPstm.executeQuery();
			
			while(oRset.next()) {
				// Each row becomes eight fields joined by "|":
				// regrus|gunogu|total|car|estado|ocar|eell|otras. A null column would appear as
				// the text "null".
				vDatos.addElement(oRset.getString(1) + "|" +
						oRset.getString(2) + "|" +
						oRset.getString(3) + "|" +
						oRset.getString(4) + "|" +
						oRset.getString(5) + "|" +
						oRset.getString(6) + "|" +
						oRset.getString(7) + "|" +
						oRset.getString(8));
			}
		} catch (SQLException oSqlE) {
			// The failing SQL text is added to the driver message, so the MensajeException shows
			// which statement failed.
			cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		} finally {
			try {
				if (oPstm != null) oPstm.close();
				if (oRset != null) oRset.close();
			} catch (SQLException e) {
			}
		}

		return vDatos;
	} // leeImpriAdministracion

	
	/**
	 * Método que cuenta los grupos distintos con apuntes en el intervalo
	 * 
	 * @param miEntorno entorno de la aplicación
	 * @param represD fecha desde
	 * @param represH fecha hasta
	 * @param oCnx conexión
	 * @return número de grupos, o cadena vacía si no hay resultado
	 * @throws MensajeException
	 */
	public static String leeContaAdministracion(RedEntorno miEntorno, String represD, String represH, Conexion oCnx) throws MensajeException {
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		boolean lResul = false;
		String cConta = "";

		try {
			cSql = Cadenas.concatenar(new String[]{"SELECT nvl(count(distinct(regrus)), 0)",
					" from redregis", 
					" WHERE repres >= to_date(?, '", miEntorno.getCgfmtf(), "')", 
					" AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 ", 
					(!"".equals(miEntorno.getGuaapu())? getSelectAutorizacion() : "")});

			oPstm = oCnx.prepareStatement(cSql);
			
			int nPos = 1;
			oPstm.setString(nPos++, represD);
			oPstm.setString(nPos++, represH);
			// Must stay in step with the getSelectAutorizacion condition above, or the placeholder
			// count will not match.
			if(!"".equals(miEntorno.getGuaapu())){
				oPstm.setString(nPos++, miEntorno.getUggrus());
				oPstm.setString(nPos++, miEntorno.getUggrus());
			}
			
			oRset = oPstm.executeQuery();

			lResul = oRset.next();
			if (lResul) {
				cConta = oRset.getString(1);
			}
		} catch (SQLException oSqlE) {
			cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		} finally {
			try {
				if (oPstm != null) oPstm.close();
				if (oRset != null) oRset.close();
			} catch (SQLException e) {
			}
		}

		return cConta;
	} // leeContaAdministracion

	
	/**
	 * Método que da de alta un registro por cada elemento de la lista de distribución
	 * 
	 * @param lesora identificador de la lista
	 * @param cAccion acción
	 * @param nAvisosAnt número de avisos previos
	 * @param miEntorno entorno de la aplicación
	 * @param oCnx conexión
	 * @param oEr_Av errores y avisos
	 * @return String número del primer registro dado de alta
	 * @throws MensajeException
	 */
	public String insertarClaseLista(String lesora, String cAccion, int nAvisosAnt, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		// Same as the full version with no Transferencias. Attachments then receive a null oTrans.
		return this.insertarClaseLista(null, lesora, cAccion, nAvisosAnt, miEntorno, oCnx, oEr_Av);
	} // insertarClaseLista


	/**
	 * Método que da de alta un registro por cada elemento de la lista de distribución
	 * 
	 * @param oTrans transferencias para la documentación adjunta
	 * @param lesora identificador de la lista
	 * @param cAccion acción
	 * @param nAvisosAnt número de avisos previos
	 * @param miEntorno entorno de la aplicación
	 * @param oCnx conexión
	 * @param oEr_Av errores y avisos
	 * @return String número del primer registro dado de alta
	 * @throws MensajeException
	 */
	public String insertarClaseLista(Transferencias oTrans, String lesora, String cAccion, int nAvisosAnt, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		Vector<String> vLista = new Vector<String>(0);
		String cSql = "";
		PreparedStatement oPstm = null;
		CallableStatement oCstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		String renusaPri = "";
		String reapuaPri = "";
		boolean lMandarCorreo = false;

		try {
			// Pone los datos que identifican la entrada
			this.ponerIdentificacion(miEntorno);

			// Lee los datos de la lista de envios
			vLista = ListaDistribucionElementoTrabajo.leeLista(lesora, oCnx);

			// Validamos La lista de envios
			this.validaAltaLista(vLista, cAccion, miEntorno, oCnx, oEr_Av);

			// Preparación previa a la inserción
			this.antesInsertLista(miEntorno, oCnx);

			String cReg = "";
			StringTokenizer cStr = null;
			String letipo = "";
			String leiden = "";
			String lenomb = "";

			// One row is inserted per list element. Every field not reset in the loop keeps its
			// value from the previous element.
			for (int i = 0; i < vLista.size(); i++) {
				// Lee dato lista
				cReg = vLista.elementAt(i);
				// Each element is "type|id|name". StringTokenizer merges empty fields, so an empty
				// id shifts the name into its place. A missing token throws
				// NoSuchElementException, which the SQLException handler does not catch.
				cStr = new StringTokenizer(cReg, "|");
				letipo = cStr.nextToken();
				leiden = cStr.nextToken();
				lenomb = cStr.nextToken();

				// Si la presentación es la del sellado anterior, se vuelve a calcular
				if (this.repres.equals(this.rehsti)) {
					// A presentation time copied from the previous element's stamp is cleared so
					// this element gets its own. A time set before the call is different, so it is
					// kept.
					this.repres = "";
				}

				// IDENTIFICACIÓN DE LA ENTRADA (*)
				this.getRenuge(miEntorno, oCnx, oEr_Av);
				// renuge is left-padded to 7 digits after the exercise. For example, renuge "42"
				// gives reejer + "0000042".
				this.reapua = this.reejer + LibGen.rellenaIzq(this.renuge, 7, "0");
				// Only the first element finds rendoc empty. Every later element reuses the first
				// element's reapua as rendoc.
				if (this.rendoc.equals("")) { // Si ya tiene documentación no la modificamos
					this.rendoc = this.reapua;
				}

				// Inicializa los datos del destinatario
				this.resure = "";
				this.recoto = "";
				this.renoto = "";
				this.reduor = "";
				// CONFIRMACIÓN DE RECIBO
				this.rerece = "";
				/// NOTIFICACIÓN ELECTRÓNICA
				this.rendni = "";
				this.recodp = "";
				this.retele = "";
				this.renfax = "";
				this.retsms = "";
				this.recoel = "";
				this.reddeu = "";
				this.refavi = "";
				this.refnts = "";
				this.repais = "";
				this.repobl = "";
				this.redire = "";
				this.reobso = "";
				this.refnac = "";
				this.reftve = "";
				this.refcad = "";
				this.reusuv = "";
				this.refecv = "";
				this.reavur = "";
				lMandarCorreo = false;
				// "T" means an external third party (resure "E") taken from Tercero. Any other
				// type means an internal unit (resure "I") whose id goes into reduor.
				if (letipo.equals("T")) {
					this.resure = "E";
					this.recoto = leiden;
					this.renoto = lenomb;

					Tercero miTercero = new Tercero(this.miLocale);
					miTercero.leeDatos(miEntorno, this.recoto, oCnx);
					this.rendni = miTercero.getTondni();
					// Replaces the list name with the full name read from Tercero.
					this.renoto = miTercero.getNtnoto(); // Nombre Completo
					this.recodp = miTercero.getTocodp();
					this.retele = miTercero.getTotele();
					this.renfax = miTercero.getTonfax();
					this.retsms = miTercero.getTotsms();
					this.recoel = miTercero.getTocoel();
					this.reddeu = miTercero.getToddeu();
					this.refavi = miTercero.getTofavi();
					this.refnts = miTercero.getTofnts();
					this.repais = miTercero.getPdpais();
					this.repobl = miTercero.getPdpobl();
					this.redire = miTercero.getPddire();
					this.reobso = miTercero.getToobso();
					this.refnac = miTercero.getTofnac();
					this.reftve = miTercero.getToftve();
					this.refcad = miTercero.getTofcad();
					this.reusuv = miTercero.getTousuv();
					this.refecv = miTercero.getTofecv();

					// Ver si hay que completar datos para Notificar electronicamente
					if (miEntorno.getConNOE().equals("S") && !"".equals(this.getRenoti())) {
						this.ponerDatosNotif(miEntorno, oCnx);
					}
				} else {
					this.resure = "I";
					this.reduor = leiden;

					// The mail decision applies only to internal units. reavur is filled only when
					// a mail will be sent.
					lMandarCorreo = this.hayMandarCorreo(miEntorno, oCnx);
					if (lMandarCorreo){
						// Fecha del aviso a la unidad de destino
						this.reavur = UtilJava.hoy(miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);
					}
				}
				// EXPEDIENTE (*)
				this.renuen = "";
				// Cleared so getRenues computes new numbers for every element.
				this.renusa = "";
				this.getRenues(miEntorno, oCnx, oEr_Av);
				// Guarda el primer expediente para utilizarlo en la documentación adjunta
				if (renusaPri.equals("")) {
					reapuaPri = this.reapua;
					if (miEntorno.getForNum().equals("1")) {
						renusaPri = this.renusa;
					} else {
						renusaPri = this.relibr + "/" + this.retire + (this.resure.equals("E")? "T" : "U") + "/" + this.renusa;
					}
				}

				// SELLADO ELECTRÓNICO
				this.rehsti = "";
				if (miEntorno.getSelTie().equals("S")){
					this.insertarClaseSellado(miEntorno, oCnx, oEr_Av);
				}

				// Must run after the stamp. The stamp time is used when present, otherwise the
				// current time.
				if (this.repres.trim().equals("")) {
					if (this.rehsti.equals("")) {
						this.repres = UtilJava.hoy(miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);
					} else {
						this.repres = this.rehsti;
					}
				}

				// Autorización
				if (this.retire.concat(this.resure).equals("SI") && !miEntorno.getGuauto().equals("")) {
					if (AutoRegistro.LibroUOAutorizada(this.regrus, this.relibr, this.revers, this.reduor, oCnx)) {
						this.rerece = this.repres;
					}
				}

				// Both forms supply exactly one placeholder, which keeps reicar at index 26.
				String cReicar = "";
				if (miEntorno.getCgfmte().equals("")) {
					cReicar = " ?,";
				} else {
					cReicar = " red_convertir.sin_formato(?,'".concat(miEntorno.getCgfmte()).concat("'),");
				}

				// The 55 placeholders must match the column list and the setString indexes below.
				// Dates are bound as text and converted with the environment's date or date-time
				// format.
				cSql = Cadenas.concatenar(new String[]{"INSERT INTO redregis",
						" (revers, relibr, retire, resure, repres, ",
						"  reejer, renuge, reapua, rendoc, reasun, regrus, reusua, reuoru,",
						"  reouor, reduor, recoto, renuen, renusa, retran, reobse, rerece,",
						"  renoto, refrec, refeco,",
						"  reipro,",
						"  reicar,",
						"  rexpro, rexsig,",
						"  rercot, rernom, refmui,",
						"  rendni, recodp, retele, renfax, retsms, recoel, reddeu, refavi, refnts, repais, repobl, redire,",
						"  reavur, reobso, refnac, reftve,",
						"  rehpot, reprex, retdex, rekrdc,",
						"  rehsti,",
						"  refcad, reusuv, refecv)",
						" VALUES ",
						" (?,      ?,      ?,      ?,      to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
						"  ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,",
						"  ?,      ?,      ?,      ?,      ?,      ?,      ?,      to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
						"  ?,      ?,      to_date(?, '", miEntorno.getCgfmtf(), "'),",
						"  ?,",
						cReicar,
						"  ?,      ?,",
						"  ?,      ?,      ?,",
						"  ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,",
						" to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
						" to_date(?, '", miEntorno.getCgfmtf(), "'), to_date(?, '", miEntorno.getCgfmtf(), "'), ?,",
						"  ?,      ?,      ?,      ?,",
						" to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
						" to_date(?, '", miEntorno.getCgfmtf(), "'), ?, to_date(?, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'))"});

				// Cierra la sentencia de la vuelta anterior antes de reutilizarla
				if (oPstm != null) oPstm.close();
				oPstm = oCnx.prepareStatement(cSql);
				oPstm.setString(1, this.revers);
				oPstm.setString(2, this.relibr);
				oPstm.setString(3, this.retire);
				oPstm.setString(4, this.resure);
				oPstm.setString(5, this.repres);
				oPstm.setString(6, this.reejer);
				oPstm.setString(7, this.renuge);
				oPstm.setString(8, this.reapua);
				oPstm.setString(9, this.rendoc);
				oPstm.setString(10, this.reasun);
				oPstm.setString(11, this.regrus);
				oPstm.setString(12, this.reusua);
				oPstm.setString(13, this.reuoru);
				oPstm.setString(14, this.reouor);
				oPstm.setString(15, this.reduor);
				oPstm.setString(16, this.recoto);
				oPstm.setString(17, this.renuen);
				oPstm.setString(18, this.renusa);
				oPstm.setString(19, this.retran);
				oPstm.setString(20, this.reobse);
				oPstm.setString(21, this.rerece);
				oPstm.setString(22, this.renoto);
				oPstm.setString(23, this.refrec);
				oPstm.setString(24, this.refeco);
				oPstm.setString(25, this.reipro);
				oPstm.setString(26, this.reicar);
				oPstm.setString(27, this.rexpro);
				oPstm.setString(28, this.rexsig);
				oPstm.setString(29, this.rercot);
				oPstm.setString(30, this.rernom);
				oPstm.setString(31, this.refmui);
				oPstm.setString(32, this.rendni);
				oPstm.setString(33, this.recodp);
				oPstm.setString(34, this.retele);
				oPstm.setString(35, this.renfax);
				oPstm.setString(36, this.retsms);
				oPstm.setString(37, this.recoel);
				oPstm.setString(38, this.reddeu);
				oPstm.setString(39, this.refavi);
				oPstm.setString(40, this.refnts);
				oPstm.setString(41, this.repais);
				oPstm.setString(42, this.repobl);
				oPstm.setString(43, this.redire);
				oPstm.setString(44, this.reavur);
				oPstm.setString(45, this.reobso);
				oPstm.setString(46, this.refnac);
				oPstm.setString(47, this.reftve);
				oPstm.setString(48, this.rehpot);
				oPstm.setString(49, this.reprex);
				oPstm.setString(50, this.retdex);
				oPstm.setString(51, this.rekrdc);
				oPstm.setString(52, this.rehsti);
				oPstm.setString(53, this.refcad);
				oPstm.setString(54, this.reusuv);
				oPstm.setString(55, this.refecv);

				oPstm.executeUpdate();

				// The audit and attachment timestamp is the stamp time when present, otherwise the
				// current time.
				String acfeyh = "";
				if (this.rehsti.equals("")) {
					acfeyh = UtilJava.hoy(miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);
				} else {
					acfeyh = this.rehsti;
				}

				// Actualiza REDCONFI
				cSql = "BEGIN UPDATE_REDCONFI_RE(?, ?); END;";
				if (oCstm != null) oCstm.close();
				oCstm = oCnx.prepareCall(cSql);
				oCstm.setString(1, this.reejer);
				oCstm.setString(2, miEntorno.getCgejer());
				oCstm.execute();
				// Actualiza REDLIBRO para el libro
				cSql = "BEGIN UPDATE_REDLIBRO_RE(?, ?, ?, ?, ?, ?); END;";
				if (oCstm != null) oCstm.close();
				oCstm = oCnx.prepareCall(cSql);
				oCstm.setString(1, this.relibr);
				oCstm.setString(2, this.reejer);
				oCstm.setString(3, miEntorno.getCgejer());
				oCstm.setString(4, miEntorno.getCgesnu());
				oCstm.setString(5, this.retire);
				oCstm.setString(6, this.resure);
				oCstm.execute();
				// Auditoría
				String acdire = "";
				// Gives the presentation day minus today in whole days. For example, presented
				// three days ago gives -3.
				cSql = "SELECT -(TRUNC(SYSDATE, 'DD') - TRUNC(to_date(?, '" + miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth() + "'), 'DD')) FROM DUAL";
				if (oPstm != null) oPstm.close();

				oPstm = oCnx.prepareStatement(cSql);
				oPstm.setString(1, this.repres);
				if (oRset != null) oRset.close();
				oRset = oPstm.executeQuery();
				lResul = oRset.next();
				if (lResul) {
					acdire = oRset.getString(1);
				} else {
					acdire = "0";
				}

				// A same-day presentation, or no row at all, is stored as -1000 instead of 0.
				if (acdire.equals("0")) {
					acdire = "-1000";
				}

				RegistroAuditoria miRegistroA = new RegistroAuditoria(
						this.reapua, this.regrus, this.reusua, this.revers, this.reuoru, acfeyh, // Incluido la fecha y hora
						acdire, miEntorno.getUscnif(), miEntorno.getUscnom(), this.relibr,
						this.retire, this.resure, this.repres, this.reejer,
						this.renuge, this.rendoc, this.reasun, this.reouor,
						this.reduor, this.recoto, this.renuen, this.renusa, this.retran,
						this.reobse, this.rerece, this.renoto, this.refrec,
						this.refeco, this.reipro, this.reicar, this.rexpro, this.rexsig, this.rercot, this.rernom, this.refmui,
						this.rendni, this.recodp, this.retele, this.renfax,this.retsms, 
						this.recoel, this.reddeu, this.refavi, this.refnts, this.repais, this.repobl, this.redire, this.reavur,
						this.reobso, this.refnac, this.reftve,
						miEntorno.getUskcau(), miEntorno.getUskaut(),
						this.rehpot, this.getReprex(), this.getRetdex(), this.getRekrdc(), 
						this.rehsti, this.rebsti, this.refcad, this.reusuv, this.refecv, this.readmi, this.miLocale);
				miRegistroA.insertarClase(miEntorno, oCnx, oEr_Av);

				// Mandar correo
				if (lMandarCorreo && (oEr_Av.getError() == null || oEr_Av.getError().size() == 0)){
					int nAvisos = oEr_Av.getAviso().size();
					if ((nAvisos != 0 && nAvisosAnt == nAvisos) || nAvisos == 0){
						UOrganica miUO = new UOrganica(miEntorno.getCgvers(), miEntorno.getLocale());
						// Also requires the unit to be found and to have a non-empty eoreco.
						if (miUO.leeDatos(this.reduor, miEntorno, oCnx) && !miUO.getEoreco().equals("")){
							this.mandarCorreo(miEntorno, oEr_Av, oCnx);
						}
					}
				}
				// Documentación adjunta si hubiese
				if (aDocAdj != null && aDocAdj.length > 0){
					// Each element gets its own attachment rows. reapuaPri points them at the
					// first element.
					DocumentacionAdj oDocAdj = new DocumentacionAdj(this.reapua, acfeyh, miEntorno.getLocale());
					oDocAdj.insertarClase(oTrans, aDocAdj, this, reapuaPri, miEntorno, oCnx, oEr_Av);
				}
				// Guardar las notificaciones si hubiese que generarlas
				if (miEntorno.getConNOE().equals("S") && oNoti != null 
						&& this.retire.equals("S")
						&& this.resure.equals("E") 
						&& (this.renoti.equals("S") || this.renoti.equals("I"))){
					oNoti.insertarClase(this, miEntorno, oCnx, oEr_Av);
				}

				if (aDocAdj != null && aDocAdj.length > 0){
					// After the first pass each attachment is reset: adorda is emptied and adlova
					// takes adarch for the following elements.
					for (int j = 0; j < aDocAdj.length; j++) {
						aDocAdj[j].setAdorda("");
						aDocAdj[j].setAdlova(aDocAdj[j].getAdarch());
					}
				}
			}

			// Borra los temporales
			if (aDocAdj != null && aDocAdj.length > 0){
				// Runs once, after every element has used the attachments, keyed on the first
				// entry.
				DocumentacionAdj.borrarTemporalPrimero(oTrans, miEntorno, reapuaPri, oEr_Av);
			}
			// Limpia la lista de distribución
			ListaDistribucionElementoTrabajo.clareaLista(lesora, oCnx);
			// Returns "" if the list had no elements.
			return renusaPri;

		} catch (SQLException oEx) {
			// Reports the error through oEr_Av with the entry being processed. "ER_AV" tells the
			// caller to read oEr_Av.
			ResourceBundle literales = ResourceBundle.getBundle("Literales", this.miLocale);
			String[] args = new String[2];
			args[0] = literales.getString("e0301");
			args[1] = this.reapua;
			oEr_Av.setError("m000040", args, this.miLocale);
			throw new MensajeException("ER_AV"); // Error de aviso
		} finally {
			try {
				if (oRset != null) oRset.close();
				if (oPstm != null) oPstm.close();
				if (oCstm != null) oCstm.close();
			} catch (SQLException e) {
			}
		}

	} // insertarClaseLista

	


	/**
	 * Validates a new annotation and its list of interested parties. Every failed check is
	 * recorded in oEr_Av and checking goes on. The method throws only at the end, and only if any
	 * error was recorded.
	 */
	private void validaAltaLista(Vector<String> vLista, String cAccion, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av)
			throws MensajeException {
		// getBundle throws NullPointerException on a null locale, so miLocale must be set before
		// this call.
		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);

		boolean hayTerceros = buscaLista(vLista, "T");
		boolean hayUOrga = buscaLista(vLista, "U");

		// _____ 1.-Validaciones generales

		// _____ Si hay número de referencia en un alta, se da un aviso
		if (!rendoc.equals("") && "A".equals(cAccion)) {
			String[] args = { literales.getString("l000650") };
			oEr_Av.setAviso("m000205", args, miLocale);
		}

		// _____ Si el año de la fecha de la anotación es distinto al del ejercicio
		// de presentación, se da un error
		if (!represD.equals(""))
			if (!UtilJava.getAno(represD, miEntorno.getCgfmtf(), oCnx).equals(reejer)) {
				String[] args = {};
				oEr_Av.setError("m000140", args, miLocale);
			}

		// _____ Si se introduce la hora sin fecha, toma la fecha del sistema si el
		// ejercicio fuese el actual
		if (represD.equals("") && !represH.equals("") && reejer.equals(UtilJava.hoy("YYYY", oCnx)))
			represD = UtilJava.hoy(miEntorno.getCgfmtf(), oCnx);

		// _____ Si se introduce hora sin fecha se da un error
		if (!represH.equals("") && represD.equals("")) {
			String[] args = {
					literales.getString("l000620") + " " + literales.getString("l000621"),
					literales.getString("l000620") + " " + literales.getString("l000622") };
			oEr_Av.setError("m000155", args, miLocale);
		}

		// _____ La fecha de presentación se compara con la fecha actual o, si hay
		// primera anotación, con la menor fecha de su auditoría
		String cFechaRef = "";
		if (reapua.equals(""))
			cFechaRef = UtilJava.hoy(miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);
		else
			cFechaRef = RegistroAuditoria.getMenorFecha(miEntorno, reapua, oCnx);
		String cFechaAnota = "";
		// The date and time defaults here (day 01/01/0001 and 00:00:00) only serve the comparison
		// below. Only the results "1" and "-1" raise an error; any other result passes.
		if (!represD.equals(""))
			cFechaAnota = represD;
		else
			cFechaAnota = UtilJava.convierteFecha("01010001", "DDMMYYYY", miEntorno.getCgfmtf(), oCnx);
		cFechaAnota += " ";
		if (!represH.equals(""))
			cFechaAnota += represH;
		else
			cFechaAnota += UtilJava.convierteFecha("000000", "HH24MISS", miEntorno.getCgfmth(), oCnx);

		String cComparaFechas = UtilJava.comparaFechas(cFechaAnota, cFechaRef, miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(),
				oCnx);
		if (cComparaFechas.equals("1") || cComparaFechas.equals("-1")) {
			String[] args = { literales.getString("l000620") };
			if (reapua.equals(""))
				oEr_Av.setError("m000180", args, miLocale);
			else
				oEr_Av.setError("m000185", args, miLocale);
		}

		// The string is rebuilt with today as the default date, so the delay below is measured
		// from a real day and not from year 0001.
		if (!represD.equals(""))
			cFechaAnota = represD;
		else
			cFechaAnota = UtilJava.hoy(miEntorno.getCgfmtf(), oCnx);
		cFechaAnota += " ";
		if (!represH.equals(""))
			cFechaAnota += represH;
		else
			cFechaAnota += UtilJava.convierteFecha("000000", "HH24MISS", miEntorno.getCgfmth(), oCnx);

		// _____ Si hay días de retraso y no está rellena la observación se da un error
		String cDiasRetraso = UtilJava.diasEntreFechas(cFechaRef, cFechaAnota,
				miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);
		// Throws NumberFormatException if the day count or the configured limit is not an integer.
		// The observation and the limit are only checked when the delay is positive.
		if (Integer.parseInt(cDiasRetraso) > 0) {
			if (!miEntorno.getGunoob().equals(""))
				if (reobse.equals("")) {
					String[] args = { literales.getString("l000675") };
					oEr_Av.setError("m000195", args, miLocale);
				}

			if (!miEntorno.getGudire().equals(""))
				if (Integer.parseInt(cDiasRetraso) > Integer.parseInt(miEntorno.getGudire())) {
					String[] args = { literales.getString("l000620"), miEntorno.getGudire() };
					oEr_Av.setError("m000190", args, miLocale);
				}
		}

		// _____ Si se rellena el doc. de referencia, debe existir
		if (!rendoc.equals("")) {
			if (!validaExistenciaRendoc(rendoc, oCnx)) {
				String[] args = { literales.getString("l000650") };
				oEr_Av.setError("m000200", args, miLocale);
			}
		}

		// _____ Debe tener al menos un interesado
		if (vLista.size() == 0) {
			String[] args = { literales.getString("f030401") };
			oEr_Av.setError("m000195", args, miLocale);
		}

		// _____ Para comprobar que el libro en el que se trabaja esté vigente
		String cFechaEntre = represD;
		if (cFechaEntre.equals(""))
			cFechaEntre = UtilJava.hoy(miEntorno.getCgfmtf(), oCnx);
		Libro miLibro = new Libro(miLocale);
		if (!miLibro.leeDatos(miEntorno, relibr, oCnx)) {
			String[] args = { literales.getString("e010103"), relibr };
			oEr_Av.setError("m000065", args, miLocale);
		} else {
			miLibro.bloqueo(relibr, oCnx, oEr_Av);
			if (!miLibro.getLitire().equals("") && !miLibro.getLitire().equals(retire)) {
				String cTipo = literales.getString("l000420");
				String[] args = { cTipo, literales.getString("e010103"), relibr };
				oEr_Av.setError("m000161", args, miLocale);
			} else {
				// Books of subtype "I" reject third parties and books of subtype "E" reject units.
				if (!miLibro.getLisure().equals(""))
					if ((miLibro.getLisure().equals("I")) && hayTerceros) {
						String cTipo = literales.getString("l000420");
						String cSubtipo = literales.getString("l000425");
						String[] args = { cTipo, cSubtipo, literales.getString("e010103"), relibr };
						oEr_Av.setError("m000160", args, miLocale);
					}

				if ((miLibro.getLisure().equals("E")) && hayUOrga) {
					String cTipo = literales.getString("l000420");
					String cSubtipo = literales.getString("l000430");
					String[] args = { cTipo, cSubtipo, literales.getString("e010103"), relibr };
					oEr_Av.setError("m000160", args, miLocale);
				}
			}

			if (!UtilJava.fechaEntreDosFechas(miLibro.getLiobde(), miLibro.getLiobso(), cFechaEntre, miEntorno.getCgfmtf(),
					oCnx)) {
				String[] args = { literales.getString("l000620"), literales.getString("e010103"), relibr };
				oEr_Av.setError("m000105", args, miLocale);
			} else if (!AutoRegistro.LibroAutorizado(regrus, revers, relibr, oCnx)) {
				String[] args = { literales.getString("e0104"), literales.getString("e010103"), relibr };
				oEr_Av.setError("m000116", args, miLocale);
			}
		}

		if (!retran.equals("")) {
			if (!Soporte.validaExistencia(retran, oCnx)) {
				String[] args = { literales.getString("e010109"), retran };
				oEr_Av.setError("m000065", args, miLocale);
			}
		}

		// _____ La unidad orgánica debe existir y estar vigente
		UOrganica miUOrganica = new UOrganica(revers, miLocale);
		if (!miUOrganica.leeDatos(reouor, miEntorno, oCnx)) {
			String[] args = { literales.getString("e010104"), reouor };
			oEr_Av.setError("m000065", args, miLocale);
		} else if (!UtilJava.fechaEntreDosFechas(miUOrganica.getEoobde(), miUOrganica.getEoobso(), cFechaEntre,
				miEntorno.getCgfmtf(), oCnx)) {
			String[] args = { literales.getString("l000620"), literales.getString("e010104"), reouor };
			oEr_Av.setError("m000105", args, miLocale);
		} else {
			// AutorizaciónAnotación-Unidad orgánica
			if ((hayUOrga || (hayTerceros && !miEntorno.getGuaeex().equals("")))
					&& !AutoRegistro.LibroUOAutorizada(regrus, relibr, revers, reouor, oCnx)) {
				String[] args = { literales.getString("e0104"), literales.getString("e010104"), reouor };
				oEr_Av.setError("m000116", args, miLocale);
			}

			// AutorizaciónAnotación-Tipo de anotación
			if (hayTerceros) {
				if (!AutoRegistro.AnotaciónAutorizada(regrus, relibr, revers, reouor, retire, "E", oCnx)) {
					// With no global flag, the missing type authorization is reported only when
					// the unit itself is authorized in the book.
					if (miEntorno.getGuaeex().equals("")) {
						if (AutoRegistro.LibroUOAutorizada(regrus, relibr, revers, reouor, oCnx)) {
							String cTipo = literales.getString("l000420");
							String cSubtipo = literales.getString("l000425");
							String[] args = { cTipo, cSubtipo, literales.getString("e010104"), reouor,
									literales.getString("e010103"), relibr };
							oEr_Av.setError("m000165", args, miLocale);
						}
					} else {
						String cTipo = literales.getString("l000420");
						String cSubtipo = literales.getString("l000425");
						String[] args = { cTipo, cSubtipo, literales.getString("e010104"), reouor,
								literales.getString("e010103"), relibr };
						oEr_Av.setError("m000165", args, miLocale);
					}
				}
			}

			if (hayUOrga) {
				if (!AutoRegistro.AnotaciónAutorizada(regrus, relibr, revers, reouor, retire, "I", oCnx)) {
					String cTipo = literales.getString("l000420");
					String cSubtipo = literales.getString("l000430");
					String[] args = { cTipo, cSubtipo, literales.getString("e010104"), reouor,
							literales.getString("e010103"), relibr };
					oEr_Av.setError("m000165", args, miLocale);
				}
			}
		}

		String cReg = "";
		StringTokenizer cStr = null;
		String letipo = "";
		String leiden = "";
		String lenomb = "";
		String literal = literales.getString("e030401");
		for (int i = 0; i < vLista.size(); i++) {
			cReg = vLista.elementAt(i);
			// Each entry must be "tipo|iden|nomb". StringTokenizer skips empty fields, and with
			// fewer than three tokens nextToken throws NoSuchElementException.
			cStr = new StringTokenizer(cReg, "|");
			letipo = cStr.nextToken();
			leiden = cStr.nextToken();
			lenomb = cStr.nextToken();
			if (letipo.equals("T")) {
				if (!Tercero.validaExistencia(leiden, oCnx)) {
					String[] args = { literal, lenomb };
					oEr_Av.setError("m000065", args, miLocale);
				} else {
					// Third-party expiry is checked against the reference date (now or the
					// earliest audit date), not the annotation date.
					if (Tercero.caducado(miEntorno, leiden, cFechaRef, oCnx)) {
						String[] args = { literal, lenomb };
						oEr_Av.setError("m000175", args, miLocale);
					}
				}
			}
			if (letipo.equals("U")) {
				// Reuses the object read for reouor. After the loop it holds the last unit entry
				// read.
				if (!miUOrganica.leeDatos(leiden, miEntorno, oCnx)) {
					String[] args = { literal, leiden };
					oEr_Av.setError("m000065", args, miLocale);
				} else if (!UtilJava.fechaEntreDosFechas(miUOrganica.getEoobde(), miUOrganica.getEoobso(), cFechaEntre,
						miEntorno.getCgfmtf(), oCnx)) {
					String[] args = { literales.getString("l000620"), literal, leiden };
					oEr_Av.setError("m000105", args, miLocale);
				}
			}
		}

		// _____ Si se ha rellenado el asunto, se valida según el nivel configurado
		if (!reasun.equals(""))
			if (miEntorno.getCgfnol().equals("A") || miEntorno.getCgfnol().equals("X") || (miEntorno
					.getCgfnol().equals("") && (miEntorno.getGufnol().equals("A") || miEntorno.getGufnol().equals("X"))))
				Asunto.validaAsunto(reasun, oCnx, oEr_Av);

		if (!reobse.equals(""))
			if (miEntorno.getCgfnol().equals("A") || miEntorno.getCgfnol().equals("X") || (miEntorno
					.getCgfnol().equals("") && (miEntorno.getGufnol().equals("A") || miEntorno.getGufnol().equals("X"))))
				Asunto.validaAsunto(reobse, oCnx, oEr_Av);

		// _____ Validaciones de ProcExt (procedimiento externo)
		if (!rexpro.equals("")) {
			if (!ProcesoExt.validaExistencia(rexpro, oCnx)) {
				String[] args = { literales.getString("e010113"), rexpro };
				oEr_Av.setError("m000065", args, miLocale);
			} else {
				// _____ Si está rellena la clasificación de expediente, debe empezar
				// por la del procedimiento externo
				if (!rexsig.equals(""))
					if (!rexsig.startsWith(rexpro)) {
						String[] args = { literales.getString("l001750"), literales.getString("e010113"), rexpro };
						oEr_Av.setError("m000375", args, miLocale);
					}
			}
		}

		// _____ Validaciones de Proc (procedimiento de oficina)
		if (!reipro.equals("")) {
			if (!Procedimiento.validaExistencia(reipro, oCnx)) {
				String[] args = { literales.getString("e010108"), reipro };
				oEr_Av.setError("m000065", args, miLocale);
			} else if (!miEntorno.getCgfpro().equals("")) {
				if (!AutoProcedimiento.validaExistencia(miEntorno.getUggrus(), reipro, oCnx)) {
					String[] args = { literales.getString("e0104"), literales.getString("e010108"), reipro };
					oEr_Av.setError("m000116", args, miLocale);
				}
			}

			if (!reicar.equals(""))
				// Si no es procedimiento externo
				if (!reprex.equals("S"))
					if (!Carpeta.validaExistencia(miEntorno, reipro, reicar, oCnx)) {
						String[] args = { literales.getString("l000730"), reicar };
						oEr_Av.setError("m000065", args, miLocale);
					}
		}
		// La carpeta exige el proc. externo o el proc. de oficina, según reprex
		if (reprex.equals("S")) {
			if (!reicar.equals(""))
				if (rexpro.equals("")) {
					String[] args = { literales.getString("e010113"), literales.getString("l000730") };
					oEr_Av.setError("m000155", args, miLocale);
				}
		} else if (!reicar.equals(""))
			if (reipro.equals("")) {
				String[] args = { literales.getString("e010108"), literales.getString("l000730") };
				oEr_Av.setError("m000155", args, miLocale);
			}

		// _____ Si se ha informado la clasificación de expediente debe
		// necesariamente marcarse un proc. externo
		if (!rexsig.equals(""))
			if (rexpro.equals("")) {
				String[] args = { literales.getString("e010113"), literales.getString("l001750") };
				oEr_Av.setError("m000155", args, miLocale);
			}

		// _____ Comprobación de la fecha refeco frente a la de presentación
		if (!refeco.equals(""))
			if (UtilJava.comparaFechas(refeco, cFechaEntre, miEntorno.getCgfmtf(), oCnx).equals("2")) {
				String[] args = { literales.getString("l000690"), literales.getString("l000620") };
				oEr_Av.setError("m000090", args, miLocale);
			}

		// _____ Validaciones de la notificación NOE
		if (miEntorno.getConNOE().equals("S") && !"".equals(getRenoti()))
			NotificacionNOE.validaAltaLista(this, vLista, hayTerceros, oCnx, miEntorno, oEr_Av);

		// _____ Si hay error, despliego el mensaje correspondiente
		if (!oEr_Av.getError().isEmpty())
			throw new MensajeException("ER_AV");
	}

	/**
	 * True when any entry holds the tag followed by "|". The search runs over the whole list's
	 * text form, so it matches the tag anywhere in an entry, not only in the first field.
	 */
	private boolean buscaLista(Vector<String> vLista, String cadena) {
		String cVector = "";

		cVector = vLista.toString();
		if (cVector.indexOf(cadena + "|") == -1) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Completes fields before insert. A date without a time gets the current time if the date is
	 * today, and 23:59:59 otherwise. That literal ignores the configured time format.
	 */
	private void antesInsertLista(RedEntorno miEntorno, Conexion oCnx) {
		// _____ Si no hay nº de referencia se le asigna el de la primera anotación
		if (rendoc.equals(""))
			rendoc = reapua;

		if (represH.equals("") && !represD.equals("")) {
			if (UtilJava.comparaFechas(represD, UtilJava.hoy(miEntorno.getCgfmtf(), oCnx), miEntorno.getCgfmtf(), oCnx)
					.equals("0"))
				represH = UtilJava.hoy(miEntorno.getCgfmth(), oCnx);
			else
				represH = "23:59:59";
		}
		// With no date and no time this leaves repres as a single space.
		repres = represD + " " + represH;
	}

	public static boolean hayAnotaciones(String reejer, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		try {
			// ROWNUM = 1 stops at the first match, so only existence is tested.
			cSql = Cadenas.concatenar(new String[] { "SELECT '' FROM redregis", " WHERE reejer = ?", " AND   ROWNUM = 1" });

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, reejer);
			oRset = oPstm.executeQuery();

			lResul = oRset.next();
		} catch (SQLException e) {
			// A failed query reads as "no entries" rather than raising an error.
			lResul = false;
		} finally {
			try {
				if (oRset != null)
					oRset.close();
				if (oPstm != null)
					oPstm.close();
			} catch (SQLException e) {
			}
		}

		return lResul;
	}

	public static Vector<String> leePantallaTot(RedEntorno miEntorno, String represD, String represH, Conexion oCnx)
			throws MensajeException {
		// Same as below but without the telematic filter.
		return leePantallaTot(miEntorno, represD, represH, "", oCnx);
	}

	public static Vector<String> leePantallaTot(RedEntorno miEntorno, String represD, String represH, String cSoloTelematicas,
			Conexion oCnx) throws MensajeException {
		Vector<String> vDatos = new Vector<String>(0);
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";

		// The bounds follow the pattern cgfmtf + "hh24miss" with no separator. Padding with
		// "000000" and "235959" makes a day value D cover D 00:00:00 through D 23:59:59. An empty
		// start means year 0001 and an empty end means today.
		represD = (represD.equals("") ? UtilJava.convierteFecha("01010001", "ddmmyyyy", miEntorno.getCgfmtf(), oCnx) : represD)
				+ "000000";

		represH = (represH.equals("") ? UtilJava.hoy(miEntorno.getCgfmtf(), oCnx) : represH) + "235959";

		try {
			// The aggregate always returns one row: counts for retire+resure "EE", "EI", "SE" and
			// "SI", then the total. The total also includes rows with other combinations.
			cSql = Cadenas.concatenar(new String[] { "SELECT nvl(sum(decode(retire || resure, 'EE', 1, 0)), 0),",
					"       nvl(sum(decode(retire || resure, 'EI', 1, 0)), 0),",
					"       nvl(sum(decode(retire || resure, 'SE', 1, 0)), 0),",
					"       nvl(sum(decode(retire || resure, 'SI', 1, 0)), 0),", "       nvl(count(*), 0)", " FROM redregis",
					" WHERE repres between to_date(?, '", miEntorno.getCgfmtf(), "hh24miss')", "                  and to_date(?, '", miEntorno.getCgfmtf(), "hh24miss')",
					!"".equals(miEntorno.getGuaapu()) ? getSelectAutorizacion() : "", cSoloTelematicas.equals("") ? ""
							: " and rehpot in ('TA', 'TC')" });

			oPstm = oCnx.prepareStatement(cSql);
			int nPos = 1;
			oPstm.setString(nPos++, represD);
			oPstm.setString(nPos++, represH);
			// The authorization clause takes two parameters, both uggrus, bound after the two
			// dates. This must match the order in which the SQL was built.
			if (!"".equals(miEntorno.getGuaapu())) {
				oPstm.setString(nPos++, miEntorno.getUggrus());
				oPstm.setString(nPos++, miEntorno.getUggrus());
			}

			oRset = oPstm.executeQuery();

			while (oRset.next())
				vDatos.addElement(Cadenas.concatenar(new String[] { oRset.getString(1), "|", oRset.getString(2), "|",
						oRset.getString(3), "|", oRset.getString(4), "|", oRset.getString(5) }));
		} catch (SQLException oSqlE) {
			// The message carries the SQL text along with the database error.
			cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		} finally {
			try {
				if (oPstm != null)
					oPstm.close();
				if (oRset != null)
					oRset.close();
			} catch (SQLException e) {
			}
		}

		return vDatos;
	}



	/**
	 * Returns one pipe-separated line per user and group with the four pair counts and the total.
	 * An empty range gives an empty vector. A null grouping column appears as the text "null".
	 */
	public static Vector<String>leePantallaUsuarios(RedEntorno miEntorno, String represD, String represH, String cOrden, Conexion oCnx) throws MensajeException
	{
		Vector<String> vDatos = new Vector<String>(0);
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		
		// Both bounds stay in the environment date format and get a time suffix to fit the format
		// plus hh24miss mask below, so the range covers the whole first and last day. An empty
		// start becomes 01010001 read as ddmmyyyy, and an empty end becomes today.
		represD = ((represD.equals("") ? UtilJava.convierteFecha("01010001", "ddmmyyyy", miEntorno.getCgfmtf(), oCnx) : represD)) + "000000";
		represH = ((represH.equals("") ? UtilJava.hoy(miEntorno.getCgfmtf(), oCnx) : represH)) + "235959";

		try {
			// ORDER BY uses a column position, so 7 is the total, and adding or moving a select
			// column changes the sort key. Each sum counts the rows whose retire and resure
			// concatenate to the given pair.
			cSql = Cadenas.concatenar(new String[] {
			"SELECT reusua, regrus, nvl(sum(decode(retire || resure, 'EE', 1, 0)), 0),",
			"                      nvl(sum(decode(retire || resure, 'EI', 1, 0)), 0),",
			"                      nvl(sum(decode(retire || resure, 'SE', 1, 0)), 0),",
			"                      nvl(sum(decode(retire || resure, 'SI', 1, 0)), 0),",
			"                      nvl(count(*), 0)",
			" FROM redregis", 
			" WHERE repres between to_date(?, '", miEntorno.getCgfmtf(), "hh24miss')",
			"                  and to_date(?, '", miEntorno.getCgfmtf(), "hh24miss')",
			(!"".equals(miEntorno.getGuaapu()) ? getSelectAutorizacion() : ""),
			" GROUP BY reusua, regrus",
			" ORDER BY 7"});
			// Only "2" sorts descending. Any other value, including empty, keeps ascending order.
			if ("2".equals(cOrden))
				cSql += " desc";

			oPstm = oCnx.prepareStatement(cSql);

			// The binds must follow the placeholder order of the assembled text: the two dates,
			// then two copies of Uggrus, added only under the same Guaapu test that appended the
			// authorization fragment.
			int nPos = 1;
			oPstm.setString(nPos++, represD);
			oPstm.setString(nPos++, represH);
			if (!miEntorno.getGuaapu().equals("")) {
				oPstm.setString(nPos++, miEntorno.getUggrus());
				oPstm.setString(nPos++, miEntorno.getUggrus());
			}
	
			oRset = oPstm.executeQuery();
		
			while (oRset.next()) {
				vDatos.addElement(oRset.getString(1) + "|" +	// Usuario
						oRset.getString(2) + "|" +	// Grupo
						oRset.getString(3) + "|" +	// Enviados entradas
						oRset.getString(4) + "|" +	// Recibidos entradas
						oRset.getString(5) + "|" +	// Enviados salidas
						oRset.getString(6) + "|" +	// Recibidos salidas
						oRset.getString(7)); // Total
			}
		}
		catch (SQLException oSqlE) {
			// The SQL text is appended to the driver message so the MensajeException shows which
			// statement failed.
			cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		}
		finally {
			// Close failures are ignored so they never replace the returned data or the exception
			// already thrown.
			try {
				if (oPstm != null) oPstm.close();
				if (oRset != null) oRset.close();
			}
			catch (SQLException oSqlE) {}
		}

		return vDatos;
	}

	/**
	 * Same counts as by user, but grouped only by regrus, so each line has six fields.
	 */
	public static Vector<String>leePantallaGrupos(RedEntorno miEntorno, String represD, String represH, String cSoloTelematicas, String cOrden, Conexion oCnx) throws MensajeException
	{
		Vector<String> vDatos = new Vector<String>(0);
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		
		represD = ((represD.equals("") ? UtilJava.convierteFecha("01010001", "ddmmyyyy", miEntorno.getCgfmtf(), oCnx) : represD)) + "000000";
		represH = ((represH.equals("") ? UtilJava.hoy(miEntorno.getCgfmtf(), oCnx) : represH)) + "235959";

		try {
			// The telematic filter adds no placeholder, so the binds below are the same whether or
			// not it is on. Any non-empty cSoloTelematicas turns it on. ORDER BY 6 is the total.
			cSql = Cadenas.concatenar(new String[] {
			"SELECT regrus, nvl(sum(decode(retire || resure, 'EE', 1, 0)), 0),",
			"               nvl(sum(decode(retire || resure, 'EI', 1, 0)), 0),",
			"               nvl(sum(decode(retire || resure, 'SE', 1, 0)), 0),",
			"               nvl(sum(decode(retire || resure, 'SI', 1, 0)), 0),",
			"               nvl(count(*), 0)",
			" FROM redregis", 
			" WHERE repres between to_date(?, '", miEntorno.getCgfmtf(), "hh24miss')",
			"                  and to_date(?, '", miEntorno.getCgfmtf(), "hh24miss')",
			(!"".equals(miEntorno.getGuaapu()) ? getSelectAutorizacion() : ""),
			(cSoloTelematicas.equals("") ? "" : " and rehpot in ('TA', 'TC')"),
			" GROUP BY regrus",
			" ORDER BY 6"});
			if ("2".equals(cOrden))
				cSql += " desc";

			oPstm = oCnx.prepareStatement(cSql);

			int nPos = 1;
			oPstm.setString(nPos++, represD);
			oPstm.setString(nPos++, represH);
			if (!miEntorno.getGuaapu().equals("")) {
				oPstm.setString(nPos++, miEntorno.getUggrus());
				oPstm.setString(nPos++, miEntorno.getUggrus());
			}
	
			oRset = oPstm.executeQuery();
		
			while (oRset.next()) {
				vDatos.addElement(Cadenas.concatenar(new String[] {
						oRset.getString(1), "|",	// Grupo
						oRset.getString(2), "|",	// Enviados entradas
						oRset.getString(3), "|",	// Recibidos entradas
						oRset.getString(4), "|",	// Enviados salidas
						oRset.getString(5), "|",	// Recibidos salidas
						oRset.getString(6)})); // Total
			}
		}
		catch (SQLException oSqlE) {
			cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		}
		finally {
			try {
				if (oPstm != null) oPstm.close();
				if (oRset != null) oRset.close();
			}
			catch (SQLException oSqlE) {}
		}

		return vDatos;
	}

	/**
	 * Same counts, grouped by revers and reuoru.
	 */
	public static Vector<String>leePantallaEOrganizativa(RedEntorno miEntorno, String represD, String represH,
			String cOrden,Conexion oCnx) throws MensajeException
	{
		Vector<String> vDatos = new Vector<String>(0);
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		
		represD = ((represD.equals("") ? UtilJava.convierteFecha("01010001", "ddmmyyyy", miEntorno.getCgfmtf(), oCnx) : represD)) + "000000";
		represH = ((represH.equals("") ? UtilJava.hoy(miEntorno.getCgfmtf(), oCnx) : represH)) + "235959";

		try {
			cSql = Cadenas.concatenar(new String[] {
			"SELECT revers, reuoru, nvl(sum(decode(retire || resure, 'EE', 1, 0)), 0),",
			"                       nvl(sum(decode(retire || resure, 'EI', 1, 0)), 0),",
			"                       nvl(sum(decode(retire || resure, 'SE', 1, 0)), 0),",
			"                       nvl(sum(decode(retire || resure, 'SI', 1, 0)), 0),",
			"                       nvl(count(*), 0)",
			" FROM redregis", 
			" WHERE repres between to_date(?, '", miEntorno.getCgfmtf(), "hh24miss')",
			"                  and to_date(?, '", miEntorno.getCgfmtf(), "hh24miss')",
			(!"".equals(miEntorno.getGuaapu()) ? getSelectAutorizacion() : ""),
			" GROUP BY revers, reuoru",
			" ORDER BY 7"});
			if ("2".equals(cOrden))
				cSql += " desc";

			oPstm = oCnx.prepareStatement(cSql);

			int nPos = 1;
			oPstm.setString(nPos++, represD);
			oPstm.setString(nPos++, represH);
			if (!"".equals(miEntorno.getGuaapu())) {
				oPstm.setString(nPos++, miEntorno.getUggrus());
				oPstm.setString(nPos++, miEntorno.getUggrus());
			}
	
			oRset = oPstm.executeQuery();
		
			while (oRset.next()) {
				vDatos.addElement(oRset.getString(1) + "|" +	// Versión Org.
						oRset.getString(2) + "|" +	// Unidad Orgánica
						oRset.getString(3) + "|" +	// Enviados entradas
						oRset.getString(4) + "|" +	// Recibidos entradas
						oRset.getString(5) + "|" +	// Enviados salidas
						oRset.getString(6) + "|" +	// Recibidos salidas
						oRset.getString(7)); // Total
			}
		}
		catch (SQLException oSqlE) {
			cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		}
		finally {
			try {
				if (oPstm != null) oPstm.close();
				if (oRset != null) oRset.close();
			}
			catch (SQLException oSqlE) {}
		}

		return vDatos;
	}

	/**
	 * Returns one line per user and group with the row count and the average subject length.
	 */
	public static Vector<String>leePantallaAsunto(RedEntorno miEntorno, String represD, String represH, String cOrden, Conexion oCnx) throws MensajeException
	{
		Vector<String> vDatos = new Vector<String>(0);
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		
		represD = ((represD.equals("") ? UtilJava.convierteFecha("01010001", "ddmmyyyy", miEntorno.getCgfmtf(), oCnx) : represD)) + "000000";
		represH = ((represH.equals("") ? UtilJava.hoy(miEntorno.getCgfmtf(), oCnx) : represH)) + "235959";
		try {
			// ORDER BY 4 sorts on the average subject length, not on the row count.
			cSql = Cadenas.concatenar(new String[] {
			"SELECT reusua, regrus, count(*), avg(length(reasun))",
			" FROM redregis", 
			" WHERE repres between to_date(?, '", miEntorno.getCgfmtf() + "hh24miss')",
			"                  and to_date(?, '", miEntorno.getCgfmtf() + "hh24miss')",
			(!"".equals(miEntorno.getGuaapu()) ? getSelectAutorizacion() : ""),
			" GROUP BY reusua, regrus",
			" ORDER BY 4"});
			if ("2".equals(cOrden))
				cSql += " desc";

			oPstm = oCnx.prepareStatement(cSql);

			int nPos = 1;
			oPstm.setString(nPos++, represD);
			oPstm.setString(nPos++, represH);
			if (!"".equals(miEntorno.getGuaapu())) {
				oPstm.setString(nPos++, miEntorno.getUggrus());
				oPstm.setString(nPos++, miEntorno.getUggrus());
			}
	
			oRset = oPstm.executeQuery();
		
			while (oRset.next()) {
				vDatos.addElement(oRset.getString(1) + "|" +	// Usuario
						oRset.getString(2) + "|" +	// Grupo
						oRset.getString(3) + "|" +	// Número de registros
						oRset.getString(4)); // N.º medio de caracteres utilizado en los asuntos de los registros
			}
		}
		catch (SQLException oSqlE) {
			cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		}
		finally {
			try {
				if (oPstm != null) oPstm.close();
				if (oRset != null) oRset.close();
			}
			catch (SQLException oSqlE) {}
		}

		return vDatos;
	}

	public static Vector<String>leePantallaAsuntoTot(RedEntorno miEntorno, String represD, String represH, Conexion oCnx) throws MensajeException
	{
		Vector<String> vDatos = new Vector<String>(0);
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		
		represD = ((represD.equals("") ? UtilJava.convierteFecha("01010001", "ddmmyyyy", miEntorno.getCgfmtf(), oCnx) : represD)) + "000000";
		represH = ((represH.equals("") ? UtilJava.hoy(miEntorno.getCgfmtf(), oCnx) : represH)) + "235959";
		
		try {
			// Without GROUP BY the aggregates always return exactly one row, even for an empty
			// range: count 0 and, through nvl, average 0. The result therefore holds one element.
			cSql = Cadenas.concatenar(new String[] {
			"SELECT count(*), nvl(avg(length(reasun)), 0)",
			" FROM redregis", 
			" WHERE repres between to_date(?, '", miEntorno.getCgfmtf(), "hh24miss')",
			"                  and to_date(?, '", miEntorno.getCgfmtf(), "hh24miss')",
			(!"".equals(miEntorno.getGuaapu()) ? getSelectAutorizacion() : "")});

			oPstm = oCnx.prepareStatement(cSql);

			int nPos = 1;
			oPstm.setString(nPos++, represD);
			oPstm.setString(nPos++, represH);
			if (!"".equals(miEntorno.getGuaapu())) {
				oPstm.setString(nPos++, miEntorno.getUggrus());
				oPstm.setString(nPos++, miEntorno.getUggrus());
			}
	
			oRset = oPstm.executeQuery();
		
			while (oRset.next()) {
				vDatos.addElement(oRset.getString(1) + "|" +	// Número total de registros
						oRset.getString(2)); // N.º medio de caracteres utilizado en los asuntos de los registros
			}
		}
		catch (SQLException oSqlE) {
			cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		}
		finally {
			try {
				if (oPstm != null) oPstm.close();
				if (oRset != null) oRset.close();
			}
			catch (SQLException oSqlE) {}
		}

		return vDatos;
	}

	/**
	 * Only rows with resure 'E' are counted. Each line gives the select_redterac2 value, the row
	 * count and the percentage.
	 */
	public static Vector<String>leePantallaAltasSinPatron(RedEntorno miEntorno, String represD, String represH, String cOrden, Conexion oCnx) throws MensajeException
	{
		Vector<String> vDatos = new Vector<String>(0);
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		
		represD = ((represD.equals("") ? UtilJava.convierteFecha("01010001", "ddmmyyyy", miEntorno.getCgfmtf(), oCnx) : represD)) + "000000";
		represH = ((represH.equals("") ? UtilJava.hoy(miEntorno.getCgfmtf(), oCnx) : represH)) + "235959";
		try {
			// Column 5 is the function result over the group's row count, times 100 and rounded to
			// two decimals: 3 over 8 rows gives 37.5. Every group holds at least one row, so
			// count(*) is never zero here.
			cSql = Cadenas.concatenar(new String[] {
			"SELECT reusua, regrus,",
			"       nvl(select_redterac2(reusua,  to_date(?, '", miEntorno.getCgfmtf(), "hh24miss'),",
			"                                     to_date(?, '", miEntorno.getCgfmtf(), "hh24miss')), 0),",
			"       count(*),",
			"       round(nvl(select_redterac2(reusua, to_date(?, '", miEntorno.getCgfmtf(), "hh24miss'),", 
			"       to_date(?, '", miEntorno.getCgfmtf(), "hh24miss')), 0)/nvl(count(*), 0)*100, 2)",
			" FROM redregis", 
			" WHERE repres between to_date(?, '", miEntorno.getCgfmtf(), "hh24miss') ",
			"                  and to_date(?, '", miEntorno.getCgfmtf(), "hh24miss') ",
			" and  resure = 'E'",
			(!"".equals(miEntorno.getGuaapu()) ? getSelectAutorizacion() : ""),
			" GROUP BY reusua, regrus",
			" ORDER BY 5"});
			if ("2".equals(cOrden))
				cSql += " desc";

			oPstm = oCnx.prepareStatement(cSql);

			// Placeholders are numbered by their position in the text, so the two pairs inside
			// select_redterac2 in the select list come before the WHERE pair. All three pairs take
			// the same range, and the authorization values come last.
			int nPos = 1;
			oPstm.setString(nPos++, represD);
			oPstm.setString(nPos++, represH);
			oPstm.setString(nPos++, represD);
			oPstm.setString(nPos++, represH);
			oPstm.setString(nPos++, represD);
			oPstm.setString(nPos++, represH);
			if (!miEntorno.getGuaapu().equals("")) {
				oPstm.setString(nPos++, miEntorno.getUggrus());
				oPstm.setString(nPos++, miEntorno.getUggrus());
			}
	
			oRset = oPstm.executeQuery();
		
			while (oRset.next()) {
				vDatos.addElement(oRset.getString(1) + "|" +		// Usuario
						oRset.getString(2) + "|" +		// Grupo
						oRset.getString(3) + "|" +
						oRset.getString(4) + "|" +
						oRset.getString(5)); 	// Porcentaje de altas sin patrón
			}
		}
		catch (SQLException oSqlE) {
			cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		}
		finally {
			try {
				if (oPstm != null) oPstm.close();
				if (oRset != null) oRset.close();
			}
			catch (SQLException oSqlE) {}
		}

		return vDatos;
	}

	
	/** Obtiene el nombre del autor de un régistro */
  	public static String getAutor(String _rendoc, ResourceBundle literales, Conexion oCnx)
	{
		String cSql = "";
		
  		CallableStatement oCstm = null;
	
		String cRecoto = "";
		String cRevers = "";
		String cReouor = "";
		String cRenoto = "";	
		String cAutor = "";
	
		try {
			// The function result goes into sw and is never read. Only the out parameters are
			// used.
			cSql = Cadenas.concatenar(new String[] {
				"DECLARE",
				"   sw boolean;",
				"BEGIN",
				"   sw := SELECT_REDREGIS7(?, ?, ?, ?, ?);",
				"END;"});
			oCstm = oCnx.prepareCall(cSql);
			// Parameters 2 to 5 are bound as empty inputs and also registered as outputs, so each
			// works both ways.
			oCstm.setString(1, _rendoc);
			oCstm.setString(2, cRecoto);
			oCstm.setString(3, cRevers);
			oCstm.setString(4, cReouor);
			oCstm.setString(5, cRenoto);
			oCstm.registerOutParameter(2, Types.VARCHAR);
			oCstm.registerOutParameter(3, Types.VARCHAR);
			oCstm.registerOutParameter(4, Types.VARCHAR);
			oCstm.registerOutParameter(5, Types.VARCHAR);
			oCstm.execute();

			// Null outputs become "" so the equals tests below cannot throw.
			cRecoto = oCstm.getString(2);
			if (cRecoto == null)
				cRecoto = "";
			cRevers = oCstm.getString(3);
			if (cRevers == null)
				cRevers = "";
			cReouor = oCstm.getString(4);
			if (cReouor == null)
				cReouor = "";
			cRenoto = oCstm.getString(5);
			if (cRenoto == null)
				cRenoto = "";
			// A non-empty reouor means the author is an organic unit named through revers and
			// reuoru. Otherwise the name comes from recoto.
			if (!cReouor.equals(""))
				cAutor = UOrganica.getEonoeo(cRevers, cReouor, literales, oCnx);
			else
				cAutor = Tercero.getTonoto(cRecoto, oCnx);
		}
		catch (SQLException oSqlE) {
			// A database error is logged and the empty author is returned instead of an exception.
			UtilJava.getLog().error("Error al ejecutar el procedimiento SELECT_REDREGIS7", oSqlE);
			return cAutor;
		}
		finally {
			try {
				if (oCstm != null) oCstm.close();
			}
			catch (SQLException oSqlE) {}			
		}
	
		
		return cAutor;
	}
	

		/** Obtiene el nombre del remitente de un régistro */
	 public static Vector<String> getRemite(String _rendoc, String cReapuaD, ResourceBundle literales, Conexion oCnx) {
	  // The result holds reapua at index 0 and the sender name at index 1. Callers must check its
	  // size, because a failed call returns it with fewer elements.
	  String cSql = "";
	  CallableStatement oCstm = null;

	  String cRevers = "";

	  String cRecoto = "";
	  String cReouor = "";
	  String cRenoto = "";
	  String cReapua = "";
	  String cRemite = "";
	  Vector<String> vDatos = new Vector<String>(0);

	  try {
	   cSql = Cadenas.concatenar(new String[] {
	     "DECLARE",
	     "   sw boolean;",
	     "BEGIN",
	     "   sw := SELECT_REDREGIS10(?, ?, ?, ?, ?, ?);",
	     "END;"
	   });
	   oCstm = oCnx.prepareCall(cSql);
	   oCstm.setString(1, _rendoc);
	   oCstm.setString(2, cRevers);
	   oCstm.setString(3, cRevers);
	   oCstm.setString(4, cReouor);
	   oCstm.setString(5, cRenoto);
	   oCstm.setString(6, cReapua);
	   oCstm.registerOutParameter(2, Types.VARCHAR);
	   oCstm.registerOutParameter(3, Types.VARCHAR);
	   oCstm.registerOutParameter(4, Types.VARCHAR);
	   oCstm.registerOutParameter(5, Types.VARCHAR);
	   oCstm.registerOutParameter(6, Types.VARCHAR);
	   oCstm.execute();

	   cRecoto = oCstm.getString(2);
	   if (cRecoto == null)
	    cRecoto = "";
	   cRevers = oCstm.getString(3);
	   if (cRevers == null)
	    cRevers = "";
	   cReouor = oCstm.getString(4);
	   if (cReouor == null)
	    cReouor = "";
	   cRenoto = oCstm.getString(5);
	   if (cRenoto == null)
	    cRenoto = "";
	   cReapua = oCstm.getString(6);
	   if (cReapua == null)
	    cReapua = "";
	   // Reapua is added before the name lookup, so it is kept even when the lookup is not
	   // reached.
	   vDatos.addElement(cReapua);
	   if (!cReouor.equals(""))
	    cRemite = UOrganica.getEonoeo(cRevers, cReouor, literales, oCnx);
	   else
	    cRemite = Tercero.getTonoto(cRecoto, oCnx);
	   vDatos.addElement(cRemite);
	  }
	  catch (SQLException oSqlE) {
	   // The failure is logged, and the vector is returned as filled so far.
	   UtilJava.getLog().error("Error al ejecutar el procedimiento SELECT_REDREGIS10", oSqlE);
	   return vDatos;
	  }
	  finally {
	   try {
	    if (oCstm != null) oCstm.close();
	   }
	   catch (SQLException oSqlE) {}   
	  }


	  return vDatos;
	 }



	/**
	 * 	<pre>
	 * Manda un correo con los datos del registro al destinatario o a la unidad orgánica de destino.
	 * 
	 * @param miEntorno
	 * @param oEr_Av
	 * @param oCnx
	 * @throws MensajeException
	 */
	
	public void mandarCorreo( RedEntorno miEntorno, ErrorAviso oEr_Av, Conexion oCnx) throws MensajeException {

		ResourceBundle literales = ResourceBundle.getBundle( "Literales", miLocale );

		try {
			String cAsunto = "";
			String cNombreOrigen = "";
			String cCorreoOrigen = "";
			String cCorreoDestino = "";
			String cNombreDestino = "";
			
			//Dado que se tiene el código de unidad orgánica origen obtenemos el nombre a remitir por correo
			UOrganica miUOrganica = new UOrganica( revers, miEntorno.getLocale() ) ;
			miUOrganica.leeDatos( miEntorno.getUsuorg(), miEntorno, oCnx );	
			cNombreOrigen= miUOrganica.getEonoeo();
			cCorreoOrigen = miUOrganica.getEocoin();
			if ( cCorreoOrigen.equals("") ) {					//Correo origen por si no tiene la unidad orgánica
				cCorreoOrigen = miEntorno.getMaiDef();
			}

			//Datos de quién va a recibir el correo: el destinatario externo o la unidad orgánica de destino
			if ( retire.equals( "S" ) && resure.equals( "E" ) ) {
				cCorreoDestino = recoel;		//Correo destino del destinatario principal
				cNombreDestino = renoto;
			} else {
				// This reuses the same UOrganica and overwrites what was read for the origin unit,
				// so the origin name and address must be taken before this call.
				miUOrganica.leeDatos( reduor, miEntorno, oCnx );	
				cCorreoDestino = miUOrganica.getEocoin();
				cNombreDestino = miUOrganica.getEonoeo();			
			}
			
			//Construir el mensaje a enviar.
			//Si es Entrada mirar el remitente (RENOTO) o nombre de la unidad orgánica, si es Salida mirar el destinatario
			if ( retire.equals( "E" ) ) {
				String cRemitente = renoto;
				// For entries from an internal unit, the sender name comes from REOUOR instead of
				// RENOTO.
				if ( resure.equals( "I" )) {		//Remite Unidad Orgánica Interna
					cRemitente = UOrganica.getEonoeo( revers, reouor, literales, oCnx );
				}
				cAsunto = literales.getString( "l000625" )+':'+'\n' + cRemitente;
			}	
			if ( retire.equals( "S" ) ) {
				String cDestinatario = renoto;
				if ( resure.equals( "I" )) {		//Destino Unidad Orgánica Interna
					cDestinatario = UOrganica.getEonoeo( revers, reduor, literales, oCnx );
				}
				cAsunto = literales.getString( "l000630" )+':'+'\n' + cDestinatario;
			}
			//Tipo de Asunto
			if ( !reasun.equals( "" ) ) {
				// Each optional section follows a blank line, as "label:" then the value on the
				// next line.
				cAsunto += " \n\n" + literales.getString( "l000185" )+':'+'\n' + reasun;		//Tipo de Asunto
			}
			//Observaciones
			if ( !reobse.equals( "" )) {
				cAsunto += " \n\n" + literales.getString( "l000675" )+':'+'\n' + reobse;		//Observaciones
			}
			
			//Enviar el mensaje.
			if ( !cCorreoDestino.equals( "" ) ) {
				// A non-numeric mail port throws NumberFormatException, which this method does not
				// catch.
				Correo oCorreo = new Correo( miEntorno.getMaiUrl(), Integer.parseInt( miEntorno.getMaiPort() ), miEntorno.getMaiUsu(),miEntorno.getMaiPwd());
    			oCorreo.ponerAsunto( miEntorno.getNombreApli() );
    			oCorreo.ponerFrom( cCorreoOrigen.equals( "" ) ? miEntorno.getMaiDef(): cCorreoOrigen, cNombreOrigen );
    			oCorreo.ponerTo( 0, cCorreoDestino, cNombreDestino );
    			
    			// The text built in cAsunto is sent as the body; the subject is always the
    			// application name. When retire is neither "E" nor "S", the body holds only the
    			// optional sections.
    			oCorreo.ponerContenido( cAsunto );
    	        // Any non-null result counts as failure, even an empty array, which yields an
    	        // empty message. Each entry is prefixed with '\r'.
    	        String[] dir =  oCorreo.enviar();
    	        String error = "";
    	        if (dir != null) {
    	            for (int nI = 0; nI < dir.length; nI++) {
    	            	error += '\r' + dir[ nI ];
   				    }
    	            throw new MensajeException( error );
    	        }
 			}
			
		} catch (MessagingException oEx) { 		//Error en el tratamiento del correo
			// The detail goes to oEr_Av as m000330. The thrown "ER_AV" only tells the caller to
			// look there.
			String[] args = {oEx.getMessage()};
			oEr_Av.setError( "m000330", args, miLocale);
			throw new MensajeException( "ER_AV");				
		}            
	}
	
	/**
	 * <pre>
	 * 
	 * Marca en redregis la fecha de aviso por correo (REAVUR), audita el cambio y manda el correo.
	 * 
	 * @param miEntorno
	 * @param oCnx
	 * @param oEr_Av
	 */
	
	public void modificarClaseCorreo( RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av ) throws MensajeException {
		String cSql  = "";
		PreparedStatement oPstm = null;
		try {
			ponerIdentificacion( miEntorno );
			
			// validar datos obligatorios.
			validaModificaCorreo( miEntorno, oCnx, oEr_Av );
			
			// comprueba la configuración
			RedConfiguracion.comproConfi( oCnx, miEntorno, oEr_Av );
			
			// asigna a reavur fecha actual
			reavur = UtilJava.hoy( miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth() , oCnx );

			//Preparar sentencia update
			cSql = Cadenas.concatenar ( new String[] {
					 "UPDATE redregis",
					 " SET reavur = to_date(?, '",
					 miEntorno.getCgfmtf() , " " , miEntorno.getCgfmth() , "')" ,
					 " WHERE reapua = ?" } );
			
			// The date mask is spliced into the SQL from the environment. It is the same mask used
			// to build reavur, so to_date reads back exactly what UtilJava.hoy produced.
			oPstm = oCnx.prepareStatement ( cSql );
			oPstm.setString( 1, reavur);
			oPstm.setString( 2, reapua);

			// comprueba bloqueo
			bloqueo( reapua, oCnx, oEr_Av );
			
			// ejecutar la sentencia
			oPstm.executeUpdate();
			
			// forzar auditar
			String acfeyh = UtilJava.hoy(miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);
			// Loads the attached documents that getADocAdj passes to the audit insert.
			leeDatosDocAdjunta( miEntorno, reapua, oCnx );
			String acdire = "-1001";
			// The audit uses the current fields, including the new REAVUR.
			RegistroAuditoria miRegistroA = new RegistroAuditoria( reapua, regrus, reusua, getRevers(), reuoru,
					acfeyh, acdire, miEntorno.getUscnif(), miEntorno.getUscnom(), getRelibr(),
					getRetire(), getResure(), getRepres(), getReejer(), getRenuge(), getRendoc(), getReasun(), 
					getReouor(), getReduor(), getRecoto(), getRenuen(), getRenusa(), getRetran(), getReobse(), 
					getRerece(), getRenoto(), refrec, refeco, getReipro(), getReicar(), getRexpro(), getRexsig(), 
					getRercot(), getRernom(), getRefmui(), getRendni(), getRecodp(),
					getRetele(), getRenfax(), getRetsms(), getRecoel(), getReddeu(), 
					getRefavi(), getRefnts(), getRepais(), getRepobl(), getRedire(), 
					reavur, getReobso(), getRefnac(), getReftve(),
					miEntorno.getUskcau(), miEntorno.getUskaut(),
					getRehpot(), getReprex(), getRetdex(), getRekrdc(), "", "", getRefcad(),
					getReusuv(), getRefecv(), readmi, miLocale);
			
			// Comprobar de que datos se tiene que auditar
			if ( miEntorno.getSelTie().equals( "S" ) ) {
				miRegistroA.calcularDatosSellado( miEntorno, oCnx, oEr_Av );
				acfeyh = miRegistroA.getAcfeyh();
			}
			miRegistroA.insertarClase( miEntorno, getADocAdj(), oCnx, oEr_Av );

			// The mail is sent last, after the update and the audit row. A send failure is
			// reported after both have already run.
			mandarCorreo ( miEntorno, oEr_Av, oCnx );

		} catch ( SQLException oEx ) {
           // Any SQL error is reported as m000045 with the record key.
           ResourceBundle literales = ResourceBundle.getBundle( "Literales", miLocale );
           String[] args = {literales.getString( "e0301" ) , reapua};
           oEr_Av.setError( "m000045", args, miLocale );
           throw new MensajeException( "ER_AV" );
		} finally {
		     try { if (oPstm != null) oPstm.close(); } catch(SQLException e) { }
		}
	}
	
	
	private void validaModificaCorreo( RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av ) throws MensajeException {
		ResourceBundle literales = ResourceBundle.getBundle( "Literales", miLocale );
		
		//Debe existir el correo de quién va a recibir el aviso
		if ( retire.equals( "S" ) && resure.equals( "E" ) ) {
			if ( getRecoel().equals( "" ) ) {
				String[] args = { literales.getString( "e010102" ), renoto };
				oEr_Av.setError( "m000336", args, miLocale );
			}
		} else {

			UOrganica miUOrganica = new UOrganica( revers, miEntorno.getLocale() ) ;
			miUOrganica.leeDatos( reduor, miEntorno, oCnx );	
			if ( miUOrganica.getEocoin().equals( "" ) ) { 
	            String[] args = {literales.getString( "e010104" ), reduor};
				oEr_Av.setError("m000335", args, miLocale);
			}
		}
		
		if ( !getReavur().equals( "" ) ) {
			String[] args = new String[0];
	        oEr_Av.setError( "m000340", args, miLocale );
		} 

		// Errors accumulate so that all are reported at once. This also throws on errors already
		// held in oEr_Av before the call.
		if ( !oEr_Av.getError().isEmpty() ) {
		    throw new MensajeException( "ER_AV" );
		}
	}	
	
	public void setReapua( String _reapua ) {
		reapua = _reapua;
	}

	//SETTERS
    public void setReduor( String _reduor ){
        reduor = _reduor;
    }

    public void setReasun( String _reasun ){
        reasun= _reasun;
    }

    public void setReobse(String _reobse) {
    	reobse = _reobse;
    }

	/**
	 * <pre>
	 * 
	 * Modifica las notas (REOBSE) del registro en redregis si han cambiado y audita el cambio.
	 * 
	 * @param miEntorno
	 * @param oCnx
	 * @param oEr_Av
	 */
	
	public void modificarClaseNotas( RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av ) throws MensajeException {
		String cSql  = "";
		PreparedStatement oPstm = null;
		try {
			//Realizar un leerDatos y almacenarlo en un RegistroAnt para compararlo con el RegistroMod
			Registro RegistroAnt = new Registro( miLocale );
			RegistroAnt.leeDatos( miEntorno, reapua, oCnx );
			RegistroAnt.leeDatosTercero( miEntorno, reapua, oCnx );
			RegistroAnt.leeDatosTerceroActual( miEntorno, oCnx );

			ponerIdentificacion( miEntorno );
			
			// validar datos obligatorios.
			validaModificaNotas( miEntorno, oCnx, oEr_Av );
			
			// Sólo se modifica si han cambiado las notas
			if ( !RegistroAnt.getReobse().equals( reobse ) ) {

				// comprueba la configuración
				RedConfiguracion.comproConfi( oCnx, miEntorno, oEr_Av );
			
				//Preparar sentencia update
				cSql = Cadenas.concatenar ( new String[] {
						 "UPDATE redregis",
						 " SET reobse = ? ",
						 " WHERE reapua = ?" } );
			
				oPstm = oCnx.prepareStatement ( cSql );
				oPstm.setString( 1, reobse);
				oPstm.setString( 2, reapua);
	
				// comprueba bloqueo
				bloqueo( reapua, oCnx, oEr_Av );
			
				// ejecutar la sentencia
				oPstm.executeUpdate();
			
				// forzar auditar
				String acfeyh = UtilJava.hoy(miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);
				RegistroAnt.leeDatosDocAdjunta( miEntorno, reapua, oCnx );
				String acdire = "-1001";
				RegistroAuditoria miRegistroA = new RegistroAuditoria( reapua, regrus, reusua, RegistroAnt.getRevers(), reuoru,
					acfeyh, acdire, miEntorno.getUscnif(), miEntorno.getUscnom(), RegistroAnt.getRelibr(),
					RegistroAnt.getRetire(), RegistroAnt.getResure(), RegistroAnt.getRepres(), RegistroAnt.getReejer(), 
					RegistroAnt.getRenuge(), RegistroAnt.getRendoc(), RegistroAnt.getReasun(), RegistroAnt.getReouor(), 
					RegistroAnt.getReduor(), RegistroAnt.getRecoto(), RegistroAnt.getRenuen(), RegistroAnt.getRenusa(), RegistroAnt.getRetran(), 
					reobse, RegistroAnt.getRerece(), RegistroAnt.getRenoto(), RegistroAnt.getRefrec(), RegistroAnt.getRefeco(), 
					RegistroAnt.getReipro(), RegistroAnt.getReicar(), RegistroAnt.getRexpro(), RegistroAnt.getRexsig(), RegistroAnt.getRercot(), 
					RegistroAnt.getRernom(), RegistroAnt.getRefmui(), RegistroAnt.getRendni(), RegistroAnt.getRecodp(),
					RegistroAnt.getRetele(), RegistroAnt.getRenfax(), RegistroAnt.getRetsms(), RegistroAnt.getRecoel(), 
					RegistroAnt.getReddeu(), RegistroAnt.getRefavi(), RegistroAnt.getRefnts(), 
					RegistroAnt.getRepais(), RegistroAnt.getRepobl(), RegistroAnt.getRedire(), 
					RegistroAnt.getReavur(), RegistroAnt.getReobso(), RegistroAnt.getRefnac(), RegistroAnt.getReftve(),
					miEntorno.getUskcau(), miEntorno.getUskaut(),
					RegistroAnt.getRehpot(), RegistroAnt.getReprex(), RegistroAnt.getRetdex(), RegistroAnt.getRekrdc(), 
					"", "",	RegistroAnt.getRefcad(),
					RegistroAnt.getReusuv(), RegistroAnt.getRefecv(), RegistroAnt.getReadmi(), miLocale );
			
				// Comprobar de que datos se tiene que auditar
				if ( miEntorno.getSelTie().equals( "S" ) ) {
					miRegistroA.calcularDatosSellado( miEntorno, oCnx, oEr_Av );
					acfeyh = miRegistroA.getAcfeyh();
				}
				miRegistroA.insertarClase( miEntorno, RegistroAnt.getADocAdj(), oCnx, oEr_Av );
			}

		} catch ( SQLException oEx ) {
           ResourceBundle literales = ResourceBundle.getBundle( "Literales", miLocale );
           String[] args = {literales.getString( "e0301" ) , reapua};
           oEr_Av.setError( "m000045", args, miLocale );
           throw new MensajeException( "ER_AV" );
		} finally {
		     try { if (oPstm != null) oPstm.close(); } catch(SQLException e) { }
		}
	}

	private void validaModificaNotas( RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av ) throws MensajeException {
		
		//Validaciones de las observaciones (reobse)
        //Si reobse se ha informado (se introdujo algo por el usuario)
        if ( !reobse.equals( "" ) )  {
            //Dependiendo del control, puede ser más o menos restrictivo
            if ( miEntorno.getCgfnol().equals( "A" )
            || miEntorno.getCgfnol().equals( "X" ) ||  
              ( miEntorno.getCgfnol().equals( "" ) && ( miEntorno.getGufnol().equals( "A" )
                || miEntorno.getGufnol().equals("X") ) ) ) {
                Asunto.validaAsunto( reobse, oCnx, oEr_Av);
            } 
        }		
		if ( !oEr_Av.getError().isEmpty() ) {
		    throw new MensajeException( "ER_AV" );
		}	
	}
	
	
	/**
	 * <pre>
	 * 
	 * Lee los registros de un procedimiento (y carpeta, si se indica) presentados entre dos fechas.
	 *
	 * @param miEntorno
	 * @param reipro
	 * @param reicar
	 * @param retire
	 * @param resure
	 * @param represD
	 * @param represH
	 * @param oCnx
	 * @return
	 * @throws MensajeException
	 */

	public static  Vector<String> leeImpriContraGeneral( RedEntorno miEntorno, String reipro, String reicar, String retire,
			                            String resure, String represD, String represH, Conexion oCnx  ) throws MensajeException {
		Vector<String> vDatos = new Vector<String>(0);
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		try {
			// The end date is inclusive because repres must be below represH plus one day. With
			// represD equal to represH, the query selects that whole day.
			cSql  = Cadenas.concatenar ( new String[] {
				    "SELECT reapua, to_char(repres, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
					"               to_char(repres, '", miEntorno.getCgfmtf(), "'),",
					"       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
					"       recoto, rendoc, reejer, regrus, relibr, reuoru, reobse",
					" FROM redregis_v1",
					" WHERE reipro||'' = ?",
					  reicar.equals( "" ) ? "" : " AND   reicar||'' = ?",
					" AND   retire||'' = ?",
					" AND   resure like decode(?, 'T', '%', ?)",
					" AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')",
					" AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 " } );
            // Aplicar el filtro de autorización.
            if( !miEntorno.getGuaapu().equals( "" ) ){
                // The authorisation clause adds two placeholders, bound with Uggrus after the
                // dates. Its condition must match the one guarding those bindings.
                cSql = cSql + getSelectAutorizacion();
            }
 			oPstm = oCnx.prepareStatement ( cSql );
 			int nPos = 1;    
			oPstm.setString( nPos++, reipro   );
			// Positions follow the SQL text. The reicar placeholder exists only when reicar is not
			// empty, so this condition must match the one used to build the query.
			if( !reicar.equals( "" ) ) oPstm.setString( nPos++, reicar  );
			oPstm.setString( nPos++, retire   );
			// The first binding feeds decode and the second its else branch. "T" matches every
			// RESURE through '%'; any other value is used as the LIKE pattern. Both bindings must
			// stay.
			oPstm.setString( nPos++, resure   );
			oPstm.setString( nPos++, resure   );
			oPstm.setString( nPos++, represD );
			oPstm.setString( nPos++, represH );
            // con PreparedStatement hay que pasar los parámetros para GUAAPU
            if( !miEntorno.getGuaapu().equals( "" ) ){
                oPstm.setString( nPos++, miEntorno.getUggrus() );
                oPstm.setString( nPos++, miEntorno.getUggrus() );
            }
			oRset = oPstm.executeQuery();
			while ( oRset.next() ) {
			    // Each row becomes 19 values joined by "|", in select order. Column 5 is RENUEN
			    // for entries and RENUSA otherwise. A null column appears as the text "null".
			    vDatos.addElement(  oRset.getString(1) + "|" +
			    		                		  oRset.getString(2) + "|" +
			    		                		  oRset.getString(3) + "|" +
			    		                		  oRset.getString(4) + "|" +
			    		                		  oRset.getString(5) + "|" +
			    		                		  oRset.getString(6) + "|" +
			    		                		  oRset.getString(7) + "|" +
			    		                		  oRset.getString(8) + "|" +
			    		                		  oRset.getString(9) + "|" +
			    		                		  oRset.getString(10) + "|" +
			    		                		  oRset.getString(11) + "|" +
			    		                		  oRset.getString(12) + "|" +
			    		                		  oRset.getString(13) + "|" +
			    		                		  oRset.getString(14) + "|" +
			    		                		  oRset.getString(15) + "|" +
			    		                		  oRset.getString(16) + "|" +
			    		                		  oRset.getString(17) + "|" +
			    		                		  oRset.getString(18) + "|" +
			    		                		  oRset.getString(19) );
			}
		} catch ( SQLException oSqlE ) {
			// The message carries the driver error followed by the full SQL text.
			cSql = oSqlE.getMessage().concat( " - ").concat( cSql );
			throw new MensajeException( cSql );
		} finally {
			// Close failures are ignored so they cannot replace the exception already being
			// thrown.
			try {
				if( oPstm != null) oPstm.close();
				if( oRset != null) oRset.close();
			} catch( SQLException e ) { }
		}
		return vDatos;
	}

	/**
	 * <pre>
	 * 
	 * Leer número de registros.
	 *			
	 * @param miEntorno
	 * @param reipro
	 * @param reicar
	 * @param retire
	 * @param resure
	 * @param represD
	 * @param represH
	 * @param oCnx
	 * @return
	 * @throws MensajeException
	 */

	public static String leeContaContraGeneral( RedEntorno miEntorno, String reipro, String reicar, String retire,
			   													String resure, String represD, String represH, Conexion oCnx) throws MensajeException {
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		boolean lResul = false;
		String cConta = "";
		try {
			cSql  = Cadenas.concatenar ( new String[] {
				    "SELECT nvl(count(*), 0)",
					" FROM redregis",
					" WHERE reipro||'' = ?",
					  reicar.equals( "" ) ? "" : " AND   reicar||'' = ?",
					" AND   retire||'' = ?",
					" AND   resure like decode(?, 'T', '%', ?)",
					" AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')",
					" AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 " } );
            // Aplicar el filtro de autorización.
            if( !miEntorno.getGuaapu().equals("") ){
                cSql = cSql + getSelectAutorizacion();
            }
			oPstm = oCnx.prepareStatement ( cSql );
			int nPos = 1;    
			oPstm.setString( nPos++, reipro   );
			if( !reicar.equals( "" ) ) oPstm.setString( nPos++, reicar  );
			oPstm.setString( nPos++, retire   );
			oPstm.setString( nPos++, resure   );
			oPstm.setString( nPos++, resure   );
			oPstm.setString( nPos++, represD );
			oPstm.setString( nPos++, represH );
            // con PreparedStatement hay que pasar los parámetros para GUAAPU
            if( !miEntorno.getGuaapu().equals( "" ) ){
                oPstm.setString( nPos++, miEntorno.getUggrus() );
                oPstm.setString( nPos++, miEntorno.getUggrus() );
            }
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
			if ( lResul ) {
			    cConta = oRset.getString(1);
			}
		} catch ( SQLException oSqlE ) {
			cSql = oSqlE.getMessage().concat( " - ").concat( cSql );
			throw new MensajeException( cSql );
		} finally {
			try {
				if( oPstm != null) oPstm.close();
				if( oRset != null) oRset.close();
			} catch( SQLException e ) { }
		}
		return cConta;
	}

	/**
	 * <pre>
	 * 
	 * Lee los registros de un procedimiento y carpeta presentados entre dos fechas
	 * y dentro del plazo definido en redproca.
	 *
	 * @param miEntorno
	 * @param reipro
	 * @param reicar
	 * @param retire
	 * @param resure
	 * @param represD
	 * @param represH
	 * @param oCnx
	 * @return
	 * @throws MensajeException
	 */

	public static  Vector<String> leeImpriContraPlazo( RedEntorno miEntorno, String reipro, String reicar, String retire, String resure,
					 				                            String represD, String represH, Conexion oCnx) throws MensajeException {
		Vector<String> vDatos = new Vector<String>(0);
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		try {
			// This works like the general query, but reicar is always bound. The join to redproca
			// keeps only records whose repres falls between pcfdes and pcfhas for their procedure
			// and folder.
			cSql  = Cadenas.concatenar ( new String[] {
				    "SELECT reapua, to_char(repres, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
					"               to_char(repres, '", miEntorno.getCgfmtf(), "'),",
                    "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
                    "       recoto, rendoc, reejer, regrus, relibr, reuoru, reobse",
					" FROM redproca, redregis_v1",
					" WHERE reipro||'' = ?",
					" AND   reicar||'' = ?",
					" AND   retire||'' = ?",
					" AND   resure like decode(?, 'T', '%', ?)",
					" AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')",
					" AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 ",
					" AND   pcproc = reipro",
					" AND   pccarp = reicar",
					" AND   repres >= pcfdes",
					" AND   repres <= pcfhas" } );
            // Aplicar el filtro de autorización.
            if( !miEntorno.getGuaapu().equals( "" ) ){
                cSql = cSql + getSelectAutorizacion();
            }
			oPstm = oCnx.prepareStatement ( cSql );
			int nPos = 1;    
			oPstm.setString( nPos++, reipro   );
			oPstm.setString( nPos++, reicar  );
			oPstm.setString( nPos++, retire   );
			oPstm.setString( nPos++, resure   );
			oPstm.setString( nPos++, resure   );
			oPstm.setString( nPos++, represD );
			oPstm.setString( nPos++, represH );
            // con PreparedStatement hay que pasar los parámetros para GUAAPU
            if( !miEntorno.getGuaapu().equals( "" ) ){
                oPstm.setString( nPos++, miEntorno.getUggrus() );
                oPstm.setString( nPos++, miEntorno.getUggrus() );
            }
			oRset = oPstm.executeQuery();
			while ( oRset.next() ) {
			    vDatos.addElement(  oRset.getString(1) + "|" +
			    		                		  oRset.getString(2) + "|" +
			    		                		  oRset.getString(3) + "|" +
			    		                		  oRset.getString(4) + "|" +
			    		                		  oRset.getString(5) + "|" +
			    		                		  oRset.getString(6) + "|" +
			    		                		  oRset.getString(7) + "|" +
			    		                		  oRset.getString(8) + "|" +
			    		                		  oRset.getString(9) + "|" +
			    		                		  oRset.getString(10) + "|" +
			    		                		  oRset.getString(11) + "|" +
			    		                		  oRset.getString(12) + "|" +
			    		                		  oRset.getString(13) + "|" +
			    		                		  oRset.getString(14) + "|" +
			    		                		  oRset.getString(15) + "|" +
			    		                		  oRset.getString(16) + "|" +
			    		                		  oRset.getString(17) + "|" +
			    		                		  oRset.getString(18) + "|" +
			    		                		  oRset.getString(19) );
			}
		} catch ( SQLException oSqlE ) {
			cSql = oSqlE.getMessage().concat( " - ").concat( cSql );
			throw new MensajeException( cSql );
		} finally {
			try {
				if( oPstm != null) oPstm.close();
				if( oRset != null) oRset.close();
			} catch( SQLException e ) { }
		}
		return vDatos;
	}


/**
 * Counts registrations of one reipro/reicar pair whose repres falls inside the redproca window
 * pcfdes..pcfhas, both ends included. The count comes back as text, e.g. "12". An aggregate with
 * no GROUP BY always returns one row, so the nvl only guards the value.
 */
public static String leeContaContraPlazo(RedEntorno miEntorno, String reipro, String reicar, String retire, String resure, String represD, String represH, Conexion oCnx) throws MensajeException {

    PreparedStatement oPstm   = null;
    ResultSet         oRset   = null;
    String            cSql    = "";
    boolean           lResul  = false;
    String            cConta  = "";

    try {

        // The end date is widened by one day, so the whole end day is included. For example, with
        // represD "01/03" and represH "05/03" in the getCgfmtf format, the range runs from 01/03
        // 00:00 up to but not including 06/03 00:00. Both date strings must match that format,
        // because the format is written into the SQL text and not bound.
        cSql = Cadenas.concatenar(new String[]{
            "SELECT nvl(count(*), 0)",
            " FROM redproca, redregis",
            " WHERE reipro||'' = ?",
            " AND   reicar||'' = ?",
            " AND   retire||'' = ?",
            " AND   resure like decode(?, 'T', '%', ?)",
            " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')",
            " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 ",
            " AND   pcproc = reipro",
            " AND   pccarp = reicar",
            " AND   repres >= pcfdes",
            " AND   repres <= pcfhas"
        });
        // The authorisation clause is bound below with two copies of getUggrus, so it must contain
        // exactly two placeholders and must come after all the others. The same test on getGuaapu
        // has to guard both the append and the binding, or the placeholder count and the bound
        // values drift apart.
        if (!miEntorno.getGuaapu().equals("")) {
            cSql = cSql + getSelectAutorizacion();
        }

        oPstm = oCnx.prepareStatement(cSql);

        int nPos = 1;
        oPstm.setString(nPos++, reipro);
        oPstm.setString(nPos++, reicar);
        oPstm.setString(nPos++, retire);
        oPstm.setString(nPos++, resure);
        oPstm.setString(nPos++, resure);
        oPstm.setString(nPos++, represD);
        oPstm.setString(nPos++, represH);
        if (!miEntorno.getGuaapu().equals("")) {
            oPstm.setString(nPos++, miEntorno.getUggrus());
            oPstm.setString(nPos++, miEntorno.getUggrus());
        }

        oRset = oPstm.executeQuery();
        lResul = oRset.next();
        if (lResul) {
            cConta = oRset.getString(1);
        }

    } catch (SQLException oSqlE) {
        // The SQL text is appended after the driver message, so the MensajeException shows both
        // the error and the statement that caused it.
        cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
        throw new MensajeException(cSql);
    } finally {
        // Errors while closing are ignored, so they never replace the result or the
        // MensajeException already being thrown.
        try {
            if (oPstm != null) oPstm.close();
            if (oRset != null) oRset.close();
        } catch (SQLException e) {}
    }
    return cConta;
}

/**
 * Lists the registrations counted by leeContaContraFPlazo, but reads redregis_v1 where the count
 * reads redregis. Any filter change has to be made in both methods to keep the list and its total
 * in step.
 */
public static Vector<String> leeImpriContraFPlazo(RedEntorno miEntorno, String reipro, String reicar, String retire, String resure, String represD, String represH, Conexion oCnx) throws MensajeException {

    Vector<String> vDatos = new Vector<String>(0);
    PreparedStatement oPstm = null;
    ResultSet oRset = null;
    String cSql = "";

    try {
        // Column 2 is repres as date plus time (getCgfmtf, a space, then getCgfmth), and column 3
        // is the date alone. Column 5 gives renuen when retire is 'E' and renusa otherwise.
        cSql = Cadenas.concatenar(new String[]{"SELECT reapua, to_char(repres, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
                "       to_char(repres, '", miEntorno.getCgfmtf(), "'),",
                "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
                "       recoto, rendoc, reejer, regrus, relibr, reuoru, reobse",
                " FROM redproca, redregis_v1",
                " WHERE reipro||'' = ?",
                " AND   reicar||'' = ?",
                " AND   retire||'' = ?",
                " AND   resure like decode(?, 'T', '%', ?)",
                " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')",
                " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 ",
                " AND   pcproc = reipro",
                " AND   pccarp = reicar",
                " AND   (repres <= pcfdes or repres >= pcfhas)"
        });
        if (!miEntorno.getGuaapu().equals("")) {
            cSql = cSql + getSelectAutorizacion();
        }

        oPstm = oCnx.prepareStatement(cSql);

        int nPos = 1;
        oPstm.setString(nPos++, reipro);
        oPstm.setString(nPos++, reicar);
        oPstm.setString(nPos++, retire);
        oPstm.setString(nPos++, resure);
        oPstm.setString(nPos++, resure);
        oPstm.setString(nPos++, represD);
        oPstm.setString(nPos++, represH);
        if (!miEntorno.getGuaapu().equals("")) {
            oPstm.setString(nPos++, miEntorno.getUggrus());
            oPstm.setString(nPos++, miEntorno.getUggrus());
        }

        oRset = oPstm.executeQuery();

        while (oRset.next()) {
            // Each row becomes 19 fields joined by "|", in SELECT order. A null column shows up as
            // the text "null", and a value that contains "|" shifts every later field for whoever
            // splits the line.
            vDatos.addElement(oRset.getString(1) + "|" + oRset.getString(2) + "|" +
                    oRset.getString(3) + "|" + oRset.getString(4) + "|" +
                    oRset.getString(5) + "|" + oRset.getString(6) + "|" +
                    oRset.getString(7) + "|" + oRset.getString(8) + "|" +
                    oRset.getString(9) + "|" + oRset.getString(10) + "|" +
                    oRset.getString(11) + "|" + oRset.getString(12) + "|" +
                    oRset.getString(13) + "|" + oRset.getString(14) + "|" +
                    oRset.getString(15) + "|" + oRset.getString(16) + "|" +
                    oRset.getString(17) + "|" + oRset.getString(18) + "|" +
                    oRset.getString(19));

        }
        return vDatos;

    } catch (SQLException oSqlE) {
        cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
        throw new MensajeException(cSql);
    } finally {
        try {
            if (oPstm != null) oPstm.close();
            if (oRset != null) oRset.close();
        } catch (SQLException e) {}
    }
}


/**
 * Same filters as leeContaContraPlazo, except that it counts registrations outside the
 * pcfdes..pcfhas window. Both comparisons include their boundary, so a repres equal to pcfdes or
 * pcfhas is counted here and also in leeContaContraPlazo.
 */
public static String leeContaContraFPlazo(RedEntorno miEntorno, String _reipro, String _reicar, String _retire, String _resure, String _represD, String _represH, Conexion oCnx) throws MensajeException {

    PreparedStatement oPstm   = null;
    ResultSet         oRset   = null;
    String            cSql    = "";
    boolean           lResul  = false;
    String            cConta  = "";

    try {

        cSql = Cadenas.concatenar(new String[]{
        "SELECT nvl(count(*), 0)",
        " FROM redproca, redregis",
        " WHERE reipro||'' = ?",
        " AND   reicar||'' = ?",
        " AND   retire||'' = ?",
        " AND   resure like decode(?, 'T', '%', ?)",
        " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')",
        " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 ",
        " AND   pcproc = reipro",
        " AND   pccarp = reicar",
        " AND   (repres <= pcfdes or repres >= pcfhas)"
        });


        if (!miEntorno.getGuaapu().equals("")) {
            cSql = cSql + getSelectAutorizacion();
        }

        oPstm = oCnx.prepareStatement(cSql);
        int nPos = 1;
        oPstm.setString(nPos++, _reipro);
        oPstm.setString(nPos++, _reicar);
        oPstm.setString(nPos++, _retire);
        oPstm.setString(nPos++, _resure);
        oPstm.setString(nPos++, _resure);
        oPstm.setString(nPos++, _represD);
        oPstm.setString(nPos++, _represH);
        if (!miEntorno.getGuaapu().equals("")) {
            oPstm.setString(nPos++, miEntorno.getUggrus());
            oPstm.setString(nPos++, miEntorno.getUggrus());
        }

        oRset = oPstm.executeQuery();

        lResul = oRset.next();
        if (lResul) {
            cConta = oRset.getString(1);
        }

    } catch (SQLException oSqlE) {
        cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
        throw new MensajeException(cSql);
    } finally {
        try {
            if (oPstm != null) oPstm.close();
            if (oRset != null) oRset.close();
        } catch (SQLException e) {}
    }
    return cConta;
}


/**
 * Listing paired with leeContaContraFPlazoCorreo. It adds "retran = 30" to the
 * leeImpriContraFPlazo filters, and the two methods must keep the same conditions.
 */
public static Vector<String> leeImpriContraFPlazoCorreo(RedEntorno miEntorno, String _reipro, String _reicar, String _retire, String _resure, String _represD, String _represH, Conexion oCnx) throws MensajeException {

    Vector<String> vDatos = new Vector<String>(0);
    PreparedStatement oPstm = null;
    ResultSet oRset = null;
    String cSql = "";

    try {

        cSql = Cadenas.concatenar(new String[]{
                "SELECT reapua, to_char(repres, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
                       "       to_char(repres, '", miEntorno.getCgfmtf(), "'),",
            "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
            "       recoto, rendoc, reejer, regrus, relibr, reuoru, reobse",
            " FROM redproca, redregis_v1",
            " WHERE reipro||'' = ?",
            " AND   reicar||'' = ?",
            " AND   retire||'' = ?",
            " AND   resure like decode(?, 'T', '%', ?)",
            " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')",
            " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 ",
            " AND   pcproc = reipro",
            " AND   pccarp = reicar",
            " AND   (repres <= pcfdes or repres >= pcfhas)",
            " AND   retran = 30"
        });

        if (!miEntorno.getGuaapu().equals("")) {
            cSql = cSql + getSelectAutorizacion();
        }

        oPstm = oCnx.prepareStatement(cSql);
        int nPos = 1;
        oPstm.setString(nPos++, _reipro);
        oPstm.setString(nPos++, _reicar);
        oPstm.setString(nPos++, _retire);
        oPstm.setString(nPos++, _resure);
        oPstm.setString(nPos++, _resure);
        oPstm.setString(nPos++, _represD);
        oPstm.setString(nPos++, _represH);
        if (!miEntorno.getGuaapu().equals("")) {
            oPstm.setString(nPos++, miEntorno.getUggrus());
            oPstm.setString(nPos++, miEntorno.getUggrus());
        }

        oRset = oPstm.executeQuery();

        while (oRset.next()) {
            vDatos.addElement(oRset.getString(1) + "|" + oRset.getString(2) + "|" +
                    oRset.getString(3) + "|" + oRset.getString(4) + "|" +
                    oRset.getString(5) + "|" + oRset.getString(6) + "|" +
                    oRset.getString(7) + "|" + oRset.getString(8) + "|" +
                    oRset.getString(9) + "|" + oRset.getString(10) + "|" +
                    oRset.getString(11) + "|" + oRset.getString(12) + "|" +
                    oRset.getString(13) + "|" + oRset.getString(14) + "|" +
                    oRset.getString(15) + "|" + oRset.getString(16) + "|" +
                    oRset.getString(17) + "|" + oRset.getString(18) + "|" +
                    oRset.getString(19));
        }

        return vDatos;

    } catch (SQLException oSqlE) {

        cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
        throw new MensajeException(cSql);

    } finally {
        try {
            if (oPstm != null) oPstm.close();
            if (oRset != null) oRset.close();
        } catch (SQLException e) {}
    }
}

/**
 * Count paired with leeImpriContraFPlazoCorreo. It has the leeContaContraFPlazo filters plus
 * retran = 30.
 */
public static String leeContaContraFPlazoCorreo(RedEntorno miEntorno, String _reipro, String _reicar, String _retire, String _resure, String _represD, String _represH, Conexion oCnx) throws MensajeException {

    PreparedStatement oPstm   = null;
    ResultSet         oRset   = null;
    String            cSql    = "";
    boolean           lResul  = false;
    String            cConta  = "";

    try {

        cSql = Cadenas.concatenar(new String[]{
            "SELECT nvl(count(*), 0)",
            " FROM redproca, redregis",
            " WHERE reipro||'' = ?",
            " AND   reicar||'' = ?",
            " AND   retire||'' = ?",
            " AND   resure like decode(?, 'T', '%', ?)",
            " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')",
            " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 ",
            " AND   pcproc = reipro",
            " AND   pccarp = reicar",
            " AND   (repres <= pcfdes or repres >= pcfhas)",
            " AND   retran = 30"
        });

        if (!miEntorno.getGuaapu().equals("")) {
            cSql = cSql + getSelectAutorizacion();
        }

        oPstm = oCnx.prepareStatement(cSql);
        int nPos = 1;
        oPstm.setString(nPos++, _reipro);
        oPstm.setString(nPos++, _reicar);
        oPstm.setString(nPos++, _retire);
        oPstm.setString(nPos++, _resure);
        oPstm.setString(nPos++, _resure);
        oPstm.setString(nPos++, _represD);
        oPstm.setString(nPos++, _represH);
        if (!miEntorno.getGuaapu().equals("")) {
            oPstm.setString(nPos++, miEntorno.getUggrus());
            oPstm.setString(nPos++, miEntorno.getUggrus());
        }

        oRset = oPstm.executeQuery();

        lResul = oRset.next();
        if (lResul) {
            cConta = oRset.getString(1);
        }

    } catch (SQLException oSqlE) {
        cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
        throw new MensajeException(cSql);
    } finally {

        try {
            if (oPstm != null) oPstm.close();
            if (oRset != null) oRset.close();
        } catch (SQLException e) {}

    }
    return cConta;
}

/**
 * Lists rows of one reipro where both retire and resure are 'E', with the fixed values written
 * into the SQL. There is no redproca join, so the pcfdes/pcfhas window does not apply. Row format
 * is the same 19 fields as the other listings.
 */
public static Vector<String> leeImpriCertContra(RedEntorno miEntorno, String _reipro, String _represD, String _represH, Conexion _oCnx) throws MensajeException {

    Vector<String> vDatos = new Vector<String>(0);
    PreparedStatement oPstm = null;
    ResultSet oRset = null;
    String cSql = "";

    try {

        cSql = Cadenas.concatenar(new String[]{
            "SELECT reapua, to_char(repres, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
            "       to_char(repres, '", miEntorno.getCgfmtf(), "'),",
            "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
            " recoto, rendoc, reejer, regrus, relibr, reuoru, reobse",
            " FROM redregis_v1",
            " WHERE reipro||'' = ?",
            " AND   retire||'' = 'E'",
            " AND   resure||'' = 'E'",
            " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')",
            " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 "
        });

        if (!miEntorno.getGuaapu().equals("")) {
            cSql = cSql + getSelectAutorizacion();
        }

        oPstm = _oCnx.prepareStatement(cSql);
        int nPos = 1;
        oPstm.setString(nPos++, _reipro);
        oPstm.setString(nPos++, _represD);
        oPstm.setString(nPos++, _represH);
        if (!miEntorno.getGuaapu().equals("")) {
            oPstm.setString(nPos++, miEntorno.getUggrus());
            oPstm.setString(nPos++, miEntorno.getUggrus());
        }

        oRset = oPstm.executeQuery();

        while (oRset.next()) {
            vDatos.addElement(oRset.getString(1) + "|" + oRset.getString(2) + "|" +
                    oRset.getString(3) + "|" + oRset.getString(4) + "|" +
                    oRset.getString(5) + "|" + oRset.getString(6) + "|" +
                    oRset.getString(7) + "|" + oRset.getString(8) + "|" +
                    oRset.getString(9) + "|" + oRset.getString(10) + "|" +
                    oRset.getString(11) + "|" + oRset.getString(12) + "|" +
                    oRset.getString(13) + "|" + oRset.getString(14) + "|" +
                    oRset.getString(15) + "|" + oRset.getString(16) + "|" +
                    oRset.getString(17) + "|" + oRset.getString(18) + "|" +
                    oRset.getString(19));

        }
        return vDatos;

    } catch (SQLException oSqlE) {
        cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
        throw new MensajeException(cSql);
    } finally {
        try {
            if (oPstm != null) oPstm.close();
            if (oRset != null) oRset.close();
        } catch (SQLException e) {}
    }

}

/**
 * Count paired with leeImpriCertContra. Same fixed 'E' filters, but it reads redregis instead of
 * redregis_v1.
 */
public static String leeContaCertContra(RedEntorno miEntorno, String _reipro, String _represD, String _represH, Conexion _oCnx) throws MensajeException {

    PreparedStatement oPstm   = null;
    ResultSet         oRset   = null;
    String            cSql    = "";
    boolean           lResul  = false;
    String            cConta  = "";

    try {

        cSql = Cadenas.concatenar(new String[]{
            "SELECT nvl(count(*), 0)",
            " FROM redregis",
            " WHERE reipro||'' = ?",
            " AND   retire||'' = 'E'",
            " AND   resure||'' = 'E'",
            " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')",
            " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 "
        });

        if (!miEntorno.getGuaapu().equals("")) {
            cSql = cSql + getSelectAutorizacion();
        }

        oPstm = _oCnx.prepareStatement(cSql);

        int nPos = 1;
        oPstm.setString(nPos++, _reipro);
        oPstm.setString(nPos++, _represD);
        oPstm.setString(nPos++, _represH);
        if (!miEntorno.getGuaapu().equals("")) {
            oPstm.setString(nPos++, miEntorno.getUggrus());
            oPstm.setString(nPos++, miEntorno.getUggrus());
        }

        oRset = oPstm.executeQuery();

        lResul = oRset.next();
        if (lResul) {
            cConta = oRset.getString(1);
        }

    } catch (SQLException oSqlE) {
        cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
        throw new MensajeException(cSql);
    } finally {
        try {
            if (oPstm != null) oPstm.close();
            if (oRset != null) oRset.close();
        } catch (SQLException e) {}
    }
    return cConta;
}
public static Vector<String> leeImpriVerifTerceros(RedEntorno miEntorno, String _revers, String _select, String _reuorg, String _reipro, String _reicar, String _represD, String _represH, Conexion oCnx) throws MensajeException {

    Vector<String> vDatos = new Vector<String>(0);
    PreparedStatement oPstm = null;
    ResultSet oRset = null;
    String cSql = "";

    try {

        // The (+) outer join keeps registrations with no matching redterce row. Those rows give
        // null third-party columns, and the GROUP BY folds them into a single row.
        cSql = Cadenas.concatenar(new String[]{
            "SELECT tonoto, tondni, to_char(tofnac, '", miEntorno.getCgfmtf() + "'), toftve",
            " FROM redterce, redregis",
            " WHERE tocoto(+) = recoto",
            " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')",
            " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 ",
            " AND   retire = 'E'",
            " AND   resure = 'E'"
        });

        // _reuorg, _reipro, _reicar and _select must not be null, because each is tested with
        // equals(""). An empty string drops its filter.
        if (!_reuorg.equals("")) {
            cSql = cSql + " AND   revers = ? AND   reduor";
            // When _select is "1", reduor must match _reuorg exactly. Any other value turns this
            // into a prefix match, which is why "%" is appended when binding.
            if (_select.equals("1")) {
                cSql = cSql + " = ?";
            } else {
                cSql = cSql + " like ?";
            }
        }
        if (!_reipro.equals("")) {
            cSql = cSql + " AND reipro = ?";
            // _reicar is only used when _reipro is also given.
            if (!_reicar.equals("")) {
                cSql = cSql + " AND reicar = ?";
            }
        }

        if (!miEntorno.getGuaapu().equals("")) {
            cSql = cSql + getSelectAutorizacion();
        }

        // GROUP BY has to be appended last, after every WHERE condition including the
        // authorisation clause. Grouping on the four selected columns removes duplicates, so each
        // third party appears once however many registrations it has.
        cSql = cSql + " GROUP BY tonoto, tondni, tofnac, toftve";

        oPstm = oCnx.prepareStatement(cSql);

        // Values are bound in the same order the clauses were appended: the dates, then revers and
        // reduor, then reipro and reicar, then the authorisation group. Reordering one side
        // without the other shifts every later value.
        int nPos = 1;
        oPstm.setString(nPos++, _represD);
        oPstm.setString(nPos++, _represH);
        if (!_reuorg.equals("")) {
            oPstm.setString(nPos++, _revers);
            if (_select.equals("1")) {
                oPstm.setString(nPos++, _reuorg);
            } else {
                oPstm.setString(nPos++, _reuorg + "%");
            }
        }
        if (!_reipro.equals("")) {
            oPstm.setString(nPos++, _reipro);
            if (!_reicar.equals("")) {
                oPstm.setString(nPos++, _reicar);
            }
        }
        if (!miEntorno.getGuaapu().equals("")) {
            oPstm.setString(nPos++, miEntorno.getUggrus());
            oPstm.setString(nPos++, miEntorno.getUggrus());
        }

        oRset = oPstm.executeQuery();

        while (oRset.next()) {
            // Only four fields here, and the line ends with a trailing "|".
            vDatos.addElement(oRset.getString(1) + "|" + oRset.getString(2) + "|" +
                    oRset.getString(3) + "|" + oRset.getString(4) + "|");
        }

        return vDatos;

    } catch (SQLException oSqlE) {
        cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
        throw new MensajeException(cSql);
    } finally {
        try {
            if (oPstm != null) oPstm.close();
            if (oRset != null) oRset.close();
        } catch (SQLException e) {}
    }
}















	
	
	/**
	 * Cuenta los terceros distintos de los registros de entrada presentados entre dos fechas
	 * 
	 * @param miEntorno Información del entorno del usuario
	 * @param _revers Versión del registro
	 * @param _select Tipo de consulta 1= máscara validando _reuorg en su totalidad y cualquier otro valor la consulta likea el texto
	 * @param _reuorg Unidad orgánica de destino
	 * @param _reipro Procedimiento
	 * @param _reicar Carpeta
	 * @param _represD Fecha desde
	 * @param _represH Fecha hasta
	 * @param oCnx Conexion a la base de datos de trabajo
	 * @return Conta numero de terceros distintos
	 * @throws MensajeException 
	 */
	public static String leeContaVerifTerceros(RedEntorno miEntorno, String _revers, String _select, String _reuorg,
			String _reipro, String _reicar, String _represD, String _represH, Conexion oCnx) throws MensajeException {


		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		boolean lResul = false;
		String cConta = "";
		
		try{
			// The upper bound adds one day to the "to" date, so that whole day is counted. For
			// example, from 01/03 to 05/03 covers up to 06/03 00:00, excluding that instant. The
			// (+) outer join keeps entries with no third party, and count(distinct) skips their
			// null tondni.
			cSql=Cadenas.concatenar(new String []{
					"SELECT nvl(count(distinct(tondni)), 0)"
					," FROM redterce, redregis"
					," WHERE tocoto(+) = recoto",
					" AND   repres >= to_date(?, '",miEntorno.getCgfmtf(),"')",
					" AND   repres <  to_date(?, '",miEntorno.getCgfmtf(),"') + 1 "
				});
			cSql=Cadenas.concatenar(new String []{
				    cSql
				   ," AND   retire = 'E'"
				   ," AND   resure = 'E'"
				});
			// Each optional filter adds placeholders here, and they must be bound below in the
			// same order and under the same conditions.
			if (!_reuorg.equals("")){
				cSql=Cadenas.concatenar(new String []{
				   cSql
				  ," AND   revers = ? AND   reduor"
				  });
				// "1" asks for an exact unit. Any other value is a prefix match, and "%" is
				// appended when binding. For example, "A1" matches "A1", "A10" and "A1B".
				if (_select.equals("1"))
					cSql=Cadenas.concatenar(new String []{
							   cSql
							  ," = ?"
							  });
				else
					cSql=Cadenas.concatenar(new String []{
							   cSql
							  ," like ?"
							  });
			}
			if (!_reipro.equals("")){
				cSql=Cadenas.concatenar(new String []{
				   cSql
				  ," AND reipro = ?"
				});
				// The folder filter applies only together with a procedure. A folder given alone
				// is ignored.
				if (!_reicar.equals("")){
					cSql=Cadenas.concatenar(new String []{
							   cSql
							  ," AND reicar = ?"
							});
				}
			}
			// The authorization clause is added only when the environment's guaapu is not empty.
			if (!miEntorno.getGuaapu().equals(""))
				cSql=Cadenas.concatenar(new String []{cSql,getSelectAutorizacion()});

			oPstm=oCnx.prepareStatement(cSql);
			int nPos=1;
			oPstm.setString(nPos++, _represD);
			oPstm.setString(nPos++, _represH);
			if (!_reuorg.equals("")){
				oPstm.setString(nPos++, _revers);
				if (_select.equals("1"))
					oPstm.setString(nPos++, _reuorg);
				else 
					oPstm.setString(nPos++, _reuorg+"%");
			}
			if (!_reipro.equals("")){
				oPstm.setString(nPos++, _reipro);
				if (!_reicar.equals("")){
					oPstm.setString(nPos++, _reicar);
				}
			}

			// The authorization clause has two placeholders, and both take the user's group.
			if (!miEntorno.getGuaapu().equals("")){
				oPstm.setString(nPos++, miEntorno.getUggrus());
				oPstm.setString(nPos++, miEntorno.getUggrus());
			}				

			oRset = oPstm.executeQuery();
			lResul=oRset.next();
			if (lResul){
				cConta=oRset.getString(1);
			}
		}catch (SQLException oSqlE){
			// The reported message carries the SQL text after the driver's message.
			cSql=oSqlE.getMessage().concat(" - ").concat(cSql);
			throw new MensajeException(cSql);
		}finally{
			// Errors while closing are swallowed so they do not hide the result or the original
			// exception.
			try{
				if (oPstm!=null)
					oPstm.close();
				if (oRset!=null)
					oRset.close();
			}catch(SQLException oEx){;}
		}
		return cConta;
	}

	/**
	 * Asigna usuario, grupo y unidad orgánica del usuario del entorno al registro
	 * @param miEntorno Información del entorno del usuario
	 */
	public void ponerIdentificacion(RedEntorno miEntorno){
		reusua = miEntorno.getUsusua();
		regrus = miEntorno.getUggrus();
		reuoru = miEntorno.getUsuorg();
	}

	/**
	 * Datos sobre los que se calcula el sellado de tiempo
	 */
	private String dameDatosSellado(){
		// The stamp covers reapua alone. Stamping and validation must use these same bytes, or
		// every stored stamp stops validating.
		return reapua;
	}

	/**
	 * Genera el sellado de tiempo del registro y lo guarda en redregse
	 * @param miEntorno Información del entorno del usuario
	 * @param oCnx Conexion a la base de datos de trabajo
	 * @param oEr_Av Errores y avisos
	 * @throws MensajeException 
	 */
	public void insertarClaseSellado(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
		String cSql = "";
		PreparedStatement oPstm = null;
		try{
			try{
				TSA miTSA = TSAFactory.getInstance();
				DatosTSA oTSA = null;
				// String.getBytes() uses the platform default charset. Both stamping and
				// validation call it, so the two sides stay consistent only on the same charset.
				byte[] aDatos = dameDatosSellado().getBytes();
				// A non-numeric selOut throws NumberFormatException, which the outer catch reports
				// as error m000425.
				miTSA.setTimeOut(Integer.parseInt(miEntorno.getSelOut()));
				oTSA = miTSA.generarSelladoTiempo(aDatos);
				rebsti = oTSA.getTokenBase64();
				rehsti = oTSA.getFecha().toString("dd-MM-yyyy HH:mm:ss");
			}catch (TSAException oEx){
				UtilJava.getLog().error("Falla al llamar al sellado", oEx);
				oEr_Av.setError("m000425", new String []{oEx.getMessage()}, miLocale);
				throw new MensajeException("ER_AV");
			}
			// The token is stored only after the stamp was obtained, keyed by reapua.
			cSql=Cadenas.concatenar(new String []{
					"INSERT INTO redregse"
					," (reapua, rebsti)"
					," VALUES "
					," (?,      ?)"
				});
			oPstm=oCnx.prepareStatement(cSql);
			oPstm.setString(1, reapua);
			oPstm.setString(2, rebsti);
			oPstm.executeUpdate();
		}catch (Exception oEx){
			UtilJava.getLog().error("Falla al escribir al sellado", oEx);
			oEr_Av.setError("m000425", new String []{oEx.getMessage()}, miLocale);
			throw new MensajeException("ER_AV");
		}finally{
			try{
				if (oPstm!=null)
					oPstm.close();
			}catch(SQLException oEx){;}
		}
	}

	/**
	 * Comprueba el sellado de tiempo guardado del registro
	 * @param oCnx Conexion a la base de datos de trabajo
	 * @return true si el sellado es válido
	 * @throws MensajeException 
	 */
	public boolean validarSelladoTiempo(Conexion oCnx) throws MensajeException{
		boolean lResul = false;
		TSA miTSA = null;
		try{
			miTSA = TSAFactory.getInstance();
			// Reloads the stored data for reapua before the check. Any exception, including a
			// failed validation, gives false instead of propagating.
			leeDatosSellado(reapua, oCnx);
			miTSA.validarSelladoTiempo(getRebsti(), dameDatosSellado().getBytes());
			lResul = true;
		}catch (Exception oEx){
			UtilJava.getLog().error("Ha fallado validaci\u00f3n del sellado.", oEx);
			lResul = false;
		}
		return lResul;
	}

	/**
	 * Compara los documentos adjuntos con los de otro registro
	 * @param RegistroAnt Registro con el que se compara
	 * @return true si hay distinto número de documentos o alguno difiere en tipo, fecha, título o importe
	 */
	boolean documentosModificados(Registro RegistroAnt){
		boolean lDocMod = false;
		// Documents are compared by position, so the same documents in another order count as
		// modified. A different count is always a modification. A null aDocAdj means the form sent
		// no attachments, so the stored ones are left as they are.
		if (aDocAdj == null)
			return lDocMod;
		if (RegistroAnt.getADocAdj().length == aDocAdj.length){
			for (int i = 0; i < aDocAdj.length; i++){
				if (!aDocAdj[i].getAdtido().equals(RegistroAnt.getADocAdj()[i].getAdtido()))
					lDocMod = true;
				if (!aDocAdj[i].getAdfedo().equals(RegistroAnt.getADocAdj()[i].getAdfedo()))
					lDocMod = true;
				if (!aDocAdj[i].getAdtitu().equals(RegistroAnt.getADocAdj()[i].getAdtitu()))
					lDocMod = true;
				if (!aDocAdj[i].getAdimpo().equals(RegistroAnt.getADocAdj()[i].getAdimpo()))
					lDocMod = true;
			}
			return lDocMod;
		}
		lDocMod = true;
		return lDocMod;
	}

	public void setDatosTerceros(String _tondniO, String _ntnotoO, String _tondniD, String _ntnotoD, String _tondniR,
			String _ntnotoR){
		tondniO = _tondniO;
		ntnotoO = _ntnotoO;
		tondniD = _tondniD;
		ntnotoD = _ntnotoD;
		tondniR = _tondniR;
		ntnotoR = _ntnotoR;
	}

	public void setRehpot(String _rehpot){
		rehpot = _rehpot;
	}
	
	/**
	 * Rows pass if they belong to the user's group, or if that group has an authorization for the
	 * book and version whose unit pattern matches. Entries match on reduor and exits on reouor. In
	 * the pattern, '*' and 'X' become '%'. For example, auuorg "01*" with aujera "X" gives "01%%".
	 * rownum = 1 stops at the first matching authorization.
	 */
	private static String getSelectAutorizacion(){
		String cSql=Cadenas.concatenar(new String []{
			   " and (   regrus = ?"
		      ,"      or exists(select '' from redautge"
		      ,"                 where augrus = ?"
		      ,"                 and   aulibr = relibr"
		      ,"                 and   auvers = revers"
		      ,"                 and   decode(retire, 'E', reduor, 'S', reouor) like replace(auuorg, '*', '%') ||"
		      ,"                                                                     replace(aujera, 'X', '%')   "
		      ,"                 and   rownum = 1))"
		});
		return cSql;
	}
	/**
	 * Valida todos los campos para registro electrónico múltiple
	 * @param miEntorno Información del entorno del usuario
	 * @param aElem Datos de registro correspondientes al registro múltiple
	 * @param _cnx	Conexión a la base de datos
	 * @param oEr_Av Errores y avisos
	 * @throws MensajeException 
	 */
	public void validaMultiple(RedEntorno miEntorno, RegistroMultipleElemento[] aElem, Conexion _cnx, ErrorAviso oEr_Av ) throws MensajeException{
		// Errors are accumulated in oEr_Av and thrown together at the end, so one call reports
		// every problem.
		ResourceBundle literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());

		//	Verifica el ejercicio
		if (!"".equals(represD) && !UtilJava.getAno(represD, miEntorno.getCgfmtf(), _cnx).equals(reejer))
		    oEr_Av.setError("m000140", new String [0],miLocale);

		// With a time but no date, the date becomes today when the fiscal year is the current one.
		// The next check therefore rejects a time without a date only for other years.
		if ("".equals(represD) && !"".equals(represH) && reejer.equals(UtilJava.hoy("YYYY", _cnx)))
			represD = UtilJava.hoy(miEntorno.getCgfmtf(), _cnx);
		//	Verifica que no se indica la hora sin la fecha
		if (!"".equals(represH) && "".equals(represD))
			oEr_Av.setError("m000155", new String []{literales.getString("l000620") + " "
					                                + literales.getString("l000621")
					                                ,literales.getString("l000620") + " "
					                                + literales.getString("l000622")
					                                },miLocale);
		//	Verifica que la hora y fecha no es anterior ni posterior al rango permitido
		String cFechaRef = UtilJava.hoy(miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), _cnx);
		String cFechaAnota = "";
		// A missing date or time is replaced by 01/01/0001 and 00:00:00. A comparison result of
		// "1" or "-1" is treated as outside the allowed range. New entries (empty reapua) get
		// m000180 and existing ones m000185.
		if (!"".equals(represD)) {
			cFechaAnota = represD; }
			else {
				cFechaAnota = UtilJava.convierteFecha("01010001", "DDMMYYYY", miEntorno.getCgfmtf(), _cnx);
			}
		cFechaAnota = cFechaAnota + " ";
		if (!"".equals(represH)) {
			cFechaAnota = cFechaAnota + represH; }
			else {
				cFechaAnota = cFechaAnota + UtilJava.convierteFecha("000000", "HH24MISS", miEntorno.getCgfmth(), _cnx);
			}
		String cComparaFechas = UtilJava.comparaFechas(cFechaAnota, cFechaRef, miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), _cnx);
		if ("1".equals(cComparaFechas) || "-1".equals(cComparaFechas)){
			if ("".equals(reapua))
				oEr_Av.setError("m000180",new String []{literales.getString("l000620")},miLocale);
				else
				oEr_Av.setError("m000185",new String []{literales.getString("l000620")},miLocale);
		}
		// For the delay, a missing date counts as today rather than 01/01/0001.
		if (!"".equals(represD)) {
			cFechaAnota = represD; }
			else {
				cFechaAnota = UtilJava.hoy(miEntorno.getCgfmtf(), _cnx);
			}
		cFechaAnota = cFechaAnota + " ";
		if (!"".equals(represH)) {
			cFechaAnota = cFechaAnota + represH; }
			else {
				cFechaAnota = cFechaAnota + UtilJava.convierteFecha("000000", "HH24MISS", miEntorno.getCgfmth(), _cnx);
			}
		//	Verifica la motivación si la hay
		String cDiasRetraso = UtilJava.diasEntreFechas(cFechaRef, cFechaAnota, miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), _cnx);
		// A positive delay requires observations when gunoob is set. When gudire is set, the delay
		// may not exceed that many days. Both values must be numeric.
		if (Integer.parseInt(cDiasRetraso) > 0){
			if (!"".equals(miEntorno.getGunoob()) && "".equals(reobse))
				oEr_Av.setError("m000195", new String []{literales.getString("l000675")},miLocale);
			if (!"".equals(miEntorno.getGudire()) && Integer.parseInt(cDiasRetraso) > Integer.parseInt(miEntorno.getGudire()))
				  oEr_Av.setError("m000190", new String []{literales.getString("l000620"),miEntorno.getGudire()},miLocale);
		}
		
		if (!"".equals(rendoc)){
			if(!validaExistenciaRendoc(rendoc, _cnx)){
				oEr_Av.setError("m000200", new String []{literales.getString("l000650")},miLocale);
			}
		}
		
		//	Valida la fecha con la que se realiza la comprobación de vigencia
		String cFechaEntre = represD;
		// All validity-period checks below use this date.
		if ("".equals(cFechaEntre)) cFechaEntre = UtilJava.hoy(miEntorno.getCgfmtf(), _cnx);
		
		if (!"".equals(getRetran()) && ! Soporte.validaExistencia(retran, _cnx)) {
			oEr_Av.setError("m000065",new String []{literales.getString("e010109"),retran},miLocale);

		}
		
		// The subject and the observations are checked against the subject table only when cgfnol
		// is A or X, or when cgfnol is empty and gufnol is A or X.
		if (!"".equals(reasun) 
			&& (miEntorno.getCgfnol().equals("A") || miEntorno.getCgfnol().equals("X") 
				|| (miEntorno.getCgfnol().equals("") && (miEntorno.getGufnol().equals("A") || miEntorno.getGufnol().equals("X"))))){
				Asunto.validaAsunto(reasun, _cnx, oEr_Av);
			}
		if (!"".equals(getReobse()) 
			&&	(miEntorno.getCgfnol().equals("A") || miEntorno.getCgfnol().equals("X") 
				|| (miEntorno.getCgfnol().equals("") && (miEntorno.getGufnol().equals("A") || miEntorno.getGufnol().equals("X"))))){
				Asunto.validaAsunto(reobse, _cnx, oEr_Av);
			}
		
		if (!"".equals(getRexpro())){
			if (!ProcesoExt.validaExistencia(rexpro,_cnx))
				oEr_Av.setError("m000065",new String []{literales.getString("e010113"),rexpro},miLocale);
			else if (!"".equals(rexsig) && !rexsig.startsWith(rexpro))
				oEr_Av.setError("m000375",new String []{literales.getString("l001750"),literales.getString("e010113"),rexpro},miLocale);
		}
		
		if (!"".equals(getReipro())){
			if (!Procedimiento.validaExistencia(reipro,_cnx))
				oEr_Av.setError("m000065",new String []{literales.getString("e010108"),reipro},miLocale);
			else if (!"".equals(miEntorno.getCgfpro())) {
				if(! AutoProcedimiento.validaExistencia(miEntorno.getUggrus(), reipro, _cnx))
				oEr_Av.setError("m000116", new String []{literales.getString("e0104"), literales.getString("e010108"), reipro},miLocale);
			}
			// The folder is checked against the internal procedure unless reprex is "S".
			if (!"".equals(getReicar()) && !"S".equals(getReprex())) {
				if(! Carpeta.validaExistencia(miEntorno, reipro, reicar, _cnx))
				oEr_Av.setError("m000065", new String []{literales.getString("l000730"), reicar},miLocale);
			}
		}
		
		// A folder needs an external procedure when reprex is "S", and an internal one otherwise.
		if ("S".equals(getReprex())){
			if (!"".equals(getReicar()) && "".equals(getRexpro()))
				oEr_Av.setError("m000155",new String []{literales.getString("e010113"),literales.getString("l000730")},miLocale);
		} else if (!"".equals(getReicar()) && "".equals(getReipro()) ) {
			oEr_Av.setError("m000155",new String []{literales.getString("e010108"),literales.getString("l000730")},miLocale);
		}
		if (!"".equals(getRexsig()) && "".equals(getRexpro()))
			oEr_Av.setError("m000155",new String []{literales.getString("e010113"),literales.getString("l001750")},miLocale);
		int nConta = aElem.length;
		int nI; 

		// Each element is checked separately. Errors from all elements accumulate.
		for (nI = 0; nI < nConta; nI++) {
			//  Verifica el subtipo de registro
			if ("".equals(aElem[nI].getResure()))
	    	    oEr_Av.setError(literales.getString("w000025"));
	    	else
	    	if (!aElem[nI].getResure().equals("E") && !aElem[nI].getResure().equals("I"))
	    	    oEr_Av.setError(literales.getString("w000030"));
			//  Verifica la existencia del libro
			 if ("".equals(aElem[nI].getRelibr()))
			    oEr_Av.setError(literales.getString("w000000"));
			
			Libro miLibro = new Libro(miLocale);
			// The book's type and subtype are compared only where the book defines them. The
			// validity period and authorization are checked only when those match.
			if(!miLibro.leeDatos(miEntorno,aElem[nI].getRelibr(), _cnx)) 
				oEr_Av.setError("m000065", new String [] {literales.getString("e010103"), aElem[nI].getRelibr()},miLocale);
			else{
				//  Verifica el tipo y subtipo del registro
				if((!"".equals(miLibro.getLitire()) && !miLibro.getLitire().equals(retire)) 
					|| (!"".equals(miLibro.getLisure()) && !miLibro.getLisure().equals(aElem[nI].getResure()))){
					String cTipo = "";
					if ( retire.equals("E") ) {
						cTipo = literales.getString("l000415");
					}else
						cTipo = literales.getString("l000420");
					
					String cSubtipo = "";
					if ( aElem[nI].getResure().equals("E") ) {
						cSubtipo = literales.getString("l000425");
					}else
						cSubtipo = literales.getString("l000430");
					
					oEr_Av.setError("m000160", new String []{cTipo, cSubtipo, literales.getString("e010103"), relibr},miLocale);
				//  Verificar que la fecha está dentro del período de vigencia del libro

				}else if (!UtilJava.fechaEntreDosFechas(miLibro.getLiobde(), miLibro.getLiobso(), cFechaEntre, miEntorno.getCgfmtf(), _cnx))
					oEr_Av.setError("m000105", new String[]{literales.getString("l000620"), literales.getString("e010103"), aElem[nI].getRelibr()},miLocale);
				else{
					if (!AutoRegistro.LibroAutorizado(regrus, revers, aElem[nI].getRelibr(), _cnx))
						oEr_Av.setError("m000116", new String [] {literales.getString("e0104"), literales.getString("e010103"), aElem[nI].getRelibr()},miLocale);
				}	
			}
			
			//  Verifica la existencia de la Unidad Orgánica
			
			UOrganica miUOrganica = new UOrganica(revers, miLocale);
			if(!miUOrganica.leeDatos(reouor, miEntorno, _cnx))
				oEr_Av.setError("m000065", new String [] {literales.getString("e010104"), reouor},miLocale);
			else if (!UtilJava.fechaEntreDosFechas(miUOrganica.getEoobde(), miUOrganica.getEoobso(), cFechaEntre, miEntorno.getCgfmtf(), _cnx))
				oEr_Av.setError("m000105", new String [] {literales.getString("l000620"), literales.getString("e010104"), reouor},miLocale);
			else{
				// For exits, unit authorization is required for subtype I, and for subtype E only
				// when guaeex is set.
				if (retire.equals("S") && (aElem[nI].getResure().equals("I") || (aElem[nI].getResure().equals("E") && !"".equals(miEntorno.getGuaeex())))) {
					if (!AutoRegistro.LibroUOAutorizada(regrus, aElem[nI].getRelibr(), revers, reouor, _cnx))
				oEr_Av.setError("m000116", new String [] {literales.getString("e0104"), literales.getString("e010104"), reouor},miLocale);
				}
				if (retire.equals("S")	&& !AutoRegistro.AnotaciónAutorizada(regrus, aElem[nI].getRelibr(), revers, reouor, retire, aElem[nI].getResure(), _cnx)){
					if (resure.equals("E") && "".equals(miEntorno.getGuaeex())){
						//Falla si tiene autorizados el libro y la UO pero no la anotación
						if (AutoRegistro.LibroUOAutorizada(regrus, aElem[nI].getRelibr(), revers, reouor, _cnx)){
							String cTipo = "";
							if ( retire.equals("E") ) {
								cTipo = literales.getString("l000415");
							}else{
								cTipo = literales.getString("l000420");
							}
							String cSubtipo = "";
							if ( aElem[nI].getResure().equals("E") ) {
								cSubtipo = literales.getString("l000425");
							}else{
								cSubtipo = literales.getString("l000430");
							}
							oEr_Av.setError("m000165", new String [] {cTipo, cSubtipo, literales.getString("e010104"), reouor, literales.getString("e010103"), aElem[nI].getRelibr()},miLocale);
						}
					}else{
						//Falla porque la anotación no está autorizada
						String cTipo = "";
						if ( retire.equals("E") ) {
							cTipo = literales.getString("l000415");
						}else{
							cTipo = literales.getString("l000420");
						}
						String cSubtipo = "";
						if ( aElem[nI].getResure().equals("E") ) {
							cSubtipo = literales.getString("l000425");
						}else{
							cSubtipo = literales.getString("l000430");
						}
						oEr_Av.setError("m000165", new String [] {cTipo, cSubtipo, literales.getString("e010104"), reouor, literales.getString("e010103"), aElem[nI].getRelibr()},miLocale);
					}
				}
			}

			// Internal entries have no destination third party. The element's destination unit
			// must exist and be valid on cFechaEntre.
			if (aElem[nI].getResure().equals("I")){
				tondniD = "";
				ntnotoD = "";
				miUOrganica = new UOrganica(revers, miLocale);
				if(!miUOrganica.leeDatos(aElem[nI].getReduor(), miEntorno, _cnx))
					oEr_Av.setError("m000065", new String [] {literales.getString("e010104"), aElem[nI].getReduor()},miLocale);
				else
				if (!UtilJava.fechaEntreDosFechas(miUOrganica.getEoobde(), miUOrganica.getEoobso(), cFechaEntre, miEntorno.getCgfmtf(), _cnx))
					oEr_Av.setError("m000105", new String [] {literales.getString("l000620"), literales.getString("e010104"), aElem[nI].getReduor()},miLocale);
			}
		}

			
		// An exception is thrown only if at least one error was recorded. Warnings alone let the
		// call return.
		if(!oEr_Av.getError().isEmpty())
			throw new MensajeException("ER_AV");
	}

	

	




	/**
	 * Graba un registro por cada elemento del registro múltiple. Cada elemento
	 * se confirma por separado; si uno falla se deshace y se sigue con el siguiente.
	 */
	public void insertarMultiple(RegistroMultiple oMultiple,
			RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av)
			throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;
		CallableStatement oCstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		boolean lMandarCorreo = false;
		try {
			oMultiple.validaMultiple(miEntorno, oCnx, oEr_Av);
			oMultiple.gestionarTerceros(miEntorno, oCnx, oEr_Av);
			ponerIdentificacion(miEntorno);

			reasun = oMultiple.getReasun();
			reobse = oMultiple.getReobse();

			reipro = oMultiple.getReipro();
			reicar = oMultiple.getReicar();
			rexpro = oMultiple.getRexpro();
			rexsig = oMultiple.getRexsig();

			rendoc = oMultiple.getRendoc();
			revers = oMultiple.getRevers();
			reouor = oMultiple.getReouor();
			retire = oMultiple.getRetire();
			reejer = oMultiple.getReejer();
			retran = oMultiple.getRetran();
			rehpot = oMultiple.getRehpot();
			reprex = oMultiple.getReprex();
			retdex = oMultiple.getRetdex();
			
			// Each element runs in its own try. A MensajeException in the body, including one
			// raised when the commit fails, rolls back that element and the loop goes on. A
			// SQLException is recorded as error m000040 on the element, which is rolled back in
			// the same way.
			int nConta = oMultiple.getElem().length;
			RegistroMultipleElemento oElem = null;
			for (int nI = 0; nI < nConta; nI++) {
				// Por cada entrada:
				try {
					// Reloaded for every element because it is overwritten below when blank, with
					// the seal time or the current time.
					repres = oMultiple.getRepres();
					// The mail notice and the reception date are set below only for the elements
					// that have them, so neither is carried over from the element before.
					reavur = "";
					rerece = "";

					oElem = oMultiple.getElem()[nI];
					// Elemento -----
					oMultiple.validaElemento(miEntorno, oElem, oCnx, oElem
							.getEr_Av());
					
					relibr = oElem.getRelibr();
					resure = oElem.getResure();
					renoti = oElem.getRenoti();
					aDocAdj = oElem.getDocAdj();
					oNoti = oElem.getNoti();
					oNoti.setRemesaPostal(oMultiple.getRemesaPostal());
					// Limpiar los datos del tercero:
					recoto = "";
					rendni = "";
					renoto = "";
					recodp = "";
					retele = "";
					renfax = "";
					retsms = "";
					recoel = "";
					reddeu = "";
					refavi = "";
					refnts = "";
					repais = "";
					repobl = "";
					redire = "";
					reobso = "";
					refnac = "";
					reftve = "";
					refcad = "";
					reusuv = "";
					refecv = "";

					reduor = "";
					// For "E" the tercero is found by its DNI and reduor stays empty. Otherwise
					// reduor comes from the element and no tercero data is loaded.
					if (resure.equals("E")) {
						rendni = oElem.getTer().getTondni();
					} else {
						reduor = oElem.getReduor();

					}

					if (resure.equals("E")) {
						// proveer con los datos del tercero ----
						Tercero miTercero = new Tercero(miLocale);
						// If the DNI is not found, only rendni keeps a value and the other tercero
						// fields stay blank.
						if (miTercero.leeDatosDNI(rendni, oCnx)) {
							recoto = miTercero.getTocoto();
							rendni = miTercero.getTondni();
							renoto = miTercero.getNtnoto();
							recodp = miTercero.getTocodp();
							retele = miTercero.getTotele();
							renfax = miTercero.getTonfax();
							retsms = miTercero.getTotsms();
							recoel = miTercero.getTocoel();
							reddeu = miTercero.getToddeu();
							refavi = miTercero.getTofavi();
							refnts = miTercero.getTofnts();
							repais = miTercero.getPdpais();
							repobl = miTercero.getPdpobl();
							redire = miTercero.getPddire();
							reobso = miTercero.getToobso();
							refnac = miTercero.getTofnac();
							reftve = miTercero.getToftve();
							refcad = miTercero.getTofcad();
							reusuv = miTercero.getTousuv();
							refecv = miTercero.getTofecv();
						}
					}
					lMandarCorreo = hayMandarCorreo(miEntorno, oCnx);
					if (lMandarCorreo) {
						reavur = UtilJava.hoy(miEntorno.getCgfmtf().concat(" ").concat(miEntorno.getCgfmth()), oCnx);
					}
					RedConfiguracion.comproConfi(oCnx, miEntorno, oElem.getEr_Av());
					getRenuge(miEntorno, oCnx, oElem.getEr_Av());
					// Establecer el código del registro -----
					reapua = reejer.concat(LibGen.rellenaIzq(renuge,7, "0"));
					// Once filled, rendoc keeps this value for the later elements too, and it is
					// copied back to oMultiple after the insert.
					if ("".equals(rendoc)) {
						rendoc = reapua;
					}
					renuen = "";
					renusa = "";
					getRenues(miEntorno, oCnx, oElem.getEr_Av());
					// Sellado de tiempo opcional ------
					rehsti = "";
					if ("S".equals(miEntorno.getSelTie())) {
						insertarClaseSellado(miEntorno, oCnx, oElem.getEr_Av());
					}
					if ("".equals(repres.trim())) {
						if ("".equals(rehsti)) {
							repres = UtilJava.hoy(miEntorno.getCgfmtf()
									.concat(" ").concat(miEntorno.getCgfmth()),
									oCnx);
						} else {
							repres = rehsti;
						}

					}

					//Procesos de AutoRegistro  --------
					if ("".equals(miEntorno.getGuauto())) {
						//nada 
					} else if ((retire.equals("E") && resure.equals("E"))
							|| (retire.equals("S") && resure.equals("I"))) {
						if (AutoRegistro.LibroUOAutorizada(regrus, relibr,
								revers, reduor, oCnx)) {
							// Autorizada para este tipo de registro: damos
							// por buena la fecha y hora de presentación.
							rerece = repres;
						}
					}
                    
					String cReicar = "";
					// With no cgfmte format, reicar is bound as given. Otherwise the database
					// converts it with red_convertir.sin_formato using that format.
					if ("".equals(miEntorno.getCgfmte())) {
						cReicar = " ?,";
					} else {
						cReicar = Cadenas.concatenar(new String[] { " red_convertir.sin_formato(?,'", miEntorno.getCgfmte(), "')," });
					}

					// Grabamos el registro -----
					cSql = Cadenas
							.concatenar(new String[] {
									"INSERT INTO redregis",
									" (revers, relibr, retire, resure, repres, ",
									"  reejer, renuge, reapua, rendoc, reasun, regrus, reusua, reuoru,",
									"  reouor, reduor, recoto, renuen, renusa, retran, reobse, rerece,",
									"  renoto, refrec, refeco,",
									"  reipro,",
									"  reicar,",
									"  rexpro, rexsig,",
									"  rercot, rernom,",
									"  refmui,",
									"  rendni, recodp, retele, renfax, retsms, recoel, reddeu, refavi, refnts, repais, repobl, redire,",
									"  reavur, reobso, refnac, reftve,",
									"  rehpot, reprex, retdex, rekrdc, rehsti,",
									"  refcad, reusuv, refecv,",
									"  readmi)", 
									" VALUES ",
									" (?,      ?,      ?,      ?,      to_date(?, '",
									miEntorno.getCgfmtf(),
									" ",
									miEntorno.getCgfmth(),
									"'),",
									"  ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,",
									"  ?,      ?,      ?,      ?,      ?,      ?,      ?,      to_date(?, '",
									miEntorno.getCgfmtf(),
									" ",
									miEntorno.getCgfmth(),
									"'),",
									"  ?,      ?,      to_date(?, '",
									miEntorno.getCgfmtf(),
									"'),",
									"  ?,",
									cReicar,
									"  ?,      ?,",  
									"  ?,      ?,      ?,",  
									"  ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,      ?,",
									" to_date(?, '",
									miEntorno.getCgfmtf(),
									" ",
									miEntorno.getCgfmth(),
									"'),",
									" to_date(?, '",
									miEntorno.getCgfmtf(),
									"'), to_date(?, '",
									miEntorno.getCgfmtf(),
									"'), ?,",
									"  ?,      ?,      ?,      ?,      to_date(?, '",
									miEntorno.getCgfmtf(),
									" ",
									miEntorno.getCgfmth(),
									"'),",
									" to_date(?, '",
									miEntorno.getCgfmtf(),
									"'), ?, to_date(?, '",
									miEntorno.getCgfmtf(),
									" ",
									miEntorno.getCgfmth(),
									"'),",
									"  ?)" });
					// The statement variables are reused on every element, so the previous
					// statement is closed before a new one is prepared. The finally block closes
					// the last one.
					if (oPstm != null) {
						oPstm.close();
					}
					oPstm = oCnx.prepareStatement(cSql);

					oPstm.setString(1, revers);
					oPstm.setString(2, relibr);
					oPstm.setString(3, retire);
					oPstm.setString(4, resure);
					oPstm.setString(5, repres);
					oPstm.setString(6, reejer);
					oPstm.setString(7, renuge);
					oPstm.setString(8, reapua);
					oPstm.setString(9, rendoc);
					oPstm.setString(10, reasun);
					oPstm.setString(11, regrus);
					oPstm.setString(12, reusua);
					oPstm.setString(13, reuoru);
					oPstm.setString(14, reouor);
					oPstm.setString(15, reduor);
					oPstm.setString(16, recoto);
					oPstm.setString(17, renuen);
					oPstm.setString(18, renusa);
					oPstm.setString(19, retran);
					oPstm.setString(20, reobse);
					oPstm.setString(21, rerece);
					oPstm.setString(22, renoto);
					oPstm.setString(23, refrec);
					oPstm.setString(24, refeco);
					oPstm.setString(25, reipro);
					oPstm.setString(26, reicar);
					oPstm.setString(27, rexpro);
					oPstm.setString(28, rexsig);
					oPstm.setString(29, rercot);
					oPstm.setString(30, rernom);
					oPstm.setString(31, refmui);
					oPstm.setString(32, rendni);
					oPstm.setString(33, recodp);
					oPstm.setString(34, retele);
					oPstm.setString(35, renfax);
					oPstm.setString(36, retsms);
					oPstm.setString(37, recoel);
					oPstm.setString(38, reddeu);
					oPstm.setString(39, refavi);
					oPstm.setString(40, refnts);
					oPstm.setString(41, repais);
					oPstm.setString(42, repobl);
					oPstm.setString(43, redire);
					oPstm.setString(44, reavur);
					oPstm.setString(45, reobso);
					oPstm.setString(46, refnac);
					oPstm.setString(47, reftve);
					oPstm.setString(48, rehpot);
					oPstm.setString(49, reprex);
					oPstm.setString(50, retdex);
					oPstm.setString(51, rekrdc);
					oPstm.setString(52, rehsti);
					oPstm.setString(53, refcad);
					oPstm.setString(54, reusuv);
					oPstm.setString(55, refecv);
					oPstm.setString(56, readmi);

					oPstm.executeUpdate();

					oElem.setReapua(reapua);
					oElem.setRenusa(renusa);
					oElem.setRepres(repres);
					oElem.setResure(resure);
					// Uses the seal time if there is one, otherwise the current time. The same
					// value goes to the attached documents and to the audit record.
					String acfeyh = "";
					if ("".equals(rehsti)) {
						acfeyh = UtilJava.hoy(miEntorno.getCgfmtf()
								.concat(" ").concat(miEntorno.getCgfmth()),
								oCnx);
					} else {
						acfeyh = rehsti;
					}

					if (aDocAdj != null && aDocAdj.length > 0) {
						DocumentacionAdj oDocAdj = new DocumentacionAdj(reapua,
								acfeyh, miEntorno.getLocale());
						oDocAdj.insertarClase(null, aDocAdj, this, miEntorno, oCnx,
								oElem.getEr_Av());
					}
					
					// These updates run in the same transaction as the insert, so the commit below
					// confirms them together or a rollback undoes them together.
					cSql = "BEGIN UPDATE_REDCONFI_RE(?, ?); END;";
					if (oCstm != null) {
						oCstm.close();
					}
					oCstm = oCnx.prepareCall(cSql);
					oCstm.setString(1, reejer);
					oCstm.setString(2, miEntorno
							.getCgejer());
					oCstm.execute();
					cSql = "BEGIN UPDATE_REDLIBRO_RE(?, ?, ?, ?, ?, ?); END;";
					if (oCstm != null) {
						oCstm.close();
					}
					oCstm = oCnx.prepareCall(cSql);
					oCstm.setString(1, relibr);
					oCstm.setString(2, reejer);
					oCstm.setString(3, miEntorno
							.getCgejer());
					oCstm.setString(4, miEntorno
							.getCgesnu());
					oCstm.setString(5, retire);
					oCstm.setString(6, resure);
					
					oCstm.execute();
					
					//Registro de auditoría ---
					//Días desde la presentación hasta hoy:
					String acdire = "";
					// Gives the days from the presentation date to today, with a minus sign. A
					// presentation three days ago gives -3.
					cSql = new StringBuilder(
							"SELECT -(TRUNC(SYSDATE, 'DD') - TRUNC(to_date(?, '").append(miEntorno
									.getCgfmtf()).append(" ").append(miEntorno.getCgfmth()).append("'), 'DD')) FROM DUAL")
							.toString();
					if (oPstm != null) {
						oPstm.close();
					}
					oPstm = oCnx.prepareStatement(cSql);
					oPstm.setString(1, repres);
					if (oRset != null) {
						oRset.close();
					}
					oRset = oPstm.executeQuery();
					lResul = oRset.next();
					if (lResul) {
						acdire = oRset.getString(1);
					} else {
						acdire = "0";
					}
					// A result of 0 (same day), or no row at all, is saved as "-1000".
					if ("0".equals(acdire)) {
						acdire = "-1000";
					}
					RegistroAuditoria miRegistroA = new RegistroAuditoria(reapua, regrus,
							reusua, revers, reuoru, acfeyh, acdire,
							miEntorno.getUscnif(), miEntorno.getUscnom(), relibr,
							retire, resure, repres, reejer, renuge, rendoc,
							reasun, reouor, reduor, recoto, renuen, renusa,
							retran, reobse, rerece, renoto, refrec, refeco,
							reipro,
							reicar, rexpro,
							rexsig,
							rercot,
							rernom,
							refmui,
							rendni, recodp, retele, renfax, retsms, recoel,
							reddeu, refavi, refnts, repais, repobl, redire,
							reavur, reobso, refnac, reftve,
							miEntorno.getUskcau(),  miEntorno.getUskaut(),
							rehpot, reprex, retdex, rekrdc,
							rehsti, rebsti, refcad, reusuv, refecv,
							readmi,
							miLocale); 

					miRegistroA.insertarClase(miEntorno, oCnx, oElem
							.getEr_Av());
					// The check is on the errors and warnings of oEr_Av, the shared object passed
					// to the method, not on the element's own oElem.getEr_Av().
					if (lMandarCorreo 
							&& (oEr_Av.getError() == null 
								|| oEr_Av.getError().size() == 0)
							&& (oEr_Av.getAviso() == null
								|| oEr_Av.getAviso().size() == 0)) {
						mandarCorreo(miEntorno, oElem.getEr_Av(), oCnx);
					}
					
					// Notificación ----
					if (miEntorno.getConNOE().equals("S")
							&& (renoti.equals("S") || renoti.equals("I"))) {
						oNoti.insertarClase(this, miEntorno, oCnx, oElem
								.getEr_Av());
					}

					try {
						oMultiple.setRendoc(rendoc);
						// The remesa number given to this notification is written to the
						// multiple's remesa, which is handed to each element's notification at the
						// start of its iteration.
						if (miEntorno.getConNOE().equals("S") 
								&& oNoti != null
								&& oNoti.getNoambi().equals(Notificacion.ambito_POSTAL)
								&& oMultiple.getRemesaPostal() != null
								&& ! "".equals(oMultiple.getRemesaPostal().getNotipo())) {
							oMultiple.getRemesaPostal().setNoreme(getNotificacion().getRemesaPostal().getNoreme());
						}
						// Each element is committed separately, so elements already saved stay
						// saved if a later one fails.
						oCnx.hacerCommit();
					} catch (SQLException e) {
						String[] args = {};
						oElem.getEr_Av().setError("m000060", args,
								miLocale);
						throw new MensajeException("ER_AV");
					}
				} catch (SQLException oEx) {
					// The message gets the e0301 text and the code of the record being saved.
					ResourceBundle literales = ResourceBundle.getBundle(
							"Literales", miLocale);
					String[] args = { literales.getString("e0301"), reapua };
					oElem.getEr_Av().setError("m000040", args, miLocale);
					try {
						oCnx.hacerRollback();
					} catch (SQLException e) {
						UtilJava.getLog().error("Problema al hacer rollback.", e);
					}
				} catch (MensajeException oEx) {
					try {
						if (oCnx != null) {
							// Undoes only this element's uncommitted work. A failed rollback is
							// logged, and the loop goes on with the next element.
							oCnx.hacerRollback();
						}
					} catch (SQLException e) {
						UtilJava.getLog().error(
								"Problema al hacer rollback.", e);
					}

				}
			}
		} finally {
			// Errors while closing are ignored so that they do not hide an exception thrown from
			// the loop.
			try {
				if (oRset != null) {
					oRset.close();
				}
				if (oPstm != null) {
					oPstm.close();
				}
				if (oCstm != null) {
					oCstm.close();
				}
			} catch (SQLException e) {
			}

		}
	}
}
