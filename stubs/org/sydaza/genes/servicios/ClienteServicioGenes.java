// Stand-in for the organisation directory's client (GENES, org.sydaza.genes.servicios), in-process:
// the units are read from the data file named by the red.properties key GENES.fichero (a file path
// or a classpath resource; default the resource genes-unidades.txt), one unit a line:
//   idunidad|codigounidad|denominacion|idpadre|atributo
// and filtered and paged as the FiltroUnidad and the Pagina ask (see FiltroUnidad and Pagina).
// Units are answered in the order of the file.
package org.sydaza.genes.servicios;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.sydaza.genes.servicios.datos.Pagina;
import org.sydaza.genes.servicios.datos.Unidad;
import org.sydaza.genes.servicios.filtros.FiltroUnidad;
import org.sydaza.genes.servicios.respuesta.RespuestaUnidad;

import standin.servidores.Propiedades;

public class ClienteServicioGenes {

    private static final String PREFIJO_ARBOL = "ARBOL|";

    public ClienteServicioGenes() {
    }

    private static String vacio(String s) {
        return s == null ? "" : s.trim();
    }

    /** Texto sin acentos y en minusculas, para comparar denominaciones. */
    private static String normaliza(String s) {
        return Normalizer.normalize(vacio(s), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    /** Lee las unidades del fichero de datos, por identificador y en su orden. */
    private static Map<String, Unidad> leeUnidades() throws Exception {
        Map<String, Unidad> mapa = new LinkedHashMap<String, Unidad>();
        for (String linea : Propiedades.dameLineas("GENES.fichero", "genes-unidades.txt")) {
            String[] c = (linea + "| ").split("\\|");
            if (c.length < 5)
                throw new Exception("Linea no valida en el fichero de unidades: " + linea);
            mapa.put(c[0].trim(), new Unidad(c[0].trim(), c[1].trim(), c[2].trim(), c[3].trim(), c[4].trim()));
        }
        return mapa;
    }

    /** Antecesores de la unidad, del mas cercano al mas lejano. */
    private static List<Unidad> antecesores(Unidad u, Map<String, Unidad> mapa) {
        List<Unidad> lista = new ArrayList<Unidad>();
        Unidad p = mapa.get(u.getIdpadre());
        while (p != null && lista.size() < mapa.size() && p != u) {
            lista.add(p);
            p = mapa.get(p.getIdpadre());
        }
        return lista;
    }

    /** Filtro "C|<texto>": la denominacion contiene el texto. */
    private static boolean cumpleDenominacion(Unidad u, String filtro) {
        return normaliza(u.getDenominacion()).indexOf(normaliza(filtro.substring(2))) != -1;
    }

    /**
     * Devuelve las unidades que cumplen el filtro, en la pagina pedida.
     * @param sistema Sistema que pregunta.
     * @param pagina Pagina pedida.
     * @param filtro Filtro de unidades.
     * @return Las unidades o los errores.
     */
    public RespuestaUnidad dameUnidades(String sistema, Pagina pagina, FiltroUnidad filtro) {
        Map<String, Unidad> mapa;
        try {
            mapa = leeUnidades();
        } catch (Exception e) {
            return new RespuestaUnidad(new Unidad[0], new String[] {"Error al leer las unidades: " + e.getMessage()});
        }
        if (filtro == null)
            filtro = new FiltroUnidad();

        List<Unidad> candidatas = new ArrayList<Unidad>(mapa.values());
        String hijo = vacio(filtro.getIdelementohijo());
        if (!"".equals(hijo)) {
            String id = hijo.substring(PREFIJO_ARBOL.length());
            Unidad u = mapa.get(id);
            if (u == null)
                return new RespuestaUnidad(new Unidad[0], new String[] {"No existe la unidad " + id});
            candidatas = antecesores(u, mapa);
        }

        List<Unidad> resul = new ArrayList<Unidad>();
        String elemento = vacio(filtro.getIdelemento());
        String codigo = vacio(filtro.getCodigounidad());
        String denominacion = vacio(filtro.getDenominacion());
        for (Unidad u : candidatas) {
            if (!"".equals(elemento) && !u.getIdunidad().equals(elemento))
                continue;
            if (!"".equals(codigo) && !u.getCodigounidad().equals(codigo))
                continue;
            if (!"".equals(denominacion) && !"C|".equals(denominacion) && !cumpleDenominacion(u, denominacion))
                continue;
            resul.add(u);
        }
        if (!"".equals(elemento) && resul.isEmpty())
            return new RespuestaUnidad(new Unidad[0], new String[] {"No existe la unidad " + elemento});

        // Paginacion
        String desde = pagina == null ? "" : pagina.getDesde();
        int tamano = pagina == null ? 0 : pagina.getTamano();
        List<Unidad> pag = new ArrayList<Unidad>();
        boolean dentro = "".equals(desde);
        for (Unidad u : resul) {
            if (!dentro) {
                dentro = u.getIdunidad().equals(desde);
                continue;
            }
            if (tamano > 0 && pag.size() >= tamano)
                break;
            pag.add(u);
        }

        // Cada unidad se devuelve con sus antecesores que tienen los atributos pedidos
        List<String> atributos = filtro.getAtributosPadres() == null ? null : Arrays.asList(filtro.getAtributosPadres());
        Unidad[] salida = new Unidad[pag.size()];
        for (int i = 0; i < pag.size(); i++) {
            Unidad u = pag.get(i);
            Unidad copia = new Unidad(u.getIdunidad(), u.getCodigounidad(), u.getDenominacion(), u.getIdpadre(), u.getAtributo());
            List<Unidad> padres = new ArrayList<Unidad>();
            for (Unidad a : antecesores(u, mapa)) {
                if (!"".equals(a.getAtributo()) && (atributos == null || atributos.contains(a.getAtributo())))
                    padres.add(a);
            }
            copia.setPadresConAtributos(padres.toArray(new Unidad[padres.size()]));
            salida[i] = copia;
        }
        return new RespuestaUnidad(salida, new String[0]);
    }
}
