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
    for (String f : new String[] {"wUsusua", "wUscont", "wUscontIni", "wUsnous", "wUsmail", "wUsuorg", "opc", "wUssupr"}) v.put(f, nv(request.getParameter(f)));
  } else {
    v.put("opc", nv(request.getParameter("opc")));
    Conexion oCnx = null;
    try {
      oCnx = new Conexion(oSesion);
      if ("A".equals(cAccion)) {
      } else {
        Usuario o = new Usuario(miEntorno.getLocale());
        String cCod = nv(request.getParameter("ususua"));
        if (!o.leeDatos(cCod, oCnx)) cMensaje = nv(o.getUsnous());
        v.put("wUsusua", cCod); v.put("wUsnous", o.getUsnous()); v.put("wUsmail", o.getUsmail()); v.put("wUsuorg", o.getUsuorg());
        // La contrasena no se lee: un valor fijo igual en ambos campos deja la cuenta como esta
        v.put("wUscont", "********"); v.put("wUscontIni", "********");
      }
    } catch (Exception e) {
      cMensaje = mensaje(e);
    } finally {
      if (oCnx != null) try { oCnx.cerrarConexion(); } catch (Exception e) {}
    }
  }
  for (String f : new String[] {"wUsusua", "wUscont", "wUscontIni", "wUsnous", "wUsmail", "wUsuorg", "opc", "wUssupr"}) if (v.get(f) == null) v.put(f, "");
  boolean lAlta = "A".equals(cAccion);
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title><%= h(lit(literales, "va.usuarios")) %></title>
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
<h3><%= h(lit(literales, "va.usuarios")) %></h3>
<% if (!"".equals(cMensaje)) { %><p class="error"><%= h(cMensaje) %></p><% } %>
<% if (vError != null && !vError.isEmpty()) { %><ul class="error"><% for (int i = 0; i < vError.size(); i++) { %><li><%= h(vError.elementAt(i)) %></li><% } %></ul><% } %>
<% if (vAviso != null && !vAviso.isEmpty()) { %><p class="aviso"><%= h(lit(literales, "va.confirmarAvisos")) %></p><ul class="aviso"><% for (int i = 0; i < vAviso.size(); i++) { %><li><%= h(vAviso.elementAt(i)) %></li><% } %></ul><% } %>
<form name="formulario" method="post" action="<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "UsuarioABMServlet")) %>">
<input type="hidden" name="wAccion" value="<%= h(cAccion) %>">
<input type="hidden" name="wAccionAnt" value="<%= h(cAccionAnt) %>">
<input type="hidden" name="nAvisos" value="<%= nAvisos %>">
<input type="hidden" name="wUscontIni" value="<%= h(v.get("wUscontIni")) %>">
<table>
<tr><td><%= h(lit(literales, "va.usuarios")) %></td><td><input type="text" name="wUsusua" value="<%= h(v.get("wUsusua")) %>" size="20"<%= lAlta ? "" : " readonly" %>></td></tr>
<tr><td><%= h(lit(literales, "va.contrasena")) %></td><td><input type="password" name="wUscont" value="<%= h(v.get("wUscont")) %>" size="20"></td></tr>
<tr><td><%= h(lit(literales, "va.nombre")) %></td><td><input type="text" name="wUsnous" value="<%= h(v.get("wUsnous")) %>" size="50"></td></tr>
<tr><td><%= h(lit(literales, "va.correoElectronico")) %></td><td><input type="text" name="wUsmail" value="<%= h(v.get("wUsmail")) %>" size="50"></td></tr>
<tr><td><%= h(lit(literales, "va.unidad")) %></td><td><input type="text" name="wUsuorg" value="<%= h(v.get("wUsuorg")) %>" size="20"></td></tr>
<tr><td><%= h(lit(literales, "va.sinPersona")) %></td><td><select name="opc"><option value=""<%= "".equals(v.get("opc")) ? " selected" : "" %>><%= h(lit(literales, "va.no")) %></option><option value="X"<%= "X".equals(v.get("opc")) ? " selected" : "" %>><%= h(lit(literales, "va.si")) %></option></select></td></tr>
<tr><td><%= h(lit(literales, "va.borrarCuenta")) %></td><td><input type="checkbox" name="wUssupr" value="X"<%= "".equals(v.get("wUssupr")) ? "" : " checked" %>></td></tr>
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
