package pl.bralelix.stam.notification.api;

import java.awt.Component;
import java.io.OutputStream;

/**
 * Edytor ustawień dostawcy powiadomień. Zmiana poprawności zgłaszana jest na komponencie
 * edytora jako zdarzenie właściwości "valid".
 */
public interface NotificationEditor {

    /**
     * @return komponent edytora
     */
    Component getCustomEditor();

    /**
     * Wczytuje do edytora bieżące ustawienia dostawcy.
     */
    void connect();

    /**
     * Zapisuje ustawienia z edytora do dostawcy i do strumienia.
     *
     * @param out strumień, do którego zapisywane są ustawienia
     * @throws EditorNotificationException gdy ustawień nie da się zapisać
     */
    void apply(OutputStream out) throws EditorNotificationException;

    /**
     * Porzuca zmiany wprowadzone w edytorze.
     *
     * @throws EditorNotificationException gdy nie da się przywrócić ustawień
     */
    void cancel() throws EditorNotificationException;
}
