<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%-- Proposiciones de un procedimiento, listado "general" (ContraLANServlet, ContraLisServlet tipo general). --%>
<%@ include file="/listados/comun.jspf" %>
<%
  String cTitulo = lit(literales, "0413", "Registro de proposiciones");
  String cServlet = "ContraLANServlet";
  String cTipoContra = "general";
  String cPaginaContra = "contraGeneral_Lan.jsp";
%>
<%@ include file="/listados/contra.jspf" %>
