package pl.bralelix.stam.notification.api;

/**
 * Protokół, którym wysyłane jest powiadomienie.
 */
public enum NotificationProtocol {
    /** Wiadomość SMS. */
    SMS,
    /** Wiadomość e-mail. */
    EMAIL
}
