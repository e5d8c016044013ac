<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.ResourceBundle" %>
<%@ page import="java.net.URLEncoder" %>
<%@ page import="Telneno.Infra.SesionVirtual" %>
<%
	// Bandeja tras la identificacion unica (LoginServletCAS con bandeja): un solo marco contenido con
	// el contenedor marcosMain.jsp y la lista de la bandeja (cRutaAnota registroBandejaExt_Sfl.jsp).
	ResourceBundle rutas = ResourceBundle.getBundle("redProp");
	ResourceBundle literales = ResourceBundle.getBundle("Literales");
	String cRutaInfra = rutas.getString("cRutaInfra");
	String cSist = request.getParameter("sist");
	if (cSist == null || "".equals(cSist)) cSist = "red";
	String cTitulo = literales.getString("f0300");
	SesionVirtual oSesion = SesionVirtual.getSesion(request);
	String cContenido;
	if (oSesion != null) {
		String cBandeja = SesionVirtual.encodeURL(request, response, rutas.getString("cRutaAnota") + "registroBandejaExt_Sfl.jsp") + "&sist=" + URLEncoder.encode(cSist, "UTF-8");
		cContenido = cRutaInfra + "marcosMain.jsp?titulo=" + URLEncoder.encode(cTitulo, "UTF-8") + "&paginaTop=" + URLEncoder.encode(cBandeja, "UTF-8");
	} else {
		cContenido = cRutaInfra + "paginaBlanco.jsp";
	}
%>
<html>
<head>
<title><%= cTitulo %></title>
</head>
<frameset rows="*" border="0" frameborder="0">
	<frame name="contenido" src="<%= cContenido %>">
</frameset>
</html>
