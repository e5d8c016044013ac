<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="mantComun.jspf" %>
<%@ page import="red.Nota" %>
<%
  // Alta (accion=A) o modificacion/baja (accion=M|B, clave nousua + noorda) de una nota predefinida.
  // Como ventana de busqueda: buscarDen (campo del formulario que la abrio) y permiteAlta se pasan al servlet.
  boolean lAlta = "".equals(cAccion) || "A".equals(cAccion);
  String nousua, noorda = "", nonota = "", cBuscarDen, cPermiteAlta;
  if (lVuelta) {
    nousua = nv(request.getParameter("wNousua"));
    noorda = nv(request.getParameter("wNoorda"));
    nonota = nv(request.getParameter("wNonota"));
    cBuscarDen = nv(request.getParameter("wBuscarDen"));
    cPermiteAlta = nv(request.getParameter("wPermiteAlta"));
  } else {
    nousua = request.getParameter("nousua") == null ? nv(miEntorno.getUsusua()) : request.getParameter("nousua");
    cBuscarDen = nv(request.getParameter("buscarDen"));
    cPermiteAlta = nv(request.getParameter("permiteAlta"));
    Conexion oCnx = null;
    try {
      oCnx = new Conexion(oSesion);
      Nota oTabla = new Nota(nousua, miEntorno.getLocale());
      if (lAlta) {
        noorda = nv(oTabla.getNoorda(oCnx));
      } else {
        noorda = nv(request.getParameter("noorda"));
        if (!oTabla.leeDatos(noorda, oCnx)) cMensaje = oTabla.getNonota();
        else nonota = nv(oTabla.getNonota());
      }
    } catch (Exception e) { cMensaje = mensaje(e); }
    finally { cerrar(oCnx); }
  }
%>
<html>
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= h(lit(literales, Nota.cEntidad, "Nota")) %></title></head>
<body>
<h2><%= h(lit(literales, Nota.cEntidad, "Nota")) %></h2>
<%= listaErrores(literales, vError, vAviso, cMensaje) %>
<form method="post" action="<%= h(SesionVirtual.encodeURL(request, response, cRutaMante + "NotaABMServlet")) %>">
<%= oculto("nAvisos", nAvisos) %><%= oculto("wAccionAnt", cAccionAnt) %>
<%= oculto("wBuscarDen", cBuscarDen) %><%= oculto("wPermiteAlta", cPermiteAlta) %>
<table>
<tr><td><%= h(lit(literales, "va.usuario", "Usuario")) %></td><td><%= fijo("wNousua", nousua, 15) %></td></tr>
<tr><td><%= h(lit(literales, "va.numorden", "N\u00famero de orden")) %></td><td><%= lAlta ? texto("wNoorda", noorda, 6) : fijo("wNoorda", noorda, 6) %></td></tr>
<tr><td><%= h(lit(literales, "va.texto", "Texto")) %></td><td><textarea name="wNonota" rows="4" cols="60"><%= h(nonota) %></textarea></td></tr>
</table>
<% if (lAlta) { %><%= boton("A", lit(literales, "va.alta", "Alta")) %><% } else { %><%= boton("M", lit(literales, "va.modificar", "Modificar")) %> <%= boton("B", lit(literales, "va.borrar", "Borrar")) %><% } %>
<button type="button" onclick="top.close();"><%= h(lit(literales, "va.cerrar", "Cerrar")) %></button>
</form>
</body>
</html>
