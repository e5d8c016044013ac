<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="mantComun.jspf" %>
<%
  // Carpetas de un procedimiento (redproca) por paginas; cada fila abre carpeta_Abm.jsp en modificacion.
  String cProc   = nv(request.getParameter("pcproc"));
  String cOrden  = request.getParameter("orden") == null ? "1" : request.getParameter("orden");
  String cPosic  = nv(request.getParameter("posic"));
  String cFiltro = nv(request.getParameter("filtro"));
  int nPan = entero(request.getParameter("pan"), 1);
  String cUrl = SesionVirtual.encodeURL(request, response, cRutaMante + "carpeta_Sfl.jsp") + "&pcproc=" + u(cProc)
              + "&orden=" + u(cOrden) + "&posic=" + u(cPosic) + "&filtro=" + u(cFiltro);
  String cAbm = SesionVirtual.encodeURL(request, response, cRutaMante + "carpeta_Abm.jsp") + "&pcproc=" + u(cProc);
  DatosPan oDatos = null;
  Conexion oCnx = null;
  if (!"".equals(cProc)) {
    try {
      oCnx = new Conexion(oSesion);
      Carpeta oTabla = new Carpeta(cProc, miEntorno.getLocale());
      Vector<String[]> vPan = new Vector<String[]>();
      for (int p = 1; p <= nPan; p++) {
        oDatos = oTabla.leePantalla(miEntorno, vPan, 20, p, cOrden, cPosic, cFiltro, "", oCnx);
        if (!oDatos.getHayMasReg() && p < nPan) { nPan = p; break; }
      }
    } catch (Exception e) { cMensaje = mensaje(e); }
    finally { cerrar(oCnx); }
  }
  String cTitulo = lit(literales, "f01010802", "Carpetas de procedimiento");
%>
<html>
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= h(cTitulo) %></title></head>
<body>
<h2><%= h(cTitulo) %></h2>
<%= listaErrores(literales, null, null, cMensaje) %>
<form method="get" action="carpeta_Sfl.jsp">
<%= oculto("sv", request.getParameter("sv")) %>
<%= h(lit(literales, "va.procedimiento", "Procedimiento")) %>: <%= texto("pcproc", cProc, 12) %>
<%= h(lit(literales, "va.orden", "Orden")) %>:
<select name="orden">
  <option value="1"<%= "1".equals(cOrden) ? " selected" : "" %>><%= h(lit(literales, "va.codigo", "C\u00f3digo")) %></option>
  <option value="2"<%= "2".equals(cOrden) ? " selected" : "" %>><%= h(lit(literales, "va.denominacion", "Denominaci\u00f3n")) %></option>
</select>
<%= h(lit(literales, "va.situar", "Situar en")) %>: <%= texto("posic", cPosic, 10) %>
<%= h(lit(literales, "va.contiene", "Contiene")) %>: <%= texto("filtro", cFiltro, 20) %>
<input type="submit" value="<%= h(lit(literales, "va.buscar", "Buscar")) %>">
</form>
<% if (!"".equals(cProc)) { %>
<p><%= ventana(cAbm + "&accion=A&modo=", lit(literales, "va.alta", "Alta")) %></p>
<table border="1">
<tr><th><%= h(lit(literales, "va.codigo", "C\u00f3digo")) %></th><th><%= h(lit(literales, "va.denominacion", "Denominaci\u00f3n")) %></th></tr>
<% if (oDatos != null) for (String[] aFila : oDatos.getADatos()) { %>
<tr><td><%= ventana(cAbm + "&accion=M&modo=&pccarp=" + u(aFila[0]), aFila[2]) %></td><td><%= h(aFila[1]) %></td></tr>
<% } %>
</table>
<%= navegacion(literales, cUrl, nPan, oDatos != null && oDatos.getHayMasReg()) %>
<% } %>
</body>
</html>
