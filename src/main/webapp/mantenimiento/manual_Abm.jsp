<%-- Datos de la ventana
int nAnchoVen = 760;
int nAltoVen = 560;
FIN DATOS VENTANA --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="java.util.*, java.net.URLEncoder, Telneno.Infra.SesionVirtual, org.sydaza.red.*, org.sydaza.red.infra.*" %>
<%!
  // Texto seguro para HTML y para atributos
  static String h(String c) {
    if (c == null) return "";
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < c.length(); i++) {
      char x = c.charAt(i);
      if (x == '&') b.append("&amp;"); else if (x == '<') b.append("&lt;"); else if (x == '>') b.append("&gt;");
      else if (x == '"') b.append("&quot;"); else if (x == '\'') b.append("&#39;"); else b.append(x);
    }
    return b.toString();
  }
  // Valor para una URL
  static String u(String c) { try { return URLEncoder.encode(c == null ? "" : c, "UTF-8"); } catch (Exception e) { return ""; } }
  static String nvl(String c) { return c == null ? "" : c; }
  // Literal o, si falta, su clave
  static String lit(ResourceBundle r, String k) { try { return r.getString(k); } catch (Exception e) { return k; } }
  // Texto de una excepcion (MensajeException guarda su mensaje aparte)
  static String msg(Exception e) { return (e instanceof MensajeException) ? MensajeException.getMensaje() : e.toString(); }
%>
<%
  SesionVirtual oSesion = SesionVirtual.getSesion(request);
  if (oSesion == null) { response.sendRedirect(request.getContextPath() + "/infra/paginaBlanco.jsp"); return; }
  RedEntorno miEntorno = (RedEntorno) oSesion.getAttribute("Entorno");
  ResourceBundle literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());
  ResourceBundle rutas = ResourceBundle.getBundle("redProp");
%>
<%
  Vector<String> vError = (Vector<String>) request.getAttribute("error");
  Vector<String> vAviso = (Vector<String>) request.getAttribute("aviso");
  // Con "error" la pagina viene del servlet (errores o avisos por confirmar)
  boolean lVuelta = (vError != null);
  String cAccion = lVuelta ? nvl((String) request.getAttribute("accion")) : nvl(request.getParameter("accion"));
  if ("".equals(cAccion)) cAccion = "A";
  String cAccionAnt = lVuelta ? nvl((String) request.getAttribute("wAccionAnt")) : "";
  int nAvisos = (lVuelta && vAviso != null) ? vAviso.size() : 0;
  Map<String, String> v = new HashMap<String, String>();
  String cMensaje = "";
  if (lVuelta) {
    for (String f : new String[] {"wMacodi", "wMadeno", "wMatema", "wMaarch"}) v.put(f, nvl((String) request.getAttribute(f)));
  } else {
    Conexion oCnx = null;
    try {
      oCnx = new Conexion(oSesion);
      if ("A".equals(cAccion)) {
      } else {
        Manual o = new Manual(miEntorno.getLocale());
        String cCod = nvl(request.getParameter("macodi"));
        if (!o.leeDatos(miEntorno, cCod, oCnx)) cMensaje = nvl(o.getMadeno());
        v.put("wMacodi", cCod); v.put("wMadeno", o.getMadeno()); v.put("wMatema", o.getMatema()); v.put("wMaarch", o.getMaarch());
      }
    } catch (Exception e) {
      cMensaje = msg(e);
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
<title><%= h(lit(literales, "mant.manual")) %></title>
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
<h3><%= h(lit(literales, "mant.manual")) %></h3>
<% if (!"".equals(cMensaje)) { %><p class="error"><%= h(cMensaje) %></p><% } %>
<% if (vError != null && !vError.isEmpty()) { %><ul class="error"><% for (int i = 0; i < vError.size(); i++) { %><li><%= h(vError.elementAt(i)) %></li><% } %></ul><% } %>
<% if (vAviso != null && !vAviso.isEmpty()) { %><p class="aviso"><%= h(lit(literales, "mant.confirmarAvisos")) %></p><ul class="aviso"><% for (int i = 0; i < vAviso.size(); i++) { %><li><%= h(vAviso.elementAt(i)) %></li><% } %></ul><% } %>
<form name="formulario" method="post" enctype="multipart/form-data" action="<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "ManualABMServlet")) %>">
<input type="hidden" name="wAccion" value="<%= h(cAccion) %>">
<input type="hidden" name="wAccionAnt" value="<%= h(cAccionAnt) %>">
<input type="hidden" name="nAvisos" value="<%= nAvisos %>">
<table>
<tr><td><%= h(lit(literales, "mant.codigo")) %></td><td><input type="text" name="wMacodi" value="<%= h(v.get("wMacodi")) %>" size="20"<%= lAlta ? "" : " readonly" %>></td></tr>
<tr><td><%= h(lit(literales, "mant.nombre")) %></td><td><input type="text" name="wMadeno" value="<%= h(v.get("wMadeno")) %>" size="50"<%= lAlta ? "" : " readonly" %>></td></tr>
<tr><td><%= h(lit(literales, "mant.tema")) %></td><td><input type="text" name="wMatema" value="<%= h(v.get("wMatema")) %>" size="30"></td></tr>
</table>
<% if (lAlta) { %><p><%= h(lit(literales, "mant.archivo")) %> <input type="file" name="wMaarch"></p><% } else { %>
<p><%= h(lit(literales, "mant.archivo")) %> <input type="text" name="wMaarch" value="<%= h(v.get("wMaarch")) %>" readonly>
<a target="_blank" href="<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "ManualVerServlet") + "&macodi=" + u(v.get("wMacodi")) + "&maarch=" + u(v.get("wMaarch"))) %>"><%= h(lit(literales, "mant.ver")) %></a></p><% } %>
<p>
<% if (lAlta) { %><input type="submit" value="<%= h(lit(literales, "mant.aceptar")) %>" onclick="accion('A')">
<% } else { %><input type="submit" value="<%= h(lit(literales, "mant.modificar")) %>" onclick="accion('M')">
<input type="submit" value="<%= h(lit(literales, "mant.borrar")) %>" onclick="accion('B')">
<% } %>
<input type="button" value="<%= h(lit(literales, "mant.cerrar")) %>" onclick="top.close()">
</p>
</form>
</body>
</html>
