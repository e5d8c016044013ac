<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.ResourceBundle" %>
<%@ page import="Telneno.Infra.SesionVirtual" %>
<%
	// Salida de un usuario de la identificacion unica (CargadorServlet, opcion=S): se invalida la
	// sesion virtual y la ventana principal vuelve al arranque.
	ResourceBundle rutas = ResourceBundle.getBundle("redProp");
	ResourceBundle literales = ResourceBundle.getBundle("Literales");
	if (SesionVirtual.getSesion(request) != null) SesionVirtual.invalidate(request);
%>
<html>
<head>
<link rel="stylesheet" href="<%= rutas.getString("cEstilos") %>" type="text/css">
<script>
function inicializa() {
	if (top.opener != null && !top.opener.closed) {
		top.close();
	} else {
		top.location.href = '<%= request.getContextPath() %>/';
	}
}
</script>
</head>
<body onload="inicializa()">
<p><%= literales.getString("l980040") %></p>
<p><a href="<%= request.getContextPath() %>/" target="_top"><%= literales.getString("l980045") %></a></p>
</body>
</html>
