package DAO;

import STAM.BaseObject.User;
import STAM.BaseObject.User2Area;
import STAM.DbRowResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Przypisania operatorów do obszarów (tabela user2area).
 */
public class User2AreaDAO extends DAO_2 {

    public User2AreaDAO() {
    }

    /** @return wszystkie przypisania */
    public List<User2Area> list() {
        List<User2Area> list = new ArrayList<User2Area>();
        for (DbRowResult r : select("SELECT id, user_id, area_id FROM user2area ORDER BY id")) {
            list.add(new User2Area(r));
        }
        return list;
    }

    /**
     * @param u2a nowe przypisanie
     * @return zapisane przypisanie z nadanym id
     */
    public User2Area insert(User2Area u2a) {
        u2a.setId(insert("INSERT INTO user2area (user_id, area_id) VALUES (?, ?)", u2a.getUserId(), u2a.getAreaId()));
        return u2a;
    }

    public void delete(User2Area u2a) {
        update("DELETE FROM user2area WHERE id = ?", u2a.getId());
    }

    /** Usuwa wszystkie przypisania operatora. */
    public void delete(User user) {
        update("DELETE FROM user2area WHERE user_id = ?", user.getId());
    }
}
