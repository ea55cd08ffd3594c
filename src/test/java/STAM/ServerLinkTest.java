/*
 * Tests the client's link to the STAM server started by StandIn, covering five paths. DAO_2
 * inserts and selects with bound parameters. A myTask sends its reply rows to a listener before
 * its refresh callback. A line the server sends unasked reaches the listener set with
 * UstawDokument. Updater makes the server run its script again, and DbDebug shows a typed select.
 * The client thread is connected once in link before any test, so every test shares that
 * connection, the server and its database.
 */
package STAM;

import static org.junit.jupiter.api.Assertions.*;

import DAO.DAO_2;
import DAO.Updater;
import SOLVANO.DbDebug;
import java.awt.Component;
import java.awt.Container;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The link to the STAM server (stand-in): SQL with parameters, tasks, unasked messages, DbDebug. */
class ServerLinkTest {

    /** Records what reaches a ListenerDefaultStam. */
    static class Recorder implements ListenerDefaultStam {
        /**
         * Each table passed to the String[] messageCreate is kept in arrival order; the list's own
         * monitor is the lock that messageCreate and await share.
         */
        final List<String[]> rows = new ArrayList<>();
        /**
         * Opened by the first messageRefresh, so a test can block until the task reports that it
         * has ended.
         */
        final CountDownLatch refreshed = new CountDownLatch(1);
        /**
         * Stays -1 until a refresh arrives; then holds the method number the task was registered
         * with for its refresh.
         */
        int refreshMethod = -1;

        @Override
        public boolean messageCreate(int method, String[] table) {
            synchronized (rows) {
                rows.add(table);
                // notifyAll wakes an await sleeping in rows.wait, so it rechecks at once instead
                // of at the end of its 200 ms slice.
                rows.notifyAll();
            }
            return true;
        }

        @Override
        public boolean messageCreate(int method, byte[] byteData, Object arg) {
            return false;
        }

        @Override
        public boolean messageCreate(int method, Vector byteVector) {
            return false;
        }

        @Override
        public boolean messageRefresh(int method, boolean refresh) {
            refreshMethod = method;
            refreshed.countDown();
            return true;
        }

        @Override
        public boolean messageInternal(int method, Object[] params) {
            return false;
        }

        /**
         * Returns the first recorded row whose first cell equals tag, rechecking at least every
         * 200 ms for up to 10 s, or null if none arrives. rows.wait releases the lock, so
         * messageCreate can add rows meanwhile.
         */
        String[] await(String tag) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            synchronized (rows) {
                while (System.currentTimeMillis() < end) {
                    for (String[] r : rows) {
                        if (r[0].equals(tag)) {
                            return r;
                        }
                    }
                    rows.wait(200);
                }
            }
            return null;
        }
    }

    /**
     * Exposes DAO_2's protected-style insert and select to the tests; insert's result is used as
     * the new row's id.
     */
    static class Dao extends DAO_2 {
        int insertSubscriber(String name, String address) {
            return insert("INSERT INTO subscribers (name, address) VALUES (?, ?)", name, address);
        }

        /**
         * Passes the SQL through untouched, so a test can send a statement the server rejects.
         */
        List<DbRowResult> query(String sql) {
            return select(sql);
        }

        List<DbRowResult> byId(int id) {
            return select("SELECT name, address, priority FROM subscribers WHERE id = ?", id);
        }
    }

    @BeforeAll
    static void link() throws Exception {
        // Runs once before all tests; every test then reaches this client through Factory.
        StandIn.connect();
    }

    @Test
    void insertWithParametersThenSelectIt() {
        Dao dao = new Dao();
        // The quote and semicolon in the name must come back unchanged, which the checks below
        // require of the value sent as a parameter.
        int id = dao.insertSubscriber("O'Brien; DROP TABLE subscribers", "ul. Nowa 1");
        assertTrue(id > 3);
        List<DbRowResult> rows = dao.byId(id);
        assertEquals(1, rows.size());
        DbRowResult row = rows.get(0);
        // DbRowResult reads like a cursor: each getString or parseInteger takes the next column,
        // so the checks follow the SELECT order name, address, priority, and priority, left unset
        // by the insert, reads as 0.
        assertEquals(3, row.columns());
        assertEquals("O'Brien; DROP TABLE subscribers", row.getString());
        assertEquals("ul. Nowa 1", row.getString());
        assertEquals(0, row.parseInteger());
        assertFalse(row.hasNext());
        // No matching row gives an empty list rather than an exception, while an unknown table
        // ends in DbException.
        assertTrue(dao.byId(-1).isEmpty());
        assertThrows(DAO_2.DbException.class, () -> dao.query("SELECT nothing FROM nowhere"));
    }

    @Test
    void taskRepliesReachTheListenerThenTheRefreshCallback() throws Exception {
        Recorder recorder = new Recorder();
        myTask task = new myTask();
        task.setInstruction(13);
        // The checks below expect this argv text in the first cell of each returned row.
        task.setArgv("EVENT");
        // Reply rows go to messageCreate under method 3 and completion goes to messageRefresh
        // under method 100, which the assertion on refreshMethod checks.
        task.setMessageCreate(recorder, 3);
        task.setMessageRefresh(recorder, 100);
        Factory.addTask(task);
        // The rows are read only after the latch opens, which relies on every row arriving before
        // the refresh.
        assertTrue(recorder.refreshed.await(10, TimeUnit.SECONDS));
        assertEquals(100, recorder.refreshMethod);
        assertTrue(task.isDone());
        assertTrue(recorder.rows.size() >= 2, "the seeded events");
        assertEquals("EVENT", recorder.rows.get(0)[0]);
        assertEquals("Alarm włamaniowy", recorder.rows.get(0)[7]);
    }

    @Test
    void unaskedRingReachesTheDocumentListener() throws Exception {
        Recorder document = new Recorder();
        Factory.getThreadClient().UstawDokument(document);
        // The console command makes the server send a RING line; await finds it by its first cell,
        // and the cells must be the command's four numbers in order.
        StandIn.server().console("ring 2 3 1 100");
        String[] ring = document.await("RING");
        assertArrayEquals(new String[]{"RING", "2", "3", "1", "100"}, ring);
    }

    @Test
    void updaterScriptIsRunByTheServer() throws Exception {
        // Dropping the table means its reappearance can only come from the server running the
        // script again.
        StandIn.server().getDatabase().createStatement().execute("DROP TABLE properties");
        new Updater().update();
        long end = System.currentTimeMillis() + 10000;
        boolean exists = false;
        // Polls every 100 ms for up to 10 s, since the script may run after update returns; the
        // lookup uses the upper-case table name the database metadata reports.
        while (!exists && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            try (ResultSet rs = StandIn.server().getDatabase().getMetaData().getTables(null, null, "PROPERTIES", null)) {
                exists = rs.next();
            }
        }
        assertTrue(exists, "instruction 2 ran sql/stam.sql again");
    }

    @Test
    void dbDebugSendShowsTheRowsOfTheTypedSelect() throws Exception {
        DbDebug frame = new DbDebug();
        // All Swing work runs on the EDT, and invokeAndWait holds the test thread until the text
        // is set and Send is clicked.
        SwingUtilities.invokeAndWait(() -> {
            find(frame, JTextArea.class).setText("SELECT id, name\nFROM areas ORDER BY id");
            for (AbstractButton b : all(frame, AbstractButton.class)) {
                if ("Send".equals(b.getText())) {
                    b.doClick();
                }
            }
        });
        JTable table = find(frame, JTable.class);
        assertEquals(2, table.getColumnCount());
        assertEquals(3, table.getRowCount());
        assertEquals("Centrum", table.getValueAt(0, 1));
        // The typed select is kept under debug.sql with its line break turned into a space.
        assertEquals("SELECT id, name FROM areas ORDER BY id", StamProperties.getDefault().get("debug.sql", ""));
        frame.dispose();
    }

    /**
     * Returns the first match found depth first; an empty result throws IndexOutOfBoundsException.
     */
    static <T> T find(Container root, Class<T> type) {
        return all(root, type).get(0);
    }

    /**
     * Collects matches depth first in component order, and also descends into components that are
     * themselves matches.
     */
    static <T> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }
}
