<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="mantComun.jspf" %>
<%
  // Union de direcciones: borra la direccion wPdidpd2 y pasa sus terceros y unidades a la direccion wPdidpd.
  // Envia a DireccionUniServlet.
  String pdidpd = "", pdidpd2 = "", pdpais = "", pdpobl = "", pddire = "";
  if (lVuelta) {
    pdidpd  = nv(request.getParameter("wPdidpd"));
    pdidpd2 = nv(request.getParameter("wPdidpd2"));
    pdpais  = nv(request.getParameter("wPdpais"));
    pdpobl  = nv(request.getParameter("wPdpobl"));
    pddire  = nv(request.getParameter("wPddire"));
  } else {
    Conexion oCnx = null;
    try {
      oCnx = new Conexion(oSesion);
      Direccion oTabla = new Direccion(miEntorno.getLocale());
      pdidpd2 = nv(request.getParameter("pdidpd2"));
      if (!oTabla.leeDatos(pdidpd2, oCnx)) cMensaje = nv(oTabla.getPdpais());
      else { pdpais = nv(oTabla.getPdpais()); pdpobl = nv(oTabla.getPdpobl()); pddire = nv(oTabla.getPddire()); }
    } catch (Exception e) { cMensaje = mensaje(e); }
    finally { cerrar(oCnx); }
  }
%>
<html>
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= h(lit(literales, "va.unirDirecciones", "Unir direcciones")) %></title></head>
<body>
<h2><%= h(lit(literales, "va.unirDirecciones", "Unir direcciones")) %></h2>
<%= listaErrores(literales, vError, vAviso, cMensaje) %>
<form method="post" action="<%= h(SesionVirtual.encodeURL(request, response, cRutaMante + "DireccionUniServlet")) %>">
<%= oculto("nAvisos", nAvisos) %><%= oculto("wAccionAnt", cAccionAnt) %>
<table>
<tr><td><%= h(lit(literales, "va.direccionBorrar", "Direcci\u00f3n que desaparece")) %></td><td><%= fijo("wPdidpd2", pdidpd2, 10) %></td></tr>
<tr><td><%= h(lit(literales, "va.pais", "Pa\u00eds")) %></td><td><%= fijo("wPdpais", pdpais, 30) %></td></tr>
<tr><td><%= h(lit(literales, "va.poblacion", "Poblaci\u00f3n")) %></td><td><%= fijo("wPdpobl", pdpobl, 30) %></td></tr>
<tr><td><%= h(lit(literales, "va.direccion", "Direcci\u00f3n")) %></td><td><%= fijo("wPddire", pddire, 60) %></td></tr>
<tr><td><%= h(lit(literales, "va.direccionQueda", "Direcci\u00f3n que se conserva (identificador)")) %></td><td><%= texto("wPdidpd", pdidpd, 10) %></td></tr>
</table>
<%= boton("U", lit(literales, "va.unir", "Unir con otra")) %>
<button type="button" onclick="top.close();"><%= h(lit(literales, "va.cerrar", "Cerrar")) %></button>
</form>
</body>
</html>
