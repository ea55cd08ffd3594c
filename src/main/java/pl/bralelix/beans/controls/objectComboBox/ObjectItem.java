package pl.bralelix.beans.controls.objectComboBox;

import javax.swing.ImageIcon;

/**
 * Zwykła pozycja listy: nazwa, wartość i opcjonalna ikona.
 *
 * @param <T> typ wartości
 */
public class ObjectItem<T> implements Item<T> {

    private final String name;
    private final T value;
    private final ImageIcon icon;

    /**
     * @param name nazwa wyświetlana
     * @param value wartość
     * @param icon ikona albo null
     */
    public ObjectItem(String name, T value, ImageIcon icon) {
        this.name = name;
        this.value = value;
        this.icon = icon;
    }

    @Override
    public T getValue() {
        return value;
    }

    @Override
    public ImageIcon getIcon() {
        return icon;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
