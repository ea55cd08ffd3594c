/*
 * Calls FrameMain.buttons with users carrying chosen access bits, then reads which of the named
 * buttons end up enabled.
 */
package SOLVANO;

import static org.junit.jupiter.api.Assertions.*;

import STAM.BaseObject.User;
import STAM.StandIn;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

/** FrameMain.buttons: each button by the operator's access bits. */
class FrameMainTest {

    private static final String[] NAMES = {"Abonenci", "Stany", "Historia_zdarzen", "Uzytkownicy", "Konfiguracja",
        "Powiadomienia", "Konsola_SQL", "Wyloguj", "Zmien_uzytkownika", "Zakoncz"};

    /** @return the names of the buttons enabled for an operator with that access (null: no operator) */
    private static String enabled(Integer access) throws Exception {
        // A null access passes a null user, as when no operator is logged in.
        User u = access == null ? null : new User();
        if (u != null) {
            u.setAccess(access);
        }
        // The result lists the enabled names in NAMES order, separated by single spaces.
        SwingUtilities.invokeAndWait(() -> FrameMain.getInstance().buttons(u));
        StringBuilder on = new StringBuilder();
        for (String n : NAMES) {
            if (StandIn.find(FrameMain.getInstance(), JButton.class, b -> n.equals(b.getName())).isEnabled()) {
                on.append(on.length() > 0 ? " " : "").append(n);
            }
        }
        return on.toString();
    }

    @Test
    void buttonsFollowTheAccessBits() throws Exception {
        // With no operator only Zakoncz is on. Access 0 adds five buttons, and each bit adds its
        // own buttons: the configuration bit adds three.
        assertEquals("Zakoncz", enabled(null));
        assertEquals("Abonenci Stany Wyloguj Zmien_uzytkownika Zakoncz", enabled(0));
        assertEquals("Abonenci Stany Historia_zdarzen Wyloguj Zmien_uzytkownika Zakoncz", enabled(User.ACCESS_HISTORY));
        assertEquals("Abonenci Stany Uzytkownicy Wyloguj Zmien_uzytkownika Zakoncz", enabled(User.ACCESS_USER_ACCOUNTS));
        assertEquals("Abonenci Stany Konfiguracja Powiadomienia Konsola_SQL Wyloguj Zmien_uzytkownika Zakoncz",
                enabled(User.ACCESS_SERVER_CONFIGURATION));
    }
}
