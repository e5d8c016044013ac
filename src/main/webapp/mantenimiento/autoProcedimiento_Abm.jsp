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
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= h(lit(literales, AutoProcedimiento.cEntidad, "Procedimiento del grupo")) %></title></head>
<body>
<h2><%= h(lit(literales, AutoProcedimiento.cEntidad, "Procedimiento del grupo")) %></h2>
<%= listaErrores(literales, vError, vAviso, cMensaje) %>
<form method="post" action="<%= h(SesionVirtual.encodeURL(request, response, cRutaMante + "AutoProcedimientoABMServlet")) %>">
<%= oculto("nAvisos", nAvisos) %><%= oculto("wAccionAnt", cAccionAnt) %>
<table>
<tr><td><%= h(lit(literales, "va.grupo", "Grupo")) %></td><td><%= fijo("wApgrus", apgrus, 10) %></td></tr>
<tr><td><%= h(lit(literales, "va.procedimiento", "Procedimiento")) %></td><td><%= lAlta ? texto("wApproc", approc, 12) : fijo("wApproc", approc, 12) %> <%= h(psnops) %></td></tr>
</table>
<% if (lAlta) { %><%= boton("A", lit(literales, "va.alta", "Alta")) %><% } else { %><%= boton("B", lit(literales, "va.borrar", "Borrar")) %><% } %>
<button type="button" onclick="top.close();"><%= h(lit(literales, "va.cerrar", "Cerrar")) %></button>
</form>
</body>
</html>
