/*
 * Form for the SMTP settings of a `MailProvider`. Rows are added in display order through
 * `addRow`. `load` copies the provider's current settings, or defaults before init, into the
 * fields. `apply` checks the port, builds a new `MailSettings` from the fields, writes it as JSON
 * to the given stream and only then hands it to the provider.
 */
package pl.bralelix.stam.notification.mail;

import Util.IntegerVerifier;

import java.io.OutputStream;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.openide.util.NbBundle;

import pl.bralelix.beans.controls.ObjectComboBox;
import pl.bralelix.stam.notification.SettingsForm;
import pl.bralelix.stam.notification.api.EditorNotificationException;

/**
 * Edytor ustawień serwera SMTP dostawcy {@link MailProvider}.
 */
class MailEditor extends SettingsForm {

    private static final long serialVersionUID = 1L;

    private final MailProvider provider;
    private JTextField jTextFieldHost;
    private JTextField jTextFieldPort;
    private JComboBox<ConnectionSecurity> jComboBoxSecurity;
    private ObjectComboBox<AuthorizationMethod> jComboBoxAuthorization;
    private JTextField jTextFieldUser;
    private JPasswordField jPasswordField;
    private JTextField jTextFieldSender;

    MailEditor(MailProvider provider) {
        this.provider = provider;
        initComponents();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void initComponents() {
        jTextFieldHost = addRow("Ustawienia.serwer", new JTextField());
        jTextFieldPort = addRow("Ustawienia.port", new JTextField());
        // The same verifier is consulted again in `apply`, which blocks saving a port outside 1 to
        // 65535.
        jTextFieldPort.setInputVerifier(new IntegerVerifier(1, 65535));
        jComboBoxSecurity = addRow("Ustawienia.zabezpieczenie", new JComboBox<>(ConnectionSecurity.values()));
        jComboBoxAuthorization = new ObjectComboBox<>();
        // The raw `DefaultComboBoxModel` of the enum values is why the unchecked and rawtypes
        // warnings are suppressed.
        jComboBoxAuthorization.setModel(new DefaultComboBoxModel(AuthorizationMethod.values()));
        addRow("Ustawienia.uwierzytelnianie", jComboBoxAuthorization);
        jTextFieldUser = addRow("Ustawienia.uzytkownik", new JTextField());
        jPasswordField = addRow("Ustawienia.haslo", new JPasswordField());
        jTextFieldSender = addRow("Ustawienia.nadawca", new JTextField());
    }

    @Override
    protected void load() {
        // Before `init` the provider has no settings, so a new `MailSettings` supplies the values
        // shown.
        MailSettings s = provider.settings != null ? provider.settings : new MailSettings();
        jTextFieldHost.setText(s.host);
        jTextFieldPort.setText(String.valueOf(s.port));
        jComboBoxSecurity.setSelectedItem(s.security);
        jComboBoxAuthorization.setSelectedItem(s.authorization);
        jTextFieldUser.setText(s.user);
        jPasswordField.setText(s.password);
        jTextFieldSender.setText(s.from);
    }

    @Override
    public void apply(OutputStream out) throws EditorNotificationException {
        // A port the verifier rejects raises an EditorNotificationException that quotes the field
        // text, and nothing is written.
        if (!jTextFieldPort.getInputVerifier().verify(jTextFieldPort)) {
            throw new EditorNotificationException(NbBundle.getMessage(SettingsForm.class, "Ustawienia.zly_port", jTextFieldPort.getText()));
        }
        MailSettings s = new MailSettings();
        s.host = text(jTextFieldHost);
        s.port = Integer.parseInt(text(jTextFieldPort));
        s.security = (ConnectionSecurity) jComboBoxSecurity.getSelectedItem();
        s.authorization = jComboBoxAuthorization.getSelectedValue();
        s.user = text(jTextFieldUser);
        // The password is taken exactly as typed; unlike the other fields it is not trimmed.
        s.password = new String(jPasswordField.getPassword());
        s.from = text(jTextFieldSender);
        // The settings are written before being assigned. If writing throws, the exception
        // propagates and the provider keeps its previous settings.
        write(s, out);
        provider.settings = s;
    }
}
