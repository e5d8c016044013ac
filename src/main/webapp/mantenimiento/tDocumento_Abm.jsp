<%-- Datos de la ventana
int nAnchoVen = 760;
int nAltoVen = 560;
FIN DATOS VENTANA --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="java.util.*, java.net.URLEncoder, Telneno.Infra.SesionVirtual, org.sydaza.red.*, org.sydaza.red.infra.*" %>
<%!
  // Texto seguro para HTML y para atributos
  static String h(String c) {
    if (c == null) return "";
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < c.length(); i++) {
      char x = c.charAt(i);
      if (x == '&') b.append("&amp;"); else if (x == '<') b.append("&lt;"); else if (x == '>') b.append("&gt;");
      else if (x == '"') b.append("&quot;"); else if (x == '\'') b.append("&#39;"); else b.append(x);
    }
    return b.toString();
  }
  // Valor para una URL
  static String u(String c) { try { return URLEncoder.encode(c == null ? "" : c, "UTF-8"); } catch (Exception e) { return ""; } }
  static String nvl(String c) { return c == null ? "" : c; }
  // Literal o, si falta, su clave
  static String lit(ResourceBundle r, String k) { try { return r.getString(k); } catch (Exception e) { return k; } }
  // Texto de una excepcion (MensajeException guarda su mensaje aparte)
  static String msg(Exception e) { return (e instanceof MensajeException) ? MensajeException.getMensaje() : e.toString(); }
%>
<%
  SesionVirtual oSesion = SesionVirtual.getSesion(request);
  if (oSesion == null) { response.sendRedirect(request.getContextPath() + "/infra/paginaBlanco.jsp"); return; }
  RedEntorno miEntorno = (RedEntorno) oSesion.getAttribute("Entorno");
  ResourceBundle literales = ResourceBundle.getBundle("Literales", miEntorno.getLocale());
  ResourceBundle rutas = ResourceBundle.getBundle("redProp");
%>
<%
  Vector<String> vError = (Vector<String>) request.getAttribute("error");
  Vector<String> vAviso = (Vector<String>) request.getAttribute("aviso");
  // Con "error" la pagina viene del servlet (errores o avisos por confirmar)
  boolean lVuelta = (vError != null);
  String cAccion = lVuelta ? nvl((String) request.getAttribute("accion")) : nvl(request.getParameter("accion"));
  if ("".equals(cAccion)) cAccion = "A";
  String cAccionAnt = lVuelta ? nvl((String) request.getAttribute("wAccionAnt")) : "";
  int nAvisos = (lVuelta && vAviso != null) ? vAviso.size() : 0;
  Map<String, String> v = new HashMap<String, String>();
  String cMensaje = "";
  if (lVuelta) {
    for (String f : new String[] {"wTddocu", "wTdnotd", "wTdambi", "wTdorda", "wTdfdap", "wTdfdapAnt", "wTdtvig", "wTddiru", "wTddexe", "wTdpexe", "wTdfdes", "wTdfhas"}) v.put(f, nvl(request.getParameter(f)));
  } else {
    Conexion oCnx = null;
    try {
      oCnx = new Conexion(oSesion);
      if ("A".equals(cAccion)) {
        v.put("wTdorda", new TDocumento(miEntorno.getLocale()).getTdorda(oCnx));
      } else {
        TDocumento o = new TDocumento(miEntorno.getLocale());
        String cCod = nvl(request.getParameter("tddocu"));
        if (!o.leeDatos(cCod, miEntorno, oCnx)) cMensaje = nvl(o.getTdnotd());
        v.put("wTddocu", cCod); v.put("wTdnotd", o.getTdnotd()); v.put("wTdambi", o.getTdambi()); v.put("wTdorda", o.getTdorda());
        v.put("wTdfdap", o.getTdfdap()); v.put("wTdfdapAnt", o.getTdfdap()); v.put("wTdtvig", o.getTdtvig()); v.put("wTddiru", o.getTddiru());
        v.put("wTddexe", o.getTddexe()); v.put("wTdpexe", o.getTdpexe()); v.put("wTdfdes", o.getTdfdes()); v.put("wTdfhas", o.getTdfhas());
      }
    } catch (Exception e) {
      cMensaje = msg(e);
    } finally {
      if (oCnx != null) try { oCnx.cerrarConexion(); } catch (Exception e) {}
    }
  }
  for (String f : new String[] {"wTddocu", "wTdnotd", "wTdambi", "wTdorda", "wTdfdap", "wTdfdapAnt", "wTdtvig", "wTddiru", "wTddexe", "wTdpexe", "wTdfdes", "wTdfhas"}) if (v.get(f) == null) v.put(f, "");
  boolean lAlta = "A".equals(cAccion);
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title><%= h(lit(literales, "mant.tDocumento")) %></title>
<link rel="stylesheet" href="<%= h(rutas.getString("cEstilos")) %>" type="text/css">
<style>body{font-family:Verdana,Arial,sans-serif;font-size:12px} table.lista td,table.lista th{border:1px solid #ccc;padding:2px 5px} .error{color:#b00} .aviso{color:#a60}</style>
<script>
function accion(cAcc) { document.forms[0].wAccion.value = cAcc; }
function buscar(cPagina, cCampo) {
  window.open(cPagina + "&campo=" + cCampo, "", "toolbar=no,menubar=no,status=no,scrollbars=yes,resizable=yes,width=600,height=500");
}
</script>
</head>
<body>
<h3><%= h(lit(literales, "mant.tDocumento")) %></h3>
<% if (!"".equals(cMensaje)) { %><p class="error"><%= h(cMensaje) %></p><% } %>
<% if (vError != null && !vError.isEmpty()) { %><ul class="error"><% for (int i = 0; i < vError.size(); i++) { %><li><%= h(vError.elementAt(i)) %></li><% } %></ul><% } %>
<% if (vAviso != null && !vAviso.isEmpty()) { %><p class="aviso"><%= h(lit(literales, "mant.confirmarAvisos")) %></p><ul class="aviso"><% for (int i = 0; i < vAviso.size(); i++) { %><li><%= h(vAviso.elementAt(i)) %></li><% } %></ul><% } %>
<form name="formulario" method="post" action="<%= h(SesionVirtual.encodeURL(request, response, rutas.getString("cRutaMante") + "TDocumentoABMServlet")) %>">
<input type="hidden" name="wAccion" value="<%= h(cAccion) %>">
<input type="hidden" name="wAccionAnt" value="<%= h(cAccionAnt) %>">
<input type="hidden" name="nAvisos" value="<%= nAvisos %>">
<input type="hidden" name="wTdfdapAnt" value="<%= h(v.get("wTdfdapAnt")) %>">
<table>
<tr><td><%= h(lit(literales, "mant.codigo")) %></td><td><input type="text" name="wTddocu" value="<%= h(v.get("wTddocu")) %>" size="20"<%= lAlta ? "" : " readonly" %>></td></tr>
<tr><td><%= h(lit(literales, "mant.nombre")) %></td><td><input type="text" name="wTdnotd" value="<%= h(v.get("wTdnotd")) %>" size="60"></td></tr>
<tr><td><%= h(lit(literales, "mant.ambito")) %></td><td><input type="text" name="wTdambi" value="<%= h(v.get("wTdambi")) %>" size="5"></td></tr>
<tr><td><%= h(lit(literales, "mant.orden")) %></td><td><input type="text" name="wTdorda" value="<%= h(v.get("wTdorda")) %>" size="6"></td></tr>
<tr><td><%= h(lit(literales, "mant.tdfdap")) %></td><td><select name="wTdfdap"><option value="0"><%= h(lit(literales, "mant.no")) %></option><option value="1"<%= "1".equals(v.get("wTdfdap")) ? " selected" : "" %>><%= h(lit(literales, "mant.si")) %></option></select></td></tr>
<tr><td><%= h(lit(literales, "mant.tdtvig")) %></td><td><input type="text" name="wTdtvig" value="<%= h(v.get("wTdtvig")) %>" size="5"></td></tr>
<tr><td><%= h(lit(literales, "mant.tddiru")) %></td><td><input type="text" name="wTddiru" value="<%= h(v.get("wTddiru")) %>" size="40"></td></tr>
<tr><td><%= h(lit(literales, "mant.tddexe")) %></td><td><input type="text" name="wTddexe" value="<%= h(v.get("wTddexe")) %>" size="40"></td></tr>
<tr><td><%= h(lit(literales, "mant.tdpexe")) %></td><td><input type="text" name="wTdpexe" value="<%= h(v.get("wTdpexe")) %>" size="40"></td></tr>
<tr><td><%= h(lit(literales, "mant.fechaDesde")) %></td><td><input type="text" name="wTdfdes" value="<%= h(v.get("wTdfdes")) %>" size="12"></td></tr>
<tr><td><%= h(lit(literales, "mant.fechaHasta")) %></td><td><input type="text" name="wTdfhas" value="<%= h(v.get("wTdfhas")) %>" size="12"></td></tr>
</table>
<p>
<% if (lAlta) { %><input type="submit" value="<%= h(lit(literales, "mant.aceptar")) %>" onclick="accion('A')">
<% } else { %><input type="submit" value="<%= h(lit(literales, "mant.modificar")) %>" onclick="accion('M')">
<input type="submit" value="<%= h(lit(literales, "mant.borrar")) %>" onclick="accion('B')">
<% } %>
<input type="button" value="<%= h(lit(literales, "mant.cerrar")) %>" onclick="top.close()">
</p>
</form>
</body>
</html>
