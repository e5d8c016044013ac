<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%-- Proposiciones de un procedimiento, listado "cert" (ContraLANServlet, ContraLisServlet tipo cert). --%>
<%@ include file="/listados/comun.jspf" %>
<%
  String cTitulo = lit(literales, "0417", "Certificado de proposiciones");
  String cServlet = "ContraLANServlet";
  String cTipoContra = "cert";
  String cPaginaContra = "contraCert_Lan.jsp";
%>
<%@ include file="/listados/contra.jspf" %>
