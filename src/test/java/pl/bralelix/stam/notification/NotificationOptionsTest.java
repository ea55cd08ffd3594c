/*
 * Logs in through StandIn and opens the notification options by clicking the main frame's button
 * named Powiadomienia. It drives the PropertiesTable sheet and the dialogs its custom editors
 * open. It then checks what reached the server database and what a newly built NotificationOptions
 * reads back. Swing calls go through edt or ui, which run on the EDT and wait, while windows are
 * awaited from the test thread with StandIn.waitFor. All tests share the one logged-in session,
 * the sheet kept in table and the server's database, so stored values from one test stay for the
 * next.
 */
package pl.bralelix.stam.notification;

import static org.junit.jupiter.api.Assertions.*;

import Java.PropertyEditor.PropertiesTable;
import SOLVANO.FrameMain;
import STAM.BaseObject.Gsm;
import STAM.StandIn;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import pl.bralelix.beans.controls.ObjectComboBox;

/** NotificationOptions after a real login: every property's editor stores what was typed. */
class NotificationOptionsTest {

    // rows of the sheet: set headers at 0, 4 and 7
    private static final int TEXT_SMS = 1, CONTROL_SMS = 2, EMAIL = 3, TEMPLATES = 5, SMS_CONTROL = 6, PHONE_BOOK = 8, PREFIX = 9;
    /**
     * The sheet of the options frame opened once in open; tests that need a fresh read build their
     * own with newWindow.
     */
    private static JTable table;

    @BeforeAll
    static void open() throws Exception {
        StandIn.login();
        ui(() -> {
            for (AbstractButton b : all(FrameMain.getInstance(), AbstractButton.class)) {
                if ("Powiadomienia".equals(b.getName())) {
                    b.doClick();
                }
            }
        });
        // The click may show the frame later, so the frame is polled for up to 20 s before its
        // sheet is looked up.
        StandIn.waitFor(() -> NotificationOptions.frame != null && NotificationOptions.frame.isShowing());
        table = edt(() -> StandIn.find(NotificationOptions.frame, PropertiesTable.class));
    }

    /**
     * Runs c on the EDT and waits for it; f.get rethrows anything c threw, wrapped in
     * ExecutionException.
     */
    static <T> T edt(Callable<T> c) throws Exception {
        FutureTask<T> f = new FutureTask<>(c);
        SwingUtilities.invokeAndWait(f);
        return f.get();
    }

    static void ui(Runnable r) throws Exception {
        // Executors.callable turns the Runnable into a Callable that returns null.
        edt(Executors.callable(r));
    }

    /**
     * Collects matches depth first in component order, also descending into components that are
     * themselves matches.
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

    /**
     * Returns the first button with exactly that text, depth first, and fails the test if there is
     * none.
     */
    static JButton button(Container c, String text) {
        for (JButton b : all(c, JButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Runs the action later on the EDT; returns the (modal) dialog it opens. */
    static JDialog newDialog(Runnable action) throws Exception {
        // Windows already showing are noted, so a dialog shown before the action is not mistaken
        // for the new one.
        List<Window> before = new ArrayList<>();
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                before.add(w);
            }
        }
        // invokeLater rather than invokeAndWait, because a modal dialog blocks inside the action
        // until it closes, which would hang the test thread.
        SwingUtilities.invokeLater(action);
        JDialog[] found = new JDialog[1];
        // Takes the first showing JDialog not in before; waitFor throws after 20 s if none
        // appears.
        StandIn.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && !before.contains(w)) {
                    found[0] = (JDialog) w;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Clicks the value of a row with a custom editor; returns its dialog. */
    static JDialog openEditor(JTable t, int row) throws Exception {
        return newDialog(() -> {
            // Column 1 holds the values; the click lands 3 px inside the cell's top-left corner.
            Rectangle r = t.getCellRect(row, 1, true);
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 3, r.y + 3, 1, false, MouseEvent.BUTTON1));
        });
    }

    /** Presses OK or Cancel of the editor dialog and waits until its apply/cancel has run. */
    static void close(JDialog d, boolean ok) throws Exception {
        // The button texts come from the look and feel's OptionPane strings, so the lookup follows
        // the default locale set at login.
        String text = UIManager.getString(ok ? "OptionPane.okButtonText" : "OptionPane.cancelButtonText");
        ui(() -> button(d, text).doClick());
        StandIn.waitFor(() -> !d.isShowing());
        // An empty task queued after the click runs only after the events queued earlier, so work
        // posted by the close is done before the test reads the database.
        ui(() -> { });
    }

    static boolean okEnabled(JDialog d) throws Exception {
        return edt(() -> button(d, UIManager.getString("OptionPane.okButtonText")).isEnabled());
    }

    /** Chooses a provider by its name and types the texts into its settings fields, in order. */
    static void choose(JDialog d, String provider, String... texts) throws Exception {
        ui(() -> {
            // Selects the last item whose name equals provider; if none matches, the selection
            // stays as it was.
            ObjectComboBox<?> combo = StandIn.find(d, ObjectComboBox.class);
            for (int i = 0; i < combo.getItemCount(); i++) {
                if (provider.equals(combo.getItemAt(i).getName())) {
                    combo.setSelectedIndex(i);
                }
            }
            // Fields are filled in component order, so texts must follow the order in which the
            // provider's SettingsForm lays them out.
            List<JTextComponent> fields = all(StandIn.find(d, SettingsForm.class), JTextComponent.class);
            for (int i = 0; i < texts.length; i++) {
                fields.get(i).setText(texts[i]);
            }
        });
    }

    /** @return the chosen provider's name and its settings fields' texts */
    static List<String> shown(JDialog d) throws Exception {
        return edt(() -> {
            List<String> l = new ArrayList<>();
            // The first entry is the selected provider's toString, followed by each settings
            // field's text in component order.
            l.add(StandIn.find(d, ObjectComboBox.class).getSelectedItem().toString());
            for (JTextComponent f : all(StandIn.find(d, SettingsForm.class), JTextComponent.class)) {
                l.add(f.getText());
            }
            return l;
        });
    }

    /**
     * Returns the first column of the first row, or null when there is none, read directly from
     * the server database and not through the client.
     */
    static String query(String sql) throws Exception {
        try (ResultSet r = StandIn.server().getDatabase().createStatement().executeQuery(sql)) {
            return r.next() ? r.getString(1) : null;
        }
    }

    /**
     * A new NotificationOptions in its own frame reads the stored values afresh, independent of
     * the sheet in table.
     */
    static JTable newWindow() throws Exception {
        return edt(() -> {
            JFrame f = new JFrame();
            f.add(new NotificationOptions());
            f.pack();
            f.setVisible(true);
            return StandIn.find(f, PropertiesTable.class);
        });
    }

    @Test
    void prefixIsAppliedOnlyWhileDirtyStoredAndReadByANewWindow() throws Exception {
        JButton apply = button(NotificationOptions.frame, "Zastosuj");
        // Apply starts disabled and is enabled only while a value differs from the stored one.
        assertFalse(apply.isEnabled());
        JTextField cell = edt(() -> {
            // editCellAt starts editing the prefix row, and its editor component is the text field
            // that shows the stored prefix 48.
            table.editCellAt(PREFIX, 1);
            return (JTextField) table.getEditorComponent();
        });
        assertEquals("48", cell.getText());
        ui(() -> cell.setText("49"));
        assertTrue(apply.isEnabled());
        ui(() -> cell.setText("48"));
        assertFalse(apply.isEnabled(), "typed back to the stored value: nothing to apply");
        ui(() -> {
            cell.setText("49");
            apply.doClick();
        });
        assertFalse(apply.isEnabled());
        // Apply writes the prefix to the server's properties table under Default_gsm_prefix.
        assertEquals("49", query("SELECT val FROM properties WHERE name = 'Default_gsm_prefix'"));
        JTable other = newWindow();
        assertEquals("49", edt(() -> other.getValueAt(PREFIX, 1)));
        // Normalizing now uses the new prefix, so 600 100-200 gets +49 before its digits, while
        // 0044 replaces its 00 with + and keeps 44.
        assertEquals("+49600100200", PhoneNumber.normalizePhoneNumber("600 100-200"));
        assertEquals("+44700900100", PhoneNumber.normalizePhoneNumber("0044 700 900 100"));
    }

    @Test
    void smsProviderPerOutboxAndMailProviderAreStoredWithTheirSettings() throws Exception {
        JDialog d = openEditor(table, TEXT_SMS);
        // OK stays disabled until a provider is chosen.
        assertFalse(okEnabled(d), "nothing chosen yet");
        SmsProviderEditor editor = StandIn.find(d, SmsProviderEditor.class);
        // Cancel with nothing chosen must not throw, and the dialog stays open for the choice
        // below.
        ui(editor::cancel); // what Cancel runs, with nothing chosen
        choose(d, "SMSAPI", "http://127.0.0.1:1/sms.do", "t0k", "STAM");
        assertTrue(okEnabled(d));
        close(d, true);
        // SuperInfo reads its client key store when its settings are loaded: an empty one will do
        String keys = Files.createTempDirectory("keys").resolve("client.p12").toString();
        // load(null, null) creates an empty store, which is saved with the password pass.
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        try (OutputStream out = new FileOutputStream(keys)) {
            ks.store(out, "pass".toCharArray());
        }
        d = openEditor(table, CONTROL_SMS);
        choose(d, "T-Mobile Super Info", "STAM", "11", "22", keys, "pass", "https://127.0.0.1:2/si");
        close(d, true);
        d = openEditor(table, EMAIL);
        choose(d, "E-mail (SMTP)", "127.0.0.1", "2525", "stam", "tajne", "stam@example.com");
        close(d, true);

        // The provider is stored by its package name, and its settings are stored as Base64 of
        // JSON, decoded here to find the token.
        assertEquals("pl.bralelix.stam.notification.smsapi", query("SELECT provider FROM notification WHERE protocol = 'SMS' AND outbox = 'text'"));
        String json = new String(Base64.getDecoder().decode(query("SELECT settings FROM notification WHERE protocol = 'SMS' AND outbox = 'text'")), "UTF-8");
        assertTrue(json.contains("\"token\":\"t0k\""), json);
        // The device outbox's provider is read through NotificationDAO rather than by SQL.
        assertEquals("pl.valsaro.supera", new NotificationDAO(pl.bralelix.stam.notification.api.NotificationProtocol.SMS, NotificationDispatcher.OUTBOX_FOR_DEVICE).getProviderIdentifier());

        JTable other = newWindow();
        // A new window must read all three back, with OK disabled because nothing has changed.
        d = openEditor(other, TEXT_SMS);
        assertEquals(List.of("SMSAPI", "http://127.0.0.1:1/sms.do", "t0k", "STAM"), shown(d));
        assertFalse(okEnabled(d), "read back: nothing to apply");
        close(d, false);
        d = openEditor(other, CONTROL_SMS);
        assertEquals(List.of("T-Mobile Super Info", "STAM", "11", "22", keys, "pass", "https://127.0.0.1:2/si"), shown(d));
        close(d, false);
        d = openEditor(other, EMAIL);
        assertEquals(List.of("E-mail (SMTP)", "127.0.0.1", "2525", "stam", "tajne", "stam@example.com"), shown(d));
        close(d, false);
    }

    @Test
    void templatesAndPhoneBookSurviveAReload() throws Exception {
        // Both editors share the Dodaj and Usuń buttons, so one loop adds two rows to each and
        // then removes the first row.
        for (int row : new int[]{TEMPLATES, PHONE_BOOK}) {
            JDialog d = openEditor(table, row);
            ui(() -> {
                JTable t = StandIn.find(d, JTable.class);
                for (String[] r : new String[][]{{"Alarm", "600 100 200"}, {"Awaria", "+44 7009 00100"}}) {
                    button(d, "Dodaj").doClick();
                    // Dodaj may leave the new row in editing; cancelling it keeps the editor from
                    // writing over the values set next.
                    if (t.isEditing()) {
                        t.getCellEditor().cancelCellEditing();
                    }
                    t.setValueAt(r[0], t.getRowCount() - 1, 0);
                    t.setValueAt(r[1], t.getRowCount() - 1, 1);
                }
                t.setRowSelectionInterval(0, 0);
                button(d, "Usuń").doClick();
            });
            close(d, true);
        }
        // Clears each class's static instance field, so the next getInstance builds a new object
        // instead of returning the one already in memory.
        reload(LocalNotificationTemplates.class);
        reload(LocalPhoneNumbers.class);
        List<NotificationTemplate> templates = LocalNotificationTemplates.getInstance().getMessages();
        assertEquals(1, templates.size());
        assertEquals("Awaria", templates.get(0).getName());
        assertEquals("+44 7009 00100", templates.get(0).getText());
        // The two added rows got ids 1 and 2; removing the first leaves id 2, and the next id
        // stays 3, so ids are not reused.
        assertEquals(2, templates.get(0).getId(), "the second of the added ids");
        assertEquals(3, LocalNotificationTemplates.getInstance().getNextId());
        List<PhoneNumber> numbers = LocalPhoneNumbers.getInstance().getNumbers();
        assertEquals(1, numbers.size());
        assertEquals("Awaria", numbers.get(0).getName());
        // The phone book stores numbers normalized, while the template kept its text exactly as
        // typed.
        assertEquals("+44700900100", numbers.get(0).getNumber(), "stored normalized");

        JDialog d = openEditor(table, PHONE_BOOK);
        assertEquals("Awaria", edt(() -> StandIn.find(d, JTable.class).getValueAt(0, 0)));
        close(d, false);
    }

    /**
     * Sets the private static field named instance to null through reflection.
     */
    private static void reload(Class<?> c) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    void controlMessagesAreAddedEditedAndDeletedInTheDatabase() throws Exception {
        JDialog d = openEditor(table, SMS_CONTROL);
        ui(() -> {
            // Field 0 takes the name and field 1 the text, in component order.
            List<JTextField> f = all(d, JTextField.class);
            f.get(0).setText("Otwórz bramę");
            f.get(1).setText("OPEN 1");
            button(d, "Dodaj").doClick();
            f.get(0).setText("Zamknij bramę");
            f.get(1).setText("CLOSE 1");
            button(d, "Dodaj").doClick();
            // After the second Dodaj, changing only the text and pressing Zapisz zmiany updates
            // the entry named Zamknij bramę from CLOSE 1 to CLOSE 2.
            f.get(1).setText("CLOSE 2");
            button(d, "Zapisz zmiany").doClick();
        });
        assertEquals("CLOSE 2", query("SELECT text FROM sms_control WHERE name = 'Zamknij bramę'"));
        assertEquals("OPEN 1", query("SELECT text FROM sms_control WHERE name = 'Otwórz bramę'"));

        // the same name again is refused with a message
        JDialog message = newDialog(() -> button(d, "Dodaj").doClick());
        // Disposing the message dialog lets the Dodaj handler return, and the empty task that
        // follows waits until it has.
        ui(message::dispose);
        ui(() -> { });
        assertEquals("1", query("SELECT COUNT(*) FROM sms_control WHERE name = 'Zamknij bramę'"));

        ui(() -> {
            JTable t = StandIn.find(d, JTable.class);
            t.setRowSelectionInterval(0, 0); // ordered by name: Otwórz bramę
            button(d, "Usuń").doClick();
        });
        close(d, true);
        assertEquals("0", query("SELECT COUNT(*) FROM sms_control WHERE name = 'Otwórz bramę'"));
        // The global Gsm collection reflects the delete before any refresh; after refresh reloads
        // it, first still has the edited text.
        assertEquals("[Zamknij bramę]", Gsm.getGlobal().getSmsControlCollection().values().toString());
        Gsm.getGlobal().getSmsControlCollection().refresh();
        assertEquals("CLOSE 2", Gsm.getGlobal().getSmsControlCollection().first().getText());
    }
}
