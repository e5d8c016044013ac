<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.ResourceBundle" %>
<%@ page import="java.net.URLEncoder" %>
<%@ page import="Telneno.Infra.SesionVirtual" %>
<%
	// Arranque tras la identificacion unica (LoginServletCAS): los mismos marcos que index.jsp, pero
	// con la sesion virtual (sv) ya creada, de modo que el menu y la cabecera salen con el usuario.
	ResourceBundle rutas = ResourceBundle.getBundle("redProp");
	ResourceBundle literales = ResourceBundle.getBundle("Literales");
	String cRutaInfra = rutas.getString("cRutaInfra");
	String cSist = request.getParameter("sist");
	if (cSist == null || "".equals(cSist)) cSist = "red";
	String cSistUrl = URLEncoder.encode(cSist, "UTF-8");
	SesionVirtual oSesion = SesionVirtual.getSesion(request);
	String cMenu, cCabecera, cContenido;
	if (oSesion != null) {
		cMenu = SesionVirtual.encodeURL(request, response, cRutaInfra + "MenuServlet") + "&sist=" + cSistUrl;
		cCabecera = SesionVirtual.encodeURL(request, response, cRutaInfra + "CabeceraServlet") + "&sist=" + cSistUrl;
		cContenido = SesionVirtual.encodeURL(request, response, cRutaInfra + "paginaBlanco.jsp");
	} else {
		// Sin sesion: la identificacion normal
		cMenu = cRutaInfra + "MenuServlet?sist=" + cSistUrl;
		cCabecera = cRutaInfra + "paginaBlanco.jsp";
		cContenido = cRutaInfra + "paginaBlanco.jsp";
	}
%>
<html>
<head>
<title><%= literales.getString("l980000") %></title>
</head>
<frameset rows="48,*" border="0" frameborder="0">
	<frame name="cabecera" src="<%= cCabecera %>" scrolling="no" noresize>
	<frameset cols="240,*" border="1" frameborder="1">
		<frame name="menu" src="<%= cMenu %>">
		<frame name="contenido" src="<%= cContenido %>">
	</frameset>
</frameset>
</html>
