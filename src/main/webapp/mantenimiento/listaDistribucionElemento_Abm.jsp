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
  String cLegrus = request.getParameter("legrus"); if (cLegrus == null || "".equals(cLegrus)) cLegrus = miEntorno.getUggrus();
  if (lVuelta) {
    for (String f : new String[] {"wLenume", "wLeorda", "wLetipo", "wLeiden", "wTondni", "wNtnoto", "wLeacti"}) v.put(f, nv(request.getParameter(f)));
  } else {
    v.put("wLenume", nv(request.getParameter("lenume")));
    v.put("wLeorda", nv(request.getParameter("leorda")));
    Conexion oCnx = null;
    try {
      oCnx = new Conexion(oSesion);
      if ("A".equals(cAccion)) {
        v.put("wLeorda", new ListaDistribucionElemento(cLegrus, v.get("wLenume"), miEntorno.getLocale()).getLeorda(oCnx));
      } else {
        ListaDistribucionElemento o = new ListaDistribucionElemento(cLegrus, v.get("wLenume"), miEntorno.getLocale());
        if (!o.leeDatos(v.get("wLeorda"), miEntorno, oCnx)) cMensaje = nv(o.getLetipo());
        v.put("wLetipo", o.getLetipo()); v.put("wLeiden", o.getLeiden()); v.put("wLeacti", o.getLeacti());
      }
    } catch (Exception e) {
      cMensaje = mensaje(e);
    } finally {
      if (oCnx != null) try { oCnx.cerrarConexion(); } catch (Exception e) {}
    }
  }
  for (String f : new String[] {"wLenume", "wLeorda", "wLetipo", "wLeiden", "wTondni", "wNtnoto", "wLeacti"}) if (v.get(f) == null) v.put(f, "");
  boolean lAlta = "A".equals(cAccion);
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title><%= h(lit(literales, "va.listaDistribucionElemento")) %></title>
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
<h3><%= h(lit(literales, "va.listaDistribucionElemento")) %></h3>
<% if (!"".equals(cMensaje)) { %><p class="error"><%= h(cMensaje) %></p><% } %>
<% if (vError != null && !vError.isEmpty()) { %><ul class="error"><% for (int i = 0; i < vError.size(); i++) { %><li><%= h(vError.elementAt(i)) %></li><% } %></ul><% } %>
<% if (vAviso != null && !vAviso.isEmpty()) { %><p class="aviso"><%= h(lit(literales, "va.confirmarAvisos")) %></p><ul class="aviso"><% for (int i = 0; i < vAviso.size(); i++) { %><li><%= h(vAviso.elementAt(i)) %></li><% } %></ul><% } %>
<form name="formulario" method="post" action="<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "ListaDistribucionElementoABMServlet")) %>">
<input type="hidden" name="wAccion" value="<%= h(cAccion) %>">
<input type="hidden" name="wAccionAnt" value="<%= h(cAccionAnt) %>">
<input type="hidden" name="nAvisos" value="<%= nAvisos %>">
<table>
<tr><td><%= h(lit(literales, "va.lista")) %></td><td><input type="text" name="wLenume" value="<%= h(v.get("wLenume")) %>" size="10" readonly></td></tr>
<tr><td><%= h(lit(literales, "va.orden")) %></td><td><input type="text" name="wLeorda" value="<%= h(v.get("wLeorda")) %>" size="10" readonly></td></tr>
<tr><td><%= h(lit(literales, "va.tipo")) %></td><td><select name="wLetipo"><option value="T"<%= "T".equals(v.get("wLetipo")) ? " selected" : "" %>><%= h(lit(literales, "va.tercero")) %></option><option value="U"<%= "U".equals(v.get("wLetipo")) ? " selected" : "" %>><%= h(lit(literales, "va.tipoUnidad")) %></option></select></td></tr>
<tr><td><%= h(lit(literales, "va.codigo")) %></td><td><input type="text" name="wLeiden" value="<%= h(v.get("wLeiden")) %>" size="20"></td></tr>
<tr><td><%= h(lit(literales, "va.nif")) %></td><td><input type="text" name="wTondni" value="<%= h(v.get("wTondni")) %>" size="20"></td></tr>
<tr><td><%= h(lit(literales, "va.nombre")) %></td><td><input type="text" name="wNtnoto" value="<%= h(v.get("wNtnoto")) %>" size="50"></td></tr>
<tr><td><%= h(lit(literales, "va.inactivo")) %></td><td><select name="wLeacti"><option value=""<%= "".equals(v.get("wLeacti")) ? " selected" : "" %>><%= h(lit(literales, "va.no")) %></option><option value="X"<%= "X".equals(v.get("wLeacti")) ? " selected" : "" %>><%= h(lit(literales, "va.si")) %></option></select></td></tr>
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
