package pl.bralelix.stam.notification;

import pl.bralelix.stam.notification.api.EditorNotificationException;
import pl.bralelix.stam.notification.api.NotificationProtocol;
import pl.bralelix.stam.notification.api.NotificationProvider;

/**
 * Zapisany wybór dostawcy powiadomień i jego ustawienia (bajty) dla protokołu i skrzynki.
 */
public class NotificationDAO {

    private final NotificationProtocol protocol;
    private final String outbox;

    /**
     * @param protocol protokół
     * @param outbox skrzynka ("text", "control") albo null
     */
    public NotificationDAO(NotificationProtocol protocol, String outbox) {
        this.protocol = protocol;
        this.outbox = outbox;
    }

    /**
     * @return identyfikator zapisanego dostawcy albo null, gdy nie wybrano żadnego
     */
    public String getProviderIdentifier() {
        throw new UnsupportedOperationException("[notify-settings]");
    }

    /**
     * @param provider dostawca
     * @return zapisane ustawienia dostawcy albo null, gdy ich nie ma
     */
    public byte[] getSettings(NotificationProvider provider) {
        throw new UnsupportedOperationException("[notify-settings]");
    }

    /**
     * Zapisuje dostawcę jako wybranego dla protokołu i skrzynki, razem z jego ustawieniami.
     *
     * @param provider dostawca
     * @param settings ustawienia
     * @throws EditorNotificationException gdy zapis się nie powiódł
     */
    public void save(NotificationProvider provider, byte[] settings) throws EditorNotificationException {
        throw new UnsupportedOperationException("[notify-settings]");
    }
}
