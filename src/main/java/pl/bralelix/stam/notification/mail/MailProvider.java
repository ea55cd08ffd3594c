package pl.bralelix.stam.notification.mail;

import java.io.InputStream;

import pl.bralelix.stam.notification.api.InitNotificationException;
import pl.bralelix.stam.notification.api.Message;
import pl.bralelix.stam.notification.api.NotificationEditor;
import pl.bralelix.stam.notification.api.NotificationProtocol;
import pl.bralelix.stam.notification.api.NotificationProvider;
import pl.bralelix.stam.notification.api.SendNotificationException;
import pl.bralelix.stam.notification.api.SendNotificationSucceed;

/**
 * Wysyła powiadomienia pocztą e-mail przez serwer SMTP (JavaMail).
 */
public class MailProvider implements NotificationProvider {

    private static final String IDENTIFIER = "pl.bralelix.stam.notification.mail";

    public MailProvider() {
    }

    @Override
    public void init(InputStream in) throws InitNotificationException {
        throw new UnsupportedOperationException("[notify-settings]");
    }

    @Override
    public boolean isInitialized() {
        throw new UnsupportedOperationException("[notify-settings]");
    }

    @Override
    public String getIdentifier() {
        return IDENTIFIER;
    }

    @Override
    public String getDisplayName() {
        return "E-mail (SMTP)";
    }

    @Override
    public NotificationEditor getEditor() {
        throw new UnsupportedOperationException("[notify-settings]");
    }

    @Override
    public boolean isSupported(NotificationProtocol protocol) {
        return NotificationProtocol.EMAIL == protocol;
    }

    @Override
    public SendNotificationSucceed sendNotification(Message message) throws SendNotificationException {
        throw new UnsupportedOperationException("[notify-send]");
    }
}
