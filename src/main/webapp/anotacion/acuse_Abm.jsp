<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="/anotacion/comun.jspf" %>
<%
  // Acuse de una anotacion (AcuseABMServlet): crea la anotacion de entrada que recibe la anotacion
  // original wReapua y marca en esta la recepcion. Los datos se proponen a partir de la original.
  String cReapua = val(request, "wReapua", par(request, "reapua"));
  boolean lReenvio = request.getAttribute("error") != null;
  String relibr = "", represD = "", represH = "", reasun = "", reouor = "", reduor = "", reobse = "", rendoc = "", retran = "";
  String reipro = "", reicar = "", rexpro = "", rexsig = "", reprex = "", retdex = "", refeco = "";
  Conexion oCnx = new Conexion(oSesion);
  try {
    represD = UtilJava.hoy(miEntorno.getCgfmtf(), oCnx);
    try { relibr = miEntorno.getUglibd(); } catch (Exception e) {}
    Registro oReg = new Registro(miEntorno.getLocale());
    if (!lReenvio && oReg.leeDatos(miEntorno, cReapua, oCnx)) {
      reasun = oReg.getReasun(); reouor = oReg.getReouor(); reduor = oReg.getReduor(); reobse = oReg.getReobse();
      rendoc = oReg.getRendoc(); retran = oReg.getRetran(); reipro = oReg.getReipro(); reicar = oReg.getReicar();
      rexpro = oReg.getRexpro(); rexsig = oReg.getRexsig(); reprex = oReg.getReprex(); retdex = oReg.getRetdex();
      // El acuse exige la misma fecha y hora de presentacion que la anotacion original (validaAcuse).
      represD = oReg.getRepresD(); represH = oReg.getRepresH();
    }
  } finally { oCnx.cerrarConexion(); }
  if (relibr == null) relibr = ""; if (rendoc == null) rendoc = "";
  String retire = val(request, "wRetire", "E"), resure = val(request, "wResure", "I"), an = retire + resure;
  String cAccion = "A";
%>
<html><head><title><%= h(lit(literales, "va.acusar", "Acusar")) %></title>
<link rel="stylesheet" href="<%= h(cEstilos) %>" type="text/css"><%= cJsSufijo %></head>
<body>
<h3><%= h(lit(literales, "va.acusar", "Acusar")) %> <%= h(cReapua) %></h3>
<% int nAvisos = errores(out, request, literales); %>
<form name="fAcuse" method="post" action="<%= SesionVirtual.encodeURL(request, response, cRutaAnota + "AcuseABMServlet") %>" onsubmit="return ponSufijo(this)">
<%= oculto("nAvisos", String.valueOf(nAvisos)) %><%= oculto("wAccion", cAccion) %><%= oculto("wAccionAnt", val(request, "wAccionAnt", cAccion)) %>
<%= oculto("wReapua", cReapua) %><%= oculto("wRegrus", miEntorno.getUggrus()) %>
<table>
<tr><td><%= h(lit(literales, "va.tipo", "Tipo")) %></td><td>
 <%= lista("wRetire", retire, new String[] {"E=" + lit(literales, "va.entrada", "Entrada"), "S=" + lit(literales, "va.salida", "Salida")}) %>
 <%= lista("wResure", resure, new String[] {"I=" + lit(literales, "va.interna", "Interna"), "E=" + lit(literales, "va.externa", "Externa")}) %></td></tr>
<tr><td><%= h(lit(literales, "va.libro", "Libro")) %></td><td><%= campo("wRelibr", val(request, "wRelibr", relibr), 6) %>
 <%= h(lit(literales, "va.ejercicio", "Ejercicio")) %> <%= campo("wReejer", val(request, "wReejer", miEntorno.getCgejer()), 4) %>
 <%= h(lit(literales, "va.version", "Versi\u00f3n")) %> <%= campo("wRevers", val(request, "wRevers", miEntorno.getCgvers()), 4) %></td></tr>
<tr><td><%= h(lit(literales, "va.fechaPresentacion", "Fecha y hora de presentaci\u00f3n")) %></td><td><%= campo("wRepresD", val(request, "wRepresD", represD), 10) %> <%= campo("wRepresH", val(request, "wRepresH", represH), 8) %></td></tr>
<tr><td><%= h(lit(literales, "va.documentoAnioNumero", "Documento (a\u00f1o / n\u00famero)")) %></td><td><%= campo("wRendocA", val(request, "wRendocA", rendoc.length() == 11 ? rendoc.substring(0, 4) : ""), 4) %> / <%= campo("wRendocN", val(request, "wRendocN", rendoc.length() == 11 ? rendoc.substring(4) : ""), 7) %></td></tr>
<tr><td><%= h(lit(literales, "va.uOrigen", "Unidad de origen")) %></td><td><input type="text" name="wReouor<%= an %>" data-rr="wReouor" value="<%= h(val(request, "wReouor" + an, reouor)) %>"></td></tr>
<tr><td><%= h(lit(literales, "va.uDestino", "Unidad de destino")) %></td><td><input type="text" name="wReduor<%= an %>" data-rr="wReduor" value="<%= h(val(request, "wReduor" + an, reduor)) %>"></td></tr>
<tr><td><%= h(lit(literales, "va.asunto", "Asunto")) %></td><td><textarea name="wReasun<%= an %>" data-rr="wReasun" rows="3" cols="60"><%= h(val(request, "wReasun" + an, reasun)) %></textarea></td></tr>
<tr><td><%= h(lit(literales, "va.observaciones", "Observaciones")) %></td><td><textarea name="wReobse<%= an %>" data-rr="wReobse" rows="3" cols="60"><%= h(val(request, "wReobse" + an, reobse)) %></textarea></td></tr>
<tr><td><%= h(lit(literales, "va.transporte", "Transporte")) %></td><td><%= campo("wRetran", val(request, "wRetran", retran), 6) %></td></tr>
<tr><td><%= h(lit(literales, "va.fechaRecepcion", "Recepci\u00f3n (marca / fecha)")) %></td><td><%= campo("wRefrec", val(request, "wRefrec", ""), 2) %> <%= campo("wRefeco", val(request, "wRefeco", refeco), 10) %></td></tr>
<tr><td><%= h(lit(literales, "va.procedimientoCarpeta", "Procedimiento / carpeta")) %></td><td><%= campo("wReipro", val(request, "wReipro", reipro), 10) %> <%= campo("wReicar", val(request, "wReicar", reicar), 10) %></td></tr>
<tr><td><%= h(lit(literales, "va.expediente", "Expediente (procedencia / signatura)")) %></td><td><%= campo("wRexpro", val(request, "wRexpro", rexpro), 20) %> <%= campo("wRexsig", val(request, "wRexsig", rexsig), 20) %></td></tr>
<tr><td><%= h(lit(literales, "va.procesoExterno", "Proceso externo / tipo doc. externo")) %></td><td><%= campo("wReprex", val(request, "wReprex", reprex), 10) %> <%= campo("wRetdex", val(request, "wRetdex", retdex), 10) %></td></tr>
</table>
<p><input type="submit" value="<%= h(lit(literales, "va.acusar", "Acusar")) %>">
<input type="button" value="<%= h(lit(literales, "va.cerrar", "Cerrar")) %>" onclick="top.close()"></p>
</form>
</body></html>
