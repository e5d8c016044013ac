package org.sydaza.red;

import java.io.IOException;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.sydaza.agencia.recursos.configuraciones.Configuracion;
import org.sydaza.agencia.recursos.configuraciones.GestorConfiguraciones;
import org.sydaza.red.infra.BaseDatos;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.DatosPan;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;
import org.sydaza.red.infra.Oracle;

/**
 *    La Clase d0003 contiene los datos prinicipales de un d0003 <br>
 *  constructor 1 - Es usado para crear el dzero de la clase en otras clases que definen de la clase<br>
 *  constructor 2 - Es usado para crear una clase genérica que equivalga a un d0003 absoluto<br>
 *  leePantalla - Es usado para leer de la BD un DatoPantalla de d0003<br>
 *  leeDatos - Es usado para leer de la BD los datos relativos a un c0003 <br>
 *  
 *  getGunogu - Nombre del d0003<br>
 *  getGuaapu - Aplicación<br>
 *  getGuadat - Indicador de datos<br>
 *  getGuaeex - Indicador de expedientes<br>
 *  getGueaob - Indicador de anotación de objeciones<br>
 *  getGutdob - Indicador DNI objeciones<br>
 *  getGupsob - Apellidos objeciones<br>
 *  getGutrob - Nombre objeciones<br>
 *  getGufdob - Tipo Documento objeciones<br>
 *  getGunoob - Nombre objeciones<br>
 *  getGuthob - Teléfono objeciones<br>
 *  getGutoob - Tipo objeciones<br>
 *  getGudire - Obligar a dirección electrónica<br>
 *  getGuasob - Asunto objeciones<br>
 *  getGumail - correo objeciones<br>
 *  getGudiub - Dirección URL<br>
 *  getGupobl - Población<br>
 *  getGucodp - Código Postal<br>
 *  getGutelf - Teléfono<br>
 *  getGuorga - Organización<br>
 *  getGuorab - Órgano<br>
 *  getGuenab - Unidad administrativo<br>
 *  getGumuni - Municipio<br>
 *  getGuimag - Imagen<br>
 *  getGuswrg - Sistema<br>
 *  getGudiob - Dirección objeciones<br>
 *  getGucoob - Código postal objeciones<br>
 *  getGuteob - Telefono objeciones<br>
 *  getGufaob - Fax objeciones<br>
 *  getGuceob - Correo electrónico objeciones<br>
 *  getGufnol - Indicador de notificación por SMS<br>
 *  getGundni - Indicador de DNI<br>
 *  getGulis1 - Código lista distribución de Avisos de expediente<br>
 *  getGulis2 - Código lista distribución de Avisos de trámite<br>
 *  getGulis3 - Código lista distribución de Avisos de expediente final<br>
 *  getGulis4 - Código lista distribución de Avisos de cancelación<br>
 *  getGuatan - Indicador de anotación<br>
 *  getGufdes - Fecha de desde<br>
 *  getGufhas - Fecha de hasta<br>
 *  getGuauto - Autenticación<br>
 *  getGuadve - Tipo de verificación del Código Seguro<br>
 *  getGudovi - Documento firmante verificación<br>
 *  getGutrvi - Nombre firmante verificación<br>
 *  getGupsvi - Apellidos firmante verificación<br>
 *  getGupcvi - Cargo firmante verificación<br>
 *  getGutdvi - Tipo Documento firmante verificación<br>
 *  getGundvi - Teléfono firmante verificación<br>
 *  getGufdvi - Fax firmante verificación<br>
 *  getGufovi - Correo firmante verificación<br>
 *  modificarClase - Prepara y ejecuta la modificación de la Clase en la BD<br>
 *  borrarClase -  Prepara y ejecuta la borrado de la Clase en la BD<br>
 *  insertarClase - Prepara y ejecuta la alta de la Clase en la BD<br>
 *  duplicarClase - Prepara y ejecuta la duplicación de la Clase en la BD<br>
 *  validaExistencia - Comprueba si existe un grupo<br>
 *  getEstilos- Obtiene los valores de CSS y Ruta Imagenes<br>
 */
public class Grupo implements Serializable {
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 624091989452319698L;
// DATOS DE CLASE - Los datos de Clase se podrán acceder directamente
	// Fijos
	private String gugrus; // Grupo 
	// Privados
	// Datos 
	private String gunogu; // Nombre del Grupo
	private String gunoga; // Nombre del grupo abreviado
	private String guaapu; // Aplicación
	private String guadat; // Indicador de datos
	private String guaeex; // Indicador de expedientes
	private String gueaob; // Indicador de anotación de objeciones
	private String gutdob; // Indicador DNI objeciones
	private String gupsob; // Apellidos objeciones
	private String gutrob; // Nombre objeciones
	private String gufdob; // Tipo Documento objeciones
	private String gunoob; // Nombre objeciones
	private String guthob; // Teléfono objeciones
	private String gutoob; // Tipo objeciones
	private String gudire; // Obligar a dirección electrónica
	private String guasob; // Asunto objeciones
	private String gumail; // correo objeciones
	private String gudiub; // Dirección URL
	private String gupobl; // Población
	private String gucodp; // Código Postal
	private String gutelf; // Teléfono
	private String guorga; // Organización
	private String guenti;
	private String guorab; // Órgano
	private String guenab; // Unidad administrativo
	private String gumuni; // Municipio
	private String guimag; // Imagen
	private String guswrg; // Sistema
	private String gudiob; //Dirección objeciones
	private String gucoob; //Código postal objeciones
	private String guteob; //Telefono objeciones
	private String gufaob; //Fax objeciones
	private String guceob; //Correo electrónico objeciones
	private String gufnol; //Indicador de notificación por SMS
	private String gundni; //Indicador de DNI
	private String gulis1; //Código lista distribución de Avisos de expediente
	private String gulis2; //Código lista distribución de Avisos de trámite
	private String gulis3; //Código lista distribución de Avisos de expediente final
	private String gulis4; //Código lista distribución de Avisos de cancelación
	private String guatan; //Indicador de anotación
	private String guadte; //Indicador de descripción en trámites de expediente
	private String gufdes; //Fecha de desde
	private String gufhas; //Fecha de hasta
	private String guauto; //Autenticación
	private String guadve; //Tipo de verificación del Código Seguro
	private String gudovi; //Documento firmante verificación
	private String gutrvi; //Nombre firmante verificación
	private String gupsvi; //Apellidos firmante verificación
	private String gupcvi; //Cargo firmante verificación
	private String gutdvi; //Tipo Documento firmante verificación
	private String gundvi; //Teléfono firmante verificación
	private String gufdvi; //Fax firmante verificación
	private String gufovi; //Correo firmante verificación
	// Miscelania
	private Locale miLocale; // Valor de miLocale
	// CSS y Rutas
	private String cEstilos; // Estilos
	private String cEstilosAbm; // Estilos de Abm
	private String cEstilosFil; // Estilos de Fil
	private String cEstilosSel; // Estilos de Sel
	private String cEstilosImp; // Estilos de Imp
	private String cEstilosInfraCab; // Estilos de la cabecera de la Infraestrucutra
	private String cEstilosInfraMenu; // Estilos del menú de la Infraestrucutra
	private String cEstilosIE; // Estilos del IE
	private String cRutaImg; // Ruta para las Imagenes
	private String cRutaAna; // Ruta para los ficheros
	private String cRutaAnaInf; // Ruta ficheros relativa a la raiz de la Infraestructura
	// Nombre Aplicación
	private String cNombreApli; // Nombre de la aplicacion
	// Campos Tabla
	public static final String cCampoCod = "gugrus";
	/**
	 * cCampoCod and cCampoDen are spliced into every SQL statement as column names, so renaming
	 * them changes all queries.
	 */
	public static final String cCampoDen = "gunogu";
	/**
	 * Literal key used to name the entity in error messages.
	 */
	public static final String cEntidad = "e0103"; // Literal de entidad
	public static final String cEntidadP = "f0103"; // Literal ItemplanTitulo de entidad

/**
 * <p>
 * Crea una clase Grupo vacía con el Locale indicado.
 * <p>
 * Este método se utiliza para generar la clase Grupo prinipal en las clases que utilizan la clase Grupo.
 * <p>
 */
	public Grupo(Locale miLocale) {
		// Only the locale is set. Every data field starts null until leeDatos runs or the fields
		// are filled by other means.
		this.miLocale = miLocale; 
}// Constructor1

	/**
	 * <p>
	 * Crea una clase Grupo rellenada con los datos pasados como parámetros 
	 * <p>
	 * Este método se utiliza para crear una clase Grupo genérica que equival a un Grupo absoluto
	 * <p>
	 * @param gugrus
	 * @param gunogu
	 * @param guaapu
	 * @param guadat
	 * @param guaeex
	 * @param gueaob
	 * @param gutdob
	 * @param gupsob
	 * @param gutrob
	 * @param gufdob
	 * @param gunoob
	 * @param guthob
	 * @param gutoob
	 * @param gudire
	 * @param guasob
	 * @param gumail
	 * @param gudiub
	 * @param gupobl
	 * @param gucodp
	 * @param gutelf
	 * @param guorab
	 * @param guenab
	 * @param guswrg
	 * @param gudiob
	 * @param gucoob
	 * @param guteob
	 * @param gufaob
	 * @param guceob
	 * @param miLocale
	 * @param gufnol
	 * @param gundni
	 * @param gulis1
	 * @param gulis2
	 * @param gulis3
	 * @param gulis4
	 * @param guatan
	 * @param guadte
	 * @param gufdes
	 * @param gufhas
	 * @param guauto
	 * @param guadve
	 * @param gudovi
	 * @param gutrvi
	 * @param gupsvi
	 * @param gupcvi
	 * @param gutdvi
	 * @param gundvi
	 * @param gufdvi
	 * @param gufovi
	 */
	public Grupo(
			String gugrus, 
			String gunogu,
			String gunoga,
			String guaapu,
			String guadat,
			String guaeex,
			String gueaob,
			String gutdob,
			String gupsob,
			String gutrob,
			String gufdob,
			String gunoob,
			String guthob,
			String gutoob,
			String gudire,
			String guasob,
			String gumail,
			String gudiub,
			String gupobl,
			String gucodp,
			String gutelf,
			String guenti,
			String guorga,
			String guenab,
			String guorab,
			String guimag,
			String gumuni,
			String guswrg,
			String gudiob,
			String gucoob,
			String guteob,
			String gufaob,
			String guceob,
			String gufnol,
			String gundni,
			String gulis1,
			String gulis2,
			String gulis3,
			String gulis4,
			String guatan,
			String guadte,
			String gufdes,
			String gufhas,
			String guauto,
			String guadve,
			String gudovi,
			String gutrvi,
			String gupsvi,
			String gupcvi,
			String gutdvi,
			String gundvi,
			String gufdvi,
			String gufovi,
			Locale miLocale) {
	// The positional order here (guenti before guorga, guenab before guorab, guimag before gumuni)
	// differs from the field declarations. Callers must follow this order. It is also the order of
	// the INSERT and UPDATE columns.
	this.gugrus = gugrus;
	this.gunogu = gunogu;
	this.gunoga = gunoga;
	this.guaapu = guaapu;
	this.guadat = guadat;
	this.guaeex = guaeex;
	this.gueaob = gueaob;
	this.gutdob = gutdob;
	this.gupsob = gupsob;
	this.gutrob = gutrob;
	this.gufdob = gufdob;
	this.gunoob = gunoob;
	this.guthob = guthob;
	this.gutoob = gutoob;
	this.gudire = gudire;
	this.guasob = guasob;
	this.gumail = gumail;
	this.gudiub = gudiub;
	this.gupobl = gupobl;
	this.gucodp = gucodp;
	this.gutelf = gutelf;
	this.guenti = guenti;
	this.guorga = guorga;
	this.guenab = guenab;
	this.guorab = guorab;
	this.guimag = guimag;
	this.gumuni = gumuni;
	this.guswrg = guswrg;
	this.gudiob = gudiob;
	this.gucoob= gucoob;
	this.guteob = guteob;
	this.gufaob = gufaob;
	this.guceob = guceob;
	this.gufnol= gufnol;
	this.gundni = gundni;
	this.gulis1 = gulis1;
	this.gulis2 = gulis2;
	this.gulis3 = gulis3;
	this.gulis4 = gulis4;
	this.guatan = guatan;
	this.guadte = guadte;
	this.gufdes = gufdes;
	this.gufhas = gufhas;
	this.guauto = guauto;
	this.guadve = guadve;
	this.gudovi = gudovi;
	this.gutrvi = gutrvi;
	this.gupsvi = gupsvi;
	this.gupcvi = gupcvi;
	this.gutdvi = gutdvi;
	this.gundvi = gundvi;
	this.gufdvi = gufdvi;
	this.gufovi = gufovi;
	this.miLocale = miLocale;
	}//Constructor2

	/** 
	 * <p>
	 * Lee de la BD el contenido de la DatoPantalla para Grupo
	 * <p>
	 *
	 * @param miEntorno
	 * @param vPan
	 * @param nRegsPan
	 * @param nPantalla
	 * @param cOrden
	 * @param cPosic
	 * @param cFiltro
	 * @param cSoloActi
	 * @param cUltimo
	 * @param oCnx
	 * @return
	 * @throws MensajeException
	 */
	public DatosPan leePantalla(RedEntorno miEntorno, 
								Vector<String[]> vPan, 
								int nRegsPan, 
								int nPantalla,
								String cOrden, 
								String cPosic, 
								String cFiltro,
								String cSoloActi, 
								String cUltimo, 
								Conexion oCnx ) throws MensajeException 
	{
		// Declaración Variables
		PreparedStatement oPstm = null;
		String cSql = "";
		String cCondi = "";
		// Dropped when cFiltro is empty. The loop binds the "%filter%" parameter only when cFiltro
		// is non-empty, so the two conditions must stay in step.
		String cSqlFiltro = Oracle.filtro(cCampoDen); // Filtrar
		String cSqlFecha = ""; // Vigente
		String cSqlDesde = "";
		String[] aRegistro;
		String cDatoCod = "", cDatoDen = "";
		int	 nPos = 1; // Posición en el setString de SQL
		int	 nVeces = 1; // Número de veces en la repetición de los parametros
		int   j = 0;
		
    try {
		// Validar Página
		if (nPantalla < 1) nPantalla = 1;
		// Validar Filtro
		if ("".equals(cFiltro)) cSqlFiltro = "";
		// Montar SELECT
		cSql = "SELECT " +
					cCampoCod + ", " +
					cCampoDen + ", " +
					"gudiub";
		cSql += " FROM redgruus";
		// Si pide solo activos se pone condición de vigencia
		if (!cSoloActi.equals("")) {
			 // Today is formatted with the environment date mask and truncated to the day. A null
			 // gufdes falls back to 01/01/0001 and a null gufhas to 31/12/4000, so a missing limit
			 // leaves that side open. Only gufdes is truncated to the day, so the upper limit
			 // compares against gufhas including its time.
			 cSqlFecha = " and " + "trunc(to_date('" + 
					 	 	UtilJava.hoy(miEntorno.getCgfmtf(), oCnx) +
					 	 	"', " + "'" + miEntorno.getCgfmtf() + "'), 'dd')" +
					" between trunc(nvl(gufdes, " + 
						"to_date('01010001000000', 'ddmmyyyyhh24miss')), 'dd')" +
					" and nvl(gufhas, " +
						 "to_date('31124000000000', 'ddmmyyyyhh24miss'))";
		}
				
		// cOrden must be "1" or "2". With any other value no WHERE is added, yet cPosic is still
		// bound below.
		if ("1".equals(cOrden)) { // Por código
    		// Condición
			if (nPantalla > 1) {
				// Entry nPantalla - 2 of vPan holds the code and denomination that the requested
				// page continues after. Page 3, for example, reads vPan[1]. Page 1 reads nothing,
				// so cDatoCod and cDatoDen stay "".
				aRegistro = vPan.elementAt(nPantalla - 2);
				cDatoCod = aRegistro[0];
			}
			// On Oracle, an empty cDatoCod is bound as null, and nvl turns it into chr(0). So on
			// the first page every code compares greater and nothing is skipped.
			cSqlDesde = cCampoCod + " > nvl(?, chr(0))";
			// Condicion
			cCondi = " WHERE " + cSqlDesde +
					" AND (" + cCampoCod + " >= nvl(?, chr(0))" + cSqlFiltro + ")"; 
			// Condición de vigencia			
			cCondi += cSqlFecha;
			cSql += cCondi;
			// Si se quiere situar
			if (! cUltimo.equals("") ) {
				// The subquery reuses cCondi, placeholders included. So when cUltimo is set, every
				// parameter of the condition must be bound a second time, which is what nVeces = 2
				// does below.
				cSql += " AND (" + cCampoCod + " >= (select max(" + cCampoCod + ")" +
							" from redgruus" + cCondi + "))"; 
			}
			// Orden 
			cSql += " ORDER BY " + cCampoCod;
		} //1
		if ("2".equals(cOrden)) { // Por denominación
			// La Condición incluye, acciones para situar correctamente
			// al principio de cada página.
			// Utiliza varias condiciones con OR que se cumplen 
			// una detrás de otra a medida que vamos accediendo
			// al olbjeto
			if (nPantalla > 1) {
				aRegistro = vPan.elementAt(nPantalla - 2);
				cDatoCod = aRegistro[0];
				cDatoDen = aRegistro[1];
			}
			// The OR pair continues after the last row shown: either a greater denomination, or
			// the same denomination with a greater code. This keeps rows that share a denomination
			// from being lost or repeated across pages. It relies on the ORDER BY denomination,
			// code added below.
			cSqlDesde = "(" + UtilJava.paginarOracle(cCampoDen, " > ") + " OR ";
			cSqlDesde += "(" + UtilJava.paginarOracle(cCampoDen, " = ") + " AND " + 
					cCampoCod + " > nvl(?, chr(0)) ))";
			// Condicion
			cCondi = " WHERE " + cSqlDesde +
					" AND (" + UtilJava.situarOracle(cCampoDen, " >= ") + cSqlFiltro + ")"; 
			// Condicion de Vigencia
			cCondi += cSqlFecha;

			cSql += cCondi;

			if (! cUltimo.equals("") ) {
				cSql += " AND (" + Oracle.nls(cCampoDen) + " >= (select max(" + 
							Oracle.nls(cCampoDen) + ") from redgruus" + cCondi + "))"; 
			}
			// Orden 
			cSql += " ORDER BY " + Oracle.nls(cCampoDen) + "," + cCampoCod;	
		} // 2
		// Procesar el SQL
		oPstm = oCnx.prepareStatement(cSql);
	
		// Parametros		
		nPos = 1;
		nVeces = 1;
		// The binding loop must produce exactly the placeholders assembled above. Order "1" binds
		// code, cPosic and the optional filter: 2 or 3 per pass, so 4 or 6 with cUltimo. Order "2"
		// binds denomination, denomination, code, cPosic and the optional filter: 4 or 5 per pass,
		// so 8 or 10 with cUltimo.
		if (! cUltimo.equals("") ) nVeces = 2;		

		for (j = 0; j < nVeces; j++) {
	    	if ("1".equals(cOrden)) { // Si es por código se pone el último       
				oPstm.setString(nPos++, cDatoCod);
			}
			if ("2".equals(cOrden)) { // Si es por descripción
				oPstm.setString(nPos++, cDatoDen);
				oPstm.setString(nPos++, cDatoDen);
				oPstm.setString(nPos++, cDatoCod);		
			}	

			oPstm.setString(nPos++, cPosic);
			if (!"".equals(cFiltro)) { 
				oPstm.setString(nPos++, "%" + cFiltro + "%");
			}
		}
		
		// Rellena el objeto según la página solicitada
		DatosPan oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);
        
		// The statement is closed in the finally block as soon as this returns, so the returned
		// DatosPan cannot depend on an open result set.
		return oDatosPan;
		
	} //try
    	catch (SQLException oSqlE) {
    		cSql = oSqlE.getMessage() + " - " + cSql;
    		throw new MensajeException(cSql);
	}//catch 
	finally {
	    try {
		    if (oPstm != null) oPstm.close();
	        } catch (SQLException e) {}
	}
	} // leePantalla
	
	/**
	 * <p>
	 * Lee de la BD los datos relativos a la entidad con código igual que el parámetro cCodigo <br>
	 * Si devuelve verdadero todos los valores de la entidad se actualizan. <br>
	 * Si no, el nombre del grupo recibe el literal de no encontrado o, en caso de error, el SQL.<br>
	 * Los valores leidos de la BD mediante ResultSet se pueden recibir a null , "" <br>
	 * por lo que los parametros hay que llenarlos de "" para facilitar la asignación de éstos posteriormente<br>
	 * 
	 * <p>
	 *
	 * @param cCodigo
	 * @param miEntorno
	 * @param oCnx
	 * @return
	 */
	public boolean leeDatos(String cCodigo, RedEntorno miEntorno, Conexion oCnx) {
		// Declaración de variablel 
		String cSql = "";    		
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		try {
			// Column positions 1 to 52 must match the getString indexes below. Dates come back as
			// text in the environment mask, the same mask to_date uses on UPDATE and INSERT, so
			// they round-trip unchanged.
			cSql = "SELECT " + cCampoDen + ", gunoga, guaapu, guadat, guaeex, gueaob, gutdob, gupsob, " +  
					"  gutrob, gufdob, gunoob, guthob, gutoob, gudire, guasob, " +
					"  gumail, gudiub, gupobl, gucodp, gutelf, guorab, guenab, " +
					"  guorga, guenti, guimag, gumuni, guswrg, gudiob, gucoob, guteob, gufaob, guceob, gufnol, gundni, " + 
					" gulis1, gulis2, gulis3, gulis4, guatan, guadte, to_char(gufdes, '" + miEntorno.getCgfmtf() + "')," + 
					" to_char(gufhas, '" + miEntorno.getCgfmtf()+ "')," + 
					" guauto, guadve, " +
					" gudovi, gutrvi, gupsvi, gupcvi, " +
					" gutdvi, gundvi, gufdvi, gufovi " +
					" FROM redgruus" + 
					" WHERE " + cCampoCod + " = ?";

			// Procesa el SQL
			oPstm = oCnx.prepareStatement(cSql);

			oPstm.setString(1, cCodigo);			
		
			oRset = oPstm.executeQuery();
        
			lResul = oRset.next();
			if (lResul) { // Si tiene datos rellena los parametros  
				// The code is taken from the parameter and is not read from the row.
				gugrus = cCodigo;
				gunogu = oRset.getString(1);
				gunoga = oRset.getString(2);
				guaapu = oRset.getString(3);
				guadat = oRset.getString(4);
				guaeex = oRset.getString(5);
				gueaob = oRset.getString(6);
				gutdob = oRset.getString(7);
				gupsob = oRset.getString(8);
				gutrob = oRset.getString(9);
				gufdob = oRset.getString(10);
				gunoob = oRset.getString(11);
				guthob = oRset.getString(12);
				gutoob = oRset.getString(13);
				gudire = oRset.getString(14);
				guasob = oRset.getString(15);
				gumail = oRset.getString(16);
				gudiub = oRset.getString(17);
				gupobl = oRset.getString(18);
				gucodp = oRset.getString(19);
				gutelf = oRset.getString(20);
				guorab = oRset.getString(21);
				guenab = oRset.getString(22);
				guorga = oRset.getString(23);
				guenti = oRset.getString(24);
				guimag = oRset.getString(25);
				gumuni = oRset.getString(26);
				guswrg = oRset.getString(27);
				gudiob = oRset.getString(28);
				gucoob = oRset.getString(29);
				guteob = oRset.getString(30);
				gufaob = oRset.getString(31);
				guceob = oRset.getString(32);
				gufnol = oRset.getString(33);
				gundni = oRset.getString(34);
				gulis1 = oRset.getString(35);
				gulis2 = oRset.getString(36);
				gulis3 = oRset.getString(37);
				gulis4 = oRset.getString(38);
				guatan = oRset.getString(39);
				guadte = oRset.getString(40);
				gufdes = oRset.getString(41);
				gufhas = oRset.getString(42);
				guauto = oRset.getString(43);
				guadve = oRset.getString(44);
				gudovi = oRset.getString(45);
				gutrvi = oRset.getString(46);
				gupsvi = oRset.getString(47);
				gupcvi = oRset.getString(48);
				gutdvi = oRset.getString(49);
				gundvi = oRset.getString(50);
				gufdvi = oRset.getString(51);
				gufovi = oRset.getString(52);
			} // End If
			else {
				// When no row is found, only gunogu changes, to literal l900070. All other fields
				// keep their previous values.
				ResourceBundle literales = ResourceBundle.getBundle("Literales", this.miLocale);
				gunogu = literales.getString("l900070");
			} // En Else 

		} //try
    	catch (SQLException oSqlE) {
    		// On a SQL error, gunogu receives the SQL text. Callers must rely on the returned
    		// false, not on the name.
    		lResul = false;
    		gunogu = cSql; 
	}//catch 
	finally {
		try {
			if (oRset != null) oRset.close();
			if ( oPstm != null) oPstm.close();
		} catch (SQLException e) {}
	}
	
	return lResul;
}  // leeDatos
	
	/**
	 * Unlike the other getters, this one can return null. After a failed leeDatos it holds the
	 * not-found literal or the SQL text instead of a name.
	 */
	public String getGunogu() {
		return gunogu;
		}
	
	public String getGunoga() {
		// Except getGunogu, every getter replaces a null field with "" in place. Once a getter has
		// been called, the stored value is "" rather than null, and that is what UPDATE or INSERT
		// will bind. On Oracle both are stored as NULL.
		if (gunoga == null) gunoga = "";
		return gunoga;
	}
	
	public String getGuaapu() {
		if (guaapu == null) guaapu = "";
		return guaapu;
		}

	public String getGuadat() {
		if (guadat == null) guadat = "";
		return guadat;
		}
	
	public String getGuaeex() {
		if (guaeex == null) guaeex = "";
		return guaeex;
		}
	
	public String getGueaob() {
		if (gueaob == null) gueaob = "";
		return gueaob;
		}
	
	public String getGutdob() {
		if (gutdob == null) gutdob = "";
		return gutdob;
		}
	
	public String getGupsob() {
		if (gupsob == null) gupsob = "";
		return gupsob;
		}
	
	public String getGutrob() {
		if (gutrob == null) gutrob = "";
		return gutrob;
		}
	
	public String getGufdob() {
		if (gufdob == null) gufdob = "";
		return gufdob;
		}
	
	public String getGunoob() {
		if (gunoob == null) gunoob = "";
		return gunoob;
		}
	
	public String getGuthob() {
		if (guthob == null) guthob = "";
		return guthob;
		}
	
	public String getGutoob() {
		if (gutoob == null) gutoob = "";
		return gutoob;
		}
	
	public String getGudire() {
		if (gudire == null) gudire = "";
		return gudire;
		}
	
	public String getGuasob() {
		if (guasob == null) guasob = "";
		return guasob;
		}
	
	public String getGumail() {
		if (gumail == null) gumail = "";
		return gumail;
		}
	
	public String getGudiub() {
		if (gudiub == null) gudiub = "";
		return gudiub;
		}
 
	public String getGupobl() {
		if (gupobl == null) gupobl = "";
		return gupobl;
		}
	
	public String getGucodp() {
		if (gucodp == null) gucodp = "";
		return gucodp;
		}

	public String getGutelf() {
		if (gutelf == null) gutelf = "";
		return gutelf;
		}
	
	public String getGuorga() {
		if (guorga == null) guorga = "";
		return guorga;
		}

	public String getGuenti() {
		if (guenti == null) guenti = "";
		return guenti;
		}

	public String getGuorab() {
		if (guorab == null) guorab = "";
		return guorab;
		}

	public String getGuenab() {
		if (guenab == null) guenab = "";
		return guenab;
		}

	public String getGumuni() {
		if (gumuni == null) gumuni = "";
		return gumuni;
		}
	
	public String getGuimag() {
		if (guimag == null) guimag = "";
		return guimag;
		}

	public String getGuswrg() {
		if (guswrg == null) guswrg = "";
		return guswrg;
		}
	
	public String getGudiob() {
		if (gudiob == null) gudiob = "";
		return gudiob;
		}
	
	public String getGucoob() {
		if (gucoob == null) gucoob = "";
		return gucoob;
		}
	
	public String getGuteob() {
		if (guteob == null) guteob = "";
		return guteob;
		}
	
	public String getGufaob() {
		if (gufaob == null) gufaob = "";
		return gufaob;
		}
	
	public String getGuceob() {
		if (guceob == null) guceob = "";
		return guceob;
		}
	
	public String getGufnol() {
		if (gufnol == null) gufnol = "";
		return gufnol;
		}
	
	public String getGundni() {
		if (gundni == null) gundni = "";
		return gundni;
		}
	
	public String getGulis1() {
		if (gulis1 == null) gulis1 = "";
		return gulis1;
		}	
	public String getGulis2() {
		if (gulis2 == null) gulis2 = "";
		return gulis2;
		}	
	
	public String getGulis3() {
		if (gulis3 == null) gulis3 = "";
		return gulis3;
		}	
	
	public String getGulis4() {
		if (gulis4 == null) gulis4 = "";
		return gulis4;
		}	
	
	public String getGuatan() {
		if (guatan == null) guatan = "";
		return guatan;
		}		

	public String getGuadte() {
		if (guadte == null) guadte = "";
		return guadte;
		}	
	
	public String getGufdes() {
		if (gufdes == null) gufdes = "";
		return gufdes;
		}	
	
	public String getGufhas() {
		if (gufhas == null) gufhas = "";
		return gufhas;
		}	
	
	public String getGuauto() {
		if (guauto == null) guauto = "";
		return guauto;
		}		
	
	public String getGuadve() {
		if (guadve == null) guadve = "";
		return guadve;
		}	
	
	public String getGudovi() {
		if (gudovi == null) gudovi = "";
		return gudovi;
		}		
	
	public String getGutrvi() {
		if (gutrvi == null) gutrvi = "";
		return gutrvi;
		}	
	
	public String getGupsvi() {
		if (gupsvi == null) gupsvi = "";
		return gupsvi;
		}		
	
	public String getGupcvi() {
		if (gupcvi == null) gupcvi = "";
		return gupcvi;
		}	
	
	public String getGutdvi() {
		if (gutdvi == null) gutdvi = "";
		return gutdvi;
		}			
	
	public String getGundvi() {
		if (gundvi == null) gundvi = "";
		return gundvi;
		}		
	
	public String getGufdvi() {
		if (gufdvi == null) gufdvi = "";
		return gufdvi;
		}		
	
	public String getGufovi() {
		if (gufovi == null) gufovi = "";
		return gufovi;
		}		

	/**
	 * <p>
	 * Ejecuta el UPDATE de la clase actual <d0003><br>
	 * Asigna los valores actuales de la clase actual (propiedades)  a cada campo de la<br> 
	 * tabla de la BD mediante sentencias SET <d0003><br>
	 * En caso de modificación actualiza todos los campos de la tabla<br>
	 * excepto el campo objeto del bloqueo<br>
	 * Los campos datos son objeto de bloqueo (mediante SELECT ... FOR UPDATE NOWAIT . <br>
	 * En caso de que el registro esté bloqueado se devuelve un error<br>
	 * Antes de la actualización se realizan todas las comprobaciones de modificación de la <br>
	 * clase<br>
	 * El Error se dvuelve con el formato adecuado para ser tratado en la capa de Servicios <br>
	 * en el tratamiento de errores <d0003><br>
 	 * 
	 * <p>
	 * 
	 * @param miEntorno
	 * @param oCnx
	 * @param oEr_Av
	 * @throws MensajeException
	 */
	public void modificarClase(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		// Declaración de variablel 
		String cSql = "";
		// Validation runs before anything touches the database. If it throws, no lock is taken and
		// no update runs.
		PreparedStatement oPstm = null;
		
		try {
			// Validar la modificación antes de realizar 
			this.validaModifica(miEntorno, oCnx, oEr_Av);
				
			//ESCRIBO EL UPDATE
			cSql = "UPDATE redgruus SET " +
						cCampoDen + " = ?, " +
						"gunoga = ?, " +
						"guaapu = ?, " +
						"guadat = ?, " +
						"guaeex = ?, " +
						"gueaob = ?, " +
						"gutdob = ?, " +
						"gupsob = ?, " +
						"gutrob = ?, " +
						"gufdob = ?, " +
						"gunoob = ?, " +
						"guthob = ?, " +
						"gutoob = ?, " +
						"gudire = ?, " +
						"guasob = ?, " +
						"gumail = ?, " +
						"gudiub = ?, " +
						"gupobl = ?, " +
						"gucodp = ?, " +
						"gutelf = ?, " +
						"guenti = ?, " +
						"guorga = ?, " +
						"guenab = ?, " +
						"guorab = ?, " +
						"guimag = ?, " +
						"gumuni = ?, " +
						"guswrg = ?, " +
						"gudiob = ?, " +
						"gucoob = ?, " +
						"guteob = ?, " +
						"gufaob = ?, " +
						"guceob = ?, " +
						"gufnol = ?, " +
						"gundni = ?, " +
						"gulis1 = ?, " +
						"gulis2 = ?, " +
						"gulis3 = ?, " +
						"gulis4 = ?, " +
						"guatan = ?, " +
						"guadte = ?, " +
						"gufdes = to_date(?, '" + miEntorno.getCgfmtf() + "')," + 
						"gufhas = to_date(?, '" + miEntorno.getCgfmtf() + "')," +
							"guauto = ?, " +
							"guadve = ?, " +
							"gudovi = ?, " +
							"gutrvi = ?, " +
							"gupsvi = ?, " +
							"gupcvi = ?, " +
							"gutdvi = ?, " +
							"gundvi = ?, " +
							"gufdvi = ?, " +
							"gufovi = ?  " +
						" WHERE " + cCampoCod + " = ?";
			
			oPstm = oCnx.prepareStatement(cSql);
			
			oPstm.setString(1, gunogu);
			oPstm.setString(2, gunoga);
			oPstm.setString(3, guaapu);
			oPstm.setString(4, guadat);
			oPstm.setString(5, guaeex);
			oPstm.setString(6, gueaob);
			oPstm.setString(7, gutdob);
			oPstm.setString(8, gupsob);
			oPstm.setString(9, gutrob);
			oPstm.setString(10, gufdob);
			oPstm.setString(11, gunoob);
			oPstm.setString(12, guthob);
			oPstm.setString(13, gutoob);
			oPstm.setString(14, gudire);
			oPstm.setString(15, guasob);
			oPstm.setString(16, gumail);
			oPstm.setString(17, gudiub);
			oPstm.setString(18, gupobl);
			oPstm.setString(19, gucodp);
			oPstm.setString(20, gutelf);
			oPstm.setString(21, guenti);
			oPstm.setString(22, guorga);
			oPstm.setString(23, guenab);
			oPstm.setString(24, guorab);
			oPstm.setString(25, guimag);
			oPstm.setString(26, gumuni);
			oPstm.setString(27, guswrg);
			oPstm.setString(28, gudiob);
			oPstm.setString(29, gucoob);
			oPstm.setString(30, guteob);
			oPstm.setString(31, gufaob);
			oPstm.setString(32, guceob);
			oPstm.setString(33, gufnol);
			oPstm.setString(34, gundni);
			oPstm.setString(35, gulis1);
			oPstm.setString(36, gulis2);
			oPstm.setString(37, gulis3);
			oPstm.setString(38, gulis4);
			oPstm.setString(39, guatan);
			oPstm.setString(40, guadte);
			oPstm.setString(41, gufdes);
			oPstm.setString(42, gufhas);
			oPstm.setString(43, guauto);
			oPstm.setString(44, guadve);
			oPstm.setString(45, gudovi);
			oPstm.setString(46, gutrvi);
			oPstm.setString(47, gupsvi);
			oPstm.setString(48, gupcvi);
			oPstm.setString(49, gutdvi);
			oPstm.setString(50, gundvi);
			oPstm.setString(51, gufdvi);
			oPstm.setString(52, gufovi);
			oPstm.setString(53, gugrus);
			
			// The lock is taken on the same connection immediately before the update. If the row
			// is locked elsewhere or no longer exists, bloqueo throws MensajeException, and the
			// UPDATE never runs. That exception is not a SQLException, so it passes through
			// unchanged.
			bloqueo(gugrus, oCnx, oEr_Av);
		
			oPstm.executeUpdate();
	
		} //try
    	catch (SQLException oEx) { // Error al grabar el d0003 en la BDD
			// Only SQLExceptions from preparing, binding or executing are turned into m000042 with
			// the database message. Validation and lock failures arrive already as
			// MensajeException.
			String[] args = { oEx.getMessage()};
			oEr_Av.setError( "m000042", args, this.miLocale );
			throw new MensajeException("ER_AV");	
		}//catch 
		finally {
			try {
				if ( oPstm != null ) oPstm.close();
			} catch (SQLException e) {}
		}
		
	} // modificarClase

	/**
	 * <p>
	 * Ejecuta el DELETE de la clase actual <br>
	 * Antes del borrado se validan las dependencias de la clase. <br>
	 * Para borrar el registro se pone una condición WHERE mediante el código del grupo<br>
	 * El registro se bloquea antes de eliminarse de la BD<br>
	 * El Error se dvuelve con el formato adecuado para ser tratado en la capa de Servicios <br>
	 * en el tratamiento de errores <br>
 	 * 
	 * <p>
	 *
	 * @param miEntorno
	 * @param oCnx
	 * @param oEr_Av
	 * @throws MensajeException
	 */
	public void borrarClase(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		// Declaración de variablel 
		String cSql = "";
		PreparedStatement oPstm = null;

		try {
			// Validar la baja antes de realizar la baja 
			this.validaDependencias(miEntorno, oCnx, oEr_Av);
			
			//ESCRIBO EL DELETE
			cSql = "DELETE redgruus WHERE " + cCampoCod + " = ?";
		
			// Oracle accepts DELETE without FROM.
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, gugrus);
			// The lock is taken after validaDependencias has passed and before the DELETE, on the
			// same connection as the delete.
			bloqueo(gugrus, oCnx, oEr_Av);
			oPstm.executeUpdate();
		
		} //try
    	catch (SQLException oEx) {  
			ResourceBundle literales = ResourceBundle.getBundle("Literales", this.miLocale);
			String[] args = { literales.getString(cEntidad), 
					gugrus };
			oEr_Av.setError( "m000050", args, this.miLocale );
			throw new MensajeException("ER_AV");	
		}//catch 
		finally {
			try {
			if ( oPstm != null ) oPstm.close();
				} catch (SQLException e) {}
		}
	} // borrarClase

	/**
	 * <p>
	 * Valida el ALTA con las mismas comprobaciones que la MODIFICACION<br>
	 *
	 * <p>
	 *
	 * @param miEntorno
	 * @param oCnx
	 * @param oEr_Av
	 * @throws MensajeException
	 */
	private void validaAlta(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		// Creation applies exactly the same checks as modification.
		this.validaModifica(miEntorno, oCnx, oEr_Av);
	
	}
	
	/**
	 * <p>
	 * Valida al ALTA y a la MODIFICACION los indicadores frente a los del entorno,<br>
	 * el rango de fechas mediante el método estático UtilJava.validaFecha<br>
	 * y la coherencia entre los datos de objeciones y de verificación<br>
	 *
	 * <p>
	 *
	 * @param miEntorno
	 * @param oCnx
	 * @param oEr_Av
	 * @throws MensajeException
	 */
	private void validaModifica(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		//Declaración variables locales
		ResourceBundle literales = ResourceBundle.getBundle("Literales", this.miLocale);
			
			// Campos Paramétricos

			if (!gufnol.equals("") && !miEntorno.getCgfnol().equals("")) {// Indicador de notificación
				// Flags that are set both here and in the environment produce warnings (setAviso),
				// which never abort. Only errors added with setError stop the operation, through
				// the check at the end. All checks run first, so every error is reported together.
				// Any error already present in oEr_Av also aborts. Fields are dereferenced
				// directly, so none may be null at this point. The getters, or leeDatos plus the
				// getters, guarantee that.
				String[] args = {literales.getString("l001165"), literales.getString("e0102")}; 
				oEr_Av.setAviso( "m000320", args, this.miLocale );
			}

			if (!gundni.equals("") && !"".equals(miEntorno.getCgndni())) {// Indicador de DNI
				String[] args = {literales.getString("l001175"), literales.getString("e0102")}; 
				oEr_Av.setAviso( "m000320", args, this.miLocale );
			}
			
			if (!guatan.equals("") && !miEntorno.getCgatan().equals("")) {// Indicador de anotaciòn
				String[] args = {literales.getString("l001182"), literales.getString("e0102")}; 
				oEr_Av.setAviso( "m000320", args, this.miLocale );
			}

			// Annotation enabled at group level or environment level requires gutoob. This is only
			// a warning.
			if ((!guatan.equals("") || !miEntorno.getCgatan().equals("")) && (gutoob.equals(""))) {// Indicador de anotaciòn
				String[] args = {
						literales.getString("l001182"),  
						literales.getString("f0102"),  
						literales.getString("e0103"),  
						literales.getString("f0102")}; 
				oEr_Av.setAviso( "m000350", args, this.miLocale );
			}

			// TRATAMIENTO DE FECHAS
            
            if ( !gufdes.equals("") && !gufhas.equals("") && 
                    !UtilJava.validaFecha(gufdes, gufhas, miEntorno.getCgfmtf(), oCnx) ) {
                // The date range is checked only when both dates are present. Either may be empty,
                // meaning an open limit.
                String[] args = { literales.getString("l000115") + " " + literales.getString("l000125"),  
                		literales.getString("l000115") + " " + literales.getString("l000120") };
                oEr_Av.setError( "m000090", args, this.miLocale );
            }
            
            // ---- Datos de objeciones frente a datos de verificación
            if ( !gutrob.equals("") && !gutrvi.equals("")) {
                // For each of name, surnames, document and fax, an objection value and a
                // verification value exclude each other.
                String[] args = { literales.getString("e010109") }; 
                oEr_Av.setError( "m000360", args, this.miLocale );
            }

            if ( !gupsob.equals("") && !gupsvi.equals("")) {
                String[] args = { literales.getString("e010108") }; 
                oEr_Av.setError( "m000360", args, this.miLocale );
            }

            // Signer surnames require the position field (gupcvi).
            if ( !gupsvi.equals("") && gupcvi.equals("")) {
                String[] args = { literales.getString("e010108"),
                		literales.getString("l000730")}; 
                oEr_Av.setError( "m000365", args, this.miLocale );
            }

            if ( !gutdob.equals("") && !gutdvi.equals("")) {
                String[] args = { literales.getString("e010106") }; 
                oEr_Av.setError( "m000360", args, this.miLocale );
            }

            if ( !gufdob.equals("") && !gufdvi.equals("")) {
                String[] args = { literales.getString("l000190") }; 
                oEr_Av.setError( "m000360", args, this.miLocale );
            }
            
            // A signer document type requires both gundvi and gufdvi. Each missing one adds its
            // own error.
            if ( !gutdvi.equals("") && gundvi.equals("")) {
                String[] args = { literales.getString("e010106"),
                		literales.getString("l000695")};
                oEr_Av.setError( "m000365", args, this.miLocale );
            }

            if ( !gutdvi.equals("") && gufdvi.equals("")) {
                String[] args = { literales.getString("e010106"),
                		literales.getString("l000190")}; 
                oEr_Av.setError( "m000365", args, this.miLocale );
            }
            
			// Si hay error termina con error 
		if (!oEr_Av.getError().isEmpty())
			// Retorna
			throw new MensajeException("ER_AV");
		
	}
   
	/**
	 * <p>
	 * Valida el BORRADO de un registro para verificar que sus campos clave no <br>
	 * están siendo utilizados por otras entidades <br> 
	 * Para validar hay que recorrer todos las clases relacionadas con la clase <br>
	 * actual y por cada una ver si existen entidades con el valor que se va<br> 
	 * a borrar . <br> 
	 * Si existe alguna no se deja borrar <br>
	 *	
	 * <p>
	 *
	 * @param miEntorno
	 * @param oCnx
	 * @param oEr_Av
	 * @throws MensajeException
	 */
	private void validaDependencias(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		
		ResourceBundle literales = ResourceBundle.getBundle("Literales", this.miLocale);

		// Recorrer todos las clases que existen para borrar con la clase actual <br>
		// a través del valor del primäro de los campos clave
		
		if (UsuarioGrupo.validaExistenciaUggrus(gugrus, oCnx)) {
			// Each dependent entity is checked independently and errors accumulate. Deletion is
			// refused if any of them still references gugrus.
			String[] args = { literales.getString(cEntidad), gugrus, literales.getString("f0104")}; 
			oEr_Av.setError( "m000075", args, this.miLocale );	
		}
		
		if (AutoRegistro.validaExistenciaAugrus(gugrus, oCnx)) {
			String[] args = { literales.getString(cEntidad), gugrus, literales.getString("f010301")}; 
			oEr_Av.setError( "m000075", args, this.miLocale );	
		}
		
		if (AutoProcedimiento.validaExistenciaApgrus(gugrus, oCnx)) {
			String[] args = { literales.getString(cEntidad), gugrus, literales.getString("f010302")}; 
			oEr_Av.setError( "m000075", args, this.miLocale );	
		}
        
		if (AutoInformacion.validaExistenciaAigrus(gugrus, oCnx)) {
			String[] args = { literales.getString(cEntidad), gugrus, literales.getString("f010303")}; 
			oEr_Av.setError( "m000075", args, this.miLocale );	
		}		
		
		if (AutoTDocumento.validaExistenciaAdgrus(gugrus, oCnx)) {
			String[] args = { literales.getString(cEntidad), gugrus, literales.getString("f010304")}; 
			oEr_Av.setError( "m000075", args, this.miLocale );	
		}
		
		if (AutoManual.validaExistenciaAmgrus(gugrus, oCnx)) {
			String[] args = { literales.getString(cEntidad), gugrus, literales.getString("f010305")}; 
			oEr_Av.setError( "m000075", args, this.miLocale );	
		}
		
		if (GrupoFuncion.validaExistenciaFggrus(gugrus, oCnx)) {
			String[] args = { literales.getString(cEntidad), gugrus, literales.getString("f0105")}; 
			oEr_Av.setError( "m000075", args, this.miLocale );	
		}
		
		if (ListaDistribucion.validaExistenciaLdgrus(gugrus, oCnx)) {
			String[] args = { literales.getString(cEntidad), gugrus, literales.getString("f0304")}; 
			oEr_Av.setError( "m000075", args, this.miLocale );	
		}

		// The group configured in the environment (getCggrut) can never be deleted, even with no
		// dependents.
		if (miEntorno.getCggrut().equals(gugrus)) {
			String[] args = { literales.getString(cEntidad), gugrus, literales.getString("f0102")}; 
			oEr_Av.setError( "m000080", args, this.miLocale );	
		}		

		// Si hay error termina con error 
		if (!oEr_Av.getError().isEmpty())
			// Retorna
			throw new MensajeException("ER_AV");
		
	}

	/**
	 * <p>
	 * Obtiene un bloqueo de ESCRITURA en la tabla d0003. Si el recurso no se<br>
	 * obtiene lanza un MensajeException.    <br>
	 * Se efectua un SELECT sobre todos los campos clave. <br>
	 * Los datos de entrada del método son los valores de los campos clave de la clase.<br>
	 *
	 * <p>
	 *
	 * @param cCodigo
	 * @param oCnx
	 * @param oEr_Av
	 * @throws MensajeException
	 */
	public void bloqueo(String cCodigo, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		// Declaración de variable 
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		
		try { 
			// NOWAIT makes Oracle fail at once instead of waiting when another session holds the
			// row. The row lock outlives this statement and lasts until the connection's
			// transaction ends.
			cSql = "SELECT '' FROM redgruus WHERE " +	cCampoCod + " = ? FOR UPDATE NOWAIT";
			oPstm = oCnx.prepareStatement(cSql);
			
            oPstm.setString(1, cCodigo);			
			oRset = oPstm.executeQuery();		
			// A missing row is converted into a SQLException. A row that does not exist and a row
			// locked by another session therefore both end as error m000055.
			if (!oRset.next()){
				throw new SQLException();
			}
		}// try
		catch (SQLException oExe) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", this.miLocale);
			String[] args = { literales.getString(cEntidad), cCodigo };
			// The entity literal and the code are passed as message arguments. The SQL cause
			// itself is not kept.
			oEr_Av.setError("m000055", args, this.miLocale);
			throw new MensajeException("ER_AV");
		} // Catch 
		finally {
		    try {
				if (oRset != null) oRset.close();
				if (oPstm != null) oPstm.close();
	        } 
	        catch (SQLException e) {}
		} // finally	
	} // bloqueo
	
	/**
	 * <p>
	 * Valida si la entidad actual con un código determinado existe en la BD<br>
	 * para ser utilizado por otras entidades<br>
	 * 
	 * <p>
	 *
	 * @param codigo
	 * @param oCnx
	 * @return
	 */
	public static boolean validaExistencia(String codigo, Conexion oCnx) {

		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		boolean lResul = false;
		
		try {
		    cSql = "SELECT ''  FROM redgruus" +
		    		" WHERE " + cCampoCod + "=  ?";
		    
            // Procesar el SQL
            oPstm = oCnx.prepareStatement(cSql);
            
            oPstm.setString(1, codigo);
            
            oRset = oPstm.executeQuery();
            
            // True only if a row with that code exists. A SQL error is also reported as false, so
            // "absent" and "unreadable" look the same to callers.
            lResul = oRset.next();
            
	    	} //try
	    	catch (SQLException oEx) {   
	    		lResul = false;
		}
		finally {
			try {
				if ( oRset != null) oRset.close();
				if ( oPstm != null) oPstm.close();
			} catch (SQLException e) {}
		}

	return lResul;
}  // validaExistencia

	/**
	 * <p>
	 * Ejecuta el INSERT de la clase actual <p>
	 * Asigna los valores actuales de la clase actual (propiedades)  a cada campo de la<br> 
	 * tabla de la BD mediante sentencias VALUES <p>
	 * En caso de alta actualiza todos los campos de la tabla<br>
	 * Antes de la actualización se realizan todas las comprobaciones de alta de la clase<br>
	 * El Error se dvuelve con el formato adecuado para ser tratado en la capa de Servicios <br>
	 * en el tratamiento de errores <p>
	 *
	 * <p>
	 *
	 * @param miEntorno
	 * @param oCnx
	 * @param oEr_Av
	 * @throws MensajeException
	 */
	public void insertarClase(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		// Declaración de variablel 
		String cSql = "";
		PreparedStatement oPstm = null;

		// No lock is taken here because the row does not exist yet. A duplicate gugrus surfaces as
		// a SQLException and is reported as m000040.
		try {
			// Validar la modificación antes de realizar  el alta
			validaAlta(miEntorno, oCnx, oEr_Av);
			
			//ESCRIBO EL INSERT
			cSql = "INSERT INTO redgruus (" + 
						cCampoCod + ", " + 
						cCampoDen + ", " + 
						"gunoga, " + 
						"guaapu, " + 
						"guadat, " + 
						"guaeex, " + 
						"gueaob, " + 
						"gutdob, " +  
						"gupsob, " + 
						"gutrob, " + 
						"gufdob, " +
						"gunoob, " + 
						"guthob, " + 
						"gutoob, " + 
						"gudire, " + 
						"guasob, " +
						"gumail, " + 
						"gudiub, " + 
						"gupobl, " + 
						"gucodp, " + 
						"gutelf," + 
						"guenti, " +
						"guorga, " + 
						"guenab, " +
						"guorab, " +
						"guimag," +
						"gumuni," +
						"guswrg, " + 
						"gudiob, " + 
						"gucoob, " + 
						"guteob, " + 
						"gufaob, " + 
						"guceob, " + 
						"gufnol, " + 
						"gundni, " + 
						"gulis1, " + 
						"gulis2, " + 
						"gulis3, " + 
						"gulis4, " + 
						"guatan, " + 
						"guadte," +
						"gufdes, " + 
						"gufhas," + 
						" guauto, " + 
						" guadve," +
						"gudovi, " + 
						"gutrvi, " +
						"gupsvi, " + 
						"gupcvi," +
						"gutdvi, " + 
						"gundvi, " + 
						"gufdvi, " + 
						"gufovi)" + 
						" VALUES " +
						"(?, ?,  ?, " +
						" ?, " +
						" ?, " +
						" ?, " +
						" ?, " +
						" ?, " +
						" ?, " +
						" ?, " +
						" ?, " +
						" ?, " +
						" ?, " +
						" ?, " +
						" ?, " +
						" ?," +
						" ?, " +
						" ?, " +
						" ?, " +
						" ?, " +
						" ?," +
						" ?, " +
						" ?, " +
						" ?," +
						" ?," +
						" ?," +
						" ?, " +
						" ?, " +
						" ?, " +
						" ?, " +
						" ?, " +
						" ?, " +
						" ?, " +
						" ?, " +
						" ?, " +
						" ?, " +
						" ?, " +
						" ?, " +
						" ?, " +
						" ?, " +
						" ?," +
						"to_date(?, '" + miEntorno.getCgfmtf() + "'), " +
						  "to_date(?, '" + miEntorno.getCgfmtf() + "')," +
						" ?, ?," +
						" ?, ?, ?, ?," +
						" ?, ?, ?, ?)";


			oPstm = oCnx.prepareStatement(cSql);
	
			// Binding order follows the column list: gugrus first, then guenti, guorga, guenab,
			// guorab, guimag, gumuni at 22 to 27. gufdes and gufhas (42, 43) must be text in the
			// environment date mask.
			oPstm.setString(1,  gugrus);
			oPstm.setString(2,  gunogu);
			oPstm.setString(3,  gunoga);
			oPstm.setString(4,  guaapu);
			oPstm.setString(5,  guadat);
			oPstm.setString(6,  guaeex);
			oPstm.setString(7,  gueaob);
			oPstm.setString(8,  gutdob);
			oPstm.setString(9,  gupsob);
			oPstm.setString(10,  gutrob);
			oPstm.setString(11,  gufdob);
			oPstm.setString(12,  gunoob);
			oPstm.setString(13,  guthob);
			oPstm.setString(14,  gutoob);
			oPstm.setString(15,  gudire);
			oPstm.setString(16,  guasob);
			oPstm.setString(17,  gumail);
			oPstm.setString(18,  gudiub);
			oPstm.setString(19,  gupobl);
			oPstm.setString(20,  gucodp);
			oPstm.setString(21,  gutelf);
			oPstm.setString(22,  guenti);
			oPstm.setString(23,  guorga);
			oPstm.setString(24,  guenab);
			oPstm.setString(25,  guorab);
			oPstm.setString(26,  guimag);
			oPstm.setString(27,  gumuni);
			oPstm.setString(28,  guswrg);
			oPstm.setString(29,  gudiob);
			oPstm.setString(30,  gucoob);
			oPstm.setString(31,  guteob);
			oPstm.setString(32,  gufaob);
			oPstm.setString(33,  guceob);
			oPstm.setString(34,  gufnol);
			oPstm.setString(35,  gundni);
			oPstm.setString(36,  gulis1);
			oPstm.setString(37,  gulis2);
			oPstm.setString(38,  gulis3);
			oPstm.setString(39,  gulis4);
			oPstm.setString(40,  guatan);
			oPstm.setString(41,  guadte);
			oPstm.setString(42,  gufdes);
			oPstm.setString(43,  gufhas);
			oPstm.setString(44,  guauto);
			oPstm.setString(45,  guadve);
			oPstm.setString(46,  gudovi);
			oPstm.setString(47,  gutrvi);
			oPstm.setString(48,  gupsvi);
			oPstm.setString(49,  gupcvi);
			oPstm.setString(50,  gutdvi);
			oPstm.setString(51,  gundvi);
			oPstm.setString(52,  gufdvi);
			oPstm.setString(53, gufovi);
			
			oPstm.executeUpdate();
	
		} //try
    	catch (SQLException oEx) {
    		ResourceBundle literales = ResourceBundle.getBundle("Literales", this.miLocale);
			// The entity literal and the code are passed as message arguments.
			String[] args = {literales.getString(cEntidad), gugrus};
			oEr_Av.setError( "m000040", args, this.miLocale );
			throw new MensajeException("ER_AV");
		}//catch 
		finally {
			try {
				if ( oPstm != null ) oPstm.close();
			} catch (SQLException e) {}
		}

	} // insertarClase
	
	/**
	 * <p>
	 * Inserta el Grupo actual y copia en él las autorizaciones de información,<br>
	 * procedimiento, registro y tipo de documento, y las funciones del grupo cGugrusV
	 * <p>
	 *
	 * @param cGugrusV
	 * @param miEntorno
	 * @param oCnx
	 * @param oEr_Av
	 * @throws MensajeException
	 */
	public void duplicarClase( String cGugrusV, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		// Insertar Grupo <br>
		this.insertarClase( miEntorno, oCnx, oEr_Av ) ;
		
		// Insertar Autoinformación
		AutoInformacion.duplicarGrupo (cGugrusV, gugrus, this.miLocale, oCnx, oEr_Av);
		
		// Insertar Autoprocedimiento
		AutoProcedimiento.duplicarGrupo(cGugrusV, gugrus, this.miLocale, oCnx, oEr_Av);
	
		// Insertar Autoregistro
		AutoRegistro.duplicarGrupo(cGugrusV, gugrus, this.miLocale, oCnx, oEr_Av);
		
		// Insertar AutoTdocumento
		AutoTDocumento.duplicarGrupo(cGugrusV, gugrus, this.miLocale, oCnx, oEr_Av);
		
		// Insertar GrupoFuncion
		GrupoFuncion.duplicarGrupo(cGugrusV, gugrus, this.miLocale, oCnx, oEr_Av);
		
	} // duplicarClase
	
	/**
	 * <p>
	 * Valida SÏ la entidad actual con un código determinado existe o no en la BD y devuelve el c0003<br>
	 * Debido a que diferentes partes del sistema necesitan este valor se hace desde aquí
	 * 
	 * <p>
	 *
	 * @param gugrus
	 * @param literales
	 * @param oCnx
	 * @return
	 */

	public static String getGunogu(String gugrus, ResourceBundle literales, Conexion oCnx) {
		// Declaración de variablel 
		String cSql = "";    		
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		String gunogu = "";

		try {
			cSql = "SELECT " + cCampoDen + 
					" FROM redgruus" + 
					" WHERE " + cCampoCod + " = ?";

			// Procesa el SQL
			oPstm = oCnx.prepareStatement(cSql);

			oPstm.setString(1, gugrus);			
		
			oRset = oPstm.executeQuery();
        
			// Not found yields literal l900070. A SQL error yields the SQL text. Both are returned
			// as if they were a name.
			lResul = oRset.next();
			if (lResul) { // Si tiene datos rellena los parametros  
				gunogu = oRset.getString(1);
			} // End If
			else {
				gunogu = literales.getString("l900070");
			} // En Else 

		} //try
    	catch (SQLException oSqlE) {
    		gunogu = cSql; 
	}//catch 
	finally {
		try {
			if (oRset != null) oRset.close();
			if ( oPstm != null) oPstm.close();
		} catch (SQLException e) {}
	}
	
	return gunogu;
}  // getGunogu

	/**
	 * <p>
	 * Obtiene el valor de los colores para CSS, Rutas para imágenes y ficheros
	 *
	 * <p>
	 *
	 * @param miEntorno
	 */
	public void getEstilos(RedEntorno miEntorno) {
		
		try {
			// The configuration file is named after the lowercase system name plus ".properties".
			// If loading throws IOException, it is swallowed and every style and path field keeps
			// its previous value.
			Configuracion oConfig = GestorConfiguraciones.getConfiguracion(miEntorno.getSist().toLowerCase() + ".properties", this.getClass().getClassLoader());
			ResourceBundle rutas = ResourceBundle.getBundle("redProp");
	
			// An empty guswrg is treated like "1". Any value other than "1", "2" or empty leaves
			// the style fields and cNombreApli unchanged, null if never set.
			if (getGuswrg().equals("1") || getGuswrg().equals("")) {
				this.cEstilos = oConfig.getProperty("cEstilos");
				this.cEstilosAbm = oConfig.getProperty("cEstilosAbm");
				this.cEstilosFil = oConfig.getProperty("cEstilosFil");
				this.cEstilosSel = oConfig.getProperty("cEstilosSel");
				this.cEstilosImp = oConfig.getProperty("cEstilosImp");
				this.cEstilosInfraCab = oConfig.getProperty("cEstilosInfraCab");
				this.cEstilosInfraMenu = oConfig.getProperty("cEstilosInfraMenu");
				this.cEstilosIE = oConfig.getProperty("cEstilosIE");
				this.cRutaImg = oConfig.getProperty("cRutaImg");
				this.cNombreApli = oConfig.getProperty("nombreSistema");
			}
			else if (getGuswrg().equals("2")) {
				this.cEstilos = oConfig.getProperty("cEstilosRI");
				this.cEstilosAbm = oConfig.getProperty("cEstilosRIAbm");
				this.cEstilosFil = oConfig.getProperty("cEstilosRIFil");
				this.cEstilosSel = oConfig.getProperty("cEstilosRISel");
				this.cEstilosImp = oConfig.getProperty("cEstilosRIImp");
				this.cEstilosInfraCab = oConfig.getProperty("cEstilosRIInfraCab");
				this.cEstilosInfraMenu = oConfig.getProperty("cEstilosRIInfraMenu");
				this.cEstilosIE = oConfig.getProperty("cEstilosRIIE");
				this.cRutaImg = oConfig.getProperty("cRutaImgRI");
				this.cNombreApli = oConfig.getProperty("nombreSistemaRI");
			}
			
			// cRutaAnaInf drops as many leading characters as cRutaSis has. With cRutaSis "/a/" (3
			// characters) and cRutaAna "/a/docs", it gives "docs". cRutaAna must start with and be
			// at least as long as cRutaSis. Otherwise substring throws
			// StringIndexOutOfBoundsException, which is not caught here.
			this.cRutaAna =  oConfig.getProperty("cRutaAna");
			// Ruta de ficheros relativa a la raíz del sistema
			this.cRutaAnaInf =  cRutaAna.substring(rutas.getString("cRutaSis").length()) ;
	} catch (IOException e) {}
	} //Estilos
	
	public String getEstilos() {
	    	return this.cEstilos;
	} 

	public String getEstilosAbm() {
    	return this.cEstilosAbm;
	}
	
	public String getEstilosFil() {
    	return this.cEstilosFil;
	}
	
	public String getEstilosSel() {
    	return this.cEstilosSel;
	}
	
	public String getEstilosImp() {
    	return this.cEstilosImp;
	}
	 
	public String getEstilosInfraCab() {
    	return this.cEstilosInfraCab;
	} 	 

	public String getEstilosInfraMenu() {
    	return this.cEstilosInfraMenu;
	} 	 
	 
	public String getEstilosIE() {
    	return this.cEstilosIE;
	}
	 
	public String getRutaImg() {
    	return this.cRutaImg;
	} 
	
	public String getRutaAna() {
    	return this.cRutaAna;
	} 
	 
	public String getRutaAnaInf() {
		return this.cRutaAnaInf;
	} 
	
	public String getNombreApli() {
    	return this.cNombreApli;
	} 
	
	/**
	 * <p>
	 * Valida si existe algún registro con gufnol no vacío
	 *
	 * <p>
	 *
	 * @param oCnx
	 * @return
	 */

	public static boolean validaExistenciaFnol(Conexion oCnx) {
		// Declaración de variablel 
		String cSql = "";    		
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		try {
			// ROWNUM = 1 stops at the first match. On Oracle an empty string is stored as NULL, so
			// "is not null" means "not empty".
			cSql = "SELECT ''  FROM redgruus" + 
					" WHERE gufnol is not null AND  " +
					" ROWNUM = 1";

			// Procesar el SQL
            oPstm = oCnx.prepareStatement(cSql);
    
            oRset = oPstm.executeQuery();
            
            lResul = oRset.next();

		} //try
    	catch (SQLException oEx) {   
    		lResul = false;
	}
	finally {
		try {
			if ( oRset != null) oRset.close();
			if ( oPstm != null) oPstm.close();
		} catch (SQLException e) {}
	}

    return lResul;
	}  // validaExistenciaFnol

	/**
	 * <p>
	 * Valida si existe algún registro con gundni no vacío
	 *
	 * <p>
	 *
	 * @param oCnx
	 * @return
	 */

	public static boolean validaExistenciaNdni(Conexion oCnx) {
		// Declaración de variablel 
		String cSql = "";    		
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		try {
			cSql = "SELECT ''  FROM redgruus" + 
					" WHERE gundni is not null AND  " +
					" ROWNUM = 1";

			// Procesar el SQL
            oPstm = oCnx.prepareStatement(cSql);
    
            oRset = oPstm.executeQuery();
            
            lResul = oRset.next();

		} //try
    	catch (SQLException oEx) {   
    		lResul = false;
	}
	finally {
		try {
			if ( oRset != null) oRset.close();
			if ( oPstm != null) oPstm.close();
		} catch (SQLException e) {}
	}

    return lResul;
	}  // validaExistenciaNdni

	/**
	 * <p>
	 * Valida si existe algún registro con guatan no vacío
	 *
	 * <p>
	 *
	 * @param oCnx
	 * @return
	 */

	public static boolean validaExistenciaAtan(Conexion oCnx) {
		// Declaración de variablel 
		String cSql = "";    		
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		try {
			cSql = "SELECT ''  FROM redgruus" + 
					" WHERE guatan is not null AND  " +
					" ROWNUM = 1";

			// Procesar el SQL
            oPstm = oCnx.prepareStatement(cSql);
    
            oRset = oPstm.executeQuery();
            
            lResul = oRset.next();

		} //try
    	catch (SQLException oEx) {   
    		lResul = false;
	}
	finally {
		try {
			if ( oRset != null) oRset.close();
			if ( oPstm != null) oPstm.close();
		} catch (SQLException e) {}
	}

    return lResul;
	}  // validaExistenciaAtan

	/**
	 * <p>
	 * Valida si existe algún registro con gutoob vacío
	 *
	 * <p>
	 *
	 * @param oCnx
	 * @return
	 */

	public static boolean validaExistenciaToob(Conexion oCnx) {
		// Declaración de variablel 
		String cSql = "";    		
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		try {
			// Unlike the three checks above, this one looks for a group whose gutoob is empty.
			cSql = "SELECT ''  FROM redgruus" + 
					" WHERE gutoob is null AND  " +
					" ROWNUM = 1";

			// Procesar el SQL
            oPstm = oCnx.prepareStatement(cSql);
    
            oRset = oPstm.executeQuery();
            
            lResul = oRset.next();

		} //try
    	catch (SQLException oEx) {   
    		lResul = false;
	}
	finally {
		try {
			if ( oRset != null) oRset.close();
			if ( oPstm != null) oPstm.close();
		} catch (SQLException e) {}
	}

    return lResul;
	}  // validaExistenciaToob

	/**
	 * <p>
	 * Cambiar el valor del nombre de la Aplicación
	 *
	 * <p>
	 *
	 * @param cNombreApli
	 */
	
	public void setNombreApli(String cNombreApli) {
		this.cNombreApli = cNombreApli;
	}
	
/**
 * <p>
 * Valida si entidad actual está vigente el día del proceso<br>
 * Para realiza esta validación se efectua una consulta para comprobar si<br>
 * hoy está dentro del rango de fechas<br>
 * Se devuelve cierto en caso de que se encuentre<br>
 * 
 * <p>
 *
 * @param miEntorno
 * @param oCnx
 * @return
 */
	public  boolean vigente(RedEntorno miEntorno, Conexion oCnx) {
		// Declaración de variablel 
		String cSql = "";    		
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;

		try {
			// Checks this instance's gufdes and gufhas, not the stored row. Empty values become
			// NULL and take the same open limits as leePantalla: 01/01/0001 and 31/12/4000. DUAL
			// returns one row exactly when today is inside the range.
			cSql = "SELECT '' from dual WHERE trunc(to_date('" + 
					UtilJava.hoy(miEntorno.getCgfmtf(), oCnx) +
					"', " + "'" + miEntorno.getCgfmtf() + "'), 'dd')" + 
					" between trunc(nvl(to_date(?, '" + miEntorno.getCgfmtf() + "'), " + 
						"to_date('01010001000000', 'ddmmyyyyhh24miss')), 'dd')" + 
					" and nvl(to_date(?, '" + miEntorno.getCgfmtf() + "'), " +
						 "to_date('31124000000000', 'ddmmyyyyhh24miss'))";
			
			// Procesar el SQL
	        oPstm = oCnx.prepareStatement(cSql);
	        // Both dates must be text in the environment mask, or to_date fails and the method
	        // returns false.
	        oPstm.setString(1, gufdes);
	        oPstm.setString(2, gufhas);
	        oRset = oPstm.executeQuery();
	        lResul = oRset.next();
		} //try
    	catch (SQLException oEx) {   
    		lResul = false;
	}
	finally {
		try {
			if ( oRset != null) oRset.close();
			if ( oPstm != null) oPstm.close();
		} catch (SQLException e) {}
	}

    return lResul;
	}  // vigente
	
} // Grupo
