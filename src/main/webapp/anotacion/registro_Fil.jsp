<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Filtro de las listas de anotaciones (origen 1 registro, 2 acuse, 3 contestacion, 7 consulta
  // extendida, 11 bandeja, 12 acuse de recibo; el origen llega en el parametro origen).
  String cOrigenDef = "1";
  String cTituloFil = lit(literales, "va.buscarAnotaciones", "Buscar anotaciones");
%>
<%@ include file="/anotacion/filtro.jspf" %>
