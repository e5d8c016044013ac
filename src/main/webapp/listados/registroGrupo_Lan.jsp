<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%-- Listado de las anotaciones de un grupo (RegistroGrupoLANServlet, RegistroLisServlet tipo grupo). --%>
<%@ include file="/listados/comun.jspf" %>
<%
  String cTitulo = lit(literales, "0409", "Anotaciones por grupo");
  String cServlet = "RegistroGrupoLANServlet";
%>
<%@ include file="/listados/cabecera.jspf" %>
<%= fila(lit(literales, "e0103", "Grupo"), campo("wRegrus", val(request, "wRegrus", cGrupoDef), 12)) %>
<%= fila(lit(literales, "l000070", "Tipo"), lista("wRetire", val(request, "wRetire", cTireDef), aRetire)) %>
<%= fila(lit(literales, "va.origen", "Origen"), lista("wResure", val(request, "wResure", "T"), aResure)) %>
<%@ include file="/listados/pie.jspf" %>
