package org.sydaza.red.infra;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;

public class LibGen implements Serializable
{

	// Características especiales.
	private static final long serialVersionUID = 1588870032773936687L; // UID de la clase para la serialización

	/**
	 *  F_compara_fechas.- Compara dos fechas y devuelve 0, si son iguales, 1 si "cFecha1" es más nueva y 2 en caso
	 *									     contrario
	 */
	public static int comparaFechas (String cFecha1, String cFecha2)
	{
		//Variables locales
		int nResul = -1;
		if (!esFecha (dameFecha (cFecha1, "[dd]-[mm]-[aaaa]")) || !esFecha (dameFecha (cFecha2, "[dd]-[mm]-[aaaa]"))) return nResul;
		int nAA1 = Integer.parseInt (dameFecha (cFecha1, "[aaaa]"));
		int nAA2 = Integer.parseInt (dameFecha (cFecha2, "[aaaa]"));
		int nMM1 = Integer.parseInt (dameFecha (cFecha1, "[m]"));
		int nMM2 = Integer.parseInt (dameFecha (cFecha2, "[m]"));
		int nDD1 = Integer.parseInt (dameFecha (cFecha1, "[d]"));
		int nDD2 = Integer.parseInt (dameFecha (cFecha2, "[d]"));
		int nHH1 = Integer.parseInt (dameFecha (cFecha1, "[h]"));
		int nHH2 = Integer.parseInt (dameFecha (cFecha2, "[h]"));
		int nNN1 = Integer.parseInt (dameFecha (cFecha1, "[n]"));
		int nNN2 = Integer.parseInt (dameFecha (cFecha2, "[n]"));
		int nSS1 = Integer.parseInt (dameFecha (cFecha1, "[s]"));
		int nSS2 = Integer.parseInt (dameFecha (cFecha2, "[s]"));
		double nFecha1 = ((nAA1 * 10000) + (nMM1 * 100) + nDD1);
		double nFecha2 = ((nAA2 * 10000) + (nMM2 * 100) + nDD2);

		//Cuerpo
		if (esFecha (dameFecha (cFecha1, "[dd]") + "-" + dameFecha (cFecha1, "[mm]") + "-"
				+ dameFecha (cFecha1, "[aaaa]"))
				&& esFecha (dameFecha (cFecha2, "[dd]") + "-" + dameFecha (cFecha2, "[mm]") + "-"
						+ dameFecha (cFecha2, "[aaaa]"))) {
			nFecha1 += ((nHH1 / 100.0) + (nNN1 / 10000.0) + (nSS1 / 1000000.0));
			nFecha2 += ((nHH2 / 100.0) + (nNN2 / 10000.0) + (nSS2 / 1000000.0));

			if (nFecha1 > nFecha2) {
				nResul = 1;
			} else {
				if (nFecha1 < nFecha2) nResul = 2;
				else
					nResul = 0;
			}
		}

		//Devolver el resultado de la función
		return nResul;
	}

	/**
	 *  F_con_formato_oracle.- Pone en "cCadena" el formato "cFormato"
	 * 									quitando espacios y blancos que se facilitan en el formato
	 */
	public static String conFormatoOracle (String cCadena, String cFormato)
	{
		//Variables locales
		StringBuffer cResul = new StringBuffer ("");
		boolean lLiteral = false;
		int nPosC = 0;

		//Cuerpo, primero comprobar si no se cuenta con el formato para evitar error
		if (cFormato == null) return cCadena;

		for (int nPosF = 0; nPosF < cFormato.length(); nPosF++) {
			char cCar = cFormato.charAt (nPosF);
			if (cCar == 34) lLiteral = !(lLiteral);
			else {
				if (!(lLiteral)) cCar = cCadena.charAt (nPosC++);
				cResul.append (cCar);
			}
		}

		//Devolver el resultado de la función
		return cResul.toString();
	}

	/**
	 *  P_da_div_gen.- Pone la plantilla del DIV general
	 */
	public static String dameDivGen (String cNombre)
	{
		//Variables locales
		String cTexto = "<DIV ID='" + cNombre
				+ "' STYLE='position:absolute; visibility:hidden; z-index:1;'></DIV>";

		//Devolver el resultado del procedimiento
		return cTexto;
	}

	/**
	 *  F_da_fecha.- Formatea una fecha (Date) con el formato "cFormato", cuyas conversiones
	 * 									pueden ser:
	 * 																	[d] -> días							[dd]-> días con 2 caracteres
	 * 																	[ddd]-> día semana en minúscula	[Ddd]-> día semana en mayúscula, el resto en minúscula
	 * 																	[DDD]-> día semana en mayúscula	[m]-> mes, 						[mm]-> mes con 2 caracteres
	 * 																	[mmm]-> mes en minúscula				[Mmm]-> mes en mayúscula, el resto en minúscula
	 * 																	[MMM]-> mes en mayúscula				[mmmm]-> mes texto en minúscula
	 * 																	[Mmmm]-> mes texto em mayúscula, el resto en minúscula
	 * 																	[MMMM]-> mes texto en mayúscula	[aa]-> año con 2 caracteres
	 * 																	[aaaa]-> año con 4 caracteres		[h]   -> hora
	 * 																	[hh]  -> hora con 2 caracteres		[n]-> minutos
	 * 																	[nn]  -> minutos con 2 caracteres		[s]-> segundos
	 * 																	[ss]  -> segundos con 2 caracteres
	 */
	public static String dameFecha (Calendar dFecha, String cFormato)
	{

		//Variables locales
		int nDia = dFecha.get (Calendar.DAY_OF_MONTH);
		int nMes = dFecha.get (Calendar.MONTH) + 1;
		int nAnio = dFecha.get (Calendar.YEAR);
		int nHora = dFecha.get (Calendar.HOUR_OF_DAY);
		int nMin = dFecha.get (Calendar.MINUTE);
		int nSeg = dFecha.get (Calendar.SECOND);

		//Devolver el resultado de la función
		return montaFecha (nDia, nMes, nAnio, nHora, nMin, nSeg, cFormato);
	}

	/** P_da_fecha.- Formatea una fecha (con sus partes) según el formato indicado.
	 *
	 * 									nDia: Día de la fecha.(int)
	 * 									nMes: Mes de la fecha.(int)
	 * 									nAnio: Año de la fecha.(int)
	 * 									nHora: Hora de la fecha.(int)
	 * 									nMinutos: Minutos de la fecha.(int)
	 * 									nSegundos: Segundos de la fecha.(int)
	 * 									cFormato: Formato de salida.(String)
	 */
	public static String dameFecha (int nDia, int nMes, int nAnio, int nHora, int nMinutos,
			int nSegundos, String cFormato)
	{
		//Montar la fecha y devolver el resultado de la función
		return montaFecha (nDia, nMes, nAnio, nHora, nMinutos, nSegundos, cFormato);
	}

	/** P_da_fecha.- Formatea una fecha (con sus partes) según el formato indicado.
	 *
	 *  							Esta función puede sustuir a la anterior al tomar por defecto 0 para las
	 *									las partes horarias omitidas.
	 *
	 * 									nDia: Día de la fecha.(int)
	 * 									nMes: Mes de la fecha.(int)
	 * 									nAnio: Año de la fecha.(int)
	 * 									cFormato: Formato de salida.(String)
	 */
	public static String dameFecha (int nDia, int nMes, int nAnio, String cFormato)
	{
		//Montar la fecha y devolver el resultado de la función
		return montaFecha (nDia, nMes, nAnio, 0, 0, 0, cFormato);
	}

	/** P_da_fecha.- Formatea una fecha (string) según el formato indicado.
	 *
	 * 									cFecha: Fecha de cadena en formato "dd-mm-aaaa hh:nn:ss" o
	 *																	"dd/mm/aaaa hh:nn:ss".(String)
	 * 									cFormato: Formato de salida.(String)
	 */
	public static String dameFecha (String cFecha, String cFormato)
	{
		//Variables locales
		int nDia = 0, nMes = 0, nAnio = 0;
		int nHora = 0, nMin = 0, nSeg = 0;
		char cSep = (char) 45; //"-"
		String cFechaAux = cFecha;
		String cHora = "", cHoraAux = "";
		boolean lResul = false;
		StringTokenizer cToken = new StringTokenizer (cFecha, " ");
		if (cToken.hasMoreTokens()) cFechaAux = cToken.nextToken();
		if (cToken.hasMoreTokens()) cHoraAux = cToken.nextToken();

		//Cuerpo
		int nSep1 = cFechaAux.indexOf (cSep);
		if (nSep1 < 1) {
			cSep = (char) 47; //"/"
			nSep1 = cFechaAux.indexOf (cSep);
		}
		if (nSep1 >= 1) {
			int nSep2 = cFechaAux.indexOf (cSep, nSep1 + 1);
			if (nSep2 >= 1) {
				nDia = Integer.parseInt (izquierda (cFechaAux, nSep1));
				nMes = Integer.parseInt (cFechaAux.substring (nSep1 + 1, nSep2));
				nAnio = Integer.parseInt (cFechaAux.substring (nSep2 + 1));
				if (!"".equals (cHoraAux)) {
					cToken = new StringTokenizer (cHoraAux, ":");
					if (cToken.hasMoreTokens()) nHora = Integer.parseInt (cToken.nextToken());
					if (cToken.hasMoreTokens()) nMin = Integer.parseInt (cToken.nextToken());
					if (cToken.hasMoreTokens()) nSeg = Integer.parseInt (cToken.nextToken());
				}
				lResul = true;
			}
		}
		if (lResul) cFechaAux = dameFecha (nDia, nMes, nAnio, nHora, nMin, nSeg, cFormato);

		//Devolver el resultado de la función
		return cFechaAux;
	}

	/**
	 *  P_monta_fecha.- Compon la fecha en el formato indicado
	 */
	private static String montaFecha (int nDia, int nMes, int nAnio, int nHora, int nMinutos,
			int nSegundos, String cFormato)
	{

		//Variables locales
		Calendar dFecha = new GregorianCalendar (nAnio, nMes - 1, nDia);
		String[] cDiaSem = { "", "domingo", "lunes", "martes", "miércoles", "jueves", "viernes",
				"sábado", };
		String[] cMes = { "", "enero", "febrero", "marzo", "abril", "mayo", "junio", "julio",
				"agosto", "septiembre", "octubre", "noviembre", "diciembre", };
		String cFecha = "";
		int nDiaSem = dFecha.get (Calendar.DAY_OF_WEEK);

		//Cuerpo, sustituir los componentes de la fecha en el formato dado
		cFecha = cFormato;
		cFecha = sustiTexto (cFecha, "[d]", String.valueOf (nDia));
		cFecha = sustiTexto (cFecha, "[dd]", rellenaIzq (String.valueOf (nDia), 2, "0"));
		cFecha = sustiTexto (cFecha, "[ddd]", cDiaSem[nDiaSem]);
		cFecha = sustiTexto (cFecha, "[Ddd]", cDiaSem[nDiaSem].substring (0, 1).toUpperCase()
				+ cDiaSem[nDiaSem].substring (1));
		cFecha = sustiTexto (cFecha, "[DDD]", (cDiaSem[nDiaSem].substring (0, 1)
				+ cDiaSem[nDiaSem].substring (1)).toUpperCase());
		cFecha = sustiTexto (cFecha, "[m]", String.valueOf (nMes));
		cFecha = sustiTexto (cFecha, "[mm]", rellenaIzq (String.valueOf (nMes), 2, "0"));
		cFecha = sustiTexto (cFecha, "[mmm]", cMes[nMes].substring (0, 3));
		cFecha = sustiTexto (cFecha, "[Mmm]", cMes[nMes].substring (0, 1).toUpperCase()
				+ cMes[nMes].substring (1, 3));
		cFecha = sustiTexto (cFecha, "[MMM]", (cMes[nMes].substring (0, 1) + cMes[nMes].substring (1, 3))
				.toUpperCase());
		cFecha = sustiTexto (cFecha, "[mmmm]", cMes[nMes]);
		cFecha = sustiTexto (cFecha, "[Mmmm]", cMes[nMes].substring (0, 1).toUpperCase()
				+ cMes[nMes].substring (1));
		cFecha = sustiTexto (cFecha, "[MMMM]", cMes[nMes].toUpperCase());
		cFecha = sustiTexto (cFecha, "[aa]", derecha (String.valueOf (nAnio), 2));
		cFecha = sustiTexto (cFecha, "[aaaa]", derecha (rellenaIzq (String.valueOf (nAnio), 4, "0"), 4));
		cFecha = sustiTexto (cFecha, "[h]", String.valueOf (nHora));
		cFecha = sustiTexto (cFecha, "[hh]", rellenaIzq (String.valueOf (nHora), 2, "0"));
		cFecha = sustiTexto (cFecha, "[n]", String.valueOf (nMinutos));
		cFecha = sustiTexto (cFecha, "[nn]", rellenaIzq (String.valueOf (nMinutos), 2, "0"));
		cFecha = sustiTexto (cFecha, "[s]", String.valueOf (nSegundos));
		cFecha = sustiTexto (cFecha, "[ss]", rellenaIzq (String.valueOf (nSegundos), 2, "0"));

		//Devolver el resultado de la función
		return cFecha;
	}

	/**
	 *  F_da_numero_formateado.- Dado el número en formato Double lo devuelve formateado
	 */
	public static String dameNumFormateado (double nNum, int nDecimales)
	{
		//Variables del procedimiento
		NumberFormat nDF = NumberFormat.getInstance (Locale.ITALIAN);

		//Cuerpo del procedimiento ejemplo: 2.352,24
		nDF.setMaximumFractionDigits (nDecimales);
		nDF.setMinimumFractionDigits (nDecimales);
		return nDF.format (nNum);
	}

	/**
	 *  F_da_numero_formateado.- Dado el número en formato Double lo devuelve formateado
	 */
	public static String dameNumFormateado (double nNum, int nDecimales, boolean lSeparadorMil)
	{
		//Variables del procedimiento
		NumberFormat nDF = NumberFormat.getInstance (Locale.ITALIAN);

		//Cuerpo del procedimiento ejemplo: 2.352,24
		nDF.setMaximumFractionDigits (nDecimales);
		nDF.setMinimumFractionDigits (nDecimales);
		nDF.setGroupingUsed (lSeparadorMil);
		return nDF.format (nNum);
	}

	/**
	 *  F_da_numero_formateado.- Dado el número en formato String lo devuelve formateado
	 */
	public static String dameNumFormateado (String cNum, int nDecimales, boolean lSeparadorMil)
	{
		//Variables del procedimiento
		char cMil = 46;
		char cComa = 44;

		//Cuerpo del procedimiento
		// El número lo devolveremos con la coma como decimal
		// Vamos a buscar las ocurrencias de la coma y el punto
		int nMil = cNum.indexOf (cMil);
		int nComa = cNum.indexOf (cComa);
		String cAux = cNum;
		if (nMil != -1 && nComa != -1) { //Están los dos, ver si el último es la coma
			if (nMil > nComa) { // Efectivamente, el último es la coma, por lo tanto, invertimos uso
				cMil = cComa;
				cComa = 46;
			}
		} else {
			if (nMil != -1) { // Sólo tenemos el punto, por lo tanto, se utiliza como decimal
				cMil = cComa;
				cComa = 46;
			}
		}
		// Ahora limpiamos la cadena de los separadores de miles y ponemos el punto como decimal
      // también nos sirve si viene con coma decimal
		cAux = cAux.replace (cMil, 'm');
		cAux = cAux.replace (cComa, 'c');
		cAux = sustiTexto (cAux, "m", "");
		cAux = sustiTexto (cAux, "c", ".");
		// Llamar a la función convirtiendo el número
		double nNum = Double.parseDouble (cAux);
		return dameNumFormateado (nNum, nDecimales, lSeparadorMil);
	}

	/**
	 *  F_derecha.- Damos "nCuantos" caracteres por la derecha de nombre
	 */
	public static String derecha (String cCadena, int nCuantos)
	{

		//Variables locales
		int nCar = 0;
		int nPos = 0;

		//Cuerpo, el primer parámetro debe ser positivo
		nCar = nCuantos;
		if (nCar <= 0) nCar = 0;
		if (nCar > cCadena.length()) nCar = cCadena.length();

		//Localizando el primer párametro que debe ser el primero de dchas de la cadena
		nPos = cCadena.length() - nCar;

		//Devolver el resultado de la función
		return cCadena.substring (nPos);
	}

	/**
	 *  P_es_fecha.- Comprobar si la cadena "cCadena" corresponde a una fecha con el
	 *										formato "dd-mm-yyyy" o "dd/mm/yyyy"
	 */
	public static boolean esFecha (String cFecha)
	{
		//Variables locales
		int nDia = 0, nMes = 0, nAnio = 0;
		char cSep = (char) 45; //"-"
		String cFechaAux = cFecha;
		boolean lResul = false;

		//Cuerpo
		int nSep1 = cFechaAux.indexOf (cSep);
		if (nSep1 < 1) {
			cSep = (char) 47; //"/"
			nSep1 = cFechaAux.indexOf (cSep);
		}
		if (nSep1 >= 1) {
			int nSep2 = cFechaAux.indexOf (cSep, nSep1 + 1);
			if (nSep2 >= 1) {
				nDia = Integer.parseInt (izquierda (cFechaAux, nSep1));
				nMes = Integer.parseInt (cFechaAux.substring (nSep1 + 1, nSep2));
				nAnio = Integer.parseInt (cFechaAux.substring (nSep2 + 1));
				if (nAnio >= 1000) lResul = true;
			}
		}
		if (lResul) {
			lResul = false;
			Calendar dFecha = new GregorianCalendar (nAnio, nMes - 1, nDia);
			lResul = ((nDia == dFecha.get (Calendar.DAY_OF_MONTH) && (nMes == dFecha.get (Calendar.MONTH) + 1) && (nAnio == dFecha
					.get (Calendar.YEAR))));
		}

		//Devolver el resultado dle procedimiento.
		return lResul;
	}

	/**
	 *  GetCampo.- Lee el campo "cCampo" de la tabla "cTabla" con el criterio "cCriterio"
	 */
	public static String getCampo (Conexion oCnx, String cTabla, String cCampo, String cCriterio,
			Vector aValCriterio)
	{
		//Variables locales del procedimiento
		String cDato = "", cError = "";
		String cSql = "SELECT ";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;

		//Cuerpo del procedimiento, montar el SQL
		//Montar el SQL
		try {
			cSql += cCampo;
			cSql += " FROM " + cTabla;
			if (!"".equals (cCriterio)) cSql += " WHERE " + cCriterio;
			//Preparar el SQL
			oPstm = oCnx.prepareStatement (cSql);
			//Preparar la matriz de parámetros
			if (!"".equals (cCriterio))
				for (int nI = 1; nI < aValCriterio.size() + 1; nI++) {
					oPstm.setString (nI, aValCriterio.elementAt (nI - 1) + "");
				}
			cError = "SINTAXIS";
			oRset = oPstm.executeQuery();
			cError = "SINDATOS";
			oRset.next();
			return (oRset.getString (1) == null ? "" : oRset.getString (1)); //Viendo que no nos devuelva null
		} catch (SQLException oEx) {
			if ("SINTAXIS".equals (cError)) return oEx.getMessage() + " - " + cSql;
			else {
				if ("SINDATOS".equals (cError)) return null;
				else
					return cError;
			}
		} finally { //Liberar recursos
			try {
				if (oPstm != null) oPstm.close();
				if (oRset != null) oRset.close();
			} catch (SQLException oE) {
			}
		}
	}

	/**
	 *  F_izquierda.- Damos "nCuantos" caracteres por la izquierda de nombre 
	 */
	public static String izquierda (String cCadena, int nCuantos)
	{

		//Variables locales
		int nCar = 0;

		//Cuerpo, el primer parámetro debe ser positivo
		nCar = nCuantos;
		if (nCar < 0) nCar = 0;
		if (nCar > cCadena.length()) nCar = cCadena.length();

		//Devolver el resultado de la función
		return cCadena.substring (0, nCar);
	}

	/**
	 * F_num_a_letras.- Convierte el número en string "cNumero" a letras
	 * Permito 18 dígitos
	 * método base para convertir número en letras, ver "num2letraCalculo" por si deseamos limitar a unidad, decena, centena
	 */
	public static String num2Letra (String cNumero, String cSexo)
	{
		//Variables locales
		String cLetra = "";

		//Cuerpo, calcular la letra
		cLetra = num2LetraCalculo (cNumero, cSexo, 1);
		//Devolver el resultado de la función
		return cLetra;
	}

	/**
	 * F_num_a_letras.- Convierte el número en string "cNumero" a letras
	 * función para calcular la conversión.
	 * Se utiliza desde "num2Letra"
	 */
	private static String num2LetraCalculo (String cNumero, String cSexo, int nRango)
	{
		//Variables locales
		String cLetra = "";
		String cUnidades = "";
		Integer nUnidades = new Integer (0);
		String cDecenas = "";
		Integer nDecenas = new Integer (0);
		String cCentenas = "";
		Long nCentenas = new Long (0);
		String cBillones = "";
		String cMillones = "";
		String cAux = "";

		//Cuerpo, calcular la letra
		//Colocamos el numero en formato texto, con los decimales y sin separadores de miles
		cNumero = rellenaIzq (cNumero, 18, "0");
		cUnidades = derecha (cNumero, 1);
		nUnidades = Integer.valueOf (cUnidades);
		cDecenas = cNumero.substring (cNumero.length() - 2, cNumero.length() - 1);
		nDecenas = Integer.valueOf (cDecenas);
		nCentenas = Long.valueOf (izquierda (cNumero, 16));
		cCentenas = nCentenas.toString();

		if (cCentenas.length() > 10) {
			// Conversión de los billones.
			cBillones = num2LetraCalculo (cCentenas.substring (0, cCentenas.length() - 10), "M", 3);
			if ("un ".equals (cBillones)) cAux = " ";
			else
				cAux = "es ";
			cLetra = cLetra + cBillones + "billon" + cAux;
			nCentenas = Long.valueOf (derecha (cCentenas, 10));
			cCentenas = nCentenas.toString();
		}

		if (cCentenas.length() > 4) {
			// Conversión de millones.
			cMillones = num2LetraCalculo (cCentenas.substring (0, cCentenas.length() - 4), "M", 3);
			if ("un ".equals (cMillones)) cAux = " ";
			else
				cAux = "es ";
			cLetra = cLetra + cMillones + "millon" + cAux;
			nCentenas = Long.valueOf (derecha (cCentenas, 4));
			cCentenas = nCentenas.toString();
		}

		if (cCentenas.length() > 1) {
			// Conversión de las unidades de millar.
			cLetra = cLetra
					+ num2LetraCalculo (cCentenas.substring (0, cCentenas.length() - 1), cSexo, 2) + "mil ";
			nCentenas = Long.valueOf (derecha (cCentenas, 1));
			cCentenas = nCentenas.toString();
		}

		if (cCentenas.length() > 0) { // Conversión de centenas.
			if ("M".equals (cSexo)) cAux = "os ";
			else
				cAux = "as ";
			switch (nCentenas.intValue())
			{
				case 1:
					// Casos especiales.
					if (nDecenas.intValue() + nUnidades.intValue() > 0) cAux = "to ";
					else
						cAux = " ";
					cLetra = cLetra + "cien" + cAux;
					break;
				case 2:
					cLetra = cLetra + "doscient" + cAux;
					break;
				case 3:
					cLetra = cLetra + "trescient" + cAux;
					break;
				case 4:
					cLetra = cLetra + "cuatrocient" + cAux;
					break;
				case 5:
					cLetra = cLetra + "quinient" + cAux;
					break;
				case 6:
					cLetra = cLetra + "seiscient" + cAux;
					break;
				case 7:
					cLetra = cLetra + "setecient" + cAux;
					break;
				case 8:
					cLetra = cLetra + "ochocient" + cAux;
					break;
				case 9:
					cLetra = cLetra + "novecient" + cAux;
					break;
			}
		}

		if (nDecenas > 0) { //Conversión de decenas
			if (nUnidades > 0) cAux = " y ";
			else
				cAux = " ";
			switch (nDecenas)
			{
				case 1:
					// Casos especiales.
					switch (nUnidades)
					{
						case 0:
							cLetra += "diez ";
							break;
						case 1:
							cLetra += "once ";
							break;
						case 2:
							cLetra += "doce ";
							break;
						case 3:
							cLetra += "trece ";
							break;
						case 4:
							cLetra += "catorce ";
							break;
						case 5:
							cLetra += "quince ";
							break;
						default:
							cLetra += "dieci";
							break;
					}
					break;
				case 2:
					if (nUnidades > 0) cAux = "i";
					else
						cAux = "e ";
					cLetra += "veint" + cAux;
					break;
				case 3:
					cLetra += "treinta" + cAux;
					break;
				case 4:
					cLetra += "cuarenta" + cAux;
					break;
				case 5:
					cLetra += "cincuenta" + cAux;
					break;
				case 6:
					cLetra += "sesenta" + cAux;
					break;
				case 7:
					cLetra += "setenta" + cAux;
					break;
				case 8:
					cLetra += "ochenta" + cAux;
					break;
				case 9:
					cLetra += "noventa" + cAux;
					break;
			}
		}

		//Conversión de unidades.
		if (nUnidades.intValue() > 0) { //Un "uno" conviene al final de la cadena o a inicio unidades
			// Excluidos los números 11 al 19
			switch (nUnidades)
			{
				case 1:
					if (nDecenas != 1) {
						switch (nRango)
						{
							case 1:
								if ("M".equals (cSexo)) cAux = " ";
								else
									cAux = "a ";
								cLetra += "un" + cAux;
								break;
							case 2:
								if (nDecenas == 0 && nCentenas == 0) break;
								if ("M".equals (cSexo)) cAux = " ";
								else
									cAux = "a ";
								cLetra += "un" + cAux;
								break;
							case 3:
								cLetra += "un ";
								break;
						}
					}
					break;
				case 2:
					if (nDecenas != 1) cLetra += "dos ";
					break;
				case 3:
					if (nDecenas != 1) cLetra += "tres ";
					break;
				case 4:
					if (nDecenas != 1) cLetra += "cuatro ";
					break;
				case 5:
					if (nDecenas != 1) cLetra += "cinco ";
					break;
				case 6:
					cLetra += "seis ";
					break;
				case 7:
					cLetra += "siete ";
					break;
				case 8:
					cLetra += "ocho ";
					break;
				case 9:
					cLetra += "nueve ";
					break;
			}
		}

		//Devolver el resultado de la función.
		return cLetra;
	}

	/**
	 *  F_ordenar_vector.- Ordena el vector
	 */
	public static Vector ordenarVector (Vector vVector)
	{
		//Variables locales
		int nLon = vVector.size();
		Object[] aVector = vVector.toArray();
		Comparator oComp = new CompararVectorString(); //Necesita ser creada para poder utilizar com más genérica la función

		//Cuerpo del procedimiento, vamos a obtener un array con los datos
		//Ahora ordenaremos para luego sacar los datos colocados en su sitio
		Arrays.sort (aVector, oComp);
		//Vamos a llamar a la clase ordenadora y obtendremos el vector ordenado
		Vector vVector2 = new Vector();
		for (int nI = 0; nI < nLon; nI++) {
			vVector2.add ((String) aVector[nI]);
		}

		//Devolvemos el vector del procedimiento
		return vVector2;
	}

	/**
	 *  P_pon_texto_flotante.- Pone el texto inicial del texto flotante
	 *  Obsoleto:
	 *  Utilizar otra que tenga en cuenta el tiempo de espera
	 */
	public static String ponTextoFlotante (String cTexto)
	{
		//Variables del procedimiento
		String cResul = "";

		//Cuerpo
		cResul = "onMouseOver=\"javascript:mostrarTF('" + cTexto + "', null, event)\"";
		cResul += " onMouseOut=\"javascript:ocultarTF()\"";

		//Devolver el resultado del procedimiento
		return cResul;
	}

	/**
	 *  P_pon_texto_flotante.- Pone el texto inicial del texto flotante con el tiempo de espera
	 */
	public static String ponTextoFlotante (String cTexto, int nEspera)
	{
		//Variables del procedimiento
		String cResul = "";

		//Cuerpo
		cResul = "onMouseOver=\"javascript:mostrarTF('" + cTexto + "', " + nEspera + ", event)\"";
		cResul += " onMouseOut=\"javascript:ocultarTF()\"";

		//Devolver el resultado del procedimiento
		return cResul;
	}

	/**
	 *  F_rellena_der.- Rellenamos con "cRellenar" por la derecha "cCadena" necesarios para que
	 *										cubran "nLongitud" posiciones utilizando la función rellenar. 
	 */
	public static String rellenaDer (String cCadena, int nLongitud, String cRellenar)
	{
		return rellenar ('D', cCadena, nLongitud, cRellenar);
	} //Termina la función F_rellena_der

	/**
	 *  F_rellena_izq.- Rellenamos con "cRellenar" por la izquierda "cCadena" necesarios para que
	 *										cubran "nLongitud" posiciones utilizando la función rellenar. 
	 */
	public static String rellenaIzq (String cCadena, int nLongitud, String cRellenar)
	{
		return rellenar ('I', cCadena, nLongitud, cRellenar);
	}

	/**
	 *  F_rellena_izqder.- Rellenamos "cCadena" por la izquierda y por la derecha.
	 */
	public static String rellenaIzqDer (String cCadena, int nLongitud, String cRellenar)
	{
		//Variables del procedimiento
		String cResul = cCadena;
		int nLonCadena = cCadena.length();
		int nLonRelleno = nLongitud - nLonCadena;

		//Cuerpo (sólo lo miramos si su longitud es menor)
		if (nLonCadena < nLongitud) {
			cResul = rellenar ('D', cCadena, nLonCadena + (nLonRelleno / 2), cRellenar);
			cResul = rellenar ('I', cResul, nLongitud, cRellenar);
		}

		//Devolver el resultado del procedimiento
		return cResul;
	}

	/**
	 *  P_rellenar.- Rellenamos con "cRellenar" por la derecha o por la izquierda "cCadena" necesarios
	 *											para que cubran "nLongitud" posiciones. 
	 */
	private static String rellenar (char cLado, String cCadena, int nLongitud, String cRellenar)
	{
		//Variables locales
		StringBuffer cRelleno = new StringBuffer (cRellenar);
		StringBuffer cCadenaRellena = new StringBuffer (cCadena);
		int nLonRelleno = 0;
		// El procedimiento sigue en ejecución si cRellenar no está vacío y cCadena < nLongitud
		if (cRellenar.length() > 0 & cCadena.length() < nLongitud) {
			// Calculando los caracteres necesarios para cCadena
			nLonRelleno = nLongitud - cCadena.length();
			// formando el texto de reemplazo
			while (cRelleno.length() < nLonRelleno) {
				cRelleno.append (cRellenar);
			}
			//Para cecintarnos de que queda de la medida justa.
			cRelleno = new StringBuffer (izquierda (cRelleno.toString(), nLonRelleno));
			// compongo bien el texto dependiendo de la derecha o izquierda
			if (cLado == 'I') cCadenaRellena = new StringBuffer (cRelleno + cCadena);
			else
				cCadenaRellena.append (cRelleno);
		} //Termina la consulta de longitud general

		//Devuelve el resultado del procedimiento
		return cCadenaRellena.toString();
	}

	/**
	 *  F_replicar.- Replicar en "cCadena" el número de veces indicado por "nVeces"
	 */
	public static String replicar (String cCadena, int nVeces)
	{
		//Variables del procedimiento
		StringBuffer cReplicado = new StringBuffer (cCadena);

		//Cuerpo
		for (int nI = 1; nI < nVeces; nI++) {
			cReplicado.append (cCadena);
		}

		//Devolver el resultado del procedimiento
		return cReplicado.toString();
	}

	/**
	 *  F_sin_formato_oracle.- Quita de "cCadena" los literales del formato "cFormato"
	 * 									y los espacios finales
	 */
	public static String sinFormatoOracle (String cCadena, String cFormato)
	{
		//Variables locales
		StringBuffer cAux = new StringBuffer ("");
		String cResul = "";
		boolean lLiteral = false;
		int nPosC = -1;

		//Cuerpo, primero comprobar si no se cuenta con el formato para evitar error
		if (cFormato == null) return cCadena;

		//EN primer lugar completo hasta la longitud de la máscara la cadena
		cCadena = rellenaDer (cCadena, cFormato.length(), " ");

		for (int nPosF = 0; nPosF < cFormato.length(); nPosF++) {
			char cCar = cFormato.charAt (nPosF);
			if (cCar == 34) lLiteral = !(lLiteral);
			else {
				nPosC++;
				if (!(lLiteral)) {
					cCar = cCadena.charAt (nPosC);
					cAux.append (cCar);
				}
			}
		}

		//Ahora resolvemos la cadena devuelta añadiendo un caracter al inicio para que la función Trim()
		// sólo nos quite los espacios del final.
		cResul = "*" + cAux.toString();
		cResul = cResul.trim();
		cResul = cResul.substring (1); //y finalmente se lo quitamos en el resultado final

		//Devolver el resultado de la función
		return cResul;
	}

	/**
	 *  F_susti_texto.- Función que permite sustituir el texto cSusti por el texto cPor en cCadena, una o mas veces.
	 * 
	 */
	public static String sustiTexto (String cCadena, String cSusti, String cPor)
	{
		//Variables de la función.
		int nLonSusti = cSusti.length();
		int nLonPor = cPor.length();
		StringBuffer cResul = new StringBuffer (cCadena);

		int nPos = 0;

		//Si el valor si es cero, abandonamos el bucle
		while (cSusti.length() != 0) {
			nPos = cResul.toString().indexOf (cSusti, nPos);
			if (nPos > -1) {
				cResul.replace (nPos, nPos + nLonSusti, cPor);
				nPos += nLonPor;
			}
			if (nPos <= -1) break;
		}

		//Ya no quedan más cadenas que cambiar a devolver el resultado de la función.
		return cResul.toString();
	}

	/**
	 *  F_da_datos_ventana.- Leer los datos de la ventana a partir del ResourceBundle "tamanoVentanas"
	 */
	public static Hashtable<String, String> dameDatosVentana (ServletContext oContexto, String cFichero)
	{
		//Variables del procedimiento
		Hashtable<String, String> oDatosVentana = new Hashtable<String, String>();
		String wFichero = cFichero.substring (cFichero.lastIndexOf ("/", cFichero.lastIndexOf ("/") - 1));
		//Obtener el fichero subyacente de la página web.
		cFichero = oContexto.getRealPath (wFichero);

		// Mediante el ResourceBundle obtenemos el tamaño posible de la ventana si es que viene
		ResourceBundle oRes = (ResourceBundle) oContexto.getAttribute ("tamanoVentanas");
		StringTokenizer oToken = new StringTokenizer (oRes.getString (wFichero), "|");
		while (oToken.hasMoreTokens()) {
			StringTokenizer oToken2 = new StringTokenizer (oToken.nextToken(), ":");
			//En el put se pone la variable y su valor
			oDatosVentana.put (oToken2.nextToken(), oToken2.nextToken());
		}

		//Devolver el resultado del procedimiento
		return oDatosVentana;
	}

	/**
	 *  F_da_datos_ventana.- Leer los datos de la ventana del fichero de la página o, si no se
	 * 								encuentra su ruta real, del ResourceBundle "tamanoVentanas"
	 */
	public static Hashtable<String, String> dameDatosVentana (ServletContext oContexto, String cFichero, String cRutaSis)
	{
		//Variables del procedimiento
		Hashtable<String, String> oDatosVentana = new Hashtable<String, String>();
		String wFichero = sustiTexto (cFichero, cRutaSis, "/");
		//Obtener el fichero subyacente de la página web.
		cFichero = oContexto.getRealPath (wFichero);

		// Sin ruta real se obtiene el tamaño de la ventana mediante el ResourceBundle
		if (cFichero == null) {
			ResourceBundle oRes = (ResourceBundle) oContexto.getAttribute ("tamanoVentanas");
			StringTokenizer oToken = new StringTokenizer (oRes.getString (wFichero), "|");
			while (oToken.hasMoreTokens()) {
				StringTokenizer oToken2 = new StringTokenizer (oToken.nextToken(), ":");
				oDatosVentana.put (oToken2.nextToken(), oToken2.nextToken());
			}
			return oDatosVentana;
		}

		try {
			String cLinea;
			//Abriendo el fichero.
			BufferedReader oIn = new BufferedReader (new FileReader (cFichero));

			try {
				//Ahora iremos leyendo el fichero hasta el final o encontrar el fin de las ventanas huérfanas.
				while ((cLinea = oIn.readLine()) != null && cLinea.toUpperCase().indexOf ("FIN DATOS VENTANA") == -1) {
					oDatosVentana = extraeValorVentana (cLinea.trim(), oDatosVentana);
				}
			} finally {
				oIn.close();
			}
		}
		//Si no se ha encontrado el fichero.
		catch (FileNotFoundException oExcepFich)
			{}
		//Si ha habido un problema de lectura/escritura
		catch (IOException oExcepFich)
			{}

		//Devolver el resultado del procedimiento
		return oDatosVentana;
	}

	/**
	 *  F_da_datos_ventana.- Leer los datos de la ventana del fichero indicado
	 */
	public static Hashtable<String, String> dameDatosVentana (String cFichero)
	{
		//Variables del procedimiento
		Hashtable<String, String> oDatosVentana = new Hashtable<String, String>();
		String cLinea;
		//Completar la trayectoria.
		int nFin = cFichero.lastIndexOf ("/", cFichero.lastIndexOf ("/") - 1);
		int nIni = cFichero.lastIndexOf ("/", nFin - 1);
		cFichero = cFichero.substring (0, nIni) + cFichero.substring (nFin);

		//Abriendo el fichero.
		try {
			BufferedReader oIn = new BufferedReader (new FileReader (cFichero));

			try {
				//Ahora iremos leyendo el fichero hasta el final o encontrar el fin de las ventanas huérfanas.
				while ((cLinea = oIn.readLine()) != null && cLinea.toUpperCase().indexOf ("FIN DATOS VENTANA") == -1) {
					oDatosVentana = extraeValorVentana (cLinea.trim(), oDatosVentana);
				}
			} finally {
				oIn.close();
			}
		}
		//Si no se ha encontrado el fichero.
		catch (FileNotFoundException oExcepFich)
			{}
		//Si ha habido un problema de lectura/escritura
		catch (IOException oExcepFich)
			{}

		//Devolver el resultado del procedimiento
		return oDatosVentana;
	}

	/**
	 *  P_extrae_valor_ventana.- Buscar en una línea concreta el valor de la variable (Tipo Var=valor;)
	 */
	private static Hashtable<String, String> extraeValorVentana (String cLinea, Hashtable<String, String> oDatosVentana)
	{
		//Variables del procedimiento
		StringTokenizer cToken = new StringTokenizer (cLinea, "=");
		String cAux = "", cTipo = "", cVariable = "", cValor = "";
		String cExtraido = null;
		int nPos;

		//Primero separamos la declaración del valor por el "="
		if (cToken.countTokens() >= 2) {
			cAux = cToken.nextToken().trim();
			cValor = cToken.nextToken().trim();
			//Ahora se quita el último "punto y coma"
			nPos = cValor.lastIndexOf (";");
			if (nPos >= 0) cValor = cValor.substring (0, nPos).trim();
			cToken = new StringTokenizer (cAux, " ");
			if (cToken.countTokens() >= 2) {
				cTipo = cToken.nextToken().trim();
				cVariable = cToken.nextToken().trim();
			}
		}

		//Ahora se quitan los posibles "comillas" si fuera un string o caracter.
		if ("String".equals (cTipo)) cValor = sustiTexto (cValor, "\"", "");
		if ("char".equals (cTipo)) cValor = sustiTexto (cValor, "'", "");

		//Ahora el problema... el Hashtable ni admite datos repetidos
		oDatosVentana.put (cVariable, cValor);

		//Devolver el resultado del procedimiento
		return oDatosVentana;
	}

	/**
	 *  F_da_titulo.- Leer el título de el nombre completo del fichero "cFichero"
	 */
	public static String dameTitulo (ServletContext oContexto, String cFichero)
	{

		//Variables del procedimiento
		String cLinea;
		String cTitulo = "Sin título";
		String cExtraido; //Almacenará de la línea el título de la ventana.

		//Cuadajustar cFichero(en Windows jode por barras)
		cFichero = cFichero.substring (cFichero.lastIndexOf ("/", cFichero.lastIndexOf ("/") - 1));

		//Obtener el fichero subyacente de la página web.
		cFichero = oContexto.getRealPath (cFichero);

		//Abriendo el fichero.
		try {
			BufferedReader oIn = new BufferedReader (new FileReader (cFichero));

			try {
				//Ahora iremos leyendo el fichero hasta el final o encontrar un "<title>"
				while ((cLinea = oIn.readLine()) != null) {
					if ((cExtraido = extrae (cLinea)) != null) {
						cTitulo = cExtraido;
						break;
					}
				}
			} finally {
				oIn.close();
			}
		}
		//Si no se ha encontrado el fichero.
		catch (FileNotFoundException oExcepFich)
			{}
		//Si ha habido un problema de lectura/escritura
		catch (IOException oExcepFich)
			{}

		//Devolver el resultado del procedimiento
		return cTitulo;
	}

	/**
	 *  F_da_titulo.- Leer el título de el nombre completo del fichero "cFichero"
	 */
	public static String dameTitulo (ServletContext oContexto, String cFichero, String cRutaSis)
	{

		//Variables del procedimiento
		String cLinea, cTitulo = "Sin título", cExtraido;

		//Cuadajustar cFichero(en Windows jode por barras)
		cFichero = sustiTexto (cFichero, cRutaSis, "/");

		//Obtener el fichero subyacente de la página web.
		cFichero = oContexto.getRealPath (cFichero);

		//Abriendo el fichero.
		try {
			BufferedReader oIn = new BufferedReader (new FileReader (cFichero));

			try {
				//Ahora iremos leyendo el fichero hasta el final o encontrar un "<title>"
				while ((cLinea = oIn.readLine()) != null) {
					if ((cExtraido = extrae (cLinea)) != null) {
						cTitulo = cExtraido;
						break;
					}
				}
			} finally {
				oIn.close();
			}
		}
		//Si no se ha encontrado el fichero.
		catch (FileNotFoundException oExcepFich)
			{}
		//Si ha habido un problema de lectura/escritura
		catch (IOException oExcepFich)
			{}

		//Devolver el resultado del procedimiento
		return cTitulo;
	}

	/**
	 *  F_da_titulo.- Leer el título de el nombre completo del fichero "cFichero"
	 */
	public static String dameTitulo (String cFichero)
	{

		//Variables del procedimiento
		String cLinea, cTitulo = "Sin título", cExtraido;

		//Completar la trayectoria.
		int nFin = cFichero.lastIndexOf ("/", cFichero.lastIndexOf ("/") - 1);
		int nIni = cFichero.lastIndexOf ("/", nFin - 1);
		cFichero = cFichero.substring (0, nIni) + cFichero.substring (nFin);

		//Abriendo el fichero.
		try {
			BufferedReader oIn = new BufferedReader (new FileReader (cFichero));

			try {
				//Ahora iremos leyendo el fichero hasta el final o encontrar un "<title>"
				while ((cLinea = oIn.readLine()) != null) {
					if ((cExtraido = extrae (cLinea)) != null) {
						cTitulo = cExtraido;
						break;
					}
				}
			} finally {
				oIn.close();
			}
		}
		//Si no se ha encontrado el fichero.
		catch (FileNotFoundException oExcepFich)
			{}
		//Si ha habido un problema de lectura/escritura
		catch (IOException oExcepFich)
			{}

		//Devolver el resultado del procedimiento
		return cTitulo;
	}

	/**
	 *  F_da_token.- Para obtener sólo lo solicitado con el delimitador "cSepara" el token "nToken" de
	 *										"cCadena".
	 */
	public static String dameToken (String cCadena, String cSepara, int nToken)
	{

		//Variables locales
		StringTokenizer cSToken = new StringTokenizer (cCadena, cSepara);
		String cToken = "";

		for (int nI = 1; nI <= nToken; nI++) { //Contamos tantos tokens quitando el sobrante
			cToken = "";
			if (cSToken.hasMoreTokens()) cToken = cSToken.nextToken();
		}

		//Devolver el resultado de la función
		return cToken;
	}

	/**
	 *  P_extrae.- Localizar en una línea concreta el título de la ventana.
	 */
	private static String extrae (String cLinea)
	{
		//Variables de la función
		int nPosI, nPosF;
		String cExtraido = null; //Almacenará de la línea el título de la ventana.

		//Primero buscamos la clave "<title>"
		if ((nPosI = cLinea.indexOf ("<title>")) >= 0) {
			nPosF = cLinea.lastIndexOf ("</title>");
			if (nPosF < nPosI + 7) nPosF = cLinea.length();
			cExtraido = cLinea.substring (nPosI + 7, nPosF);
		}

		//Devolver el resultado de la función.
		return cExtraido;
	}

	//---------------------------------------------------------------------------
	//Fecha con formato juliano a Date de Java
	//---------------------------------------------------------------------------
	public static Date julianoToDate (long j)
	{
		//Variables del procedimiento.
		long dias = j - 2440588L;
		long milisegundos = dias * 86400000L;
		//Cuerpo
		// Devolvemos la fecha correspondiente a esos milliseg. desde 01/01/1970
		return new Date (milisegundos);
	}

	/**
	 *      dtj()   - Date to Julian Date. Convierte una fecha del calendario
	 *              Gregoriano en Fecha Juliana.
	 *       Parms:
	 *		MM  - Mes          (1-12)
	 *		DD  - Día          (1-31)
	 *		YY  - Año          (Año completo,EJ:2001)
	 *              HH  - Hora         (1-24)
	 *              MN  - Minutos      (0-60)
	 *                    Se devuelve la fecha juliana. Puede contener una parte
	 *                    decimal para indicar:
	 *                    .5     --> Medio día
	 *                    .25    --> 15 minutos mas tarde de medianoche
	 *                    .291667--> (.25) mas 10 minutos = 6:10AM
	 */
	private static double dtj (int MM, int DD, int YY, int HH, int MN) throws MensajeException
	{
		int J1 = 0;
		double JD, HR, S;
		HR = HH + MN / 60.0; //Horas
		S = YY + (MM * 100 + DD) / 10000.0; //Comprueba si pilla el gregoriano
		int GGG = 0;
		if (S <= 1582.1004) GGG = 0;
		if (S >= 1582.1015) GGG = 1;
		if (S > 1582.1004 && S < 1582.1015) //Se interrumpe el proceso por una fecha incorrecta
			throw new MensajeException ("Esa fecha no existió");
		JD = -1 * ((7 * ((MM + 9) / 12 + YY)) / 4);
		S = 1;
		int A;
		if ((MM - 9) < 0) {
			S = -1;
			A = 9 - MM;
		} else
			A = MM - 9;
		J1 = (int) (YY + S * (A / 7));
		J1 = -1 * (((J1 / 100) + 1) * 3 / 4);
		JD = JD + (275 * MM / 9 + DD + (GGG * J1));
		JD = JD + (1721027 + 2 * GGG + 367 * YY - 0.5);
		JD += HR / 24.0;
		return JD;
	} //DTJ

	/**
	 *      dateToJuliano()- Date to Julian Date. Convierte una fecha del calendario
	 *              Gregoriano en Fecha Juliana. A partir de un JAVA.UTIL.DATE.
	 *       Parms:
	 *		d  - Java.Util.Date
	 *                    Se devuelve la fecha juliana (parte entera) calculada a las 12:00.
	 */
	public static long dateToJuliano (Date d) throws MensajeException
	{
		Calendar cal;
		cal = GregorianCalendar.getInstance();
		cal.setTime (d);
		int MM = cal.get (Calendar.MONTH) + 1;
		int DD = cal.get (Calendar.DAY_OF_MONTH);
		int YY = cal.get (Calendar.YEAR);
		int HR = 12;
		int MN = 0;
		return (long) dtj (MM, DD, YY, HR, MN);
	}

	/**
	 *      dateToJuliano2()- Date to Julian Date. Convierte una fecha del calendario
	 *              Gregoriano en Fecha Juliana. A partir de un JAVA.UTIL.DATE.
	 *       Parms:
	 *		d  - Java.Util.Date
	 *                    Se devuelve la fecha juliana. Puede contener una parte
	 *                    decimal para indicar:
	 *                    .5     --> Medio día
	 *                    .25    --> 15 minutos mas tarde de medianoche
	 *                    .291667--> (.25) mas 10 minutos = 6:10AM
	 */
	public static double dateToJuliano2 (Date d) throws MensajeException
	{
		Calendar cal;
		int HR;
		cal = GregorianCalendar.getInstance();
		cal.setTime (d);
		int MM = cal.get (Calendar.MONTH) + 1;
		int DD = cal.get (Calendar.DAY_OF_MONTH);
		int YY = cal.get (Calendar.YEAR);
		HR = cal.get (Calendar.HOUR_OF_DAY); //Hora del día (0-23)
		int MN = cal.get (Calendar.MINUTE);
		return dtj (MM, DD, YY, HR, MN);
	} //dateToJuliano2

	/** F_token_a_vector.- Tokenizar la "cCadena" siendo separada por el texto "cDelim"
	 *										devolviendo los trozos en un vector nuevo, incluidos los vacíos.
	 */
	public static Vector<String> tokenToVector (String cCadena, String cDelim)
	{

		//Variables locales
		int nPosIni = 0;
		int nPosFin = 0;
		String cAux = "";
		Vector<String> oVector = new Vector<String>();

		//Cuerpo
		while (true) {
			//Localizar el carácter delim
			nPosFin = cCadena.indexOf (cDelim, nPosIni);
			// El delim en blanco no se mira.
			if (cDelim.length() == 0) nPosFin = -1;
			// Si no se localiza el carácter delimitador se toma hasta el final y se pone -1
			if (nPosFin == -1) {
				nPosFin = cCadena.length();
				// Procedimiento para cuando la cadena es menor a la posición inicial.
				if (nPosFin < 0) nPosFin = 0;
				if (nPosIni <= nPosFin) {
					cAux = cCadena.substring (nPosIni, nPosFin);
					oVector.addElement (cAux);
				}
				break;
			} else {
				cAux = cCadena.substring (nPosIni, nPosFin);
				oVector.addElement (cAux);
				nPosIni = nPosFin + cDelim.length();
			}
		}

		//Devolver el resultado del programa
		return oVector;
	}

	/**
	 *  F_ver Errores y Avisos.- Sacar el contenido de los vectores vError y vAviso
	 */
	public static String verErroresAvisos (Vector<String> vError, Vector<String> vAviso)
	{
		//Definir variables del programa
		String cContenido = "";
		String cTexto = "";

		// Cabecera (La genero siempre para tener el ancla bien definida)
		cContenido += "<div align='center'>" + System.getProperty ("line.separator");
		cContenido += "<a name='ErrorAviso'></a>" + System.getProperty ("line.separator");
		// Errores y Avisos
		if (vError != null) {
			if (!vError.isEmpty()) {
				cContenido += "<table width='100%' border='1' cellspacing='0' cellpadding='3'>"
						+ System.getProperty ("line.separator");
				cContenido += "  <tr>" + System.getProperty ("line.separator");
				cContenido += "    <td>" + System.getProperty ("line.separator");
				cContenido += "      <H4 align='center'><a href='#arriba'><font color='red'>Errores</font></a></h4>"
						+ System.getProperty ("line.separator");
				for (int x = 0; x < vError.size(); x++) {
					cTexto = vError.elementAt (x);
					cContenido += "        <li>" + cTexto + "<br>" + System.getProperty ("line.separator");
				}
				cContenido += "    </td>" + System.getProperty ("line.separator");
				cContenido += "  </tr>" + System.getProperty ("line.separator");
				cContenido += "</table>" + System.getProperty ("line.separator");
			}
		}
		if (vAviso != null) {
			if (!vAviso.isEmpty()) {
				cContenido += "<table width='100%' border='1' cellspacing='0' cellpadding='3'>"
						+ System.getProperty ("line.separator");
				cContenido += "  <tr>" + System.getProperty ("line.separator");
				cContenido += "    <td>" + System.getProperty ("line.separator");
				cContenido += "      <H4 align='center'><a href='#arriba'><font color='orange'>Avisos</font></a></h4>"
						+ System.getProperty ("line.separator");
				for (int x = 0; x < vAviso.size(); x++) {
					cTexto = vAviso.elementAt (x);
					cContenido += "        <li>" + cTexto + "<br>" + System.getProperty ("line.separator");
				}
				cContenido += "    </td>" + System.getProperty ("line.separator");
				cContenido += "  </tr>" + System.getProperty ("line.separator");
				cContenido += "</table>" + System.getProperty ("line.separator");
			}
		}
		// Pongo el GoTo o Ancla si hemos tenido Errores o Avisos 
		if (vError != null || vAviso != null) {
			cContenido += "<script>location.href = '#ErrorAviso';</script>"
					+ System.getProperty ("line.separator");
		}
		cContenido += "</div>";

		//Cerrar el resultado de la función
		return cContenido;
	}

	/**
	 *  F_ver Errores y Avisos.- Sacar el contenido de los vectores vError y vAviso (Multiidioma)
	 */
	public static String verErroresAvisos (Vector<String> vError, Vector<String> vAviso, String lErrores,
			String lAvisos)
	{
		//Definir variables del programa
		String cContenido = "";
		String cTexto = "";

		// Cabecera (La genero siempre para tener el ancla bien definida)
		cContenido += "<div align='center'>" + System.getProperty ("line.separator");
		cContenido += "<a name='ErrorAviso'></a>" + System.getProperty ("line.separator");
		// Errores y Avisos
		if (vError != null) {
			if (!vError.isEmpty()) {
				cContenido += "<table width='100%' border='1' cellspacing='0' cellpadding='3'>"
						+ System.getProperty ("line.separator");
				cContenido += "  <tr>" + System.getProperty ("line.separator");
				cContenido += "    <td>" + System.getProperty ("line.separator");
				cContenido += "      <H4 align='center'><a href='#arriba'><font color='red'>" + lErrores
						+ "</font></a></h4>" + System.getProperty ("line.separator");
				for (int x = 0; x < vError.size(); x++) {
					cTexto = vError.elementAt (x);
					cContenido += "        <li>" + cTexto + "<br>" + System.getProperty ("line.separator");
				}
				cContenido += "    </td>" + System.getProperty ("line.separator");
				cContenido += "  </tr>" + System.getProperty ("line.separator");
				cContenido += "</table>" + System.getProperty ("line.separator");
			}
		}
		if (vAviso != null) {
			if (!vAviso.isEmpty()) {
				cContenido += "<table width='100%' border='1' cellspacing='0' cellpadding='3'>"
						+ System.getProperty ("line.separator");
				cContenido += "  <tr>" + System.getProperty ("line.separator");
				cContenido += "    <td>" + System.getProperty ("line.separator");
				cContenido += "      <H4 align='center'><a href='#arriba'><font color='orange'>" + lAvisos
						+ "</font></a></h4>" + System.getProperty ("line.separator");
				for (int x = 0; x < vAviso.size(); x++) {
					cTexto = vAviso.elementAt (x);
					cContenido += "        <li>" + cTexto + "<br>" + System.getProperty ("line.separator");
				}
				cContenido += "    </td>" + System.getProperty ("line.separator");
				cContenido += "  </tr>" + System.getProperty ("line.separator");
				cContenido += "</table>" + System.getProperty ("line.separator");
			}
		}
		// Pongo el GoTo o Ancla si hemos tenido Errores o Avisos 
		if (vError != null || vAviso != null) {
			cContenido += "<script>location.href = '#ErrorAviso';</script>"
					+ System.getProperty ("line.separator");
		}
		cContenido += "</div>";

		//Cerrar el resultado de la función
		return cContenido;
	}
	
	
	//Variante de verErroresAvisos (Multiidioma) que no añade el salto automático al ancla.
	public static String verErroresAvisosAnota (Vector<String> vError, Vector<String> vAviso, String lErrores, String lAvisos){
		//Definir variables del programa
		String cContenido = "";
		String cTexto = "";

		// Cabecera (La genero siempre para tener el ancla bien definida)
		cContenido += "<div align='center'>" + System.getProperty ("line.separator");
		cContenido += "<a name='ErrorAviso'></a>" + System.getProperty ("line.separator");
		// Errores y Avisos
		if (vError != null) {
			if (!vError.isEmpty()) {
				cContenido += "<table width='100%' border='1' cellspacing='0' cellpadding='3'>"
						+ System.getProperty ("line.separator");
				cContenido += "  <tr>" + System.getProperty ("line.separator");
				cContenido += "    <td>" + System.getProperty ("line.separator");
				cContenido += "      <H4 align='center'><a href='#arriba'><font color='red'>" + lErrores
						+ "</font></a></h4>" + System.getProperty ("line.separator");
				for (int x = 0; x < vError.size(); x++) {
					cTexto = vError.elementAt (x);
					cContenido += "        <li>" + cTexto + "<br>" + System.getProperty ("line.separator");
				}
				cContenido += "    </td>" + System.getProperty ("line.separator");
				cContenido += "  </tr>" + System.getProperty ("line.separator");
				cContenido += "</table>" + System.getProperty ("line.separator");
			}
		}
		if (vAviso != null) {
			if (!vAviso.isEmpty()) {
				cContenido += "<table width='100%' border='1' cellspacing='0' cellpadding='3'>"
						+ System.getProperty ("line.separator");
				cContenido += "  <tr>" + System.getProperty ("line.separator");
				cContenido += "    <td>" + System.getProperty ("line.separator");
				cContenido += "      <H4 align='center'><a href='#arriba'><font color='orange'>" + lAvisos
						+ "</font></a></h4>" + System.getProperty ("line.separator");
				for (int x = 0; x < vAviso.size(); x++) {
					cTexto = vAviso.elementAt (x);
					cContenido += "        <li>" + cTexto + "<br>" + System.getProperty ("line.separator");
				}
				cContenido += "    </td>" + System.getProperty ("line.separator");
				cContenido += "  </tr>" + System.getProperty ("line.separator");
				cContenido += "</table>" + System.getProperty ("line.separator");
			}
		}

		cContenido += "</div>";

		//Cerrar el resultado de la función
		return cContenido;
	}
	
	
}
