<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%-- Auditoria de los grupos de un usuario o de todos (AuditUsuariosLANServlet; AuditUsuariosLisServlet
     PDF, AuditUsuariosExpServlet texto). --%>
<%@ include file="/listados/comun.jspf" %>
<%
  String cTitulo = lit(literales, "0419", "Auditor\u00eda de usuarios");
  String cServlet = "AuditUsuariosLANServlet";
  String cCampoAudit = "wUausua";
  String cEtiquetaAudit = lit(literales, "e0104", "Usuario");
%>
<%@ include file="/listados/auditoria.jspf" %>
