<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.ResourceBundle" %>
<%
  // Anotaciones atrasadas (dias desde la presentacion).
  // Lista de anotaciones de origen 6: pone los datos de esta lista y reenvia a /anotacion/registro_Sfl.jsp.
  ResourceBundle rutasL = ResourceBundle.getBundle("redProp");
  request.setAttribute("origenLista", "6");
  request.setAttribute("nombreFiltro", "RegistroFiltro6");
  request.setAttribute("paginaLista", "registroAtrasadas_Sfl.jsp");
  request.setAttribute("rutaLista", rutasL.getString("cRutaAnota"));
  request.setAttribute("paginaFil", "registroAtrasadas_Fil.jsp");
  request.setAttribute("rutaFil", rutasL.getString("cRutaAnota"));
  String cTitulo = "Anotaciones atrasadas";
  try { cTitulo = ResourceBundle.getBundle("Literales").getString("va.filAtrasadas"); } catch (Exception e) {}
  request.setAttribute("tituloLista", cTitulo);
%><jsp:forward page="/anotacion/registro_Sfl.jsp" />
