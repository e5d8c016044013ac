/*
 * Handles adding, duplicating and modifying a register entry. It reads the request into a Registro
 * with its attached documentation lines and runs the insert or modify on the session's Conexion.
 * Errors and warnings collect in one ErrorAviso, and any MensajeException raised along the way
 * sends the user back to the form with every input copied into request attributes. Otherwise it
 * commits and writes a small script page that drives the browser's frames and windows. From the
 * main try onward, the finally block rolls back and closes the connection.
 */
package red.anotacion;

import Telneno.Infra.SesionVirtual;
import Telneno.Recursos.Transferencias.Transferencias;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.TreeSet;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.DocumentacionAdj;
import org.sydaza.red.Notificacion;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.Registro;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.LibGen;
import org.sydaza.red.infra.MensajeException;

/**
 * ABM para los registros de entrada/salida de Anotación. Recibe
 * por request los datos de un Registro, de su Notificación y de la
 * Documentación adjunta.
 */
public class RegistroABMServlet extends HttpServlet {
	private static final long serialVersionUID = 7426642073129634768L;

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/**
	 * Handles every HTTP method. Any step that needs the user to look again throws
	 * MensajeException, and the outer catch turns that into a forward to the form page.
	 */
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
		SesionVirtual oSesion = null;
		Conexion oCnx = null;
		// Nombre de la siguiente página de la lógica
		String cPagina="registro_Abm.jsp", cPaginaNumero="registroNumero_Abm.jsp";
		// cVentanaNumero is later prefixed with the session id, so each session gets its own
		// window name for the number page.
		String cPaginaSello="registroSello_Imp.jsp", cVentanaNumero="RED_REGISTRONUMERO_Abm";		
		// Objeto para la lógica de la tabla principal
		Registro oTabla=null;
		Transferencias oTrans=null;
		// These paths start empty; if loading the bundles below fails, that is ignored and they
		// stay empty.
		String cSesionId="",  cRutaInfra="", cRutaApli="",cRutaApliRD="",  cPaginaError="";
		ResourceBundle rutas=null,  literales=null;
		RedEntorno miEntorno=null;
		try{
			// Cargamos la ruta del grupo de paginas
			rutas = ResourceBundle.getBundle("redProp");
			literales=ResourceBundle.getBundle("Literales");
			cRutaInfra=rutas.getString("cRutaInfra");
			cRutaApli=rutas.getString("cRutaAnota");	
			cRutaApliRD=rutas.getString("cRutaAnotaRD");
			cPaginaError = rutas.getString("cPaginaError");
		}catch(Exception e){}
		try{
			// Without a virtual session, the error page is shown with cerrar="C". The message
			// comes from the static MensajeException.getMensaje(), not from the caught instance.
			oSesion = SesionVirtual.getSesion(request);	
			if (oSesion==null)  throw new MensajeException(literales.getString("m000000"));
			oCnx=new Conexion(oSesion);
			cSesionId=oSesion.getId();
			// For example, a session id "S1" gives the window name "S1RED_REGISTRONUMERO_Abm".
			cVentanaNumero=cSesionId.concat(cVentanaNumero);
			miEntorno=(RedEntorno) oSesion.getAttribute("Entorno");
			// The literals are loaded again with the environment's locale, replacing the default
			// bundle loaded above.
			literales=ResourceBundle.getBundle("Literales",miEntorno.getLocale());
		}catch (MensajeException oEx){  // Handler para MensajeException
			request.setAttribute("mensaje",MensajeException.getMensaje());
			request.setAttribute("entidad","");	request.setAttribute("cerrar","C");
			RequestDispatcher paginaError=getServletContext().getRequestDispatcher(cPaginaError);
			paginaError.forward(request,response);
			return;	
		}
		// Shared sink for errors and warnings. insertarClase and modificarClase add to it, and its
		// contents decide whether the form is shown again.
		ErrorAviso oEr_Av=new ErrorAviso();
		String revers="",	relibr="",  retire="", resure="", anota="", represD="", represH="", repres="";
		String reejer="", reapua="",  rendoc="",  rendocA="",  rendocN="" , reasun="";
		String regrus="", reouor="", reduor="", recoto="";
		String tondniO="", ntnotoO="";
		String tondniD="", ntnotoD="", renuen="", renusa="", retran="", reobse="", rerece="";
		String refrec="", refeco="", reipro="", reicar="", rexpro="", rexsig="";
		String rercot="", tondniR="", ntnotoR="", rehsti="", rehpot="PR", reprex="",retdex="";
		String rekrdc="", renoti="", readmi="";
		DocumentacionAdj aDocAdj[]=null;
		int nLineas=0;
		String primera="", cAccion="",  cNumAvisosAnt="", cAccionAnt="";  int nAvisosAnt=0;
		String  represAnt="";
		try{
			try{
				oTrans = new Transferencias(getServletConfig(),request,response);  
				revers = oTrans.getParameter("wRevers");			relibr = oTrans.getParameter("wRelibr");
				retire = oTrans.getParameter("wRetire");			resure = oTrans.getParameter("wResure");
				// anota is the suffix for the type-dependent parameter names. For example, retire
				// "X" and resure "Y" make the subject field "wReasunXY". The same suffix is used
				// when the values are echoed back on error.
				anota = retire + resure;
				represD = oTrans.getParameter("wRepresD");
				if (represD==null) represD="";
				represH = oTrans.getParameter("wRepresH");
				if (represH==null) represH="";
				// Both dates are joined with a space, so two empty dates give " ".
				repres = represD + " " + represH;
				reejer = oTrans.getParameter("wReejer");			reapua = oTrans.getParameter("wReapua");
				if (reapua==null) reapua="";
				rendocA = oTrans.getParameter("wRendocA");
				rendocN = oTrans.getParameter("wRendocN");
				rendoc="";
				// The document number is built only when its first part is non-empty: rendocA
				// padded to 4 characters and rendocN to 7, both with "0".
				if (!"".equals(rendocA))
					rendoc= LibGen.rellenaIzq(rendocA,4,"0")+LibGen.rellenaIzq(rendocN,7,"0");
				reasun = oTrans.getParameter("wReasun" + anota);
				regrus = oTrans.getParameter("wRegrus");
				reouor = oTrans.getParameter("wReouor" + anota);
				if (reouor==null) reouor="";
				reduor = oTrans.getParameter("wReduor" + anota);
				if (reduor==null) reduor="";
				recoto = oTrans.getParameter("wRecoto");
				tondniO = oTrans.getParameter("wTondniO" + anota);
				if (tondniO==null) tondniO="";
				ntnotoO = oTrans.getParameter("wNtnotoO" + anota);
				if (ntnotoO==null) ntnotoO="";
				tondniD = oTrans.getParameter("wTondniD" + anota);
				if (tondniD==null) tondniD="";
				ntnotoD = oTrans.getParameter("wNtnotoD" + anota);
				if (ntnotoD==null) ntnotoD="";
				renuen = oTrans.getParameter("wRenuen");	renusa = oTrans.getParameter("wRenusa");
				retran = oTrans.getParameter("wRetran");		
				if (retran==null) retran="";					
				reobse = oTrans.getParameter("wReobse" + anota);
				rerece = oTrans.getParameter("wRerece");
				refrec = oTrans.getParameter("wRefrec");		
				if (refrec==null) refrec="";					
				refeco = oTrans.getParameter("wRefeco");
		
				reipro = oTrans.getParameter("wReipro");		
				if (reipro==null) reipro="";					
				reicar = oTrans.getParameter("wReicar");		
				if (reicar==null) reicar="";					
				rexpro = oTrans.getParameter("wRexpro");		
				if (rexpro==null) rexpro="";					
				rexsig = oTrans.getParameter("wRexsig");
				if (rexsig==null) rexsig="";	
				rercot = oTrans.getParameter("wRercot");
				tondniR = oTrans.getParameter("wTondniR" + anota);
				if (tondniR==null) tondniR="";
				ntnotoR = oTrans.getParameter("wNtnotoR" + anota);
				if (ntnotoR==null) ntnotoR="";
				rehsti = oTrans.getParameter("wRehsti");
				// Whatever the request holds, rehpot is always "PR".
				rehpot = "PR"; // Se fija siempre a "PR"
				reprex = oTrans.getParameter("wReprex");
				retdex = oTrans.getParameter("wRetdex");
				rekrdc = oTrans.getParameter("wRekrdc");
				renoti = oTrans.getParameter("wRenoti");		
				if (renoti==null) renoti="";					
				readmi = oTrans.getParameter("wReadmi");	
				if (readmi==null) readmi="";					
				primera = oTrans.getParameter("primera");
				cAccion = oTrans.getParameter("wAccion");
				cNumAvisosAnt = oTrans.getParameter("nAvisos");
				cAccionAnt = oTrans.getParameter("wAccionAnt");
				// nAvisos is the warning count the user last saw. If it is missing or not numeric,
				// parseInt throws and the catch below reports m000309.
				nAvisosAnt=Integer.parseInt(cNumAvisosAnt);
				// A change of action since the last round resets the count, so warnings from
				// another action never count as already seen.
				if (cAccionAnt==null || !cAccionAnt.equals(cAccion)) nAvisosAnt=0;
			}catch(Exception oEx){
				// Any failure while reading parameters is recorded with its exception message.
				// ER_AV then tells the outer catch that the error is already in oEr_Av.
				String[] args={oEx.getMessage()};
				oEr_Av.setError("m000309",args,miEntorno.getLocale());
				throw new MensajeException("ER_AV");
			}
			oTabla=new Registro(revers, relibr, retire, resure, repres,
			represD, represH, reejer, reapua,
			rendoc, reasun, regrus, reouor,
			reduor, recoto, tondniO, ntnotoO,
			tondniD, ntnotoD, retran, reobse,
			refrec, refeco, reipro, reicar,
			rexpro, rexsig, rercot,
			tondniR, ntnotoR, "", rehpot,
			reprex, retdex, rekrdc, renoti,miEntorno.getLocale());
			oTabla.setReadmi(readmi);
			//Documentación adjunta
			String cAdarch = "";
			String aAdjBor = null;
			try{
				String cAdorda= "", cAdtdex = "", cAdtido = "", cAdtitu = "", cAdloti = "", cAdlova = "";
				String cAdfedo = "", cAdtiva = "", cAdimpo = "", cAdsrdf = "";
				String cAux = ""; int nLineasAux=0;
				// Attachment lines are found by scanning every parameter whose name contains
				// "wAdtido" and has a non-empty value. The text after the 7-character prefix is
				// the line number, so "wAdtido3" gives 3. The TreeSet sorts the numbers and drops
				// duplicates, and numbers of 0 or below are skipped.
				TreeSet<Integer> aLineas=new TreeSet<Integer>();
				for(Enumeration<String> parametros = oTrans.getParameterNames();parametros.hasMoreElements();) {
				  cAux=parametros.nextElement();
					if (cAux.indexOf("wAdtido")>=0) {
						String cAdtido_Ln=oTrans.getParameter(cAux);
						if (!"".equals(cAdtido_Ln)){
							nLineasAux=Integer.parseInt(cAux.substring(7));
							if (nLineasAux>0) aLineas.add(nLineasAux);
					   }
				  }
				}
				nLineas=aLineas.size();
				aDocAdj=new DocumentacionAdj[nLineas];
				int nPos=-1;
				for (int i : aLineas) {
					nPos++;
					cAdorda = oTrans.getParameter("wAdorda" + i);
					if (cAdorda!=null) {
						cAdtdex = oTrans.getParameter("wAdtdex" + i);
						cAdtido = oTrans.getParameter("wAdtido" + i);
						cAdtitu = oTrans.getParameter("wAdtitu" + i);
						cAdloti = oTrans.getParameter("wAdloti" + i);
						cAdlova = oTrans.getParameter("wAdlova" + i);
						// An empty order value takes the file from wAdlova; otherwise it comes
						// from wAdarch.
						if  ("".equals(cAdorda)){
							cAdarch = oTrans.getParameter("wAdlova" + i);
						}else{
							cAdarch = oTrans.getParameter("wAdarch" + i);
						}
						cAdfedo = oTrans.getParameter("wAdfedo" + i);
						cAdtiva = oTrans.getParameter("wAdtiva" + i);
						cAdimpo = oTrans.getParameter("wAdimpo" + i);
						cAdsrdf = oTrans.getParameter("wAdsrdf" + i);
						if (! "".equals(cAdtido)) {
							DocumentacionAdj oDocAdj=new DocumentacionAdj(reapua,
							cAdorda, cAdtdex, cAdtido, cAdtitu, cAdloti, cAdlova, cAdarch, cAdfedo,
							cAdtiva, cAdimpo, cAdsrdf, "", miEntorno.getLocale());
							aDocAdj[nPos]=oDocAdj;
						}
					}
				}
				oTabla.setADocAdj(aDocAdj);
				// aAdjBor is used only by modificarClase below.
				aAdjBor = oTrans.getParameter("aAdjBor");
			}catch(Exception oEx){
				// Failures here, including a non-numeric line suffix, are reported as m000311 with
				// the last file name read.
				String[] args={cAdarch};
				oEr_Av.setError("m000311",args,miEntorno.getLocale());
				throw new MensajeException("ER_AV");
			}
			// A non-empty renoti attaches a new, empty Notificacion to the register.
			if (!"".equals(renoti)) {
				Notificacion oNoti=new Notificacion();
				oTabla.setNotificacion(oNoti);
			}
			// The primera flag travels through the reload URL. When comparaFechas of represD
			// against today returns "2", warning m000145 is raised once and primera is set to "X".
			// When that no longer holds but primera is still set, m000150 is raised and the flag
			// is cleared.
			if ("A".equals(cAccion) || "D".equals(cAccion)) { // Inserción o Duplicado
				oTabla.insertarClase(oTrans,"",  cAccion, nAvisosAnt,miEntorno, oCnx, oEr_Av);
				if (!"".equals(represD) &&
				"2".equals(UtilJava.comparaFechas(represD, UtilJava.hoy(miEntorno.getCgfmtf(),oCnx), miEntorno.getCgfmtf(), oCnx) ) ){
					if ("".equals(primera))   {
						String[] args={};
						oEr_Av.setAviso("m000145",args,miEntorno.getLocale());
						primera="X";
					}
				}else if (!"".equals(primera))  {
					String[] args={};
					oEr_Av.setAviso("m000150",args,miEntorno.getLocale());
					primera="";
				}
				// represAnt is carried into the next add form. It is empty when represD is empty,
				// or when represH is empty and the comparison returns "0". In every other case it
				// is the register's combined repres value.
				if ("".equals(represD)) {
					represAnt="";
				} else if ("".equals(represH) &&
				"0".equals(UtilJava.comparaFechas(represD, UtilJava.hoy(miEntorno.getCgfmtf(),oCnx), miEntorno.getCgfmtf(), oCnx) ) ){
					represAnt="";
				} else if ("".equals(represH) &&
				"2".equals(UtilJava.comparaFechas(represD, UtilJava.hoy(miEntorno.getCgfmtf(),oCnx), miEntorno.getCgfmtf(), oCnx) ) ){
					represAnt=oTabla.getRepres();
				} else represAnt=oTabla.getRepres();
			}
			if ("M".equals(cAccion)) {  // Modif
				oTabla.modificarClase(oTrans, nAvisosAnt, aAdjBor,miEntorno, oCnx, oEr_Av);
			}
			// Any error means the form is shown again, and nothing is committed, because the
			// finally block rolls back.
			if (!oEr_Av.getError().isEmpty())  throw new MensajeException("ER_AV");
			int nAvisos=oEr_Av.getAviso().size();
			// Si hay avisos nuevos se vuelve a mostrar la página
			if (nAvisos!=0 && nAvisosAnt!=nAvisos)throw new MensajeException("ER_AV");
			try{
				// Only a successful commit leads to the script page. A commit failure shows the
				// form with message m000060.
				oCnx.hacerCommit();
			}catch(SQLException e){
				throw new MensajeException(literales.getString("m000060"));
			}
			UtilJava.setResponseHTML(miEntorno,response);
			if ("A".equals(cAccion) || "D".equals(cAccion)) {
				// The page clears oVentanaNumero in the hidden frame, then opens the number page
				// in a new window from oVentanaNumero's frame.
				PrintWriter oPW = new PrintWriter(response.getOutputStream());
				oPW.println("<html>");
				oPW.println("<body>");
				oPW.println("<script>");
				oPW.println("top.frames.frameOculto.document.writeln('<script>');");
				oPW.println("top.frames.frameOculto.document.writeln('oVentanaNumero=null;');");
				oPW.println("top.frames.frameOculto.document.writeln('</\\script>');");
				// Requerimos los datos de tamaño de la ventana registroNumero
				Hashtable<String, String> oHT=LibGen.dameDatosVentana(this.getServletContext(), (cRutaApli + cPaginaNumero));
				int nAnchoABM=Integer.parseInt(oHT.get("nAnchoVen"));
				int nAltoABM=Integer.parseInt(oHT.get("nAltoVen"));
				// posX and posY are concatenated as JavaScript, so they are computed in the
				// browser. For a width of 400, posX = (screen.width - 400) / 2, which centres the
				// window.
				String cPropVen="'toolbar=no,directories=no,menubar=no,status=no,scrollbars=auto,resizable=no,width="+nAnchoABM +",height="+nAltoABM+ ",top='+posY+',left='+posX";

				oPW.println( "posX=(screen.width - "+nAnchoABM+") / 2;");
				oPW.println( "posY=(screen.height - "+nAltoABM+") / 2;" );
				oPW.println( "top.frames.frameOculto.oVentanaNumero=window.open('" + cRutaInfra +"marcosMain.jsp?titulo='+ escape('" + literales.getString("e0301")+"')+'"+
					"&paginaTop="+ SesionVirtual.encodeURL(request,response,(cRutaApli + cPaginaNumero)) + "&reapua="+ oTabla.getReapua()+ "&modo=', " +
					"'"+cVentanaNumero+ "', "  + cPropVen + ")");

				//Imprímase sello.
				if (miEntorno.getUgfise().equals("X")||(miEntorno.getUgfise().equals("Y")&&"".equals(rendoc))){
					// The stamp page loads in the hidden frame when Ugfise is "X", or when it is
					// "Y" and the register has no document number.
					String cLoc=SesionVirtual.encodeURL(request,response,(cRutaApli + cPaginaSello)) + "&codigo=" + oTabla.getReapua() + "&modo=";
					oPW.println("top.frames.frameOculto.location.href ='" + cLoc + "'");
				}
				String cCadenaRP="";
				// After an add, the form reloads with represAnt, primera and the new reapua, so
				// the next entry can start from them. A duplicate closes the top window instead.
				if ("A".equals(cAccion)) {
					cCadenaRP="location.href='" + SesionVirtual.encodeURL(request,response,(cRutaApli + cPagina)) +
					"&accion=A&represAnt=" + java.net.URLEncoder.encode(represAnt, "UTF-8") + "&primera=" + java.net.URLEncoder.encode(primera, "UTF-8") + "&reapuaAnt=" +oTabla.getReapua() + "&modo='";
					oPW.println(cCadenaRP);
				}
				else oPW.println("top.close();");
				oPW.println("</script>");
				oPW.println("</body>");
				oPW.println("</html>");
				oPW.close();
			}else{  // Modificación: se cierra la ventana
				// After a modification, the page only closes the top window.
				PrintWriter oPW = new PrintWriter(response.getOutputStream());
				oPW.println("<html>");
				oPW.println("<body>");
				oPW.println("<script> top.close();</script>");
				oPW.println("</body>");
				oPW.println("</html>");
				oPW.close();
			}
		}catch(MensajeException e){
			// Los errores ya registrados en oEr_Av vienen como "ER_AV"
			if (!"ER_AV".equals(MensajeException.getMensaje()))
				oEr_Av.setError(MensajeException.getMensaje());
			// Every input is echoed back under its parameter name, so the form can show what was
			// submitted. Names with a suffix use the same anota suffix they were read with.
			request.setAttribute("wRevers", revers); request.setAttribute("wRelibr", relibr); request.setAttribute("wRetire", retire); request.setAttribute("wResure", resure);
			// Once the Registro exists, its represH value is echoed instead of the raw input.
			// wRepresD below works the same way.
			request.setAttribute("wRepres", repres); if (oTabla!=null) request.setAttribute("wRepresH", oTabla.getRepresH()); else request.setAttribute("wRepresH", represH);
			request.setAttribute("wReejer", reejer); request.setAttribute("wReapua", reapua); request.setAttribute("wRendoc", rendoc);
			request.setAttribute("wReasun" + anota, reasun); request.setAttribute("wRegrus", regrus);
			request.setAttribute("wReouor" + anota, reouor); request.setAttribute("wReduor" + anota, reduor);
			request.setAttribute("wTondniO" + anota, tondniO); request.setAttribute("wNtnotoO" + anota, ntnotoO);
			request.setAttribute("wTondniD" + anota, tondniD); request.setAttribute("wNtnotoD" + anota, ntnotoD);
			request.setAttribute("wTondniR" + anota, tondniR); request.setAttribute("wNtnotoR" + anota, ntnotoR);
			request.setAttribute("wRecoto", recoto); request.setAttribute("wRercot", rercot);
			request.setAttribute("wRenuen", renuen); request.setAttribute("wRenusa", renusa); request.setAttribute("wRetran", retran);
			request.setAttribute("wReobse" + anota, reobse);
			request.setAttribute("wReipro", reipro); request.setAttribute("wReicar", reicar);
			request.setAttribute("wRexpro", rexpro); request.setAttribute("wRexsig", rexsig);
			request.setAttribute("wRerece", rerece); request.setAttribute("wRefrec", refrec); request.setAttribute("wRefeco", refeco);
			request.setAttribute("wReprex", reprex); request.setAttribute("wRetdex", retdex);
			request.setAttribute("wRekrdc", rekrdc); request.setAttribute("wRehsti", rehsti);

			int nReg=1;
			request.setAttribute("wRenoti", renoti); request.setAttribute("wReadmi", readmi);
			request.setAttribute("nLineas",nLineas);
			// If reading failed before the array was created, nLineas is still 0, so the null
			// aDocAdj is never indexed.
			for (int i=1; i<=nLineas; i++) {
				if (aDocAdj[i-1]==null) continue;
				request.setAttribute("wAdorda" + nReg,aDocAdj[i-1].getAdorda() );
				request.setAttribute("wAdtdex" + nReg,aDocAdj[i-1].getAdtdex() );
				request.setAttribute("wAdtido" + nReg,aDocAdj[i-1].getAdtido() );
				request.setAttribute("wAdtitu" + nReg,aDocAdj[i-1].getAdtitu() );
				request.setAttribute("wAdloti" + nReg,aDocAdj[i-1].getAdloti() );
				request.setAttribute("wAdlova" + nReg,aDocAdj[i-1].getAdlova() );
				request.setAttribute("wAdarch" + nReg,aDocAdj[i-1].getAdarch() );
				request.setAttribute("wAdfedo" + nReg,aDocAdj[i-1].getAdfedo() );
				request.setAttribute("wAdtiva" + nReg,aDocAdj[i-1].getAdtiva() );
				request.setAttribute("wAdimpo" + nReg,aDocAdj[i-1].getAdimpo() );
				request.setAttribute("wAdsrdf" + nReg,aDocAdj[i-1].getAdsrdf() );
				nReg++;
			}
			nReg--;	request.setAttribute("nLineas",nReg);	request.setAttribute("error",oEr_Av.getError());
			// wAccionAnt lets the next submission tell whether the action changed, which decides
			// whether the warning count is kept.
			request.setAttribute("aviso",oEr_Av.getAviso());	request.setAttribute("wAccionAnt", cAccion);
			if (oTabla!=null) request.setAttribute("wRepresD", oTabla.getRepresD()); else request.setAttribute("wRepresD", represD);
			request.setAttribute("accion",cAccion);
			request.setAttribute("modo","");
			// The form page is looked up under the cRutaApliRD path.
			RequestDispatcher paginaError=getServletContext().getRequestDispatcher((cRutaApliRD + cPagina));
			paginaError.forward(request,response);
		}finally{
			// Rollback runs before close on this path. Exceptions here, including a null oCnx, are
			// ignored so they do not mask the response already produced.
			try{ oCnx.hacerRollback(); }catch(Exception e){}
			try{ oCnx.cerrarConexion(); }catch(Exception e){}
		}
	}

	public String getServletInfo() {
		return "red.anotacion.RegistroABMServlet Information";
	}
}
