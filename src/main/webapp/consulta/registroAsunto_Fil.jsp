<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Filtro de la estadistica: lo valida RegistroAsuntoFilServlet.
  String cServletEst = "RegistroAsuntoFilServlet";
  String cTituloEst = lit(literales, "va.estAsunto", "Asuntos por usuario");
  boolean lTelematicas = false;
%>
<%@ include file="/consulta/estadisticaFil.jspf" %>
