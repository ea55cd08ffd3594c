package pl.bralelix.stam.notification.api;

/**
 * Błąd edytora ustawień dostawcy powiadomień (zapis lub wycofanie ustawień).
 */
public class EditorNotificationException extends Exception {

    private static final long serialVersionUID = 1L;

    public EditorNotificationException(String message) {
        super(message);
    }

    public EditorNotificationException(String message, Throwable cause) {
        super(message, cause);
    }
}
