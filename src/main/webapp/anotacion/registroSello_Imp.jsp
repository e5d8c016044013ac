<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Impresion del sello de una anotacion (parametro codigo = apunte). RegistroABMServlet y los
  // demas altas la cargan en el marco oculto; pide la etiqueta de sello, que se imprime sola.
  String cCodigo = u(par(request, "codigo"));
  String cEti = SesionVirtual.encodeURL(request, response, cRutaAnota + "RegistroSelloEtiServlet") + "&codigo=" + cCodigo;
  String cA4 = SesionVirtual.encodeURL(request, response, cRutaAnota + "RegistroSelloServlet") + "&codigo=" + cCodigo + "&formato=V";
%>
<html><head><link rel="stylesheet" href="<%= h(cEstilos) %>" type="text/css"></head>
<body onload="location.href='<%= js(cEti) %>'">
<p><a href="<%= cEti %>"><%= h(lit(literales, "va.selloEti", "Etiqueta de sello")) %></a> |
<a href="<%= cA4 %>"><%= h(lit(literales, "va.sello", "Sello (PDF)")) %></a></p>
</body></html>
