/*
 * Holds the search criteria for a list of registry entries and checks them before the search runs.
 * The constructor stores each criterion as passed, and the String getters turn a null criterion
 * into an empty string and keep it. A few setters let callers change some criteria after
 * construction. validaFiltro reads the criteria through those getters, rewrites each filled date
 * with UtilJava.convierteFecha, and checks codes against the database through the Conexion. Every
 * failure is added to the ErrorAviso, and the exception is thrown only after all checks, so one
 * call reports every problem at once.
 */
package org.sydaza.red;

import java.io.Serializable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

public class RegistroFiltro implements Serializable{	
	//---------------------------------------------------------
	private static final long serialVersionUID = -787366183243708882L;
	private String origen; //Procede de Acuse o de Registro
	private String orden; //Ordenación de la lista.
	private String estado;
	private String relibr;
	private String renues;
	private String represDD; //Fecha de presentación Desde
	private String represDH; //Fecha de presentación Hasta
	private String rereceDD; //Fecha de recepción Desde
	private String rereceDH; //Fecha de recepción Hasta
	private String rendoc;
	private String retran;
	private String retire;
	private String resure;
	private String selectT;
	private String rexcot;
	private String ntnoto;
	private String selectUO;
	private String reversO;
	private String reouor;
	private String selectUD;
	private String reversD;
	private String reduor;
	private String reasun;
	private String reipro;
	private String reicar;
	private String regrus; //Grupo
	private String reusua;
	private String refecoD; //Fecha de contestación desde
	private String refecoH; //Fecha de contestación hasta
	private String reavurD; //Fecha de aviso de urgencia desde
	private String reavurH; //Fecha de aviso de urgencia hasta
	private String selectD;
	private String adtido;
	private String adfedoD;
	private String adfedoH;
	private String adtitu;
	private String acuse;
	private String reauor;
	private String contes;
	private String reatra;
	/**
	 * Boolean criteria are primitives, so unlike the String ones they need no null handling;
	 * lPriva comes from the constructor, while lResum and lResumT start false and change only
	 * through their setters.
	 */
	private boolean lPriva;
	private boolean lResum;
	private boolean lResumT;
	private String reejer;
	/**
	 * Starts as the empty string, which is also the value of swBus_FRASE_EXACTA, so a filter whose
	 * search mode was never set reads as that mode.
	 */
	private String swBus= "";
	/**
	 * Not assigned by the constructor, so it stays null until setRehpot runs, and getRehpot
	 * returns an empty string until then.
	 */
	private String rehpot;
	/**
	 * The constructor sets this to "T", the value of administracion_TODAS, and only setReadmi
	 * changes it.
	 */
	private String readmi;
	/**
	 * Every setError call uses this locale, while validaFiltro takes its labels from
	 * miEntorno.getLocale(), so labels and messages can come from different locales.
	 */
	private Locale miLocale;

	//******************************************
	// CONSTANTES
	//******************************************
	public static final String origen_REGISTRO = "1";
	/**
	 * origen codes are numeric strings compared against getOrigen(); because a null origen becomes
	 * an empty string, a filter without an origen matches none of them.
	 */
	public static final String origen_ACUSE = "2";
	public static final String origen_CONTESTACION= "3";
	public static final String origen_LDISTRIBUCION= "4";
	public static final String origen_SINPATRON = "5";
	public static final String origen_ATRASADAS = "6";
	public static final String origen_EXTENDIDA = "7";
	public static final String origen_UORGANIZATIVA = "8";
	public static final String origen_UORGANIZATIVADOCUM = "9";
	public static final String origen_NUMERO = "10";
	public static final String origen_BANDEJA = "11";
	public static final String origen_ACUSE_R = "12";
	
	/**
	 * None of the orden codes is the empty string, so a filter built with a null orden matches no
	 * ordering constant.
	 */
	public static final String orden_FECHA = "1";
	public static final String orden_DIAS_RETRASO = "2";
	public static final String orden_USUARIO = "3";
	public static final String orden_NOMBRE_TERCERO = "4";
	
	/**
	 * swBus_FRASE_EXACTA is the empty string, so it also matches a null swBus once getSwBus has
	 * replaced the null.
	 */
	public static final String swBus_TODAS_PALABRAS = "1";
	public static final String swBus_CUALQUIER_PALABRA = "2";
	public static final String swBus_FRASE_EXACTA = "";
	
	
	public static final String administracion_TODAS = "T";
	
		
	//******************************************
	// CONSTRUCTOR
	//******************************************
	public RegistroFiltro(String _origen, String _orden, String _estado,
			String _relibr, String _renues, String _represDD, String _represDH,
			String _rereceDD, String _rereceDH, String _rendoc, String _retran,
			String _retire, String _resure, String _selectT, String _rexcot,
			String _ntnoto, String _selectUO, String _reversO, String _reouor,
			String _selectUD, String _reversD, String _reduor, String _reasun,
			String _reipro, String _reicar, String _regrus,
			String _reusua, String _refecoD, String _refecoH,
			String _selectD, String _adtido, String _adfedoD, String _adfedoH,
			String _adtitu, String _acuse, String _reauor, String _contes,
			String _reatra, boolean _lPriva, String _reejer,String _reavurD,String _reavurH,
			Locale _miLocale) {
		super();
		
		// Each field is assigned exactly as passed, nulls included; null handling is left to the
		// getters.
		this.origen    = _origen;
		this.orden     = _orden;
		this.estado    = _estado;
		this.relibr    = _relibr;
		this.renues    = _renues;
		this.represDD  = _represDD;
		this.represDH  = _represDH;
		this.rereceDD  = _rereceDD;
		this.rereceDH  = _rereceDH;
		this.rendoc    = _rendoc;
		this.retran    = _retran;
		this.retire    = _retire;
		this.resure    = _resure;
		this.selectT   = _selectT;
		this.rexcot    = _rexcot;
		this.ntnoto    = _ntnoto;
		this.selectUO  = _selectUO;
		this.reversO   = _reversO;
		this.reouor    = _reouor;
		this.selectUD  = _selectUD;
		this.reversD   = _reversD;
		this.reduor    = _reduor;
		this.reasun    = _reasun;
		this.reipro    = _reipro;
		this.reicar    = _reicar;
		this.regrus    = _regrus;
		this.reusua    = _reusua;
		this.refecoD   = _refecoD;
		this.refecoH   = _refecoH;
		this.reavurD   = _reavurD;
		this.reavurH   = _reavurH;
		this.selectD   = _selectD;
		this.adtido    = _adtido;
		this.adfedoD   = _adfedoD;
		this.adfedoH   = _adfedoH;
		this.adtitu    = _adtitu;
		this.acuse     = _acuse;
		this.reauor    = _reauor;
		this.contes    = _contes;
		this.reatra    = _reatra;
		this.lPriva    = _lPriva;
		this.lResum    = false;
		this.lResumT    = false;
		this.reejer    = _reejer; // Para traer solo del ejercicio
		this.readmi    = "T";
		this.miLocale = _miLocale;
	}
	//******************************************
	// GET
	//******************************************
	public String getOrigen(){
		// Each String getter replaces a null field with an empty string and stores that value, so
		// the getter never returns null and later direct reads of the field see the empty string;
		// validaFiltro depends on this.
		if(origen==null){origen="";}
		return origen;
	}
	public String getOrden(){
		if(orden==null){orden="";}
		return orden;
	}
	public String getEstado() {
		if(estado==null){estado="";}
		return estado;
	}
	public String getRelibr() {
		if(relibr==null){relibr="";}
		return relibr;
	}
	public String getRenues() {
		if(renues==null){renues="";}
		return renues;
	}
	public String getRepresDD() {
		if(represDD==null){represDD="";}
		return represDD;
	}
	public String getRepresDH() {
		if(represDH==null){represDH="";}
		return represDH;
	}
	public String getRereceDD() {
		if(rereceDD==null){rereceDD="";}
		return rereceDD;
	}
	public String getRereceDH() {
		if(rereceDH==null){rereceDH="";}
		return rereceDH;
	}
	public String getRendoc() {
		if(rendoc==null){rendoc="";}
		return rendoc;
	}
	public String getRetran() {
		if(retran==null){retran="";}
		return retran;
	}
	public String getRetire() {
		if(retire==null){retire="";}
		return retire;
	}
	public String getResure() {
		if(resure==null){resure="";}
		return resure;
	}
	public String getSelectT() {
		if(selectT==null){selectT="";}
		return selectT;
	}
	public String getRexcot() {
		if(rexcot==null){rexcot="";}
		return rexcot;
	}
	public String getNtnoto() {
		if(ntnoto==null){ntnoto="";}
		return ntnoto;
	}
	public String getSelectUO() {
		if(selectUO==null){selectUO="";}
		return selectUO;
	}
	public String getReversO() {
		if(reversO==null){reversO="";}
		return reversO;
	}
	public String getReouor() {
		if(reouor==null){reouor="";}
		return reouor;
	}
	public String getSelectUD() {
	   if(selectUD==null){selectUD="";}
	   return selectUD;
	}
	public String getReversD() {
		if(reversD==null){reversD="";}
		return reversD;
	}
	public String getReduor() {
		if(reduor==null){reduor="";}
		return reduor;
	}
	public String getReasun() {
		if(reasun==null){reasun="";}
		return reasun;
	}
	public String getReipro() {
		if(reipro==null){reipro="";}
		return reipro;
	}

	public String getReicar() {
		if(reicar==null){reicar="";}
		return reicar;
	}
	//Grupo
	public String getRegrus() {
		if(regrus==null){regrus="";}
		return regrus;
	}
	
	public String getReusua() {
		if(reusua==null){reusua="";}
		return reusua;
	}
	public String getRefecoD() {
		if(refecoD==null){refecoD="";}
		return refecoD;
	}
	public String getRefecoH() {
		if(refecoH==null){refecoH="";}
		return refecoH;
	}
	public String getReavurD() {
		if(reavurD==null){reavurD="";}
		return reavurD;
	}
	public String getReavurH() {
		if(reavurH==null){reavurH="";}
		return reavurH;
	}
	
	
	public String getSelectD() {
		if(selectD==null){selectD="";}
		return selectD;
	}
	public String getAdtido()  {
		if(adtido==null){adtido="";}
		return adtido;
	}
	public String getAdfedoD()  {
		if(adfedoD==null){adfedoD="";}
		return adfedoD;
	}
	public String getAdfedoH() {
		if(adfedoH==null){adfedoH="";}
		return adfedoH;
	}
	public String getAdtitu() {
		if(adtitu==null){adtitu="";}
		return adtitu;
	}

	public String getAcuse() {
		if(acuse==null){acuse="";}
		return acuse;
	}

	public String getReauor() {
		if(reauor==null){reauor="";}
		return reauor;
	}

	public String getContes() {
		if(contes==null){contes="";}
		return contes;
	}
	
	public String getReatra() {
		if(reatra==null){reatra="";}
		return reatra;
	}
	
	public boolean getLPriva(){
		return lPriva;
	}
	public boolean getLResum(){
		return lResum;
	}
	public boolean getLResumT(){
		return lResumT;
	}
	
	//Para traer solo del ejercicio
	public String getReejer() {
		if(reejer==null){reejer="";}
		return reejer;
	}
	public String getSwBus() {
		if(swBus==null){swBus="";}
		return swBus;
	}
	
	public String getRehpot() {
		if(rehpot==null){rehpot="";}
		return rehpot;
	}
	public String getReadmi() {
		if(readmi==null){readmi="";}
		return readmi;
	}
	//******************************************
	// SET
	//******************************************
	public void setLResum(boolean _lResum){
		this.lResum = _lResum;
	}	
	public void setLResumT(boolean _lResumT){
		this.lResumT = _lResumT;
	}	
	public void setRetire(String _retire){
		// Setters store the value as given, null included; the matching getter turns a null back
		// into an empty string on its next call.
		this.retire =_retire;
	}
	public void setRepresDD(String _represDD){
		this.represDD =_represDD;
	}
	public void setRepresDH(String _represDH){
		this.represDH =_represDH;
	}
	public void setReasun(String _reasun){
		this.reasun =_reasun;
	}
	public void setSwBus(String _swBus){
		this.swBus =_swBus;
	}
	public void setRehpot(String _rehpot){
		this.rehpot =_rehpot;
	}
	public void setReadmi(String _readmi){
		this.readmi =_readmi;
	}
	//******************************************
	// MÉTODOS
	//******************************************
	public void validaFiltro(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
		// Field labels for the error arguments are read from the Literales bundle for the
		// environment's locale; a missing key makes getString throw MissingResourceException and
		// stops the remaining checks.
		ResourceBundle literales  = ResourceBundle.getBundle("Literales", miEntorno.getLocale());
		// Los criterios ausentes (null) se tratan como vacíos.
		getRelibr(); getRepresDD(); getRepresDH(); getRereceDD(); getRereceDH(); getRefecoD(); getRefecoH();
		// These calls are made only for their side effect: each check below compares a field with
		// the empty string, so a field left null would count as filled and be passed to the
		// database lookups.
		getReavurD(); getReavurH(); getAdfedoD(); getAdfedoH(); getRendoc(); getRetran(); getReversO();
		getReouor(); getReversD(); getReduor(); getReipro(); getReicar(); getRegrus(); getAdtido(); getReauor();

		//Libro
		if(!"".equals(this.relibr) && !Libro.validaExistencia(this.relibr, oCnx)){
			// Each failed existence check adds message m000065 with the field label and the value
			// that was not found; the method then continues, so later checks can add more errors.
			String [] args = {literales.getString("e010103"), this.relibr};
			oEr_Av.setError("m000065", args, miLocale);
		}
		//Fecha de presentación desde
		if(!"".equals(this.represDD)){
			// Each filled date is rewritten by convierteFecha, using the environment's cgfmtf as
			// both the input and the output format; this happens before the range checks below,
			// which compare the rewritten values.
			this.represDD = UtilJava.convierteFecha(this.represDD, miEntorno.getCgfmtf(), miEntorno.getCgfmtf(), oCnx);
		}
		//Fecha de presentación hasta
		if(!"".equals(this.represDH)){
			this.represDH = UtilJava.convierteFecha(this.represDH, miEntorno.getCgfmtf(), miEntorno.getCgfmtf(), oCnx);
		}
		//Fecha de recepción desde
		if(!"".equals(this.rereceDD)){
			this.rereceDD = UtilJava.convierteFecha(this.rereceDD, miEntorno.getCgfmtf(), miEntorno.getCgfmtf(), oCnx);
		}
		//Fecha de recepción hasta
		if(!"".equals(this.rereceDH)){
			this.rereceDH = UtilJava.convierteFecha(this.rereceDH, miEntorno.getCgfmtf(), miEntorno.getCgfmtf(), oCnx);
		}
		//Fecha de Contestación desde
		if(!"".equals(this.refecoD)){
			this.refecoD = UtilJava.convierteFecha(this.refecoD, miEntorno.getCgfmtf(), miEntorno.getCgfmtf(), oCnx);
		}
		//Fecha de Contestación hasta
		if(!"".equals(this.refecoH)){
			this.refecoH = UtilJava.convierteFecha(this.refecoH, miEntorno.getCgfmtf(), miEntorno.getCgfmtf(), oCnx);
		}
		//Fecha de Aviso de urgencia desde
		if(!"".equals(this.reavurD)){
			this.reavurD = UtilJava.convierteFecha(this.reavurD, miEntorno.getCgfmtf(), miEntorno.getCgfmtf(), oCnx);
		}
		//Fecha de Aviso de urgencia hasta
		if(!"".equals(this.reavurH)){
			this.reavurH = UtilJava.convierteFecha(this.reavurH, miEntorno.getCgfmtf(), miEntorno.getCgfmtf(), oCnx);
		}
		//Fecha de documento desde
		if(!"".equals(this.adfedoD)){
			this.adfedoD = UtilJava.convierteFecha(this.adfedoD, miEntorno.getCgfmtf(), miEntorno.getCgfmtf(), oCnx);
		}
		//Fecha de documento hasta
		if(!"".equals(this.adfedoH)){
			this.adfedoH = UtilJava.convierteFecha(this.adfedoH, miEntorno.getCgfmtf(), miEntorno.getCgfmtf(), oCnx);
		}

		//Validación de fechas de presentación
		if(!"".equals(this.represDD) && !"".equals(this.represDH) && !UtilJava.validaFecha(this.represDD, this.represDH, miEntorno.getCgfmtf(), oCnx)){
			// A date range is checked only when both ends are filled, so a from-date with an empty
			// to-date passes; on failure m000090 gets two labels, the field literal joined by a
			// space to l000125 and to l000120.
			String [] args = {literales.getString("l000620") + " " + literales.getString("l000125"), literales.getString("l000620") + " " + literales.getString("l000120")};
			oEr_Av.setError("m000090", args, miLocale);
		}

		//Validación de fechas de recepción
		if(!"".equals(this.rereceDD) && !"".equals(this.rereceDH) && !UtilJava.validaFecha(this.rereceDD, this.rereceDH, miEntorno.getCgfmtf(), oCnx)){
			String [] args = {literales.getString("l000645") + " " + literales.getString("l000125"), literales.getString("l000645") + " " + literales.getString("l000120")};
			oEr_Av.setError("m000090", args, miLocale);
		}

		//Referencia del documento origen (expediente)
		if(!"".equals(this.rendoc) && !Registro.validaExistenciaRendoc(this.rendoc, oCnx)){
			String [] args = {literales.getString("l000650"), this.rendoc};
			oEr_Av.setError("m000065", args, miLocale);
		}

		//Soporte.
		if(!"".equals(this.retran) && !Soporte.validaExistencia(this.retran, oCnx)){
			String [] args = {literales.getString("e010109"), this.retran};
			oEr_Av.setError("m000065", args, miLocale);
		}

		//Tercero (tipo, nombre, DNI o CIF, calle ,número y otras señas)
		//Elemento 3 = Razón Social
		if("3".equals(this.selectT)){
			// For selectT "3", element 0 of the lookup result is a status and element 1 replaces
			// rexcot; existeNombre must return at least two elements, or elementAt throws
			// ArrayIndexOutOfBoundsException.
			Vector<String> v = new Vector<String>(0);
			String cResult = "";

			//La razón social no es obligatoria, puede venir vacía para buscar todo
			//o parcialmente para buscar por parte de ella.
			v = Tercero.existeNombre(this.ntnoto, this.rexcot, oCnx);

			cResult = v.elementAt(0);
			this.rexcot  = v.elementAt(1);
			v.addElement("");

			// Status "N" reports m000065 and status "I" reports m000170, both with ntnoto; any
			// other status adds no error.
			if("N".equals(cResult)){
				String [] args = {literales.getString("e010102"), this.ntnoto};
				oEr_Av.setError("m000065", args, miLocale);
			}else if("I".equals(cResult)){
				String [] args = {literales.getString("e010102"), this.ntnoto};
				oEr_Av.setError("m000170", args, miLocale);
			}
		}

		//Elemento 4 = DNI, puede estar vacío
		if("4".equals(this.selectT)){
			Vector<String> v = new Vector<String>(0);
			String cResult = "";

			// Works like the selectT "3" case, but existeDNI must also return element 2, which
			// replaces ntnoto before the messages are built, so the messages show the value
			// returned by the lookup.
			v = Tercero.existeDNI(this.ntnoto, this.rexcot, oCnx);

			cResult = v.elementAt(0);
			this.rexcot  = v.elementAt(1);
			this.ntnoto  = v.elementAt(2);

			if("N".equals(cResult)){
				String [] args = {literales.getString("e010102"), this.ntnoto};
				oEr_Av.setError("m000065", args, miLocale);
			}else if("I".equals(cResult)){
				String [] args = {literales.getString("e010102"), this.ntnoto};
				oEr_Av.setError("m000170", args, miLocale);
			}
		}

		//Versión de la Estructura Orgánica del destinatario (si el origen no es Algunos Libros de Registro)
		String eoversAux = "";
		// An unknown reversO is reported here, but reouor below is still checked against that same
		// version, so one bad version can add two errors.
		if(!"".equals(this.reversO) && !UOrganica.existeVersion(this.reversO, oCnx)){
			String [] args = {literales.getString("l000200"), this.reversO};
			oEr_Av.setError("m000065", args, miLocale);
		}

		//Código de la unidad orgánica del destinatario (si el origen no son Algunos Libros de Registro)
		if(!"".equals(this.reouor)){
			// The unit is looked up in reversO, or in the environment's cgvers when reversO is
			// empty; for example, reversO "" with reouor "X" checks X in the cgvers version.
			eoversAux = reversO;
			if("".equals(eoversAux)){
				eoversAux = miEntorno.getCgvers();
			}

			if(!UOrganica.validaExistencia(eoversAux, this.reouor, oCnx)){
				String [] args = {literales.getString("l000660"), this.reouor};
				oEr_Av.setError("m000065", args, miLocale);
			}
		}

		//Versión de la Estructura Orgánica del destinatario (si el origen es Algunos Libros de Registro)
		if(!"".equals(this.reversD) && !UOrganica.existeVersion(this.reversD, oCnx)){
			String [] args = {literales.getString("l000200"), this.reversD};
			oEr_Av.setError("m000065", args, miLocale);
		}

		//Código de la unidad orgánica del destinatario (si el origen son Algunos Libros de Registro)
		if(!"".equals(this.reduor)){
			// Uses the same fallback to cgvers as reouor, this time based on reversD, and reports
			// with label l000670.
			eoversAux = reversD;
			if("".equals(eoversAux)){
				eoversAux = miEntorno.getCgvers();
			}

			if(!UOrganica.validaExistencia(eoversAux, this.reduor, oCnx)){
				String [] args = {literales.getString("l000670"), this.reduor};
				oEr_Av.setError("m000065", args, miLocale);
			}
		}

		//Procedimiento /  trámite al que se destina la entrada
		//Valida el código del procedimiento
		if(!"".equals(this.reipro)){
			// reicar is checked only once reipro is found, and not at all when getProExt is "S";
			// an unknown reipro therefore gives one error even if reicar is also wrong.
			if(!Procedimiento.validaExistencia(this.reipro, oCnx)){
				String [] args = {literales.getString("e010108"), this.reipro};
				oEr_Av.setError("m000065", args, miLocale);
			}else{
				//Valida el código de la carpeta
				if(!"".equals(this.reicar) &&
				   !"S".equals(miEntorno.getProExt()) &&
				   !Carpeta.validaExistencia(miEntorno, this.reipro, this.reicar, oCnx)){
					String [] args = {literales.getString("l000730"), this.reicar};
					oEr_Av.setError("m000065", args, miLocale);
				}
			}
		}

		//Grupo
		if(!"".equals(this.regrus)){
			if(!Grupo.validaExistencia(this.regrus, oCnx)){
				String [] args = {literales.getString("e0103"), this.regrus};
				oEr_Av.setError("m000065", args, miLocale);
			}
		}		
		
		//Fechas de contestación
		if(!"".equals(this.refecoD) && !"".equals(this.refecoH) && !UtilJava.validaFecha(this.refecoD, this.refecoH, miEntorno.getCgfmtf(), oCnx)){
			String [] args = {literales.getString("l000690") + " " + literales.getString("l000125"), literales.getString("l000690") + " " + literales.getString("l000120")};
			oEr_Av.setError("m000090", args, miLocale);
		}
		//Fechas de aviso de urgencia
		if(!"".equals(this.reavurD) && !"".equals(this.reavurH) && !UtilJava.validaFecha(this.reavurD, this.reavurH, miEntorno.getCgfmtf(), oCnx)){
			String [] args = {literales.getString("l000820") + " " + literales.getString("l000125"), literales.getString("l000820") + " " + literales.getString("l000120")};
			oEr_Av.setError("m000090", args, miLocale);
		}
		//Tipo de documento
		if(!"".equals(this.adtido)){
			//Administración Externa
			if("S".equals(miEntorno.getTdoExt())){
				// A getTdoExt value of "S" sends the check to TDocumentoExt; any other value, null
				// included, uses TDocumento.
				if(!TDocumentoExt.validaExistencia(this.adtido, oCnx)){
					String [] args = {literales.getString("e010106"), this.adtido};
					oEr_Av.setError("m000065", args, miLocale);
				}
			}else{
				//Administración Interna
				if(!TDocumento.validaExistencia(this.adtido, oCnx)){
					String [] args = {literales.getString("e010106"), this.adtido};
					oEr_Av.setError("m000065", args, miLocale);
				}
			}
		}
		//Fecha de documento.
		if(!"".equals(this.adfedoD) && !"".equals(this.adfedoH) && !UtilJava.validaFecha(this.adfedoD, this.adfedoH, miEntorno.getCgfmtf(), oCnx)){
			String [] args = {literales.getString("l000190") + " " + literales.getString("l000125"), literales.getString("l000190") + " " + literales.getString("l000120")};
			oEr_Av.setError("m000090", args, miLocale);
		}

		//Usuario
		if(!"".equals(this.reauor) && !UOrganica.validaExistencia(miEntorno.getCgvers(), this.reauor, oCnx)){
			//Se valida el usuario como una Unidad Orgánica
			String [] args = {literales.getString("e010104"), this.reauor};
			oEr_Av.setError("m000065", args, miLocale);
		}

		//Si se ha rellenado la denominación del tercero
		if(!"".equals(this.ntnoto) && "1".equals(this.getSelectT())){
		}

		// All errors are raised together, and the exception carries only "ER_AV", so callers must
		// read the messages from the ErrorAviso they passed in; errors already in that ErrorAviso
		// before the call also cause the throw.
		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}			
	}
		
}
