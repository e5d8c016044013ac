/*
 * Reads and writes the redtemas rows that hold one user's subjects, each keyed by user code teusua
 * and order teorda, with text teasun. The instance carries that key and text: paging, reading and
 * next-order lookup need only teusua, while insert, update, delete and copy also use teorda, which
 * the four-argument constructor or getTeorda sets (leeDatos fills only teasun). Write methods
 * first check that the shared ErrorAviso holds no errors, and update and delete then lock the row
 * with NOWAIT before executing. Failures are recorded in ErrorAviso under a message key, with the
 * entity literal and the order as arguments, and then signalled by MensajeException("ER_AV").
 */
package org.sydaza.red;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.infra.BaseDatos;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.DatosPan;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;
import org.sydaza.red.infra.Oracle;

public class Asunto implements Serializable {
	private static final long serialVersionUID = -2150865906387697740L;

	/**
	 * User code that scopes every query and statement in this class; both constructors set it.
	 */
	private String teusua;
	/**
	 * Order key of one subject; it comes from the four-argument constructor or from getTeorda and
	 * is used by insert, update, delete and the row lock.
	 */
	private String teorda;
	/**
	 * Subject text; leeDatos overwrites it with the stored text, with a localized literal, or with
	 * the query text on SQL failure.
	 */
	private String teasun;
	private Locale miLocale;;		// Gestionar idioma
	
	// constantes
	public static final String cEntidad = "e0205";	// Clave del mensaje de entidad
	public static final String cEntidadP = "f0205";	// Clave del mensaje de entidad plural

	/**
	 * Leaves teorda and teasun null, which suits paging, lookups by code and getTeorda, but not
	 * the write methods until those fields are set.
	 */
	public Asunto(String _teusua, Locale _miLocale) {
		teusua = _teusua;
		miLocale = _miLocale;
	}

	public Asunto(String _teusua, String _teorda, String _teasun,
			Locale _miLocale) {
		teusua = _teusua;
		teorda = _teorda;
		teasun = _teasun;
		miLocale = _miLocale;
	}


	// Paginar Oracle 
	public DatosPan leePantalla(Vector<String[]> vPan, int nRegsPan, int nPantalla, String cOrden, String cPosic, String cFiltro, String cUltimo, Conexion oCnx) throws MensajeException {
		// Prepara pantalla de datos
		DatosPan oDatosPan = null;
		// Builds one page of the user's subjects, ordered by code (cOrden "1") or by normalized
		// text (cOrden "2"). The page starts after the key kept for the previous screen and at or
		// after position cPosic, and can be filtered by cFiltro or limited to the last page by a
		// non-empty cUltimo. The statement then goes to BaseDatos.cargaPantallaDatos along with
		// vPan and nRegsPan. SQL errors become a MensajeException that carries the message and the
		// SQL text.
		PreparedStatement oPstm = null;
		String cSql = "";
		String cCondi = "";
		// Filter fragment from Oracle.filtro for teasun; the binding loop supplies one value for
		// it, cFiltro wrapped in %.
		String cSqlFiltro = Oracle.filtro("teasun");
		String cSqlDesde = "";
		// Paginar Oracle
        String cDatoCod = "";
        String cDatoDen = "";

		try {
			// Screens are numbered from 1, so zero or negative values are treated as the first
			// screen.
			if (nPantalla < 1) {nPantalla = 1;}
			// An empty filter drops the fragment, and the binding loop then also skips its
			// %-wrapped value.
			if ("".equals(cFiltro)) {cSqlFiltro = "";}
			
			cSql =
				"SELECT teorda, teasun" +
				" FROM redtemas";

			if ("1".equals(cOrden)) { // Código
				// Paginar Oracle 
		        if (nPantalla > 1) {
		            // Takes the resume key from vPan entry nPantalla-2, e.g. index 1 for screen 3;
		            // screen 1 keeps the empty key.
		            String[] aRegistro=vPan.elementAt(nPantalla-2);
		            cDatoCod	=aRegistro[0];
		        }
				// Oracle treats the bound empty string as NULL, so on the first screen nvl turns
				// it into 0 and the lower bound admits every order above 0.
				cSqlDesde = "(teusua = ? AND teorda > nvl(?, 0) )";
				cCondi = 
					" WHERE " + cSqlDesde +
							" AND " +
					"(teusua = ? AND teorda >= nvl(?, 0)" + cSqlFiltro + ")";
				cSql = cSql + cCondi;
				if (!"".equals(cUltimo)) { // último
					// With cUltimo set, only rows at or above the highest order that matches the
					// same conditions are kept; the subquery repeats cCondi, so its placeholders
					// must be bound a second time.
					cSql = cSql + " AND (teorda >= (select max(teorda) from redtemas" + cCondi + "))";
				}
				cSql = cSql +
					" ORDER BY teorda";
				
			}

			if ("2".equals(cOrden)) { // Denominación
				// Paginar Oracle 
		        if (nPantalla > 1) {
		            String[] aRegistro=vPan.elementAt(nPantalla-2);
		            cDatoCod	=aRegistro[0];
		            cDatoDen	=aRegistro[1];
		        }
				// Resumes after the previous screen's text, or at the same text with a higher
				// order, so rows that share a text are neither skipped nor repeated across pages;
				// chr(0) plays the role that 0 plays for codes.
				cSqlDesde = 
					"( (teusua =? AND " + UtilJava.paginarOracle("teasun", " > ") + ") OR ";
				cSqlDesde = cSqlDesde + 
					"( (teusua =? AND " + UtilJava.paginarOracle("teasun", " = ") + " AND teorda > nvl(?, chr(0)) ) ))";
				cCondi = 
					" WHERE " + cSqlDesde +
							" AND " +
					"(teusua = ? AND " + UtilJava.situarOracle("teasun", " >= ") + cSqlFiltro + ")";
				cSql = cSql + cCondi;
				if (!"".equals(cUltimo)) { // último
					// Uses the same Oracle.nls expression as the ORDER BY, so the last-page bound
					// and the sort compare the same values.
					cSql = cSql + " AND (" + Oracle.nls("teasun") + " >= (select max(" + Oracle.nls("teasun") + ") from redtemas" + cCondi + "))";
				}
				cSql = cSql +
					" ORDER BY " + Oracle.nls("teasun") + ", teorda";
			}
			oPstm = oCnx.prepareStatement(cSql);
			// Con último, la condición aparece dos veces y sus parámetros se repiten
			int nVeces = 1;
			if (!"".equals(cUltimo)) {
				nVeces = 2;
			}
			int nPos=1;
			// Binding must follow placeholder order exactly. For cOrden "1" with a filter and no
			// cUltimo the values are teusua, code, teusua, cPosic and the pattern, 5 in all, and
			// cUltimo doubles that to 10. For cOrden "2" the sequence expects each paginarOracle
			// and situarOracle fragment to hold one placeholder.
			for (int j=0; j < nVeces; j++) { // Veces	
				if ("1".equals(cOrden)) {
					oPstm.setString(nPos++, teusua);
					oPstm.setString(nPos++, cDatoCod);
				}
				
				if ("2".equals(cOrden)) {
					oPstm.setString(nPos++, teusua);
					oPstm.setString(nPos++, cDatoDen);
					oPstm.setString(nPos++, teusua);
					oPstm.setString(nPos++, cDatoDen);
					oPstm.setString(nPos++, cDatoCod);
				}
				
				oPstm.setString(nPos++, teusua);
				oPstm.setString(nPos++, cPosic);
				if (!"".equals(cFiltro)) {
					oPstm.setString(nPos++, "%"+cFiltro+"%");
				}
			}
			// Cargar pantalla de datos
			oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);
			
		} catch (SQLException oSqlE) {
			// Reuses cSql to pass the database message plus the failing statement text to the
			// caller.
			cSql = oSqlE.getMessage() + " - " + cSql;
			throw new MensajeException(cSql);
			
		} finally {
			try {
				if (oPstm != null) {
					oPstm.close();
				}
			} catch (SQLException oSqlE) {}
		}
		return oDatosPan;
	}


	// Leer Datos
	public boolean leeDatos(String cCodigo, Conexion oCnx) {
		// Lee datos del objeto.
		String cSql="";

		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul=false;

		try {

			// Looks up the text of order cCodigo for this user. When the row is found it stores
			// the text in teasun and returns true; otherwise it returns false. teorda is not
			// changed.
			cSql = Cadenas.concatenar(new String[] {
				"SELECT teasun FROM redtemas",
				" WHERE teusua = ?",
				" AND   teorda = ?"
			});
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, teusua);
			oPstm.setString(2, cCodigo);

			oRset = oPstm.executeQuery();

			lResul = oRset.next();
			if (lResul) {
				teasun=oRset.getString(1);
			} else {
				// No existe - Lee Literal
				ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
				// A missing row leaves the localized literal l900070 in teasun instead of a
				// subject.
				teasun = literales.getString("l900070");
			}

		} catch (SQLException oSqlE) {
			// On a database error teasun receives the SQL text instead of a subject, and the
			// method returns false.
			teasun = cSql;
			lResul = false;
		} finally {
			try {
				if (oRset  != null){
					oRset.close();
					}
				if (oPstm != null) {
					oPstm.close();
				}
			} catch (SQLException oSqlE) {}
		}

		return lResul;

	}


	// Getters de atributos
	   public  String getTeasun  () {return teasun  ;}

	   // Actualizar Objeto (UPDATE)
	   public void modificarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		   	// Bloquea + Modifica
			String cSql;
			PreparedStatement oPstm = null;

			try {
				// Stops with ER_AV before touching the database if earlier validation already
				// recorded errors.
				validaModifica(oCnx, oEr_Av);

				cSql = Cadenas.concatenar(new String[] {
					"UPDATE redtemas",
					" SET teasun = ?",
					" WHERE teusua = ?",
					" AND   teorda = ?"
				});
				oPstm = oCnx.prepareStatement(cSql);
	             oPstm.setString (1, teasun);
	             oPstm.setString (2, teusua);
	             oPstm.setString (3, teorda);
	                          
				// Locks the row with NOWAIT just before the update. A missing or already locked
				// row makes bloqueo record m000055 and throw, so the update never runs; SQL
				// failures while preparing or updating record m000045.
				bloqueo(oCnx, oEr_Av); 
				oPstm.executeUpdate();
							
			} catch (SQLException oEx) {
				ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
				String[] args = { literales.getString("e0205"), teorda   }; 
			  oEr_Av.setError("m000045", args, miLocale);
			  throw new MensajeException("ER_AV");
		  } finally {
			  try {
				  if (oPstm != null) {
					  oPstm.close();
					  }
			  } catch (SQLException oEx) {}
		  }

	  }


	   // Borrar Objeto (DELETE)
	   public void borrarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		   	// Borrar
			PreparedStatement oPstm = null; 
			String cSql;
			
			try {
				// Same pre-check as for updates: it throws only when ErrorAviso already holds
				// errors.
				validaDependencias(oCnx, oEr_Av); 

				cSql = Cadenas.concatenar(new String[] {
					"DELETE redtemas",
					" WHERE teusua = ?",
					" AND   teorda = ?"
				});

				oPstm = oCnx.prepareStatement(cSql);
	             oPstm.setString (1, teusua);
	             oPstm.setString (2, teorda);
	             
				// Locks first, as modificarClase does; a failure of the delete itself is reported
				// as m000050.
				bloqueo(oCnx, oEr_Av); 
				oPstm.executeUpdate();
									  
		     } catch (SQLException oEx) {
		    	 ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
				 String[] args = {  literales.getString("e0205"), teorda }; 
			  oEr_Av.setError("m000050", args, miLocale);
			  throw new MensajeException("ER_AV");
		  } finally {
			  try {
				  if (oPstm != null) {
					  oPstm.close();
					  }
			  } catch (SQLException oEx) {}
		  }

	  }


	// Validar Alta
	private void validaAlta(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		// Inserts reuse the update pre-check.
		validaModifica(oCnx, oEr_Av);

	}


	// Validar Modificación
	private void validaModifica(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		// Validation here only inspects errors that earlier checks have already collected in the
		// same ErrorAviso.
		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}

	}


	// Validar Borrado
	private void validaDependencias(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}

	}


	// Bloqueo
	private void bloqueo(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		// Bloqueo Objeto
		String cSql; 
		PreparedStatement oPstm = null; 
		ResultSet oRset = null;

		try {

			// FOR UPDATE NOWAIT takes a row lock held until the surrounding transaction ends, and
			// fails at once instead of waiting if another session holds the row.
			cSql = Cadenas.concatenar(new String[] {
				"SELECT '' FROM redtemas",
				" WHERE teusua = ?",
				" AND   teorda = ?",
				" FOR UPDATE NOWAIT"
			});
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, teusua);
			oPstm.setString(2, teorda);

			oRset = oPstm.executeQuery();
			// A missing row is turned into an SQLException, so it is reported with the same
			// m000055 message as a lock conflict.
			if (!oRset.next()) {
				throw (new SQLException());
			}

		} catch (SQLException oExe) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = {  literales.getString("e0205"), teorda }; 
			oEr_Av.setError("m000055", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
		    try {
		    	if (oRset != null) {oRset.close();}
		    	if (oPstm != null) {oPstm.close();}
		    } catch (SQLException oEx) {}
		}

	}



	// Insertar Objeto (INSERT con String)
	public void insertarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

	   	// Inserta el objeto
		String cSql;

		PreparedStatement oPstm = null;

		try {
			// No lock is taken before inserting; any SQLException from the insert is reported as
			// m000040 with teorda as argument.
			validaAlta(oCnx, oEr_Av);

			cSql = Cadenas.concatenar(new String[] {
				"INSERT INTO redtemas",
				" (teusua, teorda, teasun) ",
				" VALUES (?, ?, ?)"
			});
			oPstm = oCnx.prepareStatement(cSql);
	             oPstm.setString (1, teusua);
	             oPstm.setString (2, teorda);
	             oPstm.setString (3, teasun);
	                          
			oPstm.executeUpdate();

		} catch (SQLException oEx) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = { literales.getString("e0205"), teorda   }; 
			oEr_Av.setError("m000040", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oPstm != null) {
					oPstm.close();
					}
			} catch (SQLException oEx) {}
		}

	}



	// Siguiente orden libre (máximo redondeado + 10)
	public String getTeorda(Conexion oCnx) {
		// Lee datos Orden Superior a parametrizar.
		String cSql="";

		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul=false;

		try {

			// Next free order is the highest order rounded to tens plus 10. For example, max 47
			// rounds to 50 and gives 60, max 43 gives 50, and a user with no rows gets nvl 0,
			// hence 10.
			cSql = Cadenas.concatenar(new String[] {
				"SELECT round(nvl(max(teorda), 0), -1) +10",
				" FROM redtemas",
				" WHERE teusua = ?"
			});
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, teusua);

			oRset = oPstm.executeQuery();

			lResul = oRset.next();
			if (lResul) {
				// The result is also stored in teorda, so a following insertarClase uses this
				// order.
				teorda=oRset.getString(1);
			} else {
				// Sin datos - primer orden
				teorda="10";
			}

		} catch (SQLException oSqlE) {
			// On a database error no order is available, so teorda is null and null is returned.
			teorda = null;
			lResul = false;
		} finally {
			try {
				if (oRset  != null){
					oRset.close();
					}
				if (oPstm != null) {
					oPstm.close();
				}
			} catch (SQLException oSqlE) {}
		}

		return teorda;

	}


	// Validación Existencia Objeto Relacionado (SELECT)
	public static boolean validaExistenciaTeusua(String _teusua, Conexion oCnx) {
		// Valida existencia Objeto
		String cSql; 
		PreparedStatement oPstm = null; 
		ResultSet oRset = null;
		boolean lResul=false;

		 try {
			// ROWNUM = 1 lets Oracle stop at the first matching row. The method returns true if
			// the user has any subject, and false when there are none or on SQL errors.
			cSql = Cadenas.concatenar(new String[] {
				"SELECT '' FROM redtemas",
				" WHERE teusua = ?",
				" AND   ROWNUM = 1"
			});
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, _teusua);

			oRset = oPstm.executeQuery();
			lResul = oRset.next();
		 } catch (SQLException oExe) {
			 lResul=false;
		 } finally {
			 try {
				 if (oRset != null) {oRset.close();}
				 if (oPstm != null) {oPstm.close();}
			 } catch (SQLException oEx) {}
		 }
		 
		 return lResul;

	 }
	

	
	// ORACLE // Validar Asunto
	public static void validaAsunto(String _teasun, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		CallableStatement oCstm = null;
		String cSql = "";
		String cResult = "";
		StringTokenizer tokenizer = null;

		try {
			// Calls the database function NORMALIZAR.ASUNTO, with parameter 1 as its VARCHAR
			// result and parameter 2 as the text. SQL errors are swallowed and leave no warnings.
			cSql = "BEGIN ? := NORMALIZAR.ASUNTO(?); END;";
			oCstm = oCnx.prepareCall(cSql);
			oCstm.registerOutParameter(1, java.sql.Types.VARCHAR);
			oCstm.setString(2, _teasun);
			oCstm.execute();
			cResult = oCstm.getString(1);
			// A NULL result means there are no warnings.
			if (cResult == null) {
				cResult = "";
			}

			// Avisos separados por '|'
			if (!"".equals(cResult)) {
				// Each '|'-separated piece becomes one warning; StringTokenizer skips empty
				// pieces, so "a||b" gives two warnings.
				tokenizer = new StringTokenizer(cResult, "|");
				while (tokenizer.hasMoreTokens()) {
					oEr_Av.setAviso(tokenizer.nextToken());
				}
			}

		} catch (SQLException oSqlE) {
		} finally {
			try {
				if (oCstm != null) {
					oCstm.close();
				}
			} catch (SQLException oEx) {
			}
		}

	}

	
	
	// ORACLE // Duplicado de Objetos
	public void duplicarClase(String _teusua, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

	   	// Duplica los asuntos en otro usuario
		String cSql;

		CallableStatement oCstm = null;

		try {
			// Fails with ER_AV if the target user does not exist or if errors are already
			// recorded.
			validaDupli(_teusua, oCnx, oEr_Av);

			// The stored procedure receives this object's user as source and _teusua as target;
			// its failure is reported as m000040 with the current teorda.
			cSql = "BEGIN INSERT_REDTEMAS(?, ?); END;";
			oCstm = oCnx.prepareCall(cSql);
			oCstm.setString(1, teusua);
			oCstm.setString(2, _teusua);
			oCstm.execute();

		} catch (SQLException oEx) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = { literales.getString("e0205"), teorda   }; 
			oEr_Av.setError("m000040", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
			try {
				if (oCstm != null) {
					oCstm.close();
					}
			} catch (SQLException oEx) {}
		}

	}


	private void validaDupli(String _teusua, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {

		// Validar Usuario.
		ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);

		// Records m000065, with the user entity literal and the target code, when
		// Usuario.validaExistencia rejects _teusua; the check below then throws.
		if (!Usuario.validaExistencia(_teusua, oCnx)) {
			String[] args = {  literales.getString("e0104"), _teusua }; 
			oEr_Av.setError("m000065", args, miLocale);
		}

		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}

	}


	}
