<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="mantComun.jspf" %>
<%@ page import="red.Nota" %>
<%
  // Copia todos las notas de un usuario (nousua) a otro usuario. Envia a NotaOPCServlet.
  String nousua, reusua;
  if (lVuelta) {
    nousua = nv(request.getParameter("wNousua"));
    reusua = nv(request.getParameter("wReusua"));
  } else {
    nousua = request.getParameter("nousua") == null ? nv(miEntorno.getUsusua()) : request.getParameter("nousua");
    reusua = "";
  }
%>
<html>
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= h(lit(literales, Nota.cEntidadP, "Notas")) %></title></head>
<body>
<h2><%= h(lit(literales, Nota.cEntidadP, "Notas")) %>: <%= h(lit(literales, "va.copiarUsuario", "Copiar a otro usuario")) %></h2>
<%= listaErrores(literales, vError, vAviso, cMensaje) %>
<form method="post" action="<%= h(SesionVirtual.encodeURL(request, response, cRutaMante + "NotaOPCServlet")) %>">
<%= oculto("nAvisos", nAvisos) %><%= oculto("wAccionAnt", cAccionAnt) %>
<table>
<tr><td><%= h(lit(literales, "va.usuarioOrigen", "Usuario de origen")) %></td><td><%= fijo("wNousua", nousua, 15) %></td></tr>
<tr><td><%= h(lit(literales, "va.usuarioDestino", "Usuario de destino")) %></td><td><%= texto("wReusua", reusua, 15) %></td></tr>
</table>
<%= boton("C", lit(literales, "va.copiar", "Copiar")) %>
<button type="button" onclick="top.close();"><%= h(lit(literales, "va.cerrar", "Cerrar")) %></button>
</form>
</body>
</html>
