<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="mantComun.jspf" %>
<%
  // Alta (accion=A) o modificacion/baja (accion=M|B, clave aigrus + aiuorg) de una autorizacion de consulta.
  boolean lAlta = "".equals(cAccion) || "A".equals(cAccion);
  String aigrus, aiuorg = "", aijera = "";
  if (lVuelta) {
    aigrus = nv(request.getParameter("wAigrus"));
    aiuorg = nv(request.getParameter("wAiuorg"));
    aijera = nv(request.getParameter("wAijera"));
  } else {
    aigrus = request.getParameter("aigrus") == null ? nv(miEntorno.getUggrus()) : request.getParameter("aigrus");
    if (!lAlta) {
      Conexion oCnx = null;
      try {
        oCnx = new Conexion(oSesion);
        AutoInformacion oTabla = new AutoInformacion(aigrus, miEntorno.getLocale());
        aiuorg = nv(request.getParameter("aiuorg"));
        if (!oTabla.leeDatos(aiuorg, oCnx)) cMensaje = oTabla.getAijera();
        else aijera = oTabla.getAijera();
      } catch (Exception e) { cMensaje = mensaje(e); }
      finally { cerrar(oCnx); }
    }
  }
  String cTitulo = lit(literales, "e010303", "Derecho de consulta");
%>
<html>
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= h(cTitulo) %></title></head>
<body>
<h2><%= h(cTitulo) %></h2>
<%= listaErrores(literales, vError, vAviso, cMensaje) %>
<form method="post" action="<%= h(SesionVirtual.encodeURL(request, response, cRutaMante + "AutoInformacionABMServlet")) %>">
<%= oculto("nAvisos", nAvisos) %><%= oculto("wAccionAnt", cAccionAnt) %>
<table>
<tr><td><%= h(lit(literales, "va.grupo", "Grupo")) %></td><td><%= fijo("wAigrus", aigrus, 10) %></td></tr>
<tr><td><%= h(lit(literales, "va.unidad", "Unidad")) %> (<%= h(lit(literales, "va.todasUnidades", "* = todas")) %>)</td><td><%= lAlta ? texto("wAiuorg", aiuorg, 12) : fijo("wAiuorg", aiuorg, 12) %></td></tr>
<tr><td><%= h(lit(literales, "va.jerarquia", "Con unidades dependientes")) %></td><td><%= casilla("wAijera", aijera) %></td></tr>
</table>
<% if (lAlta) { %><%= boton("A", lit(literales, "va.alta", "Alta")) %><% } else { %><%= boton("M", lit(literales, "va.modificar", "Modificar")) %> <%= boton("B", lit(literales, "va.borrar", "Borrar")) %><% } %>
<button type="button" onclick="top.close();"><%= h(lit(literales, "va.cerrar", "Cerrar")) %></button>
</form>
</body>
</html>
