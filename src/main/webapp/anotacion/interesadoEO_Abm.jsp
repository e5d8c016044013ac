<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Datos de contacto de una unidad organizativa como interesada (InteresadoEOABMServlet): se abre con
  // eovers y eouorg (version y unidad) y lee la unidad con UOrganica.leeDatos.
  String eovers = val(request, "wEovers", "".equals(par(request, "eovers")) ? miEntorno.getCgvers() : par(request, "eovers"));
  String eouorg = val(request, "wEouorg", par(request, "eouorg"));
  boolean lReenvio = request.getAttribute("error") != null;
  String[] aCampos = {"wEonoeo", "wEonoea", "wEouord", "wEoobde", "wEoobso", "wEocodp", "wEoidpd", "wPdpais", "wPdpobl", "wPddire",
                      "wEotele", "wEonfax", "wEocoin", "wEocoex", "wEohora", "wEoobse", "wEoreco"};
  String[] aEtiq = {"Nombre", "Nombre abreviado", "Unidad de dependencia", "Observaciones (destino)", "Observaciones (origen)",
                    "C\u00f3digo postal", "Direcci\u00f3n (c\u00f3digo)", "Pa\u00eds", "Poblaci\u00f3n", "Direcci\u00f3n", "Tel\u00e9fono", "Fax",
                    "Correo interno", "Correo externo", "Horario", "Observaciones", "Recibe correo"};
  // Clave en Literales de la etiqueta de cada campo (aEtiq, el texto si falta).
  String[] aClave = {"va.nombre", "va.nombreAbreviado", "va.unidadDependencia", "va.observacionesDestino", "va.observacionesOrigen",
                     "va.codigoPostal", "va.direccionCodigo", "va.pais", "va.poblacion", "va.direccion", "va.telefono", "va.fax",
                     "va.correoInterno", "va.correoExterno", "va.horario", "va.observaciones", "va.recibeCorreo"};
  String[] aValor = new String[aCampos.length];
  for (int i = 0; i < aValor.length; i++) aValor[i] = "";
  if (!lReenvio && !"".equals(eouorg)) {
    UOrganica oUO = new UOrganica(eovers, miEntorno.getLocale());
    Conexion oCnx = new Conexion(oSesion);
    try {
      if (oUO.leeDatos(eouorg, miEntorno, oCnx)) {
        String[] a = {oUO.getEonoeo(), oUO.getEonoea(), oUO.getEouord(), oUO.getEoobde(), oUO.getEoobso(), oUO.getEocodp(), oUO.getEoidpd(),
                      oUO.getPdpais(), oUO.getPdpobl(), oUO.getPddire(), oUO.getEotele(), oUO.getEonfax(), oUO.getEocoin(), oUO.getEocoex(),
                      oUO.getEohora(), oUO.getEoobse(), oUO.getEoreco()};
        for (int i = 0; i < a.length; i++) aValor[i] = a[i] == null ? "" : a[i];
      }
    } finally { oCnx.cerrarConexion(); }
  }
  for (int i = 0; i < aValor.length; i++) aValor[i] = val(request, aCampos[i], aValor[i]);
%>
<html><head><title><%= h(lit(literales, "va.interesadoEO", "Unidad organizativa interesada")) %></title>
<link rel="stylesheet" href="<%= h(cEstilos) %>" type="text/css"></head>
<body>
<h3><%= h(lit(literales, "va.interesadoEO", "Unidad organizativa interesada")) %></h3>
<% int nAvisos = errores(out, request, literales); %>
<form name="fUO" method="get" action="<%= SesionVirtual.encodeURL(request, response, cRutaAnota + "interesadoEO_Abm.jsp") %>">
<%= oculto("sv", oSesion.getId()) %>
<%= h(lit(literales, "va.version", "Versi\u00f3n")) %> <%= campo("eovers", eovers, 4) %>
<%= h(lit(literales, "va.unidad", "Unidad")) %> <%= campo("eouorg", eouorg, 12) %>
<input type="submit" value="<%= h(lit(literales, "va.leer", "Leer")) %>">
</form>
<form name="fInteresadoEO" method="post" action="<%= SesionVirtual.encodeURL(request, response, cRutaAnota + "InteresadoEOABMServlet") %>">
<%= oculto("nAvisos", String.valueOf(nAvisos)) %><%= oculto("wAccion", "M") %><%= oculto("wAccionAnt", val(request, "wAccionAnt", "M")) %>
<%= oculto("wEovers", eovers) %><%= oculto("wEouorg", eouorg) %>
<table>
<% for (int i = 0; i < aCampos.length; i++) { %>
<tr><td><%= h(lit(literales, aClave[i], aEtiq[i])) %></td><td><%= campo(aCampos[i], aValor[i], 40) %></td></tr>
<% } %>
</table>
<p><input type="submit" value="<%= h(lit(literales, "va.modificar", "Modificar")) %>">
<input type="button" value="<%= h(lit(literales, "va.cerrar", "Cerrar")) %>" onclick="top.close()"></p>
</form>
</body></html>
