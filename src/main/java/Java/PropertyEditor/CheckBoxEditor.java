package Java.PropertyEditor;

import javax.swing.JCheckBox;

/**
 * Edytor wartości logicznej właściwości w komórce arkusza.
 */
public class CheckBoxEditor extends JCheckBox implements InplacePropertyEditor {

    protected Property property;

    /**
     * @param property edytowana właściwość (wartość Boolean)
     */
    public CheckBoxEditor(Property property) {
        this.property = property;
        setSelected(Boolean.TRUE.equals(property.getEditedValue()));
        setOpaque(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Property getEditorValue() {
        property.setEditedValue(isSelected());
        return property;
    }
}
