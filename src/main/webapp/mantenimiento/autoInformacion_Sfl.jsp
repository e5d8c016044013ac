<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="mantComun.jspf" %>
<%
  // Unidades que un grupo puede consultar (REDAUTIG); por defecto el grupo del usuario conectado.
  String cGrupo  = request.getParameter("aigrus") == null ? nv(miEntorno.getUggrus()) : request.getParameter("aigrus");
  String cPosic  = nv(request.getParameter("posic"));
  int nPan = entero(request.getParameter("pan"), 1);
  String cUrl = SesionVirtual.encodeURL(request, response, cRutaMante + "autoInformacion_Sfl.jsp") + "&aigrus=" + u(cGrupo)
              + "&posic=" + u(cPosic);
  String cAbm = SesionVirtual.encodeURL(request, response, cRutaMante + "autoInformacion_Abm.jsp") + "&aigrus=" + u(cGrupo);
  DatosPan oDatos = null;
  Conexion oCnx = null;
  try {
    oCnx = new Conexion(oSesion);
    AutoInformacion oTabla = new AutoInformacion(cGrupo, miEntorno.getLocale());
    Vector<String[]> vPan = new Vector<String[]>();
    for (int p = 1; p <= nPan; p++) {
      oDatos = oTabla.leePantalla(miEntorno, vPan, 20, p, "1", cPosic, "", oCnx);
      if (!oDatos.getHayMasReg() && p < nPan) { nPan = p; break; }
    }
  } catch (Exception e) { cMensaje = mensaje(e); }
  finally { cerrar(oCnx); }
  String cTitulo = lit(literales, "f010303", "Derechos de consulta");
%>
<html>
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= h(cTitulo) %></title></head>
<body>
<h2><%= h(cTitulo) %></h2>
<%= listaErrores(literales, null, null, cMensaje) %>
<form method="get" action="autoInformacion_Sfl.jsp">
<%= oculto("sv", request.getParameter("sv")) %>
<%= h(lit(literales, "va.grupo", "Grupo")) %>: <%= texto("aigrus", cGrupo, 10) %>
<%= h(lit(literales, "va.situar", "Situar en")) %>: <%= texto("posic", cPosic, 10) %>
<input type="submit" value="<%= h(lit(literales, "va.buscar", "Buscar")) %>">
</form>
<p><%= ventana(cAbm + "&accion=A&modo=", lit(literales, "va.alta", "Alta")) %></p>
<table border="1">
<tr><th><%= h(lit(literales, "va.unidad", "Unidad")) %></th><th><%= h(lit(literales, "va.denominacion", "Denominaci\u00f3n")) %></th><th><%= h(lit(literales, "va.jerarquia", "Con unidades dependientes")) %></th></tr>
<% if (oDatos != null) for (String[] aFila : oDatos.getADatos()) { %>
<tr><td><%= ventana(cAbm + "&accion=M&modo=&aiuorg=" + u(aFila[0]), aFila[0]) %></td><td><%= h(aFila[1]) %></td><td><%= h(aFila[2]) %></td></tr>
<% } %>
</table>
<%= navegacion(literales, cUrl, nPan, oDatos != null && oDatos.getHayMasReg()) %>
</body>
</html>
