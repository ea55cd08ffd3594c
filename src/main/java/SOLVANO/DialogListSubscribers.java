package SOLVANO;

import STAM.BaseObject.Subscriber;

import java.awt.Window;

import javax.swing.JDialog;

/**
 * Modalne okno wyboru abonenta z listy. Po zamknięciu {@link #getResult()} zwraca 1, gdy
 * wybrano abonenta.
 */
public class DialogListSubscribers extends JDialog {

    private int result = 0;
    private Subscriber subscriber;

    public DialogListSubscribers(Window owner) {
        super(owner, ModalityType.APPLICATION_MODAL);
        initComponents();
    }

    private void initComponents() {
        throw new UnsupportedOperationException("[events]");
    }

    /**
     * @return 1 gdy wybrano abonenta, 0 gdy okno zamknięto bez wyboru
     */
    public int getResult() {
        return result;
    }

    /**
     * @return wybrany abonent (null bez wyboru)
     */
    public Subscriber getSubscriber() {
        return subscriber;
    }
}
