<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.ResourceBundle" %>
<%@ page import="java.util.Vector" %>
<%
	// Pagina de error (redProp.cPaginaError). Muestra mensaje, entidad y la lista de errores que dejan
	// los servlets como atributos de la peticion (o como parametros). cerrar: "C" cierra la ventana,
	// "V" (u otro valor) vuelve a la pagina anterior.
	ResourceBundle rutas = ResourceBundle.getBundle("redProp");
	ResourceBundle literales = ResourceBundle.getBundle("Literales");
	Object oMensaje = request.getAttribute("mensaje");
	String mensaje = (oMensaje != null) ? oMensaje.toString() : request.getParameter("mensaje");
	Object oEntidad = request.getAttribute("entidad");
	String entidad = (oEntidad != null) ? oEntidad.toString() : request.getParameter("entidad");
	Object oCerrar = request.getAttribute("cerrar");
	String cerrar = (oCerrar != null) ? oCerrar.toString() : request.getParameter("cerrar");
	if (mensaje == null) mensaje = "";
	if (entidad == null) entidad = "";
	if (cerrar == null) cerrar = "V";
	Vector<?> vError = null;
	if (request.getAttribute("error") instanceof Vector) vError = (Vector<?>) request.getAttribute("error");
	Vector<?> vAviso = null;
	if (request.getAttribute("aviso") instanceof Vector) vAviso = (Vector<?>) request.getAttribute("aviso");
%>
<html>
<head>
<title><%= literales.getString("l980025") %></title>
<link rel="stylesheet" href="<%= rutas.getString("cEstilos") %>" type="text/css">
</head>
<body>
<h1 class="error"><%= literales.getString("l980025") %><% if (!"".equals(entidad)) { %>: <%= entidad %><% } %></h1>
<p id="mensaje" class="error"><%= mensaje %></p>
<%
	if (vError != null && vError.size() > 0) {
%>
<ul id="errores" class="error">
<%		for (int i = 0; i < vError.size(); i++) { %>
	<li><%= vError.elementAt(i) %></li>
<%		} %>
</ul>
<%
	}
	if (vAviso != null && vAviso.size() > 0) {
%>
<ul id="avisos" class="aviso">
<%		for (int i = 0; i < vAviso.size(); i++) { %>
	<li><%= vAviso.elementAt(i) %></li>
<%		} %>
</ul>
<%
	}
	if ("C".equals(cerrar)) {
%>
<input type="button" class="boton" value="<%= literales.getString("l980035") %>" onclick="window.close()">
<%	} else { %>
<input type="button" class="boton" value="<%= literales.getString("l980030") %>" onclick="history.back()">
<%	} %>
</body>
</html>
