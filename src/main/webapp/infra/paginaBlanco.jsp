<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.ResourceBundle" %>
<%
	// Pagina en blanco. Con cerrar=C (atributo que pone EndServlet, o parametro) se ha salido de la
	// aplicacion: una ventana abierta por la aplicacion se cierra y la principal vuelve al arranque.
	ResourceBundle rutas = ResourceBundle.getBundle("redProp");
	String cerrar = (String) request.getAttribute("cerrar");
	if (cerrar == null) cerrar = request.getParameter("cerrar");
	if (cerrar == null) cerrar = "";
%>
<html>
<head>
<link rel="stylesheet" href="<%= rutas.getString("cEstilos") %>" type="text/css">
<% if ("C".equals(cerrar)) { %>
<script>
function inicializa() {
	if (top.opener != null && !top.opener.closed) {
		top.close();
	} else {
		top.location.href = '<%= request.getContextPath() %>/';
	}
}
</script>
<% } %>
</head>
<body<% if ("C".equals(cerrar)) { %> onload="inicializa()"<% } %>>
</body>
</html>
