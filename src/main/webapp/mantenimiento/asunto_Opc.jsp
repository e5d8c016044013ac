<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="mantComun.jspf" %>
<%
  // Copia todos los asuntos de un usuario (teusua) a otro usuario. Envia a AsuntoOPCServlet.
  String teusua, reusua;
  if (lVuelta) {
    teusua = nv(request.getParameter("wTeusua"));
    reusua = nv(request.getParameter("wReusua"));
  } else {
    teusua = request.getParameter("teusua") == null ? nv(miEntorno.getUsusua()) : request.getParameter("teusua");
    reusua = "";
  }
%>
<html>
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= h(lit(literales, Asunto.cEntidadP, "Asuntos")) %></title></head>
<body>
<h2><%= h(lit(literales, Asunto.cEntidadP, "Asuntos")) %>: <%= h(lit(literales, "va.copiarUsuario", "Copiar a otro usuario")) %></h2>
<%= listaErrores(literales, vError, vAviso, cMensaje) %>
<form method="post" action="<%= h(SesionVirtual.encodeURL(request, response, cRutaMante + "AsuntoOPCServlet")) %>">
<%= oculto("nAvisos", nAvisos) %><%= oculto("wAccionAnt", cAccionAnt) %>
<table>
<tr><td><%= h(lit(literales, "va.usuarioOrigen", "Usuario de origen")) %></td><td><%= fijo("wTeusua", teusua, 15) %></td></tr>
<tr><td><%= h(lit(literales, "va.usuarioDestino", "Usuario de destino")) %></td><td><%= texto("wReusua", reusua, 15) %></td></tr>
</table>
<%= boton("C", lit(literales, "va.copiar", "Copiar")) %>
<button type="button" onclick="top.close();"><%= h(lit(literales, "va.cerrar", "Cerrar")) %></button>
</form>
</body>
</html>
