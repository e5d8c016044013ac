/*
 * Maps rows of the redfunci table, a tree in which each function points to its parent through
 * fupadr and roots have the parent '*', and supports paged listing, single lookups, insert, update
 * and delete. Update and delete run in a fixed order: check the ErrorAviso collector, prepare the
 * statement, lock the row through bloqueo, then execute. Failures in writes put a localized
 * message on ErrorAviso and throw MensajeException("ER_AV"). Lookups report failure through a
 * false or empty result instead. The static helpers work without an instance, walking up the
 * parent chain or computing an indentation from a code's length.
 */
package org.sydaza.red;

import java.io.Serializable;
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
import org.sydaza.red.infra.Oracle;

/** CLASE Funcion
 * Gestiona los accesos a la tabla redfunci
 *
 */

public class Funcion implements Serializable {
   /** Identificador de version
	 */
   private static final long serialVersionUID = 3781236627203563630L;
	// Datos de la clase
	private String fupadr;
	private String fufunc;
	private String fuorde;
	private String fuurl;
	private String fuopci;

   /**
    * Locale used to load the Literales bundle when building error texts and the not-found message.
    */
   private Locale miLocale;

   // Campos generales
	public static final String cCampoCoP = "fupadr";
	public static final String cCampoCod = "fufunc";
	public static final String cEntidad  = "e0105";
	public static final String cEntidadP = "f0105";

   /**
    * @param locale
    */
	public Funcion(Locale locale) {
      super();
      miLocale = locale;
	}

   /**
    * @param fupadr
    * @param locale
    */
   public Funcion(String fupadr, Locale locale) {
      super();
      this.fupadr = fupadr;
      miLocale = locale;
   }

   /**
	 * 
	 * @param fupadr
	 * @param fufunc
	 * @param fuorde
	 * @param fuurl
	 * @param fuopci
    * @param locale
	 */
	public Funcion(String fupadr, String fufunc, String fuorde, String fuurl, String fuopci,  Locale locale) {
		super();
		this.fupadr = fupadr;
		this.fufunc = fufunc;
		this.fuorde = fuorde;
		this.fuurl = fuurl;
		this.fuopci = fuopci;
      miLocale = locale;
	}

	/**
	 * 
	 * @param vPan
	 * @param nRegsPan
	 * @param nPantalla
	 * @param cOrden
	 * @param cPosic
	 * @param cFiltro
	 * @param oCnx
	 * @throws MensajeException
	 */
	public DatosPan leePantalla(Vector<String[]> vPan, int nRegsPan, int nPantalla, String cOrden, String cPosic, String
	cFiltro, Conexion oCnx) throws MensajeException{
		PreparedStatement oPstm = null;
		String cSql = "";
      // The filter clause must end up with exactly the one placeholder that is bound below,
      // because it is appended to the SQL unchanged.
      String cSqlFiltro = Oracle.filtro("");
		String cSqlDesde = "";
		String cDatoPad = "";
		String cDatoOrd = "";
		int nPos = 1;
      DatosPan oDatosPan;

      try {
         // Page numbers below 1 are treated as the first page, so the elementAt index below is
         // never negative.
         if (nPantalla < 1) {
            nPantalla = 1;
         }
         // An empty filter drops the clause entirely, and the matching bind at the end is skipped
         // for the same condition, keeping placeholders and values in step.
         if ("".equals(cFiltro)) {
            cSqlFiltro = "";
         }

			// Sentencia SQL
			cSql = "SELECT fupadr, fufunc, fuorde FROM redfunci WHERE 1=1";
			// Order "1" walks the tree from its roots; any other value gives a flat query with no
			// lower bound.
			if ("1".equals(cOrden)) {
				if (nPantalla > 1 ) {
					// The previous page's ending row is read from element nPantalla-2, so page 3
					// uses element 1; indexes 0 and 2 are fupadr and fuorde, following the SELECT
					// column order.
					String[] aRegistro = vPan.elementAt(nPantalla - 2);
					cDatoPad = aRegistro[0];
					cDatoOrd = aRegistro[2];
					// Keeps only rows strictly after the saved (fupadr, fuorde) pair, comparing
					// fupadr first and fuorde only when fupadr is equal.
					cSqlDesde = " AND (   (fupadr > ?) OR (fupadr = ? and fuorde > ?))";
				}
				cSql += cSqlDesde + cSqlFiltro + " CONNECT BY PRIOR FUFUNC = FUPADR START WITH FUPADR = '*'";
			} else {
				cSql += cSqlFiltro;
			}
			// The session flag is switched on before preparing and switched back off in finally,
			// so an SQL error does not leave it set.
			oCnx.sesionOracle8(true);
			oPstm = oCnx.prepareStatement(cSql);
			nPos = 1;
			// Binding order must follow placeholder order: the three keyset values first, then the
			// filter.
			if ("1".equals(cOrden) && nPantalla > 1) {
				oPstm.setString(nPos++, cDatoPad);
				oPstm.setString(nPos++, cDatoPad);
				oPstm.setString(nPos++, cDatoOrd);
			}
			if (! "".equals(cFiltro)) {
				// The filter text is wrapped in % on both sides before binding.
				oPstm.setString(nPos++, "%" + cFiltro + "%");
			}
         oDatosPan = BaseDatos.cargaPantallaDatos(oPstm, vPan, nRegsPan, nPantalla, 0);
      } catch (SQLException oSqlE) {
         // The thrown message carries both the driver text and the failing statement.
         cSql = oSqlE.getMessage() + " - " + cSql;
         throw new MensajeException(cSql);
      } finally {
         try {
		 		if (oPstm != null) { oPstm.close(); }
		 		oCnx.sesionOracle8(false);
         } catch (SQLException SELC) {
            ;
         }
      }

      return oDatosPan;
	}

	/**
	 * Indentation is 3 per level, with the level equal to the code length minus 2; a code whose
	 * third and fourth characters are "99" stays at level 1. Examples: "0102" gives 6, "0199"
	 * gives 3, "010203" gives 12, and the empty string gives -6.
	 */
	public static int calcularIndentacion(String fufunc) {
		int nLeng = fufunc.length();
		int num = nLeng - 2;
		if (num > 1 && fufunc.substring(2, 4).equals("99")) {
			num = 1;
		}
		num = num * 3;
		return num;
	}

   /**
	 * Comprobar existencia de una clase
	 * @param cCodigo
	 * @param oCnx
	 * @return
	 */
	public boolean leeDatos(String cCodigo, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet  oRset = null;
		boolean lResul = false;

      try {
         // Preparar sentencia
    		cSql = "SELECT fupadr, fuorde, fuurl, fuopci FROM redfunci"
				+ " WHERE fufunc = ?";
    		oPstm = oCnx.prepareStatement(cSql);
    		oPstm.setString(1, cCodigo);
    		oRset = oPstm.executeQuery();
    		lResul = oRset.next();
    		if (lResul) {
				this.fupadr = oRset.getString(1);
				this.fuorde = oRset.getString(2);
				this.fuurl = oRset.getString(3);
				this.fuopci = oRset.getString(4);
    		} else {
				
    			// A missing row puts the localized literal l900070 in fupadr.
    			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
    			fupadr = literales.getString("l900070");
    		}
      } catch (SQLException SELC) {
			// On an SQL error, fupadr holds the statement text.
			fupadr = cSql;
			lResul = false;
      } finally {
         try {
		 		if (oRset != null) { oRset.close(); }
		 		if (oPstm != null) { oPstm.close(); }
         } catch (SQLException SELC) {
            ;
         }
      }
		return lResul;
   }

   /**
	 * @return the fupadr
	 */
	public String getFupadr() {
		return fupadr;
	}

	/**
	 * @return the fuorde
	 */
	public String getFuorde() {
		return fuorde;
	}

	/**
	 * @return the fuurl
	 */
	public String getFuurl() {
		// A null is replaced by "" and stored, so later writes of this instance bind "" as well.
		if (fuurl == null) {
			fuurl = "";
		}
		return fuurl;
	}

	/**
	 * @return the fuopci
	 */
	public String getFuopci() {
		if (fuopci == null) {
			fuopci = "";
		}
		return fuopci;
	}

	/**
	 * 
	 * @param oCnx
	 * @param oEr_Av
	 * @throws MensajeException
	 */
	public void modificarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
    	String cSql = "";
    	PreparedStatement oPstm = null;

    	try {
    		// Validar datos generales
    		validaModifica(oCnx, oEr_Av);

    		// Preparar update de la Tabla
    		cSql = "UPDATE redfunci SET fuorde = ?, fuurl  = ?, fuopci = ?"
				+ " WHERE fufunc = ?";
    		oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, fuorde);
			oPstm.setString(2, fuurl);
			oPstm.setString(3, fuopci);
			oPstm.setString(4, fufunc);

			// Bloqueo del registro
     		bloqueo(fufunc, oCnx, oEr_Av);

    		// Actualizar / guardar
    		oPstm.executeUpdate();
    	} catch (SQLException oEx) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = { literales.getString("e0105"), fufunc };
			oEr_Av.setError("m000045", args, miLocale);
			throw new MensajeException("ER_AV");
    	} finally {
			try { if (oPstm != null) {oPstm.close();} } catch (SQLException e) { ; }
    	}
	}

	/**
	 * Borrar una clase
	 * @param oCnx
	 * @param oEr_Av
	 * @throws MensajeException
	 */
	public void borrarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;

		try {
			// Validar borrado y detectar dependencias
			validaDependencias(oCnx, oEr_Av);

    		// Preparar delete de la Tabla
    		cSql = "DELETE redfunci WHERE fufunc = ?";
    		oPstm = oCnx.prepareStatement(cSql);
    		oPstm.setString(1, fufunc);

			// Bloqueo del registro
     		bloqueo(fufunc, oCnx, oEr_Av);

    		// Borrar
    		oPstm.executeUpdate();
		} catch (SQLException oEx) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = { literales.getString("e0105"), fufunc };
			oEr_Av.setError("m000050", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
			try { if (oPstm != null) {oPstm.close();} } catch (SQLException e) { ; }
		}
	}

	/**
	 * 
	 * @param oCnx
	 * @param oEr_Av
	 * @throws MensajeException
	 */
	private void validaAlta(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		validaModifica(oCnx, oEr_Av);
	}

	/**
	 * 
	 * @param oCnx
	 * @param oEr_Av
	 * @throws MensajeException
	 */
	private void validaModifica(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		// Se detectaron errores
		if (! oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
	}

	/**
	 * 
	 * @param oCnx
	 * @param oEr_Av
	 * @throws MensajeException
	 */
	private void validaDependencias(Conexion oCnx, ErrorAviso oEr_Av)
	throws MensajeException {

		// Se detectaron errores
		if (! oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
	}

	/**
	 * 
	 * @param cCodigo
	 * @param oCnx
	 * @param oEr_Av
	 * @throws MensajeException
	 */
	public void bloqueo(String cCodigo, Conexion oCnx, ErrorAviso oEr_Av)
	throws MensajeException {
		String cSql = "";
     	PreparedStatement oPstm = null;
     	ResultSet         oRset = null;

      try {
      	// Preparar sentencia
      	cSql = "SELECT '' FROM redfunci WHERE fufunc = ? FOR UPDATE NOWAIT";
      	oPstm = oCnx.prepareStatement(cSql);
      	oPstm.setString(1, cCodigo);
      	oRset = oPstm.executeQuery();

      	if (!oRset.next()) {
      		throw new SQLException();
      	}
      } catch (SQLException oExe) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = { literales.getString("e0105"), cCodigo };
			oEr_Av.setError("m000055", args, miLocale);
			throw new MensajeException("ER_AV");
      } finally {
  			try {
  				if (oRset != null) {oRset.close();}
  				if (oPstm != null) {oPstm.close();}
      	} catch (SQLException SELC) {
      	}
		}
	}

	/**
	 * 
	 * @param oCnx
	 * @param oEr_Av
	 * @throws MensajeException
	 */
	public void insertarClase(Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		String cSql = "";
		PreparedStatement oPstm = null;

		try {

		   // Validaciones
			validaAlta(oCnx, oEr_Av);

			cSql = "INSERT INTO redfunci (fupadr, fufunc, fuorde, fuurl, fuopci)"
				+ "  VALUES ( ?, ?, ?, ?, ?)";
			oPstm = oCnx.prepareStatement(cSql);
			oPstm.setString(1, fupadr);
			oPstm.setString(2, fufunc);
			oPstm.setString(3, fuorde);
			oPstm.setString(4, fuurl);
			oPstm.setString(5, fuopci);

			// Grabar en la Tabla
			oPstm.executeUpdate();
		} catch (SQLException oEx) {
			ResourceBundle literales = ResourceBundle.getBundle("Literales", miLocale);
			String[] args = { literales.getString("e0105"), fufunc };
			oEr_Av.setError("m000040", args, miLocale);
			throw new MensajeException("ER_AV");
		} finally {
			try { if (oPstm != null) {oPstm.close();} } catch (SQLException e) { ; }
		}
	}

	/**
	 * Obtener la opcion de una funcion
	 * @param fufunc
	 * @param oCnx
	 * @return
	 */
	public static String getFuopci(String fufunc, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet  oRset = null;
		boolean lResul = false;
		String fuopci = "";

      try {
    		// nvl returns ' ' for a stored null, while a missing row or an SQL error returns "".
    		cSql = "SELECT nvl(fuopci, ' ') FROM redfunci"
				+ " WHERE fufunc = ?";
    		oPstm = oCnx.prepareStatement(cSql);
    		oPstm.setString(1, fufunc);
    		oRset = oPstm.executeQuery();
    		lResul = oRset.next();
    		if (lResul) {
				fuopci = oRset.getString(1);
    		} else {
				fuopci = "";
    		}
      } catch (SQLException SELC) {
			fuopci = "";
      } finally {
         try {
		 		if (oRset != null) { oRset.close(); }
		 		if (oPstm != null) { oPstm.close(); }
         } catch (SQLException SELC) {
            ;
         }
      }
		return fuopci;
   }

	/**
	 * Obtener el menu inicial de una funcion
	 * @param fufunc
	 * @param oCnx
	 * @return
	 */
	public static String getInicial(String fufunc, Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet  oRset = null;
		boolean lResul = false;
		String fupadr = "";
		String opcion = "";
      try {
    		cSql = "SELECT fupadr FROM redfunci"
				+ " WHERE fufunc = ?";
    		oPstm = oCnx.prepareStatement(cSql);
    		oPstm.setString(1, fufunc);
    		oRset = oPstm.executeQuery();
    		lResul = oRset.next();
    		if (lResul) {
				fupadr = oRset.getString(1);
    		} else {
				fupadr = "";
    		}
			if (fupadr.equals("*")) {
				opcion = fufunc;
			} else if (!"".equals(fupadr)) {
				// Sin padre no se sigue subiendo
				opcion = getInicial(fupadr, oCnx);
			}
      } catch (SQLException SELC) {
			// An SQL error at this level leaves opcion empty, so "" is passed back up to every
			// caller in the chain.
			fupadr = cSql;
      } finally {
         try {
		 		if (oRset != null) { oRset.close(); }
		 		if (oPstm != null) { oPstm.close(); }
         } catch (SQLException SELC) {
            ;
         }
      }
		return opcion;
   }
}
