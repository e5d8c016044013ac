<%-- Datos de la ventana
int nAnchoVen = 760;
int nAltoVen = 560;
FIN DATOS VENTANA --%>
<%@ include file="/infra/comun.jspf" %>
<%
  Vector<String> vError = (Vector<String>) request.getAttribute("error");
  Vector<String> vAviso = (Vector<String>) request.getAttribute("aviso");
  // Con "error" la pagina viene del servlet (errores o avisos por confirmar)
  boolean lVuelta = (vError != null);
  String cAccion = lVuelta ? nv((String) request.getAttribute("accion")) : nv(request.getParameter("accion"));
  if ("".equals(cAccion)) cAccion = "A";
  String cAccionAnt = lVuelta ? nv((String) request.getAttribute("wAccionAnt")) : "";
  int nAvisos = (lVuelta && vAviso != null) ? vAviso.size() : 0;
  Map<String, String> v = new HashMap<String, String>();
  String cMensaje = "";
  if (lVuelta) {
    for (String f : new String[] {"wPeiden", "wPecnif", "wPenomb", "wPeusua", "wPefcon", "wPeprov", "wPepobl", "wPedire", "wPecodp", "wPetele", "wPetsms", "wPetfax", "wPecoel", "wPeddeu", "wPefavi", "wPefnts", "wPeobse", "wPefdes", "wPefhas", "wPevers", "wPeuorg", "buscar", "wBuscarCod", "wBuscarDen", "wBuscarUor", "wBuscarCoe", "wPermiteAlta"}) v.put(f, nv(request.getParameter(f)));
  } else {
    v.put("buscar", nv(request.getParameter("buscar")));
    v.put("wBuscarCod", nv(request.getParameter("wBuscarCod")));
    v.put("wBuscarDen", nv(request.getParameter("wBuscarDen")));
    v.put("wBuscarUor", nv(request.getParameter("wBuscarUor")));
    v.put("wBuscarCoe", nv(request.getParameter("wBuscarCoe")));
    v.put("wPermiteAlta", nv(request.getParameter("wPermiteAlta")));
    Conexion oCnx = null;
    try {
      oCnx = new Conexion(oSesion);
      if ("A".equals(cAccion)) {
        v.put("wPevers", miEntorno.getCgvers());
      } else {
        Persona o = new Persona(miEntorno.getLocale());
        String cCod = nv(request.getParameter("peiden"));
        if (!o.leeDatos(miEntorno, cCod, oCnx)) cMensaje = nv(o.getPenomb());
        v.put("wPeiden", cCod); v.put("wPecnif", o.getPecnif()); v.put("wPenomb", o.getPenomb()); v.put("wPeusua", o.getPeusua());
        v.put("wPeprov", o.getPeprov()); v.put("wPepobl", o.getPepobl()); v.put("wPedire", o.getPedire()); v.put("wPecodp", o.getPecodp());
        v.put("wPetele", o.getPetele()); v.put("wPetsms", o.getPetsms()); v.put("wPetfax", o.getPetfax()); v.put("wPecoel", o.getPecoel());
        v.put("wPeddeu", o.getPeddeu()); v.put("wPefavi", o.getPefavi()); v.put("wPefnts", nv(o.getPefnts())); v.put("wPeobse", o.getPeobse());
        v.put("wPefdes", o.getPefdes()); v.put("wPefhas", o.getPefhas()); v.put("wPevers", o.getPevers()); v.put("wPeuorg", o.getPeuorg());
        v.put("wPefcon", nv(o.getPefcon()));
        if ("0000000000".equals(o.getPeuorg())) v.put("wPeuorg", "");
      }
    } catch (Exception e) {
      cMensaje = mensaje(e);
    } finally {
      if (oCnx != null) try { oCnx.cerrarConexion(); } catch (Exception e) {}
    }
  }
  for (String f : new String[] {"wPeiden", "wPecnif", "wPenomb", "wPeusua", "wPefcon", "wPeprov", "wPepobl", "wPedire", "wPecodp", "wPetele", "wPetsms", "wPetfax", "wPecoel", "wPeddeu", "wPefavi", "wPefnts", "wPeobse", "wPefdes", "wPefhas", "wPevers", "wPeuorg", "buscar", "wBuscarCod", "wBuscarDen", "wBuscarUor", "wBuscarCoe", "wPermiteAlta"}) if (v.get(f) == null) v.put(f, "");
  boolean lAlta = "A".equals(cAccion);
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title><%= h(lit(literales, "va.personas")) %></title>
<link rel="stylesheet" href="<%= h(rutas.getString("cEstilos")) %>" type="text/css">
<style>body{font-family:Verdana,Arial,sans-serif;font-size:12px} table.lista td,table.lista th{border:1px solid #ccc;padding:2px 5px} .error{color:#b00} .aviso{color:#a60}</style>
<script>
function accion(cAcc) { document.forms[0].wAccion.value = cAcc; }
// El NIF se guarda con ceros a la izquierda hasta 10 caracteres, como lo buscan las entradas por certificado y CAS.
function rellenaNif(oForm) { var n = oForm.wPecnif.value.trim(); oForm.wPecnif.value = n != '' && n.length < 10 ? ('0000000000' + n).slice(-10) : n; return true; }
function buscar(cPagina, cCampo) {
  // Los buscadores de poblacion y codigo postal se situan en la provincia y la poblacion ya escritas
  var oForm = document.forms[0];
  window.open(cPagina + "&campo=" + cCampo + "&prov=" + encodeURIComponent(oForm.wPeprov.value) + "&pobl=" + encodeURIComponent(oForm.wPepobl.value), "", "toolbar=no,menubar=no,status=no,scrollbars=yes,resizable=yes,width=600,height=500");
}
</script>
</head>
<body>
<h3><%= h(lit(literales, "va.personas")) %></h3>
<% if (!"".equals(cMensaje)) { %><p class="error"><%= h(cMensaje) %></p><% } %>
<% if (vError != null && !vError.isEmpty()) { %><ul class="error"><% for (int i = 0; i < vError.size(); i++) { %><li><%= h(vError.elementAt(i)) %></li><% } %></ul><% } %>
<% if (vAviso != null && !vAviso.isEmpty()) { %><p class="aviso"><%= h(lit(literales, "va.confirmarAvisos")) %></p><ul class="aviso"><% for (int i = 0; i < vAviso.size(); i++) { %><li><%= h(vAviso.elementAt(i)) %></li><% } %></ul><% } %>
<form name="formulario" method="post" action="<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "PersonaABMServlet")) %>" onsubmit="return rellenaNif(this)">
<input type="hidden" name="wAccion" value="<%= h(cAccion) %>">
<input type="hidden" name="wAccionAnt" value="<%= h(cAccionAnt) %>">
<input type="hidden" name="nAvisos" value="<%= nAvisos %>">
<input type="hidden" name="buscar" value="<%= h(v.get("buscar")) %>">
<input type="hidden" name="wBuscarCod" value="<%= h(v.get("wBuscarCod")) %>">
<input type="hidden" name="wBuscarDen" value="<%= h(v.get("wBuscarDen")) %>">
<input type="hidden" name="wBuscarUor" value="<%= h(v.get("wBuscarUor")) %>">
<input type="hidden" name="wBuscarCoe" value="<%= h(v.get("wBuscarCoe")) %>">
<input type="hidden" name="wPermiteAlta" value="<%= h(v.get("wPermiteAlta")) %>">
<table>
<tr><td><%= h(lit(literales, "va.codigo")) %></td><td><input type="text" name="wPeiden" value="<%= h(v.get("wPeiden")) %>" size="10" readonly></td></tr>
<tr><td><%= h(lit(literales, "va.nif")) %></td><td><input type="text" name="wPecnif" value="<%= h(v.get("wPecnif")) %>" size="15"></td></tr>
<tr><td><%= h(lit(literales, "va.nombre")) %></td><td><input type="text" name="wPenomb" value="<%= h(v.get("wPenomb")) %>" size="60"></td></tr>
<tr><td><%= h(lit(literales, "e0104")) %></td><td><input type="text" name="wPeusua" value="<%= h(v.get("wPeusua")) %>" size="20"></td></tr>
<tr><td><%= h(lit(literales, "va.conexion")) %></td><td><input type="checkbox" name="wPefcon" value="X"<%= "".equals(v.get("wPefcon")) ? "" : " checked" %>></td></tr>
<tr><td><%= h(lit(literales, "va.provincia")) %></td><td><input type="text" name="wPeprov" value="<%= h(v.get("wPeprov")) %>" size="20"> <input type="button" value="..." onclick="window.buscar('<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "provincia_Sfl.jsp")) %>', 'wPeprov')"></td></tr>
<tr><td><%= h(lit(literales, "va.poblacion")) %></td><td><input type="text" name="wPepobl" value="<%= h(v.get("wPepobl")) %>" size="20"> <input type="button" value="..." onclick="window.buscar('<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "municipio_Sfl.jsp")) %>', 'wPepobl')"></td></tr>
<tr><td><%= h(lit(literales, "va.direccion")) %></td><td><input type="text" name="wPedire" value="<%= h(v.get("wPedire")) %>" size="60"></td></tr>
<tr><td><%= h(lit(literales, "va.codigoPostal")) %></td><td><input type="text" name="wPecodp" value="<%= h(v.get("wPecodp")) %>" size="20"> <input type="button" value="..." onclick="window.buscar('<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "codigoPostal_Sfl.jsp")) %>', 'wPecodp')"></td></tr>
<tr><td><%= h(lit(literales, "va.telefono")) %></td><td><input type="text" name="wPetele" value="<%= h(v.get("wPetele")) %>" size="20"></td></tr>
<tr><td><%= h(lit(literales, "va.sms")) %></td><td><input type="text" name="wPetsms" value="<%= h(v.get("wPetsms")) %>" size="20"></td></tr>
<tr><td><%= h(lit(literales, "va.fax")) %></td><td><input type="text" name="wPetfax" value="<%= h(v.get("wPetfax")) %>" size="20"></td></tr>
<tr><td><%= h(lit(literales, "va.correoElectronico")) %></td><td><input type="text" name="wPecoel" value="<%= h(v.get("wPecoel")) %>" size="50"></td></tr>
<tr><td><%= h(lit(literales, "va.deu")) %></td><td><input type="text" name="wPeddeu" value="<%= h(v.get("wPeddeu")) %>" size="40"></td></tr>
<tr><td><%= h(lit(literales, "va.favi")) %></td><td><input type="text" name="wPefavi" value="<%= h(v.get("wPefavi")) %>" size="5"></td></tr>
<tr><td><%= h(lit(literales, "va.fnts")) %></td><td><input type="checkbox" name="wPefnts" value="X"<%= "".equals(v.get("wPefnts")) ? "" : " checked" %>></td></tr>
<tr><td><%= h(lit(literales, "va.observaciones")) %></td><td><textarea name="wPeobse" rows="3" cols="50"><%= h(v.get("wPeobse")) %></textarea></td></tr>
<tr><td><%= h(lit(literales, "va.fechaDesde")) %></td><td><input type="text" name="wPefdes" value="<%= h(v.get("wPefdes")) %>" size="12"></td></tr>
<tr><td><%= h(lit(literales, "va.fechaHasta")) %></td><td><input type="text" name="wPefhas" value="<%= h(v.get("wPefhas")) %>" size="12"></td></tr>
<tr><td><%= h(lit(literales, "va.version")) %></td><td><input type="text" name="wPevers" value="<%= h(v.get("wPevers")) %>" size="5" readonly></td></tr>
<tr><td><%= h(lit(literales, "va.unidad")) %></td><td><input type="text" name="wPeuorg" value="<%= h(v.get("wPeuorg")) %>" size="20"></td></tr>
</table>
<% if ("S".equals(miEntorno.getMGMaps()) && !lAlta) { %><p><a target="_blank" href="<%= h(red.GoogleMaps.dameURL(v.get("wPedire"), v.get("wPecodp"), v.get("wPepobl"), v.get("wPeprov"), "", "")) %>"><%= h(lit(literales, "va.verMapa")) %></a></p><% } %>
<p>
<% if (lAlta) { %><input type="submit" value="<%= h(lit(literales, "va.aceptar")) %>" onclick="accion('A')">
<% } else { %><input type="submit" value="<%= h(lit(literales, "va.modificar")) %>" onclick="accion('M')">
<input type="submit" value="<%= h(lit(literales, "va.borrar")) %>" onclick="accion('B')">
<% } %>
<input type="button" value="<%= h(lit(literales, "va.cerrar")) %>" onclick="top.close()">
</p>
</form>
</body>
</html>
