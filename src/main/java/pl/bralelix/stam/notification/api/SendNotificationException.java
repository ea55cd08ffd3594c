package pl.bralelix.stam.notification.api;

/**
 * Nieudane wysłanie powiadomienia: komunikat dla użytkownika i opcjonalne szczegóły.
 */
public class SendNotificationException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String details;

    public SendNotificationException(String message, String details) {
        super(message);
        this.details = details;
    }

    public SendNotificationException(String message, String details, Throwable cause) {
        super(message, cause);
        this.details = details;
    }

    /**
     * @return szczegóły błędu (np. opis zwrócony przez usługę) albo null
     */
    public String getDetails() {
        return details;
    }
}
