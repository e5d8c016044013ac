<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.ResourceBundle" %>
<%
  // Anotaciones internas pendientes de acuse (AcuseABMServlet desde cada fila).
  // Lista de anotaciones de origen 2: pone los datos de esta lista y reenvia a /anotacion/registro_Sfl.jsp.
  ResourceBundle rutasL = ResourceBundle.getBundle("redProp");
  request.setAttribute("origenLista", "2");
  request.setAttribute("nombreFiltro", "RegistroFiltro2");
  request.setAttribute("paginaLista", "registroAcuse_Sfl.jsp");
  request.setAttribute("rutaLista", rutasL.getString("cRutaAnota"));
  request.setAttribute("paginaFil", "registro_Fil.jsp");
  request.setAttribute("rutaFil", rutasL.getString("cRutaAnota"));
  String cTitulo = "Anotaciones para acusar";
  try { cTitulo = ResourceBundle.getBundle("Literales").getString("va.listaAcuse"); } catch (Exception e) {}
  request.setAttribute("tituloLista", cTitulo);
%><jsp:forward page="/anotacion/registro_Sfl.jsp" />
