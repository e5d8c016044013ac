package red;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.BaseDatos;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.DatosPan;
import org.sydaza.red.infra.MensajeException;
import org.sydaza.red.infra.Oracle;

/**
 * Reads municipalities of REDMUNIC for the one province given to the constructor, both as paged
 * screens and as single lookups.
 */
public class Municipio implements Serializable {

	private static final long serialVersionUID = -3372350949020410818L;
	// -----------------------------------------------------------------------------
	// Variables PRIVATE de la clase
	// -----------------------------------------------------------------------------
	private String	muprov;
	private String	mumuni;
	private String	mudeno;
	private Locale miLocale;

	// -----------------------------------------------------------------------------
	// Variables PUBLIC de la clase
	// -----------------------------------------------------------------------------
	// Campo muprov de la tabla REDMUNIC
	public static final String cCampoPro = "muprov";

	// Campo mumuni de la tabla REDMUNIC
	public static final String cCampoMun = "mumuni";

	// Campo mudeno de la tabla REDMUNIC
	public static final String cCampoDen = "mudeno";

	// Entidad de la clase
	public static final String cEntidad = "e03050201";
	public static final String cEntidadP = "f03050201";

	// -----------------------------------------------------------------------------
	// Constructores de la clase
	// -----------------------------------------------------------------------------

	// Constructor de la clase
	public Municipio(String muprov, Locale miLocale) {
		this.muprov = muprov;
		this.miLocale = miLocale;
	}

	// Métodos PUBLIC de bloqueo, listado y lectura
	// -----------------------------------------------------------------------------
	// Cargar los posibles valores para mumuni de la tabla Municipio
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
		String				cSqlFiltro     = Oracle.filtro(cCampoDen);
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
				cSql  = "SELECT mumuni, mudeno FROM REDMUNIC";

				// Ordenación de vector por CÓDIGO
				if ("1".equals(cOrden))
					{
						// Preparación de la consulta de llenado del vector.
						// Si está tabulando coger el último valor cargado en
						// el vector para seguir leyendo
						if (nPantalla > 1)
							{
								// Screen n continues after entry n-2 of vPan, so screen 2 reads
								// entry 0 and screen 3 reads entry 1. vPan must already hold that
								// entry, or elementAt throws ArrayIndexOutOfBoundsException.
								String[] aRegistro = vPan.elementAt(nPantalla-2);
								cDatoCod = aRegistro[0];
							}

						// SELECT con clave suplementaria
						cSqlDesde = "(" + cCampoPro + "= ? AND " +
								cCampoMun + " > nvl(?, 0) )";

						// Montar WHERE
						cCondi = " WHERE " + cSqlDesde + " AND (" +
								cCampoPro + " = ? AND "    + cCampoMun + " >= nvl(?, 0)"
								+ cSqlFiltro + ")";

						// SELECT completo
						cSql = cSql + cCondi;

						// Si cargando último registro coger valor máximo de origen
						if (!cUltimo.equals(""))
							cSql = cSql + " AND (" + cCampoMun + " >= " +
								"(select max(" + cCampoMun + ") from REDMUNIC" + cCondi + "))";

						// Ordenar SELECT
						cSql = cSql + " ORDER BY " + cCampoMun;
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
						cSqlDesde = "( (" + cCampoPro + "=? AND " +
							UtilJava.paginarOracle(cCampoDen, " > ") + ") OR ";
						// Ties on the name are broken by the code, so rows with the same name are
						// neither repeated nor skipped across screens. The ORDER BY below sorts on
						// the same two columns.
						cSqlDesde = cSqlDesde +
							"( (" + cCampoPro   + "=? AND " +
							UtilJava.paginarOracle(cCampoDen, " = ") + " AND " +
							cCampoMun + " > nvl(?, chr(0)) ) ))";

						// Montar WHERE
						cCondi = " WHERE " + cSqlDesde + " AND (" + cCampoPro + "= ? AND " +
							UtilJava.situarOracle(cCampoDen, " >= ") + cSqlFiltro + ")";

						// SELECT completo
						cSql = cSql + cCondi;

						// Si cargando último registro coger valor máximo de origen
						if (!cUltimo.equals(""))
							cSql = cSql + " AND (" + Oracle.nls(cCampoDen)
								+ " >= (select max(" + Oracle.nls(cCampoDen) + ")"
								+ " from REDMUNIC" + cCondi + "))";

						// Ordenar SELECT
						cSql = cSql + " ORDER BY " + Oracle.nls(cCampoDen) + ", " + cCampoMun;
					}

				// Preparar la sentencia SQL
				oPstm = oCnx.prepareStatement(cSql);

				// Montar variables de la consulta
				int nPos = 1;
				int nVeces = 1;
				// cUltimo must not be null; any non-empty value asks for the final screen.
				if (!cUltimo.equals(""))
					nVeces = 2;

				// The loop runs twice when cUltimo is set because cCondi appears twice in the SQL,
				// once in the main WHERE and once inside the max subquery. Every placeholder of
				// cCondi must therefore be bound again, in the same order.
				for (int j=0; j < nVeces; j++)
					{
						// For order "1" the province and the last code shown fill the two
						// placeholders of cSqlDesde.
						if ("1".equals(cOrden))
							{
								oPstm.setString(nPos++, muprov);
								oPstm.setString(nPos++, cDatoCod);
							}

						// For order "2" the five values follow the placeholders of cSqlDesde.
						// Province and name fill the "greater name" branch, then province, name
						// and code fill the "same name, greater code" branch.
						if ("2".equals(cOrden))
							{
								oPstm.setString(nPos++, muprov);
								oPstm.setString(nPos++, cDatoDen);
								oPstm.setString(nPos++, muprov);
								oPstm.setString(nPos++, cDatoDen);
								oPstm.setString(nPos++, cDatoCod);
							}

						// Clave foránea obligatoria para todas las ordenaciones
						oPstm.setString(nPos++, muprov);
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
						// Errors on close are ignored so they do not replace the result or the
						// original exception.
						if (oPstm != null) oPstm.close();
					}
							catch (SQLException oS){}
			}
	}

	// -----------------------------------------------------------------------------
	// Posicionar y Leer el registro completo de la tabla Municipio
	// -----------------------------------------------------------------------------
	public boolean leeDatos(String cProv, String cMuni, Conexion oCnx)
	{
		String cSql	= "";
		PreparedStatement	oPstm		= null;
		ResultSet		oRset	= null;
		boolean lResul		= false;

		try
			{
				// Montar SELECT completo
				cSql = "SELECT " + cCampoDen + " FROM REDMUNIC WHERE "
						+ cCampoPro + " = ? "
						+ " AND " + cCampoMun + " = ? ";

				// Preparar la sentencia SQL
				oPstm = oCnx.prepareStatement(cSql);

				// Montar variables de la consulta
				oPstm.setString(1, cProv);
				// The lookup uses cProv, not the muprov given to the constructor.
				oPstm.setString(2, cMuni);

				// Ejecutamos
				oRset =  oPstm.executeQuery();
				// mudeno is overwritten on every call. When no row matches, it gets the localized
				// literal l900070 and the method returns false.
				if (lResul = oRset.next())
					{
						mudeno              = oRset.getString(1);
						mumuni              = cMuni;
						
						
					}
				else
					{
						// Vaciar campos no clave
						ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
						
						mudeno              = literales.getString("l900070");
						
					}
			}
				catch (SQLException oSqlE)
					{
						// On a database error mudeno holds the SQL text instead of a name, and the
						// result is false.
						mudeno              = cSql;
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

	// Obtener el valor del campo: mumuni
	public String getMumuni()
	{
		return mumuni;
	}

	// Obtener el valor del campo: mudeno
	public String getMudeno()
	{
		return mudeno;
	}

	// Obtener mumuni de Municipio a partir de su provincia y su nombre
	public static String getMumuni(String muprov, String mudeno, Conexion oCnx)
	{
		String cSql	= "";
		PreparedStatement	oPstm		= null;
		ResultSet		oRset	= null;
		boolean lResul		= false;
		String resultado = "";

		try
			{
				// Montar SELECT completo
				cSql = "SELECT " + cCampoMun + " FROM REDMUNIC WHERE "
						+ cCampoPro + " = ? AND " + cCampoDen + " = ?";

				// Preparar la sentencia SQL
				oPstm = oCnx.prepareStatement(cSql);

				// Montar variables de la consulta
				oPstm.setString(1, muprov);
				oPstm.setString(2, mudeno);

				// Ejecutamos
				oRset =  oPstm.executeQuery();
				if (lResul = oRset.next())
					{
						resultado              = oRset.getString(1);
					}
				else
					{
						// Municipio no encontrado
						resultado	= "0";
						
					}
			}
				catch (SQLException oSqlE)
					{
						// Both "not found" and a database error give "0", so callers cannot tell
						// them apart.
						resultado = "0";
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

			return resultado;
	}
}
