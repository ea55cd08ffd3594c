package SOLVANO;

import javax.swing.JFrame;

/**
 * Okno raportów.
 */
public class FrameReport extends JFrame {

    /**
     * Zamyka okno i zwalnia jego zasoby.
     */
    public void destroy() {
        dispose();
    }
}
