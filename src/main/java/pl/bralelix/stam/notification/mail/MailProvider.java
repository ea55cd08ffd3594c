/*
 * Sends e-mail over SMTP with JavaMail. Settings come from JSON in `init`, or are replaced by
 * `MailEditor` when it applies. Each `sendNotification` call builds fresh session properties from
 * the current settings, composes a UTF-8 MIME message and sends it, with credentials unless the
 * method is NONE. Any MessagingException is turned into a SendNotificationException. The editor is
 * created on first request and reused.
 */
package pl.bralelix.stam.notification.mail;

import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.openide.util.NbBundle;

import pl.bralelix.stam.notification.NotificationDispatcher;
import pl.bralelix.stam.notification.SettingsForm;
import pl.bralelix.stam.notification.api.InitNotificationException;
import pl.bralelix.stam.notification.api.Message;
import pl.bralelix.stam.notification.api.NotificationEditor;
import pl.bralelix.stam.notification.api.NotificationProtocol;
import pl.bralelix.stam.notification.api.NotificationProvider;
import pl.bralelix.stam.notification.api.SendNotificationException;
import pl.bralelix.stam.notification.api.SendNotificationSucceed;

/**
 * Wysyła powiadomienia pocztą e-mail przez serwer SMTP (JavaMail).
 */
public class MailProvider implements NotificationProvider {

    private static final String IDENTIFIER = "pl.bralelix.stam.notification.mail";
    /** Ustawienia (null przed init); edytor w tym pakiecie podmienia je przy zapisie. */
    MailSettings settings;
    /**
     * A single editor instance is kept, so its form and listeners persist between requests.
     */
    private NotificationEditor editor;

    public MailProvider() {
    }

    @Override
    public void init(InputStream in) throws InitNotificationException {
        // An empty stream yields a default `MailSettings`, so the provider then counts as
        // initialized.
        settings = SettingsForm.read(in, MailSettings.class);
    }

    @Override
    public boolean isInitialized() {
        return settings != null;
    }

    @Override
    public String getIdentifier() {
        return IDENTIFIER;
    }

    @Override
    public String getDisplayName() {
        return "E-mail (SMTP)";
    }

    @Override
    public NotificationEditor getEditor() {
        if (editor == null) {
            editor = new MailEditor(this);
        }
        return editor;
    }

    @Override
    public boolean isSupported(NotificationProtocol protocol) {
        return NotificationProtocol.EMAIL == protocol;
    }

    @Override
    public SendNotificationSucceed sendNotification(Message message) throws SendNotificationException {
        String recipient = message.getRecipient();
        // Takes one snapshot of the reference, so a send uses one consistent settings object even
        // if the editor replaces it meanwhile.
        MailSettings s = settings;
        Properties p = new Properties();
        p.put("mail.smtp.host", s.getHost());
        p.put("mail.smtp.port", String.valueOf(s.getPort()));
        // Connect and read timeouts of 15000 ms each stop an unreachable server from blocking the
        // sending thread indefinitely.
        p.put("mail.smtp.connectiontimeout", "15000");
        p.put("mail.smtp.timeout", "15000");
        // With STARTTLS, `required` makes the send fail if the server does not offer the upgrade,
        // instead of continuing in plain text. SSL_TLS encrypts from the start, and NONE sets
        // neither property.
        if (s.getSecurity() == ConnectionSecurity.STARTTLS) {
            p.put("mail.smtp.starttls.enable", "true");
            p.put("mail.smtp.starttls.required", "true");
        } else if (s.getSecurity() == ConnectionSecurity.SSL_TLS) {
            p.put("mail.smtp.ssl.enable", "true");
        }
        // A null authorization is treated as NONE. Every other method turns SMTP auth on.
        AuthorizationMethod a = s.getAuthorization() == null ? AuthorizationMethod.NONE : s.getAuthorization();
        p.put("mail.smtp.auth", String.valueOf(a != AuthorizationMethod.NONE));
        switch (a) {
            case PLAIN_TEXT:
                p.put("mail.smtp.auth.mechanisms", "LOGIN PLAIN");
                break;
            case ENCRYPTED:
                p.put("mail.smtp.auth.mechanisms", "DIGEST-MD5");
                break;
            case KERBEROS:
                // Kerberos is configured through SASL with GSSAPI rather than through
                // `auth.mechanisms`.
                p.put("mail.smtp.sasl.enable", "true");
                p.put("mail.smtp.sasl.mechanisms", "GSSAPI");
                break;
            case NTLM:
                p.put("mail.smtp.auth.mechanisms", "NTLM");
                break;
            case OAUTH2: // hasło to token dostępu
                p.put("mail.smtp.auth.mechanisms", "XOAUTH2");
                break;
            default:
                break;
        }
        try {
            MimeMessage m = new MimeMessage(Session.getInstance(p));
            // A sender address is set only when one is configured and non-empty; otherwise no From
            // is set here.
            if (s.getFrom() != null && !s.getFrom().isEmpty()) {
                m.setFrom(new InternetAddress(s.getFrom()));
            }
            // Strict parsing accepts a comma-separated list, so one recipient string can name
            // several addresses. A malformed address throws an AddressException, a
            // MessagingException, and is reported as a send failure.
            m.setRecipients(javax.mail.Message.RecipientType.TO, InternetAddress.parse(recipient, true));
            m.setSubject(NbBundle.getMessage(MailProvider.class, "MailProvider.temat"), "UTF-8");
            m.setText(message.getText(), "UTF-8");
            m.setSentDate(new Date());
            if (a == AuthorizationMethod.NONE) {
                Transport.send(m);
            } else {
                // For OAUTH2 the stored password is passed as the access token.
                Transport.send(m, s.getUser(), s.getPassword());
            }
            return new SendNotificationSucceed(NbBundle.getMessage(NotificationDispatcher.class, "Wiadomosc_wyslano", recipient));
        } catch (MessagingException ex) {
            // The user-facing text names the recipient; the JavaMail message goes into the
            // details.
            throw new SendNotificationException(NbBundle.getMessage(NotificationDispatcher.class, "Nieudane_wyslanie_wiadomosci", recipient),
                    ex.getMessage(), ex);
        }
    }
}
