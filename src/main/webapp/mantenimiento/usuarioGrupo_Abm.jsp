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
    for (String f : new String[] {"wUgusua", "wUggrus", "wUgtire", "wUgsure", "wUglibd", "wUgouod", "wUgduod", "wUgdocd", "wUgfodd", "wUgtrad", "wUgprod", "wUgpaid", "wUgpobd", "wUgfise", "wUgnise", "wUgfale", "wUgfilt", "wUgmdua", "wUgmnot", "wUgmasu", "clave"}) v.put(f, nv(request.getParameter(f)));
  } else {
    v.put("wUgusua", nv(request.getParameter("ugusua")));
    v.put("wUggrus", nv(request.getParameter("uggrus")));
    v.put("clave", nv(request.getParameter("clave")));
    Conexion oCnx = null;
    try {
      oCnx = new Conexion(oSesion);
      if ("A".equals(cAccion)) {
      } else {
        UsuarioGrupo o = new UsuarioGrupo(miEntorno.getLocale());
        if (!o.leeDatos(v.get("wUgusua"), v.get("wUggrus"), oCnx)) cMensaje = lit(literales, "l900070");
        v.put("wUgtire", o.getUgtire()); v.put("wUgsure", o.getUgsure()); v.put("wUglibd", o.getUglibd()); v.put("wUgouod", o.getUgouod());
        v.put("wUgduod", o.getUgduod()); v.put("wUgdocd", o.getUgdocd()); v.put("wUgfodd", o.getUgfodd()); v.put("wUgtrad", o.getUgtrad());
        v.put("wUgprod", o.getUgprod()); v.put("wUgpaid", o.getUgpaid()); v.put("wUgpobd", o.getUgpobd()); v.put("wUgfise", o.getUgfise());
        v.put("wUgnise", o.getUgnise()); v.put("wUgfale", o.getUgfale()); v.put("wUgfilt", o.getUgfilt()); v.put("wUgmdua", o.getUgmdua());
        v.put("wUgmnot", o.getUgmnot()); v.put("wUgmasu", o.getUgmasu());
      }
    } catch (Exception e) {
      cMensaje = mensaje(e);
    } finally {
      if (oCnx != null) try { oCnx.cerrarConexion(); } catch (Exception e) {}
    }
  }
  for (String f : new String[] {"wUgusua", "wUggrus", "wUgtire", "wUgsure", "wUglibd", "wUgouod", "wUgduod", "wUgdocd", "wUgfodd", "wUgtrad", "wUgprod", "wUgpaid", "wUgpobd", "wUgfise", "wUgnise", "wUgfale", "wUgfilt", "wUgmdua", "wUgmnot", "wUgmasu", "clave"}) if (v.get(f) == null) v.put(f, "");
  boolean lAlta = "A".equals(cAccion);
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title><%= h(lit(literales, "va.usuarioGrupo")) %></title>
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
<h3><%= h(lit(literales, "va.usuarioGrupo")) %></h3>
<% if (!"".equals(cMensaje)) { %><p class="error"><%= h(cMensaje) %></p><% } %>
<% if (vError != null && !vError.isEmpty()) { %><ul class="error"><% for (int i = 0; i < vError.size(); i++) { %><li><%= h(vError.elementAt(i)) %></li><% } %></ul><% } %>
<% if (vAviso != null && !vAviso.isEmpty()) { %><p class="aviso"><%= h(lit(literales, "va.confirmarAvisos")) %></p><ul class="aviso"><% for (int i = 0; i < vAviso.size(); i++) { %><li><%= h(vAviso.elementAt(i)) %></li><% } %></ul><% } %>
<form name="formulario" method="post" action="<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "UsuarioGrupoABMServlet")) %>">
<input type="hidden" name="wAccion" value="<%= h(cAccion) %>">
<input type="hidden" name="wAccionAnt" value="<%= h(cAccionAnt) %>">
<input type="hidden" name="nAvisos" value="<%= nAvisos %>">
<input type="hidden" name="clave" value="<%= h(v.get("clave")) %>">
<table>
<tr><td><%= h(lit(literales, "va.usuarios")) %></td><td><input type="text" name="wUgusua" value="<%= h(v.get("wUgusua")) %>" size="20"<%= lAlta ? "" : " readonly" %>></td></tr>
<tr><td><%= h(lit(literales, "va.grupo")) %></td><td><input type="text" name="wUggrus" value="<%= h(v.get("wUggrus")) %>" size="20"<%= lAlta ? "" : " readonly" %>></td></tr>
<tr><td><%= h(lit(literales, "va.ugtire")) %></td><td><input type="text" name="wUgtire" value="<%= h(v.get("wUgtire")) %>" size="10"></td></tr>
<tr><td><%= h(lit(literales, "va.ugsure")) %></td><td><input type="text" name="wUgsure" value="<%= h(v.get("wUgsure")) %>" size="10"></td></tr>
<tr><td><%= h(lit(literales, "va.uglibd")) %></td><td><input type="text" name="wUglibd" value="<%= h(v.get("wUglibd")) %>" size="10"></td></tr>
<tr><td><%= h(lit(literales, "va.ugouod")) %></td><td><input type="text" name="wUgouod" value="<%= h(v.get("wUgouod")) %>" size="20"></td></tr>
<tr><td><%= h(lit(literales, "va.ugduod")) %></td><td><input type="text" name="wUgduod" value="<%= h(v.get("wUgduod")) %>" size="20"></td></tr>
<tr><td><%= h(lit(literales, "va.ugdocd")) %></td><td><input type="text" name="wUgdocd" value="<%= h(v.get("wUgdocd")) %>" size="20"></td></tr>
<tr><td><%= h(lit(literales, "va.ugfodd")) %></td><td><input type="text" name="wUgfodd" value="<%= h(v.get("wUgfodd")) %>" size="10"></td></tr>
<tr><td><%= h(lit(literales, "va.ugtrad")) %></td><td><input type="text" name="wUgtrad" value="<%= h(v.get("wUgtrad")) %>" size="10"></td></tr>
<tr><td><%= h(lit(literales, "va.ugprod")) %></td><td><input type="text" name="wUgprod" value="<%= h(v.get("wUgprod")) %>" size="20"></td></tr>
<tr><td><%= h(lit(literales, "va.ugpaid")) %></td><td><input type="text" name="wUgpaid" value="<%= h(v.get("wUgpaid")) %>" size="30"></td></tr>
<tr><td><%= h(lit(literales, "va.ugpobd")) %></td><td><input type="text" name="wUgpobd" value="<%= h(v.get("wUgpobd")) %>" size="30"></td></tr>
<tr><td><%= h(lit(literales, "va.ugfise")) %></td><td><input type="text" name="wUgfise" value="<%= h(v.get("wUgfise")) %>" size="5"></td></tr>
<tr><td><%= h(lit(literales, "va.ugnise")) %></td><td><input type="text" name="wUgnise" value="<%= h(v.get("wUgnise")) %>" size="5"></td></tr>
<tr><td><%= h(lit(literales, "va.ugfale")) %></td><td><input type="text" name="wUgfale" value="<%= h(v.get("wUgfale")) %>" size="5"></td></tr>
<tr><td><%= h(lit(literales, "va.filtro")) %></td><td><input type="text" name="wUgfilt" value="<%= h(v.get("wUgfilt")) %>" size="5"></td></tr>
<tr><td><%= h(lit(literales, "va.ugmdua")) %></td><td><input type="text" name="wUgmdua" value="<%= h(v.get("wUgmdua")) %>" size="5"></td></tr>
<tr><td><%= h(lit(literales, "va.ugmnot")) %></td><td><input type="text" name="wUgmnot" value="<%= h(v.get("wUgmnot")) %>" size="5"></td></tr>
<tr><td><%= h(lit(literales, "va.ugmasu")) %></td><td><input type="text" name="wUgmasu" value="<%= h(v.get("wUgmasu")) %>" size="5"></td></tr>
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
