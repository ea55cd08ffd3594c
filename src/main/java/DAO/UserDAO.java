package DAO;

import STAM.BaseObject.User;

import java.util.List;

/**
 * Konta operatorów.
 */
public class UserDAO extends DAO_2 {

    public UserDAO() {
    }

    /** @return wszyscy operatorzy */
    public List<User> list() {
        throw new UnsupportedOperationException("[users]");
    }

    /**
     * @param user nowy operator
     * @return zapisany operator z nadanym id
     */
    public User insert(User user) {
        throw new UnsupportedOperationException("[users]");
    }

    public void update(User user) {
        throw new UnsupportedOperationException("[users]");
    }

    public void delete(User user) {
        throw new UnsupportedOperationException("[users]");
    }

    /**
     * @param start true na początku, false na końcu edycji kont operatorów
     */
    public void startEdit(boolean start) {
        throw new UnsupportedOperationException("[users]");
    }

    /**
     * @param name nazwa operatora
     * @param password hasło
     * @return zalogowany operator albo null, gdy nazwa lub hasło są błędne
     */
    public User getLoggedUser(String name, String password) {
        throw new UnsupportedOperationException("[login]");
    }
}
