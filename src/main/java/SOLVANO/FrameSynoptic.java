package SOLVANO;

import javax.swing.JFrame;

/**
 * Okno tablic synoptycznych.
 */
public class FrameSynoptic extends JFrame {

    /**
     * Zamyka okno i zwalnia jego zasoby.
     */
    public void destroy() {
        dispose();
    }
}
