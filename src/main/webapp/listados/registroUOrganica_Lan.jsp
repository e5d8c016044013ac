<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%-- Listado por unidad organica: destino en las entradas, origen en las salidas (RegistroUOrganicaLANServlet, RegistroLisServlet tipo uorganica). --%>
<%@ include file="/listados/comun.jspf" %>
<%
  String cTitulo = lit(literales, "0402", "Anotaciones por unidad org\u00e1nica");
  String cServlet = "RegistroUOrganicaLANServlet";
%>
<%@ include file="/listados/cabecera.jspf" %>
<%= fila(lit(literales, "l000200", "Versi\u00f3n"), campo("wRevers", val(request, "wRevers", cVersDef), 4)) %>
<%= fila(lit(literales, "e010104", "Unidad org\u00e1nica"), lista("wSelect", val(request, "wSelect", "1"), aSelect) + " " + campo("wReuorg", val(request, "wReuorg", cUorgDef), 14)) %>
<%= fila(lit(literales, "l000070", "Tipo"), lista("wRetire", val(request, "wRetire", cTireDef), aRetire)) %>
<%= fila(lit(literales, "va.origen", "Origen"), lista("wResure", val(request, "wResure", "T"), aResure)) %>
<%@ include file="/listados/pie.jspf" %>
