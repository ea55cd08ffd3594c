package STAM;

import javax.swing.JComboBox;

/**
 * An item of a combo box: an int value, the text shown and an optional object. Items are ordered
 * by value.
 */
public class ObjectComboBox implements Comparable<ObjectComboBox> {

    private final int value;
    private final String text;
    private final Object object;

    public ObjectComboBox(int value, String text) {
        this(value, text, null);
    }

    public ObjectComboBox(int value, String text, Object object) {
        this.value = value;
        this.text = text;
        this.object = object;
    }

    public int getValue() {
        return value;
    }

    public Object getObject() {
        return object;
    }

    /**
     * @return the index of the first ObjectComboBox item of the combo with that value, -1 when
     *         there is none
     */
    public static int getIndexValue(JComboBox comboBox, int value) {
        for (int i = 0; i < comboBox.getItemCount(); i++) {
            Object item = comboBox.getItemAt(i);
            if (item instanceof ObjectComboBox && ((ObjectComboBox) item).value == value) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int compareTo(ObjectComboBox o) {
        return Integer.compare(value, o.value);
    }

    @Override
    public String toString() {
        return text;
    }
}
