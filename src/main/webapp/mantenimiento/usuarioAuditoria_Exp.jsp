<%-- Datos de la ventana
int nAnchoVen = 600;
int nAltoVen = 400;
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
  String cUausua = nvl(request.getParameter("wUausua"));
  if ("".equals(cUausua)) cUausua = nvl(request.getParameter("uausua"));
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title><%= h(lit(literales, "mant.auditoria")) %></title>
<link rel="stylesheet" href="<%= h(rutas.getString("cEstilos")) %>" type="text/css">
<style>body{font-family:Verdana,Arial,sans-serif;font-size:12px} table.lista td,table.lista th{border:1px solid #ccc;padding:2px 5px} .error{color:#b00} .aviso{color:#a60}</style>
<script>
// Un mismo formulario para los dos servlets: exportar (texto tabulado) o imprimir (PDF)
function enviar(cServlet) {
  var oForm = document.forms[0];
  oForm.action = cServlet;
  oForm.submit();
}
</script>
</head>
<body>
<h3><%= h(lit(literales, "mant.auditoria")) %></h3>
<% if (vError != null && !vError.isEmpty()) { %><ul class="error"><% for (int i = 0; i < vError.size(); i++) { %><li><%= h(vError.elementAt(i)) %></li><% } %></ul><% } %>
<% if (vAviso != null && !vAviso.isEmpty()) { %><ul class="aviso"><% for (int i = 0; i < vAviso.size(); i++) { %><li><%= h(vAviso.elementAt(i)) %></li><% } %></ul><% } %>
<form name="formulario" method="post" target="_blank" action="<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "UsuarioAuditoriaExpServlet")) %>">
<input type="hidden" name="wAccion" value="E">
<table>
<tr><td><%= h(lit(literales, "mant.usuario")) %></td><td><input type="text" name="wUausua" value="<%= h(cUausua) %>" size="20"></td></tr>
<tr><td><%= h(lit(literales, "mant.formato")) %></td><td><select name="formato"><option value="V"><%= h(lit(literales, "mant.vertical")) %></option><option value="H"><%= h(lit(literales, "mant.horizontal")) %></option></select></td></tr>
</table>
<p>
<input type="button" value="<%= h(lit(literales, "mant.exportar")) %>" onclick="enviar('<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "UsuarioAuditoriaExpServlet")) %>')">
<input type="button" value="<%= h(lit(literales, "mant.imprimir")) %>" onclick="enviar('<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "UsuarioAuditoriaImpServlet")) %>')">
</p>
</form>
</body>
</html>
