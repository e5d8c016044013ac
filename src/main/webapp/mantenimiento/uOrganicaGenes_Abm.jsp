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
  // Sin enlace previo se ofrece el alta; con enlace, modificar o borrar
  if (lVuelta) {
    for (String f : new String[] {"wEovers", "wEouorg", "wEgidge"}) v.put(f, nv(request.getParameter(f)));
  } else {
    v.put("wEovers", nv(request.getParameter("eovers")));
    v.put("wEouorg", nv(request.getParameter("eouorg")));
    Conexion oCnx = null;
    try {
      oCnx = new Conexion(oSesion);
      if ("A".equals(cAccion)) {
        UOrganica2Genes o = new UOrganica2Genes(miEntorno.getLocale());
        if (o.leeDatos(v.get("wEovers"), v.get("wEouorg"), oCnx)) { v.put("wEgidge", o.getEgidge()); cAccion = "M"; }
      } else {
        UOrganica2Genes o = new UOrganica2Genes(miEntorno.getLocale());
        if (o.leeDatos(v.get("wEovers"), v.get("wEouorg"), oCnx)) v.put("wEgidge", o.getEgidge()); else cAccion = "A";
      }
    } catch (Exception e) {
      cMensaje = mensaje(e);
    } finally {
      if (oCnx != null) try { oCnx.cerrarConexion(); } catch (Exception e) {}
    }
  }
  for (String f : new String[] {"wEovers", "wEouorg", "wEgidge"}) if (v.get(f) == null) v.put(f, "");
  boolean lAlta = "A".equals(cAccion);
  // Unidades del directorio organizativo (GENES) para elegir el codigo; sin respuesta, se escribe a mano
  org.sydaza.genes.servicios.datos.Unidad[] aUnidades = null;
  Conexion oCnxG = null;
  try {
    oCnxG = new Conexion(oSesion);
    UOrganicaGenes oGenes = new UOrganicaGenes();
    if (oGenes.leePantallaArbol(miEntorno, "", oCnxG)) aUnidades = oGenes.getUnidades();
  } catch (Exception e) {
    aUnidades = null;
  } finally {
    if (oCnxG != null) try { oCnxG.cerrarConexion(); } catch (Exception e) {}
  }
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title><%= h(lit(literales, "va.codigoGenes")) %></title>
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
<h3><%= h(lit(literales, "va.codigoGenes")) %></h3>
<% if (!"".equals(cMensaje)) { %><p class="error"><%= h(cMensaje) %></p><% } %>
<% if (vError != null && !vError.isEmpty()) { %><ul class="error"><% for (int i = 0; i < vError.size(); i++) { %><li><%= h(vError.elementAt(i)) %></li><% } %></ul><% } %>
<% if (vAviso != null && !vAviso.isEmpty()) { %><p class="aviso"><%= h(lit(literales, "va.confirmarAvisos")) %></p><ul class="aviso"><% for (int i = 0; i < vAviso.size(); i++) { %><li><%= h(vAviso.elementAt(i)) %></li><% } %></ul><% } %>
<form name="formulario" method="post" action="<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "UOrganicaGenesABMServlet")) %>">
<input type="hidden" name="wAccion" value="<%= h(cAccion) %>">
<input type="hidden" name="wAccionAnt" value="<%= h(cAccionAnt) %>">
<input type="hidden" name="nAvisos" value="<%= nAvisos %>">
<table>
<tr><td><%= h(lit(literales, "va.version")) %></td><td><input type="text" name="wEovers" value="<%= h(v.get("wEovers")) %>" size="5" readonly></td></tr>
<tr><td><%= h(lit(literales, "va.codigo")) %></td><td><input type="text" name="wEouorg" value="<%= h(v.get("wEouorg")) %>" size="20" readonly></td></tr>
<tr><td><%= h(lit(literales, "va.codigoGenes")) %></td><td><% if (aUnidades != null && aUnidades.length > 0) { boolean lEsta = "".equals(v.get("wEgidge")); %><select name="wEgidge"><option value=""></option>
<% for (int i = 0; i < aUnidades.length; i++) { String cId = aUnidades[i].getIdunidad(); if (cId.equals(v.get("wEgidge"))) lEsta = true; %><option value="<%= h(cId) %>"<%= cId.equals(v.get("wEgidge")) ? " selected" : "" %>><%= h(cId + " " + aUnidades[i].getCodigounidad() + " - " + aUnidades[i].getDenominacion()) %></option>
<% } if (!lEsta) { %><option value="<%= h(v.get("wEgidge")) %>" selected><%= h(v.get("wEgidge")) %></option><% } %></select>
<% } else { %><input type="text" name="wEgidge" value="<%= h(v.get("wEgidge")) %>" size="30"><% } %></td></tr>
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
