package Java.PropertyEditor;

import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;

/**
 * Edytor liczby całkowitej właściwości w komórce arkusza. Tekst, który nie jest liczbą, nie
 * zmienia wartości edytowanej.
 */
public class IntegerPropertyEditor extends JFormattedTextField implements InplacePropertyEditor {

    protected Property property;

    /**
     * @param property edytowana właściwość (wartość Integer)
     */
    public IntegerPropertyEditor(Property property) {
        super(createFormatter());
        this.property = property;
        setValue(property.getEditedValue());
        setBorder(null);
    }

    private static NumberFormatter createFormatter() {
        NumberFormat format = NumberFormat.getIntegerInstance();
        format.setGroupingUsed(false);
        NumberFormatter formatter = new NumberFormatter(format);
        formatter.setValueClass(Integer.class);
        return formatter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Property getEditorValue() {
        try {
            property.setEditedValue(Integer.valueOf(getText().trim()));
        } catch (NumberFormatException ex) {
            // zostaje poprzednia wartość edytowana
        }
        return property;
    }
}
