package pl.bralelix.stam.notification.orange;

import java.io.InputStream;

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

    public OrangeProvider() {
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
        return "Orange SMS";
    }

    @Override
    public NotificationEditor getEditor() {
        throw new UnsupportedOperationException("[notify-settings]");
    }

    @Override
    public boolean isSupported(NotificationProtocol protocol) {
        return NotificationProtocol.SMS == protocol;
    }

    @Override
    public SendNotificationSucceed sendNotification(Message message) throws SendNotificationException {
        throw new UnsupportedOperationException("[notify-send]");
    }
}
