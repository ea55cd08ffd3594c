package SOLVANO;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * Edytor {@link DefaultEditor} z podpowiedzią pod spodem: pokazuje komunikat ostatniego błędu
 * walidacji.
 */
public class HintDefaultEditor extends JPanel {

    private final DefaultEditor editor;
    private final JLabel jLabelHint;

    public HintDefaultEditor(DefaultEditor editor) {
        this.editor = editor;
        jLabelHint = new JLabel(" ");
        jLabelHint.setForeground(Color.RED);
        jLabelHint.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
        setLayout(new BorderLayout());
        add(editor, BorderLayout.CENTER);
        add(jLabelHint, BorderLayout.SOUTH);
    }

    public void addChangeListener(ChangeListener l) {
        editor.addChangeListener(l);
    }

    /**
     * Sprawdza edytor; błąd walidacji pokazuje w podpowiedzi.
     *
     * @return true gdy dane edytora są poprawne
     */
    public boolean valid() {
        try {
            boolean ok = editor.valid();
            jLabelHint.setText(" ");
            return ok;
        } catch (ValidException ex) {
            jLabelHint.setText(ex.getMessage() != null ? ex.getMessage() : " ");
            return false;
        }
    }
}
