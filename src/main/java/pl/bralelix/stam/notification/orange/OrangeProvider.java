package pl.bralelix.stam.notification.orange;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.openide.util.NbBundle;

import pl.bralelix.stam.notification.NotificationDispatcher;
import pl.bralelix.stam.notification.PhoneNumber;
import pl.bralelix.stam.notification.SettingsForm;
import pl.bralelix.stam.notification.api.InitNotificationException;
import pl.bralelix.stam.notification.api.Message;
import pl.bralelix.stam.notification.api.NotificationEditor;
import pl.bralelix.stam.notification.api.NotificationProtocol;
import pl.bralelix.stam.notification.api.NotificationProvider;
import pl.bralelix.stam.notification.api.SendNotificationException;
import pl.bralelix.stam.notification.api.SendNotificationSucceed;

/**
 * Wysyła SMS przez usługę HTTP Orange (adres i dane logowania w ustawieniach).
 */
public class OrangeProvider implements NotificationProvider {

    private static final String IDENTIFIER = "pl.bralelix.stam.notification.orange";
    /** Ustawienia (null przed init); edytor w tym pakiecie podmienia je przy zapisie. */
    OrangeSettings settings;
    private NotificationEditor editor;

    public OrangeProvider() {
    }

    @Override
    public void init(InputStream in) throws InitNotificationException {
        settings = SettingsForm.read(in, OrangeSettings.class);
    }

    @Override
    public boolean isInitialized() {
        return settings != null;
    }

    @Override
    public String getIdentifier() {
        return IDENTIFIER;
    }

    @Override
    public String getDisplayName() {
        return "Orange SMS";
    }

    @Override
    public NotificationEditor getEditor() {
        if (editor == null) {
            editor = new OrangeEditor(this);
        }
        return editor;
    }

    @Override
    public boolean isSupported(NotificationProtocol protocol) {
        return NotificationProtocol.SMS == protocol;
    }

    @Override
    public SendNotificationSucceed sendNotification(Message message) throws SendNotificationException {
        String number = PhoneNumber.normalizePhoneNumber(message.getRecipient());
        String failed = NbBundle.getMessage(NotificationDispatcher.class, "Nieudane_wyslanie_wiadomosci", number);
        String query = "?from=" + enc(settings.getSender()) + "&to=" + enc(number) + "&msg=" + enc(message.getText())
                + "&apikey=" + enc(settings.getApiKey());
        try {
            HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(settings.getUrl() + query))
                    .timeout(Duration.ofSeconds(30)).GET().build(), HttpResponse.BodyHandlers.ofString());
            String error = error(r);
            if (error != null) {
                throw new SendNotificationException(failed, error);
            }
            return new SendNotificationSucceed(NbBundle.getMessage(NotificationDispatcher.class, "Wiadomosc_wyslano", number));
        } catch (IOException | IllegalArgumentException ex) {
            throw new SendNotificationException(failed, ex.getMessage(), ex);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new SendNotificationException(failed, ex.getMessage(), ex);
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    /**
     * Błąd to status HTTP spoza 2xx albo pole error w odpowiedzi JSON (także przy 200).
     *
     * @return null, gdy wysłano; tekst błędu (pole message) albo status HTTP
     */
    private static String error(HttpResponse<String> r) {
        JsonObject o = null;
        try {
            o = JsonParser.parseString(r.body()).getAsJsonObject();
        } catch (RuntimeException ex) {
            // odpowiedź nie jest obiektem JSON
        }
        if (r.statusCode() / 100 == 2 && (o == null || !o.has("error"))) {
            return null;
        }
        return o != null && o.has("message") ? o.get("message").getAsString() : "HTTP " + r.statusCode();
    }
}
