<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="mantComun.jspf" %>
<%
  // Alta (accion=A) o modificacion/baja (accion=M|B, clave amgrus + ammanu) del acceso de un grupo a un manual.
  boolean lAlta = "".equals(cAccion) || "A".equals(cAccion);
  String amgrus, ammanu = "", amorda = "";
  if (lVuelta) {
    amgrus = nv(request.getParameter("wAmgrus"));
    ammanu = nv(request.getParameter("wAmmanu"));
    amorda = nv(request.getParameter("wAmorda"));
  } else {
    amgrus = request.getParameter("amgrus") == null ? nv(miEntorno.getUggrus()) : request.getParameter("amgrus");
    Conexion oCnx = null;
    try {
      oCnx = new Conexion(oSesion);
      AutoManual oTabla = new AutoManual(amgrus, miEntorno.getLocale());
      if (lAlta) {
        amorda = nv(oTabla.getAmorda(oCnx));
      } else {
        ammanu = nv(request.getParameter("ammanu"));
        if (!oTabla.leeDatos(ammanu, oCnx)) cMensaje = oTabla.getAmorda();
        else amorda = oTabla.getAmorda();
      }
    } catch (Exception e) { cMensaje = mensaje(e); }
    finally { cerrar(oCnx); }
  }
%>
<html>
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= h(lit(literales, AutoManual.cEntidad, "Manual del grupo")) %></title></head>
<body>
<h2><%= h(lit(literales, AutoManual.cEntidad, "Manual del grupo")) %></h2>
<%= listaErrores(literales, vError, vAviso, cMensaje) %>
<form method="post" action="<%= h(SesionVirtual.encodeURL(request, response, cRutaMante + "AutoManualABMServlet")) %>">
<%= oculto("nAvisos", nAvisos) %><%= oculto("wAccionAnt", cAccionAnt) %>
<table>
<tr><td><%= h(lit(literales, "va.grupo", "Grupo")) %></td><td><%= fijo("wAmgrus", amgrus, 10) %></td></tr>
<tr><td><%= h(lit(literales, "va.manual", "Manual")) %></td><td><%= lAlta ? texto("wAmmanu", ammanu, 12) : fijo("wAmmanu", ammanu, 12) %></td></tr>
<tr><td><%= h(lit(literales, "va.numorden", "N\u00famero de orden")) %></td><td><%= texto("wAmorda", amorda, 6) %></td></tr>
</table>
<% if (lAlta) { %><%= boton("A", lit(literales, "va.alta", "Alta")) %><% } else { %><%= boton("M", lit(literales, "va.modificar", "Modificar")) %> <%= boton("B", lit(literales, "va.borrar", "Borrar")) %><% } %>
<button type="button" onclick="top.close();"><%= h(lit(literales, "va.cerrar", "Cerrar")) %></button>
</form>
</body>
</html>
