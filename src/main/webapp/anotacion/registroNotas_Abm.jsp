<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Cambio de las observaciones (notas) de una anotacion (RegistroNotasABMServlet, accion M).
  String cReapua = val(request, "wReapua", par(request, "reapua"));
  String retire = "", resure = "", reobse = "", reasun = "";
  Registro oReg = new Registro(miEntorno.getLocale());
  Conexion oCnx = new Conexion(oSesion);
  try {
    if (oReg.leeDatos(miEntorno, cReapua, oCnx)) {
      retire = oReg.getRetire(); resure = oReg.getResure(); reobse = oReg.getReobse(); reasun = oReg.getReasun();
    }
  } finally { oCnx.cerrarConexion(); }
  retire = val(request, "wRetire", retire); resure = val(request, "wResure", resure);
  String an = retire + resure;
%>
<html><head><title><%= h(lit(literales, "va.notas", "Notas")) %></title>
<link rel="stylesheet" href="<%= h(cEstilos) %>" type="text/css"></head>
<body>
<h3><%= h(lit(literales, "va.notas", "Notas")) %> <%= h(cReapua) %></h3>
<% int nAvisos = errores(out, request, literales); %>
<p><%= h(lit(literales, "va.asunto", "Asunto")) %>: <%= h(reasun) %></p>
<form name="fNotas" method="post" action="<%= SesionVirtual.encodeURL(request, response, cRutaAnota + "RegistroNotasABMServlet") %>">
<%= oculto("nAvisos", String.valueOf(nAvisos)) %><%= oculto("wAccion", "M") %><%= oculto("wAccionAnt", val(request, "wAccionAnt", "M")) %>
<%= oculto("wReapua", cReapua) %><%= oculto("wRetire", retire) %><%= oculto("wResure", resure) %>
<p><%= h(lit(literales, "va.observaciones", "Observaciones")) %><br>
<textarea name="wReobse<%= an %>" rows="6" cols="70"><%= h(val(request, "wReobse" + an, reobse)) %></textarea></p>
<p><input type="submit" value="<%= h(lit(literales, "va.modificar", "Modificar")) %>">
<input type="button" value="<%= h(lit(literales, "va.cerrar", "Cerrar")) %>" onclick="top.close()"></p>
</form>
</body></html>
