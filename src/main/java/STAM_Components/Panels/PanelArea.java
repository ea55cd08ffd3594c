package STAM_Components.Panels;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Panel rejonów (obszarów) stacji, pokazywany w swoim domyślnym oknie.
 */
public class PanelArea extends JPanel {

    private static JFrame defaultFrame;

    /**
     * Zamyka domyślne okno panelu, jeśli istnieje.
     */
    public static void destroyDefaultFrame() {
        if (defaultFrame != null) {
            defaultFrame.dispose();
            defaultFrame = null;
        }
    }
}
