<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%-- AuditUsuariosExpServlet devuelve sus errores a auditUsuarios_Lan.jsp bajo cRutaAnotaRD; la pagina esta en
     listados/ (la que usa el servlet LAN): se reenvia alli con los mismos atributos y parametros. --%>
<jsp:forward page="/listados/auditUsuarios_Lan.jsp" />
