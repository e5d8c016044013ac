package org.sydaza.red;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.MensajeException;
import org.sydaza.red.infra.Oracle;

public class Registro
implements Serializable
{

/**
 * Monta la consulta de registro a partir de los filtros recibidos y devuelve el PreparedStatement
 * con todos sus parámetros ya asignados.
 * @param cSqlOri
 * @param miEntorno
 * @param vPan
 * @param nPantalla
 * @param RegistroF
 * @param oCnx
 * @return PreparedStatement con la consulta de regístro
 * @throws MensajeException
 */
public static PreparedStatement montaSelec(final String cSqlOri, final RedEntorno miEntorno, final Vector<String[]> vPan, int nPantalla,
	final RegistroFiltro RegistroF, final Conexion oCnx)
throws MensajeException
{
	PreparedStatement oPstm = null;
	
	String cSql = "";
	String cSqlDesde = "";
	String cDatoPres = "";
	String cDatoNuge = "";
	String cDatoNues = "";
	String cDatoNoto = "";
	String cFechaDesde = "";
	StringTokenizer oStr = null;
	String cAux = "";
	
	try
	{
		// Si la página viene menor que 1 se corrige a 1
		if (nPantalla < 1)
			nPantalla = 1;
		
		// Paso 1: Rutina para saber si estoy mostrando datos de paginas anteriores.
		cSql = cSqlOri;
		// The default lower bound is 01/01/0001 00:00:00, written in the session date and time
		// format so it matches the to_date mask built from getCgfmtf and getCgfmth.
		cFechaDesde = UtilJava.convierteFecha("01010001000000","DDMMYYYYHH24MISS", miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx);
		
		if (!"".equals(RegistroF.getRepresDD()))
			cFechaDesde = RegistroF.getRepresDD()+" "+UtilJava.convierteFecha("000000","HH24MISS", miEntorno.getCgfmth(), oCnx);
		
		"1".equals(RegistroF.getOrden());
		
		// Keyset pagination resumes after the last row of the previous page instead of using an
		// offset. Origin "10" goes forward by entry or exit number and then renuge. Origin "11"
		// goes backwards by repres and renuge, matching its "order by repres desc". Order "4" goes
		// by tonoto and then repres. Everything else goes by repres and then renuge.
		if (nPantalla > 1)
		{
			// Datos del último registro de la pantalla anterior
			String[] aRegistro = vPan.elementAt(nPantalla - 2);
			// The previous row is read by fixed positions 1, 3, 4 and 7. Changing the layout of
			// the rows stored in vPan breaks these reads.
			cDatoPres = aRegistro[1];
			cDatoNuge = aRegistro[3];
			cDatoNues = aRegistro[4];
			cDatoNoto = aRegistro[7];
			
			// The second else belongs to the origin "10" test, not to the "E" test. Keep that
			// pairing if braces are added.
			if (RegistroF.getOrigen().equals("10")) 
				//Para busquedas en registro del ciudadano se pagina por el nº de entrada.
				if (RegistroF.getRetire().equals("E"))
					cSqlDesde = cSqlDesde 
						+ " and (   (renuen > nvl(?, 0))      or (renuen = nvl(?, 0) and renuge > nvl(?, 0)))";
				else
					cSqlDesde = cSqlDesde 
							+ " and (   (renusa > nvl(?, 0))      or (renusa = nvl(?, 0) and renuge > nvl(?, 0)))";

				else
			if (RegistroF.getOrigen().equals("11")) 
				cSqlDesde =  cSqlDesde + " and (   (repres < to_date(?, '" + miEntorno.getCgfmtf() + " "+ miEntorno.getCgfmth() + "') )"+ 
										 " or (repres = to_date(?, '" + miEntorno.getCgfmtf() + " "+ miEntorno.getCgfmth() + "') and renuge < nvl(?, 0) ) )";
			else 
				if (RegistroF.getOrden().equals("4")) 
					cSqlDesde = cSqlDesde 
							+ " and (   (tonoto > nvl(?, 0))      or (tonoto = nvl(?, 0) and repres > to_date(?, '"+miEntorno.getCgfmtf()+" "+miEntorno.getCgfmth()+"')) )";
				else 
				{
					// On later pages of the default order, the common lower bound on repres
					// becomes the date of the last row shown.
					cSqlDesde = cSqlDesde 
							+ " and (   (repres > to_date(?, '" + miEntorno.getCgfmtf() + " "+ miEntorno.getCgfmth() + "') )"+ 
							" or (repres = to_date(?, '" + miEntorno.getCgfmtf() + " "+ miEntorno.getCgfmth() + "') and renuge > nvl(?, 0) ) )";
					// Se pagina desde la fecha del último registro mostrado
					cFechaDesde = cDatoPres;
				}
		}
		
		// Pagination placeholders come first, so they are also bound first.
		cSql = cSql + cSqlDesde;

		// Origins "10" and "11" get no common lower bound. All others always bind cFechaDesde
		// here.
		if (!RegistroF.getOrigen().equals("10") && !RegistroF.getOrigen().equals("11"))
			cSql = cSql + " AND  (repres >= to_date(?, '"+ miEntorno.getCgfmtf()+" "+miEntorno.getCgfmth()+"') and renuge >= 0)";
		
		// Estado "1" limits the rows to the current user and "2" to the user's group. Otherwise,
		// when getGuaapu is set, rows come from the group or from an authorized organic unit, and
		// the group is bound twice.
		if (RegistroF.getOrigen().equals("1") || RegistroF.getOrigen().equals("4") || RegistroF.getOrigen().equals("5") || 
			RegistroF.getOrigen().equals("7") || RegistroF.getOrigen().equals("8") || RegistroF.getOrigen().equals("9") || 
			RegistroF.getOrigen().equals("10"))
		{
			if ("1".equals(RegistroF.getEstado()))
			{
				cSql = cSql + " AND reusua = ?";
			}
			else if ("2".equals(RegistroF.getEstado()))
			{
					cSql = cSql + " AND regrus = ?";
			}
			else if (!"".equals(miEntorno.getGuaapu()))
			{
				// Registros del grupo del usuario o de las unidades organicas autorizadas
				cSql = cSql +" and (   regrus = ?      or exists(select '' from redautge                 where augrus = ?                 and   aulibr = relibr                 and   auvers = revers                 and   decode(retire, 'E', reduor, 'S', reouor) like replace(auuorg, '*', '%') ||                                                                     replace(aujera, 'X', '%')                    and   rownum = 1))";
			}
		}
		
		if (RegistroF.getOrigen().equals("2") || RegistroF.getOrigen().equals("12") || RegistroF.getOrigen().equals("3"))
		{
			if ("1".equals(RegistroF.getEstado()))
			{
					// The ||'' and +0 wrappers turn the column into an expression, so Oracle will
					// not use an index on it. Removing them can change the access plan of the
					// query.
					cSql = cSql + " and ((retire||'' = 'S' and resure= 'I') or (retire||'' = 'E' and resure = 'E'))  and revers = ? ";
					if (!"".equals(RegistroF.getReauor()))
						cSql = cSql + " and reduor like ?";

					// Binding order for this branch is version, optional Reauor prefix, group,
					// version.
					cSql = cSql +" and exists (select '' from redautge              where augrus = ?              and   auvers = ?              and   reduor like replace(auuorg, '*', '%')||replace(aujera, 'X', '%')              and   autipo = '1')";
			}
			else
			{
				cSql = cSql +" and (   (    retire||'' = 'S' and resure = 'I'          and revers = ?";

				if (!"".equals(RegistroF.getReauor()))
						cSql = cSql +"          and reouor like ?";
						
				// The exit side uses reouor and the entry side uses reuoru. Each side binds its
				// own version, optional prefix, group and version.
				cSql = cSql +"          and exists (select '' from redautge                       where augrus = ?                       and   auvers = ?                       and   reouor like replace(auuorg, '*', '%')||replace(aujera, 'X', '%')                       and   autipo = '1'))      or (    retire||'' = 'E' and resure = 'E'          and revers = ? ";
								 
				if (!"".equals(RegistroF.getReauor())) 
						cSql = cSql +"          and reuoru like ?";
						
				cSql = cSql +"          and exists (select '' from redautge                       where augrus = ?                       and   auvers = ?                       and   reuoru like replace(auuorg, '*', '%')||replace(aujera, 'X', '%')                       and   autipo = '1')))";
			}
		}
		
		if (RegistroF.getOrigen().equals("6"))
		{
				// The summary keeps everything from -1000 upward and adds no upper limit.
				if (RegistroF.getLResum())
					cSql = cSql + " and reatra+0 >= -1000";
				else
				{
					cSql = cSql + " and reatra+0 >= -999";
					
					// Reatra must be numeric here, because the NumberFormatException from parseInt
					// is not caught by this method. With Reatra "5" the rows kept are those with
					// reatra between -999 and -5.
					if (Integer.parseInt(RegistroF.getReatra()) > 1)
						cSql = cSql + " and reatra <= -?";
				}
				if (!"".equals(miEntorno.getGuaapu()))
					cSql = cSql +" and (   regrus = ?      or exists(select '' from redautge                 where augrus = ?                 and   aulibr = relibr                 and   auvers = revers                 and   decode(retire, 'E', reduor, 'S', reouor) like replace(auuorg, '*', '%') ||                                                                     replace(aujera, 'X', '%')                    and   rownum = 1))";

		}
		
		if (RegistroF.getOrigen().equals("2") || RegistroF.getOrigen().equals("12"))
		{
			if ("N".equals(RegistroF.getAcuse()))
				cSql += " AND rerece is null";
			if ("S".equals(RegistroF.getAcuse()))
				cSql += " AND rerece is not null";
		}
		
		// Recibidos sin contestar (N) o contestados (S) con un registro de salida
		if (RegistroF.getOrigen().equals("3"))
		{
			if ("N".equals(RegistroF.getContes()))
				cSql = cSql + " AND rerece is not null AND refrec is not null AND not exists (select '' from redregis b                  where b.rendoc = a.rendoc                  and   b.repres >= a.repres                  and   b.retire = 'S'                  and   b.resure = a.resure                  and   b.revers = a.revers                  and   b.reouor = a.reduor                  and   nvl(b.reduor, ' ') = nvl(a.reouor, ' ')                  and   nvl(b.recoto, 0)   = nvl(a.recoto, 0) )";

			if ("S".equals(RegistroF.getContes()))
				cSql = cSql + " AND rerece is not null AND refrec is not null AND exists (select '' from redregis b              where b.rendoc = a.rendoc              and   b.repres >= a.repres              and   b.retire = 'S'              and   b.resure = a.resure              and   b.revers = a.revers              and   b.reouor = a.reduor              and   nvl(b.reduor, ' ') = nvl(a.reouor, ' ')              and   nvl(b.recoto, 0)   = nvl(a.recoto, 0) )";
		}
		if (RegistroF.getOrigen().equals("5"))
					cSql = cSql +" and resure = 'E'  and exists (select '' from redterce           where recoto = tocoto   and   (  length(translate(tondni, 'A1234567890','A')) > 2        or substr(tondni, 1, 1) = '*'))";
					
		
		// Estos campos son comunes para todas las opciones.
		if (!"".equals(RegistroF.getRelibr()))
		{
			if (RegistroF.getOrigen().equals("10"))
				cSql = cSql + " AND relibr = ?";
			else
				cSql = cSql + " AND relibr||'' = ?";
		}
				 
		if (!"".equals(RegistroF.getReejer()))
					cSql = cSql + " AND reejer = ?";

		if (RegistroF.getOrigen().equals("10"))
		{
			if (RegistroF.getRetire().equals("E"))
				cSql = cSql + " and renuen >= nvl(?, 0)";
			else
				cSql = cSql + " and renusa >= nvl(?, 0)";
		}
		else // En la consulta pueden salir entradas o salidas
		if (!"".equals(RegistroF.getRenues()))
				cSql = cSql + " and (renuen+0 = ? or renusa+0 = ?)";

		// The mask is the date format followed directly by HH24MISS, with no space. The bound
		// value appends "000000" or "235959", so a from and to date cover whole days.
		if (!"".equals(RegistroF.getRepresDD()))
					cSql = cSql + " AND repres >= to_date(?, '"+miEntorno.getCgfmtf() + "HH24MISS')"; 
		if (!"".equals(RegistroF.getRepresDH()))
					cSql = cSql + " AND repres <= to_date(?, '"+miEntorno.getCgfmtf() + "HH24MISS')";

		if (!"".equals(RegistroF.getRereceDD()))
					cSql = cSql + " AND rerece >= to_date(?, '"+miEntorno.getCgfmtf() + "HH24MISS')"; 
		if (!"".equals(RegistroF.getRereceDH()))
					cSql = cSql + " AND rerece <= to_date(?, '"+miEntorno.getCgfmtf() + "HH24MISS')";
		
		if (!"".equals(RegistroF.getRendoc()))
					cSql = cSql + " AND rendoc||'' = ?";
		if (!"".equals(RegistroF.getRetran()))
					cSql = cSql + " AND retran||'' = ?";
		if (!"".equals(RegistroF.getRetire()))
					cSql = cSql + " AND retire||'' = ?";
		if (!"".equals(RegistroF.getResure()))
					cSql = cSql + " AND resure||'' = ?";
		
		// When both are set, Rexcot takes precedence over the name filter.
		if (!"".equals(RegistroF.getRexcot()))
					cSql = cSql + " AND recoto = ? ";
		else if (!"".equals(RegistroF.getNtnoto()))
				{
					if ("1".equals(RegistroF.getSelectT()))
						{
							cSql = cSql + " AND tonoto like ?";
						}
					else
						cSql = cSql + Oracle.filtro("tonoto");
				}

		// SelectUO "1" means an exact unit. Anything else is a prefix match that gets "%" when
		// bound.
		if (!"".equals(RegistroF.getReouor()))
				{
					if ("1".equals(RegistroF.getSelectUO()))
							cSql = cSql + " AND (revers = ? and reouor = ?)";
					else
						cSql = cSql + " AND (revers = ? and reouor like ?)";
				}
				 
		if (!"".equals(RegistroF.getReduor()))
				{
					if ("1".equals(RegistroF.getSelectUD()))
							cSql = cSql + " AND (revers = ? and reduor = ?)";
					else
						cSql = cSql + " AND (revers = ? and reduor like ?)";
				}

		// Búsqueda por palabras en el asunto y las observaciones
		if (!"".equals(RegistroF.getReasun()))
				{
					// With SwBus empty, the tokenizer has no delimiter and the whole text is a
					// single token, so no joiner is needed. For example "licencia obra" with SwBus
					// "1" gives two groups joined by "and" and binds "%licencia%" twice, then
					// "%obra%" twice.
					if (RegistroF.getSwBus().equals(""))
							 oStr = new StringTokenizer(RegistroF.getReasun(),"");
					else
						oStr = new StringTokenizer(RegistroF.getReasun()," ");
						
					cSql = cSql + " AND (";
						
					// countTokens does not consume tokens, so the same oStr is still whole when
					// the binding loop reads it again later.
					int cont = oStr.countTokens();
					for (int j=1; j<=cont; j++)
					{
						cSql = cSql + " ("+ Oracle.translate("nvl(reasun, chr(0))") + " LIKE " + Oracle.translate("nvl(?, chr(0))") +
							" " + " OR " + Oracle.translate("nvl(reobse, chr(0))") + " LIKE " + Oracle.translate("nvl(?, chr(0))") + ")";

						if (j < cont)
							if (RegistroF.getSwBus().equals("1"))
								cSql = cSql + " and ";
							else if (RegistroF.getSwBus().equals("2"))
								cSql = cSql + " or ";
					}
					cSql = cSql + ")";
				}
						
		if (!"".equals(RegistroF.getReipro()))
				{
					cSql = cSql +" AND reipro||'' = ?";
					// Reicar is considered only together with Reipro. With an amount format
					// defined, the value is passed through red_convertir.sin_formato first.
					if (!"".equals(RegistroF.getReicar()))
					{
						// Con formato de importe definido se quita el formato antes de comparar
						if ("".equals(miEntorno.getCgfmte()))
									cSql = cSql + " AND reicar||'' = ?";
						else cSql = cSql + " AND reicar||'' = red_convertir.sin_formato(?,'" + miEntorno.getCgfmte() +"')";
					}
				}

		if (!"".equals(RegistroF.getRegrus()))
					cSql = cSql + " AND regrus = ?";
					 
		if (!"".equals(RegistroF.getReusua()))
					cSql = cSql + " AND reusua = ?";
						
		// Both ends are always emitted. A missing end is bound as 01/01/0001 or 31/12/2999, so a
		// single date gives an open range.
		if (!"".equals(RegistroF.getRefecoD()) || !"".equals(RegistroF.getRefecoH()))
					cSql = cSql + " AND  refeco >= to_date(?, '"+miEntorno.getCgfmtf()+"')"+
							" AND  refeco <= to_date(?, '"+miEntorno.getCgfmtf()+"')";
					 
		if (!"".equals(RegistroF.getReavurD()) || !"".equals(RegistroF.getReavurH()))
					cSql = cSql + " AND  reavur >= to_date(?, '"+miEntorno.getCgfmtf()+"')"+
							" AND  reavur <= to_date(?, '"+miEntorno.getCgfmtf()+"')";
					
		// This opens an exists subquery that only the matching test further down closes. The two
		// conditions must stay identical or the parentheses will not balance.
		if (!"".equals(RegistroF.getAdtido()) || !"".equals(RegistroF.getAdfedoD()) || !"".equals(RegistroF.getAdfedoH()) || 
			!"".equals(RegistroF.getAdtitu()))
					cSql = cSql +" AND exists (select '' from reddocua               where adapua = reapua  ";
									 
		if (!"".equals(RegistroF.getAdtido()))
				{
					if ("1".equals(RegistroF.getSelectD()))
							cSql = cSql + "              and   adtido = ? ";
					else cSql = cSql + "              and   adtido like ? ";
				}
					
		if (!"".equals(RegistroF.getAdfedoD()) || !"".equals(RegistroF.getAdfedoH()))
				{
					cSql = cSql +"              and   adfedo >= to_date(?, '"+miEntorno.getCgfmtf()+"')"+
									 "              and   adfedo <= to_date(?, '"+miEntorno.getCgfmtf()+"') ";
				}
					
		if (!"".equals(RegistroF.getAdtitu()))
					cSql = cSql + Oracle.filtro("adtitu");
							
		// This closes the subquery opened by the identical test above.
		if (!"".equals(RegistroF.getAdtido()) || !"".equals(RegistroF.getAdfedoD()) || !"".equals(RegistroF.getAdfedoH()) || 
			!"".equals(RegistroF.getAdtitu()))
					cSql = cSql +"              and   rownum = 1)";

		if (!"".equals(RegistroF.getRehpot()))
					cSql = cSql + " AND nvl(rehpot, 'PR') = ? ";

		// "T" applies no filter and an empty value selects rows with no readmi. Any other value is
		// bound for equality.
		if (!RegistroF.getReadmi().equals("T"))
				{	
					if (RegistroF.getReadmi().equals(""))
						cSql = cSql + " AND readmi is null";
					else
						cSql = cSql + " AND readmi = ? ";
				}

		if (RegistroF.getOrigen().equals("11"))
					cSql = cSql + " AND nvl(reobse, ' ') not like '%No mostrar en carpeta ciudadano%'";
					 
		if (RegistroF.getOrigen().equals("6"))
					if (RegistroF.getOrden().equals("2"))
							cSql = cSql + "order by reatra, repres";

		if (RegistroF.getOrigen().equals("6"))
					if (RegistroF.getOrden().equals("3"))
							cSql = cSql + "order by reusua, reatra, repres";

		if (RegistroF.getOrigen().equals("11"))
			cSql = cSql + "order by repres desc";
					 
		// This closes a parenthesis that cSqlOri must leave open whenever getLResumT is true.
		if (RegistroF.getLResumT())
					cSql = cSql + ")";
					
		// The statement is returned open and with all its parameters set. The caller owns it and
		// must close it.
		oPstm =  oCnx.prepareStatement(cSql);

			// Se asignan los parámetros en el mismo orden en que se han añadido a la consulta
			int nPos = 1;
			// Bind values must follow exactly the order in which the placeholders were appended
			// above. Each block below mirrors a block of the building phase with the same
			// condition, so a change to either side must be made to both or every later parameter
			// shifts by one position.
			if (nPantalla > 1)
			{
				if (RegistroF.getOrigen().equals("10"))
				{
					oPstm.setString(nPos++, cDatoNues);
					oPstm.setString(nPos++, cDatoNues);
					oPstm.setString(nPos++, cDatoNuge);
				}
				else if (RegistroF.getOrigen().equals("11"))
				{
					oPstm.setString(nPos++, cDatoPres);
					oPstm.setString(nPos++, cDatoPres);
					oPstm.setString(nPos++, cDatoNuge);
				}
				else if (RegistroF.getOrden().equals("4"))
				{
					oPstm.setString(nPos++, cDatoNoto);
					oPstm.setString(nPos++, cDatoNoto);
					oPstm.setString(nPos++, cDatoPres);
				}
				else
				{
					oPstm.setString(nPos++, cDatoPres);
					oPstm.setString(nPos++, cDatoPres);
					oPstm.setString(nPos++, cDatoNuge);
				}
			}

			if (!RegistroF.getOrigen().equals("10") && !RegistroF.getOrigen().equals("11"))
				oPstm.setString(nPos++, cFechaDesde);

			if (RegistroF.getOrigen().equals("1") || RegistroF.getOrigen().equals("4") || RegistroF.getOrigen().equals("5") || 
				RegistroF.getOrigen().equals("7") || RegistroF.getOrigen().equals("8") || RegistroF.getOrigen().equals("9") || 
				RegistroF.getOrigen().equals("10"))
			{
				if ("1".equals(RegistroF.getEstado()))
					 oPstm.setString(nPos++, miEntorno.getUsusua());
				else if ("2".equals(RegistroF.getEstado()))
					 oPstm.setString(nPos++, miEntorno.getUggrus());
				else if (!"".equals(miEntorno.getGuaapu()))
				{
					oPstm.setString(nPos++, miEntorno.getUggrus());
					oPstm.setString(nPos++, miEntorno.getUggrus());
				}
			}
					 
			if (RegistroF.getOrigen().equals("2") || RegistroF.getOrigen().equals("12") || RegistroF.getOrigen().equals("3"))
			{
				if ("1".equals(RegistroF.getEstado()))
				{
					oPstm.setString(nPos++, miEntorno.getCgvers());
					if (!"".equals(RegistroF.getReauor()))
						 oPstm.setString(nPos++, RegistroF.getReauor() + "%");
					oPstm.setString(nPos++, miEntorno.getUggrus());
					oPstm.setString(nPos++, miEntorno.getCgvers());
				}
				else
				{
					oPstm.setString(nPos++, miEntorno.getCgvers());
					if (!"".equals(RegistroF.getReauor()))
						 oPstm.setString(nPos++, RegistroF.getReauor() + "%");
					oPstm.setString(nPos++, miEntorno.getUggrus());
					oPstm.setString(nPos++, miEntorno.getCgvers());

					oPstm.setString(nPos++, miEntorno.getCgvers());
					if (!"".equals(RegistroF.getReauor()))
						 oPstm.setString(nPos++, RegistroF.getReauor() + "%");
					oPstm.setString(nPos++, miEntorno.getUggrus());
					oPstm.setString(nPos++, miEntorno.getCgvers());
				}

			}

			if (RegistroF.getOrigen().equals("6"))
			{
					if (!RegistroF.getLResum())
						if (Integer.parseInt(RegistroF.getReatra()) > 1)
							 oPstm.setString(nPos++, RegistroF.getReatra());
					if (!"".equals(miEntorno.getGuaapu()))
					{
						oPstm.setString(nPos++, miEntorno.getUggrus());
						oPstm.setString(nPos++, miEntorno.getUggrus());
					}
			}
					
			if (!"".equals(RegistroF.getRelibr()))
				oPstm.setString(nPos++, RegistroF.getRelibr());
					 
			if (!"".equals(RegistroF.getReejer()))
					 oPstm.setString(nPos++, RegistroF.getReejer());
			
			// Origin "10" always binds Renues, even when it is empty. Oracle reads an empty string
			// as null, so nvl turns it into 0 and every number passes.
			if (RegistroF.getOrigen().equals("10"))
				oPstm.setString(nPos++, RegistroF.getRenues());
			else if (!"".equals(RegistroF.getRenues()))
			{
					oPstm.setString(nPos++, RegistroF.getRenues());
					oPstm.setString(nPos++, RegistroF.getRenues());
			}
			// Se busca el dia entero.
			if (!"".equals(RegistroF.getRepresDD()))
					oPstm.setString(nPos++, RegistroF.getRepresDD() + "000000");
			if (!"".equals(RegistroF.getRepresDH()))
					oPstm.setString(nPos++, RegistroF.getRepresDH() + "235959");

			if (!"".equals(RegistroF.getRereceDD()))
					oPstm.setString(nPos++, RegistroF.getRereceDD() + "000000");
			if (!"".equals(RegistroF.getRereceDH()))
					oPstm.setString(nPos++, RegistroF.getRereceDH() + "235959");
					
			if (!"".equals(RegistroF.getRendoc()))
						oPstm.setString(nPos++, RegistroF.getRendoc());
			if (!"".equals(RegistroF.getRetran()))
						oPstm.setString(nPos++, RegistroF.getRetran());
			if (!"".equals(RegistroF.getRetire()))
						oPstm.setString(nPos++, RegistroF.getRetire());
			if (!"".equals(RegistroF.getResure()))
						oPstm.setString(nPos++, RegistroF.getResure());
						
			if (!"".equals(RegistroF.getRexcot()))
							 oPstm.setString(nPos++, RegistroF.getRexcot());
			else 
				if (!"".equals(RegistroF.getNtnoto()))
					{
						if ("1".equals(RegistroF.getSelectT()))
								 oPstm.setString(nPos++, RegistroF.getNtnoto() + "%");
						else if ("2".equals(RegistroF.getSelectT()))
								 oPstm.setString(nPos++, "%" + RegistroF.getNtnoto() + "%");
					}
							 
			if (!"".equals(RegistroF.getReouor()))
					{
						// An empty version falls back to the session version.
						String reversAux = RegistroF.getReversO();
						if("".equals(reversAux))
							reversAux = miEntorno.getCgvers();
						oPstm.setString(nPos++, reversAux);
						if ("1".equals(RegistroF.getSelectUO()))
								 oPstm.setString(nPos++, RegistroF.getReouor());
						else
								 oPstm.setString(nPos++, RegistroF.getReouor() + "%");
					}
							 
			if (!"".equals(RegistroF.getReduor()))
					{
						String reversAux = RegistroF.getReversD();
						if("".equals(reversAux))
							reversAux = miEntorno.getCgvers();
						oPstm.setString(nPos++, reversAux);
							 
						if ("1".equals(RegistroF.getSelectUD()))
							 oPstm.setString(nPos++, RegistroF.getReduor());
						else
							 oPstm.setString(nPos++, RegistroF.getReduor() + "%");
					}

			if (!"".equals(RegistroF.getReasun()))
					{
						// Dos parámetros por cada palabra buscada (asunto y observaciones)
						while (oStr.hasMoreTokens())
							  {
								 cAux = "%" + oStr.nextToken() + "%";
										
								 oPstm.setString(nPos++, cAux);
								 oPstm.setString(nPos++, cAux);
							  }
					}
					
			if (!"".equals(RegistroF.getReipro()))
					{
						oPstm.setString(nPos++, RegistroF.getReipro());
						if (!"".equals(RegistroF.getReicar()))
							 oPstm.setString(nPos++, RegistroF.getReicar());
					}
							 
			if (!"".equals(RegistroF.getRegrus()))
						oPstm.setString(nPos++, RegistroF.getRegrus());
					 
			if (!"".equals(RegistroF.getReusua()))
						oPstm.setString(nPos++, RegistroF.getReusua());

			if (!"".equals(RegistroF.getRefecoD()) || !"".equals(RegistroF.getRefecoH()))
					{
						String cRefecoD = RegistroF.getRefecoD();
						if ("".equals(cRefecoD))
							cRefecoD = UtilJava.convierteFecha("01010001","DDMMYYYY", miEntorno.getCgfmtf(), oCnx);
						oPstm.setString(nPos++, cRefecoD);
						String cRefecoH = RegistroF.getRefecoH();
						if ("".equals(cRefecoH))
							cRefecoH = UtilJava.convierteFecha("31122999","DDMMYYYY", miEntorno.getCgfmtf(), oCnx);
						oPstm.setString(nPos++, cRefecoH);
					}
						
			if (!"".equals(RegistroF.getReavurD()) || !"".equals(RegistroF.getReavurH()))
					{
						String cReavurD = RegistroF.getReavurD();
						if ("".equals(cReavurD))
							cReavurD = UtilJava.convierteFecha("01010001","DDMMYYYY", miEntorno.getCgfmtf(), oCnx);
						oPstm.setString(nPos++, cReavurD);
						String cReavurH = RegistroF.getReavurH();
						if ("".equals(cReavurH))
								cReavurH = UtilJava.convierteFecha("31122999","DDMMYYYY", miEntorno.getCgfmtf(), oCnx);
							
						oPstm.setString(nPos++, cReavurH);
					}
						
			if (!"".equals(RegistroF.getAdtido()))
					{
						if ("1".equals(RegistroF.getSelectD()))
								 oPstm.setString(nPos++, RegistroF.getAdtido());
						else
								 oPstm.setString(nPos++, RegistroF.getAdtido() + "%");
					}
					
			if (!"".equals(RegistroF.getAdfedoD()) || !"".equals(RegistroF.getAdfedoH()))
					{
						String cAdfedoD = RegistroF.getAdfedoD();
						if ("".equals(cAdfedoD))
							cAdfedoD = UtilJava.convierteFecha("01010001","DDMMYYYY", miEntorno.getCgfmtf(), oCnx);
						oPstm.setString(nPos++, cAdfedoD);
						String cAdfedoH = RegistroF.getAdfedoH();
						if ("".equals(cAdfedoH))
								cAdfedoH = UtilJava.convierteFecha("31122999","DDMMYYYY", miEntorno.getCgfmtf(), oCnx);
							
						oPstm.setString(nPos++, cAdfedoH);
					}
							 
			if (!"".equals(RegistroF.getAdtitu()))
						oPstm.setString(nPos++, "%" + RegistroF.getAdtitu() + "%");

			if (!"".equals(RegistroF.getRehpot()))
						oPstm.setString(nPos++, RegistroF.getRehpot());
					 
			if (!RegistroF.getReadmi().equals("T"))
				if (!RegistroF.getReadmi().equals(""))
						oPstm.setString(nPos++, RegistroF.getReadmi());
	}
	catch (SQLException oSqlE)
	{
		// The database message is prefixed to the failing SQL text, so the exception shows both.
		cSql = oSqlE.getMessage().concat(" - ").concat(cSql);
		throw new MensajeException(cSql);
	}
	
	return oPstm;
}

}
