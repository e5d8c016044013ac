<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="mantComun.jspf" %>
<%@ page import="red.Abreviatura" %>
<%
  // Alta (accion=A), modificacion o baja (accion=M|B, clave abterm) de una abreviatura. Envia a AbreviaturaABMServlet.
  boolean lAlta = "".equals(cAccion) || "A".equals(cAccion);
  String ababre = "", abterm = "", abtermAnt = "", abtipo = "1";
  if (lVuelta) {
    ababre    = nv(request.getParameter("wAbabre"));
    abterm    = nv(request.getParameter("wAbterm"));
    abtermAnt = nv(request.getParameter("wAbtermAnt"));
    abtipo    = nv(request.getParameter("wAbtipo2"));
  } else if (!lAlta) {
    Conexion oCnx = null;
    try {
      oCnx = new Conexion(oSesion);
      Abreviatura oTabla = new Abreviatura(miEntorno.getLocale());
      abterm = abtermAnt = nv(request.getParameter("abterm"));
      if (!oTabla.leeDatos(abterm, oCnx)) cMensaje = oTabla.getAbabre();
      else { ababre = nv(oTabla.getAbabre()); abtipo = nv(oTabla.getAbtipo()); }
    } catch (Exception e) { cMensaje = mensaje(e); }
    finally { cerrar(oCnx); }
  }
%>
<html>
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= h(lit(literales, Abreviatura.cEntidad, "Abreviatura")) %></title></head>
<body>
<h2><%= h(lit(literales, Abreviatura.cEntidad, "Abreviatura")) %></h2>
<%= listaErrores(literales, vError, vAviso, cMensaje) %>
<form method="post" action="<%= h(SesionVirtual.encodeURL(request, response, cRutaMante + "AbreviaturaABMServlet")) %>">
<%= oculto("nAvisos", nAvisos) %><%= oculto("wAccionAnt", cAccionAnt) %><%= oculto("wAbtermAnt", abtermAnt) %>
<table>
<tr><td><%= h(lit(literales, "va.termino", "T\u00e9rmino")) %></td><td><%= texto("wAbterm", abterm, 40) %></td></tr>
<tr><td><%= h(lit(literales, "va.abreviatura", "Abreviatura")) %></td><td><%= texto("wAbabre", ababre, 40) %></td></tr>
<tr><td><%= h(lit(literales, "va.tipo", "Tipo")) %></td><td><select name="wAbtipo2">
  <option value="1"<%= "1".equals(abtipo) ? " selected" : "" %>><%= h(lit(literales, "va.nombre", "Nombre")) %></option>
  <option value="2"<%= "2".equals(abtipo) ? " selected" : "" %>><%= h(lit(literales, "va.nif", "NIF")) %></option>
</select></td></tr>
</table>
<% if (lAlta) { %><%= boton("A", lit(literales, "va.alta", "Alta")) %><% } else { %><%= boton("M", lit(literales, "va.modificar", "Modificar")) %> <%= boton("B", lit(literales, "va.borrar", "Borrar")) %><% } %>
<button type="button" onclick="top.close();"><%= h(lit(literales, "va.cerrar", "Cerrar")) %></button>
</form>
</body>
</html>
