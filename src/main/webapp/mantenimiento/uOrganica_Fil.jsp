<%-- Datos de la ventana
int nAnchoVen = 600;
int nAltoVen = 520;
FIN DATOS VENTANA --%>
<%@ include file="/infra/comun.jspf" %>
<%
  Vector<String> vError = (Vector<String>) request.getAttribute("error");
  Vector<String> vAviso = (Vector<String>) request.getAttribute("aviso");
  boolean lVuelta = (vError != null);
  int nAvisos = (lVuelta && vAviso != null) ? vAviso.size() : 0;
  Map<String, String> v = new HashMap<String, String>();
  // Primera vez: los valores de la lista (sus parametros); de vuelta del servlet: los del formulario
  v.put("wEovers", nv(lVuelta ? request.getParameter("wEovers") : request.getParameter("eovers")));
  if (!lVuelta && "".equals(v.get("wEovers"))) v.put("wEovers", miEntorno.getCgvers());
  v.put("wEouorg", nv(lVuelta ? request.getParameter("wEouorg") : request.getParameter("filtroC")));
  if (!lVuelta && "".equals(v.get("wEouorg"))) v.put("wEouorg", "");
  v.put("wEonoeo", nv(lVuelta ? request.getParameter("wEonoeo") : request.getParameter("filtroN")));
  if (!lVuelta && "".equals(v.get("wEonoeo"))) v.put("wEonoeo", "");
  v.put("wPddire", nv(lVuelta ? request.getParameter("wPddire") : request.getParameter("filtroD")));
  if (!lVuelta && "".equals(v.get("wPddire"))) v.put("wPddire", "");
  v.put("wPdpais", nv(lVuelta ? request.getParameter("wPdpais") : request.getParameter("pdpais")));
  if (!lVuelta && "".equals(v.get("wPdpais"))) v.put("wPdpais", "");
  v.put("wPdpobl", nv(lVuelta ? request.getParameter("wPdpobl") : request.getParameter("pdpobl")));
  if (!lVuelta && "".equals(v.get("wPdpobl"))) v.put("wPdpobl", "");
  v.put("wSituar", nv(lVuelta ? request.getParameter("wSituar") : request.getParameter("situar")));
  if (!lVuelta && "".equals(v.get("wSituar"))) v.put("wSituar", "");
  v.put("wOrdena", nv(lVuelta ? request.getParameter("wOrdena") : request.getParameter("ordena")));
  if (!lVuelta && "".equals(v.get("wOrdena"))) v.put("wOrdena", "1");
  v.put("wCrite", nv(lVuelta ? request.getParameter("wCrite") : request.getParameter("crite")));
  if (!lVuelta && "".equals(v.get("wCrite"))) v.put("wCrite", "1");
  v.put("wSoloCabe", nv(lVuelta ? request.getParameter("wSoloCabe") : request.getParameter("soloCabe")));
  if (!lVuelta && "".equals(v.get("wSoloCabe"))) v.put("wSoloCabe", "");
  v.put("wSoloActi", nv(lVuelta ? request.getParameter("wSoloActi") : request.getParameter("soloActi")));
  if (!lVuelta && "".equals(v.get("wSoloActi"))) v.put("wSoloActi", "");
  v.put("wSoloNoGENES", nv(lVuelta ? request.getParameter("wSoloNoGENES") : request.getParameter("soloNoGENES")));
  if (!lVuelta && "".equals(v.get("wSoloNoGENES"))) v.put("wSoloNoGENES", "");
  v.put("wSelec1", nv(lVuelta ? request.getParameter("wSelec1") : request.getParameter("selec1")));
  if (!lVuelta && "".equals(v.get("wSelec1"))) v.put("wSelec1", "");
  v.put("wSelec2", nv(lVuelta ? request.getParameter("wSelec2") : request.getParameter("selec2")));
  if (!lVuelta && "".equals(v.get("wSelec2"))) v.put("wSelec2", "");
  v.put("wSelec3", nv(lVuelta ? request.getParameter("wSelec3") : request.getParameter("selec3")));
  if (!lVuelta && "".equals(v.get("wSelec3"))) v.put("wSelec3", "");
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title><%= h(lit(literales, "va.filtrar")) %></title>
<link rel="stylesheet" href="<%= h(rutas.getString("cEstilos")) %>" type="text/css">
<style>body{font-family:Verdana,Arial,sans-serif;font-size:12px} table.lista td,table.lista th{border:1px solid #ccc;padding:2px 5px} .error{color:#b00} .aviso{color:#a60}</style>
</head>
<body>
<h3><%= h(lit(literales, "va.uOrganica")) %> - <%= h(lit(literales, "va.filtrar")) %></h3>
<% if (vError != null && !vError.isEmpty()) { %><ul class="error"><% for (int i = 0; i < vError.size(); i++) { %><li><%= h(vError.elementAt(i)) %></li><% } %></ul><% } %>
<% if (vAviso != null && !vAviso.isEmpty()) { %><p class="aviso"><%= h(lit(literales, "va.confirmarAvisos")) %></p><ul class="aviso"><% for (int i = 0; i < vAviso.size(); i++) { %><li><%= h(vAviso.elementAt(i)) %></li><% } %></ul><% } %>
<form name="formulario" method="post" action="<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "UOrganicaFilServlet")) %>">
<input type="hidden" name="wPaginaAnt" value="<%= h(rutas.getString("cRutaMante") + "uOrganica_Sfl.jsp") %>">
<input type="hidden" name="wPaginaRD" value="<%= h(rutas.getString("cRutaManteRD") + "uOrganica_Fil.jsp") %>">
<input type="hidden" name="modo" value="<%= h(nv(request.getParameter("modo"))) %>">
<input type="hidden" name="altoMarcoSfl" value="<%= h(nv(request.getParameter("altoMarcoSfl"))) %>">
<input type="hidden" name="nAvisos" value="<%= nAvisos %>">
<table>
<tr><td><%= h(lit(literales, "va.version")) %></td><td><input type="text" name="wEovers" value="<%= h(v.get("wEovers")) %>" size="30"></td></tr>
<tr><td><%= h(lit(literales, "va.codigo")) %></td><td><input type="text" name="wEouorg" value="<%= h(v.get("wEouorg")) %>" size="30"></td></tr>
<tr><td><%= h(lit(literales, "va.nombre")) %></td><td><input type="text" name="wEonoeo" value="<%= h(v.get("wEonoeo")) %>" size="30"></td></tr>
<tr><td><%= h(lit(literales, "va.direccion")) %></td><td><input type="text" name="wPddire" value="<%= h(v.get("wPddire")) %>" size="30"></td></tr>
<tr><td><%= h(lit(literales, "va.paisProvincia")) %></td><td><input type="text" name="wPdpais" value="<%= h(v.get("wPdpais")) %>" size="30"></td></tr>
<tr><td><%= h(lit(literales, "va.poblacion")) %></td><td><input type="text" name="wPdpobl" value="<%= h(v.get("wPdpobl")) %>" size="30"></td></tr>
<tr><td><%= h(lit(literales, "va.situar")) %></td><td><input type="text" name="wSituar" value="<%= h(v.get("wSituar")) %>" size="30"></td></tr>
<tr><td><%= h(lit(literales, "va.orden")) %></td><td><select name="wOrdena"><option value="1"<%= "1".equals(v.get("wOrdena")) ? " selected" : "" %>><%= h(lit(literales, "va.porCodigo")) %></option><option value="2"<%= "2".equals(v.get("wOrdena")) ? " selected" : "" %>><%= h(lit(literales, "va.porNombre")) %></option></select></td></tr>
<tr><td><%= h(lit(literales, "va.criterio")) %></td><td><select name="wCrite"><option value="1"<%= "1".equals(v.get("wCrite")) ? " selected" : "" %>><%= h(lit(literales, "va.desde")) %></option><option value="2"<%= "2".equals(v.get("wCrite")) ? " selected" : "" %>><%= h(lit(literales, "va.empiezaPor")) %></option></select></td></tr>
<tr><td><%= h(lit(literales, "va.soloCabeceras")) %></td><td><input type="checkbox" name="wSoloCabe" value="S"<%= "".equals(v.get("wSoloCabe")) ? "" : " checked" %>></td></tr>
<tr><td><%= h(lit(literales, "va.soloActivas")) %></td><td><input type="checkbox" name="wSoloActi" value="S"<%= "".equals(v.get("wSoloActi")) ? "" : " checked" %>></td></tr>
<tr><td><%= h(lit(literales, "va.soloNoGenes")) %></td><td><input type="checkbox" name="wSoloNoGENES" value="S"<%= "".equals(v.get("wSoloNoGENES")) ? "" : " checked" %>></td></tr>
</table>
<input type="hidden" name="wSelec1" value="<%= h(v.get("wSelec1")) %>">
<input type="hidden" name="wSelec2" value="<%= h(v.get("wSelec2")) %>">
<input type="hidden" name="wSelec3" value="<%= h(v.get("wSelec3")) %>">
<p><input type="submit" value="<%= h(lit(literales, "va.aceptar")) %>">
<input type="button" value="<%= h(lit(literales, "va.cerrar")) %>" onclick="top.close()"></p>
</form>
</body>
</html>
