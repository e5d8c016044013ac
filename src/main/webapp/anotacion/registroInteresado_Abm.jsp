<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Interesados adicionales de una anotacion (RegistroInteresadoABMServlet): rmapup es la anotacion
  // padre; en alta (A) wReapua va vacio y el servlet crea la anotacion del nuevo interesado; en
  // modificacion (M) wReapua es la anotacion del interesado.
  String rmapup = val(request, "rmapup", "");
  String cAccion = val(request, "accion", "A");
  String cHijo = "M".equals(cAccion) ? val(request, "wReapua", par(request, "reapua")) : "";
  String retire = "", resure = "", recoto = "", tondni = "", ntnoto = "";
  DatosPan oDatos = null;
  Conexion oCnx = new Conexion(oSesion);
  try {
    Registro oReg = new Registro(miEntorno.getLocale());
    if (oReg.leeDatos(miEntorno, "".equals(cHijo) ? rmapup : cHijo, oCnx)) {
      retire = oReg.getRetire(); resure = oReg.getResure();
      if (!"".equals(cHijo)) { recoto = oReg.getRecoto(); tondni = oReg.getRendni(); ntnoto = oReg.getRenoto(); }
    }
    oDatos = new red.RegistroInteresado(rmapup, miEntorno.getLocale()).leePantalla(new Vector<String[]>(), 100, 1, "1", "", "", oCnx);
  } finally { oCnx.cerrarConexion(); }
  retire = val(request, "wRetire", retire); resure = val(request, "wResure", resure);
  String an = retire + resure;
  String cSuf = "EE".equals(an) ? "O" : "D";
  String cEsta = SesionVirtual.encodeURL(request, response, cRutaAnota + "registroInteresado_Abm.jsp") + "&rmapup=" + u(rmapup);
%>
<html><head><title><%= h(lit(literales, "va.interesados", "Interesados")) %></title>
<link rel="stylesheet" href="<%= h(cEstilos) %>" type="text/css"></head>
<body>
<h3><%= h(lit(literales, "va.interesados", "Interesados")) %> <%= h(rmapup) %></h3>
<% int nAvisos = errores(out, request, literales); %>
<% if (oDatos != null) { String[][] aDatos = oDatos.getADatos(); %>
<table border="1" cellspacing="0">
<% for (int i = 0; i < aDatos.length; i++) { %>
<tr><td><a href="<%= cEsta %>&accion=M&reapua=<%= u(aDatos[i][0]) %>"><%= h(aDatos[i][0]) %></a></td><td><%= h(aDatos[i][1]) %></td></tr>
<% } %>
</table>
<% } %>
<form name="fInteresado" method="post" action="<%= SesionVirtual.encodeURL(request, response, cRutaAnota + "RegistroInteresadoABMServlet") %>">
<%= oculto("nAvisos", String.valueOf(nAvisos)) %><%= oculto("wAccion", cAccion) %><%= oculto("wAccionAnt", val(request, "wAccionAnt", cAccion)) %>
<%= oculto("rmapup", rmapup) %><%= oculto("wReapua", cHijo) %><%= oculto("wRetire", retire) %><%= oculto("wResure", resure) %>
<table>
<tr><td><%= h(lit(literales, "va.tercero", "C\u00f3digo de tercero")) %></td><td><%= campo("wRecoto", val(request, "wRecoto", recoto), 10) %></td></tr>
<tr><td><%= h(lit(literales, "va.dni", "DNI")) %></td><td><%= campo("wTondni" + cSuf + an, val(request, "wTondni" + cSuf + an, tondni), 12) %></td></tr>
<tr><td><%= h(lit(literales, "va.nombre", "Nombre")) %></td><td><%= campo("wNtnoto" + cSuf + an, val(request, "wNtnoto" + cSuf + an, ntnoto), 50) %></td></tr>
</table>
<p><input type="submit" value="<%= h("M".equals(cAccion) ? lit(literales, "va.modificar", "Modificar") : lit(literales, "va.anadir", "A\u00f1adir")) %>">
<% if ("M".equals(cAccion)) { %><a href="<%= cEsta %>&accion=A"><%= h(lit(literales, "va.alta", "Alta")) %></a><% } %>
<input type="button" value="<%= h(lit(literales, "va.cerrar", "Cerrar")) %>" onclick="top.close()"></p>
</form>
</body></html>
