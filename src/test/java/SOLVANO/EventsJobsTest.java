/*
 * Drives the client after StandIn.login() and follows events end to end. Each event is injected
 * through the server console, and the tests then watch it reach EventsStorage, the two tables of
 * the States window and the handling dialog. They also check what the server stored in its
 * database and journal. Helpers walk the Swing component tree, run work on the event thread
 * through edt, and poll with StandIn.waitFor. The server and storage are static and shared by
 * every test in the class.
 */
package SOLVANO;

import static org.junit.jupiter.api.Assertions.*;

import DAO.StoreSubscriber;
import STAM.BaseObject.Subscriber;
import STAM.BaseObject.Zdarzenie;
import STAM.Bundle;
import STAM.EventsStorage;
import STAM.StandIn;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.StamServer;

/** The event jobs after a real login against the stand-in: states, reminders, delays, comments. */
class EventsJobsTest {

    /**
     * Both are set once in login, before any test runs.
     */
    private static StamServer server;
    private static EventsStorage storage;

    @BeforeAll
    static void login() throws Exception {
        StandIn.login();
        server = StandIn.server();
        storage = EventsStorage.getInstance();
    }

    /** Runs c on the EDT and returns its result. */
    @SuppressWarnings("unchecked")
    static <T> T edt(Callable<T> c) {
        // The one-element array carries the result out of the lambda. invokeAndWait returns only
        // after the Runnable has run, so the test thread can read r[0] safely. A checked exception
        // from c is wrapped, reaches the caller through invokeAndWait, and fails the test as an
        // AssertionError.
        Object[] r = new Object[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    r[0] = c.call();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
        return (T) r[0];
    }

    /**
     * Depth-first walk in component order. A component that matches and is itself a Container is
     * both added and searched, so nested matches follow their parent in the list.
     */
    static <T> List<T> all(Container c, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                list.add(type.cast(k));
            }
            if (k instanceof Container) {
                list.addAll(all((Container) k, type));
            }
        }
        return list;
    }

    static AbstractButton button(Container c, String text) {
        // Matches the exact button text and takes the first in walk order; orElseThrow fails the
        // test when no button has it.
        return all(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
    }

    /** Clicks the button labelled with that bundle key. */
    static Object click(Container c, String key) {
        // The label is looked up through Bundle, so the test finds the button in whatever language
        // the bundle gives. It returns null so it can be passed to edt as a Callable.
        button(c, Bundle.getString(key)).doClick();
        return null;
    }

    /** Stores an event through the stand-in's console; @return its index. */
    static int event(String line) {
        // The reply must be "EVENT " followed by the index; substring(6) skips those six
        // characters, so "EVENT 17" gives 17.
        String answer = server.console(line);
        assertTrue(answer.startsWith("EVENT "), answer);
        return Integer.parseInt(answer.substring(6));
    }

    static boolean has(Collection<Zdarzenie> events, int index) {
        // The stream runs while holding storage's monitor, so it cannot interleave with code that
        // synchronizes on the same storage.
        synchronized (storage) {
            return events.stream().anyMatch(e -> e.getIndex() == index);
        }
    }

    static Subscriber subscriber(int id) {
        return StoreSubscriber.getDefault().getFinder().findById(id);
    }

    /**
     * Cells are compared by their string form, so non-String values can match too. The result is a
     * view row index, or -1 when no row matches.
     */
    static int row(JTable table, int column, String value) {
        for (int i = 0; i < table.getRowCount(); i++) {
            if (value.equals(String.valueOf(table.getValueAt(i, column)))) {
                return i;
            }
        }
        return -1;
    }

    /** Waits for the row whose column holds value and selects it. */
    static void select(JTable table, int column, String value) throws InterruptedException {
        // The table fills asynchronously, so the test polls first. The row is looked up again
        // inside the second edt call because it may have moved between the two calls.
        StandIn.waitFor(() -> edt(() -> row(table, column, value) >= 0));
        edt(() -> {
            int r = row(table, column, value);
            table.setRowSelectionInterval(r, r);
            return null;
        });
    }

    static String[] dbRow(String sql, Object param) throws Exception {
        // Binds the single positional parameter. It returns null when there is no row; otherwise
        // every column of the first row comes back as a string, so COUNT(*) gives "0".
        try (PreparedStatement ps = server.getDatabase().prepareStatement(sql)) {
            ps.setObject(1, param);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }
                String[] row = new String[rs.getMetaData().getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rs.getString(i + 1);
                }
                return row;
            }
        }
    }

    /** Opens States from FrameMain; @return its subscribers' table and events table. */
    static List<JTable> openStates() {
        // The returned tables come in component-walk order. The tests rely on index 0 being the
        // subscribers and index 1 the events.
        edt(() -> click(FrameMain.getInstance(), "Stany"));
        return all(FrameTable.getInstance(), JTable.class);
    }

    /** Types into the editable text field of the dialog that shows a panel of that class and presses OK. */
    static void fillDialog(Class<? extends Container> panel, String text) throws Exception {
        // The dialog is opened by a click posted with invokeLater, so the test polls until a
        // showing dialog holds the panel.
        StandIn.waitFor(() -> Window.getWindows().length > 0 && findDialog(panel) != null);
        edt(() -> {
            JDialog d = findDialog(panel);
            JTextField f = all(d, JTextField.class).stream().filter(JTextField::isEditable).findFirst().orElseThrow();
            // Before any text is typed, OK must be disabled.
            assertFalse(button(d, "OK").isEnabled(), "OK waits for a text");
            f.setText(text);
            // setText alone fires no key listener. The synthetic KEY_RELEASED lets the dialog
            // react as if a key had been typed, and this enables OK.
            f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
            button(d, "OK").doClick();
            return null;
        });
    }

    static JDialog findDialog(Class<? extends Container> panel) {
        for (Window w : Window.getWindows()) {
            // Returns the first showing JDialog whose tree contains a component of that panel
            // class, or null.
            if (w instanceof JDialog && w.isShowing() && !all((JDialog) w, panel).isEmpty()) {
                return (JDialog) w;
            }
        }
        return null;
    }

    @Test
    void consoleEventShowsInStorageAndStatesTable() throws Exception {
        // Event index 1 must already be among subscriber 1's alarms right after login.
        assertTrue(has(storage.getAlarms(subscriber(1)), 1), "the seeded alarm came with the EVENT task at login");
        // The new alarm is expected among subscriber 3's alarms, matched by the index the console
        // returned.
        int index = event("event 2000 1 Alarm testowy");
        StandIn.waitFor(() -> has(storage.getAlarms(subscriber(3)), index));
        List<JTable> tables = openStates();
        JTable subs = tables.get(0);
        // Waits until subscriber 3's row shows TRUE in column 1 before selecting it. The event's
        // text is then searched in column 3 of the events table.
        StandIn.waitFor(() -> edt(() -> {
            int r = row(subs, 0, "Szkoła nr 3");
            return r >= 0 && Boolean.TRUE.equals(subs.getValueAt(r, 1));
        }));
        select(subs, 0, "Szkoła nr 3");
        assertTrue(edt(() -> row(tables.get(1), 3, "Alarm testowy") >= 0));
    }

    @Test
    void delayAndDelayAllGoThroughTheServerAndComeBack() throws Exception {
        event("event 1235 40 Uzbrojenie testowe");
        DialogHandle dialog = DialogHandle.getInstance();
        StandIn.waitFor(dialog::isShowing);
        // The dialog's first label must contain the text of the event that storage holds for
        // serving.
        Zdarzenie shown = edt(() -> storage.getToServe());
        assertTrue(edt(() -> all(dialog, JLabel.class).get(0).getText().contains(shown.getText())));

        edt(() -> click(dialog, "Odloz"));
        StandIn.waitFor(() -> !shown.isToRemind()); // only the server's EVENT_DELAY clears it
        // The stored row must have delayed set to 1, and the journal must hold the task line
        // carrying the event's index.
        assertEquals("1", dbRow("SELECT delayed FROM events WHERE id = ?", shown.getIndex())[0]);
        assertTrue(server.getJournal().contains("80 EVENT_DELAY 1 $$" + shown.getIndex() + "||##"));

        event("event 1234 1 Alarm do odlozenia");
        StandIn.waitFor(() -> edt(() -> storage.getToServe() != null && dialog.isShowing()));
        // Delay-all empties the serve queue and hides the dialog.
        edt(() -> click(dialog, "Odloz_wszystkie"));
        StandIn.waitFor(() -> edt(() -> storage.getToServe() == null && !dialog.isShowing()));
        StandIn.waitFor(() -> { // the server marks them when task 80 arrives
            try {
                return "0".equals(dbRow("SELECT COUNT(*) FROM events WHERE delayed = ? AND MOD(serve, 16) < 2", 0)[0]);
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        // A delay-all line with a 2 after EVENT_DELAY must appear in the journal.
        assertTrue(server.getJournal().stream().anyMatch(j -> j.startsWith("80 EVENT_DELAY 2 ")));

        // A later event must still bring the dialog back after delay-all.
        event("event 2000 4 Nowa awaria");
        StandIn.waitFor(dialog::isShowing);
    }

    @Test
    void servedAndClearedEventLeavesStorageAndStatesTable() throws Exception {
        int index = event("event 1235 4 Awaria testowa");
        List<JTable> tables = openStates();
        select(tables.get(0), 0, "Sklep Jan Nowak");
        JTable events = tables.get(1);
        StandIn.waitFor(() -> edt(() -> row(events, 3, "Awaria testowa") >= 0));

        // Serving through the console must remove the event from subscriber 2's troubles and from
        // the events table.
        server.console("serve " + index + " 18 admin");
        StandIn.waitFor(() -> !has(storage.getTroubles(subscriber(2)), index));
        StandIn.waitFor(() -> edt(() -> row(events, 3, "Awaria testowa") < 0));
    }

    @Test
    void commentsAreStoredAndComeBackFromTheServer() throws Exception {
        // The listener may run on another thread while the test polls contains, so a
        // CopyOnWriteArrayList is used.
        List<String> back = new CopyOnWriteArrayList<>();
        storage.addListener(e -> {
            if (e.getEvent() != null) {
                back.add(e.getEvent().getText());
            }
        });
        edt(() -> click(FrameMain.getInstance(), "Abonenci"));
        FrameSub frameSub = StandIn.window(FrameSub.class);
        select(all(frameSub, JTable.class).get(0), 0, "Bank Spółdzielczy");
        // Posted with invokeLater because the click opens a dialog that may block until it is
        // closed, and fillDialog must answer it meanwhile.
        SwingUtilities.invokeLater(() -> click(frameSub, "Komentarz"));
        fillDialog(CommentPanel.class, "Klient dzwonił");
        StandIn.waitFor(() -> back.contains("Klient dzwonił"));
        // A comment on a subscriber is stored as an event row with subscriber 1, kind 50 and the
        // logged-in operator as who_serve.
        assertArrayEquals(new String[]{"1", "50", "admin"},
                dbRow("SELECT subscriber, kind, who_serve FROM events WHERE text = ?", "Klient dzwonił"));

        int index = event("event 1234 1 Napad");
        List<JTable> tables = openStates();
        select(tables.get(0), 0, "Bank Spółdzielczy");
        select(tables.get(1), 3, "Napad");
        SwingUtilities.invokeLater(() -> click(FrameTable.getInstance(), "Komentarz"));
        fillDialog(CommentEventPanel.class, "Patrol wysłany");
        StandIn.waitFor(() -> back.contains("Patrol wysłany"));
        // A comment on a selected event is stored with the event's subscriber, ident and serve
        // values and kind 50.
        assertArrayEquals(new String[]{"1", "4660", "50", "2"},
                dbRow("SELECT subscriber, ident, kind, serve FROM events WHERE text = ?", "Patrol wysłany"));
        assertTrue(has(storage.getAlarms(subscriber(1)), index), "the commented event stays");
    }
}
