/*
 * Swing form for the HTTP SMS provider's URL, API key and sender name. It works directly on the
 * package-private settings field of the provider that created it. load fills the fields from the
 * provider's settings, or from a fresh default object when init has not run. apply builds a new
 * settings object from the fields, writes it to the stream, and only then puts it into the
 * provider.
 */
package pl.bralelix.stam.notification.orange;

import java.io.OutputStream;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

import pl.bralelix.stam.notification.SettingsForm;
import pl.bralelix.stam.notification.api.EditorNotificationException;

/**
 * Edytor ustawień Orange SMS.
 */
class OrangeEditor extends SettingsForm {

    private static final long serialVersionUID = 1L;

    private final OrangeProvider provider;
    private JTextField jTextFieldUrl;
    private JPasswordField jPasswordFieldApiKey;
    private JTextField jTextFieldSender;

    OrangeEditor(OrangeProvider provider) {
        this.provider = provider;
        initComponents();
    }

    private void initComponents() {
        jTextFieldUrl = addRow("Ustawienia.adres", new JTextField());
        jPasswordFieldApiKey = addRow("Ustawienia.klucz_api", new JPasswordField());
        jTextFieldSender = addRow("Ustawienia.nadawca", new JTextField());
    }

    @Override
    protected void load() {
        // A null settings field means init has not run; a new object gives empty strings to the
        // fields instead of nulls.
        OrangeSettings s = provider.settings != null ? provider.settings : new OrangeSettings();
        jTextFieldUrl.setText(s.url);
        jPasswordFieldApiKey.setText(s.apiKey);
        jTextFieldSender.setText(s.sender);
    }

    @Override
    public void apply(OutputStream out) throws EditorNotificationException {
        OrangeSettings s = new OrangeSettings();
        s.url = text(jTextFieldUrl);
        // getPassword returns a char array, so it is turned into a String to be stored with the
        // other fields.
        s.apiKey = new String(jPasswordFieldApiKey.getPassword());
        s.sender = text(jTextFieldSender);
        write(s, out);
        // If write throws, this line is not reached and the provider keeps its previous settings.
        provider.settings = s;
    }
}
