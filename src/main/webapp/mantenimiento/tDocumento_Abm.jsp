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
    for (String f : new String[] {"wTddocu", "wTdnotd", "wTdambi", "wTdorda", "wTdfdap", "wTdfdapAnt", "wTdtvig", "wTddiru", "wTddexe", "wTdpexe", "wTdfdes", "wTdfhas"}) v.put(f, nv(request.getParameter(f)));
  } else {
    Conexion oCnx = null;
    try {
      oCnx = new Conexion(oSesion);
      if ("A".equals(cAccion)) {
        v.put("wTdorda", new TDocumento(miEntorno.getLocale()).getTdorda(oCnx));
      } else {
        TDocumento o = new TDocumento(miEntorno.getLocale());
        String cCod = nv(request.getParameter("tddocu"));
        if (!o.leeDatos(cCod, miEntorno, oCnx)) cMensaje = nv(o.getTdnotd());
        v.put("wTddocu", cCod); v.put("wTdnotd", o.getTdnotd()); v.put("wTdambi", o.getTdambi()); v.put("wTdorda", o.getTdorda());
        v.put("wTdfdap", o.getTdfdap()); v.put("wTdfdapAnt", o.getTdfdap()); v.put("wTdtvig", o.getTdtvig()); v.put("wTddiru", o.getTddiru());
        v.put("wTddexe", o.getTddexe()); v.put("wTdpexe", o.getTdpexe()); v.put("wTdfdes", o.getTdfdes()); v.put("wTdfhas", o.getTdfhas());
      }
    } catch (Exception e) {
      cMensaje = mensaje(e);
    } finally {
      if (oCnx != null) try { oCnx.cerrarConexion(); } catch (Exception e) {}
    }
  }
  for (String f : new String[] {"wTddocu", "wTdnotd", "wTdambi", "wTdorda", "wTdfdap", "wTdfdapAnt", "wTdtvig", "wTddiru", "wTddexe", "wTdpexe", "wTdfdes", "wTdfhas"}) if (v.get(f) == null) v.put(f, "");
  boolean lAlta = "A".equals(cAccion);
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title><%= h(lit(literales, "va.tDocumento")) %></title>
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
<h3><%= h(lit(literales, "va.tDocumento")) %></h3>
<% if (!"".equals(cMensaje)) { %><p class="error"><%= h(cMensaje) %></p><% } %>
<% if (vError != null && !vError.isEmpty()) { %><ul class="error"><% for (int i = 0; i < vError.size(); i++) { %><li><%= h(vError.elementAt(i)) %></li><% } %></ul><% } %>
<% if (vAviso != null && !vAviso.isEmpty()) { %><p class="aviso"><%= h(lit(literales, "va.confirmarAvisos")) %></p><ul class="aviso"><% for (int i = 0; i < vAviso.size(); i++) { %><li><%= h(vAviso.elementAt(i)) %></li><% } %></ul><% } %>
<form name="formulario" method="post" action="<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "TDocumentoABMServlet")) %>">
<input type="hidden" name="wAccion" value="<%= h(cAccion) %>">
<input type="hidden" name="wAccionAnt" value="<%= h(cAccionAnt) %>">
<input type="hidden" name="nAvisos" value="<%= nAvisos %>">
<input type="hidden" name="wTdfdapAnt" value="<%= h(v.get("wTdfdapAnt")) %>">
<table>
<tr><td><%= h(lit(literales, "va.codigo")) %></td><td><input type="text" name="wTddocu" value="<%= h(v.get("wTddocu")) %>" size="20"<%= lAlta ? "" : " readonly" %>></td></tr>
<tr><td><%= h(lit(literales, "va.nombre")) %></td><td><input type="text" name="wTdnotd" value="<%= h(v.get("wTdnotd")) %>" size="60"></td></tr>
<tr><td><%= h(lit(literales, "va.ambito")) %></td><td><input type="text" name="wTdambi" value="<%= h(v.get("wTdambi")) %>" size="5"></td></tr>
<tr><td><%= h(lit(literales, "va.orden")) %></td><td><input type="text" name="wTdorda" value="<%= h(v.get("wTdorda")) %>" size="6"></td></tr>
<tr><td><%= h(lit(literales, "va.tdfdap")) %></td><td><select name="wTdfdap"><option value="0"><%= h(lit(literales, "va.no")) %></option><option value="1"<%= "1".equals(v.get("wTdfdap")) ? " selected" : "" %>><%= h(lit(literales, "va.si")) %></option></select></td></tr>
<tr><td><%= h(lit(literales, "va.tdtvig")) %></td><td><input type="text" name="wTdtvig" value="<%= h(v.get("wTdtvig")) %>" size="5"></td></tr>
<tr><td><%= h(lit(literales, "va.direccion")) %></td><td><input type="text" name="wTddiru" value="<%= h(v.get("wTddiru")) %>" size="40"></td></tr>
<tr><td><%= h(lit(literales, "va.tddexe")) %></td><td><input type="text" name="wTddexe" value="<%= h(v.get("wTddexe")) %>" size="40"></td></tr>
<tr><td><%= h(lit(literales, "va.tdpexe")) %></td><td><input type="text" name="wTdpexe" value="<%= h(v.get("wTdpexe")) %>" size="40"></td></tr>
<tr><td><%= h(lit(literales, "va.fechaDesde")) %></td><td><input type="text" name="wTdfdes" value="<%= h(v.get("wTdfdes")) %>" size="12"></td></tr>
<tr><td><%= h(lit(literales, "va.fechaHasta")) %></td><td><input type="text" name="wTdfhas" value="<%= h(v.get("wTdfhas")) %>" size="12"></td></tr>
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
