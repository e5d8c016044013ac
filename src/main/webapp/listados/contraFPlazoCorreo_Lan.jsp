<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%-- Proposiciones de un procedimiento, listado "fplazocorreo" (ContraLANServlet, ContraLisServlet tipo fplazocorreo). --%>
<%@ include file="/listados/comun.jspf" %>
<%
  String cTitulo = lit(literales, "0416", "Proposiciones fuera de plazo (correo)");
  String cServlet = "ContraLANServlet";
  String cTipoContra = "fplazocorreo";
  String cPaginaContra = "contraFPlazoCorreo_Lan.jsp";
%>
<%@ include file="/listados/contra.jspf" %>
