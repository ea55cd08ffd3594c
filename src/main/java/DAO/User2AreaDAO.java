package DAO;

import STAM.BaseObject.User;
import STAM.BaseObject.User2Area;

import java.util.List;

/**
 * Przypisania operatorów do obszarów.
 */
public class User2AreaDAO extends DAO_2 {

    public User2AreaDAO() {
    }

    /** @return wszystkie przypisania */
    public List<User2Area> list() {
        throw new UnsupportedOperationException("[users]");
    }

    /**
     * @param u2a nowe przypisanie
     * @return zapisane przypisanie
     */
    public User2Area insert(User2Area u2a) {
        throw new UnsupportedOperationException("[users]");
    }

    public void delete(User2Area u2a) {
        throw new UnsupportedOperationException("[users]");
    }

    /** Usuwa wszystkie przypisania operatora. */
    public void delete(User user) {
        throw new UnsupportedOperationException("[users]");
    }
}
