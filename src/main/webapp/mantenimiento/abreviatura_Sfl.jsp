<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="mantComun.jspf" %>
<%@ page import="red.Abreviatura" %>
<%
  // Lista de abreviaturas (redabrev) por paginas; cada fila abre abreviatura_Abm.jsp en modificacion.
  String cOrden   = request.getParameter("orden") == null ? "1" : request.getParameter("orden");
  String cPosic   = nv(request.getParameter("posic"));
  String cFiltro  = nv(request.getParameter("filtro"));
  String cFiltroT = nv(request.getParameter("tipo"));
  int nPan = entero(request.getParameter("pan"), 1);
  String cUrl = SesionVirtual.encodeURL(request, response, cRutaMante + "abreviatura_Sfl.jsp")
              + "&orden=" + u(cOrden) + "&posic=" + u(cPosic) + "&filtro=" + u(cFiltro) + "&tipo=" + u(cFiltroT);
  String cAbm = SesionVirtual.encodeURL(request, response, cRutaMante + "abreviatura_Abm.jsp");
  DatosPan oDatos = null;
  Conexion oCnx = null;
  try {
    oCnx = new Conexion(oSesion);
    Abreviatura oTabla = new Abreviatura(miEntorno.getLocale());
    Vector<String[]> vPan = new Vector<String[]>();
    for (int p = 1; p <= nPan; p++) {
      oDatos = oTabla.leePantalla(vPan, 20, p, cOrden, cPosic, cFiltro, cFiltroT, oCnx);
      if (!oDatos.getHayMasReg() && p < nPan) { nPan = p; break; }
    }
  } catch (Exception e) { cMensaje = mensaje(e); }
  finally { cerrar(oCnx); }
  String cTipo1 = lit(literales, "va.nombre", "Nombre"), cTipo2 = lit(literales, "va.nif", "NIF");
%>
<html>
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= h(lit(literales, Abreviatura.cEntidadP, "Abreviaturas")) %></title></head>
<body>
<h2><%= h(lit(literales, Abreviatura.cEntidadP, "Abreviaturas")) %></h2>
<%= listaErrores(literales, null, null, cMensaje) %>
<form method="get" action="abreviatura_Sfl.jsp">
<%= oculto("sv", request.getParameter("sv")) %>
<%= h(lit(literales, "va.orden", "Orden")) %>:
<select name="orden">
  <option value="1"<%= "1".equals(cOrden) ? " selected" : "" %>><%= h(lit(literales, "va.abreviatura", "Abreviatura")) %></option>
  <option value="2"<%= "2".equals(cOrden) ? " selected" : "" %>><%= h(lit(literales, "va.termino", "T\u00e9rmino")) %></option>
</select>
<%= h(lit(literales, "va.tipo", "Tipo")) %>:
<select name="tipo">
  <option value=""></option>
  <option value="1"<%= "1".equals(cFiltroT) ? " selected" : "" %>><%= h(cTipo1) %></option>
  <option value="2"<%= "2".equals(cFiltroT) ? " selected" : "" %>><%= h(cTipo2) %></option>
</select>
<%= h(lit(literales, "va.situar", "Situar en")) %>: <%= texto("posic", cPosic, 10) %>
<%= h(lit(literales, "va.contiene", "Contiene")) %>: <%= texto("filtro", cFiltro, 20) %>
<input type="submit" value="<%= h(lit(literales, "va.buscar", "Buscar")) %>">
</form>
<p><%= ventana(cAbm + "&accion=A&modo=", lit(literales, "va.alta", "Alta")) %></p>
<table border="1">
<tr><th><%= h(lit(literales, "va.abreviatura", "Abreviatura")) %></th><th><%= h(lit(literales, "va.termino", "T\u00e9rmino")) %></th><th><%= h(lit(literales, "va.tipo", "Tipo")) %></th></tr>
<% if (oDatos != null) for (String[] aFila : oDatos.getADatos()) { %>
<tr><td><%= ventana(cAbm + "&accion=M&modo=&abterm=" + u(aFila[1]), aFila[0]) %></td><td><%= h(aFila[1]) %></td>
    <td><%= h("1".equals(aFila[2]) ? cTipo1 : "2".equals(aFila[2]) ? cTipo2 : aFila[2]) %></td></tr>
<% } %>
</table>
<%= navegacion(literales, cUrl, nPan, oDatos != null && oDatos.getHayMasReg()) %>
</body>
</html>
