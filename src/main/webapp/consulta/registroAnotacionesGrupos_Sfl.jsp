<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Estadistica: Anotaciones por grupo (filtro registroAnotacionesGrupos_Fil.jsp).
  String cTipoEst = "Grupos";
  String cPaginaFilEst = "registroAnotacionesGrupos_Fil.jsp";
  String cTituloEst = lit(literales, "va.estGrupos", "Anotaciones por grupo");
  String[] aCabEst = {lit(literales, "va.grupo", "Grupo"), lit(literales, "va.ee", "Entradas externas"), lit(literales, "va.ei", "Entradas internas"), lit(literales, "va.se", "Salidas externas"), lit(literales, "va.si2", "Salidas internas"), lit(literales, "va.total", "Total")};
%>
<%@ include file="/consulta/estadisticaSfl.jspf" %>
