<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ include file="mantComun.jspf" %>
<%
  // Alta (accion=A), modificacion/baja (accion=M|B, clave gugrus) o duplicado (accion=D: grupo origen gugrus,
  // enviado en wGugrusAnt; el codigo nuevo en wGugrus) de un grupo. Envia a GrupoABMServlet.
  // Todos los campos van como texto para que el servlet los reciba siempre (varios no admiten valor nulo).
  // Campo, texto por defecto y clave de la etiqueta en Literales, si no es va.grupo.<campo en minusculas>.
  String[][] aCampos = {
    {"Gunogu", "Nombre del grupo", "va.nombreGrupo"}, {"Gunoga", "Nombre abreviado", "va.nombreAbreviado"}, {"Guaapu", "Aplicaci\u00f3n"},
    {"Guadat", "Indicador de datos"}, {"Guaeex", "Indicador de expedientes"}, {"Gueaob", "Anotaci\u00f3n de objeciones"},
    {"Gutdob", "Tipo de documento obligatorio"}, {"Gupsob", "Apellidos obligatorios"}, {"Gutrob", "Nombre obligatorio"},
    {"Gufdob", "Documento obligatorio"}, {"Gunoob", "Denominaci\u00f3n obligatoria"}, {"Guthob", "Tel\u00e9fono obligatorio"},
    {"Gutoob", "Tipo obligatorio"}, {"Gudire", "Obligar a direcci\u00f3n electr\u00f3nica"}, {"Guasob", "Asunto obligatorio"},
    {"Gumail", "Correo obligatorio"}, {"Gudiub", "Direcci\u00f3n URL", "va.direccionUrl"}, {"Gupobl", "Poblaci\u00f3n", "va.poblacion"},
    {"Gucodp", "C\u00f3digo postal", "va.codigoPostal"}, {"Gutelf", "Tel\u00e9fono", "va.telefono"}, {"Guenti", "Entidad"}, {"Guorga", "Organizaci\u00f3n"},
    {"Guenab", "Unidad administrativa"}, {"Guorab", "\u00d3rgano"}, {"Guimag", "Imagen"}, {"Gumuni", "Municipio"},
    {"Guswrg", "Sistema"}, {"Gudiob", "Direcci\u00f3n obligatoria"}, {"Gucoob", "C\u00f3digo postal obligatorio"},
    {"Guteob", "Tel\u00e9fono obligatorio (domicilio)"}, {"Gufaob", "Fax obligatorio"}, {"Guceob", "Correo electr\u00f3nico obligatorio"},
    {"Gufnol", "Normalizaci\u00f3n de nombres", "va.cgfnol"}, {"Gundni", "Normalizar DNI", "va.cgndni"},
    {"Gulis1", "Lista de avisos de expediente"}, {"Gulis2", "Lista de avisos de tr\u00e1mite"},
    {"Gulis3", "Lista de avisos de expediente final"}, {"Gulis4", "Lista de avisos de cancelaci\u00f3n"},
    {"Guatan", "Administrador de anotaciones", "va.cgatan"}, {"Guadte", "Descripci\u00f3n en tr\u00e1mites de expediente"},
    {"Gufdes", "Vigente desde", "va.vigenteDesde"}, {"Gufhas", "Vigente hasta", "va.vigenteHasta"}, {"Guauto", "Autenticaci\u00f3n"},
    {"Guadve", "Tipo de verificaci\u00f3n del c\u00f3digo seguro"}, {"Gudovi", "Documento del firmante"},
    {"Gutrvi", "Nombre del firmante"}, {"Gupsvi", "Apellidos del firmante"}, {"Gupcvi", "Cargo del firmante"},
    {"Gutdvi", "Tipo de documento del firmante"}, {"Gundvi", "Tel\u00e9fono del firmante"}, {"Gufdvi", "Fax del firmante"},
    {"Gufovi", "Correo del firmante"}
  };
  boolean lAlta = "".equals(cAccion) || "A".equals(cAccion);
  boolean lDupli = "D".equals(cAccion);
  String gugrus = "", gugrusAnt = "";
  Map<String, String> mValor = new HashMap<String, String>();
  if (lVuelta) {
    gugrus = nv(request.getParameter("wGugrus"));
    gugrusAnt = nv(request.getParameter("wGugrusAnt"));
    for (String[] aCampo : aCampos) mValor.put(aCampo[0], nv(request.getParameter("w" + aCampo[0])));
  } else if (!lAlta) {
    Conexion oCnx = null;
    try {
      oCnx = new Conexion(oSesion);
      Grupo oTabla = new Grupo(miEntorno.getLocale());
      gugrus = gugrusAnt = nv(request.getParameter("gugrus"));
      if (!oTabla.leeDatos(gugrus, miEntorno, oCnx)) cMensaje = oTabla.getGunogu();
      else for (String[] aCampo : aCampos)
        mValor.put(aCampo[0], nv(Grupo.class.getMethod("get" + aCampo[0]).invoke(oTabla)));
      if (lDupli) gugrus = "";
    } catch (Exception e) { cMensaje = mensaje(e); }
    finally { cerrar(oCnx); }
  }
%>
<html>
<head><link rel="stylesheet" href="<%= miEntorno.getEstilos() %>" type="text/css"><title><%= h(lit(literales, Grupo.cEntidad, "Grupo")) %></title></head>
<body>
<h2><%= h(lit(literales, Grupo.cEntidad, "Grupo")) %><%= lDupli ? ": " + h(lit(literales, "va.duplicar", "Duplicar")) + " " + h(gugrusAnt) : "" %></h2>
<%= listaErrores(literales, vError, vAviso, cMensaje) %>
<form method="post" action="<%= h(SesionVirtual.encodeURL(request, response, cRutaMante + "GrupoABMServlet")) %>">
<%= oculto("nAvisos", nAvisos) %><%= oculto("wAccionAnt", cAccionAnt) %><%= oculto("wGugrusAnt", gugrusAnt) %>
<table>
<tr><td><%= h(lit(literales, lDupli ? "va.codigoNuevo" : "va.codigo", lDupli ? "C\u00f3digo del grupo nuevo" : "C\u00f3digo")) %></td>
    <td><%= (lAlta || lDupli) ? texto("wGugrus", gugrus, 10) : fijo("wGugrus", gugrus, 10) %></td></tr>
<% for (String[] aCampo : aCampos) { String cValor = nv(mValor.get(aCampo[0])); %>
<tr><td><%= h(lit(literales, aCampo.length > 2 ? aCampo[2] : "va.grupo." + aCampo[0].toLowerCase(), aCampo[1])) %><%= aCampo[0].startsWith("Guf") && aCampo[0].length() == 6 && (aCampo[0].endsWith("des") || aCampo[0].endsWith("has")) ? " (" + h(miEntorno.getCgfmtf()) + ")" : "" %></td>
    <td><%= texto("w" + aCampo[0], cValor, cValor.length() > 30 ? 60 : 30) %></td></tr>
<% } %>
</table>
<% if (lAlta) { %><%= boton("A", lit(literales, "va.alta", "Alta")) %><% } else if (lDupli) { %><%= boton("D", lit(literales, "va.duplicar", "Duplicar")) %><% } else { %><%= boton("M", lit(literales, "va.modificar", "Modificar")) %> <%= boton("B", lit(literales, "va.borrar", "Borrar")) %><% } %>
<button type="button" onclick="top.close();"><%= h(lit(literales, "va.cerrar", "Cerrar")) %></button>
</form>
</body>
</html>
