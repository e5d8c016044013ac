<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Alta (A), duplicado (D) o modificacion (M) de una anotacion; el formulario es multipart y lo
  // lee RegistroABMServlet a traves de Transferencias. Los campos con sufijo <retire><resure>
  // (wReasunEE, wReouorSI ...) toman al enviar el sufijo del tipo elegido.
  String cAccion = val(request, "accion", "");
  // contestacion_Abm.jsp reenvia aqui con los atributos servletAbm (ContestacionABMServlet) y
  // reapuaContesta (anotacion que se contesta): alta de la salida que la contesta.
  String cServletAbm = request.getAttribute("servletAbm") != null ? (String) request.getAttribute("servletAbm") : "RegistroABMServlet";
  String cContesta = request.getAttribute("reapuaContesta") != null ? (String) request.getAttribute("reapuaContesta") : "";
  String cReapua = par(request, "reapua");
  boolean lReenvio = request.getAttribute("error") != null;
  // Abierta desde el menu (sin accion): se abre el alta en su propia ventana (marcosMain.jsp),
  // que es donde el servlet encuentra los marcos frameOculto/frameCuerpo.
  if ("".equals(cAccion)) {
%>
<html><head><link rel="stylesheet" href="<%= h(cEstilos) %>" type="text/css"><%= cAbrir %></head>
<body onload="abreAlta()">
<script>function abreAlta(){ abrir('<%= js(SesionVirtual.encodeURL(request, response, cRutaAnota + "registro_Abm.jsp")) %>&accion=A&modo=', '<%= js(lit(literales, "va.anotacion", "Anotaci\u00f3n")) %>', 'RED_REGISTRO_Abm', 900, 700); }</script>
<p><a href="javascript:abreAlta()"><%= h(lit(literales, "va.nuevaAnotacion", "Nueva anotaci\u00f3n")) %></a></p>
<p><a href="<%= SesionVirtual.encodeURL(request, response, cRutaAnota + "registro_Sfl.jsp") %>"><%= h(lit(literales, "va.buscarAnotaciones", "Buscar anotaciones")) %></a></p>
</body></html>
<%
    return;
  }
  String revers = miEntorno.getCgvers(), relibr = "", retire = "E", resure = "E", represD = "", represH = "";
  String reejer = miEntorno.getCgejer(), reapua = "", rendoc = "", reasun = "", regrus = miEntorno.getUggrus();
  String reouor = "", reduor = "", recoto = "", tondniO = "", ntnotoO = "", tondniD = "", ntnotoD = "";
  String renuen = "", renusa = "", retran = "", reobse = "", rerece = "", refrec = "", refeco = "";
  String reipro = "", reicar = "", rexpro = "", rexsig = "", rercot = "", tondniR = "", ntnotoR = "";
  String rehsti = "", reprex = "", retdex = "", rekrdc = "", renoti = "", readmi = "";
  List<String[]> aAdj = new ArrayList<String[]>();
  Conexion oCnx = new Conexion(oSesion);
  try {
    try { relibr = miEntorno.getUglibd(); retire = miEntorno.getUgtire(); resure = miEntorno.getUgsure();
          reouor = miEntorno.getUgouod(); reduor = miEntorno.getUgduod(); reipro = miEntorno.getUgprod();
          retran = miEntorno.getUgtrad(); } catch (Exception e) {}
    if (relibr == null) relibr = ""; if (reouor == null) reouor = ""; if (reduor == null) reduor = "";
    if (reipro == null) reipro = ""; if (retran == null) retran = "";
    if (retire == null || "".equals(retire)) retire = "E";
    if (resure == null || "".equals(resure)) resure = "E";
    represD = UtilJava.hoy(miEntorno.getCgfmtf(), oCnx);
    String represAnt = par(request, "represAnt");
    if (!"".equals(represAnt) && represAnt.indexOf(' ') > 0) {
      represD = represAnt.substring(0, represAnt.indexOf(' '));
      represH = represAnt.substring(represAnt.indexOf(' ') + 1);
    }
    if (!lReenvio && !"".equals(cContesta)) {
      Registro oOri = new Registro(miEntorno.getLocale());
      if (oOri.leeDatos(miEntorno, cContesta, oCnx)) {
        retire = "S"; resure = oOri.getResure(); revers = oOri.getRevers();
        reouor = oOri.getReduor(); reduor = oOri.getReouor(); recoto = oOri.getRecoto();
        if ("E".equals(resure)) { ntnotoD = oOri.getRenoto(); tondniD = oOri.getRendni(); }
        rendoc = oOri.getRendoc(); reasun = oOri.getReasun(); reipro = oOri.getReipro(); reicar = oOri.getReicar();
        rexpro = oOri.getRexpro(); rexsig = oOri.getRexsig();
      }
    }
    if (!lReenvio && !"".equals(cReapua) && ("M".equals(cAccion) || "D".equals(cAccion))) {
      Registro oReg = new Registro(miEntorno.getLocale());
      if (oReg.leeDatos(miEntorno, cReapua, oCnx)) {
        revers = oReg.getRevers(); relibr = oReg.getRelibr(); retire = oReg.getRetire(); resure = oReg.getResure();
        represD = oReg.getRepresD(); represH = oReg.getRepresH(); reejer = oReg.getReejer();
        reapua = "M".equals(cAccion) ? oReg.getReapua() : "";
        rendoc = oReg.getRendoc(); reasun = oReg.getReasun(); regrus = oReg.getRegrus();
        reouor = oReg.getReouor(); reduor = oReg.getReduor(); recoto = oReg.getRecoto();
        if ("E".equals(oReg.getResure())) {
          if ("E".equals(oReg.getRetire())) { ntnotoO = oReg.getRenoto(); tondniO = oReg.getRendni(); }
          else { ntnotoD = oReg.getRenoto(); tondniD = oReg.getRendni(); }
        }
        renuen = oReg.getRenuen(); renusa = oReg.getRenusa(); retran = oReg.getRetran(); reobse = oReg.getReobse();
        rerece = oReg.getRerece(); refrec = oReg.getRefrec(); refeco = oReg.getRefeco(); reipro = oReg.getReipro();
        reicar = oReg.getReicar(); rexpro = oReg.getRexpro(); rexsig = oReg.getRexsig(); rercot = oReg.getRercot();
        ntnotoR = oReg.getRernom(); rehsti = oReg.getRehsti(); reprex = oReg.getReprex(); retdex = oReg.getRetdex();
        rekrdc = oReg.getRekrdc(); renoti = oReg.getRenoti(); readmi = oReg.getReadmi();
        if ("M".equals(cAccion) && oReg.leeDatosDocAdjunta(miEntorno, cReapua, oCnx) && oReg.getADocAdj() != null) {
          DocumentacionAdj[] aDoc = oReg.getADocAdj();
          for (int i = 0; i < aDoc.length; i++) {
            if (aDoc[i] == null) continue;
            aAdj.add(new String[] {aDoc[i].getAdorda(), aDoc[i].getAdtdex(), aDoc[i].getAdtido(), aDoc[i].getAdtitu(),
              aDoc[i].getAdloti(), aDoc[i].getAdlova(), aDoc[i].getAdarch(), aDoc[i].getAdfedo(), aDoc[i].getAdtiva(),
              aDoc[i].getAdimpo(), aDoc[i].getAdsrdf()});
          }
        }
      }
    }
  } finally {
    oCnx.cerrarConexion();
  }
  if (rendoc == null) rendoc = "";
  String rendocA = rendoc.length() == 11 ? rendoc.substring(0, 4) : "";
  String rendocN = rendoc.length() == 11 ? rendoc.substring(4) : "";
  if (lReenvio) {
    // Vuelta del servlet con errores o avisos: se muestran los valores enviados.
    String an = val(request, "wRetire", retire) + val(request, "wResure", resure);
    revers = val(request, "wRevers", revers); relibr = val(request, "wRelibr", relibr);
    retire = val(request, "wRetire", retire); resure = val(request, "wResure", resure);
    represD = val(request, "wRepresD", represD); represH = val(request, "wRepresH", represH);
    reejer = val(request, "wReejer", reejer); reapua = val(request, "wReapua", reapua);
    rendoc = val(request, "wRendoc", "");
    rendocA = rendoc.length() == 11 ? rendoc.substring(0, 4) : ""; rendocN = rendoc.length() == 11 ? rendoc.substring(4) : "";
    if ("".equals(rendoc)) { rendocA = val(request, "wRendocA", ""); rendocN = val(request, "wRendocN", ""); }
    reasun = val(request, "wReasun" + an, ""); regrus = val(request, "wRegrus", regrus);
    reouor = val(request, "wReouor" + an, ""); reduor = val(request, "wReduor" + an, "");
    tondniO = val(request, "wTondniO" + an, ""); ntnotoO = val(request, "wNtnotoO" + an, "");
    tondniD = val(request, "wTondniD" + an, ""); ntnotoD = val(request, "wNtnotoD" + an, "");
    tondniR = val(request, "wTondniR" + an, ""); ntnotoR = val(request, "wNtnotoR" + an, "");
    recoto = val(request, "wRecoto", ""); rercot = val(request, "wRercot", "");
    renuen = val(request, "wRenuen", ""); renusa = val(request, "wRenusa", ""); retran = val(request, "wRetran", "");
    reobse = val(request, "wReobse" + an, ""); reipro = val(request, "wReipro", ""); reicar = val(request, "wReicar", "");
    rexpro = val(request, "wRexpro", ""); rexsig = val(request, "wRexsig", ""); rerece = val(request, "wRerece", "");
    refrec = val(request, "wRefrec", ""); refeco = val(request, "wRefeco", ""); reprex = val(request, "wReprex", "");
    retdex = val(request, "wRetdex", ""); rekrdc = val(request, "wRekrdc", ""); rehsti = val(request, "wRehsti", "");
    renoti = val(request, "wRenoti", ""); readmi = val(request, "wReadmi", "");
    Object oLin = request.getAttribute("nLineas");
    int nLin = oLin == null ? 0 : Integer.parseInt(oLin.toString());
    for (int i = 1; i <= nLin; i++) {
      aAdj.add(new String[] {val(request, "wAdorda" + i, ""), val(request, "wAdtdex" + i, ""), val(request, "wAdtido" + i, ""),
        val(request, "wAdtitu" + i, ""), val(request, "wAdloti" + i, ""), val(request, "wAdlova" + i, ""), val(request, "wAdarch" + i, ""),
        val(request, "wAdfedo" + i, ""), val(request, "wAdtiva" + i, ""), val(request, "wAdimpo" + i, ""), val(request, "wAdsrdf" + i, "")});
    }
  }
  String anota = retire + resure;
  String cServlet = SesionVirtual.encodeURL(request, response, cRutaAnota + cServletAbm);
  String[] aSiNo = {"=", "S=" + lit(literales, "va.si", "S\u00ed")};
%>
<html>
<head>
<title><%= h(lit(literales, "va.anotacion", "Anotaci\u00f3n")) %></title>
<link rel="stylesheet" href="<%= h(cEstilos) %>" type="text/css">
<script>
// Pone a los campos con sufijo el tipo de anotacion elegido y junta los adjuntos a borrar.
function enviar(accion) {
  var f = document.forms['fRegistro'];
  var rr = f.wRetire.value + f.wResure.value;
  for (var i = 0; i < f.elements.length; i++) {
    var e = f.elements[i];
    if (e.getAttribute('data-rr')) e.name = e.getAttribute('data-rr') + rr;
  }
  var bor = '';
  for (var i = 0; i < f.elements.length; i++) {
    var e = f.elements[i];
    // Un adjunto que se borra no se envia como linea (sin tipo de documento el servlet la salta).
    if (e.name == 'borra' && e.checked) { bor += (bor == '' ? '' : ',') + e.value; f.elements['wAdtido' + e.getAttribute('data-linea')].value = ''; }
  }
  f.aAdjBor.value = bor;
  f.wAccion.value = accion;
  f.submit();
}
function fichero(n, campo) {
  var nombre = campo.value;
  var p = Math.max(nombre.lastIndexOf('/'), nombre.lastIndexOf('\\'));
  document.forms['fRegistro'].elements['wAdlova' + n].value = nombre.substring(p + 1);
}
</script>
</head>
<body>
<h3><%= h(lit(literales, "va.anotacion", "Anotaci\u00f3n")) %> <%= h(reapua) %><%= "".equals(cContesta) ? "" : " - " + h(lit(literales, "va.contestacionDe", "Contestaci\u00f3n de")) + " " + h(cContesta) %></h3>
<% int nAvisos = errores(out, request, literales); %>
<% if (!"".equals(par(request, "reapuaAnt"))) { %>
<p><%= h(lit(literales, "va.ultimaAnotacion", "\u00daltima anotaci\u00f3n registrada")) %>: <%= h(par(request, "reapuaAnt")) %></p>
<% } %>
<form name="fRegistro" method="post" enctype="multipart/form-data" action="<%= cServlet %>">
<%= oculto("nAvisos", String.valueOf(nAvisos)) %>
<%= oculto("wAccion", cAccion) %>
<%= oculto("wAccionAnt", cAccion) %>
<%= oculto("aAdjBor", "") %>
<%= oculto("primera", par(request, "primera")) %>
<%= oculto("wReapua", reapua) %>
<%= oculto("wRegrus", regrus) %>
<%= oculto("wRerece", rerece) %>
<%= oculto("wRenuen", renuen) %>
<%= oculto("wRenusa", renusa) %>
<%= oculto("wRehsti", rehsti) %>
<%= oculto("wRekrdc", rekrdc) %>
<table>
<tr><td><%= h(lit(literales, "va.tipo", "Tipo")) %></td><td>
 <%= lista("wRetire", retire, new String[] {"E=" + lit(literales, "va.entrada", "Entrada"), "S=" + lit(literales, "va.salida", "Salida")}) %>
 <%= lista("wResure", resure, new String[] {"E=" + lit(literales, "va.externa", "Externa"), "I=" + lit(literales, "va.interna", "Interna")}) %></td></tr>
<tr><td><%= h(lit(literales, "va.libro", "Libro")) %></td><td><%= campo("wRelibr", relibr, 6) %>
 <%= h(lit(literales, "va.ejercicio", "Ejercicio")) %> <%= campo("wReejer", reejer, 4) %>
 <%= h(lit(literales, "va.version", "Versi\u00f3n")) %> <%= campo("wRevers", revers, 4) %></td></tr>
<tr><td><%= h(lit(literales, "va.fechaPresentacion", "Fecha y hora de presentaci\u00f3n")) %></td><td><%= campo("wRepresD", represD, 10) %> <%= campo("wRepresH", represH, 8) %>
 <% if (!"".equals(rehsti)) { %><%= h(lit(literales, "va.selloTiempo", "Sello de tiempo")) %>: <%= h(rehsti) %><% } %></td></tr>
<tr><td><%= h(lit(literales, "va.documentoAnioNumero", "Documento (a\u00f1o / n\u00famero)")) %></td><td><%= campo("wRendocA", rendocA, 4) %> / <%= campo("wRendocN", rendocN, 7) %></td></tr>
<tr><td><%= h(lit(literales, "va.uOrigen", "Unidad de origen")) %></td><td><input type="text" name="wReouor<%= anota %>" data-rr="wReouor" size="12" value="<%= h(reouor) %>"></td></tr>
<tr><td><%= h(lit(literales, "va.uDestino", "Unidad de destino")) %></td><td><input type="text" name="wReduor<%= anota %>" data-rr="wReduor" size="12" value="<%= h(reduor) %>"></td></tr>
<tr><td><%= h(lit(literales, "va.tercero", "C\u00f3digo de tercero")) %></td><td><%= campo("wRecoto", recoto, 10) %></td></tr>
<tr><td><%= h(lit(literales, "va.remitente", "Remitente (DNI / nombre)")) %></td><td>
 <input type="text" name="wTondniO<%= anota %>" data-rr="wTondniO" size="12" value="<%= h(tondniO) %>">
 <input type="text" name="wNtnotoO<%= anota %>" data-rr="wNtnotoO" size="40" value="<%= h(ntnotoO) %>"></td></tr>
<tr><td><%= h(lit(literales, "va.destinatario", "Destinatario (DNI / nombre)")) %></td><td>
 <input type="text" name="wTondniD<%= anota %>" data-rr="wTondniD" size="12" value="<%= h(tondniD) %>">
 <input type="text" name="wNtnotoD<%= anota %>" data-rr="wNtnotoD" size="40" value="<%= h(ntnotoD) %>"></td></tr>
<tr><td><%= h(lit(literales, "va.representante", "Representante (c\u00f3digo / DNI / nombre)")) %></td><td><%= campo("wRercot", rercot, 10) %>
 <input type="text" name="wTondniR<%= anota %>" data-rr="wTondniR" size="12" value="<%= h(tondniR) %>">
 <input type="text" name="wNtnotoR<%= anota %>" data-rr="wNtnotoR" size="40" value="<%= h(ntnotoR) %>"></td></tr>
<tr><td><%= h(lit(literales, "va.asunto", "Asunto")) %></td><td><textarea name="wReasun<%= anota %>" data-rr="wReasun" rows="3" cols="70"><%= h(reasun) %></textarea></td></tr>
<tr><td><%= h(lit(literales, "va.observaciones", "Observaciones")) %></td><td><textarea name="wReobse<%= anota %>" data-rr="wReobse" rows="3" cols="70"><%= h(reobse) %></textarea></td></tr>
<tr><td><%= h(lit(literales, "va.transporte", "Transporte")) %></td><td><%= campo("wRetran", retran, 6) %></td></tr>
<tr><td><%= h(lit(literales, "va.fechaRecepcion", "Recepci\u00f3n (marca / fecha)")) %></td><td><%= campo("wRefrec", refrec, 2) %> <%= campo("wRefeco", refeco, 10) %></td></tr>
<tr><td><%= h(lit(literales, "va.procedimientoCarpeta", "Procedimiento / carpeta")) %></td><td><%= campo("wReipro", reipro, 10) %> <%= campo("wReicar", reicar, 10) %></td></tr>
<tr><td><%= h(lit(literales, "va.expediente", "Expediente (procedencia / signatura)")) %></td><td><%= campo("wRexpro", rexpro, 20) %> <%= campo("wRexsig", rexsig, 20) %></td></tr>
<tr><td><%= h(lit(literales, "va.procesoExterno", "Proceso externo / tipo doc. externo")) %></td><td><%= campo("wReprex", reprex, 10) %> <%= campo("wRetdex", retdex, 10) %></td></tr>
<tr><td><%= h(lit(literales, "va.notificacion", "Notificaci\u00f3n")) %></td><td><%= lista("wRenoti", renoti, new String[] {"=", "S=" + lit(literales, "va.si", "S\u00ed"), "I=" + lit(literales, "va.inmediata", "Inmediata")}) %></td></tr>
<tr><td><%= h(lit(literales, "va.administracion", "Administraci\u00f3n")) %></td><td><%= campo("wReadmi", readmi, 4) %></td></tr>
</table>
<h4><%= h(lit(literales, "va.adjuntos", "Documentaci\u00f3n adjunta")) %></h4>
<table border="1">
<tr><th><%= h(lit(literales, "va.borrar", "Borrar")) %></th><th><%= h(lit(literales, "va.tipoDoc", "Tipo doc.")) %></th><th><%= h(lit(literales, "va.titulo", "T\u00edtulo")) %></th>
<th><%= h(lit(literales, "va.localizacion", "Localizaci\u00f3n")) %></th><th><%= h(lit(literales, "va.valorFichero", "Valor / fichero")) %></th>
<th><%= h(lit(literales, "va.fecha", "Fecha")) %></th><th><%= h(lit(literales, "va.validez", "Validez")) %></th><th><%= h(lit(literales, "va.importe", "Importe")) %></th></tr>
<%
  String[] aLoti = {"3=" + lit(literales, "va.locRed", "Fichero"), "2=URL", "1=" + lit(literales, "va.locRdf", "Repositorio")};
  String[] aTiva = {"=", "1=" + lit(literales, "va.copia", "Copia"), "2=" + lit(literales, "va.copiaCompulsada", "Copia compulsada"),
                    "3=" + lit(literales, "va.copiaOriginal", "Copia del original"), "4=" + lit(literales, "va.original", "Original")};
  int nTotal = aAdj.size() + 3;
  for (int n = 1; n <= nTotal; n++) {
    String[] a = n <= aAdj.size() ? aAdj.get(n - 1) : new String[] {"", "", "", "", "3", "", "", "", "", "", ""};
    for (int k = 0; k < a.length; k++) if (a[k] == null) a[k] = "";
    boolean lExiste = !"".equals(a[0]);
%>
<tr><td><%= lExiste ? "<input type=\"checkbox\" name=\"borra\" data-linea=\"" + n + "\" value=\"" + h(a[0]) + "\">" : "" %>
 <%= oculto("wAdorda" + n, a[0]) %><%= oculto("wAdtdex" + n, a[1]) %><%= oculto("wAdsrdf" + n, a[10]) %><%= lExiste ? oculto("wAdarch" + n, a[6]) : "" %></td>
 <td><%= campo("wAdtido" + n, a[2], 6) %></td><td><%= campo("wAdtitu" + n, a[3], 30) %></td>
 <td><%= lista("wAdloti" + n, a[4], aLoti) %></td>
 <td><%= campo("wAdlova" + n, a[5], 25) %><% if (!lExiste) { %><input type="file" name="wFichero<%= n %>" onchange="fichero(<%= n %>, this)"><% } %>
 <% if (!lExiste && lReenvio && "3".equals(a[4]) && !"".equals(a[5])) { %><br><span class="error"><%= h(lit(literales, "va.eligeFichero", "Vuelva a elegir el fichero")) %></span><% } %></td>
 <td><%= campo("wAdfedo" + n, a[7], 10) %></td><td><%= lista("wAdtiva" + n, a[8], aTiva) %></td><td><%= campo("wAdimpo" + n, a[9], 10) %></td></tr>
<% } %>
</table>
<p>
<% if ("M".equals(cAccion)) { %>
<input type="button" value="<%= h(lit(literales, "va.modificar", "Modificar")) %>" onclick="enviar('M')">
<% } else { %>
<input type="button" value="<%= h(lit(literales, "va.registrar", "Registrar")) %>" onclick="enviar('<%= "D".equals(cAccion) ? "D" : "A" %>')">
<% } %>
<input type="button" value="<%= h(lit(literales, "va.cerrar", "Cerrar")) %>" onclick="top.close()">
</p>
</form>
</body>
</html>
