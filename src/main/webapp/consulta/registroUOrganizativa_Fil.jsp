<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Filtro de la consulta de anotaciones por unidad organizativa (origen 8, o 9 con documentacion).
  String cOrigenDef = "8";
  String cTituloFil = lit(literales, "va.estEOrganizativa", "Anotaciones por unidad organizativa");
%>
<%@ include file="/anotacion/filtro.jspf" %>
