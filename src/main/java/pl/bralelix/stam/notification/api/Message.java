package pl.bralelix.stam.notification.api;

/**
 * Powiadomienie do wysłania: odbiorca, treść, protokół i skrzynka nadawcza.
 */
public class Message {

    private final String recipient;
    private final String text;
    private final NotificationProtocol protocol;
    private final String outbox;

    /**
     * @param recipient numer telefonu albo adres e-mail odbiorcy
     * @param text treść wiadomości
     * @param protocol protokół wysyłki
     * @param outbox skrzynka ("text", "control") albo null
     */
    public Message(String recipient, String text, NotificationProtocol protocol, String outbox) {
        this.recipient = recipient;
        this.text = text;
        this.protocol = protocol;
        this.outbox = outbox;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getText() {
        return text;
    }

    public NotificationProtocol getProtocol() {
        return protocol;
    }

    public String getOutbox() {
        return outbox;
    }
}
