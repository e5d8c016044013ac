package org.sydaza.red;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

/**
 * Contiene los datos relativos a una cuenta de correo electr—nico a asociar a
 * una notificaci—n con envÌo mediante el servicio de notificaciones del Gobierno.
 *
 */
public class NotificacionCuenta implements Serializable {

    /** Identificador de serie de la clase. */
    private static final long serialVersionUID = 2254898380303704042L;

    /** NŁmero de anotaci—n recibida. */
	private String noapua = "";

	/** N Øorden de notificaci—n. */
	private String noorde = "";

	/** Cuenta de correo electr—nico. */
	private String nocoel = "";

	/** Tipo de cuenta de correo electr—nico. */
    private String notipo = "";

    /** Tipo de cuenta de correo para destinatario ciudadano. */
    public static String tipo_CIUDADANO = "C";

    /** Tipo de cuenta de correo para destinatario de empleado pœblico. */
    public static String tipo_EMPLEADO_PUBLICO = "E";

	/** Literal de la entidad para mensajes.*/
    public static final String cEntidad = "e030113";

  public String getNoapua() {
    return this.noapua;
  }

  void setNoapua(String _noapua) {
    this.noapua = _noapua;
  }

  public String getNoorde() {
    return this.noorde;
  }

  public void setNoorde(String _noorde) {
    this.noorde = _noorde;
  }

  public String getNocoel() {
    return this.nocoel;
  }

  public void setNocoel(String _nocoel) {
    this.nocoel = _nocoel;
  }

  public String getNotipo() {
    return this.notipo;
  }

  public void setNotipo(String _notipo) {
    this.notipo = _notipo;
  }

  /**
   * Inserta en BD las cuentas de correo de la notificaci—n del registro que tengan cuenta informada.
   *
   * @param oReg El registro con las cuentas de correo electr—nico.
   * @param miEntorno El entorno del usuario.
   * @param _cnx El descriptor de la base de datos.
   * @param oEr_Av El objeto donde se almacenan los mensajes y alertas del proceso.
   * @throws MensajeException Excepci—n mensaje propia.
   */
  public static void insertarClase(Registro oReg, RedEntorno miEntorno, Conexion _cnx, ErrorAviso oEr_Av) throws MensajeException {
      NotificacionCuenta[] aCuentas = oReg.getNotificacion().getCuentas();
      // Only accounts with a non-empty address are stored; accounts with an empty address are
      // skipped.
      for (NotificacionCuenta oCuenta : aCuentas) {
          if (!"".equals(oCuenta.getNocoel()) )  {
              // The register's annotation number is copied in first because the order lookup
              // inside insertarClase filters by noapua.
              oCuenta.setNoapua(oReg.getReapua());
              oCuenta.insertarClase(miEntorno, _cnx, oEr_Av);
          }

      }

  }


	/**
	 * Insertar en BD.
	 *
     * @param miEntorno El entorno del usuario.
     * @param _cnx El descriptor de la base de datos.
     * @param oEr_Av El objeto donde se almacenan los mensajes y alertas del proceso.
     * @throws MensajeException Excepci—n mensaje propia.
     */
  public void insertarClase(RedEntorno miEntorno, Conexion _cnx, ErrorAviso oEr_Av) throws MensajeException {
    String cSql = "";
    PreparedStatement oPstm = null;
    int nI = 0;
    try {
      //Obtiene el N Ø Orden
      if (this.getNoorde() == null || "".equals(this.getNoorde())) {
          this.getNoorde(_cnx);
          if (this.getNoorde() == null || "".equals(this.getNoorde()))
              throw new SQLException("noorde");
      }

      // Valida el alta en BD.
      this.validaAlta(miEntorno, _cnx, oEr_Av);

      // Da de alta en la base de datos.
      cSql = Cadenas.concatenar(new String[] {"INSERT INTO REDNOTIC", "(noapua, noorde, nocoel, notipo)", " VALUES ", "(     ?,      ?,      ?,      ?)"});
      oPstm = _cnx.prepareStatement(cSql);
      // The pre-increment gives parameter indexes 1 to 4, in the same order as the column list.
      oPstm.setString(++nI, this.noapua);
      oPstm.setString(++nI, this.noorde);
      oPstm.setString(++nI, this.nocoel);
      oPstm.setString(++nI, this.notipo);
      oPstm.executeUpdate();
    }
    catch (SQLException oEx) {
    	// SQL failures become message m000040 with the entity literal and noapua; the ER_AV
    	// exception tells the caller to read oEr_Av.
    	ResourceBundle literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());
    	String[] args = new String[] {literales.getString(cEntidad), this.noapua};
    	oEr_Av.setError("m000040", args, miEntorno.getLocale());
    	throw new MensajeException("ER_AV");
    }
    finally {
      // Close errors are ignored so they do not replace the insert's outcome or its exception.
      try {
        if (oPstm != null)
          oPstm.close();
      }
      catch (SQLException oEx) {
        oPstm = null;
      }
    }
  }

	/**
	 * Valida los datos para el alta de datos en BD.
	 *
     * @param miEntorno El entorno del usuario.
     * @param _cnx El descriptor de la base de datos.
     * @param oEr_Av El objeto donde se almacenan los mensajes y alertas del proceso.
     * @throws MensajeException Excepci—n mensaje propia.
     */
  private void validaAlta(RedEntorno miEntorno, Conexion _cnx, ErrorAviso oEr_Av) throws MensajeException {
    // Valida que los campos necesarios est ̈n informados.
    validaModifica(miEntorno, _cnx, oEr_Av);
  }

	/**
	 * Valida los datos para la modificaci—n de datos en BD.
	 *
     * @param miEntorno El entorno del usuario.
     * @param _cnx El descriptor de la base de datos.
     * @param oEr_Av El objeto donde se almacenan los mensajes y alertas del proceso.
     * @throws MensajeException Excepci—n mensaje propia.
     */
  private void validaModifica(RedEntorno miEntorno, Conexion _cnx, ErrorAviso oEr_Av) throws MensajeException {
      // Valida que el informado todos los datos necesarios.
      // Ninguno necesario.

      // Si hay error salta la excepci—n de comprobaci—n de errores.
      if (!oEr_Av.getError().isEmpty())
          throw new MensajeException("ER_AV");
  }

    /**
     * Obtiene el n Ø de orden en la base de dato.
     */
    public void getNoorde(Conexion _cnx) {
        String cSql = "";
        PreparedStatement oPstm = null;
        ResultSet oRset = null;
        boolean lResul = false;

        try {

            // Obtiene el n Ø de orden.
            cSql = "SELECT nvl(max(noorde), 0) +1 FROM REDNOTIC where noapua = ?";
            oPstm = _cnx.prepareStatement(cSql);
            oPstm.setString(1, this.noapua);
            oRset = oPstm.executeQuery();
            lResul = oRset.next();
            if (lResul)
                this.noorde = oRset.getString(1);
            else
                this.noorde = "1";

        }
        catch (SQLException oEx) {
        }
        finally {
            try {
                if (oRset != null)
                    oRset.close();
                if (oPstm != null)
                    oPstm.close();
            }
            catch (SQLException oEx) {
                oRset = null;
                oPstm = null;
            }
        }
    }
}
