<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="mantComun.jspf" %>
<%
  // Arbol de funciones del menu (Funcion.leePantalla) con las que tiene el grupo (redgrufu); cada fila abre
  // funcionGrupo_Abm.jsp para concederla (A) o quitarla (B). Por defecto el grupo del usuario conectado.
  String cGrupo = request.getParameter("fggrus") == null ? nv(miEntorno.getUggrus()) : request.getParameter("fggrus");
  int nPan = entero(request.getParameter("pan"), 1);
  String cUrl = SesionVirtual.encodeURL(request, response, cRutaMante + "funcionGrupo_Sfl.jsp") + "&fggrus=" + u(cGrupo);
  String cAbm = SesionVirtual.encodeURL(request, response, cRutaMante + "funcionGrupo_Abm.jsp") + "&fggrus=" + u(cGrupo);
  DatosPan oDatos = null;
  boolean[] aTiene = new boolean[0];
  Conexion oCnx = null;
  try {
    oCnx = new Conexion(oSesion);
    Funcion oTabla = new Funcion(miEntorno.getLocale());
    Vector<String[]> vPan = new Vector<String[]>();
    for (int p = 1; p <= nPan; p++) {
      oDatos = oTabla.leePantalla(vPan, 200, p, "1", "", "", oCnx);
      if (!oDatos.getHayMasReg() && p < nPan) { nPan = p; break; }
    }
    String[][] aDatos = oDatos.getADatos();
    aTiene = new boolean[aDatos.length];
    for (int i = 0; i < aDatos.length; i++) aTiene[i] = GrupoFuncion.validaExistencia(cGrupo, aDatos[i][1], oCnx);
  } catch (Exception e) { cMensaje = mensaje(e); }
  finally { cerrar(oCnx); }
%>
<html>
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= h(lit(literales, GrupoFuncion.cEntidadP, "Funciones del grupo")) %></title></head>
<body>
<h2><%= h(lit(literales, GrupoFuncion.cEntidadP, "Funciones del grupo")) %></h2>
<%= listaErrores(literales, null, null, cMensaje) %>
<form method="get" action="funcionGrupo_Sfl.jsp">
<%= oculto("sv", request.getParameter("sv")) %>
<%= h(lit(literales, "va.grupo", "Grupo")) %>: <%= texto("fggrus", cGrupo, 10) %>
<input type="submit" value="<%= h(lit(literales, "va.buscar", "Buscar")) %>">
</form>
<table border="1">
<tr><th><%= h(lit(literales, "va.funcion", "Funci\u00f3n")) %></th><th><%= h(lit(literales, "va.denominacion", "Denominaci\u00f3n")) %></th><th><%= h(lit(literales, "va.concedida", "Concedida")) %></th></tr>
<% if (oDatos != null) { String[][] aDatos = oDatos.getADatos(); for (int i = 0; i < aDatos.length; i++) { String cFunc = aDatos[i][1]; %>
<tr><td><%= h(cFunc) %></td>
    <td style="padding-left:<%= cFunc.length() >= 2 ? Funcion.calcularIndentacion(cFunc) * 4 : 0 %>px"><%= h(lit(literales, cFunc, cFunc)) %></td>
    <td><%= aTiene[i] ? ventana(cAbm + "&accion=B&modo=&fgfunc=" + u(cFunc), lit(literales, "va.quitar", "Quitar"))
                      : ventana(cAbm + "&accion=A&modo=&fgfunc=" + u(cFunc), lit(literales, "va.conceder", "Conceder")) %></td></tr>
<% } } %>
</table>
<%= navegacion(literales, cUrl, nPan, oDatos != null && oDatos.getHayMasReg()) %>
</body>
</html>
