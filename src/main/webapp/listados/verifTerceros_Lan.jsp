<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%-- Terceros de las entradas externas y su tipo de verificacion (VerifTercerosLANServlet, VerifTercerosLisServlet). Unidad, procedimiento y carpeta son opcionales; wReuorg se envia siempre (vacio: todas). --%>
<%@ include file="/listados/comun.jspf" %>
<%
  String cTitulo = lit(literales, "0412", "Verificaci\u00f3n de terceros");
  String cServlet = "VerifTercerosLANServlet";
%>
<%@ include file="/listados/cabecera.jspf" %>
<%= fila(lit(literales, "l000200", "Versi\u00f3n"), campo("wRevers", val(request, "wRevers", cVersDef), 4)) %>
<%= fila(lit(literales, "e010104", "Unidad org\u00e1nica"), lista("wSelect", val(request, "wSelect", "1"), aSelect) + " " + campo("wReuorg", val(request, "wReuorg", ""), 14)) %>
<%= fila(lit(literales, "e010108", "Procedimiento"), campo("wReipro", val(request, "wReipro", ""), 10)) %>
<%= fila(lit(literales, "e01010802", "Carpeta"), campo("wReicar", val(request, "wReicar", ""), 10)) %>
<%@ include file="/listados/pie.jspf" %>
