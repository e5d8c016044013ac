<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.ResourceBundle" %>
<%
  // Consulta extendida de anotaciones (RegistroFilServlet recarga esta pagina bajo cRutaConsu).
  // Lista de anotaciones de origen 7: pone los datos de esta lista y reenvia a /anotacion/registro_Sfl.jsp.
  ResourceBundle rutasL = ResourceBundle.getBundle("redProp");
  request.setAttribute("origenLista", "7");
  request.setAttribute("nombreFiltro", "RegistroFiltro7");
  request.setAttribute("paginaLista", "registro_Sfl.jsp");
  request.setAttribute("rutaLista", rutasL.getString("cRutaConsu"));
  request.setAttribute("paginaFil", "registro_Fil.jsp");
  request.setAttribute("rutaFil", rutasL.getString("cRutaAnota"));
  String cTitulo = "Consulta de anotaciones";
  try { cTitulo = ResourceBundle.getBundle("Literales").getString("va.consultaExtendida"); } catch (Exception e) {}
  request.setAttribute("tituloLista", cTitulo);
%><jsp:forward page="/anotacion/registro_Sfl.jsp" />
