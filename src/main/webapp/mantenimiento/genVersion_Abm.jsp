<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="mantComun.jspf" %>
<%
  // Nueva version del organigrama: copia la version wCgvers a la siguiente (wDupli: copiar tambien
  // las autorizaciones de registro). Envia wAccion=M a GenVersionABMServlet.
  String cgvers = lVuelta ? nv(request.getParameter("wCgvers")) : nv(miEntorno.getCgvers());
  String dupli  = lVuelta ? nv(request.getParameter("wDupli")) : "";
  String cTitulo = lit(literales, "va.genVersion", "Nueva versi\u00f3n del organigrama");
%>
<html>
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= h(cTitulo) %></title></head>
<body>
<h2><%= h(cTitulo) %></h2>
<%= listaErrores(literales, vError, vAviso, cMensaje) %>
<form method="post" action="<%= h(SesionVirtual.encodeURL(request, response, cRutaMante + "GenVersionABMServlet")) %>">
<%= oculto("nAvisos", nAvisos) %><%= oculto("wAccionAnt", cAccionAnt) %>
<table>
<tr><td><%= h(lit(literales, "va.versionOrigen", "Versi\u00f3n a copiar")) %></td><td><%= texto("wCgvers", cgvers, 6) %></td></tr>
<tr><td><%= h(lit(literales, "va.dupliAutorizaciones", "Copiar tambi\u00e9n las autorizaciones de registro")) %></td><td><%= casilla("wDupli", dupli) %></td></tr>
</table>
<%= boton("M", lit(literales, "va.generar", "Generar")) %>
</form>
</body>
</html>
