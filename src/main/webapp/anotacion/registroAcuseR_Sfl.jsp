<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.ResourceBundle" %>
<%
  // Anotaciones para anotar el acuse de recibo (AcuseRABMServlet desde cada fila).
  // Lista de anotaciones de origen 12: pone los datos de esta lista y reenvia a /anotacion/registro_Sfl.jsp.
  ResourceBundle rutasL = ResourceBundle.getBundle("redProp");
  request.setAttribute("origenLista", "12");
  request.setAttribute("nombreFiltro", "RegistroFiltro12");
  request.setAttribute("paginaLista", "registroAcuseR_Sfl.jsp");
  request.setAttribute("rutaLista", rutasL.getString("cRutaAnota"));
  request.setAttribute("paginaFil", "registro_Fil.jsp");
  request.setAttribute("rutaFil", rutasL.getString("cRutaAnota"));
  String cTitulo = "Acuse de recibo de anotaciones";
  try { cTitulo = ResourceBundle.getBundle("Literales").getString("va.listaAcuseR"); } catch (Exception e) {}
  request.setAttribute("tituloLista", cTitulo);
%><jsp:forward page="/anotacion/registro_Sfl.jsp" />
