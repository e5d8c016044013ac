<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Filtro de la lista de anotaciones atrasadas (origen 6: dias desde la presentacion).
  String cOrigenDef = "6";
  String cTituloFil = lit(literales, "va.filAtrasadas", "Anotaciones atrasadas");
%>
<%@ include file="/anotacion/filtro.jspf" %>
