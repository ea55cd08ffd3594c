package pl.bralelix.stam.notification.orange;

/**
 * Ustawienia Orange SMS (JSON przez Gson): adres usługi, klucz API i nazwa nadawcy.
 */
public class OrangeSettings {

    String url = "";
    String apiKey = "";
    String sender = "";

    public String getUrl() {
        return url;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getSender() {
        return sender;
    }
}
