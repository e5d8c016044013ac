<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%-- Listado de las anotaciones de un procedimiento (RegistroProcedimientoLANServlet, RegistroLisServlet tipo procedimiento). --%>
<%@ include file="/listados/comun.jspf" %>
<%
  String cTitulo = lit(literales, "0405", "Anotaciones por procedimiento");
  String cServlet = "RegistroProcedimientoLANServlet";
%>
<%@ include file="/listados/cabecera.jspf" %>
<%= fila(lit(literales, "e010108", "Procedimiento"), campo("wReipro", val(request, "wReipro", ""), 10)) %>
<%= fila(lit(literales, "l000070", "Tipo"), lista("wRetire", val(request, "wRetire", cTireDef), aRetire)) %>
<%= fila(lit(literales, "va.origen", "Origen"), lista("wResure", val(request, "wResure", "T"), aResure)) %>
<%@ include file="/listados/pie.jspf" %>
