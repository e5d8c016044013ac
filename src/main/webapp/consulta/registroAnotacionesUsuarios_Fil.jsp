<%@ include file="/anotacion/comun.jspf" %>
<%
  // Filtro de la estadistica: lo valida RegistroAnotacionesUsuariosFilServlet.
  String cServletEst = "RegistroAnotacionesUsuariosFilServlet";
  String cTituloEst = lit(literales, "va.estUsuarios", "Anotaciones por usuario");
  boolean lTelematicas = false;
%>
<%@ include file="/consulta/estadisticaFil.jspf" %>
