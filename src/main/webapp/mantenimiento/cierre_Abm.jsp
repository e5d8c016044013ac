<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="mantComun.jspf" %>
<%
  // Cierre del ejercicio en curso: envia wAccion=M a CierreABMServlet.
  String cgejer = "";
  Conexion oCnx = null;
  try {
    oCnx = new Conexion(oSesion);
    RedConfiguracion oConf = new RedConfiguracion(miEntorno.getLocale());
    if (!oConf.leeDatos(oCnx)) cMensaje = oConf.getCgfmtf();
    else cgejer = nv(oConf.getCgejer());
  } catch (Exception e) { cMensaje = mensaje(e); }
  finally { cerrar(oCnx); }
  String cTitulo = lit(literales, "va.cierre", "Cierre del ejercicio");
%>
<html>
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= h(cTitulo) %></title></head>
<body>
<h2><%= h(cTitulo) %></h2>
<%= listaErrores(literales, vError, vAviso, cMensaje) %>
<form method="post" action="<%= h(SesionVirtual.encodeURL(request, response, cRutaMante + "CierreABMServlet")) %>">
<%= oculto("nAvisos", nAvisos) %><%= oculto("wAccionAnt", cAccionAnt) %>
<p><%= h(lit(literales, "va.ejercicioEnCurso", "Ejercicio en curso")) %>: <b><%= h(cgejer) %></b></p>
<p><%= h(lit(literales, "va.cierreAviso", "El cierre abre el ejercicio siguiente y pone a cero la numeraci\u00f3n de los libros.")) %></p>
<%= boton("M", lit(literales, "va.cerrarEjercicio", "Cerrar el ejercicio")) %>
</form>
</body>
</html>
