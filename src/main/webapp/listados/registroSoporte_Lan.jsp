<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%-- Listado de las anotaciones de un tipo de transporte (RegistroSoporteLANServlet, RegistroLisServlet tipo soporte). --%>
<%@ include file="/listados/comun.jspf" %>
<%
  String cTitulo = lit(literales, "0407", "Anotaciones por tipo de transporte");
  String cServlet = "RegistroSoporteLANServlet";
%>
<%@ include file="/listados/cabecera.jspf" %>
<%= fila(lit(literales, "e010109", "Tipo de transporte"), campo("wRetran", val(request, "wRetran", ""), 6)) %>
<%= fila(lit(literales, "l000070", "Tipo"), lista("wRetire", val(request, "wRetire", cTireDef), aRetire)) %>
<%= fila(lit(literales, "va.origen", "Origen"), lista("wResure", val(request, "wResure", "T"), aResure)) %>
<%@ include file="/listados/pie.jspf" %>
