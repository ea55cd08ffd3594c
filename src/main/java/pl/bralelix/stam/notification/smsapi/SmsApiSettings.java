package pl.bralelix.stam.notification.smsapi;

/**
 * Ustawienia SMSAPI (JSON przez Gson): adres usługi, token i nazwa nadawcy.
 */
public class SmsApiSettings {

    String url = "";
    String token = "";
    String sender = "";

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }

    public String getSender() {
        return sender;
    }
}
