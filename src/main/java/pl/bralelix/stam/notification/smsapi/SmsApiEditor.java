/*
 * Swing form for the HTTP SMS provider's URL, bearer token and optional sender name, editing the
 * provider's package-private settings field directly. load shows the current settings, or empty
 * defaults before init. apply builds a new settings object from the fields, writes it to the
 * output stream and then installs it in the provider.
 */
package pl.bralelix.stam.notification.smsapi;

import java.io.OutputStream;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

import pl.bralelix.stam.notification.SettingsForm;
import pl.bralelix.stam.notification.api.EditorNotificationException;

/**
 * Edytor ustawień SMSAPI.
 */
class SmsApiEditor extends SettingsForm {

    private static final long serialVersionUID = 1L;

    private final SmsApiProvider provider;
    private JTextField jTextFieldUrl;
    private JPasswordField jPasswordFieldToken;
    private JTextField jTextFieldSender;

    SmsApiEditor(SmsApiProvider provider) {
        this.provider = provider;
        initComponents();
    }

    private void initComponents() {
        jTextFieldUrl = addRow("Ustawienia.adres", new JTextField());
        jPasswordFieldToken = addRow("Ustawienia.token", new JPasswordField());
        jTextFieldSender = addRow("Ustawienia.nadawca", new JTextField());
    }

    @Override
    protected void load() {
        // Before init the provider's settings are null; a fresh object supplies empty strings
        // instead.
        SmsApiSettings s = provider.settings != null ? provider.settings : new SmsApiSettings();
        jTextFieldUrl.setText(s.url);
        jPasswordFieldToken.setText(s.token);
        jTextFieldSender.setText(s.sender);
    }

    @Override
    public void apply(OutputStream out) throws EditorNotificationException {
        SmsApiSettings s = new SmsApiSettings();
        s.url = text(jTextFieldUrl);
        // The token is read as a char array from the password field and converted so it is stored
        // as a string like the other fields.
        s.token = new String(jPasswordFieldToken.getPassword());
        s.sender = text(jTextFieldSender);
        write(s, out);
        // Reached only after write returns, so a failed write leaves the provider's old settings
        // in place.
        provider.settings = s;
    }
}
