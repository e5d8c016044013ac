<%-- Datos de la ventana
int nAnchoVen = 450;
int nAltoVen = 300;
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
  String cPeusua = nvl(request.getParameter("peusua"));
  String cContra = nvl(request.getParameter("contra"));
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title><%= h(lit(literales, "e0108")) %></title>
<link rel="stylesheet" href="<%= h(rutas.getString("cEstilos")) %>" type="text/css">
<style>body{font-family:Verdana,Arial,sans-serif;font-size:12px} table.lista td,table.lista th{border:1px solid #ccc;padding:2px 5px} .error{color:#b00} .aviso{color:#a60}</style>
</head>
<body>
<h3><%= h(lit(literales, "mant.cuentaCreada")) %></h3>
<table>
<tr><td><%= h(lit(literales, "e0104")) %></td><td><b><%= h(cPeusua) %></b></td></tr>
<tr><td><%= h(lit(literales, "mant.contrasena")) %></td><td><b><%= h(cContra) %></b></td></tr>
</table>
<p><%= h(lit(literales, "mant.cuentaAviso")) %></p>
<p><input type="button" value="<%= h(lit(literales, "mant.cerrar")) %>" onclick="top.close()"></p>
</body>
</html>
