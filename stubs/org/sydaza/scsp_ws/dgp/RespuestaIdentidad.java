// Stand-in for the identity-verification client (SCSP, org.sydaza.scsp_ws): the answer to an
// identity request (dates as YYYYMMDD).
package org.sydaza.scsp_ws.dgp;

public class RespuestaIdentidad {

    private boolean error = false;
    private String[] excepciones = null;
    private String nombre;
    private String apellido1;
    private String apellido2;
    private String fechaNac;
    private String fechaCaducidad;
    private String provinciaNac;
    private String localidadNac;

    public boolean isError() { return error; }
    public String[] getExcepciones() { return excepciones; }
    public String getNombre() { return nombre; }
    public String getApellido1() { return apellido1; }
    public String getApellido2() { return apellido2; }
    public String getFechaNac() { return fechaNac; }
    public String getFechaCaducidad() { return fechaCaducidad; }
    public String getProvinciaNac() { return provinciaNac; }
    public String getLocalidadNac() { return localidadNac; }

    /** Respuesta erronea con un texto. */
    public static RespuestaIdentidad conError(String texto) {
        RespuestaIdentidad r = new RespuestaIdentidad();
        r.error = true;
        r.excepciones = new String[] {texto};
        return r;
    }

    /** Respuesta con los datos de la persona. */
    public static RespuestaIdentidad conDatos(String nombre, String apellido1, String apellido2, String fechaNac,
            String fechaCaducidad, String provinciaNac, String localidadNac) {
        RespuestaIdentidad r = new RespuestaIdentidad();
        r.nombre = nombre;
        r.apellido1 = apellido1;
        r.apellido2 = apellido2;
        r.fechaNac = fechaNac;
        r.fechaCaducidad = fechaCaducidad;
        r.provinciaNac = provinciaNac;
        r.localidadNac = localidadNac;
        return r;
    }
}
