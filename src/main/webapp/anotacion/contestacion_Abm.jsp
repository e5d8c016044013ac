<%-- Datos de la ventana
int nAnchoVen = 800;
int nAltoVen = 600;
FIN DATOS VENTANA --%><%
  // Contestacion de una anotacion (ContestacionABMServlet, formulario multipart con adjuntos): el
  // formulario es el de registro_Abm.jsp en alta, con la salida propuesta a partir de la anotacion
  // reapua que se contesta. El servlet vuelve aqui con los errores y los valores enviados.
  if (request.getAttribute("accion") == null) request.setAttribute("accion", "A");
  request.setAttribute("servletAbm", "ContestacionABMServlet");
  String cReapuaContesta = request.getParameter("reapua");
  request.setAttribute("reapuaContesta", cReapuaContesta == null ? "" : cReapuaContesta);
%><jsp:forward page="/anotacion/registro_Abm.jsp" />
