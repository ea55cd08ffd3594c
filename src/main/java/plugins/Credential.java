package plugins;

/**
 * Wynik logowania do usługi REST: token i zalogowany użytkownik.
 */
public class Credential {

    private String token;
    private User user;

    public Credential() {
    }

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }
}
