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
  String cVerificado = "";
  // Verificacion de identidad (servicio SVDI, red.TerceroVerif) con verificarSVDI=S: la ficha se envia a si
  // misma con verificar=S; si el servicio confirma la identidad, rellena el nombre y los datos verificados
  // (toftve = Tercero.toftve_SVDI), que se guardan despues con Aceptar o Modificar.
  boolean lVerificar = "S".equals(miEntorno.getVteSVD()) && "S".equals(request.getParameter("verificar"));
  if (lVerificar) {
    for (String f : new String[] {"wTocoto", "wToidpd", "wNtnoto", "wTondni", "wPdpais", "wPdpobl", "wPddire", "wTocodp", "wTotele", "wTonfax", "wTocoel", "wTotsms", "wToddeu", "wTofavi", "wTofnts", "wToobse", "wToobso", "wTobloq", "wTofnac", "wToftve", "wTofcad", "wTousuv", "wTofecv", "wTonpob", "wTonpai", "buscar", "wBuscarCod", "wBuscarDen", "wBuscarDni", "wBuscarPai", "wBuscarPob", "wBuscarDir", "wBuscarCop", "wBuscarTve", "wPermiteAlta", "tab"}) v.put(f, nv(request.getParameter(f)));
    cAccion = nv(request.getParameter("wAccion")); if ("".equals(cAccion)) cAccion = "A";
    cAccionAnt = nv(request.getParameter("wAccionAnt"));
    try { nAvisos = Integer.parseInt(request.getParameter("nAvisos")); } catch (Exception e) { nAvisos = 0; }
    vError = new Vector<String>();
    ErrorAviso oEr_Av = new ErrorAviso();
    Conexion oCnx = null;
    try {
      oCnx = new Conexion(oSesion);
      Tercero oTer = new Tercero(v.get("wTocoto"), v.get("wNtnoto"), v.get("wTondni"), v.get("wToidpd"), v.get("wPdpais"),
          v.get("wPdpobl"), v.get("wPddire"), v.get("wTocodp"), v.get("wTotele"), v.get("wTonfax"),
          v.get("wTocoel"), v.get("wToobse"), v.get("wToobso"), v.get("wTotsms"), v.get("wToddeu"),
          v.get("wTofavi"), v.get("wTofnts"), v.get("wTobloq"), v.get("wTofnac"), v.get("wToftve"),
          v.get("wTofcad"), v.get("wTousuv"), v.get("wTofecv"), v.get("wTonpob"), v.get("wTonpai"), miEntorno.getLocale());
      if (red.TerceroVerif.verifTercero(oTer, miEntorno, cAccion, oCnx, oEr_Av)) {
        v.put("wNtnoto", oTer.getNtnoto()); v.put("wTofnac", oTer.getTofnac()); v.put("wTofcad", oTer.getTofcad());
        v.put("wTousuv", oTer.getTousuv()); v.put("wTofecv", oTer.getTofecv()); v.put("wTonpai", oTer.getTonpai());
        v.put("wTonpob", oTer.getTonpob()); v.put("wToftve", Tercero.toftve_SVDI);
        cVerificado = lit(literales, "va.identidadVerificada");
      }
    } catch (MensajeException e) {
      if (oEr_Av.getError().isEmpty()) cMensaje = mensaje(e); else vError = oEr_Av.getError();
    } catch (Exception e) {
      cMensaje = mensaje(e);
    } finally {
      if (oCnx != null) try { oCnx.cerrarConexion(); } catch (Exception e) {}
    }
  } else if (lVuelta) {
    for (String f : new String[] {"wTocoto", "wToidpd", "wNtnoto", "wTondni", "wPdpais", "wPdpobl", "wPddire", "wTocodp", "wTotele", "wTonfax", "wTocoel", "wTotsms", "wToddeu", "wTofavi", "wTofnts", "wToobse", "wToobso", "wTobloq", "wTofnac", "wToftve", "wTofcad", "wTousuv", "wTofecv", "wTonpob", "wTonpai", "buscar", "wBuscarCod", "wBuscarDen", "wBuscarDni", "wBuscarPai", "wBuscarPob", "wBuscarDir", "wBuscarCop", "wBuscarTve", "wPermiteAlta", "tab"}) v.put(f, nv(request.getParameter(f)));
  } else {
    v.put("buscar", nv(request.getParameter("buscar")));
    v.put("wBuscarCod", nv(request.getParameter("wBuscarCod")));
    v.put("wBuscarDen", nv(request.getParameter("wBuscarDen")));
    v.put("wBuscarDni", nv(request.getParameter("wBuscarDni")));
    v.put("wBuscarPai", nv(request.getParameter("wBuscarPai")));
    v.put("wBuscarPob", nv(request.getParameter("wBuscarPob")));
    v.put("wBuscarDir", nv(request.getParameter("wBuscarDir")));
    v.put("wBuscarCop", nv(request.getParameter("wBuscarCop")));
    v.put("wBuscarTve", nv(request.getParameter("wBuscarTve")));
    v.put("wPermiteAlta", nv(request.getParameter("wPermiteAlta")));
    v.put("tab", nv(request.getParameter("tab")));
    Conexion oCnx = null;
    try {
      oCnx = new Conexion(oSesion);
      if ("A".equals(cAccion)) {
      } else {
        Tercero o = new Tercero(miEntorno.getLocale());
        String cCod = nv(request.getParameter("tocoto"));
        if (!o.leeDatos(miEntorno, cCod, oCnx)) cMensaje = nv(o.getTondni());
        v.put("wTocoto", cCod); v.put("wToidpd", o.getToidpd()); v.put("wNtnoto", o.getNtnoto()); v.put("wTondni", o.getTondni());
        v.put("wPdpais", o.getPdpais()); v.put("wPdpobl", o.getPdpobl()); v.put("wPddire", o.getPddire()); v.put("wTocodp", o.getTocodp());
        v.put("wTotele", o.getTotele()); v.put("wTonfax", o.getTonfax()); v.put("wTocoel", o.getTocoel()); v.put("wTotsms", o.getTotsms());
        v.put("wToddeu", o.getToddeu()); v.put("wTofavi", o.getTofavi()); v.put("wTofnts", nv(o.getTofnts())); v.put("wToobse", o.getToobse());
        v.put("wToobso", o.getToobso()); v.put("wTobloq", o.getTobloq()); v.put("wTofnac", o.getTofnac()); v.put("wToftve", o.getToftve());
        v.put("wTofcad", o.getTofcad()); v.put("wTousuv", o.getTousuv()); v.put("wTofecv", o.getTofecv()); v.put("wTonpob", o.getTonpob());
        v.put("wTonpai", o.getTonpai());
      }
    } catch (Exception e) {
      cMensaje = mensaje(e);
    } finally {
      if (oCnx != null) try { oCnx.cerrarConexion(); } catch (Exception e) {}
    }
  }
  for (String f : new String[] {"wTocoto", "wToidpd", "wNtnoto", "wTondni", "wPdpais", "wPdpobl", "wPddire", "wTocodp", "wTotele", "wTonfax", "wTocoel", "wTotsms", "wToddeu", "wTofavi", "wTofnts", "wToobse", "wToobso", "wTobloq", "wTofnac", "wToftve", "wTofcad", "wTousuv", "wTofecv", "wTonpob", "wTonpai", "buscar", "wBuscarCod", "wBuscarDen", "wBuscarDni", "wBuscarPai", "wBuscarPob", "wBuscarDir", "wBuscarCop", "wBuscarTve", "wPermiteAlta", "tab"}) if (v.get(f) == null) v.put(f, "");
  boolean lAlta = "A".equals(cAccion);
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title><%= h(lit(literales, "va.terceros")) %></title>
<link rel="stylesheet" href="<%= h(rutas.getString("cEstilos")) %>" type="text/css">
<style>body{font-family:Verdana,Arial,sans-serif;font-size:12px} table.lista td,table.lista th{border:1px solid #ccc;padding:2px 5px} .error{color:#b00} .aviso{color:#a60}</style>
<script>
function accion(cAcc) { document.forms[0].wAccion.value = cAcc; }
function buscar(cPagina, cCampo) {
  // Los buscadores de poblacion y codigo postal se situan en la provincia y la poblacion ya escritas
  var oForm = document.forms[0];
  window.open(cPagina + "&campo=" + cCampo + "&prov=" + encodeURIComponent(oForm.wPdpais.value) + "&pobl=" + encodeURIComponent(oForm.wPdpobl.value), "", "toolbar=no,menubar=no,status=no,scrollbars=yes,resizable=yes,width=600,height=500");
}
</script>
</head>
<body>
<h3><%= h(lit(literales, "va.terceros")) %></h3>
<% if (!"".equals(cMensaje)) { %><p class="error"><%= h(cMensaje) %></p><% } %>
<% if (vError != null && !vError.isEmpty()) { %><ul class="error"><% for (int i = 0; i < vError.size(); i++) { %><li><%= h(vError.elementAt(i)) %></li><% } %></ul><% } %>
<% if (!"".equals(cVerificado)) { %><p class="aviso"><%= h(cVerificado) %></p><% } %>
<% if (vAviso != null && !vAviso.isEmpty()) { %><p class="aviso"><%= h(lit(literales, "va.confirmarAvisos")) %></p><ul class="aviso"><% for (int i = 0; i < vAviso.size(); i++) { %><li><%= h(vAviso.elementAt(i)) %></li><% } %></ul><% } %>
<form name="formulario" method="post" action="<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "TerceroABMServlet")) %>">
<input type="hidden" name="wAccion" value="<%= h(cAccion) %>">
<input type="hidden" name="wAccionAnt" value="<%= h(cAccionAnt) %>">
<input type="hidden" name="nAvisos" value="<%= nAvisos %>">
<input type="hidden" name="wToidpd" value="<%= h(v.get("wToidpd")) %>">
<input type="hidden" name="buscar" value="<%= h(v.get("buscar")) %>">
<input type="hidden" name="wBuscarCod" value="<%= h(v.get("wBuscarCod")) %>">
<input type="hidden" name="wBuscarDen" value="<%= h(v.get("wBuscarDen")) %>">
<input type="hidden" name="wBuscarDni" value="<%= h(v.get("wBuscarDni")) %>">
<input type="hidden" name="wBuscarPai" value="<%= h(v.get("wBuscarPai")) %>">
<input type="hidden" name="wBuscarPob" value="<%= h(v.get("wBuscarPob")) %>">
<input type="hidden" name="wBuscarDir" value="<%= h(v.get("wBuscarDir")) %>">
<input type="hidden" name="wBuscarCop" value="<%= h(v.get("wBuscarCop")) %>">
<input type="hidden" name="wBuscarTve" value="<%= h(v.get("wBuscarTve")) %>">
<input type="hidden" name="wPermiteAlta" value="<%= h(v.get("wPermiteAlta")) %>">
<input type="hidden" name="tab" value="<%= h(v.get("tab")) %>">
<table>
<tr><td><%= h(lit(literales, "va.codigo")) %></td><td><input type="text" name="wTocoto" value="<%= h(v.get("wTocoto")) %>" size="10" readonly></td></tr>
<tr><td><%= h(lit(literales, "va.nombre")) %></td><td><input type="text" name="wNtnoto" value="<%= h(v.get("wNtnoto")) %>" size="60"></td></tr>
<tr><td><%= h(lit(literales, "va.nif")) %></td><td><input type="text" name="wTondni" value="<%= h(v.get("wTondni")) %>" size="15"></td></tr>
<tr><td><%= h(lit(literales, "va.paisProvincia")) %></td><td><input type="text" name="wPdpais" value="<%= h(v.get("wPdpais")) %>" size="20"> <input type="button" value="..." onclick="window.buscar('<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "provincia_Sfl.jsp")) %>', 'wPdpais')"></td></tr>
<tr><td><%= h(lit(literales, "va.poblacion")) %></td><td><input type="text" name="wPdpobl" value="<%= h(v.get("wPdpobl")) %>" size="20"> <input type="button" value="..." onclick="window.buscar('<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "municipio_Sfl.jsp")) %>', 'wPdpobl')"></td></tr>
<tr><td><%= h(lit(literales, "va.direccion")) %></td><td><input type="text" name="wPddire" value="<%= h(v.get("wPddire")) %>" size="60"></td></tr>
<tr><td><%= h(lit(literales, "va.codigoPostal")) %></td><td><input type="text" name="wTocodp" value="<%= h(v.get("wTocodp")) %>" size="20"> <input type="button" value="..." onclick="window.buscar('<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "codigoPostal_Sfl.jsp")) %>', 'wTocodp')"></td></tr>
<tr><td><%= h(lit(literales, "va.telefono")) %></td><td><input type="text" name="wTotele" value="<%= h(v.get("wTotele")) %>" size="20"></td></tr>
<tr><td><%= h(lit(literales, "va.fax")) %></td><td><input type="text" name="wTonfax" value="<%= h(v.get("wTonfax")) %>" size="20"></td></tr>
<tr><td><%= h(lit(literales, "va.correoElectronico")) %></td><td><input type="text" name="wTocoel" value="<%= h(v.get("wTocoel")) %>" size="50"></td></tr>
<tr><td><%= h(lit(literales, "va.sms")) %></td><td><input type="text" name="wTotsms" value="<%= h(v.get("wTotsms")) %>" size="20"></td></tr>
<tr><td><%= h(lit(literales, "va.deu")) %></td><td><input type="text" name="wToddeu" value="<%= h(v.get("wToddeu")) %>" size="40"></td></tr>
<tr><td><%= h(lit(literales, "va.favi")) %></td><td><input type="text" name="wTofavi" value="<%= h(v.get("wTofavi")) %>" size="5"></td></tr>
<tr><td><%= h(lit(literales, "va.fnts")) %></td><td><input type="checkbox" name="wTofnts" value="X"<%= "".equals(v.get("wTofnts")) ? "" : " checked" %>></td></tr>
<tr><td><%= h(lit(literales, "va.observaciones")) %></td><td><textarea name="wToobse" rows="3" cols="50"><%= h(v.get("wToobse")) %></textarea></td></tr>
<tr><td><%= h(lit(literales, "va.fechaBaja")) %></td><td><input type="text" name="wToobso" value="<%= h(v.get("wToobso")) %>" size="12"></td></tr>
<tr><td><%= h(lit(literales, "va.bloqueado")) %></td><td><input type="text" name="wTobloq" value="<%= h(v.get("wTobloq")) %>" size="3"></td></tr>
<tr><td><%= h(lit(literales, "va.fechaNacimiento")) %></td><td><input type="text" name="wTofnac" value="<%= h(v.get("wTofnac")) %>" size="12"></td></tr>
<tr><td><%= h(lit(literales, "va.toftve")) %></td><td><input type="text" name="wToftve" value="<%= h(v.get("wToftve")) %>" size="3"></td></tr>
<tr><td><%= h(lit(literales, "va.fechaCaducidad")) %></td><td><input type="text" name="wTofcad" value="<%= h(v.get("wTofcad")) %>" size="12"></td></tr>
<tr><td><%= h(lit(literales, "va.tousuv")) %></td><td><input type="text" name="wTousuv" value="<%= h(v.get("wTousuv")) %>" size="20"></td></tr>
<tr><td><%= h(lit(literales, "va.tofecv")) %></td><td><input type="text" name="wTofecv" value="<%= h(v.get("wTofecv")) %>" size="20"></td></tr>
<tr><td><%= h(lit(literales, "va.tonpob")) %></td><td><input type="text" name="wTonpob" value="<%= h(v.get("wTonpob")) %>" size="30"></td></tr>
<tr><td><%= h(lit(literales, "va.tonpai")) %></td><td><input type="text" name="wTonpai" value="<%= h(v.get("wTonpai")) %>" size="30"></td></tr>
</table>
<% if ("S".equals(miEntorno.getMGMaps()) && !lAlta) { %><p><a target="_blank" href="<%= h(red.GoogleMaps.dameURL(v.get("wPddire"), v.get("wTocodp"), v.get("wPdpobl"), "", "", v.get("wPdpais"))) %>"><%= h(lit(literales, "va.verMapa")) %></a></p><% } %>
<p>
<% if (lAlta) { %><input type="submit" value="<%= h(lit(literales, "va.aceptar")) %>" onclick="accion('A')">
<% } else { %><input type="submit" value="<%= h(lit(literales, "va.modificar")) %>" onclick="accion('M')">
<input type="submit" value="<%= h(lit(literales, "va.borrar")) %>" onclick="accion('B')">
<% } %>
<% if ("S".equals(miEntorno.getVteSVD())) { %><input type="hidden" name="verificar" value="">
<input type="button" value="<%= h(lit(literales, "va.verificarIdentidad")) %>" onclick="var f = document.forms[0]; f.verificar.value = 'S'; f.action = '<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "tercero_Abm.jsp")) %>'; f.submit();">
<% } %>
<input type="button" value="<%= h(lit(literales, "va.cerrar")) %>" onclick="top.close()">
</p>
</form>
</body>
</html>
