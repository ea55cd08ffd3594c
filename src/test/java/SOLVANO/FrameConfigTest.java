/*
 * Creates a temporary directory of device files and passes it through the standin.dev property
 * before logging in. It then opens FrameConfig from the main window's Konfiguracja button. Tests
 * set controls found by component name, press save, and read the config table back through
 * ConfigDAO or plain SQL. The com combo must track files added to and removed from the directory,
 * and its listeners must be called on the Swing thread.
 */
package SOLVANO;

import static org.junit.jupiter.api.Assertions.*;

import DAO.ConfigDAO;
import STAM.BaseObject.Config;
import STAM.StandIn;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The station configuration window opened from the main window: cards, COM ports, the SMS sender. */
class FrameConfigTest {

    private static Path dev;
    private static FrameConfig frame;

    @BeforeAll
    static void open() throws Exception {
        // The port list at 363 excludes the console file, so only some file names count as ports.
        dev = Files.createTempDirectory("dev");
        for (String port : new String[]{"ttyS0", "ttyUSB0", "ttyUSB1", "ttyACM1", "console"}) {
            Files.createFile(dev.resolve(port));
        }
        System.setProperty("standin.dev", dev.toString());
        StandIn.login();
        show();
    }

    private static void show() throws Exception {
        SwingUtilities.invokeAndWait(() -> ((JButton) FrameHistoryTest.named(FrameMain.getInstance(), "Konfiguracja")).doClick());
        // The window may appear after the click returns, so the test polls for it before keeping a
        // reference.
        StandIn.waitFor(() -> StandIn.window(FrameConfig.class) != null);
        frame = StandIn.window(FrameConfig.class);
    }

    private static Object named(String name) {
        return FrameHistoryTest.named(frame, name);
    }

    @Test
    void aCardEditedAndSavedIsReadBackByListCard() throws Exception {
        // Picks the second card, sets ring to 5 and port ttyUSB1, then saves. listCard must return
        // that card as "2 ttyUSB1 5" and the first card unchanged.
        SwingUtilities.invokeAndWait(() -> {
            ((JComboBox<?>) named("card")).setSelectedIndex(1);
            ((JSpinner) named("ring")).setValue(5);
            JComboBox<?> com = (JComboBox<?>) named("com");
            // The loop does not stop at a match; only one item has that name.
            for (int i = 0; i < com.getItemCount(); i++) {
                if (com.getItemAt(i).toString().equals("ttyUSB1")) {
                    com.setSelectedIndex(i);
                }
            }
            ((JButton) named("save")).doClick();
        });
        List<String> cards = new ArrayList<>();
        for (Config c : new ConfigDAO().listCard()) {
            cards.add(c.getValue() + " " + c.getSerial() + " " + c.getRing());
        }
        assertEquals(List.of("1 ttyS0 2", "2 ttyUSB1 5"), cards);
    }

    @Test
    void thePortListFollowsTheStandIn() throws Exception {
        // Expected in alphabetical order, without the console file.
        assertEquals(List.of("ttyACM1", "ttyS0", "ttyUSB0", "ttyUSB1"), ports());
        List<String> offSwingThread = new ArrayList<>();
        Config.ComPorts.getDefault().addPropertyChangeListener(e -> {
            if (!SwingUtilities.isEventDispatchThread()) {
                offSwingThread.add(Thread.currentThread().getName());
            }
        });
        Files.createFile(dev.resolve("ttyACM0"));
        Files.delete(dev.resolve("ttyACM1"));
        // After ttyACM0 is created and ttyACM1 deleted, the new port shows up, and the deleted one
        // stays listed with a trailing "?".
        StandIn.waitFor(() -> ports().equals(List.of("ttyACM0", "ttyACM1?", "ttyS0", "ttyUSB0", "ttyUSB1")));
        assertEquals(List.of(), offSwingThread, "the refresher changes the port list on the Swing thread");
    }

    @Test
    void theSmsSenderRowRoundTrips() throws Exception {
        // Saving twice with the same address must update one row, not add another.
        for (String phone : new String[]{"+48600100200", "+48600100300"}) {
            SwingUtilities.invokeAndWait(() -> {
                ((JSpinner) named("smsAddress")).setValue(3);
                ((JTextField) named("smsPhone")).setText(phone);
                ((JCheckBox) named("smsForward")).setSelected(true);
                ((JButton) named("save")).doClick();
            });
        }
        try (ResultSet rs = StandIn.server().getDatabase().createStatement()
                .executeQuery("SELECT kind, version, beeper FROM config WHERE name = 'senderSMS'")) {
            assertTrue(rs.next());
            // In the config row, kind holds the address, version the phone and beeper the forward
            // flag.
            assertEquals(List.of(3, "+48600100300", true), List.of(rs.getInt(1), rs.getString(2), rs.getBoolean(3)));
            assertFalse(rs.next());
        }
        // Hides and reopens the window, so the checks below read what the form loads from stored
        // config.
        SwingUtilities.invokeAndWait(() -> frame.setVisible(false));
        show();
        assertEquals("+48600100300", ((JTextField) named("smsPhone")).getText());
        assertEquals(3, ((JSpinner) named("smsAddress")).getValue());
        assertTrue(((JCheckBox) named("smsForward")).isSelected());
    }

    private static List<String> ports() {
        // Item strings in combo order.
        JComboBox<?> com = (JComboBox<?>) named("com");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < com.getItemCount(); i++) {
            names.add(com.getItemAt(i).toString());
        }
        return names;
    }
}
