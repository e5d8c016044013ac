<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%-- Listado de las anotaciones con documentacion adjunta de un tipo (RegistroTDocumentoLANServlet, RegistroLisServlet tipo tdocumento). --%>
<%@ include file="/listados/comun.jspf" %>
<%
  String cTitulo = lit(literales, "0406", "Anotaciones por tipo de documento");
  String cServlet = "RegistroTDocumentoLANServlet";
%>
<%@ include file="/listados/cabecera.jspf" %>
<%= fila(lit(literales, "e010106", "Tipo de documento"), lista("wSelect", val(request, "wSelect", "1"), new String[] {"1=" + lit(literales, "va.igual", "Igual a"), "2=" + lit(literales, "va.empiezaPor", "Empieza por")}) + " " + campo("wAdtido", val(request, "wAdtido", ""), 10)) %>
<%= fila(lit(literales, "l000070", "Tipo"), lista("wRetire", val(request, "wRetire", cTireDef), aRetire)) %>
<%= fila(lit(literales, "va.origen", "Origen"), lista("wResure", val(request, "wResure", "T"), aResure)) %>
<%@ include file="/listados/pie.jspf" %>
