<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%-- Listado de las anotaciones de un libro (RegistroLibroLANServlet, RegistroLisServlet tipo libro). --%>
<%@ include file="/listados/comun.jspf" %>
<%
  String cTitulo = lit(literales, "0401", "Anotaciones por libro");
  String cServlet = "RegistroLibroLANServlet";
%>
<%@ include file="/listados/cabecera.jspf" %>
<%= fila(lit(literales, "e010103", "Libro"), campo("wRelibr", val(request, "wRelibr", cLibroDef), 6)) %>
<%= fila(lit(literales, "l000070", "Tipo"), lista("wRetire", val(request, "wRetire", cTireDef), aRetire)) %>
<%= fila(lit(literales, "va.origen", "Origen"), lista("wResure", val(request, "wResure", "T"), aResure)) %>
<%@ include file="/listados/pie.jspf" %>
