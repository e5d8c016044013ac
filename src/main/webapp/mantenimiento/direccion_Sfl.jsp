<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="mantComun.jspf" %>
<%
  // Direcciones (redlispd) de un pais y una poblacion, por paginas; cada fila abre direccion_Abm.jsp
  // en modificacion, o direccion_Uni.jsp para unirla con otra.
  String cPais   = nv(request.getParameter("pdpais"));
  String cPobl   = nv(request.getParameter("pdpobl"));
  String cPosic  = nv(request.getParameter("posic"));
  String cFiltro = nv(request.getParameter("filtro"));
  int nPan = entero(request.getParameter("pan"), 1);
  String cUrl = SesionVirtual.encodeURL(request, response, cRutaMante + "direccion_Sfl.jsp") + "&pdpais=" + cod(cPais)
              + "&pdpobl=" + cod(cPobl) + "&posic=" + cod(cPosic) + "&filtro=" + cod(cFiltro);
  String cAbm = SesionVirtual.encodeURL(request, response, cRutaMante + "direccion_Abm.jsp");
  String cUni = SesionVirtual.encodeURL(request, response, cRutaMante + "direccion_Uni.jsp");
  DatosPan oDatos = null;
  Conexion oCnx = null;
  if (!"".equals(cPais) || !"".equals(cPobl)) {
    try {
      oCnx = new Conexion(oSesion);
      Direccion oTabla = new Direccion(miEntorno.getLocale());
      Vector<String[]> vPan = new Vector<String[]>();
      for (int p = 1; p <= nPan; p++) {
        oDatos = oTabla.leePantalla(cPais, cPobl, vPan, 20, p, "1", cPosic, cFiltro, "", oCnx);
        if (!oDatos.getHayMasReg() && p < nPan) { nPan = p; break; }
      }
    } catch (Exception e) { cMensaje = mensaje(e); }
    finally { cerrar(oCnx); }
  }
%>
<html>
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= esc(lit(literales, Direccion.cEntidadP, "Direcciones")) %></title></head>
<body>
<h2><%= esc(lit(literales, Direccion.cEntidadP, "Direcciones")) %></h2>
<%= listaErrores(literales, null, null, cMensaje) %>
<form method="get" action="direccion_Sfl.jsp">
<%= oculto("sv", request.getParameter("sv")) %>
<%= esc(lit(literales, "vm.pais", "Pa\u00eds")) %>: <%= texto("pdpais", cPais, 20) %>
<%= esc(lit(literales, "vm.poblacion", "Poblaci\u00f3n")) %>: <%= texto("pdpobl", cPobl, 20) %>
<%= esc(lit(literales, "vm.situar", "Situar en")) %>: <%= texto("posic", cPosic, 10) %>
<%= esc(lit(literales, "vm.filtro", "Contiene")) %>: <%= texto("filtro", cFiltro, 20) %>
<input type="submit" value="<%= esc(lit(literales, "vm.buscar", "Buscar")) %>">
</form>
<p><%= ventana(cAbm + "&accion=A&modo=&pdpais=" + cod(cPais) + "&pdpobl=" + cod(cPobl), lit(literales, "vm.alta", "Alta")) %></p>
<table border="1">
<tr><th><%= esc(lit(literales, "vm.identificador", "Identificador")) %></th><th><%= esc(lit(literales, "vm.poblacion", "Poblaci\u00f3n")) %></th><th><%= esc(lit(literales, "vm.direccion", "Direcci\u00f3n")) %></th><th></th></tr>
<% if (oDatos != null) for (String[] aFila : oDatos.getADatos()) { %>
<tr><td><%= ventana(cAbm + "&accion=M&modo=&pdidpd=" + cod(aFila[0]), aFila[0]) %></td><td><%= esc(aFila[1]) %></td><td><%= esc(aFila[2]) %></td>
    <td><%= ventana(cUni + "&pdidpd2=" + cod(aFila[0]), lit(literales, "vm.unir", "Unir con otra")) %></td></tr>
<% } %>
</table>
<%= navegacion(literales, cUrl, nPan, oDatos != null && oDatos.getHayMasReg()) %>
</body>
</html>
