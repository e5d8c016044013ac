// Stand-in for the CAS single sign-on filter (plain stand-in: no CAS server, no ticket check).
// It stands before the CAS login servlet (red/infra/LoginServletCAS, URL /infra/LoginServletCAS)
// and does what the CAS filter did for it: it puts the signed-in person on the virtual session.
// The person comes from what a sign-in page gives:
//   request parameter "casNif"    (or header "X-CAS-Nif")    -> the person's NIF (required)
//   request parameter "casNombre" (or header "X-CAS-Nombre") -> the person's name (optional)
// It takes the request's virtual session (parameter "sv") or opens a new one, sets on it the
// attributes "uscnif" and "uscnom" and the context user (getContexto().setUsuario(nif), which makes
// CargadorServlet offer the CAS logout), and passes the request on with "sv" set to that session.
// Without a NIF and without a session already signed in through it, it answers 401.
// Mapping (web.xml): filter class standin.cas.FiltroCAS, url-pattern /infra/LoginServletCAS.
package standin.cas;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import Telneno.Infra.SesionVirtual;

public class FiltroCAS implements Filter {

    public static final String PARAM_NIF = "casNif";
    public static final String PARAM_NOMBRE = "casNombre";
    public static final String CABECERA_NIF = "X-CAS-Nif";
    public static final String CABECERA_NOMBRE = "X-CAS-Nombre";

    public void init(FilterConfig config) throws ServletException {
    }

    public void destroy() {
    }

    private static String dame(HttpServletRequest request, String parametro, String cabecera) {
        String valor = request.getParameter(parametro);
        if (valor == null || valor.trim().length() == 0)
            valor = request.getHeader(cabecera);
        return (valor == null || valor.trim().length() == 0) ? null : valor.trim();
    }

    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) res;

        String nif = dame(request, PARAM_NIF, CABECERA_NIF);
        String nombre = dame(request, PARAM_NOMBRE, CABECERA_NOMBRE);
        SesionVirtual sesion = SesionVirtual.getSesion(request);

        if (nif == null) {
            if (sesion != null && sesion.getContexto().getUsuario() != null) {
                chain.doFilter(request, response);
            } else {
                response.sendError(HttpServletResponse.SC_UNAUTHORIZED,
                        "Acceso unico: falta la identificacion (parametro " + PARAM_NIF + " o cabecera " + CABECERA_NIF + ")");
            }
            return;
        }

        if (sesion == null)
            sesion = SesionVirtual.getSesion(request, true);
        sesion.setAttribute("uscnif", nif.toUpperCase());
        sesion.setAttribute("uscnom", nombre == null ? "" : nombre);
        sesion.getContexto().setUsuario(nif.toUpperCase());

        chain.doFilter(new PeticionConSesion(request, sesion.getId()), response);
    }

    /** La peticion con el parametro "sv" de la sesion del acceso unico. */
    private static class PeticionConSesion extends HttpServletRequestWrapper {
        private final Map<String, String[]> parametros;

        PeticionConSesion(HttpServletRequest request, String idSesion) {
            super(request);
            Map<String, String[]> p = new HashMap<String, String[]>(request.getParameterMap());
            p.put(SesionVirtual.PARAMETRO, new String[] {idSesion});
            parametros = Collections.unmodifiableMap(p);
        }

        public String getParameter(String nombre) {
            String[] v = parametros.get(nombre);
            return (v == null || v.length == 0) ? null : v[0];
        }

        public Map<String, String[]> getParameterMap() {
            return parametros;
        }

        public Enumeration<String> getParameterNames() {
            return Collections.enumeration(parametros.keySet());
        }

        public String[] getParameterValues(String nombre) {
            return parametros.get(nombre);
        }
    }
}
