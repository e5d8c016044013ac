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
  String cUrl = SesionVirtual.encodeURL(request, response, cRutaMante + "nota_Sfl.jsp") + "&nousua=" + u(cUsua)
              + "&orden=" + u(cOrden) + "&posic=" + u(cPosic) + "&filtro=" + u(cFiltro);
  String cAbm = SesionVirtual.encodeURL(request, response, cRutaMante + "nota_Abm.jsp") + "&nousua=" + u(cUsua);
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
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= h(lit(literales, Nota.cEntidadP, "Notas")) %></title></head>
<body>
<h2><%= h(lit(literales, Nota.cEntidadP, "Notas")) %></h2>
<%= listaErrores(literales, null, null, cMensaje) %>
<form method="get" action="nota_Sfl.jsp">
<%= oculto("sv", request.getParameter("sv")) %>
<%= h(lit(literales, "va.usuario", "Usuario")) %>: <%= texto("nousua", cUsua, 15) %>
<%= h(lit(literales, "va.orden", "Orden")) %>:
<select name="orden">
  <option value="1"<%= "1".equals(cOrden) ? " selected" : "" %>><%= h(lit(literales, "va.numorden", "N\u00famero de orden")) %></option>
  <option value="2"<%= "2".equals(cOrden) ? " selected" : "" %>><%= h(lit(literales, "va.texto", "Texto")) %></option>
</select>
<%= h(lit(literales, "va.situar", "Situar en")) %>: <%= texto("posic", cPosic, 10) %>
<%= h(lit(literales, "va.contiene", "Contiene")) %>: <%= texto("filtro", cFiltro, 20) %>
<input type="submit" value="<%= h(lit(literales, "va.buscar", "Buscar")) %>">
</form>
<p><%= ventana(cAbm + "&accion=A&modo=", lit(literales, "va.alta", "Alta")) %>
 | <%= ventana(SesionVirtual.encodeURL(request, response, cRutaMante + "nota_Opc.jsp") + "&nousua=" + u(cUsua), lit(literales, "va.copiarUsuario", "Copiar a otro usuario")) %></p>
<table border="1">
<tr><th><%= h(lit(literales, "va.numorden", "N\u00famero de orden")) %></th><th><%= h(lit(literales, "va.texto", "Texto")) %></th></tr>
<% if (oDatos != null) for (String[] aFila : oDatos.getADatos()) { %>
<tr><td><%= ventana(cAbm + "&accion=M&modo=&noorda=" + u(aFila[0]), aFila[0]) %></td><td><%= h(aFila[1]) %></td></tr>
<% } %>
</table>
<%= navegacion(literales, cUrl, nPan, oDatos != null && oDatos.getHayMasReg()) %>
</body>
</html>
