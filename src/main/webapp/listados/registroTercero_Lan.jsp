<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%-- Listado de las anotaciones de un tercero, buscado por nombre o por NIF (RegistroTerceroLANServlet, RegistroLisServlet tipo tercero). El servlet devuelve en el atributo wRecoto el codigo del tercero encontrado; RegistroLisServlet lo lee como parametro, por eso va en un campo oculto (se vacia al cambiar el nombre o el NIF). --%>
<%@ include file="/listados/comun.jspf" %>
<%
  String cTitulo = lit(literales, "0404", "Anotaciones por tercero");
  String cServlet = "RegistroTerceroLANServlet";
%>
<%@ include file="/listados/cabecera.jspf" %>
<%= oculto("wRecoto", val(request, "wRecoto", "")) %>
<%= fila(lit(literales, "l000270", "Nombre"), "<input type=\"text\" name=\"wNtnoto\" id=\"wNtnoto\" size=\"40\" value=\"" + h(val(request, "wNtnoto", "")) + "\" onchange=\"this.form.wRecoto.value=''\">") %>
<%= fila(lit(literales, "l000275", "NIF"), "<input type=\"text\" name=\"wTondni\" id=\"wTondni\" size=\"14\" value=\"" + h(val(request, "wTondni", "")) + "\" onchange=\"this.form.wRecoto.value=''\">") %>
<%= fila(lit(literales, "l000070", "Tipo"), lista("wRetire", val(request, "wRetire", cTireDef), aRetire)) %>
<%= fila(lit(literales, "va.origen", "Origen"), lista("wResure", val(request, "wResure", "T"), aResure)) %>
<%@ include file="/listados/pie.jspf" %>
