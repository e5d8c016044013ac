<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Lista de anotaciones: lee con Registro.leePantalla (o leePantallaAtrasadas, origen 6) las
  // anotaciones que selecciona el RegistroFiltro que RegistroFilServlet guardo en la sesion con el
  // nombre nombreFiltro. Las paginas de cada tipo de lista (registroSinPatron_Sfl.jsp,
  // ../consulta/registroUOrganizativa_Sfl.jsp ...) ponen los atributos origenLista, nombreFiltro,
  // paginaLista, rutaLista, paginaFil y rutaFil y reenvian aqui.
  String cNombreFiltro = request.getAttribute("nombreFiltro") != null ? (String) request.getAttribute("nombreFiltro") : "RegistroFiltro";
  String cOrigenLista = request.getAttribute("origenLista") != null ? (String) request.getAttribute("origenLista") : "1";
  String cPaginaLista = request.getAttribute("paginaLista") != null ? (String) request.getAttribute("paginaLista") : "registro_Sfl.jsp";
  String cRutaLista = request.getAttribute("rutaLista") != null ? (String) request.getAttribute("rutaLista") : cRutaAnota;
  String cPaginaFil = request.getAttribute("paginaFil") != null ? (String) request.getAttribute("paginaFil") : "registro_Fil.jsp";
  String cRutaFil = request.getAttribute("rutaFil") != null ? (String) request.getAttribute("rutaFil") : cRutaAnota;
  String cTituloLista = request.getAttribute("tituloLista") != null ? (String) request.getAttribute("tituloLista") : lit(literales, "va.anotaciones", "Anotaciones");
  int nRegsPan = 15;
  try { nRegsPan = Integer.parseInt(par(request, "regspan")); } catch (Exception e) {}
  if (nRegsPan < 1) nRegsPan = 15;
  int nPantalla = 1;
  try { nPantalla = Integer.parseInt(par(request, "pantalla")); } catch (Exception e) {}
  RegistroFiltro oFiltro = (RegistroFiltro) oSesion.getAttribute(cNombreFiltro);
  if (oFiltro == null && request.getAttribute("filtroPorDefecto") != null) {
    oFiltro = (RegistroFiltro) request.getAttribute("filtroPorDefecto");
    oSesion.setAttribute(cNombreFiltro, oFiltro);
  }
  @SuppressWarnings("unchecked")
  Vector<String[]> vPan = (Vector<String[]>) oSesion.getAttribute("vPan" + cNombreFiltro);
  if (vPan == null || "N".equals(par(request, "primera"))) {
    vPan = new Vector<String[]>();
    oSesion.setAttribute("vPan" + cNombreFiltro, vPan);
    nPantalla = 1;
  }
  DatosPan oDatos = null;
  String cErrorLista = "";
  if (oFiltro != null) {
    Conexion oCnx = new Conexion(oSesion);
    try {
      Registro oReg = new Registro(miEntorno.getLocale());
      if ("6".equals(oFiltro.getOrigen())) oDatos = oReg.leePantallaAtrasadas(miEntorno, vPan, nRegsPan, nPantalla, oFiltro, oCnx);
      else oDatos = oReg.leePantalla(miEntorno, vPan, nRegsPan, nPantalla, oFiltro, oCnx);
    } catch (MensajeException e) {
      cErrorLista = MensajeException.getMensaje();
    } finally {
      oCnx.cerrarConexion();
    }
  }
  String cEsta = SesionVirtual.encodeURL(request, response, cRutaLista + cPaginaLista);
  String cFil = SesionVirtual.encodeURL(request, response, cRutaFil + cPaginaFil) + "&origen=" + cOrigenLista
      + "&nombreFiltro=" + u(cNombreFiltro) + "&wPaginaAnt=" + u(cPaginaLista);
  String cAbm = SesionVirtual.encodeURL(request, response, cRutaAnota + "registro_Abm.jsp");
  // "?sv=<id>": se pone tras el nombre de cada pagina o servlet que abre la lista.
  String cSvQ = SesionVirtual.encodeURL(request, response, "");
  boolean lAtrasadas = oFiltro != null && "6".equals(oFiltro.getOrigen());
%>
<html>
<head><title><%= h(cTituloLista) %></title>
<link rel="stylesheet" href="<%= h(cEstilos) %>" type="text/css">
<%= cAbrir %>
<script>
function filtrar() { abrir('<%= js(cFil) %>', '<%= js(lit(literales, "va.buscar", "Buscar")) %>', 'RED_REGISTRO_Fil', 800, 650); }
function abm(accion, reapua) { abrir('<%= js(cAbm) %>&accion=' + accion + '&reapua=' + reapua + '&modo=', '<%= js(lit(literales, "va.anotacion", "Anotaci\u00f3n")) %>', 'RED_REGISTRO_Abm', 900, 700); }
// Abre una pagina o servlet del area de anotaciones en su ventana: pagina ('acuse_Abm.jsp'...), resto de parametros.
var titulos = {'registroNotas_Abm.jsp': '<%= js(lit(literales, "va.notas", "Notas")) %>', 'acuse_Abm.jsp': '<%= js(lit(literales, "va.acusar", "Acusar")) %>',
  'acuseR_Abm.jsp': '<%= js(lit(literales, "va.recibo", "Recibo")) %>', 'contestacion_Abm.jsp': '<%= js(lit(literales, "va.contestar", "Contestar")) %>',
  'registroInteresado_Abm.jsp': '<%= js(lit(literales, "va.interesados", "Interesados")) %>', 'interesadoEO_Abm.jsp': '<%= js(lit(literales, "va.unidad", "Unidad")) %>',
  'registroCorreo_Abm.jsp': '<%= js(lit(literales, "va.correo", "Correo")) %>', 'registroExp_Lan.jsp': '<%= js(lit(literales, "va.exportar", "Exportar")) %>'};
function pagina(nombre, resto, ventana) {
  var url = '<%= js(cRutaAnota) %>' + nombre + '<%= js(cSvQ) %>' + resto;
  abrir(url, titulos[nombre] || nombre, ventana, 800, 600);
}
function descarga(nombre, resto) { location.href = '<%= js(cRutaAnota) %>' + nombre + '<%= js(cSvQ) %>' + resto; }
<% if (oFiltro == null && !"N".equals(par(request, "primera"))) { %>
window.onload = filtrar;
<% } %>
</script>
</head>
<body>
<h3><%= h(cTituloLista) %></h3>
<p>
<a href="javascript:filtrar()"><%= h(lit(literales, "va.buscar", "Buscar")) %></a> |
<a href="javascript:abm('A', '')"><%= h(lit(literales, "va.alta", "Alta")) %></a>
<% if (oFiltro != null) { %> |
<a href="javascript:descarga('RegistroImpServlet', '&nombreFiltro=<%= js(u(cNombreFiltro)) %>&formato=H&autor=&bandeja=')"><%= h(lit(literales, "va.imprimirLista", "Imprimir lista (PDF)")) %></a> |
<a href="javascript:descarga('RegistroEtiServlet', '&nombreFiltro=<%= js(u(cNombreFiltro)) %>&tamano=' + document.getElementById('tamano').value + '&etiqueta=' + document.getElementById('etiqueta').value + '&formato=V')"><%= h(lit(literales, "va.etiquetasPdf", "Etiquetas (PDF)")) %></a>
<%= lista("tamano", "1", new String[] {"1=70 x 26 mm", "2=70 x 30 mm", "3=70 x 36 mm", "4=105 x 35 mm"}) %>
<%= lista("etiqueta", "", new String[] {"=" + lit(literales, "va.origenYDestino", "Origen y destino"), "O=" + lit(literales, "va.uOrigen", "Origen"), "D=" + lit(literales, "va.uDestino", "Destino")}) %> |
<a href="javascript:pagina('registroExp_Lan.jsp', '&nombreFiltro=<%= js(u(cNombreFiltro)) %>', 'RED_REGISTROEXP_Lan')"><%= h(lit(literales, "va.exportar", "Exportar")) %></a>
<% } %>
</p>
<% if (!"".equals(cErrorLista)) { %><div class="error"><%= h(cErrorLista) %></div><% } %>
<% if (oFiltro == null) { %>
<p><%= h(lit(literales, "va.sinFiltro", "Indique un filtro de b\u00fasqueda.")) %></p>
<% } else if (oDatos != null) {
     String[][] aDatos = oDatos.getADatos(); %>
<table border="1" cellspacing="0">
<tr><th><%= h(lit(literales, "va.apunte", "Apunte")) %></th><th><%= h(lit(literales, "va.fecha", "Fecha")) %></th><th><%= h(lit(literales, "va.tipo", "Tipo")) %></th>
<th><%= h(lit(literales, "va.numero", "N\u00famero")) %></th><th><%= h(lit(literales, "va.tercero", "Tercero")) %></th>
<th><%= h(lit(literales, "va.uOrigen", "Origen")) %></th><th><%= h(lit(literales, "va.uDestino", "Destino")) %></th><th><%= h(lit(literales, "va.asunto", "Asunto")) %></th>
<th><%= h(lit(literales, "va.recepcion", "Recepci\u00f3n")) %></th><% if (lAtrasadas) { %><th><%= h(lit(literales, "va.diasRetraso", "D\u00edas de retraso")) %></th><% } %><th></th></tr>
<% for (int i = 0; i < aDatos.length; i++) {
     String[] r = aDatos[i];
     String ap = js(u(r[0])); %>
<tr><td><a href="javascript:abm('M', '<%= ap %>')"><%= h(r[0]) %></a></td><td><%= h(r[1]) %></td><td><%= h(r[5] + r[6]) %></td>
<td><%= h(r[16]) %>/<%= h(r[4]) %></td><td><%= h(r[7]) %></td><td><%= h(r[9]) %></td><td><%= h(r[10]) %></td><td><%= h(r[11]) %></td>
<td><%= h(r[17]) %></td><% if (lAtrasadas) { %><td><%= h(r[18]) %></td><% } %>
<td><small>
<a href="javascript:abm('D', '<%= ap %>')"><%= h(lit(literales, "va.duplicar", "Duplicar")) %></a>
<a href="javascript:pagina('registroNotas_Abm.jsp', '&reapua=<%= ap %>', 'RED_REGISTRONOTAS_Abm')"><%= h(lit(literales, "va.notas", "Notas")) %></a>
<a href="javascript:pagina('acuse_Abm.jsp', '&reapua=<%= ap %>', 'RED_ACUSE_Abm')"><%= h(lit(literales, "va.acusar", "Acusar")) %></a>
<a href="javascript:pagina('acuseR_Abm.jsp', '&reapua=<%= ap %>', 'RED_ACUSER_Abm')"><%= h(lit(literales, "va.recibo", "Recibo")) %></a>
<a href="javascript:pagina('contestacion_Abm.jsp', '&reapua=<%= ap %>', 'RED_CONTESTACION_Abm')"><%= h(lit(literales, "va.contestar", "Contestar")) %></a>
<a href="javascript:pagina('registroInteresado_Abm.jsp', '&accion=A&rmapup=<%= ap %>', 'RED_REGISTROINTERESADO_Abm')"><%= h(lit(literales, "va.interesados", "Interesados")) %></a>
<a href="javascript:pagina('interesadoEO_Abm.jsp', '&eovers=<%= js(u(r[8])) %>&eouorg=<%= js(u("".equals(r[10]) ? r[9] : r[10])) %>', 'RED_INTERESADOEO_Abm')"><%= h(lit(literales, "va.unidad", "Unidad")) %></a>
<a href="javascript:pagina('registroCorreo_Abm.jsp', '&reapua=<%= ap %>', 'RED_REGISTROCORREO_Abm')"><%= h(lit(literales, "va.correo", "Correo")) %></a>
<a href="javascript:descarga('RegistroAcuseServlet', '&codigo=<%= ap %>&wLibro=<%= js(u(r[16])) %>&formato=V')"><%= h(lit(literales, "va.acusePdf", "Acuse")) %></a>
<a href="javascript:descarga('RegistroAcuseIcexServlet', '&codigo=<%= ap %>&formato=V')"><%= h(lit(literales, "va.acuseAltCorto", "Acuse 2")) %></a>
<a href="javascript:descarga('RegistroSelloServlet', '&codigo=<%= ap %>&formato=V')"><%= h(lit(literales, "va.selloCorto", "Sello")) %></a>
<a href="javascript:descarga('RegistroSelloEtiServlet', '&codigo=<%= ap %>')"><%= h(lit(literales, "va.etiquetaCorto", "Etiqueta")) %></a>
<a href="javascript:descarga('RegistroSelloEtiMostolesServlet', '&codigo=<%= ap %>')"><%= h(lit(literales, "va.etiqueta2Corto", "Etiqueta 2")) %></a>
</small></td></tr>
<% } %>
</table>
<p>
<% if (nPantalla > 1) { %><a href="<%= cEsta %>&pantalla=<%= nPantalla - 1 %>&regspan=<%= nRegsPan %>"><%= h(lit(literales, "va.anterior", "Anterior")) %></a><% } %>
<% if (oDatos.getHayMasReg()) { %><a href="<%= cEsta %>&pantalla=<%= nPantalla + 1 %>&regspan=<%= nRegsPan %>"><%= h(lit(literales, "va.siguiente", "Siguiente")) %></a><% } %>
</p>
<% } %>
</body>
</html>
