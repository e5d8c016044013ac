<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%-- Cuaderno de remesa de un libro y un grupo, con salto de pagina por unidad (RegistroRemesaLANServlet, RegistroLisRupturaServlet tipo remesa). --%>
<%@ include file="/listados/comun.jspf" %>
<%
  String cTitulo = lit(literales, "0410", "Cuaderno de remesa");
  String cServlet = "RegistroRemesaLANServlet";
%>
<%@ include file="/listados/cabecera.jspf" %>
<%= fila(lit(literales, "e010103", "Libro"), campo("wRelibr", val(request, "wRelibr", cLibroDef), 6)) %>
<%= fila(lit(literales, "e0103", "Grupo"), campo("wRegrus", val(request, "wRegrus", cGrupoDef), 12)) %>
<%= fila(lit(literales, "l000070", "Tipo"), lista("wRetire", val(request, "wRetire", cTireDef), aRetire)) %>
<%= fila(lit(literales, "va.origen", "Origen"), lista("wResure", val(request, "wResure", "T"), aResure)) %>
<%@ include file="/listados/pie.jspf" %>
