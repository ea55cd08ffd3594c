/*
 * Loads JSON settings from a stream with Gson and uses them to set up a Service that sends SMS
 * over client-certificate TLS. It also creates a lazily built editor and writes settings back as
 * UTF-8 JSON. init must succeed before sendNotification, because getService throws an Error while
 * no Service exists. isInitialized only checks that settings is set, and a failed init also sets
 * settings to a new empty Settings. Only the SMS protocol is reported as supported.
 */
package pl.bralelix.stam.notification.superinfo;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.openide.util.NbBundle;

import pl.bralelix.stam.notification.PhoneNumber;
import pl.bralelix.stam.notification.api.InitNotificationException;
import pl.bralelix.stam.notification.api.Message;
import pl.bralelix.stam.notification.api.NotificationEditor;
import pl.bralelix.stam.notification.api.NotificationProtocol;
import pl.bralelix.stam.notification.api.NotificationProvider;
import pl.bralelix.stam.notification.api.SendNotificationException;
import pl.bralelix.stam.notification.api.SendNotificationSucceed;
import pl.valsaro.supera.ErrorResponseType;
import pl.valsaro.supera.ResponseException;
import pl.valsaro.supera.Service;
import pl.valsaro.supera.Settings;

public class SuperInfoProvider implements NotificationProvider {

    private static final String IDENTIFIER = "pl.valsaro.supera";
    private Service service;
    private SuperInfoEditor editor;
    private Settings settings;

    public SuperInfoProvider() {
    }

    @Override
    public void init(InputStream in) throws InitNotificationException {
        try {
            // Closing the reader at the end of the try also closes the caller's stream.
            try (Reader freader = new InputStreamReader(in, "UTF-8")) {
                settings = new GsonBuilder().setPrettyPrinting().create().fromJson(freader, Settings.class);

                initService(settings);
            }
        } catch (IOException | NoSuchAlgorithmException | KeyStoreException | UnrecoverableKeyException | KeyManagementException | CertificateException ex) {
            // After any load or TLS setup error, settings is left as an empty object so
            // getSettings and the editor still have something to work on, and the cause is
            // rethrown wrapped.
            settings = new Settings();

            throw new InitNotificationException(ex);
        }
    }

    @Override
    public boolean isInitialized() {
        return settings != null;
    }

    /**
     * Always replaces any earlier Service with a new one; if its init throws, the new Service is
     * still stored.
     */
    public void initService(Settings settings) throws NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException, KeyManagementException, IOException, CertificateException {

        service = new Service();

        service.init(settings);

    }

    public Service getService() {
        if (service == null) {
            throw new Error("Service has not been initialized.");
        }

        return service;
    }

    /**
     * Unlike getService, this creates a default Settings on first use instead of failing.
     */
    Settings getSettings() {
        if (settings == null) {
            this.settings = new Settings();
        }

        return settings;
    }

    @Override
    public String getIdentifier() {
        return IDENTIFIER;
    }

    @Override
    public String getDisplayName() {
        return Service.getDisplayName();
    }

    @Override
    public NotificationEditor getEditor() {
        // One editor is built per provider and receives this provider.
        if (editor == null) {
            editor = new SuperInfoEditor(this);
        }

        return editor;
    }

    @Override
    public boolean isSupported(NotificationProtocol protocol) {
        return NotificationProtocol.SMS == protocol;
    }

    @Override
    public SendNotificationSucceed sendNotification(Message message) throws SendNotificationException {
        // The recipient is normalized once, and the same value is used both for sending and in the
        // success or failure text.
        String phoneNumber = PhoneNumber.normalizePhoneNumber(message.getRecipient());

        try {
            getService().sendSms(new String[]{phoneNumber}, message.getText());

            return new SendNotificationSucceed(NbBundle.getMessage(SuperInfoProvider.class, "SuperInfoProvider.wiadomosc_wyslano", phoneNumber));
        } catch (IOException ex) {
            // Transport errors keep their own message and cause, with no detail text.
            throw new SendNotificationException(ex.getMessage(), null, ex);
        } catch (ResponseException ex) {
            // Joins all error descriptions with commas, so errors "A" and "B" give "A, B".
            StringBuilder m = new StringBuilder();

            for (ErrorResponseType.Error error : ex.getResponse().getErrors()) {
                if (m.length() > 0) {
                    m.append(", ");
                }

                m.append(error.getDescription());
            }

            // With no errors listed, the exception message is used; a null message is appended as
            // the text null, so the class-name fallback applies only to an empty message.
            if (m.length() == 0) {
                m.append(ex.getMessage());
            }
            if (m.length() == 0) {
                m.append(ex.getClass().getSimpleName());
            }

            throw new SendNotificationException(NbBundle.getMessage(SuperInfoProvider.class, "SuperInfoProvider.nieudana_proca_wyslania", phoneNumber), m.toString());
        }
    }

    void saveSettings(OutputStream out, Settings settings) throws IOException {
        // Closing the writer also closes the given stream, so callers cannot write to it
        // afterwards.
        try (Writer fwriter = new OutputStreamWriter(out, "UTF-8")) {
            new GsonBuilder().setPrettyPrinting().create().toJson(settings, fwriter);
        }
    }

}
