package pl.bralelix.stam.notification.api;

/**
 * Błąd inicjalizacji dostawcy powiadomień jego zapisanymi ustawieniami.
 */
public class InitNotificationException extends Exception {

    private static final long serialVersionUID = 1L;

    public InitNotificationException(Throwable cause) {
        super(cause);
    }
}
