<%@ include file="/anotacion/comun.jspf" %>
<%
  // Filtro de la estadistica: lo valida RegistroAnotacionesEOrganizativaFilServlet.
  String cServletEst = "RegistroAnotacionesEOrganizativaFilServlet";
  String cTituloEst = lit(literales, "va.estEOrganizativa", "Anotaciones por unidad organizativa");
  boolean lTelematicas = false;
%>
<%@ include file="/consulta/estadisticaFil.jspf" %>
