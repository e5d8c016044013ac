<%-- Datos de la ventana
int nAnchoVen = 500;
int nAltoVen = 300;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Numero de la anotacion recien registrada (ventana que abren los servlets de alta tras grabar):
  // parametros reapua (apunte) y, en el alta por lista de distribucion, renusaPri (primer numero).
  String cReapua = par(request, "reapua");
  String cRenusaPri = par(request, "renusaPri");
  Registro oReg = new Registro(miEntorno.getLocale());
  boolean lHay = false;
  Conexion oCnx = new Conexion(oSesion);
  try { lHay = oReg.leeDatos(miEntorno, cReapua, oCnx); } finally { oCnx.cerrarConexion(); }
  String cCodigo = u(cReapua);
%>
<html><head><title><%= h(lit(literales, "va.numeroRegistro", "N\u00famero de registro")) %></title>
<link rel="stylesheet" href="<%= h(cEstilos) %>" type="text/css"></head>
<body>
<h3><%= h(lit(literales, "va.numeroRegistro", "N\u00famero de registro")) %></h3>
<% if (lHay) { %>
<table>
<tr><td><%= h(lit(literales, "va.apunte", "Apunte")) %></td><td id="reapua"><%= h(oReg.getReapua()) %></td></tr>
<tr><td><%= h(lit(literales, "va.tipo", "Tipo")) %></td><td><%= h(oReg.getRetire() + oReg.getResure()) %></td></tr>
<tr><td><%= h(lit(literales, "va.libro", "Libro")) %></td><td><%= h(oReg.getRelibr()) %></td></tr>
<tr><td><%= h(lit(literales, "va.numero", "N\u00famero")) %></td><td id="numero"><%= "".equals(cRenusaPri) ? "" : h(cRenusaPri) + " - " %><%= h("E".equals(oReg.getRetire()) ? oReg.getRenuen() : oReg.getRenusa()) %></td></tr>
<tr><td><%= h(lit(literales, "va.fechaPresentacion", "Fecha y hora de presentaci\u00f3n")) %></td><td><%= h(oReg.getRepres()) %></td></tr>
</table>
<p>
<a href="<%= SesionVirtual.encodeURL(request, response, cRutaAnota + "RegistroAcuseServlet") %>&codigo=<%= cCodigo %>&wLibro=<%= u(oReg.getRelibr()) %>&formato=V"><%= h(lit(literales, "va.acuse", "Acuse de recibo (PDF)")) %></a> |
<a href="<%= SesionVirtual.encodeURL(request, response, cRutaAnota + "RegistroSelloServlet") %>&codigo=<%= cCodigo %>&formato=V"><%= h(lit(literales, "va.sello", "Sello (PDF)")) %></a> |
<a href="<%= SesionVirtual.encodeURL(request, response, cRutaAnota + "RegistroSelloEtiServlet") %>&codigo=<%= cCodigo %>"><%= h(lit(literales, "va.selloEti", "Etiqueta de sello")) %></a>
</p>
<% } else { %>
<p><%= h(lit(literales, "va.noEncontrada", "No se encuentra la anotaci\u00f3n")) %> <%= h(cReapua) %></p>
<% } %>
<input type="button" value="<%= h(lit(literales, "va.cerrar", "Cerrar")) %>" onclick="top.close()">
</body></html>
