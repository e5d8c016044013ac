<%-- Datos de la ventana
int nAnchoVen = 600;
int nAltoVen = 400;
FIN DATOS VENTANA --%>
<%@ include file="/infra/comun.jspf" %>
<%
  Vector<String> vError = (Vector<String>) request.getAttribute("error");
  Vector<String> vAviso = (Vector<String>) request.getAttribute("aviso");
  String cUausua = nv(request.getParameter("wUausua"));
  if ("".equals(cUausua)) cUausua = nv(request.getParameter("uausua"));
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title><%= h(lit(literales, "va.auditoria")) %></title>
<link rel="stylesheet" href="<%= h(rutas.getString("cEstilos")) %>" type="text/css">
<style>body{font-family:Verdana,Arial,sans-serif;font-size:12px} table.lista td,table.lista th{border:1px solid #ccc;padding:2px 5px} .error{color:#b00} .aviso{color:#a60}</style>
<script>
// Un mismo formulario para los dos servlets: exportar (texto tabulado) o imprimir (PDF)
function enviar(cServlet) {
  var oForm = document.forms[0];
  oForm.action = cServlet;
  oForm.submit();
}
</script>
</head>
<body>
<h3><%= h(lit(literales, "va.auditoria")) %></h3>
<% if (vError != null && !vError.isEmpty()) { %><ul class="error"><% for (int i = 0; i < vError.size(); i++) { %><li><%= h(vError.elementAt(i)) %></li><% } %></ul><% } %>
<% if (vAviso != null && !vAviso.isEmpty()) { %><ul class="aviso"><% for (int i = 0; i < vAviso.size(); i++) { %><li><%= h(vAviso.elementAt(i)) %></li><% } %></ul><% } %>
<form name="formulario" method="post" target="_blank" action="<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "UsuarioAuditoriaExpServlet")) %>">
<input type="hidden" name="wAccion" value="E">
<table>
<tr><td><%= h(lit(literales, "va.usuarios")) %></td><td><input type="text" name="wUausua" value="<%= h(cUausua) %>" size="20"></td></tr>
<tr><td><%= h(lit(literales, "va.formato")) %></td><td><select name="formato"><option value="V"><%= h(lit(literales, "va.vertical")) %></option><option value="H"><%= h(lit(literales, "va.horizontal")) %></option></select></td></tr>
</table>
<p>
<input type="button" value="<%= h(lit(literales, "va.exportar")) %>" onclick="enviar('<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "UsuarioAuditoriaExpServlet")) %>')">
<input type="button" value="<%= h(lit(literales, "va.imprimir")) %>" onclick="enviar('<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "UsuarioAuditoriaImpServlet")) %>')">
</p>
</form>
</body>
</html>
