/*
 * Runs the program's start against StandIn's server, logging in once and then running tests in
 * Order sequence, each relying on the state the previous left. Order 1 checks the main window and
 * help set, 2 the licence, 3 lines sent from the server console, 4 opens screens, and 5 logs out
 * and back in. The two tests of order 1 have no fixed order between them. Buttons are found by
 * component name, windows by scanning Window.getWindows(), and StandIn.waitFor polls until
 * conditions hold.
 */
package STAM;

import static org.junit.jupiter.api.Assertions.*;

import SOLVANO.DbDebug;
import SOLVANO.FrameMain;
import SOLVANO.FrameSub;
import SOLVANO.FrameTable;
import STAM_Components.Panels.BackupInfo;
import java.awt.Window;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The program's start against the stand-in: login, main window, server messages, log out. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DokumentLoginTest {

    private static Dokument doc;
    private static standin.StamServer server;

    @BeforeAll
    static void start() throws Exception {
        doc = StandIn.login();
        server = StandIn.server();
    }

    private static JButton button(String name) {
        // Matched by component name rather than text, so the lookup does not depend on the
        // language.
        return StandIn.find(FrameMain.getInstance(), JButton.class, b -> name.equals(b.getName()));
    }

    @Test
    @Order(1)
    void adminReachesTheMainWindowWithEveryButton() throws Exception {
        assertEquals("admin", doc.getOperator().getName());
        assertFalse(Factory.getFrameLogin().isShowing());
        assertNotNull(StandIn.find(FrameMain.getInstance(), JLabel.class, l -> "admin".equals(l.getText())));
        // The buttons are checked only once Log out is enabled, since they may not all be enabled
        // right after login.
        StandIn.waitFor(() -> button("Wyloguj").isEnabled());
        for (String b : new String[]{"Abonenci", "Stany", "Historia_zdarzen", "Uzytkownicy", "Konfiguracja",
            "Powiadomienia", "Konsola_SQL", "Wyloguj", "Zmien_uzytkownika", "Zakoncz"}) {
            assertTrue(button(b).isEnabled(), b);
        }
        // The server data must map identifier 0x1234 to this subscriber, the same one the
        // subscriber editor tests open.
        assertEquals("Bank Spółdzielczy", DAO.StoreSubscriber.getDefault().getFinder().findIdentifier(0x1234).getSubscriber().getName());
    }

    /** The help set StamHelp is found as the program looks it up and maps each context help id to a page. */
    @Test
    @Order(1)
    void theHelpSetMapsTheContextHelpIds() throws Exception {
        assertNotNull(Dokument.helpSet);
        for (String id : new String[]{"config.users", "history.comments.toevent", "history.comments.newevent"}) {
            assertTrue(Dokument.helpSet.getCombinedMap().isValidID(id, Dokument.helpSet), id);
            // Opening and closing the stream proves each page URL resolves; a missing page throws
            // an IOException and fails the test.
            Dokument.helpSet.getCombinedMap().getURLFromID(javax.help.Map.ID.create(id, Dokument.helpSet)).openStream().close();
        }
    }

    @Test
    @Order(2)
    void theLicenceIsRefusedAndNoOptionIsOn() throws Exception {
        // Waits for a journal line starting with "55" and pauses 300 ms before the licence is
        // read.
        StandIn.waitFor(() -> server.getJournal().stream().anyMatch(t -> t.startsWith("55")));
        Thread.sleep(300);
        assertFalse(doc.getLicense().isRegionalization());
        // Creating a licence from a single "LICENSE" entry still leaves regionalisation off and
        // the program not Pro.
        doc.createLicense(new String[]{"LICENSE"});
        assertFalse(doc.getLicense().isRegionalization());
        assertFalse(Dokument.isPro());
    }

    @Test
    @Order(3)
    void noteRingAndStamLinesReachTheirHandlers() throws Exception {
        // A note to admin must open the note dialog with the text after the user name.
        server.console("note 1 admin Sprawdzić obiekt 3");
        StandIn.waitFor(() -> doc.getFrameNote() != null && doc.getFrameNote().getDialogInfoNote().isShowing());
        assertEquals("Sprawdzić obiekt 3", StandIn.find(doc.getFrameNote().getDialogInfoNote(), JTextArea.class).getText());

        JLabel key = StandIn.find(FrameMain.getInstance(), JLabel.class, l -> Bundle.getString("Klucz_serwisowy").equals(l.getText()));
        // A ring ending in 5 sets statusEx to 1 and shows the service key label; one ending in 100
        // sets it back to 0 and hides it.
        server.console("ring 2 3 1 5");
        StandIn.waitFor(() -> doc.getOperator().getStatusEx() == 1 && key.isVisible());
        server.console("ring 2 3 1 100");
        StandIn.waitFor(() -> doc.getOperator().getStatusEx() == 0 && !key.isVisible());

        server.console("stam CLOSE");
        // The client's answer to "stam CLOSE" shows in the journal as "22 CLOSE".
        StandIn.waitFor(() -> server.getJournal().contains("22 CLOSE"));
        server.console("stam BACKUP true");
        // "stam BACKUP true" and "false" show and hide a window holding BackupInfo.
        StandIn.waitFor(() -> backupShowing());
        server.console("stam BACKUP false");
        StandIn.waitFor(() -> !backupShowing());
    }

    @Test
    @Order(4)
    void buttonsOpenTheirScreens() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            button("Abonenci").doClick();
            button("Stany").doClick();
            button("Konsola_SQL").doClick();
        });
        // Subscribers must reuse the document's own FrameSub, and the other two buttons must each
        // open their window.
        StandIn.waitFor(() -> StandIn.window(FrameSub.class) == doc.getFrameSub()
                && StandIn.window(FrameTable.class) != null && StandIn.window(DbDebug.class) != null);
    }

    /**
     * True while any showing window contains a BackupInfo panel.
     */
    private static boolean backupShowing() {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && StandIn.find(w, BackupInfo.class) != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    @Order(5)
    void logOutBringsTheLoginBackAndAWrongPasswordKeepsIt() throws Exception {
        SwingUtilities.invokeAndWait(() -> button("Wyloguj").doClick());
        StandIn.waitFor(() -> Factory.getFrameLogin().isShowing() && !FrameMain.getInstance().isShowing());
        // Log out must send a "41 " line to the server and drop the note frame.
        assertTrue(server.getJournal().contains("41 "));
        assertNull(doc.getFrameNote());
        // The screens opened in order 4 must close with the log out.
        StandIn.waitFor(() -> StandIn.window(DbDebug.class) == null && StandIn.window(FrameTable.class) == null);

        // A wrong password must leave the login window up, with this exact message in an option
        // pane.
        StandIn.submitLogin("zle");
        StandIn.waitFor(() -> message() != null);
        assertEquals("Błędna nazwa użytkownika lub hasło.",
                StandIn.find(message(), JOptionPane.class).getMessage());
        SwingUtilities.invokeAndWait(() -> message().dispose());
        // Waits until OK is enabled again before the next attempt.
        StandIn.waitFor(() -> Factory.getFrameLogin().isShowing() && StandIn.find(Factory.getFrameLogin(),
                JButton.class, b -> "OK".equals(b.getText())).isEnabled());
        assertFalse(FrameMain.getInstance().isShowing());

        // Logs back in with the right password, so the class ends with admin logged in.
        StandIn.submitLogin("admin");
        StandIn.waitFor(() -> FrameMain.getInstance().isShowing() && !Factory.getFrameLogin().isShowing());
        StandIn.waitFor(() -> button("Wyloguj").isEnabled());
    }

    /**
     * Returns the first showing dialog that holds a JOptionPane, or null when none shows.
     */
    private static JDialog message() {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w instanceof JDialog && StandIn.find((JDialog) w, JOptionPane.class) != null) {
                return (JDialog) w;
            }
        }
        return null;
    }
}
