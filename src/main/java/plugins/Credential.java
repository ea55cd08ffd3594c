package plugins;

/**
 * Wynik logowania do usługi REST: token i zalogowany użytkownik.
 */
public class Credential {

    private final String token;
    private final User user;

    public Credential(String token, User user) {
        this.token = token;
        this.user = user;
    }

    public String getToken() {
        return token;
    }
}
