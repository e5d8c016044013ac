<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.ResourceBundle" %>
<%
	// Identificacion con usuario y contrasena: envia usuario, pwd y sist a LoginServlet. La respuesta
	// se carga en este mismo marco (contenido) y recarga los marcos menu y cabecera.
	ResourceBundle rutas = ResourceBundle.getBundle("redProp");
	ResourceBundle literales = ResourceBundle.getBundle("Literales");
	String cSist = request.getParameter("sist");
	if (cSist == null || "".equals(cSist)) cSist = "red";
	cSist = cSist.replace("\"", "").replace("<", "").replace(">", "");
%>
<html>
<head>
<title><%= literales.getString("l000000") %></title>
<link rel="stylesheet" href="<%= rutas.getString("cEstilos") %>" type="text/css">
</head>
<body onload="document.forms[0].usuario.focus()">
<h1><%= literales.getString("l000000") %></h1>
<form name="formLogin" method="post" action="<%= rutas.getString("cRutaInfra") %>LoginServlet">
<input type="hidden" name="sist" value="<%= cSist %>">
<table>
<tr>
	<td><label for="usuario"><%= literales.getString("e0104") %></label></td>
	<td><input type="text" id="usuario" name="usuario" size="20" maxlength="30"></td>
</tr>
<tr>
	<td><label for="pwd"><%= literales.getString("l980005") %></label></td>
	<td><input type="password" id="pwd" name="pwd" size="20" maxlength="30"></td>
</tr>
<tr>
	<td></td>
	<td><input type="submit" class="boton" value="<%= literales.getString("l980010") %>"></td>
</tr>
</table>
</form>
</body>
</html>
