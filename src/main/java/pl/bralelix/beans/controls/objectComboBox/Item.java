package pl.bralelix.beans.controls.objectComboBox;

import javax.swing.ImageIcon;

/**
 * Pozycja listy {@link pl.bralelix.beans.controls.ObjectComboBox}: wartość z nazwą i ikoną.
 *
 * @param <T> typ wartości
 */
public interface Item<T> {

    /** @return wartość pozycji */
    T getValue();

    /** @return ikona pozycji albo null */
    ImageIcon getIcon();

    /** @return nazwa wyświetlana na liście */
    String getName();
}
