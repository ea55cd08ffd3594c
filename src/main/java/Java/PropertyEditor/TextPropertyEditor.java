package Java.PropertyEditor;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Edytor tekstu właściwości w komórce arkusza; wartość edytowana zmienia się przy każdej zmianie tekstu.
 */
public class TextPropertyEditor extends JTextField implements InplacePropertyEditor {

    protected Property property;

    /**
     * @param property edytowana właściwość
     */
    public TextPropertyEditor(Property property) {
        this.property = property;
        Object v = property.getEditedValue();
        setText(v == null ? "" : v.toString());
        setBorder(null);
        // wartość edytowana nadąża za pisaniem, więc Zastosuj włącza się od razu
        getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                getEditorValue();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                getEditorValue();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                getEditorValue();
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public Property getEditorValue() {
        property.setEditedValue(getText());
        return property;
    }
}
