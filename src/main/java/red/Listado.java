/*
 * Checks the filter parameters of a listing against the database and collects any problems in a
 * shared ErrorAviso. Each public valida method looks up the entities that its listing filters on,
 * then calls validaComun for the date range, then throws MensajeException("ER_AV") if the error
 * collection is not empty. Messages are built from the "Literales" resource bundle in the locale
 * given at construction. validaTercero also rewrites the stored recoto and tondni from the lookup
 * results, and getRecoto exposes recoto afterwards.
 */
package red;

import java.io.Serializable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.sydaza.red.Carpeta;
import org.sydaza.red.Grupo;
import org.sydaza.red.Libro;
import org.sydaza.red.Procedimiento;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.Soporte;
import org.sydaza.red.TDocumento;
import org.sydaza.red.TDocumentoExt;
import org.sydaza.red.Tercero;
import org.sydaza.red.UOrganica;
import org.sydaza.red.Usuario;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

public class Listado implements Serializable {
	private static final long serialVersionUID = 8244391511515984862L;

  /**
   * Filled by the eight-argument constructor and overwritten by validaTercero with the second
   * element returned by the tercero lookup.
   */
  private String  recoto;
  private String  tondni;
  private String  ntnoto;
  /**
   * retire and resure are only stored; no method here reads them.
   */
  private String  retire;
  private String  resure;
  /**
   * represD and represH bound the date range that validaComun checks; an empty string in either
   * one skips that check.
   */
  private String  represD;
  private String  represH;

  private Locale  miLocale;

	/**
	 * With this constructor recoto, tondni and ntnoto stay null, so validaTercero would pass nulls
	 * to its lookups.
	 */
	public Listado(String _retire, String _resure, String _represD, String _represH, Locale _miLocale) {
		retire    = _retire;
		resure    = _resure;
		represD   = _represD;
		represH   = _represH;
		miLocale  = _miLocale;
	}

	public Listado(String _recoto, String _tondni, String _ntnoto, String _retire, String _resure, String _represD, String _represH, Locale _miLocale) {
		recoto    = _recoto;
		tondni    = _tondni;
		ntnoto    = _ntnoto;
		retire    = _retire;
		resure    = _resure;
		represD   = _represD;
		represH   = _represH;
		miLocale  = _miLocale;
	}

	/**
	 * validaLibro
	 * Valida el libro y el rango de fechas de los parametros de entrada del listado
	 *
	 * @param _relibr String
	 * @param miEntorno RedEntorno
	 * @param oCnx Conexion
	 * @param oEr_Av ErrorAviso
	 * @throws MensajeException
	 */
	public void validaLibro(String _relibr, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		// The bundle is loaded on each call, so messages follow the locale held by this instance.
		ResourceBundle literales = ResourceBundle.getBundle("Literales",miLocale);

		if (!Libro.validaExistencia(_relibr, oCnx)) {
			String [] args = {literales.getString("e010103"),_relibr};
			oEr_Av.setError("m000065", args, miLocale);
		}

		validaComun(miEntorno, oCnx, oEr_Av);

		// The test covers everything stored in oEr_Av, so an error recorded before this call also
		// causes the throw.
		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
	}
	/**
	 * validaRemesa
	 * Valida el libro, el grupo y el rango de fechas de los parametros de entrada del listado
	 *
	 * @param _relibr String
	 * @param _regrus String
	 * @param miEntorno RedEntorno
	 * @param oCnx Conexion
	 * @param oEr_Av ErrorAviso
	 * @throws MensajeException
	 */
	public void validaRemesa(String _relibr, String _regrus, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		ResourceBundle literales = ResourceBundle.getBundle("Literales",miLocale);

		if (!Libro.validaExistencia(_relibr, oCnx)) {
			String [] args = {literales.getString("e010103"),_relibr};
			oEr_Av.setError("m000065", args, miLocale);
		}
		// Both lookups run whatever the first result is, so a missing book and a missing group can
		// be reported together.
		if (!Grupo.validaExistencia(_regrus, oCnx)) {
			String [] args = {literales.getString("e0103"),_regrus};
			oEr_Av.setError("m000065", args, miLocale);
		}

		validaComun(miEntorno, oCnx, oEr_Av);

		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
	}

	public void validaUOrganica(String _revers, String _reuorg, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		ResourceBundle literales = ResourceBundle.getBundle("Literales",miLocale);

		// The unit lookup runs only when the version exists, so at most one of the two messages is
		// added.
		if (!UOrganica.existeVersion(_revers , oCnx)) {
			String [] args = {literales.getString("l000200"),_revers};
			oEr_Av.setError("m000065", args, miLocale);
		} else {
			if (!UOrganica.validaExistencia(_revers, _reuorg, oCnx)) {
				String [] args = {literales.getString("e010104"),_reuorg};
				oEr_Av.setError("m000065", args, miLocale);
			}
		}

		validaComun(miEntorno, oCnx, oEr_Av);

		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
	}

	public void validaProcedimiento(String _reipro, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		ResourceBundle literales = ResourceBundle.getBundle("Literales",miLocale);

		if (!Procedimiento.validaExistencia(_reipro, oCnx)) {
			String [] args = {literales.getString("e010108"),_reipro};
			oEr_Av.setError("m000065", args, miLocale);
		}

		validaComun(miEntorno, oCnx, oEr_Av);

		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
	}

	public void validaTDocumento(String _adtido, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		ResourceBundle literales = ResourceBundle.getBundle("Literales",miLocale);
		// A getTdoExt value of exactly "S" selects the TDocumentoExt lookup; any other value uses
		// TDocumento. Both branches report with the same label.
		if (miEntorno.getTdoExt().equals("S")) {
			if (!TDocumentoExt.validaExistencia(_adtido, oCnx)) {
				String [] args = {literales.getString("e010106"),_adtido};
				oEr_Av.setError("m000065", args, miLocale);
			}
		} else {
			if (!TDocumento.validaExistencia(_adtido, oCnx)) {
				String [] args = {literales.getString("e010106"),_adtido};
				oEr_Av.setError("m000065", args, miLocale);
			}
		}

		validaComun(miEntorno, oCnx, oEr_Av);

		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
	}

	public void validaSoporte(String _retran, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		ResourceBundle literales = ResourceBundle.getBundle("Literales",miLocale);

		if (!Soporte.validaExistencia(_retran, oCnx)) {
			String [] args = {literales.getString("e010109"),_retran};
			oEr_Av.setError("m000065", args, miLocale);
		}

		validaComun(miEntorno, oCnx, oEr_Av);

		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
	}

	public void validaTercero(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		ResourceBundle literales = ResourceBundle.getBundle("Literales",miLocale);

		String         cResult  = "";
    Vector<String> v        = new Vector<String>();

		// The two tests on getCgndni together mean the name lookup runs only when both getCgndni
		// and getGundni are empty; for example, with getCgndni "X" the DNI branch is taken.
		if ("".equals(miEntorno.getCgndni()) && (!"".equals(miEntorno.getCgndni())||"".equals(miEntorno.getGundni()))) {
			v = Tercero.existeNombre(ntnoto, recoto, oCnx);

			// Element 0 is a result code that is compared with "N" and "I" below; element 1
			// replaces recoto, which getRecoto then returns.
			cResult = v.elementAt(0);
			recoto  = v.elementAt(1);
    	v.addElement("");

			// "N" and "I" add errors under different message keys; any other code adds nothing in
			// this branch.
			if (cResult.equals("N")) {
				String [] args = {literales.getString("e010102"),ntnoto};
				oEr_Av.setError("m000065", args, miLocale);
			} else if (cResult.equals("I")) {
				String [] args = {literales.getString("e010102"),ntnoto};
				oEr_Av.setError("m000170", args, miLocale);
			}
		} else {
			v = Tercero.existeDNI(tondni, recoto, oCnx);

			cResult = v.elementAt(0);
			recoto  = v.elementAt(1);
			// The DNI branch also takes element 2, so the message arguments and later reads use
			// the value returned by the lookup and not the one passed in.
			tondni  = v.elementAt(2);

			if (cResult.equals("N")) {
				String [] args = {literales.getString("e010102"),tondni};
				oEr_Av.setError("m000065", args, miLocale);
			} else if (cResult.equals("I")) {
				String [] args = {literales.getString("e010102"),tondni};
				oEr_Av.setError("m000170", args, miLocale);
			} else if (!Tercero.dniCorrecto(tondni, oCnx)) {
				String [] args = {literales.getString("e010102"),tondni};
				oEr_Av.setAviso("m000215", args, miLocale);
			}
		}

		validaComun(miEntorno, oCnx, oEr_Av);

		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
	}

	public void validaUsuario(String _reusua, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		ResourceBundle literales = ResourceBundle.getBundle("Literales",miLocale);

		if (!Usuario.validaExistencia(_reusua, oCnx)) {
			String [] args = {literales.getString("e0104"),_reusua};
			oEr_Av.setError("m000065", args, miLocale);
		}

		validaComun(miEntorno, oCnx, oEr_Av);

		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
	}

	public void validaGrupo(String _regrus, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		ResourceBundle literales = ResourceBundle.getBundle("Literales",miLocale);

		if (!Grupo.validaExistencia(_regrus, oCnx)) {
			String [] args = {literales.getString("e0103"),_regrus};
			oEr_Av.setError("m000065", args, miLocale);
		}

		validaComun(miEntorno, oCnx, oEr_Av);

		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
	}

	/**
	 * Adds at most one error and never throws itself. It is called last by every other valida
	 * method, so the final emptiness check in those callers also covers the date range.
	 */
	public void validaComun(RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException{
		ResourceBundle literales = ResourceBundle.getBundle("Literales",miLocale);
		// Example: with represD "01/01/2020" and represH "" the range is not validated at all.
		// UtilJava.validaFecha is given the date format from miEntorno.getCgfmtf().
		if (!represD.equals("") && !represH.equals("")) {
    	if (!UtilJava.validaFecha(represD, represH, miEntorno.getCgfmtf(), oCnx)) {
				String [] args = {literales.getString("l000575"),literales.getString("l000570")};
				oEr_Av.setError("m000090", args, miLocale);
    	}
		}
	}

	/**
	 * Before validaTercero this is the value given to the constructor; after it, the value
	 * returned by the lookup.
	 */
	public  String getRecoto() {
		return recoto;
	}

	public void validaContra(String _reipro, String _reicar, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		ResourceBundle literales = ResourceBundle.getBundle("Literales",miLocale);

		if (!Procedimiento.validaExistencia(_reipro, oCnx)) {
			String [] args = {literales.getString("e010108"),_reipro};
			oEr_Av.setError("m000065", args, miLocale);
		} else {
			// The folder lookup needs a known procedure, a non-empty _reicar and a getProExt value
			// other than "S"; in any other case only the procedure is checked.
			if (!_reicar.equals("")) {
				if (!"S".equals(miEntorno.getProExt())) {
					if (!Carpeta.validaExistencia(miEntorno, _reipro, _reicar, oCnx)) {
						String [] args = {literales.getString("e01010802"),_reicar};
						oEr_Av.setError("m000065", args, miLocale);
					}
				}
			}
		}

		validaComun(miEntorno, oCnx, oEr_Av);

		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
	}

	/**
	 * Each filter is optional: an empty _reuorg skips the unit checks and an empty _reipro skips
	 * the procedure and folder checks, so with all of them empty only validaComun runs.
	 */
	public void validaVerifTerceros(String _revers, String _reuorg, String _reipro, String _reicar, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
		ResourceBundle literales = ResourceBundle.getBundle("Literales",miLocale);

		if (!_reuorg.equals("")) {
			// Same nesting as in validaUOrganica: the unit is checked only after its version is
			// found.
			if (!UOrganica.existeVersion(_revers , oCnx)) {
				String [] args = {literales.getString("l000200"),_revers};
				oEr_Av.setError("m000065", args, miLocale);
			} else {
				if (!UOrganica.validaExistencia(_revers, _reuorg, oCnx)) {
					String [] args = {literales.getString("e010104"),_reuorg};
					oEr_Av.setError("m000065", args, miLocale);
				}
			}
		}

		if (!_reipro.equals("")) {
			if (!Procedimiento.validaExistencia(_reipro, oCnx)) {
				String [] args = {literales.getString("e010108"),_reipro};
				oEr_Av.setError("m000065", args, miLocale);
			} else {
				// Same folder rule as in validaContra: it is skipped when _reicar is empty or
				// getProExt is "S".
				if (!_reicar.equals("")) {
					if (!"S".equals(miEntorno.getProExt())) {
						if (!Carpeta.validaExistencia(miEntorno, _reipro, _reicar, oCnx)) {
							String [] args = {literales.getString("e01010802"),_reicar};
							oEr_Av.setError("m000065", args, miLocale);
						}
					}
				}
			}
		}

		// Errors from the unit and procedure checks are already in oEr_Av, so they are reported
		// together with any date range error in one exception.
		validaComun(miEntorno, oCnx, oEr_Av);

		if (!oEr_Av.getError().isEmpty()) {
			throw new MensajeException("ER_AV");
		}
	}
}
