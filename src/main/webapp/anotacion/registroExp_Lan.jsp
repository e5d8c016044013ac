<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Exportacion de las anotaciones del filtro nombreFiltro (RegistroExpServlet: una linea por
  // anotacion y documento adjunto, separada por tabuladores, con las columnas marcadas "S").
  String cNombreFiltro = val(request, "nombreFiltro", "RegistroFiltro");
  String cAccionExp = SesionVirtual.encodeURL(request, response, cRutaAnota + "RegistroExpServlet");
  String[][] aCol = {
    {"wRelibr", "va.libro", "Libro"}, {"wLinoli", "va.nombreLibro", "Nombre del libro"}, {"wRenuen", "va.numero", "N\u00famero"},
    {"wRetire", "va.tipo", "Tipo"}, {"wRepresD", "va.fechaPresentacion", "Fecha de presentaci\u00f3n"}, {"wRepresH", "va.horaPresentacion", "Hora de presentaci\u00f3n"},
    {"wRereceD", "va.fechaRecepcion", "Fecha de recepci\u00f3n"}, {"wRereceH", "va.horaRecepcion", "Hora de recepci\u00f3n"},
    {"wRendoc", "va.documento", "Documento"}, {"wRetran", "va.transporte", "Transporte"}, {"wTrnotr", "va.nombreTransporte", "Nombre del transporte"},
    {"wReorig", "va.origen", "Origen"}, {"wDeorig", "va.nombreOrigen", "Nombre del origen"}, {"wRedest", "va.destino", "Destino"},
    {"wDedest", "va.nombreDestino", "Nombre del destino"}, {"wReasun", "va.asunto", "Asunto"}, {"wReobse", "va.observaciones", "Observaciones"},
    {"wReipro", "va.procedimiento", "Procedimiento"}, {"wPsnops", "va.nombreProcedimiento", "Nombre del procedimiento"},
    {"wReicar", "va.carpeta", "Carpeta"}, {"wPcdeco", "va.nombreCarpeta", "Nombre de la carpeta"},
    {"wTedire", "va.direccion", "Direcci\u00f3n"}, {"wTepobl", "va.poblacion", "Poblaci\u00f3n"}, {"wTepais", "va.pais", "Pa\u00eds"},
    {"wTecodp", "va.codigoPostal", "C\u00f3digo postal"}, {"wReusua", "va.usuario", "Usuario"}, {"wUsnous", "va.nombreUsuario", "Nombre del usuario"},
    {"wRegrus", "va.grupo", "Grupo"}, {"wGunogu", "va.nombreGrupo", "Nombre del grupo"}, {"wReuoru", "va.unidadUsuario", "Unidad del usuario"},
    {"wEonoeo", "va.nombreUnidadUsuario", "Nombre de la unidad del usuario"}, {"wAdtido", "va.tipoDocumento", "Tipo de documento"},
    {"wTdnotd", "va.nombreTipoDoc", "Nombre del tipo de documento"}, {"wAdtitu", "va.tituloDocumento", "T\u00edtulo del documento"},
    {"wAdfedo", "va.fechaDocumento", "Fecha del documento"}, {"wAdimpo", "va.importe", "Importe"}};
  boolean lReenvio = request.getAttribute("error") != null;
%>
<html><head><title><%= h(lit(literales, "va.exportar", "Exportar")) %></title>
<link rel="stylesheet" href="<%= h(cEstilos) %>" type="text/css"></head>
<body>
<h3><%= h(lit(literales, "va.exportar", "Exportar")) %></h3>
<% int nAvisos = errores(out, request, literales); %>
<form name="fExp" method="post" action="<%= cAccionExp %>">
<%= oculto("nombreFiltro", cNombreFiltro) %>
<%= oculto("nAvisos", String.valueOf(nAvisos)) %>
<%= oculto("wAccion", "E") %>
<%= oculto("wAccionAnt", val(request, "wAccionAnt", "E")) %>
<table>
<% for (int i = 0; i < aCol.length; i++) {
     boolean lMarca = lReenvio ? "S".equals(par(request, aCol[i][0])) : true; %>
<tr><td><input type="checkbox" name="<%= aCol[i][0] %>" value="S"<%= lMarca ? " checked" : "" %>></td><td><%= h(lit(literales, aCol[i][1], aCol[i][2])) %></td></tr>
<% } %>
</table>
<p><input type="submit" value="<%= h(lit(literales, "va.exportar", "Exportar")) %>">
<input type="button" value="<%= h(lit(literales, "va.cerrar", "Cerrar")) %>" onclick="top.close()"></p>
</form>
</body></html>
