<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="mantComun.jspf" %>
<%
  // Alta (accion=A), modificacion o baja (accion=M|B, clave cacarg) de un cargo. Envia a CargoABMServlet.
  boolean lAlta = "".equals(cAccion) || "A".equals(cAccion);
  String cacarg = "", canoca = "", caorda = "";
  if (lVuelta) {
    cacarg = nv(request.getParameter("wCacarg"));
    canoca = nv(request.getParameter("wCanoca"));
    caorda = nv(request.getParameter("wCaorda"));
  } else {
    Conexion oCnx = null;
    try {
      oCnx = new Conexion(oSesion);
      Cargo oTabla = new Cargo(miEntorno.getLocale());
      if (lAlta) {
        caorda = oTabla.getCaorda(oCnx);
      } else {
        cacarg = nv(request.getParameter("cacarg"));
        if (!oTabla.leeDatos(cacarg, oCnx)) cMensaje = oTabla.getCanoca();
        canoca = nv(oTabla.getCanoca());
        caorda = oTabla.getCaorda();
      }
    } catch (Exception e) { cMensaje = mensaje(e); }
    finally { cerrar(oCnx); }
  }
%>
<html>
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= h(lit(literales, Cargo.cEntidad, "Cargo")) %></title></head>
<body>
<h2><%= h(lit(literales, Cargo.cEntidad, "Cargo")) %></h2>
<%= listaErrores(literales, vError, vAviso, cMensaje) %>
<form method="post" action="<%= h(SesionVirtual.encodeURL(request, response, cRutaMante + "CargoABMServlet")) %>">
<%= oculto("nAvisos", nAvisos) %><%= oculto("wAccionAnt", cAccionAnt) %>
<table>
<tr><td><%= h(lit(literales, "va.codigo", "C\u00f3digo")) %></td><td><%= lAlta ? texto("wCacarg", cacarg, 10) : fijo("wCacarg", cacarg, 10) %></td></tr>
<tr><td><%= h(lit(literales, "va.denominacion", "Denominaci\u00f3n")) %></td><td><%= texto("wCanoca", canoca, 50) %></td></tr>
<tr><td><%= h(lit(literales, "va.numorden", "N\u00famero de orden")) %></td><td><%= texto("wCaorda", caorda, 6) %></td></tr>
</table>
<% if (lAlta) { %><%= boton("A", lit(literales, "va.alta", "Alta")) %><% } else { %><%= boton("M", lit(literales, "va.modificar", "Modificar")) %> <%= boton("B", lit(literales, "va.borrar", "Borrar")) %><% } %>
<button type="button" onclick="top.close();"><%= h(lit(literales, "va.cerrar", "Cerrar")) %></button>
</form>
</body>
</html>
