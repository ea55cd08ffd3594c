/*
 * Makes the combo editable and hangs one shared key listener on whichever editor component is
 * current. After each release of a printable key it takes the text before the caret and finds the
 * first item whose toString starts with it, ignoring case. It selects that item and highlights the
 * completed tail, so further typing overwrites it.
 */
package STAM_Components;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/**
 * Edytowalna lista, która po wpisaniu początku tekstu wybiera pierwszą pozycję zaczynającą się
 * od tego tekstu (bez rozróżniania wielkości liter).
 */
public class AutoFillComboBox extends JComboBox<Object> {

    /** Tworzony przy pierwszym użyciu: setEditor jest wołane już w konstruktorze JComboBox. */
    private KeyListener autoFill;

    public AutoFillComboBox() {
        setEditable(true);
    }

    @Override
    public void setEditor(ComboBoxEditor anEditor) {
        // The old editor, when there is one, loses the listener, so a replaced editor does not
        // keep completing for this combo.
        if (editor != null) {
            editor.getEditorComponent().removeKeyListener(getAutoFill());
        }
        super.setEditor(anEditor);
        if (anEditor != null) {
            anEditor.getEditorComponent().addKeyListener(getAutoFill());
        }
    }

    private KeyListener getAutoFill() {
        if (autoFill == null) {
            autoFill = new KeyAdapter() {

                @Override
                public void keyReleased(KeyEvent e) {
                    // Only printable characters start completion. Backspace is an ISO control char
                    // and arrows give CHAR_UNDEFINED, so deleting text does not refill it at once.
                    if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(e.getKeyChar())) {
                        fill(e.getComponent());
                    }
                }
            };
        }
        return autoFill;
    }

    /**
     * Wybiera pierwszą pozycję zaczynającą się od tekstu wpisanego przed kursorem.
     */
    private void fill(Component c) {
        if (!(c instanceof JTextComponent)) {
            return;
        }
        JTextComponent text = (JTextComponent) c;
        int caret = text.getCaretPosition();
        // Math.min guards a caret past the end of the text. For example, text "Kra" with the caret
        // at 3 gives prefix "kra", which matches an item "Kraków".
        String typed = text.getText().substring(0, Math.min(caret, text.getText().length()));
        if (typed.isEmpty()) {
            return;
        }
        String prefix = typed.toLowerCase();
        for (int i = 0; i < getItemCount(); i++) {
            Object item = getItemAt(i);
            if (item != null && item.toString().toLowerCase().startsWith(prefix)) {
                // When the match is already selected, nothing is changed, so the caret and
                // highlight the user has stay.
                if (item != getSelectedItem()) {
                    setSelectedItem(item);
                    // Once "Kraków" is selected the editor text is 6 chars long. The caret is put
                    // at 6 and then moved back to 3, which highlights "ków", so the next typed
                    // letter replaces the guessed tail.
                    int end = text.getText().length();
                    text.setCaretPosition(end);
                    text.moveCaretPosition(Math.min(caret, end));
                }
                return;
            }
        }
    }
}
