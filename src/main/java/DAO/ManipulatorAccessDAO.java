package DAO;

import STAM.BaseObject.User;

/**
 * Dostęp operatorów do manipulatorów (klawiatur), tabela manipulator_access.
 */
public class ManipulatorAccessDAO extends DAO_2 {

    public ManipulatorAccessDAO() {
    }

    /** Usuwa dostęp operatora do manipulatorów. */
    public void delete(User user) {
        update("DELETE FROM manipulator_access WHERE user_id = ?", user.getId());
    }
}
