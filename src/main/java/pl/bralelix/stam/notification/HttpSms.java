package pl.bralelix.stam.notification;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.UnaryOperator;

import org.openide.util.NbBundle;

import pl.bralelix.stam.notification.api.SendNotificationException;
import pl.bralelix.stam.notification.api.SendNotificationSucceed;

/**
 * Wysyłanie SMS przez bramkę HTTP (SMSAPI, Orange): jedno żądanie, odpowiedź JSON.
 */
public final class HttpSms {

    private HttpSms() {
    }

    /**
     * @param url adres usługi
     * @param number znormalizowany numer odbiorcy
     * @param request uzupełnia żądanie (nagłówki, metoda, treść)
     */
    public static SendNotificationSucceed send(String url, String number, UnaryOperator<HttpRequest.Builder> request)
            throws SendNotificationException {
        String failed = NbBundle.getMessage(NotificationDispatcher.class, "Nieudane_wyslanie_wiadomosci", number);
        try {
            HttpResponse<String> r = HttpClient.newHttpClient().send(request.apply(HttpRequest.newBuilder(URI.create(url))
                    .timeout(Duration.ofSeconds(30))).build(), HttpResponse.BodyHandlers.ofString());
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

    public static String enc(String s) {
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
