/*
 * Holds SMTP server settings as package-private fields with defaults (empty host, user, password
 * and sender, port 25, no connection security, no authorization), so a deserialized object that
 * lacks a field still has a value for it; the getters only read these fields.
 */
package pl.bralelix.stam.notification.mail;

/**
 * Ustawienia serwera SMTP (JSON przez Gson).
 */
public class MailSettings {

    String host = "";
    /**
     * Port 25 is the value returned when the stored settings do not give one.
     */
    int port = 25;
    ConnectionSecurity security = ConnectionSecurity.NONE;
    AuthorizationMethod authorization = AuthorizationMethod.NONE;
    String user = "";
    String password = "";
    String from = "";

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public ConnectionSecurity getSecurity() {
        return security;
    }

    public AuthorizationMethod getAuthorization() {
        return authorization;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    /** @return adres nadawcy (From) */
    public String getFrom() {
        return from;
    }
}
