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
    for (String f : new String[] {"wTrtran", "wTrnotr", "wTrorda"}) v.put(f, nv(request.getParameter(f)));
  } else {
    Conexion oCnx = null;
    try {
      oCnx = new Conexion(oSesion);
      if ("A".equals(cAccion)) {
        v.put("wTrorda", new Soporte(miEntorno.getLocale()).getTrorda(oCnx));
      } else {
        Soporte o = new Soporte(miEntorno.getLocale());
        String cCod = nv(request.getParameter("trtran"));
        if (!o.leeDatos(cCod, oCnx)) cMensaje = nv(o.getTrnotr());
        v.put("wTrtran", cCod); v.put("wTrnotr", o.getTrnotr()); v.put("wTrorda", o.getTrorda());
      }
    } catch (Exception e) {
      cMensaje = mensaje(e);
    } finally {
      if (oCnx != null) try { oCnx.cerrarConexion(); } catch (Exception e) {}
    }
  }
  for (String f : new String[] {"wTrtran", "wTrnotr", "wTrorda"}) if (v.get(f) == null) v.put(f, "");
  boolean lAlta = "A".equals(cAccion);
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title><%= h(lit(literales, "va.soporte")) %></title>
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
<h3><%= h(lit(literales, "va.soporte")) %></h3>
<% if (!"".equals(cMensaje)) { %><p class="error"><%= h(cMensaje) %></p><% } %>
<% if (vError != null && !vError.isEmpty()) { %><ul class="error"><% for (int i = 0; i < vError.size(); i++) { %><li><%= h(vError.elementAt(i)) %></li><% } %></ul><% } %>
<% if (vAviso != null && !vAviso.isEmpty()) { %><p class="aviso"><%= h(lit(literales, "va.confirmarAvisos")) %></p><ul class="aviso"><% for (int i = 0; i < vAviso.size(); i++) { %><li><%= h(vAviso.elementAt(i)) %></li><% } %></ul><% } %>
<form name="formulario" method="post" action="<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "SoporteABMServlet")) %>">
<input type="hidden" name="wAccion" value="<%= h(cAccion) %>">
<input type="hidden" name="wAccionAnt" value="<%= h(cAccionAnt) %>">
<input type="hidden" name="nAvisos" value="<%= nAvisos %>">
<table>
<tr><td><%= h(lit(literales, "va.codigo")) %></td><td><input type="text" name="wTrtran" value="<%= h(v.get("wTrtran")) %>" size="10"<%= lAlta ? "" : " readonly" %>></td></tr>
<tr><td><%= h(lit(literales, "va.nombre")) %></td><td><input type="text" name="wTrnotr" value="<%= h(v.get("wTrnotr")) %>" size="50"></td></tr>
<tr><td><%= h(lit(literales, "va.orden")) %></td><td><input type="text" name="wTrorda" value="<%= h(v.get("wTrorda")) %>" size="6"></td></tr>
</table>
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
