<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%-- Auditoria de los usuarios de un grupo o de todos (AuditGruposLANServlet; AuditGruposLisServlet PDF,
     AuditGruposExpServlet texto). --%>
<%@ include file="/listados/comun.jspf" %>
<%
  String cTitulo = lit(literales, "0418", "Auditor\u00eda de grupos");
  String cServlet = "AuditGruposLANServlet";
  String cCampoAudit = "wUagrus";
  String cEtiquetaAudit = lit(literales, "e0103", "Grupo");
%>
<%@ include file="/listados/auditoria.jspf" %>
