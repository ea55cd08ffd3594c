/*
 * User record filled through setters, with a permissions object that every user gets at
 * construction. getPermissions is the only accessor that reads state back.
 */
package plugins;

/**
 * Użytkownik usługi REST (czytany przez {@link UserDeserializer}).
 */
public class User {

    private String id;
    private String login;
    private String firstName;
    private String lastName;
    /**
     * final and created with each User, so getPermissions never returns null and no setter can
     * replace the object.
     */
    private final Permissions permissions = new Permissions();
    private boolean active;

    /**
     * The no-argument constructor leaves every field except permissions at its default, so the
     * fields are set afterwards through the setters.
     */
    public User() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * @return uprawnienia użytkownika; nigdy null
     */
    public Permissions getPermissions() {
        return permissions;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
