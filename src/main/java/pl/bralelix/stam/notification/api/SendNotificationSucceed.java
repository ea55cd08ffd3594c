package pl.bralelix.stam.notification.api;

/**
 * Potwierdzenie udanego wysłania powiadomienia, z tekstem dla użytkownika.
 */
public class SendNotificationSucceed {

    private final String message;

    public SendNotificationSucceed(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
