package red;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.sydaza.red.Usuario;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.BaseDatos;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.DatosPan;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;
import org.sydaza.red.infra.Oracle;

/**
 * Notes in rednotas, keyed by user (nousua) and order number (noorda), with the text in nonota.
 * The user is fixed at construction.
 */
public class Nota implements Serializable {

	private static final long serialVersionUID = 3497331070270745025L;
	// -----------------------------------------------------------------------------
	// Variables PRIVATE de la clase
	// -----------------------------------------------------------------------------
	private String	nousua;
	private String	noorda;
	private String nonota;
	private Locale miLocale;

	// -----------------------------------------------------------------------------
	// Variables PUBLIC de la clase
	// -----------------------------------------------------------------------------
	// Entidad de la clase
	public static final String cEntidad = "e0206";
	public static final String cEntidadP = "f0206";

	// -----------------------------------------------------------------------------
	// Constructores de la clase
	// -----------------------------------------------------------------------------

	// Constructor de la clase
	public Nota(String nousua, Locale miLocale) {
		// This constructor leaves noorda and nonota null. It serves listing, reading and
		// getNoorda.
		this.nousua = nousua;
		this.miLocale = miLocale;
	}

	// Constructor de la clase
	public Nota(String nousua, String noorda, String nonota, Locale miLocale) {
		// The write methods use these three fields exactly as given.
		this.nousua = nousua;
		this.noorda = noorda;
		this.nonota = nonota;
		this.miLocale = miLocale;
	}

	// Métodos PUBLIC de bloqueo, listado y lectura
	// -----------------------------------------------------------------------------
	// Cargar los posibles valores para noorda de la tabla Nota
	// -----------------------------------------------------------------------------
	public DatosPan leePantalla(
			Vector<String[]> vPan,
			int nRegsPan,
			int nPantalla,
			String cOrden,
			String cPosic,
			String cFiltro,
			String cUltimo,
			Conexion oCnx)
							throws MensajeException
	{
		PreparedStatement	oPstm          = null;
		String				cSql           = "";
		String				cCondi         = "";
		String				cSqlFiltro     = Oracle.filtro("nonota");
		String				cSqlDesde      = "";
		String				cDatoCod       = "";
		String				cDatoDen       = "";

		try
			{
				// El 1 de la bbdd siempre está en la zona de abajo
				if (nPantalla < 1) nPantalla = 1;

				// Si cadena vacía no se toma en cuenta el filtro
				if ("".equals(cFiltro)) cSqlFiltro = "";

				// Montar SELECT general
				cSql  = "SELECT noorda, nonota FROM rednotas";

				// Ordenación de vector por CÓDIGO
				if ("1".equals(cOrden))
					{
						// Preparación de la consulta de llenado del vector.
						// Si está tabulando coger el último valor cargado en
						// el vector para seguir leyendo
						if (nPantalla > 1)
							{
								// Screen n continues after entry n-2 of vPan, so screen 2 reads
								// entry 0. vPan must already hold that entry, or elementAt throws
								// ArrayIndexOutOfBoundsException.
								String[] aRegistro = vPan.elementAt(nPantalla-2);
								cDatoCod = aRegistro[0];
							}

						// SELECT con clave suplementaria
						cSqlDesde = "(" + "nousua" + " = ? AND "	+ "noorda" + " > nvl(?, 0) )";

						// Montar WHERE
						cCondi = " WHERE " + cSqlDesde + " AND (" + "nousua"	+ " = ? AND " +
								"noorda" + " >= nvl(?, 0)"	+ cSqlFiltro + ")";

						// SELECT completo
						cSql = cSql + cCondi;

						// Si cargando último registro coger valor máximo de origen
						if (!cUltimo.equals(""))
							cSql = cSql + " AND (" + "noorda" + " >= " +
								"(select max(" + "noorda" + ") from rednotas" + cCondi + "))";

						// Ordenar SELECT
						cSql = cSql + " ORDER BY " + "noorda";
					}


				// -------------------------------------------------------------------------
				// Lower no suprime ? y % en LIKE con '' UPPER si
				//
				// Ordenación de vector por DESCRIPCIÓN
				if ("2".equals(cOrden))
					{
						// Preparación de la consulta de llenado del vector.
						// Si está tabulando coger el último valor cargado
						// en el vector para seguir leyendo
						if (nPantalla > 1)
							{
								String[] aRegistro = vPan.elementAt(nPantalla - 2);
								cDatoCod = aRegistro[0];
								cDatoDen = aRegistro[1];
							}

						// SELECT con clave suplementaria
						cSqlDesde = "( (" + "nousua" + " = ? AND " +
							UtilJava.paginarOracle("nonota", " > ") + ") OR ";
						// Ties on the text are broken by noorda, so equal texts are neither
						// repeated nor skipped across screens.
						cSqlDesde = cSqlDesde +
							"( (" + "nousua"   + " = ? AND " +
							UtilJava.paginarOracle("nonota", " = ") + " AND " +
							"noorda" + " > nvl(?, chr(0)) ) ))";

						// Montar WHERE
						cCondi = " WHERE " + cSqlDesde + " AND (" + "nousua" + " = ? AND " +
							UtilJava.situarOracle("nonota", " >= ") + cSqlFiltro + ")";

						// SELECT completo
						cSql = cSql + cCondi;

						// Si cargando último registro coger valor máximo de origen
						if (!cUltimo.equals(""))
							cSql = cSql + " AND (" + Oracle.nls("nonota")
								+ " >= (select max(" + Oracle.nls("nonota") + ")"
								+ " from rednotas" + cCondi + "))";

						// Ordenar SELECT
						cSql = cSql + " ORDER BY " + Oracle.nls("nonota") + ", " + "noorda";
					}

				// Preparar la sentencia SQL
				oPstm = oCnx.prepareStatement(cSql);

				// Montar variables de la consulta
				int nPos = 1;
				// This runs twice when cUltimo is set because cCondi appears in both the main
				// WHERE and the max subquery, so its placeholders are bound again in the same
				// order.
				int nVeces = 1;
				// cUltimo must not be null; any non-empty value asks for the final screen.
				if (!cUltimo.equals(""))
					nVeces = 2;

				for (int j=0; j < nVeces; j++)
					{
						if ("1".equals(cOrden))
							{
								oPstm.setString(nPos++, nousua);
								oPstm.setString(nPos++, cDatoCod);
							}

						// The five values match cSqlDesde. User and text fill the "greater text"
						// branch, then user, text and order number fill the "same text, greater
						// number" branch.
						if ("2".equals(cOrden))
							{
								oPstm.setString(nPos++, nousua);
								oPstm.setString(nPos++, cDatoDen);
								oPstm.setString(nPos++, nousua);
								oPstm.setString(nPos++, cDatoDen);
								oPstm.setString(nPos++, cDatoCod);
							}

						// Clave Foránea obligatoria para todas las ordenaciones
						oPstm.setString(nPos++, nousua);
						// Posición del primer registro de la pantalla
						oPstm.setString(nPos++, cPosic);
						// Si hay filtro
						if (!"".equals(cFiltro))
							oPstm.setString(nPos++, "%" + cFiltro + "%");
					}

				// Cargar pantalla
				DatosPan oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);

				// Y retornarlo
				return oDatosPan;
			}
		// Captura de excepciones SQL
		catch (SQLException oSqlE)
			{
				// Construir excepción a nivel de usuario
				cSql = oSqlE.getMessage() + " - " + cSql;
				// The message carries the SQL error text followed by the statement text.
				throw new MensajeException(cSql);
			}
		finally
			{
				// Cerrar posibles recursos abiertos
				try
					{
						if (oPstm != null) oPstm.close();
					}
							catch (SQLException oS){}
			}
	}

	// -----------------------------------------------------------------------------
	// Posicionar y Leer el registro completo de la tabla Nota
	// -----------------------------------------------------------------------------
	public boolean leeDatos(String cCodigo, Conexion oCnx)
	{
		String cSql	= "";
		PreparedStatement	oPstm		= null;
		ResultSet		oRset	= null;
		boolean lResul		= false;

		try
			{
				// Montar SELECT completo
				cSql = "SELECT "	+ "nonota"	+ " FROM rednotas" +
				" WHERE "	+ "nousua" + " = ?" +
				" AND   "	+ "noorda" + " = ?";

				// Preparar la sentencia SQL
				oPstm = oCnx.prepareStatement(cSql);

				oPstm.setString(1, nousua);

				// cCodigo is matched against noorda; the user comes from the instance.
				oPstm.setString(2, cCodigo);

				// Ejecutamos
				oRset =  oPstm.executeQuery();
				if (lResul = oRset.next())
					{
						nonota              = oRset.getString(1);
					}
				else
					{
						// Vaciar campos no clave
						ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
						// When no row matches, nonota gets the localized literal l900070 and the
						// result is false. A database error below leaves the SQL text in nonota.
						nonota              = literales.getString("l900070");
					}
			}
				catch (SQLException oSqlE)
					{
						nonota              = cSql;
						lResul			= false;
					}
				finally
					{
						// Cerrar posibles recursos abiertos
						try
							{
								if (oRset != null) oRset.close();
								if (oPstm != null) oPstm.close();
							}
						catch (SQLException oS) {}
					}
			return lResul;
	}

	// Obtener el valor del campo: nonota
	public String getNonota()
	{
		return nonota;
	}

	// -----------------------------------------------------------------------------
	// Actualizar registro de la tabla Nota
	// -----------------------------------------------------------------------------
	public void modificarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		String				cSql		= "";
		PreparedStatement	oPstm		= null;

		try
			{
				// Validaciones en la modificación
				validaModifica(oCnx, oEr_Av);

				// Montar UPDATE
				cSql =
				"UPDATE rednotas SET "
				+ "nonota"	+ " = ?" +
				" WHERE "	+ "nousua" + " = ?" +
				" AND   "	+ "noorda" + " = ?";

				// Preparar la sentencia SQL
				oPstm = oCnx.prepareStatement(cSql);

				oPstm.setString(1, nonota);

				oPstm.setString(2, nousua);

				oPstm.setString(3, noorda);

				// Bloquear físicamente el registro a actualizar
				bloqueo(oCnx, oEr_Av);

				// Ejecutar la sentencia de actualización de registros
				oPstm.executeUpdate();
			}
		catch (SQLException oEx)
			{
				ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
				String[] args = new String[] {literales.getString(cEntidad), noorda};
				// Any SQL failure, from prepare, bind, lock or execute, is reported as m000045
				// with the entity literal and noorda.
				oEr_Av.setError("m000045", args, miLocale);
				throw new MensajeException("ER_AV");
			}
		finally
			{
				// Cerrar posibles recursos abiertos
				try
					{
						if (oPstm != null) oPstm.close();
					}
							catch (SQLException oS){}
			}
	}

	// -----------------------------------------------------------------------------
	// Borrar registro de la tabla Nota
	// -----------------------------------------------------------------------------
	public void borrarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		PreparedStatement oPstm = null;
		String cSql = "";

		try
			{
				// Validaciones en el borrado
				validaDependencias(oCnx, oEr_Av);

				// Montar DELETE
				cSql =
				"DELETE rednotas"
				+ " WHERE "	+ "nousua" + " = ?"
				+ " AND   "	+ "noorda" + " = ?";

				// Preparar la sentencia SQL
				oPstm = oCnx.prepareStatement(cSql);

				oPstm.setString(1, nousua);

				oPstm.setString(2, noorda);

				// Bloquear físicamente el registro a actualizar
				bloqueo(oCnx, oEr_Av);

				// Ejecutar la sentencia de borrado de registros
				oPstm.executeUpdate();
			}
				catch (SQLException oEx)
					{
						ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
						String[] args = new String[] {literales.getString(cEntidad), noorda};
						// A failed delete is reported as m000050.
						oEr_Av.setError("m000050", args, miLocale);
						throw new MensajeException("ER_AV");
					}
			finally
				{
					// Cerrar posibles recursos abiertos
					try
						{
							if (oPstm != null) oPstm.close();
						}
								catch (SQLException oS){}
				}
	}

	// Métodos PRIVATE de repercusión y validación de campos de la tabla
	// -----------------------------------------------------------------------------
	// Validación en el Alta de la tabla Nota
	// -----------------------------------------------------------------------------
	private void validaAlta(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		// Validaciones independientes del alta y la modificación
		validaModifica(oCnx, oEr_Av);
	}

	// -----------------------------------------------------------------------------
	// Validación en la Modificación de la tabla Nota
	// -----------------------------------------------------------------------------
	private void validaModifica(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		// Si hay error, lanzar excepción
		if (!oEr_Av.getError().isEmpty()) throw new MensajeException("ER_AV");
	}

	// -----------------------------------------------------------------------------
	// Validación en el Borrado de la tabla Nota
	// -----------------------------------------------------------------------------
	private void validaDependencias(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		// Blocks the delete only when oEr_Av already holds errors.
		if (!oEr_Av.getError().isEmpty()) throw new MensajeException("ER_AV");
	}

	// -----------------------------------------------------------------------------
	// Realizar el bloqueo de registros de la tabla Nota
	// -----------------------------------------------------------------------------
	public void bloqueo(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		String				cSql	= "";
		PreparedStatement	oPstm	= null;
		ResultSet			oRset	= null;

		try
			{
				// Montar SELECT para bloqueo del registro
				cSql = "SELECT '' FROM rednotas "
				+ "WHERE "	+ "nousua" + " = ?"
				+ " AND   "	+ "noorda" + " = ?"
				+ " FOR UPDATE NOWAIT";

				oPstm = oCnx.prepareStatement(cSql);

				oPstm.setString(1, nousua);

				oPstm.setString(2, noorda);

				if ((oRset = oPstm.executeQuery()).next() == false)
					{
						// A missing row is turned into an SQLException, so a missing record and a
						// locked record both report m000055.
						throw new SQLException();
					}
			}
		catch (SQLException oExe)
			{
				ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
				String[] args = new String[] {literales.getString(cEntidad), noorda};
				oEr_Av.setError("m000055", args, miLocale);
				throw new MensajeException("ER_AV");
			}
		finally
			{
				try
					{
						// Cerrar posibles recursos abiertos
						if (oRset != null) oRset.close();
						if (oPstm != null) oPstm.close();
					}
						catch (SQLException oS) {}
			}
	}

	// -----------------------------------------------------------------------------
	// Insertar registro de la tabla Nota
	// -----------------------------------------------------------------------------
	public void insertarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		String cSql = "";
		PreparedStatement	oPstm		= null;

		try
			{
				// Validaciones en el alta
				validaAlta(oCnx, oEr_Av);

				// Montar INSERT
				cSql =
				"INSERT INTO rednotas "
				+ "("
				+ "nousua" + ", "
				+ "noorda" + ", "
				+ "nonota"
				+ ")  VALUES ("
				+ "?, "
				+ "?, "
				+ "?"
				+ ")";

				// Preparar la sentencia SQL
				oPstm = oCnx.prepareStatement(cSql);
				oPstm.setString(1, nousua);
				oPstm.setString(2, noorda);
				oPstm.setString(3, nonota);

				// Ejecutar la sentencia de insercion en la tabla
				oPstm.executeUpdate();
			}
		catch (SQLException oEx)
			{
				ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
				String[] args = new String[] {literales.getString(cEntidad), noorda};
				// Any SQL failure, such as a key clash, is reported as m000040.
				oEr_Av.setError("m000040", args, miLocale);
				throw new MensajeException("ER_AV");
			}
		finally
			{
				// Cerrar posibles recursos abiertos
				try
					{
						if (oPstm != null) oPstm.close();
					}
							catch (SQLException oS){}
			}
	}

	// Obtener el siguiente número de orden (noorda) para el usuario
	public String getNoorda(Conexion oCnx)
	{
		String cSql	= "";
		PreparedStatement	oPstm		= null;
		ResultSet		oRset	= null;
		boolean lResul		= false;
		String noorda = "";

		try
			{
				// Montar SELECT completo
				cSql = "SELECT round(nvl(max(noorda), 0), -1) +10 FROM rednotas " +
				 		"WHERE "	+ "nousua"	+ " = ?";

				// Preparar la sentencia SQL
				oPstm = oCnx.prepareStatement(cSql);

				// Montar variables de la consulta
				oPstm.setString(1, nousua);

				// Ejecutamos
				oRset =  oPstm.executeQuery();
				if (lResul = oRset.next())
					{
						noorda = oRset.getString(1);
					}
				else
					{
						// Valor inicial si no hay resultado
						noorda = "10";
					}
			}
				catch (SQLException oSqlE)
					{
						// On a database error the returned string is the SQL text, not a number.
						noorda = cSql;
					}
				finally
					{
						// Cerrar posibles recursos abiertos
						try
							{
								if (oRset != null) oRset.close();
								if (oPstm != null) oPstm.close();
							}
						catch (SQLException oS) {}
					}

			return noorda;
	}

	// Validar existencia de notas de un usuario dado
	public static boolean validaExistenciaNousua(String nousua, Conexion oCnx)
	{
		String cSql	= "";
		PreparedStatement oPstm	= null;
		ResultSet oRset	= null;
		boolean lResul		= false;
				
		try
			{

                // Montar SQL
				cSql  = "SELECT ''  FROM rednotas " +
						"WHERE "  + "nousua" + " = ? AND   ROWNUM = 1";
				oPstm = oCnx.prepareStatement(cSql);
				oPstm.setString(1, nousua);
				oRset = oPstm.executeQuery();
				// ROWNUM = 1 stops the query at the first note, so next() is true only if the user
				// has at least one. A database error also gives false.
				lResul = oRset.next();
			}
		// Captura de excepciones SQL
		catch (SQLException oSqlE)
			{
				lResul = false;
			}
		finally
			{
				// Cerrar posibles recursos abiertos
				try
					{
						if (oRset != null) oRset.close();						
						if (oPstm != null) oPstm.close();
					}
						catch (SQLException oS){}
			}
		
		return lResul;
	}

	// -----------------------------------------------------------------------------
	// Duplicar clases
	// -----------------------------------------------------------------------------
	public void duplicarClase(String reusua, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		String cSql = "";
		CallableStatement	oCstm		= null;

		try
			{
				// Validaciones en la duplicación
				validaDupli(reusua, oCnx, oEr_Av);

				// Montar llamada al procedimiento de duplicado
				cSql =
				"BEGIN INSERT_REDNOTAS(?, ?); END;";

				// Preparar la sentencia SQL
				oCstm = oCnx.prepareCall(cSql);
				oCstm.setString(1, nousua);
				oCstm.setString(2, reusua);

				// Ejecutar la sentencia de insercion en la tabla
				oCstm.execute();
			}
		catch (SQLException oEx)
			{
				ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
				String[] args = new String[] {literales.getString(cEntidad), noorda};
				// A failed duplication reuses the insert message m000040. The noorda argument is
				// null when the object was built with the two-argument constructor.
				oEr_Av.setError("m000040", args, miLocale);
				throw new MensajeException("ER_AV");
			}
		finally
			{
				// Cerrar posibles recursos abiertos
				try
					{
						if (oCstm != null) oCstm.close();
					}
							catch (SQLException oS){}
			}
	}

	// -----------------------------------------------------------------------------
	// Validación en la Duplicación de la tabla Nota
	// -----------------------------------------------------------------------------
	private void validaDupli(String reusua, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);

		// An unknown reusua adds m000065. The check below then also stops on any errors gathered
		// earlier.
		if (! Usuario.validaExistencia(reusua, oCnx)) {
			String[] args = {literales.getString("e0104"), reusua};
			oEr_Av.setError("m000065", args, miLocale);
		}		

		// Si hay error, lanzar excepción
		if (!oEr_Av.getError().isEmpty()) throw new MensajeException("ER_AV");
	}
}
