package pl.bralelix.stam.notification.api;

import java.io.InputStream;

/**
 * Dostawca powiadomień (SMS, e-mail). Implementacje muszą mieć publiczny konstruktor
 * bezargumentowy, bo rejestr tworzy je przez refleksję.
 */
public interface NotificationProvider {

    /**
     * Inicjalizuje dostawcę zapisanymi ustawieniami.
     *
     * @param in strumień z ustawieniami
     * @throws InitNotificationException gdy ustawień nie da się wczytać lub użyć
     */
    void init(InputStream in) throws InitNotificationException;

    /**
     * @return true, gdy dostawca ma już ustawienia
     */
    boolean isInitialized();

    /**
     * @return stały identyfikator dostawcy, pod którym zapisywany jest wybór
     */
    String getIdentifier();

    /**
     * @return nazwa wyświetlana użytkownikowi
     */
    String getDisplayName();

    /**
     * @return edytor ustawień dostawcy
     */
    NotificationEditor getEditor();

    /**
     * @param protocol protokół
     * @return true, gdy dostawca obsługuje dany protokół
     */
    boolean isSupported(NotificationProtocol protocol);

    /**
     * Wysyła wiadomość.
     *
     * @param message wiadomość
     * @return potwierdzenie wysłania
     * @throws SendNotificationException gdy wysłanie się nie powiodło
     */
    SendNotificationSucceed sendNotification(Message message) throws SendNotificationException;
}
