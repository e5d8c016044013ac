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
    for (String f : new String[] {"wPtproc", "wPttare", "wPtnops", "wPtorda", "wPtuorg", "wPtdesc"}) v.put(f, nv(request.getParameter(f)));
  } else {
    v.put("wPtproc", nv(request.getParameter("ptproc")));
    Conexion oCnx = null;
    try {
      oCnx = new Conexion(oSesion);
      if ("A".equals(cAccion)) {
        v.put("wPtorda", new Tarea(v.get("wPtproc"), miEntorno.getLocale()).getPtorda(oCnx));
      } else {
        Tarea o = new Tarea(v.get("wPtproc"), miEntorno.getLocale());
        String cCod = nv(request.getParameter("pttare"));
        if (!o.leeDatos(cCod, miEntorno, oCnx)) cMensaje = nv(o.getPtnops());
        v.put("wPttare", cCod); v.put("wPtnops", o.getPtnops()); v.put("wPtorda", o.getPtorda()); v.put("wPtuorg", o.getPtuorg()); v.put("wPtdesc", o.getPtdesc());
      }
    } catch (Exception e) {
      cMensaje = mensaje(e);
    } finally {
      if (oCnx != null) try { oCnx.cerrarConexion(); } catch (Exception e) {}
    }
  }
  for (String f : new String[] {"wPtproc", "wPttare", "wPtnops", "wPtorda", "wPtuorg", "wPtdesc"}) if (v.get(f) == null) v.put(f, "");
  boolean lAlta = "A".equals(cAccion);
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title><%= h(lit(literales, "va.tarea")) %></title>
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
<h3><%= h(lit(literales, "va.tarea")) %></h3>
<% if (!"".equals(cMensaje)) { %><p class="error"><%= h(cMensaje) %></p><% } %>
<% if (vError != null && !vError.isEmpty()) { %><ul class="error"><% for (int i = 0; i < vError.size(); i++) { %><li><%= h(vError.elementAt(i)) %></li><% } %></ul><% } %>
<% if (vAviso != null && !vAviso.isEmpty()) { %><p class="aviso"><%= h(lit(literales, "va.confirmarAvisos")) %></p><ul class="aviso"><% for (int i = 0; i < vAviso.size(); i++) { %><li><%= h(vAviso.elementAt(i)) %></li><% } %></ul><% } %>
<form name="formulario" method="post" action="<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "TareaABMServlet")) %>">
<input type="hidden" name="wAccion" value="<%= h(cAccion) %>">
<input type="hidden" name="wAccionAnt" value="<%= h(cAccionAnt) %>">
<input type="hidden" name="nAvisos" value="<%= nAvisos %>">
<table>
<tr><td><%= h(lit(literales, "e010108")) %></td><td><input type="text" name="wPtproc" value="<%= h(v.get("wPtproc")) %>" size="20" readonly></td></tr>
<tr><td><%= h(lit(literales, "va.codigo")) %></td><td><input type="text" name="wPttare" value="<%= h(v.get("wPttare")) %>" size="20"<%= lAlta ? "" : " readonly" %>></td></tr>
<tr><td><%= h(lit(literales, "va.nombre")) %></td><td><input type="text" name="wPtnops" value="<%= h(v.get("wPtnops")) %>" size="60"></td></tr>
<tr><td><%= h(lit(literales, "va.orden")) %></td><td><input type="text" name="wPtorda" value="<%= h(v.get("wPtorda")) %>" size="6"></td></tr>
<tr><td><%= h(lit(literales, "va.unidad")) %></td><td><input type="text" name="wPtuorg" value="<%= h(v.get("wPtuorg")) %>" size="20"></td></tr>
<tr><td><%= h(lit(literales, "va.descripcion")) %></td><td><textarea name="wPtdesc" rows="3" cols="50"><%= h(v.get("wPtdesc")) %></textarea></td></tr>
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
