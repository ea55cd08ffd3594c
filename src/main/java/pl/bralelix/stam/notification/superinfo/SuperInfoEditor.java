/*
 * Swing form for the settings of the certificate-based SMS service: sender name, account and
 * client numbers, key store file and password, and service URL. load copies values from the
 * provider's current Settings object. apply merges the field values into that same object instead
 * of making a new one, then saves it and rebuilds the provider's service. A save failure ends
 * apply with an EditorNotificationException. A failure to create the service is only logged, so
 * settings can still be stored when the service cannot start yet.
 */
package pl.bralelix.stam.notification.superinfo;

import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

import pl.bralelix.stam.notification.SettingsForm;
import pl.bralelix.stam.notification.api.EditorNotificationException;
import pl.valsaro.supera.Settings;

/**
 * Edytor ustawień dostawcy T-Mobile Super Info.
 */
public class SuperInfoEditor extends SettingsForm {

    private static final long serialVersionUID = 1L;

    private final SuperInfoProvider provider;
    private JTextField jTextFieldSender;
    private JTextField jTextFieldAccount;
    private JTextField jTextFieldClient;
    private JTextField jTextFieldKeyStore;
    private JPasswordField jPasswordFieldKeyStore;
    private JTextField jTextFieldUrl;

    public SuperInfoEditor(SuperInfoProvider provider) {
        this.provider = provider;
        initComponents();
    }

    private void initComponents() {
        jTextFieldSender = addRow("Ustawienia.nadawca", new JTextField());
        jTextFieldAccount = addRow("Ustawienia.numer_konta", new JTextField());
        jTextFieldClient = addRow("Ustawienia.numer_klienta", new JTextField());
        jTextFieldKeyStore = addRow("Ustawienia.certyfikat", new JTextField());
        jPasswordFieldKeyStore = addRow("Ustawienia.haslo_certyfikatu", new JPasswordField());
        jTextFieldUrl = addRow("Ustawienia.adres", new JTextField());
    }

    @Override
    protected void load() {
        // There is no null check, so the provider must already hold a Settings object. The getters
        // give an empty password and the default URL when those are unset.
        Settings s = provider.getSettings();
        jTextFieldSender.setText(s.getSenderDisplayName());
        jTextFieldAccount.setText(s.getAccountNumber());
        jTextFieldClient.setText(s.getClientNumber());
        jTextFieldKeyStore.setText(s.getClientKeyStoreFile());
        jPasswordFieldKeyStore.setText(s.getClientKeyStorePass());
        jTextFieldUrl.setText(s.getServiceUrl());
    }

    /**
     * Wpisuje pola do ustawień dostawcy (Gson, jak przy wczytaniu), zapisuje je do strumienia i
     * odnawia usługę; usługa, której nie da się utworzyć (np. brak certyfikatu), jest tylko
     * odnotowana w dzienniku.
     */
    @Override
    public void apply(OutputStream out) throws EditorNotificationException {
        // The property names must match the Settings field names, because Gson maps JSON
        // properties to fields by name during the merge below.
        JsonObject o = new JsonObject();
        o.addProperty("senderDisplayName", text(jTextFieldSender));
        o.addProperty("accountNumber", text(jTextFieldAccount));
        o.addProperty("clientNumber", text(jTextFieldClient));
        o.addProperty("clientKeyStoreFile", text(jTextFieldKeyStore));
        o.addProperty("clientKeyStorePass", new String(jPasswordFieldKeyStore.getPassword()));
        o.addProperty("serviceUrl", text(jTextFieldUrl));
        final Settings s = provider.getSettings();
        // The InstanceCreator returns the existing object, so Gson writes the six properties into
        // it instead of building a new Settings. The provider's settings therefore change in place
        // before saving, and they stay changed even if saving fails.
        new GsonBuilder().registerTypeAdapter(Settings.class, (InstanceCreator<Settings>) t -> s).create().fromJson(o, Settings.class);
        try {
            provider.saveSettings(out, s);
        } catch (IOException ex) {
            // The IOException is wrapped so the editor's caller sees the declared exception type,
            // with the same message.
            throw new EditorNotificationException(ex.getMessage(), ex);
        }
        try {
            // Runs only after a successful save, because the save branch above throws on failure.
            provider.initService(s);
        } catch (Exception ex) {
            // Every exception is caught here, runtime ones included, and logged at WARNING, so
            // apply returns normally.
            Logger.getLogger(SuperInfoEditor.class.getName()).log(Level.WARNING, ex.toString(), ex);
        }
    }
}
