<%-- Datos de la ventana
int nAnchoVen = 760;
int nAltoVen = 560;
FIN DATOS VENTANA --%>
<%@ include file="/infra/comun.jspf" %>
<%
  Vector<String> vError = (Vector<String>) request.getAttribute("error");
  Vector<String> vAviso = (Vector<String>) request.getAttribute("aviso");
  // Con "error" la pagina viene del servlet (errores o avisos por confirmar)
  boolean lVuelta = (vError != null);
  String cAccion = lVuelta ? nv((String) request.getAttribute("accion")) : nv(request.getParameter("accion"));
  if ("".equals(cAccion)) cAccion = "A";
  String cAccionAnt = lVuelta ? nv((String) request.getAttribute("wAccionAnt")) : "";
  int nAvisos = (lVuelta && vAviso != null) ? vAviso.size() : 0;
  Map<String, String> v = new HashMap<String, String>();
  String cMensaje = "";
  if (lVuelta) {
    for (String f : new String[] {"wMacodi", "wMadeno", "wMatema", "wMaarch"}) v.put(f, nv((String) request.getAttribute(f)));
  } else {
    Conexion oCnx = null;
    try {
      oCnx = new Conexion(oSesion);
      if ("A".equals(cAccion)) {
      } else {
        Manual o = new Manual(miEntorno.getLocale());
        String cCod = nv(request.getParameter("macodi"));
        if (!o.leeDatos(miEntorno, cCod, oCnx)) cMensaje = nv(o.getMadeno());
        v.put("wMacodi", cCod); v.put("wMadeno", o.getMadeno()); v.put("wMatema", o.getMatema()); v.put("wMaarch", o.getMaarch());
      }
    } catch (Exception e) {
      cMensaje = mensaje(e);
    } finally {
      if (oCnx != null) try { oCnx.cerrarConexion(); } catch (Exception e) {}
    }
  }
  for (String f : new String[] {"wMacodi", "wMadeno", "wMatema", "wMaarch"}) if (v.get(f) == null) v.put(f, "");
  boolean lAlta = "A".equals(cAccion);
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title><%= h(lit(literales, "va.manuales")) %></title>
<link rel="stylesheet" href="<%= h(rutas.getString("cEstilos")) %>" type="text/css">
<style>body{font-family:Verdana,Arial,sans-serif;font-size:12px} table.lista td,table.lista th{border:1px solid #ccc;padding:2px 5px} .error{color:#b00} .aviso{color:#a60}</style>
<script>
function accion(cAcc) { document.forms[0].wAccion.value = cAcc; }
function buscar(cPagina, cCampo) {
  window.open(cPagina + "&campo=" + cCampo, "", "toolbar=no,menubar=no,status=no,scrollbars=yes,resizable=yes,width=600,height=500");
}
</script>
</head>
<body>
<h3><%= h(lit(literales, "va.manuales")) %></h3>
<% if (!"".equals(cMensaje)) { %><p class="error"><%= h(cMensaje) %></p><% } %>
<% if (vError != null && !vError.isEmpty()) { %><ul class="error"><% for (int i = 0; i < vError.size(); i++) { %><li><%= h(vError.elementAt(i)) %></li><% } %></ul><% } %>
<% if (vAviso != null && !vAviso.isEmpty()) { %><p class="aviso"><%= h(lit(literales, "va.confirmarAvisos")) %></p><ul class="aviso"><% for (int i = 0; i < vAviso.size(); i++) { %><li><%= h(vAviso.elementAt(i)) %></li><% } %></ul><% } %>
<form name="formulario" method="post" enctype="multipart/form-data" action="<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "ManualABMServlet")) %>">
<input type="hidden" name="wAccion" value="<%= h(cAccion) %>">
<input type="hidden" name="wAccionAnt" value="<%= h(cAccionAnt) %>">
<input type="hidden" name="nAvisos" value="<%= nAvisos %>">
<table>
<tr><td><%= h(lit(literales, "va.codigo")) %></td><td><input type="text" name="wMacodi" value="<%= h(v.get("wMacodi")) %>" size="20"<%= lAlta ? "" : " readonly" %>></td></tr>
<tr><td><%= h(lit(literales, "va.nombre")) %></td><td><input type="text" name="wMadeno" value="<%= h(v.get("wMadeno")) %>" size="50"<%= lAlta ? "" : " readonly" %>></td></tr>
<tr><td><%= h(lit(literales, "va.tema")) %></td><td><input type="text" name="wMatema" value="<%= h(v.get("wMatema")) %>" size="30"></td></tr>
</table>
<% if (lAlta) { %><p><%= h(lit(literales, "va.archivo")) %> <input type="file" name="wMaarch"></p><% } else { %>
<p><%= h(lit(literales, "va.archivo")) %> <input type="text" name="wMaarch" value="<%= h(v.get("wMaarch")) %>" readonly>
<a target="_blank" href="<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "ManualVerServlet") + "&macodi=" + u(v.get("wMacodi")) + "&maarch=" + u(v.get("wMaarch"))) %>"><%= h(lit(literales, "va.ver")) %></a></p><% } %>
<p>
<% if (lAlta) { %><input type="submit" value="<%= h(lit(literales, "va.aceptar")) %>" onclick="accion('A')">
<% } else { %><input type="submit" value="<%= h(lit(literales, "va.modificar")) %>" onclick="accion('M')">
<input type="submit" value="<%= h(lit(literales, "va.borrar")) %>" onclick="accion('B')">
<% } %>
<input type="button" value="<%= h(lit(literales, "va.cerrar")) %>" onclick="top.close()">
</p>
</form>
</body>
</html>
