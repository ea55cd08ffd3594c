package pl.bralelix.stam.notification;

import DAO.DAO_2;

import STAM.DbRowResult;

import java.util.Base64;
import java.util.List;

import pl.bralelix.stam.notification.api.EditorNotificationException;
import pl.bralelix.stam.notification.api.NotificationProtocol;
import pl.bralelix.stam.notification.api.NotificationProvider;

/**
 * Zapisany wybór dostawcy powiadomień i jego ustawienia (bajty) dla protokołu i skrzynki: jeden
 * wiersz tabeli notification na protokół i skrzynkę, ustawienia w Base64.
 */
public class NotificationDAO extends DAO_2 {

    private final NotificationProtocol protocol;
    private final String outbox;

    /**
     * @param protocol protokół
     * @param outbox skrzynka ("text", "control") albo null
     */
    public NotificationDAO(NotificationProtocol protocol, String outbox) {
        this.protocol = protocol;
        this.outbox = outbox == null ? "" : outbox;
    }

    private DbRowResult row() {
        List<DbRowResult> rows = select("SELECT provider, settings FROM notification WHERE protocol = ? AND outbox = ?",
                protocol.name(), outbox);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * @return identyfikator zapisanego dostawcy albo null, gdy nie wybrano żadnego
     */
    public String getProviderIdentifier() {
        DbRowResult r = row();
        return r == null ? null : r.getString();
    }

    /**
     * @param provider dostawca
     * @return zapisane ustawienia dostawcy albo null, gdy ich nie ma (lub zapisano innego dostawcę)
     */
    public byte[] getSettings(NotificationProvider provider) {
        DbRowResult r = row();
        if (r == null || !provider.getIdentifier().equals(r.getString())) {
            return null;
        }
        String s = r.getString();
        return s == null ? null : Base64.getDecoder().decode(s);
    }

    /**
     * Zapisuje dostawcę jako wybranego dla protokołu i skrzynki, razem z jego ustawieniami.
     *
     * @param provider dostawca
     * @param settings ustawienia
     * @throws EditorNotificationException gdy zapis się nie powiódł
     */
    public void save(NotificationProvider provider, byte[] settings) throws EditorNotificationException {
        String s = Base64.getEncoder().encodeToString(settings == null ? new byte[0] : settings);
        try {
            if (update("UPDATE notification SET provider = ?, settings = ? WHERE protocol = ? AND outbox = ?",
                    provider.getIdentifier(), s, protocol.name(), outbox) == 0) {
                update("INSERT INTO notification (protocol, outbox, provider, settings) VALUES (?, ?, ?, ?)",
                        protocol.name(), outbox, provider.getIdentifier(), s);
            }
        } catch (DbException ex) {
            throw new EditorNotificationException(ex.getMessage(), ex);
        }
    }
}
