<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%-- Totales de anotaciones de cada grupo por administracion (RegistroAdministracionLANServlet, RegistroAdministracionLisServlet). Solo fechas. --%>
<%@ include file="/listados/comun.jspf" %>
<%
  String cTitulo = lit(literales, "0411", "Anotaciones por administraci\u00f3n");
  String cServlet = "RegistroAdministracionLANServlet";
%>
<%@ include file="/listados/cabecera.jspf" %>
<%@ include file="/listados/pie.jspf" %>
