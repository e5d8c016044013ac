<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="mantComun.jspf" %>
<%@ page import="red.Nota" %>
<%
  // Lista de notas predefinidas de un usuario (rednotas); por defecto los del usuario conectado.
  String cUsua   = request.getParameter("nousua") == null ? nv(miEntorno.getUsusua()) : request.getParameter("nousua");
  String cOrden  = request.getParameter("orden")  == null ? "1" : request.getParameter("orden");
  String cPosic  = nv(request.getParameter("posic"));
  String cFiltro = nv(request.getParameter("filtro"));
  int nPan = entero(request.getParameter("pan"), 1);
  String cUrl = SesionVirtual.encodeURL(request, response, cRutaMante + "nota_Sfl.jsp") + "&nousua=" + cod(cUsua)
              + "&orden=" + cod(cOrden) + "&posic=" + cod(cPosic) + "&filtro=" + cod(cFiltro);
  String cAbm = SesionVirtual.encodeURL(request, response, cRutaMante + "nota_Abm.jsp") + "&nousua=" + cod(cUsua);
  DatosPan oDatos = null;
  Conexion oCnx = null;
  try {
    oCnx = new Conexion(oSesion);
    Nota oTabla = new Nota(cUsua, miEntorno.getLocale());
    Vector<String[]> vPan = new Vector<String[]>();
    for (int p = 1; p <= nPan; p++) {
      oDatos = oTabla.leePantalla(vPan, 20, p, cOrden, cPosic, cFiltro, "", oCnx);
      if (!oDatos.getHayMasReg() && p < nPan) { nPan = p; break; }
    }
  } catch (Exception e) { cMensaje = mensaje(e); }
  finally { cerrar(oCnx); }
%>
<html>
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= esc(lit(literales, Nota.cEntidadP, "Notas")) %></title></head>
<body>
<h2><%= esc(lit(literales, Nota.cEntidadP, "Notas")) %></h2>
<%= listaErrores(literales, null, null, cMensaje) %>
<form method="get" action="nota_Sfl.jsp">
<%= oculto("sv", request.getParameter("sv")) %>
<%= esc(lit(literales, "vm.usuario", "Usuario")) %>: <%= texto("nousua", cUsua, 15) %>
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
 | <%= ventana(SesionVirtual.encodeURL(request, response, cRutaMante + "nota_Opc.jsp") + "&nousua=" + cod(cUsua), lit(literales, "vm.copiarUsuario", "Copiar a otro usuario")) %></p>
<table border="1">
<tr><th><%= esc(lit(literales, "vm.numorden", "N\u00famero de orden")) %></th><th><%= esc(lit(literales, "vm.texto", "Texto")) %></th></tr>
<% if (oDatos != null) for (String[] aFila : oDatos.getADatos()) { %>
<tr><td><%= ventana(cAbm + "&accion=M&modo=&noorda=" + cod(aFila[0]), aFila[0]) %></td><td><%= esc(aFila[1]) %></td></tr>
<% } %>
</table>
<%= navegacion(literales, cUrl, nPan, oDatos != null && oDatos.getHayMasReg()) %>
</body>
</html>
