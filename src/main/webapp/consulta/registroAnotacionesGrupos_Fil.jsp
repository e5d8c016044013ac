<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Filtro de la estadistica: lo valida RegistroAnotacionesGruposFilServlet.
  String cServletEst = "RegistroAnotacionesGruposFilServlet";
  String cTituloEst = lit(literales, "va.estGrupos", "Anotaciones por grupo");
  boolean lTelematicas = true;
%>
<%@ include file="/consulta/estadisticaFil.jspf" %>
