package SOLVANO;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JOptionPane;

/**
 * Opis okna dialogowego z dowolnym panelem i przyciskami OK/Anuluj. Przycisk OK jest dostępny
 * tylko, gdy {@link #isValid()}.
 */
public class DialogDescriptor extends NotifyDescriptor {

    public static final String PROP_VALID = "valid";
    private final boolean modal;
    private final ActionListener listener;
    private boolean valid = true;
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    /**
     * @param innerPane zawartość okna (zwykle komponent Swing)
     * @param title tytuł okna
     * @param modal czy okno jest modalne
     * @param listener słuchacz przycisków (może być null)
     */
    public DialogDescriptor(Object innerPane, String title, boolean modal, ActionListener listener) {
        super(innerPane, title, JOptionPane.PLAIN_MESSAGE);
        this.modal = modal;
        this.listener = listener;
    }

    public boolean isModal() {
        return modal;
    }

    public ActionListener getButtonListener() {
        return listener;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        boolean old = this.valid;
        this.valid = valid;
        pcs.firePropertyChange(PROP_VALID, old, valid);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }
}
