<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%-- Proposiciones de un procedimiento, listado "fplazo" (ContraLANServlet, ContraLisServlet tipo fplazo). --%>
<%@ include file="/listados/comun.jspf" %>
<%
  String cTitulo = lit(literales, "0415", "Proposiciones fuera de plazo");
  String cServlet = "ContraLANServlet";
  String cTipoContra = "fplazo";
  String cPaginaContra = "contraFPlazo_Lan.jsp";
%>
<%@ include file="/listados/contra.jspf" %>
