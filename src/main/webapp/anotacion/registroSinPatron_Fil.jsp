<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Filtro de la lista de anotaciones cuyos terceros tienen un documento fuera de patron (origen 5).
  String cOrigenDef = "5";
  String cTituloFil = lit(literales, "va.filSinPatron", "Anotaciones con terceros sin patr\u00f3n");
%>
<%@ include file="/anotacion/filtro.jspf" %>
