<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Envio por correo del aviso de una anotacion (RegistroCorreoServlet: manda el correo al destinatario
  // o a la unidad de destino y anota la fecha del aviso; si falla vuelve a esta pagina, wPagina).
  String cReapua = val(request, "wReapua", par(request, "reapua"));
  String reasun = "", reavur = "";
  Registro oReg = new Registro(miEntorno.getLocale());
  Conexion oCnx = new Conexion(oSesion);
  try { if (oReg.leeDatos(miEntorno, cReapua, oCnx)) { reasun = oReg.getReasun(); reavur = oReg.getReavur(); } }
  finally { oCnx.cerrarConexion(); }
%>
<html><head><title><%= h(lit(literales, "va.correo", "Correo")) %></title>
<link rel="stylesheet" href="<%= h(cEstilos) %>" type="text/css"></head>
<body>
<h3><%= h(lit(literales, "va.correo", "Correo")) %> <%= h(cReapua) %></h3>
<% int nAvisos = errores(out, request, literales); %>
<p><%= h(lit(literales, "va.asunto", "Asunto")) %>: <%= h(reasun) %></p>
<% if (reavur != null && !"".equals(reavur)) { %><p><%= h(lit(literales, "va.aviso", "Aviso por correo")) %>: <%= h(reavur) %></p><% } %>
<% if (!"S".equals(miEntorno.getEnvCor())) { %>
<%-- Sin el interruptor enviarCorreos=S la identificacion no carga el servidor de correo (mailUrl,
     mailPort ...) en el entorno y RegistroCorreoServlet no puede enviar: no se ofrece el envio. --%>
<p class="aviso"><%= h(lit(literales, "va.correoDesactivado", "El env\u00edo de correos no est\u00e1 activado (enviarCorreos).")) %></p>
<p><input type="button" value="<%= h(lit(literales, "va.cerrar", "Cerrar")) %>" onclick="top.close()"></p>
<% } else { %>
<form name="fCorreo" method="post" action="<%= SesionVirtual.encodeURL(request, response, cRutaAnota + "RegistroCorreoServlet") %>">
<%= oculto("nAvisos", String.valueOf(nAvisos)) %><%= oculto("wAccion", "M") %><%= oculto("wAccionAnt", val(request, "wAccionAnt", "M")) %>
<%= oculto("wReapua", cReapua) %><%= oculto("wPagina", "registroCorreo_Abm.jsp") %>
<p><input type="submit" value="<%= h(lit(literales, "va.enviarCorreo", "Enviar correo")) %>">
<input type="button" value="<%= h(lit(literales, "va.cerrar", "Cerrar")) %>" onclick="top.close()"></p>
</form>
<% } %>
</body></html>
