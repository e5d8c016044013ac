<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.ResourceBundle" %>
<%
	// Pagina de arranque: marcos cabecera, menu y contenido. El menu abre MenuServlet (identificacion).
	ResourceBundle rutas = ResourceBundle.getBundle("redProp");
	String cRutaInfra = rutas.getString("cRutaInfra");
	ResourceBundle literales = ResourceBundle.getBundle("Literales");
	// /red/?opc=D abre la identificacion con certificado (MenuRed.cargarIdentificacion: loginCD.jsp).
	String cOpc = "D".equals(request.getParameter("opc")) ? "&opc=D" : "";
%>
<html>
<head>
<title><%= literales.getString("l980000") %></title>
</head>
<frameset rows="48,*" border="0" frameborder="0">
	<frame name="cabecera" src="<%= cRutaInfra %>paginaBlanco.jsp" scrolling="no" noresize>
	<frameset cols="240,*" border="1" frameborder="1">
		<frame name="menu" src="<%= cRutaInfra %>MenuServlet?sist=red<%= cOpc %>">
		<frame name="contenido" src="<%= cRutaInfra %>paginaBlanco.jsp">
	</frameset>
</frameset>
</html>
