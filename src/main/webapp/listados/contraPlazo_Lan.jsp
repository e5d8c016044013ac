<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%-- Proposiciones de un procedimiento, listado "plazo" (ContraLANServlet, ContraLisServlet tipo plazo). --%>
<%@ include file="/listados/comun.jspf" %>
<%
  String cTitulo = lit(literales, "0414", "Proposiciones en plazo");
  String cServlet = "ContraLANServlet";
  String cTipoContra = "plazo";
  String cPaginaContra = "contraPlazo_Lan.jsp";
%>
<%@ include file="/listados/contra.jspf" %>
