package pl.bralelix.stam.notification;

import Java.PropertyEditor.CustomPropertyEditor;

import java.awt.Component;

/**
 * Edytor książki telefonicznej (LocalPhoneNumbers).
 */
public class PhoneNumbersEditor extends javax.swing.JPanel implements CustomPropertyEditor {

    private static final long serialVersionUID = 1L;

    public PhoneNumbersEditor() {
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
