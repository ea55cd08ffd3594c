package pl.bralelix.beans.controls;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import pl.bralelix.beans.controls.objectComboBox.Item;

/**
 * Lista rozwijana pozycji {@link Item}: pokazuje nazwę i ikonę pozycji, oddaje jej wartość.
 *
 * @param <T> typ wartości pozycji
 */
public class ObjectComboBox<T> extends JComboBox<Item<T>> {

    public ObjectComboBox() {
        super();
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value instanceof Item) {
                    Item<?> item = (Item<?>) value;
                    setText(item.getName());
                    setIcon(item.getIcon());
                }
                return this;
            }
        });
    }

    /**
     * @return wartość zaznaczonej pozycji albo null, gdy nic nie zaznaczono
     */
    @SuppressWarnings("unchecked")
    public T getSelectedValue() {
        Object selected = getSelectedItem();
        if (selected instanceof Item) {
            return ((Item<T>) selected).getValue();
        }
        return null;
    }
}
