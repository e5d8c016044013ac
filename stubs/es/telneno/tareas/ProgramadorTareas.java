// Stand-in for the task scheduler (es.telneno.tareas), in-process: runs the task it is handed once,
// at once, on a background thread of its own (the caller does not wait).
package es.telneno.tareas;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ProgramadorTareas {

    private static final ExecutorService EJECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ProgramadorTareas");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Programa la tarea para su ejecucion inmediata.
     * @param tarea La tarea.
     */
    public ProgramadorTareas(Runnable tarea) {
        EJECUTOR.execute(tarea);
    }
}
