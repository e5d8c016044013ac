<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.ResourceBundle" %>
<%@ page import="Telneno.Infra.SesionVirtual" %>
<%@ page import="org.sydaza.red.RedEntorno" %>
<%
	// Barra de cabecera: el nombre del sistema, el usuario y las opciones de primer nivel que deja
	// CabeceraServlet en el atributo "opciones" (String[n][2]: literal, enlace). Los enlaces van a
	// CargadorServlet y se cargan en el marco contenido.
	ResourceBundle rutas = ResourceBundle.getBundle("redProp");
	ResourceBundle literales = ResourceBundle.getBundle("Literales");
	String[][] opciones = (String[][]) request.getAttribute("opciones");
	String cUsuario = "";
	SesionVirtual oSesion = SesionVirtual.getSesion(request);
	if (oSesion != null) {
		RedEntorno miEntorno = (RedEntorno) oSesion.getAttribute("Entorno");
		if (miEntorno != null && miEntorno.getUsusua() != null) cUsuario = miEntorno.getUsusua();
	}
%>
<html>
<head>
<link rel="stylesheet" href="<%= rutas.getString("cEstilos") %>" type="text/css">
</head>
<body class="cabecera">
<span class="sistema"><%= literales.getString("l980000") %></span>
<% if (!"".equals(cUsuario)) { %>
&nbsp;&nbsp;<span class="usuario"><%= literales.getString("e0104") %>: <%= cUsuario %></span>
<% } %>
&nbsp;&nbsp;
<%
	if (opciones != null) {
		for (int i = 0; i < opciones.length; i++) {
			if (opciones[i][0] == null || opciones[i][1] == null) continue;
%>
<a href="<%= opciones[i][1] %>" target="contenido"><%= opciones[i][0] %></a>
<%
		}
	}
%>
</body>
</html>
