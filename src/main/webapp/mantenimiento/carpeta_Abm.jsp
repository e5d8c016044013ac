<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="mantComun.jspf" %>
<%
  // Alta (accion=A, codigo en wPccarpE) o modificacion/baja (accion=M|B, clave pcproc + pccarp) de una carpeta.
  // Fechas de vigencia en dos campos: fecha (mascara cgfmtf) y hora (mascara cgfmth).
  // Como ventana de busqueda: buscarCod / buscarDen (campos del formulario que la abrio) y permiteAlta se pasan al servlet.
  boolean lAlta = "".equals(cAccion) || "A".equals(cAccion);
  String pcproc, pccarp = "", pcdeco = "", pcfdesD = "", pcfdesH = "", pcfhasD = "", pcfhasH = "", cUltimo = "";
  String cBuscarCod, cBuscarDen, cPermiteAlta;
  if (lVuelta) {
    pcproc  = nv(request.getParameter("wPcproc"));
    pccarp  = nv(request.getParameter(lAlta ? "wPccarpE" : "wPccarp"));
    pcdeco  = nv(request.getParameter("wPcdeco"));
    pcfdesD = nv(request.getParameter("wPcfdesD"));
    pcfdesH = nv(request.getParameter("wPcfdesH"));
    pcfhasD = nv(request.getParameter("wPcfhasD"));
    pcfhasH = nv(request.getParameter("wPcfhasH"));
    cBuscarCod   = nv(request.getParameter("wBuscarCod"));
    cBuscarDen   = nv(request.getParameter("wBuscarDen"));
    cPermiteAlta = nv(request.getParameter("wPermiteAlta"));
  } else {
    pcproc = nv(request.getParameter("pcproc"));
    cBuscarCod   = nv(request.getParameter("buscarCod"));
    cBuscarDen   = nv(request.getParameter("buscarDen"));
    cPermiteAlta = nv(request.getParameter("permiteAlta"));
    Conexion oCnx = null;
    try {
      oCnx = new Conexion(oSesion);
      Carpeta oTabla = new Carpeta(pcproc, miEntorno.getLocale());
      if (lAlta) {
        cUltimo = nv(oTabla.getPccarp(oCnx));
      } else {
        pccarp = nv(request.getParameter("pccarp"));
        if (!oTabla.leeDatos(pccarp, miEntorno, oCnx)) cMensaje = oTabla.getPcdeco();
        else {
          pcdeco = nv(oTabla.getPcdeco());
          String cDes = nv(oTabla.getPcfdes()).trim(), cHas = nv(oTabla.getPcfhas()).trim();
          int i = cDes.indexOf(' '), j = cHas.indexOf(' ');
          pcfdesD = i < 0 ? cDes : cDes.substring(0, i); pcfdesH = i < 0 ? "" : cDes.substring(i + 1);
          pcfhasD = j < 0 ? cHas : cHas.substring(0, j); pcfhasH = j < 0 ? "" : cHas.substring(j + 1);
        }
      }
    } catch (Exception e) { cMensaje = mensaje(e); }
    finally { cerrar(oCnx); }
  }
  String cTitulo = lit(literales, "e01010802", "Carpeta de procedimiento");
  String cMascara = "(" + nv(miEntorno.getCgfmtf()) + " " + nv(miEntorno.getCgfmth()) + ")";
%>
<html>
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= h(cTitulo) %></title></head>
<body>
<h2><%= h(cTitulo) %></h2>
<%= listaErrores(literales, vError, vAviso, cMensaje) %>
<form method="post" action="<%= h(SesionVirtual.encodeURL(request, response, cRutaMante + "CarpetaABMServlet")) %>">
<%= oculto("nAvisos", nAvisos) %><%= oculto("wAccionAnt", cAccionAnt) %>
<%= oculto("wBuscarCod", cBuscarCod) %><%= oculto("wBuscarDen", cBuscarDen) %><%= oculto("wPermiteAlta", cPermiteAlta) %>
<table>
<tr><td><%= h(lit(literales, "va.procedimiento", "Procedimiento")) %></td><td><%= fijo("wPcproc", pcproc, 12) %></td></tr>
<% if (lAlta) { %>
<tr><td><%= h(lit(literales, "va.codigo", "C\u00f3digo")) %></td><td><%= texto("wPccarpE", pccarp, 12) %><%= oculto("wPccarp", "") %>
  <% if (!"".equals(cUltimo)) { %><%= h(lit(literales, "va.ultimoCodigo", "\u00daltimo c\u00f3digo")) %>: <%= h(cUltimo) %><% } %></td></tr>
<% } else { %>
<tr><td><%= h(lit(literales, "va.codigo", "C\u00f3digo")) %></td><td><%= fijo("wPccarp", pccarp, 12) %><%= oculto("wPccarpE", pccarp) %></td></tr>
<% } %>
<tr><td><%= h(lit(literales, "va.denominacion", "Denominaci\u00f3n")) %></td><td><%= texto("wPcdeco", pcdeco, 60) %></td></tr>
<tr><td><%= h(lit(literales, "va.vigenteDesde", "Vigente desde")) %> <%= h(cMascara) %></td><td><%= texto("wPcfdesD", pcfdesD, 12) %> <%= texto("wPcfdesH", pcfdesH, 10) %></td></tr>
<tr><td><%= h(lit(literales, "va.vigenteHasta", "Vigente hasta")) %> <%= h(cMascara) %></td><td><%= texto("wPcfhasD", pcfhasD, 12) %> <%= texto("wPcfhasH", pcfhasH, 10) %></td></tr>
</table>
<% if (lAlta) { %><%= boton("A", lit(literales, "va.alta", "Alta")) %><% } else { %><%= boton("M", lit(literales, "va.modificar", "Modificar")) %> <%= boton("B", lit(literales, "va.borrar", "Borrar")) %><% } %>
<button type="button" onclick="top.close();"><%= h(lit(literales, "va.cerrar", "Cerrar")) %></button>
</form>
</body>
</html>
