package org.sydaza.red;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;

import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.LibGen;
import org.sydaza.red.infra.MensajeException;

/** Esta clase implementa las propiedades y métodos propios de la configuración de la aplicación.
 * 
 * La configuración es única.
 * 
 */
public class RedConfiguracion implements Serializable {

	private static final long serialVersionUID = -9199601610372229730L;
	/** Versión de la aplicación que se aplica. */
	private String cgvers;
	/** Tipo de numeración: general (1) o ámbito (2). */
	private String cgesnu;
	/** Ejercicio en curso. */
	private String cgejer;
	/** Formato de editor. */
	private String cgfmte;
	/** Normalización de nombres: vacío (no), X (terceros y asuntos), T (terceros), A (asuntos). */
	private String cgfnol;
	/** Normalizar dní. */
	private String cgndni;
	/** Texto de separación de participes en escritos al juzgado */
	private String cgsept;
	/** Raíz actual. */
	private int cgraiz;
	/** Número de dígitos que ocupa el dígito de la raiz. */
	private int cgraid;
	/** Formato de fecha. */
	private String cgfmtf;
	/** Formato de fecha en coherencia con el formato java.*/
	private String cgfmtj;
	/** Formato de fecha hora*/
	private String cgfmth;
	/** Dirección de función a la que se conecta a la hora de recibir mensajes. */
	private String cggrut;
	/** Hay algún proceso en marcha. */
	private String cgfpro;
	/** Administrador de anotaciones. */
	private String cgatan;
	/** Código de la libraría de Asuntos anotados. */
	private String cglian;
	/** Entidad principal. */
	public static final String cEntidadP = "f0102";
	/** Entidad. */
	public static final String cEntidad = "e0102";
	/** Numeración general. */
	public static final String cgesnu_GENERAL = "1";
	/** Numeración por ámbito. */
	public static final String cgesnu_AMBITO = "2";
	
	/** Normalización de nombres, sin modificación. */
	public static final String cgfnol_NO = "";
	/** Normalización de nombres de terceros y asuntos. */
	public static final String cgfnol_TERCEROSYASUNTOS = "X";
	/** Normalización de nombres de terceros. */
	public static final String cgfnol_TERCEROS = "T";
	/** Normalización de nombres de asuntos. */
	public static final String cgfnol_ASUNTOS = "A";
	
	
	/** Idioma de la sesión*/
	private Locale miLocale;

    /** Crea el objecto a partir del Locale para que luego se lean los datos de la base de datos y se presenten los mensajes en un idioma determinado.
     * 
     */
    public RedConfiguracion(Locale miLocale){
        // cgfmth is fixed in both constructors and is never read from the table.
        cgfmth = "HH24:MI:SS";
        this.miLocale = miLocale;
    }
    
	/** Contructor para el caso de que se inicialice el objeto por completo.
	 * 
	 * @param cgesnu
	 * @param cgraiz
	 * @param cgvers
	 * @param cgraid
	 * @param cgfmtf
	 * @param cgfmte
	 * @param miLocale
	 */
	public RedConfiguracion(String cgesnu, String cgraiz, String cgvers, String cgraid, String cgfmtf, String cgfmte, String cgfnol, String cgndni, String cgsept, String cgejer, String cgfpro, String cgatan, String cglian, Locale miLocale){
		this.cgesnu = cgesnu;
		// Integer.parseInt throws NumberFormatException for a null or non-numeric cgraiz or
		// cgraid.
		this.cgraiz = Integer.parseInt(cgraiz);
		this.cgvers = cgvers;
		this.cgraid = Integer.parseInt(cgraid);
		this.cgfmtf = cgfmtf;
		// Must follow the assignment of cgfmtf, since cgfmtj is derived from it.
		this.convierteFormatoOracleJavaS();
		this.cgfmte = cgfmte;
		this.cgfnol = cgfnol;
		this.cgndni = cgndni;
		this.cgsept = cgsept;
		this.cgejer = cgejer;
		this.cgfpro = cgfpro;
		this.cgatan = cgatan;
		this.cglian = cglian;
        cgfmth = "HH24:MI:SS";
		this.miLocale = miLocale;
	}
	
	/** Lee el contendido de la tabla de configuración y asigna los campos a las propiedades de la clase.
	 * 
	 * @param oCnx
	 * @return situación de la lectura del objeto
	 */
	public boolean leeDatos(Conexion oCnx){
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		
		try {
			cSql = "SELECT cgvers, cgejer, cgesnu, cgfmte, cgfnol, cgndni, cgsept, cgraiz, cgraid, cgfmtf, cggrut, cgfpro, cgatan, cglian FROM redconfi";
			
			oPstm = oCnx.prepareStatement(cSql);
			oRset = oPstm.executeQuery();
			// Only the first row is read; the configuration is a single row. getInt gives 0 for a
			// NULL cgraiz or cgraid.
			lResul = oRset.next();
			if (lResul){
				this.cgvers = oRset.getString(1);
				this.cgejer = oRset.getString(2);
				this.cgesnu = oRset.getString(3);
				this.cgfmte = oRset.getString(4);
				this.cgfnol = oRset.getString(5);
				this.cgndni = oRset.getString(6);
				this.cgsept = oRset.getString(7);				
				this.cgraiz = oRset.getInt(8);
				this.cgraid = oRset.getInt(9);
				this.cgfmtf = oRset.getString(10);
				// Must follow the assignment of cgfmtf, since cgfmtj is derived from it.
				this.convierteFormatoOracleJavaS();
				this.cggrut = oRset.getString(11);
				this.cgfpro = oRset.getString(12);
				this.cgatan = oRset.getString(13);
				this.cglian = oRset.getString(14);
				
			}else{
				// With no row, cgfmtf holds the localized "no configuration" text and false is
				// returned. Callers must check the result before using cgfmtf as a format.
				ResourceBundle literales = ResourceBundle.getBundle("Literales", this.miLocale);
				this.cgfmtf = literales.getString("l900070");  // msg: No hay configuración.
			}
		} catch (SQLException e) {
			lResul = false;
			// On a database error cgfmtf holds the SQL text, again with false as the result.
			this.cgfmtf = cSql;
		} finally {
		    try {
		        if (oRset != null){
		            oRset.close();
		        }
		        if (oPstm != null){
		            oPstm.close();
		        }
		    } catch (SQLException e){
		        
		    }
		}
		return lResul;
	}
	
	/** Devuelve el texto del compo cgvers*/
	public String getCgvers(){
		return this.cgvers;
	}
	
	/** Devuelve el texto del campo cgejer*/
	public String getCgejer(){
		return this.cgejer;
	}
	
	/** Devuelve el texto del campo cgesnu*/
	public String getCgesnu(){
		return this.cgesnu;
	}
	
	/** Devuelve el texto del compo cgfmte*/
	public String getCgfmte(){
		// A null field is stored back as "", so later reads get the same non-null value.
		if (this.cgfmte == null){
			this.cgfmte = "";
		}
		return this.cgfmte;
	}
	
	/** Devuelve el texto del campo cgfnol*/
	public String getCgfnol(){
		if (this.cgfnol== null){
			this.cgfnol = "";
		}
		return this.cgfnol;
	}
	
	/** Devuelve el texto del campo cgndni*/
	public String getCgndni(){
		if (this.cgndni == null){
			this.cgndni = "";
		}
		return this.cgndni;
	}
	
	/** Devuelve el texto del campo cgsept*/
	public String getCgsept(){
		if (this.cgsept == null){
			this.cgsept = "";
		}
		return this.cgsept;
	}
	
	/** Devuelve el valor del campo cgraiz*/
	public int getCgraiz(){
		return this.cgraiz;
	}
	
	/** Devuelve el valor del campo cgraid*/
	public int getCgraid(){
		return this.cgraid;
	}
	
	/** Devuelve el texto del compo cgfmtf*/
	public String getCgfmtf(){
		if (this.cgfmtf == null){
			this.cgfmtf = "";
		}
		return this.cgfmtf;
	}
	
	/** Devuelve el texto del compo cgfmtj*/
	public String getCgfmtj(){
		if (this.cgfmtj == null){
			this.cgfmtj = "";
		}
		return this.cgfmtj;
	}
	
	/** Devuelve el texto del compo cgfmth*/
	public String getCgfmth(){
		if (this.cgfmth == null){
			this.cgfmth = "";
		}
		return this.cgfmth;
	}
	
	/** Devuelve el texto del campo cggrut*/
	public String getCggrut(){
		if (this.cggrut == null){
			this.cggrut = "";
		}
		return this.cggrut;
	}

	/** Devuelve el valor del campo cgfpro*/
	public String getCgfpro(){
		if (this.cgfpro == null){
			this.cgfpro = "";
		}
		return this.cgfpro;
	}

	/** Devuelve el valor del campo cgatan*/
	public String getCgatan(){
		if (this.cgatan == null){
			this.cgatan = "";
		}
		return this.cgatan;
	}
	
	/** Devuelve la librería de la AM*/
	public String getCglian(){
		if (this.cglian == null){
			this.cglian = "";
		}
		return this.cglian;
	}
	
	/** Implementa la modificación de la configuración de la aplicación.
	 * 
	 * @param miEntorno objeto con los datos de sesión
	 * @param oCnx
	 * @param oEr_Av
	 * @throws MensajeException
	 */
    public void modificarClase(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
        
        String cSql = "";
        PreparedStatement oPstm = null;
        
        try {
            // Throws MensajeException when validation recorded any error; warnings alone let the
            // update go on.
            validaModifica(miEntorno, oCnx, oEr_Av);

            cSql = "UPDATE redconfi SET cgesnu = ?, cgraiz = ?,  cgvers = ?,  cgraid = ?,  cgfmtf = ?,  cgfmte = ?,  cgfnol = ?,  cgndni = ?,  cgsept = ?,  cgfpro = ?,  cgatan = ?,  cglian = ?  ";
            oPstm = oCnx.prepareStatement(cSql);
            oPstm.setString(1, this.cgesnu);
            oPstm.setInt(2, this.cgraiz);
            oPstm.setString(3, this.cgvers);
            oPstm.setInt(4, this.cgraid);
            oPstm.setString(5, this.cgfmtf);
            oPstm.setString(6, this.cgfmte);
            oPstm.setString(7, this.cgfnol);
            oPstm.setString(8, this.cgndni);
            oPstm.setString(9, this.cgsept);
            oPstm.setString(10, this.cgfpro);
            oPstm.setString(11, this.cgatan);
            oPstm.setString(12, this.cglian);

            // The row is locked only after validation, right before the update. The update has no
            // WHERE, which matches the single-row table. cgejer and cggrut are not written here.
            this.bloqueo(oCnx, oEr_Av);
            oPstm.executeUpdate();
        } catch (SQLException oEx) {
            ResourceBundle literales = ResourceBundle.getBundle("Literales", this.miLocale);
            String[] args = {literales.getString(cEntidad)};
            oEr_Av.setError("m000045", args, this.miLocale);
            throw new MensajeException("ER_AV");
        } finally {
            try {
                if (oPstm != null){
                    oPstm.close();
                }
            } catch (SQLException e){
                
            }
        }
    }

    /** Implementa las validaciones de la modificación de la configuración de la aplicación. Se incluyen las validaciones de las anotaciones, del formato de la fecha y de los grupos.
     * 
     * @param miEntorno
     * @param oCnx
     * @param oEr_Av
     * @throws MensajeException 
     */
    private void validaModifica(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
        ResourceBundle literales = ResourceBundle.getBundle("Literales", this.miLocale);
        // validaciones
        // 1.1- cgesnu
        if (!miEntorno.getCgesnu().equals(this.cgesnu)){
            if (Registro.hayAnotaciones(miEntorno.getCgejer(), oCnx)){
                String[] args = {literales.getString("l001125"), literales.getString("l000635")};
                oEr_Av.setError("m000235", args, this.miLocale);
                
            } else {
                // Miro también en el año en curso
                String cgejerSig = UtilJava.hoy("YYYY", oCnx);
                if(!miEntorno.getCgejer().equals(cgejerSig) && Registro.hayAnotaciones(cgejerSig, oCnx)){
                    String[] args = {literales.getString("l001125"), literales.getString("l000635")};
                    oEr_Av.setError("m000235", args, this.miLocale);
                }
            }
        }
    
        
    	// 2.1- cgfmtf (Formato válido)
        String cSql= "";
        PreparedStatement oPstm = null;
		ResultSet oRset = null;
        try{
            // Oracle rejects an invalid format mask in TO_CHAR. A failing query therefore records
            // cgfmtf as invalid (m000215) and validation carries on.
            cSql = "SELECT TO_CHAR(SYSDATE, ?) FROM DUAL";
            oPstm = oCnx.prepareStatement(cSql);
            oPstm.setString(1, this.cgfmtf);
			oRset = oPstm.executeQuery();
			if(!oRset.next()){
			    throw new SQLException();
			}
        }catch(SQLException oExe){
            String[] args = {literales.getString("l001155"), this.cgfmtf};
            oEr_Av.setError("m000215", args, this.miLocale);
        }finally{
            try {
                if (oRset != null){
                    oRset.close();
                }
                if (oPstm != null){
                    oPstm.close();
                }
            } catch (SQLException e){
                
            }
        }
		// 3.1- cgfnol (Unico)
		if (!this.cgfnol.equals("") && Grupo.validaExistenciaFnol(oCnx)){
			String[] args = {literales.getString("e0103"), literales.getString("l001165"), literales.getString(cEntidad)};
			oEr_Av.setAviso("m000325", args, this.miLocale);
		}
		// 4.1- cgndni (Unico)
		if (!this.cgndni.equals("") && Grupo.validaExistenciaNdni(oCnx)){
			String[] args = {literales.getString("e0103"), literales.getString("l001175"), literales.getString(cEntidad)};
			oEr_Av.setAviso("m000325", args, this.miLocale);
		}
		// 5.1- cgatan (Unico)
		if (!this.cgatan.equals("") && Grupo.validaExistenciaAtan(oCnx)){
            String[] args = { literales.getString("e0103"), literales.getString("l001182"), literales.getString(cEntidad)};
            oEr_Av.setAviso("m000325", args, this.miLocale);
        }
		
		if (!this.cgatan.equals("") && Grupo.validaExistenciaToob(oCnx)){
            String[] args = { literales.getString("l001182"), literales.getString("f0103")};
            oEr_Av.setAviso("m000351", args, this.miLocale);
        }
		
	
    	// Errors already present in oEr_Av before this call also stop here, not only those added
    	// above.
    	if (!oEr_Av.getError().isEmpty()) {
    		throw new MensajeException("ER_AV");
    	}
    }
	
	/** Se bloquea el registro de la tabla para la modificación del mismo.
	 * 
     * @param oCnx objeto que lleva la información de la conexión
     * @param oEr_Av
	 * @throws MensajeException
	 */
	public void bloqueo(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
		String cSql= "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		try{
			// With NOWAIT the lock fails at once when another session holds the row, giving
			// m000058 instead of waiting. An empty table is treated the same way. The lock lasts
			// until the transaction ends.
			cSql = "SELECT '' FROM redconfi FOR UPDATE NOWAIT";
			oPstm = oCnx.prepareStatement(cSql);
			oRset = oPstm.executeQuery();
			if(!oRset.next()){
			    throw new SQLException();
			}
		}catch(SQLException oExe){
            ResourceBundle literales = ResourceBundle.getBundle("Literales", this.miLocale);
			String[] args = {literales.getString(cEntidad)};
			oEr_Av.setError("m000058", args, this.miLocale);
			throw new MensajeException("ER_AV");
		}finally{
            try {
                if (oRset != null){
                    oRset.close();
                }
                if (oPstm != null){
                    oPstm.close();
                }
            } catch (SQLException e){
                
            }
		}
	}
	
	
	/** Comprobación de la configuración de la aplicación. Debe equivaler a la configuración de sesión almacenada con anterioridad.
	 * 
	 * @param oCnx
	 * @param miEntorno
	 * @param oEr_Av
	 * @throws MensajeException 
	 */
	public static void comproConfi(Conexion oCnx, RedEntorno miEntorno, ErrorAviso oEr_Av) throws MensajeException{
		String cSql= "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		String cgejer = "";
		String cgvers = "";
		String cgesta = "";
		try {
			// nvl plus trim turns a NULL cgesta into "", so only the value "1" marks a closing in
			// progress.
			cSql = "SELECT cgejer, cgvers, nvl(cgesta, ' ') FROM redconfi";
			oPstm = oCnx.prepareStatement(cSql);
			oRset = oPstm.executeQuery();
			lResul = oRset.next();
			if (lResul){
				cgejer = oRset.getString(1);
				cgvers = oRset.getString(2);
				cgesta = oRset.getString(3).trim();
				
				// Checks go in the order exercise, version, closing state, and only the first
				// mismatch is reported. With no row nothing is checked and the method returns
				// normally.
				if (!miEntorno.getCgejer().equals(cgejer)){
					String[] args = {};
					oEr_Av.setError("m000317", args, miEntorno.getLocale());
					// MensajeException is not a SQLException, so it passes the catch below and
					// keeps its specific message.
					throw new MensajeException("ER_AV");
				}else if (!miEntorno.getCgvers().equals(cgvers)){
					String[] args = {};
					oEr_Av.setError("m000318", args, miEntorno.getLocale());
					throw new MensajeException("ER_AV");
				}else if(cgesta.equals("1")){
					String[] args = {};
					oEr_Av.setError("m000316", args, miEntorno.getLocale());
					throw new MensajeException("ER_AV");
				}
			}
		} catch (SQLException oExe) {
			String[] args = {};
			oEr_Av.setError("m000315", args, miEntorno.getLocale());
			throw new MensajeException("ER_AV");
		} finally {
		    try {
                if (oRset != null){
                    oRset.close();
                }
                if (oPstm != null){
                    oPstm.close();
                }
            } catch (SQLException e){
                
            }
		}
	}
	
	/** Cierra el ejercicio y pasa al siguiente.
	 * 
	 * @param oCnx Conexion al esquema con el que se trabaja
	 * @param oEr_Av Objeto para gestionar las excepciones.
	 */
	public void cerrar(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
		String cSql = "";
		PreparedStatement oPstm = null;
		CallableStatement oCstm = null;
		
		try {
			this.validaCerrar(oCnx, oEr_Av);

			//  Marco la tabla de configuraciones.
			cSql = "UPDATE redconfi set cgesta = '1'";
			oCstm = oCnx.prepareCall(cSql);
			this.bloqueo(oCnx, oEr_Av);
			oCstm.executeUpdate();
			oCnx.hacerCommit();
	        
			// Paso al ejercicio siguiente y reinicio la numeración.
			cSql = "UPDATE redconfi SET cgejer = ?,      cgnuac = cgnunu,     cgnunu = 0,     cgesta = ''";
			// cgejer must be numeric text; for example "2023" becomes "2024". A
			// NumberFormatException here is not a SQLException, so the catch below does not turn
			// it into m000040.
			cgejer = new StringBuilder( String.valueOf(Integer.parseInt(cgejer)+1)).toString();
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, this.cgejer);
			// The commit above ends the earlier lock, so the row is locked again before the second
			// update.
			this.bloqueo(oCnx, oEr_Av);
			oPstm.executeUpdate();
				
			Libro miLibro = new Libro(miLocale);
			miLibro.cerrar(oCnx, oEr_Av);
			
		} catch (SQLException oEx) {			
			ResourceBundle literales = ResourceBundle.getBundle("Literales", this.miLocale);
			String[] args = {literales.getString(cEntidad)};
			oEr_Av.setError("m000040", args, this.miLocale);
			throw new MensajeException("ER_AV");
		} finally {
		    try {
                if (oPstm != null){
                    oPstm.close();
                }
                if (oCstm != null){
                    oCstm.close();
                }
            } catch (SQLException e){
                
            }
		}
	}
	
	/** Se valida el cierre del ejercicio.
	 * 
	 * @param oCnx
	 * @param oEr_Av
	 * @throws MensajeException
	 */
	private void validaCerrar(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		// Only errors already recorded by the caller block the closing; no other check is made.
		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
	}
	
	/** Traduce el formato de fecha de Oracle (cgfmtf) al formato Java (cgfmtj).
	 */
	private void convierteFormatoOracleJavaS(){
		this.cgfmtj = this.cgfmtf;
		// YYYY is replaced before YY, and DD before D, so the longer Oracle token is turned into
		// its Java form whole. Done the other way round, YYYY would first match YY twice. For
		// example, in DD/MM/YYYY the year part becomes [aaaa] and the month part becomes [mm].
		this.cgfmtj = LibGen.sustiTexto(this.cgfmtj, "YYYY", "[aaaa]");
		this.cgfmtj = LibGen.sustiTexto(this.cgfmtj, "YY", "[aa]");
		this.cgfmtj = LibGen.sustiTexto(this.cgfmtj, "MM", "[mm]");
		this.cgfmtj = LibGen.sustiTexto(this.cgfmtj, "MONTH", "[MMMM]");
		this.cgfmtj = LibGen.sustiTexto(this.cgfmtj, "DD", "[dd]");
		this.cgfmtj = LibGen.sustiTexto(this.cgfmtj, "D", "[d]");
	}
	 
    /**
     * @param cgvers
     *            the cgvers to set
     */
    public void setCgvers(String cgvers){
        this.cgvers = cgvers;
    }

    /** Asigna el texto del campo cgfmtf.
     * 
     * @param cgfmtf the cgfmtf to set
     */
    public void setCgfmtf(String cgfmtf){
        // Only cgfmtf changes here; cgfmtj is derived only in the constructor and in leeDatos.
        this.cgfmtf = cgfmtf;
    }
	
}
