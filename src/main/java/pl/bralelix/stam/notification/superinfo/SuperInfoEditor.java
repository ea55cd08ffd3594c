package pl.bralelix.stam.notification.superinfo;

import java.awt.Component;
import java.io.OutputStream;

import pl.bralelix.stam.notification.api.EditorNotificationException;
import pl.bralelix.stam.notification.api.NotificationEditor;

/**
 * Edytor ustawień dostawcy T-Mobile Super Info.
 */
public class SuperInfoEditor extends javax.swing.JPanel implements NotificationEditor {

    private static final long serialVersionUID = 1L;

    private final SuperInfoProvider provider;

    public SuperInfoEditor(SuperInfoProvider provider) {
        this.provider = provider;
    }

    @Override
    public Component getCustomEditor() {
        return this;
    }

    @Override
    public void connect() {
        throw new UnsupportedOperationException("[notify-settings]");
    }

    @Override
    public void apply(OutputStream out) throws EditorNotificationException {
        throw new UnsupportedOperationException("[notify-settings]");
    }

    @Override
    public void cancel() throws EditorNotificationException {
        throw new UnsupportedOperationException("[notify-settings]");
    }
}
