<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="mantComun.jspf" %>
<%
  // Alta (accion=A) o baja (accion=B, clave apgrus + approc) del acceso de un grupo a un procedimiento.
  boolean lAlta = "".equals(cAccion) || "A".equals(cAccion);
  String apgrus, approc;
  if (lVuelta) {
    apgrus = nv(request.getParameter("wApgrus"));
    approc = nv(request.getParameter("wApproc"));
  } else {
    apgrus = request.getParameter("apgrus") == null ? nv(miEntorno.getUggrus()) : request.getParameter("apgrus");
    approc = nv(request.getParameter("approc"));
  }
  String psnops = nv(request.getParameter("psnops"));
%>
<html>
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= esc(lit(literales, AutoProcedimiento.cEntidad, "Procedimiento del grupo")) %></title></head>
<body>
<h2><%= esc(lit(literales, AutoProcedimiento.cEntidad, "Procedimiento del grupo")) %></h2>
<%= listaErrores(literales, vError, vAviso, cMensaje) %>
<form method="post" action="<%= esc(SesionVirtual.encodeURL(request, response, cRutaMante + "AutoProcedimientoABMServlet")) %>">
<%= oculto("nAvisos", nAvisos) %><%= oculto("wAccionAnt", cAccionAnt) %>
<table>
<tr><td><%= esc(lit(literales, "vm.grupo", "Grupo")) %></td><td><%= fijo("wApgrus", apgrus, 10) %></td></tr>
<tr><td><%= esc(lit(literales, "vm.procedimiento", "Procedimiento")) %></td><td><%= lAlta ? texto("wApproc", approc, 12) : fijo("wApproc", approc, 12) %> <%= esc(psnops) %></td></tr>
</table>
<% if (lAlta) { %><%= boton("A", lit(literales, "vm.alta", "Alta")) %><% } else { %><%= boton("B", lit(literales, "vm.borrar", "Borrar")) %><% } %>
<button type="button" onclick="top.close();"><%= esc(lit(literales, "vm.cerrar", "Cerrar")) %></button>
</form>
</body>
</html>
