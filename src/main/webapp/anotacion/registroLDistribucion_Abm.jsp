<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Alta de una salida por cada elemento activo de una lista de distribucion
  // (RegistroLDistribucionABMServlet, multipart con adjuntos comunes). La lista elegida (grupo y
  // numero) se copia a la lista de trabajo de esta sesion (ListaDistribucionElementoTrabajo.copiaLista,
  // lesora = id de la sesion), donde cada elemento se puede desactivar antes de registrar.
  String lesora = oSesion.getId();
  String ldgrus = val(request, "wLdgrus", par(request, "ldgrus")), ldnume = val(request, "wLdnume", par(request, "ldnume"));
  String cAccion = val(request, "accion", "");
  // Abierta desde el menu (sin accion): el alta se abre en su propia ventana (marcosMain.jsp), donde
  // el servlet encuentra el marco frameOculto.
  if ("".equals(cAccion)) {
%>
<html><head><link rel="stylesheet" href="<%= h(cEstilos) %>" type="text/css"><%= cAbrir %></head>
<body onload="abreAlta()">
<script>function abreAlta(){ abrir('<%= js(SesionVirtual.encodeURL(request, response, cRutaAnota + "registroLDistribucion_Abm.jsp")) %>&accion=A&modo=', '<%= js(lit(literales, "va.altaLista", "Alta por lista de distribuci\u00f3n")) %>', 'RED_REGISTROLD_Abm', 900, 700); }</script>
<p><a href="javascript:abreAlta()"><%= h(lit(literales, "va.altaLista", "Alta por lista de distribuci\u00f3n")) %></a></p>
</body></html>
<%
    return;
  }
  DatosPan oDatos = null;
  String represD = "";
  Conexion oCnx = new Conexion(oSesion);
  try {
    represD = UtilJava.hoy(miEntorno.getCgfmtf(), oCnx);
    if ("S".equals(par(request, "cargar"))) {
      // copiaLista borra la lista de trabajo antes de copiar: si la copia falla, se deshace el borrado
      if (ListaDistribucionElementoTrabajo.copiaLista(lesora, ldgrus, ldnume, oCnx)) oCnx.hacerCommit();
      else oCnx.hacerRollback();
    }
    oDatos = new ListaDistribucionElementoTrabajo(lesora, ldgrus, ldnume, miEntorno.getLocale())
        .leePantalla(new Vector<String[]>(), 500, 1, "1", "", "", "", oCnx);
  } finally { oCnx.cerrarConexion(); }
  String represAnt = par(request, "represAnt");
  String represH = "";
  if (represAnt.indexOf(' ') > 0) { represD = represAnt.substring(0, represAnt.indexOf(' ')); represH = represAnt.substring(represAnt.indexOf(' ') + 1); }
  String relibr = "", reouor = "";
  try { relibr = miEntorno.getUglibd(); reouor = miEntorno.getUgouod(); } catch (Exception e) {}
  if (relibr == null) relibr = ""; if (reouor == null) reouor = "";
  String cEsta = SesionVirtual.encodeURL(request, response, cRutaAnota + "registroLDistribucion_Abm.jsp");
  String cEle = SesionVirtual.encodeURL(request, response, cRutaAnota + "listaDistribucionElementoTrabajo_Abm.jsp")
      + "&lesora=" + u(lesora) + "&legrus=" + u(ldgrus) + "&lenume=" + u(ldnume);
  Object oLin = request.getAttribute("nLineas");
  int nLin = oLin == null ? 0 : Integer.parseInt(oLin.toString());
  String[] aTiva = {"=", "1=" + lit(literales, "va.copia", "Copia"), "2=" + lit(literales, "va.copiaCompulsada", "Copia compulsada"),
                    "3=" + lit(literales, "va.copiaOriginal", "Copia del original"), "4=" + lit(literales, "va.original", "Original")};
%>
<html><head><title><%= h(lit(literales, "va.altaLista", "Alta por lista de distribuci\u00f3n")) %></title>
<link rel="stylesheet" href="<%= h(cEstilos) %>" type="text/css"><%= cAbrir %>
<script>
function fichero(n, campo) {
  var nombre = campo.value;
  var p = Math.max(nombre.lastIndexOf('/'), nombre.lastIndexOf('\\'));
  document.forms['fLista'].elements['wAdlova' + n].value = nombre.substring(p + 1);
}
</script></head>
<body>
<h3><%= h(lit(literales, "va.altaLista", "Alta por lista de distribuci\u00f3n")) %></h3>
<% int nAvisos = errores(out, request, literales); %>
<% if (!"".equals(par(request, "reapuaAnt"))) { %><p><%= h(lit(literales, "va.ultimaAnotacion", "\u00daltima anotaci\u00f3n registrada")) %>: <%= h(par(request, "reapuaAnt")) %></p><% } %>
<form name="fCarga" method="get" action="<%= cEsta %>">
<%= oculto("sv", oSesion.getId()) %><%= oculto("cargar", "S") %><%= oculto("accion", cAccion) %>
<%= h(lit(literales, "va.listaGrupoNumero", "Lista (grupo / n\u00famero)")) %> <%= campo("ldgrus", ldgrus, 8) %> <%= campo("ldnume", ldnume, 6) %>
<input type="submit" value="<%= h(lit(literales, "va.cargarLista", "Cargar lista")) %>">
</form>
<% if (oDatos != null && oDatos.getADatos().length > 0) { String[][] aDatos = oDatos.getADatos(); %>
<table border="1" cellspacing="0">
<% for (int i = 0; i < aDatos.length; i++) { %>
<tr><td><%= h(aDatos[i][0]) %></td><td><%= h(aDatos[i][3]) %> <%= h(aDatos[i][4]) %></td><td><%= h(aDatos[i][1]) %></td>
<td><a href="javascript:abrir('<%= js(cEle) %>&leorda=<%= js(u(aDatos[i][0])) %>', '<%= js(lit(literales, "va.elementoLista", "Elemento de la lista")) %>', 'RED_LDELEMENTO_Abm', 500, 300)"><%= h("".equals(aDatos[i][2]) ? lit(literales, "va.activo", "Activo") : lit(literales, "va.inactivo", "Inactivo")) %></a></td></tr>
<% } %>
</table>
<p><a href="<%= cEsta %>&ldgrus=<%= u(ldgrus) %>&ldnume=<%= u(ldnume) %>&accion=<%= u(cAccion) %>"><%= h(lit(literales, "va.refrescar", "Refrescar")) %></a></p>
<% } %>
<form name="fLista" method="post" enctype="multipart/form-data" action="<%= SesionVirtual.encodeURL(request, response, cRutaAnota + "RegistroLDistribucionABMServlet") %>">
<%= oculto("nAvisos", String.valueOf(nAvisos)) %><%= oculto("wAccion", cAccion) %><%= oculto("wAccionAnt", val(request, "wAccionAnt", cAccion)) %>
<%= oculto("primera", par(request, "primera")) %><%= oculto("wLesora", lesora) %><%= oculto("wLdgrus", ldgrus) %><%= oculto("wLdnume", ldnume) %>
<%= oculto("wRetire", "S") %><%= oculto("wResure", "E") %><%= oculto("wRegrus", miEntorno.getUggrus()) %>
<table>
<tr><td><%= h(lit(literales, "va.libro", "Libro")) %></td><td><%= campo("wRelibr", val(request, "wRelibr", relibr), 6) %>
 <%= h(lit(literales, "va.ejercicio", "Ejercicio")) %> <%= campo("wReejer", val(request, "wReejer", miEntorno.getCgejer()), 4) %>
 <%= h(lit(literales, "va.version", "Versi\u00f3n")) %> <%= campo("wRevers", val(request, "wRevers", miEntorno.getCgvers()), 4) %></td></tr>
<tr><td><%= h(lit(literales, "va.fechaPresentacion", "Fecha y hora de presentaci\u00f3n")) %></td><td><%= campo("wRepresD", val(request, "wRepresD", represD), 10) %> <%= campo("wRepresH", val(request, "wRepresH", represH), 8) %></td></tr>
<tr><td><%= h(lit(literales, "va.documentoAnioNumero", "Documento (a\u00f1o / n\u00famero)")) %></td><td><%= campo("wRendocA", val(request, "wRendocA", ""), 4) %> / <%= campo("wRendocN", val(request, "wRendocN", ""), 7) %></td></tr>
<tr><td><%= h(lit(literales, "va.uOrigen", "Unidad de origen")) %></td><td><%= campo("wReouor", val(request, "wReouor", reouor), 12) %></td></tr>
<tr><td><%= h(lit(literales, "va.asunto", "Asunto")) %></td><td><textarea name="wReasun" rows="3" cols="60"><%= h(val(request, "wReasun", "")) %></textarea></td></tr>
<tr><td><%= h(lit(literales, "va.observaciones", "Observaciones")) %></td><td><textarea name="wReobse" rows="3" cols="60"><%= h(val(request, "wReobse", "")) %></textarea></td></tr>
<tr><td><%= h(lit(literales, "va.transporte", "Transporte")) %></td><td><%= campo("wRetran", val(request, "wRetran", ""), 6) %></td></tr>
<tr><td><%= h(lit(literales, "va.fechaRecepcion", "Recepci\u00f3n (marca / fecha)")) %></td><td><%= campo("wRefrec", val(request, "wRefrec", ""), 2) %> <%= campo("wRefeco", val(request, "wRefeco", ""), 10) %></td></tr>
<tr><td><%= h(lit(literales, "va.procedimientoCarpeta", "Procedimiento / carpeta")) %></td><td><%= campo("wReipro", val(request, "wReipro", ""), 10) %> <%= campo("wReicar", val(request, "wReicar", ""), 10) %></td></tr>
<tr><td><%= h(lit(literales, "va.expediente", "Expediente (procedencia / signatura)")) %></td><td><%= campo("wRexpro", val(request, "wRexpro", ""), 20) %> <%= campo("wRexsig", val(request, "wRexsig", ""), 20) %></td></tr>
<tr><td><%= h(lit(literales, "va.procesoExterno", "Proceso externo / tipo doc. externo")) %></td><td><%= campo("wReprex", val(request, "wReprex", ""), 10) %> <%= campo("wRetdex", val(request, "wRetdex", ""), 10) %></td></tr>
<tr><td><%= h(lit(literales, "va.notificacion", "Notificaci\u00f3n")) %></td><td><%= lista("wRenoti", val(request, "wRenoti", ""), new String[] {"=", "S=" + lit(literales, "va.si", "S\u00ed"), "I=" + lit(literales, "va.inmediata", "Inmediata")}) %></td></tr>
</table>
<h4><%= h(lit(literales, "va.adjuntos", "Documentaci\u00f3n adjunta")) %></h4>
<table border="1">
<% for (int n = 1; n <= nLin + 3; n++) { %>
<tr><td><%= oculto("wAdorda" + n, "") %><%= oculto("wAdtdex" + n, val(request, "wAdtdex" + n, "")) %><%= oculto("wAdsrdf" + n, "") %>
 <%= campo("wAdtido" + n, val(request, "wAdtido" + n, ""), 6) %></td><td><%= campo("wAdtitu" + n, val(request, "wAdtitu" + n, ""), 30) %></td>
 <td><%= lista("wAdloti" + n, val(request, "wAdloti" + n, "3"), new String[] {"3=" + lit(literales, "va.locRed", "Fichero"), "2=URL", "1=" + lit(literales, "va.locRdf", "Repositorio")}) %></td>
 <td><%= campo("wAdlova" + n, val(request, "wAdlova" + n, ""), 25) %><input type="file" name="wFichero<%= n %>" onchange="fichero(<%= n %>, this)">
 <% if (request.getAttribute("error") != null && "3".equals(val(request, "wAdloti" + n, "3")) && !"".equals(val(request, "wAdlova" + n, ""))) { %><br><span class="error"><%= h(lit(literales, "va.eligeFichero", "Vuelva a elegir el fichero")) %></span><% } %></td>
 <td><%= campo("wAdfedo" + n, val(request, "wAdfedo" + n, ""), 10) %></td><td><%= lista("wAdtiva" + n, val(request, "wAdtiva" + n, ""), aTiva) %></td>
 <td><%= campo("wAdimpo" + n, val(request, "wAdimpo" + n, ""), 10) %></td></tr>
<% } %>
</table>
<p><input type="submit" value="<%= h(lit(literales, "va.registrar", "Registrar")) %>">
<input type="button" value="<%= h(lit(literales, "va.cerrar", "Cerrar")) %>" onclick="top.close()"></p>
</form>
</body></html>
