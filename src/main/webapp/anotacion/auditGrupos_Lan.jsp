<%-- AuditGruposExpServlet devuelve sus errores a auditGrupos_Lan.jsp bajo cRutaAnotaRD; la pagina esta en
     listados/ (la que usa el servlet LAN): se reenvia alli con los mismos atributos y parametros. --%>
<jsp:forward page="/listados/auditGrupos_Lan.jsp" />
