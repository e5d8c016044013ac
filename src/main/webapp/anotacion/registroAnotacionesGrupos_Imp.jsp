<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Exportacion de las anotaciones por grupo (RegistroAnotacionesGruposImpServlet devuelve un .xls
  // de texto separado por tabuladores; si falla vuelve aqui con error y aviso).
  String cAccionImp = SesionVirtual.encodeURL(request, response, cRutaConsu + "RegistroAnotacionesGruposImpServlet");
%>
<html><head><title><%= h(lit(literales, "va.exportarGrupos", "Exportar anotaciones por grupo")) %></title>
<link rel="stylesheet" href="<%= h(cEstilos) %>" type="text/css"></head>
<body>
<h3><%= h(lit(literales, "va.exportarGrupos", "Exportar anotaciones por grupo")) %></h3>
<% errores(out, request, literales); %>
<form name="fImp" method="post" action="<%= cAccionImp %>">
<%= oculto("wAccion", "I") %>
<table>
<tr><td><%= h(lit(literales, "va.fechaPresentacion", "Fecha de presentaci\u00f3n")) %></td>
<td><%= campo("wRepresD", val(request, "wRepresD", par(request, "represD")), 10) %> - <%= campo("wRepresH", val(request, "wRepresH", par(request, "represH")), 10) %></td></tr>
<tr><td><%= h(lit(literales, "va.orden", "Orden")) %></td>
<td><%= lista("wOrdena", val(request, "wOrdena", "".equals(par(request, "ordena")) ? "2" : par(request, "ordena")), new String[] {"1=" + lit(literales, "va.ascendente", "Ascendente"), "2=" + lit(literales, "va.descendente", "Descendente")}) %></td></tr>
<tr><td><%= h(lit(literales, "va.soloTelematicas", "S\u00f3lo telem\u00e1ticas")) %></td>
<td><%= lista("wSoloTelematicas", val(request, "wSoloTelematicas", par(request, "soloTelematicas")), new String[] {"=" + lit(literales, "va.no", "No"), "S=" + lit(literales, "va.si", "S\u00ed")}) %></td></tr>
</table>
<p><input type="submit" value="<%= h(lit(literales, "va.exportar", "Exportar")) %>">
<input type="button" id="cerrar" value="<%= h(lit(literales, "va.cerrar", "Cerrar")) %>" onclick="top.close()"></p>
<%-- Abierta desde el menu (marco contenido, sin ventana propia) no hay ventana que cerrar. --%>
<script>if (!top.opener) document.getElementById('cerrar').style.display = 'none';</script>
</form>
</body></html>
