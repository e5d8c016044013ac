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
  String cProv = request.getParameter("prov"); if (cProv == null) cProv = "";
  String cPobl = request.getParameter("pobl"); if (cPobl == null) cPobl = "";
  String cCodi = request.getParameter("codi"); if (cCodi == null) cCodi = "";
  String cPars = "&campo=" + u(cCampo) + "&orden=" + u(cOrden) + "&filtro=" + u(cFiltro) + "&prov=" + u(cProv) + "&pobl=" + u(cPobl) + "&codi=" + u(cCodi);
  String cUrlPag = SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "codigoPostal_Sfl.jsp");
  String[][] aDatos = new String[0][0];
  boolean lMas = false;
  String cMensaje = "";
  Conexion oCnx = null;
  try {
    oCnx = new Conexion(oSesion);
    // Desde una ficha el campo de pais/provincia puede traer un pais: solo se usa si es una provincia
    if (!"".equals(cProv) && "0".equals(red.Provincia.getPrprov(cProv.trim(), oCnx))) cProv = "";
    Vector<String[]> vPan = new Vector<String[]>();
    DatosPan oDatos = null;
    for (int p = 1; p <= nPan; p++) {
      oDatos = new CodigoPostal(miEntorno.getLocale()).leePantalla(vPan, nRegsPan, p, "1", cProv, cPobl, cCodi, cFiltro, "", oCnx);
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
<title><%= h(lit(literales, "va.codigoPostal")) %></title>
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
<h3><%= h(lit(literales, "va.codigoPostal")) %></h3>
<% if (!"".equals(cMensaje)) { %><p class="error"><%= h(cMensaje) %></p><% } %>
<form method="get" action="<%= h(rutas.getString("cRutaMante") + "codigoPostal_Sfl.jsp") %>">
<input type="hidden" name="sv" value="<%= h(request.getParameter("sv")) %>">
<input type="hidden" name="campo" value="<%= h(cCampo) %>">
<input type="hidden" name="orden" value="<%= h(cOrden) %>">
<%= h(lit(literales, "va.provincia")) %> <input type="text" name="prov" value="<%= h(cProv) %>" size="4">
<%= h(lit(literales, "va.poblacion")) %> <input type="text" name="pobl" value="<%= h(cPobl) %>" size="15">
<%= h(lit(literales, "va.codigoPostal")) %> <input type="text" name="codi" value="<%= h(cCodi) %>" size="6">
<%= h(lit(literales, "va.filtro")) %> <input type="text" name="filtro" value="<%= h(cFiltro) %>">
<input type="submit" value="<%= h(lit(literales, "va.buscar")) %>">
</form>
<table class="lista">
<tr><th><%= h(lit(literales, "va.codigoPostal")) %></th><th><%= h(lit(literales, "va.provincia")) %></th><th><%= h(lit(literales, "va.poblacion")) %></th><th><%= h(lit(literales, "va.direccion")) %></th><th><%= h(lit(literales, "va.numeros")) %></th></tr>
<% for (int i = 0; i < aDatos.length; i++) { String[] a = aDatos[i]; %>
<tr><td><a href="#" onclick="elegir('<%= h(a[6].replace("\\", "\\\\").replace("'", "\\'")) %>'); return false;"><%= h(a[6]) %></a></td><td><a href="#" onclick="elegir('<%= h(a[6].replace("\\", "\\\\").replace("'", "\\'")) %>'); return false;"><%= h(a[1]) %></a></td><td><a href="#" onclick="elegir('<%= h(a[6].replace("\\", "\\\\").replace("'", "\\'")) %>'); return false;"><%= h(a[2]) %></a></td><td><a href="#" onclick="elegir('<%= h(a[6].replace("\\", "\\\\").replace("'", "\\'")) %>'); return false;"><%= h(a[3]) %></a></td><td><a href="#" onclick="elegir('<%= h(a[6].replace("\\", "\\\\").replace("'", "\\'")) %>'); return false;"><%= h(a[5]) %></a></td></tr>
<% } %>
</table>
<p>
<% if (nPan > 1) { %><a href="<%= h(cUrlPag + cPars + "&pantalla=" + (nPan - 1)) %>"><%= h(lit(literales, "va.anterior")) %></a><% } %>
<% if (lMas) { %><a href="<%= h(cUrlPag + cPars + "&pantalla=" + (nPan + 1)) %>"><%= h(lit(literales, "va.siguiente")) %></a><% } %>
</p>
</body>
</html>
