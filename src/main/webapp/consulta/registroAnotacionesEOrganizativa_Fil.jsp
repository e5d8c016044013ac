<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Filtro de la estadistica: lo valida RegistroAnotacionesEOrganizativaFilServlet.
  String cServletEst = "RegistroAnotacionesEOrganizativaFilServlet";
  String cTituloEst = lit(literales, "va.estEOrganizativa", "Anotaciones por unidad organizativa");
  boolean lTelematicas = false;
%>
<%@ include file="/consulta/estadisticaFil.jspf" %>
