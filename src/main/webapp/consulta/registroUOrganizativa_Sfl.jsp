<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.ResourceBundle" %>
<%
  // Consulta de anotaciones por unidad organizativa.
  // Lista de anotaciones de origen 8: pone los datos de esta lista y reenvia a /anotacion/registro_Sfl.jsp.
  ResourceBundle rutasL = ResourceBundle.getBundle("redProp");
  request.setAttribute("origenLista", "8");
  request.setAttribute("nombreFiltro", "RegistroFiltro8");
  request.setAttribute("paginaLista", "registroUOrganizativa_Sfl.jsp");
  request.setAttribute("rutaLista", rutasL.getString("cRutaConsu"));
  request.setAttribute("paginaFil", "registroUOrganizativa_Fil.jsp");
  request.setAttribute("rutaFil", rutasL.getString("cRutaConsu"));
  String cTitulo = "Anotaciones por unidad organizativa";
  try { cTitulo = ResourceBundle.getBundle("Literales").getString("va.estEOrganizativa"); } catch (Exception e) {}
  request.setAttribute("tituloLista", cTitulo);
%><jsp:forward page="/anotacion/registro_Sfl.jsp" />
