package SOLVANO;

import STAM.Bundle;

import javax.swing.JDialog;

/**
 * Okno przypomnień o zdarzeniach do obsłużenia (jedno na program).
 */
public class DialogHandle extends JDialog {

    private static DialogHandle instance;

    private DialogHandle() {
        super((java.awt.Frame) null, Bundle.getString("Wymaga_obsluzenia"), false);
    }

    public static synchronized DialogHandle getInstance() {
        if (instance == null) {
            instance = new DialogHandle();
        }
        return instance;
    }

    /**
     * Zamyka okno; następne getInstance() tworzy nowe.
     */
    public void destroy() {
        synchronized (DialogHandle.class) {
            if (instance == this) {
                instance = null;
            }
        }
        dispose();
    }
}
