<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Estadistica: Anotaciones por unidad organizativa (filtro registroAnotacionesEOrganizativa_Fil.jsp).
  String cTipoEst = "EOrganizativa";
  String cPaginaFilEst = "registroAnotacionesEOrganizativa_Fil.jsp";
  String cTituloEst = lit(literales, "va.estEOrganizativa", "Anotaciones por unidad organizativa");
  String[] aCabEst = {lit(literales, "va.version", "Versi\u00f3n"), lit(literales, "va.unidad", "Unidad"), lit(literales, "va.ee", "Entradas externas"), lit(literales, "va.ei", "Entradas internas"), lit(literales, "va.se", "Salidas externas"), lit(literales, "va.si2", "Salidas internas"), lit(literales, "va.total", "Total")};
%>
<%@ include file="/consulta/estadisticaSfl.jspf" %>
