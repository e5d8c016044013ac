<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.ResourceBundle" %>
<%@ page import="java.util.Enumeration" %>
<%@ page import="java.net.URLEncoder" %>
<%
	// Contenedor de una funcion: el titulo y un marco con la pagina paginaTop. CargadorServlet y
	// LoginBandejaServlet no codifican paginaTop, asi que los parametros que no son de este contenedor
	// (p. ej. regspan, altocabe, o los que anade fuopci) se pasan a paginaTop.
	ResourceBundle rutas = ResourceBundle.getBundle("redProp");
	// Los servlets que abren ventanas ponen el titulo con escape() de JavaScript (Latin-1, p. ej. %F3):
	// si la consulta no es UTF-8 valido se lee como ISO-8859-1 (atributo de Jetty; otro contenedor lo ignora).
	String cQuery = request.getQueryString();
	if (cQuery != null && cQuery.indexOf('%') != -1) {
		java.io.ByteArrayOutputStream oBytes = new java.io.ByteArrayOutputStream();
		for (int i = 0; i < cQuery.length(); i++) {
			if (cQuery.charAt(i) == '%' && i + 2 < cQuery.length()) { try { oBytes.write(Integer.parseInt(cQuery.substring(i + 1, i + 3), 16)); i += 2; continue; } catch (NumberFormatException e) {} }
			oBytes.write(cQuery.charAt(i));
		}
		try { java.nio.charset.StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(oBytes.toByteArray())); }
		catch (java.nio.charset.CharacterCodingException e) { request.setAttribute("org.eclipse.jetty.server.Request.queryEncoding", "ISO-8859-1"); }
	}
	String funcion = request.getParameter("funcion");
	String titulo = request.getParameter("titulo");
	String paginaTop = request.getParameter("paginaTop");
	String path = request.getParameter("path");
	if (funcion == null) funcion = "";
	if (titulo == null) titulo = "";
	if (paginaTop == null) paginaTop = "";
	if (path == null) path = "";
	paginaTop = paginaTop.trim();
	if ("".equals(paginaTop)) paginaTop = rutas.getString("cRutaInfra") + "paginaBlanco.jsp";

	StringBuffer cUrl = new StringBuffer(paginaTop);
	String cSep = (paginaTop.indexOf('?') == -1) ? "?" : "&";
	Enumeration<?> nombres = request.getParameterNames();
	while (nombres.hasMoreElements()) {
		String cNombre = (String) nombres.nextElement();
		if ("funcion".equals(cNombre) || "titulo".equals(cNombre) || "paginaTop".equals(cNombre) || "path".equals(cNombre)) continue;
		String[] aValores = request.getParameterValues(cNombre);
		for (int i = 0; i < aValores.length; i++) {
			cUrl.append(cSep).append(URLEncoder.encode(cNombre, "UTF-8")).append("=").append(URLEncoder.encode(aValores[i].trim(), "UTF-8"));
			cSep = "&";
		}
	}
	String cTituloHtml = titulo.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	String cSrc = cUrl.toString().replace("\"", "%22");
%>
<html>
<head>
<title><%= cTituloHtml %></title>
<link rel="stylesheet" href="<%= rutas.getString("cEstilos") %>" type="text/css">
<style type="text/css">
html, body { height: 100%; margin: 0; }
#marcoTop { width: 100%; height: 92%; border: 0; }
</style>
</head>
<body>
<div class="titulo" style="padding: 4px;" title="<%= funcion.replace("\"", "") %>"><%= cTituloHtml %></div>
<iframe id="marcoTop" name="frameCuerpo" src="<%= cSrc %>" frameborder="0"></iframe>
<iframe name="frameOculto" src="<%= rutas.getString("cRutaInfra") %>paginaBlanco.jsp" style="display: none;"></iframe>
</body>
</html>
