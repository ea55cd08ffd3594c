package pl.bralelix.stam.notification;

/**
 * Szablon wiadomości (zapisywany przez Gson w messages.json). Treść może zawierać zmienne
 * ${...} wypełniane przez {@link StamMessage}.
 */
public class NotificationTemplate {

    private long id;
    private String name;
    private String text;

    public NotificationTemplate() {
    }

    public NotificationTemplate(long id, String name, String text) {
        this.id = id;
        this.name = name;
        this.text = text;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return name;
    }
}
