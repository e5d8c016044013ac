<%-- Datos de la ventana
int nAnchoVen = 600;
int nAltoVen = 500;
FIN DATOS VENTANA --%>
<%@ include file="/infra/comun.jspf" %>
<%
  String cCampo = nv(request.getParameter("campo"));
  String cFiltro = nv(request.getParameter("filtro"));
  String cOrden = request.getParameter("orden"); if (cOrden == null || "".equals(cOrden)) cOrden = "2";
  int nPan = 1; try { nPan = Integer.parseInt(request.getParameter("pantalla")); } catch (Exception e) { nPan = 1; }
  if (nPan < 1) nPan = 1;
  int nRegsPan = 15;
  String cPars = "&campo=" + u(cCampo) + "&orden=" + u(cOrden) + "&filtro=" + u(cFiltro);
  String cUrlPag = SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "provincia_Sfl.jsp");
  String[][] aDatos = new String[0][0];
  boolean lMas = false;
  String cMensaje = "";
  Conexion oCnx = null;
  try {
    oCnx = new Conexion(oSesion);
    Vector<String[]> vPan = new Vector<String[]>();
    DatosPan oDatos = null;
    for (int p = 1; p <= nPan; p++) {
      oDatos = new red.Provincia(miEntorno.getLocale()).leePantalla(vPan, nRegsPan, p, cOrden, "", cFiltro, "", oCnx);
      if (p < nPan && !oDatos.getHayMasReg()) { nPan = p; break; }
    }
    aDatos = oDatos.getADatos();
    lMas = oDatos.getHayMasReg();
  } catch (Exception e) {
    cMensaje = mensaje(e);
  } finally {
    if (oCnx != null) try { oCnx.cerrarConexion(); } catch (Exception e) {}
  }
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title><%= h(lit(literales, "va.provincia")) %></title>
<link rel="stylesheet" href="<%= h(rutas.getString("cEstilos")) %>" type="text/css">
<style>body{font-family:Verdana,Arial,sans-serif;font-size:12px} table.lista td,table.lista th{border:1px solid #ccc;padding:2px 5px} .error{color:#b00} .aviso{color:#a60}</style>
<script>
// Devuelve el valor elegido al campo de la ficha que abrio esta ventana
function elegir(cValor) {
  var oForm = window.opener ? window.opener.document.forms[0] : null;
  if (oForm && oForm.elements["<%= h(cCampo) %>"]) oForm.elements["<%= h(cCampo) %>"].value = cValor;
  top.close();
}
</script>
</head>
<body>
<h3><%= h(lit(literales, "va.provincia")) %></h3>
<% if (!"".equals(cMensaje)) { %><p class="error"><%= h(cMensaje) %></p><% } %>
<form method="get" action="<%= h(rutas.getString("cRutaMante") + "provincia_Sfl.jsp") %>">
<input type="hidden" name="sv" value="<%= h(request.getParameter("sv")) %>">
<input type="hidden" name="campo" value="<%= h(cCampo) %>">
<input type="hidden" name="orden" value="<%= h(cOrden) %>">
<%= h(lit(literales, "va.filtro")) %> <input type="text" name="filtro" value="<%= h(cFiltro) %>">
<input type="submit" value="<%= h(lit(literales, "va.buscar")) %>">
</form>
<table class="lista">
<tr><th><%= h(lit(literales, "va.codigo")) %></th><th><%= h(lit(literales, "va.nombre")) %></th></tr>
<% for (int i = 0; i < aDatos.length; i++) { String[] a = aDatos[i]; %>
<tr><td><a href="#" onclick="elegir('<%= h(a[1].replace("\\", "\\\\").replace("'", "\\'")) %>'); return false;"><%= h(a[0]) %></a></td><td><a href="#" onclick="elegir('<%= h(a[1].replace("\\", "\\\\").replace("'", "\\'")) %>'); return false;"><%= h(a[1]) %></a></td></tr>
<% } %>
</table>
<p>
<% if (nPan > 1) { %><a href="<%= h(cUrlPag + cPars + "&pantalla=" + (nPan - 1)) %>"><%= h(lit(literales, "va.anterior")) %></a><% } %>
<% if (lMas) { %><a href="<%= h(cUrlPag + cPars + "&pantalla=" + (nPan + 1)) %>"><%= h(lit(literales, "va.siguiente")) %></a><% } %>
</p>
</body>
</html>
