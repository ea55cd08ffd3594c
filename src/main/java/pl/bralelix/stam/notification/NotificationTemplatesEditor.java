package pl.bralelix.stam.notification;

import Java.PropertyEditor.CustomPropertyEditor;

import java.awt.Component;

/**
 * Edytor szablonów wiadomości (LocalNotificationTemplates).
 */
public class NotificationTemplatesEditor extends javax.swing.JPanel implements CustomPropertyEditor {

    private static final long serialVersionUID = 1L;

    public NotificationTemplatesEditor() {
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
    public void apply() {
        throw new UnsupportedOperationException("[notify-settings]");
    }

    @Override
    public void cancel() {
        throw new UnsupportedOperationException("[notify-settings]");
    }
}
