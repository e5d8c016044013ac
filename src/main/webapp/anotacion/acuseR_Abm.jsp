<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Acuse de recibo de una anotacion (AcuseRABMServlet): anota la fecha de recepcion y permite
  // cambiar la unidad de destino, el asunto y las observaciones.
  String cReapua = val(request, "wReapua", par(request, "reapua"));
  String retire = "", resure = "", reduor = "", reasun = "", reobse = "", rerece = "";
  Registro oReg = new Registro(miEntorno.getLocale());
  Conexion oCnx = new Conexion(oSesion);
  try {
    if (oReg.leeDatos(miEntorno, cReapua, oCnx)) {
      retire = oReg.getRetire(); resure = oReg.getResure(); reduor = oReg.getReduor();
      reasun = oReg.getReasun(); reobse = oReg.getReobse(); rerece = oReg.getRerece();
    }
  } finally { oCnx.cerrarConexion(); }
  retire = val(request, "wRetire", retire); resure = val(request, "wResure", resure);
  String an = retire + resure;
  String cAccion = "M";
%>
<html><head><title><%= h(lit(literales, "va.recibo", "Acuse de recibo")) %></title>
<link rel="stylesheet" href="<%= h(cEstilos) %>" type="text/css"></head>
<body>
<h3><%= h(lit(literales, "va.recibo", "Acuse de recibo")) %> <%= h(cReapua) %></h3>
<% int nAvisos = errores(out, request, literales); %>
<% if (!"".equals(rerece)) { %><p><%= h(lit(literales, "va.recepcion", "Recepci\u00f3n")) %>: <%= h(rerece) %></p><% } %>
<form name="fAcuseR" method="post" action="<%= SesionVirtual.encodeURL(request, response, cRutaAnota + "AcuseRABMServlet") %>">
<%= oculto("nAvisos", String.valueOf(nAvisos)) %><%= oculto("wAccion", cAccion) %><%= oculto("wAccionAnt", val(request, "wAccionAnt", cAccion)) %>
<%= oculto("wReapua", cReapua) %><%= oculto("wRetire", retire) %><%= oculto("wResure", resure) %>
<table>
<tr><td><%= h(lit(literales, "va.uDestino", "Unidad de destino")) %></td><td><%= campo("wReduor" + an, val(request, "wReduor" + an, reduor), 12) %></td></tr>
<tr><td><%= h(lit(literales, "va.asunto", "Asunto")) %></td><td><textarea name="wReasun<%= an %>" rows="3" cols="60"><%= h(val(request, "wReasun" + an, reasun)) %></textarea></td></tr>
<tr><td><%= h(lit(literales, "va.observaciones", "Observaciones")) %></td><td><textarea name="wReobse<%= an %>" rows="3" cols="60"><%= h(val(request, "wReobse" + an, reobse)) %></textarea></td></tr>
</table>
<p><input type="submit" value="<%= h(lit(literales, "va.aceptar", "Aceptar")) %>">
<input type="button" value="<%= h(lit(literales, "va.cerrar", "Cerrar")) %>" onclick="top.close()"></p>
</form>
</body></html>
