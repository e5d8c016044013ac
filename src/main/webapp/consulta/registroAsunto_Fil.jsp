<%@ include file="/anotacion/comun.jspf" %>
<%
  // Filtro de la estadistica: lo valida RegistroAsuntoFilServlet.
  String cServletEst = "RegistroAsuntoFilServlet";
  String cTituloEst = lit(literales, "va.estAsunto", "Asuntos por usuario");
  boolean lTelematicas = false;
%>
<%@ include file="/consulta/estadisticaFil.jspf" %>
