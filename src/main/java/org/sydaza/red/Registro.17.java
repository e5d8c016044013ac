package org.sydaza.red;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.MensajeException;

/**
 * Only static query methods. Each one takes a connection from the caller and closes only the
 * statement and result set it opened.
 */
public class Registro implements Serializable {

/**
 * Counts registrations of one reipro/reicar pair whose repres falls inside the redproca window
 * pcfdes..pcfhas, both ends included. The count comes back as text, e.g. "12". An aggregate with
 * no GROUP BY always returns one row, so the nvl only guards the value.
 */
public static String leeContaContraPlazo(RedEntorno miEntorno, String reipro, String reicar, String retire, String resure, String represD, String represH, Conexion oCnx) throws MensajeException {

    PreparedStatement oPstm   = null;
    ResultSet         oRset   = null;
    String            cSql    = "";
    boolean           lResul  = false;
    String            cConta  = "";

    try {

        // The end date is widened by one day, so the whole end day is included. For example, with
        // represD "01/03" and represH "05/03" in the getCgfmtf format, the range runs from 01/03
        // 00:00 up to but not including 06/03 00:00. Both date strings must match that format,
        // because the format is written into the SQL text and not bound.
        cSql = Cadenas.concatenar(new String[]{
            "SELECT nvl(count(*), 0)",
            " FROM redproca, redregis",
            " WHERE reipro||'' = ?",
            " AND   reicar||'' = ?",
            " AND   retire||'' = ?",
            " AND   resure like decode(?, 'T', '%', ?)",
            " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')",
            " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 ",
            " AND   pcproc = reipro",
            " AND   pccarp = reicar",
            " AND   repres >= pcfdes",
            " AND   repres <= pcfhas"
        });
        // The authorisation clause is bound below with two copies of getUggrus, so it must contain
        // exactly two placeholders and must come after all the others. The same test on getGuaapu
        // has to guard both the append and the binding, or the placeholder count and the bound
        // values drift apart.
        if (!miEntorno.getGuaapu().equals("")) {
            cSql = cSql + getSelectAutorizacion();
        }

        oPstm = oCnx.prepareStatement(cSql);

        int nPos = 1;
        oPstm.setString(nPos++, reipro);
        oPstm.setString(nPos++, reicar);
        oPstm.setString(nPos++, retire);
        oPstm.setString(nPos++, resure);
        oPstm.setString(nPos++, resure);
        oPstm.setString(nPos++, represD);
        oPstm.setString(nPos++, represH);
        if (!miEntorno.getGuaapu().equals("")) {
            oPstm.setString(nPos++, miEntorno.getUggrus());
            oPstm.setString(nPos++, miEntorno.getUggrus());
        }

        oRset = oPstm.executeQuery();
        lResul = oRset.next();
        if (lResul) {
            cConta = oRset.getString(1);
        }

    } catch (SQLException oSqlE) {
        // The SQL text is appended after the driver message, so the MensajeException shows both
        // the error and the statement that caused it.
        cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
        throw new MensajeException(cSql);
    } finally {
        // Errors while closing are ignored, so they never replace the result or the
        // MensajeException already being thrown.
        try {
            if (oPstm != null) oPstm.close();
            if (oRset != null) oRset.close();
        } catch (SQLException e) {}
    }
    return cConta;
}

/**
 * Lists the registrations counted by leeContaContraFPlazo, but reads redregis_v1 where the count
 * reads redregis. Any filter change has to be made in both methods to keep the list and its total
 * in step.
 */
public static Vector<String> leeImpriContraFPlazo(RedEntorno miEntorno, String reipro, String reicar, String retire, String resure, String represD, String represH, Conexion oCnx) throws MensajeException {

    Vector<String> vDatos = new Vector<String>(0);
    PreparedStatement oPstm = null;
    ResultSet oRset = null;
    String cSql = "";

    try {
        // Column 2 is repres as date plus time (getCgfmtf, a space, then getCgfmth), and column 3
        // is the date alone. Column 5 gives renuen when retire is 'E' and renusa otherwise.
        cSql = Cadenas.concatenar(new String[]{"SELECT reapua, to_char(repres, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
                "       to_char(repres, '", miEntorno.getCgfmtf(), "'),",
                "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
                "       recoto, rendoc, reejer, regrus, relibr, reuoru, reobse",
                " FROM redproca, redregis_v1",
                " WHERE reipro||'' = ?",
                " AND   reicar||'' = ?",
                " AND   retire||'' = ?",
                " AND   resure like decode(?, 'T', '%', ?)",
                " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')",
                " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 ",
                " AND   pcproc = reipro",
                " AND   pccarp = reicar",
                " AND   (repres <= pcfdes or repres >= pcfhas)"
        });
        if (!miEntorno.getGuaapu().equals("")) {
            cSql = cSql + getSelectAutorizacion();
        }

        oPstm = oCnx.prepareStatement(cSql);

        int nPos = 1;
        oPstm.setString(nPos++, reipro);
        oPstm.setString(nPos++, reicar);
        oPstm.setString(nPos++, retire);
        oPstm.setString(nPos++, resure);
        oPstm.setString(nPos++, resure);
        oPstm.setString(nPos++, represD);
        oPstm.setString(nPos++, represH);
        if (!miEntorno.getGuaapu().equals("")) {
            oPstm.setString(nPos++, miEntorno.getUggrus());
            oPstm.setString(nPos++, miEntorno.getUggrus());
        }

        oRset = oPstm.executeQuery();

        while (oRset.next()) {
            // Each row becomes 19 fields joined by "|", in SELECT order. A null column shows up as
            // the text "null", and a value that contains "|" shifts every later field for whoever
            // splits the line.
            vDatos.addElement(oRset.getString(1) + "|" + oRset.getString(2) + "|" +
                    oRset.getString(3) + "|" + oRset.getString(4) + "|" +
                    oRset.getString(5) + "|" + oRset.getString(6) + "|" +
                    oRset.getString(7) + "|" + oRset.getString(8) + "|" +
                    oRset.getString(9) + "|" + oRset.getString(10) + "|" +
                    oRset.getString(11) + "|" + oRset.getString(12) + "|" +
                    oRset.getString(13) + "|" + oRset.getString(14) + "|" +
                    oRset.getString(15) + "|" + oRset.getString(16) + "|" +
                    oRset.getString(17) + "|" + oRset.getString(18) + "|" +
                    oRset.getString(19));

        }
        return vDatos;

    } catch (SQLException oSqlE) {
        cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
        throw new MensajeException(cSql);
    } finally {
        try {
            if (oPstm != null) oPstm.close();
            if (oRset != null) oRset.close();
        } catch (SQLException e) {}
    }
}


/**
 * Same filters as leeContaContraPlazo, except that it counts registrations outside the
 * pcfdes..pcfhas window. Both comparisons include their boundary, so a repres equal to pcfdes or
 * pcfhas is counted here and also in leeContaContraPlazo.
 */
public static String leeContaContraFPlazo(RedEntorno miEntorno, String _reipro, String _reicar, String _retire, String _resure, String _represD, String _represH, Conexion oCnx) throws MensajeException {

    PreparedStatement oPstm   = null;
    ResultSet         oRset   = null;
    String            cSql    = "";
    boolean           lResul  = false;
    String            cConta  = "";

    try {

        cSql = Cadenas.concatenar(new String[]{
        "SELECT nvl(count(*), 0)",
        " FROM redproca, redregis",
        " WHERE reipro||'' = ?",
        " AND   reicar||'' = ?",
        " AND   retire||'' = ?",
        " AND   resure like decode(?, 'T', '%', ?)",
        " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')",
        " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 ",
        " AND   pcproc = reipro",
        " AND   pccarp = reicar",
        " AND   (repres <= pcfdes or repres >= pcfhas)"
        });


        if (!miEntorno.getGuaapu().equals("")) {
            cSql = cSql + getSelectAutorizacion();
        }

        oPstm = oCnx.prepareStatement(cSql);
        int nPos = 1;
        oPstm.setString(nPos++, _reipro);
        oPstm.setString(nPos++, _reicar);
        oPstm.setString(nPos++, _retire);
        oPstm.setString(nPos++, _resure);
        oPstm.setString(nPos++, _resure);
        oPstm.setString(nPos++, _represD);
        oPstm.setString(nPos++, _represH);
        if (!miEntorno.getGuaapu().equals("")) {
            oPstm.setString(nPos++, miEntorno.getUggrus());
            oPstm.setString(nPos++, miEntorno.getUggrus());
        }

        oRset = oPstm.executeQuery();

        lResul = oRset.next();
        if (lResul) {
            cConta = oRset.getString(1);
        }

    } catch (SQLException oSqlE) {
        cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
        throw new MensajeException(cSql);
    } finally {
        try {
            if (oPstm != null) oPstm.close();
            if (oRset != null) oRset.close();
        } catch (SQLException e) {}
    }
    return cConta;
}


/**
 * Listing paired with leeContaContraFPlazoCorreo. It adds "retran = 30" to the
 * leeImpriContraFPlazo filters, and the two methods must keep the same conditions.
 */
public static Vector<String> leeImpriContraFPlazoCorreo(RedEntorno miEntorno, String _reipro, String _reicar, String _retire, String _resure, String _represD, String _represH, Conexion oCnx) throws MensajeException {

    Vector<String> vDatos = new Vector<String>(0);
    PreparedStatement oPstm = null;
    ResultSet oRset = null;
    String cSql = "";

    try {

        cSql = Cadenas.concatenar(new String[]{
                "SELECT reapua, to_char(repres, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
                       "       to_char(repres, '", miEntorno.getCgfmtf(), "'),",
            "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
            "       recoto, rendoc, reejer, regrus, relibr, reuoru, reobse",
            " FROM redproca, redregis_v1",
            " WHERE reipro||'' = ?",
            " AND   reicar||'' = ?",
            " AND   retire||'' = ?",
            " AND   resure like decode(?, 'T', '%', ?)",
            " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')",
            " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 ",
            " AND   pcproc = reipro",
            " AND   pccarp = reicar",
            " AND   (repres <= pcfdes or repres >= pcfhas)",
            " AND   retran = 30"
        });

        if (!miEntorno.getGuaapu().equals("")) {
            cSql = cSql + getSelectAutorizacion();
        }

        oPstm = oCnx.prepareStatement(cSql);
        int nPos = 1;
        oPstm.setString(nPos++, _reipro);
        oPstm.setString(nPos++, _reicar);
        oPstm.setString(nPos++, _retire);
        oPstm.setString(nPos++, _resure);
        oPstm.setString(nPos++, _resure);
        oPstm.setString(nPos++, _represD);
        oPstm.setString(nPos++, _represH);
        if (!miEntorno.getGuaapu().equals("")) {
            oPstm.setString(nPos++, miEntorno.getUggrus());
            oPstm.setString(nPos++, miEntorno.getUggrus());
        }

        oRset = oPstm.executeQuery();

        while (oRset.next()) {
            vDatos.addElement(oRset.getString(1) + "|" + oRset.getString(2) + "|" +
                    oRset.getString(3) + "|" + oRset.getString(4) + "|" +
                    oRset.getString(5) + "|" + oRset.getString(6) + "|" +
                    oRset.getString(7) + "|" + oRset.getString(8) + "|" +
                    oRset.getString(9) + "|" + oRset.getString(10) + "|" +
                    oRset.getString(11) + "|" + oRset.getString(12) + "|" +
                    oRset.getString(13) + "|" + oRset.getString(14) + "|" +
                    oRset.getString(15) + "|" + oRset.getString(16) + "|" +
                    oRset.getString(17) + "|" + oRset.getString(18) + "|" +
                    oRset.getString(19));
        }

        return vDatos;

    } catch (SQLException oSqlE) {

        cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
        throw new MensajeException(cSql);

    } finally {
        try {
            if (oPstm != null) oPstm.close();
            if (oRset != null) oRset.close();
        } catch (SQLException e) {}
    }
}

/**
 * Count paired with leeImpriContraFPlazoCorreo. It has the leeContaContraFPlazo filters plus
 * retran = 30.
 */
public static String leeContaContraFPlazoCorreo(RedEntorno miEntorno, String _reipro, String _reicar, String _retire, String _resure, String _represD, String _represH, Conexion oCnx) throws MensajeException {

    PreparedStatement oPstm   = null;
    ResultSet         oRset   = null;
    String            cSql    = "";
    boolean           lResul  = false;
    String            cConta  = "";

    try {

        cSql = Cadenas.concatenar(new String[]{
            "SELECT nvl(count(*), 0)",
            " FROM redproca, redregis",
            " WHERE reipro||'' = ?",
            " AND   reicar||'' = ?",
            " AND   retire||'' = ?",
            " AND   resure like decode(?, 'T', '%', ?)",
            " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')",
            " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 ",
            " AND   pcproc = reipro",
            " AND   pccarp = reicar",
            " AND   (repres <= pcfdes or repres >= pcfhas)",
            " AND   retran = 30"
        });

        if (!miEntorno.getGuaapu().equals("")) {
            cSql = cSql + getSelectAutorizacion();
        }

        oPstm = oCnx.prepareStatement(cSql);
        int nPos = 1;
        oPstm.setString(nPos++, _reipro);
        oPstm.setString(nPos++, _reicar);
        oPstm.setString(nPos++, _retire);
        oPstm.setString(nPos++, _resure);
        oPstm.setString(nPos++, _resure);
        oPstm.setString(nPos++, _represD);
        oPstm.setString(nPos++, _represH);
        if (!miEntorno.getGuaapu().equals("")) {
            oPstm.setString(nPos++, miEntorno.getUggrus());
            oPstm.setString(nPos++, miEntorno.getUggrus());
        }

        oRset = oPstm.executeQuery();

        lResul = oRset.next();
        if (lResul) {
            cConta = oRset.getString(1);
        }

    } catch (SQLException oSqlE) {
        cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
        throw new MensajeException(cSql);
    } finally {

        try {
            if (oPstm != null) oPstm.close();
            if (oRset != null) oRset.close();
        } catch (SQLException e) {}

    }
    return cConta;
}

/**
 * Lists rows of one reipro where both retire and resure are 'E', with the fixed values written
 * into the SQL. There is no redproca join, so the pcfdes/pcfhas window does not apply. Row format
 * is the same 19 fields as the other listings.
 */
public static Vector<String> leeImpriCertContra(RedEntorno miEntorno, String _reipro, String _represD, String _represH, Conexion _oCnx) throws MensajeException {

    Vector<String> vDatos = new Vector<String>(0);
    PreparedStatement oPstm = null;
    ResultSet oRset = null;
    String cSql = "";

    try {

        cSql = Cadenas.concatenar(new String[]{
            "SELECT reapua, to_char(repres, '", miEntorno.getCgfmtf(), " ", miEntorno.getCgfmth(), "'),",
            "       to_char(repres, '", miEntorno.getCgfmtf(), "'),",
            "       renuge, decode(retire, 'E', renuen, renusa), retire, resure, tonoto, revers, reouor, reduor, reasun,",
            " recoto, rendoc, reejer, regrus, relibr, reuoru, reobse",
            " FROM redregis_v1",
            " WHERE reipro||'' = ?",
            " AND   retire||'' = 'E'",
            " AND   resure||'' = 'E'",
            " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')",
            " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 "
        });

        if (!miEntorno.getGuaapu().equals("")) {
            cSql = cSql + getSelectAutorizacion();
        }

        oPstm = _oCnx.prepareStatement(cSql);
        int nPos = 1;
        oPstm.setString(nPos++, _reipro);
        oPstm.setString(nPos++, _represD);
        oPstm.setString(nPos++, _represH);
        if (!miEntorno.getGuaapu().equals("")) {
            oPstm.setString(nPos++, miEntorno.getUggrus());
            oPstm.setString(nPos++, miEntorno.getUggrus());
        }

        oRset = oPstm.executeQuery();

        while (oRset.next()) {
            vDatos.addElement(oRset.getString(1) + "|" + oRset.getString(2) + "|" +
                    oRset.getString(3) + "|" + oRset.getString(4) + "|" +
                    oRset.getString(5) + "|" + oRset.getString(6) + "|" +
                    oRset.getString(7) + "|" + oRset.getString(8) + "|" +
                    oRset.getString(9) + "|" + oRset.getString(10) + "|" +
                    oRset.getString(11) + "|" + oRset.getString(12) + "|" +
                    oRset.getString(13) + "|" + oRset.getString(14) + "|" +
                    oRset.getString(15) + "|" + oRset.getString(16) + "|" +
                    oRset.getString(17) + "|" + oRset.getString(18) + "|" +
                    oRset.getString(19));

        }
        return vDatos;

    } catch (SQLException oSqlE) {
        cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
        throw new MensajeException(cSql);
    } finally {
        try {
            if (oPstm != null) oPstm.close();
            if (oRset != null) oRset.close();
        } catch (SQLException e) {}
    }

}

/**
 * Count paired with leeImpriCertContra. Same fixed 'E' filters, but it reads redregis instead of
 * redregis_v1.
 */
public static String leeContaCertContra(RedEntorno miEntorno, String _reipro, String _represD, String _represH, Conexion _oCnx) throws MensajeException {

    PreparedStatement oPstm   = null;
    ResultSet         oRset   = null;
    String            cSql    = "";
    boolean           lResul  = false;
    String            cConta  = "";

    try {

        cSql = Cadenas.concatenar(new String[]{
            "SELECT nvl(count(*), 0)",
            " FROM redregis",
            " WHERE reipro||'' = ?",
            " AND   retire||'' = 'E'",
            " AND   resure||'' = 'E'",
            " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')",
            " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 "
        });

        if (!miEntorno.getGuaapu().equals("")) {
            cSql = cSql + getSelectAutorizacion();
        }

        oPstm = _oCnx.prepareStatement(cSql);

        int nPos = 1;
        oPstm.setString(nPos++, _reipro);
        oPstm.setString(nPos++, _represD);
        oPstm.setString(nPos++, _represH);
        if (!miEntorno.getGuaapu().equals("")) {
            oPstm.setString(nPos++, miEntorno.getUggrus());
            oPstm.setString(nPos++, miEntorno.getUggrus());
        }

        oRset = oPstm.executeQuery();

        lResul = oRset.next();
        if (lResul) {
            cConta = oRset.getString(1);
        }

    } catch (SQLException oSqlE) {
        cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
        throw new MensajeException(cSql);
    } finally {
        try {
            if (oPstm != null) oPstm.close();
            if (oRset != null) oRset.close();
        } catch (SQLException e) {}
    }
    return cConta;
}
public static Vector<String> leeImpriVerifTerceros(RedEntorno miEntorno, String _revers, String _select, String _reuorg, String _reipro, String _reicar, String _represD, String _represH, Conexion oCnx) throws MensajeException {

    Vector<String> vDatos = new Vector<String>(0);
    PreparedStatement oPstm = null;
    ResultSet oRset = null;
    String cSql = "";

    try {

        // The (+) outer join keeps registrations with no matching redterce row. Those rows give
        // null third-party columns, and the GROUP BY folds them into a single row.
        cSql = Cadenas.concatenar(new String[]{
            "SELECT tonoto, tondni, to_char(tofnac, '", miEntorno.getCgfmtf() + "'), toftve",
            " FROM redterce, redregis",
            " WHERE tocoto(+) = recoto",
            " AND   repres >= to_date(?, '", miEntorno.getCgfmtf(), "')",
            " AND   repres <  to_date(?, '", miEntorno.getCgfmtf(), "') + 1 ",
            " AND   retire = 'E'",
            " AND   resure = 'E'"
        });

        // _reuorg, _reipro, _reicar and _select must not be null, because each is tested with
        // equals(""). An empty string drops its filter.
        if (!_reuorg.equals("")) {
            cSql = cSql + " AND   revers = ? AND   reduor";
            // When _select is "1", reduor must match _reuorg exactly. Any other value turns this
            // into a prefix match, which is why "%" is appended when binding.
            if (_select.equals("1")) {
                cSql = cSql + " = ?";
            } else {
                cSql = cSql + " like ?";
            }
        }
        if (!_reipro.equals("")) {
            cSql = cSql + " AND reipro = ?";
            // _reicar is only used when _reipro is also given.
            if (!_reicar.equals("")) {
                cSql = cSql + " AND reicar = ?";
            }
        }

        if (!miEntorno.getGuaapu().equals("")) {
            cSql = cSql + getSelectAutorizacion();
        }

        // GROUP BY has to be appended last, after every WHERE condition including the
        // authorisation clause. Grouping on the four selected columns removes duplicates, so each
        // third party appears once however many registrations it has.
        cSql = cSql + " GROUP BY tonoto, tondni, tofnac, toftve";

        oPstm = oCnx.prepareStatement(cSql);

        // Values are bound in the same order the clauses were appended: the dates, then revers and
        // reduor, then reipro and reicar, then the authorisation group. Reordering one side
        // without the other shifts every later value.
        int nPos = 1;
        oPstm.setString(nPos++, _represD);
        oPstm.setString(nPos++, _represH);
        if (!_reuorg.equals("")) {
            oPstm.setString(nPos++, _revers);
            if (_select.equals("1")) {
                oPstm.setString(nPos++, _reuorg);
            } else {
                oPstm.setString(nPos++, _reuorg + "%");
            }
        }
        if (!_reipro.equals("")) {
            oPstm.setString(nPos++, _reipro);
            if (!_reicar.equals("")) {
                oPstm.setString(nPos++, _reicar);
            }
        }
        if (!miEntorno.getGuaapu().equals("")) {
            oPstm.setString(nPos++, miEntorno.getUggrus());
            oPstm.setString(nPos++, miEntorno.getUggrus());
        }

        oRset = oPstm.executeQuery();

        while (oRset.next()) {
            // Only four fields here, and the line ends with a trailing "|".
            vDatos.addElement(oRset.getString(1) + "|" + oRset.getString(2) + "|" +
                    oRset.getString(3) + "|" + oRset.getString(4) + "|");
        }

        return vDatos;

    } catch (SQLException oSqlE) {
        cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
        throw new MensajeException(cSql);
    } finally {
        try {
            if (oPstm != null) oPstm.close();
            if (oRset != null) oRset.close();
        } catch (SQLException e) {}
    }
}


}
