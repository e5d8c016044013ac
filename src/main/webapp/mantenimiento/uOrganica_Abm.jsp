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
  if (!lVuelta && "".equals(nv(request.getParameter("eovers")))) v.put("wEovers", miEntorno.getCgvers());
  if (lVuelta) {
    for (String f : new String[] {"wEovers", "wEouorg", "wEonoeo", "wEonoea", "wEouord", "wEoobde", "wEoobso", "wEoidpd", "wPdpais", "wPdpobl", "wPddire", "wEocodp", "wEotele", "wEonfax", "wEocoin", "wEocoex", "wEohora", "wEoobse", "wEoreco"}) v.put(f, nv(request.getParameter(f)));
  } else {
    v.put("wEovers", nv(request.getParameter("eovers")));
    Conexion oCnx = null;
    try {
      oCnx = new Conexion(oSesion);
      if ("A".equals(cAccion)) {
        if (v.get("wEovers") == null || "".equals(v.get("wEovers"))) v.put("wEovers", miEntorno.getCgvers());
      } else {
        if (v.get("wEovers") == null || "".equals(v.get("wEovers"))) v.put("wEovers", miEntorno.getCgvers());
        UOrganica o = new UOrganica(v.get("wEovers"), miEntorno.getLocale());
        String cCod = nv(request.getParameter("eouorg"));
        if (!o.leeDatos(cCod, miEntorno, oCnx)) cMensaje = nv(o.getEonoeo());
        v.put("wEouorg", cCod); v.put("wEonoeo", o.getEonoeo()); v.put("wEonoea", o.getEonoea()); v.put("wEouord", o.getEouord());
        v.put("wEoobde", o.getEoobde()); v.put("wEoobso", o.getEoobso());
        v.put("wEoidpd", o.getEoidpd()); v.put("wPdpais", o.getPdpais()); v.put("wPdpobl", o.getPdpobl()); v.put("wPddire", o.getPddire());
        v.put("wEocodp", o.getEocodp()); v.put("wEotele", o.getEotele()); v.put("wEonfax", o.getEonfax()); v.put("wEocoin", o.getEocoin());
        v.put("wEocoex", o.getEocoex()); v.put("wEohora", o.getEohora()); v.put("wEoobse", o.getEoobse()); v.put("wEoreco", o.getEoreco());
      }
    } catch (Exception e) {
      cMensaje = mensaje(e);
    } finally {
      if (oCnx != null) try { oCnx.cerrarConexion(); } catch (Exception e) {}
    }
  }
  for (String f : new String[] {"wEovers", "wEouorg", "wEonoeo", "wEonoea", "wEouord", "wEoobde", "wEoobso", "wEoidpd", "wPdpais", "wPdpobl", "wPddire", "wEocodp", "wEotele", "wEonfax", "wEocoin", "wEocoex", "wEohora", "wEoobse", "wEoreco"}) if (v.get(f) == null) v.put(f, "");
  boolean lAlta = "A".equals(cAccion);
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title><%= h(lit(literales, "va.uOrganica")) %></title>
<link rel="stylesheet" href="<%= h(rutas.getString("cEstilos")) %>" type="text/css">
<style>body{font-family:Verdana,Arial,sans-serif;font-size:12px} table.lista td,table.lista th{border:1px solid #ccc;padding:2px 5px} .error{color:#b00} .aviso{color:#a60}</style>
<script>
function accion(cAcc) { document.forms[0].wAccion.value = cAcc; }
function buscar(cPagina, cCampo) {
  // Los buscadores de poblacion y codigo postal se situan en la provincia y la poblacion ya escritas
  var oForm = document.forms[0];
  window.open(cPagina + "&campo=" + cCampo + "&prov=" + encodeURIComponent(oForm.wPdpais.value) + "&pobl=" + encodeURIComponent(oForm.wPdpobl.value), "", "toolbar=no,menubar=no,status=no,scrollbars=yes,resizable=yes,width=600,height=500");
}
</script>
</head>
<body>
<h3><%= h(lit(literales, "va.uOrganica")) %></h3>
<% if (!"".equals(cMensaje)) { %><p class="error"><%= h(cMensaje) %></p><% } %>
<% if (vError != null && !vError.isEmpty()) { %><ul class="error"><% for (int i = 0; i < vError.size(); i++) { %><li><%= h(vError.elementAt(i)) %></li><% } %></ul><% } %>
<% if (vAviso != null && !vAviso.isEmpty()) { %><p class="aviso"><%= h(lit(literales, "va.confirmarAvisos")) %></p><ul class="aviso"><% for (int i = 0; i < vAviso.size(); i++) { %><li><%= h(vAviso.elementAt(i)) %></li><% } %></ul><% } %>
<form name="formulario" method="post" action="<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "UOrganicaABMServlet")) %>">
<input type="hidden" name="wAccion" value="<%= h(cAccion) %>">
<input type="hidden" name="wAccionAnt" value="<%= h(cAccionAnt) %>">
<input type="hidden" name="nAvisos" value="<%= nAvisos %>">
<input type="hidden" name="wEoidpd" value="<%= h(v.get("wEoidpd")) %>">
<table>
<tr><td><%= h(lit(literales, "va.version")) %></td><td><input type="text" name="wEovers" value="<%= h(v.get("wEovers")) %>" size="5" readonly></td></tr>
<tr><td><%= h(lit(literales, "va.codigo")) %></td><td><input type="text" name="wEouorg" value="<%= h(v.get("wEouorg")) %>" size="20"<%= lAlta ? "" : " readonly" %>></td></tr>
<tr><td><%= h(lit(literales, "va.nombre")) %></td><td><input type="text" name="wEonoeo" value="<%= h(v.get("wEonoeo")) %>" size="60"></td></tr>
<tr><td><%= h(lit(literales, "va.abreviatura")) %></td><td><input type="text" name="wEonoea" value="<%= h(v.get("wEonoea")) %>" size="30"></td></tr>
<tr><td><%= h(lit(literales, "va.unidadSuperior")) %></td><td><input type="text" name="wEouord" value="<%= h(v.get("wEouord")) %>" size="20"></td></tr>
<tr><td><%= h(lit(literales, "va.fechaDesde")) %></td><td><input type="text" name="wEoobde" value="<%= h(v.get("wEoobde")) %>" size="12"></td></tr>
<tr><td><%= h(lit(literales, "va.fechaHasta")) %></td><td><input type="text" name="wEoobso" value="<%= h(v.get("wEoobso")) %>" size="12"></td></tr>
<tr><td><%= h(lit(literales, "va.paisProvincia")) %></td><td><input type="text" name="wPdpais" value="<%= h(v.get("wPdpais")) %>" size="20"> <input type="button" value="..." onclick="buscar('<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "provincia_Sfl.jsp")) %>', 'wPdpais')"></td></tr>
<tr><td><%= h(lit(literales, "va.poblacion")) %></td><td><input type="text" name="wPdpobl" value="<%= h(v.get("wPdpobl")) %>" size="20"> <input type="button" value="..." onclick="buscar('<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "municipio_Sfl.jsp")) %>', 'wPdpobl')"></td></tr>
<tr><td><%= h(lit(literales, "va.direccion")) %></td><td><input type="text" name="wPddire" value="<%= h(v.get("wPddire")) %>" size="60"></td></tr>
<tr><td><%= h(lit(literales, "va.codigoPostal")) %></td><td><input type="text" name="wEocodp" value="<%= h(v.get("wEocodp")) %>" size="20"> <input type="button" value="..." onclick="buscar('<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "codigoPostal_Sfl.jsp")) %>', 'wEocodp')"></td></tr>
<tr><td><%= h(lit(literales, "va.telefono")) %></td><td><input type="text" name="wEotele" value="<%= h(v.get("wEotele")) %>" size="20"></td></tr>
<tr><td><%= h(lit(literales, "va.fax")) %></td><td><input type="text" name="wEonfax" value="<%= h(v.get("wEonfax")) %>" size="20"></td></tr>
<tr><td><%= h(lit(literales, "va.correoInterno")) %></td><td><input type="text" name="wEocoin" value="<%= h(v.get("wEocoin")) %>" size="50"></td></tr>
<tr><td><%= h(lit(literales, "va.correoElectronico")) %></td><td><input type="text" name="wEocoex" value="<%= h(v.get("wEocoex")) %>" size="50"></td></tr>
<tr><td><%= h(lit(literales, "va.horario")) %></td><td><input type="text" name="wEohora" value="<%= h(v.get("wEohora")) %>" size="50"></td></tr>
<tr><td><%= h(lit(literales, "va.observaciones")) %></td><td><textarea name="wEoobse" rows="3" cols="50"><%= h(v.get("wEoobse")) %></textarea></td></tr>
<tr><td><%= h(lit(literales, "va.eoreco")) %></td><td><input type="text" name="wEoreco" value="<%= h(v.get("wEoreco")) %>" size="5"></td></tr>
</table>
<% if ("S".equals(miEntorno.getMGMaps()) && !lAlta) { %><p><a target="_blank" href="<%= h(red.GoogleMaps.dameURL(v.get("wPddire"), v.get("wEocodp"), v.get("wPdpobl"), "", "", v.get("wPdpais"))) %>"><%= h(lit(literales, "va.verMapa")) %></a></p><% } %>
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
