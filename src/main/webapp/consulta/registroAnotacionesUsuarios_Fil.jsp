<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Filtro de la estadistica: lo valida RegistroAnotacionesUsuariosFilServlet.
  String cServletEst = "RegistroAnotacionesUsuariosFilServlet";
  String cTituloEst = lit(literales, "va.estUsuarios", "Anotaciones por usuario");
  boolean lTelematicas = false;
%>
<%@ include file="/consulta/estadisticaFil.jspf" %>
