<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Bandeja del ciudadano (LoginBandejaServlet la abre en marcosMain.jsp con regspan y altocabe):
  // sus anotaciones (origen 11, de la mas reciente a la mas antigua), las del tercero cuyo
  // documento es el NIF de la firma con la que entro (Entorno.getUscnif()).
  int nRegsPan = 10;
  try { nRegsPan = Integer.parseInt(par(request, "regspan")); } catch (Exception e) {}
  if (nRegsPan < 1) nRegsPan = 10;
  int nPantalla = 1;
  try { nPantalla = Integer.parseInt(par(request, "pantalla")); } catch (Exception e) {}
  @SuppressWarnings("unchecked")
  Vector<String[]> vPan = (Vector<String[]>) oSesion.getAttribute("vPanBandeja");
  if (vPan == null || nPantalla <= 1) { vPan = new Vector<String[]>(); oSesion.setAttribute("vPanBandeja", vPan); nPantalla = 1; }
  DatosPan oDatos = null;
  String cError = "";
  Conexion oCnx = new Conexion(oSesion);
  try {
    String cTocoto = "-1";
    String cNif = miEntorno.getUscnif();
    if (cNif != null && !"".equals(cNif.trim())) {
      String cEncontrado = Tercero.getTocoto(cNif.trim(), oCnx).elementAt(0);
      if (!"".equals(cEncontrado)) cTocoto = cEncontrado;
    }
    RegistroFiltro oFiltro = new RegistroFiltro("11", "1", "", "", "", "", "", "", "", "", "", "", "", "", cTocoto,
        "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "0", false, "", "", "",
        miEntorno.getLocale());
    oDatos = new Registro(miEntorno.getLocale()).leePantalla(miEntorno, vPan, nRegsPan, nPantalla, oFiltro, oCnx);
  } catch (MensajeException e) {
    cError = MensajeException.getMensaje();
  } finally {
    oCnx.cerrarConexion();
  }
  String cEsta = SesionVirtual.encodeURL(request, response, cRutaAnota + "registroBandejaExt_Sfl.jsp");
  String cAcuse = SesionVirtual.encodeURL(request, response, cRutaAnota + "RegistroAcuseServlet");
%>
<html><head><title><%= h(lit(literales, "va.bandeja", "Bandeja")) %></title>
<link rel="stylesheet" href="<%= h(cEstilos) %>" type="text/css"></head>
<body>
<h3><%= h(lit(literales, "va.bandeja", "Bandeja")) %> <%= h(miEntorno.getUscnom()) %></h3>
<% if (!"".equals(cError)) { %><div class="error"><%= h(cError) %></div><% } %>
<% if (oDatos != null) { String[][] aDatos = oDatos.getADatos(); %>
<table border="1" cellspacing="0">
<tr><th><%= h(lit(literales, "va.fecha", "Fecha")) %></th><th><%= h(lit(literales, "va.tipo", "Tipo")) %></th><th><%= h(lit(literales, "va.numero", "N\u00famero")) %></th>
<th><%= h(lit(literales, "va.asunto", "Asunto")) %></th><th><%= h(lit(literales, "va.recepcion", "Recepci\u00f3n")) %></th><th></th></tr>
<% for (int i = 0; i < aDatos.length; i++) { String[] r = aDatos[i]; %>
<tr><td><%= h(r[1]) %></td><td><%= h(r[5] + r[6]) %></td><td><%= h(r[16]) %>/<%= h(r[4]) %></td><td><%= h(r[11]) %></td><td><%= h(r[17]) %></td>
<td><a href="<%= cAcuse %>&codigo=<%= u(r[0]) %>&wLibro=<%= u(r[16]) %>&formato=V"><%= h(lit(literales, "va.acusePdf", "Acuse")) %></a></td></tr>
<% } %>
</table>
<p><% if (nPantalla > 1) { %><a href="<%= cEsta %>&pantalla=<%= nPantalla - 1 %>&regspan=<%= nRegsPan %>"><%= h(lit(literales, "va.anterior", "Anterior")) %></a><% } %>
<% if (oDatos.getHayMasReg()) { %><a href="<%= cEsta %>&pantalla=<%= nPantalla + 1 %>&regspan=<%= nRegsPan %>"><%= h(lit(literales, "va.siguiente", "Siguiente")) %></a><% } %></p>
<% } %>
</body></html>
