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
  String cUrl = SesionVirtual.encodeURL(request, response, cRutaMante + "direccion_Sfl.jsp") + "&pdpais=" + u(cPais)
              + "&pdpobl=" + u(cPobl) + "&posic=" + u(cPosic) + "&filtro=" + u(cFiltro);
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
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= h(lit(literales, Direccion.cEntidadP, "Direcciones")) %></title></head>
<body>
<h2><%= h(lit(literales, Direccion.cEntidadP, "Direcciones")) %></h2>
<%= listaErrores(literales, null, null, cMensaje) %>
<form method="get" action="direccion_Sfl.jsp">
<%= oculto("sv", request.getParameter("sv")) %>
<%= h(lit(literales, "va.pais", "Pa\u00eds")) %>: <%= texto("pdpais", cPais, 20) %>
<%= h(lit(literales, "va.poblacion", "Poblaci\u00f3n")) %>: <%= texto("pdpobl", cPobl, 20) %>
<%= h(lit(literales, "va.situar", "Situar en")) %>: <%= texto("posic", cPosic, 10) %>
<%= h(lit(literales, "va.contiene", "Contiene")) %>: <%= texto("filtro", cFiltro, 20) %>
<input type="submit" value="<%= h(lit(literales, "va.buscar", "Buscar")) %>">
</form>
<p><%= ventana(cAbm + "&accion=A&modo=&pdpais=" + u(cPais) + "&pdpobl=" + u(cPobl), lit(literales, "va.alta", "Alta")) %></p>
<table border="1">
<tr><th><%= h(lit(literales, "va.identificador", "Identificador")) %></th><th><%= h(lit(literales, "va.poblacion", "Poblaci\u00f3n")) %></th><th><%= h(lit(literales, "va.direccion", "Direcci\u00f3n")) %></th><th></th></tr>
<% if (oDatos != null) for (String[] aFila : oDatos.getADatos()) { %>
<tr><td><%= ventana(cAbm + "&accion=M&modo=&pdidpd=" + u(aFila[0]), aFila[0]) %></td><td><%= h(aFila[1]) %></td><td><%= h(aFila[2]) %></td>
    <td><%= ventana(cUni + "&pdidpd2=" + u(aFila[0]), lit(literales, "va.unir", "Unir con otra")) %></td></tr>
<% } %>
</table>
<%= navegacion(literales, cUrl, nPan, oDatos != null && oDatos.getHayMasReg()) %>
</body>
</html>
