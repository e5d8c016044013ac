// Stand-in for the maker's web-service marker interface (Telneno.test.WS.Servicio), implemented by
// red.servicios.ServicioRegistro; no member is called through it.
package Telneno.test.WS;

public interface Servicio {
}
