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
  // Parametros que se conservan de una pantalla a otra
  String cPars = "&orden=" + u(cOrden) + "&filtro=" + u(cFiltro);
  String cUrlPag = SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "manual_Sfl.jsp");
  // Las fichas se abren en una ventana con el contenedor marcosMain.jsp, como hace el codigo
  String cUrlAbm = rutas.getString("cRutaInfra") + "marcosMain.jsp?titulo=" + u(lit(literales, "va.manuales")) + "&paginaTop=" + SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "manual_Abm.jsp");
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
      oDatos = new Manual(miEntorno.getLocale()).leePantalla(miEntorno, vPan, nRegsPan, p, cOrden, "", cFiltro, "", oCnx);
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
<title><%= h(lit(literales, "va.manuales")) %></title>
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
<h3><%= h(lit(literales, "va.manuales")) %></h3>
<% if (!"".equals(cMensaje)) { %><p class="error"><%= h(cMensaje) %></p><% } %>
<form name="filtro" method="get" action="<%= h(rutas.getString("cRutaMante") + "manual_Sfl.jsp") %>">
<input type="hidden" name="sv" value="<%= h(request.getParameter("sv")) %>">
<%= h(lit(literales, "va.orden")) %> <select name="orden"><option value="1"<%= "1".equals(cOrden) ? " selected" : "" %>><%= h(lit(literales, "va.porCodigo")) %></option><option value="2"<%= "2".equals(cOrden) ? " selected" : "" %>><%= h(lit(literales, "va.porNombre")) %></option></select>
<%= h(lit(literales, "va.filtro")) %> <input type="text" name="filtro" value="<%= h(cFiltro) %>">
<input type="submit" value="<%= h(lit(literales, "va.buscar")) %>">
</form>
<p><a href="javascript:abrir('<%= h(cUrlAbm + "&accion=A&modo=") %>')"><%= h(lit(literales, "va.alta")) %></a></p>
<table class="lista">
<tr><th><%= h(lit(literales, "va.codigo")) %></th><th><%= h(lit(literales, "va.nombre")) %></th><th><%= h(lit(literales, "va.archivo")) %></th><th><%= h(lit(literales, "va.tema")) %></th><th></th></tr>
<% for (int i = 0; i < aDatos.length; i++) { String[] a = aDatos[i]; String cClave = "&macodi=" + u(a[0]); %>
<tr><td><a href="javascript:abrir('<%= h(cUrlAbm + "&accion=M" + cClave + "&modo=") %>')"><%= h(a[0]) %></a></td><td><%= h(a[1]) %></td><td><%= h(a[2]) %></td><td><%= h(a[3]) %></td><td><a href="javascript:abrir('<%= h(cUrlAbm + "&accion=B" + cClave + "&modo=") %>')"><%= h(lit(literales, "va.borrar")) %></a> <a target="_blank" href="<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "ManualVerServlet") + "&macodi=" + u(a[0]) + "&maarch=" + u(a[2])) %>"><%= h(lit(literales, "va.ver")) %></a></td></tr>
<% } %>
</table>
<p>
<% if (nPan > 1) { %><a href="<%= h(cUrlPag + cPars + "&pantalla=" + (nPan - 1)) %>"><%= h(lit(literales, "va.anterior")) %></a><% } %>
<% if (lMas) { %><a href="<%= h(cUrlPag + cPars + "&pantalla=" + (nPan + 1)) %>"><%= h(lit(literales, "va.siguiente")) %></a><% } %>
</p>
</body>
</html>
