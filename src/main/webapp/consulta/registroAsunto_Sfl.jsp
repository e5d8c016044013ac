<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Estadistica: Asuntos por usuario (filtro registroAsunto_Fil.jsp).
  String cTipoEst = "Asunto";
  String cPaginaFilEst = "registroAsunto_Fil.jsp";
  String cTituloEst = lit(literales, "va.estAsunto", "Asuntos por usuario");
  String[] aCabEst = {lit(literales, "va.usuario", "Usuario"), lit(literales, "va.grupo", "Grupo"), lit(literales, "va.anotaciones", "Anotaciones"), lit(literales, "va.longitudAsunto", "Longitud media del asunto")};
%>
<%@ include file="/consulta/estadisticaSfl.jspf" %>
