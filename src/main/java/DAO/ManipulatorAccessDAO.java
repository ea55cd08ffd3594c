package DAO;

import STAM.BaseObject.User;

/**
 * Dostęp operatorów do manipulatorów (klawiatur).
 */
public class ManipulatorAccessDAO extends DAO_2 {

    public ManipulatorAccessDAO() {
    }

    /** Usuwa dostęp operatora do manipulatorów. */
    public void delete(User user) {
        throw new UnsupportedOperationException("[users]");
    }
}
