<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.ResourceBundle" %>
<%
  // Consulta de anotaciones por numero de entrada o salida.
  // Lista de anotaciones de origen 10: pone los datos de esta lista y reenvia a /anotacion/registro_Sfl.jsp.
  ResourceBundle rutasL = ResourceBundle.getBundle("redProp");
  request.setAttribute("origenLista", "10");
  request.setAttribute("nombreFiltro", "RegistroFiltro10");
  request.setAttribute("paginaLista", "registroNumero_Sfl.jsp");
  request.setAttribute("rutaLista", rutasL.getString("cRutaConsu"));
  request.setAttribute("paginaFil", "registroNumero_Fil.jsp");
  request.setAttribute("rutaFil", rutasL.getString("cRutaConsu"));
  String cTitulo = "Anotaciones por n\u00famero";
  try { cTitulo = ResourceBundle.getBundle("Literales").getString("va.filNumero"); } catch (Exception e) {}
  request.setAttribute("tituloLista", cTitulo);
%><jsp:forward page="/anotacion/registro_Sfl.jsp" />
