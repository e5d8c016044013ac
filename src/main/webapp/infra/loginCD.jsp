<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.ResourceBundle" %>
<%
	// Identificacion con certificado: envia la firma (PKCS#7 en Base64) y sist a LoginServlet con el
	// usuario vacio; LoginServlet la valida con UtilJava.validaFirma.
	ResourceBundle rutas = ResourceBundle.getBundle("redProp");
	ResourceBundle literales = ResourceBundle.getBundle("Literales");
	String cSist = request.getParameter("sist");
	if (cSist == null || "".equals(cSist)) cSist = "red";
	cSist = cSist.replace("\"", "").replace("<", "").replace(">", "");
%>
<html>
<head>
<title><%= literales.getString("l980015") %></title>
<link rel="stylesheet" href="<%= rutas.getString("cEstilos") %>" type="text/css">
<script>
// Abierta sola, fuera del arranque, no estan los marcos menu y cabecera que recarga LoginServlet: se abre
// el arranque con esta misma identificacion en el marco contenido.
if (top == self) top.location.href = '<%= request.getContextPath() %>/?opc=D';
</script>
</head>
<body>
<h1><%= literales.getString("l980015") %></h1>
<form name="formLoginCD" method="post" action="<%= rutas.getString("cRutaInfra") %>LoginServlet">
<input type="hidden" name="sist" value="<%= cSist %>">
<input type="hidden" name="usuario" value="">
<input type="hidden" name="pwd" value="">
<table>
<tr>
	<td valign="top"><label for="firma"><%= literales.getString("l980020") %></label></td>
	<td><textarea id="firma" name="firma" rows="10" cols="64"></textarea></td>
</tr>
<tr>
	<td></td>
	<td><input type="submit" class="boton" value="<%= literales.getString("l980010") %>"></td>
</tr>
</table>
</form>
</body>
</html>
