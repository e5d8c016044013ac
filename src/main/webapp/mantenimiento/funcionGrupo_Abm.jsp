<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="mantComun.jspf" %>
<%
  // Concede (accion=A) o quita (accion=B) a un grupo una funcion del menu con todas sus subfunciones.
  // Envia a FuncionGrupoABMServlet.
  boolean lAlta = "".equals(cAccion) || "A".equals(cAccion);
  String fggrus, fgfunc;
  if (lVuelta) {
    fggrus = nv(request.getParameter("wFggrus"));
    fgfunc = nv(request.getParameter("wFgfunc"));
  } else {
    fggrus = request.getParameter("fggrus") == null ? nv(miEntorno.getUggrus()) : request.getParameter("fggrus");
    fgfunc = nv(request.getParameter("fgfunc"));
  }
%>
<html>
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= h(lit(literales, GrupoFuncion.cEntidad, "Funci\u00f3n del grupo")) %></title></head>
<body>
<h2><%= h(lit(literales, GrupoFuncion.cEntidad, "Funci\u00f3n del grupo")) %></h2>
<%= listaErrores(literales, vError, vAviso, cMensaje) %>
<form method="post" action="<%= h(SesionVirtual.encodeURL(request, response, cRutaMante + "FuncionGrupoABMServlet")) %>">
<%= oculto("nAvisos", nAvisos) %><%= oculto("wAccionAnt", cAccionAnt) %>
<table>
<tr><td><%= h(lit(literales, "va.grupo", "Grupo")) %></td><td><%= fijo("wFggrus", fggrus, 10) %></td></tr>
<tr><td><%= h(lit(literales, "va.funcion", "Funci\u00f3n")) %></td><td><%= lAlta ? texto("wFgfunc", fgfunc, 10) : fijo("wFgfunc", fgfunc, 10) %>
  <%= "".equals(fgfunc) ? "" : h(lit(literales, fgfunc, "")) %></td></tr>
</table>
<% if (lAlta) { %><%= boton("A", lit(literales, "va.conceder", "Conceder")) %><% } else { %><%= boton("B", lit(literales, "va.quitar", "Quitar")) %><% } %>
<button type="button" onclick="top.close();"><%= h(lit(literales, "va.cerrar", "Cerrar")) %></button>
</form>
</body>
</html>
