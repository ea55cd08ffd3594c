package Java.PropertyEditor;

import javax.swing.JTextField;

/**
 * Edytor tekstu właściwości w komórce arkusza.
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
    }

    @Override
    @SuppressWarnings("unchecked")
    public Property getEditorValue() {
        property.setEditedValue(getText());
        return property;
    }
}
