<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Filtro de la consulta de anotaciones por numero de entrada o salida (origen 10).
  String cOrigenDef = "10";
  String cTituloFil = lit(literales, "va.filNumero", "Anotaciones por n\u00famero");
%>
<%@ include file="/anotacion/filtro.jspf" %>
