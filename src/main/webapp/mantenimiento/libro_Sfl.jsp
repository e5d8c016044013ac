<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="mantComun.jspf" %>
<%
  // Libros de registro (redlibro) por paginas; cada fila abre libro_Abm.jsp en modificacion.
  String cOrden   = request.getParameter("orden") == null ? "1" : request.getParameter("orden");
  String cPosic   = nv(request.getParameter("posic"));
  String cFiltro  = nv(request.getParameter("filtro"));
  String cSoloAct = nv(request.getParameter("soloActi"));
  int nPan = entero(request.getParameter("pan"), 1);
  String cUrl = SesionVirtual.encodeURL(request, response, cRutaMante + "libro_Sfl.jsp")
              + "&orden=" + u(cOrden) + "&posic=" + u(cPosic) + "&filtro=" + u(cFiltro) + "&soloActi=" + u(cSoloAct);
  String cAbm = SesionVirtual.encodeURL(request, response, cRutaMante + "libro_Abm.jsp");
  DatosPan oDatos = null;
  Conexion oCnx = null;
  try {
    oCnx = new Conexion(oSesion);
    Libro oTabla = new Libro(miEntorno.getLocale());
    Vector<String[]> vPan = new Vector<String[]>();
    for (int p = 1; p <= nPan; p++) {
      oDatos = oTabla.leePantalla(miEntorno, vPan, 20, p, cOrden, cPosic, cFiltro, "", cSoloAct, "", oCnx);
      if (!oDatos.getHayMasReg() && p < nPan) { nPan = p; break; }
    }
  } catch (Exception e) { cMensaje = mensaje(e); }
  finally { cerrar(oCnx); }
%>
<html>
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= h(lit(literales, Libro.cEntidadP, "Libros")) %></title></head>
<body>
<h2><%= h(lit(literales, Libro.cEntidadP, "Libros")) %></h2>
<%= listaErrores(literales, null, null, cMensaje) %>
<form method="get" action="libro_Sfl.jsp">
<%= oculto("sv", request.getParameter("sv")) %>
<%= h(lit(literales, "va.orden", "Orden")) %>:
<select name="orden">
  <option value="1"<%= "1".equals(cOrden) ? " selected" : "" %>><%= h(lit(literales, "va.codigo", "C\u00f3digo")) %></option>
  <option value="2"<%= "2".equals(cOrden) ? " selected" : "" %>><%= h(lit(literales, "va.denominacion", "Denominaci\u00f3n")) %></option>
</select>
<%= h(lit(literales, "va.situar", "Situar en")) %>: <%= texto("posic", cPosic, 10) %>
<%= h(lit(literales, "va.contiene", "Contiene")) %>: <%= texto("filtro", cFiltro, 20) %>
<%= h(lit(literales, "va.soloVigentes", "S\u00f3lo vigentes")) %>: <%= casilla("soloActi", cSoloAct) %>
<input type="submit" value="<%= h(lit(literales, "va.buscar", "Buscar")) %>">
</form>
<p><%= ventana(cAbm + "&accion=A&modo=", lit(literales, "va.alta", "Alta")) %></p>
<table border="1">
<tr><th><%= h(lit(literales, "va.codigo", "C\u00f3digo")) %></th><th><%= h(lit(literales, "va.denominacion", "Denominaci\u00f3n")) %></th><th><%= h(lit(literales, "va.ugtire", "Tipo de registro")) %></th><th><%= h(lit(literales, "va.ambito", "\u00c1mbito")) %></th></tr>
<% if (oDatos != null) for (String[] aFila : oDatos.getADatos()) { %>
<tr><td><%= ventana(cAbm + "&accion=M&modo=&lilibr=" + u(aFila[0]), aFila[0]) %></td><td><%= h(aFila[1]) %></td><td><%= h(aFila[2]) %></td><td><%= h(aFila[3]) %></td></tr>
<% } %>
</table>
<%= navegacion(literales, cUrl, nPan, oDatos != null && oDatos.getHayMasReg()) %>
</body>
</html>
