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
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= esc(lit(literales, Libro.cEntidad, "Libro")) %></title></head>
<body>
<h2><%= esc(lit(literales, Libro.cEntidad, "Libro")) %></h2>
<%= listaErrores(literales, vError, vAviso, cMensaje) %>
<form method="post" action="<%= esc(SesionVirtual.encodeURL(request, response, cRutaMante + "LibroABMServlet")) %>">
<%= oculto("nAvisos", nAvisos) %><%= oculto("wAccionAnt", cAccionAnt) %>
<table>
<tr><td><%= esc(lit(literales, "vm.codigo", "C\u00f3digo")) %></td><td><%= lAlta ? texto("wLilibr", lilibr, 10) : fijo("wLilibr", lilibr, 10) %></td></tr>
<tr><td><%= esc(lit(literales, "vm.denominacion", "Denominaci\u00f3n")) %></td><td><%= texto("wLinoli", linoli, 50) %></td></tr>
<tr><td><%= esc(lit(literales, "vm.litire", "Tipo de registro")) %></td><td><select name="wLitire2">
  <option value=""<%= "".equals(litire) ? " selected" : "" %>><%= esc(lit(literales, "vm.todos", "Todos")) %></option>
  <option value="E"<%= "E".equals(litire) ? " selected" : "" %>><%= esc(lit(literales, "vm.entrada", "Entrada")) %></option>
  <option value="S"<%= "S".equals(litire) ? " selected" : "" %>><%= esc(lit(literales, "vm.salida", "Salida")) %></option>
</select></td></tr>
<tr><td><%= esc(lit(literales, "vm.lisure", "\u00c1mbito")) %></td><td><select name="wLisure2">
  <option value=""<%= "".equals(lisure) ? " selected" : "" %>><%= esc(lit(literales, "vm.todos", "Todos")) %></option>
  <option value="E"<%= "E".equals(lisure) ? " selected" : "" %>><%= esc(lit(literales, "vm.externo", "Externo")) %></option>
  <option value="I"<%= "I".equals(lisure) ? " selected" : "" %>><%= esc(lit(literales, "vm.interno", "Interno")) %></option>
</select></td></tr>
<tr><td><%= esc(lit(literales, "vm.fechaDesde", "Vigente desde")) %> <%= esc(cMascara) %></td><td><%= texto("wLiobde", liobde, 12) %></td></tr>
<tr><td><%= esc(lit(literales, "vm.fechaHasta", "Vigente hasta")) %> <%= esc(cMascara) %></td><td><%= texto("wLiobso", liobso, 12) %></td></tr>
<tr><td><%= esc(lit(literales, "vm.licgen", "Contador general de entrada")) %></td><td><%= texto("wLicgen", licgen, 8) %></td></tr>
<tr><td><%= esc(lit(literales, "vm.licgsa", "Contador general de salida")) %></td><td><%= texto("wLicgsa", licgsa, 8) %></td></tr>
<tr><td><%= esc(lit(literales, "vm.licene", "Contador externo de entrada")) %></td><td><%= texto("wLicene", licene, 8) %></td></tr>
<tr><td><%= esc(lit(literales, "vm.licsae", "Contador externo de salida")) %></td><td><%= texto("wLicsae", licsae, 8) %></td></tr>
<tr><td><%= esc(lit(literales, "vm.liceni", "Contador interno de entrada")) %></td><td><%= texto("wLiceni", liceni, 8) %></td></tr>
<tr><td><%= esc(lit(literales, "vm.licsai", "Contador interno de salida")) %></td><td><%= texto("wLicsai", licsai, 8) %></td></tr>
</table>
<% if (lAlta) { %><%= boton("A", lit(literales, "vm.alta", "Alta")) %><% } else { %><%= boton("M", lit(literales, "vm.modificar", "Modificar")) %> <%= boton("B", lit(literales, "vm.borrar", "Borrar")) %><% } %>
<button type="button" onclick="top.close();"><%= esc(lit(literales, "vm.cerrar", "Cerrar")) %></button>
</form>
</body>
</html>
