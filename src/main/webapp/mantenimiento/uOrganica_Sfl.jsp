<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%>
<%@ include file="/infra/comun.jspf" %>
<%
  String cFiltro = nv(request.getParameter("filtro"));
  String cOrden = request.getParameter("orden"); if (cOrden == null || "".equals(cOrden)) cOrden = "1";
  int nPan = 1; try { nPan = Integer.parseInt(request.getParameter("pantalla")); } catch (Exception e) { nPan = 1; }
  if (nPan < 1) nPan = 1;
  int nRegsPan = 15;
  String cEovers = request.getParameter("eovers"); if (cEovers == null || "".equals(cEovers)) cEovers = miEntorno.getCgvers();
  String cOrdena = request.getParameter("ordena"); if (cOrdena == null || "".equals(cOrdena)) cOrdena = "1";
  String cCrite = request.getParameter("crite"); if (cCrite == null || "".equals(cCrite)) cCrite = "1";
  String cSituar = request.getParameter("situar"); if (cSituar == null || "".equals(cSituar)) cSituar = "";
  String cPdpais = request.getParameter("pdpais"); if (cPdpais == null || "".equals(cPdpais)) cPdpais = "";
  String cPdpobl = request.getParameter("pdpobl"); if (cPdpobl == null || "".equals(cPdpobl)) cPdpobl = "";
  String cFiltroN = request.getParameter("filtroN"); if (cFiltroN == null || "".equals(cFiltroN)) cFiltroN = cFiltro;
  String cFiltroD = request.getParameter("filtroD"); if (cFiltroD == null || "".equals(cFiltroD)) cFiltroD = "";
  String cFiltroC = request.getParameter("filtroC"); if (cFiltroC == null || "".equals(cFiltroC)) cFiltroC = "";
  String cSelec1 = request.getParameter("selec1"); if (cSelec1 == null || "".equals(cSelec1)) cSelec1 = "";
  String cSelec2 = request.getParameter("selec2"); if (cSelec2 == null || "".equals(cSelec2)) cSelec2 = "";
  String cSelec3 = request.getParameter("selec3"); if (cSelec3 == null || "".equals(cSelec3)) cSelec3 = "";
  String cSoloCabe = request.getParameter("soloCabe"); if (cSoloCabe == null || "".equals(cSoloCabe)) cSoloCabe = "";
  String cSoloActi = request.getParameter("soloActi"); if (cSoloActi == null || "".equals(cSoloActi)) cSoloActi = "";
  String cSoloNoGENES = request.getParameter("soloNoGENES"); if (cSoloNoGENES == null || "".equals(cSoloNoGENES)) cSoloNoGENES = "";
  // Parametros que se conservan de una pantalla a otra
  String cPars = "&orden=" + u(cOrden) + "&filtro=" + u(cFiltro) + "&eovers=" + u(cEovers) + "&ordena=" + u(cOrdena) + "&crite=" + u(cCrite) + "&situar=" + u(cSituar) + "&pdpais=" + u(cPdpais) + "&pdpobl=" + u(cPdpobl) + "&filtroN=" + u(cFiltroN) + "&filtroD=" + u(cFiltroD) + "&filtroC=" + u(cFiltroC) + "&selec1=" + u(cSelec1) + "&selec2=" + u(cSelec2) + "&selec3=" + u(cSelec3) + "&soloCabe=" + u(cSoloCabe) + "&soloActi=" + u(cSoloActi) + "&soloNoGENES=" + u(cSoloNoGENES);
  String cUrlPag = SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "uOrganica_Sfl.jsp");
  // Las fichas se abren en una ventana con el contenedor marcosMain.jsp, como hace el codigo
  String cUrlAbm = rutas.getString("cRutaInfra") + "marcosMain.jsp?titulo=" + u(lit(literales, "va.uOrganica")) + "&paginaTop=" + SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "uOrganica_Abm.jsp");
  String[][] aDatos = new String[0][0];
  boolean lMas = false;
  String cMensaje = "";
  Conexion oCnx = null;
  try {
    oCnx = new Conexion(oSesion);
    Vector<String[]> vPan = new Vector<String[]>();
    DatosPan oDatos = null;
    // La paginacion por clave necesita las pantallas anteriores: se recorren hasta la pedida
    for (int p = 1; p <= nPan; p++) {
      oDatos = new UOrganica(cEovers, miEntorno.getLocale()).leePantalla(cPdpais, cPdpobl, vPan, nRegsPan, p, cOrdena, cCrite, cSituar, cFiltroN, cFiltroD, cFiltroC, cSoloCabe, "", cSoloActi, cSelec1, cSelec2, cSelec3, cSoloNoGENES, miEntorno, oCnx);
      if (p < nPan && !oDatos.getHayMasReg()) { nPan = p; break; }
    }
    aDatos = oDatos.getADatos();
    lMas = oDatos.getHayMasReg();
  } catch (Exception e) {
    cMensaje = mensaje(e);
  } finally {
    if (oCnx != null) try { oCnx.cerrarConexion(); } catch (Exception e) {}
  }
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title><%= h(lit(literales, "va.uOrganica")) %></title>
<link rel="stylesheet" href="<%= h(rutas.getString("cEstilos")) %>" type="text/css">
<style>body{font-family:Verdana,Arial,sans-serif;font-size:12px} table.lista td,table.lista th{border:1px solid #ccc;padding:2px 5px} .error{color:#b00} .aviso{color:#a60}</style>
<script>
function abrir(cUrl) {
  var oVen = window.open(cUrl, "", "toolbar=no,menubar=no,status=no,scrollbars=yes,resizable=yes,width=760,height=560");
  // Al cerrarse la ventana se vuelve a cargar la lista, para que muestre los cambios.
  if (oVen) { var nVig = setInterval(function() { if (oVen.closed) { clearInterval(nVig); location.reload(); } }, 500); }
}
</script>
</head>
<body>
<h3><%= h(lit(literales, "va.uOrganica")) %></h3>
<% if (!"".equals(cMensaje)) { %><p class="error"><%= h(cMensaje) %></p><% } %>
<form name="filtro" method="get" action="<%= h(rutas.getString("cRutaMante") + "uOrganica_Sfl.jsp") %>">
<input type="hidden" name="sv" value="<%= h(request.getParameter("sv")) %>">
<input type="hidden" name="eovers" value="<%= h(cEovers) %>">
<input type="hidden" name="ordena" value="<%= h(cOrdena) %>">
<input type="hidden" name="crite" value="<%= h(cCrite) %>">
<input type="hidden" name="situar" value="<%= h(cSituar) %>">
<input type="hidden" name="pdpais" value="<%= h(cPdpais) %>">
<input type="hidden" name="pdpobl" value="<%= h(cPdpobl) %>">
<input type="hidden" name="filtroN" value="<%= h(cFiltroN) %>">
<input type="hidden" name="filtroD" value="<%= h(cFiltroD) %>">
<input type="hidden" name="filtroC" value="<%= h(cFiltroC) %>">
<input type="hidden" name="selec1" value="<%= h(cSelec1) %>">
<input type="hidden" name="selec2" value="<%= h(cSelec2) %>">
<input type="hidden" name="selec3" value="<%= h(cSelec3) %>">
<input type="hidden" name="soloCabe" value="<%= h(cSoloCabe) %>">
<input type="hidden" name="soloActi" value="<%= h(cSoloActi) %>">
<input type="hidden" name="soloNoGENES" value="<%= h(cSoloNoGENES) %>">
<%= h(lit(literales, "va.orden")) %> <select name="orden"><option value="1"<%= "1".equals(cOrden) ? " selected" : "" %>><%= h(lit(literales, "va.porCodigo")) %></option></select>
<%= h(lit(literales, "va.filtro")) %> <input type="text" name="filtro" value="<%= h(cFiltro) %>">
<input type="submit" value="<%= h(lit(literales, "va.buscar")) %>">
</form>
<p><a href="javascript:abrir('<%= h(cUrlAbm + "&accion=A" + "&eovers=" + u(cEovers) + "&modo=") %>')"><%= h(lit(literales, "va.alta")) %></a></p>
<p><a href="javascript:window.open('<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "uOrganica_Fil.jsp") + cPars) %>', '', 'toolbar=no,menubar=no,status=no,scrollbars=yes,resizable=yes,width=600,height=520'); void(0)"><%= h(lit(literales, "va.filtrar")) %></a>
| <a target="_blank" href="<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "UOrganicaLisServlet") + "&ordena=" + u(cOrdena) + "&crite=" + u(cCrite) + "&situar=" + u(cSituar) + "&filtroN=" + u(cFiltroN) + "&filtroD=" + u(cFiltroD) + "&filtroC=" + u(cFiltroC) + "&eovers=" + u(cEovers) + "&soloCabe=" + u(cSoloCabe) + "&soloActi=" + u(cSoloActi) + "&selec1=" + u(cSelec1) + "&selec2=" + u(cSelec2) + "&selec3=" + u(cSelec3) + "&pdpais=" + u(cPdpais) + "&pdpobl=" + u(cPdpobl) + "&formato=V") %>"><%= h(lit(literales, "va.imprimir")) %></a>
| <%= h(lit(literales, "va.version")) %> <%= h(cEovers) %></p>
<table class="lista">
<tr><th><%= h(lit(literales, "va.codigo")) %></th><th><%= h(lit(literales, "va.nombre")) %></th><th><%= h(lit(literales, "va.direccion")) %></th><th></th></tr>
<% for (int i = 0; i < aDatos.length; i++) { String[] a = aDatos[i]; String cClave = "&eovers=" + u(cEovers) + "&eouorg=" + u(a[0]); %>
<tr><td><a href="javascript:abrir('<%= h(cUrlAbm + "&accion=M" + cClave + "&modo=") %>')"><%= h(a[0]) %></a></td><td><%= h(a[1]) %></td><td><%= h(a[2]) %></td><td><a href="javascript:abrir('<%= h(cUrlAbm + "&accion=B" + cClave + "&modo=") %>')"><%= h(lit(literales, "va.borrar")) %></a> <a href="javascript:abrir('<%= h(rutas.getString("cRutaInfra") + "marcosMain.jsp?titulo=" + u(lit(literales, "va.codigoGenes")) + "&paginaTop=" + SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "uOrganicaGenes_Abm.jsp") + "&eovers=" + u(cEovers) + "&eouorg=" + u(a[0]) + "&modo=") %>')"><%= h(lit(literales, "va.codigoGenes")) %></a> <a href="javascript:abrir('<%= h(rutas.getString("cRutaInfra") + "marcosMain.jsp?titulo=" + u(lit(literales, "va.organizacion")) + "&paginaTop=" + SesionVirtual.encodeURL(request, response, rutas.getString("cRutaInfor") + "organizacion_Abm.jsp") + "&accion=M&eovers=" + u(cEovers) + "&eouorg=" + u(a[0]) + "&modo=") %>')"><%= h(lit(literales, "va.organizacion")) %></a> <a href="<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaInfor") + "contacto_Sfl.jsp") + "&ceuorg=" + u(a[0])) %>"><%= h(lit(literales, "va.contactos")) %></a></td></tr>
<% } %>
</table>
<p>
<% if (nPan > 1) { %><a href="<%= h(cUrlPag + cPars + "&pantalla=" + (nPan - 1)) %>"><%= h(lit(literales, "va.anterior")) %></a><% } %>
<% if (lMas) { %><a href="<%= h(cUrlPag + cPars + "&pantalla=" + (nPan + 1)) %>"><%= h(lit(literales, "va.siguiente")) %></a><% } %>
</p>
</body>
</html>
