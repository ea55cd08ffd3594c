package pl.bralelix.stam.notification.mail;

/**
 * Zabezpieczenie połączenia z serwerem SMTP.
 */
public enum ConnectionSecurity {
    /** Połączenie bez szyfrowania. */
    NONE,
    /** Połączenie nieszyfrowane przełączane na TLS poleceniem STARTTLS. */
    STARTTLS,
    /** Połączenie szyfrowane SSL/TLS od początku. */
    SSL_TLS
}
