package pl.bralelix.stam.notification.mail;

import Java.PropertyEditor.CustomPropertyEditor;

import java.awt.Component;

/**
 * Wybór dostawcy poczty e-mail i edycja jego ustawień.
 */
public class MailServiceEditor extends javax.swing.JPanel implements CustomPropertyEditor {

    private static final long serialVersionUID = 1L;

    public MailServiceEditor() {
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
