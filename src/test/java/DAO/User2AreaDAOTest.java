package DAO;

import static org.junit.jupiter.api.Assertions.*;

import STAM.BaseObject.Area;
import STAM.BaseObject.User;
import STAM.BaseObject.User2Area;
import STAM.StandIn;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Area links and keypad access of an operator (Pro mode only, so no screen reaches them here). */
class User2AreaDAOTest {

    @BeforeAll
    static void connect() throws Exception {
        StandIn.connect();
    }

    private static User2Area link(int user, int area) {
        User2Area u2a = new User2Area();
        u2a.setUserId(user);
        u2a.setAreaId(area);
        return new User2AreaDAO().insert(u2a);
    }

    private static int count(String sql) throws Exception {
        try (Statement st = StandIn.server().getDatabase().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void areasAreReadFromTheDatabaseAndLinksStoredListedAndDeleted() throws Exception {
        List<String> names = new ArrayList<>();
        for (Area a : AreaStore.getDefault().values()) {
            names.add(a.getName());
        }
        assertEquals(List.of("Centrum", "Północ", "Południe"), names);

        User user = User.createUser();
        user.setName("jan");
        user = new UserDAO().insert(user);
        User2Area first = link(user.getId(), 1);
        User2Area second = link(user.getId(), 2);
        link(user.getId() + 1000, 3);
        assertNotEquals(first.getId(), second.getId());

        User listed = new User();
        for (User2Area u2a : new User2AreaDAO().list()) {
            if (u2a.getUserId() == user.getId()) {
                listed.addUser2Area(u2a);
            }
        }
        assertTrue(listed.isArea(1) && listed.isArea(2) && !listed.isArea(3));

        new User2AreaDAO().delete(listed.getUser2Area(1));
        assertEquals(1, count("SELECT COUNT(*) FROM user2area WHERE user_id = " + user.getId()));
        new User2AreaDAO().delete(user);
        assertEquals(0, count("SELECT COUNT(*) FROM user2area WHERE user_id = " + user.getId()));
        assertEquals(1, count("SELECT COUNT(*) FROM user2area"), "links of other users stay");
    }

    @Test
    void keypadAccessOfAnOperatorIsDeleted() throws Exception {
        StandIn.server().getDatabase().createStatement().execute("INSERT INTO manipulator_access (user_id) VALUES (7), (8)");
        User user = new User();
        user.setId(7);
        new ManipulatorAccessDAO().delete(user);
        assertEquals(0, count("SELECT COUNT(*) FROM manipulator_access WHERE user_id = 7"));
        assertEquals(1, count("SELECT COUNT(*) FROM manipulator_access"));
    }
}
