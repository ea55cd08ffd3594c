package STAM_Components;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Okno dialogowe programu.
 */
public class Dialog extends JDialog {

    public Dialog(JFrame parent) {
        super(parent);
    }

    /**
     * Pokazuje ukryte okno albo ukrywa widoczne.
     */
    public void switchVisible() {
        setVisible(!isVisible());
    }
}
