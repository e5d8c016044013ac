<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Supervision de cambios de terceros: TerceroAuditoria.leePantallaSuper con el filtro que
  // SuperTerceFilServlet deja en la URL (tcfeyhD, tcfeyhH, tcusua, tcgrus, tctipo, swinco).
  String cTitulo = lit(literales, "va.superTerce", "Supervisi\u00f3n de cambios de terceros");
  String tcfeyhD = par(request, "tcfeyhD"), tcfeyhH = par(request, "tcfeyhH"), tcusua = par(request, "tcusua");
  String tcgrus = par(request, "tcgrus"), tctipo = par(request, "tctipo"), swinco = par(request, "swinco");
  boolean lFiltro = !"".equals(par(request, "primera")) || request.getParameter("pantalla") != null;
  int nRegsPan = 15;
  int nPantalla = 1;
  try { nPantalla = Integer.parseInt(par(request, "pantalla")); } catch (Exception e) {}
  @SuppressWarnings("unchecked")
  Vector<String[]> vPan = (Vector<String[]>) oSesion.getAttribute("vPanSuperTerce");
  if (vPan == null || "N".equals(par(request, "primera"))) { vPan = new Vector<String[]>(); oSesion.setAttribute("vPanSuperTerce", vPan); nPantalla = 1; }
  DatosPan oDatos = null;
  String cError = "";
  if (lFiltro) {
    Conexion oCnx = new Conexion(oSesion);
    try {
      oDatos = new TerceroAuditoria(miEntorno.getLocale()).leePantallaSuper(miEntorno, vPan, nRegsPan, nPantalla,
          tcfeyhD, tcfeyhH, tcusua, tcgrus, tctipo, swinco, "", oCnx);
    } catch (MensajeException e) {
      cError = MensajeException.getMensaje();
    } finally {
      oCnx.cerrarConexion();
    }
  }
  String cResto = "&tcfeyhD=" + u(tcfeyhD) + "&tcfeyhH=" + u(tcfeyhH) + "&tcusua=" + u(tcusua) + "&tcgrus=" + u(tcgrus)
      + "&tctipo=" + u(tctipo) + "&swinco=" + u(swinco);
  String cFil = SesionVirtual.encodeURL(request, response, cRutaConsu + "superTerce_Fil.jsp") + cResto;
  String cEsta = SesionVirtual.encodeURL(request, response, cRutaConsu + "superTerce_Sfl.jsp") + cResto;
%>
<html><head><title><%= h(cTitulo) %></title>
<link rel="stylesheet" href="<%= h(cEstilos) %>" type="text/css">
<%= cAbrir %>
<script>
function filtrar() { abrir('<%= js(cFil) %>', '<%= js(cTitulo) %>', 'RED_SUPERTERCE_Fil', 550, 400); }
<% if (!lFiltro) { %>window.onload = filtrar;<% } %>
</script>
</head>
<body>
<h3><%= h(cTitulo) %></h3>
<p><a href="javascript:filtrar()"><%= h(lit(literales, "va.filtrar", "Filtrar")) %></a></p>
<% if (!"".equals(cError)) { %><div class="error"><%= h(cError) %></div><% } %>
<% if (oDatos != null) { String[][] aDatos = oDatos.getADatos(); %>
<table border="1" cellspacing="0">
<tr><th><%= h(lit(literales, "va.fecha", "Fecha")) %></th><th><%= h(lit(literales, "va.codigo", "C\u00f3digo")) %></th><th><%= h(lit(literales, "va.nombre", "Nombre")) %></th>
<th><%= h(lit(literales, "va.dni", "DNI")) %></th><th><%= h(lit(literales, "va.poblacion", "Poblaci\u00f3n")) %></th><th><%= h(lit(literales, "va.direccion", "Direcci\u00f3n")) %></th></tr>
<% for (int i = 0; i < aDatos.length; i++) { String[] r = aDatos[i]; %>
<tr><td><%= h(r[1]) %></td><td><%= h(r[6]) %></td><td><%= h(r[2]) %></td><td><%= h(r[5]) %></td><td><%= h(r[3]) %></td><td><%= h(r[4]) %></td></tr>
<% } %>
</table>
<p><% if (nPantalla > 1) { %><a href="<%= cEsta %>&pantalla=<%= nPantalla - 1 %>"><%= h(lit(literales, "va.anterior", "Anterior")) %></a><% } %>
<% if (oDatos.getHayMasReg()) { %><a href="<%= cEsta %>&pantalla=<%= nPantalla + 1 %>"><%= h(lit(literales, "va.siguiente", "Siguiente")) %></a><% } %></p>
<% } %>
</body></html>
