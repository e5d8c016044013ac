<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="mantComun.jspf" %>
<%
  // Alta (accion=A) o modificacion/baja (accion=M|B, clave pdidpd) de una direccion. Envia a DireccionABMServlet
  // los valores nuevos y los anteriores (wPdpaisAnt, wPdpoblAnt, wPddireAnt) para la auditoria.
  boolean lAlta = "".equals(cAccion) || "A".equals(cAccion);
  String pdidpd = "", pdpais = "", pdpobl = "", pddire = "", pdpaisAnt = "", pdpoblAnt = "", pddireAnt = "";
  if (lVuelta) {
    pdidpd = nv(request.getParameter("wPdidpd"));
    pdpais = nv(request.getParameter("wPdpais"));       pdpaisAnt = nv(request.getParameter("wPdpaisAnt"));
    pdpobl = nv(request.getParameter("wPdpobl"));       pdpoblAnt = nv(request.getParameter("wPdpoblAnt"));
    pddire = nv(request.getParameter("wPddire"));       pddireAnt = nv(request.getParameter("wPddireAnt"));
  } else if (lAlta) {
    pdpais = nv(request.getParameter("pdpais"));
    pdpobl = nv(request.getParameter("pdpobl"));
  } else {
    Conexion oCnx = null;
    try {
      oCnx = new Conexion(oSesion);
      Direccion oTabla = new Direccion(miEntorno.getLocale());
      pdidpd = nv(request.getParameter("pdidpd"));
      if (!oTabla.leeDatos(pdidpd, oCnx)) cMensaje = nv(oTabla.getPdpais());
      else {
        pdpais = pdpaisAnt = nv(oTabla.getPdpais());
        pdpobl = pdpoblAnt = nv(oTabla.getPdpobl());
        pddire = pddireAnt = nv(oTabla.getPddire());
      }
    } catch (Exception e) { cMensaje = mensaje(e); }
    finally { cerrar(oCnx); }
  }
%>
<html>
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= h(lit(literales, Direccion.cEntidad, "Direcci\u00f3n")) %></title></head>
<body>
<h2><%= h(lit(literales, Direccion.cEntidad, "Direcci\u00f3n")) %></h2>
<%= listaErrores(literales, vError, vAviso, cMensaje) %>
<form method="post" action="<%= h(SesionVirtual.encodeURL(request, response, cRutaMante + "DireccionABMServlet")) %>">
<%= oculto("nAvisos", nAvisos) %><%= oculto("wAccionAnt", cAccionAnt) %>
<%= oculto("wPdpaisAnt", pdpaisAnt) %><%= oculto("wPdpoblAnt", pdpoblAnt) %><%= oculto("wPddireAnt", pddireAnt) %>
<table>
<% if (!lAlta) { %><tr><td><%= h(lit(literales, "va.identificador", "Identificador")) %></td><td><%= fijo("wPdidpd", pdidpd, 10) %></td></tr><% } else { %><%= oculto("wPdidpd", "") %><% } %>
<tr><td><%= h(lit(literales, "va.pais", "Pa\u00eds")) %></td><td><%= texto("wPdpais", pdpais, 30) %></td></tr>
<tr><td><%= h(lit(literales, "va.poblacion", "Poblaci\u00f3n")) %></td><td><%= texto("wPdpobl", pdpobl, 30) %></td></tr>
<tr><td><%= h(lit(literales, "va.direccion", "Direcci\u00f3n")) %></td><td><%= texto("wPddire", pddire, 60) %></td></tr>
</table>
<% if (lAlta) { %><%= boton("A", lit(literales, "va.alta", "Alta")) %><% } else { %><%= boton("M", lit(literales, "va.modificar", "Modificar")) %> <%= boton("B", lit(literales, "va.borrar", "Borrar")) %><% } %>
<button type="button" onclick="top.close();"><%= h(lit(literales, "va.cerrar", "Cerrar")) %></button>
</form>
</body>
</html>
