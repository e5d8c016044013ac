<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Filtro de la estadistica: lo valida RegistroAltasSinPatronFilServlet.
  String cServletEst = "RegistroAltasSinPatronFilServlet";
  String cTituloEst = lit(literales, "va.estAltasSinPatron", "Altas de terceros sin patr\u00f3n");
  boolean lTelematicas = false;
%>
<%@ include file="/consulta/estadisticaFil.jspf" %>
