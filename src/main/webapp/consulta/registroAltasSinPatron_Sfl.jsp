<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Estadistica: Altas de terceros sin patr\u00f3n (filtro registroAltasSinPatron_Fil.jsp).
  String cTipoEst = "AltasSinPatron";
  String cPaginaFilEst = "registroAltasSinPatron_Fil.jsp";
  String cTituloEst = lit(literales, "va.estAltasSinPatron", "Altas de terceros sin patr\u00f3n");
  String[] aCabEst = {lit(literales, "va.usuario", "Usuario"), lit(literales, "va.grupo", "Grupo"), lit(literales, "va.sinPatron", "Terceros sin patr\u00f3n"), lit(literales, "va.anotaciones", "Anotaciones"), lit(literales, "va.porcentaje", "Porcentaje")};
%>
<%@ include file="/consulta/estadisticaSfl.jspf" %>
