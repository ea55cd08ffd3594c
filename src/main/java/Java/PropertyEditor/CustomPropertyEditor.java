package Java.PropertyEditor;

import java.awt.Component;

/**
 * Edytor właściwości otwierany przez {@link PropertiesTable} w osobnym oknie: najpierw
 * {@link #connect()}, potem OK wywołuje {@link #apply()}, Anuluj {@link #cancel()}. Komponent
 * edytora może zgłaszać zmianę "valid" (Boolean), która włącza lub wyłącza OK. Klasa edytora
 * musi mieć publiczny konstruktor bezargumentowy, chyba że edytorem jest sama właściwość.
 */
public interface CustomPropertyEditor {

    /** @return komponent edytora */
    Component getCustomEditor();

    /** Wczytuje do edytora bieżące ustawienia. */
    void connect();

    /** Zapisuje ustawienia z edytora. */
    void apply();

    /** Porzuca zmiany w edytorze. */
    void cancel();
}
