package red;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.Registro;
import org.sydaza.red.Tercero;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.BaseDatos;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.DatosPan;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;
import org.sydaza.red.infra.Oracle;

/**
 * Links a parent register (rmapup) with an annotation register (rmapua) through a row in redminte,
 * and carries the interested party's code, identifier, name and rehpot. miLocale picks the literal
 * and message bundles used for errors.
 */
public class RegistroInteresado implements Serializable
{
    /** Campo serialVersionUID */
    private static final long serialVersionUID = -6341961222671699659L;
    /** Campo rmapup */
    private String rmapup;
    /** Campo rmapua */
    private String rmapua;
    /** Campo rmiden */
    private String rmiden;
    /** Campo tondni */
    private String tondni;
    /** Campo ntnoto */
    private String ntnoto;
    /** Campo rehpot */
    private String rehpot;
    /** Variable miLocale : Contiene el objeto Locale con el idioma actual. */
    private Locale miLocale;
    /** Variable cEntidad : Entidad de bloqueos. */
    public static final String cEntidad = "e030104";
    public static final String cEntidadP = "f030104";

    /**
     * Constructor de Registro dados Apunte Diario
     */
	public RegistroInteresado(String RegistroPadre,
							Locale _miLocale)
	{
		// Only the parent is set here, so rmapua stays null. This form suits leePantalla, not
		// insertarClase, which reads rmapua.
		rmapup	= RegistroPadre;
		miLocale    = _miLocale;
	}

    /**
     * Constructor de Registro dados Apunte Diario
     */
	public RegistroInteresado(String RegistroPadre,
							  String RegistroAnotacion,
        						  Locale _miLocale)
	{
		rmapup	= RegistroPadre;
		rmapua  = RegistroAnotacion;
		miLocale    = _miLocale;
	}

    /**
     * Constructor de Registro Asiento CIS
     */
	public RegistroInteresado(String RegistroPadre,
							  String RegistroAnotacion,
							  String InteresadoCodigo,
							  String InteresadoId,
							  String InteresadoNombre,
							  String Poderhabiente,
							  Locale _miLocale)
	{
		rmapup	= RegistroPadre;
		rmapua  = RegistroAnotacion;
		rmiden  = InteresadoCodigo;
		tondni  = InteresadoId;
		ntnoto  = InteresadoNombre;
		rehpot  = Poderhabiente;
		miLocale    = _miLocale;
	}

    /**
     * Consulta de Interesados dada una Registro Apunte Diario.
     * @param vPan Vector en el que se cargan los datos de la lista.
     * @param nRegsPan Número de registros que cargar en la lista.
     * @param nPantalla Número de la pantalla.
     * @param cOrden Orden
     * @param cPosic Posicionamiento del cursor.
     * @param cFiltro Filtro sobre Apellidos
     * @param oCnx Conexión a la base de datos Oracle
     * @return Datos de la pantalla cargada.
     * @exception MensajeException
     */
    public DatosPan leePantalla(Vector<String[]> vPan,
                                int nRegsPan,
                                int nPantalla,
                                String cOrden,
                                String cPosic,
                                String cFiltro,
                                Conexion oCnx)
        throws MensajeException
    {
        // Sentencia preparada
        PreparedStatement oPstm   = null;
        // Sentencia SQL
        String cSql           = "";
        // SQL. Sentencia para el filtrado.
        String cSqlFiltro     = Oracle.filtro("tonoto");
        // SQL. Sentencia para El desde de la sql dependiendo de la página y página.
        String cSqlDesde      = "";
        // Dato de posicionamiento: Código.
        String cDatoCod   	  = "";
        // Dato de posicionamiento: Nombre.
        String cDatoDen   	  = "";
        // Posición dentro de los parámetros a rellenar en la sentencia.
        int nPos	          = 1;
        // Objeto que devuelve los datos de la pantalla si todo se ha llenado correctamente.
        DatosPan oDatosPan;
        //'''' BD     ''''
        //'''' Inicio ''''
        try
        {
            // Pages are numbered from 1, so zero or a negative page is treated as the first page.
            if (nPantalla < 1)
            {
                nPantalla = 1;
            }
            // With an empty filter the LIKE clause is dropped. The parameter bound further down is
            // skipped on the same test, which keeps placeholders and values in step.
            if ("".equals(cFiltro))
            {
                cSqlFiltro = "";
            }
            // Modificamos el SQL según sea para interesado o otros tidentificadores.
            // Si no hay anotaciones para el registro padre
            if ( !hayAnotaciones(rmapup, oCnx) )
            {
                // Entonces seleccionaremos como interesado el Interesado de
                // La Anotación Pendiente..
                cSql = Cadenas.concatenar(new String[]
                {
                	"SELECT reapua, tonoto FROM REDREGIS_V1 ",
                    " WHERE reapua = ?",
                    cSqlFiltro
                });
                // If the parent has no rows in redminte, the list holds only the parent's own
                // record. It is looked up in REDREGIS_V1 by reapua, using the parent code.
                oPstm = oCnx.prepareStatement(cSql);
                oPstm.setString(nPos++, rmapup);
            }
            // Pero si tiene aceptaciones pendientes
            else
            {
                // Entonces seleccionaremos como interesados los de las aceptaciones
                // Pendientes, si cumplen con el filtro.
                cSql ="SELECT rmapua, tonoto FROM redminte_v1";
                // Si el orden es 1, presupone que se ha realizado una nueva consulta.
                if ("1".equals(cOrden))
                {
                    // Situación de SQL desde.
                    if (nPantalla > 1)
                    {
                        // si la lista ya tiene datos, cogemos el último
                        final String[] aRegistro = vPan.elementAt(nPantalla - 2);
                        // los campos clave del Registro (código).
                        cDatoCod = aRegistro[0];
                        // el campo a comparar (descripción).
                        cDatoDen = aRegistro[1];
                        // Prepara la primera parte de la situación de la consulta SQL
                        // para paginar.
                        cSqlDesde =
                            "AND ( (rmapup = ? AND " + UtilJava.paginarOracle("tonoto",
                                   " > ") + ") OR ";
                        // Prepara la segunda parte de la situación de la consulta
                        // SQL para paginar.
                        cSqlDesde =
                            cSqlDesde + "      (rmapup = ? AND " +
                            UtilJava.paginarOracle("tonoto", " = ") +
                                " AND rmapua > nvl(?, 0) ) )";
                    }
                    // Completa la sentencia con la situación de posicionamiento.
                    cSql =
                            cSql + " WHERE 1=1" + cSqlDesde + " AND (rmapup = ? AND " +
                            UtilJava.situarOracle("tonoto", " >= ") + cSqlFiltro + ")";
                    // The ORDER BY (tonoto, then rmapua) must match the paging condition, which
                    // resumes strictly after the last (tonoto, rmapua) pair shown. Changing one
                    // without the other repeats or skips rows.
                    cSql =
                            cSql + " ORDER BY " + Oracle.nls("tonoto") +", rmapua";
                }
                // Values are bound by the running counter nPos in the same order as the
                // placeholders were appended. The paging pair comes first, then the parent and
                // position, then the filter last. With paging on page 3 plus a filter, that is
                // positions 1 to 5, 6 to 7 and 8.
                oPstm = oCnx.prepareStatement(cSql);
                // Ponemos los datos en la sentencia.
                // Situación desde.
                if ("1".equals(cOrden))
                {
                    // The code column is bound through nvl(?, 0) in the SQL, so a null code from
                    // the previous row still compares against 0.
                    if (nPantalla > 1)
                    {
                        // Los datos de la primera parte de la paginación.
                        // Rmapup
                        oPstm.setString(nPos++, rmapup);
                        // El campo descripción.
                        oPstm.setString(nPos++, cDatoDen);
                        // Los datos de la paginación segunda
                        // Rmapup
                        oPstm.setString(nPos++, rmapup);
                        // El campo descripción.
                        oPstm.setString(nPos++, cDatoDen);
                        // El campo clave codigo.
                        oPstm.setString(nPos++, cDatoCod);
                    }
                    // Rmapup
                    oPstm.setString(nPos++, rmapup);
                    // El campo que establecemos para el posicionamiento.
                    oPstm.setString(nPos++, cPosic);
                }
            }
            // situación de filtrado.
            if (!"".equals(cFiltro))
            {
                // el dato que se comparará con en like.
                oPstm.setString(nPos++, "%".concat(cFiltro).concat("%"));
            }
            // Loads up to nRegsPan rows of page nPantalla into vPan and returns the screen data.
            // The statement is closed in finally whatever the outcome.
            oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);
        }
        catch (SQLException oSqlE)
        {
            // The SQL text is appended to the driver message so the failing statement can be told
            // apart in the raised exception.
            cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
            throw new MensajeException(cSql);
        }
		finally
		{
		    //'''' BD      ''''
		    //'''' Cierre  ''''
		    try
		    {
		        //'''' Sentencias ''''
		        if (oPstm != null) oPstm.close();
		    }
			// OJO Sin gestión de excepciones.
			catch (SQLException ignore){}
		}
		// Only reached when the load succeeded, because the catch always throws.
		return oDatosPan;
    }
    
    /**
     * Inserta un Registro en Red.
     *
     * @param miEntorno Entorno actual RED
     * @param nAvisosAnt Número de avisos anteriores.
     * @param oCnx Conexión a la base de datos.
     * @param oEr_Av Mensaje de error o aviso.
     * @throws MensajeException Error en la ejecución.
     */
    public void insertarClase(RedEntorno miEntorno,
                              int nAvisosAnt,
                              Conexion oCnx,
                              ErrorAviso oEr_Av)
        throws MensajeException
    {
        // The statement and result set are shared by the whole method and closed once in finally.
        String cSql = "";
        PreparedStatement oPstm  = null;
        ResultSet oRset = null;
        String escribe = "";
        
        // rmapua must not be null here. An empty rmapua means a new annotation record has to be
        // created from the parent before the link is inserted.
        try
        {
            //'''' obtenemos el padre del registro anotación.
            getRmapup(oCnx);
            
            //'''' Si es el primer Registro de interesado.
            if ( ! hayAnotaciones(rmapup, oCnx) )
            {
                //'''' Ponemos la marca para traspasar los datos de la AP.
                escribe = "X";
            }
            
            //'''' Damos de alta el registro pendiente mediante clase registro
            if (rmapua.equals(""))  //Si el registro no existe, se da de alta como registro normal en acuerdo.
            {
                //''''' Hemos de leer primero los datos del padre y cambiar el campo alta a 'A'.
                //''''' Accedemos al módulo Registro de acuerdo.
                Registro RegistroPrincipal = new Registro(miLocale);
                // The new annotation copies the parent's data, read after getRmapup so that rmapup
                // already holds the resolved parent.
                RegistroPrincipal.leeDatos(miEntorno, rmapup, oCnx);
                String revers = RegistroPrincipal.getRevers();
                String relibr = RegistroPrincipal.getRelibr();
                String retire = RegistroPrincipal.getRetire();

                //''''' Copiamos los datos de la Registro padre
                String resure = RegistroPrincipal.getResure();
                // repres must hold at least two space-separated tokens (from and to). Otherwise
                // nextToken throws NoSuchElementException, which is not an SQLException, so it is
                // not turned into the m000040 error.
                String repres = RegistroPrincipal.getRepres();
                //''''' Desmenuzamos repres
                StringTokenizer str = new StringTokenizer(repres, " ");
                String represD = str.nextToken(" ");
                String represH = str.nextToken(" ");


                //''''' Copiamos los campos uno a uno. 
                String reejer = RegistroPrincipal.getReejer();

                // El código de anotación se deja en blanco.
                String reapua = "";
                
                // Copiamos los datos que seremos responsables modificar conforme
                // a las anotaciones pendientes:
                //''''  rendoc
                String rendoc = RegistroPrincipal.getRendoc();
                //''''  renoto
                String reasun = RegistroPrincipal.getReasun();
                //''''  reouor
                String reouor = RegistroPrincipal.getReouor();
                // No copiamos los valores de regrus en el caso de que se haya realizado
                // en el registro padre, pues, los datos que se va a realizar
                // son operaciones de adminsitrador y entre otras cosas nos vale igual.
                String regrus =  "";
                // ''''  reduor
                String reduor = RegistroPrincipal.getReduor();

                //'''' tondni del Emisor y del Receptor
                //'''' Obtenemos los dat.del interesado
                String recoto = "";
                String tondniO = "";
                String ntnotoO = "";
                // The interested party goes in as origin only when retire and resure are both "E".
                // It goes in as destination when they are "S" and "E". In every other case recoto
                // and both identifier/name pairs stay empty.
                if (retire.equals("E") && resure.equals("E")) //Si es Emisor
                {
                    recoto = rmiden;
                    tondniO = tondni;
                    ntnotoO = ntnoto;
                }
                String tondniD = "";
                String ntnotoD = "";
                if (retire.equals("S") && resure.equals("E")) //Si es Receptor
                {
                    recoto = rmiden;
                    tondniD = tondni;
                    ntnotoD = ntnoto;
                }
                //''''  retran
                String retran = RegistroPrincipal.getRetran();
                //''''  reobse
                String reobse = RegistroPrincipal.getReobse();
                //''''  refrec
                String refrec = RegistroPrincipal.getRefrec();
                //''''  refeco
                String refeco = RegistroPrincipal.getRefeco();     
                //''''  reipro
                String reipro = RegistroPrincipal.getReipro();
                //''''  reicar
                String reicar = RegistroPrincipal.getReicar();
                //''''  rexpro
                String rexpro = RegistroPrincipal.getRexpro();
                //''''  rexsig
                String rexsig = RegistroPrincipal.getRexsig();
                //''''  rercot
                String rercot = RegistroPrincipal.getRercot();
                // The identifier is read fresh from Tercero by the parent's rercot rather than
                // copied from the parent record.
                String tondniR = Tercero.getTondni(rercot, oCnx);
                String ntnotoR = "";
                String reprex = RegistroPrincipal.getReprex();
                String retdex = RegistroPrincipal.getRetdex();
                String readmi = RegistroPrincipal.getReadmi();

                Registro RegistroNuevo = new Registro(revers, //''''  revers
                                                           relibr, //''''  relibr
                                                           retire, //''''  retire
                                                           resure, //''''  resure
                                                           repres, //''''  repres
                                                           represD, //''''  represD
                                                           represH, //''''  represH
                                                           reejer, //''''  reejer
                                                           reapua, //''''  reapua
                                                           rendoc, //''''  rendoc
                                                           reasun, //''''  renoto
                                                           regrus, //''''  regrus
                                                           reouor, //''''  reouor
                                                           reduor, //''''  reduor
                                                           recoto, //''''  recoto
                                                           tondniO, //''''  tondniO
                                                           ntnotoO, //''''  ntnotoO
                                                           tondniD, //''''  tondniD

													       //Otros
														   ntnotoD, //''''  ntnotoD
													       retran, //''''  retran
													       reobse, //''''  reobse
													       refrec, //''''  refrec
													       refeco, //''''  refeco
													       reipro, //''''  reipro
													       reicar, //''''  reicar
													       rexpro, //''''  rexpro
													       rexsig, //''''  rexsig
													       rercot, //''''  rercot
													       tondniR, //''''  tondniR
													       ntnotoR, //''''  ntnotoR
                                                          "X", //''''  Ponemos retle  = X para que se desmarque desde ACUERDO,
                                                          // los datos provienen de una anotación pendiente CIS
													       rehpot, //''''  Sin valor por defecto. 
													       reprex, //''''  Sin valor por defecto. 
													       retdex, //''''  Sin valor por defecto.
													       RegistroPrincipal.getRekrdc(), //''''  rekrdc.
													       "",//''''  kName.
													       miLocale);
                // readmi has no slot in the constructor, so it is set separately before inserting.
                RegistroNuevo.setReadmi(readmi);
                // The new record is inserted with alta "A". A failure there leaves rmapua empty
                // and the method exits before any link is written.
                RegistroNuevo.insertarClase("", "A", nAvisosAnt, miEntorno, oCnx, oEr_Av);
                //''''' Si no da error y no ha abandonado la transacción, obtenemos los datos del acuerdo que hemos insertado.
                rmapua  = RegistroNuevo.getReapua();
                // The party data is reloaded from what was actually stored, so rmiden, tondni and
                // ntnoto reflect the inserted record and not the constructor arguments.
                rmiden  = RegistroNuevo.getRecoto();
                tondni  = Tercero.getTondni(rmiden, oCnx);
                ntnoto  = RegistroNuevo.getRenoto();
            }

            //''''' Validamos la operación.
            validaAlta(miEntorno, oCnx, oEr_Av);
            
            //''''' Creación de la relación dado el código de Registro de Anotación.
            cSql = Cadenas.concatenar(new String[]
                                               {
                                                "INSERT INTO redminte",
                                                " (rmapup, rmapua)",
                                                " VALUES ",
                                                " (?,      ?)"
                                               });
            // The link row is written only after validation passes. The check for whether the
            // parent had links (escribe) had to be taken before this insert, since afterwards
            // hayAnotaciones is always true.
            oPstm = oCnx.prepareStatement(cSql);
            oPstm.setString(1, rmapup);
            oPstm.setString(2, rmapua);
            oPstm.executeUpdate();
            
            //''''' Si es preciso, traspasamos los datos de la anotación pendiente al registro padre.
        	if ("X".equals(escribe))
        	{
                //''''' Si hay solicitante a traspasar.
                RegistroInteresado miRegIP = new RegistroInteresado(rmapup,rmapup, miLocale);
                // This nested call links the parent to itself. It cannot recurse again: the insert
                // above already gave the parent a redminte row, so hayAnotaciones is true and
                // escribe stays empty. Since rmapua equals rmapup and is non-empty, no new record
                // is created either.
                miRegIP.insertarClase(miEntorno, nAvisosAnt, oCnx, oEr_Av);
        		//''''' Copiamos los datos que seremos responsables modificar conforme
				//''''' a las anotaciones pendientes:
				//''''' Leemos el REGISTRO padre.
				Registro miReg = new Registro(rmapup,"X",miLocale);
				//''''' Modificamos el registro padre
				miReg.modificarClaseMI(miEntorno, oCnx, oEr_Av);
        	}
        }
        catch (SQLException oEx)
        {
        	// Según el caso, el código de la excepción.
			ResourceBundle literales = ResourceBundle.getBundle("Literales",miLocale);
			// The error message names the entity and the annotation code, which may still be empty
			// if the failure came before the new record was inserted.
			String[] args = { literales.getString(cEntidad),rmapua };
			oEr_Av.setError("m000040",args,miLocale);
			throw new MensajeException("ER_AV");
        }
        finally
        {
            try
            {
                // The result set is closed before its statement, and close errors are ignored so
                // they cannot hide the original exception.
                if (oRset != null) oRset.close();
                if (oPstm != null) oPstm.close();
            } catch (SQLException ignore) {}
        }
    }

    /**
     * Modifica un Registro.Solo modificamos el interesado
     *
     * @param miEntorno Entorno Red
     * @param oCnx Conexión a la base de datos.
     * @param oEr_Av Mensaje de error o aviso.
     * @throws MensajeException Error en la ejecución.
     */
	public void modificarClase(RedEntorno miEntorno,
							   Conexion oCnx,
							   ErrorAviso oEr_Av)
        throws MensajeException
    {
        // Validation runs before anything is read or written. It throws if oEr_Av holds any error,
        // including errors recorded before this call.
        validaModifica(miEntorno, oCnx, oEr_Av);

        //''''' Leemos los datos del acuerdo.
        Registro miRegistroAnt = new Registro(miLocale);
        // Only the party fields change. retire, resure and repres are carried over unchanged from
        // the stored record.
        miRegistroAnt.leeDatos(miEntorno, rmapua, oCnx);

        //''''' Copiamos los datos que no se pueden modificar y
        //''''' los tidentificadores de la siguiente.
        Registro miRegistroNue = new Registro(rmapua,
                                                   miRegistroAnt.getRetire(),
                                                   miRegistroAnt.getResure(),
                                                   miRegistroAnt.getRepres(),

                                                   rmiden,
                                                   tondni,
                                                   ntnoto,
                                                   miLocale
                                                   );

        //''''' Invocamos a la operación modificar desde Registro.
        miRegistroNue.modificarClaseInteresado(miEntorno, oCnx, oEr_Av);

        //''''' Obtenemos los datos del acuerdo que hemos modificado.
        rmiden = miRegistroNue.getRecoto();
        // The party data is refreshed from the modified record, as after an insert.
        tondni = Tercero.getTondni(rmiden, oCnx);
        ntnoto = miRegistroNue.getRenoto();
    }

    /**
     * Valida que se pueden realizar la operación de alta.
     */
    private void validaAlta(RedEntorno miEntorno, Conexion oCnx,
    		ErrorAviso oEr_Av)
        throws MensajeException
    {
        //'''' Este caso se comporta como el de modificación.
        validaModifica(miEntorno, oCnx, oEr_Av);
    }

    /**
     * Valida que se pueden realizar la operación de baja o modificación ó alta.
     */
    private void validaModifica(RedEntorno miEntorno, Conexion oCnx,
    		ErrorAviso oEr_Av)
        throws MensajeException
    {
        //'''' Comprobación de la duplicidad de clave.
        if (existeInteresado(oCnx))
        {
			// Either way the same m000040 message is used. Only the second argument changes, and
			// it shows the party's name or identifier.
			ResourceBundle literales = ResourceBundle.getBundle("Literales",miLocale);
			//''''' Condicionamos respecto al código de entorno: 'CGNDNI'
			if ( "".equals(miEntorno.getCgndni())
					&& ( ! "".equals(miEntorno.getCgndni()) || "".equals(miEntorno.getGundni())) ) {
				String[] args = { literales.getString(cEntidad),ntnoto };
				oEr_Av.setError("m000040",args,miLocale);
			}
			else {
				String[] args = { literales.getString(cEntidad),tondni };
				oEr_Av.setError("m000040",args,miLocale);
			} //''''' FIN condic. al CGNDNI.
        }

        // Hay errores o avisos que retornar
        if (! oEr_Av.getError().isEmpty()) throw new MensajeException("ER_AV");
    }

    /**
     * Obtiene el código del registro padre dado un registro de anotación.
     *
     * @param oCnx Conexión a la base de datos.
     */
    private void getRmapup(Conexion oCnx)
    {
        // rmapup is used as the annotation code to look up. If a link exists, it is replaced by
        // that link's parent; with no row or on an SQL error it keeps its value. ROWNUM = 1 takes
        // a single row when several links exist.
        String cSql = "";
        PreparedStatement oPstm  = null;
        ResultSet oRset = null;
        boolean         lResul  = false;
        try
        {
            //''''' Coger el código del registro padre del registro de anotación.
            cSql = Cadenas.concatenar(new String[]
            {
                "SELECT rmapup ",
                " FROM redminte",
                " WHERE rmapua = ?",
                " AND   ROWNUM = 1"
            });
            oPstm = oCnx.prepareStatement(cSql);
            oPstm.setString(1, rmapup);
            oRset  = oPstm.executeQuery();
            lResul = oRset.next();
            //''''' Si hay Registro.
            if (lResul)
            {
			    //''''' Obtenemos el código del registro Padre.
			    rmapup   = oRset.getString(1);
			}
                    
        }
        catch (SQLException oEx){}
        finally
        {
            try
            {
                // The result set is closed before the statement, and close errors are ignored.
                if (oRset  != null) oRset.close();
                if (oPstm  != null) oPstm.close();
            }
            catch (SQLException ignore){}
        }
    }

    /**
     * Obtiene el código del registro de anotación.
     *
     * @return String Código del Registro de la anotación.
     */
    public String getRmapua()
    {
        return rmapua;
    }

    /**
     * Comprueba si existen anotaciones para el registro.
     * @param _rmapup Registro
     * @return boolean true = Existen anotaciones pendientes.
     *
     */
    public static boolean hayAnotaciones(String _rmapup, Conexion oCnx)
    {
        // ROWNUM = 1 stops at the first link, since only existence matters.
        String cSql = "";
        PreparedStatement oPstm  = null;
        ResultSet oRset = null;
        boolean         lResul  = false;
        try
        {
            //''''' Coger el código del registro padre de la anotación.
            cSql = Cadenas.concatenar(new String[]
            {
                "SELECT ''  FROM redminte",
                " WHERE rmapup = ? ",
                " AND   ROWNUM = 1"
            });
            // On an SQL error this reports no links. In insertarClase that makes the link count as
            // the first one, and in leePantalla it lists only the parent record.
            oPstm = oCnx.prepareStatement(cSql);
            oPstm.setString(1, _rmapup);
            oRset  = oPstm.executeQuery();
            lResul = oRset.next();
        }
        catch (SQLException oEx)
        {
            lResul = false;
        }
        finally
        {
            try
            {
                if (oRset  != null) oRset.close();
                if (oPstm  != null) oPstm.close();
            }
            catch (SQLException ignore){}
        }
        return lResul;
    }

	/**
	 * Comprueba en Red si existe el interesado en las anotaciones pendientes.
	 *
	 * @param oCnx Conexión a la base de datos.
	 * @return boolean true = existe | false = No existe.
	 */
	private boolean existeInteresado(Conexion oCnx)
	{
		// Returns true if the party (rmiden) already appears among the parent's links, or on the
		// parent record itself.
		String cSql     = "";
		PreparedStatement oPstm  = null;
		ResultSet oRset = null;
		boolean         lResul  = false;

		// The first query excludes the party's own annotation (reapua != rmapua), so modifying a
		// record does not collide with itself.
		try
		{
			//'''' Verificar la existencia del CGN como anotación para un mismo Registro padre.
			cSql = Cadenas.concatenar(new String[]
			{
					"SELECT '' FROM redregis, redminte",
					// Filtro por el registro padre del interesado.
					" WHERE rmapup = ? ",
					// Filtro por los registro de acuerdo de alta como interesados.
					" AND   reapua = rmapua",
					// filtro por el código de interesado
					" AND   recoto = ?",
					// OJO, nunca puede haber una registro donador que posea la misma clave que su receptor.
					" AND   reapua != ?",
					" AND   ROWNUM = 1"
			});
			oPstm = oCnx.prepareStatement(cSql);
			// Registro padre.
			oPstm.setString(1, rmapup);
			// Código cgndni del interesado
			oPstm.setString(2, rmiden);
			// Registro anotación
			oPstm.setString(3, rmapua);
			oRset  = oPstm.executeQuery();
			lResul = oRset.next();
			
			//'''' No existe en la anotación
			if (!lResul)
			{
				// Ok, no existe en las anotaciones de este contrato, 
				// pero, puede ya estar en el registro y como no estamos permitiendo el mismo tercero en una entidad,
				// Comprobaremos que no está.
				try
				{
					// The second query checks the parent record's own recoto, because one party
					// may appear only once per entity.
					cSql = Cadenas.concatenar(new String[]
					{
							"SELECT '' FROM redregis",
							// Filtro por el registro padre del interesado.
							" WHERE reapua = ?",
							// filtro por el código de interesado
							" AND   recoto = ?"
					});
					oRset.close();
					oPstm.close();
					oPstm = oCnx.prepareStatement(cSql);
					// Registro padre.
					oPstm.setString(1, rmapup);
					// Código cgndni del interesado
					oPstm.setString(2, rmiden);
					oRset  = oPstm.executeQuery();
					lResul = oRset.next();
				} catch (SQLException oEx){
					// An SQL error in either query counts as no duplicate.
					lResul = false;
				}
			}
		} catch (SQLException oEx){}   	
		finally  {
			try  {
				if (oRset  != null) oRset.close();
				if (oPstm  != null) oPstm.close();
			}
			catch (SQLException ignore){}
		}
		// The flag from the last query run is returned. The second query only runs when the first
		// found nothing.
		return lResul;
	}
}
