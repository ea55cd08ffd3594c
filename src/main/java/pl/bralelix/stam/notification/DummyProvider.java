/*
 * Implements the "no provider" choice: it reports itself initialized and able to handle every
 * protocol, so it can be chosen anywhere, and it keeps no settings. Any send attempt fails with a
 * SendNotificationException whose texts name the recipient and the protocol. Its editor is an
 * EmptyEditor, created on first request, whose panel is blank and whose connect, apply and cancel
 * do nothing.
 */
package pl.bralelix.stam.notification;

import java.awt.Component;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JPanel;

import org.openide.util.NbBundle;

import pl.bralelix.stam.notification.api.InitNotificationException;
import pl.bralelix.stam.notification.api.Message;
import pl.bralelix.stam.notification.api.NotificationEditor;
import pl.bralelix.stam.notification.api.NotificationProtocol;
import pl.bralelix.stam.notification.api.NotificationProvider;
import pl.bralelix.stam.notification.api.SendNotificationException;
import pl.bralelix.stam.notification.api.SendNotificationSucceed;

/**
 * Wybór "brak dostawcy": nie ma ustawień i odmawia wysłania każdej wiadomości.
 */
public class DummyProvider implements NotificationProvider {

    /** Identyfikator zapisywany, gdy nie wybrano dostawcy. */
    public static final String IDENTIFIER = "none";

    /**
     * Created on the first getEditor call and reused afterwards, so every call returns the same
     * editor.
     */
    private NotificationEditor editor;

    public DummyProvider() {
    }

    @Override
    public void init(InputStream in) throws InitNotificationException {
        // brak ustawień
    }

    @Override
    public boolean isInitialized() {
        // There is nothing to load, so the provider counts as ready at once.
        return true;
    }

    @Override
    public String getIdentifier() {
        return IDENTIFIER;
    }

    @Override
    public String getDisplayName() {
        return NbBundle.getMessage(DummyProvider.class, "Sms_provider_brak");
    }

    @Override
    public NotificationEditor getEditor() {
        if (editor == null) {
            editor = new EmptyEditor();
        }
        return editor;
    }

    @Override
    public boolean isSupported(NotificationProtocol protocol) {
        // True for every protocol, so this choice can be offered for any of them.
        return true;
    }

    @Override
    public SendNotificationSucceed sendNotification(Message message) throws SendNotificationException {
        // getRecipient and getProtocol are read from the message while the exception is built, so
        // a null message ends in a NullPointerException instead.
        throw new SendNotificationException(
                NbBundle.getMessage(DummyProvider.class, "Nieudane_wyslanie_wiadomosci", message.getRecipient()),
                NbBundle.getMessage(DummyProvider.class, "Brak_dostawcy", message.getProtocol()));
    }

    /**
     * Pusty edytor: nie ma czego ustawiać ani zapisywać.
     */
    private static class EmptyEditor implements NotificationEditor {

        /**
         * Created once with the editor, so repeated getCustomEditor calls return the same
         * component.
         */
        private final JPanel panel = new JPanel();

        @Override
        public Component getCustomEditor() {
            return panel;
        }

        @Override
        public void connect() {
        }

        @Override
        public void apply(OutputStream out) {
        }

        @Override
        public void cancel() {
        }
    }
}
