<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="mantComun.jspf" %>
<%
  // Alta (accion=A) o modificacion/baja (accion=M|B, clave teusua + teorda) de un asunto predefinido.
  // Como ventana de busqueda: buscarDen (campo del formulario que la abrio) y permiteAlta se pasan al servlet.
  boolean lAlta = "".equals(cAccion) || "A".equals(cAccion);
  String teusua, teorda = "", teasun = "", cBuscarDen, cPermiteAlta;
  if (lVuelta) {
    teusua = nv(request.getParameter("wTeusua"));
    teorda = nv(request.getParameter("wTeorda"));
    teasun = nv(request.getParameter("wTeasun"));
    cBuscarDen = nv(request.getParameter("wBuscarDen"));
    cPermiteAlta = nv(request.getParameter("wPermiteAlta"));
  } else {
    teusua = request.getParameter("teusua") == null ? nv(miEntorno.getUsusua()) : request.getParameter("teusua");
    cBuscarDen = nv(request.getParameter("buscarDen"));
    cPermiteAlta = nv(request.getParameter("permiteAlta"));
    Conexion oCnx = null;
    try {
      oCnx = new Conexion(oSesion);
      Asunto oTabla = new Asunto(teusua, miEntorno.getLocale());
      if (lAlta) {
        teorda = nv(oTabla.getTeorda(oCnx));
      } else {
        teorda = nv(request.getParameter("teorda"));
        if (!oTabla.leeDatos(teorda, oCnx)) cMensaje = oTabla.getTeasun();
        else teasun = nv(oTabla.getTeasun());
      }
    } catch (Exception e) { cMensaje = mensaje(e); }
    finally { cerrar(oCnx); }
  }
%>
<html>
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= h(lit(literales, Asunto.cEntidad, "Asunto")) %></title></head>
<body>
<h2><%= h(lit(literales, Asunto.cEntidad, "Asunto")) %></h2>
<%= listaErrores(literales, vError, vAviso, cMensaje) %>
<form method="post" action="<%= h(SesionVirtual.encodeURL(request, response, cRutaMante + "AsuntoABMServlet")) %>">
<%= oculto("nAvisos", nAvisos) %><%= oculto("wAccionAnt", cAccionAnt) %>
<%= oculto("wBuscarDen", cBuscarDen) %><%= oculto("wPermiteAlta", cPermiteAlta) %>
<table>
<tr><td><%= h(lit(literales, "va.usuario", "Usuario")) %></td><td><%= fijo("wTeusua", teusua, 15) %></td></tr>
<tr><td><%= h(lit(literales, "va.numorden", "N\u00famero de orden")) %></td><td><%= lAlta ? texto("wTeorda", teorda, 6) : fijo("wTeorda", teorda, 6) %></td></tr>
<tr><td><%= h(lit(literales, "va.texto", "Texto")) %></td><td><textarea name="wTeasun" rows="4" cols="60"><%= h(teasun) %></textarea></td></tr>
</table>
<% if (lAlta) { %><%= boton("A", lit(literales, "va.alta", "Alta")) %><% } else { %><%= boton("M", lit(literales, "va.modificar", "Modificar")) %> <%= boton("B", lit(literales, "va.borrar", "Borrar")) %><% } %>
<button type="button" onclick="top.close();"><%= h(lit(literales, "va.cerrar", "Cerrar")) %></button>
</form>
</body>
</html>
