package org.sydaza.red;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.sydaza.red.infra.BaseDatos;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.DatosPan;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;
import org.sydaza.tsa.DatosTSA;
import org.sydaza.tsa.TSA;
import org.sydaza.tsa.TSAFactory;
import org.sydaza.tsa.excepciones.TSAException;
import org.sydaza.tsa.excepciones.TSAGenerationException;

/**
 * La clase RegistroAuditoria gestiona todas las tareas de base de datos
 * relacionadas con la auditoría.
 * <p>
 * Sus principales operaciones son:
 * <ul>
 * <li>Crear registro de auditoría.
 * <li>Leer registro de auditoría.
 * <li>Leer, por pantallas, los registros de auditoría de un expediente.
 * <li>Obtener la mínima fecha de registro para un expediente.
 * </ul>
 * <p>
 */
public class RegistroAuditoria implements Serializable {

    /**
     * Changing this value stops previously serialized instances from being deserialized.
     */
    private static final long serialVersionUID = -798143402412787023L;
    private String acapua;
    private String acgrus;
    private String acusua;
    private String acvers;
    private String acuorg;
    private String acfeyh;
    private String acdire;
    private String accnif;
    private String accnom;
    private String aclibr;
    private String actire;
    private String acsure;
    private String acpres;
    private String acejer;
    private String acnuge;
    private String acndoc;
    private String acasun;
    private String acouor;
    private String acduor;
    private String accoto;
    private String acnuen;
    private String acnusa;
    private String actran;
    private String acobse;
    private String acrece;
    private String acnoto;
    private String acfrec;
    private String acfeco;
    private String acipro;
    private String acicar;
    private String acxpro;
    private String acxsig;
    private String acrcot;
    private String acrnom;
    private String acfmui;
    private String acndni;
    private String accodp;
    private String actele;
    private String acnfax;
    private String actsms;
    private String accoel;
    private String acddeu;
    private String acfavi;
    private String acfnts;
    private String acpais;
    private String acpobl;
    private String acdirc;
    private String acavur;
    private String acobso;
    private String acfnac;
    private String acftve;
    private String acfcad;
    private String acusuv;
    private String acfecv;
    private String ackcau;
    private String ackaut;
    private String achpot;
    private String acprex;
    private String actdex;
    private String ackrdc;
    private String achsti;
	private String acbsti;
    /**
     * acadmi starts as "" while every other field starts as null.
     */
    private String acadmi = "";
	/**
	 * This is null until leeDatosDocAdjunta runs.
	 */
	private DocumentacionAdjAuditoria [] aDocAdjA;
	/**
	 * This locale selects the Literales bundle for messages and errors.
	 */
	private Locale miLocale;

    /**
     * Valor oficial de la entidad en el sistema para obtener etiquetas de
     * información y literales de error.
     */
    public static final String cEntidad = "e030105";
    
    /**
     * Valor oficial del padre de la entidad en el sistema para obtener etiquetas de
     * información y literales de error.
     */
    public static final String cEntidadP ="f030105";

    /**
     * Constructor donde <code>_acapua</code> es el identificador de la
     * aplicación.
     * 
     * @param _acapua Codigo de la aplicacion.
     * @param _miLocale Locale de ejecución.
     */
    public RegistroAuditoria(String _acapua, Locale _miLocale) {
    	// This constructor only sets the application and locale, for lookups. Every other field
    	// stays null until a read fills it, and acadmi stays "".
    	acapua = _acapua;
		miLocale = _miLocale;
    }

	/**
     * Constructor donde:
     * 
     * @param _acapua Identificador de la aplicación.
     * @param _acgrus Identificador del grupo de trabajo de usuario que hace el acceso.
     * @param _acusua Identificador del usuario que hace el acceso.
     * @param _acvers Versión de la entidad.
     * @param _acuorg Unidad organizativa del usuario.
     * @param _acfeyh Fecha y hora de registro en la auditoría.
     * @param _acdire Dirección de la máquina que ha hecho el acceso.
     * @param _accnif NIF realizando el acceso.
     * @param _accnom Nombreo Razón social del NIF realizando el acceso.
     * @param _aclibr Acción auditada.
     * @param _actire Texto que identifica la acción.
     * @param _acsure Texto secundario de identificación de la acción.
     * @param _acpres Fecha de presentación (from) si procede.
     * @param _acejer Referencia de expediente judicial.
     * @param _acnuge Número secuencial.
     * @param _acndoc Número de documento.
     * @param _acasun Asunto del documento.
     * @param _acouor Unidad destino del documento.
     * @param _acduor Unidad destino del documento del interesado en el destino.
     * @param _accoto Clase de original del documento.
     * @param _acnuen Número de entrada.
     * @param _acnusa Número de salida.
     * @param _actran Tipo de transmisión del documento.
     * @param _acobse Observaciones del documento.
     * @param _acrece Fecha de recepción en el destino.
     * @param _acnoto Clase de notificación.
     * @param _acfrec Fecha de recepción física del documento en el destino.
     * @param _acfeco Fecha de correos.
     * @param _acipro Destino en el interior de la organización.
     * @param _acicar Origen en el interior de la organización.
     * @param _acxpro Referencia de expediente en el destino.
     * @param _acxsig Referencia de expediente del interesado.
     * @param _acrcot Clase de otro destino del documento original.
     * @param _acrnom Nombre de otro destino del documento original.
     * @param _acfmui Formula o campo movimiento.
     * @param _acndni Número de registro de los colegios profesionales.
     * @param _accodp Código postal del NIF.
     * @param _actele Teléfono (si procede).
     * @param _acnfax Número fax del NIF realizando el acceso (si procede).
     * @param _actsms Teléfono para SMS (si procede).
     * @param _accoel Correo electrónico (si procede).
     * @param _acddeu Dirección electrónica única (NIF).
     * @param _acfavi Fecha fin de validez.
     * @param _acfnts Fecha de consulta y recepción del registro de DEU (NIF).
     * @param _acpais País de nacionalidad del NIF.
     * @param _acpobl Provincia de nacionalidad del NIF.
     * @param _acdirc Dirección del NIF.
     * @param _acavur Identificador del apoderado.
     * @param _acobso Fecha de considerado como no obligado o fallecido.
     * @param _acfnac Fecha de nacimiento.
     * @param _acftve Tipo de Vía.
     * @param _acfcad Fecha de caducidad.
     * @param _acusuv Usuario que ha validado los datos.
     * @param _acfecv Fecha de validación de los datos.
     * @param _ackcau Clase de datos catastrales.
     * @param _ackaut Autoridad catastral.
     * @param _achpot Parcela catastral.
     * @param _acprex Presentador (si procede).
     * @param _actdex Tipo de documento del presentador (si procede).
     * @param _ackrdc Clase del registro documental original del que procede.
     * @param _achsti Fecha en la que se genera el sello de tiempo.
     * @param _acbsti Sello de tiempo en Base64.
     * @param _acadmi Administración propietaria del expediente.
     * @param _miLocale Locale de ejecución.
     */
    public RegistroAuditoria(String _acapua, String _acgrus, String _acusua,
                             String _acvers, String _acuorg, String _acfeyh,
                             String _acdire, String _accnif, String _accnom,
                             String _aclibr, String _actire, String _acsure,
                             String _acpres, String _acejer, String _acnuge,
                             String _acndoc, String _acasun, String _acouor,
                             String _acduor, String _accoto, String _acnuen,
                             String _acnusa, String _actran, String _acobse,
                             String _acrece, String _acnoto, String _acfrec,
                             String _acfeco, String _acipro, String _acicar,
                             String _acxpro, String _acxsig, String _acrcot,
                             String _acrnom, String _acfmui, String _acndni,
                             String _accodp, String _actele, String _acnfax,
                             String _actsms, String _accoel, String _acddeu,
                             String _acfavi, String _acfnts, String _acpais,
                             String _acpobl, String _acdirc, String _acavur,
                             String _acobso, String _acfnac, String _acftve,
                             String _ackcau, String _ackaut, String _achpot,
                             String _acprex, String _actdex, String _ackrdc,
                             String _achsti, String _acbsti, String _acfcad,
                             String _acusuv, String _acfecv, String _acadmi, 
                             Locale _miLocale) {
        // Arguments are positional Strings. The signature order counts, in particular the tail
        // _ackrdc, _achsti, _acbsti, _acfcad, _acusuv, _acfecv, _acadmi, which differs from the
        // field declaration order.
        acapua = _acapua;
        acgrus = _acgrus;
        acusua = _acusua;
        acvers = _acvers;
        acuorg = _acuorg;
        acfeyh = _acfeyh;
        acdire = _acdire;
        accnif = _accnif;
        accnom = _accnom;
        aclibr = _aclibr;
        actire = _actire;
        acsure = _acsure;
        acpres = _acpres;
        acejer = _acejer;
        acnuge = _acnuge;
        acndoc = _acndoc;
        acasun = _acasun;
        acouor = _acouor;
        acduor = _acduor;
        accoto = _accoto;
        acnuen = _acnuen;
        acnusa = _acnusa;
        actran = _actran;
        acobse = _acobse;
        acrece = _acrece;
        acnoto = _acnoto;
        acfrec = _acfrec;
        acfeco = _acfeco;
        acipro = _acipro;
        acicar = _acicar;
        acxpro = _acxpro;
        acxsig = _acxsig;
        acrcot = _acrcot;
        acrnom = _acrnom;
        acfmui = _acfmui;
        acndni = _acndni;
        accodp = _accodp;
        actele = _actele;
        acnfax = _acnfax;
        actsms = _actsms;
        accoel = _accoel;
        acddeu = _acddeu;
        acfavi = _acfavi;
        acfnts = _acfnts;
        acpais = _acpais;
        acpobl = _acpobl;
        acdirc = _acdirc;
        acavur = _acavur;
        acobso = _acobso;
        acfnac = _acfnac;
        acftve = _acftve;
        acfcad = _acfcad;
        acusuv = _acusuv;
        acfecv = _acfecv;
        ackcau = _ackcau;
        ackaut = _ackaut;
        achpot = _achpot;
        acprex = _acprex;
        actdex = _actdex;
        ackrdc = _ackrdc;
        achsti = _achsti;
        acbsti = _acbsti;
        acadmi = _acadmi;
		miLocale = _miLocale;
    }

	public DocumentacionAdjAuditoria [] getADocAdjA() {
		return aDocAdjA;
	}

    /**
     * Obtiene los registros de auditoría que cumplen los criterios de búsqueda
     * establecidos en la clase para una página de resultados.
     * <p>
     * <ol>
     * <li>Generamos la porción de sentencia SQL correspondiente a la página de
     * información de la auditoría.
     * <li>Se establece la conexión con la base de datos utilizando el contexto
     * definido.
     * <li>Se obtiene la página de información especificada utilizando el método
     * {@link org.sydaza.red.infra.BaseDatos#cargaPantallaDatos cargaPantallaDatos}.
     * </ol>
     * 
     * @param miEntorno Parámetros generales de ejecución.
     * @param vPan Vector que contiene los resultados a nivel de páginas de la
     * información de auditoría.
     * @param nRegsPan Número de registros por página.
     * @param nPantalla Número de página que se desea obtener dentro del
     * conjunto de resultados.
     * @param cUltimo Indica si se quiere mostrar como primera página la
     * correspondiente a los últimos registros.
     * @param oCnx El objeto de conexión que vamos a utilizar.
     * @throws org.sydaza.red.infra.MensajeException Si ocurre cualquier error durante el proceso.
     * 
     * @return Devuelve la página solicitada con el conjunto de registros dentro
     * de la página y el vector y el número de página que ocupa cada una de las
     * pantallas.
     */
    public DatosPan leePantalla(RedEntorno miEntorno, Vector<String[]> vPan, int nRegsPan,
                                int nPantalla, String cUltimo, Conexion oCnx)
            throws MensajeException {
        PreparedStatement oPstm = null;
        String cSql = "";
        String cSqlDesde = "";
        String cDatoFeyh = "";

        try {
            // Page numbers below 1 are treated as page 1. Page 1 never reads vPan and adds no date
            // condition.
            if (nPantalla < 1) {
                nPantalla = 1;
            }

            // The first column is acfeyh printed with the environment's date and time masks. Its
            // text is what later pages read back from vPan as their lower bound.
            cSql = new StringBuilder("SELECT to_char(acfeyh, '").append(miEntorno.getCgfmtf())
			.append(" ")
			.append(miEntorno.getCgfmth()).append("'), acusua")
			.append(" FROM redactua")
            .append(" WHERE acapua = ?").toString();  

            /*
             * Si se solicita una página diferente a la primera se recogen los
             * datos de la anterior y se insertan en la sentencia las
             * condiciones para la nueva página.
             * 
             * El criterio es obtener todos aquellos registros posteriores al
             * último de la página anterior.
             */
            if (nPantalla > 1) {
                // Paging works by key rather than offset. Entry nPantalla-2 of vPan describes the
                // previous page, and its first column is taken as the last acfeyh shown there. For
                // page 3, for example, element 1 is read and only rows after its acfeyh are
                // fetched. vPan must therefore hold at least nPantalla-1 entries. A shorter vector
                // throws ArrayIndexOutOfBoundsException, which is not an SQLException, so the
                // catch below does not turn it into a MensajeException.
                String aRegistro[] = vPan.elementAt(nPantalla - 2);
                cDatoFeyh = aRegistro[0];
                // This to_date mask must be the same "Cgfmtf Cgfmth" mask used by the to_char at
                // the top of the query. The string kept in vPan is then parsed back exactly as it
                // was printed. A different mask here would fail to parse it or would move the page
                // boundary.
                cSqlDesde = new StringBuilder(" and (acfeyh > to_date(?, '").append(miEntorno.getCgfmtf())
				.append(" ")
				.append(miEntorno.getCgfmth()).append("') )").toString();                
            }

            // Any non-empty cUltimo keeps only rows at or after the latest acfeyh for this
            // application. The subquery has its own acapua placeholder, which is why acapua is
            // bound twice below. A null cUltimo throws NullPointerException here and again at the
            // second check.
            if (!cUltimo.equals("")) {
                cSql += " AND (acfeyh >= (select max(acfeyh) from redactua WHERE acapua = ?))";
            }

            // Los parámetros de aplicación deben preceder al de fecha.
            cSql += cSqlDesde;
            cSql += " ORDER BY acfeyh";

            /*
             * Se establecen las diferentes condiciones a la sentencia SQL.
             * Las condiciones dependen del tipo de búsqueda a realizar.
             */
            oPstm = oCnx.prepareStatement(cSql);

            // Placeholders are bound in the order they appear in the SQL text. That order is the
            // outer acapua, then the subquery acapua when cUltimo is set, then the page date. The
            // date clause is appended last so that it keeps the highest index.
            int nPos = 1;

            // Se establecen las condiciones tantas veces como se necesite.
            int nVeces = 1;
            if (!cUltimo.equals("")) {
                nVeces = 2;
            }

            for (int j = 0; j < nVeces; j++) {
                oPstm.setString(nPos++, acapua);
            }

            // The page date is bound only when the date clause was appended. Both depend on the
            // same nPantalla > 1 test, so the placeholder count and the bind count always agree.
            if (nPantalla > 1) {
                oPstm.setString(nPos++, cDatoFeyh);
            }

            DatosPan oDatosPan = BaseDatos.cargaPantallaDatos(oPstm,
                                                              vPan,
                                                              nRegsPan,
                                                              nPantalla,
                                                              0);

            return oDatosPan;
        } catch (SQLException oSqlE) {
            // The exception text carries the driver message followed by the full SQL. The failing
            // statement can therefore be seen without logging it separately.
            cSql = oSqlE.getMessage() + " - " + cSql;

            throw new MensajeException(cSql);
        } finally {
            try {
                // Close errors are ignored so that they never hide the page result or the original
                // exception.
                if (oPstm != null) oPstm.close();
            } catch (SQLException oEx) { }
        }
    }

    /**
     * Obtiene los datos de auditoría para un identificador de auditoría
     * concreto. El identificador de auditoría es el código almacenado en todos
     * los campos donde se quiere registrar el hecho de la auditoría.
     * <p>
     * <ol>
     * <li>Se recupera el registro de la tabla REDACTUA para la aplicación y la
     * fecha y hora indicadas.
     * <li>Se devuelven los datos recuperados.
     * </ol>
     * 
     * @param miEntorno Parámetros generales de ejecución.
     * @param acfeyh Dato de fecha y hora asociado a esta tupla de datos de
     * auditoría.
     * @param oCnx El objeto de conexión que vamos a utilizar.
     * 
     * @return Indicador de si el registro ha sido encontrado o no.
     */
    public boolean leeDatos(RedEntorno miEntorno, String acfeyh, Conexion oCnx) {
        String cSql = "";
        PreparedStatement oPstm = null;
        ResultSet oRset = null;
        boolean lResul = false;

        try {
            // The column order of this SELECT must match the reads that start at index 1 below.
            // Dates are returned already formatted as text, using the same masks that
            // insertarClase uses to parse them.
            cSql = new StringBuilder("SELECT acvers, aclibr, actire, acsure,")
            .append(" to_char(acpres, '").append(miEntorno.getCgfmtf())
            .append(" ").append(miEntorno.getCgfmth()).append("'),")
            .append(" acejer, acnuge, acapua, ltrim(to_char(acndoc, '00000000000')), acasun, acgrus, acusua, acuorg,")
            .append(" acouor, acduor, accoto, acnuen, acnusa, actran, acobse,")
            .append(" to_char(acrece, '").append(miEntorno.getCgfmtf())
            .append(" ").append(miEntorno.getCgfmth()).append("'), ")
            .append(" acnoto, acfrec, to_char(acfeco, '")
			.append(miEntorno.getCgfmtf()).append("'),")
			.append(" acipro,").toString();
            // Both branches select exactly one column, so every later index stays the same
            // whichever branch is taken.
            if (miEntorno.getCgfmte().equals(""))
            	cSql += " acicar,";
            else
            	cSql +=  " red_convertir.con_formato(acicar,'" + miEntorno.getCgfmte() + "'),";
			cSql +=
			new StringBuilder(" acxpro, acxsig, acrcot, acrnom, acfmui,")
            .append(" acndni, accnif, accnom, ")
            .append(" to_char(acavur, '").append(miEntorno.getCgfmtf())
            .append(" ").append(miEntorno.getCgfmth()).append("'),")
            .append(" to_char(acobso, '").append(miEntorno.getCgfmtf()).append("'),")
            .append(" to_char(acfnac, '").append(miEntorno.getCgfmtf()).append("'), acftve,")
            .append(" ackcau, ackaut, achpot, acprex, actdex,")
            .append(" ackrdc,")
			.append(" to_char(achsti, '")
			.append(miEntorno.getCgfmtf()).append(" ")
			.append(miEntorno.getCgfmth()).append("'),")
			.append(" to_char(acfcad, '").append(miEntorno.getCgfmtf()).append("'), acusuv,")
			.append(" to_char(acfecv, '").append(miEntorno.getCgfmtf()).append(" ")
			.append(miEntorno.getCgfmth()).append("'),")
			.append(" acadmi")
            .append(" FROM redactua")
            .append(" WHERE acapua = ?")
            .append(" AND   acfeyh = to_date(?, '").append(miEntorno.getCgfmtf())
            .append(" ").append(miEntorno.getCgfmth()).append("')").toString();
            
        	oPstm = oCnx.prepareStatement(cSql);

            oPstm.setString(1, acapua);
            oPstm.setString(2, acfeyh);

            oRset = oPstm.executeQuery();
            lResul = oRset.next();
            if (lResul) {
				int i = 1;
				acvers = oRset.getString(i++);
				aclibr = oRset.getString(i++);
				actire = oRset.getString(i++);
				acsure = oRset.getString(i++);
				acpres = oRset.getString(i++);
				acejer = oRset.getString(i++);
				acnuge = oRset.getString(i++);
				// acapua is reloaded from the row. It equals the bound value because the WHERE
				// clause filters on it.
				acapua = oRset.getString(i++);
				acndoc = oRset.getString(i++);
				acasun = oRset.getString(i++);
				acgrus = oRset.getString(i++);
				acusua = oRset.getString(i++);
				acuorg = oRset.getString(i++);
				acouor = oRset.getString(i++);
				acduor = oRset.getString(i++);
				accoto = oRset.getString(i++);
				acnuen = oRset.getString(i++);
				acnusa = oRset.getString(i++);
				actran = oRset.getString(i++);
				acobse = oRset.getString(i++);
				acrece = oRset.getString(i++);
				acnoto = oRset.getString(i++);
				acfrec = oRset.getString(i++);
				acfeco = oRset.getString(i++);
				acipro = oRset.getString(i++);
				acicar = oRset.getString(i++);
				acxpro = oRset.getString(i++);
				acxsig = oRset.getString(i++);
				acrcot = oRset.getString(i++);
				acrnom = oRset.getString(i++);
				acfmui = oRset.getString(i++);
				acndni = oRset.getString(i++);
				accnif = oRset.getString(i++);
				accnom = oRset.getString(i++);
				acavur = oRset.getString(i++);
				acobso = oRset.getString(i++);
				acfnac = oRset.getString(i++);
				acftve = oRset.getString(i++);
				ackcau = oRset.getString(i++);
				ackaut = oRset.getString(i++);
				achpot = oRset.getString(i++);
				acprex = oRset.getString(i++);
				actdex = oRset.getString(i++);
				ackrdc = oRset.getString(i++);
				achsti = oRset.getString(i++);
				acfcad = oRset.getString(i++);
				acusuv = oRset.getString(i++);
				acfecv = oRset.getString(i++);
				acadmi = oRset.getString(i++);
				// acfeyh is stored only on a hit. The parameter shadows the field, hence the
				// explicit this.
				this.acfeyh = acfeyh;
			} 
			else {
				// When no row is found, acnoto holds the "l900070" text from the Literales bundle
				// for miLocale, and the method returns false. Callers read that message through
				// getAcnoto.
				ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
				acnoto = literales.getString("l900070");
			}
		} catch (SQLException oEx) {
            // On an SQL error the SQL text is put into acnoto and false is returned. No exception
            // reaches the caller.
            acnoto = cSql;
            lResul = false;
        } finally {
            try {
                if (oRset != null) oRset.close();
                if (oPstm != null) oPstm.close();
            } catch (SQLException oEx) { }
        }

        return lResul;
    }

	public boolean leeDatosDocAdjunta(RedEntorno miEntorno, String acfeyh, Conexion oCnx) throws MensajeException {
		boolean lResul = false;
		DocumentacionAdjAuditoria miDocAdjA =
			new DocumentacionAdjAuditoria(acapua,miEntorno.getLocale());
		// The attachment array is replaced on each call, using the environment's locale.
		aDocAdjA = miDocAdjA.leeDatosDocAdjunta(acfeyh, miEntorno, oCnx);
		// The result is true only when at least one attachment was read.
		if (aDocAdjA.length > 0)
			lResul = true;
		return lResul;
	}

    /**
     * La función <code>getAcgrus</code> devuelve el campo acgrus.
     * 
     * @return El contenido del campo acgrus.
     */
    public String getAcgrus() {
        // Unlike the getters from getAccnif onward, this one and the next few can return null.
        return acgrus;
    }

    /**
     * La función <code>getAcusua</code> devuelve el campo acusua.
     * 
     * @return El contenido del campo acusua.
     */
    public String getAcusua() {
        return acusua;
    }

    /**
     * La función <code>getAcvers</code> devuelve el campo acvers.
     * 
     * @return El contenido del campo acvers.
     */
    public String getAcvers() {
        return acvers;
    }

    /**
     * La función <code>getAcuorg</code> devuelve el campo acuorg.
     * 
     * @return El contenido del campo acuorg.
     */
    public String getAcuorg() {
        return acuorg;
    }

    /**
     * La función <code>getAcfeyh</code> devuelve el campo acfeyh.
     * 
     * @return El contenido del campo acfeyh.
     */
    public String getAcfeyh() {
        return acfeyh;
    }

    /**
     * La función <code>getAcdire</code> devuelve el campo acdire.
     * 
     * @return El contenido del campo acdire.
     */
    public String getAcdire() {
        return acdire;
    }

    /**
     * La función <code>getAccnif</code> devuelve el campo accnif.
     * 
     * @return El contenido del campo accnif.
     */
    public String getAccnif() {
        // From here on, getters replace a null field with "" and store it. Reading a value
        // therefore also changes the object.
        if (accnif == null) accnif = "";
        return accnif;
    }

    /**
     * La función <code>getAccnom</code> devuelve el campo accnom.
     * 
     * @return El contenido del campo accnom.
     */
    public String getAccnom() {
        if (accnom == null) accnom = "";
        return accnom;
    }

    /**
     * La función <code>getAclibr</code> devuelve el campo aclibr.
     * 
     * @return El contenido del campo aclibr.
     */
    public String getAclibr() {
        if (aclibr == null) aclibr = "";
        return aclibr;
    }

    /**
     * La función <code>getActire</code> devuelve el campo actire.
     * 
     * @return El contenido del campo actire.
     */
    public String getActire() {
        if (actire == null) actire = "";
        return actire;
    }

    /**
     * La función <code>getAcsure</code> devuelve el campo acsure.
     * 
     * @return El contenido del campo acsure.
     */
    public String getAcsure() {
        if (acsure == null) acsure = "";
        return acsure;
    }

    /**
     * La función <code>getAcpres</code> devuelve el campo acpres.
     * 
     * @return El contenido del campo acpres.
     */
    public String getAcpres() {
        if (acpres == null) acpres = "";
        return acpres;
    }

    /**
     * La función <code>getAcejer</code> devuelve el campo acejer.
     * 
     * @return El contenido del campo acejer.
     */
    public String getAcejer() {
        if (acejer == null) acejer = "";
        return acejer;
    }

    /**
     * La función <code>getAcnuge</code> devuelve el campo acnuge.
     * 
     * @return El contenido del campo acnuge.
     */
    public String getAcnuge() {
        if (acnuge == null) acnuge = "";
        return acnuge;
    }

    /**
     * La función <code>getAcndoc</code> devuelve el campo acndoc.
     * 
     * @return El contenido del campo acndoc.
     */
    public String getAcndoc() {
        if (acndoc == null) acndoc = "";
        return acndoc;
    }

    /**
     * La función <code>getAcasun</code> devuelve el campo acasun.
     * 
     * @return El contenido del campo acasun.
     */
    public String getAcasun() {
        if (acasun == null) acasun = "";
        return acasun;
    }

    /**
     * La función <code>getAcouor</code> devuelve el campo acouor.
     * 
     * @return El contenido del campo acouor.
     */
    public String getAcouor() {
        if (acouor == null) acouor = "";
        return acouor;
    }

    /**
     * La función <code>getAcduor</code> devuelve el campo acduor.
     * 
     * @return El contenido del campo acduor.
     */
    public String getAcduor() {
        if (acduor == null) acduor = "";
        return acduor;
    }

    /**
     * La función <code>getAccoto</code> devuelve el campo accoto.
     * 
     * @return El contenido del campo accoto.
     */
    public String getAccoto() {
        if (accoto == null) accoto = "";
        return accoto;
    }

    /**
     * La función <code>getAcnuen</code> devuelve el campo acnuen.
     * 
     * @return El contenido del campo acnuen.
     */
    public String getAcnuen() {
        if (acnuen == null) acnuen = "";
        return acnuen;
    }

    /**
     * La función <code>getAcnusa</code> devuelve el campo acnusa.
     * 
     * @return El contenido del campo acnusa.
     */
    public String getAcnusa() {
        if (acnusa == null) acnusa = "";
        return acnusa;
    }

    /**
     * La función <code>getActran</code> devuelve el campo actran.
     * 
     * @return El contenido del campo actran.
     */
    public String getActran() {
        if (actran == null) actran = "";
        return actran;
    }

    /**
     * La función <code>getAcobse</code> devuelve el campo acobse.
     * 
     * @return El contenido del campo acobse.
     */
    public String getAcobse() {
        if (acobse == null) acobse = "";
        return acobse;
    }

    /**
     * La función <code>getAcrece</code> devuelve el campo acrece.
     * 
     * @return El contenido del campo acrece.
     */
    public String getAcrece() {
        if (acrece == null) acrece = "";
        return acrece;
    }

    /**
     * La función <code>getAcnoto</code> devuelve el campo acnoto.
     * 
     * @return El contenido del campo acnoto.
     */
    public String getAcnoto() {
        if (acnoto == null) acnoto = "";
        return acnoto;
    }

    /**
     * La función <code>getAcfrec</code> devuelve el campo acfrec.
     * 
     * @return El contenido del campo acfrec.
     */
    public String getAcfrec() {
        if (acfrec == null) acfrec = "";
        return acfrec;
    }

    /**
     * La función <code>getAcfeco</code> devuelve el campo acfeco.
     * 
     * @return El contenido del campo acfeco.
     */
    public String getAcfeco() {
        if (acfeco == null) acfeco = "";
        return acfeco;
    }

    /**
     * La función <code>getAcipro</code> devuelve el campo acipro.
     * 
     * @return El contenido del campo acipro.
     */
    public String getAcipro() {
        if (acipro == null) acipro = "";
        return acipro;
    }

    /**
     * La función <code>getAcicar</code> devuelve el campo acicar.
     * 
     * @return El contenido del campo acicar.
     */
    public String getAcicar() {
        if (acicar == null) acicar = "";
        return acicar;
    }

    /**
     * La función <code>getAcxpro</code> devuelve el campo acxpro.
     * 
     * @return El contenido del campo acxpro.
     */
    public String getAcxpro() {
        if (acxpro == null) acxpro = "";
        return acxpro;
    }

    /**
     * La función <code>getAcxsig</code> devuelve el campo acxsig.
     * 
     * @return El contenido del campo acxsig.
     */
    public String getAcxsig() {
        if (acxsig == null) acxsig = "";
        return acxsig;
    }

    /**
     * La función <code>getAcrcot</code> devuelve el campo acrcot.
     * 
     * @return El contenido del campo acrcot.
     */
    public String getAcrcot() {
        if (acrcot == null) acrcot = "";
        return acrcot;
    }

    /**
     * La función <code>getAcrnom</code> devuelve el campo acrnom.
     * 
     * @return El contenido del campo acrnom.
     */
    public String getAcrnom() {
        if (acrnom == null) acrnom = "";
        return acrnom;
    }

    /**
     * La función <code>getAcfmui</code> devuelve el campo acfmui.
     * 
     * @return El contenido del campo acfmui.
     */
    public String getAcfmui() {
        if (acfmui == null) acfmui = "";
        return acfmui;
    }

    /**
     * La función <code>getAckcau</code> devuelve el campo ackcau.
     * 
     * @return El contenido del campo ackcau.
     */
    public String getAckcau() {
        if (ackcau == null) ackcau = "";
        return ackcau;
    }

    /**
     * La función <code>getAckaut</code> devuelve el campo ackaut.
     * 
     * @return El contenido del campo ackaut.
     */
    public String getAckaut() {
        if (ackaut == null) ackaut = "";
        return ackaut;
    }

    /**
     * La función <code>getAchpot</code> devuelve el campo achpot.
     * 
     * @return El contenido del campo achpot.
     */
    public String getAchpot() {
        if (achpot == null) achpot = "";
        return achpot;
    }

    /**
     * La función <code>getAcprex</code> devuelve el campo acprex.
     * 
     * @return El contenido del campo acprex.
     */
    public String getAcprex() {
        // A missing acprex defaults to "N" rather than "", and that default is also stored in the
        // field.
        if (acprex == null) acprex = "N";
        return acprex;
    }

    /**
     * La función <code>getActdex</code> devuelve el campo actdex.
     * 
     * @return El contenido del campo actdex.
     */
    public String getActdex() {
        // actdex defaults to "N" in the same way as acprex.
        if (actdex == null) actdex = "N";
        return actdex;
    }

    /**
     * La función <code>getAckrdc</code> devuelve el campo ackrdc.
     * 
     * @return El contenido del campo ackrdc.
     */
    public String getAckrdc() {
        if (ackrdc == null) ackrdc = "";
        return ackrdc;
    }

    /**
     * La función <code>getAchsti</code> devuelve el campo achsti.
     * 
     * @return El contenido del campo achsti.
     */
    public String getAchsti() {
        if (achsti == null) achsti = "";
        return achsti;
    }

    /**
     * La función <code>getAcadmi</code> devuelve el campo acadmi.
     * 
     * @return El contenido del campo acadmi.
     */
    public String getAcadmi() {
        if (acadmi == null) acadmi = "";
        return acadmi;
    }

    /**
     * Obtiene los datos del tercero.
     * El criterio de búsqueda es el código de identificación de auditoría.
     * 
     * @param miEntorno Parametros generales de ejecucion
     * @param acfeyh Dato de fecha y hora asociado a esta tupla de datos de auditoría.
     * @param oCnx El objeto de conexión que vamos a utilizar.
     *
     * @return Indicador de si los datos han sido encontrados o no.
     */
    public boolean leeDatosTercero(RedEntorno miEntorno, String acfeyh, Conexion oCnx)
	{
		String cSql = "";
        PreparedStatement oPstm = null;
        ResultSet oRset = null;
        boolean lResul = false;

        try
        {
			// Column positions 1 to 19 here are read by fixed index below. This query also returns
			// acnoto, so a successful call replaces any acnoto loaded by leeDatos.
			cSql =
				new StringBuilder("SELECT acndni, accodp, actele, acnfax, actsms, accoel, acddeu, acfavi,")
				.append(" acfnts, acpais, acpobl, acdirc, acnoto, to_char(acobso, '").append(miEntorno.getCgfmtf()).append("'),")
				.append(" to_char(acfnac, '").append(miEntorno.getCgfmtf()).append("'), acftve,")
				.append(" to_char(acfcad, '").append(miEntorno.getCgfmtf()).append("'), acusuv,")
				.append(" to_char(acfecv, '").append(miEntorno.getCgfmtf()).append(" ")
					.append(miEntorno.getCgfmth()).append("')")
				.append(" FROM redactua")
				.append(" WHERE acapua = ?")
				.append(" AND   acfeyh = to_date(?, '").append(miEntorno.getCgfmtf()).append(" ")
					.append(miEntorno.getCgfmth()).append("')").toString();
				
        	oPstm = oCnx.prepareStatement(cSql);
            oPstm.setString(1, acapua);
            oPstm.setString(2, acfeyh);

            oRset = oPstm.executeQuery();
            lResul = oRset.next();
            if (lResul)
            {
				acndni = oRset.getString(1);
				accodp = oRset.getString(2);
				actele = oRset.getString(3);
				acnfax = oRset.getString(4);
				actsms = oRset.getString(5);
				accoel = oRset.getString(6);
				acddeu = oRset.getString(7);
				acfavi = oRset.getString(8);
				acfnts = oRset.getString(9);
				acpais = oRset.getString(10);
				acpobl = oRset.getString(11);
				acdirc = oRset.getString(12);
				acnoto = oRset.getString(13);
				acobso = oRset.getString(14);
				acfnac = oRset.getString(15);
				acftve = oRset.getString(16);
				acfcad = oRset.getString(17);
				acusuv = oRset.getString(18);
				acfecv = oRset.getString(19);
			} 
			else 
			{
				ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
				// When no row is found, acndni holds the "l900070" message instead of a registry
				// number.
				acndni = literales.getString("l900070");
			}
		} 
		catch (SQLException oEx) 
		{
            // On an SQL error acndni holds the SQL text and false is returned.
            acndni = cSql;
            lResul = false;
        } 
		finally 
		{
            try {
                if (oRset != null) oRset.close();
                if (oPstm != null) oPstm.close();
            } catch (SQLException oEx) { }
        }

        return lResul;
    }

    /**
     * La función <code>getAcndni</code> devuelve el campo acndni.
     * 
     * @return El contenido del campo acndni.
     */
    public String getAcndni() {
        if (acndni == null) acndni = "";
        return acndni;
    }

    /**
     * La función <code>getAccodp</code> devuelve el campo accodp.
     * 
     * @return El contenido del campo accodp.
     */
    public String getAccodp() {
        if (accodp == null) accodp = "";
        return accodp;
    }

    /**
     * La función <code>getActele</code> devuelve el campo actele.
     * 
     * @return El contenido del campo actele.
     */
    public String getActele() {
        if (actele == null) actele = "";
        return actele;
    }

    /**
     * La función <code>getAcnfax</code> devuelve el campo acnfax.
     * 
     * @return El contenido del campo acnfax.
     */
    public String getAcnfax() {
        if (acnfax == null) acnfax = "";
        return acnfax;
    }

    /**
     * La función <code>getActsms</code> devuelve el campo actsms.
     * 
     * @return El contenido del campo actsms.
     */
    public String getActsms() {
        if (actsms == null) actsms = "";
        return actsms;
    }

    /**
     * La función <code>getAccoel</code> devuelve el campo accoel.
     * 
     * @return El contenido del campo accoel.
     */
    public String getAccoel() {
        if (accoel == null) accoel = "";
        return accoel;
    }

    /**
     * La función <code>getAcddeu</code> devuelve el campo acddeu.
     * 
     * @return El contenido del campo acddeu.
     */
    public String getAcddeu() {
        if (acddeu == null) acddeu = "";
        return acddeu;
    }

    /**
     * La función <code>getAcfavi</code> devuelve el campo acfavi.
     * 
     * @return El contenido del campo acfavi.
     */
    public String getAcfavi() {
        if (acfavi == null) acfavi = "";
        return acfavi;
    }

    /**
     * La función <code>getAcfnts</code> devuelve el campo acfnts.
     * 
     * @return El contenido del campo acfnts.
     */
    public String getAcfnts() {
        if (acfnts == null) acfnts = "";
        return acfnts;
    }

    /**
     * La función <code>getAcpais</code> devuelve el campo acpais.
     * 
     * @return El contenido del campo acpais.
     */
    public String getAcpais() {
        if (acpais == null) acpais = "";
        return acpais;
    }

    /**
     * La función <code>getAcpobl</code> devuelve el campo acpobl.
     * 
     * @return El contenido del campo acpobl.
     */
    public String getAcpobl() {
        if (acpobl == null) acpobl = "";
        return acpobl;
    }

    /**
     * La función <code>getAcdirc</code> devuelve el campo acdirc.
     * 
     * @return El contenido del campo acdirc.
     */
    public String getAcdirc() {
        if (acdirc == null) acdirc = "";
        return acdirc;
    }

    /**
     * La función <code>getAcavur</code> devuelve el campo acavur.
     * 
     * @return El contenido del campo acavur.
     */
    public String getAcavur() {
        if (acavur == null) acavur = "";
        return acavur;
    }

    /**
     * La función <code>getAcobso</code> devuelve el campo acobso.
     * 
     * @return El contenido del campo acobso.
     */
    public String getAcobso() {
        if (acobso == null) acobso = "";
        return acobso;
    }

    /**
     * La función <code>getAcfnac</code> devuelve el campo acfnac.
     * 
     * @return El contenido del campo acfnac.
     */
    public String getAcfnac() {
        if (acfnac == null) acfnac = "";
        return acfnac;
    }

    /**
     * La función <code>getAcftve</code> devuelve el campo acftve.
     * 
     * @return El contenido del campo acftve.
     */
    public String getAcftve() {
        if (acftve == null) acftve = "";
        return acftve;
    }

    /**
     * La función <code>getAcfcad</code> devuelve el campo acfcad.
     * 
     * @return El contenido del campo acfcad.
     */
    public String getAcfcad() {
        if (acfcad == null) acfcad = "";
        return acfcad;
    }

    /**
     * La función <code>getAcusuv</code> devuelve el campo acusuv.
     * 
     * @return El contenido del campo acusuv.
     */
    public String getAcusuv() {
        if (acusuv == null) acusuv = "";
        return acusuv;
    }
    
    /**
     * La función <code>getAcfecv</code> devuelve el campo acfecv.
     * 
     * @return El contenido del campo acfecv.
     */
    public String getAcfecv() {
        if (acfecv == null) acfecv = "";
        return acfecv;
    }

    /**
     * Este método valida los campos para un alta
     * 
     * @param oCnx La conexión con la base de datos.
     * @param oEr_Av Objeto que almacena los errores de forma que se muestren
     * informadas las diferentes entradas.
     * 
     * @throws org.sydaza.red.infra.MensajeException en caso de error.
     */
    private void validaAlta(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
        // Insert and update apply the same checks.
        validaModifica(oCnx, oEr_Av);
    }
    
    /**
     * Este método valida los campos para un modifica
     * 
     * @param oCnx La conexión con la base de datos.
     * @param oEr_Av Objeto que almacena los errores de forma que se muestren
     * informadas las diferentes entradas.
     * 
     * @throws org.sydaza.red.infra.MensajeException en caso de error.
     */
    private void validaModifica(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
        // Only errors already collected in oEr_Av are checked; no database query is made. Any
        // pending error aborts the operation with the "ER_AV" code.
        if (!oEr_Av.getError().isEmpty()) {
            throw new MensajeException("ER_AV");
        }
    }
    
    /**
     * Crea un nuevo registro de auditoría sin documentos adjuntos.
     *
     * <ol>
     * <li>Se comprueba que no haya errores pendientes.
     * <li>Se establecen los diferentes campos a almacenar.
     * <li>Se almacena el registro.
     * <li>Se almacena, si existe, el sello de tiempo.
     * <li>Se almacenan los documentos adjuntos, si los hay.
     * </ol>
     *
     * @param miEntorno Parametros generales de ejecucion
     * @param oCnx Objeto con la conexion a la base de datos.
     * @param oEr_Av Objeto que almacena los errores de forma que se muestren
     * informadas las diferentes entradas.
     *
     * @throws org.sydaza.red.infra.MensajeException Si ocurre cualquier error.
     */
    public void insertarClase(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		// No attachments are written through this overload.
		insertarClase(miEntorno,null,oCnx,oEr_Av);
	}

	public void insertarClase(RedEntorno miEntorno, DocumentacionAdj [] aDocAdj, Conexion oCnx, ErrorAviso oEr_Av)
		throws MensajeException	{
        PreparedStatement oPstm = null;
        String cSql = "";
      
        try
        {
            // Validation runs first, so nothing is written while errors are pending in oEr_Av.
            validaAlta(oCnx, oEr_Av);

            // The column list and the VALUES list must stay in the same order as the 62 setString
            // calls below. Date columns are parsed in place with to_date. acfeyh, acpres, acrece,
            // acavur, achsti and acfecv use the date and time mask. acfeco, acobso, acfnac and
            // acfcad use the date-only mask. The bound strings must match those masks.
            cSql = 
                new StringBuilder("INSERT INTO redactua (acapua, acgrus, acusua, acvers, acuorg,")
				.append("  acfeyh,  acdire, accnif, accnom,")
				.append("   aclibr, actire, acsure, acpres,")
				.append("  acejer, acnuge, acndoc, acasun, acouor,")
				.append("   acduor, accoto, acnuen, acnusa,")
				.append("  actran, acobse, acrece, acnoto,") 
				.append("   acfrec, acfeco, ") 
				.append("  acipro,") 
				.append("  acicar,") 
				.append("  acxpro, acxsig,") 
				.append("  acrcot, acrnom, acfmui,")
				.append("   acndni, accodp, actele, acnfax, actsms,")
				.append("  accoel, acddeu, acfavi, acfnts,") 
				.append("   acpais, acpobl, acdirc, acavur,")
				.append("  acobso, acfnac, acftve,") 
				.append("  ackcau, ackaut, achpot, acprex, actdex,")
				.append(" ackrdc, ")
				.append(" achsti,  acfcad, acusuv, acfecv,") 
				.append("  acadmi) VALUES (")
				.append("     ?,") 
				.append("      ?,") 
				.append("      ?,") 
				.append("      ?,") 
				.append("      ?, to_date(?, '").append(miEntorno.getCgfmtf()).append(" ").append(miEntorno.getCgfmth()).append("'),")
				.append("       ?,") 
				.append("      ?,") 
				.append("      ?, ")
				.append("       ?,") 
				.append("      ?,") 
				.append("      ?, to_date(?, '").append(miEntorno.getCgfmtf()).append(" ").append(miEntorno.getCgfmth()).append("'),")
				.append("       ?,") 
				.append("      ?,") 
				.append("      ?,") 
				.append("      ?,") 
				.append("       ?, ") 
				.append("       ?,") 
				.append("      ?,") 
				.append("      ?,") 
				.append("      ?,") 
				.append("       ?,") 
				.append("      ?,      to_date(?, '").append(miEntorno.getCgfmtf()).append(" ").append(miEntorno.getCgfmth()).append("'), ?, ") 
				.append("       ?, to_date(?, '").append(miEntorno.getCgfmtf()).append("'),") 
				.append("       ?,").toString();

			// Both branches produce exactly one placeholder for acicar. The bind positions after
			// it therefore do not depend on Cgfmte. The read in leeDatos applies con_formato under
			// the same condition.
			if (miEntorno.getCgfmte().equals(""))
				cSql += " ?,";
			else
				cSql +=  " red_convertir.sin_formato(?,'" + miEntorno.getCgfmte() + "'),";
            
			cSql +=
				new StringBuilder("       ?,") 
				.append("      ?,") 
				.append("       ?,") 
				.append("      ?,") 
				.append("      ?,") 
				.append("        ?,") 
				.append("      ?,") 
				.append("      ?,") 
				.append("      ?,") 
				.append("      ?,") 
				.append("       ?,") 
				.append("      ?,") 
				.append("      ?,") 
				.append("      ?,") 
				.append("        ?,") 
				.append("      ?,") 
				.append("      ?,      to_date(?, '").append(miEntorno.getCgfmtf()).append(" ").append(miEntorno.getCgfmth()).append("'),") 
				.append(" to_date(?, '").append(miEntorno.getCgfmtf()).append("'), to_date(?, '").append(miEntorno.getCgfmtf()).append("'), ?,")
				.append("       ?,")
				.append("      ?,") 
				.append("      ?,") 
				.append("      ?,") 
				.append("      ?,") 
				.append("       ?,").append(" to_date(?, '").append(miEntorno.getCgfmtf()).append(" ").append(miEntorno.getCgfmth()).append("'),") 
				.append(" to_date(?, '").append(miEntorno.getCgfmtf()).append("'), ?, to_date(?, '").append(miEntorno.getCgfmtf()).append(" ").append(miEntorno.getCgfmth()).append("'),")
				.append("       ?)").toString();

            oPstm = oCnx.prepareStatement(cSql);

            // The bind order mirrors the column order of the INSERT. Inserting or removing a
            // column in one place only shifts every later value into the wrong column.
            int i = 1;
            oPstm.setString(i++, acapua);
            oPstm.setString(i++, acgrus);
            oPstm.setString(i++, acusua);
            oPstm.setString(i++, acvers);
            oPstm.setString(i++, acuorg);
            oPstm.setString(i++, acfeyh);
            oPstm.setString(i++, acdire);
            oPstm.setString(i++, accnif);
            oPstm.setString(i++, accnom);
            oPstm.setString(i++, aclibr);
            oPstm.setString(i++, actire);
            oPstm.setString(i++, acsure);
            oPstm.setString(i++, acpres);
            oPstm.setString(i++, acejer);
            oPstm.setString(i++, acnuge);
            oPstm.setString(i++, acndoc);
            oPstm.setString(i++, acasun);
            oPstm.setString(i++, acouor);
            oPstm.setString(i++, acduor);
            oPstm.setString(i++, accoto);
            oPstm.setString(i++, acnuen);
            oPstm.setString(i++, acnusa);
            oPstm.setString(i++, actran);
            oPstm.setString(i++, acobse);
            oPstm.setString(i++, acrece);
            oPstm.setString(i++, acnoto);
            oPstm.setString(i++, acfrec);
            oPstm.setString(i++, acfeco);
            oPstm.setString(i++, acipro);
            oPstm.setString(i++, acicar);
            oPstm.setString(i++, acxpro);
            oPstm.setString(i++, acxsig);
            oPstm.setString(i++, acrcot);
            oPstm.setString(i++, acrnom);
            oPstm.setString(i++, acfmui);
            oPstm.setString(i++, acndni);
            oPstm.setString(i++, accodp);
            oPstm.setString(i++, actele);
            oPstm.setString(i++, acnfax);
            oPstm.setString(i++, actsms);
            oPstm.setString(i++, accoel);
            oPstm.setString(i++, acddeu);
            oPstm.setString(i++, acfavi);
            oPstm.setString(i++, acfnts);
            oPstm.setString(i++, acpais);
            oPstm.setString(i++, acpobl);
            oPstm.setString(i++, acdirc);
            oPstm.setString(i++, acavur);
            oPstm.setString(i++, acobso);
            oPstm.setString(i++, acfnac);
            oPstm.setString(i++, acftve);
            oPstm.setString(i++, ackcau);
            oPstm.setString(i++, ackaut);
            oPstm.setString(i++, achpot);
            oPstm.setString(i++, acprex);
            oPstm.setString(i++, actdex);
            oPstm.setString(i++, ackrdc);
            oPstm.setString(i++, achsti);
            oPstm.setString(i++, acfcad);
            oPstm.setString(i++, acusuv);
            oPstm.setString(i++, acfecv);
            oPstm.setString(i++, acadmi);
            
            oPstm.executeUpdate();

            // The stamp row is written only when a Base64 stamp is present, and only after the
            // main row. It shares the main row's acapua and acfeyh. A stamp failure throws
            // MensajeException("ER_AV") after the REDACTUA row has already been sent.
            if (acbsti != null && !acbsti.equals("")) {	
            	insertarClaseSellado(miEntorno, oCnx, oEr_Av);
            }
			// A null array means no attachments. Each attachment is written as its own row, tied
			// to this record by acfeyh and acapua.
			if (aDocAdj != null)
				for (int x = 0 ; x < aDocAdj.length ; x++) {
					// Group, user, version, unit, NIF and name for each attachment come from
					// miEntorno, not from this record's own fields. Only acfeyh, acapua and
					// miLocale are taken from this object.
					DocumentacionAdjAuditoria miDocAdjA =
						new DocumentacionAdjAuditoria(
							miEntorno.getUggrus(),
							miEntorno.getUsusua(),
							miEntorno.getCgvers(),
							miEntorno.getUsuorg(),				
							acfeyh,
							miEntorno.getUscnif(),
							miEntorno.getUscnom(),
							acapua,
							aDocAdj[x].getAdorda(),
							aDocAdj[x].getAdtdex(),
							aDocAdj[x].getAdtido(),
							aDocAdj[x].getAdtitu(),
							aDocAdj[x].getAdloti(),
							aDocAdj[x].getAdlova(),
							aDocAdj[x].getAdarch(),
							aDocAdj[x].getAdfedo(),
							aDocAdj[x].getAdtiva(),
							aDocAdj[x].getAdimpo(),
							aDocAdj[x].getAdsrdf(),
							aDocAdj[x].getAdnatu(),
							miLocale);
					miDocAdjA.insertarClase(miEntorno, oCnx, oEr_Av);
				}
           
        } catch (SQLException oEx) {
           ResourceBundle literales =
               ResourceBundle.getBundle("Literales", miLocale);
		   String args [] = new String [2];
		   args[0] = literales.getString(cEntidad);
		   args[1] = acapua;
           oEr_Av.setError("m000040", args, miLocale);
           throw new MensajeException("ER_AV");
        } finally {
            try {
                if (oPstm != null) oPstm.close();
            } catch (SQLException oEx) { }
        }
    }    
    
    /**
     * Para cada registro de auditoría se permite almacenar un sello de tiempo.
     * Sus características son:
     * <ul>
     * <li>Ha sido generado es un servicio externo.
     * <li>Utiliza el estándar para la generación de sellos de tiempo.
     * </ul>
     * En este caso, el conjunto de datos sellado es:
     * <ul>
     * <li>El código del registro.
     * </ul>
     * Los sellos generados se almacenan en la tabla REDACTSE.
     *
     * @param miEntorno Parámetros generales.
     * @param oCnx Objeto con la conexión a la base de datos.
     * @param oEr_Av Objeto que almacena los errores de forma que se muestren
     * informadas las diferentes entradas.
     *
     * @throws org.sydaza.red.infra.MensajeException Si ocurre algún error.
     */
    public void insertarClaseSellado(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) 
    	throws MensajeException {
    		
		String cSql = "";
		PreparedStatement oPstm = null;

		try
        {
			// One row is written per audit record, keyed by acapua and acfeyh, and holds the
			// Base64 stamp.
			cSql = 
			new StringBuilder("INSERT INTO redactse (acapua,") 
			.append(" acfeyh, acbsti) VALUES (") 
			.append("     ?, to_date(?, '").append(miEntorno.getCgfmtf()).append(" ").append(miEntorno.getCgfmth()).append("'), ")
			.append("?)").toString();

			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, acapua);
			oPstm.setString(2, acfeyh);
			oPstm.setString(3, acbsti);
			oPstm.executeUpdate();
        } catch (SQLException oEx) {
           // The error is recorded as m000040. Its arguments are the localized label found under
           // cEntidad in Literales and the application code. It is then raised as "ER_AV" so that
           // the caller shows oEr_Av.
           ResourceBundle literales =
               ResourceBundle.getBundle("Literales", miLocale);
		   String args [] = new String [2];
		   args[0] = literales.getString(cEntidad);
		   args[1] = acapua;
           oEr_Av.setError("m000040", args, miLocale);
           throw new MensajeException("ER_AV");
        } finally {
            try {
                if (oPstm != null) oPstm.close();
            } catch (SQLException oEx) { }
        }
    }  
    
    /**
     * Actualiza el registro de auditoría llamando al procedimiento
     * {@code UPDATE_REDACTUA} con la aplicación y la fecha y hora indicada.
     * 
     * @param miEntorno Parametros generales de ejecucion
     * @param repres Fecha y hora del registro de auditoría.
     * @param oCnx Objeto con la conexión a la base de datos.
     * @param oEr_Av Objeto que almacena los errores de forma que se muestren
     * informadas las diferentes entradas.
     *
     * @throws org.sydaza.red.infra.MensajeException Si ocurre algún error.
     */
    public void modificarClase(RedEntorno miEntorno, String repres, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
        CallableStatement    oCstm = null;
        String               cSql = "";
      
        try {
            validaAlta(oCnx, oEr_Av);
            
            // The update is delegated to UPDATE_REDACTUA with the application and a date parsed
            // with the date and time mask.
            cSql = 
                new StringBuilder("BEGIN UPDATE_REDACTUA(?, to_date(?, '").append(miEntorno.getCgfmtf())
                .append(" ").append(miEntorno.getCgfmth()).append("')); END;").toString();           
            
            oCstm = oCnx.prepareCall(cSql);

            // The second argument is repres, not this.acfeyh. It must be given in the "Cgfmtf
            // Cgfmth" layout.
            oCstm.setString(1, acapua);
			/* acfeyh de la tabla auditoría */
            oCstm.setString(2, repres);
            
            oCstm.execute();
           
        } catch (SQLException oEx) {
           // This uses the same m000040 error path as the stamp insert.
           ResourceBundle literales =
               ResourceBundle.getBundle("Literales", miLocale);
		   String args [] = new String [2];
		   args[0] = literales.getString(cEntidad);
		   args[1] = acapua;
           oEr_Av.setError("m000040", args, miLocale);
           throw new MensajeException("ER_AV");
        } finally {
            try {
                if (oCstm != null) oCstm.close();
            } catch (SQLException oEx) { }
        }
    }
    
    /**
     * Obtiene la fecha del primer registro de auditoría para una aplicación concreta.
     * <p>
     * El comportamiento de este método es el siguiente:
     * <ol>
     * <li>Se obtiene el valor mínimo para el campo de fecha y hora.
     * </ol>
     * 
     * @param miEntorno Parametros generales de ejecucion
     * @param acapua Identificador de la aplicación a la que haya que realizar
     * la consulta.
     * @param oCnx Objeto con la conexión a la base de datos.
     *
     * @return La fecha del primer registro de auditoría de esa aplicación.
     */
    public static String getMenorFecha(RedEntorno miEntorno, String acapua, Conexion oCnx) {
        String cSql = "";
        PreparedStatement oPstm = null;
        ResultSet oRset = null;
        boolean lResul = false;
        String acfeyh = "";

        try
        {
			// min() always returns exactly one row. When the application has no records that value
			// is null, and the method returns "".
			cSql =
			new StringBuilder("SELECT to_char(min(acfeyh), '").append(miEntorno.getCgfmtf())
				.append(" ").append(miEntorno.getCgfmth()).append("')")
				.append(" FROM redactua")
				.append(" WHERE acapua = ?").toString();
				
        	oPstm = oCnx.prepareStatement(cSql);
            oPstm.setString(1, acapua);

            oRset = oPstm.executeQuery();
            lResul = oRset.next();
            if (lResul)
                acfeyh = oRset.getString(1);
            if (acfeyh == null) acfeyh = "";
        } catch (SQLException oEx) {
            // On an SQL error the SQL text is returned in place of a date. Callers receive a
            // String in every case.
            acfeyh = cSql;
        } finally {
            try {
                if (oRset != null) oRset.close();
                if (oPstm != null) oPstm.close();
            } catch (SQLException oEx) { }
        }

        return acfeyh;
    }  	
     
    public void calcularDatosSellado(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) 
        throws MensajeException {
        
        try {
            TSA miTSA = TSAFactory.getInstance();
            DatosTSA oTSA = null;
            // The timeout comes from the environment as text. A non-numeric value throws
            // NumberFormatException, which neither catch below handles.
            miTSA.setTimeOut(Integer.parseInt(miEntorno.getSelOut()));
            // The bytes being stamped are only the acapua string, encoded with the platform
            // default charset. Validation rebuilds the same bytes, so both sides must run with a
            // compatible charset.
            byte [] aDatos = this.dameDatosSellado().getBytes();

            oTSA = miTSA.generarSelladoTiempo(aDatos);   
            
            acbsti = oTSA.getTokenBase64();
            // The stamp time is printed with the Java pattern dd-MM-yyyy HH:mm:ss. It is later
            // bound through to_date with the Cgfmtf and Cgfmth masks, both into REDACTUA and into
            // REDACTSE. Those masks must therefore accept this same layout, or the inserts fail.
            achsti = oTSA.getFecha().toString("dd-MM-yyyy HH:mm:ss");
            // acfeyh is overwritten with the stamp time. The audit row and its REDACTSE stamp row
            // are then keyed by the moment the stamp was issued. This method has to run before
            // insertarClase for the stamp to be stored, because that insert checks acbsti.
            acfeyh = achsti;

        } catch (TSAGenerationException ex) {
        } catch (TSAException ex) {
		}
    }
    
    /**
     * This content is what the stored stamps cover. Changing what is returned here makes every
     * stamp already stored in REDACTSE fail validation.
     */
    private String dameDatosSellado() {
        return acapua;
    }  
    
    public boolean validarSelladoTiempo(RedEntorno miEntorno, Conexion oCnx) throws MensajeException {
        
        boolean lResul = false;
        TSA miTSA = null;
        
        try {
            miTSA = TSAFactory.getInstance();
            // The stamp is read using this object's acapua and acfeyh, so acfeyh must already be
            // set, for example by leeDatos. If no row is found, acbsti keeps whatever value it
            // already had.
            this.leeDatosSellado(acapua, miEntorno, oCnx);
            // The result is true only when validation returns without throwing. Any exception,
            // including one raised while reading, yields false.
            miTSA.validarSelladoTiempo(acbsti, this.dameDatosSellado().getBytes());
            lResul = true;
        } catch (TSAException ex) {
            lResul = false;
        } catch (Exception ex) {
            lResul = false;
        }
            
        return lResul;
    }
    
    public boolean leeDatosSellado(String reapua, RedEntorno miEntorno, Conexion oCnx) {
        String cSql = "";
        PreparedStatement oPstm = null;
        ResultSet oRset = null;
        boolean lResul = false;

        try
        {			
			cSql =
				new StringBuilder("SELECT acbsti FROM redactse")
				.append(" WHERE acapua = ?")
				.append(" AND   acfeyh = to_date(?, '").append(miEntorno.getCgfmtf()).append(" ")
				.append(miEntorno.getCgfmth()).append("')").toString();
				
            oPstm = oCnx.prepareStatement(cSql);
            // The lookup key is taken from the fields acapua and acfeyh. On a match only acbsti is
            // replaced. On no match or on an SQL error, false is returned and acbsti is left
            // unchanged.
            oPstm.setString(1, acapua);
            oPstm.setString(2, acfeyh);

            oRset = oPstm.executeQuery();
            lResul = oRset.next();
            if (lResul) {
				acbsti = oRset.getString(1);
			}
		} catch (SQLException oEx) {
            lResul = false;
        } finally {
            try {
                if (oRset != null) oRset.close();
                if (oPstm != null) oPstm.close();
            } catch (SQLException oEx) { }
        }

        return lResul;
    }
}
