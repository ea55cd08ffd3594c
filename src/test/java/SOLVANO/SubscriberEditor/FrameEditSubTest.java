/*
 * Drives the subscriber editor of a logged-in session through its Swing components and checks the
 * database rows it writes. One editor is opened once and shared by all tests. The server's
 * database Statement both clears the target identifier and reads rows back as sorted text. Helpers
 * walk the component tree, read private fields by reflection and poll for dialogs. Clicks that
 * open a dialog are posted with invokeLater so this thread stays free to find and fill it. Other
 * changes run with invokeAndWait. Each copy is judged by comparing the rows of DST with those of
 * SRC, table by table.
 */
package SOLVANO.SubscriberEditor;

import static org.junit.jupiter.api.Assertions.*;

import SOLVANO.DialogCopyIdent;
import SOLVANO.FrameMain;
import SOLVANO.FrameSub;
import STAM.Bundle;
import STAM.StandIn;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Subscriber configuration after a real login: copy from another identifier, zone actions, Viver. */
class FrameEditSubTest {

    /**
     * Source and target identifiers of the copy; the copy dialog lists identifiers in hex, so SRC
     * is shown there as "2000".
     */
    private static final int SRC = 0x2000, DST = 0x1234;
    /** Copied columns of each table (GSM and ETHM rows get the typed number and card). */
    private static final Map<String, String> COLUMNS = Map.of("definitions", "type, code, decode, ss, ccc, name",
            "partitions", "zone", "actions", "zone, kind, d1, d2, d3, d4, d5", "tabletime", "zone, weekday, start_min, end_min",
            "tabletime_ex", "zone, ex_date, start_min, end_min", "gsm", "phone", "sms", "kind, phone",
            "gsm_sms_control", "name, text", "tests", "period", "user_cid_code", "code, text");
    /**
     * The editor opened in open(); edit() skips this window when it searches, so a second editor
     * can be told apart from it.
     */
    private static FrameEditSub frame;
    /**
     * Shared by every query and update; rows() closes its ResultSet before returning, so one
     * Statement can serve call after call.
     */
    private static Statement db;

    @BeforeAll
    static void open() throws Exception {
        // edit() starts from the main window's Subscribers button, so the session has to be logged
        // in before the editor can be reached.
        StandIn.login();
        db = StandIn.server().getDatabase().createStatement();
        frame = edit("Bank Spółdzielczy");
        assertNotNull(frame);
    }

    /** Opens the subscriber's editor through Subscribers and Edit. @return that editor */
    static FrameEditSub edit(String subscriber) throws Exception {
        // Buttons are matched by their bundle text, so the lookup follows the language that Bundle
        // is set to.
        SwingUtilities.invokeAndWait(() -> button(FrameMain.getInstance(), Bundle.getString("Abonenci")).doClick());
        FrameSub sub = StandIn.window(FrameSub.class);
        SwingUtilities.invokeAndWait(() -> {
            JTable t = StandIn.find(sub, JTable.class);
            // Every row whose first column equals the name is selected in turn, and each call
            // replaces the selection, so the last match wins; with no match, Edit is clicked with
            // whatever was selected before.
            for (int r = 0; r < t.getRowCount(); r++) {
                if (subscriber.equals(t.getValueAt(r, 0))) {
                    t.setRowSelectionInterval(r, r);
                }
            }
            button(sub, Bundle.getString("Edytuj")).doClick();
        });
        // Takes the first showing FrameEditSub that is not the shared editor, or null if there is
        // none, which open() then fails on.
        for (Window w : Window.getWindows()) {
            if (w instanceof FrameEditSub && w.isShowing() && w != frame) {
                return (FrameEditSub) w;
            }
        }
        return null;
    }

    /**
     * Depth-first walk: a matching container is added before its own descendants, and siblings
     * keep their component order, so the "first" match of callers is the first in that order.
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
        // orElseThrow makes a missing button fail the test with NoSuchElementException instead of
        // returning null.
        return all(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField looks only in the runtime class itself, so a field declared in a
        // superclass is not found and throws NoSuchFieldException.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /** @return the showing dialog holding a component of that class */
    static JDialog dialogWith(Class<?> type) throws Exception {
        // A one-element array lets the polling lambda hand back the dialog; when several showing
        // dialogs match, the last in getWindows order is kept.
        JDialog[] d = new JDialog[1];
        StandIn.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && !all(w, type).isEmpty()) {
                    d[0] = (JDialog) w;
                }
            }
            return d[0] != null;
        });
        return d[0];
    }

    static String rows(String table, String columns, int identifier) throws Exception {
        StringBuilder s = new StringBuilder();
        // The same column list is used for ORDER BY so the text does not depend on storage order;
        // each row becomes its values joined by "|" and ended by a newline, for example
        // "7|1|Wezwij patrol\n", and no rows give "". A null value is appended as "null".
        try (ResultSet r = db.executeQuery("SELECT " + columns + " FROM " + table + " WHERE identifier = " + identifier + " ORDER BY " + columns)) {
            while (r.next()) {
                for (int i = 1; i <= r.getMetaData().getColumnCount(); i++) {
                    s.append(r.getString(i)).append(i == r.getMetaData().getColumnCount() ? "\n" : "|");
                }
            }
        }
        return s.toString();
    }

    /** Opens Copy from, ticks the boxes (none: copy all), types phone and card, presses Copy. @return the dialog */
    static DialogCopyIdent copy(String phone, String card, String... boxes) throws Exception {
        // Posted without waiting, so a modal dialog opened by the click cannot block this thread;
        // dialogWith then polls until the dialog shows.
        SwingUtilities.invokeLater(() -> button(frame, Bundle.getString("Kopiuj_z")).doClick());
        // The Copy from dialog is recognised as the showing dialog that holds a JComboBox, the
        // identifier choice.
        DialogCopyIdent d = (DialogCopyIdent) dialogWith(JComboBox.class);
        SwingUtilities.invokeAndWait(() -> {
            try {
                // The preselected source must be SRC, shown in hex.
                assertEquals("2000", ((JComboBox<?>) field(d, "jComboBoxIdent")).getSelectedItem().toString());
                ((AbstractButton) field(d, "jCheckBoxCopyAll")).setSelected(boxes.length == 0);
                for (String b : boxes) {
                    ((AbstractButton) field(d, b)).setSelected(true);
                }
                ((JTextField) field(d, "jFormattedTextFieldTel")).setText(phone);
                ((JTextField) field(d, "jFormattedTextFieldCard")).setText(card);
            } catch (Exception e) {
                // Reflection errors inside the event-thread lambda are rethrown as AssertionError
                // so they fail the test.
                throw new AssertionError(e);
            }
        });
        // Posted later, because a refused copy opens a message dialog that the caller still has to
        // find.
        SwingUtilities.invokeLater(() -> button(d, Bundle.getString("Kopiuj")).doClick());
        return d;
    }

    static void copied(String... boxes) throws Exception {
        // The typed phone 600999888 replaces the source's 600100200 in the expected rows, and the
        // card "B" is hex for 11.
        DialogCopyIdent d = copy("600999888", "B", boxes);
        StandIn.waitFor(() -> !d.isShowing());
        // The empty task runs only after every event queued before it, so work the closing dialog
        // posted has finished before rows are read.
        SwingUtilities.invokeAndWait(() -> { });
    }

    static void clearTarget() throws Exception {
        // Each run starts with no target rows in these six tables; the other compared tables are
        // not deleted here.
        for (String t : new String[]{"definitions", "partitions", "gsm", "tests", "ethm", "user_cid_code"}) {
            db.executeUpdate("DELETE FROM " + t + " WHERE identifier = " + DST);
        }
    }

    /**
     * Each section alone moves just its tables' rows of 0x2000 to 0x1234; copy all moves every one, also after
     * a single zone was chosen. The card is typed in hex.
     */
    @Test
    void copiesEachSectionAndAll() throws Exception {
        // Tables grouped by section; sections[s] holds the tables that boxes[s] is expected to
        // copy.
        Object[][] sections = {{"definitions"}, {"partitions", "actions", "tabletime", "tabletime_ex"},
            {"gsm", "sms", "gsm_sms_control"}, {"tests"}, {"ethm"}, {"user_cid_code"}};
        String[][] boxes = {{"jCheckBoxDef"}, {"jCheckBoxZone", "jCheckBoxZoneAction", "jCheckBoxZoneTime", "jCheckBoxZoneTimeDef",
            "jCheckBoxZoneTimeDefEx", "jCheckBoxZoneTimeAction"}, {"jCheckBoxGSM"}, {"jCheckBoxTest"}, {"jCheckBoxEthernet"},
            {"jCheckBoxUserCidCode"}};
        // One pass per section plus a last pass with s == sections.length that copies all, so six
        // sections give passes 0 to 6.
        for (int s = 0; s <= sections.length; s++) {
            clearTarget();
            // The last pass also picks a single zone together with Copy all, and every section is
            // still expected in the target.
            copied(s < sections.length ? boxes[s] : new String[]{"jCheckBoxZone", "jRadioButtonZoneOne", "jCheckBoxCopyAll"});
            for (int o = 0; o < sections.length; o++) {
                for (Object t : sections[o]) {
                    // A table is expected filled only when its section was copied or everything
                    // was; otherwise the target must be empty.
                    boolean moved = s == sections.length || o == s;
                    if (t.equals("ethm")) {
                        // ethm rows are not taken from the source but built from the typed card:
                        // hex B gives address 11, with the IP shown as zeros.
                        assertEquals(moved ? "000.000.000.000|11\n" : "", rows("ethm", "ip, address", DST), "section " + s);
                    } else {
                        String c = COLUMNS.get(t);
                        // Expected target text is the source's text with the typed phone in place
                        // of the source phone.
                        assertEquals(moved ? rows((String) t, c, SRC).replace("600100200", "600999888") : "",
                                rows((String) t, c, DST), "section " + s + " " + t);
                    }
                }
            }
        }
        // Without this, actions left empty in both source and target would still pass the equality
        // checks above.
        assertFalse(rows("actions", "d1", DST).isEmpty());
    }

    /** An empty or already used phone number and a full card are refused with the dialog's message; nothing is run. */
    @Test
    void refusesMissingOrUsedNumberAndFullCard() throws Exception {
        clearTarget();
        // Fills identifier 9999 with 256 records, SYSTEM_RANGE(0, 255) being inclusive, so that
        // the card counts as full for the third case.
        db.executeUpdate("INSERT INTO ethm (identifier, ip, address, record_nr) SELECT 9999, '0', 1, x FROM SYSTEM_RANGE(0, 255)");
        // Each case holds the typed phone, the bundle key of the expected message, and the boxes
        // to tick; the second case types the source's own number with GSM ticked.
        Object[][] cases = {{"", "Brak_numeru_telefonu", new String[0]}, {"600100200", "Istnieje_juz_identyczny_numer_telefonu",
            new String[]{"jCheckBoxGSM"}}, {"600999888", "Lista_abonentow_na_karcie_pelna", new String[]{"jCheckBoxEthernet"}}};
        for (Object[] c : cases) {
            DialogCopyIdent d = copy((String) c[0], "1", (String[]) c[2]);
            JDialog message = dialogWith(JOptionPane.class);
            assertEquals(Bundle.getString((String) c[1]), StandIn.find(message, JOptionPane.class).getMessage());
            SwingUtilities.invokeAndWait(message::dispose);
            SwingUtilities.invokeLater(() -> button(d, Bundle.getString("Zamknij")).doClick());
            StandIn.waitFor(() -> !d.isShowing());
            SwingUtilities.invokeAndWait(() -> { });
            // A null getSql after closing means the refused copy produced nothing to run.
            assertNull(d.getSql());
        }
        // Removes the filler records so later copies are not refused for a full card.
        db.executeUpdate("DELETE FROM ethm WHERE identifier = 9999");
        // All three reads are concatenated, so a single stray target row in any of them fails the
        // check.
        assertEquals("", rows("gsm", "phone", DST) + rows("definitions", "name", DST) + rows("ethm", "ip", DST));
    }

    /** With no other identifier of its type, Copy has nothing to copy from and the dialog stays open. */
    @Test
    void copyWithoutASourceLeavesTheDialogOpen() throws Exception {
        FrameEditSub other = edit("Sklep Jan Nowak");
        SwingUtilities.invokeLater(() -> button(other, Bundle.getString("Kopiuj_z")).doClick());
        DialogCopyIdent d = (DialogCopyIdent) dialogWith(JComboBox.class);
        // Clicked with waiting, since the expectation is that Copy returns without opening any
        // message and leaves the dialog showing.
        SwingUtilities.invokeAndWait(() -> button(d, Bundle.getString("Kopiuj")).doClick());
        assertTrue(d.isShowing());
        SwingUtilities.invokeAndWait(() -> button(d, Bundle.getString("Zamknij")).doClick());
        assertNull(d.getSql());
        // Disposed so that a later edit() call cannot pick this still-showing editor instead of
        // the new one.
        SwingUtilities.invokeAndWait(other::dispose);
    }

    /** A zone action typed in the editor is stored (a new one inserted with its zone, an existing one updated). */
    @Test
    void savesZoneActionEditedThroughEditor() throws Exception {
        PanelZoneAction panel = field(frame, "panelZoneAction");
        // Two passes on zone 7: the first text creates the action, and the second must replace it
        // rather than add another row.
        for (String text : new String[]{"Wezwij patrol", "Powiadom policję"}) {
            SwingUtilities.invokeAndWait(() -> {
                // Sets the first JSpinner found in the editor to 7, the zone the expected row
                // starts with.
                StandIn.find(frame, javax.swing.JSpinner.class).setValue(7);
                panel.getTable().setRowSelectionInterval(0, 0);
            });
            // Posted later, since onEdit opens the action editor dialog that is looked up next.
            SwingUtilities.invokeLater(panel::onEdit);
            JDialog editor = dialogWith(PanelZoneActionEditor.class);
            SwingUtilities.invokeAndWait(() -> {
                all(editor, PanelZoneActionEditor.class).get(0).jTextD1_1.setText(text);
                button(editor, "OK").doClick();
            });
            // fieldOrFail is used because a Runnable lambda cannot throw the checked exception of
            // field().
            SwingUtilities.invokeAndWait(() -> ((AbstractButton) fieldOrFail(frame, "jButtonSaveActions")).doClick());
            // Keeps only the zone-7 lines and joins them back together, so exactly one row
            // "7|1|text" must exist after each pass.
            assertEquals("7|1|" + text + "\n", rows("actions", "zone, kind, d1", DST).lines()
                    .filter(l -> l.startsWith("7|")).reduce("", (a, b) -> a + b + "\n"));
        }
    }

    /**
     * Same as field(), but any reflection failure becomes an AssertionError, which a lambda may
     * throw.
     */
    static Object fieldOrFail(Object o, String name) {
        try {
            return field(o, name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A Viver definition on an input the device already uses is refused (OK off, the hint says why); another input is saved. */
    @Test
    void refusesViverDefinitionOnUsedInput() throws Exception {
        STAM_Components.DbObjectTable<?> viver = field(frame, "viverTable");
        SwingUtilities.invokeLater(() -> viver.getToolbar().getAddButton().doClick());
        JDialog editor = dialogWith(PanelViverDefinitionEditor.class);
        // The first JComboBox in the editor is the input choice, and OK is looked up once and then
        // checked as the choice changes.
        JComboBox<?> input = StandIn.find(editor, JComboBox.class);
        AbstractButton ok = button(editor, "OK");
        String clash = Bundle.getString("Do_jednego_wejscia_mozna_przypisac_jeden_kod");
        // Input 0 is the one the device already uses, so OK must be off and the hint label must
        // show the clash text.
        SwingUtilities.invokeAndWait(() -> input.setSelectedIndex(0));
        assertFalse(ok.isEnabled());
        assertTrue(all(editor, JLabel.class).stream().anyMatch(l -> clash.equals(l.getText())));
        SwingUtilities.invokeAndWait(() -> {
            // The choice, the check and the click share one event-thread task, so OK is read just
            // after the change.
            input.setSelectedIndex(1);
            assertTrue(ok.isEnabled());
            ok.doClick();
        });
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) fieldOrFail(frame, "jButtonSaveViver")).doClick());
        // Device 1 must end with exactly two definitions, the earlier one on input 0 and the new
        // one on input 1.
        try (ResultSet r = db.executeQuery("SELECT input FROM viver_definition WHERE device = 1 ORDER BY input")) {
            assertTrue(r.next() && r.getInt(1) == 0 && r.next() && r.getInt(1) == 1 && !r.next());
        }
        assertEquals(2, viver.getTable().getRowCount());
    }
}
