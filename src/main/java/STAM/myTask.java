package STAM;

import java.awt.Container;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Zlecenie dla serwera STAM: numer instrukcji i jej argumenty, wysyłane przez
 * {@link KlientThread} jako {@code {"id":n,"instruction":i,"argv":[...]}}.
 * Wiersze odpowiedzi trafiają do odbiorcy z {@link #setMessageCreate}, a po końcu odpowiedzi
 * zlecenie jest wykonane i odbiorca z {@link #setMessageRefresh} dostaje {@code true}.
 */
public class myTask {

    private static final Logger logger = Logger.getLogger(myTask.class.getName());

    private int id;
    private int instruction;
    private String[] argv = new String[0];
    private Container waitContainer;
    private volatile boolean done;
    private ListenerDefaultStam createListener;
    private int createMethod;
    private ListenerDefaultStam refreshListener;
    private int refreshMethod;

    public myTask() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getInstruction() {
        return instruction;
    }

    public void setInstruction(int instruction) {
        this.instruction = instruction;
    }

    public String[] getArgv() {
        return argv;
    }

    public void setArgv(String... argv) {
        this.argv = argv != null ? argv : new String[0];
    }

    /** @return kontener, na którym na czas zlecenia widać kursor oczekiwania (może być null) */
    public Container getWaitContainer() {
        return waitContainer;
    }

    public void setWaitContainer(Container waitContainer) {
        this.waitContainer = waitContainer;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    /**
     * @param listener odbiorca wierszy odpowiedzi
     * @param method kod metody przekazywany odbiorcy
     */
    public void setMessageCreate(ListenerDefaultStam listener, int method) {
        this.createListener = listener;
        this.createMethod = method;
    }

    /**
     * @param listener odbiorca wiadomości o zakończeniu zlecenia
     * @param method kod metody przekazywany odbiorcy
     */
    public void setMessageRefresh(ListenerDefaultStam listener, int method) {
        this.refreshListener = listener;
        this.refreshMethod = method;
    }

    /** Przekazuje wiersz odpowiedzi odbiorcy; wyjątek odbiorcy jest tylko logowany. */
    void create(String[] row) {
        if (createListener == null) {
            return;
        }
        try {
            if (!createListener.messageCreate(createMethod, row)) {
                logger.log(Level.FINE, "Zlecenie {0}: metoda {1} nieobsłużona", new Object[]{instruction, createMethod});
            }
        } catch (RuntimeException ex) {
            logger.log(Level.SEVERE, "Zlecenie " + instruction + ": błąd odbiorcy odpowiedzi", ex);
        }
    }

    /** Kończy zlecenie i powiadamia odbiorcę zakończenia; wyjątek odbiorcy jest tylko logowany. */
    void end() {
        setDone(true);
        if (refreshListener == null) {
            return;
        }
        try {
            refreshListener.messageRefresh(refreshMethod, true);
        } catch (RuntimeException ex) {
            logger.log(Level.SEVERE, "Zlecenie " + instruction + ": błąd odbiorcy zakończenia", ex);
        }
    }
}
