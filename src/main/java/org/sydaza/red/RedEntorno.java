/*
 * Holds the environment settings in one serializable bean: user and group codes, browser, upload
 * and download paths, FTP, web and mail connection values, and a set of single-letter S/N or
 * numeric-code switches. Callers fill it through the setters and read it back through the getters,
 * and most values are plain strings stored as given, never checked against the code constants
 * declared in the class. Many getters have no field of their own but forward to the
 * RedConfiguracion, Usuario, UsuarioGrupo or Grupo object passed in earlier. Those four setters
 * must therefore run before the matching getters, or the call fails with a NullPointerException.
 * setNavegador also derives the HTML attribute text returned by getProtegido, and the static
 * getNavegador(int) turns a numeric browser code into the one-letter form the instance stores.
 */
package org.sydaza.red;

import java.io.Serializable;
import java.util.Locale;

// **************************************************************
//  Red. Descripción: Entorno para uso desde JavaBeans
// **************************************************************

public class RedEntorno implements Serializable {

   /**
    * Fixed version id for Java serialization; serializing an instance also writes miConf,
    * miUsuario, miUsuarioG and miGrupo, so when they are non-null their classes must be
    * Serializable too or writing fails with NotSerializableException.
    */
   private static final long serialVersionUID = 7076953305171084734L;

   /**
    * Source for every getCg... getter; it stays null until setConfiguracion is called, and those
    * getters throw NullPointerException while it is null.
    */
   private RedConfiguracion miConf = null;
   private Locale miLocale = null;
   /**
    * Stored apart from miLocale; setting the locale, the language or the charset never updates the
    * other two.
    */
   private String idioma = "";
   private String charset = "";
   private String ususua = "";           // Codigo del usuario
   private String uggrus = "";           // Codigo del usuario grupo
   /**
    * Read only through getUsuorg and getUsnous, which dereference it without a check, so
    * setUsuario must come first.
    */
   private Usuario miUsuario = null;
   /**
    * getUsuarioG returns this reference as is, even when null, while every getUg... getter
    * dereferences it and needs setUsuarioG first.
    */
   private UsuarioGrupo miUsuarioG = null;
   /**
    * Backs all getGu..., getEstilos... and getRuta... getters and getNombreApli, none of which
    * checks for null.
    */
   private Grupo miGrupo = null;
   private String navegador = "";
   /**
    * Holds the HTML attribute text built by setNavegador; it stays empty until that setter runs,
    * and no other setter changes it.
    */
   private String protegido = "";
   private String apeven = "I";          // Apertura de eventos modo I-Integrada E-Externa
   private String opcion = "";           // Opcion actual
   private String funcion = "";          // Funcion actual
   /**
    * S/N switches such as this one are kept as text and start at N; their setters accept any
    * string, so a value other than S or N is stored unchanged.
    */
   private String mulInt = "N";          // Multiples Internos
   private String recDen = "N";          // Con Recordset desplegado
   private String docume = "N";          // Con documentacion (ZIP)
   private String pathSubida = "";       // Path de subida de ficheros
   private String pathBajada = "";       // Path de acceso a ficheros
   /**
    * Defaults to true and tieneFTP to false, so a new instance treats pathSubida as a filesystem
    * path with no FTP step until told otherwise.
    */
   private boolean esPathFisico = true;  // Ruta de subida es relativa al filesystem (en caso contrario relativa al servidor web)
   private boolean tieneFTP = false;     // La ruta de subida se debe realizar por FTP
   /**
    * FTP, web and mail connection values, ports included, are stored as plain strings, so a port
    * is neither parsed nor range-checked here.
    */
   private String ftpPort = "";
   private String ftpUsu = "";
   private String ftpPwd = "";
   private String ftpUrl = "";
   /**
    * webUsu alone decides seAutentificaWeb: empty or null text means no web authentication.
    */
   private String webUsu = "";
   private String webPwd = "";
   private String envCor = "N";
   private String maiUrl = "";
   private String maiPort = "";
   private String maiUsu = "";
   private String maiPwd = "";
   private String maiDef = "";
   private String mGMaps = "N";
   /**
    * forNum and ordCol start as 1, which for ordCol equals ordCol_NORMAL.
    */
   private String forNum = "1";
   private String ordCol = "1";
   private String verTer = "N";
   private String vteSVD = "N";
   private String vteTEL = "N";
   private String proExt = "N";
   private String tdoExt = "N";
   private String uscnif = "";
   private String uscnom = "";
   /**
    * Meant to hold one of the uskcau_ codes 1 to 4; it starts empty and so matches none of them
    * until set, and uskaut below works the same way with the uskaut_ codes.
    */
   private String uskcau = "";           // El Usuario de conexion es Ciudadano,Representante,Sede o Funcionario
   private String uskaut = "";
   private String selTie = "N";
   /**
    * Kept as the text 50000, not a number; setSelOut does not reject non-numeric text, so anything
    * using it as a size has to parse it.
    */
   private String selOut = "50000";      // Tamaño máximo PL para seleccionar externos
   /**
    * Starts empty, which equals locArc_NO, so a new instance reports no file source until
    * setLocArc stores 1, 2 or 3.
    */
   private String locArc = "";           // Origen de acceso a ficheros
   /**
    * Unlike the other switches this one starts at S.
    */
   private String mulArc = "S";          // Multiples Ficheros
   private String conSICAP = "N";
   private String conGENES = "N";
   private String conNOE = "N";
   private String mAdmon = "N";          // Menu de Administración
   private String sist = "red";          // Identificador de nuestro SISTEMA

   /**
    * Hex RGB colour codes, one for each kind of event or session.
    */
   public  static final String colorEE              = "#B4DA6B";    // Eventos Externos
   public  static final String colorEI              = "#E3F1AD";    // Eventos Internos
   public  static final String colorSE              = "#A7B9E2";    // Sesiones Externas
   public  static final String colorSI              = "#E1E1F0";    // Sesiones Internas
   /**
    * Value constants for the text switches above; each pair uses S for yes and N for no, and the
    * matching fields start at the N value.
    */
   public  static final String  recDen_SI           = "S";          // Con Recordset desplegado
   public  static final String  recDen_NO           = "N";
   public  static final String  verTer_SI           = "S";          // Con Ventanas Terciarias
   public  static final String  verTer_NO           = "N";
   public  static final String  vteSVD_SI           = "S";          // Con Ventanas Terciarias sobre SVD
   public  static final String  vteSVD_NO           = "N";
   public  static final String  vteTEL_SI           = "S";          // Con Ventanas Terciarias sobre TELEMATICOS
   public  static final String  vteTEL_NO           = "N";
   /**
    * ordCol starts as 1, so ordCol_NORMAL applies unless setOrdCol stores 2.
    */
   public  static final String  ordCol_NORMAL       = "1";          // Ordenacion de Columnas normal
   public  static final String  ordCol_ICEX         = "2";          // Ordenacion de Columnas ICEX
   public  static final String  apeven_INTEGRADA    = "I";          // Eventos ventana integrada
   public  static final String  apeven_EXTERNA      = "E";          // Eventos ventana externa
   /**
    * Possible uskcau and uskaut codes; both fields start empty and so match none of these until
    * set.
    */
   public  static final String  uskcau_CIUDADANO    = "1";          // Ciudadanos
   public  static final String  uskcau_REPRESENTANTE= "2";          // Representantes
   public  static final String  uskcau_FUNCIONARIO  = "3";          // Funcionarios
   public  static final String  uskcau_SEDE         = "4";          // Sedes
   public  static final String  uskaut_CERTIFICADO  = "1";          // Usuario autentificado por certificado
   public  static final String  uskaut_USUARIO      = "2";          // Usuario autentificado por username
   /**
    * locArc_NO is empty text, the same as the locArc default.
    */
   public  static final String  locArc_NO           = "";           // No hay fichero
   public  static final String  locArc_RDF          = "1";          // RDF de MAPEX
   public  static final String  locArc_URL          = "2";          // Ruta URL
   public  static final String  locArc_FTP          = "3";          // Ruta FTP
   /**
    * One-letter browser codes returned by the static getNavegador(int); of these, only
    * navegador_NN changes what setNavegador writes into protegido.
    */
   public  static final String  navegador_IE        = "E";          // Internet Explorer
   public  static final String  navegador_NN        = "N";          // Netscape Navigator
   public  static final String  navegador_MZ        = "M";          // Mozilla
   public  static final String  navegador_CH        = "C";          // Chrome
   public  static final String  navegador_OP        = "O";          // Opera
   public  static final String  navegador_SA        = "S";
   public  static final String  navegador_OT        = "X";          // Otros navegadores
   /**
    * Same S/N form as the conSICAP, conGENES and conNOE fields, which all start at N.
    */
   public  static final String  conexionSICAP_SI    = "S";          // SI/NO conecta con SICAP para solicitar propuestas
   public  static final String  conexionSICAP_NO    = "N";
   public  static final String  conexionGENES_SI    = "S";          // SI/NO conecta con GENES para solicitar ofertas
   public  static final String  conexionGENES_NO    = "N";
   public  static final String  conexionNOE_SI      = "S";          // SI/NO conecta con NOEs (Nodos Observacion Entorno)
   public  static final String  conexionNOE_NO      = "N";

   //-------------------------------------------------------------------------------------------
   //                             S E T
   //-------------------------------------------------------------------------------------------

   public void setSist(String _sist)   	   	   	   {sist = _sist;}

   /**
    * Setters store the argument as given, with no null or value check; only setNavegador derives
    * anything from its input.
    */
   public void setConfiguracion(RedConfiguracion _miConf)    {miConf = _miConf;}
   public void setLocale(Locale _miLocale)   	   	   {miLocale = _miLocale;}
   public void setIdioma(String _idioma)   	   	   {idioma = _idioma;}
   public void setCharset(String _charset)   	   	   {charset = _charset;}
   public void setUsusua(String _ususua)   	   	   {ususua = _ususua;}
   public void setUsuario(Usuario _miUsuario)  	   	   {miUsuario = _miUsuario;}
   /**
    * Also sets protegido: N gets onfocus='this.blur()' so the field drops focus at once, and every
    * other code, empty included, gets readOnly; both add the protegido CSS class. A null argument
    * throws NullPointerException because equals is called on the new value, leaving navegador null
    * while protegido keeps its old text.
    */
   public void setNavegador(String _navegador)             {navegador=_navegador;
                                                            if (navegador.equals("N"))
                                                            { protegido = "onfocus='this.blur()' class='protegido'"; }
                                                            else
                                                            { protegido = "readOnly class='protegido'"; }
                                                           }
   public void setApeven(String _modo) 		   	   {apeven = _modo;}
   public void setUggrus(String _uggrus)   	   	   {uggrus = _uggrus;}
   public void setUsuarioG(UsuarioGrupo _miUsuarioG)       {miUsuarioG = _miUsuarioG;}
   public void setGrupo(Grupo _miGrupo)   	   	   {miGrupo = _miGrupo;}
   public void setOpcion(String _opcion)   	   	   {opcion = _opcion;}
   public void setFuncion(String _funcion)   	   	   {funcion = _funcion;}
   public void setMulInt(String _mulInt)   	   	   {mulInt = _mulInt;}
   public void setRecDen(String _recDen)   	   	   {recDen = _recDen;}
   public void setDocume(String _docume)   	   	   {docume = _docume;}
   public void setPathSubida(String _pathSubida)   	   {pathSubida = _pathSubida;}
   /**
    * Setting esPathFisico or tieneFTP does not alter pathSubida; the three are read as a group by
    * callers of the getters.
    */
   public void setEsPathFisico(boolean _esPathFisico)      {esPathFisico  =_esPathFisico;}
   public void setTieneFTP(boolean _tieneFTP)   	   {tieneFTP = _tieneFTP;}
   public void setPathBajada(String _pathBajada)   	   {pathBajada = _pathBajada;}
   public void setFtpPort(String _ftpPort)   	   	   {ftpPort = _ftpPort;}
   public void setFtpUsu(String _ftpUsu)   	   	   {ftpUsu = _ftpUsu;}
   public void setFtpPwd(String _ftpPwd)   	   	   {ftpPwd = _ftpPwd;}
   public void setFtpUrl(String _ftpUrl)   	   	   {ftpUrl = _ftpUrl;}
   public void setWebUsu(String _webUsu)   	   	   {webUsu = _webUsu;}
   public void setWebPwd(String _webPwd)   	   	   {webPwd = _webPwd;}
   public void setEnvCor(String _envCor)   	   	   {envCor = _envCor;}
   public void setMaiUrl(String _maiUrl) 		   {maiUrl = _maiUrl;}
   public void setMaiPort(String _maiPort)   	   	   {maiPort = _maiPort;}
   public void setMaiUsu(String _maiUsu)   	   	   {maiUsu = _maiUsu;}
   public void setMaiPwd(String _maiPwd)   	   	   {maiPwd = _maiPwd;}
   public void setMaiDef(String _maiDef)   	   	   {maiDef = _maiDef;}
   public void setUscnif(String _uscnif)   	   	   {uscnif = _uscnif;}
   public void setUscnom(String _uscnom)   	   	   {uscnom = _uscnom;}
   public void setMGMaps(String _mGMaps)   	   	   {mGMaps = _mGMaps;}
   public void setForNum(String _forNum)               {forNum = _forNum;}
   public void setOrdCol(String _ordCol)               {ordCol = _ordCol;}
   public void setVerTer(String _verTer)               {verTer = _verTer;}
   public void setVteSVD(String _vteSVD)               {vteSVD = _vteSVD;}
   public void setVteTEL(String _vteTEL)   	   	   {vteTEL = _vteTEL;}
   public void setProExt(String _proExt)   	   	   {proExt = _proExt;}
   public void setTdoExt(String _tdoExt)   	   	   {tdoExt = _tdoExt;}
   public void setUskcau(String _uskcau)   	   	   {uskcau = _uskcau;}
   public void setUskaut(String _uskaut)   	   	   {uskaut = _uskaut;}
   public void setSelTie(String _selTie)   	   	   {selTie = _selTie;}
   public void setSelOut(String _selOut)   	   	   {selOut = _selOut;}
   public void setLocArc(String _locArc)   	   	   {locArc = _locArc;}
   public void setMulArc(String _mulArc)   	   	   {mulArc = _mulArc;}
   public void setConSICAP(String _conSICAP)   	   	   {conSICAP = _conSICAP;}
   public void setConGENES(String _conGENES)   	   	   {conGENES = _conGENES;}
   public void setConNOE(String _conNOE)   	   	   {conNOE = _conNOE;}
   public void setMAdmon(String _mAdmon)   	   	   {mAdmon = _mAdmon;}

   //-------------------------------------------------------------------------------------------
   //                             G E T
   //-------------------------------------------------------------------------------------------

   public String getSist() {return sist;}
   /**
    * Each getCg... call reads miConf at call time rather than a copy, so it reflects later changes
    * in that object and throws NullPointerException if setConfiguracion was never called.
    */
   public String getCgvers() {return miConf.getCgvers();}
   public String getCgejer() {return miConf.getCgejer();}
   public String getCgesnu() {return miConf.getCgesnu();}
   public String getCgfmte() {return miConf.getCgfmte();}
   public String getCgfnol() {return miConf.getCgfnol();}
   public String getCgndni() {return miConf.getCgndni();}
   public String getCgsept() {return miConf.getCgsept();}
   /**
    * getCgraiz and getCgraid return int, unlike the other configuration getters, which return
    * text.
    */
   public int    getCgraiz() {return miConf.getCgraiz();}
   public int    getCgraid() {return miConf.getCgraid();}
   public String getCgfmtf() {return miConf.getCgfmtf();}
   public String getCgfmtj() {return miConf.getCgfmtj();}
   public String getCgfmth() {return miConf.getCgfmth();}
   public String getCggrut() {return miConf.getCggrut();}
   public String getCgfpro() {return miConf.getCgfpro();}
   public String getCgatan() {return miConf.getCgatan();}
   public String getCglian() {return miConf.getCglian();}
   public String getIdioma() {return idioma;}
   public String getCharset() {return charset;}
   public Locale getLocale() {return miLocale;}
   public String getUsusua() {return ususua;}
   /**
    * Both forward to miUsuario, which has no getter of its own here.
    */
   public String getUsuorg() {return miUsuario.getUsuorg();}
   public String getUsnous() {return miUsuario.getUsnous();}
   /**
    * Returns the stored group code, not a value taken from miUsuarioG or miGrupo.
    */
   public String getUggrus() {return uggrus;}
   public String getNavegador() {return navegador;}
   /**
    * Returns empty text until setNavegador has run once.
    */
   public String getProtegido() {return protegido;}
   public String getApeven() {return apeven;}
   public String getOpcion() {return opcion;}
   public String getFuncion() {return funcion;}
   /**
    * Returns the stored reference itself, so it may be null, and changes made through it show up
    * in the getUg... forwards below.
    */
   public UsuarioGrupo getUsuarioG() {return miUsuarioG;}
   /**
    * Every getUg... getter from here on forwards to miUsuarioG at call time.
    */
   public String getUgpaid() {return miUsuarioG.getUgpaid();}
   public String getUgpobd() {return miUsuarioG.getUgpobd();}
   public String getUgfise() {return miUsuarioG.getUgfise();}
   public String getUgfale() {return miUsuarioG.getUgfale();}
   public String getUgtire() {return miUsuarioG.getUgtire();}
   public String getUgsure() {return miUsuarioG.getUgsure();}
   public String getUglibd() {return miUsuarioG.getUglibd();}
   public String getUgouod() {return miUsuarioG.getUgouod();}
   public String getUgduod() {return miUsuarioG.getUgduod();}
   public String getUgdocd() {return miUsuarioG.getUgdocd();}
   public String getUgfodd() {return miUsuarioG.getUgfodd();}
   public String getUgprod() {return miUsuarioG.getUgprod();}
   public String getUgtrad() {return miUsuarioG.getUgtrad();}
   public String getUgfunc() {return miUsuarioG.getUgfunc();}
   public String getUgmdua() {return miUsuarioG.getUgmdua();}
   public String getUgmnot() {return miUsuarioG.getUgmnot();}
   public String getUgmasu() {return miUsuarioG.getUgmasu();}
   public String getUgnise() {return miUsuarioG.getUgnise();}
   /**
    * From here to getNombreApli every getter forwards to miGrupo, the getEstilos... and getRuta...
    * ones included, so setGrupo must have been called first.
    */
   public String getGunogu() {return miGrupo.getGunogu();}
   public String getGuaapu() {return miGrupo.getGuaapu();}
   public String getGuaeex() {return miGrupo.getGuaeex();}
   public String getGutdob() {return miGrupo.getGutdob();}
   public String getGupsob() {return miGrupo.getGupsob();}
   public String getGutrob() {return miGrupo.getGutrob();}
   public String getGunoob() {return miGrupo.getGunoob();}
   public String getGufdob() {return miGrupo.getGufdob();}
   public String getGutoob() {return miGrupo.getGutoob();}
   public String getGudire() {return miGrupo.getGudire();}
   public String getGuasob() {return miGrupo.getGuasob();}
   public String getGumail() {return miGrupo.getGumail();}
   public String getGudiub() {return miGrupo.getGudiub();}
   public String getGupobl() {return miGrupo.getGupobl();}
   public String getGutelf() {return miGrupo.getGutelf();}
   public String getGuorga() {return miGrupo.getGuorga();}
   public String getGuenti() {return miGrupo.getGuenti();}
   public String getGuorab() {return miGrupo.getGuorab();}
   public String getGuenab() {return miGrupo.getGuenab();}
   public String getGumuni() {return miGrupo.getGumuni();}
   public String getGuimag() {return miGrupo.getGuimag();}
   public String getGuswrg() {return miGrupo.getGuswrg();}
   public String getGudiob() {return miGrupo.getGudiob();}
   public String getGucoob() {return miGrupo.getGucoob();}
   public String getGuteob() {return miGrupo.getGuteob();}
   public String getGufaob() {return miGrupo.getGufaob();}
   public String getGuceob() {return miGrupo.getGuceob();}
   public String getGufnol() {return miGrupo.getGufnol();}
   public String getGundni() {return miGrupo.getGundni();}
   public String getGulis1() {return miGrupo.getGulis1();}
   public String getGulis2() {return miGrupo.getGulis2();}
   public String getGulis3() {return miGrupo.getGulis3();}
   public String getGulis4() {return miGrupo.getGulis4();}
   public String getGuatan() {return miGrupo.getGuatan();}
   public String getGuadte() {return miGrupo.getGuadte();}
   public String getGuauto() {return miGrupo.getGuauto();}
   public String getGuadve() {return miGrupo.getGuadve();}
   public String getGudovi() {return miGrupo.getGudovi();}
   public String getGutrvi() {return miGrupo.getGutrvi();}
   public String getGupsvi() {return miGrupo.getGupsvi();}
   public String getGupcvi() {return miGrupo.getGupcvi();}
   public String getGutdvi() {return miGrupo.getGutdvi();}
   public String getGundvi() {return miGrupo.getGundvi();}
   public String getGufdvi() {return miGrupo.getGufdvi();}
   public String getGufovi() {return miGrupo.getGufovi();}
   public String getEstilos() {return miGrupo.getEstilos();}
   public String getEstilosAbm() {return miGrupo.getEstilosAbm();}
   public String getEstilosFil() {return miGrupo.getEstilosFil();}
   public String getEstilosSel() {return miGrupo.getEstilosSel();}
   public String getEstilosImp() {return miGrupo.getEstilosImp();}
   public String getEstilosInfraCab() {return miGrupo.getEstilosInfraCab();}
   public String getEstilosInfraMenu() {return miGrupo.getEstilosInfraMenu();}
   public String getEstilosIE() {return miGrupo.getEstilosIE();}
   public String getRutaImg() {return miGrupo.getRutaImg();}
   public String getRutaAna() {return miGrupo.getRutaAna();}
   public String getRutaAnaInf() {return miGrupo.getRutaAnaInf();}
   public String getNombreApli() {return miGrupo.getNombreApli();}
   public String getMulInt() {return mulInt;}
   public String getRecDen() {return recDen;}
   public String getDocume() {return docume;}
   public String getPathSubida() {return pathSubida;}
   public String getPathBajada() {return pathBajada;}
   public boolean getEsPathFisico() {return esPathFisico;}
   public boolean getTieneFTP() {return tieneFTP;}
   public String getFtpPort() {return ftpPort;}
   public String getFtpUsu() {return ftpUsu;}
   public String getFtpPwd() {return ftpPwd;}
   public String getFtpUrl() {return ftpUrl;}
   public String getWebUsu() {return webUsu;}
   public String getWebPwd() {return webPwd;}
   /**
    * Returns true only for a non-empty webUsu. A null webUsu is first replaced by empty text, so
    * this query writes the field: after setWebUsu(null) and one call, getWebUsu returns empty text
    * instead of null. webPwd plays no part, so an empty password still gives true when the user
    * name is set.
    */
   public boolean seAutentificaWeb() {if (webUsu==null) {webUsu = "";}
                                      if ("".equals(webUsu)) { return false; }
				      else { return true;} }
   public String getEnvCor() {return envCor;}
   public String getMaiUrl() {return maiUrl;}
   public String getMaiPort() {return maiPort;}
   public String getMaiUsu() {return maiUsu;}
   public String getMaiPwd() {return maiPwd;}
   public String getMaiDef() {return maiDef;}
   public String getMGMaps() {return mGMaps;}
   public String getForNum() {return forNum;}
   public String getOrdCol() {return ordCol;}
   public String getVerTer() {return verTer;}
   public String getVteSVD() {return vteSVD;}
   public String getVteTEL() {return vteTEL;}
   public String getUscnif() {return uscnif;}
   public String getUscnom() {return uscnom;}
   public String getProExt() {return proExt;}
   public String getTdoExt() {return tdoExt;}
   public String getUskcau() {return uskcau;}
   public String getUskaut() {return uskaut;}
   public String getSelTie() {return selTie;}
   /**
    * Returns the text as stored, 50000 by default, without converting it.
    */
   public String getSelOut() {return selOut;}
   public String getLocArc() {return locArc;}
   public String getMulArc() {return mulArc;}
   public String getConSICAP() {return conSICAP;}
   public String getConGENES() {return conGENES;}
   public String getConNOE() {return conNOE;}
   public String getMAdmon() {return mAdmon;}

   /**
    * Maps a numeric browser code to a navegador constant by testing each known number in turn: 1
    * gives E, 2 gives N, 3 gives M, 4 gives O, 7 gives S and 8 gives C. Any other number, such as
    * 0, 5, 6 or a negative value, falls through to X. Being static it needs no instance, and its
    * result is the form setNavegador expects, where code 2 becomes N and selects the blur variant
    * of protegido.
    */
   public static String getNavegador(int sesionNav) {
       if (sesionNav==1) return navegador_IE; // Explorer
       if (sesionNav==2) return navegador_NN; // Netscape Navigator
       if (sesionNav==3) return navegador_MZ; // Mozilla
       if (sesionNav==8) return navegador_CH; // Chrome
       // The tests are not in numeric order, but each returns at once and every number is
       // distinct, so the order does not change the result.
       if (sesionNav==4) return navegador_OP; // Opera
       if (sesionNav==7) return navegador_SA;
       return navegador_OT; // Otros Navegadores
   }

}
