/*
 * Holds a summary of register rows as count strings, filled by one of three readers. Each reader
 * builds one Oracle aggregate query with Cadenas.concatenar, passes it with the environment,
 * filter and connection to Registro.montaSelec to get a statement, and reads the single result row
 * into the fields. All three write nE, nS and nT, so whichever reader runs last decides those
 * three values. The getters only hand out the stored strings, turning a null field into an empty
 * string.
 */
package red;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.sydaza.agencia.util.Cadenas;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.Registro;
import org.sydaza.red.RegistroFiltro;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.MensajeException;

public class RegistroResumen implements Serializable {

	private static final long serialVersionUID = -6174668748592025452L;
	/**
	 * Counts are kept as decimal strings and start at "0", so a getter returns "0" before any
	 * reader has run. In the first letter pair after n, the first letter is the retire value and
	 * the second the resure value. nE and nS add both resure values for one retire value, nTE and
	 * nTI add both retire values for one resure value, and nT adds all four.
	 */
	private String nEE = "0";
    private String nEI = "0";
    private String nE = "0";
    private String nSE = "0";
    private String nSI = "0";
    private String nS = "0";
    private String nTE = "0";
    private String nTI = "0";
    private String nT = "0";
    /**
     * Same layout as the plain counts, but filled only by leeDatosAtrasadas, from the rows that
     * pass the reatra threshold.
     */
    private String nAEE = "0";
    private String nAEI = "0";
    private String nAE = "0";
    private String nASE = "0";
    private String nASI = "0";
    private String nAS = "0";
    private String nATE = "0";
    private String nATI = "0";
    private String nAT = "0";
    /**
     * These have no initial value, so until leeDatosAtrasadas reads a row their getters return ""
     * rather than "0". They hold sums of -mod(reatra, 1000), not row counts.
     */
    private String nREE, nREI, nRE, nRSE, nRSI, nRS, nRTE, nRTI, nRT;
    /**
     * Filled by leeDatosTerceros: the E suffix counts retire 'E', the S suffix counts retire 'S',
     * and no suffix counts both.
     */
    private String nNIFE = "0";
    private String nNIFS = "0";
    private String nNIF = "0";
    private String nCIFE = "0";
    private String nCIFS = "0";
    private String nCIF = "0";
    private String nNIEE = "0";
    private String nNIES = "0";
    private String nNIE = "0";
    private String nOtrosE = "0";
    private String nOtrosS = "0";
    private String nOtros = "0";

    
	/**
	 * Each getter writes "" back into a null field, so the field itself stops being null after the
	 * first read.
	 */
	public String getNEE() {
		if (nEE == null)
			nEE = "";
		return nEE;
	}
	public String getNEI() {
		if (nEI == null)
			nEI = "";
		return nEI;
	}
	public String getNE() {
		if (nE == null)
			nE = "";
		return nE;
	}
	public String getNSE() {
		if (nSE == null)
			nSE = "";
		return nSE;
	}
	public String getNSI() {
		if (nSI == null)
			nSI = "";
		return nSI;
	}
	public String getNS() {
		if (nS == null)
			nS = "";
		return nS;
	}
	public String getNTE() {
		if (nTE == null)
			nTE = "";
		return nTE;
	}
	public String getNTI() {
		if (nTI == null)
			nTI = "";
		return nTI;
	}
	public String getNT() {
		if (nT == null)
			nT = "";
		return nT;
	}
	public String getNAEE() {
		if (nAEE == null)
			nAEE = "";
		return nAEE;
	}
	public String getNAEI() {
		if (nAEI == null)
			nAEI = "";
		return nAEI;
	}
	public String getNAE() {
		if (nAE == null)
			nAE = "";
		return nAE;
	}
	public String getNASE() {
		if (nASE == null)
			nASE = "";
		return nASE;
	}
	public String getNASI() {
		if (nASI == null)
			nASI = "";
		return nASI;
	}
	public String getNAS() {
		if (nAS == null)
			nAS = "";
		return nAS;
	}
	public String getNATE() {
		if (nATE == null)
			nATE = "";
		return nATE;
	}
	public String getNATI() {
		if (nATI == null)
			nATI = "";
		return nATI;
	}
	public String getNAT() {
		if (nAT == null)
			nAT = "";
		return nAT;
	}
	/**
	 * The R fields are the ones that can still be null here, because they start without a value.
	 */
	public String getNREE() {
		if (nREE == null)
			nREE = "";
		return nREE;
	}
	public String getNREI() {
		if (nREI == null)
			nREI = "";
		return nREI;
	}
	public String getNRE() {
		if (nRE == null)
			nRE = "";
		return nRE;
	}
	public String getNRSE() {
		if (nRSE == null)
			nRSE = "";
		return nRSE;
	}
	public String getNRSI() {
		if (nRSI == null)
			nRSI = "";
		return nRSI;
	}
	public String getNRS() {
		if (nRS == null)
			nRS = "";
		return nRS;
	}
	public String getNRTE() {
		if (nRTE == null)
			nRTE = "";
		return nRTE;
	}
	public String getNRTI() {
		if (nRTI == null)
			nRTI = "";
		return nRTI;
	}
	public String getNRT() {
		if (nRT == null)
			nRT = "";
		return nRT;
	}
	
    /**
     * Lee los registros totales, en el rango de búsqueda
     */
    public void leeDatos(RedEntorno miEntorno, RegistroFiltro RegistroF, Conexion oCnx) throws MensajeException {
        String cSql = "";
        PreparedStatement oPstm = null;
        ResultSet oRset = null;
        boolean lResul = false;

        try {
            // Each column adds 1 for a row only when retire and resure both match its pair, so a
            // row with any other value counts in no column. nvl turns the sum over no rows into 0,
            // so all four columns always hold a number.
            cSql = Cadenas.concatenar(new String[]{" select" + 
                " nvl(sum(decode(retire, 'E', decode(resure, 'E', 1, 0), 0)), 0),",
                "        nvl(sum(decode(retire, 'E', decode(resure, 'I', 1, 0), 0)), 0),",
                "        nvl(sum(decode(retire, 'S', decode(resure, 'E', 1, 0), 0)), 0),",
                "        nvl(sum(decode(retire, 'S', decode(resure, 'I', 1, 0), 0)), 0) ",
                " FROM redregis_v1 A", " WHERE 1=1"});

            // The 1 and the null are passed to montaSelec unchanged. The query text ends in WHERE
            // 1=1, which this call receives along with the filter.
            oPstm = Registro.montaSelec(cSql, miEntorno, null, 1, RegistroF, oCnx);
			oRset = oPstm.executeQuery();

            // An aggregate with no GROUP BY gives one row. If next() still returns false, every
            // field keeps its earlier value.
            lResul = oRset.next();
            if (lResul) {
            	nEE = oRset.getString(1);
            	nEI = oRset.getString(2);
            	nSE = oRset.getString(3);
            	nSI = oRset.getString(4);
            	// Derived counts, for example nEE=3, nEI=2, nSE=4, nSI=1: nE=5, nS=5, nTE=7,
            	// nTI=3, nT=10. nT is built from nTE and nTI, so those must be set first.
            	nE = "" + ((Integer.parseInt(nEE) + Integer.parseInt(nEI)));
            	nS = "" + ((Integer.parseInt(nSE) + Integer.parseInt(nSI)));
            	nTE = "" + (Integer.parseInt(nEE) + Integer.parseInt(nSE));
            	nTI = "" + (Integer.parseInt(nEI) + Integer.parseInt(nSI));
            	nT = "" + ((Integer.parseInt(nTE) + Integer.parseInt(nTI)));
            }
        } catch (SQLException e)  {
        	// A query error is passed on with the SQL text, as in the other look-ups. A count that
        	// parseInt cannot read as an int leaves the method as NumberFormatException.
        	lResul = false; 
        	throw new MensajeException(e.getMessage() + " - " + cSql);
        } finally {
        	// The result set is closed before its statement. Close errors are dropped so they
        	// cannot replace an exception already on its way out.
        	try {
                if (oRset != null) oRset.close();
     			if (oPstm != null) oPstm.close();
            } catch (SQLException e) {};
        }
    }	    
    /**
     * Lee los registros totales y los atrasados, en el rango de búsqueda
     */
    public void leeDatosAtrasadas(RedEntorno miEntorno, RegistroFiltro RegistroF, Conexion oCnx) throws MensajeException {
        String cSql = "";
        PreparedStatement oPstm = null;
        ResultSet oRset = null;
        boolean lResul = false;

        try {
            String cReatra;
            try {
                // The filter's reatra value becomes a parenthesised number or the word null. A
                // value that BigDecimal cannot read ends the method before any query runs, leaving
                // every field unchanged.
                cReatra = valorNumerico(RegistroF.getReatra());
            } catch (NumberFormatException e) {
                return;
            }
            // The threshold goes into the SQL text as a literal. Columns 5-8 add 1 when
            // sign(-mod(reatra, 1000) - threshold) is not -1, meaning -mod(reatra, 1000) is at
            // least the threshold. For example, reatra=-1005 gives -mod=5: with threshold 3 the
            // sign is 1 and the row counts, with threshold 7 the sign is -1 and it does not.
            // Columns 9-12 use the same test but add -mod(reatra, 1000) itself.
            cSql = Cadenas.concatenar(new String[]{ 
                "select" + " nvl(sum(decode(retire, 'E', decode(resure, 'E', 1, 0), 0)), 0),",
                " nvl(sum(decode(retire, 'E', decode(resure, 'I', 1, 0), 0)), 0),",
                " nvl(sum(decode(retire, 'S', decode(resure, 'E', 1, 0), 0)), 0),",
                " nvl(sum(decode(retire, 'S', decode(resure, 'I', 1, 0), 0)), 0),",

                " nvl(sum(decode(retire, 'E', decode(resure, 'E', decode(sign(-mod(reatra, 1000)-" + 
                cReatra + "), - 1, 0, 1), 0), 0)), 0),", 
                " nvl(sum(decode(retire, 'E', decode(resure, 'I', decode(sign(-mod(reatra, 1000)-" + 
                cReatra + "), - 1, 0, 1), 0), 0)), 0),", 
                " nvl(sum(decode(retire, 'S', decode(resure, 'E', decode(sign(-mod(reatra, 1000)-" + 
                cReatra + "), - 1, 0, 1), 0), 0)), 0),", 
                " nvl(sum(decode(retire, 'S', decode(resure, 'I', decode(sign(-mod(reatra, 1000)-" + 
                cReatra + "), - 1, 0, 1), 0), 0)), 0),", 

                " nvl(sum(decode(retire, 'E', decode(resure, 'E', decode(sign(-mod(reatra, 1000)-" + 
                cReatra + "), - 1, 0, -mod(reatra, 1000)), 0), 0)), 0),", 
                " nvl(sum(decode(retire, 'E', decode(resure, 'I', decode(sign(-mod(reatra, 1000)-" + 
                cReatra + "), - 1, 0, -mod(reatra, 1000)), 0), 0)), 0),", 
                " nvl(sum(decode(retire, 'S', decode(resure, 'E', decode(sign(-mod(reatra, 1000)-" + 
                cReatra + "), - 1, 0, -mod(reatra, 1000)), 0), 0)), 0),", 
                " nvl(sum(decode(retire, 'S', decode(resure, 'I', decode(sign(-mod(reatra, 1000)-" + 
                cReatra + "), - 1, 0, -mod(reatra, 1000)), 0), 0)), 0) ", 
                " FROM redregis_v2 A", " WHERE 1=1"
            });

            // This query reads redregis_v2, while the other two readers read redregis_v1.
            oPstm = Registro.montaSelec(cSql, miEntorno, null, 1, RegistroF, oCnx);
			oRset = oPstm.executeQuery();

            lResul = oRset.next();
            if (lResul) {
            	// The first nine fields are set exactly as in leeDatos, so calling both readers on
            	// one object leaves the later results.
            	nEE = oRset.getString(1);
            	nEI = oRset.getString(2);
            	nSE = oRset.getString(3);
            	nSI = oRset.getString(4);
            	nE = "" + ((Integer.parseInt(nEE) + Integer.parseInt(nEI)));
            	nS = "" + ((Integer.parseInt(nSE) + Integer.parseInt(nSI)));
            	nTE = "" + (Integer.parseInt(nEE) + Integer.parseInt(nSE));
            	nTI = "" + (Integer.parseInt(nEI) + Integer.parseInt(nSI));
            	nT = "" + ((Integer.parseInt(nTE) + Integer.parseInt(nTI)));
	            // The A and R groups derive their totals the same way as the plain counts. For
	            // example, nAEE=2 and nAEI=1 give nAE=3. With R sums of 5 and 9 for the same pair,
	            // nRE=14.
	            nAEE = oRset.getString(5);
	            nAEI = oRset.getString(6);
	            nASE = oRset.getString(7);
	            nASI = oRset.getString(8);
	            nAE = "" + ((Integer.parseInt(nAEE) + Integer.parseInt(nAEI)));
	            nAS = "" + ((Integer.parseInt(nASE) + Integer.parseInt(nASI)));
	            nATE = "" + (Integer.parseInt(nAEE) + Integer.parseInt(nASE));
	            nATI = "" + (Integer.parseInt(nAEI) + Integer.parseInt(nASI));
	            nAT = "" + ((Integer.parseInt(nATE) + Integer.parseInt(nATI)));
	            nREE = oRset.getString(9);
	            nREI = oRset.getString(10);
	            nRSE = oRset.getString(11);
	            nRSI = oRset.getString(12);
	            // A column sum that does not fit in an int makes parseInt throw
	            // NumberFormatException. That exception is not caught here.
	            nRE = "" + ((Integer.parseInt(nREE) + Integer.parseInt(nREI)));
	            nRS = "" + ((Integer.parseInt(nRSE) + Integer.parseInt(nRSI)));
	            nRTE = "" + (Integer.parseInt(nREE) + Integer.parseInt(nRSE));
	            nRTI = "" + (Integer.parseInt(nREI) + Integer.parseInt(nRSI));
	            nRT = "" + ((Integer.parseInt(nRTE) + Integer.parseInt(nRTI)));
            }
        } catch (SQLException e)  {
        	lResul = false; 
        	throw new MensajeException(e.getMessage() + " - " + cSql);
        } finally {
        	try {
                if (oRset != null) oRset.close();
     			if (oPstm != null) oPstm.close();
            } catch (SQLException e) {};
        }
    }
    
	/**
	 * The threshold is parsed with BigDecimal and printed with toPlainString, so the SQL text gets
	 * a parenthesised plain decimal and never exponent form. null becomes the SQL word null. Trimming keeps
	 * surrounding blanks from making BigDecimal throw.
	 */
	private static String valorNumerico(Object valor) {
		// An input of "12.50" gives "(12.50)" and " 1E+3 " gives "(1000)". Text that is not a
		// number throws NumberFormatException, which leeDatosAtrasadas catches to skip its query.
		if (valor == null)
			return "null";
		return "(" + new BigDecimal(String.valueOf(valor).trim()).toPlainString() + ")";
	}

	public String getNNIFE() {
		if (nNIFE == null)
			nNIFE = "";
		return nNIFE;
	}

	public String getNNIFS() {
		if (nNIFS == null)
			nNIFS = "";
		return nNIFS;
	}

	public String getNNIF() {
		if (nNIF == null)
			nNIF = "";
		return nNIF;
	}

	public String getNCIFE() {
		if (nCIFE == null)
			nCIFE = "";
		return nCIFE;
	}

	public String getNCIFS() {
		if (nCIFS == null)
			nCIFS = "";
		return nCIFS;
	}

	public String getNCIF() {
		if (nCIF == null)
			nCIF = "";
		return nCIF;
	}

	public String getNNIEE() {
		if (nNIEE == null)
			nNIEE = "";
		return nNIEE;
	}

	public String getNNIES() {
		if (nNIES == null)
			nNIES = "";
		return nNIES;
	}

	public String getNNIE() {
		if (nNIE == null)
			nNIE = "";
		return nNIE;
	}

	public String getNOtrosE() {
		if (nOtrosE == null)
			nOtrosE = "";
		return nOtrosE;
	}

	public String getNOtrosS() {
		if (nOtrosS == null)
			nOtrosS = "";
		return nOtrosS;
	}

	public String getNOtros() {
		if (nOtros == null)
			nOtros = "";
		return nOtros;
	}

	/**
     * Lee los registros totales, en el rango de búsqueda, para tipología (física, extranjera, jurídica, otros)
     */
    public void leeDatosTerceros(RedEntorno miEntorno, RegistroFiltro RegistroF, Conexion oCnx) throws MensajeException {
        String cSql = "";
        PreparedStatement oPstm = null;
        ResultSet oRset = null;
        boolean lResul = false;

        try {

            // Clasifica cada tercero por la primera letra de tondni (física, extranjera, jurídica, otros)
            cSql = Cadenas.concatenar(new String[]{
            		"SELECT nvl(sum(fisicaE), 0), nvl(sum(fisicaS), 0), nvl(sum(fisica), 0), ",
               		" nvl(sum(extranE), 0), nvl(sum(extranS), 0), nvl(sum(extran), 0), ",
               		" nvl(sum(juridiE), 0), nvl(sum(juridiS), 0), nvl(sum(juridi), 0), ",
               		" nvl(sum(otrosE), 0),  nvl(sum(otrosS),  0), nvl(sum(otros),  0) from (",
               		" SELECT decode(retire, 'E', decode(decode(length(translate(tondni,'A1234567890','A')),0,1,1,1,2,1,0) || decode(substr(tondni,1,1),'0',1,'1',1,'2',1,'3',1,'4',1,'5',1,'6',1,'7',1,'8',1,'9',1,'K',1,'L',1,'M',1,0),'11',1,0)) fisicaE, ",
               		" decode(retire, 'S', decode(decode(length(translate(tondni,'A1234567890','A')),0,1,1,1,2,1,0) || decode(substr(tondni,1,1),'0',1,'1',1,'2',1,'3',1,'4',1,'5',1,'6',1,'7',1,'8',1,'9',1,'K',1,'L',1,'M',1,0),'11',1,0)) fisicaS, ",
               		" decode(decode(length(translate(tondni,'A1234567890','A')),0,1,1,1,2,1,0) || decode(substr(tondni,1,1),'0',1,'1',1,'2',1,'3',1,'4',1,'5',1,'6',1,'7',1,'8',1,'9',1,'K',1,'L',1,'M',1,0),'11',1,0) fisica, ",
               		
               		" decode(retire, 'E', decode(decode(length(translate(tondni,'A1234567890','A')),0,1,1,1,2,1,0) || decode(substr(tondni,1,1),'X',1,'Y',1,'Z',1,0),'11',1,0)) extranE, ",
               		" decode(retire, 'S', decode(decode(length(translate(tondni,'A1234567890','A')),0,1,1,1,2,1,0) || decode(substr(tondni,1,1),'X',1,'Y',1,'Z',1,0),'11',1,0)) extranS, ",
               		" decode(decode(length(translate(tondni,'A1234567890','A')),0,1,1,1,2,1,0) || decode(substr(tondni,1,1),'X',1,'Y',1,'Z',1,0),'11',1,0) extran, ",
               		
               		" decode(retire, 'E', decode(decode(length(translate(tondni,'A1234567890','A')),0,1,1,1,2,1,0) || decode(substr(tondni,1,1),'A',1,'B',1,'C',1,'D',1,'E',1,'F',1,'G',1,'H',1,'J',1,'N',1,'P',1,'Q',1,'R',1,'S',1,'U',1,'V',1,'W',1,0),'11',1,0)) juridiE, ",
               		" decode(retire, 'S', decode(decode(length(translate(tondni,'A1234567890','A')),0,1,1,1,2,1,0) || decode(substr(tondni,1,1),'A',1,'B',1,'C',1,'D',1,'E',1,'F',1,'G',1,'H',1,'J',1,'N',1,'P',1,'Q',1,'R',1,'S',1,'U',1,'V',1,'W',1,0),'11',1,0)) juridiS, ",
               		" decode(decode(length(translate(tondni,'A1234567890','A')),0,1,1,1,2,1,0) || decode(substr(tondni,1,1),'A',1,'B',1,'C',1,'D',1,'E',1,'F',1,'G',1,'H',1,'J',1,'N',1,'P',1,'Q',1,'R',1,'S',1,'U',1,'V',1,'W',1,0),'11',1,0) juridi, ",
               		
               		" decode(retire, 'E', decode(decode(length(translate(tondni,'A1234567890','A')),0,0,1,0,2,0,1) || decode(substr(tondni,1,1),'*',1,0),'00',0,1)) otrosE, ",
               		" decode(retire, 'S', decode(decode(length(translate(tondni,'A1234567890','A')),0,0,1,0,2,0,1) || decode(substr(tondni,1,1),'*',1,0),'00',0,1)) otrosS, ",
               		" decode(decode(length(translate(tondni,'A1234567890','A')),0,0,1,0,2,0,1) || decode(substr(tondni,1,1),'*',1,0),'00',0,1) otros ",

            		" FROM redregis_v1 A", " WHERE resure||'' = 'E'"});

            oPstm = Registro.montaSelec(cSql, miEntorno, null, 1, RegistroF, oCnx);
			oRset = oPstm.executeQuery();

            lResul = oRset.next();
            if (lResul) {
            	// The columns come back in the order física, extranjera, jurídica, otros. So the
            	// NIF fields take física, the NIE fields take extranjera and the CIF fields take
            	// jurídica.
            	nNIFE = oRset.getString(1);
            	nNIFS = oRset.getString(2);
            	nNIF = oRset.getString(3);

            	nNIEE = oRset.getString(4);
            	nNIES = oRset.getString(5);
            	nNIE = oRset.getString(6);

                nCIFE = oRset.getString(7);
                nCIFS = oRset.getString(8);
                nCIF = oRset.getString(9);

                nOtrosE = oRset.getString(10);
                nOtrosS = oRset.getString(11);
                nOtros = oRset.getString(12);

            	// Only nE, nS and nT are overwritten, as sums of the four types. For example,
            	// 4+1+2+0 gives nE=7. nEE, nEI and the other pair fields keep what an earlier
            	// reader left, so nE need not equal nEE+nEI afterwards.
            	nE = "" + (Integer.parseInt(nNIFE) + Integer.parseInt(nNIEE) + Integer.parseInt(nCIFE) + Integer.parseInt(nOtrosE));
            	nS = "" + (Integer.parseInt(nNIFS) + Integer.parseInt(nNIES) + Integer.parseInt(nCIFS) + Integer.parseInt(nOtrosS));
            	nT = "" + (Integer.parseInt(nNIF) + Integer.parseInt(nNIE) + Integer.parseInt(nCIF) + Integer.parseInt(nOtros));
            }
        } catch (SQLException e)  {
        	// Unlike the other two readers, a query error here is not rethrown. The method ends
        	// quietly and every field keeps its earlier value.
        	lResul = false; 
        } finally {
        	try {
                if (oRset != null) oRset.close();
     			if (oPstm != null) oPstm.close();
            } catch (SQLException e) {};
        }
    }	    

}
