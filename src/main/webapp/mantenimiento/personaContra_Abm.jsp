<%-- Datos de la ventana
int nAnchoVen = 450;
int nAltoVen = 300;
FIN DATOS VENTANA --%>
<%@ include file="/infra/comun.jspf" %>
<%
  String cPeusua = nv(request.getParameter("peusua"));
  String cContra = nv(request.getParameter("contra"));
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title><%= h(lit(literales, "e0108")) %></title>
<link rel="stylesheet" href="<%= h(rutas.getString("cEstilos")) %>" type="text/css">
<style>body{font-family:Verdana,Arial,sans-serif;font-size:12px} table.lista td,table.lista th{border:1px solid #ccc;padding:2px 5px} .error{color:#b00} .aviso{color:#a60}</style>
</head>
<body>
<h3><%= h(lit(literales, "va.cuentaCreada")) %></h3>
<table>
<tr><td><%= h(lit(literales, "e0104")) %></td><td><b><%= h(cPeusua) %></b></td></tr>
<tr><td><%= h(lit(literales, "va.contrasena")) %></td><td><b><%= h(cContra) %></b></td></tr>
</table>
<p><%= h(lit(literales, "va.cuentaAviso")) %></p>
<p><input type="button" value="<%= h(lit(literales, "va.cerrar")) %>" onclick="top.close()"></p>
</body>
</html>
