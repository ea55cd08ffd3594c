package STAM;

import SOLVANO.FrameMain;

import java.awt.Window;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Zamyka okna, które zostały otwarte w czasie sesji operatora, a których nie zamknęło
 * {@link Dokument#destroy()} (np. konsola SQL). Okno główne zostaje.
 */
public class CloseController {

    private static final Logger logger = Logger.getLogger(CloseController.class.getName());
    private static CloseController instance;

    private CloseController() {
    }

    public static synchronized CloseController getInstance() {
        if (instance == null) {
            instance = new CloseController();
        }
        return instance;
    }

    /** Zamyka (dispose) w wątku Swing każde widoczne okno poza oknem głównym. */
    public void close() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Object main = FrameMain.getInstance();
                for (Window w : Window.getWindows()) {
                    if (w != main && w.isShowing()) {
                        logger.log(Level.FINE, "Zamykam okno {0}", w.getName());
                        w.dispose();
                    }
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }
}
