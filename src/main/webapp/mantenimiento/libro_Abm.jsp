<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="mantComun.jspf" %>
<%
  // Alta (accion=A) o modificacion/baja (accion=M|B, clave lilibr) de un libro de registro. Envia a LibroABMServlet.
  // Los contadores solo se cambian mientras los seis valen 0 (Libro.modificarClase).
  boolean lAlta = "".equals(cAccion) || "A".equals(cAccion);
  String lilibr = "", linoli = "", litire = "", lisure = "", liobso = "", liobde = "",
         licgen = "0", licgsa = "0", licene = "0", licsae = "0", liceni = "0", licsai = "0";
  if (lVuelta) {
    lilibr = nv(request.getParameter("wLilibr"));   linoli = nv(request.getParameter("wLinoli"));
    litire = nv(request.getParameter("wLitire2"));  lisure = nv(request.getParameter("wLisure2"));
    liobso = nv(request.getParameter("wLiobso"));   liobde = nv(request.getParameter("wLiobde"));
    licgen = nv(request.getParameter("wLicgen"));   licgsa = nv(request.getParameter("wLicgsa"));
    licene = nv(request.getParameter("wLicene"));   licsae = nv(request.getParameter("wLicsae"));
    liceni = nv(request.getParameter("wLiceni"));   licsai = nv(request.getParameter("wLicsai"));
  } else if (!lAlta) {
    Conexion oCnx = null;
    try {
      oCnx = new Conexion(oSesion);
      Libro oTabla = new Libro(miEntorno.getLocale());
      lilibr = nv(request.getParameter("lilibr"));
      if (!oTabla.leeDatos(miEntorno, lilibr, oCnx)) cMensaje = oTabla.getLinoli();
      else {
        linoli = nv(oTabla.getLinoli()); litire = nv(oTabla.getLitire()); lisure = nv(oTabla.getLisure());
        liobso = nv(oTabla.getLiobso()); liobde = nv(oTabla.getLiobde());
        licgen = nv(oTabla.getLicgen()); licgsa = nv(oTabla.getLicgsa());
        licene = nv(oTabla.getLicene()); licsae = nv(oTabla.getLicsae());
        liceni = nv(oTabla.getLiceni()); licsai = nv(oTabla.getLicsai());
      }
    } catch (Exception e) { cMensaje = mensaje(e); }
    finally { cerrar(oCnx); }
  }
  String cMascara = "(" + nv(miEntorno.getCgfmtf()) + ")";
%>
<html>
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= h(lit(literales, Libro.cEntidad, "Libro")) %></title></head>
<body>
<h2><%= h(lit(literales, Libro.cEntidad, "Libro")) %></h2>
<%= listaErrores(literales, vError, vAviso, cMensaje) %>
<form method="post" action="<%= h(SesionVirtual.encodeURL(request, response, cRutaMante + "LibroABMServlet")) %>">
<%= oculto("nAvisos", nAvisos) %><%= oculto("wAccionAnt", cAccionAnt) %>
<table>
<tr><td><%= h(lit(literales, "va.codigo", "C\u00f3digo")) %></td><td><%= lAlta ? texto("wLilibr", lilibr, 10) : fijo("wLilibr", lilibr, 10) %></td></tr>
<tr><td><%= h(lit(literales, "va.denominacion", "Denominaci\u00f3n")) %></td><td><%= texto("wLinoli", linoli, 50) %></td></tr>
<tr><td><%= h(lit(literales, "va.ugtire", "Tipo de registro")) %></td><td><select name="wLitire2">
  <option value=""<%= "".equals(litire) ? " selected" : "" %>><%= h(lit(literales, "va.todos", "Todos")) %></option>
  <option value="E"<%= "E".equals(litire) ? " selected" : "" %>><%= h(lit(literales, "va.entrada", "Entrada")) %></option>
  <option value="S"<%= "S".equals(litire) ? " selected" : "" %>><%= h(lit(literales, "va.salida", "Salida")) %></option>
</select></td></tr>
<tr><td><%= h(lit(literales, "va.ambito", "\u00c1mbito")) %></td><td><select name="wLisure2">
  <option value=""<%= "".equals(lisure) ? " selected" : "" %>><%= h(lit(literales, "va.todos", "Todos")) %></option>
  <option value="E"<%= "E".equals(lisure) ? " selected" : "" %>><%= h(lit(literales, "va.externo", "Externo")) %></option>
  <option value="I"<%= "I".equals(lisure) ? " selected" : "" %>><%= h(lit(literales, "va.interno", "Interno")) %></option>
</select></td></tr>
<tr><td><%= h(lit(literales, "va.vigenteDesde", "Vigente desde")) %> <%= h(cMascara) %></td><td><%= texto("wLiobde", liobde, 12) %></td></tr>
<tr><td><%= h(lit(literales, "va.vigenteHasta", "Vigente hasta")) %> <%= h(cMascara) %></td><td><%= texto("wLiobso", liobso, 12) %></td></tr>
<tr><td><%= h(lit(literales, "va.licgen", "Contador general de entrada")) %></td><td><%= texto("wLicgen", licgen, 8) %></td></tr>
<tr><td><%= h(lit(literales, "va.licgsa", "Contador general de salida")) %></td><td><%= texto("wLicgsa", licgsa, 8) %></td></tr>
<tr><td><%= h(lit(literales, "va.licene", "Contador externo de entrada")) %></td><td><%= texto("wLicene", licene, 8) %></td></tr>
<tr><td><%= h(lit(literales, "va.licsae", "Contador externo de salida")) %></td><td><%= texto("wLicsae", licsae, 8) %></td></tr>
<tr><td><%= h(lit(literales, "va.liceni", "Contador interno de entrada")) %></td><td><%= texto("wLiceni", liceni, 8) %></td></tr>
<tr><td><%= h(lit(literales, "va.licsai", "Contador interno de salida")) %></td><td><%= texto("wLicsai", licsai, 8) %></td></tr>
</table>
<% if (lAlta) { %><%= boton("A", lit(literales, "va.alta", "Alta")) %><% } else { %><%= boton("M", lit(literales, "va.modificar", "Modificar")) %> <%= boton("B", lit(literales, "va.borrar", "Borrar")) %><% } %>
<button type="button" onclick="top.close();"><%= h(lit(literales, "va.cerrar", "Cerrar")) %></button>
</form>
</body>
</html>
