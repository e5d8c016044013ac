<%-- Datos de la ventana
int nAnchoVen = 500;
int nAltoVen = 300;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Acuse de recibo de una anotacion (ventana que abre AcuseRABMServlet tras grabar la recepcion):
  // parametro reapua; lanza el PDF del acuse (RegistroAcuseServlet o RegistroAcuseIcexServlet).
  String cReapua = par(request, "reapua");
  Registro oReg = new Registro(miEntorno.getLocale());
  boolean lHay = false;
  Conexion oCnx = new Conexion(oSesion);
  try { lHay = oReg.leeDatos(miEntorno, cReapua, oCnx); } finally { oCnx.cerrarConexion(); }
%>
<html><head><title><%= h(lit(literales, "va.acuse", "Acuse de recibo (PDF)")) %></title>
<link rel="stylesheet" href="<%= h(cEstilos) %>" type="text/css"></head>
<body>
<h3><%= h(lit(literales, "va.acuse", "Acuse de recibo (PDF)")) %></h3>
<% if (lHay) { %>
<p><%= h(lit(literales, "va.apunte", "Apunte")) %> <%= h(oReg.getReapua()) %> - <%= h(lit(literales, "va.recepcion", "Recepci\u00f3n")) %> <%= h(oReg.getRerece()) %></p>
<form method="post" action="<%= SesionVirtual.encodeURL(request, response, cRutaAnota + "RegistroAcuseServlet") %>">
<%= oculto("codigo", cReapua) %><%= oculto("wLibro", oReg.getRelibr()) %>
<%= lista("formato", "V", new String[] {"V=" + lit(literales, "va.vertical", "Vertical"), "H=" + lit(literales, "va.horizontal", "Horizontal")}) %>
<input type="submit" value="<%= h(lit(literales, "va.imprimir", "Imprimir")) %>">
</form>
<p><a href="<%= SesionVirtual.encodeURL(request, response, cRutaAnota + "RegistroAcuseIcexServlet") %>&codigo=<%= u(cReapua) %>&formato=V"><%= h(lit(literales, "va.acuseAlt", "Acuse (modelo alternativo)")) %></a></p>
<% } else { %>
<p><%= h(lit(literales, "va.noEncontrada", "No se encuentra la anotaci\u00f3n")) %> <%= h(cReapua) %></p>
<% } %>
<input type="button" value="<%= h(lit(literales, "va.cerrar", "Cerrar")) %>" onclick="top.close()">
</body></html>
