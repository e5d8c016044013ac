<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="mantComun.jspf" %>
<%
  // Configuracion general (fila unica de redconfi): envia wAccion=M a ConfiguracionABMServlet.
  String cgesnu = "", cgraiz = "", cgvers = "", cgraid = "", cgfmtf = "", cgfmte = "", cgfnol = "", cgndni = "",
         cgsept = "", cgejer = "", cgfpro = "", cgatan = "", cglian = "";
  if (lVuelta) {
    cgesnu = nv(request.getParameter("wCgesnu2")); cgraiz = nv(request.getParameter("wCgraiz"));
    cgvers = nv(request.getParameter("wCgvers"));  cgraid = nv(request.getParameter("wCgraid"));
    cgfmtf = nv(request.getParameter("wCgfmtf"));  cgfmte = nv(request.getParameter("wCgfmte"));
    cgfnol = nv(request.getParameter("wCgfnol"));  cgndni = nv(request.getParameter("wCgndni"));
    cgsept = nv(request.getParameter("wCgsept"));  cgejer = nv(request.getParameter("wCgejer"));
    cgfpro = nv(request.getParameter("wCgfpro"));  cgatan = nv(request.getParameter("wCgatan"));
    cglian = nv(request.getParameter("wCglian"));
  } else {
    Conexion oCnx = null;
    try {
      oCnx = new Conexion(oSesion);
      RedConfiguracion oConf = new RedConfiguracion(miEntorno.getLocale());
      if (!oConf.leeDatos(oCnx)) cMensaje = oConf.getCgfmtf();
      else {
        cgesnu = nv(oConf.getCgesnu()); cgraiz = String.valueOf(oConf.getCgraiz());
        cgvers = nv(oConf.getCgvers()); cgraid = String.valueOf(oConf.getCgraid());
        cgfmtf = oConf.getCgfmtf();     cgfmte = oConf.getCgfmte();
        cgfnol = oConf.getCgfnol();     cgndni = oConf.getCgndni();
        cgsept = oConf.getCgsept();     cgejer = nv(oConf.getCgejer());
        cgfpro = oConf.getCgfpro();     cgatan = oConf.getCgatan();
        cglian = nv(oConf.getCglian());
      }
    } catch (Exception e) { cMensaje = mensaje(e); }
    finally { cerrar(oCnx); }
  }
  String cTitulo = lit(literales, RedConfiguracion.cEntidad, "Configuraci\u00f3n");
%>
<html>
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= h(cTitulo) %></title></head>
<body>
<h2><%= h(cTitulo) %></h2>
<%= listaErrores(literales, vError, vAviso, cMensaje) %>
<form method="post" action="<%= h(SesionVirtual.encodeURL(request, response, cRutaMante + "ConfiguracionABMServlet")) %>">
<%= oculto("nAvisos", nAvisos) %><%= oculto("wAccionAnt", cAccionAnt) %>
<table>
<tr><td><%= h(lit(literales, "va.ejercicioEnCurso", "Ejercicio en curso")) %></td><td><%= fijo("wCgejer", cgejer, 6) %></td></tr>
<tr><td><%= h(lit(literales, "va.cgvers", "Versi\u00f3n del organigrama")) %></td><td><%= texto("wCgvers", cgvers, 6) %></td></tr>
<tr><td><%= h(lit(literales, "va.cgesnu", "Tipo de numeraci\u00f3n")) %></td><td><select name="wCgesnu2">
  <option value="1"<%= "1".equals(cgesnu) ? " selected" : "" %>><%= h(lit(literales, "va.cgesnu1", "General")) %></option>
  <option value="2"<%= "2".equals(cgesnu) ? " selected" : "" %>><%= h(lit(literales, "va.cgesnu2", "Por \u00e1mbito")) %></option>
</select></td></tr>
<tr><td><%= h(lit(literales, "va.cgraiz", "Ra\u00edz actual")) %></td><td><%= texto("wCgraiz", cgraiz, 6) %></td></tr>
<tr><td><%= h(lit(literales, "va.cgraid", "D\u00edgitos de la ra\u00edz")) %></td><td><%= texto("wCgraid", cgraid, 6) %></td></tr>
<tr><td><%= h(lit(literales, "va.cgfmtf", "Formato de fecha")) %></td><td><%= texto("wCgfmtf", cgfmtf, 20) %></td></tr>
<tr><td><%= h(lit(literales, "va.cgfmte", "Formato de c\u00f3digo")) %></td><td><%= texto("wCgfmte", cgfmte, 20) %></td></tr>
<tr><td><%= h(lit(literales, "va.cgfnol", "Normalizaci\u00f3n de nombres")) %></td><td><select name="wCgfnol">
  <option value=""<%= "".equals(cgfnol) ? " selected" : "" %>><%= h(lit(literales, "va.no", "No")) %></option>
  <option value="X"<%= "X".equals(cgfnol) ? " selected" : "" %>><%= h(lit(literales, "va.cgfnolX", "Terceros y asuntos")) %></option>
  <option value="T"<%= "T".equals(cgfnol) ? " selected" : "" %>><%= h(lit(literales, "va.terceros", "Terceros")) %></option>
  <option value="A"<%= "A".equals(cgfnol) ? " selected" : "" %>><%= h(lit(literales, "va.cgfnolA", "Asuntos")) %></option>
</select></td></tr>
<tr><td><%= h(lit(literales, "va.cgndni", "Normalizar DNI")) %></td><td><%= casilla("wCgndni", cgndni) %></td></tr>
<tr><td><%= h(lit(literales, "va.cgsept", "Separador de part\u00edcipes")) %></td><td><%= texto("wCgsept", cgsept, 20) %></td></tr>
<tr><td><%= h(lit(literales, "va.cgfpro", "Procedimientos por grupo")) %></td><td><%= casilla("wCgfpro", cgfpro) %></td></tr>
<tr><td><%= h(lit(literales, "va.cgatan", "Administrador de anotaciones")) %></td><td><%= casilla("wCgatan", cgatan) %></td></tr>
<tr><td><%= h(lit(literales, "va.cglian", "Librer\u00eda de asuntos anotados")) %></td><td><%= texto("wCglian", cglian, 20) %></td></tr>
</table>
<%= boton("M", lit(literales, "va.modificar", "Modificar")) %>
</form>
</body>
</html>
