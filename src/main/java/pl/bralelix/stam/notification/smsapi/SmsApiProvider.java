/*
 * Notification provider that sends an SMS as a form-encoded HTTP POST authorized by a bearer
 * token. init loads the settings from a JSON stream, and isInitialized is true once they are
 * non-null. The lazily created editor may replace the settings later. sendNotification normalizes
 * the recipient, builds the form body and lets HttpSms.send issue the request to the configured
 * URL.
 */
package pl.bralelix.stam.notification.smsapi;

import java.io.InputStream;
import java.net.http.HttpRequest;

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
 * Wysyła SMS przez usługę HTTP SMSAPI (adres i token w ustawieniach).
 */
public class SmsApiProvider implements NotificationProvider {

    private static final String IDENTIFIER = "pl.bralelix.stam.notification.smsapi";
    /** Ustawienia (null przed init); edytor w tym pakiecie podmienia je przy zapisie. */
    SmsApiSettings settings;
    /**
     * Created on the first getEditor call; later calls return the same form.
     */
    private NotificationEditor editor;

    public SmsApiProvider() {
    }

    @Override
    public void init(InputStream in) throws InitNotificationException {
        settings = SettingsForm.read(in, SmsApiSettings.class);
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
        return "SMSAPI";
    }

    @Override
    public NotificationEditor getEditor() {
        if (editor == null) {
            editor = new SmsApiEditor(this);
        }
        return editor;
    }

    @Override
    public boolean isSupported(NotificationProtocol protocol) {
        return NotificationProtocol.SMS == protocol;
    }

    @Override
    public SendNotificationSucceed sendNotification(Message message) throws SendNotificationException {
        // settings must already be set by init, since it is used below without a check.
        String number = PhoneNumber.normalizePhoneNumber(message.getRecipient());
        // The body asks for a JSON reply and UTF-8 text. from is added only when a sender is set:
        // with sender ABC the body ends in &from=ABC, while a null or empty sender leaves it
        // ending at encoding=utf-8.
        String form = "to=" + enc(number) + "&message=" + enc(message.getText()) + "&format=json&encoding=utf-8"
                + (settings.getSender() == null || settings.getSender().isEmpty() ? "" : "&from=" + enc(settings.getSender()));
        // Unlike the form values, the token goes into the Authorization header without enc. The
        // Content-Type header declares the form encoding that the body uses.
        return HttpSms.send(settings.getUrl(), number, r -> r
                .header("Authorization", "Bearer " + settings.getToken())
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)));
    }
}
