<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Activa o desactiva un elemento de la lista de distribucion de trabajo (redlidiw) antes del alta
  // por lista (ListaDistribucionElementoTrabajoABMServlet, accion M). Parametros lesora, legrus,
  // lenume, leorda; leacti vacio = activo.
  String lesora = val(request, "wLesora", par(request, "lesora")), legrus = val(request, "wLegrus", par(request, "legrus"));
  String lenume = val(request, "wLenume", par(request, "lenume")), leorda = val(request, "wLeorda", par(request, "leorda"));
  ListaDistribucionElementoTrabajo oEle = new ListaDistribucionElementoTrabajo(lesora, legrus, lenume, miEntorno.getLocale());
  String letipo = "", leiden = "", leacti = "";
  Conexion oCnx = new Conexion(oSesion);
  try {
    if (oEle.leeDatos(leorda, miEntorno, oCnx)) { letipo = oEle.getLetipo(); leiden = oEle.getLeiden(); leacti = oEle.getLeacti(); }
  } finally { oCnx.cerrarConexion(); }
  if (leacti == null) leacti = "";
  letipo = val(request, "wLetipo", letipo); leiden = val(request, "wLeiden", leiden);
%>
<html><head><title><%= h(lit(literales, "va.elementoLista", "Elemento de la lista")) %></title>
<link rel="stylesheet" href="<%= h(cEstilos) %>" type="text/css"></head>
<body>
<h3><%= h(lit(literales, "va.elementoLista", "Elemento de la lista")) %> <%= h(leorda) %></h3>
<% int nAvisos = errores(out, request, literales); %>
<form name="fElemento" method="post" action="<%= SesionVirtual.encodeURL(request, response, cRutaAnota + "ListaDistribucionElementoTrabajoABMServlet") %>">
<%= oculto("nAvisos", String.valueOf(nAvisos)) %><%= oculto("wAccion", "M") %><%= oculto("wAccionAnt", val(request, "wAccionAnt", "M")) %>
<%= oculto("wLesora", lesora) %><%= oculto("wLegrus", legrus) %><%= oculto("wLenume", lenume) %><%= oculto("wLeorda", leorda) %>
<%= oculto("wLetipo", letipo) %><%= oculto("wLeiden", leiden) %>
<p><%= h(letipo) %> <%= h(leiden) %></p>
<p><%= lista("wLeacti", leacti, new String[] {"=" + lit(literales, "va.activo", "Activo"), ("".equals(leacti) ? "N" : leacti) + "=" + lit(literales, "va.inactivo", "Inactivo")}) %></p>
<p><input type="submit" value="<%= h(lit(literales, "va.modificar", "Modificar")) %>">
<input type="button" value="<%= h(lit(literales, "va.cerrar", "Cerrar")) %>" onclick="top.close()"></p>
</form>
</body></html>
