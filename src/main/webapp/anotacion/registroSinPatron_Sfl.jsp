<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.ResourceBundle" %>
<%
  // Anotaciones cuyo tercero tiene un documento fuera de patron.
  // Lista de anotaciones de origen 5: pone los datos de esta lista y reenvia a /anotacion/registro_Sfl.jsp.
  ResourceBundle rutasL = ResourceBundle.getBundle("redProp");
  request.setAttribute("origenLista", "5");
  request.setAttribute("nombreFiltro", "RegistroFiltro5");
  request.setAttribute("paginaLista", "registroSinPatron_Sfl.jsp");
  request.setAttribute("rutaLista", rutasL.getString("cRutaAnota"));
  request.setAttribute("paginaFil", "registroSinPatron_Fil.jsp");
  request.setAttribute("rutaFil", rutasL.getString("cRutaAnota"));
  String cTitulo = "Anotaciones con terceros sin patr\u00f3n";
  try { cTitulo = ResourceBundle.getBundle("Literales").getString("va.filSinPatron"); } catch (Exception e) {}
  request.setAttribute("tituloLista", cTitulo);
%><jsp:forward page="/anotacion/registro_Sfl.jsp" />
