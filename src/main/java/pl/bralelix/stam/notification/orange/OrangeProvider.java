/*
 * Notification provider that sends an SMS with one HTTP GET to the configured URL, with every
 * parameter in the query string. init reads the settings from a JSON stream through
 * SettingsForm.read, and isInitialized reports whether that produced a non-null object. The editor
 * that getEditor creates lazily can later replace those settings. sendNotification normalizes the
 * recipient number, builds the query and hands the full URL to HttpSms.send.
 */
package pl.bralelix.stam.notification.orange;

import java.io.InputStream;

import static pl.bralelix.stam.notification.HttpSms.enc;

import pl.bralelix.stam.notification.HttpSms;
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
    /**
     * Created on the first getEditor call and reused afterwards, so each provider has one form.
     */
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
        // Requires init to have run first: settings is read below without a null check.
        String number = PhoneNumber.normalizePhoneNumber(message.getRecipient());
        // Each value passes through enc before it is joined in. The query begins with '?', so the
        // configured URL is expected to carry no query of its own. For sender ABC and text Hi, the
        // suffix is ?from=ABC&to=<number>&msg=Hi&apikey=<key>.
        String query = "?from=" + enc(settings.getSender()) + "&to=" + enc(number) + "&msg=" + enc(message.getText())
                + "&apikey=" + enc(settings.getApiKey());
        // The lambda only selects the GET method on the request builder that HttpSms.send
        // supplies; the normalized number is passed along with the full URL.
        return HttpSms.send(settings.getUrl() + query, number, r -> r.GET());
    }
}
