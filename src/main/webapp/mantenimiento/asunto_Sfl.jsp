<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="mantComun.jspf" %>
<%
  // Lista de asuntos predefinidos de un usuario (redtemas); por defecto los del usuario conectado.
  String cUsua   = request.getParameter("teusua") == null ? nv(miEntorno.getUsusua()) : request.getParameter("teusua");
  String cOrden  = request.getParameter("orden")  == null ? "1" : request.getParameter("orden");
  String cPosic  = nv(request.getParameter("posic"));
  String cFiltro = nv(request.getParameter("filtro"));
  int nPan = entero(request.getParameter("pan"), 1);
  String cUrl = SesionVirtual.encodeURL(request, response, cRutaMante + "asunto_Sfl.jsp") + "&teusua=" + cod(cUsua)
              + "&orden=" + cod(cOrden) + "&posic=" + cod(cPosic) + "&filtro=" + cod(cFiltro);
  String cAbm = SesionVirtual.encodeURL(request, response, cRutaMante + "asunto_Abm.jsp") + "&teusua=" + cod(cUsua);
  DatosPan oDatos = null;
  Conexion oCnx = null;
  try {
    oCnx = new Conexion(oSesion);
    Asunto oTabla = new Asunto(cUsua, miEntorno.getLocale());
    Vector<String[]> vPan = new Vector<String[]>();
    for (int p = 1; p <= nPan; p++) {
      oDatos = oTabla.leePantalla(vPan, 20, p, cOrden, cPosic, cFiltro, "", oCnx);
      if (!oDatos.getHayMasReg() && p < nPan) { nPan = p; break; }
    }
  } catch (Exception e) { cMensaje = mensaje(e); }
  finally { cerrar(oCnx); }
%>
<html>
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= esc(lit(literales, Asunto.cEntidadP, "Asuntos")) %></title></head>
<body>
<h2><%= esc(lit(literales, Asunto.cEntidadP, "Asuntos")) %></h2>
<%= listaErrores(literales, null, null, cMensaje) %>
<form method="get" action="asunto_Sfl.jsp">
<%= oculto("sv", request.getParameter("sv")) %>
<%= esc(lit(literales, "vm.usuario", "Usuario")) %>: <%= texto("teusua", cUsua, 15) %>
<%= esc(lit(literales, "vm.orden", "Orden")) %>:
<select name="orden">
  <option value="1"<%= "1".equals(cOrden) ? " selected" : "" %>><%= esc(lit(literales, "vm.numorden", "N\u00famero de orden")) %></option>
  <option value="2"<%= "2".equals(cOrden) ? " selected" : "" %>><%= esc(lit(literales, "vm.texto", "Texto")) %></option>
</select>
<%= esc(lit(literales, "vm.situar", "Situar en")) %>: <%= texto("posic", cPosic, 10) %>
<%= esc(lit(literales, "vm.filtro", "Contiene")) %>: <%= texto("filtro", cFiltro, 20) %>
<input type="submit" value="<%= esc(lit(literales, "vm.buscar", "Buscar")) %>">
</form>
<p><%= ventana(cAbm + "&accion=A&modo=", lit(literales, "vm.alta", "Alta")) %>
 | <%= ventana(SesionVirtual.encodeURL(request, response, cRutaMante + "asunto_Opc.jsp") + "&teusua=" + cod(cUsua), lit(literales, "vm.copiarUsuario", "Copiar a otro usuario")) %></p>
<table border="1">
<tr><th><%= esc(lit(literales, "vm.numorden", "N\u00famero de orden")) %></th><th><%= esc(lit(literales, "vm.texto", "Texto")) %></th></tr>
<% if (oDatos != null) for (String[] aFila : oDatos.getADatos()) { %>
<tr><td><%= ventana(cAbm + "&accion=M&modo=&teorda=" + cod(aFila[0]), aFila[0]) %></td><td><%= esc(aFila[1]) %></td></tr>
<% } %>
</table>
<%= navegacion(literales, cUrl, nPan, oDatos != null && oDatos.getHayMasReg()) %>
</body>
</html>
