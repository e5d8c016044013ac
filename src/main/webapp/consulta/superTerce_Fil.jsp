<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Filtro de la supervision de cambios de terceros (SuperTerceFilServlet lo valida y recarga
  // superTerce_Sfl.jsp en el marco frameCuerpo de la ventana que abrio el filtro).
  String cAccionFil = SesionVirtual.encodeURL(request, response, cRutaConsu + "SuperTerceFilServlet");
  String cTitulo = lit(literales, "va.superTerce", "Supervisi\u00f3n de cambios de terceros");
%>
<html><head><title><%= h(cTitulo) %></title>
<link rel="stylesheet" href="<%= h(cEstilos) %>" type="text/css"></head>
<body>
<h3><%= h(cTitulo) %></h3>
<% int nAvisos = errores(out, request, literales); %>
<form name="fFiltro" method="post" action="<%= cAccionFil %>">
<%= oculto("nAvisos", String.valueOf(nAvisos)) %>
<%= oculto("modo", "") %>
<%= oculto("priva", val(request, "priva", "")) %>
<%= oculto("altoMarcoSfl", val(request, "altoMarcoSfl", "")) %>
<table>
<tr><td><%= h(lit(literales, "va.fechaCambio", "Fecha del cambio")) %></td>
<td><%= campo("wTcfeyhD", val(request, "wTcfeyhD", par(request, "tcfeyhD")), 10) %> - <%= campo("wTcfeyhH", val(request, "wTcfeyhH", par(request, "tcfeyhH")), 10) %></td></tr>
<tr><td><%= h(lit(literales, "va.usuario", "Usuario")) %></td><td><%= campo("wTcusua", val(request, "wTcusua", par(request, "tcusua")), 12) %></td></tr>
<tr><td><%= h(lit(literales, "va.grupo", "Grupo")) %></td><td><%= campo("wTcgrus", val(request, "wTcgrus", par(request, "tcgrus")), 8) %></td></tr>
<tr><td><%= h(lit(literales, "va.tipoCambio", "Tipo de cambio")) %></td>
<td><%= lista("wTctipo", val(request, "wTctipo", par(request, "tctipo")), new String[] {"=" + lit(literales, "va.todos", "Todos"), "A=" + lit(literales, "va.altas", "Altas"), "M=" + lit(literales, "va.modificaciones", "Modificaciones"), "U=" + lit(literales, "va.ultimoCambio", "\u00daltimo cambio de cada tercero")}) %></td></tr>
<tr><td><%= h(lit(literales, "va.sinPatron", "Terceros sin patr\u00f3n")) %></td>
<td><%= lista("wSwinco", val(request, "wSwinco", par(request, "swinco")), new String[] {"=" + lit(literales, "va.no", "No"), "S=" + lit(literales, "va.si", "S\u00ed")}) %></td></tr>
</table>
<p><input type="submit" value="<%= h(lit(literales, "va.aceptar", "Aceptar")) %>">
<input type="button" value="<%= h(lit(literales, "va.cerrar", "Cerrar")) %>" onclick="top.close()"></p>
</form>
</body></html>
