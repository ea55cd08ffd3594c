package SOLVANO;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

/**
 * Panel edytora z walidatorami. Zmiany w polach formularza (przez {@link #getDocumentListener()}
 * i {@link #getItemListener()}) są przekazywane słuchaczom jako {@link ChangeEvent}.
 */
public class DefaultEditor extends JPanel {

    /**
     * Sprawdza poprawność danych edytora.
     */
    public interface Validator {

        /**
         * @return true gdy dane są poprawne
         * @throws ValidException z opisem błędu, gdy dane są niepoprawne
         */
        boolean valid() throws ValidException;
    }

    private final List<Validator> validators = new ArrayList<Validator>();
    private final EventListenerList changeListeners = new EventListenerList();

    private final DocumentListener documentListener = new DocumentListener() {

        @Override
        public void insertUpdate(DocumentEvent e) {
            fireStateChanged();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            fireStateChanged();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            fireStateChanged();
        }
    };

    private final ItemListener itemListener = new ItemListener() {

        @Override
        public void itemStateChanged(ItemEvent e) {
            fireStateChanged();
        }
    };

    protected void addValidator(Validator validator) {
        if (validator != null) {
            validators.add(validator);
        }
    }

    /**
     * @return słuchacz dokumentów pól tekstowych, zgłaszający zmianę edytora
     */
    protected DocumentListener getDocumentListener() {
        return documentListener;
    }

    /**
     * @return słuchacz list i pól wyboru, zgłaszający zmianę edytora
     */
    protected ItemListener getItemListener() {
        return itemListener;
    }

    /**
     * Uruchamia wszystkie walidatory po kolei.
     *
     * @return true gdy każdy walidator zwrócił true
     * @throws ValidException pierwszy błąd zgłoszony przez walidator
     */
    public boolean valid() throws ValidException {
        for (Validator v : validators) {
            if (!v.valid()) {
                return false;
            }
        }
        return true;
    }

    public void addChangeListener(ChangeListener l) {
        changeListeners.add(ChangeListener.class, l);
    }

    /**
     * Powiadamia słuchaczy o zmianie danych edytora.
     */
    protected void fireStateChanged() {
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : changeListeners.getListeners(ChangeListener.class)) {
            l.stateChanged(e);
        }
    }
}
